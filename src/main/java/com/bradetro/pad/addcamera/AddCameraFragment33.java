/*
 * Runs the add-camera step that waits for a press on the base station's button. It polls the
 * server from a repeating timer and moves the setup wizard to another page once the press is seen.
 * onStart copies the serials, mode and user id from the host and starts a 4-second timer. Each
 * tick, on the UI thread, either requests a base-station mode switch (TestAPI for Ethernet,
 * AddCameraApi for Wi-Fi) or, once that has succeeded, polls for a recent press. After a press, a
 * Solo Pro gets a dropCamera call for the base station serial and is then routed by camera count,
 * while other models go to page 17. The flags isBSModeSwitched and isClicked and the shared
 * requestCount are changed by both ticks and network replies; when a limit runs out the timer
 * stops and mHandler shows an alert whose buttons pick the next page.
 */
package com.bradetro.pad.addcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.AddCameraApi;
import com.bradetro.shared.web.TestAPI;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment33 extends Fragment {
    private View mView;
    private Button mBtnCancel;
    private String TAG = "AddCameraFragment33";
    /**
     * Host activity, set in onAttach and cleared in onDetach; the network callbacks in
     * checkBSClicked_BC_TC and soloProGoToNextPage, and mHandler, test it for null so a reply
     * arriving after detach changes nothing.
     */
    private FragmentActivity mActivity;
    private MyBradeTroGlobalVariable gData;
    private ImageView mImg1;

    /**
     * Two clients, one per base-station mode: TestAPI serves the Ethernet requests and
     * AddCameraApi the Wi-Fi ones.
     */
    private TestAPI mTestAPI = new TestAPI();
    private AddCameraApi addCameraApi = new AddCameraApi();

    /**
     * Copied from the host activity and the application object in onStart; every request built
     * later reads these copies rather than asking the host again.
     */
    private String mSn, mBaseStationSn, mUid;
    /**
     * requestCount is one retry counter shared by every phase: at most 5 mode-switch requests, 20
     * click polls, 10 info fetches in soloProGoToNextPage and 15 pair checks in checkUIDPaired. A
     * phase zeroes it on success so the next phase starts with its full budget.
     */
    private int mBaseStationMode, mCamModel, requestCount = 0;

    /**
     * Repeating timers; stopTimer cancels and nulls both, and startTimer_bc_tc relies on that
     * before it creates a new one.
     */
    private Timer mTimerCheckClicked, mBCTC_Timer;

    private Context mContext;

    /**
     * Message codes for mHandler, so dialogs requested from network and timer callbacks are shown
     * on the handler's thread.
     */
    private static final int SHOW_ALERT_DIALOG = 0;
    private static final int SHOW_PROGRESS_DIALOG = 1;
    private static final int DISMISS_PROGRESS_DIALOG = 2;
    /**
     * These decide both which request a tick sends and which alert showAlertDialog builds:
     * isBSModeSwitched turns true when a mode switch succeeds, isClicked when a button press is
     * detected.
     */
    private boolean isClicked, isBSModeSwitched;

    private static final int TIMER_CHECKER_INTERVAL = 3000;
    /**
     * With no start delay, the first check runs as soon as the timer is scheduled.
     */
    private static final int TIMER_START_DELAY = 0;

    /**
     * Cancel finishes the whole host activity rather than stepping back one page. The reset
     * illustration is picked by camera model, and a model not listed keeps the image set in the
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_33,
                container, false);

        // Set views
        mBtnCancel = mView.findViewById(R.id.btnCancel);
        mImg1 = mView.findViewById(R.id.add33_img_1);

        //Get cam model
        mCamModel = ((AddCameraInterface) getActivity()).getCamModule();

        // Set up OnClickListener
        mBtnCancel.setOnClickListener(v -> getActivity().finish());

        // Models grouped in one condition show the same picture, e.g. BC1, BCW1 and BC1_P all get
        // img_reset_bc1.
        if (mCamModel == AddCameraActivity.BRADETRO_BC1 ||
                mCamModel == AddCameraActivity.BRADETRO_BCW1 ||
                mCamModel == AddCameraActivity.BRADETRO_BC1_P) {
            mImg1.setImageResource(R.drawable.img_reset_bc1);
        } else if (mCamModel == AddCameraActivity.BRADETRO_PT1 ||
                mCamModel == AddCameraActivity.BRADETRO_PT2) {
            mImg1.setImageResource(R.drawable.img_reset_pt1);
        } else if (mCamModel == AddCameraActivity.BRADETRO_MD1) {
            mImg1.setImageResource(R.drawable.ic_img_md1_reset);
        } else if (mCamModel == AddCameraActivity.BRADETRO_TC1 ||
                mCamModel == AddCameraActivity.BRADETRO_TC1_P) {
            mImg1.setImageResource(R.drawable.img_reset_tc1);
        } else if (mCamModel == AddCameraActivity.BRADETRO_MIBO ||
                mCamModel == AddCameraActivity.BRADETRO_EvaPro) {
            mImg1.setImageResource(R.drawable.ic_img_mibo_evapro_reset);
        } else if (mCamModel == AddCameraActivity.BRADETRO_MBC1) {
            mImg1.setImageResource(R.drawable.ic_img_mbc1_reset);
        } else if (mCamModel == AddCameraActivity.BRADETRO_SOLO_PRO) {
            mImg1.setImageResource(R.drawable.ic_img_addcam_33_solo_pro);
        }

        return mView;
    }

    /**
     * Values are read here and not in onCreateView, so a return from the background reloads them
     * before polling restarts. requestCount and both flags are fields and keep their values, so a
     * restarted poll continues from where onPause stopped it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // With no host the fragment neither loads its values nor starts polling.
        if (getActivity() != null) {
            mSn = ((AddCameraActivity) getActivity()).getSn();
            mBaseStationSn = ((AddCameraActivity) getActivity()).getBaseStationSn();
            mBaseStationMode = ((AddCameraActivity) getActivity()).getBaseStationMode();
            gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
            mUid = gData.getMyUid();
            // Comes after the reads above because every tick's requests use mSn, mBaseStationSn,
            // mBaseStationMode and mUid.
            startTimer_bc_tc();
        }
    }

    /**
     * Stopping here means no poll reply or page change is started by a tick while the page is
     * hidden; onStart restarts the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The host must be an AddCameraActivity, otherwise the cast throws; mContext keeps the context
     * as passed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity) context;
        }
    }

    /**
     * On releases before API 23 this stores the same activity again through onAttachToContext.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    private void onAttachToContext(Context context) {
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity) context;
        }
    }

    /**
     * Clearing the reference is what the null checks in the callbacks and in mHandler test for.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * The same two-phase poll as checkBSClicked_BC_TC, but it always queries by mBaseStationSn. It
     * also dismisses the progress dialog after every mode-switch reply.
     */
    private void checkBSClicked() {
        if (mBaseStationMode == AddCameraActivity.BASE_STATION_MODE_ETHERNET) {
            if (isBSModeSwitched == true) {
                // Once the switch is done, up to 20 press polls are sent; the count was zeroed
                // when the switch succeeded.
                if (requestCount < 20) {
                    requestCount += 1;
                    mTestAPI.checkBSClicked(mBaseStationSn, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            try {
                                // The button counts only if it was pushed within the last minute
                                if ((System.currentTimeMillis() / 1000) - result.getLong("button_push_time") < 60) {
                                    // The progress dialog is requested before camera_number is
                                    // read, so a reply lacking that key still shows it while
                                    // isClicked stays false.
                                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_PROGRESS_DIALOG));
                                    int camNumber = result.getInt("camera_number");
                                    ((AddCameraInterface) mActivity).setSoloProUidModified(true, camNumber);
                                    requestCount = 0;
                                    isClicked = true;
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
                    // The timer is stopped first so no further tick sends a request while the
                    // alert is open. The two messages are handled in the order sent: dismiss, then
                    // alert.
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            } else {
                // Before the switch, up to 5 switch requests are sent; a reply with res 1 marks
                // the switch done and zeroes the count for the polling phase.
                if (requestCount < 5) {
                    requestCount += 1;
                    mTestAPI.switchBSMode(mUid, mBaseStationSn, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            // Every switch reply dismisses the progress dialog, whatever its res.
                            mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                            try {
                                if (result.getInt("res") == 1) {
                                    isBSModeSwitched = true;
                                    requestCount = 0;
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

                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            }
        } else if (mBaseStationMode == AddCameraActivity.BASE_STATION_MODE_WIFI) {
            if (isBSModeSwitched == true) {
                if (requestCount < 20) {
                    requestCount += 1;
                    // In Wi-Fi mode any successful reply counts as a press, with no time check,
                    // and the camera number comes straight from the callback value.
                    addCameraApi.getBaseStationClicked(new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer camNumber) {
                            mHandler.sendMessage(mHandler.obtainMessage(SHOW_PROGRESS_DIALOG));
                            ((AddCameraInterface) mActivity).setSoloProUidModified(true, camNumber);
                            isClicked = true;
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onFail(int status) {

                        }
                    });
                } else {
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            } else {
                if (requestCount < 5) {
                    requestCount += 1;
                    addCameraApi.switchWifiMode(new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer status) {
                            mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                            isBSModeSwitched = true;
                            requestCount = 0;
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onFail(int status) {

                        }
                    });
                } else {
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            }
        }
    }

    /**
     * Built in a field initializer with no explicit Looper, so it binds to the looper of the
     * thread that constructs the fragment. Network callbacks post here instead of touching the
     * host directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_ALERT_DIALOG:
                    // The count is cleared before the dialog, so whichever button the user picks
                    // starts from zero. A reply that fails after onDetach shows no dialog.
                    requestCount = 0;
                    if (mActivity != null) {
                        showAlertDialog();
                    }
                    break;

                // The progress dialog belongs to the host activity; this page only asks it to show
                // or hide.
                case SHOW_PROGRESS_DIALOG:
                    if (mActivity != null) {
                        ((AddCameraActivity) mActivity).showProgressDialog(true);
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    if (mActivity != null) {
                        ((AddCameraActivity) mActivity).showProgressDialog(false);
                    }
            }
            // Returning false lets the Handler's own handleMessage run as well; it is not
            // overridden, so nothing more happens.
            return false;
        }
    });

    /**
     * Builds the alert for the state reached when polling gave up, judged by mode and the two
     * flags. Ethernet with the switch done offers Retry or Cancel, and a failed switch offers only
     * OK to page 32. Wi-Fi goes to page 27 after a switch with no press, and to page 9 otherwise.
     */
    private void showAlertDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();

        if (mBaseStationMode == AddCameraActivity.BASE_STATION_MODE_ETHERNET) {
            // The switch succeeded, but no press was seen within the poll limit.
            if (isBSModeSwitched && !isClicked) {
                dialog.setMessage(getString(R.string.add_cam33_solopro_page04_text));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCount = 0;
                        // Retry keeps both flags, so the new timer goes straight back to press
                        // polling instead of switching mode again.
                        startTimer_bc_tc();
                        dialog.dismiss();
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCount = 0;
                        ((AddCameraInterface) getActivity()).setFragment(32);
                        dialog.dismiss();
                    }
                });

            } else if (isBSModeSwitched && isClicked && mCamModel == AddCameraActivity.BRADETRO_SOLO_PRO) {
                dialog.setMessage(getString(R.string.add_cam33_solopro_page04_text));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCount = 0;
                        startTimer_bc_tc();
                        dialog.dismiss();
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCount = 0;
                        ((AddCameraInterface) getActivity()).setFragment(46);
                        dialog.dismiss();
                    }
                });
            } else {
                if (mCamModel == AddCameraActivity.BRADETRO_SOLO_PRO) {
                    dialog.setMessage(getString(R.string.add_cam27_solopro_page01_text));
                } else {
                    dialog.setMessage(getString(R.string.Message_Camera_ConnectFailed));
                }

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AddCameraInterface) mActivity).setFragment(32);
                        requestCount = 0;
                        dialog.dismiss();
                    }
                });
            }

        } else {
            // Wi-Fi switch done, no press: clearing isBSModeSwitched makes a later run of this
            // fragment start with a fresh mode switch.
            if (isBSModeSwitched && !isClicked) {
                dialog.setMessage(getString(R.string.add_cam33_solopro_page04_text));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AddCameraInterface) mActivity).setFragment(27);
                        requestCount = 0;
                        isBSModeSwitched = false;
                        dialog.dismiss();
                    }
                });
            } else {
                // Covers a failed Wi-Fi switch and a press already seen; OK goes to page 9.
                dialog.setMessage(getString(R.string.Message_Camera_ConnectFailed));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCount = 0;
                        ((AddCameraInterface) mActivity).setFragment(9);
                        dialog.dismiss();
                    }
                });
            }
        }

        // The builder was given mActivity, so a caller must have checked it is non-null, as
        // mHandler does.
        dialog.show();
    }

    /**
     * Timer.cancel stops future ticks but not one already running, and a Runnable already posted
     * to the UI thread still runs, so one more check can happen after this call. Nulling the
     * fields marks that no timer is live.
     */
    private void stopTimer() {
        if (mTimerCheckClicked != null) {
            mTimerCheckClicked.cancel();
            mTimerCheckClicked.purge();
            mTimerCheckClicked = null;
        }
        if (mBCTC_Timer != null) {
            mBCTC_Timer.cancel();
            mBCTC_Timer.purge();
            mBCTC_Timer = null;
        }
    }

    /**
     * Restarts polling from the current flags and count, then asks the host for its progress
     * dialog through mHandler.
     */
    private void rest_BC_TC() {
        startTimer_bc_tc();
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_PROGRESS_DIALOG));
    }

    /**
     * A check timer still running is cancelled first, because the field is overwritten: onStart
     * starts one while the alert may be open, and its Retry then starts another.
     */
    private void startTimer_bc_tc() {
        stopTimer();
        mBCTC_Timer = new Timer();
        // Ticks every 4000 ms. TimerTask.run executes on the timer's own thread, so the body is
        // posted to the UI thread where the flags, pages and the host are used.
        mBCTC_Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once a press is seen, ticks stop polling and move toward the next page.
                        // A Solo Pro first has its drop confirmed, while other models go at once
                        // to page 17, with mSn as the serial and the pair alert flag set.
                        if (isClicked) {
                            if (mCamModel == AddCameraActivity.BRADETRO_SOLO_PRO) {
                                Log.d(TAG, "被別人add過");
                                TestAPI mTestAPI = new TestAPI();
                                // mDrop keeps at most one drop request going: it is set before the
                                // call and cleared only on failure, so a later tick retries. After
                                // success it stays true and no new drop is sent.
                                if (!mDrop) {
                                    mDrop = true;
                                    mTestAPI.dropCamera(mBaseStationSn, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject result) {
                                            mDropSuccess = true;
                                        }

                                        @Override
                                        public void onFail() {
                                            mDrop = false;
                                        }
                                    });
                                }

                                // Navigation waits for a successful drop, so until then each tick
                                // does nothing more. After it, each tick calls
                                // soloProGoToNextPage, which counts its own attempts.
                                if (mDropSuccess) {
                                    soloProGoToNextPage();
                                }
                            } else {
                                ((AddCameraInterface) getActivity()).setSn(mSn);
                                ((AddCameraInterface) getActivity()).setShowPairAlert(true);
                                ((AddCameraInterface) getActivity()).setFragment(17);
                            }
                        } else {
                            // No press yet: send the next mode-switch or press-poll request.
                            checkBSClicked_BC_TC();
                        }
                    }
                });
            }
        }, TIMER_START_DELAY, 4000);
    }

    /**
     * State for the Solo Pro drop: mDrop marks a drop request sent and not failed, and
     * mDropSuccess a completed one. Neither stopTimer nor onStart resets them.
     */
    private boolean mDrop = false, mDropSuccess = false;

    /**
     * Runs one step of the two-phase poll per tick, chosen by mode and isBSModeSwitched: first a
     * mode switch, then press polls. For a Solo Pro the base station serial is sent in place of
     * the camera serial. Requests are asynchronous, so the count rises when a request is sent and
     * a reply may land after later ticks.
     */
    private void checkBSClicked_BC_TC() {
        if (mBaseStationMode == AddCameraActivity.BASE_STATION_MODE_ETHERNET) {
            if (isBSModeSwitched) {
                // Worked limit: the count starts at 0 once the switch succeeds. Ticks 1 to 20
                // after that send polls, and tick 21, about 80 seconds later, finds 20 and gives
                // up with the alert.
                if (requestCount < 20) {
                    requestCount += 1;
                    String sn = mSn;
                    if (mCamModel == AddCameraActivity.BRADETRO_SOLO_PRO) sn = mBaseStationSn;
                    mTestAPI.checkBSClicked(sn, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            // A reply after detach is dropped, since the cast below needs the
                            // host.
                            if (mActivity == null) {
                                return;
                            }
                            try {
                                // Local milliseconds divided by 1000 are compared with
                                // button_push_time as seconds. For example, a push at t read at
                                // t+45 gives 45, which counts, while t+60 does not. A push time
                                // ahead of the local clock gives a negative value, which also
                                // counts.
                                long test = (System.currentTimeMillis() / 1000) - result.getLong("button_push_time");
                                if (test < 60) {
                                    int camNumber = result.getInt("camera_number");
                                    ((AddCameraInterface) mActivity).setSoloProUidModified(true, camNumber);
                                    // Zeroing the count hands soloProGoToNextPage its full budget
                                    // of 10 fetches.
                                    requestCount = 0;
                                    isClicked = true;
                                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_PROGRESS_DIALOG));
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
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            } else {
                // Mode switch: ticks 1 to 5 each send a request about 4 s apart. If none has
                // replied with res 1 by the sixth tick, about 20 seconds in, polling stops with
                // the alert.
                if (requestCount < 5) {
                    requestCount += 1;
                    String sn = mSn;
                    if (mCamModel == AddCameraActivity.BRADETRO_SOLO_PRO) sn = mBaseStationSn;
                    mTestAPI.switchBSMode(mUid, sn, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            try {
                                // Any other res leaves the flag false, and so does a reply lacking
                                // res, which ends in the catch. The next tick then asks again.
                                if (result.getInt("res") == 1) {
                                    isBSModeSwitched = true;
                                    requestCount = 0;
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
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            }
        } else if (mBaseStationMode == AddCameraActivity.BASE_STATION_MODE_WIFI) {
            if (isBSModeSwitched) {
                if (requestCount < 20) {
                    requestCount += 1;
                    // Wi-Fi polling needs no serial. The count is not zeroed on a press here, and
                    // the Wi-Fi branch of soloProGoToNextPage does not use it.
                    addCameraApi.getBaseStationClicked(new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer camNumber) {
                            if (mActivity == null) {
                                return;
                            }
                            ((AddCameraInterface) mActivity).setSoloProUidModified(true, camNumber);
                            isClicked = true;
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onFail(int status) {
                        }
                    });
                } else {
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            } else {
                if (requestCount < 5) {
                    requestCount += 1;
                    addCameraApi.switchWifiMode(new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer status) {
                            isBSModeSwitched = true;
                            requestCount = 0;
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onFail(int status) {
                        }
                    });
                } else {
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            }
        }
    }

    /**
     * Routes a Solo Pro after its drop. In Ethernet mode each call fetches the base station's
     * camera list and waits until its size matches getSoloProCamNumber. In Wi-Fi mode it stops the
     * timer and goes on to page 14.
     */
    private void soloProGoToNextPage() {
        if (mBaseStationMode == AddCameraActivity.BASE_STATION_MODE_ETHERNET) {
            // Up to 10 fetches, one per tick, so about 40 seconds of mismatches before the alert.
            if (requestCount < 10) {
                requestCount += 1;
                Log.d(TAG, "mSn:" + mSn + "mBaseStationSn:2" + mBaseStationSn + "mBaseStationMode:" + mBaseStationMode);
                mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                    @Override
                    public void onComplete(JSONArray jsonArray) {
                        if (mActivity == null) {
                            return;
                        }
                        try {
                            int baseCamNum = ((AddCameraInterface) mActivity).getSoloProCamNumber();
                            Log.d(TAG, "requestCount:" + requestCount + " , base cam num:" + baseCamNum + " , server cam num:" + (jsonArray.length() - 1));
                            // The list is expected to hold one entry more than the camera count: a
                            // count of 1 matches a list of length 2. On a mismatch nothing
                            // happens, and the next tick fetches again.
                            if (baseCamNum == jsonArray.length() - 1) {
                                stopTimer();
                                // A matching count is routed by number of cameras: none goes to
                                // page 45, more than one to page 48, and exactly one to page 17
                                // with that camera's serial.
                                if (baseCamNum == 0) {
                                    ((AddCameraInterface) getActivity()).setFragment(45);
                                } else if (baseCamNum == 1) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject cameraInfo = jsonArray.getJSONObject(i);
                                        // A case-insensitive substring test picks the list entry
                                        // whose serial holds either marker; entries with neither
                                        // are skipped.
                                        if (cameraInfo.getString("sn").toLowerCase().contains("SWC005".toLowerCase()) ||
                                                cameraInfo.getString("sn").toLowerCase().contains("SWV005".toLowerCase())
                                        ) {
                                            String soloProSn = cameraInfo.getString("sn");
                                            ((AddCameraInterface) getActivity()).setSn(soloProSn);
                                            ((AddCameraInterface) getActivity()).setFragment(17);
                                        }
                                    }
                                } else if (baseCamNum > 1) {
                                    ((AddCameraInterface) getActivity()).setFragment(48);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed fetch ends polling at once instead of counting toward the 10.
                        stopTimer();
                        mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                    }
                });
            } else {
                stopTimer();
                mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
            }
        } else if (mBaseStationMode == AddCameraActivity.BASE_STATION_MODE_WIFI) {
            // Reached from page 9 on the base station's access point; with the camera dropped its
            // UID no longer conflicts, so the setup goes on to the Wi-Fi list as page 9 does then.
            stopTimer();
            ((AddCameraInterface) getActivity()).setFragment(14);
        }
    }

    /**
     * Asks up to 15 times whether the serial is paired to the user. Unlike the other phases, the
     * count rises only when a reply comes back, not when a request is sent. A paired reply sets
     * the count to 20 and opens page 17 with that serial.
     */
    private void checkUIDPaired(String sn) {
        if (requestCount < 15) {
            mTestAPI.checkSoloProPair(mUid, sn, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    try {
                        if (result.getInt("res") == 1) {
                            requestCount = 20;
                            ((AddCameraInterface) getActivity()).setSn(sn);
                            ((AddCameraInterface) getActivity()).setFragment(17);
                            mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                        } else if (result.getInt("res") == 0) {
                            // A res of 0 and any other value both count as not yet paired. After
                            // 15 such replies, the next call stops the timer and shows the alert.
                            requestCount++;
                        } else {
                            requestCount++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    // Failure sets the same 20, so a later call only stops the timer and shows no
                    // second alert.
                    requestCount = 20;
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }
            });
        } else {
            stopTimer();
            // A count of 20 marks a pairing that already ended
            if (requestCount != 20) {
                mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
            }
        }
    }
}
