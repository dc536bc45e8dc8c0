/*
 * Hosts the camera sleep and wake settings screen. When no user id is held it returns to the index
 * screen. Otherwise it passes the uid, cid, sn, vmd and ad extras to a WakeUpFragment in
 * fragment_container and sets up the toolbar title and back button. onPause stamps the time in
 * seconds, and onResume returns to the index screen after 3600 or more seconds away.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.WakeUpFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetWakeupActivity extends AppCompatActivity {
    private ImageButton mBtnBack;
    private TextView mTitle;

    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Holds seconds since the epoch; 0 means no pause is pending.
     */
    private long mPausedTime = 0;  //軟體進背景記錄時間,超過1小時自動登出使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_set_schedule);

        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        //當登出後，應該返回首頁
        if (mGlobalApplication.getMyUid() == null) {
            // Returning right after finish skips the fragment and toolbar setup for a logged-out
            // user.
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        WakeUpFragment fragment = new WakeUpFragment();

        // The extras are read straight from getIntent, with no null branch as in the Video AI
        // editor.
        Bundle bundle = new Bundle();
        bundle.putString("uid", getIntent().getStringExtra("uid"));
        bundle.putString("cid", getIntent().getStringExtra("cid"));
        bundle.putString("sn", getIntent().getStringExtra("sn"));
        // When absent, vmd and ad both default to 1.
        bundle.putInt("vmd", getIntent().getIntExtra("vmd", 1));
        bundle.putInt("ad", getIntent().getIntExtra("ad", 1));
        fragment.setArguments(bundle);

        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

        customizeActionBar();
    }

    private void customizeActionBar() {
        //在Toolbar置中顯示文字
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_CameraSleep));

        //自定義返回鍵
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        // The toolbar button follows the default back behaviour, which closes this screen.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        long MyCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // The first resume has a stamp of 0 and is skipped. For example, a pause at 500 and a
        // resume at 4100 differ by 3600 and end the screen, while a resume at 4099 only resets the
        // stamp.
        if (mPausedTime > 0) {
            if ((MyCurrentTime - mPausedTime) >= 3600) {  //  軟體背景超過1小時，按回應用視窗時，直接登出
                Intent intent = new Intent(SetWakeupActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

}
