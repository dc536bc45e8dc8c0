/*
 * Runs the phone sign-up screen: it collects a user name, email, password and confirmation, checks
 * the password live as the user types, and sends the account to the server through
 * TestAPI.createAccount2. A TextWatcher on the password updates four flags (lowercase, uppercase,
 * digit, length of at least eight) and their on-screen ticks. The sign-up click handler reads
 * those flags, then rejects disallowed characters, an unticked terms box and a mismatched
 * confirmation, in that order, before calling the server. The device language is mapped once to a
 * code for the terms page and again, with a smaller table, to a code sent with the request. The
 * callback restores the button and either marks the offending field with the server's message or
 * opens LoginActivity on success, while immersive mode is reapplied whenever the system bars
 * reappear.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NavUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;

import java.util.Locale;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    private final String TAG = "SignUpActivity";

    private static final String FB_EMAIL_DOMAIN = "@facebook.com";

    private EditText mAccountInput;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private EditText mEmail;
    private CheckBox mCheckBtn;
    private TextView mTextSignup;
    private TextView mLayoutLogin;
    private TextView mServiceInfoTextView;
    private ConstraintLayout mSignupBtn;
    private LottieAnimationView mProgressBarSignup;
    private Context mContext;
    private ProgressDialog mDialog;
    private AlertDialog mWarnDialog;
    /**
     * Code chosen from the device language in onCreate and used as the path segment of the terms
     * page opened from mServiceInfoTextView.
     */
    private String mLanguage;
    /**
     * The first four are set by the password TextWatcher through the checkPassword_ helpers and
     * read by the sign-up click handler; mHasSpecial is set by checkPassWord and is true when the
     * password holds a character outside the allowed set.
     */
    private boolean mHasLower, mHasUpper, mHasNumber, mHasLength,mHasSpecial;
    private TextView mTextLower, mTextUpper, mTextNumber, mTextLength,mTextRequest,mTextAlert;
    private ImageView mImgLower, mImgUpper, mImgNumber, mImgLength;
    private ImageButton mBtnEye, mBtnEyeConfirm;
    private LinearLayout mLayoutRequest;
    private ConstraintLayout mLayoutAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_signup_page);

        final View decorView = getWindow().getDecorView();
        hideSystemUI();
        // Reapplies the hidden-bars flags each time the system reports that the bars became
        // visible, so a swipe that reveals them is undone.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
               // Note that system bars will only be "visible" if none of the
               // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if (visibility == 0) {
                    hideSystemUI();
                }
            }
        });

        mContext = this;
        // Progress dialog configured without a title, with an indeterminate spinner, and not
        // dismissed by touches outside it.
        mDialog = new ProgressDialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        mAccountInput = (EditText) findViewById(R.id.usrNameTextField);
        mPassword = (EditText) findViewById(R.id.passwordTextField);
        mConfirmPassword = (EditText) findViewById(R.id.confirmPasswordTextField);
        mEmail  = (EditText) findViewById(R.id.emailTextField);
        //Say email field is CLASS_TEXT and VARIATION_WEB_EMAIL_ADDRESS
        mEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        // Both password fields start masked; the eye buttons further down switch each one between
        // this masked type and plain text.
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mCheckBtn  = (CheckBox) findViewById(R.id.ccheckBtn);

        //set terms of service
        mLanguage = Locale.getDefault().getLanguage();
        // Matches with contains on the ISO language code, checked top to bottom, so the first hit
        // wins; for example a device set to Japanese reports ja and gets jp, and a language
        // missing from the table, such as pl, falls through to en.
        if (mLanguage.toLowerCase().contains("cs")) {
            mLanguage = "cz"; //czech
        }else if(mLanguage.toLowerCase().contains("da")){
            mLanguage = "dk"; //danish
        }else if(mLanguage.toLowerCase().contains("ja")){
            mLanguage = "jp"; //japanese
        }else if(mLanguage.toLowerCase().contains("zh")){
            mLanguage = "tc"; //Chinese(t)
        }else if(mLanguage.toLowerCase().contains("de")){
            mLanguage = "de"; //German
        }else if(mLanguage.toLowerCase().contains("es")){
            mLanguage = "es-eu"; //Spanish
        }else if(mLanguage.toLowerCase().contains("fi")){
            mLanguage = "fi"; //Finish
        }else if(mLanguage.toLowerCase().contains("fr")){
            mLanguage = "fr"; //French
        }else if(mLanguage.toLowerCase().contains("it")){
            mLanguage = "it"; //Italian
        }else if(mLanguage.toLowerCase().contains("iw")){
            mLanguage = "il"; //Hebrew
        }else if(mLanguage.toLowerCase().contains("ko")){
            mLanguage = "kr"; //Korean
        }else if(mLanguage.toLowerCase().contains("nl")){
            mLanguage = "nl"; //Dutch
        }else if(mLanguage.toLowerCase().contains("pt")){
            mLanguage = "pt"; //Portuguese
        }else if(mLanguage.toLowerCase().contains("ru")){
            mLanguage = "ru"; //Russian
        }else if(mLanguage.toLowerCase().contains("sr")){
            mLanguage = "rs"; //Serbian
        }else if(mLanguage.toLowerCase().contains("sv")){
            mLanguage = "se"; //Swedish
        }else if(mLanguage.toLowerCase().contains("tr")){
            mLanguage = "tr"; //Turkish
        }else if(mLanguage.toLowerCase().contains("en-uk")){
            mLanguage = "en-uk"; //English
        }else{
            mLanguage = "en"; //default English
        }

        mServiceInfoTextView = (TextView) findViewById(R.id.serviceInfoTextView);
        // Default terms label: the info text in black followed by the terms text in the link
        // colour, rendered as coloured spans through Html.fromHtml.
        String str = "<font color=#000>" + getString(R.string.PhoneSignup_ServiceInfo) +
                     "</font> <font color=#05b2d2>" + getString(R.string.PhoneSignup_ServiceTerm) + "</font>";
        // Japanese and Korean put the coloured terms text before the info text, Turkish adds fixed
        // wording in front of that order, and German wraps the terms text in fixed German wording
        // without the info string.
        if(mLanguage.equals("jp")) {
            str = "<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>" + " "
                    + "<font color=#000 >" + getString(R.string.PadSignup_ServiceInfo) + "</font>";
        }else if(mLanguage.equals("kr")) {
            str = "<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>" + " "
                    + "<font color=#000 >" + getString(R.string.PadSignup_ServiceInfo) + "</font>";
        }else if(mLanguage.equals("tr")) {
            str = "<font color=#000 >" + "Evet, " + "</font>"
                    + "<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>" + " "
                    + "<font color=#000 >" + getString(R.string.PadSignup_ServiceInfo) + "</font>";
        }else if(mLanguage.equals("de")) {
            str = "<font color=#000 >" + "Ja, ich bin mit den " + "</font>"
                    + "<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>" + " "
                    + "<font color=#000 >" + " einverstanden." + "</font>";
        }
        mServiceInfoTextView.setText(Html.fromHtml(str));

        //Lottie Animation for "loading..."
        mSignupBtn = (ConstraintLayout) findViewById(R.id.layout_sign_up);
        mTextSignup = (TextView) findViewById(R.id.text_sign_up);
        mProgressBarSignup = (LottieAnimationView) findViewById(R.id.ani_sign_up);
        // The loading animation starts paused; it is played only while a sign-up request is in
        // flight.
        mProgressBarSignup.pauseAnimation();

        // The validation steps run in a fixed order and each failure returns early with one
        // message, so only the first failing rule is shown per tap.
        mSignupBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                //reset edit text
                mAccountInput.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                mConfirmPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));

                // Hides both message areas left from an earlier attempt; mLayoutAlert and
                // mLayoutRequest are looked up later in onCreate, which finishes before any click
                // can arrive, so they are set by then.
                mLayoutAlert.setVisibility(View.GONE);
                mLayoutRequest.setVisibility(View.GONE);

                // Uses the flags kept by the TextWatcher rather than re-reading the text; an
                // untouched password field leaves all four false, so the request message appears.
                if (!(mHasLower && mHasUpper && mHasNumber && mHasLength)){
                    mTextRequest.setText(getString(R.string.SignUp_Password_Check_Request));
                    mLayoutRequest.setVisibility(View.VISIBLE);
                    mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                    return;
                }

                // checkPassWord returns true when a character outside ASCII letters, digits and
                // the listed symbols remains, e.g. the space in Abc 1234.
                if (checkPassWord(mPassword.getText().toString())){
                    mTextRequest.setText(getString(R.string.SignUp_Password_Check_Not_Allow));
                    mLayoutRequest.setVisibility(View.VISIBLE);
                    mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                    return;
                }

                // The terms box must be ticked before the two passwords are compared.
                if (!mCheckBtn.isChecked()){
                    mTextAlert.setText(getString(R.string.PhoneSignup_Agree_Terms));
                    mLayoutAlert.setVisibility(View.VISIBLE);
                    return;
                }

                // Exact string comparison, so a trailing space in only one field counts as a
                // mismatch.
                if (!mPassword.getText().toString().equals(mConfirmPassword.getText().toString())){
                    mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                    mConfirmPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                    mTextRequest.setText(getString(R.string.PhoneSignup_Confirm_Password_Not_Match));
                    mLayoutRequest.setVisibility(View.VISIBLE);
                    return;
                }

                mLayoutRequest.setVisibility(View.GONE);
                //Lottie Animation for "loading..."
                mTextSignup.setVisibility(View.GONE);
                mProgressBarSignup.setVisibility(View.VISIBLE);
                mProgressBarSignup.playAnimation();
                // Disabling the button keeps another tap from sending a second request; both
                // callbacks enable it again.
                mSignupBtn.setEnabled(false);

                Locale locale_phone = Locale.getDefault();
                String language = locale_phone.getLanguage();
                String lang="";
                // A second, smaller language table for the server: Chinese maps to tw here rather
                // than tc, and any language not listed, such as es, sends an empty string.
                if (language.toLowerCase().contains("ja")) {
                    lang = "jp";//Japanese
                }else if(language.toLowerCase().contains("zh")){
                    lang = "tw";//Chinese
                }else if(language.toLowerCase().contains("de")){
                    lang = "de";//Duetch
                }else if(language.toLowerCase().contains("fi")){
                    lang = "fi";//Finish
                }else if(language.toLowerCase().contains("fr")){
                    lang = "fr";//French
                }else if(language.toLowerCase().contains("en")){
                    lang = "en";//English
                }else if(language.toLowerCase().contains("en-uk")){
                    lang = "en-uk";//English UK
                }

                // Sends user name, email, password and confirmation with the language code; the
                // outcome arrives through onComplete or onFail.
                new TestAPI().createAccount2(mAccountInput.getText().toString(), mEmail.getText().toString(), mPassword.getText().toString(), mConfirmPassword.getText().toString(), lang, new TestAPI.TestAPICallback1<JSONObject>() {

                    public void onComplete(JSONObject obj) {
                        // Restores the button and label before reading the response, so the screen
                        // is usable again whatever the outcome.
                        mSignupBtn.setEnabled(true);
                        mProgressBarSignup.pauseAnimation();
                        mProgressBarSignup.setVisibility(View.INVISIBLE);
                        mTextSignup.setVisibility(View.VISIBLE);

                        // optInt and optString give 0 and an empty string when a key is absent, so
                        // a reply with neither result nor errcode matches none of the cases below
                        // and only the button is restored.
                        int result = obj.optInt("result");
                        int errcode = obj.optInt("errcode");
                        String msg = obj.optString("msg");

                        // The result and errcode pairs tested below are all different, so at most
                        // one block runs; result 0 with errcode 3 is shown as a password problem
                        // on both password fields.
                        if (result == 0 && errcode == 3){
                            mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                            mConfirmPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                            mTextRequest.setText(msg);
                            mLayoutRequest.setVisibility(View.VISIBLE);
                        }

                        // Result -2 with errcode 3 marks the user name field and shows the server
                        // message in the alert area.
                        if (result == -2 && errcode == 3){
                            mAccountInput.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                            mTextAlert.setText(msg);
                            mLayoutAlert.setVisibility(View.VISIBLE);
                        }

                        // This pair (-1, 1) and the next two (0, 2) and (0, 4) all flag the email
                        // field with the server message.
                        if (result == -1 && errcode == 1){
                            mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                            mTextAlert.setText(msg);
                            mLayoutAlert.setVisibility(View.VISIBLE);
                            mTextSignup.setVisibility(View.VISIBLE);
                        }

                        if (result == 0 && errcode == 2){
                            mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                            mTextAlert.setText(msg);
                            mLayoutAlert.setVisibility(View.VISIBLE);
                            mTextSignup.setVisibility(View.VISIBLE);
                        }

                        if (result == 0 && errcode == 4){
                            mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                            mTextAlert.setText(msg);
                            mLayoutAlert.setVisibility(View.VISIBLE);
                            mTextSignup.setVisibility(View.VISIBLE);
                        }

                        // Success opens LoginActivity with signup_ok set to true; this activity is
                        // not finished here.
                        if(result == 1){
                            Intent intent = new Intent();
                            intent.setClass(SignUpActivity.this, LoginActivity.class);
                            intent.putExtra("signup_ok", true);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(String failMessage) {
                        // A failed call only restores the button; failMessage is not shown to the
                        // user.
                        mSignupBtn.setEnabled(true);
                        mProgressBarSignup.pauseAnimation();
                        mProgressBarSignup.setVisibility(View.INVISIBLE);
                        mTextSignup.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

        mLayoutLogin = (TextView) findViewById(R.id.loginTextView);
        mLayoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no entries in the list from MyBradeTroGlobalVariable.getActivitys,
                // LoginActivity is started and this screen closed; otherwise the screen navigates
                // up to its parent in the same task.
                if (MyBradeTroGlobalVariable.getActivitys().size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(SignUpActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    NavUtils.navigateUpFromSameTask(SignUpActivity.this);
                }
            }
        });

        mServiceInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the terms page address from mLanguage, e.g. jp for a Japanese device, and
                // opens it in WebViewActivity.
                String url = "http://m.camvendor.example/"+mLanguage+"/terms.html";
                callWebPageActivity(url);
            }
        });

        // All four requirements start unmet, so sign-up is refused until the TextWatcher has seen
        // a password that meets them.
        mHasLower = false;
        mHasUpper = false;
        mHasNumber = false;
        mHasLength = false;

        mTextLower = (TextView) findViewById(R.id.text_check_caps_off);
        mImgLower = (ImageView) findViewById(R.id.img_check_caps_off);

        mTextUpper = (TextView) findViewById(R.id.text_check_caps_on);
        mImgUpper = (ImageView) findViewById(R.id.img_check_caps_on);

        mTextNumber = (TextView) findViewById(R.id.text_check_number);
        mImgNumber = (ImageView) findViewById(R.id.img_check_number);

        mTextLength = (TextView) findViewById(R.id.text_check_length);
        mImgLength = (ImageView) findViewById(R.id.img_check_length);

        mLayoutRequest = (LinearLayout) findViewById(R.id.layout_check_pw_request);
        mTextRequest = (TextView) findViewById(R.id.text_check_pw_request);

        mLayoutAlert = (ConstraintLayout) findViewById(R.id.layout_sign_up_alert);
        mTextAlert = (TextView) findViewById(R.id.text_sign_up_alert);

        mBtnEye = (ImageButton) findViewById(R.id.signup_eye_password);
        mBtnEyeConfirm = (ImageButton) findViewById(R.id.signup_eye_password_confirm);

        // Not activated means masked; each eye button flips its own state and its own field's
        // input type independently of the other.
        mBtnEye.setActivated(false);
        mBtnEyeConfirm.setActivated(false);

        mBtnEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBtnEye.setActivated(!mBtnEye.isActivated());
                if (mBtnEye.isActivated()){
                    // TYPE_CLASS_TEXT without the password variation shows the typed characters.
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        mBtnEyeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBtnEyeConfirm.setActivated(!mBtnEyeConfirm.isActivated());
                if (mBtnEyeConfirm.isActivated()){
                    mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Runs all four checks on every edit, so each flag and tick follows the current text,
        // including after characters are deleted.
        mPassword.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                checkPassword_Lower(s.toString());
                checkPassword_Upper(s.toString());
                checkPassword_Number(s.toString());
                checkPassword_Length(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });
    }

    /**
     * Returning true lets the inflated menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * This and the following lifecycle overrides only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     *
     * Call WebViewActivity to show a web page
     *
     * @param url the url of webpage to be loaded
     */
    public void callWebPageActivity (String url) {
        // The address travels under the extra key url together with fromSignUp set to true.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fromSignUp", true);
        startActivity(intent);
    }

    /**
     * Chooses flags by API level: 19 and up use sticky immersive mode with hidden navigation,
     * older levels use fullscreen flags; the layout flags keep the content sized as if the bars
     * were hidden.
     */
    private void hideSystemUI() {
        // Set the IMMERSIVE_STICKY flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        getWindow().getDecorView().setSystemUiVisibility(
                Build.VERSION.SDK_INT >= 19
                        ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Scans until the first lowercase character, setting the flag true and stopping; if none is
     * found the last iteration leaves it false, e.g. ABC1 gives false and AbC1 gives true at index
     * 1.
     */
    private void checkPassword_Lower(String s){
        for(int i = 0; i < s.length(); i++){
            if(Character.isLowerCase(s.charAt(i))){
                mHasLower = true;
                break;
            }else{
                mHasLower = false;
            }
        }

        // The loop does not run on an empty string, so without this reset a true value from
        // earlier text would remain after the field is cleared.
        if (s.isEmpty()){
            mHasLower = false;
        }

        // A met requirement shows its label in the brand blue with its tick visible; an unmet one
        // returns to the default colour and hides the tick while keeping its space in the layout.
        if(mHasLower){
            mTextLower.setTextColor(getResources().getColor(R.color.bradetro_blue));
            mImgLower.setVisibility(View.VISIBLE);
        }else{
            mTextLower.setTextColor(getResources().getColor(R.color.text_default));
            mImgLower.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same scan as checkPassword_Lower using Character.isUpperCase; for example abc gives false
     * and aBc gives true.
     */
    private void checkPassword_Upper(String s){
        for(int i = 0; i < s.length(); i++){
            if(Character.isUpperCase(s.charAt(i))){
                mHasUpper = true;
                break;
            }else{
                mHasUpper = false;
            }
        }

        // Clears a stale true when the field is emptied, since the loop does not run.
        if (s.isEmpty()){
            mHasUpper = false;
        }

        if(mHasUpper){
            mTextUpper.setTextColor(getResources().getColor(R.color.bradetro_blue));
            mImgUpper.setVisibility(View.VISIBLE);
        }else{
            mTextUpper.setTextColor(getResources().getColor(R.color.text_default));
            mImgUpper.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same scan with Character.isDigit, which also accepts digits from other scripts, while
     * checkPassWord strips only those matched by \d, so a password whose only digit is non-ASCII
     * meets this rule but is then refused by checkPassWord.
     */
    private void checkPassword_Number(String s){
        for(int i = 0; i < s.length(); i++){
            if(Character.isDigit(s.charAt(i))){
                mHasNumber = true;
                break;
            }else{
                mHasNumber = false;
            }
        }

        // Resets on empty input, where the loop never runs.
        if (s.isEmpty()){
            mHasNumber = false;
        }

        if(mHasNumber){
            mTextNumber.setTextColor(getResources().getColor(R.color.bradetro_blue));
            mImgNumber.setVisibility(View.VISIBLE);
        }else{
            mTextNumber.setTextColor(getResources().getColor(R.color.text_default));
            mImgNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts UTF-16 chars, so eight characters such as Abcdefg1 is the shortest password that
     * passes.
     */
    private void checkPassword_Length(String s){
        if(s.length() >= 8){
            mHasLength = true;
        }else{
            mHasLength = false;
        }

        if(mHasLength){
            mTextLength.setTextColor(getResources().getColor(R.color.bradetro_blue));
            mImgLength.setVisibility(View.VISIBLE);
        }else{
            mTextLength.setTextColor(getResources().getColor(R.color.text_default));
            mImgLength.setVisibility(View.INVISIBLE);
        }
    }

    // Returns true if the password contains characters other than letters, digits and the allowed symbols
    private boolean checkPassWord(String s){

        // Strips digits, then ASCII capitals, then ASCII lowercase, then the allowed symbols;
        // whatever is left is disallowed. For example Abc!1234 reduces to an empty string and
        // returns false, while Abc 1234 leaves a space and returns true.
        String noNumber = s.replaceAll("\\d+","");
        String noCapital = noNumber.replaceAll("[A-Z]","");
        String noLower = noCapital.replaceAll("[a-z]","");
        // The trailing hyphen in the character class is literal, so - is allowed along with the
        // brackets and braces listed.
        String lastWord = noLower.replaceAll("[@,.$!%*?&+)(}{><#_-]","");

        if(lastWord.length() > 0){
            mHasSpecial = true;
        }else{
            mHasSpecial = false;
        }

        // The result is also kept in mHasSpecial, though the click handler uses only the returned
        // value.
        return mHasSpecial;
    }
}
