package com.bradetro.shared;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.pad.FirmwareUpgradeActivity;
import com.bradetro.pad.PadSetAlertActivity;
import com.bradetro.pad.SetAlertEmailActivity;
import com.bradetro.pad.SetScheduleActivity;
import com.bradetro.pad.SetSirenActivity;
import com.bradetro.pad.SetVcaActivity;
import com.bradetro.pad.SetWakeupActivity;
import com.bradetro.phone.SetAlertActivity;
import com.bradetro.phone.WebViewActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraAlertSettingData;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.ConfirmFirmwareDialog;
import com.tutk.IOTC.TUTKClientInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for one camera. Each row updates its own view first and then sends the change.
 * Most models send it through mTestAPI, keyed by mCid. SOLO sends it straight to the device
 * through mTutkInfo and mTutkUid. What each row does for a given model is decided from
 * mBradeTroType.
 */
public class SettingFragment extends Fragment {

    //UI Widget
    private TextView mSummaryCameraSN;
    private TextView mSummaryCameraFW;
    private TextView mSummaryCameraName;
    private TextView mSummaryCamera;
    private TextView mSummaryNightVision;
    private TextView mSummaryFlickerReduction;
    private TextView mSummarySetRingSound;
    private TextView mSummaryImageQuality;
    private TextView mSummaryTimeZone;
    private TextView mSummaryPowerMode;
    private TextView mSummaryCloudRecordingPlan;
    private TextView mTitleAlertsNotification;
    private TextView mSummaryAlertsNotification;
    private TextView mTitleAlertSending;
    private TextView mTitleAlertEmail;
    private TextView mTitleAlertsSchedule;
    private TextView mTitleSetAlertsSchedule;
    private TextView mTitleCameraSleep;
    private TextView mTitleCloudRecordingPlan;
    private TextView mTitleImageQuality;
    private TextView mSummaryDuration;
    private TextView mSummaryPir;
    private TextView mTitleSdcardTxt;
    private TextView mTitleSdcardInfo;

    private LinearLayout mLayoutCameraFW;
    private LinearLayout mLayoutCameraName;
    private LinearLayout mLayoutCameraMicrophone;
    private LinearLayout mLayoutSeekBarCameraMicrophone;
    private LinearLayout mLayoutCameraSpeaker;
    private LinearLayout mLayoutSeekBarSpeaker;
    private LinearLayout mLayoutCamera;
    private LinearLayout mLayoutStatusLight;
    private LinearLayout mLayoutHD;
    private LinearLayout mLayoutNightVision;
    private LinearLayout mLayoutFlickerReduction;
    private LinearLayout mLayoutVideoRotation;
    private LinearLayout mLayoutImageQuality;
    private LinearLayout mLayoutPowerMode;
    private LinearLayout mLayoutDuration;
    private LinearLayout mLayoutAlerts;
    private LinearLayout mLayoutAlertsNotification;
    private LinearLayout mLayoutAlertSending;
    private LinearLayout mLayoutAlertEmail;
    private LinearLayout mLayoutSirenSounding;
    private LinearLayout mLayoutAlertsSchedule;
    private LinearLayout mLayoutSetAlertsSchedule;
    private LinearLayout mLayoutCameraSleep;
    private LinearLayout mLayoutSetCameraSleep;
    private LinearLayout mLayoutCameraSchedule;
    private LinearLayout mLayoutSetCameraSchedule;
    private LinearLayout mLayoutTimeZone;
    private LinearLayout mLayoutSetRingSound;
    private LinearLayout mLayoutCloudRecordingPlan;
    private LinearLayout mLayoutVideoAi;
    private LinearLayout mLayoutPir;

    private ImageView mImageCameraFW;
    private ImageView mImageFWAlert;
    private ImageView mImageNightVision;
    private ImageView mImageFlickerReduction;
    private ImageButton mImageFlickerInfo;
    private ImageView mImageImageQuality;
    private ImageView mImageSetRingSound;
    private ImageView mImageTimeZone;
    private ImageView mImageAlertSending;
    private ImageView mImageAlertEmail;
    private ImageView mImageSirenSounding;
    private ImageView mImageSetAlertsSchedule;
    private ImageView mImageSetCameraSleep;
    private ImageView mImageSetCameraSchedule;
    private ImageView mImageCloudRecordingPlan;


    private CheckBox mCheckBoxCameraMicrophone;
    private CheckBox mCheckBoxCamera;
    private CheckBox mCheckBoxStatusLight;
    private CheckBox mCheckBoxHD;
    private CheckBox mCheckBoxVideoRotation;
    private CheckBox mCheckBoxAlerts;
    private CheckBox mCheckBoxAlertsNotification;
    private CheckBox mCheckBoxAlertsSchedule;
    private CheckBox mCheckBoxCameraSleep;
    private CheckBox mCheckBoxCameraSchedule;
    private CheckBox mCheckBoxPir;

    private SeekBar mSeekBarCameraSpeaker;
    private SeekBar mSeekBarCameraMicrophone;

    private String mSN;
    private String mCid;
    /**
     * 1 Auto, 2 On, 3 Off; sent to the server under a different numbering.
     */
    private int mNightVisionState;
    /**
     * 1 for 50 Hz, 2 for 60 Hz, 3 for outdoor; SOLO never keeps 3 once its dialog opens.
     */
    private int mFlickerReductionState;
    /**
     * 1 to 3, one per ring sound button.
     */
    private int mRingSound;
    /**
     * 0 low, 1 normal, 2 high.
     */
    private int mImageQuality;
    /**
     * Index into both mTimeZoneEntries and mTimeZoneValues.
     */
    private int mTimeZonePos;
    /**
     * 1 battery, any other value power cord; used only for SOLO.
     */
    private int mPowerModeState;
    /**
     * Alert recording length in seconds: 10, 20 or 30.
     */
    private int mRecDuration;

    private ConfirmFirmwareDialog mConfirmFirmwareDialog;

    /**
     * Camera schedule, passed as "map" to the schedule screen.
     */
    private ArrayList<CameraConfigData.SimpleTimeData> mScheduleData;
    /**
     * Alert schedule, passed as "map" to the schedule screen.
     */
    private ArrayList<CameraConfigData.SimpleTimeData> mAlertData;
    private ProgressDialog mProgressDialog;
    private MyBradeTroGlobalVariable mGlobalApplication;

    private LinearLayout mSdcardLayout;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String[] mTimeZoneEntries;
    private String[] mTimeZoneValues;
    /**
     * Static, so one instance is shared by every instance of this fragment and replaced on each
     * initialWidget call.
     */
    private static AlertDialog mFirmwareUpgradeDialog;

    /**
     * Binds every settings row under rootView and attaches its handler. mBradeTroType must be set
     * before this runs, because it is read here once to decide which rows are shown, hidden or
     * relabelled. mCid, mUid, mTutkUid, mVsHost, mVsToken and mCameraSettingResult are read only
     * when a row is tapped, so they may be filled in later but must be set before the first tap.
     */
    void initialWidget(View rootView) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back pressed while the wait dialog is up closes it and finishes the host activity. Back
        // is consumed (true) even when the dialog is not showing. Every other key returns false
        // and keeps its default handling.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
        mSummaryCameraSN = rootView.findViewById(R.id.summary_camera_sn);
        mLayoutCameraFW = rootView.findViewById(R.id.layout_camera_fw);
        mSummaryCameraFW = rootView.findViewById(R.id.summary_camera_fw);
        mImageCameraFW = rootView.findViewById(R.id.image_camera_fw);
        mImageFWAlert = rootView.findViewById(R.id.img_fw_alert);

