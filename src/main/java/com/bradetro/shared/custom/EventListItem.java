/*
 * Holds one event row: a type code, name, time text, image URL, a value string and two int flags
 * for cloud and device. The value string is read two ways: as a float through getValue, after
 * isValueValid has confirmed it parses, or as raw text through getFaceName. The constructors
 * differ only in how many of these fields they fill.
 */
package com.bradetro.shared.custom;

import java.io.Serializable;

public class EventListItem implements Serializable {

    public static final int EVENT_TYPE_NONE                = -1;

    private int           mEventType;
    private String        mValue;
    private String        mImageUrl;
    private String        mSec;
    private String        mName;
    private int           mIsInCloud;
    private int           mIsInDevice;

    /**
     * Sets the value to an empty string, so isValueValid returns false for these items, and both
     * flags stay 0.
     */
    public EventListItem (int type, String name, String time, String imageUrl) {
        mEventType = type;
        mName = name;
        mSec  = time;
        mImageUrl = imageUrl;
        mValue = "";
    }

    /**
     * The device flag is left at 0.
     */
    public EventListItem (int type, String name, String time, String imageUrl, String value, int isInCloud) {
        mEventType = type;
        mName = name;
        mSec  = time;
        mImageUrl = imageUrl;
        mValue = value;
        mIsInCloud = isInCloud;
    }

    public EventListItem (int type, String name, String time, String imageUrl, String value, int isInCloud, int isInDevice) {
        mEventType = type;
        mName = name;
        mSec  = time;
        mImageUrl = imageUrl;
        mValue = value;
        mIsInCloud = isInCloud;
        mIsInDevice = isInDevice;
    }

    public String getName() {
        return mName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getSec() {
        return mSec;
    }

    public int getEventType() {
        return mEventType;
    }

    /**
     * Joins the time text and the type code with one space; for example "12:30" and 3 give "12:30
     * 3".
     */
    public String showEventByIndex() {
        return mSec + " " + mEventType;
    }

    /**
     * Null and empty values return false before any parsing. A string such as "3.5" parses and
     * gives true. A string such as "abc" throws, its stack trace is printed, and control falls
     * through to false.
     */
    public boolean isValueValid() {
        if(mValue == null) return false;
        if(mValue.isEmpty()) return false;
        try {
            Float.parseFloat(mValue);
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Float.parseFloat throws NumberFormatException on text that is not a number and
     * NullPointerException on null, so check isValueValid first.
     */
    public float getValue() {
        return Float.parseFloat(mValue);
    }

    /**
     * Returns the same value string without parsing it.
     */
    public String getFaceName() {
        return mValue;
    }

    public int getIsInCloud() {
        return mIsInCloud;
    }

    public int getIsInDevice() {
        return mIsInDevice;
    }

    public void setIsInCloud(int isInCloud) {
        mIsInCloud = isInCloud;
    }

    public void setIsInDevice(int isInDevice) {
        mIsInDevice = isInDevice;
    }
}
