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
 * Opened by the add-camera Wi-Fi pages when location is denied and the system will not ask again.
 * Explains that Wi-Fi setup needs location and opens the app's system settings; coming back from
 * there closes it; the add-camera page reads the permission again on its next tap.
 */
public class GuidePermissionLocationActivity extends AppCompatActivity {


    private ImageButton mBtnBack;
    private TextView mTextInfo;
    private Button mBtnGo;

    private boolean mGoSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_guide_permission_location);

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

        mTextInfo.setText(R.string.GuidePermission_Location_Info);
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
