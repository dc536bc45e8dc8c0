/*
 * Presents a camera-model picker inside a host activity that implements AddCameraInterface. Four
 * filter tabs switch which group of model tiles is visible, and tapping a tile records a module
 * constant and asks the activity to switch to a numbered setup screen. onCreateView binds every
 * view, reads the add mode once from the activity, adjusts labels for certain languages, then
 * wires all listeners and preselects the monitoring tab. onStart connects a Play services client,
 * checks device location settings and hands success back to the activity's permission check, while
 * a PermissionListener registered on the activity routes denied location permission to one of two
 * guide activities. Apart from view references and the API client, the fragment's own state is
 * mAddMode and mCamModule; after a selection, every decision is left to the activity through
 * setCamModule, setFragment and the mode setters.
 */
package com.bradetro.phone.addcamera;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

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
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/**
 * Must be hosted by an activity that implements AddCameraInterface: getActivity() is cast to it in
 * onCreateView, onStart, the listeners and setFragment, so any other host fails with
 * ClassCastException at the first cast.
 */
public class AddCameraFragment100 extends Fragment{

    /**
     * Log tag for the Play services connection and settings-result messages written in onStart; it
     * is an instance field rather than a static constant.
     */
    private String TAG = "AddCameraFragment100_New";

    private View mView;

    /**
     * Filter tabs at the top. Each click handler activates one of them and clears the other three,
     * and setClickListener preselects the monitoring tab, so exactly one is activated once the
     * view is built.
     */
    private ConstraintLayout mFilterMonitoringCamera;
    private ConstraintLayout mFilterVideoDoorbell;
    private ConstraintLayout mFilterWireFree;
    private ConstraintLayout mFilterBusiness;

    /**
     * Filter labels. Under the "tc" web language they are resized after layout, and when the
     * monitoring label holds the Japanese text checked below they are given two-line replacements.
     */
    private TextView mTextMonitoringCamera;
    private TextView mTextVideoDoorbell;
    private TextView mTextWireFree;
    private TextView mTextBusiness;

    /**
     * Tile groups, shown one at a time by the filter tabs. The business tab has two alternative
     * groups: the Add group in add mode and the Wifi group otherwise.
     */
    private LinearLayout mLayoutMonitoringCamera;
    private LinearLayout mLayoutVideoDoorbell;
    private LinearLayout mLayoutWireFree;
    private LinearLayout mLayoutBusinessAdd;
    private LinearLayout mLayoutBusinessWifi;

    /**
     * Model tiles. Each click listener stores one AddCameraActivity_Phone module constant in
     * mCamModule and then calls setFragment.
     */
    private LinearLayout mCameraFhd;
    private LinearLayout mCameraFhd2;
    private LinearLayout mCameraEva2;
    private LinearLayout mCameraPano;
    private LinearLayout mCameraPano2;
    private LinearLayout mCameraBabycam;
    private LinearLayout mCameraSense;
    private LinearLayout mCameraHd;
    private LinearLayout mCameraEva;
    private LinearLayout mCameraMibo;
    private LinearLayout mCameraEvaPro;
    private LinearLayout mCameraHello;
    private LinearLayout mCameraRing;
    private LinearLayout mCameraRing2;
    private LinearLayout mCameraSolo;
    private LinearLayout mCameraSolo2;
    private LinearLayout mCameraSoloPro;
    private LinearLayout mCameraSolo3;
    private LinearLayout mCameraSoloEco;
    private LinearLayout mCameraPano3;
    /**
     * Business models come in pairs, an Add tile for the add-mode group and a Wifi tile for the
     * other group, and both tiles of a pair store the same module constant. BC1_P and TC1_P have
     * only Add tiles.
     */
    private LinearLayout mCameraBc1Add, mCameraBc1Wifi;
    private LinearLayout mCameraBc1PAdd;
    private LinearLayout mCameraBcw1Add, mCameraBcw1Wifi;
    private LinearLayout mCameraTc1Add, mCameraTc1Wifi;
    private LinearLayout mCameraTc1PAdd;
    private LinearLayout mCameraPt1Add, mCameraPt1Wifi;
    private LinearLayout mCameraPt2Add, mCameraPt2Wifi;
    private LinearLayout mCameraMd1Add, mCameraMd1Wifi;
    private LinearLayout mCameraMbc1Add, mCameraMbc1Wifi;

