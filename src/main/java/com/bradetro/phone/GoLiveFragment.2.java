/*
 * Drives a camera viewing screen that moves among live, 30-second replay, replay, stop and offline
 * modes by posting coded messages to one Handler. The Handler's cases start a stream in one of two
 * ways: over P2P through RtmpView, or from a stream address fetched with TestAPI. They also retry
 * busy or disconnected servers on timers and show failure, no-record, no-network and keep-alive
 * dialogs. Before replay, lookup device types ask TestAPI for the previous, current and next
 * recorded pieces around mReplayTime and keep their start times in static fields. Cases that call
 * mTestAPI need onCreate to have run, since that is where it is created.
 */
package com.bradetro.phone;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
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
import com.tutk.IOTC.TUTKClientInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the timeline, surface view, status text and make-video dialog callbacks, so one
 * instance reacts to those widgets and also owns the Handler-driven mode and dialog logic below.
 */
public class GoLiveFragment extends Fragment implements
        TimelineView.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog.MakeVideoDialogListener {
    private static String TAG = "GoLiveFragment";
    /**
     * These start times and the event length are static, so a value left by one fragment instance
     * is still seen by the next. A replay lookup whose piece has no positive start and end leaves
     * the earlier value in place.
     */
    private static long mCurrentStartTime;
    /**
     * Passed unchanged to showUIForLandscape by ACTION_SHOW_LANDSCAPE_UI.
     */
    private static boolean mIsWorkingFlag = true;
    private static long mNextStartTime;
    private static long mPrevStartTime;
    /**
     * Computed as end minus start of the current recorded piece; for BRADETRO_SOLO it is then
     * floored as described at the lookup.
     */
    private static long mReplayEventDuration;
    private MyBradeTroGlobalVariable mGlobalApplication;

    private RtmpView mRtmpView;
    private TimelineView mTimelineView;
    private TextView mSdcardBusyText;
    private LinearLayout mNoConnectLayout;
    private TextView mNoConnectText;
    private TextView mTapToRetryText;
    private TextView mTopDateText;

    private ImageView mBtnPrev;
    private ImageView mBtnNext;
    private ImageView mBtnGoLiver;
    private LinearLayout mLayoutSnapshot;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;
    private LinearLayout mReplayBtnLayout;

    private ArrayList<UUID> mHttpTaskIDList;
    private TestAPI mTestAPI;

    private String mCid;
    private String mUid;

    /**
     * A value of 1 selects the P2P start path in ACTION_RETRY_CONNECTION; SOLO_2 and RING_2 take
     * that path whatever this holds.
     */
    private int mIsP2P;
    /**
     * Passed to RtmpView only for BRADETRO_SOLO_PRO; every other P2P start uses channel 0.
     */
    private int mP2PChannel;

    /**
     * The Handler switches on msg.what for these codes and for the PLAY_MODE values alike, so all
     * of them share one number space and each must stay distinct, or the switch will not compile.
     */
    private final static int MESSAGE_SHOW_WAITING_DIALOG = 11;
    private final static int MESSAGE_CANCEL_WAITING_DIALOG = 12;
    private final static int MESSAGE_LOGOUT = 13;
    private final static int ACTION_HIDE_DISCONNECTED_LAYOUT = 14;
    private final static int ACTION_DISCONNECTED_TEXT = 15;
    private final static int ACTION_SHOW_REPLAY_LAYOUT = 16;

    /**
     * The same values serve as mPlayMode states and as message codes that ask the Handler to call
     * switchPlayMode with that mode.
     */
    private final static int PLAY_MODE_LIVE = 1;
    private final static int PLAY_MODE_REPLAY_30S = 2;
    private final static int PLAY_MODE_REPLAY = 3;
    private final static int PLAY_MODE_STOP = 4;
    private final static int PLAY_MODE_OFFLINE = 5;

    private final static int ACTION_SHOW_PTZ_MOVING_ARROW = 7;
    private final static int ACTION_SHOW_LANDSCAPE_UI = 8;
    private final static int ACTION_SHOW_DISCONNECTED_DIALOG = 9;
    private final static int ACTION_UPDATE_DATETIME = 10;
    private final static int ACTION_DISSMISS_REPLAY_LAYOUT = 17;
    private final static int ACTION_RESET_SNAPSHOT = 27;

    private final static int ACTION_RESTORE_INITIAL_STATE = 19;
    private final static int ACTION_SHOW_NO_RECORD_DIALOG = 18;

    private final static int ACTION_SHOW_NO_NETWORK_CONNECTION = 20;

    private final static int ACTION_SHOW_NO_SERVER_CONNECTION = 21;
    private final static int ACTION_SHOW_NO_CAMERA_CONNECTION = 22;
    private final static int ACTION_SHOW_NO_VIDEO_CONNECTION = 23;
    private final static int ACTION_RETRY_CONNECTION = 24;

    private final static int ACTION_ASK_KEEP_LIVE = 25;
    private final static int ACTION_ASK_KEEP_PLAYBACK = 26;


    /**
     * For SOLO_2 and RING_2 the replay lookup sets this to PLAY_MODE_REPLAY directly, before it
     * decides whether a cloud or device copy can be played.
     */
    private int mPlayMode = PLAY_MODE_LIVE;

    /**
     * Keep-alive counters; the continue button of each keep-alive dialog resets its own live or
     * replay pair to 0.
     */
    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveLiveCounter = 0;
    /**
     * Counts continue taps for SOLO_2, RING_2 and SOLO_PRO; live restarts only on the tap that
     * finds it at 4.
     */
    private int mKeepAliveDoorbellRetryCounter = 0;
    private int mKeepAliveReplayTime = 0;
    private int mKeepAliveReplayCounter = 0;
    /**
     * Every message this Handler posts to itself carries this object as obj, so they can be found
     * or removed together by token.
     */
    private Object mToken = new Object();
    /**
     * Handler(Callback) binds to the looper of the thread that runs this field initializer. Some
     * cases return true and others break to the final return false; returning false only lets the
     * plain Handler's own empty handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, since getString and
            // getActivity-based dialogs need an attached fragment and getString would throw.
            if (!GoLiveFragment.this.isAdded()) {
                return false;
            }

            switch (msg.what) {
                case PLAY_MODE_LIVE:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_LIVE");
                    switchPlayMode(PLAY_MODE_LIVE);
                    // The hide is queued after the mode switch runs, so the replay button layout
                    // disappears on a later pass of the message loop.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT, mToken));
                    return true;
                case PLAY_MODE_REPLAY_30S:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_REPLAY_30S");
                    switchPlayMode(PLAY_MODE_REPLAY_30S);
                    return true;
                case PLAY_MODE_REPLAY:
                    Log.d(TAG, "[Handler] - PLAY_MODE_REPLAY");
                    // These six device types look up recorded pieces before replay; every other
                    // type switches to replay at once in the else branch.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        // mReplayTime goes out as a decimal string, and the reply arrives in the
                        // callback below, not before the case returns true.
                        mTestAPI.getPrevNextPieces(mSN,
                                String.valueOf(mReplayTime),
                                new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject obj) {
                                        try {
                                            // getJSONObject throws if "prev", "next" or "current"
                                            // is missing. The catch below prints the trace and
                                            // hides the progress dialog, so no mode switch happens
                                            // in that case.
                                            JSONObject jsonPrev = obj.getJSONObject("prev");
                                            JSONObject jsonNext = obj.getJSONObject("next");
                                            JSONObject jsonCurrent = obj.getJSONObject("current");
                                            // A piece counts as present only when both start and
                                            // end are positive, and optLong gives 0 for a missing
                                            // key. For example, prev {start: 100, end: 130} shows
                                            // mBtnPrev and stores 100, while a prev with no end
                                            // hides the button.
                                            if (jsonPrev.optLong("start") > 0 && jsonPrev.optLong("end") > 0) {
                                                mBtnPrev.setClickable(true);
                                                mBtnPrev.setVisibility(View.VISIBLE);
                                                mPrevStartTime = jsonPrev.optLong("start");
                                            } else {
                                                mBtnPrev.setClickable(false);
                                                mBtnPrev.setVisibility(View.INVISIBLE);
                                            }
                                            if (jsonNext.optLong("start") > 0 && jsonNext.optLong("end") > 0) {
                                                mBtnNext.setClickable(true);
                                                mBtnNext.setVisibility(View.VISIBLE);
                                                mNextStartTime = jsonNext.optLong("start");
                                            } else {
                                                mBtnNext.setClickable(false);
                                                mBtnNext.setVisibility(View.INVISIBLE);
                                            }
                                            // When the current piece lacks a positive start and
                                            // end, the duration, current start time and the cloud
                                            // and device flags all keep their earlier values.
                                            if (jsonCurrent.optLong("start") > 0 && jsonCurrent.optLong("end") > 0) {
                                                mCurrentStartTime = jsonCurrent.optLong("start");
                                                mReplayEventDuration = jsonCurrent.optLong("end") - jsonCurrent.optLong("start");
                                                // For BRADETRO_SOLO the length is floored to 10, 20
                                                // or 30 seconds. For example, 25 becomes 20 and 45
                                                // becomes 30. Anything under 10, such as 7, is left
                                                // unchanged.
                                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                                    if (mReplayEventDuration >= 10 &&
                                                            mReplayEventDuration < 20) {
                                                        mReplayEventDuration = 10;
                                                    } else if (mReplayEventDuration >= 20 &&
                                                            mReplayEventDuration < 30) {
                                                        mReplayEventDuration = 20;
                                                    } else if (mReplayEventDuration >= 30) {
                                                        mReplayEventDuration = 30;
                                                    }
                                                }
                                                // optInt gives 0 for absent keys; with both 0,
                                                // SOLO_2 and RING_2 fall into the no-record branch
                                                // below.
                                                mIsInCloud = jsonCurrent.optInt("in_cloud");
                                                mIsInDevice = jsonCurrent.optInt("in_device");
                                            }
                                            Log.d(TAG, "mReplayEventDuration:" + mReplayEventDuration);
                                            // The layout hide is only queued, while the mode
                                            // switch below runs directly, so the switch happens
                                            // first.
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT, mToken));
                                            // SOLO_2 and RING_2 choose a source. A cloud copy
                                            // (in_cloud above 0) plays at once, and a device copy
                                            // (in_device exactly 1) first calls wakeP2PCamera.
                                            // With neither, playback stops and the no-record
                                            // dialog appears. The other lookup types switch
                                            // without checking.
                                            if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                                                    mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                                switchPlayMode(PLAY_MODE_REPLAY);
                                            } else {
                                                mPlayMode = PLAY_MODE_REPLAY;
                                                if (mIsInCloud > 0) {
                                                    switchPlayMode(PLAY_MODE_REPLAY);
                                                } else if (mIsInDevice == 1) {
                                                    wakeP2PCamera();
                                                } else {
                                                    // PLAY_MODE_STOP is queued ahead of the dialog, so
                                                    // the stop is handled first.
                                                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_RECORD_DIALOG, mToken));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Only the three getJSONObject calls can throw in this
                                            // block, so when this runs, no button, field or mode
                                            // has been touched yet.
                                            onFail();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        showProgressDialog(false, 1);
                                    }
                                });
                    } else {
                        switchPlayMode(PLAY_MODE_REPLAY);
                    }

                    return true;
                case PLAY_MODE_STOP:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_STOP");
                    switchPlayMode(PLAY_MODE_STOP);
                    return true;
                case PLAY_MODE_OFFLINE:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_OFFLINE");
                    switchPlayMode(PLAY_MODE_OFFLINE);
                    return true;
                case ACTION_SHOW_PTZ_MOVING_ARROW:
                    showPTZMovingArrow();
                    return true;
                case ACTION_SHOW_LANDSCAPE_UI:
                    DBLog.d(TAG, "[Handler] - ACTION_SHOW_LANDSCAPE_UI");
                    showUIForLandscape(mIsWorkingFlag);
                    return true;
                case ACTION_SHOW_DISCONNECTED_DIALOG:
                    DBLog.d(TAG, "[Handler] - ACTION_SHOW_DISCONNECTED_DIALOG");
                    showDisconnectedDialog();
                    return true;
                case MESSAGE_SHOW_WAITING_DIALOG:
                    showProgressDialog(true, 2);
                    return true;
                case MESSAGE_CANCEL_WAITING_DIALOG:
                    showProgressDialog(false, 3);
                    return true;
                // Hides the progress dialog, shows a no-network toast and opens LoginActivity.
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is brought
                // back and every activity above it is closed.
                case MESSAGE_LOGOUT:
                    showProgressDialog(false, 4);
                    Toast.makeText(getActivity(), R.string.no_network_connection, Toast.LENGTH_SHORT).show();
                    Intent login_intent = new Intent(getActivity(), LoginActivity.class);
                    login_intent.setFlags(login_intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(login_intent);
                    break;
                case ACTION_HIDE_DISCONNECTED_LAYOUT:
                    mNoConnectLayout.setVisibility(View.INVISIBLE);
                    break;
                // The text is set right away, but the layout becomes visible only when the queued
                // ACTION_DISCONNECTED_TEXT runs.
                case ACTION_SHOW_NO_SERVER_CONNECTION:
                    Log.d(TAG, "ACTION_SHOW_NO_SERVER_CONNECTION");
                    showProgressDialog(false, 21);
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISCONNECTED_TEXT, mToken));
                    mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                    break;
                case ACTION_SHOW_NO_CAMERA_CONNECTION:
                    Log.d(TAG, "ACTION_SHOW_NO_CAMERA_CONNECTION");
                    showProgressDialog(false, 20);
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISCONNECTED_TEXT, mToken));
                    mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                    break;
                // Posted 15 or 30 seconds after a stream start. It checks the stream only when it
                // fires and shows the failure only if the stream has not connected or has not
                // produced a picture; a working stream makes it do nothing.
                case ACTION_SHOW_NO_VIDEO_CONNECTION:
                    Log.d(TAG, "ACTION_SHOW_NO_VIDEO_CONNECTION");
                    Log.d(TAG, "ACTION_SHOW_NO_VIDEO_CONNECTION");
                    Log.d(TAG, "!mRtmpView.getRtmpIsConnected():" + !mRtmpView.getRtmpIsConnected());
                    Log.d(TAG, "!mRtmpView.getRtmpIsGotPicture():" + !mRtmpView.getRtmpIsGotPicture());
                    if (!mRtmpView.getRtmpIsConnected() || !mRtmpView.getRtmpIsGotPicture()) {
                        showProgressDialog(false, 19);
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISCONNECTED_TEXT, mToken));
                        mNoConnectText.setText(getString(R.string.Message_FailedToReceiveVideo));
                        // A new dialog is built each time the check fails, on top of the
                        // disconnected layout queued just before.
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_FailedToReceiveVideo));
                        builder3.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder3.create().show();
                    }
                    break;
                case ACTION_DISCONNECTED_TEXT:
                    Log.d(TAG, "ACTION_SHOW_DISCONNECTED_TEXT");
                    // Only BRADETRO_SOLO checks the SD card. A status of 1 replaces the failure and
                    // tap-to-retry texts with the SD-card-busy text.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        if (RtmpLiveNative.getSdCardStatus() == 1) {
                            mNoConnectText.setVisibility(View.GONE);
                            mTapToRetryText.setVisibility(View.GONE);
                            mSdcardBusyText.setVisibility(View.VISIBLE);
                        } else {
                            mNoConnectText.setVisibility(View.VISIBLE);
                            mTapToRetryText.setVisibility(View.VISIBLE);
                            mSdcardBusyText.setVisibility(View.GONE);
                        }
                    } else {
                        mNoConnectText.setVisibility(View.VISIBLE);
                        mTapToRetryText.setVisibility(View.VISIBLE);
                        mSdcardBusyText.setVisibility(View.GONE);
                    }
                    // The layout is shown in every branch; the branches only change which texts
                    // inside it are visible.
                    mNoConnectLayout.setVisibility(View.VISIBLE);
                    break;
                case ACTION_UPDATE_DATETIME:
                    updateRtmpDateTime();
                    return true;
                case ACTION_SHOW_REPLAY_LAYOUT:
                    Log.d(TAG, "ACTION_SHOW_REPLAY_LAYOUT");
                    mReplayBtnLayout.setVisibility(View.VISIBLE);
                    break;
                case ACTION_DISSMISS_REPLAY_LAYOUT:
                    Log.d(TAG, "ACTION_DISSMISS_REPLAY_LAYOUT");
                    mReplayBtnLayout.setVisibility(View.GONE);
                    break;
                case ACTION_SHOW_NO_RECORD_DIALOG:
                    Log.d(TAG, "ACTION_SHOW_NO_RECORD_DIALOG");
                    // A new dialog replaces the field each time; its OK button also hides the
                    // progress dialog.
                    mNoRecordInSdcardDialog = new AlertDialog.Builder(getActivity()).create();
                    mNoRecordInSdcardDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                    mNoRecordInSdcardDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog(false, 23);
                        }
                    });
                    mNoRecordInSdcardDialog.show();
                    break;
                // Stop and layout hide are queued, while the date, timeline and buttons are reset
                // at once. Only the ring play button is left usable, and the snapshot control
                // stays disabled until ACTION_RESET_SNAPSHOT.
                case ACTION_RESTORE_INITIAL_STATE:
                    Log.d(TAG, "ACTION_RESTORE_INITIAL_STATE");
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT, mToken));
                    // The time zone passed to Calendar does not change getTimeInMillis, so this is
                    // the current epoch time in whole seconds. The next line multiplies by 1000L
                    // so the formatter gets milliseconds, with the sub-second part dropped.
                    mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                    mTopDateText.setText(mDateFormat.format(mCurrentTime * 1000L));
                    mTimelineView.setCurrentTime(mCurrentTime);
                    mTimelineView.updateUI(0.0f, 0.0f);

                    mRingPlayBtn.setVisibility(View.VISIBLE);
                    mBtnGoLiver.setEnabled(false);
                    mLayoutSnapshot.setEnabled(false);
                    break;
                case ACTION_SHOW_NO_NETWORK_CONNECTION:
                    Log.d(TAG, "ACTION_SHOW_NO_NETWORK_CONNECTION");
                    // A new dialog replaces the field each time. This case then hides the ring
                    // play button and image and shows the disconnected layout without setting its
                    // texts.
                    mNoNetworkDialog = new AlertDialog.Builder(getActivity()).create();
                    mNoNetworkDialog.setMessage(getString(R.string.no_network_connection));
                    mNoNetworkDialog.setCanceledOnTouchOutside(true);
                    mNoNetworkDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mNoNetworkDialog.dismiss();
                        }
                    });
                    mNoNetworkDialog.show();


                    mRingPlayBtn.setVisibility(View.GONE);
                    mRingPlayImage.setVisibility(View.GONE);

                    mNoConnectLayout.setVisibility(View.VISIBLE);
                    break;
                case ACTION_RETRY_CONNECTION:
                    Log.d(TAG, "ACTION_RETRY_CONNECTION");
                    // P2P path, used when mIsP2P is 1 and always for SOLO_2 and RING_2. SOLO_PRO
                    // sends the three-part id mSN:mUid:mGwSn on its own channel. The others send
                    // mSN:mUid on channel 0 with the device flag off, and SOLO_2 and RING_2 also
                    // set dewarp mode 1.
                    if (mIsP2P == 1 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        mRtmpView.setP2PMode(true);
                        Log.d(TAG,"Live mP2PChannel:" + mP2PChannel);
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                            mRtmpView.setP2PChannel(mP2PChannel);
                            mRtmpView.setPlaybackP2PMode(false);
                            mRtmpView.startRtmp(mSN + ":" + mUid + ":" + mGwSn);
                        } else {
                            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                mRtmpView.setDewarpMode(1);
                            }
                            mRtmpView.setPlaybackP2PMode(false);
                            mRtmpView.setInDevice(false);
                            mRtmpView.setP2PChannel(0);
                            mRtmpView.startRtmp(mSN + ":" + mUid);
                            Log.d(TAG,"mRtmpView.startRtmp(mSN : mUid):" + mSN + ":" + mUid);
                        }

                        mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                        mTimelineView.setCurrentTime(mCurrentTime);
                        mTimelineView.updateUI(0.0f, 0.0f);
                        // The P2P path waits 30 seconds before the video check, twice the 15
                        // seconds of the server path.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION, mToken), 30000);
                    } else {
                        // Server path: asks TestAPI for a stream address for mCid and mUid. A res
                        // of 1 means the address is ready; otherwise stat tells why it is not.
                        mTestAPI.liveRtmpUrlNew(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject obj) {

                                try {
                                    if (obj != null) {
                                        Log.d(TAG, "liveRtmpUrlNew result:" + obj.toString());
                                        if (obj.has("res") && obj.getInt("res") == 1) {

                                            // twowayInit is called for RING, RING_PRO and SOLO_PRO
                                            // only while an activity is attached; the cast
                                            // requires the host to be an IpCamFragmentActivity.
                                            if (getActivity() != null) {
                                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {

                                                    ((IpCamFragmentActivity) getActivity()).twowayInit();
                                                }
                                            }

                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_HIDE_DISCONNECTED_LAYOUT, mToken));
                                            // The stream address is url and name joined with no
                                            // separator. getString throws if either is missing,
                                            // and that ends in onFail.
                                            String rtmpDomain = obj.getString("url");
                                            String rtmpName = obj.getString("name");
                                            mRtmpView.startRtmp(rtmpDomain + rtmpName);
                                            mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                                            mTimelineView.setCurrentTime(mCurrentTime);
                                            mTimelineView.updateUI(0.0f, 0.0f);
                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION, mToken), 15000);
                                        } else if (obj.getString("stat").equals("BUSY")) {
                                            // BUSY retries up to three times, 5 seconds apart.
                                            // Replies that find the count at 0, 1 or 2 each
                                            // schedule a retry, and the reply that finds 3 resets
                                            // it and shows the failure.
                                            if (mNoServerRetryCounter < 3) {
                                                mNoServerRetryCounter++;
                                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_RETRY_CONNECTION, mToken), 5000);
                                            } else {
                                                mNoServerRetryCounter = 0;
                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_SERVER_CONNECTION, mToken));
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                                builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                builder.create().show();
                                            }
                                        } else if (obj.getString("stat").equals("DISCONNECT")) {
                                            // DISCONNECT follows the same three-retry rule with 10
                                            // seconds between tries, using its own counter.
                                            if (mNoCameraRetryCounter < 3) {
                                                mNoCameraRetryCounter++;
                                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_RETRY_CONNECTION, mToken), 10000);
                                            } else {
                                                mNoCameraRetryCounter = 0;
                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_CAMERA_CONNECTION, mToken));
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                                builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                builder.create().show();
                                            }
                                        }
                                    } else {
                                        // A null reply is handled like a failed request and only
                                        // hides the progress dialog.
                                        onFail();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onFail();
                                }
                            }

                            @Override
                            public void onFail() {
                                showProgressDialog(false, 22);
                            }
                        });
                    }
                    break;
                case ACTION_ASK_KEEP_LIVE:
                    Log.d(TAG, "ACTION_ASK_KEEP_LIVE");
                    // Cancel ends the host activity, and continue keeps watching. Both buttons
                    // stop the dialog timer and clear mKeepAliveDialog.
                    mKeepAliveDialog = new AlertDialog.Builder(getActivity()).create();
                    mKeepAliveDialog.setMessage(getString(R.string.Live_message_did_coutinue));
                    mKeepAliveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mKeepAliveDialog != null) {
                                mKeepAliveDialog.dismiss();
                            }
                            mKeepAliveDialog = null;

                            // Only the timer is null-checked, so mKeepAliveDialogTimerTask must be
                            // set whenever mKeepAliveDialogTimer is. purge drops the cancelled
                            // task from the timer's queue.
                            if (mKeepAliveDialogTimer != null) {
                                mKeepAliveDialogTimerTask.cancel();
                                mKeepAliveDialogTimer.cancel();
                                mKeepAliveDialogTimer.purge();
                                mKeepAliveDialogTimer = null;
                            }

                            getActivity().finish();
                        }
                    });
                    mKeepAliveDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Live_btn_coutinue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (mKeepAliveDialogTimer != null) {
                                mKeepAliveDialogTimerTask.cancel();
                                mKeepAliveDialogTimer.cancel();
                                mKeepAliveDialogTimer.purge();
                                mKeepAliveDialogTimer = null;
                            }

                            mKeepAliveLiveTime = 0;
                            mKeepAliveLiveCounter = 0;
                            // For SOLO_2, RING_2 and SOLO_PRO, continue restarts live only on
                            // every fifth tap. Taps that find the counter at 0 to 3 just count up,
                            // and the tap that finds 4 resets it and posts PLAY_MODE_LIVE. Other
                            // types restart live on every tap.
                            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                DBLog.d(TAG, "ACTION_ASK_KEEP_LIVE mKeepAliveDoorbellRetryCounter:" + mKeepAliveDoorbellRetryCounter);
                                if (mKeepAliveDoorbellRetryCounter >= 4) {
                                    mKeepAliveDoorbellRetryCounter = 0;
                                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                                } else {
                                    mKeepAliveDoorbellRetryCounter++;
                                }
                            } else {
                                mKeepAliveDoorbellRetryCounter = 0;
                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                            }
                            if (mKeepAliveDialog != null) {
                                mKeepAliveDialog.dismiss();
                            }
                            mKeepAliveDialog = null;
                        }
                    });
                    mKeepAliveDialog.show();
                    break;
                // This dialog is not kept in a field and stops no timer. Its continue button
                // resets the replay counters and posts PLAY_MODE_REPLAY, which repeats the piece
                // lookup for lookup types.
                case ACTION_ASK_KEEP_PLAYBACK:
                    Log.d(TAG, "ACTION_ASK_KEEP_PLAYBACK");
                    AlertDialog.Builder builder4 = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Live_message_did_coutinue));
                    builder4.setNegativeButton(getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            getActivity().finish();
                        }
                    });
                    builder4.setPositiveButton(getString(R.string.Live_btn_coutinue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mKeepAliveReplayTime = 0;
                            mKeepAliveReplayCounter = 0;
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder4.create().show();
                    break;
                // Re-enables the snapshot control that ACTION_RESTORE_INITIAL_STATE disabled, then
                // falls through to default and the final return false.
                case ACTION_RESET_SNAPSHOT:
                    mLayoutSnapshot.setEnabled(true);
                default:
                    break;
            }
            // Reached by every case that breaks instead of returning true, and by codes no case
            // matches.
            return false;
        }
    });
    /**
     * The timer and its task are stopped together by both keep-alive buttons, which also clear the
     * dialog field.
     */
    private TimerTask mKeepAliveDialogTimerTask;
    private Timer mKeepAliveDialogTimer;
    private AlertDialog mKeepAliveDialog;

    /**
     * Device type tested throughout the Handler to choose the lookup, P2P, two-way, SD card and
     * keep-alive rules.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mSN;
    private String mGwSn;
    private TimeZone mTimeZone;

    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat mDateFormat;

    private boolean mPlayBackAuthority = false;
    private boolean mTwoWayAudioAuthority = false;
    private boolean mExportAuthority = false;
    private boolean mIsLandscapeTimelineRuned = false;
    private boolean mIs24HourFormat = false;

    /**
     * Four speed steps, matching the four entries of mPlayBackSpeed.
     */
    private int mPlayBackSpeedLevelNum = 4;
    private int[] mPlayBackSpeed = {0, 2, 4, 8};

    private String mReplayUrl = "";
    /**
     * Sent as a string to getPrevNextPieces when replay starts on a lookup type.
     */
    private long mReplayTime = 0;
    private long mP2PReplayTime = 0;

    /**
     * Filled from in_device and in_cloud of the current piece; SOLO_2 and RING_2 read them to pick
     * the replay source.
     */
    private int mIsInDevice = 0;
    private int mIsInCloud = 0;

    private PlaybackItem mPlay30Path = null;

    private long mPlay30StartTime = -1;
    private long mPlay30PlayingTime = -1;

    private boolean isSeekbarTouch = false;

    private int mSeekbarUpdateCount = 0;

    private long mCurrentTime;

    private boolean mVoice = true;

    private long latest_event = 0, latest_piece = 0;

    private String preset_1_str = "",preset_2_str = "", preset_3_str = "", preset_4_str = "";

    private int speedo = 0;
    private int upperrow = -1, rightarrow = -1, lowerrow = -1, leftarrow = -1;

    private int ptz_type_human_tracking = 0;
    private int ptz_type_ptz_status = 0;

    private int mDisconnectedTime = 0;
    private boolean mIsShowDisconnectedDialog = false;

    private boolean mIsReturnFromBackground = false;
    private AlertDialog mNoNetworkDialog;
    private AlertDialog mNoRecordInSdcardDialog;

    private TUTKClientInfo mTutkInfo = null;
    private TUTKClient mTutklient = null;

    /**
     * Retry counts for BUSY and DISCONNECT replies; each goes back to 0 once its three retries are
     * used up.
     */
    private int mNoServerRetryCounter = 0;
    private int mNoCameraRetryCounter = 0;

    private boolean isWakingUp = false;

    private boolean isPtzSetting = false;

    /**
     * Restores mVoice from the saved "voice" key, where getBoolean gives false if that key is
     * absent, while a fresh start keeps the default true. The TestAPI and task id list are created
     * here, so Handler cases that use mTestAPI must not run before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DBLog.d(TAG, "[LifeCycle] - onCreate");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mVoice = savedInstanceState.getBoolean("voice");
        }

        // The application object must be MyBradeTroGlobalVariable, or this cast throws.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mTestAPI = new TestAPI();
        mHttpTaskIDList = new ArrayList<>();
    }

}
