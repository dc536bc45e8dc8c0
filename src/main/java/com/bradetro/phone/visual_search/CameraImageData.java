/*
 * Holds one list entry: its start time and zone offset, image URL, list type, availability flag
 * and storage and event values. It is Parcelable so that an entry can be passed between Android
 * components. The no-argument constructor sets the offset, start time and type to -1, which the
 * adapter treats as unknown time or no overlay type.
 */
package com.bradetro.phone.visual_search;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraImageData implements Parcelable
{
    /**
     * The only type values kept; setType turns any other value into -1.
     */
    public static final int TYPE_HOUR_LIST   = 1;
    public static final int TYPE_MINUTE_LIST = 2;

    /**
     * Seconds from UTC; the adapter multiplies it by 1000 to get milliseconds.
     */
    private int mTimeOffset;
    /**
     * Milliseconds since the epoch, returned unchanged by getStartTimeForMsec.
     */
    private long mStartTime;
    private int mType;
    private String mImageURL;
    /**
     * Stays false until the adapter starts loading a non-empty URL for this entry.
     */
    private boolean mIsAvailable = false;
    private int     mIsInDevice;
    private int     mIsInCloud;
    private int     mEventType;
    private long    mEventTime;

    public CameraImageData()
    {
        mTimeOffset = -1;
        mStartTime = -1;
        mType = -1;
        mImageURL = null;
        mIsInDevice = 0;
        mIsInCloud = 0;
        mEventType = 0;
        mEventTime = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one needs the
     * same change to the other. The boolean travels as an int, where 1 means true.
     */
    protected CameraImageData(Parcel in)
    {
        mTimeOffset = in.readInt();
        mStartTime = in.readLong();
        mType = in.readInt();
        mImageURL = in.readString();
        mIsAvailable = in.readInt() == 1;
        mIsInDevice = in.readInt();
        mIsInCloud = in.readInt();
        mEventType = in.readInt();
        mEventTime = in.readLong();
    }

    /**
     * Parcelable requires this public static CREATOR for Android to rebuild entries from a Parcel.
     */
    public static final Creator<CameraImageData> CREATOR = new Creator<CameraImageData>() {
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

    @Override
    public int describeContents()
    {
        return 0;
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

    public void setTimeOffset(int pTimeOffset)
    {
        mTimeOffset = pTimeOffset;
    }

    public int getTimeOffset()
    {
        return mTimeOffset;
    }

    public void setStartTime(long pStartTime)
    {
        mStartTime = pStartTime;
    }

    public long getStartTimeForMsec()
    {
        return mStartTime;
    }

    public long getStartTimeForSec()
    {
        // Integer division truncates toward zero, so 1500 ms gives 1 and the unknown value -1
        // gives 0.
        return (mStartTime / 1000);
    }

    public void setImageURL(String pImageURL)
    {
        mImageURL = pImageURL;
    }

    public String getImageURL()
    {
        return mImageURL;
    }

    public void setType(int pType)
    {
        // Any value other than the two type constants is stored as -1.
        if (pType == CameraImageData.TYPE_HOUR_LIST || pType == CameraImageData.TYPE_MINUTE_LIST)
        {
            mType = pType;
        }
        else
        {
            mType = -1;
        }
    }

    public int getType()
    {
        return mType;
    }

    public void setIsAvailable(boolean pIsAvailable)
    {
        mIsAvailable = pIsAvailable;
    }

    public boolean getIsAvailable()
    {
        return mIsAvailable;
    }

    public void setIsInDevice(int pIsInDevice)
    {
        mIsInDevice = pIsInDevice;
    }

    public int getIsInDevice()
    {
        return mIsInDevice;
    }

    public void setIsInCloud(int pIsInCloud)
    {
        mIsInCloud = pIsInCloud;
    }

    public int getIsInCloud()
    {
        return mIsInCloud;
    }

    public int getEventType()
    {
        return mEventType;
    }

    public void setEventType(int pEventType)
    {
        mEventType = pEventType;
    }

    public long getEventTime()
    {
        return mEventTime;
    }

    public void setEventTime(long pEventTime)
    {
        mEventTime = pEventTime;
    }
}
