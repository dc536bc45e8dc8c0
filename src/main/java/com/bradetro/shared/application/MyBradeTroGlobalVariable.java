/*
 * Serves as the process-wide Application object that holds state shared across the app: login
 * identity, language, screen and view sizes, camera lists, message-board data, event and record
 * lists, and many single-value flags, mostly behind plain getters and setters. Per-camera data
 * lives in parallel arrays that initProgress sizes and the indexed setters then fill. The two
 * upgrade dialogs read those arrays together with mMyUid to pick the user's cameras and open an
 * upgrade web page. checkBradeTroType and the other serial checks turn serial substrings into a
 * model enum or a yes/no feature answer. Some list setters copy into a fixed list object while
 * others append or keep the caller's reference, so the choice of setter decides whether earlier
 * items survive.
 */
package com.bradetro.shared.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.ArrayMap;
import android.util.Log;
import android.util.LruCache;

import androidx.multidex.MultiDexApplication;

import com.bradetro.R;
import com.bradetro.pad.WebViewActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.BulletinBoardData;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.custom.CameraScheduelData;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.MobileCameraItem;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.PreP2PConnectItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.four_channels.FH_BackToLiveStatusItem;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

// Allows access and storage of global variables over all classes.
public class MyBradeTroGlobalVariable extends MultiDexApplication
{
    private String       TAG              = "MyBradeTroGlobalVariable";
    private ConcurrentHashMap<String, BradeTroData> mBradeTroDataMap = new ConcurrentHashMap<String, BradeTroData>();

    /**
     * Holds whatever list setBradeTroDataList passes, by reference, and stays null until then.
     */
    private ArrayList<BradeTroData> mBradeTroDataList = null;
    private int             mDPI;
    /**
     * Stays null until setLanguage runs; isLanguageRTL calls toLowerCase on it, so calling that
     * first throws NullPointerException.
     */
    private String          mLanguage        = null;
    /**
     * Language segment of the upgrade page URLs; both dialog methods insert it right after the
     * server address, giving host + "/en/upgrade/..." until setLanguageWeb changes it.
     */
    private String          mLanguageWeb     = "en";
    /**
     * Identity the camera dialogs compare each pUid entry against; while it is null both dialogs
     * return -1 without showing anything.
     */
    private String          mMyUid           = null;
    private String          mMyEmail         = null;
    private String          mMyRegId         = null;
    private String          mMyUsrName       = null;
    private String          mMyPassword      = null;
    private String          mMyAtok          = null;
    private String          mMenuUserName    = null;
    private String          mSn              = null;
    private String          mCurrentCID;
    /**
     * mIndexes, mNames and mSelectNum are scratch state for the camera dialogs: mNames holds the
     * labels shown, mIndexes maps each label back to its position in the parallel camera arrays,
     * and mSelectNum is the chosen label. The OK listener reads them when it is tapped, not when
     * the dialog was built, so another dialog call in between replaces what it sees.
     */
    private int[]           mIndexes;
    private String[]        mNames;
    private int             mSelectNum;
    public static boolean   gSettingReboot   = false;
    public static boolean   gSettingSdFormat = false;

    private int             mMyLoginType     = 0;
    private int             mTimeOffset      = 0;

    /**
     * Static, so the value belongs to the class rather than to this Application object; setVsstkn
     * writes it, and other code can read or assign it through the class name.
     */
    public  static String   gVsstkn;
    public  static int      gIdCamJump       = 0;

    /**
     * mProgress, pUid, pCid, pCName, pSN and the three authority arrays are parallel: index i in
     * each describes the same camera. initProgress allocates all of them with one length, and the
     * indexed setters and getters assume that length.
     */
    private int[]           mProgress        = null;
    private String[]        pUid             = null;
    private String[]        pCid             = null;
    private String[]        pCName           = null;
    private String[]        pSN              = null;
    private boolean[]       mPlayBackAuthority;
    private boolean[]       mTwoWayAudioAuthority;
    /**
     * A single flag rather than one per camera, so initProgress leaves it untouched.
     */
    private boolean         mTwoWayAudioAuthority_fh = false;
    private boolean[]       mExportAuthority;

    /**
     * Created once and never reassigned here; callers fill and read the returned map directly, so
     * its entries persist for the life of the process.
     */
    private Map<String, Boolean> mMapIsTemperatureUnitCelsius = new HashMap<String, Boolean>();



    private boolean         mDoorbellaccept  = false;
    private long            mDoorbellTime    = 0;

    /**
     * These three lists are created once and never reassigned; their setters clear and refill the
     * same object, so references handed out by the getters stay current.
     */
    private ArrayList<MyBradeTroListItem> mBradeTroList = new ArrayList<MyBradeTroListItem>();
    private ArrayList<MyBradeTroListItem> mNowOnAirList = new ArrayList<MyBradeTroListItem>();
    private ArrayList<MyBradeTroListItem> mMyBradeTroList_Show = new ArrayList<MyBradeTroListItem>();

    private boolean         mNowOnAirSubscribed = false;

    private int             cameraActivated  = 0;
    private int             initwidth        = 0;
    private int             initheight       = 0;
    private int             mViewidth        = 0;
    private int             mViewheight      = 0;
    /**
     * Starts at 1 while the other view geometry fields start at 0.
     */
    private float           scaler           = 1;
    private float           tagx,tagy;
    private float           initagx,initagy;

    // for fh
    private int             mStartTo         = 0;
    private int             mFromFH          = 0;
    /**
     * Null until init_fh_item creates one; get_fh_item returns this reference as it is.
     */
    private FH_BackToLiveStatusItem fh_backToLiveStatusItem;

    private boolean         mIsAlreadyAutoOpen   = false;

    private boolean         mNeedToShowMessage   = false;

    private int             mLiveRtmpViewWidth   = 0;
    private int             mLiveRtmpViewHeight  = 0;

    private int             mScreenWidth         = 0;
    private int             mScreenHeight        = 0;

	/**
	 * Null until the first setImgCache or getImgCache call, which creates it with the same sizing
	 * either way.
	 */
	private LruCache<String, Bitmap> mCacheImg;

    /**
     * Unlike the camera lists, these message holders are replaced wholesale: setMessageGroups,
     * setMessageRecords and setMessage_jsonArray store the caller's object, and the reset methods
     * swap in new empty ones, so a reference taken earlier stops matching the field afterwards.
     */
    private ArrayList<BulletinBoardData> mMessageGroups = new ArrayList<BulletinBoardData>();
    private List<ArrayList<BulletinBoardData>> mMessageRecords = new ArrayList<ArrayList<BulletinBoardData>>();
    private JSONArray       message_jsonArray = new JSONArray();
    /**
     * Grows through setMessageMap; put replaces the value for an existing key, and nothing in this
     * class removes entries.
     */
    private ArrayMap<String, BulletinBoardData> gMessageMap = new ArrayMap<String, BulletinBoardData>();

    /**
     * Camera firmware values are floats while the gateway values are doubles; each current and
     * latest pair is set and read independently, with no comparison done in this class.
     */
    private float           mSelectedCamFw;
    private float           mSelectedCamFwLatest;
    private double          mSelectedCamGwFw;
    private double          mSelectedCamGwFwLatest;
    private boolean         mIsMD5Same           = false;

    private String          mTokenId;
    private int             mUnReaded = 0;
    private String          mPadUnReadNum;
    private JSONArray       moments_str;

    // Whether the user has denied opening the camera.
    private boolean         mCameraDenied = false;

    private ArrayList<String> mDiariesReaded = new ArrayList<String>();

    private boolean         mAddOrDropCamera = false;
    private boolean         mChangePlan = false;
    private boolean         mChangeSetting_list_page = false;
    private boolean         mChangeSetting_setting_page = false;

    private long            mMyBradeTroListLoagingTime = 0;
    private long            mMyBradeTroListJpgLoagingTime = 0;
    /**
     * Accumulates across setEventLoadList calls and is emptied only by clearEventRecordLoadList.
     */
    private ArrayList<EventListItem> mEventLoadList = new ArrayList<EventListItem>();
    private ArrayList<RecordListItem> mRecordLoadList = new ArrayList<RecordListItem>();

    private long            mMyBradeTroListGlideKeyTime = 0;

    // for pre p2p connect devices
    private boolean                         gIsPreP2PConnectDevice = false;
    private int                             gPreP2PConnectDeviceId = 0;
    private int                             gPreP2PConnectDeviceCount = 0;
    /**
     * Filled by copy through setPreP2PConnectDeviceList; the count and id fields beside it are set
     * separately and are not derived from its size.
     */
    private ArrayList<PreP2PConnectItem>    mPreP2PConnectDeviceList = new ArrayList<>();

