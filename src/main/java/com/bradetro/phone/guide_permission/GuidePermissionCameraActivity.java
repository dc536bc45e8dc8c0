package com.bradetro.phone.guide_permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.R;

/**
 * Opened by the add-camera QR scan page (fragment 32) when camera access is denied. Explains that
 * scanning the camera's QR code needs the camera and opens the app's system settings; coming back
 * from there closes it; fragment 31 moves on to the scan once the permission is granted.
 */
public class GuidePermissionCameraActivity extends AppCompatActivity {


    private ImageButton mBtnBack;
    private TextView mTextInfo;
    private Button mBtnGo;

    private boolean mGoSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_guide_permission_camera);

        mGoSetting = false;

        setView();
        setClickListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mGoSetting) {
            mGoSetting = false;
            finish();
        }
    }

    private void setView() {
        mBtnBack = findViewById(R.id.guide_permission_btn_back);
        mTextInfo = findViewById(R.id.guide_permission_text_info);
        mBtnGo = findViewById(R.id.guide_permission_btn_go);

        mTextInfo.setText(R.string.GuidePermission_Camera_Info);
    }

    private void setClickListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoSetting = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
    }
}
