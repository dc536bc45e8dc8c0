/*
 * Polls the server until the user's uid is paired with a base station and that station reports
 * itself alive, then moves the add-camera flow on to a step picked from how many cameras the
 * station lists. A Timer started in onResume calls checkUIDPaired until a pairing response sets
 * mUIDisAvailable, then calls getBaseStationStatus on later ticks, and onPause cancels it. Both
 * phases share requestCount, so each phase resets it to zero on success and hands off to step 28
 * once ten attempts are counted.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment34 extends Fragment {

    /**
     * The first poll runs five seconds after onResume and then every three seconds, so a status
     * phase that never sees a live base station sends its tenth request at 5 + 9*3 = 32 s and
     * gives up on the tick at 35 s.
     */
    private final int TIMER_START_DELAY = 5000;
    private final int TIMER_CHECKER_INTERVAL = 3000;

    private Timer mTimer;
    private View mView;
    private String TAG = "AddCameraFragment34";

    private MyBradeTroGlobalVariable gData;
    private String mUid;
    private TestAPI mTestAPI = new TestAPI();
    private String mBaseStationSn;
    /**
     * Set only by a pairing response with res 1, and it picks which phase each timer tick runs.
     */
    private boolean mUIDisAvailable;
    private String onlyCameraSn;

    private boolean mBaseStationIsOnline;
    private int mCamNumInBaseStation;

    private ImageView mGifBastStation;

    /**
     * Attempt counter shared by both polling phases and not reset on resume, so a pause and resume
     * keeps the attempts already used.
     */
    private int requestCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment34, container, false);
        mGifBastStation = (ImageView) mView.findViewById(R.id.jumpBase);
        Glide.with(getActivity()).load(R.drawable.ani_connecting_bs).into(mGifBastStation);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Falls back to "-1" when no serial was passed, and that value is still sent to both
        // server calls.
        mBaseStationSn = getArguments().getString("BaseStationSn", "-1");
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mUid = gData.getMyUid();
        ((AddCameraActivity)getActivity()).showProgressDialog(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any earlier timer so a repeated resume never leaves two timers polling at once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Pairing must succeed before the station's status is queried; the flag is read
                // fresh on every tick, so the switch takes effect on a tick after the res 1
                // response.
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
        // Stops polling while the fragment is paused, and onResume starts a fresh timer with the
        // full five-second delay.
        stopTimer();
    }

    private void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private void getBaseStationStatus() {
        // The counter rises before each request whatever its outcome, so only a response showing a
        // live base station, which resets it, keeps this phase from reaching step 28.
        if (requestCount < 10) {
            requestCount += 1;
            mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onComplete(JSONArray resJsonArray) {
                    try {
                        for (int i = 0; i < resJsonArray.length(); i = i + 1) {
                            JSONObject itemJsonObject = resJsonArray.getJSONObject(i);
                            // Entries are told apart by a case-insensitive substring of their
                            // serial: one containing swc006 is the base station and one containing
                            // swc005 is a camera, and with several cameras the last one seen stays
                            // in onlyCameraSn.
                            if (itemJsonObject.getString("sn").toLowerCase().contains("SWC006".toLowerCase())) {
                                // BS
                                if (itemJsonObject.getInt("alive") == 1) {
                                    mBaseStationIsOnline = true;
                                    requestCount = 0;
                                    // Counts every other entry as a camera: a list of the base
                                    // station plus two cameras has length 3, giving 2 and so step
                                    // 35.
                                    mCamNumInBaseStation = resJsonArray.length() - 1;
                                }
                            } else if(itemJsonObject.getString("sn").toLowerCase().contains("SWC005".toLowerCase())) {
                                // CAM
                                onlyCameraSn = itemJsonObject.getString("sn");
                            }
                        }

                        // Nothing happens while the station is not alive, and the next tick asks
                        // again.
                        if (mBaseStationIsOnline) {
                            if (mCamNumInBaseStation == 0) {
                                ((AddCameraInterface) getActivity()).setFragment(30);
                            } else {
                                if (mCamNumInBaseStation == 1) {
                                    ((AddCameraInterface) getActivity()).setSn(onlyCameraSn);
                                    ((AddCameraInterface) getActivity()).setFragment(17);
                                } else if (mCamNumInBaseStation > 1) {
                                    ((AddCameraInterface) getActivity()).setFragment(35);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing sn or alive key ends the scan here, but the progress dialog is
                        // still hidden afterwards.
                        e.printStackTrace();
                    }

                    ((AddCameraActivity)getActivity()).showProgressDialog(false);
                }

                @Override
                public void onFail() {
                }
            });
        } else {
            requestCount = 0;
            // Stops polling so no further tick runs after handing off to step 28.
            stopTimer();
            ((AddCameraInterface) getActivity()).setFragment(28);
        }
    }

    private void checkUIDPaired() {
        if (requestCount < 10) {
            // Unlike the status phase, only a res 0 reply adds to the counter, so replies that
            // fail to parse are retried without using an attempt.
            mTestAPI.checkSoloProPair(mUid, mBaseStationSn, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject resJsonObject) {
                    try {
                        // res 1 means paired and moves polling to the status phase, res 0 means
                        // not yet and uses one attempt, and any other value, like a failed
                        // request, ends the flow at step 33.
                        if (resJsonObject.getInt("res") == 1) {
                            requestCount = 0;
                            mUIDisAvailable = true;
                        } else if (resJsonObject.getInt("res") == 0) {
                            requestCount = requestCount + 1;
                        } else {
                            requestCount = 0;
                            stopTimer();
                            ((AddCameraInterface) getActivity()).setFragment(33);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    requestCount = 0;
                    stopTimer();
                    ((AddCameraInterface) getActivity()).setFragment(33);
                }
            });
        } else {
            // Ten res 0 replies lead to step 28, the same step the status phase uses when it runs
            // out of attempts.
            requestCount = 0;
            ((AddCameraInterface) getActivity()).setFragment(28);
        }
    }


}
