/*
 * Shows the doorbell tab of the plan screen: three fixed plan tiers, each with a monthly price, a
 * yearly price and a retention period, plus an upgrade button and a learn-more button. onCreate
 * reads the uid and camera id from the fragment arguments. onCreateView binds the views and the
 * click handlers, and onActivityCreated fills in the tier texts after the views exist. Upgrade
 * opens a camera-selection dialog when no camera id was given; otherwise it opens the upgrade page
 * in WebViewActivity for that uid and camera.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class NVRPlanDoorbellFragment extends Fragment {

    private Bundle bundle;
    private String TAG = "NVRPlanDoorbellFragment";
    private MyBradeTroGlobalVariable mGlobalApplication;
    private Button mUpgradeBtn, mLearnMoreBtn;
    private TextView mPlusPayMonth, mPlusPayYear, mPlusCloud1, mPremiumPayMonth, mPremiumPayYear, mPremiumCloud1, mBusinessPayMonth, mBusinessPayYear, mBusinessCloud1;

    private String mUid, mCid = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        bundle = getArguments();
        // The fragment must be created with arguments; a null Bundle throws NullPointerException
        // here. mCid may still be null.
        mUid = bundle.getString("mUid");
        mCid = bundle.getString("mCid");

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nvr_doorbell_phone, container, false);

        mUpgradeBtn = view.findViewById(R.id.btn_upgrade_now);
        mLearnMoreBtn = view.findViewById(R.id.btn_learn_more);

        mPlusPayMonth = view.findViewById(R.id.tv_plus_month);
        mPlusPayYear = view.findViewById(R.id.tv_plus_year);
        mPlusCloud1 = view.findViewById(R.id.tv_plus_cloud1);

        mPremiumPayMonth = view.findViewById(R.id.tv_premium_month);
        mPremiumPayYear = view.findViewById(R.id.tv_premium_year);
        mPremiumCloud1 = view.findViewById(R.id.tv_premium_cloud1);

        mBusinessPayMonth = view.findViewById(R.id.tv_business_month);
        mBusinessPayYear = view.findViewById(R.id.tv_business_year);
        mBusinessCloud1 = view.findViewById(R.id.tv_business_cloud1);

        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check re-reads "mCid" from the Bundle, which holds the same value stored in
                // mCid. When it is null, the dialog is shown with this fragment's name and "0".
                // Any nonzero return adds the toast.
                if (bundle.getString("mCid") == null) {
                    int camNum = mGlobalApplication.showSelectCameraDialogNew(getContext(), "NVRPlanDoorbellFragment", "0");

                    if (camNum != 0)
                        Toast.makeText(getActivity(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                } else {
                    Intent upgrade = new Intent(getActivity(), WebViewActivity.class);
                    // The URL is the host string, the web language, the fixed upgrade path, the
                    // uid and the camera id, followed by "?pfid=0". For example, uid "u1" and cid
                    // "c9" end in "/mobile_upgrade_index/u1/c9?pfid=0".
                    upgrade.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid +
                            "?pfid=0");
                    upgrade.putExtra("subscribe", true);
                    startActivity(upgrade);
                }
            }
        });

        mLearnMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent learnMore = new Intent(getActivity(), WebViewActivity.class);
                // Learn-more opens the page for the current web language, with a fixed anchor that
                // differs from the monitor tab's page.
                learnMore.putExtra("url", "http://m.camvendor.example/" + mGlobalApplication.getLanguageWeb() + "/cloud.html#ring");
                startActivity(learnMore);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so every TextView written by
        // setPriceAndPeriod is already bound.
        setPriceAndPeriod();
    }

    private void setPriceAndPeriod() {
        // Each resource string is a format pattern, and String.format puts the amount into its
        // placeholder. The values are fixed in code, not fetched. Monthly and yearly prices rise
        // from Plus to Premium to Business, and retention runs 30, 180 and 365 days.
        mPlusPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
        mPlusPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));
        mPlusCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));

        mPremiumPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95"));
        mPremiumPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear), "49"));
        mPremiumCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180"));

        mBusinessPayMonth.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95"));
        mBusinessPayYear.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_PerYear), "59"));
        mBusinessCloud1.setText(String.format(getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365"));
    }
}
