/*
 * Holds five observable values for one screen group (an edit flag, an edited name, a page id, a
 * lullaby value and a two-way status), each read by observers through its getter. Every setter
 * posts its value, so it may be called from any thread and reaches observers later, on the main
 * thread.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BabyMomentsViewModel extends ViewModel {
    private MutableLiveData<Integer> isEditted = new MutableLiveData<>();
    private MutableLiveData<String> mEdittedName = new MutableLiveData<>();
    private MutableLiveData<Integer> mPageId = new MutableLiveData<>();
    /**
     * Public, unlike the other fields, so callers can also write it directly without going through
     * setLullaby.
     */
    public  MutableLiveData<Integer> mLullaby = new MutableLiveData<>();
    private MutableLiveData<Integer> twoway_status = new MutableLiveData<>();


    public MutableLiveData<Integer> getIsEditted() {
        return isEditted;
    }

    /**
     * postValue is asynchronous, so getIsEditted().getValue() right after this call can still
     * return the old value, and several posts before delivery collapse to the last one.
     */
    public void setIsEditted(int isEditted) {
        this.isEditted.postValue(isEditted);
    }

    public void setEdittedName(String edittedName) {
        mEdittedName.postValue(edittedName);
    }
    public MutableLiveData<String> getEdittedName() {
        return mEdittedName;
    }

    public MutableLiveData<Integer> getPageId() {
        return mPageId;
    }

    public void setPageId(int pageId) {
        this.mPageId.postValue(pageId);
    }

    public void setLullaby(int lullaby) {
        mLullaby.postValue(lullaby);
    }

    public MutableLiveData<Integer> getLullaby() {
        return mLullaby;
    }

    public MutableLiveData<Integer> getTwowayStatus() {
        return twoway_status;
    }

    public void setTwowayStatus(int twoway_status) {
        this.twoway_status.postValue(twoway_status);
    }

}
