/*
 * Shows a four-tier plan table and sends each tier's add button to the upgrade web page. onCreate
 * reads the user and camera ids from the arguments. onCreateView binds the buttons and text views
 * and makes this fragment their shared click handler, and onActivityCreated then fills the price
 * and retention texts. onClick picks the tier by view id. With no camera id it opens a camera
 * picker tagged with a tier code; otherwise it starts WebViewActivity on an upgrade URL that
 * carries an alert_pid code.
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

public class NVRPlanWireFreeFragment extends Fragment implements View.OnClickListener {
    /**
     * Application-wide object cast from the context; it provides the camera picker and the web
     * language code.
     */
    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Kept so that onClick can re-read the camera id from the same arguments.
     */
    private Bundle bundle;

    private String mUid;
    private String mCid = null;

    /**
     * Add buttons for the four tiers; every one of them routes to onClick.
     */
    private Button mAddStandard,mAddPlus,mAddPremium,mAddBusiness;
    /**
     * Standard price summary line, followed by the month and year price labels of the Plus tier.
     */
    private TextView mPayInfo,mPlusPayMonth,mPlusPayYear;
    // for cloud period
    private TextView mStandardCloud1,mStandardCloud2,mPlusCloud1,
                     mPlusCloud2,mPremiumCloud1,mPremiumCloud2,
                     mBusinessCloud1,mBusinessCloud2;
    /**
     * Premium month and year price labels; the Business pair follows.
     */
    private TextView mPremiumPayMonth,mPremiumPayYear;
    private TextView mBusinessPayMonth,mBusinessPayYear;

    /**
     * Log tag, also passed to the camera picker as its caller tag.
     */
    private final String TAG = "NVRPlanWireFreeFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalApplication = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        // The arguments bundle must be present, since it is read without a null check.
        bundle = getArguments();
        mUid = bundle.getString("mUid");
        mCid = bundle.getString("mCid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without attaching to the container; the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_nvr_wirefree_pad, container,false);
        mAddStandard = (Button) view.findViewById(R.id.btn_add_standard);
        mAddPlus = (Button) view.findViewById(R.id.btn_add_plus);
        mAddPremium = (Button) view.findViewById(R.id.btn_add_premium);
        mAddBusiness = (Button) view.findViewById(R.id.btn_add_business);
        mPayInfo = (TextView) view.findViewById(R.id.pay_info);
        mPlusPayMonth = (TextView) view.findViewById(R.id.tv_plus_month);
        mPlusPayYear = (TextView)  view.findViewById(R.id.tv_plus_year);
        mStandardCloud1 = (TextView)  view.findViewById(R.id.tv_standard_cloud1);
        mStandardCloud2 = (TextView) view.findViewById(R.id.tv_standard_cloud2);
        mPlusCloud1 = (TextView) view.findViewById(R.id.tv_plus_cloud1);
        mPlusCloud2 = (TextView) view.findViewById(R.id.tv_plus_cloud2);
        mPremiumPayMonth = (TextView)  view.findViewById(R.id.tv_premium_month);
        mPremiumPayYear = (TextView) view.findViewById(R.id.tv_premium_year);
        mPremiumCloud1 = (TextView) view.findViewById(R.id.tv_premium_cloud1);
        mPremiumCloud2 = (TextView) view.findViewById(R.id.tv_premium_cloud2);
        mBusinessPayMonth = (TextView) view.findViewById(R.id.tv_business_month);
        mBusinessPayYear = (TextView) view.findViewById(R.id.tv_business_year);
        mBusinessCloud1 = (TextView) view.findViewById(R.id.tv_business_cloud1);
        mBusinessCloud2 = (TextView) view.findViewById(R.id.tv_business_cloud2);

        // All four buttons share this fragment as their listener, so onClick tells them apart by
        // view id.
        mAddStandard.setOnClickListener(this);
        mAddPlus.setOnClickListener(this);
        mAddPremium.setOnClickListener(this);
        mAddBusiness.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case either asks for a camera or opens the web page, never both, because the picker
        // branch returns early.
        switch (v.getId()) {
            case R.id.btn_add_standard:{
                if (bundle.getString("mCid") == null) {
                    // With no camera id, the picker gets the tier code "201"; a non-zero return
                    // shows the no-camera toast and nothing is opened.
                    int dlgStatus = mGlobalApplication.showSelectCameraDialogNew(getContext(),TAG,"201");
                    if(dlgStatus != 0){
                        Toast.makeText(getActivity(),
                                getString(R.string.toast_no_camera_could_upgrade),
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // For example, language "en", uid "u1" and cid "c2" yield host +
                // "/en/upgrade/mobile_upgrade_index/u1/c2?pfid=0&alert_pid=201".
                intent.putExtra("url", getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/" + mUid + "/"
                        + mCid + "?pfid=0"+"&alert_pid=201");
                // Adds the boolean extra "subscribe" set to true, as every upgrade-page launch in
                // these fragments does.
                intent.putExtra("subscribe", true);
                startActivity(intent);

                break;
            }

            case R.id.btn_add_plus:{
                if (bundle.getString("mCid") == null) {
                    // Same flow as Standard, with code "7" in both the picker call and the URL.
                    int dlgStatus = mGlobalApplication.showSelectCameraDialogNew(getContext(),TAG,"7");
                    if(dlgStatus != 0){
                        Toast.makeText(getActivity(),
                                getString(R.string.toast_no_camera_could_upgrade),
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/" + mUid + "/"
                        + mCid + "?pfid=0"+"&alert_pid=7");
                intent.putExtra("subscribe", true);
                startActivity(intent);

                break;
            }

            case R.id.btn_add_premium:{
                if (bundle.getString("mCid") == null) {
                    // Same flow, with code "8" for the picker and the URL.
                    int dlgStatus = mGlobalApplication.showSelectCameraDialogNew(getContext(),TAG,"8");
                    if(dlgStatus != 0){
                        Toast.makeText(getActivity(),
                                getString(R.string.toast_no_camera_could_upgrade),
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/" + mUid + "/"
                        + mCid + "?pfid=0"+"&alert_pid=8");
                intent.putExtra("subscribe", true);
                startActivity(intent);

                break;
            }

            case R.id.btn_add_business:{
                if (bundle.getString("mCid") == null) {
                    // For the Business tier the picker receives code "104", while the URL below
                    // appends alert_pid=8.
                    int dlgStatus = mGlobalApplication.showSelectCameraDialogNew(getContext(),TAG,"104");
                    if(dlgStatus != 0){
                        Toast.makeText(getActivity(),
                                getString(R.string.toast_no_camera_could_upgrade),
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/" + mUid + "/"
                        + mCid + "?pfid=0"+"&alert_pid=8");
                intent.putExtra("subscribe", true);
                startActivity(intent);

                break;
            }

            // Clicks from any other view are ignored.
            default:
                break;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPriceAndPeriod();
    }

    /**
     * Fills the tier texts by substituting fixed price and day strings into localized format
     * resources; for example, Nvr_Upgrade_PerMonth with "4.95" fills the Premium month label.
     */
    private void setPriceAndPeriod() {

        String standardPrice = "2.95";
        String standardDay = "7";
        String standardPriceYear = "29";
        // The summary line takes two arguments: the monthly "2.95", then the yearly "29".
        String payInfo = String.format(getResources().getString(R.string.Nvr_Upgrade_CostDesc), standardPrice, standardPriceYear);
        mPayInfo.setText(payInfo);
        // Both retention lines of a tier take the same day count, here "7".
        mStandardCloud1.setText(String.format(getResources().
                          getString(R.string.Nvr_Upgrade_DaysPeriod), standardDay));
        mStandardCloud2.setText(String.format(getResources().
                          getString(R.string.Nvr_Upgrade_StoreAllVideoPeriod), standardDay));


        // The Plus price labels reuse the standard month and year strings.
        mPlusPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth), standardPrice));
        mPlusPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear), standardPriceYear));

        // Retention days grow by tier: 7, 30, 180 and 365.
        String plusDay="30";
        mPlusCloud1.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_DaysPeriod), plusDay));
        mPlusCloud2.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_StoreAllVideoPeriod), plusDay));


        String premiumPriceMonth = "4.95";
        mPremiumPayMonth.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_PerMonth), premiumPriceMonth));
        String premiumPriceYear = "49";
        mPremiumPayYear.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_PerYear), premiumPriceYear));

        String premiumDay="180";
        // Premium and Business repeat the Plus pattern with their own month, year and day strings.
        mPremiumCloud1.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_DaysPeriod), premiumDay));
        mPremiumCloud2.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_StoreAllVideoPeriod), premiumDay));

        String businessPriceMonth = "5.95";
        mBusinessPayMonth.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_PerMonth), businessPriceMonth));
        String businessPriceYear = "59";
        mBusinessPayYear.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_PerYear), businessPriceYear));

        String businessDay="365";
        mBusinessCloud1.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_DaysPeriod), businessDay));
        mBusinessCloud2.setText(String.format(getResources().
                getString(R.string.Nvr_Upgrade_StoreAllVideoPeriod), businessDay));
    }
}
