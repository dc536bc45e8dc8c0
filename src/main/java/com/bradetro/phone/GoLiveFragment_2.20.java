package com.bradetro.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2;

/**
 * Live-view fragment that receives callbacks from both timeline widgets, the RTMP surface and
 * status views, both make-video dialogs and the MQTT client, and drives the talk, canned-message
 * and lullaby controls.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback,  TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener,
        MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private ConstraintLayout mLayoutLullaby;
    private LottieAnimationView mGifLullaby;
    private TextView mTextLullaby;
    private String mLullabyStatus;

    private boolean mTwoWayAuthority = false;

    private boolean mStopWakeUp = false;
    private int mPlayMode = 1;

    private float mFwVersion;

    private boolean mGetCanned = false;
    /**
     * Last value seen from getIsChecked(): 0, 1 or 2. It is written before any view work, so it is
     * current even when the talk panel is hidden in landscape.
     */
    private int mGetCannedStatus = 0;

    private IpCamViewModel ipCamViewModel;
    private IpCamFragmentActivity ipcam;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private TextView mCanned1;
    private TextView mCanned2;
    private TextView mCanned3;
    private TextView mCanned4;

    private boolean mIsStartFromNowOnAIr;
    private boolean mClickSearchFunc;
    private ImageButton mLandBtnTalk;
    private ConstraintLayout mLayoutAd;
    private LinearLayout mLayoutMobileAd;
    private ConstraintLayout mLayoutSeekbar_can;
    private ConstraintLayout mLayoutSpinner_can;
    private Button mRingPlayBtn;
    private RtmpView mRtmpView;

    private SeekBar mSeekBar_can;
    private TextView mSeekBar_can_all_time;
    private ImageView mSeekBar_can_btn;
    private TextView mSeekBar_can_line_time;
    private TextView mSeekBar_can_now_time;

    private File root_media_pictures;

    /**
     * Every observer is bound to getViewLifecycleOwner(), so this must run only after the view
     * exists. It also casts the host to IpCamFragmentActivity, so the fragment must be hosted by
     * that activity.
     */
    private void observerData() {
        ipCamViewModel.getIsChecked().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Values posted to getIsChecked() must be non-null because the switch unboxes
                // them. Values other than 0, 1 and 2 are ignored.
                switch (integer) {
                    case 1:
                        mGetCannedStatus = 1;
                        // Firmware at or below 120 has no canned-message player, so the spinner
                        // and seekbar rows are hidden and two-way starts with false. In landscape
                        // only the talk panel is hidden.
                        if (mFwVersion <= 120) {
                            if (!mIsLand) {
                                GoLiveFragment_2.this.setRecordBtn_View(false);
                                ipcam.startTwoWay(false);
                                ipcam.voiceMute(false);
                                showTalkFunc();
                                mLayoutSpinner_can.setVisibility(View.GONE);
                                mLayoutSeekbar_can.setVisibility(View.GONE);
                            } else {
                                hideTalkFunc();
                            }
                        } else {
                            if (!mIsLand) {
                                // On newer firmware only state 1 shows the record button and
                                // starts two-way with true. State 2 starts it with false.
                                GoLiveFragment_2.this.setRecordBtn_View(true);
                                ipcam.startTwoWay(true);
                                ipcam.voiceMute(false);
                                showTalkFunc();

                                // Voice messages are fetched only until mGetCanned is set. After
                                // that the cached list is redrawn, and in state 1 the player is
                                // greyed out.
                                if (!mGetCanned) {
                                    getVoiceMessage();
                                } else {
                                    setCannedDialogView();
                                    GoLiveFragment_2.this.setPlayerEnable(false);
                                }
                            } else {
                                hideTalkFunc();
                            }
                        }
                        break;
                    case 2:
                        mGetCannedStatus = 2;
                        if (mFwVersion <= 120) {
                            if (!mIsLand) {
                                setRecordBtn_View(false);
                                ipcam.startTwoWay(false);
                                ipcam.voiceMute(false);
                                showTalkFunc();
                                mLayoutSpinner_can.setVisibility(View.GONE);
                                mLayoutSeekbar_can.setVisibility(View.GONE);
                            } else {
                                hideTalkFunc();
                            }
                        } else {
                            if (!mIsLand) {
                                setRecordBtn_View(false);
                                ipcam.startTwoWay(false);
                                ipcam.voiceMute(false);
                                showTalkFunc();
                                if (!mGetCanned) {
                                    getVoiceMessage();
                                } else {
                                    setCannedDialogView();
                                }
                            } else {
                                hideTalkFunc();
                            }
                        }
                        break;
                    case 0:
                        mGetCannedStatus = 0;
                        hideTalkFunc();
                        // Only Ring 2 explicitly stops two-way when the state drops to 0.
                        if (mBradeTroType == BRADETRO_RING_2) {
                            ipcam.startTwoWay(false);
                        }
                        break;
                }
            }
        });

        ipCamViewModel.getPlay_time_int().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mSeekBar_can.setProgress(integer);
                // Progress 0 means nothing is playing, so the play icon returns and the player row
                // becomes tappable again.
                if (integer == 0) {
                    mSeekBar_can_btn.setImageResource(R.drawable.ic_icon_play_bar_play_blue);
                    mLayoutSeekbar_can.setClickable(true);
                    mLayoutSeekbar_can.setEnabled(true);
                }
            }
        });

        ipCamViewModel.getPlay_time_str().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mSeekBar_can_now_time.setText(s);
            }
        });


        ipCamViewModel.getSearchClick().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == true) {
                    mClickSearchFunc = true;
                } else {
                    mClickSearchFunc = false;
                }
            }
        });

        ((IpCamFragmentActivity) getActivity()).getBabyMomentsViewModel().getLullaby().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

                // The lullaby state drives the landscape talk icon only for baby cameras. The
                // two-way observer below covers every other type, so the two never overwrite each
                // other's icon.
                if ((mBradeTroType == BRADETRO_BABYCAM )|| (mBradeTroType == BRADETRO_BABYCAM_PRO)) {
                    switch (integer) {
                        case 1://PLAYING
                            mLullabyStatus = "playing";
                            mLayoutLullaby.setVisibility(View.VISIBLE);
                            mTextLullaby.setText(R.string.Live_Lullaby_Playing_Now);
                            mGifLullaby.playAnimation();
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            mLandBtnTalk.setEnabled(true);
                            break;

                        case 2://PAUSE
                            mLullabyStatus = "paused";
                            mLayoutLullaby.setVisibility(View.VISIBLE);
                            mTextLullaby.setText(R.string.fragment_set_lullaby_state_5);
                            mGifLullaby.pauseAnimation();
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            mLandBtnTalk.setEnabled(true);
                            break;

                        // States -1, 3 and 4 hide the banner without updating mLullabyStatus, so
                        // it keeps the last of "playing", "paused" or "stopped".
                        case -1:
                            mGifLullaby.pauseAnimation();
                            mLayoutLullaby.setVisibility(View.GONE);
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            break;

                        case 0://STOPPED
                            mLullabyStatus = "stopped";
                            mGifLullaby.pauseAnimation();
                            mLayoutLullaby.setVisibility(View.GONE);
                            // Once the lullaby stops, the talk icon turns active only if the user
                            // holds two-way authority.
                            if (mTwoWayAuthority) {
                                mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                            } else {
                                mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            }
                            break;

                        case 3:
                            mGifLullaby.pauseAnimation();
                            mLayoutLullaby.setVisibility(View.GONE);
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_red_v2);
                            break;

                        case 4:
                            mGifLullaby.pauseAnimation();
                            mLayoutLullaby.setVisibility(View.GONE);
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                            break;
                    }
                    // Applied after every state, so starting from the on-air view always leaves
                    // the talk button disabled, even after states 1 and 2 enable it.
                    if (mIsStartFromNowOnAIr) {
                        mLandBtnTalk.setEnabled(false);
                    }
                }
            }
        });

        ((IpCamFragmentActivity) getActivity()).getBabyMomentsViewModel().getTwowayStatus().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

                if ((mBradeTroType != BRADETRO_BABYCAM)&&(mBradeTroType != BRADETRO_BABYCAM_PRO) ) {
                    switch (integer) {
                        case 1:
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_red_v2);
                            break;

                        case 2:
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            break;

                        case 0:
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                            break;
                    }
                }
            }
        });
    }

    /**
     * mkdir creates only the last directory level. If writing fails, the exception is printed and
     * the media scan is still requested for the path. JPEG quality 100 means the least
     * compression.
     */
    private void saveImageToGallery(Context context, String fileName, Bitmap bitmap) {
        if (!root_media_pictures.exists()) {
            root_media_pictures.mkdir();
        }
        File imageFile = new File(root_media_pictures, fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Let the media scanner pick up the new picture so it shows in the gallery
        MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, null);
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory. A
     * plain file passed in is deleted directly.
     */
    private void deleteDirectory(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isDirectory()) {
                        deleteDirectory(children[i]);
                    } else {
                        children[i].delete();
                    }
                }
            }
            dir.delete();
        }
    }

    /**
     * Restores the enabled look of the seekbar and spinner rows. It does not change the four
     * canned entries.
     */
    private void setPlayerEnable_selected() {
        mSeekBar_can_btn.setImageResource(R.drawable.ic_icon_play_bar_play_blue);
        mLayoutSeekbar_can.setClickable(true);
        mLayoutSeekbar_can.setEnabled(true);

        mSeekBar_can.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.seekbar_style_black));
        mSeekBar_can.setThumb(getContext().getResources().getDrawable(R.drawable.seekbar_thumb_black));
        mSeekBar_can_now_time.setTextColor(getResources().getColor(R.color.tab_unselected));
        mSeekBar_can_all_time.setTextColor(getResources().getColor(R.color.tab_unselected));
        mSeekBar_can_line_time.setTextColor(getResources().getColor(R.color.tab_unselected));

        mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
        mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
        mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
    }

    /**
     * Enabling redraws the canned list through setCannedDialogView and re-enables the four
     * entries. Disabling greys out and locks the seekbar, the spinner and all four entries.
     */
    private void setPlayerEnable(boolean enable) {
        if (enable) {
            setCannedDialogView();
            mCanned1.setClickable(true);
            mCanned1.setEnabled(true);
            mCanned2.setClickable(true);
            mCanned2.setEnabled(true);
            mCanned3.setClickable(true);
            mCanned3.setEnabled(true);
            mCanned4.setClickable(true);
            mCanned4.setEnabled(true);
        } else {
            mSeekBar_can_btn.setImageResource(R.drawable.ic_icon_play_bar_play_2);
            mLayoutSeekbar_can.setClickable(false);
            mLayoutSeekbar_can.setEnabled(false);

            mSeekBar_can.setProgressDrawable(getContext().getDrawable(R.drawable.seekbar_style_gray));
            mSeekBar_can.setThumb(getContext().getDrawable(R.drawable.seekbar_thumb_gray));
            mSeekBar_can_now_time.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mSeekBar_can_all_time.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mSeekBar_can_line_time.setTextColor(getResources().getColor(R.color.text_btn_disable));

            mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message_gy);
            mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow_gy);
            mSpinnerText.setTextColor(getResources().getColor(R.color.text_btn_disable));

            mCanned1.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mCanned2.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mCanned3.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mCanned1.setClickable(false);
            mCanned1.setEnabled(false);
            mCanned2.setClickable(false);
            mCanned2.setEnabled(false);
            mCanned3.setClickable(false);
            mCanned3.setEnabled(false);
            mCanned4.setClickable(false);
            mCanned4.setEnabled(false);
        }
    }

    private boolean mIsBgShow;

    /**
     * Portrait only. The work is posted to bg_free so it runs on the UI thread after pending
     * layout.
     */
    private void setBgFreeImg(boolean show) {

        if (!mIsLand) {
            bg_free.post(new Runnable() {
                @Override
                public void run() {
                    // mIsBgShow records the request even when the image stays hidden. The image is
                    // shown only while the desktop or mobile ad layout is visible.
                    if (show) {
                        mIsBgShow = true;
                        if (mLayoutAd.getVisibility() == View.VISIBLE) {
                            bg_free.setVisibility(View.VISIBLE);
                        } else if (mLayoutMobileAd.getVisibility() == View.VISIBLE) {
                            bg_free.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE keeps the image's space in the layout.
                            bg_free.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        bg_free.setVisibility(View.INVISIBLE);
                        mIsBgShow = false;
                    }
                }
            });
        }
    }

    private ImageView bg_free;

    private ImageView mSpinnerImg, mSpinnerArrow;
    private TextView mSpinnerText;

    private TestAPI mTestAPI;
    private Object mToken;
    private String mVsHost;
    private String mSN;
    private String mUid;
    private String mCid;

    private boolean mIsLand;
    private Handler mHandler;
    private boolean getWakeUpSuccess = false;

    /**
     * Starts the RTMP live stream from mVsHost on port 1936 under /live/ plus the serial number.
     * The serial is reported through sendLivesn before playback starts, and handler message 1
     * carries mToken.
     */
    private void connectDewarpDeviceStream() {
        if ((mBradeTroType == BRADETRO_SOLO_2) || (mBradeTroType == BRADETRO_RING_2)) {
            // Dewarped RTMP stream only on recent enough firmware; the camera is woken for P2P either way
            mRingPlayBtn.setVisibility(View.GONE);
            // Solo 2 needs firmware 1131 or higher and Ring 2 needs 129 or higher for the dewarped
            // RTMP stream. Below these thresholds no RTMP stream is started.
            switch (mBradeTroType) {
                case BRADETRO_SOLO_2:
                    if (mFwVersion >= 1131) {
                        String url = "rtmp://" + mVsHost + ":1936/live/" + mSN;
                        mRtmpView.setP2PMode(false);
                        mRtmpView.setDewarpMode(1);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setmIsLivePlayBack(false);
                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                        mRtmpView.startRtmp(url);
                        mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                    }
                    break;
                case BRADETRO_RING_2:
                    if (mFwVersion >= 129) {
                        String url = "rtmp://" + mVsHost + ":1936/live/" + mSN;
                        mRtmpView.setP2PMode(false);
                        mRtmpView.setDewarpMode(1);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setmIsLivePlayBack(false);
                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                        mRtmpView.startRtmp(url);
                        mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                    }
                    break;
            }

            // The play mode and wake-up flags are reset before wakeP2PCamera, so each connect
            // begins a fresh wake-up attempt.
            mPlayMode = 1;
            mStopWakeUp = false;
            getWakeUpSuccess = false;

            wakeP2PCamera();


        } else {
            // All other camera types always get the plain RTMP stream, without setting a dewarp
            // mode.
            mRingPlayBtn.setVisibility(View.GONE);
            String url = "rtmp://" + mVsHost + ":1936/live/" + mSN;
            mRtmpView.setP2PMode(false);
            mRtmpView.setPlaybackP2PMode(false);
            mRtmpView.setInDevice(false);
            mRtmpView.setmIsLivePlayBack(false);
            mTestAPI.sendLivesn(mSN, mUid, mCid);
            mRtmpView.startRtmp(url);
            mHandler.sendMessage(mHandler.obtainMessage(1, mToken));

            mPlayMode = 1;
            mStopWakeUp = false;
            getWakeUpSuccess = false;
            // These types use the MQTT stream timer instead of the P2P wake-up.
            setMqttTimer_Stream();
        }
    }
}
