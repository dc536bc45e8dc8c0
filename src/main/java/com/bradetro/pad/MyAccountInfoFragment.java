/*
 * Builds the account screen: it loads the account and its per-camera plans through
 * TestAPI.getBradeTroInfo, shows name, email and account language, and adds one
 * BradeTroInfoFragment child per plan entry. Two dialogs let the user change the account language,
 * with the old choice restored on failure, and the password, with live rule checks before the
 * request is sent. A promotional area picks one ad at random from the cameras in the application's
 * shared camera list (setAdItem) and wires its buttons to web or in-app pages (setAdUI). A 401
 * from the server wipes stored credentials and goes back to LoginActivity through checkPwChange.
 * The static gPadGoUpgrade flag makes onStart run the plan load again when it is true.
 */
package com.bradetro.pad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.pad.ai_landing_page.AiPageActivity;
import com.bradetro.pad.ai_landing_page.AiPageItemActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountInfoFragment extends Fragment {
    /**
     * Log tag passed to DBLog when certain camera models are parsed in addBradeTroFragment.
     */
    private String TAG = MyAccountInfoFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this fragment. onCreate and onDestroy set it to
     * false, and onStart reloads the plan list and clears it when it is true. This file only ever
     * writes false, so a true value has to come from other code.
     */
    public static boolean gPadGoUpgrade = false;

    private TextView mUserNameText;
    private TextView mUserEMailText;
    /**
     * Camera list taken from the application object in onCreate. setAdUI stores positions in this
     * list in mItemIndexes and reads them back in click listeners, so those positions only stay
     * valid while the list keeps its order.
     */
    private ArrayList<MyBradeTroListItem> mItems;
    /**
     * Scratch values for the plan entry being parsed in addBradeTroFragment; they are compared to
     * decide the second argument of setNextPlan and mean nothing outside that loop.
     */
    private int mCurrentPlanID;
    private int mNextPlanID;

    private MyBradeTroGlobalVariable gAppDataMgr;
    private BRADETRO_TYPE mBradeTroType;
    private String mLanguage;
    private String mMyUid;
    private String mUserName;
    private String mUserEmail;
    private String mFacebookID;
    /**
     * Key for the ad chosen by the last setAdUI run. Click listeners read it when clicked rather
     * than when created, and it is also passed to showSelectCameraDialogNew.
     */
    private String adType;
    /**
     * Display names for the language dialog. Each index must match both the position-to-code
     * switch in the dialog's item listener and the code-to-index chain in addBradeTroFragment: 0
     * en, 1 en-uk, 2 de, 3 fr, 4 jp, 5 tw, 6 fi.
     */
    private String[] mDisplayLanguageArray = new String[7];

    private ConstraintLayout mLayoutDisplayLanguage;
    private TextView mTextDisplayLanguage;

    private ConstraintLayout mLayoutAd;
    private ConstraintLayout mLayoutFace;
    private ConstraintLayout mLayoutAllAI;
    private ConstraintLayout mLayoutNvr;
    private ConstraintLayout mLayoutMobile;
    private ConstraintLayout mLayoutRing2;
    private ConstraintLayout mLayoutSolo2;
    private ConstraintLayout mLayoutBaby;
    private ConstraintLayout mLayoutBuy;
    private ConstraintLayout mLayoutAudio;
    private LinearLayout mLayoutBtns;
    private Button mBtnLearn;
    private Button mBtnUpgade;
    private LinearLayout mLayoutBabyBtns;
    private Button mBtnBabyLearn;
    private Button mBtnBabyUpgade;
    private LinearLayout mLayoutBuyBtn;
    private Button mBtnBuy;
    private LinearLayout mLayoutAudioBtn;
    private Button mBtnAudioLearn;
    private Button mBtnAudioUpgade;

    /**
     * 0 when the chosen ad goes through showSelectCameraDialogNew, 1 when it opens the web upgrade
     * page. It is also appended as the pfid query value of that page, except for the NVRPlanMobile
     * ad in the picker dialogs, which sends 0.
     */
    private int mWebPid;

    private TextView mTextRing2_30Day;
    private TextView mTextRing2_30PriceMonth;
    private TextView mTextRing2_30PriceYear;

    private TextView mTextRing2_180Day;
    private TextView mTextRing2_180PriceMonth;
    private TextView mTextRing2_180PriceYear;

    private TextView mTextRing2_365Day;
    private TextView mTextRing2_365PriceMonth;
    private TextView mTextRing2_365PriceYear;

    private TextView mTextSolo2_30Day;
    private TextView mTextSolo2_30PriceMonth;
    private TextView mTextSolo2_30PriceYear;

    private TextView mTextSolo2_180Day;
    private TextView mTextSolo2_180PriceMonth;
    private TextView mTextSolo2_180PriceYear;

    private TextView mTextSolo2_365Day;
    private TextView mTextSolo2_365PriceMonth;
    private TextView mTextSolo2_365PriceYear;

    /**
     * Row picked in the camera picker dialog, -1 while nothing is picked. It is reset each time a
     * picker opens, so OK with no row picked does nothing.
     */
    private int mSelectNum;
    /**
     * Parallel arrays filled by setAdUI: mItemNames[k] is the label shown in the picker and
     * mItemIndexes[k] is that camera's position in mItems.
     */
    private String[] mItemNames;
    private int[] mItemIndexes;

    /**
     * mDisplayLanguageId is what the language row shows; mAccountLanguageId is the last value the
     * server accepted or reported. A failed change copies the accepted value back into the
     * displayed one.
     */
    private int mDisplayLanguageId;
    private int mAccountLanguageId;
    private String mAccountLanguageString;
    /**
     * Raw arrays from the account response: csplans has one object per camera plan, and
     * timezoneoffset is looked up by each plan's integer timezone field.
     */
    private JSONArray mBradeTroInfoArray;
    private JSONArray mTimeZoneArray;
    /**
     * Reused for each plan entry in turn, so after the loop they hold only the last entry parsed.
     */
    private JSONObject mJsonObj;
    private JSONObject mTimeJsonObj;
    private JSONArray mVideoInfoArray;
    /**
     * Single progress dialog built in onCreate and reused by showProgressDialog; it must exist
     * before the first show, which addBradeTroFragment makes right away.
     */
    private AlertDialog mProgressDialog;

    private TextView mChangePasswordButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is cast to MyBradeTroGlobalVariable, which supplies the uid and
        // camera list used by the ad logic and holds network and language helpers.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mMyUid = gAppDataMgr.getMyUid();
        mItems = gAppDataMgr.getBradeTroList();
        // Clears any true value left by an earlier instance, since onStart runs after this and
        // would otherwise start a second plan load on top of the one started below.
        gPadGoUpgrade = false;

        // The progress dialog has to be built before addBradeTroFragment, which shows it at once.
        setProgressDialog();
        // The request starts before onCreateView; its callback writes into views such as
        // mTextDisplayLanguage and mUserNameText, which are created in onCreateView.
        addBradeTroFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.pad_myaccount_info_fragment_new, container, false);


        mUserNameText = (TextView) view.findViewById(R.id.Text_UserName_Content);
        mUserEMailText = (TextView) view.findViewById(R.id.Text_Email_Content);

        mChangePasswordButton = view.findViewById(R.id.btn_change_password);
        // Stays hidden until the account response reports fid as the string "false"; see
        // addBradeTroFragment.
        mChangePasswordButton.setVisibility(View.INVISIBLE);
        // setFlags replaces all paint flags instead of adding one, which is why anti-aliasing is
        // switched back on in the next step.
        mChangePasswordButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //底線
        mChangePasswordButton.getPaint().setAntiAlias(true);//抗鋸齒
        mChangePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChangePasswordDialog_New();
            }
        });

        mLayoutDisplayLanguage = view.findViewById(R.id.layout_language);
        mTextDisplayLanguage = view.findViewById(R.id.text_language);

        // The order here is the order of the language list and of the index mappings; changing it
        // means changing the switch in the item listener and the chain in addBradeTroFragment too.
        mDisplayLanguageArray[0] = "English";
        mDisplayLanguageArray[1] = "English(UK)";
        mDisplayLanguageArray[2] = "Deutsch";
        mDisplayLanguageArray[3] = "Francais";
        mDisplayLanguageArray[4] = "日本語";
        mDisplayLanguageArray[5] = "繁中";
        mDisplayLanguageArray[6] = "Suomi";

        // Maps the device language to the short code later sent with changePassword. The checks
        // run in order and the first substring match wins, so for example "ja" becomes "jp", "zh"
        // becomes "tw" and "tr" becomes "tu"; a language that matches none keeps the value Locale
        // reports.
        mLanguage = Locale.getDefault().getLanguage();
        if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        } else if (mLanguage.toLowerCase().contains("de")) {
            mLanguage = "de";
        } else if (mLanguage.toLowerCase().contains("fr")) {
            mLanguage = "fr";
        } else if (mLanguage.toLowerCase().contains("ja")) {
            mLanguage = "jp";
        } else if (mLanguage.toLowerCase().contains("ko")) {
            mLanguage = "ko";
        } else if (mLanguage.toLowerCase().contains("tr")) {
            mLanguage = "tu";
        } else if (mLanguage.toLowerCase().contains("zh")) {
            mLanguage = "tw";
        } else if (mLanguage.toLowerCase().contains("en-uk")) {
            mLanguage = "en-uk";
        } else if (mLanguage.toLowerCase().contains("fi")) {
            mLanguage = "fi";
        }

        // Ad-area views; setAdUI shows one ad panel with its buttons and sets the others to GONE.
        mLayoutAd = view.findViewById(R.id.layout_ad);
        mLayoutBtns = view.findViewById(R.id.layout_btns);
        mBtnLearn = view.findViewById(R.id.btn_learn_more);
        mBtnUpgade = view.findViewById(R.id.btn_upgrade_now);
        mLayoutBabyBtns = view.findViewById(R.id.layout_baby_btns);
        mBtnBabyLearn = view.findViewById(R.id.btn_baby_learn_more);
        mBtnBabyUpgade = view.findViewById(R.id.btn_baby_upgrade_now);
        mLayoutBuyBtn = view.findViewById(R.id.layout_buy_btn);
        mBtnBuy = view.findViewById(R.id.btn_buy_now);

        mLayoutBabyBtns = view.findViewById(R.id.layout_baby_btns);
        mBtnBabyLearn = view.findViewById(R.id.btn_baby_learn_more);
        mBtnBabyUpgade = view.findViewById(R.id.btn_baby_upgrade_now);

        // Audio ad buttons sit in their own container; setAdUI shows it only for the Audio ad.
        mLayoutAudioBtn = view.findViewById(R.id.layout_audio_btns);
        mBtnAudioLearn = view.findViewById(R.id.btn_audio_learn_more);
        mBtnAudioUpgade = view.findViewById(R.id.btn_audio_upgrade_now);

        mLayoutFace = view.findViewById(R.id.layout_face_recognition);
        mLayoutAllAI = view.findViewById(R.id.layout_all_ai);
        mLayoutNvr = view.findViewById(R.id.layout_nvr);
        mLayoutMobile = view.findViewById(R.id.layout_mobile);
        mLayoutBaby = view.findViewById(R.id.layout_baby);
        mLayoutBuy = view.findViewById(R.id.layout_buy);
        mLayoutAudio = view.findViewById(R.id.layout_audio);
        mLayoutRing2 = view.findViewById(R.id.layout_ring2);

        // Plan rows for the Ring2 and Solo2 ads; setAdUI fills each with a period and monthly and
        // yearly prices through format strings.
        mTextRing2_30Day = view.findViewById(R.id.text_ring2_plan_30_period);
        mTextRing2_30PriceMonth = view.findViewById(R.id.text_ring2_price_30_per_month);
        mTextRing2_30PriceYear = view.findViewById(R.id.text_ring2_price_30_per_year);

        mTextRing2_180Day = view.findViewById(R.id.text_ring2_plan_180_period);
        mTextRing2_180PriceMonth = view.findViewById(R.id.text_ring2_price_180_per_month);
        mTextRing2_180PriceYear = view.findViewById(R.id.text_ring2_price_180_per_year);

        mTextRing2_365Day = view.findViewById(R.id.text_ring2_plan_365_period);
        mTextRing2_365PriceMonth = view.findViewById(R.id.text_ring2_price_365_per_month);
        mTextRing2_365PriceYear = view.findViewById(R.id.text_ring2_price_365_per_year);

        mLayoutSolo2 = view.findViewById(R.id.layout_solo2);

        mTextSolo2_30Day = view.findViewById(R.id.text_solo2_plan_30_period);
        mTextSolo2_30PriceMonth = view.findViewById(R.id.text_solo2_price_30_per_month);
        mTextSolo2_30PriceYear = view.findViewById(R.id.text_solo2_price_30_per_year);

        mTextSolo2_180Day = view.findViewById(R.id.text_solo2_plan_180_period);
        mTextSolo2_180PriceMonth = view.findViewById(R.id.text_solo2_price_180_per_month);
        mTextSolo2_180PriceYear = view.findViewById(R.id.text_solo2_price_180_per_year);

        mTextSolo2_365Day = view.findViewById(R.id.text_solo2_plan_365_period);
        mTextSolo2_365PriceMonth = view.findViewById(R.id.text_solo2_price_365_per_month);
        mTextSolo2_365PriceYear = view.findViewById(R.id.text_solo2_price_365_per_year);

        // The ad area is built for every uid except one fixed value, for which it is removed from
        // layout entirely.
        if (!gAppDataMgr.getMyUid().equals("x0KcibZA")) {
            setAdUI();
        } else {
            mLayoutAd.setVisibility(View.GONE);
        }

        // Opens a bottom sheet listing the seven languages and sends the chosen one to the server.
        mLayoutDisplayLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom sheet reuses the time-zone selection layout; only its title text is
                // replaced below.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
                final View dialog_settings_layout = getLayoutInflater().inflate(R.layout.bottom_dialog_set_timezone, null);

                final androidx.appcompat.app.AlertDialog dialog_settings = builder.create();
                // The list needs no typing, so the soft keyboard is kept hidden while the sheet is
                // open.
                dialog_settings.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog_settings.setView(dialog_settings_layout, 0, 0, 0, 0);
                dialog_settings.setCanceledOnTouchOutside(false);
                dialog_settings.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                // Attributes are copied from the window first so only width, height and gravity
                // change: the sheet spans the full width and sits at the bottom.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog_settings.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                TextView title = (TextView) dialog_settings_layout.findViewById(R.id.textView36);
                title.setText(getString(R.string.MyAccount_Language_Dialog_Title));

                ImageView btnCloseDialog = dialog_settings_layout.findViewById(R.id.imgCloseDialog);
                btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_settings.dismiss();
                    }
                });

                ListView timezoneList = (ListView) dialog_settings_layout.findViewById(R.id.timezone_selection_group);
                // Raw ArrayAdapter over the fixed name array, one row per entry, so positions run
                // 0 to 6.
                timezoneList.setAdapter(new ArrayAdapter(getActivity(), R.layout.add_camera_timezone_dialog2, mDisplayLanguageArray));
                timezoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Checks the language the server last accepted, which can differ from the
                // displayed one only while a change request is pending.
                timezoneList.setItemChecked(mAccountLanguageId, true);
                timezoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row text is updated before the server answers; onFail below puts the
                        // previous name back.
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[position]);
                        mDisplayLanguageId = position;
                        String account_str = "";
                        // Converts the list position to the server code using the same order as
                        // mDisplayLanguageArray, e.g. position 4 sends "jp". The switch has no
                        // default, so a position outside 0 to 6 would send an empty string.
                        switch (mDisplayLanguageId) {
                            case 0:
                                account_str = "en";
                                break;
                            case 1:
                                account_str = "en-uk";
                                break;
                            case 2:
                                account_str = "de";
                                break;
                            case 3:
                                account_str = "fr";
                                break;
                            case 4:
                                account_str = "jp";
                                break;
                            case 5:
                                account_str = "tw";
                                break;
                            case 6:
                                account_str = "fi";
                                break;
                        }
                        // Progress dialog stays up until either callback runs.
                        showProgressDialog(true, true);
                        // Copied to an effectively final local so the anonymous callback can read
                        // it.
                        String finalAccount_str = account_str;
                        new TestAPI().changeLanguage(account_str, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject response) {
                                showProgressDialog(false, true);
                                // The response body is not examined; any completion is treated as
                                // accepted and both fields are committed.
                                mAccountLanguageString = finalAccount_str;
                                mAccountLanguageId = mDisplayLanguageId;
                                dialog_settings.dismiss();
                            }

                            @Override
                            public void onFail() {
                                showProgressDialog(false, true);
                                mDisplayLanguageId = mAccountLanguageId;
                                mTextDisplayLanguage.setText(mDisplayLanguageArray[mAccountLanguageId]);
                                dialog_settings.dismiss();
                            }
                        });
                    }
                });

                dialog_settings.show();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is cleared before reloading, so one true value causes exactly one extra load.
        if (gPadGoUpgrade) {
            gPadGoUpgrade = false;
            addBradeTroFragment();
        }

        // Undoes the black backgrounds set in onPause each time the fragment becomes visible
        // again.
        mUserNameText.setBackgroundColor(Color.TRANSPARENT);
        mUserEMailText.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Name and email fields get black backgrounds while paused; onStart sets them back to
        // transparent.
        mUserNameText.setBackgroundColor(Color.BLACK);
        mUserEMailText.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static flag so a later instance does not start with a pending reload.
        gPadGoUpgrade = false;
    }

    /**
     * Builds and shows the change-password dialog. Eye buttons toggle masking, a watcher ticks the
     * four password rules as the new password is typed, and Apply validates locally before calling
     * TestAPI.changePassword.
     */
    private void startChangePasswordDialog_New() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // The dialog width below is set from half the screen height in pixels, e.g. a 1600 px tall
        // display gives an 800 px wide dialog.
        int dialogHeight = height / 2;

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);

        final View change_password_dialog = getLayoutInflater().inflate(R.layout.change_password_dialog_pad_new, null);

        final androidx.appcompat.app.AlertDialog change_password_dialog_popup = builder.create();
        // Keyboard starts hidden; it appears only when a field is tapped.
        change_password_dialog_popup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        change_password_dialog_popup.setView(change_password_dialog, 0, 0, 0, 0);
        change_password_dialog_popup.setCanceledOnTouchOutside(false);
        change_password_dialog_popup.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = change_password_dialog_popup.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = dialogHeight;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        final EditText mEditCurrent = change_password_dialog.findViewById(R.id.changePasswordCurrentTextEdit);
        final EditText mEditNew = change_password_dialog.findViewById(R.id.changePasswordNewTextEdit);
        final EditText mEditConfirm = change_password_dialog.findViewById(R.id.changePasswordConfirmNewTextEdit);

        // All three fields start masked; the matching eye button switches each between masked and
        // plain text.
        mEditCurrent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        final ImageButton mImgCurrent = change_password_dialog.findViewById(R.id.change_password_eye_current_password);
        final ImageButton mImgNew = change_password_dialog.findViewById(R.id.change_password_eye_new_password);
        final ImageButton mImgConfirm = change_password_dialog.findViewById(R.id.change_password_eye_confirm_password);


        // Activated state records whether the field is currently shown in plain text; it starts
        // false to match the masked fields.
        mImgCurrent.setActivated(false);
        mImgNew.setActivated(false);
        mImgConfirm.setActivated(false);

        // Text and check-icon pairs for the lower-case, upper-case, digit and length rules,
        // updated by the watcher below.
        final TextView mTextLower = change_password_dialog.findViewById(R.id.text_check_caps_off);
        final ImageView mImgLower = change_password_dialog.findViewById(R.id.img_check_caps_off);
        final TextView mTextUpper = change_password_dialog.findViewById(R.id.text_check_caps_on);
        final ImageView mImgUpper = change_password_dialog.findViewById(R.id.img_check_caps_on);
        final TextView mTextNumber = change_password_dialog.findViewById(R.id.text_check_number);
        final ImageView mImgNumber = change_password_dialog.findViewById(R.id.img_check_number);
        final TextView mTextLength = change_password_dialog.findViewById(R.id.text_check_length);
        final ImageView mImgLength = change_password_dialog.findViewById(R.id.img_check_length);

        final ConstraintLayout mLayoutAlert = change_password_dialog.findViewById(R.id.layout_change_password_alert);
        final TextView mTextAlert = change_password_dialog.findViewById(R.id.text_change_password_alert);
        ImageButton btnClose = change_password_dialog.findViewById(R.id.date_btn_close);
        final ConstraintLayout btnApply = change_password_dialog.findViewById(R.id.change_password_btn_apply);
        final TextView mTextApply = change_password_dialog.findViewById(R.id.text_change_password);
        final LottieAnimationView mAniApply = change_password_dialog.findViewById(R.id.ani_change_password);
        // The Lottie spinner stays paused until Apply sends the request.
        mAniApply.pauseAnimation();

        mImgCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first and then reads the new state: activated shows plain
                // TYPE_CLASS_TEXT, not activated restores the password variation.
                mImgCurrent.setActivated(!mImgCurrent.isActivated());
                if (mImgCurrent.isActivated()) {
                    mEditCurrent.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mEditCurrent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        mImgNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgNew.setActivated(!mImgNew.isActivated());
                if (mImgNew.isActivated()) {
                    mEditNew.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mEditNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        mImgConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgConfirm.setActivated(!mImgConfirm.isActivated());
                if (mImgConfirm.isActivated()) {
                    mEditConfirm.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mEditConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Only the new-password field is watched; the current and confirm fields are never checked
        // locally against the rules.
        mEditNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each rule met turns its text blue and shows its icon; otherwise default color
                // and INVISIBLE, which keeps the icon's space in the layout. For example
                // "abcDEF12" meets all four rules while "abc" meets only the lower-case one.
                if (checkPassword_Lower(editable.toString())) {
                    mTextLower.setTextColor(getResources().getColor(R.color.bradetro_blue));
                    mImgLower.setVisibility(View.VISIBLE);
                } else {
                    mTextLower.setTextColor(getResources().getColor(R.color.text_default));
                    mImgLower.setVisibility(View.INVISIBLE);
                }

                if (checkPassword_Upper(editable.toString())) {
                    mTextUpper.setTextColor(getResources().getColor(R.color.bradetro_blue));
                    mImgUpper.setVisibility(View.VISIBLE);
                } else {
                    mTextUpper.setTextColor(getResources().getColor(R.color.text_default));
                    mImgUpper.setVisibility(View.INVISIBLE);
                }

                if (checkPassword_Number(editable.toString())) {
                    mTextNumber.setTextColor(getResources().getColor(R.color.bradetro_blue));
                    mImgNumber.setVisibility(View.VISIBLE);
                } else {
                    mTextNumber.setTextColor(getResources().getColor(R.color.text_default));
                    mImgNumber.setVisibility(View.INVISIBLE);
                }

                if (checkPassword_Length(editable.toString())) {
                    mTextLength.setTextColor(getResources().getColor(R.color.bradetro_blue));
                    mImgLength.setVisibility(View.VISIBLE);
                } else {
                    mTextLength.setTextColor(getResources().getColor(R.color.text_default));
                    mImgLength.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The Apply listener is attached only if the Apply label is visible when the dialog is
        // built, which depends on the inflated layout.
        if (mTextApply.getVisibility() == View.VISIBLE) {
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Errors from a previous attempt are cleared before validating again.
                    mEditCurrent.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                    mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                    mEditConfirm.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                    mLayoutAlert.setVisibility(View.GONE);

                    // Checks run in order: the four rules, then the allowed-character check, then
                    // network, then the request. "Passw0rd" passes every local check, while
                    // "Passw0rd~" passes the rules but fails at checkPassWord because "~" is not
                    // an allowed symbol.
                    if (!(checkPassword_Lower(mEditNew.getText().toString()) &&
                            checkPassword_Upper(mEditNew.getText().toString()) &&
                            checkPassword_Number(mEditNew.getText().toString()) &&
                            checkPassword_Length(mEditNew.getText().toString())
                    )) {
                        mTextAlert.setText(getString(R.string.SignUp_Password_Check_Request));
                        mLayoutAlert.setVisibility(View.VISIBLE);
                        mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                    } else if (checkPassWord(mEditNew.getText().toString())) {
                        mTextAlert.setText(getString(R.string.SignUp_Password_Check_Not_Allow));
                        mLayoutAlert.setVisibility(View.VISIBLE);
                        mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                    } else if (!gAppDataMgr.isConnectingToInternet()) {
                        Toast.makeText(gAppDataMgr, R.string.no_network_connection_login, Toast.LENGTH_LONG).show();
                    } else {
                        // The Apply label is swapped for the spinner while the request runs; both
                        // callbacks swap it back.
                        mTextApply.setVisibility(View.GONE);
                        mAniApply.setVisibility(View.VISIBLE);
                        mAniApply.playAnimation();

                        // The email comes from the account response, so it is null until
                        // addBradeTroFragment has loaded. The language code is the device-derived
                        // mLanguage, not the account language.
                        new TestAPI().changePassword(mUserEmail, mEditCurrent.getText().toString(), mEditNew.getText().toString(), mEditConfirm.getText().toString(), mLanguage, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                mAniApply.pauseAnimation();
                                mAniApply.setVisibility(View.INVISIBLE);
                                mTextApply.setVisibility(View.VISIBLE);
                                // optInt returns 0 when "result" is missing, which falls to the
                                // default branch. Codes: 1 success, -1 marks new and confirm, -2
                                // marks current, -3 marks whichever of new and confirm is empty;
                                // every failure shows the server's msg text.
                                int resultCode = result.optInt("result");
                                switch (resultCode) {
                                    case 1:
                                        // The stored password and hash are replaced with the new
                                        // password and the hash from the response.
                                        LoginSharedPreferences.init(getActivity());
                                        LoginSharedPreferences.editString("password", mEditNew.getText().toString());
                                        LoginSharedPreferences.editString("hash", result.optString("hash"));

                                        String ok = result.optString("msg");

                                        // Success is shown in a custom toast carrying the server
                                        // message, after which the dialog closes; on failure the
                                        // dialog stays open for correction.
                                        Toast mToast = new Toast(getActivity());
                                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View layout = inflater.inflate(R.layout.custom_toast, null);
                                        TextView textView = layout.findViewById(R.id.custom_toast_text);
                                        textView.setText(ok);

                                        mToast.setView(layout);
                                        mToast.show();

                                        change_password_dialog_popup.dismiss();
                                        break;

                                    case -1:
                                        mTextAlert.setText(result.optString("msg"));
                                        mLayoutAlert.setVisibility(View.VISIBLE);
                                        mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                        mEditConfirm.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                        break;

                                    case -2:
                                        mTextAlert.setText(result.optString("msg"));
                                        mLayoutAlert.setVisibility(View.VISIBLE);
                                        mEditCurrent.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                        break;

                                    case -3:
                                        mTextAlert.setText(result.optString("msg"));
                                        mLayoutAlert.setVisibility(View.VISIBLE);
                                        if (mEditNew.getText().length() == 0) {
                                            mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                        }
                                        if (mEditConfirm.getText().length() == 0) {
                                            mEditConfirm.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                        }
                                        break;

                                    default:
                                        mTextAlert.setText(result.optString("msg"));
                                        mLayoutAlert.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }

                            @Override
                            public void onFail() {
                                // A fixed English message is shown, and the fields keep their
                                // entries for a retry.
                                mTextAlert.setText("Server error");
                                mLayoutAlert.setVisibility(View.VISIBLE);

                                mAniApply.pauseAnimation();
                                mAniApply.setVisibility(View.INVISIBLE);
                                mTextApply.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }
            });
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards anything typed; nothing is sent.
                change_password_dialog_popup.dismiss();
            }
        });

        builder.setView(change_password_dialog);
        change_password_dialog_popup.show();
    }

    /**
     * Returns true at the first lower-case character and false for an empty string.
     * Character.isLowerCase also accepts non-ASCII letters such as "é", which checkPassWord would
     * later reject.
     */
    private boolean checkPassword_Lower(String password) {
        boolean result = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isLowerCase(password.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same scan as the lower-case check but for upper case; "Abc" returns true, "abc" and ""
     * return false.
     */
    private boolean checkPassword_Upper(String password) {
        boolean result = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isUpperCase(password.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True at the first digit; Character.isDigit also accepts non-ASCII digits, which
     * checkPassWord does not strip.
     */
    private boolean checkPassword_Number(String password) {
        boolean result = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean checkPassword_Length(String password) {
        // Counts UTF-16 chars, so "Abcdefg1" with 8 passes and 7 characters fail.
        return password.length() >= 8;
    }

    // True when the password holds a character outside digits, letters and the allowed symbols
    private boolean checkPassWord(String password) {
        // Strips ASCII digits (Java's \d is ASCII by default), then ASCII letters, then the
        // allowed symbols; anything left is a disallowed character. "Ab1!x" strips to "" and
        // returns false, while "Ab1 x" leaves a space and returns true. The hyphen at the end of
        // the class is literal.
        String check = password.replaceAll("\\d+", "");
        check = check.replaceAll("[A-Z]", "");
        check = check.replaceAll("[a-z]", "");
        check = check.replaceAll("[@,.$!%*?&+)(}{><#_-]", "");
        return check.length() > 0;
    }

    /**
     * Reloads the account and plan list: removes existing child fragments, fetches account info,
     * fills the header fields and adds one child fragment per plan entry, or a placeholder when
     * there are none.
     */
    public void addBradeTroFragment() {
        // Existing children are removed first so a reload does not show each camera twice; each
        // removal is its own transaction, committed asynchronously.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if(fragments != null){
            for(int k=0; k<fragments.size(); k++){
                getChildFragmentManager().beginTransaction().remove(fragments.get(k)).commit();
            }
        }

        // Shown for the whole load; every exit path of both callbacks dismisses it.
        showProgressDialog(true, true);
        new TestAPI().getBradeTroInfo(new TestAPI.TestAPICallback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                // The static https_code holds the status of a request made through
                // HttpClientManager; a 401 here sends the user back to login even though the call
                // completed.
                if (HttpClientManager.https_code == 401) {
                    showProgressDialog(false, true);
                    checkPwChange();
                    return;
                }
                try {
                    // getString throws when a key is missing, jumping to the outer catch: fields
                    // read so far stay set, the progress dialog is dismissed and no child
                    // fragments are added.
                    mUserName = result.getString("name");
                    mUserEmail = result.getString("email");
                    mFacebookID = result.getString("fid");
                    mAccountLanguageString = result.getString("account_lang");
                    // Maps account_lang to a list index; any code not listed, including "en",
                    // falls to index 0 (English).
                    if (mAccountLanguageString.equals("tw")) {
                        mDisplayLanguageId = 5;
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[5]);
                    } else if (mAccountLanguageString.equals("jp")) {
                        mDisplayLanguageId = 4;
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[4]);
                    } else if (mAccountLanguageString.equals("de")) {
                        mDisplayLanguageId = 2;
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[2]);
                    } else if (mAccountLanguageString.equals("fr")) {
                        mDisplayLanguageId = 3;
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[3]);
                    } else if (mAccountLanguageString.equals("fi")) {
                        mDisplayLanguageId = 6;
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[6]);
                    } else if (mAccountLanguageString.equals("en-uk")) {
                        mDisplayLanguageId = 1;
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[1]);
                    } else {
                        mDisplayLanguageId = 0;
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[0]);
                    }
                    // At load time the displayed and accepted languages are the same.
                    mAccountLanguageId = mDisplayLanguageId;

                    // The change-password link is shown only when fid is exactly the string
                    // "false"; any other value hides it.
                    if (mFacebookID.equals("false")) {
                        mChangePasswordButton.setVisibility(View.VISIBLE);
                    } else {
                        mChangePasswordButton.setVisibility(View.INVISIBLE);
                    }

                    mUserNameText.setText(mUserName);
                    mUserEMailText.setText(mUserEmail);

                    // Each csplans entry has an integer timezone field used as an index into
                    // timezoneoffset.
                    mBradeTroInfoArray = result.getJSONArray("csplans");
                    mTimeZoneArray = result.getJSONArray("timezoneoffset");

                    // An empty plan list still adds one placeholder fragment with null service
                    // items.
                    if (mBradeTroInfoArray.length() == 0) {
                        BradeTroInfoFragment newBradeTroInfoFragment = new BradeTroInfoFragment();
                        newBradeTroInfoFragment.setVideoServiceItems(null);

                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.add(R.id.Layout2_SpotInfo_Fragment, newBradeTroInfoFragment);
                        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                    }

                    // One child fragment per entry, added in array order to the same container;
                    // each add is its own transaction.
                    for(int i=0; i<mBradeTroInfoArray.length(); i++) {
                        BradeTroInfoFragment newBradeTroInfoFragment = new BradeTroInfoFragment();

                        // A camera entry that fails to parse is still added with what was read so far
                        try {
                            mJsonObj = mBradeTroInfoArray.getJSONObject(i);
                            newBradeTroInfoFragment.setCameraName(mJsonObj.getString("cname"));
                            // The timezone number is used directly as an array index; an
                            // out-of-range index throws JSONException, caught just below.
                            mTimeJsonObj = mTimeZoneArray.getJSONObject(mJsonObj.getInt("timezone"));
                            newBradeTroInfoFragment.setTimeZone(mTimeJsonObj.getString("DisplayName"));

                            mCurrentPlanID = mJsonObj.getInt("cur_pid");
                            newBradeTroInfoFragment.setCurrentPlan(mCurrentPlanID);

                            mNextPlanID = mJsonObj.getInt("next_pid");
                            // The second argument is true only when the next plan differs from the
                            // current one, e.g. cur_pid 3 and next_pid 5 give true.
                            if(mNextPlanID == mCurrentPlanID) {
                                newBradeTroInfoFragment.setNextPlan(mNextPlanID, false, mJsonObj.getString("next_plan_name"), mJsonObj.getString("next_chargedate"));
                            } else {
                                newBradeTroInfoFragment.setNextPlan(mNextPlanID, true, mJsonObj.getString("next_plan_name"), mJsonObj.getString("next_chargedate"));
                            }

                            // The separator line is hidden only for the last entry, so n entries
                            // show n minus 1 lines.
                            if(i == mBradeTroInfoArray.length() - 1) {
                                newBradeTroInfoFragment.showLine(false);
                            } else {
                                newBradeTroInfoFragment.showLine(true);
                            }

                            newBradeTroInfoFragment.setCameraImage(mJsonObj.getString("modeler"));

                            // The fourth argument of setCameraUIDandMidandAlive is true only for
                            // model SWE002; the fifth is true for alive codes 0, 1 and 3 and false
                            // for any other code.
                            final int cameraAlive = mJsonObj.getInt("alive");
                            if (mJsonObj.getString("modeler").toUpperCase().equals("SWE002")) {

                                if (cameraAlive == 0 || cameraAlive == 1 || cameraAlive == 3) {
                                    newBradeTroInfoFragment.setCameraUIDandMidandAlive(mJsonObj.getString("uid"), mJsonObj.getString("cid"), mJsonObj.optString("tutk_uid"), true, true);
                                } else {
                                    newBradeTroInfoFragment.setCameraUIDandMidandAlive(mJsonObj.getString("uid"), mJsonObj.getString("cid"), mJsonObj.optString("tutk_uid"), true, false);
                                }

                            } else {

                                if (cameraAlive == 0 || cameraAlive == 1 || cameraAlive == 3) {
                                    newBradeTroInfoFragment.setCameraUIDandMidandAlive(mJsonObj.getString("uid"), mJsonObj.getString("cid"), mJsonObj.optString("tutk_uid"), false, true);
                                } else {
                                    newBradeTroInfoFragment.setCameraUIDandMidandAlive(mJsonObj.getString("uid"), mJsonObj.getString("cid"), mJsonObj.optString("tutk_uid"), false, false);
                                }

                            }

                            // Only model SWU100 passes brand_name to the fragment.
                            if(mJsonObj.getString("modeler").toUpperCase().equals("SWU100")) {
                                newBradeTroInfoFragment.setBrand(mJsonObj.getString("brand_name"));
                            }

                            newBradeTroInfoFragment.setCameraModel(mJsonObj.getString("sn").toString());
                            newBradeTroInfoFragment.setCameraTimeZone(mJsonObj.getString("timezone"));

                            // For two models the whole entry is logged for diagnosis.
                            if (mJsonObj.getString("modeler").toUpperCase().equals("SWH002") ||
                                    mJsonObj.getString("modeler").toUpperCase().equals("SWH003")) {
                                DBLog.d(TAG, "mJsonObj = " + mJsonObj.toString());
                            }

                            // optString gives an empty string for missing keys, so absent
                            // video-service fields do not stop parsing.
                            newBradeTroInfoFragment.setVSToken(mJsonObj.optString("vshost"), mJsonObj.optString("itoken"), mJsonObj.optString("serv_id"));

                            mVideoInfoArray = mJsonObj.getJSONArray("vca_plans");
                            newBradeTroInfoFragment.setFreeTrialUsed(mJsonObj.optInt("free_trial_used"));
                            newBradeTroInfoFragment.setCurrentPlanName(mJsonObj.optString("cur_plan_name"));

                            // VideoAiServiceItem is an inner class, so each item is created
                            // through the fragment instance it belongs to.
                            ArrayList<BradeTroInfoFragment.VideoAiServiceItem> mVideoAiServiceItems = new ArrayList<>();
                            mVideoAiServiceItems.clear();
                            for(int k=0; k<mVideoInfoArray.length(); k++){
                                JSONObject mVideoInfoObj = mVideoInfoArray.getJSONObject(k);
                                BradeTroInfoFragment.VideoAiServiceItem mVideoAiServiceItem = newBradeTroInfoFragment.new VideoAiServiceItem();
                                // Every field here uses getString, so one missing key in any
                                // vca_plans item skips the rest of this entry, including
                                // setVideoServiceItems.
                                mVideoAiServiceItem.mPid = mVideoInfoObj.getString("pid");
                                mVideoAiServiceItem.mEnable = mVideoInfoObj.getString("enable");
                                mVideoAiServiceItem.mChargeDate = mVideoInfoObj.getString("chargeddate");
                                mVideoAiServiceItem.mNextChargeDate = mVideoInfoObj.getString("next_chargedate");
                                mVideoAiServiceItem.mDeactive = mVideoInfoObj.getString("deactivate");
                                mVideoAiServiceItem.mFreeTrailDate = mVideoInfoObj.getString("free_trial");

                                mVideoAiServiceItems.add(mVideoAiServiceItem);
                            }
                            newBradeTroInfoFragment.setVideoServiceItems(mVideoAiServiceItems);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse error, so a partly filled fragment is still
                        // shown for that entry.
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.add(R.id.Layout2_SpotInfo_Fragment, newBradeTroInfoFragment);
                        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                    }
                    // Dismissed only after every entry has been queued.
                    showProgressDialog(false, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgressDialog(false, true);
                } catch(Exception e) {
                    e.printStackTrace();
                    showProgressDialog(false, true);
                }
            }

            @Override
            public void onFail() {
                // The dialog is dismissed first, then a 401 goes to login and any other failure
                // shows a toast.
                showProgressDialog(false, true);
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                } else {
                    Toast.makeText(gAppDataMgr, "Get BradeTro Information Failed.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the progress dialog once without showing it; showProgressDialog shows and dismisses
     * the same instance.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialog_progress_layout = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialog_progress_layout, 0, 0, 0, 0);
        // Touches outside do not cancel it, so it stays until a callback dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the dialog with a transparent background; the second argument decides whether the
     * screen behind is dimmed. false dismisses it and ignores the second argument.
     */
    private void showProgressDialog(boolean isShow, boolean isShowAlphaBg) {
        if(isShow) {
            mProgressDialog.show();
            if (isShowAlphaBg) {
                // Window flags are changed after show, on the window that is now visible.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Logs the user out after a 401: clears credentials in two stores, resets the cached camera
     * list state and starts LoginActivity with a relogin flag.
     */
    private void checkPwChange() {
        // The "Logout" preferences record that a logout happened and drop the stored credential
        // keys; apply writes them asynchronously.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Logout" , Context.MODE_PRIVATE).edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();

        // LoginSharedPreferences has to be initialised with a context before its values are
        // overwritten with empty strings.
        LoginSharedPreferences.init(getActivity());
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        // A loading time of 0 and an empty shown list leave no cached camera data for the next
        // session.
        this.gAppDataMgr.setMyBradeTroListLoagingTime(0);
        this.gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // CLEAR_TOP with RESULT_CODE_RELOGIN removes activities above an existing LoginActivity
        // and tells it this is a forced re-login; closeActivity is called afterwards.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        MyBradeTroGlobalVariable.closeActivity();
    }

    /**
     * Chooses one ad for the account. A first pass over the user's own cameras records which kinds
     * exist and turns off ads that plans already cover, the flags are then adjusted for missing
     * kinds, and one remaining candidate is picked at random and set on the returned item. An
     * account with no camera of its own gets the buy ad.
     */
    private MyBradeTroListItem setAdItem() {
        ArrayList<MyBradeTroListItem> mVcaResultItems = gAppDataMgr.getBradeTroList();
        String mVcaResultMyUid = gAppDataMgr.getMyUid();

        // Camera kinds the user owns
        boolean findBradeTro = false;
        boolean findRing = false;
        boolean findRing2 = false;
        boolean findSolo = false;
        boolean findSolo2 = false;
        boolean findBabyCam = false;
        boolean findMobile = false;
        boolean findVcaCam = false;
        boolean findOtherCam = false;

        // Ads that may still be shown
        boolean showHack = true;
        boolean showRingHack = true;
        boolean showRing2Hack = true;
        boolean showSoloHack = true;
        boolean showVcaHack = true;
        boolean showFaceRecognitionHack = true;
        boolean showBabyCamHack = true;
        boolean showMobileHack = true;
        boolean showAudioHack = true;
        // Only cameras whose uid equals the current user's count. Ad flags only go from true to
        // false in this loop, so one camera with a long enough plan hides that ad for the whole
        // account.
        for (int i = 0; i < mVcaResultItems.size(); i++) {
            if (mVcaResultMyUid.equals(mVcaResultItems.get(i).getUid())) {
                findBradeTro = true;
                BRADETRO_TYPE spotType = MyBradeTroGlobalVariable.checkBradeTroType(mVcaResultItems.get(i).getSN());
                if (spotType == BRADETRO_TYPE.BRADETRO_RING || spotType == BRADETRO_TYPE.BRADETRO_RING_PRO) {
                    findRing = true;
                    // Plan-day thresholds differ by kind: Ring and Solo above 30, Ring2 and the
                    // Solo2 family above 7, baby cameras and other kinds above 1, mobile above 0.
                    // For example a Ring2 with a 30-day plan (30 > 7) hides the Ring, Ring2, Solo
                    // and generic ads.
                    if (mVcaResultItems.get(i).getPlanDays() > 30) {
                        showRingHack = false;
                        showSoloHack = false;
                        showHack = false;
                    }
                } else if (spotType == BRADETRO_TYPE.BRADETRO_RING_2) {
                    findRing2 = true;
                    if (mVcaResultItems.get(i).getPlanDays() > 7) {
                        showRingHack = false;
                        showRing2Hack = false;
                        showSoloHack = false;
                        showHack = false;
                    }
                } else if (spotType == BRADETRO_TYPE.BRADETRO_SOLO_2 || spotType == BRADETRO_TYPE.BRADETRO_SOLO_3
                        || spotType == BRADETRO_TYPE.BRADETRO_SOLO_ECO || spotType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    findSolo2 = true;
                    if (mVcaResultItems.get(i).getPlanDays() > 7) {
                        showRingHack = false;
                        showRing2Hack = false;
                        showSoloHack = false;
                        showHack = false;
                    }
                } else if (spotType == BRADETRO_TYPE.BRADETRO_SOLO) {
                    findSolo = true;
                    if (mVcaResultItems.get(i).getPlanDays() > 30) {
                        showRingHack = false;
                        showSoloHack = false;
                        showHack = false;
                    }
                } else if(spotType == BRADETRO_TYPE.BRADETRO_BABYCAM || spotType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    findVcaCam = true;
                    findBabyCam = true;
                    if (mVcaResultItems.get(i).getPlanDays() > 1) {
                        showHack = false;
                    }
                    if (mVcaResultItems.get(i).getHaveVcaPlan()) {
                        showVcaHack = false;
                        showFaceRecognitionHack = false;
                    }
                    // Plan IDs 16, 23, 24 or 25 hide the baby ad; 16, 18, 19, 25 or 27 hide the
                    // audio ad. An empty array leaves both as they are.
                    ArrayList<Integer> mArray = mVcaResultItems.get(i).getVcaPlanArray();
                    if (mArray.size() != 0) {
                        if (mArray.contains(16) || mArray.contains(23) || mArray.contains(24)
                                || mArray.contains(25)) {
                            showBabyCamHack = false;
                        }
                        if (mArray.contains(16) || mArray.contains(18) || mArray.contains(19)
                                || mArray.contains(25) || mArray.contains(27)) {
                            showAudioHack = false;
                        }
                    }
                } else if(spotType == BRADETRO_TYPE.BRADETRO_MOBILE) {
                    findVcaCam = true;
                    findMobile = true;
                    if(mVcaResultItems.get(i).getPlanDays() > 0) {
                        showHack = false;
                        showMobileHack = false;
                    }
                    if(mVcaResultItems.get(i).getHaveVcaPlan()) {
                        showVcaHack = false;
                        showFaceRecognitionHack = false;
                    }
                    ArrayList<Integer> mArray = mVcaResultItems.get(i).getVcaPlanArray();
                    if (mArray.size() != 0 && (mArray.contains(16) || mArray.contains(18) || mArray.contains(19)
                            || mArray.contains(25) || mArray.contains(27))) {
                        showAudioHack = false;
                    }
                } else {
                    findVcaCam = true;
                    findOtherCam = true;
                    if (mVcaResultItems.get(i).getPlanDays() > 1) {
                        showRingHack = false;
                        showSoloHack = false;
                        showHack = false;
                    }
                    if (mVcaResultItems.get(i).getHaveVcaPlan()) {
                        showVcaHack = false;
                        showFaceRecognitionHack = false;
                    }
                    ArrayList<Integer> mArray = mVcaResultItems.get(i).getVcaPlanArray();
                    if (mArray.size() != 0 && (mArray.contains(16) || mArray.contains(18) || mArray.contains(19)
                            || mArray.contains(25) || mArray.contains(27))) {
                        showAudioHack = false;
                    }
                }
            }
        }

        // Ads for kinds the user does not own are switched off after the loop.
        if (!findRing) {
            showRingHack = false;
        }

        if (!findSolo) {
            showSoloHack = false;
        }

        if (!findVcaCam) {
            showVcaHack = false;
        }

        if (!findOtherCam) {
            showHack = false;
            showFaceRecognitionHack = false;
        }

        // Owning a Ring2 or Solo2 turns the face-recognition ad back on even if a plan turned it
        // off earlier.
        if (!findRing2) {
            showRing2Hack = false;
        } else {
            showFaceRecognitionHack = true;
        }

        if (findSolo2) {
            showFaceRecognitionHack = true;
        }

        if (!findBabyCam) {
            showBabyCamHack = false;
        }

        if (!findMobile) {
            showMobileHack = false;
        }

        // True only when every owned camera is of MOBILE type; the first other kind sets it false
        // and stops. With no owned camera it stays false.
        boolean findOnlyPad = false;
        for (int i = 0; i < mVcaResultItems.size(); i++) {
            if (mVcaResultMyUid.equals(mVcaResultItems.get(i).getUid())) {
                BRADETRO_TYPE spotType = MyBradeTroGlobalVariable.checkBradeTroType(mVcaResultItems.get(i).getSN());
                if (spotType == BRADETRO_TYPE.BRADETRO_MOBILE) {
                    findOnlyPad = true;
                } else {
                    findOnlyPad = false;
                    break;
                }
            }
        }

        MyBradeTroListItem mVcaHackItem = new MyBradeTroListItem();

        // Solo2 takes part through findSolo2 directly, so a Solo2 owner is always offered that ad
        // whatever its plan days.
        if ((findBradeTro || findOnlyPad) && (showRingHack || showRing2Hack || findSolo2 || showSoloHack || showVcaHack || showHack
                || showFaceRecognitionHack || showBabyCamHack || showMobileHack || showAudioHack)) {
            mVcaHackItem.setIsGrowthHack(true);

            // Every flag in the condition above has a matching add below, so at least one
            // candidate exists and totalHackNum equals mGrowthHack.size(). "Hack" is added first,
            // so setting 1 there gives the same count as adding 1.
            int totalHackNum = 0;
            ArrayList<String> mGrowthHack = new ArrayList<>();
            if (showHack) {
                mGrowthHack.add("Hack");
                totalHackNum = 1;
            }

            if (showRingHack) {
                mGrowthHack.add("RingHack");
                totalHackNum += 1;
            }

            if (findSolo2) {
                mGrowthHack.add("Solo2Hack");
                totalHackNum += 1;
            }

            if (showRing2Hack) {
                mGrowthHack.add("Ring2Hack");
                totalHackNum += 1;
            }

            if (showSoloHack) {
                mGrowthHack.add("SoloHack");
                totalHackNum += 1;
            }

            if (showFaceRecognitionHack) {
                mGrowthHack.add("FaceRecognitionHack");
                totalHackNum += 1;
            }

            if (showVcaHack) {
                mGrowthHack.add("VcaHack");
                totalHackNum += 1;
            }

            if (showBabyCamHack) {
                mGrowthHack.add("BabyCamHack");
                totalHackNum += 1;
            }

            if (showMobileHack) {
                mGrowthHack.add("MobileHack");
                totalHackNum += 1;
            }

            if (showAudioHack) {
                mGrowthHack.add("AudioHack");
                totalHackNum += 1;
            }

            if(findOnlyPad) {
                mGrowthHack.add("BuyHack");
                totalHackNum += 1;
            }

            SecureRandom mRandom = new SecureRandom();
            // nextInt returns a uniform value from 0 to totalHackNum minus 1, e.g. candidates
            // [RingHack, SoloHack, FaceRecognitionHack] and a draw of 1 select SoloHack.
            int mRandomNum = mRandom.nextInt(totalHackNum);

            // Only the drawn position sets a flag, and the loop stops there, so one ad flag is
            // set.
            for (int i = 0; i < mGrowthHack.size(); i++) {
                if (mRandomNum == i) {
                    if (mGrowthHack.get(i).equals("Hack")) {
                        mVcaHackItem.setShowGrowthHack(true);
                    }

                    if (mGrowthHack.get(i).equals("RingHack")) {
                        mVcaHackItem.setShowGrowthRingHack(true);
                    }

                    if (mGrowthHack.get(i).equals("Solo2Hack")) {
                        mVcaHackItem.setShowGrowthSolo2Hack(true);
                    }

                    if (mGrowthHack.get(i).equals("Ring2Hack")) {
                        mVcaHackItem.setShowGrowthRing2Hack(true);
                    }

                    if (mGrowthHack.get(i).equals("SoloHack")) {
                        mVcaHackItem.setShowGrowthSoloHack(true);
                    }

                    if (mGrowthHack.get(i).equals("FaceRecognitionHack")) {
                        mVcaHackItem.setShowGrowthFaceRecognition(true);
                    }

                    if (mGrowthHack.get(i).equals("VcaHack")) {
                        mVcaHackItem.setShowGrowthVcaHack(true);
                    }

                    if (mGrowthHack.get(i).equals("BabyCamHack")) {
                        mVcaHackItem.setShowGrowthBabyHack(true);
                    }

                    if (mGrowthHack.get(i).equals("MobileHack")) {
                        mVcaHackItem.setShowGrowthMobileHack(true);
                    }

                    if (mGrowthHack.get(i).equals("AudioHack")) {
                        mVcaHackItem.setShowGrowthAudioHack(true);
                    }

                    if (mGrowthHack.get(i).equals("BuyHack")) {
                        mVcaHackItem.setShowGrowthBuy(true);
                    }
                    break;
                }
            }
        }

        // An account with no camera of its own gets only the buy ad; the block above was skipped,
        // since findOnlyPad cannot be true without an owned camera.
        if(!findBradeTro) {
            mVcaHackItem.setIsGrowthHack(true);
            mVcaHackItem.setShowGrowthBuy(true);
        }

        return mVcaHackItem;
    }

    /**
     * Fills fixed price texts into the Ring2 and Solo2 plan rows, asks setAdItem for an ad, shows
     * the matching panel and wires its learn-more, upgrade and buy buttons.
     */
    private void setAdUI() {

        // Each format string takes one value, e.g. the period text receives "30" and the monthly
        // text "2.95".
        mTextRing2_30Day.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));
        mTextRing2_30PriceMonth.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
        mTextRing2_30PriceYear.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));

        mTextRing2_180Day.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180"));
        mTextRing2_180PriceMonth.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95"));
        mTextRing2_180PriceYear.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerYear), "49"));

        mTextRing2_365Day.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365"));
        mTextRing2_365PriceMonth.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95"));
        mTextRing2_365PriceYear.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerYear), "59"));

        mTextSolo2_30Day.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));
        mTextSolo2_30PriceMonth.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
        mTextSolo2_30PriceYear.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));

        mTextSolo2_180Day.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180"));
        mTextSolo2_180PriceMonth.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95"));
        mTextSolo2_180PriceYear.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerYear), "49"));

        mTextSolo2_365Day.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365"));
        mTextSolo2_365PriceMonth.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95"));
        mTextSolo2_365PriceYear.setText(String.format(getActivity().getResources().getString(R.string.Nvr_Upgrade_PerYear), "59"));

        MyBradeTroListItem mVcaHackItem = setAdItem();

        // RingHack and SoloHack have no getter here; when one of them is drawn the ad views keep
        // their inflated state and no listeners are set.
        if (mVcaHackItem.getShowGrowthHack() || mVcaHackItem.getShowGrowthFaceRecognition() ||
                mVcaHackItem.getShowGrowthVcaHack() || mVcaHackItem.getShowGrowthRing2Hack() ||
                mVcaHackItem.getShowGrowthSolo2Hack() || mVcaHackItem.getShowGrowthBabyHack() ||
                mVcaHackItem.getShowGrowthMobileHack() ||mVcaHackItem.getShowGrowthBuy() || mVcaHackItem.getShowGrowthAudioHack()) {
            // 0 is kept by the Ring2, Solo2 and final NVR branches; every other branch sets 1.
            mWebPid = 0;

            // The if-else chain shows one panel even if several flags were set, in this priority:
            // Ring2, Solo2, Vca, face recognition, baby, audio, mobile, buy, then the NVR panel as
            // a fallback.
            if(mVcaHackItem.getShowGrowthRing2Hack()) {
                mLayoutFace.setVisibility(View.GONE);
                mLayoutAllAI.setVisibility(View.GONE);
                mLayoutNvr.setVisibility(View.GONE);
                mLayoutMobile.setVisibility(View.GONE);
                mLayoutRing2.setVisibility(View.VISIBLE);
                mLayoutSolo2.setVisibility(View.GONE);
                mLayoutBaby.setVisibility(View.GONE);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutAudio.setVisibility(View.GONE);
                mLayoutAudioBtn.setVisibility(View.GONE);

                mLayoutBtns.setVisibility(View.VISIBLE);
                mBtnLearn.setVisibility(View.GONE);
                mBtnUpgade.setVisibility(View.VISIBLE);

                mLayoutBabyBtns.setVisibility(View.GONE);
                mLayoutBuyBtn.setVisibility(View.GONE);

                // adType names the chosen ad for showSelectCameraDialogNew, the web page URL
                // choice and the learn-more routing.
                adType = "NVRPlanDoorbell2Only";

            } else if(mVcaHackItem.getShowGrowthSolo2Hack()) {
                mLayoutFace.setVisibility(View.GONE);
                mLayoutAllAI.setVisibility(View.GONE);
                mLayoutNvr.setVisibility(View.GONE);
                mLayoutMobile.setVisibility(View.GONE);
                mLayoutRing2.setVisibility(View.GONE);
                mLayoutSolo2.setVisibility(View.VISIBLE);
                mLayoutBaby.setVisibility(View.GONE);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutAudio.setVisibility(View.GONE);
                mLayoutAudioBtn.setVisibility(View.GONE);

                mLayoutBtns.setVisibility(View.VISIBLE);
                mBtnLearn.setVisibility(View.GONE);
                mBtnUpgade.setVisibility(View.VISIBLE);

                mLayoutBabyBtns.setVisibility(View.GONE);
                mLayoutBuyBtn.setVisibility(View.GONE);

                adType = "NVRPlanSolo2Only";

            } else if(mVcaHackItem.getShowGrowthVcaHack()) {
                mWebPid = 1;
                mLayoutFace.setVisibility(View.GONE);
                mLayoutAllAI.setVisibility(View.VISIBLE);
                mLayoutNvr.setVisibility(View.GONE);
                mLayoutMobile.setVisibility(View.GONE);
                mLayoutRing2.setVisibility(View.GONE);
                mLayoutSolo2.setVisibility(View.GONE);
                mLayoutBaby.setVisibility(View.GONE);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutAudio.setVisibility(View.GONE);
                mLayoutAudioBtn.setVisibility(View.GONE);

                mLayoutBtns.setVisibility(View.VISIBLE);
                mBtnLearn.setVisibility(View.VISIBLE);
                mBtnUpgade.setVisibility(View.VISIBLE);

                mLayoutBabyBtns.setVisibility(View.GONE);
                mLayoutBuyBtn.setVisibility(View.GONE);

                adType = "VideoAi";

            } else if(mVcaHackItem.getShowGrowthFaceRecognition()){
                mWebPid = 1;
                mLayoutFace.setVisibility(View.VISIBLE);
                mLayoutAllAI.setVisibility(View.GONE);
                mLayoutNvr.setVisibility(View.GONE);
                mLayoutMobile.setVisibility(View.GONE);
                mLayoutRing2.setVisibility(View.GONE);
                mLayoutSolo2.setVisibility(View.GONE);
                mLayoutBaby.setVisibility(View.GONE);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutAudio.setVisibility(View.GONE);
                mLayoutAudioBtn.setVisibility(View.GONE);

                mLayoutBtns.setVisibility(View.VISIBLE);
                mBtnLearn.setVisibility(View.VISIBLE);
                mBtnUpgade.setVisibility(View.VISIBLE);

                mLayoutBabyBtns.setVisibility(View.GONE);
                mLayoutBuyBtn.setVisibility(View.GONE);

                adType = "FaceRecognition";

            } else if(mVcaHackItem.getShowGrowthBabyHack()) {
                mWebPid = 1;
                mLayoutFace.setVisibility(View.GONE);
                mLayoutAllAI.setVisibility(View.GONE);
                mLayoutNvr.setVisibility(View.GONE);
                mLayoutMobile.setVisibility(View.GONE);
                mLayoutRing2.setVisibility(View.GONE);
                mLayoutSolo2.setVisibility(View.GONE);
                mLayoutBaby.setVisibility(View.VISIBLE);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutAudio.setVisibility(View.GONE);
                mLayoutAudioBtn.setVisibility(View.GONE);

                mLayoutBtns.setVisibility(View.GONE);
                mBtnLearn.setVisibility(View.GONE);
                mBtnUpgade.setVisibility(View.GONE);

                mLayoutBabyBtns.setVisibility(View.VISIBLE);
                mLayoutBuyBtn.setVisibility(View.GONE);

                adType = "BabyBundle";

            } else if(mVcaHackItem.getShowGrowthAudioHack()) {
                mWebPid = 1;
                mLayoutFace.setVisibility(View.GONE);
                mLayoutAllAI.setVisibility(View.GONE);
                mLayoutNvr.setVisibility(View.GONE);
                mLayoutMobile.setVisibility(View.GONE);
                mLayoutRing2.setVisibility(View.GONE);
                mLayoutSolo2.setVisibility(View.GONE);
                mLayoutBaby.setVisibility(View.GONE);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutAudio.setVisibility(View.VISIBLE);
                mLayoutAudioBtn.setVisibility(View.VISIBLE);

                mLayoutBtns.setVisibility(View.GONE);
                mBtnLearn.setVisibility(View.GONE);
                mBtnUpgade.setVisibility(View.GONE);

                mLayoutBabyBtns.setVisibility(View.GONE);
                mLayoutBuyBtn.setVisibility(View.GONE);

                adType = "Audio";

            } else if(mVcaHackItem.getShowGrowthMobileHack()) {
                mWebPid = 1;
                mLayoutFace.setVisibility(View.GONE);
                mLayoutAllAI.setVisibility(View.GONE);
                mLayoutNvr.setVisibility(View.GONE);
                mLayoutMobile.setVisibility(View.VISIBLE);
                mLayoutRing2.setVisibility(View.GONE);
                mLayoutSolo2.setVisibility(View.GONE);
                mLayoutBaby.setVisibility(View.GONE);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutAudio.setVisibility(View.GONE);
                mLayoutAudioBtn.setVisibility(View.GONE);

                mLayoutBtns.setVisibility(View.VISIBLE);
                mBtnLearn.setVisibility(View.VISIBLE);
                mBtnUpgade.setVisibility(View.VISIBLE);

                mLayoutBabyBtns.setVisibility(View.GONE);
                mLayoutBuyBtn.setVisibility(View.GONE);

                adType = "NVRPlanMobile";

            } else if(mVcaHackItem.getShowGrowthBuy()) {
                mWebPid = 1;
                mLayoutFace.setVisibility(View.GONE);
                mLayoutAllAI.setVisibility(View.GONE);
                mLayoutNvr.setVisibility(View.GONE);
                mLayoutMobile.setVisibility(View.GONE);
                mLayoutRing2.setVisibility(View.GONE);
                mLayoutSolo2.setVisibility(View.GONE);
                mLayoutBaby.setVisibility(View.GONE);
                mLayoutBuy.setVisibility(View.VISIBLE);
                mLayoutAudio.setVisibility(View.GONE);
                mLayoutAudioBtn.setVisibility(View.GONE);

                mLayoutBtns.setVisibility(View.GONE);
                mBtnLearn.setVisibility(View.GONE);
                mBtnUpgade.setVisibility(View.GONE);

                mLayoutBabyBtns.setVisibility(View.GONE);
                mLayoutBuyBtn.setVisibility(View.VISIBLE);

                // The buy panel uses the BabyBundle key too, so the camera filter and learn-more
                // routing treat it like the baby ad.
                adType = "BabyBundle";

            } else {
                mLayoutFace.setVisibility(View.GONE);
                mLayoutAllAI.setVisibility(View.GONE);
                mLayoutNvr.setVisibility(View.VISIBLE);
                mLayoutMobile.setVisibility(View.GONE);
                mLayoutRing2.setVisibility(View.GONE);
                mLayoutSolo2.setVisibility(View.GONE);
                mLayoutBaby.setVisibility(View.GONE);
                mLayoutBuy.setVisibility(View.GONE);
                mLayoutAudio.setVisibility(View.GONE);
                mLayoutAudioBtn.setVisibility(View.GONE);

                mLayoutBtns.setVisibility(View.VISIBLE);
                mBtnLearn.setVisibility(View.GONE);
                mBtnUpgade.setVisibility(View.VISIBLE);

                mLayoutBabyBtns.setVisibility(View.GONE);
                mLayoutBuyBtn.setVisibility(View.GONE);

                adType = "NVRPlanMonitorFragment";
            }

            // With 0 the three upgrade buttons hand off to the application's camera-selection
            // dialog with adType and "0"; no camera list is built here.
            if(mWebPid == 0) {
                mBtnUpgade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).showSelectCameraDialogNew(getActivity(), adType, "0");
                    }
                });

                mBtnBabyUpgade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).showSelectCameraDialogNew(getActivity(), adType, "0");
                    }
                });

                mBtnAudioUpgade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).showSelectCameraDialogNew(getActivity(), adType, "0");
                    }
                });

            } else {
                // Counts cameras eligible for the web upgrade, then a second pass fills the
                // arrays. Both loops must use the same bound and filter so mIndex ends equal to
                // mBradeTroNum; both scan positions 0 to size minus 2 of mItems.
                int mBradeTroNum = 0;
                for (int i = 0; i < mItems.size() - 1; i++) {
                    if (mMyUid.equals(mItems.get(i).getUid())) {
                        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mItems.get(i).getSN());

                        // Skip cameras that cannot take the advertised upgrade
                        if(mWebPid == 1 && (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO
                        || (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition"))
                        || ((mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && adType.equals("BabyBundle"))
                        || (mBradeTroType != BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile")))) {
                            continue;
                        } else {
                            mBradeTroNum++;
                        }
                    }
                }

                // With no eligible camera the arrays are not rebuilt and no upgrade listener is
                // set in this branch.
                if (mBradeTroNum != 0) {
                    mItemNames = new String[mBradeTroNum];
                    mItemIndexes = new int[mBradeTroNum];
                    int mIndex = 0;
                    for (int i = 0; i < mItems.size() - 1; i++) {
                        if (mMyUid.equals(mItems.get(i).getUid())) {
                            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mItems.get(i).getSN());

                            if(mWebPid == 1 && (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO
                                    || (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO && adType.equals("FaceRecognition"))
                                    || ((mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && adType.equals("BabyBundle"))
                                    || (mBradeTroType != BRADETRO_TYPE.BRADETRO_MOBILE && adType.equals("NVRPlanMobile")))) {
                                continue;
                            } else {
                                mItemNames[mIndex] = mItems.get(i).getName();
                                mItemIndexes[mIndex] = i;
                                mIndex++;
                            }
                        }
                    }
                }

                mSelectNum = -1;
                // More than one eligible camera opens a picker on click; exactly one opens the
                // upgrade page for it directly.
                if (mBradeTroNum > 1) {
                    mBtnUpgade.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public void onClick(View view) {
                            mSelectNum = -1;
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            builder.setTitle(getActivity().getString(R.string.GrowthHack_Upgrade_SelectCamera));
                            // -1 starts with nothing checked; each tap stores the row, and OK with
                            // no row does nothing.
                            builder.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSelectNum = which;
                                }
                            });

                            builder.setPositiveButton(getActivity().getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mSelectNum >= 0) {
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        // The page path is the host string resource, the web
                                        // language, the upgrade path and the camera's uid and cid.
                                        // The NVRPlanMobile ad sends pfid 0; the other ads send
                                        // mWebPid, which is 1 here.
                                        if (adType.equals("NVRPlanMobile")) {
                                            intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                                    mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + 0);
                                        } else {
                                            intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                                    mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);
                                        }

                                        intent.putExtra("subscribe", true);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            });

                            builder.show();
                        }
                    });

                    mBtnBabyUpgade.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public void onClick(View view) {
                            mSelectNum = -1;
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            builder.setTitle(getActivity().getString(R.string.GrowthHack_Upgrade_SelectCamera));
                            builder.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSelectNum = which;
                                }
                            });

                            // The baby picker always sends mWebPid as pfid, with no special case
                            // for the mobile ad.
                            builder.setPositiveButton(getActivity().getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mSelectNum >= 0) {
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                                mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);
                                        intent.putExtra("subscribe", true);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            });

                            builder.show();
                        }
                    });

                    mBtnAudioUpgade.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public void onClick(View view) {
                            mSelectNum = -1;
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            builder.setTitle(getActivity().getString(R.string.GrowthHack_Upgrade_SelectCamera));
                            builder.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSelectNum = which;
                                }
                            });

                            builder.setPositiveButton(getActivity().getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mSelectNum >= 0) {
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        if (adType.equals("NVRPlanMobile")) {
                                            intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                                    mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + 0);
                                        } else {
                                            intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                                    mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);
                                        }

                                        intent.putExtra("subscribe", true);
                                        getActivity().startActivity(intent);
                                    }
                                }
                            });

                            builder.show();
                        }
                    });
                } else if (mBradeTroNum == 1) {
                    mBtnUpgade.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            // Both branches build the same URL with pfid set to mWebPid, using the
                            // single eligible camera at mItemIndexes[0].
                            if (adType.equals("NVRPlanMobile")) {
                                intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                        mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=" + mWebPid);
                            } else {
                                intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                        mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=" + mWebPid);
                            }

                            intent.putExtra("subscribe", true);
                            getActivity().startActivity(intent);
                        }
                    });

                    mBtnBabyUpgade.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                    mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=" + mWebPid);
                            intent.putExtra("subscribe", true);
                            getActivity().startActivity(intent);
                        }
                    });

                    mBtnAudioUpgade.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", getActivity().getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" +
                                    mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=" + mWebPid);
                            intent.putExtra("subscribe", true);
                            getActivity().startActivity(intent);
                        }
                    });
                }
            }

            // Learn more routes by adType: NVRPlanMobile opens NVRPlanActivity, BabyBundle and
            // FaceRecognition open AiPageItemActivity with type 25 or 17, and any other key opens
            // the general AiPageActivity for video.
            mBtnLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adType.equals("NVRPlanMobile")) {
                        Intent nvrPlanIntent = new Intent(getActivity(), NVRPlanActivity.class);
                        getActivity().startActivity(nvrPlanIntent);
                    } else if(adType.equals("BabyBundle")) {
                        Intent intent = new Intent(getActivity(), AiPageItemActivity.class);
                        intent.putExtra("uid", mMyUid);
                        intent.putExtra("ai_type", "video");
                        intent.putExtra("type", 25);
                        getActivity().startActivity(intent);
                    } else if (adType.equals("FaceRecognition")) {
                        Intent intent = new Intent(getActivity(), AiPageItemActivity.class);
                        intent.putExtra("uid", mMyUid);
                        intent.putExtra("ai_type", "video");
                        intent.putExtra("type", 17);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AiPageActivity.class);
                        intent.putExtra("uid", mMyUid);
                        intent.putExtra("ai_type", "video");
                        getActivity().startActivity(intent);
                    }
                }
            });

            mBtnBabyLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the AI service web page in the user's web language, scrolled to the
                    // baby section.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", "https://m.camvendor.example/" + gAppDataMgr.getLanguageWeb() + "/aiservice.html" + "#baby");
                    intent.putExtra("subscribe", true);
                    getActivity().startActivity(intent);
                }
            });

            mBtnAudioLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the Audio ad opens the audio item page with type 19; for any other key
                    // the click does nothing.
                    if(adType.equals("Audio")) {
                        Intent intent = new Intent(getActivity(), AiPageItemActivity.class);
                        intent.putExtra("uid", mMyUid);
                        intent.putExtra("ai_type", "audio");
                        intent.putExtra("type", 19);
                        getActivity().startActivity(intent);
                    }
                }
            });

            mBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The country code from the current configuration picks the shop page: a code
                    // containing "uk" or "gb" opens the UK shop, otherwise the retailer page in
                    // the web language, with a Japan country query added when that language
                    // contains "jp". The page opens with subscribe set to false.
                    String mCountry = getActivity().getResources().getConfiguration().locale.getCountry();
                    if (mCountry.toLowerCase().contains("uk") || mCountry.toLowerCase().contains("gb")) {
                        intent.putExtra("url", "https://www.camshop-uk.example");
                    } else {
                        if(gAppDataMgr.getLanguageWeb().contains("jp")) {
                            intent.putExtra("url", "https://m.camvendor.example/" + gAppDataMgr.getLanguageWeb() + "/buy_from_a_retailer.html" + "?country=jp&redirect=1");
                        } else {
                            intent.putExtra("url", "https://m.camvendor.example/" + gAppDataMgr.getLanguageWeb() + "/buy_from_a_retailer.html");
                        }
                    }
                    intent.putExtra("subscribe", false);
                    getActivity().startActivity(intent);
                }
            });
        }
    }
}
