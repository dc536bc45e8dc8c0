/*
 * Holds one posted Boolean telling observers whether the pad view is in full-screen mode.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PadFullScreenViewModel extends ViewModel {
    private MutableLiveData<Boolean> isFullScreen = new MutableLiveData<>();

    public MutableLiveData<Boolean> getIsFullScreen() {
        return isFullScreen;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen.postValue(isFullScreen);
    }
}
