package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.pad.PadSetActivityZoneActivity;
import com.bradetro.pad.PadSetDangerousZone16x10Activity;
import com.bradetro.pad.SetDangerousZoneActivity;
import com.bradetro.pad.SetMotionMaskActivity;
import com.bradetro.pad.SetSWPMotionMaskActivity;
import com.bradetro.pad.SetSWVMotionMaskActivity;
import com.bradetro.phone.SetActivityZoneActivity;
import com.bradetro.phone.SetDangerousZone16x10Activity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.widget.InfoDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alert settings screen for one camera. It keeps the loaded settings in fields, shows only the
 * controls the camera model supports, and calls updateWebSetting when Done is pressed.
 */
public class SetAlertSendingFragment extends Fragment {
    MyBradeTroGlobalVariable gAppDataMgr;
    private String mCid;
    private String mSN;
    private String mImgUrl;
    private TextView mBatteryAlert;
    private Button mDoneBtn;
    private Button mIlluminationReverseButton;
    private CheckBox mMotionBox, mAudioBox, mOfflineBox, mPtrackBox, mFacerackBox, mHtrackBox,
            mTemperatureBox, mHumidityBox, mIlluminationBox, mDoorBellBox, mLowBatteryBox,
            mCoverRemovedBox, mMicrosdFailureBox, mDangerZoneBox, mFallBox;
    private ConstraintLayout mFallLayout;
    private ImageView mFallImg;
    private LinearLayout mMotionSensitivityLayout, mAudioSensitivityLayout,
            mTemperatureLayout, mHumidityLayout, mIlluminationLayout,
            mBatterAlertLevelLayout, mLayoutDanger, mMotionMaskLayout, mActivityZoneLayout,
            mBatterAlertMessageLayout, mLayoutWholeVideoCheck;
    private LinearLayout mMotionThresLayout;
    private LinearLayout mMotionDelayLayout;
    private ImageButton mTemperatureInfoButton, mHumidityInfoButton, mIlluminationInfoButton,
            mInfoBatteryAlert, mImgInfoVideoCheck;
    private SeekBar mMotionDelayBar;
    private EditText mTemperatureLowerEditText, mTemperatureHigherEditText,
            mHumidityLowerEditText, mHumidityHigherEditText,
            mIlluminationLowerEditText, mIlluminationHigherEditText;
    private TextView mTextMotionDelay, mTextSecMotionDelay, mTextMaskEnable,
            mTextMaskEnter, mTextActivityZoneEnable, mTextActivityZoneEnter,
            mTextDangerEnable, mTextDangerEnter, mTextVideoCheck;

    private ImageView mImgMask, mImgDanger, mImgActivityZone;
    private CheckBox mBoxMask, mBoxActivityZone, mBoxDanger;
    private CheckBox mBoxVideoCheckEnable, mBoxVideoCheckHuman,
            mBoxVideoCheckHigh, mBoxVideoCheckNormal, mBoxVideoCheckLow, mBoxVideoCheckCustom;

    private CheckBox ad_off;
    private CheckBox ad_high;
    private CheckBox ad_normal;
    private CheckBox ad_low;

    private boolean mIsPir, mIsDzOn;
    private float mAlertTemperatureLowerValue, mAlertTemperatureHigherValue;
    private SeekBar mLowBatteryLevelBar;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private int mAlertDz, mOriginAlertVmdMask, mPowerMode, mPirMode;
    private int mAlertVmdMask;
    private String mAlertVmdMaskConfig, mAlertVmdMaskRegions;
    private String mDzPoints, mDzRegion;
    private int mAlertLowBatteryAlertLevel, mAlertLowBatteryAlertLevelOrigin;
    private int mAlertEventMotion_Sensitivity, mAlertEventMotion_Sensitivity_Off,
            mAlertEventMotion_Sensitivity_OffOrigin;
    private int mAlertEventAudio_Sensitivity, mAlertEventAudio_Sensitivity_Off;
    private boolean mAlertEventMotion, mAlertEventAudio, mAlertEventOffline, mAlertEventPtrack,
            mAlertEventFacetrack, mAlertEventHtrack, mAlertEventHdetect, mAlertEventDoorBell,
            mAlertEventLowBattery, mAlertEventCoverRemoved, mAlertEventSdcardFail,
            mAlertEventTemperature, mAlertEventHumidity, mAlertEventIllumination,
            mAlertEventDangerousZone, mAlertEventFall;


