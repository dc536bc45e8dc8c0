package com.bradetro.shared.custom;

import java.io.Serializable;

/**
 * One smart-home service on the tablet Smart Connect page: its type (SmartConnectFragment.Type_
 * constant) and its link state from the server (1 linked; 0 and 2 not linked).
 */
public class SmartConnectItem implements Serializable {

    private int type;
    private int status;

    public SmartConnectItem(int type, int status) {
        this.type = type;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
