/*
 * Lets the user invite someone by email to share a camera with a chosen set of permissions, and
 * switch the camera's stream between public and private. Six permission checkboxes each set a 0/1
 * weight, and the send button combines those weights into a code that goes with the invite through
 * TestAPI.sendInvite. On every resume the activity asks the server whether the camera is
 * published, stores the answer in mIsPublic and in the application-wide live-show-public flag, and
 * relabels the public controls. The public checkbox and the make-public button then change that
 * state through makePublic or publication. Any callback that sees HTTP status 401 calls
 * checkPwChange, which wipes the stored login and opens LoginActivity, and returning after a pause
 * of an hour or more restarts at IndexActivity.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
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

public class Share1Activity extends AppCompatActivity{
    private final String TAG = "Share1Activity";

    /**
     * Text button that sends the invite; it is hidden while mProgressBarSend plays, so it cannot
     * be tapped again during a request.
     */
    private TextView mSend;

    private ImageButton mBtnBack;
    private TextView mTitle;
    private EditText mEmailTextView;
    private CheckBox mMakePublicCheckBox;

    private CheckBox mCheckTalk;
    private CheckBox mCheckPlayback;
    private CheckBox mCheckNotify;
    private CheckBox mCheckExport;
    private CheckBox mCheckPanTilt;
    private CheckBox mCheckMobileWakeup;
    private EditText mBodyTextView;
    private ConstraintLayout mPublicView;

    private TextView mPublicInfoText;
    private LottieAnimationView mProgressBarSend;
    private LottieAnimationView mProgressBarPublic;
    /**
     * Built once in setProgressDialog and shown only while the checkPublished request started in
     * onResume is pending.
     */
    private AlertDialog mProgressDialog;
    private TextView mMakePublicText;
    private ConstraintLayout mMakePublicLayout;
    /**
     * Application object holding the signed-in uid and the live-show-public flag that initcheckbox
     * reads and the public callbacks write.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;
    private Property mProperty;
    private Context mContext;
    /**
     * Derived from mSn in onCreate; it decides whether the public controls are hidden and whether
     * the pan/tilt or mobile wakeup checkbox is shown.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Camera id from the "cid" extra, passed to every server call here and forwarded with uid and
     * sn to Share2Activity or MakePublicActivity.
     */
    private String mCid;
    private String mUid;
    private String mSn;

    /**
     * Each weight is 0 or 1 and is changed only by its checkbox's click listener, never read from
     * the initial checked state. Playback starts at 1, so with no clicks mCheckCode is 0 + 1*2 + 0
     * + 0 + 0 + 0 = 2.
     */
    private int mCheckTalkWeight = 0;
    private int mCheckPlaybackWeight = 1;
    private int mCheckNotifyWeight = 0;
    private int mCheckExportWeight = 0;
    private int mCheckPanTiltWeight = 0;
    private int mCheckMobileWakeupWeight = 0;
    /**
     * Recomputed from the weights on every send tap, so it always reflects the latest clicks.
     */
    private int mCheckCode;

    /**
     * From the "noemail" extra, false when absent; it only decides where the back button goes.
     */
    private boolean isNoEmail = false;

    /**
     * Set from the checkPublished result in onResume, set true after a makePublic call with mode
     * 1, and set false after a successful publication(false).
     */
    private boolean mIsPublic = false;

    /**
     * Shared by sendInvite, publication and checkPublished; the public checkbox listener creates
     * its own TestAPI for each toggle instead.
     */
    private TestAPI testApi = new TestAPI();

    /**
     * Epoch seconds recorded in onPause; 0 means there is no pause to measure on the next resume.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_page1_pad);

        // Built before the uid check, so mProgressDialog exists even when onCreate returns early
        // below.
        setProgressDialog();

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a uid, onCreate stops here with no views bound; onResume makes the same check
        // first and redirects to IndexActivity before touching any view.
        if (gAppDataMgr.getMyUid() == null)
            return;

        IpCamFragmentActivity.mPadIpCamPausedTime = 0;

        mContext = this;

        mProperty = new Property(this);

        // The launching intent must carry these extras; cid, uid and sn are kept as strings and
        // forwarded unchanged to the next screens.
        mCid = this.getIntent().getExtras().getString("cid");
        mUid = this.getIntent().getExtras().getString("uid");
        mSn = this.getIntent().getExtras().getString("sn");
        isNoEmail = this.getIntent().getExtras().getBoolean("noemail",false);

        // The device type comes from the serial number alone and drives the visibility choices
        // further down.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        mEmailTextView = findViewById(R.id.email_address_input_text);
        // Only the keyboard type is set; the sole check on the address is the non-empty test when
        // send is tapped.
        mEmailTextView.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        Pattern p = Pattern.compile("[^\\p{ASCII}]+");
        // Strips non-ASCII characters; created but not attached to any view
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return p.matcher(source.toString()).replaceAll("");
            }
        };

        mBodyTextView = findViewById(R.id.email_body_input_text);

        mSend = findViewById(R.id.text_send_btn);
        mSend.setVisibility(View.VISIBLE);
        mProgressBarSend = findViewById(R.id.ani_send);
        mProgressBarSend.pauseAnimation();
        mProgressBarSend.setVisibility(View.GONE);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Permission bitmask: talk=1, playback=2, notify=4, export=8, pan/tilt=16, wakeup=32
                mCheckCode = mCheckTalkWeight + (mCheckPlaybackWeight * 2) + (mCheckNotifyWeight * 4) + (mCheckExportWeight * 8) + (mCheckPanTiltWeight * 16) + (mCheckMobileWakeupWeight * 32);

                // The email is read here only for the emptiness check; sendInvite reads the field
                // again when it is called.
                String email   = mEmailTextView.getText().toString();
                String Message = mBodyTextView.getText().toString();
                // A blank or whitespace-only message is replaced by the field's hint text, so the
                // invite always carries some message.
                if(Message.trim().equals("")){
                    Message = mBodyTextView.getHint().toString();
                }
                // An empty address does nothing at all: there is no request and no toast. A
                // whitespace-only address is not empty and still gets sent.
                if(!email.equals("")) {
                    mSend.setVisibility(View.GONE);
                    mProgressBarSend.playAnimation();
                    mProgressBarSend.setVisibility(View.VISIBLE);
                    // The permission code goes as a decimal string; for example, talk and playback
                    // checked gives 1 + 2 = 3, sent as "3".
                    testApi.sendInvite(mEmailTextView.getText().toString(), mCid, Message, String.valueOf(mCheckCode), new TestAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean success) {
                            // The button is restored before the status check, so it is visible
                            // again whichever branch follows.
                            mSend.setVisibility(View.VISIBLE);
                            mProgressBarSend.pauseAnimation();
                            mProgressBarSend.setVisibility(View.GONE);
                            // The status comes from the static HttpClientManager.https_code of the
                            // last request, not from the success argument. On 401 the user is sent
                            // to login and the steps below are skipped.
                            if (HttpClientManager.https_code == 401) {
                                checkPwChange();
                                return;
                            }
                            // Records through Property that an invite has gone out, and persists
                            // it with StoreBasicData.
                            mProperty.setBasicValue("FIRSTINVITE", "OK");
                            mProperty.StoreBasicData();

                            // Times here are epoch seconds. rate_event is set only if more than
                            // 259200 s (3 days) have passed since rate_later_time. If that key was
                            // never stored, lastTime is 0, difTime equals the current epoch
                            // seconds, and the flag is set.
                            SharedPreferences user = getSharedPreferences("Rate", MODE_PRIVATE);
                            long lastTime = user.getLong("rate_later_time", 0);
                            long currentTime = System.currentTimeMillis() / 1000;
                            long difTime = currentTime - lastTime;
                            if (difTime > 3 * 24 * 60 * 60) {
                                Log.e(TAG, "Rate Share To Other");
                                SharedPreferences.Editor editor = user.edit();
                                editor.putBoolean("rate_event", true);
                                editor.apply();
                            }
                            // Moves on to Share2Activity with the same ids and finishes, so back
                            // does not return to this form.
                            Intent mIntent = new Intent(Share1Activity.this, Share2Activity.class);
                            mIntent.putExtra("cid", mCid);
                            mIntent.putExtra("uid", mUid);
                            mIntent.putExtra("sn", mSn);
                            startActivity(mIntent);
                            finish();
                        }

                        @Override
                        public void onFail() {
                            mSend.setVisibility(View.VISIBLE);
                            mProgressBarSend.pauseAnimation();
                            mProgressBarSend.setVisibility(View.GONE);
                            if (HttpClientManager.https_code == 401)
                                checkPwChange();
                        }
                    });
                }
            }
        });

        mPublicView = findViewById(R.id.share_page1_public_view);
        mMakePublicText = findViewById(R.id.text_make_public_btn);
        mMakePublicLayout = findViewById(R.id.text_make_public_layout);
        mProgressBarPublic = findViewById(R.id.ani_public);
        mProgressBarPublic.pauseAnimation();
        mProgressBarPublic.setVisibility(View.GONE);
        mMakePublicText.setVisibility(View.VISIBLE);
        mMakePublicCheckBox = (CheckBox) findViewById(R.id.pub_checker);
        // Called before the listener at 217 is attached, so setting the initial checked state here
        // does not send a makePublic request.
        initcheckbox();
        mPublicInfoText = (TextView) findViewById(R.id.text_public_info);
        // For the three ring types, every public-sharing control is hidden and only the invite
        // form remains.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){

            mPublicView.setVisibility(View.GONE);
            mPublicInfoText.setVisibility(View.GONE);
            mMakePublicText.setVisibility(View.GONE);
            mMakePublicCheckBox.setVisibility(View.GONE);
            mMakePublicLayout.setVisibility(View.GONE);
        }

        mMakePublicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mode is 1 when the box is now checked. When it is unchecked, mode is 2 if the
                // camera is currently public and 0 if not. For example, unchecking while mIsPublic
                // is true sends 2.
                int mode = (mIsPublic) ? 2 : 0;
                if (isChecked) {
                    mode = 1;
                }
                final int open = mode;
                TestAPI mTestApi = new TestAPI();
                mTestApi.makePublic(mCid, open, new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject object) {
                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                            return;
                        }

                        // Only mode 1 changes mIsPublic, to true. Modes 0 and 2 clear just the
                        // global flag, so after mode 2 the labels below stay in their public
                        // state.
                        if(open == 1) {
                            gAppDataMgr.setLiveShowPublic(true);
                            mIsPublic = true;
                        }
                        else {
                            gAppDataMgr.setLiveShowPublic(false);
                        }

                        // The public checkbox is visible only while the camera is public, matching
                        // the labels set in onResume.
                        if(mIsPublic) {
                            mMakePublicText.setText(R.string.Share_Btn_TurnPrivate);
                            mPublicInfoText.setText(R.string.SharePage1_Second_Sep_public);
                            mMakePublicCheckBox.setVisibility(View.VISIBLE);
                        } else {
                            mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                            mPublicInfoText.setText(R.string.SharePage1_Second_Sep);
                            mMakePublicCheckBox.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (HttpClientManager.https_code == 401)
                            checkPwChange();
                    }
                });

            }
        });

        // When the camera is not public, tapping opens MakePublicActivity and finishes this
        // screen. When it is public, tapping calls publication(false) in place to make it private.
        mMakePublicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsPublic) {
                    Intent mIntent = new Intent(Share1Activity.this, MakePublicActivity.class);
                    mIntent.putExtra("cid", mCid);
                    mIntent.putExtra("uid", mUid);
                    mIntent.putExtra("sn", mSn);
                    startActivity(mIntent);
                    finish();
                }
                else{
                    // The button is swapped for the progress animation until a callback restores
                    // it.
                    mProgressBarPublic.playAnimation();
                    mProgressBarPublic.setVisibility(View.VISIBLE);
                    mMakePublicText.setVisibility(View.GONE);
                    testApi.publication(mCid, false, new TestAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean success) {
                            if (HttpClientManager.https_code == 401) {
                                checkPwChange();
                                return;
                            }
                            // The toast uses the custom_toast layout inflated by hand; the same
                            // construction is repeated at 312 and 501 with a different string.
                            Toast mToast = new Toast(Share1Activity.this);
                            mToast.setDuration(Toast.LENGTH_LONG);
                            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View mLayout = mInflater.inflate(R.layout.custom_toast, null);
                            TextView mText = (TextView) mLayout.findViewById(R.id.custom_toast_text);
                            mText.setText(getString(R.string.SharePage_Switched_To_Private));
                            mToast.setView(mLayout);
                            mToast.show();

                            // Global and local state are cleared before initcheckbox runs, so the
                            // checkbox reads false from gAppDataMgr.
                            gAppDataMgr.setLiveShowPublic(false);
                            mIsPublic = false;
                            // The checkbox listener is attached by now. If the box was checked,
                            // unchecking it here fires onCheckedChanged, and with mIsPublic
                            // already false that sends makePublic with mode 0.
                            initcheckbox();
                            mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                            mPublicInfoText.setText(R.string.SharePage1_Second_Sep);
                            mMakePublicCheckBox.setVisibility(View.GONE);
                            mProgressBarPublic.pauseAnimation();
                            mProgressBarPublic.setVisibility(View.GONE);
                            mMakePublicText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFail() {
                            mProgressBarPublic.pauseAnimation();
                            mProgressBarPublic.setVisibility(View.GONE);
                            mMakePublicText.setVisibility(View.VISIBLE);
                            // After a 401 redirect the error toast below is still built and shown.
                            if (HttpClientManager.https_code == 401)
                                checkPwChange();
                            Toast mToast = new Toast(Share1Activity.this);
                            mToast.setDuration(Toast.LENGTH_LONG);
                            LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View mLayout = mInflater.inflate(R.layout.custom_toast, null);
                            TextView mText = (TextView) mLayout.findViewById(R.id.custom_toast_text);
                            mText.setText(getString(R.string.Toast_message_Error));
                            mToast.setView(mLayout);
                            mToast.show();
                        }
                    });
                }
            }
        });


        // The checkboxes are bound only here, after the listeners above; their weights start from
        // the field defaults until the first click.
        mCheckTalk = (CheckBox) findViewById(R.id.checkbox_talk);
        mCheckPlayback = (CheckBox) findViewById(R.id.checkbox_playback);
        mCheckNotify = (CheckBox) findViewById(R.id.checkbox_notify);
        mCheckExport = (CheckBox) findViewById(R.id.checkbox_export);
        mCheckPanTilt = (CheckBox) findViewById(R.id.checkbox_pan_tilt);
        mCheckMobileWakeup = (CheckBox) findViewById(R.id.checkbox_mobile_wakeup);

        // The pan/tilt permission is offered only for these models and the mobile wakeup
        // permission only for BRADETRO_MOBILE. Elsewhere the checkbox stays at its layout
        // visibility.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA ||
           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||
           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
            mCheckPanTilt.setVisibility(View.VISIBLE);
        }
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
            mCheckMobileWakeup.setVisibility(View.VISIBLE);
        }

        // Each of the six listeners follows the same pattern: checked sets its weight to 1 and the
        // text black, unchecked sets it to 0 and the default text color.
        mCheckTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCheckTalk.isChecked()){
                    mCheckTalkWeight = 1;
                    mCheckTalk.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    mCheckTalkWeight = 0;
                    mCheckTalk.setTextColor(getResources().getColor(R.color.text_default));
                }
            }
        });

        mCheckPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCheckPlayback.isChecked()){
                    mCheckPlaybackWeight = 1;
                    mCheckPlayback.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    mCheckPlaybackWeight = 0;
                    mCheckPlayback.setTextColor(getResources().getColor(R.color.text_default));
                }
            }
        });

        mCheckNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCheckNotify.isChecked()){
                    mCheckNotifyWeight = 1;
                    mCheckNotify.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    mCheckNotifyWeight = 0;
                    mCheckNotify.setTextColor(getResources().getColor(R.color.text_default));
                }
            }
        });

        mCheckExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCheckExport.isChecked()){
                    mCheckExportWeight = 1;
                    mCheckExport.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    mCheckExportWeight = 0;
                    mCheckExport.setTextColor(getResources().getColor(R.color.text_default));
                }
            }
        });

        mCheckPanTilt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCheckPanTilt.isChecked()){
                    mCheckPanTiltWeight = 1;
                    mCheckPanTilt.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    mCheckPanTiltWeight = 0;
                    mCheckPanTilt.setTextColor(getResources().getColor(R.color.text_default));
                }
            }
        });

        mCheckMobileWakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCheckMobileWakeup.isChecked()){
                    mCheckMobileWakeupWeight = 1;
                    mCheckMobileWakeup.setTextColor(getResources().getColor(R.color.text_black));
                }else{
                    mCheckMobileWakeupWeight = 0;
                    mCheckMobileWakeup.setTextColor(getResources().getColor(R.color.text_default));
                }
            }
        });

        // Sets the toolbar title and the back button behavior once the views are bound.
        customizeActionBar();
    }




    @Override
    public void onResume() {
        super.onResume();

        // A missing uid always redirects first, so the views that onCreate may have left unbound
        // are never used below.
        if (gAppDataMgr.getMyUid() == null) {
            Intent mIntent = new Intent(this, IndexActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
            return;
        }

        // Epoch seconds, the same unit that onPause uses for mPausedTime.
        long currentTime = Calendar.getInstance().getTimeInMillis()/1000;
        // mPausedTime is in seconds, taken from onPause. Resuming after 3600 s (one hour) or more
        // restarts from IndexActivity and returns, so the publication check below does not
        // start. A shorter pause just resets the timestamp.
        if (mPausedTime > 0) {
            long timeDiff = currentTime - mPausedTime;
            if (timeDiff >= 3600) {
                Intent mIntent = new Intent(this, IndexActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
                return;
            }
            else mPausedTime = 0;
        }

        // Restored because onPause sets it to null; onFail below checks it before showing a toast.
        mContext = this;

        // The dialog stays up until checkPublished answers through either callback.
        showProgressDialog(true);

        testApi.checkPublished(mCid, new TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                showProgressDialog(false);
                try{
                    // Both "result" and "unlist" must be integers. If either is missing, the
                    // JSONException skips every update below, leaving mIsPublic and the labels as
                    // they were.
                    int result = response.getInt("result");
                    int unlist = response.getInt("unlist");
                    if (result == 1)
                        mIsPublic = true;
                    else
                        mIsPublic = false;

                    if(mIsPublic) {
                        mMakePublicText.setText(R.string.Share_Btn_TurnPrivate);
                        mPublicInfoText.setText(R.string.SharePage1_Second_Sep_public);
                        mMakePublicCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                        mPublicInfoText.setText(R.string.SharePage1_Second_Sep);
                        mMakePublicCheckBox.setVisibility(View.GONE);
                    }

                    // The global flag is true only when result is 1 and unlist is 0. With result 1
                    // and unlist 1, mIsPublic is true and the labels show public, but the flag is
                    // false, so a later initcheckbox leaves the box unchecked.
                    if(result == 1 && unlist == 0)
                        gAppDataMgr.setLiveShowPublic(true);
                    else
                        gAppDataMgr.setLiveShowPublic(false);
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
                // A null mContext means the activity was paused after the request started, and in
                // that case no toast is shown.
                if (mContext != null) {
                    Toast mToast = new Toast(Share1Activity.this);
                    mToast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mLayout = mInflater.inflate(R.layout.custom_toast, null);
                    TextView mText = (TextView) mLayout.findViewById(R.id.custom_toast_text);
                    mText.setText(getString(R.string.Toast_message_Error));
                    mToast.setView(mLayout);
                    mToast.show();
                }
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that callbacks arriving while paused can tell the screen is not in the
        // foreground.
        mContext = null;

        // Recorded as epoch seconds so onResume can measure how long the activity was away.
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }



    /**
     * Builds the reusable dialog from progress_dialog with no view padding. Touches outside it do
     * not dismiss it, and the soft keyboard stays hidden while it shows.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(convertView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean show) {
        if (show) {
            mProgressDialog.show();
            // A transparent background leaves only the inflated progress view visible, and the
            // window behind it is dimmed.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Mirrors the app-wide live-show-public flag into the checkbox. Once the listener is attached,
     * any change in state here also fires a makePublic request.
     */
    private void initcheckbox(){
        if(gAppDataMgr.getLiveShowPublic()){
            mMakePublicCheckBox.setChecked(true);
        }
        else{
            mMakePublicCheckBox.setChecked(false);
        }

    }



    private void customizeActionBar(){
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.SharePage1_Share));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "noemail" set, back behaves normally; otherwise it opens Share2Activity
                // with the same ids. In both cases this screen finishes.
                if(isNoEmail) {
                    onBackPressed();
                }else{
                    Intent mIntent = new Intent(Share1Activity.this, Share2Activity.class);
                    mIntent.putExtra("cid", mCid);
                    mIntent.putExtra("uid", mUid);
                    mIntent.putExtra("sn", mSn);
                    startActivity(mIntent);
                }
                finish();
            }
        });
    }

    /**
     * On a 401, sets logout in the "Logout" preferences and removes the stored account, password,
     * hash and hash_fcm. It also blanks those keys in LoginSharedPreferences, resets the list
     * loading time and the shown list, opens LoginActivity with RESULT_CODE_RELOGIN, and then
     * calls closeActivity.
     */
    private void checkPwChange() {
        SharedPreferences user = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        // apply writes the preferences asynchronously; the in-memory values change immediately,
        // before LoginActivity starts.
        editor.apply();

        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent mIntent = new Intent(Share1Activity.this, LoginActivity.class);
        // CLEAR_TOP together with RESULT_CODE_RELOGIN starts the login screen in re-login mode
        // after the stored credentials have been cleared above.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(mIntent);
        MyBradeTroGlobalVariable.closeActivity();
    }
}
