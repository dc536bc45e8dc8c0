/*
 * Live-view screen logic that grabs rendered frames, converts bitmaps to I420 for a panorama
 * renderer, shows a snapshot dialog, applies PTZ speed settings with retries and arms a keep-alive
 * check. captureBitmap reads pixels on the GL thread through createBitmapFromGLSurface2, drops
 * black frames and hands the result back on the UI thread. transYuv runs conver_argb_to_i420 on a
 * background executor, which fills one I420 array, splits it into three planes and feeds
 * renderManager. set_ptzSpeedSetting resets the shared mPtzRetryCnt and isPtzSetting before one of
 * two self-rescheduling retry methods runs. keepWatchLiveFunc posts handler messages and, for some
 * device types, a 10-second timer that watches mKeepAliveDialog.
 */
package com.bradetro.phone;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.CountDownTimer;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;

import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared state: mPtzRetryCnt and isPtzSetting belong to the speed-setting retry chain, and the
 * mKeepAlive fields belong to keepWatchLiveFunc and its timer task, which runs on a Timer thread
 * rather than the UI thread.
 */
public class GoLiveFragment extends Fragment implements
        TimelineView.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog.MakeVideoDialogListener {
    private static String TAG = "GoLiveFragment";
    private RelativeLayout mTimelineLayout;
    private TestAPI mTestAPI;
    private String mMyUid;
    private TextView mTopDateText;
    private TimeZone mTimeZone;
    private RtmpView mRtmpView;
    /**
     * While non-null, keepWatchLiveFunc returns at once, and the timer task takes it as a sign
     * that the dialog is still up.
     */
    private AlertDialog mKeepAliveDialog;
    private Timer mKeepAliveDialogTimer;
    private TimerTask mKeepAliveDialogTimerTask;
    /**
     * The timer task resets these three counters to 0; a doorbell retry count of 4 or more makes
     * keepWatchLiveFunc post message 4 at once.
     */
    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveDoorbellRetryCounter = 0;
    /**
     * Set to 0 by set_ptzSpeedSetting and raised by one per retry; retries stop once it reaches 2,
     * so one setting makes at most three requests.
     */
    private int mPtzRetryCnt = 0;
    private String mCid;
    private String mUid;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Passed as the obj of every message this code posts through mHandler, so one object tags all
     * of them.
     */
    private Object mToken = new Object();
    /**
     * A value below 3 with human tracking off sends set_ptzSpeedSetting down setSpeedRetry.
     */
    private int ptz_type_ptz_status = 0;
    /**
     * True from set_ptzSpeedSetting until a retry chain ends in success or timeout.
     */
    private boolean isPtzSetting = false;
    private GLSurfaceView gl_view;
    private LangTao180RenderMgr renderManager;

    /**
     * Called on the UI thread; the bitmap is null when the frame was judged black or the pixel
     * read failed.
     */
    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * glReadPixels needs the GL context, which is current only on the render thread, so the read
     * is queued there with queueEvent and the result is posted back with runOnUiThread. With no
     * gl_view the callback is never called.
     */
    private void captureBitmap(final BitmapReadyCallbacks bitmapReadyCallbacks) {
        if (gl_view == null) {
            return;
        }
        gl_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Reads the whole surface from its lower-left origin, at its current size.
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
     * Reads w*h pixels into one int array and writes the flipped, channel-swapped result into a
     * second array of the same size. For 1080x720 each holds 777,600 ints. The result is null when
     * the centre test finds black or a GLException is thrown.
     */
    private Bitmap createBitmapFromGLSurface2(int x, int y, int w, int h) {
        int bitmap_buffer[] = new int[w * h];
        int bitmap_source[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmap_buffer);
        ((Buffer) intBuffer).position(0);
        try {
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

            // Runs before the conversion loop, so a rejected frame skips it; opaque and
            // transparent black have zero red and blue, so the test holds in either channel order.
            if( isBlackOrTransparent(w, h, bitmap_buffer) ) {
                Log.w(TAG, "createBitmapFromGLSurface2 is Black !!!");
                return null;
            }
            // flip vertically and swap the red and blue channels
            int offset1, offset2;
            // GL rows run bottom-up and Bitmap rows top-down, so row i goes to row h-i-1; with
            // h=720, row 0 becomes row 719. Each pixel swaps bits 0-7 with bits 16-23 and keeps
            // alpha and green: 0xFF112233 becomes 0xFF332211.
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = bitmap_buffer[offset1 + j];
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmap_source[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            Log.e(TAG, "createBitmapFromGLSurface2 : " + e.getMessage(), e);
            return null;
        }
        // Builds an ARGB_8888 bitmap from the flipped array, with stride w.
        return Bitmap.createBitmap(bitmap_source, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Samples only the centre column, from one third to two thirds of the height. The result is
     * true only if every row checked is a pure black or fully transparent pixel; the first other
     * pixel ends the scan. If h is below 3 the loop runs zero times and true is returned, so the
     * capture counts as black. Example: 1080x720 checks column 540, rows 240 to 479.
     */
    private boolean isBlackOrTransparent(int w, int h, int bitmap_source[]) {
        boolean isBlack = true;
        final int half_width = w/2;
        final int half_height = h/3;
        for (int j = half_height; j < half_height*2; j++) {
            isBlack = (bitmap_source[j * w + half_width] == 0xFF000000) ? true : false;
            if( !isBlack )
                isBlack = (bitmap_source[j * w + half_width] == 0x00000000) ? true : false;
            if( !isBlack )
                break;
        }
        return isBlack;
    }

    /**
     * Draws the view at its current size; before layout the width or height is 0, and
     * Bitmap.createBitmap throws IllegalArgumentException for a zero dimension.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Each call makes its own single-thread executor; shutdown right after submit still lets the
     * queued task finish, then the thread ends. Any exception from the conversion is caught and
     * printed, so nothing reaches renderManager for that frame.
     */
    private void transYuv(final Bitmap bitmap) {
        Log.d(TAG, "transYuv start");
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int w=bitmap.getWidth(), h=bitmap.getHeight();
                    int[] pixels =new int[w*h];
                    // I420 size for even dimensions: w*h luma bytes plus a quarter of that for U
                    // and for V. For 1920x1080 that is 2,073,600 pixels and 3,110,400 bytes.
                    byte[] yuv =new byte[w*h*3/2];
                    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                    conver_argb_to_i420(yuv, pixels, w, h);
                    Log.d(TAG, "transYuv success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        es.shutdown();
    }

    /**
     * Expects argb to hold width*height pixels and yuv420sp to be width*height*3/2 bytes long, as
     * transYuv allocates. The plane buffers are sized from yuv420sp.length: 2/3 for Y and 1/6 each
     * for U and V, so 3,110,400 bytes split into 2,073,600, 518,400 and 518,400.
     */
    public void conver_argb_to_i420(byte[] yuv420sp, int[] argb,
                                    int width, int height)
    {
        int frameSize = width * height;
        // U is written from frameSize and V from frameSize*5/4; for 1920x1080 these are offsets
        // 2,073,600 and 2,592,000.
        int chromadstep = frameSize * 5 / 4;
        byte[] y_buffer = new byte[ yuv420sp.length * 2 / 3 ];
        byte[] u_buffer = new byte[ yuv420sp.length * 1 / 6 ];
        byte[] v_buffer = new byte[ yuv420sp.length * 1 / 6 ];
        int i = 0, yp = 0;
        int uvp = frameSize, vup = chromadstep;
        int y = 0, u = 0, v = 0;
        int a, R, G, B;

        for (int j = 0; j < height; j++)
        {
            for (int k = 0; k < width; k++)
            {
                a = (argb[i]);

                // Alpha is ignored and only the low 24 bits feed the integer RGB to YUV formula.
                // Worked: white (255,255,255) gives Y 235, U 128, V 128, and black gives Y 16, U
                // 128, V 128.
                R = (argb[i] >> 16) & 0xFF;
                G = (argb[i] >> 8) & 0xFF;
                B = (argb[i] >> 0) & 0xFF;
                // well known RGB to YUV algorithm
                y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // I420: a full Y plane, then a U plane and a V plane sampled every other pixel
                // on every other scanline
                yuv420sp[yp++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // Takes the top-left pixel of each 2x2 block without averaging; for width 4 that
                // is columns 0 and 2 on rows 0, 2 and so on.
                if (j % 2 == 0 && k % 2 == 0)
                {
                    // uvp and vup advance together, one byte per 2x2 block, so the U and V planes
                    // fill at the same rate.
                    yuv420sp[uvp++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                    yuv420sp[vup++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                }

                i++;
            }
        }

        // split the planes into separate buffers
        for( int idx = 0; idx < yuv420sp.length; idx++ )
        {
            // Index ranges per plane: below Y's length goes to Y, from Y plus U length on goes to
            // V, and anything between goes to U. For 1920x1080, U takes indices 2,073,600 to
            // 2,591,999.
            if( idx < y_buffer.length )
            {
                y_buffer[idx] = yuv420sp[idx];
            }
            else if( idx >= y_buffer.length + u_buffer.length )
            {
                v_buffer[idx - y_buffer.length - u_buffer.length] = yuv420sp[idx];
            }
            else
            {
                u_buffer[idx - y_buffer.length] = yuv420sp[idx];
            }
        }

        // The geometry is set again before every addBuffer; if renderManager or its paved rect is
        // null, the frame is dropped.
        if( renderManager != null && renderManager.getPavedRect() != null ) {
            renderManager.getPavedRect().setCutPercent(0.001f);
            renderManager.getPavedRect().setRadioPercent(0.44f);
            renderManager.getPavedRect().setRangeAngle(180.0f);
            // The distance scales with surface height and inversely with width relative to 1080.
            // Worked: a 1080x1920 surface gives 1920*2.35/1/1224*0.91, about 3.35. The division is
            // in float, so a zero width gives infinity or NaN rather than an exception.
            float dis = gl_view.getHeight() * 2.35F / (gl_view.getWidth() / 1080f) / 1224.0F * 0.91f;
            renderManager.getPavedRect().setDistance(dis);
            renderManager.addBuffer(width, height, y_buffer, u_buffer, v_buffer);
        }
    }

    /**
     * Builds a file path under the app's external cache Pictures folder, named from mMyUid and the
     * stream time, asks RtmpLiveNative to write a snapshot there, then polls for the file and
     * shows it in a bottom dialog.
     */
    private void show_eva2_tips(){
        // Only yyyy and MM are padded; d, k (hour 1-24), m and s are not, so file names vary in
        // length.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
        sdf2.setTimeZone(mTimeZone);
        Calendar newCal = Calendar.getInstance(mTimeZone, Locale.getDefault());
        File dir = null;
        String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES ;
        dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
        // If the cache folder can't be made, a relative Pictures folder is tried; path changes
        // only if that mkdir succeeds, and otherwise still names the cache location.
        if( !dir.exists() ) {
            if (!dir.mkdir()) {
                dir = new File(Environment.DIRECTORY_PICTURES);
                if (!dir.exists()) {
                    if (dir.mkdir()) {
                        path = "/" + Environment.DIRECTORY_PICTURES;
                    }
                }
            }
        }

        // The stream time must be a decimal epoch-millisecond string; otherwise Long.parseLong
        // throws NumberFormatException.
        newCal.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
        String filename = path + "/" + mMyUid + sdf2.format(newCal.getTime()) + ".jpg";
        sdf2.format(newCal.getTime());

        addImageToGallery(filename, getActivity().getApplicationContext());
        RtmpLiveNative.rtmpSnapshot(filename);

        // Built with 10000 and 100; each onTick checks for the file, and the first tick that finds
        // it cancels the timer and schedules the dialog 500 ms later.
        CountDownTimer checkSnapshot = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long l) {
                File f = new File(filename);
                if( f.exists() ){
                    this.cancel();
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            // Runs 500 ms after the file first appears. If the file can't be
                            // decoded, decodeFile returns null and no dialog is shown.
                            Bitmap decoded = BitmapFactory.decodeFile(filename);
                            if (decoded == null) {
                                return;
                            }
                            Bitmap bitmap = Bitmap.createBitmap(decoded);
                            // A mutable ARGB_8888 copy is what the ImageView displays.
                            Bitmap playBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), com.bradetro.R.style.PrivacyDialog);
                            LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
                            View dialogView = inflater.inflate(com.bradetro.R.layout.ptz_tips, null);
                            final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            // Zero view spacing and zero decor padding let the layout reach the
                            // window edges.
                            alertDialog.setView(dialogView, 0, 0, 0, 0);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                            // full width, anchored to the bottom
                            WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
                            Window window = alertDialog.getWindow();
                            // Starts from the window's current attributes so only width, height
                            // and gravity change.
                            wm.copyFrom(window.getAttributes());
                            wm.width = WindowManager.LayoutParams.MATCH_PARENT;
                            wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            wm.gravity = Gravity.BOTTOM;
                            window.setAttributes(wm);

                            Button btn_OK = (Button) dialogView.findViewById(com.bradetro.R.id.btn_OK);
                            btn_OK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            TextView txt_top = (TextView)dialogView.findViewById(com.bradetro.R.id.textDataViewTopTips);
                            txt_top.setText(mTopDateText.getText());
                            TextView textView_p1 = (TextView) dialogView.findViewById(com.bradetro.R.id.textView_p1);
                            Button button_p2 = (Button) dialogView.findViewById(com.bradetro.R.id.button_preset2);
                            Button button_p3 = (Button) dialogView.findViewById(com.bradetro.R.id.button_preset3);
                            Button button_p4 = (Button) dialogView.findViewById(com.bradetro.R.id.button_preset4);
                            // The four preset labels share one string resource and differ only by
                            // the digit 1 to 4 appended.
                            textView_p1.setText(getResources().getString(com.bradetro.R.string.PTZ_Prest_Point) + "1");
                            button_p2.setText(getResources().getString(com.bradetro.R.string.PTZ_Prest_Point) + "2");
                            button_p3.setText(getResources().getString(com.bradetro.R.string.PTZ_Prest_Point) + "3");
                            button_p4.setText(getResources().getString(com.bradetro.R.string.PTZ_Prest_Point) + "4");
                            ImageView img = (ImageView) dialogView.findViewById(com.bradetro.R.id.imageView_snapshot);
                            img.setImageBitmap(playBitmap);
                            ConstraintLayout layout_ctr = (ConstraintLayout) dialogView.findViewById(com.bradetro.R.id.myspotcam_ptz_panel_v2);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout_ctr.getLayoutParams();
                            // Matches the timeline layout's current height; before layout that
                            // height is 0.
                            layoutParams.height = mTimelineLayout.getHeight();
                            layout_ctr.setLayoutParams(layoutParams);

                            builder.setView(dialogView);

                            alertDialog.show();
                            // The ImageView shows the decoded copy, so deleting the file after
                            // show does not clear the image.
                            f.delete();
                        }
                    };
                    handler.postDelayed(action, 500);
                }else{
                    Log.d(TAG, "src picture not exists");
                }
            }

            @Override
            public void onFinish() {
                // Progress dialog 14 is hidden when the timer finishes.
                showProgressDialog(false, 14);
            }
        };
        checkSnapshot.start();
    }

    /**
     * Each false result or failure retries after 1 s while mPtzRetryCnt is below 2. Traced from 0:
     * attempt 1 fails and the count becomes 1, attempt 2 fails and it becomes 2, attempt 3 fails
     * and the timeout toast ends the chain. If the fragment is detached, the callback returns and
     * leaves isPtzSetting true and the progress dialog as it was.
     */
    private void setSpeedHumanTrackingRetry( final String speed, final String type_ht ){
        mTestAPI.setSpeed_humanTracking( mCid, mUid, speed, type_ht, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean isSuccess) {
                if( !isSuccess ) {
                    if( getActivity() == null )
                    {
                        return;
                    }
                    if( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt += 1;
                        showProgressDialog(true, 121);
                        Handler handler = new Handler();
                        Runnable action = new Runnable() {
                            @Override
                            public void run() {
                                setSpeedHumanTrackingRetry( speed, type_ht);
                            }
                        };
                        handler.postDelayed(action, 1000);
                    }else {
                        // On a false result the final branch refreshes camera info; the onFail
                        // branch below does not.
                        update_info_pt_camera();
                        showProgressDialog(false, 121);
                        showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;
                    }
                }else{
                    update_info_pt_camera();
                    showProgressDialog(false, 121);
                    isPtzSetting = false;
                }
            }

            @Override
            public void onFail() {
                if( getActivity() == null )
                {
                    return;
                }
                if( mPtzRetryCnt < 2 ) {
                    mPtzRetryCnt += 1;
                    showProgressDialog(true, 121);
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            setSpeedHumanTrackingRetry( speed, type_ht);
                        }
                    };
                    handler.postDelayed(action, 1000);
                }else {
                    showProgressDialog(false, 121);
                    showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }
            }
        });
    }

    /**
     * Follows the same retry scheme as setSpeedHumanTrackingRetry without the tracking type,
     * sharing mPtzRetryCnt, so calls on both paths draw from one retry budget.
     */
    private void setSpeedRetry( final String speed ){
        mTestAPI.setSpeed( mCid, mUid, speed, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean isSuccess) {
                if( !isSuccess ) {
                    if( getActivity() == null )
                    {
                        return;
                    }
                    if( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt += 1;
                        showProgressDialog(true, 121);
                        Handler handler = new Handler();
                        Runnable action = new Runnable() {
                            @Override
                            public void run() {
                                setSpeedRetry( speed );
                            }
                        };
                        handler.postDelayed(action, 1000);
                    }else{
                        update_info_pt_camera();
                        showProgressDialog(false, 121);
                        showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;
                    }
                }else{
                    update_info_pt_camera();
                    showProgressDialog(false, 121);
                    isPtzSetting = false;
                }
            }

            @Override
            public void onFail() {
                if( getActivity() == null )
                {
                    return;
                }
                if( mPtzRetryCnt < 2 ) {
                    mPtzRetryCnt += 1;
                    showProgressDialog(true, 121);
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            setSpeedRetry( speed );
                        }
                    };
                    handler.postDelayed(action, 1000);
                }else {
                    showProgressDialog(false, 121);
                    showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }
            }
        });
    }

    /**
     * Example: status 2 with tracking off uses setSpeedRetry; status 3, or tracking on, uses the
     * human-tracking call. isHumanTrackingOnline is unboxed only when the status is below 3, so a
     * null there throws NullPointerException.
     */
    private void set_ptzSpeedSetting(final String speed, final String type_ht, final Boolean isHumanTrackingOnline){
        isPtzSetting = true;
        // Shows progress dialog 44, while the retry paths show and hide 121.
        showProgressDialog(true, 44);
        mPtzRetryCnt = 0;
        if( ptz_type_ptz_status < 3 && isHumanTrackingOnline == false ){
            setSpeedRetry( speed );
        }else{
            setSpeedHumanTrackingRetry( speed, type_ht );
        }
    }

    /**
     * Does nothing when the fragment is detached; otherwise shows a message with a single OK
     * button that dismisses it.
     */
    private void showConfirmDialog(String msg) {
        if(getActivity() == null) {
            return;
        }
        AlertDialog dialog123 = new AlertDialog.Builder(getActivity()).create();
            dialog123.setMessage(msg);
            dialog123.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            dialog123.create();
            dialog123.show();
    }

    private void showConfirmToast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns at once while mKeepAliveDialog is set. For the three types in the first test,
     * message 4 is posted at once only when the doorbell retry counter is 4 or more, and a fresh
     * 10-second timer is armed; other types post message 4 immediately. The message 25 check is
     * independent, so the first three types get it as well.
     */
    private void keepWatchLiveFunc(){
        if(mKeepAliveDialog != null) {
            return;
        }

        if( mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ){
            if(mKeepAliveDoorbellRetryCounter >= 4) {
                mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
            }
            // check every 10 sec. and hang up if the keep-alive dialog is still shown
            if (mKeepAliveDialogTimer != null)
                mKeepAliveDialogTimer.cancel();
            mKeepAliveDialogTimer = new Timer();
            // Runs on the Timer thread. When it finds the dialog still shown, it posts message 4
            // through mHandler, clears the keep-alive counters and stops its own timer. While the
            // dialog is null it keeps firing every 10 s, until the next call cancels it.
            mKeepAliveDialogTimerTask = new TimerTask() {
                @Override
                public void run() {
                    DBLog.d(TAG, "KeepAliveDialog timeout");
                    if(mKeepAliveDialog != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                        mKeepAliveLiveTime = 0;
                        mKeepAliveLiveCounter = 0;
                        mKeepAliveDoorbellRetryCounter = 0;
                        mKeepAliveDialogTimerTask.cancel();
                        mKeepAliveDialogTimer.cancel();
                        mKeepAliveDialogTimer.purge();
                        mKeepAliveDialogTimer = null;
                    }
                }
            };
            // First run after 10 s, then every 10 s.
            mKeepAliveDialogTimer.schedule(mKeepAliveDialogTimerTask, 10000L, 10000L);
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
        }

        if( mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ) {
            mHandler.sendMessage(mHandler.obtainMessage(25, mToken));
        }
    }

    /**
     * Non-positive input returns 0.0 - a, so -0.0 becomes 0.0 and NaN stays NaN.
     */
    protected double abs(double a) {
        if (a > 0)
            return a;
        else
            return 0.0 - a;
    }
}
