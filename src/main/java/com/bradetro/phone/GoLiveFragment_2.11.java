package com.bradetro.phone;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.PresetView;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    // ===========================================================
    // Fields
    // ===========================================================

    private String mUid;
    private String mCid;

    private String mMyUid;
    private String mVsHost;
    /**
     * Play mode starts at 1.
     */
    private int mPlayMode = 1;
    private TestAPI mTestAPI;

    private int mIsLocalised;
    private BRADETRO_TYPE mBradeTroType;
    private float mFwVersion;
    private String mSN;

    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;

    private PresetView mPreset_1;
    private PresetView mPreset_2;
    private PresetView mPreset_3;
    private PresetView mPreset_4;
    private Button mPreset_1_v2;
    private Button mPreset_2_v2;
    private Button mPreset_3_v2;
    private Button mPreset_4_v2;
    private IndicatorSeekBar mSpeedo;

private LinearLayout layout_ptz_pan_v2;
    private LinearLayout layout_ptz_patrol_v2;
    private LinearLayout layout_ptz_human_tracking_v2;
    private LinearLayout layout_ptz_pet_tracking_v2;



    private int speedo;
    private String preset_1_str;
    private String preset_2_str;
    private String preset_3_str;
    private String preset_4_str;
 private int ptz_type_human_tracking;
    private int ptz_type_pet_tracking;
    private int ptz_type_pet_status;
    private int ptz_type_ptz_status;
    private int ptz_type_backtime;
    private int mPlanDays;
    private long mCurrentTime;
    private long mLoadRecordStartTime;
    private TimeZone mTimeZone;
    private boolean mPlayBackAuthority;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public int getPlayMode()
            {

                return mPlayMode;

            }
        public void check_if_pt_camera() {

            // The camera's pan/tilt config fills in the speed, the preset labels and the active
            // mode highlight.
            mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject json) {
                    // The reply can arrive after the fragment is detached, and getResources()
                    // below would then throw, so late replies are dropped.
                    if (!isAdded()) return;


                    try {
                        // getInt and getString throw when a key is absent, which skips every later
                        // UI update in this block. The three optInt reads below default to 0
                        // instead.
                        speedo= json.getInt("speed");
                        // The seek bar runs opposite to the reported speed: speed 0 shows progress
                        // 2 and speed 2 shows progress 0.
                        mSpeedo.setProgress(2 - speedo);

                        preset_1_str= json.getString("preset_1");
                        preset_2_str= json.getString("preset_2");
                        preset_3_str= json.getString("preset_3");
                        preset_4_str= json.getString("preset_4");
                        ptz_type_human_tracking= json.getInt("human_tracking");
                        ptz_type_ptz_status= json.getInt("ptz_status");
                        ptz_type_pet_tracking = json.optInt("pet_tracking", 0);
                        ptz_type_pet_status = json.optInt("ptz_pet_status", 0);
                        ptz_type_backtime = json.optInt("backtime", 0);
                        // EVA cameras show presets through PresetView and leave the v2 buttons and
                        // mode layouts untouched.
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                            mPreset_1.setUCid(mUid, mCid);
                            mPreset_2.setUCid(mUid, mCid);
                            mPreset_3.setUCid(mUid, mCid);
                            mPreset_4.setUCid(mUid, mCid);

                            // A JSON null reaches here as the text "null", so that value counts as
                            // an unset preset along with null and empty.
                            if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                                mPreset_1.setStatus(1);
                                mPreset_1.setText(preset_1_str);
                            }

                            if (preset_2_str != null && !"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                                mPreset_2.setStatus(1);
                                mPreset_2.setText(preset_2_str);
                            }

                            if (preset_3_str != null && !"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                                mPreset_3.setStatus(1);
                                mPreset_3.setText(preset_3_str);
                            }

                            if (preset_4_str != null && !"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                                mPreset_4.setStatus(1);
                                mPreset_4.setText(preset_4_str);
                            }
                        } else {


                            if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                                mPreset_1_v2.setText(preset_1_str);
                                mPreset_1_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                            } else {
                                // An unset preset shows the generic label plus its slot number and
                                // the grey "none" color.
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



                            // All four mode layouts go back to white first, so a mode from an
                            // earlier reply stays highlighted only if this reply selects it again.
                            layout_ptz_pan_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                            layout_ptz_patrol_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                            layout_ptz_human_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                            layout_ptz_pet_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));


                            int selectedColor = getResources().getColor(R.color.btn_ptz_switch_selected);
                            // A sharer on firmware that supports AI sharing gets the lighter selection color
                            if (!mMyUid.equals(mUid)) {
                                if (((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F)
                                        || ((mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F)
                                        || (mBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)
                                ) {
                                    selectedColor = getResources().getColor(R.color.btn_ptz_switch_selected_light);
                                }
                            }

                            // MIBO reads pan and patrol from the pet status. If the pet status is
                            // 1 or 2, the ptz status is ignored. Otherwise human and pet tracking
                            // can both be highlighted at once.
                            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
                                if (ptz_type_pet_status == 1) {
                                    layout_ptz_pan_v2.setBackgroundColor(selectedColor);
                                } else if (ptz_type_pet_status == 2) {
                                    layout_ptz_patrol_v2.setBackgroundColor(selectedColor);
                                } else {
                                    if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
                                        layout_ptz_human_tracking_v2.setBackgroundColor(selectedColor);
                                    }

                                    if (ptz_type_pet_status == 3 || ptz_type_pet_status == 4) {
                                        layout_ptz_pet_tracking_v2.setBackgroundColor(selectedColor);
                                    }

                                }

                            } else {


                                // For other types only the ptz status counts: 1 is pan, 2 is
                                // patrol, 3 or 4 is human tracking. The pet tracking layout is
                                // never highlighted here.
                                if (ptz_type_ptz_status == 1) {
                                    layout_ptz_pan_v2.setBackgroundColor(selectedColor);
                                } else if (ptz_type_ptz_status == 2) {
                                    layout_ptz_patrol_v2.setBackgroundColor(selectedColor);
                                } else if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
                                    layout_ptz_human_tracking_v2.setBackgroundColor(selectedColor);
                                }


                            }



                        }

                    } catch (JSONException e) {
                        // Fields read before the failing key keep their new values, and the rest
                        // keep the previous ones.
                        e.printStackTrace();
                    }
                }

                // A failed request leaves presets and mode highlights as they were.
                @Override
                public void onFail() {

                }
            });

        }


    // ===========================================================
    // Methods
    // ===========================================================

    private void initEventList() {
        // Records load only with a non-zero plan and playback authority. Otherwise only the sensor
        // orientation is applied.
        if ((mPlanDays != 0) && mPlayBackAuthority) {
            // The video server host is sent only for localised cameras. Other cameras get an empty
            // host.
            String host_name = (mIsLocalised > 0) ? mVsHost : "";
            // The step is in seconds, so 7200 is two hours.
            int step = 7200;
            mTestAPI.listCameraRecordsDurationRange(mCid, mUid, step, host_name, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject json) {
                    // Late replies are dropped because getActivity() and the timeline views may no
                    // longer be attached.
                    if (!isAdded()) return;


                    long end = json.optLong("end");
                    // Epoch time does not depend on the zone, so the division only turns
                    // milliseconds into seconds to match "end".
                    mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                    // The start sits six hours before whichever is earlier, the last record end or
                    // now. With now = 100000 and end = 50000, the start is 28400. The range still
                    // runs to now, so it can be longer than six hours.
                    if (end < mCurrentTime - (3600 * 6l)) {
                        mLoadRecordStartTime = end - (3600 * 6l);// 6 hr
                    } else {
                        mLoadRecordStartTime = mCurrentTime - (3600 * 6l);// 6 hr
                    }

                    // The portrait and landscape timelines get the same start so that switching
                    // orientation shows the same range.
                    mTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                    mLandTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);


                    needUpdateRecordAndEvent(mLoadRecordStartTime, mCurrentTime);
                }

                @Override
                public void onFail() {

                }
            });

        }else{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

}
