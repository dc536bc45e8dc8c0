package com.bradetro.phone;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.adaptor.LiveEventListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Fragment that fills an event list and two timelines, portrait and landscape, from loaded event
 * items.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener,
        MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    /**
     * A value of 1 makes the list follow the newest event on each update.
     */
    private int mPlayMode = 1;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;
    private RecyclerView mRvEventList;
    private LiveEventListAdapter mAdapterEventList;
    /**
     * Type ids allowed into the list and timelines. Null, or -1 as the first entry, means all
     * types.
     */
    private ArrayList<Integer> mListFilterId;

    /**
     * Row the list last targeted; in play mode 1 this is the newest row.
     */
    private int mIntRvEventListPosition;
    /**
     * Seconds subtracted from the current time to get the oldest event still shown.
     */
    private long mCloudPlanTimeOffset;
    /**
     * While true, new data does not move the list or update its stored position.
     */
    private boolean mIsScrollingEvent;
    private TimeZone mTimeZone;


    /**
     * Builds the event list and the portrait and landscape timeline markers. Only events inside
     * the cloud window are used, after removing duplicates and applying the type filter. The
     * adapter receives only the events from this call's list.
     */
    private void setEventList(boolean isWholeList, ArrayList<EventListItem> listEventItem) {
        // Current time in seconds since the epoch, the same unit as getSec.
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        // The (int) cast binds to now alone, before mCloudPlanTimeOffset is subtracted as a long.
        // With now at 100,000 and an offset of 86,400 the cut-off is 13,600: an event at 13,600 is
        // kept and one at 13,599 is left out of both the list and the timelines.
        long limitTime = (int) now - mCloudPlanTimeOffset;

        ArrayList<EventListItem> localList = new ArrayList<>();
        ArrayList<EventListItem> tmpList;

        // The whole list replaces all timeline markers, so both views are cleared first. A partial
        // list only adds markers on top of the existing ones. listEventItem is read only when
        // isWholeList is false and must then be non-null.
        if (isWholeList) {
            tmpList = mGlobalApplication.getEventLoadList();

            mTimelineView.clearEventItem();
            mLandTimelineView.clearEventItem();
        } else {
            tmpList = listEventItem;
        }

        Set<String> seen = new HashSet<>();

        // drop duplicates of the same event type at the same second
        for (EventListItem item: tmpList) {
            // Type 1 at sec "500" gives the key "1-500". The first occurrence is kept and list
            // order is preserved. Duplicates are found only within this call's list, not against
            // events handed over earlier.
            String uniqueKey = item.getEventType() + "-" + item.getSec();
            if (!seen.contains(uniqueKey)) {
                seen.add(uniqueKey);
                localList.add(item);
            }
        }

        // With nothing left after de-duplication, the adapter and scroll position stay as they
        // were. In the whole-list case both timelines have already been cleared by then.
        if (!localList.isEmpty()) {

            long lastMotionTime = 0;
            long lastSoundTime = 0;
            long lastLoungeTime = 0;
            long lastBathroomTime = 0;
            long lastKitchenTime = 0;

            ArrayList<EventListItem> adaptorList = new ArrayList<>();

            for (EventListItem eventItem : localList) {
                // getSec holds the time as a string. A value that is not a number, or does not fit
                // in an int, throws NumberFormatException out of the method, after markers for
                // earlier events have been added and before the adapter is updated.
                if (limitTime <= Integer.valueOf(eventItem.getSec())) {
                    // Minimum gap in seconds between two markers of one group. It is also passed
                    // as the second argument of every addEvent call.
                    long intervalTimes = 60;

                    // A null filter, or one whose first entry is -1, lets every type through. A
                    // non-null filter must hold at least one entry, since get(0) on an empty list
                    // throws. Otherwise only listed types reach the list and the timelines.
                    if (mListFilterId == null || mListFilterId.get(0) == -1 || mListFilterId.contains(eventItem.getEventType())) {

                        // Every event that passes the time and type checks goes into the list.
                        // This includes types with no branch below and events whose marker is
                        // skipped by the interval.
                        adaptorList.add(eventItem);
                        Calendar time = Calendar.getInstance(mTimeZone, Locale.getDefault());
                        time.setTimeInMillis((Long.valueOf(eventItem.getSec())) * 1000);

                        // each group marks the timelines at most once per interval
                        if (eventItem.getEventType() == 0 || eventItem.getEventType() == 15) {

                            // A stored time of 0 means no marker yet for this group. An event
                            // whose sec is 0 leaves it at 0, so the next event of the group is
                            // marked whatever the gap.
                            if (lastMotionTime == 0) {
                                lastMotionTime = Long.parseLong(eventItem.getSec());
                                // The portrait timeline also receives the cloud and device flags.
                                // The landscape one takes only the time, the interval and the
                                // group value.
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 1, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 1);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                // The gap is measured from the last marked event of the group, not
                                // the last one seen, and must exceed 60. With events at 1000, 1060
                                // and 1061, markers go to 1000 and 1061. The list is expected in
                                // ascending time: in descending order the difference is negative
                                // and only the group's first event is marked.
                                if (currentTime - lastMotionTime > intervalTimes) {
                                    lastMotionTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 1, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 1);
                                }
                            }
                        } else if (eventItem.getEventType() == 1) {
                            if (lastSoundTime == 0) {
                                lastSoundTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 2, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 2);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastSoundTime > intervalTimes) {
                                    lastSoundTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 2, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 2);
                                }
                            }
                        } else if (eventItem.getEventType() == 19) {

                            if (lastLoungeTime == 0) {
                                lastLoungeTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 8, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 8);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastLoungeTime > intervalTimes) {
                                    lastLoungeTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 8, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 8);
                                }
                            }

                        } else if (eventItem.getEventType() == 18) {

                            if (lastBathroomTime == 0) {
                                lastBathroomTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 9, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 9);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastBathroomTime > intervalTimes) {
                                    lastBathroomTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 9, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 9);
                                }
                            }

                            // the remaining types share one interval
                        } else if (eventItem.getEventType() == 22) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 10, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 10);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 10, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 10);
                                }
                            }

                        } else if (eventItem.getEventType() == 30 || eventItem.getEventType() == 91) {

                            // Every type from here on shares lastKitchenTime with type 22. A type
                            // 30 event within 60 seconds of a type 22 marker therefore gets no
                            // marker of its own, though it still goes into the list.
                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 11, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 11);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 11, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 11);
                                }
                            }

                        } else if (eventItem.getEventType() == 31) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 12, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 12);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 12, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 12);
                                }
                            }

                        } else if (eventItem.getEventType() == 33) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 13, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 13);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 13, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 13);
                                }
                            }

                        } else if (eventItem.getEventType() == 34 || eventItem.getEventType() == 92) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 15, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 15);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 15, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 15);
                                }
                            }

                        } else if (eventItem.getEventType() == 35) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 14, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 14);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 14, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 14);
                                }
                            }

                        } else if (eventItem.getEventType() == 36) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 16, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 16);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 16, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 16);
                                }
                            }

                        } else if (eventItem.getEventType() == 37) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 17, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 17);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 17, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 17);
                                }
                            }

                        } else if (eventItem.getEventType() == 38) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 18, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 18);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 18, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 18);
                                }
                            }

                        } else if (eventItem.getEventType() == 39) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 19, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 19);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 19, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 19);
                                }
                            }

                        } else if (eventItem.getEventType() == 45) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 20, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 20);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 20, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 20);
                                }
                            }

                        } else if (eventItem.getEventType() == 46) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 21, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 21);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 21, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 21);
                                }
                            }

                        } else if (eventItem.getEventType() == 48) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 22, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 22);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 22, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 22);
                                }
                            }

                        } else if (eventItem.getEventType() == 49 || eventItem.getEventType() == 93) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 23, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 23);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 23, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 23);
                                }
                            }

                        } else if (eventItem.getEventType() == 44) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 24, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 24);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 24, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 24);
                                }
                            }

                        } else if (eventItem.getEventType() == 81) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 26, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 26);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 26, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 26);
                                }
                            }

                        } else if (eventItem.getEventType() == 82) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 25, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 25);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 25, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 25);
                                }
                            }

                        }
                    }
                }
            }

            // update list
            mAdapterEventList.setData(adaptorList);

            // Only in play mode 1 does the list follow the newest event. Other modes keep the
            // current scroll position.
            if (mPlayMode == 1) {
                if (!mAdapterEventList.getData().isEmpty()) {
                    // Targets the last row. An empty result after filtering targets row 0.
                    mIntRvEventListPosition = mAdapterEventList.getData().size() - 1;
                } else {
                    mIntRvEventListPosition = 0;
                }

                // has any data change
                if (mIntRvEventListPosition != (int) mRvEventList.getTag() && !mIsScrollingEvent) {
                    int distance = Math.abs((int) mRvEventList.getTag() - mIntRvEventListPosition);

                    // A change of at most one row, in either direction, animates: tag 4 to 5
                    // scrolls smoothly, while tag 4 to 9 jumps. A tag of -1 always jumps, even to
                    // row 0 where the distance is 1.
                    if ((int) mRvEventList.getTag() != -1 && distance <= 1) {
                        // small step: animate
                        mRvEventList.smoothScrollToPosition(mIntRvEventListPosition);
                    } else {
                        // first time or larger step: jump
                        mRvEventList.scrollToPosition(mIntRvEventListPosition);
                    }

                    // remember current position
                    mRvEventList.setTag(mIntRvEventListPosition);
                }
            }
        }
    }
}
