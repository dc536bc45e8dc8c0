/*
 * Holds one playback entry: a name and a stream URL are always set, and each constructor fills a
 * different group of the remaining fields. Fields a constructor does not take stay 0. After
 * construction, only the start time and the resolution can be changed.
 */
package com.bradetro.shared.custom;

public class PlaybackItem {
    private String mName = "";
    private String mStreamUrl = "";
    private int mIsInCloud;
    private int mIsInDevice;
    private int mRes;
    private long mTime;
    private long mStartTime;
    public PlaybackItem(String linkData, String linkUrl) {
        mName = linkData;
        mStreamUrl = linkUrl;
    }

    /**
     * The third argument is stored as mTime and returned by getDuringTime. The other constructors
     * leave it 0.
     */
    public PlaybackItem(String linkData, String linkUrl, long linkTime) {
        mName = linkData;
        mStreamUrl = linkUrl;
        mTime = linkTime;
    }

    /**
     * Arguments come in the order device, resolution, cloud, which differs from the order the
     * fields are declared in. Swapping the two int flags compiles without error.
     */
    public PlaybackItem(String linkData, String linkUrl, int linkInDevice,int linkRes,int linkInCloud) {
        mName = linkData;
        mStreamUrl = linkUrl;
        mIsInDevice = linkInDevice;
        mRes = linkRes;
        mIsInCloud = linkInCloud;
    }

    public String getName() {
        return mName;
    }

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public long getDuringTime() {
        return this.mTime;
    }

    /**
     * The start time is set only through this setter, never by a constructor, so it is 0 until
     * called.
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    public int getIsInDevice() {
        return this.mIsInDevice;
    }

    public int getIsInCloud() {
        return this.mIsInCloud;
    }

    public int getRes() {
        return this.mRes;
    }

    public void setRes(int value) {
        this.mRes = value;
    }
}
