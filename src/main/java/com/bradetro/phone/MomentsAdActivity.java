/*
 * Shows a promotional screen whose look depends on the device type derived from the "sn" extra.
 * Both baby camera types show the baby layout and image, the MIBO type shows the pet layout, and
 * any other type leaves both layouts hidden. "Not now" closes the screen, while "learn more" opens
 * VcaObjectPageActivity with the uid and a type code chosen from the same device type. A pause of
 * an hour or more sends the user back to IndexActivity instead of resuming here.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.vca.VcaObjectPageActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;

import java.util.Calendar;

public class MomentsAdActivity extends AppCompatActivity {
    private final String TAG = "MomentsAdFragment";

    private MyBradeTroGlobalVariable mGlobalApplication;

    /**
     * Pause time in whole seconds; 0 means there is no pending pause check.
     */
    private long mPausedTime = 0;
    private String mUid;
    private String mSn;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;

    private ConstraintLayout mBackground;
    private ConstraintLayout mLayoutBaby;
    private ConstraintLayout mLayoutPet;
    private Button mBtnNotNow;
    private Button mBtnLearn;
    private ImageView mImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_baby_bundle_ad);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        Intent intent = getIntent();

        mUid = intent.getStringExtra("uid");
        mSn = intent.getStringExtra("sn");

        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        // The type is computed once from the sn extra and used by both setUI and the learn button.
        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        mBackground = (ConstraintLayout) findViewById(R.id.moments_ad_background);
        mBtnNotNow = (Button) findViewById(R.id.moments_ad_btn_not_now);
        mBtnLearn = (Button) findViewById(R.id.moments_ad_btn_more);
        mImg = (ImageView) findViewById(R.id.moments_ad_img);

        mLayoutBaby = (ConstraintLayout) findViewById(R.id.moments_ad_layout_baby);
        mLayoutPet = (ConstraintLayout) findViewById(R.id.moments_ad_layout_pet);

        // Both layouts start hidden, and setUI makes at most one of them visible.
        mLayoutBaby.setVisibility(View.INVISIBLE);
        mLayoutPet.setVisibility(View.INVISIBLE);

        setUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listeners are set in onStart, so they are attached again, replacing the earlier
        // ones, each time the activity is started.
        mBtnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MomentsAdActivity.this, VcaObjectPageActivity.class);

                intent.putExtra("uid", mUid);

                // The type extra follows the device type; any other type gets no type extra, and
                // only the uid is passed.
                if ((mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM) ||
                        (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO))
                {
                    //baby cam
                    intent.putExtra("type", 11);

                } else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                    //pet cam
                    intent.putExtra("type", 15);
                }

                startActivity(intent);
                // Finishing here means going back from the opened page does not return to this
                // screen.
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // Example: paused at 10000 s and resumed at 13700 s gives 3700, which is at least 3600, so
        // the app restarts at IndexActivity with CLEAR_TOP; resumed at 12000 s gives 2000, so the
        // time resets to 0 and the screen stays.
        if (mPausedTime > 0) {

            if ((currentTime - mPausedTime) >= 3600) {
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
    public void onPause() {
        super.onPause();
        // Recorded on each pause and compared in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setUI(){
        if ((mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM) ||
                (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO))
        {
            mBackground.setBackgroundColor(getResources().getColor(R.color.background_baby_ad_gray));
            mLayoutBaby.setVisibility(View.VISIBLE);
            mImg.setImageResource(R.drawable.face_cover_bg_ad);
        }else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            mBackground.setBackgroundColor(getResources().getColor(R.color.background_pet_ad_orange));
            mLayoutPet.setVisibility(View.VISIBLE);
            mImg.setImageResource(R.drawable.img_pet_care_bundle);
        }
    }
}