    /**
     * Finds every view, applies the loaded alert settings and attaches the listeners. It reads
     * mBradeTroType, mSN, mVersion and the loaded alert fields, so these must be set before it
     * runs. mSN must not be null. mVersion must parse as a float for the models whose branches
     * call Float.parseFloat.
     */
    private void initialWidget(View view) {
        showProgressDialog(true);
        mMotionBox = view.findViewById(R.id.motion_checkbox);
        mAudioBox = view.findViewById(R.id.audio_checkbox);
        mOfflineBox = view.findViewById(R.id.offline_checkbox);
        mPtrackBox = view.findViewById(R.id.ptrack_checkbox);
        mFacerackBox = view.findViewById(R.id.face_checkbox);
        mHtrackBox = view.findViewById(R.id.htrack_checkbox);
        mMotionSensitivityLayout = view.findViewById(R.id.motion_sensitivity_main_layout);
        mAudioSensitivityLayout = view.findViewById(R.id.audio_sensitivity_main_layout);
        mTemperatureBox = view.findViewById(R.id.temperature_checkbox);
        mHumidityBox = view.findViewById(R.id.humidity_checkbox);
        mIlluminationBox = view.findViewById(R.id.illumination_checkbox);
        mTemperatureLayout = view.findViewById(R.id.temperature_main_layout);
        mHumidityLayout = view.findViewById(R.id.humidity_main_layout);
        mIlluminationLayout = view.findViewById(R.id.illumination_main_layout);
        mIlluminationReverseButton = view.findViewById(R.id.btn_reverse_illumination);
        mIlluminationLowerEditText = view.findViewById(R.id.illumination_lower);
        mIlluminationHigherEditText = view.findViewById(R.id.illumination_higher);

        mTemperatureInfoButton = view.findViewById(R.id.info_btn_temperature);
        mHumidityInfoButton = view.findViewById(R.id.info_btn_humidity);
        mIlluminationInfoButton = view.findViewById(R.id.info_btn_illumination);

        vmd_high = view.findViewById(R.id.vmd_high);
        vmd_normal = view.findViewById(R.id.vmd_normal);
        vmd_low = view.findViewById(R.id.vmd_low);
        vmd_custom = view.findViewById(R.id.vmd_custom);
        vmd_off = view.findViewById(R.id.vmd_off);
        mVmdThresVeryLow = view.findViewById(R.id.vmd_thres_verylow);
        mVmdThresLow = view.findViewById(R.id.vmd_thres_low);
        mVmdThresNormal = view.findViewById(R.id.vmd_thres_normal);
        mVmdThresHigh = view.findViewById(R.id.vmd_thres_high);
        mVmdThresVeryHigh = view.findViewById(R.id.vmd_thres_veryhigh);
        mVmdThresInfoButton = view.findViewById(R.id.info_btn_motion_thres);
        mVmdDelayInfoButton = view.findViewById(R.id.info_btn_motion_delay);
        mMotionDelayBar = view.findViewById(R.id.seekbar_motion_delay);
        mTextMotionDelay = view.findViewById(R.id.edit_motion_delay);
        mTextSecMotionDelay = view.findViewById(R.id.text_motion_delay);
        mMotionThresLayout = view.findViewById(R.id.motion_threshold_main_layout);
        mMotionDelayLayout = view.findViewById(R.id.motion_delay_main_layout);
        mMotionMaskLayout = view.findViewById(R.id.layout_motion_mask);
        mTextMaskEnable = view.findViewById(R.id.motion_mask_text_enable);
        mBoxMask = view.findViewById(R.id.motion_mask_checkbox);
        mTextMaskEnter = view.findViewById(R.id.text_motion_mask);
        mImgMask = view.findViewById(R.id.img_motion_mask);
        mActivityZoneLayout = view.findViewById(R.id.layout_activity_zone);
        mTextActivityZoneEnable = view.findViewById(R.id.activity_zone_text_enable);
        mBoxActivityZone = view.findViewById(R.id.activity_zone_checkbox);
        mTextActivityZoneEnter = view.findViewById(R.id.text_activity_zone);
        mImgActivityZone = view.findViewById(R.id.img_activity_zone);
        mDoorBellBox = view.findViewById(R.id.doorbell_checkbox);
        mLowBatteryBox = view.findViewById(R.id.lowbattery_checkbox);
        mCoverRemovedBox = view.findViewById(R.id.coverremoved_checkbox);
        mMicrosdFailureBox = view.findViewById(R.id.microsdfailure_checkbox);
        mBatterAlertLevelLayout = view.findViewById(R.id.battery_alert_level_main_layout);
        mBatteryAlert = view.findViewById(R.id.title_battery_alert_level);
        mInfoBatteryAlert = view.findViewById(R.id.info_battery_alert_level);
        mBatterAlertMessageLayout = view.findViewById(R.id.battery_alert_message);
        mFallLayout = view.findViewById(R.id.faint_layout);
        mFallBox = view.findViewById(R.id.faint_checkbox);
        mFallImg = view.findViewById(R.id.faint_img);
        // The Done button is in the host activity's layout, not this fragment's view. The fragment
        // must be attached to an activity that contains set_alert_done_btn.
        mDoneBtn = (Button) getActivity().findViewById(R.id.set_alert_done_btn);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For Sense, Sense Pro and BabyCam Pro, focus leaves all six threshold fields and
                // the keyboard is closed. Then both temperature fields are rewritten from the
                // stored floats, so text typed but not stored is replaced. For example, 25f shows
                // as "25.0".
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    mTemperatureLowerEditText.clearFocus();
                    mTemperatureHigherEditText.clearFocus();
                    mHumidityLowerEditText.clearFocus();
                    mHumidityHigherEditText.clearFocus();
                    mIlluminationLowerEditText.clearFocus();
                    mIlluminationHigherEditText.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mTemperatureLowerEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mTemperatureHigherEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mHumidityLowerEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mHumidityHigherEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mIlluminationLowerEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mIlluminationHigherEditText.getWindowToken(), 0);

