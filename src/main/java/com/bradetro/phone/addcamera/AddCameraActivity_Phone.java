/*
 * Runs the add-camera flow as a series of pages in one container, built and swapped by
 * setFragment, which hands each new page a snapshot of the shared state (serials, user id, chosen
 * Wi-Fi). Pages reach this activity through AddCameraInterface, storing choices with the setters
 * and asking for permissions, the camera's access point or a BLE link. Results come back through
 * the one PermissionListener and one NetworkListener a page last registered, fed from the
 * permission and activity-result callbacks and from the network request callback. The progress
 * dialog, the access-point request and the BLE service binding belong to the activity and are
 * released in onDestroy.
 */
package com.bradetro.phone.addcamera;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.phone.WebViewActivity;
import com.bradetro.shared.BluetoothLeService;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.DeviceIdUtil;

import java.util.Locale;

/**
 * Hosts the add-camera pages, one AddCameraFragmentNN at a time, and keeps the state they share
 * through AddCameraInterface. It opens on page 100, the model list. The intent extra "addMode" is
 * true to add a camera and false to move a camera to another Wi-Fi.
 */
public class AddCameraActivity_Phone extends AppCompatActivity implements AddCameraInterface {

    /**
     * Log tag for DBLog, used when setFragment gets an unknown page number.
     */
    private static final String TAG = "AddCameraActivity_Phone";

    // Model ids. The numbers are those of MyBradeTroGlobalVariable.BRADETRO_TYPE, which
    // AddCameraApi also reads to choose the camera's setup address (6 Ring, 16 Eva 2). PT2 has no
    // type there and takes the next free number.
    public static final int BRADETRO_HD = 1;
    public static final int BRADETRO_HD_PRO = 2;
    public static final int BRADETRO_HD_EVA = 3;
    public static final int BRADETRO_SENSE = 4;
    public static final int BRADETRO_SENSE_PRO = 5;
    public static final int BRADETRO_RING = 6;
    public static final int BRADETRO_RING_PRO = 7;
    public static final int BRADETRO_SOLO = 8;
    public static final int BRADETRO_FHD = 9;
    public static final int BRADETRO_FHD_PRO = 10;
    public static final int BRADETRO_PANO = 11;
    public static final int BRADETRO_SOLO_2 = 12;
    public static final int BRADETRO_SOLO_PRO = 14;
    public static final int BRADETRO_RING_2 = 15;
    public static final int BRADETRO_EVA_2 = 16;
    public static final int BRADETRO_FHD_2 = 17;
    public static final int BRADETRO_BC1 = 18;
    public static final int BRADETRO_BCW1 = 19;
    public static final int BRADETRO_TC1 = 20;
    public static final int BRADETRO_BABYCAM = 21;
    public static final int BRADETRO_PANO2 = 22;
    public static final int BRADETRO_BC1_P = 23;
    public static final int BRADETRO_TC1_P = 24;
    public static final int BRADETRO_PT_1 = 25;
    public static final int BRADETRO_MD_1 = 26;
    public static final int BRADETRO_MIBO = 27;
    public static final int BRADETRO_EvaPro = 28;
    public static final int BRADETRO_HELLO = 30;
    public static final int BRADETRO_MBC1 = 31;
    public static final int BRADETRO_PANO3 = 32;
    public static final int BRADETRO_SOLO_3 = 33;
    public static final int BRADETRO_SOLO_ECO = 35;
    public static final int BRADETRO_BABYCAM_PRO = 36;
    public static final int BRADETRO_PT_2 = 37;

    // How a base station joins the network; 0 until a page chooses.
    public static final int BASE_STATION_MODE_ETHERNET = 1;
    public static final int BASE_STATION_MODE_WIFI = 2;

    /** Set when a camera has been added; the main screens then show the camera list. */
    public static boolean isAddFinished = false;
    /** The BLE setup connection, bound by startBleService. */
    public static BluetoothLeService mBluetoothLeService;
    /** Sent as build_serial with the logins of the setup pages. */
    public static String mBuildSerial;

    // Pages ask for location to be switched on with startResolutionForResult(activity, 1).
    private static final int REQUEST_OPEN_LOCATION = 1;
    /**
     * onRequestPermissionsResult tells the location answer from the BLE answer by these two codes,
     * so they must differ from each other.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 2;
    private static final int REQUEST_BLE_PERMISSION = 3;

    /**
     * Fed only by the NetworkCallback built in setAP_NetWork, on the main thread, and always with
     * true. onFailed is the system's onLost for the joined network.
     */
    public interface NetworkListener {
        void onConnected(boolean connected);

