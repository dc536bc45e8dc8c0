package com.bradetro.shared;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.tutk.IOTC.TUTKClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for one camera. It shows the SD card format prompt and maps setting status codes
 * onto the row views.
 */
public class SettingFragment extends Fragment {
    private TUTKClientInfo mTutkInfo;
    private TestAPI mTestAPI;
    private ImageView mImageCameraFW, mImageFWAlert, mImageImageQuality, mImageAlertSending, mImageAlertEmail,
            mImageSirenSounding, mImageSetAlertsSchedule, mImageSetCameraSleep, mImageSetCameraSchedule,
            mImageSetRingSound;
    private TextView mSummaryCamera, mSummaryAlertsNotification, mTitleImageQuality, mSummaryImageQuality,
            mTitleAlertsSchedule, mTitleCameraSleep, mTitleSetAlertsSchedule, mTitleSetCameraSleep,
            mTitleSetCameraSchedule, mTitleSetCameraSpeaker, mTitleSetRingSound, mSummarySetRingSound,
            mTitleAlertEmail, mTitleSirenSounding, mTitleAlertSending, mTitleAlertsNotification;
    private CheckBox mCheckBoxCamera, mCheckBoxStatusLight, mCheckBoxHD, mCheckBoxAlerts, mCheckBoxAlertsNotification,
            mCheckBoxCameraSchedule, mCheckBoxVideoRotation, mCheckBoxAlertsSchedule, mCheckBoxCameraSleep, mCheckBoxCameraMicrophone, mCheckBoxPir;
    private LinearLayout mLayoutCameraFW, mLayoutImageQuality, mLayoutAlertsNotification, mLayoutAlertSending, mLayoutAlertEmail,
            mLayoutSirenSounding, mLayoutAlertsSchedule, mLayoutSetAlertsSchedule, mLayoutSetCameraSleep, mLayoutSetCameraSchedule,
            mLayoutCameraSleep, mLayoutCameraSpeaker, mLayoutSetRingSound, mLayoutSeekBarSpeaker;
    private SeekBar mSeekBarCameraMicrophone, mSeekBarCameraSpeaker;
    private String mUid, mTutkUid, mSN, mVsToken, mVsHost;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private AlertDialog mSdcardFormatDialog;
    /**
     * SD card state read by sdcardFormatAlert. 0 and -1 pick the prompt text, positive values and
     * -2 suppress the prompt, and -3 suppresses it except on BRADETRO_SOLO.
     */
    private float mSdcardInfo;
    private String mCid;
    private ProgressDialog mProgressDialog;
    /**
     * Colour for the titles and summaries of disabled rows. Enabled titles go back to Color.BLACK.
     */
    private int mColorDisable;
    private int mColorSummaryEnabled;

