package com.bradetro.pad;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment despite its name. All PTZ requests here share one retry counter and one progress
 * dialog.
 */
public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener {

    private static String TAG = "MyBradeTroPlayerActivity";

    private TestAPI mTestAPI;
    private String mCid = "";
    private String mUid = "";

    private RelativeLayout mRelativePlayerView;
    private ImageButton mViewEventsBtn;
    private ImageButton mViewEventsToggleBtn;
    private ImageButton mViewEventsCloseAllBtn;
    private LinearLayout mControlPanelLayout;
    private LinearLayout mEventPreviewLayout;
    private LinearLayout mTimelineLayout;
    private TimelineView mTimelineView;
    private LinearLayout mTimelineOwnerLayout;
    private LinearLayout mTimelineSubLayout;
    private LinearLayout mTimelineEditLayout;
    private EventDisplayMode mEventDisplayMode;

    private enum EventDisplayMode {
        SHOW_NONE,
        SHOW_TIMELINE_PANEL,
        SHOW_ALL_PANELS
    };

    private enum ControlPanelType {
        CONTROL,
        SUBSCRIBER,
        TIMELINE,
        EDITOR
    };

    /***********
     * PTZ parameters
     * **********/
    private double pt_angle_x=0, pt_angle_y=0;
    /**
     * Trigger flags set by assMover: indexes 0 and 2 for vertical drags, 1 and 3 for horizontal
     * ones.
     */
    private int[] ptrigger = new int[]{0,0,0,0};
    /**
     * Angle added by a drag across the full player width. v_angle is the same for the full height.
     */
    private double h_angle = 90;
    private double v_angle = 22.5;

    /*********
     *  BRADETRO TYPE
     *********/
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Shared by every PTZ request below. Each entry method resets it to 0 before its first
     * attempt, so starting a new command while a delayed retry is pending also resets that pending
     * chain's budget.
     */
    private int mPtzRetryCnt;
    /**
     * Sends one setPTZ attempt. On failure it retries while the count is below 2, which means at
     * most three attempts, spaced 1000 ms apart.
     */
    private void onPTZControlRetry(final String cmd, final String angle){



        mTestAPI.setPTZ(mCid, mUid, cmd, angle, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean response) {

                DBLog.d("testApi.setPTZ","onComplete " + response);

                // UI updates and retries on a completed call happen only for BRADETRO_EVA_2. Other
                // types ignore the result, including false.
                if ( mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2) {
                    if (!response) {
                        // Retry control PTZ camera
                        if ( getActivity() != null ) {
                            // Reached only while the fragment is attached, which getString in the
                            // exhausted branch needs.
                            if ( mPtzRetryCnt < 2 ) {
                                mPtzRetryCnt++;

                                showProgressDialog(true,121);

                                // Delay 1s to retry setPTZ
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        onPTZControlRetry(cmd, angle);
                                    }
                                };
                                // The retry resends the same cmd and angle. The counter is not
                                // reset here, so the limit spans the whole chain.
                                handler.postDelayed(r, 1000);
                            }else{
                                update_info_pt_camera();
                                DBLog.d("testApi.setPTZ", "onFail");
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                            }


                        }
                    } else {
                        // Update UI to enable PTZ command
                        update_info_pt_camera();

                        showProgressDialog(false,121);
                    }
                }
            }

            @Override
            public void onFail() {

                if ( getActivity() != null ) {
                    if ( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt++;


                        showProgressDialog(true,121);

                        // Delay 1s to retry setPTZ
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                onPTZControlRetry(cmd, angle);
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }else{
                        // Update UI to enable PTZ command
                        update_info_pt_camera();

                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }

                }
            }
        });


    }

    private void onPTZControl(String cmd, String angle){

        // Gives this command a fresh budget of two retries.
        mPtzRetryCnt = 0;

        DBLog.d(TAG,"onPTZControl cmd: " + cmd + " angle: " + angle);

        onPTZControlRetry(cmd,angle);

    }

    private void goToPresetRetry(final int no){

        mTestAPI.gopst(mCid, mUid, no, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
                if (!response) {
                    // Retry go preset
                    if ( getActivity() != null ) {
                        if ( mPtzRetryCnt < 2 ) {
                            mPtzRetryCnt++;

                            showProgressDialog(true,121);

                            // Delay 1s before retrying
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    goToPresetRetry(no);
                                }
                            };
                            handler.postDelayed(r, 1000);
                        }else {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } else {
                    // Update UI to enable PTZ command
                    update_info_pt_camera();

                    showProgressDialog(false,121);
                }
            }

            @Override
            public void onFail() {

                if ( getActivity() != null ) {
                    if ( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt++;

                        showProgressDialog(true,121);

                        // Delay 1s before retrying
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                goToPresetRetry(no);
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }else {
                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });

    }

    private void goToPreset(int no){

        mPtzRetryCnt = 0;

        DBLog.d(TAG,"goToPreset no: " + no );

        goToPresetRetry(no);

    }

    private void ptzTourGoRetry(){

        mTestAPI.ptztourgo(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                try {

                    // Any result of 0 or more counts as success for a tour. Human tracking below
                    // accepts only 0.
                    if ( response.getInt("result") >= 0 ) {

                        update_info_pt_camera();

                        showProgressDialog(false,121);
                    } else {
                        if ( getActivity() != null ) {
                            if ( mPtzRetryCnt < 2 ) {
                                mPtzRetryCnt++;

                                showProgressDialog(true,121);

                                // Delay 1s before retrying
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        ptzTourGoRetry();
                                    }
                                };
                                handler.postDelayed(r, 1000);
                            }else {
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.SharePage1_Request_Failed));
                            }
                        }

                    }

                }catch (JSONException e){
                    // A missing or non-numeric "result" ends up here. No retry is scheduled and
                    // the UI is not updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

                if ( getActivity() != null ) {
                    if ( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt++;

                        showProgressDialog(true,121);

                        // Delay 1s before retrying
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                ptzTourGoRetry();
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }else {
                        // Update UI to enable PTZ command
                        enable_ptz_switch(true,5);

                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }

                }
            }
        });
    }

    private void ptzTourGo(){

        mPtzRetryCnt = 0;

        DBLog.d(TAG,"ptzTourGo " );

        ptzTourGoRetry();

    }

    private void setHumanTrackRetry(final int value){

        mTestAPI.setHumanTrack(mUid, mCid, value, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                try {
                    // Only result 0 is success. Any other value takes the retry path.
                    if (response.getInt("result") == 0) {
                        update_info_pt_camera();
                        showProgressDialog(false,121);
                    } else {
                        if ( getActivity() != null ) {
                            if ( mPtzRetryCnt < 2 ) {
                                mPtzRetryCnt++;

                                showProgressDialog(true,121);

                                // Delay 1s before retrying
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        setHumanTrackRetry(value);
                                    }
                                };
                                handler.postDelayed(r, 1000);
                            }else {
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                            }
                        }

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

                if ( getActivity() != null ) {
                    if ( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt++;

                        showProgressDialog(true,121);

                        // Delay 1s before retrying
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                setHumanTrackRetry(value);
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }else {
                        // Update UI to enable PTZ command
                        enable_ptz_switch(true,6);
                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }

                }
            }
        });
    }

    private void setHumanTrack(int value){

        mPtzRetryCnt = 0;

        DBLog.d(TAG,"ptzTourGo " );

        setHumanTrackRetry(value);

    }






    /**
     * Builds a readable dump of the action and every pointer. The names table covers action codes
     * 0 to 9.
     */
    private void dumpEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        // Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // The bits above ACTION_POINTER_ID_SHIFT hold the index of the pointer that went down
            // or up.
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
    }

    /**
     * Needs at least two pointers, because getX(1) reads the second one. Example: (0,0) and
     * (30,40) give (15,20).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x/2, y/2);
    }

    /**
     * Distance between the first two pointers. Needs at least two. Example: (0,0) and (30,40) give
     * 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * H and V are drag deltas in pixels. Only the dominant axis moves the stored pan/tilt angles
     * and trigger flags.
     */
    private void assMover(Float H, Float V) {
        // the active axis, 0: none, 1: horizontal, 2: vertical, 3: both
        int assMode = 0;
        if(Math.abs(H) > 0) { assMode += 1; }
        if(Math.abs(V) > 0) { assMode += 2; }

        // find the magnitude of the two axis
        H = (H/mRelativePlayerView.getWidth());
        V = (V/mRelativePlayerView.getHeight());

        // only moving toward the larger movement
        if(Math.abs(H) > Math.abs(V)) {
            // assMode checks that H itself was nonzero. If both deltas were 0, neither branch
            // changes anything.
            if (assMode == 1 || assMode == 3) {
                pt_angle_x += h_angle * H;
                pt_angle_y += 0;

                if (H > 0) {
                    // Flags 1 and 3 are the horizontal pair and 0 and 2 the vertical pair. Exactly
                    // one flag of the moved pair is set, and the other pair keeps its values.
                    ptrigger[1] = 0;
                    ptrigger[3] = 1;
                } else {
                    ptrigger[1] = 1;
                    ptrigger[3] = 0;
                }
            }
        }
        else {
            if (assMode == 2 || assMode == 3) {
                pt_angle_x += 0;
                pt_angle_y += v_angle * V;
                if (V > 0) {
                    ptrigger[0] = 1;
                    ptrigger[2] = 0;
                } else {
                    ptrigger[0] = 0;
                    ptrigger[2] = 1;
                }
            }
        }
    }

    /**
     * Each mode leaves exactly one of the three event buttons visible. The two timeline modes
     * differ only in the preview panel and which button shows.
     */
    private void switchDisplayMode(EventDisplayMode mode) {
        mEventDisplayMode = mode;

        switch (mode) {
            case SHOW_NONE:
                switchControlPanel(ControlPanelType.CONTROL);
                mViewEventsBtn.setVisibility(View.VISIBLE);
                mViewEventsToggleBtn.setVisibility(View.INVISIBLE);
                mViewEventsCloseAllBtn.setVisibility(View.INVISIBLE);
                openEventPreviewPanel(false);
                break;

            case SHOW_TIMELINE_PANEL:
                switchControlPanel(ControlPanelType.TIMELINE);
                mViewEventsBtn.setVisibility(View.INVISIBLE);
                mViewEventsToggleBtn.setVisibility(View.VISIBLE);
                mViewEventsCloseAllBtn.setVisibility(View.INVISIBLE);
                openEventPreviewPanel(false);
                break;

            case SHOW_ALL_PANELS:
                switchControlPanel(ControlPanelType.TIMELINE);
                mViewEventsBtn.setVisibility(View.INVISIBLE);
                mViewEventsToggleBtn.setVisibility(View.INVISIBLE);
                mViewEventsCloseAllBtn.setVisibility(View.VISIBLE);
                openEventPreviewPanel(true);
                break;
        }
    }

    private void openEventPreviewPanel(boolean open) {
        mEventPreviewLayout.setVisibility(open ? View.VISIBLE : View.GONE);

    }

    /**
     * Only CONTROL and TIMELINE are handled. SUBSCRIBER and EDITOR leave visibility unchanged.
     */
    private void switchControlPanel(ControlPanelType type) {
        switch (type) {
            case CONTROL:
                mControlPanelLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the timeline's layout space, unlike the GONE used for the
                // control panel in the TIMELINE case.
                mTimelineLayout.setVisibility(View.INVISIBLE);
                mTimelineLayout.requestTransparentRegion(mTimelineView);
                break;

            case TIMELINE:
                mControlPanelLayout.setVisibility(View.GONE);
                mTimelineLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * CONTROL and SUBSCRIBER give the same result: the owner layout shows and the other two are
     * hidden. TIMELINE is not handled.
     */
    private void switchTimelineMode(ControlPanelType type) {
        switch (type) {
            case CONTROL:
                mTimelineOwnerLayout.setVisibility(View.VISIBLE);
                mTimelineSubLayout.setVisibility(View.GONE);
                mTimelineEditLayout.setVisibility(View.GONE);
                break;

            case EDITOR:
                mTimelineOwnerLayout.setVisibility(View.GONE);
                mTimelineSubLayout.setVisibility(View.GONE);
                mTimelineEditLayout.setVisibility(View.VISIBLE);
                break;

            case SUBSCRIBER:
                mTimelineOwnerLayout.setVisibility(View.VISIBLE);
                mTimelineSubLayout.setVisibility(View.GONE);
                mTimelineEditLayout.setVisibility(View.GONE);
                break;
        }
    }
}
