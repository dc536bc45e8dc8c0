/*
 * Shares door-screen state between components: an integer state, a two-way function flag, a
 * play-click flag, a play time and a two-state flag. Each value lives in its own MutableLiveData.
 * Each setter posts, so background threads may call it and observers receive the newest value on
 * the main thread.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DoorViewModel extends ViewModel {
    private MutableLiveData<Integer> state_livedata = new MutableLiveData<>();
    private MutableLiveData<Boolean> pad_TwoWay_func = new MutableLiveData<>();
    private MutableLiveData<Boolean> pad_click_play = new MutableLiveData<>();
    private MutableLiveData<Integer> playTime = new MutableLiveData<>();
    private MutableLiveData<Boolean> twoState = new MutableLiveData<>();

    public DoorViewModel() {
        super();
    }

    public MutableLiveData<Integer> getState_livedata() {
        return state_livedata;
    }

    /**
     * Posted values are not visible through getValue until the main thread dispatches them; two
     * quick calls such as 1 then 2 can leave observers seeing only 2.
     */
    public void setState_livedata(int _state) {
        state_livedata.postValue(_state);
    }

    public MutableLiveData<Boolean> getPad_TwoWay_func() {
        return pad_TwoWay_func;
    }

    public void setPad_TwoWay_func(boolean des) {
        pad_TwoWay_func.postValue(des);
    }

    public MutableLiveData<Boolean> getPad_click_play() {
        return pad_click_play;
    }

    public void setPad_click_play(boolean _bln) {
        pad_click_play.postValue(_bln);
    }

    public void setPlayTime(int _time) {
        playTime.postValue(_time);
    }

    public MutableLiveData<Integer> getPlayTime() {
        return playTime;
    }

    public void setTwoState(boolean _state) {
        twoState.postValue(_state);
    }

    public MutableLiveData<Boolean> getTwoState() {
        return twoState;
    }
}
