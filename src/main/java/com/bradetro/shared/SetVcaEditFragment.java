/*
 * Shows and edits the settings of one VCA rule, chosen by mPid, for the ids mUid and mCid.
 * Starting values come from the fragment arguments, and each onResume reloads them with
 * getVcaState and rebuilds the email rows as child EditAiEmailFragments. Most edits are sent at
 * once through setVcaCommunicate with a setting key and a value: toggling a checkbox, picking a
 * direction or sound, or releasing a dragged marker. The detailed rule is kept as the JSON string
 * mVcaData and sent whole under "vca_detail". For pid 9 and 10, markers over a snapshot store
 * points in mVcaData as percentages of the draw area, and updateDrawView turns them back into
 * pixels and draws a translucent shape; for pid 17 a saved-face list is built from
 * getVcaSavedFace. Replies to write requests pass through checkPwChange, which on a 401 status
 * clears the login and opens the login screen.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bradetro.R;
import com.bradetro.pad.SetScheduleActivity;
import com.bradetro.pad.SetVcaAiEditActivity;
import com.bradetro.pad.vca.VcaAddFaceActivity;
import com.bradetro.pad.vca.VcaSavedFaceActivity;
import com.bradetro.phone.LoginActivity;
import com.bradetro.phone.SetVcaEditActivity;
import com.bradetro.shared.adaptor.SelectSavedPhotoAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.VcaSettingItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OnButtonClickListener of every EditAiEmailFragment it adds, so a row's check or
 * delete click arrives in onCheckClick or onDeleteClick with that row's index into mMailArray. The
 * fields are filled from the arguments in onCreate, bound to views in initialWidget and
 * overwritten by refreshVcaData.
 */
public class SetVcaEditFragment extends Fragment implements EditAiEmailFragment.OnButtonClickListener {

    private final static String TAG = "SetVcaEditFragment";
    /**
     * Ids sent with nearly every request. mSN is used only when starting the AI edit and add-face
     * screens and in the email suspend request.
     */
    private String mUid;
    private String mCid;
    private String mSN;
    /**
     * Snapshot address loaded under the draw area for pid 9 and 10.
     */
    private String mImgUrl;
    /**
     * Rule id. It decides which sections initialWidget shows, which keys of mVcaData are read and
     * drawn, and which entry of the getVcaState reply refreshVcaData copies from.
     */
    private int mPid;
    private boolean mEventNotify;
    private boolean mSchEnalbe;
    /**
     * Schedule entries handed to the schedule screen under "vcamap"; replaced from getScheduleAll
     * on each refresh.
     */
    private ArrayList<VcaSettingItem.SimpleTimeData> mSchArray;
    /**
     * Size limits passed through to the AI edit screen and taken back from its result; nothing
     * else in this fragment reads them.
     */
    private int mMinWidth;
    private int mMaxWidth;
    private int mMinHeight;
    private int mMaxHeight;
    /**
     * Rule details as a JSON string. The keys read here are A to D for the pid 9 corners, E and F
     * for the pid 10 points (each an object whose x and y are percentages of the draw area) and
     * direction. Drag handlers and direction radios parse it, change one key and store the new
     * string, and the whole string is sent as "vca_detail". Refresh and the AI edit result replace
     * it.
     */
    private String mVcaData;
    /**
     * Email addresses, and at the same index the inform value given to each EditAiEmailFragment.
     * addEmailFragment reads both lists with one index, so the second must be at least as long as
     * the first.
     */
    private ArrayList<String> mMailArray;
    private ArrayList<String> mMailInformArray;
    /**
     * Starting checked state of the saved-face and stranger-face boxes, used only for pid 17.
     */
    private boolean mDetectSavedFace;
    private boolean mDetectStrangerFace;
    /**
     * Request code for the AI edit screen; onActivityResult does not check it.
     */
    private static final int EDIT_VCA_AIEDIT_ACTIVITY = 1;
    /**
     * Client for every server request in this fragment; its callbacks drive the UI updates.
     */
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Loading dialog built once by setProgressDialog and shown or hidden through
     * showProgressDialog around refreshVcaData and the refresh button request.
     */
    private AlertDialog mProgressDialog;

    private LinearLayout mLayoutScheduleEnter;
    private LinearLayout mLayoutScheduleAll;
    private TextView mTextScheduleEnable;
    private TextView mTextScheduleEnter;
    private CheckBox mBoxSchedule;
    private CheckBox mChxSch;
    private ImageView mBtnSchedule;
    private View mViewSchedule;
    private ImageButton mBtnAddEmail;
    private LinearLayout mLayoutEmailFragment;
    private LinearLayout mLayoutInfo;
    private CheckBox mChxEventNotify;
    /**
     * Set from the has_two_panes resource. It chooses the pad or phone layout and which variant of
     * each started activity and login screen is used.
     */
    private boolean mIsPad = false;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private LinearLayout mLayoutTrigger;
    private LinearLayout mBtnAiParameter;
    private LinearLayout mBtnAiNotificationSound;
    private RadioButton mRadioRight;
    private RadioButton mRadioLeft;
    private RadioButton mRadioBoth;
    private RelativeLayout mDrawView;
    private ImageView mImageView;
    private ImageView mImageCanvas;
    private ImageView mImageCorner1;
    private ImageView mImageCorner2;
    private ImageView mImageCorner3;
    private ImageView mImageCorner4;
    private ImageView mImageFence1;
    private ImageView mImageFence2;
    private ImageView mImageRedBall1;
    private ImageView mImageRedBall2;
    private ImageButton mBtnRefreshInfo;
    private Button mBtnRefresh;
    private ConstraintLayout mLayoutRefresh;
    private LinearLayout mLayoutSendAlertWhen;
    private TextView mTextAlterSending;
    private CheckBox mChxSavedFace;
    private CheckBox mChxStrangerFace;
    private LinearLayout mLayoutNewFace;
    private TextView mTextNewFace;
    private ImageView mImgNewFace;
    private LinearLayout mLayoutSavedFace;
    private LinearLayout mLayoutSavedFaceCheckbox;
    private TextView mTextSavedFace;
    private ImageView mImgSavedFace;
    private View mLineAiParameter;
    private View mLineDrawView;
    private View mLineTrigger;
    private View mLineRefresh;
    private View mLineSendAlertWhen;
    private View mLineNewFace;
    private View mLineSavedFace;
    /**
     * Gray used for the text of disabled controls.
     */
    private int mColorDisable = Color.rgb(192, 192, 192);
    private ScrollView mScrollView;
    /**
     * Saved notification sound choice, 0 to 3 as in the constants below. It is read when the sound
     * dialog opens and changed only by that dialog's OK button.
     */
    private int mPushsound;
    /**
     * Working choice inside the sound dialog. It is set from mPushsound on open, updated by the
     * radio group on each change, and sent on OK.
     */
    private int mNotificationSoundReductionState;
    /**
     * Sound choices. The number is what is sent under "push_sound", and each one matches one radio
     * button in the dialog.
     */
    private final int Notification_Sound_REDUCTION_STATUS_Default = 0;
    private final int Notification_Sound_REDUCTION_STATUS_System = 1;
    private final int Notification_Sound_REDUCTION_STATUS_Rising = 2;
    private final int Notification_Sound_REDUCTION_STATUS_Bouncy = 3;
    /**
     * Preview players. A new selection stops the current preview before starting another, and
     * releaseSoundPreview stops both.
     */
    private Ringtone systemSound;
    private MediaPlayer mediaPlayer;

