package com.bradetro.phone;

import android.content.res.Resources;
import android.os.Handler;
import androidx.fragment.app.Fragment;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Live view fragment that keeps two timelines, portrait and landscape, fed with the same segments
 * and events. Every addEvent, sort or updateUI on one view is repeated on the other so that
 * rotating the device shows the same data.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback,
        TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener,
        MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private static String TAG = "GoLiveFragment_2";

    //Event
    private LiveEventListAdapter mAdapterEventList;
    private ArrayList<Integer> mListFilterId;
    private boolean mIsEventUpdating = false;
    private long mEventLoadTime;

    private MyBradeTroGlobalVariable mGlobalApplication;
    private Handler mHandler;
    private Object mToken;
    private String mUid;
    private String mCid;

    private int mIsLocalised;

    private long mReplayStartTime;

    // Video segment
    private boolean mIsRecordUpdating = false;
    private long mPiecesLoadTime;
    private long mTimeLineEndTime;

    private ArrayList<RecordListItem> mPiecesList;
    private boolean mIsBgShow;

    private TestAPI mTestAPI;
    private long mTime;
    private TimeZone mTimeZone;
    private String mVsHost;

    private long mTimeChooserSelect;
    private long mTimeChooserStart;
    private long mTimeChooserEnd;

    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;

    /**
     * Returns 0 when the navigation bar is hidden. Otherwise it looks up the platform's own
     * dimension resource by name, so the width comes from the running system and not from this
     * app.
     */
    public int getNavigationBarWidth() {
        if (isNavigationBarShow()) {
            Resources resources = getResources();
            int resourceId2 = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId2);
        }
        return 0;
    }

    /**
     * Order matters here. Items are added first, then each timeline is sorted before it is
     * redrawn. The updating flag is cleared before filtering so that the filter sees the load as
     * finished.
     */
    private void getEventItem(ArrayList<EventListItem> loadList) {

        setEventList(true, loadList);

        // Only sort and redraw when something arrived. An empty load leaves both timelines
        // untouched.
        if (!loadList.isEmpty()) {
            mTimelineView.sortEvent();
            mTimelineView.updateUI(0, 0);
            
            mLandTimelineView.sortEvent();
            mLandTimelineView.updateUI(0, 0);
        }

        // The check uses the adapter's total data, not this load. The event panel stays open if
        // earlier events are still listed.
        if (mAdapterEventList.getData().isEmpty())
            slideDownEventView(false);

        mIsEventUpdating = false;

        filterEventList_v2();
    }

    /**
     * startTime is in seconds, while RecordListItem start and end are in milliseconds. That is why
     * every item value is divided by 1000 before it is compared or added.
     */
    private void getPiecesItem(long startTime, ArrayList<RecordListItem> list) {

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                RecordListItem recordItem = list.get(i);
                // The timeline end is widened before the skip check, so segments that end before
                // startTime still extend mTimeLineEndTime.
                if (recordItem.getEnd() / 1000 > mTimeLineEndTime)
                    mTimeLineEndTime = recordItem.getEnd() / 1000;

                if (startTime > recordItem.getEnd() / 1000)
                    continue;

                // A segment that began before startTime is clipped to start there. For example,
                // with startTime 1000 and a segment from 990000 ms to 1060000 ms, the call is
                // addEvent(1000, (1060000 - 1000000) / 1000 = 60).
                if (startTime > recordItem.getStart() / 1000) {
                    mTimelineView.addEvent(startTime, (recordItem.getEnd() - startTime * 1000) / 1000, 7, recordItem.getCloud(), recordItem.getDevice());
                    mLandTimelineView.addEvent(startTime, (recordItem.getEnd() - startTime * 1000) / 1000, 7);
                } else {
                    mTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7, recordItem.getCloud(), recordItem.getDevice());
                    mLandTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7);
                }
            }

            // Sorting happens once after the loop rather than per item. Then both views redraw.
            mTimelineView.sortRecord();
            mTimelineView.updateUI(0, 0);
            mLandTimelineView.sortRecord();
            mLandTimelineView.updateUI(0, 0);
        }

        // The flag is cleared even when the list was empty, so a later load is not blocked.
        mIsRecordUpdating = false;

        filterPiecesList();
    }

    private void getNewEventItem() {
        // An empty server URL is passed unless mIsLocalised is positive, in which case mVsHost is
        // used.
        String serverUrl = "";
        if (mIsLocalised > 0)
            serverUrl = mVsHost;

        // The start point for the query is the newest record time held by the portrait timeline,
        // so that view must be kept current for fetches to move forward.
        mTestAPI.newEventURL(mUid, mCid, mTimelineView.getLatestRecordTime(), serverUrl
                , new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
                    @Override
                    public void onComplete(ArrayList<EventListItem> list) {

                        // The reply can arrive after the fragment is detached. Touching views or
                        // resources then would fail, so the result is dropped.
                        if (!isAdded())
                            return;

                        // The load time is stamped even when the reply is empty.
                        mEventLoadTime = System.currentTimeMillis() / 1000;
                        if (!list.isEmpty()) {
                            ArrayList<EventListItem> loadList = list;
                            mGlobalApplication.setEventLoadList(loadList);

                            Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                            for (EventListItem eventItem : loadList) {
                                // Add event on timeline
                                if (mListFilterId == null || mListFilterId.get(0) == -1 || mListFilterId.contains(eventItem.getEventType())) {
                                    // getSec is in seconds. Each event is drawn as a fixed 60
                                    // second block starting at that second.
                                    calendar.setTimeInMillis(Long.valueOf(eventItem.getSec()) * 1000);
                                    // Server event types map to timeline kinds, and several server
                                    // types share one kind (0/15, 30/91, 34/92, 49/93). Types not
                                    // listed here are not drawn on the timeline, but they are
                                    // still added to the list below.
                                    if (eventItem.getEventType() == 0 || eventItem.getEventType() == 15) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 1, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 1);
                                    } else if (eventItem.getEventType() == 1) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 2, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 2);
                                    } else if (eventItem.getEventType() == 18) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 9, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 9);
                                    } else if (eventItem.getEventType() == 19) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 8, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 8);
                                    } else if (eventItem.getEventType() == 22) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 10, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 10);
                                    } else if (eventItem.getEventType() == 30 || eventItem.getEventType() == 91) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 11, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 11);
                                    } else if (eventItem.getEventType() == 31) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 12, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 12);
                                    } else if (eventItem.getEventType() == 33) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 13, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 13);
                                    } else if (eventItem.getEventType() == 34 || eventItem.getEventType() == 92) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 15, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 15);
                                    } else if (eventItem.getEventType() == 35) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 14, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 14);
                                    } else if (eventItem.getEventType() == 36) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 16, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 16);
                                    } else if (eventItem.getEventType() == 37) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 17, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 17);
                                    } else if (eventItem.getEventType() == 38) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 18, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 18);
                                    } else if (eventItem.getEventType() == 39) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 19, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 19);
                                    } else if (eventItem.getEventType() == 45) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 20, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 20);
                                    } else if (eventItem.getEventType() == 46) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 21, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 21);
                                    } else if (eventItem.getEventType() == 48) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 22, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 22);
                                    } else if (eventItem.getEventType() == 49 || eventItem.getEventType() == 93) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 23, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 23);
                                    } else if (eventItem.getEventType() == 44) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 24, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 24);
                                    } else if (eventItem.getEventType() == 81) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 26, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 26);
                                    } else if (eventItem.getEventType() == 82) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 25, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 25);
                                    }
                                }
                            }

                            // The whole reply goes to the list adapter, not only the events that
                            // passed the filter. Filtering of the list happens afterwards in
                            // filterEventList.
                            mAdapterEventList.addData(list);
                            slideDownEventView(true);

                            // Redraws are skipped while mIsBgShow is set. The events are still
                            // added to both views.
                            if (!mIsBgShow) {
                                mTimelineView.updateUI(0, 0);
                                mLandTimelineView.updateUI(0, 0);
                            }
                            filterEventList();
                        }
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "newEventURL failed");
                    }
                });
    }

    private void getNewPiecesItem() {
        String serverUrl = "";
        if (mIsLocalised > 0)
            serverUrl = mVsHost;

        mTestAPI.newPieceURL(mUid, mCid, mTimelineView.getLatestRecordTime(), serverUrl
                , new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                    @Override
                    public void onComplete(ArrayList<RecordListItem> list) {

                        if (!isAdded())
                            return;

                        mPiecesLoadTime = System.currentTimeMillis() / 1000;
                        if (!list.isEmpty()) {
                            // New pieces are merged into the existing list and re-sorted by start
                            // time. On the first load the reply list itself becomes mPiecesList,
                            // so later merges add to that same list object.
                            if (mPiecesList != null) {
                                for (RecordListItem getPicItem : list)
                                    mPiecesList.add(getPicItem);

                                Collections.sort(mPiecesList, Comparator.comparing(RecordListItem::getStart));
                            } else
                                mPiecesList = list;
                            // The global copy is given the merged list, not just the new pieces.
                            mGlobalApplication.setRecordLoadList(mPiecesList);

                            // Only the new pieces are added to the timelines, because earlier ones
                            // are already there. Kind 7 is the recorded-segment kind, the same one
                            // getPiecesItem uses.
                            for (RecordListItem recordItem : list) {
                                if (recordItem.getEnd() / 1000 > mTimeLineEndTime)
                                    mTimeLineEndTime = recordItem.getEnd() / 1000;

                                mTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7, recordItem.getCloud(), recordItem.getDevice());
                                mLandTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7);
                            }

                            // While mIsBgShow is set, both sorting and redrawing are skipped, so
                            // the timelines may hold unsorted segments until a later sort.
                            if (!mIsBgShow) {
                                mTimelineView.sortRecord();
                                mLandTimelineView.sortRecord();
                                mTimelineView.updateUI(0, 0);
                                mLandTimelineView.updateUI(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "newPieceURL failed");
                    }
                });
    }

    private void getNewPieces() {
        String serverUrl = "";
        if (mIsLocalised > 0)
            serverUrl = mVsHost;

        mTestAPI.newPieceURL(mUid, mCid, mTimelineView.getLatestRecordTime(), serverUrl
                , new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                    @Override
                    public void onComplete(ArrayList<RecordListItem> list) {

                        if (!isAdded())
                            return;

                        // This method repeats getNewPiecesItem and then decides between live
                        // replay and re-centring on mTime. That decision runs even when no new
                        // pieces arrived.
                        mPiecesLoadTime = System.currentTimeMillis() / 1000;
                        if (!list.isEmpty()) {
                            if (mPiecesList != null) {
                                for (RecordListItem getPicItem : list)
                                    mPiecesList.add(getPicItem);

                                Collections.sort(mPiecesList, Comparator.comparing(RecordListItem::getStart));

                            } else
                                mPiecesList = list;
                            mGlobalApplication.setRecordLoadList(mPiecesList);

                            for (RecordListItem recordItem : list) {
                                if (recordItem.getEnd() / 1000 > mTimeLineEndTime)
                                    mTimeLineEndTime = recordItem.getEnd() / 1000;

                                mTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7, recordItem.getCloud(), recordItem.getDevice());
                                mLandTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7);
                            }

                            if (!mIsBgShow) {
                                mTimelineView.sortRecord();
                                mLandTimelineView.sortRecord();
                                mTimelineView.updateUI(0, 0);
                                mLandTimelineView.updateUI(0, 0);
                            }
                        }
                        //Confirm whether the replay time is within the timeline range
                        boolean isReplay = isTimeInRange(mTime);

                        if (isReplay) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            // No toast is shown when mTime is 10 s or less behind now. The flag is
                            // true up to 180 s behind. For example, a 120 s gap gives true, a 600
                            // s gap gives false, and a 5 s gap shows nothing.
                            if (currentTime - mTime > 10) {
                                showEventAlertToast(currentTime - mTime <= 3 * 60L);
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(43, mToken));
                        } else {
                            mReplayStartTime = mTime;
                            mTimeChooserSelect = mReplayStartTime;
                            // The chooser window spans 3 h, which is 10800 s, on each side of the
                            // replay start. For example, mTime 1000000 gives a window of 989200 to
                            // 1010800.
                            mTimeChooserStart = mReplayStartTime - 3 * 60 * 60;
                            mTimeChooserEnd = mReplayStartTime + 3 * 60 * 60;
                            // Each view gets its current time set and is redrawn before its touch
                            // timer is started, so the timer begins from the new position.
                            mTimelineView.setCurrentTime(mReplayStartTime);
                            mTimelineView.updateUI(0, 0);
                            // start
                            mTimelineView.runTouchTimerTask();
                            mLandTimelineView.setCurrentTime(mReplayStartTime);
                            mLandTimelineView.updateUI(0, 0);
                            // start
                            mLandTimelineView.runTouchTimerTask();
                        }
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "newPieceURL failed");
                    }
                });
    }

}
