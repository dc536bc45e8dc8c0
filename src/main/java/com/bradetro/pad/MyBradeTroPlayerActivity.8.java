package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.CountDownTimer;
import com.bradetro.R;
import com.bradetro.WatermarkTransformation;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.ShareListData;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This fragment hosts the live and replay player, the control panel, snapshots, two-way audio,
 * sharing and drag-to-pan control. It also receives timeline and make-video dialog callbacks.
 */
public class MyBradeTroPlayerActivity extends Fragment implements
        TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener {

    private static String TAG = MyBradeTroPlayerActivity.class.getSimpleName();

    public enum PlayMode {
        LIVE, REPLAY
    }

    private float START_POINT_X, START_POINT_Y;

    private String mMyUid = "";
    private String mCid = "";
    private String mSN;

    private String mUid = "";

    private TextView tvOffline;
    private boolean mTwoWayAudioAuthority = false;
    private boolean mExportAuthority = false;
    private boolean mSubscribe = false;
    private PlayMode mPlayMode = PlayMode.LIVE;
    private LinearLayout mTalkBtn;

    private LinearLayout mSnapshotBtn, mVitalsBtn, mEVABtn;
    private LinearLayout mExportBtn;
    private LinearLayout mShareBtn;
    private ConstraintLayout mPTZPanel_v2;
    private ProgressDialog mDialog;

    private boolean mFirstInvite = false;
    private int mAlive;

    private RtmpLiveSurfaceview mVideoView;
    private RelativeLayout mRelativePlayerView;
    private TimelineView mTimelineView;

    private Button mGoLiveBtn, mRingPlayBtn;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mTwowayAudioIp, mTwowayAudioPort;

    private boolean mOwner;
    private int mIsP2P;
    private int mRealPlanDays;
    private WatermarkTransformation wtfm;
    private TextView mbottomext;
    private TextView mleftext;
    private TextView mrightext;
    private TextView mtopext;
    /**
     * These are per-direction trigger flags. A drag release sends a PTZ command only if at least
     * one of them is 1.
     */
    private int[] ptrigger = {0, 0, 0, 0};
    private int ptzable = 0;
    private boolean mPt_enable;
    /**
     * This offset is in seconds and is added to snapshot timestamps before formatting.
     */
    private int mTimeoffset;
    /**
     * This is a one-shot latch for drag PTZ. 0 allows a command on release, and 1 blocks further
     * ones.
     */
    private int pankiller = 0;
    private TimeZone timezone;
    Point size;

    private long mCurrentTime;

    protected boolean isTwowayAudioEnable;
    private int upperrow = -1;
    private int rightarrow = -1;
    private int lowerrow = -1;
    private int leftarrow = -1;
    /**
     * mode is 1 while a single-finger drag is active and 0 otherwise.
     */
    int mode = 0;
    private double pt_angle_x = 0.0;
    private double pt_angle_y = 0.0;
    private long mPlayBackTime = 0;

    private TestAPI mTestAPI;
    private Property mProperty;
    private ImageButton mCancelBtn, mDoSubBtn;
    private ImageButton mSaveBtn;

    private enum ControlPanelType {
        CONTROL, SUBSCRIBER, TIMELINE, EDITOR;
    }

    /**
     * Sets button visibility from ownership, authorities and camera type, then wires every
     * listener. Visibility is decided once here, so mOwner, mBradeTroType and the authority flags
     * must be set before this runs.
     */
    private void setupControlWidgets() {
        switchControlPanel(ControlPanelType.CONTROL);

        if (mOwner) {
            switchTimelineMode(ControlPanelType.CONTROL);
            mDoSubBtn.setVisibility(View.INVISIBLE);
            mTalkBtn.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            // A subscriber without export authority never sees export. With authority, only the
            // models outside the Ring and Solo families get it here.
            if (!mExportAuthority)
                mExportBtn.setVisibility(View.GONE);
            else {
                if (mBradeTroType
                        != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                        && mBradeTroType
                        != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        && mBradeTroType
                        != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                        && mBradeTroType
                        != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                    mExportBtn.setVisibility(View.VISIBLE);
            }

            switchTimelineMode(ControlPanelType.SUBSCRIBER);

            // Owners never see the subscribe button; subscribers see it only when mSubscribe is
            // set.
            mDoSubBtn.setVisibility(mSubscribe ? View.VISIBLE : View.INVISIBLE);

            if (!mTwoWayAudioAuthority) {
                mTalkBtn.setVisibility(View.GONE);
            } else {
                mTalkBtn.setVisibility(View.VISIBLE);
            }

            mShareBtn.setVisibility(View.GONE);
        }

        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE
                || mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE_PRO)
            mVitalsBtn.setVisibility(View.VISIBLE);
        else
            mVitalsBtn.setVisibility(View.GONE);

        // The EVA button appears only for EVA_2, and only for owners or users with pan-tilt
        // permission.
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2 && (mOwner || mPt_enable))
            mEVABtn.setVisibility(View.VISIBLE);
        else
            mEVABtn.setVisibility(View.GONE);

        mExportBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExportDialog();
            }
        });

        // This runs after the owner and subscriber branches, so Ring and Solo models never show
        // export, whoever is viewing. Owners of other models keep whatever export visibility the
        // layout gives.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
            mExportBtn.setVisibility(View.GONE);

        mSnapshotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Snapshots need both a live connection and at least one decoded picture;
                // otherwise the tap does nothing.
                if (RtmpLiveNative.isConnected()
                        && RtmpLiveNative.isGotPicture()) {

                    // The progress dialog is shown only if it exists and is not already showing,
                    // so repeated taps do not stack it.
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }

                    SimpleDateFormat dft = new SimpleDateFormat(
                            "yyyy_MM_d_kms", Locale.getDefault());
                    dft.setTimeZone(timezone);
                    String path = Environment.getExternalStorageDirectory()
                            + "/" + Environment.DIRECTORY_PICTURES;
                    File dir = new File(Environment
                            .getExternalStorageDirectory()
                            + "/"
                            + Environment.DIRECTORY_PICTURES);
                    // Fall back to a relative pictures directory if the external one can't be created
                    if (!dir.exists() && !dir.mkdir()) {
                        File defaultDir = new File(
                                Environment.DIRECTORY_PICTURES);
                        if (!defaultDir.exists() && defaultDir.mkdir()) {
                            path = "/" + Environment.DIRECTORY_PICTURES;
                        }
                    }

                    // mTimeoffset is in seconds and is scaled to milliseconds before being added
                    // to the player's time. For example, an offset of 3600 adds 3,600,000 ms. The
                    // format's d, k, m and s fields are unpadded, and k is the hour of day in the
                    // range 1 to 24.
                    final String fileName = path + "/" + mMyUid
                            + dft.format(new Date(Long.valueOf(mTimeoffset
                            * 1000) + Long.valueOf(mVideoView.getTime())))
                            + ".jpg";
                    // This is the same name as fileName without the directory. It is used to write
                    // the watermarked copy under the external pictures directory.
                    final String fname = mMyUid
                            + dft.format(new Date(Long.valueOf(mTimeoffset
                            * 1000) + Long.valueOf(mVideoView.getTime())))
                            + ".jpg";
                    RtmpLiveNative.rtmpSnapshot(fileName);

                    // Polls every 100 ms for up to 10 s, which is at most 100 checks, for the file
                    // the native side writes. If it never appears, onFinish dismisses the progress
                    // dialog and shows a timeout toast.
                    new CountDownTimer(10000, 100) {

                        @Override
                        public void onFinish() {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), "截圖失敗，逾時",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onTick(long arg0) {
                            File pfile = new File(fileName);
                            if (pfile.exists()) {
                                cancel();
                                // The file existing does not show that the native write has
                                // finished. Decoding therefore waits a further 500 ms after the
                                // file is first seen.
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap bitmap = BitmapFactory
                                                        .decodeFile(fileName);
                                                // copy with isMutable true gives an ARGB_8888 bitmap
                                                // that can be drawn on, which the watermark
                                                // transformation needs.
                                                final Bitmap newbitmap = Bitmap
                                                        .createBitmap(bitmap).copy(
                                                                Bitmap.Config.ARGB_8888,
                                                                true);
                                                File fdir = new File(
                                                        Environment
                                                                .getExternalStorageDirectory()
                                                                + "/"
                                                                + Environment.DIRECTORY_PICTURES);
                                                // When path is still the external pictures
                                                // directory, ffile is the same file as fileName, so
                                                // the watermarked JPEG overwrites the native
                                                // snapshot. When the relative fallback was taken,
                                                // the two files live in different directories.
                                                File ffile = new File(fdir, fname);
                                                FileOutputStream fout;
                                                try {
                                                    fout = new FileOutputStream(
                                                            ffile);
                                                    wtfm = new WatermarkTransformation(
                                                            getContext(),
                                                            newbitmap);
                                                    Bitmap imgmap = wtfm.transform(
                                                            newbitmap);
                                                    imgmap.compress(
                                                            Bitmap.CompressFormat.JPEG,
                                                            100, fout);
                                                    fout.flush();
                                                    fout.close();
                                                    final AlertDialog mShareDialog = new AlertDialog.Builder(
                                                            getActivity())
                                                            .create();
                                                    mShareDialog
                                                            .setTitle(getString(R.string.toast_snapshot_info));
                                                    mShareDialog
                                                            .setCanceledOnTouchOutside(true);
                                                    mShareDialog
                                                            .setMessage(fileName);
                                                    mShareDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_NEUTRAL,
                                                                    getString(R.string.Btn_Ok),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int whichButton) {
                                                                            mShareDialog
                                                                                    .dismiss();
                                                                        }
                                                                    });
                                                    mShareDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_POSITIVE,
                                                                    getString(R.string.Btn_Share),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int whichButton) {
                                                                            // Share decodes the file at fileName, not the bitmap
                                                                            // built above. It then inserts that file into
                                                                            // MediaStore and sends the returned content URI with
                                                                            // a read grant.
                                                                            Bitmap bitmap = BitmapFactory
                                                                                    .decodeFile(fileName);

                                                                            String path = MediaStore.Images.Media
                                                                                    .insertImage(
                                                                                            getActivity()
                                                                                                    .getContentResolver(),
                                                                                            bitmap, null,
                                                                                            null);

                                                                            Uri uri = Uri
                                                                                    .parse(path);

                                                                            Intent shareIntent = new Intent();
                                                                            shareIntent.setAction(Intent.ACTION_SEND);
                                                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                            shareIntent.setType("image/*");
                                                                            shareIntent.putExtra(
                                                                                    Intent.EXTRA_STREAM,
                                                                                    uri);
                                                                            startActivity(Intent.createChooser(
                                                                                    shareIntent,
                                                                                    "Send"));
                                                                        }
                                                                    });

                                                    mShareDialog.show();
                                                    // The progress dialog is dismissed only once the
                                                    // share dialog is up. If the snapshot never appears,
                                                    // the timeout path dismisses it instead.
                                                    if (mDialog != null
                                                            && mDialog.isShowing()) {
                                                        mDialog.dismiss();
                                                    }

                                                } catch (Exception e) {

                                                    Toast.makeText(
                                                            getActivity(),
                                                            "擷圖失敗",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 500);
                            } else {
                                Log.d(TAG, "src picture not exists");
                            }

                        }
                    }.start();
                }
            }

        });

        mTalkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mVideoView.isConnected()) {
                    makeToast(R.string.PadMyspotcam_Camera_Disconnect_Text_Top_Left);
                    return;
                }

                // With no two-way audio address, the button does nothing, even while connected.
                if (mTwowayAudioIp != null) {

                    // Starting mutes playback audio and stopping unmutes it. isTwowayAudioEnable
                    // and the button's selected state always flip together.
                    if (!isTwowayAudioEnable) {
                        // twowayInit is skipped for the Ring and Solo models; the native start is
                        // called for every model.
                        if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2)
                            twowayInit();
                        voiceMute(true);
                        RtmpLiveNative.twowayAudioStart(mTwowayAudioIp,
                                mTwowayAudioPort, mUid, mCid, mIsP2P);
                        isTwowayAudioEnable = true;
                        mTalkBtn.setSelected(true);
                    } else {
                        voiceMute(false);
                        RtmpLiveNative.twowayAudioStop(mIsP2P);
                        isTwowayAudioEnable = false;
                        mTalkBtn.setSelected(false);
                        if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2
                                && mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)
                            twowayClose();
                    }

                }

            }
        });

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TestAPI().checkPublished(mCid, new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(final Boolean result) {
                        mTestAPI.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
                            @Override
                            public void onComplete(ShareListData data) {
                                // A null publish result opens nothing. Otherwise an empty share
                                // list leads to Share1Activity and a non-empty one to
                                // Share2Activity.
                                if (result != null) {

                                    if (data.getArrayList().size() == 0) {
                                        mProperty.LoadBasicData();
                                        mFirstInvite = mProperty.getBasicValue(
                                                "FIRSTINVITE").equals("NOTYET");

                                        Intent intent1 = new Intent(
                                                getActivity(),
                                                Share1Activity.class);
                                        intent1.putExtra("uid", mUid);
                                        intent1.putExtra("cid", mCid);
                                        intent1.putExtra("sn", mSN);
                                        intent1.putExtra("pbdays", mRealPlanDays);
                                        intent1.putExtra("public", result);
                                        startActivity(intent1);

                                    } else {
                                        mProperty.LoadBasicData();
                                        mFirstInvite = mProperty.getBasicValue(
                                                "FIRSTINVITE").equals("NOTYET");
                                        Intent intent = new Intent(
                                                getActivity(),
                                                Share2Activity.class);
                                        intent.putExtra("uid", mUid);
                                        intent.putExtra("cid", mCid);
                                        intent.putExtra("sn", mSN);
                                        intent.putExtra("pbdays", mRealPlanDays);
                                        intent.putExtra("public", result);
                                        startActivity(intent);
                                    }
                                }
                            }

                            // If listing shares fails without being cancelled, the user still goes
                            // to Share2Activity with the publish result already obtained. A
                            // cancelled request opens nothing.
                            @Override
                            public void onFail(boolean cancelled) {
                                if (!cancelled) {
                                    mProperty.LoadBasicData();
                                    mFirstInvite = mProperty.getBasicValue(
                                            "FIRSTINVITE").equals("NOTYET");
                                    Intent intent = new Intent(getActivity(),
                                            Share2Activity.class);
                                    intent.putExtra("uid", mUid);
                                    intent.putExtra("cid", mCid);
                                    intent.putExtra("sn", mSN);
                                    intent.putExtra("pbdays", mRealPlanDays);
                                    intent.putExtra("public", result);
                                    startActivity(intent);
                                }
                            }
                        });

                    }

                    // A failed publish check is silent, and the share list is never requested.
                    @Override
                    public void onFail() {

                    }
                });
            }
        });

        mVitalsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The host activity must be an IpCamFragmentActivity; any other host makes this
                // cast throw.
                IpCamFragmentActivity act = (IpCamFragmentActivity) getActivity();
                act.changeLayout(2);
            }

        });

        mEVABtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPTZPanel_v2.getVisibility() == View.VISIBLE) {
                    mPTZPanel_v2.setVisibility(View.GONE);
                } else {

                    mPTZPanel_v2.setVisibility(View.VISIBLE);
                    // The "read" flag is written before the tips are shown, so the tips appear at
                    // most once per install even if they are dismissed early.
                    if (!getContext().getSharedPreferences("Eva2Tips", Context.MODE_PRIVATE).getBoolean("read", false)) {
                        getContext().getSharedPreferences("Eva2Tips", Context.MODE_PRIVATE).edit().putBoolean("read", true).apply();
                        show_eva2_tips();
                    }

                }
            }

        });

        mGoLiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Message 0 is sent and the replay position is cleared before either branch runs,
                // so both branches start from mPlayBackTime 0.
                mHandler.sendMessage(mHandler.obtainMessage(0));
                mPlayBackTime = 0;
                // Solo does not go live here. It stops the stream, shows the play button, and
                // moves the timeline and day selection to the current time.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                    stopStreaming();
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    mRingPlayBtn.setVisibility(View.VISIBLE);
                    long ts = Calendar.getInstance().getTimeInMillis();
                    mCurrentTime = ts;
                    selectDayButton(ts);
                    mTimelineView.setCurrentTime(ts);
                    mTimelineView.updateUI(0, 0);
                    mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
                    mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
                    mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
                    mHandler.sendMessage(mHandler.obtainMessage(7));
                } else if (mPlayMode != PlayMode.LIVE) {
                    playLive();
                }
            }

        });

        mRingPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    // Removing pending 10 messages first leaves at most one queued no-network
                    // message however often the button is tapped.
                    mHandler.removeMessages(10);
                    mHandler.sendMessage(mHandler.obtainMessage(10));
                } else {
                    // The _2 models are woken through P2P with the mode set to LIVE. Other Ring
                    // and Solo models play live directly. All remaining models first confirm
                    // turning sleep off.
                    if (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2
                            && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2) {
                        if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO) {

                            String sleepmessage = getString(R.string.Live_watch_video_sleep_off)
                                    + "\n\n"
                                    + getString(R.string.Live_watch_video_sleep_on_again)
                                    + getString(R.string.Live_watch_video_sleep_sure);
                            AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                            build.setMessage(sleepmessage);
                            build.setNegativeButton(
                                    getString(R.string.Dialog_Btn_Cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            build.setPositiveButton(
                                    getString(R.string.Dialog_Btn_OK),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            mRingPlayBtn
                                                    .setVisibility(View.GONE);
                                            if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
                                                    && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                                    && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
                                                    && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                                                mTestAPI.setCameraConfigJSON(
                                                        mCid,
                                                        "sleep",
                                                        "1",
                                                        new TestAPI.TestAPICallback<
                                                                Boolean>() {
                                                            @Override
                                                            public void onComplete(
                                                                    Boolean result) {
                                                                if (!result)
                                                                    onFail();
                                                            }

                                                            @Override
                                                            public void onFail() {

                                                            }
                                                        });
                                            // The sleep change is sent without waiting for its
                                            // result; live playback starts at once with mAlive set
                                            // to 1. A failed request falls through to an empty
                                            // onFail.
                                            tvOffline.setVisibility(View.GONE);
                                            mAlive = 1;
                                            playLive();

                                        }
                                    });
                            AlertDialog mSleepDialog = build.create();
                            mSleepDialog.show();
                        } else {
                            mRingPlayBtn.setVisibility(View.GONE);
                            playLive();
                        }
                    } else {
                        mRingPlayBtn.setVisibility(View.GONE);
                        mPlayMode = PlayMode.LIVE;
                        wakeP2PCamera();
                    }
                }
            }

        });

        mSaveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), R.string.AlertMsg_CreateFilm_Description, Toast.LENGTH_SHORT)
                        .show();
                // Save commits the timeline edit and Cancel discards it. Both then return to the
                // owner or subscriber panel.
                mTimelineView.saveEdit(true);
                switchTimelineMode(mOwner ? ControlPanelType.CONTROL : ControlPanelType.SUBSCRIBER);
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTimelineView.saveEdit(false);
                switchTimelineMode(mOwner ? ControlPanelType.CONTROL : ControlPanelType.SUBSCRIBER);
            }
        });
        mRelativePlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                dumpEvent(event);
                int action = event.getAction();
                // ACTION_MASK strips the pointer index so that multi-touch actions compare against
                // the plain action codes.
                int actionCode = action & MotionEvent.ACTION_MASK;

                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        // Dragging starts only for a single-finger down; mode stays 0 for anything
                        // else, and MOVE events are then ignored.
                        if (event.getPointerCount() == 1) {
                            mode = 1;
                            START_POINT_X = event.getX();
                            START_POINT_Y = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        DBLog.d("MotionEvent.ACTION_UP",
                                "ptrigger[0] " + ptrigger[0] + " ptrigger[1] "
                                        + ptrigger[1] + " ptrigger[2] "
                                        + ptrigger[2] + " ptrigger[3] "
                                        + ptrigger[3]);
                        DBLog.d("MotionEvent.ACTION_UP",
                                "pt_angle_x " + pt_angle_x + " pt_angle_y "
                                        + pt_angle_y);
                        mode = 0;
                        // A drag counts only if at least one accumulated angle has a magnitude of
                        // 1 or more. Smaller drags leave the angles and trigger flags as they are.
                        if (!(Math.abs(pt_angle_y) < 1 && Math
                                .abs(pt_angle_x) < 1)) {
                            // pankiller latches to 1 on the first qualifying release, and nothing
                            // in this listener sets it back to 0. Later releases skip PTZ until it
                            // is cleared elsewhere.
                            if (pankiller == 0) {
                                if (ptzable == 1) {
                                    pankiller = 1;
                                    int triggered = 0;
                                    for (int i = 0; i < 4; i++)
                                        if (ptrigger[i] == 1) {
                                            DBLog.d("MotionEvent.ACTION_UP",
                                                    "j " + i + " ptrigger[j] "
                                                            + ptrigger[i]);
                                            triggered = 1;
                                            break;
                                        }
                                    if (triggered == 1) {
                                        String direction = "up", angle = "0";
                                        // The dominant axis picks the direction, and ties go to
                                        // the horizontal branch. The angle is truncated toward
                                        // zero, so -12.7 becomes "12".
                                        if (Math.abs(pt_angle_x) < Math
                                                .abs(pt_angle_y)) {
                                            if (pt_angle_y < 0) // down
                                            {
                                                DBLog.d("MotionEvent.ACTION_UP", "up");
                                                direction = "down";
                                                lowerrow = 0;
                                                angle = Integer.toString((int) Math.abs(pt_angle_y));
                                                mbottomext.setText(Integer
                                                        .toString((int) Math
                                                                .abs(pt_angle_y))
                                                        + "°");
                                            } else {
                                                // On this branch direction keeps its initial value
                                                // "up"; only the upper arrow state and label change.
                                                DBLog.d("MotionEvent.ACTION_UP", "down");
                                                upperrow = 0;
                                                angle = Integer.toString((int) Math.abs(pt_angle_y));
                                                mtopext.setText(Integer
                                                        .toString((int) Math
                                                                .abs(pt_angle_y))
                                                        + "°");
                                            }
                                        } else {
                                            if (pt_angle_x < 0) {
                                                DBLog.d("MotionEvent.ACTION_UP", "ptrigger[1] right");
                                                direction = "right";
                                                rightarrow = 0;
                                                angle = Integer.toString((int) Math.abs(pt_angle_x));
                                                mrightext.setText(Integer
                                                        .toString((int) Math
                                                                .abs(pt_angle_x))
                                                        + "°");
                                            } else {
                                                DBLog.d("MotionEvent.ACTION_UP",
                                                        "ptrigger[3] left");
                                                direction = "left";
                                                angle = Integer.toString((int) Math.abs(pt_angle_x));
                                                leftarrow = 0;
                                                mleftext.setText(Integer
                                                        .toString((int) Math
                                                                .abs(pt_angle_x))
                                                        + "°");
                                            }
                                        }
                                        onPTZControl(direction, angle);
                                    }
                                    // The angles and trigger flags are cleared only when ptzable
                                    // is 1 and the latch was open. Otherwise they carry over into
                                    // the next gesture.
                                    pt_angle_x = 0;
                                    pt_angle_y = 0;
                                    for (int i = 0; i < 4; i++)
                                        ptrigger[i] = 0;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == 1) {
                            // The anchor is moved after every MOVE, so assMover receives the step
                            // since the previous event rather than the total drag.
                            assMover(event.getX() - START_POINT_X, event.getY()
                                    - START_POINT_Y);
                            START_POINT_X = event.getX();
                            START_POINT_Y = event.getY();
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what keeps MOVE and UP events
                // arriving at this listener.
                return true;
            }
        });
    }

}
