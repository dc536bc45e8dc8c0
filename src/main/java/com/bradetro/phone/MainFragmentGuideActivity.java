/*
 * Shows a guide overlay for the main screen. The menu icon follows MainFragmentActivity's static
 * red-dot flag. Once the bottom label has been laid out, the white background behind it is resized
 * to twice the label's width. Pressing OK saves whether the guide should appear again, derived
 * from the checkbox, and closes the overlay. As on the other screens, onPause stamps the time in
 * seconds, and onStart redirects to IndexActivity after an hour or more away.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;

import java.util.Calendar;


public class MainFragmentGuideActivity extends AppCompatActivity {

    private String TAG = "MainGuideActivity";

    private TextView mBottomText;
    private View mBottomView;
    private Button mBtnOk;
    private CheckBox mCheckBox;
    /**
     * Epoch seconds of the last onPause. A value of 0 means onStart skips the timeout check.
     */
    private long mPausedTime = 0;

    MyBradeTroGlobalVariable gAppDataMgr;

    private ImageButton mImgMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_main_fragment_page_guide);

        mPausedTime = 0;
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.transparentDark));

        initView();

        setClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Calendar calCurrent = Calendar.getInstance();
        long currentTime = calCurrent.getTimeInMillis() / 1000;
        // Only checked after a pause has set the stamp. A gap of 3600 s or more reopens
        // IndexActivity, and a shorter gap clears the stamp.
        if(mPausedTime > 0) {
            // Check the time when app goes back to the foreground，if > 3600 sec
            // redirect to main page
            if((currentTime - mPausedTime) >= 3600L) {
                final Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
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

        Calendar calobj = Calendar.getInstance();
        long timeInSeconds = calobj.getTimeInMillis() / 1000;
        mPausedTime = timeInSeconds;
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

    private void initView() {
        mImgMenu = findViewById(R.id.menu_btn);
        mBtnOk = findViewById(R.id.guide_btn_ok);
        mBottomText = findViewById(R.id.bottom_noa_white_text);
        mBottomView = findViewById(R.id.bottom_noa_white_bg);
        mCheckBox = findViewById(R.id.ptz_show_nexttime);

        // Posting defers the resize until after layout, when getMeasuredWidth returns the real
        // width rather than 0. For example, a 120 px label gives a 240 px background.
        mBottomText.post(new Runnable() {
            @Override
            public void run() {
                int width = mBottomText.getMeasuredWidth(); // 取得 TextView 的寬度
                mBottomView.getLayoutParams().width = width * 2;
                mBottomView.requestLayout();
            }
        });

        // Reads the static flag at creation only, so a later change to it is not reflected while
        // this screen is open.
        if(MainFragmentActivity.gMenuRedDot) {
            mImgMenu.setImageResource(R.drawable.ic_icon_account_red_dot);
        }else {
            mImgMenu.setImageResource(R.drawable.ic_icon_account);

        }
    }


    private void setClick() {
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 檢查是否勾選 "下次不再顯示",
                boolean no_camera = !mCheckBox.isChecked();

                // 儲存使用者選擇的值
                SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
                // The saved flag is the inverse of the checkbox. Checking "don't show next time"
                // stores no_camera = false, and leaving it unchecked stores true, in the "Login"
                // preferences.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("no_camera", no_camera);
                editor.apply();

                // Closes only this overlay, which uncovers the activity beneath it.
                MainFragmentGuideActivity.this.finish();
            }
        });

    }

}
