/*
 * Holds the state of one camera entry as a serializable bean. Almost every member is a plain
 * setter or getter over a field whose default is given at its declaration. Three setters do more
 * than assign: setVcaPlanArray refills a list from a JSONArray, setLullaby reads two strings from
 * a JSONObject, and setMobileAuthority maps an int onto a boolean. The bitmap field is transient,
 * so it reads back null after Java deserialization. The nested lullaby class has its own copies of
 * the two lullaby strings, and setLullaby never fills them.
 */
package com.bradetro.shared.custom;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable so a whole item can be written out and restored, and every non-transient
 * field takes part in that. Any object stored in mVcaArray or the string fields must stay
 * serializable too.
 */
public class MyBradeTroListItem implements Serializable {
    /**
     * String fields that have an initializer start non-null, so their getters return a non-null
     * value before any setter runs. mGWCid, lullaby_mode and lullaby_status have no initializer
     * and start null.
     */
    private String mUid = "";
    private String mCid = "";
    private String mCname = "";
    private String mCdescription = "";
    private String mSN = "";
    private String mMobileBrand = "";
    private String mMobileModel = "";
    private String mTutkId = "";
    private String mGwsn = "";

    /**
     * mAlive starts at 1, not 0, as do mP2PChannel and mUnlist, while the other int flags start at
     * 0. A newly built item therefore reads as alive on channel 1 until the real values are set.
     */
    private int mAlive = 1;
    private int mBatteryLevel = 0;
    private int mSdcardInfo = 0;
    private int mWifiSignal = 0;
    private int mIsP2P = 0;
    private int mP2PChannel = 1;
    private int mPTEnable = 0;
    private int mIsLocalised = 0;
    private int mSub = 0;

    private boolean mIsScheduleOn = false;
    private boolean mIsAlertOn = false;
    private boolean mSdcardInform = false;
    private boolean mPublished = false;
    private boolean mSubcribed = false;
    private boolean mShowPicture = false;
    private boolean mShowGrowthHack = false;
    private boolean mShowGrowthRingHack = false;
    private boolean mShowGrowthRing2Hack = false;
    private boolean mShowGrowthSolo2Hack = false;
    private boolean mShowGrowthSoloHack = false;
    private boolean mShowGrowthVcaHack = false;
    private boolean mShowGrowthFaceRecognition = false;
    private boolean mShowGrowthBabyHack = false;
    private boolean mShowGrowthMobileHack = false;
    private boolean mShowGrowthAudioHack = false;
    private boolean mShowGrowthBuy = false;

    private boolean mIsGrowthHack = false;

    private boolean mPlayBackAuthority = false;
    private boolean mTwoWayAudioAuthority = false;
    private boolean pFirmwareReminder = false;
    private boolean mExportAuthority = false;

    private boolean mHaveVcaPlan = false;
    private boolean mIsPowerOn = false;

    /**
     * mPlanDays, mMobileType, mMobileCameraId and mTid have no initializer, so they take Java's
     * default of 0.
     */
    private int mPlanDays;
    private float pFirmwareVersionNow = 0;
    private float pFirmwareVersionLatest = 0;

    private String mImageUrl = "";

    /**
     * Both constructors create this list, and it is never replaced afterwards, only cleared and
     * refilled. getVcaPlanArray therefore returns the same live list each time, and a caller that
     * edits it edits this item.
     */
    private ArrayList<Integer> mVcaArray;

    private String mVsHost = "";
    private String mVsToken = "";
    private String mVsId = "";

    private String mSharedEmail = "";

    /**
     * These two fields are primitive doubles behind setters and getters that take and return
     * Double. Passing null to either setter throws NullPointerException during unboxing, while the
     * getters never return null.
     */
    private double mGWVersion = 0;
    private double mGwLatest_Version = 0;
    private String mGWCid;
    private int mFaceDetect = 0;
    private boolean mIsFaceOn = false;
    private boolean mIsShare = false;
    private int mUnlist = 1;
    private int mFreeTrialUsed = 0;

    private int mMobileType;

    private boolean mMobileAuthority = false;
    private int mMobileCameraId;

    /**
     * The bitmap is transient, so it is skipped by serialization and comes back null on a restored
     * copy; only the image URL survives.
     */
    private transient Bitmap mBitmap = null;
    /**
     * These two outer fields are set only by setLullaby and read by getLullabyMode and
     * getLullabyStatus.
     */
    private String lullaby_mode;
    private String lullaby_status;
    private int mTid;

