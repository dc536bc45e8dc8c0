/*
 * Runs one step of a camera-setup flow, showing a per-model illustration and gating the move to
 * the next step on internet access. onStart asks the host activity to drop its camera access-point
 * connection, hides every model layout and shows exactly one, chosen from the host's
 * getCamModule() value, with a matching title. The next button checks internet through the
 * application object, refuses while the phone's Wi-Fi name still contains a camera access-point
 * name, and otherwise asks the host to switch to step 1602 or 17. After layout, a posted task
 * moves the next button below the shown illustration if they overlap. The host is cast to both
 * AddCameraActivity_Phone and AddCameraInterface and is held in mActivity from onAttach until
 * onDetach.
 */
package com.bradetro.phone.addcamera;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/**
 * The view fields are found in onCreateView and used without null checks in onStart, so
 * onCreateView must have run first, as the fragment lifecycle ensures.
 */
public class AddCameraFragment16 extends Fragment {

    private String TAG = "AddCameraFragment16";
    /**
     * Set in onAttach(Context) only when the context is an Activity, and set back to null in
     * onDetach. The Handler checks it for null, but onCreateView, onStart and the click listener
     * cast it directly.
     */
    private FragmentActivity mActivity;
    private Context mContext;
    private View mView;
    private LinearLayout mNextBtn;
    /**
     * Application-wide object, obtained in onCreateView; the next button asks it whether the
     * device has internet.
     */
    private MyBradeTroGlobalVariable gData;
    private TextView mTextTitle;
    /**
     * One Toast is built and reused for both refusals of the next button; cancel() before show()
     * restarts it on repeated taps rather than queueing copies.
     */
    private Toast mToast;
    /**
     * Three title strings resolved once in onCreateView; onStart picks one per module: Switch for
     * the default layout, Almost and AlmostConnect for the model groups.
     */
    private String mStrTitleSwitch;
    private String mStrTitleAlmost;
    private String mStrTitleAlmostConnect;
    /**
     * One illustration per model group. onStart hides all of them and then makes exactly one
     * visible, which getVisibleModelLayout later finds for the button placement.
     */
    private ConstraintLayout mRingLayout, mDefaultLayout,mSoloLayout,mPanoLayout;
    private ConstraintLayout mPano2Layout,mSoloProLayout,mSolo2Layout, mRing2Layout, mEva2Layout;
    private ConstraintLayout mMiboLayout, mEvaProLayout,mMbc1Layout, mBabyCamLayout, mFhd2Layout;
    private ConstraintLayout mBcLayout, mPT1Layout,mHelloLayout,mSolo3Layout,mSoloEcoLayout;

