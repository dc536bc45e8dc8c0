/*
 * Holds the IP camera screen state: an integer checked value, a play time in both integer and
 * string form, and a search-click flag. Each setter posts from any thread.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class IpCamViewModel extends ViewModel {
    private MutableLiveData<Integer> isChecked = new MutableLiveData<>();
    /**
     * The integer and string play times are separate LiveData objects. Setting one does not update
     * the other, so callers must set both to keep them matched.
     */
    private MutableLiveData<Integer> play_time_int = new MutableLiveData<>();
    private MutableLiveData<String> play_time_str = new MutableLiveData<>();
    private MutableLiveData<Boolean> searchClick = new MutableLiveData<>();


    public MutableLiveData<Integer> getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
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

    public MutableLiveData<Boolean> getSearchClick() {
        return searchClick;
    }

    public void setSearchClick(boolean _bln) {
        this.searchClick.postValue(_bln);
    }
}
