package com.bradetro.shared;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding a camera's settings screen: it polls firmware upgrade progress and edits the
 * camera's name.
 */
public class SettingFragment extends Fragment {

    private String TAG = "SettingFragment";

    private MyBradeTroGlobalVariable mGlobalApplication;

    private TestAPI mTestAPI;
    private String mUid, mCid;
    private TextView mSummaryCameraName;

    private int mCameraIndex = -1;

    private int mUpdateTimer;
    private int mUpdateStepNow;
    private ProgressDialog mUProgressDialog;
    private static AlertDialog mFirmwareUpgradeDialog;
    private Timer mUpdateFirmwareTimer;
    private TimerTask mUpdateFirmwareTimerTask;

    /**
     * Starts polling after the camera reports a step of 0, 33, 66 or 99; any other value returns
     * before any polling starts, though both counters are still reset first. The screen is kept on
     * until the upgrade ends at 100 or fails.
     */
    public void update_progress(final int progress) {
        mUpdateTimer = 15000;
        mUpdateStepNow = -100;

        // Only these four step values are accepted as a starting point.
        switch (progress) {
            case 0:
                mUpdateStepNow = 0;
                break;
            case 33:
                mUpdateStepNow = 33;
                break;
            case 66:
                mUpdateStepNow = 66;
                break;
            case 99:
                mUpdateStepNow = 99;
                break;
            default:
                return;
        }

        mGlobalApplication.setProgress(progress, mCameraIndex);

        // The screen stays on while polling so the progress stays visible; both the 100 branch and
        // onFail clear this flag.
        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUpdateFirmwareTimer = new Timer();

        mUpdateFirmwareTimerTask = new TimerTask() {
            public void run( ) {
                try {
                    DBLog.d("GoLiveFragment", "[update_progress] return_step");
                    mTestAPI.return_step(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            try {
                                DBLog.d("GoLiveFragment", "[update_progress] progress " + jsonObject.getInt("progress"));
                                // Each poll adds 15000 ms to mUpdateTimer while the step is
                                // unchanged and resets it to 0 when the step moves. Steps 0 and 66
                                // time out at 180000 ms, which is 12 unchanged polls after a
                                // change. Steps 33 and 99 time out at 300000 ms, which is 20
                                // polls.
                                switch (jsonObject.getInt("progress")) {
                                    case 0:
                                        if(mUpdateStepNow == 0){
                                            mUpdateTimer += 15000;
                                        }else{
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 0;
                                        }
                                        if(mUpdateTimer >= 180000){
                                            // The message is set before onFail so the dialog it
                                            // shows gives the timeout as the reason.
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        break;
                                    case 33:
                                        if(mUpdateStepNow == 33){
                                            mUpdateTimer += 15000;
                                        }else{
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 33;
                                        }
                                        if(mUpdateTimer >= 300000){
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        break;
                                    case 66:
                                        if(mUpdateStepNow == 66){
                                            mUpdateTimer += 15000;
                                        }else{
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 66;
                                        }
                                        if(mUpdateTimer >= 180000){
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        break;
                                    case 99:
                                        if(mUpdateStepNow == 99){
                                            mUpdateTimer += 15000;
                                        }else{
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 99;
                                        }
                                        if(mUpdateTimer >= 300000){
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        break;
                                    // At 100 the upgrade is done. Polling stops, and the dialog
                                    // can now be closed by touching outside it.
                                    case 100:
                                        mUpdateStepNow = 100;
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        mUProgressDialog.setMessage(getString(R.string.Firmware_Touch_To_Leave));
                                        mUProgressDialog.setCanceledOnTouchOutside(true);

                                        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        // Stops this task and the timer so no further return_step
                                        // calls are made.
                                        cancel();
                                        mUpdateFirmwareTimer.cancel();
                                        mUpdateFirmwareTimer.purge();
                                        break;
                                    // A value of -1 means the request itself failed. Any value not
                                    // listed here counts as a failed upgrade.
                                    case -1:
                                        mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Update_Request_Failed));
                                        onFail();
                                        break;
                                    default:
                                        mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Upgrade_Failed));
                                        onFail();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                            DBLog.d("GoLiveFragment", "[update_progress] onfail ");
                            if (mUProgressDialog.isShowing()) {
                                mUProgressDialog.dismiss();
                            }
                            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            mFirmwareUpgradeDialog.show();
                            // The buttons are relabelled after show(), because AlertDialog creates
                            // its buttons only when it is shown. Before that, getButton returns
                            // null.
                            mFirmwareUpgradeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(getString(R.string.Firmware_Update));
                            mFirmwareUpgradeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(getString(R.string.Dialog_Btn_Cancel));
                            cancel();
                            mUpdateFirmwareTimer.cancel();
                            mUpdateFirmwareTimer.purge();
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
        // The first poll comes 15000 ms after the start, then one every 15000 ms, matching the
        // step added to mUpdateTimer.
        mUpdateFirmwareTimer.schedule(mUpdateFirmwareTimerTask, 15000, 15000);
    }

    /**
     * Bottom-anchored dialog for renaming the camera, prefilled with the name currently shown.
     */
    private void showEditNameDialog() {
           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.BottomDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_camera_name, null);
        AlertDialog dialog = builder.create();
        // The keyboard stays hidden when the dialog opens, until the user taps the field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        // Zero padding plus MATCH_PARENT width and BOTTOM gravity make the dialog span the full
        // width at the screen's bottom edge.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        final EditText nameText = view.findViewById(R.id.edit_camera_name);
        nameText.setText(mSummaryCameraName.getText().toString());

        ImageView close = view.findViewById(R.id.imgCloseDialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button doneButton = view.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after sending, without waiting for the reply. The shown
                // name changes only on success, so after a failure it keeps the old name.
                mTestAPI.editCameraName(mUid, mCid, nameText.getText().toString(), new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean aBoolean) {
                        DBLog.d(TAG, "[editCameraName] - onComplete");
                        mSummaryCameraName.setText(nameText.getText().toString());
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "[editCameraName] - OnFail");
                    }
                });
                dialog.dismiss();
            }
        });

        builder.setView(view);
        dialog.show();
    }
}
