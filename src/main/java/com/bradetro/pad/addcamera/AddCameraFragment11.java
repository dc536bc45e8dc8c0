/*
 * Moves the phone onto a camera's own open Wi-Fi access point, then asks that camera about the
 * user's uid and tells the host which step index to show next. onStart builds the help text and a
 * manual connected button. onResume registers Wi-Fi receivers and starts the checkBradeTroSSID
 * poller when the phone is already on the selected model's network. A scan broadcast, when
 * isSetWiFiScan allows it, calls connectToBradeTroWiFi to add or enable that network and then
 * starts a poller, which hands over through checkUidFormCam to goToNextPage on the UI thread.
 * mWifiManager, mScanList, checkerboy and both progress dialogs are shared by these paths, and
 * onResume must run before any of them.
 */
package com.bradetro.pad.addcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.AddCameraApi;

import java.util.List;
import java.util.Locale;

/**
 * The hosting activity is cast both to AddCameraActivity and to AddCameraInterface, so it must be
 * both. The cam module it reports through getCamModule() picks the page text in onStart, the
 * network to join in connectToBradeTroWiFi, and the module sent with the uid query.
 */
public class AddCameraFragment11 extends Fragment {

    private final String TAG = AddCameraFragment11.class.getSimpleName();
    /**
     * Access point names that are tested with String.contains, both against the quoted SSID of the
     * current connection and against the unquoted SSIDs of scan results and saved networks. A
     * substring test matches in either form, so no quote stripping is done anywhere in this class.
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
    private final String IPCAM_SSID_BabyCam = "BradeTro-BabyCam";
    private final String IPCAM_SSID_BabyCam_Pro = "BradeTro-BabyCam-Pro";
    private final String IPCAM_SSID_MIBO = "BradeTro-Mibo";
    private final String IPCAM_SSID_EvaPro = "BradeTro-EvaPro";
    private final String IPCAM_SSID_Bullet = "BradeTro-BC1";
    private final String IPCAM_SSID_BulletW = "BradeTro-BCW1";
    private final String IPCAM_SSID_Dome = "BradeTro-TC1";
    private final String IPCAM_SSID_PT_1 = "BradeTro-PT1";
    private final String IPCAM_SSID_PT_2 = "BradeTro-PT1";
    private final String IPCAM_SSID_MD_1 = "BradeTro-MD1";
    private final String IPCAM_SSID_Hello = "BradeTro-Hello";
    private final String IPCAM_SSID_PANO3 = "BradeTro-Pano3";
    private final String IPCAM_SSID_MBC1 = "BradeTro-MBC1";

    private View mView;
    private MyBradeTroGlobalVariable gData;
    private TextView mClickHereText;
    private TextView mBtnConnected;
    private TextView mTvInfo1;
    private TextView mTvInfo2;
    private LinearLayout mOkdBtn;
    /**
     * Gate for the scan receiver. onResume sets it to false on every resume, so a scan request
     * made before a pause does not carry over into the next resume.
     */
    private boolean isSetWiFiScan;
    /**
     * Set afresh in each onResume from the application context. Both receivers and
     * connectToBradeTroWiFi read it, so they depend on onResume having run and having found a
     * Wi-Fi service.
     */
    private WifiManager mWifiManager;
    /**
     * Filled only by the scan receiver; connectToBradeTroWiFi reads it and expects it to be
     * non-null.
     */
    private List<ScanResult> mScanList;
    /**
     * Wait dialog for the uid query to the camera. Every callback of checkUidFromIpcam dismisses
     * it before doing anything else.
     */
    private ProgressDialog mDialog;
    /**
     * Dialog for the connect phase. It is dismissed when an add or enable fails in
     * connectToBradeTroWiFi, by checkUidFormCam, and when the poller thread ends.
     * showConnectionError only swaps its message.
     */
    private ProgressDialog mConnectDialog;
    /**
     * Only connectToBradeTroWiFi writes this field, and it always writes the value 1, after
     * addNetwork or enableNetwork fails. The scan receiver reads it to decide whether to start a
     * poller.
     */
    private int checkerboy = 0;

