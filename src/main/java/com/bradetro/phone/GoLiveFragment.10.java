/*
 * Switches a camera viewing screen between live view, a 30-second replay, event replay, stop and
 * offline, all through switchPlayMode. Each mode first tears down what is playing, mostly by
 * closing two-way audio and stopping the RTMP stream in mRtmpView. It then sets which controls are
 * shown or enabled from orientation, ownership, plan days, playback rights and device type. Last,
 * it either starts the new stream directly or posts token-tagged messages to mHandler. Event
 * replay asks mTestAPI for a stream URL asynchronously, and its callback only acts if the fragment
 * is still attached and still in replay mode. Every mode from 1 to 5 resets the keep-alive
 * counters, and mPlayMode records the active mode for later checks.
 */
package com.bradetro.phone;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import com.tutk.IOTC.TUTKClient;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Fragment that hosts the stream view and its controls. It is registered as the callback for
 * timeline scrolling, RTMP surface events, RTMP status text updates and the make-video dialog.
 */
public class GoLiveFragment extends Fragment implements TimelineView.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback,
                                                        RtmpStatusTextView.RtmpStatusTextCallback,
                                                        MakeVideoDialog.MakeVideoDialogListener{
    private static String TAG = "GoLiveFragment";
    /**
     * Current play mode. It starts at 1, the value the live branch handles, and is overwritten at
     * the start of each handled case of switchPlayMode. The replay callback compares it with 3 to
     * tell whether a late server answer still applies.
     */
    private int mPlayMode = 1;
    /**
     * Set to 3 when entering the 30-second replay; no other mode changes it here.
     */
    private int mRtmpState = 0;
    /**
     * The three keep-alive counters are reset to zero together by every mode switch from 1 to 5,
     * so each new stream starts with fresh retry counts.
     */
    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveDoorbellRetryCounter = 0;
    private int mKeepAliveReplayCounter = 0;
    /**
     * These flags are static, so every instance of the fragment shares them and they outlive any
     * single fragment. The live, replay and offline modes set both to true in landscape; the
     * 30-second replay sets mIsWorkingFlag to false.
     */
    private static boolean mControlUIFlag = true;
    private static boolean mIsWorkingFlag = true;
    /**
     * Static event length, in the same unit as the replay start time. It is added to the start to
     * form the end bound passed to setPlaybackPath; for example, start 1000 with duration 30 gives
     * end 1030.
     */
    private static long mReplayEventDuration;
    /**
     * Only logged during the 30-second replay switch; orientation decisions here use
     * mIsPhoneLandscape instead.
     */
    private int mScreenOrientation;

    // UI
    private RelativeLayout    mLayoutSeekBar;
    /**
     * mImgLinear2 may be null. The code then skips mImgLinear3 and mPTZPanel_v2 as well, so these
     * three are treated as a group that is either all present or all absent.
     */
    private LinearLayout      mImgLinear, mImgLinear2, mImgLinear3;
    private ConstraintLayout mPTZPanel_v2;
    private ImageButton       mPlayBtn, mptzPanelopener, mptzPanelopener_noplan;


    private RelativeLayout    mTimelineLayout;
    private TextView          mTopDateText;
    private TextView          mTvSdcardDeviceWarn;
    private TextView          mTvStreamingStatus;

    private LinearLayout      mTimelinePanel;
    private SeekBar           mSeekbar;
    private ImageView mPlayBackAccelerator, mPlayBackDecelerator;
    /**
     * The go-live button is enabled only in event replay, where it offers a way back to live view.
     * Live and offline modes disable it.
     */
    private ImageView mBtnGoLiver, mRingPlayImage;
    private LinearLayout mFuncLayout, mPlayControlLayout;
    private LinearLayout mLayout30p, mLayoutTalk, mLayoutTimeChooser, mLayoutShare;
    private RelativeLayout mLayoutTimelineView;
    private ConstraintLayout mPlayController;
    private ConstraintLayout mUpgradeR;
    /**
     * The two upgrade buttons get their text and background from the device type. Three tiers are
     * used: RING, RING_PRO and SOLO; then SOLO_PRO, SOLO_2 and RING_2; then every other type.
     */
    private Button mRingPlayBtn, mEnableOneDay, mMoreThanOneDay;
    private LinearLayout mLinearBottom;

    /**
     * Formats the replay start time for the top date label. Its time zone is set to mTimeZone just
     * before each use.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * When true, the live branch keeps the 30-second button disabled and leaves the time chooser
     * unchanged. For SOLO devices it also skips twowayInit.
     */
    private boolean mIsStartFromNowOnAIr = false;
    /**
     * Cleared whenever live mode is entered, together with mPlay30StartTime being reset to -1.
     */
    private boolean mIsGet30sPlaybackTime = false;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * In live mode on EVA and EVA_2 devices, this lets a non-owner see the PTZ panel openers. The
     * replay and offline modes show them to owners only.
     */
    private boolean mPt_enable;

    // Playback
    private boolean mOwner;
    /**
     * Passed as the obj of every message this code posts to mHandler, so all of them carry one
     * shared object.
     */
    private Object mToken = new Object();
    /**
     * Together with a non-zero mPlanDays, this decides whether the timeline and playback controls
     * are offered or replaced by the upgrade panel.
     */
    private boolean mPlayBackAuthority = false;
    private int  mPlanDays;
    /**
     * Only read for SOLO_PRO. A value of 0 makes event replay use the P2P path instead of asking
     * the server for a URL.
     */
    private int  mRealPlanDays;
    /**
     * The value -2, together with ownership and mIsLocalRecord, makes ring/solo devices show the
     * upgrade panel and SD card warning instead of the timeline.
     */
    private int mSdcardInfo;
    /**
     * In event replay, true leaves the speed buttons in their current state instead of enabling
     * the accelerator.
     */
    private boolean mIsLocalRecord;

    // Timeline
    private TimelineView        mTimelineView;
    /**
     * Timeline position in epoch seconds, obtained by dividing Calendar milliseconds by 1000;
     * 1,700,000,000,123 ms becomes 1,700,000,000.
     */
    private long                mCurrentTime;
    /**
     * Reset to 0 when entering the 30-second replay and when stopping.
     */
    private long                mRTMPCurrentTime;
    // Screen orientation
    private boolean             mIsPhoneLandscape;

    // For rtmp
    private RtmpView mRtmpView;
    /**
     * Device id given to startRtmp for SOLO live view and to setSoloPlaybackPath for SOLO
     * in-device replay.
     */
    private String mTutkUid;
    /**
     * Registered with TUTKClient only when a SOLO event replay is served from the device.
     */
    private TUTKClient.OnNoRecordListener mOnNoRecordListener;
    // timezone
    private TimeZone            mTimeZone;

    private String mUid;
    private String mCid;
    private String mSN;
    private String mImageUrl;

    /**
     * Reset to 0 each time event replay starts.
     */
    private int mPlayBackSpeedLevel;
    private TestAPI mTestAPI        = null;
    /**
     * Stream URL from the last successful playbackRtmpUrl answer; its last path segment becomes
     * mCameraHandle.
     */
    private String mReplayUrl     = "";
    /**
     * Event start in seconds; it is multiplied by 1000 to build the Date for the top label.
     */
    private long mReplayTime      = 0;
    /**
     * May arrive in milliseconds or in seconds. The cloud branch for SOLO_2 and RING_2 normalises
     * it to seconds before use.
     */
    private long mP2PReplayTime = 0;
    /**
     * Taken from the playback answer; 1 selects the device path, any other value the URL path.
     */
    private int mIsInDevice = 0;
    /**
     * A value above 0 makes SOLO_2 and RING_2 replay from the cloud URL ahead of the device.
     */
    private int mIsInCloud = 0;

    private int mP2PChannel;
    private String mGwSn;
    private String mCameraHandle;
    /**
     * -1 marks that no 30-second start time is held; live mode restores it.
     */
    private long mPlay30StartTime = -1;

    /**
     * Reset to 0 when entering live, 30-second replay or event replay.
     */
    private int mDisconnectedTime = 0;
    /**
     * Moves the screen into a new play mode. The case labels follow the log tags: 1 and 7 live, 2
     * the 30-second replay, 3 event replay, 4 stop, 5 offline, 6 undefined. Any other value is
     * ignored, and mPlayMode is left unchanged for 6 and for unknown values. Each handled case
     * stops the current stream before configuring the next.
     */
    public void switchPlayMode(int mode) {
        // Kept for twowayEnable calls; other steps cast getActivity again inline.
        IpCamFragmentActivity activity = (IpCamFragmentActivity) getActivity();
        switch (mode) {
            // Modes 1 and 7 share one path. Mode 7 differs only further down: the 30-second button
            // stays disabled, and a snapshot image is shown instead of starting the stream.
            case 1:
            case 7:
            {
                mTvStreamingStatus.setText("Live");
                mDisconnectedTime = 0;
                mIsGet30sPlaybackTime = false;
                mPlay30StartTime = -1;
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_LIVE mode:" + mode);
                mPlayMode = mode;
                // The progress dialog is raised before the old stream is stopped, so it covers the
                // whole switch until the new stream reports back.
                showProgressDialog(true, 6);

                // Two-way audio is closed on the six ring and solo types before the stream stops,
                // so talk does not outlive the session it belongs to.
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }

                // Any leftover 30-second replay file is deleted before the stream stops, so a
                // later 30-second replay does not pick up stale content.
                mRtmpView.deletePlayback30sFile();
                mRtmpView.stopRtmp();

                // The share button is enabled only for owners and only in portrait; in landscape
                // its state is left as it was.
                if (!mOwner) {
                    if (!mIsPhoneLandscape) {
                        mLayoutShare.setEnabled(false);
                    }
                }
                else {
                    if (!mIsPhoneLandscape) {
                        mLayoutShare.setEnabled(true);
                    }
                }
                // Portrait uses a light grey bottom bar and a white date label. Landscape makes
                // both transparent so they overlay the video.
                if (!mIsPhoneLandscape) {
                    mLinearBottom.setBackgroundColor(Color.parseColor("#EFEFEF"));
                    mTopDateText.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    mTopDateText.setTextColor(Color.BLACK);

                    Log.d(TAG, String.format("mPt_enable %b", mPt_enable));
                    // PTZ openers appear only on EVA and EVA_2, and only for owners or users with
                    // pan/tilt permission. Nothing here hides them when the condition fails.
                    if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2) && (mOwner || mPt_enable)) {
                        DBLog.d(TAG, "[switchPlayMode] mptzPanelopener VISIBLE");
                        mptzPanelopener.setVisibility(View.VISIBLE);
                        mptzPanelopener_noplan.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mLinearBottom.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setTextColor(Color.BLACK);

                    // Both control flags are set before showUIForLandscape, so the landscape
                    // controls start visible for live view.
                    mControlUIFlag = true;
                    mIsWorkingFlag = true;

                    showUIForLandscape(mControlUIFlag);
                    mFuncLayout.setVisibility(View.VISIBLE);
                    mPlayControlLayout.setVisibility(View.GONE);
                }

                // The 30-second replay button needs a plan, playback rights, no start-from-now
                // request and mode 1. For example, mPlanDays 7, rights granted, flag false and
                // mode 7 still leaves it disabled.
                if (mPlanDays != 0 && mPlayBackAuthority && !mIsStartFromNowOnAIr && mPlayMode != 7) {
                    mLayout30p.setEnabled(true);
                }
                else {
                    mLayout30p.setEnabled(false);
                }



                // Without a plan or playback rights, the timeline is hidden and owners see the
                // upgrade panel instead.
                if (mPlanDays != 0 && mPlayBackAuthority)
                {

                    // Ring and solo devices have an extra SD card case; other device types go
                    // straight to the plain timeline branch.
                    if( (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) ){

                        // An owner with SD card info -2 and local recording sees the upgrade panel
                        // and SD card warning instead of the timeline and play controller.
                        if(mOwner && mSdcardInfo == -2 && mIsLocalRecord){
                            if (!mIsPhoneLandscape) {
                                mLayoutTimelineView.setVisibility(View.GONE);
                                mPlayController.setVisibility(View.GONE);
                            }
                            mTimelineView.setVisibility(View.GONE);
                            Log.d(TAG, "mTimelineView.setVisibility(GONE 2");
                            mLayoutTimeChooser.setEnabled(false);

                            mUpgradeR.setVisibility(View.VISIBLE);
                            mMoreThanOneDay.setVisibility(View.VISIBLE);
                            mEnableOneDay.setVisibility(View.VISIBLE);
                            mTvSdcardDeviceWarn.setVisibility(View.VISIBLE);
                            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ){
                                mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                                mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                                mEnableOneDay.setBackgroundResource(R.drawable.button_30days_free);
                                mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                            } else {
                                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                                    mEnableOneDay.setBackgroundResource(R.drawable.button_7days_free);
                                    mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                                }else{
                                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                                    mEnableOneDay.setBackgroundResource(R.drawable.button_24hr_free);
                                    mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                                    if(mIsPhoneLandscape)
                                        mTvSdcardDeviceWarn.setVisibility(View.INVISIBLE);
                                    else
                                        mTvSdcardDeviceWarn.setVisibility(View.GONE);
                                }
                            }
                        }
                        else{
                            // Otherwise the timeline returns. Only the panel and the upgrade
                            // buttons are changed here; the time chooser keeps its previous state.
                            if (!mIsPhoneLandscape) {
                                mLayoutTimelineView.setVisibility(View.VISIBLE);
                                mTimelineView.setVisibility(View.VISIBLE);
                                mPlayController.setVisibility(View.VISIBLE);
                            }
                            mUpgradeR.setVisibility(View.GONE);
                            mMoreThanOneDay.setVisibility(View.GONE);
                            mEnableOneDay.setVisibility(View.GONE);
                        }
                    }
                    else{
                        // Non ring/solo devices with a plan show the timeline. The time chooser is
                        // enabled unless a start-from-now request is active.
                        mTimelineView.setVisibility(View.VISIBLE);
                        if (!mIsPhoneLandscape) {
                            mLayoutTimelineView.setVisibility(View.VISIBLE);
                            mPlayController.setVisibility(View.VISIBLE);
                        }

                        if (!mIsStartFromNowOnAIr) {
                            mLayoutTimeChooser.setEnabled(true);
                        }
                        mUpgradeR.setVisibility(View.GONE);
                        mTvStreamingStatus.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mTimelineView.setVisibility(View.GONE);
                    Log.d(TAG, "mTimelineView.setVisibility(GONE 1 ");

                    mLayoutTimeChooser.setEnabled(false);

                    // Non-owners without a plan get no upgrade offer, but portrait still shows the
                    // play controller.
                    if (!mOwner) {
                        mUpgradeR.setVisibility(View.GONE);
                        if (!mIsPhoneLandscape) {
                            mPlayController.setVisibility(View.VISIBLE);
                        }
                        mMoreThanOneDay.setVisibility(View.GONE);
                        mEnableOneDay.setVisibility(View.GONE);
                    }
                    else {
                        if (!mIsPhoneLandscape) {
                            mLayoutTimelineView.setVisibility(View.GONE);
                            mPlayController.setVisibility(View.GONE);
                        }
                        mUpgradeR.setVisibility(View.VISIBLE);
                        mMoreThanOneDay.setVisibility(View.VISIBLE);
                        mEnableOneDay.setVisibility(View.VISIBLE);
                        // Same three-tier text choice as above. Here the last tier applies to any
                        // device outside the six ring/solo types, such as EVA.
                        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ){
                            mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                            mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                            mEnableOneDay.setBackgroundResource(R.drawable.button_30days_free);
                            mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                        }else{
                            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {

                                mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                                mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                                mEnableOneDay.setBackgroundResource(R.drawable.button_7days_free);
                                mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                            }else{
                                mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                                mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                                mEnableOneDay.setBackgroundResource(R.drawable.button_24hr_free);
                                mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                                if(mIsPhoneLandscape)
                                    mTvSdcardDeviceWarn.setVisibility(View.INVISIBLE);
                                else
                                    mTvSdcardDeviceWarn.setVisibility(View.GONE);
                            }
                        }
                    }
                }


                // Common to both live variants: the first image row and timeline panel are shown,
                // and the seek bar used by the 30-second replay is hidden.
                mImgLinear.setVisibility(View.VISIBLE);
                if(mImgLinear2 != null) {
                    mImgLinear2.setVisibility(View.GONE);
                    mImgLinear3.setVisibility(View.GONE);
                    mPTZPanel_v2.setVisibility(View.GONE);
                }
                if(mTimelinePanel != null){
                    mTimelinePanel.setVisibility(View.VISIBLE);
                }
                mLayoutSeekBar.setVisibility(View.GONE);
                mTimelineLayout.setVisibility(View.VISIBLE);

                // Already live, so go-live is disabled. The speed buttons only apply to event
                // replay and are disabled too.
                mBtnGoLiver.setEnabled(false);

                mPlayBackAccelerator.setEnabled(false);
                mPlayBackDecelerator.setEnabled(false);

                mRtmpView.setStatus(1);
                // Mode 1 starts real streaming; mode 7 only shows a snapshot and waits for the
                // user to press play.
                if (7 != mPlayMode) {
                    mHandler.sendMessage(mHandler.obtainMessage(
                            27,
                            mToken));
                    activity.twowayEnable(true);
                    mRingPlayImage.setVisibility(View.GONE);
                    // SOLO starts RTMP right here from the device id and resets the timeline to
                    // now. Every other type posts message 24 and leaves the start to the handler.
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        if (!mIsStartFromNowOnAIr) {
                            ((IpCamFragmentActivity) getActivity()).twowayInit();
                        }
                        mRtmpView.setInDevice(true);
                        mRtmpView.startRtmp(mTutkUid);

                        // The zero offsets passed to updateUI redraw the timeline at the new
                        // current time.
                        mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                        mTimelineView.setCurrentTime(mCurrentTime);
                        mTimelineView.updateUI(0.0f, 0.0f);

                    }else{
                        mHandler.sendMessage(mHandler.obtainMessage(
                                24, mToken));
                    }
                }
                else {
                    // Mode 7: message 19 is posted, two-way is disabled, and the event snapshot at
                    // mImageUrl is loaded.
                    DBLog.d(TAG, "[switchPlayMode] mImageUrl: " + mImageUrl);
                    mHandler.sendMessage(mHandler.obtainMessage(
                            19,
                             mToken));
                    activity.twowayEnable(false);
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        // Memory and disk caching are both turned off, so each switch fetches the
                        // image again. SOLO_2 and RING_2 receive a Bitmap that transYuv handles;
                        // other types load straight into mRingPlayImage.
                        Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true)).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).asBitmap()
                                .load(mImageUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        transYuv(resource);
                                    }

                                });
                    } else {
                        Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true)).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .load(mImageUrl).into(mRingPlayImage);
                    }

                    // The snapshot and the play button stay visible until another mode hides them;
                    // event replay does so.
                    mRingPlayImage.setVisibility(View.VISIBLE);
                    mRingPlayBtn.setVisibility(View.VISIBLE);

                    mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                    mTimelineView.setCurrentTime(mCurrentTime);
                    mTimelineView.updateUI(0.0f, 0.0f);
                }

                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;

                // requireNonNull throws if the fragment has no activity at this point. The talk
                // button is only enabled in landscape and only when the activity reports two-way
                // as enabled.
                if(((IpCamFragmentActivity)
                        Objects.requireNonNull(getActivity())).mTwoWayEnable){

                    if(mIsPhoneLandscape)
                        mLayoutTalk.setEnabled(true);
                }
                break;
            }
            case 2:
            {
                // Removes pending message 23 so it cannot fire once the 30-second replay has taken
                // over. The null check guards this removal only.
                if(mHandler != null){
                    mHandler.removeMessages(23);
                }
                mTvStreamingStatus.setText("30s");
                mDisconnectedTime = 0;
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY_30S ");
                mPlayMode = mode;
                mRtmpState = 3;
                // Only four types close two-way here; SOLO_2 and RING_2 are not in this list,
                // unlike the other modes. Two-way is disabled for all types on the next line.
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }
                activity.twowayEnable(false);
                // Order matters: the live stream is stopped before the 30-second file is built.
                // Playback itself only begins after the UI is set up.
                mRtmpView.stopRtmp();
                // replay 30s
                mRtmpView.makePlayback30sFile();
                // The seek bar starts at 0 and the play button shows the stop icon, because
                // playback begins immediately.
                mSeekbar.setProgress(0);

                mImgLinear.setVisibility(View.GONE);
                mTimelineLayout.setVisibility(View.GONE);
                mTimelineView.setVisibility(View.GONE);
                Log.d(TAG, "mTimelineView.setVisibility(GONE 4");
                mLayoutSeekBar.setVisibility(View.VISIBLE);
                mPlayBtn.setImageResource(R.drawable.btn_stop);
                mTopDateText.setVisibility(View.VISIBLE);

                DBLog.d(TAG, "mScreenOrientation = " + mScreenOrientation);

                // Portrait uses black behind the seek bar and bottom bar for replay. EVA owners
                // lose the PTZ openers, since pan/tilt does not apply to recorded video.
                if (!mIsPhoneLandscape) {
                    mLayoutSeekBar.setBackgroundColor(Color.BLACK);
                    mLinearBottom.setBackgroundColor(Color.BLACK);
                    mTopDateText.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setTextColor(Color.BLACK);

                    if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2) && mOwner) {
                        DBLog.d(TAG, "mptzPanelopener GONE");
                        mptzPanelopener.setVisibility(View.GONE);
                        mptzPanelopener_noplan.setVisibility(View.GONE);
                    }
                }
                else {
                    mLayoutSeekBar.setBackgroundColor(Color.TRANSPARENT);
                    mLinearBottom.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setTextColor(Color.BLACK);

                    // mIsWorkingFlag is set to false and passed to showUIForLandscape. The
                    // function row is hidden and the play controls are shown.
                    mIsWorkingFlag = false;
                    showUIForLandscape(mIsWorkingFlag);
                    mFuncLayout.setVisibility(View.GONE);
                    mPlayControlLayout.setVisibility(View.VISIBLE);
                }

                mRtmpView.setStatus(1);
                // Plays the 30-second file from offset 0. mRTMPCurrentTime is zeroed afterwards
                // for the new playback.
                mRtmpView.start30sPlayback(0);

                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                mRTMPCurrentTime = 0;
                break;
            }
            // Event replay for mReplayTime. The stream source is chosen either directly as P2P or
            // from the server answer below.
            case 3:
            {
                mTvStreamingStatus.setText(getString(R.string.No_Video_Title_Playback));
                // As in the 30-second case, pending message 23 is dropped before replay starts.
                if(mHandler != null){
                    mHandler.removeMessages(23);
                }
                mDisconnectedTime = 0;
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY ");
                DBLog.d(TAG, "[switchPlayMode] mReplayTime: " + mReplayTime);

                mPlayMode = mode;
                showProgressDialog(true, 5);

                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY stopRtmp");
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }
                mRtmpView.stopRtmp();

                // Hides the mode 7 snapshot and its play button, since a real stream is about to
                // replace them.
                mRingPlayImage.setVisibility(View.GONE);
                mRingPlayBtn.setVisibility(View.GONE);
                if (!mOwner) {
                    if (!mIsPhoneLandscape) {
                        mLayoutShare.setEnabled(false);
                    }
                }
                else {
                    if (!mIsPhoneLandscape) {
                        mLayoutShare.setEnabled(true);
                    }
                }

                if (!mIsPhoneLandscape) {
                    mLinearBottom.setBackgroundColor(Color.parseColor("#EFEFEF"));
                    mTopDateText.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    mTopDateText.setTextColor(Color.BLACK);

                    if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2) && mOwner) {
                        DBLog.d(TAG, "[switchPlayMode] mptzPanelopener VISIBLE");
                        mptzPanelopener.setVisibility(View.VISIBLE);
                        mptzPanelopener_noplan.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mLinearBottom.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setTextColor(Color.BLACK);

                    mControlUIFlag = true;
                    mIsWorkingFlag = true;

                    showUIForLandscape(mControlUIFlag);
                    mFuncLayout.setVisibility(View.GONE);
                    mPlayControlLayout.setVisibility(View.VISIBLE);
                }
                // The 30-second button is not offered while an event replay is running.
                mLayout30p.setEnabled(false);

                // With a plan and rights, the timeline is shown. Unless the device records
                // locally, only the accelerator starts enabled, matching speed level 0 set further
                // down.
                if (mPlanDays != 0 && mPlayBackAuthority)
                {
                    mTimelineView.setVisibility(View.VISIBLE);
                    if (!mIsLocalRecord) {
                        mPlayBackAccelerator.setEnabled(true);
                        mPlayBackDecelerator.setEnabled(false);
                    }

                    if (!mIsStartFromNowOnAIr) {
                        mLayoutTimeChooser.setEnabled(true);
                    }

                    if (!mIsPhoneLandscape) {
                        mUpgradeR.setVisibility(View.GONE);
                        mPlayController.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mTimelineView.setVisibility(View.GONE);
                    Log.d(TAG, "mTimelineView.setVisibility(GONE 3");
                    mPlayBackAccelerator.setEnabled(false);
                    mPlayBackDecelerator.setEnabled(false);
                    mLayoutTimeChooser.setEnabled(false);

                    // Without a plan, non-owners keep the play controller and owners see the
                    // upgrade panel in portrait. Button texts are not set in this branch, so they
                    // keep their previous text.
                    if (!mOwner) {
                        if (!mIsPhoneLandscape) {
                            mUpgradeR.setVisibility(View.GONE);
                            mPlayController.setVisibility(View.VISIBLE);
                        }
                        mMoreThanOneDay.setVisibility(View.GONE);
                        mEnableOneDay.setVisibility(View.GONE);
                    }
                    else {
                        if (!mIsPhoneLandscape) {
                            mUpgradeR.setVisibility(View.VISIBLE);
                            mPlayController.setVisibility(View.GONE);
                        }
                        mMoreThanOneDay.setVisibility(View.VISIBLE);
                        mEnableOneDay.setVisibility(View.VISIBLE);
                    }
                }


                mImgLinear.setVisibility(View.VISIBLE);
                if(mImgLinear2 != null) {
                    mImgLinear2.setVisibility(View.GONE);
                    mImgLinear3.setVisibility(View.GONE);
                    mPTZPanel_v2.setVisibility(View.GONE);
                }
                if(mTimelinePanel != null){
                    mTimelinePanel.setVisibility(View.VISIBLE);
                }
                mLayoutSeekBar.setVisibility(View.GONE);
                mTimelineLayout.setVisibility(View.VISIBLE);

                // Go-live is enabled so the user can leave replay.
                mBtnGoLiver.setEnabled(true);


                mRtmpView.setStatus(1);

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    Log.d(TAG, "mRealPlanDays:" + mRealPlanDays);
                }
                // SOLO_PRO without real plan days plays the event over P2P on the chosen channel,
                // addressed by serial, uid and gateway serial joined with colons. No server
                // request is made in that case.
                boolean playbackAsP2P = mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO && mRealPlanDays == 0;
                if (playbackAsP2P) {
                    mRtmpView.setPlaybackP2PMode(true);
                    Log.d(TAG,"playback mP2PChannel:"+mP2PChannel);
                    mRtmpView.setP2PChannel(mP2PChannel);
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                        mRtmpView.setPlaybackPath(mSN + ":" + mUid + ":" + mGwSn, mReplayTime, mReplayTime + mReplayEventDuration);
                }
                else {
                    // Asynchronous. Everything after this call, including the counter resets, runs
                    // before onComplete, which may arrive much later.
                    mTestAPI.playbackRtmpUrl(mUid, mCid, mReplayTime, new TestAPI.TestAPICallback<PlaybackItem>() {
                        @Override
                        public void onComplete(PlaybackItem playbackItem) {
                            // Drops the answer if the fragment is detached or the user has since
                            // switched to another mode, so a late reply cannot restart an old
                            // replay.
                            if (!isAdded() || mPlayMode != 3) {
                                return;
                            }
                            if (playbackItem != null) {
                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                    // For ring and solo devices, result codes -4 to -7 show the
                                    // no-record dialog and post message 19, then return without
                                    // starting a stream. Pressing OK hides the progress dialog.
                                    if (playbackItem.getRes() == -4 || playbackItem.getRes() == -5 || playbackItem.getRes() == -6 || playbackItem.getRes() == -7) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        alertDialog.setMessage(getString (R.string.Dialog_Solo_Sdcard_No_Record));
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                showProgressDialog(false, 29);
                                            }
                                        });
                                        alertDialog.show();
                                        mHandler.sendMessage(mHandler.obtainMessage(
                                                19,
                                                mToken));
                                        return;
                                    }
                                }

                                // The time zone is set just before formatting, so the label shows
                                // the event in the camera's zone; mReplayTime 1000 becomes the
                                // Date for 1,000,000 ms.
                                mDateFormat.setTimeZone(mTimeZone);
                                String dateString = mDateFormat.format((new Date(mReplayTime * 1000)));
                                DBLog.d(TAG, "[mEventTimerTask] " +"playbackRtmpUrl" + " mReplayTime = " + dateString);
                                mTopDateText.setText(dateString);
                                mReplayUrl = playbackItem.getStreamUrl();
                                mIsInDevice = playbackItem.getIsInDevice();

                                String[] tempString = mReplayUrl.split("/");
                                mCameraHandle = tempString[tempString.length - 1];

                                // SOLO replays from the device through the TUTK client when the
                                // event is stored there; otherwise it uses the URL bounded by the
                                // event duration.
                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                    if (mIsInDevice == 1) {
                                        mRtmpView.setInDevice(true);
                                        mRtmpView.setSoloPlaybackPath(mTutkUid, mReplayTime, false);
                                        RtmpLiveNative.getTutkClientObj();
                                        TUTKClient.setOnNoRecordListener(mOnNoRecordListener);
                                    } else {
                                        mRtmpView.setInDevice(false);
                                        mRtmpView.setPlaybackPath(mReplayUrl, mReplayTime, mReplayTime + mReplayEventDuration);
                                        Log.d(TAG, "mReplayTime+mReplayEventDuration:" + (mReplayTime + mReplayEventDuration));
                                    }
                                } else {
                                    // For other types the in-device flag is only passed to
                                    // mRtmpView, and the type decides how the path is set.
                                    if (mIsInDevice == 1) {
                                        mRtmpView.setInDevice(true);
                                    } else {
                                        mRtmpView.setInDevice(false);
                                    }
                                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                        mRtmpView.setPlaybackPath(mReplayUrl, mReplayTime, mReplayTime + mReplayEventDuration);
                                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                        mRingPlayBtn.setVisibility(View.GONE);
                                        mRtmpView.setDewarpMode(1);
                                        if (mIsInCloud > 0) {
                                            mPlayMode = 3;
                                            // time given in milliseconds is converted to seconds
                                            if (mP2PReplayTime >= 160000000000L)
                                                mP2PReplayTime = mP2PReplayTime / 1000L;
                                            // Normalised above; for example 1,600,000,000,000 ms
                                            // becomes 1,600,000,000 s, and the end bound adds the
                                            // event duration.
                                            mRtmpView.setPlaybackPath(mReplayUrl, mP2PReplayTime, mP2PReplayTime + mReplayEventDuration);
                                        } else if (mIsInDevice == 1) {
                                            mPlayMode = 3;
                                            wakeP2PCamera();
                                        } else {
                                            mHandler.sendMessage(mHandler.obtainMessage(
                                                    4,
                                                    mToken));

                                            mHandler.sendMessage(mHandler.obtainMessage(
                                                    18,
                                                    mToken));
                                        }
                                    } else {
                                        // Remaining types play the URL with 0 for both bounds.
                                        mRtmpView.setPlaybackPath(mReplayUrl, 0, 0);
                                    }
                                }
                            } else {
                                // A null answer is treated like a failed request, which only hides
                                // the progress dialog.
                                onFail();
                            }
                        }
                        @Override
                        public void onFail() {
                            showProgressDialog(false, 28);
                        }
                    });
                }
                // Counters are reset right after the request is issued, not when the stream
                // actually starts.
                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;

                mPlayBackSpeedLevel = 0;
                activity.twowayEnable(false);
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY done");
                break;
            }
            // Stop: two-way is closed on ring/solo types and the stream ends. The layout is left
            // as it was, but counters and mRTMPCurrentTime are cleared.
            case 4:
            {
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_STOP ");
                mPlayMode = mode;

                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }
                mRtmpView.stopRtmp();
                mRtmpView.setStatus(1);

                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                mRTMPCurrentTime = 0;

                break;
            }
            // Offline: the timeline is rebuilt without any stream, and the plan and ownership
            // rules below decide between the timeline and the upgrade panel.
            case 5:
            {
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_OFFLINE ");
                mPlayMode = mode;

                if (!mOwner) {
                    if (!mIsPhoneLandscape) {
                        mLayoutShare.setEnabled(false);
                    }
                }
                else {
                    if (!mIsPhoneLandscape) {
                        mLayoutShare.setEnabled(true);
                    }
                }

                if (!mIsPhoneLandscape) {
                    mLinearBottom.setBackgroundColor(Color.parseColor("#EFEFEF"));
                    mTopDateText.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    mTopDateText.setTextColor(Color.BLACK);

                    if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2) && mOwner) {
                        DBLog.d(TAG, "[switchPlayMode] mptzPanelopener VISIBLE");
                        mptzPanelopener.setVisibility(View.VISIBLE);
                        mptzPanelopener_noplan.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // In landscape offline, both the function row and the play controls are
                    // hidden, leaving only what showUIForLandscape shows.
                    mLinearBottom.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setBackgroundColor(Color.TRANSPARENT);
                    mTopDateText.setTextColor(Color.BLACK);

                    mControlUIFlag = true;
                    mIsWorkingFlag = true;

                    showUIForLandscape(mControlUIFlag);
                    mFuncLayout.setVisibility(View.GONE);
                    mPlayControlLayout.setVisibility(View.GONE);
                }

                mImgLinear.setVisibility(View.VISIBLE);

                if(mImgLinear2 != null) {
                    mImgLinear2.setVisibility(View.GONE);
                    mImgLinear3.setVisibility(View.GONE);
                    mPTZPanel_v2.setVisibility(View.GONE);
                }
                if(mTimelinePanel != null){
                    mTimelinePanel.setVisibility(View.VISIBLE);
                }
                mLayout30p.setEnabled(false);
                mLayoutSeekBar.setVisibility(View.GONE);
                mTimelineLayout.setVisibility(View.VISIBLE);
                // Made visible here but may be hidden again by the plan checks further down.
                mTimelineView.setVisibility(View.VISIBLE);

                mBtnGoLiver.setEnabled(false);
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }
                mRtmpView.stopRtmp();


                // Shows the camera's status view over the empty player once streaming has stopped.
                showCameraStatusView();

                DBLog.d(TAG, "[switchPlayMode] isHasRecord = " + mTimelineView.isHasRecord());

                // The timeline jumps to the newest recording when one exists, so the user lands on
                // the last event; otherwise it shows the present time.
                if (mTimelineView.isHasRecord()) {
                    mTimelineView.setCurrentTime(mTimelineView.getLatestRecordTime());
                }
                else {
                    mTimelineView.setToCurrentTime();
                }
                mTimelineView.updateUI(0.0f, 0.0f);

                mRingPlayImage.setVisibility(View.GONE);

                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;

                // Same plan and SD card rules as live mode. In the ring/solo non-warning branch,
                // the timeline view itself relies on the earlier VISIBLE call.
                if (mPlanDays != 0 && mPlayBackAuthority)
                {
                    if( (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) ){

                        if(mOwner && mSdcardInfo == -2 && mIsLocalRecord){
                            if (!mIsPhoneLandscape) {
                                mLayoutTimelineView.setVisibility(View.GONE);
                                mPlayController.setVisibility(View.GONE);
                            }
                            mTimelineView.setVisibility(View.GONE);
                            Log.d(TAG, "mTimelineView.setVisibility(GONE 6");
                            mLayoutTimeChooser.setEnabled(false);

                            mUpgradeR.setVisibility(View.VISIBLE);
                            mMoreThanOneDay.setVisibility(View.VISIBLE);
                            mEnableOneDay.setVisibility(View.VISIBLE);
                            mTvSdcardDeviceWarn.setVisibility(View.VISIBLE);
                            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ){
                                mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                                mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                                mEnableOneDay.setBackgroundResource(R.drawable.button_30days_free);
                                mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                            } else {
                                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                                    mEnableOneDay.setBackgroundResource(R.drawable.button_7days_free);
                                    mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                                }else{
                                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                                    mEnableOneDay.setBackgroundResource(R.drawable.button_24hr_free);
                                    mMoreThanOneDay.setBackgroundResource(R.drawable.button_upgrade_plan_png);
                                    if(mIsPhoneLandscape)
                                        mTvSdcardDeviceWarn.setVisibility(View.INVISIBLE);
                                    else
                                        mTvSdcardDeviceWarn.setVisibility(View.GONE);
                                }
                            }
                        }
                        else{
                            if (!mIsPhoneLandscape) {
                                mLayoutTimelineView.setVisibility(View.VISIBLE);
                                mPlayController.setVisibility(View.VISIBLE);
                            }
                            mUpgradeR.setVisibility(View.GONE);
                            mMoreThanOneDay.setVisibility(View.GONE);
                            mEnableOneDay.setVisibility(View.GONE);
                        }
                    }
                    else{
                        mTimelineView.setVisibility(View.VISIBLE);
                        if (!mIsPhoneLandscape) {
                            mLayoutTimelineView.setVisibility(View.VISIBLE);
                        }

                        if (!mIsStartFromNowOnAIr) {
                            mLayoutTimeChooser.setEnabled(true);
                        }
                        mUpgradeR.setVisibility(View.GONE);
                        if (!mIsPhoneLandscape) {
                            mPlayController.setVisibility(View.VISIBLE);
                        }
                        mTvStreamingStatus.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mTimelineView.setVisibility(View.GONE);
                    Log.d(TAG, "mTimelineView.setVisibility(GONE 5");
                    mLayoutTimeChooser.setEnabled(false);

                    // Without a plan, non-owners keep the play controller and owners get the
                    // upgrade panel. Button texts keep whatever a previous mode set.
                    if (!mOwner) {
                        if (!mIsPhoneLandscape) {
                            mPlayController.setVisibility(View.VISIBLE);
                        }
                        mUpgradeR.setVisibility(View.GONE);
                        mMoreThanOneDay.setVisibility(View.GONE);
                        mEnableOneDay.setVisibility(View.GONE);
                    }
                    else {
                        if (!mIsPhoneLandscape) {
                            mLayoutTimelineView.setVisibility(View.GONE);
                            mPlayController.setVisibility(View.GONE);
                        }
                        mUpgradeR.setVisibility(View.VISIBLE);
                        mMoreThanOneDay.setVisibility(View.VISIBLE);
                        mEnableOneDay.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            // Only logged; no stream or UI state changes and mPlayMode is not updated.
            case 6:
            {
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_UNDEFINED ");
                break;
            }
            default:
                break;
        }
    }
}