    /**
     * Sets only the four identity fields; every other field keeps its declared default.
     */
    public MyBradeTroListItem(String strUid,
                             String strCid,
                             String strCname,
                             String strImageUrl)
    {
        this.mUid             = strUid;
        this.mCid             = strCid;
        this.mCname           = strCname;
        this.mImageUrl        = strImageUrl;
        this.mVcaArray        = new ArrayList<Integer>();
    }

    /**
     * Still creates the list, so setVcaPlanArray and getVcaPlanArray work without a null check on
     * an item built this way.
     */
    public MyBradeTroListItem() {
        this.mVcaArray  = new ArrayList<Integer>();
    }

    public void setUid(String Uid) { this.mUid = Uid; }
    public void setCid(String Cid) { this.mCid = Cid; }
    public void setSN(String SN) { this.mSN = SN; }
    public void setMobileBrand(String Mobile) { this.mMobileBrand = Mobile; }
    public void setMobileModel(String Model) { this.mMobileModel = Model; }
    public void setTutkId(String TutkId) { this.mTutkId = TutkId; }

    public void setName(String Cname) {
        this.mCname = Cname;
    }
    public void setDesc(String Cdescription) {
        this.mCdescription = Cdescription;
    }
    public void setPlanDays(int days) {
        this.mPlanDays = days;
    }
    public void setAlive(int isAlive) {
        this.mAlive = isAlive;
    }
    public void setPublished(boolean published) {
        this.mPublished = published;
    }
    public void setSubcribed(boolean isSubcribed) { this.mSubcribed = isSubcribed; }
    public void setShowGrowthHack(boolean showGrowthHack) {this.mShowGrowthHack = showGrowthHack;}
    public void setIsGrowthHack(boolean isGrowthHack) {this.mIsGrowthHack = isGrowthHack;}
    public void setShowGrowthRingHack(boolean showGrowthRingHack) {this.mShowGrowthRingHack = showGrowthRingHack;}
    public void setShowGrowthRing2Hack(boolean showGrowthRing2Hack) {this.mShowGrowthRing2Hack = showGrowthRing2Hack;}
    public void setShowGrowthSolo2Hack(boolean showGrowthSolo2Hack) {this.mShowGrowthSolo2Hack = showGrowthSolo2Hack;}
    public void setShowGrowthSoloHack(boolean showGrowthSoloHack) {this.mShowGrowthSoloHack = showGrowthSoloHack;}
    public void setShowGrowthFaceRecognition(boolean showGrowthFaceRecognition) {this.mShowGrowthFaceRecognition = showGrowthFaceRecognition;}
    public void setShowGrowthBabyHack(boolean showGrowthBabyHack) {this.mShowGrowthBabyHack = showGrowthBabyHack;}
    public void setShowGrowthMobileHack(boolean showGrowthMobileHack) {this.mShowGrowthMobileHack = showGrowthMobileHack;}
    public void setShowGrowthAudioHack(boolean showGrowthAudioHack) {this.mShowGrowthAudioHack = showGrowthAudioHack;}
    public void setShowGrowthBuy(boolean showGrowthBuy) {this.mShowGrowthBuy = showGrowthBuy;}

