/*
 * Guides the user toward allowing the app to draw over other apps and reports the outcome through
 * the static MainFragmentActivity.gFirstMobileStatus. Back sets it to 0 and closes. The other
 * button sets it to 6 and closes if the permission is already granted; otherwise it opens
 * GuidePermissionOverlayActivity and raises mGoOverlay. When the screen starts again with
 * mGoOverlay set, onStart checks the permission and finishes with status 6 once it is granted.
 * Like other screens, an absence of an hour or more sends the user back to IndexActivity.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.guide_permission.GuidePermissionOverlayActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;

import java.util.Calendar;

public class MobileGuideActivity extends AppCompatActivity {

    private String TAG = MobileGuideActivity.class.getSimpleName();
    MyBradeTroGlobalVariable gAppDataMgr;
    private long mPausedTime = 0;

    private ImageButton mBtnBack;
    private Button mBtnNo;

    private boolean mIsInsert = false;
    /**
     * True once the permission screen has been launched, so onStart knows to check the permission
     * when this screen comes back.
     */
    private boolean mGoOverlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_mobile_guide);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        mPausedTime = 0;
        mGoOverlay = false;
        mIsInsert = getIntent().getBooleanExtra("insert", false);

        setView();
        setClickListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Pause time and now are in seconds; a gap of 3600 or more, one hour, returns to
        // IndexActivity, and a shorter gap clears mPausedTime.
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {

            long outofTime = now - mPausedTime;
            if (outofTime >= 3600)//60sec*60min = 60min
            {
                Intent intent = new Intent(MobileGuideActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else
                mPausedTime = 0;
        }

        // If the permission is still missing, mGoOverlay stays true and the check repeats on the
        // next start.
        if (mGoOverlay) {
            if (Settings.canDrawOverlays(this)) {
                mGoOverlay = false;
                MainFragmentActivity.gFirstMobileStatus = 6;
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setView() {
        mBtnBack = findViewById(R.id.mobile_guide_btn_back);
        mBtnNo = findViewById(R.id.mobile_guide_btn_no);
    }

    private void setClickListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 is reported when the user leaves with the back button.
                MainFragmentActivity.gFirstMobileStatus = 0;
                finish();
            }
        });

        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is missing, the guide screen is opened and this activity stays
                // underneath to check the result in onStart.
                if (!Settings.canDrawOverlays(MobileGuideActivity.this)) {
                    mGoOverlay = true;
                    Intent intent = new Intent();
                    intent.setClass(MobileGuideActivity.this, GuidePermissionOverlayActivity.class);
                    startActivity(intent);
                }
                else {
                    MainFragmentActivity.gFirstMobileStatus = 6;
                    finish();
                }
            }
        });
    }

}
