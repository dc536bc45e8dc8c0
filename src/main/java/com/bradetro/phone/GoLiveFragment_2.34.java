package com.bradetro.phone;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.adaptor.LiveEventListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/**
 * Live and playback timeline screen. Every change is applied to both the portrait and the
 * landscape timeline.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;
    private Handler mHandler;
    private Object mToken;
    private TextView mLandTextTime;
    private TextView mTopDateText;
    private int mAlive;
    /**
     * Modes 1 and 7 follow current time; mode 3 follows the stream time; other modes follow
     * mLongTopTime.
     */
    private int mPlayMode = 1;
    private boolean mIsPiecesUpdating = false;
    private boolean mTimelineRulerChanging;
    private boolean mTimeLineAlreadySetData;
    private ArrayList<Integer> mListFilterId;
    /**
     * Key passed to showProgressDialog for the filter upgrade request.
     */
    private static final int REQ_FILTER_EVENTS = 99;
    private TestAPI mTestAPI;
    private boolean mOwner;
    private String mUid;
    private String mCameraName;
    private String mCid;
    private LinearLayout mLayoutTimelineFilter;
    private TextView mTextTimelineFilter;
    private ImageView mImgTimelineFilter;
    private LiveEventListAdapter mAdapterEventList;
    private boolean mTimeLineSearchData;
    private boolean mUpdateClick;
    private long mTimeLineEndTime;
    private long mCloudPlanTimeOffset;
    private long mLongTopTime;
    private long mRTMPCurrentTime;
    private SimpleDateFormat mDateFormat;
    private Timer mEventCheckerTimer;
    private MyBradeTroGlobalVariable mGlobalApplication;

    private void filterEventList() {
        setEventList(true, null);
        // The event panel only slides in when the filtered list has entries.
        if (mAdapterEventList.getData().isEmpty()) {
            slideDownEventView(false);
        } else {
            slideDownEventView(true);
        }

        // Portrait and landscape timelines are kept in step, and each is sorted before it is
        // redrawn.
        mTimelineView.sortEvent();
        mTimelineView.updateUI(0, 0);
        mLandTimelineView.sortEvent();
        mLandTimelineView.updateUI(0, 0);
        if (getActivity() != null) {
            if (mAlive == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }


    }

    private void filterEventList_v2() {
        setEventFilterText();
        if (mAdapterEventList.getData().isEmpty()) {
            slideDownEventView(false);
            // mListFilterId must have at least one entry here. With no events and -1 in the first
            // slot, the filter control is disabled.
            if (mListFilterId.get(0) == -1) {
                mLayoutTimelineFilter.setEnabled(false);
                mImgTimelineFilter.setEnabled(false);
                mTextTimelineFilter.setEnabled(false);
            } else {
                mLayoutTimelineFilter.setEnabled(true);
                mImgTimelineFilter.setEnabled(true);
                mTextTimelineFilter.setEnabled(true);
            }
        } else {
            slideDownEventView(true);
            mLayoutTimelineFilter.setEnabled(true);
            mImgTimelineFilter.setEnabled(true);
            mTextTimelineFilter.setEnabled(true);
        }

        mTimelineView.sortEvent();
        mTimelineView.updateUI(0, 0);
        mLandTimelineView.sortEvent();
        mLandTimelineView.updateUI(0, 0);
        // Marks data as loaded so filterPiecesList does not jump the cursor to the newest
        // recording again.
        mTimeLineAlreadySetData = true;
        mTimeLineSearchData = false;
        if (getActivity() != null) {
            if (mAlive == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }

    private void filterPiecesList() {
        // This value is in seconds, shifted back by mCloudPlanTimeOffset. Record start and end are
        // in milliseconds, hence the /1000 in every comparison.
        long mCurrentTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000) - mCloudPlanTimeOffset;

        ArrayList<RecordListItem> mList = mGlobalApplication.getRecordLoadList();
        mTimelineView.clearRecordItem();
        mLandTimelineView.clearRecordItem();
        if (!mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                // mTimeLineEndTime keeps the latest end in seconds and only ever grows, across
                // calls as well.
                if (mList.get(i).getEnd() / 1000 > this.mTimeLineEndTime) {
                    this.mTimeLineEndTime = mList.get(i).getEnd() / 1000;
                }
                // Recordings that end before mCurrentTime are left off the timeline, but they
                // still count toward mTimeLineEndTime above.
                if (mCurrentTime <= (mList.get(i).getEnd() / 1000)) {
                    if (mCurrentTime > mList.get(i).getStart() / 1000) {
                        // A recording that started before mCurrentTime is clipped to start there.
                        // With start 900000 ms, end 1060000 ms and mCurrentTime 1000, it is drawn
                        // from 1000 for 60 s.
                        mTimelineView.addEvent(mCurrentTime, (mList.get(i).getEnd() - (mCurrentTime * 1000)) / 1000, 7, mList.get(i).getCloud(), mList.get(i).getDevice());
                        mLandTimelineView.addEvent(mCurrentTime, (mList.get(i).getEnd() - (mCurrentTime * 1000)) / 1000, 7);
                    } else {
                        mTimelineView.addEvent(mList.get(i).getStart() / 1000, (mList.get(i).getEnd() - mList.get(i).getStart()) / 1000, 7, mList.get(i).getCloud(), mList.get(i).getDevice());
                        mLandTimelineView.addEvent(mList.get(i).getStart() / 1000, (mList.get(i).getEnd() - mList.get(i).getStart()) / 1000, 7);
                    }
                }
            }
        }
        // Sort before updateUI so both views draw the records in order.
        mTimelineView.sortRecord();
        mTimelineView.updateUI(0, 0);
        mLandTimelineView.sortRecord();
        mLandTimelineView.updateUI(0, 0);
        if (mAlive == 1 && mIsPiecesUpdating == false) {
            // Modes 1 and 7 follow the wall clock, but never fall behind the stream's own
            // timestamp when it runs ahead.
            if (mPlayMode == 1 || mPlayMode == 7) {
                long currentTime = System.currentTimeMillis() / 1000;
                if ((mRTMPCurrentTime / 1000) > currentTime) currentTime = (mRTMPCurrentTime / 1000);
                mTimelineView.setCurrentTime(currentTime);
                mTimelineView.updateUI(0, 0);
                mTimelineView.runTouchTimerTask();
                mLandTimelineView.setCurrentTime(currentTime);
                mLandTimelineView.updateUI(0, 0);
                mLandTimelineView.runTouchTimerTask();
            } else {
                long mLongTime = mRTMPCurrentTime;
                if (mPlayMode == 3) {
                    // mRTMPCurrentTime may hold seconds or milliseconds. Anything above
                    // 160000000000 is taken as milliseconds, so 1700000000000 becomes 1700000000.
                    if (mRTMPCurrentTime > 160000000000L) mLongTime /= 1000;
                    mTimelineView.setCurrentTime(mLongTime);
                    mTimelineView.updateUI(0, 0);
                    mTimelineView.runTouchTimerTask();
                    mLandTimelineView.setCurrentTime(mLongTime);
                    mLandTimelineView.updateUI(0, 0);
                    mLandTimelineView.runTouchTimerTask();
                } else {
                    // Other modes restore the cursor from mLongTopTime, which may be in either
                    // unit.
                    if (mLongTopTime > 160000000000L) mLongTime = mLongTopTime / 1000;
                    else mLongTime = mLongTopTime;
                    mTimelineView.setCurrentTime(mLongTime);
                    mTimelineView.updateUI(0, 0);
                    mTimelineView.runTouchTimerTask();
                    mLandTimelineView.setCurrentTime(mLongTime);
                    mLandTimelineView.updateUI(0, 0);
                    mLandTimelineView.runTouchTimerTask();
                }
            }
        }
        // On first load of a non-live view, jump the cursor to the end of the newest recording.
        // mLongTopTime is stored back in milliseconds.
        if (mAlive != 1 && mTimeLineAlreadySetData == false && this.mTimeLineEndTime != 0) {
            long mLongTime = this.mTimeLineEndTime;
            if (mLongTime > 160000000000L) mLongTime /= 1000;
            mTimelineView.setCurrentTime(mLongTime);
            mTimelineView.updateUI(0, 0);
            mLandTimelineView.setCurrentTime(mLongTime);
            mLandTimelineView.updateUI(0, 0);
            String mTime = this.mDateFormat.format(mLongTime * 1000);
            mLongTopTime = mLongTime * 1000;
            mTopDateText.setText(mTime);
            mLandTextTime.setText(mTime);
        }

        // After a ruler change the cursor is set again, and the live modes again take the later of
        // wall clock and stream time.
        if (mTimelineRulerChanging) {
            long mLongTime = mLongTopTime;

            if (mLongTopTime > 160000000000L) mLongTime /= 1000;
            if (mPlayMode == 1 || mPlayMode == 7) {
                mLongTime = System.currentTimeMillis() / 1000;
                if ((mRTMPCurrentTime / 1000) > mLongTime)
                    mLongTime = (mRTMPCurrentTime / 1000);
            }
            mTimelineView.setCurrentTime(mLongTime);
            mTimelineView.updateUI(0, 0);
            mTimelineView.runTouchTimerTask();
            mLandTimelineView.setCurrentTime(mLongTime);
            mLandTimelineView.updateUI(0, 0);
            mLandTimelineView.runTouchTimerTask();
        }
        // Must stay after the first-load block above, which only runs while this flag is false.
        mTimeLineAlreadySetData = true;
        // Touch timers restart only after a search on a non-live view with no event checker
        // running.
        if ((mAlive != 1) && (mEventCheckerTimer == null) && (mTimeLineSearchData)) {
            mTimelineView.runTouchTimerTask();
            mLandTimelineView.runTouchTimerTask();
        }
        mTimeLineSearchData = false;
        // Message 45 follows after 2 s, tagged with mToken so queued messages can be matched by
        // that token.
        this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(45, this.mToken), 2000);
        // The live view may rotate with the sensor; otherwise the orientation is held fixed.
        if (getActivity() != null) {
            if (mAlive == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }

    /**
     * Upsell dialog for a filter event. eventId picks the name, a price tier and a product code.
     * An id not listed leaves all three as empty strings.
     */
    private void filterAdDialog(int eventId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MakeFilmDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_export_ad_phone, null);
        // The dialog is created here, so its content comes from dialog.setView below, not from the
        // builder.
        AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);   //防止windows被觸碰而被關掉
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0); //消除底部間距以便實現底部顯示
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();    //爲dialog設置寬高
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width and content height, anchored to the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        ImageButton img_close = dialogView.findViewById(R.id.btn_close);
        TextView mTextTitle = dialogView.findViewById(R.id.export_ad_phone_title);
        TextView mTextRes = dialogView.findViewById(R.id.text_response);
        ConstraintLayout layout_ad = dialogView.findViewById(R.id.layout_ad);
        TextView mTextAdTitle = dialogView.findViewById(R.id.text_ad_title);
        TextView mTextAdInfo = dialogView.findViewById(R.id.text_ad_info);
        Button btn_upgrade = dialogView.findViewById(R.id.btn_upgrade);
        LinearLayout layout_no_ad = dialogView.findViewById(R.id.layout_no_ad);
        Button btn_ok = dialogView.findViewById(R.id.btn_ok);

        mTextTitle.setText(getString(R.string.Event_filter));
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout_no_ad.setVisibility(View.GONE);
        mTextRes.setText(getString(R.string.Live_event_filter_alert));
        layout_ad.setVisibility(View.VISIBLE);
        mTextAdInfo.setText(getString(R.string.Event_Search_Ad_Info));
        String eventName = "";
        String price = "";
        int type = 0;
        // The tiers 395, 595 and 995 only select a price string below.
        switch (eventId) {
            case 9:
                eventName = getString(R.string.EventsListViewAdapter_Missing_Object);
                type = 395;
                break;
            case 10:
                type = 595;
                eventName = getString(R.string.EventsListViewAdapter_Virtual_Fence);
                break;
            case 12:
                eventName = getString(R.string.EventsListViewAdapter_Human_Detection);
                type = 595;
                break;
            case 13:
                eventName = getString(R.string.EventsListViewAdapter_Pet_Detection);
                type = 595;
                break;
            case 14:
                eventName = getString(R.string.EventsListViewAdapter_Vehicle_Detection);
                type = 595;
                break;
            case 15:
                eventName = getString(R.string.EventsListViewAdapter_Fall_Detection);
                type = 995;
                break;
            case 16:
                eventName = getString(R.string.EventsListViewAdapter_Baby_Cry_Detection);
                type = 395;
                break;
            case 17:
                eventName = getString(R.string.VideoAI_Page_Face_Recognition_Title);
                type = 995;
                break;
            case 18:
                eventName = getString(R.string.VideoAI_Page_Pet_Sound_Title);
                type = 395;
                break;
            case 19:
                eventName = getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                type = 595;
                break;
            case 23:
                eventName = getString(R.string.Settings_Ai_Face_Cover);
                type = 395;
                break;
            default:
                break;
        }

        // "tc" and "ja" each get their own price string; every other language falls back to the
        // third.
        switch (type) {
            case 395:
                 price = mGlobalApplication.getLanguageWeb().equals("tc") ? "3.26" : mGlobalApplication.getLanguageWeb().equals("ja") ? "15" : "0.11";
                break;
            case 595:
                price = mGlobalApplication.getLanguageWeb().equals("tc") ? "4.90" : mGlobalApplication.getLanguageWeb().equals("ja") ? "22" : "0.16";
                break;
            case 995:
                price = mGlobalApplication.getLanguageWeb().equals("tc") ? "8.19" : mGlobalApplication.getLanguageWeb().equals("ja") ? "37" : "0.27";
                break;
            default:
                break;
        }
        // Audio events 16, 18 and 19 replace the ad text set above.
        if (eventId == 16 || eventId == 18 || eventId == 19) {
            mTextAdInfo.setText(getString(R.string.Event_Search_Ad_Audio_Info));
        }
        mTextAdTitle.setText(String.format(getResources().getString(R.string.Event_Search_Ad_Title),  eventName, price));

        int finalType = eventId;
        String productCode = "";
        // The product code is 100 plus eventId as text, so 9 gives "109" and 23 gives "123".
        switch (finalType) {
            case 9:
                productCode = "109";
                break;
            case 10:
                productCode = "110";
                break;
            case 12:
                productCode = "112";
                break;
            case 13:
                productCode = "113";
                break;
            case 14:
                productCode = "114";
                break;
            case 15:
                productCode = "115";
                break;
            case 16:
                productCode = "116";
                break;
            case 17:
                productCode = "117";
                break;
            case 18:
                productCode = "118";
                break;
            case 19:
                productCode = "119";
                break;
            case 23:
                productCode = "123";
                break;
            default:
                break;
        }
        final String upgradeCode = productCode;
        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(true, REQ_FILTER_EVENTS);
                // The progress dialog is keyed by REQ_FILTER_EVENTS and hidden on both outcomes.
                // On failure the ad dialog stays open.
                mTestAPI.getVcaUpgradeLink(mUid, upgradeCode, mCid, mCameraName, new TestAPI.TestAPICallback<String>() {
                    @Override
                    public void onComplete(String regionId) {
                        showProgressDialog(false, REQ_FILTER_EVENTS);
                        // mUpdateClick records that the upgrade page was opened.
                        mUpdateClick = true;
                        String host_domain = getString(R.string.host_server_ip);
                        // The value passed to onComplete becomes the last path segment of the
                        // upgrade page address.
                        String url = host_domain + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + regionId;
                        String mTitleJson = url;
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", mTitleJson);
                        intent.putExtra("subscribe", true);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false, REQ_FILTER_EVENTS);
                    }
                });
            }
        });

        if (mOwner) {
            layout_ad.setVisibility(View.VISIBLE);
            layout_no_ad.setVisibility(View.GONE);
        } else {
            layout_ad.setVisibility(View.GONE);
            layout_no_ad.setVisibility(View.VISIBLE);
        }

        builder.setView(dialogView);

        // Only owners see the dialog; for other users it is built but never shown.
        if (mOwner) {
            dialog.show();
        }
    }
}
