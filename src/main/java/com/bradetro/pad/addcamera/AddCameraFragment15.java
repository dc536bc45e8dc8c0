/*
 * Collects Wi-Fi credentials for a camera in the add-camera flow and sends them by one of two
 * routes. For the SOLO_2, SOLO_3, SOLO_ECO and RING_2 modules, the SSID and password are packed
 * into a 100-byte packet and written to a Bluetooth LE characteristic. A timer then polls a
 * response characteristic every 100 ms, and each ACTION_DATA_AVAILABLE payload is appended to a
 * shared receive buffer until a complete reply packet can be parsed. Other modules send the SSID,
 * password and a derived security code through AddCameraApi and move to the next fragment from its
 * callback. The GATT receiver is registered in onResume and removed in onPause, and the
 * characteristics must be found before Save can send over BLE.
 */
package com.bradetro.pad.addcamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.AddCameraApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AddCameraFragment15 extends Fragment{
	private String TAG = "AddCameraFragment15";
	private View mView;
	private LinearLayout mLayoutSsid;
	private LinearLayout mLayoutPassword;
	private LinearLayout mLayoutEncryption;
	private LinearLayout mChangeNetwork;
	private LinearLayout mSaveBtn;
	private EditText mSsidEdit;
	private EditText mPwdEdit;
	private ImageView mShowPassword;
	private Spinner mEcryptionSpinner;
	private ArrayAdapter lister;
	/**
	 * Security code passed to setWifiAp. It is the spinner position when the user types the SSID,
	 * or the value from getSecurity when an SSID or capability string arrived in the arguments.
	 */
	private int mSecurityMode = 0;
	private MyBradeTroGlobalVariable gData;
	protected boolean mIsLandscape;
	private ProgressDialog mDialog;
	/**
	 * Capability text from the "cap" argument. getSecurity looks for substrings in it such as
	 * "WEP", "WPA2", "TKIP" or "CCMP".
	 */
	private String mCapability;
	
	private BluetoothGattCharacteristic mGattWriteCharacteristics;
	private BluetoothGattCharacteristic mGattReadCharacteristics;
	/**
	 * Command id of the camera's reply to the Wi-Fi packet. It is the request id 0x0003 written in
	 * setSolo2Wifi with the top bit set.
	 */
	private final int CMD_SET_WIFI_RESP = 0x8003;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	/**
	 * Static, so one polling timer is shared by every instance of this fragment. stopReadTimer
	 * sets it back to null so that startReadTimer can build a new one.
	 */
	private static Timer mReadTimer = null;
	private static TimerTask mReadTimerTask;
	
	/**
	 * displayGattServices accepts either UUID pair. The REQUEST UUIDs pick the characteristic that
	 * is written, and the RESPONDS UUIDs pick the one that is polled for replies.
	 */
	private UUID REQUEST_CHAT_UUID = UUID.fromString("7F012021-B5A3-F393-E0A9-E50E24DCCA9E");
	private UUID RESPONDS_CHAT_UUID = UUID.fromString("7F012022-B5A3-F393-E0A9-E50E24DCCA9E");	
	private UUID REQUEST_CHAT_DEMO_UUID = UUID.fromString("00002a39-0000-1000-8000-00805f9b34fb");
	private UUID RESPONDS_CHAT_DEMO_UUID = UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");
	
	/**
	 * mRecvData gathers reply bytes across several reads, and mRecvIndex counts how many of them
	 * are valid. mPacketData gets a copy of the buffer once checkPacket sees a whole packet.
	 */
	private byte[] mRecvData = new byte[512];
	private byte[] mPacketData = new byte[512];
	private int mRecvIndex = 0; 
	private String mSSID;
	
	
	public AddCameraFragment15() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_15, container, false);
		Bundle args = getArguments();
		gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
		
		mCapability = args.getString("cap", "");
		
		mLayoutSsid = (LinearLayout) mView.findViewById(R.id.layoutSsid);
		mLayoutPassword = (LinearLayout) mView.findViewById(R.id.layoutPassword);
		mLayoutEncryption = (LinearLayout) mView.findViewById(R.id.layoutEncryption);
		
		mChangeNetwork = (LinearLayout) mView.findViewById(R.id.layout_other_network_btn);
		mSaveBtn = (LinearLayout) mView.findViewById(R.id.layout_save_btn);
		mSsidEdit = (EditText) mView.findViewById(R.id.etSsid);		

		mShowPassword = (ImageView) mView.findViewById(R.id.imgShowPassword);
		mEcryptionSpinner = (Spinner) mView.findViewById(R.id.encryption);
		
		mPwdEdit = (EditText) mView.findViewById(R.id.etPassword);
		mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		mSSID = args.getString("ssid", "");
		mSsidEdit.setText(mSSID);
		
		// An empty SSID means the network is typed by hand. Only in that case does the spinner get
		// its encryption list and the SSID field stay editable. A passed-in SSID is shown
		// read-only.
		if (mSSID.isEmpty())
		{
			lister = ArrayAdapter.createFromResource(getActivity(), R.array.encrption, android.R.layout.simple_spinner_item);
			lister.setDropDownViewResource(android.R.layout.select_dialog_item);
			mEcryptionSpinner.setAdapter(lister);
			DBLog.d(TAG,"mSsidEdit.setEnabled(true)");
			mSsidEdit.setEnabled(true);
		}
		else
		{
			DBLog.d(TAG,"mSsidEdit.setEnabled(false)");
			mSsidEdit.setEnabled(false);
		} 
		
		mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        
        mIsLandscape = getResources().getBoolean(R.bool.has_two_panes);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Stops BLE polling so the timer does not keep reading the characteristic after the view is
	 * gone.
	 */
	@Override
    public void onDestroyView() {		
        stopReadTimer();
        super.onDestroyView();
    }
    
	@Override
	public void onStart() {
		super.onStart();
		DBLog.d(TAG,"mCapability:"+mCapability);
		
		mEcryptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The spinner position is used directly as the security code. setWifi replaces it
				// with the getSecurity result when an SSID or capability was supplied.
				mSecurityMode=position;
				DBLog.d(TAG,"onItemSelected mSecurityMode:"+mSecurityMode);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				DBLog.d(TAG,"onNothingSelected mSecurityMode:"+mSecurityMode);
			}

			});
		
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// An empty SSID only switches its box to the error background, and nothing is
				// sent.
				if (mSsidEdit.getText().toString().equals("")){
					mLayoutSsid.setBackgroundResource(R.drawable.edittext_rectangle_background2);
				}
				else{
					// These four modules are configured over Bluetooth LE. Every other module goes
					// through the web API in setWifi.
					if(((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_2 ||
					   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_3 ||
					   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_ECO ||
					   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_RING_2)
					{
						setSolo2Wifi();
					}
					else
					{
						// When the encryption row is visible, any password length is accepted.
						// Otherwise a password shorter than 8 characters is refused: its box is
						// highlighted and an info dialog is shown.
						if (mLayoutEncryption.getVisibility() == View.VISIBLE){
							setWifi();
						}
						else{
							if (mPwdEdit.getText().length() < 8){
								mLayoutPassword.setBackgroundResource(R.drawable.edittext_rectangle_background2);
								
								AlertDialog alertDialog = new AlertDialog.Builder(
			            			   getActivity()).create();
								alertDialog.setMessage(getString(R.string.add_cam15_wifipwd_info));
								alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
			                       new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                               dialog.dismiss();
			                           }
			                    });
								alertDialog.show();
							}
							else{
								setWifi();
							}
						}
					}	
				}
			}
		});
		
		mChangeNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				((AddCameraInterface) getActivity()).setFragment(14);
			}
		});
		
		mShowPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				ImageView imgBtn = (ImageView) v;
				// Each click flips the activated state, and the input type follows it. The first
				// click activates the icon and shows the password as plain text; the next click
				// masks it again.
				imgBtn.setActivated(!imgBtn.isActivated());
				if(imgBtn.isActivated())
				{
					mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				else
				{
					mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_2 ||
		   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_3 ||
		   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_ECO ||
		   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_RING_2) {
	        // Context.RECEIVER_EXPORTED exists only from API 33, so older versions use the
	        // two-argument overload.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	            getActivity().registerReceiver(mGattUpdateReceiver, AddCameraActivity.makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED);
	        } else {
	            getActivity().registerReceiver(mGattUpdateReceiver, AddCameraActivity.makeGattUpdateIntentFilter());
	        }
		    // If the service already exists, the characteristics are looked up at once instead of
		    // waiting for a services-discovered broadcast.
		    if (AddCameraActivity.mBluetoothLeService != null) {
		    	Log.d(TAG,"displayGattServices");
		    	displayGattServices(AddCameraActivity.mBluetoothLeService.getSupportedGattServices());
		    }
		}
	}
	
	/**
	 * Unregisters under the same module test as onResume, so registration and removal stay paired.
	 * The catch stops a failed unregister from breaking the pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
	    try {
	    	if(((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_2 ||
	    	   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_3 ||
	    	   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_ECO ||
	    	   ((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_RING_2)
	    		getActivity().unregisterReceiver(mGattUpdateReceiver);
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Maps the capability string to a numeric code. WEP codes come from the key length, 5, 10, 13
	 * or 26 characters, giving 1 to 4. WPA-only networks give 5 or 6, WPA2 networks give 7 or 8,
	 * and EAP or an unmatched case gives -1. Anything else counts as open and gives 0. The "WPA2"
	 * exclusion is needed because any WPA2 string also contains "WPA".
	 */
	private int getSecurity() {
		
		DBLog.d(TAG,"mCapability:"+mCapability);
		
        if (mCapability.contains("WEP")) {
        	if(mPwdEdit.getText().length()==5) //simple password format for WEP.
            	return 1;
            else if(mPwdEdit.getText().length()==10)
            	return 2;
            else if(mPwdEdit.getText().length()==13)
            	return 3;
            else if(mPwdEdit.getText().length()==26)
            	return 4;
            	
            return -1;
        } else if (mCapability.contains("WPA") && !mCapability.contains("WPA2")) {
        	// TKIP is tested before AES and CCMP, so a mixed "TKIP+CCMP" capability yields 5 here.
        	if(mCapability.contains("TKIP"))
        		return 5;
        	else if(mCapability.contains("AES"))
        		return 6;
        	else if(mCapability.contains("CCMP"))
        		return 6;
        	else
        		return -1;
        	
        } else if (mCapability.contains("WPA2")) {
        	// Same order as the WPA branch: "[WPA2-PSK-CCMP][ESS]" has no TKIP, so CCMP gives 8,
        	// while "WPA2-PSK-TKIP+CCMP" gives 7.
        	if(mCapability.contains("TKIP"))
        		return 7;
        	else if(mCapability.contains("AES"))
        		return 8;
        	else if(mCapability.contains("CCMP"))
        		return 8;
        	else
        		return -1;
        	
        } else if (mCapability.contains("EAP")) {
        	return -1;
        }else {
        	// open network
        	return 0;
        }       
        
    }
	
	/**
	 * Sends the credentials through AddCameraApi while the progress dialog is shown. The callback
	 * dismisses the dialog and picks the next fragment.
	 */
	private void setWifi(){
		if(mDialog!=null) mDialog.show();
		// The spinner value is kept only when both the SSID and the capability arguments are
		// empty, that is, for a hand-typed network.
		if(!mSSID.isEmpty() || !mCapability.isEmpty()){
			mSecurityMode = getSecurity();
			DBLog.d("WifiDebug", "mSecurityMode = "+mSecurityMode);
		}
		String currentUserId = gData.getMyUid();
		AddCameraApi fmAddCameraApi = new AddCameraApi();
		fmAddCameraApi.setWifiAp(mSsidEdit.getText().toString(), mPwdEdit.getText().toString(), currentUserId,mSecurityMode, 
		((AddCameraInterface) getActivity()).getCamModule() ,new AddCameraApi.AddCameraAPICallback<String>() {
		

			@Override
			public void onComplete(String data) {
				// The returned string is stored as the camera serial. SOLO_PRO also records it as
				// the base station serial, and both branches continue to fragment 16.
				if(mDialog!=null) mDialog.dismiss();
				((AddCameraInterface) getActivity()).setSn(data);
				if(((AddCameraInterface) getActivity()).getCamModule()==AddCameraActivity.BRADETRO_SOLO_PRO){
					((AddCameraInterface) getActivity()).setBaseStationSn(data);	
					((AddCameraInterface) getActivity()).setFragment(16);
				}
				else{					
					((AddCameraInterface) getActivity()).setFragment(16);
				}
			}

			@Override
			public void onFail(int error_code) {
				// A failure with an error code leads to fragment 11, and the failure without one
				// leads to fragment 10.
				if(mDialog!=null) mDialog.dismiss();
				((AddCameraInterface) getActivity()).setFragment(11);
			}
			
			
			@Override
			public void onFail()
			{
				if(mDialog!=null) mDialog.dismiss();
				((AddCameraInterface) getActivity()).setFragment(10);
			}
		});
	}
	
	/**
	 * Scans every service's characteristics to pick the write and read characteristics used for
	 * the Wi-Fi exchange. A null list leaves the earlier selection untouched.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices)
	{
        if (gattServices == null) return;
        
        // The grouped list is rebuilt on each call. The two chosen characteristics are only
        // overwritten on a match, so ones found earlier remain if this scan finds none.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        
        for (BluetoothGattService gattService : gattServices) {
        	Log.d("BLETEST","gattService UUID:"+gattService.getUuid());
        	Log.d("BLETEST","gattService type:"+gattService.getType());
        	
        	List<BluetoothGattCharacteristic> gattCharacteristics =
        	gattService.getCharacteristics();
        	ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
        	for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
        		// If several characteristics match, the last one scanned wins.
        		if(gattCharacteristic.getUuid().equals(REQUEST_CHAT_UUID) ||
        		   gattCharacteristic.getUuid().equals(REQUEST_CHAT_DEMO_UUID))
        		{
        			Log.d("BLETEST","get mGattWriteCharacteristics");
        			Log.d(TAG,"mGattWriteCharacteristics = gattCharacteristic;");
        			mGattWriteCharacteristics = gattCharacteristic;
        		}
        		
        		if(gattCharacteristic.getUuid().equals(RESPONDS_CHAT_UUID) ||
        		   gattCharacteristic.getUuid().equals(RESPONDS_CHAT_DEMO_UUID))
        		{
            		Log.d("BLETEST","get mGattReadCharacteristics");
                 
            		Log.d(TAG,"mGattReadCharacteristics = gattCharacteristic;");
            		mGattReadCharacteristics = gattCharacteristic;
        		}
        		
        		charas.add(gattCharacteristic);
        	}
        	mGattCharacteristics.add(charas);
        }
	}
	
    /**
     * Appends one read's bytes to mRecvData and acts on the reply once checkPacket reports a
     * complete packet. A null or empty payload is ignored.
     */
    private void displayByteData(byte[] data) {
    	
        if (data != null) {
        	Log.d("BLETEST","data.length:"+data.length);
        	if (data != null && data.length > 0) {

                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for(byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));

                // A chunk that does not fit in the 512-byte buffer resets the buffer, and the
                // chunk is dropped.
                if (data.length > mRecvData.length - mRecvIndex) {
                	Log.d("BLETEST","data exceeds receive buffer, discarded");
                	mRecvIndex = 0;
                	return;
                }

                for(int i=0; i<data.length; i++) {
                	mRecvData[mRecvIndex] = data[i];
                	Log.d("BLETEST","mRecvData data:["+mRecvIndex+"]:" + (int)mRecvData[mRecvIndex]);
                	mRecvIndex++;
                }
                
                // Status 0 means a full packet, -1 means more bytes are needed, and 2 means the
                // first byte is not a header.
                int status = checkPacket(mRecvData);
                Log.d("BLETEST","checkPacket status:" + status);
                if (status == 0) {
                	// The command id is big-endian in bytes 2 and 3. For example, 0x80 then 0x03
                	// gives 0x8003.
                	int cmd_id = (mPacketData[3] & 0xff) + ((mPacketData[2] & 0xff) << 8);
                	Log.d("BLETEST","cmdId :" + cmd_id);
                	
                	
                	if (cmd_id == CMD_SET_WIFI_RESP) {
                		// The result code is big-endian in bytes 4 and 5, and 0 means success.
                		int error_code = (mPacketData[5] & 0xff) + ((mPacketData[4] & 0xff) << 8);
                		if (error_code == 0) {
                			if(mDialog!=null) mDialog.dismiss();
                			// On success the BLE link is disconnected and closed before moving on
                			// to fragment 16.
                			if (AddCameraActivity.mBluetoothLeService != null) {
            					AddCameraActivity.mBluetoothLeService.disconnect();
            					AddCameraActivity.mBluetoothLeService.close();
            				}
                			((AddCameraInterface) getActivity()).setFragment(16);
                		} else {
                			if(mDialog!=null) mDialog.dismiss();
                			Toast.makeText(getActivity(), "set WiFi result:ERR_UNKNOWN", Toast.LENGTH_LONG).show();
                		}
                		stopReadTimer();
                	}
                	// Resets after any complete packet, whether or not it was the Wi-Fi reply, so
                	// the next packet starts at index 0.
                	mRecvIndex = 0;
                } else if (status == -1) {
                	//receive uncompleted data, continue receiving.
                } else if (status == 2) {
                	// Bytes without a valid header are thrown away by starting over at index 0.
                	mRecvIndex = 0;
                }
        	}   	
        }
    }
    
    /**
     * The first byte must have bits 1 to 7 set, so 0xFE or 0xFF, and byte 1 gives the payload
     * length. The packet is complete when at least len + 4 bytes have arrived. For example, len
     * 0x60 = 96 needs 100 bytes. The whole buffer is then copied into mPacketData.
     */
    private int	checkPacket(byte[] value) {
    	int status = 1;

    	if ((value[0] & 0xfe) == 0xfe) {
    		byte len = value[1];
    		if (mRecvIndex >= (len + 4)) {
    			for(int i=0; i<value.length; i++) {
                	mPacketData[i]=value[i];
                }
    			status = 0;
    		} else {
    			status = -1;
    		}
    	} else {
    		status = 2;
    	}
    	
    	return status;
    }
    
    /**
     * Starts polling only when no timer exists, so repeated calls do not stack timers. The first
     * read is immediate, and then one follows every 100 ms on the timer's thread.
     */
    private void startReadTimer() {
        if (mReadTimer == null) {
        	mReadTimer = new Timer();
        	mReadTimerTask = new TimerTask() {
	            @Override
	            public void run() {
	                if (AddCameraActivity.mBluetoothLeService != null)
	                	AddCameraActivity.mBluetoothLeService.readCharacteristic(mGattReadCharacteristics);
	            }
	        };
	        mReadTimer.schedule(mReadTimerTask, 0, 100); //0.1s
        } 
    }

    /**
     * Cancels the task and the timer, purges it, and clears the static reference so that polling
     * can be restarted later.
     */
    private void stopReadTimer() {
        if (mReadTimer != null) {
        	mReadTimerTask.cancel();
        	mReadTimer.cancel();
        	mReadTimer.purge();
            mReadTimer = null;
        }	
    }
    
	/**
	 * Sends the BLE Wi-Fi packet and starts polling for the reply. The progress dialog stays open
	 * until displayByteData handles the response.
	 */
	private void setSolo2Wifi()
	{
		if(mDialog!=null) mDialog.show();
		
		// Without a discovered write characteristic nothing is sent, and the dialog is closed
		// again.
		if (mGattWriteCharacteristics == null) { Log.d("bledev","mGattWriteCharacteristics==null"); if(mDialog!=null) mDialog.dismiss(); }
		else {
			if((mGattWriteCharacteristics.getProperties() |
				BluetoothGattCharacteristic.PROPERTY_WRITE ) > 0)
			{
				// Any earlier polling is stopped before the new request is written.
				stopReadTimer();
				
				try{
					Thread.sleep(1000);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				
				byte[] ssid = mSsidEdit.getText().toString().getBytes();
				byte[] password = mPwdEdit.getText().toString().getBytes();
				// Packet layout: 0xFE header, length 0x60 (96), command 0x0003 big-endian, SSID
				// from offset 4, and password from offset 36, 32 bytes later. With the 4 header
				// bytes this fills 96 + 4 = 100 = 0x64 bytes, and unused bytes stay zero.
				byte[] send = new byte[0x64];
						
				send[0] = (byte)0xfe;
				send[1] = (byte)0x60;
				send[2] = (byte)0x00;	//cmdId;
				send[3] = (byte)0x03;	//cmdId;

				// SSID starts at offset 4, password at offset 36
				for (int i = 0; i < ssid.length; i++) {
					send[i + 4] = ssid[i];
				}

				for (int i = 0; i < password.length; i++)
					send[i + 4 + 32] = password[i];
				
				AddCameraActivity.mBluetoothLeService.writeCharacteristic(
						mGattWriteCharacteristics, send);
				
				// Polling starts only after the write.
				startReadTimer();
			}	
		}
	}
	
	/**
	 * Handles the BLE service broadcasts. Connect and disconnect are only logged, service
	 * discovery refreshes the characteristics, and data payloads go into the receive buffer.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) 
		    {
		        Log.d(TAG, "ACTION_GATT_CONNECTED");
		    } 
		    else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action))
		    {
		        Log.d(TAG, "ACTION_GATT_DISCONNECTED");	
		    } 
		    else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) 
		    {
		    	Log.d(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
		        displayGattServices(AddCameraActivity.mBluetoothLeService.getSupportedGattServices());
		    }  
		    else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) 
			{
		    	Log.d(TAG, "ACTION_DATA_AVAILABLE");
		    	// A missing EXTRA_DATA gives null, which displayByteData ignores.
		    	displayByteData(intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA"));
		    }
		}
	};
}
