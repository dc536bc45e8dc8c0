/*
 * Runs the account sign-up screen: it localizes the terms text, checks the password live as the
 * user types, and sends the form to the server. Each change to the password field runs four rule
 * checks, and each check sets a flag and updates its hint row. The sign-up button needs all four
 * flags, then allowed characters, a ticked terms box and a matching confirmation. Only then does
 * it call TestAPI.createAccount2. The callback turns each result/errcode pair into a highlighted
 * field and a message, and on success opens LoginActivity.
 */
package com.bradetro.pad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
	/**
	 * The four form fields. Their text is read only when the sign-up button is tapped.
	 */
	private EditText mAccountInput, mPassword, mConfirmPassword, mEmail;
	private Context mContext;
	private ProgressDialog mDialog;
	private ConstraintLayout mSignupBtn ;
	private LottieAnimationView mProgressBarSignup ;
	private TextView mLayoutLogin , mTextSignup;
	/**
	 * Short language tag from the device locale. It picks the order of the terms text and forms
	 * the path of the terms page URL.
	 */
	private String mLanguage;

	private CheckBox mCheckBtn;
	private TextView mServiceInfoTextView;

	/**
	 * Two message panels. The alert panel shows the terms prompt and server errors for the account
	 * or email fields. The request panel shows password rule and match errors.
	 */
	private ConstraintLayout mLayoutAlert;
	private LinearLayout mLayoutRequest;
	private TextView mTextAlert, mTextRequest;
	private ImageButton mBtnEye, mBtnEyeConfirm;
	private TextView mTextLower, mTextUpper, mTextNumber, mTextLength;
	/**
	 * Hint rows for the four password rules. Each turns blue with its tick shown once its rule
	 * holds.
	 */
	private ImageView mImgLower, mImgUpper, mImgNumber, mImgLength;

	/**
	 * Builds the views and sets up every listener. The sign-up listener uses panels and flags that
	 * are looked up further down, which works because clicks only arrive after this method
	 * returns.
	 */
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_signup_page);

		mContext = this;
		mDialog = new ProgressDialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setMessage(getString(R.string.dialog_please_wait));
		mDialog.setIndeterminate(true);
		mDialog.setCanceledOnTouchOutside(false);

		mAccountInput = (EditText)findViewById(R.id.usrNameTextField);
		mPassword = (EditText)findViewById(R.id.passwordTextField);
		mConfirmPassword = (EditText)findViewById(R.id.confirmPasswordTextField);
		mEmail = (EditText)findViewById(R.id.emailTextField);
		// Sets the email keyboard type and hides both password fields at the start. The eye
		// buttons swap the password fields between these two input types.
		mEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
		mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// getLanguage gives only the language code. The branches are tried in order and the first
		// one whose code appears wins, so "ja" becomes "jp", "zh" becomes "tc", and any code not
		// listed falls back to "en".
		mLanguage = Locale.getDefault().getLanguage();
		if ( mLanguage.toLowerCase().contains("cs")  ) {
			mLanguage = "cz";
		} else  if ( mLanguage.toLowerCase().contains("da") ) {
			mLanguage = "dk";
		} else  if ( mLanguage.toLowerCase().contains("ja") ) {
			mLanguage = "jp";
		} else  if ( mLanguage.toLowerCase().contains("zh") ) {
			mLanguage = "tc";
		} else  if ( mLanguage.toLowerCase().contains("de") ) {
			mLanguage = "de";
		} else  if ( mLanguage.toLowerCase().contains("es") ) {
			mLanguage = "es-eu";
		} else  if ( mLanguage.toLowerCase().contains("fi") ) {
			mLanguage = "fi";
		} else  if ( mLanguage.toLowerCase().contains("fr") ) {
			mLanguage = "fr";
		} else  if ( mLanguage.toLowerCase().contains("it") ) {
			mLanguage = "it";
		} else  if ( mLanguage.toLowerCase().contains("iw") ) {
			mLanguage = "il";
		} else 	if ( mLanguage.toLowerCase().contains("ko") ) {
			mLanguage = "kr";
		} else  if ( mLanguage.toLowerCase().contains("nl") ) {
			mLanguage = "nl";
		} else  if ( mLanguage.toLowerCase().contains("pt") ) {
			mLanguage = "pt";
		} else  if ( mLanguage.toLowerCase().contains("ru") ) {
			mLanguage = "ru";
		} else  if ( mLanguage.toLowerCase().contains("sr") ) { // Serbian(Servia)
			mLanguage = "rs";
		} else  if ( mLanguage.toLowerCase().contains("sv") ) { // Swedish
			mLanguage = "se";
		} else  if ( mLanguage.toLowerCase().contains("tr") ) {
			mLanguage = "tr";
		} else  if ( mLanguage.toLowerCase().contains("en-uk") ) {
			mLanguage = "en-uk";
		} else {
			mLanguage = "en";
		}


		mCheckBtn = (CheckBox)findViewById(R.id.ccheckBtn);
		mServiceInfoTextView = (TextView)findViewById(R.id.serviceInfoTextView) ;

		// Default layout puts the plain lead-in in black first, then the terms link text in blue.
		// Html.fromHtml turns the font tags into colored spans.
		String msg = "<font color=#000 >" + getString(R.string.PadSignup_ServiceInfo) + "</font>" + " " +
				"<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>";
		// Japanese and Korean put the blue terms text first.
		if ( mLanguage.equals("jp")  ) {
			msg = "<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>" + " " +
					"<font color=#000 >" + getString(R.string.PadSignup_ServiceInfo) + "</font>";
		}  else if ( mLanguage.equals("kr")  ) {
			msg = "<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>" + " " +
					"<font color=#000 >" + getString(R.string.PadSignup_ServiceInfo) + "</font>";
		} else if ( mLanguage.equals("tr") ) {
			// Turkish and German add a fixed lead-in in front of the terms text. German also
			// replaces the info string with its own closing words.
			msg = "<font color=#000 >Evet, </font>" +
					"<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>" + " " +
					"<font color=#000 >" + getString(R.string.PadSignup_ServiceInfo) + "</font>";
		} else if ( mLanguage.equals("de") ) { // German
			msg = "<font color=#000 >Ja, ich bin mit den </font>" +
					"<font color=#05b2d2>" + getString(R.string.PadSignup_ServiceTerm) + "</font>" + " " +
					"<font color=#000 > einverstanden.</font>";
		}
		// The whole text view, not just the blue part, opens the terms page when tapped (see the
		// listener below).
		mServiceInfoTextView.setText(Html.fromHtml(msg));

		mSignupBtn = (ConstraintLayout)findViewById(R.id.layout_sign_up);

		mTextSignup = findViewById(R.id.text_sign_up);
		mProgressBarSignup = (LottieAnimationView)findViewById(R.id.ani_sign_up);
		// The loading animation stays paused until a request is sent.
		mProgressBarSignup.pauseAnimation();

		// Checks run in a fixed order and stop at the first failure: password rules, allowed
		// characters, terms box, then the confirmation match. Only one message is shown each time.
		mSignupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the error state left by the last attempt, so only the current failure is
				// shown.
				mAccountInput.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
				mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
				mConfirmPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
				mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
				mLayoutAlert.setVisibility(View.GONE);
				mLayoutRequest.setVisibility(View.GONE);

				// These flags are kept current by the password TextWatcher, so they always reflect
				// the text as it was last edited.
				if (mHasLower && mHasUpper && mHasNumber && mHasLength) {
					// A true result means the password holds a character outside the allowed set,
					// so it is rejected.
					if (checkPassWord(mPassword.getText().toString())) {
						mTextRequest.setText(getString(R.string.SignUp_Password_Check_Not_Allow));
						mLayoutRequest.setVisibility(View.VISIBLE);
						return;
					}

					if ( !mCheckBtn.isChecked() ) {
						mTextAlert.setText(getString(R.string.PhoneSignup_Agree_Terms));
						mLayoutAlert.setVisibility(View.VISIBLE);
						return;
					}

					// The compare is exact and case-sensitive, and it runs only after the rules
					// and the terms box have passed.
					if ( !mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
						mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
						mConfirmPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
						mTextRequest.setText(getString(R.string.PhoneSignup_Confirm_Password_Not_Match)); // 密碼與確認密碼不符合
						mLayoutRequest.setVisibility(View.VISIBLE);
						return;
					}

					// Swaps the button label for the playing animation and disables the button, so
					// a second tap cannot send a duplicate request while this one is pending.
					mLayoutRequest.setVisibility(View.GONE);
					mTextSignup.setVisibility(View.GONE);
					mProgressBarSignup.setVisibility(View.VISIBLE);
					mProgressBarSignup.playAnimation();
					mSignupBtn.setEnabled(false);

					// This is a second language mapping, used only for the request, and it differs
					// from mLanguage. "zh" becomes "tw" here, and any code containing "en" becomes
					// "en". Codes not listed become an empty string, so a Korean device sends ""
					// while mLanguage is "kr".
					String lang = "en-uk";
					String langs = Locale.getDefault().getLanguage();
					if ( langs.toLowerCase().contains("ja") ) {
						lang = "jp";
					} else if ( langs.toLowerCase().contains("zh") ) {
						lang = "tw";
					} else  if (  langs.toLowerCase().contains("de") ) {
						lang = "de";
					} else  if (  langs.toLowerCase().contains("fi") ) {
						lang = "fi";
					} else  if (  langs.toLowerCase().contains("fr") ) {
						lang = "fr";
					} else  if (  langs.toLowerCase().contains("en") ) {
						lang = "en";
					} else  if ( !langs.toLowerCase().contains("en-uk") ) {
						lang = "";
					}

					// Both password values are sent to the server even though they were already
					// compared here.
					new TestAPI().createAccount2(
							mAccountInput.getText().toString(),
							mEmail.getText().toString(),
							mPassword.getText().toString(),
							mConfirmPassword.getText().toString(),
							lang,
							new TestAPI.TestAPICallback1<JSONObject>() {
								@Override
								public void onComplete(JSONObject callbackData) {
									// Restores the button and its label whatever the result,
									// before the response is read.
									mSignupBtn.setEnabled(true);
									mProgressBarSignup.pauseAnimation();
									mProgressBarSignup.setVisibility(View.INVISIBLE);
									mTextSignup.setVisibility(View.VISIBLE);

									// optInt returns 0 when a key is missing, so a reply without
									// "errcode" matches none of the error pairs below.
									int result = callbackData.optInt("result");
									int errCode = callbackData.optInt("errcode");
									String msg = callbackData.optString("msg");

									// Each pair below picks the field to mark and the panel for
									// the server's message. A password error (0/3) uses the
									// request panel. An account error (-2/3) and the email errors
									// (-1/1, 0/2, 0/4) use the alert panel.
									if ((result == 0) && (errCode == 3)) {
										mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
										mConfirmPassword.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
										mTextRequest.setText(msg);
										mLayoutRequest.setVisibility(View.VISIBLE);
									}

									if ((result == -2) && (errCode == 3)) {
										mAccountInput.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
										mTextAlert.setText(msg);
										mLayoutAlert.setVisibility(View.VISIBLE);
									}

									if ((result == -1) && (errCode == 1)) {
										mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
										mTextAlert.setText(msg);
										mLayoutAlert.setVisibility(View.VISIBLE);
										mTextSignup.setVisibility(View.VISIBLE);
									}

									if ((result == 0) && (errCode == 2)) {
										mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
										mTextAlert.setText(msg);
										mLayoutAlert.setVisibility(View.VISIBLE);
										mTextSignup.setVisibility(View.VISIBLE);
									}

									if ((result == 0) && (errCode == 4)) {
										mEmail.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
										mTextAlert.setText(msg);
										mLayoutAlert.setVisibility(View.VISIBLE);
										mTextSignup.setVisibility(View.VISIBLE);
									}

									// On success, LoginActivity opens with the "signup_ok" extra
									// set. This activity is not finished, so it stays on the back
									// stack.
									if (result == 1) {
										Intent intent = new Intent();
										intent.setClass(SignUpActivity.this, LoginActivity.class);
										intent.putExtra("signup_ok", true);
										startActivity(intent);
									}
								}

								@Override
								public void onFail(String callbackData) {
									// A failed request only restores the button. No message is
									// shown, and any earlier error marks were already cleared by
									// the click.
									mSignupBtn.setEnabled(true);
									mProgressBarSignup.pauseAnimation();
									mProgressBarSignup.setVisibility(View.INVISIBLE);
									mTextSignup.setVisibility(View.VISIBLE);
								}
							}
					);
				} else {
					mTextRequest.setText(getString(R.string.SignUp_Password_Check_Request));
					mLayoutRequest.setVisibility(View.VISIBLE);
				}
			}
		});

		mLayoutLogin = (TextView)findViewById(R.id.loginTextView) ;
		mLayoutLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If the list from getActivitys is empty, LoginActivity is started fresh and this
				// screen is closed. Otherwise NavUtils goes up to this activity's declared parent
				// within the same task.
				if (MyBradeTroGlobalVariable.getActivitys().size() == 0) {
					Intent intent = new Intent();
					intent.setClass(SignUpActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					NavUtils.navigateUpFromSameTask(SignUpActivity.this);
				}
			}
		}) ;

		mServiceInfoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with mLanguage "de" the page is the host_server_ip string followed by
				// "/de/welcome/terms/".
				String url = getString(R.string.host_server_ip)+"/"+mLanguage+"/welcome/terms/" ;
				callWebPageActivity(url) ;
			}
		}) ;

		// Starts with every rule unmet, so the sign-up button shows the rule request until the
		// user types a password.
		mHasLower = false;
		mHasUpper = false;
		mHasNumber = false;
		mHasLength = false;
		mTextLower = findViewById(R.id.text_check_caps_off);
		mImgLower = findViewById(R.id.img_check_caps_off);
		mTextUpper = findViewById(R.id.text_check_caps_on);
		mImgUpper = findViewById(R.id.img_check_caps_on);
		mTextNumber = findViewById(R.id.text_check_number);
		mImgNumber = findViewById(R.id.img_check_number);
		mTextLength = findViewById(R.id.text_check_length);
		mImgLength = findViewById(R.id.img_check_length);

		mLayoutRequest = findViewById(R.id.layout_check_pw_request);
		mTextRequest = findViewById(R.id.text_check_pw_request);

		mLayoutAlert = findViewById(R.id.layout_sign_up_alert);
		mTextAlert = findViewById(R.id.text_sign_up_alert);

		mBtnEye = findViewById(R.id.signup_eye_password);
		mBtnEyeConfirm = findViewById(R.id.signup_eye_password_confirm);
		// The activated state doubles as the show-password toggle. Activated means the password is
		// shown in plain text.
		mBtnEye.setActivated(false);
		mBtnEyeConfirm.setActivated(false);
		mBtnEye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the plain text class drops the password variation, so the characters
				// become visible. Setting both flags hides them again.
				mBtnEye.setActivated(!mBtnEye.isActivated());
				if (mBtnEye.isActivated()) {
					mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		mBtnEyeConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnEyeConfirm.setActivated(!mBtnEyeConfirm.isActivated());
				if (mBtnEyeConfirm.isActivated()) {
					mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// Runs all four rule checks after every edit. The flags and hint rows therefore always
		// match the current password.
		mPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable editable) {
				checkPassword_Lower(editable.toString());
				checkPassword_Upper(editable.toString());
				checkPassword_Number(editable.toString());
				checkPassword_Length(editable.toString());
			}
		});
	}

	/**
	 * Rule flags shared between the TextWatcher, which writes them, and the sign-up button, which
	 * reads them.
	 */
	private boolean mHasLower;
	private boolean mHasUpper;
	private boolean mHasNumber;
	/**
	 * Set only by checkPassWord, and true when a disallowed character is present.
	 */
	private boolean mHasSpecial;
	private boolean mHasLength;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Opens the web view with the given URL. It also sets a "fromSignUp" flag that WebViewActivity
	 * can read.
	 */
	public void callWebPageActivity(String url){
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("fromSignUp", true);
		startActivity(intent);
	}

	/**
	 * Character.isLowerCase accepts any Unicode lowercase letter, not only a to z. For example,
	 * "é" meets this rule but is then rejected by checkPassWord.
	 */
	private void checkPassword_Lower(String password) {
		// The loop stops at the first lowercase letter with the flag set to true. If no letter
		// matches, the last pass leaves it false. For "ABc1" it is false, false, then true, and
		// the loop ends.
		for(int i=0; i< password.length() ; i++) {
			char metVal = password.charAt(i);
			if (Character.isLowerCase(metVal)) {
				mHasLower = true;
				break;
			} else {
				mHasLower = false;
			}
		}
		// With empty text the loop never runs. Without this reset, the value from the last edit
		// would stay.
		if (password.isEmpty()) mHasLower = false;
		if (mHasLower) {
			mTextLower.setTextColor(getResources().getColor(R.color.bradetro_blue));
			mImgLower.setVisibility(View.VISIBLE);
		} else {
			mTextLower.setTextColor(getResources().getColor(R.color.text_default));
			mImgLower.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same scan as the lowercase check, using Character.isUpperCase.
	 */
	private void checkPassword_Upper(String password) {
		for(int i=0; i< password.length() ; i++) {
			char metVal = password.charAt(i);
			if (Character.isUpperCase(metVal)) {
				mHasUpper = true;
				break;
			} else {
				mHasUpper = false;
			}
		}
		if (password.isEmpty()) mHasUpper = false;
		if (mHasUpper) {
			mTextUpper.setTextColor(getResources().getColor(R.color.bradetro_blue));
			mImgUpper.setVisibility(View.VISIBLE);
		} else {
			mTextUpper.setTextColor(getResources().getColor(R.color.text_default));
			mImgUpper.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same scan, using Character.isDigit, which also counts non-ASCII digits.
	 */
	private void checkPassword_Number(String password) {
		for(int i=0; i< password.length() ; i++) {
			char metVal = password.charAt(i);
			if (Character.isDigit(metVal)) {
				mHasNumber = true;
				break;
			} else {
				mHasNumber = false;
			}
		}
		if (password.isEmpty()) mHasNumber = false;
		if (mHasNumber) {
			mTextNumber.setTextColor(getResources().getColor(R.color.bradetro_blue));
			mImgNumber.setVisibility(View.VISIBLE);
		} else {
			mTextNumber.setTextColor(getResources().getColor(R.color.text_default));
			mImgNumber.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Counts UTF-16 chars, so "Abcdef12" (8 chars) meets the rule and "Abcde12" (7) does not.
	 */
	private void checkPassword_Length(String password) {
		if (password.length() >= 8) {
			mHasLength = true;
		} else {
			mHasLength =  false;
		}
		if (mHasLength) {
			mTextLength.setTextColor(getResources().getColor(R.color.bradetro_blue));
			mImgLength.setVisibility(View.VISIBLE);
		} else {
			mTextLength.setTextColor(getResources().getColor(R.color.text_default));
			mImgLength.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns true when the password holds something outside the allowed set, not when it is
	 * acceptable.
	 */
	private boolean checkPassWord(String password){
		// Strips digit runs, ASCII letters and the listed symbols in turn. Whatever is left is
		// disallowed. For "Ab1@ x", only the space remains, so the length is 1.
		String strTmp = password.replaceAll("\\d+", "").replaceAll("[A-Z]", "").replaceAll("[a-z]", "").replaceAll("[@,.$!%*?&+)(}{><#_-]", "") ;

		// An empty remainder means every character was in the allowed set.
		if ( strTmp.length() > 0 )
			mHasSpecial = true ;
		else
			mHasSpecial = false ;

		return mHasSpecial ;
	}

}
