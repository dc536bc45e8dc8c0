/*
 * Binds the handlers behind a camera live-view fragment's buttons, seek bars, touches and long
 * presses each time the fragment starts, so they drive live streaming, 30-second playback,
 * snapshots, sharing, pan-tilt control and plan pages. Most handlers do not do the work
 * themselves. They post numbered messages carrying mToken to mHandler, or call helpers such as
 * switchPlayMode, onPTZControl, setHumanTrack and goToPreset. State fields such as mRtmpState,
 * mPlayMode, mReplayTime, ptz_type_ptz_status and the four preset strings decide which path runs.
 * Every snapshot follows one pattern: build a stream-time-stamped JPEG path, let captureBitmap or
 * RtmpLiveNative write the image, poll until the file exists, then decode it after 500 ms for a
 * watermark dialog, a preset editor or a tips sheet. The share and pan-tilt handlers are bound
 * only outside landscape orientation, after check_if_pt_camera() runs.
 */
package com.bradetro.phone;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.CountDownTimer;
import com.bradetro.R;
import com.bradetro.WatermarkTransformation;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.custom.ShareListData;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.DateTimeDialog;
import com.bradetro.shared.widget.PtzPresetPointSettingDialog;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import com.tutk.IOTC.TUTKClient;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements four callback interfaces: timeline, RTMP surface, RTMP status text and make-video
 * dialog. None of their methods is part of onStart, which is where the UI handlers are attached.
 * Several flags are static, so their values are shared by every instance of the fragment and
 * outlive any single one. Instance fields such as the preset strings and ptz_type_ptz_status are
 * read at click time, so whatever last wrote them decides how a button behaves.
 */
public class GoLiveFragment extends Fragment implements TimelineView.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog.MakeVideoDialogListener {

    private static String TAG = "GoLiveFragment";

    /**
     * Static. The time chooser sets it true while its date-time dialog is open and back to false
     * once a time is chosen. Because it is static, every instance of the fragment sees the same
     * value.
     */
    private static boolean mIsKeepWorkingFlag = false;

    /**
     * Static and starts true. The time chooser clears it while its dialog is open, and restores it
     * in the dialog's time callback together with mIsKeepWorkingFlag.
     */
    private static boolean mControlUIFlag = true;
    /**
     * Static. Handlers that want the landscape controls shown set it true just before calling
     * showUIForLandscape(mIsWorkingFlag), so the call and the flag always agree at that moment.
     */
    private static boolean mIsWorkingFlag = true;

    /**
     * Set true only by the share button of the captureBitmap snapshot path, just before the share
     * chooser starts. The native snapshot path shares the same way without touching it.
     */
    private boolean mIsReturnFromBackground = false;

    private MyBradeTroGlobalVariable mGlobalApplication;
    private TestAPI mTestAPI;

    private String mUid;
    private String mCid;
    private String mSN;

    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE in onStart. Any other value causes the
     * share, panel and pan-tilt handlers to be bound, so it must be set before onStart runs.
     */
    private int mScreenOrientation;

    private ImageButton mPlayBtn;
    private Button mRingPlayBtn;

    private RtmpView mRtmpView;
    private TimelineView mTimelineView;
    private LinearLayout mNoConnectLayout;

    private ImageView mBtnGoLiver;
    private TextView mSeekBarText;

    private SeekBar mSeekbar;

    /**
     * Prefix of every snapshot file name. The formatted stream time follows it directly, with no
     * separator, and then ".jpg".
     */
    private String mMyUid;
    /**
     * Applied both to the file-name formatter and to the Calendar that receives the stream time,
     * so snapshot names render the stream's millisecond time in this zone.
     */
    private TimeZone mTimeZone;
    private RelativeLayout mTimelineLayout;

    /**
     * Its current text is copied into the date view of the pan-tilt tips sheet when that sheet
     * opens.
     */
    private TextView mTopDateText;

    // mode related
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Used in the settings dialog as the source of strings, drawables and colours, so it must be
     * non-null whenever that dialog is opened.
     */
    private View mView;

    /**
     * Starts at 1. The wake-up path resets it to 1, and the play button acts only when it is 2 or
     * 4. The other handlers only log it or change it through switchPlayMode.
     */
    private int mPlayMode = 1;
    /**
     * The go-live button posts a message only when this equals 1. Any other value switches to play
     * mode 5 instead.
     */
    private int mAlive;

    /**
     * Passed as the obj of every message posted to mHandler here, so all of those messages carry
     * this same object.
     */
    private Object mToken = new Object();

    // configuration bar
    private LinearLayout mTimelinePanel;
    /**
     * First-generation pan-tilt panel, shown in place of the timeline for BRADETRO_EVA.
     * mPTZPanel_v2 takes that place for the other types.
     */
    private LinearLayout mPTZPanel;

    /**
     * mImgLinear is the default control row. Opening a pan-tilt panel hides it and shows
     * mImgLinear2 for BRADETRO_EVA or mImgLinear3 for the other types. Both closers reverse this.
     */
    private LinearLayout mImgLinear;
    private LinearLayout mImgLinear2;
    private LinearLayout mImgLinear3;

    /**
     * Reassigned to a new result dialog on each snapshot. Its OK button dismisses the dialog
     * through this field rather than through the dialog argument it receives.
     */
    private AlertDialog mUpgradeDialog;

    // for soft btn
    private LinearLayout mLayoutTimeChooser;
    /**
     * Public. Its activated state shows the sound setting: activated while mVoice is true and not
     * activated after muting.
     */
    public LinearLayout mLayoutSound;
    private LinearLayout mLayoutSnapshot;
    private LinearLayout mLayoutShare;
    private LinearLayout mLayout30p;
    private LinearLayout mLayoutPreset;

    private ImageButton mptzPanelopener;
    private ImageButton mptzPanelopener_noplan;
    private ImageButton mptzPanelcloser;

    private ImageButton mPTZPan;
    private ImageButton mPTZHome;
    private ImageButton mPTZStop;

    private ImageButton mPTZTour;
    private ImageButton mPTZHumanTrack;
    private ImageButton mPTZSetting;

    /**
     * Holds seconds, not milliseconds, because it is set to replayTimeStamp / 1000. Zero means
     * live: the tap-to-retry handler tests it, and the go-live button sets it back to 0.
     */
    private long mReplayTime = 0;

    /**
     * Static. The sound button sets it to the opposite of mLayoutSound's activated state, which
     * makes it equal to !mVoice: true right after muting and false after unmuting.
     */
    public static boolean isSoundActivated;

    /**
     * In seconds. The time chooser multiplies it by 1000 to get the latest replay instant it
     * allows, in milliseconds.
     */
    private long mCurrentTime;
    /**
     * Reset to 0 whenever the seek bar starts a 30-second playback.
     */
    private long mRTMPCurrentTime;
    private Button mMoreThanOneDay;
    private Button mEnableOneDay;
    /**
     * Recreated for each watermarked snapshot around the decoded bitmap. Its transform result is
     * the image that gets compressed to disk.
     */
    private WatermarkTransformation wtfm;

    /**
     * Cleared by the 30-second button before message 2 is posted.
     */
    private PlaybackItem mPlay30Path = null;

    /**
     * Seconds back from the phone's current time that the time chooser allows. Picks earlier than
     * now minus this offset are raised to that bound.
     */
    private long mCloudPlanTimeOffset;

    /**
     * Passed as the pbdays extra to both share activities.
     */
    private int mRealPlanDays;

    /**
     * True means sound on. voiceMute is always called with !mVoice, so voiceMute(true) follows the
     * click that sets this to false.
     */
    private boolean mVoice = true;
    /**
     * Only state 1 lets the snapshot button act. A tap on a disconnected view sets 2, and
     * releasing the seek bar sets 3.
     */
    private int mRtmpState = 0;      // 0: idle, 1: streaming, 2: waking-up and start stream, 3: 30-second playback
    /**
     * Cleared by the OK button of the no-network dialog built at the start of onStart.
     */
    private boolean mIsShowDisconnectedDialog = false;

    // ptz related button v2
    private ConstraintLayout mPTZPanel_v2;
    private ImageButton mptzPanelcloser_v2;
    private ImageButton btn_ptz_tips;

    // preset related button v2
    private Button mPreset_1_v2;
    private Button mPreset_2_v2;
    private Button mPreset_3_v2;
    private Button mPreset_4_v2;

    private View bg_btn_p1;
    private View bg_btn_p2;
    private View bg_btn_p3;
    private View bg_btn_p4;

