/*
 * Lets the user pick one camera model from four category tabs and passes that pick to the hosting
 * activity, which runs the rest of the add flow. onCreateView binds every tab, tile and check
 * mark. setClickListener then wires the tabs to setFilter, each tile to store a module constant in
 * mCamModule and retitle the activity, and Next to setFragment, which routes by mCamModule and
 * mAddMode. setSelectType clears all tiles before one is marked. onStart and onStop connect a
 * location client, check location settings and register a permission listener that opens guide
 * screens. The host must implement AddCameraInterface and be an AddCameraActivity, because
 * getActivity() is cast to both.
 */
package com.bradetro.pad.addcamera;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bradetro.pad.guide_permission.PadGuideLocationActivity;
import com.bradetro.pad.guide_permission.PadGuidePermissionLocationActivity;

/**
 * No selection survives a view rebuild. onCreateView resets mCamModule to BRADETRO_HD, and
 * setClickListener clicks the monitoring tab, so a recreated view opens on the first category with
 * no tile marked and Next hidden.
 */
public class AddCameraFragment100 extends Fragment {

    /**
     * Used only by the three Log.d calls in the location client callbacks in onStart.
     */
    private String TAG = "AddCameraFragment100_New";
    /**
     * Root of the inflated layout. Every findViewById in onCreateView searches it, and it is
     * returned as the fragment's view.
     */
    private View mView;

    /**
     * Built lazily on the first onStart, connected on every onStart and disconnected in onStop.
     * The settings check and the suspension callback both go through this instance.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Read from the activity once per onCreateView. It decides whether the SoloPro tile shows,
     * which business list setFilter reveals, and most branches of setFragment.
     */
    private boolean mAddMode;
    /**
     * Module constant of the tile picked last; setFragment sends it to the activity. Switching
     * tabs does not reset it, so it can still hold a model from another category while Next is
     * hidden.
     */
    private int mCamModule;

    /**
     * The four category tabs. Each setFilter case activates one and deactivates the other three,
     * so the activated state marks the current category.
     */
    private ConstraintLayout mFilterMonitoringCamera;
    private ConstraintLayout mFilterVideoDoorbell;
    private ConstraintLayout mFilterWireFree;
    private ConstraintLayout mFilterBusiness;

    /**
     * Background views behind the tabs. setFilter toggles their activated state in step with the
     * matching tab.
     */
    private ConstraintLayout mFilterBgMonitoringCamera;
    private ConstraintLayout mFilterBgVideoDoorbell;
    private ConstraintLayout mFilterBgWireFree;
    private ConstraintLayout mFilterBgBusiness;

    /**
     * Strip under each tab. setFilter colors the chosen one with the bradetro_blue resource and
     * the rest with background_gray.
     */
    private ConstraintLayout mArrowMonitoringCamera;
    private ConstraintLayout mArrowVideoDoorbell;
    private ConstraintLayout mArrowWireFree;
    private ConstraintLayout mArrowBusiness;

    /**
     * One tile container per category, except business, which has two: the add list and the Wi-Fi
     * list. setFilter shows one of these by mAddMode.
     */
    private LinearLayout mLayoutMonitoringCamera;
    private LinearLayout mLayoutVideoDoorbell;
    private LinearLayout mLayoutWireFree;
    private LinearLayout mLayoutBusinessAdd;
    private LinearLayout mLayoutBusinessWifi;

    /**
     * Selectable tiles. A click stores a module constant, retitles the activity, clears all tiles
     * through setSelectType and then activates itself.
     */
    private ConstraintLayout mCameraFhd;
    private ConstraintLayout mCameraFhd2;
    private ConstraintLayout mCameraEva2;
    private ConstraintLayout mCameraPano;
    private ConstraintLayout mCameraPano2;
    private ConstraintLayout mCameraBabycam;
    private ConstraintLayout mCameraSense;
    private ConstraintLayout mCameraHd;
    private ConstraintLayout mCameraEva;
    private ConstraintLayout mCameraMibo;
    private ConstraintLayout mCameraEvaPro;
    private ConstraintLayout mCameraHello;
    private ConstraintLayout mCameraRing;
    private ConstraintLayout mCameraRing2;
    private ConstraintLayout mCameraSolo;
    private ConstraintLayout mCameraSolo2;
    private ConstraintLayout mCameraSoloPro;
    private ConstraintLayout mCameraSolo3;
    private ConstraintLayout mCameraSoloEco;
    private ConstraintLayout mCameraPano3;

    /**
     * Business tiles in two parallel lists. A tile in the add list and its match in the Wi-Fi list
     * store the same module constant, for example both BC1 tiles store BRADETRO_BC1, so
     * setFragment cannot tell which list the pick came from.
     */
    private ConstraintLayout mCameraBc1Add;
    private ConstraintLayout mCameraBc1PAdd;
    private ConstraintLayout mCameraBcw1Add;
    private ConstraintLayout mCameraTc1Add;
    private ConstraintLayout mCameraTc1PAdd;
    private ConstraintLayout mCameraPt1Add;
    private ConstraintLayout mCameraPt2Add;
    private ConstraintLayout mCameraMd1Add;
    private ConstraintLayout mCameraMbc1Add;
    private ConstraintLayout mCameraBc1Wifi;
    private ConstraintLayout mCameraBcw1Wifi;
    private ConstraintLayout mCameraTc1Wifi;
    private ConstraintLayout mCameraPt1Wifi;
    private ConstraintLayout mCameraPt2Wifi;
    private ConstraintLayout mCameraMd1Wifi;
    private ConstraintLayout mCameraMbc1Wifi;

    /**
     * Check marks paired one to one with the tiles. setSelectType sets them all INVISIBLE, and the
     * tapped tile's handler shows its own mark again.
     */
    private ImageView mImgFhd;
    private ImageView mImgFhd2;
    private ImageView mImgEva2;
    private ImageView mImgPano;
    private ImageView mImgPano2;
    private ImageView mImgBabycam;
    private ImageView mImgSense;
    private ImageView mImgHd;
    private ImageView mImgEva;
    private ImageView mImgMibo;
    private ImageView mImgEvaPro;
    private ImageView mImgHello;
    private ImageView mImgRing;
    private ImageView mImgRing2;
    private ImageView mImgSolo;
    private ImageView mImgSolo2;
    private ImageView mImgSoloPro;
    private ImageView mImgSolo3;
    private ImageView mImgSoloEco;
    private ImageView mImgPano3;