    /**
     * Copies the arguments into fields. With no arguments, every field keeps its default of null,
     * 0 or false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object, used only on a 401 status to reset the list loading time and
        // clear the shown list.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mPid = bundle.getInt("pid");
            mEventNotify = bundle.getBoolean("eventnotify");
            mSchEnalbe = bundle.getBoolean("schenable");
            // Schedule entries arrive under the key "map".
            mSchArray = bundle.getParcelableArrayList("map");
            mMinWidth = bundle.getInt("minwidth");
            mMaxWidth = bundle.getInt("maxwidth");
            mMinHeight = bundle.getInt("minheight");
            mMaxHeight = bundle.getInt("maxheight");
            mVcaData = bundle.getString("vcadata");
            mMailArray = bundle.getStringArrayList("maillist");
            mMailInformArray = bundle.getStringArrayList("mailinformlist");
            mDetectSavedFace=bundle.getBoolean("savedface");
            mDetectStrangerFace=bundle.getBoolean("strangerface");
            mPushsound=bundle.getInt("push_sound");
        }
        // Read here so that onCreateView can choose the layout.
        mIsPad = getResources().getBoolean(R.bool.has_two_panes);
    }

    /**
     * Both layouts must contain every id looked up in initialWidget, which runs before the view is
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (mIsPad) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_set_vca_edit_pad_new, container, false);
        } else {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_set_vca_edit_new, container, false);
        }

        initialWidget(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs on the first show and on every return from a started screen (schedule, AI edit, faces).
     * Each time it reloads the server state, the email rows and, for pid 17, the face list.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVcaData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Removes a pending runDrawView so it cannot run against a destroyed view, and stops any
     * preview sound before the view goes.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(runDrawView);
        releaseSoundPreview();
        super.onDestroyView();
    }

    /**
     * Stops both previews. The MediaPlayer is released and set to null so the next selection
     * creates a new one; the Ringtone is only stopped and stays in systemSound.
     */
    private void releaseSoundPreview() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (systemSound != null && systemSound.isPlaying()) {
            systemSound.stop();
        }
    }
    /**
     * Number of saved faces currently in imgs, which getSavedFace and refreshVcaData fill.
     */
    private int getNumberOfPeople() {
        return imgs.size();
    }

    /**
     * Built with no looper argument, so it posts to the thread that created the fragment;
     * runDrawView is the only thing posted on it.
     */
    private final Handler handler = new Handler();
    // Waits until the draw area has been laid out before drawing
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            // The draw area reports a zero width until it has been laid out and shown. In that
            // case the runnable reposts itself after 1000 ms, removing any earlier post first so
            // at most one is pending. It stops once updateDrawView has run or onDestroyView
            // removes it.
            Rect Rect = new Rect();
            mDrawView.getGlobalVisibleRect(Rect);
            int imageWidth = Rect.width();

            if (imageWidth > 0) {
                updateDrawView();
            } else {
                handler.removeCallbacks(runDrawView);
                handler.postDelayed(runDrawView, 1000);
            }
        }
    };

    /**
     * Places the markers and draws the shape for pid 9 or 10 from mVcaData; other pids do nothing.
     * Each point is a percentage, turned into pixels as value * size / 100. For example, in a 640
     * by 360 area, x 25 and y 50 give (160, 180), and a 40 px marker is moved to (140, 160) so its
     * centre sits on the point. Each call makes a new bitmap the size of the area and sets it on
     * mImageCanvas. A JSON error leaves the markers and drawing as they were.
     */
    private void updateDrawView() {


        if(mPid==9 || mPid==10){

            if (mPid == 9) {
                try {
                    JSONObject jobj = new JSONObject(mVcaData);
                    JSONObject jobj_A = jobj.getJSONObject("A");
                    // getString returns numbers as text too, so points stored as ints by the drag
                    // handlers parse the same way as string values.
                    mCornerX1 = Float.valueOf(jobj_A.getString("x"));
                    mCornerY1 = Float.valueOf(jobj_A.getString("y"));
                    JSONObject jobj_B = jobj.getJSONObject("B");
                    mCornerX2 = Float.valueOf(jobj_B.getString("x"));
                    mCornerY2 = Float.valueOf(jobj_B.getString("y"));
                    JSONObject jobj_C = jobj.getJSONObject("C");
                    mCornerX3 = Float.valueOf(jobj_C.getString("x"));
                    mCornerY3 = Float.valueOf(jobj_C.getString("y"));
                    JSONObject jobj_D = jobj.getJSONObject("D");
                    mCornerX4 = Float.valueOf(jobj_D.getString("x"));
                    mCornerY4 = Float.valueOf(jobj_D.getString("y"));

                    // The area is measured again on every call, since the drag handlers call this
                    // directly as well as runDrawView.
                    Rect Rect = new Rect();
                    mDrawView.getGlobalVisibleRect(Rect);
                    int imageWidth = Rect.width();
                    int imageHeight = Rect.height();
                    // Every corner is offset by half of mImageCorner1's size, so all four are
                    // placed as if they had its dimensions.
                    float fcornerPosX = mCornerX1 * imageWidth / 100 - mImageCorner1.getWidth() / 2;
                    float fcornerPosY = mCornerY1 * imageHeight / 100 - mImageCorner1.getHeight() / 2;
                    // Zero-duration animations move the view at once; x and y are set by two
                    // separate calls.
                    mImageCorner1.animate().x(fcornerPosX).setDuration(0).start();
                    mImageCorner1.animate().y(fcornerPosY).setDuration(0).start();

                    fcornerPosX = mCornerX2 * imageWidth / 100 - mImageCorner1.getWidth() / 2;
                    fcornerPosY = mCornerY2 * imageHeight / 100 - mImageCorner1.getHeight() / 2;
                    mImageCorner2.animate().x(fcornerPosX).setDuration(0).start();
                    mImageCorner2.animate().y(fcornerPosY).setDuration(0).start();

                    fcornerPosX = mCornerX3 * imageWidth / 100 - mImageCorner1.getWidth() / 2;
                    fcornerPosY = mCornerY3 * imageHeight / 100 - mImageCorner1.getHeight() / 2;
                    mImageCorner3.animate().x(fcornerPosX).setDuration(0).start();
                    mImageCorner3.animate().y(fcornerPosY).setDuration(0).start();

                    fcornerPosX = mCornerX4 * imageWidth / 100 - mImageCorner1.getWidth() / 2;
                    fcornerPosY = mCornerY4 * imageHeight / 100 - mImageCorner1.getHeight() / 2;
                    mImageCorner4.animate().x(fcornerPosX).setDuration(0).start();
                    mImageCorner4.animate().y(fcornerPosY).setDuration(0).start();

                    // Corner pixels without the marker offset; these are the shape's vertices.
                    float fstartPointX = mCornerX1 * imageWidth / 100;
                    float fstartPointY = mCornerY1 * imageHeight / 100;
                    float fstopPointX = mCornerX2 * imageWidth / 100;
                    float fstopPointY = mCornerY2 * imageHeight / 100;
                    float fstartPointX2 = mCornerX3 * imageWidth / 100;
                    float fstartPointY2 = mCornerY3 * imageHeight / 100;
                    float fstopPointX2 = mCornerX4 * imageWidth / 100;
                    float fstopPointY2 = mCornerY4 * imageHeight / 100;
                    // 創建一個新的空白 Bitmap
                    Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                    // A light gray fill paint. setAlpha must follow setColor, because setColor
                    // also sets the alpha from the colour, and LTGRAY is opaque; 128 makes the
                    // fill about half transparent over the snapshot.
                    Paint paint = new Paint();
                    paint.setColor(Color.LTGRAY);
                    paint.setAlpha(128);
                    paint.setStyle(Paint.Style.FILL);
                    Path mPath = new Path();
                    // The path joins A, B, C and D in that order, and filling closes it back to A.
                    // If corners are dragged so that edges cross, the filled shape crosses itself.
                    mPath.reset();
                    mPath.moveTo(fstartPointX, fstartPointY);
                    mPath.lineTo(fstopPointX, fstopPointY);
                    mPath.lineTo(fstartPointX2, fstartPointY2);
                    mPath.lineTo(fstopPointX2, fstopPointY2);
                    // 在bitmap上繪製路徑
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawPath(mPath, paint);
                    // 將bitmap設置到ImageView
                    mImageCanvas.setImageBitmap(bitmap);

                } catch (JSONException e) {

                }
            } else if (mPid == 10) {
                // The same steps for the two points E and F, drawn as a thin band with two fence
                // markers beside its midpoint.
                try {
                    JSONObject jobj = new JSONObject(mVcaData);
                    JSONObject jobj_E = jobj.getJSONObject("E");
                    mFenceX1 = Float.valueOf(jobj_E.getString("x"));
                    mFenceY1 = Float.valueOf(jobj_E.getString("y"));
                    JSONObject jobj_F = jobj.getJSONObject("F");
                    mFenceX2 = Float.valueOf(jobj_F.getString("x"));
                    mFenceY2 = Float.valueOf(jobj_F.getString("y"));

                    Rect Rect = new Rect();
                    mDrawView.getGlobalVisibleRect(Rect);
                    int imageWidth = Rect.width();
                    int imageHeight = Rect.height();
                    // Each red ball is offset by half of its own size, so its centre lands on the
                    // point.
                    float fcornerPosX = mFenceX1 * imageWidth / 100 - mImageRedBall1.getWidth() / 2;
                    float fcornerPosY = mFenceY1 * imageHeight / 100 - mImageRedBall1.getHeight() / 2;
                    mImageRedBall1.animate().x(fcornerPosX).setDuration(0).start();
                    mImageRedBall1.animate().y(fcornerPosY).setDuration(0).start();

                    fcornerPosX = mFenceX2 * imageWidth / 100 - mImageRedBall2.getWidth() / 2;
                    fcornerPosY = mFenceY2 * imageHeight / 100 - mImageRedBall2.getHeight() / 2;
                    mImageRedBall2.animate().x(fcornerPosX).setDuration(0).start();
                    mImageRedBall2.animate().y(fcornerPosY).setDuration(0).start();

                    // Endpoints in pixels; the band and the fence markers are built from these.
                    float fstartPointX = mFenceX1 * imageWidth / 100;
                    float fstartPointY = mFenceY1 * imageHeight / 100;
                    float fstopPointX = mFenceX2 * imageWidth / 100;
                    float fstopPointY = mFenceY2 * imageHeight / 100;
                    // 創建一個新的空白 Bitmap
                    Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                    Paint paint = new Paint();
                    // Red at alpha 128; as above, the alpha is set after the colour.
                    paint.setColor(Color.RED);
                    paint.setAlpha(128);
                    paint.setStyle(Paint.Style.FILL);
                    Path mPath = new Path();
                    mPath.reset();
                    // Half-width of the band in pixels. Each endpoint is shifted 3 px both ways
                    // along one diagonal, and the four shifted points form a thin parallelogram.
                    int EXTENSION_LENGTH = 3;
                    DBLog.d(TAG, "moveX1:" + fstartPointX);
                    DBLog.d(TAG, "moveX2:" + fstopPointX);
                    // The branches choose the diagonal from the sign of the slope only, with y
                    // growing downward. With start (100, 50) and stop (300, 150), x and y both
                    // increase, so the first branch gives (103, 47), (303, 147), (297, 153), (97,
                    // 53). The second and third branches have the same formula, as do the first
                    // and fourth, so swapping the two endpoints draws the same band.
                    if (fstartPointX < fstopPointX) {
                        if (fstartPointY < fstopPointY) {
                            // 向左上和右下兩端延伸
                            mPath.moveTo(fstartPointX + EXTENSION_LENGTH, fstartPointY - EXTENSION_LENGTH);
                            mPath.lineTo(fstopPointX + EXTENSION_LENGTH, fstopPointY - EXTENSION_LENGTH);
                            mPath.lineTo(fstopPointX - EXTENSION_LENGTH, fstopPointY + EXTENSION_LENGTH);
                            mPath.lineTo(fstartPointX - EXTENSION_LENGTH, fstartPointY + EXTENSION_LENGTH);
                        } else {
                            // 向左下和右上兩端延伸
                            mPath.moveTo(fstopPointX - EXTENSION_LENGTH, fstopPointY - EXTENSION_LENGTH);
                            mPath.lineTo(fstartPointX - EXTENSION_LENGTH, fstartPointY - EXTENSION_LENGTH);
                            mPath.lineTo(fstartPointX + EXTENSION_LENGTH, fstartPointY + EXTENSION_LENGTH);
                            mPath.lineTo(fstopPointX + EXTENSION_LENGTH, fstopPointY + EXTENSION_LENGTH);
                        }
                    } else {
                        if (fstartPointY < fstopPointY) {
                            // 向左下和右上兩端延伸
                            mPath.moveTo(fstopPointX - EXTENSION_LENGTH, fstopPointY - EXTENSION_LENGTH);
                            mPath.lineTo(fstartPointX - EXTENSION_LENGTH, fstartPointY - EXTENSION_LENGTH);
                            mPath.lineTo(fstartPointX + EXTENSION_LENGTH, fstartPointY + EXTENSION_LENGTH);
                            mPath.lineTo(fstopPointX + EXTENSION_LENGTH, fstopPointY + EXTENSION_LENGTH);
                        } else {
                            // 向左上和右下兩端延伸
                            mPath.moveTo(fstartPointX + EXTENSION_LENGTH, fstartPointY - EXTENSION_LENGTH);
                            mPath.lineTo(fstopPointX + EXTENSION_LENGTH, fstopPointY - EXTENSION_LENGTH);
                            mPath.lineTo(fstopPointX - EXTENSION_LENGTH, fstopPointY + EXTENSION_LENGTH);
                            mPath.lineTo(fstartPointX - EXTENSION_LENGTH, fstartPointY + EXTENSION_LENGTH);
                        }
                    }
                    // 在bitmap上繪製路徑
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawPath(mPath, paint);
                    // 將bitmap設置到ImageView
                    mImageCanvas.setImageBitmap(bitmap);
                    // Places the fence markers, using mImageFence1's height as the base distance
                    // (see updateFence).
                    updateFence(fstartPointX, fstartPointY, fstopPointX, fstopPointY, mImageFence1.getHeight());

                } catch (JSONException e) {

                }

            }
        }


    }
    /**
     * Corner points A to D last read from mVcaData, in percent; updateDrawView rewrites them on
     * each call.
     */
    private float mCornerX1;
    private float mCornerY1;
    private float mCornerX2;
    private float mCornerY2;
    private float mCornerX3;
    private float mCornerY3;
    private float mCornerX4;
    private float mCornerY4;
    /**
     * Points E and F last read from mVcaData, in percent.
     */
    private float mFenceX1;
    private float mFenceY1;
    private float mFenceX2;
    private float mFenceY2;
    /**
     * Puts the two fence markers on the perpendicular bisector of the segment from (x1, y1) to
     * (x2, y2), each 2 * length from the midpoint, one on either side. A vertical segment puts
     * them left and right of the midpoint, and a horizontal one puts them above and below.
     * Otherwise the bisector line is intersected with a circle of that radius around the midpoint.
     * For example, (0, 0) to (100, 100) with length 20 gives radius 40, midpoint (50, 50),
     * bisector y = -x + 100, and markers near (78.3, 21.7) and (21.7, 78.3).
     */
    private void updateFence(float x1, float y1, float x2, float y2, float length) {
        // 欄杆與中點的距離
        Float fenceLen = length * 2;

        // 確定線段的斜率
        Float k = (y1 - y2) * 1.0f / (x1 - x2);

        // 確定中點
        Float mID_x = (x1 + x2) / 2.0f;
        // Midpoint of the segment, which is the centre of the circle the markers sit on.
        Float mID_y = (y1 + y2) / 2.0f;
        double target_x1, target_y1;
        double target_x2, target_y2;
        // Exact float comparisons pick the special cases. k, computed above, is a float division,
        // so when x1 equals x2 it yields infinity or NaN instead of throwing; only the last branch
        // uses it.
        if (x1 - x2 == 0) {
            // 線段是一條垂直線
            target_x1 = mID_x + fenceLen ;
            target_y1 = mID_y;
            target_x2 = mID_x - fenceLen ;
            target_y2 = mID_y;
        } else if (y1 - y2 == 0) {
            // 線段是一條水平線
            target_x1 = mID_x;
            target_y1 = mID_y + fenceLen ;
            target_x2 = mID_x;
            target_y2 = mID_y - fenceLen;
        } else {

            // 中垂線上距中點 fenceLen 的兩點
            Float k2 = -(1 / k);
            // ka2, kb2 and kc2 are a, b and c of (1 + k2²)x² + 2(k2(b2 - my) - mx)x + mx² + (b2 -
            // my)² - r² = 0. This comes from putting y = k2 x + b2 into the circle around the
            // midpoint (mx, my) with radius r = fenceLen. The two roots are the two marker x
            // values. The discriminant is positive for a nonzero radius, because the line passes
            // through the circle's centre.
            Double ka2 = 1 + Math.pow(k2, 2);
            Float b2 = mID_y - k2 * mID_x;
            Float kb2 = (k2 * (b2 - mID_y) - mID_x) * 2;
            Double kc2 = Math.pow((b2 - mID_y), 2) + Math.pow(mID_x, 2) - Math.pow((1 * fenceLen), 2);
            target_x1 = (-kb2 + Math.sqrt(Math.pow(kb2, 2) - 4 * ka2 * kc2)) / 2 / ka2;
            target_y1 = k2 * target_x1 + b2;
            target_x2 = (-kb2 - Math.sqrt(Math.pow(kb2, 2) - 4 * ka2 * kc2)) / 2 / ka2;
            target_y2 = k2 * target_x2 + b2;
        }
        // Centres the markers on the targets; both are offset by mImageFence1's size.
        mImageFence1.animate().x((float)target_x1 - mImageFence1.getWidth() / 2).setDuration(0).start();
        mImageFence1.animate().y((float)target_y1 - mImageFence1.getHeight() / 2).setDuration(0).start();
        mImageFence2.animate().x((float)target_x2 - mImageFence1.getWidth() / 2).setDuration(0).start();
        mImageFence2.animate().y((float)target_y2 - mImageFence1.getHeight() / 2).setDuration(0).start();
    }
    /**
     * Looks up and wires every widget of the inflated view and shows or hides sections by mPid.
     * Pid 9 and 10 get the draw area, pid 10 also gets the trigger direction, pid 15 the refresh
     * row and pid 17 the face section. Pid 15, 17 and 23 lose the AI parameter entry. It runs once
     * per view from onCreateView. The listeners write fields and send requests, and server values
     * reach the fields later through refreshVcaData.
     */
    private void initialWidget(View view) {
        // Built first, so that refreshVcaData, started from onResume, can show it.
        setProgressDialog();

        mScrollView=view.findViewById(R.id.scroll_view);
        mChxEventNotify = (CheckBox) view.findViewById(R.id.checkbox_event_notification);
        mChxEventNotify.setChecked(mEventNotify);
        // Sends "vca_email" as 1 or 0 for the new state. mEventNotify is set before the request
        // and keeps the new value even if the request fails. For pid 17, the face and schedule
        // controls are enabled or grayed to follow the box.
        mChxEventNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // call api
                mEventNotify = mChxEventNotify.isChecked();
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_email", mEventNotify? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        checkPwChange();

                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
                if (mPid==17){
                    if (mChxEventNotify.isChecked()){
                        ChxEventNotifyisChecked();
                    }else {
                        ChxEventNotifyisUnChecked();
                    }
                }

            }
        });
        mLineDrawView = view.findViewById(R.id.draw_view_line);
        mDrawView = (RelativeLayout) view.findViewById(R.id.draw_view);
        // Sets the draw area's height to 9/16 of its width once, after the first layout, then
        // removes itself so the new layout params don't trigger it again. The math is integer and
        // truncates: a width of 1080 gives 1080 * 9 / 16 = 607.
        mDrawView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams layoutParams = mDrawView.getLayoutParams();
                        // 高度依寬度設為 16:9
                        layoutParams.height = mDrawView.getWidth() * 9 / 16;
                        // The width is set to the measured width it already has, so only the
                        // height changes.
                        layoutParams.width = mDrawView.getWidth();
                        mDrawView.setLayoutParams(layoutParams);

                        mDrawView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        // The draw area and its divider show only for pid 9 and 10.
        if(mPid==9 || mPid==10) {
            mDrawView.setVisibility(View.VISIBLE);
            mLineDrawView.setVisibility(View.VISIBLE);
        }else {
            mDrawView.setVisibility(View.GONE);
            mLineDrawView.setVisibility(View.GONE);
        }

        mImageView = (ImageView) view.findViewById(R.id.image_view);
        if(mPid==9 || mPid==10) {
            // Memory and disk caching are both turned off, so the snapshot is fetched from mImgUrl
            // each time instead of showing an older cached frame.
            Glide.with(getContext())
                    .applyDefaultRequestOptions(
                            RequestOptions.skipMemoryCacheOf(true)
                    )
                    .applyDefaultRequestOptions(
                            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                    )
                    .load(mImgUrl)
                    .into(mImageView);
            // The first drawing waits for runDrawView, which retries until the draw area has a
            // size.
            handler.removeCallbacks(runDrawView);
            handler.postDelayed(runDrawView, 1000);

        }
        mImageCanvas = (ImageView) view.findViewById(R.id.image_canvas);

        mImageFence1 = (ImageView) view.findViewById(R.id.img_fence1);
        mImageFence2 = (ImageView) view.findViewById(R.id.img_fence2);
        mImageRedBall1 = (ImageView) view.findViewById(R.id.img_redball1);
        // Drag handler for point E. ACTION_DOWN stops the parent, such as the scroll view, from
        // taking the gesture, and keeps the gap between the marker's position and the finger in dX
        // and dY. Each ACTION_MOVE turns the finger position into the marker centre and, if it
        // lies inside the area, stores it in E as whole percentages and redraws. ACTION_UP or
        // ACTION_CANCEL gives the gesture back to the parent and sends the whole mVcaData once as
        // "vca_detail".
        mImageRedBall1.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect mainItem = new Rect();
                        Rect Rect = new Rect();
                        view.getGlobalVisibleRect(mainItem);
                        mDrawView.getGlobalVisibleRect(Rect);
                        int imageWidth = org_width;
                        int imageHeight = org_height;

                        // Finger position plus the grab offset gives the new marker x. Adding half
                        // the width gives its centre in the draw area's coordinates, which is the
                        // value that is checked and stored.
                        float fcornerPosX = event.getRawX() + dX + imageWidth / 2;
                        float fcornerPosY = event.getRawY() + dY + imageHeight / 2;

                        // Only a centre inside the area, edges included, is stored; outside the
                        // area, E keeps its last value.
                        if (fcornerPosX >= 0 && fcornerPosY >= 0 && fcornerPosX <= Rect.width() && fcornerPosY <= Rect.height()) {
                            view.animate()
                                    .x(fcornerPosX)
                                    .setDuration(0)
                                    .start();

                            view.animate()
                                    .y(fcornerPosY)
                                    .setDuration(0)
                                    .start();
                            try {
                                JSONObject jobj = new JSONObject(mVcaData);
                                JSONObject jobj_E = jobj.getJSONObject("E");
                                // Pixels to whole percent, truncated: a centre of 320 in a 640 px
                                // area gives 50, and 479 gives 74.
                                int finalfcornerPosX = (int) (fcornerPosX * 100 / Rect.width());
                                int finalfcornerPosY = (int) (fcornerPosY * 100 / Rect.height());
                                jobj_E.put("x", finalfcornerPosX);
                                jobj_E.put("y", finalfcornerPosY);
                                mVcaData = jobj.toString();
                            } catch (JSONException e) {

                            }

                        }

                        // Redraws from mVcaData on every move, which also puts each marker at its
                        // stored point.
                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        // One request per gesture, carrying all the points, instead of one per
                        // move.
                        mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail", mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                checkPwChange();
                            }

                            @Override
                            public void onFail() {
                                checkPwChange();
                            }
                        });

                        break;
                    // Other actions are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });
        mImageRedBall2 = (ImageView) view.findViewById(R.id.img_redball2);
        // Drag handler for point F. It works like the one for E, except for what it does when the
        // finger leaves the area.
        mImageRedBall2.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect mainItem = new Rect();
                        Rect Rect = new Rect();
                        view.getGlobalVisibleRect(mainItem);
                        mDrawView.getGlobalVisibleRect(Rect);
                        int imageWidth = org_width;
                        int imageHeight = org_height;

                        float fcornerPosX = event.getRawX() + dX + imageWidth / 2;
                        float fcornerPosY = event.getRawY() + dY + imageHeight / 2;

                        // Inside the area, the centre is stored in F. Outside, F keeps its last
                        // value and the marker is moved against the area's right and bottom edge
                        // before updateDrawView redraws from the stored points.
                        if (fcornerPosX >= 0 && fcornerPosY >= 0 && fcornerPosX <= Rect.width() && fcornerPosY <= Rect.height()) {
                            try {
                                JSONObject jobj = new JSONObject(mVcaData);
                                JSONObject jobj_F = jobj.getJSONObject("F");
                                int finalfcornerPosX = (int) (fcornerPosX * 100 / Rect.width());
                                int finalfcornerPosY = (int) (fcornerPosY * 100 / Rect.height());
                                jobj_F.put("x", finalfcornerPosX);
                                jobj_F.put("y", finalfcornerPosY);
                                mVcaData = jobj.toString();
                            } catch (JSONException e) {

                            }
                        } else {
                            view.animate()
                                    .x(mDrawView.getLeft() + Rect.width() - org_width)
                                    .setDuration(0)
                                    .start();

                            view.animate()
                                    .y(mDrawView.getTop() + Rect.height() - org_height)
                                    .setDuration(0)
                                    .start();

                        }

                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail", mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                checkPwChange();
                            }

                            @Override
                            public void onFail() {
                                checkPwChange();
                            }
                        });
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // The fence markers, both red balls and the overlay are shown here only for pid 10; pid 9
        // turns the overlay on further down, with its corners.
        if (mPid == 10) {
            mImageFence1.setVisibility(View.VISIBLE);
            mImageFence2.setVisibility(View.VISIBLE);
            mImageRedBall1.setVisibility(View.VISIBLE);
            mImageRedBall2.setVisibility(View.VISIBLE);
            mImageCanvas.setVisibility(View.VISIBLE);
        } else {
            mImageFence1.setVisibility(View.GONE);
            mImageFence2.setVisibility(View.GONE);
            mImageRedBall1.setVisibility(View.GONE);
            mImageRedBall2.setVisibility(View.GONE);

        }

        mImageCorner1 = (ImageView) view.findViewById(R.id.img_corner1);
        // Drag handler for corner A. It follows the same steps as the one for F, storing into A.
        mImageCorner1.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect mainItem = new Rect();
                        Rect Rect = new Rect();

                        int imageWidth=org_width;
                        int imageHeight=org_height;

                        view.getGlobalVisibleRect(mainItem);
                        mDrawView.getGlobalVisibleRect(Rect);

                        float fcornerPosX = event.getRawX() + dX + imageWidth / 2;
                        float fcornerPosY = event.getRawY() + dY + imageHeight / 2;

                        if (fcornerPosX >= 0 && fcornerPosY >= 0 && fcornerPosX <= Rect.width() && fcornerPosY <= Rect.height()) {
                            try {
                                JSONObject jobj = new JSONObject(mVcaData);
                                JSONObject jobj_A = jobj.getJSONObject("A");
                                int finalfcornerPosX = (int) (fcornerPosX * 100 / Rect.width());
                                int finalfcornerPosY = (int) (fcornerPosY * 100 / Rect.height());
                                jobj_A.put("x", finalfcornerPosX);
                                jobj_A.put("y", finalfcornerPosY);
                                mVcaData = jobj.toString();
                            } catch (JSONException e) {

                            }
                        } else {
                            view.animate()
                                    .x(mDrawView.getLeft() + Rect.width() - org_width)
                                    .setDuration(0)
                                    .start();

                            view.animate()
                                    .y(mDrawView.getTop() + Rect.height() - org_height)
                                    .setDuration(0)
                                    .start();
                        }

                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail", mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                checkPwChange();
                            }

                            @Override
                            public void onFail() {
                                checkPwChange();
                            }
                        });
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mImageCorner2 = (ImageView) view.findViewById(R.id.img_corner2);
        // Drag handler for corner B, with the same steps as for A.
        mImageCorner2.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect mainItem = new Rect();
                        Rect Rect = new Rect();
                        int imageWidth=org_width;
                        int imageHeight=org_height;
                        view.getGlobalVisibleRect(mainItem);
                        mDrawView.getGlobalVisibleRect(Rect);

                        float fcornerPosX = event.getRawX() + dX + imageWidth / 2;
                        float fcornerPosY = event.getRawY() + dY + imageHeight / 2;

                        if (fcornerPosX >= 0 && fcornerPosY >= 0 && fcornerPosX <= Rect.width() && fcornerPosY <= Rect.height()) {
                            try {
                                JSONObject jobj = new JSONObject(mVcaData);
                                JSONObject jobj_B = jobj.getJSONObject("B");
                                int finalfcornerPosX = (int) (fcornerPosX * 100 / Rect.width());
                                int finalfcornerPosY = (int) (fcornerPosY * 100 / Rect.height());
                                jobj_B.put("x", finalfcornerPosX);
                                jobj_B.put("y", finalfcornerPosY);
                                mVcaData = jobj.toString();
                            } catch (JSONException e) {

                            }
                        } else {
                            view.animate()
                                    .x(mDrawView.getLeft() + Rect.width() - org_width)
                                    .setDuration(0)
                                    .start();

                            view.animate()
                                    .y(mDrawView.getTop() + Rect.height() - org_height)
                                    .setDuration(0)
                                    .start();
                        }

                        updateDrawView();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail", mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                checkPwChange();
                            }

                            @Override
                            public void onFail() {
                                checkPwChange();
                            }
                        });
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mImageCorner3 = (ImageView) view.findViewById(R.id.img_corner3);
        // Drag handler for corner C, with the same steps as for A.
        mImageCorner3.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect mainItem = new Rect();
                        Rect Rect = new Rect();
                        int imageWidth=org_width;
                        int imageHeight=org_height;
                        view.getGlobalVisibleRect(mainItem);
                        mDrawView.getGlobalVisibleRect(Rect);

                        float fcornerPosX = event.getRawX() + dX + imageWidth / 2;
                        float fcornerPosY = event.getRawY() + dY + imageHeight / 2;

                        if (fcornerPosX >= 0 && fcornerPosY >= 0 && fcornerPosX <= Rect.width() && fcornerPosY <= Rect.height()) {
                            try {
                                JSONObject jobj = new JSONObject(mVcaData);
                                JSONObject jobj_C = jobj.getJSONObject("C");
                                int finalfcornerPosX = (int) (fcornerPosX * 100 / Rect.width());
                                int finalfcornerPosY = (int) (fcornerPosY * 100 / Rect.height());
                                jobj_C.put("x", finalfcornerPosX);
                                jobj_C.put("y", finalfcornerPosY);
                                mVcaData = jobj.toString();
                            } catch (JSONException e) {

                            }
                        } else {
                            view.animate()
                                    .x(mDrawView.getLeft() + Rect.width() - org_width)
                                    .setDuration(0)
                                    .start();

                            view.animate()
                                    .y(mDrawView.getTop() + Rect.height() - org_height)
                                    .setDuration(0)
                                    .start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail",mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                checkPwChange();
                            }

                            @Override
                            public void onFail() {
                                checkPwChange();
                            }
                        });
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mImageCorner4 = (ImageView) view.findViewById(R.id.img_corner4);
        // Drag handler for corner D, with the same steps as for A.
        mImageCorner4.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY, org_x, org_y;
            int org_width, org_height;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        org_width = view.getWidth();
                        org_height = view.getHeight();
                        org_x = view.getX();
                        org_y = view.getY();
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect mainItem = new Rect();
                        Rect Rect = new Rect();
                        int imageWidth=org_width;
                        int imageHeight=org_height;
                        view.getGlobalVisibleRect(mainItem);
                        mDrawView.getGlobalVisibleRect(Rect);

                        float fcornerPosX = event.getRawX() + dX + imageWidth / 2;
                        float fcornerPosY = event.getRawY() + dY + imageHeight / 2;

                        if (fcornerPosX >= 0 && fcornerPosY >= 0 && fcornerPosX <= Rect.width() && fcornerPosY <= Rect.height()) {
                            try {
                                JSONObject jobj = new JSONObject(mVcaData);
                                JSONObject jobj_D = jobj.getJSONObject("D");
                                int finalfcornerPosX = (int) (fcornerPosX * 100 / Rect.width());
                                int finalfcornerPosY = (int) (fcornerPosY * 100 / Rect.height());
                                jobj_D.put("x", finalfcornerPosX);
                                jobj_D.put("y", finalfcornerPosY);
                                mVcaData = jobj.toString();
                            } catch (JSONException e) {

                            }
                        } else {
                            view.animate()
                                    .x(mDrawView.getLeft() + Rect.width() - org_width)
                                    .setDuration(0)
                                    .start();

                            view.animate()
                                    .y(mDrawView.getTop() + Rect.height() - org_height)
                                    .setDuration(0)
                                    .start();
                        }
                        updateDrawView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail", mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                checkPwChange();
                            }

                            @Override
                            public void onFail() {
                                checkPwChange();
                            }
                        });
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // The corners and the overlay are shown only for pid 9.
        if (mPid == 9) {
            mImageCorner1.setVisibility(View.VISIBLE);
            mImageCorner2.setVisibility(View.VISIBLE);
            mImageCorner3.setVisibility(View.VISIBLE);
            mImageCorner4.setVisibility(View.VISIBLE);
            mImageCanvas.setVisibility(View.VISIBLE);
        } else {
            mImageCorner1.setVisibility(View.GONE);
            mImageCorner2.setVisibility(View.GONE);
            mImageCorner3.setVisibility(View.GONE);
            mImageCorner4.setVisibility(View.GONE);
        }


        mLineAiParameter = view.findViewById(R.id.ai_para_line);
        mBtnAiParameter = (LinearLayout) view.findViewById(R.id.enter_ai_parameter);
        // The AI parameter entry is hidden for pid 15, 17 and 23 and shown for every other pid.
        if (mPid == 15 || mPid == 17 || mPid == 23) {
            mBtnAiParameter.setVisibility(View.GONE);
            mLineAiParameter.setVisibility(View.GONE);
        } else {
            mBtnAiParameter.setVisibility(View.VISIBLE);
            mLineAiParameter.setVisibility(View.VISIBLE);
        }
        // Opens the pad or phone AI edit screen for a result with the current limits and mVcaData;
        // onActivityResult copies its returned values back.
        mBtnAiParameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaAiEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaAiEditActivity.class);

                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("pid", mPid);
                intent.putExtra("minwidth", mMinWidth);
                intent.putExtra("maxwidth", mMaxWidth);
                intent.putExtra("minheight", mMinHeight);
                intent.putExtra("maxheight", mMaxHeight);
                intent.putExtra("vcadata", mVcaData);

                startActivityForResult(intent, EDIT_VCA_AIEDIT_ACTIVITY);
            }
        });
        mBtnAiNotificationSound = (LinearLayout) view.findViewById(R.id.enter_ai_notification_sound);
        Log.d(TAG,"mNotificationSoundReductionState"+mNotificationSoundReductionState);
        // Opens a bottom sheet for picking the notification sound. Choosing a radio plays a
        // preview of that sound; OK sends the choice and stores it in mPushsound. However the
        // sheet closes, the dismiss listener releases the preview.
        mBtnAiNotificationSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection starts from mPushsound each time the dialog opens, so a choice
                // left in a cancelled dialog is dropped. Pressing OK stores the choice in mPushsound.
                mNotificationSoundReductionState=mPushsound;
                androidx.appcompat.app.AlertDialog.Builder builder;
                View internal_view;
                final androidx.appcompat.app.AlertDialog ai_detail_dialog;
                // The dialog uses the BottomDialog style, and its window is made full width and
                // aligned to the bottom further down.
                builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
                internal_view = getLayoutInflater().inflate(R.layout.bottom_dialog_set_push_notification_sound_mode, null);
                ai_detail_dialog = builder.create();
                ai_detail_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ai_detail_dialog.setView(internal_view, 0, 0, 0, 0);
                // Taps outside the sheet do not close it.
                ai_detail_dialog.setCanceledOnTouchOutside(false);
                // Runs however the dialog closes, so no preview keeps playing afterwards.
                ai_detail_dialog.setOnDismissListener(d -> releaseSoundPreview());
                ai_detail_dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = ai_detail_dialog.getWindow();
                lp.copyFrom(window.getAttributes());

                //寛度全屏
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                //高度設置為內容的寛度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                //對齊底部
                lp.gravity = Gravity.BOTTOM;
                //對Window的屬性賦值
                window.setAttributes(lp);

                ImageView imgBack = (ImageView) internal_view.findViewById(R.id.imgCloseDialog);
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ai_detail_dialog.dismiss();
                    }
                });
                Button mBtnOk = (Button) internal_view.findViewById(R.id.btn_ok);
                Button mBtnCancel = (Button) internal_view.findViewById(R.id.btn_cancel);
                RadioButton mSoundDefault = (RadioButton) internal_view.findViewById(R.id.push_notification_sound_selection_default);
                RadioButton mSoundSystem = (RadioButton) internal_view.findViewById(R.id.push_notification_sound_selection_system);
                RadioButton mSoundRising = (RadioButton) internal_view.findViewById(R.id.push_notification_sound_selection_rising);
                RadioButton mSoundBouncy = (RadioButton) internal_view.findViewById(R.id.push_notification_sound_selection_bouncy);

                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ai_detail_dialog.dismiss();
                    }
                });
                // Checks the radio for the stored choice. This runs before the change listener is
                // set, so opening the dialog plays no preview. A value outside 0 to 3 leaves every
                // radio unchecked.
                switch (mNotificationSoundReductionState) {
                    case Notification_Sound_REDUCTION_STATUS_Default:
                        mSoundDefault.setChecked(true);
                        break;
                    case Notification_Sound_REDUCTION_STATUS_System:
                        mSoundSystem.setChecked(true);
                        break;
                    case Notification_Sound_REDUCTION_STATUS_Rising:
                        mSoundRising.setChecked(true);
                        break;
                    case Notification_Sound_REDUCTION_STATUS_Bouncy:
                        mSoundBouncy.setChecked(true);
                        break;
                }
                mBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // jObj is built only for the log. The request itself sends the choice as a
                        // plain number string under "push_sound".
                        JSONObject jObj = new JSONObject();
                        try {
                            jObj.put("push_sound", mNotificationSoundReductionState);
                            DBLog.d(TAG, "Sending only push_sound: " + jObj.toString());
                            DBLog.d(TAG, "mVcaData:" + mVcaData);
                            mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "push_sound", String.valueOf(mNotificationSoundReductionState), new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    checkPwChange();
                                }

                                @Override
                                public void onFail() {
                                    checkPwChange();
                                }
                            });

                        } catch (JSONException e) {
                        }
                        // Stored locally whether or not the request succeeds.
                        mPushsound = mNotificationSoundReductionState;
                        ai_detail_dialog.dismiss();
                    }
                });
                RadioGroup mRadioGroup = (RadioGroup) internal_view.findViewById(R.id.push_notification_sound_selection_group);
                // Each change first stops and frees the previous preview, then records the choice
                // and starts its sound. The three bundled sounds get a new MediaPlayer each time;
                // MediaPlayer.create returns null when it cannot prepare the resource, hence the
                // checks. The system choice plays the device's default notification sound through
                // RingtoneManager.
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();  // 停止播放
                            }
                            mediaPlayer.release();  // 釋放 MediaPlayer 資源
                            mediaPlayer = null;
                        }
                        if (systemSound != null && systemSound.isPlaying()) {
                            systemSound.stop();
                        }
                        switch (checkedId) {
                            case R.id.push_notification_sound_selection_default:
                                mNotificationSoundReductionState = Notification_Sound_REDUCTION_STATUS_Default;
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.new_notification);
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();  // 开始播放
                                }
                                break;

                            case R.id.push_notification_sound_selection_system:
                                mNotificationSoundReductionState = Notification_Sound_REDUCTION_STATUS_System;
                                // Looks up the default notification sound. getRingtone may return
                                // null, in which case nothing plays.
                                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                systemSound = RingtoneManager.getRingtone(getActivity(), notification);
                                if (systemSound != null) {
                                    systemSound.play();
                                }
                                break;

                            case R.id.push_notification_sound_selection_rising:
                                mNotificationSoundReductionState = Notification_Sound_REDUCTION_STATUS_Rising;
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.rising);
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                }
                                break;
                            case R.id.push_notification_sound_selection_bouncy:
                                mNotificationSoundReductionState = Notification_Sound_REDUCTION_STATUS_Bouncy;
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.bouncy);
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                }
                                break;
                        }
                    }
                });
                ai_detail_dialog.show();
            }
        });
        mLineTrigger = view.findViewById(R.id.trigger_line);
        mLayoutTrigger = (LinearLayout) view.findViewById(R.id.layout_trigger_direction);
        // The trigger direction radios show only for pid 10.
        if (mPid == 10) {
            mLayoutTrigger.setVisibility(View.VISIBLE);
            mLineTrigger.setVisibility(View.VISIBLE);
        } else {
            mLayoutTrigger.setVisibility(View.GONE);
            mLineTrigger.setVisibility(View.GONE);
        }

        mRadioRight = (RadioButton) view.findViewById(R.id.radio_zone_right);
        // Writes direction 0 into mVcaData, checks this radio and clears the other two by hand,
        // then sends the whole mVcaData as "vca_detail". If mVcaData cannot be parsed, nothing
        // changes and nothing is sent.
        mRadioRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject jobj = new JSONObject(mVcaData);
                    jobj.put("direction", 0);
                    mVcaData = jobj.toString();
                    DBLog.d(TAG, "mVcaData:" + mVcaData);

                    mRadioRight.setChecked(true);
                    mRadioLeft.setChecked(false);
                    mRadioBoth.setChecked(false);

                    mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail", mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });

                } catch (JSONException e) {
                }

            }
        });
        mRadioLeft = (RadioButton) view.findViewById(R.id.radio_zone_left);
        // Same as the right radio, with direction 1.
        mRadioLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject jobj = new JSONObject(mVcaData);
                    jobj.put("direction", 1);
                    mVcaData = jobj.toString();
                    DBLog.d(TAG, "mVcaData:" + mVcaData);

                    mRadioRight.setChecked(false);
                    mRadioLeft.setChecked(true);
                    mRadioBoth.setChecked(false);

                    mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail", mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });
                } catch (JSONException e) {
                }


            }
        });
        mRadioBoth = (RadioButton) view.findViewById(R.id.radio_zone_both);
        // Same as the right radio, with direction 2.
        mRadioBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject jobj = new JSONObject(mVcaData);
                    jobj.put("direction", 2);
                    mVcaData = jobj.toString();
                    DBLog.d(TAG, "mVcaData:" + mVcaData);

                    mRadioRight.setChecked(false);
                    mRadioLeft.setChecked(false);
                    mRadioBoth.setChecked(true);

                    mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_detail", mVcaData, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });
                } catch (JSONException e) {
                }


            }
        });
        // Shows the stored direction: 0 checks right, 1 checks left and any other number checks
        // both. A missing key or unparseable mVcaData falls back to right.
        try {
            DBLog.d(TAG, "mVcaData:" + mVcaData);
            JSONObject jobj = new JSONObject(mVcaData);
            int direction = jobj.getInt("direction");
            DBLog.d(TAG, "direction:" + direction);
            if (direction == 0) {
                mRadioRight.setChecked(true);
                mRadioLeft.setChecked(false);
                mRadioBoth.setChecked(false);
            } else if (direction == 1) {
                mRadioRight.setChecked(false);
                mRadioLeft.setChecked(true);
                mRadioBoth.setChecked(false);
            } else {
                mRadioRight.setChecked(false);
                mRadioLeft.setChecked(false);
                mRadioBoth.setChecked(true);
            }
        } catch (JSONException e) {
            mRadioRight.setChecked(true);
            mRadioLeft.setChecked(false);
            mRadioBoth.setChecked(false);
        }



        // Schedule enable box; toggling it sends "vca_schedule" as 1 or 0.
        mChxSch = (CheckBox) view.findViewById(R.id.checkbox_event_schedule);
        mChxSch.setChecked(mSchEnalbe);
        mChxSch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // call api
                mSchEnalbe = mChxSch.isChecked();
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_schedule", mSchEnalbe ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });


            }
        });

        mTextScheduleEnable = (TextView) view.findViewById(R.id.motion_mask_text_enable);
        mTextScheduleEnter = (TextView) view.findViewById(R.id.text_motion_mask);
        mLayoutScheduleEnter = (LinearLayout) view.findViewById(R.id.enter_motion_mask);
        mLayoutScheduleAll = (LinearLayout) view.findViewById(R.id.layout_all_schedule);
        mViewSchedule = view.findViewById(R.id.view_up_schedule);
        mBtnSchedule = (ImageView) view.findViewById(R.id.btn_event_schedule);
        // Opens the pad or phone schedule screen in VCA mode, with mSchArray under "vcamap", a
        // null alert map and the box state. It is not started for a result; when the user returns,
        // onResume reloads the schedule through refreshVcaData.
        mBtnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it;
                if (mIsPad)
                    it = new Intent(getActivity(), SetScheduleActivity.class);
                else
                    it = new Intent(getActivity(), com.bradetro.phone.SetScheduleActivity.class);

                it.putExtra("alerts", false);
                it.putExtra("vca", true);
                it.putParcelableArrayListExtra("map", null);
                it.putParcelableArrayListExtra("vcamap", mSchArray);
                it.putExtra("schedule_on", mChxSch.isChecked());
                it.putExtra("cid", mCid);
                it.putExtra("uid", mUid);
                it.putExtra("pid", mPid);
                startActivity(it);
            }
        });
        // The schedule row opens the same screen but reads the state from mBoxSchedule.
        mLayoutScheduleEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it;
                if (mIsPad)
                    it = new Intent(getActivity(), SetScheduleActivity.class);
                else
                    it = new Intent(getActivity(), com.bradetro.phone.SetScheduleActivity.class);

                it.putExtra("alerts", false);
                it.putExtra("vca", true);
                it.putParcelableArrayListExtra("map", null);
                it.putParcelableArrayListExtra("vcamap", mSchArray);
                it.putExtra("schedule_on", mBoxSchedule.isChecked());
                it.putExtra("cid", mCid);
                it.putExtra("uid", mUid);
                it.putExtra("pid", mPid);
                startActivity(it);
            }
        });

        // Looked up by the same id as mChxSch, so both fields point at one CheckBox. A view keeps
        // one click listener, so the listener set on this field replaces the one set on mChxSch.
        mBoxSchedule = (CheckBox) view.findViewById(R.id.checkbox_event_schedule);
        mBoxSchedule.setChecked(mSchEnalbe);
        // The schedule row and button are usable only while scheduling is on.
        if (mSchEnalbe) {
            mTextScheduleEnter.setTextColor(getActivity().getResources().getColor(R.color.text_black));
            mBtnSchedule.setEnabled(true);
            mLayoutScheduleEnter.setEnabled(true);
        } else {
            mTextScheduleEnter.setTextColor(Color.rgb(192, 192, 192));
            mBtnSchedule.setEnabled(false);
            mLayoutScheduleEnter.setEnabled(false);
        }
        // Updates mSchEnalbe and the row's enabled look, then sends "vca_schedule" as 1 or 0.
        mBoxSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSchEnalbe = mBoxSchedule.isChecked();
                if (mSchEnalbe) {
                    mTextScheduleEnter.setTextColor(getActivity().getResources().getColor(R.color.text_black));
                    mBtnSchedule.setEnabled(true);
                    mLayoutScheduleEnter.setEnabled(true);
                } else {
                    mTextScheduleEnter.setTextColor(Color.rgb(192, 192, 192));
                    mBtnSchedule.setEnabled(false);
                    mLayoutScheduleEnter.setEnabled(false);
                }

                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mPid), "vca_schedule", mSchEnalbe ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });

        mBtnAddEmail = (ImageButton) view.findViewById(R.id.add_image);
        mBtnAddEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailDialog();
            }
        });

        // The rows are first built from the arguments, and each refresh rebuilds them.
        mLayoutEmailFragment = (LinearLayout) view.findViewById(R.id.Layout_Email_Fragment);
        addEmailFragment();

        //refresh info
        mLayoutInfo = (LinearLayout) view.findViewById(R.id.layout_info);
        // The info row and the refresh row show only for pid 15.
        if (mPid == 15) {
            mLayoutInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutInfo.setVisibility(View.GONE);
        }

        mLineRefresh = view.findViewById(R.id.refresh_draw_view_line);
        mLayoutRefresh = (ConstraintLayout) view.findViewById(R.id.layout_refresh);
        if (mPid == 15) {
            mLineRefresh.setVisibility(View.VISIBLE);
            mLayoutRefresh.setVisibility(View.VISIBLE);
        } else {
            mLineRefresh.setVisibility(View.GONE);
            mLayoutRefresh.setVisibility(View.GONE);
        }
        mBtnRefreshInfo = (ImageButton) view.findViewById(R.id.info_refresh);
        // Shows a help bubble anchored to the info icon with the refresh explanation; its button
        // only closes it.
        mBtnRefreshInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                        .setOffsetX(50)
                        .setClickedView(mBtnRefreshInfo)
                        .calBar(true);
                dialog.setText1(getResources().getString(R.string.Settings_Set_Video_Ai_Edit_Refresh_Info));
                dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        mBtnRefresh = (Button) view.findViewById(R.id.btn_refresh);
        // Asks for a refresh with setVcaFallRefresh while the loading dialog shows. A reply whose
        // res is 1 shows the success message, and any other value shows the failure message; a
        // failed request also shows the failure message. A reply without res hides the loading
        // dialog and shows no message.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(true);
                mTestAPI.setVcaFallRefresh(mUid, mCid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try {
                            showProgressDialog(false);

                            AlertDialog.Builder report_dialog = new AlertDialog.Builder(getActivity());

                            int nResult = jsonObject.getInt("res");
                            if (nResult == 1) {
                                report_dialog.setMessage(R.string.Settings_Set_Video_Ai_Edit_Refresh_Success);
                            } else {
                                report_dialog.setMessage(R.string.Settings_Set_Video_Ai_Edit_Refresh_Fail);
                            }

                            report_dialog.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                }
                            });

                            report_dialog.show();

                        } catch (JSONException e) {
                            showProgressDialog(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isCanceled) {
                        try {
                            showProgressDialog(false);

                            AlertDialog.Builder report_dialog = new AlertDialog.Builder(getActivity());
                            report_dialog.setMessage(R.string.Settings_Set_Video_Ai_Edit_Refresh_Fail);
                            report_dialog.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                }
                            });
                            report_dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        mLineSendAlertWhen = view.findViewById(R.id.send_alert_line);
        mLayoutSendAlertWhen = (LinearLayout) view.findViewById(R.id.layout_send_alert_when);
        mTextAlterSending = (TextView) view.findViewById(R.id.text_alert_sending);
        mChxSavedFace = (CheckBox) view.findViewById(R.id.checkbox_saved_face);
        mChxStrangerFace = (CheckBox) view.findViewById(R.id.checkbox_stranger_face);
        mLineNewFace = view.findViewById(R.id.new_face_line);
        mLayoutNewFace = (LinearLayout) view.findViewById(R.id.enter_new_face);
        mTextNewFace = (TextView) view.findViewById(R.id.text_new_face);
        mImgNewFace =(ImageView) view.findViewById(R.id.img_new_face);
        mLineSavedFace = view.findViewById(R.id.saved_face_line);
        mLayoutSavedFace = (LinearLayout) view.findViewById(R.id.layout_enter_saved_face);
        mTextSavedFace = (TextView) view.findViewById(R.id.text_enter_saved_face);
        mImgSavedFace =(ImageView) view.findViewById(R.id.img_enter_saved_face);
        mLayoutSavedFaceCheckbox = (LinearLayout) view.findViewById(R.id.checkboxContainer);
        // The face section shows only for pid 17. The saved faces are fetched here and again by
        // each refreshVcaData.
        if(mPid==17){
            mLineSendAlertWhen.setVisibility(View.VISIBLE);
            mLayoutSendAlertWhen.setVisibility(View.VISIBLE);
            mLineNewFace.setVisibility(View.VISIBLE);
            mLayoutNewFace.setVisibility(View.VISIBLE);
            mLineSavedFace.setVisibility(View.VISIBLE);
            mLayoutSavedFace.setVisibility(View.VISIBLE);
            mLineSendAlertWhen.setEnabled(mEventNotify);
            // The face boxes start from the argument values, before any server reply.
            mChxSavedFace.setChecked(mDetectSavedFace);
            mChxStrangerFace.setChecked(mDetectStrangerFace);
            getSavedFace();
            // Sends "saved_face" as 1 or 0. The face rows are rebuilt only after a successful
            // reply, because handleFaceDataAndUI reads this box to decide whether rows can be
            // toggled.
            mChxSavedFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // call api
                    mTestAPI.setVcaCommunicate(mUid,mCid, String.valueOf(mPid),"saved_face",mChxSavedFace.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            handleFaceDataAndUI();
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });
                }
            });
            mChxStrangerFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the stranger-face setting under the key "strange_face".
                    mTestAPI.setVcaCommunicate(mUid,mCid, String.valueOf(mPid),"strange_face",mChxStrangerFace.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }

                    });

                }
            });

           // Blocks adding when photoIsFull, which refreshVcaData sets once the server lists 10 or
           // more faces; until that reply arrives it is false.
           mLayoutNewFace.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (photoIsFull) {
                       Toast.makeText(getActivity(), R.string.Settings_Set_Video_Ai_Edit_Face_less_10, Toast.LENGTH_LONG).show();
                   } else {
                       Intent intent;
                       if (mIsPad)
                           intent = new Intent(getActivity(), VcaAddFaceActivity.class);
                       else
                           intent = new Intent(getActivity(), com.bradetro.phone.vca.VcaAddFaceActivity.class);
                       intent.putExtra("uid", mUid);
                       intent.putExtra("cid", mCid);
                       intent.putExtra("sn",mSN);
                       startActivity(intent);
                   }

               }
           });
           // Opens the pad or phone saved-face list screen.
           mLayoutSavedFace.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   Intent intent;
                   if (mIsPad) {
                       intent = new Intent(getActivity(), VcaSavedFaceActivity.class);
                   } else {
                       intent = new Intent(getActivity(), com.bradetro.phone.vca.VcaSavedFaceActivity.class);
                   }
                   intent.putExtra("uid", mUid);
                   intent.putExtra("cid", mCid);
                   startActivity(intent);
               }
           });


        }

    }
    /**
     * True when the last face list read by refreshVcaData held 10 or more faces.
     */
    private boolean photoIsFull = false;
    /**
     * Saved faces from the server, shared by getSavedFace and refreshVcaData; each clears it
     * before filling it.
     */
    private ArrayList<SelectSavedPhotoAdapter.SavedPhotoItem> imgs = new ArrayList<>();
    /**
     * Rebuilds the face rows in mLayoutSavedFaceCheckbox from imgs: a name on the left, an icon on
     * the right and a divider between rows, so 3 faces give 3 rows and 2 dividers. A face whose
     * alert is "1" shows the check icon, or the failed-check icon when the saved-face box is off;
     * other faces show the unchecked icon. Rows respond to taps only while the saved-face box is
     * checked.
     */
    private void handleFaceDataAndUI() {
                    mLayoutSavedFaceCheckbox.removeAllViews();
                    int numberOfPeople = getNumberOfPeople();
                    // The container is made visible when there are faces; with an empty list its
                    // visibility stays as it was.
                    if (numberOfPeople != 0) {
                        mLayoutSavedFaceCheckbox.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < numberOfPeople; i++) {

                        SelectSavedPhotoAdapter.SavedPhotoItem tmpImgItem = imgs.get(i);

                        RelativeLayout itemLayout = new RelativeLayout(getActivity());
                        // Sizes in dp converted to pixels: 8 dp row margins, a 20 dp text start
                        // margin, and 30 dp for the text height and the icon end margin. At a
                        // density of 2 these are 16, 40 and 60 px.
                        int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                        int marginStartInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                        int imgInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, heightInPx, 0, heightInPx);
                        itemLayout.setLayoutParams(layoutParams);

                        TextView textView = new TextView(getActivity());
                        textView.setText(tmpImgItem.name);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_black));
                        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                imgInPx);
                        textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textParam.setMargins(marginStartInPx, 0, 0, 0);
                        textView.setLayoutParams(textParam);

                        final boolean[] isChecked = {"1".equals(tmpImgItem.alert)}; // Wrap in an array to make it mutable

                        ImageView imageView = new ImageView(getActivity());
                        // Gives the icon its own id before it is added to the row.
                        imageView.setId(View.generateViewId());

                        // Set initial image based on mChxSavedFace.isChecked()
                        if (mChxSavedFace.isChecked()) {
                            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                    isChecked[0] ? R.drawable.icon_square_check : R.drawable.icon_square_uncheck_forgot));
                        } else {
                            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                    isChecked[0] ? R.drawable.icon_square_check_fail : R.drawable.icon_square_uncheck_forgot));
                        }

                        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        imgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imgParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        imgParam.setMargins(0, 0, imgInPx, 0);
                        imageView.setLayoutParams(imgParam);

                        itemLayout.addView(textView);
                        itemLayout.addView(imageView);

                        // Set click listeners based on mChxSavedFace.isChecked()
                        if (mChxSavedFace.isChecked()) {
                            // A tap flips the captured state and swaps the icon. It also writes
                            // alert back into the item, so a later rebuild keeps the new state,
                            // and sends the new value for this face's image id.
                            itemLayout.setOnClickListener(v -> {
                                isChecked[0] = !isChecked[0]; // Toggle the state
                                // Update the ImageView
                                imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                        isChecked[0] ? R.drawable.icon_square_check : R.drawable.icon_square_uncheck_forgot));
                                tmpImgItem.alert = isChecked[0] ? "1" : "0";
                                sendFaceAlertAPI(tmpImgItem.imgId, isChecked[0]);
                            });
                        } else {
                            // Remove any existing click listeners
                            itemLayout.setOnClickListener(null);
                        }

                        // Dividers go only between rows, not after the last one.
                        mLayoutSavedFaceCheckbox.addView(itemLayout);

                        if (i < numberOfPeople - 1) {
                            View divider = new View(getActivity());
                            divider.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    1));
                            divider.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.about_page_divider));
                            mLayoutSavedFaceCheckbox.addView(divider);
                        }
                    }
    }

    /**
     * Sends one face's alert flag as 1 or 0 under its image id; the reply only goes to
     * checkPwChange.
     */
    private void sendFaceAlertAPI(String Img_id, boolean Alert) {
        String alertVal = Alert ? "1" : "0";
        mTestAPI.setVcaCommunicateFaceAlert(mUid, mCid, String.valueOf(mPid), Img_id, alertVal, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                checkPwChange();
            }

            @Override
            public void onFail() {
                checkPwChange();
            }
        });
    }
    /**
     * Clears imgs and fetches the saved faces. If there are faces, it fills imgs and builds the
     * rows; if the list is empty, it sends "enable" as 0 for pid 17. It sets photoIsEmpty only on
     * the phone SetVcaEditActivity. A reply without saved_face_img changes nothing, and
     * checkPwChange runs after every reply.
     */
    private void getSavedFace(){
        imgs.clear();
        mTestAPI.getVcaSavedFace(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {

                try {
                    {
                        if (response.has("saved_face_img")) {
                            JSONArray schArr = response.getJSONArray("saved_face_img");
                            SetVcaEditActivity.photoIsEmpty = schArr.length() < 1;
                            if (schArr.length() > 0) {
                                for (int i = 0; i < schArr.length(); i++) {
                                    SelectSavedPhotoAdapter.SavedPhotoItem img = new SelectSavedPhotoAdapter.SavedPhotoItem();
                                    img.imgId = schArr.optJSONObject(i).optString("imageid");
                                    img.imgUrl = schArr.optJSONObject(i).optString("imgurl");
                                    img.name = schArr.optJSONObject(i).optString("name");
                                    img.alert = schArr.optJSONObject(i).optString("alert");
                                    imgs.add(img);
                                }

                                handleFaceDataAndUI();

                            } else {
                                mTestAPI.setVcaCommunicate(mUid, mCid, "17", "enable", "0", new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject jsonObject) {
                                        checkPwChange();
                                    }

                                    @Override
                                    public void onFail() {
                                        checkPwChange();

                                    }
                                });
                            }

                        }
                    }
                } catch (JSONException ex) {ex.printStackTrace();}
                // Runs after the parse, even if the parse threw.
                checkPwChange();
            }

            @Override
            public void onFail() {
                checkPwChange();
            }
        });
    }
    /**
     * Grays out and disables the face and schedule controls. It is reached only for mPid 17,
     * paired with ChxEventNotifyisChecked, which restores black text and enabled state, with the
     * schedule entry row and button following the schedule checkbox.
     */
    private void ChxEventNotifyisUnChecked(){
        mLayoutSendAlertWhen.setEnabled(false);
        mChxSavedFace.setEnabled(false);
        mChxStrangerFace.setEnabled(false);
        mChxSavedFace.setTextColor(mColorDisable);
        mChxStrangerFace.setTextColor(mColorDisable);
        mTextAlterSending.setTextColor(mColorDisable);
        mTextNewFace.setTextColor(mColorDisable);
        mTextSavedFace.setTextColor(mColorDisable);
        mLayoutNewFace.setEnabled(false);
        mTextNewFace.setTextColor(mColorDisable);
        mImgNewFace.setEnabled(false);
        mLayoutSavedFace.setEnabled(false);
        mTextSavedFace.setTextColor(mColorDisable);
        mImgSavedFace.setEnabled(false);

        mTextScheduleEnable.setTextColor(mColorDisable);
        mBoxSchedule.setEnabled(false);
        mLayoutScheduleEnter.setEnabled(false);
        mTextScheduleEnter.setTextColor(mColorDisable);
        mBtnSchedule.setEnabled(false);
    }
    private void ChxEventNotifyisChecked(){
        // refreshVcaData calls this and then turns the saved-face parts off again when the face
        // list is empty, so here they are enabled whatever the list holds.
        mLayoutSendAlertWhen.setEnabled(true);
        mChxSavedFace.setEnabled(true);
        mChxStrangerFace.setEnabled(true);
        mChxSavedFace.setTextColor(Color.BLACK);
        mChxStrangerFace.setTextColor(Color.BLACK);
        mTextAlterSending.setTextColor(Color.BLACK);
        mTextNewFace.setTextColor(Color.BLACK);
        mTextSavedFace.setTextColor(Color.BLACK);
        mLayoutNewFace.setEnabled(true);
        mTextNewFace.setTextColor(Color.BLACK);
        mImgNewFace.setEnabled(true);
        mLayoutSavedFace.setEnabled(true);
        mTextSavedFace.setTextColor(Color.BLACK);
        mImgSavedFace.setEnabled(true);
        mTextScheduleEnable.setTextColor(Color.BLACK);
        mBoxSchedule.setEnabled(true);
        mLayoutScheduleEnter.setEnabled(mBoxSchedule.isChecked());
        mTextScheduleEnter.setTextColor(mBoxSchedule.isChecked() ? Color.BLACK : mColorDisable);
        mBtnSchedule.setEnabled(mBoxSchedule.isChecked());
    }


    /**
     * Takes the limits and mVcaData back from any returned Intent, whatever the request or result
     * code; with no data, nothing changes. The markers are not redrawn here. onResume follows and
     * starts a refresh that can replace these values once the server replies.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DBLog.d(TAG, "onActivityResult: requestCode" + requestCode);

        if (null != data) {
            mMinWidth = data.getExtras().getInt("minwidth");
            mMaxWidth = data.getExtras().getInt("maxwidth");
            mMinHeight = data.getExtras().getInt("minheight");
            mMaxHeight = data.getExtras().getInt("maxheight");
            mVcaData = data.getExtras().getString("vcadata");
        }
    }

    /**
     * Rebuilds the email rows. It removes every child fragment, each in its own transaction, then
     * adds one EditAiEmailFragment per address with its index, the matching inform value and this
     * fragment as listener; the last row is marked as the final one. Commits run later in the
     * order they were queued, so the removals happen before the adds. Returns at once when the
     * fragment is not attached.
     */
    public void addEmailFragment() {
        if (!this.isAdded())
            return;

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(fragments.get(i)).commit();
            }
        }

        for (int i = 0; i < mMailArray.size(); i++) {
            EditAiEmailFragment emailFragment = new EditAiEmailFragment();
            emailFragment.setData(i, mMailArray.get(i), mMailInformArray.get(i));
            emailFragment.setOnButtonClickListener(this);
            if(i==mMailArray.size()-1)
                emailFragment.checkIsFinalItem(true);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.Layout_Email_Fragment, emailFragment);
            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }

    /**
     * Shows the dialog for adding an email. Add sends the text with addAlertEmail and closes the
     * dialog at once without waiting. A success reloads everything with refreshVcaData, which
     * rebuilds the rows; a failure is ignored.
     */
    private void showEmailDialog() {
        AlertDialog.Builder builder;
        View view;
        final AlertDialog addEmaildialog;
        builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        view = getLayoutInflater().inflate(R.layout.fragment_set_alert_email_add, null);
        addEmaildialog = builder.create();
        addEmaildialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        addEmaildialog.setView(view, 0, 0, 0, 0);
        addEmaildialog.setCanceledOnTouchOutside(false);

        ImageView mImgCancel = (ImageView) view.findViewById(R.id.alert_email_close);
        Button mBtnCancel = (Button) view.findViewById(R.id.set_cancel_btn);
        Button mBtnAdd = (Button) view.findViewById(R.id.set_add_btn);
        EditText mEditText = (EditText) view.findViewById(R.id.email_text_field);

        mImgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEmaildialog.dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEmaildialog.dismiss();
            }
        });
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTestAPI.addAlertEmail(mUid, mCid, mEditText.getText().toString(), new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        DBLog.d(TAG, "result:" + jsonObject.toString());
                        refreshVcaData();
                    }

                    @Override
                    public void onFail(boolean isCanceled) {
                    }
                });
                addEmaildialog.dismiss();
            }
        });

        addEmaildialog.show();

        // The window size is set after show(): 450 px wide with no padding on a pad, or full width
        // with 15 px side padding on a phone, with the height fitting the content and the window
        // centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = addEmaildialog.getWindow();
        lp.copyFrom(window.getAttributes());

        if (mIsPad) {
            //寛度設置
            lp.width = 450;
            addEmaildialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        } else {
            //寛度全屏
            addEmaildialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        //高度設置為內容的寛度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //對齊
        lp.gravity = Gravity.CENTER;

        //對Window的屬性賦值
        window.setAttributes(lp);
    }

    @Override
    public void onCheckClick(int pos, boolean is_checked) {
        // Sends the suspend flag, 1 or 0, for the address at pos, using mSN. Neither outcome of
        // the reply is used.
        mTestAPI.setVcaEmailSuspend(mSN, Integer.toString(mPid), mMailArray.get(pos), is_checked ? "1" : "0", new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
            }

            @Override
            public void onFail(boolean isCanceled) {

            }
        });
    }

    @Override
    public void onDeleteClick(int pos) {
        // Deletes the address at pos. On success, refreshVcaData reloads the list and rebuilds
        // every row, which reassigns positions; a failure changes nothing.
        mTestAPI.delAlertEmail(mUid, mCid, mMailArray.get(pos), new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                refreshVcaData();
            }

            @Override
            public void onFail(boolean isCanceled) {

            }
        });
    }

    /**
     * Reloads the rule from getVcaState while the loading dialog shows. On a 401 status it clears
     * the login and opens the login screen. Otherwise it finds the array entry whose pid equals
     * mPid, copies its values into the fields, rebuilds the email rows and stops. Checkboxes,
     * radios and markers keep the state they already show. For pid 17 it also fetches the face
     * list, without waiting for the first request.
     */
    private void refreshVcaData() {
        showProgressDialog(true);

        mTestAPI.getVcaState(mUid, mCid, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray jsonArray) {
                // The status is read from HttpClientManager.https_code even when the request
                // completes, so a 401 there also logs out.
                if (HttpClientManager.https_code == 401) {
                    showProgressDialog(false);
                    // Marks a logout and clears the stored login in both the "Logout" preferences
                    // and LoginSharedPreferences. It also sets the list loading time to 0 and
                    // empties the shown list before opening the pad or phone login screen.
                    SharedPreferences pref = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("logout", true);
                    editor.remove("account");
                    editor.remove("password");
                    editor.remove("hash");
                    editor.remove("hash_fcm");
                    editor.apply();
                    LoginSharedPreferences.init(getActivity());
                    LoginSharedPreferences.editString("account", "");
                    LoginSharedPreferences.editString("password", "");
                    LoginSharedPreferences.editString("hash", "");
                    LoginSharedPreferences.editString("hash_fcm", "");
                    gAppDataMgr.setMyBradeTroListLoagingTime(0);
                    gAppDataMgr.getMyBradeTroList_Show().clear();
                    Intent intent;
                    if (!mIsPad)
                        intent = new Intent(getActivity(), LoginActivity.class);
                    else
                        intent = new Intent(getActivity(), com.bradetro.pad.LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("RESULT_CODE_RELOGIN", true);
                    startActivity(intent);
                    MyBradeTroGlobalVariable.closeActivity();
                } else {
                    // Entries that fail to parse are skipped, and the loop stops at the first
                    // entry with a matching pid. If no entry matches, the fields and rows stay as
                    // they were.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            VcaSettingItem item = new VcaSettingItem(jsonArray.getJSONObject(i));

                            if (mPid == item.getPid()) {
                                mEventNotify = item.getEventNotify();
                                mSchEnalbe = item.getScheduleEnable();
                                mSchArray = item.getScheduleAll();
                                mMinWidth = item.getMinWidth();
                                mMaxWidth = item.getMaxWidth();
                                mMinHeight = item.getMinHeight();
                                mMaxHeight = item.getMaxHeight();
                                mVcaData = item.getVcaData();
                                mMailArray = item.getEmailList();
                                mMailInformArray = item.getEmailInformList();

                                addEmailFragment();
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog is hidden after the loop, whether or not a match was found.
                    showProgressDialog(false);
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
                // Same logout as in onComplete, after hiding the dialog. Any other failure leaves
                // the shown values as they were.
                if (HttpClientManager.https_code == 401) {
                    SharedPreferences pref = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("logout", true);
                    editor.remove("account");
                    editor.remove("password");
                    editor.remove("hash");
                    editor.remove("hash_fcm");
                    editor.apply();
                    LoginSharedPreferences.init(getActivity());
                    LoginSharedPreferences.editString("account", "");
                    LoginSharedPreferences.editString("password", "");
                    LoginSharedPreferences.editString("hash", "");
                    LoginSharedPreferences.editString("hash_fcm", "");
                    gAppDataMgr.setMyBradeTroListLoagingTime(0);
                    gAppDataMgr.getMyBradeTroList_Show().clear();
                    Intent intent;
                    if (!mIsPad)
                        intent = new Intent(getActivity(), LoginActivity.class);
                    else
                        intent = new Intent(getActivity(), com.bradetro.pad.LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("RESULT_CODE_RELOGIN", true);
                    startActivity(intent);
                    MyBradeTroGlobalVariable.closeActivity();

                }
            }
        });
        // Face list fetch for pid 17.
        if(mPid==17) {
            mTestAPI.getVcaSavedFace(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject jsonObject) {
                    if (jsonObject != null ) {
                        JSONArray schArr = jsonObject.optJSONArray("saved_face_img");
                        if (schArr == null) return;
                        // 10 or more faces block adding another. photoIsEmpty is set on the pad or
                        // the phone edit activity, whichever matches mIsPad.
                        photoIsFull = schArr.length() >= 10;
                        if(mIsPad){
                            com.bradetro.pad.SetVcaEditActivity.photoIsEmpty = schArr.length() < 1;
                        } else {
                            SetVcaEditActivity.photoIsEmpty = schArr.length() < 1;
                        }

                        // With notifications on, ChxEventNotifyisChecked enables everything first,
                        // and the saved-face parts are then turned off again when there are no
                        // faces. With notifications off, the whole section is grayed.
                        if (mChxEventNotify.isChecked()) {
                            ChxEventNotifyisChecked();
                            if(schArr.length()<1){
                                mLayoutSendAlertWhen.setEnabled(false);
                                mChxSavedFace.setEnabled(false);
                                mChxStrangerFace.setEnabled(false);
                                mLayoutSavedFace.setEnabled(false);
                                mTextSavedFace.setTextColor(Color.rgb(192, 192, 192));
                                mImgSavedFace.setEnabled(false);
                            } else {
                                mLayoutSendAlertWhen.setEnabled(true);
                                mChxSavedFace.setEnabled(true);
                                mChxStrangerFace.setEnabled(true);
                                mLayoutSavedFace.setEnabled(true);
                                mTextSavedFace.setTextColor(Color.BLACK);
                                mImgSavedFace.setEnabled(true);
                            }
                        }  else {
                            ChxEventNotifyisUnChecked();
                        }
                        // Refills imgs and rebuilds the rows. An empty list sends "enable" as 0
                        // for pid 17, as getSavedFace does.
                        imgs.clear();
                        if (schArr.length() > 0) {
                            for (int i = 0; i < schArr.length(); i++) {
                                SelectSavedPhotoAdapter.SavedPhotoItem img = new SelectSavedPhotoAdapter.SavedPhotoItem();
                                img.imgId = schArr.optJSONObject(i).optString("imageid");
                                img.imgUrl = schArr.optJSONObject(i).optString("imgurl");
                                img.name = schArr.optJSONObject(i).optString("name");
                                img.alert = schArr.optJSONObject(i).optString("alert");
                                imgs.add(img);
                            }

                            handleFaceDataAndUI();

                        } else {
                            mTestAPI.setVcaCommunicate(mUid, mCid, "17", "enable", "0", new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    checkPwChange();
                                }

                                @Override
                                public void onFail() {
                                    checkPwChange();

                                }
                            });
                        }

                    }
                }
                // A failed fetch leaves the face section as it was.
                @Override
                public void onFail() {

                }

            });
        }
    }

    /**
     * Called after each write request. On 401, while the fragment still has its activity (a reply
     * can end after it is detached), it clears the login, opens the login screen and finishes the
     * host activity; anything else does nothing.
     */
    private void checkPwChange() {
        // The status comes from HttpClientManager.https_code, not from the reply passed to the
        // callback. Unlike the 401 paths in refreshVcaData, this one also finishes the host
        // activity.
        if (HttpClientManager.https_code == 401 && getActivity() != null) {
            SharedPreferences pref = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("logout", true);
            editor.remove("account");
            editor.remove("password");
            editor.remove("hash");
            editor.remove("hash_fcm");
            editor.apply();
            LoginSharedPreferences.init(getActivity());
            LoginSharedPreferences.editString("account", "");
            LoginSharedPreferences.editString("password", "");
            LoginSharedPreferences.editString("hash", "");
            LoginSharedPreferences.editString("hash_fcm", "");
            gAppDataMgr.setMyBradeTroListLoagingTime(0);
            gAppDataMgr.getMyBradeTroList_Show().clear();
            Intent intent;
            if (!mIsPad)
                intent = new Intent(getActivity(), LoginActivity.class);
            else
                intent = new Intent(getActivity(), com.bradetro.pad.LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RESULT_CODE_RELOGIN", true);
            startActivity(intent);
            getActivity().finish();
            MyBradeTroGlobalVariable.closeActivity();
        }
    }

    /**
     * Builds the loading dialog once without showing it; taps outside it do not close it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder loading_builder;
        View loading_view;

        loading_builder = new AlertDialog.Builder(getActivity());
        loading_view = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = loading_builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(loading_view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean b) {
        if (b) {
            mProgressDialog.show();
            // The background and dim flag are set after show(), on every show. The ColorDrawable is
            // fully transparent, so only the progress layout is drawn over the dimmed screen.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }
}
