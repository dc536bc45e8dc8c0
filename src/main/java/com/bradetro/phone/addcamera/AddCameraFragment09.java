/*
 * Guides the user onto a BradeTro camera's own Wi-Fi access point during camera setup, then sends
 * a UID check to the camera and switches the host activity to the next setup page. On Android 10
 * and above it first asks the host activity for a direct network request named after the selected
 * module. Otherwise onResume scans for, saves and enables the matching open network itself, and
 * the user can also join by hand in system Wi-Fi settings. Background pollers read the connected
 * SSID every 500 ms; on a BradeTro name, checkUidFormCam moves to the UI thread and goToNextPage
 * calls AddCameraApi.
 */
package com.bradetro.phone.addcamera;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.bradetro.R;
import com.bradetro.phone.guide_permission.GuideLocationActivity;
import com.bradetro.phone.guide_permission.GuidePermissionLocationActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.AddCameraApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Hosted only by AddCameraActivity_Phone, because onAttach casts the context to that class, and
 * every callback also casts mActivity to AddCameraInterface. onAttach must run before
 * onCreateView, which reads mActivity at once. onDetach clears it, and the poller threads and
 * UI-thread helpers treat a null mActivity as the signal to stop or do nothing.
 */
public class AddCameraFragment09 extends Fragment {
    private final String TAG = "AddCameraFragment09";

    /**
     * Channel id that showNotification creates on Android 8 and above and sets on every
     * notification it posts there.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Passed only to the NotificationCompat.Builder constructor. setChannelId then replaces it
     * with NOTIFICATION_CHANNEL_ID before the notification is built.
     */
    private static final String default_notification_channel_id = "BradeTro";

    /**
     * Set in onAttach and cleared in onDetach. The poller threads copy it into a local before each
     * check, so a null written by the main thread cannot appear halfway through one check.
     */
    protected FragmentActivity mActivity;

    private View mView;
    private GoogleApiClient mGoogleApiClient;

    private WifiManager mWifiManager;
    /**
     * Filled by the scan receiver or onRequestPermissionsResult just before connectToBradeTroWiFi
     * walks it, so it must not be read before one of those has run.
     */
    private List<ScanResult> mScanList;
    /**
     * Application object; goToNextPage reads from it the UID that it sends with the camera check.
     */
    private MyBradeTroGlobalVariable gData;
    /**
     * Dismissed at each end of a connect attempt: poller timeout or interrupt, a match through
     * checkUidFormCam, and each add or enable failure in connectToBradeTroWiFi.
     */
    private ProgressDialog mConnectDialog;
    /**
     * Shown while the camera UID request is in flight, and dismissed in onComplete and in the
     * no-argument onFail.
     */
    private ProgressDialog mDialog;
    private TextView tvTitle;
    private TextView tvInfo1;
    private TextView mClickHereText;
    private TextView tvModel;
    private LinearLayout mComputerBtn;

    /**
     * Every match against these names is a substring test, so a shorter name also matches longer
     * names that start with it. "BradeTro-Pano" is found inside "BradeTro-Pano2" and
     * "BradeTro-Pano3", "BradeTro-FHD" inside "BradeTro-FHD2", "BradeTro-Solo" inside
     * "BradeTro-Solo-Pro", and "BradeTro-BabyCam" inside "BradeTro-BabyCam-Pro". Where a check also
     * tests the module, that picks the right branch. Where it tests only the name, any of them
     * counts. HD and HD Pro share "BradeTro-HD", and both PT entries share "BradeTro-PT1".
     */
    private final String IPCAM_SSID_HD = "BradeTro-HD";
    private final String IPCAM_SSID_HD_Pro = "BradeTro-HD";
    private final String IPCAM_SSID_Sense = "BradeTro-Sense";
    private final String IPCAM_SSID_RING = "BradeTro-Ring";
    private final String IPCAM_SSID_Solo = "BradeTro-Solo";
    private final String IPCAM_SSID_FHD = "BradeTro-FHD";
    private final String IPCAM_SSID_PANO = "BradeTro-Pano";
    private final String IPCAM_SSID_PANO2 = "BradeTro-Pano2";
    private final String IPCAM_SSID_Solo_Pro = "BradeTro-Solo-Pro";
    private final String IPCAM_SSID_EVA_2 = "BradeTro-Eva2";
    private final String IPCAM_SSID_FHD_2 = "BradeTro-FHD2";
    private final String IPCAM_SSID_Bullet = "BradeTro-BC1";
    private final String IPCAM_SSID_BulletW = "BradeTro-BCW1";
    private final String IPCAM_SSID_Dome = "BradeTro-TC1";
    private final String IPCAM_SSID_BabyCam = "BradeTro-BabyCam";
    private final String IPCAM_SSID_BabyCam_Pro = "BradeTro-BabyCam-Pro";
    private final String IPCAM_SSID_MIBO = "BradeTro-Mibo";
    private final String IPCAM_SSID_EvaPro = "BradeTro-EvaPro";
    private final String IPCAM_SSID_PT_1 = "BradeTro-PT1";
    private final String IPCAM_SSID_PT_2 = "BradeTro-PT1";
    private final String IPCAM_SSID_MD_1 = "BradeTro-MD1";
    private final String IPCAM_SSID_Hello = "BradeTro-Hello";
    private final String IPCAM_SSID_PANO3 = "BradeTro-Pano3";
    private final String IPCAM_SSID_MBC1 = "BradeTro-MBC1";


    /**
     * Short language code derived in onStart; it only chooses the Wi-Fi illustration.
     */
    private String mLanguage;
    /**
     * Label text captured when the direct network request reports a connection. goToNextPage uses
     * it in place of the live SSID on Android 10 and above while mAutoConnect is true.
     */
    private String mSsid;
    /**
     * True while the Android 10+ direct network request is in use. onCreateView and onConnected
     * set it, and the unavailable, losing and failed callbacks clear it. Once cleared, onResume
     * falls back to scanning and enabling networks itself, and goToNextPage reads the live SSID.
     */
    private boolean mAutoConnect;
    private ImageView mimgWifi;

    /**
     * Set to 1 by connectToBradeTroWiFi when adding or enabling the camera network fails. The
     * callers then skip starting the 30-second SSID poller. It is reset to 0 in onResume.
     */
    private int checkerboy = 0;

    /**
     * Latest poller started from onResume, the scan receiver, onRequestPermissionsResult or
     * broadcastReceiver. goToNextPage interrupts whichever one it points to after the UID check;
     * starting a new poller only overwrites the reference.
     */
    private Thread myThread = null;
    /** The poller started by broadcastReceiver; interrupted before the next one and with the view. */
    private Thread mSsidTestThread = null;

    /**
     * Request code for the coarse-location request made from the scan receiver.
     * onRequestPermissionsResult ignores any other code.
     */
    private final static int REQUEST_ALL = 0;

    /**
     * Receiver for WIFI_STATE_CHANGED_ACTION. onResume replaces it each time, and onDestroyView
     * removes it.
     */
    private BroadcastReceiver mBroadcastRecvWifiEnable = null;

    private BroadcastReceiver mBroadcastRecvWifiScan = null;
    /**
     * Arms the scan receiver. onResume sets it just before a scan or a Wi-Fi enable, and the
     * receiver clears it once results are read, so later scan broadcasts do nothing. It stays true
     * while a location-permission request is pending.
     */
    private boolean isSetWiFiScan;

