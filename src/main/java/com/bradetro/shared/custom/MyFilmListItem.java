/*
 * Mutable, Serializable record of one film clip: uid, cid and vid, name, camera name, image URL, a
 * vshost string, mp4, a localised flag, ext type, ext, and four long time values. The full
 * constructor sets the ids, name and time values, and every other field is filled only through
 * setters. The no-arg constructor leaves everything null or 0. MyFilmGroupListItem collects
 * instances of this class into a list.
 */
package com.bradetro.shared.custom;

import java.io.Serializable;

public class MyFilmListItem implements Serializable {
    private String mUid;
    private String mCid;
    private String mVid;
    private String mName;
    private String mCamName;
    private String mImgUrl;
    private String mVshost;
    private String mMp4;
    /**
     * A plain int with no range check; the getter for it is named getIslocalisedt.
     */
    private int    mIslocalised;
    private int    mExtType;
    private int    mExt;
    private long    mStartTime;
    private long    mEndTime;
    private long    mduringTime;
    private long    mMaxTime;

    /**
     * Camera name, image URL, vshost, mp4, the localised flag, ext type and ext are left at their
     * defaults here. All four time parameters are longs in the order start, end, duration, max, so
     * swapped arguments still compile. No relation between the times is enforced: start 100 and
     * end 160 with a durTime of 0 keep a duration of 0.
     */
    public MyFilmListItem(String Uid, String Cid, String Vid, String Name, long StartTime, long EndTime, long durTime, long MaxTime) {
        mUid = Uid;
        mCid = Cid;
        mVid = Vid;
        mName = Name;
        mStartTime = StartTime;
        mEndTime = EndTime;
        mduringTime = durTime;
        mMaxTime = MaxTime;
    }

    public MyFilmListItem() {}

    public void setUid(String Uid) {
        mUid = Uid;
    }

    public String getUid() {
        return mUid;
    }

    public void setCid(String Cid) {
        mCid = Cid;
    }

    public String getCid() {
        return mCid;
    }

    public void setVshost(String vhost) {
        mVshost = vhost;
    }

    public String getVshost() {
        return mVshost;
    }

    public void setIslocalised(int isLocal) {
        mIslocalised = isLocal;
    }

    public int getIslocalisedt() {
        return mIslocalised;
    }

    public void setVid(String Vid) {
        mVid = Vid;
    }

    public String getVid() {
        return mVid;
    }

    public void setName(String Name) {
        mName = Name;
    }

    public String getName() {
        return mName;
    }

    public void setCamName(String CamName) {
        mCamName = CamName;
    }

    public String getCamName() {
        return mCamName;
    }

    public void setImageUrl(String ImgUrl) {
        mImgUrl = ImgUrl;
    }

    public String getImageUrl() {
        return mImgUrl;
    }

    public void setStartTime(long StartTime) {
        mStartTime = StartTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setEndTime(long EndTime) {
        mEndTime = EndTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * The duration is stored as passed and is never derived from the start and end times.
     */
    public void setDuringTime(long durTime) {
        mduringTime = durTime;
    }

    public long getDuringTime() {
        return mduringTime;
    }

    public void setExtType(int type) {
        mExtType = type;
    }

    public int getExtType() {
        return mExtType;
    }

    public void setExt(int ext) {
        mExt = ext;
    }

    public int getExt() {
        return mExt;
    }

    public void setMp4(String mp4) {
        mMp4 = mp4;
    }

    public String getMp4() {
        return mMp4;
    }

    /**
     * No check against the start, end or duration values is made here.
     */
    public void setMaxTime(long MaxTime) {
        mMaxTime = MaxTime;
    }

    public long getMaxTime() {
        return mMaxTime;
    }
}