    /**
     * Access-point names checked with contains() against the current Wi-Fi SSID; a match means the
     * phone is still joined to a camera rather than a home network.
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
    private final String IPCAM_SSID_BabyCam = "BradeTro-BabyCam";
    private final String IPCAM_SSID_BabyCam_Pro = "BradeTro-BabyCam-Pro";
    private final String IPCAM_SSID_FHD_2 = "BradeTro-FHD2";
    private final String IPCAM_SSID_Bullet = "BradeTro-BC1";
    private final String IPCAM_SSID_BulletW = "BradeTro-BCW1";
    private final String IPCAM_SSID_Dome = "BradeTro-TC1";
    private final String IPCAM_SSID_MIBO = "BradeTro-Mibo";
    private final String IPCAM_SSID_EvaPro = "BradeTro-EvaPro";
    private final String IPCAM_SSID_PT_1 = "BradeTro-PT1";
    private final String IPCAM_SSID_PT_2 = "BradeTro-PT1";
    private final String IPCAM_SSID_MD_1 = "BradeTro-MD1";
    private final String IPCAM_SSID_Hello = "BradeTro-Hello";
    private final String IPCAM_SSID_PANO3 = "BradeTro-Pano3";
    private final String IPCAM_SSID_MBC1 = "BradeTro-MBC1";
    /**
     * Values of Message.what handled by mHandler.
     */
    private static final int SHOW_PROGRESS_DIALOG = 0;
    private static final int DISMISS_PROGRESS_DIALOG = 1;
    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that builds the
     * fragment, so the progress dialog is shown or hidden on that thread.
     */
    private Handler  mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case SHOW_PROGRESS_DIALOG:
                {
                    // Messages can be delivered after onDetach has cleared mActivity; the null
                    // check turns such a late message into a no-op.
                    if( mActivity !=null ) {
                        ((AddCameraActivity_Phone) mActivity).showProgressDialog(true);
                    }
                }
                break;
                case DISMISS_PROGRESS_DIALOG:
                {
                    if( mActivity !=null ) {
                        ((AddCameraActivity_Phone) mActivity).showProgressDialog(false);
                    }
                }
                break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.phone_add_camera_new_16, container, false);
        // This cast requires the application class to be MyBradeTroGlobalVariable, or it throws
        // ClassCastException.
        gData = (MyBradeTroGlobalVariable) mActivity.getApplicationContext();
        mTextTitle = (TextView) mView.findViewById(R.id.add16_title);
        mNextBtn = (LinearLayout)mView.findViewById(R.id.add16_btn_next);
        mRingLayout = (ConstraintLayout)mView.findViewById(R.id.add16_Ring);
        mDefaultLayout = (ConstraintLayout)mView.findViewById(R.id.add16_Default);
        mSoloLayout = (ConstraintLayout)mView.findViewById(R.id.add16_Solo);
        mPanoLayout = (ConstraintLayout)mView.findViewById(R.id.add16_Pano);
        mPano2Layout = (ConstraintLayout)mView.findViewById(R.id.add16_Pano2);
        mSoloProLayout = (ConstraintLayout)mView.findViewById(R.id.add16_SoloPro);
        mSolo2Layout = (ConstraintLayout)mView.findViewById(R.id.add16_Solo2);
        mRing2Layout = (ConstraintLayout)mView.findViewById(R.id.add16_Ring2);
        mEva2Layout = (ConstraintLayout)mView.findViewById(R.id.add16_Eva2);
        mMiboLayout = (ConstraintLayout)mView.findViewById(R.id.add16_Mibo);
        mEvaProLayout = (ConstraintLayout)mView.findViewById(R.id.add16_EvaPro);
        mMbc1Layout = (ConstraintLayout)mView.findViewById(R.id.add16_MBC1);
        mBabyCamLayout = (ConstraintLayout)mView.findViewById(R.id.add16_BabyCam);
        mFhd2Layout = (ConstraintLayout)mView.findViewById(R.id.add16_FHD2);
        mBcLayout = (ConstraintLayout)mView.findViewById(R.id.add16_BCTC);
        mPT1Layout = (ConstraintLayout)mView.findViewById(R.id.add16_PT1);
        mHelloLayout = (ConstraintLayout)mView.findViewById(R.id.add16_Hello);
        mSolo3Layout = (ConstraintLayout)mView.findViewById(R.id.add16_Solo3);
        mSoloEcoLayout = (ConstraintLayout)mView.findViewById(R.id.add16_Solo_Eco);
        // Strings are read once here, so onStart only swaps text and does no resource lookups.
        mStrTitleSwitch = mActivity.getResources().getString(R.string.add_cam16_page01_text);
        mStrTitleAlmost = mActivity.getResources().getString(R.string.add_cam16_ringpage01_text);
        mStrTitleAlmostConnect = mActivity.getResources().getString(R.string.add_cam16_page02_text);
        // Built with the application context and reused; it always shows the no-network message,
        // including when the phone is still on a camera access point.
        mToast = Toast.makeText(mActivity.getApplicationContext(), R.string.no_network_connection, Toast.LENGTH_SHORT);
        return mView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only forwards to the superclass; all setup is in onCreateView and onStart.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onStart() {
        // The steps below rerun on every start, including returning from the background, so the
        // disconnect request and the layout choice are repeated each time.
        super.onStart();
        ((AddCameraActivity_Phone) mActivity).setTitle(getString(R.string.add_cam_page05_text));//add camera page05

        // Here the activity is null-checked; the casts of mActivity further down are not.
        if (getActivity() != null) {
            ((AddCameraInterface) getActivity()).disconnectAP_NetWork();
        }

        // Hiding every layout first keeps exactly one visible even when onStart runs again with a
        // different module.
        mDefaultLayout.setVisibility(View.GONE);
        mRingLayout.setVisibility(View.GONE);
        mSoloLayout.setVisibility(View.GONE);
        mPanoLayout.setVisibility(View.GONE);
        mPano2Layout.setVisibility(View.GONE);
        mSoloProLayout.setVisibility(View.GONE);
        mSolo2Layout.setVisibility(View.GONE);
        mRing2Layout.setVisibility(View.GONE);
        mEva2Layout.setVisibility(View.GONE);
        mMiboLayout.setVisibility(View.GONE);
        mEvaProLayout.setVisibility(View.GONE);
        mMbc1Layout.setVisibility(View.GONE);
        mBabyCamLayout.setVisibility(View.GONE);
        mFhd2Layout.setVisibility(View.GONE);
        mBcLayout.setVisibility(View.GONE);
        mPT1Layout.setVisibility(View.GONE);
        mHelloLayout.setVisibility(View.GONE);
        mSolo3Layout.setVisibility(View.GONE);
        mSoloEcoLayout.setVisibility(View.GONE);
        // Branches are tested in order and the first match wins; getCamModule() is called afresh
        // for each test. Example: a module equal to BRADETRO_PANO3 fails the four earlier tests
        // and shows mPano2Layout with mStrTitleAlmostConnect.
        if(((AddCameraInterface) mActivity).getCamModule()== AddCameraActivity_Phone.BRADETRO_RING
                || ((AddCameraInterface) mActivity).getCamModule()== AddCameraActivity_Phone.BRADETRO_RING_PRO){
            mRingLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmost);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO ) {
            mPanoLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO2 ) {
            mPano2Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO3 ) {
            // The Pano3 module shares the Pano2 illustration.
            mPano2Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_EVA_2) {
            mEva2Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_MIBO) {
            mMiboLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_EvaPro) {
            mEvaProLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_MBC1) {
            mMbc1Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_BABYCAM) {
            mBabyCamLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_BABYCAM_PRO) {
            // The Pro variant shares the BabyCam illustration.
            mBabyCamLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_FHD_2) {
            mFhd2Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }

        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO) {
            mSoloLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmost);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_2) {
            mSolo2Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmost);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3) {
            mSolo3Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmost);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO) {
            mSoloEcoLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmost);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_RING_2) {
            mRing2Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmost);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1
                ||((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1
                ||((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1
        ) {
            mBcLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmost);
        }
        else if(((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1
                ||((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2
                ||((AddCameraInterface) mActivity).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1
        ) {
            mPT1Layout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmost);
        }

        else if(((AddCameraInterface) mActivity).getCamModule() ==  AddCameraActivity_Phone.BRADETRO_HELLO) {
            mHelloLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleAlmostConnect);
        }
        else{
            // Any module value not listed above ends here, with the default layout and the Switch
            // title.
            mDefaultLayout.setVisibility(View.VISIBLE);
            mTextTitle.setText(mStrTitleSwitch);
        }

        // A new listener is set on every onStart, replacing the previous one.
        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // First gate: with no internet reported by gData, the toast is shown and the step
                // does not advance.
                if( gData.isConnectingToInternet() == false) {
                    mToast.cancel();
                    mToast.show();
                } else {
                    ConnectivityManager conMan = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                    // When Wi-Fi is not connected (for example on mobile data), the SSID test is
                    // skipped and the flow advances.
                    if( wifi==NetworkInfo.State.CONNECTED ) {

                        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifiManager.getConnectionInfo();

                        // Still joined to the camera's own access point: it has no internet
                        if( info!=null ) {
                            // SSIDs are matched by substring, so a shorter name also matches
                            // longer ones that start with it. For example, "BradeTro-Pano" already
                            // covers "BradeTro-Pano2" and "BradeTro-Pano3". Android may report the
                            // SSID wrapped in quotes, and a substring match still hits in that
                            // case.
                            if( !TextUtils.isEmpty(info.getSSID()) && ( info.getSSID().contains(IPCAM_SSID_HD) || info.getSSID().contains(IPCAM_SSID_HD) ||
                                    info.getSSID().contains(IPCAM_SSID_Sense) || info.getSSID().contains(IPCAM_SSID_Solo)||
                                    info.getSSID().contains(IPCAM_SSID_FHD) || info.getSSID().contains(IPCAM_SSID_RING) ||
                                    info.getSSID().contains(IPCAM_SSID_PANO)  || info.getSSID().contains(IPCAM_SSID_PANO2) ||
                                    info.getSSID().contains(IPCAM_SSID_FHD_2)  || info.getSSID().contains(IPCAM_SSID_EVA_2) ||
                                    info.getSSID().contains(IPCAM_SSID_Bullet)  || info.getSSID().contains(IPCAM_SSID_BulletW) ||
                                    info.getSSID().contains(IPCAM_SSID_Dome)  || info.getSSID().contains(IPCAM_SSID_BabyCam) ||
                                    info.getSSID().contains(IPCAM_SSID_BabyCam_Pro) || info.getSSID().contains(IPCAM_SSID_MIBO) ||
                                    info.getSSID().contains(IPCAM_SSID_EvaPro)  || info.getSSID().contains(IPCAM_SSID_PT_1) ||
                                    info.getSSID().contains(IPCAM_SSID_PT_2)  || info.getSSID().contains(IPCAM_SSID_MD_1) ||
                                    info.getSSID().contains(IPCAM_SSID_Hello)  || info.getSSID().contains(IPCAM_SSID_MBC1) ||
                                    info.getSSID().contains(IPCAM_SSID_PANO3)
                                    )) {
                                mToast.cancel();
                                mToast.show();
                                // Returning leaves the user on this step until they join a network
                                // whose name matches none of the camera names.
                                return;
                            }
                        }

                    }

                    // Only the two modules listed here lead to step 1602; every other module goes
                    // to step 17.
                    if(((AddCameraInterface) mActivity).getCamModule()== AddCameraActivity_Phone.BRADETRO_RING
                            || ((AddCameraInterface) mActivity).getCamModule()== AddCameraActivity_Phone.BRADETRO_RING_PRO){
                        ((AddCameraInterface) mActivity).setFragment(1602);
                    }
                    else {
                        ((AddCameraInterface) mActivity).setFragment(17);
                    }
                }
            }
        });


        // Push the next button below the layout if they overlap, as far as the screen allows
        mDefaultLayout.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout has been posted, so getY() and getMeasuredHeight() hold
                // laid-out values rather than zeros. Only the visible model layout is measured
                // here.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Screen height in pixels from the default display bounds how far the button may
                // be moved.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                float height = displayMetrics.heightPixels;

                View shownLayout = getVisibleModelLayout();
                // getY() includes any translation, so the bottoms are in the parent's coordinates,
                // like the button's.
                float layoutButtom = shownLayout.getY() + shownLayout.getMeasuredHeight();
                float buttonTop = mNextBtn.getY();
                float buttonButtom = mNextBtn.getY() + mNextBtn.getMeasuredHeight();

                // Example: layout bottom 900, button top 850, button height 100, so offset 50 and
                // offset_button 1050. With height 1080 the button moves to 920 (20 px gap); with
                // 1065 to 910; with 1055 to 900; with 1050 or less it stays put and still
                // overlaps.
                if (layoutButtom > buttonTop) {

                    float offset = layoutButtom - buttonTop;
                    float offset_button = buttonButtom + offset;

                    if (height > offset_button + 20) {
                        // Duration 0 makes the move immediate; animate().y() sets the translation
                        // needed for the view's y to reach the target.
                        mNextBtn.animate().y(buttonTop + offset + 20).setDuration(0).start();
                    } else if (height > offset_button + 10) {
                        mNextBtn.animate().y(buttonTop + offset + 10).setDuration(0).start();
                    } else if (height > offset_button) {
                        mNextBtn.animate().y(buttonTop + offset).setDuration(0).start();
                    }
                }
            }
        });
    }

    /**
     * Returns the first visible layout in array order, or mDefaultLayout if none is visible. After
     * onStart exactly one is visible, so the array order does not change the result.
     */
    private View getVisibleModelLayout() {
        View[] layouts = { mDefaultLayout, mRingLayout, mSoloLayout, mPanoLayout, mPano2Layout,
                mSoloProLayout, mSolo2Layout, mRing2Layout, mEva2Layout, mMiboLayout, mEvaProLayout,
                mMbc1Layout, mBabyCamLayout, mFhd2Layout, mBcLayout, mPT1Layout, mHelloLayout,
                mSolo3Layout, mSoloEcoLayout };
        for (View layout : layouts) {
            if (layout.getVisibility() == View.VISIBLE) {
                return layout;
            }
        }
        return mDefaultLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dismiss runs when the message is handled, after onPause returns; by then mActivity
        // may be null, which the Handler tolerates.
        mHandler.sendMessage(mHandler.obtainMessage(DISMISS_PROGRESS_DIALOG));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity_Phone) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Only forwards to the superclass; mActivity is set in onAttach(Context).
        super.onAttach(activity);
    }

    /**
     * Called when the fragment attaches to the context
     */
    private void onAttachToContext(Context context) {
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity_Phone)context;

        }
    }

    @Override
    public void onDetach() {
        // Clearing mActivity makes later Handler messages no-ops.
        super.onDetach();
        mActivity = null;
    }

}
