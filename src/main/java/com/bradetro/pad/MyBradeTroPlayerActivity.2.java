package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player screen fragment. Its message handler drives connection status,
 * replay controls and dialogs.
 */
public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener
{
	private static String TAG = "MyBradeTroPlayerActivity";
	
	static private final int START_COUNTDOWN 				= 0;
	static private final int STOP_COUNTDOWN 				= 1;
	static private final int ACTION_SHOW_DISCONNECTED_TEXT 	= 2;
	static private final int ACTION_DISSMISS_DISCONNECTED_TEXT = 3;
	static private final int ACTION_SHOW_OFFLINE_TEXT 		= 4;
	static private final int ACTION_PLAY_MODE_REPLAY 		= 5; 
	static private final int ACTION_SHOW_REPLAY_LAYOUT 		= 6; 
	static private final int ACTION_DISMISS_REPLAY_LAYOUT 	= 7; 
	static private final int ACTION_SHOW_NO_RECORD_DIALOG   = 8; 
	static private final int ACTION_RESTORE_INITIAL_STATE   = 9;
	static private final int ACTION_SHOW_NO_NETWORK_CONNECTION = 10;
	static private final int ACTION_SHOW_NO_SERVER_CONNECTION  = 11;
	static private final int ACTION_SHOW_NO_CAMERA_CONNECTION  = 12;
	static private final int ACTION_SHOW_NO_VIDEO_CONNECTION   = 13; // Received frame failed from native player 
	static private final int ACTION_SHOW_SLEEP_TEXT = 14;
	
	private static final int NO_CONNECT_TIMEOUT = 30000; // 30 second
	/**
	 * Static, so this value is shared by all instances of the fragment. Like the prev/next start
	 * times, it is written only from the replay lookup.
	 */
	private static long mReplayEventDuration;

	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
	private AlertDialog mNoNetworkDialog;
	// View init
	private RtmpLiveSurfaceview mVideoView;

	private RelativeLayout mRelativePlayerView;
	private TextView tvOffline;

	private TextView mTapToRetryText;
	private TextView mSdcardBusyText;
	private LinearLayout mNoConnectLayout;
	private Button mGoLiveBtn;
	private Button mRingPlayBtn;
	private ImageView mBtnPrev;
	private ImageView mBtnNext;
	private LinearLayout mReplayBtnLayout;

	private TimelineView mTimelineView;
	private String mSN;

	private ProgressDialog mDialog;
	private AlertDialog mNoRecordInSdcardDialog;
	
    private static Timer mTimer;
    private TimerTask mTimerTask = null;
    private boolean  isClicked = false;
    
    private static long mPrevStartTime;
 	private static long mNextStartTime;
	private TestAPI mTestAPI;
	private TimeZone timezone;

	private long mPlayBackTime = 0L;

	private TextView mNoConnectText;

	/**
	 * Bound to the looper of the thread that builds the fragment; every case touches views, so
	 * messages must be handled on the main thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case START_COUNTDOWN:
				{
					Log.d(TAG, "START_COUNTDOWN");
					mNoConnectLayout.setVisibility(View.INVISIBLE);
					// A cancelled Timer cannot schedule again, so it is replaced. The countdown is
					// armed only when both a timer and a task already exist; if either is null,
					// nothing is scheduled.
					if(null!=mTimer)
					{
				    	mTimer.cancel();
				    	mTimer=null;
				    	mTimer= new Timer();
					}
					
					if(null != mTimerTask)
					{
						mTimerTask.cancel();
						mTimerTask = null;
						mTimerTask = new TimerTask()
						{
							@Override
							public void run()
								{
								// Runs on the timer's thread, so it only posts messages back to
								// the handler instead of changing views itself.
								if ( (mVideoView.isConnected() && mVideoView.isGotPicture() ))
								{
									Log.d(TAG, "START_COUNTDOWN -> ACTION_DISSMISS_DISCONNECTED_TEXT");
									mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));
								}
								else
								{	
									Log.d(TAG, "START_COUNTDOWN -> ACTION_SHOW_DISCONNECTED_TEXT");
									stopStreaming();	
									mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
								}
								}
						};
					}

					if( null!=mTimer && null!=mTimerTask )
					{
						// One-shot check NO_CONNECT_TIMEOUT ms (30000 ms) later; it does not
						// repeat.
						mTimer.schedule(mTimerTask, NO_CONNECT_TIMEOUT);
					}
					return true;
				}
				case ACTION_DISSMISS_DISCONNECTED_TEXT:
				{
					Log.d(TAG, "ACTION_DISSMISS_DISCONNECTED_TEXT");						
					mRelativePlayerView.setVisibility(View.VISIBLE);
					mNoConnectLayout.setVisibility(View.INVISIBLE);
				}
				   return true;
					
				case STOP_COUNTDOWN:
				{
					// Discards any pending countdown but leaves mTimerTask as it is, so a later
					// START_COUNTDOWN can still rebuild and schedule it.
					if(null!=mTimer)
					{
				    	mTimer.cancel();
				    	mTimer=null;
				    	mTimer= new Timer();
					}
				}
				   return true;
					
				case ACTION_SHOW_DISCONNECTED_TEXT:
				{
					Log.d(TAG, "ACTION_SHOW_DISCONNECTED_TEXT");
						stopStreaming();
					mRelativePlayerView.setVisibility(View.INVISIBLE);
					isClicked = true;
					
					if(mBradeTroType ==  MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) 
					{
						// 1: SD card is busy
						if(RtmpLiveNative.getSdCardStatus() == 1)
						{
							mNoConnectText.setVisibility(View.GONE);
							mTapToRetryText.setVisibility(View.GONE);
							mSdcardBusyText.setVisibility(View.VISIBLE);
						} else {
							mNoConnectText.setVisibility(View.VISIBLE);
							mTapToRetryText.setVisibility(View.VISIBLE);
							mSdcardBusyText.setVisibility(View.GONE);
						}
					} else {
						mNoConnectText.setVisibility(View.VISIBLE);
						mTapToRetryText.setVisibility(View.VISIBLE);
						mSdcardBusyText.setVisibility(View.GONE);
					}
					mNoConnectLayout.setVisibility(View.VISIBLE);
				}
					return true;
				
				// The text is not set here, so the view shows whatever it last held, including the
				// sleep text set by ACTION_SHOW_SLEEP_TEXT.
				case ACTION_SHOW_OFFLINE_TEXT:
					mRelativePlayerView.setVisibility(View.GONE);
					tvOffline.setVisibility(View.VISIBLE);
					return true;
					
				case ACTION_PLAY_MODE_REPLAY:
				{
					Log.d(TAG, "[Handler] - PLAY_MODE_REPLAY");
					// Any other camera type gets no prev/next lookup, and the buttons keep their
					// last state.
					if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
						{
							// Playback time is in milliseconds and the request takes whole
							// seconds, e.g. 1500000000999 becomes "1500000000".
							mTestAPI.getPrevNextPieces(mSN, String.valueOf(mPlayBackTime/1000), new TestAPI.TestAPICallback<JSONObject>()
							{
								
								@Override
								public void onComplete(JSONObject result)
								{
											
									try
									{
										// getJSONObject throws if any of the three keys is
										// missing; the catch then skips every button update and
										// the replay layout is not dismissed.
										JSONObject prev    = result.getJSONObject("prev");
										JSONObject next    = result.getJSONObject("next");
										JSONObject current = result.getJSONObject("current");
										// optLong gives 0 for a missing or non-numeric field, so a
										// segment counts only when both start and end are
										// positive. Server times are seconds; the stored start
										// times are milliseconds.
										if(prev.optLong("start") > 0 && prev.optLong("end") > 0)
										{
											mBtnPrev.setClickable(true);
											mBtnPrev.setVisibility(View.VISIBLE);
											mPrevStartTime = prev.optLong("start") * 1000;
										}else
										{
											mBtnPrev.setClickable(false);
											mBtnPrev.setVisibility(View.INVISIBLE);
										}
										if(next.optLong("start") > 0 && next.optLong("end") > 0)
										{
											mBtnNext.setClickable(true);
											mBtnNext.setVisibility(View.VISIBLE);
											mNextStartTime = next.optLong("start")  * 1000;
										}else
										{
											mBtnNext.setClickable(false);
											mBtnNext.setVisibility(View.INVISIBLE);
										}
										if(current.optLong("start") > 0 && current.optLong("end") > 0)
										{
										    // Duration stays in seconds. On Solo, 15 becomes 10,
										    // 25 becomes 20 and 45 becomes 30; values under 10 are
										    // kept as they are.
										    mReplayEventDuration = current.optLong("end") - current.optLong("start");
										    // Solo events are rounded down to 10, 20 or 30 seconds
										    if(mBradeTroType ==  MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) 
									    	{
									    	  if(mReplayEventDuration >= 10 && mReplayEventDuration < 20)
									    	  {
									    		  mReplayEventDuration = 10;
									    	  }else if(mReplayEventDuration >= 20 && mReplayEventDuration < 30)
									    	  {
									    		  mReplayEventDuration = 20;
									    	  }else if(mReplayEventDuration >= 30)
									    	  {
									    		  mReplayEventDuration = 30;
									    	  }
									    	}
										}
										mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISMISS_REPLAY_LAYOUT));
									}catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
								
								@Override
								public void onFail()
								{
									
								}

							});
						}
				}
				    return true;
				case ACTION_SHOW_REPLAY_LAYOUT:
				{
					Log.d(TAG, "ACTION_SHOW_REPLAY_LAYOUT");
					// Replay buttons stay hidden while the no-connection layout is on screen.
					if(mNoConnectLayout.getVisibility() != View.VISIBLE)
						mReplayBtnLayout.setVisibility(View.VISIBLE);
				}
				    return true;
				
				case ACTION_DISMISS_REPLAY_LAYOUT:
				{
					Log.d(TAG, "ACTION_DISMISS_REPLAY_LAYOUT");
					mReplayBtnLayout.setVisibility(View.GONE);
				}
				    return true;
				
				    case ACTION_SHOW_NO_RECORD_DIALOG:
				    {
						Log.d("HandlerAction", "ACTION_SHOW_NO_RECORD_DIALOG");
						mNoRecordInSdcardDialog = new AlertDialog.Builder(MyBradeTroPlayerActivity.this.getActivity()).create();
						mNoRecordInSdcardDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
						mNoRecordInSdcardDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();									
								// The OK button also closes the progress dialog if it is still
								// open.
								if(null!=mDialog && mDialog.isShowing())
								{
									mDialog.dismiss();
								}
							}
						});
						mNoRecordInSdcardDialog.show();
						mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
						mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
						mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
                    }
                    return true;
                    
                    // Reuses the offline text view with the sleep text in place of its current
                    // text.
                    case ACTION_SHOW_SLEEP_TEXT:
                    	mRelativePlayerView.setVisibility(View.GONE);
    					tvOffline.setText(R.string.PhoneMyspotcam_Item_Sleep_Text);
    					tvOffline.setVisibility(View.VISIBLE);	
                    return true;
                    
                    case ACTION_RESTORE_INITIAL_STATE:
						Log.d("HandlerAction", "ACTION_RESTORE_INITIAL_STATE");
						// Moves the timeline back to the current time in the camera's time zone,
						// then redraws it with both values at zero.
						mTimelineView.setCurrentTime(Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis());
						mTimelineView.updateUI(0f,0f);
						
					    // Change GO live button UI
						mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
						mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
						mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
						mRingPlayBtn.setVisibility(View.VISIBLE);	
                     return true;
                     
                    case ACTION_SHOW_NO_NETWORK_CONNECTION:
						Log.d("HandlerAction", "ACTION_SHOW_NO_NETWORK_CONNECTION");
					    mNoNetworkDialog = new AlertDialog.Builder(MyBradeTroPlayerActivity.this.getActivity()).create();
						mNoNetworkDialog.setMessage(getString(R.string.no_network_connection));
						mNoNetworkDialog.setCanceledOnTouchOutside(true);
						mNoNetworkDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								mNoNetworkDialog.dismiss();
							}
	
						});
						mNoNetworkDialog.show();
                    	
                     return true;
                     
                    case ACTION_SHOW_NO_SERVER_CONNECTION:
						Log.d("HandlerAction", "ACTION_SHOW_NO_SERVER_CONNECTION");
						if( (null != mDialog) && mDialog.isShowing() )
						       mDialog.dismiss();
						
						// The message is queued, so the setText below runs before the disconnected
						// layout is shown. That case never resets the text, so the last one set
						// stays for later disconnects.
						mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
					    mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                      	
                     return true;
                     
                     case ACTION_SHOW_NO_CAMERA_CONNECTION:
						Log.d("HandlerAction", "ACTION_SHOW_NO_CAMERA_CONNECTION");
						if( (null != mDialog) && mDialog.isShowing() )
							  mDialog.dismiss(); 
						
						mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
					    mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                    	
                     return true;
                     
					case ACTION_SHOW_NO_VIDEO_CONNECTION:
						Log.d("HandlerAction", "ACTION_SHOW_NO_VIDEO_CONNECTION");
						Log.d("HandlerAction", "!RtmpLiveNative.isConnected():" + !RtmpLiveNative.isConnected());
						Log.d("HandlerAction", "!RtmpLiveNative.isGotPicture():" + !RtmpLiveNative.isGotPicture());
						// Checked again at handling time, since the stream may have recovered
						// after the message was sent; if it has, nothing is shown.
						if (!(mVideoView.isConnected() && mVideoView.isGotPicture()) ) 
						{
							if( (null != mDialog) && mDialog.isShowing() )
								mDialog.dismiss();

							mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
							mNoConnectText.setText(getString(R.string.Message_FailedToReceiveVideo));
							AlertDialog.Builder builder = new AlertDialog.Builder(MyBradeTroPlayerActivity.this.getActivity()).setMessage(getString(R.string.Message_FailedToReceiveVideo));
							builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (dialog != null)
									{
										dialog.dismiss();
									}
								}

							});
							builder.create().show();
						}

						return true;

				default:
					break;
			}
			
			// Returning false lets the Handler's own handleMessage process codes that are not
			// handled here.
			return false;
		}});

	
}
