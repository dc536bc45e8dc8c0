/*
 * Binds a list of camera entries to RecyclerView rows, drawing each row either as an upgrade
 * promotion card or as a camera tile with status icons, toggles and a preview image.
 * onCreateViewHolder inflates one layout, onBindViewHolder calls the holder's setItemViewData and
 * then tags the clickable views with the row position, and the click handlers read that tag back
 * and forward it to an OnButtonClickListener. Promotion state (adType, mWebPid, the camera chooser
 * arrays) lives in adapter fields, so every bind overwrites what earlier binds left and handlers
 * read it at click time. Previews load through Glide under the glideKey signature; for two camera
 * types the bitmap is converted to I420 and drawn by an OpenGL renderer.
 */
package com.bradetro.shared.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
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
import com.bradetro.phone.NVRPlanActivity;
import com.bradetro.phone.WebViewActivity;
import com.bradetro.phone.vca.VcaActivity;
import com.bradetro.phone.vca.VcaObjectPageActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.MyBradeTroListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Rows of both kinds share one view type and one inflated layout; setItemViewData switches between
 * them by hiding either the promotion layout or the camera layout, so every bind must set both.
 */
public class MyBradeTroRecyclerViewAdapter extends RecyclerView.Adapter<MyBradeTroRecyclerViewAdapter.MyBradeTroHolder>{

    /**
     * Log tag; the only log call in this class is in the single-babycam upgrade handler.
     */
    private String TAG = MyBradeTroRecyclerViewAdapter.class.getSimpleName();

    /**
     * Used for resources, AlertDialog builders and startActivity. The handlers start activities
     * without adding FLAG_ACTIVITY_NEW_TASK and build dialogs on it, so the context passed in must
     * be an Activity; the constructor also casts its application context to
     * MyBradeTroGlobalVariable, so the application class must be that type.
     */
    private Context mContext;
    /**
     * Optional; every handler that forwards a click checks it for null first, so clicks are
     * dropped until setOnButtonClickListener is called.
     */
    private OnButtonClickListener mBtnClickListener;
    /**
     * The caller's list itself, stored by reference in the constructor. getItemCount and
     * onBindViewHolder read it live, and the promotion scan indexes into it, so callers that
     * change it must notify the adapter before the next layout pass.
     */
    private ArrayList<MyBradeTroListItem> mItems;
    /**
     * Supplied by the caller; it runs the OpenGL-path preview loads and every request clear,
     * including the ones in onViewRecycled and clearPendingPreview.
     */
    private RequestManager requestManager;
    /**
     * Account uid read once in the constructor; an item whose uid equals it is treated as owned
     * (full controls), any other as shared (subscribe icon only). It is also the filter for the
     * promotion camera chooser.
     */
    private String mMyUid;
    private MyBradeTroGlobalVariable gData;
    /**
     * Language segment read once from the application object; it is spliced into every web URL
     * built here, and the values "jp" and "tc" switch on the text-fitting pass for the VideoAi
     * card.
     */
    private String mLanguage;
    /**
     * Glide signature attached to every preview load. Starts as ObjectKey(0) and is replaced by
     * setGlideKey; a new key makes later loads miss disk entries stored under the old one.
     */
    private Key glideKey;
    /**
     * When true, the on/off icon ignores taps entirely; set through setOnOffClick.
     */
    private boolean mOnOffClick;
    /**
     * When true, the face-cover icon ignores taps; set through setFaceCoverClick.
     */
    private boolean mFaceCoverClick;
    /**
     * mItems index of the last BABYCAM entry counted by the promotion scan; the single-camera
     * babycam upgrade handler opens the page for this entry. It is not reset between binds.
     */
    private int mTheOnlyBabyCam;
    /**
     * Scratch value reused by both passes of the promotion scan to hold the current entry's camera
     * type.
     */
    private BRADETRO_TYPE mBradeTroType;
    /**
     * Index chosen in the camera chooser dialog, or -1 when nothing has been picked; reset to -1
     * before each scan and on each dialog open.
     */
    private int mSelectNum;
    /**
     * Names shown in the chooser; position j here matches position j in mItemIndexes.
     */
    private String[] mItemNames;
    /**
     * For each chooser row, the index into mItems of the camera it stands for.
     */
    private int[] mItemIndexes;
    /**
     * Value sent as the pfid query parameter; set to 0 or 1 by the promotion branch. 0 routes
     * upgrade taps to the application's camera selection dialog, 1 to the scan-and-chooser path
     * built here.
     */
    private int mWebPid = 0;
    /**
     * Promotion kind chosen by the last promotion bind; the upgrade, learn-more and URL logic
     * compare against these exact strings at click time, so renaming one string here means
     * changing every comparison below.
     */
    private String adType = "";

    /**
     * Holds one row's views plus per-row OpenGL state: renderManager is created once and reused,
     * while gl_view is replaced on every OpenGL bind. mPreviewTarget remembers the last Glide
     * target so a later bind or recycle can cancel it.
     */
    public class MyBradeTroHolder extends RecyclerView.ViewHolder {
        private TextView mCamName;
        private ImageView mBatIcon;
        private TextView mBatpercent;
        private ImageView mWifiSignalIcon;
        private ImageView mCloudIcon;
        private ImageView mAiIcon;
        private ImageView mSdcardIcon;
        private ImageView mLullabyIcon;
        private ImageView mScheduleIcon;
        private ImageView mLockIcon;
        private ImageView mOnOffIcon;
        private ImageView mSettingIcon;
        private ImageView mSubscribeIcon;
        private ImageView mFaceCoverIcon;
        private ImageView mPreviewImg;
        private ConstraintLayout mWarnLayout;
        private TextView mWarnMsg;
        private Button mWarnBtn;
        private ConstraintLayout mGoLiveMaskBtn;
        private ImageView mPlayIcon;
        private TextView mTextPublic;
        private RelativeLayout gl_view_container;
        /**
         * Created lazily on the first OpenGL bind of this holder and kept for the holder's
         * lifetime; each new GLSurfaceView is handed this same renderer.
         */
        private LangTao180RenderMgr renderManager;
        private GLSurfaceView gl_view;
        /**
         * Last preview target started for this row; checked by clearPendingPreview before a new
         * load and in onViewRecycled.
         */
        private CustomTarget<Bitmap> mPreviewTarget;

        private LinearLayout mGrowthHackLayout, mGrowthHackRingPlanLayout, mGrowthHackRing2PlanLayout, mGrowthHackPlanLayout, mGrowthHackVideoAiLayout, mGrowthHackFaceRecognitionLayout, mGrowthHackBabycamLayout, mGrowthHackMobileLayout, mLayoutBtnUpgradeNow, mLayoutBtnLearnMore, mGrowthHackBuyLayout, mGrowthHackAudioLayout, mLayoutUpgradeBtns;
        private RelativeLayout mCameraItemLayout;
        private LinearLayout mCameraStatusLayout;
        private Button mUpgradeNow, mLearnMore, mBtnBabycamLearn,mBtnBabycamUpgrade, mLayoutBuyNow;
        private TextView mGrowHackTitle;
        private TextView mTv30DayPeriod,mTv30MonthPrice,mTv30YearPrice,mTv180DayPeriod,mTv180MonthPrice,mTv180YearPrice,mTv365DayPeriod,mTv365MonthPrice,mTv365YearPrice;
        private TextView mTextMissing,mTextVehicle,mTextFence,mTextPet,mTextCrying,mTextFall,mTextHuman;

