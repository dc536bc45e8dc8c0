/*
 * Shows the cloud-plan screen for a monitor device and sends its two buttons to WebViewActivity.
 * onCreate reads the user and camera ids from the fragment arguments. onCreateView inflates the
 * layout, wires the buttons and flattens three captions. When no camera id was passed, the upgrade
 * button opens a camera picker; otherwise it opens the upgrade page built from those ids.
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

public class NVRPlanMonitorFragment extends Fragment {
    private final String TAG = "NVRPlanMonitorFragment";

    private MyBradeTroGlobalVariable mGlobalApplication;
    private Button mUpgradeBtn;
    private Button mLearnMoreBtn;
    private Bundle bundle;

    private String mUid;
    private String mCid = null;

    private TextView tvDownload,tvFolder,tvPlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to the app's global class, which supplies the camera
        // picker dialog and the web language code used below.
        mGlobalApplication = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        // Arguments must be set before this fragment is created, since they are read without a
        // null check; both ids keep the values found here.
        bundle = getArguments();
        mUid = bundle.getString("mUid");
        mCid = bundle.getString("mCid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nvr_monitor_pad, container,false);
        mUpgradeBtn = (Button) view.findViewById(R.id.btn_upgrade_now);
        mLearnMoreBtn = (Button) view.findViewById(R.id.btn_learn_more);

        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No camera given: let the user pick one first
                if (bundle.getString("mCid") == null) {
                    // The tag and "0" go to the shared picker dialog; a non-zero return shows the
                    // no-camera toast and no page is opened.
                    int dlgStatus = mGlobalApplication.showSelectCameraDialogNew(getContext(),TAG,"0");
                    if(dlgStatus != 0){
                        Toast.makeText(getActivity(),
                                getString(R.string.toast_no_camera_could_upgrade),
                                Toast.LENGTH_SHORT).show();
                    }
                    return;

                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // For example, language "en", uid "u1" and cid "c2" give host +
                // "/en/upgrade/mobile_upgrade_index/u1/c2?pfid=0".
                intent.putExtra("url", getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/" + mUid + "/"
                        + mCid + "?pfid=0");
                intent.putExtra("subscribe", true);

                startActivity(intent);
            }
        });

        mLearnMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url","http://m.vendor-site.example/"
                        + mGlobalApplication.getLanguageWeb()+"/cloud.html");
                startActivity(intent);
            }
        });

        tvDownload=(TextView) view.findViewById(R.id.tv_download);
        tvFolder=(TextView) view.findViewById(R.id.tv_folder);
        tvPlay=(TextView) view.findViewById(R.id.tv_play);

        // Only the first line break in each caption becomes a space, so "A\nB\nC" turns into "A
        // B\nC".
        tvDownload.setText(tvDownload.getText().toString().replaceFirst("\n"," "));
        tvFolder.setText(tvFolder.getText().toString().replaceFirst("\n", " "));
        tvPlay.setText(tvPlay.getText().toString().replaceFirst("\n", " "));

        return view;
    }
}