    // for back from background
    private boolean                         mLiveReturnFromBackground = false;

    private boolean                         gIsEventIndex = false;
    private boolean                         gIsScheme = false;

    private String                          mSchemeSn, mSchemeUid, mSchemeCid;
    /**
     * Grows with each setEventPageList call until clearEventPageList empties it.
     */
    private ArrayList<EventListItem>        mEventPageList = new ArrayList<EventListItem>();

    // for live page
    private boolean                         gLeavingWarning = false;
    private boolean                         gMotionMaskLeavingWarning = false;

    // for alexa
    // -1. uninit, 1. been linked, 0. don't link
    private int                             mLinkAlexaStatus = -1;

    private boolean                         gLiveShowPublic = false;
    private int                             mMakePublicFrom = 1;    //1. Live, 2. Timeline

    private String                          mAppVersion = "";

    // for iPad mobile camera
    private boolean                         mUpdateMobileInfo = false;
    /**
     * setMobileCameraList appends here; only clearMobileCameraList empties it.
     */
    private ArrayList<MyBradeTroListItem>    mobile_camera_list = new ArrayList<MyBradeTroListItem>();
    /**
     * Starts as a MobileCameraItem built with no arguments and is replaced, not edited, by
     * setReggMobileItem.
     */
    private MobileCameraItem                mReggMobile = new MobileCameraItem();
    private boolean                         mIsRegg = false;
    private boolean                         mAutoUpload = false;

    // for info
    private String                          vmdMaskConfigFromPage;
    private String                          vmdMaskRegionsFromPage;
    private boolean                         checkVmdMaskConfig;
    private int                             mPlanDays;
    private int                             mSdcard;

    private CameraScheduelData              cameraScheduelData;
    private CameraConfigData                cameraConfigData;

    /**
     * Static, so it belongs to the class and keeps references to every added activity until
     * closeActivity clears it.
     */
    private static ArrayList<Activity>      activity_list = new ArrayList<Activity>();

    /**
     * Kept free of duplicate serials by addSdCardFormatingSn.
     */
    private ArrayList<String>               mListSdCardFormat = new ArrayList<String>();


    /**
     * False until setIsPad runs. The upgrade dialogs do not read it; they pick the web page
     * activity from the has_two_panes resource instead.
     */
    private boolean                         gIsPad;

    private String                          dzPoints, dzRegion;
    private boolean                         checkDzConfig;


    @Override
    public void onCreate() {
        // Only logs; every field keeps its declared initial value, and those without one stay
        // null, zero or false until a setter runs. Android creates the Application object once per
        // process, so this state lasts until the process ends.
        super.onCreate();
        DBLog.d( TAG, "MyBradeTroGlobalVariable onCreate" );
    }

    // ---------------------------- Is_Pad ------------------------------------------------
    public void setIsPad(boolean ifPad) {
        gIsPad = ifPad;
    }
    public boolean getIsPad(){return gIsPad;}
    //---------------------------- Is_Pad ------------------------------------------------------------------------------------------

    // for my bradetro list
    public void setBradeTroList(ArrayList<MyBradeTroListItem> listItems){
        // Copies into the same list object, so lists already taken from getBradeTroList see the new
        // items. Passing that same list here empties it, because clear runs before addAll.
        mBradeTroList.clear();
        mBradeTroList.addAll(listItems);
    }
    // for my bradetro list
    public ArrayList<MyBradeTroListItem> getBradeTroList(){
        // Returns the live list, so changes a caller makes to it change the shared state too.
        return mBradeTroList;
    }
    // for my bradetro list
    public void removeBradeTroListItem(int mIndex){
        // Removes by index, not by item; later items shift down by one, and an index outside
        // 0..size-1 throws IndexOutOfBoundsException.
        mBradeTroList.remove(mIndex);
    }

    // for my bradetro list
    public void setMyBradeTroList_Show(ArrayList<MyBradeTroListItem> listItems){
        // Copies into the same list object as setBradeTroList does, with the same effect when
        // passed the list from the getter.
        mMyBradeTroList_Show.clear();
        mMyBradeTroList_Show.addAll(listItems);
    }
    // for my bradetro list
    public ArrayList<MyBradeTroListItem> getMyBradeTroList_Show(){
        // Returns the live list, as getBradeTroList does.
        return mMyBradeTroList_Show;
    }


    // Camera model types, resolved from the serial number.
    public static enum BRADETRO_TYPE {
        NONE(0),
        BRADETRO_HD(1),
        BRADETRO_HD_PRO(2),
        BRADETRO_EVA(3),
        BRADETRO_SENSE(4),
        BRADETRO_SENSE_PRO(5),
        BRADETRO_RING(6),
        BRADETRO_RING_PRO(7),
        BRADETRO_SOLO(8),
        BRADETRO_FHD(9),
        BRADETRO_FHD_PRO(10),
        BRADETRO_PANO(11),
        BRADETRO_SOLO_2(12),
        BRADETRO_BULLET(13),
        BRADETRO_SOLO_PRO(14),
        BRADETRO_RING_2(15),
        BRADETRO_EVA_2(16),
        BRADETRO_FHD_2(17),
        BRADETRO_BULLET_BC1(18),
        BRADETRO_BULLET_BCW1(19),
        BRADETRO_DOME_TC1(20),
        BRADETRO_BABYCAM(21),
        BRADETRO_PANO2(22),
        BRADETRO_BULLET_BC1_P(23),
        BRADETRO_DOME_TC1_P(24),
        BRADETRO_PT_1(25),
        BRADETRO_MD_1(26),
        BRADETRO_MIBO(27),
        BRADETRO_EVAPRO(28),
        BRADETRO_MOBILE(29),
        BRADETRO_HELLO(30),
        BRADETRO_MBC1(31),
        BRADETRO_PANO3(32),
        BRADETRO_SOLO_3(33),
        BRADETRO_BULLET_BCW1_P(34),
        BRADETRO_SOLO_ECO(35),
        BRADETRO_BABYCAM_PRO(36);

        /**
         * Holds the number given in the constant list. Each number currently equals the constant's
         * position, but because it is stored separately, inserting a constant in the middle would
         * not renumber the others.
         */
        private int value;

