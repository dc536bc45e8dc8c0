/*
 * Renders one page of a grid of up to four camera tiles (top-left, top-right, bottom-left,
 * bottom-right) from the item list given to create, which stores it with the page number and mode
 * in the argument Bundle. onCreate restores those values and session data, onCreateView inflates
 * the page, and initViewItem binds each slot. A slot is either cleared, shown as a promotion panel
 * with upgrade, learn-more or buy buttons, or shown as a camera tile with name, status icons,
 * preview and controls. Camera-control taps go to the MyBradeTroFragment tagged tab1 with the
 * global index page * 4 + slot, while promotion buttons open dialogs or activities directly.
 */
package com.bradetro.pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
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
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.MyBradeTroListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every per-slot array below has ITEM_NUM entries, and entry k belongs to the same tile in all of
 * them: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, as fixed by the view IDs looked up
 * in initViewItem. Instance state is rebuilt from the arguments in onCreate, and the views are
 * bound once per onCreateView call.
 */
public class MultiCamPageFragment extends Fragment
{
    // Variable Define
    public static final String ARG_PAGE = "page";
    /**
     * Most resource lookups, Glide requests, AlertDialogs and startActivity calls in this class go
     * through this field rather than getActivity(). The exceptions are onCreate, the locale read
     * in the buy-now listener, and the getContext() passed to showSelectCameraDialogNew.
     */
    private static Activity mContext;
    /**
     * Items for this page only. Slot k shows mCamList.get(k) when k is below size(), so a list of
     * two items fills slots 0 and 1 and clears slots 2 and 3.
     */
    private ArrayList<MyBradeTroListItem> mCamList;
    /**
     * The wider camera list. The promotion upgrade logic scans it for cameras whose uid matches
     * mMyUid and stores their positions in mItemIndexes. It later reads uid and cid back from this
     * list by those positions to build the upgrade page address.
     */
    private ArrayList<MyBradeTroListItem> mAllCamList;
    private String TAG = "MultiCamPageFragment";
    /**
     * mMyUid decides ownership: an item with a different uid is treated as shared and gets the
     * subscribe button instead of settings and switches. mLanguage goes into web page addresses
     * and is also tested against "tc", "en" and "jp".
     */
    private String mMyUid, mLanguage;
    private MyBradeTroGlobalVariable gData;
    /**
     * mPageNumber times ITEM_NUM turns a slot into the global index sent to the tab1 fragment.
     * Every camera-control listener acts only when mFragmentMode is 0. mTheOnlyBabyCam holds a
     * position in mAllCamList found by the upgrade scan.
     */
    private int mPageNumber, mFragmentMode, mTheOnlyBabyCam;
    /**
     * Slots per page and the stride of the global index: with 4, page 2 slot 3 maps to 2 * 4 + 3 =
     * 11. The arrays below are sized from it, but initViewItem and the click listeners address
     * slots 0 to 3 by literal index, so changing it alone does not add slots.
     */
    private int ITEM_NUM = 4;
    /**
     * Static, so one flag per slot position is shared by every page instance: page 0 slot 1 and
     * page 3 slot 1 use the same entry. The on/off listener sets an entry to true and then ignores
     * further taps on that slot position. Within this class the entries go back to false only when
     * initViewItem runs.
     */
    public static boolean[] mClickSwitch = new boolean[4];
    /**
     * Static flags shared across page instances, one per slot position, reset to false for each
     * slot when initViewItem builds the page.
     */
    public static boolean[] mClickFaceCover = new boolean[4];
    /**
     * Static Glide signature attached to every camera preview request. It becomes part of Glide's
     * cache key, so preview entries cached under one key are not reused by a request carrying a
     * different one. onCreate sets it to ObjectKey(0).
     */
    public static Key glideKey;
    /**
     * Per-slot view references filled by initViewItem from the inflated layout. They stay null
     * until onCreateView has run, so nothing may touch them earlier.
     */
    private TextView[] mCameraName = new TextView[ITEM_NUM];
    private LinearLayout[] mCameraIconLayout = new LinearLayout[ITEM_NUM];
    private ImageView[] mCameraBatteryImg = new ImageView[ITEM_NUM];
    private TextView[] mCameraBatterypercent = new TextView[ITEM_NUM];
    private ImageView[] mCameraWifiImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraCloudImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraAiImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraSdcardImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraLullabyImg = new ImageView[ITEM_NUM];
    private ImageView[] mCameraScheduleBtn = new ImageView[ITEM_NUM];
    private View[] mCameraFaceCoverView = new View[ITEM_NUM];
    private ImageView[] mCameraFaceCoverBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraLockBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraOnOffBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraSettingBtn = new ImageView[ITEM_NUM];
    private View[] mCameraSubscribeView = new View[ITEM_NUM];
    private ImageView[] mCameraSubscribeBtn = new ImageView[ITEM_NUM];
    private ImageView[] mCameraPlayImg = new ImageView[ITEM_NUM];
    private ConstraintLayout[] mCameraViewImg = new ConstraintLayout[ITEM_NUM];
    private Button[] mCameraWarnBtn = new Button[ITEM_NUM];
    private ImageView[] mPreviewImg = new ImageView[ITEM_NUM];
    private ConstraintLayout[] mCameraLoadingLayout = new ConstraintLayout[ITEM_NUM];
    private ConstraintLayout[] mCameraDisconnectLayout = new ConstraintLayout[ITEM_NUM];
    private TextView[] mCameraDisconnectText = new TextView[ITEM_NUM];
    private RelativeLayout[] mCameraItemLayout = new RelativeLayout[ITEM_NUM];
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
    private LinearLayout[] mLayoutBtnBabyLearn = new LinearLayout[ITEM_NUM];
    private Button[] mBtnBabyLearn = new Button[ITEM_NUM];
    private LinearLayout[] mLayoutBtnBabyUpgrade = new LinearLayout[ITEM_NUM];
    private Button[] mBtnBabyUpgrade = new Button[ITEM_NUM];
    private LinearLayout[] mGrowthHackMobileLayout = new LinearLayout[ITEM_NUM];

    private LinearLayout[] mGrowthHackAudioLayout = new LinearLayout[ITEM_NUM];

    private Button[] mLearnMore = new Button[ITEM_NUM];
    private LinearLayout[] mGrowthHackBuyLayout = new LinearLayout[ITEM_NUM];
    private LinearLayout[] mLayoutBtnBuyNow = new LinearLayout[ITEM_NUM];
    private Button[] mBuyNow = new Button[ITEM_NUM];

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
     * gl_view_container hosts a GLSurfaceView for SOLO_2 and RING_2 tiles. gl_view gets a new
     * surface each time a slot is bound, while a renderManager entry is created once and reused by
     * later binds of the same slot.
     */
    private RelativeLayout[] gl_view_container = new RelativeLayout[ITEM_NUM];
    private GLSurfaceView[] gl_view = new GLSurfaceView[ITEM_NUM];
    private LangTao180RenderMgr[] renderManager = new LangTao180RenderMgr[ITEM_NUM];
    /**
     * Label raised to the front of a tile when the item is published, getUnlist() is 0 and
     * getAlive() is 1. It is hidden otherwise.
     */
    private TextView[] mTextPublic = new TextView[ITEM_NUM];

    /**
     * Scratch state for the promotion upgrade buttons: names and mAllCamList positions of eligible
     * cameras, filled by a two-pass scan. The loop over slots overwrites these fields, so the
     * listeners read final copies taken for their own slot.
     */
    private String[] mItemNames;
    private int[] mItemIndexes;
    /**
     * Row picked in the upgrade dialog; -1 means no row picked yet. Both upgrade buttons of every
     * slot share it, so each click resets it before building its dialog.
     */
    private int mSelectNum;
    /**
     * Chooses the upgrade flow for the slot being bound. 0 opens the application's
     * camera-selection dialog; 1 opens the upgrade web page for a camera found in mAllCamList. Its
     * value also becomes the pfid query value for most promotions.
     */
    private int mWebPid = 0;
    /**
     * Name of the promotion chosen for the slot being bound. It is passed to
     * showSelectCameraDialogNew, filters eligible cameras during the upgrade scan, and routes the
     * learn-more button.
     */
    String adType = "";

    /**
     * The framework recreates fragments through a public no-argument constructor, so all state
     * must come from the arguments Bundle set in create, never from constructor parameters.
     */
    public MultiCamPageFragment()
    {
    }

    /**
     * Builds a page fragment and stores the page number, mode and both lists under the keys
     * onCreate reads back: "page", "FRAGM_MODE", "LIST" and "ALLLIST". The lists are cast to raw
     * ArrayList to pass through putParcelableArrayList.
     */
    public static MultiCamPageFragment create(int pageNumber, ArrayList<MyBradeTroListItem> aCamList, ArrayList<MyBradeTroListItem> aCamAllList, int Mode, Activity context)
    {
        MultiCamPageFragment f = new MultiCamPageFragment();
        // mContext is static and is set here and in onCreate, so every page shares whichever
        // activity was set last.
        mContext = context;

        //create bundle and put info to it
        Bundle args = new Bundle();
        // Keys written here and read in onCreate must stay in step. A renamed key makes getInt
        // return 0 and the list reads return null, which then fails at size() in onCreate.
        args.putInt(ARG_PAGE, pageNumber);
        args.putInt("FRAGM_MODE", Mode);
        args.putParcelableArrayList("LIST", (ArrayList) aCamList);
        args.putParcelableArrayList("ALLLIST", (ArrayList) aCamAllList);
        f.setArguments(args);

        return f;
    }

