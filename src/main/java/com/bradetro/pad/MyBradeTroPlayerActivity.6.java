package com.bradetro.pad;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener {

    private String mCid = "";

    private String mUid = "";

    private int mTimeoffset;

    private int mAlive;

    private int mCurrentWeekDay;
    private int mCurrentWeekIndex;


    private View mView;

    private ProgressDialog mDialog;

    private TestAPI mTestAPI;

    private int mLiveWeekDay;

    private TextView[] mWeekDayButton;

    private TimelineView mTimelineView;
    
    private boolean mGoPause = false;
    
    private EventListFragment eventListFragment;


    private TimeZone timezone;

    private long mCurrentTime;


    private long latest_event = 0;

    private long latest_piece = 0;

    @Override
    public void addEventListByStartAndEnd(final long start, final long end, float startx, float endx) {

        mTestAPI.listCameraEvents(mCid, mUid, start, end, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
            @Override
            public void onComplete(ArrayList<EventListItem> data) {
                Calendar localCalendar = Calendar.getInstance(timezone, Locale.getDefault());
                if (!data.isEmpty()) {
                    for (EventListItem i : data) {
                        // Once paused, the remaining items are dropped, so the timeline may hold
                        // only part of the range.
                        if (mGoPause) {
                            break;
                        }
                        // getSec() is in seconds as text, so it is scaled to milliseconds. The
                        // Calendar round trip leaves the value unchanged.
                        localCalendar.setTimeInMillis(Long.valueOf(i.getSec()) * 1000);
                        // Each event is drawn as a one-minute span. Types 0 and 19 are green, 1
                        // and 18 orange and 22 blue; other types are not drawn but still advance
                        // latest_event.
                        if (i.getEventType() == 0) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_GREEN);
                        } else if (i.getEventType() == 1) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_ORANGE);
                        } else if (i.getEventType() == 19) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_GREEN);
                        } else if (i.getEventType() == 18) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_ORANGE);
                        } else if (i.getEventType() == 22) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_BLUE);
                        }
                        // latest_event is kept in seconds, unlike latest_piece, which stores
                        // record ends as they are passed to the timeline.
                        if (latest_event < Long.parseLong(i.getSec(), 10)) {
                            latest_event = Long.parseLong(i.getSec(), 10);
                        }
                    }
                    mTimelineView.sortEvent();
                }
                // The event and record replies may arrive in either order, so each keeps its own
                // init flag. Only the first reply moves the timeline, and only when mAlive is not
                // 1.
                if (mTimelineView.getEventInit() == 0) {
                    mTimelineView.setEventInit(1);

                    if (mAlive != 1)
                        mTimelineView.setCurrentTime(end);
                }
                mTimelineView.getRecordInit();
            }

            @Override
            public void onFail() {
            }
        });

        // duration display
        mTestAPI.listCameraRecordsDuration(mCid, mUid, start, end, new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {

            @Override
            public void onFail() {
            }

            @Override
            public void onComplete(ArrayList<RecordListItem> data) {
                Calendar.getInstance(timezone, Locale.getDefault());
                if (!data.isEmpty()) {
                    for (RecordListItem i : data) {
                        if (mGoPause) {
                            break;
                        }
                        mTimelineView.addEvent(i.getStart(), i.getEnd() - i.getStart(), TimelineView.EventType.EVENT_RECORD);
                        if (latest_piece < i.getEnd()) {
                            latest_piece = i.getEnd();
                        }
                    }

                }
                mTimelineView.sortRecord();
                if (mTimelineView.getRecordInit() == 0) {
                    mTimelineView.setRecordInit(1);

                    if (mAlive != 1)
                        mTimelineView.setCurrentTime(end * 1000);
                }
            }
        });
    }

    /**
     * This must run before a past-day button is clicked, because the click handler calls
     * initEventList on this fragment.
     */
    private void startEventFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("cid",mCid);
        bundle.putString("uid",mUid);
        bundle.putInt("timeoffset",mTimeoffset);
        eventListFragment = new EventListFragment();
        eventListFragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.myspotcam_video_event_preview_layout, eventListFragment);
        ft.commit();

    }

    private void initDaySelectorList() {
        // Make day name list with localization
        String[] weekDays = getResources().getStringArray(R.array.MyBradeTroPlayer_weekDays);

        Calendar cCal = Calendar.getInstance(timezone, Locale.getDefault());
        cCal.setTimeInMillis(cCal.getTimeInMillis());
        mLiveWeekDay = Calendar.getInstance(timezone, Locale.getDefault()).get(Calendar.DAY_OF_WEEK);
        mCurrentWeekDay = mLiveWeekDay;

        mWeekDayButton = new TextView[7];
        mWeekDayButton[0] = (TextView) mView.findViewById(R.id.day1_btn);
        mWeekDayButton[1] = (TextView) mView.findViewById(R.id.day2_btn);
        mWeekDayButton[2] = (TextView) mView.findViewById(R.id.day3_btn);
        mWeekDayButton[3] = (TextView) mView.findViewById(R.id.day4_btn);
        mWeekDayButton[4] = (TextView) mView.findViewById(R.id.day5_btn);
        mWeekDayButton[5] = (TextView) mView.findViewById(R.id.day6_btn);
        mWeekDayButton[6] = (TextView) mView.findViewById(R.id.day7_btn);

        // 'Today' and 'Yesterday'
        mWeekDayButton[6].setText(getString(R.string.MyBradeTroPlayer_Today));
        mWeekDayButton[5].setText(getString(R.string.MyBradeTroPlayer_Yesterday));

        int iRegisterDay = mLiveWeekDay;
        for (int i = mWeekDayButton.length - 1; i >= 0; --i) {
            final int dayIndex = i;
            if (!((i == mWeekDayButton.length - 1) || (i == mWeekDayButton.length - 2))) {
                // Weekday names are looked up as DAY_OF_WEEK - 1, so the array must hold seven
                // names starting with Sunday. The counter goes as low as the live day minus 6, so
                // adding 7 once always wraps it: with a live day of Tuesday (3), buttons 4 down to
                // 0 get Sunday, Saturday, Friday, Thursday and Wednesday.
                mWeekDayButton[i].setText(weekDays[(iRegisterDay < 1 ? iRegisterDay + 7 : iRegisterDay) - 1]);
            }
            mWeekDayButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The last button is Today and switches to live instead of seeking.
                    if (dayIndex == mWeekDayButton.length - 1) {
                        playLive();
                    } else {
                        // Days are whole 86,400,000 ms steps; the int product stays in range
                        // because the index gap is at most 6 (518,400,000).
                        if (mCurrentWeekIndex >= dayIndex) {
                            mCurrentTime -= ((mCurrentWeekIndex - dayIndex) * 24 * 60 * 60) * 1000;
                        } else {
                            mCurrentTime += ((dayIndex - mCurrentWeekIndex) * 24 * 60 * 60) * 1000;
                        }

                        // Seeking never goes before the start of the timeline.
                        if (mCurrentTime < mTimelineView.getStartime()) {
                            mCurrentTime = mTimelineView.getStartime();
                        }
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                        eventListFragment.initEventList(mCurrentTime);
                        playBack(mCurrentTime, false);
                    }

                    // The index is updated for the live button too, so the next offset is measured
                    // from Today.
                    mCurrentWeekIndex = dayIndex;
                }
            });
            iRegisterDay--;
        }
        DBLog.d("selectdaybutton", "mCurrentWeekDay:" + mCurrentWeekDay + " cWeekDay: " + iRegisterDay);
        selectDayButton(mCurrentWeekDay);
    }

    private void selectDayButton(int weekday) {
        // A weekday after the live one must belong to last week. With a live day of Tuesday (3),
        // Tuesday maps to 7 (Today, button 6), Monday to 6, and Wednesday to 1 (button 0).
        int index = weekday > mLiveWeekDay ? weekday - mLiveWeekDay : 7 - (mLiveWeekDay - weekday);
        mWeekDayButton[index - 1].setActivated(true);

        // The old button is cleared only when the day changes. On the first call both days are
        // equal, so the button is just set.
        if (mCurrentWeekDay != weekday) {
            int AgoIndex = mCurrentWeekDay > mLiveWeekDay ? mCurrentWeekDay - mLiveWeekDay : 7 - (mLiveWeekDay - mCurrentWeekDay);
            mWeekDayButton[AgoIndex - 1].setActivated(false);
            mCurrentWeekDay = weekday;
        }
    }

    private void selectDayButton(long time) {
        Calendar cCal = Calendar.getInstance(timezone, Locale.getDefault());
        cCal.setTimeInMillis(time);
        selectDayButton(cCal.get(Calendar.DAY_OF_WEEK));
    }
}