        private BRADETRO_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Matching is by substring on the upper-cased serial, so the code may sit anywhere in it and
     * case does not matter. For example, "xxswb004yy" gives BRADETRO_FHD. A null or empty serial,
     * or one holding no listed code, gives NONE.
     */
    public static BRADETRO_TYPE checkBradeTroType(String mSn){
        // Checked first because toUpperCase on null would throw; an empty string could not contain
        // any code anyway.
        if (null == mSn || mSn.isEmpty()) {
            return BRADETRO_TYPE.NONE;
        }

        // The first branch that matches wins, so the order only matters for a serial that holds
        // more than one code. Several codes share one type: SWC001 and SWC003 both give
        // BRADETRO_RING_PRO, YCB004 gives BRADETRO_FHD like SWB004, and I4K002 gives BRADETRO_SOLO_2
        // like SWK002.
        if (mSn.toUpperCase().contains("SWA000"))
            return BRADETRO_TYPE.BRADETRO_HD;
        else if(mSn.toUpperCase().contains("SWA002"))
            return BRADETRO_TYPE.BRADETRO_HD_PRO;
        else if(mSn.toUpperCase().contains("SWA010"))
            return BRADETRO_TYPE.BRADETRO_EVA;
        else if( mSn.toUpperCase().contains("SWB010") ||
                 mSn.toUpperCase().contains("SWB011") ||
                 mSn.toUpperCase().contains("SWB013") )
            return BRADETRO_TYPE.BRADETRO_EVA_2;
        else if(mSn.toUpperCase().contains("SWB000"))
            return BRADETRO_TYPE.BRADETRO_SENSE;
        else if(mSn.toUpperCase().contains("SWB002"))
            return BRADETRO_TYPE.BRADETRO_SENSE_PRO;
        else if(mSn.toUpperCase().contains("SWC001"))
            return BRADETRO_TYPE.BRADETRO_RING_PRO;
        else if(mSn.toUpperCase().contains("SWC002"))
            return BRADETRO_TYPE.BRADETRO_RING;
        else if(mSn.toUpperCase().contains("SWC003"))
            return BRADETRO_TYPE.BRADETRO_RING_PRO;
        else if(mSn.toUpperCase().contains("SWE002"))
            return BRADETRO_TYPE.BRADETRO_SOLO;
        else if(mSn.toUpperCase().contains("SWB004"))
            return BRADETRO_TYPE.BRADETRO_FHD;
        else if(mSn.toUpperCase().contains("SWB005"))
            return BRADETRO_TYPE.BRADETRO_FHD_PRO;
        else if(mSn.toUpperCase().contains("YCB004"))
            return BRADETRO_TYPE.BRADETRO_FHD;
        else if(mSn.toUpperCase().contains("SWC004"))
            return BRADETRO_TYPE.BRADETRO_PANO;
        else if(mSn.toUpperCase().contains("YCB005"))
            return BRADETRO_TYPE.BRADETRO_FHD_PRO;
        else if(mSn.toUpperCase().contains("SWK002"))
            return BRADETRO_TYPE.BRADETRO_SOLO_2;
        else if(mSn.toUpperCase().contains("SWH002"))
            return BRADETRO_TYPE.BRADETRO_SOLO_3;
        else if(mSn.toUpperCase().contains("SWH003"))
            return BRADETRO_TYPE.BRADETRO_SOLO_ECO;
        else if(mSn.toUpperCase().contains("SWK001"))
            return BRADETRO_TYPE.BRADETRO_RING_2;
        else if(mSn.toUpperCase().contains("PBA001"))
            return BRADETRO_TYPE.BRADETRO_BULLET;
        else if( mSn.toUpperCase().contains("SWC005") ||
                 mSn.toUpperCase().contains("SWV005"))
            return BRADETRO_TYPE.BRADETRO_SOLO_PRO;
        else if( mSn.toUpperCase().contains("I4K002") )
            return BRADETRO_TYPE.BRADETRO_SOLO_2;
        else if( mSn.toUpperCase().contains("I4K001") )
            return BRADETRO_TYPE.BRADETRO_RING_2;
        else if( mSn.toUpperCase().contains("SWB006") ||
                 mSn.toUpperCase().contains("SWB007")   )
            return BRADETRO_TYPE.BRADETRO_FHD_2;
        else if( mSn.toUpperCase().contains("SWM021") ||
                 mSn.toUpperCase().contains("SWM025")   )
            return BRADETRO_TYPE.BRADETRO_BULLET_BC1;
        else if( mSn.toUpperCase().contains("SWM022") ||
                 mSn.toUpperCase().contains("SWM026")   )
            return BRADETRO_TYPE.BRADETRO_BULLET_BCW1;
        else if( mSn.toUpperCase().contains("SWM000") ||
                 mSn.toUpperCase().contains("SWM006")   )
            return BRADETRO_TYPE.BRADETRO_DOME_TC1;
        else if( mSn.toUpperCase().contains("SWB012") ||
                 mSn.toUpperCase().contains("SWB014")   )
            return BRADETRO_TYPE.BRADETRO_BABYCAM;
        else if( mSn.toUpperCase().contains("SWP201") ) {
            return BRADETRO_TYPE.BRADETRO_BABYCAM_PRO;
        }
        else if(mSn.toUpperCase().contains("SWL004"))
            return BRADETRO_TYPE.BRADETRO_PANO2;
        else if( mSn.toUpperCase().contains("SWM023") ||
                 mSn.toUpperCase().contains("SWM027")   )
            return BRADETRO_TYPE.BRADETRO_BULLET_BC1_P;
        else if( mSn.toUpperCase().contains("SWM028"))
            return BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P;
        else if( mSn.toUpperCase().contains("SWM004") ||
                 mSn.toUpperCase().contains("SWM008")   )
            return BRADETRO_TYPE.BRADETRO_DOME_TC1_P;
        else if( mSn.toUpperCase().contains("SWX031") ||
                 mSn.toUpperCase().contains("SWX032")   )
            return BRADETRO_TYPE.BRADETRO_PT_1;
        else if( mSn.toUpperCase().contains("SWX002")   )
            return BRADETRO_TYPE.BRADETRO_MD_1;
        else if( mSn.toUpperCase().contains("SWP010") ||
                mSn.toUpperCase().contains("SWP013")    )
            return BRADETRO_TYPE.BRADETRO_MIBO;
        else if( mSn.toUpperCase().contains("SWP011") ||
                mSn.toUpperCase().contains("SWP012")    )
            return BRADETRO_TYPE.BRADETRO_EVAPRO;
        else if( mSn.toUpperCase().contains("SWU100")   )
            return BRADETRO_TYPE.BRADETRO_MOBILE;
        else if( mSn.toUpperCase().contains("SWM001")   )
            return BRADETRO_TYPE.BRADETRO_HELLO;
        else if( mSn.toUpperCase().contains("SWP021")   )
            return BRADETRO_TYPE.BRADETRO_MBC1;
        else if( mSn.toUpperCase().contains("SWM007")   )
            return BRADETRO_TYPE.BRADETRO_PANO3;
        else
            return BRADETRO_TYPE.NONE;
    }

    // Models with SD card support

    public boolean isSdModel(String mSn){
        // The answer is decided per serial code, not per BRADETRO_TYPE, so codes sharing one type
        // can fall on different sides. For example, SWX031 is listed but SWX032 is not. This list
        // is kept by hand apart from checkBradeTroType. A null mSn throws NullPointerException,
        // unlike in checkBradeTroType.
        if( mSn.toUpperCase().contains("SWE002")   ||
            mSn.toUpperCase().contains("I4K002")   ||
            mSn.toUpperCase().contains("SWK002")   ||
            mSn.toUpperCase().contains("SWH002")   ||
            mSn.toUpperCase().contains("SWH003")   ||
            mSn.toUpperCase().contains("SWC005")   ||
            mSn.toUpperCase().contains("SWV005")   ||
            mSn.toUpperCase().contains("SWC002")   ||
            mSn.toUpperCase().contains("SWC001")   ||
            mSn.toUpperCase().contains("SWC003")   ||
            mSn.toUpperCase().contains("I4K001")   ||
            mSn.toUpperCase().contains("SWK001")   ||
            mSn.toUpperCase().contains("SWB013")   ||
            mSn.toUpperCase().contains("SWB014")   ||
            mSn.toUpperCase().contains("SWP012")   ||
            mSn.toUpperCase().contains("SWP013")   ||
            mSn.toUpperCase().contains("SWM021")   ||
            mSn.toUpperCase().contains("SWM025")   ||
            mSn.toUpperCase().contains("SWM022")   ||
            mSn.toUpperCase().contains("SWM026")   ||
            mSn.toUpperCase().contains("SWM023")   ||
            mSn.toUpperCase().contains("SWM027")   ||
            mSn.toUpperCase().contains("SWM028")   ||
            mSn.toUpperCase().contains("SWM000")   ||
            mSn.toUpperCase().contains("SWM006")   ||
            mSn.toUpperCase().contains("SWM004")   ||
            mSn.toUpperCase().contains("SWM008")   ||
            mSn.toUpperCase().contains("SWX031")   ||
            mSn.toUpperCase().contains("SWX002")   ||
            mSn.toUpperCase().contains("SWP021")    ) {
            // Any one listed code in the upper-cased serial is enough; for example "abcswk002"
            // becomes ABCSWK002 and gives true.
            return true;
        }
        else{
            return false;
        }
    }


    // Get playback authority
    public boolean[] getPlayBackAuthority() { return mPlayBackAuthority; }
    // Get two-way audio authority
    public boolean[] getTwoWayAudioAuthority() { return mTwoWayAudioAuthority; }

    /**
     * Get and set temperature format is Celsius or not.
     *
     * @return            Map thermal data.
     */
    public Map<String, Boolean> getMapIsTemperatureUnitCelsius() { return mMapIsTemperatureUnitCelsius; }

