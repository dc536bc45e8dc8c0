package com.bradetro.phone;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.ArrayList;

public class GoLiveFragment_2 extends Fragment implements
        TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback{

    private ArrayList<RecordListItem> mPiecesList;
    private ArrayList<Integer> mListFilterId;

    private String mUid,  mSN, mVsHost, mVsToken;

    private int mPlayMode = 1;

    private long mCallWakeUpTime;

    private int mIntTimeRuler;

    private boolean mTimelineRulerChanging;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private TestAPI mTestAPI;

    private ConstraintLayout mUpgradeR;
    private RelativeLayout mLayoutTimelineView;
    private ConstraintLayout mLayoutEventList;

    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;

    private TextView mTextTimelineRuler;
    private TextView mTextTimelineFilter;

    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    class remoteMobileWakeUpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The wake-up time is stored in whole seconds, and play mode is reset to 1 before the
            // request is sent with that time.
            mCallWakeUpTime = System.currentTimeMillis() / 1000;
            mPlayMode = 1;
            mTestAPI.remote_mobile_wakeup(mUid, mSN, mVsHost, mVsToken, mCallWakeUpTime, new TestAPI.TestAPICallback<String>() {

                @Override
                public void onComplete(String result) {
                    // The result can arrive after the fragment is detached, so the status update
                    // is skipped when it is no longer added.
                    if (!isAdded()) {
                        return;
                    }
                    updateRemoteMobileStatus();
                }

                @Override
                public void onFail() {
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private void showTimelineRulerDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.bottom_dialog_set_timeline_ruler, null);
        final AlertDialog dialog = alertDialog.create();

        // The soft keyboard stays hidden while this bottom dialog is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // Copying the current attributes first keeps the style's other settings, and then only
        // width, height and gravity are overridden to give a full-width panel at the bottom.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wmlp);

        ImageView close = (ImageView) view.findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RadioButton radioMin = (RadioButton) view.findViewById(R.id.radiobutton_timeline_ruler_min);
        RadioButton radioHour = (RadioButton) view.findViewById(R.id.radiobutton_timeline_ruler_hour);
        RadioButton radioDay = (RadioButton) view.findViewById(R.id.radiobutton_timeline_ruler_day);

        // The ruler is coded 0 for minute, 1 for hour and 2 for day, matching the listener below.
        // Any other value leaves no button checked.
        switch (mIntTimeRuler) {
            case 0:
                radioMin.setChecked(true);
                break;
            case 1:
                radioHour.setChecked(true);
                break;
            case 2:
                radioDay.setChecked(true);
                break;
        }

        // The listener is attached only after the saved ruler has been checked, so that initial
        // selection does not refresh the lists or dismiss the dialog.
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_timeline_ruler);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_timeline_ruler_min:
                        mIntTimeRuler = 0;
                        mTextTimelineRuler.setText(getString(R.string.Digital_Minute));
                        break;
                    case R.id.radiobutton_timeline_ruler_hour:
                        mIntTimeRuler = 1;
                        mTextTimelineRuler.setText(getString(R.string.Visual_Search_Hour));
                        break;
                    case R.id.radiobutton_timeline_ruler_day:
                        mIntTimeRuler = 2;
                        mTextTimelineRuler.setText(getString(R.string.Visual_Search_Day));
                        break;
                }

                // The flag is raised before either timeline or list is refreshed, and nothing here
                // clears it.
                mTimelineRulerChanging = true;
                // Portrait and landscape timelines both take the new ruler so they agree whichever
                // one is on screen.
                mTimelineView.setTimeLineRuler(mIntTimeRuler);
                mLandTimelineView.setTimeLineRuler(mIntTimeRuler);
                filterEventList();
                filterPiecesList();

                dialog.dismiss();
            }

        });

        dialog.show();
    }

    private View mViewPtTipsEvent;

    private void slideDownEventView(boolean show)
    {
        // While the upgrade layout is shown, the event list and the tips view are left untouched
        // in both directions.
        if (mUpgradeR.getVisibility() == View.VISIBLE) {
            return;
        }

        if (show) {
            // The visibility check makes a repeated call a no-op, so a running slide is not
            // restarted.
            if (mLayoutEventList.getVisibility() != View.VISIBLE) {
                Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                // One animation instance drives both the timeline and the event list so they move
                // together.
                mLayoutTimelineView.startAnimation(slide_down);
                mLayoutEventList.setVisibility(View.VISIBLE);
                mLayoutEventList.startAnimation(slide_down);
            }
        } else {
            if (mLayoutEventList.getVisibility() == View.VISIBLE) {
                Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                mLayoutTimelineView.startAnimation(slide_up);
                mLayoutEventList.setVisibility(View.GONE);
                mLayoutEventList.startAnimation(slide_up);
            }
        }

        // The tips view follows the requested state even when the event list was already in that
        // state.
        if (mViewPtTipsEvent != null) {
            if (show) {
                mViewPtTipsEvent.setVisibility(View.VISIBLE);
            } else {
                mViewPtTipsEvent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addEventListByStartAndEnd(long startTime, long endTime, float touchedX, float touchedY) {
    }

    private void setEventFilterText() {
        // getString needs an attached fragment, so nothing is updated after detach.
        if (!isAdded()) {
            return;
        }

        if (mListFilterId == null) {
            return;
        }

        // Zero or several active filters show the generic filter label. A single id with no case
        // below leaves the current text unchanged.
        if (mListFilterId.size() != 1) {
            mTextTimelineFilter.setText(getString(R.string.Live_Timeline_Event_Filter));
        } else {
            switch (mListFilterId.get(0)) {
                case -1:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_All));
                    break;
                case 0:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Motion_Event));
                    break;
                case 1:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Audio_Event));
                    break;
                case 11:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Temperature_Event));
                    break;
                case 12:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Humidity_Event));
                    break;
                case 13:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Illumination_Event));
                    break;
                // Id 15 shares the motion label with id 0.
                case 15:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Motion_Event));
                    break;
                case 18:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_CoverRemoved_Event));
                    break;
                case 19:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_DoorBell_Event));
                    break;
                case 22:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_OnDemand_Event));
                    break;
                // Ids 30 and 91 share one case, and the label depends on the camera type: baby
                // tracking for the two baby camera types, human tracking otherwise.
                case 30:
                case 91:
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_BabyTracking_Event));
                    } else {
                        mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_HumanTracking_Event));
                    }
                    break;
                case 31:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Missing_Object));
                    break;
                case 33:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Virtual_Fence));
                    break;
                case 34:
                case 92:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Human_Detection));
                    break;
                case 35:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Vehicle_Detection));
                    break;
                case 36:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Fall_Detection));
                    break;
                case 81:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Pet_Sound_Detection));
                    break;
                case 82:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Abnormal_Detection));
                    break;
                case 37:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Pet_Detection));
                    break;
                case 38:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
                    break;
                case 39:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Saved_Face_Detection));
                    break;
                case 44:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Screaming_Detection));
                    break;
                case 45:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
                    break;
                case 46:
                    mTextTimelineFilter.setText(getString(R.string.Settings_Ai_Face_Cover));
                    break;
                case 48:
                    mTextTimelineFilter.setText(getString(R.string.Settings_Dangerous_Zone_Event));
                    break;
                case 49:
                case 93:
                    mTextTimelineFilter.setText(getString(R.string.Pet_Tracking));
                    break;
            }
        }
    }

    /**
     * Returns the magnitude, so abs(-2.5) is 2.5 and zero gives 0.0. NaN fails the comparison and
     * is returned as is.
     */
    protected double abs(double value) {
        if (value <= 0) {
            return 0 - value;
        }

        return value;
    }

    @Override
    public void onMqttFailed() {

    }

    private void showEventAlertToast(boolean isPieces) {
        // requireContext and requireActivity throw IllegalStateException when detached, so this
        // must only be called while the fragment is attached.
        Toast toast = new Toast(requireContext());
        toast.setDuration(Toast.LENGTH_LONG);

        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView tvMessage = (TextView)view.findViewById(R.id.custom_toast_text);

        if (isPieces) {
            tvMessage.setText(getString(R.string.Message_Film_Not_Ready));
        } else {
            tvMessage.setText(getString(R.string.Dialog_Solo_Sdcard_No_Record));
        }
        toast.setView(view);

        toast.show();
    }
    private void showToast(final String info) {
        // Posting to the main looper lets this be called from any thread, since the toast and its
        // view are built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(getActivity());
                toast.setDuration(Toast.LENGTH_LONG);

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.custom_toast, null);
                final TextView tvMessage = (TextView)view.findViewById(R.id.custom_toast_text);
                tvMessage.setText(info);

                toast.setView(view);

                toast.show();
            }
        });
    }

    // Returns false when the given time (in seconds) falls inside a recorded piece.
    private boolean isTimeInRange(long time) {
        for (RecordListItem listItem : mPiecesList) {
            // Piece bounds are divided by 1000 to compare against a time in seconds, and integer
            // division drops the remainder, so 12999 becomes 12. Both ends are inclusive. An empty
            // list returns true, and mPiecesList must be non-null before this is called.
            long start = listItem.getStart() / 1000;
            long end = listItem.getEnd() / 1000;
            if (time >= start && time <= end) {
                return false;
            }
        }
        return true;
    }
}
