/*
 * Holds one camera's identity, status and settings as flat fields, encoded as int codes defined by
 * the constants below, and carries them between Android components through Parcelable. Setters
 * check their argument against the allowed codes or ranges and return a RETURN_* status; when they
 * reject a value they leave the field as it was. Most getters check the stored value again and
 * report COMMON_UNINITIALIZE (-100) when it is out of range. The no-argument constructor starts
 * each field at null, false, 0 or -100. The Parcel constructor and writeToParcel must handle the
 * fields in the same order, and CREATOR links the Parcel constructor to the platform.
 */
package com.bradetro.shared.custom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Implements Cloneable so the overridden clone can call Object.clone without it throwing.
 * Implements Parcelable so instances can be put into Intents and Bundles and rebuilt through
 * CREATOR.
 */
public class BradeTroData implements Parcelable, Cloneable {

    //public create data structure for return value
    public static final int RETURN_SUCCEED = 0;
    /**
     * RETURN_UNINITIALIZE has the same value, -100, as COMMON_UNINITIALIZE, so a caller cannot
     * tell the two apart by value alone. Only isCameraOwner returns it, when no owner ID has been
     * stored.
     */
    public static final int RETURN_UNINITIALIZE = -100;
    /**
     * -200 is the result of every validating setter when it rejects its input. The two day getters
     * also return it when the day index is outside 0..6, which keeps that case apart from the -100
     * that means an unset slot.
     */
    public static final int RETURN_ILLEGAL_PARAMETER = -200;
    /**
     * RETURN_TRUE (1) and RETURN_FALSE (2) have the same values as COMMON_ENABLE and
     * COMMON_DISABLE. isCameraOwner returns them after a successful comparison.
     */
    public static final int RETURN_TRUE = 1;
    public static final int RETURN_FALSE = 2;

    //public create data structure for common value
    public static final int COMMON_UNINITIALIZE = -100;
    /**
     * Every on/off setter accepts only these two values, 1 and 2. A stored 0 is therefore invalid
     * for those fields, and their getters report it as -100.
     */
    public static final int COMMON_ENABLE = 1;
    public static final int COMMON_DISABLE = 2;

    //public create data structure for night_vision
    public static final int NIGHT_VISION_DISABLE = 0;
    public static final int NIGHT_VISION_ENABLE = 1;
    public static final int NIGHT_VISION_AUTO = 2;

    //public create data structure for camera_status
    public static final int CAMERA_STATUS_TURN_OFF = 0;
    public static final int CAMERA_STATUS_ONLINE = 1;
    public static final int CAMERA_STATUS_OFFLINE = 2;
    public static final int CAMERA_STATUS_SLEEP = 3;

    //public create data structure for camera_type
    public static final int CAMERA_TYPE_HD = 0;
    public static final int CAMERA_TYPE_HD_PRO = 1;
    public static final int CAMERA_TYPE_HD_EVA = 2;
    public static final int CAMERA_TYPE_SENSE = 3;
    public static final int CAMERA_TYPE_SENSE_PRO = 4;

    //public create data structure for cloud_plan
    public static final int CLOUD_PLAN_LIVE = 0;
    public static final int CLOUD_PLAN_1 = 1;
    public static final int CLOUD_PLAN_3 = 3;
    public static final int CLOUD_PLAN_7 = 7;
    public static final int CLOUD_PLAN_30 = 30;

    //public create data structure for flicker_reduction_mode
    public static final int FLICKER_REDUCTION_50_HZ = 0;
    public static final int FLICKER_REDUCTION_60_HZ = 1;

    //public create data structure for sensitivity
    public static final int SENSITIVITY_LOW = 0;
    public static final int SENSITIVITY_MIDIUM = 1;
    public static final int SENSITIVITY_HIGH = 2;

    //public create data structure for day
    public static final int DAY_SUNDAY = 0;
    public static final int DAY_MONDAY = 1;
    public static final int DAY_TUESDAY = 2;
    public static final int DAY_WEDNESDAY = 3;
    public static final int DAY_THURSDAY = 4;
    public static final int DAY_FRIDAY = 5;
    public static final int DAY_SATURDAY = 6;

    //public create data structure for temperature_unit
    public static final int TEMPERATURE_UNIT_C = 1;
    public static final int TEMPERATURE_UNIT_F = 2;


    /**
     * The Fahrenheit limits are the Celsius limits converted: -30 * 9/5 + 32 = -22 and 60 * 9/5 +
     * 32 = 140. Either unit therefore covers the same span. Both limits are inclusive in setters
     * and getters.
     */
    public static final int SENSE_TEMPERATURE_C_MIN = -30;
    public static final int SENSE_TEMPERATURE_C_MAX = 60;
    public static final int SENSE_TEMPERATURE_F_MIN = -22;
    public static final int SENSE_TEMPERATURE_F_MAX = 140;
    /**
     * The humidity (6..94), illumination (1..99999) and siren duration (3..30) limits are
     * inclusive. Each is checked when a value is set and again when it is read.
     */
    public static final int SENSE_HUMIDITY_MIN = 6;
    public static final int SENSE_HUMIDITY_MAX = 94;
    public static final int SENSE_ILLUMINATION_MIN = 1;
    public static final int SENSE_ILLUMINATION_MAX = 99999;
    public static final int SENSE_SIREN_DURATION_MIN = 3;
    public static final int SENSE_SIREN_DURATION_MAX = 30;

    //public create data structure for camera_microphone_level
    public static final int CAMERA_MICROPHONE_LEVEL_1 = 1;
    public static final int CAMERA_MICROPHONE_LEVEL_2 = 2;
    public static final int CAMERA_MICROPHONE_LEVEL_3 = 3;
    public static final int CAMERA_MICROPHONE_LEVEL_4 = 4;
    public static final int CAMERA_MICROPHONE_LEVEL_5 = 5;

    private final Object mLock = new Object();

    /**
     * Identity strings stay null until a setter or a Parcel supplies them. Setters never store
     * null, but the Parcel constructor stores whatever string or null was written.
     */
    private String mSerialNumber;
    private String mUserID;
    private String mCameraID;
    private String mCameraName;
    private String mCameraDescription;
    private String mImageURL;
    private String mRtmpLiveURL;
    private String mTutkId;
    /**
     * Status, type and plan hold one of their code sets or -100. Their getters return them without
     * checking them again.
     */
    private int mCameraStatus;
    private int mCameraType;
    private int mCloudPlan;
    /**
     * The firmware reminder is a plain boolean and is written to the Parcel as the int 1 or 0.
     */
    private boolean mIsFirmwareReminder;
    /**
     * Firmware versions are stored as floats, start at 0f and are never validated. Any float,
     * including negative values, can be stored.
     */
    private float mFirmwareVersionNow;
    private float mFirmwareVersionLatest;
    /**
     * Authority and published flags accept COMMON_ENABLE or COMMON_DISABLE when set, but their
     * getters return the raw value.
     */
    private int mAuthorityPlayBack;
    private int mAuthorityTwoWayAudio;
    private int mPublishedEnabled;
    /**
     * The lists start empty rather than null, so clone and the list getters can call clone on them
     * directly. The Parcel constructor replaces them with the lists read from the parcel.
     */
    private ArrayList<String> mShareEmailList = new ArrayList<>();
    private ArrayList<String> mBlockEmailList = new ArrayList<>();
    /**
     * The on/off fields from here on each hold COMMON_ENABLE, COMMON_DISABLE or -100. Rotation and
     * turn-off mode use the same two codes.
     */
    private int mLEDEnabled;
    private int mCameraTurnOffMode;
    private int mHDEnabled;
    private int mNightVisionMode;
    private int mFlickerReductionMode;
    private int mRotationMode;
    private int mCameraAlertEnabled;
    private int mMobileAlertEnabled;
    private int mCameraScheduleEnabled;
    /**
     * Schedule times are stored as separate hour (0..23) and minute (0..59) fields. This lets each
     * part be unset on its own.
     */
    private int mCameraScheduleFromHours;
    private int mCameraScheduleFromMinutes;
    private int mCameraScheduleToHours;
    private int mCameraScheduleToMinutes;
    /**
     * Holds one slot per DAY_ code, each COMMON_ENABLE, COMMON_DISABLE or -100. The Parcel
     * constructor fills this same array object in place rather than creating a new one.
     */
    private int[] mCameraScheduleDaysEnabled = new int[7];
    private int mAlertScheduleEnabled;
    private int mAlertScheduleFromHours;
    private int mAlertScheduleFromMinutes;
    private int mAlertScheduleToHours;
    private int mAlertScheduleToMinutes;
    private int[] mAlertScheduleDaysEnabled = new int[7];
    private int mAlertSendingWhenOfflineEnabled;
    private int mAlertSendingWhenAudioEnabled;
    private int mAlertSendingWhenMotionEnabled;
    private int mAlertSendingWhenTemperatureEnabled;
    private int mAlertSendingWhenHumidityEnabled;
    private int mAlertSendingWhenIlluminationEnabled;
    private int mAlertSendingAudioSensitivity;
    private int mAlertSendingMotionSensitivity;
    /**
     * The temperature unit decides which range the bound getters apply to the lower and higher
     * values below. setAlertSendingTemperature writes it together with the bounds.
     */
    private int mAlertSendingTemperatureUnit;
    private int mAlertSendingTemperatureLower;
    private int mAlertSendingTemperatureHigher;
    private int mAlertSendingHumidityLower;
    private int mAlertSendingHumidityHigher;
    private int mAlertSendingIlluminationLower;
    private int mAlertSendingIlluminationHigher;
    private int mSirenSoundingWhenAudioEnabled;
    private int mSirenSoundingWhenMotionEnabled;
    private int mSirenSoundingTemperatureEnabled;
    private int mSirenSoundingHumidityEnabled;
    private int mSirenSoundingIlluminationEnabled;
    private int mSirenSoundingDuration;
    private int mCameraSleepEnabled;
    private int mCameraSleepWakeUpByMotionEnabled;
    private int mCameraSleepWakeUpByAudioEnabled;
    private int mCameraMicrophoneEnabled;
    private int mCameraMicrophoneLevel;
    /**
     * The time zone ID and offset accept only zero or positive values. The display name accepts
     * any non-null string.
     */
    private int mTimeZoneID;
    private String mTimeZoneDisplayName;
    private int mTimeZoneUTCOffset;