        /**
         * Looks every view up once per holder. The inflated layout must contain all of these ids;
         * a missing one leaves its field null and the first bind that touches it throws.
         */
        public MyBradeTroHolder(@NonNull View itemView) {
            super(itemView);

            mCamName = itemView.findViewById(R.id.camName);
            mBatIcon = itemView.findViewById(R.id.iconBattery);
            mBatpercent = itemView.findViewById(R.id.iconBatterypercent);
            mWifiSignalIcon = itemView.findViewById(R.id.iconWifi);
            mCloudIcon = itemView.findViewById(R.id.iconCloud);
            mAiIcon = itemView.findViewById(R.id.iconAi);
            mSdcardIcon = itemView.findViewById(R.id.iconSdcard);
            mLullabyIcon = itemView.findViewById(R.id.iconLullaby);
            mScheduleIcon = itemView.findViewById(R.id.iconSchedule);
            mLockIcon = itemView.findViewById(R.id.iconLock);
            mOnOffIcon = itemView.findViewById(R.id.iconOnOff);
            mSettingIcon = itemView.findViewById(R.id.iconSetting);
            mSubscribeIcon = itemView.findViewById(R.id.iconSubscribe);
            mFaceCoverIcon = itemView.findViewById(R.id.iconFaceCover);

            mPreviewImg = itemView.findViewById(R.id.myspotcam_listview_item_view);
            mWarnLayout = itemView.findViewById(R.id.myspotcam_listview_item_disconnect_msg);
            mWarnMsg = itemView.findViewById(R.id.myspotcam_listview_item_warn_text);
            mWarnBtn = itemView.findViewById(R.id.myspotcam_listview_item_warn_btn);
            mGoLiveMaskBtn = itemView.findViewById(R.id.myspotcam_listview_golive_button);
            mPlayIcon = itemView.findViewById(R.id.myspotcam_listview_item_player);

            gl_view_container = itemView.findViewById(R.id.gl_view_container);

            mGrowthHackLayout = itemView.findViewById(R.id.layout_main_growth_hack);
            mCameraItemLayout = itemView.findViewById(R.id.layout_main_camera_item);
            mCameraStatusLayout = itemView.findViewById(R.id.layout_camera_status);
            mGrowthHackRingPlanLayout = itemView.findViewById(R.id.layout_plan_ring_option);
            mGrowthHackRing2PlanLayout = itemView.findViewById(R.id.layout_plan_ring2_option);
            mGrowthHackPlanLayout = itemView.findViewById(R.id.layout_plan_option);
            mUpgradeNow = itemView.findViewById(R.id.btn_growthhack_upgradenow);
            mGrowthHackVideoAiLayout = itemView.findViewById(R.id.layout_videoai_plan_option);
            mGrowthHackFaceRecognitionLayout = itemView.findViewById(R.id.layout_plan_face);
            mLayoutBtnUpgradeNow = itemView.findViewById(R.id.layout_btn_upgradenow);
            mLayoutBtnLearnMore = itemView.findViewById(R.id.layout_btn_learnMore);
            mLearnMore = itemView.findViewById(R.id.btn_growthhack_learnMore);
            mGrowHackTitle = itemView.findViewById(R.id.text_title);
            mGrowthHackBabycamLayout = itemView.findViewById(R.id.layout_plan_baby);
            mGrowthHackAudioLayout = itemView.findViewById(R.id.layout_plan_audio);
            mGrowthHackMobileLayout = itemView.findViewById(R.id.layout_plan_mobile);
            mBtnBabycamLearn = itemView.findViewById(R.id.btn_baby_learnMore);
            mBtnBabycamUpgrade = itemView.findViewById(R.id.btn_baby_upgradenow);
            mGrowthHackBuyLayout = itemView.findViewById(R.id.layout_video_plan_buy);
            mLayoutBuyNow= itemView.findViewById(R.id.btn_buynow);
            mLayoutUpgradeBtns= itemView.findViewById(R.id.layout_upgrade_btns);

            mTv30DayPeriod = itemView.findViewById(R.id.text_plan_30_period);
            mTv30MonthPrice = itemView.findViewById(R.id.text_price_30_per_month);
            mTv30YearPrice = itemView.findViewById(R.id.text_price_30_per_year);

            mTextMissing = itemView.findViewById(R.id.item_text_missing);
            mTextVehicle = itemView.findViewById(R.id.item_text_vehicle);
            mTextFence = itemView.findViewById(R.id.item_text_fence);
            mTextPet = itemView.findViewById(R.id.item_text_pet_detection);
            mTextCrying = itemView.findViewById(R.id.item_text_crying);
            mTextFall = itemView.findViewById(R.id.item_text_fall_detection);
            mTextHuman = itemView.findViewById(R.id.item_text_human_detection);

            mTv180DayPeriod = itemView.findViewById(R.id.text_plan_180_period);
            mTv180MonthPrice = itemView.findViewById(R.id.text_price_180_per_month);
            mTv180YearPrice = itemView.findViewById(R.id.text_price_180_per_year);

            mTv365DayPeriod = itemView.findViewById(R.id.text_plan_365_period);
            mTv365MonthPrice = itemView.findViewById(R.id.text_price_365_per_month);
            mTv365YearPrice = itemView.findViewById(R.id.text_price_365_per_year);


            mTextPublic = itemView.findViewById(R.id.textview_public);
        }

