/*
 * Walks the phone onto a camera's own open Wi-Fi access point, then asks the camera through
 * AddCameraApi.checkUidFromIpcam how it is bound to a user id, and moves the add-camera flow to
 * page 12 or 14 by the answer, or back to page 11. onStart wires two controls, with text chosen by
 * camera type and device language: a "connected" button that runs that check by hand, and a "click
 * here" link to page 10. onResume registers Wi-Fi state and scan receivers. When the phone already
 * sits on the AP that fits the chosen camera type, onResume also starts a checkBradeTroSSID thread
 * that polls the connected SSID every 500 ms for up to 30 s. A match posts checkUidFormCam to the
 * UI thread, which closes mConnectDialog and calls goToNextPage to recheck the SSID and query the
 * camera; the receivers, mWifiManager, mScanList, checkerboy and both progress dialogs are shared
 * across these paths, and onPause unregisters what onResume registered.
 */
package com.bradetro.phone.addcamera;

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

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** 連接提示頁面 */
public class AddCameraFragment11 extends Fragment {

    private final String TAG = "AddCameraFragment11";
    private View mView;
    /**
     * Application object cast in onCreateView; both uid checks read gData.getMyUid() from it and
     * pass that value to checkUidFromIpcam.
     */
    private MyBradeTroGlobalVariable gData;
    /**
     * Tap target of the manual check. Its listener, set in onStart, reads the current SSID and
     * calls checkUidFromIpcam only when that SSID contains one of the AP names below.
     */
    private LinearLayout mOkdBtn;
    private TextView mClickHereText;
    /**
     * mTvInfo1, mTvInfo2 and mBtnConnected keep their layout text unless the chosen camera type is
     * BRADETRO_SOLO_PRO, in which case onStart swaps in the Solo Pro strings.
     */
    private TextView mTvInfo1;
    private TextView mTvInfo2;
    private TextView mBtnConnected;

    /**
     * AP names are matched with contains, so one name can sit inside a longer one. BradeTro-Pano is
     * inside BradeTro-Pano2 and BradeTro-Pano3, BradeTro-Solo is inside BradeTro-Solo-Pro,
     * BradeTro-BabyCam is inside BradeTro-BabyCam-Pro, and BradeTro-FHD is inside BradeTro-FHD2.
     * Wherever one model has to be picked, the chosen camera type decides, not the name alone.
     */
    private final String IPCAM_SSID_HD = "BradeTro-HD";
    /**
     * Holds the same text as IPCAM_SSID_HD, so every contains test on one gives the same result as
     * on the other. HD and HD Pro cameras thus share one AP name, and only the camera type from
     * getCamModule tells them apart, as in checkWiFiApAvailable and connectToBradeTroWiFi.
     */
    private final String IPCAM_SSID_HD_Pro = "BradeTro-HD";
    private final String IPCAM_SSID_Sense = "BradeTro-Sense";
    private final String IPCAM_SSID_RING = "BradeTro-Ring";
    private final String IPCAM_SSID_Solo = "BradeTro-Solo";
    /**
     * BradeTro-HD is not a substring of BradeTro-FHD, because the F follows the hyphen, so an FHD
     * AP does not pass the HD tests and an HD AP does not pass the FHD tests.
     */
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
    /**
     * BradeTro-BC1 is not a substring of BradeTro-BCW1, because the W sits between C and 1, so
     * neither of these two names matches the other's AP.
     */
    private final String IPCAM_SSID_Bullet = "BradeTro-BC1";
    private final String IPCAM_SSID_BulletW = "BradeTro-BCW1";
    private final String IPCAM_SSID_Dome = "BradeTro-TC1";
    private final String IPCAM_SSID_PT_1 = "BradeTro-PT1";
    /**
     * Same text as IPCAM_SSID_PT_1, so PT_1 and PT_2 cameras share one AP name and are told apart
     * only by the camera type.
     */
    private final String IPCAM_SSID_PT_2 = "BradeTro-PT1";
    private final String IPCAM_SSID_MD_1 = "BradeTro-MD1";
    private final String IPCAM_SSID_Hello = "BradeTro-Hello";
    private final String IPCAM_SSID_PANO3 = "BradeTro-Pano3";
    private final String IPCAM_SSID_MBC1 = "BradeTro-MBC1";

    /**
     * Arms the scan receiver. The receiver acts on a SCAN_RESULTS_AVAILABLE broadcast only while
     * this is true, and it clears the flag before doing any work, so each arming yields at most
     * one connect attempt and one polling thread. onResume resets it to false before looking at
     * the Wi-Fi state.
     */
    private boolean isSetWiFiScan;
    /**
     * Set in onResume from the application context and read by both receivers and by
     * connectToBradeTroWiFi. The polling thread and getCurrentSsid look up their own WifiManager
     * instead of using this field.
     */
    private WifiManager mWifiManager;
    /**
     * Spinner around each checkUidFromIpcam call. It is shown just before the call and dismissed
     * first thing in onComplete and in both onFail callbacks, so it does not outlive the request.
     */
    private ProgressDialog mDialog;
    /**
     * Progress dialog for the AP connection phase. showConnectionError changes its text after the
     * 30 s timeout. It is dismissed by a failed add or enable in connectToBradeTroWiFi, by
     * checkUidFormCam on a match, and by updateConnectionDialog when the polling thread ends.
     */
    private ProgressDialog mConnectDialog;
    /**
     * connectToBradeTroWiFi sets this to 1 when adding or enabling the camera network fails. While
     * it is 1, a scan result no longer starts the SSID polling thread. Nothing in this class sets
     * it back to 0, so it holds for the life of this fragment instance.
     */
    private int checkerboy = 0;

    /**
     * Holds the latest scan results. The scan receiver fills it on the main thread, and
     * connectToBradeTroWiFi reads it. It is null until the first armed scan result arrives.
     */
    private List<ScanResult> mScanList;


    /**
     * Null whenever the receiver is not registered. onResume sets both fields right before
     * registering them, and onPause unregisters only non-null ones and then nulls them. A pause
     * that follows an early return from onResume, when WifiManager was null, therefore unregisters
     * nothing.
     */
    private BroadcastReceiver mBroadcastRecvWifiEnable = null;
    private BroadcastReceiver mBroadcastRecvWifiScan = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; attaching here too would give the view a parent before the fragment
        // manager adds it.
        mView = inflater.inflate(R.layout.phone_add_camera_new_11,container,false);
        // Precondition: the application object is a MyBradeTroGlobalVariable, or this cast throws
        // ClassCastException.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // Views are looked up once per created view. onStart and the callbacks use these fields,
        // so they rely on onCreateView having run first, which the Fragment lifecycle guarantees.
        mOkdBtn = mView.findViewById(R.id.layout_hasconnected_btn);
        mClickHereText = mView.findViewById(R.id.text_click_here);
        mTvInfo1 = mView.findViewById(R.id.tvInfo1);
        mTvInfo2 = mView.findViewById(R.id.tvInfo2);
        mBtnConnected = mView.findViewById(R.id.text_hasconnected_btn);

