/*
 * Represents one recorded span with start and end times and two flags. The JSON constructor reads
 * the times in seconds and stores milliseconds. Items sort in ascending order by start time
 * through compareTo, and the end time plays no part in ordering.
 */
package com.bradetro.shared.custom;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListItem implements Comparable<RecordListItem> {
    private long mStart; // recordinfo start time
    private long mEnd;
    private int cloud;
    private int device;

    /**
     * A null json leaves every field at 0.
     */
    public RecordListItem(JSONObject json) {
        if (json != null) {
            try {
                // Multiplies seconds by 1000, so a start of 12 is stored as 12000.
                this.mStart = json.getLong("start") * 1000; // unit: millisecond
                this.mEnd = json.getLong("end") * 1000; // unit: millisecond
                // optInt returns 0 when a key is absent, so a missing flag reads as 0 instead of
                // throwing.
                this.cloud= json.optInt("in_cloud");
                this.device = json.optInt("in_device");
            } catch (JSONException e) {
                // If either time is missing or unreadable, both times are reset to 0, even when
                // start was already parsed. The flags are then re-read, because a failure on start
                // skips them.
                this.mStart = 0;
                this.mEnd = 0;
                this.cloud= json.optInt("in_cloud");
                this.device= json.optInt("in_device");
            }
        }
    }

    public long getStart() {
        return this.mStart;
    }

    public long getEnd() {
        return mEnd;
    }

    public int getCloud() {
        return cloud;
    }

    public int getDevice() {
        return device;
    }

    /**
     * Stores start as given, without multiplying by 1000. Callers must pass milliseconds for this
     * item to compare correctly against items built from JSON.
     */
    public RecordListItem(long start) {
        this.mStart = start;
    }

    /**
     * small -> big
     */
    @Override
    public int compareTo(RecordListItem item) {
        // Long.compare avoids the overflow that subtracting two longs could cause. Two items with
        // the same start compare as equal whatever their end times.
        return Long.compare(this.mStart, item.getStart());
    }

}
