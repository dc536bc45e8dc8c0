/*
 * Binds a list of MyBradeTroListItem rows into one shared item layout, where each row shows either
 * a camera card or a growth-hack offer panel, chosen in MyBradeTroHolder.setItemViewData from the
 * item's flags. onBindViewHolder hands the item to the holder and then stamps the adapter position
 * into view tags, which the camera-row click listeners read at click time to report positions
 * through OnButtonClickListener. Camera previews are loaded with Glide; for the BRADETRO_SOLO_2
 * type the bitmap is converted to I420 planes and fed to a LangTao180RenderMgr drawing into a
 * GLSurfaceView. A scroll listener calls OnLoadMoreListener once near the end and then waits until
 * setLoaded clears the loading flag. Offer panels build upgrade, learn-more and buy handlers that
 * start activities; several adapter fields are shared between rows, so each handler copies the
 * values it needs into final locals at bind time.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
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
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.bradetro.shared.custom.MyBradeTroListItem;

import java.util.ArrayList;

/**
 * Adapter for MyBradeTroListItem rows. Each row is either a camera card with a preview and a
 * subscribe icon, or a growth-hack offer panel. Scrolling near the end requests more items through
 * OnLoadMoreListener.
 */
public class NowOnAirRecyclerViewAdapter extends RecyclerView.Adapter<NowOnAirRecyclerViewAdapter.MyBradeTroHolder>
{
    private String TAG = NowOnAirRecyclerViewAdapter.class.getSimpleName();
    /**
     * Context used for string resources, AlertDialog builders and every startActivity call; its
     * application context must be a MyBradeTroGlobalVariable, since several methods cast it.
     */
    private Context mContext;
    /**
     * The backing list, stored as passed in without a copy, so changes the caller makes show up on
     * the next bind or notify; getItemCount and onBindViewHolder both read it by position.
     */
    private ArrayList<MyBradeTroListItem> mItems;
    /**
     * Called by the scroll listener at most once per loading cycle; it may be null, in which case
     * the cycle still starts and loading stays true until setLoaded.
     */
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Receives go-live and subscribe clicks from camera rows; both listeners check it for null at
     * click time, so it can be set after rows are already bound.
     */
    private OnButtonClickListener mBtnClickListener;

    /**
     * True from the moment the scroll listener fires a load-more until setLoaded is called; while
     * it is true, further scrolling fires nothing.
     */
    private boolean loading;
    /**
     * How close to the end, in rows, the last visible position must come before a load-more fires;
     * see the scroll listener for a worked case.
     */
    private int visibleThreshold = 5;
    /**
     * Scratch values rewritten by the scroll listener on each scroll event; nothing else in the
     * adapter reads them.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Glide signature attached to both preview requests, so changing it through setGlideKey makes
     * Glide treat the same image URL as a new cache entry.
     */
    private Key glideKey;
    /**
     * Glide request manager supplied by the caller; it starts both kinds of preview load and
     * clears them when a holder is recycled.
     */
    private RequestManager requestManager;
    /**
     * Language code read once from gData; inserted into upgrade and web page addresses and
     * compared with "jp" and "tc" to pick layout and address variants.
     */
    private String mLanguage;
    /**
     * Camera list read once from gData in the constructor; the upgrade eligibility scans walk it
     * by index, and the upgrade handlers look up uid and cid in it when clicked.
     */
    private ArrayList<MyBradeTroListItem> mMyBradeTroItems;
    /**
     * Current user's uid; only cameras whose uid equals it are offered in upgrade dialogs, and it
     * is passed as the "uid" extra to the learn-more activities.
     */
    private String mMyUid;
    /**
     * Application object cast in the constructor; it supplies the uid, language, camera list,
     * bitmap cache and the camera-selection dialog used by mode-0 offers.
     */
    private MyBradeTroGlobalVariable gData;
    /**
     * Scratch value overwritten for each camera examined during the two eligibility passes of a
     * mode-1 offer.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Shared offer mode: 0 for the ring, ring2, solo2, solo and default plan offers, 1 for the
     * VCA, face, baby, audio, mobile and buy offers. It decides which upgrade handlers a row gets
     * and is appended to upgrade addresses as the pfid value.
     */
    private int mWebPid = 0;
    /**
     * Shared by all rows. It is set on each offer bind, and each row's click handlers keep the
     * value from their own bind.
     */
    private String adType = "";
    /**
     * Dialog labels for the eligible cameras of the most recent mode-1 offer bind; slot n here and
     * slot n of mItemIndexes describe the same camera.
     */
    private String[] mItemNames;
    /**
     * Positions in mMyBradeTroItems, parallel to mItemNames, used to turn a dialog choice back
     * into a camera entry.
     */
    private int[] mItemIndexes;
    /**
     * Choice made in the single-choice upgrade dialog; -1 means nothing picked, and the OK handler
     * only launches when it is 0 or more. One field serves every dialog the adapter opens.
     */
    private int mSelectNum;
    /**
     * Position in mMyBradeTroItems of the last eligible BABYCAM found in the first eligibility
     * pass; read by the single-camera baby upgrade handler through a bind-time copy.
     */
    private int mTheOnlyBabyCam;

    /**
     * Callbacks for camera-card buttons; positions come from the Integer tags stamped in
     * onBindViewHolder, not from the holder.
     */
    public interface OnButtonClickListener {
        /**
         * Receives the adapter position read from the go-live mask button's tag when it is tapped.
         */
        void onGoLiveClick(int position);
        /**
         * checkVisual receives the subscribe icon's activated state at click time, which reflects
         * item.getSubcribed() from the last bind; the adapter itself never toggles it.
         */
        void onSubscribeClick(int position, boolean checkVisual);
    }

