/*
 * Lists Wi-Fi networks so the user can pick one for the camera being added, filling one list from
 * one of two sources. For the camera modules named in onActivityCreated, the network count comes
 * from the camera through AddCameraApi and each entry is then fetched one at a time. Other modules
 * use the phone's own scan, delivered to a broadcast receiver. Both paths drop names matching the
 * SSID constants, add rows to mWifiList and hide the progress dialog when done. Tapping a row, or
 * the other-network button, hands an SSID and capability text to the activity and moves to step
 * 15.
 */
package com.bradetro.pad.addcamera;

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

/**
 * mWifiList is read directly by the adapter, so every path that changes it must call
 * notifyDataSetChanged afterwards for the rows to update.
 */
public class AddCameraFragment14 extends ListFragment {
	private String TAG = AddCameraFragment14.class.getSimpleName();
	private View mView;
    private TextView tvTitle;
	/**
	 * Set only by the scan receiver; showScannedWifiList reads its first mWifiNum entries, so the
	 * two are always set together.
	 */
	private List<ScanResult> mScanList;
	private LinearLayout mRescanBtn,mNetworkBtn;
	private WifiManager mWifiMgr;
    /**
     * Entry count shared by both sources: the phone scan size, or the count the camera reported.
     */
    private int mWifiNum=0;
    /**
     * Cursor for the camera walk; it moves forward after every reply, success or failure, and goes
     * back to 0 only when the walk reaches its count.
     */
    private int wifiIndex = 0;
	/**
	 * Each row maps the keys in mFrom to strings; icons are kept as drawable ids in text form so
	 * SimpleAdapter can bind them to image views.
	 */
	private ArrayList<HashMap<String, String>> mWifiList = new ArrayList<HashMap<String, String>>();
	/**
	 * Keys used by index throughout: 0 holds the SSID, 1 the signal icon, 2 the lock icon and 3
	 * the capability text passed on when a row is picked.
	 */
	private String[] mFrom = new String[] { "wifi_ssid", "lock_img","signal_img","cap" };
    private SimpleAdapter mAdapter;
    private BroadcastReceiver mBroadcastRecv = null;
	/**
	 * SimpleAdapter pairs mFrom and mTo by index, so "wifi_ssid" binds to R.id.wifi_ssid,
	 * "lock_img" (the signal icon) to R.id.signal_img and "signal_img" (the lock icon) to
	 * R.id.lock_img; "cap" has no view and is only read back on click.
	 */
	private int[] mTo = new int[] { R.id.wifi_ssid,R.id.signal_img,R.id.lock_img};
	private MyBradeTroGlobalVariable gData;
	/**
	 * Network names equal to any of these constants are left out of both lists.
	 */
	private final String IPCAM_SSID_HD			  = "BradeTro-HD";
	private final String IPCAM_SSID_HD_Pro		  = "BradeTro-HD";
	private final String IPCAM_SSID_FHD			  = "BradeTro-FHD";
	private final String IPCAM_SSID_Sense         = "BradeTro-Sense";
	private final String IPCAM_SSID_RING          = "BradeTro-Ring";
	private final String IPCAM_SSID_Solo          = "BradeTro-Solo";
	private final String IPCAM_SSID_PANO          = "BradeTro-Pano";
	private final String IPCAM_SSID_PANO2         = "BradeTro-Pano2";
	private final String IPCAM_SSID_Solo_Pro      = "BradeTro-Solo-Pro";
	private final String IPCAM_SSID_EVA_2         = "BradeTro-Eva2";
	private final String IPCAM_SSID_BabyCam       = "BradeTro-BabyCam";
	private final String IPCAM_SSID_BabyCam_Pro   = "BradeTro-BabyCam-Pro";
	private final String IPCAM_SSID_FHD_2         = "BradeTro-FHD2";
	private final String IPCAM_SSID_Bullet          = "BradeTro-BC1";
	private final String IPCAM_SSID_BulletW          = "BradeTro-BCW1";
	private final String IPCAM_SSID_Dome            = "BradeTro-TC1";
	private final String IPCAM_SSID_MIBO           = "BradeTro-Mibo";
	private final String IPCAM_SSID_EvaPro         = "BradeTro-EvaPro";
	private final String IPCAM_SSID_PT_1             = "BradeTro-PT1";
	private final String IPCAM_SSID_PT_2             = "BradeTro-PT1";
	private final String IPCAM_SSID_MD_1            = "BradeTro-MD1";
	private final String IPCAM_SSID_Hello           = "BradeTro-Hello";
	private final String IPCAM_SSID_PANO3          = "BradeTro-Pano3";
	private final String IPCAM_SSID_MBC1          = "BradeTro-MBC1";
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 							 
		mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_14, container,false);
		// The cast assumes the application class is MyBradeTroGlobalVariable and throws
		// ClassCastException otherwise.
		gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        tvTitle = (TextView)mView.findViewById(R.id.tvTitle);
		mRescanBtn = (LinearLayout) mView.findViewById(R.id.layout_rescan_btn);
		mNetworkBtn = (LinearLayout) mView.findViewById(R.id.layout_other_network_btn);
		
		// The list field lives as long as the fragment, not the view, so it is emptied before the
		// new adapter binds to it.
		mWifiList.clear();
	
		// The application context is used so the WifiManager does not keep a reference to the
		// activity.
		mWifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		// set Adapter to list view
		mAdapter = new SimpleAdapter(getActivity(), mWifiList,
				R.layout.wifi_listview_item, mFrom, mTo);
		// ListFragment needs the inflated layout to contain a ListView with the id
		// android.R.id.list; it is bound here.
		setListAdapter(mAdapter);

		// Only the SOLO_PRO module gets its own title; other modules keep the layout's text.
		if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_PRO){
            tvTitle.setText(getString(R.string.add_cam14_solopro_page01_text));
		}
		
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AddCameraActivity)getActivity()).showProgressDialog(true);
		
		// The modules listed here get their list from the camera; every other module uses the
		// phone scan. The rescan handler in onStart repeats this list, so the two must change
		// together.
		if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_PRO
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EVA_2
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_FHD_2
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM_PRO
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MIBO
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EvaPro
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO2
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
			|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2
            || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1
            || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_HELLO
            || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1
            || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO3) {
			getWifiNumFromCamera();
		} else {
			// The receiver is built only when none exists; onDestroyView unregisters it and sets
			// the field back to null.
			if (mBroadcastRecv == null) {
				mBroadcastRecv = new BroadcastReceiver() {
						@Override
						public void onReceive(final Context context,final Intent intent) {
							// onReceive runs on the main thread, so the adapter can be refreshed
							// straight from here.
							mScanList = mWifiMgr.getScanResults();
							mWifiNum = mScanList.size();
							showScannedWifiList();
						}
				};
			}
			// Registered on the activity, so it has to be unregistered there in onDestroyView.
			getActivity().registerReceiver(mBroadcastRecv,
					new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			// The results come later through the SCAN_RESULTS_AVAILABLE_ACTION broadcast
			// registered above, not from this call.
			mWifiMgr.startScan();					
		}
	}	 

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Camera-list modules never create a receiver, so for them the field is null and this is
		// skipped.
		if (mBroadcastRecv != null) {
			// Left registered, the receiver would keep calling showScannedWifiList after the view
			// and its adapter are gone.
			getActivity().unregisterReceiver(mBroadcastRecv);
			mBroadcastRecv = null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each onStart sets new listeners, replacing the old ones, so handlers do not pile up when
		// the fragment restarts.
		mRescanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((AddCameraActivity)getActivity()).showProgressDialog(true);
                if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_PRO
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EVA_2
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_FHD_2
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BABYCAM_PRO
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MIBO
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EvaPro
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO2
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1
					|| ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
                    || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2
                    || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1
                    || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_HELLO
                    || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1
                    || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO3) {
					// Empties the list and runs the camera walk again from its first entry.
					getWifiNumFromCamera();
				} else {
					// Reuses the receiver registered in onActivityCreated; the new results replace
					// the list through the same callback.
					mWifiMgr.startScan();				
				}
			}
		});
		
		// Clears any chosen SSID and capability before moving to step 15.
		mNetworkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddCameraInterface)getActivity()).setWiFiSsid("", "");
				((AddCameraInterface)getActivity()).setFragment(15);
			}
		});
	}

	@Override
	public void onListItemClick(final ListView l,final View v,final int position,
			final long id) {
		// The SSID is accepted only when its byte count equals its character count, meaning each
		// character takes one byte. Under UTF-8, "Cafe" gives 4 and 4 and goes on, while "Café"
		// gives 5 bytes for 4 characters and shows the toast.
		if (mWifiList.get(position).get(mFrom[0]).getBytes().length == mWifiList.get(position).get(mFrom[0]).length()) {
			((AddCameraInterface)getActivity()).setWiFiSsid(mWifiList.get(position).get(mFrom[0]), mWifiList.get(position).get(mFrom[3]));
			((AddCameraInterface)getActivity()).setFragment(15);
		} else {
			Toast.makeText(getActivity().getApplicationContext(),"Invaild Wi-Fi SSID", Toast.LENGTH_SHORT).show();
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
	 * Checks the ScanResult capabilities text for WEP, PSK or EAP. For example
	 * "[WPA2-PSK-CCMP][ESS]" gives true and "[ESS]" gives false.
	 */
	public static boolean isSecurity(ScanResult result) {
		if (result.capabilities.contains("WEP")){
			return true;
		} else if (result.capabilities.contains("PSK")) {
			return true;
		} else if (result.capabilities.contains("EAP")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the list from the phone scan. Empty SSIDs and the BradeTro SSIDs held in the fields
	 * are left out, and the progress dialog is hidden at the end.
	 */
	private void showScannedWifiList() {	
		int i;
		// Clearing first means a repeated scan replaces the rows instead of adding duplicates.
		mWifiList.clear();
		
		// The try wraps the whole loop, so an exception stops adding rows, but the progress dialog
		// is still hidden after the catch.
		try{
	        for(i=0; i < mWifiNum; i++){	    
                // Keeps only non-empty names that match none of the SSID constants.
                if (!mScanList.get(i).SSID.isEmpty()
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_HD)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_HD_Pro)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_FHD)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_Sense)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_Solo)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_RING)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_PANO)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_PANO2)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_Solo_Pro)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_EVA_2)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_FHD_2)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_Bullet)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_BulletW)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_Dome)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_BabyCam)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_BabyCam_Pro)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_MIBO)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_EvaPro)
					&& !mScanList.get(i).SSID.equals(IPCAM_SSID_PT_1)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_PT_2)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_MD_1)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_Hello)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_MBC1)
                    && !mScanList.get(i).SSID.equals(IPCAM_SSID_PANO3)) {
					// With dual band, anything above 2400 MHz is kept, including 5 GHz. Otherwise
					// only 2401 to 2499 MHz passes, so 2437 is kept and 5180 is dropped.
					if (((AddCameraInterface)getActivity()).getIsDualBand()) {
	                    if (mScanList.get(i).frequency > 2400) {
							HashMap<String, String> item = new HashMap<String, String>();
					    	// level is in dBm; adding 100 gives bands of more than 30, 20 and 10.
					    	// For example -65 gives 35 and the full icon, -75 gives 25 (75 icon),
					    	// -85 gives 15 (50 icon) and -95 gives 5 (25 icon).
					    	int lev = mScanList.get(i).level + 100;
						    item.put(mFrom[0],mScanList.get(i).SSID);
						    if (lev > 30) {
						        item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_100));
						    } else if (lev > 20) {
						        item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_75));
						    } else if (lev > 10) {
						        item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_50));
						    } else {
						        item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_25));  
						    }
						    
						    // Open networks leave key 2 absent, so no lock id is bound for their
						    // row.
						    if (isSecurity(mScanList.get(i))) {
						     	item.put(mFrom[2], Integer.toString(R.drawable.icon_lock));
						    } 
						    // The raw capabilities text is stored so onListItemClick can pass it
						    // to the activity.
						    item.put(mFrom[3], mScanList.get(i).capabilities);		   
						    mWifiList.add(item);
						}
	                } else {
	                    // Same row building as the dual-band branch, limited to the 2.4 GHz range.
	                    if ((mScanList.get(i).frequency > 2400) && (mScanList.get(i).frequency < 2500)) {
							HashMap<String, String> item = new HashMap<String, String>();
					    	int lev = mScanList.get(i).level + 100;
						    item.put(mFrom[0],mScanList.get(i).SSID);
						    if (lev > 30) {
						        item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_100));
						    } else if (lev > 20) {
						        item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_75));
						    } else if (lev > 10) {
						        item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_50));
						    } else {
						        item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_25));  
						    }
						    
						    if (isSecurity(mScanList.get(i))) {
						     	item.put(mFrom[2], Integer.toString(R.drawable.icon_lock));
						    } 
						    item.put(mFrom[3], mScanList.get(i).capabilities);		   
						    mWifiList.add(item);	                        
	                    }
	                }
					
				}
			}
	       
	        // A single refresh after the loop redraws all rebuilt rows at once.
	        mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		((AddCameraActivity)getActivity()).showProgressDialog(false);
	}

    /**
     * Fetches the network count from the camera, then walks each entry. The failure callbacks hide
     * the progress dialog and leave the list as it is.
     */
    private void getWifiNumFromCamera() {
        AddCameraApi api = new AddCameraApi();
        api.getWifiListFromCamera(new AddCameraApi.AddCameraAPICallback<Integer>() {
            @Override
            public void onComplete(Integer wifiCount) {
                // mWifiNum is kept in step, but the walk below counts against the wifiCount
                // argument.
                mWifiNum = wifiCount;
                // Old rows are removed and redrawn at once, so stale entries do not stay on screen
                // while new ones arrive one by one.
                mWifiList.clear();
                mAdapter.notifyDataSetChanged();
                // The walk starts at wifiIndex, which is 0 unless an earlier walk is still
                // running.
                getWifiListFromCamera(wifiCount);
            }

            @Override
            public void onFail(int resultCode) {
                // getActivity() returns null once the fragment is detached, so a late reply does
                // not crash when it tries to hide the dialog.
                if (getActivity() != null) {
                    ((AddCameraActivity) getActivity()).showProgressDialog(false);
                }
            }

            @Override
            public void onFail() {
                if (getActivity() != null) {
                    ((AddCameraActivity) getActivity()).showProgressDialog(false);
                }
            }
        });
    }

    /**
     * Requests one entry per call; each callback moves wifiIndex forward and calls this again, so
     * requests run one after another in index order. With wifiCount 3, indices 0, 1 and 2 are
     * requested, then the else branch resets the cursor and hides the dialog. A count of 0 goes
     * straight to the else branch.
     */
    private void getWifiListFromCamera(final int wifiCount) {
        AddCameraApi api = new AddCameraApi();
        if (this.wifiIndex < wifiCount) {
            api.getWifiInfoFromCamera(this.wifiIndex, new AddCameraApi.AddCameraAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject wifiInfo) {
                    try {
                        // getString and getInt throw JSONException when a key is missing; the
                        // catch skips that entry and the walk still goes on.
                        String thisSsid = wifiInfo.getString("ssid");
                        // The same name filter as the phone list, applied to the camera's ssid
                        // value.
                        if (!thisSsid.equals(IPCAM_SSID_HD)
                                && !thisSsid.equals(IPCAM_SSID_HD_Pro)
                                && !thisSsid.equals(IPCAM_SSID_FHD)
                                && !thisSsid.equals(IPCAM_SSID_Sense)
                                && !thisSsid.equals(IPCAM_SSID_Solo)
                                && !thisSsid.equals(IPCAM_SSID_RING)
                                && !thisSsid.equals(IPCAM_SSID_PANO)
                                && !thisSsid.equals(IPCAM_SSID_PANO2)
                                && !thisSsid.equals(IPCAM_SSID_Solo_Pro)
                                && !thisSsid.equals(IPCAM_SSID_EVA_2)
                                && !thisSsid.equals(IPCAM_SSID_FHD_2)
                                && !thisSsid.equals(IPCAM_SSID_Bullet)
                                && !thisSsid.equals(IPCAM_SSID_BulletW)
                                && !thisSsid.equals(IPCAM_SSID_Dome)
                                && !thisSsid.equals(IPCAM_SSID_BabyCam)
                                && !thisSsid.equals(IPCAM_SSID_BabyCam_Pro)
                                && !thisSsid.equals(IPCAM_SSID_MIBO)
                                && !thisSsid.equals(IPCAM_SSID_EvaPro)
                                && !thisSsid.equals(IPCAM_SSID_PT_1)
                                && !thisSsid.equals(IPCAM_SSID_PT_2)
                                && !thisSsid.equals(IPCAM_SSID_MD_1)
                                && !thisSsid.equals(IPCAM_SSID_Hello)
                                && !thisSsid.equals(IPCAM_SSID_MBC1)
                                && !thisSsid.equals(IPCAM_SSID_PANO3)) {
                            HashMap<String, String> item = new HashMap<>();
                            item.put(mFrom[0], thisSsid);
                            // The camera's signal uses bands of more than 75, 50 and 25. For
                            // example 80 gives the full icon, 60 the 75 icon, 30 the 50 icon and
                            // 20 the 25 icon.
                            int signal = wifiInfo.getInt("signal");
                            if (signal > 75) {
                                item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_100));
                            } else if (signal > 50) {
                                item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_75));
                            } else if (signal > 25) {
                                item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_50));
                            } else {
                                item.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_25));
                            }

                            // Any security value other than 0 marks the row with the lock icon.
                            if (wifiInfo.getInt("security") != 0) {
                                item.put(mFrom[2], Integer.toString(R.drawable.icon_lock));
                            }
                            // Camera entries store "0" as the capability text, which
                            // onListItemClick passes on like the phone's capabilities string.
                            item.put(mFrom[3], "0");

                            mWifiList.add(item);
                            // Refreshing for each entry lets rows appear as their replies arrive.
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The index moves forward after the try, so an entry that fails to parse does
                    // not stall the walk.
                    wifiIndex = wifiIndex + 1;
                    getWifiListFromCamera(wifiCount);
                }

                @Override
                public void onFail(int resultCode) {
                    // A failed request is skipped rather than retried, so the walk still reaches
                    // wifiCount and ends.
                    wifiIndex = wifiIndex + 1;
                    getWifiListFromCamera(wifiCount);
                }

                @Override
                public void onFail() {
                    wifiIndex = wifiIndex + 1;
                    getWifiListFromCamera(wifiCount);
                }
            });
        } else {
            // The reset lets the next rescan start again from the first entry.
            wifiIndex = 0;
            mAdapter.notifyDataSetChanged();
            // The same detach check as the count callbacks, since the last reply may come after
            // the fragment has left.
            if (getActivity() != null) {
                ((AddCameraActivity) getActivity()).showProgressDialog(false);
            }
        }
    }
}
