/*
 * Shows a details page for one AI plan, chosen by the integer "type" intent extra, and lets the
 * user start a free trial or a subscription on one of their own cameras. onCreate reads the extras
 * and the application's camera list. setData then fills the banner, icon, title, price and
 * description and wires the two buttons. For any plan but Fall, each button rebuilds mBradetroList
 * through updateSptcamList and branches on its size: with none a toast appears, with one the
 * camera goes straight to goToUpgradePage, and with several showSelectCamDialog lets the user
 * pick. goToUpgradePage asks TestAPI for a link and opens the resulting page in WebViewActivity.
 */
package com.bradetro.pad.ai_landing_page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.pad.WebViewActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.VcaSelectCameraAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.VcaPadDialog;

import java.util.ArrayList;
import java.util.Locale;

public class AiPageItemActivity extends AppCompatActivity {

    private String TAG = "AiPageItemActivity";

    private TextView mTitle;
    private ImageButton mBtnBack;
    private ImageView mImgBanner, mImgIcon;
    private TextView mTextTitle, mTextPrice, mTextInfo;
    private Button mBtnFree, mBtnSub;
    private VcaPadDialog mFreeTrailDlg;
    /**
     * mUID comes from the "uid" extra, and updateSptcamList keeps only cameras whose user id
     * equals it. freeTrailStr is filled by setData with the license text for the current plan.
     */
    private String mAIType, mUID, freeTrailStr;
    /**
     * Taken from the "type" extra, defaulting to 20 (Type_Indoor) when the extra is absent. When
     * there is no intent at all it stays 0, which matches no case in setData.
     */
    private int ai_type;
    /**
     * Each Type_ value serves two roles: it is a case of the switch on ai_type, and the same
     * number is copied into mPlanId and passed on as the plan id. Changing a value changes both.
     */
    private final int Type_Indoor = 20;
    private final int Type_Outdoor = 21;
    private final int Type_BabyBundle = 25;
    private final int Type_PetBundle = 27;
    private final int Type_Face = 17;
    private final int Type_Missing = 9;
    private final int Type_Fence = 10;
    private final int Type_Human = 12;
    private final int Type_Pet = 13;
    private final int Type_Car = 14;
    private final int Type_Cover = 23;
    private final int Type_BabyDiary = 24;
    private final int Type_PetDiary = 26;
    private final int Type_Fall = 15;
    private final int Type_SoundBundle = 19;
    private final int Type_PetSound = 18;
    private final int Type_BabyCry = 16;
    /**
     * Cameras that qualify for the current plan. It is cleared and refilled by updateSptcamList on
     * every button tap, then read by the button handlers, the dialog OK handlers and the camera
     * picker.
     */
    private ArrayList<BradeTroData> mBradetroList = new ArrayList<>();
    /**
     * Assigned once in onCreate from the application object and only read here, as the source that
     * updateSptcamList filters.
     */
    private ArrayList<BradeTroData> mAllCamList;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Stays 0 when ai_type matches no case in setData, so any request made then carries plan id
     * "0".
     */
    private int mPlanId = 0;
    /**
     * Scratch value overwritten for each camera inside updateSptcamList. It has no meaning outside
     * that loop.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Built once in onCreate by setFallWarningDialog and shown by either button when the plan is
     * Type_Fall.
     */
    private AlertDialog mFallWarningDialog;
    private int mSelectCam = 0;
    /**
     * Holds the latest camera picker so that its close and confirm handlers can dismiss it.
     */
    private androidx.appcompat.app.AlertDialog mSelectCamDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_fragment_ai_item);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        // This cast only works while the application class is MyBradeTroGlobalVariable.
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        // Kept for the activity's lifetime and filtered anew on every tap, rather than being
        // filtered once here.
        mAllCamList = mGlobalApplication.getBradeTroDataList();
        Intent intent = getIntent();

        if (intent != null) {
            mUID = intent.getStringExtra("uid");
            mAIType = intent.getStringExtra("ai_type");
            // A missing "type" extra opens the Indoor page, because 20 equals Type_Indoor.
            ai_type = intent.getIntExtra("type", 20);
        } else {
            // With no intent, mUID stays null and ai_type stays 0, so setData leaves the page
            // texts unset and plan id 0 is used.
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }
        // setFallWarningDialog runs before setData so the warning dialog already exists when a
        // button that shows it is wired.
        customizeActionBar();
        setFallWarningDialog();
        // initView must run before setData, which writes to these views. In the other order the
        // view fields would still be null and setData would throw.
        initView();
        setData();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void customizeActionBar() {

        mTitle = findViewById(R.id.toolbar_title);
        // The toolbar title is the same fixed string for every plan. Only the body below it
        // changes with ai_type.
        mTitle.setText(getResources().getString(R.string.Settings_CloudRecording_Plan_Title));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow behaves exactly like the system back key.
                onBackPressed();
            }
        });
    }

    private void initView(){
        mImgBanner = findViewById(R.id.ai_item_img_banner);
        mImgIcon = findViewById(R.id.ai_item_img_icon);

        mTextTitle = findViewById(R.id.ai_item_text_title);
        mTextPrice = findViewById(R.id.ai_item_text_price);
        mTextInfo = findViewById(R.id.ai_item_text_info);

        mBtnFree = findViewById(R.id.ai_item_btn_free_try);
        // Both buttons are only looked up here. Their click handlers are attached in setData once
        // the plan is known.
        mBtnSub = findViewById(R.id.ai_item_btn_free_sub);
    }

    private void setData(){
        // Starts empty, so an unmatched ai_type leaves the description blank, because the switch
        // below has no default branch.
        String sInfo = "";
        // Every case sets the same five things: banner, icon, title, price, description text and
        // freeTrailStr. It also sets mPlanId to the matched constant, e.g. type 13 gives mPlanId
        // 13.
        switch (ai_type) {

            case Type_Missing:
                mImgBanner.setImageResource(R.drawable.banner_missing);
                mImgIcon.setImageResource(R.drawable.ic_icon_missing);
                mTextTitle.setText(R.string.VideoAI_Page_Missing_Object_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);
                sInfo = getString(R.string.VideoAI_Missing_Object_ReadMore);


                // The license string is used as a format, and the plan's title is its single
                // argument, so each plan gets the same sentence naming a different plan.
                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Missing_Object_Title));
                mPlanId = Type_Missing;
                break;

            case Type_Fence:
                mImgBanner.setImageResource(R.drawable.banner_fence);
                mImgIcon.setImageResource(R.drawable.ic_icon_virtualf);
                mTextTitle.setText(R.string.VideoAI_Page_Virtual_Fence_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                sInfo = getString(R.string.VideoAI_Virtual_Fence_ReadMore);

                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Virtual_Fence_Title));
                mPlanId = Type_Fence;
                break;

            case Type_Human:
                mImgBanner.setImageResource(R.drawable.banner_human);
                mImgIcon.setImageResource(R.drawable.ic_icon_humande);
                mTextTitle.setText(R.string.VideoAI_Page_Human_Detection_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                sInfo = getString(R.string.VideoAI_Human_Detection_ReadMore);
                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Human_Detection_Title));
                mPlanId = Type_Human;
                break;

            case Type_Pet:
                mImgBanner.setImageResource(R.drawable.banner_dog);
                mImgIcon.setImageResource(R.drawable.ic_icon_dog);
                mTextTitle.setText(R.string.VideoAI_Page_Pet_Detection_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                sInfo = getString(R.string.VideoAI_Pet_Detection_ReadMore);
                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Pet_Detection_Title));
                mPlanId = Type_Pet;
                break;

            case Type_Car:
                mImgBanner.setImageResource(R.drawable.banner_car);
                mImgIcon.setImageResource(R.drawable.ic_icon_car);
                mTextTitle.setText(R.string.VideoAI_Page_Vehicle_Detection_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                sInfo = getString(R.string.VideoAI_Vehicle_Detection_ReadMore);
                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Vehicle_Detection_Title));
                mPlanId = Type_Car;
                break;

            case Type_Fall:
                mImgBanner.setImageResource(R.drawable.banner_fall);
                mImgIcon.setImageResource(R.drawable.ic_icon_human_fall);
                mTextTitle.setText(R.string.VideoAI_Page_Fall_Detection_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                sInfo = getString(R.string.VideoAI_Fall_Detection_ReadMore);
                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Fall_Detection_Title));
                mPlanId = Type_Fall;
                break;

            case Type_BabyCry:
                mImgBanner.setImageResource(R.drawable.banner_baby_cry);
                mImgIcon.setImageResource(R.drawable.ic_icon_baby_cry);
                mTextTitle.setText(R.string.VideoAI_Page_Baby_Crying_Title_New);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);
                String tempInfo1 = getString(R.string.VideoAI_Baby_Crying_ReadMore);
                String tempInfo2 = getString(R.string.VideoAI_Baby_Crying_ReadMore2);
                String language = Locale.getDefault().getLanguage();
                // For Chinese or Japanese the two description parts are joined with no space; for
                // every other language they are joined with one space.
                if ("zh".equals(language) || "zh-TW".equals(language) || "zh-CN".equals(language) ||"ja".equals(language)) {
                    sInfo = tempInfo1 + tempInfo2;
                } else {
                    sInfo = tempInfo1 + " " + tempInfo2;
                }
                // The license text here names the plan with VideoAI_Page_Baby_Crying_Title, which
                // differs from the _New title resource shown on the page.
                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Baby_Crying_Title));
                mPlanId = Type_BabyCry;
                break;

            case Type_Face:
                mImgBanner.setImageResource(R.drawable.banner_face);
                mImgIcon.setImageResource(R.drawable.ic_icon_face);
                mTextTitle.setText(R.string.VideoAI_Page_Face_Recognition_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                sInfo = getString(R.string.VideoAI_Face_Recognition_ReadMore);
                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Face_Recognition_Title));
                mPlanId = Type_Face;
                break;

            case Type_PetSound:
                mImgBanner.setImageResource(R.drawable.banner_pet_sound_detection);
                mImgIcon.setImageResource(R.drawable.ic_icon_baking);
                mTextTitle.setText(R.string.VideoAI_Page_Pet_Sound_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                sInfo = getString(R.string.VideoAI_Page_Pet_Sound_ReadMore_1);

                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Pet_Sound_Title));
                mPlanId = Type_PetSound;
                break;

            case Type_SoundBundle:
                mImgBanner.setImageResource(R.drawable.banner_sound_bundle);
                mImgIcon.setImageResource(R.drawable.ic_icon_audio_ai);
                mTextTitle.setText(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                sInfo = getString(R.string.VideoAI_Page_Bundle_Sound_Detection_ReadMore_1);
                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title));
                mPlanId = Type_SoundBundle;
                break;

            case Type_Indoor:
                mImgBanner.setImageResource(R.drawable.banner_indoor);
                mImgIcon.setImageResource(R.drawable.ic_icon_indoor);
                mTextTitle.setText(R.string.VideoAI_Page_Indoor_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_99);
                sInfo = getString(R.string.VideoAI_Indoor_ReadMore);
                // Bundle pages list the included features under the intro text, each on its own
                // "\n - " line, so Indoor shows four bullet lines.
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Human_Detection_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Pet_Detection_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Missing_Object_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Virtual_Fence_Title);

                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Indoor_Title));
                mPlanId = Type_Indoor;
                break;
            case Type_Outdoor:
                mImgBanner.setImageResource(R.drawable.banner_outdoor);
                mImgIcon.setImageResource(R.drawable.ic_icon_outdoor);
                mTextTitle.setText(R.string.VideoAI_Page_Outdoor_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_99);
                sInfo = getString(R.string.VideoAI_Outdoor_ReadMore);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Human_Detection_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Vehicle_Detection_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Missing_Object_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Virtual_Fence_Title);


                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Outdoor_Title));
                mPlanId = Type_Outdoor;
                break;

            case Type_Cover:
                mImgBanner.setImageResource(R.drawable.banner_covered_face);
                mImgIcon.setImageResource(R.drawable.ic_icon_covered_face);
                mTextTitle.setText(R.string.Settings_Ai_Face_Cover);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);
                sInfo = getString(R.string.BabyCam_Bundle_Ad_Page_Face);
                // A "\n\n * " suffix puts a note on which cameras qualify after a blank line,
                // below the feature text.
                sInfo = sInfo + "\n\n * " + getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);


                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.Settings_Ai_Face_Cover));
                mPlanId = Type_Cover;
                break;

            case Type_BabyDiary:
                mImgBanner.setImageResource(R.drawable.banner_baby_diary);
                mImgIcon.setImageResource(R.drawable.ic_icon_diary);
                mTextTitle.setText(R.string.Video_Diary_Offical_Name);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);
                sInfo = getString(R.string.BabyCam_Bundle_Ad_Page_Diary);
                sInfo = sInfo + "\n\n * " + getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);

                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.Video_Diary_Offical_Name));
                mPlanId = Type_BabyDiary;
                break;

            case Type_BabyBundle:
                mImgBanner.setImageResource(R.drawable.banner_baby_bundle);
                mImgIcon.setImageResource(R.drawable.ic_icon_baby_bundle);
                mTextTitle.setText(R.string.VideoAI_Page_Bundle_BabyCam);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                sInfo = getString(R.string.VideoAI_Page_Bundle_BabyCam_Info);
                sInfo = sInfo + "\n - " + getString(R.string.Settings_Ai_Face_Cover);
                sInfo = sInfo + "\n - " + getString(R.string.Video_Diary_Offical_Name);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Baby_Selfie);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Baby_Crying_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Baby_Music_Soothing);
                // The bundle's five feature lines come first, then the camera note after a blank
                // line, the same layout as the diary and cover pages.
                sInfo = sInfo + "\n\n * " + getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);


                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Bundle_BabyCam));
                mPlanId = Type_BabyBundle;
                break;

            case Type_PetDiary:
                mImgBanner.setImageResource(R.drawable.banner_automatic_pet_diary);
                mImgIcon.setImageResource(R.drawable.ic_icon_pet_diary);
                mTextTitle.setText(R.string.VideoAI_Page_Pet_Diary_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);
                sInfo = getString(R.string.VideoAI_Page_Pet_Diary_ReadMore);
                sInfo = sInfo + "\n\n * " + getString(R.string.VideoAI_Page_Bundle_Pet_Care_Only);

                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Pet_Diary_Title));
                mPlanId = Type_PetDiary;
                break;

            case Type_PetBundle:
                mImgBanner.setImageResource(R.drawable.banner_pet_bundle);
                mImgIcon.setImageResource(R.drawable.ic_icon_pet_care);
                mTextTitle.setText(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                mTextPrice.setText(R.string.VideoAI_Page_Indoor_Price_69);
                sInfo = getString(R.string.VideoAI_Page_Bundle_Pet_Care_ReadMore);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Pet_Sound_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Pet_Diary_Title);
                sInfo = sInfo + "\n - " + getString(R.string.VideoAI_Page_Bundle_Pet_Selfie);
                // Same layout as the baby bundle: feature bullets, then the note on which cameras
                // qualify after a blank line.
                sInfo = sInfo + "\n\n * " + getString(R.string.VideoAI_Page_Bundle_Pet_Care_Only);


                freeTrailStr = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title));
                mPlanId = Type_PetBundle;
                break;

        }
        // Set after the switch so that every case, including the multi-line bundle texts, goes
        // through one call.
        mTextInfo.setText(sInfo);

        // Built once per setData call. Its listener acts only when isOk is true, and then uses
        // whatever mBradetroList the last updateSptcamList call produced.
        mFreeTrailDlg = new VcaPadDialog(this, getString(R.string.VideoAI_FreeTrailPage_Title), freeTrailStr, true);
        // The title bar is removed because VcaPadDialog receives its own title text in the
        // constructor.
        mFreeTrailDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFreeTrailDlg.setVcaDialogListener(new VcaPadDialog.VcaDialogListener() {
            @Override
            public void completed(boolean isOk) {

                // Only confirmation acts. A false isOk closes the dialog with no further effect.
                if (isOk) {
                    if(mBradetroList.isEmpty()){
                        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                        Toast mToast = new Toast(getApplicationContext());
                        mToast.setDuration(Toast.LENGTH_LONG);
                        // The toast is centered and then pushed down by a third of the screen
                        // height, e.g. 1800 px tall gives a 600 px offset.
                        mToast.setGravity(Gravity.CENTER, 0, (screenHeight / 3));
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.custom_toast, null);
                        TextView mToastText = toastView.findViewById(R.id.custom_toast_text);
                        mToastText.setText(getString(R.string.toast_no_camera_could_upgrade));
                        mToast.setView(toastView);
                        mToast.show();
                    }else {
                        if(mBradetroList.size() == 1){
                            // This path adds 100 to the plan id, so Type_Human (12) is sent as
                            // "112", while the subscribe path would send "12".
                            goToUpgradePage(String.valueOf(mPlanId + 100), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                        }else {
                            showSelectCamDialog();
                        }
                    }
                }
            }
        });
        mBtnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Fall plan never builds a camera list or opens a trial dialog. It only shows
                // the service warning.
                if(ai_type == Type_Fall){
                    mFallWarningDialog.show();
                }else {
                    // The list must be rebuilt before the dialog opens, because the dialog's OK
                    // handler reads mBradetroList rather than recomputing it.
                    updateSptcamList(mPlanId);
                    // A new trial dialog is built on every tap, with the same title and
                    // freeTrailStr each time.
                    setFreeTrailDialog(getString(R.string.VideoAI_FreeTrailPage_Title), freeTrailStr);
                }

            }
        });
        // Subscribing skips any confirmation dialog and acts at once on the freshly rebuilt list.
        mBtnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with the free button, Fall stops here with the warning dialog.
                if(ai_type == Type_Fall){
                    mFallWarningDialog.show();
                }else {
                    // Rebuilt on every tap, so cameras added to the shared list since the last tap
                    // are considered.
                    updateSptcamList(mPlanId);
                    if(mBradetroList.isEmpty()){
                        // Same toast as in the other handlers: centered and offset down by a third
                        // of the screen height.
                        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                        Toast mToast = new Toast(getApplicationContext());
                        mToast.setDuration(Toast.LENGTH_LONG);
                        mToast.setGravity(Gravity.CENTER, 0, (screenHeight / 3));
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.custom_toast, null);
                        TextView mToastText = toastView.findViewById(R.id.custom_toast_text);
                        mToastText.setText(getString(R.string.toast_no_camera_could_upgrade));
                        mToast.setView(toastView);
                        mToast.show();
                    }else {
                        if(mBradetroList.size() == 1){
                            // The plan id is sent unchanged here, e.g. Type_Pet goes out as "13",
                            // unlike the +100 used on the trial path.
                            goToUpgradePage(String.valueOf(mPlanId), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                        }else {
                            // With two or more cameras the user must choose; the picker sends the
                            // plan id unchanged.
                            showSelectCamDialog();
                        }
                    }
                }
            }
        });
    }

    private void goToUpgradePage(String planId, String cameraId, String cameraName){
        // Asynchronous. The page opens only when the callback arrives, and nothing on screen
        // changes while it is pending.
        mTestAPI.getVcaUpgradeLink(mUID, planId, cameraId, cameraName, new TestAPI.TestAPICallback<String>() {
            @Override
            public void onComplete(String response) {
                Intent intent = new Intent(AiPageItemActivity.this, WebViewActivity.class);
                // The response is appended as the last path segment. For example, language "en"
                // and response "abc" give host + "/en/upgrade/mobile_upgrade_index/abc".
                String url =  getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + response;
                intent.putExtra("url",url);
                // "subscribe" is true on every path that reaches here, trial and subscription
                // alike.
                intent.putExtra("subscribe", true);
                startActivity(intent);
            }

            @Override
            public void onFail() {
                // On failure the attempt is only logged. No page opens and the user gets no
                // message.
                DBLog.d(TAG, "[editCameraName] - OnFail");

            }

        });
    }

    /**
     * Rebuilds mBradetroList from mAllCamList for the plan catId. It clears the list first, so
     * repeated button taps never pile up duplicates. A camera is kept only when all of these hold:
     * it is not a Ring, Ring Pro or Solo, and its user id equals mUID. Baby plans (Cover,
     * BabyDiary, BabyBundle) also need a BabyCam or BabyCam Pro. Pet Diary and Pet Bundle also
     * need a Mibo. Sound plans (BabyCry, PetSound, SoundBundle) also exclude Ring 2, Solo 2, Solo
     * 3, Solo Eco and Solo Pro. Type_Fall keeps nothing. As a side effect, mBradeTroType is left
     * holding the type of the last camera checked.
     */
    private void updateSptcamList(int catId) {
        mBradetroList.clear();

        for (int i = 0; i < mAllCamList.size(); i++) {
            String sn = mAllCamList.get(i).getSerialNumber();
            // The camera type is worked out from the serial number and decides all the
            // plan-specific exclusions below.
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(sn);

            if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING)
                    && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO )
                    && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
                    && mAllCamList.get(i).getUserID().equals(mUID)) {

                // Each plan-specific rule below drops a camera with continue, so only a camera
                // that passes every rule reaches add. For Type_PetBundle, for example, a BabyCam
                // owned by mUID passes the first test but fails the Mibo test and is skipped.
                if ((catId == Type_Cover) ||(catId == Type_BabyDiary)|| (catId == Type_BabyBundle)) {
                    if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM) && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)) {
                        continue;
                    }
                }
                if ((catId == Type_PetDiary) ||(catId == Type_PetBundle)) {
                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                        continue;
                    }
                }

                // Sound plans keep every allowed type except the five listed, so a BabyCam or Mibo
                // stays eligible.
                if ((catId == Type_BabyCry) || (catId == Type_PetSound) || (catId == Type_SoundBundle)) {
                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                            || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)
                            || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3)
                            || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO)
                            || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)) {
                        continue;
                    }
                }

                // Placed after the other rules, this drops every camera for Type_Fall, so the list
                // ends empty for that plan.
                if(catId == Type_Fall){
                    continue;
                }

                mBradetroList.add(mAllCamList.get(i));
            }

        }
    }


    private void setFallWarningDialog() {
        // The dialog is built once and reused. The message is fixed and does not name the plan.
        String msg = getString(R.string.Service_Not_Available);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mFallWarningDialog = builder.create();
        mFallWarningDialog.setMessage(msg);
        // Touching outside does not close it; the OK button is the only way to dismiss it.
        mFallWarningDialog.setCanceledOnTouchOutside(false);
        mFallWarningDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mFallWarningDialog.dismiss();
            }
        });
    }

    private void setFreeTrailDialog(String title, String msg){
        // A fresh dialog and view are inflated on every call. Nothing is kept in a field, so each
        // tap shows a new instance.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CenterDialog);
        View view1 = getLayoutInflater().inflate(R.layout.bottom_dialog_ai_free_trial, null);
        final AlertDialog dialog = builder.create();
        // Zero spacing lets the inflated layout fill the dialog window edge to edge.
        dialog.setView(view1, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        TextView text_title = view1.findViewById(R.id.text_title);
        TextView text_info = view1.findViewById(R.id.text_info);
        ImageView img_close = view1.findViewById(R.id.img_close);
        Button btn_cancel = view1.findViewById(R.id.btn_cancel);
        Button btn_ok = view1.findViewById(R.id.btn_ok);

        text_title.setText(title);
        text_info.setText(msg);

        img_close.setOnClickListener(new View.OnClickListener() {
            // The close icon and the cancel button both just dismiss, with no other effect.
            @Override
            public void onClick(View v) { dialog.dismiss(); }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list that the free button rebuilt just before opening this dialog.
                if(mBradetroList.isEmpty() || mBradetroList.size() == 0){
                    int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                    Toast mToast = new Toast(getApplicationContext());
                    mToast.setDuration(Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, (screenHeight / 3));
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View toastView = inflater.inflate(R.layout.custom_toast, null);
                    TextView mToastText = toastView.findViewById(R.id.custom_toast_text);
                    mToastText.setText(getString(R.string.toast_no_camera_could_upgrade));
                    mToast.setView(toastView);
                    mToast.show();
                }else {
                    if(mBradetroList.size() == 1){
                        // The trial path adds 100 here as well, e.g. Type_Fence (10) becomes
                        // "110".
                        goToUpgradePage(String.valueOf(mPlanId + 100), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                    }else {
                        showSelectCamDialog();
                    }
                }
            }
        });
        dialog.show();
        // The soft keyboard is kept hidden because the dialog has no text input.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Window window2 = dialog.getWindow();
        // Removing the window padding keeps the layout's own edges as the dialog's edges.
        window2.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
        params2.copyFrom(window2.getAttributes());
        // The width is a third of the full display width, e.g. 1920 px gives 640 px. The height
        // follows the content.
        params2.width = Resources.getSystem().getDisplayMetrics().widthPixels /3;
        params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params2.gravity = Gravity.CENTER;
        // The attributes are set after show(), copying the current ones and changing only width,
        // height and gravity.
        window2.setAttributes(params2);

    }

    /**
     * Shows a picker listing mBradetroList. It is used when more than one camera qualifies.
     * Whichever camera is confirmed gets the upgrade request for mPlanId as is.
     */
    private void showSelectCamDialog() {
        int mDialogWidth, mDialogHeight;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // If no WindowManager is returned, the metrics keep their initial zeros and the dialog
        // width computed below becomes 0.
        if (windowManager != null)
            windowManager.getDefaultDisplay().getMetrics(metrics);
        mDialogHeight = metrics.heightPixels / 2;
        // The width is four thirds of half the screen height, using integer division. For example,
        // 1200 px tall gives a height of 600 and a width of 800, while 1000 px gives 500, then
        // 166, then a width of 664.
        mDialogWidth = (mDialogHeight / 3) * 4;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.CenterDialog);
        View view = getLayoutInflater().inflate(R.layout.custom_vca_select_camera_dialog, null);

        RecyclerView recyclerView = view.findViewById(R.id.dialog_camera_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter lists the cameras from mBradetroList in list order, so adapter positions
        // match list indexes.
        VcaSelectCameraAdapter adapter = new VcaSelectCameraAdapter(this, mBradetroList);
        recyclerView.setAdapter(adapter);

        Button confirmButton = view.findViewById(R.id.dialog_vca_select_bottom);
        confirmButton.setBackground(ContextCompat.getDrawable(this,R.drawable.btn_solid_gray_ani_new));
        confirmButton.setTextColor(ContextCompat.getColor(this, R.color.text_deep_gray));
        // Confirm starts gray and disabled, so nothing can be sent before a camera is chosen.
        confirmButton.setEnabled(false);


        // Any real selection enables the blue style. NO_POSITION, meaning no selection, goes back
        // to the disabled gray state.
        adapter.setSelectionChangeListener(selectedPosition -> {
            if (selectedPosition != RecyclerView.NO_POSITION) {
                confirmButton.setBackground(ContextCompat.getDrawable(this,R.drawable.btn_solid_blue_ani));
                confirmButton.setTextColor(ContextCompat.getColor(this, R.color.text_white));
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_solid_gray_ani_new));
                confirmButton.setTextColor(ContextCompat.getColor(this, R.color.text_deep_gray));
                confirmButton.setEnabled(false);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time and indexes mBradetroList. The list must
                // therefore not change while the dialog is open.
                int selectedPosition = adapter.getSelectedPosition();
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    BradeTroData selectedCam = mBradetroList.get(selectedPosition);
                    goToUpgradePage(String.valueOf(mPlanId), selectedCam.getCameraID(), selectedCam.getCameraName());
                }


                // The picker closes after confirm whether or not a request was started.
                if(mSelectCamDialog != null && mSelectCamDialog.isShowing()){
                    mSelectCamDialog.dismiss();
                }
            }
        });

        ImageButton btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectCamDialog != null && mSelectCamDialog.isShowing()) {
                    mSelectCamDialog.dismiss();
                }
            }
        });


        // The close and confirm handlers read mSelectCamDialog when clicked, so assigning it here,
        // after they were wired, still lets them dismiss this dialog.
        mSelectCamDialog = builder.create();
        mSelectCamDialog.setView(view, 0, 0, 0, 0);
        mSelectCamDialog.setCanceledOnTouchOutside(false);
        // The width is applied only after show(), and only the width, height and gravity of the
        // copied attributes change.
        if (!mSelectCamDialog.isShowing()) {
            mSelectCamDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mSelectCamDialog.getWindow();
            params.copyFrom(window.getAttributes());
            params.width = mDialogWidth;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

}