    /**
     * Builds the view, wires the host activity's permission and network callbacks, and labels the
     * screen with the access-point name of the selected module. On Android 10 and above it ends by
     * asking the host activity to request that network directly. Older versions leave connecting
     * to onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_9, container, false);
        // The cast requires the application class to be MyBradeTroGlobalVariable.
        gData = (MyBradeTroGlobalVariable)
                mActivity.getApplicationContext();

        mComputerBtn = (LinearLayout) mView.findViewById(R.id.layout_hasconnected_btn);
        mClickHereText = (TextView) mView.findViewById(R.id.text_click_here);
        tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        tvInfo1 = (TextView) mView.findViewById(R.id.firstext);
        tvModel = (TextView) mView.findViewById(R.id.tvModel);

        mimgWifi = (ImageView) mView.findViewById(R.id.imgWifi);

        // Both progress dialogs are created here but not shown, so later code can dismiss them at
        // any point; dismissing a dialog that is not showing has no effect.
        mDialog = new ProgressDialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        mConnectDialog = new ProgressDialog(mActivity);
        mConnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mConnectDialog.setMessage(getString(R.string.dialog_connect_to_bradetro));
        mConnectDialog.setIndeterminate(true);
        mConnectDialog.setCanceledOnTouchOutside(false);

        ((AddCameraInterface)getActivity()).setPermissionListener(new AddCameraActivity_Phone.PermissionListener() {
            // Ignores result and decides from the host's granted and show flags. With both
            // permissions granted it registers broadcastReceiver and opens Wi-Fi settings. With
            // coarse only, a guide screen opens when fine-show is set and coarse-show is not, or
            // when neither is set, and then getCoarseAskGranted picks which guide. With neither
            // granted, both show flags set opens GuideLocationActivity and neither set opens
            // GuidePermissionLocationActivity. Any other mix, and fine granted without coarse,
            // does nothing.
            @Override
            public void onLocation(boolean result) {
                if(((AddCameraInterface)mActivity).getCoarseLocationGranted() && ((AddCameraInterface) mActivity).getFineLocationGranted()) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    // Added by its action string, which is the same action as
                    // WifiManager.WIFI_STATE_CHANGED_ACTION, so Wi-Fi on and off changes also
                    // start a poller.
                    intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                    // broadcastReceiver starts a checkBradeTroSSIDTest poller for each broadcast.
                    // goToNextPage unregisters it and catches the IllegalArgumentException thrown
                    // if it was never registered.
                    mActivity.registerReceiver(broadcastReceiver, intentFilter);

                    // Opened by action string so the user can join the camera network by hand. The
                    // broadcasts registered just above keep arriving while Settings is in front.
                    Intent wifiActivity = new Intent("android.settings.WIFI_SETTINGS");
                    // Settings opens in its own task. The notification posted by
                    // checkBradeTroSSIDTest is what leads the user back to this app.
                    wifiActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(wifiActivity);
                }else if(((AddCameraInterface)mActivity).getCoarseLocationGranted() && !((AddCameraInterface) mActivity).getFineLocationGranted()){
                    if( ((AddCameraInterface) mActivity).getFineLocationShow() && !((AddCameraInterface) mActivity).getCoarseLocationShow()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GuideLocationActivity.class);
                        startActivity(intent);
                    } else if(!((AddCameraInterface) mActivity).getFineLocationShow() && !((AddCameraInterface) mActivity).getCoarseLocationShow()){
                        if(((AddCameraInterface) mActivity).getCoarseAskGranted()){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), GuideLocationActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), GuidePermissionLocationActivity.class);
                            startActivity(intent);
                        }
                    }
                }else if(!((AddCameraInterface)mActivity).getCoarseLocationGranted() && !((AddCameraInterface) mActivity).getFineLocationGranted()){
                    if( ((AddCameraInterface) mActivity).getFineLocationShow() && ((AddCameraInterface) mActivity).getCoarseLocationShow()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GuideLocationActivity.class);
                        startActivity(intent);
                    } else if(!((AddCameraInterface) mActivity).getFineLocationShow() && !((AddCameraInterface) mActivity).getCoarseLocationShow()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GuidePermissionLocationActivity.class);
                        startActivity(intent);
                    }
                }


            }

            // Location-switch and Bluetooth results need no action on this page.
            @Override
            public void onOpenLocate(boolean result) {

            }

            @Override
            public void onBle(boolean result) {

            }
        });

        ((AddCameraInterface)getActivity()).setNetworkListener(new AddCameraActivity_Phone.NetworkListener() {
            // The three failure callbacks here all do the same thing. Each gives up the direct
            // request by clearing mAutoConnect and asking the host to drop the network, so the
            // next onResume takes the scan-and-enable path. isAdded and the null check keep a late
            // callback from touching a detached fragment.
            @Override
            public void onUnavailable(boolean unavailable) {
                if(isAdded()){
                    if(unavailable){
                        if(getActivity()!=null) {
                            mAutoConnect = false;
                            ((AddCameraInterface) getActivity()).disconnectAP_NetWork();
                        }
                    }
                }
            }

            @Override
            public void onLosing(boolean losing) {
                if(isAdded()){
                    if(losing){
                        if(getActivity()!=null) {
                            mAutoConnect = false;
                            ((AddCameraInterface) getActivity()).disconnectAP_NetWork();
                        }
                    }
                }
            }

            @Override
            public void onFailed(boolean failed) {
                if(isAdded()){
                    if(failed){
                        if(getActivity()!=null) {
                            mAutoConnect = false;
                            ((AddCameraInterface) getActivity()).disconnectAP_NetWork();
                        }
                    }
                }
            }

            // Only a true success counts; false leaves everything unchanged. It sets mAutoConnect
            // back to true even if a failure callback had cleared it, so goToNextPage then uses
            // mSsid.
            @Override
            public void onConnected(boolean success) {
                if(isAdded()){
                    if(success){
                        mAutoConnect = true;
                        // The requested network is up, so the SSID is taken from the label that
                        // was passed to setAP_NetWork rather than read from WifiManager.
                        // goToNextPage then checks it against the BradeTro names.
                        mSsid = tvModel.getText().toString();
                        // Goes through checkUidFormCam, which dismisses the connect dialog and
                        // runs goToNextPage on the UI thread.
                        checkUidFormCam();
                    }
                }
            }
        });

        // Same as the granted branch of onLocation. Without both permissions it hands over to the
        // host's checkLocationPermission instead of picking a guide screen.
        mComputerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((AddCameraInterface)mActivity).getCoarseLocationGranted() && ((AddCameraInterface)mActivity).getFineLocationGranted()){
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                    mActivity.registerReceiver(broadcastReceiver, intentFilter);

                    Intent wifiActivity = new Intent("android.settings.WIFI_SETTINGS");
                    wifiActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(wifiActivity);

                }else{
                    ((AddCameraInterface) getActivity()).checkLocationPermission();
                }

            }
        });


        // The label text doubles as the SSID requested on Android 10 and above at the end of this
        // method, and as mSsid after connecting. It must therefore match the camera's access-point
        // name exactly. Both PT modules use "BradeTro-PT1". A module that is not listed keeps
        // whatever text the layout set.
        int camModule = ((AddCameraInterface) getActivity()).getCamModule();
        // Ring, HD, FHD and Sense variants share one name per family, so their Pro and Eva
        // variants get the same label and later request the same network.
        if (camModule == AddCameraActivity_Phone.BRADETRO_RING || camModule == AddCameraActivity_Phone.BRADETRO_RING_PRO) {
            tvModel.setText("BradeTro-Ring");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_HD || camModule == AddCameraActivity_Phone.BRADETRO_HD_PRO || camModule == AddCameraActivity_Phone.BRADETRO_HD_EVA) {
            tvModel.setText("BradeTro-HD");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_FHD || camModule == AddCameraActivity_Phone.BRADETRO_FHD_PRO) {
            tvModel.setText("BradeTro-FHD");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_SENSE || camModule == AddCameraActivity_Phone.BRADETRO_SENSE_PRO) {
            tvModel.setText("BradeTro-Sense");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_PANO) {
            tvModel.setText("BradeTro-Pano");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_PANO2) {
            tvModel.setText("BradeTro-Pano2");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_SOLO) {
            tvModel.setText("BradeTro-Solo");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            tvModel.setText("BradeTro-Solo-Pro");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_EVA_2) {
            tvModel.setText("BradeTro-Eva2");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_BABYCAM) {
            tvModel.setText("BradeTro-BabyCam");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO) {
            tvModel.setText("BradeTro-BabyCam-Pro");
            // The smaller text size is applied only to this label, which is the longest name.
            tvModel.setTextSize(14f);
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_FHD_2) {
            tvModel.setText("BradeTro-FHD2");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_BC1) {
            tvModel.setText("BradeTro-BC1");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_BCW1) {
            tvModel.setText("BradeTro-BCW1");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_TC1) {
            tvModel.setText("BradeTro-TC1");
        } else if (camModule == AddCameraActivity_Phone.BRADETRO_MIBO) {
            tvModel.setText("BradeTro-Mibo");
        }else if (camModule == AddCameraActivity_Phone.BRADETRO_EvaPro) {
            tvModel.setText("BradeTro-EvaPro");
        }else if (camModule == AddCameraActivity_Phone.BRADETRO_PT_1) {
            tvModel.setText("BradeTro-PT1");
        }else if (camModule == AddCameraActivity_Phone.BRADETRO_PT_2) {
            tvModel.setText("BradeTro-PT1");
        }else if (camModule == AddCameraActivity_Phone.BRADETRO_MD_1) {
            tvModel.setText("BradeTro-MD1");
        }else if (camModule == AddCameraActivity_Phone.BRADETRO_HELLO) {
            tvModel.setText("BradeTro-Hello");
        }else if (camModule == AddCameraActivity_Phone.BRADETRO_PANO3) {
            tvModel.setText("BradeTro-Pano3");
        }else if (camModule == AddCameraActivity_Phone.BRADETRO_MBC1) {
            tvModel.setText("BradeTro-MBC1");
        }


        // Solo Pro gets its own title, first instruction and trailing text. Every other module
        // keeps the layout's title and info text and gets the page04 text after the link.
        if(camModule == AddCameraActivity_Phone.BRADETRO_SOLO_PRO){
            tvTitle.setText(getString(R.string.add_cam09_solopro_page01_text));
            tvInfo1.setText(getString(R.string.add_cam09_solopro_page02_text));
            String text = getString(R.string.add_cam09_page03_text);
            text += " " + getString(R.string.add_cam09_solopro_page03_text);
            SpannableString ss = new SpannableString(text);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // The span can still be tapped after the fragment is gone, so isAdded guards
                    // the page switch.
                    if(isAdded()) {
                        ((AddCameraInterface) mActivity).setFragment(10);
                    }
                }

                public void updateDrawState(TextPaint ds) {// 對clickableSpan 字串的樣式修改
                    super.updateDrawState(ds);
                    ds.setColor(Color.rgb(72, 178, 211));// 設置文字顏色
                    ds.bgColor = ContextCompat.getColor(mActivity, android.R.color.transparent);
                    ds.setUnderlineText(false);// allows to remove underline(true=>有下底線，false=>無下底線)
                }
            };
            // Only the leading "click here" text is clickable
            ss.setSpan(clickableSpan,0,getString(R.string.add_cam09_page03_text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what makes the ClickableSpan react to taps; setText alone only
            // draws it.
            mClickHereText.setText(ss);
            mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            String text = getString(R.string.add_cam09_page03_text);
            text += " " + getString(R.string.add_cam09_page04_text);
            SpannableString ss = new SpannableString(text);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if(isAdded()) {
                        ((AddCameraInterface) mActivity).setFragment(10);
                    }
                }

                public void updateDrawState(TextPaint ds) {// 對clickableSpan 字串的樣式修改
                    super.updateDrawState(ds);
                    ds.setColor(Color.rgb(72, 178, 211));// 設置文字顏色
                    ds.bgColor = ContextCompat.getColor(mActivity, android.R.color.transparent);
                    ds.setUnderlineText(false);// allows to remove underline(true=>有下底線，false=>無下底線)
                }
            };
            // Only the leading "click here" text is clickable
            ss.setSpan(clickableSpan,0,getString(R.string.add_cam09_page03_text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClickHereText.setText(ss);
            mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Stays false below Android 10 and when the activity is gone; only a direct request
        // started here turns it on.
        mAutoConnect = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (getActivity() != null) {
                // Set before the request is sent, so onResume, which runs after onCreateView,
                // skips the legacy path while the request is pending.
                mAutoConnect = true;
                ((AddCameraInterface) getActivity()).setAP_NetWork(tvModel.getText().toString());
            }
        }

        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Maps the device language to a short code by substring tests, checked in order. For example,
     * "ja" becomes "jp", "zh" becomes "tw" and "tr" becomes "tu". A language matching none keeps
     * its own code, such as "es". Only tw, de, fr and jp have their own Wi-Fi illustration; every
     * other result, including ko and tu, shows the English one.
     */
    @Override
    public void onStart() {
        super.onStart();
        mLanguage = Locale.getDefault().getLanguage();
        DBLog.d(TAG,"mLanguage "+ mLanguage);
        if(mLanguage.toLowerCase().contains("en")){
            mLanguage = "en";
        }else if(mLanguage.toLowerCase().contains("de")){
            mLanguage = "de";
        }else if(mLanguage.toLowerCase().contains("fr")){
            mLanguage = "fr";
        }else if(mLanguage.toLowerCase().contains("ja")){
            mLanguage = "jp";
        }else if(mLanguage.toLowerCase().contains("ko")){
            mLanguage = "ko";
        }else if(mLanguage.toLowerCase().contains("tr")){
            mLanguage = "tu";
        }else if(mLanguage.toLowerCase().contains("zh")){
            mLanguage = "tw";
        }else if(mLanguage.toLowerCase().contains("en")){
            mLanguage = "en";
        }
        if(mLanguage == "jp"){
            mLanguage = "jp";
        }
        if(Objects.equals(mLanguage, "tw")) {
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_tc));
        }else if(Objects.equals(mLanguage, "de")){
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_de));
        }else if(Objects.equals(mLanguage, "fr")){
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_fr));
        }else if(Objects.equals(mLanguage, "jp")){
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_jp));
        }else{
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_en));
        }
    }


    /**
     * Fires on each network-state or Wi-Fi-state broadcast while registered, which can be many
     * times while the user is in Settings. Each broadcast interrupts the previous test poller,
     * which stops at its next sleep or loop check, and starts a fresh one.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSsidTestThread != null) {
                mSsidTestThread.interrupt();
            }
            checkBradeTroSSIDTest runnable = new checkBradeTroSSIDTest();
            myThread = new Thread(runnable);
            mSsidTestThread = myThread;
            myThread.start();
        }
    };

    /**
     * Polls every 500 ms for a connection to any BradeTro SSID and hands over to checkUidFormCam on
     * a match. mSec holds whole seconds, so the 30-second limit fires roughly 29 to 31 seconds
     * after the start, about 60 checks. On timeout or interrupt it only dismisses the connect
     * dialog.
     */
    class checkBradeTroSSID implements Runnable {
        private long mSec;

        @Override
        public void run() {
            // Start time truncated to whole seconds, and each check below truncates the same way.
            Calendar checkTime = Calendar.getInstance();
            mSec = checkTime.getTimeInMillis() / 1000;

            try {
                while (!Thread.currentThread().isInterrupted()) {
                    checkTime = Calendar.getInstance();
                    // For example, a start at 100.9 s truncates to 100, and a check at 130.0 s
                    // gives 130 - 100 = 30, which stops the loop after about 29.1 s.
                    if ( (checkTime.getTimeInMillis() / 1000 - mSec) >= 30) {
                        mConnectDialog.dismiss();

                        break;
                    }

                    // Local copy because onDetach can clear mActivity on the main thread at any
                    // moment. A null copy makes the thread interrupt itself and leave the loop.
                    FragmentActivity activity = mActivity;
                    if (activity != null) {
                        ConnectivityManager connectivityManager =
                                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        // Only an established Wi-Fi connection is examined; while the device is
                        // still associating, the thread just sleeps and retries.
                        if (info.isConnected()) {

                            WifiManager wifiManager =
                                    (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                                // getSSID() returns the name in double quotes, e.g.
                                // "\"BradeTro-HD\"", which is why contains is used rather than
                                // equals. Without location access the platform reports "<unknown
                                // ssid>", which matches nothing. Any BradeTro name counts here, not
                                // just the selected module's.
                                if (wifiInfo.getSSID().contains(IPCAM_SSID_HD)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_HD_Pro)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_FHD)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_Sense)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_Solo)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_RING)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_PANO)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_PANO2)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_Solo_Pro)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_EVA_2)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_FHD_2)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_Bullet)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_BulletW)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_Dome)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_BabyCam)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_BabyCam_Pro)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_MIBO)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_EvaPro)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_PT_1)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_PT_2)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_MD_1)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_Hello)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_MBC1)
                                    || wifiInfo.getSSID().contains(IPCAM_SSID_PANO3)){
                                    // Returning here skips updateConnectionDialog below, because
                                    // checkUidFormCam already dismisses the connect dialog on the
                                    // UI thread.
                                    checkUidFormCam();
                                    return;
                                }
                            }
                        }

                        // An interrupt during this sleep throws InterruptedException, which leaves
                        // the loop and still reaches the dialog dismissal below.
                        Thread.sleep(500);
                    } else {
                        // Sets the interrupt flag so the while test ends the loop.
                        // updateConnectionDialog then finds mActivity null and posts nothing.
                        Thread.currentThread().interrupt();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached on timeout, interrupt or detach, but never after a match.
            updateConnectionDialog();
        }
    }

    /**
     * Same polling as checkBradeTroSSID but with no time limit. It runs while the user is in Wi-Fi
     * settings and posts a notification leading back to the app once any BradeTro network is
     * joined. It stops only on a match, an interrupt, or detach.
     */
    class checkBradeTroSSIDTest implements Runnable {
        @Override
        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    FragmentActivity activity = mActivity;
                    if (activity != null) {
                        ConnectivityManager connectivityManager =
                                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (info.isConnected()) {

                            WifiManager wifiManager =
                                    (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                                if (wifiInfo.getSSID().contains(IPCAM_SSID_HD)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_HD_Pro)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_FHD)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_Sense)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_Solo)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_RING)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_PANO)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_PANO2)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_Solo_Pro)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_EVA_2)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_FHD_2)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_Bullet)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_BulletW)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_Dome)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_BabyCam)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_BabyCam_Pro)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_MIBO)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_EvaPro)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_PT_1)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_PT_2)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_MD_1)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_Hello)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_MBC1)
                                        || wifiInfo.getSSID().contains(IPCAM_SSID_PANO3)){
                                    // showNotification reads resources and strings, which need the
                                    // fragment attached. When the fragment is not added, the
                                    // thread still ends here without a notification.
                                    if (isAdded()) {
                                        showNotification();
                                    }
                                    // One notification per poller: the thread ends even if the
                                    // user leaves and rejoins the network, and only the next
                                    // connectivity broadcast starts a new poller.
                                    return;
                                }
                            }
                        }

                        Thread.sleep(500);
                    } else {
                        Thread.currentThread().interrupt();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached only on interrupt or detach, since this loop has no time limit.
            updateConnectionDialog();
        }
    }

    /**
     * Posts a high-importance notification whose tap opens the app again, leading the user back
     * from Wi-Fi settings. It does nothing once the fragment is detached.
     */
    private void showNotification(){
        if(mActivity !=null) {
            NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reuses the intent that started the host activity, marked as MAIN and LAUNCHER.
            Intent resultIntent = mActivity.getIntent();
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.setAction(Intent.ACTION_MAIN);
            // Truncating the current millisecond time to int gives a request code that differs
            // between calls, so each PendingIntent is distinct rather than an update of the
            // previous one. The value can be negative, which request codes allow.
            int pushId = (int) System.currentTimeMillis(); // Each click to create a new one

            // FLAG_IMMUTABLE keeps the notification system from filling in or changing the intent
            // when it is sent.
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, pushId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "BradeTro";
                String Description = "BradeTro";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Creating a channel whose id already exists is allowed and keeps the user's
                // existing settings for it, so this can run on every notification.
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
                mChannel.setDescription(Description);
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity,
                        default_notification_channel_id);
                builder.setAutoCancel(true)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.add_cam_ClickHereBackApp))
                        .setSmallIcon(R.mipmap.small_icon)
                        .setLights(Color.RED, 3000, 3000)
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle());
                Notification notification = builder.build();
                // The notification id is fixed at 1, so a new notification replaces an earlier one
                // that is still showing instead of stacking.
                notificationManager.notify(1, notification);
            } else {
                // If android os below 8, use follow code.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.mipmap.small_icon)
                        .setColor(0xff0cb2d3)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.add_cam_ClickHereBackApp))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.add_cam_ClickHereBackApp)))
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setVibrate(new long[]{100, 500, 100, 500, 100})
                        .setLights(Color.RED, 3000, 3000)
                        .setContentIntent(pendingIntent);
                // Before Android 8 there are no channels, so priority, vibration and lights are
                // set on the notification itself. The vibration pattern waits 100 ms, vibrates 500
                // ms, pauses 100 ms, vibrates 500 ms and pauses 100 ms.
                Notification notification = builder.build();
                notificationManager.notify(1, notification);
            }
        }
    }

    /**
     * Runs the legacy connect flow unless the Android 10+ direct request is active. On Android 6
     * and above it first asks Google Play services to check location settings. It then registers
     * the Wi-Fi receivers afresh and takes one of three paths: poll at once if already on the
     * module's network, start a scan, or turn Wi-Fi on and wait for scan results.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !mAutoConnect) {
            // The settings check runs only on Android 6 and above; the Wi-Fi setup below runs
            // either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Built once per fragment instance and connected on each resume; onPause
                // disconnects it.
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle bundle) {

                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    // Connects again whenever the connection is suspended.
                                    mGoogleApiClient.connect();
                                }
                            })
                            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                @Override
                                public void onConnectionFailed(ConnectionResult connectionResult) {
                                    DBLog.d(TAG, "Google Enable Location Service Error : " + connectionResult.getErrorCode());
                                }
                            }).build();

                    mGoogleApiClient.connect();
                } else {
                    mGoogleApiClient.connect();
                }

                // 30 * 1000 * 1000 ms is 30,000,000 ms, about 8.3 hours. The request never
                // receives location updates here; it only feeds the settings check below.
                LocationRequest locationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                        .setInterval(30 * 1000 * 1000);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);

                // Marks location as needed to continue, which changes how the resolution dialog
                // presents the choice.
                builder.setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();

                        Log.e(TAG, "LocationSettingsResult : " + status.getStatusCode());
                        // Only RESOLUTION_REQUIRED leads anywhere. The system dialog is started
                        // from the activity with request code 1, so its result goes to the
                        // activity and not to this fragment. Every other status is only logged.
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                status.startResolutionForResult(mActivity, 1);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                        }
                    }
                });
            }


            mWifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // A null manager means the device reports no Wi-Fi. The toast is then the only
            // outcome: no receivers are registered and no poller starts.
            if (mWifiManager == null) {
                Toast.makeText(mActivity.getApplicationContext(), "No WiFi available on this device.", Toast.LENGTH_LONG).show();
            } else {
                // Receivers from an earlier resume are removed first, so each resume leaves
                // exactly one of each registered.
                if (null != mBroadcastRecvWifiEnable) {
                    mActivity.unregisterReceiver(mBroadcastRecvWifiEnable);
                }
                if (null != mBroadcastRecvWifiScan) {
                    mActivity.unregisterReceiver(mBroadcastRecvWifiScan);
                }
                // Nothing here drives the flow. Handling after Wi-Fi is turned on is left to the
                // scan receiver below, armed by isSetWiFiScan.
                mBroadcastRecvWifiEnable = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        mWifiManager.getWifiState();
                    }
                };
                mActivity.registerReceiver(mBroadcastRecvWifiEnable,
                        new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

                // Receives the result of the scan request
                mBroadcastRecvWifiScan = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Scan broadcasts are handled only while armed, and one batch of results
                        // is processed per arming.
                        if (isSetWiFiScan) {
                            List<String> permissions = new ArrayList<>();
                            // Reading scan results needs location access, and only coarse location
                            // is checked here. Without it the request goes out and isSetWiFiScan
                            // stays set, so onRequestPermissionsResult reads the results instead.
                            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                            }

                            if (!permissions.isEmpty()) {
                                String[] params = permissions.toArray(new String[permissions.size()]);
                                // The fragment's own requestPermissions is used, so the answer
                                // comes to onRequestPermissionsResult on this fragment.
                                requestPermissions(params, REQUEST_ALL);
                            } else {
                                // Disarmed before reading, so a later scan broadcast does not
                                // start the connect attempt again.
                                isSetWiFiScan = false;
                                mScanList = mWifiManager.getScanResults();
                                int size = mScanList.size();

                                if (mScanList.isEmpty()) {
                                    DBLog.d(TAG, "[AddCameraFragment09] mScanList is empty!!");
                                }


                                // Tries to save and enable the scanned network that matches the
                                // selected module, and sets checkerboy to 1 when an add or enable
                                // fails.
                                connectToBradeTroWiFi();

                                // 如果有無法加入網路的錯誤就找不回連線中的SSID
                                if (checkerboy != 1) {
                                    checkBradeTroSSID runnable = new checkBradeTroSSID();
                                    myThread = new Thread(runnable);
                                    myThread.start();
                                }
                            }

                        }
                    }
                };
                // Registered on the activity, so it keeps firing while the fragment is paused;
                // onDestroyView removes it.
                mActivity.registerReceiver(mBroadcastRecvWifiScan,
                        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

                // Reset before the paths below, so a failure from an earlier resume does not block
                // the poller this time, and a stale armed flag cannot process an unrelated scan.
                checkerboy = 0;
                isSetWiFiScan = false;

                if (mWifiManager.isWifiEnabled()) {
                    // Already connect the IPCam SSID
                    if (checkWiFiApAvailable()) {
                        // The 30-second poller finds the current SSID on its first check unless
                        // the connection drops first.
                        checkBradeTroSSID runnable = new checkBradeTroSSID();
                        myThread = new Thread(runnable);
                        myThread.start();
                    } else {
                        // Armed before startScan so the result broadcast cannot arrive before the
                        // flag is set.
                        isSetWiFiScan = true;
                        mWifiManager.startScan();
                    }
                } else {
                    isSetWiFiScan = true;
                    // Arming before enabling Wi-Fi lets the first scan results after Wi-Fi comes
                    // up drive the connect attempt.
                    mWifiManager.setWifiEnabled(true);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "onRequestPermissionsResult");
        // Handles only the request made by the scan receiver; the steps below repeat that
        // receiver's granted branch.
        if (requestCode == REQUEST_ALL) {
            boolean allPermitted = true;

            // A single denial fails the whole request. An empty result, as from a cancelled
            // request, leaves allPermitted true and continues as if granted.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allPermitted = false;
                }
            }

            if (allPermitted) {
                // isSetWiFiScan is still set on this path, so a later scan broadcast can run the
                // connect attempt again.
                mScanList = mWifiManager.getScanResults();
                int size = mScanList.size();

                if (mScanList.isEmpty()) {
                    DBLog.d(TAG, "[AddCameraFragment09] mScanList is empty!!");
                }

                connectToBradeTroWiFi();

                // 如果有無法加入網路的錯誤就找不回連線中的SSID
                if (checkerboy != 1) {
                    checkBradeTroSSID runnable = new checkBradeTroSSID();
                    myThread = new Thread(runnable);
                    myThread.start();
                }

            } else {
                Toast.makeText(mActivity, "Some requested permission denied", Toast.LENGTH_SHORT).show();
                // A denial ends the whole add-camera activity, not just this page.
                mActivity.finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the connect in onResume. The Wi-Fi receivers stay registered while the
        // fragment is paused, so events still arrive while the user is in Settings.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * The receivers were registered on the activity, so they outlive this view unless removed
     * here. broadcastReceiver is also removed here if goToNextPage has not unregistered it.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (null != mBroadcastRecvWifiEnable) {
            mActivity.unregisterReceiver(mBroadcastRecvWifiEnable);
            mBroadcastRecvWifiEnable = null;
        }

        if (null != mBroadcastRecvWifiScan) {
            mActivity.unregisterReceiver(mBroadcastRecvWifiScan);
            mBroadcastRecvWifiScan = null;
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and that exception is caught here.
        try {
            mActivity.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Only the test poller is stopped here. A 30-second poller held only by myThread ends on
        // its own timeout or when onDetach clears mActivity.
        if (mSsidTestThread != null) {
            mSsidTestThread.interrupt();
            mSsidTestThread = null;
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Pollers see the null on their next check and stop, and checkUidFormCam,
        // updateConnectionDialog and showNotification then post nothing.
        mActivity = null;
    }



    /**
     * True only when the current SSID matches the module the user picked. For example,
     * "\"BradeTro-Pano2\"" with BRADETRO_PANO2 skips the Pano branch on the module test and returns
     * from the Pano2 branch. getCurrentSsid returns "" when not connected, which matches nothing.
     */
    private Boolean checkWiFiApAvailable() {
        // getCurrentSsid returns the quoted name, such as "\"BradeTro-Solo\"", and contains
        // ignores the quotes.
        String currentSsid = getCurrentSsid();
        int camModule = ((AddCameraInterface) mActivity).getCamModule();

        // HD Pro is tested before plain HD. Both share "BradeTro-HD", so only the module decides
        // between these two branches.
        if (currentSsid.contains(IPCAM_SSID_HD) && camModule == AddCameraActivity_Phone.BRADETRO_HD_PRO) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_HD) && (camModule == AddCameraActivity_Phone.BRADETRO_HD || camModule == AddCameraActivity_Phone.BRADETRO_HD_EVA)) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_FHD) && (camModule == AddCameraActivity_Phone.BRADETRO_FHD || camModule == AddCameraActivity_Phone.BRADETRO_FHD_PRO)) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_Sense) && (camModule == AddCameraActivity_Phone.BRADETRO_SENSE || camModule == AddCameraActivity_Phone.BRADETRO_SENSE_PRO)) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_RING) && (camModule == AddCameraActivity_Phone.BRADETRO_RING || camModule == AddCameraActivity_Phone.BRADETRO_RING_PRO)) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_Solo) && camModule == AddCameraActivity_Phone.BRADETRO_SOLO) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_PANO) && camModule == AddCameraActivity_Phone.BRADETRO_PANO) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_PANO2) && camModule == AddCameraActivity_Phone.BRADETRO_PANO2) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_Solo_Pro) && camModule == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_EVA_2) && camModule == AddCameraActivity_Phone.BRADETRO_EVA_2) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_BabyCam) && camModule == AddCameraActivity_Phone.BRADETRO_BABYCAM) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_BabyCam_Pro) && camModule == AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_FHD_2) && camModule == AddCameraActivity_Phone.BRADETRO_FHD_2) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_Bullet) && camModule == AddCameraActivity_Phone.BRADETRO_BC1) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_BulletW) && camModule == AddCameraActivity_Phone.BRADETRO_BCW1) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_Dome) && camModule == AddCameraActivity_Phone.BRADETRO_TC1) {
            return true;
        } else if (currentSsid.contains(IPCAM_SSID_MIBO) && camModule == AddCameraActivity_Phone.BRADETRO_MIBO) {
            return true;
        }else if (currentSsid.contains(IPCAM_SSID_EvaPro) && camModule == AddCameraActivity_Phone.BRADETRO_EvaPro) {
            return true;
        }else if (currentSsid.contains(IPCAM_SSID_PT_1) && camModule == AddCameraActivity_Phone.BRADETRO_PT_1) {
            return true;
        }else if (currentSsid.contains(IPCAM_SSID_PT_2) && camModule == AddCameraActivity_Phone.BRADETRO_PT_2) {
            return true;
        }else if (currentSsid.contains(IPCAM_SSID_MD_1) && camModule == AddCameraActivity_Phone.BRADETRO_MD_1) {
            return true;
        }else if (currentSsid.contains(IPCAM_SSID_Hello) && camModule == AddCameraActivity_Phone.BRADETRO_HELLO) {
            return true;
        }else if (currentSsid.contains(IPCAM_SSID_MBC1) && camModule == AddCameraActivity_Phone.BRADETRO_MBC1) {
            return true;
        }else if (currentSsid.contains(IPCAM_SSID_PANO3) && camModule == AddCameraActivity_Phone.BRADETRO_PANO3) {
            return true;
        }else {
            // Also reached when the selected module has no branch, whatever the SSID.
            return false;
        }
    }

    /**
     * Chooses the next step from the camera's UID check. On Android 10 and above with the direct
     * request, mSsid (the label text) is used in place of the live SSID. A non-BradeTro SSID goes
     * straight to step 11 without contacting the camera.
     */
    private void goToNextPage(){
        String ssid;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mAutoConnect) {
            ssid = mSsid;
        } else {
            ssid = getCurrentSsid();
        }

        // The stored UID is sent together with the selected module in the camera check below.
        String uid = gData.getMyUid();
        // Any BradeTro name passes here, not just the selected module's, and the substring rules
        // in the field comment apply.
        if (ssid.contains(IPCAM_SSID_HD)
            || ssid.contains(IPCAM_SSID_HD)
            || ssid.contains(IPCAM_SSID_Sense)
            || ssid.contains(IPCAM_SSID_Solo)
            || ssid.contains(IPCAM_SSID_FHD)
            || ssid.contains(IPCAM_SSID_RING)
            || ssid.contains(IPCAM_SSID_PANO)
            || ssid.contains(IPCAM_SSID_PANO2)
            || ssid.contains(IPCAM_SSID_Solo_Pro)
            || ssid.contains(IPCAM_SSID_EVA_2)
            || ssid.contains(IPCAM_SSID_FHD_2)
            || ssid.contains(IPCAM_SSID_Bullet)
            || ssid.contains(IPCAM_SSID_BulletW)
            || ssid.contains(IPCAM_SSID_Dome)
            || ssid.contains(IPCAM_SSID_BabyCam)
            || ssid.contains(IPCAM_SSID_BabyCam_Pro)
            || ssid.contains(IPCAM_SSID_MIBO)
            || ssid.contains(IPCAM_SSID_EvaPro)
            || ssid.contains(IPCAM_SSID_PT_1)
            || ssid.contains(IPCAM_SSID_PT_2)
            || ssid.contains(IPCAM_SSID_MD_1)
            || ssid.contains(IPCAM_SSID_Hello)
            || ssid.contains(IPCAM_SSID_MBC1)
            || ssid.contains(IPCAM_SSID_PANO3)) {
            // Runs on the UI thread, because checkUidFormCam posts this method there.
            mDialog.show();
            AddCameraApi HttpReq = new AddCameraApi();
            HttpReq.checkUidFromIpcam(
                    uid,
                    ((AddCameraInterface) mActivity).getCamModule(), new AddCameraApi.AddCameraAPICallback<Integer>(){
                        @Override
                        public void onComplete(Integer result) {
                            // Cleanup comes before the page choice. The Settings receiver is
                            // removed only when mAutoConnect is false and the fragment is still
                            // added, and the latest poller is interrupted.
                            mDialog.dismiss();
                            DBLog.d(TAG,"Alex checkUidFromIpcam result : " + result);
                            try{
                                if(!mAutoConnect && broadcastReceiver != null && isAdded()) {
                                    mActivity.unregisterReceiver(broadcastReceiver);
                                }
                            }catch (IllegalArgumentException e){
                                e.printStackTrace();
                            }
                            // myThread points at whichever poller started last, the 30-second one
                            // or a test poller, and only that one is interrupted.
                            if (myThread != null) {
                                myThread.interrupt();
                                myThread = null;
                            }

                            // A UID conflict goes to page 33 for Solo Pro and page 12 otherwise.
                            // An empty UID goes to page 14. The same UID is recorded on the host
                            // and also goes to page 14. Any other value goes to page 11.
                            if (result == AddCameraApi.SETUP_ERR_UID_CONFLICT) {
                                if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_PRO){
                                    ((AddCameraInterface) mActivity).setFragment(33);
                                }else{
                                    ((AddCameraInterface) mActivity).setFragment(12);
                                }
                            } else if (result == AddCameraApi.SETUP_ERR_UID_EMPTY) {
                                ((AddCameraInterface) mActivity).setFragment(14);
                            } else if (result == AddCameraApi.SETUP_ERR_UID_THESAME) {
                                ((AddCameraInterface) mActivity).setUidTheSame(true);
                                ((AddCameraInterface) mActivity).setFragment(14);
                            } else {
                                ((AddCameraInterface) mActivity).setFragment(11);
                            }

                        }

                        @Override
                        public void onFail(int errorCode) {
                            DBLog.d(TAG,"Alex onFail result : " + errorCode);
                            // Only error code 0 reaches the user, as a dialog whose OK button
                            // finishes the activity. Other codes are only logged and the page
                            // stays as it is.
                            if(errorCode == 0){
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setMessage(getString(R.string.add_cam09_011_ErrorSn));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                                alertDialog.show();
                            }

                        }

                        @Override
                        public void onFail() {
                            // A failure without a code skips the camera result and moves to page
                            // 11, the same page a non-BradeTro SSID leads to.
                            mDialog.dismiss();
                            ((AddCameraInterface) mActivity).setFragment(11);
                        }
                    });

        }
        else{
            ((AddCameraInterface) mActivity).setFragment(11);
        }


    }

    /**
     * Returns the SSID as the platform reports it, in double quotes, or "" when Wi-Fi is not
     * connected or the name is empty. Callers only use contains, so "" matches no camera name.
     */
    private String getCurrentSsid() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info.isConnected()) {

            WifiManager wifiManager =
                    (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {

                return wifiInfo.getSSID();
            }
        }
        return "";
    }

    /**
     * Saves the selected module's open network if needed and enables it, using mScanList and the
     * list of saved networks. It acts on the first scan entry that fits the module's branch and
     * then returns. If no entry fits, it does nothing and checkerboy keeps its value. Any add or
     * enable failure sets checkerboy to 1 and dismisses the connect dialog.
     */
    private void connectToBradeTroWiFi() {
        WifiConfiguration config0 = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes, and KeyMgmt.NONE
        // marks each of these as an open network with no password.
        config0.SSID = "\"" + IPCAM_SSID_HD + "\"";
        config0.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config1 = new WifiConfiguration();
        config1.SSID = "\"" + IPCAM_SSID_HD_Pro + "\"";
        config1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config2 = new WifiConfiguration();
        config2.SSID = "\"" + IPCAM_SSID_Sense + "\"";
        config2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config3 = new WifiConfiguration();
        config3.SSID = "\"" + IPCAM_SSID_RING + "\"";
        config3.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config4 = new WifiConfiguration();
        config4.SSID = "\"" + IPCAM_SSID_Solo + "\"";
        config4.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config5 = new WifiConfiguration();
        config5.SSID = "\"" + IPCAM_SSID_FHD + "\"";
        config5.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config6 = new WifiConfiguration();
        config6.SSID = "\"" + IPCAM_SSID_PANO + "\"";
        config6.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config7 = new WifiConfiguration();
        config7.SSID = "\"" + IPCAM_SSID_PANO2 + "\"";
        config7.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config8 = new WifiConfiguration();
        config8.SSID = "\"" + IPCAM_SSID_Solo_Pro + "\"";
        config8.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config9 = new WifiConfiguration();
        config9.SSID = "\"" + IPCAM_SSID_EVA_2 + "\"";
        config9.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config10 = new WifiConfiguration();
        config10.SSID = "\"" + IPCAM_SSID_BabyCam + "\"";
        config10.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config11 = new WifiConfiguration();
        config11.SSID = "\"" + IPCAM_SSID_BabyCam_Pro + "\"";
        config11.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config12 = new WifiConfiguration();
        config12.SSID = "\"" + IPCAM_SSID_FHD_2 + "\"";
        config12.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config13 = new WifiConfiguration();
        config13.SSID = "\"" + IPCAM_SSID_Bullet + "\"";
        config13.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config14 = new WifiConfiguration();
        config14.SSID = "\"" + IPCAM_SSID_BulletW + "\"";
        config14.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config15 = new WifiConfiguration();
        config15.SSID = "\"" + IPCAM_SSID_Dome + "\"";
        config15.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config16 = new WifiConfiguration();
        config16.SSID = "\"" + IPCAM_SSID_MIBO + "\"";
        config16.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config17 = new WifiConfiguration();
        config17.SSID = "\"" + IPCAM_SSID_EvaPro + "\"";
        config17.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config18 = new WifiConfiguration();
        config18.SSID = "\"" + IPCAM_SSID_PT_1 + "\"";
        config18.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config19 = new WifiConfiguration();
        config19.SSID = "\"" + IPCAM_SSID_PT_2 + "\"";
        config19.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config20 = new WifiConfiguration();
        config20.SSID = "\"" + IPCAM_SSID_MD_1 + "\"";
        config20.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config21 = new WifiConfiguration();
        config21.SSID = "\"" + IPCAM_SSID_Hello + "\"";
        config21.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config22 = new WifiConfiguration();
        config22.SSID = "\"" + IPCAM_SSID_MBC1 + "\"";
        config22.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration config23 = new WifiConfiguration();
        config23.SSID = "\"" + IPCAM_SSID_PANO3 + "\"";
        config23.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);


        // Saved networks are found by substring. When several saved SSIDs contain the same name,
        // the last one in the list wins. HD and HD Pro share "BradeTro-HD", so netId0 and netId1
        // end up equal.
        List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();
        // Each id starts at -1, the same value addNetwork returns on failure, meaning the network
        // is not saved yet.
        int size = wifiConfigList.size();
        int netId0 = -1, netId1 = -1, netId2 = -1, netId3 = -1, netId4 = -1, netId5 = -1, netId6 = -1, netId7 = -1, netId8 = -1, netId9 = -1, netId10 = -1, netId11 = -1, netId12 = -1, netId13 = -1, netId14 = -1, netId15 = -1, netId16 = -1, netId17 = -1, netId18 = -1, netId19 = -1, netId20 = -1, netId21 = -1, netId22 = -1, netId23 = -1;
        for (int i = 0; i < size; i++) {
            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_HD)) {
                netId1 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_HD)) {
                netId0 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_Sense)) {
                netId2 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_RING)) {
                netId3 = wifiConfigList.get(i).networkId;
            }

            // Solo, FHD, Pano and BabyCam use an exact, quoted comparison. A contains test would
            // also catch "\"BradeTro-Solo-Pro\"", "\"BradeTro-FHD2\"", "\"BradeTro-Pano2\"" or
            // "\"BradeTro-BabyCam-Pro\"" and enable that saved network instead.
            if (wifiConfigList.get(i).SSID.equals("\"" + IPCAM_SSID_Solo + "\"")) {
                netId4 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.equals("\"" + IPCAM_SSID_FHD + "\"")) {
                netId5 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.equals("\"" + IPCAM_SSID_PANO + "\"")) {
                netId6 = wifiConfigList.get(i).networkId;
            }

            // The remaining names use contains. For example, a saved "\"BradeTro-Pano3\"" sets
            // only netId23, since it does not contain "BradeTro-Pano2" and the Pano test is exact.
            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_PANO2)) {
                netId7 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_Solo_Pro)) {
                netId8 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_EVA_2)) {
                netId9 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.equals("\"" + IPCAM_SSID_BabyCam + "\"")) {
                netId10 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_BabyCam_Pro)) {
                netId11 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_FHD_2)) {
                netId12 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_Bullet)) {
                netId13 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_BulletW)) {
                netId14 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_Dome)) {
                netId15 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_MIBO)) {
                netId16 = wifiConfigList.get(i).networkId;
            }

            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_EvaPro)) {
                netId17 = wifiConfigList.get(i).networkId;
            }
            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_PT_1)) {
                netId18 = wifiConfigList.get(i).networkId;
            }
            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_PT_2)) {
                netId19 = wifiConfigList.get(i).networkId;
            }
            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_MD_1)) {
                netId20 = wifiConfigList.get(i).networkId;
            }
            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_Hello)) {
                netId21 = wifiConfigList.get(i).networkId;
            }
            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_MBC1)) {
                netId22 = wifiConfigList.get(i).networkId;
            }
            if (wifiConfigList.get(i).SSID.contains(IPCAM_SSID_PANO3)) {
                netId23 = wifiConfigList.get(i).networkId;
            }

        }
        // mScanList must already hold the latest scan results; both callers read them just before
        // calling here.
        int size1 = mScanList.size();
        int camModule = ((AddCameraInterface) mActivity).getCamModule();

        for (int i = 0; i < size1; i++) {
            // Scan SSIDs have no quotes, unlike saved ones, and entries without an SSID are
            // skipped.
            if (mScanList.get(i).SSID != null) {
                // The branches follow the same order as checkWiFiApAvailable, with HD Pro before
                // HD. The first scan entry whose SSID contains the module's name wins. For
                // example, with BRADETRO_PANO, a nearby "BradeTro-Pano2" listed before
                // "BradeTro-Pano" also passes the Pano test and leads to enabling netId6.
                if (mScanList.get(i).SSID.contains(IPCAM_SSID_HD) && camModule == AddCameraActivity_Phone.BRADETRO_HD_PRO) {
                    // The network is added only when no saved entry was found. A failed add
                    // returns -1, which sets checkerboy to block the poller and ends the attempt.
                    if (netId1 == -1) {
                        netId1 = mWifiManager.addNetwork(config1);
                        if (netId1 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    // Passing true asks the platform to connect to this network now, not just
                    // enable it. A false return also sets checkerboy, but the method returns
                    // either way.
                    if (mWifiManager.enableNetwork(netId1, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    // At most one scan entry is acted on per call.
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_HD) && (camModule == AddCameraActivity_Phone.BRADETRO_HD || camModule == AddCameraActivity_Phone.BRADETRO_HD_EVA)) {
                    // HD and HD Eva use config0. Since netId0 equals netId1, a saved "BradeTro-HD"
                    // entry serves both HD branches.
                    if (netId0 == -1) {
                        netId0 = mWifiManager.addNetwork(config0);
                        if (netId0 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId0, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_FHD) && (camModule == AddCameraActivity_Phone.BRADETRO_FHD || camModule == AddCameraActivity_Phone.BRADETRO_FHD_PRO)) {
                    // netId5 came from an exact comparison, so a saved "\"BradeTro-FHD2\"" does
                    // not stand in for FHD here, even though the scan test above uses contains.
                    if (netId5 == -1) {
                        netId5 = mWifiManager.addNetwork(config5);
                        if (netId5 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId5, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Sense) && (camModule == AddCameraActivity_Phone.BRADETRO_SENSE || camModule == AddCameraActivity_Phone.BRADETRO_SENSE_PRO)) {
                    if (netId2 == -1) {
                        netId2 = mWifiManager.addNetwork(config2);
                        if (netId2 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId2, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_RING) && (camModule == AddCameraActivity_Phone.BRADETRO_RING || camModule == AddCameraActivity_Phone.BRADETRO_RING_PRO)) {
                    if (netId3 == -1) {
                        netId3 = mWifiManager.addNetwork(config3);
                        if (netId3 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId3, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Solo) && camModule == AddCameraActivity_Phone.BRADETRO_SOLO) {
                    if (netId4 == -1) {
                        netId4 = mWifiManager.addNetwork(config4);
                        if (netId4 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId4, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO) && camModule == AddCameraActivity_Phone.BRADETRO_PANO) {
                    if (netId6 == -1) {
                        netId6 = mWifiManager.addNetwork(config6);
                        if (netId6 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId6, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO2) && camModule == AddCameraActivity_Phone.BRADETRO_PANO2) {
                    if (netId7 == -1) {
                        netId7 = mWifiManager.addNetwork(config7);
                        if (netId7 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId7, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Solo_Pro) && camModule == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                    // netId8 comes from a contains test, so any saved SSID containing
                    // "BradeTro-Solo-Pro" counts as the Solo Pro network.
                    if (netId8 == -1) {
                        netId8 = mWifiManager.addNetwork(config8);
                        if (netId8 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId8, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_EVA_2) && camModule == AddCameraActivity_Phone.BRADETRO_EVA_2) {
                    if (netId9 == -1) {
                        netId9 = mWifiManager.addNetwork(config9);
                        if (netId9 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId9, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_BabyCam) && camModule == AddCameraActivity_Phone.BRADETRO_BABYCAM) {
                    if (netId10 == -1) {
                        netId10 = mWifiManager.addNetwork(config10);
                        if (netId10 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId10, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_BabyCam_Pro) && camModule == AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO) {
                    if (netId11 == -1) {
                        netId11 = mWifiManager.addNetwork(config11);
                        if (netId11 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId11, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_FHD_2) && camModule == AddCameraActivity_Phone.BRADETRO_FHD_2) {
                    if (netId12 == -1) {
                        netId12 = mWifiManager.addNetwork(config12);
                        if (netId12 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId12, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Bullet) && camModule == AddCameraActivity_Phone.BRADETRO_BC1) {
                    if (netId13 == -1) {
                        netId13 = mWifiManager.addNetwork(config13);
                        if (netId13 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId13, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_BulletW) && camModule == AddCameraActivity_Phone.BRADETRO_BCW1) {
                    if (netId14 == -1) {
                        netId14 = mWifiManager.addNetwork(config14);
                        if (netId14 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId14, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Dome) && camModule == AddCameraActivity_Phone.BRADETRO_TC1) {
                    if (netId15 == -1) {
                        netId15 = mWifiManager.addNetwork(config15);
                        if (netId15 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId15, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_MIBO) && camModule == AddCameraActivity_Phone.BRADETRO_MIBO) {
                    if (netId16 == -1) {
                        netId16 = mWifiManager.addNetwork(config16);
                        if (netId16 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId16, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_EvaPro) && camModule == AddCameraActivity_Phone.BRADETRO_EvaPro) {
                    if (netId17 == -1) {
                        netId17 = mWifiManager.addNetwork(config17);
                        if (netId17 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId17, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PT_1) && camModule == AddCameraActivity_Phone.BRADETRO_PT_1) {
                    // PT1 and PT2 share the name "BradeTro-PT1", so netId18 and netId19 find the
                    // same saved entry and config18 and config19 describe the same network.
                    if (netId18 == -1) {
                        netId18 = mWifiManager.addNetwork(config18);
                        if (netId18 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId18, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PT_2) && camModule == AddCameraActivity_Phone.BRADETRO_PT_2) {
                    if (netId19 == -1) {
                        netId19 = mWifiManager.addNetwork(config19);
                        if (netId19 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId19, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_MD_1) && camModule == AddCameraActivity_Phone.BRADETRO_MD_1) {
                    if (netId20 == -1) {
                        netId20 = mWifiManager.addNetwork(config20);
                        if (netId20 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId20, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Hello) && camModule == AddCameraActivity_Phone.BRADETRO_HELLO) {
                    if (netId21 == -1) {
                        netId21 = mWifiManager.addNetwork(config21);
                        if (netId21 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId21, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_MBC1) && camModule == AddCameraActivity_Phone.BRADETRO_MBC1) {
                    if (netId22 == -1) {
                        netId22 = mWifiManager.addNetwork(config22);
                        if (netId22 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId22, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO3) && camModule == AddCameraActivity_Phone.BRADETRO_PANO3) {
                    // Last branch. A module with no branch here, or no matching scan entry, falls
                    // out of the loop with nothing enabled.
                    if (netId23 == -1) {
                        netId23 = mWifiManager.addNetwork(config23);
                        if (netId23 != -1) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }

                    if (mWifiManager.enableNetwork(netId23, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Entry point to goToNextPage from the poller threads and from the network callback. Dialogs
     * and fragment switches must run on the UI thread, so the work is posted there; when the
     * fragment is detached, nothing happens.
     */
    private void checkUidFormCam(){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mConnectDialog.dismiss();
                    goToNextPage();
                }
            });
        }
    }

    /**
     * Dismisses the connect dialog from any thread, and does nothing once detached.
     */
    private void updateConnectionDialog() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mConnectDialog.dismiss();
                }
            });
        }
    }

    /**
     * Replaces the connect dialog's message with the page07 string on the UI thread, and does
     * nothing once detached.
     */
    private void showConnectionError() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mConnectDialog.setMessage(getString(R.string.add_cam09_page07_text));
                }
            });
        }
    }

    /**
     * Sets mActivity whenever the context is an Activity; the cast requires that activity to be
     * AddCameraActivity_Phone.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity_Phone) context;
        }
    }

    /*
      * Deprecated on API 23
      * Use onAttachToContext instead
      */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Activity activity) {
        // Below Android 6 this overload also stores the activity through onAttachToContext; on
        // later versions it only calls super.
        super.onAttach(activity);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Same assignment and cast as onAttach(Context).
     */
    protected void onAttachToContext(Context context)
    {
        if (context instanceof Activity){
            mActivity = (AddCameraActivity_Phone) context;
        }
    }

    /**
     * Switches the host to page 11, the page goToNextPage also uses for a non-BradeTro SSID and
     * for a failed check without an error code.
     */
    private void goToErrorPage() {
        ((AddCameraInterface) mActivity).setFragment(11);
    }

}
