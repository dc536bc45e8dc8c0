/*
 * Shows the monitoring-camera tab of the plan screen, with an upgrade button and a learn-more
 * button. onCreate reads the uid and camera id from the fragment arguments. Upgrade follows the
 * same rule as the doorbell tab: a camera-selection dialog when no camera id was given, otherwise
 * the upgrade web page for that uid and camera. After inflation, three feature labels have their
 * first line break turned into a space.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class NVRPlanMonitorFragment extends Fragment {

    private Bundle bundle;
    private String TAG = "NVRPlanMonitorFragment";
    private MyBradeTroGlobalVariable mGlobalApplication;
    private Button mUpgradeBtn, mLearnMoreBtn;
    private TextView tvDownload, tvFolder, tvPlay;

    private String mUid;
    private String mCid = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        bundle = getArguments();
        // The fragment must be created with arguments; a null Bundle throws NullPointerException
        // here.
        mUid = bundle.getString("mUid");
        mCid = bundle.getString("mCid");

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nvr_monitor_phone_new, container, false);

        mUpgradeBtn = view.findViewById(R.id.btn_upgrade_now);
        mLearnMoreBtn = view.findViewById(R.id.btn_learn_more);

        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null "mCid" leads to the camera picker, tagged with this fragment's name and
                // "0". Any nonzero return shows the no-camera toast.
                if (bundle.getString("mCid") == null) {
                    int camNum = mGlobalApplication.showSelectCameraDialogNew(getContext(), "NVRPlanMonitorFragment", "0");

                    if (camNum != 0)
                        Toast.makeText(getActivity(), getString(R.string.toast_no_camera_could_upgrade), Toast.LENGTH_SHORT).show();
                } else {
                    Intent upgrade = new Intent(getActivity(), WebViewActivity.class);
                    // The URL is built the same way as on the doorbell tab: host, web language,
                    // upgrade path, uid, camera id and "?pfid=0".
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

                // Logs at error level on every tap.
                Log.e(TAG, "mLearnMoreBtn 0");
                Intent learnMore = new Intent(getActivity(), WebViewActivity.class);
                learnMore.putExtra("url", "http://m.camvendor.example/" + mGlobalApplication.getLanguageWeb() + "/cloud.html");
                startActivity(learnMore);
            }
        });


        tvDownload = view.findViewById(R.id.tv_download);
        tvFolder = view.findViewById(R.id.tv_folder);
        tvPlay = view.findViewById(R.id.tv_play);

        // replaceFirst treats its first argument as a regex, and a newline matches itself. Only
        // the first line break is replaced, so "Download\nrecorded\nclips" becomes "Download
        // recorded\nclips".
        tvDownload.setText(tvDownload.getText().toString().replaceFirst("\n", " "));
        tvFolder.setText(tvFolder.getText().toString().replaceFirst("\n", " "));
        tvPlay.setText(tvPlay.getText().toString().replaceFirst("\n", " "));
        return view;
    }
}
