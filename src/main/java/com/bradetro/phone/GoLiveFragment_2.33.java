package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;

/**
 * Live-view fragment that implements the timeline, RTMP view, status text, make-video dialog and
 * MQTT callbacks. This part holds the camera wake-up polling and the event filter dialog.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone,
        MQTTClient.Callback {
    private ConstraintLayout mLayoutAll;
    private ConstraintLayout mLayoutMotion;
    private ConstraintLayout mLayoutAudio;
    private ConstraintLayout mLayoutOnDemand;
    private ConstraintLayout mLayoutDoorBell;
    private ConstraintLayout mLayoutPetTracking;
    private ConstraintLayout mLayoutHumanTracking;
    private ConstraintLayout mLayoutAIMissing;
    private ConstraintLayout mLayoutAIFence;
    private ConstraintLayout mLayoutAIHumanDetection;
    private ConstraintLayout mLayoutAIPet;
    private ConstraintLayout mLayoutAICar;
    private ConstraintLayout mLayoutAIFaint;
    private ConstraintLayout mLayoutAICry;
    private ConstraintLayout mLayoutAIFaceSaved;
    private ConstraintLayout mLayoutAIFaceUnSaved;
    private ConstraintLayout mLayoutAIFaceCover;
    private ConstraintLayout mLayoutAIPetSound;
    private ConstraintLayout mLayoutAIScreaming;
    private ConstraintLayout mLayoutAIAbnormal;
    private ConstraintLayout mLayoutCoverRemove;
    private ConstraintLayout mLayoutTemperature;
    private ConstraintLayout mLayoutHumidity;
    private ConstraintLayout mLayoutBrightness;
    private ConstraintLayout mLayoutFall;
    private ConstraintLayout mLayoutDangerousZone;
    private AlertDialog mFilterDialog;
    /**
     * VCA codes reported for the camera. Each code present enables the matching AI filter row in
     * the dialog.
     */
    private ArrayList<Integer> mVcaArray;
    private ImageView mBoxAIMissing;
    private ImageView mBoxAIFence;
    private ImageView mBoxAIHumanDetection;
    private ImageView mBoxAIPet;
    private ImageView mBoxAICar;
    private ImageView mBoxAIFaint;
    private ImageView mBoxAICry;
    private ImageView mBoxAIFaceSaved;
    private ImageView mBoxAIFaceUnSaved;
    private ImageView mBoxAIFaceCover;
    private ImageView mBoxAIPetSound;
    private ImageView mBoxAIScreaming;
    private ImageView mBoxAIAbnormal;
    private ArrayList<Integer> mListFilterId;
    /**
     * The selected filter event ids joined with "-", with "-1" meaning all events. It must be
     * non-null when the dialog opens, because equals is called on it.
     */
    private String id_list;
    /**
     * Set to 1 once polling sees an alive reply.
     */
    private int mAlive;
    private TestAPI mTestAPI;
    private String mSN;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private boolean getWakeUpSuccess = false;
    /**
     * Stored in seconds, not milliseconds.
     */
    private long mCallWakeUpTime;
    /**
     * Set on the first alive reply. It cancels any retry that is still pending.
     */
    private boolean mStopWakeUp;
    private Handler mHandler;
    private Object mToken;

    // Polls the camera until it reports alive, retrying at most every 3 seconds.
    private void updateRemoteMobileStatus() {
        // The start time is kept in whole seconds, and the reply time below is truncated the same
        // way. Truncation can make the gap between calls slightly under 3 s. For example, a start
        // at 100.9 s and a reply at 102.0 s give diff_time 2 and a 1 s wait, so the next call
        // comes about 2.1 s after the last.
        mCallWakeUpTime = System.currentTimeMillis() / 1000L;
        mTestAPI.getSchemeCameraInfo(mSN, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject return_data) {
                // A reply that arrives after the fragment has been detached is dropped. No retry
                // is scheduled from it, so the polling chain ends there.
                if (!isAdded()) return;
                // optInt returns 0 when "alive" is missing or not a number, so such a reply counts
                // as not alive and polling continues.
                int alive = return_data.optInt("alive");
                if (alive == 1) {
                    mAlive = 1;
                    // The stop flag is set before anything is posted, so any retry still waiting
                    // on its delay sees it and does not call again.
                    mStopWakeUp = true;
                    // This latch means only the first alive reply posts message 1. Later alive
                    // replies just refresh mAlive and the stop flag.
                    if (getWakeUpSuccess == false) {
                        getWakeUpSuccess = true;
                        // The no-argument Handler binds to the looper of the thread delivering
                        // this callback, so that thread must have a looper.
                        Handler han = new Handler();
                        // After a 2-second delay, message what=1 is sent to mHandler with mToken
                        // as its obj.
                        han.postDelayed(new Runnable() {
                            public void run() {
                                mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                            }
                        }, 2000);
                    }
                } else {
                    long cal_time = System.currentTimeMillis() / 1000L;
                    long diff_time = cal_time - mCallWakeUpTime;
                    // At least 3 s have already passed since this request began, so the next call
                    // goes out at once.
                    if (diff_time >= 3) {
                        if (mStopWakeUp == false) {
                            updateRemoteMobileStatus();
                        }
                    } else {
                        // This is the remaining part of the 3-second spacing. diff_time 0 waits 3
                        // s, 1 waits 2 s, and 2 waits 1 s.
                        long cal_time_2 = 3 - diff_time;
                        Handler han = new Handler();
                        han.postDelayed(new Runnable() {
                            public void run() {
                                // The flag is read when the delayed task runs. If an alive reply
                                // sets mStopWakeUp during the wait, this retry is dropped.
                                if (mStopWakeUp == false) {
                                    updateRemoteMobileStatus();
                                }
                            }
                        }, cal_time_2 * 1000L);
                    }

                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Builds and shows the bottom event-filter dialog. It enables AI rows from mVcaArray, restores
     * the selection from id_list, and hides rows by camera type. On OK it rewrites id_list and
     * mListFilterId, then calls setEventFilterText and filterEventList. id_list and mSN must be
     * non-null, and the fragment must be attached, because getActivity() is used directly.
     */
    private void showFilterDialog() {
        // The orientation is fixed with NOSENSOR while the dialog is built and shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.event_list_filter_dialog_new_v2, null);
        mFilterDialog = alertDialog.create();
        mFilterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The view is attached with zero spacing so the layout fills the dialog without the
        // default inset.
        mFilterDialog.setView(view, 0, 0, 0, 0);
        // Taps outside the dialog do not dismiss it; the close and OK buttons do.
        mFilterDialog.setCanceledOnTouchOutside(false);

        mLayoutAll = view.findViewById(R.id.event_filter_layout_all);
        ConstraintLayout layout_main = view.findViewById(R.id.event_filter_line_up);
        mLayoutMotion = view.findViewById(R.id.event_filter_layout_motion);
        mLayoutAudio = view.findViewById(R.id.event_filter_layout_audio);
        mLayoutOnDemand = view.findViewById(R.id.event_filter_layout_ondemand);
        mLayoutDoorBell = view.findViewById(R.id.event_filter_layout_door_ring);
        mLayoutPetTracking = view.findViewById(R.id.event_filter_layout_pet_tracking);
        mLayoutHumanTracking = view.findViewById(R.id.event_filter_layout_human_tracking);
        mLayoutCoverRemove = view.findViewById(R.id.event_filter_layout_cover_remove);
        mLayoutTemperature = view.findViewById(R.id.event_filter_layout_temperature);
        mLayoutHumidity = view.findViewById(R.id.event_filter_layout_humidity);
        mLayoutBrightness = view.findViewById(R.id.event_filter_layout_brightness);
        mLayoutFall = view.findViewById(R.id.event_filter_layout_fall);
        mLayoutDangerousZone = view.findViewById(R.id.event_filter_layout_dz);
        mLayoutAIMissing = view.findViewById(R.id.event_filter_layout_missing);
        mLayoutAIFence = view.findViewById(R.id.event_filter_layout_fence);
        mLayoutAIHumanDetection = view.findViewById(R.id.event_filter_layout_human_detection);
        mLayoutAIPet = view.findViewById(R.id.event_filter_layout_pet);
        mLayoutAICar = view.findViewById(R.id.event_filter_layout_car);
        mLayoutAIFaint = view.findViewById(R.id.event_filter_layout_faint);
        mLayoutAICry = view.findViewById(R.id.event_filter_layout_cry);
        mLayoutAIFaceSaved = view.findViewById(R.id.event_filter_layout_face_saved);
        mLayoutAIFaceUnSaved = view.findViewById(R.id.event_filter_layout_face_unsaved);
        mLayoutAIFaceCover = view.findViewById(R.id.event_filter_layout_face_cover);
        mLayoutAIScreaming = view.findViewById(R.id.event_filter_layout_screaming);
        mLayoutAIAbnormal = view.findViewById(R.id.event_filter_layout_abnormal);
        mLayoutAIPetSound = view.findViewById(R.id.event_filter_layout_pet_sound);

        mBoxAIMissing = view.findViewById(R.id.event_filter_box_missing);
        mBoxAIFence = view.findViewById(R.id.event_filter_box_fence);
        mBoxAIHumanDetection = view.findViewById(R.id.event_filter_box_human_detection);
        mBoxAIPet = view.findViewById(R.id.event_filter_box_pet);
        mBoxAICar = view.findViewById(R.id.event_filter_box_car);
        mBoxAIFaint = view.findViewById(R.id.event_filter_box_faint);
        mBoxAICry = view.findViewById(R.id.event_filter_box_cry);
        mBoxAIFaceSaved = view.findViewById(R.id.event_filter_box_face_saved);
        mBoxAIFaceUnSaved = view.findViewById(R.id.event_filter_box_face_unsaved);
        mBoxAIFaceCover = view.findViewById(R.id.event_filter_box_face_cover);
        mBoxAIScreaming = view.findViewById(R.id.event_filter_box_screaming);
        mBoxAIAbnormal = view.findViewById(R.id.event_filter_box_abnormal);
        mBoxAIPetSound = view.findViewById(R.id.event_filter_box_pet_sound);

        // The Human Tracking label changes only for the models listed here and for the "Baby"
        // models. Other models keep the layout's text. The OK handler uses the same model list to
        // decide which two ids this row writes.
        TextView text_hunman_tracking = view.findViewById(R.id.event_filter_text_human_tracking);
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3 || mSN.contains("SWB007")) {
            text_hunman_tracking.setText(getString(R.string.VideoAI_Page_Human_Detection_Title));
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            text_hunman_tracking.setText(getString(R.string.EventsListViewAdapter_BabyTracking_Event));
        }

        ConstraintLayout video_ai_layout = view.findViewById(R.id.event_filter_line_video_ai);
        ConstraintLayout audio_ai_layout = view.findViewById(R.id.event_filter_line_audio_ai);
        // Non-AI rows are always enabled. Each AI box starts disabled and is enabled only by its
        // VCA code below. The click handlers use the box's enabled state to choose between
        // toggling the row and calling filterAdDialog.
        mLayoutAll.setEnabled(true);
        mLayoutMotion.setEnabled(true);
        mLayoutAudio.setEnabled(true);
        mLayoutOnDemand.setEnabled(true);
        mLayoutDoorBell.setEnabled(true);
        mLayoutPetTracking.setEnabled(true);
        mLayoutHumanTracking.setEnabled(true);
        mLayoutCoverRemove.setEnabled(true);
        mLayoutTemperature.setEnabled(true);
        mLayoutHumidity.setEnabled(true);
        mLayoutBrightness.setEnabled(true);
        mLayoutFall.setEnabled(true);
        mLayoutDangerousZone.setEnabled(true);

        mBoxAIMissing.setEnabled(false);
        mBoxAIFence.setEnabled(false);
        mBoxAIHumanDetection.setEnabled(false);
        mBoxAIPet.setEnabled(false);
        mBoxAICar.setEnabled(false);
        mBoxAIFaint.setEnabled(false);
        mBoxAICry.setEnabled(false);
        mBoxAIFaceSaved.setEnabled(false);
        mBoxAIFaceUnSaved.setEnabled(false);
        mBoxAIFaceCover.setEnabled(false);
        mBoxAIScreaming.setEnabled(false);
        mBoxAIAbnormal.setEnabled(false);
        mBoxAIPetSound.setEnabled(false);

        // A null mVcaArray leaves every AI box disabled. Codes not tested below are ignored, and
        // duplicate codes repeat the same harmless calls.
        if (mVcaArray != null) {
            for (int i = 0; i < mVcaArray.size(); i++) {
                // Comparing the Integer element with an int literal unboxes it, so a null element
                // throws NullPointerException.
                if (mVcaArray.get(i) == 9) {
                    mBoxAIMissing.setEnabled(true);
                    mLayoutAIMissing.setActivated(false);
                }

                if (mVcaArray.get(i) == 10) {
                    mBoxAIFence.setEnabled(true);
                    mLayoutAIFence.setActivated(false);
                }

                if (mVcaArray.get(i) == 12) {
                    mBoxAIHumanDetection.setEnabled(true);
                    mLayoutAIHumanDetection.setActivated(false);

                }

                if (mVcaArray.get(i) == 13) {
                    mBoxAIPet.setEnabled(true);
                    mLayoutAIPet.setActivated(false);
                }

                if (mVcaArray.get(i) == 14) {
                    mBoxAICar.setEnabled(true);
                    mLayoutAICar.setActivated(false);
                }

                if (mVcaArray.get(i) == 15) {
                    mBoxAIFaint.setEnabled(true);
                    mLayoutAIFaint.setActivated(false);
                }

                if (mVcaArray.get(i) == 16) {
                    mBoxAICry.setEnabled(true);
                    mLayoutAICry.setActivated(false);
                }

                // VCA code 17 enables both face rows. Both rows also pass 17 to filterAdDialog
                // when disabled.
                if (mVcaArray.get(i) == 17) {
                    mBoxAIFaceSaved.setEnabled(true);
                    mLayoutAIFaceSaved.setActivated(false);

                    mBoxAIFaceUnSaved.setEnabled(true);
                    mLayoutAIFaceUnSaved.setActivated(false);
                }

                if (mVcaArray.get(i) == 23) {
                    mBoxAIFaceCover.setEnabled(true);
                    mLayoutAIFaceCover.setActivated(false);
                }

                if (mVcaArray.get(i) == 18) {
                    mBoxAIPetSound.setEnabled(true);
                    mLayoutAIPetSound.setActivated(false);
                }

                // VCA code 19 enables three rows: Screaming, Abnormal and Pet Sound. Pet Sound can
                // also be enabled by code 18 alone.
                if (mVcaArray.get(i) == 19) {
                    mBoxAIScreaming.setEnabled(true);
                    mLayoutAIScreaming.setActivated(false);

                    mBoxAIAbnormal.setEnabled(true);
                    mLayoutAIAbnormal.setActivated(false);

                    mBoxAIPetSound.setEnabled(true);
                    mLayoutAIPetSound.setActivated(false);
                }
            }
        }

        // All excludes every other row: selecting it clears them. Clicking All while it is already
        // active does nothing, so it can only be turned off by selecting another row.
        mLayoutAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutAll.isActivated() == false) {
                    mLayoutAll.setActivated(true);
                    mLayoutMotion.setActivated(false);
                    mLayoutAudio.setActivated(false);
                    mLayoutOnDemand.setActivated(false);
                    mLayoutDoorBell.setActivated(false);
                    mLayoutPetTracking.setActivated(false);
                    mLayoutHumanTracking.setActivated(false);
                    mLayoutCoverRemove.setActivated(false);
                    mLayoutTemperature.setActivated(false);
                    mLayoutHumidity.setActivated(false);
                    mLayoutBrightness.setActivated(false);
                    mLayoutFall.setActivated(false);
                    mLayoutDangerousZone.setActivated(false);

                    if (mBoxAIMissing.isEnabled()) {
                        mLayoutAIMissing.setActivated(false);
                    }

                    if (mBoxAIFence.isEnabled()) {
                        mLayoutAIFence.setActivated(false);
                    }

                    if (mBoxAIHumanDetection.isEnabled()) {
                        mLayoutAIHumanDetection.setActivated(false);
                    }

                    if (mBoxAIPet.isEnabled()) {
                        mLayoutAIPet.setActivated(false);
                    }

                    if (mBoxAICar.isEnabled()) {
                        mLayoutAICar.setActivated(false);
                    }

                    if (mBoxAIFaint.isEnabled()) {
                        mLayoutAIFaint.setActivated(false);
                    }

                    if (mBoxAICry.isEnabled()) {
                        mLayoutAICry.setActivated(false);
                    }

                    if (mBoxAIFaceSaved.isEnabled()) {
                        mLayoutAIFaceSaved.setActivated(false);
                    }

                    if (mBoxAIFaceUnSaved.isEnabled()) {
                        mLayoutAIFaceUnSaved.setActivated(false);
                    }

                    if (mBoxAIFaceCover.isEnabled()) {
                        mLayoutAIFaceCover.setActivated(false);
                    }

                    if (mBoxAIScreaming.isEnabled()) {
                        mLayoutAIScreaming.setActivated(false);
                    }

                    if (mBoxAIAbnormal.isEnabled()) {
                        mLayoutAIAbnormal.setActivated(false);
                    }

                    if (mBoxAIPetSound.isEnabled()) {
                        mLayoutAIPetSound.setActivated(false);
                    }
                }
            }
        });

        // Each plain row toggles itself and clears All. If no row is left active, the OK handler
        // falls back to "-1".
        mLayoutMotion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutMotion.isActivated() == false) {
                    mLayoutMotion.setActivated(true);
                } else {
                    mLayoutMotion.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutAudio.isActivated() == false) {
                    mLayoutAudio.setActivated(true);
                } else {
                    mLayoutAudio.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutOnDemand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutOnDemand.isActivated() == false) {
                    mLayoutOnDemand.setActivated(true);
                } else {
                    mLayoutOnDemand.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutDoorBell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutDoorBell.isActivated() == false) {
                    mLayoutDoorBell.setActivated(true);
                } else {
                    mLayoutDoorBell.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutPetTracking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutPetTracking.isActivated() == false) {
                    mLayoutPetTracking.setActivated(true);
                } else {
                    mLayoutPetTracking.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutHumanTracking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutHumanTracking.isActivated() == false) {
                    mLayoutHumanTracking.setActivated(true);
                } else {
                    mLayoutHumanTracking.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutCoverRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutCoverRemove.isActivated() == false) {
                    mLayoutCoverRemove.setActivated(true);
                } else {
                    mLayoutCoverRemove.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutTemperature.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutTemperature.isActivated() == false) {
                    mLayoutTemperature.setActivated(true);
                } else {
                    mLayoutTemperature.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutHumidity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutHumidity.isActivated() == false) {
                    mLayoutHumidity.setActivated(true);
                } else {
                    mLayoutHumidity.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutBrightness.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutBrightness.isActivated() == false) {
                    mLayoutBrightness.setActivated(true);
                } else {
                    mLayoutBrightness.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutFall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutFall.isActivated() == false) {
                    mLayoutFall.setActivated(true);
                } else {
                    mLayoutFall.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutDangerousZone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutDangerousZone.isActivated() == false) {
                    mLayoutDangerousZone.setActivated(true);
                } else {
                    mLayoutDangerousZone.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        // AI rows toggle only when their box is enabled. Otherwise the click passes the VCA code
        // that would enable the row to filterAdDialog; this is the VCA code, not the event id.
        mLayoutAIMissing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIMissing.isEnabled()) {
                    if (mLayoutAIMissing.isActivated() == false) {
                        mLayoutAIMissing.setActivated(true);
                    } else {
                        mLayoutAIMissing.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(9);
                }
            }
        });

        mLayoutAIFence.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFence.isEnabled()) {
                    if (mLayoutAIFence.isActivated() == false) {
                        mLayoutAIFence.setActivated(true);
                    } else {
                        mLayoutAIFence.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(10);
                }
            }
        });

        mLayoutAIHumanDetection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIHumanDetection.isEnabled()) {
                    if (mLayoutAIHumanDetection.isActivated() == false) {
                        mLayoutAIHumanDetection.setActivated(true);
                    } else {
                        mLayoutAIHumanDetection.setActivated(false);
                    }

                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(12);
                }
            }
        });

        mLayoutAIPet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIPet.isEnabled()) {
                    if (mLayoutAIPet.isActivated() == false) {
                        mLayoutAIPet.setActivated(true);
                    } else {
                        mLayoutAIPet.setActivated(false);
                    }

                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(13);
                }
            }
        });

        mLayoutAICar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAICar.isEnabled()) {
                    if (mLayoutAICar.isActivated() == false) {
                        mLayoutAICar.setActivated(true);
                    } else {
                        mLayoutAICar.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(14);
                }
            }
        });

        mLayoutAIFaint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFaint.isEnabled()) {
                    if (mLayoutAIFaint.isActivated() == false) {
                        mLayoutAIFaint.setActivated(true);
                    } else {
                        mLayoutAIFaint.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(15);
                }
            }
        });

        mLayoutAICry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAICry.isEnabled()) {
                    if (mLayoutAICry.isActivated() == false) {
                        mLayoutAICry.setActivated(true);
                    } else {
                        mLayoutAICry.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(16);
                }
            }
        });

        mLayoutAIFaceSaved.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFaceSaved.isEnabled()) {
                    if (mLayoutAIFaceSaved.isActivated() == false) {
                        mLayoutAIFaceSaved.setActivated(true);
                    } else {
                        mLayoutAIFaceSaved.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(17);
                }
            }
        });

        mLayoutAIFaceUnSaved.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFaceUnSaved.isEnabled()) {
                    if (mLayoutAIFaceUnSaved.isActivated() == false) {
                        mLayoutAIFaceUnSaved.setActivated(true);
                    } else {
                        mLayoutAIFaceUnSaved.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    // This row passes 17, the same VCA code that enables it together with Face
                    // Saved.
                    filterAdDialog(17);
                }
            }
        });

        mLayoutAIFaceCover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFaceCover.isEnabled()) {
                    if (mLayoutAIFaceCover.isActivated() == false) {
                        mLayoutAIFaceCover.setActivated(true);
                    } else {
                        mLayoutAIFaceCover.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(23);
                }
            }
        });

        mLayoutAIScreaming.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIScreaming.isEnabled()) {
                    if (mLayoutAIScreaming.isActivated() == false) {
                        mLayoutAIScreaming.setActivated(true);
                    } else {
                        mLayoutAIScreaming.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(19);
                }
            }
        });

        mLayoutAIAbnormal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIAbnormal.isEnabled()) {
                    if (mLayoutAIAbnormal.isActivated() == false) {
                        mLayoutAIAbnormal.setActivated(true);
                    } else {
                        mLayoutAIAbnormal.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    // This row passes 19, the VCA code that enables it together with Screaming and
                    // Pet Sound.
                    filterAdDialog(19);
                }
            }
        });

        mLayoutAIPetSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIPetSound.isEnabled()) {
                    if (mLayoutAIPetSound.isActivated() == false) {
                        mLayoutAIPetSound.setActivated(true);
                    } else {
                        mLayoutAIPetSound.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    // This row passes 18, even though code 19 also enables the row.
                    filterAdDialog(18);
                }
            }
        });

        // Restore the previous selection from the stored id list
        if (id_list.equals("-1")) {
            // "-1" means all events. performClick runs the All listener, which activates All and
            // clears every other row.
            mLayoutAll.performClick();
        } else {
            // Stored ids are joined with "-", so each "-" becomes "," before splitting. For
            // example "0-15-34" becomes ["0","15","34"]. The all-events value "-1" is handled
            // above and never reaches this split.
            id_list = id_list.replaceAll("-", ",");
            ArrayList<String> temp = new ArrayList<>(Arrays.asList(id_list.split(",")));
            for (int i = 0; i < temp.size(); i++) {
                // performClick toggles, so a second id for a row that is already active would
                // switch it off again. Rows that save two ids (Motion with 0 and 15, Pet Tracking
                // with 49 and 93, Human Tracking with two ids) check isActivated first. Single-id
                // rows have no such check, so a repeated id in the list would leave that row off.
                if (temp.get(i).equals("0") || temp.get(i).equals("15")) {
                    if (mLayoutMotion.isActivated() == false) {
                        mLayoutMotion.performClick();
                    }
                } else if (temp.get(i).equals("1")) {
                    mLayoutAudio.performClick();
                } else if (temp.get(i).equals("22")) {
                    mLayoutOnDemand.performClick();
                } else if (temp.get(i).equals("19")) {
                    mLayoutDoorBell.performClick();
                } else if (temp.get(i).equals("34") || temp.get(i).equals("92")) {
                    // For the listed models, or a serial containing "SWB007", 34 and 92 come from
                    // the Human Tracking row. This matches the ids the OK handler writes for those
                    // models. For any other model, 34 restores AI Human Detection and 92 is
                    // ignored.
                    if (mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BC1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BCW1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_DOME_TC1 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BC1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_DOME_TC1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_PANO2 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_MD_1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_PT_1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_MBC1 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_PANO3 && !mSN.contains("SWB007")) {
                        if (temp.get(i).equals("34")) {
                            mLayoutAIHumanDetection.performClick();
                        }
                    } else {
                        if (mLayoutHumanTracking.isActivated() == false) {
                            mLayoutHumanTracking.performClick();
                        }
                    }
                } else if (temp.get(i).equals("30") || temp.get(i).equals("91")) {
                    // 30 and 91 restore Human Tracking only for models outside this list. Inside
                    // the list the row saves 34 and 92 instead.
                    if (mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BC1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BCW1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_DOME_TC1 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BC1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_DOME_TC1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_PANO2 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_MD_1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_PANO3 && mBradeTroType != BRADETRO_TYPE.BRADETRO_MBC1 &&
                            !mSN.contains("SWB007")) {
                        if (mLayoutHumanTracking.isActivated() == false) {
                            mLayoutHumanTracking.performClick();
                        }
                    }
                } else if (temp.get(i).equals("18")) {
                    mLayoutCoverRemove.performClick();
                } else if (temp.get(i).equals("11")) {
                    mLayoutTemperature.performClick();
                } else if (temp.get(i).equals("12")) {
                    mLayoutHumidity.performClick();
                } else if (temp.get(i).equals("13")) {
                    mLayoutBrightness.performClick();
                } else if (temp.get(i).equals("36")) {
                    // Id 36 is shared by two rows. On the Pano models it belongs to the Fall row;
                    // on every other model it belongs to the AI Faint row.
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
                        mLayoutFall.performClick();
                    } else {
                        mLayoutAIFaint.performClick();
                    }
                } else if (temp.get(i).equals("31")) {
                    mLayoutAIMissing.performClick();
                } else if (temp.get(i).equals("33")) {
                    mLayoutAIFence.performClick();
                } else if (temp.get(i).equals("37")) {
                    mLayoutAIPet.performClick();
                } else if (temp.get(i).equals("35")) {
                    mLayoutAICar.performClick();
                } else if (temp.get(i).equals("38")) {
                    mLayoutAICry.performClick();
                } else if (temp.get(i).equals("39")) {
                    mLayoutAIFaceSaved.performClick();
                } else if (temp.get(i).equals("45")) {
                    mLayoutAIFaceUnSaved.performClick();
                } else if (temp.get(i).equals("46")) {
                    mLayoutAIFaceCover.performClick();
                } else if (temp.get(i).equals("48")) {
                    mLayoutDangerousZone.performClick();
                } else if (temp.get(i).equals("49") || temp.get(i).equals("93")) {
                    if (mLayoutPetTracking.isActivated() == false) {
                        mLayoutPetTracking.performClick();
                    }
                } else if (temp.get(i).equals("44")) {
                    mLayoutAIScreaming.performClick();
                } else if (temp.get(i).equals("82")) {
                    mLayoutAIAbnormal.performClick();
                } else if (temp.get(i).equals("81")) {
                    mLayoutAIPetSound.performClick();
                }
            }
        }

        // Model-specific rows are hidden first, and the branches below show them again. A model
        // not named below keeps this default: Motion, Audio and the AI rows stay visible, except
        // Faint and Face Cover.
        mLayoutOnDemand.setVisibility(View.GONE);
        mLayoutDoorBell.setVisibility(View.GONE);
        mLayoutCoverRemove.setVisibility(View.GONE);
        mLayoutPetTracking.setVisibility(View.GONE);
        mLayoutHumanTracking.setVisibility(View.GONE);
        mLayoutTemperature.setVisibility(View.GONE);
        mLayoutHumidity.setVisibility(View.GONE);
        mLayoutBrightness.setVisibility(View.GONE);
        mLayoutFall.setVisibility(View.GONE);
        mLayoutDangerousZone.setVisibility(View.GONE);
        mLayoutAIFaint.setVisibility(View.GONE);
        mLayoutAIFaceCover.setVisibility(View.GONE);

        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_FHD_2) {
            // On FHD_2, a serial containing "SWB007" shows Human Tracking in place of AI Human
            // Detection. The label, restore and OK steps check the same serial test.
            if (mSN.contains("SWB007")) {
                mLayoutHumanTracking.setVisibility(View.VISIBLE);
                mLayoutAIHumanDetection.setVisibility(View.GONE);
            }
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
            mLayoutPetTracking.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
            mLayoutDangerousZone.setVisibility(View.VISIBLE);
            mLayoutAIFaceCover.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_EVAPRO
                || mBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE_PRO) {
            mLayoutTemperature.setVisibility(View.VISIBLE);
            mLayoutHumidity.setVisibility(View.VISIBLE);
            mLayoutBrightness.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO) {
            // Ring models also hide Motion and Audio, and every AI row and section.
            mLayoutMotion.setVisibility(View.GONE);
            mLayoutAudio.setVisibility(View.GONE);
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutDoorBell.setVisibility(View.VISIBLE);
            mLayoutCoverRemove.setVisibility(View.VISIBLE);

            video_ai_layout.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAIMissing.setVisibility(View.GONE);
            mLayoutAIFence.setVisibility(View.GONE);
            mLayoutAIHumanDetection.setVisibility(View.GONE);
            mLayoutAIPet.setVisibility(View.GONE);
            mLayoutAICar.setVisibility(View.GONE);
            mLayoutAIFaint.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIFaceSaved.setVisibility(View.GONE);
            mLayoutAIFaceUnSaved.setVisibility(View.GONE);
            mLayoutAIFaceCover.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutAudio.setVisibility(View.GONE);
            video_ai_layout.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAIMissing.setVisibility(View.GONE);
            mLayoutAIFence.setVisibility(View.GONE);
            mLayoutAIHumanDetection.setVisibility(View.GONE);
            mLayoutAIPet.setVisibility(View.GONE);
            mLayoutAICar.setVisibility(View.GONE);
            mLayoutAIFaint.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIFaceSaved.setVisibility(View.GONE);
            mLayoutAIFaceUnSaved.setVisibility(View.GONE);
            mLayoutAIFaceCover.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutDoorBell.setVisibility(View.VISIBLE);
            mLayoutAudio.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutAudio.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutAudio.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutAudio.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
            mLayoutAIHumanDetection.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
            mLayoutFall.setVisibility(View.VISIBLE);
            mLayoutAIHumanDetection.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE) {
            // The mobile model hides the main row group and every non-AI row, including Motion. AI
            // row visibility is left unchanged here.
            layout_main.setVisibility(View.GONE);
            mLayoutMotion.setVisibility(View.GONE);
            mLayoutAudio.setVisibility(View.GONE);
            mLayoutOnDemand.setVisibility(View.GONE);
            mLayoutDoorBell.setVisibility(View.GONE);
            mLayoutCoverRemove.setVisibility(View.GONE);
            mLayoutPetTracking.setVisibility(View.GONE);
            mLayoutHumanTracking.setVisibility(View.GONE);
            mLayoutTemperature.setVisibility(View.GONE);
            mLayoutHumidity.setVisibility(View.GONE);
            mLayoutBrightness.setVisibility(View.GONE);
            mLayoutFall.setVisibility(View.GONE);
            mLayoutDangerousZone.setVisibility(View.GONE);
        }

        ImageView close_btn = view.findViewById(R.id.event_filter_btn_close);
        close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mFilterDialog.dismiss();
            }
        });

        Button ok_btn = view.findViewById(R.id.event_filter_btn_ok);
        // On OK, mListFilterId and id_list are rebuilt from the active rows, in the fixed order of
        // the checks below. For example, Motion plus Audio gives [0, 15, 1] and then "0-15-1".
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutAll.isActivated()) {
                    id_list = "-1";
                    mListFilterId = null;
                    mListFilterId = new ArrayList<Integer>();
                    mListFilterId.add(Integer.valueOf(-1));
                    setEventFilterText();
                    filterEventList();
                } else {
                    mListFilterId = null;
                    mListFilterId = new ArrayList<Integer>();

                    if (mLayoutMotion.isActivated()) {
                        mListFilterId.add(Integer.valueOf(0));
                        mListFilterId.add(Integer.valueOf(15));
                    }

                    if (mLayoutAudio.isActivated()) {
                        mListFilterId.add(Integer.valueOf(1));
                    }

                    if (mLayoutOnDemand.isActivated()) {
                        mListFilterId.add(Integer.valueOf(22));
                    }

                    if (mLayoutDoorBell.isActivated()) {
                        mListFilterId.add(Integer.valueOf(19));
                    }

                    if (mLayoutPetTracking.isActivated()) {
                        mListFilterId.add(Integer.valueOf(49));
                        mListFilterId.add(Integer.valueOf(93));
                    }

                    if (mLayoutHumanTracking.isActivated()) {
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                                mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                                mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 ||
                                mBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3 ||
                                mSN.contains("SWB007")) {
                            mListFilterId.add(Integer.valueOf(34));
                            mListFilterId.add(Integer.valueOf(92));
                        } else {
                            mListFilterId.add(Integer.valueOf(30));
                            mListFilterId.add(Integer.valueOf(91));
                        }
                    }

                    if (mLayoutCoverRemove.isActivated()) {
                        mListFilterId.add(Integer.valueOf(18));
                    }

                    if (mLayoutTemperature.isActivated()) {
                        mListFilterId.add(Integer.valueOf(11));
                    }

                    if (mLayoutHumidity.isActivated()) {
                        mListFilterId.add(Integer.valueOf(12));
                    }

                    if (mLayoutBrightness.isActivated()) {
                        mListFilterId.add(Integer.valueOf(13));
                    }

                    // The Fall row writes 36 only on the Pano models. Likewise, Dangerous Zone
                    // writes 48 only on the "Baby" models. On any other model these rows add
                    // nothing.
                    if (mLayoutFall.isActivated()) {
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
                            mListFilterId.add(Integer.valueOf(36));
                        }
                    }

                    if (mLayoutDangerousZone.isActivated()) {
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            mListFilterId.add(Integer.valueOf(48));
                        }
                    }

                    if (mBoxAIMissing.isActivated()) {
                        mListFilterId.add(Integer.valueOf(31));
                    }

                    if (mBoxAIFence.isActivated()) {
                        mListFilterId.add(Integer.valueOf(33));
                    }

                    if (mBoxAIHumanDetection.isActivated()) {
                        mListFilterId.add(Integer.valueOf(34));
                    }

                    if (mBoxAIPet.isActivated()) {
                        mListFilterId.add(Integer.valueOf(37));
                    }

                    if (mBoxAICar.isActivated()) {
                        mListFilterId.add(Integer.valueOf(35));
                    }

                    if (mBoxAIFaint.isActivated()) {
                        mListFilterId.add(Integer.valueOf(36));
                    }

                    if (mBoxAICry.isActivated()) {
                        mListFilterId.add(Integer.valueOf(38));
                    }

                    if (mBoxAIFaceSaved.isActivated()) {
                        mListFilterId.add(Integer.valueOf(39));
                    }

                    if (mBoxAIFaceUnSaved.isActivated()) {
                        mListFilterId.add(Integer.valueOf(45));
                    }

                    if (mBoxAIFaceCover.isActivated()) {
                        mListFilterId.add(Integer.valueOf(46));
                    }

                    if (mBoxAIScreaming.isActivated()) {
                        mListFilterId.add(Integer.valueOf(44));
                    }

                    if (mBoxAIAbnormal.isActivated()) {
                        mListFilterId.add(Integer.valueOf(82));
                    }

                    if (mBoxAIPetSound.isActivated()) {
                        mListFilterId.add(Integer.valueOf(81));
                    }

                    // Ids are joined with "-", the separator the restore step splits on. Example:
                    // [0, 15, 1] becomes "0-15-1".
                    id_list = "";
                    for (int i = 0; i < mListFilterId.size(); i++) {
                        if (i == 0) {
                            id_list = String.valueOf(mListFilterId.get(i));
                        } else {
                            id_list += "-";
                            id_list = id_list + String.valueOf(mListFilterId.get(i));
                        }
                    }

                    // If no row produced an id, the result is the same as choosing All: id_list
                    // becomes "-1" and the list becomes [-1].
                    if (id_list.equals("")) {
                        id_list = "-1";
                        mListFilterId = null;
                        mListFilterId = new ArrayList<Integer>();
                        mListFilterId.add(Integer.valueOf(-1));
                        setEventFilterText();
                        filterEventList();
                    } else {
                        setEventFilterText();
                        filterEventList();
                    }
                }
                // The dialog is dismissed on both paths, after the filter has been applied.
                mFilterDialog.dismiss();
            }
        });
        // Color 0 is fully transparent ARGB, so only the layout's own background shows.
        mFilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Width, height and gravity are set after show(), so they are applied to the window once
        // the dialog has laid itself out.
        mFilterDialog.show();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = mFilterDialog.getWindow();
        // The current attributes are copied so that only width, height and gravity change.
        params.copyFrom(window.getAttributes());
        // The decor padding is cleared so the sheet reaches both screen edges.
        mFilterDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is anchored to the bottom at full width, with its height wrapping the
        // content.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
