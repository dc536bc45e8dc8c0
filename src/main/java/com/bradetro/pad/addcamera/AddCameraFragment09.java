/*
 * Walks the user through joining a camera's own open Wi-Fi access point, then checks the camera's
 * UID and moves the add-camera wizard to the page that fits the answer. On Android Q and later,
 * onCreateView asks the host to join the network named in tvModel, and the NetworkListener
 * callbacks drive the next step. Otherwise onResume turns Wi-Fi on or starts a scan,
 * connectToBradeTroWiFi adds and enables a network for the selected module, and a
 * checkBradeTroSSID thread polls until the phone is on a camera AP. A third route opens the system
 * Wi-Fi settings, where broadcastReceiver starts checkBradeTroSSIDTest threads that post a
 * notification leading back into the app. The first two routes end in checkUidFormCam, which runs
 * goToNextPage on the UI thread, while mAutoConnect, mSsid, myThread, checkerboy, isSetWiFiScan
 * and mScanList carry state between the callbacks and threads.
 */
package com.bradetro.pad.addcamera;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.bradetro.pad.guide_permission.PadGuideLocationActivity;
import com.bradetro.pad.guide_permission.PadGuidePermissionLocationActivity;
import com.bradetro.phone.addcamera.AddCameraActivity_Phone;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.AddCameraApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Depends on the host activity for navigation (setFragment), permission state, the selected camera
 * module and the Q+ network request; each of these calls casts mActivity or getActivity() to
 * AddCameraInterface, so the host must implement it as well as being an AddCameraActivity.
 * Receivers and threads outlive single callbacks, so cleanup is split: onPause handles the
 * scan-route receivers and the location client, onDestroyView the settings-route receiver and its
 * thread, and goToNextPage the last polling thread.
 */
public class AddCameraFragment09 extends Fragment {

    private final String TAG = "AddCameraFragment09";

    private final String IPCAM_SSID_HD = "BradeTro-HD";
    /**
     * Holds the same text as IPCAM_SSID_HD, so a contains() test on either name gives the same
     * answer; HD and HD Pro access points are told apart only by the module from getCamModule().
     */
    private final String IPCAM_SSID_HD_Pro = "BradeTro-HD";
    private final String IPCAM_SSID_Sense = "BradeTro-Sense";
    private final String IPCAM_SSID_RING = "BradeTro-Ring";
    private final String IPCAM_SSID_Solo = "BradeTro-Solo";
    private final String IPCAM_SSID_FHD = "BradeTro-FHD";
    /**
     * Matching here is by String.contains(), so one name can match the access point of another
     * model. For example "BradeTro-Pano2" contains "BradeTro-Pano", and "BradeTro-Solo-Pro" contains
     * "BradeTro-Solo". Each per-model check also tests the selected module for this reason.
     */
    private final String IPCAM_SSID_PANO = "BradeTro-Pano";
    private final String IPCAM_SSID_PANO2 = "BradeTro-Pano2";
    private final String IPCAM_SSID_Solo_Pro = "BradeTro-Solo-Pro";
    private final String IPCAM_SSID_EVA_2 = "BradeTro-Eva2";
    private final String IPCAM_SSID_BabyCam = "BradeTro-BabyCam";
    /**
     * Has IPCAM_SSID_BabyCam as a prefix, so a "BradeTro-BabyCam-Pro" access point also passes any
     * contains() test for the BabyCam name; only the module test separates the two.
     */
    private final String IPCAM_SSID_BabyCam_Pro = "BradeTro-BabyCam-Pro";
    /**
     * "BradeTro-FHD2" contains IPCAM_SSID_FHD, the same prefix overlap as the Pano and Solo pairs.
     */
    private final String IPCAM_SSID_FHD_2 = "BradeTro-FHD2";
    private final String IPCAM_SSID_Bullet = "BradeTro-BC1";
    /**
     * "BradeTro-BCW1" does not contain "BradeTro-BC1", so these two names do not match each
     * other's access point.
     */
    private final String IPCAM_SSID_BulletW = "BradeTro-BCW1";
    private final String IPCAM_SSID_Dome = "BradeTro-TC1";
    private final String IPCAM_SSID_Pt_1 = "BradeTro-PT1";
    /**
     * Same value as IPCAM_SSID_Pt_1, which is why the PT2 module also shows and joins
     * "BradeTro-PT1".
     */
    private final String IPCAM_SSID_Pt_2 = "BradeTro-PT1";
    private final String IPCAM_SSID_Md_1 = "BradeTro-MD1";
    private final String IPCAM_SSID_MIBO = "BradeTro-Mibo";
    private final String IPCAM_SSID_EvaPro = "BradeTro-EvaPro";
    private final String IPCAM_SSID_Hello = "BradeTro-Hello";
    /**
     * "BradeTro-Pano3" also contains IPCAM_SSID_PANO, though not IPCAM_SSID_PANO2.
     */
    private final String IPCAM_SSID_PANO3 = "BradeTro-Pano3";
    private final String IPCAM_SSID_MBC1 = "BradeTro-MBC1";

    /**
     * Set in onResume from the application context; connectToBradeTroWiFi and the scan receiver
     * use it, so they rely on onResume having taken the scan route first.
     */
    private WifiManager mWifiManager;
    /**
     * Filled from getScanResults() by the scan receiver just before connectToBradeTroWiFi reads
     * it; it stays null until the first scan broadcast is handled with location granted.
     */
    private List<ScanResult> mScanList;

    /**
     * Built in onCreateView with the connect message. Connection failures, the 30-second timeout,
     * the end of either polling thread and checkUidFormCam dismiss it, and showConnectionError
     * swaps its text. Dismissing a dialog that is not showing has no effect, so these calls can
     * overlap.
     */
    private ProgressDialog mConnectDialog;
    /**
     * Generic wait dialog, shown by goToNextPage for the duration of the checkUidFromIpcam request
     * and dismissed in onComplete or in the no-argument onFail.
     */
    private ProgressDialog mDialog;

    /**
     * Both scan-route receivers exist only between onResume and onPause. onPause unregisters and
     * nulls them, and its null checks keep a second onPause, or one after an onResume that
     * returned early without Wi-Fi, from unregistering twice.
     */
    private BroadcastReceiver mBroadcastRecvWifiEnable = null;
    private BroadcastReceiver mBroadcastRecvWifiScan = null;

    /**
     * The application object, cast in onCreateView; goToNextPage reads the UID from the
     * application object directly.
     */
    private MyBradeTroGlobalVariable gData;

    private TextView mClickHereText;
    private TextView tvTitle;

    /**
     * Short code chosen in onStart from the device locale; it only selects the Wi-Fi illustration
     * in mimgWifi.
     */
    private String mLanguage;
    /**
     * Button that opens the system Wi-Fi settings so the user can join the camera AP by hand.
     */
    private LinearLayout mComputerBtn;
    private TextView tvInfo1;
    private TextView tvModel;
    private ImageView mimgWifi;
    /**
     * True while the scan route waits for Wi-Fi to come on or for scan results. The scan receiver
     * acts only while it is set and clears it before connecting, so later scan broadcasts in the
     * same resume cycle are ignored.
     */
    private boolean isSetWiFiScan;
    /**
     * Built on the first onResume that reaches the location check, reconnected on each later one,
     * and disconnected in onPause.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Serves as the channel's name and description and as the id passed to the O+ builder's
     * constructor; setChannelId then sets NOTIFICATION_CHANNEL_ID, the id of the channel that is
     * actually created.
     */
    private static final String default_notification_channel_id = "BradeTro";
    /**
     * The host activity, assigned in onAttach; every cast to AddCameraInterface and every
     * system-service lookup goes through it.
     */
    protected FragmentActivity mActivity;

    /**
     * Set to 1 when adding or enabling the camera network fails in connectToBradeTroWiFi(). The
     * scan receiver then skips the polling thread. onResume resets it to 0.
     */
    private int checkerboy = 0;
    /**
     * Request code passed to requestPermissions when the scan receiver finds coarse location not
     * granted.
     */
    private static final int REQUEST_ALL = 0;

    private View mView;
    /**
     * Most recently started polling thread of either kind; goToNextPage interrupts it once the UID
     * answer arrives.
     */
    private Thread myThread = null;
    /**
     * The polling thread started by broadcastReceiver. It is interrupted before the next one
     * starts and when the view is destroyed.
     */
    private Thread mSsidTestThread = null;
    /**
     * True while the host handles the connection on Android Q and later. It makes goToNextPage use
     * mSsid instead of the live SSID, makes onResume skip the scan route, and stops goToNextPage
     * from unregistering broadcastReceiver. The host's losing, failed and unavailable callbacks
     * reset it.
     */
    private boolean mAutoConnect = false;
    /**
     * The tvModel text captured when the host reports a connection, for example "BradeTro-PT1" for
     * both the PT1 and PT2 modules; goToNextPage matches it against the camera names.
     */
    private String mSsid;

