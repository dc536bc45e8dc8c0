/*
 * Lets the user confirm making the item given by the cid extra public, then opens the share
 * screen. A checkbox gates the action: the button is only visible while the box is ticked. Tapping
 * it swaps the label for an animation and calls publication. On success it may set a rating prompt
 * flag, marks the live show public, fetches a share link and hands cid, uid, sn and the link to
 * MakePublicShareActivity. A 401 status from either call goes to checkPwChange, which wipes stored
 * credentials and opens LoginActivity. Without a uid the screen goes to IndexActivity at once. The
 * one-hour pause timeout is checked in onResume here.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

public class MakePublicActivity extends AppCompatActivity {

    private String TAG = "MakePublicActivity";

    MyBradeTroGlobalVariable gAppDataMgr;

    private ConstraintLayout mMakePublic;
    private TextView mMakePublicText;
    private LottieAnimationView mProgressBarPublic;
    private CheckBox mAccessCheckBox;
    /**
     * Mirrors the checkbox. It controls button visibility, and sendPublication reads it again as a
     * guard.
     */
    private boolean mAccess = false;

    private ImageButton mLeftActionBarItem;
    private ImageButton mBtnBack;
    private TextView mTitle;

    private String mCid;
    private String mUid;
    private String mSn;

    private long mPausedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_activity_make_public_page);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // With no uid stored globally, the user is routed to IndexActivity and none of the views
        // below are bound.
        if(gAppDataMgr.getMyUid() == null){
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {

            customizeActionBar();

            mCid = getIntent().getStringExtra("cid");
            mUid = getIntent().getStringExtra("uid");
            mSn = getIntent().getStringExtra("sn");
            mAccess = false;

            mMakePublic = findViewById(R.id.layout_make_public_btn);
            mMakePublicText = findViewById(R.id.text_make_public_btn);

            mProgressBarPublic = findViewById(R.id.ani_public);
            // Starts in the idle state, with the label visible and the animation stopped and
            // hidden until a tap.
            mProgressBarPublic.pauseAnimation();
            mProgressBarPublic.setVisibility(View.GONE);
            mMakePublicText.setVisibility(View.VISIBLE);
            mAccessCheckBox = (CheckBox) findViewById(R.id.accessCheckBox);

            mMakePublic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressBarPublic.playAnimation();
                    mProgressBarPublic.setVisibility(View.VISIBLE);
                    mMakePublicText.setVisibility(View.GONE);
                    sendPublication();
                }
            });

            mAccessCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mAccess = isChecked;
                    // INVISIBLE rather than GONE keeps the button's space in the layout while it
                    // is hidden.
                    mMakePublic.setVisibility(mAccess ? View.VISIBLE : View.INVISIBLE);
                }
            });

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the gate each time the activity starts, so the button matches the saved
        // checkbox state.
        mMakePublic.setVisibility(mAccess ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked in onResume rather than onStart. Because onPause always runs before a resume,
        // every return from the background is measured, including one where the activity was not
        // stopped.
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
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.MakePublic_Share));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void sendPublication() {
        // Repeats the checkbox gate, so a tap only sends a request when access has been granted.
        if (mAccess) {
            TestAPI testApi = new TestAPI();
            testApi.publication(mCid, true, new TestAPI.TestAPICallback<Boolean>() {
                @Override
                public void onComplete(Boolean data) {
                    // The status is read from HttpClientManager's static field, the code of the
                    // latest request. A 401 is treated as a logout even though the call reported
                    // completion.
                    if (HttpClientManager.https_code == 401) {
                        checkPwChange();
                    } else {
                        SharedPreferences rate_setting = getSharedPreferences("Rate", MODE_PRIVATE);
                        // Defaults to 0 when the user has never chosen "later", which makes the
                        // difference below huge and sets the flag.
                        long RateLaterTime = rate_setting.getLong("rate_later_time", 0);
                        long nowTime = (System.currentTimeMillis() / 1000);

                        // For example, rate_later_time 1000 and now 260201 gives a difference of
                        // 259201, which exceeds 259200, so rate_event is set. At exactly 259200 it
                        // is not set.
                        long timeDiff = nowTime - RateLaterTime;
                        if (timeDiff > 259200) {//3 * 24 * 60 * 60  3天
                            SharedPreferences.Editor editor = rate_setting.edit();
                            editor.putBoolean("rate_event", true);
                            editor.apply();
                        }


                        // Set before the share link is fetched, so it stays true even if that
                        // second call fails.
                        gAppDataMgr.setLiveShowPublic(true);
                        testApi.getShareLink(mCid, new TestAPI.TestAPICallback<String>() {
                            @Override
                            public void onComplete(String data) {

                                mProgressBarPublic.pauseAnimation();
                                mProgressBarPublic.setVisibility(View.GONE);
                                mMakePublicText.setVisibility(View.VISIBLE);

                                Intent i = new Intent(MakePublicActivity.this, MakePublicShareActivity.class);
                                i.putExtra("cid", mCid);
                                i.putExtra("uid", mUid);
                                i.putExtra("sn", mSn);
                                // The link string returned by getShareLink is passed unchanged to
                                // the share screen.
                                i.putExtra("shareLink", data);
                                startActivity(i);
                                // Finishing here means pressing back from the share screen skips
                                // this confirmation page.
                                finish();
                            }

                            @Override
                            public void onFail() {
                                // Only restores the button. The item has already been published
                                // and the public flag stays set.
                                mProgressBarPublic.pauseAnimation();
                                mProgressBarPublic.setVisibility(View.GONE);
                                mMakePublicText.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onFail() {
                    mProgressBarPublic.pauseAnimation();
                    mProgressBarPublic.setVisibility(View.GONE);
                    mMakePublicText.setVisibility(View.VISIBLE);
                    // The button state is restored first, so it is back to idle if the logout path
                    // does not leave the screen.
                    if (HttpClientManager.https_code == 401) {
                        checkPwChange();
                    }
                }
            });
        }
    }

    /**
     * Clears credentials from both the "Logout" preferences and LoginSharedPreferences, resets the
     * cached list, then sends the user to log in again.
     */
    private void checkPwChange() {
        SharedPreferences logout = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor=logout.edit();
        editor.putBoolean("logout",true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();

        // init must come before the editString calls so they write to this context's preferences.
        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password","");
        LoginSharedPreferences.editString("hash","");
        LoginSharedPreferences.editString("hash_fcm","");

        // Zeroes the list loading time and empties the shown list, so nothing cached from this
        // session remains.
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The RESULT_CODE_RELOGIN extra is read by LoginActivity.
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);

        MyBradeTroGlobalVariable.closeActivity();

    }

}
