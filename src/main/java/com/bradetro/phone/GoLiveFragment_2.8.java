package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.web.TestAPI.TestAPICallback;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.tutk.IOTC.TUTKClientInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live-view fragment that also acts as the callback target for both timelines, the RTMP surface
 * and status text, both make-video dialogs and the MQTT client. This part holds the SD card format
 * and firmware upgrade prompts.
 */
public class GoLiveFragment_2 extends Fragment
        implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    /**
     * Static, so every instance and any other class reads and writes the same value. It is cleared
     * before leaving for the firmware upgrade screen.
     */
    public static boolean mIsPhoneLivePage = false;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mCid, mSN;
    private String mGWCid;
    private String mVsId, mVsHost, mVsToken;
    private String mUid, mTutkUid;
    private double mGWVersion, mGWLatest_Version;
    private float mFwVersion, mFwLatestVersion;
    private boolean mIsFwAlertOn;
    /**
     * Boxed, so it can hold null. It is passed through unchanged as the "power" extra.
     */
    private Integer mBatteryLevel;
    private TestAPI mTestAPI;
    private int mSdcardInfo;
    private androidx.appcompat.app.AlertDialog mSdcardFormatDialog, mSdcardFormatSentDialog;
    private AlertDialog mUpgradeDialog;

    /**
     * Shows the bottom sheet that offers to format the SD card. With err set, the failure text
     * replaces the normal message and "later" is hidden.
     */
    private void sdcardFormatAlert(final boolean err) {
        // Only 0, -1 and values not listed here (for example -5) get past this check. Any positive
        // value and -2, -3 and -4 show nothing. For values other than 0 and -1, with err false,
        // the layout's default text stays.
        if (mSdcardInfo > 0 ||
                mSdcardInfo == -2 ||
                mSdcardInfo == -3 ||
                mSdcardInfo == -4)
            return;
        // Clears the formatting mark for this serial before prompting. A successful send sets it
        // again with addSdCardFormatingSn.
        mGlobalApplication.clearSdCardFormating(mSN);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
        LayoutInflater inflater = getLayoutInflater();
        View alertView = inflater.inflate(R.layout.dialog_sdcard_format, null);
        // A new dialog replaces the field on every call. The listeners below read the field, so
        // they always act on the latest dialog.
        mSdcardFormatDialog = builder.create();
        mSdcardFormatDialog.setView(alertView, 0, 0, 0, 0);
        mSdcardFormatDialog.setCanceledOnTouchOutside(false);
        TextView textInfo = alertView.findViewById(R.id.dialog_sdcard_format_text_info);
        Button btnCancel = alertView.findViewById(R.id.dialog_sdcard_format_btn_cancel);
        Button btnLater = alertView.findViewById(R.id.dialog_sdcard_format_btn_later);
        final Button btnFormat = alertView.findViewById(R.id.dialog_sdcard_format_btn_format);
        final LottieAnimationView mAniLoading = alertView.findViewById(R.id.dialog_sdcard_format_ani_format);
        // The loading animation stays hidden until a format is requested.
        mAniLoading.pauseAnimation();
        mAniLoading.setVisibility(View.GONE);
        if (err) {
            textInfo.setText(R.string.Sdcard_Formatting_dialog_failed);
            btnLater.setVisibility(View.GONE);
        } else {
            if (mSdcardInfo == 0)
                textInfo.setText(R.string.Sdcard_format_dialog_title);
            else if (mSdcardInfo == -1)
                textInfo.setText(R.string.Sdcard_Fail_dialog_title);
        }
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends "0" and Later sends "1", because sdcardRemindOff true maps to "0".
                // Either way the dialog closes whether the request succeeds or fails.
                Boolean sdcardRemindOff = true;
                mTestAPI.setSdcardRemindOff(mUid, mCid, sdcardRemindOff ? "0" : "1",
                        new TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean result) {
                                // Callbacks can arrive after the fragment is detached. The isAdded
                                // check skips dialog work then.
                                if (isAdded()) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail() {
                                if (isAdded()) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            }
                        });
            }
        });
        btnLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean sdcardRemindOff = false;
                mTestAPI.setSdcardRemindOff(mUid, mCid, sdcardRemindOff ? "0" : "1",
                        new TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean result) {
                                if (isAdded()) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail() {
                                if (isAdded()) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            }
                        });
            }
        });
        btnFormat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAniLoading.setVisibility(View.VISIBLE);
                mAniLoading.playAnimation();
                // The label is emptied so the animation shows in its place. Each handled outcome
                // restores it with the Settings_Sdcard_Format string.
                btnFormat.setText("");
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                    // The listener is registered on the shared TUTKClientInfo instance and
                    // replaces any earlier one. It must be in place before setSdcardFormat is
                    // sent, or an early completion would be missed.
                    TUTKClientInfo.getInstance().setOnTutkSetEventListener(new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int result) {
                            mAniLoading.pauseAnimation();
                            mAniLoading.setVisibility(View.GONE);
                            btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                            if (mSdcardFormatDialog.isShowing())
                                mSdcardFormatDialog.dismiss();
                            // Marked only after the command has been accepted. That happens before
                            // the confirmation sheet opens.
                            mGlobalApplication.addSdCardFormatingSn(mSN);
                            sdcardFormatSentAlert();
                        }

                        // Empty, so on failure the animation keeps running and the dialog stays
                        // open.
                        @Override
                        public void onFail() {
                        }
                    });
                    TUTKClientInfo.setSdcardFormat(mTutkUid);
                } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
                    // These cameras have to be woken up before they accept the format command
                    mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost,
                            new TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    if (isAdded()) {
                                        // With a null result nothing is reset, and the animation
                                        // keeps running.
                                        if (result != null) {
                                            try {
                                                // Only an exact "success" in err_msg proceeds to
                                                // formatting. A missing key throws JSONException and
                                                // is handled below like a failure.
                                                boolean isSuccess = result.getString("err_msg").equals("success");
                                                if (isSuccess) {
                                                    // The format command is sent only after the wake-up
                                                    // call reports success.
                                                    mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1",
                                                            new TestAPICallback<Boolean>() {
                                                                @Override
                                                                public void onComplete(Boolean result) {
                                                                    if (isAdded()) {
                                                                        mAniLoading.pauseAnimation();
                                                                        mAniLoading.setVisibility(View.GONE);
                                                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                                                        if (mSdcardFormatDialog.isShowing())
                                                                            mSdcardFormatDialog.dismiss();
                                                                        mGlobalApplication.addSdCardFormatingSn(mSN);
                                                                        sdcardFormatSentAlert();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    if (isAdded()) {
                                                                        mAniLoading.pauseAnimation();
                                                                        mAniLoading.setVisibility(View.GONE);
                                                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                                                        if (mSdcardFormatDialog.isShowing())
                                                                            mSdcardFormatDialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    // The wake-up was answered but did not succeed. The
                                                    // UI is reset without sending the format command and
                                                    // without marking the serial.
                                                    mAniLoading.pauseAnimation();
                                                    mAniLoading.setVisibility(View.GONE);
                                                    btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                                    if (mSdcardFormatDialog.isShowing())
                                                        mSdcardFormatDialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                mAniLoading.pauseAnimation();
                                                mAniLoading.setVisibility(View.GONE);
                                                btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                                if (mSdcardFormatDialog.isShowing())
                                                    mSdcardFormatDialog.dismiss();
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (isAdded()) {
                                        mAniLoading.pauseAnimation();
                                        mAniLoading.setVisibility(View.GONE);
                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                        if (mSdcardFormatDialog.isShowing())
                                            mSdcardFormatDialog.dismiss();
                                    }
                                }
                            });
                } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    // Nothing in this branch stops the animation or closes the dialog.
                    setMqttTimer_Setting();
                } else {
                    // The other models take the format command directly, without a wake-up step.
                    mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1",
                            new TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    if (isAdded()) {
                                        mAniLoading.pauseAnimation();
                                        mAniLoading.setVisibility(View.GONE);
                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                        if (mSdcardFormatDialog.isShowing())
                                            mSdcardFormatDialog.dismiss();
                                        mGlobalApplication.addSdCardFormatingSn(mSN);
                                        sdcardFormatSentAlert();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (isAdded()) {
                                        mAniLoading.pauseAnimation();
                                        mAniLoading.setVisibility(View.GONE);
                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                        if (mSdcardFormatDialog.isShowing())
                                            mSdcardFormatDialog.dismiss();
                                    }
                                }
                            });
                }
            }
        });
        // The window attributes are changed only after show(). copyFrom keeps the existing
        // attributes, so only width, height and gravity change. With zero decor padding, the sheet
        // spans the full width at the bottom.
        if (!mSdcardFormatDialog.isShowing()) {
            mSdcardFormatDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mSdcardFormatDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mSdcardFormatDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Confirmation that the format command was sent. It is rebuilt on each call and has only an OK
     * button, which dismisses it.
     */
    private void sdcardFormatSentAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
        LayoutInflater inflater = getLayoutInflater();
        View alertView = inflater.inflate(R.layout.dialog_sdcard_format_sent, null);
        mSdcardFormatSentDialog = builder.create();
        mSdcardFormatSentDialog.setView(alertView, 0, 0, 0, 0);
        mSdcardFormatSentDialog.setCanceledOnTouchOutside(false);
        Button btnOK = alertView.findViewById(R.id.dialog_sdcard_format_sent_btn_ok);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    if (mSdcardFormatSentDialog.isShowing())
                        mSdcardFormatSentDialog.dismiss();
                }
            }
        });
        if (!mSdcardFormatSentDialog.isShowing()) {
            mSdcardFormatSentDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mSdcardFormatSentDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mSdcardFormatSentDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Builds the upgrade prompt once and reuses it. A later call dismisses the current one first,
     * so prompts never stack. It is shown only when mIsFwAlertOn is set and the installed version
     * is below the latest.
     */
    private void upgradeFirmwareAlert() {
        if (mUpgradeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
            LayoutInflater inflater = getLayoutInflater();
            View alertView = inflater.inflate(R.layout.have_new_fw_alert_dialog, null);
            mUpgradeDialog = builder.create();
            Window dialogWindow = mUpgradeDialog.getWindow();
            // Keeps the soft keyboard hidden while the prompt is up.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mUpgradeDialog.setView(alertView, 0, 0, 0, 0);
            mUpgradeDialog.setCanceledOnTouchOutside(false);
            ImageView img_Close = alertView.findViewById(R.id.img_close);
            TextView tv_remind = alertView.findViewById(R.id.tv_remind_me_later);
            TextView tv_learnMore = alertView.findViewById(R.id.tv_learn_more);
            img_Close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUpgradeDialog.dismiss();
                }
            });
            tv_remind.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUpgradeDialog.dismiss();
                }
            });
            tv_learnMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called before the prompt is dismissed and the upgrade screen opens.
                    mGlobalApplication.set_fh_startTo(0);
                    mUpgradeDialog.dismiss();
                    // Cleared before leaving, so code that checks this flag no longer treats the
                    // phone live page as active.
                    mIsPhoneLivePage = false;
                    Intent mIntent = new Intent(getActivity(), FirmwareUpgradeActivity.class);
                    mIntent.putExtra("uid", mUid);
                    mIntent.putExtra("cid", mCid);
                    mIntent.putExtra("sn", mSN);
                    mIntent.putExtra("tutk_uid", mTutkUid);
                    mIntent.putExtra("vshost", mVsHost);
                    mIntent.putExtra("itoken", mVsToken);
                    mIntent.putExtra("gwcid", mGWCid);
                    mIntent.putExtra("alertuser", mIsFwAlertOn);
                    mIntent.putExtra("serv_id", mVsId);
                    // An Integer binds to the Serializable overload of putExtra, so a null battery
                    // level is passed without unboxing.
                    mIntent.putExtra("power", mBatteryLevel);
                    startActivity(mIntent);
                }
            });
        } else {
            mUpgradeDialog.dismiss();
        }
        // The versions are compared as numbers, not as dotted strings. For example, a release
        // written "1.10" parses to 1.1 and counts as lower than 1.9.
        if (mIsFwAlertOn) {
            // Solo Pro compares the gateway firmware, the other models their own firmware
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                // The Solo Pro prompt uses the gateway's double versions. For example, 2.05 < 2.1
                // shows the dialog, while equal values do not.
                if (mGWVersion < mGWLatest_Version) {
                    if (getActivity() != null) {
                        // Orientation stops following the sensor before the prompt appears, so
                        // turning the device does not rotate the screen under the dialog.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    }
                    mUpgradeDialog.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = mUpgradeDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    // setPadding takes raw pixels, so the 15-pixel side margin looks narrower on
                    // denser screens.
                    mUpgradeDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);

                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                }
            } else {
                // Other models compare their own float firmware versions. For example, 3.2 < 3.3
                // shows the prompt.
                if (mFwVersion < mFwLatestVersion) {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    }
                    mUpgradeDialog.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = mUpgradeDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    mUpgradeDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);

                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                }
            }
        }
    }
}