    /**
     * Model labels that are rewritten with brand text only when the Japanese label is detected in
     * onCreateView; nothing else in this class changes them.
     */
    private TextView mTextFhd2;
    private TextView mTextEva2;
    private TextView mTextPano2;
    private TextView mTextFhd;
    private TextView mTextHd;
    private TextView mTextSense;
    private TextView mTextRing;

    /**
     * Read once from the activity in onCreateView. It decides which business group and whether the
     * Solo Pro tile are shown, and which screen setFragment opens for most modules.
     */
    private boolean mAddMode;
    /**
     * Last chosen module constant. It is reset to BRADETRO_HD on every onCreateView and sent to
     * the activity by setFragment before any screen switch.
     */
    private int mCamModule;

    /**
     * Created lazily in onStart and kept for the fragment's life; it is connected in each onStart
     * and disconnected in onStop.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        mView = inflater.inflate(R.layout.phone_add_camera_new_100, container, false);
        mFilterMonitoringCamera = mView.findViewById(R.id.add100_monitoring_camera);
        mFilterVideoDoorbell = mView.findViewById(R.id.add100_video_doorbell);
        mFilterWireFree = mView.findViewById(R.id.add100_wire_free);
        mFilterBusiness = mView.findViewById(R.id.add100_business);

        mTextMonitoringCamera = mView.findViewById(R.id.add100_monitoring_camera_text);
        mTextVideoDoorbell = mView.findViewById(R.id.add100_video_doorbell_text);
        mTextWireFree = mView.findViewById(R.id.add100_wire_free_text);
        mTextBusiness = mView.findViewById(R.id.add100_business_text);

        mLayoutMonitoringCamera = mView.findViewById(R.id.add100_area_monitoring_camera);
        mLayoutVideoDoorbell = mView.findViewById(R.id.add100_area_video_doorbell);
        mLayoutWireFree = mView.findViewById(R.id.add100_area_wire_free);
        mLayoutBusinessAdd = mView.findViewById(R.id.add100_area_business_add);
        mLayoutBusinessWifi = mView.findViewById(R.id.add100_area_business_wifi);

        mCameraFhd = mView.findViewById(R.id.add100_fhd);
        mCameraFhd2 = mView.findViewById(R.id.add100_fhd2);
        mCameraEva2 = mView.findViewById(R.id.add100_eva2);
        mCameraPano = mView.findViewById(R.id.add100_pano);
        mCameraPano2 = mView.findViewById(R.id.add100_pano2);
        mCameraBabycam = mView.findViewById(R.id.add100_babycam);
        mCameraSense = mView.findViewById(R.id.add100_sense);
        mCameraHd = mView.findViewById(R.id.add100_hd);
        mCameraEva = mView.findViewById(R.id.add100_eva);
        mCameraMibo = mView.findViewById(R.id.add100_mibo);
        mCameraEvaPro = mView.findViewById(R.id.add100_eva_pro);
        mCameraHello = mView.findViewById(R.id.add100_hello);
        mCameraRing = mView.findViewById(R.id.add100_ring);
        mCameraRing2 = mView.findViewById(R.id.add100_ring2);
        mCameraSolo = mView.findViewById(R.id.add100_solo);
        mCameraSolo2 = mView.findViewById(R.id.add100_solo2);
        mCameraSoloPro = mView.findViewById(R.id.add100_solo_pro);
        mCameraSolo3 = mView.findViewById(R.id.add100_solo3);
        mCameraSoloEco = mView.findViewById(R.id.add100_solo_eco);
        mCameraPano3 = mView.findViewById(R.id.add100_pano3);

        mCameraBc1Add = mView.findViewById(R.id.add100_bc1);
        mCameraBc1PAdd = mView.findViewById(R.id.add100_bc1_p);
        mCameraBcw1Add = mView.findViewById(R.id.add100_bcw1);
        mCameraTc1Add = mView.findViewById(R.id.add100_tc1);
        mCameraTc1PAdd = mView.findViewById(R.id.add100_tc1_p);
        mCameraPt1Add = mView.findViewById(R.id.add100_pt1);
        mCameraPt2Add = mView.findViewById(R.id.add100_pt2);
        mCameraMd1Add = mView.findViewById(R.id.add100_md1);
        mCameraMbc1Add = mView.findViewById(R.id.add100_mbc1);

        mCameraBc1Wifi = mView.findViewById(R.id.add100_bc1_wifi);
        mCameraBcw1Wifi = mView.findViewById(R.id.add100_bcw1_wifi);
        mCameraTc1Wifi = mView.findViewById(R.id.add100_tc1_wifi);
        mCameraPt1Wifi = mView.findViewById(R.id.add100_pt1_wifi);
        mCameraPt2Wifi = mView.findViewById(R.id.add100_pt2_wifi);
        mCameraMd1Wifi = mView.findViewById(R.id.add100_md1_wifi);
        mCameraMbc1Wifi = mView.findViewById(R.id.add100_mbc1_wifi);

        mTextFhd2 = mView.findViewById(R.id.add100_fhd2_text);
        mTextEva2 = mView.findViewById(R.id.add100_eva2_text);
        mTextPano2 = mView.findViewById(R.id.add100_pano2_text);

        mTextFhd = mView.findViewById(R.id.add100_fhd_text);
        mTextHd = mView.findViewById(R.id.add100_hd_text);
        mTextSense = mView.findViewById(R.id.add100_sense_text);
        mTextRing = mView.findViewById(R.id.add100_ring_text);

        // The visibilities set here are only the initial state. setClickListener ends with
        // performClick on the monitoring tab, which hides both business groups until the business
        // tab is tapped; the Solo Pro tile keeps the visibility chosen here.
        mAddMode = ((AddCameraInterface) getActivity()).getAddMode();
        if (mAddMode) {
            mCameraSoloPro.setVisibility(View.VISIBLE);
            mLayoutBusinessAdd.setVisibility(View.VISIBLE);
            mLayoutBusinessWifi.setVisibility(View.GONE);
        } else {
            mCameraSoloPro.setVisibility(View.GONE);
            mLayoutBusinessAdd.setVisibility(View.GONE);
            mLayoutBusinessWifi.setVisibility(View.VISIBLE);
        }

        // Every tile listener overwrites this value before setFragment reads it.
        mCamModule = AddCameraActivity_Phone.BRADETRO_HD;

        // For traditional Chinese, fit multi-line filter labels to their text width
        if (((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).getLanguageWeb().equals("tc")) {

            // Applied only when the application object reports the "tc" web language. View.post
            // defers the measurement until the label is attached and laid out, so getLineCount
            // reflects the wrapped text; before layout it returns 0 and the lineCount > 1 check
            // skips the resize. The posted runnables run after the rest of onCreateView, so they
            // see any text set by the Japanese branch below.
            mTextMonitoringCamera.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = mTextMonitoringCamera.getLineCount();
                    if (lineCount > 1) {
                        // Characters per line by integer division, plus two ems of slack. For
                        // example, a 10-character label on 3 lines gives 10 / 3 = 3 and setEms(5),
                        // which narrows the label to about five character widths.
                        int txtCountPerLine = mTextMonitoringCamera.getText().toString().length() / lineCount;
                        mTextMonitoringCamera.setEms(txtCountPerLine + 2);
                        // Fixing the line count and switching both dimensions to WRAP_CONTENT lets
                        // the view shrink to the new ems width; requestLayout applies the changed
                        // params and invalidate redraws the text.
                        mTextMonitoringCamera.setLines(lineCount);
                        mTextMonitoringCamera.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTextMonitoringCamera.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTextMonitoringCamera.requestLayout();
                        mTextMonitoringCamera.invalidate();
                    }
                }
            });

            mTextVideoDoorbell.post(new Runnable() {
                @Override
                public void run() {
                    // Same resize sequence as the monitoring label, also with two ems of slack.
                    int lineCount = mTextVideoDoorbell.getLineCount();
                    if (lineCount > 1) {
                        int txtCountPerLine = mTextVideoDoorbell.getText().toString().length() / lineCount;
                        mTextVideoDoorbell.setEms(txtCountPerLine + 2);
                        mTextVideoDoorbell.setLines(lineCount);
                        mTextVideoDoorbell.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTextVideoDoorbell.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTextVideoDoorbell.requestLayout();
                        mTextVideoDoorbell.invalidate();
                    }
                }
            });

            mTextWireFree.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = mTextWireFree.getLineCount();
                    if (lineCount > 1) {
                        // Unlike the other three labels, the divisor is read again through
                        // getLineCount and only one em of slack is added. For example, 8
                        // characters on 2 lines gives 4 and setEms(5).
                        int txtCountPerLine = mTextWireFree.getText().toString().length() / mTextWireFree.getLineCount();
                        mTextWireFree.setEms(txtCountPerLine + 1);
                        mTextWireFree.setLines(lineCount);
                        mTextWireFree.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTextWireFree.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTextWireFree.requestLayout();
                        mTextWireFree.invalidate();
                    }
                }
            });

            mTextBusiness.post(new Runnable() {
                @Override
                public void run() {
                    // Same resize sequence as the monitoring label, with two ems of slack.
                    int lineCount = mTextBusiness.getLineCount();
                    if (lineCount > 1) {
                        int txtCountPerLine = mTextBusiness.getText().toString().length() / lineCount;
                        mTextBusiness.setEms(txtCountPerLine + 2);
                        mTextBusiness.setLines(lineCount);
                        mTextBusiness.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTextBusiness.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
                        mTextBusiness.requestLayout();
                        mTextBusiness.invalidate();
                    }
                }
            });

        }
        // Exact match on the label's inflated text. When it holds this Japanese string, every
        // filter label and several model labels get text with explicit line breaks; any other
        // wording, including a slightly changed resource, skips the whole block.
        if(mTextMonitoringCamera.getText().toString().equals("モニタリングカメラ")){
            // Brand names are hard-coded here, so they replace whatever text the layout supplied
            // for these labels.
            mTextFhd2.setText("BradeTro\nFHD 2 | FHD 2+");
            mTextEva2.setText("BradeTro\nEva 2 | Eva 2+");
            mTextPano2.setText("BradeTro\nPano 2 | Pano 2+");
            mTextFhd.setText("BradeTro FHD\nシリーズ");
            mTextHd.setText("BradeTro HD\nシリーズ");
            mTextSense.setText("BradeTro Sense\nシリーズ");
            mTextRing.setText("BradeTro Ring\nドアベルカメラ");
            // The filter labels are replaced last. The comparison above has already been
            // evaluated, so changing the monitoring label here does not affect it.
            mTextMonitoringCamera.setText("モニタリング\nカメラ");
            mTextVideoDoorbell.setText("ビデオ\nドアベル");
            mTextWireFree.setText("ワイヤレス\nカメラ");
            mTextBusiness.setText("ビジネス\nカメラ");
        }

        // Must run after every findViewById above, because it attaches listeners to all of these
        // views and ends with a performClick that depends on them.
        setClickListener();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is built only once per fragment instance. Later onStart calls reuse it and
        // connect it again after onStop disconnected it.
        if (mGoogleApiClient == null) {
            // The builder uses the activity as its context. The connection callbacks only log,
            // except that a suspension triggers an immediate reconnect.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API).addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle connectionHint) {
                                    Log.d(TAG, "Google Enable Location Service onConnected");
                                }
                                @Override
                                public void onConnectionSuspended(int cause) {
                                    Log.d(TAG, "Google Enable Location Service onConnectionSuspended");
                                    // Reconnects straight after a suspension, with no delay or
                                    // retry limit.
                                    mGoogleApiClient.connect();
                                }
                            }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            Log.d(TAG, "Google Enable Location Service onConnectionFailed");
                        }
                    }).build();
        }
        // connect() returns at once. The settings check is issued right after it, and its outcome
        // arrives later through setResultCallback.
        mGoogleApiClient.connect();
        // Low-power request used only to describe the needed settings to checkLocationSettings;
        // this class never requests location updates with it.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        // 30 * 1000 * 1000 = 30,000,000 milliseconds, which is about 8.3 hours.
        locationRequest.setInterval(30 * 1000 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks Play services to show the resolution dialog whenever the settings need changing.
        builder.setAlwaysShow(true);

        // Runs on every onStart, so the settings check and any dialog it raises repeat each time
        // the picker becomes visible.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {

                // The result can arrive after the fragment has detached. getActivity() then
                // returns null and the casts below would fail, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                final Status status = result.getStatus();
                Log.e(TAG, "LocationSettingsResult : " + status.getStatusCode());

                switch (status.getStatusCode()) {
                    // On success, control passes to the activity's checkLocationPermission, the
                    // same call that onOpenLocate makes when location is switched on.
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        ((AddCameraInterface) getActivity()).checkLocationPermission();
                        break;
                    // startResolutionForResult launches the system dialog from the activity with
                    // request code 1, so the answer goes to the activity's own result handling
                    // rather than to this fragment. A SendIntentException leaves the settings
                    // unchanged and shows no message.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // SETTINGS_CHANGE_UNAVAILABLE and any other code do nothing, so the permission
                    // check is not started for them.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.

                        break;
                    default:
                        break;
                }
            }
        });

        ((AddCameraInterface) getActivity()).setPermissionListener(new AddCameraActivity_Phone.PermissionListener() {
            // Registered on every onStart, replacing the activity's previous listener. onLocation
            // ignores isGranted and reads the permission state from the activity's getters
            // instead.
            @Override
            public void onLocation(boolean isGranted) {
                // Does nothing when both coarse and fine are granted. With coarse granted and fine
                // denied: if the fine Show flag is true and the coarse one false,
                // GuideLocationActivity starts. If both flags are false, GuideLocationActivity
                // starts when getCoarseAskGranted is true and GuidePermissionLocationActivity
                // otherwise. Any other flag pair starts nothing.
                if (!((AddCameraInterface) getActivity()).getCoarseLocationGranted() || !((AddCameraInterface) getActivity()).getFineLocationGranted()) {
                    if (((AddCameraInterface) getActivity()).getCoarseLocationGranted() && !((AddCameraInterface) getActivity()).getFineLocationGranted()) {
                        if (((AddCameraInterface) getActivity()).getFineLocationShow() && !((AddCameraInterface) getActivity()).getCoarseLocationShow()) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), GuideLocationActivity.class);
                            startActivity(i);
                        } else if (!((AddCameraInterface) getActivity()).getFineLocationShow() && !((AddCameraInterface) getActivity()).getCoarseLocationShow()) {
                            if (((AddCameraInterface) getActivity()).getCoarseAskGranted()) {
                                Intent i = new Intent();
                                i.setClass(getActivity(), GuideLocationActivity.class);
                                startActivity(i);
                            } else {
                                Intent i = new Intent();
                                i.setClass(getActivity(), GuidePermissionLocationActivity.class);
                                startActivity(i);
                            }
                        }
                    } else if (!((AddCameraInterface) getActivity()).getCoarseLocationGranted() && !((AddCameraInterface) getActivity()).getFineLocationGranted()) {
                        // Both denied: both Show flags true starts GuideLocationActivity, both
                        // false starts GuidePermissionLocationActivity, and mixed flags start
                        // nothing. Fine granted with coarse denied matches neither outer branch
                        // and also starts nothing.
                        if (((AddCameraInterface) getActivity()).getFineLocationShow() && ((AddCameraInterface) getActivity()).getCoarseLocationShow()) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), GuideLocationActivity.class);
                            startActivity(i);
                        } else if (!((AddCameraInterface) getActivity()).getFineLocationShow() && !((AddCameraInterface) getActivity()).getCoarseLocationShow()) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), GuidePermissionLocationActivity.class);
                            startActivity(i);
                        }
                    }
                }
            }

            // Bluetooth permission results are ignored on this screen.
            @Override
            public void onBle(boolean isGranted) {

            }

            @Override
            public void onOpenLocate(boolean isOpen) {
                // Only an opened location service triggers the activity's permission check; false
                // does nothing.
                if (isOpen) {
                    ((AddCameraInterface) getActivity()).checkLocationPermission();
                }
            }

        });
        // Static Bluetooth LE service reached through the activity class. Any connection it holds
        // is disconnected and closed whenever this picker starts, so no BLE link stays open while
        // a model is being chosen.
        if (AddCameraActivity_Phone.mBluetoothLeService != null) {
            AddCameraActivity_Phone.mBluetoothLeService.disconnect();
            AddCameraActivity_Phone.mBluetoothLeService.close();
        }

    }

    /**
     * onResume, onPause and onDestroyView only call super. The view fields keep their references
     * after onDestroyView and are rebound in the next onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop before onStart has built the client. The client object is
        // kept, so the next onStart reconnects the same instance.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Filter listeners only change activation and visibility, while model listeners set mCamModule
     * and delegate routing to setFragment.
     */
    private void setClickListener() {
        mFilterMonitoringCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each filter handler sets all four activation flags and all five group
                // visibilities, so the result does not depend on which tab was active before.
                mFilterMonitoringCamera.setActivated(true);
                mFilterVideoDoorbell.setActivated(false);
                mFilterWireFree.setActivated(false);
                mFilterBusiness.setActivated(false);

                mLayoutMonitoringCamera.setVisibility(View.VISIBLE);
                mLayoutVideoDoorbell.setVisibility(View.GONE);
                mLayoutWireFree.setVisibility(View.GONE);
                mLayoutBusinessAdd.setVisibility(View.GONE);
                mLayoutBusinessWifi.setVisibility(View.GONE);
            }
        });
        mFilterVideoDoorbell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilterMonitoringCamera.setActivated(false);
                mFilterVideoDoorbell.setActivated(true);
                mFilterWireFree.setActivated(false);
                mFilterBusiness.setActivated(false);

                mLayoutMonitoringCamera.setVisibility(View.GONE);
                mLayoutVideoDoorbell.setVisibility(View.VISIBLE);
                mLayoutWireFree.setVisibility(View.GONE);
                mLayoutBusinessAdd.setVisibility(View.GONE);
                mLayoutBusinessWifi.setVisibility(View.GONE);

            }
        });
        mFilterWireFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilterMonitoringCamera.setActivated(false);
                mFilterVideoDoorbell.setActivated(false);
                mFilterWireFree.setActivated(true);
                mFilterBusiness.setActivated(false);

                mLayoutMonitoringCamera.setVisibility(View.GONE);
                mLayoutVideoDoorbell.setVisibility(View.GONE);
                mLayoutWireFree.setVisibility(View.VISIBLE);
                mLayoutBusinessAdd.setVisibility(View.GONE);
                mLayoutBusinessWifi.setVisibility(View.GONE);

                // Only the wire-free tab reapplies the Solo Pro visibility from mAddMode, using
                // the same rule as onCreateView.
                if (mAddMode) {
                    mCameraSoloPro.setVisibility(View.VISIBLE);
                } else {
                    mCameraSoloPro.setVisibility(View.GONE);
                }
            }
        });
        mFilterBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilterMonitoringCamera.setActivated(false);
                mFilterVideoDoorbell.setActivated(false);
                mFilterWireFree.setActivated(false);
                mFilterBusiness.setActivated(true);

                mLayoutMonitoringCamera.setVisibility(View.GONE);
                mLayoutVideoDoorbell.setVisibility(View.GONE);
                mLayoutWireFree.setVisibility(View.GONE);
                // The business tab shows exactly one of its two groups, chosen by mAddMode, so Add
                // tiles and Wifi tiles never appear together.
                if (mAddMode) {
                    mLayoutBusinessAdd.setVisibility(View.VISIBLE);
                    mLayoutBusinessWifi.setVisibility(View.GONE);
                } else {
                    mLayoutBusinessAdd.setVisibility(View.GONE);
                    mLayoutBusinessWifi.setVisibility(View.VISIBLE);
                }
            }
        });

        mCameraFhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FHD reaches the final else branch of setFragment: screen 7 in add mode, 20
                // otherwise.
                mCamModule = AddCameraActivity_Phone.BRADETRO_FHD;
                setFragment();
            }
        });

        mCameraFhd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_FHD_2;
                setFragment();
            }
        });

        mCameraEva2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_EVA_2;
                setFragment();
            }
        });

        mCameraPano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_PANO;
                setFragment();
            }
        });

        mCameraPano2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_PANO2;
                setFragment();
            }
        });

        mCameraBabycam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_BABYCAM;
                setFragment();
            }
        });

        mCameraSense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_SENSE;
                setFragment();
            }
        });

        mCameraHd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_HD;
                setFragment();
            }
        });
        mCameraEva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Eva tile stores BRADETRO_HD, the same value as the HD tile, so the activity
                // receives no separate value for it and it routes like HD.
                mCamModule = AddCameraActivity_Phone.BRADETRO_HD;
                setFragment();
            }
        });
        mCameraMibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MIBO routes with the PT and MD group: screen 27 in add mode, otherwise Wi-Fi
                // setup and screen 20.
                mCamModule = AddCameraActivity_Phone.BRADETRO_MIBO;
                setFragment();
            }
        });
        mCameraEvaPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EvaPro routes with the same group as MIBO.
                mCamModule = AddCameraActivity_Phone.BRADETRO_EvaPro;
                setFragment();
            }
        });

        mCameraHello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_HELLO;
                setFragment();
            }
        });

        mCameraRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_RING;
                setFragment();
            }
        });
        mCameraRing2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ring 2 routes with the Solo 2 group (screen 6 in add mode, 20 otherwise),
                // whereas the first Ring tile uses the default branch.
                mCamModule = AddCameraActivity_Phone.BRADETRO_RING_2;
                setFragment();
            }
        });

        mCameraSolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_SOLO;
                setFragment();
            }
        });
        mCameraSolo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_SOLO_2;
                setFragment();
            }
        });
        mCameraSolo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_SOLO_3;
                setFragment();
            }
        });
        mCameraSoloEco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_SOLO_ECO;
                setFragment();
            }
        });

        mCameraSoloPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Solo Pro has its own branch in setFragment, with screen 45 in add mode. Its tile
                // is only visible in add mode as set here, so the non-add branch is reached only
                // if the tile is shown.
                mCamModule = AddCameraActivity_Phone.BRADETRO_SOLO_PRO;
                setFragment();
            }
        });
        mCameraPano3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_PANO3;
                setFragment();
            }
        });
        mCameraBc1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BC1 and its Wifi twin below share this constant, so mAddMode alone decides
                // between screen 27 and the Wi-Fi path to 44.
                mCamModule = AddCameraActivity_Phone.BRADETRO_BC1;
                setFragment();
            }
        });
        mCameraBc1PAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BC1_P has only an Add tile. setFragment sends it to screen 31 with Ethernet
                // base-station mode, whatever mAddMode is.
                mCamModule = AddCameraActivity_Phone.BRADETRO_BC1_P;
                setFragment();
            }
        });
        mCameraBcw1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_BCW1;
                setFragment();
            }
        });
        mCameraTc1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_TC1;
                setFragment();
            }
        });
        mCameraTc1PAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TC1_P takes the same Ethernet path to screen 31 as BC1_P.
                mCamModule = AddCameraActivity_Phone.BRADETRO_TC1_P;
                setFragment();
            }
        });
        mCameraPt1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_PT_1;
                setFragment();
            }
        });
        mCameraPt2Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_PT_2;
                setFragment();
            }
        });
        mCameraMd1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_MD_1;
                setFragment();
            }
        });
        mCameraMbc1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_MBC1;
                setFragment();
            }
        });

        mCameraBc1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wifi-group tiles reuse the Add tiles' constants, so the screen depends on
                // mAddMode and not on which tile was tapped. In practice the Wifi group is visible
                // only when mAddMode is false.
                mCamModule = AddCameraActivity_Phone.BRADETRO_BC1;
                setFragment();
            }
        });
        mCameraBcw1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_BCW1;
                setFragment();
            }
        });
        mCameraTc1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_TC1;
                setFragment();
            }
        });
        mCameraPt1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_PT_1;
                setFragment();
            }
        });
        mCameraPt2Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_PT_2;
                setFragment();
            }
        });
        mCameraMd1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_MD_1;
                setFragment();
            }
        });
        mCameraMbc1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity_Phone.BRADETRO_MBC1;
                setFragment();
            }
        });


        // Runs after every listener is attached so that the monitoring handler actually executes.
        // This makes monitoring the initial tab and hides the other groups, including the business
        // group shown by onCreateView.
        mFilterMonitoringCamera.performClick();
    }

    /**
     * Reports the module first, so the activity already holds it before any mode setter or screen
     * change. The screen is then chosen from the module's group and mAddMode and passed as a raw
     * integer. BC1_P and TC1_P, which have no numbered line of their own, set Wi-Fi mode off,
     * base-station mode ETHERNET and screen 31 in both modes.
     */
    private void setFragment() {
        ((AddCameraInterface) getActivity()).setCamModule(mCamModule);

        // BC1, BCW1 and TC1: add mode goes to screen 27 with no mode setters. Otherwise Wi-Fi mode
        // is set to true, base-station mode to WIFI, and the screen to 44; for example, the BC1
        // Wifi tile in non-add mode ends at 44.
        if (mCamModule == AddCameraActivity_Phone.BRADETRO_BC1 || mCamModule == AddCameraActivity_Phone.BRADETRO_BCW1 || mCamModule == AddCameraActivity_Phone.BRADETRO_TC1) {
            if (mAddMode) {
                ((AddCameraInterface) getActivity()).setFragment(27);
            } else {
                ((AddCameraInterface) getActivity()).setIsWifiMode(true);
                ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity_Phone.BASE_STATION_MODE_WIFI);
                ((AddCameraInterface) getActivity()).setFragment(44);
            }
        }
        else if (mCamModule == AddCameraActivity_Phone.BRADETRO_PT_1 || mCamModule == AddCameraActivity_Phone.BRADETRO_PT_2 || mCamModule == AddCameraActivity_Phone.BRADETRO_MD_1 || mCamModule == AddCameraActivity_Phone.BRADETRO_MIBO || mCamModule == AddCameraActivity_Phone.BRADETRO_EvaPro || mCamModule == AddCameraActivity_Phone.BRADETRO_MBC1) {
            // PT_1, PT_2, MD_1, MIBO, EvaPro and MBC1: add mode goes to screen 27 as in the branch
            // above; otherwise the same Wi-Fi setup is applied but the screen is 20.
            if (mAddMode) {
                ((AddCameraInterface) getActivity()).setFragment(27);
            } else {
                ((AddCameraInterface) getActivity()).setIsWifiMode(true);
                ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity_Phone.BASE_STATION_MODE_WIFI);
                ((AddCameraInterface) getActivity()).setFragment(20);
            }
        }
        else if (mCamModule == AddCameraActivity_Phone.BRADETRO_BC1_P || mCamModule == AddCameraActivity_Phone.BRADETRO_TC1_P) {
            ((AddCameraInterface) getActivity()).setIsWifiMode(false);
            ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity_Phone.BASE_STATION_MODE_ETHERNET);
            ((AddCameraInterface) getActivity()).setFragment(31);
        }
        else if (mCamModule == AddCameraActivity_Phone.BRADETRO_SOLO_2 || mCamModule == AddCameraActivity_Phone.BRADETRO_SOLO_3 || mCamModule == AddCameraActivity_Phone.BRADETRO_SOLO_ECO || mCamModule == AddCameraActivity_Phone.BRADETRO_RING_2) {
            // SOLO_2, SOLO_3, SOLO_ECO and RING_2: screen 6 in add mode, 20 otherwise. Neither
            // path calls setIsWifiMode or setBaseStationMode, so any values set earlier on the
            // activity remain as they were.
            if (mAddMode) {
                ((AddCameraInterface) getActivity()).setFragment(6);
            } else {
                ((AddCameraInterface) getActivity()).setFragment(20);
            }
        }
        else if (mCamModule == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            // SOLO_PRO: screen 45 in add mode; otherwise the same Wi-Fi setup and screen 44 as
            // BC1.
            if (mAddMode) {
                ((AddCameraInterface) getActivity()).setFragment(45);
            } else {
                ((AddCameraInterface) getActivity()).setIsWifiMode(true);
                ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity_Phone.BASE_STATION_MODE_WIFI);
                ((AddCameraInterface) getActivity()).setFragment(44);
            }
        } else {
            // Among the tiles, the rest land here: FHD, FHD_2, EVA_2, PANO, PANO2, PANO3, BABYCAM,
            // SENSE, HD (also used by the Eva tile), HELLO, RING and SOLO. They get screen 7 in
            // add mode and 20 otherwise, with no mode setters called.
            if (mAddMode) {
                ((AddCameraInterface) getActivity()).setFragment(7);
            } else {
                ((AddCameraInterface) getActivity()).setFragment(20);
            }
        }

    }


}
