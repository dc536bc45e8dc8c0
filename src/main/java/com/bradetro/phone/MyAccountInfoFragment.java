/*
 * Shows the account screen: name, email, account language, a password-change sheet, one child
 * BradeTroInfoFragment per camera entry from the server, and one randomly chosen upgrade
 * promotion. onCreate takes shared state from the application object, registers the view-model
 * observer, builds the progress dialog and calls addBradeTroFragment. That method's callback fills
 * the header views and adds the camera panels. The progress dialog it opens is closed by
 * observerData once the view model reports the view finished; observerData also runs setAdUI,
 * which takes its choice from setAdItem. A 401 reply sends the user to the login screen through
 * checkPwChange.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.phone.vca.VcaActivity;
import com.bradetro.phone.vca.VcaObjectPageActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.viewmodel.MyAccountViewModel;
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

    private String TAG ="MyAccountInfoFragment";
    /**
     * Application object, cast to MyBradeTroGlobalVariable in onCreate. It supplies the uid, web
     * language, camera list and network check, and checkPwChange resets its list state.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * mScrollView and mLayout0 are read together when a promotion section expands: the outer
     * layout's height minus the scroll view's height gives the scroll target.
     */
    private ScrollView mScrollView;

    private TextView  mUserNameText, mUserEMailText, mChangePasswordButton;
    private TextView mTvGrowHack, mTvGrowHackFace, mTvGrowHackBabyCam,mTvGrowHackBuy, mTvGrowHackAudio;
    /**
     * Filled by the account callback in addBradeTroFragment. mUserEmail is sent with
     * changePassword, so it stays null until that callback has run. mFacebookID is compared as
     * text to decide whether the change-password link is shown.
     */
    private String mUserEmail, mUserName, mFacebookID;
    /**
     * Camera list reference taken once in onCreate and read by setAdUI to find upgrade targets;
     * setAdItem fetches the list again from the application object on each call.
     */
    private ArrayList<MyBradeTroListItem> mItems;
    /**
     * Raw arrays from the account response. csplans holds one entry per camera, and each entry's
     * integer timezone is an index into timezoneoffset. mVideoInfoArray is overwritten with the
     * current camera's vca_plans on each loop pass.
     */
    private JSONArray mBradeTroInfoArray, mVideoInfoArray, mTimeZoneArray;
    /**
     * Scratch objects reused on every loop pass in addBradeTroFragment; after the loop they still
     * hold the last camera's values.
     */
    private JSONObject mJsonObj, mTimeJsonObj;
    /**
     * Static, so any class can reach the current view model. Each onCreate replaces it with the
     * instance scoped to the newest fragment, and observerData listens to that instance's
     * getViewFinished value.
     */
    public static MyAccountViewModel myAccountViewModel;
    private ConstraintLayout mLayoutDisplayLanguage, mLayoutBuyInfo, mLayoutFace;
    private TextView mTextDisplayLanguage;
    /**
     * mDisplayLanguageId is the row shown in the label, possibly still waiting for a server reply.
     * mAccountLanguageId is the last row the server accepted and the row pre-checked in the
     * picker. Both index mDisplayLanguageArray, so both stay within 0 to 6.
     */
    private int mDisplayLanguageId, mAccountLanguageId;
    /**
     * mLanguage is derived from the device locale in onCreateView and sent with changePassword.
     * mLanguageWeb comes from the application object and is the language segment of the upgrade
     * and shop page addresses.
     */
    private String mAccountLanguageString, mLanguage, mLanguageWeb;
    private LinearLayout mGrowthHackRingPlanLayout, mGrowthHackPlanLayout, mGrowthHackLayout,
            mGrowthHackMobileTitleLayout, mGrowthHackMobileLayout, mLayoutBtns, mLayoutAudioInfo,
            mGrowthHackRing2PlanLayout, mLayoutBabycamBtns, mLayoutBabycamInfo, mLayoutAll, mLayoutBuy,
            mLayoutBabycam, mGrowthHackAudioLayout;
    private View mGrowthHackUpLine;
    private RelativeLayout mLayout0;
    private Button mUpgradeNow, mLearnMore, mBtnBuy, mBtnBabyUpgrade, mBtnBabyLearnMore;
    /**
     * The index is also the picker position, so it must agree with the picker's position-to-code
     * switch and with the code-to-row chain in addBradeTroFragment. For example, index 4 is both
     * the label 日本語 and the code jp.
     */
    private String[] mDisplayLanguageArray = new String[7];
    private LinearLayout mGrowthHackVideoAiLayout, mLayoutBtnLearnMore, mGrowthHackFaceRecognitionLayout;
    private TextView mTvGrowHack30DayPeriod, mTvGrowHack30MonthPrice, mTvGrowHack30YearPrice, mTextMissing, mTextVehicle,mTextFence,
                     mTextPet, mTextCrying, mTextFall, mTextHuman;
    private TextView mGrowHackTextTitle, mTvGrowHack180DayPeriod, mTvGrowHack180MonthPrice, mTvGrowHack180YearPrice,
                     mTvGrowHack365DayPeriod, mTvGrowHack365MonthPrice, mTvGrowHack365YearPrice;
    /**
     * Index of the last csplans entry from the latest load, or -1 when the array is empty. It is
     * static, so it keeps the value from the most recent load by any instance.
     */
    public static int gItemId;
    private String mMyUid;
    private Context mContext;
    /**
     * mWebPid is 0 for the ring, ring 2, solo, solo 2 and generic plan panels, which use the
     * application's camera chooser. It is 1 for the other promotions, which open the web upgrade
     * page. mCurrentPlanID and mNextPlanID hold the plan ids of the camera last parsed.
     */
    private int mWebPid = 0, mCurrentPlanID, mNextPlanID;
    /**
     * Key of the promotion chosen in setAdUI. The camera filter, upgrade and learn-more code all
     * compare against these exact strings, so a value must be spelled the same in every place.
     */
    private String adType = "";
    /**
     * mItemNames and mItemIndexes are parallel arrays built in setAdUI. mItemNames[k] is the label
     * shown in the camera chooser, and mItemIndexes[k] is that camera's position in mItems, so a
     * picked row maps back to its uid and cid.
     */
    private String[] mItemNames;
    private int[] mItemIndexes;
    /**
     * Row picked in the chooser, or -1 while nothing is picked. It is reset to -1 each time a
     * chooser opens, so an earlier pick is never reused.
     */
    private int mSelectNum;
    /**
     * Scratch value holding the type of the camera being filtered in setAdUI.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Built once by setProgressDialog and shared by every request in this class.
     * showProgressDialog needs it built first.
     */
    private AlertDialog mProgressDialog;


    /**
     * When true at onStart, the promotion section is hidden and the data is reloaded. It is
     * cleared in onCreate, onStart and onDestroy, so each request is acted on at most once.
     */
    public static boolean gGoUpgrade = false;

    /**
     * Order matters. setProgressDialog must run before addBradeTroFragment, because that method
     * shows the dialog at once. observerData registers the observer that later closes the same
     * dialog. The activity's application context must be a MyBradeTroGlobalVariable, or the cast
     * below throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mLanguageWeb = gAppDataMgr.getLanguageWeb();
        mMyUid = gAppDataMgr.getMyUid();
        mItems = gAppDataMgr.getBradeTroList();
        mContext = getActivity();

        // Reset here so a true left over from an earlier instance does not trigger a second reload
        // at this instance's first onStart.
        gGoUpgrade = false;
        // The view model is scoped to this fragment, so each new instance gets a fresh one; the
        // static field is then pointed at it.
        myAccountViewModel = new ViewModelProvider(this).get(MyAccountViewModel.class);

        observerData();
        setProgressDialog();
        addBradeTroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Binds every view that the callbacks and setAdUI write to, and attaches the password link
        // and language picker. The camera panels and the promotion are filled later, by the
        // request started in onCreate.
        View mainView = inflater.inflate(R.layout.myaccount_info_fragment_new, container, false);

        mScrollView = mainView.findViewById(R.id.account_info_scrollview);
        mLayout0 = (RelativeLayout) mainView.findViewById(R.id.Layout1_Main);
        mUserNameText = (TextView) mainView.findViewById(R.id.Text_UserName_Content);
        mUserEMailText = (TextView) mainView.findViewById(R.id.Text_Email_Content);
        mLayoutDisplayLanguage = mainView.findViewById(R.id.layout_language);
        mTextDisplayLanguage = mainView.findViewById(R.id.text_language);


        mDisplayLanguageArray[0] = "English";
        mDisplayLanguageArray[1] = "English(UK)";
        mDisplayLanguageArray[2] = "Deutsch";
        mDisplayLanguageArray[3] = "Francais";
        mDisplayLanguageArray[4] = "日本語";
        mDisplayLanguageArray[5] = "繁中";
        mDisplayLanguageArray[6] = "Suomi";



        mChangePasswordButton = (TextView) mainView
                .findViewById(R.id.btn_change_password);
        // Hidden until the account callback reads fid. INVISIBLE, unlike GONE, keeps the link's
        // space in the layout.
        mChangePasswordButton.setVisibility(View.INVISIBLE);
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // switched back on in the next line.
        mChangePasswordButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mChangePasswordButton.getPaint().setAntiAlias(true);
        mChangePasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startChangePasswordDialog_New();
            }
        });

        // Maps the device language to the codes this screen sends, using ordered substring tests.
        // For example, ja becomes jp, zh becomes tw and tr becomes tu. A code that matches none of
        // them, such as es, is kept as returned. The result goes to changePassword, and setAdUI
        // tests it for jp or tw.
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

        mGrowthHackUpLine = mainView.findViewById(R.id.view_bradetro_info_line_growth_hack);
        mGrowthHackLayout = mainView.findViewById(R.id.layout_main_growth_hack);
        mGrowthHackRingPlanLayout = mainView.findViewById(R.id.layout_plan_ring_option);
        mGrowthHackRing2PlanLayout = mainView.findViewById(R.id.layout_plan_ring2_option);
        mGrowthHackPlanLayout = mainView.findViewById(R.id.layout_plan_option);

        mUpgradeNow = mainView.findViewById(R.id.btn_growthhack_upgradenow);
        mGrowthHackVideoAiLayout = mainView.findViewById(R.id.layout_videoai_plan_option);
        mGrowthHackFaceRecognitionLayout = mainView.findViewById(R.id.layout_plan_face);
        mGrowthHackMobileTitleLayout = mainView.findViewById(R.id.layout_plan_mobile_title);
        mGrowthHackMobileLayout = mainView.findViewById(R.id.layout_plan_mobile);
        mLayoutBtnLearnMore = mainView.findViewById(R.id.layout_btn_learnMore);
        mLearnMore = mainView.findViewById(R.id.btn_growthhack_learnMore);

        mGrowHackTextTitle = mainView.findViewById(R.id.text_title);
        mTvGrowHack30DayPeriod = mainView.findViewById(R.id.text_plan_30_period);
        mTvGrowHack30MonthPrice = mainView.findViewById(R.id.text_price_30_per_month);
        mTvGrowHack30YearPrice = mainView.findViewById(R.id.text_price_30_per_year);
        mTextMissing = mainView.findViewById(R.id.item_text_missing);
        mTextVehicle = mainView.findViewById(R.id.item_text_vehicle);
        mTextFence = mainView.findViewById(R.id.item_text_fence);
        mTextPet = mainView.findViewById(R.id.item_text_pet_detection);
        mTextCrying = mainView.findViewById(R.id.item_text_crying);
        mTextFall = mainView.findViewById(R.id.item_text_fall_detection);
        mTextHuman = mainView.findViewById(R.id.item_text_human_detection);
        mTvGrowHack180DayPeriod = mainView.findViewById(R.id.text_plan_180_period);
        mTvGrowHack180MonthPrice = mainView.findViewById(R.id.text_price_180_per_month);
        mTvGrowHack180YearPrice = mainView.findViewById(R.id.text_price_180_per_year);
        mTvGrowHack365DayPeriod = mainView.findViewById(R.id.text_plan_365_period);
        mTvGrowHack365MonthPrice = mainView.findViewById(R.id.text_price_365_per_month);
        mTvGrowHack365YearPrice = mainView.findViewById(R.id.text_price_365_per_year);
        mLayoutAll = mainView.findViewById(R.id.layout_main_growth_hack_inside);

        mLayoutBtns = mainView.findViewById(R.id.layout_btns);
        mLayoutFace = mainView.findViewById(R.id.layout_plan_face_inside);

        mTvGrowHack =  mainView.findViewById(R.id.btn_bradetro_more_growth_hack);
        mTvGrowHackFace = mainView.findViewById(R.id.btn_bradetro_more_growth_hack_face);
        mTvGrowHackAudio = mainView.findViewById(R.id.btn_bradetro_more_growth_hack_audio);
        mGrowthHackAudioLayout = mainView.findViewById(R.id.layout_plan_audio);
        mLayoutAudioInfo = mainView.findViewById(R.id.layout_plan_audio_info);

        mLayoutBabycam = mainView.findViewById(R.id.layout_plan_baby);
        mTvGrowHackBabyCam = mainView.findViewById(R.id.btn_bradetro_more_growth_hack_baby);
        mLayoutBabycamInfo = mainView.findViewById(R.id.layout_plan_baby_info);
        mLayoutBabycamBtns = mainView.findViewById(R.id.layout_btns_baby);
        mBtnBabyLearnMore = mainView.findViewById(R.id.btn_baby_learnMore);
        mBtnBabyUpgrade = mainView.findViewById(R.id.btn_baby_upgradenow);

        mLayoutBuy = mainView.findViewById(R.id.layout_plan_buy);
        mTvGrowHackBuy = mainView.findViewById(R.id.btn_bradetro_more_growth_hack_buy);

        mLayoutBuyInfo = mainView.findViewById(R.id.layout_plan_buy_info);
        mBtnBuy = mainView.findViewById(R.id.btn_buynow);

        // Opens a bottom sheet built from the timezone picker layout, listing
        // mDisplayLanguageArray with the confirmed language pre-checked. Picking a row updates the
        // label at once, then calls changeLanguage. Success makes the choice the confirmed one;
        // failure puts the label and pending row back to the confirmed row. The sheet closes after
        // either reply.
        mLayoutDisplayLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
                View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_set_timezone, null);

                androidx.appcompat.app.AlertDialog dialog = builder.create();
                // Keeps the soft keyboard hidden when the sheet opens.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Zero view spacing, together with the zeroed decor padding below, lets the layout
                // reach the window edges.
                dialog.setView(dialogView, 0, 0, 0, 0);
                // Outside taps are ignored, so only the close icon or a server reply dismisses the
                // sheet.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                //set Dialog Size and Position
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                wmlp.copyFrom(window.getAttributes());
                // Full width, height of its content and bottom gravity together give the
                // bottom-sheet placement.
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wmlp.gravity = Gravity.BOTTOM;
                window.setAttributes(wmlp);

                TextView title = dialogView.findViewById(R.id.textView36);
                title.setText(getString(R.string.MyAccount_Language_Dialog_Title));

                final ImageView dialogCloseIcon = dialogView.findViewById(R.id.imgCloseDialog);
                dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                ListView listView = (ListView) dialogView.findViewById(R.id.timezone_selection_group);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.add_camera_timezone_dialog2, mDisplayLanguageArray);
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Pre-checks the confirmed row, not a pending one; for example, row 2 when the
                // account is set to Deutsch.
                listView.setItemChecked(mAccountLanguageId, true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        String str = "";
                        mTextDisplayLanguage.setText(mDisplayLanguageArray[position]);
                        // Pending choice; it becomes the confirmed row only in onComplete below.
                        mDisplayLanguageId = position;
                        // Position-to-code map that mirrors mDisplayLanguageArray; for example,
                        // row 1 (English(UK)) sends en-uk. A position outside 0 to 6 would leave
                        // str empty.
                        switch (mDisplayLanguageId) {
                            case 0:
                                str = "en";
                                break;
                            case 1:
                                str = "en-uk";
                                break;
                            case 2:
                                str = "de";
                                break;
                            case 3:
                                str = "fr";
                                break;
                            case 4:
                                str = "jp";
                                break;
                            case 5:
                                str = "tw";
                                break;
                            case 6:
                                str = "fi";
                                break;
                        }
                        // Copied to a final local so the callback can store exactly the code it
                        // sent.
                        final String account_str = str;
                        // The progress dialog covers the request, and both callbacks close it
                        // before changing state.
                        showProgressDialog(true, true);
                        new TestAPI().changeLanguage(account_str, new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject responseObj) {
                                        showProgressDialog(false, true);
                                        mAccountLanguageString = account_str;
                                        // Commit: the pending row becomes the confirmed row, which
                                        // is pre-checked the next time the picker opens.
                                        mAccountLanguageId = mDisplayLanguageId;
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFail() {
                                        showProgressDialog(false, true);
                                        // Rolls back the label change made when the row was
                                        // picked.
                                        mDisplayLanguageId = mAccountLanguageId;
                                        mTextDisplayLanguage.setText(mDisplayLanguageArray[mAccountLanguageId]);
                                        dialog.dismiss();
                                    }
                                });

                    }
                });
                dialog.show();
            }
        });

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainFragmentActivity.gFirstMobileStatus = -1;
        // Handles a pending upgrade request. It hides the promotion section and its divider,
        // clears the flag before reloading so the branch runs once, then calls
        // addBradeTroFragment, which rebuilds the camera panels.
        if (gGoUpgrade) {
            mGrowthHackUpLine.setVisibility(View.GONE);
            mGrowthHackLayout.setVisibility(View.GONE);
            gGoUpgrade = false;
            addBradeTroFragment();
        }
        // Pairs with onStop, which paints both fields black; they are made transparent again each
        // time the screen starts.
        mUserNameText.setBackgroundColor(Color.TRANSPARENT);
        mUserEMailText.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mUserNameText.setBackgroundColor(Color.BLACK);
        mUserEMailText.setBackgroundColor(Color.BLACK);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing on destroy keeps a pending request from carrying into the next instance through
        // the static field.
        gGoUpgrade = false;
    }


    /**
     * Builds the password bottom sheet: three masked fields with show-password toggles, a live
     * checklist for the new password, and an apply control that validates locally before calling
     * changePassword. The server reply decides which fields get the error background. On success
     * the new password and returned hash are stored through LoginSharedPreferences, the server
     * message appears in a custom toast, and the sheet closes.
     */
    private void startChangePasswordDialog_New() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        final View dialogView = getLayoutInflater().inflate(R.layout.change_password_dialog_new, null);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        //set Dialog Size and Position
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wmlp);

        final EditText mEditCurrent = (EditText) dialogView
                .findViewById(R.id.changePasswordCurrentTextEdit);
        final EditText mEditNew = (EditText) dialogView
                .findViewById(R.id.changePasswordNewTextEdit);
        final EditText mEditConfirm = (EditText) dialogView
                .findViewById(R.id.changePasswordConfirmNewTextEdit);
        // All three fields start masked; each eye button below switches its own field.
        mEditCurrent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        final ImageButton mImgCurrent = (ImageButton) dialogView.findViewById(R.id.change_password_eye_current_password);
        final ImageButton mImgNew = (ImageButton) dialogView.findViewById(R.id.change_password_eye_new_password);
        final ImageButton mImgConfirm = (ImageButton) dialogView.findViewById(R.id.change_password_eye_confirm_password);
        // Each eye button's activated state decides whether its field shows clear text, so all
        // three start inactive to match the masked fields.
        mImgCurrent.setActivated(false);
        mImgNew.setActivated(false);
        mImgConfirm.setActivated(false);

        final TextView mTextLower = (TextView) dialogView.findViewById(R.id.text_check_caps_off);
        final ImageView mImgLower = (ImageView) dialogView.findViewById(R.id.img_check_caps_off);
        final TextView mTextUpper = (TextView) dialogView.findViewById(R.id.text_check_caps_on);
        final ImageView mImgUpper = (ImageView) dialogView.findViewById(R.id.img_check_caps_on);
        final TextView mTextNumber = (TextView) dialogView.findViewById(R.id.text_check_number);
        final ImageView mImgNumber = (ImageView) dialogView.findViewById(R.id.img_check_number);
        final TextView mTextLength = (TextView) dialogView.findViewById(R.id.text_check_length);
        final ImageView mImgLength = (ImageView) dialogView.findViewById(R.id.img_check_length);
        final ConstraintLayout mLayoutAlert = (ConstraintLayout) dialogView.findViewById(R.id.layout_change_password_alert);
        final TextView mTextAlert = (TextView) dialogView.findViewById(R.id.text_change_password_alert);



        ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.date_btn_close);
        ConstraintLayout applyButton = (ConstraintLayout) dialogView.findViewById(R.id.change_password_btn_apply);
        final TextView mTextApply = (TextView) dialogView.findViewById(R.id.text_change_password);
        final LottieAnimationView mAniApply = (LottieAnimationView) dialogView.findViewById(R.id.ani_change_password);

        // The apply animation stays paused until a request starts; the text label shows in its
        // place.
        mAniApply.pauseAnimation();

        mImgCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, then read: activated means clear text. So the first
                // tap switches TYPE_TEXT_VARIATION_PASSWORD to NORMAL, and a second tap masks the
                // field again.
                mImgCurrent.setActivated(!mImgCurrent.isActivated());
                if (mImgCurrent.isActivated()) {
                    mEditCurrent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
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
                    mEditNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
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
                    mEditConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                } else {
                    mEditConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Recolors the four checklist rows after every edit of the new password; only
        // afterTextChanged does any work. For example, typing Abc1 lights the lowercase, uppercase
        // and number rows, while the length row stays grey until the text reaches 8 characters.
        mEditNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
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



        // Checked once, when the sheet is built: the apply listener is attached only if the apply
        // text is visible as inflated.
        if (mTextApply.getVisibility() == View.VISIBLE) {
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each attempt first clears the previous error backgrounds and alert, so only
                    // the current problems stay marked.
                    mEditCurrent.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                    mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                    mEditConfirm.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup));
                    mLayoutAlert.setVisibility(View.GONE);
                    // Local rules, in order. All four checklist rules must hold, or the request
                    // alert is shown. Then any character outside digits, ASCII letters and the
                    // listed symbols causes rejection. Abcdefg1 passes both checks. Abcdefg1~
                    // fails the second, because ~ remains. Éabcdef1 passes the checklist but fails
                    // the second, because É is not in A-Z. Only the new field is checked here.
                    if (checkPassword_Lower(mEditNew.getText().toString()) && checkPassword_Upper(mEditNew.getText().toString()) &&
                    checkPassword_Number(mEditNew.getText().toString()) && checkPassword_Length(mEditNew.getText().toString())) {
                        if (checkPassWord(mEditNew.getText().toString())) {
                            mTextAlert.setText(getString(R.string.SignUp_Password_Check_Not_Allow));
                            mLayoutAlert.setVisibility(View.VISIBLE);
                            mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                            return;
                        }
                    } else {
                        mTextAlert.setText(getString(R.string.SignUp_Password_Check_Request));
                        mLayoutAlert.setVisibility(View.VISIBLE);
                        mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                        return;
                    }

                    // Only the network check gates the request; when offline, a long toast appears
                    // and the sheet stays open.
                    if (gAppDataMgr.isConnectingToInternet()) {
                        // The label is swapped for the running animation while the request is in
                        // flight, and both callbacks swap it back.
                        mTextApply.setVisibility(View.GONE);
                        mAniApply.setVisibility(View.VISIBLE);
                        mAniApply.playAnimation();
                        // Sends the email, the current, new and confirm passwords, and mLanguage.
                        // Whether confirm matches new is left to the server.
                        new TestAPI().changePassword(mUserEmail, mEditCurrent.getText().toString(), mEditNew.getText().toString(),
                                mEditConfirm.getText().toString(), mLanguage, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject responseObj) {
                                mAniApply.pauseAnimation();
                                mAniApply.setVisibility(View.INVISIBLE);
                                mTextApply.setVisibility(View.VISIBLE);
                                // result 1 means success. For any other value the server's msg is
                                // shown, and the code picks which fields to mark: -1 marks new and
                                // confirm, -2 marks current, and -3 marks whichever of new and
                                // confirm is empty. Other values show the message with no field
                                // marked.
                                int result = responseObj.optInt("result");
                                if (result != 1) {
                                    mTextAlert.setText(responseObj.optString("msg"));
                                    mLayoutAlert.setVisibility(View.VISIBLE);
                                    if (result == -1) {
                                        mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                        mEditConfirm.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                    } else if (result == -2) {
                                        mEditCurrent.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                    } else if (result == -3) {
                                        if (mEditNew.getText().length() == 0 ) {
                                            mEditNew.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                        }
                                        if(mEditConfirm.getText().length() == 0 ) {
                                            mEditConfirm.setBackground(getResources().getDrawable(R.drawable.edittext_login_signup_error));
                                        }
                                    }
                                } else {
                                    // init is called before the edits, as in checkPwChange. The
                                    // stored password becomes the new one, and hash is replaced
                                    // with the value in the reply.
                                    LoginSharedPreferences.init(mContext);
                                    LoginSharedPreferences.editString("password", mEditNew.getText().toString());
                                    LoginSharedPreferences.editString("hash", responseObj.optString("hash"));
                                    // The toast uses the custom_toast layout to show the server
                                    // message.
                                    Toast mToast = new Toast(getActivity());
                                    View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
                                    TextView toastTextView = (TextView) view.findViewById(R.id.custom_toast_text);
                                    toastTextView.setText(responseObj.optString("msg"));
                                    mToast.setView(view);
                                    mToast.show();
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail() {
                                // A failed request keeps the sheet open, shows a fixed message and
                                // restores the apply label so the user can try again.
                                mTextAlert.setText("Server error");
                                mLayoutAlert.setVisibility(View.VISIBLE);
                                mAniApply.pauseAnimation();
                                mAniApply.setVisibility(View.INVISIBLE);
                                mTextApply.setVisibility(View.VISIBLE);
                            }
                        });

                    } else { //No internet connection
                        android.widget.Toast.makeText(gAppDataMgr, R.string.no_network_connection_login,
                                android.widget.Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        builder.setView(dialogView);
        // The content comes from dialog.setView above; the sheet is shown last, after every
        // listener is attached.
        dialog.show();
    }

    /**
     * Returns true at the first character that Character.isLowerCase accepts, and false for the
     * empty string. Non-ASCII letters such as ß count as well.
     */
    private boolean checkPassword_Lower(String strPw) {
        boolean result = false;

        for (int i = 0; i < strPw.length(); i++) {
            if (Character.isLowerCase(strPw.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same scan for uppercase: "abc" gives false, while "aBc" stops at index 1 and returns true.
     */
    private boolean checkPassword_Upper(String strPw) {
        boolean result = false;

        for (int i = 0; i < strPw.length(); i++) {
            if (Character.isUpperCase(strPw.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same scan with Character.isDigit, which also accepts non-ASCII digits. Such digits pass here
     * but later fail checkPassWord, whose \d strips only ASCII digits.
     */
    private boolean checkPassword_Number(String strPw) {
        boolean result = false;

        for (int i = 0; i < strPw.length(); i++) {
            if (Character.isDigit(strPw.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Counts UTF-16 chars with a minimum of 8; for example, Abcdef1 has 7 and fails.
     */
    private boolean checkPassword_Length(String strPw) {
        return strPw.length() >= 8;
    }

    /**
     * Returns true when something is left after removing ASCII digit runs, ASCII letters and the
     * listed symbols, meaning the text holds a character outside the allowed set. For example,
     * "Pass word1" returns true because the space survives. The hyphen at the end of the class is
     * a literal.
     */
    private boolean checkPassWord(String str) {
        return (str.replaceAll("\\d+", "")
                .replaceAll("[A-Z]", "")
                .replaceAll("[a-z]", "")
                .replaceAll("[@,.$!%*?&+)(}{><#_-]", "")
                .length() > 0); // false代表沒有字元
    }

    /**
     * Clears the child fragments, shows the progress dialog and requests the account data. The
     * callback fills the name, email and language, and shows the password link only when fid is
     * the text false. It then adds one BradeTroInfoFragment per csplans entry, in array order, or
     * a single empty panel when there are none. It writes to views bound in onCreateView, so those
     * must exist when the reply arrives.
     */
    public void addBradeTroFragment() {
        // Each old child is removed in its own committed transaction, so a reload does not stack a
        // second set of camera panels on the first.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (int q = 0; q < fragmentList.size(); q++) {
                getChildFragmentManager().beginTransaction().remove(fragmentList.get(q)).commit();
            }
        }
        // On a reply that parses, this dialog is closed only by the observer in observerData; the
        // error paths below close it themselves.
        showProgressDialog(true, true);
        new TestAPI().getBradeTroInfo(new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject responseObj) {

                // A 401 recorded in HttpClientManager.https_code skips parsing even inside
                // onComplete and goes straight to checkPwChange.
                if(HttpClientManager.https_code == 401) {
                    showProgressDialog(false, true);
                    checkPwChange();
                    return;
                }

                try {
                    // getString throws when a key is missing, which jumps to the outer catch: the
                    // dialog closes and no camera panel is added.
                    mUserName = responseObj.getString("name");
                    mUserEmail = responseObj.getString("email");
                    mFacebookID = responseObj.getString("fid");

                    mAccountLanguageString = responseObj.getString("account_lang");
                    // Code-to-row map, the inverse of the picker's switch. Any code not listed,
                    // including en, ko and tu, shows row 0 (English); fr, for example, gives row
                    // 3.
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

                    // After a load, the confirmed row and the pending row start out equal.
                    mAccountLanguageId = mDisplayLanguageId;
                    // fid is compared as text, and only the literal string false reveals the
                    // change-password link.
                    if(mFacebookID.equals("false")) {
                        mChangePasswordButton.setVisibility(View.VISIBLE);
                    } else {
                        mChangePasswordButton.setVisibility(View.INVISIBLE);
                    }
                    mUserNameText.setText(mUserName);
                    mUserEMailText.setText(mUserEmail);


                    mBradeTroInfoArray = responseObj.getJSONArray("csplans");
                    mTimeZoneArray = responseObj.getJSONArray("timezoneoffset");
                    // With no camera entries, a single panel with null service items is added, and
                    // the loop below then runs zero times.
                    if (mBradeTroInfoArray.length() == 0) {
                        BradeTroInfoFragment mBradeTroInfoFragment = new BradeTroInfoFragment();
                        mBradeTroInfoFragment.setVideoServiceItems(null);
                        FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();
                        mTransaction.add(R.id.Layout2_SpotInfo_Fragment, mBradeTroInfoFragment);
                        mTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        mTransaction.commit();
                    }

                    // Index of the last panel. For three entries it is 2, and only that panel also
                    // receives setLayoutId(2).
                    gItemId = mBradeTroInfoArray.length() - 1;
                    for (int i = 0; i < mBradeTroInfoArray.length(); i++) {
                        BradeTroInfoFragment mBradeTroInfoFragment = new BradeTroInfoFragment();
                        if (i == mBradeTroInfoArray.length() - 1)
                            mBradeTroInfoFragment.setLayoutId(i);
                        // Per-camera parse errors are caught inside the loop. The partly filled
                        // panel is still added below, and later cameras are still processed.
                        try {
                            mJsonObj = mBradeTroInfoArray.getJSONObject(i);
                            mBradeTroInfoFragment.setCameraName(mJsonObj
                                    .getString("cname"));

                                // The camera's timezone value is an index into timezoneoffset; for
                                // example, 5 reads its sixth entry. An index out of range throws
                                // JSONException and stops this camera's parsing.
                                mTimeJsonObj = mTimeZoneArray.getJSONObject(mJsonObj.getInt("timezone"));
                                mBradeTroInfoFragment.setTimeZone(mTimeJsonObj
                                        .getString("DisplayName"));

                            // When next_pid equals cur_pid (3 and 3, say), the second argument is
                            // false; differing ids pass true. The next plan name and charge date
                            // are passed either way.
                            mCurrentPlanID = mJsonObj.getInt("cur_pid");
                            mBradeTroInfoFragment.setCurrentPlan(mCurrentPlanID);
                            mNextPlanID = mJsonObj.getInt("next_pid");
                            if(mNextPlanID == mCurrentPlanID)
                                mBradeTroInfoFragment.setNextPlan(mNextPlanID, false,
                                    mJsonObj.getString("next_plan_name"),
                                    mJsonObj.getString("next_chargedate"));
                            else
                                mBradeTroInfoFragment.setNextPlan(mNextPlanID, true,
                                    mJsonObj.getString("next_plan_name"),
                                    mJsonObj.getString("next_chargedate"));

                            mBradeTroInfoFragment.setCameraImage(mJsonObj.getString("modeler"));
                            // An alive value of 0, 1 or 3 passes true as the last flag, and any
                            // other value passes false. The fourth flag is true only for modeler
                            // SWE002, compared after upper-casing. tutk_uid is read with
                            // optString, so a missing key does not stop the parse.
                            int tempCameraA = mJsonObj.getInt("alive");
                            if (mJsonObj.getString("modeler").toUpperCase().equals("SWE002")) {
                                if (tempCameraA == 0 || tempCameraA == 1 || tempCameraA == 3)
                                    mBradeTroInfoFragment.setCameraUIDandMidandAlive(
                                            mJsonObj.getString("uid"),
                                            mJsonObj.getString("cid"),
                                            mJsonObj.optString("tutk_uid"),
                                            true, true);
                                else
                                    mBradeTroInfoFragment.setCameraUIDandMidandAlive(
                                            mJsonObj.getString("uid"),
                                            mJsonObj.getString("cid"),
                                            mJsonObj.optString("tutk_uid"),
                                            true, false);
                            }else {
                                if(tempCameraA == 0 || tempCameraA == 1 || tempCameraA == 3)
                                    mBradeTroInfoFragment.setCameraUIDandMidandAlive(
                                            mJsonObj.getString("uid"),
                                            mJsonObj.getString("cid"),
                                            mJsonObj.optString("tutk_uid"),
                                            false, true);
                                else
                                    mBradeTroInfoFragment.setCameraUIDandMidandAlive(
                                        mJsonObj.getString("uid"),
                                        mJsonObj.getString("cid"),
                                        mJsonObj.optString("tutk_uid"),
                                        false, false);
                            }

                            // brand_name is read only for modeler SWU100, so other entries need
                            // not carry it.
                            if(mJsonObj.getString("modeler").toUpperCase().equals("SWU100"))
                                mBradeTroInfoFragment.setBrand(mJsonObj.getString("brand_name"));
                            mBradeTroInfoFragment.setCameraModel(mJsonObj.getString("sn"));
                            mBradeTroInfoFragment.setCameraTimeZone(mJsonObj.getString("timezone"));
                            if (mJsonObj.getString("modeler").toUpperCase().equals("SWH002") || mJsonObj.getString("modeler").toUpperCase().equals("SWH003")) {
                                // keep the access token out of the log
                                JSONObject logObj = new JSONObject(mJsonObj.toString());
                                logObj.remove("itoken");
                                DBLog.d(TAG, "mJsonObj = " + logObj.toString());
                            }
                            // optString keeps a camera without vshost, itoken or serv_id from
                            // failing the parse.
                            mBradeTroInfoFragment.setVSToken(mJsonObj.optString("vshost"),mJsonObj.optString("itoken"),
                                    mJsonObj.optString("serv_id"));

                            // vca_plans is required. Each of its entries must carry all six string
                            // fields, or this camera's parse stops at that entry.
                            mVideoInfoArray = mJsonObj.getJSONArray("vca_plans");

                            mBradeTroInfoFragment.setFreeTrialUsed(mJsonObj.optInt("free_trial_used"));
                            mBradeTroInfoFragment.setCurrentPlanName(mJsonObj.optString("cur_plan_name"));

                            // A fresh list for each camera. Each item is created as an inner
                            // instance of that camera's panel.
                            ArrayList<BradeTroInfoFragment.VideoAiServiceItem> mServiceItems = new ArrayList<>();
                            mServiceItems.clear();

                            for (int j = 0; j < mVideoInfoArray.length(); j++) {
                                JSONObject item = mVideoInfoArray.getJSONObject(j);
                                BradeTroInfoFragment.VideoAiServiceItem serviceItem =
                                        mBradeTroInfoFragment.new VideoAiServiceItem();
                                serviceItem.mPid = item.getString("pid");
                                serviceItem.mEnable = item.getString("enable");
                                serviceItem.mChargeDate = item.getString("chargeddate");
                                serviceItem.mNextChargeDate = item.getString("next_chargedate");
                                serviceItem.mDeactive = item.getString("deactivate");
                                serviceItem.mFreeTrailDate = item.getString("free_trial");
                                mServiceItems.add(serviceItem);
                            }
                            mBradeTroInfoFragment.setVideoServiceItems(mServiceItems);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Adding inside the loop puts the panels into the container in csplans
                        // order.
                        FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();
                        mTransaction.add(R.id.Layout2_SpotInfo_Fragment, mBradeTroInfoFragment);
                        mTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        mTransaction.commit();
                    }

                } catch (JSONException e) {
                    // On a successful parse the observer closes the dialog; these catches close it
                    // themselves, because parsing stopped early.
                    e.printStackTrace();
                    showProgressDialog(false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    showProgressDialog(false, true);
                }
            }

            @Override
            public void onFail() {
                // A 401 on failure also goes to re-login. Any other failure shows a fixed English
                // toast, and the panels removed at the start stay removed.
                showProgressDialog(false, true);
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                } else {
                    android.widget.Toast.makeText(gAppDataMgr, "Get BradeTro Information Failed.",
                            android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * As a side effect, locks the host activity to SCREEN_ORIENTATION_NOSENSOR. It then builds the
     * progress dialog from progress_dialog, which outside taps do not dismiss.
     */
    private void setProgressDialog() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A true status shows the dialog first and then adjusts its window: dim sets or clears
     * FLAG_DIM_BEHIND, and both cases get a transparent background. A false status dismisses the
     * dialog and ignores dim. Every call in this class passes dim as true.
     */
    private void showProgressDialog(boolean status, boolean dim) {
        if (status) {
            mProgressDialog.show();
            if (dim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //dim the background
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
     * Forces a re-login. It sets the logout flag in the Logout preferences and deletes account,
     * password, hash and hash_fcm there, then blanks the same four keys in LoginSharedPreferences.
     * It resets the application's list loading time to 0 and empties its shown list. Finally it
     * starts LoginActivity with CLEAR_TOP and RESULT_CODE_RELOGIN true, then calls closeActivity.
     */
    private void checkPwChange(){
        final SharedPreferences sharedPreferencesLogout = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditorLogout = sharedPreferencesLogout.edit();
        preferencesEditorLogout.putBoolean("logout", true);
        preferencesEditorLogout.remove("account");
        preferencesEditorLogout.remove("password");
        preferencesEditorLogout.remove("hash");
        preferencesEditorLogout.remove("hash_fcm");
        // apply writes to disk in the background, while the in-memory values change at once.
        preferencesEditorLogout.apply();

        LoginSharedPreferences.init(getActivity());
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        MyBradeTroGlobalVariable.closeActivity();
    }

    /**
     * Picks at most one promotion, based on the cameras whose uid equals the signed-in uid. The
     * first pass marks each owned camera's type as present (the show flags) and clears eligibility
     * (the is flags) for plan days above a threshold or for blocking VCA plans. The second pass
     * keeps a promotion only if a matching type is present. SecureRandom then picks one eligible
     * key; a user with no owned camera gets the buy promotion.
     */
    private MyBradeTroListItem setAdItem() {
        ArrayList<MyBradeTroListItem> mCamItems = gAppDataMgr.getBradeTroList();
        String myUid = gAppDataMgr.getMyUid();
        boolean showRingHack = false;
        boolean showSolo2Hack = false;
        boolean showSoloHack = false;
        boolean showVcaHack = false;
        boolean showOtherHack = false;
        boolean showRing2Hack = false;
        boolean showBabyHack = false;
        boolean showMobileHack = false;
        // Eligibility flags start true and are only narrowed, except isFaceReHack, which the Ring
        // 2 and Solo 2 checks set back to true. isAudioHack has no presence check, so it stays a
        // candidate for any owned camera without a blocking audio plan.
        boolean isRingHack = true;
        boolean isRing2Hack = true;
        boolean isSolo2Hack = true;
        boolean isSoloHack = true;
        boolean isVcaHack = true;
        boolean isNVRHack = true;
        boolean isFaceReHack = true;
        boolean isBabyHack = true;
        boolean isMobileHack =true;
        boolean isAudioHack =true;
        boolean isMobileCount = false;
        boolean showFreeBuy = false;
        boolean anyPlanHack = false;

        // Plan-day thresholds by type: more than 30 for Ring, Ring Pro and Solo; more than 7 for
        // Ring 2 and the Solo 2 family; more than 1 for baby cams and other types; more than 0 for
        // Mobile. For example, a Solo 2 with 14 days clears the ring, ring 2, solo and NVR
        // promotions, but not solo 2 itself.
        for (int i = 0; i < mCamItems.size(); i++) {
            if (myUid.equals(mCamItems.get(i).getUid())) {
                if (MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                    anyPlanHack = true;
                    showRingHack = true;
                    if (mCamItems.get(i).getPlanDays() > 30) {
                        isRingHack = false;
                        isSoloHack = false;
                        isNVRHack = false;
                    }
                } else if (MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    anyPlanHack = true;
                    showRing2Hack = true;
                    if (mCamItems.get(i).getPlanDays() > 7) {
                        isRingHack = false;
                        isRing2Hack = false;
                        isSoloHack = false;
                        isNVRHack = false;
                    }
                } else if (MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    anyPlanHack = true;
                    showSoloHack = true;
                    if (mCamItems.get(i).getPlanDays() > 30) {
                        isRingHack = false;
                        isSoloHack = false;
                        isNVRHack = false;
                    }
                } else if (MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                        MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    anyPlanHack = true;
                    showSolo2Hack = true;
                    if (mCamItems.get(i).getPlanDays() > 7) {
                        isRingHack = false;
                        isRing2Hack = false;
                        isSoloHack = false;
                        isNVRHack = false;
                    }
                } else if(MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                        MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN())== MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    showBabyHack = true;
                    showVcaHack = true;
                    anyPlanHack = true;
                    if (mCamItems.get(i).getPlanDays() > 1) {
                        isNVRHack = false;
                    }
                    // Any camera with a VCA plan removes the VCA and face promotions, whatever the
                    // other cameras hold.
                    if (mCamItems.get(i).getHaveVcaPlan()) {
                        isVcaHack = false;
                        isFaceReHack = false;
                    }
                    ArrayList<Integer> list = mCamItems.get(i).getVcaPlanArray();
                    int size = list.size();

                    // Plan ids 16, 23, 24 or 25 remove the baby promotion, and 16, 18, 19, 25 or
                    // 27 remove the audio promotion. Only baby cams check the baby list.
                    if (size != 0) {
                        if (list.contains(16) || list.contains(23)|| list.contains(24) || list.contains(25))
                            isBabyHack = false;
                        if (list.contains(16) || list.contains(18)|| list.contains(19) || list.contains(25) || list.contains(27))
                            isAudioHack= false;
                    }

                } else if (MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                    if (mCamItems.get(i).getPlanDays() > 0) {
                        isNVRHack = false;
                        isMobileHack = false;
                    }
                    if (mCamItems.get(i).getHaveVcaPlan()) {
                        isVcaHack = false;
                        isFaceReHack = false;
                    }
                    ArrayList<Integer> list = mCamItems.get(i).getVcaPlanArray();
                    int size = list.size();
                    if (size != 0) {
                        if (list.contains(16) || list.contains(18)|| list.contains(19) || list.contains(25) || list.contains(27))
                            isAudioHack= false;
                    }
                    anyPlanHack = true;
                    showVcaHack = true;
                    showMobileHack = true;
                    // Records that a Mobile camera exists; the check below needs this before
                    // isMobileHack can survive.
                    isMobileCount = true;
                } else {
                    anyPlanHack = true;
                    showOtherHack = true;
                    showVcaHack = true;
                    if (mCamItems.get(i).getPlanDays() > 1) {
                        isRingHack = false;
                        isSoloHack = false;
                        isNVRHack = false;
                    }
                    if (mCamItems.get(i).getHaveVcaPlan()) {
                        isVcaHack = false;
                        isFaceReHack = false;
                    }

                    ArrayList<Integer> list = mCamItems.get(i).getVcaPlanArray();
                    int size = list.size();

                    if (size != 0) {
                        if (list.contains(16) || list.contains(18)|| list.contains(19) || list.contains(25) || list.contains(27))
                            isAudioHack= false;
                    }
                }
            }
        }

        // Presence gating runs in this order. The NVR and face promotions need an other-type
        // camera, but a Ring 2 or Solo 2 camera then turns face back on, so the later checks win.
        // For example, a single Ring 2 with 3 plan days leaves RingHack cleared and Ring2Hack,
        // FaceRecognitionHack and AudioHack eligible.
        if (!showRingHack)
            isRingHack = false;

        if (!showSoloHack)
            isSoloHack = false;

        if (!showOtherHack) {
            isNVRHack = false;
            isFaceReHack = false;
        }

        if (!showVcaHack)
            isVcaHack = false;

        if(!showRing2Hack)
            isRing2Hack = false;
        else
            isFaceReHack = true;

        if(!showSolo2Hack)
            isSolo2Hack = false;
        else
            isFaceReHack = true;

        if (!showBabyHack)
            isBabyHack = false;

        if (!isMobileCount)
            isMobileHack = false;


        // showFreeBuy ends true only if at least one camera is owned and every owned camera is
        // Mobile. The first owned non-Mobile camera sets it false and ends the scan.
        for (int i = 0; i < mCamItems.size(); i++) {
            if (myUid.equals(mCamItems.get(i).getUid())) {
                 if (MyBradeTroGlobalVariable.checkBradeTroType(mCamItems.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                    showFreeBuy = true;
                }  else {
                     showFreeBuy = false;
                     break;
                 }
            }
        }

        MyBradeTroListItem adItem = new MyBradeTroListItem();
        // Every type branch sets anyPlanHack, so it is true whenever any camera is owned, and the
        // else branch runs only for a user with no owned camera. If cameras are owned but no is
        // flag is true, no show flag is set here; showFreeBuy alone does not open the inner
        // branch.
        if (anyPlanHack || showFreeBuy) {
            if (isRingHack || isRing2Hack || isSolo2Hack || isSoloHack || isVcaHack || isNVRHack || isFaceReHack || isBabyHack || isMobileHack || isAudioHack) {
                adItem.setIsGrowthHack(true);
                ArrayList<String> showList = new ArrayList<String>();
                showList.clear();
                // hackCount increases with every add, so it always equals showList.size(). The
                // enclosing test guarantees at least one entry, so nextInt never receives 0.
                int hackCount = 0;
                if (isNVRHack) {
                    hackCount++;
                    showList.add("Hack");

                }
                if (isRingHack) {
                    hackCount++;
                    showList.add("RingHack");
                }

                if (isSolo2Hack) {
                    hackCount++;
                    showList.add("Solo2Hack");
                }

                if (isRing2Hack) {
                    hackCount++;
                    showList.add("Ring2Hack");
                }

                if (isSoloHack) {
                    hackCount++;
                    showList.add("SoloHack");
                }

                if (isFaceReHack) {
                    hackCount++;
                    showList.add("FaceRecognitionHack");
                }

                if (isVcaHack) {
                    hackCount++;
                    showList.add("VcaHack");

                }

                if (isBabyHack) {
                    hackCount++;
                    showList.add("BabyCamHack");
                }

                if (isMobileHack) {
                    hackCount++;
                    showList.add("MobileHack");
                }

                if (isAudioHack) {
                    hackCount++;
                    showList.add("AudioHack");
                }

                if (showFreeBuy) {
                    hackCount++;
                    showList.add("BuyHack");
                }

                // nextInt(hackCount) returns a value from 0 to hackCount minus 1, used as an index
                // into showList. For example, with three entries a draw of 1 picks the second key.
                // Only the entry at that index sets a flag, so exactly one show flag ends up true.
                SecureRandom rand = new SecureRandom();
                int i = rand.nextInt(hackCount);

                for (int j = 0; j < showList.size(); j++) {
                    if (i == j) {
                        if (showList.get(j).equals("Hack")) {
                            adItem.setShowGrowthHack(true);
                        }

                        if (showList.get(j).equals("RingHack")) {
                            adItem.setShowGrowthRingHack(true);
                        }

                        if (showList.get(j).equals("Solo2Hack")) {
                            adItem.setShowGrowthSolo2Hack(true);
                        }

                        if (showList.get(j).equals("Ring2Hack")) {
                            adItem.setShowGrowthRing2Hack(true);
                        }

                        if (showList.get(j).equals("SoloHack")) {
                            adItem.setShowGrowthSoloHack(true);
                        }

                        if (showList.get(j).equals("FaceRecognitionHack")) {
                            adItem.setShowGrowthFaceRecognition(true);
                        }

                        if (showList.get(j).equals("VcaHack")) {
                            adItem.setShowGrowthVcaHack(true);
                        }

                        if (showList.get(j).equals("VcaHack")) {
                            adItem.setShowGrowthVcaHack(true);
                        }

                        if (showList.get(j).equals("BabyCamHack")) {
                            adItem.setShowGrowthBabyHack(true);
                        }

                        if (showList.get(j).equals("MobileHack")) {
                            adItem.setShowGrowthMobileHack(true);
                        }

                        if (showList.get(j).equals("AudioHack")) {
                            adItem.setShowGrowthAudioHack(true);
                        }

                        if (showList.get(j).equals("BuyHack")) {
                            adItem.setShowGrowthBuy(true);
                        }
                    }
                }
            }
        } else {
            // With no owned camera, the buy promotion is forced.
            adItem.setIsGrowthHack(true);
            adItem.setShowGrowthBuy(true);
        }
        return adItem;

    }
    /**
     * Turns the chosen promotion into UI. With no flag set it hides the section; otherwise it
     * hides every panel and reveals the one for the first set flag, in this order: ring, ring 2,
     * solo 2, solo, VCA, face, baby, audio, mobile, buy, then the generic plan panel. It records
     * adType and mWebPid, then attaches the listeners that read them. It touches view fields, so
     * it must run after onCreateView.
     */
    private void setAdUI(){
        MyBradeTroListItem mAdItem = setAdItem();
        // setFlags replaces the paint flags, which is why anti-aliasing is restored after each
        // one.
        mTvGrowHack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvGrowHack.getPaint().setAntiAlias(true);
        mTvGrowHackFace.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvGrowHackFace.getPaint().setAntiAlias(true);
        mTvGrowHackBabyCam.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvGrowHackBabyCam.getPaint().setAntiAlias(true);
        mTvGrowHackBuy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvGrowHackBuy.getPaint().setAntiAlias(true);
        mTvGrowHackAudio.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvGrowHackAudio.getPaint().setAntiAlias(true);
        if (!mAdItem.getShowGrowthHack() && !mAdItem.getShowGrowthRingHack() && !mAdItem.getShowGrowthFaceRecognition() && !mAdItem.getShowGrowthSoloHack() &&
                !mAdItem.getShowGrowthVcaHack() && !mAdItem.getShowGrowthRing2Hack() && !mAdItem.getShowGrowthSolo2Hack() && !mAdItem.getShowGrowthBabyHack() &&
                !mAdItem.getShowGrowthMobileHack() && !mAdItem.getShowGrowthBuy() && !mAdItem.getShowGrowthAudioHack()) {
            mGrowthHackUpLine.setVisibility(View.GONE);
            mGrowthHackLayout.setVisibility(View.GONE);
        } else {
            // Defaults to 0; only the VCA, face, baby, audio, mobile and buy branches set it to 1.
            mWebPid = 0;
            mGrowthHackUpLine.setVisibility(View.VISIBLE);
            mGrowthHackLayout.setVisibility(View.VISIBLE);
            // Every panel and the title start hidden, so a rebuild never leaves the previous
            // promotion's panel visible.
            mGrowHackTextTitle.setVisibility(View.GONE);
            mGrowthHackRingPlanLayout.setVisibility(View.GONE);
            mGrowthHackRing2PlanLayout.setVisibility(View.GONE);
            mGrowthHackPlanLayout.setVisibility(View.GONE);
            mGrowthHackVideoAiLayout.setVisibility(View.GONE);
            mLayoutBtnLearnMore.setVisibility(View.GONE);
            mGrowthHackFaceRecognitionLayout.setVisibility(View.GONE);
            mGrowthHackMobileTitleLayout.setVisibility(View.GONE);
            mGrowthHackMobileLayout.setVisibility(View.GONE);
            mLayoutBabycam.setVisibility(View.GONE);
            mLayoutBuy.setVisibility(View.GONE);
            mTvGrowHack.setVisibility(View.VISIBLE);
            mGrowthHackAudioLayout.setVisibility(View.GONE);
            if (mAdItem.getShowGrowthRingHack()) {
                mGrowHackTextTitle.setVisibility(View.VISIBLE);
                mGrowHackTextTitle.setText(R.string.GrowthHackRing_Title);
                mGrowthHackRingPlanLayout.setVisibility(View.VISIBLE);
                adType = "NVRPlanDoorbellOnly";
            }  else if(mAdItem.getShowGrowthRing2Hack()) {
                mGrowHackTextTitle.setVisibility(View.VISIBLE);
                mGrowHackTextTitle.setText(R.string.GrowthHackRing_Title);
                // Ring 2 and Solo 2 fill the shared price rows with fixed figures (the 180-day
                // row, for example, shows 4.95 per month and 49 per year) and both use the ring 2
                // panel. Ring and Solo share the ring panel instead and set no prices here.
                mTvGrowHack30DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));
                mTvGrowHack30MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
                mTvGrowHack30YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));
                mTvGrowHack180DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180"));
                mTvGrowHack180MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95"));
                mTvGrowHack180YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "49"));
                mTvGrowHack365DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365"));
                mTvGrowHack365MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95"));
                mTvGrowHack365YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "59"));

                mGrowthHackRing2PlanLayout.setVisibility(View.VISIBLE);
                adType = "NVRPlanDoorbell2Only";
            } else if (mAdItem.getShowGrowthSolo2Hack()) {
                mGrowHackTextTitle.setVisibility(View.VISIBLE);
                mGrowHackTextTitle.setText(R.string.GrowthHackSolo_Title);
                mTvGrowHack30DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "30"));
                mTvGrowHack30MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "2.95"));
                mTvGrowHack30YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "29"));
                mTvGrowHack180DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "180"));
                mTvGrowHack180MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "4.95"));
                mTvGrowHack180YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "49"));
                mTvGrowHack365DayPeriod.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_DaysPeriod), "365"));
                mTvGrowHack365MonthPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerMonth), "5.95"));
                mTvGrowHack365YearPrice.setText(String.format(mContext.getResources().getString(R.string.Nvr_Upgrade_PerYear), "59"));

                mGrowthHackRing2PlanLayout.setVisibility(View.VISIBLE);
                adType = "NVRPlanSolo2Only";
            } else if (mAdItem.getShowGrowthSoloHack()) {
                mGrowHackTextTitle.setVisibility(View.VISIBLE);
                mGrowHackTextTitle.setText(R.string.GrowthHackSolo_Title);
                mGrowthHackRingPlanLayout.setVisibility(View.VISIBLE);
                adType = "NVRPlanWireFreeOnly";
            } else if (mAdItem.getShowGrowthVcaHack()) {
                // VCA and the branches after it send pfid=1 to the web upgrade page, and the first
                // three of them show the learn-more button.
                mWebPid = 1;
                mGrowHackTextTitle.setVisibility(View.VISIBLE);
                mGrowHackTextTitle.setText(R.string.GrowthHackVca_Title);
                mGrowthHackVideoAiLayout.setVisibility(View.VISIBLE);
                mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                adType = "VideoAi";
                // For jp and tw only, each feature label is narrowed after layout. post waits
                // until line counts exist, then sets ems to the characters per line. For example,
                // 20 characters on 3 lines gives 20 / 3 = 6 ems over 3 lines, with width set to
                // wrap_content. Labels that fit on one line are left unchanged.
                if (mLanguage.equals("jp") || mLanguage.equals("tw")) {
                    mTextMissing.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextMissing.getLineCount() > 1) {
                                int numLines = mTextMissing.getLineCount();
                                int numCharacters = mTextMissing.getText().toString().length();
                                int approxLength = numCharacters / numLines;
                                mTextMissing.setEms(approxLength);
                                mTextMissing.setLines(numLines);
                                mTextMissing.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                mTextMissing.requestLayout();
                                mTextMissing.invalidate();
                            }
                        }
                    });

                    mTextVehicle.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextVehicle.getLineCount() > 1) {
                                int numLines = mTextVehicle.getLineCount();
                                int numCharacters = mTextVehicle.getText().toString().length();
                                int approxLength = numCharacters / numLines;
                                mTextVehicle.setEms(approxLength);
                                mTextVehicle.setLines(numLines);
                                mTextVehicle.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                mTextVehicle.requestLayout();
                                mTextVehicle.invalidate();
                            }
                        }
                    });

                    mTextFence.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextFence.getLineCount() > 1) {
                                int numLines = mTextFence.getLineCount();
                                int numCharacters = mTextFence.getText().toString().length();
                                int approxLength = numCharacters / numLines;
                                mTextFence.setEms(approxLength);
                                mTextFence.setLines(numLines);
                                mTextFence.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                mTextFence.requestLayout();
                                mTextFence.invalidate();
                            }
                        }
                    });

                    mTextPet.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextPet.getLineCount() > 1) {
                                int numLines = mTextPet.getLineCount();
                                int numCharacters = mTextPet.getText().toString().length();
                                int approxLength = numCharacters / numLines;
                                mTextPet.setEms(approxLength);
                                mTextPet.setLines(numLines);
                                mTextPet.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                mTextPet.requestLayout();
                                mTextPet.invalidate();
                            }
                        }
                    });

                    mTextCrying.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextCrying.getLineCount() > 1) {
                                int numLines = mTextCrying.getLineCount();
                                int numCharacters = mTextCrying.getText().toString().length();
                                int approxLength = numCharacters / numLines;
                                mTextCrying.setEms(approxLength);
                                mTextCrying.setLines(numLines);
                                mTextCrying.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                mTextCrying.requestLayout();
                                mTextCrying.invalidate();
                            }
                        }
                    });

                    mTextFall.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextFall.getLineCount() > 1) {
                                int numLines = mTextFall.getLineCount();
                                int numCharacters = mTextFall.getText().toString().length();
                                int approxLength = numCharacters / numLines;
                                mTextFall.setEms(approxLength);
                                mTextFall.setLines(numLines);
                                mTextFall.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                mTextFall.requestLayout();
                                mTextFall.invalidate();
                            }
                        }
                    });

                    mTextHuman.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextHuman.getLineCount() > 1) {
                                int numLines = mTextHuman.getLineCount();
                                int numCharacters = mTextHuman.getText().toString().length();
                                int approxLength = numCharacters / numLines;
                                mTextHuman.setEms(approxLength);
                                mTextHuman.setLines(numLines);
                                mTextHuman.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                mTextHuman.requestLayout();
                                mTextHuman.invalidate();
                            }
                        }
                    });

                }
            } else if (mAdItem.getShowGrowthFaceRecognition()) {
                mWebPid = 1;
                mGrowthHackFaceRecognitionLayout.setVisibility(View.VISIBLE);
                mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                adType = "FaceRecognition";
                // Face, baby, audio and buy hide the generic more/less link because each has its
                // own toggle.
                mTvGrowHack.setVisibility(View.GONE);
            } else if (mAdItem.getShowGrowthBabyHack()) {
                mWebPid = 1;
                mLayoutBabycam.setVisibility(View.VISIBLE);
                adType = "BabyBundle";
                mTvGrowHack.setVisibility(View.GONE);
            } else if (mAdItem.getShowGrowthAudioHack()) {
                mWebPid = 1;
                mGrowthHackAudioLayout.setVisibility(View.VISIBLE);
                mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                adType = "Audio";
                mTvGrowHack.setVisibility(View.GONE);

            } else if (mAdItem.getShowGrowthMobileHack()) {
                mWebPid = 1;
                mGrowthHackMobileTitleLayout.setVisibility(View.VISIBLE);
                mGrowthHackMobileLayout.setVisibility(View.VISIBLE);
                mLayoutBtnLearnMore.setVisibility(View.VISIBLE);
                adType = "NVRPlanMobile";
            } else if (mAdItem.getShowGrowthBuy()) {
                mWebPid = 1;
                mLayoutBuy.setVisibility(View.VISIBLE);
                adType = "Buy";
                mTvGrowHack.setVisibility(View.GONE);
            } else {
                // Reached when the generic plan flag is the one set.
                mGrowHackTextTitle.setVisibility(View.VISIBLE);
                mGrowHackTextTitle.setText(R.string.GrowthHack_Title);
                mGrowthHackPlanLayout.setVisibility(View.VISIBLE);
                adType = "NVRPlanMonitorFragment";
            }

            // With mWebPid 0, both upgrade buttons hand off to the application's camera chooser,
            // passing adType and "0".
            if (mWebPid == 0) {
                mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MyBradeTroGlobalVariable) mContext.getApplicationContext()).showSelectCameraDialogNew(mContext, adType, "0");
                    }
                });

                mBtnBabyUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MyBradeTroGlobalVariable) mContext.getApplicationContext()).showSelectCameraDialogNew(mContext, adType, "0");
                    }
                });

            } else {
                // Two passes with identical filters: the first counts eligible cameras to size the
                // arrays, the second fills them. A change to one filter must be made to the other,
                // or m will not match count.
                int count = 0;
                for (int i = 0; i < mItems.size() - 1; i++) {
                    if (mMyUid.equals(mItems.get(i).getUid())) {
                        mBradeTroType = ((MyBradeTroGlobalVariable) mContext.getApplicationContext()).checkBradeTroType(mItems.get(i).getSN());
                        // Skips owned cameras that cannot take this promotion: Ring, Ring Pro and
                        // Solo for any pfid 1 promotion; Pano for face; non-baby types for the
                        // baby bundle; non-Mobile types for the mobile plan. For example, an owned
                        // Pano plus a Solo 3 gives count 1 for FaceRecognition.
                        if (mWebPid == 1 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)) {

                        } else if (mWebPid == 1 && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO &&
                                adType.equals("FaceRecognition")) {

                        } else if (mWebPid == 1 && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && adType.equals("BabyBundle")) {

                        } else if (mWebPid == 1 && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) && adType.equals("NVRPlanMobile")) {

                        } else {
                            count++;
                        }
                    }
                }

                if (count != 0) {
                    mItemNames = new String[count];
                    mItemIndexes = new int[count];
                    int m = 0;
                    for (int i = 0; i < mItems.size() - 1; i++) {
                        if (mMyUid.equals(mItems.get(i).getUid())) {
                            mBradeTroType = ((MyBradeTroGlobalVariable) mContext.getApplicationContext()).checkBradeTroType(mItems.get(i).getSN());
                            if (mWebPid == 1 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)) {

                            } else if (mWebPid == 1 && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO &&
                                    adType.equals("FaceRecognition")) {

                            } else if (mWebPid == 1 && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM &&
                                    mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && adType.equals("BabyBundle")) {

                            } else if (mWebPid == 1 && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) && adType.equals("NVRPlanMobile")) {

                            } else {
                                mItemNames[m] = mItems.get(i).getName();
                                mItemIndexes[m] = i;
                                m++;
                            }
                        }
                    }
                }

                // Cleared so the chooser starts with nothing picked.
                mSelectNum = -1;

                // Two or more targets open a single-choice list, and pressing OK with nothing
                // picked does nothing. A single target skips the list and opens the page directly.
                // With none, this call attaches no upgrade listener.
                if (count > 1) {
                    mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSelectNum = -1;
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                            builder.setTitle(mContext.getString(R.string.GrowthHack_Upgrade_SelectCamera));
                            builder.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSelectNum = which;
                                }
                            });
                            builder.setPositiveButton(mContext.getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mSelectNum >= 0) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        if (adType.equals("NVRPlanMobile")) {
                                            // The mobile plan page always gets pfid=0; everything
                                            // else passes mWebPid, which is 1 on this path. The
                                            // address is the host_server_ip resource, then the web
                                            // language, then the picked camera's uid and cid.
                                            intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/"
                                                    + mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=0");
                                        } else {
                                            intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/"
                                                    + mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);
                                        }
                                        // subscribe is true for upgrade pages and false for the
                                        // shop page below.
                                        intent.putExtra("subscribe", true);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                            builder.show();
                        }
                    });

                    mBtnBabyUpgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSelectNum = -1;
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                            builder.setTitle(mContext.getString(R.string.GrowthHack_Upgrade_SelectCamera));
                            builder.setSingleChoiceItems(mItemNames, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSelectNum = which;
                                }
                            });
                            builder.setPositiveButton(mContext.getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The baby button always passes mWebPid as pfid and never
                                    // takes the mobile-plan exception.
                                    if (mSelectNum >= 0) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);

                                        intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/"
                                                + mItems.get(mItemIndexes[mSelectNum]).getUid() + "/" + mItems.get(mItemIndexes[mSelectNum]).getCid() + "?pfid=" + mWebPid);

                                        intent.putExtra("subscribe", true);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                            builder.show();
                        }
                    });
                } else if (count == 1) {
                    mUpgradeNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The only target sits at mItemIndexes[0], its position in mItems.
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            if (adType.equals("NVRPlanMobile")) {
                                intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/"
                                        + mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=0");
                            } else {
                                intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/"
                                        + mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=" + mWebPid);
                            }
                            intent.putExtra("subscribe", true);
                            mContext.startActivity(intent);
                        }
                    });

                    mBtnBabyUpgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);

                            intent.putExtra("url", mContext.getString(R.string.host_server_ip) + "/" + mLanguageWeb + "/upgrade/mobile_upgrade_index/"
                                    + mItems.get(mItemIndexes[0]).getUid() + "/" + mItems.get(mItemIndexes[0]).getCid() + "?pfid=" + mWebPid);

                            intent.putExtra("subscribe", true);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }

            // Routes by adType. The mobile plan goes to NVRPlanActivity. Face, baby bundle and
            // audio go to VcaObjectPageActivity with type 9, 11 or 17 and the matching ai_type.
            // Anything else goes to VcaActivity with ai_type video. Every route except
            // NVRPlanActivity passes the signed-in uid.
            mLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adType.equals("NVRPlanMobile")) {
                        Intent intent = new Intent(mContext, NVRPlanActivity.class);
                        mContext.startActivity(intent);
                    } else if (adType.equals("FaceRecognition")) {
                        Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                        intent.putExtra("uid", mMyUid);
                        intent.putExtra("ai_type", "video");
                        intent.putExtra("type", 9);
                        mContext.startActivity(intent);
                    } else if (adType.equals("BabyBundle")) {
                        Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                        intent.putExtra("uid", mMyUid);
                        intent.putExtra("ai_type", "video");
                        intent.putExtra("type", 11);
                        mContext.startActivity(intent);
                    }  else if (adType.equals("Audio")) {
                        Intent intent = new Intent(mContext, VcaObjectPageActivity.class);
                        intent.putExtra("uid", mMyUid);
                        intent.putExtra("ai_type", "audio");
                        intent.putExtra("type", 17);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, VcaActivity.class);
                        intent.putExtra("uid", mMyUid);
                        intent.putExtra("ai_type", "video");
                        mContext.startActivity(intent);
                    }
                }
            });

            // Toggles the generic details and the button row together, deciding from the button
            // row's visibility. The face and audio toggles share mLayoutBtns, so a state one of
            // them sets is what the others read.
            mTvGrowHack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mLayoutBtns.getVisibility() == View.GONE) {
                        mLayoutBtns.setVisibility(View.VISIBLE);
                        mLayoutAll.setVisibility(View.VISIBLE);
                        mTvGrowHack.setText(getString(R.string.Btn_Less));
                        mTvGrowHack.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_up), null);
                        // Posted so the scroll runs after the newly shown views are measured. The
                        // target is the content height minus the viewport height, which is the
                        // bottom; for example, 2000 minus 1200 scrolls to 800.
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.smoothScrollTo(0, mLayout0.getMeasuredHeight() -
                                        (mScrollView.getMeasuredHeight()));
                            }
                        });
                    } else {
                        mLayoutBtns.setVisibility(View.GONE);
                        mLayoutAll.setVisibility(View.GONE);
                        mTvGrowHack.setText(getString(R.string.Btn_More));
                        mTvGrowHack.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_down), null);
                    }
                }
            });

            mTvGrowHackFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mLayoutBtns.getVisibility() == View.GONE) {
                        mLayoutBtns.setVisibility(View.VISIBLE);
                        mLayoutFace.setVisibility(View.VISIBLE);
                        mTvGrowHackFace.setText(getString(R.string.Btn_Less));
                        mTvGrowHackFace.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_up), null);
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.smoothScrollTo(0, mLayout0.getMeasuredHeight() -
                                        (mScrollView.getMeasuredHeight()));
                            }
                        });
                    } else {
                        mLayoutBtns.setVisibility(View.GONE);
                        mLayoutFace.setVisibility(View.GONE);
                        mTvGrowHackFace.setText(getString(R.string.Btn_More));
                        mTvGrowHackFace.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_down), null);
                    }
                }
            });

            mTvGrowHackBabyCam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The baby toggle has its own button row, so it shares no state with the
                    // generic toggles.
                    if (mLayoutBabycamBtns.getVisibility() == View.GONE) {
                        mLayoutBabycamBtns.setVisibility(View.VISIBLE);
                        mLayoutBabycamInfo.setVisibility(View.VISIBLE);
                        mTvGrowHackBabyCam.setText(getString(R.string.Btn_Less));
                        mTvGrowHackBabyCam.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_up), null);
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.smoothScrollTo(0, mLayout0.getMeasuredHeight() -
                                        (mScrollView.getMeasuredHeight()));
                            }
                        });
                    } else {
                        mLayoutBabycamBtns.setVisibility(View.GONE);
                        mLayoutBabycamInfo.setVisibility(View.GONE);
                        mTvGrowHackBabyCam.setText(getString(R.string.Btn_More));
                        mTvGrowHackBabyCam.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_down), null);
                    }
                }
            });

            mTvGrowHackBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Decides from the info panel's visibility and shows or hides the buy button
                    // along with it.
                    if (mLayoutBuyInfo.getVisibility() == View.GONE) {
                        mBtnBuy.setVisibility(View.VISIBLE);
                        mLayoutBuyInfo.setVisibility(View.VISIBLE);
                        mTvGrowHackBuy.setText(getString(R.string.Btn_Less));
                        mTvGrowHackBuy.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_up), null);
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.smoothScrollTo(0, mLayout0.getMeasuredHeight() -
                                        (mScrollView.getMeasuredHeight()));
                            }
                        });
                    } else {
                        mBtnBuy.setVisibility(View.GONE);
                        mLayoutBuyInfo.setVisibility(View.GONE);
                        mTvGrowHackBuy.setText(getString(R.string.Btn_More));
                        mTvGrowHackBuy.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_down), null);
                    }
                }
            });

            mTvGrowHackAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Also reveals mLayoutAll, so the generic details open together with the audio
                    // info.
                    if (mLayoutBtns.getVisibility() == View.GONE) {
                        mLayoutAudioInfo.setVisibility(View.VISIBLE);
                        mLayoutBtns.setVisibility(View.VISIBLE);
                        mLayoutAll.setVisibility(View.VISIBLE);
                        mTvGrowHackAudio.setText(getString(R.string.Btn_Less));
                        mTvGrowHackAudio.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_up), null);
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.smoothScrollTo(0, mLayout0.getMeasuredHeight() -
                                        (mScrollView.getMeasuredHeight()));
                            }
                        });
                    } else {
                        mLayoutAudioInfo.setVisibility(View.GONE);
                        mLayoutBtns.setVisibility(View.GONE);
                        mLayoutAll.setVisibility(View.GONE);
                        mTvGrowHackAudio.setText(getString(R.string.Btn_More));
                        mTvGrowHackAudio.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_down), null);
                    }
                }
            });

            mBtnBabyLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a fixed baby-service web page, with the web language in the path and
                    // subscribe set to true.
                    Intent intent = new Intent(mContext, WebViewActivity.class);

                    intent.putExtra("url", "https://m.vendor.example/" + mLanguageWeb + "/aiservice.html#baby");

                    intent.putExtra("subscribe", true);
                    mContext.startActivity(intent);
                }
            });

            mBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The country comes from the activity's configuration locale. A code
                    // containing uk or gb opens a separate fixed address; a jp web language adds
                    // country and redirect query parameters; every other case gets the plain
                    // retailer page.
                    String Country = getActivity().getResources().getConfiguration().locale.getCountry();

                    if (Country.toLowerCase().contains("uk") || Country.toLowerCase().contains("gb")) {
                        intent.putExtra("url", "https://www.vendor-uk.example");
                    } else if (mLanguageWeb.contains("jp")) {
                        intent.putExtra("url", "https://m.vendor.example/" + mLanguageWeb + "/buy_from_a_retailer.html?country=jp&redirect=1");
                    } else {
                        intent.putExtra("url", "https://m.vendor.example/" + mLanguageWeb + "/buy_from_a_retailer.html");
                    }
                    intent.putExtra("subscribe", false);

                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Observes getViewFinished with the fragment as lifecycle owner, so updates stop once the
     * fragment is destroyed. On each true value, while attached, it rebuilds the promotion unless
     * the signed-in uid equals one hard-coded value. It always closes the progress dialog opened
     * by addBradeTroFragment.
     */
    private void observerData() {
        myAccountViewModel.getViewFinished().observe(this, finished -> {
            // isAdded guards the getString and resource calls in setAdUI, which need an attached
            // fragment.
            if (isAdded() && finished) {

                if (!gAppDataMgr.getMyUid().equals("x0KcibZA")) {
                    setAdUI();
                }
                showProgressDialog(false, true);
            }
        });
    }
}
