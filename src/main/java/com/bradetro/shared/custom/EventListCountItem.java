package com.bradetro.shared.custom;

/**
 * One step of the live event list's nearest-item search: time is the item's distance in seconds
 * from the target time (negative when before it), id is the item's index in the list.
 */
public class EventListCountItem {

    private long time;
    private int id;

    public EventListCountItem(long time, int id) {
        this.time = time;
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public int getId() {
        return id;
    }
}
