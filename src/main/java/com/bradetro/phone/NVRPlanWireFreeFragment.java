/*
 * Shows a three-tier upgrade screen and opens web pages from its two buttons. onCreate reads the
 * mUid and mCid arguments and the application object. onCreateView inflates the layout, binds nine
 * plan text views and two buttons, and wires their clicks. onActivityCreated then fills the plan
 * texts with fixed values. The upgrade button either asks the application to show a
 * camera-selection dialog, when no mCid argument was given, or opens WebViewActivity on an upgrade
 * URL built from the host string, web language, mUid and mCid.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class NVRPlanWireFreeFragment extends Fragment {

    private final String TAG = "NVRPlanWireFreeFragment";
    /**
     * Application object, cast in onCreate; it supplies the web language for both URLs and the
     * camera-selection dialog.
     */
    private MyBradeTroGlobalVariable mGlobalApplication;

    /**
     * Arguments bundle kept so the upgrade click can check mCid again; callers must set arguments,
     * since onCreate reads from it without a null check.
     */
    private Bundle bundle;

    private String mUid;
    /**
     * Stays null when the arguments carry no mCid key, which sends the upgrade click down the
     * dialog branch.
     */
    private String mCid = null;

    private Button mUpgradeBtn;
    private Button mLearnMoreBtn;

    //plan
    private TextView mPlusPayMonth,mPlusPayYear,mPlusCloud1;
    private TextView mPremiumPayMonth,mPremiumPayYear,mPremiumCloud1;
    private TextView mBusinessPayMonth,mBusinessPayYear,mBusinessCloud1;

    public NVRPlanWireFreeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to MyBradeTroGlobalVariable, so the fragment must be
        // attached when onCreate runs.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        bundle = getArguments();
        mUid = bundle.getString("mUid");
        mCid = bundle.getString("mCid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nvr_wirefree_phone, container, false);

        mUpgradeBtn = (Button)rootView.findViewById(R.id.btn_upgrade_now);
        mLearnMoreBtn = (Button) rootView.findViewById(R.id.btn_learn_more);

        mPlusPayMonth = (TextView)rootView.findViewById(R.id.tv_plus_month);
        mPlusPayYear = (TextView)rootView.findViewById(R.id.tv_plus_year);
        mPlusCloud1 = (TextView)rootView.findViewById(R.id.tv_plus_cloud1);

        mPremiumPayMonth = (TextView)rootView.findViewById(R.id.tv_premium_month);
        mPremiumPayYear = (TextView)rootView.findViewById(R.id.tv_premium_year);
        mPremiumCloud1 = (TextView)rootView.findViewById(R.id.tv_premium_cloud1);


        mBusinessPayMonth = (TextView)rootView.findViewById(R.id.tv_business_month);
        mBusinessPayYear = (TextView)rootView.findViewById(R.id.tv_business_year);
        mBusinessCloud1 = (TextView)rootView.findViewById(R.id.tv_business_cloud1);


        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the same key that onCreate stored into mCid, so this test matches mCid ==
                // null.
                if(bundle.getString("mCid") == null)
                {
                    // The dialog helper gets this fragment's name and "0" and returns an int; any
                    // nonzero result shows the no-camera toast, while zero leaves nothing more to
                    // do here.
                    int size = mGlobalApplication.showSelectCameraDialogNew(getContext(),"NVRPlanWireFreeFragment","0");
                    if(size != 0)
                    {
                        String NO_CAMERA_COULD_UPGRADE = getString(R.string.toast_no_camera_could_upgrade);
                        Toast.makeText(getActivity(),NO_CAMERA_COULD_UPGRADE,Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {

                    Intent intent_Subscription;
                    intent_Subscription = new Intent(getActivity(), WebViewActivity.class);
                    // URL shape is host + "/" + language + "/upgrade/mobile_upgrade_index/" + mUid
                    // + "/" + mCid + "?pfid=0"; for example uid u1 and cid c9 end in
                    // /upgrade/mobile_upgrade_index/u1/c9?pfid=0.
                    intent_Subscription.putExtra("url", getString(R.string.host_server_ip)
                            + "/" + mGlobalApplication.getLanguageWeb()
                            + "/upgrade/mobile_upgrade_index/"+mUid+"/"+mCid+"?pfid=0");
                    // The subscribe extra is set only on this path; the learn-more page is opened
                    // without it.
                    intent_Subscription.putExtra("subscribe",true);

                    startActivity(intent_Subscription);
                }

            }
        });

        mLearnMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_About;
                intent_About = new Intent(getActivity(), WebViewActivity.class);
                // This page path depends only on the web language, not on mUid or mCid.
                intent_About.putExtra("url", "http://m.vendor.example/"
                        + mGlobalApplication.getLanguageWeb() + "/" + "cloud.html#solo");
                startActivity(intent_About);
            }
        });



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every text view written in setPriceAndPeriod is already
        // bound.
        setPriceAndPeriod();
    }

    /**
     * Fills each tier's per-month, per-year and days-period templates with String.format and a
     * hard-coded string argument; for example the Plus monthly view gets the PerMonth template
     * filled with "2.95". Changing a tier means editing its three literals here.
     */
    private void setPriceAndPeriod(){

        mPlusPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth),
                "2.95"));

        mPlusPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear),
                "29"));

        mPlusCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod),
                "30"));

        mPremiumPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth),
                "4.95"));

        mPremiumPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear),
                "49"));

        mPremiumCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod),
                "180"));

        mBusinessPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth),
                "5.95"));

        mBusinessPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear),
                "59"));

        mBusinessCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod),
                "365"));
    }

}
