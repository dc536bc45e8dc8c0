package com.bradetro.phone;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.bradetro.R;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MobileCameraItem;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.web.TestAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

public class MainFragmentActivity extends AppCompatActivity {
    MyBradeTroGlobalVariable gAppDataMgr;
    private String TAG = "MainFragmentActivity";
    private Handler mHandler;
    private TestAPI mTestAPI = new TestAPI();
    private boolean mIsCover = false;
    private int mCameraSelected = 0;
    private ArrayList<MobileCameraItem> mMobileList;
    private ArrayList<MobileCameraItem> mMobileOnlineList;

    private AlertDialog mProgressDialog, addLimitDialog, mobileErrorDialog, coverDialog;
    private int mCameraIdSel, mInsertMobile, mCameraDays, mCameraFreeUsed;
    private String mCameraName, mCameraSn, mCameraCid, mCameraHost, mCameraToken;

    /**
     * Builds a new bottom-anchored warning dialog on each call, replacing the previous
     * addLimitDialog reference.
     */
    private void showInsertError() {
        DBLog.d(TAG, "showInsertError");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = getLayoutInflater().inflate(R.layout.dialog_info_warning, null);
        addLimitDialog = builder.create();
        // Keeps the soft keyboard from opening with the dialog.
        addLimitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        addLimitDialog.setView(customLayout, 0, 0, 0, 0);
        addLimitDialog.setCanceledOnTouchOutside(false);
        TextView text = customLayout.findViewById(R.id.dialog_info_warning_text);
        Button button = customLayout.findViewById(R.id.dialog_info_warning_btn);
        text.setText(getString(R.string.Mobile_Stream_Insert_Limit));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLimitDialog.dismiss();
            }
        });
        // A transparent window background lets the custom layout draw its own frame.
        addLimitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (addLimitDialog != null && !addLimitDialog.isShowing()) {
            addLimitDialog.show();
            // Attributes are applied after show(), so the dialog spans the full width at the
            // bottom with no decor padding.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window dialogWindow = addLimitDialog.getWindow();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            addLimitDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
        // Closes any progress dialog once the message is up, so the two do not stack.
        showProgressDialog(false);
    }

    private void showError() {
        // Resets the insert state before reporting the error.
        mInsertMobile = 0;
        DBLog.d(TAG, "showError");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = getLayoutInflater().inflate(R.layout.dialog_info_warning, null);
        mobileErrorDialog = builder.create();
        mobileErrorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mobileErrorDialog.setView(customLayout, 0, 0, 0, 0);
        mobileErrorDialog.setCanceledOnTouchOutside(false);
        TextView text = customLayout.findViewById(R.id.dialog_info_warning_text);
        Button button = customLayout.findViewById(R.id.dialog_info_warning_btn);
        text.setText(getString(R.string.Toast_message_Error));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileErrorDialog.dismiss();
            }
        });
        mobileErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mobileErrorDialog != null && !mobileErrorDialog.isShowing()) {
            mobileErrorDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window dialogWindow = mobileErrorDialog.getWindow();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            mobileErrorDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
        showProgressDialog(false);
    }

    private boolean mShowGuide;

    public void setGuide(boolean show) {
        mShowGuide = show;
    }

    /**
     * Centred dialog with 25 px side padding. No closes and posts message 1, while Yes picks a
     * camera and continues.
     */
    private void showCoverDialog() {
        DBLog.d(TAG, "showCoverDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transparentDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_mobilestream_cover, null);
        coverDialog = builder.create();
        coverDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        coverDialog.setView(view, 0, 0, 0, 0);
        coverDialog.setCanceledOnTouchOutside(false);
        coverDialog.getWindow().getDecorView().setPadding(25, 0, 25, 0);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = coverDialog.getWindow();
        layoutParams.copyFrom(dialogWindow.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        ImageButton btn_close = view.findViewById(R.id.mobile_stream_cover_btn_close);
        Button btn_No = view.findViewById(R.id.mobile_stream_cover_btn_no);
        Button btn_Yes = view.findViewById(R.id.mobile_stream_cover_btn_yes);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coverDialog.dismiss();
            }
        });
        btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coverDialog.dismiss();
                // mHandler must already be set. The meaning of message 1 is defined by its
                // handler.
                mHandler.sendMessage(mHandler.obtainMessage(1));
            }
        });
        btn_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the last online camera selected
                for (int i = 0; i < mMobileOnlineList.size(); i++) {
                    mCameraSelected = i;
                }
                coverDialog.dismiss();
                // With exactly one online camera, the loop above leaves mCameraSelected at 0. With
                // none, it keeps its earlier value.
                if (mMobileOnlineList.size() == 1) {
                    mCameraSn = mMobileList.get(mCameraSelected).getSn();
                    mCameraName = mMobileList.get(mCameraSelected).getName();
                    mCameraDays = mMobileList.get(mCameraSelected).getPbDays();
                    mCameraFreeUsed = mMobileList.get(mCameraSelected).getFreeTrailUsed();
                    mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
                    mIsCover = true;
                    // A zero playback-days value sends the user to one of three outcomes, chosen
                    // by random draw and by whether the free trial was already used.
                    if (mCameraDays == 0) {
                        SecureRandom random = new SecureRandom();
                        // nextInt(9) yields 0 to 8, so num <= 6 matches 7 of the 9 values, roughly
                        // 78% of the time.
                        int num = random.nextInt(9);
                        if (mCameraFreeUsed == 0) {
                            if (num <= 6) {
                                Intent free_intent = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                                free_intent.putExtra("sn", mCameraSn);
                                free_intent.putExtra("insert", false);
                                String uid = "", tid = "";
                                ArrayList<MyBradeTroListItem> currentListItems = gAppDataMgr.getBradeTroList();
                                // Looks up the camera by serial. If nothing matches, uid and tid
                                // stay "" and mCameraCid keeps its previous value.
                                for (int j = 0; j < currentListItems.size(); j++) {
                                    if (currentListItems.get(j).getSN().equals(mCameraSn)) {
                                        mCameraCid = currentListItems.get(j).getCid();
                                        uid = currentListItems.get(j).getUid();
                                        tid = String.valueOf(currentListItems.get(j).getTid());
                                        break;
                                    }
                                }
                                free_intent.putExtra("cid", mCameraCid);
                                free_intent.putExtra("uid", uid);
                                free_intent.putExtra("tid", tid);
                                startActivity(free_intent);
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(3));
                            }
                        } else {
                            if (num <= 6) {
                                mHandler.sendMessage(mHandler.obtainMessage(3));
                            } else {
                                showPlanFullDialog();
                            }
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(3));
                    }
                } else {
                    showCoverSelectDialog();
                }
            }
        });
        coverDialog.show();
    }

    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog =  builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(customLayout, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing until setProgressDialog() has created the dialog.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog != null) {
            if (show) {
                mProgressDialog.show();
                // Background and dim flags are set after show(), each time it is shown.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Returns the MD5 of monitor_sn as 32 lowercase hex characters, or "" if MD5 is unavailable.
     * getBytes() uses the platform default charset, so non-ASCII input hashes by that charset.
     */
    private String encodeToMD5(String monitor_sn){
        String sn = "";
        try {
            // Static getInstance method is called with hashing MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            // digest() method called
            // to calculate message digest of an input
            // and return array of byte
            md.update(monitor_sn.getBytes());
            byte[] messageDigest = md.digest();
            // Convert byte array into a hex string
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes sign-extending. A byte 0x0A gives "a",
                // which the loop pads to "0a" so every byte takes exactly two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            sn = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * doInBackground runs off the main thread. The pre and post hooks do no work.
     */
    class uploadBatteryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            int percentage;
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // With a null receiver nothing is registered; this only reads the sticky battery
            // broadcast, which can be null.
            Intent batteryStatus = registerReceiver(null, ifilter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // 100 * level is integer math before the float division. For example, level 45 and
            // scale 50 gives 4500 / 50.0 = 90. If scale is 0, the division gives Infinity and the
            // cast yields Integer.MAX_VALUE. Missing extras (-1) give a negative or -100 result.
            percentage = (int)((100 * level / (float)scale));
            String battery = String.valueOf(percentage);
            DBLog.d("JJR", "Battery : " + battery);

            // Uses whatever mCameraSn, mCameraHost and mCameraToken hold at this moment. Both
            // callbacks only log, so a failed upload is not retried.
            mTestAPI.upload_Battery(gAppDataMgr.getMyUid(), mCameraSn, mCameraHost, mCameraToken, battery, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String result) {
                    DBLog.d("JJR", "upload_Battery Success");
                }

                @Override
                public void onFail() {
                    DBLog.d("JJR", "upload_Battery : Fail");
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void param){

        }
    }
}
