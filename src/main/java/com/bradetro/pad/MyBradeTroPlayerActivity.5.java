package com.bradetro.pad;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the pad player screen. It loads recording coverage for one camera and either sets
 * up the timeline or shows the upgrade panel.
 */
public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener
{

	private TimeZone timezone;

	private boolean mOwner;
	private String mSN;
	private String mCid = "";

	private String mUid ="";

	private TestAPI mTestAPI;
	/**
	 * Selects which end time initEventList uses: 1 takes the device clock, any other value takes
	 * the server's "end".
	 */
	private int mAlive;

	private TimelineView mTimelineView;
	private LinearLayout mImgLinear;

	private ImageButton mViewEventsBtn;
	private TextView tvSdCardAlert;

	private Button mMoreThanOneDay;
	private Button mEnableOneDay;

	private int mSdcardInfo;
	private boolean mIsPad = true;

	/**
	 * Set to true once the server reports no cloud playback days for a camera type that records
	 * locally. It is never reset to false here.
	 */
	private boolean mIsLocalRecord = false;
	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

	private MyBradeTroGlobalVariable mGData;

/**
 * Asks the server for recording coverage and sets the timeline, the upgrade panel and its buttons
 * from the answer.
 */
private void initEventList(){

		int range = 7200;
		// The pad passes double the range: 14400 instead of 7200.
		if(mIsPad)
			range = 14400;

	mTestAPI.listCameraRecordsDurationRange(mCid, mUid, range, new TestAPI.TestAPICallback<JSONObject>() {

		@Override
		public void onComplete(JSONObject result) {

			DBLog.d("initEventList","testApi.listCameraRecordsDurationRange " + result);
			if (mAlive != 1) {
				try {
					long start = result.getLong("start");
					long end = result.getLong("end");
					// The value is discarded, but a missing or non-numeric "head" throws. That
					// skips every UI change below.
					result.getLong("head");
					int pbdays = result.getInt("pbdays");
					// These types record locally. For them, zero cloud days is not treated as
					// having no playback.
					if(pbdays == 0 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) )
					{
						mIsLocalRecord = true;
						// Only -2 shows the SD card alert. Button labels and art then depend on
						// the type group.
						if(mSdcardInfo == -2)
						{
							mImgLinear.setVisibility(View.VISIBLE);
							mViewEventsBtn.setVisibility(View.GONE);
							tvSdCardAlert.setVisibility(View.VISIBLE);
							if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
							{
								mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
								mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
								mEnableOneDay.setBackgroundResource(R.drawable.button_30days_free_pad);
							}
							else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
							{
								mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
								mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
								mEnableOneDay.setBackgroundResource(R.drawable.button_7days_free_pad);
							}
						}

						// This must come before the pbdays == 0 check. It sends these types to the
						// timeline branch and never to the plain upgrade panel.
						pbdays = 365;
					}

					if(pbdays == 0)
					{
						mViewEventsBtn.setVisibility(View.GONE);
						mImgLinear.setVisibility(View.VISIBLE);
						// A non-owner gets the panel with both purchase buttons hidden.
						if(mOwner)
						{
							tvSdCardAlert.setVisibility(View.GONE);
							mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
							mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
							mEnableOneDay.setBackgroundResource(R.drawable.button_24hr_free_pad);
						}
						else {
							tvSdCardAlert.setVisibility(View.GONE);
							mEnableOneDay.setVisibility(View.GONE);
							mMoreThanOneDay.setVisibility(View.GONE);
						}
					}
					else {
						mViewEventsBtn.setEnabled(true);
						// 12 hours before the end, in seconds
						long oneDayRangeStart = end - 43200L;
						// For example, end = 1,000,000 gives a first window of 956,800 to
						// 1,000,000. The history still starts at "start".
						mTimelineView.setHeadandPbdays(oneDayRangeStart, start, pbdays, end);
						addEventListByStartAndEnd(oneDayRangeStart, end, 0.0f, 0.0f);
					}
					// Both listeners are attached on every path, including the timeline path where
					// the panel may stay hidden.
					mMoreThanOneDay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The host activity must be an IpCamFragmentActivity, or this cast
							// throws.
							Intent it = new Intent((IpCamFragmentActivity)getActivity(), NVRPlanActivity.class);
							it.putExtra("BradeTroType", mBradeTroType);
							it.putExtra("cid", mCid);
							startActivity(it);
						}
					});

					mEnableOneDay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The alert_pid query value depends on the type group: 201, 202, or 2
							// for all other types.
							Intent it = new Intent(getActivity(), WebViewActivity.class);
							if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
								it.putExtra("url", getString(R.string.host_server_ip)+"/"+mGData.getLanguageWeb()+"/upgrade/mobile_upgrade_index/"+mUid+"/"+mCid+"?alert_pid=201");
							else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
								it.putExtra("url", getString(R.string.host_server_ip)+"/"+mGData.getLanguageWeb()+"/upgrade/mobile_upgrade_index/"+mUid+"/"+mCid+"?alert_pid=202");
							else
								it.putExtra("url", getString(R.string.host_server_ip)+"/"+mGData.getLanguageWeb()+"/upgrade/mobile_upgrade_index/"+mUid+"/"+mCid+"?alert_pid=2");
							it.putExtra("subscribe", true);
							startActivity(it);
							// The host activity is closed once the web page opens, so returning
							// does not land back on this screen.
							getActivity().finish();
						}
					});
				} catch (JSONException e) {
					// A parse failure is only logged. Views keep whatever state they had before
					// the call.
					e.printStackTrace();
				}
			}
			else
			{
				try {
					long start = result.getLong("start");
					// Current device time in epoch seconds, used in place of the server's "end".
					long end = Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis() / 1000;
					result.getLong("head");
					int pbdays = result.getInt("pbdays");

					if (pbdays == 0 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
						mIsLocalRecord = true;
						if (mSdcardInfo == -2) {
							mViewEventsBtn.setVisibility(View.GONE);
							mImgLinear.setVisibility(View.VISIBLE);
							tvSdCardAlert.setVisibility(View.VISIBLE);
							if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
								mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
								mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
								mEnableOneDay.setBackgroundResource(R.drawable.button_30days_free_pad);
							} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
								mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
								mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
								mEnableOneDay.setBackgroundResource(R.drawable.button_7days_free_pad);
							}
						}

						pbdays = 365;
					}

					if (pbdays == 0) {
						mViewEventsBtn.setVisibility(View.GONE);
						mImgLinear.setVisibility(View.VISIBLE);
						if (mOwner) {
							tvSdCardAlert.setVisibility(View.GONE);
							mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
							mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
							mEnableOneDay.setBackgroundResource(R.drawable.button_24hr_free_pad);
						} else {
							tvSdCardAlert.setVisibility(View.GONE);
							mEnableOneDay.setVisibility(View.GONE);
							mMoreThanOneDay.setVisibility(View.GONE);
						}
					} else {
						mViewEventsBtn.setEnabled(true);
						// 12 hours before the end, in seconds
						long oneDayRangeStart = end - 43200L;
						mTimelineView.setHeadandPbdays(oneDayRangeStart, start, pbdays, end);
						addEventListByStartAndEnd(oneDayRangeStart, end, 0.0f, 0.0f);
					}
					mMoreThanOneDay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent((IpCamFragmentActivity)getActivity(), NVRPlanActivity.class);
							// This path passes "sn" to the plan screen, where the other path
							// passes "BradeTroType".
							it.putExtra("sn", mSN);
							it.putExtra("cid", mCid);
							startActivity(it);
						}
					});
					mEnableOneDay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(getActivity(), WebViewActivity.class);
							if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
								it.putExtra("url", getString(R.string.host_server_ip) + "/" + mGData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=201");
							else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
								it.putExtra("url", getString(R.string.host_server_ip) + "/" + mGData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=202");
							else
								it.putExtra("url", getString(R.string.host_server_ip) + "/" + mGData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid+"?alert_pid=2");
							it.putExtra("subscribe", true);
							startActivity(it);
							getActivity().finish();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFail() {

		}
	});
}

}
