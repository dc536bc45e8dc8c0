/*
 * Shows the Wi-Fi settings step of adding a camera and sends the entered SSID and password to the
 * camera by one of two routes chosen from the host activity's camera module. For the four BLE
 * models listed in the save handler, it finds write and read GATT characteristics from the shared
 * mBluetoothLeService and writes a 100-byte frame. It then polls the read characteristic and
 * reassembles the reply bytes until a complete frame yields a result. Other models go through
 * AddCameraApi.setWifiAp with a security code derived from the scan capability string. Each
 * outcome moves the host to another step through setFragment.
 */
package com.bradetro.phone.addcamera;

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

public class AddCameraFragment15 extends Fragment {

    private String TAG = "AddCameraFragment15";
    private View mView;

    private LinearLayout mLayoutSsid;
    private LinearLayout mLayoutPassword;
    private LinearLayout mLayoutEncryption;
    private LinearLayout mChangeNetwork;
    private LinearLayout mSaveBtn;
    private EditText mSsidEdit;
    private ImageView mShowPassword;
    private EditText mPwdEdit;
    private Spinner mEcryptionSpinner;
    private String mSSID;
    /**
     * Spinner position by default; setWifi replaces it with the getSecurity code whenever an SSID
     * or capability string was passed in.
     */
    private int mSecurityMode = 0;
    /**
     * Capability text of the chosen network, read from the "cap" argument; getSecurity matches
     * substrings in it.
     */
    private String mCapability;

    protected boolean mIsLandscape;

    private ProgressDialog mDialog;
    private MyBradeTroGlobalVariable gData;

    private ArrayAdapter lister;
    /**
     * Command id of the camera's reply to the Wi-Fi frame; setSolo2Wifi sends command id 0x0003 in
     * bytes 2 and 3.
     */
    private final int CMD_SET_WIFI_RESP             = 0x8003;


    private BluetoothGattCharacteristic mGattWriteCharacteristics;
    private BluetoothGattCharacteristic mGattReadCharacteristics;
    /**
     * Static, so one polling timer is shared by every instance of this fragment; startReadTimer
     * creates it only while it is null.
     */
    private static Timer mReadTimer;
    private static TimerTask mReadTimerTask;
    /**
     * One inner list per GATT service, rebuilt on every displayGattServices call.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();

    /**
     * The product request/response characteristic pair; displayGattServices accepts either this
     * pair or the demo pair.
     */
    private UUID REQUEST_CHAT_UUID = UUID.fromString("7F012021-B5A3-F393-E0A9-E50E24DCCA9E");
    private UUID RESPONDS_CHAT_UUID = UUID.fromString("7F012022-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * Demo pair written in the Bluetooth base UUID form.
     */
    private UUID REQUEST_CHAT_DEMO_UUID = UUID.fromString("00002a39-0000-1000-8000-00805f9b34fb");
    private UUID RESPONDS_CHAT_DEMO_UUID = UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");

    /**
     * Reassembly buffer for reply bytes, with mRecvIndex counting the bytes stored; mPacketData
     * receives a copy once checkPacket sees a complete frame.
     */
    private byte[] mRecvData = new byte[512];
    private byte[] mPacketData = new byte[512];
    private int mRecvIndex = 0;

    public AddCameraFragment15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_15, container, false);

        Bundle data = getArguments();
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        // Defaults to an empty string so the contains() checks in getSecurity and the isEmpty()
        // check in setWifi never see null.
        mCapability = data.getString("cap", "");

        mLayoutSsid = mView.findViewById(R.id.layoutSsid);
        mLayoutPassword = mView.findViewById(R.id.layoutPassword);
        mLayoutEncryption = mView.findViewById(R.id.layoutEncryption);
        mChangeNetwork =  mView.findViewById(R.id.layout_other_network_btn);
        mSaveBtn =  mView.findViewById(R.id.layout_save_btn);
        mSsidEdit = mView.findViewById(R.id.etSsid);
        mShowPassword = mView.findViewById(R.id.imgShowPassword);
        mEcryptionSpinner = mView.findViewById(R.id.encryption);
        mPwdEdit = mView.findViewById(R.id.etPassword);
        mPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mSSID = data.getString("ssid", "");
        mSsidEdit.setText(mSSID);

        // An SSID passed in came from a scan, so the field is locked to it; only with no SSID does
        // the user type one, and the encryption spinner is then filled from R.array.encrption.
        if(mSSID.isEmpty()) {
            lister = ArrayAdapter.createFromResource(getActivity(), R.array.encrption,
                    android.R.layout.simple_spinner_item);
            lister.setDropDownViewResource(android.R.layout.select_dialog_item);
            mEcryptionSpinner.setAdapter(lister);
            DBLog.d(TAG, "mSsidEdit.setEnabled(true)");
            mSsidEdit.setEnabled(true);
        }
        else {
            DBLog.d(TAG, "mSsidEdit.setEnabled(false)");
            mSsidEdit.setEnabled(false);
        }
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        // Taps outside the wait dialog do not close it; only the result paths dismiss it.
        mDialog.setCanceledOnTouchOutside(false);