        /**
         * Fills the row from one list entry. A promotion entry shows one offer card chosen by a
         * fixed precedence of flags, sets adType and mWebPid, scans the list for eligible owned
         * cameras and wires the upgrade, learn-more and buy buttons. A camera entry resets and
         * re-shows status icons, wires toggle handlers that report to mBtnClickListener, starts a
         * preview load and finally applies the alive state and picture overlay. pos is not read;
         * clicks use the view tags set by onBindViewHolder after this returns.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void setItemViewData(MyBradeTroListItem itemView, int pos){
            final MyBradeTroListItem item = itemView;

            // A null entry returns at once, leaving whatever the recycled row showed before.
            if(item == null)
                return;
            // The public badge shows only when all three hold: published, unlist equal to 0 and
            // alive equal to 1; any other combination hides it.
            if (item.getPublished() && item.getUnlist()==0  && item.getAlive() == 1) {
                mTextPublic.setVisibility(View.VISIBLE);
            }else{
                mTextPublic.setVisibility(View.GONE);
            }
            // Promotion entries never show the camera tile, so it is hidden here before any offer
            // is chosen.
            if(item.getIsGrowthHack()){
                mCameraItemLayout.setVisibility(View.GONE);
                // An entry with no offer flag set falls to the final else and hides the whole
                // card. When several flags are set the first match in this chain wins, in the
                // order ring, ring2, solo2, solo, VCA, face, baby, audio, mobile, buy, then the
                // generic plan.
                if(item.getShowGrowthHack() || item.getShowGrowthRingHack() || item.getShowGrowthRing2Hack() || item.getShowGrowthSoloHack() || item.getShowGrowthSolo2Hack() || item.getShowGrowthFaceRecognition() || item.getShowGrowthVcaHack() || item.getShowGrowthBabyHack() || item.getShowGrowthMobileHack() || item.getShowGrowthBuy() || item.getShowGrowthAudioHack()){
                    // Defaults pfid to 0; the VCA, face, baby, audio, mobile and buy branches
                    // raise it to 1, which picks the scan-and-chooser upgrade path below.
                    mWebPid = 0;
                    mGrowthHackLayout.setVisibility(View.VISIBLE);
                    // Each offer branch sets visibility for every offer layout, not just its own,
                    // because the holder may have shown a different offer on its previous bind.
                    if(item.getShowGrowthRingHack()){
                        mGrowHackTitle.setVisibility(View.VISIBLE);
                        mGrowHackTitle.setText(R.string.GrowthHackRing_Title);
                        mGrowthHackRingPlanLayout.setVisibility(View.VISIBLE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mLayoutBtnLearnMore.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        adType = "NVRPlanDoorbellOnly";
                    }else if(item.getShowGrowthRing2Hack()){
                        mGrowHackTitle.setVisibility(View.VISIBLE);
                        mGrowHackTitle.setText(R.string.GrowthHackRing_Title);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);

                        // Fills the three plan tiers (30, 180 and 365 days) with fixed figures
                        // through format resources; the monthly and yearly amounts are passed as
                        // text into each format.
                        mTv30DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod),"30"));
                        mTv30MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth),"2.95"));
                        mTv30YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear),"29"));

                        mTv180DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod),"180"));
                        mTv180MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth),"4.95"));
                        mTv180YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear),"49"));

                        mTv365DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod),"365"));
                        mTv365MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth),"5.95"));
                        mTv365YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear),"59"));

                        mGrowthHackRing2PlanLayout.setVisibility(View.VISIBLE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mLayoutBtnLearnMore.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        adType = "NVRPlanDoorbell2Only";
                    }else if(item.getShowGrowthSolo2Hack()){
                        // Same tier figures and layout as the ring2 branch; only the title and
                        // adType differ.
                        mGrowHackTitle.setVisibility(View.VISIBLE);
                        mGrowHackTitle.setText(R.string.GrowthHackSolo_Title);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);

                        mTv30DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));
                        mTv30MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
                        mTv30YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));

                        mTv180DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod),"180"));
                        mTv180MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth),"4.95"));
                        mTv180YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear),"49"));

                        mTv365DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod),"365"));
                        mTv365MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth),"5.95"));
                        mTv365YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear),"59"));

                        mGrowthHackRing2PlanLayout.setVisibility(View.VISIBLE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mLayoutBtnLearnMore.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        adType = "NVRPlanSolo2Only";
                    }else if(item.getShowGrowthSoloHack()){
                        // Reuses the ring plan layout with the solo title; adType sets which plan
                        // the selection dialog shows.
                        mGrowHackTitle.setVisibility(View.VISIBLE);
                        mGrowHackTitle.setText(R.string.GrowthHackSolo_Title);
                        mGrowthHackRingPlanLayout.setVisibility(View.VISIBLE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mLayoutBtnLearnMore.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        adType = "NVRPlanWireFreeOnly";
                    }else if(item.getShowGrowthVcaHack()){
                        // pfid 1 routes upgrade taps through the owned-camera scan rather than the
                        // application dialog.
                        mWebPid = 1;
                        mGrowHackTitle.setVisibility(View.VISIBLE);
                        mGrowHackTitle.setText(R.string.GrowthHackVca_Title);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.VISIBLE);
                        mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        adType = "VideoAi";

                        // For the "jp" and "tc" web languages, each feature label that wraps gets
                        // narrowed so its lines come out even; other languages keep the layout's
                        // own wrapping.
                        if(mLanguage.equals("jp") || mLanguage.equals("tc")) {
                            // Posted so it runs after layout: before layout getLineCount returns 0
                            // and the check would always fail.
                            mTextMissing.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextMissing.getLineCount() > 1) {
                                        int lineCount = mTextMissing.getLineCount();
                                        // Characters per line, using integer division: a
                                        // 12-character label over 3 lines gives ems 4, so the view
                                        // is sized about 4 ems wide and 3 lines tall.
                                        int textEms = mTextMissing.getText().toString().length() / lineCount;

                                        mTextMissing.setEms(textEms);
                                        mTextMissing.setLines(lineCount);
                                        // WRAP_CONTENT lets the ems width take effect instead of
                                        // the row's fixed width; requestLayout then remeasures
                                        // with it.
                                        mTextMissing.getLayoutParams().width = TableRow.LayoutParams.WRAP_CONTENT;
                                        mTextMissing.requestLayout();
                                        mTextMissing.invalidate();
                                    }
                                }
                            });
                            mTextVehicle.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextVehicle.getLineCount() > 1) {
                                        int lineCount = mTextVehicle.getLineCount();
                                        int textEms = mTextVehicle.getText().toString().length() / lineCount;

                                        mTextVehicle.setEms(textEms);
                                        mTextVehicle.setLines(lineCount);
                                        mTextVehicle.getLayoutParams().width = TableRow.LayoutParams.WRAP_CONTENT;
                                        mTextVehicle.requestLayout();
                                        mTextVehicle.invalidate();
                                    }
                                }
                            });
                            mTextFence.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextFence.getLineCount() > 1) {
                                        int lineCount = mTextFence.getLineCount();
                                        int textEms = mTextFence.getText().toString().length() / lineCount;

                                        mTextFence.setEms(textEms);
                                        mTextFence.setLines(lineCount);
                                        mTextFence.getLayoutParams().width = TableRow.LayoutParams.WRAP_CONTENT;
                                        mTextFence.requestLayout();
                                        mTextFence.invalidate();
                                    }
                                }
                            });
                            mTextPet.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextPet.getLineCount() > 1) {
                                        int lineCount = mTextPet.getLineCount();
                                        int textEms = mTextPet.getText().toString().length() / lineCount;

                                        mTextPet.setEms(textEms);
                                        mTextPet.setLines(lineCount);
                                        mTextPet.getLayoutParams().width = TableRow.LayoutParams.WRAP_CONTENT;
                                        mTextPet.requestLayout();
                                        mTextPet.invalidate();
                                    }
                                }
                            });
                            mTextCrying.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextCrying.getLineCount() > 1) {
                                        int lineCount = mTextCrying.getLineCount();
                                        int textEms = mTextCrying.getText().toString().length() / lineCount;

                                        mTextCrying.setEms(textEms);
                                        mTextCrying.setLines(lineCount);
                                        mTextCrying.getLayoutParams().width = TableRow.LayoutParams.WRAP_CONTENT;
                                        mTextCrying.requestLayout();
                                        mTextCrying.invalidate();
                                    }
                                }
                            });
                            mTextFall.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextFall.getLineCount() > 1) {
                                        int lineCount = mTextFall.getLineCount();
                                        int textEms = mTextFall.getText().toString().length() / lineCount;

                                        mTextFall.setEms(textEms);
                                        mTextFall.setLines(lineCount);
                                        mTextFall.getLayoutParams().width = TableRow.LayoutParams.WRAP_CONTENT;
                                        mTextFall.requestLayout();
                                        mTextFall.invalidate();
                                    }
                                }
                            });
                            mTextHuman.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextHuman.getLineCount() > 1) {
                                        int lineCount = mTextHuman.getLineCount();
                                        int textEms = mTextHuman.getText().toString().length() / lineCount;

                                        mTextHuman.setEms(textEms);
                                        mTextHuman.setLines(lineCount);
                                        mTextHuman.getLayoutParams().width = TableRow.LayoutParams.WRAP_CONTENT;
                                        mTextHuman.requestLayout();
                                        mTextHuman.invalidate();
                                    }
                                }
                            });
                        }
                    }else if(item.getShowGrowthFaceRecognition()){
                        // Face recognition card has no title; it shows both the upgrade and
                        // learn-more buttons.
                        mWebPid = 1;
                        mGrowHackTitle.setVisibility(View.GONE);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.VISIBLE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                        adType = "FaceRecognition";
                    }else if(item.getShowGrowthBabyHack()){
                        // The baby card hides the shared upgrade buttons; its own learn and
                        // upgrade buttons live inside mGrowthHackBabycamLayout.
                        mWebPid = 1;
                        mGrowHackTitle.setVisibility(View.GONE);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.VISIBLE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutBtnLearnMore.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.GONE);
                        adType = "BabyBundle";
                    }else if(item.getShowGrowthAudioHack()){
                        // Audio card: learn-more leads to the audio feature page, upgrade uses the
                        // chooser path with pfid 1.
                        mWebPid = 1;
                        mGrowHackTitle.setVisibility(View.GONE);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.VISIBLE);
                        mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        adType = "Audio";
                    }else if(item.getShowGrowthMobileHack()){
                        // mWebPid is 1 here for the scan, but the URLs built for "NVRPlanMobile"
                        // send pfid=0 regardless.
                        mWebPid = 1;
                        mGrowHackTitle.setVisibility(View.VISIBLE);
                        mGrowHackTitle.setText(R.string.GrowthHackMobile_Title);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.VISIBLE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        adType = "NVRPlanMobile";
                    }else if(item.getShowGrowthBuy()) {
                        // Buy card hides both upgrade and learn-more rows; only the buy-now button
                        // inside its layout acts.
                        mWebPid = 1;
                        mGrowHackTitle.setVisibility(View.GONE);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.GONE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.VISIBLE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.GONE);
                        mLayoutBtnLearnMore.setVisibility(View.GONE);
                        adType = "Buy";
                    }else{
                        // Reached only when getShowGrowthHack is the sole true flag; shows the
                        // generic plan layout.
                        mGrowHackTitle.setVisibility(View.VISIBLE);
                        mGrowHackTitle.setText(R.string.GrowthHack_Title);
                        mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                        mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                        mGrowthHackPlanLayout.setVisibility(View.VISIBLE);
                        mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                        mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                        mGrowthHackBabycamLayout.setVisibility(View.GONE);
                        mGrowthHackMobileLayout.setVisibility(View.GONE);
                        mGrowthHackBuyLayout.setVisibility(View.GONE);
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                        mLayoutBtnLearnMore.setVisibility(View.GONE);
                        adType = "NVRPlanMonitorFragment";
                    }

                    // With pfid 0 both upgrade buttons defer to the application's camera selection
                    // dialog, passing the offer kind.
                    if (mWebPid == 0) {
                        mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // adType is an adapter field, so the value used is whatever the
                                // latest promotion bind wrote, read when the tap happens.
                                MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                                gData.showSelectCameraDialogNew(mContext, adType, "0");
                            }
                        });


                        mBtnBabycamUpgrade.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                                gData.showSelectCameraDialogNew(mContext, adType, "0");
                            }
                        });
                    }else{
                        // First pass counts owned cameras that can take the offer, so the chooser
                        // arrays can be sized exactly.
                        int cnt = 0;
                        // Scans entries 0 through size minus 2; the last entry is never a
                        // candidate.
                        for (int i = 0; i < mItems.size() - 1; i++) {
                            if (mMyUid.equals(mItems.get(i).getUid())) {
                                MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) MyBradeTroRecyclerViewAdapter.this.mContext.getApplicationContext();
                                mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mItems.get(i).getSN());
                                // mWebPid is 1 throughout this branch. RING, RING_PRO and SOLO
                                // entries are always skipped; PANO is skipped for FaceRecognition;
                                // BabyBundle keeps only BABYCAM and NVRPlanMobile keeps only
                                // MOBILE entries.
                                if(mWebPid == 1 && (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition")) || (mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM && adType.equals("BabyBundle")) || (mBradeTroType != BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile"))))
                                    continue;
                                // Only counted entries reach this, so for BabyBundle it ends at
                                // the last owned babycam in list order.
                                if(mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM)
                                    mTheOnlyBabyCam = i;
                                cnt++;
                            }
                        }
                        // With cnt 0 the arrays and listeners are left as earlier binds set them.
                        if (cnt != 0) {
                            mItemNames = new String[cnt];
                            mItemIndexes = new int[cnt];
                            // Second pass repeats the same filter so j advances exactly cnt times.
                            // Example: own entries HD at 0, RING at 1, BABYCAM at 2 with adType
                            // BabyBundle give cnt 1, mItemNames holding the babycam's name and
                            // mItemIndexes equal to {2}.
                            for (int i = 0, j = 0; i < mItems.size() - 1; i++) {
                                if (mMyUid.equals(mItems.get(i).getUid())) {
                                    MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) MyBradeTroRecyclerViewAdapter.this.mContext.getApplicationContext();
                                    mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mItems.get(i).getSN());
                                    if(mWebPid == 1 && (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition")) || (mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM && adType.equals("BabyBundle")) || (mBradeTroType != BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile"))))
                                        continue;
                                    mItemNames[j] = mItems.get(i).getName();
                                    mItemIndexes[j] = i;
                                    j++;
                                }
                            }
                        }

                        // Clears any choice from an earlier dialog before new listeners are
                        // attached.
                        mSelectNum = -1;
                        // More than one eligible camera: each upgrade tap opens a single-choice
                        // dialog over mItemNames.
                        if (cnt > 1) {
                            mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reset on every open so a choice from a dismissed dialog
                                    // cannot carry into this one.
                                    mSelectNum = -1;
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle(mContext.getString(R.string.GrowthHack_Upgrade_SelectCamera));
                                    // -1 starts with no row checked; the click callback records
                                    // the tapped row index.
                                    builder.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int item) {
                                            mSelectNum = item;
                                        }
                                    });
                                    builder.setPositiveButton(mContext.getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int item) {
                                            // OK with nothing chosen closes the dialog without
                                            // opening anything.
                                            if (mSelectNum >= 0) {
                                                Intent intent = new Intent(mContext, WebViewActivity.class);

                                                // URL is host, language, the upgrade path, then the
                                                // chosen camera's uid and cid; pfid is 0 for the
                                                // mobile offer and mWebPid otherwise.
                                                if(adType.equals("NVRPlanMobile"))
                                                    intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguage + "/upgrade/mobile_upgrade_index/" + mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + 0);
                                                else
                                                    intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguage + "/upgrade/mobile_upgrade_index/" + mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);

                                                // Extra read by WebViewActivity; set true for every
                                                // upgrade page opened here and false for the buy
                                                // page.
                                                intent.putExtra("subscribe", true);
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    });
                                    builder.show();
                                }
                            });

                            // Babycam upgrade uses the same chooser, but always sends pfid equal
                            // to mWebPid.
                            mBtnBabycamUpgrade.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mSelectNum = -1;
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle(mContext.getString(R.string.GrowthHack_Upgrade_SelectCamera));
                                    builder.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int item) {
                                            mSelectNum = item;
                                        }
                                    });
                                    builder.setPositiveButton(mContext.getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int item) {
                                            if (mSelectNum >= 0) {
                                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                                intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguage + "/upgrade/mobile_upgrade_index/" + mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);
                                                intent.putExtra("subscribe", true);
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    });
                                    builder.show();
                                }
                            });
                        } else if (cnt == 1) {

                            // Exactly one eligible camera: no dialog, the tap opens the upgrade
                            // page for mItemIndexes[0].
                            mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    if(adType.equals("NVRPlanMobile"))
                                        intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguage + "/upgrade/mobile_upgrade_index/" + mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=" + 0);
                                    else
                                        intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguage + "/upgrade/mobile_upgrade_index/" + mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=" + mWebPid);
                                    intent.putExtra("subscribe", true);
                                    mContext.startActivity(intent);
                                }
                            });

                            // Opens the page for mTheOnlyBabyCam. For BabyBundle, only babycams
                            // are counted, so this equals mItemIndexes[0].
                            mBtnBabycamUpgrade.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e(TAG, "mTheOnlyBabyCam : " + mTheOnlyBabyCam);
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguage + "/upgrade/mobile_upgrade_index/" + mItems.get(mTheOnlyBabyCam).getUid() + "/" + mItems.get(mTheOnlyBabyCam).getCid() + "?pfid=" + mWebPid);
                                    intent.putExtra("subscribe", true);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    }

                    // Learn-more routes by adType at tap time: the mobile offer opens the plan
                    // screen; face, baby and audio open the object page with fixed type codes 9,
                    // 11 and 17; every other offer opens the VCA screen. Each AI route passes the
                    // account uid.
                    mLearnMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(adType.equals("NVRPlanMobile")){
                                Intent intent = new Intent(mContext, NVRPlanActivity.class);
                                mContext.startActivity(intent);
                            }else if(adType.equals("FaceRecognition")){
                                Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                                intent.putExtra("uid", mMyUid);
                                intent.putExtra("ai_type", "video");
                                intent.putExtra("type", 9);
                                mContext.startActivity(intent);
                            }else if(adType.equals("BabyBundle")){
                                Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                                intent.putExtra("uid", mMyUid);
                                intent.putExtra("ai_type", "video");
                                intent.putExtra("type", 11);
                                mContext.startActivity(intent);
                            }else if(adType.equals("Audio")){
                                Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                                intent.putExtra("uid", mMyUid);
                                intent.putExtra("ai_type", "audio");
                                intent.putExtra("type", 17);
                                mContext.startActivity(intent);
                            } else{
                                Intent intent = new Intent(mContext, VcaActivity.class);
                                intent.putExtra("uid", mMyUid);
                                intent.putExtra("ai_type", "video");
                                mContext.startActivity(intent);
                            }
                        }
                    });

                    // Fixed help page in the current web language, opened in the in-app WebView.
                    mBtnBabycamLearn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", "https://m.camvendor.example/" + mLanguage + "/aiservice.html#baby");
                            intent.putExtra("subscribe", true);
                            mContext.startActivity(intent);
                        }
                    });

                    // Buy now picks one of three pages: a regional site when the locale country
                    // contains "uk" or "gb", a retailer page with a country parameter for "jp",
                    // otherwise the default retailer page.
                    mLayoutBuyNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            // Country of the configuration's primary locale, lower-cased below
                            // before the substring checks.
                            String country = mContext.getResources().getConfiguration().locale.getCountry();
                            if(country.toLowerCase().contains("uk") || country.toLowerCase().contains("gb"))
                                intent.putExtra("url", "https://www.camvendor-uk.example");
                            else if(mLanguage.contains("jp"))
                                intent.putExtra("url", "https://m.camvendor.example/" + mLanguage + "/buy_from_a_retailer.html?country=jp&redirect=1");
                            else
                                intent.putExtra("url", "https://m.camvendor.example/" + mLanguage + "/buy_from_a_retailer.html");
                            // false here, unlike the upgrade pages, which all pass true.
                            intent.putExtra("subscribe", false);
                            mContext.startActivity(intent);
                        }
                    });

                }else{
                    // No offer flag set: the whole card hides and, with the camera layout hidden
                    // above, the row shows nothing.
                    mGrowthHackLayout.setVisibility(View.GONE);
                }
            }else{
                // Camera tile: hides the promotion card, since a recycled holder may have last
                // shown one.
                mGrowthHackLayout.setVisibility(View.GONE);
                mCameraItemLayout.setVisibility(View.VISIBLE);
                // set name
                mCamName.setText(item.getName());
                // init view
                mBatIcon.setVisibility(View.GONE);
                // Status icons start hidden on every bind so a recycled row drops the previous
                // camera's icons; the branches below re-show only the ones that apply.
                mBatpercent.setVisibility(View.GONE);
                mWifiSignalIcon.setVisibility(View.GONE);
                mCloudIcon.setVisibility(View.GONE);
                mAiIcon.setVisibility(View.GONE);
                mSdcardIcon.setVisibility(View.GONE);
                mLullabyIcon.setVisibility(View.GONE);

                // This local shadows the adapter field; the Glide callbacks below capture this
                // one. Both refer to the application object.
                MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) MyBradeTroRecyclerViewAdapter.this.mContext.getApplicationContext();
                // Camera type derives only from the serial number; every type-based choice below
                // uses this value.
                BRADETRO_TYPE bradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(item.getSN());

                // Shared camera: control icons hide and the subscribe icon shows, activated when
                // the item is subscribed. The status strip goes INVISIBLE, keeping its space so
                // the tile height stays the same.
                if (!mMyUid.equals(item.getUid())) {
                    mScheduleIcon.setVisibility(View.GONE);
                    mFaceCoverIcon.setVisibility(View.GONE);
                    mLockIcon.setVisibility(View.GONE);
                    mOnOffIcon.setVisibility(View.GONE);
                    mSettingIcon.setVisibility(View.GONE);
                    mSubscribeIcon.setVisibility(View.VISIBLE);
                    mSubscribeIcon.setActivated(item.getSubcribed());
                    mCameraStatusLayout.setVisibility(View.INVISIBLE);
                } else {
                    mScheduleIcon.setVisibility(View.VISIBLE);
                    mLockIcon.setVisibility(View.VISIBLE);
                    mOnOffIcon.setVisibility(View.VISIBLE);
                    mSettingIcon.setVisibility(View.VISIBLE);
                    mSubscribeIcon.setVisibility(View.GONE);
                    mScheduleIcon.setActivated(item.getIsScheduleOn());

                    mLockIcon.setActivated(item.getIsAlertOn());
                    mFaceCoverIcon.setVisibility(View.GONE);
                    mCameraStatusLayout.setVisibility(View.VISIBLE);

                    // These four types never show a signal icon.
                    if (bradeTroType == BRADETRO_TYPE.BRADETRO_HD || bradeTroType == BRADETRO_TYPE.BRADETRO_HD_PRO || bradeTroType == BRADETRO_TYPE.BRADETRO_EVA || bradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE) {
                        mWifiSignalIcon.setVisibility(View.GONE);
                    } else {
                        mWifiSignalIcon.setVisibility(View.VISIBLE);
                        int wifiLevel = item.getWifiSignal();
                        // Levels 0 to 4 pick increasing icons, for example 3 shows the 75 icon;
                        // 200 is a separate case below.
                        switch (wifiLevel) {
                            case 0:
                                mWifiSignalIcon.setImageDrawable(mContext.getResources().getDrawable(
                                        R.drawable.icon_wifi0_new));
                                break;
                            case 1:
                                mWifiSignalIcon.setImageDrawable(mContext.getResources().getDrawable(
                                        R.drawable.icon_wifi25_new));
                                break;
                            case 2:
                                mWifiSignalIcon.setImageDrawable(mContext.getResources().getDrawable(
                                        R.drawable.icon_wifi50_new));
                                break;
                            case 3:
                                mWifiSignalIcon.setImageDrawable(mContext.getResources().getDrawable(
                                        R.drawable.icon_wifi75_new));
                                break;
                            case 4:
                                mWifiSignalIcon.setImageDrawable(mContext.getResources().getDrawable(
                                        R.drawable.icon_wifi100_new));
                                break;
                            // Level 200 shows the wired icon for the listed types and the
                            // full-signal icon for all others.
                            case 200:
                                if (bradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_PT_1
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_MIBO
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_EVAPRO
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_MD_1
                                        || bradeTroType == BRADETRO_TYPE.BRADETRO_MBC1) {
                                    mWifiSignalIcon.setImageDrawable(mContext.getResources().getDrawable(
                                            R.drawable.icon_wired));
                                } else {
                                    mWifiSignalIcon.setImageDrawable(mContext.getResources().getDrawable(
                                            R.drawable.icon_wifi100_new));
                                }
                                break;
                            default:
                                // Levels 5 to 199 show full signal; negative levels and those
                                // above 200 leave the drawable already on the view.
                                if (item.getWifiSignal() > 4 && item.getWifiSignal() < 200) {
                                    mWifiSignalIcon.setImageDrawable(mContext.getResources().getDrawable(
                                            R.drawable.icon_wifi100_new));
                                }
                                break;
                        }
                    }

                    // Cloud icon when plan days is positive; zero or negative hides it.
                    if (item.getPlanDays() > 0) {
                        mCloudIcon.setVisibility(View.VISIBLE);
                    }else {
                        mCloudIcon.setVisibility(View.GONE);
                    }

                    if(item.getHaveVcaPlan()){
                        mAiIcon.setVisibility(View.VISIBLE);
                    }else{
                        mAiIcon.setVisibility(View.GONE);
                    }

                    // SD card icon for the listed types or for serials containing one of four
                    // fixed substrings, matched after upper-casing.
                    if (bradeTroType == BRADETRO_TYPE.BRADETRO_RING
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_RING_2
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_PT_1
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_MD_1
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_MBC1
                            || item.getSN().toUpperCase().contains("SWB013")
                            || item.getSN().toUpperCase().contains("SWB014")
                            || item.getSN().toUpperCase().contains("SWP012")
                            || item.getSN().toUpperCase().contains("SWP013")) {
                        mSdcardIcon.setVisibility(View.VISIBLE);
                        // A negative card info value hides the icon again even for a listed type.
                        if (item.getSdcardInfo() < 0) {
                            mSdcardIcon.setVisibility(View.GONE);
                        }
                    } else {
                        mSdcardIcon.setVisibility(View.GONE);
                    }

                    // Lullaby icon only for babycams that are alive equal to 1 and report
                    // "playing" or "paused"; a null status, any other text or any other alive
                    // value hides it.
                    if (bradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM) {
                        if (item.getAlive() == 1) {
                            //如果有拿到狀況的話就按照狀況處理圖示
                            if (item.getLullabyStatus() != null) {
                                if (item.getLullabyStatus().equals("playing")) {
                                    // Cleared first so the drawable from a previous bind is
                                    // detached before the new one is set.
                                    mLullabyIcon.setImageDrawable(null);
                                    mLullabyIcon.setVisibility(View.VISIBLE);
                                    AnimationDrawable myAni = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.icon_lullaby_list);
                                    mLullabyIcon.setImageDrawable(myAni);
                                    // The animation must be started explicitly; setting it on the
                                    // view only shows its first frame.
                                    myAni.start();
                                } else if (item.getLullabyStatus().equals("paused")) {
                                    mLullabyIcon.setImageDrawable(null);
                                    mLullabyIcon.setVisibility(View.VISIBLE);
                                    mLullabyIcon.setImageResource(R.drawable.icon_lullaby_3);
                                } else {
                                    mLullabyIcon.setVisibility(View.GONE);
                                }
                            } else {
                                mLullabyIcon.setVisibility(View.GONE);
                            }
                        } else {
                            mLullabyIcon.setVisibility(View.GONE);
                        }
                    } else {
                        mLullabyIcon.setVisibility(View.GONE);
                    }

                    // Face-cover icon shows when the VCA plan list contains 23; it was hidden
                    // above, so without that value it stays hidden.
                    ArrayList<Integer> vcaList = item.getVcaPlanArray();
                    for (int i = 0; i < vcaList.size(); i++) {
                        if (vcaList.get(i) == 23) {
                            mFaceCoverIcon.setVisibility(View.VISIBLE);
                        }

                    }
                }

                // The tag holds the row position set by onBindViewHolder after this method
                // returns; it is cast straight to Integer.
                mSettingIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClickListener != null) {
                            mBtnClickListener.onSettingClick((Integer)v.getTag());
                        }
                    }
                });

                mGoLiveMaskBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBtnClickListener != null) {
                            mBtnClickListener.onGoLiveClick((Integer)v.getTag());
                        }
                    }
                });

                // The warning button sends the same go-live callback as the live mask.
                mWarnBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBtnClickListener != null) {
                            mBtnClickListener.onGoLiveClick((Integer)v.getTag());
                        }
                    }
                });

                mOnOffIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the state before the tap, then flips the icon without waiting
                        // for a result; while mOnOffClick is true taps are ignored.
                        if (mBtnClickListener != null && !mOnOffClick) {
                            boolean isChecked = mOnOffIcon.isActivated();
                            mBtnClickListener.onSwitchClick((Integer)v.getTag(), isChecked);
                            mOnOffIcon.setActivated(!isChecked);
                        }
                    }
                });
                // Set after the listener so each bind shows the model's power state, replacing any
                // flip done by an earlier tap.
                mOnOffIcon.setActivated(item.getIsPowerOn());

                mLockIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClickListener != null) {
                            // Lock and schedule follow the same pattern: report the state before
                            // the tap, then flip locally.
                            boolean isChecked = mLockIcon.isActivated();
                            mBtnClickListener.onLockClick((Integer)v.getTag(), isChecked);
                            mLockIcon.setActivated(!isChecked);
                        }
                    }
                });

                mScheduleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClickListener != null) {
                            boolean isChecked = mScheduleIcon.isActivated();
                            mBtnClickListener.onScheduleClick((Integer)v.getTag(), isChecked);
                            mScheduleIcon.setActivated(!isChecked);
                        }
                    }
                });

                mFaceCoverIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the state before the tap; the icon only flips when the captured
                        // item's face detect value is 1.
                        if (mBtnClickListener != null && !mFaceCoverClick) {
                            boolean isChecked = mFaceCoverIcon.isActivated();
                            mBtnClickListener.onFaceCoverClick((Integer)v.getTag(), isChecked);
                            if (item.getFaceDetect() == 1) {
                                mFaceCoverIcon.setActivated(!isChecked);
                            }
                        }
                    }
                });
                // Model state applied on each bind, overriding local flips.
                mFaceCoverIcon.setActivated(item.getIsFaceOn());

                mSubscribeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtnClickListener != null) {
                            // Reports the current state but does not flip the icon; it changes
                            // only when a later bind reads getSubcribed.
                            boolean isChecked = mSubscribeIcon.isActivated();
                            mBtnClickListener.onSubscribeClick((Integer)v.getTag(), isChecked);
                        }
                    }
                });

                // Warning text and button start hidden; the showPicture check at the end decides
                // whether they reappear.
                mWarnMsg.setVisibility(View.INVISIBLE);
                mWarnBtn.setVisibility(View.INVISIBLE);

                // FIT_XY stretches the bitmap to the view bounds without padding.
                mPreviewImg.setAdjustViewBounds(true);
                mPreviewImg.setScaleType(ImageView.ScaleType.FIT_XY);
                mPreviewImg.setPadding(0,0,0,0);

                mPreviewImg.bringToFront();
                mTextPublic.bringToFront();

                mPlayIcon.setImageResource(R.drawable.ic_icon_event_video);

                // Cancels a still-running load this holder started for an earlier item, so it
                // cannot land on this row.
                clearPendingPreview(mPreviewTarget);
                // SOLO_2 and RING_2 previews render through OpenGL instead of the ImageView.
                if (bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || bradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                    mPreviewImg.setImageDrawable(null);
                    // Each bind adds a fresh GLSurfaceView; removing the container's children
                    // first keeps exactly one.
                    gl_view_container.removeAllViews();
                    if (renderManager == null) {
                        // The renderer outlives the surfaces: each new surface gets the same
                        // instance, with render mode 181 set on each bind.
                        renderManager = new LangTao180RenderMgr();
                    }
                    renderManager.setRenderMode(181);

                    gl_view = new GLSurfaceView(mContext);
                    // OpenGL ES 2 context; it must be set before setRenderer.
                    gl_view.setEGLContextClientVersion(2);
                    gl_view.setRenderer(renderManager);
                    // Draws only when requestRender is called, which the target below does after
                    // pushing a frame.
                    gl_view.setRenderMode(android.opengl.GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    // Puts the new surface into the resumed state.
                    gl_view.onResume();

                    gl_view_container.addView(gl_view);

                    gl_view_container.setVisibility(View.VISIBLE);

                    // Copies into locals so the anonymous callbacks below capture this bind's
                    // renderer and surface.
                    LangTao180RenderMgr final_renderManager = renderManager;
                    GLSurfaceView final_gl_view = gl_view;
                    // The memory cache is skipped, so every bind goes to disk or network. The
                    // signature (glideKey) ties disk entries to the key set through setGlideKey.
                    // The "&ui=bradetro_list" suffix begins with '&', so getImageUrl is expected to
                    // carry a query string already. Loads give up after 10,000 ms.
                    mPreviewTarget = requestManager
                            .asBitmap()
                            .timeout(1000 * 10)
                            .load(item.getImageUrl()+"&ui=bradetro_list")
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .listener(new RequestListener<Bitmap>() {
                                // On failure the surface hides; returning false lets Glide
                                // continue its normal failure handling on the target.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    final_gl_view.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Stores the bitmap in the application image cache only when
                                    // the URL has no entry, so the first bitmap stored for a URL
                                    // is kept.
                                    final_gl_view.setVisibility(View.VISIBLE);
                                    if (gData.getImgCache(item.getImageUrl()) == null) {
                                        gData.setImgCache(item.getImageUrl(), resource);
                                    }

                                    mPlayIcon.setImageResource(R.drawable.icon_player);

                                    // Returning false lets the target below receive the bitmap as
                                    // well.
                                    return false;
                                }
                            })
                            .signature(glideKey)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // transYuv returns null when conversion throws; the frame is
                                    // then dropped.
                                    byte[] yuv_bytes = transYuv(resource);
                                    if (yuv_bytes != null) {
                                        // Splits the I420 buffer by size: a 4 by 2 bitmap gives 12
                                        // bytes, so Y takes 8, U 2 and V 2, in that order.
                                        byte buf_y[] = new byte[yuv_bytes.length * 2 / 3];
                                        byte buf_u[] = new byte[yuv_bytes.length * 1 / 6];
                                        byte buf_v[] = new byte[yuv_bytes.length * 1 / 6];

                                        // Copies byte by byte into the three planes using the
                                        // boundaries above; index 8 lands at U[0], index 10 at
                                        // V[0].
                                        for (int f = 0; f < yuv_bytes.length; f++) {
                                            if (f < buf_y.length) {
                                                buf_y[f] = yuv_bytes[f];
                                            } else if (f < buf_y.length + buf_u.length) {
                                                buf_u[f - buf_y.length] = yuv_bytes[f];
                                            } else {
                                                buf_v[f - (buf_y.length + buf_u.length)] = yuv_bytes[f];
                                            }
                                        }
                                        // The frame is pushed only when the renderer has its paved
                                        // rect and the surface has been measured; before the first
                                        // layout the frame is dropped.
                                        if (final_renderManager != null && final_renderManager.getPavedRect() != null) {
                                            if (final_gl_view.getHeight() != 0 && final_gl_view.getWidth() != 0) {
                                                mPlayIcon.setImageResource(R.drawable.icon_player);
                                                final_renderManager.getPavedRect().setCutPercent(0.001f);
                                                final_renderManager.getPavedRect().setRadioPercent(0.44f);
                                                final_renderManager.getPavedRect().setRangeAngle(180);
                                                float distant_ratio = 0.83f;
                                                // Distance is height times 2.35 over width scaled to
                                                // 1080, divided by 1224, times 0.83. For a 1080 by
                                                // 608 surface: 608 × 2.35 = 1428.8, /1224 ≈ 1.167, ×
                                                // 0.83 ≈ 0.969.
                                                float distance = ((float) final_gl_view.getHeight() * 2.35f) / ((float) final_gl_view.getWidth() / 1080f) / 1224f * distant_ratio;
                                                final_renderManager.getPavedRect().setDistance(distance);

                                                // The renderer takes the bitmap's width and height
                                                // with the three planes.
                                                final_renderManager.addBuffer(resource.getWidth(), resource.getHeight(), buf_y, buf_u, buf_v); // texture buffers: y, u and v plane
                                                // Needed in RENDERMODE_WHEN_DIRTY; without it the
                                                // new frame is not drawn.
                                                final_gl_view.requestRender();
                                            }
                                        }
                                    }
                                }

                                // Nothing to release; the bitmap was only copied into the
                                // renderer's buffers.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    // ImageView path: hides the OpenGL container and brings the image and public
                    // badge to the front.
                    final ImageView preview_img = mPreviewImg;
                    gl_view_container.setVisibility(View.GONE);
                    preview_img.setVisibility(View.VISIBLE);
                    preview_img.bringToFront();
                    mTextPublic.bringToFront();
                    // MOBILE cameras show the snapshot saved by an earlier load while the new one
                    // loads; the play icon appears only when that file exists.
                    if (bradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE) {
                        // Pictures directory under the app's external cache; the file is named
                        // after the serial with a .png suffix.
                        String dest_picture_dir = mContext.getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES;
                        File save_pictures_file = new File(dest_picture_dir, item.getSN() + ".png");
                        if (save_pictures_file.exists()) {
                            mPlayIcon.setImageResource(R.drawable.icon_player);
                            preview_img.setImageBitmap(BitmapFactory.decodeFile(save_pictures_file.getPath()));
                        } else {
                            mPlayIcon.setImageResource(R.drawable.ic_icon_event_video);
                            preview_img.setImageBitmap(null);
                        }
                    } else {
                        // Other types start blank so the previous camera's image does not show
                        // while loading.
                        preview_img.setImageBitmap(null);
                    }

                    // Loads through Glide.with on the ImageView, not the adapter's requestManager.
                    mPreviewTarget = Glide.with(preview_img)
                            .asBitmap()
                            .timeout(1000 * 10)
                            .load(item.getImageUrl()+"&ui=bradetro_list")
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .signature(glideKey)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // Same first-bitmap-wins caching as the OpenGL path.
                                    if (gData.getImgCache(item.getImageUrl()) == null) {
                                        gData.setImgCache(item.getImageUrl(), resource);
                                    }

                                    mPlayIcon.setImageResource(R.drawable.icon_player);

                                    preview_img.setImageBitmap(resource);

                                    // MOBILE snapshots are written back so the next bind can show
                                    // them before the load finishes.
                                    if (bradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        String dest_picture_dir = mContext.getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES;
                                        File save_pictures_file_dir = new File(dest_picture_dir);
                                        // mkdirs creates the Pictures directory on first use; its
                                        // result is not checked, so a failure surfaces as the
                                        // IOException below.
                                        if (!save_pictures_file_dir.exists()) {
                                            save_pictures_file_dir.mkdirs();
                                        }
                                        File save_pictures_file = new File(save_pictures_file_dir, item.getSN() + ".png");
                                        // try-with-resources closes the stream; PNG is lossless,
                                        // so the quality value 100 has no effect.
                                        try (FileOutputStream out = new FileOutputStream(save_pictures_file)) {
                                            resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                }

                // SOLO_PRO compares gateway versions; every other type compares firmware versions.
                // A newer latest version shows the red-dot settings icon.
                if (bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    if (item.getGwLatest_Version() > item.getGWVersion()) {
                        mSettingIcon.setImageResource(R.drawable.ic_btn_set_red_dot);
                    } else {
                        mSettingIcon.setImageResource(R.drawable.ic_btn_set_new);
                    }
                } else {
                    if (item.getFirmwareVersionLatest() > item.getFirmwareVersionNow()) {
                        mSettingIcon.setImageResource(R.drawable.ic_btn_set_red_dot);
                    } else {
                        mSettingIcon.setImageResource(R.drawable.ic_btn_set_new);
                    }
                }

                // Owned rows re-show the four controls here; the alive check below can hide them
                // again.
                if (mMyUid.equals(item.getUid())) {
                    mSettingIcon.setVisibility(View.VISIBLE);
                    mScheduleIcon.setVisibility(View.VISIBLE);
                    mLockIcon.setVisibility(View.VISIBLE);
                    mOnOffIcon.setVisibility(View.VISIBLE);
                    // Battery shows only for owned battery types, and not when alive is 2.
                    if ((bradeTroType == BRADETRO_TYPE.BRADETRO_RING
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_RING_2
                            || bradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE)
                            && (item.getAlive() != 2)) {
                        mBatIcon.setVisibility(View.VISIBLE);
                        mBatpercent.setVisibility(View.VISIBLE);
                        int batteryLevel = item.getBatteryLevel();
                        mBatpercent.setText(String.valueOf(batteryLevel) + "%");
                        // 200 shows the power icon and hides the percentage. Otherwise, for
                        // example, 60 shows the middle icon in the enabled color, and anything
                        // below 25, including negatives, shows the empty icon in red.
                        if (batteryLevel == 200) {
                            mBatIcon.setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.icon_power));
                            mBatpercent.setVisibility(View.GONE);
                        } else if(batteryLevel >= 75) {
                            mBatIcon.setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.icon_electricity3));
                            mBatpercent.setTextColor(mContext.getResources().getColor(R.color.text_btn_enable));
                        } else if(batteryLevel < 75 && batteryLevel >= 50) {
                            mBatIcon.setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.icon_electricity2));
                            mBatpercent.setTextColor(mContext.getResources().getColor(R.color.text_btn_enable));
                        } else if(batteryLevel < 50 && batteryLevel >= 25) {
                            mBatIcon.setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.icon_electricity1));
                            mBatpercent.setTextColor(mContext.getResources().getColor(R.color.text_btn_enable));
                        } else {
                            mBatIcon.setImageDrawable(mContext.getResources().getDrawable(
                                    R.drawable.icon_electricity0));
                            mBatpercent.setTextColor(mContext.getResources().getColor(R.color.tab_red));
                        }
                    }
                }

                // Alive 0 is offline, 1 loading, 3 asleep and 2 disconnected; any other value
                // leaves the warning text as it was.
                if (item.getAlive() == 0) {
                    mWarnMsg.setText(mContext.getResources().getString(R.string.PhoneMyspotcam_Item_List_Offline_Text));
                    gl_view_container.setVisibility(View.INVISIBLE);
                } else if (item.getAlive() == 1 || (bradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && item.getAlive() == 2 && item.getMobileType() == 1)) {
                    mWarnMsg.setText(mContext.getResources().getString(R.string.Loading));
                    if (bradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        gl_view_container.setVisibility(View.VISIBLE);
                    } else {
                        gl_view_container.setVisibility(View.INVISIBLE);
                    }
                } else if (item.getAlive() == 3) {
                    mWarnMsg.setText(mContext.getResources().getString(R.string.PhoneMyspotcam_Item_Sleep_Text));
                    gl_view_container.setVisibility(View.INVISIBLE);
                } else if (item.getAlive() == 2) {
                    if (mMyUid.equals(item.getUid())) {
                        mSettingIcon.setVisibility(View.GONE);
                        mScheduleIcon.setVisibility(View.GONE);
                        mLockIcon.setVisibility(View.GONE);
                        mOnOffIcon.setVisibility(View.GONE);
                        mWifiSignalIcon.setVisibility(View.GONE);
                        mFaceCoverIcon.setVisibility(View.GONE);
                    }
                    mWarnMsg.setText(mContext.getResources().getString(R.string.PhoneMyspotcam_Item_Disconnect_Text));
                    mGoLiveMaskBtn.bringToFront();
                    gl_view_container.setVisibility(View.INVISIBLE);
                }

                // Picture shown: the warning overlay hides and the preview and play icon come
                // forward; otherwise the warning overlay and button come to the front and the play
                // icon hides.
                if (item.getShowPicture() || (bradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && item.getAlive() == 2 && item.getMobileType() == 1)) {
                    mWarnLayout.setVisibility(View.INVISIBLE);
                    mWarnLayout.setVisibility(View.INVISIBLE);
                    mWarnMsg.setVisibility(View.INVISIBLE);
                    mWarnBtn.setVisibility(View.GONE);
                    mPreviewImg.setVisibility(View.VISIBLE);
                    mPreviewImg.bringToFront();
                    mPlayIcon.setVisibility(View.VISIBLE);
                    mPlayIcon.bringToFront();
                    mTextPublic.bringToFront();
                } else {
                    mWarnLayout.setVisibility(View.VISIBLE);
                    mWarnMsg.setVisibility(View.VISIBLE);
                    mPlayIcon.setVisibility(View.GONE);
                    mWarnBtn.setVisibility(View.VISIBLE);
                    mWarnLayout.bringToFront();
                    mWarnMsg.bringToFront();
                    mGoLiveMaskBtn.bringToFront();
                }

                // Set again from the camera type alone, so the container's final visibility does
                // not depend on the alive value.
                if (bradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || bradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
                    gl_view_container.setVisibility(View.VISIBLE);
                } else {
                    gl_view_container.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Reads the account uid and web language from the application object once; changes there after
     * construction are not seen.
     */
    public MyBradeTroRecyclerViewAdapter(Context context, ArrayList<MyBradeTroListItem> list, RequestManager requestManager){
        mContext = context;
        mItems = list;
        this.requestManager = requestManager;
        gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
        mMyUid = gData.getMyUid();
        mLanguage = gData.getLanguageWeb();
        mOnOffClick = false;
        mFaceCoverClick = false;
        // Starting signature; setGlideKey replaces it.
        glideKey = new ObjectKey(0);
    }

