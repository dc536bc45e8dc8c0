/*
 * Scans for a Bluetooth setup camera of the chosen model and hands it to the activity's BLE
 * connection, then moves the flow on according to the outcome. onResume registers the GATT
 * receiver and a permission listener, and the BLE permission answer starts the scan. The first
 * matching advertiser stops the scan and starts the service bind, and a GATT broadcast picks the
 * next page. A main-thread timer bounds the search, and onPause stops both the scan and the timer.
 */
package com.bradetro.phone.addcamera;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.R;
import com.bradetro.shared.BluetoothLeService;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/**
 * Step 41 of the add-camera flow, for the models set up over Bluetooth (Solo 2, Solo 3, Solo Eco,
 * Ring 2): steps 07, 10 and 20 send them here, and the retry of steps 40 and 43 comes back. With
 * Bluetooth on, it looks for a camera of the chosen model among the devices that advertise (a
 * camera in setup mode advertises under its serial number), keeps its serial and address, and has
 * the activity's BluetoothLeService connect to it; once the camera's services are found it goes on
 * to step 42, the Wi-Fi networks the camera sees. Bluetooth off or not allowed: step 40; no camera
 * within SCAN_TIMEOUT, or the connection lost: step 43.
 */
public class AddCameraFragment41 extends Fragment {

    private static final String TAG = "AddCameraFragment41";
    /**
     * Milliseconds, so the search gives up after 15 seconds. The timer is cancelled as soon as a
     * matching camera is found, so the BLE connect that follows is not timed here.
     */
    private static final long SCAN_TIMEOUT = 15000;

    protected FragmentActivity mActivity;
    /**
     * Main-looper handler, so the timeout's page switch runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner mScanner;
    /**
     * Guards against a second match, since results already queued can still arrive after stopScan,
     * and another camera of the same model could start a second bind.
     */
    private boolean mFound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_add_camera_new_41, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Any Activity host is cast to FragmentActivity, so the host must be one.
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED exists from Android 13 and keeps broadcasts from other apps out of
        // the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mGattUpdateReceiver, AddCameraActivity_Phone.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mGattUpdateReceiver, AddCameraActivity_Phone.makeGattUpdateIntentFilter());
        }
        ((AddCameraInterface) mActivity).setPermissionListener(new AddCameraActivity_Phone.PermissionListener() {
            @Override
            public void onLocation(boolean granted) {
            }

            @Override
            public void onOpenLocate(boolean opened) {
            }

            @Override
            public void onBle(boolean granted) {
                if (granted) {
                    startScan();
                } else {
                    ((AddCameraInterface) mActivity).setFragment(40);
                }
            }
        });
        ((AddCameraInterface) mActivity).checkBlueToothPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the scan and timer on pause keeps a page that is leaving from later switching
        // to step 43 or catching a camera.
        stopScan();
        mHandler.removeCallbacks(mScanTimeout);
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // that is caught and printed.
            mActivity.unregisterReceiver(mGattUpdateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void startScan() {
        BluetoothManager manager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        // The manager or adapter is absent on devices without Bluetooth, which are treated like
        // Bluetooth switched off.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            ((AddCameraInterface) mActivity).setFragment(40);
            return;
        }
        ((AddCameraInterface) mActivity).showProgressDialog(true);
        mFound = false;
        mScanner = adapter.getBluetoothLeScanner();
        // The timer is posted before the scan starts, so even a scan that never reports falls
        // through to step 43.
        mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT);
        // The scan has no filter; the model check happens per result in mScanCallback.
        mScanner.startScan(mScanCallback);
    }

    private void stopScan() {
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            DBLog.d(TAG, "no camera found");
            stopScan();
            ((AddCameraInterface) mActivity).setFragment(43);
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String sn = result.getDevice().getName();
            // A device matches when the type derived from its advertised name equals the chosen
            // model id; for example, with getCamModule 12 (BRADETRO_SOLO_2), only names that
            // checkBradeTroType maps to value 12 pass.
            if (mFound || MyBradeTroGlobalVariable.checkBradeTroType(sn).getValue() != ((AddCameraInterface) mActivity).getCamModule()) {
                return;
            }
            DBLog.d(TAG, "found " + sn);
            mFound = true;
            stopScan();
            mHandler.removeCallbacks(mScanTimeout);
            ((AddCameraInterface) mActivity).setSn(sn);
            ((AddCameraInterface) mActivity).setDeviceAddress(result.getDevice().getAddress());
            ((AddCameraInterface) mActivity).startBleService();
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These broadcasts come from the service bound in onScanResult. Services found goes to
            // step 42; a disconnect goes to step 43. Both remove the timer in case it is still
            // pending.
            if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                mHandler.removeCallbacks(mScanTimeout);
                ((AddCameraInterface) mActivity).setFragment(42);
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                mHandler.removeCallbacks(mScanTimeout);
                ((AddCameraInterface) mActivity).setFragment(43);
            }
        }
    };
}