    public void setViewHeight(int height) {
        mViewheight = height;
    }
    public int getViewHeight() {
        return mViewheight;
    }
    public void setViewWidth(int width) {
        mViewidth = width;
    }
    public int getViewWidth() {
        return mViewidth;
    }
    /**
     * These four setters write into arrays made by initProgress; calling one before it throws
     * NullPointerException, and a pos outside 0..n-1 throws ArrayIndexOutOfBoundsException.
     */
    public void setpUid(String uid, int pos){
        pUid[pos] = uid;
    }
    public void setpCid(String cid, int pos){
        pCid[pos] = cid;
    }
    public void setpCName(String cName, int pos){
        pCName[pos] = cName;
    }
    public void setpSN(String sn, int pos){
        pSN[pos] = sn;
    }
    /**
     * Opens the upgrade web page for one of the user's cameras. Cameras count as the user's when
     * their pUid entry equals mMyUid. None returns -1, one opens the page straight away, and
     * several show a single-choice dialog whose OK button opens the page for the chosen camera.
     * Unlike showSelectCameraDialogNew, it does not filter by model and adds no plan to the URL.
     */
    public int showSelectCameraDialog(final Context context) {
        Log.d(TAG, "JACK showSelectCameraDialog:");
        // pSN is not needed here because this method does not look at camera models.
        if (pUid == null || pCid == null || pCName == null || mMyUid == null)
            return -1;

        int count = 0;
        String cid = "";
        // First pass only counts matches and keeps the cid of the last match, which is used when
        // exactly one matches.
        for (int i = 0; i < pUid.length; i++) {
            if (mMyUid.equals(pUid[i])) {
                count++;
                cid = pCid[i];
            }
        }
        if (count == 0)
            return -1;
        else if (count > 1) {
            // Second pass records each match's label and array position. For example, with pUid
            // {A, B, A} and mMyUid A, count is 2, mNames becomes {pCName[0], pCName[2]} and
            // mIndexes {0, 2}, so picking the second label opens the page for pCid[2].
            mNames = new String[count];
            mIndexes = new int[count];
            count = 0;
            for (int i = 0; i < pUid.length; i++) {
                if (mMyUid.equals(pUid[i])) {
                    mNames[count] = pCName[i];
                    mIndexes[count] = i;
                    count++;
                }
            }
            // Match the preselected first item
            mSelectNum = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.GrowthHack_Upgrade_SelectCamera));
            // which is a position in mNames, not in the camera arrays; mIndexes converts it when
            // OK is tapped.
            builder.setSingleChoiceItems(mNames, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mSelectNum = which;
                }
            });
            builder.setPositiveButton(context.getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DBLog.d(TAG, "mSelectNum = " + mSelectNum);
                    if (mSelectNum >= 0) {
                        Intent intentUpgrade;
                        DBLog.d(TAG, "Turn to upgrade webpage");
                        // getResources here is the Application's, not the passed context's, so the
                        // pad or phone WebViewActivity is chosen from the app-wide has_two_panes
                        // value.
                        if (getResources().getBoolean(R.bool.has_two_panes)) {
                            intentUpgrade = new Intent(context, WebViewActivity.class);

                            String mWebDispUrl="";
                            // With mLanguageWeb "en", user U and camera C this gives host +
                            // "/en/upgrade/mobile_upgrade_index/U/C?pfid=0"; the pieces are joined
                            // as they are, with no URL encoding.
                            mWebDispUrl = getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/" + mMyUid + "/" + pCid[mIndexes[mSelectNum]] + "?pfid=0";
                            intentUpgrade.putExtra("url", mWebDispUrl);

                        } else {
                            intentUpgrade = new Intent(context, com.bradetro.phone.WebViewActivity.class);

                            String mWebDispUrl="";
                            mWebDispUrl = getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/" + mMyUid + "/" + pCid[mIndexes[mSelectNum]] + "?pfid=0";
                            intentUpgrade.putExtra("url", mWebDispUrl);
                        }
                        // Both activities get the same two extras: url, and subscribe set to true.
                        intentUpgrade.putExtra("subscribe", true);
                        context.startActivity(intentUpgrade);
                    }
                }
            });
            builder.show();
            // 0 means the dialog was shown, not that the user confirmed; closing it without OK
            // starts nothing.
            return 0;
        }
        else {
            // Exactly one match: the page opens at once with the cid saved in the first pass, and
            // no dialog is shown.
            Intent intentUpgrade;
            if (getResources().getBoolean(R.bool.has_two_panes)) {
                intentUpgrade = new Intent(context, WebViewActivity.class);
                String mWebDispUrl="";
                mWebDispUrl = getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/" + mMyUid + "/" + cid + "?pfid=0";
                intentUpgrade.putExtra("url", mWebDispUrl);
            }
            else {
                intentUpgrade = new Intent(context, com.bradetro.phone.WebViewActivity.class);
                String mWebDispUrl="";
                mWebDispUrl = getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/" + mMyUid + "/" + cid + "?pfid=0";
                intentUpgrade.putExtra("url", mWebDispUrl);
            }
            intentUpgrade.putExtra("subscribe", true);
            context.startActivity(intentUpgrade);
            return 0;
        }
    }

    /**
     * Opens the upgrade web page for a camera of the user that fits the given page,
     * asking which camera to use if several fit.
     *
     * @param   context Context used for the dialog and to start the web page.
     * @param   page    The plan page, such as "NVRPlanSolo2Only".
     * @param   plan    Plan id appended to the url as alert_pid.
     * @return          0 if the page or the selection dialog was shown, -1 otherwise.
     */
    public int showSelectCameraDialogNew(final Context context, String page, final String plan) {
        // The flow is the same as in showSelectCameraDialog, but only the user's cameras whose
        // model fits the page are counted. The model comes from checkBradeTroType on pSN.
        Log.d(TAG, "JACK showSelectCameraDialogNew page:"+page);
        // Same guard as showSelectCameraDialog. A page that matches no case below also ends at -1,
        // since count stays 0.
        if (pUid == null || pCid == null || pCName == null || mMyUid == null)
            return -1;

        int count = 0;
        String cid = "";
        // A switch on a String compares with equals, so page must match a case exactly, including
        // letter case; a null page throws NullPointerException here.
        switch(page){
            case "NVRPlanMonitorFragment":
                for (int i = 0; i < pUid.length; i++) {
                    // pSN is not in the null check above, but initProgress allocates it together
                    // with pUid. A null or empty entry gives BRADETRO_TYPE.NONE, which the
                    // NVRPlanMonitorFragment case counts as eligible.
                    BRADETRO_TYPE type = checkBradeTroType(pSN[i]);
                    if (mMyUid.equals(pUid[i])) {
                        // All models except doorbells and Solo models
                        if( type != BRADETRO_TYPE.BRADETRO_RING &&
                            type != BRADETRO_TYPE.BRADETRO_RING_PRO &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO_PRO &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO_ECO &&
                            type != BRADETRO_TYPE.BRADETRO_RING_2 ) {

                            count++;
                            cid = pCid[i];
                        }
                    }
                }
                break;
            // The three doorbell pages differ only in which ring types they take: this one takes
            // RING, RING_PRO and RING_2, NVRPlanDoorbellOnly drops RING_2, and
            // NVRPlanDoorbell2Only keeps only RING_2.
            case "NVRPlanDoorbellFragment":
                for (int i = 0; i < pUid.length; i++) {
                    BRADETRO_TYPE type = checkBradeTroType(pSN[i]);
                    if (mMyUid.equals(pUid[i])) {
                        //Doorbell2, Doorbell show this page
                        if( type == BRADETRO_TYPE.BRADETRO_RING ||
                            type == BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            type == BRADETRO_TYPE.BRADETRO_RING_2 ) {

                            count++;
                            cid = pCid[i];
                        }
                    }
                }
                break;
            case "NVRPlanDoorbellOnly":
                for (int i = 0; i < pUid.length; i++) {
                    BRADETRO_TYPE type = checkBradeTroType(pSN[i]);
                    if (mMyUid.equals(pUid[i])) {
                        //Doorbell, Doorbell Pro show this page
                        if( type == BRADETRO_TYPE.BRADETRO_RING ||
                            type == BRADETRO_TYPE.BRADETRO_RING_PRO) {
                            count++;
                            cid = pCid[i];
                        }
                    }
                }
                break;
            case "NVRPlanDoorbell2Only":
                for (int i = 0; i < pUid.length; i++) {
                    BRADETRO_TYPE type = checkBradeTroType(pSN[i]);
                    if (mMyUid.equals(pUid[i])) {
                        //Doorbell2 show this page
                        if( type == BRADETRO_TYPE.BRADETRO_RING_2
                        ) {
                            count++;
                            cid = pCid[i];
                        }
                    }
                }
                break;
            // This page takes all five Solo types, NVRPlanWireFreeOnly takes only BRADETRO_SOLO,
            // and NVRPlanSolo2Only takes the other four. For a user with one SWE002 and one SWK002
            // camera, this page counts 2 and shows the dialog, WireFreeOnly counts 1 and opens the
            // SWE002 camera's page directly, and Solo2Only counts 1 and opens the SWK002 camera's
            // page.
            case "NVRPlanWireFreeFragment":
                for (int i = 0; i < pUid.length; i++) {
                    BRADETRO_TYPE type = checkBradeTroType(pSN[i]);
                    if (mMyUid.equals(pUid[i])) {
                        //Solo models show this page
                        if( type == BRADETRO_TYPE.BRADETRO_SOLO ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_ECO   ) {
                            count++;
                            cid = pCid[i];
                        }
                    }
                }
                break;
            case "NVRPlanWireFreeOnly":
                for (int i = 0; i < pUid.length; i++) {
                    BRADETRO_TYPE type = checkBradeTroType(pSN[i]);
                    if (mMyUid.equals(pUid[i])) {
                        // only Wire Free can show to this page
                        if( type == BRADETRO_TYPE.BRADETRO_SOLO ) {
                            count++;
                            cid = pCid[i];
                        }
                    }
                }
                break;
            case "NVRPlanSolo2Only":
                for (int i = 0; i < pUid.length; i++) {
                    BRADETRO_TYPE type = checkBradeTroType(pSN[i]);
                    if (mMyUid.equals(pUid[i])) {
                        //Solo 2, Solo 3, Solo ECO, Solo PRO show this page
                        if( type == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_ECO   ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_PRO    ) {
                            count++;
                            cid = pCid[i];
                        }
                    }
                }
                break;
        }

        // The second pass below must apply the same per-page filter as the first, because count
        // sized mNames and mIndexes: a looser filter would write past their end and a stricter one
        // would leave null labels.
        if (count == 0)
            return -1;
        else if (count > 1) {
            mNames = new String[count];
            mIndexes = new int[count];
            count = 0;
            for (int i = 0; i < pUid.length; i++) {
                // Here the type is worked out for every entry before the uid test, so
                // checkBradeTroType also runs on other users' serials; the matches are the same as
                // in the first pass.
                BRADETRO_TYPE type = checkBradeTroType(pSN[i]);

                switch(page){
                    case "NVRPlanMonitorFragment":
                        // All models except doorbells and Solo models
                        if( type != BRADETRO_TYPE.BRADETRO_RING &&
                            type != BRADETRO_TYPE.BRADETRO_RING_PRO &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO_PRO &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                            type != BRADETRO_TYPE.BRADETRO_SOLO_ECO &&
                            type != BRADETRO_TYPE.BRADETRO_RING_2 &&
                            mMyUid.equals(pUid[i])                 ) {

                            mNames[count] = pCName[i];
                            mIndexes[count] = i;
                            count++;
                        }
                        break;
                    case "NVRPlanDoorbellFragment":
                        //Doorbell2, Doorbell show this page
                        if( (type == BRADETRO_TYPE.BRADETRO_RING ||
                            type == BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            type == BRADETRO_TYPE.BRADETRO_RING_2) &&
                            mMyUid.equals(pUid[i])                 ) {

                            mNames[count] = pCName[i];
                            mIndexes[count] = i;
                            count++;
                        }
                        break;
                    case "NVRPlanDoorbellOnly":
                        //Doorbell, Doorbell Pro show this page
                        if( (type == BRADETRO_TYPE.BRADETRO_RING ||
                            type == BRADETRO_TYPE.BRADETRO_RING_PRO) &&
                            mMyUid.equals(pUid[i])                 ) {

                            mNames[count] = pCName[i];
                            mIndexes[count] = i;
                            count++;
                        }
                        break;
                    case "NVRPlanDoorbell2Only":
                        //Doorbell2 show this page
                        if( type == BRADETRO_TYPE.BRADETRO_RING_2 &&
                            mMyUid.equals(pUid[i])                 ) {

                            mNames[count] = pCName[i];
                            mIndexes[count] = i;
                            count++;
                        }
                        break;
                    case "NVRPlanWireFreeFragment":
                        //Solo models show this page
                        if( (type == BRADETRO_TYPE.BRADETRO_SOLO ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_ECO) &&
                            mMyUid.equals(pUid[i])                  ) {

                            mNames[count] = pCName[i];
                            mIndexes[count] = i;
                            count++;
                        }
                        break;
                    case "NVRPlanWireFreeOnly":
                        // only Wire Free can show to this page
                        if( type == BRADETRO_TYPE.BRADETRO_SOLO &&
                            mMyUid.equals(pUid[i])                  ) {

                            mNames[count] = pCName[i];
                            mIndexes[count] = i;
                            count++;
                        }
                        break;
                    case "NVRPlanSolo2Only":
                        //Solo 2, Solo 3, Solo ECO, Solo PRO show this page
                        if( (type == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_ECO   ||
                            type == BRADETRO_TYPE.BRADETRO_SOLO_PRO) &&
                            mMyUid.equals(pUid[i])                  ) {

                            mNames[count] = pCName[i];
                            mIndexes[count] = i;
                            count++;
                        }
                        break;
                }
            }
            // Match the preselected first item
            mSelectNum = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.GrowthHack_Upgrade_SelectCamera));
            builder.setSingleChoiceItems(mNames, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mSelectNum = which;
                }
            });
            builder.setPositiveButton(context.getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DBLog.d(TAG, "mSelectNum = " + mSelectNum);
                    if (mSelectNum >= 0) {
                        Intent intentUpgrade;
                        DBLog.d(TAG, "Turn to upgrade webpage");
                        if (getResources().getBoolean(R.bool.has_two_panes)) {
                            intentUpgrade = new Intent(context, WebViewActivity.class);

                            String mWebDispUrl="";
                            // Same URL as in showSelectCameraDialog plus &alert_pid= and plan as
                            // given; with plan "P1" the query is ?pfid=0&alert_pid=P1, and a null
                            // plan adds the text "null".
                            mWebDispUrl = getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/" + mMyUid + "/" + pCid[mIndexes[mSelectNum]] + "?pfid=0&alert_pid=" + plan;
                            intentUpgrade.putExtra("url", mWebDispUrl);

                        } else {
                            intentUpgrade = new Intent(context, com.bradetro.phone.WebViewActivity.class);

                            String mWebDispUrl="";
                            mWebDispUrl = getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/" + mMyUid + "/" + pCid[mIndexes[mSelectNum]] + "?pfid=0&alert_pid=" + plan;
                            intentUpgrade.putExtra("url", mWebDispUrl);
                        }
                        intentUpgrade.putExtra("subscribe", true);
                        context.startActivity(intentUpgrade);
                    }
                }
            });
            builder.show();
            // Returns 0 once the dialog is shown, before any choice is made.
            return 0;
        }
        else {
            // Exactly one eligible camera: the page opens at once with the saved cid and the plan,
            // without a dialog.
            Intent intentUpgrade;
            if (getResources().getBoolean(R.bool.has_two_panes)) {
                intentUpgrade = new Intent(context, WebViewActivity.class);
                String mWebDispUrl="";
                mWebDispUrl = getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/" + mMyUid + "/" + cid + "?pfid=0&alert_pid=" + plan;
                intentUpgrade.putExtra("url", mWebDispUrl);
            }
            else {
                intentUpgrade = new Intent(context, com.bradetro.phone.WebViewActivity.class);
                String mWebDispUrl="";
                mWebDispUrl = getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/" + mMyUid + "/" + cid + "?pfid=0&alert_pid=" + plan;
                intentUpgrade.putExtra("url", mWebDispUrl);
            }
            intentUpgrade.putExtra("subscribe", true);
            context.startActivity(intentUpgrade);
            return 0;
        }
    }
    /**
     * Sizes every per-camera array to nT12Num2CamPlay and resets their contents, dropping
     * everything the indexed setters had stored. It has to run before setpUid, setpCid, setpCName,
     * setpSN, setProgress and the authority setters, and it is what makes the upgrade dialogs able
     * to find any camera.
     */
    public void initProgress(int nT12Num2CamPlay){
        // A zero count returns early and keeps the old arrays and their contents; a negative count
        // reaches the allocation and throws NegativeArraySizeException.
        if (nT12Num2CamPlay == 0)
            return;
        DBLog.d(TAG, "initProgress len " + nT12Num2CamPlay + " mProgress " + mProgress);
        // Nulling first does not change the result, because each field is reassigned below; pSN is
        // only reassigned.
        mProgress = null;
        pUid = null;
        pCid = null;
        pCName = null;
        mPlayBackAuthority = null;
        mTwoWayAudioAuthority = null;
        mExportAuthority = null;
        mProgress = new int[nT12Num2CamPlay];
        pUid = new String[nT12Num2CamPlay];
        pCid = new String[nT12Num2CamPlay];
        pCName = new String[nT12Num2CamPlay];
        pSN = new String[nT12Num2CamPlay];
        mPlayBackAuthority = new boolean[nT12Num2CamPlay];
        mTwoWayAudioAuthority = new boolean[nT12Num2CamPlay];
        mExportAuthority = new boolean[nT12Num2CamPlay];
        // Progress starts at 100 for each camera, the same value getProgress(pos) gives when no
        // array exists; the strings start null and the authority flags false.
        for (int j = 0; j < nT12Num2CamPlay; j++){
            mProgress[j] = 100;
        }
    }
    /**
     * Returns the first position whose pCid equals targetCID, or -1 when there is no match or
     * initProgress has not run. A null targetCID throws NullPointerException once the array has at
     * least one entry.
     */
    public int searchIndexByCID(String targetCID) {
        if (pCid != null) {
            for (int i = 0; i < pCid.length; i++) {
                if (targetCID.equals(pCid[i]))
                    return i;
            }
        }
        return -1;
    }
    /**
     * Both authority setters write into arrays from initProgress, with the same null and range
     * rules as setpUid.
     */
    public void setPlayBackAuthority(boolean p, int pos){
        mPlayBackAuthority[pos] = p;
    }
    public void setTwoWayAudioAuthority(boolean p, int pos){
        mTwoWayAudioAuthority[pos] = p;
    }
    public void setTwoWayAudioAuthority_fh(boolean p){
        mTwoWayAudioAuthority_fh = p;
    }
    public boolean getTwoWayAudioAuthority_fh(){
        return mTwoWayAudioAuthority_fh;
    }
    /**
     * Same rules as the other indexed setters; there is no clamping, so any int is stored as
     * given.
     */
    public void setProgress(int p, int pos){
        mProgress[pos] = p;
    }
    public int getProgress(int pos){
        // Falls back to 100 only when the array is missing; a pos outside an existing array still
        // throws.
        return (mProgress != null) ? mProgress[pos] :100;
    }
    public int[] getProgress(){
        // Returns the array itself, or null before initProgress.
        return mProgress;
    }
    public void setSn(String sn){
        mSn = sn;
    }
    public String getSn(){return mSn;}

    /**
     * Stored as float but returned widened to double, whereas getInitagX returns float.
     */
    public double getTagX() {
        return tagx;
    }

    public void setTagX(float gtagx) {
        tagx = gtagx;
    }

    public double getTagY() {
        return tagy;
    }

    public void setTagY(float gtagy) {
        tagy = gtagy;
    }

    public void setInitagY(float gtagy){initagy=gtagy;}

    public float getInitagX(){return initagx;}

    public void setInitagX(float gtagx){initagx=gtagx;}

    public float getInitagY(){return initagy;}

    public int getSurfaceinitwidth(){return initwidth;}

    public void setSurfaceinitwidth(int gwidth){initwidth = gwidth; }

    public int getSurfaceinitheight(){return initheight;}

    public void setSurfaceinitheight(int gheight){initheight = gheight; }

    public float getScaler(){return scaler;}

    public void setScaler(float gscaler){scaler=gscaler;}

    public void setTimeOffset(int gtimeoffset){mTimeOffset=gtimeoffset;}

    public int getTimeOffset(){return mTimeOffset;}

    public void setMyUid(String gmyuid){mMyUid=gmyuid;}

    public void setLanguage(String glanguage){mLanguage=glanguage;}

    public String getLanguage(){return mLanguage; }

    public void setLanguageWeb(String glanguageWeb){mLanguageWeb=glanguageWeb;}

    public String getLanguageWeb(){return mLanguageWeb; }

    /**
     * Needs setLanguage first. Matches by substring on the lower-cased value, so "ar", "ar_EG" and
     * "IW" all give true, and any other value gives false.
     */
    public boolean isLanguageRTL() {
        DBLog.d(TAG, "[isLanguageRTL] mLanguage = " + mLanguage);
        if( mLanguage.toLowerCase().contains("iw") ) { // iw : Hebrew
            return true;
        }
        else if( mLanguage.toLowerCase().contains("ar") ) { // ar : Arabic
            return true;
        }
        else {
            return false;
        }
    }

    public String getMyUid(){return mMyUid; }

    public void setMyEmail(String gmyemail){mMyEmail=gmyemail;}

    public String getMyEmail(){return mMyEmail; }

    public void setMyRegId(String gmyregid){mMyRegId=gmyregid; }

    public String getMyRegId(){return mMyRegId; }

    public void setMyUserName(String gmyusername){mMyUsrName=gmyusername; }

    public String getMyUserName(){return mMyUsrName; }

    public void setMyPassword(String gmypwd){mMyPassword=gmypwd; }

    public String getMyPassword(){return mMyPassword; }

    public void setMyAtok(String gmyatok){mMyAtok=gmyatok;}

    public String getMyAtok(){return mMyAtok; }

    /**
     * Reports whether the active network is connected right now; it does not check that any server
     * can be reached. The call needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which ends as false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null)
        {
            if (networkInfo.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Performs a blocking name lookup of a fixed public host. Any resolved address gives true and
     * UnknownHostException gives false, so the result reflects name resolution rather than a
     * completed connection.
     */
    public boolean isInternetAvailable(){
        try
        {
            InetAddress ipAddr = InetAddress.getByName("www.google.com");
            return !ipAddr.equals("");
        }
        catch (UnknownHostException e) { return false; }
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setBradeTroDataList(ArrayList<BradeTroData> gBradeTroDataList){ mBradeTroDataList = gBradeTroDataList; }

    public ArrayList<BradeTroData> getBradeTroDataList(){ return mBradeTroDataList; }

    public void setDoorbellAccept(boolean gDoorbellaccept){mDoorbellaccept=gDoorbellaccept; }

    public boolean isDoorbellAccept(){return mDoorbellaccept; }

    public void updateDoorbellTime(long dbTime) { mDoorbellTime = dbTime; }

    public long getDoorbellTime(){return mDoorbellTime; }

    public void setMenuUserName(String gmenuUserName){mMenuUserName=gmenuUserName; }

    /**
     * Same null and range rules as the other per-camera setters.
     */
    public void setExportAuthority(boolean p, int pos){
        mExportAuthority[pos] = p;
    }
    public boolean[] getExportAuthority() { return mExportAuthority; }

    public int get_fh_startTo(){ return mStartTo; }
    public void set_fh_startTo(int startTo){ mStartTo = startTo; }

    /**
     * Replaces any existing item with a new one, so whatever the previous item held is dropped.
     */
    public void init_fh_item(){
        fh_backToLiveStatusItem = null;
        fh_backToLiveStatusItem = new FH_BackToLiveStatusItem();
    }

    public FH_BackToLiveStatusItem get_fh_item(){
        return fh_backToLiveStatusItem;
    }

    private boolean gNeedStopDecode = false;
    /**
     * initStopDecode and setStopStream(false) both leave the flag false; setStopStream(true) is
     * the only way to set it.
     */
    public void initStopDecode() { gNeedStopDecode = false; }
    public void setStopStream(boolean isStop) { gNeedStopDecode = isStop; }
    public boolean getStopDecode() { return gNeedStopDecode; }

    public void setIsAlreadyAutoOpen(boolean open) {
        mIsAlreadyAutoOpen = open;
    }
    public boolean getIsAlreadyAutoOpen() { return mIsAlreadyAutoOpen; }

    public void setLiveRtmpViewWidth(int width) { mLiveRtmpViewWidth = width; }
    public void setLiveRtmpViewHeight(int height) { mLiveRtmpViewHeight = height; }
    public int getLiveRtmpViewWidth() { return mLiveRtmpViewWidth; }
    public int getLiveRtmpViewHeight() { return mLiveRtmpViewHeight; }

    public void setScreenWidth(int width){ mScreenWidth = width; }
    public void setScreenHeight(int height){ mScreenHeight = height; }
    public int getScreenWidth() { return mScreenWidth; }
    public int getScreenHeight() { return mScreenHeight; }

    public int getFromFH(){ return mFromFH; }
    public void setFromFH(int fromFH){ mFromFH = fromFH; }

    /**
     * Stores a bitmap under url in a memory cache shared by the whole process, creating the cache
     * on first use. The cache keeps the most recently used bitmaps and evicts the oldest once
     * their total size passes the limit.
     */
    public void setImgCache(String url, Bitmap bitmap){
		if( mCacheImg == null ) {
			// Capacity is half the maximum heap, in kilobytes. For a 256 MB heap, maxMemory/1024
			// is 262144 and cacheSize is 131072 KB.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// Use half of the available memory for this memory cache.
			final int cacheSize = maxMemory / 2;
			mCacheImg = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// sizeOf reports kilobytes to match that capacity unit; a 1920x1080 ARGB_8888
					// bitmap is 8294400 bytes and counts as 8100.
					return bitmap.getByteCount() / 1024;
				}
			};
			// LruCache rejects a null url or bitmap with NullPointerException.
			mCacheImg.put(url, bitmap);
		}
		else{
			mCacheImg.put(url, bitmap);
		}
    }
    public Bitmap getImgCache(String url){
        // If this runs before any setImgCache, it creates the cache with the same sizing; a fresh
        // cache is empty, so this first lookup returns null.
        if( mCacheImg == null ) {
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Use half of the available memory for this memory cache.
            final int cacheSize = maxMemory / 2;
            mCacheImg = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
            return mCacheImg.get(url);
        }
        else{
            return mCacheImg.get(url);
        }
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show up here.
     */
    public void setMessageGroups(ArrayList<BulletinBoardData> saveDatas) { mMessageGroups = saveDatas; }
    public void resetMessageGroups() { mMessageGroups = new ArrayList<BulletinBoardData>(); }
    public ArrayList<BulletinBoardData> getMessageGroups() { return mMessageGroups; }

    public void setMessageRecords(List<ArrayList<BulletinBoardData>> mMessageRecords) { this.mMessageRecords = mMessageRecords; }
    public void resetMessageRecords() { mMessageRecords = new ArrayList<ArrayList<BulletinBoardData>>(); }
    public List<ArrayList<BulletinBoardData>> getMessageRecords() { return mMessageRecords; }

    public void setMessage_jsonArray(JSONArray message_jsonArray){ this.message_jsonArray = message_jsonArray; }
    public JSONArray getMessage_jsonArray(){ return message_jsonArray; }

    /**
     * Adds the entry, or replaces the one already under saveKey.
     */
    public void setMessageMap(String saveKey, BulletinBoardData saveDatas) { gMessageMap.put(saveKey, saveDatas); }
    public ArrayMap<String, BulletinBoardData> getMessageMap() { return gMessageMap; }

    public void setSelectedCamFw(float selectedCamFw){mSelectedCamFw=selectedCamFw;}

    public float getSelectedCamFw(){return mSelectedCamFw; }

    public void setSelectedCamFwLatest(float selectedCamFw){mSelectedCamFwLatest=selectedCamFw;}

    public float getSelectedCamFwLatest(){return mSelectedCamFwLatest; }

    public void setSelectedCamGwFw(double selectedCamGwFw){mSelectedCamGwFw=selectedCamGwFw;}

    public double getSelectedCamGwFw(){return mSelectedCamGwFw; }

    public void setSelectedCamGwFwLatest(double selectedCamGwFw){mSelectedCamGwFwLatest=selectedCamGwFw;}

    public double getSelectedCamGwFwLatest(){return mSelectedCamGwFwLatest; }

    public void setIsMD5Same(boolean md5Same){mIsMD5Same=md5Same; }

    public boolean getIsMD5Same(){return mIsMD5Same; }

    /**
     * Writes the static gVsstkn field, so the value is shared through the class and not tied to
     * this instance.
     */
    public void setVsstkn(String vsstkn){gVsstkn=vsstkn; }

    public void setTokenId(String tokenId){mTokenId=tokenId; }
    public String getTokenId(){return mTokenId; }

    public void setUnReaded(int unReaded){mUnReaded= unReaded; }
    public int getUnReaded(){return mUnReaded; }

    public boolean getNeedToShowMessage(){return mNeedToShowMessage; }
    public void setNeedToShowMessage(boolean needToShowMessage){mNeedToShowMessage= needToShowMessage; }

    public void setNowOnAirList(ArrayList<MyBradeTroListItem> listItems){
        // Copies into the existing list, so passing the list from getNowOnAirList empties it,
        // because clear runs before addAll.
        mNowOnAirList.clear();
        mNowOnAirList.addAll(listItems);
    }

    public void clearNowOnAirList() { mNowOnAirList.clear(); }

    public ArrayList<MyBradeTroListItem> getNowOnAirList(){
        return mNowOnAirList;
    }

    public boolean getNowOnAirSubscribed() { return mNowOnAirSubscribed; }
    public void setNowOnAirSubscribed(boolean nowOnAirSubscribed) { mNowOnAirSubscribed = nowOnAirSubscribed; }

    public void setMomentsList(JSONArray str){
        // Setting null first does not change the outcome; the field ends up holding the caller's
        // array, not a copy.
        moments_str=null;
        moments_str=str;
    }

    public JSONArray getMomentsList(){
        return moments_str;
    }

    public void setPadUnReadNum(String num){mPadUnReadNum=num;}

    // set whether the user has denied opening the camera
    public void setCameraDenied(boolean cameraDenied) { mCameraDenied = cameraDenied; }

    // get whether the user has denied opening the camera
    public boolean getCameraDenied() { return mCameraDenied; }

    /**
     * The names differ from the field: both methods read and write mAddOrDropCamera.
     */
    public void setMyBradeTroReLoadingUI(boolean addOrDropCamera) { mAddOrDropCamera = addOrDropCamera; }
    public boolean getMyBradeTroReLoadingUI() { return mAddOrDropCamera; }
    public void setChangePlan(boolean ifChangePlan) {
        mChangePlan = ifChangePlan; }
    public boolean getChangePlan() { return mChangePlan; }
    public void setChangeSetting_list_page(boolean setChangeSetting_list_page) { mChangeSetting_list_page = setChangeSetting_list_page; }
    public boolean getChangeSetting_list_page() { return mChangeSetting_list_page; }
    public void setChangeSetting_setting_page(boolean setChangeSetting_setting_page) { mChangeSetting_setting_page = setChangeSetting_setting_page; }
    public boolean getChangeSetting_setting_page() { return mChangeSetting_setting_page; }

    public void setMyBradeTroListLoagingTime(long loagingTime) { mMyBradeTroListLoagingTime = loagingTime; }
    public long getMyBradeTroListLoagingTime() { return mMyBradeTroListLoagingTime; }
    public void setMyBradeTroListJpgLoagingTime(long loagingTime) { mMyBradeTroListJpgLoagingTime = loagingTime; }
    public long getMyBradeTroListJpgLoagingTime() { return mMyBradeTroListJpgLoagingTime; }
    /**
     * Appends rather than replaces, then sorts the whole list by getSec read as an int. The sort
     * is numeric, so secs "30" and "5" end as 5 then 30, where text order would put "30" first. A
     * sec that is not a plain integer throws NumberFormatException from parseInt. Collections.sort
     * is stable, so items with equal secs keep their order.
     */
    public void setEventLoadList(ArrayList<EventListItem> evetnItems) {
        mEventLoadList.addAll(evetnItems);
        Collections.sort(mEventLoadList, new Comparator<EventListItem>() {
            @Override
            public int compare(EventListItem item1, EventListItem item2) {
                Integer f1 = Integer.parseInt(item1.getSec());
                Integer f2 = Integer.parseInt(item2.getSec());
                return f1.compareTo(f2);
            }
        });

    }
    public ArrayList<EventListItem> getEventLoadList() { return mEventLoadList; }
    /**
     * Despite its name it does not reorder: it drops duplicates, judged by EventListItem's equals
     * and hashCode, and keeps the first occurrence of each in its current place.
     */
    public void sortEventLoadList() {
        LinkedHashSet<EventListItem> hashSet = new LinkedHashSet<>(mEventLoadList);
        ArrayList<EventListItem> listWithoutDuplicates = new ArrayList<>(hashSet);
        mEventLoadList.clear();
        mEventLoadList.addAll(listWithoutDuplicates);
    }
    /**
     * Replaces the contents, while addAllRecordLoadList below appends; neither sorts.
     */
    public void setRecordLoadList(ArrayList<RecordListItem> recordItems) {
        mRecordLoadList.clear();
        mRecordLoadList.addAll(recordItems);
    }
    public void addAllRecordLoadList(ArrayList<RecordListItem> recordItems){
        mRecordLoadList.addAll(recordItems);
    }
    public ArrayList<RecordListItem> getRecordLoadList() { return mRecordLoadList; }
    /**
     * Drops duplicate records by RecordListItem's equals and hashCode, keeping first occurrences
     * in order, as sortEventLoadList does.
     */
    public void sortRecordLoadList() {
        LinkedHashSet<RecordListItem> hashSet = new LinkedHashSet<>(mRecordLoadList);
        ArrayList<RecordListItem> listWithoutDuplicates = new ArrayList<>(hashSet);
        mRecordLoadList.clear();
        mRecordLoadList.addAll(listWithoutDuplicates);
    }
    /**
     * Empties both load lists in place, so references from their getters see empty lists.
     */
    public void clearEventRecordLoadList() {
        mEventLoadList.clear();
        mRecordLoadList.clear();
    }

    public void setMyBradeTroListGlideKeyTime(long glideTime) { mMyBradeTroListGlideKeyTime = glideTime; }
    public long getMyBradeTroListGlideKeyTime() { return mMyBradeTroListGlideKeyTime; }

    public void setIsPreP2PConnectDevice(boolean isPreP2P) { gIsPreP2PConnectDevice = isPreP2P; }
    public boolean getIsPreP2PConnectDevice() { return gIsPreP2PConnectDevice; }

    public void setPreP2PConnectDeviceId(int deviceId) { gPreP2PConnectDeviceId = deviceId; }
    public int getPreP2PConnectDeviceId() { return gPreP2PConnectDeviceId; }

    public void setPreP2PConnectDeviceCount(int deviceCount) { gPreP2PConnectDeviceCount = deviceCount; }
    public int getPreP2PConnectDeviceCount() { return gPreP2PConnectDeviceCount; }

    /**
     * Copies into the existing list, so passing the list from getPreP2PConnectDeviceList empties
     * it.
     */
    public void setPreP2PConnectDeviceList(ArrayList<PreP2PConnectItem> mList) {
        mPreP2PConnectDeviceList.clear();
        mPreP2PConnectDeviceList.addAll(mList);
    }
    public ArrayList<PreP2PConnectItem> getPreP2PConnectDeviceList() { return mPreP2PConnectDeviceList; }

    public void setLiveReturnFromBackground(boolean needToStop) { mLiveReturnFromBackground = needToStop; }
    public boolean getLiveReturnFromBackground() { return mLiveReturnFromBackground; }

    public void setIsEventIndex(boolean isEventIndex) { gIsEventIndex = isEventIndex; }
    public boolean getIsEventIndex() { return gIsEventIndex; }
    public void setIsScheme(boolean isScheme) { gIsScheme = isScheme; }
    public boolean getIsScheme() { return gIsScheme; }
    public void setSchemeInfo(String sSN, String sUid, String sCid) {
        mSchemeSn = sSN;
        mSchemeUid = sUid;
        mSchemeCid = sCid;
    }
    public String getSchemeSn() { return mSchemeSn; }
    public String getSchemeUid() { return mSchemeUid; }
    public String getSchemeCid() { return mSchemeCid; }

    /**
     * Appends; call clearEventPageList first to replace the contents.
     */
    public void setEventPageList(ArrayList<EventListItem> listItems) { mEventPageList.addAll(listItems); }
    public ArrayList<EventListItem> getEventPageList() { return mEventPageList; }
    public void clearEventPageList() { mEventPageList.clear(); }

    public void setLeavingWarning(boolean ifLeaving) { gLeavingWarning = ifLeaving; }
    public boolean getLeavingWarning() { return gLeavingWarning; }

    public void setMotionMaskLeavingWarning(boolean ifLeaving) { gMotionMaskLeavingWarning = ifLeaving; }
    public boolean getMotionMaskLeavingWarning() { return gMotionMaskLeavingWarning; }

    public void setLinkAlexaStatus(int ifLinkAlexa) { mLinkAlexaStatus = ifLinkAlexa; }
    public int getLinkAlexaStatus() { return mLinkAlexaStatus; }

    public void setLiveShowPublic(boolean ifPublic) { gLiveShowPublic = ifPublic; }
    public boolean getLiveShowPublic() { return gLiveShowPublic; }

    public void setMakePublicFrom(int from) { mMakePublicFrom = from; }
    public int getMakePublicFrom() { return mMakePublicFrom; }

    public void setAppVersion(String mVersion) { mAppVersion = mVersion; }
    public String getAppVersion() { return mAppVersion; }

    /**
     * Adds without a duplicate check, so an activity added twice is finished twice by
     * closeActivity.
     */
    public static void addActivity(Activity atv){
        activity_list.add(atv);
    }

    public static ArrayList<Activity> getActivitys(){
        return activity_list;
    }

    /**
     * Calls finish on each registered activity in the order added, then empties the list so a
     * later call does nothing until new activities are added.
     */
    public static void closeActivity(){
        if(activity_list != null){
            for (Activity atv: activity_list){
                atv.finish();
            }
            activity_list.clear();
        }
    }

    public void setCameraScheduelData(CameraScheduelData cameraScheduelData){this.cameraScheduelData = cameraScheduelData;}
    public CameraScheduelData getCameraScheduelData(){return cameraScheduelData;}

    public void setCameraConfigData(CameraConfigData cameraConfigData){this.cameraConfigData = cameraConfigData;}
    /**
     * After this, getCameraConfigData returns null until it is set again.
     */
    public void clearCameraConfigData(){this.cameraConfigData = null;}
    public CameraConfigData getCameraConfigData(){return cameraConfigData;}

    public void setPlanDays(int days){mPlanDays=days;}
    public int getPlanDays(){return mPlanDays;}

    public void setSdcard(int sdcard){mSdcard=sdcard;}
    public int getSdcard(){return mSdcard;}

    public void setUpdateMobileInfo(boolean ck) { mUpdateMobileInfo = ck; }
    public boolean getUpdateMobileInfo() { return mUpdateMobileInfo; }
    /**
     * Appends; call clearMobileCameraList first to replace the contents.
     */
    public void setMobileCameraList(ArrayList<MyBradeTroListItem> items) { mobile_camera_list.addAll(items); }
    public void clearMobileCameraList() { mobile_camera_list.clear(); }
    public ArrayList<MyBradeTroListItem> getMobileCameraList() { return mobile_camera_list; }
    public void setReggMobileItem(String cUid, String cCid, String cSn, String cName, String cRegid,
                                  int cAreaId, int cActivated, int cOwner) {
        // The sixth MobileCameraItem argument is fixed at 1 here rather than taken from a
        // parameter; the previous item is replaced.
        mReggMobile = new MobileCameraItem(cUid, cCid, cSn, cName, cRegid, 1, cAreaId, cActivated, cOwner);
    }
    public MobileCameraItem getmReggMobile() {return mReggMobile; }
    public void setIsRegg(boolean isRegg) { mIsRegg = isRegg; }
    public boolean getIsRegg() { return mIsRegg; }
    public void setAutoUpload(boolean auto) { mAutoUpload = auto; }
    public boolean getAutoUpload() { return mAutoUpload; }

    public void setVmdMaskConfigFromPage(String vmdMaskConfigFromPage){this.vmdMaskConfigFromPage = vmdMaskConfigFromPage;}
    public String getVmdMaskConfigFromPage(){return vmdMaskConfigFromPage;}

    public void setVmdMaskRegionsFromPage(String vmdMaskRegionsFromPage){this.vmdMaskRegionsFromPage = vmdMaskRegionsFromPage;}
    public String getVmdMaskRegionsFromPage(){return vmdMaskRegionsFromPage;}

    public void setCheckVmdMaskConfig(boolean checkVmdMaskConfig){this.checkVmdMaskConfig = checkVmdMaskConfig;}
    public boolean getCheckVmdMaskConfig(){return checkVmdMaskConfig;}

    public void setDzPointsRegion(String points, String regions) {
        this.dzPoints = points;
        this.dzRegion = regions;
    }
    public String getDzPoints() { return dzPoints; }
    public String getDzRegion() { return dzRegion; }

    public void setDzConfig(boolean checkDzConfig){this.checkDzConfig = checkDzConfig;}
    public boolean getDzConfig(){return checkDzConfig;}

    /**
     * Adds sn only if it is absent by equals, so each serial appears at most once; a null sn can
     * be stored once too.
     */
    public void addSdCardFormatingSn(String sn) {
        if (mListSdCardFormat == null) {
            mListSdCardFormat = new ArrayList<String>();
        }
        if (!mListSdCardFormat.contains(sn)) {
            mListSdCardFormat.add(sn);
        }
    }
    public void clearAllSdCardFormating() {
        if (mListSdCardFormat != null) {
            mListSdCardFormat.clear();
        }
    }
    /**
     * Since addSdCardFormatingSn keeps serials unique, at most one entry matches; a null entry
     * stored in the list makes equals throw NullPointerException here.
     */
    public void clearSdCardFormating(String sn) {
        if (mListSdCardFormat != null) {
            for (int i = 0; i < mListSdCardFormat.size(); i++) {
                if (mListSdCardFormat.get(i).equals(sn)) {
                    mListSdCardFormat.remove(i);
                }
            }
        }
    }
    /**
     * Returns the live list, so callers see later additions and removals.
     */
    public ArrayList<String> getSdCardFormating() {
        return mListSdCardFormat;
    }


    /**
     * SWH002 and SWH003 are the codes that checkBradeTroType maps to BRADETRO_SOLO_3 and
     * BRADETRO_SOLO_ECO. mSn must not be null.
     */
    public boolean checkIsMqttModel(String mSn){
        // Matching is by substring on the upper-cased serial, so "abcswh003" gives true.
        if( mSn.toUpperCase().contains("SWH002")   ||
                mSn.toUpperCase().contains("SWH003")   ) {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * These are the same two codes plus SWM007, which checkBradeTroType maps to BRADETRO_PANO3. mSn
     * must not be null.
     */
    public boolean checkIsActivityZoneType(String mSn){
        if( mSn.toUpperCase().contains("SWH002")   ||
                mSn.toUpperCase().contains("SWH003")   ||
                mSn.toUpperCase().contains("SWM007")  ) {
            return true;
        }
        else{
            return false;
        }
    }
}