        void onLosing(boolean losing);

        void onFailed(boolean failed);

        void onUnavailable(boolean unavailable);
    }

    /**
     * onLocation comes from checkLocationPermission or a location request's answer, onBle from
     * checkBlueToothPermission or a BLE request's answer, and onOpenLocate from onActivityResult
     * for request code 1.
     */
    public interface PermissionListener {
        void onLocation(boolean granted);

        void onOpenLocate(boolean opened);

        void onBle(boolean granted);
    }

    /**
     * Only one listener of each kind is held. A page replaces it by registering its own, and
     * nothing clears it on a page change, so until the next page registers, callbacks reach the
     * previous page's listener.
     */
    private NetworkListener mNetworkListener;
    private PermissionListener mPermissionListener;
    /**
     * Non-null exactly while a network request from setAP_NetWork is registered;
     * disconnectAP_NetWork uses it as that flag.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private ProgressDialog mProgressDialog;
    /**
     * True only when bindService reported success; it keeps unbindService from being called for a
     * binding that does not exist, which would throw IllegalArgumentException.
     */
    private boolean mBleBound;

    private boolean mAddMode;
    private int mCamModule;
    private int mBaseStationMode;
    /**
     * The fields from mSn to mWifiCapability are copied into every page's arguments by
     * setFragment; the rest are read through the getters.
     */
    private String mSn;
    private String mBaseStationSn;
    private String mWifiSsid;
    private String mWifiCapability;
    private String mDeviceAddress;
    private boolean mIsDualBand;
    private boolean mIsWifiMode;
    private boolean mShowPairAlert;
    private boolean mSoloProUidModified;
    private int mSoloProCamNumber;
    private boolean mUidTheSame;
    /**
     * Set on any permission answer, location or BLE, and never reset while the activity lives.
     */
    private boolean mIsPermissionChecked;
    private boolean mCoarseAskGranted;

    /**
     * When the bind completes, the service is taken from its local binder and told to connect to
     * mDeviceAddress. setDeviceAddress must therefore run before startBleService, or connect gets
     * whatever address was stored last, possibly null.
     */
    private final ServiceConnection mBleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.connect(mDeviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process goes away unexpectedly, not on unbindService; the
            // static reference is cleared so pages stop using a dead service.
            mBluetoothLeService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_camera_activity);

        // The static flag outlives the activity, so each new add-camera session starts it from
        // false again.
        isAddFinished = false;
        mBuildSerial = DeviceIdUtil.getDeviceId(this);
        // A caller that omits "addMode" gets add mode (true).
        mAddMode = getIntent().getBooleanExtra("addMode", true);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        // Not cancelable, so Back cannot dismiss it; only showProgressDialog(false) or onDestroy
        // does.
        mProgressDialog.setCancelable(false);

        // After recreation the FragmentManager restores the page that was showing; calling
        // setFragment(100) here would replace it with the first page.
        if (savedInstanceState == null) {
            setFragment(100);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed so the dialog window does not outlive the activity. The process's network
        // binding and the BLE binding are then released, since both outlive a page.
        mProgressDialog.dismiss();
        disconnectAP_NetWork();
        unbindBleService();
        super.onDestroy();
    }

