/*
 * Waits for a base station the user has just paired, then sends the add-camera flow to the step
 * that matches what the base station reports. onStart reads the base station SN and the user id.
 * onResume then starts a timer whose task first asks the server whether the pair is confirmed and,
 * once it is, polls the base station's device list instead. Both phases share one request counter
 * that limits each of them, and mUIDisAvailable chooses which phase a tick runs.
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step 46 of the add-camera flow on the phone, as the tablet's step 46: after the base station's
 * serial number (typed or read from its QR code on step 32 or 33), waits for the newly paired base
 * station. It first polls until the pairing check succeeds, then polls the base station until it
 * reports online, and routes by how many cameras it lists.
 */
public class AddCameraFragment46 extends Fragment {
    private String TAG = AddCameraFragment46.class.getSimpleName();
    private String mBaseStationSn, mUid;
    private View mView;
    private MyBradeTroGlobalVariable gData;
    private TestAPI mTestAPI = new TestAPI();
    private Timer mTimer;

    /**
     * The first tick runs 7 s after resume and later ticks every 3 s. With five res 0 replies,
     * each arriving before the next tick, the pairing checks fall at 7, 10, 13, 16 and 19 s, and
     * the step-28 route falls at 22 s.
     */
    private final static int TIMER_CHECKER_INTERVAL = 3000;
    private final static int TIMER_START_DELAY = 7000;

    /**
     * Set only when the pairing check returns res 1 and never cleared here, so from then on every
     * tick polls the base station.
     */
    private boolean mUIDisAvailable;

    /**
     * Shared by both phases; pairing success resets it to 0 so the base-station phase counts its
     * ten attempts from zero.
     */
    private int requestCount = 0;
    private int mCamNumInBaseStation;
    private boolean mBaseStationIsOnline;
    private String mOnlyCameraSn;
    private LottieAnimationView mProgressBarNow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_46, container, false);
        mProgressBarNow = mView.findViewById(R.id.loading_gif);
        mProgressBarNow.playAnimation();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read here because onResume runs after onStart, and the timer's first tick, which uses
        // both values, comes 7 s later.
        mBaseStationSn = ((AddCameraActivity_Phone) getActivity()).getBaseStationSn();
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        mUid = gData.getMyUid();
        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelling any earlier timer keeps a single polling task when the screen resumes more
        // than once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mUIDisAvailable) {
                    getBaseStationStatus();
                } else {
                    checkUIDPaired();
                }

            }
        }, TIMER_START_DELAY, TIMER_CHECKER_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the timer stops; requestCount and mUIDisAvailable keep their values, so a later
        // resume continues the same phase and count.
        stopTimer();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private void checkUIDPaired() {
        // The count rises only in the reply callback, so a request still in flight is not yet
        // counted when the next tick checks it.
        if(requestCount < 5) {
            mTestAPI.checkSoloProPair(mUid, mBaseStationSn, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {

                    try {
                        // res 1 confirms the pair, res 0 means not yet and counts toward the limit
                        // of five, and any other value stops polling and returns to step 33.
                        if(result.getInt("res") == 1) {
                            requestCount = 0;
                            mUIDisAvailable = true;
                        } else if(result.getInt("res") == 0) {
                            requestCount++;
                        } else {
                            requestCount = 0;
                            stopTimer();
                            if (getActivity() != null) {
                                ((AddCameraInterface) getActivity()).setFragment(33);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    // A failed request ends polling at once and sends the flow back to step 33,
                    // with the counter reset for the next attempt.
                    requestCount = 0;
                    stopTimer();
                    if (getActivity() != null) {
                        ((AddCameraInterface) getActivity()).setFragment(33);
                    }
                }
            });
        } else {
            requestCount = 0;
            ((AddCameraInterface) getActivity()).setFragment(28);
        }


    }

    private void getBaseStationStatus() {
        if(requestCount < 10) {
            // Counted before the call is made, so requests that fail or never see the base station
            // online still use up the ten attempts.
            requestCount++;
            mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onComplete(JSONArray result) {
                    try {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.getJSONObject(i);

                            // An entry whose SN contains SWC006 or SWV006, ignoring case, is taken
                            // as the base station; only alive equal to 1 marks it online.
                            if(jsonObject.getString("sn").toLowerCase().contains("SWC006".toLowerCase()) || jsonObject.getString("sn").toLowerCase().contains("SWV006".toLowerCase())) {
                                if(jsonObject.getInt("alive") == 1) {
                                    mBaseStationIsOnline = true;
                                    requestCount = 0;
                                    // Counts every entry but the base station, e.g. a reply of
                                    // three entries gives 3 - 1 = 2, which routes to step 48.
                                    mCamNumInBaseStation = result.length() - 1;
                                }
                            } else if(jsonObject.getString("sn").toLowerCase().contains("SWC005".toLowerCase()) || jsonObject.getString("sn").toLowerCase().contains("SWV005".toLowerCase())) {
                                // Entries containing SWC005 or SWV005 are cameras; with several,
                                // the last one read is kept.
                                mOnlyCameraSn = jsonObject.getString("sn");
                            }
                        }

                        // Zero cameras go to step 47, exactly one goes to step 17 after its SN is
                        // set, and more than one go to step 48. While the base station is not
                        // online, nothing is routed and the next tick polls again.
                        if(mBaseStationIsOnline == true) {
                            if (mCamNumInBaseStation == 0) {
                                ((AddCameraInterface) getActivity()).setFragment(47);
                            } else if (mCamNumInBaseStation == 1) {
                                ((AddCameraInterface) getActivity()).setSn(mOnlyCameraSn);
                                ((AddCameraInterface) getActivity()).setFragment(17);
                            } else if (mCamNumInBaseStation > 1) {
                                ((AddCameraInterface) getActivity()).setFragment(48);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            requestCount = 0;
            stopTimer();
            ((AddCameraInterface) getActivity()).setFragment(28);
        }


    }

}
