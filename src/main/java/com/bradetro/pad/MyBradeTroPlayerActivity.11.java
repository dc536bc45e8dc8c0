package com.bradetro.pad;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.MakeNormalVideoDialog;
import com.bradetro.shared.widget.MakeTimelapseVideoDialog;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that plays a camera's live or replay stream and starts clip and timelapse exports. Live
 * playback goes either straight to the device over P2P or through a server-issued RTMP URL.
 */
public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener {

    private static String TAG = "MyBradeTroPlayerActivity";

    private RtmpLiveSurfaceview mVideoView;
    private GLSurfaceView gl_view;
    private RelativeLayout gl_view_container;

    private String mCid = "";
    private String mUid = "";
    private String mSN;
    private int mIsP2P;
    private int mAlive;
    private String mGwSn;
    private int mP2PChannel = 0;

    private String mVsHost;
    private String mVsToken;
    private LangTao180RenderMgr renderManager;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    public enum PlayMode {
        LIVE,
        REPLAY
    }
    private PlayMode mPlayMode = PlayMode.LIVE;

    public enum PlayStatus {
        PLAY,
        PREPARING,
        STOP
    }
    private PlayStatus mPlayStatus = PlayStatus.STOP;

    private boolean isTwowayAudioInit = false;
    private String mTwowayAudioIp;
    private String mTwowayAudioPort;

    private long mPlayBackTime = 0;
    /**
     * Static, so one value is shared by every instance of this fragment. It is added to a seconds
     * value when the replay path is built, so it is counted in seconds.
     */
    private static long mReplayEventDuration;

    private int mRealPlanDays;
    private int mPlanDays;

    private ImageView mRingPlayImage;

    private TestAPI mTestAPI;

    /**
     * Posted with a delay by the BUSY and DISCONNECT branches of liveRtmpUrlNew to ask for the
     * live URL again.
     */
    private Runnable mRetryRun = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG,"mRetryRun liveRtmpUrlNew");
            liveRtmpUrlNew();
        }
    };
    /**
     * Consecutive retry counts. Each resets to 0 only once it passes 3 and the error is shown.
     */
    private int mNoServerRetryCounter = 0;
    private int mNoCameraRetryCounter = 0;

    private void showMakeNormalVideoDialog(){
        // The notice inside the export dialog is shown only when mRealPlanDays is 0.
        boolean showMessage;
        if(mRealPlanDays==0){
            showMessage=true;
        }else {
            showMessage=false;
        }

        Calendar calendarStart = Calendar.getInstance();
        MakeNormalVideoDialog exportDialog = new MakeNormalVideoDialog(getActivity(),calendarStart.getTimeInMillis(),showMessage);
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setMakeNormalVideoDialogListener(new MakeNormalVideoDialog.MakeNormalVideoDialogListener() {
            @Override
            public void dialogTimeValue(long timeStart, long timeDuration,String title) {
                mTestAPI.setTimeLineExport(mUid, mCid, timeStart, timeStart + timeDuration, title, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onFail(boolean cancel) {
                        Toast.makeText(getActivity(), getString(R.string.Message_Export_Failure), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(JSONObject jObject) {
                        try {
                            // Each known Status maps to its own toast. An unknown Status or a
                            // missing key falls back to the same failure toast as a network
                            // failure.
                            if (jObject.getString("Status").equals("SUCCESS")) {
                                Toast.makeText(getActivity(), getString(R.string.Message_Export_Progress), Toast.LENGTH_LONG).show();
                            } else if (jObject.getString("Status").equals("NODATA")) {
                                Toast.makeText(getActivity(), getString(R.string.Message_Export_No_Data), Toast.LENGTH_LONG).show();
                            } else if (jObject.getString("Status").equals("FAILED")) {
                                Toast.makeText(getActivity(), getString(R.string.Message_Export_Processing), Toast.LENGTH_LONG).show();
                            } else if (jObject.getString("Status").equals("EXIST")) {
                                Toast.makeText(getActivity(), getString(R.string.Message_Export_Exist), Toast.LENGTH_LONG).show();
                            } else if (jObject.getString("Status").equals("NOQUOTA")) {
                                Toast.makeText(getActivity(), getString(R.string.MyFilm_Film_Space_Not_Enough), Toast.LENGTH_LONG).show();
                            } else {
                                onFail(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail(false);
                        }
                    }
                });
            }
        });
        exportDialog.show();
    }

    private void showMakeTimelapseVideoDialog(){
        Calendar calendarStart = Calendar.getInstance();
        MakeTimelapseVideoDialog exportDialog = new MakeTimelapseVideoDialog(getActivity(), calendarStart.getTimeInMillis(),mPlanDays);
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setMakeTimeLapseVideoDialogListener(new MakeTimelapseVideoDialog.MakeTimeLapseVideoDialogListener() {
            @Override
            public void dialogTimeValue(long timeStart, long timeEnd, long interval) {
                final long syncLength = timeEnd - timeStart;
                // The range must be later than its start and at least 2 minutes long. Integer
                // division truncates, so 119,999 ms gives 119 s and is rejected, while 120,000 ms
                // passes.
                if(timeEnd > timeStart && syncLength/1000 >=  2*60) {
                    mTestAPI.setTimeLapseExport(mUid, mCid, timeStart, timeEnd, interval, new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jObject) {
                            try {
                                if(jObject.getString("Status").equals("SUCCESS")){
                                    Toast.makeText(getActivity(), getString(R.string.Message_Export_Progress), Toast.LENGTH_LONG).show();
                                }else if(jObject.getString("Status").equals("NODATA")){
                                    Toast.makeText(getActivity(), getString(R.string.Message_Export_No_Data), Toast.LENGTH_LONG).show();
                                }else if(jObject.getString("Status").equals("FAILED")){
                                    Toast.makeText(getActivity(), getString(R.string.Message_Export_Processing), Toast.LENGTH_LONG).show();
                                }else if(jObject.getString("Status").equals("EXIST")){
                                    Toast.makeText(getActivity(), getString(R.string.Message_Export_Exist), Toast.LENGTH_LONG).show();
                                }else if(jObject.getString("Status").equals("NOQUOTA")){
                                    Toast.makeText(getActivity(), getString(R.string.MyFilm_Film_Space_Not_Enough), Toast.LENGTH_LONG).show();
                                }else{
                                    onFail(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFail(false);
                            }
                        }

                        @Override
                        public void onFail(boolean cancel) {
                            Toast.makeText(getActivity(), getString(R.string.Message_Export_Failure), Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Export_TimeRange_NotValid));
                    dialog.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            }
        });
        exportDialog.show();
    }

    private void goToMyFilm() {
        Intent intent = new Intent(getActivity(), MyFilmActivity.class);
        intent.putExtra("uid", mUid);
        intent.putExtra("cid", mCid);
        startActivity(intent);
    }

    private void voiceMute(boolean isMute) {
        // ADJUST_MUTE and ADJUST_UNMUTE exist only from API 23. Older releases use setStreamMute.
        // The alarm and music streams are always changed together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (isMute) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            }
        } else {
            AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, isMute);
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
        }
    }

    /**
     * Runs at most once until twowayClose clears the flag. A cached IP skips the URL lookup. The
     * result list holds the IP at index 0 and the port at index 1. On failure the flag stays
     * false, so a later call tries again.
     */
    private void twowayInit() {
        if (!isTwowayAudioInit) {
            if (mTwowayAudioIp == null) {
                mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                    @Override
                    public void onComplete(ArrayList<String> result) {
                        mTwowayAudioIp = result.get(0);
                        mTwowayAudioPort = result.get(1);
                        // The flag is set before the native init, so a second call made while init
                        // runs does not start it again.
                        isTwowayAudioInit = true;
                        RtmpLiveNative.twowayAudioInit(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, mIsP2P);
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG,"getTwowayAudioUrl onFail ");
                    }
                });
            } else {
                isTwowayAudioInit = true;
                RtmpLiveNative.twowayAudioInit(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN , mIsP2P);
            }
        }
    }

    private void twowayKeepAlive() {
        if(isTwowayAudioInit) {
            RtmpLiveNative.twowayAudioKeepAlive();
        }
    }

    private void twowayClose() {
        if(isTwowayAudioInit) {
            // The flag is cleared first, so repeated closes do nothing and only one force-stop
            // reaches the native layer.
            isTwowayAudioInit = false;
            RtmpLiveNative.twowayAudioForceStop(mIsP2P);
        }
    }

    private boolean isNetworkAvailable(){
        ConnectivityManager conn =  (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        // Returns false when there is no active network, not just when it is disconnected.
        if(netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    private void liveRtmpUrlNew(){
        // The P2P path makes no server request. The surface view gets the device serial and user
        // id as "SN:UID". SOLO_PRO also appends the gateway serial and uses mP2PChannel, while
        // other types always use channel 0.
        if(mIsP2P == 1) {
            mVideoView.setP2PMode(true);
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                mVideoView.setP2PChannel(mP2PChannel);
                mVideoView.setUrlPath(mSN+":"+mUid+":"+mGwSn);
                mVideoView.setPlaybackP2PMode(false);
                Log.d(TAG,"mRtmpView.startRtmp(mSN : mUid : mGwSn):" + mSN+ ":" + mUid + ":" + mGwSn);
            }else {
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    mVideoView.setDewarpMode(1);
                }
                mVideoView.setPlaybackP2PMode(false);
                mVideoView.setInDevice(false);
                mVideoView.setP2PChannel(0);
                mVideoView.setUrlPath(mSN+":"+mUid);

                Log.d(TAG,"mRtmpView.startRtmp(mSN : mUid):" + mSN + ":" + mUid);
            }
            mPlayStatus = PlayStatus.PLAY;
            // Message 13 is removed before it is re-sent, so only one is pending. It fires 15 s
            // after each successful start.
            mHandler.removeMessages(13);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(13), 15000);
        }else {

            mTestAPI.liveRtmpUrlNew(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onFail() {

                }

                @Override
                public void onComplete(JSONObject result) {
                    // The reply is dropped if the fragment is detached, because the dialogs and
                    // toasts below need an activity.
                    if (getActivity() != null) {
                        if(result!=null){
                            Log.d("liveRtmpUrlNew","liveRtmpUrlNew result:"+result.toString());
                            try {
                                // Success is res == 1. The playable URL is "url" and "name" joined
                                // with no separator. Two-way audio is set up only for RING,
                                // RING_PRO and SOLO_PRO.
                                if(result.has("res") && (result.getInt("res")==1)){
                                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                                        twowayInit();
                                    }
                                    String codeUrl=result.getString("url");
                                    String parameter=result.getString("name");

                                    mVideoView.setUrlPath(codeUrl+parameter);
                                    mVideoView.setInDevice(false);

                                    mPlayStatus = PlayStatus.PLAY;
                                    mHandler.removeMessages(13);
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(13), 15000);


                                }else if(result.getString("stat").equals("BUSY")) {

                                    // BUSY is retried 3 times, 5 s apart, which is 15 s of
                                    // waiting. The fourth BUSY in a row shows the error.
                                    if(mNoServerRetryCounter<3){
                                        mNoServerRetryCounter+=1;
                                        mHandler.postDelayed(mRetryRun,5000);
                                    }else{
                                        Log.d("RetryCounter","ACTION_SHOW_NO_SERVER_CONNECTION mNoServerRetryCounter:"+mNoServerRetryCounter);
                                        mNoServerRetryCounter=0;
                                        // 11: show "no server connection"
                                        mHandler.removeMessages(11);
                                        mHandler.sendMessage(mHandler.obtainMessage(11));

                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                        dialog.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(dialog!=null){
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                        dialog.create().show();
                                    }
                                }else if(result.getString("stat").equals("DISCONNECT")){
                                    // DISCONNECT is retried 3 times, 10 s apart, before the error
                                    // is shown. Its counter is separate from the BUSY one.
                                    if(mNoCameraRetryCounter<3){
                                        mNoCameraRetryCounter+=1;
                                        mHandler.postDelayed(mRetryRun,10000);
                                    }else{
                                        Log.d("RetryCounter","ACTION_SHOW_NO_CAMERA_CONNECTION mNoCameraRetryCounter:"+mNoCameraRetryCounter);
                                        mNoCameraRetryCounter=0;
                                        // 12: show "no camera connection"
                                        mHandler.removeMessages(12);
                                        mHandler.sendMessage(mHandler.obtainMessage(12));

                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                        dialog.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(dialog!=null){
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                        dialog.create().show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFail();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void exportResultToast(int stringId) {
        Toast.makeText(getActivity(), getResources().getString(stringId), Toast.LENGTH_LONG).show();
    }

    private void wakeP2PCamera(){
        mTestAPI.wakeUpCamera(mUid,mSN,mVsToken,mVsHost,new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if(result!=null) {
                    try {
                        // On success, live mode marks the camera alive and replays playLive.
                        // Replay mode switches the view to P2P playback on channel 0 instead.
                        if(result.getString("err_msg").equals("success")){
                            if(mPlayMode == PlayMode.LIVE){
                                mAlive = 1;
                                playLive();
                            }else {
                                mVideoView.setP2PChannel(0);
                                mVideoView.setP2PMode(true);
                                mVideoView.setPlaybackP2PMode(true);
                                // Start and end are in seconds. For example, mPlayBackTime
                                // 1,000,000,500 ms becomes 1,000,000. With a duration of 30, the
                                // end is 1,000,030.
                                mVideoView.setPlaybackPath(mSN + ":" + mUid, (mPlayBackTime / 1000), (mPlayBackTime / 1000) + mReplayEventDuration);
                            }
                        }else if(result.getString("err_msg").equals("device offline")){
                            // Only "device offline" shows an alert. Every other err_msg sends
                            // message 12 without one. A null result or a request failure does
                            // nothing.
                            mRingPlayImage.setVisibility(View.GONE);
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.golive_camera_offline));
                            dialog.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(dialog!=null){
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.create().show();
                            mHandler.sendMessage(mHandler.obtainMessage(12));
                        }else{
                            mHandler.sendMessage(mHandler.obtainMessage(12));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void initGLSurfaceView(){
        // Cleared first so repeated calls never stack more than one GL view in the container.
        gl_view_container.removeAllViews();
        if(checkGLEnvironment()) {
            // The render manager is created once and reused across calls.
            if (renderManager == null) {
                renderManager = new LangTao180RenderMgr();
            }
            renderManager.setRenderMode(181);
            gl_view = new GLSurfaceView(getActivity());
            // Requests an ES 2 context. This must be set before setRenderer, which is why the
            // order matters.
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            // Rendering is resumed here directly on the new view.
            gl_view.onResume();
            gl_view_container.addView(gl_view);
        }else{
            // When ES 2.0 is unavailable no GL view is added, so the container stays empty.
            Toast.makeText(getContext(),"this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean checkGLEnvironment() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo cfgInfo = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
        // Emulator builds matched by fingerprint or model are accepted even when they report less.
        final boolean supportsEs2 =
                cfgInfo.reqGlEsVersion >= 0x20000 || (android.os.Build.VERSION.SDK_INT >= 15
                        && (Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }

}