                    mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                    mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                }

                // On activity-zone models, mAlertVmdMaskRegions must be JSON text; a parse failure
                // is rethrown as a RuntimeException. If the zone is enabled (mask 1) but "regions"
                // is missing or empty, the reset dialog is shown instead of saving.
                if (gAppDataMgr.checkIsActivityZoneType(mSN)) {
                    JSONObject Json = null;
                    try {
                        Json = new JSONObject(mAlertVmdMaskRegions);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    JSONArray JsonArray = Json.optJSONArray("regions");
                    if (gAppDataMgr.checkIsActivityZoneType(mSN) &&
                            (JsonArray == null || JsonArray.length() == 0) && mAlertVmdMask == 1) {
                        showResetActivityDialog();
                    } else {
                        showProgressDialog(true);
                        updateWebSetting();
                    }
                } else {
                    showProgressDialog(true);
                    updateWebSetting();
                }

            }
        });
        // Motion mask and activity zone both show the single mAlertVmdMask flag. The per-model
        // code below decides which of the two layouts is visible.
        if (mAlertVmdMask == 1) {
            mBoxMask.setActivated(true);
            mBoxMask.setChecked(true);
            mTextMaskEnter.setTextColor(getResources().getColor(R.color.text_black));
            mImgMask.setAlpha(1f);
            mTextMaskEnter.setEnabled(true);
            mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));

            mBoxActivityZone.setActivated(true);
            mBoxActivityZone.setChecked(true);
            mTextActivityZoneEnter.setTextColor(getResources().getColor(R.color.text_black));
            mImgActivityZone.setEnabled(true);
            mTextActivityZoneEnter.setEnabled(true);
            mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
        } else {
            mBoxMask.setActivated(false);
            mBoxMask.setChecked(false);
            mTextMaskEnter.setTextColor(mColorDisable);
            mImgMask.setAlpha(0.1f);
            mTextMaskEnter.setEnabled(false);
            mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

            mBoxActivityZone.setActivated(false);
            mBoxActivityZone.setChecked(false);
            mTextActivityZoneEnter.setTextColor(mColorDisable);
            mImgActivityZone.setEnabled(false);
            mTextActivityZoneEnter.setEnabled(false);
            mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));
        }
        mBoxMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already flipped its checked state by the time onClick runs. The
                // activated flag, which only this code sets, holds the state from before the
                // click. If it was activated, the mask becomes 0; otherwise it becomes 1.
                if (mBoxMask.isActivated()) {
                    mAlertVmdMask = 0;
                } else {
                    mAlertVmdMask = 1;
                }

                checkSaveBtnShow();

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    if (mAlertVmdMask == 0) {
                        mBoxMask.setActivated(false);
                        mBoxMask.setChecked(false);
                        mTextMaskEnter.setTextColor(mColorDisable);
                        mImgMask.setAlpha(0.1f);
                        mTextMaskEnter.setEnabled(false);
                        mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

                    } else if (mAlertVmdMask == 1) {
                        mBoxMask.setActivated(true);
                        mBoxMask.setChecked(true);
                        mTextMaskEnter.setTextColor(getResources().getColor(R.color.text_black));
                        mImgMask.setAlpha(1f);
                        mTextMaskEnter.setEnabled(true);
                        mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
                    }
                } else {


                    if (mAlertVmdMask == 0) {
                        mBoxMask.setActivated(false);
                        mBoxMask.setChecked(false);
                        mTextMaskEnter.setTextColor(mColorDisable);
                        mImgMask.setAlpha(0.1f);
                        mTextMaskEnter.setEnabled(false);
                        mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

                    } else if (mAlertVmdMask == 1) {
                        mBoxMask.setActivated(true);
                        mBoxMask.setChecked(true);
                        mTextMaskEnter.setTextColor(getResources().getColor(R.color.text_black));
                        mImgMask.setAlpha(1f);
                        mTextMaskEnter.setEnabled(true);
                        mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
                    }
                }
            }
        });
        mTextMaskEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO) {
                    // These models open the SWP mask editor, in the pad or phone variant chosen by
                    // mIsPad. All mask editors receive the mask flag as loaded
                    // (mOriginAlertVmdMask), not a toggle made on this screen. Request code 1
                    // identifies the mask result.
                    Intent intent = new Intent(getActivity(), mIsPad ? SetSWPMotionMaskActivity.class
                            : (com.bradetro.phone.SetSWPMotionMaskActivity.class));
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("imageurl", mImgUrl);
                    intent.putExtra("vmd_mask", mOriginAlertVmdMask);
                    intent.putExtra("vmd_mask_config", mAlertVmdMaskConfig);
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    startActivityForResult(intent, 1);

                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    Intent intent = new Intent(getActivity(), mIsPad ? SetSWVMotionMaskActivity.class
                            : (com.bradetro.phone.SetSWVMotionMaskActivity.class));
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("imageurl", mImgUrl);
                    intent.putExtra("vmd_mask", mOriginAlertVmdMask);
                    intent.putExtra("vmd_mask_config", mAlertVmdMaskConfig);
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    startActivityForResult(intent, 1);

                } else {
                    Intent intent = new Intent(getActivity(), mIsPad ? SetMotionMaskActivity.class
                            : (com.bradetro.phone.SetMotionMaskActivity.class));
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("imageurl", mImgUrl);
                    intent.putExtra("vmd_mask", mOriginAlertVmdMask);
                    intent.putExtra("vmd_mask_config", mAlertVmdMaskConfig);
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    startActivityForResult(intent, 1);
                }
            }
        });

        mBoxActivityZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the mask box: activated holds the state from before the click.
                // The activity zone writes the same mAlertVmdMask flag.
                if (mBoxActivityZone.isActivated()) {
                    mAlertVmdMask = 0;
                } else {
                    mAlertVmdMask = 1;
                }

                checkSaveBtnShow();

                if (mAlertVmdMask == 1) {
                    mBoxActivityZone.setActivated(true);
                    mBoxActivityZone.setChecked(true);
                    mTextActivityZoneEnter.setTextColor(getResources().getColor(R.color.text_black));
                    mImgActivityZone.setEnabled(true);
                    mTextActivityZoneEnter.setEnabled(true);
                    mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
                } else {
                    mBoxActivityZone.setActivated(false);
                    mBoxActivityZone.setChecked(false);
                    mTextActivityZoneEnter.setTextColor(mColorDisable);
                    mImgActivityZone.setEnabled(false);
                    mTextActivityZoneEnter.setEnabled(false);
                    mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));
                }
            }
        });
        mTextActivityZoneEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), mIsPad ? PadSetActivityZoneActivity.class
                        : (SetActivityZoneActivity.class));
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("vmd_mask", mOriginAlertVmdMask);
                intent.putExtra("vmd_mask_config", mAlertVmdMaskConfig);
                intent.putExtra("vmd_mask_regions", mAlertVmdMaskRegions);
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("itoken", mVsToken);
                intent.putExtra("serv_id", mVsId);
                // Request code 3 identifies the activity-zone result. Unlike the mask editors,
                // this one also receives the regions JSON and the server id.
                startActivityForResult(intent, 3);
            }
        });

        // Threshold and delay are editable only with custom sensitivity (3).
        if (mAlertEventMotion_Sensitivity != 3) {
            enableMotionThresAndDelay(false);
        }
        // Environmental alerts are hidden by default. Only the Sense, Sense Pro and BabyCam Pro
        // branch below shows them.
        mTemperatureLayout.setVisibility(View.GONE);
        mHumidityLayout.setVisibility(View.GONE);
        mIlluminationLayout.setVisibility(View.GONE);
        mTemperatureBox.setVisibility(View.GONE);
        mHumidityBox.setVisibility(View.GONE);
        mIlluminationBox.setVisibility(View.GONE);

        mLowBatteryLevelBar = (SeekBar) view.findViewById(R.id.seekbar_battery_level);

        // Snap the stored level to one of the bar's steps (0, 25, 50)
        if (mAlertLowBatteryAlertLevel <= 15) {
            mAlertLowBatteryAlertLevel = 0;
        } else if (mAlertLowBatteryAlertLevel > 15 && mAlertLowBatteryAlertLevel <= 25) {
            mAlertLowBatteryAlertLevel = 25;
        } else {
            mAlertLowBatteryAlertLevel = 50;
        }

        // Worked values for the snap above: a stored 20 becomes 25, 30 becomes 50, and any value
        // of 15 or below, including negatives, becomes 0.
        mLowBatteryLevelBar.setProgress(mAlertLowBatteryAlertLevel);
        // The origin is taken after snapping, so a level that was only rounded is part of the
        // starting state.
        mAlertLowBatteryAlertLevelOrigin = mAlertLowBatteryAlertLevel;

        mLowBatteryLevelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = mLowBatteryLevelBar.getProgress();
                // On release the bar rounds to the nearest step of 0, 25 or 50, with cut-offs at
                // 13 and 38. For example, 12 gives 0, 13 gives 25 and 38 gives 50. These cut-offs
                // differ from the 15/25 used when loading.
                if (value < 13) {
                    mLowBatteryLevelBar.setProgress(0);
                } else if (value >= 13 && value < 38) {
                    mLowBatteryLevelBar.setProgress(25);
                } else if (value >= 38) {
                    mLowBatteryLevelBar.setProgress(50);
                }
                checkSaveBtnShow();
            }

        });
        // Hidden by default. Only Solo 3, Solo ECO and Pano 3 show it.
        mActivityZoneLayout.setVisibility(View.GONE);

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mTemperatureLayout.setVisibility(View.VISIBLE);
            mHumidityLayout.setVisibility(View.VISIBLE);
            mIlluminationLayout.setVisibility(View.VISIBLE);

            mTemperatureBox.setVisibility(View.VISIBLE);
            mHumidityBox.setVisibility(View.VISIBLE);
            mIlluminationBox.setVisibility(View.VISIBLE);

            initialTemperatureBar(view);
            initialHumidityBar(view);
            initialIlluminationBar(view);

            mTemperatureInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mTemperatureInfoButton);
                    dialog.setText1(
                            getResources().getString(R.string.Message_Alert_TemperatureInfo));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
            mHumidityInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mHumidityInfoButton);
                    dialog.setText1(
                            getResources().getString(R.string.Message_Alert_HumidityInfo));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });

            mIlluminationInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mIlluminationInfoButton);
                    dialog.setText1(
                            getResources().getString(R.string.Message_Alert_IlluminationInfo));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
            mBatterAlertLevelLayout.setVisibility(View.GONE);

            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                mHtrackBox.setVisibility(View.VISIBLE);
            }
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
            mMotionSensitivityLayout.setVisibility(View.GONE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mMotionBox.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mMotionSensitivityLayout.setVisibility(View.GONE);
            mMotionMaskLayout.setVisibility(View.GONE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.VISIBLE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.VISIBLE);
            mHtrackBox.setVisibility(View.GONE);

            // Power mode 0 disables the low-battery alert on this model, but the box stays
            // visible.
            if (mPowerMode == 0) {
                mLowBatteryBox.setEnabled(false);
            }

            mInfoBatteryAlert.setVisibility(View.VISIBLE);
            mInfoBatteryAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mInfoBatteryAlert);
                    dialog.setText1(
                            getResources().getString(R.string.Settings_LowBatteryAlertInfo));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });


        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            mMotionMaskLayout.setVisibility(View.VISIBLE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mMotionSensitivityLayout.setVisibility(View.VISIBLE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mSN.contains("SWB007")) {
            mBatterAlertLevelLayout.setVisibility(View.GONE);

            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM) {
            mBatterAlertLevelLayout.setVisibility(View.GONE);

            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            mMotionMaskLayout.setVisibility(View.GONE);
            mActivityZoneLayout.setVisibility(View.VISIBLE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1) {
            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.GONE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.GONE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mFallLayout.setVisibility(View.VISIBLE);
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
                mMotionMaskLayout.setVisibility(View.GONE);
                mActivityZoneLayout.setVisibility(View.VISIBLE);
            } else {
                mMotionMaskLayout.setVisibility(View.VISIBLE);
                mActivityZoneLayout.setVisibility(View.GONE);
            }
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO) {
            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.GONE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mFallLayout.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
            mMotionBox.setVisibility(View.VISIBLE);
            mAudioBox.setVisibility(View.VISIBLE);
            mLowBatteryBox.setVisibility(View.VISIBLE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            mMotionSensitivityLayout.setVisibility(View.VISIBLE);
            mAudioSensitivityLayout.setVisibility(View.VISIBLE);
            mMotionMaskLayout.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.VISIBLE);
        } else {
            mBatterAlertLevelLayout.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
        }

        // This runs after the per-model block, so these serials show the SD-card alert even if
        // their model branch hid it. The serial is upper-cased here, while the SWB007 checks
        // elsewhere are case-sensitive.
        if (this.mSN.toUpperCase().contains("SWB013") || this.mSN.toUpperCase().contains("SWB014")
                || this.mSN.toUpperCase().contains("SWP012") || this.mSN.toUpperCase().contains("SWP013")) {
            mMicrosdFailureBox.setVisibility(View.VISIBLE);
        }

        // Built once here and shown later. It is not cancelable, so it closes only through the OK
        // button.
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
        dialog_builder.setTitle(getString(R.string.Common_Unable_To_Update))
                .setMessage(getString(R.string.Message_Unable_To_Update))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.add_cam02_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        mUnableUpdateAlertDialog = dialog_builder.create();

        // Motion sensitivity is stored as a level (0 low, 1 normal, 2 high, 3 custom) plus a
        // separate off flag. Choosing off leaves the level untouched.
        if (mAlertEventMotion_Sensitivity_Off == 1) {
            vmd_off.setChecked(true);
            vmd_high.setChecked(false);
            vmd_normal.setChecked(false);
            vmd_low.setChecked(false);
            vmd_custom.setChecked(false);
        } else {
            vmd_off.setChecked(false);
            vmd_high.setChecked(mAlertEventMotion_Sensitivity == 2);
            vmd_normal.setChecked(mAlertEventMotion_Sensitivity == 1);
            vmd_low.setChecked(mAlertEventMotion_Sensitivity == 0);
            vmd_custom.setChecked(mAlertEventMotion_Sensitivity == 3);
        }
        vmd_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity_Off = 0;
                mAlertEventMotion_Sensitivity = 2;
                vmd_high.setChecked(true);
                vmd_normal.setChecked(false);
                vmd_low.setChecked(false);
                vmd_custom.setChecked(false);
                vmd_off.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        vmd_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity_Off = 0;
                mAlertEventMotion_Sensitivity = 1;
                vmd_normal.setChecked(true);
                vmd_high.setChecked(false);
                vmd_low.setChecked(false);
                vmd_custom.setChecked(false);
                vmd_off.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        vmd_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity_Off = 0;
                mAlertEventMotion_Sensitivity = 0;
                vmd_low.setChecked(true);
                vmd_high.setChecked(false);
                vmd_normal.setChecked(false);
                vmd_custom.setChecked(false);
                vmd_off.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        vmd_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity_Off = 0;
                mAlertEventMotion_Sensitivity = 3;
                vmd_custom.setChecked(true);
                vmd_high.setChecked(false);
                vmd_normal.setChecked(false);
                vmd_low.setChecked(false);
                vmd_off.setChecked(false);
                enableMotionThresAndDelay(true);
                checkSaveBtnShow();
            }

        });

        vmd_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the off flag changes here; mAlertEventMotion_Sensitivity keeps the last
                // level chosen.
                mAlertEventMotion_Sensitivity_Off = 1;
                vmd_high.setChecked(false);
                vmd_normal.setChecked(false);
                vmd_low.setChecked(false);
                vmd_custom.setChecked(false);
                vmd_off.setChecked(true);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });

        ad_high = view.findViewById(R.id.ad_high);
        ad_normal = view.findViewById(R.id.ad_normal);
        ad_low = view.findViewById(R.id.ad_low);
        ad_off = view.findViewById(R.id.ad_off);

        // Audio uses the same scheme without custom: 0 low, 1 normal, 2 high, plus an off flag.
        if (mAlertEventAudio_Sensitivity_Off == 1) {
            ad_off.setChecked(true);
            ad_high.setChecked(false);
            ad_normal.setChecked(false);
            ad_low.setChecked(false);
        } else {
            ad_off.setChecked(false);
            ad_high.setChecked(mAlertEventAudio_Sensitivity == 2);
            ad_normal.setChecked(mAlertEventAudio_Sensitivity == 1);
            ad_low.setChecked(mAlertEventAudio_Sensitivity == 0);
        }
        ad_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventAudio_Sensitivity_Off = 0;
                mAlertEventAudio_Sensitivity = 2;
                ad_high.setChecked(true);
                ad_normal.setChecked(false);
                ad_low.setChecked(false);
                ad_off.setChecked(false);
                checkSaveBtnShow();
            }
        });
        ad_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventAudio_Sensitivity_Off = 0;
                mAlertEventAudio_Sensitivity = 1;
                ad_normal.setChecked(true);
                ad_high.setChecked(false);
                ad_low.setChecked(false);
                ad_off.setChecked(false);
                checkSaveBtnShow();
            }
        });
        ad_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventAudio_Sensitivity_Off = 0;
                mAlertEventAudio_Sensitivity = 0;
                ad_low.setChecked(true);
                ad_high.setChecked(false);
                ad_normal.setChecked(false);
                ad_off.setChecked(false);
                checkSaveBtnShow();
            }
        });
        ad_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventAudio_Sensitivity_Off = 1;
                ad_off.setChecked(true);
                ad_high.setChecked(false);
                ad_normal.setChecked(false);
                ad_low.setChecked(false);
                checkSaveBtnShow();
            }

        });


        // The five threshold boxes act as a radio group over mVmdThres, from 0 (very low) to 4
        // (very high). Each box's initial state is set before its listener is attached, so loading
        // does not fire it.
        mVmdThresVeryLow.setChecked(mVmdThres == 0);
        mVmdThresVeryLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking the other boxes re-enters their listeners with b false. They do
                // nothing there because mVmdThres no longer matches their value.
                if (mVmdThres != 0) {
                    if (b == true) {
                        mVmdThres = 0;
                        if (mVmdThresLow.isChecked()) {
                            mVmdThresLow.setChecked(false);
                        }
                        if (mVmdThresNormal.isChecked()) {
                            mVmdThresNormal.setChecked(false);
                        }
                        if (mVmdThresHigh.isChecked()) {
                            mVmdThresHigh.setChecked(false);
                        }
                        if (mVmdThresVeryHigh.isChecked()) {
                            mVmdThresVeryHigh.setChecked(false);
                        }
                    }
                } else {
                    // Unchecking the selected box checks it again, so exactly one threshold always
                    // stays selected.
                    if (b == false) {
                        mVmdThresVeryLow.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        mVmdThresLow.setChecked(mVmdThres == 1);
        mVmdThresLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mVmdThres != 1) {
                    if (b == true) {
                        mVmdThres = 1;
                        if (mVmdThresVeryLow.isChecked()) {
                            mVmdThresVeryLow.setChecked(false);
                        }
                        if (mVmdThresNormal.isChecked()) {
                            mVmdThresNormal.setChecked(false);
                        }
                        if (mVmdThresHigh.isChecked()) {
                            mVmdThresHigh.setChecked(false);
                        }
                        if (mVmdThresVeryHigh.isChecked()) {
                            mVmdThresVeryHigh.setChecked(false);
                        }
                    }
                } else {
                    if (b == false) {
                        mVmdThresLow.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        mVmdThresNormal.setChecked(mVmdThres == 2);
        mVmdThresNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mVmdThres != 2) {
                    if (b == true) {
                        mVmdThres = 2;
                        if (mVmdThresVeryLow.isChecked()) {
                            mVmdThresVeryLow.setChecked(false);
                        }
                        if (mVmdThresLow.isChecked()) {
                            mVmdThresLow.setChecked(false);
                        }
                        if (mVmdThresHigh.isChecked()) {
                            mVmdThresHigh.setChecked(false);
                        }
                        if (mVmdThresVeryHigh.isChecked()) {
                            mVmdThresVeryHigh.setChecked(false);
                        }
                    }
                } else {
                    if (b == false) {
                        mVmdThresNormal.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        mVmdThresHigh.setChecked(mVmdThres == 3);
        mVmdThresHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mVmdThres != 3) {
                    if (b == true) {
                        mVmdThres = 3;
                        if (mVmdThresVeryLow.isChecked()) {
                            mVmdThresVeryLow.setChecked(false);
                        }
                        if (mVmdThresLow.isChecked()) {
                            mVmdThresLow.setChecked(false);
                        }
                        if (mVmdThresNormal.isChecked()) {
                            mVmdThresNormal.setChecked(false);
                        }
                        if (mVmdThresVeryHigh.isChecked()) {
                            mVmdThresVeryHigh.setChecked(false);
                        }
                    }
                } else {
                    if (b == false) {
                        mVmdThresHigh.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        mVmdThresVeryHigh.setChecked(mVmdThres == 4);
        mVmdThresVeryHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mVmdThres != 4) {
                    if (b == true) {
                        mVmdThres = 4;
                        if (mVmdThresVeryLow.isChecked()) {
                            mVmdThresVeryLow.setChecked(false);
                        }
                        if (mVmdThresLow.isChecked()) {
                            mVmdThresLow.setChecked(false);
                        }
                        if (mVmdThresNormal.isChecked()) {
                            mVmdThresNormal.setChecked(false);
                        }
                        if (mVmdThresHigh.isChecked()) {
                            mVmdThresHigh.setChecked(false);
                        }
                    }
                } else {
                    if (b == false) {
                        mVmdThresVeryHigh.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        mVmdThresInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                        .setOffsetX(50).setClickedView(mVmdThresInfoButton).calBar(true);
                dialog.setText1(
                        getResources().getString(R.string.Setting_Motion_Threshold_Info));
                dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        mVmdDelayInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                        .setOffsetX(50).setClickedView(mVmdDelayInfoButton).calBar(true);
                dialog.setText1(
                        getResources().getString(R.string.Setting_Motion_Delay_Info));
                dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // Newer firmware keeps the delay in tenths of a second on a 0-15 bar
        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) && Float.parseFloat(mVersion) > 102) {
            // mVmdDelay is in seconds here. For example, 0.7 becomes progress 7, and the 0-15 bar
            // spans 0.0 to 1.5 s. mVersion must parse as a float, or parseFloat throws
            // NumberFormatException.
            float value = this.mVmdDelay;
            mTextMotionDelay.setText(Float.toString(value));
            mMotionDelayBar.setMax(15);
            mMotionDelayBar.setProgress((int) (value * 10));
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            float value = this.mVmdDelay;
            mTextMotionDelay.setText(Float.toString(value));
            mMotionDelayBar.setMax(15);
            mMotionDelayBar.setProgress((int) (value * 10));
        } else {
            // Other models use whole seconds on a 0-10 bar, and the cast truncates, so 2.6 shows
            // as 2. Progress is set before setMax, and setMax clamps progress to the new maximum,
            // so a stored delay above 10 shows as 10.
            mTextMotionDelay.setText(Integer.toString((int) this.mVmdDelay));
            mMotionDelayBar.setProgress((int) this.mVmdDelay);
            mMotionDelayBar.setMax(10);
        }
        mMotionDelayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override

            public void onStopTrackingTouch(SeekBar seekBar) {
                if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) && Float.parseFloat(mVersion) > 102) {
                    // Converts back to seconds, so progress 7 is stored as 0.7.
                    mVmdDelay = mMotionDelayBar.getProgress() / 10.0f;
                    mTextMotionDelay.setText(Float.toString(mVmdDelay));
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    mVmdDelay = mMotionDelayBar.getProgress();
                    mTextMotionDelay.setText(Integer.toString((int) mVmdDelay));
                } else {
                    mVmdDelay = mMotionDelayBar.getProgress();
                    mTextMotionDelay.setText(Integer.toString((int) mVmdDelay));
                }
                checkSaveBtnShow();

            }

        });

        showProgressDialog(false);

        mDangerZoneBox = view.findViewById(R.id.danger_zone_checkbox);

        // The motion alert is loaded from stored data only when the danger-zone alert is off, so
        // stored data never starts both boxes checked.
        if (!mAlertEventDangerousZone) {
            mMotionBox.setChecked(mAlertEventMotion);
        }
        mAudioBox.setChecked(mAlertEventAudio);
        mOfflineBox.setChecked(mAlertEventOffline);

        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) ||
                mSN.contains("SWB007")) {
            // These models, and serials containing SWB007, relabel the tracking box as human
            // detection and bind it to mAlertEventHdetect instead of mAlertEventHtrack.
            mHtrackBox.setText(getString(R.string.VideoAI_Page_Human_Detection_Title));
            mHtrackBox.setChecked(mAlertEventHdetect);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mHtrackBox.setText(getString(R.string.EventsListViewAdapter_BabyTracking_Event));
            mHtrackBox.setChecked(mAlertEventHtrack);
        } else {
            mHtrackBox.setChecked(mAlertEventHtrack);
        }

        mPtrackBox.setChecked(mAlertEventPtrack);
        mFacerackBox.setChecked(mAlertEventFacetrack);

        mDoorBellBox.setChecked(mAlertEventDoorBell);
        mLowBatteryBox.setChecked(mAlertEventLowBattery);
        mCoverRemovedBox.setChecked(mAlertEventCoverRemoved);
        mMicrosdFailureBox.setChecked(mAlertEventSdcardFail);
        mTemperatureBox.setChecked(mAlertEventTemperature);
        mHumidityBox.setChecked(mAlertEventHumidity);
        mIlluminationBox.setChecked(mAlertEventIllumination);
        mDangerZoneBox.setChecked(mAlertEventDangerousZone);
        mFallBox.setChecked(mAlertEventFall);
        // && binds tighter than ||, so the firmware check of 2.0066 or above applies only to Sense
        // and Sense Pro. Every other listed model shows the threshold and delay controls whatever
        // its version.
        if (((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO))
                && (Float.parseFloat(mVersion) >= 2.0066f) ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            mMotionThresLayout.setVisibility(View.VISIBLE);
            mMotionDelayLayout.setVisibility(View.VISIBLE);
            vmd_custom.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
            mMotionThresLayout.setVisibility(View.GONE);
            mMotionDelayLayout.setVisibility(View.GONE);
            vmd_custom.setVisibility(View.GONE);
            mMotionMaskLayout.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            mMotionThresLayout.setVisibility(View.VISIBLE);
            mMotionDelayLayout.setVisibility(View.VISIBLE);
            vmd_custom.setVisibility(View.VISIBLE);
            // On Ring 2, Solo 2, Solo 3 and Solo ECO, the motion controls work only when mIsPir is
            // true. The check below then disables threshold and delay again unless sensitivity is
            // custom, so the order of these calls matters.
            enableMotionThresAndDelay(mIsPir);
            enableMotionSenstivity(mIsPir);
            mMotionBox.setEnabled(mIsPir);
            mBoxMask.setEnabled(mIsPir);
            mImgMask.setEnabled(mIsPir);
            if (mAlertEventMotion_Sensitivity != 3) {
                enableMotionThresAndDelay(false);
            }
        } else {
            mMotionThresLayout.setVisibility(View.GONE);
            mMotionDelayLayout.setVisibility(View.GONE);
            vmd_custom.setVisibility(View.GONE);
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            mFallBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onClick runs after the toggle, so the dialog appears only when the fall
                    // alert is being turned on.
                    if (mFallBox.isChecked()) {
                        showFallDialog();
                    }
                    checkSaveBtnShow();
                }

            });
            mFallImg.setVisibility(View.GONE);
            mFallImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mFallImg);
                    dialog.setText1(
                            getResources().getString(R.string.Settings_alert_type_fall_detection_info1));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        mLayoutDanger = view.findViewById(R.id.layout_danger_zone);
        mTextDangerEnable = view.findViewById(R.id.text_danger_zone_enable);
        mBoxDanger = view.findViewById(R.id.checkbox_danger_zone);
        mTextDangerEnter = view.findViewById(R.id.text_danger_zone);
        mImgDanger = view.findViewById(R.id.img_danger_zone);
        // The danger zone exists only on BabyCam and BabyCam Pro, where it takes the place of the
        // motion mask.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mMotionMaskLayout.setVisibility(View.GONE);
            mLayoutDanger.setVisibility(View.VISIBLE);
            mDangerZoneBox.setVisibility(View.VISIBLE);
            // With the zone on, the motion alert is cleared and locked and the danger-zone alert
            // can be set. With the zone off it is the reverse, and the danger-zone alert is also
            // cleared.
            if (mAlertDz == 1) {
                mBoxDanger.setChecked(true);
                mBoxDanger.setActivated(true);
                mTextDangerEnter.setTextColor(getResources().getColor(R.color.text_black));
                mImgDanger.setAlpha(1f);
                mTextDangerEnter.setEnabled(true);
                mTextDangerEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));

                mMotionBox.setChecked(false);
                mMotionBox.setEnabled(false);

                mDangerZoneBox.setEnabled(true);
            } else {
                mBoxDanger.setChecked(false);
                mBoxDanger.setActivated(false);
                mTextDangerEnter.setTextColor(mColorDisable);
                mImgDanger.setAlpha(0.5f);
                mTextDangerEnter.setEnabled(false);
                mTextDangerEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

                mMotionBox.setEnabled(true);

                mDangerZoneBox.setChecked(false);
                mDangerZoneBox.setEnabled(false);
            }
            mMotionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mDangerZoneBox.setChecked(false);
                        mDangerZoneBox.setEnabled(false);
                    }
                    checkSaveBtnShow();
                }

            });
            mDangerZoneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mMotionBox.setChecked(false);
                        mMotionBox.setEnabled(false);
                    }
                    checkSaveBtnShow();
                }
            });

            mBoxDanger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checked value has already changed, so activated is the zone state from
                    // before the change. Turning the zone off clears the danger-zone alert, and
                    // turning it on clears the motion alert, both through performClick so their
                    // listeners run.
                    if (mBoxDanger.isActivated()) {
                        if (mDangerZoneBox.isChecked()) {
                            mDangerZoneBox.performClick();
                        }
                        mIsDzOn = false;
                        mAlertDz = 0;
                    } else {
                        if (mMotionBox.isChecked()) {
                            mMotionBox.performClick();
                        }
                        mIsDzOn = true;
                        mAlertDz = 1;
                    }
                    checkSaveBtnShow();
                    if (mAlertDz == 0) {
                        mBoxDanger.setActivated(false);
                        mTextDangerEnter.setTextColor(mColorDisable);
                        mImgDanger.setAlpha(0.5f);
                        mTextDangerEnter.setEnabled(false);
                        mTextDangerEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

                        mMotionBox.setEnabled(true);
                        // Restores the motion alert to the value loaded at start, not to what the
                        // box showed before the zone was turned on.
                        mMotionBox.setChecked(mAlertEventMotion);

                        mDangerZoneBox.setEnabled(false);
                    } else if (mAlertDz == 1) {
                        mBoxDanger.setActivated(true);
                        mTextDangerEnter.setTextColor(getResources().getColor(R.color.text_black));
                        mImgDanger.setAlpha(1f);
                        mTextDangerEnter.setEnabled(true);
                        mTextDangerEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));

                        mMotionBox.setEnabled(false);

                        mDangerZoneBox.setEnabled(true);
                        // Likewise restores the danger-zone alert from the loaded value.
                        mDangerZoneBox.setChecked(mAlertEventDangerousZone);
                    }
                }
            });
            mTextDangerEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BabyCam Pro uses the 16x10 grid editor, and the other baby camera uses the
                    // plain one. Both return under request code 2.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        Intent intent = (new Intent(
                                getActivity(),
                                mIsPad ? (PadSetDangerousZone16x10Activity.class)
                                        : (SetDangerousZone16x10Activity.class)));
                        intent.putExtra("sn", mSN);
                        intent.putExtra("imageurl", mImgUrl);
                        intent.putExtra("dz_point", mDzPoints);
                        intent.putExtra("dz_region", mDzRegion);
                        intent.putExtra("dz_onoff", mAlertDz);
                        startActivityForResult(intent, 2);
                    } else {
                        DBLog.d(TAG, "SetDangerousZoneActivity");
                        Intent intent = (new Intent(
                                getActivity(),
                                mIsPad ? (SetDangerousZoneActivity.class)
                                        : (com.bradetro.phone.SetDangerousZoneActivity.class)));
                        intent.putExtra("sn", mSN);
                        intent.putExtra("imageurl", mImgUrl);
                        intent.putExtra("dz_point", mDzPoints);
                        intent.putExtra("dz_region", mDzRegion);
                        intent.putExtra("dz_onoff", mAlertDz);
                        startActivityForResult(intent, 2);
                    }

                }
            });
        } else {
            mLayoutDanger.setVisibility(View.GONE);
            mDangerZoneBox.setVisibility(View.GONE);
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            mPtrackBox.setVisibility(View.VISIBLE);
        } else {
            mPtrackBox.setVisibility(View.GONE);
        }
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO) {
            mFacerackBox.setVisibility(View.VISIBLE);
        } else {
            mFacerackBox.setVisibility(View.GONE);
        }

        mLayoutWholeVideoCheck = view.findViewById(R.id.video_check_main_layout);

        mImgInfoVideoCheck = view.findViewById(R.id.img_info_video_check);
        mTextVideoCheckEnable = view.findViewById(R.id.text_video_check_enable);
        mBoxVideoCheckEnable = view.findViewById(R.id.box_video_check_01);
        mBoxVideoCheckHuman = view.findViewById(R.id.box_video_check_2);
        mTextVideoCheck = view.findViewById(R.id.title_video_check_motion);
        mBoxVideoCheckHigh = view.findViewById(R.id.box_video_check_high);
        mBoxVideoCheckNormal = view.findViewById(R.id.box_video_check_normal);
        mBoxVideoCheckLow = view.findViewById(R.id.box_video_check_low);
        mBoxVideoCheckCustom = view.findViewById(R.id.box_video_check_custom);

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            // Solo 3 and ECO offer no motion "off" choice. The flag is cleared in both the current
            // and origin values, so the two stay equal. The video-check layout then takes the
            // place of the motion sensitivity layout.
            mAlertEventMotion_Sensitivity_Off = 0;
            mAlertEventMotion_Sensitivity_OffOrigin = 0;
            vmd_off.setChecked(false);

            mLayoutWholeVideoCheck.setVisibility(View.VISIBLE);
            mMotionSensitivityLayout.setVisibility(View.GONE);

            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                mBoxVideoCheckHuman.setVisibility(View.GONE);
            } else {
                mBoxVideoCheckHuman.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutWholeVideoCheck.setVisibility(View.GONE);
            mMotionSensitivityLayout.setVisibility(View.VISIBLE);
        }

        mImgInfoVideoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                        .setOffsetX(50).setClickedView(mImgInfoVideoCheck).calBar(true);
                dialog.setText1(
                        getResources().getString(R.string.Settings_Video_Check_Info_Btn_0));
                dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            // mPirMode 0 means video check off, 1 means on, and 2 means on with the human check.
            // The boxes are set before their listeners are attached, so mPirMode is not rewritten
            // here.
            if (mPirMode == 0) {
                mBoxVideoCheckEnable.setChecked(false);
                setVideoCheck(false);
            } else {
                mBoxVideoCheckEnable.setChecked(true);
                setVideoCheck(true);
                setVideoCheckPir(mPirMode == 2);
            }
        }
        // These boxes are set for every model, even where the video-check layout is hidden. They
        // use the same 0-3 sensitivity scale as the motion level boxes.
        mBoxVideoCheckHuman.setChecked(mPirMode == 2);
        mBoxVideoCheckHigh.setChecked(mAlertEventMotion_Sensitivity == 2);
        mBoxVideoCheckNormal.setChecked(mAlertEventMotion_Sensitivity == 1);
        mBoxVideoCheckLow.setChecked(mAlertEventMotion_Sensitivity == 0);
        mBoxVideoCheckCustom.setChecked(mAlertEventMotion_Sensitivity == 3);

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            mActivityZoneLayout.setEnabled(true);
            mTextActivityZoneEnable.setEnabled(true);
            mBoxActivityZone.setEnabled(true);
            if (mAlertVmdMask == 1) {
                mBoxActivityZone.setActivated(true);
                mBoxActivityZone.setChecked(true);
                mTextActivityZoneEnter.setTextColor(getResources().getColor(R.color.text_black));
                mImgActivityZone.setEnabled(true);
                mTextActivityZoneEnter.setEnabled(true);
                mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
            } else {
                mBoxActivityZone.setActivated(false);
                mBoxActivityZone.setChecked(false);
                mTextActivityZoneEnter.setTextColor(mColorDisable);
                mImgActivityZone.setEnabled(false);
                mTextActivityZoneEnter.setEnabled(false);
                mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));
            }
        }


        mBoxVideoCheckEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning video check on restores human mode (2) if that box is still checked, and
                // 1 otherwise.
                if (isChecked) {
                    mPirMode = 1;
                    if (mBoxVideoCheckHuman.isChecked()) {
                        mPirMode = 2;
                    }
                } else {
                    mPirMode = 0;
                }
                setVideoCheck(isChecked);
                checkSaveBtnShow();
            }

        });
        mBoxVideoCheckHuman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The human box switches only between 2 and 1. Only the enable box sets mPirMode
                // to 0.
                if (isChecked) {
                    mPirMode = 2;
                } else {
                    mPirMode = 1;
                }
                setVideoCheckPir(isChecked);
                checkSaveBtnShow();
            }

        });


        // The video-check sensitivity boxes write the same mAlertEventMotion_Sensitivity as
        // vmd_high through vmd_custom.
        mBoxVideoCheckHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity = 2;
                mBoxVideoCheckHigh.setChecked(true);
                mBoxVideoCheckNormal.setChecked(false);
                mBoxVideoCheckLow.setChecked(false);
                mBoxVideoCheckCustom.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        mBoxVideoCheckNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity = 1;
                mBoxVideoCheckNormal.setChecked(true);
                mBoxVideoCheckHigh.setChecked(false);
                mBoxVideoCheckLow.setChecked(false);
                mBoxVideoCheckCustom.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        mBoxVideoCheckLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity = 0;
                mBoxVideoCheckLow.setChecked(true);
                mBoxVideoCheckHigh.setChecked(false);
                mBoxVideoCheckNormal.setChecked(false);
                mBoxVideoCheckCustom.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        mBoxVideoCheckCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity = 3;
                mBoxVideoCheckCustom.setChecked(true);
                mBoxVideoCheckHigh.setChecked(false);
                mBoxVideoCheckNormal.setChecked(false);
                mBoxVideoCheckLow.setChecked(false);
                enableMotionThresAndDelay(true);
                checkSaveBtnShow();
            }

        });

        // This listener is attached after all the initial setChecked calls, so loading the stored
        // state does not call checkSaveBtnShow. Only later changes do.
        CompoundButton.OnCheckedChangeListener myCheckChangelistener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkSaveBtnShow();
            }
        };
        // A CompoundButton holds only one checked-change listener, so these calls replace any
        // listener set earlier on the same boxes. That includes the motion and danger-zone
        // listeners set in the baby-camera branch. Logic that must run when one of these boxes
        // changes has to live in this listener.
        mMotionBox.setOnCheckedChangeListener(myCheckChangelistener);
        mAudioBox.setOnCheckedChangeListener(myCheckChangelistener);
        mOfflineBox.setOnCheckedChangeListener(myCheckChangelistener);
        mPtrackBox.setOnCheckedChangeListener(myCheckChangelistener);
        mFacerackBox.setOnCheckedChangeListener(myCheckChangelistener);
        mHtrackBox.setOnCheckedChangeListener(myCheckChangelistener);
        mTemperatureBox.setOnCheckedChangeListener(myCheckChangelistener);
        mHumidityBox.setOnCheckedChangeListener(myCheckChangelistener);
        mIlluminationBox.setOnCheckedChangeListener(myCheckChangelistener);
        mDoorBellBox.setOnCheckedChangeListener(myCheckChangelistener);
        mLowBatteryBox.setOnCheckedChangeListener(myCheckChangelistener);
        mCoverRemovedBox.setOnCheckedChangeListener(myCheckChangelistener);
        mMicrosdFailureBox.setOnCheckedChangeListener(myCheckChangelistener);
        mDangerZoneBox.setOnCheckedChangeListener(myCheckChangelistener);

        // This is called only after every adjustment above is in place, including the snapped
        // battery level and the motion-off flag forced to 0 for Solo 3 and ECO, and after every
        // initial check state is set.
        updateOriginData();

    }


}