    @Override
    public MyBradeTroHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_myspotcam_recycler_item_new,parent,false);
        return new MyBradeTroHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBradeTroHolder holder, int position) {
        // Tags are set after setItemViewData, before any click can happen, so handlers read the
        // current position.
        holder.setItemViewData(mItems.get(position), position);
        holder.mBatIcon.setTag(position);
        holder.mBatpercent.setTag(position);
        holder.mWifiSignalIcon.setTag(position);
        holder.mCloudIcon.setTag(position);
        holder.mAiIcon.setTag(position);
        holder.mSdcardIcon.setTag(position);
        holder.mLullabyIcon.setTag(position);
        holder.mScheduleIcon.setTag(position);
        holder.mLockIcon.setTag(position);
        holder.mOnOffIcon.setTag(position);
        holder.mFaceCoverIcon.setTag(position);
        holder.mSettingIcon.setTag(position);
        holder.mSubscribeIcon.setTag(position);
        holder.mGoLiveMaskBtn.setTag(position);
        holder.mWarnBtn.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Counts every entry, promotion entries included.
        return mItems.size();
    }

    @Override
    public void onViewRecycled(@NonNull MyBradeTroHolder holder)
    {
        // On recycle, clears any Glide request on the preview ImageView and cancels a
        // still-running preview target.
        super.onViewRecycled(holder);
        requestManager.clear(holder.mPreviewImg);
        clearPendingPreview(holder.mPreviewTarget);
    }

    /**
     * Cancels a preview load that is still running. A finished one is left alone: its bitmap may
     * be held by gData's image cache, and clearing it would hand the bitmap back to Glide's pool.
     */
    private void clearPendingPreview(Target<Bitmap> target) {
        if (target != null && target.getRequest() != null && target.getRequest().isRunning()) {
            requestManager.clear(target);
        }
    }

    /**
     * Stores the key in the application object and switches the signature for later loads.
     * Example: setGlideKey(42) makes every bind after it load under ObjectKey(42), missing disk
     * entries saved under ObjectKey(0); rows already bound keep their images until rebound.
     */
    public void setGlideKey(long key) {
        gData.setMyBradeTroListGlideKeyTime(key);
        glideKey = null;
        glideKey = new ObjectKey(key);
    }

    /**
     * Reads all pixels and converts them to I420; any exception is printed and null returned,
     * which the caller treats as no frame.
     */
    private byte[] transYuv(Bitmap bitmap)
    {
        byte[] yuv = null;
        try
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel in ARGB order, read row by row with stride equal to width.
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);

            final int frameSize = width * height;
            // Y needs width × height bytes and each chroma plane a quarter of that: a 4 by 2
            // bitmap gives 12 bytes.
            yuv = new byte[frameSize * 3 / 2];

            yuv = conver_argb_to_i420(yuv, argb, width, height);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            yuv = null;
        }

        return yuv;
    }

    /**
     * Writes planar I420 into the given array: the Y plane first, then U, then V, each chroma
     * plane a quarter of the Y size. Returns the same array.
     */
    public byte[] conver_argb_to_i420(byte[] yuv418sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int plyindex = 0;
        // U starts right after Y and V after U: for a 4 by 2 frame, U starts at 8 and V at 10.
        int uvindex = frameSize;
        int vvindex = frameSize * 5 / 4;

        int R, G, B, Y, U, V;
        int index = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // Integer BT.601 limited-range formulas. White (255, 255, 255) gives Y = ((220 ×
                // 255 + 128) >> 8) + 16 = 235 with U and V at 128; black gives Y = 16, U = V =
                // 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Clamps each value to 0 to 255 before the byte cast, so no out-of-range value
                // wraps.
                yuv418sp[plyindex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is sampled from the top-left pixel of each 2 by 2 block: only even rows
                // and even columns write U and V.
                if(j%2==0)
                    if(i%2==0)
                    {
                        yuv418sp[uvindex++] = (byte) ((U<0) ? 0 : ((U > 255) ? 255 : U));
                        yuv418sp[vvindex++] = (byte) ((V<0) ? 0 : ((V > 255) ? 255 : V));
                    }
                index++;

            }
        }

        return yuv418sp;
    }

    /**
     * Replaces the single listener; null turns off all forwarded clicks.
     */
    public void setOnButtonClickListener(OnButtonClickListener l) {
        mBtnClickListener = l;
    }

    /**
     * true blocks on/off taps until set back to false.
     */
    public void setOnOffClick(boolean enable) {
        mOnOffClick = enable;
    }

    /**
     * true blocks face-cover taps until set back to false.
     */
    public void setFaceCoverClick(boolean enable) {
        mFaceCoverClick = enable;
    }

    /**
     * Callbacks receive the row position from the view tag; the boolean variants also pass the
     * icon's activated state before the tap.
     */
    public interface OnButtonClickListener {
        void onGoLiveClick(int in);
        void onSettingClick(int in);
        void onSwitchClick(int in, boolean inStatus);
        void onLockClick(int in, boolean inStatus);
        void onScheduleClick(int in, boolean inStatus);
        void onFaceCoverClick(int in, boolean inStatus);
        void onSubscribeClick(int in, boolean inStatus);
    }
}