    /** The actions BluetoothLeService broadcasts. */
    public static IntentFilter makeGattUpdateIntentFilter() {
        // Pages register their GATT receivers with this filter, as step 41 does, to hear
        // connection and service-discovery results from BluetoothLeService.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * Shows page fragNum. Every page gets the same arguments: "sn", "uid" (the signed-in user),
     * "BaseStationSn", and the Wi-Fi chosen by setWiFiSsid as "ssid" and "cap".
     */
    @Override
    public void setFragment(int fragNum) {
        // Page numbers are the fragment class suffixes, except 601 for AddCameraFragment06_1.
        Fragment fragment;
        switch (fragNum) {
            case 2:
                fragment = new AddCameraFragment02();
                break;
            case 6:
                fragment = new AddCameraFragment06();
                break;
            case 7:
                fragment = new AddCameraFragment07();
                break;
            case 8:
                fragment = new AddCameraFragment08();
                break;
            case 9:
                fragment = new AddCameraFragment09();
                break;
            case 10:
                fragment = new AddCameraFragment10();
                break;
            case 11:
                fragment = new AddCameraFragment11();
                break;
            case 12:
                fragment = new AddCameraFragment12();
                break;
            case 13:
                fragment = new AddCameraFragment13();
                break;
            case 14:
                fragment = new AddCameraFragment14();
                break;
            case 15:
                fragment = new AddCameraFragment15();
                break;
            case 16:
                fragment = new AddCameraFragment16();
                break;
            case 17:
                fragment = new AddCameraFragment17();
                break;
            case 20:
                fragment = new AddCameraFragment20();
                break;
            case 21:
                fragment = new AddCameraFragment21();
                break;
            case 22:
                fragment = new AddCameraFragment22();
                break;
            case 26:
                fragment = new AddCameraFragment26();
                break;
            case 27:
                fragment = new AddCameraFragment27();
                break;
            case 28:
                fragment = new AddCameraFragment28();
                break;
            case 29:
                fragment = new AddCameraFragment29();
                break;
            case 30:
                fragment = new AddCameraFragment30();
                break;
            case 31:
                fragment = new AddCameraFragment31();
                break;
            case 32:
                fragment = new AddCameraFragment32();
                break;
            case 33:
                fragment = new AddCameraFragment33();
                break;
            case 34:
                fragment = new AddCameraFragment34();
                break;
            case 35:
                fragment = new AddCameraFragment35();
                break;
            case 36:
                fragment = new AddCameraFragment36();
                break;
            case 37:
                fragment = new AddCameraFragment37();
                break;
            case 38:
                fragment = new AddCameraFragment38();
                break;
            case 39:
                fragment = new AddCameraFragment39();
                break;
            case 40:
                fragment = new AddCameraFragment40();
                break;
            case 41:
                fragment = new AddCameraFragment41();
                break;
            case 42:
                fragment = new AddCameraFragment42();
                break;
            case 43:
                fragment = new AddCameraFragment43();
                break;
            case 44:
                fragment = new AddCameraFragment44();
                break;
            case 45:
                fragment = new AddCameraFragment45();
                break;
            case 46:
                fragment = new AddCameraFragment46();
                break;
            case 47:
                fragment = new AddCameraFragment47();
                break;
            case 48:
                fragment = new AddCameraFragment48();
                break;
            case 49:
                fragment = new AddCameraFragment49();
                break;
            case 50:
                fragment = new AddCameraFragment50();
                break;
            case 51:
                fragment = new AddCameraFragment51();
                break;
            case 52:
                fragment = new AddCameraFragment52();
                break;
            case 53:
                fragment = new AddCameraFragment53();
                break;
            case 100:
                fragment = new AddCameraFragment100();
                break;
            case 601:
                fragment = new AddCameraFragment06_1();
                break;
            case 1602:
                fragment = new AddCameraFragment1602();
                break;
            case 1603:
                fragment = new AddCameraFragment1603();
                break;
            default:
                // An unknown number leaves the current page in place and only logs.
                DBLog.d(TAG, "setFragment: no page " + fragNum);
                return;
        }
        // The arguments are copied at this call, so a setter a page calls afterwards is not seen
        // by the page already built. For example, step 41 calls setSn before setFragment(42), so
        // page 42 receives the found serial as "sn".
        Bundle args = new Bundle();
        args.putString("sn", mSn);
        // Requires the application object to be a MyBradeTroGlobalVariable, otherwise this cast
        // throws ClassCastException.
        args.putString("uid", ((MyBradeTroGlobalVariable) getApplicationContext()).getMyUid());
        args.putString("BaseStationSn", mBaseStationSn);
        args.putString("ssid", mWifiSsid);
        args.putString("cap", mWifiCapability);
        fragment.setArguments(args);
        // replace keeps one page in the container, and with no back stack, Back leaves the
        // activity instead of returning to the previous page. commitAllowingStateLoss lets timers
        // and broadcasts switch pages even after the state is saved; such a switch may then be
        // lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.add_camera_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void showProgressDialog(boolean show) {
        // Showing a dialog on a finishing activity can fail for want of a window, so a show
        // request while finishing dismisses instead.
        if (show && !isFinishing()) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void callWebPageActivity(String URL) {
        // WebViewActivity receives the address as the "url" extra.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", URL);
        startActivity(intent);
    }

    @Override
    public String getLanguage() {
        // The default locale's language code, for example "en" when the phone is set to English.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public boolean getAddMode() {
        return mAddMode;
    }

    // ----- Permissions -----

    @Override
    public void checkLocationPermission() {
        // If both are already granted, the listener is called at once, synchronously, and no
        // dialog appears. Otherwise the answer arrives later in onRequestPermissionsResult with
        // code 2. A page must register its listener before calling this.
        if (getFineLocationGranted() && getCoarseLocationGranted()) {
            if (mPermissionListener != null) {
                mPermissionListener.onLocation(true);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void checkBlueToothPermission() {
        // Before Android 12 getBleGranted is always true, so the runtime request is made only on
        // Android 12 and later.
        if (getBleGranted()) {
            if (mPermissionListener != null) {
                mPermissionListener.onBle(true);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Marks any answered request, whatever its code.
        mIsPermissionChecked = true;
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Reset first, so an answer that does not include coarse location, or comes back with
            // empty arrays because the request was interrupted, leaves it false.
            mCoarseAskGranted = false;
            // Bounded by both arrays, so arrays of different lengths cannot index out of range.
            // Example: the user picks approximate location on Android 12, so coarse is granted and
            // fine denied; mCoarseAskGranted becomes true while onLocation gets false.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
                    mCoarseAskGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (mPermissionListener != null) {
                // The current grant state is re-read rather than taken from grantResults, so a
                // permission granted before this request also counts.
                mPermissionListener.onLocation(getFineLocationGranted() && getCoarseLocationGranted());
            }
        } else if (requestCode == REQUEST_BLE_PERMISSION) {
            if (mPermissionListener != null) {
                mPermissionListener.onBle(getBleGranted());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the location-settings resolution a page starts; RESULT_OK means the user
        // switched location on.
        if (requestCode == REQUEST_OPEN_LOCATION && mPermissionListener != null) {
            mPermissionListener.onOpenLocate(resultCode == RESULT_OK);
        }
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean getFineLocationGranted() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public boolean getCoarseLocationGranted() {
        return isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** True when the system would show a rationale, i.e. the user refused without "don't ask again". */
    @Override
    public boolean getFineLocationShow() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public boolean getCoarseLocationShow() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Whether coarse location was granted in answer to the last request. */
    @Override
    public boolean getCoarseAskGranted() {
        return mCoarseAskGranted;
    }

    /** Before Android 12 BLE needs no runtime permission. */
    @Override
    public boolean getBleGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || (isGranted(Manifest.permission.BLUETOOTH_SCAN) && isGranted(Manifest.permission.BLUETOOTH_CONNECT));
    }

    @Override
    public boolean getBleShow() {
        // Before Android 12 there is no BLE runtime permission, so no rationale: always false
        // there, matching getBleGranted being true. Only BLUETOOTH_CONNECT is checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Override
    public boolean getIsAllGranted() {
        return getFineLocationGranted() && getCoarseLocationGranted() && getBleGranted();
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for precise location. */
    @Override
    public int getPermissionStatus() {
        // Returns the raw checkSelfPermission result rather than a boolean.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Whether a permission request has been answered in this activity. */
    @Override
    public boolean getIsPermissionChecked() {
        return mIsPermissionChecked;
    }

    @Override
    public void setPermissionListener(PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
    }

    // ----- Camera access point (Android 10 and above) -----

    @Override
    public void setNetworkListener(NetworkListener networkListener) {
        mNetworkListener = networkListener;
    }

    /** Asks the system to join the camera's access point apNetWork and routes this app through it. */
    @Override
    public void setAP_NetWork(String apNetWork) {
        // Below Android 10 nothing is requested and no listener call is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // Any earlier request is dropped first, so at most one callback is registered and the
        // process is not left bound to the previous access point.
        disconnectAP_NetWork();
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A default request requires internet access, which a camera's access point lacks;
        // removing that capability lets it match. A specifier with only the SSID describes an open
        // network, and the system asks the user to approve joining it.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(new WifiNetworkSpecifier.Builder().setSsid(apNetWork).build())
                .build();
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Binding the whole process sends all of the app's sockets through the access
                // point even though it has no internet; disconnectAP_NetWork undoes this.
                cm.bindProcessToNetwork(network);
                if (mNetworkListener != null) {
                    mNetworkListener.onConnected(true);
                }
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                if (mNetworkListener != null) {
                    mNetworkListener.onLosing(true);
                }
            }

            @Override
            public void onLost(Network network) {
                if (mNetworkListener != null) {
                    mNetworkListener.onFailed(true);
                }
            }

            @Override
            public void onUnavailable() {
                if (mNetworkListener != null) {
                    mNetworkListener.onUnavailable(true);
                }
            }
        };
        // The main-looper handler delivers every callback, and so every listener call, on the UI
        // thread. onUnavailable comes when the system gives up on the request.
        cm.requestNetwork(request, mNetworkCallback, new Handler(Looper.getMainLooper()));
    }

    /** Leaves the camera's access point joined by setAP_NetWork. */
    @Override
    public void disconnectAP_NetWork() {
        // With nothing requested this is a no-op, so calling it twice, as onDestroy may after a
        // page did, is harmless.
        if (mNetworkCallback == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The process binding is cleared before the request is released, returning the app's
        // traffic to the default network.
        cm.bindProcessToNetwork(null);
        try {
            cm.unregisterNetworkCallback(mNetworkCallback);
        } catch (IllegalArgumentException e) {
            // The system already released the request (onUnavailable).
        }
        mNetworkCallback = null;
    }

    /** The home Wi-Fi for the camera; the next page reads it as "ssid" and "cap". */
    @Override
    public void setWiFiSsid(String wifiSsid, String wifiPsk) {
        mWifiSsid = wifiSsid;
        mWifiCapability = wifiPsk;
    }

    // ----- BLE -----

    @Override
    public void setDeviceAddress(String deviceAddress) {
        // Read by mBleConnection when the bind completes, so it must be set before
        // startBleService.
        mDeviceAddress = deviceAddress;
    }

    /** Binds BluetoothLeService, which then connects to the address given by setDeviceAddress. */
    @Override
    public void startBleService() {
        // BIND_AUTO_CREATE starts the service if needed. The connect to the camera happens later
        // in onServiceConnected, and its progress arrives as broadcasts matching
        // makeGattUpdateIntentFilter.
        mBleBound = bindService(new Intent(this, BluetoothLeService.class), mBleConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void unbindBleService() {
        if (mBleBound) {
            unbindService(mBleConnection);
            mBleBound = false;
        }
        // Cleared even when nothing was bound, so pages never keep a service reference after
        // unbinding.
        mBluetoothLeService = null;
    }

    // ----- Shared state -----

    public String getSn() {
        // getSn, getBaseStationSn and getBaseStationMode carry no @Override; callers reach them by
        // casting to this class.
        return mSn;
    }

    @Override
    public void setSn(String sn) {
        mSn = sn;
    }

    public String getBaseStationSn() {
        return mBaseStationSn;
    }

    @Override
    public void setBaseStationSn(String sn) {
        mBaseStationSn = sn;
    }

    public int getBaseStationMode() {
        return mBaseStationMode;
    }

    @Override
    public void setBaseStationMode(int mode) {
        // One of BASE_STATION_MODE_ETHERNET or BASE_STATION_MODE_WIFI, or 0 while no page has
        // chosen.
        mBaseStationMode = mode;
    }

    @Override
    public int getCamModule() {
        return mCamModule;
    }

    @Override
    public void setCamModule(int camModule) {
        mCamModule = camModule;
    }

    @Override
    public boolean getIsDualBand() {
        return mIsDualBand;
    }

    @Override
    public void setIsDualBand(boolean isDualBand) {
        mIsDualBand = isDualBand;
    }

    @Override
    public boolean getIsWifiMode() {
        return mIsWifiMode;
    }

    @Override
    public void setIsWifiMode(boolean isWifiMode) {
        mIsWifiMode = isWifiMode;
    }

    @Override
    public boolean getShowPairAlert() {
        return mShowPairAlert;
    }

    @Override
    public void setShowPairAlert(boolean showPairAlert) {
        mShowPairAlert = showPairAlert;
    }

    @Override
    public boolean getSoloProUidModified() {
        return mSoloProUidModified;
    }

    @Override
    public void setSoloProUidModified(boolean soloProUidModified, int soloProNumber) {
        // Both values are always set together; getSoloProCamNumber returns the number from the
        // latest call.
        mSoloProUidModified = soloProUidModified;
        mSoloProCamNumber = soloProNumber;
    }

    @Override
    public int getSoloProCamNumber() {
        return mSoloProCamNumber;
    }

    @Override
    public boolean getIsUidTheSame() {
        return mUidTheSame;
    }

    @Override
    public void setUidTheSame(boolean soloProUidTheSame) {
        mUidTheSame = soloProUidTheSame;
    }
}
