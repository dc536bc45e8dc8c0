package com.bradetro.phone;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;

/**
 * Live-view fragment. It receives callbacks from both timeline views, the RTMP surface and status
 * text, the make-video dialogs and the MQTT client.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone,
        MQTTClient.Callback {

    private String mCid;
    private String mUid;
    private int mSdcardInfo;
    private int mRealPlanDays;
    /**
     * Holds the latest PT entry tips dialog, created in show_pt_tips.
     */
    private androidx.appcompat.app.AlertDialog ptDialog_new;
    private MyBradeTroGlobalVariable mGlobalApplication;

    private OrientationEventListener mOrientationListener;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TestAPI mTestAPI;

    /**
     * Cleared only when the speed request succeeds or its retries run out, so it stays true
     * throughout the retry loop.
     */
    private boolean isPtzSetting = false;

    // number of retries already made for the current PTZ setting request
    private int mPtzRetryCnt = 0;

    private RelativeLayout mTimelineLayout;
    private ConstraintLayout mLayoutEventList;
    private boolean mIsLand;

    /**
     * Set by show_pt_tips to the tips dialog's event-list area. Null until that dialog has been
     * built.
     */
    private View mViewPtTipsEvent;


    /**
     * Shows the PTZ tips dialog (EVA layout).
     */
    private void show_eva2_tips() {

        // Builds and shows a bottom-anchored, non-cancellable tips dialog that holds the screen in
        // portrait until OK is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()), R.style.transparentDialog);

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.ptz_tips,
                null);

        AlertDialog dialog_mibo = null;
        dialog_mibo = builder.create();
        dialog_mibo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Zero view spacing plus the zero decor padding below let the layout reach the window
        // edges.
        dialog_mibo.setView(layout,0,0,0,0);
        dialog_mibo.setCanceledOnTouchOutside(false);
        final AlertDialog finalDialog = dialog_mibo;
        finalDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        // Copies the current attributes, then makes the window full width, content height and
        // anchored to the bottom. It must be applied before show().
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = finalDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        TextView text_2 = layout.findViewById(R.id.textView_tip5);
        TextView text_3 = layout.findViewById(R.id.textView_tip6);
        TextView text_4 = layout.findViewById(R.id.textView_tip7);
        TextView text_5 = layout.findViewById(R.id.textView_tip4);
        String Live_eva2_tip4_1 = getString(R.string.Live_eva2_tip4_1);
        String Live_eva2_tip4_2 = getString(R.string.Live_eva2_tip4_2);
        // For tc and ja the two halves are joined directly. Other languages get a space between
        // them, e.g. "A"+"B" becomes "AB" versus "A B".
        String Live_eva2_tip4 = Live_eva2_tip4_1 + Live_eva2_tip4_2 + "";
        String Live_eva2_tip4_new = Live_eva2_tip4_1 + " " + Live_eva2_tip4_2 + "";
        if(mGlobalApplication.getLanguageWeb().equals("tc") ||
                mGlobalApplication.getLanguageWeb().equals("ja")
        ){
            text_5.setText(Live_eva2_tip4);
        }else{
            text_5.setText(Live_eva2_tip4_new);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen height in dp. For example, 1920 px at density 3.0 gives 640 dp, which falls under
        // the 680 threshold.
        float dpHeight = metrics.heightPixels / metrics.density;
        // Only German on short screens (680 dp or less) gets the smaller sizes. setTextSize(int)
        // uses sp units.
        if(dpHeight <=680 && mGlobalApplication.getLanguageWeb().equals("de")){
            text_2.setTextSize(10);
            text_3.setTextSize(11);
            text_4.setTextSize(10);
        }else{
            text_2.setTextSize(14);
            text_3.setTextSize(14);
            text_4.setTextSize(14);

        }

        TextView tips = layout.findViewById(R.id.ptzimgHumanTrack_text_tips);
        // Baby cams replace the tracking tip text. The sizes set here are the same as the ones
        // chosen just above.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ) {
            tips.setText(getText(R.string.EventsListViewAdapter_BabyTracking_Event));
            if(dpHeight <=680 && mGlobalApplication.getLanguageWeb().equals("de")){
                text_2.setTextSize(10);
                text_3.setTextSize(11);
                text_4.setTextSize(10);
            }else{
                text_2.setTextSize(14);
                text_3.setTextSize(14);
                text_4.setTextSize(14);

            }

        }

        Button yes = (Button) layout.findViewById(R.id.btn_OK);
        CheckBox TipsClick = (CheckBox) layout.findViewById(R.id.ptz_show_nexttime);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean dontShowAgain = TipsClick.isChecked();
                // An unchecked box writes false, so reopening with the box clear undoes an earlier
                // opt-out. Stored under "dontShowTipsAgain" in the "Eva2Tips" file.
                getContext()
                        .getSharedPreferences("Eva2Tips", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("dontShowTipsAgain", dontShowAgain)
                        .apply();
                finalDialog.dismiss();
                mOrientationListener.enable();
                if(getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        TextView textView_p1 = layout.findViewById(R.id.textView_p1);
        Button button_preset2 = layout.findViewById(R.id.button_preset2);
        Button button_preset3 = layout.findViewById(R.id.button_preset3);
        Button button_preset4 = layout.findViewById(R.id.button_preset4);
        Button button_preset1 = layout.findViewById(R.id.button_preset1);
        // Each preset label is the shared preset text followed by its digit. textView_p1 and
        // button_preset1 both show 1.
        textView_p1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
        button_preset2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
        button_preset3.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
        button_preset4.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
        button_preset1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
        ConstraintLayout myspotcam_ptz_panel_v2 = layout.findViewById(R.id.myspotcam_ptz_panel_v2);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) myspotcam_ptz_panel_v2.getLayoutParams();
        // The panel takes the timeline's current pixel height. getHeight() is 0 until the timeline
        // has been laid out, which would collapse the panel.
        layoutParams.height = mTimelineLayout.getHeight();
        myspotcam_ptz_panel_v2.setLayoutParams(layoutParams);

        builder.setView(layout);

        // The listener is disabled and portrait is requested while the tips are up. The OK handler
        // reverses both, so the dialog must be closed through that button to restore rotation.
        mOrientationListener.disable();
         if(getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        dialog_mibo.show();
    }

    /**
     * Shows the PTZ tips dialog (Mibo layout).
     */
    private void show_mibo_tips() {

        // Mibo variant of the same bottom-anchored tips dialog, with its own layout, prefs file
        // and text sizing.
        AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()), R.style.transparentDialog);

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.ptz_tips_mibo,
                null);

        AlertDialog dialog_mibo = null;
        dialog_mibo = builder.create();
        dialog_mibo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog_mibo.setView(layout, 0, 0, 0, 0);
        dialog_mibo.setCanceledOnTouchOutside(false);
        final AlertDialog finalDialog = dialog_mibo;
        dialog_mibo.getWindow().getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = finalDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        Button yes = (Button) layout.findViewById(R.id.btn_OK);
        CheckBox TipsClick = (CheckBox) layout.findViewById(R.id.ptz_show_nexttime);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean dontShowAgain = TipsClick.isChecked();
                // Same key as the Eva2 tips, but in the separate "MiboTips" file, so each dialog's
                // opt-out is kept apart.
                getContext()
                        .getSharedPreferences("MiboTips", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("dontShowTipsAgain", dontShowAgain)
                        .apply();
                finalDialog.dismiss();
                mOrientationListener.enable();
                if(getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        TextView textView_p1 = layout.findViewById(R.id.textView_p1);
        Button button_preset2 = layout.findViewById(R.id.button_preset2);
        Button button_preset3 = layout.findViewById(R.id.button_preset3);
        Button button_preset4 = layout.findViewById(R.id.button_preset4);
        Button button_preset1 = layout.findViewById(R.id.button_preset1);
        textView_p1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
        button_preset2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
        button_preset3.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
        button_preset4.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
        button_preset1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");

        TextView text_2 = layout.findViewById(R.id.textView_tip5);
        TextView text_3 = layout.findViewById(R.id.textView_tip6);
        TextView text_4 = layout.findViewById(R.id.textView_tip7);
        TextView text_1_h = layout.findViewById(R.id.textView_tip8);
        TextView text_2_h = layout.findViewById(R.id.textView_tip9);
        TextView text_3_h = layout.findViewById(R.id.textView_tip10);
        TextView text_4_h = layout.findViewById(R.id.textView_tip11);
        TextView text_5_h = layout.findViewById(R.id.textView_tip12);
        TextView text_5 = layout.findViewById(R.id.textView_tip4);
        String Live_eva2_tip4_1 = getString(R.string.Live_eva2_tip4_1);
        String Live_eva2_tip4_2 = getString(R.string.Live_eva2_tip4_2);
        String Live_eva2_tip4 = Live_eva2_tip4_1 + Live_eva2_tip4_2 + "";
        String Live_eva2_tip4_new = Live_eva2_tip4_1 + " " + Live_eva2_tip4_2 + "";
        if(mGlobalApplication.getLanguageWeb().equals("tc") ||
                mGlobalApplication.getLanguageWeb().equals("ja")
        ){
            text_5.setText(Live_eva2_tip4);
        }else{
            text_5.setText(Live_eva2_tip4_new);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpHeight = metrics.heightPixels / metrics.density;
        // In German the five _h labels drop to 8 sp, otherwise 10 sp. Tips 5 to 7 are resized only
        // in German, and on other languages keep their layout sizes.
        if(mGlobalApplication.getLanguageWeb().equals("de")){
            text_1_h.setTextSize(8);
            text_2_h.setTextSize(8);
            text_3_h.setTextSize(8);
            text_4_h.setTextSize(8);
            text_5_h.setTextSize(8);
            if(dpHeight <=680) {
                text_2.setTextSize(10);
                text_3.setTextSize(12);
                text_4.setTextSize(10);
            }else{
                text_2.setTextSize(14);
                text_3.setTextSize(14);
                text_4.setTextSize(14);

            }

        }else{
            text_1_h.setTextSize(10);
            text_2_h.setTextSize(10);
            text_3_h.setTextSize(10);
            text_4_h.setTextSize(10);
            text_5_h.setTextSize(10);

        }
        ConstraintLayout myspotcam_ptz_panel_v2 = layout.findViewById(R.id.myspotcam_ptz_panel_v2);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) myspotcam_ptz_panel_v2.getLayoutParams();
        layoutParams.height = mTimelineLayout.getHeight();
        myspotcam_ptz_panel_v2.setLayoutParams(layoutParams);

        builder.setView(layout);
         mOrientationListener.disable();
         if(getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        dialog_mibo.show();
    }

    /**
     * Shows the tips dialog shown when entering the PT view.
     */
    private void show_pt_tips() {
        // Bottom-anchored tips for entering the PT view. Its content depends on camera type, plan
        // state and whether the event list is visible.
        AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()), R.style.transparentDialog);

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.ptz_enter_tips_v3,
                null);

        // Replaced on every call. The OK handler dismisses whatever dialog this field holds when
        // it is clicked.
        ptDialog_new = builder.create();
        ptDialog_new.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ptDialog_new.setView(layout, 0, 0, 0, 0);
        ptDialog_new.setCanceledOnTouchOutside(false);
        ptDialog_new.getWindow().getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = ptDialog_new.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        Button yes = (Button) layout.findViewById(R.id.golive_eva_tips_btn_ok);
        ImageButton go_diary = (ImageButton) layout.findViewById(R.id.img_diary_page_tips);
        TextView text_down = (TextView) layout.findViewById(R.id.golive_eva_tips_text_down);
        TextView text_down_ptz = (TextView) layout.findViewById(R.id.golive_eva_tips_text_down_ptz);
        LinearLayout diary_page_tips = (LinearLayout) layout.findViewById(R.id.diary_page_tips);
        CheckBox mCheckBoxShow = (CheckBox) layout.findViewById(R.id.ptz_show_nexttime);

        TextView mGoDiaryPageTipsTextDown = (TextView) layout.findViewById(R.id.go_diary_page_tips_tips_text_down);
        ImageView mGoDiaryPageTipsImageDown = (ImageView) layout.findViewById(R.id.go_diary_page_tips_tips_img_down);
        ConstraintLayout mNoPlanLayout = (ConstraintLayout) layout.findViewById(R.id.layout_noplan);
        ConstraintLayout mIsPlanLayout = (ConstraintLayout) layout.findViewById(R.id.layout_plan);
        mViewPtTipsEvent = (View) layout.findViewById(R.id.layout_event_list);
        // The tips overlay's event-list area follows the live screen's event list, so the overlay
        // lines up with what is visible behind it.
        if(mLayoutEventList.getVisibility() == View.VISIBLE){
            mViewPtTipsEvent.setVisibility(View.VISIBLE);
        }else{
            mViewPtTipsEvent.setVisibility(View.GONE);
        }

        // Baby cams and Mibo show the diary shortcut with their own icon and text. All other types
        // hide it and use the Eva2 wording.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mGoDiaryPageTipsTextDown.setVisibility(View.VISIBLE);
            diary_page_tips.setVisibility(View.VISIBLE);
            mGoDiaryPageTipsImageDown.setVisibility(View.VISIBLE);
            text_down.setText(getString(R.string.Live_BabyCam_Enter_Tips_Info_2));
            text_down_ptz.setText(getString(R.string.Live_BabyCam_Enter_Tips_Info_2));
            go_diary.setImageResource(R.drawable.ic_tab_icon_moments_v2);
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
            mGoDiaryPageTipsTextDown.setVisibility(View.VISIBLE);
            diary_page_tips.setVisibility(View.VISIBLE);
            mGoDiaryPageTipsImageDown.setVisibility(View.VISIBLE);
            text_down.setText(getString(R.string.Live_Mibo_Enter_Tips_Info_2));
            text_down_ptz.setText(getString(R.string.Live_Mibo_Enter_Tips_Info_2));
            go_diary.setImageResource(R.drawable.ic_tab_icon_pet_v2);
        } else {
            mGoDiaryPageTipsTextDown.setVisibility(View.GONE);
            diary_page_tips.setVisibility(View.GONE);
            mGoDiaryPageTipsImageDown.setVisibility(View.GONE);
            text_down.setText(getString(R.string.Live_Eva2_Enter_Tips_Info_2));
            text_down_ptz.setText(getString(R.string.Live_Eva2_Enter_Tips_Info_2));
        }
        // The no-plan layout appears only when both mRealPlanDays is exactly 0 and mSdcardInfo is
        // 0 or below. Any other pairing, including a negative day count, shows the plan layout.
        if (mRealPlanDays == 0 && mSdcardInfo <= 0) {
            mNoPlanLayout.setVisibility(View.VISIBLE);
            mIsPlanLayout.setVisibility(View.GONE);
        }else{
            mNoPlanLayout.setVisibility(View.GONE);
            mIsPlanLayout.setVisibility(View.VISIBLE);
        }




        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these camera types save the checkbox choice. Other types just dismiss, so
                // their tips are not stored as dismissed.
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1){
                    boolean dontShowAgain = mCheckBoxShow.isChecked();
                    // The Eva2PT_Tips and BabyCamPT_Tips files use the key "dontShowAgain". The
                    // other tips dialogs use "dontShowTipsAgain", and anything reading these must
                    // match each name exactly.
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("Eva2PT_Tips", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("dontShowAgain", dontShowAgain);
                    editor.apply();
                }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
                    boolean dontShowAgain = mCheckBoxShow.isChecked();
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("BabyCamPT_Tips", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("dontShowAgain", dontShowAgain);
                    editor.apply();
                }
                ptDialog_new.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            }
        });

        builder.setView(layout);

        //prohibit landscape
        if(ptDialog_new.isShowing()){
            //none
        }else{
            if(!mIsLand){
                ptDialog_new.show();
                // Portrait is locked only after show(). The OK handler sets the orientation back
                // to SCREEN_ORIENTATION_SENSOR.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

    }

    ///////////////////HumanTracking v2

    /**
     * Sets the human tracking speed; retries up to 2 times on failure.
     *
     * @param speed   speed
     * @param type_ht tracking type
     */
    private void setSpeedHumanTrackingRetry(String speed, String type_ht) {
        // Each attempt sends the same speed and type_ht. mPtzRetryCnt is never reset here, so a
        // new request must start it at 0. With the limit of 2, a request gets at most 3 attempts,
        // 1000 ms apart.
        mTestAPI.setSpeed_humanTracking(mCid, mUid, speed, type_ht, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // The fragment may be detached when the response arrives. Returning early stops
                // any further retry and leaves isPtzSetting unchanged.
                if (getActivity() == null) {
                    return;
                }
                if (!result) {
                    // A false result is retried like a failed call. Once retries run out, the
                    // camera info is refreshed and the toast is shown before isPtzSetting is
                    // cleared.
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt++;
                        showProgressDialog(true, 121);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedHumanTrackingRetry(speed, type_ht);
                            }
                        }, 1000);
                    } else {
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;


                    }
                } else {
                    update_info_pt_camera();
                    isPtzSetting = false;
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) {
                    return;
                }
                // On the final onFail the progress dialog is hidden here. The false-result path
                // instead calls update_info_pt_camera.
                if (mPtzRetryCnt < 2) {
                    mPtzRetryCnt++;
                    showProgressDialog(true, 121);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSpeedHumanTrackingRetry(speed, type_ht);
                        }
                    }, 1000);
                } else {
                    showProgressDialog(false, 121);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }


            }
        });
    }
}
