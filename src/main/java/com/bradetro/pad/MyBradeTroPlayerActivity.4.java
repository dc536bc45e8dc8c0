package com.bradetro.pad;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener {

	private AlertDialog mSdcardFormatDialog, mUpgradeDialog;
	private TestAPI mTestAPI;
	/**
	 * These start as "" so the equals calls on them cannot hit a null.
	 */
	private String  mCid = "", mUid = "", mMyUid = "", mSN, mTutkUid, mVsHost, mVsToken;
	private int mSdcardInfo;
	private int br = -1;
	private ProgressDialog mDialog,
			mUProgressDialog;

	public void sdcardFormatAlert() {
		// Values above 0, -2 and -3 skip the prompt. 0 shows the format message and any other
		// value shows the failure message.
		if(mSdcardInfo > 0 || mSdcardInfo == -2 || mSdcardInfo == -3) {
			// no format prompt needed
		} else {
			String mMsg = "";
			if(mSdcardInfo == 0) {
				mMsg = getString(R.string.Sdcard_format_dialog_title);
			} else {
				mMsg = getString(R.string.Sdcard_Fail_dialog_title);
			}

			mSdcardFormatDialog = new AlertDialog.Builder(getActivity()).create();
			mSdcardFormatDialog.setMessage(mMsg);
			mSdcardFormatDialog.setCanceledOnTouchOutside(false);
			mSdcardFormatDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1", new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean aBoolean) {
							// The prompt closes on success and on failure, but only success shows
							// the formatting notice.
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}

							AlertDialog mSdcardAlert = new AlertDialog.Builder(getActivity()).create();
							mSdcardAlert.setMessage(getString(R.string.Sdcard_Formatting_dialog_title));
							mSdcardAlert.setCanceledOnTouchOutside(false);
							mSdcardAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							mSdcardAlert.show();
						}

						@Override
						public void onFail() {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}
					});
				}
			});
			mSdcardFormatDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel sends "0" and Remind Me Later sends "1". Both close the prompt
					// whether the call succeeds or fails.
					mTestAPI.setSdcardRemindOff(mUid, mCid, "0", new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean aBoolean) {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}

						@Override
						public void onFail() {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}
					});
				}
			});
			mSdcardFormatDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.Common_Remind_Me_Later), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTestAPI.setSdcardRemindOff(mUid, mCid, "1", new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean aBoolean) {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}

						@Override
						public void onFail() {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}
					});
				}
			});
			mSdcardFormatDialog.show();
		}
	}

	private Timer timer;
	private TimerTask timertask;
	public void upgradeFirmwareAlert() {
		MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
		String[] mArrayUid = gData.getpUid();
		String[] mArrayCid = gData.getpCid();
		int []mArrayProgress = gData.getProgress();

		// The current uid/cid pair must be present in the global arrays. br stays -1 when no entry
		// matches, and the array reads below need a valid index.
		br = -1;
		for(int i = 0; i < mArrayUid.length; i++) {
			if(mArrayUid[i].equals(mUid) && mArrayCid[i].equals(mCid)) {
				br = i;
				break;
			}
		}

		if(mArrayProgress[br] == 100) {
			// The upgrade prompt appears only when the reminder flag for slot br is set.
			if(gData.getpFirmwareReminder(br)) {
				// The progress dialog, if one exists, is closed before the upgrade prompt opens.
				if(mDialog != null) { mDialog.dismiss(); }
				mUpgradeDialog = new AlertDialog.Builder(getActivity()).create();
				mUpgradeDialog.setTitle(getString(R.string.Firmware_Update));
				mUpgradeDialog.setCanceledOnTouchOutside(false);
				mUpgradeDialog.setMessage(getString(R.string.Message_Update_Available));
				mUpgradeDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.NVRPage_Btn_LearnMore), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIUpgrade = new Intent(getActivity(), FirmwareUpgradeActivity.class);
						mIUpgrade.putExtra("uid", mUid);
						mIUpgrade.putExtra("cid", mCid);
						mIUpgrade.putExtra("sn", mSN);
						mIUpgrade.putExtra("tutk_uid", mTutkUid);
						mIUpgrade.putExtra("vshost", mVsHost);
						mIUpgrade.putExtra("itoken", mVsToken);
						startActivity(mIUpgrade);
					}
				});
				mUpgradeDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Common_Remind_Me_Later), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUpgradeDialog.dismiss();
					}
				});

				mUpgradeDialog.show();
			}
		} else {
			// Progress 99 only shows the bar at 99 and starts no polling. Any other value below
			// 100 also starts the 15-second poll.
			if(mArrayProgress[br] != 99) {
				mUProgressDialog.setMessage(getString(R.string.Firmware_Upgrading));
				mUProgressDialog.setIndeterminate(false);
				mUProgressDialog.setCanceledOnTouchOutside(false);
				mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mUProgressDialog.setMax(100);
				mUProgressDialog.show();
				mUProgressDialog.setProgress(mArrayProgress[br]);
				update_progress(mArrayProgress[br]);
			} else {
				mUProgressDialog.setMessage("Upgrading now, please wait");
				mUProgressDialog.setIndeterminate(false);
				mUProgressDialog.setCanceledOnTouchOutside(false);
				mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mUProgressDialog.setMax(100);
				mUProgressDialog.show();
				mUProgressDialog.setProgress(mArrayProgress[br]);
			}
		}
	}

	/**
	 * Saves the progress, keeps the screen on, and starts polling until progress reaches 100 or
	 * fails.
	 */
	public void update_progress(final int progress) {
		final MyBradeTroGlobalVariable gData = ((MyBradeTroGlobalVariable) getActivity().getApplicationContext());
		// Stores the starting progress in slot br of the shared global arrays, which
		// upgradeFirmwareAlert reads again on its next call.
		gData.setProgress(progress, br);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//disable screen off

		// poll the upgrade progress every 15 seconds
		timer=new Timer();
		timertask=new TimerTask(){
			public void run() {
				try {
					mTestAPI.return_step(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
						@Override
						public void onComplete(JSONObject jsonObject) {
							try {
								// A negative progress is handled as a failure: polling stops, the
								// screen may turn off, and the dialog becomes dismissible by
								// touch.
								if(jsonObject.getInt("progress") < 0) {
									onFail();
									return;
								}

								if(jsonObject.getInt("progress") < 100) {
									gData.setProgress(jsonObject.getInt("progress"), br);
									mUProgressDialog.setProgress(jsonObject.getInt("progress"));
								} else if (jsonObject.getInt("progress") == 100) {
									gData.setProgress(jsonObject.getInt("progress"), br);
									mUProgressDialog.setProgress(jsonObject.getInt("progress"));
									mUProgressDialog.setMessage(getString(R.string.Btn_Touch_Screen_To_Leave));
									mUProgressDialog.setCanceledOnTouchOutside(true);
									// At 100 polling ends and keep-screen-on is cleared, undoing
									// what update_progress set when it started.
									timer.cancel();
									getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail() {
							mUProgressDialog.setCanceledOnTouchOutside(true);
							mUProgressDialog.setMessage(getString(R.string.Btn_Touch_Screen_To_Leave));
							timer.cancel();
							getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
					});
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};
		// The first poll runs 15 s after scheduling, and later polls run every 15 s until the
		// timer is cancelled.
		timer.schedule(timertask, 15000, 15000);
	}

	private int ptzable = 0;
	public void check_if_pt_camera() {
		mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
			@Override
			public void onComplete(JSONObject jsonObject) {
				try {
					// throws if the camera reports no "speed" setting
					jsonObject.getInt("speed");
					// ptzable becomes 1 only when mMyUid equals mUid and a "speed" value was read.
					// On a JSON error or a failed call it keeps its previous value.
					if(mMyUid.equals(mUid))
						ptzable = 1;
					else ptzable = 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// initEventList runs after ptzable is settled, on both the success and the failure
				// path.
				initEventList();
			}

			@Override
			public void onFail() {
				initEventList();
			}
		});
	}

}
