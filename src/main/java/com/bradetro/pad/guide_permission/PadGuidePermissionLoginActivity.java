package com.bradetro.pad.guide_permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;

/**
 * Opened by IndexActivity (tablet) when a permission it asks for at start was denied; IndexActivity
 * has finished. Explains the permissions and opens the app's system settings. Coming back from
 * there starts IndexActivity again, which checks the permissions once more and goes on to login.
 */
public class PadGuidePermissionLoginActivity extends AppCompatActivity {


    private ImageButton mBtnBack;
    private TextView mTextInfo;
    private Button mBtnGo;

    private boolean mGoSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_activity_guide_permission_login);

        mGoSetting = false;

        setView();
        setClickListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mGoSetting) {
            mGoSetting = false;
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void setView() {
        mBtnBack = findViewById(R.id.guide_permission_btn_back);
        mTextInfo = findViewById(R.id.guide_permission_text_info);
        mBtnGo = findViewById(R.id.guide_permission_btn_go);

        mTextInfo.setText(R.string.GuidePermission_Login_Info);
    }

    private void setClickListener() {
        // Without the permissions the app does not go on.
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
