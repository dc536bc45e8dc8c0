/*
 * Asks the user to give consent with a checkbox, then marks a camera, identified by the cid extra,
 * as public through TestAPI. It then fetches a share link and opens MakePublicShareActivity with
 * the cid, uid, sn and link. While requests run, a Lottie animation replaces the button text, and
 * any failure restores the text. A 401 status seen after the publication call wipes the stored
 * credentials and sends the user to LoginActivity. A missing global uid, or a return after an hour
 * or more away, sends the user to IndexActivity instead.
 */
package com.bradetro.phone;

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
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

public class MakePublicActivity extends AppCompatActivity {

    private String TAG = "MakePublicActivity";
    private CheckBox mAccessCheckBox;
    private ConstraintLayout mMakePublic;
    private TextView mMakePublicText;
    private ImageButton mBtnBack;
    private TextView mTitle;
    private String mCid;
    private String mUid;
    private String mSn;
    private ImageButton mLeftActionBarItem;
    /**
     * Mirrors the checkbox state. It controls the make-public button's visibility and gates its
     * click handler.
     */
    private boolean mAccess = false;
    private LottieAnimationView mProgressBarPublic;
    private long mPausedTime = 0;

    MyBradeTroGlobalVariable gAppDataMgr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_public_page);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // The early return leaves every view field null. onStart then sees the same null uid and
        // redirects before it touches any view.
        if (gAppDataMgr.getMyUid() == null) {
            return;
        }
        mCid = getIntent().getStringExtra("cid");
        mUid = getIntent().getStringExtra("uid");
        mSn = getIntent().getStringExtra("sn");
        mAccess = false;

        mMakePublic = (ConstraintLayout) findViewById(R.id.layout_make_public_btn);
        mMakePublicText = (TextView) findViewById(R.id.text_make_public_btn);
        mProgressBarPublic = (LottieAnimationView) findViewById(R.id.ani_public);
        // Starting state: the animation is stopped and hidden, and the button text is shown.
        mProgressBarPublic.pauseAnimation();
        mProgressBarPublic.setVisibility(View.GONE);
        mMakePublicText.setVisibility(View.VISIBLE);
        mAccessCheckBox = (CheckBox) findViewById(R.id.accessCheckBox);

        mMakePublic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A second guard besides visibility, so a click without consent sends nothing.
                if (mAccess) {
                    mProgressBarPublic.playAnimation();
                    mProgressBarPublic.setVisibility(View.VISIBLE);
                    mMakePublicText.setVisibility(View.GONE);
                    sendPublication();
                }
            }
        });

        mAccessCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inside the anonymous listener, this.getClass() names the listener class rather
                // than the activity.
                DBLog.d(this.getClass().getName(), "onCheckChanged isChecked=" + (isChecked ? "true" : "false"));
                mAccess = isChecked;
                // INVISIBLE rather than GONE keeps the button's layout space reserved while
                // consent is unchecked.
                mMakePublic.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
        customizeActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (gAppDataMgr.getMyUid() == null) {
            final Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Reapplies visibility from mAccess each time the activity becomes visible again.
        mMakePublic.setVisibility(mAccess ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Calendar calCurrent = Calendar.getInstance();
        long currentTime = calCurrent.getTimeInMillis() / 1000;
        // The timeout check runs in onResume here. A gap of 3600 s or more since onPause reopens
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
    protected void onPause() {
        super.onPause();

        Calendar calobj = Calendar.getInstance();
        long timeInSeconds = calobj.getTimeInMillis() / 1000;
        mPausedTime = timeInSeconds;
    }

    private void sendPublication() {
        TestAPI api = new TestAPI();
        api.publication(mCid, true, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // The 401 check reads a static status code on HttpClientManager, not anything
                // passed to this callback.
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                }else {
                    /**
                     * if more than 3 days have passed since rate_later_time,
                     * enable the rate event again
                     */
                    SharedPreferences raterPref = getSharedPreferences("Rate", MODE_PRIVATE);
                    // The default of 0 means no stored time, so the difference always exceeds the
                    // threshold and rate_event is set. For example, with a stored 1,000,000 and a
                    // current 1,300,000, the difference of 300,000 is more than 259,200 (three
                    // days), so rate_event is re-enabled.
                    long rate_delay_time = raterPref.getLong("rate_later_time", 0);
                    long current_time = System.currentTimeMillis() / 1000;
                    if(current_time-rate_delay_time > 60*60*24*3){
                        // reset rate event after 3 days
                        SharedPreferences.Editor editor = raterPref.edit();
                        editor.putBoolean("rate_event", true);
                        editor.apply();
                    }
                    // Set before the share link is fetched, so the public flag stays on even if
                    // the link request fails.
                    gAppDataMgr.setLiveShowPublic(true);
                    api.getShareLink(mCid, new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String url) {
                            // Stops the animation before leaving. The share screen then receives
                            // the same cid, uid and sn along with the fetched link.
                            mProgressBarPublic.pauseAnimation();
                            mProgressBarPublic.setVisibility(View.GONE);
                            mMakePublicText.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(MakePublicActivity.this, MakePublicShareActivity.class);
                            intent.putExtra("cid", mCid);
                            intent.putExtra("uid", mUid);
                            intent.putExtra("sn", mSn);
                            intent.putExtra("shareLink", url);
                            startActivity(intent);
                            // Finishing here means Back from the share screen does not return to
                            // this consent page.
                            MakePublicActivity.this.finish();
                        }

                        @Override
                        public void onFail() {
                            // A link failure only restores the button. There is no 401 check on
                            // this path, and the user stays on this screen.
                            mProgressBarPublic.pauseAnimation();
                            mProgressBarPublic.setVisibility(View.GONE);
                            mMakePublicText.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }

            @Override
            public void onFail() {
                // The button is restored before the 401 check, so the UI is reset even when the
                // user is then sent to login.
                mProgressBarPublic.pauseAnimation();
                mProgressBarPublic.setVisibility(View.GONE);
                mMakePublicText.setVisibility(View.VISIBLE);
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.MakePublic_Share));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back in the toolbar behaves the same as the system Back action.
                onBackPressed();
            }
        });
    }

    private void checkPwChange() {
        // Sets the logout flag and removes the saved credentials from the "Logout" preferences,
        // then blanks the same keys in LoginSharedPreferences.
        SharedPreferences pref = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();

        LoginSharedPreferences.init(MakePublicActivity.this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        // Resetting the load time to 0 and clearing the shown list makes the list start empty
        // after the user logs in again.
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The relogin extra tells LoginActivity that it was opened by this forced logout.
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        MyBradeTroGlobalVariable.closeActivity();
    }

}
