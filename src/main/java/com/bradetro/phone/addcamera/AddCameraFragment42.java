/*
 * Lists the Wi-Fi networks a camera sees, fetched over Bluetooth LE, and passes the chosen SSID
 * and security type to the host activity. On resume it registers a broadcast receiver, picks the
 * request and response characteristics from the services the activity's BLE service reports, and
 * writes a scan command. A timer then polls the response characteristic every 100 ms. Bytes
 * delivered to the receiver are gathered in a 512-byte buffer and parsed once a whole packet is
 * in: a scan reply gives the network count, and each info reply adds one network and requests the
 * next index until the count is reached. Polling is stopped and restarted around each request it
 * sends, and stopped on pause.
 */
package com.bradetro.phone.addcamera;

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
    protected FragmentActivity mActivity;

    private LinearLayout mRescanBtn, mNetworkBtn;

    //For WiFi List
    private ArrayList<String> mWiFiStringList = new ArrayList<String>();
    /**
     * Rows for the list adapter, one map per network. Rows are only added when no equal map
     * exists, so a repeat with the same SSID, icons and type is shown once.
     */
    private ArrayList<HashMap<String, String>> mWifiList = new ArrayList<>();
    /**
     * Keys are paired with view ids by index: index 1 holds the signal icon and goes to
     * R.id.signal_img, index 2 holds the lock icon and goes to R.id.lock_img. mTo has three
     * entries, so the fourth key, the security type, has no view and is only read back on click.
     */
    private String[] mFrom = {"wifi_ssid", "lock_img", "signal_img", "cap"};
    private int[] mTo = {R.id.wifi_ssid, R.id.signal_img, R.id.lock_img};


    /**
     * Rebuilt on each service discovery as one inner list per service, in the order the services
     * are reported.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
            new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

    /**
     * Either the first request/response pair or the second pair is accepted, so the code works
     * with devices exposing either set.
     */
    private UUID SERVICE_UUID = UUID.fromString("7F012020-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID REQUEST_CHAT_UUID   = UUID.fromString("7F012021-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID RESPONDS_CHAT_UUID   = UUID.fromString("7F012022-B5A3-F393-E0A9-E50E24DCCA9E");

    private UUID REQUEST_CHAT_DEMO_UUID   = UUID.fromString("00002a39-0000-1000-8000-00805f9b34fb");
    private UUID RESPONDS_CHAT_DEMO_UUID   = UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");

    /**
     * Set by displayGattServices. A later matching characteristic replaces an earlier one, and a
     * value from a previous call stays if no match is found.
     */
    private BluetoothGattCharacteristic mGattWriteCharacteristics;
    private BluetoothGattCharacteristic mGattReadCharacteristics;

    /**
     * Reply command ids compared against bytes 2 and 3 of a packet, read big-endian.
     */
    private final  int CMD_SCAN_WIFI_RESP = 0x8004;
    private final  int CMD_GET_WIFI_INFO_RESP = 0x8005;

    /**
     * mRecvData gathers fragments until checkPacket sees a full packet. mPacketData then holds a
     * copy that the parser reads. mRecvIndex is the number of bytes gathered so far.
     */
    private  byte[] mRecvData = new byte[512];
    private  byte[] mPacketData = new byte[512];
    private int mRecvIndex = 0;

    /**
     * Static, so one polling timer is shared by every instance of this fragment. A null value
     * means polling is off.
     */
    private static Timer mReadTimer = null;
    private static TimerTask mReadTimerTask;

    /**
     * Index of the next network to request and the total the scan reply reported. The walk ends
     * when the index reaches the total.
     */
    private int mScanWiFiAPIdx = 0;
    private int mScanWiFiAPTotal = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_14, container, false);

        mRescanBtn = mView.findViewById(R.id.layout_rescan_btn);
        mNetworkBtn = mView.findViewById(R.id.layout_other_network_btn);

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
        // Accepts the SSID only if its default-charset encoding has one byte per character (plain
        // ASCII under Android's UTF-8 default). The security type stored under the fourth key goes
        // to the activity with it before moving on to step 15.
        if (mWifiList.get(position).get(mFrom[0]).getBytes().length == mWifiList.get(position).get(mFrom[0]).length()) {
            ((AddCameraInterface)getActivity()).setWiFiSsid(mWifiList.get(position).get(mFrom[0]),mWifiList.get(position).get(mFrom[3]));
            ((AddCameraInterface)getActivity()).setFragment(15);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Invaild Wi-Fi SSID", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called once the last network has arrived, so it both refreshes the list and dismisses the
     * progress dialog opened for the scan.
     */
    private void showWifiList(){
        mAdapter.notifyDataSetChanged();
        ((AddCameraInterface)mActivity).showProgressDialog(false);
    }
    //=============================== Lifecycle ===============================
    @Override
    public void onResume() {
        super.onResume();
        // On API 33 and up the flag argument is available, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mGattUpdateReceiver, AddCameraActivity_Phone.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mGattUpdateReceiver, AddCameraActivity_Phone.makeGattUpdateIntentFilter());
        }

        ((AddCameraInterface)mActivity).showProgressDialog(true);
        // Without a BLE service nothing is sent, and the progress dialog shown above stays up.
        if(AddCameraActivity_Phone.mBluetoothLeService != null) {
            Log.d(TAG, "displayGattServices");
            displayGattServices(AddCameraActivity_Phone.mBluetoothLeService.getSupportedGattServices());
            getWifiList();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Rescan clears the list and repeats the whole scan. "Other network" passes empty SSID and
        // type so step 15 starts with no preset network.
        mRescanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWifiList();
            }
        });
        mNetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface)getActivity()).setWiFiSsid("","");
                ((AddCameraInterface)getActivity()).setFragment(15);
            }
        });
    }

    /**
     * Only service discovery and incoming data act. Connect and disconnect are logged only.
     */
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
                // A second discovery re-picks the characteristics, so a scan started after it
                // writes to the new ones.
                displayGattServices(AddCameraActivity_Phone.mBluetoothLeService.getSupportedGattServices());


            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                Log.d(TAG, "ACTION_DATA_AVAILABLE");

                byte[] rawData;
                // Each data broadcast can carry only part of a packet. displayByteData joins the
                // parts.
                rawData = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                displayByteData(rawData);

            }

        }
    };

    /**
     * Walks every characteristic of every service, keeps them grouped per service, and records the
     * ones whose UUID matches a request or response UUID. A null list returns early and leaves the
     * earlier state untouched.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid = null;
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            Log.d("BLETEST","gattService UUID:"+gattService.getUuid());
            Log.d("BLETEST","gattService type:"+gattService.getType());

            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            uuid = gattService.getUuid().toString();
            ArrayList<HashMap<String, String>> gattCharacteristicData
                    = new ArrayList<HashMap<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<BluetoothGattCharacteristic>();
            // Loops through available Characteristics.
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                Log.d("BLETEST","Char UUID:"+gattCharacteristic.getUuid());
                Log.d("BLETEST","Char Properties:"+gattCharacteristic.getProperties());

                Log.d("BLETEST","BluetoothGattCharacteristic PROPERTY_READ:"+BluetoothGattCharacteristic.PROPERTY_READ);
                Log.d("BLETEST","BluetoothGattCharacteristic PROPERTY_NOTIFY:"+BluetoothGattCharacteristic.PROPERTY_NOTIFY);
                Log.d("BLETEST","BluetoothGattCharacteristic PROPERTY_INDICATE:"+BluetoothGattCharacteristic.PROPERTY_INDICATE);

                Log.d("BLETEST","BluetoothGattCharacteristic PROPERTY_WRITE:"+BluetoothGattCharacteristic.PROPERTY_WRITE);
                Log.d("BLETEST","BluetoothGattCharacteristic PROPERTY_WRITE_NO_RESPONSE:"+BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);

                if (gattCharacteristic.getUuid().equals(REQUEST_CHAT_UUID) ||gattCharacteristic.getUuid().equals(REQUEST_CHAT_DEMO_UUID)) {
                    Log.d("BLETEST","get mGattWriteCharacteristics");
                    Log.d(TAG, "mGattWriteCharacteristics = gattCharacteristic;");
                    mGattWriteCharacteristics = gattCharacteristic;
                }

                if (gattCharacteristic.getUuid().equals(RESPONDS_CHAT_UUID) ||gattCharacteristic.getUuid().equals(RESPONDS_CHAT_DEMO_UUID)) {
                    Log.d("BLETEST","get mGattReadCharacteristics");
                    Log.d(TAG, "mGattReadCharacteristics = gattCharacteristic;");
                    mGattReadCharacteristics = gattCharacteristic;
                }

                charas.add(gattCharacteristic);
            }
            mGattCharacteristics.add(charas);
        }
    }


    /**
     * Appends one fragment to mRecvData, checks for a full packet and, once one is in, dispatches
     * on its command id. A packet is header byte, length byte, two-byte command id, two-byte
     * status, then payload, for a total of 4 plus the length byte. The scan request FE 02 00 04 00
     * 0A, for instance, is 4 + 2 = 6 bytes.
     */
    private void displayByteData(byte[] byteData) {
        int cmdId = 0;
        int status = 0;
        int ssidLen = 0;
        byte[] copyArray = null;
        byte[] WiFiSendBuf = new byte[6];
        if(byteData != null){
            Log.d("BLETEST","data.length:"+byteData.length);
            if (byteData != null && byteData.length > 0)
            {

                StringBuilder builderData = new StringBuilder(byteData.length);
                StringBuilder builderData2 = new StringBuilder(byteData.length);

                for (byte byteChar : byteData) {

                    builderData2.append(String.format("%02X ", byteChar));

                    if ( ! builderData.toString().isEmpty()) {
                        builderData.append(", ").append(String.format("%02X", byteChar));
                    } else {
                        builderData.append("[ ").append(String.format("%02X", byteChar));
                    }
                }

                // Logs the fragment as "[ 0A, FE ]"-style text; builderData2 is built but not
                // logged.
                Log.d("BLETEST", "mRecvData: " +  builderData.append(" ]"));

                // If this fragment would run past 512 bytes, the partial data gathered so far is
                // dropped and gathering starts again at 0.
                if (mRecvIndex + byteData.length > mRecvData.length) {
                    mRecvIndex = 0;
                }

                for(int i = 0; i < byteData.length && mRecvIndex < mRecvData.length; i ++){
                    mRecvData[mRecvIndex] = byteData[i];
                    mRecvIndex ++;
                }

                int status2;
                // Returns 0 for a complete packet (copied into mPacketData), -1 to keep waiting,
                // or 2 for a bad header.
                status2 = checkPacket(mRecvData , mRecvIndex);
                Log.d("BLETEST", "checkPacket status:" + status2);
                if(status2 == 0)
                {

                    // Bytes 0x80 0x04 give (0x80 << 8) + 0x04 = 0x8004, the scan reply.
                    cmdId = ((mPacketData[2]&0x0ff)<<8) + (mPacketData[3]&0x0ff) ;

                    Log.d("BLETEST", "cmdId :" + cmdId );

                    if(cmdId == CMD_SCAN_WIFI_RESP)
                    {
                        // Status 0 means the scan is done and bytes 6–7 hold how many networks can
                        // be requested.
                        status = ((mPacketData[4]&0x0ff)<<8) + (mPacketData[5]&0x0ff);
                        if( status == 0){
                            mScanWiFiAPTotal = ((mPacketData[6]&0x0ff)<<8) + (mPacketData[7]&0x0ff);

                            // Polling stops before the first info request so a stale scan reply is
                            // not read again.
                            stopReadTimer();
                            mScanWiFiAPIdx = 0;


                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Info request: header FE, length 2, command 0x0005, then a two-byte
                            // index whose high byte is sent as zero. The index is 0 here.
                            WiFiSendBuf[0] = (byte)0xFE;
                            WiFiSendBuf[1] = (byte)0x02;
                            WiFiSendBuf[2] = (byte)0x00;
                            WiFiSendBuf[3] = (byte)0x05;
                            WiFiSendBuf[4] = (byte)0x00;
                            WiFiSendBuf[5] = (byte)(mScanWiFiAPIdx);

                            AddCameraActivity_Phone.mBluetoothLeService.writeCharacteristic(mGattWriteCharacteristics, WiFiSendBuf);
                            startReadTimer();
                        }else if(status == 1){
                            // Status 1 leaves the read timer running, so the response
                            // characteristic keeps being polled for another scan reply.
                            mScanWiFiAPTotal = 0;
                        }else{
                            // Any other status stops polling; the progress dialog is not dismissed
                            // on this path.
                            stopReadTimer();
                        }

                    }else if( (cmdId == CMD_GET_WIFI_INFO_RESP)){

                        // Info reply layout after the status: bytes 6–7 are this network's index,
                        // 8–39 a 32-byte SSID field, 40 the signal value and 41 the security type.
                        stopReadTimer();
                        status = ((mPacketData[4]&0x0ff)<<8) + (mPacketData[5]&0x0ff);

                        Log.d("bledebug","mPacketData:"+Arrays.toString(mPacketData));
                        Log.d("bledebug","mPacketData raw:"+ dbBytesToString(mPacketData));

                        if( status == 0){
                            int tempIndex = ((mPacketData[6]&0x0ff)<<8) + (mPacketData[7]&0x0ff);
                            copyArray = Arrays.copyOfRange(mPacketData, 8, 40);

                            // SSID ends at the first zero byte or fills the whole field
                            for(ssidLen = 0; ssidLen < copyArray.length; ssidLen++){
                                if(copyArray[ssidLen] == 0)
                                    break;

                            }

                            // Keeps only the bytes before the terminator, so a name like "Home"
                            // padded with zeros becomes four bytes before decoding.
                            copyArray = Arrays.copyOfRange(copyArray, 0, ssidLen);
                            String ssidStr = new String(copyArray);

                            Log.d("bledebug","ssidStr :"+ ssidStr );

                            int sigStrength = mPacketData[40]&0x0ff;
                            String strengthStr = " Strength:" + sigStrength;
                            int sType = mPacketData[41]&0x0ff;

                            String securityType = " Security type:" + sType;
                            HashMap<String, String> WiFiItem = new HashMap<String, String>();

                            WiFiItem.put(mFrom[0], ssidStr);

                            // Signal value to icon: above 75 gives 100, 51–75 gives 75, 26–50
                            // gives 50, anything else gives 25. A value of 60 therefore shows
                            // icon_wifi_75.
                            if(sigStrength > 75){
                                WiFiItem.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_100));
                            }else if(sigStrength > 50){
                                WiFiItem.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_75));
                            }else if(sigStrength > 25){
                                WiFiItem.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_50));
                            }else{
                                WiFiItem.put(mFrom[1], Integer.toString(R.drawable.icon_wifi_25));
                            }

                            // Security type 0 gets no lock icon; any other value shows the lock.
                            if(sType != 0){
                                WiFiItem.put(mFrom[2], Integer.toString(R.drawable.icon_lock));
                            }

                            WiFiItem.put(mFrom[3], String.valueOf(sType));
                            if(!mWifiList.contains(WiFiItem)){
                                mWifiList.add(WiFiItem);
                                mAdapter.notifyDataSetChanged();
                            }

                            // The log list is appended even when the row was a duplicate.
                            mWiFiStringList.add(ssidStr + strengthStr + securityType);

                            // The next index follows the one the device reported, not the local
                            // counter. With a total of 5, the reply for index 4 gives 5, which
                            // ends the walk and shows the list.
                            mScanWiFiAPIdx = tempIndex+1;
                            if(mScanWiFiAPIdx >= mScanWiFiAPTotal)
                            {
                                Log.d("BLETEST","Stop get WiFi information , ScanWiFiAPTotal:"+mScanWiFiAPTotal);
                                Log.d("BLETEST","mWiFiStringList.size:"+mWiFiStringList.size()+" , mWiFiStringList:"+mWiFiStringList);
                                for(int i = 0; i < mWiFiStringList.size() ; i++)
                                {
                                    Log.d("BLETEST","mWiFiStringList("+i+"):"+mWiFiStringList.get(i));
                                }
                                showWifiList();
                            }else{

                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                WiFiSendBuf[0] = (byte)0xFE;
                                WiFiSendBuf[1] = (byte)0x02;
                                WiFiSendBuf[2] = (byte)0x00;
                                WiFiSendBuf[3] = (byte)0x05;
                                WiFiSendBuf[4] = (byte)0x00;
                                // Only the low 8 bits of the index are sent; index 3 becomes FE 02
                                // 00 05 00 03.
                                WiFiSendBuf[5] = (byte)(mScanWiFiAPIdx & 0xFF);
                                Log.d("bledebug","mScanWiFiAPIdx:"+ mScanWiFiAPIdx );
                                Log.d("bledebug","send ap idx raw:"+ dbBytesToString(WiFiSendBuf));
                                AddCameraActivity_Phone.mBluetoothLeService.writeCharacteristic(mGattWriteCharacteristics, WiFiSendBuf);
                                startReadTimer();

                            }
                        }else{
                            // A failed info reply stops the walk and dismisses the dialog, leaving
                            // the rows received so far in the list.
                            stopReadTimer();
                            ((AddCameraInterface)mActivity).showProgressDialog(false);
                        }

                    }
                    // Reset only after a full packet. Bytes gathered beyond the end of this packet
                    // are discarded with it.
                    mRecvIndex = 0;
                }else if(status2 == -1)
                {
                    //Wait to store data packet
                }
                else if(status2 == 2)
                {
                    //Invalid header, reset packet buffer and index
                    mRecvIndex = 0;

                }
            }
        }
    }




    /**
     * data must hold at least two bytes, which the 512-byte buffer ensures. The whole buffer, not
     * just rxSize bytes, is copied into mPacketData.
     */
    private int checkPacket(byte[] data, int rxSize)
    {
        int Status = -1;

        // Masking with 0xFE accepts both 0xFE and 0xFF as a header byte.
        if((data[0]&0xfe) == 0xfe){

            // The length byte counts the bytes after the command id. With length 2 a packet is
            // complete once 6 bytes have been gathered.
            if(rxSize >= (4 + data[1]))
            {
                for(int i = 0; i<data.length; i++)
                {
                    mPacketData[i] = data[i];
                }
                Status = 0;
            }else{
                //Wait to store data packet
                Status = -1;
            }

        }else{
            //Invalid header
            Status = 2;
        }

        return Status;
    }




    /**
     * Does nothing if polling is already on. Otherwise it reads the response characteristic at
     * once and then every 100 ms on the timer's own thread.
     */
    private void startReadTimer(){
        if(mReadTimer == null){
            mReadTimer = new Timer();
            mReadTimerTask = new TimerTask() {
                @Override
                public void run() {

                    AddCameraActivity_Phone.mBluetoothLeService.readCharacteristic(mGattReadCharacteristics);
                }
            };

            mReadTimer.schedule(mReadTimerTask, 0, 100);
        }
    }

    /**
     * Cancels both task and timer and clears the static field, so the next startReadTimer creates
     * a fresh timer; a cancelled Timer cannot be scheduled again.
     */
    private void stopReadTimer(){
        if(mReadTimer != null){
            mReadTimerTask.cancel();
            mReadTimer.cancel();
            mReadTimer.purge();
            mReadTimer = null;
        }
    }

    /**
     * Starts a new scan. It clears the shown list first, then writes the scan command only if the
     * request characteristic has the write property. Otherwise it closes the dialog and stops.
     */
    private void getWifiList(){
        int prop = 0;
        ((AddCameraInterface)mActivity).showProgressDialog(true);

        mWifiList.clear();
        mAdapter.notifyDataSetChanged();
        Log.d("BLETEST","start get Wifi List");
        if(mGattWriteCharacteristics != null){
            // PROPERTY_WRITE is 0x08; a characteristic with properties 0x0A (read and write) gives
            // 0x08, so the scan goes ahead.
            prop = mGattWriteCharacteristics.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE;
        }
        if(prop > 0){
            // Stops any polling left from an earlier scan before clearing the log list and sending
            // the new command.
            stopReadTimer();
            mWiFiStringList.clear();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AddCameraActivity_Phone.mBluetoothLeService.writeCharacteristic(mGattWriteCharacteristics, new byte[]{(byte) 0xFE, (byte) 0x02, (byte) 0x00, (byte) 0x04, (byte) 0x00, (byte) 0x0A});
            startReadTimer();
        }else{
            ((AddCameraInterface)mActivity).showProgressDialog(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            // The cast assumes the host is AddCameraActivity_Phone and throws ClassCastException
            // for any other activity.
            mActivity =(AddCameraActivity_Phone) context;
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The Activity overload only assigns mActivity below API 23; on newer versions the Context
        // overload does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }
    protected void onAttachToContext(Context context) {
        if (context instanceof Activity){
            mActivity =(AddCameraActivity_Phone) context;
        }
    }
    //=============================== Lifecycle ===============================
    // Activity Life Cycle
    @Override
    public void onPause() {
        super.onPause();
        // Polling must stop here since the static timer would otherwise keep reading after the
        // fragment leaves the screen.
        stopReadTimer();
        // unregisterReceiver throws if the receiver was not registered; the catch keeps a pause
        // without a matching resume from crashing.
        try{
            mActivity.unregisterReceiver(mGattUpdateReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats bytes as space-separated two-digit uppercase hex, e.g. {0x0A, 0xFE} gives "0A FE".
     * An empty array gives "" and null gives null.
     */
    public static String dbBytesToString(byte[] data) {

        if (data == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        int len = data.length;
        for (int i = 0; i < len; i++) {
            // Integer.toHexString drops leading zeros, so values below 0x10 get a "0" prefix to
            // keep two digits.
            if ((data[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(data[i] & 0xff));
            if (i != len - 1) {
                sb.append(" ");
            }
        }
        return sb.toString().toUpperCase();
    }


}
