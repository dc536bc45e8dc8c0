/*
 * Tracks voice-message recording and playback state: whether a G711 file and a download exist, the
 * recording flag, a record state, upload failure, the player state and a play-time string. Most
 * values are posted LiveData. The G711 flag and a copy of the recording flag are plain fields that
 * can be read at once. checkG711Exist must be called before getIsG711Existed to get a current
 * answer.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

public class SetVoiceMessageViewModel extends ViewModel{
    /**
     * Plain field, not observed; it only changes when checkG711Exist runs, so it stays false until
     * then.
     */
    private boolean isG711Existed = false;
    private MutableLiveData<Boolean> isDownloadExisted = new MutableLiveData<>();
    /**
     * Mirrors isRecording_LiveData but is set synchronously, so getIsRecording is current even
     * before the posted value reaches observers.
     */
    private boolean isRecording;
    private MutableLiveData<Boolean> isRecording_LiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> record_state = new MutableLiveData<>();
    private MutableLiveData<Boolean> uploadFailed = new MutableLiveData<>();
    private MutableLiveData<Boolean> playing_state = new MutableLiveData<>();
    private MutableLiveData<String> play_time_str = new MutableLiveData<>();


    public SetVoiceMessageViewModel(){
        super();
    }

    public boolean getIsG711Existed() {
        return isG711Existed;
    }

    /**
     * Checks the file system on the calling thread and stores the result. A later deletion of the
     * file is not noticed until this is called again.
     */
    public void checkG711Exist(File g711_source) {
        if (g711_source.exists()) {
            isG711Existed = true;
        } else {
            isG711Existed = false;
        }
    }

    public MutableLiveData<Boolean> getIsDownloadExisted() {
        return isDownloadExisted;
    }

    public void setIsDownloadExisted(boolean isDownloadExisted) {
        this.isDownloadExisted.postValue(isDownloadExisted);
    }

    public MutableLiveData<Boolean> getIsRecording_LiveData() {
        return isRecording_LiveData;
    }

    public boolean getIsRecording() {
        return isRecording;
    }

    /**
     * Updates both the LiveData and the plain field, so the two views of the recording flag stay
     * in step; observers get the change later, while getIsRecording sees it immediately.
     */
    public void setIsRecording(boolean _recording) {
        this.isRecording_LiveData.postValue(_recording);
        isRecording = _recording;
    }

    public MutableLiveData<Integer> getRecord_state() {
        return record_state;
    }

    public void setRecord_state(int _state) {
        record_state.postValue(_state);
    }

    public MutableLiveData<Boolean> getUploadFailed() {
        return uploadFailed;
    }

    public void setUploadFailed(boolean _status) {
        uploadFailed.postValue(_status);
    }

    public MutableLiveData<Boolean> getPlayer_state() {
        return playing_state;
    }

    /**
     * Uses setValue, unlike the other setters here, so it must be called on the main thread.
     */
    public void setPlayer_state(boolean IsPlayed) {
        playing_state.setValue(IsPlayed);
    }

    public MutableLiveData<String> getPlay_time_str() {
        return play_time_str;
    }

    public void setPlay_time_str(String str_total_time) {
        play_time_str.postValue(str_total_time);
    }

}
