/*
 * Shows a live setup stream from the new camera and reveals the Next button once a picture
 * arrives. After the activity is created, it logs in by the route the stored STATUS selects, then
 * asks the server for a stream path and starts the view on it. Meanwhile a background thread calls
 * showNextBtn about every two seconds. That check runs on the UI thread, restarts the stream every
 * 20 seconds while no picture has come, and gives up after 120 seconds by moving to step 24.
 * Pausing stops the stream, and resuming restarts it only if Next is already visible.
 */
package com.bradetro.phone.addcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.AddCameraApi;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment22 extends Fragment {
        private String TAG = AddCameraFragment22.class.getSimpleName();
        private RtmpLiveSurfaceview mSetupview;
        private View mView;
        private LinearLayout mNextBtn;
        private TextView mSetupHelpText;
        private TextView mProBarText;
        private TextView mTextInfo02;
        private ProgressBar mProBar;
        /**
         * Wall-clock time in milliseconds taken as the polling starts; showNextBtn measures both
         * the 20-second restart interval and the 120-second timeout from it.
         */
        private Long mConnectTime;
        /**
         * Set on the UI thread and read by the poll thread, which stops after its current sleep
         * once this is true; it is raised when a picture arrives, on timeout and in onDestroyView.
         */
        private boolean mThreadExit = false;
        private Thread mPollThread;
        private WifiManager mWifiMan;
        private MyBradeTroGlobalVariable gData;
        private Property mProperty;
        /**
         * Stream path from the server, either a setup URL or the tutk_uid value; showNextBtn and
         * onResume hand the same path to the view again on every restart.
         */
        private String mPath = "";
        /**
         * Camera model from the host activity, set in onActivityCreated; getLiveUrl uses it to
         * choose between the SOLO request and the setup URL request.
         */
        private int mCamModel;
        private String mUid;
        private String mSn;

        /**
         * Background poll loop. It ends when mThreadExit is set or when the thread is interrupted.
         * Any other exception ends the loop.
         */
        class updateTimeRunner implements Runnable {
            @Override
            public void run() {
                // An interrupt either wakes the sleep, where the catch restores the flag, or is
                // seen here directly, so this test is what ends the loop.
                while (!Thread.currentThread().isInterrupted() && !mThreadExit) {
                    try {
                        // Only queues the check on the UI thread and returns, so the pace between
                        // checks comes from the sleep alone.
                        showNextBtn();
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mView = inflater.inflate(R.layout.phone_add_camera_fragment22, container, false);

            // The caller must pass a Bundle with "sn" and "uid"; with no arguments getArguments()
            // returns null and the next call throws.
            Bundle arg = getArguments();
            mSn = arg.getString("sn");
            mUid = arg.getString("uid");

            mWifiMan = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
            mProperty = new Property(getActivity());
            mProperty.Load();
            mNextBtn = (LinearLayout) mView.findViewById(R.id.layout_next_btn);
            mSetupHelpText = (TextView) mView.findViewById(R.id.text_setup_help);
            mSetupview = (RtmpLiveSurfaceview) mView.findViewById(R.id.setupView);
            mSetupview.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSn));
            mProBar = (ProgressBar) mView.findViewById(R.id.progressBar);
            mProBarText = (TextView) mView.findViewById(R.id.progressBarText);
            mTextInfo02 = (TextView)mView.findViewById(R.id.text_info02);

            // Next stays hidden until showNextBtn sees a connected stream with a picture; onResume
            // also treats its visibility as the sign that a picture was received.
            mNextBtn.setVisibility(View.INVISIBLE);

            Thread t = new Thread(new updateTimeRunner());
            mPollThread = t;
            mThreadExit = false;
            t.start();
            // Set after start() yet before any check uses it: the first showNextBtn call only
            // queues work on the UI thread, which cannot run until this method returns on that
            // thread.
            mConnectTime = Calendar.getInstance().getTimeInMillis();

            return mView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            mCamModel = ((AddCameraInterface)getActivity()).getCamModule();
            // STATUS 1 runs the account login and 2 the FBID login; with 0 or any other value
            // neither runs, so getLiveUrl is never called from here.
            int status = Integer.parseInt(mProperty.getValue("STATUS"));
            if(status == 0) {

            }else if(status == Integer.parseInt("1")){
                normalLoginProcess();

            }else if(status == Integer.parseInt("2")) {
                fbLoginProcess();
            }
        }

        @Override
        public void onDestroyView() {
            // Setting the flag and interrupting stops the poll thread whether it is sleeping or
            // between checks; nulling the field makes a repeated call skip the interrupt.
            mThreadExit = true;
            if (mPollThread != null) {
                mPollThread.interrupt();
                mPollThread = null;
            }
            super.onDestroyView();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Ring cameras get their own instruction text; every other model keeps the text from
            // the layout.
            if(((AddCameraInterface) getActivity()).getCamModule()== AddCameraActivity_Phone.BRADETRO_RING){
                mTextInfo02.setText(R.string.add_cam22_ringpage02_text);
            }
            // Next opens step 26; it can only be pressed after showNextBtn has made it visible.
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AddCameraInterface) getActivity()).setFragment(26);
                }
            });

            // Setup Help
            mSetupHelpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AddCameraInterface) getActivity()).callWebPageActivity(
                            getString(R.string.host_server_ip) + "/"
                                    + gData.getLanguageWeb() + "/welcome/support/");
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // HandlerCreate here pairs with HandlerDestroy in onPause. The stream is also stopped
            // on pause. It is restarted here once a picture was received, otherwise the polling
            // thread restarts it through setUrlPath.
            mSetupview.HandlerCreate();
            if (mNextBtn.getVisibility() == View.VISIBLE) {
                mSetupview.setUrlPath(mPath);
            }
        }

        @Override
        public void onPause() {
            mSetupview.HandlerDestroy();
            mSetupview.stop();
            super.onPause();
        }

        /**
         * Fetches the stream path and starts the view on it. Non-SOLO models receive a plain
         * string and the view runs with in-device mode off. The SOLO model receives JSON whose res
         * must be 1; its tutk_uid becomes the path with in-device mode on, and any other res shows
         * the Add_Camera_RegisterByAnotherAccount message and starts no stream.
         */
        private void getLiveUrl(){
            AddCameraApi api = new AddCameraApi();

            if(mCamModel != AddCameraActivity_Phone.BRADETRO_SOLO) {
                api.getSetupLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<String>() {
                    @Override
                    public void onComplete(String result) {
                        // Replies that arrive after the view is destroyed are dropped, because the
                        // views they would touch no longer belong to this fragment.
                        if (getView() == null) return;
                        mPath = result;
                        mSetupview.setInDevice(false);
                        mSetupview.setUrlPath(mPath);
                    }

                    // Failures are ignored here and no stream is started, so unless a picture
                    // arrives the poll thread's 120-second timeout moves the flow to step 24.
                    @Override
                    public void onFail() {}
                    @Override
                    public void onFail(int code) {}
                });
            }else{
                api.getP2PLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (getView() == null) return;
                        try {
                            // A null reply is skipped silently, with no dialog.
                            if(result != null) {
                                if (result.getInt("res") == 1) {
                                    mPath = result.getString("tutk_uid");
                                    mSetupview.setInDevice(true);
                                    mSetupview.setUrlPath(mPath);
                                    DBLog.d(TAG, "mPath = " + mPath + " result = " + result);
                                }else{
                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setMessage(getString(R.string.Add_Camera_RegisterByAnotherAccount));
                                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {}
                    @Override
                    public void onFail(int code) {}
                });
            }
        }

        /**
         * Logs in with the stored user name, registration ID and password, plus the Wi-Fi MAC
         * address and the activity's build serial. A true result goes on to getLiveUrl, a false
         * one shows a login-failed dialog, and callback failures do nothing, which leaves the
         * timeout to end the step.
         */
        private void normalLoginProcess(){
            AddCameraApi api = new AddCameraApi();
            WifiInfo wifiInfo = mWifiMan.getConnectionInfo();

            api.login(gData.getMyUserName(), gData.getMyRegId(), gData.getMyPassword(),
                    wifiInfo.getMacAddress(), AddCameraActivity_Phone.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean result) {
                            if (getView() == null) return;

                            if (result) {
                                getLiveUrl();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.add_cam22_Login_Failed))
                                        .setMessage("");
                                builder.setNegativeButton(getString(R.string.add_cam22_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                builder.show();

                            }
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onFail(int code) {
                        }
                    });

        }

        /**
         * Called from the poll thread; all view access happens inside the UI-thread runnable.
         * Success needs both a received picture and a live connection, and the visibility test
         * makes the switch to Next happen once.
         */
        public void showNextBtn(){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSetupview.getRtmpIsGotPicture() && mSetupview.getRtmpIsConnected()){
                        DBLog.d(TAG, "GotPicture");
                        if (mNextBtn.getVisibility() == View.INVISIBLE){
                            mThreadExit = true;
                            mProBar.setVisibility(View.GONE);
                            mProBarText.setVisibility(View.GONE);
                            mNextBtn.setVisibility(View.VISIBLE);
                        }
                    }else if(!mSetupview.getRtmpIsConnected() || !mSetupview.getRtmpIsGotPicture()){
                        DBLog.d(TAG, "Can't GotPicture or ");
                        DBLog.d(TAG, "Can't Connected");
                        long mTime = Calendar.getInstance().getTimeInMillis();
                        // Elapsed time is counted in whole seconds by integer division, e.g.
                        // 40,900 ms counts as 40.
                        if (((mTime - mConnectTime)/1000)!=0) {
                            if (((mTime - mConnectTime)/1000) < 120 ) {
                                /*每隔20秒在Start一次*/
                                long mTime2 = ((mTime - mConnectTime)/1000);
                                // Restarts the stream at a nonzero multiple of 20 seconds under
                                // 120, i.e. at 20, 40, 60, 80 or 100; because checks run about two
                                // seconds apart, a multiple is acted on only if a check lands in
                                // that second.
                                if ( (mTime2 % 20) == 0 && mTime2 != 0) {
                                    // Stops the current attempt before handing the same path to
                                    // the view again.
                                    mSetupview.stop();
                                    /*Start String mPath*/
                                    mSetupview.setUrlPath(mPath);
                                }
                            }
                        }
                        DBLog.d(TAG, "mTime:" + mTime);
                        DBLog.d(TAG, "mConnectTime:" + String.valueOf(mConnectTime));
                        DBLog.d(TAG, "diffTime:" + ((mTime - mConnectTime) / 1000));
                        // Strictly greater than 120 means the timeout fires from 121 s; exactly
                        // 120 s neither restarts nor times out.
                        if ((mTime - mConnectTime)/1000 > 120) {
                            Toast.makeText(getActivity(), getString(R.string.Message_TimeOut) , Toast.LENGTH_SHORT).show();
                            // Stops the polling so no further checks are queued after step 24 is
                            // opened.
                            mThreadExit = true;
                            ((AddCameraInterface) getActivity()).setFragment(24);
                        }
                    }
                }
            });
        }

        /**
         * Same flow as normalLoginProcess, but it authenticates with the stored FBID instead of a
         * user name and password, and its failure dialog uses the add_cam17 strings.
         */
        private void fbLoginProcess(){
            AddCameraApi api = new AddCameraApi();
            WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
            api.loginByFb(mProperty.getValue("FBID"), gData.getMyRegId(),
                    wifiInfo.getMacAddress(), AddCameraActivity_Phone.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean result) {
                            if (getView() == null) return;
                            if(result) {
                                getLiveUrl();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.add_cam17_Login_Failed)).setMessage("");
                                builder.setNegativeButton(getString(R.string.add_cam17_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if ( (dialog) != null) {
                                            (dialog).dismiss();
                                        }
                                    }
                                });
                                builder.show();
                            }
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onFail(int code) {

                        }
                    });
        }
    }