    /**
     * Restores state before any view exists: session values from the application object, then page
     * number, mode and both lists from the arguments. onCreateView depends on all of these, and
     * the fragment lifecycle runs onCreate before it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The application object must be a MyBradeTroGlobalVariable, or this cast fails.
        gData = ((MyBradeTroGlobalVariable)getActivity().getApplicationContext());
        // The uid is read again at the start of initViewItem, so a change between onCreate and
        // view creation is picked up there.
        mMyUid = gData.getMyUid();
        mLanguage = gData.getLanguageWeb();
        // getArguments() is the Bundle built in create. A fragment instantiated without create has
        // no arguments and fails here with a NullPointerException.
        mPageNumber = getArguments().getInt(ARG_PAGE);
        mFragmentMode = getArguments().getInt("FRAGM_MODE");
        // Each list is copied element by element into a fresh typed list. An element that is not a
        // MyBradeTroListItem throws ClassCastException. An empty list yields an empty copy, which
        // leaves every slot of the page cleared.
        ArrayList In_L = (ArrayList)getArguments().getSerializable("LIST");
        mCamList = new ArrayList<>();
        for (int i=0; i<In_L.size(); i++)
        {
            mCamList.add((MyBradeTroListItem)In_L.get(i));
        }
        // mAllCamList is copied the same way. initViewItem reads it only for a promotion slot
        // whose mWebPid is 1.
        ArrayList In_L2 = (ArrayList)getArguments().getSerializable("ALLLIST");
        mAllCamList = new ArrayList<>();
        for (int i=0; i<In_L2.size(); i++)
        {
            mAllCamList.add((MyBradeTroListItem)In_L2.get(i));
        }
        // Resets the shared Glide signature each time a page is created; every instance sets the
        // same ObjectKey(0).
        glideKey = new ObjectKey(0);
    }

    /**
     * Inflates the four-tile page and binds it. Any exception thrown while binding is printed and
     * the layout is returned anyway, so a failure on one slot leaves that slot half bound and all
     * later slots in their layout defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater
                .inflate(R.layout.pad_myspotcam_listview_item_new, container, false);
        try
        {
            // Binding runs inside the try so that, for example, a missing view ID that yields a
            // null entry does not stop the fragment from getting a view.
            initViewItem(rootView);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Looks up all per-slot views, then walks the four slots and gives each one of four outcomes:
     * empty slot, hidden promotion, promotion panel, or camera tile. It installs every click
     * listener and starts the asynchronous Glide loads, whose callbacks later write into the same
     * slot's views. It needs mCamList, mAllCamList, gData and mLanguage from onCreate.
     */
    private void initViewItem(View rootView)
    {
        mMyUid = gData.getMyUid();
        // Slot 0 takes the IDs ending in _top_left. The next three blocks repeat the same lookups
        // with _top_right, _bottom_left and _bottom_right for slots 1 to 3. A new per-slot view
        // must be added to all four blocks, or the loop below reads a null entry for the slots
        // that lack it.
        mCameraName[0] = rootView.findViewById(R.id.camera_name_top_left);
        mCameraIconLayout[0] = rootView.findViewById(R.id.layout_camera_status_top_left);
        mCameraBatteryImg[0] = rootView.findViewById(R.id.iconBattery_top_left);
        mCameraBatterypercent[0] = rootView.findViewById(R.id.iconBatterypercent_top_left);
        mCameraWifiImg[0] = rootView.findViewById(R.id.iconWifi_top_left);
        mCameraCloudImg[0] = rootView.findViewById(R.id.iconCloud_top_left);
        mCameraAiImg[0] = rootView.findViewById(R.id.iconAi_top_left);
        mCameraSdcardImg[0] = rootView.findViewById(R.id.iconSdcard_top_left);
        mCameraLullabyImg[0] = rootView.findViewById(R.id.iconLullaby_top_left);
        mCameraSettingBtn[0] = rootView.findViewById(R.id.iconSetting_top_left);
        mCameraScheduleBtn[0] = rootView.findViewById(R.id.iconSchedule_top_left);
        mCameraFaceCoverView[0] = rootView.findViewById(R.id.view_FaceCover_top_left);
        mCameraFaceCoverBtn[0] = rootView.findViewById(R.id.iconFaceCover_top_left);
        mCameraLockBtn[0] = rootView.findViewById(R.id.iconLock_top_left);
        mCameraOnOffBtn[0] = rootView.findViewById(R.id.iconOnOff_top_left);
        mCameraSubscribeView[0] = rootView.findViewById(R.id.view_Subscribe_top_left);
        mCameraSubscribeBtn[0] = rootView.findViewById(R.id.iconSubscribe_top_left);
        gl_view_container[0] = rootView.findViewById(R.id.gl_view_container_top_left);
        mCameraViewImg[0] = rootView.findViewById(R.id.myspotcam_listview_item_view_top_left);
        mCameraWarnBtn[0] = rootView.findViewById(R.id.myspotcam_listview_item_warn_btn_top_left);
        mPreviewImg[0] = rootView.findViewById(R.id.img_top_left);
        mCameraPlayImg[0] = rootView.findViewById(R.id.myspotcam_listview_item_player_top_left);
        // Raised to the top of its parent's drawing order here. The online branch of the status
        // section raises it again after the preview has been set up.
        mCameraPlayImg[0].bringToFront();
        mCameraLoadingLayout[0] = rootView.findViewById(R.id.myspotcam_listview_item_loading_top_left);
        mCameraDisconnectLayout[0] = rootView.findViewById(R.id.myspotcam_listview_item_disconnect_msg_top_left);
        mCameraDisconnectText[0] = rootView.findViewById(R.id.myspotcam_listview_item_warn_text_top_left);
        // The warning text starts hidden. The status section shows it only for getAlive() values
        // 0, 2 and 3.
        mCameraDisconnectText[0].setVisibility(View.INVISIBLE);
        mCameraItemLayout[0] = rootView.findViewById(R.id.layout_camera_item_top_left);
        mGrowthHackLayout[0] = rootView.findViewById(R.id.layout_growth_hack_top_left);
        mUpgradeNow[0] = rootView.findViewById(R.id.btn_growthhack_upgradenow_top_left);
        mGrowthHackText[0] = rootView.findViewById(R.id.layout_plan_text_title_top_left);
        mGrowthHackRingLayout[0] = rootView.findViewById(R.id.layout_plan_ring_option_top_left);
        mGrowthHackFaceLayout[0] = rootView.findViewById(R.id.layout_plan_face_top_left);
        mImgFaceBanner[0] = rootView.findViewById(R.id.layout_plan_face_img_top_left);
        mImgVca[0] = rootView.findViewById(R.id.layout_plan_vca_img_top_left);
        mGrowthHackOtherLayout[0] = rootView.findViewById(R.id.layout_plan_ring_top_left);
        mGrowthHackVideoAiLayout[0] = rootView.findViewById(R.id.layout_videoai_plan_option_top_left);
        mLayoutBtnUpgradeNow[0] = rootView.findViewById(R.id.layout_btn_upgradenow_top_left);
        mLayoutBtnLearnMore[0] = rootView.findViewById(R.id.layout_btn_learnMore_top_left);
        mLearnMore[0] = rootView.findViewById(R.id.btn_growthhack_learnMore_top_left);
        mGrowthHackRing2Layout[0] = rootView.findViewById(R.id.layout_plan_ring2_option_top_left);
        mGrowthHackBabycamLayout[0] = rootView.findViewById(R.id.layout_plan_baby_top_left);
        mGrowthHackMobileLayout[0] = rootView.findViewById(R.id.layout_plan_mobile_top_left);
        mGrowthHackAudioLayout[0] = rootView.findViewById(R.id.layout_plan_audio_top_left);
        mGrowthHackBuyLayout[0] = rootView.findViewById(R.id.layout_video_plan_buy_top_left);
        mLayoutBtnBuyNow[0] = rootView.findViewById(R.id.layout_btn_buynow_top_left);
        mBuyNow[0] = rootView.findViewById(R.id.btn_growthhack_buynow_top_left);
        mLayoutBtnBabyLearn[0] = rootView.findViewById(R.id.layout_btn_baby_learnMore_top_left);
        mBtnBabyLearn[0] = rootView.findViewById(R.id.btn_baby_growthhack_learnMore_top_left);
        mLayoutBtnBabyUpgrade[0] = rootView.findViewById(R.id.layout_btn_baby_upgradenow_top_left);
        mBtnBabyUpgrade[0] = rootView.findViewById(R.id.btn_baby_growthhack_upgradenow_top_left);
        mTv30DayPeriod[0] = rootView.findViewById(R.id.text_plan_30_period_top_left);
        mTv30MonthPrice[0] = rootView.findViewById(R.id.text_price_30_per_month_top_left);
        mTv30YearPrice[0] = rootView.findViewById(R.id.text_price_30_per_year_top_left);
        mTv180DayPeriod[0] = rootView.findViewById(R.id.text_plan_180_period_top_left);
        mTv180MonthPrice[0] = rootView.findViewById(R.id.text_price_180_per_month_top_left);
        mTv180YearPrice[0] = rootView.findViewById(R.id.text_price_180_per_year_top_left);
        mTv365DayPeriod[0] = rootView.findViewById(R.id.text_plan_365_period_top_left);
        mTv365MonthPrice[0] = rootView.findViewById(R.id.text_price_365_per_month_top_left);
        mTv365YearPrice[0] = rootView.findViewById(R.id.text_price_365_per_year_top_left);

        mTextPublic[0] = rootView.findViewById(R.id.textview_public_top_left);
        // Both click guards for this slot position start cleared each time the page's views are
        // built.
        mClickSwitch[0] = false;
        mClickFaceCover[0] = false;

        // Slot 1, top-right, repeats slot 0's lookups. The disconnect text is looked up before its
        // layout here; the lookups are independent, so the order has no effect.
        mCameraName[1] = rootView.findViewById(R.id.camera_name_top_right);
        mCameraIconLayout[1] = rootView.findViewById(R.id.layout_camera_status_top_right);
        mCameraBatteryImg[1] = rootView.findViewById(R.id.iconBattery_top_right);
        mCameraBatterypercent[1] = rootView.findViewById(R.id.iconBatterypercent_top_right);
        mCameraWifiImg[1] = rootView.findViewById(R.id.iconWifi_top_right);
        mCameraCloudImg[1] = rootView.findViewById(R.id.iconCloud_top_right);
        mCameraAiImg[1] = rootView.findViewById(R.id.iconAi_top_right);
        mCameraSdcardImg[1] = rootView.findViewById(R.id.iconSdcard_top_right);
        mCameraLullabyImg[1] = rootView.findViewById(R.id.iconLullaby_top_right);
        mCameraSettingBtn[1] = rootView.findViewById(R.id.iconSetting_top_right);
        mCameraScheduleBtn[1] = rootView.findViewById(R.id.iconSchedule_top_right);
        mCameraFaceCoverView[1] = rootView.findViewById(R.id.view_FaceCover_top_right);
        mCameraFaceCoverBtn[1] = rootView.findViewById(R.id.iconFaceCover_top_right);
        mCameraLockBtn[1] = rootView.findViewById(R.id.iconLock_top_right);
        mCameraOnOffBtn[1] = rootView.findViewById(R.id.iconOnOff_top_right);
        mCameraSubscribeView[1] = rootView.findViewById(R.id.view_Subscribe_top_right);
        mCameraSubscribeBtn[1] = rootView.findViewById(R.id.iconSubscribe_top_right);
        gl_view_container[1] = rootView.findViewById(R.id.gl_view_container_top_right);
        mCameraViewImg[1] = rootView.findViewById(R.id.myspotcam_listview_item_view_top_right);
        mCameraWarnBtn[1] = rootView.findViewById(R.id.myspotcam_listview_item_warn_btn_top_right);
        mPreviewImg[1] = rootView.findViewById(R.id.img_top_right);
        mCameraPlayImg[1] = rootView.findViewById(R.id.myspotcam_listview_item_player_top_right);
        mCameraPlayImg[1].bringToFront();
        mCameraLoadingLayout[1] = rootView.findViewById(R.id.myspotcam_listview_item_loading_top_right);
        mCameraDisconnectText[1] = rootView.findViewById(R.id.myspotcam_listview_item_warn_text_top_right);
        mCameraDisconnectText[1].setVisibility(View.INVISIBLE);
        mCameraDisconnectLayout[1] = rootView.findViewById(R.id.myspotcam_listview_item_disconnect_msg_top_right);
        mCameraItemLayout[1] = rootView.findViewById(R.id.layout_camera_item_top_right);
        mGrowthHackLayout[1] = rootView.findViewById(R.id.layout_growth_hack_top_right);
        mUpgradeNow[1] = rootView.findViewById(R.id.btn_growthhack_upgradenow_top_right);
        mGrowthHackText[1] = rootView.findViewById(R.id.layout_plan_text_title_top_right);
        mGrowthHackRingLayout[1] = rootView.findViewById(R.id.layout_plan_ring_option_top_right);
        mGrowthHackFaceLayout[1] = rootView.findViewById(R.id.layout_plan_face_top_right);
        mImgFaceBanner[1] = rootView.findViewById(R.id.layout_plan_face_img_top_right);
        mImgVca[1] = rootView.findViewById(R.id.layout_plan_vca_img_top_right);
        mGrowthHackOtherLayout[1] = rootView.findViewById(R.id.layout_plan_ring_top_right);
        mGrowthHackVideoAiLayout[1] = rootView.findViewById(R.id.layout_videoai_plan_option_top_right);
        mLayoutBtnUpgradeNow[1] = rootView.findViewById(R.id.layout_btn_upgradenow_top_right);
        mLayoutBtnLearnMore[1] = rootView.findViewById(R.id.layout_btn_learnMore_top_right);
        mLearnMore[1] = rootView.findViewById(R.id.btn_growthhack_learnMore_top_right);
        mGrowthHackRing2Layout[1] = rootView.findViewById(R.id.layout_plan_ring2_option_top_right);
        mGrowthHackBabycamLayout[1] = rootView.findViewById(R.id.layout_plan_baby_top_right);
        mGrowthHackMobileLayout[1] = rootView.findViewById(R.id.layout_plan_mobile_top_right);
        mGrowthHackAudioLayout[1] = rootView.findViewById(R.id.layout_plan_audio_top_right);
        mGrowthHackBuyLayout[1] = rootView.findViewById(R.id.layout_video_plan_buy_top_right);
        mLayoutBtnBuyNow[1] = rootView.findViewById(R.id.layout_btn_buynow_top_right);
        mBuyNow[1] = rootView.findViewById(R.id.btn_growthhack_buynow_top_right);
        mLayoutBtnBabyLearn[1] = rootView.findViewById(R.id.layout_btn_baby_learnMore_top_right);
        mBtnBabyLearn[1] = rootView.findViewById(R.id.btn_baby_growthhack_learnMore_top_right);
        mLayoutBtnBabyUpgrade[1] = rootView.findViewById(R.id.layout_btn_baby_upgradenow_top_right);
        mBtnBabyUpgrade[1] = rootView.findViewById(R.id.btn_baby_growthhack_upgradenow_top_right);
        mTv30DayPeriod[1] = rootView.findViewById(R.id.text_plan_30_period_top_right);
        mTv30MonthPrice[1] = rootView.findViewById(R.id.text_price_30_per_month_top_right);
        mTv30YearPrice[1] = rootView.findViewById(R.id.text_price_30_per_year_top_right);
        mTv180DayPeriod[1] = rootView.findViewById(R.id.text_plan_180_period_top_right);
        mTv180MonthPrice[1] = rootView.findViewById(R.id.text_price_180_per_month_top_right);
        mTv180YearPrice[1] = rootView.findViewById(R.id.text_price_180_per_year_top_right);
        mTv365DayPeriod[1] = rootView.findViewById(R.id.text_plan_365_period_top_right);
        mTv365MonthPrice[1] = rootView.findViewById(R.id.text_price_365_per_month_top_right);
        mTv365YearPrice[1] = rootView.findViewById(R.id.text_price_365_per_year_top_right);

        mTextPublic[1] = rootView.findViewById(R.id.textview_public_top_right);
        mClickSwitch[1] = false;
        mClickFaceCover[1] = false;

        // Slot 2, bottom-left, mirrors slot 1 with the _bottom_left IDs.
        mCameraName[2] = rootView.findViewById(R.id.camera_name_bottom_left);
        mCameraIconLayout[2] = rootView.findViewById(R.id.layout_camera_status_bottom_left);
        mCameraBatteryImg[2] = rootView.findViewById(R.id.iconBattery_bottom_left);
        mCameraBatterypercent[2] = rootView.findViewById(R.id.iconBatterypercent_bottom_left);
        mCameraWifiImg[2] = rootView.findViewById(R.id.iconWifi_bottom_left);
        mCameraCloudImg[2] = rootView.findViewById(R.id.iconCloud_bottom_left);
        mCameraAiImg[2] = rootView.findViewById(R.id.iconAi_bottom_left);
        mCameraSdcardImg[2] = rootView.findViewById(R.id.iconSdcard_bottom_left);
        mCameraLullabyImg[2] = rootView.findViewById(R.id.iconLullaby_bottom_left);
        mCameraSettingBtn[2] = rootView.findViewById(R.id.iconSetting_bottom_left);
        mCameraScheduleBtn[2] = rootView.findViewById(R.id.iconSchedule_bottom_left);
        mCameraFaceCoverView[2] = rootView.findViewById(R.id.view_FaceCover_bottom_left);
        mCameraFaceCoverBtn[2] = rootView.findViewById(R.id.iconFaceCover_bottom_left);
        mCameraLockBtn[2] = rootView.findViewById(R.id.iconLock_bottom_left);
        mCameraOnOffBtn[2] = rootView.findViewById(R.id.iconOnOff_bottom_left);
        mCameraSubscribeView[2] = rootView.findViewById(R.id.view_Subscribe_bottom_left);
        mCameraSubscribeBtn[2] = rootView.findViewById(R.id.iconSubscribe_bottom_left);
        gl_view_container[2] = rootView.findViewById(R.id.gl_view_container_bottom_left);
        mCameraViewImg[2] = rootView.findViewById(R.id.myspotcam_listview_item_view_bottom_left);
        mCameraWarnBtn[2] = rootView.findViewById(R.id.myspotcam_listview_item_warn_btn_bottom_left);
        mPreviewImg[2] = rootView.findViewById(R.id.img_bottom_left);
        mCameraPlayImg[2] = rootView.findViewById(R.id.myspotcam_listview_item_player_bottom_left);
        mCameraPlayImg[2].bringToFront();
        mCameraLoadingLayout[2] = rootView.findViewById(R.id.myspotcam_listview_item_loading_bottom_left);
        mCameraDisconnectText[2] = rootView.findViewById(R.id.myspotcam_listview_item_warn_text_bottom_left);
        mCameraDisconnectText[2].setVisibility(View.INVISIBLE);
        mCameraDisconnectLayout[2] = rootView.findViewById(R.id.myspotcam_listview_item_disconnect_msg_bottom_left);
        mCameraItemLayout[2] = rootView.findViewById(R.id.layout_camera_item_bottom_left);
        mGrowthHackLayout[2] = rootView.findViewById(R.id.layout_growth_hack_bottom_left);
        mUpgradeNow[2] = rootView.findViewById(R.id.btn_growthhack_upgradenow_bottom_left);
        mGrowthHackText[2] = rootView.findViewById(R.id.layout_plan_text_title_bottom_left);
        mGrowthHackRingLayout[2] = rootView.findViewById(R.id.layout_plan_ring_option_bottom_left);
        mGrowthHackFaceLayout[2] = rootView.findViewById(R.id.layout_plan_face_bottom_left);
        mImgFaceBanner[2] = rootView.findViewById(R.id.layout_plan_face_img_bottom_left);
        mImgVca[2] = rootView.findViewById(R.id.layout_plan_vca_img_bottom_left);
        mGrowthHackOtherLayout[2] = rootView.findViewById(R.id.layout_plan_ring_bottom_left);
        mGrowthHackVideoAiLayout[2] = rootView.findViewById(R.id.layout_videoai_plan_option_bottom_left);
        mLayoutBtnUpgradeNow[2] = rootView.findViewById(R.id.layout_btn_upgradenow_bottom_left);
        mLayoutBtnLearnMore[2] = rootView.findViewById(R.id.layout_btn_learnMore_bottom_left);
        mLearnMore[2] = rootView.findViewById(R.id.btn_growthhack_learnMore_bottom_left);
        mGrowthHackRing2Layout[2] = rootView.findViewById(R.id.layout_plan_ring2_option_bottom_left);
        mGrowthHackBabycamLayout[2] = rootView.findViewById(R.id.layout_plan_baby_bottom_left);
        mGrowthHackMobileLayout[2] = rootView.findViewById(R.id.layout_plan_mobile_bottom_left);
        mGrowthHackAudioLayout[2] = rootView.findViewById(R.id.layout_plan_audio_bottom_left);
        mGrowthHackBuyLayout[2] = rootView.findViewById(R.id.layout_video_plan_buy_bottom_left);
        mLayoutBtnBuyNow[2] = rootView.findViewById(R.id.layout_btn_buynow_bottom_left);
        mBuyNow[2] = rootView.findViewById(R.id.btn_growthhack_buynow_bottom_left);
        mLayoutBtnBabyLearn[2] = rootView.findViewById(R.id.layout_btn_baby_learnMore_bottom_left);
        mBtnBabyLearn[2] = rootView.findViewById(R.id.btn_baby_growthhack_learnMore_bottom_left);
        mLayoutBtnBabyUpgrade[2] = rootView.findViewById(R.id.layout_btn_baby_upgradenow_bottom_left);
        mBtnBabyUpgrade[2] = rootView.findViewById(R.id.btn_baby_growthhack_upgradenow_bottom_left);
        mTv30DayPeriod[2] = rootView.findViewById(R.id.text_plan_30_period_bottom_left);
        mTv30MonthPrice[2] = rootView.findViewById(R.id.text_price_30_per_month_bottom_left);
        mTv30YearPrice[2] = rootView.findViewById(R.id.text_price_30_per_year_bottom_left);
        mTv180DayPeriod[2] = rootView.findViewById(R.id.text_plan_180_period_bottom_left);
        mTv180MonthPrice[2] = rootView.findViewById(R.id.text_price_180_per_month_bottom_left);
        mTv180YearPrice[2] = rootView.findViewById(R.id.text_price_180_per_year_bottom_left);
        mTv365DayPeriod[2] = rootView.findViewById(R.id.text_plan_365_period_bottom_left);
        mTv365MonthPrice[2] = rootView.findViewById(R.id.text_price_365_per_month_bottom_left);
        mTv365YearPrice[2] = rootView.findViewById(R.id.text_price_365_per_year_bottom_left);

        mTextPublic[2] = rootView.findViewById(R.id.textview_public_bottom_left);
        mClickSwitch[2] = false;
        mClickFaceCover[2] = false;

        // Slot 3, bottom-right, mirrors slot 1 with the _bottom_right IDs.
        mCameraName[3] = rootView.findViewById(R.id.camera_name_bottom_right);
        mCameraIconLayout[3] = rootView.findViewById(R.id.layout_camera_status_bottom_right);
        mCameraBatteryImg[3] = rootView.findViewById(R.id.iconBattery_bottom_right);
        mCameraBatterypercent[3] = rootView.findViewById(R.id.iconBatterypercent_bottom_right);
        mCameraWifiImg[3] = rootView.findViewById(R.id.iconWifi_bottom_right);
        mCameraCloudImg[3] = rootView.findViewById(R.id.iconCloud_bottom_right);
        mCameraAiImg[3] = rootView.findViewById(R.id.iconAi_bottom_right);
        mCameraSdcardImg[3] = rootView.findViewById(R.id.iconSdcard_bottom_right);
        mCameraLullabyImg[3] = rootView.findViewById(R.id.iconLullaby_bottom_right);
        mCameraSettingBtn[3] = rootView.findViewById(R.id.iconSetting_bottom_right);
        mCameraScheduleBtn[3] = rootView.findViewById(R.id.iconSchedule_bottom_right);
        mCameraFaceCoverView[3] = rootView.findViewById(R.id.view_FaceCover_bottom_right);
        mCameraFaceCoverBtn[3] = rootView.findViewById(R.id.iconFaceCover_bottom_right);
        mCameraLockBtn[3] = rootView.findViewById(R.id.iconLock_bottom_right);
        mCameraOnOffBtn[3] = rootView.findViewById(R.id.iconOnOff_bottom_right);
        mCameraSubscribeView[3] = rootView.findViewById(R.id.view_Subscribe_bottom_right);
        mCameraSubscribeBtn[3] = rootView.findViewById(R.id.iconSubscribe_bottom_right);
        gl_view_container[3] = rootView.findViewById(R.id.gl_view_container_bottom_right);
        mCameraViewImg[3] = rootView.findViewById(R.id.myspotcam_listview_item_view_bottom_right);
        mCameraWarnBtn[3] = rootView.findViewById(R.id.myspotcam_listview_item_warn_btn_bottom_right);
        mPreviewImg[3] = rootView.findViewById(R.id.img_bottom_right);
        mCameraPlayImg[3] = rootView.findViewById(R.id.myspotcam_listview_item_player_bottom_right);
        mCameraPlayImg[3].bringToFront();
        mCameraLoadingLayout[3] = rootView.findViewById(R.id.myspotcam_listview_item_loading_bottom_right);
        mCameraDisconnectText[3] = rootView.findViewById(R.id.myspotcam_listview_item_warn_text_bottom_right);
        mCameraDisconnectText[3].setVisibility(View.INVISIBLE);
        mCameraDisconnectLayout[3] = rootView.findViewById(R.id.myspotcam_listview_item_disconnect_msg_bottom_right);
        mCameraItemLayout[3] = rootView.findViewById(R.id.layout_camera_item_bottom_right);
        mGrowthHackLayout[3] = rootView.findViewById(R.id.layout_growth_hack_bottom_right);
        mUpgradeNow[3] = rootView.findViewById(R.id.btn_growthhack_upgradenow_bottom_right);
        mGrowthHackText[3] = rootView.findViewById(R.id.layout_plan_text_title_bottom_right);
        mGrowthHackRingLayout[3] = rootView.findViewById(R.id.layout_plan_ring_option_bottom_right);
        mGrowthHackFaceLayout[3] = rootView.findViewById(R.id.layout_plan_face_bottom_right);
        mImgFaceBanner[3] = rootView.findViewById(R.id.layout_plan_face_img_bottom_right);
        mImgVca[3] = rootView.findViewById(R.id.layout_plan_vca_img_bottom_right);
        mGrowthHackOtherLayout[3] = rootView.findViewById(R.id.layout_plan_ring_bottom_right);
        mGrowthHackVideoAiLayout[3] = rootView.findViewById(R.id.layout_videoai_plan_option_bottom_right);
        mLayoutBtnUpgradeNow[3] = rootView.findViewById(R.id.layout_btn_upgradenow_bottom_right);
        mLayoutBtnLearnMore[3] = rootView.findViewById(R.id.layout_btn_learnMore_bottom_right);
        mLearnMore[3] = rootView.findViewById(R.id.btn_growthhack_learnMore_bottom_right);
        mGrowthHackRing2Layout[3] = rootView.findViewById(R.id.layout_plan_ring2_option_bottom_right);
        mGrowthHackBabycamLayout[3] = rootView.findViewById(R.id.layout_plan_baby_bottom_right);
        mGrowthHackMobileLayout[3] = rootView.findViewById(R.id.layout_plan_mobile_bottom_right);
        mGrowthHackAudioLayout[3] = rootView.findViewById(R.id.layout_plan_audio_bottom_right);
        mGrowthHackBuyLayout[3] = rootView.findViewById(R.id.layout_video_plan_buy_bottom_right);
        mLayoutBtnBuyNow[3] = rootView.findViewById(R.id.layout_btn_buynow_bottom_right);
        mBuyNow[3] = rootView.findViewById(R.id.btn_growthhack_buynow_bottom_right);
        mLayoutBtnBabyLearn[3] = rootView.findViewById(R.id.layout_btn_baby_learnMore_bottom_right);
        mBtnBabyLearn[3] = rootView.findViewById(R.id.btn_baby_growthhack_learnMore_bottom_right);
        mLayoutBtnBabyUpgrade[3] = rootView.findViewById(R.id.layout_btn_baby_upgradenow_bottom_right);
        mBtnBabyUpgrade[3] = rootView.findViewById(R.id.btn_baby_growthhack_upgradenow_bottom_right);
        mTv30DayPeriod[3] = rootView.findViewById(R.id.text_plan_30_period_bottom_right);
        mTv30MonthPrice[3] = rootView.findViewById(R.id.text_price_30_per_month_bottom_right);
        mTv30YearPrice[3] = rootView.findViewById(R.id.text_price_30_per_year_bottom_right);
        mTv180DayPeriod[3] = rootView.findViewById(R.id.text_plan_180_period_bottom_right);
        mTv180MonthPrice[3] = rootView.findViewById(R.id.text_price_180_per_month_bottom_right);
        mTv180YearPrice[3] = rootView.findViewById(R.id.text_price_180_per_year_bottom_right);
        mTv365DayPeriod[3] = rootView.findViewById(R.id.text_plan_365_period_bottom_right);
        mTv365MonthPrice[3] = rootView.findViewById(R.id.text_price_365_per_month_bottom_right);
        mTv365YearPrice[3] = rootView.findViewById(R.id.text_price_365_per_year_bottom_right);

        mTextPublic[3] = rootView.findViewById(R.id.textview_public_bottom_right);
        mClickSwitch[3] = false;
        mClickFaceCover[3] = false;

        // Binds slot i from mCamList.get(i). The branches set visibility explicitly on nearly
        // every view they touch, because any slot may become a camera tile, a promotion or an
        // empty space.
        for (int i=0; i<ITEM_NUM; i++)
        {
            // Slots at or past mCamList.size() fall through to the final else, which clears them.
            // With three items, slot 3 is cleared.
            if(i < mCamList.size())
            {
                // The public label shows only when all three tests pass: published, getUnlist()
                // equal to 0, and getAlive() equal to 1. A published camera with getAlive() 3
                // keeps the label hidden.
                if (mCamList.get(i).getPublished() && mCamList.get(i).getUnlist() == 0 && mCamList.get(i).getAlive() == 1)
                {
                    mTextPublic[i].setVisibility(View.VISIBLE);
                    mTextPublic[i].bringToFront();
                }
                else
                    mTextPublic[i].setVisibility(View.GONE);
                // A growth-hack item replaces the camera tile with the promotion layout. Its show
                // flags, tested below, pick which promotion appears.
                if (mCamList.get(i).getIsGrowthHack())
                {
                    mCameraItemLayout[i].setVisibility(View.GONE);
                    mGrowthHackLayout[i].setVisibility(View.VISIBLE);
                    // Any one of these show flags enables the panel. With none set, the else
                    // branch further down hides both the tile and the panel.
                    if (mCamList.get(i).getShowGrowthHack()
                            || mCamList.get(i).getShowGrowthRingHack()
                            || mCamList.get(i).getShowGrowthSoloHack()
                            || mCamList.get(i).getShowGrowthVcaHack()
                            || mCamList.get(i).getShowGrowthFaceRecognition()
                            || mCamList.get(i).getShowGrowthRing2Hack()
                            || mCamList.get(i).getShowGrowthSolo2Hack()
                            || mCamList.get(i).getShowGrowthBabyHack()
                            || mCamList.get(i).getShowGrowthMobileHack()
                            || mCamList.get(i).getShowGrowthBuy()
                            || mCamList.get(i).getShowGrowthAudioHack()
                    )
                    {
                        // Reset per slot so one promotion's value does not carry into the next
                        // slot. Only the branches from the VCA promotion onward raise it to 1.
                        mWebPid = 0;
                        // Flags are tested in a fixed priority: ring, solo, ring 2, solo 2, VCA,
                        // face recognition, baby, audio, mobile, buy, then the plain growth-hack
                        // panel. If an item sets both the solo and the VCA flag, the solo branch
                        // wins and the VCA panel does not show. Each branch sets visibility on the
                        // whole group of panel views, so nothing from another promotion stays
                        // visible.
                        if (mCamList.get(i).getShowGrowthRingHack())
                        {
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackRing_Title);
                            mGrowthHackRingLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);
                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);

                            // The ring and solo branches differ only in title text and in this
                            // adType value passed to the selection dialog.
                            adType = "NVRPlanDoorbellOnly";
                        }
                        else if (mCamList.get(i).getShowGrowthSoloHack())
                        {
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackSolo_Title);
                            mGrowthHackRingLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);
                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);

