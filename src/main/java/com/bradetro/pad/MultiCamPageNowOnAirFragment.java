/*
 * Builds one page of a four-slot camera grid: it takes the page's camera items from its arguments,
 * binds the four quadrant views of a shared layout, and fills each slot either with a camera tile
 * or with a promotional panel. The static create method packs the page number, mode and item lists
 * into the arguments and stores the activity in a static field. onCreate unpacks them, and
 * onCreateView inflates the layout and calls initViewItem, which does all the binding. Camera
 * tiles load a snapshot with Glide, either straight into an ImageView or, for two camera types,
 * through a YUV conversion into a GL panorama renderer. Clicks on camera tiles go to a parent
 * fragment found by tag, passing the index page times four plus slot; promotional panels open web
 * pages, a camera picker dialog or AI pages.
 */
package com.bradetro.pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.pad.ai_landing_page.AiPageActivity;
import com.bradetro.pad.ai_landing_page.AiPageItemActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every per-slot array below has ITEM_NUM entries, and index 0, 1, 2 and 3 always mean the
 * top-left, top-right, bottom-left and bottom-right quadrant, because initViewItem fills them from
 * the matching layout ids in that order. The click listeners compare the clicked view against
 * exactly these four entries, so the slot order must stay the same in both places.
 */
public class MultiCamPageNowOnAirFragment extends Fragment {

    private String TAG = "CamNowOnAirFragment";
    /**
     * Argument key for the page number. create writes it and onCreate reads it back, so both sides
     * must use this same constant.
     */
    public static final String ARG_PAGE = "page";

    /**
     * Page index within the pager. It is multiplied by ITEM_NUM to turn a slot number into an
     * index for the parent fragment; for example page 2, slot 1 gives 2 * 4 + 1 = 9.
     */
    private int mPageNumber;
    /**
     * Read from the "FRAGM_MODE" argument. The value 0 routes camera clicks to the fragment tagged
     * "tab1"; any other value routes them to the fragment tagged "tab2". The schedule, lock and
     * on/off buttons only react when it is 0.
     */
    private int mFragmentMode;

    /**
     * The application's full camera list, taken from gData in onCreate. The upgrade flow scans it
     * for the user's own cameras, and mItemIndexes stores positions into it, so its order must not
     * change while a picker dialog is open.
     */
    private ArrayList<MyBradeTroListItem> mMyBradeTroItems;
    /**
     * A new list holding the items passed in for this page. Slot i shows item i, and a slot whose
     * index is at or past the list size is blanked.
     */
    private ArrayList<MyBradeTroListItem> mCamList;
    private ArrayList<MyBradeTroListItem> mAllCamList;
    /**
     * The current user's id. It is compared with each item's uid to decide whether a tile shows
     * owner controls or only the subscribe button, and to pick the user's own cameras for the
     * upgrade picker. initViewItem reads it again from gData before binding.
     */
    private String mMyUid;

    /**
     * The application object, cast in onCreate. Uid, language, the camera list and the
     * camera-select dialog all come from it.
     */
    private MyBradeTroGlobalVariable gData;
    /**
     * Static, so one value is shared by every instance of this fragment: each call to create
     * overwrites it, and all instances then use the activity passed in the latest call. Glide
     * requests, string resources, dialogs and startActivity all go through it rather than through
     * getActivity().
     */
    private static Activity mContext;

    /**
     * Number of slots per page. Every per-slot array is sized from it, but the layout ids, the
     * four bind blocks in initViewItem and the four-way checks in the click listeners are written
     * out for exactly four slots, so changing this value alone does not add or remove slots.
     */
    private int ITEM_NUM = 4;

    /**
     * Per-slot views of a camera tile. Each array is filled once per onCreateView, and entry i
     * belongs to quadrant i.
     */
    private TextView[] mCameraName = new TextView[ITEM_NUM];
    private LinearLayout[] mCameraIconLayout = new LinearLayout[ITEM_NUM];
    private ImageView[] mCameraBatteryImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraWifiImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraCloudImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraAiImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraSdcardImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraScheduleBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraLockBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraOnOffBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraSettingBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraSubscribeBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraPlayImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraViewImg = new ImageView[ITEM_NUM];
    private ConstraintLayout[] mCameraLoadingLayout = new ConstraintLayout[ITEM_NUM];
    private ImageView[] mCameraDisconnectImg = new ImageView[ITEM_NUM];
    private TextView[] mCameraDisconnectText = new TextView[ITEM_NUM];

    private RelativeLayout[] mCameraItemLayout = new RelativeLayout[ITEM_NUM];

    /**
     * Per-slot views of the promotional panel that replaces a camera tile when its item is marked
     * as a growth item. In each panel branch of initViewItem exactly one content layout is made
     * visible and the others are set to GONE.
     */
    private LinearLayout[] mGrowthHackLayout = new LinearLayout[ITEM_NUM];
    private TextView[] mGrowthHackText = new TextView[ITEM_NUM];
    private LinearLayout[] mGrowthHackRingLayout = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mGrowthHackRing2Layout = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mGrowthHackFaceLayout = new LinearLayout[ITEM_NUM];
    private ImageView[] mImgFaceBanner = new ImageView[ITEM_NUM];
    private ImageView[] mImgVca = new ImageView[ITEM_NUM];
    private LinearLayout[] mGrowthHackOtherLayout = new LinearLayout[ITEM_NUM];
    private Button[] mUpgradeNow = new Button[ITEM_NUM];
    private LinearLayout[] mGrowthHackVideoAiLayout = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mLayoutBtnUpgradeNow = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mLayoutBtnLearnMore = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mGrowthHackBabycamLayout = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mLayoutBabycamLearn = new LinearLayout[ITEM_NUM];
    private Button[] mBtnBabycamLearn = new Button[ITEM_NUM];
    private LinearLayout[] mLayoutBabycamUpgrade = new LinearLayout[ITEM_NUM];

    private LinearLayout[] mGrowthHackMobileLayout = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mGrowthHackAudioLayout = new LinearLayout[ITEM_NUM];
    private Button[] mBtnBabycamUpgrade = new Button[ITEM_NUM];

    private LinearLayout[] mGrowthHackBuyLayout = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mLayoutBtnBuyNow = new LinearLayout[ITEM_NUM];
    private Button[] mBuyNow = new Button[ITEM_NUM];
    private Button[] mLearnMore = new Button[ITEM_NUM];

    /**
     * Price rows of the plan panel. They are only filled in the ring2 and solo2 branches, using
     * fixed period and price strings.
     */
    private TextView[] mTv30DayPeriod = new TextView[ITEM_NUM];
    private TextView[] mTv30MonthPrice = new TextView[ITEM_NUM];
    private TextView[] mTv30YearPrice = new TextView[ITEM_NUM];
    private TextView[] mTv180DayPeriod = new TextView[ITEM_NUM];
    private TextView[] mTv180MonthPrice = new TextView[ITEM_NUM];
    private TextView[] mTv180YearPrice = new TextView[ITEM_NUM];
    private TextView[] mTv365DayPeriod = new TextView[ITEM_NUM];
    private TextView[] mTv365MonthPrice = new TextView[ITEM_NUM];
    private TextView[] mTv365YearPrice = new TextView[ITEM_NUM];

    /**
     * Each container holds the GLSurfaceView of its slot. In the GL path the container is emptied
     * and then given a new surface each time the tile is bound.
     */
    private RelativeLayout[] gl_view_container = new RelativeLayout[ITEM_NUM];
    private GLSurfaceView[] gl_view = new GLSurfaceView[ITEM_NUM];
    /**
     * One renderer per slot. It is created the first time a slot needs the GL path and reused on
     * later binds while the fragment instance lives.
     */
    private LangTao180RenderMgr[] renderManager = new LangTao180RenderMgr[ITEM_NUM];


    /**
     * Per-slot text view. It is made visible and brought to front only when the item's alive code
     * is 1; the Glide callbacks bring it to front again after the snapshot arrives, so it stays
     * above the image.
     */
    private TextView[] mTextPublic = new TextView[ITEM_NUM];
    /**
     * Page id passed as the "pfid" query parameter of the upgrade URL, and also the switch between
     * the two upgrade flows. It is reset to 0 for each growth slot and set to 1 by the video-AI,
     * face, baby, audio and buy branches.
     */
    private int mWebPid = 0;
    /**
     * A single field shared by all four slots. Each growth branch overwrites it, and the click
     * listeners read its value when they are clicked, not when they are created.
     */
    String adType = "";

    /**
     * Web language code from gData. It selects the smaller title size in the mobile panel and
     * forms part of the learn-more and buy URLs.
     */
    private String mMyLang;