    /**
     * Shows the SD card prompt with three choices. OK formats the card, while Cancel and Remind Me
     * Later send the remind setting. Returns without a dialog when mSdcardInfo matches one of the
     * early-return values.
     */
    public void sdcardFormatAlert() {
        String alert_msg = null;
        // Decides whether the dialog opens at all. Positive values and -2 always return. -3
        // returns for every type except BRADETRO_SOLO, so a SOLO camera also reaches the dialog on
        // -3, as well as on 0 and -1.
        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && 
                (mSdcardInfo > 0 || mSdcardInfo == -2 || mSdcardInfo == -3)) 
            return;
        
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && 
            (mSdcardInfo > 0 || mSdcardInfo == -2))
            return;

        // Only 0 and -1 pick a message text. Any other value that gets past the checks above
        // builds the dialog with alert_msg still null.
        if (mSdcardInfo == 0) {
            alert_msg = getString(R.string.Sdcard_format_dialog_title);
        } else if (mSdcardInfo == -1) {
            alert_msg = getString(R.string.Sdcard_Fail_dialog_title);
        }

        // Every call puts a new dialog into mSdcardFormatDialog. The callbacks below read the
        // field when they run, so after a later call they dismiss the newer dialog.
        mSdcardFormatDialog = new AlertDialog.Builder(getActivity()).create();
        mSdcardFormatDialog.setMessage(alert_msg);
        // A touch outside doesn't close the dialog. setCancelable is left as it is, so the back
        // key still can.
        mSdcardFormatDialog.setCanceledOnTouchOutside(false);
        mSdcardFormatDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {                  
                        // There are three routes by camera type. SOLO formats through the TUTK
                        // client, SOLO_2 and RING_2 wake the camera over TestAPI before sending
                        // format_sd, and every other type sends format_sd at once.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            // Only the SOLO route shows the progress dialog here. The null check
                            // lets this run when no progress dialog is set.
                            if (mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();
                            TUTKClientInfo.OnTutkSetEventListener mSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int return_value) {
                                    // The progress dialog closes before the result dialog is
                                    // built. onFail closes it the same way.
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                                    // onCompleted runs on the listener's own thread, so
                                    // Looper.prepare gives that thread a message queue before a
                                    // dialog is built on it. Prepare throws if the thread already
                                    // owns a Looper, and Looper.loop then blocks this callback
                                    // until that Looper is quit.
                                    Looper.prepare();
                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setMessage(getString(R.string.Sdcard_Formatting_dialog_title));
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // After a SOLO format, OK also finishes the hosting
                                                    // activity. On the other routes, OK only closes the
                                                    // result dialog.
                                                    getActivity().finish();

                                                }
                                            });
                                    dialog.show();
                                    Looper.loop();
                                }

                                @Override
                                public void onFail() {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                                }
                            };
                            // The listener is registered before the request, so the result of this
                            // format reaches it.
                            mTutkInfo.setOnTutkSetEventListener(mSetListener);
                            mTutkInfo.setSdcardFormat(mTutkUid);
                        } else if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
                            // SOLO_2 and RING_2 are woken first, and format_sd is sent only when
                            // the wake reply has err_msg equal to "success". A null reply changes
                            // nothing, and a missing err_msg key throws JSONException, which is
                            // caught below.
                            mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {

                                @Override
                                public void onComplete(JSONObject object) {
                                    if (object != null) {
                                        try {
                                            if (object.getString("err_msg").equals("success")) {
                                                mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1", new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean object) {
                                                        // The button click may already have closed this
                                                        // dialog, so the dismiss runs only while it is still
                                                        // showing.
                                                        if (mSdcardFormatDialog.isShowing())
                                                            mSdcardFormatDialog.dismiss();
                                                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                                        dialog.setMessage(getString(R.string.Sdcard_Formatting_dialog_title));
                                                        dialog.setCanceledOnTouchOutside(false);
                                                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                        dialog.show();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        if (mSdcardFormatDialog.isShowing())
                                                            mSdcardFormatDialog.dismiss();
                                                    }
                                                });
                                            } else {
                                                // A reply whose err_msg is anything but "success"
                                                // stops here, and format_sd is not sent.
                                                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                                            }
                                        } catch (JSONException e) {
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                                }
                            });
                        } else {
                            // Types other than SOLO, SOLO_2 and RING_2 get no wake-up step before
                            // format_sd.
                            mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1", new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean object) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setMessage(getString(R.string.Sdcard_Formatting_dialog_title));
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show();
                                }

                                @Override
                                public void onFail() {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            });
                        }

                    }
                });

        mSdcardFormatDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends the remind value "0". The dialog is dismissed whether the
                        // request succeeds or fails.
                        mTestAPI.setSdcardRemindOff(mUid, mCid, "0", new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean object) {
                                if (mSdcardFormatDialog.isShowing()) mSdcardFormatDialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                if (mSdcardFormatDialog.isShowing()) mSdcardFormatDialog.dismiss();

                            }
                        });

                    }
                });

        mSdcardFormatDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.Common_Remind_Me_Later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remind Me Later makes the same call as Cancel, but with "1".
                        mTestAPI.setSdcardRemindOff(mUid, mCid, "1", new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean object) {
                                if (mSdcardFormatDialog.isShowing()) mSdcardFormatDialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                if (mSdcardFormatDialog.isShowing()) mSdcardFormatDialog.dismiss();
                            }
                        });

                    }
                });

        mSdcardFormatDialog.show();
    }

    // status: 1 enable, 2 disable, 3 checked, 4 unchecked, 5 hidden
    void changeSettingStatus(int item, int status) {
        // Maps one settings row number and one status code to view changes. Row numbers without a
        // case, and status codes a row has no case for, do nothing. Status 5 sets GONE, and
        // nothing in this method makes a row visible again. Statuses 1 and 2 only change
        // clickability, colours and enabled state.
        switch (item) {
            case 2: // camera firmware
                switch (status) {
                    case 1:
                        mLayoutCameraFW.setClickable(true);
                        mImageCameraFW.setVisibility(View.VISIBLE);
                        mImageFWAlert.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // Disabling hides the icons with INVISIBLE, not GONE, so the row keeps its
                        // space in the layout.
                        mLayoutCameraFW.setClickable(false);
                        mImageCameraFW.setVisibility(View.INVISIBLE);
                        mImageFWAlert.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            case 3: // camera on/off
                // setChecked calls any OnCheckedChangeListener attached to the checkbox, so a
                // state set here runs the same listener code as a user tap.
                switch (status) {
                    // Statuses 3 and 4 also rewrite the summary text, so it matches the checkbox.
                    case 3:
                        mCheckBoxCamera.setChecked(true);
                        mSummaryCamera.setText(getString(R.string.Settings_On));
                        break;
                    case 4:
                        mCheckBoxCamera.setChecked(false);
                        mSummaryCamera.setText(getString(R.string.Settings_Off));
                        break;
                }
                break;
            case 4: // status light
                switch (status) {
                    case 3:
                        mCheckBoxStatusLight.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxStatusLight.setChecked(false);
                        break;
                }
                break;
            case 5: // HD streaming
                switch (status) {
                    case 3:
                        mCheckBoxHD.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxHD.setChecked(false);
                        break;
                }
                break;
            case 6: // image quality
                switch (status) {
                    case 1:
                        mLayoutImageQuality.setClickable(true);
                        mTitleImageQuality.setTextColor(Color.BLACK);
                        // The enabled summary takes mColorSummaryEnabled, while the title goes
                        // back to Color.BLACK.
                        mSummaryImageQuality.setTextColor(mColorSummaryEnabled);
                        mImageImageQuality.setEnabled(true);
                        break;
                    case 2:
                        mLayoutImageQuality.setClickable(false);
                        mTitleImageQuality.setTextColor(mColorDisable);
                        mSummaryImageQuality.setTextColor(mColorDisable);
                        mImageImageQuality.setEnabled(false);
                        break;
                    case 5:
                        mLayoutImageQuality.setVisibility(View.GONE);
                        break;
                }
                break;
            case 9: // video rotation
                switch (status) {
                    case 3:
                        mCheckBoxVideoRotation.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxVideoRotation.setChecked(false);
                        break;
                }
                break;
            case 10: // alerts
                switch (status) {
                    case 3:
                        mCheckBoxAlerts.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxAlerts.setChecked(false);
                        break;
                }
                break;
            case 11: // alerts notification
                switch (status) {
                    case 1:
                        mLayoutAlertsNotification.setClickable(true);
                        mTitleAlertsNotification.setTextColor(Color.BLACK);
                        mSummaryAlertsNotification.setTextColor(mColorSummaryEnabled);
                        mCheckBoxAlertsNotification.setEnabled(true);
                        break;
                    case 2:
                        mLayoutAlertsNotification.setClickable(false);
                        mTitleAlertsNotification.setTextColor(mColorDisable);
                        mSummaryAlertsNotification.setTextColor(mColorDisable);
                        mCheckBoxAlertsNotification.setEnabled(false);
                        break;
                    // For this row, checked and enabled are separate statuses. Statuses 3 and 4
                    // set the check and summary text, and 1 and 2 set clickability and colours.
                    case 3:
                        mCheckBoxAlertsNotification.setChecked(true);
                        mSummaryAlertsNotification.setText(getString(R.string.Settings_AlertsNotificationOn));
                        break;
                    case 4:
                        mCheckBoxAlertsNotification.setChecked(false);
                        mSummaryAlertsNotification.setText(getString(R.string.Settings_AlertsNotificationOff));
                        break;
                }
                break;
            case 12: // alert sending
                switch (status) {
                    case 1:
                        mLayoutAlertSending.setClickable(true);
                        mTitleAlertSending.setTextColor(Color.BLACK);
                        mImageAlertSending.setEnabled(true);
                        break;
                    case 2:
                        mLayoutAlertSending.setClickable(false);
                        mTitleAlertSending.setTextColor(mColorDisable);
                        mImageAlertSending.setEnabled(false);
                        break;
                }
                break;
            case 13: // alert e-mail
                switch (status) {
                    case 1:
                        mLayoutAlertEmail.setClickable(true);
                        mTitleAlertEmail.setTextColor(Color.BLACK);
                        mImageAlertEmail.setEnabled(true);
                        break;
                    case 2:
                        mLayoutAlertEmail.setClickable(false);
                        mTitleAlertEmail.setTextColor(mColorDisable);
                        mImageAlertEmail.setEnabled(false);
                        break;
                }
                break;
            case 14: // siren sounding
                switch (status) {
                    case 1:
                        mLayoutSirenSounding.setClickable(true);
                        mTitleSirenSounding.setTextColor(Color.BLACK);
                        mImageSirenSounding.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSirenSounding.setClickable(false);
                        mTitleSirenSounding.setTextColor(mColorDisable);
                        mImageSirenSounding.setEnabled(false);
                        break;
                    case 5:
                        mLayoutSirenSounding.setVisibility(View.GONE);
                        break;
                }
                break;
            case 15: // alerts schedule
                switch (status) {
                    case 1:
                        mLayoutAlertsSchedule.setClickable(true);
                        mTitleAlertsSchedule.setTextColor(Color.BLACK);
                        mCheckBoxAlertsSchedule.setEnabled(true);
                        break;
                    case 2:
                        mLayoutAlertsSchedule.setClickable(false);
                        mTitleAlertsSchedule.setTextColor(mColorDisable);
                        mCheckBoxAlertsSchedule.setEnabled(false);
                        break;
                    case 3:
                        mCheckBoxAlertsSchedule.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxAlertsSchedule.setChecked(false);
                        break;
                }
                break;
            case 16: // set alerts schedule
                switch (status) {
                    case 1:
                        mLayoutSetAlertsSchedule.setClickable(true);
                        mTitleSetAlertsSchedule.setTextColor(Color.BLACK);
                        mImageSetAlertsSchedule.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSetAlertsSchedule.setClickable(false);
                        mTitleSetAlertsSchedule.setTextColor(mColorDisable);
                        mImageSetAlertsSchedule.setEnabled(false);
                        break;
                }
                break;
            case 17: // camera sleep
                switch (status) {
                    case 1:
                        mLayoutCameraSleep.setClickable(true);
                        mTitleCameraSleep.setTextColor(Color.BLACK);
                        mCheckBoxCameraSleep.setEnabled(true);
                        break;
                    case 2:
                        mLayoutCameraSleep.setClickable(false);
                        mTitleCameraSleep.setTextColor(mColorDisable);
                        mCheckBoxCameraSleep.setEnabled(false);
                        break;
                    case 3:
                        mCheckBoxCameraSleep.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxCameraSleep.setChecked(false);
                        break;
                    // Hiding camera sleep also removes the set camera sleep row. Item 18 has no
                    // hidden status of its own.
                    case 5:
                        mLayoutCameraSleep.setVisibility(View.GONE);
                        mLayoutSetCameraSleep.setVisibility(View.GONE);
                        break;
                }
                break;
            case 18: // set camera sleep
                switch (status) {
                    case 1:
                        mLayoutSetCameraSleep.setClickable(true);
                        mTitleSetCameraSleep.setTextColor(Color.BLACK);
                        mImageSetCameraSleep.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSetCameraSleep.setClickable(false);
                        mTitleSetCameraSleep.setTextColor(mColorDisable);
                        mImageSetCameraSleep.setEnabled(false);
                        break;
                }
                break;
            case 19: // camera schedule
                switch (status) {
                    case 3:
                        mCheckBoxCameraSchedule.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxCameraSchedule.setChecked(false);
                        break;
                }
                break;
            case 20: // set camera schedule
                switch (status) {
                    case 1:
                        mLayoutSetCameraSchedule.setClickable(true);
                        mTitleSetCameraSchedule.setTextColor(Color.BLACK);
                        mImageSetCameraSchedule.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSetCameraSchedule.setClickable(false);
                        mTitleSetCameraSchedule.setTextColor(mColorDisable);
                        mImageSetCameraSchedule.setEnabled(false);
                        break;
                }
                break;
            case 21: // camera microphone
                switch (status) {
                    case 3:
                        mCheckBoxCameraMicrophone.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxCameraMicrophone.setChecked(false);
                        break;
                }
                break;
            case 22: // microphone volume
                switch (status) {
                    // Microphone volume has only enable and disable, and no colour changes here.
                    case 1:
                        mSeekBarCameraMicrophone.setEnabled(true);
                        break;
                    case 2:
                        mSeekBarCameraMicrophone.setEnabled(false);
                        break;
                }
                break;
            case 23: // camera speaker
                switch (status) {
                    // Enable and disable change only the title colour and the seek bar. The
                    // clickability of mLayoutCameraSpeaker is left as it is.
                    case 1:
                        mTitleSetCameraSpeaker.setTextColor(Color.BLACK);
                        mSeekBarCameraSpeaker.setEnabled(true);
                        break;
                    case 2:
                        mTitleSetCameraSpeaker.setTextColor(mColorDisable);
                        mSeekBarCameraSpeaker.setEnabled(false);
                        break;
                    // Hiding removes the speaker row, the seek bar's layout and the seek bar
                    // itself.
                    case 5:
                        mLayoutCameraSpeaker.setVisibility(View.GONE);
                        mLayoutSeekBarSpeaker.setVisibility(View.GONE);
                        mSeekBarCameraSpeaker.setVisibility(View.GONE);
                        break;
                }
                break;
            case 24: // ring sound
                switch (status) {
                    case 1:
                        mLayoutSetRingSound.setClickable(true);
                        mTitleSetRingSound.setTextColor(Color.BLACK);
                        mSummarySetRingSound.setTextColor(mColorSummaryEnabled);
                        mImageSetRingSound.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSetRingSound.setClickable(false);
                        mTitleSetRingSound.setTextColor(mColorDisable);
                        mSummarySetRingSound.setTextColor(mColorDisable);
                        mImageSetRingSound.setEnabled(false);
                        break;
                    case 5:
                        mLayoutSetRingSound.setVisibility(View.GONE);
                        break;
                }
                break;
            case 27: // PIR
                switch (status) {
                    case 3:
                        mCheckBoxPir.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxPir.setChecked(false);
                        break;
                }
                break;
        }

    }
}
