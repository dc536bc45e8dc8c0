/*
 * Shows the same layout as the monitor plan screen but wires no buttons, so the screen is
 * display-only; it stores the application object and never reads arguments.
 */
package com.bradetro.pad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class NvrDoorbellFragment extends Fragment {

    private MyBradeTroGlobalVariable gAppDataMgr;

    private String mUid;
    private String mCid = null;
    private String mLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAppDataMgr = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without attaching to the container, and no views are looked up,
        // so its buttons have no listeners.
        return inflater.inflate(R.layout.fragment_nvr_monitor_pad, container,false);
    }
}
