/*
 * Keeps at most one GATT connection, in mBluetoothGatt, and turns its callbacks into app-local
 * broadcasts. A caller binds, calls connect, then waits for ACTION_GATT_CONNECTED; the callback
 * starts service discovery by itself, and only after ACTION_GATT_SERVICES_DISCOVERED does
 * getSupportedGattServices hold the services that readCharacteristic and writeCharacteristic work
 * on. Both connect and onUnbind close any earlier connection first, and every other method does
 * nothing while mBluetoothGatt is null.
 */
package com.bradetro.shared;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

/**
 * Bound service that holds the GATT connection to a camera during BLE setup. The add-camera
 * activities bind it and keep it in their static mBluetoothLeService; the setup pages listen for
 * the ACTION_* broadcasts it sends and read the bytes of ACTION_DATA_AVAILABLE from EXTRA_DATA.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = "BluetoothLeService";

    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    /**
     * Returned from onBind; getService hands in-process clients this same instance, so they call
     * its methods directly.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothGatt mBluetoothGatt;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The connected broadcast goes out before discovery starts, so a receiver that asks
            // for services at once gets none until the discovered broadcast follows.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so a caller waiting for the discovered action
            // keeps waiting.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications use the same action and extra as reads, so a receiver cannot tell
            // which produced the bytes.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
        }
    };

    private void broadcastUpdate(String action, byte[] data) {
        Intent intent = new Intent(action);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // onUnbind runs once the last client has unbound, so the connection does not outlive its
        // users.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Connects to the device with this address. Returns false when Bluetooth is missing or off, or
     * the address is not valid.
     */
    public boolean connect(String address) {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // checkBluetoothAddress accepts only the upper-case colon form, such as
        // "00:11:22:AA:BB:CC"; a lower-case address returns false here.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            DBLog.d(TAG, "connect: no adapter or bad address " + address);
            return false;
        }
        // Closing first means a second connect replaces the old connection instead of leaving it
        // open.
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false makes one direct attempt; its outcome arrives through mGattCallback,
        // not through this return value.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Only disconnects; the object stays in mBluetoothGatt until close releases it.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Without a connection or a characteristic the call is dropped; a read result comes back
        // only as ACTION_DATA_AVAILABLE.
        if (mBluetoothGatt != null && characteristic != null) {
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mBluetoothGatt != null && characteristic != null) {
            // The bytes are stored on the characteristic object first, since the write sends
            // whatever value it holds.
            characteristic.setValue(value);
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    /** The services found on the connected device, or null before a connection. */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getServices();
    }
}
