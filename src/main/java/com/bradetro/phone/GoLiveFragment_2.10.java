package com.bradetro.phone;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.PresetView;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.warkiz.widget.IndicatorSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    private TestAPI mTestAPI;
    private String mCid;
    private String mUid;
    private int mAlive;
    private String mSN;
    private float mFwVersion;
    private String mMyUid;
    private int mMobileType;
    private int speedo;
    private String preset_1_str;
    private String preset_2_str;
    private String preset_3_str;
    private String preset_4_str;
    private int ptz_type_human_tracking;
    private int ptz_type_ptz_status;
    private int ptz_type_pet_tracking;
    private int ptz_type_pet_status;
    private int ptz_type_backtime;
    private int mPtzRetryCnt = 0;
    private boolean isPtzSetting;
    private Button mWatchLiveBtn;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private Button mPreset_1_v2;
    private Button mPreset_2_v2;
    private Button mPreset_3_v2;
    private Button mPreset_4_v2;
    private PresetView mPreset_1;
    private PresetView mPreset_2;
    private PresetView mPreset_3;
    private PresetView mPreset_4;
    private LinearLayout layout_ptz_pan_v2;
    private LinearLayout layout_ptz_patrol_v2;
    private LinearLayout layout_ptz_human_tracking_v2;
    private LinearLayout layout_ptz_pet_tracking_v2;
    private LinearLayout layout_ptz_setting_v2;

    private IndicatorSeekBar mSpeedo;

    /**
     * Public entry for the pet-tracking request. It resets the retry counter so each new request
     * gets its own full set of retries.
     */
    private void setPetTrack(int value) {
        mPtzRetryCnt = 0;
        setPetTrackRetry(value);
    }

    private void setPetTrackRetry(int value) {
        // The request is tried at most three times: the first call plus two retries, 1000 ms
        // apart. mPtzRetryCnt is shared with the other PTZ retries and is reset only by
        // setPetTrack.
        mTestAPI.setPetTrack(mUid, mCid, value, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                // The reply can arrive after the fragment is detached, and getString or
                // getResources would then throw. Drop the reply instead.
                if (!isAdded()) return;
                try {
                    // Only a result of 0 counts as success. Any other value, including a missing
                    // key, leads to a retry or the timeout path.
                    if (object.getInt("result") == 0) {
                        update_info_pt_camera();
                    } else {
                        if (getActivity() != null) {
                            if (mPtzRetryCnt < 2) {
                                mPtzRetryCnt++;
                                showProgressDialog(true, 121);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setPetTrackRetry(value);
                                    }
                                }, 1000);
                            } else {
                                // After the last retry, re-read the camera config anyway.
                                // update_info_pt_camera re-enables the switches and closes
                                // progress dialog 121, so the UI is not left locked.
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if (getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt++;
                        showProgressDialog(true, 121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ptzTourGoRetry();
                            }
                        }, 1000);
                    } else {
                        // Final failure: unlock the switches and close the dialog here, since no
                        // config refresh follows on this path.
                        enable_ptz_switch(true, 6);
                        showProgressDialog(false, 121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });
    }

    /**
     * Locks or unlocks the PTZ mode switches while a change is in flight. ptType says which switch
     * is being set; only MIBO uses it (5 = human tracking, 11 = pet tracking).
     */
    private void enable_ptz_switch(Boolean enable, int ptType) {
        // isPtzSetting is true exactly while the switches are locked, and progress dialog 45 is
        // shown for the same span.
        isPtzSetting = !enable;
        showProgressDialog(!enable, 45);
        layout_ptz_pan_v2.setEnabled(enable);
        layout_ptz_patrol_v2.setEnabled(enable);
        layout_ptz_setting_v2.setEnabled(enable);
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            if (enable == false) {   // while busy, only the switch being set is disabled
                if (ptType == 5) {
                    layout_ptz_human_tracking_v2.setEnabled(enable);
                } else if (ptType == 11) {
                    layout_ptz_pet_tracking_v2.setEnabled(enable);
                }
            } else {
                layout_ptz_human_tracking_v2.setEnabled(enable);
                layout_ptz_pet_tracking_v2.setEnabled(enable);
            }
        } else {
            layout_ptz_human_tracking_v2.setEnabled(enable);
            layout_ptz_pet_tracking_v2.setEnabled(enable);
        }



        // This runs last, so it overrides everything above. When the viewer is not the camera
        // owner and the serial prefix and firmware match, all five switches stay disabled even
        // when enable is true. Firmware is compared as a float, e.g. 1.0047f passes the SWP010
        // check and 1.0046f does not.
        if (!mMyUid.equals(mUid)) {
            if ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047f ||
                    (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017f ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04f) {
                layout_ptz_pan_v2.setEnabled(false);
                layout_ptz_patrol_v2.setEnabled(false);
                layout_ptz_human_tracking_v2.setEnabled(false);
                layout_ptz_pet_tracking_v2.setEnabled(false);
                layout_ptz_setting_v2.setEnabled(false);
            }
        }
    }

    private void showCameraStatusView() {
        // In state 2, a BRADETRO_MOBILE with mMobileType 1 skips the block, so the loading UI and
        // ring buttons keep whatever they showed before.
        switch (this.mAlive) {
            case 0:
                setLoadingUI(5);
                mRingPlayBtn.setVisibility(View.GONE);
                mRingPlayImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE || mMobileType != 1) {
                    setLoadingUI(4);
                    mRingPlayBtn.setVisibility(View.GONE);
                    mRingPlayImage.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                setLoadingUI(6);
                mWatchLiveBtn.setVisibility(View.VISIBLE);
                mRingPlayImage.setVisibility(View.VISIBLE);
                break;
            default:
                setLoadingUI(0);
                break;
        }
    }

    public void update_info_pt_camera() {
        mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (!isAdded()) return;
                // Unlock and close the dialog before parsing, so a JSONException below still
                // leaves the switches usable.
                enable_ptz_switch(true, 1);
                showProgressDialog(false, 121);

                try {
                    // speed, the four presets, human_tracking and ptz_status are read with
                    // getInt/getString. If any of them is missing, the exception skips every later
                    // field and all view updates. The last three keys default to 0 instead.
                    speedo = object.getInt("speed");
                    // The slider runs opposite to the stored speed: speed 0 shows progress 2, and
                    // speed 2 shows progress 0.
                    mSpeedo.setProgress(2 - speedo);
                    preset_1_str = object.getString("preset_1");
                    preset_2_str = object.getString("preset_2");
                    preset_3_str = object.getString("preset_3");
                    preset_4_str = object.getString("preset_4");

                    ptz_type_human_tracking = object.getInt("human_tracking");
                    ptz_type_ptz_status = object.getInt("ptz_status");
                    ptz_type_pet_tracking = object.optInt("pet_tracking", 0);
                    ptz_type_pet_status = object.optInt("ptz_pet_status", 0);
                    ptz_type_backtime = object.optInt("backtime", 0);

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                        mPreset_1.setUCid(mUid, mCid);
                        mPreset_2.setUCid(mUid, mCid);
                        mPreset_3.setUCid(mUid, mCid);
                        mPreset_4.setUCid(mUid, mCid);
                        if (preset_1_str != null) {
                            // The server may send the literal text "null" for an unset preset, so
                            // both that and an empty string are treated as unset. In this EVA
                            // branch an unset preset does not reset the view, so the PresetView
                            // keeps its earlier status and text.
                            if (!"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                                mPreset_1.setStatus(1);
                                mPreset_1.setText(preset_1_str);
                            }
                        }
                        if (preset_2_str != null) {
                            if (!"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                                mPreset_2.setStatus(1);
                                mPreset_2.setText(preset_2_str);
                            }
                        }
                        if (preset_3_str != null) {
                            if (!"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                                mPreset_3.setStatus(1);
                                mPreset_3.setText(preset_3_str);
                            }
                        }
                        if (preset_4_str != null) {
                            if (!"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                                mPreset_4.setStatus(1);
                                mPreset_4.setText(preset_4_str);
                            }
                        }
                    } else {
                        // Unlike the EVA branch, an unset preset is reset to the default label
                        // plus its number, e.g. the preset label followed by "3", in the "none"
                        // colour.
                        if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                            mPreset_1_v2.setText(preset_1_str);
                            mPreset_1_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        } else {
                            mPreset_1_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
                            mPreset_1_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        }
                        if (preset_2_str != null && !"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                            mPreset_2_v2.setText(preset_2_str);
                            mPreset_2_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        } else {
                            mPreset_2_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
                            mPreset_2_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        }
                        if (preset_3_str != null && !"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                            mPreset_3_v2.setText(preset_3_str);
                            mPreset_3_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        } else {
                            mPreset_3_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
                            mPreset_3_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        }
                        if (preset_4_str != null && !"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                            mPreset_4_v2.setText(preset_4_str);
                            mPreset_4_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        } else {
                            mPreset_4_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
                            mPreset_4_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        }
                        // Clear all four mode backgrounds first, so that only the mode reported
                        // now ends up highlighted. The settings layout is not coloured.
                        layout_ptz_pan_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                        layout_ptz_patrol_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                        layout_ptz_human_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                        layout_ptz_pet_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                        int selectColor = getResources().getColor(R.color.btn_ptz_switch_selected);
                        // This must match the ownership and firmware test in enable_ptz_switch.
                        // Shared viewers whose switches are forced off get the lighter highlight.
                        if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047f ||
                                (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017f ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04f)) {
                            selectColor = getResources().getColor(R.color.btn_ptz_switch_selected_light);
                        }
                        // On MIBO, pan and patrol are read from ptz_pet_status, not ptz_status.
                        // When neither applies, human tracking and pet tracking can both be
                        // highlighted at once.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                            if (ptz_type_pet_status == 1) {    // PTZ_PAN
                                layout_ptz_pan_v2.setBackgroundColor(selectColor);
                            } else if (ptz_type_pet_status == 2) {   // PTZ_PATROL
                                layout_ptz_patrol_v2.setBackgroundColor(selectColor);
                            } else {
                                if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {   // PTZ_HUMAN_TRACKING
                                    layout_ptz_human_tracking_v2.setBackgroundColor(selectColor);
                                }
                                if (ptz_type_pet_status == 3 || ptz_type_pet_status == 4) {   // pet tracking
                                    layout_ptz_pet_tracking_v2.setBackgroundColor(selectColor);
                                }
                            }
                        } else {
                            // Other models use ptz_status alone, and at most one mode is
                            // highlighted. Status 3 and 4 both mean human tracking.
                            if (ptz_type_ptz_status == 1) {    // PTZ_PAN
                                layout_ptz_pan_v2.setBackgroundColor(selectColor);
                            } else if (ptz_type_ptz_status == 2) {   // PTZ_PATROL
                                layout_ptz_patrol_v2.setBackgroundColor(selectColor);
                            } else if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {   // PTZ_HUMAN_TRACKING
                                layout_ptz_human_tracking_v2.setBackgroundColor(selectColor);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed config read only closes the dialog. The switches keep their current
                // enabled state.
                if (isAdded()) {
                    showProgressDialog(false, 121);
                }
            }
        });
    }
}