    private ImageView mImgBc1Add;
    private ImageView mImgBc1PAdd;
    private ImageView mImgBcw1Add;
    private ImageView mImgTc1Add;
    private ImageView mImgTc1PAdd;
    private ImageView mImgPt1Add;
    private ImageView mImgPt2Add;
    private ImageView mImgMd1Add;
    private ImageView mImgMbc1Add;
    private ImageView mImgBc1Wifi;
    private ImageView mImgBcw1Wifi;
    private ImageView mImgTc1Wifi;
    private ImageView mImgPt1Wifi;
    private ImageView mImgPt2Wifi;
    private ImageView mImgMd1Wifi;
    private ImageView mImgMbc1Wifi;

    /**
     * Labels of four tiles whose text onCreateView may replace with two-line strings.
     */
    private TextView mTextFhd2;
    private TextView mTextEva2;
    private TextView mTextPano2;
    private TextView mTextBabycam;

    /**
     * Next button: setFilter hides it, setSelectType shows it, and a click calls setFragment.
     */
    private Button mBtnNext;

    /**
     * Binds every view before setClickListener runs. That method both attaches listeners to these
     * fields and immediately performs a tab click that touches tiles, marks and Next, so calling
     * it earlier would hit null fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_100_new, container, false);

        mFilterMonitoringCamera = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_filter_monitoring);
        mFilterVideoDoorbell = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_filter_doorbell);
        mFilterWireFree = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_filter_wireless);
        mFilterBusiness = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_filter_business);

        mFilterBgMonitoringCamera = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_monitoring_img);
        mFilterBgVideoDoorbell = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_doorbell_img);
        mFilterBgWireFree = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_wireless_img);
        mFilterBgBusiness = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_business_img);

        mArrowMonitoringCamera = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_monitoring_arrow);
        mArrowVideoDoorbell = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_doorbell_arrow);
        mArrowWireFree = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_wireless_arrow);
        mArrowBusiness = (ConstraintLayout) mView.findViewById(R.id.pad100_layout_business_arrow);

        mLayoutMonitoringCamera = (LinearLayout) mView.findViewById(R.id.pad100_layout_camera_monitoring);
        mLayoutVideoDoorbell = (LinearLayout) mView.findViewById(R.id.pad100_layout_camera_doorbell);
        mLayoutWireFree = (LinearLayout) mView.findViewById(R.id.pad100_layout_camera_wireless);
        mLayoutBusinessAdd = (LinearLayout) mView.findViewById(R.id.pad100_layout_camera_business_add);
        mLayoutBusinessWifi = (LinearLayout) mView.findViewById(R.id.pad100_layout_camera_business_wifi);

        mCameraFhd = (ConstraintLayout) mView.findViewById(R.id.add100_fhd);
        mCameraFhd2 = (ConstraintLayout) mView.findViewById(R.id.add100_fhd2);
        mCameraEva2 = (ConstraintLayout) mView.findViewById(R.id.add100_eva2);
        mCameraPano = (ConstraintLayout) mView.findViewById(R.id.add100_pano);
        mCameraPano2 = (ConstraintLayout) mView.findViewById(R.id.add100_pano2);
        mCameraBabycam = (ConstraintLayout) mView.findViewById(R.id.add100_babycam);
        mCameraSense = (ConstraintLayout) mView.findViewById(R.id.add100_sense);
        mCameraHd = (ConstraintLayout) mView.findViewById(R.id.add100_hd);
        mCameraEva = (ConstraintLayout) mView.findViewById(R.id.add100_eva);
        mCameraMibo = (ConstraintLayout) mView.findViewById(R.id.add100_mibo);
        mCameraEvaPro = (ConstraintLayout) mView.findViewById(R.id.add100_eva_pro);
        mCameraHello = (ConstraintLayout) mView.findViewById(R.id.add100_hello);
        mCameraRing = (ConstraintLayout) mView.findViewById(R.id.add100_ring);
        mCameraRing2 = (ConstraintLayout) mView.findViewById(R.id.add100_ring2);
        mCameraSolo = (ConstraintLayout) mView.findViewById(R.id.add100_solo);
        mCameraSolo2 = (ConstraintLayout) mView.findViewById(R.id.add100_solo2);
        mCameraSoloPro = (ConstraintLayout) mView.findViewById(R.id.add100_solo_pro);
        mCameraSolo3 = (ConstraintLayout) mView.findViewById(R.id.add100_solo3);
        mCameraSoloEco = (ConstraintLayout) mView.findViewById(R.id.add100_solo_eco);
        mCameraPano3 = (ConstraintLayout) mView.findViewById(R.id.add100_pano3);


        mCameraBc1Add = (ConstraintLayout) mView.findViewById(R.id.add100_bc1);
        mCameraBc1PAdd = (ConstraintLayout) mView.findViewById(R.id.add100_bc1_p);
        mCameraBcw1Add = (ConstraintLayout) mView.findViewById(R.id.add100_bcw1);
        mCameraTc1Add = (ConstraintLayout) mView.findViewById(R.id.add100_tc1);
        mCameraTc1PAdd = (ConstraintLayout) mView.findViewById(R.id.add100_tc1_p);
        mCameraPt1Add = (ConstraintLayout) mView.findViewById(R.id.add100_pt1);
        mCameraPt2Add = (ConstraintLayout) mView.findViewById(R.id.add100_pt2);
        mCameraMd1Add = (ConstraintLayout) mView.findViewById(R.id.add100_md1);
        mCameraMbc1Add = (ConstraintLayout) mView.findViewById(R.id.add100_mbc1);

        mCameraBc1Wifi = (ConstraintLayout) mView.findViewById(R.id.add100_bc1_wifi);
        mCameraBcw1Wifi = (ConstraintLayout) mView.findViewById(R.id.add100_bcw1_wifi);
        mCameraTc1Wifi = (ConstraintLayout) mView.findViewById(R.id.add100_tc1_wifi);
        mCameraPt1Wifi = (ConstraintLayout) mView.findViewById(R.id.add100_pt1_wifi);
        mCameraPt2Wifi = (ConstraintLayout) mView.findViewById(R.id.add100_pt2_wifi);
        mCameraMd1Wifi = (ConstraintLayout) mView.findViewById(R.id.add100_md1_wifi);
        mCameraMbc1Wifi = (ConstraintLayout) mView.findViewById(R.id.add100_mbc1_wifi);

        mImgFhd = (ImageView) mView.findViewById(R.id.add100_fhd_selected);
        mImgFhd2 = (ImageView) mView.findViewById(R.id.add100_fhd2_selected);
        mImgEva2 = (ImageView) mView.findViewById(R.id.add100_eva2_selected);
        mImgPano = (ImageView) mView.findViewById(R.id.add100_pano_selected);
        mImgPano2 = (ImageView) mView.findViewById(R.id.add100_pano2_selected);
        mImgBabycam = (ImageView) mView.findViewById(R.id.add100_babycam_selected);
        mImgSense = (ImageView) mView.findViewById(R.id.add100_sense_selected);
        mImgHd = (ImageView) mView.findViewById(R.id.add100_hd_selected);
        mImgEva = (ImageView) mView.findViewById(R.id.add100_eva_selected);
        mImgMibo = (ImageView) mView.findViewById(R.id.add100_mibo_selected);
        mImgEvaPro = (ImageView) mView.findViewById(R.id.add100_eva_pro_selected);
        mImgHello = (ImageView) mView.findViewById(R.id.add100_hello_selected);
        mImgRing = (ImageView) mView.findViewById(R.id.add100_ring_selected);
        mImgRing2 = (ImageView) mView.findViewById(R.id.add100_ring2_selected);
        mImgSolo = (ImageView) mView.findViewById(R.id.add100_solo_selected);
        mImgSolo2 = (ImageView) mView.findViewById(R.id.add100_solo2_selected);
        mImgSoloPro = (ImageView) mView.findViewById(R.id.add100_solo_pro_selected);
        mImgSolo3 = (ImageView) mView.findViewById(R.id.add100_solo3_selected);
        mImgSoloEco = (ImageView) mView.findViewById(R.id.add100_solo_eco_selected);
        mImgPano3 = (ImageView) mView.findViewById(R.id.add100_pano3_selected);

        mImgBc1Add = (ImageView) mView.findViewById(R.id.add100_bc1_selected);
        mImgBc1PAdd = (ImageView) mView.findViewById(R.id.add100_bc1p_selected);
        mImgBcw1Add = (ImageView) mView.findViewById(R.id.add100_bcw1_selected);
        mImgTc1Add = (ImageView) mView.findViewById(R.id.add100_tc1_selected);
        mImgTc1PAdd = (ImageView) mView.findViewById(R.id.add100_tc1p_selected);
        mImgPt1Add = (ImageView) mView.findViewById(R.id.add100_pt1_selected);
        mImgPt2Add = (ImageView) mView.findViewById(R.id.add100_pt2_selected);
        mImgMd1Add = (ImageView) mView.findViewById(R.id.add100_md1_selected);
        mImgMbc1Add = (ImageView) mView.findViewById(R.id.add100_mbc1_selected);
        mImgBc1Wifi = (ImageView) mView.findViewById(R.id.add100_bc1_selected_wifi);
        mImgBcw1Wifi = (ImageView) mView.findViewById(R.id.add100_bcw1_selected_wifi);
        mImgTc1Wifi = (ImageView) mView.findViewById(R.id.add100_tc1_selected_wifi);
        mImgPt1Wifi = (ImageView) mView.findViewById(R.id.add100_pt1_selected_wifi);
        mImgPt2Wifi = (ImageView) mView.findViewById(R.id.add100_pt2_selected_wifi);
        mImgMd1Wifi = (ImageView) mView.findViewById(R.id.add100_md1_selected_wifi);
        mImgMbc1Wifi = (ImageView) mView.findViewById(R.id.add100_mbc1_selected_wifi);

        mBtnNext = (Button) mView.findViewById(R.id.pad100_btn_next);

        // SoloPro is only listed in add mode
        mAddMode = ((AddCameraInterface)getActivity()).getAddMode();
        // mAddMode comes from AddCameraInterface here. An activity that does not implement that
        // interface fails on the cast above with a ClassCastException.
        if (mAddMode) {
            mCameraSoloPro.setVisibility(View.VISIBLE);
        }
        else {
            mCameraSoloPro.setVisibility(View.GONE);
        }

        // Default module before any tile is tapped. It is the same constant the HD and Eva tiles
        // store, so those picks and no pick at all share one route in setFragment.
        mCamModule = AddCameraActivity.BRADETRO_HD;

        mTextFhd2 = (TextView) mView.findViewById(R.id.add100_fhd2_text);
        mTextEva2 = (TextView) mView.findViewById(R.id.add100_eva2_text);
        mTextPano2 = (TextView) mView.findViewById(R.id.add100_pano2_text);
        mTextBabycam = (TextView) mView.findViewById(R.id.add100_babycam_text);

        // The four tile labels are rewritten only when the Next text from the layout equals this
        // fixed literal exactly. The label rewrite therefore depends on which string the inflated
        // layout put on the button.
        if (mBtnNext.getText().toString().equals("次へ")) {
            mTextFhd2.setText("BradeTro\nFHD 2 | FHD 2+");
            mTextEva2.setText("BradeTro\nEva 2 | Eva 2+");
            mTextPano2.setText("BradeTro\nPano 2 | Pano 2+");
            mTextBabycam.setText("BradeTro\nBabyCam");
        }

        // The Pano3 tile is hidden in both modes, after the mode check, so mAddMode has no effect
        // on it.
        mCameraPano3.setVisibility(View.GONE);

        // Must stay last in onCreateView. It ends with a programmatic click on the monitoring tab,
        // which calls setSelectType and setFilter on every view bound above.
        setClickListener();

        return mView;
    }


    /**
     * Runs on every start. It reconnects the location client, asks for a location settings check,
     * registers a new permission listener with the activity, and shuts down the activity's shared
     * BLE service when one exists.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The client is built only once per fragment instance. onStart can run many times; later
        // runs reuse the existing client and connect it again after onStop disconnected it.
        if (mGoogleApiClient == null){
            // The client carries only the LocationServices API, which is all the settings check
            // below needs. The callbacks only log, except that a suspension asks for a new
            // connection.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            Log.d(TAG, "Google Enable Location Service onConnected");
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            Log.d(TAG, "Google Enable Location Service onConnectionSuspended");
                            // Asks for a reconnection as soon as the connection is suspended,
                            // keeping the same client instance for the pending settings check.
                            mGoogleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // A failed connection is only logged. Nothing here retries it or tells
                            // the user.
                            Log.d(TAG, "Google Enable Location Service onConnectionFailed");
                        }
                    }).build();
        }
        // Called on every start, both right after building the client and when reusing a client
        // that onStop disconnected.
        mGoogleApiClient.connect();

        // This request only describes needs for the settings check. No location updates are
        // requested with it in this class.
        LocationRequest locationRequest = LocationRequest.create();
        // Low power priority asks the check only for coarse, city-level location, so settings that
        // provide that level are enough to pass.
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        // The interval is in milliseconds: 30000000 ms is 30000 s, or 500 minutes, about 8.3
        // hours, so the request describes very rare updates.
        locationRequest.setInterval(30000000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks Play services to show the enable-location dialog whenever a
        // resolution is needed.
        builder.setAlwaysShow(true);
        // The check goes through mGoogleApiClient, and its answer arrives later in the callback
        // below rather than from this call.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult)
            {
                // The result can arrive after the fragment has left its activity. A null activity
                // ends the callback before the casts below could throw.
                if (getActivity() == null) {
                    return;
                }
                final Status status = locationSettingsResult.getStatus();
                // Only SUCCESS and RESOLUTION_REQUIRED are handled. Any other status code, such as
                // SETTINGS_CHANGE_UNAVAILABLE, leaves the callback without action.
                switch (status.getStatusCode()) {
                    // Location is already on, so the activity's permission check runs next. Its
                    // outcome returns through the onLocation listener registered below.
                    case LocationSettingsStatusCodes.SUCCESS:
                        ((AddCameraInterface) getActivity()).checkLocationPermission();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // ask the user to turn on location
                        try {
                            // Opens the system dialog on the activity with request code 1. Because
                            // the activity is passed, its onActivityResult receives the answer,
                            // not this fragment.
                            status.startResolutionForResult(getActivity(),1);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        // A SendIntentException from the resolution is caught above and ignored,
                        // so the flow just stops at this step.
                        break;
                }
            }
        });

        ((AddCameraInterface) getActivity()).setPermissionListener(new AddCameraActivity.PermissionListener() {
            // Decides on the activity's flags (granted, show and coarse-ask) and does not read
            // isGranted. When both permissions are granted, nothing opens.
            @Override
            public void onLocation(boolean isGranted) {
                // Example: coarse granted and fine denied, with the fine show flag true and the
                // coarse show flag false, opens PadGuideLocationActivity. The same grants with
                // both show flags false open PadGuideLocationActivity if getCoarseAskGranted is
                // true, otherwise PadGuidePermissionLocationActivity.
                if (!((AddCameraInterface) getActivity()).getCoarseLocationGranted() || !((AddCameraInterface) getActivity()).getFineLocationGranted()) {
                    // Only two grant states are handled: coarse granted with fine denied, and
                    // neither granted. Fine granted with coarse denied matches neither branch and
                    // opens nothing.
                    if (((AddCameraInterface) getActivity()).getCoarseLocationGranted() && !((AddCameraInterface) getActivity()).getFineLocationGranted()) {

                        // With the coarse show flag true, neither branch here matches, so no guide
                        // opens for this grant state.
                        if (((AddCameraInterface) getActivity()).getFineLocationShow() && !((AddCameraInterface) getActivity()).getCoarseLocationShow()) {
                            // Each branch builds a new explicit Intent and starts it from the
                            // fragment, so the guide opens on top of the host activity.
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PadGuideLocationActivity.class);
                            startActivity(intent);
                        }
                        else if (!((AddCameraInterface) getActivity()).getFineLocationShow() && !((AddCameraInterface) getActivity()).getCoarseLocationShow()) {
                            // When both show flags are false, the coarse-ask flag picks between
                            // the two guide screens.
                            if (((AddCameraInterface) getActivity()).getCoarseAskGranted()) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PadGuideLocationActivity.class);
                                startActivity(intent);
                            }
                            else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), PadGuidePermissionLocationActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                    else if (!((AddCameraInterface) getActivity()).getCoarseLocationGranted() && !((AddCameraInterface) getActivity()).getFineLocationGranted()) {

                        // With neither permission granted, matching show flags decide: both true
                        // opens the location guide, both false opens the permission guide, and
                        // mixed flags open nothing.
                        if (((AddCameraInterface) getActivity()).getFineLocationShow() && ((AddCameraInterface) getActivity()).getCoarseLocationShow()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PadGuideLocationActivity.class);
                            startActivity(intent);
                        }
                        else if (!((AddCameraInterface) getActivity()).getFineLocationShow() && !((AddCameraInterface) getActivity()).getCoarseLocationShow()) {
                            //to ask location
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PadGuidePermissionLocationActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }

            // When the user turns location on, the permission check runs again and its result
            // loops back into onLocation. A false value does nothing.
            @Override
            public void onOpenLocate(boolean isOpen) {
                if (isOpen) {
                    ((AddCameraInterface)getActivity()).checkLocationPermission();
                }
            }

            // Bluetooth permission results do nothing on this screen.
            @Override
            public void onBle(boolean isGranted) {
            }
        });

        // mBluetoothLeService is a static field of AddCameraActivity shared across screens. Every
        // start of this screen disconnects and closes it when present and leaves the reference
        // itself in place.
        if (AddCameraActivity.mBluetoothLeService != null) {
            AddCameraActivity.mBluetoothLeService.disconnect();
            AddCameraActivity.mBluetoothLeService.close();
        }
    }

    /**
     * onResume and onPause add nothing to the superclass behavior.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pairs with the connect in onStart. The client object is kept, so the next onStart reuses it
     * and connects it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Keeps only the superclass behavior. The cached view fields still point at the old views
     * until the next onCreateView rebinds them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Wires all four tabs, all thirty-six tiles and Next, then clicks the monitoring tab once. A
     * tab handler calls setSelectType before setFilter; a tile handler calls setSelectType before
     * marking itself.
     */
    private void setClickListener() {
        mFilterMonitoringCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: setSelectType shows Next and clears the tiles, then setFilter
                // hides Next. After a tab tap, no tile is marked and Next is hidden, while
                // mCamModule keeps the last pick.
                setSelectType();
                // The numbers 1 to 4 passed to setFilter match its switch cases: monitoring,
                // doorbell, wire-free and business, in that order.
                setFilter(1);
            }
        });

        mFilterVideoDoorbell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectType();
                setFilter(2);
            }
        });

        mFilterWireFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectType();
                setFilter(3);
            }
        });

        mFilterBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectType();
                setFilter(4);
            }
        });

        // Every tile handler follows the same steps. It stores a module constant, formats the
        // page02 title with the model name, sets it on the activity, clears all tiles and marks,
        // and then marks itself. The clearing must come first, or the tapped tile would be
        // deactivated by its own click.
        mCameraFhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_FHD;
                // The model name is inserted into the add_cam100_page02_text resource, which
                // String.format uses as the format string, at its format specifier.
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroFhdSeries));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                // Activated state drives the tile's selected look, and the matching check mark is
                // shown next.
                mCameraFhd.setActivated(true);
                mImgFhd.setVisibility(View.VISIBLE);
            }
        });

        mCameraFhd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_FHD_2;
                // FHD2, Eva2, Pano2 and Pano3 pass literal model names instead of string
                // resources, so these titles do not change with the app's locale.
                String title = String.format(getString(R.string.add_cam100_page02_text), "BradeTro FHD 2 | FHD 2+");
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraFhd2.setActivated(true);
                mImgFhd2.setVisibility(View.VISIBLE);
            }
        });

        mCameraEva2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_EVA_2;
                String title = String.format(getString(R.string.add_cam100_page02_text), "BradeTro Eva 2 | Eva 2+");
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraEva2.setActivated(true);
                mImgEva2.setVisibility(View.VISIBLE);
            }
        });

        mCameraPano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_PANO;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroPano));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraPano.setActivated(true);
                mImgPano.setVisibility(View.VISIBLE);
            }
        });

        mCameraPano2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_PANO2;
                String title = String.format(getString(R.string.add_cam100_page02_text), "BradeTro Pano 2 | Pano 2+");
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraPano2.setActivated(true);
                mImgPano2.setVisibility(View.VISIBLE);
            }
        });

        mCameraBabycam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_BABYCAM;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.BradeTro_BabyCam));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraBabycam.setActivated(true);
                mImgBabycam.setVisibility(View.VISIBLE);
            }
        });

        mCameraSense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_SENSE;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroSenseSeries));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraSense.setActivated(true);
                mImgSense.setVisibility(View.VISIBLE);
            }
        });

        mCameraHd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same constant as the default set in onCreateView, so tapping HD leaves
                // mCamModule unchanged when nothing else was picked.
                mCamModule = AddCameraActivity.BRADETRO_HD;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroHdSeries));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraHd.setActivated(true);
                mImgHd.setVisibility(View.VISIBLE);
            }
        });

        mCameraEva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Eva stores BRADETRO_HD, the same module as the HD tile, so setFragment routes
                // both identically. Only the title tells them apart.
                mCamModule = AddCameraActivity.BRADETRO_HD;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroEva));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraEva.setActivated(true);
                mImgEva.setVisibility(View.VISIBLE);
            }
        });

        mCameraMibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_MIBO;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.BradeTro_Mibo));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraMibo.setActivated(true);
                mImgMibo.setVisibility(View.VISIBLE);
            }
        });

        mCameraEvaPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EvaPro is grouped in setFragment with MIBO, PT1, PT2, MD1 and MBC1, not with the
                // other monitoring models.
                mCamModule = AddCameraActivity.BRADETRO_EvaPro;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.BradeTro_EvaPro));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraEvaPro.setActivated(true);
                mImgEvaPro.setVisibility(View.VISIBLE);
            }
        });

        mCameraHello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_HELLO;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.BradeTro_Hello));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraHello.setActivated(true);
                mImgHello.setVisibility(View.VISIBLE);
            }
        });

        mCameraRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_RING;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroRing));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraRing.setActivated(true);
                mImgRing.setVisibility(View.VISIBLE);
            }
        });

        mCameraRing2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_RING_2;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroRing2));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraRing2.setActivated(true);
                mImgRing2.setVisibility(View.VISIBLE);
            }
        });

        mCameraSolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_SOLO;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroSolo));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraSolo.setActivated(true);
                mImgSolo.setVisibility(View.VISIBLE);
            }
        });

        mCameraSolo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_SOLO_2;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroSolo2));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraSolo2.setActivated(true);
                mImgSolo2.setVisibility(View.VISIBLE);
            }
        });

        // Reachable only in add mode, because onCreateView hides this tile otherwise.
        // setFragment's SOLO_PRO branch still covers both modes.
        mCameraSoloPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_SOLO_PRO;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroSoloPro));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraSoloPro.setActivated(true);
                mImgSoloPro.setVisibility(View.VISIBLE);
            }
        });

        mCameraSolo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_SOLO_3;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroSolo3));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraSolo3.setActivated(true);
                mImgSolo3.setVisibility(View.VISIBLE);
            }
        });

        mCameraSoloEco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_SOLO_ECO;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroSoloEco));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraSoloEco.setActivated(true);
                mImgSoloEco.setVisibility(View.VISIBLE);
            }
        });

        mCameraPano3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BRADETRO_PANO3 matches no named branch in setFragment, so a Pano3 pick takes the
                // final else route.
                mCamModule = AddCameraActivity.BRADETRO_PANO3;
                String title = String.format(getString(R.string.add_cam100_page02_text), "BradeTro Pano 3");
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraPano3.setActivated(true);
                mImgPano3.setVisibility(View.VISIBLE);
            }
        });

        // Add-list business tiles, shown by setFilter only when mAddMode is true.
        mCameraBc1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_BC1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroBullet_BC));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraBc1Add.setActivated(true);
                mImgBc1Add.setVisibility(View.VISIBLE);
            }
        });

        mCameraBc1PAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BC1_P and TC1_P tiles appear only in the add list. Their constants route to the
                // Ethernet branch of setFragment in either mode.
                mCamModule = AddCameraActivity.BRADETRO_BC1_P;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroBullet_BC1_P));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraBc1PAdd.setActivated(true);
                mImgBc1PAdd.setVisibility(View.VISIBLE);
            }
        });

        mCameraBcw1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_BCW1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroBullet_BCW));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraBcw1Add.setActivated(true);
                mImgBcw1Add.setVisibility(View.VISIBLE);
            }
        });

        mCameraTc1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_TC1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroDome));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraTc1Add.setActivated(true);
                mImgTc1Add.setVisibility(View.VISIBLE);
            }
        });

        mCameraTc1PAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_TC1_P;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroDome_TC1_P));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraTc1PAdd.setActivated(true);
                mImgTc1PAdd.setVisibility(View.VISIBLE);
            }
        });

        mCameraPt1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_PT1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.BradeTro_PT1));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraPt1Add.setActivated(true);
                mImgPt1Add.setVisibility(View.VISIBLE);
            }
        });

        mCameraPt2Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_PT2;
                // PT2 shows the PT1 title string but stores its own BRADETRO_PT2 module.
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.BradeTro_PT1));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraPt2Add.setActivated(true);
                mImgPt2Add.setVisibility(View.VISIBLE);
            }
        });

        mCameraMd1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_MD1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTro_MD1));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraMd1Add.setActivated(true);
                mImgMd1Add.setVisibility(View.VISIBLE);
            }
        });

        mCameraMbc1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_MBC1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroMbc1));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraMbc1Add.setActivated(true);
                mImgMbc1Add.setVisibility(View.VISIBLE);
            }
        });

        // Wi-Fi list business tiles, shown by setFilter only when mAddMode is false. They repeat
        // the add-list constants and titles for BC1, BCW1, TC1, PT1, PT2, MD1 and MBC1.
        mCameraBc1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_BC1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroBullet_BC));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraBc1Wifi.setActivated(true);
                mImgBc1Wifi.setVisibility(View.VISIBLE);
            }
        });

        mCameraBcw1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_BCW1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroBullet_BCW));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraBcw1Wifi.setActivated(true);
                mImgBcw1Wifi.setVisibility(View.VISIBLE);
            }
        });

        mCameraTc1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_TC1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroDome));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraTc1Wifi.setActivated(true);
                mImgTc1Wifi.setVisibility(View.VISIBLE);
            }
        });

        mCameraPt1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_PT1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.BradeTro_PT1));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraPt1Wifi.setActivated(true);
                mImgPt1Wifi.setVisibility(View.VISIBLE);
            }
        });

        mCameraPt2Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_PT2;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.BradeTro_PT1));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraPt2Wifi.setActivated(true);
                mImgPt2Wifi.setVisibility(View.VISIBLE);
            }
        });

        mCameraMd1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_MD1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTro_MD1));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraMd1Wifi.setActivated(true);
                mImgMd1Wifi.setVisibility(View.VISIBLE);
            }
        });

        mCameraMbc1Wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCamModule = AddCameraActivity.BRADETRO_MBC1;
                String title = String.format(getString(R.string.add_cam100_page02_text), getString(R.string.add_cam100_BradeTroMbc1));
                ((AddCameraActivity) getActivity()).setTitle(title);
                setSelectType();
                mCameraMbc1Wifi.setActivated(true);
                mImgMbc1Wifi.setVisibility(View.VISIBLE);
            }
        });

        // Next is hidden until a tile is tapped, so in normal use setFragment runs only after a
        // tile handler has set mCamModule.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment();
            }
        });

        // performClick runs the monitoring tab's listener right away. The screen opens on the
        // first category with no tile marked, Next hidden and the page01 title shown.
        mFilterMonitoringCamera.performClick();
    }

    /**
     * Sends mCamModule to the activity first. It then picks a step number and, on some routes,
     * sets the Wi-Fi flag and base-station mode before calling the activity's setFragment, so
     * those values are in place when the step starts.
     */
    private void setFragment() {
        ((AddCameraInterface)getActivity()).setCamModule(mCamModule);

        // BC1, BCW1 and TC1: add mode goes to step 27 without touching the Wi-Fi flag or
        // base-station mode. Otherwise Wi-Fi mode is set and the flow goes to step 44.
        if (mCamModule == AddCameraActivity.BRADETRO_BC1 || mCamModule == AddCameraActivity.BRADETRO_BCW1 || mCamModule == AddCameraActivity.BRADETRO_TC1) {
            if (mAddMode) {
                ((AddCameraInterface)getActivity()).setFragment(27);
            }
            else {
                ((AddCameraInterface)getActivity()).setIsWifiMode(true);
                ((AddCameraInterface)getActivity()).setBaseStationMode(AddCameraActivity.BASE_STATION_MODE_WIFI);
                ((AddCameraInterface)getActivity()).setFragment(44);
            }
        }
        else if (mCamModule == AddCameraActivity.BRADETRO_MIBO || mCamModule == AddCameraActivity.BRADETRO_EvaPro || mCamModule == AddCameraActivity.BRADETRO_PT1 || mCamModule == AddCameraActivity.BRADETRO_PT2
                || mCamModule == AddCameraActivity.BRADETRO_MD1 || mCamModule == AddCameraActivity.BRADETRO_MBC1) {
            // Same add-mode step 27 as above, but outside add mode this group goes to step 20
            // instead of 44, after setting Wi-Fi mode.
            if (mAddMode) {
                ((AddCameraInterface)getActivity()).setFragment(27);
            }
            else {
                ((AddCameraInterface)getActivity()).setIsWifiMode(true);
                ((AddCameraInterface)getActivity()).setBaseStationMode(AddCameraActivity.BASE_STATION_MODE_WIFI);
                ((AddCameraInterface)getActivity()).setFragment(20);
            }
        }
        else if (mCamModule == AddCameraActivity.BRADETRO_BC1_P || mCamModule == AddCameraActivity.BRADETRO_TC1_P) {
            ((AddCameraInterface)getActivity()).setIsWifiMode(false);
            ((AddCameraInterface)getActivity()).setBaseStationMode(AddCameraActivity.BASE_STATION_MODE_ETHERNET);
            ((AddCameraInterface)getActivity()).setFragment(31);
        }
        else if (mCamModule == AddCameraActivity.BRADETRO_SOLO_2 || mCamModule == AddCameraActivity.BRADETRO_SOLO_3
                || mCamModule == AddCameraActivity.BRADETRO_SOLO_ECO || mCamModule == AddCameraActivity.BRADETRO_RING_2) {
            // These four models do not change the Wi-Fi flag or base-station mode in either mode.
            // Add mode goes to step 6 and the other mode to step 20.
            if (mAddMode) {
                ((AddCameraInterface) getActivity()).setFragment(6);
            }
            else {
                ((AddCameraInterface)getActivity()).setFragment(20);
            }
        }
        else if (mCamModule == AddCameraActivity.BRADETRO_SOLO_PRO) {
            // Add mode goes to step 45. Otherwise SoloPro shares the Wi-Fi setup and step 44 with
            // BC1, BCW1 and TC1.
            if (mAddMode) {
                ((AddCameraInterface) getActivity()).setFragment(45);
            }
            else {
                ((AddCameraInterface) getActivity()).setIsWifiMode(true);
                ((AddCameraInterface) getActivity()).setBaseStationMode(AddCameraActivity.BASE_STATION_MODE_WIFI);
                ((AddCameraInterface) getActivity()).setFragment(44);
            }
        }
        else {
            // Every other constant lands here. Example: tapping Eva stores BRADETRO_HD, which
            // matches no branch above, so add mode goes to step 7 and the other mode to step 20.
            // The default module from onCreateView takes the same route.
            if (mAddMode) {
                ((AddCameraInterface) getActivity()).setFragment(7);
            }
            else {
                ((AddCameraInterface)getActivity()).setFragment(20);
            }
        }
    }

    /**
     * item picks the tab: 1 monitoring, 2 doorbell, 3 wire-free, 4 business. Any other value still
     * hides Next and resets the title, but changes no tab or list.
     */
    private void setFilter(int item) {
        // Hidden because a category switch clears the tile marks but not mCamModule. Only a new
        // tile tap, through setSelectType, shows Next again.
        mBtnNext.setVisibility(View.INVISIBLE);

        ((AddCameraActivity)getActivity()).setTitle(getString(R.string.add_cam100_page01_text));

        // Before this switch, the title was reset to the page01 text, replacing any model title a
        // tile had set.
        switch (item) {
            case 1: //Monitoring Camera
                // Each case sets the activated state of all four tabs and all four backgrounds, so
                // exactly one of each stays active.
                mFilterMonitoringCamera.setActivated(true);
                mFilterVideoDoorbell.setActivated(false);
                mFilterWireFree.setActivated(false);
                mFilterBusiness.setActivated(false);

                mFilterBgMonitoringCamera.setActivated(true);
                mFilterBgVideoDoorbell.setActivated(false);
                mFilterBgWireFree.setActivated(false);
                mFilterBgBusiness.setActivated(false);

                mArrowMonitoringCamera.setBackgroundColor(getResources().getColor(R.color.bradetro_blue));
                mArrowVideoDoorbell.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowWireFree.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowBusiness.setBackgroundColor(getResources().getColor(R.color.background_gray));

                // Each case sets the visibility of all five lists, so leftovers from the previous
                // category are hidden with GONE.
                mLayoutMonitoringCamera.setVisibility(View.VISIBLE);
                mLayoutVideoDoorbell.setVisibility(View.GONE);
                mLayoutWireFree.setVisibility(View.GONE);
                mLayoutBusinessAdd.setVisibility(View.GONE);
                mLayoutBusinessWifi.setVisibility(View.GONE);
                break;
            case 2: //Video Doorbell
                mFilterMonitoringCamera.setActivated(false);
                mFilterVideoDoorbell.setActivated(true);
                mFilterWireFree.setActivated(false);
                mFilterBusiness.setActivated(false);

                mFilterBgMonitoringCamera.setActivated(false);
                mFilterBgVideoDoorbell.setActivated(true);
                mFilterBgWireFree.setActivated(false);
                mFilterBgBusiness.setActivated(false);

                mArrowMonitoringCamera.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowVideoDoorbell.setBackgroundColor(getResources().getColor(R.color.bradetro_blue));
                mArrowWireFree.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowBusiness.setBackgroundColor(getResources().getColor(R.color.background_gray));

                mLayoutMonitoringCamera.setVisibility(View.GONE);
                mLayoutVideoDoorbell.setVisibility(View.VISIBLE);
                mLayoutWireFree.setVisibility(View.GONE);
                mLayoutBusinessAdd.setVisibility(View.GONE);
                mLayoutBusinessWifi.setVisibility(View.GONE);
                break;
            case 3: //Wire-Free
                mFilterMonitoringCamera.setActivated(false);
                mFilterVideoDoorbell.setActivated(false);
                mFilterWireFree.setActivated(true);
                mFilterBusiness.setActivated(false);

                mFilterBgMonitoringCamera.setActivated(false);
                mFilterBgVideoDoorbell.setActivated(false);
                mFilterBgWireFree.setActivated(true);
                mFilterBgBusiness.setActivated(false);

                mArrowMonitoringCamera.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowVideoDoorbell.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowWireFree.setBackgroundColor(getResources().getColor(R.color.bradetro_blue));
                mArrowBusiness.setBackgroundColor(getResources().getColor(R.color.background_gray));

                mLayoutMonitoringCamera.setVisibility(View.GONE);
                mLayoutVideoDoorbell.setVisibility(View.GONE);
                mLayoutWireFree.setVisibility(View.VISIBLE);
                mLayoutBusinessAdd.setVisibility(View.GONE);
                mLayoutBusinessWifi.setVisibility(View.GONE);
                break;
            case 4: //Business
                mFilterMonitoringCamera.setActivated(false);
                mFilterVideoDoorbell.setActivated(false);
                mFilterWireFree.setActivated(false);
                mFilterBusiness.setActivated(true);

                mFilterBgMonitoringCamera.setActivated(false);
                mFilterBgVideoDoorbell.setActivated(false);
                mFilterBgWireFree.setActivated(false);
                mFilterBgBusiness.setActivated(true);

                mArrowMonitoringCamera.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowVideoDoorbell.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowWireFree.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mArrowBusiness.setBackgroundColor(getResources().getColor(R.color.bradetro_blue));

                mLayoutMonitoringCamera.setVisibility(View.GONE);
                mLayoutVideoDoorbell.setVisibility(View.GONE);
                mLayoutWireFree.setVisibility(View.GONE);
                // Business shows only one of its two lists: the add list in add mode, the Wi-Fi
                // list otherwise. The other list's tiles cannot be tapped.
                if (mAddMode) {
                    mLayoutBusinessAdd.setVisibility(View.VISIBLE);
                    mLayoutBusinessWifi.setVisibility(View.GONE);
                }
                else {
                    mLayoutBusinessAdd.setVisibility(View.GONE);
                    mLayoutBusinessWifi.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Resets all 36 tiles and all 36 check marks, including those on hidden lists. A new tile must
     * be added here too, or its highlight and mark would survive another tile's selection.
     */
    private void setSelectType() {
        // Shows Next. When a tab called this, setFilter hides it again right away.
        mBtnNext.setVisibility(View.VISIBLE);

        // Deactivates every tile, so that after a tile handler re-activates itself, it is the only
        // activated tile.
        mCameraFhd.setActivated(false);
        mCameraFhd2.setActivated(false);
        mCameraEva2.setActivated(false);
        mCameraPano.setActivated(false);
        mCameraPano2.setActivated(false);
        mCameraBabycam.setActivated(false);
        mCameraSense.setActivated(false);
        mCameraHd.setActivated(false);
        mCameraEva.setActivated(false);
        mCameraMibo.setActivated(false);
        mCameraEvaPro.setActivated(false);
        mCameraHello.setActivated(false);
        mCameraRing.setActivated(false);
        mCameraRing2.setActivated(false);
        mCameraSolo.setActivated(false);
        mCameraSolo2.setActivated(false);
        mCameraSoloPro.setActivated(false);
        mCameraSolo3.setActivated(false);
        mCameraSoloEco.setActivated(false);
        mCameraPano3.setActivated(false);

        mCameraBc1Add.setActivated(false);
        mCameraBc1PAdd.setActivated(false);
        mCameraBcw1Add.setActivated(false);
        mCameraTc1Add.setActivated(false);
        mCameraTc1PAdd.setActivated(false);
        mCameraPt1Add.setActivated(false);
        mCameraPt2Add.setActivated(false);
        mCameraMd1Add.setActivated(false);
        mCameraMbc1Add.setActivated(false);
        mCameraBc1Wifi.setActivated(false);
        mCameraBcw1Wifi.setActivated(false);
        mCameraTc1Wifi.setActivated(false);
        mCameraPt1Wifi.setActivated(false);
        mCameraPt2Wifi.setActivated(false);
        mCameraMd1Wifi.setActivated(false);
        mCameraMbc1Wifi.setActivated(false);

        // INVISIBLE rather than GONE keeps each mark's space, so a tile's layout does not shift
        // when its mark appears.
        mImgFhd.setVisibility(View.INVISIBLE);
        mImgFhd2.setVisibility(View.INVISIBLE);
        mImgEva2.setVisibility(View.INVISIBLE);
        mImgPano.setVisibility(View.INVISIBLE);
        mImgPano2.setVisibility(View.INVISIBLE);
        mImgBabycam.setVisibility(View.INVISIBLE);
        mImgSense.setVisibility(View.INVISIBLE);
        mImgHd.setVisibility(View.INVISIBLE);
        mImgEva.setVisibility(View.INVISIBLE);
        mImgMibo.setVisibility(View.INVISIBLE);
        mImgEvaPro.setVisibility(View.INVISIBLE);
        mImgHello.setVisibility(View.INVISIBLE);
        mImgRing.setVisibility(View.INVISIBLE);
        mImgRing2.setVisibility(View.INVISIBLE);
        mImgSolo.setVisibility(View.INVISIBLE);
        mImgSolo2.setVisibility(View.INVISIBLE);
        mImgSoloPro.setVisibility(View.INVISIBLE);
        mImgSolo3.setVisibility(View.INVISIBLE);
        mImgSoloEco.setVisibility(View.INVISIBLE);
        mImgPano3.setVisibility(View.INVISIBLE);

        // Business marks are cleared for both lists, so a mark on the hidden list cannot stay
        // visible after a mode change rebuilds the view.
        mImgBc1Add.setVisibility(View.INVISIBLE);
        mImgBc1PAdd.setVisibility(View.INVISIBLE);
        mImgBcw1Add.setVisibility(View.INVISIBLE);
        mImgTc1Add.setVisibility(View.INVISIBLE);
        mImgTc1PAdd.setVisibility(View.INVISIBLE);
        mImgPt1Add.setVisibility(View.INVISIBLE);
        mImgPt2Add.setVisibility(View.INVISIBLE);
        mImgMd1Add.setVisibility(View.INVISIBLE);
        mImgMbc1Add.setVisibility(View.INVISIBLE);
        mImgBc1Wifi.setVisibility(View.INVISIBLE);
        mImgBcw1Wifi.setVisibility(View.INVISIBLE);
        mImgTc1Wifi.setVisibility(View.INVISIBLE);
        mImgPt1Wifi.setVisibility(View.INVISIBLE);
        mImgPt2Wifi.setVisibility(View.INVISIBLE);
        mImgMd1Wifi.setVisibility(View.INVISIBLE);
        mImgMbc1Wifi.setVisibility(View.INVISIBLE);
    }
}
