/*
 * Lets the signed-in user invite someone by email to the device named by the cid, uid and sn
 * extras, and switch that device's live view between public and private. onCreate wires the views
 * and listeners, onResume reloads the published state from the server on every resume, and onPause
 * stamps the time that onResume uses to send the user back to the index screen after an hour away.
 * Every server call goes through TestAPI, and each callback then reads the static
 * HttpClientManager.https_code; a 401 routes to checkPwChange, which wipes saved login data and
 * opens the login screen. The public state is held both in mIsPublic and in the application-wide
 * live-show flag, and the button and checkbox handlers keep the labels and checkbox in step with
 * them.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.web.TestAPI.TestAPICallback;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Share1Activity extends AppCompatActivity {

    private final String TAG = "Share1Activity";

    /**
     * Application object cast in onCreate; holds the session uid, the application-wide live-show
     * public flag and the shown device list.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;

    private Context mContext;

    /**
     * Device identifiers read from the launching intent and forwarded to Share2Activity and
     * MakePublicActivity; mCid is also the key for every server call here.
     */
    private String mSn, mCid, mUid;

    private TextView mSend;
    private EditText mEmailTextView;
    private EditText mBodyTextView;

    private LottieAnimationView mProgressBarPublic, mProgressBarSend;

    private Property mProperty;

    /**
     * Each weight is 0 or 1 and is set by the click listener of its checkbox; mCheckCode is packed
     * from them on send. Playback starts at 1, so a send without tapping that checkbox still
     * carries the playback bit.
     */
    private int mCheckCode, mCheckTalkWeight = 0, mCheckPlaybackWeight = 1, mCheckNotifyWeight = 0, mCheckExportWeight = 0, mCheckPanTiltWeight = 0, mCheckMobileWakeupWeight = 0;

    private ConstraintLayout mPublicView, mMakePublicLayout;

    private TextView mTitle;
    private TextView mPublicInfoText, mMakePublicText;

    private CheckBox mCheckTalk, mCheckPlayback, mCheckNotify, mCheckExport, mCheckPanTilt,mCheckMobileWakeup;

    private ImageButton mBtnBack;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private ProgressDialog mDialog;

    private CheckBox mMakePublicCheckBox;

    /**
     * isNoEmail comes from the "noemail" extra and picks the back-button route; mIsPublic is
     * loaded in onResume and updated by the public handlers.
     */
    private boolean isNoEmail = false;
    private boolean mIsPublic = false;

    /**
     * Shared by send, publication and checkPublished; the public checkbox listener builds its own
     * instance instead.
     */
    private TestAPI testApi = new TestAPI();

    /**
     * Seconds since the epoch at the last pause; 0 means no pause is pending, so onResume skips
     * the timeout check.
     */
    private long mPausedTime = 0;

    /**
     * Overlay shown only while checkPublished runs in onResume.
     */
    private AlertDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_page1_phone);

        // set up progress dialog
        setProgressDialog();

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // With no signed-in user, setup stops here; onResume fails the same check and redirects to
        // IndexActivity.
        if (gAppDataMgr.getMyUid() == null){
            return;
        }

        mContext = Share1Activity.this;

        mProperty = new Property(Share1Activity.this);

        // Requires the launching intent to carry extras, since getExtras returns null when there
        // are none.
        Bundle extras = getIntent().getExtras();
        mCid = extras.getString("cid");
        mUid = extras.getString("uid");
        mSn = extras.getString("sn");
        isNoEmail = getIntent().getExtras().getBoolean("noemail", false);

        // Device type is derived from the serial and decides which public and permission views
        // appear.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        // email
        mEmailTextView = findViewById(R.id.email_address_input_text);
        // Email keyboard variant only; the address format is never checked before sending.
        mEmailTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        Pattern pattern = Pattern.compile("[^\\p{ASCII}]+");
        // strips non-ASCII characters; created but never attached to a view
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return pattern.matcher(source.toString()).replaceAll("");
            }
        };

        // message body
        mBodyTextView = findViewById(R.id.email_body_input_text);

        mSend = findViewById(R.id.text_send_btn);
        mSend.setVisibility(View.VISIBLE);

        mProgressBarSend = findViewById(R.id.ani_send);
        mProgressBarSend.pauseAnimation();
        mProgressBarSend.setVisibility(View.GONE);

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Packs the weights into bits: talk 1, playback 2, notify 4, export 8, pan-tilt
                // 16, wakeup 32. Example: talk and export tapped on with playback at its default
                // gives 1 + 2 + 8 = 11, sent as the string "11".
                mCheckCode = mCheckTalkWeight + mCheckPlaybackWeight * 2 + mCheckNotifyWeight * 4 + mCheckExportWeight * 8 + mCheckPanTiltWeight * 16 + mCheckMobileWakeupWeight * 32;
                String EmailAddress = mEmailTextView.getText().toString();
                String EmailBody = mBodyTextView.getText().toString();
                String message = EmailBody;
                // A blank or whitespace-only body sends the field's hint text as the message
                // instead.
                if (EmailBody.trim().equals("")){
                    message = mBodyTextView.getHint().toString();
                }

                // An empty address does nothing and gives no feedback; any non-empty text is sent
                // as is.
                if (!EmailAddress.equals("")){

                    // The send button is swapped for the animation while the request runs; both
                    // callbacks swap it back.
                    mSend.setVisibility(View.GONE);
                    mProgressBarSend.playAnimation();
                    mProgressBarSend.setVisibility(View.VISIBLE);

                    testApi.sendInvite(mEmailTextView.getText().toString(), mCid, message, String.valueOf(mCheckCode), new TestAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean success) {
                            mSend.setVisibility(View.VISIBLE);
                            mProgressBarSend.pauseAnimation();
                            mProgressBarSend.setVisibility(View.GONE);
                            // The status comes from a static field set by the HTTP layer; 401 is
                            // treated as an expired session.
                            if(HttpClientManager.https_code == 401) {
                                checkPwChange();
                            } else {
                                // Records that an invite has been sent and persists it through
                                // StoreBasicData.
                                mProperty.setBasicValue("FIRSTINVITE", "OK");
                                mProperty.StoreBasicData();

                                final SharedPreferences mSharedPreferences = getSharedPreferences("Rate", MODE_PRIVATE);
                                long rate_later_time = mSharedPreferences.getLong("rate_later_time", 0);
                                // Seconds; rate_later_time defaults to 0, so the check passes when
                                // it was never stored. Example: stored 1000000, now 1300000,
                                // difference 300000 exceeds 259200 (three days), so rate_event is
                                // set.
                                long current_time = System.currentTimeMillis()/1000;

                                if(current_time - rate_later_time > 3*24*60*60) {
                                    Log.e(TAG, "Rate Share To Other");
                                    SharedPreferences.Editor mSharedPreferenceseditor = mSharedPreferences.edit();

                                    mSharedPreferenceseditor.putBoolean("rate_event", true);
                                    mSharedPreferenceseditor.apply();
                                }

                                // Success moves on to Share2Activity and finishes, so back does
                                // not return to the filled form.
                                Intent Share2Page = new Intent(Share1Activity.this, Share2Activity.class);
                                Share2Page.putExtra("cid", mCid);
                                Share2Page.putExtra("uid", mUid);
                                Share2Page.putExtra("sn", mSn);
                                startActivity(Share2Page);
                                finish();
                            }
                        }

                        @Override
                        public void onFail() {
                            mSend.setVisibility(View.VISIBLE);
                            mProgressBarSend.pauseAnimation();
                            mProgressBarSend.setVisibility(View.GONE);
                            if(HttpClientManager.https_code == 401) {
                                checkPwChange();
                            }
                        }
                    });
                }

            }
        });

        // make live view public
        mPublicView = findViewById(R.id.share_page1_public_view);

        mMakePublicText = findViewById(R.id.text_make_public_btn);
        mMakePublicLayout = findViewById(R.id.text_make_public_layout);
        mProgressBarPublic = findViewById(R.id.ani_public);
        mProgressBarPublic.pauseAnimation();
        mProgressBarPublic.setVisibility(View.GONE);
        mMakePublicText.setVisibility(View.VISIBLE);
        mMakePublicCheckBox = findViewById(R.id.pub_checker);
        initcheckbox();

        mPublicInfoText = findViewById(R.id.text_public_info);

        // Ring models hide the whole public-view section, so none of the public controls can be
        // used for them.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){

            mPublicView.setVisibility(View.GONE);
            mPublicInfoText.setVisibility(View.GONE);
            mMakePublicText.setVisibility(View.GONE);
            mMakePublicCheckBox.setVisibility(View.GONE);
            mMakePublicLayout.setVisibility(View.GONE);
        }

        // Checked-change fires for user taps and for setChecked calls that change the state;
        // initcheckbox in onCreate runs before this listener is attached and sends nothing, but
        // the call after switching to private can send a request.
        mMakePublicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mode is 1 when checked, else 2 if the view is public and 0 if not. Example:
                // public and unchecked gives 2.
                int mode;
                if (mIsPublic) {
                    mode = 2;
                } else {
                    mode = 0;
                }
                if (isChecked){
                    mode = 1;
                }
                int open = mode;
                TestAPI testApi = new TestAPI();
                testApi.makePublic(mCid, open, new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if(HttpClientManager.https_code == 401) {
                            checkPwChange();
                        } else {
                            // Only mode 1 sets mIsPublic; modes 0 and 2 clear the global flag but
                            // leave mIsPublic as it was, so a public page unchecked to mode 2
                            // keeps its public labels.
                            if(open == 1){
                                gAppDataMgr.setLiveShowPublic(true);
                                mIsPublic = true;
                            }else{
                                gAppDataMgr.setLiveShowPublic(false);
                            }
                            if (mIsPublic) {
                                mMakePublicText.setText(R.string.Share_Btn_TurnPrivate);
                                mPublicInfoText.setText(R.string.SharePage1_Second_Sep_public);
                                mMakePublicCheckBox.setVisibility(View.VISIBLE);
                            } else {
                                mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                                mPublicInfoText.setText(R.string.SharePage1_Second_Sep);
                                mMakePublicCheckBox.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                        }
                    }
                });
            }
        });
        // When private, this opens MakePublicActivity (tagged with source 1) and finishes; when
        // public, it asks the server to turn publication off.
        mMakePublicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsPublic){
                    gAppDataMgr.setMakePublicFrom(1);
                    Intent intentMakePublic = new Intent(Share1Activity.this, MakePublicActivity.class);
                    intentMakePublic.putExtra("cid", mCid);
                    intentMakePublic.putExtra("uid", mUid);
                    intentMakePublic.putExtra("sn", mSn);
                    startActivity(intentMakePublic);
                    finish();
                }else{
                    // The spinner replaces the button until either callback restores it.
                    mProgressBarPublic.playAnimation();
                    mProgressBarPublic.setVisibility(View.VISIBLE);
                    mMakePublicText.setVisibility(View.GONE);
                    testApi.publication(mCid, false, new TestAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean success) {
                            if(HttpClientManager.https_code == 401){
                                checkPwChange();
                            }else{
                                Toast customToast = new Toast(Share1Activity.this);
                                customToast.setDuration(Toast.LENGTH_LONG);
                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                View layout = inflater.inflate(R.layout.custom_toast, null);
                                // set layout properties
                                TextView textView = layout.findViewById(R.id.custom_toast_text);
                                textView.setText(getString(R.string.SharePage_Switched_To_Private));
                                customToast.setView(layout);
                                customToast.show();

                                // Local and global public state are cleared before initcheckbox so
                                // the checkbox is set unchecked to match.
                                gAppDataMgr.setLiveShowPublic(false);
                                mIsPublic = false;
                                initcheckbox();
                                mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                                mPublicInfoText.setText(R.string.SharePage1_Second_Sep);
                                mMakePublicCheckBox.setVisibility(View.GONE);
                                mProgressBarPublic.pauseAnimation();
                                mProgressBarPublic.setVisibility(View.GONE);
                                mMakePublicText.setVisibility(View.VISIBLE);

                            }
                        }

                        @Override
                        public void onFail() {
                            // Failure restores the button and always shows the error toast,
                            // including after a 401 has already started the login screen.
                            mProgressBarPublic.pauseAnimation();
                            mProgressBarPublic.setVisibility(View.GONE);
                            mMakePublicText.setVisibility(View.VISIBLE);
                            if(HttpClientManager.https_code == 401) {
                                checkPwChange();
                            }
                            Toast customToast = new Toast(Share1Activity.this);
                            customToast.setDuration(Toast.LENGTH_LONG);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.custom_toast, null);
                            // set layout properties
                            TextView textView = (TextView) layout.findViewById(R.id.custom_toast_text);
                            textView.setText(getString(R.string.Toast_message_Error));
                            customToast.setView(layout);
                            customToast.show();
                        }
                    });

                }
            }
        });

        // permission checkboxes for the invitee
        mCheckTalk = findViewById(R.id.checkbox_talk);
        mCheckPlayback = findViewById(R.id.checkbox_playback);
        mCheckNotify = findViewById(R.id.checkbox_notify);
        mCheckExport = findViewById(R.id.checkbox_export);
        mCheckPanTilt = findViewById(R.id.checkbox_pan_tilt);
        mCheckMobileWakeup = findViewById(R.id.checkbox_mobile_wakeup);

        // Pan-tilt permission is made visible only for these models and mobile wakeup only for the
        // mobile model.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
            mCheckPanTilt.setVisibility(View.VISIBLE);
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
            mCheckMobileWakeup.setVisibility(View.VISIBLE);
        }

        // Click listeners, not checked-change listeners, so weights follow user taps; a
        // programmatic setChecked would not update them.
        mCheckTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckTalk.isChecked())
                    mCheckTalkWeight = 1;
                else
                    mCheckTalkWeight = 0;
            }
        });

        mCheckPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckPlayback.isChecked())
                    mCheckPlaybackWeight = 1;
                else
                    mCheckPlaybackWeight = 0;
            }
        });

        mCheckNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckNotify.isChecked())
                    mCheckNotifyWeight = 1;
                else
                    mCheckNotifyWeight = 0;
            }
        });

        mCheckExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckExport.isChecked())
                    mCheckExportWeight = 1;
                else
                    mCheckExportWeight = 0;
            }
        });

        mCheckPanTilt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckPanTilt.isChecked())
                    mCheckPanTiltWeight = 1;
                else
                    mCheckPanTiltWeight = 0;
            }
        });

        mCheckMobileWakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckMobileWakeup.isChecked())
                    mCheckMobileWakeupWeight = 1;
                else
                    mCheckMobileWakeupWeight = 0;
            }
        });

        customizeActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Signed-out users go to the index screen with CLEAR_TOP, and this page finishes.
        if (gAppDataMgr.getMyUid() == null){
            Intent intent = new Intent(Share1Activity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Seconds. Example: paused at 1000 and resumed at 4600 gives 3600, which meets the
        // one-hour limit and goes to the index; resumed at 4599 only resets mPausedTime to 0.
        long cur_time = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0){
            if ((cur_time - mPausedTime) >= 3600){
                Intent intent = new Intent(Share1Activity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } else{
                mPausedTime = 0;
            }
        }

        // Restored here because onPause nulls it; onFail uses it to tell whether the page is still
        // in the foreground.
        mContext = Share1Activity.this;
        // Shown on every resume and dismissed first thing in either callback.
        showProgressDialog(true);
        testApi.checkPublished(mCid, new TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject info) {
                showProgressDialog(false);
                try {
                    // getInt throws JSONException if a key is missing; it is caught and printed,
                    // and the labels keep their previous text.
                    int result = info.getInt("result"); // 1 is live show public
                    int unlist = info.getInt("unlist"); // 1 is unlist
                    if(result == 1)
                        mIsPublic = true;
                    else
                        mIsPublic = false;

                    if (mIsPublic) {
                        mMakePublicText.setText(R.string.Share_Btn_TurnPrivate);
                        mPublicInfoText.setText(R.string.SharePage1_Second_Sep_public);
                        mMakePublicCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                        mPublicInfoText.setText(R.string.SharePage1_Second_Sep);
                        mMakePublicCheckBox.setVisibility(View.GONE);
                    }

                    // The global flag is true only when public and listed. Example: result 1 with
                    // unlist 1 sets mIsPublic but leaves the flag false, so initcheckbox would
                    // leave the checkbox unchecked.
                    if (result == 1 && unlist == 0){
                        gAppDataMgr.setLiveShowPublic(true);
                    } else
                        gAppDataMgr.setLiveShowPublic(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
                // The error toast is skipped if the page was paused before the reply arrived.
                if (mContext !=null){
                    Toast customToast = new Toast(Share1Activity.this);
                    customToast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.custom_toast, null);
                    // set layout properties
                    TextView textView = (TextView) layout.findViewById(R.id.custom_toast_text);
                    textView.setText(getString(R.string.Toast_message_Error));
                    customToast.setView(layout);
                    customToast.show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Nulling mContext marks the page as in the background for onResume's failure callback.
        mContext = null;
        // Stamped in seconds to match the clock read in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    private void setProgressDialog() {
        // Built once per activity; a touch outside does not dismiss it, and the soft keyboard
        // stays hidden while it shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(Share1Activity.this);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean show) {
        // The transparent background and dim flag are applied after show on each call, once the
        // window is in use.
        if (show) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    private void initcheckbox(){
        // Mirrors the global live-show flag into the checkbox; when this changes its state, the
        // checkbox's listener sends a makePublic request.
        if(gAppDataMgr.getLiveShowPublic()){
            mMakePublicCheckBox.setChecked(true);
        }else{
            mMakePublicCheckBox.setChecked(false);
        }
    }

    // customized action bar
    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.SharePage1_Share));

        // back: return to the previous page, or to the share list
        mBtnBack = (ImageButton)findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the noemail extra, back behaves as normal; otherwise it goes to
                // Share2Activity with the same device extras.
                if (isNoEmail) {
                    onBackPressed();
                } else {
                    Intent Share2Page = new Intent(Share1Activity.this, Share2Activity.class);
                    Share2Page.putExtra("cid", mCid);
                    Share2Page.putExtra("uid", mUid);
                    Share2Page.putExtra("sn", mSn);
                    startActivity(Share2Page);
                }

                // The page is finished on both routes.
                finish();
            }
        });
    }

    // check password changed
    private void checkPwChange(){
        // Marks the session as logged out and drops the saved credentials and hashes from the
        // "Logout" preferences, applied asynchronously.
        SharedPreferences mPreferences = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor mPreferenceeditor = mPreferences.edit();

        mPreferenceeditor.putBoolean("logout", true);
        mPreferenceeditor.remove("account");
        mPreferenceeditor.remove("password");
        mPreferenceeditor.remove("hash");
        mPreferenceeditor.remove("hash_fcm");
        mPreferenceeditor.apply();

        //Clean user data
        LoginSharedPreferences.init(Share1Activity.this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        // A zero loading time and an empty shown list mean the device list is fetched anew after
        // the next login.
        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        // Login opens with CLEAR_TOP and the relogin extra, then closeActivity is called on the
        // global class.
        Intent gobacktologin = new Intent(Share1Activity.this, LoginActivity.class);
        gobacktologin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gobacktologin.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(gobacktologin);
        MyBradeTroGlobalVariable.closeActivity();
        return;
    }
}
