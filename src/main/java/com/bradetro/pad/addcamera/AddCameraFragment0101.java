/*
 * Shows the opening step of the add-camera flow and fits its wording and picture to the camera
 * model that the hosting activity reports. onCreateView only inflates the layout and looks up the
 * views. onStart fills in the model-specific text and images and wires the "let's go" button,
 * which moves the flow on to step 2. It assumes the hosting activity implements
 * AddCameraInterface, because every model check and navigation call casts getActivity() to it.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment0101 extends Fragment {
	private String TAG = "AddCameraFragment0101";
	private LinearLayout mLetsGoBtn;
	private TextView mTextTitle, mTextInfo, mTextInfoNum01, mTextInfoNum02, mTextInfoNum03, mTextInfoBtm;
	private ImageView mImageView, mImageViewPano;
	private View mView; 
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view to the container itself. Every field below is looked up once here and
		// reused in onStart.
		mView = inflater.inflate(R.layout.pad_add_camera_fragment0101, container, false);
		
    	mTextTitle = (TextView) mView.findViewById(R.id.text_title);
		mTextInfo = (TextView) mView.findViewById(R.id.text_info);
		mTextInfoNum01 = (TextView) mView.findViewById(R.id.text_info_num01);
    	mTextInfoNum02 = (TextView) mView.findViewById(R.id.text_info_num02);
    	mTextInfoNum03 = (TextView) mView.findViewById(R.id.text_info_num03);
		mTextInfoBtm = (TextView) mView.findViewById(R.id.text_info_btm);
		mImageViewPano = (ImageView) mView.findViewById(R.id.imageViewPano);
		mImageView = (ImageView) mView.findViewById(R.id.imageView1);
		mLetsGoBtn = (LinearLayout) mView.findViewById(R.id.layout_lets_go_btn);
        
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
		
		// The model is read again each time the fragment starts, so text and images always follow
		// the activity's current value. A model that matches none of the three branches keeps the
		// texts and images from the layout.
		if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
			// Only the ring branch changes the title and the bottom text. The other models keep
			// the layout's text in those views.
			mTextTitle.setText(R.string.add_cam01_ringpage01_text);
			mTextInfoNum01.setText(R.string.add_cam01_ringpage03_text);
			mTextInfoBtm.setText(R.string.add_cam01_ringpage06_text);
			mImageView.setImageResource(R.drawable.chime);
		}
		else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO) {
			mTextInfoNum01.setText(R.string.add_cam01_solopage03_text);
			mImageView.setImageResource(R.drawable.cmimg);
		}
		else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO) {
			mTextInfoNum01.setText(R.string.add_cam01_panopage03_text);
			// For the pano model the shared image is hidden and a separate pano image is shown in
			// its place. This swap relies on the pano image not being shown by default in the
			// layout.
			mImageView.setVisibility(View.GONE);
			mImageViewPano.setVisibility(View.VISIBLE);
		}
		
		// The listener is set again on every start, and each call replaces the earlier one.
		// Clicking it asks the activity for step 2.
		mLetsGoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddCameraInterface) getActivity()).setFragment(2);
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
