/*
 * Monitor plan screen. Its upgrade button sends the user to a camera picker or to the upgrade web
 * page, and its learn-more button opens the cloud page on the app's host. The ids come from
 * optional arguments under the keys "uid" and "cid". The web language is captured once when the
 * view is built and then reused by both handlers.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class NvrMonitorFragment extends Fragment {

    private MyBradeTroGlobalVariable gAppDataMgr;
    private Button mUpgradeBtn;
    private Button mLearnMoreBtn;

    private String mUid;
    private String mCid = null;
    private String mLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAppDataMgr = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        // Arguments are optional here; without them both ids stay null, so the upgrade button
        // always takes the picker path.
        Bundle args = getArguments();
        if (args != null) {
            mUid = args.getString("uid");
            mCid = args.getString("cid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nvr_monitor_pad, container,false);
        mUpgradeBtn = (Button) view.findViewById(R.id.btn_upgrade_now);
        mLearnMoreBtn = (Button) view.findViewById(R.id.btn_learn_more);



        // Read once per view creation, so a language change shows up only after the view is
        // rebuilt.
        mLanguage = gAppDataMgr.getLanguageWeb();

        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCid == null) {
                    // This picker overload takes only the activity; a non-zero return shows the
                    // no-camera toast.
                    int dlgStatus = gAppDataMgr.showSelectCameraDialog(getActivity());
                    if(dlgStatus != 0){
                        Toast.makeText(getActivity(),
                        getString(R.string.toast_no_camera_could_upgrade),
                        Toast.LENGTH_SHORT).show();
                    }
                    return;

                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);

                intent.putExtra("url", getString(R.string.host_server_ip) + "/"
                        + mLanguage + "/upgrade/mobile_upgrade_index/" + mUid + "/"
                        + mCid + "?pfid=0");

                intent.putExtra("subscribe", true);
                startActivity(intent);
            }
        });

        mLearnMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // With language "en", this gives host + "/en/welcome/cloud?mo=no&tab=monitor".
                intent.putExtra("url", getString(R.string.host_server_ip) + "/"
                        + mLanguage + "/welcome/cloud?mo=no&tab=monitor");
                startActivity(intent);
            }
        });


        return view;
    }
}
