/*
 * Shows the video doorbell cloud-recording plans: four add buttons plus price and retention texts
 * filled from fixed literals into format strings. The uid and cid come from the fragment arguments
 * in onCreate. Views are bound in onCreateView, and the texts are filled in onActivityCreated,
 * once the views exist. A tap opens the application's camera-selection dialog when no cid was
 * given. Otherwise it opens WebViewActivity on an upgrade URL built from a host string, the web
 * language, the uid and the cid.
 */
package com.bradetro.pad;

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

public class NVRPlanDoorbellFragment extends Fragment implements View.OnClickListener {

    private final String TAG =  "NVRPlanDoorbellFragment";

    private Button mAddStandard, mAddPlus, mAddPremium, mAddBusiness;

    private TextView mPayInfo, mPlusPayMonth, mPlusPayYear, mPlusCloud1, mPlusCloud2;

    private TextView mPremiumPayMonth, mPremiumPayYear, mPremiumCloud1, mPremiumCloud2;

    private TextView mBusinessPayMonth, mBusinessPayYear, mBusinessCloud1, mBusinessCloud2;

    private TextView mStandardCloud1, mStandardCloud2;

    private MyBradeTroGlobalVariable mGlobalApplication;

    private String mUid;
    private String mCid = null;
    private Bundle bundle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // Requires arguments that hold "mUid" and "mCid"; NVRPlanActivity puts both keys, although
        // the cid value can be null.
        bundle = this.getArguments();
        mUid = bundle.getString("mUid");
        mCid = bundle.getString("mCid");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nvr_doorbell_pad, container, false);

        mAddStandard = (Button) view.findViewById(R.id.btn_add_standard);
        mAddPlus = (Button) view.findViewById(R.id.btn_add_plus);
        mAddPremium = (Button) view.findViewById(R.id.btn_add_premium);
        mAddBusiness = (Button) view.findViewById(R.id.btn_add_business);
        mPayInfo = (TextView) view.findViewById(R.id.pay_info);
        mPlusPayMonth = (TextView) view.findViewById(R.id.tv_plus_month);
        mPlusPayYear = (TextView) view.findViewById(R.id.tv_plus_year);
        mStandardCloud1 = (TextView) view.findViewById(R.id.tv_standard_cloud1);
        mStandardCloud2 = (TextView) view.findViewById(R.id.tv_standard_cloud2);
        mPlusCloud1 = (TextView) view.findViewById(R.id.tv_plus_cloud1);
        mPlusCloud2 = (TextView) view.findViewById(R.id.tv_plus_cloud2);

        mPremiumPayMonth = (TextView) view.findViewById(R.id.tv_premium_month);
        mPremiumPayYear = (TextView) view.findViewById(R.id.tv_premium_year);
        mPremiumCloud1 = (TextView) view.findViewById(R.id.tv_premium_cloud1);
        mPremiumCloud2 = (TextView) view.findViewById(R.id.tv_premium_cloud2);

        mBusinessPayMonth = (TextView) view.findViewById(R.id.tv_business_month);
        mBusinessPayYear = (TextView) view.findViewById(R.id.tv_business_year);
        mBusinessCloud1 = (TextView) view.findViewById(R.id.tv_business_cloud1);
        mBusinessCloud2 = (TextView) view.findViewById(R.id.tv_business_cloud2);

        mAddStandard.setOnClickListener(this);
        mAddPlus.setOnClickListener(this);
        mAddPremium.setOnClickListener(this);
        mAddBusiness.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each button follows the same two-way flow and differs only in the string passed to the
        // dialog and in the alert_pid of the URL.
        switch (v.getId()){
            case R.id.btn_add_standard:
                // Reads the argument again rather than mCid, but the value is the same one stored
                // in onCreate.
                if (bundle.getString("mCid") == null) {
                    // Passes this fragment's name and "201"; any nonzero result shows the toast,
                    // and zero shows nothing.
                    if (mGlobalApplication.showSelectCameraDialogNew(getContext(), "NVRPlanDoorbellFragment", "201") != 0) {
                        Toast.makeText(getActivity(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    // With host H, language L, uid u1 and cid c1 the URL is
                    // H/L/upgrade/mobile_upgrade_index/u1/c1?pfid=0&alert_pid=201.
                    mIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?pfid=0&alert_pid=201");
                    // Besides the URL, WebViewActivity gets the "subscribe" extra set to true.
                    mIntent.putExtra("subscribe", true);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_add_plus:
                if (bundle.getString("mCid") == null) {
                    // Same flow with "7" for the dialog and alert_pid=7.
                    if (mGlobalApplication.showSelectCameraDialogNew(getContext(), "NVRPlanDoorbellFragment", "7") != 0) {
                        Toast.makeText(getActivity(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?pfid=0&alert_pid=7");
                    mIntent.putExtra("subscribe", true);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_add_premium:
                if (bundle.getString("mCid") == null) {
                    // Same flow with "8" for the dialog and alert_pid=8.
                    if (mGlobalApplication.showSelectCameraDialogNew(getContext(), "NVRPlanDoorbellFragment", "8") != 0) {
                        Toast.makeText(getActivity(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?pfid=0&alert_pid=8");
                    mIntent.putExtra("subscribe", true);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_add_business:
                if (bundle.getString("mCid") == null) {
                    // Same flow, with "104" as the dialog argument.
                    if (mGlobalApplication.showSelectCameraDialogNew(getContext(), "NVRPlanDoorbellFragment", "104") != 0) {
                        Toast.makeText(getActivity(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?pfid=0&alert_pid=8");
                    mIntent.putExtra("subscribe", true);
                    startActivity(mIntent);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every TextView that setPriceAndPeriod writes to is already
        // bound.
        setPriceAndPeriod();
    }

    private void setPriceAndPeriod(){
        // The two values are the Plus monthly and yearly prices set below.
        mPayInfo.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_CostDesc), "2.95","29"));

        // Standard shows no prices, only the 7-day periods.
        mStandardCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "7"));
        mStandardCloud2.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_StoreAllVideoPeriod), "7"));

        mPlusPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
        mPlusPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));
        mPlusCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));
        mPlusCloud2.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_StoreAllVideoPeriod), "30"));

        mPremiumPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95"));
        mPremiumPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear), "49"));
        // Premium shows 180 on its first line but 30 on its second.
        mPremiumCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180"));
        mPremiumCloud2.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_StoreAllVideoPeriod), "30"));

        mBusinessPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95"));
        mBusinessPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear), "59"));
        // Business uses 365 on both lines.
        mBusinessCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365"));
        mBusinessCloud2.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_StoreAllVideoPeriod), "365"));
    }

}