    /**
     * Inflates the page and caches its views. It also builds both progress dialogs up front, so
     * later callbacks and background posts only show, dismiss or relabel them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_11, container, false);

        // The application object must be a MyBradeTroGlobalVariable; it supplies the uid sent to
        // the camera.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // mOkdBtn receives the click. mBtnConnected only has its text changed, in the Solo Pro
        // branch of onStart.
        mOkdBtn = mView.findViewById(R.id.layout_hasconnected_btn);
        mClickHereText =  mView.findViewById(R.id.text_click_here);
        mTvInfo1 =  mView.findViewById(R.id.tvInfo1);
        mTvInfo2 =  mView.findViewById(R.id.tvInfo2);
        mBtnConnected =  mView.findViewById(R.id.text_hasconnected_btn);

        // requestWindowFeature must be called before a dialog is first shown, which is why the
        // title is removed here at creation and not at show time. Both dialogs use an
        // indeterminate spinner and ignore taps outside them.
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        mConnectDialog = new ProgressDialog(getActivity());
        mConnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mConnectDialog.setMessage(getString(R.string.dialog_connect_to_bradetro));
        mConnectDialog.setIndeterminate(true);
        mConnectDialog.setCanceledOnTouchOutside(false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on every start, before onResume. It hides the activity's own progress dialog, wires the
     * manual connected button, and rebuilds the help line with a link that goes to step index 10.
     * The text depends on the selected cam module and on the device language.
     */
    @Override
    public void onStart() {
        super.onStart();

        ((AddCameraActivity)getActivity()).showProgressDialog(false);

        // Manual check when the user reports being connected. The current SSID is compared with
        // every BradeTro family name, regardless of the selected model. When getCurrentSsid returns
        // "" (Wi-Fi not connected, or no SSID), nothing matches and no dialog opens.
        mOkdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mSSID = getCurrentSsid();
                // The uid from the application object is passed with getCamModule() to
                // checkUidFromIpcam, so the camera is queried about this user for the currently
                // selected model.
                String myUid = gData.getMyUid();
                if(mSSID.contains(IPCAM_SSID_HD) || mSSID.contains(IPCAM_SSID_HD) ||
                        mSSID.contains(IPCAM_SSID_Sense) || mSSID.contains(IPCAM_SSID_RING) || mSSID.contains(IPCAM_SSID_Solo) || mSSID.contains(IPCAM_SSID_FHD) || mSSID.contains(IPCAM_SSID_PANO) || mSSID.contains(IPCAM_SSID_PANO2) ||
                        mSSID.contains(IPCAM_SSID_Solo_Pro) || mSSID.contains(IPCAM_SSID_EVA_2) || mSSID.contains(IPCAM_SSID_FHD_2) || mSSID.contains(IPCAM_SSID_BabyCam) ||
                        mSSID.contains(IPCAM_SSID_BabyCam_Pro)|| mSSID.contains(IPCAM_SSID_MIBO)|| mSSID.contains(IPCAM_SSID_EvaPro)|| mSSID.contains(IPCAM_SSID_Bullet) || mSSID.contains(IPCAM_SSID_BulletW) || mSSID.contains(IPCAM_SSID_Dome) ||
                        mSSID.contains(IPCAM_SSID_PT_1)|| mSSID.contains(IPCAM_SSID_PT_2)|| mSSID.contains(IPCAM_SSID_MD_1)|| mSSID.contains(IPCAM_SSID_Hello)|| mSSID.contains(IPCAM_SSID_MBC1)|| mSSID.contains(IPCAM_SSID_PANO3)) {

                    // Shown before the asynchronous request starts, so the user sees progress
                    // until one of the callbacks below closes it.
                    mDialog.show();
                    new AddCameraApi().checkUidFromIpcam(myUid, ((AddCameraInterface)getActivity()).getCamModule(), new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer Id) {
                            mDialog.dismiss();
                            // setUidTheSame(true) is called before setFragment(14), so the flag is
                            // already set on the host when it switches steps. Results other than
                            // the three named codes go to step 11.
                            if(Id == AddCameraApi.SETUP_ERR_UID_CONFLICT){
                                ((AddCameraInterface) getActivity()).setFragment(12);
                            }else if(Id == AddCameraApi.SETUP_ERR_UID_EMPTY){
                                ((AddCameraInterface) getActivity()).setFragment(14);
                            }else if(Id == AddCameraApi.SETUP_ERR_UID_THESAME){
                                ((AddCameraInterface) getActivity()).setUidTheSame(true);
                                ((AddCameraInterface) getActivity()).setFragment(14);
                            }else{
                                ((AddCameraInterface) getActivity()).setFragment(11);
                            }
                        }

                        @Override
                        public void onFail(int errorCode) {
                            mDialog.dismiss();
                            // Only error code 0 raises a dialog here. Any other code only closes
                            // the wait dialog, this page stays on screen, and the button can be
                            // tapped again.
                            if(errorCode == 0) {
                                AlertDialog errorDialog = new AlertDialog.Builder(getContext()).create();
                                errorDialog.setCanceledOnTouchOutside(false);
                                errorDialog.setMessage(getString(R.string.add_cam09_011_ErrorSn));
                                errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.add_cam02_OK),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // finish() closes the whole activity and so abandons
                                                // every remaining step of the add flow, not just
                                                // this page.
                                                getActivity().finish();
                                            }
                                        });
                                errorDialog.show();
                            }
                        }

                        @Override
                        public void onFail() {
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });

        // Solo Pro gets its own copy and button label, and here the link covers pre_string, the
        // first part, rather than the second. Example: a 20-character first part and a 9-character
        // second part give 30 characters (20 + space + 9), with the link over 0..20.
        if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_PRO) {
            mTvInfo1.setText(getString(R.string.add_cam11_solopro_page01_text));
            mTvInfo2.setText(getString(R.string.add_cam11_solopro_page02_text));
            mBtnConnected.setText(getString(R.string.add_cam11_solopro_button01));
            String pre_string = getString(R.string.add_cam11_page04_text);
            String click_here_string = getString(R.string.add_cam11_solopro_page03_text);
            String f_click_here_string = pre_string + ' ' + click_here_string;
            SpannableString ss = new SpannableString(f_click_here_string);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // isAdded() guards against a tap that arrives after the fragment has detached,
                    // when getActivity() would return null and the cast call would throw.
                    if(isAdded()) ((AddCameraInterface)getActivity()).setFragment(10);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in a fixed RGB color on a transparent background without
                    // underline, replacing the default link look that super.updateDrawState
                    // applied.
                    ds.setColor(Color.rgb(72,178, 211));
                    ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                    ds.setUnderlineText(false);
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span. The text is
            // not edited after setText, so in practice this only fixes the range of the span.
            ss.setSpan(clickableSpan, 0, pre_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mClickHereText.setText(ss);
            // LinkMovementMethod routes touches inside the TextView to the ClickableSpan. Without
            // it the span would be drawn but would not respond to taps.
            mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Reduces the default locale's language code to a layout key: ja gives jp, zh gives
            // tc, de and fr keep their own, and fi and every other language give en. The key
            // decides only the spacing and which part is clickable, while the words come from
            // string resources.
            String language = Locale.getDefault().getLanguage();
            String country = null;
            if (language.toLowerCase().contains("ja")) {
                country = "jp";
            } else if (language.toLowerCase().contains("zh")) {
                country = "tc";
            } else if (language.toLowerCase().contains("de")) {
                country = "de";
            } else if (language.toLowerCase().contains("fr")) {
                country = "fr";
            } else if (language.toLowerCase().contains("fi")) {
                country = "en";
            }else {
                country = "en";
            }

            // en and fr put a space between the link part and the trailing text, and the link runs
            // from index 0 through the click-here words. Example: a front of 8 characters and a
            // click-here of 10 give a span of [0, 18), with the space at index 18.
            if (country.equals("en") || country.equals("fr")) {
                String pre_string = getString(R.string.add_cam11_click_here_front);
                String click_here_string = getString(R.string.add_cam11_click_here);
                String for_string = getString(R.string.add_cam11_click_here_behind);
                String f_click_here_string = pre_string + click_here_string + ' ' + for_string;

                SpannableString ss = new SpannableString(f_click_here_string);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(isAdded()) ((AddCameraInterface)getActivity()).setFragment(10);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(72,178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                        ds.setUnderlineText(false);
                    }
                };
                ss.setSpan(clickableSpan, 0, pre_string.length() + click_here_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mClickHereText.setText(ss);
                mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (country.equals("tc") || country.equals("jp")) {
                String pre_string = getString(R.string.add_cam11_click_here_front);
                String click_here_string = getString(R.string.add_cam11_click_here);
                String for_string = getString(R.string.add_cam11_click_here_behind);
                String f_click_here_string = pre_string + click_here_string + for_string;

                SpannableString ss = new SpannableString(f_click_here_string);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(isAdded()) ((AddCameraInterface)getActivity()).setFragment(10);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(72,178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                        ds.setUnderlineText(false);
                    }
                };
                ss.setSpan(clickableSpan, pre_string.length(), pre_string.length() + click_here_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mClickHereText.setText(ss);
                mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (country.equals("de")) {
                String pre_string = getString(R.string.add_cam11_click_here_front);
                String click_here_string = getString(R.string.add_cam11_click_here);
                String for_string = getString(R.string.add_cam11_click_here_behind);
                String f_click_here_string = pre_string + click_here_string + for_string;

                SpannableString ss = new SpannableString(f_click_here_string);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(isAdded()) ((AddCameraInterface)getActivity()).setFragment(10);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(72,178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                        ds.setUnderlineText(false);
                    }
                };
                ss.setSpan(clickableSpan, 0, pre_string.length() + click_here_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mClickHereText.setText(ss);
                mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // A plain click listener on the whole TextView, so a tap outside the linked span also goes
        // to step index 10.
        mClickHereText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddCameraInterface) getActivity()).setFragment(10);
            }
        });
    }

    /**
     * Sets up Wi-Fi handling on each resume: gets WifiManager, registers the two receivers that
     * onPause removes, and clears the scan flag. It then starts a poller if Wi-Fi is on and
     * already joined to the selected model's network, or asks for Wi-Fi to be turned on. With
     * Wi-Fi on but some other network joined, nothing further starts here.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returning here leaves both receiver fields null, which onPause checks before it
        // unregisters anything.
        if(mWifiManager == null) {
            Toast.makeText(getActivity().getApplicationContext(), "No WiFi available on this device.", Toast.LENGTH_LONG).show();
            return;
        }

        mBroadcastRecvWifiEnable = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mWifiManager.getWifiState();
            }
        };
        // Receivers are registered on the activity, not the fragment, so they stay active until
        // onPause removes them from that same activity.
        getActivity().registerReceiver(mBroadcastRecvWifiEnable, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // Acts on a scan only when isSetWiFiScan is set, and clears the flag first so that one
        // request leads to one connect attempt. If connectToBradeTroWiFi failed, checkerboy is 1
        // and no watcher is started.
        mBroadcastRecvWifiScan = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(isSetWiFiScan) {
                    isSetWiFiScan = false;
                    // getScanResults returns the latest results the system holds. Their SSIDs have
                    // no surrounding quotes, and entries with a null SSID are skipped later in
                    // connectToBradeTroWiFi.
                    mScanList = mWifiManager.getScanResults();

                    // Receivers registered without a handler run on the main thread, so this call
                    // runs there. It only asks the system to join, and the poller started below
                    // waits for the link to come up.
                    connectToBradeTroWiFi();
                    if(checkerboy != 1)
                    {
                        // A new thread for each accepted scan. It polls for about 30 seconds and
                        // then exits by itself.
                        Thread myThread = new Thread(new checkBradeTroSSID());
                        myThread.start();
                    }
                }
            }
        };
        getActivity().registerReceiver(mBroadcastRecvWifiScan, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // Cleared before the connection check, so a scan broadcast that arrives during this resume
        // does nothing unless the flag is set again.
        isSetWiFiScan = false;

        // checkWiFiApAvailable compares the SSID with the selected model, so a phone already on
        // another camera's network does not start a poller here.
        if(mWifiManager.isWifiEnabled()) {
            if(checkWiFiApAvailable()){
                Thread myThread = new Thread(new checkBradeTroSSID());
                myThread.start();
            }
        } else {
            // setWifiEnabled only requests the change. The resulting state broadcast arrives later
            // on mBroadcastRecvWifiEnable.
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Unregisters from the same activity that registered the receivers and nulls the fields. A
     * pause after the no-Wi-Fi return in onResume therefore skips unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(mBroadcastRecvWifiEnable != null) {
            getActivity().unregisterReceiver(mBroadcastRecvWifiEnable);
            mBroadcastRecvWifiEnable = null;
        }

        if(mBroadcastRecvWifiScan != null) {
            getActivity().unregisterReceiver(mBroadcastRecvWifiScan);
            mBroadcastRecvWifiScan = null;
        }
    }

    /**
     * Hold the current registrations. They are non-null only between a successful onResume and the
     * next onPause.
     */
    private BroadcastReceiver mBroadcastRecvWifiEnable = null;
    private BroadcastReceiver mBroadcastRecvWifiScan = null;

    /**
     * Returns the SSID of the active Wi-Fi connection, or "" when Wi-Fi is not connected or no
     * SSID is reported. Callers can therefore call contains() without a null check. The name
     * normally comes wrapped in double quotes, for example "\"BradeTro-Solo\"".
     */
    private String getCurrentSsid() {
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.isConnected()) {
            // The SSID is read only after ConnectivityManager has reported the Wi-Fi link as
            // connected. WifiManager is taken from the application context, as in onResume and the
            // poller.
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                return connectionInfo.getSSID();
            }
        }

        return "";
    }

    /**
     * Returns true only when the current SSID belongs to the family of the selected cam type. With
     * substring names, branch order alone does not decide: "BradeTro-Solo-Pro" passes the Solo
     * test, so the iCamType condition keeps Solo and Solo Pro apart. The same holds for
     * Pano/Pano2/Pano3, BabyCam/BabyCam-Pro and FHD/FHD2.
     */
    private Boolean checkWiFiApAvailable() {
        String mConnectedSSID = getCurrentSsid();
        // This is the only SSID check in the class that depends on the cam type. The button
        // handler, goToNextPage and the poller accept the name of any camera family.
        int iCamType = ((AddCameraInterface)getActivity()).getCamModule();

        // Several types share one branch: HD and HD_EVA, FHD and FHD_PRO, SENSE and SENSE_PRO,
        // RING and RING_PRO. PT1 and PT2 are both tested against IPCAM_SSID_PT_1.
        if(mConnectedSSID.contains(IPCAM_SSID_HD) && (iCamType == AddCameraActivity.BRADETRO_HD_PRO)){
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_HD) && (iCamType == AddCameraActivity.BRADETRO_HD || iCamType == AddCameraActivity.BRADETRO_HD_EVA)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_FHD) && (iCamType == AddCameraActivity.BRADETRO_FHD || iCamType == AddCameraActivity.BRADETRO_FHD_PRO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_Sense) && (iCamType == AddCameraActivity.BRADETRO_SENSE || iCamType == AddCameraActivity.BRADETRO_SENSE_PRO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_RING) && (iCamType == AddCameraActivity.BRADETRO_RING || iCamType == AddCameraActivity.BRADETRO_RING_PRO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_Solo) && (iCamType == AddCameraActivity.BRADETRO_SOLO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_PANO) && (iCamType == AddCameraActivity.BRADETRO_PANO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_PANO2) && (iCamType == AddCameraActivity.BRADETRO_PANO2)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_Solo_Pro) && (iCamType == AddCameraActivity.BRADETRO_SOLO_PRO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_EVA_2) && (iCamType == AddCameraActivity.BRADETRO_EVA_2)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_BabyCam) && (iCamType == AddCameraActivity.BRADETRO_BABYCAM)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_BabyCam_Pro) && (iCamType == AddCameraActivity.BRADETRO_BABYCAM_PRO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_FHD_2) && (iCamType == AddCameraActivity.BRADETRO_FHD_2)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_MIBO) && (iCamType == AddCameraActivity.BRADETRO_MIBO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_EvaPro) && (iCamType == AddCameraActivity.BRADETRO_EvaPro)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_Bullet) && (iCamType == AddCameraActivity.BRADETRO_BC1)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_BulletW) && (iCamType == AddCameraActivity.BRADETRO_BCW1)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_Dome) && (iCamType == AddCameraActivity.BRADETRO_TC1)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_PT_1) && (iCamType == AddCameraActivity.BRADETRO_PT1)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_PT_1) && (iCamType == AddCameraActivity.BRADETRO_PT2)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_MD_1) && (iCamType == AddCameraActivity.BRADETRO_MD1)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_Hello) && (iCamType == AddCameraActivity.BRADETRO_HELLO)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_MBC1) && (iCamType == AddCameraActivity.BRADETRO_MBC1)) {
            return true;
        } else if(mConnectedSSID.contains(IPCAM_SSID_PANO3) && (iCamType == AddCameraActivity.BRADETRO_PANO3)) {
            return true;
        }

        // Reached when no branch matches. This includes the case where getCurrentSsid returned ""
        // because Wi-Fi is not connected, since contains on "" is false for every name.
        return false;
    }

    /**
     * Asks the system to join the selected model's access point, using the scan results in
     * mScanList. It first collects the network ids already saved for each family. It then takes
     * the first scan result that matches the selected cam type, reuses the saved id or adds the
     * open configuration built below, and enables that network. Every match returns at once, and
     * no match returns with nothing changed.
     */
    private void connectToBradeTroWiFi() {

        // 建立wifi設定檔
        WifiConfiguration mWifiConfigHD = new WifiConfiguration();
        // WifiConfiguration.SSID must be wrapped in double quotes for a plain-text name, giving
        // for example "\"BradeTro-Solo\"". KeyMgmt.NONE makes each entry an open network with no
        // passphrase. Every configuration below follows the same pattern.
        mWifiConfigHD.SSID = "\"" + IPCAM_SSID_HD + "\"";
        mWifiConfigHD.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigHDPro = new WifiConfiguration();
        mWifiConfigHDPro.SSID = "\"" + IPCAM_SSID_HD + "\"";
        mWifiConfigHDPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigSense = new WifiConfiguration();
        mWifiConfigSense.SSID = "\"" + IPCAM_SSID_Sense + "\"";
        mWifiConfigSense.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigRing = new WifiConfiguration();
        mWifiConfigRing.SSID = "\"" + IPCAM_SSID_RING + "\"";
        mWifiConfigRing.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigSolo = new WifiConfiguration();
        mWifiConfigSolo.SSID = "\"" + IPCAM_SSID_Solo + "\"";
        mWifiConfigSolo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigFHD = new WifiConfiguration();
        mWifiConfigFHD.SSID = "\"" + IPCAM_SSID_FHD + "\"";
        mWifiConfigFHD.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigPano1 = new WifiConfiguration();
        mWifiConfigPano1.SSID = "\"" + IPCAM_SSID_PANO + "\"";
        mWifiConfigPano1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigPano2 = new WifiConfiguration();
        mWifiConfigPano2.SSID = "\"" + IPCAM_SSID_PANO2 + "\"";
        mWifiConfigPano2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigSoloPro = new WifiConfiguration();
        mWifiConfigSoloPro.SSID = "\"" + IPCAM_SSID_Solo_Pro + "\"";
        mWifiConfigSoloPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigEva2 = new WifiConfiguration();
        mWifiConfigEva2.SSID = "\"" + IPCAM_SSID_EVA_2 + "\"";
        mWifiConfigEva2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigBabyCam = new WifiConfiguration();
        mWifiConfigBabyCam.SSID = "\"" + IPCAM_SSID_BabyCam + "\"";
        mWifiConfigBabyCam.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigBabyCamPro = new WifiConfiguration();
        mWifiConfigBabyCamPro.SSID = "\"" + IPCAM_SSID_BabyCam_Pro + "\"";
        mWifiConfigBabyCamPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigFHD2 = new WifiConfiguration();
        mWifiConfigFHD2.SSID = "\"" + IPCAM_SSID_FHD_2 + "\"";
        mWifiConfigFHD2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigMIBO = new WifiConfiguration();
        mWifiConfigMIBO.SSID = "\"" + IPCAM_SSID_MIBO + "\"";
        mWifiConfigMIBO.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigEvaPro = new WifiConfiguration();
        mWifiConfigEvaPro.SSID = "\"" + IPCAM_SSID_EvaPro + "\"";
        mWifiConfigEvaPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigPT1 = new WifiConfiguration();
        mWifiConfigPT1.SSID = "\"" + IPCAM_SSID_PT_1 + "\"";
        mWifiConfigPT1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigPT2 = new WifiConfiguration();
        mWifiConfigPT2.SSID = "\"" + IPCAM_SSID_PT_2 + "\"";
        mWifiConfigPT2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigMD1 = new WifiConfiguration();
        mWifiConfigMD1.SSID = "\"" + IPCAM_SSID_MD_1 + "\"";
        mWifiConfigMD1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigBC1 = new WifiConfiguration();
        mWifiConfigBC1.SSID = "\"" + IPCAM_SSID_Bullet + "\"";
        mWifiConfigBC1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigBCW1 = new WifiConfiguration();
        mWifiConfigBCW1.SSID = "\"" + IPCAM_SSID_BulletW + "\"";
        mWifiConfigBCW1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigTC1 = new WifiConfiguration();
        mWifiConfigTC1.SSID = "\"" + IPCAM_SSID_Dome + "\"";
        mWifiConfigTC1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigHello = new WifiConfiguration();
        mWifiConfigHello.SSID = "\"" + IPCAM_SSID_Hello + "\"";
        mWifiConfigHello.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigMBC1 = new WifiConfiguration();
        mWifiConfigMBC1.SSID = "\"" + IPCAM_SSID_MBC1 + "\"";
        mWifiConfigMBC1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiConfiguration mWifiConfigPano3 = new WifiConfiguration();
        mWifiConfigPano3.SSID = "\"" + IPCAM_SSID_PANO3 + "\"";
        mWifiConfigPano3.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);


        // Saved networks are searched so that a camera network joined before is reused by its id
        // instead of being added a second time.
        List<WifiConfiguration> mWifiConfigurations = mWifiManager.getConfiguredNetworks();
        int size = mWifiConfigurations.size();
        // -1 means no saved entry. addNetwork also returns -1 on failure, so a single sentinel
        // serves both the reuse check and the failure check below.
        int iHdNetId = -1;
        int iHdProNetId = -1;
        int iSenseNetId = -1;
        int iRingNetId = -1;
        int iSoloNetId = -1;
        int iPano1NetId = -1;
        int iPano2NetId = -1;
        int iFHDNetId = -1;
        int iSoloProNetId = -1;
        int iEva2NetId = -1;
        int iBabyCamNetId = -1;
        int iBabyCamProNetId = -1;
        int iFHD2NetId = -1;
        int iMIBONetId = -1;
        int iEvaProNetId = -1;
        int iPT1NetId = -1;
        int iPT2NetId = -1;
        int iMD1NetId = -1;
        int iBC1NetId = -1;
        int iBCW1NetId = -1;
        int iTC1NetId = -1;
        int iHelloNetId = -1;
        int iMBC1NetId = -1;
        int iPano3NetId = -1;

        // Each saved entry is tested against every family by substring, and a later match
        // overwrites an earlier one. Because "BradeTro-Pano2" and "BradeTro-Pano3" both contain
        // "BradeTro-Pano", a saved Pano2 entry also sets iPano1NetId. Likewise Solo-Pro feeds
        // iSoloNetId, BabyCam-Pro feeds iBabyCamNetId and FHD2 feeds iFHDNetId. The id kept is
        // from the last matching entry in list order.
        for (int i = 0; i < size; i++) {
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_HD)) {
                iHdProNetId = mWifiConfigurations.get(i).networkId;
            }

            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_HD)) {
                iHdNetId = mWifiConfigurations.get(i).networkId;
            }

            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_FHD)) {
                iFHDNetId = mWifiConfigurations.get(i).networkId;
            }

            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_Sense)) {
                iSenseNetId = mWifiConfigurations.get(i).networkId;
            }

            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_RING)) {
                iRingNetId = mWifiConfigurations.get(i).networkId;
            }

            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_Solo)) {
                iSoloNetId = mWifiConfigurations.get(i).networkId;
            }

            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_PANO)) {
                iPano1NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_PANO2)) {
                iPano2NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_Solo_Pro)) {
                iSoloProNetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_EVA_2)) {
                iEva2NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_BabyCam)) {
                iBabyCamNetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_BabyCam_Pro)) {
                iBabyCamProNetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_FHD_2)) {
                iFHD2NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_MIBO)) {
                iMIBONetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_EvaPro)) {
                iEvaProNetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_PT_1)) {
                iPT1NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_PT_2)) {
                iPT2NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_MD_1)) {
                iMD1NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_Bullet)) {
                iBC1NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_BulletW)) {
                iBCW1NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_Dome)) {
                iTC1NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_Hello)) {
                iHelloNetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_MBC1)) {
                iMBC1NetId = mWifiConfigurations.get(i).networkId;
            }
            if(mWifiConfigurations.get(i).SSID.contains(IPCAM_SSID_PANO3)) {
                iPano3NetId = mWifiConfigurations.get(i).networkId;
            }
        }

        int scanSize = mScanList.size();
        // The cam type limits which branch can act on a scan result. Within one result the
        // branches are tested in order, and the first one whose name and type both match runs.
        int iCamType = ((AddCameraInterface)getActivity()).getCamModule();

        // Scan results are walked in list order. The first result that matches the cam type ends
        // the method whether the join succeeds or not, and later results are not tried.
        for (int i = 0; i < scanSize; i++) {
            // Skips entries with no SSID, so contains is never called on null.
            if(mScanList.get(i).SSID == null) continue;

            // Example: type BRADETRO_HD_PRO with no saved match. iHdProNetId stays -1, addNetwork
            // returns a new id such as 12, and enableNetwork(12, true) is requested. Had
            // addNetwork returned -1, checkerboy would become 1 and the connect dialog would
            // close.
            if(mScanList.get(i).SSID.contains(IPCAM_SSID_HD_Pro) && (iCamType == AddCameraActivity.BRADETRO_HD_PRO)){
                if(iHdProNetId == -1) {
                    iHdProNetId = mWifiManager.addNetwork(mWifiConfigHDPro);
                    if(iHdProNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                // With true as the second argument, enableNetwork asks the system to connect to
                // this network and disables the other saved networks. A false return is handled
                // like a failed add.
                if(!mWifiManager.enableNetwork(iHdProNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                // Returns as soon as the join is requested. The poller that the scan receiver
                // starts afterwards waits for the link.
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_HD) && (iCamType == AddCameraActivity.BRADETRO_HD)){
                if(iHdNetId == -1) {
                    iHdNetId = mWifiManager.addNetwork(mWifiConfigHD);
                    if(iHdNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iHdNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_FHD) && (iCamType == AddCameraActivity.BRADETRO_FHD || iCamType == AddCameraActivity.BRADETRO_FHD_PRO)) {
                if(iFHDNetId == -1) {
                    iFHDNetId = mWifiManager.addNetwork(mWifiConfigFHD);
                    if(iFHDNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iFHDNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Sense) && (iCamType == AddCameraActivity.BRADETRO_SENSE || iCamType == AddCameraActivity.BRADETRO_SENSE_PRO)) {
                if(iSenseNetId == -1) {
                    iSenseNetId = mWifiManager.addNetwork(mWifiConfigSense);
                    if(iSenseNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iSenseNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_RING) && (iCamType == AddCameraActivity.BRADETRO_RING || iCamType == AddCameraActivity.BRADETRO_RING_PRO)) {
                if(iRingNetId == -1) {
                    iRingNetId = mWifiManager.addNetwork(mWifiConfigRing);
                    if(iRingNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iRingNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Solo) && (iCamType == AddCameraActivity.BRADETRO_SOLO)) {
                if(iSoloNetId == -1) {
                    iSoloNetId = mWifiManager.addNetwork(mWifiConfigSolo);
                    if(iSoloNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iSoloNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_PANO) && (iCamType == AddCameraActivity.BRADETRO_PANO)) {
                if(iPano1NetId == -1) {
                    iPano1NetId = mWifiManager.addNetwork(mWifiConfigPano1);
                    if(iPano1NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iPano1NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_PANO2) && (iCamType == AddCameraActivity.BRADETRO_PANO2)) {
                if(iPano2NetId == -1) {
                    iPano2NetId = mWifiManager.addNetwork(mWifiConfigPano2);
                    if(iPano2NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iPano2NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Solo_Pro) && (iCamType == AddCameraActivity.BRADETRO_SOLO_PRO)) {
                if(iSoloProNetId == -1) {
                    iSoloProNetId = mWifiManager.addNetwork(mWifiConfigSoloPro);
                    if(iSoloProNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iSoloProNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_EVA_2) && (iCamType == AddCameraActivity.BRADETRO_EVA_2)) {
                if(iEva2NetId == -1) {
                    iEva2NetId = mWifiManager.addNetwork(mWifiConfigEva2);
                    if(iEva2NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iEva2NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_BabyCam) && (iCamType == AddCameraActivity.BRADETRO_BABYCAM)) {
                if(iBabyCamNetId == -1) {
                    iBabyCamNetId = mWifiManager.addNetwork(mWifiConfigBabyCam);
                    if(iBabyCamNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iBabyCamNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_BabyCam_Pro) && (iCamType == AddCameraActivity.BRADETRO_BABYCAM_PRO)) {
                if(iBabyCamProNetId == -1) {
                    iBabyCamProNetId = mWifiManager.addNetwork(mWifiConfigBabyCamPro);
                    if(iBabyCamProNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iBabyCamProNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_FHD_2) && (iCamType == AddCameraActivity.BRADETRO_FHD_2)) {
                if(iFHD2NetId == -1) {
                    iFHD2NetId = mWifiManager.addNetwork(mWifiConfigFHD2);
                    if(iFHD2NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iFHD2NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_MIBO) && (iCamType == AddCameraActivity.BRADETRO_MIBO)) {
                if(iMIBONetId == -1) {
                    iMIBONetId = mWifiManager.addNetwork(mWifiConfigMIBO);
                    if(iMIBONetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iMIBONetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_EvaPro) && (iCamType == AddCameraActivity.BRADETRO_EvaPro)) {
                if(iEvaProNetId == -1) {
                    iEvaProNetId = mWifiManager.addNetwork(mWifiConfigEvaPro);
                    if(iEvaProNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iEvaProNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_PT_1) && (iCamType == AddCameraActivity.BRADETRO_PT1)) {
                if(iPT1NetId == -1) {
                    iPT1NetId = mWifiManager.addNetwork(mWifiConfigPT1);
                    if(iPT1NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iPT1NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            }
            else if(mScanList.get(i).SSID.contains(IPCAM_SSID_PT_1) && (iCamType == AddCameraActivity.BRADETRO_PT2)) {
                if(iPT2NetId == -1) {
                    iPT2NetId = mWifiManager.addNetwork(mWifiConfigPT2);
                    if(iPT2NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iPT2NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_MD_1) && (iCamType == AddCameraActivity.BRADETRO_MD1)) {
                if(iMD1NetId == -1) {
                    iMD1NetId = mWifiManager.addNetwork(mWifiConfigMD1);
                    if(iMD1NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iMD1NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Bullet) && (iCamType == AddCameraActivity.BRADETRO_BC1)) {
                if(iBC1NetId == -1) {
                    iBC1NetId = mWifiManager.addNetwork(mWifiConfigBC1);
                    if(iBC1NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iBC1NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_BulletW) && (iCamType == AddCameraActivity.BRADETRO_BCW1)) {
                if(iBCW1NetId == -1) {
                    iBCW1NetId = mWifiManager.addNetwork(mWifiConfigBCW1);
                    if(iBCW1NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iBCW1NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Dome) && (iCamType == AddCameraActivity.BRADETRO_TC1)) {
                if(iTC1NetId == -1) {
                    iTC1NetId = mWifiManager.addNetwork(mWifiConfigTC1);
                    if(iTC1NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iTC1NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_Hello) && (iCamType == AddCameraActivity.BRADETRO_HELLO)) {
                if(iHelloNetId == -1) {
                    iHelloNetId = mWifiManager.addNetwork(mWifiConfigHello);
                    if(iHelloNetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iHelloNetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_MBC1) && (iCamType == AddCameraActivity.BRADETRO_MBC1)) {
                if(iMBC1NetId == -1) {
                    iMBC1NetId = mWifiManager.addNetwork(mWifiConfigMBC1);
                    if(iMBC1NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iMBC1NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            } else if(mScanList.get(i).SSID.contains(IPCAM_SSID_PANO3) && (iCamType == AddCameraActivity.BRADETRO_PANO3)) {
                if(iPano3NetId == -1) {
                    iPano3NetId = mWifiManager.addNetwork(mWifiConfigPano3);
                    if(iPano3NetId == -1) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                        return;
                    }
                }
                if(!mWifiManager.enableNetwork(iPano3NetId, true)) {
                    checkerboy = 1;
                    mConnectDialog.dismiss();
                    return;
                }
                return;
            }
        }
    }

    /**
     * Called from the poller thread when it ends. Dialogs must be touched on the UI thread, so the
     * dismissal is posted there. Nothing happens once getActivity() returns null after the
     * fragment has detached.
     */
    private void updateConnectionDialog() {
        Activity activity = getActivity();
        if(activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConnectDialog.dismiss();
            }
        });
    }

    /**
     * Swaps the connect dialog's text for the timeout message on the UI thread. The dialog stays
     * open until the poller calls updateConnectionDialog about one second later. activity is final
     * so the Runnable can use it for getString.
     */
    private void showConnectionError() {
        final Activity activity = getActivity();
        if(activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConnectDialog.setMessage(activity.getString(R.string.add_cam09_page07_text));


            }
        });
    }

    /**
     * Asks the camera on the current SSID about its uid and routes on the result. Conflict goes to
     * fragment index 12, an empty uid to 14, the same uid to 14 with the same-uid flag set, and
     * anything else to 11. Unlike the button handler in onStart, a network failure or a
     * non-BradeTro SSID also goes to 11.
     */
    private void goToNextPage() {

        String mSSID = getCurrentSsid();
        String myUid = gData.getMyUid();
        // The SSID is read again here on the UI thread, so a link that dropped between the
        // poller's check and this run goes straight to step 11.
        if(mSSID.contains(IPCAM_SSID_HD) || mSSID.contains(IPCAM_SSID_HD) ||
                mSSID.contains(IPCAM_SSID_FHD) || mSSID.contains(IPCAM_SSID_Sense) || mSSID.contains(IPCAM_SSID_Solo) || mSSID.contains(IPCAM_SSID_RING) || mSSID.contains(IPCAM_SSID_PANO) || mSSID.contains(IPCAM_SSID_PANO2) ||
                mSSID.contains(IPCAM_SSID_Solo_Pro) || mSSID.contains(IPCAM_SSID_EVA_2) || mSSID.contains(IPCAM_SSID_FHD_2) || mSSID.contains(IPCAM_SSID_BabyCam) ||
                mSSID.contains(IPCAM_SSID_BabyCam_Pro)|| mSSID.contains(IPCAM_SSID_MIBO)|| mSSID.contains(IPCAM_SSID_EvaPro)|| mSSID.contains(IPCAM_SSID_PT_1)|| mSSID.contains(IPCAM_SSID_PT_2)|| mSSID.contains(IPCAM_SSID_MD_1)||
                mSSID.contains(IPCAM_SSID_Bullet) || mSSID.contains(IPCAM_SSID_BulletW) || mSSID.contains(IPCAM_SSID_Dome)|| mSSID.contains(IPCAM_SSID_Hello)|| mSSID.contains(IPCAM_SSID_MBC1)|| mSSID.contains(IPCAM_SSID_PANO3)) {
            // The wait dialog is shown before the request with the uid and the selected module,
            // and each callback closes it before routing.
            mDialog.show();
            new AddCameraApi().checkUidFromIpcam(myUid, ((AddCameraInterface) getActivity()).getCamModule(), new AddCameraApi.AddCameraAPICallback<Integer>() {
                @Override
                public void onComplete(Integer Id) {
                    mDialog.dismiss();
                    // setUidTheSame(true) comes before setFragment(14), so the host holds the flag
                    // when the next step is created.
                    if (Id == AddCameraApi.SETUP_ERR_UID_CONFLICT) {
                        ((AddCameraInterface) getActivity()).setFragment(12);
                    } else if (Id == AddCameraApi.SETUP_ERR_UID_EMPTY) {
                        ((AddCameraInterface) getActivity()).setFragment(14);
                    } else if (Id == AddCameraApi.SETUP_ERR_UID_THESAME) {
                        ((AddCameraInterface)getActivity()).setUidTheSame(true);
                        ((AddCameraInterface) getActivity()).setFragment(14);
                    } else {
                        ((AddCameraInterface) getActivity()).setFragment(11);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    // Error code 0 shows a message that cannot be closed by touching outside,
                    // and its OK button finishes the activity, ending the add flow. Other codes
                    // go to 11.
                    mDialog.dismiss();
                    if (errorCode == 0) {
                        AlertDialog errorDialog = new AlertDialog.Builder(getContext()).create();
                        errorDialog.setCanceledOnTouchOutside(false);
                        errorDialog.setMessage(getString(R.string.add_cam09_011_ErrorSn));
                        errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.add_cam02_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                        errorDialog.show();
                    } else {
                        ((AddCameraInterface) getActivity()).setFragment(11);
                    }
                }

                @Override
                public void onFail() {
                    mDialog.dismiss();
                    ((AddCameraInterface) getActivity()).setFragment(11);
                }
            });
        } else {
            ((AddCameraInterface) getActivity()).setFragment(11);
        }
    }
    /**
     * Called from the poller thread once a camera network is joined. It moves to the UI thread,
     * closes the connect dialog and runs goToNextPage, which shows mDialog for the uid query. It
     * does nothing if the fragment has already detached.
     */
    private void checkUidFormCam() {
        if(getActivity() == null) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed before goToNextPage, so the connect dialog and the wait dialog are not
                // on screen at the same time.
                mConnectDialog.dismiss();
                goToNextPage();
            }
        });
    }

    /**
     * Background poll that waits up to about 30 seconds for the device to join any BradeTro access
     * point. On success it hands over to checkUidFormCam. On timeout it replaces the connect
     * dialog message, holds it for one second, then closes the dialog. All UI work goes through
     * runOnUiThread because this runs off the main thread.
     */
    class checkBradeTroSSID implements Runnable {

        /**
         * Start time in whole seconds. Because both readings are truncated, the timeout can fire
         * after a little over 29 real seconds. Example: a start at 100.9 s stores 100, and at
         * 130.0 s the difference first reaches 30, only 29.1 s later.
         */
        private long mSec;
        @Override
        public void run() {
            mSec = (java.util.Calendar.getInstance().getTimeInMillis()/1000);
            try {
                // Loops until a camera network is joined, the timeout passes, the fragment
                // detaches or the thread is interrupted. Each pass sleeps 500 ms, which gives
                // about 60 polls across 30 seconds.
                while(!Thread.currentThread().isInterrupted()) {

                    long mTimeEnd = (java.util.Calendar.getInstance().getTimeInMillis()/1000);

                    if((mTimeEnd - mSec) >= 30) {
                        showConnectionError();
                        // The sleep comes before break so the timeout text stays readable for a
                        // moment. break then leads to updateConnectionDialog, which closes the
                        // dialog.
                        Thread.sleep(1000);
                        break;
                    }

                    // getActivity() is read once per pass; polling stops once the fragment is
                    // detached.
                    Activity activity = getActivity();
                    // The activity read once above is used for every lookup in this pass, so a
                    // detach partway through the pass does not lead to a null from a second
                    // getActivity() call.
                    if(activity == null) break;
                    ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Repeats the two-step test of getCurrentSsid inline, on the activity captured
                    // above, instead of calling that method, which reads getActivity() again.
                    if(wifiInfo.isConnected()) {
                        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                            // Accepts any BradeTro family, not only the selected model; the model
                            // is passed later to checkUidFromIpcam. getSSID() usually returns the
                            // name wrapped in quotes, and contains() matches regardless of the
                            // quotes.
                            if(connectionInfo.getSSID().contains(IPCAM_SSID_HD) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_HD) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_FHD) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_Sense) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_Solo) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_RING) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_PANO) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_PANO2) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_Solo_Pro) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_EVA_2) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_FHD_2) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_BabyCam) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_BabyCam_Pro) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_MIBO) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_EvaPro) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_PT_1) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_PT_2) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_MD_1) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_Bullet) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_BulletW) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_Dome) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_Hello) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_MBC1) ||
                                    connectionInfo.getSSID().contains(IPCAM_SSID_PANO3)) {
                                // checkUidFormCam only posts work to the UI thread. This thread
                                // then breaks and still runs updateConnectionDialog, and the two
                                // posted runnables execute in that order.
                                checkUidFormCam();
                                break;
                            }
                        }
                    }
                    // Half-second poll interval. An interrupt during the sleep throws
                    // InterruptedException and ends the loop.
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                // Catching the exception clears the thread's interrupt flag. The run then falls
                // through to updateConnectionDialog like any other exit.
                e.printStackTrace();
            }

            // Runs on every exit from the loop (success, timeout, detach or interrupt), so the
            // connect dialog is closed whenever the activity is still attached.
            updateConnectionDialog();
        }
    }

}