        mIsLandscape = getResources().getBoolean(R.bool.has_two_panes);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops BLE polling so the timer's reads do not keep running after the view is gone.
        stopReadTimer();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        DBLog.d(TAG, "mCapability:" + mCapability);

        mEcryptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                mSecurityMode = position;
                DBLog.d(TAG, "onItemSelected mSecurityMode:" + mSecurityMode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                DBLog.d(TAG, "onNothingSelected mSecurityMode:" + mSecurityMode);
            }

        });

        // Checks run in order: an empty SSID only highlights its field, BLE models skip the
        // password check, and other models check the length only when the encryption layout is
        // hidden. Example: a 7-character password with the encryption layout hidden shows the
        // alert and sends nothing.
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSsidEdit.getText().toString().equals(""))
                {
                    mLayoutSsid.setBackgroundResource(R.drawable.edittext_rectangle_background2);
                }
                else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_2
                        || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3
                        || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO
                        || ((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_RING_2)
                {
                    setSolo2Wifi();
                }
                else
                {
                    if (mLayoutEncryption.getVisibility() == View.VISIBLE)
                        setWifi();
                    else {
                        if(mPwdEdit.getText().length() < 8)
                        {
                            mLayoutPassword.setBackgroundResource(R.drawable.edittext_rectangle_background2);
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                            alert.setMessage(getString(R.string.add_cam15_wifipwd_info));
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alert.show();
                        }
                        else {
                            setWifi();
                        }
                    }
                }
            }
        });

        mChangeNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddCameraInterface)getActivity()).setFragment(14);
            }
        });

        // The icon's activated state is the toggle: activated shows the password as plain text,
        // otherwise it is masked again.
        mShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imgView = (ImageView)view;
                imgView.setActivated(!imgView.isActivated());
                if(imgView.isActivated())
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                else
                    mPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the BLE models listen for GATT broadcasts, and pause unregisters under the same
        // condition.
        if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_2
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_RING_2) {
            // Android 13 and later accept an export flag, and RECEIVER_NOT_EXPORTED stops other
            // apps from delivering to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(mGattUpdateReceiver, AddCameraActivity_Phone.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(mGattUpdateReceiver, AddCameraActivity_Phone.makeGattUpdateIntentFilter());
            }

            // Services may have been discovered before the receiver was registered, so
            // characteristics are looked up at once instead of waiting for the discovery
            // broadcast.
            if (AddCameraActivity_Phone.mBluetoothLeService != null) {
                Log.d(TAG, "displayGattServices");
                displayGattServices(AddCameraActivity_Phone.mBluetoothLeService.getSupportedGattServices());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // the catch keeps that from ending the pause.
        try {
            if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_2
                    || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3
                    || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO
                    || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_RING_2) {
                getActivity().unregisterReceiver(mGattUpdateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the capability string and password length to a numeric security code: WEP by key length
     * (5, 10, 13, 26 characters give 1 to 4), WPA-only by cipher (TKIP 5, AES/CCMP 6), WPA2 by
     * cipher (TKIP 7, AES/CCMP 8), EAP alone -1, none 0. Anything unmatched gives -1. Example:
     * "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" contains WPA2, skips the WPA-only branch, and returns 7
     * because TKIP is tested first.
     */
    private int getSecurity() {
        DBLog.d(TAG, "mCapability:" + mCapability);
        if (mCapability.contains("WEP")) {
            if (mPwdEdit.getText().length() == 5)
                return 1;
            else if (mPwdEdit.getText().length() == 10)
                return 2;
            else if (mPwdEdit.getText().length() == 13)
                return 3;
            else if (mPwdEdit.getText().length() == 26)
                return 4;
            else
                return -1;
        } else if (mCapability.contains("WPA") && !mCapability.contains("WPA2")) {
            if (mCapability.contains("TKIP"))
                return 5;
            else if (mCapability.contains("AES"))
                return 6;
            else if (mCapability.contains("CCMP"))
                return 6;
            else
                return -1;
        } else if (mCapability.contains("WPA2")) {
            if (mCapability.contains("TKIP"))
                return 7;
            else if (mCapability.contains("AES"))
                return 8;
            else if (mCapability.contains("CCMP"))
                return 8;
            else
                return -1;
        } else if (mCapability.contains("EAP"))
            return -1;
        else
            return 0;
    }

    /**
     * Sends the settings through the web API while the wait dialog is shown; each of the three
     * callbacks dismisses it before moving on.
     */
    private void setWifi() {
        if (mDialog != null)
            mDialog.show();

        // With neither SSID nor capability passed in, the network was typed by hand, so the
        // spinner position chosen by the user is sent as the security mode.
        if (!mSSID.isEmpty() || !mCapability.isEmpty()) {
            mSecurityMode = getSecurity();
        }

        String uid = gData.getMyUid();
        AddCameraApi apiObj = new AddCameraApi();
        apiObj.setWifiAp(mSsidEdit.getText().toString(), mPwdEdit.getText().toString(),
                uid, mSecurityMode, ((AddCameraInterface) getActivity()).getCamModule(), new AddCameraApi.AddCameraAPICallback<String>() {
                    @Override
                    public void onComplete(String sn) {
                        if (mDialog != null)
                            mDialog.dismiss();

                        ((AddCameraInterface) getActivity()).setSn(sn);

                        // For this model the returned serial is also stored as the base station
                        // serial.
                        if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                            ((AddCameraInterface) getActivity()).setBaseStationSn(sn);
                        }

                        ((AddCameraInterface) getActivity()).setFragment(16);
                    }

                    @Override
                    public void onFail(int error) {
                        if (mDialog != null)
                            mDialog.dismiss();
                        ((AddCameraInterface) getActivity()).setFragment(11);
                    }

                    @Override
                    public void onFail() {
                        if (mDialog != null)
                            mDialog.dismiss();
                        ((AddCameraInterface) getActivity()).setFragment(10);
                    }
                });
    }

    /**
     * Handles BLE broadcasts: a service discovery reloads the characteristics, and a data
     * broadcast feeds its bytes into reassembly. Connect and disconnect are only logged.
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
                displayGattServices(AddCameraActivity_Phone.mBluetoothLeService.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d(TAG, "ACTION_DATA_AVAILABLE");
                byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                displayByteData(data);
            }
        }
    };

    /**
     * Scans every characteristic of every service; if several match a UUID pair, the last one seen
     * becomes the write or read characteristic. A null list returns at once and keeps the earlier
     * characteristics.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        mGattCharacteristics = new ArrayList<>();

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {

            Log.d("JACKTEST", "gattService UUID:" + gattService.getUuid());
            Log.d("JACKTEST", "gattService type:" + gattService.getType());

            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<BluetoothGattCharacteristic>();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (gattCharacteristic.getUuid().equals(REQUEST_CHAT_UUID) ||
                        gattCharacteristic.getUuid().equals(REQUEST_CHAT_DEMO_UUID)) {
                    Log.d("JACKTEST", "get mGattWriteCharacteristics");
                    Log.d(TAG, "mGattWriteCharacteristics = gattCharacteristic;");
                    mGattWriteCharacteristics = gattCharacteristic;
                }

                if (gattCharacteristic.getUuid().equals(RESPONDS_CHAT_UUID) ||
                        gattCharacteristic.getUuid().equals(RESPONDS_CHAT_DEMO_UUID)) {
                    Log.d("JACKTEST", "get mGattReadCharacteristics");
                    Log.d(TAG, "mGattReadCharacteristics = gattCharacteristic;");
                    mGattReadCharacteristics = gattCharacteristic;
                }

                charas.add(gattCharacteristic);
            }
            mGattCharacteristics.add(charas);
        }
    }

    /**
     * Appends the received chunk to mRecvData, so a reply split over several reads is rebuilt.
     * Bytes past the 512-byte buffer are dropped. The frame is then checked; a status of -1 means
     * incomplete and keeps the index for the next chunk.
     */
    private void displayByteData(byte[] bytes) {
        int cmdId;

        if (bytes != null) {
            Log.d("JACKTEST", "data.length:" + bytes.length);
            if (bytes == null || bytes.length <= 0)
                return;

            final StringBuilder stringBuilder;
            stringBuilder = new StringBuilder(bytes.length);
            for (byte byteChar : bytes) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            for (int i = 0; i < bytes.length; i++) {
                if (mRecvIndex < 0 || mRecvIndex >= mRecvData.length)
                    break;
                mRecvData[mRecvIndex] = bytes[i];
                Log.d("JACKTEST", "mRecvData data:[" + mRecvIndex + "]:" + mRecvData[mRecvIndex]);
                mRecvIndex++;
            }
            int status = checkPacket(mRecvData);
            Log.d("JACKTEST", "checkPacket status:" + status);
            if (status == 0) {
                // Command id is big-endian in bytes 2 and 3; bytes 0x80 and 0x03 give (0x80 << 8)
                // + 0x03 = 0x8003.
                cmdId = ((mPacketData[2] & 0xff) << 8) + (mPacketData[3] & 0xff);
                Log.d("JACKTEST", "cmdId :" + cmdId);
                switch (cmdId) {
                    case CMD_SET_WIFI_RESP:
                        // Error number is big-endian in bytes 4 and 5; zero means success.
                        int errNum = ((mPacketData[4]& 0xff) << 8) + (mPacketData[5]& 0xff);
                        if (errNum == 0) {
                            if (mDialog != null)
                                mDialog.dismiss();
                            // On success the BLE link is disconnected and closed before moving to
                            // step 16.
                            if (AddCameraActivity_Phone.mBluetoothLeService != null) {
                                AddCameraActivity_Phone.mBluetoothLeService.disconnect();
                                AddCameraActivity_Phone.mBluetoothLeService.close();
                            }
                            ((AddCameraInterface) getActivity()).setFragment(16);
                        } else {
                            if (mDialog != null)
                                mDialog.dismiss();
                            Toast.makeText(getActivity(), "set WiFi result:ERR_UNKNOWN", Toast.LENGTH_LONG).show();
                        }

                        // Either result ends polling, since the reply has arrived.
                        stopReadTimer();
                        break;
                }
                // Any complete frame, recognized or not, resets the index so the next reply starts
                // at offset 0.
                mRecvIndex = 0;
            } else if (status == 2) {
                Toast.makeText(getActivity(), "Head Error", Toast.LENGTH_LONG).show();
                mRecvIndex = 0;
            }
        }
    }

    /**
     * Returns 2 for a bad header, -1 while too few bytes have arrived, and 0 when the frame is
     * complete. The frame length is byte 1 plus 4 for the header, length and two command bytes.
     * Example: length 0x02 needs 6 bytes, enough for a reply carrying the two error bytes. The
     * whole buffer is copied, including bytes beyond the frame.
     */
    private int checkPacket(byte[] recvData) {
        int length;

        // Masking with 0xfe accepts a first byte of 0xfe or 0xff.
        if ((recvData[0] & 0xfe) != 0xfe)
            return 2;

        length = recvData[1];

        if (mRecvIndex < length + 4)
            return -1;
        else {
            for (int i = 0; i < recvData.length; i++)
                mPacketData[i] = recvData[i];

            return 0;
        }
    }

    /**
     * Requests a read of the response characteristic at once and then every 100 ms on the Timer's
     * own thread, until stopReadTimer runs.
     */
    private void startReadTimer() {
        if (mReadTimer == null) {
            mReadTimer = new java.util.Timer();
            mReadTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (AddCameraActivity_Phone.mBluetoothLeService != null)
                        AddCameraActivity_Phone.mBluetoothLeService.readCharacteristic(mGattReadCharacteristics);
                }
            };
            mReadTimer.schedule(mReadTimerTask, 0, 100L);
        }
    }

    /**
     * Cancels the task and timer, purges it, and clears the static reference so a later
     * startReadTimer can create a new timer.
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
     * Writes the Wi-Fi frame to the camera over BLE and starts polling for the reply. Without a
     * write characteristic it only dismisses the dialog, and the user stays on this step.
     */
    private void setSolo2Wifi() {
        if (mDialog != null)
            mDialog.show();

        if (mGattWriteCharacteristics != null) {
            final int charaProp = mGattWriteCharacteristics.getProperties();
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                // Polling is stopped before the write and restarted after it, so reads from an
                // earlier attempt do not overlap the new request.
                stopReadTimer();

                try {
                    // Pauses the calling thread for one second before writing.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String ssid = mSsidEdit.getText().toString();
                String pwd = mPwdEdit.getText().toString();

                // getBytes() encodes with the platform default charset.
                byte[] ssidNameBytes1 = ssid.getBytes();
                byte[] ssidPasswordBytes1 = pwd.getBytes();

                // Packet: header 0xfe, length, command id, SSID at offset 4, password at offset 36
                byte[] temp = new byte[100];
                temp[0] = (byte) 0xfe;
                temp[1] = 0x60;
                temp[2] = 0x00;
                temp[3] = 0x03;

                for (int i = 0; i < ssidNameBytes1.length; i++) {
                    temp[4 + i] = ssidNameBytes1[i];
                }

                for (int i = 0; i < ssidPasswordBytes1.length; i++) {
                    temp[36 + i] = ssidPasswordBytes1[i];
                }

                AddCameraActivity_Phone.mBluetoothLeService.writeCharacteristic(mGattWriteCharacteristics, temp);

                // The reply is collected through the polling reads and handled in displayByteData.
                startReadTimer();
            }
        } else {
            Log.d("jeff", "mGattWriteCharacteristics==null");
            if (mDialog != null)
                mDialog.dismiss();
        }
    }
}
