/*
 * A fixed screen in the add-camera flow: it dismisses the activity's progress dialog when started,
 * and its one button sends the flow back to step 41.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment43 extends Fragment {
	private String TAG = "AddCameraFragment43";
	private MyBradeTroGlobalVariable gData;
	private View mView;
	private Button mBtnReconnect;
	
	protected FragmentActivity mActivity;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_43, container, false);
    	// mActivity is taken here, so it is only set once the view is created, before onStart uses
    	// it.
    	mActivity = getActivity();
    	gData = (MyBradeTroGlobalVariable) mActivity.getApplicationContext();
    	mBtnReconnect = (Button) mView.findViewById(R.id.btn_reconnect);
       
        return mView;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        
    	((AddCameraInterface) mActivity).showProgressDialog(false);
        
    	mBtnReconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	((AddCameraInterface) mActivity).setFragment(41);
            }

        });
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
	

   
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    
	}
   
}
