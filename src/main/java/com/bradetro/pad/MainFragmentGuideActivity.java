/*
 * Shows a guide page over the main screen. The menu icon copies the red-dot state from
 * MainFragmentActivity's static flag. Pressing OK saves a "no_camera" preference under "Login"
 * that is the opposite of the checkbox, then closes the page. The same one-hour timeout applies:
 * onPause records epoch seconds, and onStart sends the app to IndexActivity if at least 3600
 * seconds have passed.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;

import java.util.Calendar;

public class MainFragmentGuideActivity extends AppCompatActivity {

    private String TAG = "MainGuideActivity";
    MyBradeTroGlobalVariable gAppDataMgr;

    private ImageButton mImgMenu;
    private Button mBtnOk;
    private CheckBox mBox;

    /**
     * Epoch seconds at the last pause, with 0 meaning there is nothing to check. onStart compares
     * it against 3600 seconds and resets it when the gap is shorter.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_main_fragment_page_guide);

        mPausedTime = 0;

        gAppDataMgr = ((MyBradeTroGlobalVariable) getApplicationContext());

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.transparentDark));

        initView();
        setClick();
    }

    @Override
    protected void onStart() {
        super.onStart();

        long timeNow = Calendar.getInstance().getTimeInMillis() / 1000;

        if(mPausedTime > 0){
            if(timeNow - mPausedTime >= 3600){
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                mPausedTime = 0;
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

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initView(){
        mImgMenu = findViewById(R.id.menu_btn);
        mBtnOk = findViewById(R.id.guide_btn_ok);
        mBox = findViewById(R.id.ptz_show_nexttime);

        // Reads the static flag once at creation, so a later change to it does not update this
        // icon while the page is open.
        if (MainFragmentActivity.gPadMenuRedDot) {
            mImgMenu.setImageResource(R.drawable.ic_icon_account_red_dot);
        } else {
            mImgMenu.setImageResource(R.drawable.ic_icon_account);
        }
    }

    private void setClick(){
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is the checkbox inverted. A checked box stores false, and an
                // unchecked box stores true.
                boolean guideStatus = !mBox.isChecked();
                SharedPreferences login = getSharedPreferences("Login", MODE_PRIVATE);
                SharedPreferences.Editor editor=login.edit();
                editor.putBoolean("no_camera", guideStatus);
                // apply writes asynchronously, so finish can run straight away without waiting for
                // the disk write.
                editor.apply();
                finish();
            }
        });
    }
}
