package com.bradetro.phone;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.WatermarkTransformation;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ShareListData;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The live view fragment. It handles the audio toggle, snapshots, sharing, press-and-hold pan/tilt
 * and the plan upgrade screens.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    /**
     * These flags are static, so every instance of this fragment shares them and they outlast a
     * single instance.
     */
    private static boolean mIsWorkingFlag = true;
    private static boolean mControlUIFlag = true;
    private static boolean mIsKeepWorkingFlag = false;
    private Timer mTimer_p2p_ptz;
    private boolean mVoice;
    public static boolean isSoundActivated = false;
    public static boolean mIsPhoneLivePage = false;
    public static boolean gIsNeedToSleep = true;
    public static boolean mPlayback30Click = false;
    private int mTimeoffset;
    private boolean mUpdateClick = false;


    private TestAPI mTestAPI;

    private TimeZone mTimeZone;

    private String mMyUid;
    private String mUid;
    private String mSN;
    private String mCid;
    private String mTid;
    private int mFreeTrialUsed;

    private ImageView mImgPt;
    private ImageView mLandImgPT;
    private ImageButton mLandBtnPTUp;
    private ImageButton mLandBtnPTDown;
    private ImageButton mLandBtnPTLeft;
    private ImageButton mLandBtnPTRight;
    private ImageButton mPTZUp;
    private ImageButton mPTZDown;
    private ImageButton mPTZLeft;
    private ImageButton mPTZRight;
    private LinearLayout mLandLayoutAudio;
    public LinearLayout mLayoutSound;
    public ConstraintLayout mLayoutSound_fr;
    public LinearLayout mLayoutSound_jp;
    public ConstraintLayout mLayoutSound_de;
    private RtmpView mRtmpView;
    private int mRtmpState = 0;
    private Object mToken;


    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private AudioManager audioManager;
    private int originalVolume;
    private boolean isMuted;

    /**
     * Receives the frame captured for SOLO_2 and RING_2 snapshots.
     */
    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    private void setAudioClick(boolean isPortrait) {
        mIsWorkingFlag = true;
        showUIForLandscape(true, isPortrait);
        // All four localized sound layouts and the landscape one are set alike, so whichever
        // layout is shown matches mVoice.
        if (this.mVoice) {
            mLayoutSound.setActivated(false);
            //FRANCE
            mLayoutSound_fr.setActivated(false);
            //JAPAN
            mLayoutSound_jp.setActivated(false);
            //GERMAN
            mLayoutSound_de.setActivated(false);
            mLandLayoutAudio.setActivated(false);
            this.mVoice = false;
            voiceMute(!false);
        } else {
            mLayoutSound.setActivated(true);
            //FRANCE
            mLayoutSound_fr.setActivated(true);

            //JAPAN
            mLayoutSound_jp.setActivated(true);

            //GERMAN
            mLayoutSound_de.setActivated(true);
            mLandLayoutAudio.setActivated(true);
            this.mVoice = true;
            voiceMute(!true);
        }
        // isSoundActivated is the inverse of the layout's activated state, so it ends up equal to
        // !mVoice. Turning voice off leaves it true.
        isSoundActivated = !mLayoutSound.isActivated();
    }

    private void handleSnapshot(Bitmap bitmap, String strPath, String fileName) {
        // The unmarked frame is written first. A failure here returns with no dialog; only a
        // failure on the watermarked write shows the fail dialog.
        try {
            FileOutputStream out = new FileOutputStream(strPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The watermark is drawn on an ARGB_8888 mutable copy, because a bitmap from
        // BitmapFactory.decodeFile may be immutable and cannot be drawn on.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        WatermarkTransformation watermarkTransformation = new WatermarkTransformation(getContext(), mutableBitmap);
        Bitmap bitmap_mark = watermarkTransformation.transform(mutableBitmap);

        File path = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
        File file = new File(path, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap_mark.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            showTakePictureDialog_fail(fileName);
            return;
        }

        saveImageToGallery(getActivity().getApplicationContext(), fileName, bitmap_mark);

        // The success dialog gets the unmarked in-memory bitmap, while the gallery gets
        // bitmap_mark.
        showTakePictureDialog_suc(strPath, fileName, bitmap);
    }

    private void setSnapShotClick() {
        showProgressDialog(true);
        if (mRtmpState != 1) {
            return;
        }

        // Pattern fields d, k, m and s are not zero-padded, so names can repeat for different
        // times: 1:23:04 gives "1234" and 12:03:04 also gives "1234", and the later snapshot
        // overwrites the earlier file. Pattern letter k counts hours 1 to 24, so midnight formats
        // as 24.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
        sdf.setTimeZone(mTimeZone);
        Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
        // The name comes from the stream's own time in milliseconds, not the device clock,
        // formatted in mTimeZone. Long.parseLong throws NumberFormatException if getRtmpTime() is
        // not a plain number.
        long l_localTime = Long.parseLong(mRtmpView.getRtmpTime());
        calendar.setTimeInMillis(l_localTime);
        String strPath = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
        // strFile is strPath plus "/" plus fileName, so handleSnapshot's second write to the cache
        // Pictures folder lands on this same file and replaces the plain JPEG with the watermarked
        // one.
        final String strFile = strPath + "/" + mMyUid + sdf.format(calendar.getTime()) + ".jpg";
        final String fileName = mMyUid + sdf.format(calendar.getTime()) + ".jpg";
        File path = new File(strPath);
        if (!path.exists()) {
            boolean b = path.mkdirs();
            if (!b) {
                showProgressDialog(false);
                return;
            }
        }

        mIsWorkingFlag = true;
        showUIForLandscape(true, true);
        // SOLO_2 and RING_2 grab the frame through captureBitmap; every other type has the native
        // layer write the JPEG to strFile.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            captureBitmap(new BitmapReadyCallbacks() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    handleSnapshot(bitmap, strFile, fileName);
                    showProgressDialog(false);
                }
            });
        } else {
            RtmpLiveNative.rtmpSnapshot(strFile);
            // The native call returns before the file is known to exist. It is checked once, 500
            // ms later, and any file still absent then is reported as a failed snapshot.
            new Handler().postDelayed(() -> {
                if (new File(strFile).exists()) {
                    showProgressDialog(false);
                    Bitmap bitmap = BitmapFactory.decodeFile(strFile);
                    handleSnapshot(bitmap, strFile, fileName);
                } else {
                    showProgressDialog(false);
                    showTakePictureDialog_fail(fileName);
                }
            }, 500);
        }
    }

    private void setShareClick() {
        showProgressDialog(true, 13);
        mTestAPI.listShareItems(this.mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
            @Override
            public void onComplete(ShareListData result) {
                showProgressDialog(false, 12);
                // https_code is a shared static from HttpClientManager, read before result. A 401
                // sends the user to the password check whatever result holds.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

                // A null result only closes the dialog. An empty list opens Share1Activity with
                // noemail true; a non-empty list opens Share2Activity with noemail false.
                if (result != null) {
                    // Only this path clears gIsNeedToSleep and stopStream before leaving for the
                    // share screens.
                    gIsNeedToSleep = false;
                    mGlobalApplication.setStopStream(false);
                    if (result.getArrayList().size() == 0) {
                        mGlobalApplication.set_fh_startTo(0);
                        mIsPhoneLivePage = false;
                        Intent it = new Intent(getActivity(), Share1Activity.class);
                        it.putExtra("cid", mCid);
                        it.putExtra("uid", mUid);
                        it.putExtra("sn", mSN);
                        it.putExtra("noemail", true);
                        showProgressDialog(false, 11);
                        startActivity(it);
                    } else {
                        mGlobalApplication.set_fh_startTo(0);
                        mIsPhoneLivePage = false;
                        Intent it = new Intent(getActivity(), Share2Activity.class);
                        it.putExtra("cid", mCid);
                        it.putExtra("uid", mUid);
                        it.putExtra("sn", mSN);
                        it.putExtra("noemail", false);
                        showProgressDialog(false, 10);
                        startActivity(it);
                    }
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

                // A failure that was not cancelled takes the same route as an empty list. A
                // cancelled request opens nothing.
                if (!isCancelled) {
                    showProgressDialog(false, 9);
                    mGlobalApplication.set_fh_startTo(0);
                    mIsPhoneLivePage = false;
                    Intent it = new Intent(getActivity(), Share1Activity.class);
                    it.putExtra("cid", mCid);
                    it.putExtra("uid", mUid);
                    it.putExtra("sn", mSN);
                    it.putExtra("noemail", true);
                    startActivity(it);
                }
            }
        });
    }

    private void set30sClick() {
        mPlayback30Click = true;
        showUIForLandscape(false, false);
        switchPlayMode(4);
        mHandler.sendMessage(mHandler.obtainMessage(2, mToken));
    }


    private void setPtUpClick(final MotionEvent event, boolean isPortrait) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_up);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_up);
                setMuteded();
                // The earlier timer is cancelled before it is replaced. Otherwise two timers would
                // send commands together and the old one could no longer be cancelled.
                if (mTimer_p2p_ptz != null)
                    mTimer_p2p_ptz.cancel();
                // A daemon Timer sends the command at once and then every 200 ms on its own
                // thread, until ACTION_UP cancels it.
                mTimer_p2p_ptz = new Timer(true);
                mTimer_p2p_ptz.schedule(new TimerTask() {
                    public void run() {
                        mIsWorkingFlag = true;
                        RtmpLiveNative.sendPtzCmd(3, 0);
                    }
                }, 0, 200);

                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_default);
                this.mTimer_p2p_ptz.cancel();
                // The click goes to the other layout's button: the landscape one when isPortrait,
                // the portrait one otherwise. That fires its click listeners too.
                if (isPortrait) {
                    this.mLandBtnPTUp.performClick();
                } else {
                    this.mPTZUp.performClick();
                }

                UnMuteded();
                break;
            }
        }
    }

    private void setPtDownClick(MotionEvent event, boolean isPortrait) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_down);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_down);
                setMuteded();
                if (mTimer_p2p_ptz != null)
                    mTimer_p2p_ptz.cancel();
                mTimer_p2p_ptz = new Timer(true);
                mTimer_p2p_ptz.schedule(new TimerTask() {
                    public void run() {
                        mIsWorkingFlag = true;
                        RtmpLiveNative.sendPtzCmd(4, 0);
                    }
                }, 0, 200);
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_default);
                this.mTimer_p2p_ptz.cancel();
                if (isPortrait) {
                    this.mLandBtnPTDown.performClick();
                } else {
                    this.mPTZDown.performClick();
                }

                UnMuteded();
                break;
            }
        }
    }

    private void setPtLeftClick(MotionEvent event, boolean isPortrait) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_left);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_left);
                setMuteded();
                if (mTimer_p2p_ptz != null)
                    mTimer_p2p_ptz.cancel();
                mTimer_p2p_ptz = new Timer(true);
                mTimer_p2p_ptz.schedule(new TimerTask() {
                    public void run() {
                        mIsWorkingFlag = true;
                        RtmpLiveNative.sendPtzCmd(5, 0);
                    }
                }, 0, 200);

                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_default);
                this.mTimer_p2p_ptz.cancel();
                if (isPortrait) {
                    this.mLandBtnPTLeft.performClick();
                } else {
                    this.mPTZLeft.performClick();
                }

                UnMuteded();
                break;
            }
        }
    }

    private void setPtRightClick(MotionEvent event, boolean isPortrait) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_right);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_right);
                setMuteded();
                if (mTimer_p2p_ptz != null)
                    mTimer_p2p_ptz.cancel();
                mTimer_p2p_ptz = new Timer(true);
                mTimer_p2p_ptz.schedule(new TimerTask() {
                    public void run() {
                        mIsWorkingFlag = true;
                        RtmpLiveNative.sendPtzCmd(6, 0);
                    }
                }, 0, 200);

                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_default);
                this.mTimer_p2p_ptz.cancel();
                if (isPortrait) {
                    this.mLandBtnPTRight.performClick();
                } else {
                    this.mPTZRight.performClick();
                }

                UnMuteded();
                break;
            }
        }
    }

    private Handler mHandler;

    // We need to store the original volume
    private void setMuteded() {
        if (mHandler != null) {
            // Clearing every pending callback and message on mHandler also drops an unmute still
            // waiting from an earlier release. A new press within 3 s therefore keeps the sound
            // down.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Store original volume
        if (!isMuted) {
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Flags 0 change the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            isMuted = true;
        }

    }

    // Use a handler to schedule a Runnable to unmute after 3 seconds
    private void UnMuteded() {
        // The volume comes back 3000 ms after release, unless setMuteded runs first and removes
        // this runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isMuted) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                    isMuted = false;
                }
            }
        }, 3000);
    }


    private void setTimeSearchClick() {
        mIsWorkingFlag = true;
        mIsKeepWorkingFlag = true;
        mControlUIFlag = false;
        showUIForLandscape(true, false);
        timeSearchDialog();
    }

    private void setMoreOneDayClick() {
        mGlobalApplication.set_fh_startTo(0);
        mIsPhoneLivePage = false;
        // BRADETRO_MOBILE goes to the web upgrade page; every other type opens NVRPlanActivity.
        if (this.mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            it.putExtra("url", getString(R.string.host_server_ip) + "/" + this.mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2");
            it.putExtra("subscribe", true);
            startActivity(it);
        } else {
            Intent it = new Intent(getActivity(), NVRPlanActivity.class);
            it.putExtra("sn", mSN);
            it.putExtra("cid", mCid);
            startActivity(it);
        }
    }

    private void setOneDayClick() {
        mGlobalApplication.set_fh_startTo(0);
        mIsPhoneLivePage = false;
        mUpdateClick = true;
        // The alert_pid sent depends on the camera type: 201 for this group, 202 for the next, and
        // 2 for the rest once their trial is used.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            it.putExtra("url", getString(R.string.host_server_ip) + "/" + this.mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=201");
            it.putExtra("subscribe", true);
            startActivity(it);
        } else {
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                Intent it = new Intent(getActivity(), WebViewActivity.class);
                it.putExtra("url", getString(R.string.host_server_ip) + "/" + this.mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=202");
                it.putExtra("subscribe", true);
                startActivity(it);
            } else {
                // Only the value 0 counts as an unused trial; any other value opens the upgrade
                // page.
                if (mFreeTrialUsed == 0) {
                    Intent it = new Intent(getActivity(), FreeTrialActivity.class);
                    it.putExtra("cid", mCid);
                    it.putExtra("uid", mUid);
                    it.putExtra("sn", mSN);
                    it.putExtra("timeoffset", mTimeoffset);
                    it.putExtra("tid", mTid);
                    it.putExtra("from_live", true);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getActivity(), WebViewActivity.class);
                    it.putExtra("url", getString(R.string.host_server_ip) + "/" + this.mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2");
                    it.putExtra("subscribe", true);
                    startActivity(it);
                }
            }
        }
    }

}
