package com.bradetro.phone.guide_permission;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bradetro.R;

/**
 * Opened by the add-camera Wi-Fi pages when location was denied but the system may still ask.
 * Explains that Wi-Fi setup needs location and asks for fine and coarse location again; it closes
 * with the answer; the add-camera page reads the permission again on its next tap.
 */
public class GuideLocationActivity extends AppCompatActivity {

    private static final int REQUEST_LOCATION = 1;

    private ImageButton mBtnBack;
    private TextView mTextInfo;
    private Button mBtnGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_guide_location);

        setView();
        setClickListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            finish();
        }
    }

    private void setView() {
        mBtnBack = findViewById(R.id.guide_permission_btn_back);
        mTextInfo = findViewById(R.id.guide_permission_text_info);
        mBtnGo = findViewById(R.id.guide_permission_btn_go);

        mTextInfo.setText(R.string.GuideLocation_Info);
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
                ActivityCompat.requestPermissions(GuideLocationActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION);
            }
        });
    }
}
