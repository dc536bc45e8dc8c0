package com.bradetro.shared.custom;

/**
 * Body of the mobile camera's remote wake-up request (TestAPI.remote_mobile_wakeup), sent as Gson
 * JSON: {"cmd":"wakeup","time":...}, the same command name the cameras take over MQTT.
 */
public class MobileWakeUpItem {

    private String cmd;
    private long time;

    public MobileWakeUpItem(String cmd, long time) {
        this.cmd = cmd;
        this.time = time;
    }
}