    /**
     * Id of the notification channel created in showNotification on Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    // Watches for the connection to the BradeTro AP made in the system Wi-Fi settings
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new polling thread is started for every Wi-Fi or network state broadcast, and the
            // previous one is interrupted. It stops on its own when a BradeTro SSID is seen.
            if (mSsidTestThread != null) {
                mSsidTestThread.interrupt();
            }
            // The new thread is kept in both fields: onDestroyView stops it through
            // mSsidTestThread, and goToNextPage stops it through myThread. A later scan-route
            // thread replaces myThread but not mSsidTestThread.
            checkBradeTroSSIDTest mCheckBradeTroSSID = new checkBradeTroSSIDTest();
            myThread = new Thread(mCheckBradeTroSSID);
            mSsidTestThread = myThread;
            myThread.start();
        }
    };

    /**
     * Inflates the layout, builds the two progress dialogs and registers the permission and
     * network listeners with the host. It then derives the access point name from the selected
     * module. That name is shown in tvModel and, on Android Q and later, is also the SSID handed
     * to setAP_NetWork, so it must match the camera's AP name exactly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_9, container, false);
        // The application object must be a MyBradeTroGlobalVariable. mActivity was set in onAttach,
        // which runs before onCreateView.
        gData = (MyBradeTroGlobalVariable) this.mActivity.getApplicationContext();
        mComputerBtn = (LinearLayout) mView.findViewById(R.id.layout_hasconnected_btn);
        mClickHereText = (TextView) mView.findViewById(R.id.text_click_here);
        tvTitle = mView.findViewById(R.id.tvTitle);
        tvInfo1 = mView.findViewById(R.id.firstext);
        tvModel = mView.findViewById(R.id.tvModel);
        mimgWifi = (ImageView) mView.findViewById(R.id.imgWifi);

        // Outside touches do not dismiss either dialog, so they stay up until the code closes
        // them; the back key can still cancel them.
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

        ((AddCameraInterface) getActivity()).setPermissionListener(new AddCameraActivity.PermissionListener() {
            // Called by the host with the outcome of its location permission flow. The result
            // argument is not read; the host's granted and show getters decide instead. With both
            // permissions granted it opens the Wi-Fi settings, and the other combinations open one
            // of the two guide activities or nothing.
            @Override
            public void onLocation(boolean result) {
                // Both granted: register broadcastReceiver for Wi-Fi and network state changes,
                // then open the system Wi-Fi settings so the user can join the camera AP there.
                if(((AddCameraInterface) mActivity).getCoarseLocationGranted() && ((AddCameraInterface) mActivity).getFineLocationGranted()){
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    // Registered before leaving for the settings screen, so that joining the
                    // camera AP there starts checkBradeTroSSIDTest.
                    mActivity.registerReceiver(broadcastReceiver, intentFilter);
                    Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(wifiIntent);
                }else if(((AddCameraInterface) mActivity).getCoarseLocationGranted() && !((AddCameraInterface) mActivity).getFineLocationGranted()){
                    // Coarse granted but fine not. Example: getFineLocationShow true and
                    // getCoarseLocationShow false opens PadGuideLocationActivity; both false picks
                    // the activity by getCoarseAskGranted; both true, or fine false with coarse
                    // true, match no branch and nothing opens.
                    if(((AddCameraInterface) mActivity).getFineLocationShow() && !((AddCameraInterface) mActivity).getCoarseLocationShow()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PadGuideLocationActivity.class);
                        startActivity(intent);
                    }else if(!((AddCameraInterface) mActivity).getFineLocationShow() && !((AddCameraInterface) mActivity).getCoarseLocationShow()){
                        if(((AddCameraInterface) mActivity).getCoarseAskGranted()){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PadGuideLocationActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PadGuidePermissionLocationActivity.class);
                            startActivity(intent);
                        }
                    }
                }else if(!((AddCameraInterface) mActivity).getCoarseLocationGranted() && !((AddCameraInterface) mActivity).getFineLocationGranted()){
                    // Neither granted: both show flags true opens PadGuideLocationActivity, both
                    // false opens PadGuidePermissionLocationActivity, and mixed flags open
                    // nothing. Fine granted with coarse not granted falls through every branch of
                    // the method.
                    if(((AddCameraInterface) mActivity).getFineLocationShow() && ((AddCameraInterface) mActivity).getCoarseLocationShow()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PadGuideLocationActivity.class);
                        startActivity(intent);
                    }else if(!((AddCameraInterface) mActivity).getFineLocationShow() && !((AddCameraInterface) mActivity).getCoarseLocationShow()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PadGuidePermissionLocationActivity.class);
                        startActivity(intent);
                    }
                }
            }

            // onBle and onOpenLocate belong to the listener type but have no work on this page.
            @Override
            public void onBle(boolean result) {

            }

            @Override
            public void onOpenLocate(boolean result) {

            }
        });

        ((AddCameraInterface) getActivity()).setNetworkListener(new AddCameraActivity.NetworkListener() {
            // The host reports that the camera network request succeeded. The model label becomes
            // mSsid because goToNextPage reads that field instead of asking WifiManager while
            // mAutoConnect is true.
            @Override
            public void onConnected(boolean success) {
                // The host may call back after this fragment is detached; isAdded() guards the
                // getString and fragment calls, which would throw then.
                if(isAdded()){
                    if(success){
                        mAutoConnect = true;
                        mSsid = tvModel.getText().toString();
                        checkUidFormCam();
                    }
                }
            }

            // Losing the camera network clears mAutoConnect, so the next onResume falls back to
            // the scan route, and calls disconnectAP_NetWork on the host. onFailed and
            // onUnavailable below do the same for their events.
            @Override
            public void onLosing(boolean losing) {
                if(isAdded()){
                    if(losing){
                        if(getActivity() != null){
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
                        if(getActivity() != null){
                            mAutoConnect = false;
                            ((AddCameraInterface) getActivity()).disconnectAP_NetWork();
                        }
                    }
                }
            }

            @Override
            public void onUnavailable(boolean unavailable) {
                if(isAdded()){
                    if(unavailable){
                        if(getActivity() != null){
                            mAutoConnect = false;
                            ((AddCameraInterface) getActivity()).disconnectAP_NetWork();
                        }
                    }
                }
            }
        });

        // Manual route. With both location permissions it takes the same steps as the permission
        // listener's first branch; otherwise it calls the host's checkLocationPermission and does
        // nothing else here.
        mComputerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((AddCameraInterface) mActivity).getCoarseLocationGranted() && ((AddCameraInterface) mActivity).getFineLocationGranted()){
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    mActivity.registerReceiver(broadcastReceiver, intentFilter);
                    Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(wifiIntent);
                }
                else{
                    ((AddCameraInterface) getActivity()).checkLocationPermission();
                }

            }
        });

        // Maps the module to the AP name shown to the user, and several modules share a name. For
        // example, BRADETRO_HD_EVA and BRADETRO_HD_PRO both show "BradeTro-HD", and FHD_PRO shows
        // "BradeTro-FHD". A module with no branch keeps the layout's own text in tvModel, and that
        // text then becomes the SSID requested on Android Q and later.
        int camModulel = ((AddCameraInterface) getActivity()).getCamModule();
        if (camModulel == AddCameraActivity.BRADETRO_RING ||
            camModulel == AddCameraActivity.BRADETRO_RING_PRO) {
            tvModel.setText("BradeTro-Ring");
        } else if (camModulel == AddCameraActivity.BRADETRO_HD || camModulel == AddCameraActivity.BRADETRO_HD_PRO ||
                   camModulel == AddCameraActivity.BRADETRO_HD_EVA) {
            tvModel.setText("BradeTro-HD");
        } else if (camModulel == AddCameraActivity.BRADETRO_FHD || camModulel == AddCameraActivity.BRADETRO_FHD_PRO) {
            tvModel.setText("BradeTro-FHD");
        } else if (camModulel == AddCameraActivity.BRADETRO_SENSE || camModulel == AddCameraActivity.BRADETRO_SENSE_PRO) {
            tvModel.setText("BradeTro-Sense");
        } else if (camModulel == AddCameraActivity.BRADETRO_PANO) {
            tvModel.setText("BradeTro-Pano");
        } else if (camModulel == AddCameraActivity.BRADETRO_PANO2) {
            tvModel.setText("BradeTro-Pano2");
        } else if (camModulel == AddCameraActivity.BRADETRO_SOLO) {
            tvModel.setText("BradeTro-Solo");
        } else if (camModulel == AddCameraActivity.BRADETRO_SOLO_PRO) {
            tvModel.setText("BradeTro-Solo-Pro");
        } else if (camModulel == AddCameraActivity.BRADETRO_EVA_2) {
            tvModel.setText("BradeTro-Eva2");
        } else if (camModulel == AddCameraActivity.BRADETRO_BABYCAM) {
            tvModel.setText("BradeTro-BabyCam");
        } else if (camModulel == AddCameraActivity.BRADETRO_BABYCAM_PRO) {
            tvModel.setText("BradeTro-BabyCam-Pro");
            // Only this label, the longest at 20 characters, gets a 14sp text size.
            tvModel.setTextSize(14f);
        } else if (camModulel == AddCameraActivity.BRADETRO_FHD_2) {
            tvModel.setText("BradeTro-FHD2");
        } else if (camModulel == AddCameraActivity.BRADETRO_BC1) {
            tvModel.setText("BradeTro-BC1");
        } else if (camModulel == AddCameraActivity.BRADETRO_BCW1) {
            tvModel.setText("BradeTro-BCW1");
        } else if (camModulel == AddCameraActivity.BRADETRO_TC1) {
            tvModel.setText("BradeTro-TC1");
        } else if (camModulel == AddCameraActivity.BRADETRO_MIBO) {
            tvModel.setText("BradeTro-Mibo");
        } else if (camModulel == AddCameraActivity.BRADETRO_EvaPro) {
            tvModel.setText("BradeTro-EvaPro");
        } else if (camModulel == AddCameraActivity.BRADETRO_PT1) {
            tvModel.setText("BradeTro-PT1");
        } else if (camModulel == AddCameraActivity.BRADETRO_PT2) {
            // PT2 shares the "BradeTro-PT1" access point name, which matches IPCAM_SSID_Pt_2.
            tvModel.setText("BradeTro-PT1");
        } else if (camModulel == AddCameraActivity.BRADETRO_MD1) {
            tvModel.setText("BradeTro-MD1");
        } else if (camModulel == AddCameraActivity.BRADETRO_HELLO) {
            tvModel.setText("BradeTro-Hello");
        } else if (camModulel == AddCameraActivity.BRADETRO_PANO3) {
            tvModel.setText("BradeTro-Pano3");
        } else if (camModulel == AddCameraActivity.BRADETRO_MBC1) {
            tvModel.setText("BradeTro-MBC1");
        }


        // Solo Pro gets its own title, info text and second sentence. Every module builds the same
        // kind of link text, in which only the first part is clickable.
        if (camModulel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            tvTitle.setText(getString(R.string.add_cam09_solopro_page01_text));
            tvInfo1.setText(getString(R.string.add_cam09_solopro_page02_text));
            String text = getString(R.string.add_cam09_page03_text);
            String textNext = getString(R.string.add_cam09_solopro_page03_text);
            String totalText = text + " " + textNext;
            SpannableString spannableString = new SpannableString(totalText);
            // The link moves the wizard to page 10, and isAdded() skips the move when the fragment
            // is no longer attached.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(isAdded()){
                        ((AddCameraInterface) mActivity).setFragment(10);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is drawn in rgb(72, 178, 211) with no underline and a transparent
                    // background instead of the default link style.
                    ds.setColor(Color.rgb(72, 178, 211));
                    ds.bgColor = ContextCompat.getColor(mActivity, android.R.color.transparent);
                    ds.setUnderlineText(false);
                }
            };
            // Only the first string is clickable. Example: a 10-character text and a 20-character
            // textNext give a 31-character string with the span on 0 to 10, so the space and the
            // second sentence stay plain text.
            spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClickHereText.setText(spannableString);
            // Without LinkMovementMethod the TextView would draw the span but not pass taps to
            // ClickableSpan.onClick.
            mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Every other module uses the same link layout, with the page04 text as the second
            // sentence.
            String text = getString(R.string.add_cam09_page03_text);
            String textNext = getString(R.string.add_cam09_page04_text);
            String totalText = text + " " + textNext;
            SpannableString spannableString = new SpannableString(totalText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(isAdded()){
                        ((AddCameraInterface) mActivity).setFragment(10);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.rgb(72, 178, 211));
                    ds.bgColor = ContextCompat.getColor(mActivity, android.R.color.transparent);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClickHereText.setText(spannableString);
            mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Reset for each new view, then set again on Android Q and later. There the host is asked
        // to join the AP named in tvModel and reports back through the NetworkListener, and
        // onResume skips its own Wi-Fi handling while the flag stays true.
        mAutoConnect = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getActivity() != null){
            mAutoConnect = true;
            //連接WiFi
            ((AddCameraInterface) getActivity()).setAP_NetWork(tvModel.getText().toString());
        }

        return mView;
    }

    /**
     * Only defers to the superclass; all setup happens in onCreateView and onResume.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * broadcastReceiver is registered only after the user opened the Wi-Fi settings, and
     * goToNextPage may already have unregistered it, so unregistering can throw
     * IllegalArgumentException, which is caught. The settings-route thread is interrupted so it
     * stops polling once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            mActivity.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (mSsidTestThread != null) {
            mSsidTestThread.interrupt();
            mSsidTestThread = null;
        }
    }

    /**
     * Picks the Wi-Fi illustration from the default locale's language. Example: "zh" maps to "tw"
     * and shows img_connect_wifi_tc. "ko" maps to "ko" and "tr" maps to "tu", which have no image
     * branch and so get the English image like any unlisted language.
     */
    @Override
    public void onStart() {
        super.onStart();

        mLanguage = Locale.getDefault().getLanguage();
        DBLog.d(TAG, "mLanguage " + mLanguage);
        // The tests run in order with contains(), so the first code found in the language string
        // decides. A language that matches none keeps its own value and falls through to the
        // English image.
        if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        } else if (mLanguage.toLowerCase().contains("de")) {
            mLanguage = "de";
        } else if (mLanguage.toLowerCase().contains("fr")) {
            mLanguage = "fr";
        } else if (mLanguage.toLowerCase().contains("ja")) {
            mLanguage = "jp";
        } else if (mLanguage.toLowerCase().contains("ko")) {
            mLanguage = "ko";
        } else if (mLanguage.toLowerCase().contains("tr")) {
            mLanguage = "tu";
        } else if (mLanguage.toLowerCase().contains("zh")) {
            mLanguage = "tw";
        } else if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        }

        if (mLanguage == "jp") {
            mLanguage = "jp";
        }

        if (Objects.equals(mLanguage, "tw")) {
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_tc));
        } else if (Objects.equals(mLanguage, "de")) {
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_de));
        } else if (Objects.equals(mLanguage, "fr")) {
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_fr));
        } else if (Objects.equals(mLanguage, "jp")) {
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_jp));
        } else {
            mimgWifi.setImageDrawable(getResources().getDrawable(R.drawable.img_connect_wifi_en));
        }
    }

    //顯示notification
    private void showNotification(){
        // Posts the notification that takes the user from the system Wi-Fi settings back into the
        // app, and does nothing once mActivity is null. It is called from the
        // checkBradeTroSSIDTest thread.
        if(mActivity != null){
            NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            // getIntent() returns the activity's own intent object, so adding the launcher
            // category and the MAIN action changes that intent too. The PendingIntent built from
            // it reopens the activity.
            final Intent intent = mActivity.getIntent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            // The request code is the current time cast to an int, so successive calls get
            // different request codes and separate PendingIntents. Android 12 and later require a
            // mutability flag, and FLAG_IMMUTABLE is the one given.
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, (int) System.currentTimeMillis()
                    , intent, PendingIntent.FLAG_IMMUTABLE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // Notifications on Android O and later need a channel. "10001" is the channel id,
                // and "BradeTro" is its name and description.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, default_notification_channel_id, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(default_notification_channel_id);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                // Creating a channel whose id already exists does not add a second one, so this
                // can run before every notification.
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity, default_notification_channel_id);
                Notification notification = builder.setAutoCancel(true)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.add_cam_ClickHereBackApp))
                        .setSmallIcon(R.mipmap.small_icon)
                        .setLights(Color.RED, 3000, 3000)
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .build();

                // The id is fixed at 1 in both branches, so a newer notification replaces an
                // earlier one that is still showing instead of stacking.
                notificationManager.notify(1, notification);
            }else{
                // Before Android O there are no channels, so priority, vibration and lights are
                // set on the notification itself. The vibration pattern alternates off and on
                // times in milliseconds: wait 100, buzz 500, pause 100, buzz 500, pause 100.
                Notification notification = new NotificationCompat.Builder(mActivity)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSmallIcon(R.mipmap.small_icon)
                        .setColor(0xff0cb2d3)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.add_cam_ClickHereBackApp))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.add_cam_ClickHereBackApp)))
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setVibrate(new long[]{100, 500, 100, 500, 100})
                        .setLights(Color.RED, 3000, 3000)
                        .setContentIntent(pendingIntent)
                        .build();

                notificationManager.notify(1, notification);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is done while the host is connecting on Android Q and later; in every other case
        // the location settings check and the Wi-Fi scan route run.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mAutoConnect){

        }else{
            // From Android M onward, Wi-Fi scan results are tied to location, so the location
            // settings check runs before the Wi-Fi steps.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                                @Override
                                public void onConnected(Bundle bundle) {
                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    // On suspension the client simply reconnects.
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

                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                // 30 * 1000 * 1000 is 30,000,000 ms, about 8.3 hours. The request only feeds the
                // settings check below, and no location updates are requested here.
                locationRequest.setInterval(30 * 1000 * 1000);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);

                // setAlwaysShow(true) marks location as required, which changes how the resolution
                // dialog presents the change.
                builder.setAlwaysShow(true);

                // The check is sent right after connect(), and its answer arrives asynchronously
                // in the callback below.
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                        .checkLocationSettings(mGoogleApiClient, builder.build());

                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        int statusCode = status.getStatusCode();
                        switch (statusCode) {
                            // Location is off or not good enough, so the system dialog is shown.
                            // Its result goes to mActivity with request code 1, not to this
                            // fragment. A SendIntentException is dropped and the Wi-Fi steps go on
                            // without location.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    status.startResolutionForResult(
                                            mActivity,
                                            1);

                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                            case LocationSettingsStatusCodes.SUCCESS:
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                break;
                        }
                    }

                });
            }

            // The Wi-Fi service is taken from the application context, which is what the platform
            // expects for this service.
            mWifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // Without a WifiManager the method returns before any receiver is registered, which is
            // why onPause checks both receivers for null.
            if (mWifiManager == null) {
                Toast.makeText(mActivity.getApplicationContext(), "No WiFi available on this device.",
                        Toast.LENGTH_LONG).show();
                return;
            }

            mBroadcastRecvWifiEnable = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mWifiManager.getWifiState();
                }
            };

            // Registered here and unregistered in onPause. The handler reads the Wi-Fi state and
            // does nothing with it.
            mActivity.registerReceiver(mBroadcastRecvWifiEnable, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

            mBroadcastRecvWifiScan = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Scan-results broadcasts also arrive for scans this page did not ask for, so
                    // they are acted on only while this fragment is waiting for a scan or for
                    // Wi-Fi to come on.
                    if (isSetWiFiScan) {

                        List<String> permissions = new ArrayList<>();
                        // Without coarse location the scan results can be empty, so the permission
                        // is requested and isSetWiFiScan is left set instead of connecting.
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                        }

                        if (!permissions.isEmpty()) {
                            String[] params = permissions.toArray(new String[permissions.size()]);
                            requestPermissions(params, REQUEST_ALL);

                        } else {
                            // Cleared first so that scan broadcasts arriving during or after the
                            // connect attempt do not run connectToBradeTroWiFi again.
                            isSetWiFiScan = false;
                            mScanList = mWifiManager.getScanResults();
                            connectToBradeTroWiFi(); // send connection request to the BradeTro Wi-Fi
                            // The polling thread starts only if connectToBradeTroWiFi() did not
                            // fail to add or enable the network.
                            if (checkerboy != 1) {
                                checkBradeTroSSID mCheckBradeTroSSID = new checkBradeTroSSID();
                                myThread = new Thread(mCheckBradeTroSSID);
                                myThread.start();
                            }
                        }
                    }
                }
            };

            mActivity.registerReceiver(mBroadcastRecvWifiScan, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

            // Each resume starts the scan route from a clean state.
            checkerboy = 0;
            isSetWiFiScan = false;
            // There are three starts. If Wi-Fi is on and already joined to this module's AP,
            // polling starts at once. If Wi-Fi is on but joined elsewhere, a scan starts. If Wi-Fi
            // is off, it is turned on. In the last two cases isSetWiFiScan lets the scan receiver
            // continue when results arrive.
            if (mWifiManager.isWifiEnabled()) {
                if (checkWiFiApAvailable()) {
                    checkBradeTroSSID mCheckBradeTroSSID = new checkBradeTroSSID();
                    myThread = new Thread(mCheckBradeTroSSID);
                    myThread.start();
                } else {
                    isSetWiFiScan = true;
                    mWifiManager.startScan();
                }
            } else {
                isSetWiFiScan = true;
                mWifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * Undoes onResume's registrations. Polling threads are not touched here; they end on success,
     * on timeout, or on an interrupt from goToNextPage or onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mBroadcastRecvWifiEnable != null) {
            mActivity.unregisterReceiver(mBroadcastRecvWifiEnable);
            mBroadcastRecvWifiEnable = null;
        }

        if (mBroadcastRecvWifiScan != null) {
            mActivity.unregisterReceiver(mBroadcastRecvWifiScan);
            mBroadcastRecvWifiScan = null;
        }

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Answers whether the phone is already joined to this module's AP. An empty SSID from
     * getCurrentSsid matches no branch and gives false.
     */
    private Boolean checkWiFiApAvailable() {

        String nowSSID = getCurrentSsid();
        // Example: module BRADETRO_PT2 on "\"BradeTro-PT1\"". The PT1 branch fails on the module
        // test, and the PT2 branch passes because IPCAM_SSID_Pt_2 holds the same text.
        int mode = ((AddCameraInterface) mActivity).getCamModule();

        // Each branch needs both the SSID match and the matching module. A BradeTro AP of another
        // model returns false unless its name contains this model's name.
        if (nowSSID.contains(IPCAM_SSID_HD) && mode == AddCameraActivity.BRADETRO_HD_PRO) { // 判斷名字是否包含SpotCam-HD
            return true;
        } else if (nowSSID.contains(IPCAM_SSID_HD) &&
                (mode == AddCameraActivity.BRADETRO_HD || mode == AddCameraActivity.BRADETRO_HD_EVA)) { // 判斷名字是否包含SpotCam-HD
            return true;
        }else if(nowSSID.contains(IPCAM_SSID_FHD) &&
                (mode == AddCameraActivity.BRADETRO_FHD || mode == AddCameraActivity.BRADETRO_FHD_PRO)) {
            return true;

        }else if(nowSSID.contains(IPCAM_SSID_Sense) &&
                (mode == AddCameraActivity.BRADETRO_SENSE || (mode == AddCameraActivity.BRADETRO_SENSE_PRO))) {
            return true;

        } else if (nowSSID.contains(IPCAM_SSID_RING) && (mode == AddCameraActivity.BRADETRO_RING || mode == AddCameraActivity.BRADETRO_RING_PRO)) { // 判斷名字是否包含SpotCam-Ring
            return true;
        } else if (nowSSID.contains(IPCAM_SSID_Solo) && (mode == AddCameraActivity.BRADETRO_SOLO)) { // 判斷名字是否包含SpotCam-Solo
            return true;
        } else if (nowSSID.contains(IPCAM_SSID_PANO) && (mode == AddCameraActivity.BRADETRO_PANO)) { // 判斷名字是否包含SpotCam-Pano
            return true;
        } else if (nowSSID.contains(IPCAM_SSID_PANO2) && (mode == AddCameraActivity.BRADETRO_PANO2)) { // 判斷名字是否包含SpotCam-Pano2
            return true;
        }else if(nowSSID.contains(IPCAM_SSID_Solo_Pro) && (mode == AddCameraActivity.BRADETRO_SOLO_PRO)){
            return true;
        }else if (nowSSID.contains(IPCAM_SSID_EVA_2) && (mode == AddCameraActivity.BRADETRO_EVA_2)) { // 判斷名字是否包含SpotCam-Eva2
            return true;
        }else if (nowSSID.contains(IPCAM_SSID_BabyCam) && (mode == AddCameraActivity.BRADETRO_BABYCAM)) { // 判斷名字是否包含SpotCam-BabyCam
            return true;
        }else if (nowSSID.contains(IPCAM_SSID_BabyCam_Pro) && (mode == AddCameraActivity.BRADETRO_BABYCAM_PRO)) { // 判斷名字是否包含SpotCam-BabyCam-Pro
            return true;
        }else if(nowSSID.contains(IPCAM_SSID_FHD_2) && mode == AddCameraActivity.BRADETRO_FHD_2){
            // 判斷名字是否包含SpotCam-FHD2
            return true;
        } else if (nowSSID.contains(IPCAM_SSID_Bullet) && (mode == AddCameraActivity.BRADETRO_BC1)) { // 判斷名字是否包含SpotCam-BC1
            return true;
        } else if (nowSSID.contains(IPCAM_SSID_BulletW) && (mode == AddCameraActivity.BRADETRO_BCW1)) { // 判斷名字是否包含SpotCam-BCW1
            return true;
        } else if (nowSSID.contains(IPCAM_SSID_Dome) && (mode == AddCameraActivity.BRADETRO_TC1)) { // 判斷名字是否包含SpotCam-TC1
            return true;
        } else if(nowSSID.contains(IPCAM_SSID_Pt_1) && mode == AddCameraActivity.BRADETRO_PT1){ // 判斷名字是否包含SpotCam-PT1
                return true;
        }else if(nowSSID.contains(IPCAM_SSID_Pt_2) && mode == AddCameraActivity.BRADETRO_PT2){ // 判斷名字是否包含SpotCam-PT1
            return true;
        }else if(nowSSID.contains(IPCAM_SSID_Md_1) && mode == AddCameraActivity.BRADETRO_MD1){ // 判斷名字是否包含SpotCam-MD1
            return true;
        }else if (nowSSID.contains(IPCAM_SSID_MIBO) && mode == AddCameraActivity.BRADETRO_MIBO) { // 判斷名字是否包含SpotCam-Mibo
            return true;
        }else if(nowSSID.contains(IPCAM_SSID_EvaPro) && mode == AddCameraActivity.BRADETRO_EvaPro){
            return true;
        }else if (nowSSID.contains(IPCAM_SSID_Hello) && mode == AddCameraActivity.BRADETRO_HELLO) { // 判斷名字是否包含SpotCam-Hello
            return true;
        }else if (nowSSID.contains(IPCAM_SSID_PANO3) && mode == AddCameraActivity.BRADETRO_PANO3) { // 判斷名字是否包含SpotCam-Pano3
            return true;
        } else if (nowSSID.contains(IPCAM_SSID_MBC1) && mode == AddCameraActivity.BRADETRO_MBC1) { // 判斷名字是否包含SpotCam-MBC1
            return true;
        }

        return false;
    }

    /**
     * Decides the next page from the connected AP name and the camera's UID answer. Any SSID that
     * is not a BradeTro name goes straight to page 11.
     */
    private void goToNextPage(){
        // On Android Q and later while mAutoConnect is true, the name comes from mSsid, the
        // tvModel text, not from WifiManager. In all other cases it is the live SSID with its
        // quotes, which contains() still matches.
        String appName = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if(!mAutoConnect) {
                appName = getCurrentSsid();
            }else{
                appName = mSsid;
            }
        }else{
            appName = getCurrentSsid();
        }

        DBLog.d(TAG, "[Add09] goToNextPage - appName : " + appName);
        // The UID held by the application object is passed with the selected module to
        // checkUidFromIpcam, and the callbacks below map its answer to a wizard page.
        String gUid = ((MyBradeTroGlobalVariable) mActivity.getApplicationContext()).getMyUid();

        // Any BradeTro name is accepted here, whatever module was selected. The module is passed on
        // to checkUidFromIpcam below.
        if (appName.contains(IPCAM_SSID_HD) || appName.contains(IPCAM_SSID_HD_Pro) ||
            appName.contains(IPCAM_SSID_Sense) || appName.contains(IPCAM_SSID_Solo) ||
            appName.contains(IPCAM_SSID_FHD) || appName.contains(IPCAM_SSID_RING) ||
            appName.contains(IPCAM_SSID_PANO) || appName.contains(IPCAM_SSID_PANO2) ||
            appName.contains(IPCAM_SSID_Solo_Pro) || appName.contains(IPCAM_SSID_EVA_2) ||
            appName.contains(IPCAM_SSID_FHD_2) || appName.contains(IPCAM_SSID_Bullet) ||
            appName.contains(IPCAM_SSID_BulletW) || appName.contains(IPCAM_SSID_Dome) ||
            appName.contains(IPCAM_SSID_BabyCam) || appName.contains(IPCAM_SSID_BabyCam_Pro) ||
            appName.contains(IPCAM_SSID_MIBO) || appName.contains(IPCAM_SSID_EvaPro) ||
            appName.contains(IPCAM_SSID_Pt_1) || appName.contains(IPCAM_SSID_Pt_2) ||
            appName.contains(IPCAM_SSID_Md_1) || appName.contains(IPCAM_SSID_Hello) ||
            appName.contains(IPCAM_SSID_MBC1) || appName.contains(IPCAM_SSID_PANO3)) {
            // Shown before the request starts; onComplete and the no-argument onFail dismiss it.
            mDialog.show();
            DBLog.d(TAG, "[Add09] mDialog show:");
            new AddCameraApi().checkUidFromIpcam(gUid, ((AddCameraInterface) mActivity).getCamModule(), new AddCameraApi.AddCameraAPICallback<Integer>() {
                @Override
                public void onComplete(Integer result) {
                    mDialog.dismiss();

                    // Only the settings route registers broadcastReceiver. When mAutoConnect is
                    // false it is unregistered here, and the exception from a receiver that was
                    // never registered or was already removed is caught.
                    try {
                        if(!mAutoConnect){
                            if (broadcastReceiver != null && isAdded()) {
                                mActivity.unregisterReceiver(broadcastReceiver);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    // Stops whichever polling thread was started last; interrupting a thread that
                    // has already finished has no effect.
                    if (myThread != null) {
                        myThread.interrupt();
                        myThread = null;
                    }

                    // Maps the result to a page. A UID conflict goes to 33 for Solo Pro and to 12
                    // for other modules. An empty UID goes to 14. The same UID sets
                    // setUidTheSame(true) and also goes to 14. Any other value goes to 11.
                    if (result == AddCameraApi.SETUP_ERR_UID_CONFLICT) {
                        if (((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity.BRADETRO_SOLO_PRO) {
                            ((AddCameraInterface) mActivity).setFragment(33);
                        } else {
                            ((AddCameraInterface) mActivity).setFragment(12);
                        }
                    } else if(result == AddCameraApi.SETUP_ERR_UID_EMPTY){
                        ((AddCameraInterface) mActivity).setFragment(14);
                    } else if (result == AddCameraApi.SETUP_ERR_UID_THESAME){
                        ((AddCameraInterface) mActivity).setUidTheSame(true);
                        ((AddCameraInterface) mActivity).setFragment(14);
                    }else {
                        ((AddCameraInterface) mActivity).setFragment(11);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    // Only error code 0 is handled. It shows an alert that outside touches cannot
                    // close, and its OK button finishes the host activity, ending the wizard.
                    if(errorCode == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.setMessage(getString(R.string.add_cam09_011_ErrorSn));
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.add_cam02_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                        alert.show();
                    }
                }

                // The request failed with no code, so the wait dialog closes and page 11 is shown.
                @Override
                public void onFail() {
                    mDialog.dismiss();
                    DBLog.d(TAG, "[Add09] checkUidFromIpcam fail:");
                    ((AddCameraInterface) mActivity).setFragment(11);

                }
            });

        } else {
            ((AddCameraInterface) mActivity).setFragment(11);
        }
    }

    /**
     * Always page 11, the page used for "no BradeTro found".
     */
    private void goToErrorPage() {
        ((AddCameraInterface) mActivity).setFragment(11);
    }

    /*
    * 1.首先先确认当前已连接的 Wi-Fi 接入点是否是 BradeTro-HD，如果是则跳到确认是否是新机的页面或是找不到spotCamUid的页面
    * 2.如果没有连到 Wi-Fi 则判断是否有 wifiEnabled
    *   2-1.若 wifiEnabled 已开启，则接下来可能发生两件事：
    *       2-1-1.若 wifiScanlist 有包含SpotCam-HD，自动连接这个Wi-Fi，并继续去抓spotCamUid
    *       2-1-2.如果 wifiScanlist 没有包含SpotCam-HD，不进行任何事情。
    *   2-2.若没 wifiEnable ，开启手机的 wifi 设定，再做第2步骤，即有已开启 wifiEnable 的流程。
    * 3. 以上都没抓到 bradeTroUid，就跳到找不到 bradeTroUid 的页面
    * */
    private void connectToBradeTroWiFi() {
        // Creates an open-network configuration for every camera AP name, finds the ids of saved
        // networks with those names, then walks the scan results and joins the first AP whose name
        // and module both fit. A failure to add or enable sets checkerboy to 1 and closes the
        // connect dialog. If no scan entry fits, nothing is changed.
        DBLog.d(TAG, "[AddCameraFragment09] - connectToBradeTroWiFi Start");
        // Set up HD Wi-Fi configuration
        WifiConfiguration configHD = new WifiConfiguration();
        // WifiConfiguration.SSID must be wrapped in double quotes for a plain-text network name.
        // Example: "BradeTro-HD" becomes "\"BradeTro-HD\"". Without the quotes the value is read as
        // a hex SSID.
        configHD.SSID = "\"" + IPCAM_SSID_HD + "\"";
        // KeyMgmt.NONE makes this an open network with no password, and each configuration below
        // is built the same way.
        configHD.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up HDPro Wi-Fi configuration
        WifiConfiguration configHDPro = new WifiConfiguration();
        // Same SSID as configHD, so both configurations describe one network.
        configHDPro.SSID = "\"" + IPCAM_SSID_HD_Pro + "\"";
        configHDPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Sense Wi-Fi configuration
        WifiConfiguration configSense = new WifiConfiguration();
        configSense.SSID = "\"" + IPCAM_SSID_Sense + "\"";
        configSense.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Ring Wi-Fi configuration
        WifiConfiguration configRing = new WifiConfiguration();
        configRing.SSID = "\"" + IPCAM_SSID_RING + "\"";
        configRing.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Solo Wi-Fi configuration
        WifiConfiguration configSolo = new WifiConfiguration();
        configSolo.SSID = "\"" + IPCAM_SSID_Solo + "\"";
        configSolo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up FHD Wi-Fi configuration
        WifiConfiguration configFHD = new WifiConfiguration();
        configFHD.SSID = "\"" + IPCAM_SSID_FHD + "\"";
        configFHD.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Pano Wi-Fi configuration
        WifiConfiguration configPano = new WifiConfiguration();
        configPano.SSID = "\"" + IPCAM_SSID_PANO + "\"";
        configPano.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Pano2 Wi-Fi configuration
        WifiConfiguration configPano2 = new WifiConfiguration();
        configPano2.SSID = "\"" + IPCAM_SSID_PANO2 + "\"";
        configPano2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Solo Pro Wi-Fi configuration
        WifiConfiguration configSoloPro = new WifiConfiguration();
        configSoloPro.SSID = "\"" + IPCAM_SSID_Solo_Pro + "\"";
        configSoloPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Eva 2 Wi-Fi configuration
        WifiConfiguration configEva2 = new WifiConfiguration();
        configEva2.SSID = "\"" + IPCAM_SSID_EVA_2 + "\"";
        configEva2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Baby Wi-Fi configuration
        WifiConfiguration configBabyCam = new WifiConfiguration();
        configBabyCam.SSID = "\"" + IPCAM_SSID_BabyCam + "\"";
        configBabyCam.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Baby Pro Wi-Fi configuration
        WifiConfiguration configBabyCamPro = new WifiConfiguration();
        configBabyCamPro.SSID = "\"" + IPCAM_SSID_BabyCam_Pro + "\"";
        configBabyCamPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up FHD2 Wi-Fi configuration
        WifiConfiguration configFHD2 = new WifiConfiguration();
        configFHD2.SSID = "\"" + IPCAM_SSID_FHD_2 + "\"";
        configFHD2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up BC1 Wi-Fi configuration
        WifiConfiguration configBullet = new WifiConfiguration();
        configBullet.SSID = "\"" + IPCAM_SSID_Bullet + "\"";
        configBullet.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up BCW1 Wi-Fi configuration
        WifiConfiguration configBulletW = new WifiConfiguration();
        configBulletW.SSID = "\"" + IPCAM_SSID_BulletW + "\"";
        configBulletW.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up TC1 Wi-Fi configuration
        WifiConfiguration configDome = new WifiConfiguration();
        configDome.SSID = "\"" + IPCAM_SSID_Dome + "\"";
        configDome.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up PT1 Wi-Fi configuration
        WifiConfiguration configPt1 = new WifiConfiguration();
        configPt1.SSID = "\"" + IPCAM_SSID_Pt_1 + "\"";
        configPt1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up PT1 Wi-Fi configuration
        WifiConfiguration configPt2 = new WifiConfiguration();
        // configPt2 carries the same SSID as configPt1.
        configPt2.SSID = "\"" + IPCAM_SSID_Pt_2 + "\"";
        configPt2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up MD1 Wi-Fi configuration
        WifiConfiguration configMd1 = new WifiConfiguration();
        configMd1.SSID = "\"" + IPCAM_SSID_Md_1 + "\"";
        configMd1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up MIBO Wi-Fi configuration
        WifiConfiguration configMIBO = new WifiConfiguration();
        configMIBO.SSID = "\"" + IPCAM_SSID_MIBO + "\"";
        configMIBO.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up EvaPro Wi-Fi configuration
        WifiConfiguration configEvaPro = new WifiConfiguration();
        configEvaPro.SSID = "\"" + IPCAM_SSID_EvaPro + "\"";
        configEvaPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Hello Wi-Fi configuration
        WifiConfiguration configHello = new WifiConfiguration();
        configHello.SSID = "\"" + IPCAM_SSID_Hello + "\"";
        configHello.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up MBC1 Wi-Fi configuration
        WifiConfiguration configMbc1 = new WifiConfiguration();
        configMbc1.SSID = "\"" + IPCAM_SSID_MBC1 + "\"";
        configMbc1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Set up Pano3 Wi-Fi configuration
        WifiConfiguration configPano3 = new WifiConfiguration();
        configPano3.SSID = "\"" + IPCAM_SSID_PANO3 + "\"";
        configPano3.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Look up the already saved BradeTro networks
        List<WifiConfiguration> nowSavedList = mWifiManager.getConfiguredNetworks();

        // -1 means no saved network was found. addNetwork also returns -1 on failure, which the
        // scan loop checks.
        int networkIdHD = -1;
        int networkIdHDPro = -1;
        int networkIdSense = -1;
        int networkIdRing = -1;
        int networkIdSolo = -1;
        int networkIdFHD = -1;
        int networkIdPano = -1;
        int networkIdPano2 = -1;
        int networkIdSoloPro = -1;
        int networkIdEva2 = -1;
        int networkIdBabyCam = -1;
        int networkIdBabyCamPro = -1;
        int networkIdFHD2 = -1;
        int networkIdBullet = -1;
        int networkIdBulletW = -1;
        int networkIdDome = -1;
        int networkIdPt1 = -1;
        int networkIdPt2 = -1;
        int networkIdMd1 = -1;
        int networkIdMIBO = -1;
        int networkIdEvaPro = -1;
        int networkIdHello = -1;
        int networkIdMbc1 = -1;
        int networkIdPano3 = -1;

        for (int i = 0; i < nowSavedList.size(); i++) {
            DBLog.d(TAG, "getConfiguredNetworks nowSavedList[" + i + "] = " + nowSavedList.get(i).SSID);

            // The HD and HD Pro names are equal, so the same saved entry sets both ids. Example: a
            // saved "\"BradeTro-HD\"" with networkId 7 gives networkIdHDPro = networkIdHD = 7.
            // When several entries match, the last one in the list wins, as for every id here.
            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_HD)) { // 判斷名字是否包含SpotCam-HD
                networkIdHDPro = nowSavedList.get(i).networkId;
                DBLog.d(TAG, "BradeTro-HD-Pro has existed!! networkId = " + nowSavedList.get(i).networkId);
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_HD)) { // 判斷名字是否包含SpotCam-HD
                networkIdHD = nowSavedList.get(i).networkId;
                DBLog.d(TAG, "BradeTro-HD has existed!! networkId = " + nowSavedList.get(i).networkId);
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_Sense)) { // 判斷名字是否包含SpotCam-Sense
                networkIdSense = nowSavedList.get(i).networkId;
                DBLog.d(TAG, "BradeTro-Sense has existed!! networkId = " + nowSavedList.get(i).networkId);
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_RING)) { // 判斷名字是否包含SpotCam_Ring
                networkIdRing = nowSavedList.get(i).networkId;
                DBLog.d(TAG, "BradeTro-Ring has existed!! networkId = " + nowSavedList.get(i).networkId);
            }

            if (nowSavedList.get(i).SSID.equals("\"" + IPCAM_SSID_Solo + "\"")) { // 判斷名字是否包含SpotCam_Solo
                networkIdSolo = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.equals("\"" + IPCAM_SSID_FHD + "\"")) { // 判斷名字是否包含SpotCam_FHD
                networkIdFHD = nowSavedList.get(i).networkId;
            }

            // Pano, Solo, FHD and BabyCam are matched on the exact quoted name, so a saved
            // "BradeTro-Pano2" or "BradeTro-Pano3" entry does not set networkIdPano. The same
            // applies to Solo-Pro, FHD2 and BabyCam-Pro.
            if (nowSavedList.get(i).SSID.equals("\"" + IPCAM_SSID_PANO + "\"")) { // 判斷名字是否包含SpotCam_Pano
                networkIdPano = nowSavedList.get(i).networkId;
            }
            // This test uses contains(): a saved "\"BradeTro-Pano2\"" sets networkIdPano2, while
            // the exact test above leaves networkIdPano alone.
            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_PANO2)) { // 判斷名字是否包含SpotCam_Pano2
                networkIdPano2 = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_Solo_Pro)) { // 判斷名字是否包含SpotCam_Solo_Pro
                networkIdSoloPro = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_EVA_2)) { // 判斷名字是否包含SpotCam_Eva2
                networkIdEva2 = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.equals("\"" + IPCAM_SSID_BabyCam + "\"")) { // 判斷名字是否包含SpotCam_BabyCam
                networkIdBabyCam = nowSavedList.get(i).networkId;
            }

            // This test uses contains() on the longer name: a saved "\"BradeTro-BabyCam-Pro\""
            // sets this id, while the exact BabyCam test above does not match it.
            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_BabyCam_Pro)) { // 判斷名字是否包含SpotCam_BabyCam-Pro
                networkIdBabyCamPro = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_FHD_2)) { // 判斷名字是否包含SpotCam-FHD2
                networkIdFHD2 = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_Bullet)) { // 判斷名字是否包含SpotCam-BC1
                networkIdBullet = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_BulletW)) { // 判斷名字是否包含SpotCam-BCW1
                networkIdBulletW = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_Dome)) { // 判斷名字是否包含SpotCam-TC1
                networkIdDome = nowSavedList.get(i).networkId;
            }

            // As with HD, one saved "BradeTro-PT1" entry sets both the PT1 and PT2 ids.
            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_Pt_1)) { // 判斷名字是否包含SpotCam-PT1
                networkIdPt1 = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_Pt_2)) { // 判斷名字是否包含SpotCam-PT1
                networkIdPt2 = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_Md_1)) { // 判斷名字是否包含SpotCam-MD1
                networkIdMd1 = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_MIBO)) { // 判斷名字是否包含SpotCam-Mibo
                networkIdMIBO = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_EvaPro)) { // 判斷名字是否包含SpotCam-EvaPro
                networkIdEvaPro = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_Hello)) { // 判斷名字是否包含SpotCam-Hello
                networkIdHello = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_MBC1)) { // 判斷名字是否包含SpotCam-MBC1
                networkIdMbc1 = nowSavedList.get(i).networkId;
            }

            if (nowSavedList.get(i).SSID.contains(IPCAM_SSID_PANO3)) { // 判斷名字是否包含SpotCam-Pano3
                networkIdPano3 = nowSavedList.get(i).networkId;
            }
        }

        // The scan receiver filled mScanList just before this call. ScanResult.SSID has no quotes,
        // so the tests below see plain names such as BradeTro-Pano2.
        int nowScanListSize = mScanList.size();
        int mode = ((AddCameraInterface) mActivity).getCamModule();
        for (int i = 0; i < nowScanListSize; i++) {
            // Entries with a null SSID are skipped before any contains() call.
            if (mScanList.get(i).SSID != null) {

                // The first entry that passes both the name test and the module test decides.
                // Every matching branch ends with break, so at most one network is added or
                // enabled per call. Example: with module BRADETRO_PANO2 and a scan list of HomeNet
                // then BradeTro-Pano2, HomeNet fails every test. BradeTro-Pano2 passes the Pano
                // name test but fails its module test, then matches the Pano2 branch.
                if (mScanList.get(i).SSID.contains(IPCAM_SSID_HD) && mode == AddCameraActivity.BRADETRO_HD_PRO) { // 判斷名字是否包含SpotCam-HD
                    // The configuration is added only when no saved network with this name was
                    // found. If addNetwork returns -1, the failure is marked and the loop stops
                    // before trying to enable.
                    if (networkIdHDPro == -1) {
                        networkIdHDPro = mWifiManager.addNetwork(configHDPro);

                        if (networkIdHDPro == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    // enableNetwork with true also disables the other configured networks, which
                    // moves the phone onto the camera AP. The empty success branch falls through
                    // to break.
                    if (mWifiManager.enableNetwork(networkIdHDPro, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_HD) &&
                        (mode == AddCameraActivity.BRADETRO_HD || mode ==  AddCameraActivity.BRADETRO_HD_EVA)) { // 判斷名字是否包含SpotCam-HD
                    // HD and HD EVA use the same add-then-enable steps, and networkIdHD holds the
                    // same saved id as networkIdHDPro.
                    if (networkIdHD == -1) {
                        networkIdHD = mWifiManager.addNetwork(configHD);

                        if (networkIdHD == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdHD, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }  else if (mScanList.get(i).SSID.contains(IPCAM_SSID_FHD) &&
                        (mode == AddCameraActivity.BRADETRO_FHD || mode ==  AddCameraActivity.BRADETRO_FHD_PRO)) { // 判斷名字是否包含SpotCam_FHD
                        // FHD and FHD Pro join the FHD AP with the same steps. networkIdFHD comes
                        // from the exact-name test, so a saved FHD2 entry is not reused here.
                        if (networkIdFHD == -1) {
                            networkIdFHD = mWifiManager.addNetwork(configFHD);

                            if (networkIdFHD == -1) {
                                checkerboy = 1;
                                mConnectDialog.dismiss();
                                break;
                            }
                        }

                        if (mWifiManager.enableNetwork(networkIdFHD, true)) {
                        } else {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                        }

                        break;

                }
                else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Sense) &&
                        (mode == AddCameraActivity.BRADETRO_SENSE || mode == AddCameraActivity.BRADETRO_SENSE_PRO)) {

                    if (networkIdSense == -1) {
                        networkIdSense = mWifiManager.addNetwork(configSense);

                        if (networkIdSense == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdSense, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;

                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_RING) && (mode == AddCameraActivity.BRADETRO_RING || mode == AddCameraActivity.BRADETRO_RING_PRO)) {
                    if (networkIdRing == -1) {
                        networkIdRing = mWifiManager.addNetwork(configRing);

                        if (networkIdRing == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdRing, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;

                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Solo) && mode == AddCameraActivity.BRADETRO_SOLO) {
                    // networkIdSolo comes from the exact-name test, so only a saved
                    // "BradeTro-Solo" entry is reused.
                    if (networkIdSolo == -1) {
                        networkIdSolo = mWifiManager.addNetwork(configSolo);

                        if (networkIdSolo == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdSolo, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO) && mode == AddCameraActivity.BRADETRO_PANO) {
                    // This branch serves the Pano module only; the Pano2 branch below handles the
                    // longer name for the Pano2 module.
                    if (networkIdPano == -1) {
                        networkIdPano = mWifiManager.addNetwork(configPano);
                        if (networkIdPano == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdPano, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                } else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO2) && mode == AddCameraActivity.BRADETRO_PANO2) {
                    if (networkIdPano2 == -1) {
                        networkIdPano2 = mWifiManager.addNetwork(configPano2);
                        if (networkIdPano2 == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdPano2, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Solo_Pro) && mode == AddCameraActivity.BRADETRO_SOLO_PRO){
                    // Solo Pro reuses the id found by contains() on its full name.
                    if (networkIdSoloPro == -1) {
                        networkIdSoloPro = mWifiManager.addNetwork(configSoloPro);
                        if (networkIdSoloPro == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdSoloPro, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_EVA_2) && mode == AddCameraActivity.BRADETRO_EVA_2){
                    if (networkIdEva2 == -1) {
                        networkIdEva2 = mWifiManager.addNetwork(configEva2);
                        if (networkIdEva2 == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdEva2, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_BabyCam) && mode == AddCameraActivity.BRADETRO_BABYCAM){
                    if (networkIdBabyCam == -1) {
                        networkIdBabyCam = mWifiManager.addNetwork(configBabyCam);
                        if (networkIdBabyCam == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdBabyCam, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }
                else if(mScanList.get(i).SSID.contains(IPCAM_SSID_BabyCam_Pro) && mode == AddCameraActivity.BRADETRO_BABYCAM_PRO){
                    // With module BRADETRO_BABYCAM_PRO the BabyCam branch above fails its module
                    // test, so a BradeTro-BabyCam-Pro entry lands here.
                    if (networkIdBabyCamPro == -1) {
                        networkIdBabyCamPro = mWifiManager.addNetwork(configBabyCamPro);
                        if (networkIdBabyCamPro == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdBabyCamPro, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_FHD_2) && mode == AddCameraActivity.BRADETRO_FHD_2){
                    // For the FHD2 module the FHD branch above fails its module test, so this
                    // branch joins the FHD2 AP.
                    if (networkIdFHD2 == -1) {
                        networkIdFHD2 = mWifiManager.addNetwork(configFHD2);
                        if (networkIdFHD2 == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdFHD2, true)) {
                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Bullet) && mode == AddCameraActivity.BRADETRO_BC1){
                    if (networkIdBullet == -1) {
                        networkIdBullet = mWifiManager.addNetwork(configBullet);
                        if (networkIdBullet == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdBullet, true)) {

                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;

                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_BulletW) && mode == AddCameraActivity.BRADETRO_BCW1){
                    if (networkIdBulletW == -1) {
                        networkIdBulletW = mWifiManager.addNetwork(configBulletW);

                        if (networkIdBulletW == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdBulletW, true)) {

                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;

                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Dome) && mode == AddCameraActivity.BRADETRO_TC1){
                    if (networkIdDome == -1) {
                        networkIdDome = mWifiManager.addNetwork(configDome);

                        if (networkIdDome == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdDome, true)) {

                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Pt_1) && mode == AddCameraActivity.BRADETRO_PT1){
                    if (networkIdPt1 == -1) {
                        networkIdPt1 = mWifiManager.addNetwork(configPt1);

                        if (networkIdPt1 == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdPt1, true)) {

                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Pt_2) && mode == AddCameraActivity.BRADETRO_PT2){
                    // PT2 adds configPt2, whose SSID equals configPt1's, and reuses the id found
                    // for either.
                    if (networkIdPt2 == -1) {
                        networkIdPt2 = mWifiManager.addNetwork(configPt2);

                        if (networkIdPt2 == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdPt2, true)) {

                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Md_1) && mode == AddCameraActivity.BRADETRO_MD1){
                    if (networkIdMd1 == -1) {
                        networkIdMd1 = mWifiManager.addNetwork(configMd1);

                        if (networkIdMd1 == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }

                    if (mWifiManager.enableNetwork(networkIdMd1, true)) {

                    } else {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_MIBO) && mode == AddCameraActivity.BRADETRO_MIBO) {
                        // Mibo, EvaPro, Hello, MBC1 and Pano3 follow the same add-then-enable
                        // pattern, and none of their names is contained in another camera name.
                        if (networkIdMIBO == -1) {
                            networkIdMIBO = mWifiManager.addNetwork(configMIBO);

                            if (networkIdMIBO == -1) {
                                checkerboy = 1;
                                mConnectDialog.dismiss();
                                break;
                            }
                        }
                        if(mWifiManager.enableNetwork(networkIdMIBO, true)){

                        } else{
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                    }
                    break;
                }else if(mScanList.get(i).SSID.contains(IPCAM_SSID_EvaPro) && mode == AddCameraActivity.BRADETRO_EvaPro){
                    if (networkIdEvaPro == -1) {
                        networkIdEvaPro = mWifiManager.addNetwork(configEvaPro);

                        if (networkIdEvaPro == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }
                    if(mWifiManager.enableNetwork(networkIdEvaPro, true)){

                    } else{
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Hello) && mode == AddCameraActivity.BRADETRO_HELLO) {
                    if (networkIdHello == -1) {
                        networkIdHello = mWifiManager.addNetwork(configHello);

                        if (networkIdHello == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }
                    if(mWifiManager.enableNetwork(networkIdHello, true)){

                    } else{
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_MBC1) && mode == AddCameraActivity.BRADETRO_MBC1) {
                if (networkIdMbc1 == -1) {
                    networkIdMbc1 = mWifiManager.addNetwork(configMbc1);

                    if (networkIdMbc1 == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        break;
                    }
                }
                if(mWifiManager.enableNetwork(networkIdMbc1, true)){

                } else{
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                }
                break;
                }else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO3) && mode == AddCameraActivity.BRADETRO_PANO3) {
                    if (networkIdPano3 == -1) {
                        networkIdPano3 = mWifiManager.addNetwork(configPano3);

                        if (networkIdPano3 == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            break;
                        }
                    }
                    if(mWifiManager.enableNetwork(networkIdPano3, true)){

                    } else{
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    break;
                }
            }
        }

        // Reached whether a network was joined, joining failed or nothing matched. With no match,
        // checkerboy stays 0 and the caller still starts polling, which times out after 30 seconds
        // unless the phone joins a camera AP.
        DBLog.d(TAG, "[AddCameraFragment09] - connectToBradeTroWiFi Finish");
    }

    /**
     * Called from a polling thread or from the host's network callback, so the dialog and wizard
     * work is moved to the UI thread, where Android requires view and dialog changes. It does
     * nothing once mActivity is null.
     */
    private void checkUidFormCam() {
        if(mActivity != null){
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
     * Closes the connect dialog on the UI thread; both polling threads call it on every exit
     * except a match.
     */
    private void updateConnectionDialog(){
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mConnectDialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns "" when Wi-Fi is not connected or the SSID is empty. Otherwise it returns the SSID
     * as WifiInfo gives it, usually in quotes, e.g. "\"BradeTro-HD\"". That is why callers use
     * contains() and not equals().
     */
    private String getCurrentSsid() {
        String ssid = "";
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network is checked, so mobile data or no network leaves ssid empty.
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager
                    = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            DBLog.d(TAG, "[Add09] WiFi network is networkInfo.isConnected");
            // Without location permission, recent Android versions report "<unknown ssid>" here.
            // That name contains no camera name, so the phone reads as not being on a camera AP.
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                DBLog.d(TAG, "[Add09] connectionInfo.getSSID()" + connectionInfo.getSSID());

                ssid = connectionInfo.getSSID();
            }
        }
        DBLog.d(TAG, "[Add09] getCurrentSsid:" + ssid);
        return ssid;
    }

    /**
     * Swaps the connect dialog's message on the UI thread without showing or dismissing it.
     */
    private void showConnectionError(){
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mConnectDialog.setMessage(getString(R.string.add_cam09_page07_text));
                }
            });
        }
    }


    /**
     * Polls every 500 ms until the phone is on a BradeTro access point, then hands over to
     * checkUidFormCam(). It gives up after 30 seconds, or when interrupted, or when mActivity is
     * null. On any exit other than success it closes the connect dialog.
     */
    class checkBradeTroSSID implements Runnable{

        /**
         * Start of the wait, in whole seconds since the epoch.
         */
        private long mSec;


        @Override
        public void run() {
            DBLog.d(TAG, "[AddCameraFragment09] - checkBradeTroSSID.run() Start");
            mSec = Calendar.getInstance().getTimeInMillis() / 1000;
            DBLog.d(TAG, "mSec: " + mSec);
            try {
                // 注意！這個mThread是否有被interrupt會被影響到！
                while(!Thread.currentThread().isInterrupted()){

                    long cSec = Calendar.getInstance().getTimeInMillis() / 1000;
                    DBLog.d(TAG, "mSec: " + mSec + " cSec: " + cSec);
                    // Both times are truncated to whole seconds, so the wait can end a little
                    // early. Example: a start at 100.9 s stores 100, and at 130.0 s the difference
                    // is 30, so polling stops after about 29.1 s, roughly 58 polls at 500 ms.
                    if(cSec - mSec >= 30){ // 等太久，停止等待
                        mConnectDialog.dismiss();
                        break;
                    }

                    // A null mActivity interrupts this thread, so the loop ends and falls through
                    // to updateConnectionDialog, which also does nothing without mActivity.
                    if(mActivity != null){
                        ConnectivityManager connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if(networkInfo.isConnected()){
                            final WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                            DBLog.d(TAG, "connectionInfo.getSSID() " + connectionInfo.getSSID() );
                            if(connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())){
                                // 拿到連接上的aP name
                                if(connectionInfo.getSSID().contains(IPCAM_SSID_HD) || connectionInfo.getSSID().contains(IPCAM_SSID_HD_Pro) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_FHD) || connectionInfo.getSSID().contains(IPCAM_SSID_Sense) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Solo) || connectionInfo.getSSID().contains(IPCAM_SSID_RING) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_PANO) || connectionInfo.getSSID().contains(IPCAM_SSID_PANO2) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Solo_Pro) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_EVA_2) || connectionInfo.getSSID().contains(IPCAM_SSID_FHD_2) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Bullet) || connectionInfo.getSSID().contains(IPCAM_SSID_BulletW) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Dome) || connectionInfo.getSSID().contains(IPCAM_SSID_BabyCam) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_MIBO) || connectionInfo.getSSID().contains(IPCAM_SSID_EvaPro) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Pt_1) || connectionInfo.getSSID().contains(IPCAM_SSID_Pt_2)||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Md_1) || connectionInfo.getSSID().contains(IPCAM_SSID_BabyCam_Pro) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Hello) || connectionInfo.getSSID().contains(IPCAM_SSID_MBC1) ||
                                        connectionInfo.getSSID().contains((IPCAM_SSID_PANO3))){
                                    // Any camera name counts here, not only the selected module's,
                                    // and goToNextPage passes the module on to the UID check.
                                    DBLog.d(TAG, "before checkUidFormCam ");
                                    checkUidFormCam();
                                    // Returning skips updateConnectionDialog and leaves the dialog
                                    // to checkUidFormCam.
                                    return;
                                }
                            }
                        }
                        // An interrupt during sleep throws InterruptedException, which clears the
                        // interrupt flag. The catch below then leads to updateConnectionDialog,
                        // the same exit as the flag check in the while condition.
                        Thread.sleep(500);
                    }else{
                        Thread.currentThread().interrupt();

                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            updateConnectionDialog();
            DBLog.d(TAG, "[AddCameraFragment09] - checkBradeTroSSID.run() Finish");
        }

    }

    /**
     * Runs while the user is in the system Wi-Fi settings. It has no timeout and loops every 500
     * ms until a BradeTro SSID is connected, or until it is interrupted or mActivity is null. On a
     * match it posts a notification that leads back to the app.
     */
    class checkBradeTroSSIDTest implements Runnable{
        @Override
        public void run() {
            try {
                // 注意！這個mThread是否有被interrupt會被影響到！
                while(!Thread.currentThread().isInterrupted()){
                    if(mActivity != null){
                        ConnectivityManager connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if(networkInfo.isConnected()){
                            final WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                            if(connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())){
                                // 拿到連接上的aP name
                                if(connectionInfo.getSSID().contains(IPCAM_SSID_HD) || connectionInfo.getSSID().contains(IPCAM_SSID_HD_Pro) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_FHD) || connectionInfo.getSSID().contains(IPCAM_SSID_Sense) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Solo) || connectionInfo.getSSID().contains(IPCAM_SSID_RING) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_PANO) || connectionInfo.getSSID().contains(IPCAM_SSID_PANO2) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Solo_Pro) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_EVA_2) || connectionInfo.getSSID().contains(IPCAM_SSID_FHD_2) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Bullet) || connectionInfo.getSSID().contains(IPCAM_SSID_BulletW) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Dome) || connectionInfo.getSSID().contains(IPCAM_SSID_BabyCam) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_MIBO) || connectionInfo.getSSID().contains(IPCAM_SSID_EvaPro) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Pt_1) || connectionInfo.getSSID().contains(IPCAM_SSID_Pt_2)||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Md_1) || connectionInfo.getSSID().contains(IPCAM_SSID_BabyCam_Pro) ||
                                        connectionInfo.getSSID().contains(IPCAM_SSID_Hello) || connectionInfo.getSSID().contains(IPCAM_SSID_MBC1) ||
                                        connectionInfo.getSSID().contains((IPCAM_SSID_PANO3))){
                                    // showNotification needs the fragment attached for its
                                    // resources, so a detached fragment stops polling without
                                    // notifying.
                                    if(isAdded()){
                                        showNotification();
                                    }
                                    return;
                                }
                            }
                        }
                        Thread.sleep(500);
                    }else{
                        Thread.currentThread().interrupt();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached on an interrupt or a null mActivity, not on a match.
            updateConnectionDialog();
        }
    }

    /**
     * The cast means the host must be an AddCameraActivity, and any other Activity throws
     * ClassCastException here. In androidx, super.onAttach(context) also calls onAttach(Activity)
     * below, so on devices before Android M mActivity is first set there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            this.mActivity = (AddCameraActivity) context;
    }

    /**
     * Below Android M it forwards to onAttachToContext; on newer versions onAttach(Context) alone
     * sets mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            onAttachToContext(activity);
    }

    /**
     * Applies the same cast and host rule as onAttach(Context).
     */
    protected void onAttachToContext(Context context) {
        if (context instanceof Activity) {
            this.mActivity = (AddCameraActivity) context;
        }
    }

    /**
     * mActivity keeps its value after detach, so the polling threads' mActivity != null checks do
     * not end them; interrupts from goToNextPage or onDestroyView do.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
