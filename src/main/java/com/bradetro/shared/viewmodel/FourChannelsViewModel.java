/*
 * Tracks the current page, a page-change flag and the selected frame position as LiveData. All
 * setters use setValue, so they must be called on the main thread. Observers are notified
 * synchronously and getValue reflects the new value immediately.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FourChannelsViewModel extends ViewModel {
    private MutableLiveData<Integer> current_page = new MutableLiveData<>();
    private MutableLiveData<Boolean> change_page = new MutableLiveData<>();
    private MutableLiveData<Integer> frame_position = new MutableLiveData<>();

    public FourChannelsViewModel() {
        super();
    }


    public void setCurrent_page(int page) {
        current_page.setValue(page);
    }

    public void setChange_page(boolean _status) {
        change_page.setValue(_status);
    }

    public MutableLiveData<Integer> getCurrent_page() {
        return current_page;
    }

    public MutableLiveData<Boolean> getChange_page() {
        return change_page;
    }

    public void setSelected_FramePosition(int position) {
        frame_position.setValue(position);
    }
    public MutableLiveData<Integer> getSelected_FramePosition() {
        return frame_position;
    }
}
