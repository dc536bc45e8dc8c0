/*
 * Waits for a base station and then routes by how many cameras it reports. From five seconds after
 * resume, a timer ticks every three seconds. Until checkUIDPaired gets a res of 1 for mUid and the
 * base station serial, each tick calls checkUIDPaired, and after that getBaseStationStatus.
 * requestCount and mUIDisAvailable persist across pause and resume, so a resumed screen continues
 * the phase it was in. Exhausted retries lead to step 28 and pairing errors to step 33.
 */
package com.bradetro.phone.addcamera;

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
    private String TAG = AddCameraFragment34.class.getSimpleName();
    private View mView;
    private ImageView mGifBastStation;
    private String mBaseStationSn;
    private String mUid;

    private int requestCount = 0;
    private boolean mBaseStationIsOnline;
    private int mCamNumInBaseStation;
    private String onlyCameraSn;
    private boolean mUIDisAvailable;
    private MyBradeTroGlobalVariable gData;
    private static final int TIMER_START_DELAY = 5000;
    private static final int TIMER_CHECKER_INTERVAL = 3000;
    private Timer mTimer;
    private TestAPI mTestAPI = new TestAPI();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_fragment34, container, false);
        mGifBastStation = (ImageView)mView.findViewById(R.id.jumpBase);
        Glide.with(getActivity()).load(R.drawable.ani_connecting_bs).into(mGifBastStation);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
            // A missing argument yields "-1", which is then sent to the server as the base station
            // serial.
            mBaseStationSn = getArguments().getString("BaseStationSn", "-1");
            gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
            mUid = gData.getMyUid();
            ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any leftover timer so only one schedule runs.
        if (mTimer != null){
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // mUIDisAvailable becomes true only on a res of 1 in checkUIDPaired, switching
                // every later tick to the status phase.
                if (mUIDisAvailable) {
                    getBaseStationStatus();
                }else{
                    checkUIDPaired();
                }
                }
            },TIMER_START_DELAY,TIMER_CHECKER_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    private void stopTimer(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }


    private void getBaseStationStatus(){
        // Counts requests sent, not replies received: after 10 ticks without the base station
        // turning up alive, the else branch goes to step 28.
        if (requestCount < 10){
            requestCount++;
            mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onComplete(JSONArray result) {
                    try {
                        for (int i = 0; i<result.length(); i++){
                            JSONObject mAry = result.getJSONObject(i);
                            // base station is online?
                            if (mAry.getString("sn").toLowerCase().contains("SWC006".toLowerCase())){
                                if (mAry.getInt("alive") == 1){
                                    mBaseStationIsOnline = true;
                                    requestCount = 0;
                                    // Every entry except the base station counts as a camera, e.g.
                                    // 3 entries give 2 cameras and lead to step 35.
                                    mCamNumInBaseStation = result.length() - 1; // minus basestation
                                }
                            }else if(mAry.getString("sn").toLowerCase().contains("SWC005".toLowerCase())){
                                onlyCameraSn = mAry.getString("sn");
                            }
                        }

                        // Routes 0 cameras to step 30, exactly 1 to step 17 with that camera's
                        // serial, and more than 1 to step 35.
                        if(mBaseStationIsOnline){
                            if (mCamNumInBaseStation == 0){
                                ((AddCameraInterface)getActivity()).setFragment(30);
                            }else if(mCamNumInBaseStation == 1){
                                ((AddCameraInterface)getActivity()).setSn(onlyCameraSn);
                                ((AddCameraInterface)getActivity()).setFragment(17);
                            }else if (mCamNumInBaseStation > 1){
                                ((AddCameraInterface)getActivity()).setFragment(35);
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
        }else{
            requestCount = 0;
            stopTimer();
            ((AddCameraInterface)getActivity()).setFragment(28);
        }
    }



    private void checkUIDPaired(){
        // Unlike getBaseStationStatus, the count grows only on a res-0 reply, so ticks whose reply
        // is still pending use up no tries; after five such replies the next tick goes to step 28.
        if (requestCount < 5){
            mTestAPI.checkSoloProPair(mUid, mBaseStationSn, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    try {
                        if (result.getInt("res") == 1){
                            // Resetting lets getBaseStationStatus start its own count from zero.
                            requestCount = 0;
                            mUIDisAvailable = true;
                        }else if (result.getInt("res") == 0){// not paired yet, retry
                            requestCount++;
                        } else{
                            // Any res other than 0 or 1 stops the timer and goes to step 33.
                            requestCount = 0;
                            stopTimer();
                            ((AddCameraInterface)getActivity()).setFragment(33);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                        public void onFail() {
                    // A failed request is handled like an unexpected res.
                    requestCount = 0;
                    stopTimer();
                    ((AddCameraInterface)getActivity()).setFragment(33);
                }
            });
        }else{
            requestCount = 0;
            ((AddCameraInterface)getActivity()).setFragment(28);
        }
    }
}
