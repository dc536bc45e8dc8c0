package com.bradetro.pad;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bradetro.CountDownTimer;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.PtzPresetPointSettingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Fragment, not an Activity, that shows one camera's live or recorded video, its timeline and a
 * PTZ panel with four preset slots. It receives timeline callbacks and make-video dialog results.
 */
public class MyBradeTroPlayerActivity extends Fragment
        implements TimelineView.Callback
        , MakeVideoDialog.MakeVideoDialogListener {

    private static String TAG = "MyBradeTroPlayerActivity";

    /**
     * How much of the event UI is visible: nothing, only the timeline panel, or all panels. The
     * three event buttons in setupBasicWidgets choose the mode.
     */
    private enum EventDisplayMode {
        SHOW_NONE,
        SHOW_TIMELINE_PANEL,
        SHOW_ALL_PANELS
    }

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private View mView;
    private RtmpLiveSurfaceview mVideoView;
    private TimelineView mTimelineView;

    private String mMyUid = "";
    private String mCid = "";
    private String mUid = "";
    private PlayMode mPlayMode = PlayMode.LIVE;
    private int mAlive;

    private Button mEnableOneDay, mMoreThanOneDay;
    private Button mGoLiveBtn, mPTZSetting;
    private Button mPreset_1_v2, mPreset_2_v2, mPreset_3_v2, mPreset_4_v2;
    private TextView textView_preset1, textView_preset2, textView_preset3, textView_preset4;
    private Button mRingPlayBtn;
    private ImageButton mPreset_1_v2_edit, mPreset_2_v2_edit, mPreset_3_v2_edit, mPreset_4_v2_edit;
    private ImageButton mDoSubBtn, mViewEventsBtn, mViewEventsToggleBtn, mViewEventsCloseAllBtn;

    private ImageButton mSaveBtn, mCancelBtn;
    private ImageButton mPTZUp, mPTZDown, mPTZLeft, mPTZRight, mPTZHome_v2;
    private ImageButton btn_ptz_close;
    private ImageButton btn_ptz_tips;
    private ImageView btn_switch_auto_pan;

    private String preset_1_str = "";
    private String preset_2_str = "";
    private String preset_3_str = "";
    private String preset_4_str = "";
    private int speedo = 0;

    private int ptz_type_human_tracking = 0;
    private int ptz_type_ptz_status = 0;

    private LinearLayout mNoConnectLayout;
    private TextView mNoConnectText, mTapToRetryText, mSdcardBusyText;
    private ImageView mRingPlayImage;
    private LinearLayout mTalkBtn, mExportBtn, mSnapshotBtn, mShareBtn, mVitalsBtn, mEVABtn;
    private LinearLayout mControlPanelLayout, mTimelineLayout;
    private LinearLayout mTimelineOwnerLayout, mTimelineSubLayout, mTimelineEditLayout;
    private RelativeLayout mVideoLayout, mPanelayout, mTouchBorderReconnect;
    protected TextView mCurrentTimeText;
    private TextView mRecordingTimeText;
    private RelativeLayout gl_view_container;
    private LinearLayout mEventPreviewLayout, mMyspotcamTopLayout, mImgLinear;
    private ConstraintLayout mPTZPanel_v2;
    private RelativeLayout mRelativePlayerView;
    private TextView mleftext, mrightext, mtopext, mbottomext;
    private ImageView mleftimage, mrightimage, mupimage, mbottomage;
    private ImageView img_arrow_up, img_arrow_down, img_arrow_left, img_arrow_right;
    private ImageView img_back_arrow_up, img_back_arrow_down, img_back_arrow_left, img_back_arrow_right;
    private ImageView btn_switch_human_tracking = null;
    private ImageView btn_switch_patrol = null;

    /**
     * Static, so these values are shared by every instance of this class and outlive any single
     * fragment.
     */
    private static long mPrevStartTime;
    private static long mNextStartTime;
    /**
     * 0 means live. Any other value is the playback position that the reconnect tap resumes and
     * the repeat button replays.
     */
    private long mPlayBackTime = 0;
    private int dpi;
    private int screenWidth = 0;
    private int screenHeight = 0;

    private int rightarrow = -1, leftarrow = -1;

    private TextView tvOffline;
    private TextView tvSdCardAlert;

    private String mSN;

    private boolean isClicked = false;
    private TestAPI mTestAPI = null;
    private TimeZone timezone;

    private LinearLayout mReplayBtnLayout;
    private ImageView mBtnPrev, mBtnNext, mBtnRepeat;

    /**
     * Binds the views of mView and attaches every click handler. mView must already be inflated,
     * and mSN, dpi, screen size, mAlive, mBradeTroType and timezone set, because they are read
     * here. Glide also needs the fragment attached to an activity.
     */
    private void initWidgets() {

        mVideoView = mView.findViewById(R.id.myspotcam_video_view);
        // The camera type is derived from the serial number, so mSN must be set before this line.
        mVideoView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSN));
        mCurrentTimeText = mView.findViewById(R.id.myspotcam_current_time_text);
        mRecordingTimeText = mView.findViewById(R.id.myspotcam_recording_time_text);
        mVideoLayout = mView.findViewById(R.id.myspotcam_video_layout);
        mTouchBorderReconnect = mView.findViewById(R.id.border_reconnect);

        mEventPreviewLayout = mView.findViewById(R.id.myspotcam_video_event_preview_layout);
        mPanelayout = mView.findViewById(R.id.myspotcam_panel_layout);
        mControlPanelLayout = mView.findViewById(R.id.myspotcam_control_layout);
        mTimelineLayout = mView.findViewById(R.id.myspotcam_timeline_layout);
        mMyspotcamTopLayout = mView.findViewById(R.id.myspotcam_top_layout);

        mExportBtn = mView.findViewById(R.id.btn_export);
        mSnapshotBtn = mView.findViewById(R.id.btn_snapshot);
        mTalkBtn = mView.findViewById(R.id.btn_talk);
        mShareBtn = mView.findViewById(R.id.btn_share);
        mVitalsBtn = mView.findViewById(R.id.btn_vitals);
        mEVABtn = mView.findViewById(R.id.btn_ptz_control);

        // Talk and snapshot start out disabled.
        mCurrentTimeText.setVisibility(View.VISIBLE);
        mTalkBtn.setEnabled(false);
        mSnapshotBtn.setEnabled(false);

        mDoSubBtn = mView.findViewById(R.id.myspotcam_do_sub_btn);
        mViewEventsBtn = mView.findViewById(R.id.myspotcam_view_events_btn);
        mViewEventsToggleBtn = mView.findViewById(R.id.myspotcam_view_toggle_events_btn);
        mViewEventsCloseAllBtn = mView.findViewById(R.id.myspotcam_view_toggle_close_all_events_btn);
        mGoLiveBtn = mView.findViewById(R.id.myspotcam_golive_btn);
        mSaveBtn = mView.findViewById(R.id.myspotcam_save_btn);
        mCancelBtn = mView.findViewById(R.id.myspotcam_cancel_btn);
        gl_view_container = mView.findViewById(R.id.gl_view_container);
        mTimelineView = mView.findViewById(R.id.myspotcam_timeline_view);
        mTimelineOwnerLayout = mView.findViewById(R.id.myspotcam_timeline_view_owner);
        mTimelineSubLayout = mView.findViewById(R.id.myspotcam_timeline_view_sub);
        mTimelineEditLayout = mView.findViewById(R.id.myspotcam_timeline_view_edit);

        mPreset_1_v2 = mView.findViewById(R.id.btn_preset_1);
        mPreset_2_v2 = mView.findViewById(R.id.btn_preset_2);
        mPreset_3_v2 = mView.findViewById(R.id.btn_preset_3);
        mPreset_4_v2 = mView.findViewById(R.id.btn_preset_4);
        mPreset_1_v2_edit = mView.findViewById(R.id.btn_edit_p1);
        mPreset_2_v2_edit = mView.findViewById(R.id.btn_edit_p2);
        mPreset_3_v2_edit = mView.findViewById(R.id.btn_edit_p3);
        mPreset_4_v2_edit = mView.findViewById(R.id.btn_edit_p4);

        mPTZPanel_v2 = mView.findViewById(R.id.myspotcam_ptz_panel_v2);
        mPTZHome_v2 = mView.findViewById(R.id.imageButton_home);
        mPTZSetting = mView.findViewById(R.id.ptzSetting);
        mPTZUp = mView.findViewById(R.id.btn_eva2_ptz_up);
        mPTZDown = mView.findViewById(R.id.btn_eva2_ptz_down);
        mPTZLeft = mView.findViewById(R.id.btn_eva2_ptz_left);
        mPTZRight = mView.findViewById(R.id.btn_eva2_ptz_right);

        btn_switch_auto_pan = mView.findViewById(R.id.imageView_auto_pan);
        btn_switch_patrol = mView.findViewById(R.id.imageView_patrol);
        btn_switch_human_tracking = mView.findViewById(R.id.imageView_human_tracking);

        textView_preset1 = mView.findViewById(R.id.textView_preset1);
        textView_preset2 = mView.findViewById(R.id.textView_preset2);
        textView_preset3 = mView.findViewById(R.id.textView_preset3);
        textView_preset4 = mView.findViewById(R.id.textView_preset4);

        btn_ptz_tips = mView.findViewById(R.id.eva2_ptz_tips);
        btn_ptz_close = mView.findViewById(R.id.btn_close);

        img_arrow_up = mView.findViewById(R.id.uparrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_up).into(img_arrow_up);
        img_arrow_down = mView.findViewById(R.id.bottomarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_d).into(img_arrow_down);
        img_arrow_left = mView.findViewById(R.id.leftarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_l).into(img_arrow_left);
        img_arrow_right = mView.findViewById(R.id.rightarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_r).into(img_arrow_right);
        img_back_arrow_up = mView.findViewById(R.id.backuparrow_v2);
        img_back_arrow_down = mView.findViewById(R.id.backbottomarrow_v2);
        img_back_arrow_left = mView.findViewById(R.id.backleftarrow_v2);
        img_back_arrow_right = mView.findViewById(R.id.backrightarrow_v2);

        // The timeline view may be missing from the layout, so its setup is guarded. The callback
        // registration routes timeline events to this fragment together with mAlive.
        if (mTimelineView != null) {
            mTimelineView.setDpi(this.dpi);
            mTimelineView.setSreenWidthandHeight(this.screenWidth, this.screenHeight);
            mTimelineView.setGetTimeCallback(this, this.mAlive);
            mTimelineView.setCameraType(mBradeTroType);
        }
        mRelativePlayerView = mView.findViewById(R.id.RelativePlayerViewInside);
        mImgLinear = mView.findViewById(R.id.imgLinear);

        tvSdCardAlert = mView.findViewById(R.id.tvSdCardAlert);

        mEnableOneDay = mView.findViewById(R.id.btn_enable_one_day);
        mMoreThanOneDay = mView.findViewById(R.id.btn_enable_more);

        mleftext = mView.findViewById(R.id.lefTextAngle);
        mrightext = mView.findViewById(R.id.righTextAngle);
        mtopext = mView.findViewById(R.id.topTextAngle);
        mbottomext = mView.findViewById(R.id.bottomTextAngle);
        mleftimage = mView.findViewById(R.id.leftarrow);
        mrightimage = mView.findViewById(R.id.rightarrow);
        mupimage = mView.findViewById(R.id.uparrow);
        mbottomage = mView.findViewById(R.id.bottomarrow);

        tvOffline = mView.findViewById(R.id.tv_offline);

        mRingPlayImage = mView.findViewById(R.id.ring_play_image);
        mRingPlayBtn = mView.findViewById(R.id.ring_play_btn);
        mNoConnectLayout = mView.findViewById(R.id.no_network_layout);
        mNoConnectText = mView.findViewById(R.id.tv_no_connection);
        mTapToRetryText = mView.findViewById(R.id.tv_tap_to_retry);
        mSdcardBusyText = mView.findViewById(R.id.tv_sdcard_busy);

        mReplayBtnLayout = mView.findViewById(R.id.replay_btn_layout);
        mBtnPrev = mView.findViewById(R.id.btn_prev);
        mBtnNext = mView.findViewById(R.id.btn_next);
        mBtnRepeat = mView.findViewById(R.id.btn_repeat);

        btn_ptz_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only hides the PTZ panel. No PTZ command is sent.
                mPTZPanel_v2.setVisibility(View.GONE);
            }
        });

        mPreset_1_v2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goToPreset(1);
            }
        });

        mPreset_1_v2_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The file name pattern gives year, two-digit month, then unpadded day, hour (k, 1
                // to 24), minute and second, all in the camera's timezone. For example, 14:05:09
                // yields the time part "1459".
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                // Preset 1 writes its temporary snapshot under the app's external cache directory.
                // Presets 2 to 4 and the tips button use the Pictures directory of shared external
                // storage.
                locationDir = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                // If the Pictures directory is missing and cannot be created, a Pictures directory
                // is tried as a fallback. locationDir changes only when that fallback is created.
                // Otherwise the first path is kept.
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                // The name is the user id plus the timestamp. Two taps that format to the same
                // timestamp therefore use one path.
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, MyBradeTroPlayerActivity.this.getActivity().getApplicationContext());

                // The native player writes the current frame to this path. Nothing reads the file
                // until the timer below sees that it exists.
                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                // Poll every 100 ms, for up to 10 s, until the snapshot file has been written
                new CountDownTimer(10 * 1000, 100) {
                    // Polling stops at the first tick that finds the file. While the file is
                    // absent, each tick only logs.
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            // Cancel first, so later ticks cannot open a second dialog for the
                            // same file.
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap snapshotImg = BitmapFactory.decodeFile(snapshot_path);
                                    snapshotImg = Bitmap.createBitmap(snapshotImg);
                                    // The dialog gets a mutable ARGB_8888 copy, not the decoded
                                    // bitmap itself.
                                    Bitmap editpic = snapshotImg.copy(Bitmap.Config.ARGB_8888, true);

                                    Log.d(TAG, "run: "+editpic.getWidth()+editpic.getHeight());
                                    // The slot number passed here (1) comes back as point_no in
                                    // both listener methods. The current label text is the
                                    // starting name.
                                    PtzPresetPointSettingDialog settingDialog = new PtzPresetPointSettingDialog(getActivity(), 1, textView_preset1.getText().toString(), editpic);
                                    settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    // The file can be removed now, because the image is already
                                    // held in memory by editpic.
                                    snapshot.delete();
                                    settingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                        @Override
                                        public void dialogDeletePoint(int point_no) {
                                            // Flag 1 with an empty name deletes the preset.
                                            // dialogSavePoint uses flag 0 with the entered name.
                                            mTestAPI.pstconfig(mCid, mUid, "", point_no, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    // Preset info is refreshed whenever the call
                                                    // completes, whether result is true or false.
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    // getString needs an attached fragment, so the toast
                                                    // is skipped once the fragment has left its
                                                    // activity.
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void dialogSavePoint(int point_no, String point_name) {
                                            mTestAPI.pstconfig(mCid, mUid, point_name, point_no, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    settingDialog.show();
                                    // A slot whose string is null, "null" or empty has no saved
                                    // point, so delete is disabled. This runs after show, so the
                                    // dialog's views exist.
                                    if (preset_1_str == null || preset_1_str.equals("null") || preset_1_str.isEmpty()) {
                                        settingDialog.setDelectButtonEnable(false);
                                    }
                                }
                            };
                            // Decoding starts 500 ms after the file first appears, not at once. A
                            // file that exists may still be being written.
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    // If the file never appears within the 10 s, the timer ends with no dialog and
                    // no message.
                    public void onFinish() {

                    }
                }.start();
            }
        });

        mPreset_2_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreset(2);
            }
        });

        mPreset_2_v2_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the same capture, poll and edit flow as preset 1, for slot 2. The
                // snapshot goes to the shared external storage Pictures directory.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, MyBradeTroPlayerActivity.this.getActivity().getApplicationContext());

                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap snapshotImg = BitmapFactory.decodeFile(snapshot_path);
                                    snapshotImg = Bitmap.createBitmap(snapshotImg);
                                    Bitmap editpic = snapshotImg.copy(Bitmap.Config.ARGB_8888, true);

                                    Log.d(TAG, "run: "+editpic.getWidth()+editpic.getHeight());
                                    PtzPresetPointSettingDialog settingDialog = new PtzPresetPointSettingDialog(getActivity(), 2, textView_preset2.getText().toString(), editpic);
                                    settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    snapshot.delete();
                                    settingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                        @Override
                                        public void dialogDeletePoint(int point_no) {
                                            mTestAPI.pstconfig(mCid, mUid, "", point_no, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void dialogSavePoint(int point_no, String point_name) {
                                            mTestAPI.pstconfig(mCid, mUid, point_name, point_no, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    settingDialog.show();
                                    if (preset_2_str == null || preset_2_str.equals("null") || preset_2_str.isEmpty()) {
                                        settingDialog.setDelectButtonEnable(false);
                                    }
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        mPreset_3_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreset(3);
            }
        });

        mPreset_3_v2_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the same capture, poll and edit flow as preset 1, for slot 3. The
                // snapshot goes to the shared external storage Pictures directory.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, MyBradeTroPlayerActivity.this.getActivity().getApplicationContext());

                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap snapshotImg = BitmapFactory.decodeFile(snapshot_path);
                                    snapshotImg = Bitmap.createBitmap(snapshotImg);
                                    Bitmap editpic = snapshotImg.copy(Bitmap.Config.ARGB_8888, true);

                                    Log.d(TAG, "run: "+editpic.getWidth()+editpic.getHeight());
                                    PtzPresetPointSettingDialog settingDialog = new PtzPresetPointSettingDialog(getActivity(), 3, textView_preset3.getText().toString(), editpic);
                                    settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    snapshot.delete();
                                    settingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                        @Override
                                        public void dialogDeletePoint(int point_no) {
                                            mTestAPI.pstconfig(mCid, mUid, "", point_no, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void dialogSavePoint(int point_no, String point_name) {
                                            mTestAPI.pstconfig(mCid, mUid, point_name, point_no, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    settingDialog.show();
                                    if (preset_3_str == null || preset_3_str.equals("null") || preset_3_str.isEmpty()) {
                                        settingDialog.setDelectButtonEnable(false);
                                    }
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        mPreset_4_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreset(4);
            }
        });


        mPreset_4_v2_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the same capture, poll and edit flow as preset 1, for slot 4. The
                // snapshot goes to the shared external storage Pictures directory.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, MyBradeTroPlayerActivity.this.getActivity().getApplicationContext());

                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap snapshotImg = BitmapFactory.decodeFile(snapshot_path);
                                    snapshotImg = Bitmap.createBitmap(snapshotImg);
                                    Bitmap editpic = snapshotImg.copy(Bitmap.Config.ARGB_8888, true);

                                    Log.d(TAG, "run: "+editpic.getWidth()+editpic.getHeight());
                                    PtzPresetPointSettingDialog settingDialog = new PtzPresetPointSettingDialog(getActivity(), 4, textView_preset4.getText().toString(), editpic);
                                    settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    snapshot.delete();
                                    settingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                        @Override
                                        public void dialogDeletePoint(int point_no) {
                                            mTestAPI.pstconfig(mCid, mUid, "", point_no, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void dialogSavePoint(int point_no, String point_name) {
                                            mTestAPI.pstconfig(mCid, mUid, point_name, point_no, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    settingDialog.show();
                                    if (preset_4_str == null || preset_4_str.equals("null") || preset_4_str.isEmpty()) {
                                        settingDialog.setDelectButtonEnable(false);
                                    }
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        btn_switch_auto_pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch is set with false and code 3 before the command goes out. The patrol
                // and tracking toggles use codes 4 and 6.
                enable_ptz_switch(false, 3);
                DBLog.d("function", "mPTZPan.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));

                // Status 1 means auto pan is running, so this toggle sends stop. Any other status
                // starts pan.
                if (ptz_type_ptz_status == 1) {
                    onPTZControl("stop", "0");
                } else {
                    onPTZControl("pan", "0");
                }
            }
        });

        mPTZHome_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZHome.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                // Home returns the camera with the same "0" value the arrows use.
                onPTZControl("home", "0");
            }
        });

        btn_switch_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts the preset slots that hold a saved point. A slot counts unless its string
                // is null, "null" or empty. Patrol needs at least two. With fewer, the user only
                // gets a message and no PTZ command is sent.
                int ptz_preset_count = 0;
                if (preset_1_str != null && preset_1_str != "null" && !preset_1_str.isEmpty()) {
                    ptz_preset_count = ptz_preset_count + 1;
                }

                if (preset_2_str != null && preset_2_str != "null" && !preset_2_str.isEmpty()) {
                    ptz_preset_count = ptz_preset_count + 1;
                }

                if (preset_3_str != null && preset_3_str != "null" && !preset_3_str.isEmpty()) {
                    ptz_preset_count = ptz_preset_count + 1;
                }

                if (preset_4_str != null && preset_4_str != "null" && !preset_4_str.isEmpty()) {
                    ptz_preset_count = ptz_preset_count + 1;
                }
                DBLog.d(TAG, "presetCnt:" + ptz_preset_count);

                if (ptz_preset_count < 2) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage(getString(R.string.Live_eva2_least2preset_msg));
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    // Only reached with two or more presets. Status 2 means patrol is running, so
                    // the toggle stops it. Otherwise ptzTourGo starts the tour.
                    enable_ptz_switch(false, 4);
                    if (ptz_type_ptz_status == 2) {
                        MyBradeTroPlayerActivity.this.onPTZControl("stop", "0");
                    } else {
                        MyBradeTroPlayerActivity.this.ptzTourGo();
                    }
                }
            }
        });

        btn_switch_human_tracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enable_ptz_switch(false, 6);
                // Status 3 or 4 means tracking is on, so the toggle sends 0 to turn it off.
                // Otherwise it turns tracking on with type 2 when ptz_type_human_tracking is 2,
                // and type 1 for any other value.
                if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
                    setHumanTrack(0);
                } else {
                    int type = 1;
                    if (ptz_type_human_tracking == 2) {
                        type = 2;
                    }
                    setHumanTrack(type);
                }
            }
        });

        mPTZUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZUp.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                // Each arrow tap sends exactly one move command with value "0". Holding the button
                // does not repeat it.
                onPTZControl("up", "0");
            }
        });

        mPTZDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZDown.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                onPTZControl("down", "0");
            }
        });

        mPTZLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZLeft.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                onPTZControl("left", "0");
            }
        });

        mPTZRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZRight.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                onPTZControl("right", "0");
            }
        });

        mPTZSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.CenterDialog);
                View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_eva2_ptz_setting_pad, null);
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                // The keyboard stays hidden. Zero view spacing and zero decor padding let the
                // inflated layout fill the window exactly at the size set below.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(dialogView, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());

                // The dialog is one third of the full display width. For example, a 1920 px wide
                // display gives a 640 px dialog. Height follows the content and the dialog is
                // centred.
                layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels/3;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);

                final ImageView dialogCloseBtn = dialogView.findViewById(R.id.imgCloseDialog);
                dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // A one-element array lets the anonymous listeners below change the chosen speed.
                // It starts from speedo, and speedo itself is not changed here. Button to speed
                // mapping: btn_speed_1 sends 2, btn_speed_2 sends 1, btn_speed_3 sends 0.
                final int[] mSpeed = {speedo};

                ImageView img_speed_control = (ImageView) dialogView.findViewById(R.id.imageView_speed_control);
                CheckBox switch_HT_enable = (CheckBox) dialogView.findViewById(R.id.checkbox_human_tracking_enable);
                TextView infoText = (TextView) dialogView.findViewById(R.id.textView_info);
                TextView textView_human_enable = (TextView) dialogView.findViewById(R.id.textView_human_enable);
                final RadioButton btn_back;
                final RadioButton btn_stay;
                infoText.setText(MyBradeTroPlayerActivity.this.mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString() +  MyBradeTroPlayerActivity.this.mView.getResources().getText(R.string.Live_eva2_Setting_noti_2).toString() +  MyBradeTroPlayerActivity.this.mView.getResources().getText(R.string.Live_eva2_Setting_noti_3).toString());
                Button btnOk = (Button) dialogView.findViewById(R.id.btn_OK);
                Button btnSpeed2 = (Button) dialogView.findViewById(R.id.btn_speed_1);
                Button btnSpeed3 = (Button) dialogView.findViewById(R.id.btn_speed_2);
                Button btnSpeed4 = (Button) dialogView.findViewById(R.id.btn_speed_3);
                btn_back = (RadioButton) dialogView.findViewById(R.id.ht_selection_stay);
                btn_stay = (RadioButton) dialogView.findViewById(R.id.ht_selection_back);

                // This uses the same speed-to-image mapping as the buttons: 2 shows image 01, 1
                // shows image 02, and anything else (including 0) shows image 03.
                if (mSpeed[0] == 2) {
                    img_speed_control.setImageDrawable(MyBradeTroPlayerActivity.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                } else if (mSpeed[0] == 1) {
                    img_speed_control.setImageDrawable(MyBradeTroPlayerActivity.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                } else {
                    img_speed_control.setImageDrawable(MyBradeTroPlayerActivity.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                }

                // Status 3 and 4 are the values the tracking toggle also treats as tracking on.
                // For any other status both radio options start disabled and the checkbox
                // unchecked.
                if (ptz_type_ptz_status == 3) {
                    switch_HT_enable.setChecked(true);
                } else if (ptz_type_ptz_status == 4) {
                    switch_HT_enable.setChecked(true);
                } else {
                    btn_stay.setEnabled(false);
                    btn_back.setEnabled(false);
                    switch_HT_enable.setChecked(false);
                }
                if (ptz_type_human_tracking == 2) {
                    btn_stay.setChecked(true);
                } else {
                    btn_back.setChecked(true);
                }

                btnSpeed2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_speed_control.setImageDrawable(MyBradeTroPlayerActivity.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                        mSpeed[0] = 2;
                        // The tracking type sent with the speed is "0" when human tracking is
                        // unchecked. Otherwise it is "1" or "2", depending on the radio choice.
                        // Every speed button and both listeners below resend speed, type and
                        // checkbox state together, so each change pushes the full setting.
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (btn_back.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }

                });

                btnSpeed3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_speed_control.setImageDrawable(MyBradeTroPlayerActivity.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                        mSpeed[0] = 1;
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (btn_back.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }
                });

                btnSpeed4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_speed_control.setImageDrawable(MyBradeTroPlayerActivity.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                        mSpeed[0] = 0;
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (btn_back.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                RadioGroup HT_selection_group = (RadioGroup) dialogView.findViewById(R.id.HT_selection_group);
                final RadioButton selectedRadio;

                // The initial radio choice comes from ptz_type_human_tracking: 1 checks btn_back,
                // anything else checks btn_stay. selectedRadio is the button whose checked state
                // the listeners below test to choose type "1" or "2".
                if (ptz_type_human_tracking == 1) {
                    btn_back.setChecked(true);
                    selectedRadio = btn_back;
                } else {
                    btn_stay.setChecked(true);
                    selectedRadio = btn_back;
                }

                switch_HT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        if (switch_HT_enable.isChecked()) {
                            selectedRadio.setEnabled(true);
                            btn_stay.setEnabled(true);

                            textView_human_enable.setTextColor(MyBradeTroPlayerActivity.this.mView.getResources().getColor(R.color.text_black));
                            selectedRadio.setTextColor(MyBradeTroPlayerActivity.this.mView.getResources().getColor(R.color.text_black));
                            btn_stay.setTextColor(MyBradeTroPlayerActivity.this.mView.getResources().getColor(R.color.text_black));
                        } else {
                            selectedRadio.setEnabled(false);
                            btn_stay.setEnabled(false);

                            textView_human_enable.setTextColor(MyBradeTroPlayerActivity.this.mView.getResources().getColor(R.color.text_textview_disable));
                            selectedRadio.setTextColor(MyBradeTroPlayerActivity.this.mView.getResources().getColor(R.color.text_textview_disable));
                            btn_stay.setTextColor(MyBradeTroPlayerActivity.this.mView.getResources().getColor(R.color.text_textview_disable));
                        }
                        // The radio options are enabled or greyed to match the checkbox before the
                        // type is built. Unchecking therefore sends type "0" with the current
                        // speed.
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (selectedRadio.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }
                });

                // Changing the radio choice resends the full setting at once. There is no separate
                // confirm step, and OK only dismisses.
                HT_selection_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (selectedRadio.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }
                });
                builder.setView(dialogView);
                dialog.show();
            }
        });

        btn_ptz_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This uses the same snapshot capture and polling as the preset edit buttons. The
                // captured frame becomes the picture inside the PTZ tips dialog.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, MyBradeTroPlayerActivity.this.getActivity().getApplicationContext());

                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap ptz_snap = BitmapFactory.decodeFile(snapshot_path);
                                    ptz_snap = Bitmap.createBitmap(ptz_snap);
                                    Bitmap bmp = ptz_snap.copy(Bitmap.Config.ARGB_8888, true);

                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.PrivacyDialog);
                                    View dialogView = getLayoutInflater().inflate(R.layout.ptz_tips_pad, null);
                                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    dialog.setView(dialogView, 0, 0, 0, 0);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                    Window window = dialog.getWindow();
                                    layoutParams.copyFrom(window.getAttributes());

                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    // The dialog spans the full width and matches this fragment's
                                    // view height, anchored to the bottom.
                                    layoutParams.height = MyBradeTroPlayerActivity.this.mView.getHeight();

                                    layoutParams.gravity = Gravity.BOTTOM;
                                    window.setAttributes(layoutParams);

                                    Button btnOk = (Button) dialogView.findViewById(R.id.btn_OK);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    });

                                    // Labels are the preset caption plus 1 to 4, whatever names
                                    // the slots hold.
                                    TextView presetText = (TextView) dialogView.findViewById(R.id.textView_preset1);
                                    presetText.setText(MyBradeTroPlayerActivity.this.getResources().getString(R.string.PTZ_Prest_Point) + "1");
                                    presetText = (TextView) dialogView.findViewById(R.id.textView_preset2);
                                    presetText.setText(MyBradeTroPlayerActivity.this.getResources().getString(R.string.PTZ_Prest_Point) + "2");
                                    presetText = (TextView) dialogView.findViewById(R.id.textView_preset3);
                                    presetText.setText(MyBradeTroPlayerActivity.this.getResources().getString(R.string.PTZ_Prest_Point) + "3");
                                    presetText = (TextView) dialogView.findViewById(R.id.textView_preset4);
                                    presetText.setText(MyBradeTroPlayerActivity.this.getResources().getString(R.string.PTZ_Prest_Point) + "4");

                                    ImageView image = (ImageView)  dialogView.findViewById(R.id.myspotcam_video_view);
                                    image.setImageBitmap(bmp);

                                    dialog.show();
                                    // The snapshot is deleted after showing, since bmp already
                                    // holds the image.
                                    snapshot.delete();
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        mTouchBorderReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mPlayBackTime:"+MyBradeTroPlayerActivity.this.mPlayBackTime);
                // isClicked works as a one-shot gate. A tap reconnects only when the flag is
                // already set, and the flag is cleared first, so a second tap before it is set
                // again does nothing.
                if (isClicked) {
                    isClicked = false;
                    // A playback time of 0 means the user was watching live, so reconnecting
                    // resumes live. Any other value reconnects playback at that same time, with
                    // the second argument true.
                    if (MyBradeTroPlayerActivity.this.mPlayBackTime == 0) {
                        // SOLO_2 and RING_2 go through wakeP2PCamera instead of starting live play
                        // directly. Every other camera type calls playLive.
                        if (MyBradeTroPlayerActivity.this.mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || MyBradeTroPlayerActivity.this.mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            wakeP2PCamera();
                        } else {
                            playLive();
                        }
                    } else {
                        playBack(MyBradeTroPlayerActivity.this.mPlayBackTime, true);
                    }
                }
            }
        });

        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat replays from the current playback time. The timeline is moved first, then
                // playback restarts with false.
                mTimelineView.setCurrentTime(mPlayBackTime);
                mTimelineView.updateUI(0, 0);
                playBack(mPlayBackTime, false);
            }
        });

        mBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the previous start time held in the static field. The playback time is
                // updated before both playback and the timeline so the two stay on the same value.
                mPlayBackTime = mPrevStartTime;
                playBack(mPlayBackTime, false);
                mTimelineView.setCurrentTime(mPlayBackTime);
                mTimelineView.updateUI(0, 0);
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the next start time held in the static field, in the same order as the
                // previous button.
                mPlayBackTime = mNextStartTime;
                playBack(mPlayBackTime, false);
                mTimelineView.setCurrentTime(mPlayBackTime);
                mTimelineView.updateUI(0, 0);
            }
        });
    }

    /**
     * Hooks the three event buttons to their display modes. The view-events button starts
     * disabled.
     */
    private void setupBasicWidgets() {
        mViewEventsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDisplayMode(EventDisplayMode.SHOW_TIMELINE_PANEL);
            }
        });
        mViewEventsToggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDisplayMode(EventDisplayMode.SHOW_ALL_PANELS);
            }
        });
        mViewEventsCloseAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDisplayMode(EventDisplayMode.SHOW_NONE);
            }
        });
        mViewEventsBtn.setEnabled(false);
    }

}
