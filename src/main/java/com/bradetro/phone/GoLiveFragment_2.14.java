package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    private int mPlayMode = 1;
    private TextView mLandTextTime;
    private SimpleDateFormat mDateFormat;
    private ConstraintLayout mLandLayoutView;
    private RelativeLayout mLandLayoutTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;
    private LinearLayout mLandLayoutBg;
    private ConstraintLayout mLandLayoutPT;
    private Handler mHandler;
    private Object mToken;

    private int mPTEnable;
    private boolean mPt_enable;
    private boolean mOwner;
    private int leftarrow;
    private int rightarrow;
    private int upperrow;
    private int lowerrow;
    private int mDisconnectedTime;
    private int mAlive;
    private LinearLayout mLayoutLandTool;
    private LinearLayout mLayoutMobileCamera;
    private int mMobileType;
    private boolean mMobileAuthority;
    private boolean mIsLand;

    private boolean mStopWakeUp, mIsBgShow;
    public static boolean gIsNeedToSleep = true;

    private static boolean mControlUIFlag = true;
    private static boolean mIsWorkingFlag = true;

    public static boolean mFullScreenBackToPortrait;
    public static boolean mFullScreenClick;

    private ImageView img_arrow_up, img_arrow_down, img_back_arrow_up, img_back_arrow_down, img_arrow_left, img_arrow_right, img_back_arrow_left, img_back_arrow_right;
    private ImageView mupimage;
    private ImageView mleftimage;
    private ImageView mrightimage;
    private ImageView mbottomage;
    private TextView mtopext;
    private TextView mleftext;
    private TextView mrightext;
    private TextView mbottomext;

    private boolean mTimeLiveCreated;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private RelativeLayout mLayoutTimelineView;
    private boolean mBoolTimeTouch;
    private boolean mBoolPtzSending;
    private ConstraintLayout mVideoView;
    private TextView mTopDateText;
    private TimeZone mTimeZone;
    private long mRTMPCurrentTime;
    private long mLongTopTime;

    // Advances the arrow animation of every direction whose counter is active (>= 0)
    private void showPTZMovingArrow(){

        // On EVA a cycle takes 7 calls: call 1 shows the arrow and its degree text, calls 3 and 5
        // swap to the next frame, and call 7 hides both and returns the counter to -1.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
            if (lowerrow >= 0) {
                lowerrow++;
                if (lowerrow == 7) {
                    lowerrow = -1;
                    mbottomage.setVisibility(View.GONE);
                    mbottomext.setVisibility(View.GONE);
                } else if(lowerrow == 1){
                    mbottomage.setVisibility(View.VISIBLE);
                    mbottomext.setVisibility(View.VISIBLE);
                    mbottomage.setImageResource(R.drawable.down_arrow_1);
                } else if(lowerrow == 3){
                    mbottomage.setImageResource(R.drawable.down_arrow_2);
                } else if(lowerrow == 5){
                    mbottomage.setImageResource(R.drawable.down_arrow_3);
                }
            }

            if (upperrow >= 0) {
                upperrow++;
                if (upperrow == 7) {
                    upperrow = -1;
                    mupimage.setVisibility(View.GONE);
                    mtopext.setVisibility(View.GONE);
                } else if(upperrow == 1){
                    mupimage.setVisibility(View.VISIBLE);
                    mtopext.setVisibility(View.VISIBLE);
                    mupimage.setImageResource(R.drawable.up_arrow_1);
                } else if(upperrow == 3){
                    mupimage.setImageResource(R.drawable.up_arrow_2);
                } else if(upperrow == 5){
                    mupimage.setImageResource(R.drawable.up_arrow_3);
                }
            }

            if (rightarrow >= 0) {
                rightarrow++;
                if (rightarrow == 7) {
                    rightarrow = -1;
                    mrightimage.setVisibility(View.GONE);
                    mrightext.setVisibility(View.GONE);
                } else if(rightarrow == 1){
                    mrightimage.setVisibility(View.VISIBLE);
                    mrightext.setVisibility(View.VISIBLE);
                    mrightimage.setImageResource(R.drawable.right_arrow_1);
                } else if(rightarrow == 3){
                    mrightimage.setImageResource(R.drawable.right_arrow_2);
                } else if(rightarrow == 5){
                    mrightimage.setImageResource(R.drawable.right_arrow_3);
                }
            }

            if (leftarrow >= 0) {
                leftarrow++;
                if (leftarrow == 7) {
                    leftarrow = -1;
                    mleftimage.setVisibility(View.GONE);
                    mleftext.setVisibility(View.GONE);
                } else if(leftarrow == 1){
                    mleftimage.setVisibility(View.VISIBLE);
                    mleftext.setVisibility(View.VISIBLE);
                    mleftimage.setImageResource(R.drawable.left_arrow_1);
                } else if(leftarrow == 3){
                    mleftimage.setImageResource(R.drawable.left_arrow_2);
                } else if(leftarrow == 5){
                    mleftimage.setImageResource(R.drawable.left_arrow_3);
                }
            }
        }else {
            // On other models a cycle takes 4 calls: call 1 shows the arrow and its backdrop, call
            // 4 hides them. The 200 ms fade is shared by all directions and targets only the arrow
            // views.
            Transition mTransition = new Fade();
            mTransition.setDuration(200);
            if (lowerrow >= 0) {
                lowerrow++;
                mTransition.addTarget(R.id.backbottomarrow_v2);
                mTransition.addTarget(R.id.bottomarrow_v2);
                // The delayed transition must start before the visibility changes below, or the
                // change is not animated.
                TransitionManager.beginDelayedTransition(mVideoView, mTransition);
                if (lowerrow == 4) {
                    lowerrow = -1;
                    img_back_arrow_down.setVisibility(View.GONE);
                    img_arrow_down.setVisibility(View.GONE);
                } else if (lowerrow == 1) {
                    img_back_arrow_down.setVisibility(View.VISIBLE);
                    img_arrow_down.setVisibility(View.VISIBLE);
                }
            }

            if (upperrow >= 0) {
                upperrow++;
                mTransition.addTarget(R.id.backuparrow_v2);
                mTransition.addTarget(R.id.uparrow_v2);
                TransitionManager.beginDelayedTransition(mVideoView, mTransition);
                if (upperrow == 4) {
                    upperrow = -1;
                    img_back_arrow_up.setVisibility(View.GONE);
                    img_arrow_up.setVisibility(View.GONE);
                } else if (upperrow == 1) {
                    img_back_arrow_up.setVisibility(View.VISIBLE);
                    img_arrow_up.setVisibility(View.VISIBLE);
                }
            }

            if (rightarrow >= 0) {
                rightarrow++;
                mTransition.addTarget(R.id.backrightarrow_v2);
                mTransition.addTarget(R.id.rightarrow_v2);
                TransitionManager.beginDelayedTransition(mVideoView, mTransition);
                if (rightarrow == 4) {
                    rightarrow = -1;
                    img_back_arrow_right.setVisibility(View.GONE);
                    img_arrow_right.setVisibility(View.GONE);
                } else if (rightarrow == 1) {
                    img_back_arrow_right.setVisibility(View.VISIBLE);
                    img_arrow_right.setVisibility(View.VISIBLE);
                }
            }

            if (leftarrow >= 0) {
                leftarrow++;
                mTransition.addTarget(R.id.backleftarrow_v2);
                mTransition.addTarget(R.id.leftarrow_v2);
                TransitionManager.beginDelayedTransition(mVideoView, mTransition);
                if (leftarrow == 4) {
                    leftarrow = -1;
                    img_back_arrow_left.setVisibility(View.GONE);
                    img_arrow_left.setVisibility(View.GONE);
                } else if (leftarrow == 1) {
                    img_back_arrow_left.setVisibility(View.VISIBLE);
                    img_arrow_left.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showDisconnectedDialog() {
        // The dialog and message 15 only go out once mDisconnectedTime is above 30000; at exactly
        // 30000 nothing happens.
        if(mDisconnectedTime > 30000) {
            showProgressDialog(false, 27);
            mHandler.sendMessage(mHandler.obtainMessage(15, mToken));
        }
    }

    private void updateRtmpDateTime() {
        // Nothing is updated while the top date text is hidden, so mLongTopTime keeps its last
        // value then.
        if(mTopDateText.getVisibility() == View.VISIBLE) {
            if(mRTMPCurrentTime > 0) {
                mDateFormat.setTimeZone(mTimeZone);
                String dateText;
                // Modes 1 and 7 show the device's current time, formatted in the camera's time
                // zone. The Calendar's millis are the same instant as System.currentTimeMillis();
                // only the formatter's zone changes the text. Other modes show the stream
                // timestamp.
                if(mPlayMode == 1 || mPlayMode == 7) {
                    Calendar mCalendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                    dateText = mDateFormat.format(mCalendar.getTimeInMillis());
                    mLongTopTime = System.currentTimeMillis();
                }
                else {
                    dateText = mDateFormat.format(mRTMPCurrentTime);
                    mLongTopTime = mRTMPCurrentTime;
                }
                // In modes 4, 5, 6 and 7 mLongTopTime is still updated, but neither label changes.
                if (mPlayMode != 4 && mPlayMode != 7 && mPlayMode != 5 && mPlayMode != 6){
                    // While the timeline is being touched, the labels keep showing the dragged
                    // time. mStopWakeUp is set either way.
                    if (!mBoolTimeTouch) {
                        mTopDateText.setText(dateText);
                        mLandTextTime.setText(dateText);
                    }
                    mStopWakeUp = true;
                }
            }
            else {
                mTopDateText.setText(null);
                mLandTextTime.setText(null);
            }
        }
    }

    private void showUIForLandscape(boolean showgoLiveBgView_v2, boolean showAll) {
        // The static mControlUIFlag blocks this for every instance, and nothing happens in
        // portrait.
        if(!mControlUIFlag)
            return;

        if(mIsLand) {
            if(showgoLiveBgView_v2) {
                if(!mLandLayoutView.isShown()) {
                    mLandLayoutView.setVisibility(View.VISIBLE);
                }
                if (showAll) {
                    mLayoutLandTool.setVisibility(View.VISIBLE);
                    // The PT pad needs three things: a pan-tilt model from this list, owner or PT
                    // permission, and play mode 1.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                        if (mOwner || mPt_enable) {
                            if (mPlayMode == 1) {
                                mLandLayoutPT.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (mPlayMode == 1){
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
                            if (mMobileAuthority)
                                mLayoutMobileCamera.setVisibility(View.VISIBLE);
                        }
                    }
                    // Mode 2 leaves the timeline and background layouts as they are.
                    if (mPlayMode != 2){
                        // The background layout and the timeline are shown one at a time. A hidden
                        // timeline also stops drawing.
                        if (mIsBgShow){
                            mLandTimelineView.setNeedDraw(false);
                            mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                            mLandLayoutBg.setVisibility(View.VISIBLE);
                        }else {
                            mLandLayoutBg.setVisibility(View.GONE);
                            // The landscape timeline follows the portrait timeline's visibility.
                            // updateUI(0, 0) redraws it when it is shown.
                            if (mLayoutTimelineView.getVisibility() == View.GONE){
                                mLandTimelineView.setNeedDraw(false);
                                mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                            }else {
                                mLandTimelineView.setNeedDraw(true);
                                mLandLayoutTimelineView.setVisibility(View.VISIBLE);
                                mLandTimelineView.updateUI(0, 0);
                            }
                        }
                    }
                }
                else {
                    // If the background layout should stay but not everything else, every bar
                    // slides away except the background.
                    slideLandTopToolbar();
                    slideLandPT();
                    mLandTimelineView.setNeedDraw(false);
                    slideLandTime();
                    slideLandMobile();
                }
            }
            else {
                // If the background layout should go too, everything slides away, including the
                // background layout.
                slideLandTopToolbar();
                slideLandPT();
                slideLandAd();
                mLandTimelineView.setNeedDraw(false);
                slideLandTime();
                slideLandMobile();
            }
        }
    }

    private void slideLandTopToolbar() {
        Transition mTransition = new Slide(Gravity.TOP);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.land_live_top_bar);
        // The transition must begin before setVisibility so the change slides. INVISIBLE keeps the
        // view's layout space, unlike GONE.
        TransitionManager.beginDelayedTransition(mLayoutLandTool, mTransition);
        mLayoutLandTool.setVisibility(View.INVISIBLE);
    }

    private void slideLandPT() {
        // GravityCompat.START slides toward the leading edge, so it follows right-to-left layouts.
        Transition mTransition = new Slide(GravityCompat.START);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.live_land_pt_view_outside);
        TransitionManager.beginDelayedTransition(mLandLayoutPT, mTransition);
        mLandLayoutPT.setVisibility(View.INVISIBLE);
    }
    private void slideLandMobile() {
        Transition mTransition = new Slide(GravityCompat.END);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.layout_mobile_camera);
        TransitionManager.beginDelayedTransition(mLayoutMobileCamera, mTransition);
        mLayoutMobileCamera.setVisibility(View.INVISIBLE);
    }

    private void slideLandAd() {
        Transition mTransition = new Slide(Gravity.BOTTOM);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.layout_button_land);
        TransitionManager.beginDelayedTransition(mLandLayoutBg, mTransition);
        mLandLayoutBg.setVisibility(View.INVISIBLE);
    }

    private void slideLandTime() {
        Transition mTransition = new Slide(Gravity.BOTTOM);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.land_live_myspotcam_timeline_layout_in);
        TransitionManager.beginDelayedTransition(mLandLayoutTimelineView, mTransition);
        mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTouchEvent() {
        // Any touch sets the static working flag and brings back the full landscape UI.
        mIsWorkingFlag = true;
        showUIForLandscape(true, true);
    }

    @Override
    public void onPTZEvent(String status, String shift) {
        // With neither ownership nor PT permission, a modal dialog appears and no movement or
        // arrow is started. Touching outside the dialog does not dismiss it.
        if(!mOwner && !mPt_enable){
            android.app.AlertDialog unauthorized = new android.app.AlertDialog.Builder(getActivity()).create();
            unauthorized.setMessage(getString(R.string.Live_pt_not_authorized_msg));
            unauthorized.setCanceledOnTouchOutside(false);
            unauthorized.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            unauthorized.show();
            return;
        }
        // The moving branch checks the integer mPTEnable, not the boolean used above. status must
        // be non-null, since equals is called on it.
        if(mOwner || mPTEnable == 1) {
            if(status.equals("up")) {
                upperrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                    // EVA shows the step size with a degree sign, e.g. shift "15" shows "15°".
                    mtopext.setText(shift + "\u00B0");
                } else {
                    mrightext.setVisibility(View.GONE);
                }
            }
            if(status.equals("down")) {
                lowerrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                    mbottomext.setText(shift + "\u00B0");
                } else {
                    mrightext.setVisibility(View.GONE);
                }
            }
            if(status.equals("left")) {
                leftarrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                    mleftext.setText(shift + "\u00B0");
                } else {
                    mrightext.setVisibility(View.GONE);
                }
            }
            if(status.equals("right")) {
                rightarrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                    mrightext.setText(shift + "\u00B0");
                } else {
                    mrightext.setVisibility(View.GONE);
                }
            }
            // Only pan-tilt models send a command. While mBoolPtzSending is true, later events
            // still restart the arrow but send nothing.
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                if(!mBoolPtzSending) {
                    mBoolPtzSending = true;
                    onPTZControl(status, shift);
                }
            }
        }
    }

    @Override
    public void onTimelineViewCreated() {
        // The portrait callback is ignored in landscape, so setup runs only for the timeline that
        // is on screen.
        if(!mIsLand)
            setOnTimelineViewCreated();
    }

    @Override
    public void onTimelineViewCreated_Land() {
        // A start request of 2 also counts, even in portrait. It forces landscape and marks the
        // switch as a full-screen click, not a return to portrait.
        if(mIsLand || mGlobalApplication.get_fh_startTo() == 2) {
            setOnTimelineViewCreated();
            mFullScreenBackToPortrait = false;
            mFullScreenClick = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The request is reset to 0 so a later landscape timeline creation does not force the
            // orientation again.
            mGlobalApplication.set_fh_startTo(0);
            gIsNeedToSleep = false;
        }
    }

    private void setOnTimelineViewCreated() {
        // mTimeLiveCreated makes this one-shot, so recreating either timeline does not switch the
        // play mode again.
        if(!mTimeLiveCreated) {

            // When mAlive is 1, the listed models are switched to mode 7, and every other model
            // keeps its current mode (1 by default).
            if(mAlive == 1){
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                    mPlayMode = 7;
                }

                switchPlayMode(mPlayMode);
            }else {
                // When mAlive is 2, a mobile camera of type 1 gets mode 7; every other case,
                // including any other mAlive value, gets mode 5.
                if(mAlive == 2){
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
                        if(mMobileType == 1) {
                            mPlayMode = 7;
                            switchPlayMode(mPlayMode);
                        }
                        else
                        {
                            mPlayMode = 5;
                            switchPlayMode(mPlayMode);
                        }
                    }
                    else
                    {
                        mPlayMode = 5;
                        switchPlayMode(mPlayMode);
                    }
                }else {
                    mPlayMode = 5;
                    switchPlayMode(mPlayMode);
                }
            }

            mTimeLiveCreated = true;
        }
    }

}
