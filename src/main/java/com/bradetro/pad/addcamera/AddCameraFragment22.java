/*
 * Plays a live setup stream from the camera and reveals the next button only once that stream is
 * both connected and showing a picture. onActivityCreated picks a login path from the stored
 * STATUS value, and on success getLiveUrl fetches a stream address into mPath and hands it to the
 * surface view. Meanwhile a background thread started in onCreateView calls showNextBtn every 2
 * seconds. That method does its view work on the UI thread, restarts the stream every 20 seconds,
 * and after 120 seconds without a picture shows a timeout toast and moves the host to step 24.
 * mThreadExit is the stop flag shared by the UI thread and the polling thread.
 */
package com.bradetro.pad.addcamera;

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

public class AddCameraFragment22 extends Fragment{

    private String TAG = AddCameraFragment22.class.getSimpleName();
    private View mView;
    private LinearLayout mNextBtn;
    private TextView mSetupHelpText;
    private RtmpLiveSurfaceview mSetupview;
    /**
     * Stream address or P2P id set by getLiveUrl. It stays empty until a login succeeds and the
     * server answers, and the poll retries and onResume replay whatever it holds.
     */
    private String mPath= "";
    /**
     * Wall-clock milliseconds used as the baseline for the 20-second retries and the 120-second
     * timeout. It is assigned on the main thread during onCreateView, and the poll's first UI work
     * is queued behind that, so the poll reads the value set here.
     */
    private Long mConnectTime;
    /**
     * Stop flag for the polling thread. It is set once the picture arrives, on timeout, or when
     * the view is destroyed. A new thread clears it in onCreateView.
     */
    private boolean mThreadExit = false;
    /**
     * Kept so onDestroyView can interrupt a thread that is sleeping between polls.
     */
    private Thread mPollThread;
    /**
     * Read from the host in onActivityCreated. getLiveUrl uses it to choose between the setup URL
     * request and the P2P request.
     */
    private int mCamModel;
    private String mSn;
    private String mUid;
    private WifiManager mWifiMan;
    private MyBradeTroGlobalVariable gData;
    private Property mProperty;
    private TextView mTextInfo02;
    private ProgressBar mProBar;
    private TextView mProBarText;


