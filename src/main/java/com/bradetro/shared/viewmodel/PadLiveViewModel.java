/*
 * Holds the pad live-view state: a checked flag and a play time kept as both an integer and a
 * string. Every setter posts, so worker threads may update it.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PadLiveViewModel extends ViewModel {
    private MutableLiveData<Boolean> isChecked = new MutableLiveData<>();
    /**
     * Like the string form below, this is independent storage; callers update each form
     * separately.
     */
    private MutableLiveData<Integer> play_time_int = new MutableLiveData<>();
    private MutableLiveData<String> play_time_str = new MutableLiveData<>();


    public MutableLiveData<Boolean> getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked.postValue(isChecked);
    }

    public MutableLiveData<Integer> getPlay_time_int() {
        return play_time_int;
    }

    public void setPlay_time_int(int play_time_int) {
        this.play_time_int.postValue(play_time_int);
    }

    public MutableLiveData<String> getPlay_time_str() {
        return play_time_str;
    }

    public void setPlay_time_str(String play_time_str) {
        this.play_time_str.postValue(play_time_str);
    }
}