    public void setShowGrowthVcaHack(boolean showGrowthVcaHack) {
        this.mShowGrowthVcaHack = showGrowthVcaHack;
    }
    public void setImageUrl(String imgUrl) {
        this.mImageUrl = imgUrl;
    }
    public void setShowPicture(boolean isShowPic) { this.mShowPicture = isShowPic; }
    public void setPlayBackAuthority(boolean PlayBackAuthority) { this.mPlayBackAuthority = PlayBackAuthority;}
    public void setTwoWayAudioAuthority(boolean Authority) { this.mTwoWayAudioAuthority = Authority;}
    public void setFirmwareReminder(boolean Reminder) { this.pFirmwareReminder = Reminder;}
    public void setFirmwareVersionNow(float Version) { this.pFirmwareVersionNow = Version;}
    public void setFirmwareVersionLatest(float Version) { this.pFirmwareVersionLatest = Version;}
    public void setBatteryLevel(int value) { this.mBatteryLevel = value; }
    public void setSdcardInfo(int value) { this.mSdcardInfo = value; }
    public void setSdcardInform(boolean Value) { this.mSdcardInform = Value; }
    public void setHaveVcaPlan(boolean value) { this.mHaveVcaPlan = value; }
    /**
     * Clears the list first, so a null array leaves it empty rather than holding values from an
     * earlier call.
     */
    public void setVcaPlanArray(JSONArray planArray) {

        this.mVcaArray.clear();
        if(planArray== null)
            return;

        // Copies elements in order and stops at the first one getInt cannot read as an int,
        // keeping what was already added. For example, [3, "x", 5] leaves the list as [3].
        for(int i = 0 ; i < planArray.length(); i++) {
            try {
                this.mVcaArray.add(planArray.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }
    /**
     * Unboxes its argument into the primitive field, so null throws here rather than being stored.
     */
    public void setGWVersion(Double value){mGWVersion = value;}
    public void setGWLatest_Version(Double value){mGwLatest_Version = value;}
    public void setGWCid(String value){mGWCid = value;}

    public Double getGWVersion(){return mGWVersion;}
    public Double getGwLatest_Version(){return mGwLatest_Version;}
    public String getGWCid(){return mGWCid;}
    public String getUid() { return this.mUid; }
    public String getCid() { return this.mCid; }
    public String getSN() { return this.mSN; }
    public String getMobileBrand() { return this.mMobileBrand; }
    public String getMobileModel() { return this.mMobileModel; }
    public String getTutkId() { return this.mTutkId; }
    public String getName() { return this.mCname; }
    public String getDesc() { return this.mCdescription; }
    public int getPlanDays() { return this.mPlanDays; }
    public int getAlive() { return this.mAlive; }
    public boolean getPublished() { return this.mPublished; }
    public boolean getSubcribed() { return this.mSubcribed; }
    public boolean getShowGrowthHack() { return this.mShowGrowthHack; }
    public boolean getIsGrowthHack() { return this.mIsGrowthHack; }
    public boolean getShowGrowthRingHack() { return this.mShowGrowthRingHack; }
    public boolean getShowGrowthRing2Hack() { return this.mShowGrowthRing2Hack; }
    public boolean getShowGrowthSolo2Hack() { return this.mShowGrowthSolo2Hack; }
    public boolean getShowGrowthFaceRecognition() { return this.mShowGrowthFaceRecognition; }
    public boolean getShowGrowthBabyHack() { return this.mShowGrowthBabyHack; }
    public boolean getShowGrowthMobileHack() { return this.mShowGrowthMobileHack; }
    public boolean getShowGrowthAudioHack() { return this.mShowGrowthAudioHack; }
    public boolean getShowGrowthBuy() { return this.mShowGrowthBuy; }
    public boolean getShowGrowthSoloHack() { return this.mShowGrowthSoloHack; }
    public boolean getShowGrowthVcaHack() { return this.mShowGrowthVcaHack; }
    public String getImageUrl() { return this.mImageUrl; }
    public boolean getShowPicture() { return this.mShowPicture; }
    public boolean getPlayBackAuthority() { return this.mPlayBackAuthority; }
    public boolean getTwoWayAudioAuthority() { return this.mTwoWayAudioAuthority; }
    public boolean getFirmwareReminder() { return this.pFirmwareReminder; }
    public float getFirmwareVersionNow() { return this.pFirmwareVersionNow; }
    public float getFirmwareVersionLatest() { return this.pFirmwareVersionLatest; }
    public int getBatteryLevel() { return this.mBatteryLevel; }
    public int getSdcardInfo() { return this.mSdcardInfo; }
    public boolean getSdcardInform() { return this.mSdcardInform; }
    public boolean getHaveVcaPlan() { return this.mHaveVcaPlan; }
    public ArrayList<Integer> getVcaPlanArray() { return this.mVcaArray; }
    public boolean getExportAuthority() { return this.mExportAuthority; }

    public void setExportAuthority(boolean Authority) {
        this.mExportAuthority = Authority;
    }

    public int getWifiSignal() { return this.mWifiSignal; }

    public void setWifiSignal(int value) { this.mWifiSignal = value; }

    public boolean getIsScheduleOn() {
        return this.mIsScheduleOn;
    }

    public void setIsScheduleOn(boolean value) { this.mIsScheduleOn = value; }

    public boolean getIsAlertOn() {
        return this.mIsAlertOn;
    }

    public void setIsAlertOn(boolean value) {
        this.mIsAlertOn = value;
    }

    public boolean getIsPowerOn() {return this.mIsPowerOn; }

    public void setIsPowerOn(boolean value) {
        this.mIsPowerOn = value;
    }

    /**
     * A standalone holder for the same two lullaby strings. It is a separate object from the outer
     * item, so setting values here does not change getLullabyMode or getLullabyStatus on any item.
     */
    public static class MyBradeTroListItem_Lullaby implements Serializable {
        private String lullaby_mode;
        private String lullaby_status;


        public void setLullaby_mode(String value) {
            this.lullaby_mode = value;
        }

        public void setLullaby_status(String value) {
            this.lullaby_status = value;
        }

        public String getLullaby_mode() {
            return lullaby_mode;
        }

        public String getLullaby_status() {
            return lullaby_status;
        }
    }

    public int getIsP2P() { return this.mIsP2P; }
    public void setIsP2P(int value) {
        this.mIsP2P = value;
    }

    public String getGwSn() { return this.mGwsn; }
    /**
     * Writes the same field that getGwSn reads, despite the differing method name.
     */
    public void setSetGwSn(String value) {
        this.mGwsn = value;
    }

    public void setP2PChannel(int value) {
        this.mP2PChannel = value;
    }
    public int getP2PChannel() { return this.mP2PChannel; }

    public void setVsHost(String value) { this.mVsHost = value; }
    public String getVsHost() { return this.mVsHost; }
    public void setVsToken(String value) { this.mVsToken = value; }
    public String getVsToken() { return this.mVsToken; }
    public void setVsId(String value) { this.mVsId = value; }
    public String getVsId() { return this.mVsId; }

    public int getPTEnable() { return this.mPTEnable; }
    public void setPTEnable(int value) {this.mPTEnable = value; }

    public void setIsLocalised(int value) {this.mIsLocalised = value; }
    public int getIsLocalised() { return this.mIsLocalised; }

    /**
     * A null json leaves both previous values in place. getString throws when a key is missing,
     * and the keys are read in order. If "automode" is present but "lullaby_status" is not, the
     * mode is updated while the status keeps its old value.
     */
    public void setLullaby(JSONObject json) {
        if(json!=null) {
            try {
                lullaby_mode = json.getString("automode");
                lullaby_status = json.getString("lullaby_status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getLullabyMode() {
        return lullaby_mode;
    }

    public String getLullabyStatus() {
        return lullaby_status;
    }


    public void setTid(int value) { this.mTid = value; }
    public int getTid(){return this.mTid;}
    public void setSub(int value) { this.mSub = value; }
    public int getSub(){return this.mSub;}
    public void setFaceDetect(int value) {this.mFaceDetect = value;}
    public int getFaceDetect() {return mFaceDetect;}
    public boolean getIsFaceOn() {return this.mIsFaceOn; }
    public void setIsFaceOn(boolean value) { this.mIsFaceOn = value; }
    public void setIsShare(boolean value) { this.mIsShare = value; }
    public boolean getIsShare() { return this.mIsShare; }
    public void setUnlist(int value) { this.mUnlist = value; }
    public int getUnlist() { return this.mUnlist; }
    public void setSharedEmail(String value) { this.mSharedEmail = value; }
    public String getSharedEmail() { return this.mSharedEmail; }
    public void setFreeTrialUsed(int value) { this.mFreeTrialUsed = value; }
    public int getFreeTrialUsed() { return this.mFreeTrialUsed; }

    public void setMobileCameraId(int value) { this.mMobileCameraId = value; }
    public int getMobileCameraId() { return this.mMobileCameraId; }

    /**
     * Only exactly 1 gives true. Values such as 0, 2 or -1 all give false, so this is an equality
     * test, not a nonzero test.
     */
    public void setMobileAuthority(int value) {
        if( value == 1 )
            this.mMobileAuthority = true;
        else
            this.mMobileAuthority = false;

    }
    public boolean getMobileAuthority() { return this.mMobileAuthority; }

    public void setMobileType(int value) { this.mMobileType = value; }
    public int getMobileType() { return this.mMobileType; }

    /**
     * Stores the image in the transient field, so it lives only in this in-memory instance.
     */
    public void setDewarpJpg(Bitmap value) { this.mBitmap = value; }
    public Bitmap getDewarpJpg() { return this.mBitmap; }

}
