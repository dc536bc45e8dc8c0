package com.bradetro.phone;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.CountDownTimer;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.PtzPresetPointSettingDialog;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.tutk.IOTC.TUTKClient;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment that drives the live view, the playback timelines, canned voice messages and the PTZ
 * panels. It implements the callbacks of both timelines, the RTMP view and status text, the export
 * dialogs and the MQTT client.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener,
		MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
	private static String TAG = "GoLiveFragment_2";
	/**
	 * The static fields below are shared by every instance of this fragment and are kept when it
	 * is recreated.
	 */
	public static boolean gIsNeedToSleep = true;
	private static boolean mControlUIFlag = true;
	/**
	 * Start time Repeat jumps back to. mPrevStartTime and mNextStartTime serve Prev and Next the
	 * same way, and all three are static like the flags.
	 */
	private static long mCurrentStartTime;
	public static boolean mFullScreenBackToPortrait;
	public static boolean mFullScreenClick;
	private static boolean mIsKeepWorkingFlag;
	public static boolean mIsUploadMobile;
	private static boolean mIsWorkingFlag = true;
	private static long mNextStartTime;
	private static long mPrevStartTime;
	private View bg_btn_p1;
	private View bg_btn_p2;
	private View bg_btn_p3;
	private View bg_btn_p4;
	private ImageButton btn_ptz_tips;
	private IpCamViewModel ipCamViewModel;
	private LinearLayout layout_ptz_human_tracking_v2;
	private LinearLayout layout_ptz_pan_v2;
	private LinearLayout layout_ptz_patrol_v2;
	private LinearLayout layout_ptz_pet_tracking_v2;
	private LinearLayout layout_ptz_setting_v2;
	private int mAlive;
	private ImageView mBtnFourChannels;
	private ImageView mBtnFullScreen;
	private ConstraintLayout mBtnMobileAd;
	private ImageView mBtnNext;
	private ImageView mBtnPrev;
	private ImageView mBtnRepeat;
	private TextView mCanned1;
	private TextView mCanned2;
	private TextView mCanned3;
	private TextView mCanned4;
	private String mCid;
	private long mClickPause_time;
	private Button mEnableOneDay;
	/**
	 * Firmware is compared as a float. For example, 1.05 passes the 1.0047 and 1.04 bounds used by
	 * the preset long press but not 1.1017.
	 */
	private float mFwVersion;
	private MyBradeTroGlobalVariable mGlobalApplication;
	private ImageView mImgBackCamera;
	private ImageView mImgFrontCamera;
	private ConstraintLayout mImgLinear;
	private LinearLayout mImgLinear1;
	private LinearLayout mImgLinear2;
	private LinearLayout mImgLinear3;
	private ImageView mImgPt;
	private ImageView mLandBtn30Seconds;
	private ImageView mLandBtnAcc;
	private ImageView mLandBtnAudio;
	private ImageView mLandBtnCloseFullScreen;
	private ImageView mLandBtnCloseFullScreen2;
	private ImageView mLandBtnDec;
	private ImageView mLandBtnFourChannels;
	private ImageView mLandBtnGoLive;
	private ImageButton mLandBtnKeeper;
	private Button mLandBtnMobileAd;
	private Button mLandBtnMore;
	private Button mLandBtnOne;
	private ImageButton mLandBtnPTDown;
	private ImageButton mLandBtnPTLeft;
	private ImageButton mLandBtnPTRight;
	private ImageButton mLandBtnPTUp;
	private ImageView mLandBtnPlaybackPLayPause;
	private ImageView mLandBtnPlaybackSearch;
	private ImageView mLandBtnPlaybackSnapShot;
	private ImageView mLandBtnSearch;
	private ImageView mLandBtnSnapShot;
	private ImageButton mLandBtnTalk;
	private TimeLineView_Land_13 mLandTimelineView;
	private LinearLayout mLayout30p;
	private ConstraintLayout mLayout30p_de;
	private ConstraintLayout mLayout30p_fr;
	private LinearLayout mLayout30p_jp;
	private LinearLayout mLayoutBack;
	private ConstraintLayout mLayoutBack_de;
	private ConstraintLayout mLayoutBack_fr;
	private LinearLayout mLayoutBack_jp;
	private LinearLayout mLayoutExport;
	private ConstraintLayout mLayoutExport_de;
	private ConstraintLayout mLayoutExport_fr;
	private LinearLayout mLayoutExport_jp;
	private ConstraintLayout mLayoutLoading;
	private ConstraintLayout mLayoutLoadingBtnRetry;
	private LinearLayout mLayoutMore;
	private LinearLayout mLayoutMore_de;
	private LinearLayout mLayoutMore_fr;
	private LinearLayout mLayoutMore_jp;
	private LinearLayout mLayoutMyFilm;
	private ConstraintLayout mLayoutMyFilm_de;
	private ConstraintLayout mLayoutMyFilm_fr;
	private LinearLayout mLayoutMyFilm_jp;
	private LinearLayout mLayoutPreset;
	private ConstraintLayout mLayoutSeekbar_can;
	private LinearLayout mLayoutShare;
	private ConstraintLayout mLayoutShare_de;
	private ConstraintLayout mLayoutShare_fr;
	private LinearLayout mLayoutShare_jp;
	private LinearLayout mLayoutSnapshot;
	private ConstraintLayout mLayoutSnapshot_de;
	private ConstraintLayout mLayoutSnapshot_fr;
	private LinearLayout mLayoutSnapshot_jp;
	public LinearLayout mLayoutSound;
	public ConstraintLayout mLayoutSound_de;
	public ConstraintLayout mLayoutSound_fr;
	public LinearLayout mLayoutSound_jp;
	private ConstraintLayout mLayoutSpinner_can;
	private LinearLayout mLayoutTimeChooser;
	/**
	 * Holds each canned message's length as decimal text; an entry is parsed when that message is
	 * played.
	 */
	private ArrayList<String> mLengths;

	/**
	 * Wires every click, touch and long-press listener for the portrait, landscape and
	 * language-specific layouts. It dereferences each view field directly, so all views have to be
	 * bound before it is called.
	 */
	private void setObjectClickerListener() {
		mLayoutVisualSearch.setOnClickListener(view -> goToVisualSearch());
		mLayoutVisualSearch_fr.setOnClickListener(view -> goToVisualSearch());
		mLayoutVisualSearch_jp.setOnClickListener(view -> goToVisualSearch());
		mLayoutVisualSearch_de.setOnClickListener(view -> goToVisualSearch());
		mLayoutExport.setOnClickListener(view -> showExportDialog());
		mLayoutExport_fr.setOnClickListener(view -> showExportDialog());
		mLayoutExport_jp.setOnClickListener(view -> showExportDialog());
		mLayoutExport_de.setOnClickListener(view -> showExportDialog());
		mLayoutMyFilm.setOnClickListener(view -> goToMyFilm());
		mLayoutMyFilm_fr.setOnClickListener(view -> goToMyFilm());
		mLayoutMyFilm_jp.setOnClickListener(view -> goToMyFilm());
		mLayoutMyFilm_de.setOnClickListener(view -> goToMyFilm());
		mPlayBackAccelerator_v2.setOnClickListener(view -> setAccClick());
		mLandBtnAcc.setOnClickListener(view -> setAccClick());
		mPlayBackDecelerator_v2.setOnClickListener(view -> setDecClick());
		mLandBtnDec.setOnClickListener(view -> setDecClick());
		// Activated means paused, with the play icon showing. The portrait and landscape buttons
		// are flipped together so that either one can resume. Pausing stores mRTMPCurrentTime in
		// mClickPause_time; resuming goes through streamRestart.
		mPlayBackPlayPause.setOnClickListener(view -> {
			if (mPlayBackPlayPause.isActivated()) {
				mPlayBackPlayPause.setActivated(false);
				mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_pause_b);
				mLandBtnPlaybackPLayPause.setActivated(false);
				mLandBtnPlaybackPLayPause.setImageResource(com.bradetro.R.drawable.ic_fullscreen_pause_white_v2);
				streamRestart();
			} else {
				mPlayBackPlayPause.setActivated(true);
				mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_play_b);
				mLandBtnPlaybackPLayPause.setActivated(true);
				mLandBtnPlaybackPLayPause.setImageResource(com.bradetro.R.drawable.ic_fullscreen_play_white_v2);
				mClickPause_time = mRTMPCurrentTime;
				mRtmpView.streamPause();
			}
		});
		// Same toggle as the portrait button. Both listeners read mPlayBackPlayPause's state, so
		// the two buttons have to stay in step.
		mLandBtnPlaybackPLayPause.setOnClickListener(view -> {
			if (mPlayBackPlayPause.isActivated()) {
				mPlayBackPlayPause.setActivated(false);
				mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_pause_b);
				mLandBtnPlaybackPLayPause.setActivated(false);
				mLandBtnPlaybackPLayPause.setImageResource(com.bradetro.R.drawable.ic_fullscreen_pause_white_v2);
				streamRestart();
			} else {
				mPlayBackPlayPause.setActivated(true);
				mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_play_b);
				mLandBtnPlaybackPLayPause.setActivated(true);
				mLandBtnPlaybackPLayPause.setImageResource(com.bradetro.R.drawable.ic_fullscreen_play_white_v2);
				mClickPause_time = mRTMPCurrentTime;
				mRtmpView.streamPause();
			}
		});
		mPlaybackGoLive_v2.setOnClickListener(view -> setGoLiveClick());
		mLandBtnGoLive.setOnClickListener(view -> setGoLiveClick());
		mLayoutTimelineRuler.setOnClickListener(view -> showTimelineRulerDialog());
		mLayoutTimelineFilter.setOnClickListener(view -> showFilterDialog());

		// "More" swaps the first row of tools for the second one, "Back" swaps them back
		mLayoutMore.setOnClickListener(view -> {
			mLayoutSound.setVisibility(View.GONE);
			mLayoutTimeChooser.setVisibility(View.GONE);
			mLayoutSnapshot.setVisibility(View.GONE);
			mLayout30p.setVisibility(View.GONE);
			mLayoutMore.setVisibility(View.GONE);
			mLayoutShare.setVisibility(View.VISIBLE);
			mLayoutVisualSearch.setVisibility(View.VISIBLE);
			mLayoutMyFilm.setVisibility(View.VISIBLE);
			mLayoutExport.setVisibility(View.VISIBLE);
			mLayoutBack.setVisibility(View.VISIBLE);
		});
		// Each language copy (_fr, _jp, _de) hides and shows the same five views as the default
		// row. Keep the copies in step when changing one.
		mLayoutMore_fr.setOnClickListener(view -> {
			mLayoutSound_fr.setVisibility(View.GONE);
			mLayoutTimeChooser_fr.setVisibility(View.GONE);
			mLayoutSnapshot_fr.setVisibility(View.GONE);
			mLayout30p_fr.setVisibility(View.GONE);
			mLayoutMore_fr.setVisibility(View.GONE);
			mLayoutShare_fr.setVisibility(View.VISIBLE);
			mLayoutVisualSearch_fr.setVisibility(View.VISIBLE);
			mLayoutMyFilm_fr.setVisibility(View.VISIBLE);
			mLayoutExport_fr.setVisibility(View.VISIBLE);
			mLayoutBack_fr.setVisibility(View.VISIBLE);
		});
		mLayoutMore_jp.setOnClickListener(view -> {
			mLayoutSound_jp.setVisibility(View.GONE);
			mLayoutTimeChooser_jp.setVisibility(View.GONE);
			mLayoutSnapshot_jp.setVisibility(View.GONE);
			mLayout30p_jp.setVisibility(View.GONE);
			mLayoutMore_jp.setVisibility(View.GONE);
			mLayoutShare_jp.setVisibility(View.VISIBLE);
			mLayoutVisualSearch_jp.setVisibility(View.VISIBLE);
			mLayoutMyFilm_jp.setVisibility(View.VISIBLE);
			mLayoutExport_jp.setVisibility(View.VISIBLE);
			mLayoutBack_jp.setVisibility(View.VISIBLE);
		});
		mLayoutMore_de.setOnClickListener(view -> {
			mLayoutSound_de.setVisibility(View.GONE);
			mLayoutTimeChooser_de.setVisibility(View.GONE);
			mLayoutSnapshot_de.setVisibility(View.GONE);
			mLayout30p_de.setVisibility(View.GONE);
			mLayoutMore_de.setVisibility(View.GONE);
			mLayoutShare_de.setVisibility(View.VISIBLE);
			mLayoutVisualSearch_de.setVisibility(View.VISIBLE);
			mLayoutMyFilm_de.setVisibility(View.VISIBLE);
			mLayoutExport_de.setVisibility(View.VISIBLE);
			mLayoutBack_de.setVisibility(View.VISIBLE);
		});
		mLayoutBack.setOnClickListener(view -> {
			mLayoutSound.setVisibility(View.VISIBLE);
			mLayoutTimeChooser.setVisibility(View.VISIBLE);
			mLayoutSnapshot.setVisibility(View.VISIBLE);
			mLayout30p.setVisibility(View.VISIBLE);
			mLayoutMore.setVisibility(View.VISIBLE);
			mLayoutShare.setVisibility(View.GONE);
			mLayoutVisualSearch.setVisibility(View.GONE);
			mLayoutMyFilm.setVisibility(View.GONE);
			mLayoutExport.setVisibility(View.GONE);
			mLayoutBack.setVisibility(View.GONE);
		});
		mLayoutBack_fr.setOnClickListener(view -> {
			mLayoutSound_fr.setVisibility(View.VISIBLE);
			mLayoutTimeChooser_fr.setVisibility(View.VISIBLE);
			mLayoutSnapshot_fr.setVisibility(View.VISIBLE);
			mLayout30p_fr.setVisibility(View.VISIBLE);
			mLayoutMore_fr.setVisibility(View.VISIBLE);
			mLayoutShare_fr.setVisibility(View.GONE);
			mLayoutVisualSearch_fr.setVisibility(View.GONE);
			mLayoutMyFilm_fr.setVisibility(View.GONE);
			mLayoutExport_fr.setVisibility(View.GONE);
			mLayoutBack_fr.setVisibility(View.GONE);
		});
		mLayoutBack_jp.setOnClickListener(view -> {
			mLayoutSound_jp.setVisibility(View.VISIBLE);
			mLayoutTimeChooser_jp.setVisibility(View.VISIBLE);
			mLayoutSnapshot_jp.setVisibility(View.VISIBLE);
			mLayout30p_jp.setVisibility(View.VISIBLE);
			mLayoutMore_jp.setVisibility(View.VISIBLE);
			mLayoutShare_jp.setVisibility(View.GONE);
			mLayoutVisualSearch_jp.setVisibility(View.GONE);
			mLayoutMyFilm_jp.setVisibility(View.GONE);
			mLayoutExport_jp.setVisibility(View.GONE);
			mLayoutBack_jp.setVisibility(View.GONE);
		});
		mLayoutBack_de.setOnClickListener(view -> {
			mLayoutSound_de.setVisibility(View.VISIBLE);
			mLayoutTimeChooser_de.setVisibility(View.VISIBLE);
			mLayoutSnapshot_de.setVisibility(View.VISIBLE);
			mLayout30p_de.setVisibility(View.VISIBLE);
			mLayoutMore_de.setVisibility(View.VISIBLE);
			mLayoutShare_de.setVisibility(View.GONE);
			mLayoutVisualSearch_de.setVisibility(View.GONE);
			mLayoutMyFilm_de.setVisibility(View.GONE);
			mLayoutExport_de.setVisibility(View.GONE);
			mLayoutBack_de.setVisibility(View.GONE);
		});
		// Moves both timelines to mCurrentStartTime and redraws them with zero offsets, then posts
		// message 3. That is the same message the retry button posts when mReplayStartTime is not
		// 0.
		mBtnRepeat.setOnClickListener(view -> {
			mReplayStartTime = mCurrentStartTime;
			mTimelineView.setCurrentTime(mReplayStartTime);
			mTimelineView.updateUI(0.0F, 0.0F);
			mLandTimelineView.setCurrentTime(mReplayStartTime);
			mLandTimelineView.updateUI(0.0F, 0.0F);
			mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
		});
		// Prev and Next take the static mPrevStartTime and mNextStartTime. Unlike Repeat, they
		// post message 3 before the timelines move.
		mBtnPrev.setOnClickListener(view -> {
			mReplayStartTime = mPrevStartTime;
			mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
			mTimelineView.setCurrentTime(mReplayStartTime);
			mTimelineView.updateUI(0.0F, 0.0F);
			mLandTimelineView.setCurrentTime(mReplayStartTime);
			mLandTimelineView.updateUI(0.0F, 0.0F);
		});
		mBtnNext.setOnClickListener(view -> {
			mReplayStartTime = mNextStartTime;
			mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
			mTimelineView.setCurrentTime(mReplayStartTime);
			mTimelineView.updateUI(0.0F, 0.0F);
			mLandTimelineView.setCurrentTime(mReplayStartTime);
			mLandTimelineView.updateUI(0.0F, 0.0F);
		});
		// the canned message seek bar only shows progress, it takes no touches
		mSeekBar_can.setOnTouchListener((view, event) -> true);
		// mSpinnerClick records whether the canned list is open, and each tap flips it.
		mLayoutSpinner_can.setOnClickListener(view -> {
			if (mSpinnerClick) {
				mSpinnerClick = false;
				showCannedDialog(false);
			} else {
				mSpinnerClick = true;
				showCannedDialog(true);
			}
		});
		mCanned1.setOnClickListener(view -> {
			// Slot i (counting from 0) needs mNumber >= i + 1. For example, with mNumber 2 the
			// third and fourth entries show the no-message dialog.
			if (mNumber >= 1) {
				mCannedSelected = 0;
				mSpinnerText.setText(mCanned1.getText());
				mSeekBar_can_all_time.setText(setRecordFileTime(0));
				setPlayerEnable_selected();
				showCannedDialog(false);
			} else {
				showNoVoiceMessageDialog();
			}
		});
		mCanned2.setOnClickListener(view -> {
			if (mNumber >= 2) {
				mCannedSelected = 1;
				mSpinnerText.setText(mCanned2.getText());
				mSeekBar_can_all_time.setText(setRecordFileTime(1));
				setPlayerEnable_selected();
				showCannedDialog(false);
			} else {
				showNoVoiceMessageDialog();
			}
		});
		mCanned3.setOnClickListener(view -> {
			if (mNumber >= 3) {
				mCannedSelected = 2;
				mSpinnerText.setText(mCanned3.getText());
				mSeekBar_can_all_time.setText(setRecordFileTime(2));
				setPlayerEnable_selected();
				showCannedDialog(false);
			} else {
				showNoVoiceMessageDialog();
			}
		});
		mCanned4.setOnClickListener(view -> {
			if (mNumber >= 4) {
				mCannedSelected = 3;
				mSpinnerText.setText(mCanned4.getText());
				mSeekBar_can_all_time.setText(setRecordFileTime(3));
				setPlayerEnable_selected();
				showCannedDialog(false);
			} else {
				showNoVoiceMessageDialog();
			}
		});
		mLayoutSeekbar_can.setOnClickListener(view -> {
			// Ignored while mTwoOpen is set or when no message exists. The layout is disabled
			// before the thread starts, so a second tap cannot start a parallel playback; nothing
			// in this listener enables it again.
			if (!mTwoOpen && mNumber > 0) {
				mSeekBar_can_btn.setImageResource(com.bradetro.R.drawable.ic_icon_play_bar_play_2);
				mLayoutSeekbar_can.setClickable(false);
				mLayoutSeekbar_can.setEnabled(false);
				// The seek bar maximum is the selected message's length from mLengths.
				// mCannedSelected has to index into mLengths, and the entry has to be a decimal
				// integer, or parseInt throws.
				mRecord_file_time = Integer.parseInt(mLengths.get(mCannedSelected));
				mSeekBar_can.setMax(mRecord_file_time);
				mSeekBar_can.setProgress(0);
				// playVoiceMessage and then setTimerTask run in order on a new thread, off the UI
				// thread. mCannedSelected is read when the thread runs, not when the tap happens.
				new Thread(() -> {
					playVoiceMessage(mCannedSelected);
					setTimerTask(mCannedSelected);
				}).start();
			}
		});
		// Without a network, message 20 is posted and the loading layout stays up. Otherwise the
		// layout is hidden, and a reconnect happens only if the stream is not connected or has
		// shown no picture yet.
		mLayoutLoadingBtnRetry.setOnClickListener(view -> {
			if (!isNetworkAvailable()) {
				mHandler.sendMessage(mHandler.obtainMessage(20, mToken));
				return;
			}
			mLayoutLoading.setVisibility(View.GONE);
			if (!mRtmpView.getRtmpIsConnected() || !mRtmpView.getRtmpIsGotPicture()) {
				mRtmpState = 2;
				// A mReplayStartTime of 0 means live. Any other value goes through message 3, like
				// the replay buttons.
				if (mReplayStartTime == 0L) {
					// SOLO_2, RING_2, SOLO_3 and SOLO_ECO clear mStopWakeUp and connect through
					// connectDewarpDeviceStream. Non-mobile models outside that group post message
					// 1.
					if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
						if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
							if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
								// Parsed as (mAlive == 2 && mMobileType == 1) || mIsUploadMobile.
								// The upload flag wins and opens the upload screen; otherwise the
								// phone is woken remotely. A mobile camera matching neither posts
								// message 1.
								if (mAlive == 2 && mMobileType == 1 || mIsUploadMobile) {
									if (mIsUploadMobile) {
										if (isAdded() && getActivity() != null) {
											((IpCamFragmentActivity) getActivity()).goUploadMobile();
										}
									} else {
										mStopWakeUp = false;
										remoteMobileWakeUp();
									}
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
								}
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
							}
						} else {
							mStopWakeUp = false;
							connectDewarpDeviceStream();
						}
					} else {
						mStopWakeUp = false;
						connectDewarpDeviceStream();
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
				}
				// Every reconnect installs a new stream listener through the static setter. The
				// listener starts audio output in the format the native side reports, and it
				// clears the view model's search-click flag when a search started the stream.
				mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
					@Override
					public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
						DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
						mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
						if (mClickSearchFunc) {
							ipCamViewModel.setSearchClick(false);
						}
					}

					@Override
					public void nativeConnectionCallback(int mode, int state) {
						// Any connection callback resets the keep-alive counter. Mode 2 is logged
						// as relay and sets mLiveRelay; every other mode counts as P2P.
						mKeepAliveLiveCounter = 0;
						if (mode == 2) {
							DBLog.d(TAG, "nativeConnectionCallback Live Relay");
							mLiveRelay = true;
						} else {
							DBLog.d(TAG, "nativeConnectionCallback Live P2P");
							mLiveRelay = false;
						}
					}

					@Override
					public void nativeAudioDataCallback(byte[] data, int length) {
					}

					@Override
					public void nativeBradeTroConnectionModeCallback(int mode) {
					}
				};
				RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
				setEventCheckTimer();
			}
		});
		mRingPlayBtn.setOnClickListener(view -> {
			if (!isNetworkAvailable()) {
				// Without a network, message 20 is posted and the play button stays visible. Every
				// other branch hides the button before connecting.
				mHandler.sendMessage(mHandler.obtainMessage(20, mToken));
			} else if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
				if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
					if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
						// A mobile camera that is neither uploading nor matching the mAlive and
						// mMobileType check gets no else branch, so the tap does nothing and the
						// button stays.
						if (mAlive == 2 && mMobileType == 1 || mIsUploadMobile) {
							if (mIsUploadMobile) {
								if (isAdded() && getActivity() != null) {
									((IpCamFragmentActivity) getActivity()).goUploadMobile();
								}
							} else {
								mRingPlayBtn.setVisibility(View.GONE);
								mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
									@Override
									public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
										DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
										mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
										if (mClickSearchFunc) {
											ipCamViewModel.setSearchClick(false);
										}
									}

									@Override
									public void nativeConnectionCallback(int mode, int state) {
										mKeepAliveLiveCounter = 0;
										if (mode == 2) {
											DBLog.d(TAG, "nativeConnectionCallback Live Relay");
											mLiveRelay = true;
										} else {
											DBLog.d(TAG, "nativeConnectionCallback Live P2P");
											mLiveRelay = false;
										}
									}

									@Override
									public void nativeAudioDataCallback(byte[] data, int length) {
									}

									@Override
									public void nativeBradeTroConnectionModeCallback(int mode) {
									}
								};
								RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
								setEventCheckTimer();
								mStopWakeUp = false;
								remoteMobileWakeUp();
								showUIForLandscape(false, false);
							}
						}
					} else if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
						// the camera sleeps: ask before waking it up
						String message = getString(com.bradetro.R.string.Live_watch_video_sleep_off) + "\n\n" + getString(com.bradetro.R.string.Live_watch_video_sleep_on_again) + getString(com.bradetro.R.string.Live_watch_video_sleep_sure);
						// Only models other than RING, RING_PRO, SOLO and SOLO_PRO reach this
						// dialog. Cancel leaves the play button visible.
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(message);
						builder.setNegativeButton(getString(com.bradetro.R.string.Dialog_Btn_Cancel), (dialog, which) -> dialog.dismiss());
						builder.setPositiveButton(getString(com.bradetro.R.string.Dialog_Btn_OK), (dialog, which) -> {
							mRingPlayBtn.setVisibility(View.GONE);
							// This repeats the outer type check and always passes here. The sleep
							// setting is written as "1" asynchronously, and message 1 is posted
							// without waiting. A false result goes to an onFail that does nothing.
							if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
								mTestAPI.setCameraConfigJSON(mCid, "sleep", "1", new TestAPI.TestAPICallback<Boolean>() {
									@Override
									public void onComplete(Boolean result) {
										if (!result) {
											onFail();
										}
									}

									@Override
									public void onFail() {
									}
								});
							}
							mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
								@Override
								public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
									DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
									mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
									if (mClickSearchFunc) {
										ipCamViewModel.setSearchClick(false);
									}
								}

								@Override
								public void nativeConnectionCallback(int mode, int state) {
									mKeepAliveLiveCounter = 0;
									if (mode == 2) {
										DBLog.d(TAG, "nativeConnectionCallback Live Relay");
										mLiveRelay = true;
									} else {
										DBLog.d(TAG, "nativeConnectionCallback Live P2P");
										mLiveRelay = false;
									}
								}

								@Override
								public void nativeAudioDataCallback(byte[] data, int length) {
								}

								@Override
								public void nativeBradeTroConnectionModeCallback(int mode) {
								}
							};
							RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
							setEventCheckTimer();
							mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
						});
						builder.create().show();
					} else {
						// RING, RING_PRO, SOLO and SOLO_PRO start at once, with no sleep dialog.
						mRingPlayBtn.setVisibility(View.GONE);
						mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
							@Override
							public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
								DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
								mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
								if (mClickSearchFunc) {
									ipCamViewModel.setSearchClick(false);
								}
							}

							@Override
							public void nativeConnectionCallback(int mode, int state) {
								mKeepAliveLiveCounter = 0;
								if (mode == 2) {
									DBLog.d(TAG, "nativeConnectionCallback Live Relay");
									mLiveRelay = true;
								} else {
									DBLog.d(TAG, "nativeConnectionCallback Live P2P");
									mLiveRelay = false;
								}
							}

							@Override
							public void nativeAudioDataCallback(byte[] data, int length) {
							}

							@Override
							public void nativeBradeTroConnectionModeCallback(int mode) {
							}
						};
						RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
						setEventCheckTimer();
						mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
					}
				} else {
					// SOLO_3 and SOLO_ECO connect through connectDewarpDeviceStream and also post
					// message 1.
					mStopWakeUp = false;
					connectDewarpDeviceStream();
					mRingPlayBtn.setVisibility(View.GONE);
					mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
						@Override
						public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
							DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
							mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
							if (mClickSearchFunc) {
								ipCamViewModel.setSearchClick(false);
							}
						}

						@Override
						public void nativeConnectionCallback(int mode, int state) {
							if (mode == 2) {
								DBLog.d(TAG, "nativeConnectionCallback Live Relay");
								mLiveRelay = true;
							} else {
								DBLog.d(TAG, "nativeConnectionCallback Live P2P");
								mLiveRelay = false;
							}
						}

						@Override
						public void nativeAudioDataCallback(byte[] data, int length) {
						}

						@Override
						public void nativeBradeTroConnectionModeCallback(int mode) {
						}
					};
					RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
					setEventCheckTimer();
					mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
				}
			} else {
				// SOLO_2 and RING_2 connect through connectDewarpDeviceStream only, then hide the
				// landscape controls.
				mRingPlayBtn.setVisibility(View.GONE);
				mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
					@Override
					public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
						DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
						mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
						if (mClickSearchFunc) {
							ipCamViewModel.setSearchClick(false);
						}
					}

					@Override
					public void nativeConnectionCallback(int mode, int state) {
						mKeepAliveLiveCounter = 0;
						if (mode == 2) {
							DBLog.d(TAG, "nativeConnectionCallback Live Relay");
							mLiveRelay = true;
						} else {
							DBLog.d(TAG, "nativeConnectionCallback Live P2P");
							mLiveRelay = false;
						}
					}

					@Override
					public void nativeAudioDataCallback(byte[] data, int length) {
					}

					@Override
					public void nativeBradeTroConnectionModeCallback(int mode) {
					}
				};
				RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
				setEventCheckTimer();
				mStopWakeUp = false;
				connectDewarpDeviceStream();
				showUIForLandscape(false, false);
			}
		});
		// This always asks before starting. On OK the sleep setting is written as "1" for models
		// other than RING, RING_PRO, SOLO and SOLO_PRO, and message 1 is then posted without
		// waiting for that call.
		mWatchLiveBtn.setOnClickListener(view -> {
			String message = getString(com.bradetro.R.string.Live_watch_video_sleep_off) + "\n\n" + getString(com.bradetro.R.string.Live_watch_video_sleep_on_again) + getString(com.bradetro.R.string.Live_watch_video_sleep_sure);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message);
			builder.setNegativeButton(getString(com.bradetro.R.string.Dialog_Btn_Cancel), (dialog, which) -> dialog.dismiss());
			builder.setPositiveButton(getString(com.bradetro.R.string.Dialog_Btn_OK), (dialog, which) -> {
				mWatchLiveBtn.setVisibility(View.GONE);
				if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
					mTestAPI.setCameraConfigJSON(mCid, "sleep", "1", new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean result) {
							if (!result) {
								onFail();
							}
						}

						@Override
						public void onFail() {
						}
					});
				}
				mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
					@Override
					public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
						DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
						mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
						if (mClickSearchFunc) {
							ipCamViewModel.setSearchClick(false);
						}
					}

					@Override
					public void nativeConnectionCallback(int mode, int state) {
						mKeepAliveLiveCounter = 0;
						if (mode == 2) {
							DBLog.d(TAG, "nativeConnectionCallback Live Relay");
							mLiveRelay = true;
						} else {
							DBLog.d(TAG, "nativeConnectionCallback Live P2P");
							mLiveRelay = false;
						}
					}

					@Override
					public void nativeAudioDataCallback(byte[] data, int length) {
					}

					@Override
					public void nativeBradeTroConnectionModeCallback(int mode) {
					}
				};
				RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
				setEventCheckTimer();
				mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
			});
			builder.create().show();
		});
		mRtmpView.setOnClickListener(view -> {
			// A tap on the video reconnects only when all three hold: the ring play button is
			// hidden, the no-connection layout is showing, and the stream is not connected or has
			// no picture. Any other tap is ignored here.
			if (!mRingPlayBtn.isShown() && mNoConnectLayout.getVisibility() == View.VISIBLE && (!mRtmpView.getRtmpIsConnected() || !mRtmpView.getRtmpIsGotPicture())) {
				mRtmpState = 2;
				if (mReplayStartTime == 0L) {
					if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
						if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
							if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
								if (mAlive == 2 && mMobileType == 1 || mIsUploadMobile) {
									if (mIsUploadMobile) {
										if (isAdded() && getActivity() != null) {
											((IpCamFragmentActivity) getActivity()).goUploadMobile();
										}
									} else {
										mStopWakeUp = false;
										remoteMobileWakeUp();
									}
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
								}
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
							}
						} else {
							// Unlike the retry button, SOLO_3 and SOLO_ECO also post message 1
							// after connecting here. SOLO_2 and RING_2 still do not.
							mStopWakeUp = false;
							connectDewarpDeviceStream();
							mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
						}
					} else {
						mStopWakeUp = false;
						connectDewarpDeviceStream();
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
				}
				mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
					@Override
					public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
						DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
						mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
						if (mClickSearchFunc) {
							ipCamViewModel.setSearchClick(false);
						}
					}

					@Override
					public void nativeConnectionCallback(int mode, int state) {
						mKeepAliveLiveCounter = 0;
						if (mode == 2) {
							DBLog.d(TAG, "nativeConnectionCallback Live Relay");
							mLiveRelay = true;
						} else {
							DBLog.d(TAG, "nativeConnectionCallback Live P2P");
							mLiveRelay = false;
						}
					}

					@Override
					public void nativeAudioDataCallback(byte[] data, int length) {
					}

					@Override
					public void nativeBradeTroConnectionModeCallback(int mode) {
					}
				};
				RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
				setEventCheckTimer();
			}
		});
		mLandBtnKeeper.setOnClickListener(view -> {
			mLandscapeUIDisappearTime = 0;
			if (mLandBtnKeeper.isActivated()) {
				mLandBtnKeeper.setActivated(false);
				showUIForLandscape(false, false);
			} else {
				mLandBtnKeeper.setActivated(true);
			}
		});
		mLayoutSound.setOnClickListener(view -> setAudioClick(false));
		mLayoutSound_fr.setOnClickListener(view -> setAudioClick(false));
		mLayoutSound_jp.setOnClickListener(view -> setAudioClick(false));
		mLayoutSound_de.setOnClickListener(view -> setAudioClick(false));
		mLandBtnAudio.setOnClickListener(view -> setAudioClick(true));
		mLayoutSnapshot.setOnClickListener(view -> setSnapShotClick());
		mLayoutSnapshot_fr.setOnClickListener(view -> setSnapShotClick());
		mLayoutSnapshot_jp.setOnClickListener(view -> setSnapShotClick());
		mLayoutSnapshot_de.setOnClickListener(view -> setSnapShotClick());
		mLandBtnSnapShot.setOnClickListener(view -> setSnapShotClick());
		mLandBtnPlaybackSnapShot.setOnClickListener(view -> setSnapShotClick());
		mLayout30p.setOnClickListener(view -> set30sClick());
		mLayout30p_fr.setOnClickListener(view -> set30sClick());
		mLayout30p_jp.setOnClickListener(view -> set30sClick());
		mLayout30p_de.setOnClickListener(view -> set30sClick());
		mLandBtn30Seconds.setOnClickListener(view -> set30sClick());
		mLayoutShare.setOnClickListener(view -> setShareClick());
		mLayoutShare_fr.setOnClickListener(view -> setShareClick());
		mLayoutShare_jp.setOnClickListener(view -> setShareClick());
		mLayoutShare_de.setOnClickListener(view -> setShareClick());
		mptzPanelopener.setOnClickListener(view -> {
			// A viewer who is neither the owner nor granted PT rights (mPt_enable) gets a message,
			// and the panel stays closed.
			if (!mOwner && !mPt_enable) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getString(com.bradetro.R.string.Live_pt_not_authorized_msg));
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), (dialogInterface, which) -> dialogInterface.dismiss());
				dialog.show();
				return;
			}
			mImgLinear.setVisibility(View.GONE);
			mImgLinear1.setVisibility(View.GONE);
			// EVA uses mImgLinear2 and mPTZPanel. Every other model uses mImgLinear3, the mline
			// divider and mPTZPanel_v2.
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				mImgLinear2.setVisibility(View.VISIBLE);
			} else {
				mImgLinear3.setVisibility(View.VISIBLE);
				mline.setVisibility(View.VISIBLE);
			}
			mShowBar = false;
			mptzPanelcloser.setVisibility(View.VISIBLE);
			mptzPanelcloser_v2.setVisibility(View.VISIBLE);
			mptzPanelopener.setVisibility(View.INVISIBLE);
			((IpCamFragmentActivity) getActivity()).hideCustomTab(true);
			if (mTimelinePanel.getVisibility() == View.VISIBLE) {
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
					// mImgLinear1 was just set GONE, but getWidth and getHeight still return the
					// last laid-out size because no layout pass has run since. That size is then
					// pinned as fixed layout params.
					int width = mImgLinear1.getWidth();
					int height = mImgLinear1.getHeight();
					mTimelinePanel.setVisibility(View.GONE);
					mPTZPanel.setVisibility(View.VISIBLE);
					mImgLinear1.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				} else {
					mTimelinePanel.setVisibility(View.INVISIBLE);
					mLayoutTimelineView.setVisibility(View.INVISIBLE);
					mLayoutTimelineTool.setVisibility(View.INVISIBLE);
					mPTZPanel_v2.setVisibility(View.VISIBLE);
					// show the PTZ tips once the panel is laid out, unless the user turned them off
					mPTZPanel_v2.post(() -> {
						// Visibility is checked again because the panel can be closed before the
						// posted runnable runs. Mode 0 opens the tips preferences as private.
						if (mPTZPanel_v2.getVisibility() == View.VISIBLE) {
							// EVA_2, BABYCAM, BABYCAM_PRO, EVAPRO and PT_1 get the EVA 2 tips,
							// MIBO gets its own tips, and every other model gets none.
							if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
								if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO && !getContext().getSharedPreferences("MiboTips", 0).getBoolean("dontShowTipsAgain", false)) {
									show_mibo_tips();
								}
							} else if (!getContext().getSharedPreferences("Eva2Tips", 0).getBoolean("dontShowTipsAgain", false)) {
								show_eva2_tips();
							}
						}
					});
				}
			}
		});
		mptzPanelopener_noplan.setOnClickListener(view -> {
			if (!mOwner && !mPt_enable) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getString(com.bradetro.R.string.Live_pt_not_authorized_msg));
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), (dialogInterface, which) -> dialogInterface.dismiss());
				dialog.show();
				return;
			}
			mImgLinear.setVisibility(View.GONE);
			mImgLinear1.setVisibility(View.GONE);
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				mImgLinear2.setVisibility(View.VISIBLE);
			} else {
				mImgLinear3.setVisibility(View.VISIBLE);
				mline.setVisibility(View.VISIBLE);
			}
			mShowBar = false;
			// Read after mImgLinear1 is set GONE, so this still holds the last laid-out size.
			int width = mImgLinear1.getWidth();
			int height = mImgLinear1.getHeight();
			mptzPanelcloser.setVisibility(View.VISIBLE);
			mptzPanelcloser_v2.setVisibility(View.VISIBLE);
			mptzPanelopener_noplan.setVisibility(View.INVISIBLE);
			if (mTimelinePanel.getVisibility() == View.VISIBLE) {
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
					mTimelinePanel.setVisibility(View.GONE);
					mPTZPanel.setVisibility(View.VISIBLE);
					mImgLinear1.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				} else {
					mTimelinePanel.setVisibility(View.INVISIBLE);
					mLayoutTimelineView.setVisibility(View.INVISIBLE);
					mLayoutTimelineTool.setVisibility(View.INVISIBLE);
					mPTZPanel_v2.setVisibility(View.VISIBLE);
				}
			}
			((IpCamFragmentActivity) getActivity()).hideCustomTab(true);
			// The preset row takes the height of the activity's tab host and is centred
			// vertically; gravity 16 is Gravity.CENTER_VERTICAL.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((IpCamFragmentActivity) getActivity()).getTabHostHeight());
			params.gravity = 16;
			mLayoutPreset.setLayoutParams(params);
		});
		mptzPanelopener_Twoway_noplan.setOnClickListener(view -> {
			if (!mOwner && !mPt_enable) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getString(com.bradetro.R.string.Live_pt_not_authorized_msg));
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), (dialogInterface, which) -> dialogInterface.dismiss());
				dialog.show();
				return;
			}
			mImgLinear.setVisibility(View.GONE);
			mImgLinear1.setVisibility(View.GONE);
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				mImgLinear2.setVisibility(View.VISIBLE);
			} else {
				mImgLinear3.setVisibility(View.VISIBLE);
				mline.setVisibility(View.VISIBLE);
			}
			mShowBar = false;
			int width = mImgLinear1.getWidth();
			int height = mImgLinear1.getHeight();
			mptzPanelcloser.setVisibility(View.VISIBLE);
			mptzPanelcloser_v2.setVisibility(View.VISIBLE);
			mptzPanelopener_noplan.setVisibility(View.INVISIBLE);
			if (mTimelinePanel.getVisibility() == View.VISIBLE) {
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
					mTimelinePanel.setVisibility(View.GONE);
					mPTZPanel.setVisibility(View.VISIBLE);
					mImgLinear1.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				} else {
					mTimelinePanel.setVisibility(View.INVISIBLE);
					mLayoutTimelineView.setVisibility(View.INVISIBLE);
					mLayoutTimelineTool.setVisibility(View.INVISIBLE);
					mPTZPanel_v2.setVisibility(View.VISIBLE);
				}
			}
			((IpCamFragmentActivity) getActivity()).hideCustomTab(true);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((IpCamFragmentActivity) getActivity()).getTabHostHeight());
			params.gravity = 16;
			mLayoutPreset.setLayoutParams(params);
		});
		mptzPanelcloser.setOnClickListener(view -> {
			mImgLinear.setVisibility(View.VISIBLE);
			mImgLinear1.setVisibility(View.VISIBLE);
			mImgLinear2.setVisibility(View.GONE);
			mImgLinear3.setVisibility(View.GONE);
			mline.setVisibility(View.GONE);
			mShowBar = true;
			mptzPanelcloser.setVisibility(View.INVISIBLE);
			mptzPanelopener.setVisibility(View.VISIBLE);
			mptzPanelopener_noplan.setVisibility(View.VISIBLE);
			mTimelinePanel.setVisibility(View.VISIBLE);
			// The timeline panel always comes back, but the timeline view and tool rows return
			// only while mIsBgShow is false.
			if (!mIsBgShow) {
				mLayoutTimelineView.setVisibility(View.VISIBLE);
				mLayoutTimelineTool.setVisibility(View.VISIBLE);
			}
			mPTZPanel.setVisibility(View.GONE);
			((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
		});
		// EVA is driven through onPTZControl, the other models take native PTZ commands
		mPTZPan.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				onPTZControl("pan", "0");
			} else {
				RtmpLiveNative.sendPtzCmd(11, 0);
			}
		});
		mPTZHome.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				onPTZControl("home", "0");
			} else {
				RtmpLiveNative.sendPtzCmd(0, 0);
			}
		});
		mPTZStop.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				onPTZControl("stop", "0");
			} else {
				RtmpLiveNative.sendPtzCmd(2, 0);
			}
		});
		mPTZTour.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				ptzTourGo();
			} else {
				RtmpLiveNative.sendPtzCmd(13, 0);
			}
		});
		mPTZHumanTrack.setOnClickListener(view -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Human tracking option");
			// The chosen index goes straight to setHumanTrack: 0 for "Disable", 1 for "Back to
			// home", 2 for "Stay". -1 leaves no item checked.
			builder.setSingleChoiceItems(new CharSequence[]{"Disable", "Back to home", "Stay"}, -1, (dialog, which) -> {
				setHumanTrack(which);
				dialog.dismiss();
			});
			builder.create().show();
		});
		mPreset_1_v2.setOnClickListener(view -> {
			// A preset whose name is null, the text "null" or empty counts as unset, and tapping
			// it does nothing.
			if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
				goToPreset(1);
			}
		});
		// Returning false lets the click and long-click listeners still fire. This handler only
		// paints the background: the highlight on down, white again on up.
		mPreset_1_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				bg_btn_p1.setBackgroundColor(getResources().getColor(android.R.color.white));
			} else {
				bg_btn_p1.setBackgroundColor(getResources().getColor(com.bradetro.R.color.btn_ptz_switch_selected));
			}
			return false;
		});
		// long press: take a snapshot of the stream and open the preset setting dialog with it
		mPreset_1_v2.setOnLongClickListener(view -> {
			// Returning true consumes the long press and opens no preset dialog. This happens only
			// when the viewer is not the owner (mMyUid differs from mUid) and the camera is in one
			// of three groups. A serial containing SWP010 or SWP011 needs firmware of at least
			// 1.0047. A serial containing SWP012 or SWP013 needs at least 1.1017. BRADETRO_PT_1
			// needs at least 1.04. && binds tighter than ||, so each firmware bound applies only
			// to its own group. Owners always reach the dialog.
			if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)) {
				return true;
			}
			// The pattern gives year, month and unpadded day, then hour (k, 1 to 24), minute and
			// second. All three are unpadded and run together with no separator, so 9:05:07 comes
			// out as 957. The user id is put in front of the stamp.
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
			format.setTimeZone(mTimeZone);
			Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
			String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
			File dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
			// If the cache Pictures folder is missing and cannot be made, a relative Pictures
			// folder is tried. path switches to the root-level Pictures only when that folder is
			// newly created; otherwise path keeps the cache location.
			if (!dir.exists() && !dir.mkdir()) {
				File fallbackDir = new File(Environment.DIRECTORY_PICTURES);
				if (!fallbackDir.exists() && fallbackDir.mkdir()) {
					path = "/" + Environment.DIRECTORY_PICTURES;
				}
			}
			// The snapshot name is stamped with the stream time from getRtmpTime, not the phone
			// clock, and is formatted in mTimeZone. Long.parseLong throws NumberFormatException if
			// that text is not a plain number.
			calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
			String fileName = path + "/" + mMyUid + format.format(calendar.getTime()) + ".jpg";
			RtmpLiveNative.rtmpSnapshot(fileName);
			// wait up to 10 s for the snapshot file
			new CountDownTimer(10000L, 100L) {
				@Override
				public void onTick(long millisUntilFinished) {
					File srcFile = new File(fileName);
					if (srcFile.exists()) {
						cancel();
						// Decoding starts 500 ms after the file is first seen, not on the same
						// tick. new Handler() binds to the looper of the thread running onTick.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The decoded image is copied into a mutable ARGB_8888 bitmap for
								// the dialog. The source file is deleted right after, so snapshots
								// do not pile up in the cache.
								Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(fileName)).copy(Bitmap.Config.ARGB_8888, true);
								PtzPresetPointSettingDialog dialog = new PtzPresetPointSettingDialog(getActivity(), 1, mPreset_1_v2.getText().toString(), bitmap);
								// 1 is Window.FEATURE_NO_TITLE, which has to be requested before
								// show().
								dialog.requestWindowFeature(1);
								srcFile.delete();
								dialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
									@Override
									public void dialogDeletePoint(int point) {
										// Deleting calls pstconfig with an empty name and flag 1;
										// saving passes the typed name and flag 0. On success the
										// PT info is reloaded only while the fragment is still
										// attached. On failure a timeout toast appears only if an
										// activity is present.
										mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}

									@Override
									public void dialogSavePoint(int point, String name) {
										mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}
								});
								dialog.show();
								// An empty slot has nothing to delete, so the delete button is
								// disabled once the dialog is up.
								if (preset_1_str == null || preset_1_str.equals("null") || preset_1_str.isEmpty()) {
									dialog.setDelectButtonEnable(false);
								}
							}
						}, 500L);
					} else {
						DBLog.d(TAG, "src picture not exists");
					}
				}

				@Override
				public void onFinish() {
					showProgressDialog(false, 14);
				}
			}.start();
			return true;
		});
		mPreset_2_v2.setOnClickListener(view -> {
			if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
				goToPreset(2);
			}
		});
		mPreset_2_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				bg_btn_p2.setBackgroundColor(getResources().getColor(android.R.color.white));
			} else {
				bg_btn_p2.setBackgroundColor(getResources().getColor(com.bradetro.R.color.btn_ptz_switch_selected));
			}
			return false;
		});
		mPreset_2_v2.setOnLongClickListener(view -> {
			// Same owner and firmware gate as the preset 1 long press.
			if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)) {
				return true;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
			format.setTimeZone(mTimeZone);
			Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
			String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
			File dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
			if (!dir.exists() && !dir.mkdir()) {
				File fallbackDir = new File(Environment.DIRECTORY_PICTURES);
				if (!fallbackDir.exists() && fallbackDir.mkdir()) {
					path = "/" + Environment.DIRECTORY_PICTURES;
				}
			}
			calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
			String fileName = path + "/" + mMyUid + format.format(calendar.getTime()) + ".jpg";
			RtmpLiveNative.rtmpSnapshot(fileName);
			new CountDownTimer(10000L, 100L) {
				@Override
				public void onTick(long millisUntilFinished) {
					File srcFile = new File(fileName);
					if (srcFile.exists()) {
						cancel();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(fileName)).copy(Bitmap.Config.ARGB_8888, true);
								PtzPresetPointSettingDialog dialog = new PtzPresetPointSettingDialog(getActivity(), 2, mPreset_2_v2.getText().toString(), bitmap);
								dialog.requestWindowFeature(1);
								srcFile.delete();
								dialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
									@Override
									public void dialogDeletePoint(int point) {
										mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}

									@Override
									public void dialogSavePoint(int point, String name) {
										mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}
								});
								dialog.show();
								if (preset_2_str == null || preset_2_str.equals("null") || preset_2_str.isEmpty()) {
									dialog.setDelectButtonEnable(false);
								}
							}
						}, 500L);
					} else {
						DBLog.d(TAG, "src picture not exists");
					}
				}

				@Override
				public void onFinish() {
					showProgressDialog(false, 14);
				}
			}.start();
			return true;
		});
		mPreset_3_v2.setOnClickListener(view -> {
			if (preset_3_str != null && !preset_3_str.equals("null") && !preset_3_str.isEmpty()) {
				goToPreset(3);
			}
		});
		mPreset_3_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				bg_btn_p3.setBackgroundColor(getResources().getColor(android.R.color.white));
			} else {
				bg_btn_p3.setBackgroundColor(getResources().getColor(com.bradetro.R.color.btn_ptz_switch_selected));
			}
			return false;
		});
		mPreset_3_v2.setOnLongClickListener(view -> {
			// Same owner and firmware gate as the preset 1 long press.
			if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)) {
				return true;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
			format.setTimeZone(mTimeZone);
			Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
			String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
			File dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
			if (!dir.exists() && !dir.mkdir()) {
				File fallbackDir = new File(Environment.DIRECTORY_PICTURES);
				if (!fallbackDir.exists() && fallbackDir.mkdir()) {
					path = "/" + Environment.DIRECTORY_PICTURES;
				}
			}
			calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
			String fileName = path + "/" + mMyUid + format.format(calendar.getTime()) + ".jpg";
			RtmpLiveNative.rtmpSnapshot(fileName);
			new CountDownTimer(10000L, 100L) {
				@Override
				public void onTick(long millisUntilFinished) {
					File srcFile = new File(fileName);
					if (srcFile.exists()) {
						cancel();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(fileName)).copy(Bitmap.Config.ARGB_8888, true);
								PtzPresetPointSettingDialog dialog = new PtzPresetPointSettingDialog(getActivity(), 3, mPreset_3_v2.getText().toString(), bitmap);
								dialog.requestWindowFeature(1);
								srcFile.delete();
								dialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
									@Override
									public void dialogDeletePoint(int point) {
										mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}

									@Override
									public void dialogSavePoint(int point, String name) {
										mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}
								});
								dialog.show();
								if (preset_3_str == null || preset_3_str.equals("null") || preset_3_str.isEmpty()) {
									dialog.setDelectButtonEnable(false);
								}
							}
						}, 500L);
					} else {
						DBLog.d(TAG, "src picture not exists");
					}
				}

				@Override
				public void onFinish() {
					showProgressDialog(false, 14);
				}
			}.start();
			return true;
		});
		mPreset_4_v2.setOnClickListener(view -> {
			if (preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty()) {
				goToPreset(4);
			}
		});
		mPreset_4_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				bg_btn_p4.setBackgroundColor(getResources().getColor(android.R.color.white));
			} else {
				bg_btn_p4.setBackgroundColor(getResources().getColor(com.bradetro.R.color.btn_ptz_switch_selected));
			}
			return false;
		});
		mPreset_4_v2.setOnLongClickListener(view -> {
			// Same owner and firmware gate as the preset 1 long press.
			if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)) {
				return true;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
			format.setTimeZone(mTimeZone);
			Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
			String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
			File dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
			if (!dir.exists() && !dir.mkdir()) {
				File fallbackDir = new File(Environment.DIRECTORY_PICTURES);
				if (!fallbackDir.exists() && fallbackDir.mkdir()) {
					path = "/" + Environment.DIRECTORY_PICTURES;
				}
			}
			calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
			String fileName = path + "/" + mMyUid + format.format(calendar.getTime()) + ".jpg";
			RtmpLiveNative.rtmpSnapshot(fileName);
			new CountDownTimer(10000L, 100L) {
				@Override
				public void onTick(long millisUntilFinished) {
					File srcFile = new File(fileName);
					if (srcFile.exists()) {
						cancel();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(fileName)).copy(Bitmap.Config.ARGB_8888, true);
								PtzPresetPointSettingDialog dialog = new PtzPresetPointSettingDialog(getActivity(), 4, mPreset_4_v2.getText().toString(), bitmap);
								dialog.requestWindowFeature(1);
								srcFile.delete();
								dialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
									@Override
									public void dialogDeletePoint(int point) {
										mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}

									@Override
									public void dialogSavePoint(int point, String name) {
										mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}
								});
								dialog.show();
								if (preset_4_str == null || preset_4_str.equals("null") || preset_4_str.isEmpty()) {
									dialog.setDelectButtonEnable(false);
								}
							}
						}, 500L);
					} else {
						DBLog.d(TAG, "src picture not exists");
					}
				}

				@Override
				public void onFinish() {
					showProgressDialog(false, 14);
				}
			}.start();
			return true;
		});
		btn_ptz_tips.setOnClickListener(view -> {
			// Same model split as the automatic tips. Models outside both groups get nothing from
			// this button.
			if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
					show_mibo_tips();
				}
			} else {
				show_eva2_tips();
			}
		});
		mptzPanelcloser_v2.setOnClickListener(view -> {
			mImgLinear.setVisibility(View.VISIBLE);
			mImgLinear1.setVisibility(View.VISIBLE);
			mImgLinear2.setVisibility(View.GONE);
			mImgLinear3.setVisibility(View.GONE);
			mline.setVisibility(View.GONE);
			mShowBar = true;
			mptzPanelcloser.setVisibility(View.INVISIBLE);
			mptzPanelopener.setVisibility(View.VISIBLE);
			mptzPanelopener_noplan.setVisibility(View.VISIBLE);
			mTimelinePanel.setVisibility(View.VISIBLE);
			if (!mIsBgShow) {
				mLayoutTimelineView.setVisibility(View.VISIBLE);
				mLayoutTimelineTool.setVisibility(View.VISIBLE);
			}
			mPTZPanel_v2.setVisibility(View.GONE);
			((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
		});
		layout_ptz_pan_v2.setOnClickListener(view -> {
			enable_ptz_switch(false, 2);
			// While ptz_type_ptz_status is 1 the button sends "stop"; otherwise it sends "pan", so
			// the button toggles.
			if (ptz_type_ptz_status == 1) {
				onPTZControl("stop", "0");
			} else {
				onPTZControl("pan", "0");
			}
		});
		// Example: with presets 1 and 3 set the count is 2 and patrol goes ahead. With only preset
		// 4 set the count is 1 and the dialog is shown.
		layout_ptz_patrol_v2.setOnClickListener(view -> {
			// patrolling needs at least two saved presets
			int presetCount;
			if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
				presetCount = 1;
			} else {
				presetCount = 0;
			}
			if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
				presetCount++;
			}
			if (preset_3_str != null && !preset_3_str.equals("null") && !preset_3_str.isEmpty()) {
				presetCount++;
			}
			if ((preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty() ? presetCount + 1 : presetCount) < 2) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getString(com.bradetro.R.string.Live_eva2_least2preset_msg));
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), (dialogInterface, which) -> dialogInterface.dismiss());
				dialog.show();
				return;
			}
			enable_ptz_switch(false, 3);
			// While ptz_type_ptz_status is 2 the same button sends "stop"; otherwise it starts the
			// tour, so the button toggles.
			if (ptz_type_ptz_status == 2) {
				onPTZControl("stop", "0");
			} else {
				ptzTourGo();
			}
		});
		layout_ptz_human_tracking_v2.setOnClickListener(view -> {
			enable_ptz_switch(false, 5);
			// A PTZ status of 3 or 4 counts as tracking already on, so a tap sends 0. Otherwise
			// the mode is 2 when ptz_type_human_tracking is 2, else 1. On MIBO a pet status of 3
			// forces 1 and a pet status of 4 forces 2.
			if (ptz_type_ptz_status != 3 && ptz_type_ptz_status != 4) {
				int humanTracking = ptz_type_human_tracking;
				int mode = 1;
				int defaultMode = humanTracking == 2 ? 2 : 1;
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
					if (ptz_type_pet_status != 3) {
						if (ptz_type_pet_status == 4) {
							mode = 2;
						} else {
							mode = defaultMode;
						}
					}
				} else {
					mode = defaultMode;
				}
				setHumanTrack(mode);
			} else {
				setHumanTrack(0);
			}
		});
		layout_ptz_pet_tracking_v2.setOnClickListener(view -> {
			enable_ptz_switch(false, 11);
			if (ptz_type_pet_status != 3 && ptz_type_pet_status != 4) {
				int defaultMode = ptz_type_pet_tracking == 2 ? 2 : 1;
				// This mirrors human tracking. A PTZ status of 3 forces 1 and 4 forces 2;
				// otherwise the mode is 2 only when ptz_type_pet_tracking is 2. Example: PTZ
				// status 4 with pet tracking 1 gives mode 2.
				int mode = ptz_type_ptz_status != 3 ? ptz_type_ptz_status == 4 ? 2 : defaultMode : 1;
				setPetTrack(mode);
			} else {
				setPetTrack(0);
			}
		});
		layout_ptz_setting_v2.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
				showMiboPtzDialog();
			} else {
				showEva2PtzDialog();
			}
		});
		// Home fires on release, not on press; the press only swaps the pad image. Returning false
		// leaves the event to the view.
		mPTZHome_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				mImgPt.setImageResource(com.bradetro.R.drawable.img_pt_contrl_default);
				onPTZControl("home", "0");
			} else {
				mImgPt.setImageResource(com.bradetro.R.drawable.img_pt_contrl_home);
			}
			return false;
		});
		// All four direction pads share the setPt*Click handlers, and the boolean tells the
		// landscape button from the portrait one.
		mPTZUp.setOnTouchListener((view, event) -> {
			setPtUpClick(event, false);
			return false;
		});
		mLandBtnPTUp.setOnTouchListener((view, event) -> {
			setPtUpClick(event, true);
			return false;
		});
		mPTZDown.setOnTouchListener((view, event) -> {
			setPtDownClick(event, false);
			return false;
		});
		mLandBtnPTDown.setOnTouchListener((view, event) -> {
			setPtDownClick(event, true);
			return false;
		});
		mPTZLeft.setOnTouchListener((view, event) -> {
			setPtLeftClick(event, false);
			return false;
		});
		mLandBtnPTLeft.setOnTouchListener((view, event) -> {
			setPtLeftClick(event, true);
			return false;
		});
		mPTZRight.setOnTouchListener((view, event) -> {
			setPtRightClick(event, false);
			return false;
		});
		mLandBtnPTRight.setOnTouchListener((view, event) -> {
			setPtRightClick(event, true);
			return false;
		});
		mLayoutTimeChooser.setOnClickListener(view -> setTimeSearchClick());
		mLayoutTimeChooser_fr.setOnClickListener(view -> setTimeSearchClick());
		mLayoutTimeChooser_jp.setOnClickListener(view -> setTimeSearchClick());
		mLayoutTimeChooser_de.setOnClickListener(view -> setTimeSearchClick());
		mLandBtnSearch.setOnClickListener(view -> {
			// The static flags are set first so that showUIForLandscape and the time search dialog
			// see the new state.
			mIsWorkingFlag = true;
			mIsKeepWorkingFlag = true;
			mControlUIFlag = false;
			showUIForLandscape(mIsWorkingFlag, true);
			timeSearchDialog_pad();
		});
		mLandBtnPlaybackSearch.setOnClickListener(view -> {
			mIsWorkingFlag = true;
			mIsKeepWorkingFlag = true;
			mControlUIFlag = false;
			showUIForLandscape(mIsWorkingFlag, true);
			timeSearchDialog_pad();
		});
		mMoreThanOneDay.setOnClickListener(view -> setMoreOneDayClick());
		mLandBtnMore.setOnClickListener(view -> setMoreOneDayClick());
		mEnableOneDay.setOnClickListener(view -> setOneDayClick());
		mLandBtnOne.setOnClickListener(view -> setOneDayClick());
		// Only mobile cameras react; on other models the tap does nothing.
		mBtnMobileAd.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
				setOneDayClick();
			}
		});
		mLandBtnMobileAd.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
				setOneDayClick();
			}
		});
		// Only mSpeedo is null-checked, so every other view used here has to be bound before this
		// runs.
		if (mSpeedo != null) {
			mSpeedo.setOnSeekChangeListener(new OnSeekChangeListener() {
				@Override
				public void onStopTrackingTouch(IndicatorSeekBar bar) {
					// the seek bar runs opposite to the speed value sent to the camera
					mTestAPI.setSpeed(mCid, mUid, Integer.toString(3 - bar.getProgress()), new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean result) {
						}

						@Override
						public void onFail() {
						}
					});
				}

				@Override
				public void onSeeking(SeekParams params) {
				}

				@Override
				public void onStartTrackingTouch(IndicatorSeekBar bar) {
				}
			});
		}
		// When no recording exists, messages 4 and 18 are posted in that order.
		mOnNoRecordListener = new TUTKClient.OnNoRecordListener() {
			@Override
			public void noRecord() {
				mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
				mHandler.sendMessage(mHandler.obtainMessage(18, mToken));
			}
		};
		mBtnFourChannels.setOnClickListener(view -> setFhClick());
		mLandBtnFourChannels.setOnClickListener(view -> setFhClick());
		// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. These flags are static, so they are
		// shared by every instance and survive recreation of the fragment.
		mBtnFullScreen.setOnClickListener(view -> {
			mFullScreenBackToPortrait = false;
			mFullScreenClick = true;
			getActivity().setRequestedOrientation(0);
			mGlobalApplication.set_fh_startTo(0);
			gIsNeedToSleep = false;
		});
		setLandTalkBtn(false);
		mLandBtnTalk.setOnClickListener(view -> {
			// Baby cams go through babyCamStartTwoway and leave mFuncSelected and the talk icon
			// untouched. Other models toggle the activity's mFuncSelected, start or stop two-way
			// with it, and show the red icon while talking.
			if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
				((IpCamFragmentActivity) getActivity()).mFuncSelected = !((IpCamFragmentActivity) getActivity()).mFuncSelected;
				boolean funcSelected = ((IpCamFragmentActivity) getActivity()).mFuncSelected;
				((IpCamFragmentActivity) getActivity()).startTwoWay(funcSelected);
				mLandBtnTalk.setActivated(funcSelected);
				if (funcSelected) {
					mLandBtnTalk.setImageResource(com.bradetro.R.drawable.land_tool_talk_red_v2);
					((IpCamFragmentActivity) getActivity()).changeTalkImage(true);
				} else {
					mLandBtnTalk.setImageResource(com.bradetro.R.drawable.land_tool_talk_w_v2);
					((IpCamFragmentActivity) getActivity()).changeTalkImage(false);
				}
			} else {
				((IpCamFragmentActivity) getActivity()).babyCamStartTwoway();
			}
		});
		mLandBtnCloseFullScreen.setOnClickListener(view -> {
			// 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. mFullScreenBackToPortrait marks this
			// as a return from full screen rather than a plain rotation.
			getActivity().setRequestedOrientation(1);
			mGlobalApplication.set_fh_startTo(0);
			mFullScreenClick = false;
			mFullScreenBackToPortrait = true;
			gIsNeedToSleep = false;
		});
		mLandBtnCloseFullScreen2.setOnClickListener(view -> {
			getActivity().setRequestedOrientation(1);
			mGlobalApplication.set_fh_startTo(0);
			mFullScreenClick = false;
			mFullScreenBackToPortrait = true;
			gIsNeedToSleep = false;
		});
		mImgFrontCamera.setOnClickListener(view -> setFrontCamera());
		mImgBackCamera.setOnClickListener(view -> setBackCamera());
		// A mMobileCameraId of -1 disables the back-camera button.
		if (mMobileCameraId == -1) {
			mImgBackCamera.setEnabled(false);
		} else {
			mImgBackCamera.setEnabled(true);
		}
	}
}