    /**
     * Marks everything unset: strings null, the reminder false, versions 0f and each int code
     * -100. Getters can then report -100 until a setter or Parcel supplies a real value.
     */
    public BradeTroData() {

        mSerialNumber = null;
        mUserID = null;
        mCameraID = null;
        mCameraName = null;
        mCameraDescription = null;
        mImageURL = null;
        mRtmpLiveURL = null;
        mTutkId = null;
        // Status, type and plan getters do not validate their fields, so -100 is what callers see
        // for these three until they are set.
        mCameraStatus = COMMON_UNINITIALIZE;
        mCameraType = COMMON_UNINITIALIZE;
        mCloudPlan = COMMON_UNINITIALIZE;
        mIsFirmwareReminder = false;
        mFirmwareVersionNow = 0f;
        mFirmwareVersionLatest = 0f;
        mAuthorityPlayBack = COMMON_UNINITIALIZE;
        mAuthorityTwoWayAudio = COMMON_UNINITIALIZE;
        mPublishedEnabled = COMMON_UNINITIALIZE;
        mLEDEnabled = COMMON_UNINITIALIZE;
        mCameraTurnOffMode = COMMON_UNINITIALIZE;
        mHDEnabled = COMMON_UNINITIALIZE;
        mNightVisionMode = COMMON_UNINITIALIZE;
        mFlickerReductionMode = COMMON_UNINITIALIZE;
        mRotationMode = COMMON_UNINITIALIZE;
        mCameraAlertEnabled = COMMON_UNINITIALIZE;
        mMobileAlertEnabled = COMMON_UNINITIALIZE;
        mCameraScheduleEnabled = COMMON_UNINITIALIZE;
        mCameraScheduleFromHours = COMMON_UNINITIALIZE;
        mCameraScheduleFromMinutes = COMMON_UNINITIALIZE;
        mCameraScheduleToHours = COMMON_UNINITIALIZE;
        mCameraScheduleToMinutes = COMMON_UNINITIALIZE;
        // Fills all seven camera schedule day slots, so each day getter reports -100 until that
        // day is set.
        for (int i = 0; i < 7; i++) {
            mCameraScheduleDaysEnabled[i] = COMMON_UNINITIALIZE;
        }
        mAlertScheduleEnabled = COMMON_UNINITIALIZE;
        mAlertScheduleFromHours = COMMON_UNINITIALIZE;
        mAlertScheduleFromMinutes = COMMON_UNINITIALIZE;
        mAlertScheduleToHours = COMMON_UNINITIALIZE;
        mAlertScheduleToMinutes = COMMON_UNINITIALIZE;
        // Does the same for the alert schedule days. Without this loop the slots would hold Java's
        // default 0, which the getters would also report as -100.
        for (int i = 0; i < 7; i++) {
            mAlertScheduleDaysEnabled[i] = COMMON_UNINITIALIZE;
        }
        mAlertSendingWhenOfflineEnabled = COMMON_UNINITIALIZE;
        mAlertSendingWhenAudioEnabled = COMMON_UNINITIALIZE;
        mAlertSendingWhenMotionEnabled = COMMON_UNINITIALIZE;
        mAlertSendingWhenTemperatureEnabled = COMMON_UNINITIALIZE;
        mAlertSendingWhenHumidityEnabled = COMMON_UNINITIALIZE;
        mAlertSendingWhenIlluminationEnabled = COMMON_UNINITIALIZE;
        mAlertSendingAudioSensitivity = COMMON_UNINITIALIZE;
        mAlertSendingMotionSensitivity = COMMON_UNINITIALIZE;
        mAlertSendingTemperatureUnit = COMMON_UNINITIALIZE;
        mAlertSendingTemperatureLower = COMMON_UNINITIALIZE;
        mAlertSendingTemperatureHigher = COMMON_UNINITIALIZE;
        mAlertSendingHumidityLower = COMMON_UNINITIALIZE;
        mAlertSendingHumidityHigher = COMMON_UNINITIALIZE;
        mAlertSendingIlluminationLower = COMMON_UNINITIALIZE;
        mAlertSendingIlluminationHigher = COMMON_UNINITIALIZE;
        mSirenSoundingWhenAudioEnabled = COMMON_UNINITIALIZE;
        mSirenSoundingWhenMotionEnabled = COMMON_UNINITIALIZE;
        mSirenSoundingTemperatureEnabled = COMMON_UNINITIALIZE;
        mSirenSoundingHumidityEnabled = COMMON_UNINITIALIZE;
        mSirenSoundingIlluminationEnabled = COMMON_UNINITIALIZE;
        mSirenSoundingDuration = COMMON_UNINITIALIZE;
        mCameraSleepEnabled = COMMON_UNINITIALIZE;
        mCameraSleepWakeUpByMotionEnabled = COMMON_UNINITIALIZE;
        mCameraSleepWakeUpByAudioEnabled = COMMON_UNINITIALIZE;
        mCameraMicrophoneEnabled = COMMON_UNINITIALIZE;
        mCameraMicrophoneLevel = COMMON_UNINITIALIZE;
        mTimeZoneID = COMMON_UNINITIALIZE;
        mTimeZoneDisplayName = null;
        mTimeZoneUTCOffset = COMMON_UNINITIALIZE;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read onto the wrong field. This constructor does
     * not call the no-argument one, so before these reads the fields hold only their initializer
     * values.
     */
    protected BradeTroData(Parcel in) {
        mSerialNumber = in.readString();
        mUserID = in.readString();
        mCameraID = in.readString();
        mCameraName = in.readString();
        mCameraDescription = in.readString();
        mImageURL = in.readString();
        mRtmpLiveURL = in.readString();
        mTutkId = in.readString();
        mCameraStatus = in.readInt();
        mCameraType = in.readInt();
        mCloudPlan = in.readInt();
        // Decodes the reminder from the int that writeToParcel writes as 1 or 0. Any value other
        // than 1 reads as false.
        mIsFirmwareReminder = in.readInt() == 1;
        mFirmwareVersionNow = in.readFloat();
        mFirmwareVersionLatest = in.readFloat();
        mAuthorityPlayBack = in.readInt();
        mAuthorityTwoWayAudio = in.readInt();
        mPublishedEnabled = in.readInt();
        // readArrayList builds a new list using the String class loader and replaces the empty
        // list the field initializer created.
        mShareEmailList = in.readArrayList(String.class.getClassLoader());
        mBlockEmailList = in.readArrayList(String.class.getClassLoader());
        mLEDEnabled = in.readInt();
        mCameraTurnOffMode = in.readInt();
        mHDEnabled = in.readInt();
        mNightVisionMode = in.readInt();
        mFlickerReductionMode = in.readInt();
        mRotationMode = in.readInt();
        mCameraAlertEnabled = in.readInt();
        mMobileAlertEnabled = in.readInt();
        mCameraScheduleEnabled = in.readInt();
        mCameraScheduleFromHours = in.readInt();
        mCameraScheduleFromMinutes = in.readInt();
        mCameraScheduleToHours = in.readInt();
        mCameraScheduleToMinutes = in.readInt();
        // readIntArray copies into the existing seven-slot array. Android's Parcel throws if the
        // length written before the values is not seven.
        in.readIntArray(mCameraScheduleDaysEnabled);
        mAlertScheduleEnabled = in.readInt();
        mAlertScheduleFromHours = in.readInt();
        mAlertScheduleFromMinutes = in.readInt();
        mAlertScheduleToHours = in.readInt();
        mAlertScheduleToMinutes = in.readInt();
        // The alert day array is read the same way and must also arrive with exactly seven
        // entries.
        in.readIntArray(mAlertScheduleDaysEnabled);
        mAlertSendingWhenOfflineEnabled = in.readInt();
        mAlertSendingWhenAudioEnabled = in.readInt();
        mAlertSendingWhenMotionEnabled = in.readInt();
        mAlertSendingWhenTemperatureEnabled = in.readInt();
        mAlertSendingWhenHumidityEnabled = in.readInt();
        mAlertSendingWhenIlluminationEnabled = in.readInt();
        mAlertSendingAudioSensitivity = in.readInt();
        mAlertSendingMotionSensitivity = in.readInt();
        mAlertSendingTemperatureUnit = in.readInt();
        mAlertSendingTemperatureLower = in.readInt();
        mAlertSendingTemperatureHigher = in.readInt();
        mAlertSendingHumidityLower = in.readInt();
        mAlertSendingHumidityHigher = in.readInt();
        mAlertSendingIlluminationLower = in.readInt();
        mAlertSendingIlluminationHigher = in.readInt();
        mSirenSoundingWhenAudioEnabled = in.readInt();
        mSirenSoundingWhenMotionEnabled = in.readInt();
        mSirenSoundingTemperatureEnabled = in.readInt();
        mSirenSoundingHumidityEnabled = in.readInt();
        mSirenSoundingIlluminationEnabled = in.readInt();
        mSirenSoundingDuration = in.readInt();
        mCameraSleepEnabled = in.readInt();

        mCameraSleepWakeUpByMotionEnabled = in.readInt();
        mCameraSleepWakeUpByAudioEnabled = in.readInt();
        mCameraMicrophoneEnabled = in.readInt();
        mCameraMicrophoneLevel = in.readInt();
        mTimeZoneID = in.readInt();
        // The display name is the only string after the lists, and it may come back null if null
        // was written.
        mTimeZoneDisplayName = in.readString();
        mTimeZoneUTCOffset = in.readInt();
    }

    /**
     * Object.clone copies every field, which is enough for the ints, floats and immutable strings.
     * Each email list is then replaced with its own ArrayList copy, so adding or removing an
     * address on the copy leaves the original's list unchanged. ArrayList.clone is shallow, but
     * its String elements cannot change. Since the class is Cloneable, super.clone does not throw
     * here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        BradeTroData item = (BradeTroData) super.clone();
        item.mShareEmailList = (ArrayList<String>) mShareEmailList.clone();
        item.mBlockEmailList = (ArrayList<String>) mBlockEmailList.clone();
        return item;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order the Parcel constructor depends on. Strings come
     * first, then status and plan codes, firmware data, lists, settings, schedules, alert data,
     * siren, sleep, microphone and time zone. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mSerialNumber);
        dest.writeString(mUserID);
        dest.writeString(mCameraID);
        dest.writeString(mCameraName);
        dest.writeString(mCameraDescription);
        dest.writeString(mImageURL);
        dest.writeString(mRtmpLiveURL);
        dest.writeString(mTutkId);
        dest.writeInt(mCameraStatus);
        dest.writeInt(mCameraType);
        dest.writeInt(mCloudPlan);
        // Stores the boolean as 1 for true and 0 for false, matching the == 1 test in the Parcel
        // constructor.
        dest.writeInt(mIsFirmwareReminder ? 1 : 0);
        dest.writeFloat(mFirmwareVersionNow);
        dest.writeFloat(mFirmwareVersionLatest);
        dest.writeInt(mAuthorityPlayBack);
        dest.writeInt(mAuthorityTwoWayAudio);
        dest.writeInt(mPublishedEnabled);
        // writeList writes the size and then each element with its type tag, which readArrayList
        // reverses on the other side.
        dest.writeList(mShareEmailList);
        dest.writeList(mBlockEmailList);
        dest.writeInt(mLEDEnabled);
        dest.writeInt(mCameraTurnOffMode);
        dest.writeInt(mHDEnabled);
        dest.writeInt(mNightVisionMode);
        dest.writeInt(mFlickerReductionMode);
        dest.writeInt(mRotationMode);
        dest.writeInt(mCameraAlertEnabled);
        dest.writeInt(mMobileAlertEnabled);
        dest.writeInt(mCameraScheduleEnabled);
        dest.writeInt(mCameraScheduleFromHours);
        dest.writeInt(mCameraScheduleFromMinutes);
        dest.writeInt(mCameraScheduleToHours);
        dest.writeInt(mCameraScheduleToMinutes);
        // writeIntArray writes the array length before the values. This is the length readIntArray
        // compares against the receiving array.
        dest.writeIntArray(mCameraScheduleDaysEnabled);
        dest.writeInt(mAlertScheduleEnabled);
        dest.writeInt(mAlertScheduleFromHours);
        dest.writeInt(mAlertScheduleFromMinutes);
        dest.writeInt(mAlertScheduleToHours);
        dest.writeInt(mAlertScheduleToMinutes);
        dest.writeIntArray(mAlertScheduleDaysEnabled);
        dest.writeInt(mAlertSendingWhenOfflineEnabled);
        dest.writeInt(mAlertSendingWhenAudioEnabled);
        dest.writeInt(mAlertSendingWhenMotionEnabled);
        dest.writeInt(mAlertSendingWhenTemperatureEnabled);
        dest.writeInt(mAlertSendingWhenHumidityEnabled);
        dest.writeInt(mAlertSendingWhenIlluminationEnabled);
        dest.writeInt(mAlertSendingAudioSensitivity);
        dest.writeInt(mAlertSendingMotionSensitivity);
        dest.writeInt(mAlertSendingTemperatureUnit);
        dest.writeInt(mAlertSendingTemperatureLower);
        dest.writeInt(mAlertSendingTemperatureHigher);
        dest.writeInt(mAlertSendingHumidityLower);
        dest.writeInt(mAlertSendingHumidityHigher);
        dest.writeInt(mAlertSendingIlluminationLower);
        dest.writeInt(mAlertSendingIlluminationHigher);
        dest.writeInt(mSirenSoundingWhenAudioEnabled);
        dest.writeInt(mSirenSoundingWhenMotionEnabled);
        dest.writeInt(mSirenSoundingTemperatureEnabled);
        dest.writeInt(mSirenSoundingHumidityEnabled);
        dest.writeInt(mSirenSoundingIlluminationEnabled);
        dest.writeInt(mSirenSoundingDuration);
        dest.writeInt(mCameraSleepEnabled);
        dest.writeInt(mCameraSleepWakeUpByMotionEnabled);
        dest.writeInt(mCameraSleepWakeUpByAudioEnabled);
        dest.writeInt(mCameraMicrophoneEnabled);
        dest.writeInt(mCameraMicrophoneLevel);
        dest.writeInt(mTimeZoneID);
        // Written between two ints, just as the Parcel constructor reads it between mTimeZoneID
        // and mTimeZoneUTCOffset.
        dest.writeString(mTimeZoneDisplayName);
        dest.writeInt(mTimeZoneUTCOffset);
    }

    /**
     * The platform finds this public static field by name when it rebuilds a BradeTroData from a
     * Parcel. createFromParcel calls the protected Parcel constructor, and newArray allocates
     * arrays of nulls for typed array reads.
     */
    public static final Creator<BradeTroData> CREATOR = new Creator<BradeTroData>() {
        @Override
        public BradeTroData createFromParcel(Parcel in) {
            return new BradeTroData(in);
        }

        @Override
        public BradeTroData[] newArray(int size) {
            return new BradeTroData[size];
        }
    };

    /**
     * Rejects only null, with -200, and leaves the stored value unchanged. An empty string is
     * accepted and stored.
     */
    public int setSerialNumber(String serialNumber){

        if(serialNumber == null)
            return RETURN_ILLEGAL_PARAMETER;

        mSerialNumber = serialNumber;

        return RETURN_SUCCEED;
    }

    /**
     * Returns null until a serial number has been set or read from a Parcel.
     */
    public String getSerialNumber(){

        return mSerialNumber;
    }

    /**
     * The stored ID is what isCameraOwner compares against. An empty string passes this setter but
     * makes isCameraOwner report RETURN_UNINITIALIZE.
     */
    public int setUserID(String userid){

        if(userid == null)
            return RETURN_ILLEGAL_PARAMETER;

        mUserID = userid;

        return RETURN_SUCCEED;
    }

    public String getUserID(){

        return mUserID;
    }

    /**
     * Same rule as the other string setters: null gives -200, and anything else, including an
     * empty string, is stored as given.
     */
    public int setCameraID(String cameraid){

        if(cameraid == null)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraID = cameraid;

        return RETURN_SUCCEED;
    }

    public String getCameraID(){

        return mCameraID;
    }

    /**
     * The name is not trimmed or length-checked; only null is refused.
     */
    public int setCameraName(String cameraname){

        if(cameraname == null)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraName = cameraname;

        return RETURN_SUCCEED;
    }

    public String getCameraName(){

        return mCameraName;
    }

    public int setCameraDescription(String camera_description){

        if(camera_description == null)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraDescription = camera_description;

        return RETURN_SUCCEED;
    }

    public String getCameraDescription(){

        return mCameraDescription;
    }

    /**
     * The URL string is stored without any format check; only null is refused.
     */
    public int setImageURL(String imageurl){

        if(imageurl == null)
            return RETURN_ILLEGAL_PARAMETER;

        mImageURL = imageurl;

        return RETURN_SUCCEED;
    }

    public String getImageURL(){

        return mImageURL;
    }

    /**
     * As with the image URL, any non-null string is accepted, so the value is not parsed here.
     */
    public int setRtmpLiveURL(String rtmplive_url){

        if(rtmplive_url == null)
            return RETURN_ILLEGAL_PARAMETER;

        mRtmpLiveURL = rtmplive_url;

        return RETURN_SUCCEED;
    }

    public String getRtmpLiveURL(){

        return mRtmpLiveURL;
    }

    /**
     * Any non-null string is stored as given, with no format check.
     */
    public int setTutkId(String tutkid){

        if(tutkid == null)
            return RETURN_ILLEGAL_PARAMETER;

        mTutkId = tutkid;

        return RETURN_SUCCEED;
    }

    public String getTutkId(){

        return mTutkId;
    }

    /**
     * Compares against the four status codes one by one. For example, passing 4 returns -200 and
     * keeps the previous status.
     */
    public int setCameraStatus(int camerastatus){

        if(camerastatus != CAMERA_STATUS_TURN_OFF &&
           camerastatus != CAMERA_STATUS_ONLINE &&
           camerastatus != CAMERA_STATUS_OFFLINE &&
           camerastatus != CAMERA_STATUS_SLEEP)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraStatus = camerastatus;

        return RETURN_SUCCEED;
    }

    /**
     * Unlike most getters, this returns the raw field. It gives -100 until set, or whatever int a
     * Parcel delivered.
     */
    public int getCameraStatus(){

        return mCameraStatus;
    }

    /**
     * Accepts only the five type codes 0..4. A rejected value leaves the stored type unchanged.
     */
    public int setCameraType(int cameratype){

        if(cameratype != CAMERA_TYPE_HD &&
           cameratype != CAMERA_TYPE_HD_PRO &&
           cameratype != CAMERA_TYPE_HD_EVA &&
           cameratype != CAMERA_TYPE_SENSE &&
           cameratype != CAMERA_TYPE_SENSE_PRO)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraType = cameratype;

        return RETURN_SUCCEED;
    }

    /**
     * Returns the raw field without checking it again, so a fresh object reports -100.
     */
    public int getCameraType(){

        return mCameraType;
    }

    /**
     * Because plan codes are tested by equality, 30 is accepted but 29 is rejected with -200.
     */
    public int setCloudPlan(int cloudplan){

        if(cloudplan != CLOUD_PLAN_LIVE &&
           cloudplan != CLOUD_PLAN_1 &&
           cloudplan != CLOUD_PLAN_3 &&
           cloudplan != CLOUD_PLAN_7 &&
           cloudplan != CLOUD_PLAN_30)
            return RETURN_ILLEGAL_PARAMETER;

        mCloudPlan = cloudplan;

        return RETURN_SUCCEED;
    }

    /**
     * Raw field, -100 until set. This getter performs no validation.
     */
    public int getCloudPlan(){

        return mCloudPlan;
    }

    /**
     * Returns nothing and accepts either boolean, so it cannot fail.
     */
    public void setIsFirmwareReminder(boolean isfirmware){

        mIsFirmwareReminder = isfirmware;
    }

    public boolean getIsFirmwareReminder(){

        return mIsFirmwareReminder;
    }

    /**
     * Stores any float without a range check or a comparison with the latest version.
     */
    public void setFirmwareVersionNow(float versionnow){

        mFirmwareVersionNow = versionnow;
    }

    public float getFirmwareVersionNow(){

        return mFirmwareVersionNow;
    }

    public void setFirmwareVersionLatest(float versionlatest){

        mFirmwareVersionLatest = versionlatest;
    }

    public float getFirmwareVersionLatest(){

        return mFirmwareVersionLatest;
    }

    /**
     * Accepts only COMMON_DISABLE (2) or COMMON_ENABLE (1). For example 0 returns -200.
     */
    public int setAuthorityPlayBack(int authority_play_back){

        if(authority_play_back != COMMON_DISABLE &&
           authority_play_back != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAuthorityPlayBack = authority_play_back;

        return RETURN_SUCCEED;
    }

    /**
     * Returns the raw field, so callers may see -100 or any value a Parcel carried.
     */
    public int getAuthorityPlayBack(){

        return mAuthorityPlayBack;
    }

    public int setAuthorityTwoWayAudio(int authority_two_way_audio){

        if(authority_two_way_audio != COMMON_DISABLE &&
                authority_two_way_audio != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAuthorityTwoWayAudio = authority_two_way_audio;

        return RETURN_SUCCEED;
    }

    public int getAuthorityTwoWayAudio(){

        return mAuthorityTwoWayAudio;
    }

    /**
     * Uses the same two-value check as the authority setters.
     */
    public int setPublishedEnabled(int published_enabled){

        if(published_enabled != COMMON_DISABLE &&
           published_enabled != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mPublishedEnabled = published_enabled;

        return RETURN_SUCCEED;
    }

    /**
     * This getter also skips the re-check and returns the field as stored.
     */
    public int getPublishedEnabled(){

        return mPublishedEnabled;
    }

    /**
     * Keeps the passed list object itself, so later changes the caller makes to that list show up
     * here. An empty list is accepted; only null is refused.
     */
    public int setShareEmailList(ArrayList<String> share_email_list){

        if(share_email_list == null)
            return RETURN_ILLEGAL_PARAMETER;

        mShareEmailList = share_email_list;

        return RETURN_SUCCEED;
    }

    /**
     * Returns a shallow copy, so callers can add to or remove from the result without changing the
     * stored list.
     */
    public ArrayList<String> getShareEmailList(){

        return (ArrayList<String>) mShareEmailList.clone();
    }

    /**
     * Like the share list setter, this stores the given object as is and refuses only null.
     */
    public int setBlockEmailList(ArrayList<String> block_email_list){

        if(block_email_list == null)
            return RETURN_ILLEGAL_PARAMETER;

        mBlockEmailList = block_email_list;

        return RETURN_SUCCEED;
    }

    /**
     * Hands back a copy of the stored list, matching getShareEmailList.
     */
    public ArrayList<String> getBlockEmailList(){

        return (ArrayList<String>) mBlockEmailList.clone();
    }

    /**
     * On/off setters accept only 1 or 2. A 0 or the unset marker -100 is rejected rather than
     * stored.
     */
    public int setLEDEnabled(int led_enabled){

        if(led_enabled != COMMON_DISABLE &&
           led_enabled != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mLEDEnabled = led_enabled;

        return RETURN_SUCCEED;
    }

    /**
     * Checks the stored value again before returning it. Anything other than 1 or 2, such as the
     * -100 default or a 0 arriving from a Parcel, comes back as -100.
     */
    public int getLEDEnabled(){

        if(mLEDEnabled != COMMON_DISABLE &&
           mLEDEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mLEDEnabled;
    }

    public int setCameraTurnOffMode(int camera_turnoff_mode){

        if(camera_turnoff_mode != COMMON_DISABLE &&
                camera_turnoff_mode != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraTurnOffMode = camera_turnoff_mode;

        return RETURN_SUCCEED;
    }

    /**
     * The same re-check applies: a value outside {1, 2} is reported as unset.
     */
    public int getCameraTurnOffMode(){

        if(mCameraTurnOffMode != COMMON_DISABLE &&
           mCameraTurnOffMode != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mCameraTurnOffMode;
    }

    public int setHDEnabled(int hd_enabled){

        if(hd_enabled != COMMON_DISABLE &&
           hd_enabled != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mHDEnabled = hd_enabled;

        return RETURN_SUCCEED;
    }

    public int getHDEnabled(){

        if(mHDEnabled != COMMON_DISABLE &&
           mHDEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mHDEnabled;
    }

    /**
     * Accepts the night vision codes 0, 1 and 2. Any other int returns -200.
     */
    public int setNightVisionMode(int night_vision_mode){

        if(night_vision_mode != NIGHT_VISION_DISABLE &&
           night_vision_mode != NIGHT_VISION_ENABLE &&
           night_vision_mode != NIGHT_VISION_AUTO)
            return RETURN_ILLEGAL_PARAMETER;

        mNightVisionMode = night_vision_mode;

        return RETURN_SUCCEED;
    }

    /**
     * A stored value outside 0..2, including the -100 default, is reported as -100.
     */
    public int getNightVisionMode(){

        if(mNightVisionMode != NIGHT_VISION_DISABLE &&
           mNightVisionMode != NIGHT_VISION_ENABLE &&
           mNightVisionMode != NIGHT_VISION_AUTO)
            return COMMON_UNINITIALIZE;

        return mNightVisionMode;
    }

    /**
     * Only 0 and 1 pass the check.
     */
    public int setFlickerReductionMode(int flicker_reduction_mode){

        if(flicker_reduction_mode != FLICKER_REDUCTION_50_HZ &&
                flicker_reduction_mode != FLICKER_REDUCTION_60_HZ)
            return RETURN_ILLEGAL_PARAMETER;

        mFlickerReductionMode = flicker_reduction_mode;

        return RETURN_SUCCEED;
    }

    /**
     * Returns the mode, or -100 if the field holds anything but 0 or 1.
     */
    public int getFlickerReductionMode(){

        if(mFlickerReductionMode != FLICKER_REDUCTION_50_HZ &&
                mFlickerReductionMode != FLICKER_REDUCTION_60_HZ)
            return COMMON_UNINITIALIZE;

        return mFlickerReductionMode;
    }

    /**
     * Uses the usual two-value on/off check; on rejection the field is left as it was.
     */
    public int setMobileAlertEnabled(int mobile_alert_enabled){

        if(mobile_alert_enabled != COMMON_DISABLE &&
        mobile_alert_enabled != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mMobileAlertEnabled = mobile_alert_enabled;

        return RETURN_SUCCEED;
    }

    public int getMobileAlertEnabled(){

        if(mMobileAlertEnabled != COMMON_DISABLE &&
                mMobileAlertEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mMobileAlertEnabled;
    }

    /**
     * Same check as setMobileAlertEnabled, applied to the camera-side alert flag.
     */
    public int setCameraAlertEnabled(int alert_enabled){

        if(alert_enabled != COMMON_DISABLE &&
                alert_enabled != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraAlertEnabled = alert_enabled;

        return RETURN_SUCCEED;
    }

    public int getCameraAlertEnabled(){

        if(mCameraAlertEnabled != COMMON_DISABLE &&
                mCameraAlertEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mCameraAlertEnabled;
    }

    /**
     * Rotation is stored as an on/off code, 1 or 2, rather than as an angle.
     */
    public int setRotationMode(int rotation_mode){

        if(rotation_mode != COMMON_DISABLE &&
           rotation_mode != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mRotationMode = rotation_mode;

        return RETURN_SUCCEED;
    }

    /**
     * A stored rotation outside {1, 2} reads back as -100.
     */
    public int getRotationMode(){

        if(mRotationMode != COMMON_DISABLE &&
           mRotationMode != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mRotationMode;
    }

    /**
     * The operands are in the reverse order of the other setters, but the accepted set is the
     * same: 1 or 2.
     */
    public int setCameraScheduleEnabled(int schedule_enabled){

        if(schedule_enabled != COMMON_ENABLE &&
                schedule_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraScheduleEnabled = schedule_enabled;

        return RETURN_SUCCEED;
    }

    public int getCameraScheduleEnabled(){

        if(mCameraScheduleEnabled != COMMON_DISABLE &&
           mCameraScheduleEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mCameraScheduleEnabled;
    }

    /**
     * Returns nothing, and checks hours and minutes independently; a part out of range is ignored.
     * For example, (25, 30) keeps the old hours but stores 30 minutes, and (-1, 60) changes
     * nothing. Callers must read the values back to learn what was stored.
     */
    public void setCameraScheduleFromTime(int hours, int minutes){

        if(hours >= 0 &&
           hours <= 23)
            mCameraScheduleFromHours = hours;

        if(minutes >= 0 &&
           minutes <= 59)
            mCameraScheduleFromMinutes = minutes;
    }

    /**
     * Gives -100 when the hours are unset or out of 0..23. For example, with only minutes set,
     * this returns -100 while the minutes getter returns the real value.
     */
    public int getCameraScheduleFromHours(){

        if(mCameraScheduleFromHours < 0 ||
           mCameraScheduleFromHours > 23)
            return COMMON_UNINITIALIZE;

        return mCameraScheduleFromHours;
    }

    /**
     * Minutes are valid from 0 to 59 inclusive; anything else, including -100, is returned as
     * -100.
     */
    public int getCameraScheduleFromMinutes(){

        if(mCameraScheduleFromMinutes < 0 ||
           mCameraScheduleFromMinutes > 59)
            return COMMON_UNINITIALIZE;

        return mCameraScheduleFromMinutes;
    }

    /**
     * From and To are stored separately, with no comparison between them, so a span such as 22:00
     * to 06:00 is kept as given.
     */
    public void setCameraScheduleToTime(int hours, int minutes){

        if(hours >= 0 &&
           hours <= 23)
            mCameraScheduleToHours = hours;

        if(minutes >= 0 &&
           minutes <= 59)
            mCameraScheduleToMinutes = minutes;
    }

    /**
     * Reports the end hour, or -100 when it lies outside 0..23.
     */
    public int getCameraScheduleToHours(){

        if(mCameraScheduleToHours < 0 ||
           mCameraScheduleToHours > 23)
            return COMMON_UNINITIALIZE;

        return mCameraScheduleToHours;
    }

    public int getCameraScheduleToMinutes(){

        if(mCameraScheduleToMinutes < 0 ||
           mCameraScheduleToMinutes > 59)
            return COMMON_UNINITIALIZE;

        return mCameraScheduleToMinutes;
    }

    /**
     * Checks the value before the day, so (9, 0) fails on the value. Either failure returns -200
     * and leaves the array untouched. The 0..6 day check is what keeps the array index in bounds.
     */
    public int setCameraScheduleDaysEnabled(int day, int enabled){

        if(enabled != COMMON_ENABLE &&
           enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        if(day >= 0 &&
           day <= 6)
            mCameraScheduleDaysEnabled[day] = enabled;
        else
            return RETURN_ILLEGAL_PARAMETER;

        return RETURN_SUCCEED;
    }

    /**
     * An invalid day gives -200, while a valid day that was never set gives -100. For example, day
     * 7 returns -200, and day 3 on a fresh object returns -100.
     */
    public int getCameraScheduleDaysEnabled(int day){

        if(day < 0 || day > 6)
            return RETURN_ILLEGAL_PARAMETER;

        if(mCameraScheduleDaysEnabled[day] != COMMON_DISABLE &&
           mCameraScheduleDaysEnabled[day] != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mCameraScheduleDaysEnabled[day];
    }

    /**
     * The alert schedule mirrors the camera schedule: an on/off flag, From and To times, and seven
     * day slots.
     */
    public int setAlertScheduleEnabled(int schedule_enabled){

        if(schedule_enabled != COMMON_ENABLE &&
                schedule_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertScheduleEnabled = schedule_enabled;

        return RETURN_SUCCEED;
    }

    public int getAlertScheduleEnabled(){

        if(mAlertScheduleEnabled != COMMON_DISABLE &&
           mAlertScheduleEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mAlertScheduleEnabled;
    }

    /**
     * Uses the same independent check of hours and minutes as the camera schedule: out-of-range
     * parts are skipped silently.
     */
    public void setAlertScheduleFromTime(int hours, int minutes){

        if(hours >= 0 &&
           hours <= 23)
            mAlertScheduleFromHours = hours;

        if(minutes >= 0 &&
           minutes <= 59)
            mAlertScheduleFromMinutes = minutes;
    }

    /**
     * Reports -100 when the start hour is unset or outside 0..23.
     */
    public int getAlertScheduleFromHours(){

        if(mAlertScheduleFromHours < 0 ||
           mAlertScheduleFromHours > 23)
            return COMMON_UNINITIALIZE;

        return mAlertScheduleFromHours;
    }

    public int getAlertScheduleFromMinutes(){

        if(mAlertScheduleFromMinutes < 0 ||
           mAlertScheduleFromMinutes > 59)
            return COMMON_UNINITIALIZE;

        return mAlertScheduleFromMinutes;
    }

    /**
     * Sets the end time with the same partial-update rule. For example, (12, 75) stores hour 12
     * and keeps the old minutes.
     */
    public void setAlertScheduleToTime(int hours, int minutes){

        if(hours >= 0 &&
           hours <= 23)
            mAlertScheduleToHours = hours;

        if(minutes >= 0 &&
           minutes <= 59)
            mAlertScheduleToMinutes = minutes;
    }

    public int getAlertScheduleToHours(){

        if(mAlertScheduleToHours < 0 ||
           mAlertScheduleToHours > 23)
            return COMMON_UNINITIALIZE;

        return mAlertScheduleToHours;
    }

    public int getAlertScheduleToMinutes(){

        if(mAlertScheduleToMinutes < 0 ||
           mAlertScheduleToMinutes > 59)
            return COMMON_UNINITIALIZE;

        return mAlertScheduleToMinutes;
    }

    /**
     * The value must be 1 or 2 and the day must be 0..6. Otherwise the call returns -200 without
     * touching mAlertScheduleDaysEnabled.
     */
    public int setAlertScheduleDaysEnabled(int day, int enabled){

        if(enabled != COMMON_ENABLE &&
           enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        if(day >= 0 &&
           day <= 6)
            mAlertScheduleDaysEnabled[day] = enabled;
        else
            return RETURN_ILLEGAL_PARAMETER;

        return RETURN_SUCCEED;
    }

    /**
     * As with the camera days, -200 means a bad index and -100 means an unset slot.
     */
    public int getAlertScheduleDaysEnabled(int day){

        if(day < 0 || day > 6)
            return RETURN_ILLEGAL_PARAMETER;

        if(mAlertScheduleDaysEnabled[day] != COMMON_DISABLE &&
                mAlertScheduleDaysEnabled[day] != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mAlertScheduleDaysEnabled[day];
    }

    /**
     * Each alert trigger flag from here to illumination uses the same on/off rule: 1 or 2 is
     * stored, and anything else returns -200.
     */
    public int setAlertSendingWhenOfflineEnabled(int send_when_offline_enabled){

        if(send_when_offline_enabled != COMMON_ENABLE &&
                send_when_offline_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingWhenOfflineEnabled = send_when_offline_enabled;

        return RETURN_SUCCEED;
    }

    /**
     * Reports -100 unless the stored flag is exactly 1 or 2.
     */
    public int getAlertSendingWhenOfflineEnabled(){

        if(mAlertSendingWhenOfflineEnabled != COMMON_DISABLE &&
                mAlertSendingWhenOfflineEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mAlertSendingWhenOfflineEnabled;
    }

    public int setAlertSendingWhenAudioEnabled(int send_when_audio_enabled){

        if(send_when_audio_enabled != COMMON_ENABLE &&
                send_when_audio_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingWhenAudioEnabled = send_when_audio_enabled;

        return RETURN_SUCCEED;
    }

    public int getAlertSendingWhenAudioEnabled(){

        if(mAlertSendingWhenAudioEnabled != COMMON_DISABLE &&
                mAlertSendingWhenAudioEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mAlertSendingWhenAudioEnabled;
    }

    public int setAlertSendingWhenMotionEnabled(int send_when_motion_enabled){

        if(send_when_motion_enabled != COMMON_ENABLE &&
                send_when_motion_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingWhenMotionEnabled = send_when_motion_enabled;

        return RETURN_SUCCEED;
    }

    public int getAlertSendingWhenMotionEnabled(){

        if(mAlertSendingWhenMotionEnabled != COMMON_DISABLE &&
                mAlertSendingWhenMotionEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mAlertSendingWhenMotionEnabled;
    }

    /**
     * Enables the temperature trigger only. The thresholds and unit are set together through
     * setAlertSendingTemperature.
     */
    public int setAlertSendingWhenTemperatureEnabled(int send_when_temperature_enabled){

        if(send_when_temperature_enabled != COMMON_ENABLE &&
                send_when_temperature_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingWhenTemperatureEnabled = send_when_temperature_enabled;

        return RETURN_SUCCEED;
    }

    public int getAlertSendingWhenTemperatureEnabled(){

        if(mAlertSendingWhenTemperatureEnabled != COMMON_DISABLE &&
                mAlertSendingWhenTemperatureEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mAlertSendingWhenTemperatureEnabled;
    }

    /**
     * Enables the humidity trigger; its range is set separately through setAlertSendingHumidity.
     */
    public int setAlertSendingWhenHumidityEnabled(int send_when_humidity_enabled){

        if(send_when_humidity_enabled != COMMON_ENABLE &&
                send_when_humidity_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingWhenHumidityEnabled = send_when_humidity_enabled;

        return RETURN_SUCCEED;
    }

    public int getAlertSendingWhenHumidityEnabled(){

        if(mAlertSendingWhenHumidityEnabled != COMMON_DISABLE &&
                mAlertSendingWhenHumidityEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mAlertSendingWhenHumidityEnabled;
    }

    /**
     * Enables the illumination trigger; its range is set separately through
     * setAlertSendingIllumination.
     */
    public int setAlertSendingWhenIlluminationEnabled(int send_when_illumination_enabled){

        if(send_when_illumination_enabled != COMMON_ENABLE &&
                send_when_illumination_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingWhenIlluminationEnabled = send_when_illumination_enabled;

        return RETURN_SUCCEED;
    }

    public int getAlertSendingWhenIlluminationEnabled(){

        if(mAlertSendingWhenIlluminationEnabled != COMMON_DISABLE &&
                mAlertSendingWhenIlluminationEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mAlertSendingWhenIlluminationEnabled;
    }

    /**
     * Accepts the three sensitivity codes 0, 1 and 2. Note that 0 is valid here, unlike for the
     * on/off fields.
     */
    public int setAlertSendingAudioSensitivity(int audio_sensitivity){

        if(audio_sensitivity != SENSITIVITY_LOW &&
                audio_sensitivity != SENSITIVITY_MIDIUM &&
                audio_sensitivity != SENSITIVITY_HIGH)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingAudioSensitivity = audio_sensitivity;

        return RETURN_SUCCEED;
    }

    /**
     * A fresh object reports -100 because -100 is not one of the three sensitivity codes.
     */
    public int getAlertSendingAudioSensitivity(){

        if(mAlertSendingAudioSensitivity != SENSITIVITY_LOW &&
                mAlertSendingAudioSensitivity != SENSITIVITY_MIDIUM &&
                mAlertSendingAudioSensitivity != SENSITIVITY_HIGH)
            return COMMON_UNINITIALIZE;

        return mAlertSendingAudioSensitivity;
    }

    /**
     * Applies the same three-code check as audio sensitivity, but stores the result in the motion
     * field.
     */
    public int setAlertSendingMotionSensitivity(int audio_sensitivity){

        if(audio_sensitivity != SENSITIVITY_LOW &&
                audio_sensitivity != SENSITIVITY_MIDIUM &&
                audio_sensitivity != SENSITIVITY_HIGH)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingMotionSensitivity = audio_sensitivity;

        return RETURN_SUCCEED;
    }

    public int getAlertSendingMotionSensitivity(){

        if(mAlertSendingMotionSensitivity != SENSITIVITY_LOW &&
                mAlertSendingMotionSensitivity != SENSITIVITY_MIDIUM &&
                mAlertSendingMotionSensitivity != SENSITIVITY_HIGH)
            return COMMON_UNINITIALIZE;

        return mAlertSendingMotionSensitivity;
    }

    /**
     * The flag picks the unit, and the unit is recorded before the bounds are checked. Both bounds
     * must lie in that unit's inclusive range; lower is not required to be below higher. For
     * example, (-30, 60, true) succeeds. (-25, 100, true) returns -200 because 100 > 60, while
     * (-25, 100, false) succeeds in Fahrenheit.
     */
    public int setAlertSendingTemperature(int temperature_lower, int temperature_higher, boolean is_celsius_unit){

        if(is_celsius_unit){

            mAlertSendingTemperatureUnit = TEMPERATURE_UNIT_C;

            if(temperature_lower < SENSE_TEMPERATURE_C_MIN ||
               temperature_lower > SENSE_TEMPERATURE_C_MAX ||
               temperature_higher < SENSE_TEMPERATURE_C_MIN ||
               temperature_higher > SENSE_TEMPERATURE_C_MAX)
                return RETURN_ILLEGAL_PARAMETER;
        }else{

            mAlertSendingTemperatureUnit = TEMPERATURE_UNIT_F;

            if(temperature_lower < SENSE_TEMPERATURE_F_MIN ||
               temperature_lower > SENSE_TEMPERATURE_F_MAX ||
               temperature_higher < SENSE_TEMPERATURE_F_MIN ||
               temperature_higher > SENSE_TEMPERATURE_F_MAX)
                return RETURN_ILLEGAL_PARAMETER;
        }

        // Both bounds are written only after every range test has passed. A rejected call
        // therefore never stores just one of them.
        mAlertSendingTemperatureLower = temperature_lower;
        mAlertSendingTemperatureHigher = temperature_higher;

        return RETURN_SUCCEED;
    }

    /**
     * Validates the lower bound against the range of the stored unit. For example, with unit F,
     * -22 is returned as is, but the same -22 under unit C is below -30 and comes back as -100.
     */
    public int getAlertSendingTemperatureLower(){

        switch(mAlertSendingTemperatureUnit){

            case TEMPERATURE_UNIT_C:

                if(mAlertSendingTemperatureLower < SENSE_TEMPERATURE_C_MIN ||
                   mAlertSendingTemperatureLower > SENSE_TEMPERATURE_C_MAX)
                    return COMMON_UNINITIALIZE;
                // Leaving the switch means the value passed its unit's range, so the method falls
                // through to return it.
                break;

            case TEMPERATURE_UNIT_F:

                if(mAlertSendingTemperatureLower < SENSE_TEMPERATURE_F_MIN ||
                   mAlertSendingTemperatureLower > SENSE_TEMPERATURE_F_MAX)
                    return COMMON_UNINITIALIZE;

                break;

            // With no valid unit, such as the -100 default, there is no range to apply, so the
            // bound is reported as unset.
            default:
                return COMMON_UNINITIALIZE;

        }

        return mAlertSendingTemperatureLower;
    }

    /**
     * Uses the same unit-dependent check as the lower bound. Under unit C, a stored 100 returns
     * -100; under unit F it is returned as 100.
     */
    public int getAlertSendingTemperatureHigher(){

        switch(mAlertSendingTemperatureUnit){

            case TEMPERATURE_UNIT_C:

                if(mAlertSendingTemperatureHigher < SENSE_TEMPERATURE_C_MIN ||
                        mAlertSendingTemperatureHigher > SENSE_TEMPERATURE_C_MAX)
                    return COMMON_UNINITIALIZE;
                break;

            case TEMPERATURE_UNIT_F:

                if(mAlertSendingTemperatureHigher < SENSE_TEMPERATURE_F_MIN ||
                        mAlertSendingTemperatureHigher > SENSE_TEMPERATURE_F_MAX)
                    return COMMON_UNINITIALIZE;

                break;

            default:
                return COMMON_UNINITIALIZE;

        }

        return mAlertSendingTemperatureHigher;
    }

    /**
     * Returns 1 or 2 for a valid unit, and -100 otherwise.
     */
    public int getAlertSendingTemperatureUnit(){

        if(mAlertSendingTemperatureUnit != TEMPERATURE_UNIT_C &&
           mAlertSendingTemperatureUnit != TEMPERATURE_UNIT_F)
            return COMMON_UNINITIALIZE;

        return mAlertSendingTemperatureUnit;
    }

    /**
     * Both values must lie in 6..94, and if either fails, neither is stored. For example, (5, 50)
     * returns -200.
     */
    public int setAlertSendingHumidity(int humidity_lower, int humidity_higher){

        if(humidity_lower < SENSE_HUMIDITY_MIN ||
           humidity_lower > SENSE_HUMIDITY_MAX ||
           humidity_higher < SENSE_HUMIDITY_MIN ||
           humidity_higher > SENSE_HUMIDITY_MAX)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingHumidityLower = humidity_lower;
        mAlertSendingHumidityHigher = humidity_higher;

        return RETURN_SUCCEED;
    }

    /**
     * Re-checks against 6..94, so the -100 default reads back as -100.
     */
    public int getAlertSendingHumidityLower(){

        if(mAlertSendingHumidityLower < SENSE_HUMIDITY_MIN ||
           mAlertSendingHumidityLower > SENSE_HUMIDITY_MAX)
            return COMMON_UNINITIALIZE;

        return mAlertSendingHumidityLower;
    }

    public int getAlertSendingHumidityHigher(){

        if(mAlertSendingHumidityHigher < SENSE_HUMIDITY_MIN ||
                mAlertSendingHumidityHigher > SENSE_HUMIDITY_MAX)
            return COMMON_UNINITIALIZE;

        return mAlertSendingHumidityHigher;
    }

    /**
     * Both bounds must lie in 1..99999. A 0 for either one is rejected, and neither is stored.
     */
    public int setAlertSendingIllumination(int illumination_lower, int illumination_higher){

        if(illumination_lower < SENSE_ILLUMINATION_MIN ||
           illumination_lower > SENSE_ILLUMINATION_MAX ||
           illumination_higher < SENSE_ILLUMINATION_MIN ||
           illumination_higher > SENSE_ILLUMINATION_MAX)
            return RETURN_ILLEGAL_PARAMETER;

        mAlertSendingIlluminationLower = illumination_lower;
        mAlertSendingIlluminationHigher = illumination_higher;

        return RETURN_SUCCEED;
    }

    /**
     * The default -100 is below 1, so the lower bound reads as -100 until set.
     */
    public int getAlertSendingIlluminationLower(){

        if(mAlertSendingIlluminationLower < SENSE_ILLUMINATION_MIN ||
           mAlertSendingIlluminationLower > SENSE_ILLUMINATION_MAX)
            return COMMON_UNINITIALIZE;

        return mAlertSendingIlluminationLower;
    }

    public int getAlertSendingIlluminationHigher(){

        if(mAlertSendingIlluminationHigher < SENSE_ILLUMINATION_MIN ||
                mAlertSendingIlluminationHigher > SENSE_ILLUMINATION_MAX)
            return COMMON_UNINITIALIZE;

        return mAlertSendingIlluminationHigher;
    }

    /**
     * Each siren trigger toggle from here to illumination uses the standard on/off rule: 1 or 2 is
     * stored, and anything else gets -200.
     */
    public int setSirenSoundingWhenAudioEnabled(int when_audio_enabled){

        if(when_audio_enabled != COMMON_ENABLE &&
           when_audio_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mSirenSoundingWhenAudioEnabled = when_audio_enabled;

        return RETURN_SUCCEED;
    }

    /**
     * Gives -100 unless the stored value is exactly 1 or 2.
     */
    public int getSirenSoundingWhenAudioEnabled(){

        if(mSirenSoundingWhenAudioEnabled != COMMON_DISABLE &&
                mSirenSoundingWhenAudioEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mSirenSoundingWhenAudioEnabled;
    }

    public int setSirenSoundingWhenMotionEnabled(int when_motion_enabled){

        if(when_motion_enabled != COMMON_ENABLE &&
           when_motion_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mSirenSoundingWhenMotionEnabled = when_motion_enabled;

        return RETURN_SUCCEED;
    }

    public int getSirenSoundingWhenMotionEnabled(){

        if(mSirenSoundingWhenMotionEnabled != COMMON_DISABLE &&
                mSirenSoundingWhenMotionEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mSirenSoundingWhenMotionEnabled;
    }

    public int setSirenSoundingTemperatureEnabled(int when_temperature_enabled){

        if(when_temperature_enabled != COMMON_ENABLE &&
                when_temperature_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mSirenSoundingTemperatureEnabled = when_temperature_enabled;

        return RETURN_SUCCEED;
    }

    public int getSirenSoundingTemperatureEnabled(){

        if(mSirenSoundingTemperatureEnabled != COMMON_DISABLE &&
                mSirenSoundingTemperatureEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mSirenSoundingTemperatureEnabled;
    }

    public int setSirenSoundingHumidityEnabled(int when_humidity_enabled){

        if(when_humidity_enabled != COMMON_ENABLE &&
                when_humidity_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mSirenSoundingHumidityEnabled = when_humidity_enabled;

        return RETURN_SUCCEED;
    }

    public int getSirenSoundingHumidityEnabled(){

        if(mSirenSoundingHumidityEnabled != COMMON_DISABLE &&
                mSirenSoundingHumidityEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mSirenSoundingHumidityEnabled;
    }

    public int setSirenSoundingIlluminationEnabled(int when_illumination_enabled){

        if(when_illumination_enabled != COMMON_ENABLE &&
                when_illumination_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mSirenSoundingIlluminationEnabled = when_illumination_enabled;

        return RETURN_SUCCEED;
    }

    public int getSirenSoundingIlluminationEnabled(){

        if(mSirenSoundingIlluminationEnabled != COMMON_DISABLE &&
                mSirenSoundingIlluminationEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mSirenSoundingIlluminationEnabled;
    }

    /**
     * Accepts 3 to 30 inclusive. For example, 2 returns -200, and both 3 and 30 are stored.
     */
    public int setSirenSoundingDuration(int duration){

        if(duration < SENSE_SIREN_DURATION_MIN ||
           duration > SENSE_SIREN_DURATION_MAX)
            return RETURN_ILLEGAL_PARAMETER;

        mSirenSoundingDuration = duration;

        return RETURN_SUCCEED;
    }

    /**
     * Re-checks the stored duration against 3..30, so the default reads as -100.
     */
    public int getSirenSoundingDuration(){

        if(mSirenSoundingDuration < SENSE_SIREN_DURATION_MIN ||
                mSirenSoundingDuration > SENSE_SIREN_DURATION_MAX)
            return COMMON_UNINITIALIZE;

        return mSirenSoundingDuration;
    }

    /**
     * The sleep flag uses the two-value on/off check. The wake-up toggles below are stored
     * separately and are not tied to it.
     */
    public int setCameraSleepEnabled(int sleep_enabled){

        if(sleep_enabled != COMMON_DISABLE &&
           sleep_enabled != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraSleepEnabled = sleep_enabled;

        return RETURN_SUCCEED;
    }

    public int getCameraSleepEnabled(){

        if(mCameraSleepEnabled != COMMON_DISABLE &&
                mCameraSleepEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mCameraSleepEnabled;
    }

    /**
     * Stores the motion wake-up toggle whether or not sleep is enabled; there is no dependency
     * check here.
     */
    public int setCameraSleepWakeUpByMotionEnabled(int wakeup_by_motion_enabled){

        if(wakeup_by_motion_enabled != COMMON_ENABLE &&
           wakeup_by_motion_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraSleepWakeUpByMotionEnabled = wakeup_by_motion_enabled;

        return RETURN_SUCCEED;
    }

    public int getCameraSleepWakeUpByMotionEnabled(){

        if(mCameraSleepWakeUpByMotionEnabled != COMMON_DISABLE &&
                mCameraSleepWakeUpByMotionEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mCameraSleepWakeUpByMotionEnabled;
    }

    public int setCameraSleepWakeUpByAudioEnabled(int wakeup_by_audio_enabled){

        if(wakeup_by_audio_enabled != COMMON_ENABLE &&
           wakeup_by_audio_enabled != COMMON_DISABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraSleepWakeUpByAudioEnabled = wakeup_by_audio_enabled;

        return RETURN_SUCCEED;
    }

    public int getCameraSleepWakeUpByAudioEnabled(){

        if(mCameraSleepWakeUpByAudioEnabled != COMMON_DISABLE &&
                mCameraSleepWakeUpByAudioEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mCameraSleepWakeUpByAudioEnabled;
    }

    /**
     * The microphone on/off flag is independent of the level stored by setCameraMicrophoneLevel.
     */
    public int setCameraMicrophoneEnabled(int microphone_enabled){

        if(microphone_enabled != COMMON_DISABLE &&
           microphone_enabled != COMMON_ENABLE)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraMicrophoneEnabled = microphone_enabled;

        return RETURN_SUCCEED;
    }

    public int getCameraMicrophoneEnabled(){

        if(mCameraMicrophoneEnabled != COMMON_DISABLE &&
                mCameraMicrophoneEnabled != COMMON_ENABLE)
            return COMMON_UNINITIALIZE;

        return mCameraMicrophoneEnabled;
    }

    /**
     * Any int from 1 to 5 is accepted. For example, 0 and 6 both return -200.
     */
    public int setCameraMicrophoneLevel(int microphone_level){

        if(microphone_level < CAMERA_MICROPHONE_LEVEL_1 ||
                microphone_level > CAMERA_MICROPHONE_LEVEL_5)
            return RETURN_ILLEGAL_PARAMETER;

        mCameraMicrophoneLevel = microphone_level;

        return RETURN_SUCCEED;
    }

    /**
     * Returns the level, or -100 if the field lies outside 1..5.
     */
    public int getCameraMicrophoneLevel(){

        if(mCameraMicrophoneLevel < CAMERA_MICROPHONE_LEVEL_1 ||
                mCameraMicrophoneLevel > CAMERA_MICROPHONE_LEVEL_5)
            return COMMON_UNINITIALIZE;

        return mCameraMicrophoneLevel;
    }

    /**
     * Accepts zero and any positive value, with no upper limit. For example, 0 is stored and -1
     * returns -200.
     */
    public int setTimeZoneID(int time_zone_id){

        if(time_zone_id < 0)
            return RETURN_ILLEGAL_PARAMETER;

        mTimeZoneID = time_zone_id;

        return RETURN_SUCCEED;
    }

    /**
     * A negative stored ID, such as the -100 default, reads back as -100.
     */
    public int getTimeZoneID(){

        if(mTimeZoneID < 0)
            return COMMON_UNINITIALIZE;

        return mTimeZoneID;
    }

    /**
     * Any non-null name is stored, including an empty string.
     */
    public int setTimeZoneDisplayName(String time_zone_displayname){

        if(time_zone_displayname == null)
            return RETURN_ILLEGAL_PARAMETER;

        mTimeZoneDisplayName = time_zone_displayname;

        return RETURN_SUCCEED;
    }

    public String getTimeZoneDisplayName(){

        return mTimeZoneDisplayName;
    }

    /**
     * Accepts only zero or positive values. For example, -5 returns -200 and leaves the stored
     * offset unchanged.
     */
    public int setTimeZoneUTCOffset(int time_zone_offset){

        if(time_zone_offset < 0)
            return RETURN_ILLEGAL_PARAMETER;

        mTimeZoneUTCOffset = time_zone_offset;

        return RETURN_SUCCEED;
    }

    /**
     * Reports -100 for any negative stored offset, including the default.
     */
    public int getTimeZoneUTCOffset(){

        if(mTimeZoneUTCOffset < 0)
            return COMMON_UNINITIALIZE;

        return mTimeZoneUTCOffset;
    }

    /**
     * Checks the argument first, then the stored ID. A null or empty argument returns -200 even
     * when no owner is stored. A null or empty stored ID returns RETURN_UNINITIALIZE (-100).
     * Otherwise the method compares the two strings and returns 1 or 2.
     */
    public int isCameraOwner(String userid){

        if(userid == null)
            return RETURN_ILLEGAL_PARAMETER;

        if(userid.isEmpty())
            return RETURN_ILLEGAL_PARAMETER;

        if(mUserID == null)
            return RETURN_UNINITIALIZE;

        if(mUserID.isEmpty())
            return RETURN_UNINITIALIZE;

        // String.equals is exact and case-sensitive. For example, a stored "Ab" compared with "ab"
        // gives RETURN_FALSE (2).
        if(mUserID.equals(userid))
            return RETURN_TRUE;
        else
            return RETURN_FALSE;
    }
}
