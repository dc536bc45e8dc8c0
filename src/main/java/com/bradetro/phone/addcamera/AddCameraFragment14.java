/*
 * Shows the Wi-Fi networks the new camera could join during setup, and hands the chosen SSID and
 * its capability string to the host activity before moving to setup step 15. Depending on the
 * camera model, the list comes from one of two sources: the phone's own Wi-Fi scan (a broadcast
 * receiver feeding showScannedWifiList) or the camera (a count from getWifiNumFromCamera, then one
 * request per index in getWifiListFromCamera). Both paths fill the shared mWifiList that backs the
 * list adapter, skip the camera's own access-point names, and hide the progress dialog when they
 * finish. The host activity must implement AddCameraInterface and be an AddCameraActivity_Phone,
 * since every step casts it to both.
 */
package com.bradetro.phone.addcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.AddCameraApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment14 extends ListFragment{
	private String TAG = "AddCameraFragment14";

	private View mView;
	private WifiManager mWifiMgr;
	/**
	 * Latest phone scan results, read in the receiver and walked by showScannedWifiList up to
	 * mWifiNum.
	 */
	private List<ScanResult> mScanList;
	/**
	 * Entry count for whichever source filled the list last: the phone scan size or the count the
	 * camera reported.
	 */
	private int mWifiNum = 0;
	/**
	 * Next camera index to request, advanced on success and on failure alike. It returns to 0 only
	 * when the chain reaches the total.
	 */
	private int wifiIndex = 0;
	/**
	 * Backing rows for mAdapter, held by reference, so it is cleared and refilled in place and
	 * then notifyDataSetChanged is called.
	 */
	private ArrayList<HashMap<String, String>> mWifiList = new ArrayList<HashMap<String, String>>();
	/**
	 * Row keys. Index 1 holds the signal drawable and index 2 the lock drawable, whatever their
	 * names say. Index 3 keeps the capability string for the click handler.
	 */
	private String[] mFrom = { "wifi_ssid", "lock_img", "signal_img", "cap" };
	/**
	 * SimpleAdapter pairs mFrom[i] with mTo[i] for the three entries here. So key 1 (signal
	 * drawable) lands in signal_img, key 2 (lock drawable) lands in lock_img, and "cap" is shown
	 * nowhere.
	 */
	private int[] mTo = { R.id.wifi_ssid, R.id.signal_img, R.id.lock_img };
	private SimpleAdapter mAdapter;
	private BroadcastReceiver mBroadcastRecv = null;
	private LinearLayout mRescanBtn;
	private LinearLayout mNetworkBtn;
	private TextView tvTitle;

	private MyBradeTroGlobalVariable gData;

	/**
	 * SSIDs of the cameras' own access points, filtered out of both lists so the user cannot pick
	 * a camera as the home network.
	 */
	private final String IPCAM_SSID_HD = "BradeTro-HD";
	private final String IPCAM_SSID_HD_Pro = "BradeTro-HD";
	private final String IPCAM_SSID_FHD = "BradeTro-FHD";
	private final String IPCAM_SSID_Sense = "BradeTro-Sense";
	private final String IPCAM_SSID_RING = "BradeTro-Ring";
	private final String IPCAM_SSID_Solo = "BradeTro-Solo";
	private final String IPCAM_SSID_PANO = "BradeTro-Pano";
	private final String IPCAM_SSID_PANO2= "BradeTro-Pano2";
	private final String IPCAM_SSID_Solo_Pro = "BradeTro-Solo-Pro";
	private final String IPCAM_SSID_EVA_2 = "BradeTro-Eva2";
	private final String IPCAM_SSID_BabyCam = "BradeTro-BabyCam";
	private final String IPCAM_SSID_BabyCam_Pro = "BradeTro-BabyCam-Pro";
	private final String IPCAM_SSID_FHD_2 = "BradeTro-FHD2";
	private final String IPCAM_SSID_Bullet = "BradeTro-BC1";
	private final String IPCAM_SSID_BulletW = "BradeTro-BCW1";
	private final String IPCAM_SSID_Dome   = "BradeTro-TC1";
	private final String IPCAM_SSID_MIBO = "BradeTro-Mibo";
	private final String IPCAM_SSID_EvaPro = "BradeTro-EvaPro";
	private final String IPCAM_SSID_PT_1 = "BradeTro-PT1";
	private final String IPCAM_SSID_PT_2 = "BradeTro-PT1";
	private final String IPCAM_SSID_MD_1 = "BradeTro-MD1";
	private final String IPCAM_SSID_Hello = "BradeTro-Hello";
	private final String IPCAM_SSID_PANO3 = "BradeTro-Pano3";
	private final String IPCAM_SSID_MBC1   = "BradeTro-MBC1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.phone_add_camera_new_14, container, false);
		gData = (MyBradeTroGlobalVariable) this.getActivity().getApplicationContext();
		tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
		mRescanBtn = (LinearLayout) mView.findViewById(R.id.layout_rescan_btn);
		mNetworkBtn = (LinearLayout) mView.findViewById(R.id.layout_other_network_btn);

		// Empties any rows left from an earlier view of this fragment before the adapter is
		// rebuilt on the same list.
		mWifiList.clear();

		mWifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mAdapter = new SimpleAdapter(getActivity(), mWifiList, R.layout.wifi_listview_item, mFrom, mTo);
		setListAdapter(mAdapter);

		// Only the Solo Pro gets a different title; every other model keeps the layout's text.
		if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_PRO){
			tvTitle.setText(getString(R.string.add_cam14_solopro_page01_text));
		}

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AddCameraActivity_Phone) getActivity()).showProgressDialog(true);

		// These models report the Wi-Fi list from the camera itself; the others use the phone's own scan
		if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_PRO ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_EVA_2 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_FHD_2 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BABYCAM ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MIBO ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_EvaPro ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO2 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MBC1 ) {

			// The camera path registers no receiver, so onDestroyView has nothing to unregister
			// for these models.
			getWifiNumFromCamera();
		}
		else {
			// The null check keeps one receiver instance. onDestroyView nulls it, so a new view
			// creates a fresh one.
			if (mBroadcastRecv == null) {
				mBroadcastRecv = new BroadcastReceiver() {
					@Override
					public void onReceive(Context c, Intent intent) {
						mScanList = mWifiMgr.getScanResults();
						mWifiNum = mScanList.size();
						showScannedWifiList();
					}
				};
			}

			// Registration comes before startScan, so the results broadcast for this scan is not
			// missed. Every later SCAN_RESULTS_AVAILABLE broadcast also rebuilds the list until
			// the view is destroyed.
			getActivity().registerReceiver(mBroadcastRecv, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			mWifiMgr.startScan();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Only the phone-scan branch ever sets the receiver, so this unregisters only what was
		// registered.
		if (mBroadcastRecv != null){
			getActivity().unregisterReceiver(mBroadcastRecv);
			mBroadcastRecv = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// onActivityCreated shows the progress dialog. Only the end of showScannedWifiList or of the camera
		// fetch chain hides it.
		mRescanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((AddCameraActivity_Phone) getActivity()).showProgressDialog(true);
				// These models report the Wi-Fi list from the camera itself; the others rescan on the phone
				if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_PRO ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_EVA_2 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_FHD_2 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BABYCAM ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MIBO ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_EvaPro ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO2 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1 ||
						((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MBC1) {
					// Restarts the camera chain. The adapter is cleared only when the new count
					// arrives in onComplete.
					getWifiNumFromCamera();
				}
				else {
					// Only starts the scan; the receiver registered in onActivityCreated refreshes
					// the list and hides the dialog.
					mWifiMgr.startScan();
				}
			}
		});

		// Passes an empty SSID and capability string and moves on to the same step 15 a list tap
		// leads to.
		mNetworkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((AddCameraInterface) getActivity()).setWiFiSsid("", "");
				((AddCameraInterface) getActivity()).setFragment(15);
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Rejects SSIDs whose encoded byte length differs from their character count, which means
		// any non-ASCII character under a multi-byte default charset. For example, "Café" is 4
		// characters but 5 bytes in UTF-8.
		if( mWifiList.get(position).get(mFrom[0]).getBytes().length != mWifiList.get(position).get(mFrom[0]).length()){
			Toast.makeText(getActivity().getApplicationContext(), "Invaild Wi-Fi SSID", Toast.LENGTH_SHORT).show();
		}
		else {

			((AddCameraInterface) getActivity()).setWiFiSsid(mWifiList.get(position).get(mFrom[0]), mWifiList.get(position).get(mFrom[3]));
			((AddCameraInterface) getActivity()).setFragment(15);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Flags a network as locked when its capability string names WEP, PSK or EAP. For example,
	 * "[WPA2-PSK-CCMP][ESS]" returns true and "[ESS]" returns false.
	 */
	public static boolean isSecurity(ScanResult result) {
		if (result.capabilities.contains("WEP"))
			return true;
		if (result.capabilities.contains("PSK"))
			return true;
		if (result.capabilities.contains("EAP"))
			return true;
		return false;
	}


	private void showScannedWifiList() {

		HashMap<String, String> item = null;

		// Rebuilt from scratch on each broadcast, so repeated scans do not add duplicate rows.
		mWifiList.clear();
		try {
			// Walks mWifiNum entries, which the receiver sets to mScanList.size() just before
			// calling here.
			for (int i = 0; i < mWifiNum; i++) {
				// Empty SSIDs (hidden networks) and the camera access-point names are dropped.
				if(!mScanList.get(i).SSID.isEmpty() &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_HD) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_HD_Pro) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_FHD) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_Sense) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_Solo) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_RING) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_PANO) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_PANO2) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_Solo_Pro) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_EVA_2) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_FHD_2) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_Bullet) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_BulletW) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_Dome) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_BabyCam)&&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_BabyCam_Pro) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_MIBO) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_EvaPro) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_PT_1) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_PT_2) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_MD_1) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_Hello) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_MBC1) &&
						!mScanList.get(i).SSID.equals(IPCAM_SSID_PANO3)){

						// In dual-band mode, any frequency above 2400 MHz is accepted, which
						// covers both 2.4 GHz and 5 GHz.
						if (((AddCameraInterface) getActivity()).getIsDualBand()) {
							if(mScanList.get(i).frequency > 2400) {
								item = new HashMap<String, String>();
								// Shifts dBm into a positive scale. For example, -65 dBm gives 35
								// (full icon), -75 gives 25 (75 icon), -85 gives 15 (50 icon), and
								// -95 gives 5 (25 icon).
								int rssi = mScanList.get(i).level + 100;
								item.put(mFrom[0], mScanList.get(i).SSID);
								if (rssi > 30)
									item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_100));
								else if (rssi > 20)
									item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_75));
								else if (rssi > 10)
									item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_50));
								else
									item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_25));

								// Open networks get no value under the lock key, so their lock
								// view stays unset.
								if (isSecurity(mScanList.get(i)))
									item.put(mFrom[2], Integer.toString(R.drawable.icon_lock));

								item.put(mFrom[3], mScanList.get(i).capabilities);

								mWifiList.add(item);
							}
						}
						else{
							// Without dual band, only the 2.4 GHz range strictly between 2400 and
							// 2500 MHz is kept, so 5 GHz networks are hidden.
							if((mScanList.get(i).frequency > 2400) && (mScanList.get(i).frequency < 2500)) {
								item = new HashMap<String, String>();
								int rssi = mScanList.get(i).level + 100;
								item.put(mFrom[0], mScanList.get(i).SSID);
								if (rssi > 30)
									item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_100));
								else if (rssi > 20)
									item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_75));
								else if (rssi > 10)
									item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_50));
								else
									item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_25));

								if (isSecurity(mScanList.get(i)))
									item.put(mFrom[2], Integer.toString(R.drawable.icon_lock));

								item.put(mFrom[3], mScanList.get(i).capabilities);

								mWifiList.add(item);

							}
						}

				}
			}
			// Runs once after the whole loop, not per row as in the camera path.
			mAdapter.notifyDataSetChanged();
		}
		catch (Exception e){
			// Any exception stops the rebuild part-way without notifying the adapter, but the
			// dialog below is still hidden.
			e.printStackTrace();
		}

		((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
	}

	/**
	 * Step one of the camera path: asks for the network count, then starts the per-index chain.
	 */
	private void getWifiNumFromCamera(){
		AddCameraApi mAPI = new AddCameraApi();
		mAPI.getWifiListFromCamera(new AddCameraApi.AddCameraAPICallback<Integer>() {
			@Override
			public void onComplete(Integer data) {
				// Stores the count for reference; the chain itself is bounded by the data argument
				// passed below.
				mWifiNum = data;
				// Clears the old rows right away so the chain appends onto an empty list.
				mWifiList.clear();
				mAdapter.notifyDataSetChanged();
				getWifiListFromCamera(data);
			}
			@Override
			public void onFail() {
				// On failure no list is fetched, so only the dialog is dismissed. The getActivity
				// check covers a callback arriving after the fragment has detached.
				if (getActivity() != null)
					((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
			}
			@Override
			public void onFail(int error) {
				if (getActivity() != null)
					((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
			}
		});
	}

	/**
	 * Fetches one network per call and recurses from each callback until wifiIndex reaches total.
	 * With total 3, it requests 0, 1 and 2, then takes the else branch. With total 0, it goes
	 * straight to the else branch.
	 */
	private void getWifiListFromCamera(final int total){
		AddCameraApi mAPI = new AddCameraApi();

		// wifiIndex is a field rather than a parameter, so it persists across the asynchronous
		// callbacks.
		if(wifiIndex < total){
			mAPI.getWifiInfoFromCamera(wifiIndex, new AddCameraApi.AddCameraAPICallback<JSONObject>() {
				@Override
				public void onComplete(JSONObject data) {
					try {
						// A missing key or wrong type throws JSONException. The entry is skipped,
						// but the index still advances below.
						String ssid = data.getString("ssid");

						if(!ssid.equals(IPCAM_SSID_HD) &&
								!ssid.equals(IPCAM_SSID_HD_Pro) &&
								!ssid.equals(IPCAM_SSID_FHD) &&
								!ssid.equals(IPCAM_SSID_Sense) &&
								!ssid.equals(IPCAM_SSID_Solo) &&
								!ssid.equals(IPCAM_SSID_RING) &&
								!ssid.equals(IPCAM_SSID_PANO) &&
								!ssid.equals(IPCAM_SSID_PANO2) &&
								!ssid.equals(IPCAM_SSID_Solo_Pro) &&
								!ssid.equals(IPCAM_SSID_EVA_2) &&
								!ssid.equals(IPCAM_SSID_FHD_2) &&
								!ssid.equals(IPCAM_SSID_Bullet) &&
								!ssid.equals(IPCAM_SSID_BulletW) &&
								!ssid.equals(IPCAM_SSID_Dome) &&
								!ssid.equals(IPCAM_SSID_BabyCam)&&
								!ssid.equals(IPCAM_SSID_BabyCam_Pro) &&
								!ssid.equals(IPCAM_SSID_MIBO) &&
								!ssid.equals(IPCAM_SSID_EvaPro) &&
								!ssid.equals(IPCAM_SSID_PT_1) &&
								!ssid.equals(IPCAM_SSID_PT_2) &&
								!ssid.equals(IPCAM_SSID_MD_1) &&
								!ssid.equals(IPCAM_SSID_Hello) &&
								!ssid.equals(IPCAM_SSID_MBC1) &&
								!ssid.equals(IPCAM_SSID_PANO3)){

							HashMap<String, String> item = new HashMap<>();
							item.put(mFrom[0], ssid);
							// The camera's signal value is bucketed at 75/50/25, unlike the
							// level+100 buckets used for phone scans.
							int rssi = data.getInt("signal");
							if (rssi > 75)
								item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_100));
							else if (rssi > 50)
								item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_75));
							else if (rssi > 25)
								item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_50));
							else
								item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_25));

							// Any non-zero security value counts as locked.
							if (data.getInt("security") != 0)
								item.put(mFrom[2], Integer.toString(R.drawable.icon_lock));

							// Camera-sourced rows carry "0" as their capability string, which the
							// click handler passes on as-is.
							item.put(mFrom[3], "0");

							mWifiList.add(item);
							mAdapter.notifyDataSetChanged();
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

					// Advancing on both success and parse failure keeps one bad entry from
					// stalling the chain.
					wifiIndex++;
					// continue get next wifi
					getWifiListFromCamera(total);
				}

				@Override
				public void onFail() {
					// A failed request skips its index, so the list may end up with fewer rows
					// than total.
					wifiIndex++;
					getWifiListFromCamera(total);
				}

				@Override
				public void onFail(int error) {
					wifiIndex++;
					// continue get next wifi
					getWifiListFromCamera(total);
				}
			});
		}
		else{
			// Resets the cursor so the next rescan starts again from index 0.
			wifiIndex = 0;
			mAdapter.notifyDataSetChanged();

			if (getActivity() != null)
				((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
		}

	}
}
