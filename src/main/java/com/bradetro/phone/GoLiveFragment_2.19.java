package com.bradetro.phone;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This fragment receives callbacks from the timelines, the RTMP view and status text, the
 * make-video dialogs and MQTT. The code here drives the two-way talk controls and the canned
 * voice-message list.
 */
public class GoLiveFragment_2 extends Fragment
        implements
            TimelineView_13_v2.Callback
        , TimeLineView_Land_13.Callback
        , RtmpSurfaceView.RtmpSurfaceViewCallback
        , RtmpStatusTextView.RtmpStatusTextCallback
        , MakeVideoDialog_Pad.MakeVideoDialogListener
        , MakeVideoDialog_Phone.MakeVideoDialogListener_Phone
        , MQTTClient.Callback
    {

    private ArrayList<String> mNames;
    private ArrayList<String> mUrls;
    private ArrayList<String> mFileNames;
    private ArrayList<String> mLengths;
    private int mNumber;
    private boolean mGetCanned;
    /**
     * Only the values 1 and 2 change what happens when the voice-message fetch first completes.
     */
    private int mGetCannedStatus;
    private int mPlanDays;

    private TestAPI mTestAPI;

    /**
     * This is the playback second count. It is written from the Timer thread and reset when the
     * message length is reached.
     */
    private int mSeekBar_can_count;
    private String mSeekBar_can_count_str;

    private Timer timer;
    private boolean mPlayBackAuthority;

    private IpCamViewModel ipCamViewModel;
    private TextView mCanned1;
    private TextView mCanned2;
    private TextView mCanned3;
    private TextView mCanned4;
    private LinearLayout mCannedDialog;
    private View mCanned_line_b;
    private View mCanned_line_l;
    private View mCanned_line_r;
    private ConstraintLayout mImgLinear;
    private LinearLayout mImgLinear1;
    private LinearLayout mImgLinear2;
    private LinearLayout mImgLinear3;
    private RelativeLayout mLandLayoutTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;
    private ConstraintLayout mLayoutTimelineTool;
    private RelativeLayout mLayoutTimelineView;
    private boolean mOwner;
    private LinearLayout mPTZPanel;
    private ConstraintLayout mPTZPanel_v2;
    private LottieAnimationView mPlayGif_left;
    private LottieAnimationView mPlayGif_right;
    private ConstraintLayout mPlaymessageView;
    private boolean mPt_enable;
    private ImageButton mRecordBtn;
    private ImageButton mRecordBtn_old;
    private TextView mRecordText;
    private TextView mRecordText_old;
    private String mSN;
    private TextView mSeekBar_can_all_time;
    private ImageView mSpinnerArrow;
    private ImageView mSpinnerImg;
    private TextView mSpinnerText;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private RelativeLayout mTimelineLayout;
    private LinearLayout mTimelinePanel;
    private View mline;
    private ImageButton mptzPanelcloser;
    private ImageButton mptzPanelopener;
    private ImageButton mptzPanelopener_noplan;
    private boolean mTwoOpen;
    private boolean mIsLand;


    private void getVoiceMessage() {
        // Voice messages are fetched only for BRADETRO_RING_2. For other types the lists stay as
        // they are.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mTestAPI.getVoiceMessageInfo(mSN, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onFail() {
                    // If the fragment is detached, this skips the UI work and does not mark the
                    // fetch as done. On failure, the lists and mNumber keep their previous
                    // contents.
                    if (isAdded()) {
                        if (!mGetCanned) {
                            if (mGetCannedStatus == 1) {
                                 setCannedDialogView();
                                 setPlayerEnable(false);

                            } else if (mGetCannedStatus == 2) {
                                 setCannedDialogView();
                            }
                        }
                        mGetCanned = true;
                    }
                }

                @Override
                public void onComplete(JSONArray array) {
                    if (isAdded()) {
                        mNumber = 0;
                        // mNumber counts the array entries, not the entries that parsed, and
                        // setCannedDialogView fills that many slots from mNames.
                        mNumber = array.length();
                        // The four lists are parallel and indexed by message position, so they are
                        // cleared together before being refilled.
                        mNames.clear();
                        mFileNames.clear();
                        mUrls.clear();
                        mLengths.clear();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                mNames.add(array.getJSONObject(i).getString("name"));
                                mFileNames.add(array.getJSONObject(i).getString("filename"));
                                mUrls.add(array.getJSONObject(i).getString("url"));
                                mLengths.add(array.getJSONObject(i).getString("length"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The canned dialog is set up only on the first response, success or
                        // failure. Status 1 also disables the player, status 2 only sets the view,
                        // and any other status just marks the fetch as done.
                        if (!mGetCanned) {
                            if (mGetCannedStatus == 1) {
                                setCannedDialogView();
                                setPlayerEnable(false);
                            } else if (mGetCannedStatus == 2) {
                                setCannedDialogView();
                            }
                        }
                        mGetCanned = true;
                    }
                }
            });
        }
    }

    //set record_btn view
    private void setRecordBtn_View(boolean isChoose) {
        if (isChoose) {
            mRecordBtn.setImageResource(R.drawable.ic_btn_record_r);
            mRecordBtn_old.setImageResource(R.drawable.ic_btn_record_r);
            mPlayGif_left.setVisibility(View.VISIBLE);
            // Both animations are limited to frames 0 to 30 before they start playing.
            mPlayGif_left.setMinAndMaxFrame(0,30);
            mPlayGif_right.setVisibility(View.VISIBLE);
            mPlayGif_right.setMinAndMaxFrame(0,30);
            mPlayGif_left.playAnimation();
            mPlayGif_right.playAnimation();
            mRecordText.setText(R.string.Live_press_to_stop_two_way);
            mRecordText_old.setText(R.string.Live_press_to_stop_two_way);
            // mTwoOpen records whether two-way talk is shown as active. Both record buttons and
            // both labels are always switched together.
            mTwoOpen = true;
        } else {
            mRecordBtn.setImageResource(R.drawable.ic_btn_record);
            mRecordBtn_old.setImageResource(R.drawable.ic_btn_record);
            mPlayGif_left.setVisibility(View.GONE);
            mPlayGif_right.setVisibility(View.GONE);
            mPlayGif_left.pauseAnimation();
            mPlayGif_right.pauseAnimation();
            mRecordText.setText(R.string.Live_press_to_talk);
            mRecordText_old.setText(R.string.Live_press_to_talk);
            mTwoOpen = false;
        }
    }

    private void showTalkFunc() {
        // Talk mode changes the layout only in portrait. In landscape it leaves the views as they
        // are.
        if (!mIsLand) {
            mLayoutTimelineView.setVisibility(View.GONE);
            mLayoutTimelineTool.setVisibility(View.GONE);
            mTimelinePanel.setVisibility(View.GONE);
            mTimelineLayout.setVisibility(View.GONE);
            // The landscape timeline stops drawing while it is hidden behind the talk message
            // view.
            mLandTimelineView.setNeedDraw(false);
            mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
            mPlaymessageView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTalkFunc() {
        if (!mIsLand) {
            // The timeline comes back only when the plan has days and playback is authorised.
            // Otherwise it stays hidden.
            if (mPlanDays == 0 || !mPlayBackAuthority) {
                mLayoutTimelineView.setVisibility(View.GONE);
                mLayoutTimelineTool.setVisibility(View.GONE);
            } else {
                mLayoutTimelineView.setVisibility(View.VISIBLE);
                mLayoutTimelineTool.setVisibility(View.VISIBLE);
                mTimelinePanel.setVisibility(View.VISIBLE);
                mTimelineLayout.setVisibility(View.VISIBLE);
            }

            mPlaymessageView.setVisibility(View.GONE);
            // While the second PTZ panel is showing, the image rows and the custom tab are left
            // alone. The host activity must be an IpCamFragmentActivity for the cast to succeed.
            if (mPTZPanel_v2.getVisibility() != View.VISIBLE) {
                mImgLinear.setVisibility(View.VISIBLE);
                mImgLinear1.setVisibility(View.VISIBLE);
                mImgLinear2.setVisibility(View.GONE);
                mImgLinear3.setVisibility(View.GONE);
                mline.setVisibility(View.GONE);
                ((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
            }
            mptzPanelcloser.setVisibility(View.INVISIBLE);
            // The PTZ opener appears only for these pan-tilt models, and only for the owner or
            // when pan-tilt is enabled. Otherwise its visibility is left unchanged.
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                if (mOwner || mPt_enable) {
                    mptzPanelopener.setVisibility(View.VISIBLE);
                    mptzPanelopener_noplan.setVisibility(View.VISIBLE);
                }
            }

            mPTZPanel.setVisibility(View.GONE);
        } else {
            mPlaymessageView.setVisibility(View.GONE);
        }
    }

    private void playVoiceMessage(int position) {
        // The position must be within mUrls. The URL is handed to the native RTMP layer to play.
        RtmpLiveNative.sendPlayCmd(mUrls.get(position));
    }

    private void showNoVoiceMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.set_audio_warning_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);
        // Touches outside the dialog do not close it, so it closes through the OK button or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.voice_warning_btn_ok);
        final TextView message = (TextView) dialogView.findViewById(R.id.voice_warning_text);
        message.setText(R.string.Set_Audio_No_message);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Size and gravity are applied after show(), so the full-width, centred layout is set on
        // the window that is actually displayed.
        dialog.show();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        window.setAttributes(wmlp);
    }

    //canned
    private void showCannedDialog(boolean isshow) {
        if (isshow) {
            mCannedDialog.setVisibility(View.VISIBLE);
            mCanned_line_b.setVisibility(View.VISIBLE);
            mCanned_line_r.setVisibility(View.VISIBLE);
            mCanned_line_l.setVisibility(View.VISIBLE);
        } else {
            mCannedDialog.setVisibility(View.GONE);
            mCanned_line_b.setVisibility(View.GONE);
            mCanned_line_r.setVisibility(View.GONE);
            mCanned_line_l.setVisibility(View.GONE);
        }
    }

    private void setCannedDialogView() {
        // Only counts 0 to 4 are handled because there are four slots. Any other count leaves the
        // views unchanged.
        switch (mNumber) {
            case 0:
                setCannedText(0);
                break;
            case 1:
                setCannedText(1);
                break;
            case 2:
                setCannedText(2);
                break;
            case 3:
                setCannedText(3);
                break;
            case 4:
                setCannedText(4);
                break;
        }
    }

    /**
     * The first `no` slots show names in blue and the rest are greyed. Greyed slots keep whatever
     * text they had before.
     */
    private void setCannedText(int no) {
        switch (no) {
            case 0:
                // With no messages, everything is greyed and the length display resets to "0:00".
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message_gy);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow_gy);
                mSpinnerText.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned1.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned2.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned3.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mSeekBar_can_all_time.setText(setRecordFileTime(-1));

                break;
            case 1:
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
                mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned2.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned3.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned1.setText(mNames.get(0));
                break;
            case 2:
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
                mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned3.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned1.setText(mNames.get(0));
                mCanned2.setText(mNames.get(1));
                break;
            case 3:
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
                mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned3.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned1.setText(mNames.get(0));
                mCanned2.setText(mNames.get(1));
                mCanned3.setText(mNames.get(2));
                break;
            case 4:
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
                mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned3.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned4.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setText(mNames.get(0));
                mCanned2.setText(mNames.get(1));
                mCanned3.setText(mNames.get(2));
                mCanned4.setText(mNames.get(3));
                break;
        }
    }

    private String setRecordFileTime(int position) {
        if (position == -1) {
            return "0:00";
        }
        // A one-digit length gets a leading zero: "5" gives "0:05" and "12" gives "0:12". Any
        // position other than -1 must index mLengths.
        return mLengths.get(position).length() < 2 ? "0:0" + mLengths.get(position) : "0:" + mLengths.get(position);
    }

    // Counts playback seconds and resets once the message length is reached
    private void setTimerTask(final int position) {
        mSeekBar_can_count = 0;
        // Each call replaces the timer field. The count restarts from zero for the new position.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread, not the main thread, once per second
                // after an initial one-second delay.
                mSeekBar_can_count++;
                // Single digits get a leading zero: 9 gives "0:09" and 10 gives "0:10". The minute
                // part is always 0.
                mSeekBar_can_count_str = (mSeekBar_can_count < 10 ? "0:0" : "0:") + mSeekBar_can_count;
                ipCamViewModel.setPlay_time_int(mSeekBar_can_count);
                ipCamViewModel.setPlay_time_str(mSeekBar_can_count_str);
                // The position is rechecked on every tick because a new fetch clears and refills
                // mLengths while the timer is running.
                if (mLengths != null && position < mLengths.size()) {
                    // The timer stops only when the decimal count string equals the stored length
                    // exactly, so a length of "7" stops after seven ticks, and a length that is
                    // not a plain integer string never stops it.
                    if (String.valueOf(mSeekBar_can_count).equals(mLengths.get(position))) {
                        timer.cancel();
                        mSeekBar_can_count = 0;
                        mSeekBar_can_count_str = "0:00";
                        ipCamViewModel.setPlay_time_int(mSeekBar_can_count);
                        ipCamViewModel.setPlay_time_str(mSeekBar_can_count_str);
                    }
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }
}
