/*
 * Shows the Wi-Fi networks a camera can see, read over a Bluetooth LE link through the shared
 * service held by AddCameraActivity. On resume the fragment registers a broadcast receiver, picks
 * the request and response characteristics from the discovered services, and sends a scan request.
 * A static timer then polls the response characteristic every 100 ms. Data handed to the receiver
 * is gathered into a buffer until a whole packet forms. A scan reply gives the network count, each
 * network is then requested one index at a time and added to the list, and picking a row passes
 * its SSID and security type to the activity and moves to step 15.
 */
package com.bradetro.pad.addcamera;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.bradetro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AddCameraFragment42 extends ListFragment {
	
	private String TAG = "AddCameraFragment42";
    private View mView;
    private SimpleAdapter mAdapter;
    private ArrayList<String> mWiFiStringList = new ArrayList<String>();
    private LinearLayout mRescanBtn;
    private LinearLayout mNetworkBtn;
    
    private ArrayList<HashMap<String, String>> mWifiList = new ArrayList<HashMap<String, String>>();
    /**
     * SimpleAdapter pairs these keys with mTo by position and binds only as many as mTo holds, so
     * the first three keys feed the three view ids in order and cap, the security type, is never
     * bound and is only read back in onListItemClick.
     */
    private String mFrom [] = {"wifi_ssid", "lock_img", "signal_img", "cap"};
    private int mTo [] = {R.id.wifi_ssid, R.id.signal_img, R.id.lock_img};
    
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
    		new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    private BluetoothGattCharacteristic mGattWriteCharacteristics;
    private BluetoothGattCharacteristic mGattReadCharacteristics;

    /**
     * Either UUID of each request/response pair is accepted when displayGattServices picks the
     * characteristics.
     */
    private UUID SERVICE_UUID = UUID.fromString("7F012020-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID REQUEST_CHAT_UUID = UUID.fromString("7F012021-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID RESPONDS_CHAT_UUID = UUID.fromString("7F012022-B5A3-F393-E0A9-E50E24DCCA9E");
    
    private UUID REQUEST_CHAT_DEMO_UUID = UUID.fromString("00002a39-0000-1000-8000-00805f9b34fb");
    private UUID RESPONDS_CHAT_DEMO_UUID = UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");
    
    /**
     * Reply command ids, read big-endian from packet bytes 2 and 3; each equals its request id
     * (0x0004 scan, 0x0005 info) plus 0x8000.
     */
    private final int CMD_SCAN_WIFI_RESP = 0x8004;
	private final int CMD_GET_WIFI_INFO_RESP = 0x8005;
      
    /**
     * mRecvData gathers incoming chunks, with mRecvIndex counting the filled bytes; mPacketData
     * receives a copy of the whole buffer once checkPacket sees a complete packet.
     */
    private byte[] mRecvData = new byte[512];
    private byte[] mPacketData = new byte[512];
    private int mRecvIndex = 0;
    /**
     * Index of the next network to request, and the network count reported by the scan reply.
     */
    private int mScanWiFiAPIdx = 0;
    private int mScanWiFiAPTotal = 0;
    
    
	/**
	 * Static, so one polling timer is shared by every instance of this class; null means no
	 * polling is running.
	 */
	private static Timer mReadTimer;
	private static TimerTask mReadTimerTask;
	
	/**
	 * Set in onAttach; the cast there throws if the host is not an AddCameraActivity.
	 */
	protected FragmentActivity mActivity;

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_14, container, false);
    	
    	mRescanBtn = (LinearLayout) mView.findViewById(R.id.layout_rescan_btn);
    	mNetworkBtn = (LinearLayout) mView.findViewById(R.id.layout_other_network_btn);
        
    	mAdapter = new SimpleAdapter(getActivity(), mWifiList, R.layout.wifi_listview_item, mFrom, mTo);
        setListAdapter(mAdapter);
        
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
     
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Compares the default-charset byte count with the char count, so under Android's UTF-8
    	// default any SSID with a non-ASCII character is rejected; for example, "Café" gives 5
    	// bytes against 4 chars.
    	if(mWifiList.get(position).get(mFrom[0]).getBytes().length
    			== mWifiList.get(position).get(mFrom[0]).length()) {
    		((AddCameraInterface) getActivity()).setWiFiSsid(mWifiList.get(position).get(mFrom[0]),
    				mWifiList.get(position).get(mFrom[3]));
    		((AddCameraInterface) getActivity()).setFragment(15);
    	} else {
    		Toast.makeText(getActivity().getApplicationContext(), "Invaild Wi-Fi SSID", Toast.LENGTH_SHORT).show();
    	}
    }

    private void showWifiList() {
    	mAdapter.notifyDataSetChanged();
    	((AddCameraInterface) mActivity).showProgressDialog(false);
    }
	
    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { 
            // From API 33 a runtime receiver must declare whether other apps may send to it; here
            // it is kept private to the app.
            getActivity().registerReceiver(mGattUpdateReceiver, AddCameraActivity.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        }else {
            getActivity().registerReceiver(mGattUpdateReceiver, AddCameraActivity.makeGattUpdateIntentFilter()); 
        }
        
        ((AddCameraInterface) mActivity).showProgressDialog(true);
        
        // With no service yet, the dialog stays up until a later scan is started; the
        // services-discovered broadcast only picks characteristics and does not start a scan.
        if(AddCameraActivity.mBluetoothLeService != null) {
        	Log.d(TAG, "displayGattServices");
        	displayGattServices(AddCameraActivity.mBluetoothLeService.getSupportedGattServices());  
        	getWifiList();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Rescan restarts the whole flow, which also clears the current list.
        mRescanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	getWifiList();
            }

        });
        
        mNetworkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	((AddCameraInterface) getActivity()).setWiFiSsid("", "");
        		((AddCameraInterface) getActivity()).setFragment(15);
            }

        });
    }
    
    /**
     * Rebuilds mGattCharacteristics on each call, but the two chosen characteristics are only
     * overwritten when a match is found, so a null list or a device without them keeps the earlier
     * picks; when several match, the last one seen wins.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {                            
        if (gattServices == null) return;
        
        String uuid = null;
        String unknownServiceString = "unknown_service";
        String unknownCharaString = "unknown_characteristic";

        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData
                = new ArrayList<ArrayList<HashMap<String, String>>>();
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
        	Log.d("BOBTEST","gattService UUID:"+gattService.getUuid());
        	Log.d("BOBTEST","gattService type:"+gattService.getType());
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            uuid = gattService.getUuid().toString();
         
         // Loops through available Characteristics.
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<BluetoothGattCharacteristic>();

              
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
            	Log.d("BOBTEST","Char UUID:"+gattCharacteristic.getUuid());
            	Log.d("BOBTEST","Char Properties:"+gattCharacteristic.getProperties());
            	
            	Log.d("BOBTEST","BluetoothGattCharacteristic PROPERTY_READ:"+BluetoothGattCharacteristic.PROPERTY_READ);
            	Log.d("BOBTEST","BluetoothGattCharacteristic PROPERTY_NOTIFY:"+BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            	Log.d("BOBTEST","BluetoothGattCharacteristic PROPERTY_INDICATE:"+BluetoothGattCharacteristic.PROPERTY_INDICATE);
            	Log.d("BOBTEST","BluetoothGattCharacteristic PROPERTY_WRITE:"+BluetoothGattCharacteristic.PROPERTY_WRITE);
            	Log.d("BOBTEST","BluetoothGattCharacteristic PROPERTY_WRITE_NO_RESPONSE:"+BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
				
            	if(gattCharacteristic.getUuid().equals(REQUEST_CHAT_UUID) 
            			|| gattCharacteristic.getUuid().equals(REQUEST_CHAT_DEMO_UUID)) {
            		Log.d("BOBTEST", "get mGattWriteCharacteristics");
            		Log.d(TAG, "mGattWriteCharacteristics = gattCharacteristic;");
            		mGattWriteCharacteristics = gattCharacteristic;
            	}

                if(gattCharacteristic.getUuid().equals(RESPONDS_CHAT_UUID)
                		|| gattCharacteristic.getUuid().equals(RESPONDS_CHAT_DEMO_UUID)) {
                	Log.d("BOBTEST", "get mGattReadCharacteristics");
                	Log.d(TAG, "mGattReadCharacteristics = gattCharacteristic;");
                	mGattReadCharacteristics = gattCharacteristic;
                }
                charas.add(gattCharacteristic);
            }

            mGattCharacteristics.add(charas);
        }
    }
    
    private void displayByteData(byte[] byteData) {
    	if(byteData != null) {
    		 Log.d("BOBTEST","data.length:"+byteData.length);
    	        if (byteData != null && byteData.length > 0) {

    	        	final StringBuilder stringBuilder = new StringBuilder(byteData.length);
    	        	final StringBuilder stringBuilder2 = new StringBuilder(byteData.length);
    	        	for(byte byteChar : byteData) {
    	        		stringBuilder.append(String.format("%02X ", byteChar));
    	        		
    	        		if(stringBuilder2.toString().isEmpty())
    	        			stringBuilder2.append("[ "+String.format("%02X", byteChar));
    	        		else
    	        			stringBuilder2.append(", "+String.format("%02X", byteChar));
    	        	}
    	        	stringBuilder2.append(" ]");
    	        	
    	        	Log.d("BOBTEST", "mRecvData: "+stringBuilder2);
    	        	
    	        	// A chunk that does not fit in the space left restarts the buffer at 0,
    	        	// dropping any partial packet; a chunk longer than the whole 512-byte buffer
    	        	// is discarded without further handling.
    	        	if (byteData.length > mRecvData.length - mRecvIndex) {
    	        		mRecvIndex = 0;
    	        		if (byteData.length > mRecvData.length) {
    	        			return;
    	        		}
    	        	}
    	        	
    	        	for(int i = 0; i < byteData.length; i++) {
    	        		mRecvData[mRecvIndex] = byteData[i];
    	        		mRecvIndex++;
    	        	}
    	        	
    	        	int status = checkPacket(mRecvData, mRecvIndex);
    	        	Log.d("BOBTEST", "checkPacket status:"+status);
    	        	if (status == 0) {
    	        		 // Byte 2 is the high byte, so bytes 0x80 0x04 give 0x8004, the scan
    	        		 // reply.
    	        		 int cmdId = (mPacketData[3] & 0xFF) + ((mPacketData[2] & 0xFF) << 8);

    	        		 Log.d("BOBTEST", "cmdId :" +cmdId);
    	        		 if (cmdId == CMD_SCAN_WIFI_RESP) {
    	        			 // Result 0 means the scan has finished, with the network count in
    	        			 // bytes 6 and 7.
    	        			 int result = (mPacketData[5] & 0xFF) + ((mPacketData[4] & 0xFF) << 8);
    	        			 if (result == 0) {
    	        				 mScanWiFiAPTotal = (mPacketData[7] & 0xFF) + ((mPacketData[6] & 0xFF) << 8);
    						     Log.d("BOBTEST", "set Scan result: Scan Finish Total WiFi:" +mScanWiFiAPTotal);
    						     // Polling pauses while the first info request is written, then
    						     // resumes to fetch its reply.
    						     stopReadTimer();
    						     
    						     mScanWiFiAPIdx = 0;
    						     //Go to first AP info
    						     try {
									// Blocks the calling thread for 200 ms before writing the next
									// request.
									Thread.sleep(200);
									
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
    						     
    						     // Request layout: 0xFE header, length 2, command 0x0005, then a
    						     // two-byte index whose high byte is 0 and whose low byte is the
    						     // index.
    						     byte[] WiFiSendBuf = {(byte) 0xFE, (byte) 0x02, 0x00, 0x05, 0x00, (byte) mScanWiFiAPIdx};
    						     AddCameraActivity.mBluetoothLeService.writeCharacteristic(mGattWriteCharacteristics, WiFiSendBuf);
								 startReadTimer(); 
								 
	        				 } else if (result == 1) {
	        					 // Result 1 leaves the timer running, so polling continues until
	        					 // another reply arrives.
	        					 mScanWiFiAPTotal = 0;
	        				 } else {
	        					 stopReadTimer();
	        				 }
    	        		 }else if(cmdId == CMD_GET_WIFI_INFO_RESP) {
    	        			 stopReadTimer();
    	        			 
    	        			 int result = (mPacketData[5] & 0xFF) + ((mPacketData[4] & 0xFF) << 8);
    	        			 Log.d("sam", "mPacketData raw:"+dbBytesToString(mPacketData));
    	        			 if (result == 0) {
    	        				 int apIdx = (mPacketData[7] & 0xFF) + ((mPacketData[6] & 0xFF) << 8);
    	        				 // Reply layout: bytes 6–7 index, 8–39 a 32-byte SSID cut at its
    	        				 // first zero byte, 40 strength, 41 security type.
    	        				 byte[] ssid = Arrays.copyOfRange(mPacketData, 8, 40); 
    						     int ssidLen = 0;
    						     while (ssidLen < ssid.length && ssid[ssidLen] != 0) ssidLen++;
    						     String ssidName = new String(ssid, 0, ssidLen);
    							 String ssidInfo = ssidName;
    							 
    							 int strength = mPacketData[40] & 0xFF;
    							 String strengthInfo =" Strength:"+ strength;
    							 
    							 int security = mPacketData[41] & 0xFF;
    							 String securityInfo = " Security type:" +security;
    							 
    							 HashMap<String, String> data = new HashMap<String, String>();
    							 
    							 data.put(mFrom[0], ssidName);
    							 
    							 // Strength picks one of four icons; for example, 60 is not above
    							 // 75 but is above 50, so it gets icon_wifi_75, while 25 or below
    							 // gets icon_wifi_25.
    							 if(strength > 75) {
    								 data.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_100));
    							 } else if(strength > 50) {
    								 data.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_75));
    							 } else if(strength > 25) {
    								 data.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_50));
    							 } else {
    								 data.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_25));
    							 }
    							 
    							 // The lock icon is set only for a non-zero security type; open
    							 // networks leave the key absent, so that view gets no image.
    							 if(security != 0) {
    								 data.put(mFrom[2], Integer.toString(R.drawable.icon_lock));
    							 }
    							 
    							 data.put(mFrom[3], String.valueOf(security));

    							 // HashMap equality compares every key, so a repeat reply with the
    							 // same SSID, icons and security is skipped, while the same SSID
    							 // with another strength bucket is added again.
    							 if(!mWifiList.contains(data))
    								 mWifiList.add(data);
    							 mAdapter.notifyDataSetChanged();
    							 
    							 ssidInfo += strengthInfo + securityInfo; 
    							 mWiFiStringList.add(ssidInfo);
    							 // The next index comes from the reply's own index rather than the
    							 // local counter, so a reply that skips ahead advances the walk
    							 // with it.
    							 mScanWiFiAPIdx = apIdx + 1;
    						     // With a total of 0 from the scan, index 0 already reaches the
    						     // end and the list is shown after the first reply.
    						     if (mScanWiFiAPIdx >= mScanWiFiAPTotal) {
    						    	 // Scan AP Finish
    						    	 
    						    	 Log.d("BOBTEST", "Stop get WiFi information , ScanWiFiAPTotal:"+mScanWiFiAPTotal);
    						    	 
    						    	 //update WIFI list UI.
    						    	 Log.d("BOBTEST", "mWiFiStringList.size:" +mWiFiStringList.size() +" , mWiFiStringList:"+mWiFiStringList);
									
									for (int i = 0; i < mWiFiStringList.size(); i++) {
										Log.d("BOBTEST", "mWiFiStringList("+i+"):"+mWiFiStringList.get(i));
									}
    							 	 
									showWifiList();
									
    						     } else {
    						     	 //Go to next AP info
    						     	 try {
    								Thread.sleep(200);
    								
    								} catch (InterruptedException e) {
    									e.printStackTrace();
    								}
    						     	 
    						     	// Only the low 8 bits of the index are sent, so the request
    						     	// can name indexes 0–255.
    						     	byte[] WiFiSendBuf = {(byte) 0xFE, (byte) 0x02, 0x00, 0x05, 0x00, (byte) (mScanWiFiAPIdx & 0xFF)};
    						    	Log.d("sam", "mScanWiFiAPIdx:"+mScanWiFiAPIdx);
    						    	Log.d("sam", "send ap idx raw:"+dbBytesToString(WiFiSendBuf));
									AddCameraActivity.mBluetoothLeService.writeCharacteristic(mGattWriteCharacteristics, WiFiSendBuf);
	        					 	startReadTimer(); 
	        					 	
	        					 	
    	        				 }
    	        			 } else {
	        					 Toast.makeText(mActivity, "set Scan result:ERR_UNKNOWN", Toast.LENGTH_LONG).show();
	        					 stopReadTimer();
	        					 ((AddCameraInterface) mActivity).showProgressDialog(false);
	        				 }
    	        		 }
    	        		 // Reached after any complete packet, including one with an unknown
    	        		 // command id, so the next packet starts at offset 0.
    	        		 mRecvIndex = 0;
    	    		 } else if (status == -1) {
    	    			 // Packet incomplete, wait for more data
    	    		 } else if (status == 2) {
    	    			 Toast.makeText(mActivity, "Head Error", Toast.LENGTH_LONG).show();
    	    			 mRecvIndex = 0;
    	    		 }
    	        	
    	        }
    	}
    	
        
    }
    
    /**
     * Packet layout: byte 0 is 0xFE or 0xFF (masking bit 0 maps both to 0xFE), byte 1 is the
     * payload length, bytes 2–3 the command, and the total is length + 4; for example, FE 02 00 04
     * 00 0A is complete at 6 bytes. The whole 512-byte buffer is copied, not just the packet.
     */
    private int checkPacket(byte[] data,  int dataLen) {
   	 
   	 //check Header 0xFE or 0xFF
   	 byte head = (byte) (data[0] & 0xFE);
   	 if ((head & 0xFF) == (0xFE & 0xFF)) {   		  
   		 //check data fully
   		 if (dataLen >= (data[1] + 4)) {

   			 for (int i = 0; i < data.length; i++) {
   				mPacketData[i] = data[i];
   			 }
   			 
   			 return 0; 
   		 } else { 
   			 return -1; 
   		 }
   	 } else { 
   		 return 2; 
   	 }
    }
    
    
    private void startReadTimer() {
	    if (mReadTimer == null) {
	    	mReadTimer = new Timer();
	    	mReadTimerTask = new TimerTask() {						
				@Override
				public void run() {
					AddCameraActivity.mBluetoothLeService.readCharacteristic(mGattReadCharacteristics);				
				}
			};
			
			// Reads start at once and repeat every 100 ms; while a timer is already running a
			// second start does nothing.
			mReadTimer.schedule(mReadTimerTask, 0, 100);
		}
  }
  
  /**
   * Cancels the task and the timer and clears the reference so that startReadTimer can create a
   * new one.
   */
  private void stopReadTimer() {
	    if (mReadTimer != null) {
	    	mReadTimerTask.cancel();
	    	mReadTimer.cancel();
	    	mReadTimer.purge();
	    	mReadTimer = null;
		}
  }
   
  private void getWifiList() {
      ((AddCameraInterface) mActivity).showProgressDialog(true);
      // The list is cleared first so stale rows vanish even when no scan can be sent.
      mWifiList.clear();
      mAdapter.notifyDataSetChanged();
      int charaProp = 0;
      
      Log.d("BOBTEST", "start get Wifi List");
      charaProp |= BluetoothGattCharacteristic.PROPERTY_WRITE;
      // A scan is sent only when a request characteristic was found and it allows PROPERTY_WRITE;
      // otherwise the progress dialog is just dismissed.
      if (mGattWriteCharacteristics != null && (mGattWriteCharacteristics.getProperties() & charaProp) > 0) {
    	  stopReadTimer();
			
			mWiFiStringList.clear();
			
			try {
				// Blocks the calling thread for one second before the scan request is written.
				Thread.sleep(1000);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
    	  // Scan request: header 0xFE, length 2, command 0x0004, payload 00 0A.
    	  byte[] WiFiSendBuf = {(byte) 0xFE, (byte) 0x02, 0x00, 0x04, 0x00, 0x0A};
		  AddCameraActivity.mBluetoothLeService.writeCharacteristic(mGattWriteCharacteristics, WiFiSendBuf);
		  startReadTimer();
      } else {
    	  ((AddCameraInterface) mActivity).showProgressDialog(false);
      }
  }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity = (AddCameraActivity) context;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) { // only used below API 23
        super.onAttach(activity);
        // On API 23 and later the framework calls onAttach(Context) as well, which already sets
        // mActivity.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    protected void onAttachToContext(Context context){
        if (context instanceof Activity){
            mActivity = (AddCameraActivity) context;
        }
    }
    
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            	Log.d(TAG, "ACTION_GATT_CONNECTED");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            		Log.d(TAG, "ACTION_GATT_DISCONNECTED");
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            		Log.d(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
            		// Rediscovery reselects the characteristics but does not restart a scan.
            		displayGattServices(AddCameraActivity.mBluetoothLeService.getSupportedGattServices());   
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            		Log.d(TAG, "ACTION_DATA_AVAILABLE");    
            		// A null extra passes through displayByteData, which ignores it.
            		byte[] dataBuf = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
            		displayByteData(dataBuf);
            }
        }
    }; 
    
    @Override
	public void onPause() {
	
		super.onPause();
		// Polling stops before the receiver goes, so no replies are handled while paused.
		stopReadTimer();
		try {
			// Exceptions here are caught and printed; for example, unregistering a receiver that
			// is not registered throws IllegalArgumentException.
			mActivity.unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    /**
     * Formats bytes as space-separated uppercase two-digit hex, e.g. {0xFE, 0x02} gives "FE 02";
     * null input returns null and an empty array returns "".
     */
    public static String dbBytesToString(byte[] bytes) {

		if (bytes == null) {

			return null;
		}

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {

			int value = bytes[i] & 0x000000FF;

			if (value < 0x10) {

				sb.append("0");
			}

			sb.append(Integer.toHexString(value));

			if (i != bytes.length - 1) {
				sb.append(" ");
			}

		}

		return sb.toString().toUpperCase();
	}
    
}