        // mFirmwareUpgradeDialog is static, so each call of initialWidget replaces the single
        // instance shared by all instances of this fragment. The button handlers read the field at
        // click time and act on whichever dialog is stored there then.
        mFirmwareUpgradeDialog = new AlertDialog.Builder(getActivity()).create();
        mFirmwareUpgradeDialog.setTitle(getString(R.string.Firmware_Update));
        mFirmwareUpgradeDialog.setCanceledOnTouchOutside(false);
        mFirmwareUpgradeDialog.setMessage(getString(R.string.Message_Update_Available));
        mFirmwareUpgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.Common_Upgrade_Now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Non-SOLO cameras ask the server to start the upgrade. A false result is
                        // routed to onFail, so a refused request shows the same toast as a failed
                        // one.
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            mTestAPI.sendUpgradeFWRequest(mUid, mCid, new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {
                                    if (bool) {
                                        if (mFirmwareUpgradeDialog.isShowing())
                                            mFirmwareUpgradeDialog.dismiss();

                                        // When the server accepts, the prompt is replaced by a
                                        // horizontal progress dialog running from 0 to 100, and
                                        // update_progress starts at 0.
                                        mUProgressDialog.setMessage(getString(R.string.Firmware_Upgrading));
                                        mUProgressDialog.setIndeterminate(false);
                                        mUProgressDialog.setCanceledOnTouchOutside(false);
                                        mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        mUProgressDialog.setProgress(0);
                                        mUProgressDialog.setMax(100);
                                        mUProgressDialog.show();
                                        update_progress(0);
                                    } else {
                                        onFail();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (mFirmwareUpgradeDialog.isShowing())
                                        mFirmwareUpgradeDialog.dismiss();
                                    Toast.makeText(getActivity()
                                            , getString(R.string.Firmware_Update_Request_Failed), Toast.LENGTH_LONG).show();
                                }
                            });


                        } else {
                            // SOLO cameras are given an upgrade file URL built from host_server_ip
                            // plus a fixed path, and the confirmation dialog is then shown. The
                            // device listener here is empty, so nothing on this screen reacts to
                            // the result of the path command.
                            String s_ip = getString(R.string.host_server_ip);
                            String upgradefile = s_ip + "/upgradefw/force_requestrom_jsonfile/SWE002/" + "soloUpgradeFile";
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                }

                                @Override
                                public void onFail() {
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setFirmwarePath(mTutkUid, upgradefile);
                            mConfirmFirmwareDialog.show();
                        }

                    }
                });

        mFirmwareUpgradeDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.Common_Remind_Me_Later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFirmwareUpgradeDialog.dismiss();
                    }
                });
        // Opens the pad or phone firmware screen depending on mIsPad. Both get the same extras,
        // including the video server host and token.
        mLayoutCameraFW.setClickable(true);
        mLayoutCameraFW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? FirmwareUpgradeActivity.class
                                : com.bradetro.phone.FirmwareUpgradeActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtra("cid", mCid);
                intent.putExtra("sn", mSN);
                intent.putExtra("tutk_uid", mTutkUid);
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("itoken", mVsToken);
                startActivity(intent);
            }
        });
        mLayoutCameraName = rootView.findViewById(R.id.layout_camera_name);
        mSummaryCameraName = rootView.findViewById(R.id.summary_camera_name);
        mLayoutCameraName.setClickable(true);
        mLayoutCameraName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });

        mLayoutCamera = rootView.findViewById(R.id.layout_camera);
        mSummaryCamera = rootView.findViewById(R.id.summary_camera);
        mCheckBoxCamera = rootView.findViewById(R.id.checkbox_camera);
        mLayoutCamera.setClickable(true);
        mLayoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeSettingStatus runs before the checkbox is read for the request below. The
                // value sent is therefore the check state the box holds after that call. Every
                // toggle row in this method relies on the same order.
                if (mCheckBoxCamera.isChecked()) {
                    changeSettingStatus(3, 4);
                } else {
                    changeSettingStatus(3, 3);
                }

                // RING_2 and SOLO_2 are woken first, and the "camera" value is sent only when the
                // wake reply's err_msg equals "success". The progress dialog is closed on a failed
                // wake, on any other err_msg, on a reply without err_msg (JSONException), and when
                // the config request finishes either way.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }

                    mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost
                            , new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    if (result != null) {
                                        try {
                                            if (result.getString(
                                                    "err_msg").equals("success")) {
                                                mTestAPI.setCameraConfigJSON(mCid, "camera",
                                                        (mCheckBoxCamera.isChecked() ? "1" : "0"),
                                                        new TestAPI.TestAPICallback<Boolean>() {
                                                            @Override
                                                            public void onComplete(Boolean bool) {
                                                                if ((mProgressDialog != null)
                                                                        && mProgressDialog.isShowing()) {
                                                                    mProgressDialog.dismiss();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail() {
                                                                if ((mProgressDialog != null)
                                                                        && mProgressDialog.isShowing()) {
                                                                    mProgressDialog.dismiss();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                if ((mProgressDialog != null)
                                                        && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            if ((mProgressDialog != null)
                                                    && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null)
                                            && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            });

                } else {
                    // Other models send the value directly. Both callbacks are empty, so the row
                    // keeps the state set above whatever the request returns.
                    mTestAPI.setCameraConfigJSON(mCid, "camera",
                            (mCheckBoxCamera.isChecked() ? "1" : "0"),
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                }


            }
        });
        // The checkbox takes no taps itself; taps land on the row, whose handler updates the
        // status through changeSettingStatus. Every checkbox made unclickable below follows the
        // same rule.
        mCheckBoxCamera.setClickable(false);

        mLayoutStatusLight = rootView.findViewById(R.id.layout_status_light);
        mCheckBoxStatusLight = rootView.findViewById(R.id.checkbox_status_light);
        mLayoutStatusLight.setClickable(true);
        mLayoutStatusLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxStatusLight.isChecked()) {
                    changeSettingStatus(4, 4);
                } else {
                    changeSettingStatus(4, 3);
                }

                // Every model except SOLO writes this value to the server config keyed by mCid.
                // SOLO sets it on the device through mTutkInfo with mTutkUid and keeps the
                // progress dialog up until the device answers.
                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    mTestAPI.setCameraConfigJSON(mCid, "led",
                            (mCheckBoxStatusLight.isChecked() ? "1" : "0"),
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }
                    TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int code) {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };

                    // The listener is set right before the command, so this command's completion
                    // or failure closes the dialog shown above.
                    mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                    mTutkInfo.setLedEnabled(mTutkUid, mCheckBoxStatusLight.isChecked());
                }
            }
        });
        mCheckBoxStatusLight.setClickable(false);

        mLayoutHD = rootView.findViewById(R.id.layout_HD);
        mCheckBoxHD = rootView.findViewById(R.id.checkbox_HD);
        mLayoutHD.setClickable(true);
        mLayoutHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxHD.isChecked()) {
                    changeSettingStatus(5, 4);
                } else {
                    changeSettingStatus(5, 3);
                }

                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    mTestAPI.setCameraConfigJSON(mCid, "hd",
                            (mCheckBoxHD.isChecked() ? "1" : "0"),
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }
                    TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int code) {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };

                    mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                    mTutkInfo.setHdEnabled(mTutkUid, mCheckBoxHD.isChecked());
                }
            }
        });
        mCheckBoxHD.setClickable(false);

        mLayoutImageQuality = rootView.findViewById(R.id.layout_image_quality);
        mTitleImageQuality = rootView.findViewById(R.id.title_image_quality);
        mImageImageQuality = rootView.findViewById(R.id.image_image_quality);
        mSummaryImageQuality = rootView.findViewById(R.id.summary_image_quality);
        mLayoutImageQuality.setClickable(true);
        mLayoutImageQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom-sheet dialog. When mIsPad is set, the pad layout is inflated and used in
                // place of the phone one.
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_set_image_quality, null);
                if (mIsPad) {
                    view = inflater.inflate(R.layout.pad_bottom_dialog_set_image_quality, null);
                }
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Zero view spacing here and zero decor padding below let the sheet reach the
                // screen edges. MATCH_PARENT width and BOTTOM gravity then anchor it along the
                // bottom.
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                RadioButton radioButtonLow = view.findViewById(R.id.rb_low);
                RadioButton radioButtonNormal = view.findViewById(R.id.rb_normal);
                RadioButton radioButtonHigh = view.findViewById(R.id.rb_high);

                // mImageQuality is 0 low, 1 normal, 2 high, and any other value leaves no button
                // checked. Preselecting before the listener is attached keeps the preselection
                // from sending a request.
                switch (mImageQuality) {
                    case 0:
                        radioButtonLow.setChecked(true);
                        break;
                    case 1:
                        radioButtonNormal.setChecked(true);
                        break;
                    case 2:
                        radioButtonHigh.setChecked(true);
                        break;
                }

                RadioGroup radioGroup = view.findViewById(R.id.rg_image_quality);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        switch (i) {
                            case R.id.rb_low:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                mImageQuality = 0;
                                break;
                            case R.id.rb_normal:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                mImageQuality = 1;
                                break;
                            case R.id.rb_high:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                mImageQuality = 2;
                                break;
                        }

                        // Both backends get the same 0 to 2 value: the server as the string "0" to
                        // "2" under img_quality, the device as the int passed to setImgQuality.
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            mTestAPI.setCameraConfigJSON(mCid, "img_quality", Integer.toString(mImageQuality),
                                    new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onComplete(Boolean bool) {

                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                        } else {
                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setImgQuality(mTutkUid, mImageQuality);
                        }

                        // The sheet closes on the first selection; there is no separate confirm
                        // step.
                        dialog.dismiss();
                    }
                });

                builder.setView(view);
                dialog.show();

            }
        });

        mImageNightVision = rootView.findViewById(R.id.image_night_vision);
        mLayoutNightVision = rootView.findViewById(R.id.layout_night_vision);
        mSummaryNightVision = rootView.findViewById(R.id.summary_night_vision);
        mLayoutNightVision.setClickable(true);
        mLayoutNightVision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_set_night_mode, null);
                if (mIsPad) {
                    view = inflater.inflate(R.layout.pad_bottom_dialog_set_night_mode, null);
                }
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                RadioButton radioButtonAuto = view.findViewById(R.id.nightvision_selection_auto);
                RadioButton radioButtonOn = view.findViewById(R.id.nightvision_selection_on);
                RadioButton radioButtonOff = view.findViewById(R.id.nightvision_selection_off);

                // mNightVisionState is 1 Auto, 2 On, 3 Off, and any other value leaves all three
                // buttons unchecked. The preselection runs before the listener is attached, so it
                // sends nothing.
                switch (mNightVisionState) {
                    case 1:
                        radioButtonAuto.setChecked(true);
                        break;
                    case 2:
                        radioButtonOn.setChecked(true);
                        break;
                    case 3:
                        radioButtonOff.setChecked(true);
                        break;
                }

                RadioGroup radioGroup = view.findViewById(R.id.nightvision_selection_group);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Stored state and sent level use different numbering. Auto is state 1 and
                        // level "2", On is state 2 and level "1", Off is state 3 and level "0".
                        // The server gets the level, while the SOLO path gets mNightVisionState,
                        // so each backend receives its own scheme.
                        String level = null;
                        switch (i) {
                            case R.id.nightvision_selection_auto:
                                mSummaryNightVision.setText(getString(R.string.Settings_Auto));
                                level = "2";
                                mNightVisionState = 1;
                                break;
                            case R.id.nightvision_selection_on:
                                mSummaryNightVision.setText(getString(R.string.Settings_On));
                                level = "1";
                                mNightVisionState = 2;
                                break;
                            case R.id.nightvision_selection_off:
                                mSummaryNightVision.setText(getString(R.string.Settings_Off));
                                level = "0";
                                mNightVisionState = 3;
                                break;
                        }

                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            // level stays null only when the checked id matches none of the three
                            // buttons. In that case no server request is made, but the SOLO branch
                            // still sends the unchanged state.
                            if (level != null) {
                                mTestAPI.setCameraConfigJSON(mCid, "night_vision", level,
                                        new TestAPI.TestAPICallback<Boolean>() {
                                            @Override
                                            public void onComplete(Boolean bool) {

                                            }

                                            @Override
                                            public void onFail() {

                                            }
                                        });
                            }
                        } else {
                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setNightVision(mTutkUid, mNightVisionState);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        mImageFlickerReduction = rootView.findViewById(R.id.image_flicker_reduction);
        mImageFlickerInfo = rootView.findViewById(R.id.info_flicker);
        mLayoutFlickerReduction = rootView.findViewById(R.id.layout_flicker_reduction);
        mSummaryFlickerReduction = rootView.findViewById(R.id.summary_flicker_reduction);
        mImageFlickerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // Not cancelable, so only the OK button closes the explanation.
                builder.setMessage(getString(R.string.Settings_FR_Desc))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        mLayoutFlickerReduction.setClickable(true);
        mLayoutFlickerReduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_set_flicker_mode, null);
                if (mIsPad) {
                    view = inflater.inflate(R.layout.pad_bottom_dialog_set_flicker_mode, null);
                }
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                final RadioButton f50Button = view.findViewById(R.id.flickerreduction_selection_50);
                RadioButton f60Button = view.findViewById(R.id.flickerreduction_selection_60);
                RadioButton fOutDoorButton = view.findViewById(R.id.flickerreduction_selection_outdoor);

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    DBLog.d(TAG, "fOutDoorButton.setVisibility(View.GONE)");
                    fOutDoorButton.setVisibility(View.GONE);
                    // SOLO has no outdoor option, so a stored outdoor state 3 is shown as 60 Hz,
                    // state 2. Without this, none of the visible buttons would be preselected. The
                    // field itself is rewritten, so the next SOLO send uses 2.
                    if (mFlickerReductionState == 3) mFlickerReductionState = 2;
                }

                switch (mFlickerReductionState) {
                    case 1:
                        f50Button.setChecked(true);
                        break;
                    case 2:
                        f60Button.setChecked(true);
                        break;
                    case 3:
                        fOutDoorButton.setChecked(true);
                        break;
                }

                RadioGroup radioGroup = view.findViewById(R.id.flickerreduction_selection_group);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Defaults to "1", the 60 Hz value; 50 Hz sends "0" and outdoor sends "2".
                        // The state uses 1 for 50 Hz, 2 for 60 Hz and 3 for outdoor, and the SOLO
                        // path sends the state rather than the level. If no button reads as
                        // checked, "1" is still sent and the state is left as it was.
                        String level = "1";
                        if (f50Button.isChecked()) {
                            mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_50));
                            level = "0";
                            mFlickerReductionState = 1;
                        } else {
                            if (f60Button.isChecked()) {
                                mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_60));
                                mFlickerReductionState = 2;
                            } else if (fOutDoorButton.isChecked()) {
                                mSummaryFlickerReduction.setText(getString(R.string.Setting_Flicker_Outdoor));
                                level = "2";
                                mFlickerReductionState = 3;
                            }
                        }
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            mTestAPI.setCameraConfigJSON(mCid, "img_pwrfreq", level,
                                    new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onComplete(Boolean bool) {

                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                        } else {
                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }


                            }
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setFlickerReduction(mTutkUid, mFlickerReductionState);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        mLayoutVideoRotation = rootView.findViewById(R.id.layout_video_rotation);
        mCheckBoxVideoRotation = rootView.findViewById(R.id.checkbox_video_rotation);
        mLayoutVideoRotation.setClickable(true);
        mLayoutVideoRotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxVideoRotation.isChecked()) {
                    changeSettingStatus(9, 4);
                } else {
                    changeSettingStatus(9, 3);
                }

                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    mTestAPI.setCameraConfigJSON(mCid, "img_rotate",
                            (mCheckBoxVideoRotation.isChecked() ? "1" : "0"),
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }

                    TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int code) {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };

                    mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                    mTutkInfo.setRotation(mTutkUid, mCheckBoxVideoRotation.isChecked());
                }
            }
        });
        mCheckBoxVideoRotation.setClickable(false);

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutPowerMode = rootView.findViewById(R.id.layout_power_mode); //電源模式
            mSummaryPowerMode = rootView.findViewById(R.id.summary_power_mode);
            mLayoutPowerMode.setVisibility(View.VISIBLE);
            mLayoutPowerMode.setClickable(true);
            mLayoutPowerMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.Settings_PowerMode);
                    LayoutInflater inflater = LayoutInflater.from(builder.getContext());
                    View view = inflater.inflate(R.layout.select_power_mode_dialog, null);
                    builder.setView(view);

                    final RadioButton powermode_selection_1 = view.findViewById(R.id.powermode_selection_1);
                    final RadioButton powermode_selection_2 = view.findViewById(R.id.powermode_selection_2);

                    // mPowerModeState 1 means battery, the second button. Any other value,
                    // including 0, shows the power cord.
                    if (mPowerModeState == 1) {
                        powermode_selection_2.setChecked(true);
                    } else {
                        powermode_selection_1.setChecked(true);
                    }

                    // Power mode changes apply only on OK. Closing the dialog any other way leaves
                    // the state, the summary and the camera untouched.
                    builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }

                            // A fresh alert-settings object is filled from the cached
                            // mCameraSettingResult. The request therefore resends the current
                            // motion, low-battery level, SD card failure, offline and human
                            // tracking choices along with the power-mode change. The motion and
                            // human tracking email flags count as on only when they equal 1.
                            CameraAlertSettingData mAlertSettings = new CameraAlertSettingData();

                            if (mCameraSettingResult.getVmd_email() == 1) {
                                mAlertSettings.setMotionEnable(true);
                            } else {
                                mAlertSettings.setMotionEnable(false);
                            }
                            mAlertSettings.setLowBatteryEnable(mAlertSettings.getLowBatteryEnable());
                            mAlertSettings.setLowBatteryLevelValue(mCameraSettingResult.getAlertLowBatteryAlertValue());
                            mAlertSettings.setMicrosdFailureEnable(mCameraSettingResult.isAlertEventSdcardFailure());
                            mAlertSettings.setOfflineEnable(mCameraSettingResult.isOffline());
                            if (mCameraSettingResult.getHtrack_email() == 1) {
                                mAlertSettings.setHtrackEnable(true);
                            } else {
                                mAlertSettings.setHtrackEnable(false);
                            }

                            // Choosing the power cord also turns the low-battery alert off, both
                            // in the request and in the cached result, so later reads of the cache
                            // agree with what was sent.
                            if (powermode_selection_1.isChecked()) {
                                mPowerModeState = 0;
                                mSummaryPowerMode.setText(getString(R.string.Settings_PowerModeByPowerCord));
                                mAlertSettings.setLowBatteryEnable(false);
                                mCameraSettingResult.setAlertEventLowBattery(0);
                            } else if (powermode_selection_2.isChecked()) {
                                mPowerModeState = 1;
                                mSummaryPowerMode.setText(getString(R.string.Settings_PowerModeByBattery));
                            }

                            // Only this server call closes the progress dialog. res == 1 counts as
                            // success. Any other res, or a reply without res, goes to onFail,
                            // which also just closes the dialog.
                            mTestAPI.setCameraAlertSetting(mUid, mCid, mAlertSettings,
                                    new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject jobject) {
                                            try {
                                                if (jobject.getInt("res") == 1) {
                                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                } else {
                                                    onFail();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                onFail();
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                        }
                                    });

                            // This device listener is empty. The power mode goes to the device
                            // whatever the server answers, and the device reply is not waited for.
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {

                                }

                                @Override
                                public void onFail() {

                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setPowerMode(mTutkUid, mPowerModeState);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            mLayoutDuration = rootView.findViewById(R.id.layout_duration);
            mSummaryDuration = rootView.findViewById(R.id.summary_duration);
            mLayoutDuration.setVisibility(View.VISIBLE);
            mLayoutDuration.setClickable(true);
            mLayoutDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.Settings_AlertRecordingDuration);
                    LayoutInflater inflater = LayoutInflater.from(builder.getContext());
                    View view = inflater.inflate(R.layout.select_duration_dialog, null);
                    builder.setView(view);

                    final RadioButton duration_selection_1 = view.findViewById(R.id.duration_selection_1);
                    final RadioButton duration_selection_2 = view.findViewById(R.id.duration_selection_2);
                    final RadioButton duration_selection_3 = view.findViewById(R.id.duration_selection_3);
                    duration_selection_1.append(getString(R.string.Settings_Seconds));
                    duration_selection_2.append(getString(R.string.Settings_Seconds));
                    duration_selection_3.append(getString(R.string.Settings_Seconds));

                    // mRecDuration is in seconds: 10, 20 or 30. An unknown value preselects 10,
                    // but the field keeps its old value until OK is pressed.
                    switch (mRecDuration) {
                        case 10:
                            duration_selection_1.setChecked(true);
                            break;
                        case 20:
                            duration_selection_2.setChecked(true);
                            break;
                        case 30:
                            duration_selection_3.setChecked(true);
                            break;
                        default:
                            duration_selection_1.setChecked(true);
                            break;
                    }

                    // The duration is applied only on OK; closing the dialog otherwise changes
                    // nothing.
                    builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }

                            // If no button reads as checked, the previous duration is kept and
                            // sent again.
                            if (duration_selection_1.isChecked()) {
                                mRecDuration = 10;
                            } else if (duration_selection_2.isChecked()) {
                                mRecDuration = 20;
                            } else if (duration_selection_3.isChecked()) {
                                mRecDuration = 30;
                            }
                            // Shows the bare number. The RING_2/SOLO_2 dialog below appends the
                            // seconds label instead.
                            mSummaryDuration.setText(String.valueOf(mRecDuration));

                            // The device reply closes the progress dialog. The server copy under
                            // rcd_duration is sent in parallel, and its result is only logged.
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setDuration(mTutkUid, mRecDuration);

                            mTestAPI.setCameraConfigJSON(mCid, "rcd_duration",
                                    "" + mRecDuration,
                                    new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onComplete(Boolean bool) {
                                            Log.d(TAG, "set mRecDuration to server success");
                                        }

                                        @Override
                                        public void onFail() {
                                            Log.d(TAG, "set mRecDuration to server fail");
                                        }
                                    });
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }

        // The PIR row and a wake-first duration row exist only for SOLO_2 and RING_2. The duration
        // row reuses the view ids of the SOLO block above. The two blocks never both run, because
        // they test different model types.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mLayoutPir = rootView.findViewById(R.id.layout_pir);
            mSummaryPir = rootView.findViewById(R.id.summary_pir);
            mCheckBoxPir = rootView.findViewById(R.id.checkbox_pir);
            mLayoutPir.setVisibility(View.VISIBLE);
            mLayoutPir.setClickable(true);
            mLayoutPir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        if (mCheckBoxPir.isChecked()) {
                            changeSettingStatus(27, 4);
                        } else {
                            changeSettingStatus(27, 3);
                        }

                        if (mProgressDialog != null) {
                            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                mProgressDialog.show();
                            }
                        }

                        // For these models PIR goes only through the server after the camera is
                        // woken; there is no device path for it.
                        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost
                                , new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject result) {
                                        if (result != null) {
                                            try {
                                                if (result.getString(
                                                        "err_msg").equals("success")) {
                                                    mTestAPI.setCameraConfigJSON(mCid, "pir",
                                                            (mCheckBoxPir.isChecked() ? "1" : "0"),
                                                            new TestAPI.TestAPICallback<Boolean>() {
                                                                @Override
                                                                public void onComplete(Boolean bool) {
                                                                    if ((mProgressDialog != null)
                                                                            && mProgressDialog.isShowing()) {
                                                                        mProgressDialog.dismiss();
                                                                    }
                                                                    // Unlike the other toggles, the summary text and the
                                                                    // cached pir flag change only after the server
                                                                    // confirms. On any failure they keep their old
                                                                    // values, while the checkbox keeps the state
                                                                    // changeSettingStatus gave it.
                                                                    if (mCheckBoxPir.isChecked()) {
                                                                        mSummaryPir.setText(R.string.Settings_PIR_On);
                                                                    } else {
                                                                        mSummaryPir.setText(R.string.Settings_PIR_Off);
                                                                    }
                                                                    mCameraSettingResult.setPir_on(mCheckBoxPir.isChecked());
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    if ((mProgressDialog != null)
                                                                            && mProgressDialog.isShowing()) {
                                                                        mProgressDialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    if ((mProgressDialog != null)
                                                            && mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                if ((mProgressDialog != null)
                                                        && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        if ((mProgressDialog != null)
                                                && mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                });
                    }
                }
            });


            mLayoutDuration = rootView.findViewById(R.id.layout_duration);
            mSummaryDuration = rootView.findViewById(R.id.summary_duration);
            mLayoutDuration.setVisibility(View.VISIBLE);
            mLayoutDuration.setClickable(true);
            mLayoutDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.Settings_AlertRecordingDuration);
                    LayoutInflater inflater = LayoutInflater.from(builder.getContext());
                    View view = inflater.inflate(R.layout.select_duration_dialog, null);
                    builder.setView(view);

                    final RadioButton duration_selection_1 = view.findViewById(R.id.duration_selection_1);
                    final RadioButton duration_selection_2 = view.findViewById(R.id.duration_selection_2);
                    final RadioButton duration_selection_3 = view.findViewById(R.id.duration_selection_3);
                    duration_selection_1.append(getString(R.string.Settings_Seconds));
                    duration_selection_2.append(getString(R.string.Settings_Seconds));
                    duration_selection_3.append(getString(R.string.Settings_Seconds));

                    switch (mRecDuration) {
                        case 10:
                            duration_selection_1.setChecked(true);
                            break;
                        case 20:
                            duration_selection_2.setChecked(true);
                            break;
                        case 30:
                            duration_selection_3.setChecked(true);
                            break;
                        default:
                            duration_selection_1.setChecked(true);
                            break;
                    }

                    builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }

                            if (duration_selection_1.isChecked()) {
                                mRecDuration = 10;
                            } else if (duration_selection_2.isChecked()) {
                                mRecDuration = 20;
                            } else if (duration_selection_3.isChecked()) {
                                mRecDuration = 30;
                            }
                            mSummaryDuration.setText(String.valueOf(mRecDuration)
                                    + " " + getString(R.string.Settings_Seconds));
                            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                // The progress dialog may already be showing from a few lines
                                // above; the isShowing check keeps it from being shown twice.
                                if (mProgressDialog != null) {
                                    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                        mProgressDialog.show();
                                    }
                                }

                                // The duration is sent only after a successful wake. On every
                                // failure path the dialog is closed, and the new value stays only
                                // in mRecDuration and the summary text.
                                mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost
                                        , new TestAPI.TestAPICallback<JSONObject>() {
                                            @Override
                                            public void onComplete(JSONObject result) {
                                                if (result != null) {
                                                    try {
                                                        if (result.getString(
                                                                "err_msg").equals("success")) {
                                                            mTestAPI.setCameraConfigJSON(mCid, "rcd_duration",
                                                                    "" + mRecDuration,
                                                                    new TestAPI.TestAPICallback<Boolean>() {
                                                                        @Override
                                                                        public void onComplete(Boolean bool) {
                                                                            Log.d(TAG, "set mRecDuration to server success");
                                                                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                                                                mProgressDialog.dismiss();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFail() {
                                                                            Log.d(TAG, "set mRecDuration to server fail");
                                                                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                                                                mProgressDialog.dismiss();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            if ((mProgressDialog != null)
                                                                    && mProgressDialog.isShowing()) {
                                                                mProgressDialog.dismiss();
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        if ((mProgressDialog != null)
                                                                && mProgressDialog.isShowing()) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                if ((mProgressDialog != null)
                                                        && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                    builder.show();
                }
            });

        }

        mLayoutAlerts = rootView.findViewById(R.id.layout_alerts);
        mCheckBoxAlerts = rootView.findViewById(R.id.checkbox_alerts);
        mLayoutAlerts.setClickable(true);
        mLayoutAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxAlerts.isChecked()) {
                    changeSettingStatus(10, 4);
                } else {
                    changeSettingStatus(10, 3);
                }

                // Master alert switch. Rows 11 to 18 are recomputed only in onComplete, and the
                // Boolean it receives is not checked, so a false result recomputes them too. When
                // the request fails they keep their previous statuses.
                mTestAPI.setCameraConfigJSON(mCid, "camera_alert_on",
                        (mCheckBoxAlerts.isChecked() ? "1" : "0"),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {
                                if (mCheckBoxAlerts.isChecked()) {
                                    changeSettingStatus(11, 1);
                                    changeSettingStatus(12, 1);
                                    changeSettingStatus(13, 1);
                                    // Row 14 gets status 5 in both branches for every model
                                    // outside this list. Only the listed models move it between 1
                                    // and 2 with the master switch.
                                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
                                        changeSettingStatus(14, 5);
                                    } else {
                                        changeSettingStatus(14, 1);
                                    }
                                    changeSettingStatus(15, 1);
                                    // Row 16 takes status 1 when the alerts schedule box is
                                    // checked and 2 when it is not.
                                    if (mCheckBoxAlertsSchedule.isChecked()) {
                                        changeSettingStatus(16, 1);
                                    } else {
                                        changeSettingStatus(16, 2);
                                    }
                                    // Row 17 is set to 1 and then overwritten. If either ad or vmd
                                    // equals 2, it becomes (17,3) with (18,1); otherwise it
                                    // becomes (17,4) with (18,2). Example: ad 1 and vmd 2 give
                                    // (17,3) and (18,1).
                                    changeSettingStatus(17, 1);
                                    if (mCameraSettingResult.getAd() == 2 || mCameraSettingResult.getVmd() == 2) {
                                        changeSettingStatus(17, 3);
                                        changeSettingStatus(18, 1);
                                    } else {
                                        changeSettingStatus(17, 4);
                                        changeSettingStatus(18, 2);
                                    }
                                } else {
                                    changeSettingStatus(11, 2);
                                    changeSettingStatus(12, 2);
                                    changeSettingStatus(13, 2);
                                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
                                        changeSettingStatus(14, 5);
                                    } else {
                                        changeSettingStatus(14, 2);
                                    }
                                    changeSettingStatus(15, 2);
                                    changeSettingStatus(16, 2);
                                    // With alerts off, RING, RING_PRO and SOLO_PRO give row 17
                                    // status 5, and every other model gives it 2.
                                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                                            mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO &&
                                            mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                        changeSettingStatus(17, 2);
                                    } else {
                                        changeSettingStatus(17, 5);
                                    }
                                    changeSettingStatus(18, 2);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });
        mCheckBoxAlerts.setClickable(false);

        mLayoutAlertsNotification = rootView.findViewById(R.id.layout_alert_notification);
        mTitleAlertsNotification = rootView.findViewById(R.id.title_alert_notification);
        mSummaryAlertsNotification = rootView.findViewById(R.id.summary_alert_notification);
        mCheckBoxAlertsNotification = rootView.findViewById(R.id.checkbox_alert_notification);
        mLayoutAlertsNotification.setClickable(true);
        mLayoutAlertsNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary text is chosen from the state before the tap. A checked box shows
                // the Off text, paired with changeSettingStatus(11, 4); an unchecked one shows the
                // On text, paired with (11, 3).
                if (mCheckBoxAlertsNotification.isChecked()) {
                    changeSettingStatus(11, 4);
                    mSummaryAlertsNotification.setText(R.string.Settings_AlertsNotificationOff);
                } else {
                    changeSettingStatus(11, 3);
                    mSummaryAlertsNotification.setText(R.string.Settings_AlertsNotificationOn);
                }

                mTestAPI.setCameraConfigJSON(mCid, "alert_on",
                        (mCheckBoxAlertsNotification.isChecked() ? "1" : "0"),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });
        mCheckBoxAlertsNotification.setClickable(false);

        mImageAlertSending = rootView.findViewById(R.id.image_alert_sending);
        mLayoutAlertSending = rootView.findViewById(R.id.layout_alert_sending);
        mTitleAlertSending = rootView.findViewById(R.id.title_alert_sending);
        mLayoutAlertSending.setClickable(true);
        mLayoutAlertSending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PadSetAlertActivity opens on pads and SetAlertActivity on phones. The extras
                // carry the cached alert flags, so the next screen starts from the values last
                // read.
                Intent intent = new Intent(getActivity(), (mIsPad ? PadSetAlertActivity.class : SetAlertActivity.class));
                intent.putExtra("vmd_email", mCameraSettingResult.isVmd_email());
                intent.putExtra("ad_email", mCameraSettingResult.isAd_email());
                intent.putExtra("offline", mCameraSettingResult.isOffline());
                intent.putExtra("human_tracking_email", mCameraSettingResult.isHrack_email());

                intent.putExtra("vmd_sen", mCameraSettingResult.isVmd_sen());
                intent.putExtra("ad_sen", mCameraSettingResult.isAd_sen());

                intent.putExtra("power_email", mCameraSettingResult.isAlertEventLowBattery());
                intent.putExtra("cover_email", mCameraSettingResult.isAlertEventCoverRemoved());
                intent.putExtra("sdcard_email", mCameraSettingResult.isAlertEventSdcardFailure());
                intent.putExtra("knock_email", mCameraSettingResult.isAlertEventDoorBell());

                intent.putExtra("range", mCameraSettingResult.getAlertLowBatteryAlertValue());
                intent.putExtra("vmd_mask", mCameraSettingResult.getVmdMask());
                intent.putExtra("vmd_mask_config", mCameraSettingResult.getVmdMaskConfig());

                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("imageurl", mImgUrl);

                intent.putExtra("version", mCameraSettingResult.getVersion());

                // Extras beyond the common set depend on the model. SENSE types add temperature,
                // humidity and illumination events and limits. The FHD, PANO, EVA_2 and FHD_2
                // group adds motion threshold and delay. SOLO_2 and RING_2 add PIR plus the video
                // server host and token. SOLO adds the power mode.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO) {
                    intent.putExtra("vmd_thres", mCameraSettingResult.getVmdThres());
                    intent.putExtra("vmd_delay", mCameraSettingResult.getVmdDelay());
                    intent.putExtra("temperature_event", mCameraSettingResult.isAlertEventTemperature());
                    intent.putExtra("humidity_event", mCameraSettingResult.isAlertEventHumidity());
                    intent.putExtra("illumination_event", mCameraSettingResult.isAlertEventIllumination());
                    intent.putExtra("temperature_unit", mCameraSettingResult.isAlertTemperatureUnitCelsius());
                    intent.putExtra("temperature_lower", mCameraSettingResult.getAlertTemperatureLowerValue());
                    intent.putExtra("temperature_higher", mCameraSettingResult.getAlertTemperatureHigherValue());
                    intent.putExtra("humidity_lower", mCameraSettingResult.getAlertHumidityLowerValue());
                    intent.putExtra("humidity_higher", mCameraSettingResult.getAlertHumidityHigherValue());
                    intent.putExtra("illumination_lower", mCameraSettingResult.getAlertIlluminationLowerValue());
                    intent.putExtra("illumination_higher", mCameraSettingResult.getAlertIlluminationHigherValue());
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
                    intent.putExtra("vmd_thres", mCameraSettingResult.getVmdThres());
                    intent.putExtra("vmd_delay", mCameraSettingResult.getVmdDelay());
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    intent.putExtra("vmd_thres", mCameraSettingResult.getVmdThres());
                    intent.putExtra("vmd_delay", mCameraSettingResult.getVmdDelay());
                    intent.putExtra("pir", mCameraSettingResult.isPir_on());
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    intent.putExtra("power_mode", mPowerModeState);
                }
                startActivity(intent);
            }
        });
        mImageAlertEmail = rootView.findViewById(R.id.image_alert_email);
        mLayoutAlertEmail = rootView.findViewById(R.id.layout_alert_email);
        mTitleAlertEmail = rootView.findViewById(R.id.title_alert_email);
        mLayoutAlertEmail.setClickable(true);
        mLayoutAlertEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetAlertEmailActivity.class
                                : com.bradetro.phone.SetAlertEmailActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                startActivity(intent);
            }
        });
        mImageSirenSounding = rootView.findViewById(R.id.image_siren_sounding);
        mLayoutSirenSounding = rootView.findViewById(R.id.layout_siren_sounding);
        mTitleSirenSounding = rootView.findViewById(R.id.title_siren_sounding);
        mLayoutSirenSounding.setClickable(true);
        mLayoutSirenSounding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The siren screen starts from the cached trigger flags, sustain time and volume
                // in mCameraSettingResult.
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetSirenActivity.class
                                : com.bradetro.phone.SetSirenActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("motion_event", mCameraSettingResult.isSirenEventMotion());
                intent.putExtra("audio_event", mCameraSettingResult.isSirenEventAudio());
                intent.putExtra("temperature_event", mCameraSettingResult.isSirenEventTemperature());
                intent.putExtra("humidity_event", mCameraSettingResult.isSirenEventHumidity());
                intent.putExtra("illumination_event", mCameraSettingResult.isSirenEventIllumination());
                intent.putExtra("human_tracking", mCameraSettingResult.isSirenEventHumanTracking());
                intent.putExtra("sustain_time", mCameraSettingResult.getSustainTime());
                intent.putExtra("volume", mCameraSettingResult.getSirenVolume());
                intent.putExtra("version", mCameraSettingResult.getVersion());
                startActivity(intent);
            }
        });
        mLayoutAlertsSchedule = rootView.findViewById(R.id.layout_alerts_schedule);
        mTitleAlertsSchedule = rootView.findViewById(R.id.title_alerts_schedule);
        mCheckBoxAlertsSchedule = rootView.findViewById(R.id.checkbox_alerts_schedule);
        mLayoutAlertsSchedule.setClickable(true);
        mLayoutAlertsSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box gives (15,4) and (16,2); an unchecked one gives (15,3) and (16,1).
                // The value sent is read after these calls.
                if (mCheckBoxAlertsSchedule.isChecked()) {
                    changeSettingStatus(15, 4);
                    changeSettingStatus(16, 2);
                } else {
                    changeSettingStatus(15, 3);
                    changeSettingStatus(16, 1);
                }
                mTestAPI.setCameraConfigJSON(mCid, "alert_schedule",
                        (mCheckBoxAlertsSchedule.isChecked() ? "1" : "0"),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });
        mCheckBoxAlertsSchedule.setClickable(false);
        mImageSetAlertsSchedule = rootView.findViewById(R.id.image_set_alert_schedule);
        mLayoutSetAlertsSchedule = rootView.findViewById(R.id.layout_set_alert_schedule);
        mTitleSetAlertsSchedule = rootView.findViewById(R.id.title_set_alert_schedule);
        mLayoutSetAlertsSchedule.setClickable(true);

        mLayoutSetAlertsSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetScheduleActivity.class
                                : com.bradetro.phone.SetScheduleActivity.class);
                // Same schedule screen as the camera schedule row. "alerts" true selects the alert
                // schedule and passes mAlertData as the map; vca is false, vcamap is null and pid
                // is 0.
                intent.putExtra("alerts", true);
                intent.putExtra("vca", false);
                intent.putParcelableArrayListExtra("map", mAlertData);
                intent.putParcelableArrayListExtra("vcamap", null);
                intent.putExtra("schedule_on", mCheckBoxAlertsSchedule.isChecked());
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("pid", 0);
                startActivity(intent);
            }
        });
        mLayoutCameraSleep = rootView.findViewById(R.id.layout_camera_sleep);
        mTitleCameraSleep = rootView.findViewById(R.id.title_camera_sleep);
        mCheckBoxCameraSleep = rootView.findViewById(R.id.checkbox_camera_sleep);
        mLayoutCameraSleep.setClickable(true);
        mLayoutCameraSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera sleep is asymmetric. A checked box sends sleep "1" to the server right
                // away. An unchecked box sends nothing and opens the wake-up screen instead, where
                // vmd and ad are chosen.
                if (mCheckBoxCameraSleep.isChecked()) {
                    changeSettingStatus(17, 4);
                    changeSettingStatus(18, 2);
                    mTestAPI.setCameraConfigJSON(mCid, "sleep", "1",
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {
                                    if (bool) {
                                        // Setting vmd and ad to 1 keeps the cache consistent with
                                        // the (17,4)/(18,2) pair used above, the same pair the
                                        // alerts handler picks when neither ad nor vmd is 2. Only
                                        // a true result updates the cache; false goes to the empty
                                        // onFail.
                                        mCameraSettingResult.setVmd(1);
                                        mCameraSettingResult.setAd(1);
                                    } else {
                                        onFail();
                                    }
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    changeSettingStatus(17, 3);
                    changeSettingStatus(18, 1);
                    Intent intent = new Intent(getActivity(),
                            mIsPad ? SetWakeupActivity.class
                                    : com.bradetro.phone.SetWakeupActivity.class);
                    intent.putExtra("vmd", mCameraSettingResult.getVmd());
                    intent.putExtra("ad", mCameraSettingResult.getAd());
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    DBLog.d("SettingFragment", "mResult.getVmd() " + mCameraSettingResult.getVmd() +
                            " mResult.getAd() " + mCameraSettingResult.getAd() +
                            " mCid " + mCid + " mUid " + mUid);
                    startActivity(intent);
                }
            }
        });

        mCheckBoxCameraSleep.setClickable(false);
        mImageSetCameraSleep = rootView.findViewById(R.id.image_set_camera_sleep);
        mLayoutSetCameraSleep = rootView.findViewById(R.id.layout_set_camera_sleep);
        mTitleSetCameraSleep = rootView.findViewById(R.id.title_set_camera_sleep);
        mLayoutSetCameraSleep.setClickable(true);
        mLayoutSetCameraSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetWakeupActivity.class
                                : com.bradetro.phone.SetWakeupActivity.class);
                intent.putExtra("vmd", mCameraSettingResult.getVmd());
                intent.putExtra("ad", mCameraSettingResult.getAd());
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                DBLog.d("SettingFragment", "mResult.getVmd() " + mCameraSettingResult.getVmd() +
                        " mResult.getAd() " + mCameraSettingResult.getAd() +
                        " mCid " + mCid + " mUid " + mUid);
                startActivity(intent);
            }
        });

        mLayoutCameraSchedule = rootView.findViewById(R.id.layout_camera_schedule);
        mCheckBoxCameraSchedule = rootView.findViewById(R.id.checkbox_camera_schedule);
        mLayoutCameraSchedule.setClickable(true);
        mLayoutCameraSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pairing as the alert schedule: a checked box gives (19,4) and (20,2), an
                // unchecked one gives (19,3) and (20,1).
                if (mCheckBoxCameraSchedule.isChecked()) {
                    changeSettingStatus(19, 4);
                    changeSettingStatus(20, 2);
                } else {
                    changeSettingStatus(19, 3);
                    changeSettingStatus(20, 1);
                }
                mTestAPI.setCameraConfigJSON(mCid, "schedule_on",
                        (mCheckBoxCameraSchedule.isChecked() ? "1" : "0"),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });
        mCheckBoxCameraSchedule.setClickable(false);
        mImageSetCameraSchedule = rootView.findViewById(R.id.image_set_camera_schedule);
        mLayoutSetCameraSchedule = rootView.findViewById(R.id.layout_set_camera_schedule);
        mTitleSetCameraSchedule = rootView.findViewById(R.id.title_set_camera_schedule);
        mLayoutSetCameraSchedule.setClickable(true);

        mLayoutSetCameraSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetScheduleActivity.class
                                : com.bradetro.phone.SetScheduleActivity.class);
                // "alerts" false selects the camera schedule, passed as mScheduleData.
                intent.putExtra("alerts", false);
                intent.putExtra("vca", false);
                intent.putParcelableArrayListExtra("map", mScheduleData);
                intent.putParcelableArrayListExtra("vcamap", null);
                intent.putExtra("schedule_on", mCheckBoxCameraSchedule.isChecked());
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("pid", 0);
                startActivity(intent);
            }
        });

        mLayoutCameraMicrophone = rootView.findViewById(R.id.layout_camera_microphone);
        mCheckBoxCameraMicrophone = rootView.findViewById(R.id.checkbox_camera_microphone);
        mLayoutCameraMicrophone.setClickable(true);
        mLayoutCameraMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-SOLO models express microphone on/off through the audio_mic_vl level; SOLO
                // gets a plain on/off below.
                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    if (mCheckBoxCameraMicrophone.isChecked()) {
                        changeSettingStatus(21, 4);
                        // Turning the microphone off sets the level to 0, and turning it on sets
                        // level 3, not the previous slider position. setProgress does not send
                        // anything, because the slider sends only from onStopTrackingTouch.
                        mSeekBarCameraMicrophone.setProgress(0);
                        changeSettingStatus(22, 2);
                        mTestAPI.setCameraConfigJSON(mCid, "audio_mic_vl", "0",
                                new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean bool) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                    } else {
                        changeSettingStatus(21, 3);
                        mSeekBarCameraMicrophone.setProgress(3);
                        changeSettingStatus(22, 1);
                        mTestAPI.setCameraConfigJSON(mCid, "audio_mic_vl", "3",
                                new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean bool) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                    }
                } else {
                    // SOLO has no microphone slider (hidden below), so only on/off is sent to the
                    // device.
                    if (mCheckBoxCameraMicrophone.isChecked()) {
                        changeSettingStatus(21, 4);
                    } else {
                        changeSettingStatus(21, 3);
                    }

                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }

                    TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int code) {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };

                    mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                    mTutkInfo.setMicOn(mTutkUid, mCheckBoxCameraMicrophone.isChecked());
                }
            }
        });
        mCheckBoxCameraMicrophone.setClickable(false);

        mLayoutSeekBarCameraMicrophone = rootView.findViewById(R.id.layout_microphone);
        mSeekBarCameraMicrophone = rootView.findViewById(R.id.seekbar_microphone);
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutSeekBarCameraMicrophone.setVisibility(View.GONE);
        }
        // Slider levels run from 0 to 5, and the raw progress is sent as a decimal string.
        mSeekBarCameraMicrophone.setMax(5);

        mSeekBarCameraMicrophone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent once when the finger lifts, not on every progress step.
                mTestAPI.setCameraConfigJSON(mCid, "audio_mic_vl", Integer.toString(seekBar.getProgress()),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });

        mLayoutCameraSpeaker = rootView.findViewById(R.id.layout_camera_speaker);
        mTitleSetCameraSpeaker = rootView.findViewById(R.id.title_camera_speaker);
        // SOLO and SOLO_2 have no speaker row. On RING and RING_PRO the row is relabelled for the
        // chime, and the slider below sends chime_vl instead of audio_spk_vl.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mLayoutCameraSpeaker.setVisibility(View.GONE);
            mTitleSetCameraSpeaker.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
            mTitleSetCameraSpeaker.setText(R.string.Settings_CameraChime);
        }

        mLayoutSeekBarSpeaker = rootView.findViewById(R.id.layout_speaker);
        mSeekBarCameraSpeaker = rootView.findViewById(R.id.seekbar_speaker);
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mLayoutSeekBarSpeaker.setVisibility(View.GONE);
        }
        mSeekBarCameraSpeaker.setMax(5);

        mSeekBarCameraSpeaker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // level holds the config key here; the value sent is the slider progress.
                String level = "audio_spk_vl";
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                    level = "chime_vl";
                }
                mTestAPI.setCameraConfigJSON(mCid, level, Integer.toString(seekBar.getProgress()),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });

            }
        });

        mLayoutSetRingSound = rootView.findViewById(R.id.layout_ring_sound);
        // Hidden for SOLO; the click handler is still attached below, but a hidden row receives no
        // taps.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutSetRingSound.setVisibility(View.GONE);
        }
        mTitleSetRingSound = rootView.findViewById(R.id.title_ring_sound);
        mSummarySetRingSound = rootView.findViewById(R.id.summary_ring_sound);
        mImageSetRingSound = rootView.findViewById(R.id.image_ring_sound);
        mLayoutSetRingSound.setClickable(true);
        mLayoutSetRingSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_set_ring_sound, null);
                if (mIsPad) {
                    view = inflater.inflate(R.layout.pad_bottom_dialog_set_ring_sound, null);
                }
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                final RadioButton doorBellRadioButton = view.findViewById(R.id.ringsound_selection_1);
                final RadioButton dogBarkingRadioButton = view.findViewById(R.id.ringsound_selection_2);
                final RadioButton babyCryRadioButton = view.findViewById(R.id.ringsound_selection_3);

                // mRingSound is 1 to 3 in the order of the three buttons, and other values leave
                // none checked. If no button reads as checked in the listener, the previous value
                // is sent again.
                switch (mRingSound) {
                    case 1:
                        doorBellRadioButton.setChecked(true);
                        break;
                    case 2:
                        dogBarkingRadioButton.setChecked(true);
                        break;
                    case 3:
                        babyCryRadioButton.setChecked(true);
                        break;
                }

                RadioGroup radioGroup = view.findViewById(R.id.ringsound_selection_group);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {

                        if (doorBellRadioButton.isChecked()) {
                            mSummarySetRingSound.setText(getString(R.string.Setting_DoorBell_Sound));
                            mRingSound = 1;
                        } else if (dogBarkingRadioButton.isChecked()) {
                            mSummarySetRingSound.setText(getString(R.string.Setting_DogBarking_Sound));
                            mRingSound = 2;
                        } else if (babyCryRadioButton.isChecked()) {
                            mSummarySetRingSound.setText(getString(R.string.Setting_BabyCrying_Sound));
                            mRingSound = 3;
                        }

                        mTestAPI.setCameraConfigJSON(mCid, "ring", Integer.toString(mRingSound),
                                new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean bool) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        mImageTimeZone = rootView.findViewById(R.id.image_time_zone);
        mLayoutTimeZone = rootView.findViewById(R.id.layout_time_zone);
        mSummaryTimeZone = rootView.findViewById(R.id.summary_time_zone);
        mLayoutTimeZone.setClickable(true);
        mLayoutTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();

                // This sheet has a single layout, with no pad variant like the other bottom
                // sheets.
                View view = inflater.inflate(R.layout.bottom_dialog_set_timezone, null);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // mTimeZoneEntries and mTimeZoneValues are parallel arrays: position indexes both,
                // the first for the label shown and the second for the value sent. They must have
                // the same length and order, or a tap sends the wrong zone or throws.
                ListView lv = view.findViewById(R.id.timezone_selection_group);
                lv.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.add_camera_timezone_dialog2, mTimeZoneEntries));
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // mTimeZonePos must be a valid row of the list. It is updated on each pick, so the
                // next opening preselects that zone.
                lv.setItemChecked(mTimeZonePos, true);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mSummaryTimeZone.setText(mTimeZoneEntries[position]);
                        mTimeZonePos = position;
                        mTestAPI.setCameraConfigJSON(mCid, "timezone", mTimeZoneValues[position]
                                , new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(final Boolean bool) {
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        mImageCloudRecordingPlan = rootView.findViewById(R.id.image_cloud_recording);
        mLayoutCloudRecordingPlan = rootView.findViewById(R.id.layout_cloud_recording);
        mTitleCloudRecordingPlan = rootView.findViewById(R.id.title_cloud_recording);
        mSummaryCloudRecordingPlan = rootView.findViewById(R.id.summary_cloud_recording);
        mLayoutCloudRecordingPlan.setClickable(true);
        mLayoutCloudRecordingPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Plan page URL: host, web language, then uid and cid as path segments, with
                // pfid=0.
                intent.putExtra("url", getString(R.string.host_server_ip)
                        + "/" + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?pfid=0");
                intent.putExtra("subscribe", true);
                // Started through the activity rather than the fragment, so the result for request
                // code 0 goes to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 0);
            }
        });

        mLayoutVideoAi = rootView.findViewById(R.id.layout_video_ai);
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            // Hidden for ring and battery models; the click handler is still attached below, but a
            // hidden row receives no taps.
            mLayoutVideoAi.setVisibility(View.GONE);
        }

        mLayoutVideoAi.setClickable(true);
        mLayoutVideoAi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetVcaActivity.class
                                : com.bradetro.phone.SetVcaActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("imageurl", mImgUrl);
                startActivity(intent);
            }
        });

        mTitleSdcardTxt = rootView.findViewById(R.id.title_sdcard_text);
        mSdcardLayout = rootView.findViewById(R.id.layout_sdcard_info);
        // The SD card section is only shown for battery and doorbell models
        if (!(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
            mSdcardLayout.setVisibility(View.GONE);
            mTitleSdcardTxt.setVisibility(View.GONE);
        }
        mTitleSdcardInfo = rootView.findViewById(R.id.title_sdcard_info);

    }

    /**
     * Snapshot image url passed to the alert and video AI screens.
     */
    private String mImgUrl;
    /**
     * Device id used for every mTutkInfo command sent to SOLO cameras.
     */
    private String mTutkUid;

}
