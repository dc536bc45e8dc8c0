package com.bradetro.pad;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradetro.CountDownTimer;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.phone.GoLiveFragment;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;

import java.io.File;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener {
    private static String TAG = "MyBradeTroPlayerActivity";
    
    private GLSurfaceView gl_view;
    
    private View mView;
    private String mMyUid = "";
    private String mCid = "";
    private String mUid = "";
    
    private TextView textView_preset1 ;
    private TextView textView_preset2 ;
    private TextView textView_preset3 ;
    private TextView textView_preset4 ;
    private String preset_1_str="";
    private String preset_2_str="";
    private String preset_3_str="";
    private String preset_4_str="";
    private int speedo = 0 ;
    private ImageView btn_switch_auto_pan;
    private ImageView btn_switch_patrol;
    private ImageView btn_switch_human_tracking;
    private int ptz_type_human_tracking = 0;
    private int ptz_type_ptz_status = 0;
    private Button mPTZSetting;
    private TimeZone timezone;
    private TestAPI mTestAPI;
    private ProgressDialog mProgressDialog;
    private Button mPreset_1_v2;
    private Button mPreset_2_v2;
    private Button mPreset_3_v2;
    private Button mPreset_4_v2;
    
    private int mPtzRetryCnt = 0;

    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    private void captureBitmap(final GoLiveFragment.BitmapReadyCallbacks bitmapReadyCallbacks) {

        if (gl_view == null) {
            return;
        }
        // glReadPixels needs the GL context, so the read runs on the GL thread and the result is
        // handed back on the UI thread. When gl_view is null the callback is never called.
        gl_view.queueEvent(new Runnable() {

            @Override
            public void run() {

                final Bitmap snapshotBitmap = createBitmapFromGLSurface2(0, 0, gl_view.getWidth(), gl_view.getHeight());

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmapReadyCallbacks.onBitmapReady(snapshotBitmap);
                    }
                });

            }
        });
    }

    /**
     * Returns null when the sampled pixels are all black or transparent, or when GL throws. Uses
     * two int arrays of w * h, one read back and one flipped.
     */
    private Bitmap createBitmapFromGLSurface2(int x, int y, int w, int h) {
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        try {
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

            int offset1, offset2;

            if (isBlackOrTransparent(w, h, bitmapBuffer)) {
                Log.w(TAG, "createBitmapFromGLSurface2 is Black !!!");
                return null;
            }

            // Flip vertically and swap the red and blue channels (GL RGBA -> Android ARGB)
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                // GL rows start at the bottom, so source row i lands in row h - i - 1; with h =
                // 480, row 0 becomes row 479.
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    // Worked example: 0x11223344 gives blue 0x22 and red 0x00440000, so the result
                    // is 0x11443322; alpha and green stay in place.
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }

            return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            Log.e(TAG, "createBitmapFromGLSurface2 : " + e.getMessage(), e);
            return null;
        }
    }

    // Samples the centre column over the middle third; the last sampled pixel decides the result.
    private boolean isBlackOrTransparent(int width, int height, int[] buffer) {
        int startWidth = width / 2;
        int startHeight = height / 3;
        boolean isBlackOrTransparent = true;
        // With width 640 and height 480 this checks column 320, rows 160 to 319. With a height
        // under 3 the loop never runs and the method returns true.
        for (int i = startHeight; i < (startHeight * 2); i++) {
            boolean isBlack;
            boolean isTransparent = false;
            // 0xff000000 is opaque black: alpha in the top byte, all colour bytes zero.
            if (buffer[i * width + startWidth] == 0xff000000) {
                isBlack = true;
            } else {
                isBlack = false;
            }

            if (isBlack == false) {
                if (buffer[i * width + startWidth] == 0x00000000) {
                    isTransparent = true;
                } else {
                    isTransparent = false;
                }
            }

            isBlackOrTransparent = (isBlack == true) || (isTransparent == true);
        }
        return isBlackOrTransparent;
    }
    
    /**
     * Registers filePath as a JPEG in the external images table, with the time taken set to now.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        Log.e(TAG, "[" + GoLiveFragment.class.getClass().getName() + "] - onPTZControl");

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    
    private void enable_ptz_switch(Boolean enable, int fnfheck) {
        Log.d("ptz control", "enable_ptz_switch:"+fnfheck+" " + enable);
        // The progress dialog is shown exactly while the switches are disabled. The second
        // argument is only logged.
        showProgressDialog(!enable, 4);

        btn_switch_auto_pan.setEnabled(enable);
        btn_switch_patrol.setEnabled(enable);
        btn_switch_human_tracking.setEnabled(enable);
        mPTZSetting.setEnabled(enable);
    }
    
    public void update_info_pt_camera() {
        mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject json) {
                try {
                    // Switches are re-enabled before parsing, so they come back even if a key is
                    // missing. A JSONException midway leaves the fields read so far updated.
                    enable_ptz_switch(true,1);
                    speedo = json.getInt("speed");
                    preset_1_str = json.getString("preset_1");
                    preset_2_str = json.getString("preset_2");
                    preset_3_str = json.getString("preset_3");
                    preset_4_str = json.getString("preset_4");
                    ptz_type_human_tracking = json.getInt("human_tracking");
                    ptz_type_ptz_status = json.getInt("ptz_status");
                    DBLog.d("preset", "preset_1_str " + preset_1_str + " preset_2_str " + preset_2_str + " preset_3_str " + preset_3_str + " preset_4_str " + preset_4_str);
                    // The literal text "null" is treated like an empty preset: the default label
                    // plus the slot number is shown and that preset button is disabled.
                    if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                        textView_preset1.setText(preset_1_str);
                        textView_preset1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        mPreset_1_v2.setEnabled(true);
                    } else {
                        textView_preset1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
                        textView_preset1.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        mPreset_1_v2.setEnabled(false);
                    }

                    if (preset_2_str != null && !"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                        textView_preset2.setText(preset_2_str);
                        textView_preset2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        mPreset_2_v2.setEnabled(true);
                    } else {
                        textView_preset2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
                        textView_preset2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        mPreset_2_v2.setEnabled(false);
                    }

                    if (preset_3_str != null && !"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                        textView_preset3.setText(preset_3_str);
                        textView_preset3.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        mPreset_3_v2.setEnabled(true);
                    } else {
                        textView_preset3.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
                        textView_preset3.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        mPreset_3_v2.setEnabled(false);
                    }

                    if (preset_4_str != null && !"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                        textView_preset4.setText(preset_4_str);
                        textView_preset4.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        mPreset_4_v2.setEnabled(true);
                    } else {
                        textView_preset4.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
                        textView_preset4.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        mPreset_4_v2.setEnabled(false);
                    }

                    Log.d(TAG, "ptz_type_ptz_status"+ptz_type_ptz_status);
                    // All three are cleared first so at most one is selected. Status 1 is auto
                    // pan, 2 is patrol, 3 or 4 is human tracking, and any other value leaves none
                    // selected.
                    btn_switch_auto_pan.setSelected(false);
                    btn_switch_patrol.setSelected(false);
                    btn_switch_human_tracking.setSelected(false);

                    if (ptz_type_ptz_status == 1) {
                        btn_switch_auto_pan.setSelected(true);
                    } else if (ptz_type_ptz_status == 2) {
                        btn_switch_patrol.setSelected(true);
                    } else if((ptz_type_ptz_status == 3)||(ptz_type_ptz_status == 4)){
                        btn_switch_human_tracking.setSelected(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                enable_ptz_switch(true,2);
            }
        });

    }
    
    
public void showProgressDialog(boolean aBln_show,int from) {
        
        Log.d(TAG,"showProgressDialog:"+aBln_show+" , from:"+from);
        Log.d("edward test","showProgressDialog:"+aBln_show+" , from:"+from);
        
        // Does nothing but log when the dialog is null or the fragment is not attached.
        if (mProgressDialog != null && isAdded()) {
            if(aBln_show) {
                mProgressDialog.show();
            }
            else {
                mProgressDialog.dismiss();
            }
        } else {
            DBLog.e(TAG, "[showProgressDialog] - mProgressDialog is null.");
        }
    }

    private void show_eva2_tips() {
        
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
        dateTimeFormat.setTimeZone(timezone);

        Calendar mTargetCalendar = Calendar.getInstance(timezone, Locale.getDefault());

        String mStorageDirectory = Environment.getExternalStorageDirectory().toString()+"/"+ Environment.DIRECTORY_PICTURES;

        File mDirectoryFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
        // If the external Pictures folder can't be made, a relative Pictures folder is tried. The
        // path changes only if that mkdir succeeds.
        if (!mDirectoryFile.exists() && !mDirectoryFile.mkdir()) {

            mDirectoryFile = new File(Environment.DIRECTORY_PICTURES);

            if (!mDirectoryFile.exists() && mDirectoryFile.mkdir()) {
                mStorageDirectory = "/"+Environment.DIRECTORY_PICTURES;
            }
        }

        mTargetCalendar.setTimeInMillis(System.currentTimeMillis());

        final String fileName = mStorageDirectory+"/"+mMyUid+ dateTimeFormat.format(mTargetCalendar.getTime()) + ".jpg";
        String mTimestamp = dateTimeFormat.format(mTargetCalendar.getTime());

        // The gallery entry is inserted before the native snapshot writes the file.
        addImageToGallery(fileName, getActivity().getApplicationContext());

        RtmpLiveNative.rtmpSnapshot(fileName);
        
        // Poll until the native snapshot file appears, then show it in the tips dialog
        final CountDownTimer countDownTimer = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long l) {
                File file = new File(fileName);
                if (file.exists()) {
                   
                    cancel();
                    // Waits another 500 ms after the file appears before decoding it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            
                            Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(fileName));
                            // Shows a mutable ARGB_8888 copy. The file is deleted once the dialog
                            // is shown.
                            Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            
                            androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.PrivacyDialog);

                            View myView = getLayoutInflater().inflate(R.layout.ptz_tips_pad, null);
                            final androidx.appcompat.app.AlertDialog myDialog = dlgBuilder.create();
                            myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            myDialog.setView(myView, 0, 0, 0, 0);
                            myDialog.setCanceledOnTouchOutside(false);
                            myDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = myDialog.getWindow();
                            lp.copyFrom(window.getAttributes());
                            lp.width = android.app.ActionBar.LayoutParams.MATCH_PARENT;
                            // The dialog matches the height of this fragment's root view and sits
                            // at the bottom of the window.
                            lp.height = mView.getHeight();
                            lp.gravity = Gravity.BOTTOM;
                            window.setAttributes(lp);

                            Button okButton = myView.findViewById(R.id.btn_OK);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                }
                            });

                            TextView tt1 = myView.findViewById(R.id.textView_preset1);
                            TextView tt2 = myView.findViewById(R.id.textView_preset2);
                            TextView tt3 = myView.findViewById(R.id.textView_preset3);
                            TextView tt4 = myView.findViewById(R.id.textView_preset4);
                            tt1.setText(getResources().getString(R.string.PTZ_Prest_Point)+"1");
                            tt2.setText(getResources().getString(R.string.PTZ_Prest_Point)+"2");
                            tt3.setText(getResources().getString(R.string.PTZ_Prest_Point)+"3");
                            tt4.setText(getResources().getString(R.string.PTZ_Prest_Point)+"4");

                            ImageView iv = myView.findViewById(R.id.myspotcam_video_view);

                            iv.setImageBitmap(b);

                            myDialog.show();

                            file.delete();
                        }
                    },  500);
                } else {
                    Log.d(TAG, "src picture not exists");
                }
            }
            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    private void setSpeedHumanTrackingRetry(final String speed, final String type_ht) {
        mTestAPI.setSpeed_humanTracking(mCid, mUid, speed, type_ht, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean state) {
                // When the fragment is detached, nothing is retried or shown.
                if (!state) {
                    if (getActivity() != null) {
                        // mPtzRetryCnt is shared with setSpeedRetry and is not reset here. With
                        // the limit of 2 there are at most two retries, 1 s apart, for three
                        // attempts in total.
                        if (mPtzRetryCnt < 2) {
                            mPtzRetryCnt++;
                            showProgressDialog(true, 121);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSpeedHumanTrackingRetry(speed, type_ht);
                                }
                            }, 1000);
                        } else {
                            // Refreshing camera info calls enable_ptz_switch(true), which also
                            // hides the progress dialog before the timeout message.
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } else {
                    update_info_pt_camera();
                    showProgressDialog(false, 121);
                }
            }

            @Override
            public void onFail() {
                if (getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt++;
                        showProgressDialog(true, 121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedHumanTrackingRetry(speed, type_ht);
                            }
                        }, 1000);
                    } else {
                        // Without a refresh on this path, the dialog is hidden directly.
                        showProgressDialog(false, 121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });
    }

    private void setSpeedRetry(final String speed) {
        mTestAPI.setSpeed(mCid, mUid, speed, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean state) {
                if (!state) {
                    if (getActivity() != null) {
                        // Same limit as the human tracking retry, using the same counter: at most
                        // two retries, 1 s apart.
                        if (mPtzRetryCnt < 2) {
                            mPtzRetryCnt++;
                            showProgressDialog(true, 121);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSpeedRetry(speed);
                                }
                            }, 1000);
                        } else {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } else {
                    update_info_pt_camera();
                    showProgressDialog(false, 121);
                }
            }

            @Override
            public void onFail() {
                if (getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt++;
                        showProgressDialog(true, 121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedRetry(speed);
                            }
                        }, 1000);
                    } else {
                        // No camera info refresh after a failed call, so the switches keep
                        // whatever state they had.
                        showProgressDialog(false, 121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });
    }
}