                            adType = "NVRPlanWireFreeOnly";
                        }
                        else if (mCamList.get(i).getShowGrowthRing2Hack())
                        {
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackRing_Title);
                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.VISIBLE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);
                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);
                            // Fills the three plan rows with fixed amounts passed into the
                            // Nvr_Upgrade_* format strings; the solo 2 branch uses the same
                            // amounts. String.format places each amount at the resource's format
                            // specifier and silently drops it if the resource has none.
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
                        }
                        else if (mCamList.get(i).getShowGrowthSolo2Hack())
                        {
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackSolo_Title);
                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.VISIBLE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);
                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);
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
                        }
                        else if (mCamList.get(i).getShowGrowthVcaHack())
                        {
                            // From here on, each promotion sets mWebPid to 1. That sends its
                            // upgrade buttons to the web-page flow instead of the selection
                            // dialog.
                            mWebPid = 1;
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackVca_Title);
                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.VISIBLE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);
                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);

                            adType = "VideoAi";

                            // Copies the loop index into an effectively final local so the
                            // asynchronous callback writes to this slot's image, not to whatever i
                            // holds when it fires.
                            int id_need = i;
                            // Loads the banner drawable as a bitmap with a 10-second timeout and
                            // no memory cache. It goes to a custom target instead of straight into
                            // the ImageView, so it can be scaled and cropped first.
                            Glide.with(mContext)
                                    .asBitmap()
                                    .timeout(10000)
                                    .load(R.drawable.ic_icon_vca_banner)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(new CustomTarget<Bitmap>()
                                    {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                                        {
                                            // Posts the scaling to the ImageView's message queue.
                                            // It then runs on the UI thread after the current
                                            // callback and reads the view's measured width at that
                                            // point.
                                            mImgVca[id_need].post(new Runnable()
                                            {
                                               @Override
                                               public void run()
                                               {
                                                   int originalWidth = resource.getWidth();
                                                   int originalHeight = resource.getHeight();

                                                   float getWidth = mImgVca[id_need].getMeasuredWidth();
                                                   // The scale factor makes the banner as wide as the
                                                   // view. A 1000 x 600 banner in a 500-pixel-wide view
                                                   // gives 0.5 and a 500 x 300 scaled bitmap.
                                                   float newScale = getWidth / originalWidth;

                                                   Matrix matrix = new Matrix();
                                                   float scale = newScale;
                                                   matrix.preScale(scale, scale);
                                                   Bitmap newbitmap = Bitmap.createBitmap(
                                                           resource, 0, 0,
                                                           originalWidth, originalHeight, matrix, false);

                                                   // Create a new bitmap from the cropped region
                                                   int newBitmapWidth = newbitmap.getWidth();
                                                   int newBitmapHeight = newbitmap.getHeight();
                                                   // Keeps the lower two thirds. For a 300-pixel-high
                                                   // scaled bitmap, startY is 100 and the crop is 200
                                                   // rows (rows 100 to 299). With integer division, a
                                                   // height of 301 still gives 100 and 200, leaving the
                                                   // last row out.
                                                   int startY = newBitmapHeight / 3;
                                                   int height = startY * 2;
                                                   Bitmap croppedBitmap = Bitmap.createBitmap(newbitmap, 0, startY, newBitmapWidth, height);
                                                   // Display the cropped bitmap in the ImageView
                                                   mImgVca[id_need].setImageBitmap(croppedBitmap);
                                               }
                                            });
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder)
                                        {

                                        }
                                    });
                        }
                        else if (mCamList.get(i).getShowGrowthFaceRecognition())
                        {
                            // Face-recognition promotion: no title text, its own panel with a
                            // banner image, and both the learn-more and upgrade buttons shown.
                            mWebPid = 1;
                            mGrowthHackText[i].setVisibility(View.GONE);
                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.VISIBLE);
                            mLayoutBtnLearnMore[i].setVisibility(View.VISIBLE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);
                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);

                            adType = "FaceRecognition";

                            int id_need = i;
                            Glide.with(mContext)
                                    .asBitmap()
                                    .timeout(10000)
                                    .load(R.drawable.ic_icon_face_recognition_banner)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap originalBitmap, @Nullable Transition<? super Bitmap> transition) {
                                            // Same deferred scaling as the VCA banner, fitting the
                                            // bitmap to the view's measured width, but without
                                            // cropping.
                                            mImgFaceBanner[id_need].post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    int originalWidth = originalBitmap.getWidth();
                                                    int originalHeight = originalBitmap.getHeight();

                                                    //計算縮小比例
                                                    float getWidth = mImgFaceBanner[id_need].getMeasuredWidth();
                                                    float newScale = getWidth / originalWidth;

                                                    Matrix matrix = new Matrix();
                                                    float scale = newScale;
                                                    matrix.preScale(scale, scale);
                                                    Bitmap newbitmap = Bitmap.createBitmap(
                                                            originalBitmap, 0, 0,
                                                            originalWidth, originalHeight, matrix, false);
                                                    mImgFaceBanner[id_need].setImageBitmap(newbitmap);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        }
                        else if (mCamList.get(i).getShowGrowthBabyHack())
                        {
                            // The baby promotion hides the general learn-more and upgrade buttons
                            // and shows its own pair, mBtnBabyLearn and mBtnBabyUpgrade, whose
                            // listeners are set further down.
                            mWebPid = 1;
                            mGrowthHackText[i].setVisibility(View.GONE);
                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.GONE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.VISIBLE);

                            adType = "BabyBundle";
                        }
                        else if (mCamList.get(i).getShowGrowthAudioHack())
                        {
                            // Audio promotion: its own panel plus the general learn-more and
                            // upgrade buttons. Learn more routes to the audio AI item page.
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
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);

                            adType = "Audio";
                        }
                        else if (mCamList.get(i).getShowGrowthMobileHack())
                        {
                            mWebPid = 1;
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHackMobile_Title);
                            // The title drops to size 18, in scaled pixels (the unit setTextSize
                            // uses by default), for every language other than "tc" and "en". Those
                            // two keep the layout's size.
                            if (!mLanguage.equals("tc") && !mLanguage.equals("en"))
                            {
                                mGrowthHackText[i].setTextSize(18);
                            }
                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);
                            mGrowthHackMobileLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.VISIBLE);

                            adType = "NVRPlanMobile";
                        }
                        else if (mCamList.get(i).getShowGrowthBuy())
                        {
                            // The buy promotion shows only the buy panel and its buy-now button;
                            // the upgrade and learn-more buttons are hidden.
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
                            mLayoutBtnBuyNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);

                            adType = "Buy";
                        }
                        else
                        {
                            // Reached only when getShowGrowthHack() is the sole flag set among
                            // those tested. mWebPid stays 0 here.
                            mGrowthHackText[i].setVisibility(View.VISIBLE);
                            mGrowthHackText[i].setText(R.string.GrowthHack_Title);
                            mGrowthHackRingLayout[i].setVisibility(View.GONE);
                            mGrowthHackOtherLayout[i].setVisibility(View.VISIBLE);
                            mGrowthHackVideoAiLayout[i].setVisibility(View.GONE);
                            mGrowthHackFaceLayout[i].setVisibility(View.GONE);
                            mLayoutBtnLearnMore[i].setVisibility(View.GONE);
                            mGrowthHackRing2Layout[i].setVisibility(View.GONE);
                            mGrowthHackBabycamLayout[i].setVisibility(View.GONE);
                            mGrowthHackMobileLayout[i].setVisibility(View.GONE);
                            mGrowthHackAudioLayout[i].setVisibility(View.GONE);
                            mGrowthHackBuyLayout[i].setVisibility(View.GONE);
                            mLayoutBtnBuyNow[i].setVisibility(View.GONE);
                            mLayoutBtnUpgradeNow[i].setVisibility(View.VISIBLE);
                            mLayoutBtnBabyLearn[i].setVisibility(View.GONE);
                            mLayoutBtnBabyUpgrade[i].setVisibility(View.GONE);

                            adType = "NVRPlanMonitorFragment";
                        }
                        // Final copies are taken because adType and mWebPid are fields overwritten
                        // by the next slot. If slot 0 shows VideoAi and slot 1 shows Buy, a
                        // listener reading adType directly would see Buy for slot 0 too.
                        final String slotAdType = adType;
                        final int slotWebPid = mWebPid;
                        // With mWebPid 0 (ring, solo, ring 2, solo 2 and plain promotions), both
                        // upgrade buttons hand the choice to the application object's
                        // showSelectCameraDialogNew with this slot's adType and "0".
                        if (mWebPid == 0)
                        {
                            mUpgradeNow[i].setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    ((MyBradeTroGlobalVariable) mContext.getApplicationContext()).showSelectCameraDialogNew(getContext(), slotAdType, "0");
                                }
                            });
                            mBtnBabyUpgrade[i].setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    ((MyBradeTroGlobalVariable) mContext.getApplicationContext()).showSelectCameraDialogNew(getContext(), slotAdType, "0");
                                }
                            });
                        }
                        else
                        {
                            // The first pass counts cameras in mAllCamList owned by mMyUid that
                            // pass the type filter. The second pass below must apply the identical
                            // filter, because its results fill arrays sized by this count; any
                            // mismatch would overrun them or leave empty entries.
                            int count = 0;
                            for (int j = 0; j < mAllCamList.size() -1; j++)
                            {
                                if (mMyUid.equals(mAllCamList.get(j).getUid()))
                                {
                                    if (mWebPid == 1)
                                    {
                                        BRADETRO_TYPE spotcamtype = MyBradeTroGlobalVariable.checkBradeTroType(mAllCamList.get(j).getSN());
                                        // Excluded cameras: ring, ring pro and solo for every
                                        // promotion here; pano for face recognition; anything but
                                        // the two baby types for the baby promotion; anything but
                                        // mobile for the mobile promotion. Excluded cameras are
                                        // neither counted nor listed.
                                        if (spotcamtype == BRADETRO_TYPE.BRADETRO_RING
                                                || spotcamtype == BRADETRO_TYPE.BRADETRO_RING_PRO
                                                || spotcamtype == BRADETRO_TYPE.BRADETRO_SOLO
                                                || (spotcamtype == BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition"))
                                                || ((spotcamtype != BRADETRO_TYPE.BRADETRO_BABYCAM && spotcamtype != BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && adType.equals("BabyBundle"))
                                                || (spotcamtype != BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile"))
                                        )
                                            continue;
                                    }
                                    // Records the mAllCamList position of a baby-type camera that
                                    // passed the filter. With several, the last one scanned wins.
                                    // The single-camera baby upgrade button reads it.
                                    BRADETRO_TYPE mAllCamBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mAllCamList.get(j).getSN());
                                    if (mAllCamBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mAllCamBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)
                                        mTheOnlyBabyCam = j;

                                    count++;
                                }
                            }
                            // The second pass copies names and positions of the same cameras, in
                            // list order, into arrays sized by count. j advances only when a
                            // camera is kept.
                            if (count != 0)
                            {
                                int j = 0;
                                mItemNames = new String[count];
                                mItemIndexes = new int[count];
                                for (int k = 0; k < mAllCamList.size() - 1; k++)
                                {
                                    if (mMyUid.equals(mAllCamList.get(k).getUid()))
                                    {
                                        if (mWebPid == 1)
                                        {
                                            BRADETRO_TYPE spotcamtype = MyBradeTroGlobalVariable.checkBradeTroType(mAllCamList.get(k).getSN());
                                            if (spotcamtype == BRADETRO_TYPE.BRADETRO_RING
                                                    || spotcamtype == BRADETRO_TYPE.BRADETRO_RING_PRO
                                                    || spotcamtype == BRADETRO_TYPE.BRADETRO_SOLO
                                                    || (spotcamtype == BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition"))
                                                    || ((spotcamtype != BRADETRO_TYPE.BRADETRO_BABYCAM && spotcamtype != BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && adType.equals("BabyBundle"))
                                                    || (spotcamtype != BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile"))
                                            )
                                                continue;
                                        }
                                        mItemNames[j] = mAllCamList.get(k).getName();
                                        mItemIndexes[j] = k;
                                        j += 1;
                                    }
                                }
                            }

                            // slotItemNames and slotItemIndexes freeze this slot's arrays for its
                            // listeners. With count 0, neither upgrade listener is installed
                            // below, so the copies go unused.
                            mSelectNum = -1;
                            final String[] slotItemNames = mItemNames;
                            final int[] slotItemIndexes = mItemIndexes;

                            // Several eligible cameras: each upgrade button opens a single-choice
                            // dialog listing their names, and OK opens the upgrade web page for
                            // the chosen one.
                            if (count > 1)
                            {
                                mUpgradeNow[i].setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Cleared on every open so a pick from an earlier dialog,
                                        // or from another slot's dialog, is not reused.
                                        mSelectNum = -1;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                                        builder.setTitle(R.string.GrowthHack_Upgrade_SelectCamera);
                                        // Checked item -1 opens the dialog with no row selected.
                                        // Each tap stores the row index, which maps through
                                        // slotItemIndexes to a position in mAllCamList.
                                        builder.setSingleChoiceItems(slotItemNames, -1, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                mSelectNum = which;
                                            }
                                        });
                                        builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                // OK with nothing picked just closes the dialog. If
                                                // row 1 is picked and slotItemIndexes is {2, 5}, the
                                                // page opens for mAllCamList.get(5).
                                                if (mSelectNum >= 0)
                                                {
                                                    Intent uIntent = new Intent(mContext, WebViewActivity.class);
                                                    // The mobile promotion sends pfid 0 while its
                                                    // slotWebPid is 1; every other promotion here sends
                                                    // slotWebPid. The address joins the host_server_ip
                                                    // string, the web language, the upgrade path, the
                                                    // camera's uid and cid, then the query.
                                                    if (slotAdType.equals("NVRPlanMobile"))
                                                    {
                                                        uIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mAllCamList.get(slotItemIndexes[mSelectNum]).getUid() + "/" + mAllCamList.get(slotItemIndexes[mSelectNum]).getCid() + "?pfid=0");
                                                    }
                                                    else
                                                    {
                                                        uIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mAllCamList.get(slotItemIndexes[mSelectNum]).getUid() + "/" + mAllCamList.get(slotItemIndexes[mSelectNum]).getCid() + "?pfid=" + slotWebPid);
                                                    }
                                                    uIntent.putExtra("subscribe", true);
                                                    mContext.startActivity(uIntent);
                                                }
                                                // Clears the field after OK. Open dialogs keep their
                                                // own slotItemNames reference, so nulling the field
                                                // does not change them.
                                                mItemNames = null;
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                                // The baby upgrade button opens the same dialog but always sends
                                // slotWebPid as pfid, with no mobile special case.
                                mBtnBabyUpgrade[i].setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        mSelectNum = -1;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                                        builder.setTitle(R.string.GrowthHack_Upgrade_SelectCamera);
                                        builder.setSingleChoiceItems(slotItemNames, -1, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                mSelectNum = which;
                                            }
                                        });
                                        builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                if (mSelectNum >= 0)
                                                {
                                                    Intent uIntent = new Intent(mContext, WebViewActivity.class);

                                                    uIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mAllCamList.get(slotItemIndexes[mSelectNum]).getUid() + "/" + mAllCamList.get(slotItemIndexes[mSelectNum]).getCid() + "?pfid=" + slotWebPid);
                                                    uIntent.putExtra("subscribe", true);
                                                    mContext.startActivity(uIntent);
                                                }
                                                mItemNames = null;
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                            }
                            else if (count == 1)
                            {
                                // Exactly one eligible camera: the upgrade button skips the dialog
                                // and opens the page for slotItemIndexes[0].
                                mUpgradeNow[i].setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent uIntent = new Intent(mContext, WebViewActivity.class);
                                        if (slotAdType.equals("NVRPlanMobile"))
                                        {
                                            uIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mAllCamList.get(slotItemIndexes[0]).getUid() + "/" + mAllCamList.get(slotItemIndexes[0]).getCid() + "?pfid=0");
                                        }
                                        else
                                        {
                                            uIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mAllCamList.get(slotItemIndexes[0]).getUid() + "/" + mAllCamList.get(slotItemIndexes[0]).getCid() + "?pfid=" + slotWebPid);
                                        }
                                        uIntent.putExtra("subscribe", true);
                                        mContext.startActivity(uIntent);
                                    }
                                });
                                // The single-camera baby upgrade opens the page directly, with
                                // subscribe set to true like the other upgrade paths.
                                mBtnBabyUpgrade[i].setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent uIntent = new Intent(mContext, WebViewActivity.class);

                                        // The camera comes from mTheOnlyBabyCam rather than
                                        // slotItemIndexes[0]. For the baby promotion the filter
                                        // keeps only baby types, so with a count of 1 both name
                                        // the same camera.
                                        uIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mAllCamList.get(mTheOnlyBabyCam).getUid() + "/" + mAllCamList.get(mTheOnlyBabyCam).getCid() + "?pfid=" + slotWebPid);
                                        uIntent.putExtra("subscribe", true);
                                        mContext.startActivity(uIntent);
                                    }
                                });
                            }
                        }

                        // Routes by the slot's promotion. Mobile opens NVRPlanActivity. Baby, face
                        // recognition and audio open AiPageItemActivity with fixed ai_type and
                        // type extras. Every other promotion opens AiPageActivity with ai_type
                        // "video". All of them pass mMyUid as "uid", except NVRPlanActivity, which
                        // gets no extras.
                        mLearnMore[i].setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                if (slotAdType.equals("NVRPlanMobile"))
                                {
                                    Intent info = new Intent(mContext, NVRPlanActivity.class);
                                    mContext.startActivity(info);
                                }
                                else if (slotAdType.equals("BabyBundle"))
                                {
                                    Intent uIntent = new Intent(mContext, AiPageItemActivity.class);
                                    uIntent.putExtra("uid", mMyUid);
                                    uIntent.putExtra("ai_type", "video");
                                    uIntent.putExtra("type", 25);
                                    mContext.startActivity(uIntent);
                                }
                                else if (slotAdType.equals("FaceRecognition"))
                                {
                                    Intent uIntent = new Intent(mContext, AiPageItemActivity.class);
                                    uIntent.putExtra("uid", mMyUid);
                                    uIntent.putExtra("ai_type", "video");
                                    uIntent.putExtra("type", 17);
                                    mContext.startActivity(uIntent);
                                }
                                else if (slotAdType.equals("Audio"))
                                {
                                    Intent uIntent = new Intent(mContext, AiPageItemActivity.class);
                                    uIntent.putExtra("uid", mMyUid);
                                    uIntent.putExtra("ai_type", "audio");
                                    uIntent.putExtra("type", 19);
                                    mContext.startActivity(uIntent);
                                }
                                else
                                {
                                    Intent uIntent = new Intent(mContext, AiPageActivity.class);
                                    uIntent.putExtra("uid", mMyUid);
                                    uIntent.putExtra("ai_type", "video");
                                    mContext.startActivity(uIntent);
                                }
                            }
                        });

                        // Opens a fixed web page in WebViewActivity with the current web language
                        // inserted into its path and subscribe set to true, for any slot whose
                        // baby button is tapped.
                        mBtnBabyLearn[i].setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent uIntent = new Intent(mContext, WebViewActivity.class);

                                uIntent.putExtra("url", "https://m.vendor-portal.example/" + mLanguage + "/aiservice.html#baby");
                                uIntent.putExtra("subscribe", true);
                                mContext.startActivity(uIntent);
                            }
                        });

                        // Picks the retailer page from the device locale. A country code
                        // containing "uk" or "gb" opens one fixed page. Otherwise a language
                        // containing "jp" adds country and redirect query values, and anything
                        // else opens the plain page with the language in its path. subscribe is
                        // false for all three.
                        mBuyNow[i].setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent toWebView = new Intent(mContext, WebViewActivity.class);
                                // The country is read from the activity's configuration at click
                                // time, whereas mLanguage was fixed in onCreate.
                                String getCountry = getActivity().getResources().getConfiguration().locale.getCountry();

                                if (getCountry.toLowerCase().contains("uk") || getCountry.toLowerCase().contains("gb"))
                                    toWebView.putExtra("url", "https://www.uk-retailer.example");
                                else if (mLanguage.contains("jp"))
                                {
                                    toWebView.putExtra("url", "https://m.vendor-portal.example/" + mLanguage + "/buy_from_a_retailer.html?country=jp&redirect=1");
                                }
                                else
                                    toWebView.putExtra("url", "https://m.vendor-portal.example/" + mLanguage + "/buy_from_a_retailer.html");

                                toWebView.putExtra("subscribe", false);
                                mContext.startActivity(toWebView);
                            }
                        });
                    }
                    else
                    {
                        // A growth-hack item with no show flag leaves the slot blank. The tile is
                        // INVISIBLE, so it still takes up its space, and the promotion panel is
                        // GONE.
                        mCameraItemLayout[i].setVisibility(View.INVISIBLE);
                        mCameraName[i].setText("");
                        mCameraSubscribeView[i].setVisibility(View.GONE);
                        mCameraSubscribeBtn[i].setVisibility(View.GONE);
                        mCameraSettingBtn[i].setVisibility(View.GONE);
                        mCameraScheduleBtn[i].setVisibility(View.GONE);
                        mCameraLockBtn[i].setVisibility(View.GONE);
                        mCameraOnOffBtn[i].setVisibility(View.GONE);
                        mCameraLoadingLayout[i].setVisibility(View.GONE);
                        mCameraDisconnectText[i].setVisibility(View.INVISIBLE);
                        mCameraDisconnectLayout[i].setVisibility(View.INVISIBLE);
                        mGrowthHackLayout[i].setVisibility(View.GONE);
                    }
                }
                else
                {
                    // main camera data setting
                    // set camera name
                    mCameraItemLayout[i].setVisibility(View.VISIBLE);
                    // Camera tile: the promotion panel is off, the name comes from the item, and
                    // the warning views stay hidden until the status section decides.
                    mGrowthHackLayout[i].setVisibility(View.GONE);
                    mCameraName[i].setText(mCamList.get(i).getName());
                    //set listview object visable
                    mCameraDisconnectLayout[i].setVisibility(View.INVISIBLE);
                    mCameraDisconnectText[i].setVisibility(View.INVISIBLE);

                    // The camera type is derived from the serial number. It drives the battery,
                    // Wi-Fi, lullaby, preview and SD-card handling below.
                    BRADETRO_TYPE spotcamtype = MyBradeTroGlobalVariable.checkBradeTroType(mCamList.get(i).getSN());
                    // Shared camera (uid differs from mMyUid): status icons and owner controls are
                    // hidden and the subscribe button shows, activated when getSubcribed() is
                    // true.
                    if (!mMyUid.equals(mCamList.get(i).getUid()))
                    {
                        //share
                        mCameraIconLayout[i].setVisibility(View.GONE);
                        mCameraSubscribeView[i].setVisibility(View.VISIBLE);
                        mCameraSubscribeBtn[i].setVisibility(View.VISIBLE);
                        mCameraSettingBtn[i].setVisibility(View.INVISIBLE);
                        mCameraScheduleBtn[i].setVisibility(View.GONE);
                        mCameraFaceCoverView[i].setVisibility(View.INVISIBLE);
                        mCameraFaceCoverBtn[i].setVisibility(View.INVISIBLE);
                        mCameraLockBtn[i].setVisibility(View.INVISIBLE);
                        mCameraOnOffBtn[i].setVisibility(View.INVISIBLE);
                        mCameraWifiImg[i].setVisibility(View.GONE);
                        mCameraCloudImg[i].setVisibility(View.GONE);
                        mCameraAiImg[i].setVisibility(View.GONE);
                        mCameraSdcardImg[i].setVisibility(View.GONE);
                        mCameraLullabyImg[i].setVisibility(View.GONE);
                        mCameraSubscribeBtn[i].setActivated(mCamList.get(i).getSubcribed());
                    }
                    else
                    {
                        // The battery icon and percent are handled only for these types; every
                        // other owned type hides both.
                        if (spotcamtype == BRADETRO_TYPE.BRADETRO_RING
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_RING_PRO
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_SOLO
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_SOLO_2
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_SOLO_3
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_SOLO_ECO
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_RING_2
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_MOBILE
                        )
                        {
                            // For these types, getAlive() 2 hides the battery. The status section
                            // handles that value again further down.
                            if (mCamList.get(i).getAlive() == 2)
                            {
                                mCameraBatteryImg[i].setVisibility(View.GONE);
                                mCameraBatterypercent[i].setVisibility(View.GONE);
                            }
                            else
                            {
                                mCameraBatteryImg[i].setVisibility(View.VISIBLE);
                                mCameraBatterypercent[i].setVisibility(View.VISIBLE);
                                int battInfo = mCamList.get(i).getBatteryLevel();
                                mCameraBatterypercent[i].setText(String.valueOf(battInfo) + "%");

                                // The icon is picked by level. 200 shows icon_power and hides the
                                // percent; 75 and above shows electricity3; 50 to 74 shows
                                // electricity2; 25 to 49 shows electricity1; anything lower,
                                // negatives included, shows electricity0. A level of 60 reads
                                // "60%" next to electricity2.
                                if (battInfo == 200)
                                {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_power));
                                    mCameraBatterypercent[i].setVisibility(View.GONE);
                                }
                                else if(battInfo >= 75)
                                {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electricity3));
                                }
                                else if(battInfo >= 50 && battInfo < 75)
                                {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electricity2));
                                }
                                else if(battInfo >= 25 && battInfo < 50)
                                {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electricity1));
                                }
                                else
                                {
                                    mCameraBatteryImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electricity0));
                                }
                            }
                        }
                        else
                        {
                            mCameraBatteryImg[i].setVisibility(View.GONE);
                            mCameraBatterypercent[i].setVisibility(View.GONE);
                        }
                        //mine
                        mCameraSubscribeView[i].setVisibility(View.GONE);
                        mCameraSubscribeBtn[i].setVisibility(View.GONE);
                        mCameraSettingBtn[i].setVisibility(View.VISIBLE);

                        // Update marker on the settings button. SOLO_PRO compares the latest
                        // gateway version with the installed one; other types compare firmware
                        // versions. A latest of 105 against an installed 100 shows
                        // ic_btn_set_red_dot; equal or older shows ic_btn_set_new.
                        if (spotcamtype == BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                        {
                            if (mCamList.get(i).getGwLatest_Version() > mCamList.get(i).getGWVersion())
                            {
                                mCameraSettingBtn[i].setImageResource(R.drawable.ic_btn_set_red_dot);
                            }
                            else
                                mCameraSettingBtn[i].setImageResource(R.drawable.ic_btn_set_new);
                        }
                        else
                        {
                            if (mCamList.get(i).getFirmwareVersionLatest() > mCamList.get(i).getFirmwareVersionNow())
                            {
                                mCameraSettingBtn[i].setImageResource(R.drawable.ic_btn_set_red_dot);
                            }
                            else
                                mCameraSettingBtn[i].setImageResource(R.drawable.ic_btn_set_new);
                        }

                        mCameraScheduleBtn[i].setVisibility(View.VISIBLE);
                        mCameraLockBtn[i].setVisibility(View.VISIBLE);
                        mCameraOnOffBtn[i].setVisibility(View.VISIBLE);
                        // Each toggle's activated state mirrors the item's flag. The click
                        // listeners read isActivated() as the current state and pass it to the
                        // tab1 fragment.
                        mCameraOnOffBtn[i].setActivated(mCamList.get(i).getIsPowerOn());
                        mCameraScheduleBtn[i].setActivated(mCamList.get(i).getIsScheduleOn());
                        mCameraLockBtn[i].setActivated(mCamList.get(i).getIsAlertOn());
                        mCameraFaceCoverBtn[i].setActivated(mCamList.get(i).getIsFaceOn());

                        // No Wi-Fi icon for the HD, HD pro, EVA and mobile types. Every other
                        // owned type shows one chosen from getWifiSignal().
                        if (spotcamtype == BRADETRO_TYPE.BRADETRO_HD
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_HD_PRO
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_EVA
                                || spotcamtype == BRADETRO_TYPE.BRADETRO_MOBILE
                        )
                        {
                            mCameraWifiImg[i].setVisibility(View.GONE);
                        }
                        else
                        {
                            mCameraWifiImg[i].setVisibility(View.VISIBLE);
                            int wifiInfo = mCamList.get(i).getWifiSignal();

                            // Signal levels 0 to 4 pick the matching icon; for example, 2 selects
                            // icon_wifi50_new. A value not listed leaves whatever image the view
                            // already had while it stays visible.
                            switch (wifiInfo)
                            {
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
                                // Value 200 shows icon_wired for the listed bullet, dome, PT,
                                // MIBO, EVAPRO, MD and MBC types, and the full-signal icon for any
                                // other type.
                                case 200:
                                    if (spotcamtype == BRADETRO_TYPE.BRADETRO_BULLET_BC1
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_BULLET_BCW1
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_DOME_TC1
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_PT_1
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_DOME_TC1_P
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_MIBO
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_EVAPRO
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_MD_1
                                            || spotcamtype == BRADETRO_TYPE.BRADETRO_MBC1
                                    )
                                        mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wired));
                                    else
                                        mCameraWifiImg[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wifi100_new));

                                    break;
                            }
                        }

                        // The face-cover view and button appear when the VCA plan list contains
                        // 23. The loop only ever makes them visible, so when 23 is absent they
                        // keep the visibility they already had.
                        ArrayList<Integer> list = mCamList.get(i).getVcaPlanArray();

                        for(int j=0; j<list.size(); j++)
                        {
                            if (list.get(j) == 23)
                            {
                                mCameraFaceCoverView[i].setVisibility(View.VISIBLE);
                                mCameraFaceCoverBtn[i].setVisibility(View.VISIBLE);
                            }
                        }

                        // Lullaby icon for the two baby types while getAlive() is 1: "playing"
                        // animates, "paused" shows a static frame, and any other status hides it.
                        // A null status leaves the icon untouched. Other types, and baby types in
                        // other states, hide it.
                        if (spotcamtype == BRADETRO_TYPE.BRADETRO_BABYCAM || spotcamtype == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)
                        {
                            if (mCamList.get(i).getAlive() == 1)
                            {
                                if (mCamList.get(i).getLullabyStatus() != null)
                                {
                                    if (mCamList.get(i).getLullabyStatus().equals("playing"))
                                    {
                                        mCameraLullabyImg[i].setImageDrawable(null);
                                        mCameraLullabyImg[i].setVisibility(View.VISIBLE);
                                        // The animation has to be started explicitly; setting an
                                        // AnimationDrawable on an ImageView does not run it by
                                        // itself.
                                        AnimationDrawable anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.icon_lullaby_list);
                                        mCameraLullabyImg[i].setImageDrawable(anim);
                                        anim.start();
                                    }
                                    else if (mCamList.get(i).getLullabyStatus().equals("paused"))
                                    {
                                        mCameraLullabyImg[i].setImageDrawable(null);
                                        mCameraLullabyImg[i].setVisibility(View.VISIBLE);
                                        mCameraLullabyImg[i].setImageResource(R.drawable.icon_lullaby_3);
                                    }
                                    else
                                    {
                                        mCameraLullabyImg[i].setVisibility(View.GONE);
                                    }
                                }
                            }
                            else
                            {
                                mCameraLullabyImg[i].setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            mCameraLullabyImg[i].setVisibility(View.GONE);
                        }
                    }

                    //set bind
                    mCameraSubscribeBtn[i].setTag("Subscribe-" + (mPageNumber * ITEM_NUM + i));
                    // The subscribe button's tag, set just above, encodes the global index; page 2
                    // slot 1 gives "Subscribe-9". The click listeners below do not read it. Each
                    // one finds its slot by comparing the tapped view with the four array entries
                    // and adds that slot to mPageNumber * ITEM_NUM.
                    mCameraViewImg[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Every camera-control listener forwards only in mode 0; in any other
                            // mode the tap does nothing.
                            if (mFragmentMode == 0)
                            {
                                // This requires a MyBradeTroFragment tagged "tab1" in the same
                                // FragmentManager. The cast and the calls assume it is there.
                                MyBradeTroFragment fragment = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");

                                // The four checks are independent ifs, but a view equals at most
                                // one entry, so only one call is made. A tap on slot 2 of page 1
                                // calls onItemClick(6).
                                if (view.equals(mCameraViewImg[0]))
                                    fragment.onItemClick(mPageNumber * ITEM_NUM);
                                if (view.equals(mCameraViewImg[1]))
                                    fragment.onItemClick(mPageNumber * ITEM_NUM + 1);
                                if (view.equals(mCameraViewImg[2]))
                                    fragment.onItemClick(mPageNumber * ITEM_NUM + 2);
                                if (view.equals(mCameraViewImg[3]))
                                    fragment.onItemClick(mPageNumber * ITEM_NUM + 3);
                            }
                        }
                    });
                    // The warning button forwards to onItemClick exactly like a tap on the tile
                    // itself.
                    mCameraWarnBtn[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (mFragmentMode == 0)
                            {
                                MyBradeTroFragment fragment = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");

                                if (view.equals(mCameraWarnBtn[0]))
                                    fragment.onItemClick(mPageNumber * ITEM_NUM);
                                if (view.equals(mCameraWarnBtn[1]))
                                    fragment.onItemClick(mPageNumber * ITEM_NUM + 1);
                                if (view.equals(mCameraWarnBtn[2]))
                                    fragment.onItemClick(mPageNumber * ITEM_NUM + 2);
                                if (view.equals(mCameraWarnBtn[3]))
                                    fragment.onItemClick(mPageNumber * ITEM_NUM + 3);
                            }
                        }
                    });
                    // Settings forwards the same global index to onSettingItemClick.
                    mCameraSettingBtn[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (mFragmentMode == 0)
                            {
                                MyBradeTroFragment fragment = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");

                                if (view.equals(mCameraSettingBtn[0]))
                                    fragment.onSettingItemClick(mPageNumber * ITEM_NUM);
                                if (view.equals(mCameraSettingBtn[1]))
                                    fragment.onSettingItemClick(mPageNumber * ITEM_NUM + 1);
                                if (view.equals(mCameraSettingBtn[2]))
                                    fragment.onSettingItemClick(mPageNumber * ITEM_NUM + 2);
                                if (view.equals(mCameraSettingBtn[3]))
                                    fragment.onSettingItemClick(mPageNumber * ITEM_NUM + 3);
                            }
                        }
                    });
                    mCameraScheduleBtn[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (mFragmentMode == 0)
                            {
                                // The fragment receives the state from before the tap, and the
                                // button flips locally right after the call, without waiting for
                                // any result.
                                boolean bActive = view.isActivated();
                                MyBradeTroFragment fragment = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");

                                if (view.equals(mCameraScheduleBtn[0]))
                                    fragment.onScheduleItemClick(mPageNumber * ITEM_NUM, bActive);
                                if (view.equals(mCameraScheduleBtn[1]))
                                    fragment.onScheduleItemClick(mPageNumber * ITEM_NUM + 1, bActive);
                                if (view.equals(mCameraScheduleBtn[2]))
                                    fragment.onScheduleItemClick(mPageNumber * ITEM_NUM + 2, bActive);
                                if (view.equals(mCameraScheduleBtn[3]))
                                    fragment.onScheduleItemClick(mPageNumber * ITEM_NUM + 3, bActive);

                                view.setActivated(!bActive);
                            }
                        }
                    });
                    // Captured so the face-cover listener can read this slot's item. id equals the
                    // slot whose button the listener is attached to.
                    final int id = i;
                    mCameraFaceCoverBtn[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (mFragmentMode == 0)
                            {
                                boolean bActive = view.isActivated();
                                MyBradeTroFragment fragment = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");

                                if (view.equals(mCameraFaceCoverBtn[0]))
                                {
                                    fragment.onFaceCoverItemClick(mPageNumber * ITEM_NUM, bActive);
                                    // The face-cover button flips only when the item's
                                    // getFaceDetect() is 1. Otherwise the fragment is still told
                                    // about the tap, but the button keeps its state.
                                    if (mCamList.get(id).getFaceDetect() == 1)
                                        view.setActivated(!bActive);
                                }
                                if (view.equals(mCameraFaceCoverBtn[1]))
                                {
                                    fragment.onFaceCoverItemClick(mPageNumber * ITEM_NUM + 1, bActive);
                                    if (mCamList.get(id).getFaceDetect() == 1)
                                        view.setActivated(!bActive);
                                }
                                if (view.equals(mCameraFaceCoverBtn[2]))
                                {
                                    fragment.onFaceCoverItemClick(mPageNumber * ITEM_NUM + 2, bActive);
                                    if (mCamList.get(id).getFaceDetect() == 1)
                                        view.setActivated(!bActive);
                                }
                                if (view.equals(mCameraFaceCoverBtn[3]))
                                {
                                    fragment.onFaceCoverItemClick(mPageNumber * ITEM_NUM + 3, bActive);
                                    if (mCamList.get(id).getFaceDetect() == 1)
                                        view.setActivated(!bActive);
                                }
                            }
                        }
                    });
                    // Lock works like schedule: the old state goes to onLockItemClick, then the
                    // button flips unconditionally.
                    mCameraLockBtn[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (mFragmentMode == 0)
                            {
                                boolean bActive = view.isActivated();
                                MyBradeTroFragment fragment = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");

                                if (view.equals(mCameraLockBtn[0]))
                                    fragment.onLockItemClick(mPageNumber * ITEM_NUM, bActive);
                                if (view.equals(mCameraLockBtn[1]))
                                    fragment.onLockItemClick(mPageNumber * ITEM_NUM + 1, bActive);
                                if (view.equals(mCameraLockBtn[2]))
                                    fragment.onLockItemClick(mPageNumber * ITEM_NUM + 2, bActive);
                                if (view.equals(mCameraLockBtn[3]))
                                    fragment.onLockItemClick(mPageNumber * ITEM_NUM + 3, bActive);

                                view.setActivated(!bActive);
                            }
                        }
                    });
                    mCameraOnOffBtn[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (mFragmentMode == 0)
                            {
                                // On/off flips the button first, then gives the fragment the old
                                // state plus the view itself. The first tap sets the static
                                // mClickSwitch entry for this slot position to true, and later
                                // taps on that position are dropped while it stays true.
                                boolean IsOn = view.isActivated();
                                MyBradeTroFragment fragment = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");

                                if (view.equals(mCameraOnOffBtn[0]))
                                {
                                    if (!mClickSwitch[0])
                                    {
                                        mClickSwitch[0] = true;
                                        view.setActivated(!IsOn);
                                        fragment.onSwitchItemClick(mPageNumber * ITEM_NUM, IsOn, view);
                                    }
                                }
                                if (view.equals(mCameraOnOffBtn[1]))
                                {
                                    if (!mClickSwitch[1])
                                    {
                                        mClickSwitch[1] = true;
                                        view.setActivated(!IsOn);
                                        fragment.onSwitchItemClick(mPageNumber * ITEM_NUM + 1, IsOn, view);
                                    }
                                }
                                if (view.equals(mCameraOnOffBtn[2]))
                                {
                                    if (!mClickSwitch[2])
                                    {
                                        mClickSwitch[2] = true;
                                        view.setActivated(!IsOn);
                                        fragment.onSwitchItemClick(mPageNumber * ITEM_NUM + 2, IsOn, view);
                                    }
                                }
                                if (view.equals(mCameraOnOffBtn[3]))
                                {
                                    if (!mClickSwitch[3])
                                    {
                                        mClickSwitch[3] = true;
                                        view.setActivated(!IsOn);
                                        fragment.onSwitchItemClick(mPageNumber * ITEM_NUM + 3, IsOn, view);
                                    }
                                }
                            }
                        }
                    });
                    mCameraSubscribeBtn[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Subscribe passes the current activated state and does not flip the
                            // button itself.
                            boolean bSub = view.isActivated();
                            if (mFragmentMode == 0)
                            {
                                MyBradeTroFragment fragment = (MyBradeTroFragment) getFragmentManager().findFragmentByTag("tab1");

                                if (view.equals(mCameraSubscribeBtn[0]))
                                    fragment.onSubscribeItemClick(mPageNumber * ITEM_NUM, bSub);
                                if (view.equals(mCameraSubscribeBtn[1]))
                                    fragment.onSubscribeItemClick(mPageNumber * ITEM_NUM + 1, bSub);
                                if (view.equals(mCameraSubscribeBtn[2]))
                                    fragment.onSubscribeItemClick(mPageNumber * ITEM_NUM + 2, bSub);
                                if (view.equals(mCameraSubscribeBtn[3]))
                                    fragment.onSubscribeItemClick(mPageNumber * ITEM_NUM + 3, bSub);
                            }
                        }
                    });

                    // Set view preview image
                    final BRADETRO_TYPE finalBradeTroType = spotcamtype;
                    // Every preview starts with the event-video icon. It switches to icon_player
                    // once an image arrives, either from the Glide callbacks or, for mobile
                    // cameras, from a saved file.
                    mCameraPlayImg[i].setImageResource(R.drawable.ic_icon_event_video);
                    // SOLO_2 and RING_2 previews are drawn through a GL surface and
                    // LangTao180RenderMgr instead of the ImageView, which is cleared.
                    if (finalBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2
                            ||  finalBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)

                    {
                        mPreviewImg[i].setImageDrawable(null);
                        // Removing the container's old children before adding a new surface keeps
                        // one GLSurfaceView per slot when the page is bound again.
                        gl_view_container[i].removeAllViews();

                        // The render manager survives rebinds of the slot; only a missing one is
                        // created.
                        if (renderManager[i] == null)
                        {
                            renderManager[i] = new LangTao180RenderMgr();
                        }

                        renderManager[i].setRenderMode(181);
                        gl_view[i] = new GLSurfaceView(mContext);
                        // The ES 2 context version must be set before setRenderer, and
                        // setRenderMode after it, as GLSurfaceView requires. RENDERMODE_WHEN_DIRTY
                        // draws only on requestRender(), which the image callback issues after
                        // adding a frame.
                        gl_view[i].setEGLContextClientVersion(2);
                        gl_view[i].setRenderer(renderManager[i]);
                        gl_view[i].setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        gl_view[i].onResume();
                        gl_view_container[i].addView(gl_view[i]);
                        gl_view_container[i].setVisibility(View.VISIBLE);

                        final int finalI = i;
                        // Loads the camera image URL with "&ui=bradetro_list" appended, using a
                        // 10-second timeout, no memory cache, disk caching of the decoded
                        // resource, and glideKey as signature. The listener and the target below
                        // both receive the result.
                        Glide.with(mContext)
                                .asBitmap()
                                .timeout(10000)
                                .load(mCamList.get(i).getImageUrl() + "&ui=bradetro_list")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .listener(new RequestListener<Bitmap>()
                                {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                                    {
                                        // Returning false lets Glide carry on with its normal
                                        // handling, so the target's callbacks still run.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target1, DataSource dataSource, boolean isFirstResource)
                                    {
                                        // This listener changes the loading overlay only on
                                        // success.
                                        mCameraLoadingLayout[finalI].setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .signature(glideKey)
                                .into(new CustomTarget<Bitmap>()
                                {
                                    @Override
                                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                                    {
                                        // Converts the bitmap to I420. A null result, which comes
                                        // from any exception during conversion, skips rendering,
                                        // and the play icon keeps the event-video image.
                                        byte[] yuv_buffer = transYuv(resource);

                                        if (yuv_buffer != null)
                                        {
                                            // Splits the I420 buffer into its three planes by
                                            // fixed fractions: a 4 x 2 image gives a 12-byte
                                            // buffer with 8 bytes of Y, 2 of U and 2 of V. The
                                            // loop's i is local to this callback; the slot is
                                            // finalI.
                                            byte[] y_buff = new byte[yuv_buffer.length * 2/3];
                                            byte[] u_buff = new byte[yuv_buffer.length * 1/6];
                                            byte[] v_buff = new byte[yuv_buffer.length * 1/6];

                                            for (int i = 0; i < yuv_buffer.length; i++)
                                            {
                                                if (i < y_buff.length)
                                                {
                                                    y_buff[i] = yuv_buffer[i];
                                                } else if (i < y_buff.length + u_buff.length)
                                                {
                                                    u_buff[i - y_buff.length] = yuv_buffer[i];
                                                } else
                                                {
                                                    v_buff[i - y_buff.length - u_buff.length] = yuv_buffer[i];
                                                }
                                            }

                                            // Feeds the frame only when the manager has a paved
                                            // rect and the surface has a nonzero size. A surface
                                            // not yet laid out makes the frame get dropped, with
                                            // no retry here.
                                            if (renderManager[finalI] != null && renderManager[finalI].getPavedRect() != null &&gl_view[finalI].getHeight() != 0 && gl_view[finalI].getWidth() != 0)
                                            {
                                                mCameraPlayImg[finalI].setImageResource(R.drawable.icon_player);
                                                renderManager[finalI].getPavedRect().setCutPercent(0.001f);
                                                renderManager[finalI].getPavedRect().setRadioPercent(0.44f);
                                                renderManager[finalI].getPavedRect().setRangeAngle(180f);
                                                // The distance comes from the surface size. A 1080 x
                                                // 540 surface gives a width factor of 1.0, then 540
                                                // * 2.35 / 1.0 / 1224 * 0.83, about 0.86.
                                                float getWidth = gl_view[finalI].getWidth() / 1080f;
                                                float screen = gl_view[finalI].getHeight() * 2.35f / getWidth / 1224.0f * 0.83f;
                                                renderManager[finalI].getPavedRect().setDistance(screen);
                                                // Passes the bitmap dimensions with the three
                                                // planes. requestRender then triggers a draw, since
                                                // the surface renders only when dirty.
                                                renderManager[finalI].addBuffer(resource.getWidth(), resource.getHeight(), y_buff, u_buff, v_buff);
                                                gl_view[finalI].requestRender();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder)
                                    {
                                    }
                                });
                    }
                    else
                    {
                        // Mobile cameras first show the PNG saved by an earlier load, named after
                        // the serial number in the Pictures folder of the external cache
                        // directory, so the tile has an image while Glide fetches the new one.
                        if (finalBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE)
                        {
                            String youFilePath = mContext.getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES;
                            File youFileName = new File(youFilePath, mCamList.get(i).getSN() + ".png");
                            if(youFileName.exists())
                            {
                                mCameraPlayImg[i].setImageResource(R.drawable.icon_player);
                                Bitmap mLastBitmap = BitmapFactory.decodeFile(youFileName.getPath());
                                mPreviewImg[i].setImageBitmap(mLastBitmap);
                            }
                            else
                            {
                                // With no saved file, the preview is cleared so no image from an
                                // earlier bind remains.
                                mPreviewImg[i].setImageBitmap(null);
                            }
                        }
                        final int finalI = i;
                        // Glide.with(view) ties this request to that view's lifecycle, unlike the
                        // GL branch, which uses mContext.
                        Glide.with(mPreviewImg[i])
                                .asBitmap()
                                .timeout(10000)
                                .load(mCamList.get(i).getImageUrl() + "&ui=bradetro_list")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .signature(glideKey)
                                .into(new CustomTarget<Bitmap>()
                                {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                                    {
                                        // The first bitmap for an image URL goes into the
                                        // application's image cache, keyed by the URL without the
                                        // suffix. Later loads of the same URL leave the cached
                                        // bitmap in place.
                                        if (gData.getImgCache(mCamList.get(finalI).getImageUrl()) == null)
                                            gData.setImgCache(mCamList.get(finalI).getImageUrl(), resource);
                                        mCameraPlayImg[finalI].setImageResource(R.drawable.icon_player);
                                        mPreviewImg[finalI].setImageBitmap(resource);
                                        // Mobile previews are also written as a quality-100 PNG,
                                        // replacing the file read at bind time; the folder is
                                        // created if needed. A write failure is only printed, and
                                        // the preview is already shown.
                                        if (finalBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE)
                                        {
                                            String youFilePath = mContext.getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES;
                                            File youFileFolder = new File(youFilePath);
                                            if(!youFileFolder.exists())
                                            {
                                                youFileFolder.mkdirs();
                                            }
                                            File youFileName = new File(youFileFolder, mCamList.get(finalI).getSN() + ".png");
                                            try (FileOutputStream out = new FileOutputStream(youFileName))
                                            {
                                                resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                                            }
                                            catch (IOException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder)
                                    {

                                    }
                                });
                    }

                    //display status
                    if (mCamList.get(i).getAlive() == 1 || (finalBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && mCamList.get(i).getAlive() == 2 && mCamList.get(i).getMobileType() == 1))
                    {
                        //camera connect status
                        if (mMyUid.equals(mCamList.get(i).getUid()))
                            mCameraIconLayout[i].setVisibility(View.VISIBLE);

                        // Status section: getAlive() 1, or a mobile camera with getAlive() 2 and
                        // getMobileType() 1, counts as online. For online cameras the owner's
                        // status icons show, loading and warning views go, and the play icon and
                        // public label are raised. A getAlive() value outside 0 to 3 changes none
                        // of the status views.
                        mCameraLoadingLayout[i].setVisibility(View.GONE);
                        mCameraDisconnectLayout[i].setVisibility(View.GONE);
                        mCameraDisconnectText[i].setVisibility(View.GONE);
                        //move play icon to top position
                        mCameraPlayImg[i].bringToFront();
                        mCameraPlayImg[i].setVisibility(View.VISIBLE);
                        mCameraWarnBtn[i].setVisibility(View.GONE);
                        mTextPublic[i].bringToFront();
                    }
                    else if (mCamList.get(i).getAlive() == 0)
                    {
                        //camera connect status
                        if (mMyUid.equals(mCamList.get(i).getUid()))
                            mCameraIconLayout[i].setVisibility(View.VISIBLE);

                        // getAlive() 0: owner icons show, the warning layout shows the
                        // PhoneMyspotcam_Item_List_Offline_Text string, and the warning button
                        // becomes visible.
                        mCameraLoadingLayout[i].setVisibility(View.GONE);
                        mCameraDisconnectText[i].setText(mContext.getString(R.string.PhoneMyspotcam_Item_List_Offline_Text));
                        mCameraDisconnectLayout[i].setVisibility(View.VISIBLE);
                        mCameraDisconnectText[i].setVisibility(View.VISIBLE);
                        mCameraWarnBtn[i].setVisibility(View.VISIBLE);
                    }
                    else if (mCamList.get(i).getAlive() == 2)
                    {
                        // getAlive() 2, apart from the mobile case above, shows the
                        // PhoneMyspotcam_Item_Disconnect_Text string and hides every owner
                        // control, the Wi-Fi icon and the face cover. A shared camera gets its
                        // subscribe button back.
                        mCameraLoadingLayout[i].setVisibility(View.GONE);
                        mCameraDisconnectText[i].setText(mContext.getString(R.string.PhoneMyspotcam_Item_Disconnect_Text));
                        mCameraDisconnectLayout[i].setVisibility(View.VISIBLE);
                        mCameraDisconnectText[i].setVisibility(View.VISIBLE);
                        mCameraSettingBtn[i].setVisibility(View.INVISIBLE);
                        mCameraScheduleBtn[i].setVisibility(View.INVISIBLE);
                        mCameraLockBtn[i].setVisibility(View.INVISIBLE);
                        mCameraOnOffBtn[i].setVisibility(View.INVISIBLE);
                        mCameraSubscribeView[i].setVisibility(View.GONE);
                        mCameraSubscribeBtn[i].setVisibility(View.GONE);
                        mCameraWifiImg[i].setVisibility(View.GONE);
                        mCameraFaceCoverView[i].setVisibility(View.GONE);
                        mCameraFaceCoverBtn[i].setVisibility(View.GONE);

                        if (!mMyUid.equals(mCamList.get(i).getUid()))
                        {
                            mCameraSubscribeView[i].setVisibility(View.VISIBLE);
                            mCameraSubscribeBtn[i].setVisibility(View.VISIBLE);
                        }
                        mCameraWarnBtn[i].setVisibility(View.VISIBLE);
                    }
                    else if (mCamList.get(i).getAlive() == 3)
                    {
                        //camera connect status
                        if (mMyUid.equals(mCamList.get(i).getUid()))
                            mCameraIconLayout[i].setVisibility(View.VISIBLE);

                        // getAlive() 3 shows the PhoneMyspotcam_Item_Sleep_Text string and the
                        // warning button, keeping the controls as set earlier.
                        mCameraLoadingLayout[i].setVisibility(View.GONE);
                        mCameraDisconnectLayout[i].setVisibility(View.VISIBLE);
                        mCameraDisconnectText[i].setText(mContext.getString(R.string.PhoneMyspotcam_Item_Sleep_Text));
                        mCameraDisconnectText[i].setVisibility(View.VISIBLE);
                        mCameraWarnBtn[i].setVisibility(View.VISIBLE);
                    }

                    // Setup cloud recorder information
                    if (mCamList.get(i).getPlanDays() > 0)
                        mCameraCloudImg[i].setVisibility(View.VISIBLE);
                    else
                        mCameraCloudImg[i].setVisibility(View.GONE);

                    // Setup ai icon
                    if (mCamList.get(i).getHaveVcaPlan())
                        mCameraAiImg[i].setVisibility(View.VISIBLE);
                    else
                        mCameraAiImg[i].setVisibility(View.GONE);

                    // Setup sdcard information
                    if (finalBradeTroType == BRADETRO_TYPE.BRADETRO_RING ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1 ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1 ||
                            finalBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1 ||
                            mCamList.get(i).getSN().toUpperCase().contains("SWB013") ||
                            mCamList.get(i).getSN().toUpperCase().contains("SWB014") ||
                            mCamList.get(i).getSN().toUpperCase().contains("SWP012") ||
                            mCamList.get(i).getSN().toUpperCase().contains("SWP013")
                            )
                    {
                        // The SD card icon is shown for the listed types and for any serial number
                        // whose upper-cased form contains one of the four listed strings. It is
                        // hidden again when getSdcardInfo() is negative, so 0 or more keeps it.
                        // Just above, the cloud icon follows getPlanDays() > 0 and the AI icon
                        // follows getHaveVcaPlan().
                        mCameraSdcardImg[i].setVisibility(View.VISIBLE);

                        int sdInfo = mCamList.get(i).getSdcardInfo();

                        if (sdInfo < 0)
                            mCameraSdcardImg[i].setVisibility(View.GONE);
                    }
                    else
                    {
                        mCameraSdcardImg[i].setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                //set camera name
                mCameraName[i].setText("");
                //set listview object visable
                mCameraSettingBtn[i].setVisibility(View.GONE);
                // Empty slot: the name is cleared and every tile and promotion view is hidden. The
                // disconnect views use INVISIBLE while the rest use GONE.
                mCameraScheduleBtn[i].setVisibility(View.GONE);
                mCameraFaceCoverView[i].setVisibility(View.GONE);
                mCameraFaceCoverBtn[i].setVisibility(View.GONE);
                mCameraLockBtn[i].setVisibility(View.GONE);
                mCameraOnOffBtn[i].setVisibility(View.GONE);
                mCameraSubscribeView[i].setVisibility(View.GONE);
                mCameraSubscribeBtn[i].setVisibility(View.GONE);
                mCameraLoadingLayout[i].setVisibility(View.GONE);
                mCameraDisconnectLayout[i].setVisibility(View.INVISIBLE);
                mCameraDisconnectText[i].setVisibility(View.INVISIBLE);
                mCameraItemLayout[i].setVisibility(View.GONE);
                mGrowthHackLayout[i].setVisibility(View.GONE);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------
    // OpenGL
    private byte[] transYuv(Bitmap argb)
    {
        // Reads all pixels into an int array and converts them. Any Exception from reading or
        // converting is printed and null is returned, which the caller treats as no frame.
        byte[] yuv = null;
        try {
            int width = argb.getWidth();
            int height = argb.getHeight();
            // One int per pixel, so a 1920 x 1080 bitmap needs 2,073,600 entries, about 8 MB.
            int[] pixels = new int[width * height];
            argb.getPixels(pixels, 0, width, 0, 0, width, height);
            // The output buffer holds width * height luma bytes plus a quarter of that for each
            // chroma plane: 4 x 2 gives 8 + 2 + 2 = 12 bytes.
            yuv = conver_argb_to_i420(new byte[width * height * 3 / 2], pixels, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return yuv;
    }

    /**
     * Converts packed ARGB ints to planar I420, writing into yuv and returning the same array.
     * Rows are walked top to bottom, and the caller must supply width * height pixels and a buffer
     * of width * height * 3 / 2 bytes.
     */
    public byte[] conver_argb_to_i420(byte [] yuv, int [] argb, int width, int height)
    {
        int r, g, b, y, u, v;

        int index = 0;

        int y_index = 0;
        // The U plane starts right after luma, and the V plane a quarter-frame later. For 4 x 2, U
        // begins at 8 and V at 10.
        int u_index = y_index + width * height;
        int v_index = y_index + width * height * 5 / 4;

        for (int row = 0; row < height; row++)
        {
            for (int col = 0; col < width; col++)
            {
                // Alpha is masked away; only red, green and blue feed the conversion.
                r = (argb[index] & 0xff0000) >> 16;
                g = (argb[index] & 0xff00) >> 8;
                b = (argb[index] & 0xff) >> 0;

                // Integer weights scaled by 256, with +128 for rounding before the shift. White
                // (255, 255, 255) gives y = 235 and u = v = 128; black gives y = 16 and u = v =
                // 128.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // Each result is clamped to 0 to 255 before the narrowing cast, so the byte never
                // wraps a value such as 256 to 0.
                yuv[y_index++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));

                // one U and one V sample per 2x2 pixel block
                if (row % 2 == 0 && col % 2 == 0)
                {
                    // Chroma comes from the top-left pixel of each 2 x 2 block rather than an
                    // average. For a 4 x 2 image, the pixels at columns 0 and 2 of row 0 supply
                    // both the U and V samples.
                    yuv[u_index++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                    yuv[v_index++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                }

                index++;
            }
        }
        // The returned array is the same one passed in, now filled.
        return yuv;
    }
}
