package com.bradetro.phone;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.nio.IntBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback,
    TimeLineView_Land_13.Callback,
    RtmpSurfaceView.RtmpSurfaceViewCallback,
    RtmpStatusTextView.RtmpStatusTextCallback,
    MakeVideoDialog_Pad.MakeVideoDialogListener,
    MakeVideoDialog_Phone.MakeVideoDialogListener_Phone,
    MQTTClient.Callback {

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private int      mPlayMode = 1;
    private boolean  getWakeUpSuccess = false;
    private String   mUid;
    private String   mSN;
    private float    mFwVersion;
    private String   mVsToken;
    private String   mVsHost;

    private RtmpView       mRtmpView;
    private RelativeLayout gl_view_container;

    private TestAPI mTestAPI;

    private GLSurfaceView gl_view;

    private LangTao180RenderMgr renderManager;

    private long mReplayEndTime = 0;
    private long mP2PReplayTime = 0;

    private boolean isFirstInit;

    private int                              mP2PChannel;
    private boolean                          mStopWakeUp ;
    private long                             mCallWakeUpTime;
    private boolean                          mNeedResetDewarp;
    private long                             mClickPause_time;
    private Object                           mToken;
    private Handler                          mHandler;

    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }


    @Override
    public void exportResultToast_phone(boolean display_success, int appendMsg)
    {
        // appendMsg is a string resource id. On success it is passed to exportAdDialog, and on
        // failure its text is shown in the dialog.
        if(display_success){

            exportAdDialog(appendMsg);

        }else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), com.bradetro.R.style.Dialog_Make_Video_Toast);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(com.bradetro.R.layout.dialog_toast_message, null);
            final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            alertDialog.setView(dialogLayout, 0, 0, 0, 0);
            // The dialog is anchored to the bottom at full width and closes only through its close
            // button.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = alertDialog.getWindow();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes((android.view.WindowManager.LayoutParams) params);
            ImageButton btn_close = (ImageButton) dialogLayout.findViewById(com.bradetro.R.id.toast_btn_close);
            TextView msg_text = (TextView) dialogLayout.findViewById(com.bradetro.R.id.custom_toast_text);
            msg_text.setText(getResources().getString(appendMsg));
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            builder.setView(dialogLayout);
            alertDialog.show();
        }
    }


    private void wakeP2PCamera() {
        // The request time is stored in seconds before the call, so reWakeUpCamera measures its 5
        // second spacing from the start of this request.
        mCallWakeUpTime = System.currentTimeMillis() / 1000;
        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // Responses that arrive after the fragment is detached, or null responses, are
                // dropped and no retry is scheduled.
                if(!isAdded() || jsonObject == null){
                    return;
                }

                try {
                    // If err_msg is missing, getString throws and the catch below ends the cycle
                    // without another wake-up.
                    if (jsonObject.getString("err_msg").equals("success")) {

                        if(mPlayMode == 3) {
                            if(mPlayMode != 4)
                            {
                            mRtmpView.setInDevice(true);
                            mRtmpView.setDewarpMode(1);
                            mRtmpView.setP2PChannel(mP2PChannel);
                            mRtmpView.setP2PMode(true);
                            mRtmpView.setPlaybackP2PMode(true);
                            // Values at or above this threshold are divided by 1000 once. The
                            // result falls below the threshold, so a later pass leaves it
                            // unchanged.
                            if(mP2PReplayTime >= 160000000000L){
                                mP2PReplayTime =  mP2PReplayTime/1000;
                            }

                                // getWakeUpSuccess limits stream setup to the first successful
                                // response. Later successes only schedule another wake-up.
                                if (!getWakeUpSuccess) {
                                    mPlayMode = 3;
                                    getWakeUpSuccess = true;
                                    if (mClickPause_time >= 160000000000L) {
                                        mClickPause_time = mClickPause_time / 1000;
                                    }

                                    if(mClickPause_time == 0) {
                                        mRtmpView.setPlaybackPath(mSN + ":" + mUid, mP2PReplayTime,mReplayEndTime);
                                    } else {
                                        mRtmpView.setPlaybackPath(mSN + ":" + mUid, mClickPause_time /1000,mReplayEndTime);
                                        mClickPause_time = 0;
                                    }
                                }
                            }
                            reWakeUpCamera();
                        } else {
                            switch (mBradeTroType) {
                                case BRADETRO_SOLO_2:
                                    if (mFwVersion < 1131) {
                                        if(mPlayMode != 4)
                                        {
                                        mRtmpView.setDewarpMode(1);
                                        mRtmpView.setP2PChannel(mP2PChannel);
                                        mRtmpView.setPlaybackP2PMode(false);
                                        mRtmpView.setP2PMode(true);

                                            if (!getWakeUpSuccess) {
                                                mPlayMode = 1;
                                                getWakeUpSuccess = true;
                                                // Message what=1 carries mToken to mHandler once, on
                                                // the first successful wake-up of an older firmware.
                                                mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                                            }
                                            reWakeUpCamera();
                                        }
                                    }
                                    else {
                                        if (!getWakeUpSuccess) {
                                            getWakeUpSuccess = true;
                                        }
                                        reWakeUpCamera();
                                    }

                                    break;
                                case BRADETRO_RING_2:
                                    // Ring 2 firmware at or above 129 is set up through
                                    // initial_ring2 and setRing2P2PStream instead of the P2P
                                    // channel calls.
                                    if (mFwVersion < 129) {
                                        if(mPlayMode != 4) {
                                            mRtmpView.setDewarpMode(1);
                                            mRtmpView.setP2PChannel(mP2PChannel);
                                            mRtmpView.setPlaybackP2PMode(false);
                                            mRtmpView.setP2PMode(true);

                                            if (!getWakeUpSuccess) {
                                                mPlayMode = 1;
                                                getWakeUpSuccess = true;
                                                mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                                            }
                                            reWakeUpCamera();
                                        }
                                    }
                                    else {
                                        if(mPlayMode != 4){
                                        if (!getWakeUpSuccess) {
                                            String sn_uid = mSN + ":" + mUid;
                                            mRtmpView.initial_ring2(sn_uid,mBradeTroType,mP2PChannel);
                                            mRtmpView.setRing2P2PStream();
                                            getWakeUpSuccess = true;

                                        }
                                        reWakeUpCamera();
                                    }
                                        }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // A reply other than "success" still retries, unless play mode is 4.
                        if(mPlayMode != 4)
                        {
                        reWakeUpCamera();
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
    }
    private void reWakeUpCamera() {
        long now = System.currentTimeMillis() / 1000;
        final long deboucing = now - mCallWakeUpTime;
        long shock_time;
        Handler h;

        // retry at most once every 5 seconds
        if(deboucing >= 5 ){
            if (!mStopWakeUp){
                wakeP2PCamera();
            }
        }
        else {
            // Called 2 seconds after the last request, this waits (5 - 2) * 1000 = 3000 ms before
            // asking again.
            shock_time = (5 - deboucing) * 1000;
            h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mStopWakeUp is checked again when the delay ends, so a stop requested during
                    // the wait prevents the call.
                    if (!mStopWakeUp)
                        wakeP2PCamera();
                }
            }, shock_time);
        }
    }


    private void initGLSurfaceView() {
        // Clearing the container first keeps at most one GL view attached.
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
                // Unlike resetGLSurfaceView, this reuses an existing renderer.
                if(renderManager == null)
                {
                    renderManager = new LangTao180RenderMgr();
                }
                renderManager.setRenderMode(181);
                gl_view = new GLSurfaceView(getActivity());
            // The client version must be set before setRenderer, and setRenderMode only works
            // after a renderer is set, so this order is required.
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            mRtmpView.setClickable(true);
            gl_view_container.addView(gl_view);

        } else {
            Toast.makeText(getContext(), "This device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Always builds a new renderer and view, then sets mNeedResetDewarp so dewarp settings are
     * applied again to the new renderer.
     */
    private void resetGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
                renderManager = null;
                renderManager = new LangTao180RenderMgr();
                renderManager.setRenderMode(181);
                gl_view = null;
                gl_view = new GLSurfaceView(getActivity());
                gl_view.setEGLContextClientVersion(2);
                gl_view.setRenderer(renderManager);
                gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                gl_view.setVisibility(View.VISIBLE);
                gl_view.setClickable(true);
                gl_view.onResume();
                mRtmpView.setClickable(true);
                gl_view_container.addView(gl_view);
                mNeedResetDewarp = true;
        }
    }

    private boolean checkGLEnvironment(){
        final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 means ES 2.0.
        // Emulator builds are accepted even when they report less.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }

    private void captureBitmap(final BitmapReadyCallbacks bitmapReadyCallbacks) {
        if(gl_view == null){
            return;
        }

        // glReadPixels must run on the thread that owns the GL context, so the read is queued to
        // the GL thread and only the result is posted back to the UI thread.
        gl_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = createBitmapFromGLSurface2(0, 0, gl_view.getWidth(), gl_view.getHeight());
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The bitmap may be null when the sampled pixels are black or transparent
                        // or when the read throws GLException.
                        bitmapReadyCallbacks.onBitmapReady(bitmap);
                    }
                });
            }
        });
    }


    /**
     * Reads w*h RGBA pixels starting at (x, y). Returns null for a blank frame, so callers must
     * handle a missing bitmap.
     */
    private Bitmap createBitmapFromGLSurface2(int x, int y, int w, int h) {
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        try {
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
            if (isBlackOrTransparent(w, h, bitmapBuffer)) {
                return null;
            }
            // flip vertically and swap red/blue channels
            int offset1, offset2;
            // GL rows start at the bottom, so row i is written to row h-i-1. Swapping bits 0-7
            // with bits 16-23 turns 0xFF0000FF into 0xFFFF0000, while alpha and green stay in
            // place.
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    int blue = (texturePixel >> 16) & 0xFF;
                    int red = (texturePixel << 16) & 0x00FF0000;
                    int pixel = (texturePixel & 0xFF00FF00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            return null;
        }
        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Samples only the middle column, from h/3 up to 2h/3. When h is below 3, the loop runs zero
     * times and the frame counts as transparent.
     */
    private boolean isBlackOrTransparent(int w, int h, int[] bitmapBuffer) {
        boolean isTransparent = true;
        boolean isBlack = true;
        int mid_x = w / 2;
        int start_y = h / 3;
        int end_y = start_y * 2;
        for (int i = start_y; i < end_y; i++) {
            isBlack = bitmapBuffer[i * w + mid_x] == 0xFF000000;
            if (!isBlack) {
                isTransparent = bitmapBuffer[i * w + mid_x] == 0;
            } else {
                isTransparent = false;
            }
        }
        return isTransparent || isBlack;
    }



    /**
     * Conversion runs on a new single-thread executor so the per-pixel loops stay off the calling
     * thread.
     */
    private void transYuv(final Bitmap bitmap){

        ExecutorService executorService = Executors.newSingleThreadExecutor();

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int argb[] = new int[bitmap.getWidth()* bitmap.getHeight()];
                    bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // I420 needs one Y byte per pixel plus a quarter-size U plane and a
                    // quarter-size V plane, so 1.5 bytes per pixel.
                    byte[] yuv = new byte[bitmap.getWidth()* bitmap.getHeight() *3/2];
                    conver_argb_to_i420(yuv,argb,bitmap.getWidth(),bitmap.getHeight());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Expects i420.length == width*height*3/2 and at least width*height argb entries. For width 4
     * and height 2, frameSize is 8, U starts at 8, V starts at 10, and the Y, U and V copies get
     * 8, 2 and 2 bytes.
     */
    public void conver_argb_to_i420(byte[] i420, int[] argb, int width, int height) {
        final int frameSize = width * height;
        //uIndex = uStartIndex
        int uIndex = frameSize;
        //vIndex = vStartIndex
        int vIndex = frameSize * 5 / 4;

        int a, R, G, B, Y, U, V;
        int index = 0;
        int Y_int = i420.length * 2/3;
        byte[] Y_i420 = new byte[Y_int];
        byte[] U_i420 = new byte[i420.length * 1 / 6];
        byte[] V_i420 = new byte[i420.length * 1 / 6];

        // Chroma is written only on even rows and even columns, so each chroma plane gets
        // frameSize/4 bytes only when width and height are even.
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                //a is not used obviously
                a = (argb[index] & 0xff000000) >> 24;
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // ITU-R BT.601 RGB to YUV conversion
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                //---Y---
                if (Y < 0) {
                    Y = 0;
                } else if ( Y > 255 ) {
                    Y = 255;
                }
                i420[index++] = (byte) Y;
                // U and V are sampled every other pixel on every other scanline
                if (j % 2 == 0 && i % 2 == 0) {
                    if ( V < 0) {
                        V = 0;
                    } else if (V > 255) {
                        V = 255;
                    }
                    i420[vIndex++] = (byte) V;
                    if (U < 0) {
                        U = 0;
                    } else if (U > 255) {
                        U = 255;
                    }
                    i420[uIndex++] = (byte) U;
                }
            }
        }

        // Splits the packed buffer into separate planes at Y_int and Y_int plus the U length,
        // which is the layout addBuffer receives.
        for(int j = 0;j < i420.length;j++ ){
            if(j < Y_int) {
                Y_i420[j] = i420[j];
            }else if(j < Y_int + U_i420.length){
                U_i420[j - Y_int] = i420[j];
            }else{
                V_i420[j - (Y_int + U_i420.length)] = i420[j];

            }
        }

        // Only the first converted frame reaches the renderer, because isFirstInit is cleared
        // after addBuffer.
        if (renderManager != null && renderManager.getPavedRect() != null && isFirstInit) {
            renderManager.getPavedRect().setCutPercent(0.001f);//设置拉普荣截取宽度-1.滤黑边
            renderManager.getPavedRect().setRadioPercent(0.44f);//设置原始显示宽度-0.5是全景
            renderManager.getPavedRect().setRangeAngle(180.f);//设置总体扫描范围
            // The distance scales with the view's aspect. A 1080 by 1224 view gives
            // 1224*2.35/1.0/1224*0.91 = 2.1385.
            float new_width = (((float)gl_view.getHeight()*2.35f)/(((float)gl_view.getWidth()/1080.f))/1224.f)*0.91f;
            renderManager.getPavedRect().setDistance(new_width);
            renderManager.addBuffer(width,height,Y_i420,U_i420,V_i420);
            isFirstInit = false;
        }
    }

};
