/*
 * Runs one add-camera page: it shows a reset picture chosen by camera model, then polls every four
 * seconds until the base station reports that its pairing button was pressed. onStart reads the
 * serial numbers, the base station mode and the user id, then starts a Timer whose ticks move to
 * the UI thread. Each tick asks the base station to switch mode, checks for the button press, or,
 * once isClicked is set, moves the setup on. Ethernet mode uses TestAPI and Wi-Fi mode uses
 * AddCameraApi, and both count tries in the shared requestCount. When a try budget runs out or a
 * lookup fails, the timer stops and mHandler shows a dialog whose buttons pick the next page from
 * the mode, the model and the two flags. onPause stops the timer, and only onStart or a Retry
 * button starts it again.
 */
package com.bradetro.phone.addcamera;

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
    private String TAG = "AddCameraFragment33";
    private FragmentActivity mActivity;
    private Context mContext;

    private Button mBtnCancel;
    private ImageView mImg1;
    /**
     * Model code read from the host in onCreateView; it picks the reset picture, the serial that
     * is polled and the branch taken once the button press is seen.
     */
    private int mCamModel;
    private View mView;

    private TestAPI mTestAPI = new TestAPI();
    private AddCameraApi addCameraApi = new AddCameraApi();

    private String mUid;
    private String mSn;
    private String mBaseStationSn;
    /**
     * Compared with BASE_STATION_MODE_ETHERNET and BASE_STATION_MODE_WIFI; a value equal to
     * neither makes checkBSClicked_BC_TC and soloProGoToNextPage do nothing on each tick.
     */
    private int mBaseStationMode;

    /**
     * Set once the base station reports its button press; from then on each tick takes the
     * next-page path instead of polling.
     */
    private boolean isClicked;
    /**
     * Set once the mode-switch request succeeds; until then ticks send switch requests rather than
     * button checks.
     */
    private boolean isBSModeSwitched;
    /**
     * Null whenever no polling is running; stopTimer relies on this to stay safe when called
     * twice.
     */
    private Timer mBCTC_Timer;
    /**
     * One counter serves every phase in turn: at most 5 switch requests, 20 button checks and 10
     * camera-count lookups. It is set back to zero when a phase succeeds so the next phase gets
     * its full budget.
     */
    private int requestCount = 0;
    private MyBradeTroGlobalVariable gData;

    /**
     * The message codes let the polling code queue dialog work through mHandler instead of opening
     * dialogs itself.
     */
    private static final int SHOW_ALERT_DIALOG = 0;
    private static final int SHOW_PROGRESS_DIALOG = 1;
    private static final int DISMISS_PROGRESS_DIALOG = 2;

    /**
     * Each case checks mActivity first, because a reply can arrive after onDetach has cleared it.
     * The casts require the host to be AddCameraActivity_Phone.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case SHOW_ALERT_DIALOG:
                    // Resetting here gives the Retry button a fresh budget. A reply that fails
                    // after onDetach shows no dialog.
                    requestCount = 0;
                    if (mActivity != null)
                        showAlertDialog();
                    break;

                case SHOW_PROGRESS_DIALOG:
                    if (mActivity != null)
                        ((AddCameraActivity_Phone) mActivity).showProgressDialog(true);
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    if (mActivity != null)
                        ((AddCameraActivity_Phone) mActivity).showProgressDialog(false);
                    break;

            }
            return false;
        }
    });

    public AddCameraFragment33() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.phone_add_camera_new_33, container, false);

        mBtnCancel = (Button) mView.findViewById(R.id.btnCancel);
        mImg1 = (ImageView) mView.findViewById(R.id.add33_img_1);

        // The host must implement AddCameraInterface, or this cast throws ClassCastException.
        mCamModel = ((AddCameraInterface) getActivity()).getCamModule();

        // Cancel finishes the host activity, which ends the whole add-camera flow and not only
        // this page.
        mBtnCancel.setOnClickListener(view -> AddCameraFragment33.this.getActivity().finish());


        // A model that matches none of these branches keeps whatever image the layout itself sets.
        if (mCamModel == AddCameraActivity_Phone.BRADETRO_BC1 || mCamModel == AddCameraActivity_Phone.BRADETRO_BCW1 || mCamModel == AddCameraActivity_Phone.BRADETRO_BC1_P) {
            mImg1.setImageResource(R.drawable.img_reset_bc1);

        } else if (mCamModel == AddCameraActivity_Phone.BRADETRO_PT_1 || mCamModel == AddCameraActivity_Phone.BRADETRO_PT_2) {
            mImg1.setImageResource(R.drawable.img_reset_pt1);

        } else if (mCamModel == AddCameraActivity_Phone.BRADETRO_MD_1) {
            mImg1.setImageResource(R.drawable.ic_img_md1_reset);

        } else if (mCamModel == AddCameraActivity_Phone.BRADETRO_TC1 || mCamModel == AddCameraActivity_Phone.BRADETRO_TC1_P) {
            mImg1.setImageResource(R.drawable.img_reset_tc1);

        } else if (mCamModel == AddCameraActivity_Phone.BRADETRO_MIBO || mCamModel == AddCameraActivity_Phone.BRADETRO_EvaPro) {
            mImg1.setImageResource(R.drawable.ic_img_mibo_evapro_reset);
        } else if (mCamModel == AddCameraActivity_Phone.BRADETRO_MBC1) {
            mImg1.setImageResource(R.drawable.ic_img_mbc1_reset);

        } else if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            mImg1.setImageResource(R.drawable.ic_img_addcam_33_solo_pro);
        }

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The values are read again on every start. requestCount, isClicked and isBSModeSwitched
        // keep their values, so polling after a return picks up where it stopped.
        if (getActivity() != null) {
            mSn = ((AddCameraActivity_Phone) getActivity()).getSn();
            mBaseStationSn = ((AddCameraActivity_Phone) getActivity()).getBaseStationSn();
            mBaseStationMode = ((AddCameraActivity_Phone) getActivity()).getBaseStationMode();

            // The application object must be MyBradeTroGlobalVariable, or this cast throws.
            gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
            mUid = gData.getMyUid();

            startTimer_bc_tc();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops ticks from touching the UI while the page is not in front;
        // onResume does not restart them.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        if (context instanceof Activity) {
            // The cast throws if the host is not AddCameraActivity_Phone, so this fragment can
            // only live in that activity.
            mActivity = (AddCameraActivity_Phone) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and later onAttach(Context) has already set mActivity, so this path only matters on
        // older API levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    private void onAttachToContext(Context context) {
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity_Phone) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    private void showAlertDialog() {

        // Every path that sends SHOW_ALERT_DIALOG stops the timer first, and startTimer_bc_tc
        // stops one that onStart started while this alert was open, so Retry leaves no older
        // timer running.
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        if (mBaseStationMode == AddCameraActivity_Phone.BASE_STATION_MODE_ETHERNET) {
            if (isBSModeSwitched && !isClicked) {
                dialog.setMessage(getString(R.string.add_cam33_solopro_page04_text));

                //重試
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        requestCount = 0;
                        startTimer_bc_tc();
                        dlg.dismiss();

                    }
                });

                //取消
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        requestCount = 0;
                        ((AddCameraInterface) getActivity()).setFragment(32);

                        dlg.dismiss();

                    }
                });

            } else if (isBSModeSwitched && isClicked && mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                dialog.setMessage(getString(R.string.add_cam33_solopro_page04_text));

                //重試
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        requestCount = 0;
                        startTimer_bc_tc();
                        dlg.dismiss();

                    }
                });

                //取消
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        requestCount = 0;
                        ((AddCameraInterface) getActivity()).setFragment(46);

                        dlg.dismiss();

                    }
                });


            } else {

                if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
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

        } else if (isBSModeSwitched && !isClicked) {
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
        dialog.show();
    }

    private void stopTimer() {
        if (mBCTC_Timer != null) {
            mBCTC_Timer.cancel();
            // purge drops the cancelled task from the queue, and clearing the field lets
            // startTimer_bc_tc and later stopTimer calls see that no timer is active.
            mBCTC_Timer.purge();
            mBCTC_Timer = null;
        }
    }

    private void startTimer_bc_tc() {
        //檢查camera是否有被別人加過
        //檢查base station的button是有被click過
        stopTimer();
        // Runs at once and then every 4000 ms. The task runs on the Timer's own thread, so each
        // tick is handed to the UI thread before it reads or changes the fields.
        mBCTC_Timer = new Timer();
        mBCTC_Timer.schedule(new TimerTask() {
            @Override
            public void run() {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isClicked) {

                            if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                                Log.d(TAG, "被別人add過");
                                TestAPI testAPI = new TestAPI();
                                // mDrop is set before the request goes out, so ticks that fire
                                // while it is pending do not send a second drop. onFail clears it
                                // so the next tick tries again.
                                if (!mDrop) {
                                    mDrop = true;
                                    testAPI.dropCamera(mBaseStationSn, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject jsonObject) {
                                            mDropSuccess = true;
                                        }

                                        @Override
                                        public void onFail() {
                                            mDrop = false;
                                        }
                                    });
                                }
                                // This is checked on every tick, so once the drop has succeeded,
                                // every later tick calls soloProGoToNextPage until the counts
                                // match or its 10 tries run out (in Wi-Fi mode it goes on at once).
                                if (mDropSuccess) {
                                    soloProGoToNextPage();
                                }

                            } else {
                                ((AddCameraInterface) getActivity()).setSn(mSn);
                                ((AddCameraInterface) getActivity()).setShowPairAlert(true);
                                ((AddCameraInterface) getActivity()).setFragment(17);
                            }


                        } else {
                            checkBSClicked_BC_TC();
                        }
                    }
                });

            }
        }, 0, 1000 * 4);
    }

    private boolean mDrop = false;
    private boolean mDropSuccess = false;
    /**
     * Chooses the step for this tick by mode and by isBSModeSwitched. The replies only change
     * flags and counters, so the change takes effect on the next tick.
     */
    private void checkBSClicked_BC_TC() {

        if (mBaseStationMode == AddCameraActivity_Phone.BASE_STATION_MODE_ETHERNET) {
            if (isBSModeSwitched) {
                // At 4 s per tick, the 20 checks run from 0 s to 76 s, and the tick at 80 s gives
                // up and shows the alert.
                if (requestCount < 20) {
                    requestCount++;

                    String sn;
                    // SOLO_PRO is looked up by its base station serial and every other model by
                    // its own serial; the switch request below uses the same choice.
                    if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                        sn = mBaseStationSn;
                    } else {
                        sn = mSn;
                    }

                    mTestAPI.checkBSClicked(sn, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            if (mActivity == null) {
                                return;
                            }

                            try {
                                // Both sides are in whole seconds. For example, now 1000 and
                                // button_push_time 970 give 30, which counts as a press; a push
                                // time of 900 gives 100 and is ignored.
                                long nowTimeStamp = System.currentTimeMillis() / 1000;//取得秒數
                                // A reply without button_push_time or camera_number throws
                                // JSONException, so it counts as one used check and nothing else
                                // changes.
                                long interval = nowTimeStamp - Long.valueOf(jsonObject.getLong("button_push_time"));

                                if (interval < 60) {
                                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_PROGRESS_DIALOG));
                                    int cam_number = jsonObject.getInt("camera_number");

                                    ((AddCameraInterface) mActivity).setSoloProUidModified(true, cam_number);

                                    // Zeroing the counter gives soloProGoToNextPage its full 10
                                    // lookups, since it shares this counter.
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
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }

            } else {

                // Five switch requests at 4 s each; the tick at 20 s finds the budget spent and
                // gives up.
                if (requestCount < 5) {
                    requestCount++;
                    String sn;
                    if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                        sn = mBaseStationSn;
                    } else {
                        sn = mSn;
                    }
                    mTestAPI.switchBSMode(mUid, sn, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {

                            try {
                                // Only a res of 1 counts as switched; any other value leaves the
                                // flag unset, and the next tick sends the request again.
                                if (jsonObject.getInt("res") == 1) {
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
        } else if (mBaseStationMode == AddCameraActivity_Phone.BASE_STATION_MODE_WIFI) {
            if (isBSModeSwitched) {
                if (requestCount < 20) {
                    requestCount++;

                    // Unlike the Ethernet path, any successful reply counts as a press, with no
                    // timestamp check, and selectCount is passed on as the camera number.
                    addCameraApi.getBaseStationClicked(new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer selectCount) {
                            if (mActivity == null) {
                                return;
                            }
                            ((AddCameraInterface) mActivity).setSoloProUidModified(true, selectCount);

                            isClicked = true;
                        }

                        @Override
                        public void onFail(int status) {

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

                if (requestCount < 5) {
                    requestCount++;

                    // Any onComplete counts as switched, whatever status value comes back.
                    addCameraApi.switchWifiMode(new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer status) {

                            isBSModeSwitched = true;

                            requestCount = 0;
                        }

                        @Override
                        public void onFail(int status) {

                        }

                        @Override
                        public void onFail() {

                        }
                    });

                } else {
                    // Only the alert is queued here; this path sends no DISMISS_PROGRESS_DIALOG
                    // first.
                    stopTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_ALERT_DIALOG));
                }

            }
        }

    }

    /**
     * Reached on each tick after a SOLO_PRO drop succeeds. In Ethernet mode it compares the host's
     * camera count with the server list to choose the next page; in Wi-Fi mode it leaves at once.
     */
    private void soloProGoToNextPage() {

        if (mBaseStationMode == AddCameraActivity_Phone.BASE_STATION_MODE_ETHERNET) {
            // The 10 tries continue the count zeroed when the press was seen, so the tick after
            // about 40 s of mismatches gives up with the alert.
            if (requestCount < 10) {
                requestCount++;

                Log.d(TAG, "mSn:" + mSn + "mBaseStationSn:2" + mBaseStationSn + "mBaseStationMode:" + mBaseStationMode);
                mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {
                    @Override
                    public void onComplete(JSONArray jsonArray) {
                        if (mActivity == null) {
                            return;
                        }


                        try {
                            // The server count is one less than the array length. For example, an
                            // array of 3 entries gives 2; with baseCamNum 2 the counts match and
                            // the setup moves to page 48.
                            int baseCamNum = ((AddCameraInterface) mActivity).getSoloProCamNumber();
                            Log.d(TAG, "requestCount:" + requestCount + " , base cam num:" + baseCamNum + " , server cam num:" + (jsonArray.length() - 1));
                            if (baseCamNum == jsonArray.length() - 1) {
                                // The timer stops before navigation so no later tick sends another
                                // lookup or page change after the page has moved on.
                                stopTimer();

                                if (baseCamNum == 0) {

                                    ((AddCameraInterface) getActivity()).setFragment(45);
                                } else if (baseCamNum == 1) {

                                    // Each entry whose serial contains either code, in any letter
                                    // case, passes that serial to the host and moves to page 17.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        if (jsonObject.getString("sn").toLowerCase().contains("SWC005".toLowerCase())
                                                || jsonObject.getString("sn").toLowerCase().contains("SWV005".toLowerCase())) {

                                            String sn = jsonObject.getString("sn");
                                            ((AddCameraInterface) getActivity()).setSn(sn);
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
                        // Unlike the button checks, one failed lookup ends polling at once and
                        // shows the alert, without using up the rest of the 10 tries.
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

        } else if (mBaseStationMode == AddCameraActivity_Phone.BASE_STATION_MODE_WIFI) {
            // Reached from page 9 on the base station's access point; with the camera dropped its
            // UID no longer conflicts, so the setup goes on to the Wi-Fi list as page 9 does then.
            stopTimer();
            ((AddCameraInterface) getActivity()).setFragment(14);
        }
    }


}