    private ImageButton mPTZDown;
    private ImageButton mPTZLeft;
    private ImageButton mPTZRight;

    private ImageButton mPTZUp;
    private ImageButton mPTZTour_v2;
    private ImageButton mPTZHumanTrack_v2;

    private ImageButton mPTZPan_v2;
    private ImageButton mPTZHome_v2;

    // preset str
    private String preset_1_str = "";
    /**
     * The four preset strings start empty. Each slot counts as set only when its string is
     * non-null, is not the literal text "null" and is not empty. The click, tour-count and
     * delete-enable checks all use that same test.
     */
    private String preset_2_str = "";
    private String preset_3_str = "";
    private String preset_4_str = "";

    /**
     * Rebuilt at the end of every onStart. When called, it posts message 4 and then message 18 to
     * mHandler, in that order.
     */
    private TUTKClient.OnNoRecordListener mOnNoRecordListener;

    /**
     * May be absent from the layout, which is why onStart checks it for null before binding it.
     */
    private IndicatorSeekBar mSpeedo;
    /**
     * Starting speed shown in the settings dialog: 2 selects the first speed image, 1 the second,
     * and any other value the third.
     */
    private int speedo = 0;

    /**
     * Only the value 2 is tested. It preselects the back radio in the settings dialog and makes
     * the v2 tracking button start mode 2. Any other value gives mode 1 and the stay radio.
     */
    private int ptz_type_human_tracking = 0;
    /**
     * Read as a toggle state by the v2 buttons: 1 makes pan send stop, 2 makes tour send stop, and
     * 3 or 4 make the tracking button send 0. Values 3 and 4 also show the tracking box as checked
     * in the settings dialog.
     */
    private int ptz_type_ptz_status = 0;

