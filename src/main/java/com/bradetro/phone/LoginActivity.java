/*
 * Runs the phone login screen: it restores saved credentials and may log in on its own, sends the
 * login request, counts failed attempts and then opens the first-login or main screen. Every login
 * goes through normalLoginProcess, which checks the network and may fetch a messaging token, then
 * calls sendLoginApi, whose callback parses the JSON reply and shows error or version dialogs or
 * calls startBradetroMain. A Timer thread and the HTTP callbacks share the login flags, elapsed
 * time and pending task IDs under mLock, so a login that runs too long is cancelled. A
 * forgot-password sheet enables sending only after a reCAPTCHA score check.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.PreP2PConnectItem;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.web.TestAPI.TestAPICallback;
import com.bradetro.shared.web.TestAPI.TestAPICancelCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
{
    /**
     * Boolean intent extra; when true, onCreate wipes the stored account and password, deletes the
     * messaging token and requests a new one.
     */
    public static final String  RESULT_CODE_RELOGIN   = "RESULT_CODE_RELOGIN";
    /**
     * Boolean intent extra; when true, checkProperty still fills the fields but does not start an
     * automatic login.
     */
    public static final String  RESULT_CODE_NONETWORK = "RESULT_CODE_NONETWORK";
    private             String  TAG                   = "LoginActivity";
    /**
     * Guards mIsLoginCanceled, mIsLoginSucceed, mIsLogining, mCurrentLoginTime and
     * mHttpTaskIDList, which the Timer thread created in onCreate and the login callbacks both
     * read and change.
     */
    private final Object mLock                = new Object();
    private       boolean mIsLoginCanceled    = false;
    private       boolean mIsLoginSucceed     = false;
    private       boolean mIsLogining         = false;
    /**
     * Milliseconds counted since sendLoginApi last reset it to 0; each timer tick adds
     * mCheckLoginInterval until the value reaches mCheckLoginTimeout.
     */
    private       long    mCurrentLoginTime   = 0;
    private       long    mCheckLoginInterval = 1000;
    /**
     * With a 1000 ms tick and a 15000 ms limit, the counter reaches the limit on the 15th tick
     * after a reset, and the next tick cancels a login that is still running, so a stalled request
     * is dropped after roughly 15 to 16 seconds.
     */
    private       long    mCheckLoginTimeout  = 15000;
    private Handler   mHandler;
    /**
     * reCAPTCHA risk score written by recaptchaTask's callback and read by mHandler, which resets
     * it to 0 after each check.
     */
    private double    mScore;
    private String    m_Text;
    /**
     * Both are filled by the check box's success listener right before a new recaptchaTask posts
     * them to the backend.
     */
    private String    recaptcha_siteKey;
    private String    recaptcha_token;
    private ImageView      mLogo;
    private EditText       emailText;
    private TextView       mForgetPasswordTextView, mTextInfo1, mTextInfo2, mTextSignup, mTextLogin;
    private LinearLayout   mFbLoginBtn;
    private ConstraintLayout     mBtnSend, mLayoutSignup, mLayoutLogin, mVersionErrorbtnOK, mTooSmallbtnOK;
    private EditText mAccountInput,mPasswordView;
    private ImageButton    mBtnEye;
    private CheckBox       mBtnCheck;
    private Button         mErrorbtnOK;
    private EditText       mEditMail;
    private ProgressDialog mProgressDialog;
    private LinearLayout         mDevelopLayout;
    private RadioGroup           mDevelopWebRadioGroup;
    private RadioButton          mDevelopReleaseRadioButton;
    private RadioButton          mDevelopTestingRadioButton;
    /**
     * Text loaded from a string resource; the developer tap counter only advances while the
     * account field equals it exactly.
     */
    private String               mDevelopPattern;
    private AlertDialog.Builder  mAlertDlgBuilder2;
    private TextView             mTextCheck, mTextSend, mVersionErrorInfo;
    private TimerTask            mCheckLoginStatusTask;
    private Timer                mCheckLoginStatusTimer;
    private boolean         mSignUp;
    private LottieAnimationView mProgressBarLogin, mProgressBarForget;
    /**
     * IDs of pending login requests. Every access happens under mLock; the timeout branch of the
     * timer and onDestroy cancel each ID and remove it.
     */
    private ArrayList<UUID> mHttpTaskIDList;
    /**
     * Shared iterator field reused by the timer task and onDestroy; both use it only while holding
     * mLock.
     */
    private Iterator<UUID>  mHttpTaskIDIter;
    private String mUID;
    private androidx.appcompat.app.AlertDialog mForgetDialog, mErrorDialog, mForgetResultDialog, mVersionErrorDialog, mTooSmallDialog;
    private RecaptchaTasksClient recaptchaTasksClient;
    private Context mContext;
    /**
     * Back presses counted by onKeyDown; reset in onStart and onResume so the exit toast is shown
     * again after the screen returns.
     */
    private int               mTabBackTimes;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Broadcast Receiver
     */
    private final BroadcastReceiver      mHandleMessageReceiver;
    private       WifiManager            mWifiMan;
    private       MyBradeTroGlobalVariable gAppDataMgr;
    private       String                 mRegId;
    /**
     * Last rejection code and its expiry in seconds, set by the login callback before
     * showErrorDialog() reads them.
     */
    private       Integer                mstatus, merrtime;
    private       String                 mEmail;
    private       String                 mLanguage;
    private       String                 mPassword;
    private       String                 mMacAddress;
    private       String                 mToken;
    private       AlertDialog            mAccountDialog, mLoginTooManyTimesDialog;
    /**
     * Read from the 'signup_ok' extra in onResume to decide whether the new-account dialog is
     * shown.
     */
    private       boolean                mToastNotify;
    private       boolean                mToastClick;
    private       AlertDialog            mNetworkAlertDialog;
    /**
     * Set from RESULT_CODE_NONETWORK; keeps checkProperty from starting an automatic login.
     */
    private       boolean                mIsReturnByNoNetwork = false;
    /**
     * Number of matching logo taps needed before the developer panel opens.
     */
    private static final int DEVELOP_MODE_CLICK_COUNT = 5;
    /**
     * Counts logo taps made while the account field equals mDevelopPattern. Taps one to five raise
     * it from 0 to 5 and the sixth tap opens mDevelopLayout; any tap with other text, while still
     * under 5, resets it to 0.
     */
    private int    mDevelopClickCount = 0;
    /**
     * Error code from the 'error' intent extra; 0 means none. When nonzero, checkProperty may show
     * showErrorDialog(int) instead of logging in.
     */
    private int    error_status       = 0;
    private Button mBtnCancel;
    /**
     * Starts true and turns false only when a reCAPTCHA score of at least 0.3 arrives; the
     * forgot-password send button acts only while it is false.
     */
    private boolean mIsRobot      = true;
    /**
     * Public static flag read elsewhere; cleared in startBradetroMain when a link's parameters are
     * forwarded to the main screen.
     */
    public static  boolean isEnterLive;
    /**
     * What code used for messages carrying a reCAPTCHA result to mHandler. It is final, so the
     * constructor assigns it before building the Handler that compares against it.
     */
    private final int SET_ROBOT_CHECK;
    public LoginActivity()
    {
        SET_ROBOT_CHECK = 1;
        // Built in the constructor, which runs on the main thread, so handleMessage updates the
        // forgot-password views on that thread even though recaptchaTask sets mScore from a
        // background thread.
        mHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg)
            {
                if(msg.what == SET_ROBOT_CHECK)
                {
                    // A score of 0.3 or more passes: 0.7 marks the user as human, locks the check
                    // box and, if an e-mail is already typed, turns the send button blue. A score
                    // of 0.1 shows the failure text in red and greys out the send button.
                    if(mScore >= 0.3)
                    {
                        mIsRobot = false;
                        mTextCheck.setText("");
                        mBtnCheck.setActivated(true);
                        mBtnCheck.setEnabled(false);
                        // Without this, an address typed before the check passed would leave the
                        // button grey, because afterTextChanged only runs on edits.
                        if(mEditMail.getText().length() > 0)
                        {
                            mBtnSend.setBackground(getDrawable(R.drawable.btn_solid_blue_forgot));
                            mTextSend.setTextColor(getResources().getColor(R.color.text_white));
                        }
                    }
                    else
                    {
                        mIsRobot = true;
                        mBtnCheck.setActivated(false);
                        mTextCheck.setText(getString(R.string.Forgot_Password_Robot_Fail));
                        mTextCheck.setTextColor(getResources().getColor(R.color.holo_red));
                        mBtnSend.setBackground(getDrawable(R.drawable.btn_solid_light_gray));
                        mTextSend.setTextColor(getResources().getColor(R.color.btn_gray));
                    }
                    // Cleared so a score left from an earlier check can never decide the next one.
                    mScore = 0;
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing by default.
                return false;
            }
        });
        // Registered for the local 'sentTokenToServer' broadcast by FCMRegistorMessageReceiver;
        // each broadcast fetches the current messaging token and stores it in the application
        // object when non-null.
        mHandleMessageReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                FirebaseMessaging.getInstance()
                                 .getToken()
                                 .addOnSuccessListener(LoginActivity.this, new OnSuccessListener<String>() {
                                     @Override
                                     public void onSuccess(String token)
                                     {
                                         mRegId = token;
                                         if(mRegId != null)
                                         {
                                             gAppDataMgr.setMyRegId(mRegId);
                                         }
                                     }
                                 });
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DBLog.d(TAG, "[onCreate]");
        setContentView(R.layout.phone_login_page);
        View decorView = getWindow().getDecorView();
        hideSystemUI();
        // Visibility 0 means no hide flags remain, i.e. the system bars came back, so they are
        // hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                if(visibility == 0)
                {
                    hideSystemUI();
                }
            }
        });
        Intent intent = getIntent();
        if(intent != null)
        {
            if(intent.getData() != null)
            {
                // A launch with a data URI counts as a link entry; when its text contains 'login',
                // mSignUp turns true and onResume skips checkProperty, so no automatic login runs.
                String mSplits = intent.getData().toString();
                if(mSplits != null)
                {
                    if(mSplits.contains("login"))
                    {
                        mSignUp = true;
                    }
                }
            }
            else
            {
                if(intent.getBooleanExtra(RESULT_CODE_RELOGIN, false))
                {
                    // Clears the fallback account and password that checkProperty reads, so the
                    // next launch does not refill them.
                    LoginSharedPreferences.init(this);
                    LoginSharedPreferences.editString("account", "");
                    LoginSharedPreferences.editString("password", "");
                    // The old messaging token is deleted before a new one is requested; the new
                    // token is stored only if it is non-null.
                    FirebaseMessaging.getInstance().deleteToken();
                    FirebaseMessaging.getInstance()
                            .getToken()
                            .addOnSuccessListener(this, new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String token)
                                {
                                    mRegId = token;
                                    if(mRegId != null)
                                    {
                                        gAppDataMgr.setMyRegId(mRegId);
                                    }
                                }
                            });
                }
                if(intent.getBooleanExtra(RESULT_CODE_NONETWORK, false))
                {
                    mIsReturnByNoNetwork = true;
                }
                // Defaults to 0 when the extra is absent, meaning there is no error to show.
                error_status = intent.getIntExtra("error", 0);
                mSignUp = false;
            }
        }
        else
        {
            mSignUp = false;
        }
        MainFragmentActivity.mPausedTime = 0;
        // Kept for sendLoginApi and fbLoginProcess, which read the Wi-Fi MAC address from the
        // current connection info.
        mWifiMan = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Works because the application class is MyBradeTroGlobalVariable; the cast fails
        // otherwise.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        MyBradeTroGlobalVariable.addActivity(this);
        mHttpTaskIDList = new ArrayList<UUID>();
        mCheckLoginStatusTimer = new Timer();
        // Runs on the Timer's own thread, so it takes mLock before touching any login state.
        mCheckLoginStatusTask = new TimerTask() {
            @Override
            public void run()
            {
                synchronized (mLock) {
                    // Counts up until the limit. After that, later ticks act only if a login is
                    // running and has neither succeeded nor already been cancelled, so idle ticks
                    // change nothing.
                    if (mCurrentLoginTime < mCheckLoginTimeout) {
                        mCurrentLoginTime += mCheckLoginInterval;
                    } else {
                        //cancel login process if login timeout
                        if (!mIsLoginSucceed && !mIsLoginCanceled && mIsLogining) {
                            // Marking the attempt cancelled makes the response callback return
                            // early if a reply still arrives later.
                            mIsLoginCanceled = true;
                            mIsLogining = false;
                            // Each pending request is told to cancel and removed, so the list ends
                            // up empty.
                            for (mHttpTaskIDIter = mHttpTaskIDList.iterator(); mHttpTaskIDIter.hasNext();) {
                                AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                                mHttpTaskIDIter.remove();
                            }
                            showProgressDialog(false);
                        }
                    }
                }
            }
        };
        //periodically check whether the login has timed out
        mCheckLoginStatusTimer.schedule(mCheckLoginStatusTask, 500, mCheckLoginInterval);
        mAccountInput = findViewById(R.id.usrNameTextField);
        // Email keyboard variant for the account field.
        mAccountInput.setInputType(InputType.TYPE_CLASS_TEXT
                                           | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
        );
        mPasswordView = findViewById(R.id.passwordTextField);
        mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mBtnEye = findViewById(R.id.login_eye_password);
        mBtnEye.setActivated(false);
        mBtnEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each tap flips the activated state; activated shows the password as plain text,
                // and otherwise the password variation masks it again.
                mBtnEye.setActivated(!mBtnEye.isActivated());
                if(mBtnEye.isActivated())
                {
                    mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else
                {
                    mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT
                                                       | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Prepared up front for showProgressDialog, which only rebuilds it while this field is
        // null.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Retry dismisses the alert and restarts the full login path; OK only dismisses. Because
        // it is not cancelable and ignores outside touches, one of the two buttons must be
        // pressed. onStart dismisses it if it is still showing.
        mNetworkAlertDialog = new AlertDialog.Builder(LoginActivity.this).setMessage(R.string.no_network_connection_login)
                                                                         .setPositiveButton(R.string.Btn_Retry, new DialogInterface.OnClickListener() {

                                                                             @Override
                                                                             public void onClick(DialogInterface dialog, int id)
                                                                             {
                                                                                 dialog.dismiss();
                                                                                 normalLoginProcess();
                                                                             }
                                                                         })
                                                                         .setNegativeButton(R.string.Dialog_Btn_OK, new DialogInterface.OnClickListener() {

                                                                             @Override
                                                                             public void onClick(DialogInterface dialog, int id)
                                                                             {
                                                                                 dialog.dismiss();
                                                                             }
                                                                         })
                                                                         .setCancelable(false)
                                                                         .create();
        mNetworkAlertDialog.setCanceledOnTouchOutside(false);
        mLayoutSignup = findViewById(R.id.layout_signup);
        mTextSignup = findViewById(R.id.text_signup);
        mLayoutSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
        // Only recolors the button on press and release. Returning false leaves the event
        // unconsumed, so the click listener above still opens SignUpActivity.
        mLayoutSignup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        mLayoutSignup.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                        mTextSignup.setTextColor(getResources().getColor(R.color.text_white));
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        mLayoutSignup.setBackground(getResources().getDrawable(R.drawable.btn_spotcamblue));
                        mTextSignup.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        break;
                }
                return false;
            }
        });
        mLayoutLogin = findViewById(R.id.layout_login);
        mTextLogin = findViewById(R.id.text_login);
        mProgressBarLogin = findViewById(R.id.ani_login);
        mProgressBarLogin.pauseAnimation();
        mLayoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The button switches to the animation before the attempt check, so every later
                // branch must restore mTextLogin; the lockout dialog's OK button does this for the
                // blocked case.
                mTextLogin.setVisibility(View.GONE);
                mProgressBarLogin.setVisibility(View.VISIBLE);
                mProgressBarLogin.playAnimation();
                // The 'LoginCount' preferences hold 'count', the number of failed attempts, and
                // 'time', the epoch second when the count reached 20.
                SharedPreferences sp = getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                int count = sp.getInt("count", 0);
                long time = sp.getLong("time", 0);
                long currenttime = System.currentTimeMillis() / 1000;
                long checktime = currenttime - time;
                // Under 20 failures the login proceeds. At 20, a click within 1800 seconds of the
                // stored time shows the lockout dialog, e.g. 600 seconds later; at 1801 seconds or
                // more both values are reset and the login proceeds.
                if (count < 20) {
                    normalLoginProcess();
                } else if (checktime <= (30 * 60)) {
                    showLoginTooManyTimesDialog();
                } else {
                    editor.putInt("count", 0);
                    editor.putLong("time", 0);
                    editor.apply();
                    normalLoginProcess();
                }
            }
        });
        mFbLoginBtn = findViewById(R.id.login_button);
        mFbLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            }
        });
        // Registers mHandleMessageReceiver; onDestroy unregisters it.
        FCMRegistorMessageReceiver();
        mForgetPasswordTextView = findViewById(R.id.forgetPasswordTextView);
        mForgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //insert dialog to ask user input his/her account and send to API
                startForgotPasswordDialog();
            }
        });
        // Retrieve current language
        mLanguage = Locale.getDefault().getLanguage();
        // The raw locale code is stored before mapping, so sendLoginApi sends this raw code while
        // resendPassword sends the mapped mLanguage.
        gAppDataMgr.setLanguage(mLanguage);
        gAppDataMgr.resetMessageGroups();
        gAppDataMgr.resetMessageRecords();
        // Maps the device language to the short code used by the password reset request, testing
        // contains in this order. For example 'zh' becomes 'tc' and 'iw' becomes 'il', while an
        // unlisted language such as 'pl' falls back to 'en'.
        if(mLanguage.toLowerCase().contains("cs"))
        {
            mLanguage = "cz";
        }
        else if(mLanguage.toLowerCase().contains("da"))
        {
            mLanguage = "dk";
        }
        else if(mLanguage.toLowerCase().contains("ja"))
        {
            mLanguage = "jp";
        }
        else if(mLanguage.toLowerCase().contains("zh"))
        {
            mLanguage = "tc";
        }
        else if(mLanguage.toLowerCase().contains("de"))
        {
            mLanguage = "de";
        }
        else if(mLanguage.toLowerCase().contains("es"))
        {
            mLanguage = "es-eu";
        }
        else if(mLanguage.toLowerCase().contains("fi"))
        {
            mLanguage = "fi";
        }
        else if(mLanguage.toLowerCase().contains("fr"))
        {
            mLanguage = "fr";
        }
        else if(mLanguage.toLowerCase().contains("it"))
        {
            mLanguage = "it";
        }
        else if(mLanguage.toLowerCase().contains("iw"))
        {
            mLanguage = "il";
        }
        else if(mLanguage.toLowerCase().contains("ko"))
        {
            mLanguage = "kr";
        }
        else if(mLanguage.toLowerCase().contains("nl"))
        {
            mLanguage = "nl";
        }
        else if(mLanguage.toLowerCase().contains("pt"))
        {
            mLanguage = "pt";
        }
        else if(mLanguage.toLowerCase().contains("ru"))
        {
            mLanguage = "ru";
        }
        else if(mLanguage.toLowerCase().contains("sr"))
        {
            mLanguage = "rs";
        }
        else if(mLanguage.toLowerCase().contains("sv"))
        {
            mLanguage = "se";
        }
        else if(mLanguage.toLowerCase().contains("tr"))
        {
            mLanguage = "tr";
        }
        else
        {
            mLanguage = "en";
        }
        mLogo = findViewById(R.id.logo);
        mDevelopLayout = findViewById(R.id.develop_layout);
        mDevelopWebRadioGroup = findViewById(R.id.develop_web_mode_group);
        mDevelopReleaseRadioButton = findViewById(R.id.develop_web_mode_release);
        mDevelopTestingRadioButton = findViewById(R.id.develop_web_mode_testing);
        mDevelopPattern = getString(R.string.develop_pattern);
        mLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Once the count reaches 5, further taps only show the panel and never reset the
                // count.
                if(mDevelopClickCount < DEVELOP_MODE_CLICK_COUNT)
                {
                    if(mDevelopPattern.equals(mAccountInput.getText().toString()))
                    {
                        mDevelopClickCount++;
                    }
                    else
                    {
                        mDevelopClickCount = 0;
                    }
                }
                else
                {
                    mDevelopLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Choosing release calls setWebHostMode(true) and choosing testing calls it with false;
        // this group sits in mDevelopLayout, which stays hidden until the tap sequence is done.
        mDevelopWebRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch(checkedId)
                {
                    case R.id.develop_web_mode_release:
                        TestAPI.setWebHostMode(true);
                        break;
                    case R.id.develop_web_mode_testing:
                        TestAPI.setWebHostMode(false);
                        break;
                    default:
                        break;
                }
            }
        });
        // Kept so checkProperty and startBradetroMain can init LoginSharedPreferences with this
        // activity.
        mContext = this;
        // close the media channels of all pre-connected P2P devices
        ArrayList<PreP2PConnectItem> mPreP2PConnectDeviceList = gAppDataMgr.getPreP2PConnectDeviceList();
        for(int j = 0; j < mPreP2PConnectDeviceList.size(); j++)
        {
            PreP2PConnectItem preP2PConnectItem = mPreP2PConnectDeviceList.get(j);
            RtmpLiveNative.p2pLiveNativeClose(preP2PConnectItem.getId());
            RtmpLiveNative.p2pLiveNativeClose(preP2PConnectItem.getId());
        }
        // Tears down the P2P handler after the channel of each pre-connected device has been
        // closed.
        RtmpLiveNative.P2PHandlerDestroy();
    }
    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, with https_code set back to 200, before any request from this
        // screen.
        HttpClientManager.createHttpClient(this);
        HttpClientManager.https_code = 200;
        mTabBackTimes = 0;
        // The fields are cleared on each start; onResume, which always follows onStart, refills
        // them through checkProperty unless mSignUp is set.
        mAccountInput.setText("");
        mPasswordView.setText("");
        if(mNetworkAlertDialog.isShowing())
        {
            mNetworkAlertDialog.dismiss();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The launch intent is never changed, so the extra stays true on later resumes;
        // messageAccount only builds its dialog while mAccountDialog is null, so the dialog shows
        // at most once per activity instance.
        mToastNotify = getIntent().getBooleanExtra("signup_ok", false);
        if(mToastNotify)
        {
            messageAccount();
            mToastNotify = false;
        }
        mTabBackTimes = 0;
        if(!mSignUp)
        {
            checkProperty();
        }
    }
    /**
     * Shows the new-account dialog after sign-up with a transparent window background; its button
     * only dismisses it.
     */
    private void messageAccount()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.new_account_dialog, null);
        if(mAccountDialog == null)
        {
            mAccountDialog = builder.create();
            mAccountDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mAccountDialog.setView(view, 0, 0, 0, 0);
            mAccountDialog.setCanceledOnTouchOutside(false);
            Button dialog_btn_account = view.findViewById(R.id.dialog_btn_account);
            dialog_btn_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    mAccountDialog.dismiss();
                }
            });
            mAccountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mAccountDialog.show();
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onStop()
    {
        super.onStop();
    }
    @Override
    public void onDestroy()
    {
        try
        {
            // Wrapped in try so an unregister failure is only logged and teardown goes on to the
            // cancels below.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandleMessageReceiver);
        }
        catch(Exception ex)
        {
            Log.e(TAG, "> " + ex.getMessage());
        }
        // Cancels each pending login request through AsyncTaskManager and empties the list under
        // the same lock the timer uses.
        synchronized(mLock)
        {
            for(mHttpTaskIDIter = mHttpTaskIDList.iterator(); mHttpTaskIDIter.hasNext();)
            {
                AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                mHttpTaskIDIter.remove();
            }
        }
        // Stops the timeout Timer; the fields are nulled so these cancels run only once.
        if(mCheckLoginStatusTimer != null)
        {
            mCheckLoginStatusTimer.cancel();
            mCheckLoginStatusTimer = null;
        }
        if(mCheckLoginStatusTask != null)
        {
            mCheckLoginStatusTask.cancel();
            mCheckLoginStatusTask = null;
        }
        super.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Posts the reCAPTCHA token and site key through mTestAPI from a background thread. The
     * callback reads riskAnalysis.score, 0 if absent, and hands it to mHandler; a JSON error or
     * onFail sends no message, so the robot check stays as it was.
     */
    class recaptchaTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            mTestAPI.post_recaptcha_token(recaptcha_token, recaptcha_siteKey, new TestAPICallback<String>() {
                @Override
                public void onComplete(String jsonData)
                {
                    try
                    {
                        JSONObject jsonObject    = new JSONObject(jsonData);
                        JSONObject riskanalysis = jsonObject.getJSONObject("riskAnalysis");
                        mScore = riskanalysis.optDouble("score",0);
                        mHandler.sendMessage(mHandler.obtainMessage(SET_ROBOT_CHECK));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail()
                {
                }
            });
            return null;
        }
        @Override
        protected void onPreExecute()
        {
        }
        @Override
        protected void onPostExecute(Void resultUrl)
        {
        }
    }
    /**
     * Restores credentials and may log in. The 'Logout' preferences hold a 'logout' flag, default
     * true, and a one-shot account and password that are removed on every call, with
     * LoginSharedPreferences as the fallback. Nothing is filled while logout is true.
     */
    private void checkProperty()
    {
        SharedPreferences sp = getSharedPreferences("Logout", MODE_PRIVATE);
        boolean logout = sp.getBoolean("logout", true);
        String account = sp.getString("account","");
        String password = sp.getString("password","");
        LoginSharedPreferences.init(mContext);
        String account2 = LoginSharedPreferences.getString("account");
        String password2 = LoginSharedPreferences.getString("password");
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("account");
        editor.remove("password");
        editor.apply();
        // A non-empty one-shot account wins and is also copied into LoginSharedPreferences; an
        // empty one falls back to the stored account. The password follows the same rule.
        if(!logout)
        {
            if(!account.isEmpty())
            {
                mAccountInput.setText(account);
                LoginSharedPreferences.editString("account", account);
            }
            else
            {
                mAccountInput.setText(account2);

            }
            if(!password.isEmpty())
            {
                mPasswordView.setText(password);
                LoginSharedPreferences.editString("password", password);
            }
            else
            {
                mPasswordView.setText(password2);
            }
            // An error from the launching intent is shown only when a one-shot account was
            // present. With no error, login starts on its own unless the screen returned because
            // of a missing network.
            if(error_status != 0)
            {
                if(!account.isEmpty())
                    showErrorDialog(error_status);
            }
            else if(!mIsReturnByNoNetwork)
            {
                normalLoginProcess();
            }
        }
    }
    /**
     * Builds a new bottom-sheet dialog on every call and sets mIsRobot back to true, so each
     * opening needs its own reCAPTCHA check.
     */
    private void  startForgotPasswordDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BottomLoginDialog);
        View view = getLayoutInflater().inflate(R.layout.new_forgot_password_dialog_new, null);
        mForgetDialog = builder.create();
        mForgetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mForgetDialog.setView(view, 0, 0, 0, 0);
        mForgetDialog.setCanceledOnTouchOutside(false);
        mIsRobot = true;
        mEditMail = view.findViewById(R.id.edit_mail);
        mBtnCheck = view.findViewById(R.id.btn_check);
        mTextCheck = view.findViewById(R.id.text_id);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnSend = view.findViewById(R.id.btn_send);
        mTextSend = view.findViewById(R.id.text_send);
        mProgressBarForget = view.findViewById(R.id.ani_send);
        mProgressBarForget.pauseAnimation();
        mProgressBarForget.setVisibility(View.INVISIBLE);
        mBtnCheck.setActivated(false);
        mBtnSend.setBackground(getDrawable(R.drawable.btn_solid_light_gray));
        // The client arrives asynchronously; until it does, tapping the check box only clears the
        // message because recaptchaTasksClient is still null.
        initializeRecaptchaClient();
        mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mTextCheck.setText("");
                if(recaptchaTasksClient != null)
                {
                    // Each successful token sets recaptcha_token and recaptcha_siteKey, then
                    // starts a new recaptchaTask whose score reaches mHandler.
                    recaptchaTasksClient.executeTask(RecaptchaAction.LOGIN).addOnSuccessListener(LoginActivity.this, new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String token)
                        {
                            recaptcha_token = token;
                            recaptcha_siteKey = "YOUR_RECAPTCHA_SITE_KEY";
                            new recaptchaTask().execute();
                        }
                    });
                }
            }
        });
        mEditMail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Send turns blue only with text present and the robot check passed; an empty
                // field or a failed check greys it out.
                if(s.length() == 0 || mIsRobot)
                {
                    mBtnSend.setBackground(getDrawable(R.drawable.btn_solid_light_gray));
                    mTextSend.setTextColor(getResources().getColor(R.color.btn_gray));
                }
                else
                {
                    mBtnSend.setBackground(getDrawable(R.drawable.btn_solid_blue_forgot));
                    mTextSend.setTextColor(getResources().getColor(R.color.text_white));
                }
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both conditions are checked again on click because the button's color does not
                // block taps.
                if(!mIsRobot)
                {
                    if(mEditMail.getText().length() > 0)
                    {
                        m_Text = mEditMail.getText()
                                .toString();
                        resendPassword(m_Text);
                    }
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Clears the stored address before closing the dialog.
                m_Text = "";
                mForgetDialog.cancel();
            }
        });
        // Shown only if not already visible, then stretched to full width and pinned to the bottom
        // of the screen as a sheet.
        if(!mForgetDialog.isShowing())
        {
            mForgetDialog.show();
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            Window window = mForgetDialog.getWindow();
            mLayoutParams.copyFrom(window.getAttributes());
            mForgetDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(mLayoutParams);
        }
    }
    /**
     * Requests a reCAPTCHA tasks client for the application; success stores it in
     * recaptchaTasksClient, while failure is only logged and leaves the field as it was.
     */
    private void initializeRecaptchaClient() {
        Recaptcha.getTasksClient(getApplication(), "YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(
                        this,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient client) { recaptchaTasksClient = client; }
                        })
                .addOnFailureListener(
                        this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) { DBLog.d(TAG, "getTasksClient onFailure"); }
                        });
    }
    /**
     * Sends the reset request for the typed address using the mapped mLanguage; without a
     * connection it only shows a toast. The result dialog is built before the request so the
     * callback can put the server's text into it and swap it in for the forgot-password dialog.
     */
    private void resendPassword(String resendMail)
    {
        if(!gAppDataMgr.isConnectingToInternet())
        {
            Toast.makeText(getApplicationContext(), R.string.no_network_connection_login, Toast.LENGTH_LONG).show();
            return;
        }
        // The animation replaces the send label until the request completes or fails.
        mProgressBarForget.playAnimation();
        mProgressBarForget.setVisibility(View.VISIBLE);
        mTextSend.setVisibility(View.INVISIBLE);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BottomLoginDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_reset_password, null);
        mForgetResultDialog = builder.create();
        mForgetResultDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mForgetResultDialog.setView(view, 0, 0, 0, 0);
        mForgetResultDialog.setCanceledOnTouchOutside(false);
        TextView mTextInfo = view.findViewById(R.id.text_info);
        Button mBtnOK = view.findViewById(R.id.btn_ok);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mForgetResultDialog.dismiss();
            }
        });
        // A local TestAPI shadows the mTestAPI field for this request.
        TestAPI    mTestAPI = new TestAPI();
        mTestAPI.resendPassword(resendMail, mLanguage, new TestAPICallback<String>() {
            @Override
            public void onComplete(String result)
            {
                mProgressBarForget.pauseAnimation();
                mProgressBarForget.setVisibility(View.INVISIBLE);
                mTextInfo.setText(result);
                mForgetDialog.dismiss();
                // Guards against showing the same result dialog twice; it is then stretched to a
                // full-width bottom sheet.
                if(!mForgetResultDialog.isShowing())
                {
                    mForgetResultDialog.show();
                    WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                    Window window = mForgetResultDialog.getWindow();
                    mLayoutParams.copyFrom(window.getAttributes());
                    mForgetResultDialog.getWindow().getDecorView().setPadding(0,0,0,0);
                    mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mLayoutParams.gravity = Gravity.BOTTOM;
                    window.setAttributes(mLayoutParams);
                }
                DBLog.d(TAG, "[resendPassword] : dialog show");
            }
            @Override
            public void onFail()
            {
                // On failure the forgot-password dialog closes and no result dialog is shown.
                DBLog.d(TAG, "login fail");
                mForgetDialog.dismiss();
                mProgressBarForget.pauseAnimation();
                mProgressBarForget.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Start an intent to browse BradeTroMain screen
     * @param account
     */
    private void startBradetroMain(String account)
    {
        // Relies on webGetMyUid having set mUID beforehand; the UID also names the preferences
        // file that keeps the last unread count.
        gAppDataMgr.setMyUid(mUID);
        gAppDataMgr.setMyEmail(account);
        gAppDataMgr.setMyUserName(mAccountInput.getText().toString());
        gAppDataMgr.setMyPassword(mPasswordView.getText().toString());
        SharedPreferences sp = getSharedPreferences(mUID, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int showmsg = gAppDataMgr.getUnReaded();
        // The message flag is raised only when the server's unread count grew, e.g. 3 stored and 5
        // now; the new count is saved either way.
        if(showmsg > sp.getInt("unread", 0))
        {
            gAppDataMgr.setNeedToShowMessage(true);
        }
        editor.putInt("unread", showmsg);
        editor.apply();
        // Marks the session as logged in so checkProperty will fill the fields and log in next
        // time, and drops any one-shot credentials.
        sp=getSharedPreferences("Logout",MODE_PRIVATE);
        editor = sp.edit();
        editor.putBoolean("logout",false);
        editor.remove("account");
        editor.remove("password");
        editor.apply();
        // Stores the typed account and password plus the UID as the fallback that checkProperty
        // reads.
        LoginSharedPreferences.init(mContext);
        LoginSharedPreferences.editString("account", mAccountInput.getText().toString());
        LoginSharedPreferences.editString("password", mPasswordView.getText().toString());
        LoginSharedPreferences.editString("uid", mUID);
        sp=getSharedPreferences("Login",MODE_PRIVATE);
        // The first successful login on this install opens FirstLoginActivity and clears
        // 'first_login'; later ones open MainFragmentActivity. Both start a new task that replaces
        // the current one.
        boolean firstLogin=sp.getBoolean("first_login",true);
        Intent intent;
        if(firstLogin){
            editor=sp.edit();
            editor.putBoolean("first_login",false);
            editor.apply();
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(LoginActivity.this, FirstLoginActivity.class);
            startActivity(intent);
            MyBradeTroGlobalVariable.closeActivity();
        }
        else
        {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(LoginActivity.this, MainFragmentActivity.class);
            //Web-API
            Uri data = getIntent().getData();
            // When the screen was opened from a link, its cid and uid query parameters are
            // forwarded as webCid and webUid; a missing parameter is passed as null.
            if(data != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("webCid", data.getQueryParameter("cid"));
                bundle.putString("webUid", data.getQueryParameter("uid"));
                intent.putExtras(bundle);
                isEnterLive = false;
            }
            startActivity(intent);
            MyBradeTroGlobalVariable.closeActivity();
        }
    }
    /**
     * Entry point for every login attempt. Without a network it restores the login button and
     * stops.
     */
    private void normalLoginProcess()
    {
        if(!isNetworkAvailable())
        {
            Toast.makeText(this, R.string.no_network_connection_login, Toast.LENGTH_LONG).show();
            mTextLogin.setVisibility(View.VISIBLE);
            mProgressBarLogin.pauseAnimation();
            mProgressBarLogin.setVisibility(View.INVISIBLE);
            return;
        }
        // Devices whose brand contains the listed name log in without fetching a messaging token;
        // all others fetch it first through FCMRegistor.
        if(Build.BRAND.contains("huawei") || Build.BRAND.contains("HUAWEI") || Build.BRAND.contains("Huawei"))
        {
            sendLoginApi();
        }
        else
        {
            FCMRegistor();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // Menu and Home are consumed with no action.
            case KeyEvent.KEYCODE_MENU: // System Menu
                break;
            case KeyEvent.KEYCODE_HOME: // System Home
                break;
            case KeyEvent.KEYCODE_BACK:
                // The first back press shows a toast and is counted; the second finishes the
                // activity and moves the task to the back.
                if(mTabBackTimes < 1)
                {
                    Toast.makeText(this, getString(R.string.MainFragment_Tab_Once_And_Exit_For_Pad), Toast.LENGTH_SHORT)
                         .show();
                    mTabBackTimes++;
                }
                else
                {
                    finish();
                    moveTaskToBack(true);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    /**
     * Fetches the messaging token and stores it if non-null. Login proceeds after both success and
     * failure, so a token error never blocks it.
     */
    private void FCMRegistor()
    {
        FirebaseMessaging.getInstance()
                         .getToken()
                         .addOnSuccessListener(this, new OnSuccessListener<String>() {
                             @Override
                             public void onSuccess(String token)
                             {
                                 mRegId = token;
                                 if(mRegId != null)
                                 {
                                     gAppDataMgr.setMyRegId(mRegId);
                                 }
                                 sendLoginApi();
                             }
                         })
                         .addOnFailureListener(this, new OnFailureListener() {
                             @Override
                             public void onFailure(Exception e)
                             {
                                 sendLoginApi();
                             }
                         });
    }
    /**
     * Returns the installed versionName, or an empty string when the package is not found.
     */
    private String getAppVersion(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Reads the typed account and password, the Wi-Fi MAC address and the stored messaging token,
     * resets the timeout state, sends the login request and records its task ID for cancelling.
     */
    private void sendLoginApi()
    {
        mTextLogin.setVisibility(View.GONE);
        mProgressBarLogin.setVisibility(View.VISIBLE);
        mProgressBarLogin.playAnimation();
        WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
        mEmail = mAccountInput.getText().toString();
        mPassword = mPasswordView.getText().toString();
        mMacAddress = wifiInfo.getMacAddress();
        mToken = gAppDataMgr.getMyRegId();
        // Reset under mLock so the timer counts this attempt from 0 and treats it as running.
        synchronized(mLock)
        {
            mIsLoginSucceed = false;
            mIsLoginCanceled = false;
            mIsLogining = true;
            mCurrentLoginTime = 0;
        }
        String deviceId = DeviceIdUtil.getDeviceId(this);
        SharedPreferences sp = getSharedPreferences("TimeZone", MODE_PRIVATE);
        // The 'md5' value from the 'TimeZone' preferences, empty if never set, is sent with the
        // request.
        String md5 = sp.getString("md5", "");
        UUID mHttpTaskID = mTestAPI.login(mAccountInput.getText().toString(), gAppDataMgr.getMyRegId(), mPasswordView.getText().toString(), wifiInfo.getMacAddress(), gAppDataMgr.getLanguage(), deviceId, md5, new TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject)
            {
                DBLog.d(TAG, "[onComplete] mIsLoginCanceled = " + mIsLoginCanceled);
                DBLog.d(TAG, "[onComplete] mCurrentLoginTime = " + mCurrentLoginTime);
                // Cancel login control
                synchronized(mLock)
                {
                    boolean is_fail_login = false;
                    int status = 1;
                    mProgressBarLogin.pauseAnimation();
                    mProgressBarLogin.setVisibility(View.INVISIBLE);
                    String atok = null;
                    // A null reply only restores the button and clears mIsLogining; the attempt
                    // counter is left unchanged.
                    if(jsonObject == null)
                    {
                        mTextLogin.setVisibility(View.VISIBLE);
                        mIsLogining = false;
                        return;
                    }
                    else
                    {
                        try
                        {
                            // result 0 means rejection: errcode goes to mstatus and expiretime, 0
                            // if absent, to merrtime for showErrorDialog. Code 6 shows the dialog
                            // at once; any other code first calls loginchecktime, whose result 1
                            // picks showErrorDialog and anything else the time error dialog.
                            if(jsonObject.getInt("result") == 0)
                            {
                                status = jsonObject.getInt("errcode");
                                int errtime = jsonObject.optInt("expiretime");
                                mstatus = status;
                                merrtime = errtime;
                                is_fail_login = false;
                                if(jsonObject.getInt("errcode") != 6){
                                    mTestAPI.loginchecktime(new TestAPICancelCallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject jsonObject)
                                        {
                                            if(jsonObject != null)
                                            {
                                                try
                                                {
                                                    if(jsonObject.getInt("result") == 1)
                                                    {
                                                        showErrorDialog();
                                                    }else{
                                                        showErrorTimeDialog();
                                                    }
                                                }
                                                catch(JSONException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        @Override
                                        public void onFail(boolean isCanceled)
                                        {
                                            DBLog.d(TAG, "logintimecheck failed");
                                        }
                                    });
                                }else{
                                    showErrorDialog();
                                }

                            }
                            else
                            {
                                // Any other result is an acceptance. A server version newer than
                                // the installed one ends the attempt with the update dialog;
                                // otherwise the session fields are copied into the application
                                // object and status becomes 0.
                                String serverVersion = jsonObject.getString("version");
                                String localVersion = getAppVersion(LoginActivity.this);
                                if(isVersionGreater(serverVersion, localVersion)){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showVersionErrorDialog();
                                        }
                                    });
                                    // The login label is restored here while the update dialog is
                                    // posted to the UI thread.
                                    mTextLogin.setVisibility(View.VISIBLE);
                                    return;
                                }
                                atok = jsonObject.getString("atok");
                                gAppDataMgr.setLanguageWeb(jsonObject.getString("lang"));
                                gAppDataMgr.setIsMD5Same(jsonObject.getBoolean("camera_time_zone_utc"));
                                gAppDataMgr.setTokenId(jsonObject.getString("tokenid"));
                                gAppDataMgr.setVsstkn(jsonObject.getString("vsstkn"));
                                int unread = jsonObject.optInt("unread");
                                gAppDataMgr.setUnReaded(unread);
                                status = 0;
                            }
                        }
                        catch(JSONException e)
                        {
                            // A missing or mistyped field ends up here and is counted as a failed
                            // attempt.
                            e.printStackTrace();
                            is_fail_login = true;
                        }
                    }
                    // Canceled will return
                    if(mIsLoginCanceled)
                        return;
                    // Runs only for attempts not cancelled by the timer; a cancelled attempt has
                    // already had its button state handled.
                    mTextLogin.setVisibility(View.VISIBLE);
                    // Only a fully parsed acceptance reaches success; a rejection, with status
                    // taken from errcode, or a parse error takes the failure branch.
                    if(!is_fail_login && status == 0)
                    {
                        // login ok -> start another activity
                        mIsLoginSucceed = true;
                        // Success stores the access token and name, fetches the UID that
                        // startBradetroMain needs, keeps the hash and zeroes the attempt counter
                        // before leaving the screen.
                        gAppDataMgr.setMyAtok(atok);
                        gAppDataMgr.setMenuUserName(jsonObject.optString("name"));
                        webGetMyUid();
                        LoginSharedPreferences.init(mContext);
                        LoginSharedPreferences.editString("hash",jsonObject.optString("hash"));
                        SharedPreferences sp = getSharedPreferences("LoginCount", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("count", 0);
                        editor.putLong("time",0);
                        editor.apply();
                        startBradetroMain(mAccountInput.getText().toString());
                    }
                    else
                    {
                        // login fail
                        SharedPreferences sp = getSharedPreferences("LoginCount", MODE_PRIVATE);
                        int count = sp.getInt("count", 0);
                        count = count+1;
                        SharedPreferences.Editor editor = sp.edit();
                        // The 20th failure caps the count at 20 and records the time in seconds,
                        // which starts the 30-minute block checked by the login button; e.g. a
                        // count of 19 becomes 20 here.
                        if(count >= 20)
                        {
                            editor.putInt("count", 20);
                            editor.putLong("time",System.currentTimeMillis()/1000);
                        }
                        else
                        {
                            editor.putInt("count", count);
                        }
                        editor.apply();
                    }
                    mIsLogining = false;
                }
            }
            @Override
            public void onFail(boolean isCanceled)
            {
                DBLog.d(TAG, "login failed");
                DBLog.d(TAG, "[onFail] isCanceled = " + isCanceled);
                SharedPreferences sp = getSharedPreferences("LoginCount", MODE_PRIVATE);
                int count = sp.getInt("count", 0);
                count = count+1;
                SharedPreferences.Editor editor = sp.edit();
                if(count >= 20)
                {
                    editor.putInt("count", 20);
                    editor.putLong("time",System.currentTimeMillis()/1000);
                }
                else
                {
                    editor.putInt("count", count);
                }
                editor.apply();
                mTextLogin.setVisibility(View.VISIBLE);
                mProgressBarLogin.pauseAnimation();
                mProgressBarLogin.setVisibility(View.INVISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.BottomLoginDialog);
                View view = getLayoutInflater().inflate(R.layout.bottom_dialog_login_failed, null);
                AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0,0,0,0);
                WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                mLayoutParams.copyFrom(window.getAttributes());
                mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mLayoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(mLayoutParams);
                TextView mTextInfo1 = view.findViewById(R.id.text_info_1);
                TextView mTextInfo2 = view.findViewById(R.id.text_info_2);
                Button mBtnOK = view.findViewById(R.id.btn_ok);
                mTextInfo1.setText(R.string.Settings_Reboot_Camera_fail_2);
                mTextInfo2.setText(R.string.AlertMsg_Login_Alert);
                mBtnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        mPasswordView.setText("");
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Cancel login control
                synchronized(mLock)
                {
                    // A cancelled request was already cleared by the timer, so only a failure that
                    // was not cancelled resets mIsLogining here.
                    if(!isCanceled)
                    {
                        mIsLogining = false;
                    }
                }
            }
        });
        // Check is Task id add to mHttpTaskIDList
        if(mHttpTaskID != null)
        {
            // Added under mLock so the timer and onDestroy can find the request and cancel it.
            synchronized(mLock)
            {
                mHttpTaskIDList.add(mHttpTaskID);
            }
        }
    }
    /**
     * Compares dotted versions number by number, e.g. '2.10.1' against '2.9': 2 equals 2, then 10
     * > 9 gives true. When all shared parts match the longer one wins, so '1.2.0' beats '1.2'
     * while '1.2' against '1.2.0' gives false. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException, which reaches the caller.
     */
    private boolean isVersionGreater(String serverVersion, String localVersion) {
        String[] serverParts = serverVersion.split("\\.");
        String[] localParts = localVersion.split("\\.");

        for (int i = 0; i < Math.min(serverParts.length, localParts.length); i++) {
            int serverNumber = Integer.parseInt(serverParts[i]);
            int localNumber = Integer.parseInt(localParts[i]);

            if (serverNumber != localNumber) {
                return serverNumber > localNumber;
            }
        }

        // 如果所有可比較的部分相同，則檢查長度是否不同
        return serverParts.length > localParts.length;
    }
    /**
     * Builds a new bottom-sheet error dialog from mstatus, so mstatus must be set first. Codes 1
     * and 2 get their own text, 6 shows the lockout minutes from merrtime, and every other code
     * shares the generic failure text.
     */
    private void showErrorDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_login_failed, null);
        mErrorDialog = builder.create();
        mErrorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mErrorDialog.setView(view, 0, 0, 0, 0);
        mErrorDialog.setCanceledOnTouchOutside(false);
        mErrorDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        mTextInfo1 = view.findViewById(R.id.text_info_1);
        mTextInfo2 = view.findViewById(R.id.text_info_2);
        mErrorbtnOK = view.findViewById(R.id.btn_ok);
        switch (mstatus) {
            case 1:
                mTextInfo1.setText(R.string.AlertMsg_Wrong_Email_Password);
                mTextInfo2.setText(R.string.AlertMsg_Login_Alert);
                break;
            case 2:
                mTextInfo1.setText(R.string.AlertMsg_Email_Description);
                mTextInfo2.setText(R.string.AlertMsg_Login_Alert);
                break;
            case 3:
                mTextInfo1.setText(R.string.Settings_Reboot_Camera_fail_2);
                mTextInfo2.setText(R.string.AlertMsg_Login_Alert);
                break;
            case 4:
                mTextInfo1.setText(R.string.Settings_Reboot_Camera_fail_2);
                mTextInfo2.setText(R.string.AlertMsg_Login_Alert);
                break;
            case 6:
                mTextInfo1.setText(R.string.AlertMsg_Wrong_Msg);
                // Integer division drops partial minutes, e.g. 900 seconds gives 15 and 899 gives
                // 14.
                long converttime = merrtime/60;
                String strFormat = String.format(getString(R.string.AlertMsg_Login_Too_Many_Times_0), converttime);
                mTextInfo2.setText(strFormat);
                break;
            default:
                mTextInfo1.setText(R.string.Settings_Reboot_Camera_fail_2);
                mTextInfo2.setText(R.string.AlertMsg_Login_Alert);
                break;
        }
        mErrorbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // OK also clears the password field so the next attempt starts with a fresh entry.
                mPasswordView.setText("");
                mErrorDialog.dismiss();
            }
        });
        if(!mErrorDialog.isShowing())
        {
            mErrorDialog.show();
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            Window window = mErrorDialog.getWindow();
            mLayoutParams.copyFrom(window.getAttributes());
            mErrorDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(mLayoutParams);
        }
    }
    /**
     * Shows the update-required dialog with both info strings joined; its button sends the user to
     * the store listing for this package and then dismisses the dialog.
     */
    private void showVersionErrorDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.login_version_error_dialog, null);
        mVersionErrorDialog = builder.create();
        mVersionErrorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mVersionErrorDialog.setView(view, 0, 0, 0, 0);
        mVersionErrorDialog.setCanceledOnTouchOutside(false);
        mVersionErrorbtnOK = view.findViewById(R.id.btn_send);
        mVersionErrorInfo = view.findViewById(R.id.errorversion_info);
        String strFormat = getString(R.string.Login_Error_Version_Info1) +
                getString(R.string.Login_Error_Version_Info2);
        mVersionErrorInfo.setText(strFormat);
        mVersionErrorbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the Google Play Store app when its package is installed, falls back to the
                // web listing if no activity handles the market link, and goes straight to the web
                // listing when the store app is missing.
                String packageName = getPackageName();
                boolean googlePlayExists = false;
                try {
                    getPackageManager().getPackageInfo("com.android.vending", 0);
                    googlePlayExists = true;
                } catch (PackageManager.NameNotFoundException e) {
                    // Google Play Store 未安裝
                }
                if (googlePlayExists) {
                    // Google Play Store 存在，跳轉到 Google Play Store
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        // 未找到 Play Store 應用程式，則打開網頁版本
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                } else {
                    // Google Play Store 不存在，直接跳轉到網頁版本
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                mVersionErrorDialog.dismiss();
            }
        });
        if(!mVersionErrorDialog.isShowing())
        {
            mVersionErrorDialog.show();
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            Window window = mVersionErrorDialog.getWindow();
            mLayoutParams.copyFrom(window.getAttributes());
            mVersionErrorDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(mLayoutParams);
        }
    }
    /**
     * Shows the time error dialog picked when loginchecktime does not return result 1; its button
     * only dismisses it.
     */
    private void showErrorTimeDialog()
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.login_time_error_dialog, null);
        mTooSmallDialog = builder.create();
        mTooSmallDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mTooSmallDialog.setView(view, 0, 0, 0, 0);
        mTooSmallDialog.setCanceledOnTouchOutside(false);
        mTooSmallbtnOK = view.findViewById(R.id.btn_send);
        mTooSmallbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mTooSmallDialog.dismiss();
            }
        });
        if(!mTooSmallDialog.isShowing())
        {
            mTooSmallDialog.show();
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            Window window = mTooSmallDialog.getWindow();
            mLayoutParams.copyFrom(window.getAttributes());
            mTooSmallDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mLayoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(mLayoutParams);
        }
    }
    /**
     * Listens only on the local broadcast manager, so broadcasts from other apps never reach
     * mHandleMessageReceiver.
     */
    private void FCMRegistorMessageReceiver()
    {
        IntentFilter mStatusIntentFilter = new IntentFilter("sentTokenToServer");
        LocalBroadcastManager.getInstance(this)
                             .registerReceiver(mHandleMessageReceiver, mStatusIntentFilter);
    }
    /**
     * The empty body keeps the default back handling from finishing the screen; exiting goes
     * through the double press in onKeyDown.
     */
    @Override
    public void onBackPressed()
    {
        return;
    }
    /**
     * KitKat and newer use sticky immersive mode, where bars swiped into view hide again on their
     * own; older versions use fullscreen and hidden navigation flags, which the listener in
     * onCreate applies again.
     */
    private void hideSystemUI()
    {
        getWindow().getDecorView().setSystemUiVisibility( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE)
                : (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE) );
    }
    /**
     * Reads the UID through a new TestAPI instance and stores it in mUID for startBradetroMain.
     */
    private void webGetMyUid()
    {
        mUID = new TestAPI().getMyUid();
    }
    /**
     * Logs in through loginByFb with the messaging token, MAC address, language and device ID. A
     * non-null reply sets the web language, fetches the UID and goes on to startBradetroMain with
     * the e-mail; a null reply or a failure for a new user, isNew true, goes to fbSignUp.
     */
    private void fbLoginProcess(String id, String name, final String email, final boolean isNew)
    {
        if(!isNetworkAvailable())
        {
            Toast.makeText(this, R.string.no_network_connection_login, Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog(true);
        WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
        String deviceId = DeviceIdUtil.getDeviceId(this);
            new TestAPI().loginByFb(id, email, gAppDataMgr.getMyRegId(), wifiInfo.getMacAddress(), gAppDataMgr.getLanguage(), deviceId, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject jsonObject)
                {
                    showProgressDialog(false);
                    if( jsonObject != null )
                    {
                        try
                        {
                            if( jsonObject.getInt("result") != 1 )
                            {
                                onFail();
                            }
                            gAppDataMgr.setLanguageWeb(jsonObject.getString("lang"));
                            webGetMyUid();
                        }
                        catch( JSONException e )
                        {
                            e.printStackTrace();
                            onFail();
                        }
                        startBradetroMain(email);
                    }
                    else
                    {
                        if( isNew )
                        {
                            fbSignUp(id, name, email);
                        }
                    }
                }
                @Override
                public void onFail()
                {
                    if( isNew )
                    {
                        fbSignUp(id, name, email);
                    }
                }
            });
    }
    /**
     * Creates the account and, on success, runs fbLoginProcess again with isNew false, so a second
     * null reply cannot loop back into sign-up.
     */
    private void fbSignUp(String fb_id, final String fb_name, final String email)
    {
        showProgressDialog(true);
        new TestAPI().createAccountByFb( fb_id, email, fb_name, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean isSuccess)
            {
                showProgressDialog(false);
                if( isSuccess )
                {
                    DBLog.d( TAG, "create account success" );
                    TestAPI mTestAPI = new TestAPI();
                    WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
                    fbLoginProcess( fb_id, fb_name, email, false );
                }
            }
            @Override
            public void onFail()
            {
                DBLog.d( TAG, "create account fail" );
                showProgressDialog(false);
            }
        });
    }
    /**
     * Does nothing once the activity is finishing. Otherwise it builds the dialog if missing, then
     * shows or hides it only when its state differs, so repeated calls with the same flag change
     * nothing.
     */
    private void showProgressDialog( boolean showflag )
    {
        if( isFinishing() )
        {
            return;
        }
        if( mProgressDialog == null )
        {
            mProgressDialog = new ProgressDialog( this );
            mProgressDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            mProgressDialog.setMessage( getString( R.string.dialog_please_wait ) );
            mProgressDialog.setIndeterminate( true );
            mProgressDialog.setCanceledOnTouchOutside( false );
        }
        if( showflag )
        {
            if( !mProgressDialog.isShowing( ) )
                mProgressDialog.show();
        }
        else
        {
            if( mProgressDialog.isShowing( ) )
                mProgressDialog.dismiss();
        }
    }
    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Plain titled alert for the error code passed in through the launch intent. Codes 1 and 2
     * have their own messages; 3, 4 and any other code share the generic one.
     */
    private void showErrorDialog(int error)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this ).setTitle( getString( R.string.Login_LoginFail ) );
        switch( error )
        {
            case 1:
                builder.setMessage( R.string.AlertMsg_Wrong_Email_Password );
                break;
            case 2:
                builder.setMessage( R.string.AlertMsg_Email_Description );
                break;
            case 3:
                builder.setMessage( R.string.Settings_Reboot_Camera_fail_2 );
                break;
            case 4:
                builder.setMessage( R.string.Settings_Reboot_Camera_fail_2 );
                break;
            default:
                builder.setMessage( R.string.Settings_Reboot_Camera_fail_2 );
                break;
        }
        builder.setNegativeButton( getString( R.string.Login_OK ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if( dialog != null )
                    dialog.dismiss();
            }
        } );
        builder.show();
    }
    /**
     * Builds and shows the lockout dialog. The remaining minutes are 30 minus whole minutes since
     * the stored 'time': 600 seconds later gives 30 - 10 = 20, and 59 seconds later still gives
     * 30.
     */
    private void showLoginTooManyTimesDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomLoginDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_login_failed, null);
        mLoginTooManyTimesDialog = builder.create();
        mLoginTooManyTimesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLoginTooManyTimesDialog.setView(view, 0, 0, 0, 0);
        mLoginTooManyTimesDialog.setCanceledOnTouchOutside(false);
        mLoginTooManyTimesDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window window = mLoginTooManyTimesDialog.getWindow();
        mLayoutParams.copyFrom(window.getAttributes());
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(mLayoutParams);
        TextView mTextInfo1 = view.findViewById(R.id.text_info_1);
        TextView mTextInfo2 = view.findViewById(R.id.text_info_2);
        Button mBtnOK = view.findViewById(R.id.btn_ok);
        mTextInfo1.setText(R.string.AlertMsg_Wrong_Email_Password);
        // The first line is hidden, so only the minutes text appears.
        mTextInfo1.setVisibility(View.GONE);
        SharedPreferences sp = getSharedPreferences("LoginCount", MODE_PRIVATE);
        long time = sp.getLong("time", 0);
        long converttime =30- (System.currentTimeMillis() / 1000 - time)/60;
        String strFormat = String.format(getString(R.string.AlertMsg_Login_Too_Many_Times_0), converttime);
        mTextInfo2.setText(strFormat);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                 // OK clears the password, restores the login label that the click handler swapped
                 // for the animation, and dismisses the dialog.
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         mPasswordView.setText("");
                         mTextLogin.setVisibility(View.VISIBLE);
                         mProgressBarLogin.pauseAnimation();
                         mProgressBarLogin.setVisibility(View.INVISIBLE);
                         mLoginTooManyTimesDialog.dismiss();
                     }
                 });
            }
        });
        mLoginTooManyTimesDialog.show();
    }
}
