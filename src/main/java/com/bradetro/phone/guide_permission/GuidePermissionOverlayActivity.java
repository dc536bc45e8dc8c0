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
 * Explains why the app has to draw over other apps (streaming this phone as a mobile camera) and
 * opens the system overlay setting. Once overlays are allowed it closes; the caller checks
 * Settings.canDrawOverlays again itself.
 */
public class GuidePermissionOverlayActivity extends AppCompatActivity {


    private ImageButton mBtnBack;
    private TextView mTextInfo;
    private Button mBtnGo;

    private boolean mGoSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_guide_permission_overlay);

        mGoSetting = false;

        setView();
        setClickListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Back from the system setting: close once overlays are allowed.
        if (mGoSetting && Settings.canDrawOverlays(this)) {
            mGoSetting = false;
            finish();
        }
    }

    private void setView() {
        mBtnBack = findViewById(R.id.guide_permission_btn_back);
        mTextInfo = findViewById(R.id.guide_permission_text_info);
        mBtnGo = findViewById(R.id.guide_permission_btn_go);

        mTextInfo.setText(R.string.GuidePermission_Overlay_Info);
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
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
    }
}
