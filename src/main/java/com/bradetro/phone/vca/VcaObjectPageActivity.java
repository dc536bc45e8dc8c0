/*
 * Shows a sales page for one video-AI feature and lets the user start a free trial or a paid
 * subscription for it on one suitable camera. onCreate reads the account uid and feature type from
 * the intent and keeps the global cameras that belong to that uid and suit the feature. initWidget
 * then fills the banner, title, price and description for the type, picks mPlanId, narrows the
 * camera list again and wires the buttons. The trial and subscribe paths share mBradetroList,
 * mPlanId and the mIsFreeType flag: with one camera they call goToUpgradePage directly, and with
 * several they open showSelectCamDialog, whose confirm button reads mIsFreeType to pick the plan
 * id. goToUpgradePage asks TestAPI for an upgrade id and opens the resulting page in
 * WebViewActivity, and a pause of an hour or more sends the user back to IndexActivity.
 */
package com.bradetro.phone.vca;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.WebViewActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.VcaSelectCameraAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.VcaPhoneDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class VcaObjectPageActivity extends AppCompatActivity {

    /**
     * Tag passed to DBLog for the debug lines this activity writes.
     */
    private String TAG = "VcaObjectPageActivity";

    /**
     * Account uid from the "uid" extra. It is compared with each camera's getUserID() and sent to
     * getVcaUpgradeLink. If the extra is missing it becomes null, equals(null) is false for every
     * camera, and no camera is kept.
     */
    private String mUID = "";
    /**
     * Feature type from the "type" extra, defaulting to TYPE_MISSING_OBJECT. It drives the camera
     * filter in onCreate, the page content in initWidget, and the fall-detection check in both
     * purchase buttons.
     */
    private int mType = 1;
    /**
     * Set by the switch in initWidget. The subscribe path sends it unchanged, and every free-trial
     * path sends it plus 100. For example, human detection sets 12, so a paid request sends "12"
     * and a trial sends "112".
     */
    private int mPlanId = 0;
    private int mSelectCam = 0;

    private ArrayList<BradeTroData> mAllCamList;
    /**
     * Cameras the user may buy this feature for. onCreate builds it, and initWidget may replace it
     * with a narrower list. Click handlers read it at click time, and it is passed to the
     * selection adapter. When it is empty, each purchase path shows the no-camera toast instead.
     */
    private ArrayList<BradeTroData> mBradetroList;
    private BRADETRO_TYPE mBradeTroType;

    // Toolbar
    private TextView mTitle;
    private ImageButton mBtnBack;

    // Content
    private ImageView mImgBanner;
    private ImageView mImgObj;
    private TextView mTxtObjTitle;
    private TextView mTxtObjPrice;
    private TextView mTxtInfo;

    // Free trail
    private VcaPhoneDialog mFreeTrailDlg;
    private Button mBtnFreeTrail;

    // Upgrade
    private Button mBtnSubscribe;

    /**
     * Built once by setFallWarningDialog. Both purchase buttons show it instead of any purchase
     * flow when the type is fall detection.
     */
    private AlertDialog mFallWarningDialog;
    /**
     * Replaced by a new dialog on every showSelectCamDialog call. The confirm and close handlers
     * dismiss whichever dialog the field holds at that moment.
     */
    private androidx.appcompat.app.AlertDialog mSelectCamDialog;
    private AlertDialog mFreeTrailDialog;

    /**
     * Client whose getVcaUpgradeLink call returns the id appended to the upgrade page URL.
     */
    private TestAPI mTestAPI = new TestAPI();

    /**
     * Application object cast in onCreate. It supplies the login uid, the full camera list and the
     * web language code.
     */
    private MyBradeTroGlobalVariable mGlobalApplication;

    /**
     * Accepted values of the "type" extra. Any other int passes the onCreate filter like a generic
     * feature and falls into the switch default, which shows missing-object content with plan 9.
     */
    public static final int TYPE_MISSING_OBJECT = 1;
    public static final int TYPE_VIRTUAL_FENCE = 2;
    public static final int TYPE_HUMAN_DETECTION = 3;
    public static final int TYPE_PET_DETECTION = 4;
    public static final int TYPE_VEHICLE_DETECTION = 5;
    public static final int TYPE_FALL_DETECTION = 6;
    public static final int TYPE_INDOOR_DETECTION = 7;
    public static final int TYPE_OUTDOOR_DETECTION = 8;
    public static final int TYPE_FACE_DETECTION = 9;
    public static final int TYPE_BABY_CRY_DETECTION = 10;
    public static final int TYPE_BABY_BUNDLE = 11;
    public static final int TYPE_FACE_COVER = 12;
    public static final int TYPE_MOMENTS = 13;
    public static final int TYPE_PET_DIARY = 14;
    public static final int TYPE_PET_BUNDLE = 15;
    public static final int TYPE_PET_SOUND = 16;
    public static final int TYPE_SOUND_BUNDLE = 17;

    /**
     * Wall-clock seconds recorded by onPause. It is 0 when no pause is pending, so onResume only
     * checks the elapsed time after a real pause.
     */
    private long mPausedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_vca_object_page_new);

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        // A null uid means no session. The user is sent to IndexActivity, and the return stops
        // before any view or list is set up, so nothing below may assume those fields exist.
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        if (mGlobalApplication.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
            return;
        }

        Intent intent = getIntent();
        // With no intent, mUID stays "" and mType stays TYPE_MISSING_OBJECT, and both are still
        // used by the filter below.
        if(intent != null) {
            mUID = intent.getStringExtra("uid");
            mType = intent.getIntExtra("type", TYPE_MISSING_OBJECT);
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        // The free-trial flag starts false. The buttons set it before they open the camera picker.
        mIsFreeType = false;

        mAllCamList = mGlobalApplication.getBradeTroDataList();
        mBradetroList = new ArrayList<>();
        // A camera is kept only if it is not a RING, RING_PRO or SOLO, its user id equals mUID,
        // and no feature rule below rejects it. For example, a pet-diary page keeps only MIBO
        // cameras, and a fall-detection page keeps none.
        for (int i = 0; i < mAllCamList.size(); i++) {
            // mBradeTroType is shared scratch state. It is overwritten for every camera here and
            // again in initWidget(), so its value after either loop means nothing.
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mAllCamList.get(i).getSerialNumber());
            // This if has no braces, so it governs the whole nested if below.
            if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO)
                if(mAllCamList.get(i).getUserID().equals(mUID)) {
                    // Each empty branch rejects the camera. The chain stops at the first rule that
                    // matches, so only a camera that matches no rule reaches the add.
                    if (  (    mType == TYPE_BABY_BUNDLE
                            || mType == TYPE_MOMENTS
                            || mType == TYPE_FACE_COVER
                          )
                            && ( mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM
                                 && mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)) {
                        // Baby cam bundle, moments and face cover need a baby cam
                    } else if (  (    mType == TYPE_BABY_CRY_DETECTION
                            || mType == TYPE_PET_SOUND
                            || mType == TYPE_SOUND_BUNDLE
                            )
                            && ( mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2
                                 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2
                                 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3
                                 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO
                                 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO)) {
                        // Sound detection is not offered on these models
                    } else if (  (    mType == TYPE_PET_BUNDLE
                                   || mType == TYPE_PET_DIARY
                                    )
                                    && ( mBradeTroType != BRADETRO_TYPE.BRADETRO_MIBO)) {
                        // Pet care bundle and pet diary need a MIBO
                    } else if (mType != TYPE_FALL_DETECTION) {
                        // Reached only when the type is not fall detection, so for fall detection
                        // the list always stays empty.
                        mBradetroList.add(mAllCamList.get(i));
                    }
                }
        }

        // initWidget must run after the filter because it narrows mBradetroList further.
        // setFallWarningDialog must run before any button click, because both buttons call show()
        // on the dialog it builds.
        initWidget();
        setFallWarningDialog();
        customizeActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Time in whole seconds, matching the units stored by onPause.
        long now = Calendar.getInstance().getTimeInMillis()/1000;
        if(mPausedTime > 0) {
            // 60*60 is one hour in seconds. For example, a pause stored at 1000 and a resume at
            // 4600 gives 3600, so the activity restarts from IndexActivity. A resume at 4599
            // instead only clears the stored time.
            if((now - mPausedTime) >= 60*60) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            } else {
                // Clearing the value keeps a later resume without a new pause from comparing
                // against this old time.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    /**
     * Binds the content views and fills them for mType. It also sets mPlanId and builds the
     * description (readmore) and trial license text (info), removes SOLO_PRO cameras for some
     * types, and attaches the listeners for the trial and subscribe buttons.
     */
    private void initWidget() {
        mImgBanner = findViewById(R.id.image);
        mImgObj = findViewById(R.id.object_img);
        mTxtObjTitle = findViewById(R.id.object_title);
        mTxtObjPrice = findViewById(R.id.object_price);
        mTxtInfo = findViewById(R.id.text_info);


        // info is the license text shown in the trial sheet, formatted with the feature title.
        // readmore is the body text shown in mTxtInfo.
        String info = "";
        String readmore = "";
        // default is listed first but is still chosen only when no case matches, so it covers
        // TYPE_MISSING_OBJECT and any unknown type.
        switch (mType) {
            default:
                mImgBanner.setImageResource(R.drawable.banner_missing);
                mImgObj.setImageResource(R.drawable.ic_icon_missing);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Missing_Object_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);
                readmore = getString(R.string.VideoAI_Missing_Object_ReadMore);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Missing_Object_Title));
                mPlanId = 9;
                break;
            case TYPE_VIRTUAL_FENCE:
                mImgBanner.setImageResource(R.drawable.banner_fence);
                mImgObj.setImageResource(R.drawable.ic_icon_virtualf);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Virtual_Fence_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                readmore = getString(R.string.VideoAI_Virtual_Fence_ReadMore);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Virtual_Fence_Title));
                mPlanId = 10;
                break;
            case TYPE_HUMAN_DETECTION:
                mImgBanner.setImageResource(R.drawable.banner_human);
                mImgObj.setImageResource(R.drawable.ic_icon_humande);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Human_Detection_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                readmore = getString(R.string.VideoAI_Human_Detection_ReadMore);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Human_Detection_Title));
                mPlanId = 12;
                break;
            case TYPE_PET_DETECTION:
                mImgBanner.setImageResource(R.drawable.banner_dog);
                mImgObj.setImageResource(R.drawable.ic_icon_dog);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Pet_Detection_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                readmore = getString(R.string.VideoAI_Pet_Detection_ReadMore);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Pet_Detection_Title));
                mPlanId = 13;
                break;
            case TYPE_VEHICLE_DETECTION:
                mImgBanner.setImageResource(R.drawable.banner_car);
                mImgObj.setImageResource(R.drawable.ic_icon_car);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Vehicle_Detection_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);
                readmore = getString(R.string.VideoAI_Vehicle_Detection_ReadMore);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Vehicle_Detection_Title));
                mPlanId = 14;
                break;
            // The fall-detection page is still filled in, even though both purchase buttons only
            // show the warning dialog for it.
            case TYPE_FALL_DETECTION:
                mImgBanner.setImageResource(R.drawable.banner_fall);
                mImgObj.setImageResource(R.drawable.ic_icon_human_fall);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Fall_Detection_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                readmore = getString(R.string.VideoAI_Fall_Detection_ReadMore);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Fall_Detection_Title));
                mPlanId = 15;
                break;
            case TYPE_INDOOR_DETECTION:
                mImgBanner.setImageResource(R.drawable.banner_indoor);
                mImgObj.setImageResource(R.drawable.ic_icon_indoor);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Indoor_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_99);
                // Bundle pages list the names of the included features, each on its own line after
                // " - ".
                readmore = getString(R.string.VideoAI_Indoor_ReadMore)
                             + "\n - " + getString(R.string.VideoAI_Page_Human_Detection_Title)
                             + "\n - " + getString(R.string.VideoAI_Page_Pet_Detection_Title)
                             + "\n - " + getString(R.string.VideoAI_Page_Missing_Object_Title)
                             + "\n - " + getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Indoor_Title));
                mPlanId = 20;
                break;
            case TYPE_OUTDOOR_DETECTION:
                mImgBanner.setImageResource(R.drawable.banner_outdoor);
                mImgObj.setImageResource(R.drawable.ic_icon_outdoor);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Outdoor_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_99);
                readmore = getString(R.string.VideoAI_Outdoor_ReadMore)
                             + "\n - " + getString(R.string.VideoAI_Page_Human_Detection_Title)
                             + "\n - " + getString(R.string.VideoAI_Page_Vehicle_Detection_Title)
                             + "\n - " + getString(R.string.VideoAI_Page_Missing_Object_Title)
                             + "\n - " + getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Outdoor_Title));
                mPlanId = 21;
                break;
            case TYPE_FACE_DETECTION:
                mImgBanner.setImageResource(R.drawable.banner_face);
                mImgObj.setImageResource(R.drawable.ic_icon_face);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Face_Recognition_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                readmore = getString(R.string.VideoAI_Face_Recognition_ReadMore);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Face_Recognition_Title));
                mPlanId = 17;
                break;
            // The braces give readmore_part1 its own scope, so the pet-diary case can declare the
            // same name again.
            case TYPE_BABY_CRY_DETECTION: {

                mImgBanner.setImageResource(R.drawable.banner_baby_cry);
                mImgObj.setImageResource(R.drawable.ic_icon_baby_cry);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Baby_Crying_Title_New);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);
                String readmore_part1 = getString(R.string.VideoAI_Baby_Crying_ReadMore);
                String readmore_part2 = getString(R.string.VideoAI_Baby_Crying_ReadMore2);

                // getLanguage() returns the language code. For Chinese or Japanese the two parts
                // are joined with no space, and for other languages with one space.
                String currentLocale = Locale.getDefault().getLanguage();
                if ("zh".equals(currentLocale) || "zh-TW".equals(currentLocale) || "zh-CN".equals(currentLocale) || "ja".equals(currentLocale)) {
                    readmore = readmore_part1 + readmore_part2;
                } else {
                    readmore = readmore_part1 + " " + readmore_part2;
                }
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Baby_Crying_Title));
                mPlanId = 16;
            }   break;
            case TYPE_BABY_BUNDLE:
                mImgBanner.setImageResource(R.drawable.banner_baby_bundle);
                mImgObj.setImageResource(R.drawable.ic_icon_baby_bundle);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Bundle_BabyCam);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_59);

                readmore = getString(R.string.VideoAI_Page_Bundle_BabyCam_Info)
                        + "\n - " + getString(R.string.Settings_Ai_Face_Cover)
                        + "\n - " + getString(R.string.Video_Diary_Offical_Name)
                        + "\n - " + getString(R.string.VideoAI_Page_Baby_Selfie)
                        + "\n - " + getString(R.string.VideoAI_Page_Baby_Crying_Title)
                        + "\n - " + getString(R.string.VideoAI_Page_Baby_Music_Soothing);

                // Adds a starred footnote after a blank line. The face-cover, moments and pet
                // pages use the same pattern.
                readmore += "\n\n * " + getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);

                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Bundle_BabyCam));
                mPlanId = 25;
                break;
            case TYPE_FACE_COVER:
                mImgBanner.setImageResource(R.drawable.banner_covered_face);
                mImgObj.setImageResource(R.drawable.ic_icon_covered_face);
                mTxtObjTitle.setText(R.string.Settings_Ai_Face_Cover);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);

                readmore = getString(R.string.BabyCam_Bundle_Ad_Page_Face) + "\n\n * " + getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);

                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.Settings_Ai_Face_Cover));
                mPlanId = 23;
                break;
            case TYPE_MOMENTS:
                mImgBanner.setImageResource(R.drawable.banner_baby_diary);
                mImgObj.setImageResource(R.drawable.ic_icon_diary);
                mTxtObjTitle.setText(R.string.Video_Diary_Offical_Name);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);

                readmore = getString(R.string.BabyCam_Bundle_Ad_Page_Diary) + "\n\n * " + getString(R.string.BabyCam_Bundle_Ad_Page_Only_BabyCam);

                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.Video_Diary_Offical_Name));
                mPlanId = 24;
                break;
            case TYPE_PET_DIARY: {
                mImgBanner.setImageResource(R.drawable.banner_automatic_pet_diary);
                mImgObj.setImageResource(R.drawable.ic_icon_pet_diary);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Pet_Diary_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_39);

                String readmore_part1 = getString(R.string.VideoAI_Page_Pet_Diary_ReadMore);
                readmore = readmore_part1 + "\n\n * " + getString(R.string.VideoAI_Page_Bundle_Pet_Care_Only);

                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Pet_Diary_Title));
                mPlanId = 26;
            }   break;
            case TYPE_PET_BUNDLE: {
                mImgBanner.setImageResource(R.drawable.banner_pet_bundle);
                mImgObj.setImageResource(R.drawable.ic_icon_pet_care);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_69);

                readmore = getString(R.string.VideoAI_Page_Bundle_Pet_Care_ReadMore)
                        + "\n - " + getString(R.string.VideoAI_Page_Pet_Sound_Title)
                        + "\n - " + getString(R.string.VideoAI_Page_Virtual_Fence_Title)
                        + "\n - " + getString(R.string.VideoAI_Page_Pet_Diary_Title)
                        + "\n - " + getString(R.string.VideoAI_Page_Bundle_Pet_Selfie);

                readmore += "\n\n * " + getString(R.string.VideoAI_Page_Bundle_Pet_Care_Only);

                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title));
                mPlanId = 27;
            }   break;
            case TYPE_PET_SOUND:
                mImgBanner.setImageResource(R.drawable.banner_pet_sound_detection);
                mImgObj.setImageResource(R.drawable.ic_icon_baking);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Pet_Sound_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                readmore = getString(R.string.VideoAI_Page_Pet_Sound_ReadMore_1);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Pet_Sound_Title));
                mPlanId = 18;
                break;
            case TYPE_SOUND_BUNDLE:
                mImgBanner.setImageResource(R.drawable.banner_sound_bundle);
                mImgObj.setImageResource(R.drawable.ic_icon_audio_ai);
                mTxtObjTitle.setText(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                mTxtObjPrice.setText(R.string.VideoAI_Page_Indoor_Price_995);
                readmore = getString(R.string.VideoAI_Page_Bundle_Sound_Detection_ReadMore_1);
                info = String.format(getResources().getString(R.string.VideoAI_FreeTrailPage_License), getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title));
                mPlanId = 19;
                break;
        }

        // Second filter: for indoor, outdoor, fall and baby-cry pages, SOLO_PRO cameras are
        // dropped. For example, [SOLO_2, SOLO_PRO] on an indoor page becomes [SOLO_2].
        if( mType == TYPE_INDOOR_DETECTION || mType == TYPE_OUTDOOR_DETECTION || mType == TYPE_FALL_DETECTION
                || mType == TYPE_BABY_CRY_DETECTION) {
            ArrayList<BradeTroData> tmpCamList = new ArrayList<>();

            for (int i = 0; i < mBradetroList.size(); i++) {
                mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mBradetroList.get(i).getSerialNumber());
                if (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    tmpCamList.add(mBradetroList.get(i));
                }
            }

            // The field now points to the new list, so the handlers and adapter created later see
            // the narrowed list.
            mBradetroList = tmpCamList;
        }

        mTxtInfo.setText(readmore);

        // info is reassigned in the switch, so it is not effectively final and cannot be captured
        // by the anonymous listener below. This effectively final copy can be.
        String finalInfo = info;
        // The listener on this dialog follows the trial routing. On OK it sets mIsFreeType before
        // any camera picker opens, so the confirm button there adds 100 to the plan id.
        mFreeTrailDlg = new VcaPhoneDialog(this, getString(R.string.VideoAI_FreeTrailPage_Title), info, true);
        mFreeTrailDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFreeTrailDlg.setVcaDialogListener(new VcaPhoneDialog.VcaDialogListener() {
            @Override
            public void completed(boolean isOK) {
                if(isOK) {
                    if (mBradetroList.isEmpty()) {
                        // Vertical offset from the center for the toast, one third of the display
                        // height. For example, a 1920-pixel display puts it 640 pixels below the
                        // center.
                        int offset = getWindowManager().getDefaultDisplay().getHeight() / 3;

                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, offset);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.custom_toast, null);
                        TextView tv = toastView.findViewById(R.id.custom_toast_text);
                        tv.setText(getString(R.string.toast_no_camera_could_upgrade));
                        toast.setView(toastView);
                        toast.show();
                    } else {
                        mIsFreeType = true;
                        if (mBradetroList.size() == 1) {
                            // With one camera the picker is skipped. For example, an indoor page
                            // (plan 20) sends "120" for that camera.
                            goToUpgradePage(String.valueOf(mPlanId + 100), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                        } else {
                            showSelectCamDialog();
                        }
                    }
                }
            }
        });

        // For fall detection this button shows the warning. Otherwise it sets mIsFreeType to true
        // before opening the trial sheet, because that sheet's OK handler does not set the flag
        // and the camera picker reads it.
        mBtnFreeTrail = findViewById(R.id.btn_freetrail);
        mBtnFreeTrail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mType == TYPE_FALL_DETECTION)
                    mFallWarningDialog.show();
                else {
                    mIsFreeType = true;
                    setFreeTrailDialog(getString(R.string.VideoAI_FreeTrailPage_Title), finalInfo);
                }
            }
        });

        // Paid path: for fall detection it shows the warning. Otherwise it checks the camera list
        // directly, with no license sheet first.
        mBtnSubscribe = findViewById(R.id.btn_subscribe);
        mBtnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mType == TYPE_FALL_DETECTION)
                    mFallWarningDialog.show();
                else {
                    if (mBradetroList.isEmpty()) {
                        int offset = getWindowManager().getDefaultDisplay().getHeight() / 3;

                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, offset);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.custom_toast, null);
                        TextView tv = toastView.findViewById(R.id.custom_toast_text);
                        tv.setText(getString(R.string.toast_no_camera_could_upgrade));
                        toast.setView(toastView);
                        toast.show();
                    } else {
                        // The flag must be false before showSelectCamDialog so that the confirm
                        // button sends the plain plan id.
                        mIsFreeType = false;
                        if (mBradetroList.size() == 1) {
                            goToUpgradePage(String.valueOf(mPlanId), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                        } else {
                            showSelectCamDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared between the purchase buttons and the camera picker. When true, the picker's confirm
     * button adds 100 to mPlanId; when false, it sends mPlanId unchanged.
     */
    private boolean mIsFreeType = false;
    /**
     * Requests an upgrade id asynchronously for the account, plan string and camera. The sn
     * parameter receives the camera ID. On success it opens the upgrade page in WebViewActivity;
     * on failure it only logs.
     */
    private void goToUpgradePage(String planId, String sn, String name) {
        mTestAPI.getVcaUpgradeLink(mUID, planId, sn, name, new TestAPI.TestAPICallback<String>() {
            @Override
            public void onComplete(String id) {
                Intent intent = new Intent(VcaObjectPageActivity.this, WebViewActivity.class);
                // The URL is the host string resource, then the web language code, then the fixed
                // upgrade path, then the id returned by the request.
                intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + id);
                // The "subscribe" extra is true for trial and paid requests alike, because only
                // the plan id tells them apart.
                intent.putExtra("subscribe", true);
                startActivity(intent);
            }

            @Override
            public void onFail() {
                DBLog.d(TAG, "[editCameraName] - OnFail");
            }
        });
    }

    /**
     * Fills the toolbar with a fixed title that does not depend on mType. The back button runs
     * onBackPressed.
     */
    private void customizeActionBar()
    {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_CloudRecording_Plan_Title));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the fall-detection notice with a single OK button that dismisses it. Touches outside
     * the dialog do not close it.
     */
    private void setFallWarningDialog()
    {
        String tmpStr;
        // show service not available dialog
        tmpStr = getString(R.string.Service_Not_Available);
        mFallWarningDialog = new AlertDialog.Builder(this).create();
        mFallWarningDialog.setMessage(tmpStr);
        mFallWarningDialog.setCanceledOnTouchOutside(false);
        mFallWarningDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(R.string.add_cam02_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mFallWarningDialog.dismiss();
                    }
                });
    }

    /**
     * Opens a bottom sheet listing mBradetroList. Its confirm button stays disabled until a camera
     * is picked. It then requests the upgrade page with mPlanId, plus 100 if mIsFreeType is true,
     * and closes the sheet.
     */
    private void showSelectCamDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.BottomDialog);
        View content = getLayoutInflater().inflate(R.layout.custom_vca_select_camera_dialog, null);

        RecyclerView recyclerView = content.findViewById(R.id.dialog_camera_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the same list object that the confirm handler indexes, so a selected
        // position maps directly to a camera.
        final VcaSelectCameraAdapter adapter = new VcaSelectCameraAdapter(this, mBradetroList);
        recyclerView.setAdapter(adapter);

        Button bottomButton = content.findViewById(R.id.dialog_vca_select_bottom);
        bottomButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_solid_gray_ani_new));
        bottomButton.setTextColor(ContextCompat.getColor(this, R.color.text_deep_gray));
        // Disabled and gray until the adapter reports a selection, which keeps the confirm button
        // from running with no camera chosen.
        bottomButton.setEnabled(false);

        // Called by the adapter when the selection changes. A real position enables the blue
        // button, and NO_POSITION returns it to the disabled gray state.
        adapter.setSelectionChangeListener(position -> {
            if (position != RecyclerView.NO_POSITION) {
                bottomButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_solid_blue_ani));
                bottomButton.setTextColor(ContextCompat.getColor(this, R.color.text_white));
                bottomButton.setEnabled(true);
            } else {
                bottomButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_solid_gray_ani_new));
                bottomButton.setTextColor(ContextCompat.getColor(this, R.color.text_deep_gray));
                bottomButton.setEnabled(false);
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected position indexes mBradetroList, the same list that was handed to the
                // adapter. The dialog is dismissed whether or not a camera was chosen.
                if(adapter.getSelectedPosition() != RecyclerView.NO_POSITION) {
                    BradeTroData tmp = mBradetroList.get(adapter.getSelectedPosition());

                    // The flag set by the button that opened this sheet decides whether the trial
                    // id (plus 100) or the paid id is sent.
                    if(mIsFreeType)
                        goToUpgradePage(String.valueOf(mPlanId + 100), tmp.getCameraID(), tmp.getCameraName());
                    else
                        goToUpgradePage(String.valueOf(mPlanId), tmp.getCameraID(), tmp.getCameraName());
                }

                if (mSelectCamDialog != null && mSelectCamDialog.isShowing())
                    mSelectCamDialog.dismiss();
            }
        });

        ImageButton mBtnClose = content.findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectCamDialog != null && mSelectCamDialog.isShowing())
                    mSelectCamDialog.dismiss();
            }
        });

        // The dialog is assigned to the field before it is shown, so the close and confirm
        // handlers, which check the field, can find and dismiss it.
        mSelectCamDialog = builder.create();
        mSelectCamDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSelectCamDialog.setView(content, 0, 0, 0, 0);
        mSelectCamDialog.setCanceledOnTouchOutside(false);

        // The dialog was just created, so it is not yet showing, and show() runs.
        if (!mSelectCamDialog.isShowing()) {
            mSelectCamDialog.show();

            // 设置弹窗的样式以确保底部全宽
            Window window = mSelectCamDialog.getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copies the current window attributes, so only width, height and gravity change and
            // other settings stay as they were.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Builds and shows a new bottom sheet with the trial title and license text. Close and cancel
     * dismiss it, and OK routes the user to the upgrade page or the camera picker. The sheet is
     * kept only in a local variable, so only its own buttons can dismiss it.
     */
    private void setFreeTrailDialog(String title, String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialog);
        View content = getLayoutInflater().inflate(R.layout.bottom_dialog_ai_free_trial, null);
        AlertDialog freeTrailDialog = builder.create();
        freeTrailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        freeTrailDialog.setView(content, 0, 0, 0, 0);
        freeTrailDialog.setCanceledOnTouchOutside(false);
        // Clears the window decor padding so the content layout can span the window edge to edge.
        freeTrailDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = freeTrailDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        // These locals shadow the mTitle field, so setting text on them here does not touch the
        // toolbar title.
        TextView mTitle;
        TextView mInfo;
        ImageView mClose;
        Button mCancel;
        Button mOK;

        mTitle = content.findViewById(R.id.text_title);
        mInfo = content.findViewById(R.id.text_info);
        mClose = content.findViewById(R.id.img_close);
        mCancel = content.findViewById(R.id.btn_cancel);
        mOK = content.findViewById(R.id.btn_ok);
        mTitle.setText(title);
        mInfo.setText(info);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeTrailDialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeTrailDialog.dismiss();
            }
        });
        // OK does not dismiss the sheet or set mIsFreeType. It relies on the trial button having
        // already set the flag to true before this sheet opened.
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBradetroList.isEmpty()) {
                    int offset = getWindowManager().getDefaultDisplay().getHeight() / 3;

                    Toast toast = new Toast(getApplicationContext());
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, offset);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View toastView = inflater.inflate(R.layout.custom_toast, null);
                    TextView tv = toastView.findViewById(R.id.custom_toast_text);
                    tv.setText(getString(R.string.toast_no_camera_could_upgrade));
                    toast.setView(toastView);
                    toast.show();
                } else {
                    if (mBradetroList.size() == 1) {
                        // With a single camera the trial id is sent directly. For example, plan 16
                        // for baby-cry becomes "116".
                        goToUpgradePage(String.valueOf(mPlanId + 100), mBradetroList.get(0).getCameraID(), mBradetroList.get(0).getCameraName());
                    } else {
                        showSelectCamDialog();
                    }
                }
            }
        });

        // The width, height and gravity were already applied to the window above, before show().
        freeTrailDialog.show();
    }
}
