/*
 * Shows an add-camera screen with an image and a reconnect button that asks the host activity for
 * step 41. When the view is created, it reads the application object and the camera model from the
 * host. In onStart it wires up the button and swaps in the English image for any language code
 * that does not contain "zh".
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment40 extends Fragment {

	private String TAG = AddCameraFragment40.class.getSimpleName();
	private MyBradeTroGlobalVariable gData;
	
	private View mView;
	private Button mRetryBtn;
	private ImageView mimageView;
    private int mCamModel;
	
	protected FragmentActivity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.phone_add_camera_new_40, container, false);

		// The application object must be MyBradeTroGlobalVariable, or this cast throws.
		gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

		mRetryBtn = (Button)mView.findViewById(R.id.btn_reconnect);
		mimageView = (ImageView)mView.findViewById(R.id.imageViewbluetooth);
		mCamModel = ((AddCameraInterface)getActivity()).getCamModule();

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

		// The listener is set again on every start, replacing the earlier one.
		mRetryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddCameraInterface) getActivity()).setFragment(41);
			}
		});
		// The host must return a non-null language string, and the layout's default image is kept
		// only for codes containing "zh".
		String language = ((AddCameraInterface) getActivity()).getLanguage();
		if(!language.contains("zh")) {
			mimageView.setImageDrawable(getResources().getDrawable(R.drawable.img_bt_en));
		}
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