        // Built once per created view and reused by every uid check. The title feature is
        // requested before the dialog is first shown, as Window requires. Touches outside do not
        // close it, but setCanceledOnTouchOutside alone leaves the back key able to cancel it.
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        // Connect failures in connectToBradeTroWiFi and the polling thread, through
        // updateConnectionDialog, dismiss this dialog.
        mConnectDialog = new ProgressDialog(getActivity());
        mConnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Text for the connection phase; showConnectionError replaces it with the timeout message
        // from the polling thread's 30 s limit.
        mConnectDialog.setMessage(getString(R.string.dialog_connect_to_bradetro));
        mConnectDialog.setIndeterminate(true);
        mConnectDialog.setCanceledOnTouchOutside(false);

        return  mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);

        // Set in onStart, so it is attached again every time the fragment starts;
        // setOnClickListener replaces the earlier listener, so repeated starts do not stack
        // handlers.
        mOkdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentSsid returns an empty string when Wi-Fi is not connected, and an empty
                // string contains none of the nonempty names below. The test accepts any BradeTro
                // name whatever camera type was chosen, so a reported "\"BradeTro-Ring\"" passes
                // through IPCAM_SSID_RING even while a Solo camera is chosen.
                String mCurrentSsid =  getCurrentSsid();
                String myUid = gData.getMyUid();
                // Only a phone connected to a BradeTro AP can query the camera. On any other
                // network a tap does nothing.
                if(mCurrentSsid.contains(IPCAM_SSID_HD) || mCurrentSsid.contains(IPCAM_SSID_HD) || mCurrentSsid.contains(IPCAM_SSID_Sense)
                        || mCurrentSsid.contains(IPCAM_SSID_RING) || mCurrentSsid.contains(IPCAM_SSID_Solo) || mCurrentSsid.contains(IPCAM_SSID_FHD)
                        || mCurrentSsid.contains(IPCAM_SSID_PANO) || mCurrentSsid.contains(IPCAM_SSID_PANO2) || mCurrentSsid.contains(IPCAM_SSID_Solo_Pro)
                        || mCurrentSsid.contains(IPCAM_SSID_EVA_2) || mCurrentSsid.contains(IPCAM_SSID_FHD_2)
                        || mCurrentSsid.contains(IPCAM_SSID_BabyCam) || mCurrentSsid.contains(IPCAM_SSID_BabyCam_Pro)
                        || mCurrentSsid.contains(IPCAM_SSID_MIBO) || mCurrentSsid.contains(IPCAM_SSID_EvaPro) || mCurrentSsid.contains(IPCAM_SSID_PT_1)
                        || mCurrentSsid.contains(IPCAM_SSID_PT_2) || mCurrentSsid.contains(IPCAM_SSID_MD_1) || mCurrentSsid.contains(IPCAM_SSID_Bullet)
                        || mCurrentSsid.contains(IPCAM_SSID_BulletW) || mCurrentSsid.contains(IPCAM_SSID_Dome) || mCurrentSsid.contains(IPCAM_SSID_Hello)
                        || mCurrentSsid.contains(IPCAM_SSID_MBC1) || mCurrentSsid.contains(IPCAM_SSID_PANO3)) {
                    mDialog.show();
                    // The answer arrives in one of three callbacks. onComplete maps the result
                    // code to a page: SETUP_ERR_UID_CONFLICT to 12, SETUP_ERR_UID_EMPTY to 14,
                    // SETUP_ERR_UID_THESAME to 14 after setUidTheSame(true), and anything else to
                    // 11. Here the failure callbacks only close the spinner, and for errorCode 0
                    // they also show an alert; the user stays on this page to tap again.
                    // goToNextPage, by contrast, moves to page 11 on other failures.
                    new AddCameraApi().checkUidFromIpcam(myUid,
                            ((AddCameraInterface) getActivity()).getCamModule(),
                            new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer result) {
                            // The spinner is closed before any page switch so it is not left over
                            // the next page; each callback below does the same first.
                            mDialog.dismiss();
                            if(result == AddCameraApi.SETUP_ERR_UID_CONFLICT) { // 被別人綁定
                                ((AddCameraInterface) getActivity()).setFragment(12);
                            }else if(result == AddCameraApi.SETUP_ERR_UID_EMPTY) { // 沒有綁定
                                ((AddCameraInterface)getActivity()).setFragment(14);
                            }else if(result == AddCameraApi.SETUP_ERR_UID_THESAME) { // 已綁定此帳號
                                ((AddCameraInterface)getActivity()).setUidTheSame(true);
                                ((AddCameraInterface)getActivity()).setFragment(14);
                            }else {
                                ((AddCameraInterface)getActivity()).setFragment(11);
                            }
                        }

                        @Override
                        public void onFail(int errorCode) {
                            mDialog.dismiss();
                            // errorCode 0 opens an alert that touching outside cannot close. Its
                            // one button dismisses it and finishes the host activity, ending the
                            // whole add-camera flow. Other codes leave the user on this page.
                            if (errorCode == 0) { //沒有序號
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setMessage(getString(R.string.add_cam09_011_ErrorSn));
                                alertDialog.setButton(
                                            DialogInterface.BUTTON_POSITIVE, getString(R.string.add_cam02_OK),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                }
                                            }
                                );
                                alertDialog.show();
                            }
                        }

                        @Override
                        public void onFail() {
                            // Failure with no code: only the spinner closes, and the user stays
                            // here to tap the button again.
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });


        // Solo Pro gets its own text set and a link that covers only the leading string. The
        // branch choice reads getCamModule once, and every other camera type falls to the
        // language-based branch below.
        if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            mTvInfo1.setText(getString(R.string.add_cam11_solopro_page01_text));
            mTvInfo2.setText(getString(R.string.add_cam11_solopro_page02_text));
            mBtnConnected.setText(getString(R.string.add_cam11_solopro_button01));

            String sFront = getString(R.string.add_cam11_page04_text);
            String sOne = getString(R.string.add_cam11_solopro_page03_text);
            // The link spans from 0 to sFront.length(), so only sFront is clickable and the space
            // plus sOne stay plain. With a 10-character sFront and a 20-character sOne, allStr has
            // 31 characters and only the first 10 are linked.
            String allStr = sFront+" "+sOne;
            SpannableString ss = new SpannableString(allStr);
            // isAdded() guards the click, since a tap can arrive after the fragment has been
            // detached, when getActivity() would return null and the cast and setFragment(10) call
            // would fail.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(isAdded()){
                        ((AddCameraInterface) getActivity()).setFragment(10);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Link text is drawn in RGB (72, 178, 211), overriding the link color that
                    // super.updateDrawState set; the transparent background keeps the span from
                    // painting a block behind the text.
                    ds.setColor(Color.rgb(72, 178, 211));
                    ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                    ds.setUnderlineText(false); // false:不要底下灰線 true:要底下灰線
                }
            };
            ss.setSpan(clickableSpan, 0, sFront.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClickHereText.setText(ss);
            // Without LinkMovementMethod a TextView draws the ClickableSpan but does not route
            // taps to its onClick.
            mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        else {
            // 依照語系選擇
            String mLan = "en";
            // getLanguage() gives a lowercase ISO 639 code such as "ja" or "zh", which toLowerCase
            // leaves unchanged. The tests run in order and the first match wins, so "ja" maps to
            // "jp", "zh" to "tc", and "de" and "fr" to themselves. "fi" and any other language,
            // for example "es", stay "en". These labels only pick one of the span layouts below.
            String language = Locale.getDefault().getLanguage();
            if (language.toLowerCase().contains("ja")) {
                mLan = "jp";
            } else if (language.toLowerCase().contains("zh")) {
                mLan = "tc";
            } else if (language.toLowerCase().contains("de")) {
                mLan = "de";
            } else if (language.toLowerCase().contains("fr")) {
                mLan = "fr";
            } else if (language.toLowerCase().contains("fi")) {
                mLan = "en";
            }

            // 英 法
            if (mLan.equals("en") || mLan.equals("fr")) {
                String sFront = getString(R.string.add_cam11_click_here_front);
                String sOne = getString(R.string.add_cam11_click_here);
                String sTwo = getString(R.string.add_cam11_click_here_behind);
                String allStr = sFront + sOne + " " + sTwo;
                SpannableString ss = new SpannableString(allStr);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (isAdded()) {
                            ((AddCameraInterface) getActivity()).setFragment(10);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(72, 178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                        ds.setUnderlineText(false); // false:不要底下灰線 true:要底下灰線
                    }
                };
                ss.setSpan(clickableSpan, 0, sFront.length() + sOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mClickHereText.setText(ss);
                mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // 中 日
            else if (mLan.equals("tc") || mLan.equals("jp")) {
                String sFront = getString(R.string.add_cam11_click_here_front);
                String sOne = getString(R.string.add_cam11_click_here);
                String sTwo = getString(R.string.add_cam11_click_here_behind);
                String allStr = sFront + sOne + sTwo;
                SpannableString ss = new SpannableString(allStr);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (isAdded()) {
                            ((AddCameraInterface) getActivity()).setFragment(10);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(72, 178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                        ds.setUnderlineText(false); // false:不要底下灰線 true:要底下灰線
                    }
                };
                ss.setSpan(clickableSpan, sFront.length(), sFront.length() + sOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mClickHereText.setText(ss);
                mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // 德
            else if(mLan.equals("de")){
                String sFront = getString(R.string.add_cam11_click_here_front);
                String sOne = getString(R.string.add_cam11_click_here);
                String sTwo = getString(R.string.add_cam11_click_here_behind);
                String allStr = sFront + sOne + sTwo;
                SpannableString ss = new SpannableString(allStr);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (isAdded()) {
                            ((AddCameraInterface) getActivity()).setFragment(10);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(72, 178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                        ds.setUnderlineText(false); // false:不要底下灰線 true:要底下灰線
                    }
                };
                ss.setSpan(clickableSpan, 0, sFront.length() + sOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mClickHereText.setText(ss);
                mClickHereText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // A click on the text view as a whole also asks for page 10, the same target as the linked
        // span.
        mClickHereText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface)getActivity()).setFragment(10);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The manager is taken from the application context so that it holds no reference to the
        // activity. It is fetched again on each resume.
        mWifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no WifiManager the method returns before any receiver is registered or polling is
        // started, and the two receiver fields stay null for onPause.
        if (mWifiManager == null) {
            Toast.makeText(getActivity().getApplicationContext(), "No WiFi available on this device.", Toast.LENGTH_LONG).show();
            return;
        }

        // Register wifi state receiver.
        mBroadcastRecvWifiEnable = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mWifiManager.getWifiState();
            }
        };

        // Registered on the activity, so onPause must unregister it on that same activity.
        getActivity().registerReceiver(mBroadcastRecvWifiEnable, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // Register wifi scan result receiver
        mBroadcastRecvWifiScan = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (isSetWiFiScan==false) {
                    return;
                }

                // Disarms before doing the work, so any further scan broadcast returns at the
                // check above until the flag is set true again.
                isSetWiFiScan = false;

                // Stored in the field because connectToBradeTroWiFi reads mScanList rather than
                // taking a parameter, so it must be set before that call.
                mScanList = mWifiManager.getScanResults();

                // Runs on the main thread, as onReceive of a receiver registered without a Handler
                // does, so connectToBradeTroWiFi may dismiss mConnectDialog directly.
                connectToBradeTroWiFi();

                // This check comes after the connect attempt because connectToBradeTroWiFi sets
                // checkerboy on failure. In that case no polling thread is started, and the
                // connect dialog has already been dismissed.
                if(checkerboy != 1) {
                    // A new thread is started for each handled broadcast. It is not kept in a
                    // field and ends on its own by a match, the timeout or a detach.
                    checkBradeTroSSID checker = new checkBradeTroSSID();
                    Thread thread = new Thread(checker);
                    thread.start();
                }
            }
        };

        // Both receivers are registered again on each resume and unregistered in the matching
        // onPause, so at most one of each is registered at a time.
        getActivity().registerReceiver(mBroadcastRecvWifiScan, new IntentFilter (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // Cleared before the checks below so that a scan result left from an earlier arming is
        // ignored.
        isSetWiFiScan = false;
        // check whether already connected to the camera AP, otherwise turn wifi on
        if (mWifiManager.isWifiEnabled()) {

            // checkWiFiApAvailable demands the AP of the chosen type, while the polling thread
            // then accepts any BradeTro AP. A Solo camera chosen while the phone is on
            // BradeTro-Eva2 starts no thread here.
            if(checkWiFiApAvailable()) {
                checkBradeTroSSID checker = new checkBradeTroSSID();
                Thread thread = new Thread(checker);
                thread.start();
            }

        } else {
            // Only the request to turn Wi-Fi on is made; the state receiver hears the change but
            // only reads the state, so no polling thread follows from this path.
            mWifiManager.setWifiEnabled(true);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();



        // This uses the same activity as onResume, so unregisterReceiver finds the registration.
        // Nulling afterwards keeps a later onPause from unregistering it again, which would throw
        // IllegalArgumentException.
        if (mBroadcastRecvWifiEnable != null) {
            getActivity().unregisterReceiver(mBroadcastRecvWifiEnable);
            mBroadcastRecvWifiEnable = null;
        }

        if (mBroadcastRecvWifiScan != null) {
            getActivity().unregisterReceiver(mBroadcastRecvWifiScan);
            mBroadcastRecvWifiScan = null;
        }
    }

    /**
     * Inner, non-static class, so its run() reads the fragment's constants and calls getActivity()
     * and the posting helpers from its own thread. Each run polls until a BradeTro AP is
     * connected, 30 s pass, the activity is gone or the thread is interrupted, and then calls
     * updateConnectionDialog.
     */
    class checkBradeTroSSID implements Runnable {
        /**
         * Start time of the run in whole seconds since the epoch; set once at the top of run().
         */
        private long mSec;

        @Override
        public void run() {

            // Integer division truncates to whole seconds, so the 30 s limit can trip a little
            // early. A run started at 1000.9 s has mSec 1000, and at 1030.0 s the difference
            // reaches 30 after about 29.1 s of real time.
            mSec = Calendar.getInstance().getTimeInMillis()/1000;

            try {
                while (true) {

                    // Thread is interrupted.
                    if (Thread.currentThread().isInterrupted()){
                        break;
                    }

                    // Exit this job after 30s waiting. show connection error message.
                    if((Calendar.getInstance().getTimeInMillis()/1000-mSec) >= 30){
                        showConnectionError();
                        Thread.sleep(1000); // 1 s
                        break;
                    }

                    // Read on each pass because the fragment can detach while the thread runs. A
                    // null activity ends the loop, and updateConnectionDialog then returns on the
                    // same null.
                    Activity activity = getActivity();
                    if (activity == null) break;
                    ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Only a connected Wi-Fi link goes on to the SSID test, so an AP that
                    // enableNetwork has merely been asked to join does not count yet.
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // if connected to a BradeTro AP, check the camera's uid.
                    if (mWifi.isConnected()) {
                        WifiManager mWifiManager = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
                        // getSSID usually returns the name wrapped in double quotes, so the names
                        // are matched with contains rather than equals. A reported
                        // "\"BradeTro-Hello\"" still contains BradeTro-Hello.
                        if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                            // Any BradeTro AP ends the loop here, whatever camera type was chosen.
                            // The AP name is not compared with the camera type in this loop.
                            if(connectionInfo.getSSID().contains(IPCAM_SSID_HD) || connectionInfo.getSSID().contains(IPCAM_SSID_HD) || connectionInfo.getSSID().contains(IPCAM_SSID_FHD) || connectionInfo.getSSID().contains(IPCAM_SSID_Sense)
                                    || connectionInfo.getSSID().contains(IPCAM_SSID_Solo) || connectionInfo.getSSID().contains(IPCAM_SSID_RING) || connectionInfo.getSSID().contains(IPCAM_SSID_PANO) || connectionInfo.getSSID().contains(IPCAM_SSID_PANO2) || connectionInfo.getSSID().contains(IPCAM_SSID_Solo_Pro)
                                    || connectionInfo.getSSID().contains(IPCAM_SSID_EVA_2) || connectionInfo.getSSID().contains(IPCAM_SSID_FHD_2) || connectionInfo.getSSID().contains(IPCAM_SSID_BabyCam) || connectionInfo.getSSID().contains(IPCAM_SSID_BabyCam_Pro)
                                    || connectionInfo.getSSID().contains(IPCAM_SSID_MIBO) || connectionInfo.getSSID().contains(IPCAM_SSID_EvaPro) || connectionInfo.getSSID().contains(IPCAM_SSID_PT_1) || connectionInfo.getSSID().contains(IPCAM_SSID_PT_2)
                                    || connectionInfo.getSSID().contains(IPCAM_SSID_MD_1) || connectionInfo.getSSID().contains(IPCAM_SSID_Bullet) || connectionInfo.getSSID().contains(IPCAM_SSID_BulletW) || connectionInfo.getSSID().contains(IPCAM_SSID_Dome)
                                    || connectionInfo.getSSID().contains(IPCAM_SSID_Hello) || connectionInfo.getSSID().contains(IPCAM_SSID_MBC1) || connectionInfo.getSSID().contains(IPCAM_SSID_PANO3)) {
                                    // checkUidFormCam posts its work to the UI thread and returns
                                    // at once, so the break follows immediately.
                                    // updateConnectionDialog below then posts a second dismiss,
                                    // which is queued after the first.
                                    checkUidFormCam();
                                    break;
                            }
                        }
                    }

                    // Sleep interval between passes; an interrupt during it throws
                    // InterruptedException, which leaves the loop through the catch below.
                    Thread.sleep(500);   // 500 ms
                }
            } catch (InterruptedException e) {
                // After an interrupt the stack trace is printed, and execution still reaches
                // updateConnectionDialog.
                e.printStackTrace();
            }

            // Reached on every exit from the loop: a match, the timeout, a null activity, the
            // interrupt flag or an interrupted sleep. The connect dialog is therefore closed
            // whenever an activity remains.
            updateConnectionDialog();

        }

    }

    /**
     * Returns the SSID as WifiInfo reports it, usually wrapped in double quotes, or an empty
     * string when Wi-Fi is not connected or the SSID is empty. Callers match with contains, so the
     * quotes do no harm and the empty string matches no name. It needs an attached activity, and
     * every caller in this class runs it on the UI thread.
     */
    private String getCurrentSsid()
    {
        String mCurrentSsid = "";

        // getActivity().CONNECTIVITY_SERVICE reads the static constant through an instance, so it
        // is the same value as the Context.CONNECTIVITY_SERVICE used elsewhere.
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // if connected, read the current SSID.
        if (mWifi.isConnected()) {
            WifiManager mWifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                mCurrentSsid = connectionInfo.getSSID();
            }
        }

        return mCurrentSsid;
    }

    /**
     * Returns true only when the current AP name fits the camera type chosen earlier in the
     * activity. An AP of another model, such as BradeTro-Ring while a Sense camera is chosen, gives
     * false. HD_EVA accepts the HD AP, FHD and FHD_PRO share the FHD AP, and SENSE and SENSE_PRO
     * share the Sense AP.
     */
    private Boolean checkWiFiApAvailable() {
        // Branches are tried in order and the first true one wins. Because HD_Pro and HD hold the
        // same text, the first two branches differ only by camera type. For example, an SSID
        // "\"BradeTro-Pano2\"" with type PANO2 fails the PANO branch on the type test, then passes
        // the PANO2 branch and returns true.
        String mCurrentSsid =  getCurrentSsid();
        int camType = ((AddCameraInterface) getActivity()).getCamModule();

        if(mCurrentSsid.contains(IPCAM_SSID_HD_Pro) && (camType == AddCameraActivity_Phone.BRADETRO_HD_PRO) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_HD) && ( (camType == AddCameraActivity_Phone.BRADETRO_HD) || (camType == AddCameraActivity_Phone.BRADETRO_HD_EVA) ) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_FHD) && ( (camType == AddCameraActivity_Phone.BRADETRO_FHD) || (camType == AddCameraActivity_Phone.BRADETRO_FHD_PRO) ) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_Sense) && ( (camType == AddCameraActivity_Phone.BRADETRO_SENSE) || (camType == AddCameraActivity_Phone.BRADETRO_SENSE_PRO) ) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_RING) && (camType == AddCameraActivity_Phone.BRADETRO_RING || camType == AddCameraActivity_Phone.BRADETRO_RING_PRO) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_Solo) && (camType == AddCameraActivity_Phone.BRADETRO_SOLO) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_PANO) && (camType == AddCameraActivity_Phone.BRADETRO_PANO) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_PANO2) && (camType == AddCameraActivity_Phone.BRADETRO_PANO2) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_Solo_Pro) && (camType == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_EVA_2) && (camType == AddCameraActivity_Phone.BRADETRO_EVA_2) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_BabyCam) && (camType == AddCameraActivity_Phone.BRADETRO_BABYCAM) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_BabyCam_Pro) && (camType == AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_FHD_2) && (camType == AddCameraActivity_Phone.BRADETRO_FHD_2) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_MIBO) && (camType == AddCameraActivity_Phone.BRADETRO_MIBO) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_EvaPro) && (camType == AddCameraActivity_Phone.BRADETRO_EvaPro) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_PT_1) && (camType == AddCameraActivity_Phone.BRADETRO_PT_1) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_PT_1) && (camType == AddCameraActivity_Phone.BRADETRO_PT_2) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_MD_1) && (camType == AddCameraActivity_Phone.BRADETRO_MD_1) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_Bullet) && (camType == AddCameraActivity_Phone.BRADETRO_BC1) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_BulletW) && (camType == AddCameraActivity_Phone.BRADETRO_BCW1) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_Dome) && (camType == AddCameraActivity_Phone.BRADETRO_TC1) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_Hello) && (camType == AddCameraActivity_Phone.BRADETRO_HELLO) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_MBC1) && (camType == AddCameraActivity_Phone.BRADETRO_MBC1) ) {
            return true;
        }
        else if(mCurrentSsid.contains(IPCAM_SSID_PANO3) && (camType == AddCameraActivity_Phone.BRADETRO_PANO3) ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Tries to join the AP for the chosen camera type from the latest scan. It builds one
     * open-network WifiConfiguration per AP name and collects the ids of networks already saved on
     * the phone. It then walks mScanList in order and acts on the first entry whose SSID contains
     * a name and whose branch accepts the camera type: it reuses the saved id or adds the network,
     * then enables it. Each branch returns after acting, so at most one network is touched per
     * call. When no entry matches, nothing changes and checkerboy keeps its value. mScanList must
     * be non-null.
     */
    private void connectToBradeTroWiFi() {

        boolean isConnected = false;

        WifiConfiguration wifiCfgHD = new WifiConfiguration();
        // The SSID is wrapped in double quotes, the form WifiConfiguration expects for a
        // plain-text name; without them the system reads the value as a hex SSID.
        wifiCfgHD.SSID = "\"" + IPCAM_SSID_HD + "\"";
        // KeyMgmt.NONE marks an open network with no password, so the configuration carries no
        // key.
        wifiCfgHD.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // -1 means no id yet. It is also what addNetwork returns on failure, so the branches below
        // test the same value for "not saved" and for "add failed".
        int networkIdHD = -1;

        WifiConfiguration wifiCfgHD_Pro = new WifiConfiguration();
        // Same SSID text as wifiCfgHD, since it is built from IPCAM_SSID_HD, which equals
        // IPCAM_SSID_HD_Pro.
        wifiCfgHD_Pro.SSID = "\"" + IPCAM_SSID_HD + "\"";
        wifiCfgHD_Pro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdHD_Pro = -1;

        WifiConfiguration wifiCfgSense = new WifiConfiguration();
        wifiCfgSense.SSID = "\"" + IPCAM_SSID_Sense + "\"";
        wifiCfgSense.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdSense = -1;

        WifiConfiguration wifiCfgRING = new WifiConfiguration();
        wifiCfgRING.SSID = "\"" + IPCAM_SSID_RING + "\"";
        wifiCfgRING.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdRING = -1;

        WifiConfiguration wifiCfgSolo = new WifiConfiguration();
        wifiCfgSolo.SSID = "\"" + IPCAM_SSID_Solo + "\"";
        wifiCfgSolo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdSolo = -1;

        WifiConfiguration wifiCfgFHD = new WifiConfiguration();
        wifiCfgFHD.SSID = "\"" + IPCAM_SSID_FHD + "\"";
        wifiCfgFHD.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdFHD = -1;

        WifiConfiguration wifiCfgPano = new WifiConfiguration();
        wifiCfgPano.SSID = "\"" + IPCAM_SSID_PANO + "\"";
        wifiCfgPano.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdPano = -1;

        WifiConfiguration wifiCfgPano2 = new WifiConfiguration();
        wifiCfgPano2.SSID = "\"" + IPCAM_SSID_PANO2 + "\"";
        wifiCfgPano2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdPano2 = -1;

        WifiConfiguration wifiCfgSoloPro = new WifiConfiguration();
        wifiCfgSoloPro.SSID = "\"" + IPCAM_SSID_Solo_Pro + "\"";
        wifiCfgSoloPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdSoloPro = -1;

        WifiConfiguration wifiCfgEva2 = new WifiConfiguration();
        wifiCfgEva2.SSID = "\"" + IPCAM_SSID_EVA_2 + "\"";
        wifiCfgEva2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdEva2 = -1;

        WifiConfiguration wifiCfgBabyCam = new WifiConfiguration();
        wifiCfgBabyCam.SSID = "\"" + IPCAM_SSID_BabyCam + "\"";
        wifiCfgBabyCam.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdBabyCam = -1;

        WifiConfiguration wifiCfgBabyCamPro = new WifiConfiguration();
        wifiCfgBabyCamPro.SSID = "\"" + IPCAM_SSID_BabyCam_Pro + "\"";
        wifiCfgBabyCamPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdBabyCamPro = -1;

        WifiConfiguration wifiCfgFHD2 = new WifiConfiguration();
        wifiCfgFHD2.SSID = "\"" + IPCAM_SSID_FHD_2 + "\"";
        wifiCfgFHD2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdFHD2 = -1;

        WifiConfiguration wifiCfgMibo = new WifiConfiguration();
        wifiCfgMibo.SSID = "\"" + IPCAM_SSID_MIBO + "\"";
        wifiCfgMibo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdMibo = -1;

        WifiConfiguration wifiCfgEvaPro = new WifiConfiguration();
        wifiCfgEvaPro.SSID = "\"" + IPCAM_SSID_EvaPro + "\"";
        wifiCfgEvaPro.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdEvaPro = -1;

        WifiConfiguration wifiCfgPT_1 = new WifiConfiguration();
        wifiCfgPT_1.SSID = "\"" + IPCAM_SSID_PT_1 + "\"";
        wifiCfgPT_1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdPT_1 = -1;

        WifiConfiguration wifiCfgPT_2 = new WifiConfiguration();
        wifiCfgPT_2.SSID = "\"" + IPCAM_SSID_PT_2 + "\"";
        wifiCfgPT_2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdPT_2 = -1;

        WifiConfiguration wifiCfgMD_1 = new WifiConfiguration();
        wifiCfgMD_1.SSID = "\"" + IPCAM_SSID_MD_1 + "\"";
        wifiCfgMD_1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkIdMD_1 = -1;

        WifiConfiguration wifiCfgBullet = new WifiConfiguration();
        wifiCfgBullet.SSID = "\"" + IPCAM_SSID_Bullet + "\"";
        wifiCfgBullet.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkBulletIdBabyCam = -1;

        WifiConfiguration wifiCfgBulletW = new WifiConfiguration();
        wifiCfgBulletW.SSID = "\"" + IPCAM_SSID_BulletW + "\"";
        wifiCfgBulletW.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkBulletWIdBabyCam = -1;

        WifiConfiguration wifiCfgDome = new WifiConfiguration();
        wifiCfgDome.SSID = "\"" + IPCAM_SSID_Dome + "\"";
        wifiCfgDome.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkDomeBabyCam = -1;

        WifiConfiguration wifiCfgHello = new WifiConfiguration();
        wifiCfgHello.SSID = "\"" + IPCAM_SSID_Hello + "\"";
        wifiCfgHello.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkHelloID = -1;

        WifiConfiguration wifiCfgMBC1 = new WifiConfiguration();
        wifiCfgMBC1.SSID = "\"" + IPCAM_SSID_MBC1 + "\"";
        wifiCfgMBC1.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkMBC1ID = -1;

        WifiConfiguration wifiCfgPano3 = new WifiConfiguration();
        wifiCfgPano3.SSID = "\"" + IPCAM_SSID_PANO3 + "\"";
        wifiCfgPano3.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkPano3ID = -1;

        // 取得已設定網路的 id
        List<WifiConfiguration> mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        for( int i = 0; i < mWifiConfiguration.size(); i++ ) {

            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_HD_Pro) ) {
                networkIdHD_Pro = mWifiConfiguration.get(i).networkId;
            }

            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_HD) ) {
                networkIdHD = mWifiConfiguration.get(i).networkId;
            }

            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_FHD) ) {
                networkIdFHD = mWifiConfiguration.get(i).networkId;
            }

            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_Sense) ) {
                networkIdSense = mWifiConfiguration.get(i).networkId;
            }

            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_RING) ) {
                networkIdRING = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_Solo) ) {
                networkIdSolo = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_PANO) ) {
                networkIdPano = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_PANO2) ) {
                networkIdPano2 = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_Solo_Pro) ) {
                networkIdSoloPro = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_EVA_2) ) {
                networkIdEva2 = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_BabyCam) ) {
                networkIdBabyCam = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_BabyCam_Pro) ) {
                networkIdBabyCamPro = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_FHD_2) ) {
                networkIdFHD2 = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_MIBO) ) {
                networkIdMibo = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_EvaPro) ) {
                networkIdEvaPro = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_PT_1) ) {
                networkIdPT_1 = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_PT_2) ) {
                networkIdPT_2 = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_MD_1) ) {
                networkIdMD_1 = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_Bullet) ) {
                networkBulletIdBabyCam = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_BulletW) ) {
                networkBulletWIdBabyCam = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_Dome) ) {
                networkDomeBabyCam = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_Hello) ) {
                networkHelloID = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_MBC1) ) {
                networkMBC1ID = mWifiConfiguration.get(i).networkId;
            }
            if( mWifiConfiguration.get(i).SSID.contains(IPCAM_SSID_PANO3) ) {
                networkPano3ID = mWifiConfiguration.get(i).networkId;
            }
        }

        // 連接至 Wi-Fi AP
        int size = mScanList.size();
        // Read once and used by every branch test below. getActivity() is non-null here because
        // the scan receiver that calls this method is registered only between onResume and
        // onPause.
        int camType = ((AddCameraInterface) getActivity()).getCamModule();

        for(int i=0; i<size; i++) {
            // ScanResult.SSID can be null; such entries are skipped rather than passed to
            // contains.
            if(mScanList.get(i).SSID != null)
            {
                // HD Pro is tested first. Since IPCAM_SSID_HD is the name for both HD types, the
                // camera type alone separates this branch from the next.
                if (mScanList.get(i).SSID.contains(IPCAM_SSID_HD) && (camType == AddCameraActivity_Phone.BRADETRO_HD_PRO)) {
                    if (networkIdHD_Pro == -1) {
                        // A failed add returns -1. The method then sets checkerboy, closes the
                        // connect dialog and returns without enabling anything, and the scan
                        // receiver starts no polling thread.
                        networkIdHD_Pro = mWifiManager.addNetwork(wifiCfgHD_Pro);
                        if(networkIdHD_Pro == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    // enableNetwork with disableOthers true makes this the network the phone tries
                    // to join. True only means the request was accepted, and the polling thread
                    // then waits for the link and the SSID. On false, checkerboy is set and the
                    // connect dialog closes, and the method returns either way.
                    isConnected = mWifiManager.enableNetwork(networkIdHD_Pro, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_HD) && (camType == AddCameraActivity_Phone.BRADETRO_HD) ) {
                    if (networkIdHD == -1) {
                        networkIdHD = mWifiManager.addNetwork(wifiCfgHD);
                        if(networkIdHD == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdHD, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_FHD) && ( (camType == AddCameraActivity_Phone.BRADETRO_FHD) || (camType == AddCameraActivity_Phone.BRADETRO_FHD_PRO) ) ) {
                    if (networkIdFHD == -1) {
                        networkIdFHD = mWifiManager.addNetwork(wifiCfgFHD);
                        if(networkIdFHD == -1) {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdFHD, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }

                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Sense) && ( (camType == AddCameraActivity_Phone.BRADETRO_SENSE) || (camType == AddCameraActivity_Phone.BRADETRO_SENSE_PRO) ) ) {
                    if (networkIdSense == -1) {
                        networkIdSense = mWifiManager.addNetwork(wifiCfgSense);
                        if(networkIdSense == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdSense, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_RING) && (camType == AddCameraActivity_Phone.BRADETRO_RING || camType == AddCameraActivity_Phone.BRADETRO_RING_PRO)) {
                    if (networkIdRING == -1) {
                        networkIdRING = mWifiManager.addNetwork(wifiCfgRING);
                        if(networkIdRING == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdRING, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Solo) && camType == AddCameraActivity_Phone.BRADETRO_SOLO) {
                    if (networkIdSolo == -1) {
                        networkIdSolo = mWifiManager.addNetwork(wifiCfgSolo);
                        if(networkIdSolo == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdSolo, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO) && camType == AddCameraActivity_Phone.BRADETRO_PANO) {
                    if (networkIdPano == -1) {
                        networkIdPano = mWifiManager.addNetwork(wifiCfgPano);
                        if(networkIdPano == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdPano, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO2) && camType == AddCameraActivity_Phone.BRADETRO_PANO2) {
                    if (networkIdPano2 == -1) {
                        networkIdPano2 = mWifiManager.addNetwork(wifiCfgPano2);
                        if(networkIdPano2 == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdPano2, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Solo_Pro) && camType == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                    if (networkIdSoloPro == -1) {
                        networkIdSoloPro = mWifiManager.addNetwork(wifiCfgSoloPro);
                        if(networkIdSoloPro == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdSoloPro, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_EVA_2) && camType == AddCameraActivity_Phone.BRADETRO_EVA_2) {
                    if (networkIdEva2 == -1) {
                        networkIdEva2 = mWifiManager.addNetwork(wifiCfgEva2);
                        if(networkIdEva2 == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdEva2, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_BabyCam) && camType == AddCameraActivity_Phone.BRADETRO_BABYCAM) {
                    if (networkIdBabyCam == -1) {
                        networkIdBabyCam = mWifiManager.addNetwork(wifiCfgBabyCam);
                        if(networkIdBabyCam == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdBabyCam, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_BabyCam_Pro) && camType == AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO) {
                    if (networkIdBabyCamPro == -1) {
                        networkIdBabyCamPro = mWifiManager.addNetwork(wifiCfgBabyCamPro);
                        if(networkIdBabyCamPro == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdBabyCamPro, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_FHD_2) && camType == AddCameraActivity_Phone.BRADETRO_FHD_2) {
                    if (networkIdFHD2 == -1) {
                        networkIdFHD2 = mWifiManager.addNetwork(wifiCfgFHD2);
                        if(networkIdFHD2 == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdFHD2, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_MIBO) && camType == AddCameraActivity_Phone.BRADETRO_MIBO) {
                    if (networkIdMibo == -1) {
                        networkIdMibo = mWifiManager.addNetwork(wifiCfgMibo);
                        if(networkIdMibo == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdMibo, true);
                    if(isConnected == false) {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_EvaPro) && camType == AddCameraActivity_Phone.BRADETRO_EvaPro) {
                    if (networkIdEvaPro == -1) {
                        networkIdEvaPro = mWifiManager.addNetwork(wifiCfgEvaPro);
                        if(networkIdEvaPro == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdEvaPro, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PT_1) && camType == AddCameraActivity_Phone.BRADETRO_PT_1) {
                    if (networkIdPT_1 == -1) {
                        networkIdPT_1 = mWifiManager.addNetwork(wifiCfgPT_1);
                        if(networkIdPT_1 == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdPT_1, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PT_2) && camType == AddCameraActivity_Phone.BRADETRO_PT_2) {
                    if (networkIdPT_2 == -1) {
                        networkIdPT_2 = mWifiManager.addNetwork(wifiCfgPT_2);
                        if(networkIdPT_2 == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdPT_2, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_MD_1) && camType == AddCameraActivity_Phone.BRADETRO_MD_1) {
                    if (networkIdMD_1 == -1) {
                        networkIdMD_1 = mWifiManager.addNetwork(wifiCfgMD_1);
                        if(networkIdMD_1 == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkIdMD_1, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Bullet) && camType == AddCameraActivity_Phone.BRADETRO_BC1) {
                    if (networkBulletIdBabyCam == -1) {
                        networkBulletIdBabyCam = mWifiManager.addNetwork(wifiCfgBullet);
                        if(networkBulletIdBabyCam == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkBulletIdBabyCam, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_BulletW) && camType == AddCameraActivity_Phone.BRADETRO_BCW1) {
                    if (networkBulletWIdBabyCam == -1) {
                        networkBulletWIdBabyCam = mWifiManager.addNetwork(wifiCfgBulletW);
                        if(networkBulletWIdBabyCam == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkBulletWIdBabyCam, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Dome) && camType == AddCameraActivity_Phone.BRADETRO_TC1) {
                    if (networkDomeBabyCam == -1) {
                        networkDomeBabyCam = mWifiManager.addNetwork(wifiCfgDome);
                        if(networkDomeBabyCam == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkDomeBabyCam, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_Hello) && camType == AddCameraActivity_Phone.BRADETRO_HELLO) {
                    if (networkHelloID == -1) {
                        networkHelloID = mWifiManager.addNetwork(wifiCfgHello);
                        if(networkHelloID == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkHelloID, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_MBC1) && camType == AddCameraActivity_Phone.BRADETRO_MBC1) {
                    if (networkMBC1ID == -1) {
                        networkMBC1ID = mWifiManager.addNetwork(wifiCfgMBC1);
                        if(networkMBC1ID == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkMBC1ID, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
                else if (mScanList.get(i).SSID.contains(IPCAM_SSID_PANO3) && camType == AddCameraActivity_Phone.BRADETRO_PANO3) {
                    if (networkPano3ID == -1) {
                        networkPano3ID = mWifiManager.addNetwork(wifiCfgPano3);
                        if(networkPano3ID == -1)
                        {
                            checkerboy = 1;
                            mConnectDialog.dismiss();
                            return;
                        }
                    }
                    isConnected = mWifiManager.enableNetwork(networkPano3ID, true);
                    if(isConnected == false)
                    {
                        checkerboy = 1;
                        mConnectDialog.dismiss();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Called from the polling thread, which may not touch the dialog, so the dismiss is posted to
     * the UI thread. If the fragment has already detached, nothing is posted.
     */
    private void updateConnectionDialog() {

        // Dismiss iPCam SSID checking dialog.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing a dialog that is not showing does nothing, so this also works after
                // checkUidFormCam or a connect failure has already closed it.
                mConnectDialog.dismiss();
            }
        });
    }

    /**
     * Posts the timeout text to the UI thread. The activity is captured as final, and the string
     * is read from it, which works even if the fragment detaches before the post runs; the
     * fragment's own getString would throw then.
     */
    private void showConnectionError() {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConnectDialog.setMessage(activity.getString(R.string.add_cam09_page07_text));
            }
        });

    }

    /**
     * This is the last check before the camera is asked for its uid. The SSID is read again on the
     * UI thread because the phone may have left the camera AP after polling matched it. If the
     * phone is on no BradeTro AP, page 11 is set again.
     */
    private void goToNextPage() {

        // Runs on the UI thread through checkUidFormCam. The SSID test below accepts any BradeTro
        // name whatever type was chosen, so a reported "\"BradeTro-MD1\"" passes through
        // IPCAM_SSID_MD_1.
        String mCurrentSsid = getCurrentSsid();
        String myUid = gData.getMyUid();
        if (!(mCurrentSsid.contains(IPCAM_SSID_HD) || mCurrentSsid.contains(IPCAM_SSID_HD) || mCurrentSsid.contains(IPCAM_SSID_FHD) || mCurrentSsid.contains(IPCAM_SSID_Sense)
                || mCurrentSsid.contains(IPCAM_SSID_Solo) || mCurrentSsid.contains(IPCAM_SSID_RING) || mCurrentSsid.contains(IPCAM_SSID_PANO) || mCurrentSsid.contains(IPCAM_SSID_PANO2)
                || mCurrentSsid.contains(IPCAM_SSID_Solo_Pro) || mCurrentSsid.contains(IPCAM_SSID_EVA_2) || mCurrentSsid.contains(IPCAM_SSID_FHD_2)
                || mCurrentSsid.contains(IPCAM_SSID_BabyCam) || mCurrentSsid.contains(IPCAM_SSID_BabyCam_Pro)
                || mCurrentSsid.contains(IPCAM_SSID_MIBO) || mCurrentSsid.contains(IPCAM_SSID_EvaPro) || mCurrentSsid.contains(IPCAM_SSID_PT_1) || mCurrentSsid.contains(IPCAM_SSID_PT_2)
                || mCurrentSsid.contains(IPCAM_SSID_MD_1) || mCurrentSsid.contains(IPCAM_SSID_Bullet) || mCurrentSsid.contains(IPCAM_SSID_BulletW) || mCurrentSsid.contains(IPCAM_SSID_Dome)
                || mCurrentSsid.contains(IPCAM_SSID_Hello) || mCurrentSsid.contains(IPCAM_SSID_MBC1) || mCurrentSsid.contains(IPCAM_SSID_PANO3))) {
            ((AddCameraInterface) getActivity()).setFragment(11);
        }
        else {
            mDialog.show();
            // Same result-to-page mapping as the manual check in onStart. Here every failure other
            // than errorCode 0 also sets page 11, so each failure ends either in a page change or
            // in the alert.
            new AddCameraApi().checkUidFromIpcam(myUid,
                    ((AddCameraInterface) getActivity()).getCamModule(),
                    new AddCameraApi.AddCameraAPICallback<Integer>() {
                        @Override
                        public void onComplete(Integer result) {
                            mDialog.dismiss();
                            if(result == AddCameraApi.SETUP_ERR_UID_CONFLICT) { // 被別人綁定
                                ((AddCameraInterface) getActivity()).setFragment(12);
                            }else if(result == AddCameraApi.SETUP_ERR_UID_EMPTY) { // 沒有綁定
                                ((AddCameraInterface)getActivity()).setFragment(14);
                            }else if(result == AddCameraApi.SETUP_ERR_UID_THESAME) { // 已綁定此帳號
                                ((AddCameraInterface)getActivity()).setUidTheSame(true);
                                ((AddCameraInterface)getActivity()).setFragment(14);
                            }else {
                                ((AddCameraInterface)getActivity()).setFragment(11);
                            }
                        }

                        @Override
                        public void onFail(int errorCode) {
                            // Only errorCode 0 shows a message. The OK button on it finishes
                            // the whole activity, not just this page; other codes go to page 11.
                            mDialog.dismiss();
                            if (errorCode == 0) { //沒有序號
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setMessage(getString(R.string.add_cam09_011_ErrorSn));
                                alertDialog.setButton(
                                        DialogInterface.BUTTON_POSITIVE, getString(R.string.add_cam02_OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                getActivity().finish();
                                            }
                                        }
                                );
                                alertDialog.show();
                            } else {
                                ((AddCameraInterface)getActivity()).setFragment(11);
                            }
                        }

                        // Failure without a code: the spinner closes and page 11 is set.
                        @Override
                        public void onFail() {
                            mDialog.dismiss();
                            ((AddCameraInterface)getActivity()).setFragment(11);
                        }
                    });
        }

    }

    /**
     * Bridge from the polling thread: posts the closing of mConnectDialog and then goToNextPage to
     * the UI thread, since both touch dialogs and views. The connect dialog closes before
     * goToNextPage may show mDialog, so the two spinners are not up together. If the fragment has
     * detached, nothing is posted, and the polling thread's break still leads to
     * updateConnectionDialog.
     */
    private void checkUidFormCam() {
        if(getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mConnectDialog.dismiss();
                    // Runs after the dismiss in the same UI-thread task, so it reads the SSID as
                    // it is when this post runs, not when the poll matched.
                    goToNextPage();
                }
            });
        }
    }



}
