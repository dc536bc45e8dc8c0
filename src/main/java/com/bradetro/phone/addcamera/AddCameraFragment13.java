/*
 * Shows a fixed information text and a button that sends the hosting activity, which must
 * implement AddCameraInterface, to step 14.
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment13 extends Fragment {
    private String TAG = "AddCameraFragment13";

	private View mView;
    private LinearLayout mChangeBtn;
    private TextView mInfoText;
    /**
     * Set from the has_two_panes resource in onCreateView; being protected, it is visible to
     * subclasses and to the package.
     */
    protected boolean mIsLandscape;

    private MyBradeTroGlobalVariable gData;
    
    public AddCameraFragment13() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_fragment13, container, false);
        
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        
        mChangeBtn = (LinearLayout)mView.findViewById(R.id.layout_change_wifi_btn);
        mInfoText = (TextView)mView.findViewById(R.id.info_text);
        
        // The two strings are joined with no separator, so any spacing between them has to come
        // from the resources themselves.
        mInfoText.setText(getString(R.string.add_cam13_page02_text)+getString(R.string.add_cam13_page03_text));
        
        mIsLandscape = getResources().getBoolean(R.bool.has_two_panes);
        
        return mView;        
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

    @Override
    public void onStart() {
        super.onStart();

        // Set in onStart, so each start replaces this listener rather than adding a second one.
        mChangeBtn.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface)getActivity()).setFragment(14);
                
            }
        });
        
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