    /**
     * Single-method callback handed to captureBitmap. The snapshot button's implementation writes
     * the bitmap it receives to a JPEG file and then runs the shared polling flow.
     */
    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Binds the handlers again on each start. A setter replaces the previous listener, so repeated
     * starts do not stack handlers. The view fields, mHandler and mTestAPI must already be set.
     * For the panel handlers, getActivity() must be an IpCamFragmentActivity, because they cast it
     * without a check.
     */
    @Override
    public void onStart() {
        super.onStart();
        DBLog.d(TAG, "JACKLIFE [LifeCycle] - onStart");

        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.no_network_connection))
            .setNegativeButton(getString(R.string.Login_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                mIsShowDisconnectedDialog = false;
                }
            });

        // The ring play button first checks the network, then picks one of three start paths by
        // camera type.
        mRingPlayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a network, only message 20 is posted and the button stays visible.
                if (isNetworkAvailable() == false) {
                    mHandler.sendMessage(mHandler.obtainMessage(20, mToken));
                    return;
                }

                // These two types are woken through wakeP2PCamera after mPlayMode is reset to 1.
                // The four types in the next branch hide the button and post message 1 with no
                // confirmation.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                    mRingPlayBtn.setVisibility(View.GONE);
                    mPlayMode = 1;
                    wakeP2PCamera();
                }
                else if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_RING) || (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO) || (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) || (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO)){
                    mRingPlayBtn.setVisibility(View.GONE);
                    mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                }
                else {
                    // Any other type must confirm first. The message joins three strings, with a
                    // blank line after the first. Cancel only closes the dialog and leaves the
                    // button visible.
                    String alerMessage = getString(R.string.Live_watch_video_sleep_off) + "\n\n" + getString(R.string.Live_watch_video_sleep_on_again) + getString(R.string.Live_watch_video_sleep_sure);
                    final AlertDialog.Builder btnDialog = new AlertDialog.Builder(getActivity());
                    btnDialog.setMessage(alerMessage);
                    btnDialog.setNegativeButton(getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

                    btnDialog.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            mRingPlayBtn.setVisibility(android.view.View.GONE);
                            // This branch already excludes the four types listed, so the condition
                            // is always true here and the sleep value "1" is sent. Message 1 is
                            // posted at once, without waiting for the reply. A false reply leads
                            // to onFail, which does nothing.
                            if ((mBradeTroType != BRADETRO_TYPE.BRADETRO_RING) && (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO) && (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) && (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO))
                                mTestAPI.setCameraConfigJSON(mCid, "sleep", "1", new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean bn) {
                                        if (!bn) {
                                            onFail();
                                        }
                                    }
                                    @Override
                                    public void onFail() {
                                    }
                                });
                            mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                        }
                    });
                    btnDialog.create().show();
                }
            }
        });

        // A tap retries only while the no-connect layout is visible and the view is either
        // disconnected or has no picture yet. In any other state the tap does nothing.
        mRtmpView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if ((mNoConnectLayout.getVisibility() == View.VISIBLE) && ((mRtmpView.getRtmpIsConnected() == false) || (mRtmpView.getRtmpIsGotPicture() == false))) {
                    mRtmpState = 2;

                    // A zero mReplayTime means live: the two wake-up types are woken, and other
                    // types post message 1. A non-zero replay time posts message 3 instead.
                    // mRtmpState is set to 2 on every branch.
                    if (mReplayTime == 0) {
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                            wakeP2PCamera();
                        else {
                            mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                        }
                    }
                    else
                        mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
                }
            }
        });


        // Each click also brings back the landscape controls before the sound state flips.
        mLayoutSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mIsWorkingFlag = true;
                showUIForLandscape(mIsWorkingFlag);

                // Trace from the default mVoice = true: one click sets activated to false, mVoice
                // to false and calls voiceMute(true). The next click sets activated to true,
                // mVoice to true and calls voiceMute(false).
                if (mVoice) {
                    Log.d("function", "mImgSound.setOnClickListener mVoice true");
                    mLayoutSound.setActivated(false);
                    mVoice = false;
                    voiceMute(!mVoice);
                } else {
                    Log.d("function", "mImgSound.setOnClickListener mVoice false");
                    mLayoutSound.setActivated(true);
                    mVoice = true;
                    voiceMute(!mVoice);
                }

                // Computed after the toggle, so it reflects the new state rather than the old one.
                isSoundActivated = !mLayoutSound.isActivated();
            }
        });

        mLayoutSnapshot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DBLog.d("function", "mSnapshotBtn.setOnClickListener mPlayMode " + mPlayMode);
                // A snapshot is taken only while mRtmpState is 1. In any other state the click is
                // ignored before the progress dialog is shown.
                if (mRtmpState != 1) {
                    return;
                }
                showProgressDialog(true, 18);

                // The two wake-up types hand over an in-memory bitmap through captureBitmap, and
                // this code writes the JPEG itself. The other types ask
                // RtmpLiveNative.rtmpSnapshot to write the file.
                if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) || (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)) {
                    captureBitmap(new BitmapReadyCallbacks() {

                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            Log.d(TAG , "screenshot");
                            mIsWorkingFlag = true;
                            showUIForLandscape(mIsWorkingFlag);
                            // Pattern "yyyy_MM_d_kms": the day, the hour (k, counted 1 to 24), the
                            // minute and the second are unpadded, and hour, minute and second are
                            // joined with no separator, so 9:05:07 renders as "957".
                            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                            timeFormat.setTimeZone(mTimeZone);
                            Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                            String downloadPath = getActivity().getApplicationContext().getExternalCacheDir().toString()+"/"+Environment.DIRECTORY_PICTURES;

                            // store in the private cache folder, fall back to the pictures folder if it cannot be created
                            File fp = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                            if (!(fp.exists() || fp.mkdir())) {
                                fp = new File(Environment.DIRECTORY_PICTURES);
                                if (!fp.exists()) {
                                    if (fp.mkdir())
                                        downloadPath = "/" + Environment.DIRECTORY_PICTURES;
                                }
                            }

                            // The name is stamped with the stream time, not the phone clock.
                            // getRtmpTime must return whole milliseconds as decimal text, or
                            // parseLong throws.
                            calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
                            // fileName is the full path used for writing and shown in the result
                            // dialog. fname is the bare name, joined to the cache Pictures folder
                            // when the watermarked copy is written.
                            final String fileName = downloadPath + "/" + mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                            final String fname = mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                            addImageToGallery(fileName, getActivity().getApplicationContext());

                            try {
                                final File folder = new File(downloadPath+"/"+mUid);
                                if (!folder.exists())
                                    folder.mkdir();
                                // Writes the captured bitmap at JPEG quality 100. A
                                // FileNotFoundException is only printed, and the polling timer
                                // below still starts.
                                FileOutputStream out = new FileOutputStream(fileName);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                                try {
                                    out.flush();
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Polls for the written file. Each onTick checks whether it exists,
                            // and the first tick that finds it calls cancel() and schedules
                            // decoding on a Handler bound to the current thread's Looper.
                            new CountDownTimer(10 * 1000, 100) {
                                public void onTick(long millisUntilFinished) {
                                    File srcFile = new File(fileName);
                                    if (srcFile.exists()) {
                                        cancel();
                                        Handler handler = new Handler();

                                        Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Decodes the file and copies it as a mutable
                                                // ARGB_8888 bitmap, which the watermark transform
                                                // then receives.
                                                Bitmap bitmap= BitmapFactory.decodeFile(fileName);
                                                bitmap = Bitmap.createBitmap(bitmap);
                                                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                                                // myPath is cache/Pictures/fname. That is the same
                                                // file as fileName while downloadPath keeps its
                                                // default, so the watermarked JPEG overwrites the
                                                // raw snapshot there.
                                                File root = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                                                File myPath = new File(root,fname);
                                                try
                                                {
                                                FileOutputStream out = new FileOutputStream(myPath);
                                                final Bitmap finalBitmap = bitmap;
                                                wtfm = new WatermarkTransformation(getContext(), finalBitmap);
                                                wtfm.transform(finalBitmap).compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                out.flush();
                                                out.close();

                                                mUpgradeDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                                                mUpgradeDialog.setTitle(getString(R.string.toast_snapshot_info));
                                                mUpgradeDialog.setCanceledOnTouchOutside(true);
                                                mUpgradeDialog.setMessage(fileName);
                                                mUpgradeDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.Btn_Ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mUpgradeDialog.dismiss();
                                                    }
                                                });

                                                // Share decodes fileName again, inserts it into
                                                // MediaStore and sends the returned content URI
                                                // through a chooser with read permission granted on
                                                // it.
                                                mUpgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mIsReturnFromBackground = true;
                                                        Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), BitmapFactory.decodeFile(fileName), null, null));
                                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        shareIntent.setType("image/*");
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                                        startActivity(Intent.createChooser(shareIntent, "Send"));
                                                    }
                                                });

                                                mUpgradeDialog.show();
                                                }
                                                catch(Exception e)
                                                {
                                                    // Any exception from writing the watermark or
                                                    // building the dialog shows a short toast instead.
                                                    // The progress dialog is hidden after the try block
                                                    // either way.
                                                    Toast.makeText(getActivity(), "擷圖失敗",Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                }

                                                showProgressDialog(false, 17);
                                            }
                                        };
                                        // exists() only shows that the file has been created, not
                                        // that writing has finished, so decoding waits 500 ms
                                        // after the file is first seen.
                                        handler.postDelayed(runnable, 500);
                                    }
                                    else {
                                        Log.d(TAG, "src picture not exists");
                                    }
                                }

                                public void onFinish() {
                                    // The timer's end path hides the progress dialog and shows a
                                    // short toast.
                                    showProgressDialog(false, 16);
                                    Toast.makeText(getActivity(), "擷圖失敗，逾時",Toast.LENGTH_SHORT).show();
                                }
                            }.start();
                        }
                    });
                }
                else {
                    // Same steps as the captureBitmap path, except that the file comes from
                    // RtmpLiveNative.rtmpSnapshot and the share button leaves
                    // mIsReturnFromBackground unchanged.
                    mIsWorkingFlag = true;
                    showUIForLandscape(mIsWorkingFlag);

                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                    timeFormat.setTimeZone(mTimeZone);
                    Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                    String downloadPath = getActivity().getApplicationContext().getExternalCacheDir().toString()+"/"+Environment.DIRECTORY_PICTURES;

                    // store in the private cache folder, fall back to the pictures folder if it cannot be created
                    File fp = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                    if (!(fp.exists() || fp.mkdir())) {
                        fp = new File(Environment.DIRECTORY_PICTURES);
                        if (!fp.exists()) {
                            if (fp.mkdir())
                                downloadPath = "/" + Environment.DIRECTORY_PICTURES;
                        }
                    }

                    calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
                    final String fileName = downloadPath + "/" + mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    final String fname = mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    addImageToGallery(fileName, getActivity().getApplicationContext());
                    // Nothing waits on this call. The timer below detects the file by polling,
                    // just as for the callback path.
                    RtmpLiveNative.rtmpSnapshot(fileName);
                    // The same polling, watermark and result-dialog sequence as above, including
                    // the 500 ms delay and the progress dialog being hidden at the end.
                    new CountDownTimer(10 * 1000, 100) {
                        public void onTick(long millisUntilFinished) {
                            File srcFile = new File(fileName);
                            if (srcFile.exists()) {
                                cancel();
                                Handler handler = new Handler();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap= BitmapFactory.decodeFile(fileName);
                                        bitmap = Bitmap.createBitmap(bitmap);
                                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        File root = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                                        File myPath = new File(root,fname);
                                        try
                                        {
                                            FileOutputStream out = new FileOutputStream(myPath);
                                            final Bitmap finalBitmap = bitmap;
                                            wtfm = new WatermarkTransformation(getContext(), finalBitmap);
                                            wtfm.transform(finalBitmap).compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            out.flush();
                                            out.close();

                                            mUpgradeDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                                            mUpgradeDialog.setTitle(getString(R.string.toast_snapshot_info));
                                            mUpgradeDialog.setCanceledOnTouchOutside(true);
                                            mUpgradeDialog.setMessage(fileName);
                                            mUpgradeDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.Btn_Ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mUpgradeDialog.dismiss();
                                                }
                                            });

                                            mUpgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Share), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), BitmapFactory.decodeFile(fileName), null, null));
                                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    shareIntent.setType("image/*");
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                                    startActivity(Intent.createChooser(shareIntent, "Send"));
                                                }
                                            });

                                            mUpgradeDialog.show();
                                        }
                                        catch(Exception e)
                                        {
                                            Toast.makeText(getActivity(), "擷圖失敗",Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }

                                        showProgressDialog(false, 15);
                                    }
                                };
                                handler.postDelayed(runnable, 500);
                            }
                            else {
                                Log.d(TAG, "src picture not exists");
                            }
                        }

                        public void onFinish() {
                            showProgressDialog(false, 14);
                            Toast.makeText(getActivity(), "擷圖失敗，逾時",Toast.LENGTH_SHORT).show();
                        }
                    }.start();
                }
            }
        });

        // Hides the landscape controls, switches to mode 4 and clears any stored 30-second path,
        // in that order, before posting message 2.
        mLayout30p.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUIForLandscape(false);
                switchPlayMode(4);
                mPlay30Path = null;

                mHandler.sendMessage(mHandler.obtainMessage(2, mToken));
            }
        });

        mPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DBLog.d("function", "mPlayBtn.setOnClickListener mPlayMode " + mPlayMode);
                // Toggles between modes 2 and 4 and sets the icon for the opposite action. In any
                // other mode the tap changes nothing.
                if (mPlayMode == 2) {
                    mPlayBtn.setImageResource(R.drawable.btn_play);
                    switchPlayMode(4);
                }
                else if (mPlayMode == 4) {
                    mPlayBtn.setImageResource(R.drawable.btn_stop);
                    switchPlayMode(2);
                }
            }
        });


        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last reported progress so onStopTrackingTouch can start playback from it.
            // It lives in this listener, so it starts again at 0 after each onStart.
            int progressChanged = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DBLog.d("function", "mSeekbar.setOnSeekBarChangeListener mPlayMode " + mPlayMode);
                progressChanged = progress;

                // The label tracks every change, including programmatic ones, because fromUser is
                // not checked.
                mSeekBarText.setText(Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the live stream is stopped before the 30-second playback starts at
                // the chosen progress. mRtmpState becomes 3 and mRTMPCurrentTime is reset in
                // between.
                mPlayBtn.setImageResource(R.drawable.btn_stop);

                mRtmpState = 3;
                mRTMPCurrentTime = 0;
                mRtmpView.stopRtmp();
                mRtmpView.start30sPlayback(progressChanged);
            }
        });

        // check_if_pt_camera() runs on every start. Everything inside the following block, from
        // share to the direction buttons, is bound only outside landscape.
        check_if_pt_camera();
        if (mScreenOrientation != Configuration.ORIENTATION_LANDSCAPE) {

            mLayoutShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mShareBtn.setOnClickListener mPlayMode " + mPlayMode);

                    // The progress dialog stays up until listShareItems answers.
                    showProgressDialog(true, 13);
                    mTestAPI.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
                        @Override
                        public void onComplete(ShareListData data) {
                            showProgressDialog(false, 12);
                            // A null result only hides the progress dialog. An empty share list
                            // opens Share1Activity and a non-empty one opens Share2Activity, both
                            // with the same cid, uid, sn and pbdays extras.
                            if (data != null) {
                                if (data.getArrayList().size() == 0) {
                                    Intent intent = new Intent(getActivity(), Share1Activity.class);
                                    intent.putExtra("cid", mCid);
                                    intent.putExtra("uid", mUid);
                                    intent.putExtra("sn", mSN);
                                    intent.putExtra("pbdays", mRealPlanDays);

                                    showProgressDialog(false, 11);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), Share2Activity.class);
                                    intent.putExtra("cid", mCid);
                                    intent.putExtra("uid", mUid);
                                    intent.putExtra("sn", mSN);
                                    intent.putExtra("pbdays", mRealPlanDays);

                                    showProgressDialog(false, 10);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onFail(boolean isCancelled) {
                            // A cancelled request does nothing more. Any other failure hides the
                            // progress dialog and falls back to Share1Activity.
                            if (! isCancelled) {
                                showProgressDialog(false, 9);

                                Intent intent = new Intent(getActivity(), Share1Activity.class);
                                intent.putExtra("cid", mCid);
                                intent.putExtra("uid", mUid);
                                intent.putExtra("sn", mSN);
                                intent.putExtra("pbdays", mRealPlanDays);

                                startActivity(intent);
                            }
                        }
                    });
                }
            });

            // Swaps the default control row for the pan-tilt row and, while the timeline panel is
            // visible, swaps that panel for the matching pan-tilt panel.
            mptzPanelopener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImgLinear.setVisibility(View.GONE);

                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                        mImgLinear2.setVisibility(View.VISIBLE);
                    }
                    else {
                        mImgLinear3.setVisibility(View.VISIBLE);
                    }

                    // Read right after GONE is set but before the next layout pass, so these still
                    // hold the row's laid-out size. The EVA branch reapplies them as fixed layout
                    // params.
                    int orginw, orginh;
                    orginw = mImgLinear.getWidth();
                    orginh = mImgLinear.getHeight();
                    mptzPanelcloser.setVisibility(View.VISIBLE);
                    mptzPanelcloser_v2.setVisibility(View.VISIBLE);
                    mptzPanelopener.setVisibility(View.INVISIBLE);
                    // The panel swap happens only while the timeline panel is visible. EVA removes
                    // the timeline (GONE) and shows mPTZPanel. Other types keep its space
                    // (INVISIBLE) under mPTZPanel_v2.
                    if (mTimelinePanel.getVisibility() == View.VISIBLE) {
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                            mTimelinePanel.setVisibility(View.GONE);
                            mPTZPanel.setVisibility(View.VISIBLE);
                            mImgLinear.setLayoutParams(new LinearLayout.LayoutParams(orginw, orginh));
                        }
                        else {
                            mTimelinePanel.setVisibility(View.INVISIBLE);
                            mPTZPanel_v2.setVisibility(View.VISIBLE);

                            // Tips for PTZ camera, shown once
                            SharedPreferences pref_eva = getContext().getSharedPreferences("Eva2Tips", 0);// 0 - for private mode
                            // The flag is stored before show_eva2_tips() runs, so the tips appear
                            // at most once until the app's preferences are cleared.
                            if( pref_eva.getBoolean("read", false) == false ){
                                pref_eva.edit().putBoolean("read", true).apply();
                                show_eva2_tips();
                            }
                        }
                    }
                    ((IpCamFragmentActivity) getActivity()).hideCustomTab(true);

                    // After hiding the host's custom tab, the preset layout takes full width and
                    // the tab host's height, centred vertically.
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,((IpCamFragmentActivity) getActivity()).getTabHostHeight());
                    mParams.gravity = Gravity.CENTER_VERTICAL;
                    mLayoutPreset.setLayoutParams(mParams);
                }
            });

            // Same as mptzPanelopener, except that it hides itself instead of mptzPanelopener and
            // never shows the one-time tips.
            mptzPanelopener_noplan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImgLinear.setVisibility(View.GONE);

                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                        mImgLinear2.setVisibility(View.VISIBLE);
                    }
                    else {
                        mImgLinear3.setVisibility(View.VISIBLE);
                    }

                    int orginw, orginh;
                    orginw = mImgLinear.getWidth();
                    orginh = mImgLinear.getHeight();
                    mptzPanelcloser.setVisibility(View.VISIBLE);
                    mptzPanelcloser_v2.setVisibility(View.VISIBLE);
                    mptzPanelopener_noplan.setVisibility(View.INVISIBLE);
                    if (mTimelinePanel.getVisibility() == View.VISIBLE) {
                        if  (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                            mTimelinePanel.setVisibility(View.GONE);
                            mPTZPanel.setVisibility(View.VISIBLE);
                            mImgLinear.setLayoutParams(new LinearLayout.LayoutParams(orginw, orginh));
                        }
                        else {
                            mTimelinePanel.setVisibility(View.INVISIBLE);
                            mPTZPanel_v2.setVisibility(View.VISIBLE);
                        }
                    }

                    ((IpCamFragmentActivity) getActivity()).hideCustomTab(true);

                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,((IpCamFragmentActivity) getActivity()).getTabHostHeight());
                    mParams.gravity = Gravity.CENTER_VERTICAL;
                    mLayoutPreset.setLayoutParams(mParams);
                }
            });

            // Restores the default row, both openers and the timeline panel, hides mPTZPanel and
            // brings the custom tab back.
            mptzPanelcloser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImgLinear.setVisibility(View.VISIBLE);

                    mImgLinear2.setVisibility(View.GONE);
                    mImgLinear3.setVisibility(View.GONE);

                    mptzPanelcloser.setVisibility(View.INVISIBLE);
                    mptzPanelopener.setVisibility(View.VISIBLE);
                    mptzPanelopener_noplan.setVisibility(View.VISIBLE);
                    mTimelinePanel.setVisibility(View.VISIBLE);
                    mPTZPanel.setVisibility(View.GONE);

                    ((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
                }
            });

            // EVA cameras get a named command through onPTZControl, and other types get a numeric
            // command through RtmpLiveNative.sendPtzCmd. Home, stop and tour below use the same
            // split.
            mPTZPan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZPan.setOnTouchListener mPlayMode " + mPlayMode);
                    if( mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                        onPTZControl("pan", "0");
                    }
                    else {
                        RtmpLiveNative.sendPtzCmd(11, 0);
                    }
                }
            });

            mPTZHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZHome.setOnTouchListener mPlayMode " + mPlayMode);
                    if( mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                        onPTZControl("home", "0");
                    }
                    else {
                        RtmpLiveNative.sendPtzCmd(0, 0);
                    }
                }
            });

            mPTZStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZStop.setOnTouchListener mPlayMode " + mPlayMode);
                    if( mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                        onPTZControl("stop", "0");
                    }
                    else {
                        RtmpLiveNative.sendPtzCmd(2, 0);
                    }
                }
            });

            // EVA starts ptzTourGo directly, without the two-preset check done by the v2 tour
            // button.
            mPTZTour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZTour.setOnTouchListener mPlayMode " + mPlayMode);
                    if( mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                        ptzTourGo();
                    }
                    else {
                        RtmpLiveNative.sendPtzCmd(13, 0);
                    }
                }
            });

            mPTZHumanTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // No item is preselected (-1). The chosen index goes straight to setHumanTrack, so
                // Disable sends 0, Back to home sends 1 and Stay sends 2. The dialog then closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Human tracking option");
                CharSequence[] option = {"Disable", "Back to home", "Stay"};
                builder.setSingleChoiceItems(option, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         setHumanTrack(which);
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                }
            });

            mPreset_1_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves to preset 1 only when the slot is set. An unset slot ignores the
                    // click, and the long press below is how a slot gets edited.
                    if(preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
                        goToPreset(1);
                    }
                }
            });

            // Highlights the background view on press and restores white on release. Returning
            // false leaves the event to the button, so click and long-click still fire.
            mPreset_1_v2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bg_btn_p1.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                    break;
                case MotionEvent.ACTION_UP:
                    bg_btn_p1.setBackgroundColor(getResources().getColor(android.R.color.white));
                    break;
                }
                return false;
                }
            });

            // Takes a native snapshot and, once the file appears, opens the preset editor for slot
            // 1 with the button's current text and that image.
            mPreset_1_v2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                    timeFormat.setTimeZone(mTimeZone);
                    Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                    String downloadPath = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;

                    // store in the private cache folder, fall back to the pictures folder if it cannot be created
                    File fp = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                    if (!(fp.exists() || fp.mkdir())) {
                        fp = new File(Environment.DIRECTORY_PICTURES);
                        if (!fp.exists()) {
                            if (fp.mkdir())
                                downloadPath = "/" + Environment.DIRECTORY_PICTURES;
                        }
                    }

                    calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
                    final String fileName = downloadPath + "/" + mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    final String fname = mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    addImageToGallery(fileName, getActivity().getApplicationContext());
                    RtmpLiveNative.rtmpSnapshot(fileName);
                    new CountDownTimer(10 * 1000, 100) {
                        public void onTick(long millisUntilFinished) {
                            File srcFile = new File(fileName);
                            if (srcFile.exists()) {
                                cancel();
                                Handler handler = new Handler();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap= BitmapFactory.decodeFile(fileName);
                                        bitmap = Bitmap.createBitmap(bitmap);
                                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        Log.d(TAG, "run: " + bitmap.getWidth() + bitmap.getHeight());
                                        PtzPresetPointSettingDialog ptzPointSettingDialog = new PtzPresetPointSettingDialog(getActivity(), 1, mPreset_1_v2.getText().toString(), bitmap);
                                        ptzPointSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        // The file is deleted once the editor is built. The bitmap
                                        // was already decoded into memory, so the dialog keeps its
                                        // image.
                                        srcFile.delete();
                                        ptzPointSettingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                            @Override
                                            public void dialogDeletePoint(int point) {
                                                // Deleting sends an empty name with flag 1, and
                                                // saving sends the typed name with flag 0. On
                                                // completion both refresh through
                                                // update_info_pt_camera, whatever the Boolean
                                                // result.
                                                mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean bn) {
                                                        DBLog.d("testApi.remove","onComplete " + bn);
                                                        update_info_pt_camera();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        DBLog.d("testApi.remove","onFail");
                                                        // The reply can arrive after the fragment is
                                                        // detached, when getString would throw, so the toast
                                                        // is shown only while an activity is attached.
                                                        if(getActivity()!= null){
                                                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                        }
                                                    }
                                                });
                                            }
                                            @Override
                                            public void dialogSavePoint( int point, String name) {
                                                mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean bn) {
                                                        DBLog.d("testApi.remove","onComplete " + bn);
                                                        update_info_pt_camera();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        DBLog.d("testApi.remove","onFail");
                                                        if(getActivity()!= null){
                                                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                        ptzPointSettingDialog.show();
                                        // Set after show(). The delete button is disabled when
                                        // slot 1 is unset, because there is nothing to delete.
                                        if (preset_1_str == null || preset_1_str.equals("null") || preset_1_str.isEmpty()) {
                                            ptzPointSettingDialog.setDelectButtonEnable(false);
                                        }
                                    }
                                };
                                handler.postDelayed(runnable, 500);
                            }
                            else {
                                Log.d(TAG, "src picture not exists");
                            }
                        }
                        public void onFinish() {
                            // If no file appears, only the progress dialog is hidden. Unlike the
                            // snapshot button, no toast is shown.
                            showProgressDialog(false, 14);
                        }
                    }.start();
                    // Returning true consumes the long press, so no goToPreset(1) follows on
                    // release.
                    return true;
                }
            });

            mPreset_2_v2.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    // Same set-slot test as slot 1, applied to preset_2_str.
                    if(preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
                        goToPreset(2);
                    }
                }
            });

            // Same press highlight as slot 1, drawn on bg_btn_p2.
            mPreset_2_v2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bg_btn_p2.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                    break;
                case MotionEvent.ACTION_UP:
                    bg_btn_p2.setBackgroundColor(getResources().getColor(android.R.color.white));
                    break;
                }
                return false;
                }
            });

            // Same snapshot-then-editor flow as slot 1, with slot number 2 and mPreset_2_v2's
            // text.
            mPreset_2_v2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                    timeFormat.setTimeZone(mTimeZone);
                    Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                    String downloadPath = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;

                    // store in the private cache folder, fall back to the pictures folder if it cannot be created
                    File fp = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                    if (!(fp.exists() || fp.mkdir())) {
                        fp = new File(Environment.DIRECTORY_PICTURES);
                        if (!fp.exists()) {
                            if (fp.mkdir())
                                downloadPath = "/" + Environment.DIRECTORY_PICTURES;
                        }
                    }

                    calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
                    final String fileName = downloadPath + "/" + mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    final String fname = mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    addImageToGallery(fileName, getActivity().getApplicationContext());
                    RtmpLiveNative.rtmpSnapshot(fileName);
                    new CountDownTimer(10 * 1000, 100) {
                        public void onTick(long millisUntilFinished) {
                            File srcFile = new File(fileName);
                            if (srcFile.exists()) {
                                cancel();
                                Handler handler = new Handler();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap= BitmapFactory.decodeFile(fileName);
                                        bitmap = Bitmap.createBitmap(bitmap);
                                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        Log.d(TAG, "run: " + bitmap.getWidth() + bitmap.getHeight());
                                        // The slot number 2 passed here, together with the button
                                        // text, is the only difference from slot 1's editor. The
                                        // listener receives the point back from the dialog.
                                        PtzPresetPointSettingDialog ptzPointSettingDialog = new PtzPresetPointSettingDialog(getActivity(), 2, mPreset_2_v2.getText().toString(), bitmap);
                                        ptzPointSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        srcFile.delete();
                                        ptzPointSettingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                            @Override
                                            public void dialogDeletePoint(int point) {
                                                mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean bn) {
                                                        DBLog.d("testApi.remove","onComplete " + bn);
                                                        update_info_pt_camera();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        DBLog.d("testApi.remove","onFail");
                                                        if(getActivity()!= null){
                                                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                        }
                                                    }
                                                });
                                            }
                                            @Override
                                            public void dialogSavePoint( int point, String name) {
                                                mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean bn) {
                                                        DBLog.d("testApi.remove","onComplete " + bn);
                                                        update_info_pt_camera();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        DBLog.d("testApi.remove","onFail");
                                                        if(getActivity()!= null){
                                                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                        ptzPointSettingDialog.show();
                                        // Delete stays disabled while slot 2 is unset.
                                        if (preset_2_str == null || preset_2_str.equals("null") || preset_2_str.isEmpty()) {
                                            ptzPointSettingDialog.setDelectButtonEnable(false);
                                        }
                                    }
                                };
                            handler.postDelayed(runnable, 500);
                            }
                            else {
                                Log.d(TAG, "src picture not exists");
                            }
                        }
                        public void onFinish() {
                            showProgressDialog(false, 14);
                        }
                    }.start();
                    // Returning true consumes the long press, so no goToPreset(2) follows on
                    // release.
                    return true;
                }
            });

            mPreset_3_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same set-slot test, applied to preset_3_str.
                    if (preset_3_str != null && !preset_3_str.equals("null") && !preset_3_str.isEmpty()) {
                        goToPreset(3);
                    }
                }
            });

            mPreset_3_v2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bg_btn_p3.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                    break;
                case MotionEvent.ACTION_UP:
                    bg_btn_p3.setBackgroundColor(getResources().getColor(android.R.color.white));
                    break;
                }
                return false;
                }
            });

            // Same snapshot-then-editor flow, with slot number 3 and mPreset_3_v2's text.
            mPreset_3_v2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                    timeFormat.setTimeZone(mTimeZone);
                    Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                    String downloadPath = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;

                    // store in the private cache folder, fall back to the pictures folder if it cannot be created
                    File fp = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                    if (!(fp.exists() || fp.mkdir())) {
                        fp = new File(Environment.DIRECTORY_PICTURES);
                        if (!fp.exists()) {
                            if (fp.mkdir())
                                downloadPath = "/" + Environment.DIRECTORY_PICTURES;
                        }
                    }

                    calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
                    final String fileName = downloadPath + "/" + mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    final String fname = mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    addImageToGallery(fileName, getActivity().getApplicationContext());
                    RtmpLiveNative.rtmpSnapshot(fileName);
                    new CountDownTimer(10 * 1000, 100) {
                        public void onTick(long millisUntilFinished) {
                            File srcFile = new File(fileName);
                            if (srcFile.exists()) {
                                cancel();
                                Handler handler = new Handler();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap= BitmapFactory.decodeFile(fileName);
                                        bitmap = Bitmap.createBitmap(bitmap);
                                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        Log.d(TAG, "run: " + bitmap.getWidth() + bitmap.getHeight());
                                        // Slot 3 editor. The file is deleted right after
                                        // construction, and the server calls are the same as for
                                        // the other slots.
                                        PtzPresetPointSettingDialog ptzPointSettingDialog = new PtzPresetPointSettingDialog(getActivity(), 3, mPreset_3_v2.getText().toString(), bitmap);
                                        ptzPointSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        srcFile.delete();
                                        ptzPointSettingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                            @Override
                                            public void dialogDeletePoint(int point) {
                                                mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean bn) {
                                                        DBLog.d("testApi.remove","onComplete " + bn);
                                                        update_info_pt_camera();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        DBLog.d("testApi.remove","onFail");
                                                        if(getActivity()!= null){
                                                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                        }
                                                    }
                                                });
                                            }
                                            @Override
                                            public void dialogSavePoint( int point, String name) {
                                                mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean bn) {
                                                        DBLog.d("testApi.remove","onComplete " + bn);
                                                        update_info_pt_camera();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        DBLog.d("testApi.remove","onFail");
                                                        if(getActivity()!= null){
                                                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                        ptzPointSettingDialog.show();
                                        if (preset_3_str == null || preset_3_str.equals("null") || preset_3_str.isEmpty()) {
                                            ptzPointSettingDialog.setDelectButtonEnable(false);
                                        }
                                    }
                                };
                                handler.postDelayed(runnable, 500);
                            }
                            else {
                                Log.d(TAG, "src picture not exists");
                            }
                        }
                        public void onFinish() {
                            showProgressDialog(false, 14);
                        }
                    }.start();
                    // Returning true consumes the long press, so no goToPreset(3) follows on
                    // release.
                    return true;
                }
            });

            mPreset_4_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same set-slot test, applied to preset_4_str.
                    if(preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty()) {
                        goToPreset(4);
                    }
                }
            });

            mPreset_4_v2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bg_btn_p4.setBackgroundColor(getResources().getColor(R.color.btn_ptz_switch_selected));
                    break;
                case MotionEvent.ACTION_UP:
                    bg_btn_p4.setBackgroundColor(getResources().getColor(android.R.color.white));
                    break;
                }
                return false;
                }
            });

            // Same snapshot-then-editor flow, with slot number 4 and mPreset_4_v2's text.
            mPreset_4_v2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                    timeFormat.setTimeZone(mTimeZone);
                    Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                    String downloadPath = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;

                    // store in the private cache folder, fall back to the pictures folder if it cannot be created
                    File fp = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                    if (!(fp.exists() || fp.mkdir())) {
                        fp = new File(Environment.DIRECTORY_PICTURES);
                        if (!fp.exists()) {
                            if (fp.mkdir())
                                downloadPath = "/" + Environment.DIRECTORY_PICTURES;
                        }
                    }

                    calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
                    final String fileName = downloadPath + "/" + mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    final String fname = mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    addImageToGallery(fileName, getActivity().getApplicationContext());
                    RtmpLiveNative.rtmpSnapshot(fileName);
                    new CountDownTimer(10 * 1000, 100) {
                        public void onTick(long millisUntilFinished) {
                            File srcFile = new File(fileName);
                            if (srcFile.exists()) {
                                cancel();
                                Handler handler = new Handler();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap= BitmapFactory.decodeFile(fileName);
                                        bitmap = Bitmap.createBitmap(bitmap);
                                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        Log.d(TAG, "run: " + bitmap.getWidth() + bitmap.getHeight());
                                        // Slot 4 editor. Save and delete go through pstconfig
                                        // exactly as for slots 1 to 3.
                                        PtzPresetPointSettingDialog ptzPointSettingDialog = new PtzPresetPointSettingDialog(getActivity(), 4, mPreset_4_v2.getText().toString(), bitmap);
                                        ptzPointSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        srcFile.delete();
                                        ptzPointSettingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                            @Override
                                            public void dialogDeletePoint(int point) {
                                                mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean bn) {
                                                        DBLog.d("testApi.remove","onComplete " + bn);
                                                        update_info_pt_camera();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        DBLog.d("testApi.remove","onFail");
                                                        if(getActivity()!= null){
                                                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                        }
                                                    }
                                                });
                                            }
                                            @Override
                                            public void dialogSavePoint( int point, String name) {
                                                mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean bn) {
                                                        DBLog.d("testApi.remove","onComplete " + bn);
                                                        update_info_pt_camera();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        DBLog.d("testApi.remove","onFail");
                                                        if(getActivity()!= null){
                                                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                        ptzPointSettingDialog.show();
                                        if (preset_4_str == null || preset_4_str.equals("null") || preset_4_str.isEmpty()) {
                                            ptzPointSettingDialog.setDelectButtonEnable(false);
                                        }
                                    }
                                };
                                handler.postDelayed(runnable, 500);
                            }
                            else {
                                Log.d(TAG, "src picture not exists");
                            }
                        }
                        public void onFinish() {
                            showProgressDialog(false, 14);
                        }
                    }.start();
                    // As with preset 3, returning true consumes the long press, so no
                    // goToPreset(4) follows on release.
                    return true;
                }
            });

            // Takes a native snapshot only to show it inside the pan-tilt tips sheet. No file is
            // kept, because it is deleted after the sheet is shown.
            btn_ptz_tips.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                    timeFormat.setTimeZone(mTimeZone);
                    Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                    String downloadPath = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;

                    // store in the private cache folder, fall back to the pictures folder if it cannot be created
                    File fp = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                    if (!(fp.exists() || fp.mkdir())) {
                        fp = new File(Environment.DIRECTORY_PICTURES);
                        if (!fp.exists()) {
                            if (fp.mkdir())
                                downloadPath = "/" + Environment.DIRECTORY_PICTURES;
                        }
                    }

                    calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
                    final String fileName = downloadPath + "/" + mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    final String fname = mMyUid + timeFormat.format(calendar.getTime()) + ".jpg";
                    addImageToGallery(fileName, getActivity().getApplicationContext());
                    RtmpLiveNative.rtmpSnapshot(fileName);
                    new CountDownTimer(10 * 1000, 100) {
                        public void onTick(long millisUntilFinished) {
                            File srcFile = new File(fileName);
                            if (srcFile.exists()) {
                                cancel();
                                Handler handler = new Handler();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap= BitmapFactory.decodeFile(fileName);
                                        bitmap = Bitmap.createBitmap(bitmap);
                                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        final androidx.appcompat.app.AlertDialog.Builder noplanDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.PrivacyDialog);
                                        final View noplanDialog_view = getLayoutInflater().inflate(R.layout.ptz_tips, null);
                                        final androidx.appcompat.app.AlertDialog cdialog = noplanDialog.create();
                                        // Hides the soft keyboard, drops the decor padding, then
                                        // copies the window attributes and sets full width,
                                        // content height and bottom gravity, so the sheet sits at
                                        // the bottom edge.
                                        cdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        cdialog.setView(noplanDialog_view, 0, 0, 0, 0);
                                        cdialog.setCanceledOnTouchOutside(false);
                                        View decorView = cdialog.getWindow().getDecorView();
                                        decorView.setPadding(0,0,0,0);
                                        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                                        Window window = cdialog.getWindow();
                                        mLayoutParams.copyFrom(window.getAttributes());
                                        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        mLayoutParams.gravity = Gravity.BOTTOM;
                                        window.setAttributes(mLayoutParams);
                                        Button btn_OK = (Button)noplanDialog_view.findViewById(R.id.btn_OK);
                                        btn_OK.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                cdialog.dismiss();
                                            }
                                        });

                                        ((TextView)noplanDialog_view.findViewById(R.id.textDataViewTopTips)).setText(mTopDateText.getText());
                                        // Each preset entry in the sheet gets the preset-point
                                        // string followed by its number, 1 to 4.
                                        TextView txt_preset_1 = (TextView)noplanDialog_view.findViewById(R.id.textView_p1);
                                        Button btn_v2_p2 = (Button) noplanDialog_view.findViewById(R.id.button_preset2);
                                        Button btn_v2_p3 = (Button) noplanDialog_view.findViewById(R.id.button_preset3);
                                        Button btn_v2_p4 = (Button) noplanDialog_view.findViewById(R.id.button_preset4);
                                        txt_preset_1.setText(getResources().getString(R.string.PTZ_Prest_Point) + "1");
                                        btn_v2_p2.setText(getResources().getString(R.string.PTZ_Prest_Point) + "2");
                                        btn_v2_p3.setText(getResources().getString(R.string.PTZ_Prest_Point) + "3");
                                        btn_v2_p4.setText(getResources().getString(R.string.PTZ_Prest_Point) + "4");

                                        ImageView _screen_shot = (ImageView)noplanDialog_view.findViewById(R.id.imageView_snapshot);
                                        _screen_shot.setImageBitmap(bitmap);

                                        ConstraintLayout constraintLayout = (ConstraintLayout) noplanDialog_view.findViewById(R.id.myspotcam_ptz_panel_v2);
                                        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
                                        // The sheet's panel is sized to the timeline layout's
                                        // current height, which is 0 if that layout has not been
                                        // measured yet.
                                        constraintLayoutParams.height = mTimelineLayout.getHeight();
                                        constraintLayout.setLayoutParams(constraintLayoutParams);
                                        noplanDialog.setView(noplanDialog_view);
                                        cdialog.show();
                                        // Deleted only after show(), by which time the ImageView
                                        // holds the decoded bitmap.
                                        srcFile.delete();
                                    }
                                };
                            handler.postDelayed(runnable, 500);
                            }
                            else {
                                Log.d(TAG, "src picture not exists");
                            }
                        }
                        public void onFinish() {
                            showProgressDialog(false, 14);
                        }
                    }.start();
                }
            });

            // Restores the default row like the v1 closer, but hides mPTZPanel_v2 and makes
            // mTimelineView visible again.
            mptzPanelcloser_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImgLinear.setVisibility(View.VISIBLE);

                    mImgLinear2.setVisibility(View.GONE);
                    mImgLinear3.setVisibility(View.GONE);

                    mptzPanelcloser.setVisibility(View.INVISIBLE);
                    mptzPanelopener.setVisibility(View.VISIBLE);
                    mptzPanelopener_noplan.setVisibility(View.VISIBLE);
                    mTimelinePanel.setVisibility(View.VISIBLE);
                    mPTZPanel_v2.setVisibility(View.GONE);

                    ((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
                    mTimelineView.setVisibility(View.VISIBLE);
                }
            });

            mPTZPan_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pan toggles: status 1 sends stop, and any other status starts a pan.
                    // enable_ptz_switch(false, 2) is called before the command.
                    enable_ptz_switch(false, 2);
                    DBLog.d("function", "mPTZPan.setOnTouchListener mPlayMode " + mPlayMode);
                    if (ptz_type_ptz_status == 1) {
                        onPTZControl("stop", "0");
                    }
                    else {
                        onPTZControl("pan", "0");
                    }
                }
            });

            mPTZHome_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPTZControl("home", "0");
                }
            });

            mPTZTour_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int presetCnt;
                    // Counts set slots. For example, slots 1 and 3 set gives 2, which passes. Only
                    // slot 4 set gives 1, which shows the at-least-two message and sends nothing.
                    if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
                        presetCnt = 1;
                    }
                    else {
                        presetCnt = 0;
                    }
                    if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
                        presetCnt++;
                    }
                    if (preset_3_str != null && !preset_3_str.equals("null") && !preset_3_str.isEmpty()) {
                        presetCnt++;
                    }
                    if (preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty()) {
                        presetCnt++;
                    }
                    DBLog.d(TAG, "presetCnt:" + presetCnt);

                    // a tour needs at least two preset points
                    if (presetCnt < 2) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setMessage(getString(R.string.Live_eva2_least2preset_msg));
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        return;
                    }

                    // With enough presets, status 2 sends stop and any other status starts the
                    // tour through ptzTourGo.
                    enable_ptz_switch(false, 3);
                    if (ptz_type_ptz_status == 2) {
                        onPTZControl("stop", "0");
                    }
                    else {
                        ptzTourGo();
                    }
                }
            });

            mPTZHumanTrack_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // enable_ptz_switch(false, 5) runs before either branch.
                    enable_ptz_switch(false, 5);
                    if (ptz_type_ptz_status != 3 && ptz_type_ptz_status != 4) {
                        // Example: with status 0, ptz_type_human_tracking 2 starts mode 2 and any
                        // other tracking value starts mode 1. Status 3 or 4 sends 0 to turn
                        // tracking off.
                        int trackMode = ptz_type_human_tracking == 2 ? 2 : 1;
                        setHumanTrack(trackMode);
                    }
                    else {
                        setHumanTrack(0);
                    }
                }
            });

            mPTZSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a bottom sheet whose controls each send the full speed and tracking
                    // setting whenever one of them changes.
                    final androidx.appcompat.app.AlertDialog.Builder settingDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
                    final View settingDialog_view = getLayoutInflater().inflate(R.layout.bottom_dialog_eva2_ptz_setting, null);
                    final androidx.appcompat.app.AlertDialog cdialog = settingDialog.create();
                    cdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    cdialog.setView(settingDialog_view, 0, 0, 0, 0);
                    cdialog.setCanceledOnTouchOutside(false);
                    View decorView = cdialog.getWindow().getDecorView();
                    decorView.setPadding(0,0,0,0);
                    WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                    Window window = cdialog.getWindow();
                    mLayoutParams.copyFrom(window.getAttributes());
                    mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mLayoutParams.gravity = Gravity.BOTTOM;
                    window.setAttributes(mLayoutParams);
                    ImageView img_close = (ImageView) settingDialog_view.findViewById(R.id.imgCloseDialog);
                    img_close.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cdialog.dismiss();
                        }
                    });

                    // speed: 2 = slow, 1 = medium, 0 = fast
                    final int[] mSpeed = {speedo};
                    // mSpeed is a one-element array so that the inner listeners can change it. It
                    // starts from speedo.
                    final ImageView img_speed_control = (ImageView) settingDialog_view.findViewById(R.id.imageView_speed_control);
                    final CheckBox switch_HT_enable = (CheckBox) settingDialog_view.findViewById(R.id.checkbox_human_tracking_enable);
                    TextView txt_info = (TextView) settingDialog_view.findViewById(R.id.textView_info);
                    final TextView textView_human_enable = (TextView) settingDialog_view.findViewById(R.id.textView_human_enable);
                    txt_info.setText(mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString()
                            + mView.getResources().getText(R.string.Live_eva2_Setting_noti_2).toString()
                            + mView.getResources().getText(R.string.Live_eva2_Setting_noti_3).toString());
                    Button btn_OK = (Button) settingDialog_view.findViewById(R.id.btn_OK);
                    Button btn_speed_1 = (Button) settingDialog_view.findViewById(R.id.btn_speed_1);
                    Button btn_speed_2 = (Button) settingDialog_view.findViewById(R.id.btn_speed_2);
                    Button btn_speed_3 = (Button) settingDialog_view.findViewById(R.id.btn_speed_3);
                    final RadioButton ht_selection_stay = (RadioButton) settingDialog_view.findViewById(R.id.ht_selection_stay);
                    final RadioButton ht_selection_back = (RadioButton) settingDialog_view.findViewById(R.id.ht_selection_back);

                    // The speed image follows the stored value: 2 shows image 01, 1 shows 02, and
                    // any other value shows 03.
                    if (mSpeed[0] == 2) {
                        img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                    }
                    else if (mSpeed[0] == 1) {
                        img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                    }
                    else {
                        img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                    }

                    // Status 3 or 4 shows tracking as on. Otherwise the box is unchecked and both
                    // radios are disabled until it is checked.
                    if (ptz_type_ptz_status == 3) {
                        switch_HT_enable.setChecked(true);
                    }
                    else if (ptz_type_ptz_status == 4) {
                        switch_HT_enable.setChecked(true);
                    }
                    else {
                        switch_HT_enable.setChecked(false);
                        ht_selection_back.setEnabled(false);
                        ht_selection_stay.setEnabled(false);
                    }

                    // Only ptz_type_human_tracking 2 selects Back. Every other value selects Stay,
                    // matching htMode "2" and "1" below.
                    if (ptz_type_human_tracking == 2) {
                        ht_selection_back.setChecked(true);
                    }
                    else {
                        ht_selection_stay.setChecked(true);
                    }

                    // Each speed button updates the image, stores its value in mSpeed and sends
                    // the whole setting at once.
                    btn_speed_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                            mSpeed[0] = 2;
                            // htMode is "0" when tracking is off, "1" when it is on with Stay, and
                            // "2" when it is on with Back. For example, checked with Back plus
                            // this button sends ("2", "2", true).
                            String htMode = switch_HT_enable.isChecked() ? ht_selection_stay.isChecked() ? "1" : "2" : "0";
                            set_ptzSpeedSetting(Integer.toString(mSpeed[0]), htMode, switch_HT_enable.isChecked());
                        }
                    });

                    btn_speed_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                            mSpeed[0] = 1;
                            String htMode = switch_HT_enable.isChecked() ? ht_selection_stay.isChecked() ? "1" : "2" : "0";
                            set_ptzSpeedSetting(Integer.toString(mSpeed[0]), htMode, switch_HT_enable.isChecked());
                        }
                    });

                    btn_speed_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                            mSpeed[0] = 0;
                            String htMode = switch_HT_enable.isChecked() ? ht_selection_stay.isChecked() ? "1" : "2" : "0";
                            set_ptzSpeedSetting(Integer.toString(mSpeed[0]), htMode, switch_HT_enable.isChecked());
                        }
                    });

                    btn_OK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cdialog.dismiss();
                        }
                    });

                    // The initial checked states are set before this and the radio group listener
                    // are attached, so opening the dialog sends nothing. Only user changes call
                    // set_ptzSpeedSetting.
                    switch_HT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Enables or greys out the two radios together with the box, then
                            // resends the setting with the htMode that results.
                            if (isChecked) {
                                ht_selection_stay.setEnabled(true);
                                ht_selection_back.setEnabled(true);
                                textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_black));
                                ht_selection_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
                                ht_selection_back.setTextColor(mView.getResources().getColor(R.color.text_black));
                            }
                            else {
                                ht_selection_stay.setEnabled(false);
                                ht_selection_back.setEnabled(false);
                                textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                                ht_selection_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                                ht_selection_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                            }
                            String htMode = switch_HT_enable.isChecked() ? ht_selection_stay.isChecked() ? "1" : "2" : "0";
                            set_ptzSpeedSetting(Integer.toString(mSpeed[0]), htMode, switch_HT_enable.isChecked());
                        }
                    });

                    ((RadioGroup) settingDialog_view.findViewById(R.id.HT_selection_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // A radio change resends with the current mSpeed. When the box is
                            // unchecked, htMode stays "0" whichever radio is selected.
                            String htMode = switch_HT_enable.isChecked() ? ht_selection_stay.isChecked() ? "1" : "2" : "0";
                            set_ptzSpeedSetting(Integer.toString(mSpeed[0]), htMode, switch_HT_enable.isChecked());
                        }
                    });

                    settingDialog.setView(settingDialog_view);
                    cdialog.show();
                }
            });

            mPTZHome_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZHome.setOnTouchListener mPlayMode " + mPlayMode);
                    onPTZControl("home", "0");
                }
            });

            // The four direction buttons each send one of "up", "down", "left" or "right" through
            // onPTZControl, with "0" as the second argument, once per click.
            mPTZUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZUp.setOnTouchListener mPlayMode " + mPlayMode);
                    onPTZControl("up", "0");
                }
            });

            mPTZDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZDown.setOnTouchListener mPlayMode " + mPlayMode);
                    onPTZControl("down", "0");
                }
            });

            mPTZLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZLeft.setOnTouchListener mPlayMode " + mPlayMode);
                    onPTZControl("left", "0");
                }
            });

            mPTZRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBLog.d("function", "mPTZRight.setOnTouchListener mPlayMode " + mPlayMode);
                    onPTZControl("right", "0");
                }
            });
        }

        // Keeps the controls shown while the date-time dialog is open, then moves the timeline to
        // the chosen replay time.
        mLayoutTimeChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBLog.d(TAG, "[mTimeChooser.onClick] mPlayMode " + mPlayMode);

                mIsWorkingFlag = true;

                // keep the UI shown while the dialog is open
                mIsKeepWorkingFlag = true;
                mControlUIFlag = false;
                showUIForLandscape(mIsWorkingFlag);

                // The dialog opens at the phone's current time, not at mReplayTime.
                DateTimeDialog dialog = new DateTimeDialog(getActivity(), Calendar.getInstance().getTimeInMillis());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setDateTimeDialogListener(new DateTimeDialog.DateTimeDialogListener() {
                    @Override
                    public void dialogTimeValue(long replayTimeStamp) {
                        // clamp the chosen time into the available playback range
                        if (replayTimeStamp > mCurrentTime*1000)
                            replayTimeStamp = mCurrentTime*1000;
                        else if (replayTimeStamp < Calendar.getInstance().getTimeInMillis() - mCloudPlanTimeOffset * 1000)
                            replayTimeStamp = Calendar.getInstance().getTimeInMillis() - mCloudPlanTimeOffset * 1000;

                        // Example: with mCloudPlanTimeOffset = 86400 and a pick two days back, the
                        // stamp is raised to now minus 86,400,000 ms. A pick later than
                        // mCurrentTime is lowered to mCurrentTime * 1000. The division then stores
                        // whole seconds.
                        mReplayTime = replayTimeStamp/1000;
                        DBLog.d(TAG, "[mTimeChooser.onClick] mReplayTime = " + mReplayTime);
                        mTimelineView.setCurrentTime(mReplayTime);
                        mTimelineView.updateUI(0, 0);
                        mTimelineView.runTouchTimerTask();
                        // After setting the time, enable UI hiding
                        mControlUIFlag = true;

                        mIsKeepWorkingFlag = false;
                    }
                });
                dialog.show();
            }
        });

        mBtnGoLiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending message 23 is removed first, so it cannot be handled after the switch
                // back to live.
                if(mHandler != null) {
                    mHandler.removeMessages(23);
                }
                DBLog.d(TAG, "mGoLiver.setOnTouchListener mPlayMode " + mPlayMode);

                mIsWorkingFlag = true;
                mReplayTime = 0;
                showUIForLandscape(mIsWorkingFlag);
                // Alive cameras restart live with message 1, except SOLO, SOLO_2 and RING_2, which
                // get message 19 (SOLO_PRO takes message 1). Cameras that are not alive switch to
                // play mode 5.
                if (mAlive == 1) {
                    if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
                        mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
                    }
                }
                else {
                    switchPlayMode(5);
                }
            }
        });

        mMoreThanOneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the NVR plan activity with only the sn and cid extras.
                Intent intent = new Intent(getActivity(), NVRPlanActivity.class);
                intent.putExtra("sn", mSN);
                intent.putExtra("cid", mCid);
                startActivity(intent);
            }
        });

        mEnableOneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The alert_pid value is chosen by type: RING, RING_PRO and SOLO get 201; SOLO_PRO,
            // SOLO_2 and RING_2 get 202; any other type gets 2. The rest of the address joins the
            // host string, the app's web language, uid and cid.
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=201");
            }
            else if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)){
                intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=202");
            }
            else{
                intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2");
            }

                intent.putExtra("subscribe", true);
                startActivity(intent);
                // The hosting activity is finished right after the web view starts, so returning
                // from it does not come back to this screen.
                getActivity().finish();
            }
        });

        // Bound only when the speed bar exists in the current layout.
        if(mSpeedo != null) {
            mSpeedo.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    // The bar is inverted before sending, so progress 0 sends "2" and progress 2
                    // sends "0". This fits the settings dialog, where lower values mean faster.
                    // The result is only logged.
                    mTestAPI.setSpeed(mCid, mUid, Integer.toString(2 - seekBar.getProgress()), new TestAPI.TestAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean bn) {
                            DBLog.d("testApi.setSpeed","onComplete " + bn);
                        }
                        @Override
                        public void onFail() {
                            DBLog.d("testApi.setSpeed","onFail");
                        }
                    });
                }
            });
        }

        // Created here but not registered in this method. Its two messages are posted back to
        // back, so mHandler sees 4 before 18.
        mOnNoRecordListener = new TUTKClient.OnNoRecordListener(){
            @Override
            public void noRecord() {
                mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                mHandler.sendMessage(mHandler.obtainMessage(18, mToken));
            }
        };
    }
}