    /**
     * Paging hook fired by the scroll listener; the owner adds items and then calls setLoaded so
     * that the next request can fire.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Wires a scroll listener only when the RecyclerView already has a LinearLayoutManager, so the
     * layout manager must be set before this constructor runs or paging never triggers. The uid,
     * language and camera list are read from the application object once, here, and not refreshed
     * later.
     */
    public NowOnAirRecyclerViewAdapter(Context ctx, ArrayList<MyBradeTroListItem> items, RecyclerView recyclerView, RequestManager requestManager)
    {
        mContext = ctx;
        mItems = items;
        this.requestManager = requestManager;
        // Default signature used until setGlideKey is called.
        this.glideKey = new ObjectKey(0); //default
        // The application object must be a MyBradeTroGlobalVariable, or this cast throws
        // ClassCastException.
        gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Both values are recomputed on every scroll event. Example: with 20 items and
                    // the last visible row at 15, 20 <= 15 + 5, so a load fires; with the last
                    // visible row at 14, 20 > 19 and nothing happens.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (mOnLoadMoreListener != null)
                            mOnLoadMoreListener.onLoadMore();
                        // Set after the callback and set even without a listener, so only
                        // setLoaded re-enables paging; further scroll events before then are
                        // ignored.
                        loading = true;
                    }
                }
            });
        }

        mMyUid = gData.getMyUid();
        mLanguage = gData.getLanguageWeb();
        mMyBradeTroItems = gData.getBradeTroList();
    }

    @Override
    public void onViewRecycled(@NonNull MyBradeTroHolder holder)
    {
        super.onViewRecycled(holder);
        // Cancels any pending preview load for this holder so a late bitmap cannot land in a row
        // that now shows another item; both the ImageView request and the custom target used by
        // the GL preview are cleared.
        requestManager.clear(holder.mPreviewImg);
        requestManager.clear(holder.mPreviewTarget);
    }

    /**
     * Replaces the signature used by later preview loads; rows already on screen keep their images
     * until they are bound again, for example after a notify call.
     */
    public void setGlideKey(long key)
    {
        glideKey = null;
        glideKey = new ObjectKey(key);
    }

    @NonNull
    @Override
    public MyBradeTroHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row inflates the same layout; setItemViewData decides at bind time whether the
        // camera part or the offer part is visible, so one holder type serves both kinds of row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_myspotcam_recycler_item, parent, false);
        return new MyBradeTroHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBradeTroHolder holder, int position)
    {
        // setItemViewData runs first; the listeners it installs read the tags only when clicked,
        // so stamping the position afterwards is enough.
        MyBradeTroListItem item = mItems.get(position);
        holder.setItemViewData(item);
        // Each tag holds the adapter position as an Integer; the go-live and subscribe listeners
        // cast getTag back to int to report it, so a recycled holder always reports the position
        // of its latest bind.
        holder.mBatIcon.setTag(position);
        holder.mWifiSignalIcon.setTag(position);
        holder.mCloudIcon.setTag(position);
        holder.mAiIcon.setTag(position);
        holder.mSdcardIcon.setTag(position);
        holder.mScheduleIcon.setTag(position);
        holder.mLockIcon.setTag(position);
        holder.mOnOffIcon.setTag(position);
        holder.mSettingIcon.setTag(position);
        holder.mSubscribeIcon.setTag(position);
        holder.mGoLiveMaskBtn.setTag(position);
    }

    /**
     * Ends a loading cycle started by the scroll listener; without this call no further onLoadMore
     * is ever made for the adapter.
     */
    public void setLoaded()
    {
        loading = false;
    }

    @Override
    public int getItemCount()
    {
        // Counts every row, camera and offer alike, straight from the shared list.
        return mItems.size();
    }

    /**
     * Replaces any earlier listener; camera rows bound before this call pick it up because they
     * look it up when clicked.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener)
    {
        mBtnClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener)
    {
        mOnLoadMoreListener = listener;
    }

    /**
     * Converts an ARGB bitmap into one I420 byte array of width*height*3/2 bytes. Any exception
     * from reading pixels or converting, such as an index out of range, is printed and turned into
     * null, which the GL preview target treats as no frame.
     */
    private byte[] transYuv(Bitmap bitmap) {
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // One packed ARGB int per pixel, row after row, as read by getPixels with stride w; a
            // 1920x1080 bitmap needs about two million ints here plus about three million bytes
            // for the output.
            int[] pixel = new int[w * h];
            bitmap.getPixels(pixel, 0, w, 0, 0, w, h);
            // Example: a 4x2 bitmap gives 8 luma bytes plus 2 U and 2 V bytes, 12 in total, and
            // integer division rounds the size down for odd products.
            byte[] yuv = new byte[w * h * 3 / 2];

            return conver_argb_to_i420(yuv, pixel, w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes the full-size Y plane, then a quarter-size U plane, then a quarter-size V plane into
     * i420 and returns that same array; the alpha byte of each pixel is ignored.
     */
    private byte[] conver_argb_to_i420(byte[] i420, int[] argb, int width, int height)
    {
        int size = width * height;
        int Y_index = 0;                // Y start index
        int U_index = size;             // U start index
        // Example: for 4x2, size is 8, so Y fills 0..7, U starts at 8 and V at 10 in a 12-byte
        // array.
        int V_index = size * 5 / 4; // V start index: size+size/4
        int R, G, B, Y, U, V;
        int index = 0;

        for (int j = 0; j < height; j++)
        {
            for (int k = 0; k < width; k++)
            {
                R = (argb[index] & 0xff0000) >> 16; // get red
                G = (argb[index] &   0xff00) >> 8;  // get green
                B = (argb[index] &     0xff) >> 0;  // get blue

                // rgb to yuv
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // These use integer math with a right shift by 8. White (255,255,255) gives Y 235
                // and U, V 128; black gives Y 16 and U, V 128, so grey pixels carry no chroma.
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Clamping keeps the value inside 0..255 before the byte cast, which would
                // otherwise wrap; chroma is clamped the same way, but only when it is actually
                // written.
                if (Y<0)
                    Y = 0;
                else if (Y>255)
                    Y = 255;

                i420[Y_index++] = (byte) Y;

                // U and V are sampled once per 2x2 block
                if (j % 2 == 0 && k % 2 == 0) {
                    // Only the top-left pixel of each 2x2 block supplies chroma; the other three
                    // are computed and dropped. For 4x2 that writes U and V from pixels (0,0) and
                    // (0,2) only.
                    if (U < 0)
                        U = 0;
                    else if (U > 255)
                        U = 255;
                    i420[U_index++] = (byte) U;

                    if (V < 0)
                        V = 0;
                    else if (V > 255)
                        V = 255;
                    i420[V_index++] = (byte) V;
                }
                // Flat pixel position, equal to j * width + k, advanced once per pixel whether or
                // not chroma was written.
                index++;
            }
        }
        return i420;
    }

    /**
     * Holds the views of both row kinds plus the GL renderer and Glide target of the SOLO_2
     * preview; as an inner class its listeners reach the adapter's context, fields and callbacks
     * directly.
     */
    public class MyBradeTroHolder extends RecyclerView.ViewHolder
    {
        private TextView mCamName;
        private ImageView mBatIcon;
        private ImageView mWifiSignalIcon;
        private ImageView mCloudIcon;
        private ImageView mAiIcon;
        private ImageView mSdcardIcon;
        private ImageView mScheduleIcon;
        private ImageView mLockIcon;
        private ImageView mOnOffIcon;
        private ImageView mSettingIcon;
        private ImageView mSubscribeIcon;
        private ImageView mPreviewImg;
        private ImageView mPlayIcon;
        private ConstraintLayout mWarnLayout;
        private TextView mWarnMsg;
        private Button mGoLiveMaskBtn;
        private RelativeLayout mCameraItemLayout;
        private LinearLayout mGrowthHackLayout;
        private LinearLayout mCameraStatusLayout;
        private TextView mGrowHackTitle;
        private TextView mTv30DayPeriod;
        private TextView mTv30MonthPrice;
        private TextView mTv30YearPrice;
        private TextView mTv180DayPeriod;
        private TextView mTv180MonthPrice;
        private TextView mTv180YearPrice;
        private TextView mTv365DayPeriod;
        private TextView mTv365MonthPrice;
        private TextView mTv365YearPrice;

        private LinearLayout mGrowthHackRingPlanLayout;
        private LinearLayout mGrowthHackRing2PlanLayout;
        private LinearLayout mGrowthHackPlanLayout;
        private LinearLayout mGrowthHackVideoAiLayout;
        private LinearLayout mGrowthHackFaceRecognitionLayout;
        private LinearLayout mGrowthHackBabycamLayout;
        private LinearLayout mGrowthHackAudioLayout;
        private LinearLayout mGrowthHackMobileLayout;
        private LinearLayout mGrowthHackBuyLayout;
        private LinearLayout mLayoutBtnUpgradeNow;
        private LinearLayout mLayoutBtnLearnMore;
        private LinearLayout mLayoutUpgradeBtns;
        private TextView mTextPublic;
        private Button mLearnMore;
        private Button mUpgradeNow;
        private Button mLayoutBuyNow;
        private Button mBtnBabyLearnMore;
        private Button mBtnBabyUpgrade;

        /**
         * Parent that receives a fresh GLSurfaceView on each SOLO_2 bind and is hidden or shown by
         * the load listener and the alive state.
         */
        private RelativeLayout gl_view_container;
        /**
         * Surface created on each SOLO_2 bind; its measured size feeds the distance formula in the
         * preview target.
         */
        private GLSurfaceView gl_view;

        private TextView mTextMissing;
        private TextView mTextVehicle;
        private TextView mTextFence;
        private TextView mTextPet;
        private TextView mTextCrying;
        private TextView mTextFall;
        private TextView mTextHuman;

        /**
         * Renderer created anew on each SOLO_2 bind; the preview target checks it for null before
         * feeding frames.
         */
        private LangTao180RenderMgr renderManager;
        /**
         * Last Glide target created for a SOLO_2 preview; onViewRecycled clears it so a pending
         * load stops feeding this holder.
         */
        private CustomTarget<Bitmap> mPreviewTarget;

        /**
         * Looks up every child view once; a single set of lookups covers both the camera card and
         * the offer panel because both live in one layout.
         */
        public MyBradeTroHolder(View itemView)
        {
            super(itemView);
            mCamName = (TextView) itemView.findViewById(R.id.camName);
            mBatIcon = (ImageView) itemView.findViewById(R.id.iconBattery);
            mWifiSignalIcon = (ImageView) itemView.findViewById(R.id.iconWifi);
            mCloudIcon = (ImageView) itemView.findViewById(R.id.iconCloud);
            mAiIcon = (ImageView) itemView.findViewById(R.id.iconAi);
            mSdcardIcon = (ImageView) itemView.findViewById(R.id.iconSdcard);
            mScheduleIcon = (ImageView) itemView.findViewById(R.id.iconSchedule);
            mLockIcon = (ImageView) itemView.findViewById(R.id.iconLock);
            mOnOffIcon = (ImageView) itemView.findViewById(R.id.iconOnOff);
            mSettingIcon = (ImageView) itemView.findViewById(R.id.iconSetting);
            mSubscribeIcon = (ImageView) itemView.findViewById(R.id.iconSubscribe);
            mPreviewImg = (ImageView) itemView.findViewById(R.id.myspotcam_listview_item_view);

            mWarnLayout = (ConstraintLayout) itemView.findViewById(R.id.myspotcam_listview_item_disconnect_msg);
            mWarnMsg = (TextView) itemView.findViewById(R.id.myspotcam_listview_item_warn_text);
            mGoLiveMaskBtn = (Button) itemView.findViewById(R.id.myspotcam_listview_golive_button);
            mPlayIcon = (ImageView) itemView.findViewById(R.id.myspotcam_listview_item_player);

            gl_view_container = (RelativeLayout) itemView.findViewById(R.id.gl_view_container);
            mGrowthHackLayout = (LinearLayout) itemView.findViewById(R.id.layout_main_growth_hack);
            mCameraItemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_main_camera_item);
            mCameraStatusLayout = (LinearLayout) itemView.findViewById(R.id.layout_camera_status);

            mGrowthHackRingPlanLayout = (LinearLayout)itemView.findViewById(R.id.layout_plan_ring_option);
            mGrowthHackRing2PlanLayout = (LinearLayout)itemView.findViewById(R.id.layout_plan_ring2_option);
            mGrowthHackPlanLayout = (LinearLayout)itemView.findViewById(R.id.layout_plan_option);
            mUpgradeNow = (Button)itemView.findViewById(R.id.btn_growthhack_upgradenow);

            mGrowthHackVideoAiLayout = (LinearLayout)itemView.findViewById(R.id.layout_videoai_plan_option);
            mGrowthHackFaceRecognitionLayout = (LinearLayout)itemView.findViewById(R.id.layout_plan_face);

            mLayoutBtnUpgradeNow = (LinearLayout)itemView.findViewById(R.id.layout_btn_upgradenow);
            mLayoutBtnLearnMore = (LinearLayout)itemView.findViewById(R.id.layout_btn_learnMore);
            mLearnMore = (Button)itemView.findViewById(R.id.btn_growthhack_learnMore);

            mGrowHackTitle = (TextView)itemView.findViewById(R.id.text_title);
            mGrowthHackBabycamLayout = (LinearLayout)itemView.findViewById(R.id.layout_plan_baby);
            mGrowthHackAudioLayout = (LinearLayout)itemView.findViewById(R.id.layout_plan_audio);

            mBtnBabyLearnMore = (Button)itemView.findViewById(R.id.btn_baby_learnMore);
            mBtnBabyUpgrade = (Button)itemView.findViewById(R.id.btn_baby_upgradenow);

            mGrowthHackBuyLayout = (LinearLayout)itemView.findViewById(R.id.layout_video_plan_buy);
            mLayoutBuyNow = (Button)itemView.findViewById(R.id.btn_buynow);

            mGrowthHackMobileLayout = (LinearLayout)itemView.findViewById(R.id.layout_plan_mobile);
            mLayoutUpgradeBtns = (LinearLayout)itemView.findViewById(R.id.layout_upgrade_btns);

            mTv30DayPeriod = (TextView)itemView.findViewById(R.id.text_plan_30_period);
            mTv30MonthPrice = (TextView)itemView.findViewById(R.id.text_price_30_per_month);
            mTv30YearPrice = (TextView)itemView.findViewById(R.id.text_price_30_per_year);
            mTextMissing = itemView.findViewById(R.id.item_text_missing);
            mTextVehicle = itemView.findViewById(R.id.item_text_vehicle);
            mTextFence = itemView.findViewById(R.id.item_text_fence);
            mTextPet = itemView.findViewById(R.id.item_text_pet_detection);
            mTextCrying = itemView.findViewById(R.id.item_text_crying);
            mTextFall = itemView.findViewById(R.id.item_text_fall_detection);
            mTextHuman = itemView.findViewById(R.id.item_text_human_detection);

            mTv180DayPeriod = (TextView)itemView.findViewById(R.id.text_plan_180_period);
            mTv180MonthPrice = (TextView)itemView.findViewById(R.id.text_price_180_per_month);
            mTv180YearPrice = (TextView)itemView.findViewById(R.id.text_price_180_per_year);

            mTv365DayPeriod = (TextView)itemView.findViewById(R.id.text_plan_365_period);
            mTv365MonthPrice = (TextView)itemView.findViewById(R.id.text_price_365_per_month);
            mTv365YearPrice = (TextView)itemView.findViewById(R.id.text_price_365_per_year);

            mTextPublic = (TextView)itemView.findViewById(R.id.textview_public);
        }

        /**
         * Applies one item to the row. Offer rows hide the camera layout and show one offer panel
         * with its handlers; camera rows hide the offer panel and load a preview. A null item
         * leaves every view as the previous bind set it.
         */
        public void setItemViewData(MyBradeTroListItem item)
        {
            if (item != null)
            {
                // The public label is shown only when alive equals 1, for both kinds of row.
                if(item.getAlive() == 1) {
                    mTextPublic.setVisibility(View.VISIBLE);
                } else {
                    mTextPublic.setVisibility(View.GONE);
                }
                // Offer row. The camera layout is hidden first; if none of the show flags is set,
                // the offer layout is hidden too, leaving an empty row.
                if(item.getIsGrowthHack()) {
                    mCameraItemLayout.setVisibility(View.GONE);
                    int i;
                    // The flags are tested below in a fixed order: ring, ring2, solo2, solo, VCA,
                    // face, baby, audio, mobile, buy, then the final else. The first true flag
                    // wins, so an item with several set shows only the earliest. The final else is
                    // reached only when getShowGrowthHack is the sole true flag.
                    if(item.getShowGrowthHack() || item.getShowGrowthRingHack() || item.getShowGrowthFaceRecognition() ||
                            item.getShowGrowthSoloHack() || item.getShowGrowthVcaHack() || item.getShowGrowthRing2Hack() ||
                              item.getShowGrowthSolo2Hack() || item.getShowGrowthBabyHack() || item.getShowGrowthMobileHack() ||
                              item.getShowGrowthBuy() || item.getShowGrowthAudioHack() ) {

                        // Reset to 0 so an offer that does not set the mode cannot inherit 1 from
                        // an earlier bind; the branches that need 1 set it themselves.
                        mWebPid = 0;
                        mGrowthHackLayout.setVisibility(View.VISIBLE);
                        // Hidden for every offer here because only the audio branch turns this
                        // panel on and the other branches never touch it.
                        mGrowthHackAudioLayout.setVisibility(View.GONE);
                        if(item.getShowGrowthRingHack())
                        {
                            mGrowHackTitle.setVisibility(View.VISIBLE);
                            mGrowHackTitle.setText(R.string.GrowthHackRing_Title);

                            mGrowthHackRingPlanLayout.setVisibility(View.VISIBLE);
                            mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                            mGrowthHackPlanLayout.setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                            mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                            mLayoutBtnLearnMore.setVisibility(View.GONE);
                            mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                            mGrowthHackBabycamLayout.setVisibility(View.GONE);
                            mGrowthHackMobileLayout.setVisibility(View.GONE);
                            mGrowthHackBuyLayout.setVisibility(View.GONE);
                            // adType names the offer for this bind; in mode 0 it is passed to
                            // showSelectCameraDialogNew, and in mode 1 it narrows the eligibility
                            // test and selects the learn-more target.
                            adType = "NVRPlanDoorbellOnly";
                        }
                        else if(item.getShowGrowthRing2Hack())
                        {
                            mGrowHackTitle.setVisibility(View.VISIBLE);
                            mGrowHackTitle.setText(R.string.GrowthHackRing_Title);

                            mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                            // The ring2 and solo2 offers share this nine-field plan table: period
                            // and price strings are formatted into the Nvr_Upgrade string
                            // templates and shown in the ring2 plan layout.
                            mTv30DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30")) ;
                            mTv30MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95")) ;
                            mTv30YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "29")) ;
                            mTv180DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180")) ;
                            mTv180MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95")) ;
                            mTv180YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "49")) ;
                            mTv365DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365")) ;
                            mTv365MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95")) ;
                            mTv365YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "59")) ;

                            mGrowthHackRing2PlanLayout.setVisibility(View.VISIBLE);
                            mGrowthHackPlanLayout.setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                            mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                            mLayoutBtnLearnMore.setVisibility(View.GONE);
                            mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                            mGrowthHackBabycamLayout.setVisibility(View.GONE);
                            mGrowthHackMobileLayout.setVisibility(View.GONE);
                            mGrowthHackBuyLayout.setVisibility(View.GONE);
                            adType = "NVRPlanDoorbell2Only";
                        }
                        else if(item.getShowGrowthSolo2Hack())
                        {
                            mGrowHackTitle.setVisibility(View.VISIBLE);
                            mGrowHackTitle.setText(R.string.GrowthHackSolo_Title);

                            mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                            // Same table as the ring2 offer; only the title and adType differ.
                            mTv30DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30")) ;
                            mTv30MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95")) ;
                            mTv30YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "29")) ;
                            mTv180DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180")) ;
                            mTv180MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95")) ;
                            mTv180YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "49")) ;
                            mTv365DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365")) ;
                            mTv365MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95")) ;
                            mTv365YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "59")) ;
                            mGrowthHackRing2PlanLayout.setVisibility(View.VISIBLE);
                            mGrowthHackPlanLayout.setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                            mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                            mLayoutBtnLearnMore.setVisibility(View.GONE);
                            mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                            mGrowthHackBabycamLayout.setVisibility(View.GONE);
                            mGrowthHackMobileLayout.setVisibility(View.GONE);
                            mGrowthHackBuyLayout.setVisibility(View.GONE);
                            adType = "NVRPlanSolo2Only";
                        }
                        else if(item.getShowGrowthSoloHack())
                        {
                            mGrowHackTitle.setVisibility(View.VISIBLE);
                            mGrowHackTitle.setText(R.string.GrowthHackSolo_Title);

                            // The solo offer reuses the ring plan layout and differs from the ring
                            // offer only in title and adType.
                            mGrowthHackRingPlanLayout.setVisibility(View.VISIBLE);
                            mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                            mGrowthHackPlanLayout.setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                            mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                            mLayoutBtnLearnMore.setVisibility(View.GONE);
                            mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                            mGrowthHackBabycamLayout.setVisibility(View.GONE);
                            mGrowthHackMobileLayout.setVisibility(View.GONE);
                            mGrowthHackBuyLayout.setVisibility(View.GONE);
                            adType = "NVRPlanWireFreeOnly";
                        }
                        else if(item.getShowGrowthVcaHack())
                        {
                            // This offer and the face, baby, audio, mobile and buy offers use mode
                            // 1, so their upgrade buttons come from the eligibility scan below
                            // instead of the application's selection dialog.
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
                            mGrowthHackVideoAiLayout.setVisibility(View.VISIBLE);
                            mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                            mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                            adType = "VideoAi";

                            // Only for the "jp" and "tc" languages, each feature label is
                            // re-measured after layout. The runnables are posted because
                            // getLineCount returns 0 until the TextView has been laid out.
                            if(mLanguage.equals("jp") || mLanguage.equals("tc")) {
                                mTextMissing.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Width becomes an ems count from characters per line,
                                        // keeping the same line count while wrapping to content.
                                        // Example: 20 characters over 3 lines gives 6 ems by
                                        // integer division, with lines fixed at 3. A label that
                                        // fits on one line is left alone.
                                        if (mTextMissing.getLineCount() > 1) {
                                            int chars_count = mTextMissing.getText().toString().length();
                                            int lines_count = mTextMissing.getLineCount();
                                            int ems_count = chars_count / lines_count;
                                            mTextMissing.setEms(ems_count);
                                            mTextMissing.setLines(lines_count);
                                            mTextMissing.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            mTextMissing.requestLayout();
                                            mTextMissing.invalidate();
                                        }
                                    }
                                });

                                mTextVehicle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same per-line ems fitting as the missing label, applied
                                        // to the vehicle label.
                                        if (mTextVehicle.getLineCount() > 1) {
                                            int chars_count = mTextVehicle.getText().toString().length();
                                            int lines_count = mTextVehicle.getLineCount();
                                            int ems_count = chars_count / lines_count;
                                            mTextVehicle.setEms(ems_count);
                                            mTextVehicle.setLines(lines_count);
                                            mTextVehicle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            mTextVehicle.requestLayout();
                                            mTextVehicle.invalidate();
                                        }
                                    }
                                });

                                mTextFence.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same fitting for the fence label; lines_count is above 1
                                        // here, so the division is never by zero.
                                        if (mTextFence.getLineCount() > 1) {
                                            int chars_count = mTextFence.getText().toString().length();
                                            int lines_count = mTextFence.getLineCount();
                                            int ems_count = chars_count / lines_count;
                                            mTextFence.setEms(ems_count);
                                            mTextFence.setLines(lines_count);
                                            mTextFence.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            mTextFence.requestLayout();
                                            mTextFence.invalidate();
                                        }
                                    }
                                });

                                mTextPet.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same fitting for the pet detection label.
                                        if (mTextPet.getLineCount() > 1) {
                                            int chars_count = mTextPet.getText().toString().length();
                                            int lines_count = mTextPet.getLineCount();
                                            int ems_count = chars_count / lines_count;
                                            mTextPet.setEms(ems_count);
                                            mTextPet.setLines(lines_count);
                                            mTextPet.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            mTextPet.requestLayout();
                                            mTextPet.invalidate();
                                        }
                                    }
                                });

                                mTextCrying.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same fitting for the crying label.
                                        if (mTextCrying.getLineCount() > 1) {
                                            int chars_count = mTextCrying.getText().toString().length();
                                            int lines_count = mTextCrying.getLineCount();
                                            int ems_count = chars_count / lines_count;
                                            mTextCrying.setEms(ems_count);
                                            mTextCrying.setLines(lines_count);
                                            mTextCrying.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            mTextCrying.requestLayout();
                                            mTextCrying.invalidate();
                                        }
                                    }
                                });

                                mTextFall.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same fitting for the fall detection label.
                                        if (mTextFall.getLineCount() > 1) {
                                            int chars_count = mTextFall.getText().toString().length();
                                            int lines_count = mTextFall.getLineCount();
                                            int ems_count = chars_count / lines_count;
                                            mTextFall.setEms(ems_count);
                                            mTextFall.setLines(lines_count);
                                            mTextFall.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            mTextFall.requestLayout();
                                            mTextFall.invalidate();
                                        }
                                    }
                                });

                                mTextHuman.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same fitting for the human detection label, the last of
                                        // the seven.
                                        if (mTextHuman.getLineCount() > 1) {
                                            int chars_count = mTextHuman.getText().toString().length();
                                            int lines_count = mTextHuman.getLineCount();
                                            int ems_count = chars_count / lines_count;
                                            mTextHuman.setEms(ems_count);
                                            mTextHuman.setLines(lines_count);
                                            mTextHuman.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            mTextHuman.requestLayout();
                                            mTextHuman.invalidate();
                                        }
                                    }
                                });
                            }
                        }
                        else if(item.getShowGrowthFaceRecognition())
                        {
                            mWebPid = 1;
                            // Face offer: no title; shows the face panel with both the upgrade row
                            // and the learn-more row.
                            mGrowHackTitle.setVisibility(View.GONE);

                            mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                            mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                            mGrowthHackPlanLayout.setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                            mGrowthHackFaceRecognitionLayout.setVisibility(View.VISIBLE);
                            mGrowthHackBabycamLayout.setVisibility(View.GONE);
                            mGrowthHackMobileLayout.setVisibility(View.GONE);
                            mGrowthHackBuyLayout.setVisibility(View.GONE);
                            mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                            mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                            adType = "FaceRecognition";
                        }
                        else if(item.getShowGrowthBabyHack())
                        {
                            mWebPid = 1;
                            // Baby offer hides the shared upgrade row; its own panel carries
                            // mBtnBabyUpgrade and mBtnBabyLearnMore, which are wired further down.
                            mGrowHackTitle.setVisibility(View.GONE);

                            mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                            mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                            mGrowthHackPlanLayout.setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                            mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                            mGrowthHackBabycamLayout.setVisibility(View.VISIBLE);
                            mGrowthHackMobileLayout.setVisibility(View.GONE);
                            mGrowthHackBuyLayout.setVisibility(View.GONE);
                            mLayoutUpgradeBtns.setVisibility(View.GONE);
                            mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                            adType = "BabyBundle";
                        }
                        else if(item.getShowGrowthAudioHack())
                        {
                            mWebPid = 1;
                            // Audio offer: no title; shows the audio panel that was hidden at the
                            // top of this branch, with both button rows.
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
                        }
                        else if(item.getShowGrowthMobileHack())
                        {
                            mWebPid = 1;
                            // Mobile offer shows its title, the mobile panel and the upgrade row;
                            // its upgrade-now handlers send pfid 0 although the mode is 1.
                            mGrowHackTitle.setVisibility(View.VISIBLE);
                            mGrowHackTitle.setText(R.string.GrowthHackMobile_Title);

                            mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                            mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                            mGrowthHackPlanLayout.setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                            mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                            mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                            mGrowthHackBabycamLayout.setVisibility(View.GONE);
                            mGrowthHackMobileLayout.setVisibility(View.VISIBLE);
                            mGrowthHackBuyLayout.setVisibility(View.GONE);
                            adType = "NVRPlanMobile";
                        }
                        else if(item.getShowGrowthBuy())
                        {
                            mWebPid = 1;
                            // Buy offer shows only the buy panel and hides both button rows; its
                            // Buy Now button is wired below, and the mode-1 scan still runs for
                            // it.
                            mGrowHackTitle.setVisibility(View.GONE);

                            mGrowthHackRingPlanLayout.setVisibility(View.GONE);
                            mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
                            mGrowthHackPlanLayout.setVisibility(View.GONE);
                            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
                            mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
                            mGrowthHackBabycamLayout.setVisibility(View.GONE);
                            mGrowthHackMobileLayout.setVisibility(View.GONE);
                            mGrowthHackBuyLayout.setVisibility(View.VISIBLE);
                            mLayoutUpgradeBtns.setVisibility(View.GONE);
                            mLayoutBtnLearnMore.setVisibility(View.GONE);
                            adType = "Buy";
                        }
                        else
                        {
                            // Reached only with getShowGrowthHack alone; shows the general plan
                            // layout and uses mode 0.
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
                            mLayoutUpgradeBtns.setVisibility(View.VISIBLE);
                            mLayoutBtnLearnMore.setVisibility(View.GONE);
                            adType = "NVRPlanMonitorFragment";
                        }

                        // Final copies taken now, because adType and mWebPid are adapter fields
                        // that the next offer bind overwrites; every handler built below uses
                        // these copies so it keeps this row's values.
                        final String rowAdType = adType;
                        final int rowWebPid = mWebPid;
                        // Mode 0 sends both upgrade buttons to the application's camera-selection
                        // dialog with this row's adType and "0"; no eligibility scan is made.
                        if(mWebPid == 0) {
                            mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                                    gData.showSelectCameraDialogNew(mContext, rowAdType, "0");
                                }
                            });

                            mBtnBabyUpgrade.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                                    gData.showSelectCameraDialogNew(mContext, rowAdType, "0");
                                }
                            });
                        } else if(mWebPid == 1) {
                            // Mode 1 counts eligible cameras in a first pass to size the arrays,
                            // then fills them in a second pass with the same test, so the two
                            // tests must stay identical or the arrays and the write cursor go out
                            // of step.
                            i = 0;
                            // Both passes stop before the last entry of mMyBradeTroItems and only
                            // consider cameras whose uid equals mMyUid.
                            for (int j = 0; j < mMyBradeTroItems.size() - 1; j++) {
                                if (mMyUid.equals(mMyBradeTroItems.get(j).getUid())) {
                                    MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                                    mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mMyBradeTroItems.get(j).getSN());

                                    // A camera is skipped if it is a RING, RING_PRO or SOLO for
                                    // every offer, a PANO for the face offer, anything but BABYCAM
                                    // for the baby offer, or anything but MOBILE for the mobile
                                    // offer. The mWebPid check is always true here because this
                                    // block runs only in mode 1.
                                    if (mWebPid == 1 && ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) ||
                                            (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition")) ||
                                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && adType.equals("BabyBundle")) ||
                                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile")))) {
                                        // camera not eligible for this offer
                                    } else {
                                        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM) {
                                            // Keeps the last eligible baby camera; for the baby
                                            // offer with exactly one eligible camera, this is that
                                            // camera.
                                            mTheOnlyBabyCam = j;
                                        }
                                        i++;
                                    }
                                }
                            }

                            // Write cursor for the second pass; it ends equal to i.
                            int index = 0;
                            if (i != 0) {
                                // Example: three owned cameras at positions 0, 2 and 4 that all
                                // pass give i = 3, names in list order, and indexes {0, 2, 4}.
                                mItemNames = new String[i];
                                mItemIndexes = new int[i];
                                for (int j = 0; j < mMyBradeTroItems.size() - 1; j++) {

                                    if (mMyUid.equals(mMyBradeTroItems.get(j).getUid())) {
                                        MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                                        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mMyBradeTroItems.get(j).getSN());

                                        if (mWebPid == 1 && ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) ||
                                                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition")) ||
                                                (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && adType.equals("BabyBundle")) ||
                                                (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile")))) {
                                            // camera not eligible for this offer
                                        } else {
                                            mItemNames[index] = mMyBradeTroItems.get(j).getName();
                                            // mItemIndexes maps a dialog row back to its position
                                            // in mMyBradeTroItems, and a name and its index always
                                            // share the same slot.
                                            mItemIndexes[index] = j;
                                            index++;
                                        }
                                    }
                                }
                            }

                            // Captured for the handlers so that a later bind rebuilding
                            // mItemNames, mItemIndexes or mTheOnlyBabyCam does not change what
                            // this row's dialog lists or launches.
                            final String[] rowItemNames = mItemNames;
                            final int[] rowItemIndexes = mItemIndexes;
                            final int rowBabyCam = mTheOnlyBabyCam;
                            // Cleared at bind time; each dialog opening clears it again before the
                            // user chooses.
                            mSelectNum = -1;
                            // More than one eligible camera: both upgrade buttons open a
                            // single-choice dialog first. Exactly one: they launch directly
                            // without a dialog.
                            if(i > 1) {
                                mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mSelectNum = -1;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setTitle(mContext.getString(R.string.GrowthHack_Upgrade_SelectCamera));
                                        // which is the row in rowItemNames; picking the second
                                        // name stores 1, and OK then resolves rowItemIndexes[1] to
                                        // that camera's list position.
                                        builder.setSingleChoiceItems(rowItemNames, -1, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mSelectNum = which;
                                            }
                                        });
                                        // Pressing OK with no choice leaves mSelectNum at -1, so
                                        // nothing is launched and the dialog just closes.
                                        builder.setPositiveButton(mContext.getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(mSelectNum >= 0)
                                                {
                                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                                    // The address is the host_server_ip string, the
                                                    // language, the upgrade path, the chosen camera's
                                                    // uid and cid, then pfid; the mobile offer sends
                                                    // pfid 0 and the others send this row's mode, which
                                                    // is 1 here.
                                                    if (rowAdType.equals("NVRPlanMobile")) {
                                                        intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguage + "/upgrade/mobile_upgrade_index/" + mMyBradeTroItems.get(rowItemIndexes[mSelectNum]).getUid() + "/" + mMyBradeTroItems.get(rowItemIndexes[mSelectNum]).getCid() + "?pfid=0");
                                                    } else {
                                                        intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguage + "/upgrade/mobile_upgrade_index/" + mMyBradeTroItems.get(rowItemIndexes[mSelectNum]).getUid() + "/" + mMyBradeTroItems.get(rowItemIndexes[mSelectNum]).getCid() + "?pfid=" + rowWebPid);
                                                    }
                                                    // Upgrade pages pass subscribe true to
                                                    // WebViewActivity; the buy page below passes false.
                                                    intent.putExtra("subscribe", true);
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        });
                                        builder.show();
                                    }
                                });

                                // Baby upgrade dialog: same flow as the one above, but it always
                                // sends this row's mode as pfid, with no mobile case.
                                mBtnBabyUpgrade.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mSelectNum = -1;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setTitle(mContext.getString(R.string.GrowthHack_Upgrade_SelectCamera));
                                        builder.setSingleChoiceItems(rowItemNames, -1, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mSelectNum = which;
                                            }
                                        });
                                        builder.setPositiveButton(mContext.getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(mSelectNum >= 0)
                                                {
                                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                                    intent.putExtra("url", mContext.getString(R.string.host_server_ip)+"/"+ mLanguage+"/upgrade/mobile_upgrade_index/"+mMyBradeTroItems.get(rowItemIndexes[mSelectNum]).getUid()+"/"+mMyBradeTroItems.get(rowItemIndexes[mSelectNum]).getCid()+"?pfid="+rowWebPid);
                                                    intent.putExtra("subscribe", true);
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                            }
                            else if(i == 1)
                            {
                                // Single-camera case: slot 0 of rowItemIndexes is the only
                                // eligible camera, so no dialog is shown.
                                mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        if(rowAdType.equals("NVRPlanMobile"))
                                        {
                                            intent.putExtra("url", mContext.getString(R.string.host_server_ip)+"/"+ mLanguage+"/upgrade/mobile_upgrade_index/"+mMyBradeTroItems.get(rowItemIndexes[0]).getUid()+"/"+mMyBradeTroItems.get(rowItemIndexes[0]).getCid()+"?pfid=0");
                                        }
                                        else
                                        {
                                            intent.putExtra("url", mContext.getString(R.string.host_server_ip)+"/"+ mLanguage+"/upgrade/mobile_upgrade_index/"+mMyBradeTroItems.get(rowItemIndexes[0]).getUid()+"/"+mMyBradeTroItems.get(rowItemIndexes[0]).getCid()+"?pfid="+rowWebPid);
                                        }
                                        intent.putExtra("subscribe", true);
                                        mContext.startActivity(intent);
                                    }
                                });

                                // Uses rowBabyCam rather than rowItemIndexes[0]; for the baby
                                // offer both point to the same camera, because only BABYCAM types
                                // pass its test.
                                mBtnBabyUpgrade.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        intent.putExtra("url", mContext.getString(R.string.host_server_ip)+"/"+ mLanguage+"/upgrade/mobile_upgrade_index/"+mMyBradeTroItems.get(rowBabyCam).getUid()+"/"+mMyBradeTroItems.get(rowBabyCam).getCid()+"?pfid="+rowWebPid);
                                        intent.putExtra("subscribe", true);
                                        mContext.startActivity(intent);
                                    }
                                });
                            }
                        }

                        // Routes by the row's own offer type. Mobile goes to NVRPlanActivity, face,
                        // baby and audio go to VcaObjectPageActivity with their own type extras,
                        // and everything else goes to VcaActivity.
                        mLearnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(rowAdType.equals("NVRPlanMobile"))
                                {
                                    Intent intent = new Intent(mContext, NVRPlanActivity.class);
                                    mContext.startActivity(intent);
                                }
                                else if(rowAdType.equals("FaceRecognition"))
                                {
                                    Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                                    intent.putExtra("uid", mMyUid);
                                    intent.putExtra("ai_type", "video");
                                    // The "type" extra is an integer read by
                                    // VcaObjectPageActivity; face, baby and audio each send their
                                    // own value, and only audio sets ai_type to "audio".
                                    intent.putExtra("type", 9);
                                    mContext.startActivity(intent);
                                }
                                else if(rowAdType.equals("BabyBundle"))
                                {
                                    Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                                    intent.putExtra("uid", mMyUid);
                                    intent.putExtra("ai_type", "video");
                                    intent.putExtra("type", 11);
                                    mContext.startActivity(intent);
                                }
                                else if(rowAdType.equals("Audio"))
                                {
                                    Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                                    intent.putExtra("uid", mMyUid);
                                    intent.putExtra("ai_type", "audio");
                                    intent.putExtra("type", 17);
                                    mContext.startActivity(intent);
                                }
                                else
                                {
                                    // VcaActivity is the fallback for every other adType,
                                    // including the plan offers whose learn-more row is hidden.
                                    Intent intent = new Intent(mContext, VcaActivity.class);
                                    intent.putExtra("uid", mMyUid);
                                    intent.putExtra("ai_type", "video");
                                    mContext.startActivity(intent);
                                }
                            }
                        });

                        // Opens a fixed web page with the current language in its path, passing
                        // subscribe true like the upgrade pages.
                        mBtnBabyLearnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", "https://m.camvendor.example/"+ mLanguage +"/aiservice.html#baby");
                                intent.putExtra("subscribe", true);
                                mContext.startActivity(intent);
                            }
                        });

                        mLayoutBuyNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                // Country code comes from the configuration locale; the
                                // lower-cased test for "uk" or "gb" takes priority over the
                                // language test.
                                String country = mContext.getResources().getConfiguration().locale.getCountry();
                                // Example: a GB locale opens the regional shop address whatever
                                // the language; elsewhere a language containing "jp" adds country
                                // and redirect parameters to the retailer page; anything else
                                // opens the plain retailer page.
                                if(country.toLowerCase().contains("uk") || country.toLowerCase().contains("gb")) {
                                    intent.putExtra("url", "https://www.camvendor-uk.example");
                                } else if(mLanguage.contains("jp")) {
                                    intent.putExtra("url", "https://m.camvendor.example/"+mLanguage+"/buy_from_a_retailer.html"+"?country=jp&redirect=1");
                                } else {
                                    intent.putExtra("url", "https://m.camvendor.example/"+mLanguage+"/buy_from_a_retailer.html");
                                }
                                intent.putExtra("subscribe", false);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        // Offer row with no flag set: the offer panel is hidden as well, so the
                        // row shows neither part.
                        mGrowthHackLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Camera row: the status layout and the schedule, lock, on/off and setting
                    // icons are hidden, leaving the name, subscribe icon and preview.
                    mGrowthHackLayout.setVisibility(View.GONE);
                    mCameraItemLayout.setVisibility(View.VISIBLE);
                    mCameraStatusLayout.setVisibility(View.GONE);
                    mScheduleIcon.setVisibility(View.GONE);
                    mLockIcon.setVisibility(View.GONE);
                    mOnOffIcon.setVisibility(View.GONE);
                    mSettingIcon.setVisibility(View.GONE);
                    mSubscribeIcon.setVisibility(View.VISIBLE);

                    // Play icon stays hidden until a preview bitmap arrives in one of the load
                    // paths below.
                    mPlayIcon.setVisibility(View.GONE);
                    // The listener reads the position tag at click time, so a recycled holder
                    // reports the position of its latest bind.
                    mGoLiveMaskBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBtnClickListener != null) {
                                mBtnClickListener.onGoLiveClick((int) v.getTag());
                            }
                        }
                    });

                    mCamName.setText(item.getName());
                    // The activated state mirrors the subscribed flag from this bind; the click
                    // passes that state to onSubscribeClick, and the icon only changes when the
                    // row is bound again.
                    mSubscribeIcon.setActivated(item.getSubcribed());
                    mSubscribeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBtnClickListener != null) {
                                boolean selected = mSubscribeIcon.isActivated();
                                mBtnClickListener.onSubscribeClick((int) v.getTag(), selected);
                            }
                        }
                    });

                    // The warning starts hidden and is shown below when there is no picture or the
                    // camera reports alive 2.
                    mWarnLayout.setVisibility(View.INVISIBLE);
                    mWarnMsg.setVisibility(View.INVISIBLE);

                    // The preview fills its bounds without keeping the aspect ratio, has no
                    // padding and is raised above its siblings.
                    mPreviewImg.setAdjustViewBounds(true);
                    mPreviewImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    mPreviewImg.setPadding(0, 0, 0, 0);
                    mPreviewImg.bringToFront();
                    MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();
                    // The camera type is derived from the serial number and picks between the GL
                    // preview and the plain ImageView preview.
                    MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(item.getSN());
                    if (item.getShowPicture()) {
                        // SOLO_2 preview: the bitmap is drawn through a fresh GLSurfaceView and
                        // renderer instead of the ImageView, which is emptied.
                        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)
                        {
                            mPreviewImg.setImageDrawable(null);
                            // Removing the previous surface first keeps a recycled holder from
                            // stacking one GLSurfaceView per bind.
                            gl_view_container.removeAllViews();
                            renderManager = new LangTao180RenderMgr();
                            renderManager.setRenderMode(181);

                            gl_view = new GLSurfaceView(mContext);
                            // GLSurfaceView requires the ES 2 context version to be set before
                            // setRenderer; WHEN_DIRTY means a frame is drawn only on
                            // requestRender, as done after each buffer below.
                            gl_view.setEGLContextClientVersion(2);
                            gl_view.setRenderer(renderManager);
                            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                            gl_view.onResume();

                            gl_view_container.addView(gl_view);
                            gl_view_container.setVisibility(View.VISIBLE);

                            // Kept in mPreviewTarget so onViewRecycled can cancel it. The request
                            // appends a fixed list parameter to the image URL, skips the memory
                            // cache, stores only the decoded result on disk, times out after 10
                            // seconds and uses the current glideKey signature.
                            mPreviewTarget = requestManager.asBitmap()
                                    .timeout(10000)
                                    .load(item.getImageUrl() + "&ui=bradetro_list")
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            // Both listener methods return false so Glide still
                                            // calls the target; on success the GL container and
                                            // public label are raised, on failure the container is
                                            // made invisible.
                                            gl_view_container.setVisibility(View.VISIBLE);
                                            gl_view_container.bringToFront();
                                            mTextPublic.bringToFront();
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            gl_view_container.setVisibility(View.INVISIBLE);
                                            return false;
                                        }
                                    })
                                    .signature(glideKey)
                                    .into(new CustomTarget<Bitmap>(){
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                                        {
                                            // A null result from transYuv leaves the surface
                                            // untouched and the play icon hidden.
                                            byte[] data = transYuv(resource);
                                            if(data != null) {
                                                // split the I420 frame into its Y, U and V planes
                                                byte[] y_buff = new byte[data.length * 2/3];
                                                // Plane sizes follow from the length w*h*3/2: luma
                                                // is two thirds of it and each chroma plane one
                                                // sixth. Example: a 4x2 frame of 12 bytes splits
                                                // into 8, 2 and 2.
                                                byte[] u_buff = new byte[data.length * 1/6];
                                                byte[] v_buff = new byte[data.length * 1/6];
                                                // Each byte is copied into the plane its offset
                                                // falls in, in the same Y, U, V order that
                                                // conver_argb_to_i420 wrote.
                                                for(int x=0; x< data.length; x++)
                                                {
                                                    if(x<y_buff.length)
                                                    {
                                                        y_buff[x] = data[x];
                                                    } else if(x < y_buff.length + u_buff.length) {
                                                        u_buff[x - y_buff.length] = data[x];
                                                    } else {
                                                        v_buff[x - y_buff.length - u_buff.length] = data[x];
                                                    }
                                                }

                                                // Frames are fed only once the renderer exists and
                                                // the surface has a measured size; a zero width
                                                // would make the distance formula divide by zero.
                                                if (renderManager != null && renderManager.getPavedRect() != null &&
                                                        gl_view.getHeight() != 0 && gl_view.getWidth() != 0) {
                                                    renderManager.getPavedRect().setCutPercent(0.001f);
                                                    renderManager.getPavedRect().setRadioPercent(0.44f);
                                                    renderManager.getPavedRect().setRangeAngle(180);
                                                    // Example: a 1080x540 surface gives 540 * 2.35 / 1 /
                                                    // 1224, about 1.037, then times 0.83, about 0.861.
                                                    float x_distance = (gl_view.getHeight() * 2.35f) / ((float) gl_view.getWidth() / 1080) / 1224;
                                                    x_distance *= 0.83f;

                                                    renderManager.getPavedRect().setDistance(x_distance);
                                                    // The buffers carry the bitmap's own size, not the
                                                    // surface size; requestRender then draws the frame
                                                    // once.
                                                    renderManager.addBuffer(resource.getWidth(), resource.getHeight(), y_buff, u_buff, v_buff);
                                                    gl_view.requestRender();
                                                }

                                                // The play icon appears once conversion succeeds,
                                                // even if the surface was not yet ready to take the
                                                // frame.
                                                mPlayIcon.setVisibility(View.VISIBLE);
                                                mPlayIcon.bringToFront();
                                            }
                                        }
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        }
                        else
                        {
                            // Other types: the GL container is removed from layout and Glide loads
                            // straight into mPreviewImg, keeping all variants on disk.
                            gl_view_container.setVisibility(View.GONE);
                            mPreviewImg.setVisibility(View.VISIBLE);
                            mPreviewImg.bringToFront();

                            requestManager.asBitmap()
                                    .timeout(10000)
                                    .load(item.getImageUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(true)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                            // The first bitmap for each URL is stored in the
                                            // application's bitmap cache; later loads of the same
                                            // URL keep the stored one.
                                            if (gData.getImgCache(item.getImageUrl()) == null) {
                                                gData.setImgCache(item.getImageUrl(), resource);
                                            }
                                            mPlayIcon.setVisibility(View.VISIBLE);
                                            mPlayIcon.bringToFront();
                                            mTextPublic.bringToFront();
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .signature(glideKey)
                                    .into(mPreviewImg);
                        }
                    } else {
                        // No picture: the image is cleared, the warning is shown with whatever
                        // text it held, and the play icon is hidden but keeps its space.
                        mPreviewImg.setImageDrawable(null);
                        mWarnLayout.setVisibility(View.VISIBLE);
                        mWarnMsg.setVisibility(View.VISIBLE);
                        mPlayIcon.setVisibility(View.INVISIBLE);
                    }
                    // Alive state is applied after the preview choice, so it overrides the warning
                    // visibility set above: 2 shows the disconnect text and hides the GL preview,
                    // 1 hides the warning, sets its text to the loading string and shows the GL
                    // container. Other values keep the earlier settings.
                    if (item.getAlive() == 2) {
                        mWarnLayout.setVisibility(View.VISIBLE);
                        mWarnMsg.setVisibility(View.VISIBLE);
                        mWarnMsg.setText(mContext.getResources().getString(R.string.PhoneMyspotcam_Item_Disconnect_Text));
                        gl_view_container.setVisibility(View.INVISIBLE);
                    } else if (item.getAlive() == 1) {
                        mWarnLayout.setVisibility(View.INVISIBLE);
                        mWarnMsg.setText(mContext.getResources().getString(R.string.Loading));
                        gl_view_container.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
