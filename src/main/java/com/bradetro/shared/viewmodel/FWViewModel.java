/*
 * Holds a step and a progress value as LiveData. setStep uses setValue, so it must run on the main
 * thread and updates at once, while setProcess posts and can be called from a worker thread.
 */
package com.bradetro.shared.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FWViewModel extends ViewModel {
    private MutableLiveData<Integer> step = new MutableLiveData<>();
    private MutableLiveData<Integer> process = new MutableLiveData<>();
    public FWViewModel() {
        super();
    }

    public void setStep(int step) {
        this.step.setValue(step);
    }

    public MutableLiveData<Integer> getStep() {
        return step;
    }

    public void setProcess(int process) {
        this.process.postValue(process);
    }

    public MutableLiveData<Integer> getProcess() {
        return process;
    }

}
