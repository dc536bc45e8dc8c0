package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.bradetro.R;
import com.bradetro.phone.visual_search.VisualSearchActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.adaptor.LiveEventListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    private static String TAG = GoLiveFragment_2.class.getSimpleName();
    public static boolean mIsPhoneLivePage = false;

    /**
     * These static flags are shared by every instance of this fragment, so setting them in one
     * instance affects all of them.
     */
    private static boolean mIsWorkingFlag = true;

    private int mPlayMode = 1;
    private long mTime;
    private boolean mIsTimelineMoving = false; // timeline is moving or long pressed.
    private boolean mIsPiecesUpdating = false;
    public static boolean gIsNeedToSleep = true;
    private boolean mIsLoadNewRecordAndEvent = false;
    private boolean mIsEventUpdating = false;
    private boolean mIsRecordUpdating = false;
    private String mUid; // uid
    private String mCid; // cid
    private String mVsHost; // vs host
    private int mIsLocalised; // local support
    private String mSN; // sn
    private LiveEventListAdapter mAdapterEventList; // live event list adapter
    private Handler mHandler; // handler
    private boolean mBoolTimeTouch; // timeline listener for timeline touch
    private boolean mIsTimeChooser; // timechooser function is or not used.
    private boolean mIsEventClick; // event click is or not triggered.
    private int mStatusWhenEventClick; // when event click, record play status.
    private long mTimeChooserStart; // timechooser function's start time.
    private long mTimeChooserEnd; // timechooser function's end time.
    private long mTimeChooserSelect; // timechooser select time.
    private MyBradeTroGlobalVariable mGlobalApplication; // global variable
    private TestAPI mTestAPI; // web api

    private Object mToken;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType; // bradetro type
    private String mVsId; // VS host id
    private String mTutkUid; // TUTK uid
    private int mP2PChannel; // p2p channel
    private int mIntRvEventListPosition = 0; // event list position for timeline linkage.
    private TimelineView_13_v2 mTimelineView; // timelineview
    private TimeLineView_Land_13 mLandTimelineView;
    private TextView mTopDateText; // top date text for timeline movement.
    private long mLongTopTime; // top time for top date text.
    private int mAlive; // status
    private int mDisconnectedTime; // p2p disconnect time
    private long mReplayStartTime; // replay start time
    private boolean mClickSearchFunc; // click search function checked
    private long mPiecesLoadTime; // timeline pieces load time
    private long mEventLoadTime; // timeline event load time
    private String mGwSn; // parent sn
    private TextView mLandTextTime; // land timeline time text view
    private boolean mTimelineRulerChanging = false; // timeline ruler is or not changing.
    private boolean mIsLand; // is landscape or not
    private boolean mSetTimeLineFromData = false;

    private boolean mExportAuthority;
    private AlertDialog mNewProgressDialog;
    private long mCloudPlanTimeOffset, mLoadRecordStartTime;
    private int mPlanDays, mRealPlanDays, mTimeoffset;
    private long mP2PReplayTime;
    private boolean mTimeLineSearchData;
    private SimpleDateFormat mDateFormat;
    private ArrayList<RecordListItem> mPiecesList;
    private String mVsToken;

    // for MakeVideoDialog
    @Override
    public void exportResultToast(boolean isAutoAddPlan, int resId) {
        // resId must name a string resource, and the fragment must be attached for getResources to
        // succeed.
        String toast = getResources().getString(resId);
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateScrollingTime(final long is) {
        if(!mIsLand){
            // The event list position is stored before message 42 is posted.
            mIntRvEventListPosition = mAdapterEventList.setScrollPosition(is);
            mHandler.sendMessage(mHandler.obtainMessage(42, mToken));
            setUpdateScrollingTime(is);
        }
    }

    @Override
    public void updateScrollingTime_Land(final long is){
        if(mIsLand){
            mIntRvEventListPosition = mAdapterEventList.setScrollPosition(is);
            mHandler.sendMessage(mHandler.obtainMessage(42, mToken));
            setUpdateScrollingTime(is);
        }
    }

    private void setUpdateScrollingTime(long is) {
        final long l = is;
        // requireActivity throws if the fragment is detached. mIsTimelineMoving is read again on
        // the UI thread because it can change before the runnable runs.
        requireActivity().runOnUiThread(new Runnable() { // update ui on main thread by other thread
            @Override
            public void run() {
                if (mIsTimelineMoving) {
                    String date = mDateFormat.format(new Date(l));
                    mLongTopTime = l;
                    mTopDateText.setText(date);
                    mLandTextTime.setText(date);
                }
            }
        });
    }

    @Override
    public void needUpdateRecordAndEvent(final long start, final long end) {
        // The time is in seconds since the epoch minus the cloud plan offset. For example, now
        // 1,700,000,000 with offset 604,800 gives 1,699,395,200. It is captured once so both
        // callbacks below use the same plan start.
        final long planStartTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000) - mCloudPlanTimeOffset;
        mIsLoadNewRecordAndEvent = true;
        mIsEventUpdating = true;
        mIsRecordUpdating = true;
        // Both views receive the end first and the start second, in the same order.
        mTimelineView.setLoadedRangeList(end, start);
        mLandTimelineView.setLoadedRangeList(end, start);
        // Cached lists are used only once per mSetTimeLineFromData. The flag is cleared here, so
        // the next call always goes to the network.
        if(mGlobalApplication.getRecordLoadList().size() != 0
                && mSetTimeLineFromData){
            mSetTimeLineFromData = false;
            final ArrayList<EventListItem> eventListItems = mGlobalApplication.getEventLoadList();
            final ArrayList<RecordListItem> recordListItems = mGlobalApplication.getRecordLoadList();
            mTimelineView.clearItem();
            mLandTimelineView.clearItem();
            // Posting to the main looper runs the item loading after this call returns, so it
            // happens after clearItem on both views.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    getEventItem(eventListItems);
                    // mPiecesList is replaced only by a non-empty cached list, but getPiecesItem
                    // still receives the list as it is.
                    if(recordListItems!=null && !recordListItems.isEmpty())
                        mPiecesList = recordListItems;
                    getPiecesItem(planStartTime, recordListItems);
                }
            } , 0);
        } else {
            // An empty host is sent unless the camera reports local support.
            String host = "";
            if (mIsLocalised > 0) {
                host = mVsHost;
            }
            mTestAPI.listTimeLineCameraEvents(mCid, mUid, mSN, start, end, host, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
                @Override
                public void onComplete(ArrayList<EventListItem> eventList) {
                    // A callback can arrive after the fragment is detached. In that case the
                    // result is dropped, so no view or application state is touched.
                    if (!isAdded()) return;
                    mEventLoadTime = System.currentTimeMillis() / 1000;
                    mGlobalApplication.setEventLoadList(eventList);
                    getEventItem(eventList);
                }

                @Override
                public void onFail() {
                }
            });
            mTestAPI.listCameraRecordsDuration(mCid, mUid, start, end, host, new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                @Override
                public void onComplete(ArrayList<RecordListItem> pieceList) {
                    if (!isAdded()) return;
                    mPiecesLoadTime = System.currentTimeMillis() / 1000;
                    mGlobalApplication.addAllRecordLoadList(pieceList);
                    if (pieceList != null && !pieceList.isEmpty()) {
                        // The new batch may be earlier than the pieces already held because the
                        // load window steps backwards. The merged list is therefore re-sorted by
                        // start time.
                        if (mPiecesList != null) {
                            for (RecordListItem item : pieceList) {
                                mPiecesList.add(item);
                            }
                            // make sure the piece list is in the right order
                            Collections.sort(mPiecesList, Comparator.comparing(RecordListItem::getStart));
                        } else {
                            mPiecesList = pieceList;
                        }
                    }
                    // Only the new batch is passed on, not the merged mPiecesList.
                    getPiecesItem(planStartTime, pieceList);
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void setWorkingFlag(boolean flag) {
        // This marks a user touch that EVENT_RECORD_END reads. Every handled move case resets
        // mBoolTimeTouch to false.
        mBoolTimeTouch = true;
        mIsWorkingFlag = flag;
        showUIForLandscape(mIsWorkingFlag, false);
    }

    @Override
    public void setWorkingFlag_Land(boolean flag) {
        // The landscape variant neither marks a touch nor calls showUIForLandscape.
        mIsWorkingFlag = flag;
    }

    @Override
    public void onTimelineMoveEvent(int id, long time, boolean isMoving, boolean needUpdateRecordAndEvent) {
        // Both timeline views report moves. Only the one matching the current orientation is
        // handled, so each move is processed once.
        if(!mIsLand){
            setOnTimelineMoveEvent(id, time, isMoving, needUpdateRecordAndEvent);
        }
    }

    @Override
    public void onTimelineMoveEvent_Land(int id, long time, boolean isMoving, boolean needUpdateRecordAndEvent) {
        if(mIsLand){
            setOnTimelineMoveEvent(id, time, isMoving, needUpdateRecordAndEvent);
        }
    }

    private void setOnTimelineMoveEvent(int id, long time, boolean isMoving, boolean needUpdateRecordAndEvent) {
        mIsTimelineMoving = isMoving;
        // mIsTimelineMoving is always updated, but record events are acted on only after movement
        // stops and the ruler is not changing.
        if (!mIsTimelineMoving && !mTimelineRulerChanging) {
            mDisconnectedTime = 0;
            mTimelineView.setTimeSearch(false, mTimeChooserSelect);
            mLandTimelineView.setTimeSearch(false, mTimeChooserSelect);
            switch(id)
            {
                // Only this case clears mClickSearchFunc; EVENT_RECORD_BETWEEN leaves it as it is.
                case 2: // EVENT_RECORD_START
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_START");
                    if (mIsTimeChooser) { // cancel time chooser function, if selected by user.
                        mIsTimeChooser = false;
                    }
                    if (mIsEventClick) { // cancel event click function, if selected by user.
                        mIsEventClick = false;
                    }
                    mClickSearchFunc = false;
                    mReplayStartTime = time;
                    mP2PReplayTime = time;
                    setEventCheckTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
                    mBoolTimeTouch = false;
                    break;
                case 1: // EVENT_RECORD_BETWEEN
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_BETWEEN");
                    if (mIsTimeChooser) { // cancel time chooser function, if selected by user.
                        mIsTimeChooser = false;
                    }
                    if (mIsEventClick) { // cancel event click function, if selected by user.
                        mIsEventClick = false;
                    }
                    mReplayStartTime = time;
                    mP2PReplayTime = time;
                    setEventCheckTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
                    mBoolTimeTouch = false;
                    break;
                case 4: // EVENT_NO_RECORD
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_NO_RECORD");
                    if (mIsTimeChooser) { // cancel time chooser function, if selected by user.
                        mIsTimeChooser = false;
                    }
                    if (mIsEventClick) { // cancel event click function, if selected by user.
                        mIsEventClick = false;
                    }
                    // Ring and Solo models send message 19 and other models send message 1. Other
                    // models also skip it in play mode 7. When mAlive is not 1, message 5 is sent
                    // instead.
                    if (mAlive == 1) {
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            if (mPlayMode != 1) {
                                mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
                            }
                        } else {
                            if (mPlayMode != 1 && mPlayMode != 7) {
                                mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                            }
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(5, mToken));
                    }
                    mBoolTimeTouch = false;
                    break;
                // mIsEventClick is not cleared up front here. It decides whether
                // mStatusWhenEventClick or mPlayMode is compared, and it is cleared below only
                // when mAlive is 1.
                case 3: // EVENT_RECORD_END
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_END");
                    if (mIsTimeChooser) { // cancel time chooser function, if selected by user.
                        mIsTimeChooser = false;
                    }
                    if (mAlive == 1) {
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            if (mIsEventClick) {
                                if (mStatusWhenEventClick != 1) {
                                    mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
                                }
                            } else {
                                if (mPlayMode != 1) {
                                    mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
                                }
                            }
                        } else {
                            if (mIsEventClick) {
                                if (mStatusWhenEventClick != 1) {
                                    mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                                }
                            } else {
                                if (mPlayMode != 1) {
                                    mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                                }
                            }
                        }
                        // Message 48 follows an event click or a timeline touch. mTime takes the
                        // timeline time only for a touch.
                        if (mIsEventClick || mBoolTimeTouch) {
                            if (mBoolTimeTouch) { // if user touch timeline schedule, keep the timeline time.
                                mTime = time;
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(48, mToken));
                            mIsEventClick = false;
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(5, mToken));
                    }
                    mBoolTimeTouch = false;
                    break;
                case 5: // EVENT_NEED_UPDATE
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_NEED_UPDATE");
                    long startTime, endTime;
                    mTimeLineSearchData = true;
                    if (needUpdateRecordAndEvent) {
                        // step the load window back by six hours, not before the plan start
                        long previousStart = mLoadRecordStartTime;
                        // Worked example: with mLoadRecordStartTime at 1,000,000 the window steps
                        // back to 978,400 seconds; it is then raised to the plan start (now minus
                        // mCloudPlanTimeOffset) if it would fall before it.
                        if ((mLoadRecordStartTime -= 21600) < Calendar.getInstance().getTimeInMillis()/1000 - mCloudPlanTimeOffset) {
                            mLoadRecordStartTime = Calendar.getInstance().getTimeInMillis()/1000 - mCloudPlanTimeOffset;
                        }
                        // This check runs after the plan-start clamp. If the playhead is more than
                        // six hours before the new start, the start jumps to three hours before
                        // the playhead. For example, start 978,400 and time 900,000 differ by
                        // 78,400, so the start becomes 889,200.
                        if(mLoadRecordStartTime - time > 21600) {
                            mLoadRecordStartTime = time - 10800;
                        }

                        mIsPiecesUpdating = true;
                        // The time chooser range takes priority over the stepped window, and the
                        // load start is reset to the chooser start so the next step begins from
                        // there.
                        if(mIsTimeChooser) {
                            needUpdateRecordAndEvent(mTimeChooserStart, mTimeChooserEnd);
                            mTimelineView.setLoadRecordStartTime(mTimeChooserStart);
                            mLandTimelineView.setLoadRecordStartTime(mTimeChooserStart);
                            mLoadRecordStartTime = mTimeChooserStart;
                        }
                        else {
                            // Only the newly uncovered span from the new start up to the previous
                            // start is requested. For example, a previous start of 1,000,000 and a
                            // new start of 978,400 request the range 978,400 to 1,000,000.
                            needUpdateRecordAndEvent(mLoadRecordStartTime, previousStart);
                            mTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                            mLandTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                        }
                    }
                    else {
                        // The portrait values are read first and replaced by the landscape view's
                        // values when in landscape.
                        startTime = mTimelineView.getLeftSideTime();
                        endTime = mTimelineView.getRightSideTime();
                        long time2 = mTimelineView.getCurrentTime();
                        if(mIsLand){
                            startTime = mLandTimelineView.getLeftSideTime();
                            endTime = mLandTimelineView.getRightSideTime();
                            time2 = mLandTimelineView.getCurrentTime();
                        }
                        // When the playhead is more than six hours left of the visible left edge,
                        // the six-hour block ending six hours before that edge is loaded. For
                        // example, a left edge of 100,000 loads 56,800 to 78,400.
                        // mIsPiecesUpdating is not set on this path.
                        if (time2 < (startTime - 21600)) {
                            needUpdateRecordAndEvent(startTime - 21600 - 21600, startTime - 21600);
                            mTimelineView.setLoadRecordStartTime(startTime - 21600 - 21600);
                            mLandTimelineView.setLoadRecordStartTime(startTime - 21600 - 21600);
                        } else {
                            mIsPiecesUpdating = true;
                            // Within three hours of the left edge, six hours from the edge are
                            // loaded, capped at the right edge. Otherwise a six-hour window
                            // centred on the playhead is loaded, also capped. For example, time2
                            // 150,000 with endTime 200,000 loads 139,200 to 160,800.
                            if (time2 < startTime + 10800) {
                                if (startTime + 21600 <= endTime) {
                                    needUpdateRecordAndEvent(startTime, startTime + 21600);
                                } else {
                                    needUpdateRecordAndEvent(startTime, endTime);
                                }
                            } else {
                                if (time2 + 10800 <= endTime) {
                                    needUpdateRecordAndEvent(time2 - 10800, time2 - 10800 + 21600);
                                } else {
                                    needUpdateRecordAndEvent(time2 - 10800, endTime);
                                }
                            }
                        }
                    }
                    mBoolTimeTouch = false;
                    break;
                default:
                    break;
            }
        }
    }

    private void showExportDialog() {
        // Any existing fragment tagged "dialog" is removed first so only one such dialog is shown.
        // The back stack entry lets Back pop it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // The dialog is treated as free only when mRealPlanDays is 0, while mPlanDays is passed on
        // separately.
        boolean isFree = (mRealPlanDays == 0);
        MakeVideoDialog_Phone newDialog = new MakeVideoDialog_Phone();
        Bundle args = new Bundle();
        args.putBoolean("isFree", isFree);
        args.putInt("mPlanDays", mPlanDays);
        args.putString("mUid", mUid);
        args.putString("mCid", mCid);
        args.putString("vshost", mVsHost);
        args.putInt("islocalised", mIsLocalised);
        newDialog.setArguments(args);
        newDialog.setMakeVideoDialogListener(this);

        newDialog.show(ft, "dialog");
    }

    private void goToMyFilm() {
        // These are static and global settings, so changing them here is seen by every instance
        // and by the activity started next.
        gIsNeedToSleep = false;
        mIsPhoneLivePage = false;
        mGlobalApplication.setStopStream(false);
        mGlobalApplication.set_fh_startTo(0);
        Intent intent = new Intent(getActivity(), MyFilmActivity.class);
        intent.putExtra("uid", mUid);
        intent.putExtra("cid", mCid);
        startActivity(intent);
    }

    private void goToVisualSearch() {
        mGlobalApplication.set_fh_startTo(0);
        gIsNeedToSleep = false;
        mIsPhoneLivePage = false;
        mGlobalApplication.setStopStream(false);
        Intent intent = new Intent(getActivity(), VisualSearchActivity.class);
        intent.putExtra("uid", mUid);//user uid
        intent.putExtra("cid", mCid);//cam cid
        intent.putExtra("sn", mSN);//cam sn
        intent.putExtra("serv_id", mVsId);
        intent.putExtra("tutk_uid", mTutkUid);
        intent.putExtra("plan_days", mPlanDays);
        intent.putExtra("time_offset", mTimeoffset);
        intent.putExtra("vshost", mVsHost);
        intent.putExtra("itoken", mVsToken);
        intent.putExtra("islocalised", mIsLocalised);
        intent.putExtra("gwsn", mGwSn);
        intent.putExtra("p2pchannel", mP2PChannel);
        intent.putExtra("export_authority", mExportAuthority);
        // If VisualSearchActivity is already in the task, the activities above it are finished and
        // it is reused instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        // setView is applied after create, with zero padding around the custom layout.
        mNewProgressDialog = builder.create();
        mNewProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mNewProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mNewProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * setProgressDialog must run first; otherwise mNewProgressDialog is null.
     */
    private void showProgressDialog(boolean show){
        if(show){
            mNewProgressDialog.show();
            // The background and dim flag are set after show so they apply to the window that is
            // shown.
            mNewProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去背景
            mNewProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); // dim behind
        }
        else{
            mNewProgressDialog.dismiss();
        }
    }

    /**
     * getContext is null once the fragment is detached. getActiveNetworkInfo returns null when
     * there is no default network, which yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
