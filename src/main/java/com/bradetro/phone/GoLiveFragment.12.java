/*
 * Loads camera events and recording spans from TestAPI into a TimelineView, starts live or replay
 * streams in an RtmpView after a wake-up request, and builds an OpenGL ES 2.0 surface for a
 * LangTao180RenderMgr renderer. The two timeline callbacks query a seconds-based window, drop
 * anything older than a plan start time, thin events of the same type that fall within 60 seconds
 * of each other, then sort and redraw the timeline. Progress and failure are reported by posting
 * numbered messages to mHandler, each carrying mToken as its object. wakeP2PCamera reads the
 * wake-up result and uses mPlayMode to choose between live view and replay of mP2PReplayTime.
 */
package com.bradetro.phone;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment extends Fragment implements
        TimelineView.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog.MakeVideoDialogListener {

    /**
     * Log tag passed to every DBLog call in this class.
     */
    private static String TAG = "GoLiveFragment";
    /**
     * Static, so its value is shared by every instance of the fragment; setWorkingFlag writes it
     * and passes it to showUIForLandscape.
     */
    private static boolean mIsWorkingFlag = true;
    private TimelineView mTimelineView;
    /**
     * Number of plan days; addEventListByStartAndEnd turns it into a look-back window of mPlanDays
     * * 86400 seconds, and showExportDialog passes it on.
     */
    private int mPlanDays;
    /**
     * Only tested against zero: a value of 0 makes showExportDialog mark the export as free.
     */
    private int mRealPlanDays;
    private String mUid;
    private String mCid;
    private String mSN;
    private String mVsHost;
    private String mVsToken;
    private TestAPI mTestAPI;
    /**
     * Seconds subtracted from the current epoch time to get the earliest time
     * needUpdateRecordAndEvent will draw.
     */
    private long mCloudPlanTimeOffset;

    private SimpleDateFormat mDateFormat;
    private TimeZone mTimeZone;
    private TextView mTopDateText;
    /**
     * Static replay length in seconds, added to the replay start to get the end time given to
     * setPlaybackPath.
     */
    private static long mReplayEventDuration;

    private LangTao180RenderMgr renderManager;
    private GLSurfaceView gl_view;
    private RelativeLayout gl_view_container;
    private RtmpView mRtmpView;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;

    /**
     * A value of 3 makes wakeP2PCamera start replay; any other value is replaced with 1 and live
     * view starts.
     */
    private int mPlayMode = 1;
    private int mRtmpState = 0;
    /**
     * All three flags are set together when needUpdateRecordAndEvent starts; each callback clears
     * only its own updating flag, and only on success, while mIsLoadNewRecordAndEvent is never
     * cleared in this class.
     */
    private boolean mIsLoadNewRecordAndEvent = false;
    private boolean mIsEventUpdating = false;
    private boolean mIsRecordUpdating = false;
    /**
     * Every handler message posted here carries this object as its obj, so the fragment's messages
     * can be told apart from others on mHandler.
     */
    private Object mToken = new Object();
    /**
     * Used only to format log output, with the device's default locale and time zone.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    /**
     * Replay start time; it may hold milliseconds or seconds and is normalised to seconds in
     * wakeP2PCamera.
     */
    private long mP2PReplayTime = 0L;

    /**
     * Starts an event fetch and a record fetch for the same window at once and draws both on the
     * timeline. startTime and endTime are epoch seconds, since they are multiplied by 1000 before
     * formatting.
     */
    @Override
    public void needUpdateRecordAndEvent(final long startTime, long endTime) {
        Calendar mCustomCal = Calendar.getInstance();
        // Example: with now at 1,700,000,000 s and an offset of 604,800 s, nothing earlier than
        // 1,699,395,200 is drawn.
        final long planStartTime = (int) (mCustomCal.getTimeInMillis() / 1000) - mCloudPlanTimeOffset;
        DBLog.d(TAG, "[needUpdateRecordAndEvent] startTime = " + startTime);
        DBLog.d(TAG, "[needUpdateRecordAndEvent] startTime = " + mSimpleDateFormat.format(new Date(startTime * 1000)));
        DBLog.d(TAG, "[needUpdateRecordAndEvent] endTime = " + endTime);
        DBLog.d(TAG, "[needUpdateRecordAndEvent] endTime = " + mSimpleDateFormat.format(new Date(endTime * 1000)));
        // Message 11 is posted before either request starts.
        mHandler.sendMessage(mHandler.obtainMessage(11, mToken));
        mIsLoadNewRecordAndEvent = true;
        mIsEventUpdating = true;
        mIsRecordUpdating = true;
        // The two requests run independently and may complete in either order; each callback sorts
        // and redraws only its own kind of data.
        mTestAPI.listCameraEvents(mCid, mUid, startTime, endTime, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
            @Override
            public void onComplete(ArrayList<EventListItem> result) {
                DBLog.d(TAG, "[Event] listCameraEvents Event Size = " + result.size());

                if (!result.isEmpty()) {
                    long mCoversD1 = 0;
                    long mMotionD1 = 0;
                    long mSound = 0;
                    long mLevel1 = 0;
                    long mLevel2 = 0;
                    long mLevel1Temp = 0;

                    // Events before planStartTime are skipped. For each type, the first event is
                    // added as a 60-second mark, and later ones are added only when more than 60 s
                    // after the last one added. Example: motion at 100, 130 and 170 adds 100 and
                    // 170, since 130 is 30 s after 100 and 170 is 70 s after it.
                    for (EventListItem i : result) {
                        // Integer.valueOf parses the seconds string, so a non-numeric value throws
                        // NumberFormatException.
                        if (planStartTime <= Integer.valueOf(i.getSec())) {
                            Calendar mCustomCal = Calendar.getInstance(mTimeZone, Locale.getDefault());
                            // getTimeInMillis returns UTC epoch milliseconds regardless of
                            // mTimeZone, so the start given to addEvent equals the parsed seconds.
                            mCustomCal.setTimeInMillis(Long.valueOf(i.getSec()) * 1000);
                            // Event type codes map to timeline kinds 0→1, 1→2, 19→8, 18→9 and
                            // 22→10; any other type is ignored.
                            if (i.getEventType() == 0) {
                                if (mCoversD1 == 0) {
                                    mCoversD1 = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 1);
                                } else {
                                    long mCoversD1Temp = Long.parseLong(i.getSec());
                                    if (mCoversD1Temp - mCoversD1 > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 1);
                                        mCoversD1 = mCoversD1Temp;
                                    }
                                }
                            } else if (i.getEventType() == 1) {
                                if (mMotionD1 == 0) {
                                    mMotionD1 = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 2);
                                } else {
                                    long mMotionD1Temp = Long.parseLong(i.getSec());
                                    if (mMotionD1Temp - mMotionD1 > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 2);
                                        mMotionD1 = mMotionD1Temp;
                                    }
                                }
                            } else if (i.getEventType() == 19) {
                                if (mSound == 0) {
                                    mSound = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 8);
                                } else {
                                    long mSoundTemp = Long.parseLong(i.getSec());
                                    if (mSoundTemp - mSound > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 8);
                                        mSound = mSoundTemp;
                                    }
                                }
                            } else if (i.getEventType() == 18) {
                                if (mLevel1 == 0) {
                                    mLevel1 = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 9);
                                } else {
                                    mLevel1Temp = Long.parseLong(i.getSec());
                                    if (mLevel1Temp - mLevel1 > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 9);
                                        mLevel1 = mLevel1Temp;
                                    }
                                }
                            } else if (i.getEventType() == 22) {
                                if (mLevel2 == 0) {
                                    mLevel2 = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 10);
                                } else {
                                    long mLevel2Temp = Long.parseLong(i.getSec());
                                    if (mLevel2Temp - mLevel2 > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 10);
                                        mLevel2 = mLevel2Temp;
                                    }
                                }
                            }
                        }
                    }
                    // Sort and redraw happen only when the list is not empty, but mIsEventUpdating
                    // is cleared either way.
                    mTimelineView.sortEvent();
                    mTimelineView.updateUI(0,0);
                }
                mIsEventUpdating = false;
            }

            @Override
            public void onFail() {
                // On failure message 13 is posted, and mIsEventUpdating stays true.
                mHandler.sendMessage(mHandler.obtainMessage(13, mToken));
            }
        });
        // Record start and end come back in milliseconds and are divided by 1000 before they are
        // compared with planStartTime, which is in seconds.
        mTestAPI.listCameraRecordsDuration(mCid, mUid, startTime, endTime, new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {

            @Override
            public void onComplete(ArrayList<RecordListItem> result) {
                DBLog.d(TAG, "[needUpdateRecordAndEvent] listCameraRecordsDuration Record Size = " + result.size());

                if (!result.isEmpty()) {
                    for (int i = 0; i < result.size(); i++) {
                        DBLog.d(TAG, "[needUpdateRecordAndEvent] result.get(i).getStart() = " + result.get(i).getStart());
                        DBLog.d(TAG, "[needUpdateRecordAndEvent] result.get(i).getEnd() = " + result.get(i).getEnd());
                        // Records that end before planStartTime are skipped.
                        if (planStartTime <= result.get(i).getEnd() / 1000) {
                            // A record straddling planStartTime is drawn from planStartTime to its
                            // end. Example: start 1000 s, end 1600 s, plan start
                            // 1200 s draws at 1200 with length 400.
                            if (planStartTime > result.get(i).getStart() / 1000) {
                                DBLog.d(TAG, "[needUpdateRecordAndEvent] 2 = " + (result.get(i).getEnd() - result.get(i).getStart()) / 1000);
                                mTimelineView.addEvent(planStartTime, result.get(i).getEnd() / 1000 - planStartTime, 7);
                            } else {
                                DBLog.d(TAG, "[needUpdateRecordAndEvent] 3 = " + result.get(i).getStart() / 1000);
                                DBLog.d(TAG, "[needUpdateRecordAndEvent] 3 = " + (result.get(i).getEnd() - result.get(i).getStart()) / 1000);
                                mTimelineView.addEvent(result.get(i).getStart() / 1000, (result.get(i).getEnd() - result.get(i).getStart()) / 1000, 7);
                            }
                        }
                    }
                    // As with events, the record list is sorted and redrawn only when it is not
                    // empty.
                    mTimelineView.sortRecord();
                    mTimelineView.updateUI(0,0);
                }
                mIsRecordUpdating = false;
            }

            @Override
            public void onFail() {
                // Same failure message as the event request; mIsRecordUpdating stays true.
                mHandler.sendMessage(mHandler.obtainMessage(13, mToken));
            }
        });
    }

    /**
     * Fetches events for a window in epoch seconds, using a plan start of now minus mPlanDays
     * days. It leaves the updating flags and handler messages untouched. Example: mPlanDays of 7
     * gives now minus 604,800 s.
     */
    @Override
    public void addEventListByStartAndEnd(final long startDate, final long endDate, float flingSpeed, float flingRange) {
        final long planStartTime = (int) (Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000)
                - (mPlanDays * 24 * 60 * 60);
        DBLog.d(TAG, "[addEventListByStartAndEnd] start = " + mSimpleDateFormat.format(new Date(startDate * 1000)));
        DBLog.d(TAG, "[addEventListByStartAndEnd] end = " + mSimpleDateFormat.format(new Date(endDate * 1000)));
        DBLog.d(TAG, "[addEventListByStartAndEnd] endzure = " + mSimpleDateFormat.format(new Date(planStartTime * 1000)));

        // The progress dialog appears only for fling-driven requests, and it is posted to the UI
        // thread whatever thread calls this method.
        if (flingSpeed != 0 || flingRange != 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(true, 25);
                }
            });
        }
        mTestAPI.listCameraEvents(mCid, mUid, startDate, endDate, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
            @Override
            public void onComplete(ArrayList<EventListItem> result) {
                DBLog.d(TAG, "[Event] listCameraEvents Event Size = " + result.size());
                DBLog.d(TAG, "[Event] listCameraEvents start = " + startDate);
                DBLog.d(TAG, "[Event] listCameraEvents end = " + endDate);
                // The getActivity() check skips drawing once the fragment is no longer attached;
                // the thinning rules match needUpdateRecordAndEvent.
                if (!result.isEmpty() && getActivity() != null) {
                    long mCoversD1 = 0;
                    long mMotionD1 = 0;
                    long mSound = 0;
                    long mLevel1 = 0;
                    long mLevel2 = 0;
                    long mLevel1Temp = 0;

                    for (EventListItem i : result) {
                        if (planStartTime <= Integer.valueOf(i.getSec())) {
                            Calendar mCustomCal = Calendar.getInstance(mTimeZone, Locale.getDefault());
                            mCustomCal.setTimeInMillis(Long.valueOf(i.getSec()) * 1000);
                            if (i.getEventType() == 0) {
                                if (mCoversD1 == 0) {
                                    mCoversD1 = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 1);
                                } else {
                                    long mCoversD1Temp = Long.parseLong(i.getSec());
                                    if (mCoversD1Temp - mCoversD1 > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 1);
                                        mCoversD1 = mCoversD1Temp;
                                    }
                                }
                            } else if (i.getEventType() == 1) {
                                if (mMotionD1 == 0) {
                                    mMotionD1 = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 2);
                                } else {
                                    long mMotionD1Temp = Long.parseLong(i.getSec());
                                    if (mMotionD1Temp - mMotionD1 > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 2);
                                        mMotionD1 = mMotionD1Temp;
                                    }
                                }
                            } else if (i.getEventType() == 19) {
                                if (mSound == 0) {
                                    mSound = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 8);
                                } else {
                                    long mSoundTemp = Long.parseLong(i.getSec());
                                    if (mSoundTemp - mSound > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 8);
                                        mSound = mSoundTemp;
                                    }
                                }
                            } else if (i.getEventType() == 18) {
                                if (mLevel1 == 0) {
                                    mLevel1 = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 9);
                                } else {
                                    mLevel1Temp = Long.parseLong(i.getSec());
                                    if (mLevel1Temp - mLevel1 > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 9);
                                        mLevel1 = mLevel1Temp;
                                    }
                                }
                            } else if (i.getEventType() == 22) {
                                if (mLevel2 == 0) {
                                    mLevel2 = Long.parseLong(i.getSec());
                                    mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 10);
                                } else {
                                    long mLevel2Temp = Long.parseLong(i.getSec());
                                    if (mLevel2Temp - mLevel2 > 60) {
                                        mTimelineView.addEvent(mCustomCal.getTimeInMillis() / 1000, 60, 10);
                                        mLevel2 = mLevel2Temp;
                                    }
                                }
                            }
                        }
                    }
                    // Sorting after adding keeps the new marks in order with those already on the
                    // timeline.
                    mTimelineView.sortEvent();
                    mTimelineView.updateUI(0,0);
                }
            }

            @Override
            public void onFail() {
                // A failed event fetch here is logged and leaves the timeline as it is.
                DBLog.d(TAG, "[Event] listCameraEvents failed");
            }
        });
    }

    /**
     * Stores the flag in the shared static field, then updates the landscape UI to match it.
     */
    @Override
    public void setWorkingFlag(boolean flag) {
        mIsWorkingFlag = flag;
        showUIForLandscape(mIsWorkingFlag);
    }

    /**
     * Unlike the other callbacks, time here is in milliseconds because it goes straight to new
     * Date; the label is set on the UI thread.
     */
    @Override
    public void updateScrollingTime(final long time) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String i = mDateFormat.format(new Date(time));
                mTopDateText.setText(i);
            }
        });
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one export
     * dialog is shown, and puts the transaction on the back stack. The dialog gets the plan, uid
     * and cid, and this fragment is registered as its MakeVideoDialogListener.
     */
    private void showExportDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        boolean isFree = (mRealPlanDays == 0 ? true : false);
        MakeVideoDialog makeVideoDialog = new MakeVideoDialog();
        Bundle b = new Bundle();
        b.putBoolean("isFree", isFree);
        b.putInt("mPlanDays", mPlanDays);
        b.putString("mUid", mUid);
        b.putString("mCid", mCid);
        makeVideoDialog.setArguments(b);
        makeVideoDialog.setMakeVideoDialogListene(this);
        makeVideoDialog.show(ft, "dialog");
    }

    /**
     * Opens MyFilmActivity with this camera's uid and cid as extras.
     */
    @SuppressWarnings("unused")
    private void goToMyFilm() {
        Intent intent = new Intent(getActivity(), MyFilmActivity.class);
        intent.putExtra("uid", mUid);
        intent.putExtra("cid", mCid);
        startActivity(intent);
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the string resource resId as a long toast.
     */
    @Override
    public void exportResultToast(int resId) {
        Toast.makeText(getActivity(), getResources().getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the ring play button, resets mRtmpState and shows progress dialog 24 before the
     * request. isWakingUp stays true until the callback completes or fails.
     */
    private void wakeP2PCamera() {
        isWakingUp = true;
        mRingPlayBtn.setVisibility(View.GONE);
        mRtmpState = 0;
        showProgressDialog(true, 24);
        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if(result != null) {
                    try {
                        // getString throws JSONException when err_msg is missing; it is caught and
                        // printed, and isWakingUp is still cleared after the try block.
                        if(result.getString("err_msg").equals("success")) {
                            // Live view: channel 0 and dewarp mode 1 are set, playback mode is
                            // turned off before P2P mode is turned on, and then message 1 is
                            // posted.
                            if (mPlayMode != 3) {
                                mPlayMode = 1;
                                mRtmpView.setP2PChannel(0);
                                mRtmpView.setDewarpMode(1);
                                mRtmpView.setPlaybackP2PMode(false);
                                mRtmpView.setP2PMode(true);
                                mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                            } else {
                                // Replay: the running stream is stopped before being reconfigured,
                                // and the path is built as the serial number and uid joined by a
                                // colon.
                                mRtmpView.stopRtmp();
                                mRtmpView.setP2PChannel(0);
                                mRtmpView.setDewarpMode(1);
                                mRtmpView.setP2PMode(true);
                                mRtmpView.setPlaybackP2PMode(true);
                                // Replay time given in milliseconds is converted to seconds
                                if (mP2PReplayTime >= 160000000000L)
                                    mP2PReplayTime = mP2PReplayTime / 1000;
                                // Example: 1,700,000,000,000 ms is reduced to 1,700,000,000 s, and
                                // with a duration of 30 the end time is 1,700,000,030; values
                                // below the threshold are taken as seconds already.
                                long mEndTime = mP2PReplayTime + mReplayEventDuration;
                                mRtmpView.setPlaybackPath(mSN + ":" + mUid, mP2PReplayTime, mEndTime);
                            }
                        } else {
                            // When the device is reported offline, an alert with a single OK
                            // button is shown; every non-success result hides the ring image and
                            // posts message 22.
                            if(result.getString("err_msg").equals("device offline")) {
                                mRingPlayImage.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(getString(com.bradetro.R.string.golive_camera_offline));
                                builder.setNegativeButton(getString(com.bradetro.R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                builder.create().show();
                                mHandler.sendMessage(mHandler.obtainMessage(22, mToken));
                            } else {
                                mRingPlayImage.setVisibility(View.GONE);
                                mHandler.sendMessage(mHandler.obtainMessage(22, mToken));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isWakingUp = false;
            }

            // A failed request only clears the flag; the ring play button stays hidden.
            @Override
            public void onFail() {
                isWakingUp = false;
            }
        });
    }

    /**
     * True from the start of wakeP2PCamera until its request completes or fails.
     */
    private boolean isWakingUp = false;
    /**
     * Rebuilds the GL view on each call while keeping one renderer. setEGLContextClientVersion
     * must come before setRenderer, as GLSurfaceView requires. The renderer is given mode 181,
     * rendering is continuous, and onResume is called before the view is added to the emptied
     * container.
     */
    private void initGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            if (renderManager == null)
                renderManager = new LangTao180RenderMgr();
            renderManager.setRenderMode(181);
            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            gl_view_container.addView(gl_view);
        } else {
            Toast.makeText(getContext(), "this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES 2.0.
     * On API 15 or later, builds whose fingerprint or model matches the emulator patterns are also
     * accepted.
     */
    public boolean checkGLEnvironment() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        if (info.reqGlEsVersion >= 0x20000) {
            return true;
        } else if (Build.VERSION.SDK_INT >= 15
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86"))) {
            return true;
        }
        return false;
    }
}
