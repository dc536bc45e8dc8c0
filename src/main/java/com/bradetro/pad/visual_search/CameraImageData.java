/*
 * Carries one snapshot entry for the visual search list: time offset, start time in milliseconds,
 * list type, image URL, an availability flag, and device, cloud and event fields. It is Parcelable
 * and writes and reads its fields in one fixed order, so it can be passed between Android
 * components. A new instance starts with -1 for offset, start time and type, which
 * CameraImageAdapter treats as unset.
 */
package com.bradetro.pad.visual_search;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraImageData implements Parcelable
{
    public static final int TYPE_HOUR_LIST   = 1;
    public static final int TYPE_MINUTE_LIST = 2;

    /**
     * Offset from UTC in seconds; CameraImageAdapter multiplies it by 1000 to build the display
     * time zone.
     */
    private int     mTimeOffset;
    private long    mStartTime;
    private int     mType;
    private String  mImageURL;
    /**
     * False until set; CameraImageAdapter sets it to true when it binds an item whose URL is
     * non-empty.
     */
    private boolean mIsAvailable = false;
    private int     mIsInDevice;
    private int     mIsInCloud;
    private int     mEventType;
    private long    mEventTime;

    public CameraImageData()
    {
        mTimeOffset  = -1;
        mStartTime   = -1;
        mType        = -1;
        mImageURL    = null;
        mIsInDevice  = 0;
        mIsInCloud   = 0;
        mEventType   = 0;
        mEventTime   = 0;
    }

    protected CameraImageData(Parcel in)
    {
        mTimeOffset  = in.readInt();
        mStartTime   = in.readLong();
        mType        = in.readInt();
        mImageURL    = in.readString();
        // The boolean travels as an int, 1 for true, matching writeToParcel. This read order must
        // mirror the write order exactly, or fields would receive each other's values.
        mIsAvailable = in.readInt() == 1;
        mIsInDevice  = in.readInt();
        mIsInCloud   = in.readInt();
        mEventType   = in.readInt();
        mEventTime   = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mTimeOffset);
        dest.writeLong(mStartTime);
        dest.writeInt(mType);
        dest.writeString(mImageURL);
        dest.writeInt(mIsAvailable ? 1 : 0);
        dest.writeInt(mIsInDevice);
        dest.writeInt(mIsInCloud);
        dest.writeInt(mEventType);
        dest.writeLong(mEventTime);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<CameraImageData> CREATOR = new Creator<CameraImageData>()
    {
        @Override
        public CameraImageData createFromParcel(Parcel in)
        {
            return new CameraImageData(in);
        }

        @Override
        public CameraImageData[] newArray(int size)
        {
            return new CameraImageData[size];
        }
    };

    public void setTimeOffset(int offset) { mTimeOffset = offset; }

    public int getTimeOffset()
    {
        return mTimeOffset;
    }

    public void setStartTime(long time) { mStartTime = time; }

    public long getStartTimeForMsec() { return mStartTime; }

    /**
     * Integer division truncates, so 1999 ms gives 1 s and the unset value -1 gives 0.
     */
    public long getStartTimeForSec() { return (mStartTime / 1000); }

    public void setImageURL(String url) { mImageURL = url; }

    public String getImageURL()
    {
        return mImageURL;
    }

    /**
     * Any value other than the two list constants is stored as -1, so getType only ever returns 1,
     * 2 or -1.
     */
    public void setType(int type)
    {
        switch(type)
        {
            case TYPE_HOUR_LIST:
            case TYPE_MINUTE_LIST:
            {
                mType = type;
            }break;

            default:
            {
                mType = -1;
            }break;
        }
    }

    public int getType()
    {
        return mType;
    }

    public void setIsAvailable(boolean isAvailable)
    {
        mIsAvailable = isAvailable;
    }

    public boolean getIsAvailable()
    {
        return mIsAvailable;
    }

    public void setIsInDevice(int isInDevice) {
        mIsInDevice = isInDevice;
    }

    public int getIsInDevice() {
        return mIsInDevice;
    }

    public void setIsInCloud(int isInCloud) {
        mIsInCloud = isInCloud;
    }

    public int getIsInCloud() {
        return mIsInCloud;
    }

    public int getEventType()
    {
        return mEventType;
    }

    public void setEventType(int eventType)
    {
        this.mEventType = eventType;
    }

    public long getEventTime()
    {
        return mEventTime;
    }

    public void setEventTime(long eventTime)
    {
        this.mEventTime = eventTime;
    }
}
