/*
 * Advertises a paid plan, chosen by device type. MyBradeTroGlobalVariable.checkBradeTroType maps
 * the sn extra to a type, setUI shows the baby or pet layout with its colour and image, and the
 * Learn button opens AiPageItemActivity for the matching plan. Not Now only closes the screen. For
 * a type that is neither a baby camera nor MIBO, both layouts stay invisible and Learn does
 * nothing. Resuming after an hour in the background sends the user to IndexActivity.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.ai_landing_page.AiPageItemActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class MomentsAdActivity extends AppCompatActivity {
    private final String TAG = "MomentsAdActivity";
    private String mUid;
    private String mSn;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;

    private ConstraintLayout mBackground;
    private Button mBtnLearn;
    private Button mBtnNotNow;
    private ImageView mImg;
    private ConstraintLayout mLayoutPet;
    private ConstraintLayout mLayoutBaby;

    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is waiting to be checked.
     */
    private long mPausedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_activity_baby_bundle_ad);

        Intent intent = getIntent();
        mUid = intent.getStringExtra("uid");
        mSn = intent.getStringExtra("sn");

        // Zeroes IpCamFragmentActivity's static mPadIpCamPausedTime each time this screen is
        // created.
        IpCamFragmentActivity.mPadIpCamPausedTime = 0;

        mGlobalApplication = (MyBradeTroGlobalVariable) this.getApplicationContext();
        // The device type is worked out once from the serial, and both setUI and the Learn button
        // branch on it.
        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        mBackground = findViewById(R.id.pad_moments_ad_background);
        mBtnNotNow = findViewById(R.id.pad_moments_ad_btn_not_now);
        mBtnLearn = findViewById(R.id.pad_moments_ad_btn_more);
        mImg = findViewById(R.id.pad_moments_ad_img);
        mLayoutBaby = findViewById(R.id.moments_ad_layout_baby);
        mLayoutPet = findViewById(R.id.moments_ad_layout_pet);

        // Both layouts start hidden so that only the one chosen by setUI becomes visible;
        // INVISIBLE keeps their space in the layout.
        mLayoutBaby.setVisibility(View.INVISIBLE);
        mLayoutPet.setVisibility(View.INVISIBLE);

        setUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are set in onStart, so they are set again each time the screen restarts, with
        // the same behaviour.
        mBtnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentsAdActivity.this.finish();
            }
        });

        mBtnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                        mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    // Both device branches open the same page and differ only in the type code, 25
                    // or 27. The ad then finishes, so Back from the plan page skips it.
                    Intent intent = new Intent(MomentsAdActivity.this, AiPageItemActivity.class);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("ai_type", "video");
                    // baby package plan
                    intent.putExtra("type", 25);

                    startActivity(intent);
                    MomentsAdActivity.this.finish();
                }else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                    Intent intent = new Intent(MomentsAdActivity.this, AiPageItemActivity.class);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("ai_type", "video");
                    // pet package plan
                    intent.putExtra("type", 27);

                    startActivity(intent);
                    MomentsAdActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same background check as the share screen: pausing at 1000 and resuming at 4600 or later
        // gives at least 3600 seconds, so the user returns to IndexActivity.
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;

        if (mPausedTime > 0) {
            long iTime = nowTime - mPausedTime;

            // return to the start page after an hour in the background
            if (iTime >= 3600) {
                Intent intent = new Intent(MomentsAdActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Resumed within the hour, so the stamp is cleared and 0 again means no pause is
                // pending.
                mPausedTime = 0;
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        // Whole seconds, matching the unit compared against 3600 in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Baby camera types get the gray background, the baby layout and the face cover image; MIBO
     * gets the orange background, the pet layout and the pet bundle image. Any other type leaves
     * the default look.
     */
    private void setUI() {
        if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mBackground.setBackgroundColor(getResources().getColor(R.color.background_baby_ad_gray));
            mLayoutBaby.setVisibility(View.VISIBLE);
            mImg.setImageResource(R.drawable.face_cover_bg_ad);
        } else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            mBackground.setBackgroundColor(getResources().getColor(R.color.background_pet_ad_orange));
            mLayoutPet.setVisibility(View.VISIBLE);
            mImg.setImageResource(R.drawable.img_pet_care_bundle);
        }
    }
}
