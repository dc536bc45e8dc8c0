package com.bradetro.phone;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone,
        MQTTClient.Callback {

    private GLSurfaceView gl_view;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveDoorbellRetryCounter = 0;
    private int mPtzRetryCnt = 0;
    private int ptz_type_pet_status;
    private int ptz_type_ptz_status;
    private boolean isPtzSetting;

    private Timer mKeepAliveDialogTimer;
    private TimerTask mKeepAliveDialogTimerTask;
    private androidx.appcompat.app.AlertDialog mKeepAliveDialog;
    private Handler mHandler;
    private Object mToken;
    private String mUid;
    private String mCid;
    private boolean mLiveRelay;
    private ImageView mRingPlayImage;
    private TestAPI mTestAPI;
    private long share_file_id;
    private File root_pictures_file;
    private File media_pictures_file;

    /**
     * Retries go through this method, not the entry point, so mPtzRetryCnt keeps counting. From 0
     * with the < 2 check that is at most two retries, three attempts in all, 1 s apart.
     * isPtzSetting stays true until success or the last failure.
     */
    private void setSpeedRetry(final String speed) {
        mTestAPI.setSpeed(mCid, mUid, speed, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // The callback can arrive after the fragment is detached. Returning here keeps
                // getString and dialogs from running without an activity.
                if (getActivity() == null)
                    return;

                if (result)
                {
                    update_info_pt_camera();
                    isPtzSetting = false;
                }
                else
                {
                    if(mPtzRetryCnt < 2)
                    {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedRetry(speed);
                            }
                        }, 1000);   //delay 1s
                    }
                    else
                    {
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null)
                    return;
                if(mPtzRetryCnt < 2)
                {
                    mPtzRetryCnt = mPtzRetryCnt + 1;
                    showProgressDialog(true,121);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSpeedRetry(speed);
                        }
                    }, 1000);   //delay 1s
                }
                else
                {
                    showProgressDialog(false,121);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }
            }
        });
    }


    /**
     * Entry point for a speed change. It marks a PTZ setting in progress and resets the shared
     * retry counter before the first attempt. The plain speed call is used only when
     * ptz_type_ptz_status is below 3 and tracking is off. Otherwise the tracking variant also
     * sends type_ht. A null isHumanTracking throws on unboxing.
     */
    private void set_ptzSpeedSetting(final String speed, final String type_ht, final Boolean isHumanTracking){
        isPtzSetting = true;
        showProgressDialog(true,44);
        mPtzRetryCnt = 0;
        if (ptz_type_ptz_status < 3 && !isHumanTracking)
            setSpeedRetry(speed);
        else
            setSpeedHumanTrackingRetry(speed, type_ht);
    }


    /**
     * Marks a PTZ setting in progress and sends the back-home time. A false result or a failure
     * re-enters this method after 1 s.
     */
    private void setPtzBackTime(final String time) {
        isPtzSetting = true;
        showProgressDialog(true,44);
        mPtzRetryCnt = 0;
        mTestAPI.setPtzBackHomeTime(mUid, mCid, time, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (getActivity() == null)
                    return;

                if (result)
                {
                    update_info_pt_camera();
                    isPtzSetting = false;
                }
                else
                {
                    if(mPtzRetryCnt < 2)
                    {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPtzBackTime(time);
                            }
                        }, 1000);   //delay 1s
                    }
                    else
                    {
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null)
                    return;
                if(mPtzRetryCnt < 2)
                {
                    mPtzRetryCnt = mPtzRetryCnt + 1;
                    showProgressDialog(true,121);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPtzBackTime(time);
                        }
                    }, 1000);   //delay 1s
                }
                else
                {
                    showProgressDialog(false,121);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }
            }
        });
    }

    /**
     * Same retry rules as setSpeedRetry, for the tracking request that carries both type_ht and
     * type_pt.
     */
    private void setSpeedHumanTrackingRetry_mibo(String speed, String type_ht, String type_pt){
        mTestAPI.setSpeed_Tracking_mibo(mCid, mUid, speed, type_ht, type_pt, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (getActivity() == null)
                    return;

                if (result)
                {
                    update_info_pt_camera();
                    isPtzSetting = false;
                }
                else
                {
                    if(mPtzRetryCnt < 2)
                    {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedHumanTrackingRetry_mibo(speed, type_ht, type_pt);
                            }
                        }, 1000);   //delay 1s
                    }
                    else
                    {
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null)
                    return;
                if(mPtzRetryCnt < 2)
                {
                    mPtzRetryCnt = mPtzRetryCnt + 1;
                    showProgressDialog(true,121);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSpeedHumanTrackingRetry_mibo(speed,type_ht,type_pt);
                        }
                    }, 1000);   //delay 1s
                }
                else
                {
                    showProgressDialog(false,121);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }
            }
        });
    }

    /**
     * Like set_ptzSpeedSetting, but the plain speed call also needs ptz_type_pet_status below 3
     * and pet tracking off.
     */
    private void set_ptzSpeedSetting_mibo(final String speed, final String type_ht, final Boolean isHumanTracking, final String type_pt, final Boolean isPetTracking){
        isPtzSetting = true;
        showProgressDialog(true,44);
        mPtzRetryCnt = 0;
        if ((ptz_type_ptz_status < 3) && (ptz_type_pet_status < 3) && (!isHumanTracking) && (!isPetTracking))
            setSpeedRetry(speed);
        else
            setSpeedHumanTrackingRetry_mibo(speed, type_ht, type_pt);
    }
    private void showConfirmToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }



    /**
     * Does nothing while a keep-alive dialog exists. For the listed camera types it arms a
     * repeating 10 s timer: first run after 10 s, then every 10 s. The timer acts only if a dialog
     * is up by then; it posts message 4, zeroes all three keep-alive counters and cancels itself.
     * Other types post message 4 right away, and only when relaying.
     */
    private void keepWatchLiveFunc() {
        // if dialog is already showing, no more further process
        if (mKeepAliveDialog != null)
            return;

        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)) {
            // Once the doorbell retry counter has reached 4, message 4 is posted at once, and the
            // timer is still armed.
            if (mKeepAliveDoorbellRetryCounter >= 4)
                mHandler.sendMessage(mHandler.obtainMessage(4, mToken));

            mKeepAliveDialogTimer = new Timer();
            mKeepAliveDialogTimerTask = new TimerTask() {
                @Override
                public void run() {

                    // Runs on the Timer's own thread. UI work goes through mHandler so it happens
                    // on the handler's thread.
                    if (mKeepAliveDialog != null) {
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
            mKeepAliveDialogTimer.schedule(mKeepAliveDialogTimerTask, 10 * 1000, 10 * 1000);
        } else {
            if (mLiveRelay)
                mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
        }

        // Sent for every camera type whenever relaying, after the type-specific step.
        if (mLiveRelay)
            mHandler.sendMessage(mHandler.obtainMessage(25, mToken));
    }


    private LangTao180RenderMgr renderManager;
    int mode;
    float touchDownx,touchDowny;
    float oldDist, magnification_zoom_in;
    VelocityTracker mVelocityTracker;
    long  currentMS;
    private boolean isZoomIn;







    /**
     * Success dialog for a saved snapshot. The left button removes the saved pictures and any
     * shared copy, the right one shares the file.
     */
    private void showTakePictureDialog_suc(String new_file_path,String file_name, Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.take_picture_success_alert_dialog, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.setView(dialogView, 0, 0, 0, 0);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);

        WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        // Start from the window's current attributes so only width, height and gravity change.
        wm.copyFrom(window.getAttributes());
        wm.width = WindowManager.LayoutParams.MATCH_PARENT;
        wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.gravity = Gravity.CENTER;

        window.setAttributes(wm);


        TextView take_picture_title = (TextView) dialogView.findViewById(R.id.take_picture_content);
        TextView take_picture_btn_left = (TextView) dialogView.findViewById(R.id.take_picture_btn_left);
        TextView take_picture_btn_right = (TextView) dialogView.findViewById(R.id.take_picture_btn_right);
        RoundedImageView take_picture_img = (RoundedImageView) dialogView.findViewById(R.id.take_picture_img);

        take_picture_img.setImageBitmap(bitmap);
        take_picture_title.setText(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + file_name);

        take_picture_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Order: delete the files, drop the MediaStore rows for the last shared id, then
                // rescan both paths so the gallery forgets them. share_file_id is set only by the
                // share button, so before any share it keeps its earlier value.
                deleteDirectory(root_pictures_file);
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{Long.toString(share_file_id)});
                getActivity().getContentResolver().delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails._ID + "=?", new String[]{Long.toString(share_file_id)});

                MediaScannerConnection.scanFile(getActivity(), new String[]{root_pictures_file.toString()}, null, null);
                MediaScannerConnection.scanFile(getActivity(), new String[]{media_pictures_file.toString()}, null, null);

                alertDialog.dismiss();
            }
        });
        take_picture_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String bitmapPath = null;
                try {
                    // Copies the file into MediaStore and returns a content URI string. The id of
                    // that URI is what the delete button later removes.
                    bitmapPath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), new_file_path, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // nothing to share if the image could not be inserted
                if (bitmapPath == null)
                    return;
                Uri bmpUri = Uri.parse(bitmapPath);
                final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
                // The receiving app gets read access to this content URI only through this flag.
                emailIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent1.setType("image/jpeg");
                emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(emailIntent1, "Send"));

                share_file_id = ContentUris.parseId(bmpUri);//將檔案的Uri分離成Id

            }
        });

        alertDialog.show();
    }


    /**
     * The share button is hidden, so the only action is dismissing.
     */
    private void showTakePictureDialog_fail(String file_name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.take_picture_alert_dialog, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.setView(dialogView, 0, 0, 0, 0);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);

        WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        wm.copyFrom(window.getAttributes());
        wm.width = WindowManager.LayoutParams.MATCH_PARENT;
        wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.gravity = Gravity.CENTER;

        window.setAttributes(wm);

        ImageView take_picture_img = (ImageView) dialogView.findViewById(R.id.take_picture_img);
        TextView take_picture_title = (TextView) dialogView.findViewById(R.id.take_picture_title);
        TextView take_picture_content = (TextView) dialogView.findViewById(R.id.take_picture_content);
        TextView take_picture_btn_left = (TextView) dialogView.findViewById(R.id.take_picture_btn_left);
        TextView take_picture_btn_right = (TextView) dialogView.findViewById(R.id.take_picture_btn_right);

        take_picture_img.setImageResource(R.drawable.ic_popup_failure);
        take_picture_title.setText("Snapshot Failed");
        take_picture_content.setText(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + file_name);
        take_picture_btn_right.setVisibility(View.GONE);

        take_picture_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // While the ring image is showing, touches are ignored, and mode and the velocity tracker
        // keep their last state.
        if(mRingPlayImage.getVisibility()==View.VISIBLE)
            return;

        // The mode is set here, before the branches below read it. Moving this switch after them
        // would make ACTION_DOWN see the previous gesture's mode. Any pointer going up ends a
        // pinch, even if two fingers remain; it restarts only on a new pointer down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);

                mode = 2;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
        }

        // Compared without the mask. This matches only DOWN, MOVE and UP, whose values carry no
        // pointer index, so secondary pointer events are handled only by the switch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mVelocityTracker == null) {
                // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                // Reset the velocity tracker back to its initial state.
                mVelocityTracker.clear();
            }
            // Add a user's movement to the tracker.
            mVelocityTracker.addMovement(event);

            if (mode == 1) {
                // Panning is only sent to the renderer once a pinch has zoomed in. An unzoomed
                // view ignores single-finger drags and releases.
                if (!isZoomIn)
                    return;

                final float x = event.getX();
                final float y = event.getY();

                touchDownx = x;
                touchDowny = y;
                // GLSurfaceView runs queued events on its render thread, so the renderer is only
                // driven from that thread. x and y are copied into finals first because the
                // MotionEvent is recycled after this call returns.
                gl_view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderManager.handleTouchDown(x, y);
                    }
                });
            }
            currentMS = System.currentTimeMillis();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (mode == 1 && isZoomIn) {
                final float x = event.getX();
                final float y = event.getY();

                gl_view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderManager.handleTouchMove(x, y);
                    }
                });
                mVelocityTracker.addMovement(event);

                // When you want to determine the velocity, call
                // computeCurrentVelocity(). Then call getXVelocity()
                // and getYVelocity() to retrieve the velocity for each pointer ID.
                mVelocityTracker.computeCurrentVelocity(1000);
            }

            if (mode == 2) {
                float newDist = spacing(event);

                // Dead band so finger jitter doesn't zoom: the spread must grow by more than 10 px
                // or shrink by more than 15 px since the last applied step.
                if (newDist > oldDist + 10f || newDist < oldDist - 15f) {
                    final float distance = newDist - oldDist;
                    // Every 800 px of spread changes the value by 1. Spreading the fingers by 80
                    // px lowers it by 0.1, pinching raises it. A step that would leave 0.18..0.91
                    // is dropped whole, and oldDist is kept, so the next move is measured from the
                    // same base.
                    float des = magnification_zoom_in - (distance / 800f);
                    if (des < 0.18f || des > 0.91f) {
                        return;
                    }

                    magnification_zoom_in = magnification_zoom_in - (distance / 800f);

                    // The zoom value is scaled by the view's aspect against a 1080-wide reference.
                    // For a 1080x1920 view: 1920 * 2.35 / 1 = 4512, then 4512 / 1224 ≈ 3.69, and
                    // at a magnification of 0.5 the distance passed to the renderer is about 1.84.
                    float sw = (gl_view.getHeight() * 2.35f) / (gl_view.getWidth() / 1080f);
                    sw = sw / 1224f;
                    sw = sw * magnification_zoom_in;

                    renderManager.getPavedRect().setDistance(sw);
                    isZoomIn = true;


                    gl_view.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            renderManager.handleMultiTouch(distance);
                        }
                    });

                    // Re-base only after an applied step, so small moves add up until they cross
                    // the dead band.
                    oldDist = newDist;
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            if (!isZoomIn)
                return;

            final float x = event.getX();
            final float y = event.getY();

            final float xVelocity = mVelocityTracker.getXVelocity();
            final float yVelocity = mVelocityTracker.getYVelocity();

            gl_view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderManager.handleTouchUp(x, y, xVelocity, yVelocity);
                }
            });
        }
    }

    /**
     * Needs at least two pointers, since getX(1) throws otherwise. It is only called after
     * ACTION_POINTER_DOWN, or while mode is 2, which only a pointer down sets.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

}
