package com.bradetro.shared.custom;

/**
 * Event count of one day of a camera, as listed by TestAPI.listCameraEventsDays: index is the
 * day's position in the server's list, count the number of events that day, start the day's
 * start time in epoch seconds, kept as the server's text.
 */
public class EventDaysItem {

    private int index;
    private int count;
    private String start;

    public EventDaysItem(int index, int count, String start) {
        this.index = index;
        this.count = count;
        this.start = start;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public String getStart() {
        return start;
    }
}
