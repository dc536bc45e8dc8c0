/*
 * Holds a delete-state flag as posted LiveData and the selected list position as a plain int.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class VoiceMessageListViewModel extends ViewModel {
    /**
     * Not observable and starts at 0 until setItem_position is called; reading it gives no
     * notification of changes.
     */
    private int item_position;
    private MutableLiveData<Boolean> delete_State = new MutableLiveData<>();

    public VoiceMessageListViewModel(){
        super();
    }

    public MutableLiveData<Boolean> getDelete_State() {
        return delete_State;
    }

    public void setDelete_State(boolean delete_State) {
        this.delete_State.postValue(delete_State);
    }

    public int getItem_position() {
        return item_position;
    }

    public void setItem_position(int _index) {
        item_position = _index;
    }


}
