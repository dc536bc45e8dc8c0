/*
 * Parcelable row of a film list whose mType marks it as a group entry, a single film, or neither
 * (0). Fields are set one at a time through setters, and addClips raises a clip counter. To pass
 * an instance between Android components, writeToParcel writes the fields in a fixed order.
 * CREATOR then rebuilds the object through the Parcel constructor, which reads the fields back in
 * that same order.
 */
package com.bradetro.shared.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFilmListData implements Parcelable {
    /**
     * setType accepts only this constant and TYPE_FILM_LIST; any other value is stored as 0.
     */
    public static final int TYPE_GROUP_LIST = 1;
    public static final int TYPE_FILM_LIST  = 2;

    private String TAG = "MyFilmListData";
    private String mUid;
    private String mCid;
    private String mVid;
    private String mName;
    private String mCamName;
    private String mImgUrl;
    private int mExtType;
    private int mExt;
    private String mMp4;
    private long mStartTime;
    private long mEndTime;
    private long mduringTime;

    /**
     * Changes only through addClips or when read back from a parcel; there is no setter.
     */
    private int mClipsNum = 0;
    private int mType = 0;

    /**
     * Spells out the same null and zero values Java would assign by default; an mType of 0 matches
     * neither type constant.
     */
    public MyFilmListData() {
        mUid = null;
        mCid = null;
        mVid = null;
        mName = null;
        mCamName = null;
        mImgUrl = null;
        mExtType = 0;
        mExt = 0;
        mMp4 = null;
        mStartTime = 0;
        mEndTime = 0;
        mduringTime = 0;

        mClipsNum = 0;
        mType = 0;
    }

    /**
     * The reads must mirror writeToParcel exactly: six strings, two ints, one string, three longs,
     * then two ints. If a field is added or reordered on only one side, every later read shifts;
     * for example, mMp4 would then pick up the bytes written for a different field.
     */
    protected MyFilmListData(Parcel in) {
        mUid = in.readString();
        mCid = in.readString();
        mVid = in.readString();
        mName = in.readString();
        mCamName = in.readString();
        mImgUrl = in.readString();
        mExtType = in.readInt();
        mExt = in.readInt();
        mMp4 = in.readString();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mduringTime = in.readLong();

        mClipsNum = in.readInt();
        mType = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this public static final field named CREATOR to rebuild
     * instances and to allocate typed arrays.
     */
    public static final Creator<MyFilmListData> CREATOR = new Creator<MyFilmListData>() {
        @Override
        public MyFilmListData createFromParcel(Parcel in) {
            return new MyFilmListData(in);
        }

        @Override
        public MyFilmListData[] newArray(int size) {
            return new MyFilmListData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor, and the two must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUid);
        dest.writeString(mCid);
        dest.writeString(mVid);
        dest.writeString(mName);
        dest.writeString(mCamName);
        dest.writeString(mImgUrl);
        dest.writeInt(mExtType);
        dest.writeInt(mExt);
        dest.writeString(mMp4);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeLong(mduringTime);

        dest.writeInt(mClipsNum);
        dest.writeInt(mType);
    }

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

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setDuringTime(long duringTime) {
        mduringTime = duringTime;
    }

    public long getDuringTime() {
        return mduringTime;
    }

    /**
     * For example, setType(2) stores 2, while setType(3) stores 0.
     */
    public void setType(int type) {
        if ((type == TYPE_GROUP_LIST) || (type == TYPE_FILM_LIST)) {
            mType = type;
        } else {
            mType = 0;
        }
    }

    public int getType() {
        return mType;
    }

    public int getClipsNum() {
        return mClipsNum;
    }

    /**
     * Adds one per call with no upper bound.
     */
    public void addClips() {
        mClipsNum++;
    }

    public void setExtType(int extType) {
        mExtType = extType;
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
}