    /**
     * The fragment must be created with arguments, because getString is called on the result of
     * getArguments without a check. The view starts with the next button hidden, and a fresh poll
     * thread is started.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment22, container, false);
        Bundle bundle = getArguments();
        mSn = bundle.getString("sn");
        mUid = bundle.getString("uid");
        mWifiMan = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        mProperty = new Property(getActivity());
        mProperty.Load();
        mNextBtn = (LinearLayout) mView.findViewById(R.id.layout_next_btn);
        mSetupHelpText = (TextView) mView.findViewById(R.id.text_setup_help);
        mSetupview = (RtmpLiveSurfaceview)mView.findViewById(R.id.setupView);
        // The stream type is derived from the serial number passed in the arguments.
        mSetupview.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSn));
        mProBar = (ProgressBar)mView.findViewById(R.id.progressBar);
        mProBarText = (TextView)mView.findViewById(R.id.progressBarText);
        mTextInfo02 = (TextView)mView.findViewById(R.id.text_info02);
        // INVISIBLE is the state showNextBtn treats as "picture not yet seen", so it is the state
        // that makes the reveal one-shot.
        mNextBtn.setVisibility(View.INVISIBLE);
        updateTimeRunner runner=new updateTimeRunner();
        // Cleared before the new thread starts, because an earlier onDestroyView may have left the
        // flag set and the new loop would then exit at once.
        mThreadExit = false;
        mPollThread = new Thread(runner);
        mPollThread.start();

        mConnectTime = Calendar.getInstance().getTimeInMillis();

        return mView;
    }

    /**
     * Decides how to log in from the stored STATUS. 0 returns without logging in, 1 runs the
     * normal login and 2 runs the Facebook login, and any other number does nothing. A non-numeric
     * STATUS makes parseInt throw.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCamModel = ((AddCameraInterface)getActivity()).getCamModule();
        final int LOGINTYPE_NORMAL = Integer.parseInt("1");
        final int LOGINTYPE_FB = Integer.parseInt("2");
        int LOGINTYPE = Integer.parseInt(mProperty.getValue("STATUS"));
        // No URL is fetched in this case, so mPath stays empty and the poll runs on until it times
        // out, unless the view reports a picture.
        if(LOGINTYPE == 0){
            return;
        }
        else if(LOGINTYPE == LOGINTYPE_NORMAL){
            NormalLoginProcess();
        }
        else if(LOGINTYPE == LOGINTYPE_FB){
            FBLoginProcess();
        }

    }
    /**
     * Setting the flag alone would let a sleeping thread run one more poll. The interrupt wakes it
     * from sleep, and the loop then sees the restored interrupt status and exits.
     */
    @Override
    public void onDestroyView() {
        mThreadExit = true;
        if (mPollThread != null) {
            mPollThread.interrupt();
            mPollThread = null;
        }
        super.onDestroyView();
    }
    /**
     * Ring cameras get different instruction text. Both listeners are set on each start, so a
     * later onStart replaces them rather than adding more.
     */
    @Override
    public void onStart() {
        super.onStart();
        if( ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
            mTextInfo02.setText(R.string.add_cam22_ringpage02_text);
        }

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamModel == AddCameraActivity.BRADETRO_SOLO) {
                    ((AddCameraInterface) getActivity()).setFragment(26);
                } else {
                    ((AddCameraInterface) getActivity()).setFragment(26);
                }
            }
        });

        mSetupHelpText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The support address is the host string resource, then the web language code,
                // then /welcome/support/; for a code en, the path ends in /en/welcome/support/.
                String url = String.format("%s/%s/welcome/support/", getString(R.string.host_server_ip), gData.getLanguageWeb());
                ((AddCameraInterface)getActivity()).callWebPageActivity(url);

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each HandlerCreate on resume is paired with HandlerDestroy on pause. The stream
        // stopped on pause is restarted here once a picture was received; before that the poll
        // restarts it.
        mSetupview.HandlerCreate();
        if (mNextBtn.getVisibility() == View.VISIBLE) {
            mSetupview.setUrlPath(mPath);
        }
    }
    /**
     * Pairs with onResume: the handler is released and the stream stopped while the page is
     * hidden.
     */
    @Override
    public void onPause() {
        mSetupview.HandlerDestroy();
        mSetupview.stop();
        super.onPause();
    }

    /**
     * Non-SOLO models get a plain setup URL and play it with setInDevice(false). SOLO models get
     * JSON, and only res == 1 yields a tutk_uid, played with setInDevice(true). Any other res
     * shows a dialog. Both failure callbacks do nothing, so in those cases the poll ends in its
     * timeout.
     */
    private void getLiveUrl() {
        AddCameraApi api = new AddCameraApi();
        if (mCamModel != AddCameraActivity.BRADETRO_SOLO) {
            api.getSetupLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<String>() {
                @Override
                public void onComplete(String url) {
                    // The answer can arrive after the view is destroyed, and this guard keeps it
                    // from touching the released surface view.
                    if (getView() == null) return;
                    mPath = url;
                    mSetupview.setInDevice(false);
                    mSetupview.setUrlPath(mPath);
                }

                @Override
                public void onFail() {

                }

                @Override
                public void onFail(int returnCode) {

                }
            });
        } else {
            api.getP2PLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    if (getView() == null) return;
                    if (result != null) {
                        try {
                            if (result.getInt("res") == 1) {
                                mPath = result.getString("tutk_uid");
                                mSetupview.setInDevice(true);
                                mSetupview.setUrlPath(mPath);
                                DBLog.d(TAG, "mPath = " + mPath + " result = " + result);
                            } else {
                                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                dialog.setMessage(getString(R.string.Add_Camera_RegisterByAnotherAccount));
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail() {

                }

                @Override
                public void onFail(int returnCode) {

                }
            });
        }
    }

    /**
     * Logs in with the saved user name, registration id and password, plus the Wi-Fi MAC address
     * and the host's build serial. true moves on to getLiveUrl, false shows a failure dialog, and
     * network failures are ignored.
     */
    private void NormalLoginProcess() {
        AddCameraApi api = new AddCameraApi();
        WifiInfo info = mWifiMan.getConnectionInfo();
        api.login(gData.getMyUserName(), gData.getMyRegId(), gData.getMyPassword(), info.getMacAddress(), AddCameraActivity.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (getView() == null) return;
                // Unboxing means a null result would throw here.
                boolean status = result;
                if (status) {
                    getLiveUrl();
                } else {
                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.add_cam22_Login_Failed)).setMessage("");
                    ad.setNegativeButton(getString(R.string.add_cam22_OK), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    ad.show();
                }
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onFail(int returnCode) {

            }
        });
    }

    /**
     * Called from the poll thread every 2 seconds. The work is posted to the UI thread because it
     * reads and changes views. After detach, getActivity() returns null, and the resulting
     * exception ends the poll loop through its generic catch.
     */
    public void showNextBtn(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Success needs both flags; a connected stream with no frame yet keeps polling.
                if(mSetupview.getRtmpIsGotPicture() && mSetupview.getRtmpIsConnected()){
                    DBLog.d(TAG, "GotPicture");

                    //stop thread
                    if (mNextBtn.getVisibility() == View.INVISIBLE) {
                        // Stops the poll thread after this pass, so the button is revealed only
                        // once.
                        mThreadExit = true;
                        mProBar.setVisibility(View.GONE);
                        mProBarText.setVisibility(View.GONE);
                        mNextBtn.setVisibility(View.VISIBLE);
                    }
                } else if(!mSetupview.getRtmpIsConnected() || !mSetupview.getRtmpIsGotPicture()) {
                    DBLog.d(TAG, "Can't GotPicture or ");
                    DBLog.d(TAG, "Can't Connected");
                    long mTime = Calendar.getInstance().getTimeInMillis();
                    // retry the stream every 20 seconds within the first 120 seconds
                    if (((mTime - mConnectTime) / 1000 != 0 ) && (mTime - mConnectTime) / 1000 <  120) {
                        long reconnectDeclare = (mTime - mConnectTime) / 1000;
                        if (reconnectDeclare % 20 == 0 && reconnectDeclare != 0) {
                            mSetupview.stop();
                            mSetupview.setUrlPath(mPath);
                        }
                    }
                    DBLog.d(TAG, "mTime:" + mTime);
                    DBLog.d(TAG, "mConnectTime:" + String.valueOf(mConnectTime));
                    DBLog.d(TAG, "diffTime:" + (mTime - mConnectTime) / 1000);
                    // The test is strictly greater, so 120 itself does nothing. For example, 121
                    // seconds after the start the page times out, while at 119 it only keeps
                    // polling.
                    if((mTime - mConnectTime) / 1000 >  120){
                        Toast.makeText(getActivity(), getString(R.string.Message_TimeOut), Toast.LENGTH_SHORT).show();
                        // The flag is set before navigating so the thread stops even while the
                        // fragment is being replaced.
                        mThreadExit = true;
                        ((AddCameraInterface) getActivity()).setFragment(24);

                    }
                }
            }
        });
    }

    /**
     * Polls until the stop flag is set or the thread is interrupted. Any other exception ends
     * the loop.
     */
    class updateTimeRunner implements Runnable {

        public void run() {
            while (!Thread.currentThread().isInterrupted() && !mThreadExit) {
                try {
                    showNextBtn();
                    Thread.sleep(2000); // sleep 2 sec
                } catch (InterruptedException e) {
                    // The catch swallows the exception, so restoring the interrupt status is what
                    // makes the loop condition end the thread.
                    Thread.currentThread().interrupt();
                }
                catch (Exception e) {
                    // Any other failure, such as getActivity() returning null inside showNextBtn,
                    // also stops polling.
                    break;
                }
            }
        }
    }


    /**
     * Works like NormalLoginProcess but sends the stored FBID instead of a user name and password,
     * and uses its own failure strings.
     */
    private void FBLoginProcess(){
        AddCameraApi api = new AddCameraApi();
        WifiInfo info = mWifiMan.getConnectionInfo();
        api.loginByFb(mProperty.getValue("FBID"), gData.getMyRegId(), info.getMacAddress(), AddCameraActivity.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (getView() == null) return;
                boolean status = result;
                if (status) {
                    getLiveUrl();
                } else {
                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.add_cam17_Login_Failed)).setMessage("");
                    ad.setNegativeButton(getString(R.string.add_cam17_OK), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    ad.show();
                }
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onFail(int returnCode) {

            }
        });

    }

}
