/*
 * Shows the Ethernet connection instructions in the add-camera flow. It displays a picture and
 * first instruction line picked for the camera model, plus a next button that asks the host,
 * through AddCameraInterface, for fragment 32. onStart also moves to fragment 32 without a tap. It
 * does so once a camera-permission denial, recorded earlier in the application object, has since
 * become a grant.
 */
package com.bradetro.pad.addcamera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment31 extends Fragment
{
	private String TAG = "AddCameraFragment31";
	private TextView mFirstText;
	private ImageView imgCamera;
	private Button mBtnNext;

    private MyBradeTroGlobalVariable gData;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
			mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_31, container, false);
			imgCamera = (ImageView) mView.findViewById(R.id.imgCamera);
			mFirstText = (TextView) mView.findViewById(R.id.firstext);
			mBtnNext = (Button)mView.findViewById(R.id.btnNext);
			mBtnNext.setOnClickListener(view -> {
                ((AddCameraInterface) getActivity()).setFragment(32);
			});

            initView();
            return mView;
    }

    private void initView()
    {
		// Each branch re-reads the model through the host instead of caching it. PT1, PT2 and MD1
		// share the point1_pt text, and MIBO and EvaPro share the point1_mibo text. The BC1
		// models, the TC1 models and MBC1 all use the bullet text. A model that matches no branch
		// keeps the layout's defaults.
		if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1 ||
		   ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1)
		{
			imgCamera.setImageResource(R.drawable.img_connection_bc1);
			mFirstText.setText(R.string.Add_connect_etherner_point1_bullet);
		}
		else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1_P)
		{
			// BC1_P gets its own picture but keeps the same text as BC1.
			imgCamera.setImageResource(R.drawable.img_connection_bc1_p);
			mFirstText.setText(R.string.Add_connect_etherner_point1_bullet);
		}
		else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2)
		{
			imgCamera.setImageResource(R.drawable.img_connection_pt1);
			mFirstText.setText(R.string.Add_connect_etherner_point1_pt);
		}
		else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1)
		{
			imgCamera.setImageResource(R.drawable.ic_img_md1_connect);
			mFirstText.setText(R.string.Add_connect_etherner_point1_pt);
		}
		else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1 ||
				((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1_P)
		{
			// TC1 and TC1_P share both picture and text here, whereas on the failure screen TC1_P
			// gets different text.
			imgCamera.setImageResource(R.drawable.img_connection_tc1);
			mFirstText.setText(R.string.Add_connect_etherner_point1_bullet);
		}
		else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_PRO)
		{
			imgCamera.setImageResource(R.drawable.ic_img_addcam_31_solo_pro);
			mFirstText.setText(R.string.add_cam31_solopro_page02_text);
		}
		else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MIBO)
		{
			imgCamera.setImageResource(R.drawable.ic_img_mibo_connect);
			mFirstText.setText(R.string.Add_connect_etherner_point1_mibo);
		}
		else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EvaPro)
		{
			imgCamera.setImageResource(R.drawable.ic_img_eva_pro_connect);
			mFirstText.setText(R.string.Add_connect_etherner_point1_mibo);
		}
        else if(((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1)
        {
            imgCamera.setImageResource(R.drawable.ic_img_mbc1_connect);
            mFirstText.setText(R.string.Add_connect_etherner_point1_bullet);
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // The application object must be MyBradeTroGlobalVariable, or this cast throws.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // Camera access was denied earlier; continue once it has been granted
        if (gData.getCameraDenied())
        {
            // onStart runs each time the fragment starts again, including when the user returns
            // from another activity, so this check repeats until the permission is granted.
            // Clearing the flag before switching keeps a later start from jumping ahead a second
            // time.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            {
                gData.setCameraDenied(false);
                ((AddCameraInterface) getActivity()).setFragment(32);
            }
        }
    }


}