    /**
     * Factory used instead of the constructor. It puts the page number, mode and both item lists
     * into an arguments Bundle, so onCreate can read them back. It also stores the activity in the
     * static mContext before the fragment is attached.
     */
    public static MultiCamPageNowOnAirFragment create(int pageNumber, ArrayList<MyBradeTroListItem> items, ArrayList<MyBradeTroListItem> allitems, int mode, Activity context) {
        Log.e("MultiCamPageNowOnAir", "create");
        MultiCamPageNowOnAirFragment fragment = new MultiCamPageNowOnAirFragment();
        // Static write: the latest caller's activity replaces the previous one for every live
        // instance of this fragment.
        mContext = context;

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putInt("FRAGM_MODE", mode);
        // The lists travel as Serializable values in the Bundle. onCreate casts them back to
        // ArrayList of list items under the same keys.
        args.putSerializable("LIST", items);
        args.putSerializable("ALLLIST", allitems);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment requires a public no-argument constructor, because the framework uses it to
     * re-create the fragment; all its data therefore comes from the arguments set by create.
     */
    public MultiCamPageNowOnAirFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the application object is a MyBradeTroGlobalVariable; any other Application class
        // fails this cast.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // The uid and web language are captured once here. initViewItem refreshes the uid, but
        // mMyLang keeps this value for the life of the instance.
        mMyUid = gData.getMyUid();
        mMyLang = gData.getLanguageWeb();
        mPageNumber = getArguments().getInt(ARG_PAGE);
        mFragmentMode = getArguments().getInt("FRAGM_MODE");

        // The lists are stored with putSerializable in create. The copy makes a new list that
        // holds the same item objects.
        ArrayList<MyBradeTroListItem> data_items = (ArrayList<MyBradeTroListItem>) getArguments().getSerializable("LIST");
        // The copies give this fragment its own list objects holding the same items, so adding to
        // or removing from them here does not change the lists stored in the Bundle.
        mCamList = new ArrayList<>();
        for (int i = 0; i < data_items.size(); i++) {
            mCamList.add(data_items.get(i));
        }
        ArrayList<MyBradeTroListItem> data_items1 = (ArrayList<MyBradeTroListItem>) getArguments().getSerializable("ALLLIST");
        mAllCamList = new ArrayList<>();
        for (int i = 0; i < data_items1.size(); i++) {
            mAllCamList.add(data_items1.get(i));
        }

        // The global list is kept by reference, so any change the application makes to it is seen
        // the next time the upgrade picker reads it.
        mMyBradeTroItems = gData.getBradeTroList();
        // Resets the shared static cache signature. Every snapshot request in initViewItem passes
        // this key, so a new key makes Glide store and look up those snapshots under a new cache
        // entry.
        glideKey = new ObjectKey(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, because the pager attaches the returned view itself.
        View view = inflater.inflate(R.layout.pad_myspotcam_listview_item, container, false);
        // A failure anywhere in binding is only printed, and the view is still returned, so slots
        // after the failing step are left in their layout defaults.
        try {
            initViewItem(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Static and shared by all instances. onCreate replaces it with a new ObjectKey(0), and each
     * Glide snapshot request passes it to signature().
     */
    public static Key glideKey = null;

    /**
     * Binds the four quadrants in two phases. First it looks up every view of every slot. Then,
     * for each slot, it chooses one of three layouts: an empty slot, a promotional panel, or a
     * camera tile with its status icons, click forwarding and snapshot loading. It reads mCamList,
     * mMyUid, mMyLang and gData, and writes the shared fields adType, mWebPid, mItemNames,
     * mItemIndexes, mSelectNum and mTheOnlyBabyCam.
     */
    private void initViewItem(View view) {

        // Re-reads the uid so the owner checks below use the current value even if it changed
        // after onCreate.
        mMyUid = gData.getMyUid();

        // Slot 0 uses the ids ending in _top_left. The three blocks after it repeat the same
        // lookups with _top_right, _bottom_left and _bottom_right for slots 1, 2 and 3.
        mCameraName[0] = view.findViewById(R.id.camera_name_top_left);
        mCameraIconLayout[0] = view.findViewById(R.id.layout_camera_status_top_left);
        mCameraBatteryImg[0] = view.findViewById(R.id.iconBattery_top_left);
        mCameraWifiImg[0] = view.findViewById(R.id.iconWifi_top_left);
        mCameraCloudImg[0] = view.findViewById(R.id.iconCloud_top_left);
        mCameraAiImg[0] = view.findViewById(R.id.iconAi_top_left);
        mCameraSdcardImg[0] = view.findViewById(R.id.iconSdcard_top_left);
        mCameraSettingBtn[0] = view.findViewById(R.id.iconSetting_top_left);
        mCameraScheduleBtn[0] = view.findViewById(R.id.iconSchedule_top_left);
        mCameraLockBtn[0] = view.findViewById(R.id.iconLock_top_left);
        mCameraOnOffBtn[0] = view.findViewById(R.id.iconOnOff_top_left);
        mCameraSubscribeBtn[0] = view.findViewById(R.id.iconSubscribe_top_left);
        gl_view_container[0] = view.findViewById(R.id.gl_view_container_top_left);

        mCameraViewImg[0] = view.findViewById(R.id.myspotcam_listview_item_view_top_left);

        // FIT_XY stretches the snapshot over the whole tile without keeping its aspect ratio.
        // bringToFront lifts the image above its siblings, and the play icon is then lifted above
        // the image.
        mCameraViewImg[0].setAdjustViewBounds(true);
        mCameraViewImg[0].setScaleType(ImageView.ScaleType.FIT_XY);
        mCameraViewImg[0].setPadding(0, 0, 0, 0);
        mCameraViewImg[0].bringToFront();
        mCameraPlayImg[0] = view.findViewById(R.id.myspotcam_listview_item_player_top_left);
        mCameraPlayImg[0].bringToFront();
        mCameraLoadingLayout[0] = view.findViewById(R.id.myspotcam_listview_item_loading_top_left);
        mCameraDisconnectImg[0] = view.findViewById(R.id.myspotcam_listview_item_img_top_left);
        mCameraDisconnectText[0] = view.findViewById(R.id.myspotcam_listview_item_warn_text_top_left);
        // The status text starts hidden but keeps its space. The alive-code branches below show it
        // with offline, disconnect or sleep wording.
        mCameraDisconnectText[0].setVisibility(View.INVISIBLE);
        mCameraItemLayout[0] = view.findViewById(R.id.layout_camera_item_top_left);

        mGrowthHackLayout[0] = view.findViewById(R.id.layout_growth_hack_top_left);
        mUpgradeNow[0] = view.findViewById(R.id.btn_growthhack_upgradenow_top_left);
        mGrowthHackText[0] = view.findViewById(R.id.layout_plan_text_title_top_left);
        mGrowthHackRingLayout[0] = view.findViewById(R.id.layout_plan_ring_option_top_left);
        mGrowthHackFaceLayout[0] = view.findViewById(R.id.layout_plan_face_top_left);
        mImgFaceBanner[0] = view.findViewById(R.id.layout_plan_face_img_top_left);
        mImgVca[0] = view.findViewById(R.id.layout_plan_vca_img_top_left);
        mGrowthHackOtherLayout[0] = view.findViewById(R.id.layout_plan_ring_top_left);
        mGrowthHackVideoAiLayout[0] = view.findViewById(R.id.layout_videoai_plan_option_top_left);
        mLayoutBtnUpgradeNow[0] = view.findViewById(R.id.layout_btn_upgradenow_top_left);
        mLayoutBtnLearnMore[0] = view.findViewById(R.id.layout_btn_learnMore_top_left);
        mLearnMore[0] = view.findViewById(R.id.btn_growthhack_learnMore_top_left);
        mGrowthHackRing2Layout[0] = view.findViewById(R.id.layout_plan_ring2_option_top_left);
        mGrowthHackBabycamLayout[0] = view.findViewById(R.id.layout_plan_baby_top_left);

        mGrowthHackMobileLayout[0] = view.findViewById(R.id.layout_plan_mobile_top_left);
        mGrowthHackAudioLayout[0] = view.findViewById(R.id.layout_plan_audio_top_left);
        mLayoutBabycamLearn[0] = view.findViewById(R.id.layout_btn_baby_learnMore_top_left);
        mBtnBabycamLearn[0] = view.findViewById(R.id.btn_baby_growthhack_learnMore_top_left);
        mLayoutBabycamUpgrade[0] = view.findViewById(R.id.layout_btn_baby_upgradenow_top_left);
        mBtnBabycamUpgrade[0] = view.findViewById(R.id.btn_baby_growthhack_upgradenow_top_left);

        mGrowthHackBuyLayout[0] = view.findViewById(R.id.layout_video_plan_buy_top_left);
        mLayoutBtnBuyNow[0] = view.findViewById(R.id.layout_btn_buynow_top_left);
        mBuyNow[0] = view.findViewById(R.id.btn_growthhack_buynow_top_left);
        mTv30DayPeriod[0] = view.findViewById(R.id.text_plan_30_period_top_left);
        mTv30MonthPrice[0] = view.findViewById(R.id.text_price_30_per_month_top_left);
        mTv30YearPrice[0] = view.findViewById(R.id.text_price_30_per_year_top_left);
        mTv180DayPeriod[0] = view.findViewById(R.id.text_plan_180_period_top_left);
        mTv180MonthPrice[0] = view.findViewById(R.id.text_price_180_per_month_top_left);
        mTv180YearPrice[0] = view.findViewById(R.id.text_price_180_per_year_top_left);
        mTv365DayPeriod[0] = view.findViewById(R.id.text_plan_365_period_top_left);
        mTv365MonthPrice[0] = view.findViewById(R.id.text_price_365_per_month_top_left);
        mTv365YearPrice[0] = view.findViewById(R.id.text_price_365_per_year_top_left);

        mTextPublic[0] = view.findViewById(R.id.textview_public_top_left);

        // Slot 1, top-right quadrant; it uses the same lookups as slot 0.
        mCameraName[1] = view.findViewById(R.id.camera_name_top_right);
        mCameraIconLayout[1] = view.findViewById(R.id.layout_camera_status_top_right);
        mCameraBatteryImg[1] = view.findViewById(R.id.iconBattery_top_right);
        mCameraWifiImg[1] = view.findViewById(R.id.iconWifi_top_right);
        mCameraCloudImg[1] = view.findViewById(R.id.iconCloud_top_right);
        mCameraAiImg[1] = view.findViewById(R.id.iconAi_top_right);
        mCameraSdcardImg[1] = view.findViewById(R.id.iconSdcard_top_right);
        mCameraSettingBtn[1] = view.findViewById(R.id.iconSetting_top_right);
        mCameraScheduleBtn[1] = view.findViewById(R.id.iconSchedule_top_right);
        mCameraLockBtn[1] = view.findViewById(R.id.iconLock_top_right);
        mCameraOnOffBtn[1] = view.findViewById(R.id.iconOnOff_top_right);
        mCameraSubscribeBtn[1] = view.findViewById(R.id.iconSubscribe_top_right);
        gl_view_container[1] = view.findViewById(R.id.gl_view_container_top_right);

        mCameraViewImg[1] = view.findViewById(R.id.myspotcam_listview_item_view_top_right);

        mCameraViewImg[1].setAdjustViewBounds(true);
        mCameraViewImg[1].setScaleType(ImageView.ScaleType.FIT_XY);
        mCameraViewImg[1].setPadding(0, 0, 0, 0);
        mCameraViewImg[1].bringToFront();
        mCameraPlayImg[1] = view.findViewById(R.id.myspotcam_listview_item_player_top_right);
        mCameraPlayImg[1].bringToFront();
        mCameraLoadingLayout[1] = view.findViewById(R.id.myspotcam_listview_item_loading_top_right);
        mCameraDisconnectText[1] = view.findViewById(R.id.myspotcam_listview_item_warn_text_top_right);
        mCameraDisconnectText[1].setVisibility(View.INVISIBLE);
        mCameraDisconnectImg[1] = view.findViewById(R.id.myspotcam_listview_item_img_top_right);
        mCameraItemLayout[1] = view.findViewById(R.id.layout_camera_item_top_right);

        mGrowthHackLayout[1] = view.findViewById(R.id.layout_growth_hack_top_right);
        mUpgradeNow[1] = view.findViewById(R.id.btn_growthhack_upgradenow_top_right);
        mGrowthHackText[1] = view.findViewById(R.id.layout_plan_text_title_top_right);
        mGrowthHackRingLayout[1] = view.findViewById(R.id.layout_plan_ring_option_top_right);
        mGrowthHackFaceLayout[1] = view.findViewById(R.id.layout_plan_face_top_right);
        mImgFaceBanner[1] = view.findViewById(R.id.layout_plan_face_img_top_right);
        mImgVca[1] = view.findViewById(R.id.layout_plan_vca_img_top_right);
        mGrowthHackOtherLayout[1] = view.findViewById(R.id.layout_plan_ring_top_right);
        mGrowthHackVideoAiLayout[1] = view.findViewById(R.id.layout_videoai_plan_option_top_right);
        mLayoutBtnUpgradeNow[1] = view.findViewById(R.id.layout_btn_upgradenow_top_right);
        mLayoutBtnLearnMore[1] = view.findViewById(R.id.layout_btn_learnMore_top_right);
        mLearnMore[1] = view.findViewById(R.id.btn_growthhack_learnMore_top_right);
        mGrowthHackRing2Layout[1] = view.findViewById(R.id.layout_plan_ring2_option_top_right);
        mGrowthHackBabycamLayout[1] = view.findViewById(R.id.layout_plan_baby_top_right);

        mGrowthHackMobileLayout[1] = view.findViewById(R.id.layout_plan_mobile_top_right);
        mGrowthHackAudioLayout[1] = view.findViewById(R.id.layout_plan_audio_top_right);
        mLayoutBabycamLearn[1] = view.findViewById(R.id.layout_btn_baby_learnMore_top_right);
        mBtnBabycamLearn[1] = view.findViewById(R.id.btn_baby_growthhack_learnMore_top_right);
        mLayoutBabycamUpgrade[1] = view.findViewById(R.id.layout_btn_baby_upgradenow_top_right);
        mBtnBabycamUpgrade[1] = view.findViewById(R.id.btn_baby_growthhack_upgradenow_top_right);


        mGrowthHackBuyLayout[1] = view.findViewById(R.id.layout_video_plan_buy_top_right);
        mLayoutBtnBuyNow[1] = view.findViewById(R.id.layout_btn_buynow_top_right);
        mBuyNow[1] = view.findViewById(R.id.btn_growthhack_buynow_top_right);
        mTv30DayPeriod[1] = view.findViewById(R.id.text_plan_30_period_top_right);
        mTv30MonthPrice[1] = view.findViewById(R.id.text_price_30_per_month_top_right);
        mTv30YearPrice[1] = view.findViewById(R.id.text_price_30_per_year_top_right);
        mTv180DayPeriod[1] = view.findViewById(R.id.text_plan_180_period_top_right);
        mTv180MonthPrice[1] = view.findViewById(R.id.text_price_180_per_month_top_right);
        mTv180YearPrice[1] = view.findViewById(R.id.text_price_180_per_year_top_right);
        mTv365DayPeriod[1] = view.findViewById(R.id.text_plan_365_period_top_right);
        mTv365MonthPrice[1] = view.findViewById(R.id.text_price_365_per_month_top_right);
        mTv365YearPrice[1] = view.findViewById(R.id.text_price_365_per_year_top_right);
        mTextPublic[1] = view.findViewById(R.id.textview_public_top_right);


        // Slot 2, bottom-left quadrant.
        mCameraName[2] = view.findViewById(R.id.camera_name_bottom_left);
        mCameraIconLayout[2] = view.findViewById(R.id.layout_camera_status_bottom_left);
        mCameraBatteryImg[2] = view.findViewById(R.id.iconBattery_bottom_left);
        mCameraWifiImg[2] = view.findViewById(R.id.iconWifi_bottom_left);
        mCameraCloudImg[2] = view.findViewById(R.id.iconCloud_bottom_left);
        mCameraAiImg[2] = view.findViewById(R.id.iconAi_bottom_left);
        mCameraSdcardImg[2] = view.findViewById(R.id.iconSdcard_bottom_left);
        mCameraSettingBtn[2] = view.findViewById(R.id.iconSetting_bottom_left);
        mCameraScheduleBtn[2] = view.findViewById(R.id.iconSchedule_bottom_left);
        mCameraLockBtn[2] = view.findViewById(R.id.iconLock_bottom_left);
        mCameraOnOffBtn[2] = view.findViewById(R.id.iconOnOff_bottom_left);
        mCameraSubscribeBtn[2] = view.findViewById(R.id.iconSubscribe_bottom_left);
        gl_view_container[2] = view.findViewById(R.id.gl_view_container_bottom_left);

        mCameraViewImg[2] = view.findViewById(R.id.myspotcam_listview_item_view_bottom_left);

        mCameraViewImg[2].setAdjustViewBounds(true);
        mCameraViewImg[2].setScaleType(ImageView.ScaleType.FIT_XY);
        mCameraViewImg[2].setPadding(0, 0, 0, 0);
        mCameraViewImg[2].bringToFront();
        mCameraPlayImg[2] = view.findViewById(R.id.myspotcam_listview_item_player_bottom_left);
        mCameraPlayImg[2].bringToFront();
        mCameraLoadingLayout[2] = view.findViewById(R.id.myspotcam_listview_item_loading_bottom_left);
        mCameraDisconnectText[2] = view.findViewById(R.id.myspotcam_listview_item_warn_text_bottom_left);
        mCameraDisconnectText[2].setVisibility(View.INVISIBLE);
        mCameraDisconnectImg[2] = view.findViewById(R.id.myspotcam_listview_item_img_bottom_left);
        mCameraItemLayout[2] = view.findViewById(R.id.layout_camera_item_bottom_left);

        mGrowthHackLayout[2] = view.findViewById(R.id.layout_growth_hack_bottom_left);
        mUpgradeNow[2] = view.findViewById(R.id.btn_growthhack_upgradenow_bottom_left);
        mGrowthHackText[2] = view.findViewById(R.id.layout_plan_text_title_bottom_left);
        mGrowthHackRingLayout[2] = view.findViewById(R.id.layout_plan_ring_option_bottom_left);
        mGrowthHackFaceLayout[2] = view.findViewById(R.id.layout_plan_face_bottom_left);
        mImgFaceBanner[2] = view.findViewById(R.id.layout_plan_face_img_bottom_left);
        mImgVca[2] = view.findViewById(R.id.layout_plan_vca_img_bottom_left);
        mGrowthHackOtherLayout[2] = view.findViewById(R.id.layout_plan_ring_bottom_left);
        mGrowthHackVideoAiLayout[2] = view.findViewById(R.id.layout_videoai_plan_option_bottom_left);
        mLayoutBtnUpgradeNow[2] = view.findViewById(R.id.layout_btn_upgradenow_bottom_left);
        mLayoutBtnLearnMore[2] = view.findViewById(R.id.layout_btn_learnMore_bottom_left);
        mLearnMore[2] = view.findViewById(R.id.btn_growthhack_learnMore_bottom_left);
        mGrowthHackRing2Layout[2] = view.findViewById(R.id.layout_plan_ring2_option_bottom_left);
        mGrowthHackBabycamLayout[2] = view.findViewById(R.id.layout_plan_baby_bottom_left);

        mGrowthHackMobileLayout[2] = view.findViewById(R.id.layout_plan_mobile_bottom_left);
        mGrowthHackAudioLayout[2] = view.findViewById(R.id.layout_plan_audio_bottom_left);
        mLayoutBabycamLearn[2] = view.findViewById(R.id.layout_btn_baby_learnMore_bottom_left);
        mBtnBabycamLearn[2] = view.findViewById(R.id.btn_baby_growthhack_learnMore_bottom_left);
        mLayoutBabycamUpgrade[2] = view.findViewById(R.id.layout_btn_baby_upgradenow_bottom_left);
        mBtnBabycamUpgrade[2] = view.findViewById(R.id.btn_baby_growthhack_upgradenow_bottom_left);

        mGrowthHackBuyLayout[2] = view.findViewById(R.id.layout_video_plan_buy_bottom_left);
        mLayoutBtnBuyNow[2] = view.findViewById(R.id.layout_btn_buynow_bottom_left);
        mBuyNow[2] = view.findViewById(R.id.btn_growthhack_buynow_bottom_left);
        mTv30DayPeriod[2] = view.findViewById(R.id.text_plan_30_period_bottom_left);
        mTv30MonthPrice[2] = view.findViewById(R.id.text_price_30_per_month_bottom_left);
        mTv30YearPrice[2] = view.findViewById(R.id.text_price_30_per_year_bottom_left);
        mTv180DayPeriod[2] = view.findViewById(R.id.text_plan_180_period_bottom_left);
        mTv180MonthPrice[2] = view.findViewById(R.id.text_price_180_per_month_bottom_left);
        mTv180YearPrice[2] = view.findViewById(R.id.text_price_180_per_year_bottom_left);
        mTv365DayPeriod[2] = view.findViewById(R.id.text_plan_365_period_bottom_left);
        mTv365MonthPrice[2] = view.findViewById(R.id.text_price_365_per_month_bottom_left);
        mTv365YearPrice[2] = view.findViewById(R.id.text_price_365_per_year_bottom_left);

        mTextPublic[2] = view.findViewById(R.id.textview_public_bottom_left);

        // Slot 3, bottom-right quadrant.
        mCameraName[3] = view.findViewById(R.id.camera_name_bottom_right);
        mCameraIconLayout[3] = view.findViewById(R.id.layout_camera_status_bottom_right);
        mCameraBatteryImg[3] = view.findViewById(R.id.iconBattery_bottom_right);
        mCameraWifiImg[3] = view.findViewById(R.id.iconWifi_bottom_right);
        mCameraCloudImg[3] = view.findViewById(R.id.iconCloud_bottom_right);
        mCameraAiImg[3] = view.findViewById(R.id.iconAi_bottom_right);
        mCameraSdcardImg[3] = view.findViewById(R.id.iconSdcard_bottom_right);
        mCameraSettingBtn[3] = view.findViewById(R.id.iconSetting_bottom_right);
        mCameraScheduleBtn[3] = view.findViewById(R.id.iconSchedule_bottom_right);
        mCameraLockBtn[3] = view.findViewById(R.id.iconLock_bottom_right);
        mCameraOnOffBtn[3] = view.findViewById(R.id.iconOnOff_bottom_right);
        mCameraSubscribeBtn[3] = view.findViewById(R.id.iconSubscribe_bottom_right);
        gl_view_container[3] = view.findViewById(R.id.gl_view_container_bottom_right);

        mCameraViewImg[3] = view.findViewById(R.id.myspotcam_listview_item_view_bottom_right);

        mCameraViewImg[3].setAdjustViewBounds(true);
        mCameraViewImg[3].setScaleType(ImageView.ScaleType.FIT_XY);
        mCameraViewImg[3].setPadding(0, 0, 0, 0);
        mCameraViewImg[3].bringToFront();
        mCameraPlayImg[3] = view.findViewById(R.id.myspotcam_listview_item_player_bottom_right);
        mCameraPlayImg[3].bringToFront();
        mCameraLoadingLayout[3] = view.findViewById(R.id.myspotcam_listview_item_loading_bottom_right);
        mCameraDisconnectText[3] = view.findViewById(R.id.myspotcam_listview_item_warn_text_bottom_right);
        mCameraDisconnectText[3].setVisibility(View.INVISIBLE);
        mCameraDisconnectImg[3] = view.findViewById(R.id.myspotcam_listview_item_img_bottom_right);
        mCameraItemLayout[3] = view.findViewById(R.id.layout_camera_item_bottom_right);

        mGrowthHackLayout[3] = view.findViewById(R.id.layout_growth_hack_bottom_right);
        mUpgradeNow[3] = view.findViewById(R.id.btn_growthhack_upgradenow_bottom_right);

        mGrowthHackText[3] = view.findViewById(R.id.layout_plan_text_title_bottom_right);
        mGrowthHackRingLayout[3] = view.findViewById(R.id.layout_plan_ring_option_bottom_right);
        mGrowthHackFaceLayout[3] = view.findViewById(R.id.layout_plan_face_bottom_right);
        mImgFaceBanner[3] = view.findViewById(R.id.layout_plan_face_img_bottom_right);
        mImgVca[3] = view.findViewById(R.id.layout_plan_vca_img_bottom_right);
        mGrowthHackOtherLayout[3] = view.findViewById(R.id.layout_plan_ring_bottom_right);
        mGrowthHackVideoAiLayout[3] = view.findViewById(R.id.layout_videoai_plan_option_bottom_right);
        mLayoutBtnUpgradeNow[3] = view.findViewById(R.id.layout_btn_upgradenow_bottom_right);
        mLayoutBtnLearnMore[3] = view.findViewById(R.id.layout_btn_learnMore_bottom_right);
        mLearnMore[3] = view.findViewById(R.id.btn_growthhack_learnMore_bottom_right);
        mGrowthHackRing2Layout[3] = view.findViewById(R.id.layout_plan_ring2_option_bottom_right);
        mGrowthHackBabycamLayout[3] = view.findViewById(R.id.layout_plan_baby_bottom_right);


        mGrowthHackMobileLayout[3] = view.findViewById(R.id.layout_plan_mobile_bottom_right);
        mGrowthHackAudioLayout[3] = view.findViewById(R.id.layout_plan_audio_bottom_right);
        mLayoutBabycamLearn[3] = view.findViewById(R.id.layout_btn_baby_learnMore_bottom_right);
        mBtnBabycamLearn[3] = view.findViewById(R.id.btn_baby_growthhack_learnMore_bottom_right);
        mLayoutBabycamUpgrade[3] = view.findViewById(R.id.layout_btn_baby_upgradenow_bottom_right);
        mBtnBabycamUpgrade[3] = view.findViewById(R.id.btn_baby_growthhack_upgradenow_bottom_right);

        mGrowthHackBuyLayout[3] = view.findViewById(R.id.layout_video_plan_buy_bottom_right);
        mLayoutBtnBuyNow[3] = view.findViewById(R.id.layout_btn_buynow_bottom_right);
        mBuyNow[3] = view.findViewById(R.id.btn_growthhack_buynow_bottom_right);
        mTv30DayPeriod[3] = view.findViewById(R.id.text_plan_30_period_bottom_right);
        mTv30MonthPrice[3] = view.findViewById(R.id.text_price_30_per_month_bottom_right);
        mTv30YearPrice[3] = view.findViewById(R.id.text_price_30_per_year_bottom_right);
        mTv180DayPeriod[3] = view.findViewById(R.id.text_plan_180_period_bottom_right);
        mTv180MonthPrice[3] = view.findViewById(R.id.text_price_180_per_month_bottom_right);
        mTv180YearPrice[3] = view.findViewById(R.id.text_price_180_per_year_bottom_right);
        mTv365DayPeriod[3] = view.findViewById(R.id.text_plan_365_period_bottom_right);
        mTv365MonthPrice[3] = view.findViewById(R.id.text_price_365_per_month_bottom_right);
        mTv365YearPrice[3] = view.findViewById(R.id.text_price_365_per_year_bottom_right);

        mTextPublic[3] = view.findViewById(R.id.textview_public_bottom_right);


        // Slots are handled in order 0 to 3. A slot index at or past mCamList.size() gets the
        // blank layout in the final else, so a page with two items shows two tiles and two blank
        // slots.
        for (int i = 0; i < ITEM_NUM; i++) {
            if (i < mCamList.size()) {

                // This runs before the growth check, so a promotional slot whose item has alive
                // code 1 also shows this text.
                if(mCamList.get(i).getAlive() ==1) {
                    mTextPublic[i].setVisibility(View.VISIBLE);
                    mTextPublic[i].bringToFront();
                }
                else
                {
                    mTextPublic[i].setVisibility(View.GONE);
                }

                // A growth item turns the slot into a promotional panel: the camera tile is hidden
                // and one panel variant is chosen below.
                if (mCamList.get(i).getIsGrowthHack()) {

                    mCameraItemLayout[i].setVisibility(View.GONE);
                    mGrowthHackLayout[i].setVisibility(View.VISIBLE);

                    // When none of the eleven show flags is set, the slot is blanked. The camera
                    // item becomes INVISIBLE, so it still takes its space, while the growth
                    // layout, shown just above, is set back to GONE.
                    if (!mCamList.get(i).getShowGrowthHack() && !mCamList.get(i).getShowGrowthRingHack() &&
                            !mCamList.get(i).getShowGrowthSoloHack() && !mCamList.get(i).getShowGrowthVcaHack() && !mCamList.get(i).getShowGrowthFaceRecognition()
                            && !mCamList.get(i).getShowGrowthRing2Hack() && !mCamList.get(i).getShowGrowthSolo2Hack() && !mCamList.get(i).getShowGrowthBabyHack()
                            && !mCamList.get(i).getShowGrowthMobileHack() && !mCamList.get(i).getShowGrowthBuy() && !mCamList.get(i).getShowGrowthAudioHack()) {
                        mCameraItemLayout[i].setVisibility(View.INVISIBLE);

                        mCameraName[i].setText("");
                        mCameraSubscribeBtn[i].setVisibility(View.GONE);
                        mCameraSettingBtn[i].setVisibility(View.GONE);
                        mCameraScheduleBtn[i].setVisibility(View.GONE);
                        mCameraLockBtn[i].setVisibility(View.GONE);
                        mCameraOnOffBtn[i].setVisibility(View.GONE);
                        mCameraLoadingLayout[i].setVisibility(View.GONE);
                        mCameraDisconnectText[i].setVisibility(View.INVISIBLE);
                        mCameraDisconnectImg[i].setVisibility(View.INVISIBLE);

                        mGrowthHackLayout[i].setVisibility(View.GONE);
                    }
                    else {
                        // The pid starts at 0 for each growth slot. Only the branches that set it
                        // to 1 use the camera-picker upgrade flow below; the others use the
                        // application's select-camera dialog.
                        mWebPid = 0;
                        // The branches are checked in a fixed order, and the first flag that is
                        // set wins. For example, an item with both the ring and the video-AI flag
                        // set gets the ring panel, and adType becomes "NVRPlanDoorbellOnly".
                        if (mCamList.get(i).getShowGrowthRingHack()) {

                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackRing_Title);

                            mGrowthHackRingLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            // This value is read later by the upgrade and learn-more listeners.
                            adType = "NVRPlanDoorbellOnly";

                        } else if (mCamList.get(i).getShowGrowthSoloHack()) {

                            // Same layout as the ring panel, with the solo title and its own
                            // adType.
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackSolo_Title);

                            mGrowthHackRingLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            adType = "NVRPlanWireFreeOnly";

                        } else if (mCamList.get(i).getShowGrowthRing2Hack()) {

                            // Uses the second ring layout with a price table instead of the first
                            // ring option layout. The title is the same as the ring branch.
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackRing_Title);

                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.VISIBLE);

                            // Each price view gets its resource format string with a fixed value
                            // filled in: days 30, 180 and 365, with the monthly and yearly figures
                            // written as literal strings next to them.
                            mTv30DayPeriod[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));
                            mTv30MonthPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
                            mTv30YearPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));
                            mTv180DayPeriod[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180"));
                            mTv180MonthPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95"));
                            mTv180YearPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "49"));
                            mTv365DayPeriod[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365"));
                            mTv365MonthPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95"));
                            mTv365YearPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "59"));
                            adType = "NVRPlanDoorbell2Only";

                        } else if (mCamList.get(i).getShowGrowthSolo2Hack()) {

                            // Solo counterpart of the ring2 panel, with the same price table and
                            // the solo title.
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackSolo_Title);

                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.VISIBLE);

                            mTv30DayPeriod[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));
                            mTv30MonthPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
                            mTv30YearPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));
                            mTv180DayPeriod[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180"));
                            mTv180MonthPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95"));
                            mTv180YearPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "49"));
                            mTv365DayPeriod[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365"));
                            mTv365MonthPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95"));
                            mTv365YearPrice[i].setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "59"));
                            adType = "NVRPlanSolo2Only";

                        } else if (mCamList.get(i).getShowGrowthVcaHack()) {

                            // A pid of 1 sends this slot's upgrade buttons through the
                            // camera-picker flow, and the pid is sent as pfid=1.
                            mWebPid = 1;

                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackVca_Title);

                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.VISIBLE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            adType = "VideoAi";
                            // A local copy of the loop index, so the Glide callback and the posted
                            // Runnable below refer to this slot even after the loop moves on.
                            int id_need = i;

                            // The banner is loaded as a Bitmap with a 10000 ms timeout. The memory
                            // cache is skipped and only the resource result is kept on disk. A
                            // CustomTarget receives the bitmap, so the code can scale and crop it
                            // itself before showing it.
                            Glide.with(mContext).asBitmap().timeout(10000)
                                    .load(R.drawable.ic_icon_vca_banner)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    // post queues the scaling on the UI thread, so
                                    // getMeasuredWidth is read when the Runnable runs rather than
                                    // inside the Glide callback.
                                    mImgVca[id_need].post(new Runnable() {

                                        @Override
                                        public void run() {
                                            int width = resource.getWidth();
                                            int height = resource.getHeight();

                                            // Both axes use the same scale, so the banner keeps
                                            // its aspect ratio and fills the view's width. For
                                            // example, a 600 px banner in a 300 px wide view gives
                                            // a scale of 0.5.
                                            float scaleWidth = ((float) mImgVca[id_need].getMeasuredWidth()) / width;

                                            // 缩放图片
                                            Matrix matrix = new Matrix();
                                            matrix.preScale(scaleWidth, scaleWidth);


                                            // Continuing the example, a 600x300 banner at scale
                                            // 0.5 becomes 300x150. The crop then starts at 150 / 3
                                            // = 50 and is 150 / 3 * 2 = 100 rows tall, so rows 50
                                            // to 149 are shown.
                                            Bitmap newBpm = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, false);
                                            int w = newBpm.getWidth();
                                            int h = newBpm.getHeight();

                                            // keep the lower two thirds of the scaled banner
                                            Bitmap b = Bitmap.createBitmap(newBpm, 0, h / 3, w, h / 3 * 2);
                                            mImgVca[id_need].setImageBitmap(b);

                                        }
                                    });
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                            });


                        } else if (mCamList.get(i).getShowGrowthFaceRecognition()) {

                            // The face panel hides the title text, shows its own layout and
                            // banner, and shows both the learn-more and upgrade buttons.
                            mWebPid = 1;

                            mGrowthHackText[i].setVisibility(View.GONE);

                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.VISIBLE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            adType = "FaceRecognition";
                            int id_need = i;
                            Glide.with(mContext).asBitmap().timeout(10000)
                                    .load(R.drawable.ic_icon_face_recognition_banner)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    mImgFaceBanner[id_need].post(new Runnable() {

                                        @Override
                                        public void run() {
                                            int width = resource.getWidth();
                                            int height = resource.getHeight();

                                            // Same width-fit scaling as the video-AI banner, but
                                            // the full scaled bitmap is shown without a crop.
                                            float scaleWidth = ((float) mImgFaceBanner[id_need].getMeasuredWidth()) / width;

                                            // 缩放图片
                                            Matrix matrix = new Matrix();
                                            matrix.preScale(scaleWidth, scaleWidth);


                                            Bitmap newBpm = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, false);

                                            mImgFaceBanner[id_need].setImageBitmap(newBpm);

                                        }
                                    });
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                            });


                        } else if (mCamList.get(i).getShowGrowthBabyHack()) {

                            // The baby panel uses its own learn and upgrade button pair, so the
                            // shared learn-more and upgrade rows are hidden.
                            mWebPid = 1;
                            mGrowthHackText[i].setVisibility(View.GONE);

                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.VISIBLE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.VISIBLE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.VISIBLE);

                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);

                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            adType = "BabyBundle";

                        } else if (mCamList.get(i).getShowGrowthAudioHack()) {

                            // The audio panel shows its own layout together with the shared
                            // learn-more and upgrade rows. Its learn-more click opens the AI item
                            // page with the audio extras.
                            mWebPid = 1;
                            mGrowthHackText[i].setVisibility(View.GONE);

                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);

                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.VISIBLE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);

                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);
                            adType = "Audio";

                        } else if (mCamList.get(i).getShowGrowthMobileHack()) {
                            // The mobile branch does not set mWebPid, so it keeps the 0 from the
                            // reset above, and its upgrade buttons use the select-camera dialog.
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackMobile_Title);


                            // setTextSize(float) takes scaled pixels, so any language code other
                            // than "tc" or "en" gets an 18 sp title.
                            if (!mMyLang.equals("tc") && !mMyLang.equals("en")) {
                                mGrowthHackText[i].setTextSize(18);
                            }

                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.VISIBLE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            adType = "NVRPlanMobile";

                        } else if (mCamList.get(i).getShowGrowthBuy()) {
                            // The buy panel shows only the buy-now button row; both upgrade rows
                            // and the learn-more row are hidden.
                            mWebPid = 1;
                            mGrowthHackText[i].setVisibility(View.GONE);

                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.VISIBLE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.VISIBLE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            adType = "Buy";
                        } else {

                            // Fallback when the growth flag is the only one set: a generic title
                            // and the "other" layout, with only the upgrade row visible.
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHack_Title);
                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.VISIBLE);

                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);

                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBabycamLearn[i].setVisibility(View.GONE);
                            mLayoutBabycamUpgrade[i].setVisibility(View.GONE);

                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            adType = "NVRPlanMonitorFragment";

                        }


                        // With pid 0 both upgrade buttons go to the application's select-camera
                        // dialog, passing the current adType and the string "0".
                        if (mWebPid == 0) {
                            mUpgradeNow[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                                    // adType is read at click time, so the dialog gets whatever
                                    // value the last growth slot wrote.
                                    gData.showSelectCameraDialogNew(getContext(), adType,"0");
                                }

                            });
                            mBtnBabycamUpgrade[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                                    gData.showSelectCameraDialogNew(getContext(), adType,"0");
                                }

                            });
                        }
                        else {


                            // The picker list is built in two passes over mMyBradeTroItems. The
                            // first pass counts the qualifying cameras to size the arrays; the
                            // second fills them. Both passes use the same conditions, so k ends
                            // equal to selectNum; if one condition changes without the other, the
                            // arrays are sized wrong.
                            int selectNum = 0;

                            // Only cameras whose uid equals mMyUid are counted, so shared cameras
                            // never appear in the picker.
                            for (int j = 0; j < mMyBradeTroItems.size() - 1; j++) {

                                if (mMyUid.equals(mMyBradeTroItems.get(j).getUid())) {

                                    if (mWebPid == 1) {

                                        // Cameras are left out by type and by the current adType.
                                        // Ring, ring pro and solo types are always left out. Pano
                                        // is left out only for face recognition. For the baby
                                        // bundle, everything except the two babycam types is left
                                        // out. For the mobile plan, everything except the mobile
                                        // type is left out.
                                        MyBradeTroGlobalVariable.BRADETRO_TYPE cameraType = MyBradeTroGlobalVariable.checkBradeTroType(mMyBradeTroItems.get(j).getSN());

                                        if (cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                                || cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                                || cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                                                || (cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition"))
                                                || (cameraType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && cameraType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO && adType.equals("BabyBundle"))
                                                || (cameraType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile"))) {
                                            continue;
                                        }

                                    }

                                    MyBradeTroGlobalVariable.BRADETRO_TYPE cameraType = MyBradeTroGlobalVariable.checkBradeTroType(mMyBradeTroItems.get(j).getSN());

                                    if (cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                                        // Records the list index of the last babycam that passed
                                        // the filter. When exactly one camera qualifies, the baby
                                        // upgrade button uses this index.
                                        mTheOnlyBabyCam = j;
                                    }

                                    selectNum++;
                                }
                            }
                            // With no qualifying camera neither upgrade button gets a listener
                            // here, and mItemNames and mItemIndexes keep whatever the previous
                            // slot left in them.
                            if (selectNum != 0) {
                                // Both arrays are replaced and shared by all slots, so the
                                // listeners of an earlier slot read the arrays built last.
                                mItemNames = new String[selectNum];
                                mItemIndexes = new int[selectNum];

                                int k = 0;
                                for (int j = 0; j < mMyBradeTroItems.size() - 1; j++) {

                                    if (mMyUid.equals(mMyBradeTroItems.get(j).getUid())) {

                                        if (mWebPid == 1) {
                                            MyBradeTroGlobalVariable.BRADETRO_TYPE cameraType = MyBradeTroGlobalVariable.checkBradeTroType(mMyBradeTroItems.get(j).getSN());
                                            if (cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                                    || cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                                    || cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                                                    || (cameraType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition"))
                                                    || (cameraType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && cameraType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO && adType.equals("BabyBundle"))
                                                    || (cameraType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile"))) {
                                                continue;
                                            }

                                        }
                                        // Row k of the dialog shows the camera's name.
                                        mItemNames[k] = mMyBradeTroItems.get(j).getName();
                                        // Maps dialog row k to index j in mMyBradeTroItems.
                                        // mMyBradeTroItems must not be reordered between building
                                        // this array and the OK click that reads it.
                                        mItemIndexes[k] = j;
                                        k++;
                                    }
                                }

                            }
                            // -1 means no row has been picked. The OK handler ignores the click
                            // while the value is below 0.
                            mSelectNum = -1;
                            // With two or more candidates, the user picks a camera in a
                            // single-choice dialog. With exactly one candidate, the URL is built
                            // directly from it.
                            if (selectNum > 1) {

                                mUpgradeNow[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A new dialog is built on every click from the current
                                        // mItemNames, so it lists the cameras from the last pass
                                        // over the list.
                                        AlertDialog.Builder singleDia = new AlertDialog.Builder(mContext);

                                        singleDia.setTitle(R.string.GrowthHack_Upgrade_SelectCamera);

                                        // -1: no item is preselected
                                        singleDia.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                mSelectNum = which;
                                            }
                                        });

                                        // Builds the upgrade URL from the host resource, the web
                                        // language, and the picked camera's uid and cid, then
                                        // opens it in WebViewActivity. The mobile plan always
                                        // sends pfid=0; other types send mWebPid.
                                        singleDia.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                                // Pressing OK with nothing picked opens nothing, but
                                                // still resets the choice.
                                                if (mSelectNum >= 0) {
                                                    Intent intent = new Intent(mContext, WebViewActivity.class);

                                                    if (adType.equals("NVRPlanMobile")) {
                                                        intent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mMyBradeTroItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mMyBradeTroItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + 0);

                                                    } else {
                                                        intent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mMyBradeTroItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mMyBradeTroItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);
                                                    }
                                                    // The "subscribe" extra is true for every upgrade
                                                    // page and false only for the buy-now page.
                                                    intent.putExtra("subscribe", true);

                                                    mContext.startActivity(intent);
                                                }

                                                // The choice is cleared after OK so the next dialog
                                                // starts with no row chosen.
                                                mSelectNum = -1;
                                            }
                                        });

                                        singleDia.show();

                                    }
                                });

                                // The baby upgrade dialog works like the one above, but always
                                // sends mWebPid as pfid, with no mobile special case.
                                mBtnBabycamUpgrade[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {


                                        AlertDialog.Builder singleDia = new AlertDialog.Builder(mContext);

                                        singleDia.setTitle(R.string.GrowthHack_Upgrade_SelectCamera);

                                        // -1: no item is preselected
                                        singleDia.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                mSelectNum = which;
                                            }
                                        });

                                        singleDia.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                                if (mSelectNum >= 0) {
                                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                                    // For example, with picked row 1 and mItemIndexes =
                                                    // {3, 7}, the uid and cid come from
                                                    // mMyBradeTroItems.get(7).
                                                    intent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mMyBradeTroItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mMyBradeTroItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);
                                                    intent.putExtra("subscribe", true);

                                                    mContext.startActivity(intent);
                                                }

                                                mSelectNum = -1;
                                            }
                                        });

                                        singleDia.show();


                                    }
                                });


                            } else if (selectNum == 1) {
                                // A single candidate skips the dialog: mItemIndexes[0] is the only
                                // entry the second pass wrote.
                                mUpgradeNow[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        if (adType.equals("NVRPlanMobile")) {

                                            intent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mMyBradeTroItems.get(mItemIndexes[0]).getUid() + "/" + mMyBradeTroItems.get(mItemIndexes[0]).getCid() + "?pfid=" + 0);

                                        } else {

                                            intent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mMyBradeTroItems.get(mItemIndexes[0]).getUid() + "/" + mMyBradeTroItems.get(mItemIndexes[0]).getCid() + "?pfid=" + mWebPid);

                                        }
                                        intent.putExtra("subscribe", true);

                                        mContext.startActivity(intent);
                                    }
                                });

                                // The baby button here uses mTheOnlyBabyCam rather than
                                // mItemIndexes[0]; both point at the same camera when the only
                                // candidate is a babycam.
                                mBtnBabycamUpgrade[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        // The camera is looked up by index when the button is
                                        // clicked, so the global list must still hold it at that
                                        // position.
                                        intent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mMyBradeTroItems.get(mTheOnlyBabyCam).getUid() + "/" + mMyBradeTroItems.get(mTheOnlyBabyCam).getCid() + "?pfid=" + mWebPid);
                                        intent.putExtra("subscribe", true);

                                        mContext.startActivity(intent);
                                    }
                                });

                            }
                        }

                        // Learn-more chooses its target from adType at click time. The mobile plan
                        // opens NVRPlanActivity. The baby, face and audio types open
                        // AiPageItemActivity with fixed type codes. Everything else opens the
                        // general AI page with the video type.
                        mLearnMore[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (adType.equals("NVRPlanMobile")) {
                                    Intent intent = new Intent(mContext, NVRPlanActivity.class);
                                    mContext.startActivity(intent);
                                } else if (adType.equals("BabyBundle")) {
                                    // The "type" values 25, 17 and 19 are codes read by
                                    // AiPageItemActivity, and "ai_type" selects video or audio.
                                    Intent intent = new Intent(mContext, AiPageItemActivity.class);
                                    intent.putExtra("uid", mMyUid);
                                    intent.putExtra("ai_type", "video");
                                    intent.putExtra("type", 25);

                                    mContext.startActivity(intent);
                                } else if (adType.equals("FaceRecognition")) {
                                    Intent intent = new Intent(mContext, AiPageItemActivity.class);
                                    intent.putExtra("uid", mMyUid);
                                    intent.putExtra("ai_type", "video");
                                    intent.putExtra("type", 17);

                                    mContext.startActivity(intent);
                                } else if (adType.equals("Audio")) {
                                    Intent intent = new Intent(mContext, AiPageItemActivity.class);
                                    intent.putExtra("uid", mMyUid);
                                    intent.putExtra("ai_type", "audio");
                                    intent.putExtra("type", 19);

                                    mContext.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, AiPageActivity.class);
                                    intent.putExtra("uid", mMyUid);
                                    intent.putExtra("ai_type", "video");
                                    mContext.startActivity(intent);
                                }


                            }
                        });

                        // Opens the baby section of the vendor's AI service page in the user's web
                        // language.
                        mBtnBabycamLearn[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", "https://m.vendor.example/" + mMyLang + "/aiservice.html#baby");
                                intent.putExtra("subscribe", true);
                                mContext.startActivity(intent);
                            }
                        });

                        // The buy target depends on the device locale's country and on mMyLang.
                        mBuyNow[i].setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                Intent intent = new Intent(mContext, WebViewActivity.class);

                                Locale locale;

                                // Uses getActivity() rather than mContext, so the locale comes
                                // from the activity this fragment is attached to.
                                locale = getActivity().getResources().getConfiguration().locale;

                                String country = locale.getCountry();
                                // A country code containing "uk" or "gb" gets the fixed retail
                                // address. Otherwise a language containing "jp" gets the retailer
                                // page with the Japanese country query, and any other language
                                // gets the plain retailer page.
                                if (country.toLowerCase().contains("uk") || country.toLowerCase().contains("gb")) {
                                    intent.putExtra("url", "https://www.vendor-retail.example");
                                } else if (mMyLang.contains("jp")) {
                                    intent.putExtra("url", "https://m.vendor.example/" + mMyLang + "/buy_from_a_retailer.html?country=jp&redirect=1");
                                } else {
                                    intent.putExtra("url", "https://m.vendor.example/" + mMyLang + "/buy_from_a_retailer.html");
                                }
                                intent.putExtra("subscribe", false);
                                mContext.startActivity(intent);
                            }
                        });

                    }
                } else {
                    // A normal camera tile. The tile is shown, the panel is hidden, and the name
                    // and status views are reset before the owner and alive-code checks below set
                    // them.
                    mCameraItemLayout[i].setVisibility(View.VISIBLE);

                    mGrowthHackLayout[i].setVisibility(View.GONE);
                    mCameraName[i].setText(mCamList.get(i).getName());
                    mCameraDisconnectImg[i].setVisibility(View.INVISIBLE);
                    mCameraDisconnectText[i].setVisibility(View.INVISIBLE);
                    // The type comes from the serial number. The battery, wifi, GL path and SD
                    // card checks below all depend on it.
                    MyBradeTroGlobalVariable.BRADETRO_TYPE eCamType = MyBradeTroGlobalVariable.checkBradeTroType(mCamList.get(i).getSN());

                    // A camera not owned by the user shows only the subscribe button, activated
                    // when the item reports a subscription. All owner controls and status icons
                    // are hidden.
                    if (!mMyUid.equals(mCamList.get(i).getUid())) {
                        mCameraIconLayout[i].setVisibility(View.GONE);
                        mCameraSubscribeBtn[i].setVisibility(View.VISIBLE);
                        mCameraSettingBtn[i].setVisibility(View.GONE);
                        mCameraScheduleBtn[i].setVisibility(View.GONE);
                        mCameraLockBtn[i].setVisibility(View.GONE);
                        mCameraOnOffBtn[i].setVisibility(View.GONE);
                        mCameraWifiImg[i].setVisibility(View.GONE);
                        mCameraCloudImg[i].setVisibility(View.GONE);
                        mCameraAiImg[i].setVisibility(View.GONE);
                        mCameraSdcardImg[i].setVisibility(View.GONE);
                        mCameraSubscribeBtn[i].setActivated(mCamList.get(i).getSubcribed());
                    } else {

                        // Battery icons apply only to the listed ring and solo types. An alive
                        // code of 2 hides the battery icon for them.
                        if (eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO || eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                        ) {

                            if (mCamList.get(i).getAlive() == 2) {
                                mCameraBatteryImg[i].setVisibility(View.GONE);
                            } else {
                                int batterylevel = mCamList.get(i).getBatteryLevel();
                                // The value 200 selects the power icon. Other values use 25-point
                                // bands; for example 60 falls into the band from 50 to below 75
                                // and gets electricity2, and any value below 25, including
                                // negatives, gets electricity0.
                                if (batterylevel == 200) {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_power));
                                } else if (batterylevel >= 75) {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electricity3));
                                } else if (batterylevel >= 50 && batterylevel < 75) {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electricity2));
                                } else if (batterylevel >= 25 && batterylevel < 50) {

                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electricity1));
                                } else {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electricity0));
                                }
                                mCameraBatteryImg[i].setVisibility(View.VISIBLE);
                            }
                        } else {
                            mCameraBatteryImg[i].setVisibility(View.GONE);
                        }

                        mCameraSubscribeBtn[i].setVisibility(View.GONE);
                        mCameraSettingBtn[i].setVisibility(View.VISIBLE);

                        // A red-dot settings icon appears when the latest firmware number is
                        // greater than the installed one. Equal numbers show the normal icon.
                        if (mCamList.get(i).getFirmwareVersionLatest() > mCamList.get(i).getFirmwareVersionNow()) {
                            mCameraSettingBtn[i].setImageResource(R.drawable.ic_btn_set_red_dot);
                        } else {
                            mCameraSettingBtn[i].setImageResource(R.drawable.ic_btn_set_new);
                        }
                        mCameraScheduleBtn[i].setVisibility(View.VISIBLE);
                        mCameraLockBtn[i].setVisibility(View.VISIBLE);
                        mCameraOnOffBtn[i].setVisibility(View.VISIBLE);
                        // The activated state mirrors the item's flags. The click listeners read
                        // this state and flip it after reporting it.
                        mCameraOnOffBtn[i].setActivated(mCamList.get(i).getIsPowerOn());
                        mCameraScheduleBtn[i].setActivated(mCamList.get(i).getIsScheduleOn());
                        mCameraLockBtn[i].setActivated(mCamList.get(i).getIsAlertOn());

                        // HD, HD pro and EVA types never show the wifi icon.
                        if (eCamType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HD && eCamType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HD_PRO
                                && eCamType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                            mCameraWifiImg[i].setVisibility(View.VISIBLE);

                            // Signal values 0 to 4 map to five bar icons. 200 selects the wired or
                            // full icon depending on the type. Any other value leaves the icon
                            // already in the view.
                            switch (mCamList.get(i).getWifiSignal()) {
                                case 0:
                                    mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi0_new));
                                    break;
                                case 1:
                                    mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi25_new));
                                    break;
                                case 2:
                                    mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi50_new));
                                    break;
                                case 3:
                                    mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi75_new));
                                    break;
                                case 4:
                                    mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi100_new));
                                    break;
                                // 200 shows the wired icon for the listed types and the
                                // full-signal icon for all other types.
                                case 200:
                                    if (eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1) {
                                        mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wired));
                                    } else {
                                        mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi100_new));
                                    }
                                    break;
                            }
                        } else {
                            mCameraWifiImg[i].setVisibility(View.GONE);
                        }
                    }

                    // The tag holds the slot's index on the whole list. For example, slot 3 on
                    // page 1 gets "Subscribe-7".
                    mCameraSubscribeBtn[i].setTag("Subscribe-" + (mPageNumber * ITEM_NUM + i));

                    // Every tile click listener finds the parent fragment by tag when it is
                    // clicked. It compares the clicked view with the four slot views to rebuild
                    // the index page * ITEM_NUM + slot.
                    mCameraViewImg[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mode 0 casts the "tab1" fragment to MyBradeTroFragment; other modes
                            // cast the "tab2" fragment to NowOnAirFragment.
                            if (mFragmentMode == 0) {
                                MyBradeTroFragment fragments = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");
                                if (view.equals(mCameraViewImg[0]))
                                    fragments.onItemClick(mPageNumber * ITEM_NUM);
                                if (view.equals(mCameraViewImg[1]))
                                    fragments.onItemClick(mPageNumber * ITEM_NUM + 1);
                                if (view.equals(mCameraViewImg[2]))
                                    fragments.onItemClick(mPageNumber * ITEM_NUM + 2);
                                if (view.equals(mCameraViewImg[3]))
                                    fragments.onItemClick(mPageNumber * ITEM_NUM + 3);
                            } else {
                                NowOnAirFragment fragments = (NowOnAirFragment) getFragmentManager().findFragmentByTag("tab2");
                                if (view.equals(mCameraViewImg[0]))
                                    fragments.onItemClick(mPageNumber * ITEM_NUM);
                                if (view.equals(mCameraViewImg[1]))
                                    fragments.onItemClick(mPageNumber * ITEM_NUM + 1);
                                if (view.equals(mCameraViewImg[2]))
                                    fragments.onItemClick(mPageNumber * ITEM_NUM + 2);
                                if (view.equals(mCameraViewImg[3]))
                                    fragments.onItemClick(mPageNumber * ITEM_NUM + 3);
                            }
                        }
                    });
                    mCameraSettingBtn[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mFragmentMode == 0) {
                                MyBradeTroFragment fragments = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");
                                if (view.equals(mCameraSettingBtn[0]))
                                    fragments.onSettingItemClick(mPageNumber * ITEM_NUM);
                                if (view.equals(mCameraSettingBtn[1]))
                                    fragments.onSettingItemClick(mPageNumber * ITEM_NUM + 1);
                                if (view.equals(mCameraSettingBtn[2]))
                                    fragments.onSettingItemClick(mPageNumber * ITEM_NUM + 2);
                                if (view.equals(mCameraSettingBtn[3]))
                                    fragments.onSettingItemClick(mPageNumber * ITEM_NUM + 3);
                            } else {
                                NowOnAirFragment fragments = (NowOnAirFragment) getFragmentManager().findFragmentByTag("tab2");
                                if (view.equals(mCameraSettingBtn[0]))
                                    fragments.onSettingItemClick(mPageNumber * ITEM_NUM);
                                if (view.equals(mCameraSettingBtn[1]))
                                    fragments.onSettingItemClick(mPageNumber * ITEM_NUM + 1);
                                if (view.equals(mCameraSettingBtn[2]))
                                    fragments.onSettingItemClick(mPageNumber * ITEM_NUM + 2);
                                if (view.equals(mCameraSettingBtn[3]))
                                    fragments.onSettingItemClick(mPageNumber * ITEM_NUM + 3);
                            }
                        }
                    });
                    // Schedule, lock and on/off have no branch for other modes, so in those modes
                    // clicks do nothing.
                    mCameraScheduleBtn[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mFragmentMode == 0) {
                                boolean isActive = view.isActivated();
                                MyBradeTroFragment fragments = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");
                                if (view.equals(mCameraScheduleBtn[0]))
                                    fragments.onScheduleItemClick(mPageNumber * ITEM_NUM, isActive);
                                if (view.equals(mCameraScheduleBtn[1]))
                                    fragments.onScheduleItemClick(mPageNumber * ITEM_NUM + 1, isActive);
                                if (view.equals(mCameraScheduleBtn[2]))
                                    fragments.onScheduleItemClick(mPageNumber * ITEM_NUM + 2, isActive);
                                if (view.equals(mCameraScheduleBtn[3]))
                                    fragments.onScheduleItemClick(mPageNumber * ITEM_NUM + 3, isActive);
                                // The fragment gets the state from before the click, and only then
                                // is the button flipped. For example, an active schedule button
                                // reports true and ends inactive.
                                view.setActivated(!isActive);
                            }
                        }
                    });
                    mCameraLockBtn[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mFragmentMode == 0) {
                                boolean isActive = view.isActivated();
                                MyBradeTroFragment fragments = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");
                                if (view.equals(mCameraLockBtn[0]))
                                    fragments.onLockItemClick(mPageNumber * ITEM_NUM, isActive);
                                if (view.equals(mCameraLockBtn[1]))
                                    fragments.onLockItemClick(mPageNumber * ITEM_NUM + 1, isActive);
                                if (view.equals(mCameraLockBtn[2]))
                                    fragments.onLockItemClick(mPageNumber * ITEM_NUM + 2, isActive);
                                if (view.equals(mCameraLockBtn[3]))
                                    fragments.onLockItemClick(mPageNumber * ITEM_NUM + 3, isActive);
                                view.setActivated(!isActive);
                            }
                        }
                    });
                    // The on/off callback also receives the view, so the parent fragment can
                    // change its state itself.
                    mCameraOnOffBtn[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mFragmentMode == 0) {
                                boolean isActive = view.isActivated();
                                MyBradeTroFragment fragments = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");
                                if (view.equals(mCameraOnOffBtn[0]))
                                    fragments.onSwitchItemClick(mPageNumber * ITEM_NUM, isActive, view);
                                if (view.equals(mCameraOnOffBtn[1]))
                                    fragments.onSwitchItemClick(mPageNumber * ITEM_NUM + 1, isActive, view);
                                if (view.equals(mCameraOnOffBtn[2]))
                                    fragments.onSwitchItemClick(mPageNumber * ITEM_NUM + 2, isActive, view);
                                if (view.equals(mCameraOnOffBtn[3]))
                                    fragments.onSwitchItemClick(mPageNumber * ITEM_NUM + 3, isActive, view);
                                view.setActivated(!isActive);
                            }
                        }
                    });
                    mCameraSubscribeBtn[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Subscribe works in both modes and passes the activated state from
                            // before the click. Unlike the owner buttons, it does not flip the
                            // state here.
                            boolean isSubscribe = view.isActivated();
                            if (mFragmentMode == 0) {
                                MyBradeTroFragment fragments = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");
                                if (view.equals(mCameraSubscribeBtn[0]))
                                    fragments.onSubscribeItemClick(mPageNumber * ITEM_NUM, isSubscribe);
                                if (view.equals(mCameraSubscribeBtn[1]))
                                    fragments.onSubscribeItemClick(mPageNumber * ITEM_NUM + 1, isSubscribe);
                                if (view.equals(mCameraSubscribeBtn[2]))
                                    fragments.onSubscribeItemClick(mPageNumber * ITEM_NUM + 2, isSubscribe);
                                if (view.equals(mCameraSubscribeBtn[3]))
                                    fragments.onSubscribeItemClick(mPageNumber * ITEM_NUM + 3, isSubscribe);
                            } else {
                                NowOnAirFragment fragments = (NowOnAirFragment) getFragmentManager().findFragmentByTag("tab2");
                                if (view.equals(mCameraSubscribeBtn[0]))
                                    fragments.onSubscribeItemClick(mPageNumber * ITEM_NUM, isSubscribe);
                                if (view.equals(mCameraSubscribeBtn[1]))
                                    fragments.onSubscribeItemClick(mPageNumber * ITEM_NUM + 1, isSubscribe);
                                if (view.equals(mCameraSubscribeBtn[2]))
                                    fragments.onSubscribeItemClick(mPageNumber * ITEM_NUM + 2, isSubscribe);
                                if (view.equals(mCameraSubscribeBtn[3]))
                                    fragments.onSubscribeItemClick(mPageNumber * ITEM_NUM + 3, isSubscribe);
                            }
                        }
                    });

                    // The snapshot is loaded only when the alive code is 1. Codes 0, 2 and 3 each
                    // show a status image and text instead; other codes leave the tile as reset
                    // above.
                    if (mCamList.get(i).getAlive() == 1) {
                        if (mMyUid.equals(mCamList.get(i).getUid())) {
                            mCameraIconLayout[i].setVisibility(View.VISIBLE);
                        }
                        // Recomputed from the same serial number, so it holds the same value as
                        // before.
                        eCamType = MyBradeTroGlobalVariable.checkBradeTroType(mCamList.get(i).getSN());
                        mCameraDisconnectText[i].setVisibility(View.GONE);
                        mCameraDisconnectImg[i].setVisibility(View.GONE);

                        // Solo 2 and ring 2 snapshots go through the GL renderer instead of the
                        // ImageView. The image view is cleared so it does not cover the GL
                        // surface.
                        if (eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {

                            mCameraViewImg[i].setImageDrawable(null);

                            // Clearing the container first keeps one surface per slot when the
                            // tile is bound again.
                            gl_view_container[i].removeAllViews();
                            if(renderManager[i] == null)
                            renderManager[i] = new LangTao180RenderMgr();
                            // 181 is a mode value of the LangTao renderer; it is set on every
                            // bind, including on a reused renderer.
                            renderManager[i].setRenderMode(181);
                            gl_view[i] = new GLSurfaceView(mContext);
                            // GLSurfaceView needs the client version set before setRenderer, and
                            // setRenderMode can only be called after setRenderer, so these three
                            // calls must stay in this order.
                            gl_view[i].setEGLContextClientVersion(2);
                            gl_view[i].setRenderer(renderManager[i]);
                            // WHEN_DIRTY draws only on requestRender, which the target below calls
                            // after each new frame is added.
                            gl_view[i].setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                            gl_view[i].onResume();

                            gl_view_container[i].addView(gl_view[i]);
                            gl_view_container[i].setVisibility(View.VISIBLE);


                            int id_need = i;
                            // The snapshot URL gets "&ui=bradetro_list" appended and is loaded as
                            // a Bitmap. The memory cache is skipped and the shared glideKey
                            // signature is used. The listener hides the loading view, while the
                            // target converts and renders the pixels.
                            Glide.with(mContext).asBitmap().timeout(10000)
                                    .load(mCamList.get(i).getImageUrl() + "&ui=bradetro_list")
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            // Returning false lets Glide continue its normal
                                            // handling; on failure the loading view stays visible.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model,
                                                                       Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            // Also returns false, so the target below still
                                            // receives the bitmap. The GL container, play icon and
                                            // public text are lifted in that order, so the text
                                            // ends on top.
                                            mCameraLoadingLayout[id_need].setVisibility(View.GONE);
                                            gl_view_container[id_need].bringToFront();
                                            mCameraPlayImg[id_need].bringToFront();
                                            mCameraPlayImg[id_need].setVisibility(View.VISIBLE);
                                            mTextPublic[id_need].bringToFront();
                                            return false;
                                        }
                                    })
                                    .signature(glideKey)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                            // transYuv returns null if conversion throws. In that
                                            // case the frame is dropped and nothing is rendered.
                                            byte[] temp_yuv = transYuv(resource);
                                            byte[] temp_y;
                                            byte[] temp_u;
                                            byte[] temp_v;

                                            if (temp_yuv != null) {
                                                // The I420 buffer is 1.5 times the pixel count, so
                                                // its planes are two thirds, one sixth and one sixth
                                                // of its length. For example, a 4x2 bitmap gives 12
                                                // bytes split as 8, 2 and 2.
                                                temp_y = new byte[temp_yuv.length * 2 / 3];
                                                temp_u = new byte[temp_yuv.length * 1 / 6];
                                                temp_v = new byte[temp_yuv.length * 1 / 6];

                                                // split the I420 buffer into its Y, U and V planes
                                                for (int mm = 0; mm < temp_yuv.length; mm++) {
                                                    // Bytes before the end of Y go to temp_y, the next
                                                    // quarter-size block to temp_u, and the rest to
                                                    // temp_v. Each index is shifted back by the length
                                                    // of the planes before it.
                                                    if (mm < temp_y.length) {
                                                        temp_y[mm] = temp_yuv[mm];
                                                    } else if (mm < temp_y.length + temp_u.length) {

                                                        temp_u[mm - temp_y.length] = temp_yuv[mm];
                                                    } else {

                                                        temp_v[mm - temp_y.length - temp_u.length] = temp_yuv[mm];
                                                    }
                                                }


                                                // The frame is added only when the renderer has a
                                                // paved rect and the surface has a nonzero size, so
                                                // a frame that arrives before layout is skipped.
                                                if (renderManager[id_need] != null && renderManager[id_need].getPavedRect() != null && gl_view[id_need].getHeight() != 0 && gl_view[id_need].getWidth() != 0) {
                                                    renderManager[id_need].getPavedRect().setCutPercent(0.001f); //裁剪参数
                                                    renderManager[id_need].getPavedRect().setRadioPercent(0.44f);

                                                    renderManager[id_need].getPavedRect().setRangeAngle(180.f); //可视区域，最大360

                                                    float distance;
                                                    // Distance is derived from the view's height and
                                                    // width. For example, at 960x540: 540 * 2.35 = 1269,
                                                    // divided by 960 / 1080 = 0.889 gives 1427.6,
                                                    // divided by 1224 gives 1.166, times 0.83 gives
                                                    // about 0.97.
                                                    distance = (gl_view[id_need].getHeight() * 2.35f / (gl_view[id_need].getWidth() / 1080f) / 1224f) * 0.83f;

                                                    renderManager[id_need].getPavedRect().setDistance(distance);

                                                    // The bitmap's size is passed with the planes, so
                                                    // the renderer reads them at the snapshot's
                                                    // resolution, not the view's.
                                                    renderManager[id_need].addBuffer(resource.getWidth(), resource.getHeight(), temp_y, temp_u, temp_v);
                                                    gl_view[id_need].requestRender();
                                                }
                                            }


                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }

                                    });

                        } else {

                            // Other types load straight into the ImageView, using
                            // DiskCacheStrategy.ALL instead of RESOURCE and the same shared
                            // glideKey signature.
                            int finalI = i;
                            Glide.with(mContext).asBitmap().timeout(10000)
                                    .load(mCamList.get(i).getImageUrl() + "&ui=bradetro_list")
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(true)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model,
                                                                       Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            mCameraLoadingLayout[finalI].setVisibility(View.GONE);

                                            mCameraPlayImg[finalI].bringToFront();
                                            mCameraPlayImg[finalI].setVisibility(View.VISIBLE);

                                            mTextPublic[finalI].bringToFront();
                                            return false;
                                        }
                                    })
                                    .signature(glideKey)
                                    .into(mCameraViewImg[i]);
                        }
                    } else if (mCamList.get(i).getAlive() == 0) {
                        // Code 0 shows the offline text and the turned-off image. Owner icons stay
                        // visible for the user's own camera.
                        if (mMyUid.equals(mCamList.get(i).getUid())) {
                            mCameraIconLayout[i].setVisibility(View.VISIBLE);
                        }
                        mCameraLoadingLayout[i].setVisibility(View.GONE);
                        mCameraDisconnectText[i].setText(mContext.getString(R.string.PhoneMyspotcam_Item_Offline_Text));
                        mCameraDisconnectImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_img_turnoff));
                        mCameraDisconnectText[i].setVisibility(View.VISIBLE);
                        mCameraDisconnectImg[i].setVisibility(View.VISIBLE);

                    } else if (mCamList.get(i).getAlive() == 2) {
                        // Code 2 shows the disconnect text and image and hides every control
                        // except subscribe, which is shown again for cameras the user does not
                        // own.
                        mCameraLoadingLayout[i].setVisibility(View.GONE);

                        mCameraDisconnectText[i].setText(mContext.getString(R.string.PhoneMyspotcam_Item_Disconnect_Text));
                        mCameraDisconnectImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_img_offline));
                        mCameraDisconnectText[i].setVisibility(View.VISIBLE);
                        mCameraDisconnectImg[i].setVisibility(View.VISIBLE);

                        mCameraSettingBtn[i].setVisibility(View.GONE);
                        mCameraScheduleBtn[i].setVisibility(View.GONE);
                        mCameraLockBtn[i].setVisibility(View.GONE);
                        mCameraOnOffBtn[i].setVisibility(View.GONE);
                        mCameraSubscribeBtn[i].setVisibility(View.GONE);
                        mCameraWifiImg[i].setVisibility(View.GONE);
                        if (!mMyUid.equals(mCamList.get(i).getUid())) {
                            mCameraSubscribeBtn[i].setVisibility(View.VISIBLE);
                        }
                    } else if (mCamList.get(i).getAlive() == 3) {
                        // Code 3 shows the sleep text and image, while the owner's controls stay
                        // as set above.
                        if (mMyUid.equals(mCamList.get(i).getUid())) {
                            mCameraIconLayout[i].setVisibility(View.VISIBLE);
                        }
                        mCameraLoadingLayout[i].setVisibility(View.GONE);

                        mCameraDisconnectText[i].setText(mContext.getString(R.string.PhoneMyspotcam_Item_Sleep_Text));
                        mCameraDisconnectImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_img_sleep));
                        mCameraDisconnectText[i].setVisibility(View.VISIBLE);
                        mCameraDisconnectImg[i].setVisibility(View.VISIBLE);

                    }

                    // The cloud icon follows the plan days: any value above 0 shows it, and 0 or
                    // below hides it.
                    if (mCamList.get(i).getPlanDays() > 0) {
                        mCameraCloudImg[i].setVisibility(View.VISIBLE);
                    } else {
                        mCameraCloudImg[i].setVisibility(View.GONE);
                    }

                    if (mCamList.get(i).getHaveVcaPlan()) {
                        mCameraAiImg[i].setVisibility(View.VISIBLE);
                    } else {
                        mCameraAiImg[i].setVisibility(View.GONE);
                    }

                    // The SD card icon is shown only for ring, ring pro, solo and solo pro, and
                    // then hidden again when the card info is negative.
                    if (eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || eCamType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                        mCameraSdcardImg[i].setVisibility(View.VISIBLE);
                        if (mCamList.get(i).getSdcardInfo() < 0) {
                            mCameraSdcardImg[i].setVisibility(View.GONE);
                        }
                    } else {
                        mCameraSdcardImg[i].setVisibility(View.GONE);
                    }
                }

            } else {
                // A slot with no item: the name is cleared, controls and status views are hidden,
                // and both the camera tile and the panel are set to GONE.
                mCameraName[i].setText("");

                mCameraSettingBtn[i].setVisibility(View.GONE);
                mCameraScheduleBtn[i].setVisibility(View.GONE);
                mCameraLockBtn[i].setVisibility(View.GONE);
                mCameraOnOffBtn[i].setVisibility(View.GONE);
                mCameraSubscribeBtn[i].setVisibility(View.GONE);
                mCameraLoadingLayout[i].setVisibility(View.GONE);
                mCameraDisconnectText[i].setVisibility(View.INVISIBLE);
                mCameraDisconnectImg[i].setVisibility(View.INVISIBLE);

                mCameraItemLayout[i].setVisibility(View.GONE);

                mGrowthHackLayout[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picker data shared by every slot and every listener of this instance. Names and indexes are
     * rebuilt by each growth slot on the camera-picker path, and mSelectNum holds the dialog row
     * picked so far.
     */
    private int[] mItemIndexes;
    private String[] mItemNames;
    private int mSelectNum;
    /**
     * Index into mMyBradeTroItems of the last babycam accepted by the counting pass. It is read by
     * the single-candidate baby upgrade button.
     */
    private int mTheOnlyBabyCam;

    /**
     * Reads every ARGB pixel of the bitmap and converts them into a new I420 buffer sized width *
     * height * 3 / 2. Any exception is printed and null is returned, which the GL target checks
     * before using the result.
     */
    private byte[] transYuv(Bitmap argb) {
        byte[] yuv = null;
        try {

            int width = argb.getWidth();
            int height = argb.getHeight();
            int pixelNum = width * height;

            int[] input = new int[pixelNum];

            // The stride equals the width, so row r of the bitmap starts at input[r * width].
            argb.getPixels(input, 0, width, 0, 0, width, height);
            yuv = conver_argb_to_i420(new byte[width * height * 3 / 2], input, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return yuv;
    }

    /**
     * Converts packed ARGB pixels into the given buffer and returns that same buffer. The full Y
     * plane comes first, then the U plane at frameSize, then the V plane at frameSize + frameSize
     * / 4. For example, at 4x2 the U plane starts at byte 8 and the V plane at byte 10 of a
     * 12-byte buffer.
     */
    public byte[] conver_argb_to_i420(byte[] yuv, int[] argb, int width, int height) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;
        int vIndex = frameSize + frameSize / 4;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The masks keep the red, green and blue bytes and drop alpha, so transparency has
                // no effect on the output.
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // Integer arithmetic with a 128 rounding term and a shift of 8. For white (255,
                // 255, 255) this gives Y 235, U 128, V 128; for black it gives Y 16, U 128, V 128.
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // I420: a full Y plane followed by U and V planes sampled on every
                // other pixel of every other scanline
                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is taken from the top-left pixel of each 2x2 block, so a 4x2 image writes
                // U and V for the pixels at columns 0 and 2 of row 0.
                if (j % 2 == 0 && i % 2 == 0) {
                    // Each value is clamped to 0..255 before the cast to byte.
                    yuv[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));

                }

                index++;
            }
        }
        // The caller splits this buffer by plane lengths, so the Y, U, V order written here must
        // match that split.
        return yuv;
    }

}
