/*
 * Signals through LiveData when an item view has finished being created; the setter posts, so any
 * thread may report completion.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MyAccountViewModel extends ViewModel {
    private MutableLiveData<Boolean> item_view_created_finish = new MutableLiveData<>();




    public MutableLiveData<Boolean> getViewFinished() {
        return item_view_created_finish;
    }

    public void setViewFinished(boolean isFinished) {
        item_view_created_finish.postValue(isFinished);
    }
}
