/*
 * Shows one camera's account page: its name, serial, time zone, a plan label and badge, a model
 * image and name, and pages of subscribed video AI services. It also offers plan change, upgrade
 * or free trial, AI unsubscription and camera deactivation. The parent MyAccountInfoFragment fills
 * the fields through the public setters before the view is built, and onCreateView reads them
 * once; if setVideoServiceItems was never called, it shows just a no-camera message. Deactivation
 * starts in a checkbox dialog, wakes a live camera by a model-specific route (a TUTK event, an
 * HTTP wake-up call or timed MQTT wake-up messages), then calls dropCamera, which calls the
 * server, shows the result, prunes the application's camera list and asks the parent to rebuild. A
 * server call that leaves HttpClientManager.https_code at 401 leads to checkPwChange, which clears
 * saved credentials and returns to login.
 */
package com.bradetro.pad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.R;
import com.bradetro.pad.ai_landing_page.AiPageActivity;
import com.bradetro.pad.free_trial.PadFreeTrialActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.adaptor.AIServiceGridViewPadAdapter;
import com.bradetro.shared.adaptor.AIServiceViewPagerAdapter;
import com.bradetro.shared.adaptor.VcaPlanInfoAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.ViewSizeUtils;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.tutk.IOTC.TUTKClientInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no data of its own until the setters run, so the setters must be called between
 * construction and onCreateView; values set later are not shown until the view is created again.
 */
public class BradeTroInfoFragment extends Fragment {

    /**
     * Log tag used by DBLog when the TUTK uid is stored.
     */
    private String TAG = BradeTroInfoFragment.class.getSimpleName();
    /**
     * Parent fragment, cast in onCreate; its addBradeTroFragment is called after an unsubscribe or
     * a drop so the page is rebuilt from fresh data.
     */
    private MyAccountInfoFragment mMyAccountInfoFragment;

    /**
     * Both plan text views receive the same label; the plan switch decides which of their layouts
     * is visible.
     */
    private TextView mCameraSn;
    private TextView mCurrentPlan;
    private TextView mCurrentPlan2;

    /**
     * Application object, read for the web language, network state, login token, the user's uid
     * and the shared camera list that dropCamera edits.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Web language code read once in onCreate; "tc" and "jp" change the spacing of the no-services
     * text and the argument order of the next-plan text.
     */
    private String mLanguage;

    // product type
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    // Spot Cam
    private String mCameraName;
    /**
     * Displayed as is; setTimeZone ignores empty input, so an earlier value or null is kept in
     * that case.
     */
    private String mTimeZone;
    /**
     * Model code compared upper-cased against a fixed list to pick the model image and name;
     * toUpperCase is called on it, so it must be set before onCreateView.
     */
    private String mCameraImage;
    /**
     * Passed to the free-trial activity under the "tid" extra.
     */
    private String mTid; // time zone
    /**
     * Serial shown on screen, sent in the free-trial intent and the wake-up calls, and searched
     * for substrings in the plan checks, so it must be non-null before onCreateView.
     */
    private String mSN;

    /**
     * Together with mCID this identifies the camera in the upgrade URLs, the unsubscribe and drop
     * calls, and the MQTT topics.
     */
    private String mUID;
    private String mCID;
    private String mTutkUid;  // for dropping solo cam

    // Cloud Plans
    private int mCurrentPlanID;
    private int mNextPlanID;
    /**
     * When true the next-plan sentence is shown; when false the free-trial and plan-1 rules decide
     * what replaces it.
     */
    private boolean mIsEnableNextPlan;
    private String mNextPlanString;
    private String mNextPlanDateString;

    /**
     * False hides the divider as INVISIBLE, so it still takes its space in the layout.
     */
    private boolean mIsEnableShowLine;

    // Drop camera
    private boolean mIsSolo;
    /**
     * Chooses whether deactivation wakes the camera first, is passed to the drop call and, when
     * true, forces the camera out of the local list whatever the server returns.
     */
    private boolean mIsAlive;

    private TextView mDeactivateButton;
    private TextView mChangePlanButton;
    /**
     * Result dialog rebuilt on each call to showDactivateDialog.
     */
    private androidx.appcompat.app.AlertDialog meDactivateDialog;
    private Button mDeactivatebtnOK;
    private ConstraintLayout mDeactivateTitle;
    private TextView mDeactivateInfo;
    /**
     * Built in onCreateView and used by showProgressDialog, which must not run before the view
     * exists.
     */
    private AlertDialog mProgressDialog;

    // MQTT
    private int mMqttWakeUpCount = 0;
    /**
     * Counts MQTT outcomes that already led to a drop; onMqttGetResult drops only while it is 0,
     * and the give-up path raises it so a late result does nothing.
     */
    private int mMqttCallback;
    /**
     * Set together with mMqttTimerTask and cleared together in stopMqttTimer; a null timer means
     * no wake-up loop is running.
     */
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;

    // Token
    private String mVSToken;
    /**
     * Host and id of the video server: mVsHost goes to both the HTTP wake-up and MQTTClient.init,
     * and mVsId prefixes the MQTT topics.
     */
    private String mVsHost;
    private String mVsId;

    private LinearLayout mLayoutAllVcaInfo;
    private LinearLayout mLayoutNoServices;
    private LinearLayout mLayoutBradeTroInfo;
    private TextView mTextNoServices;
    private LinearLayout mLayoutNvrPlanInfo;
    private TextView mTextNvrPlanInfo;
    private LinearLayout mLayoutVcaPlanInfo;
    private ListView mLvVcaPlanInfo;

    /**
     * Shows the subscribed AI services as pages of GridViews, three services per page.
     */
    private ViewPager mViewPager;
    private LinearLayout mLayoutAIService;

    private TextView mTvNoBradeTro;
    // Free Trial
    private int mFreeTrialUsed;
    /**
     * Normalised by setBrand to one capital letter followed by lower case; read only for the
     * mobile-streaming model code.
     */
    private String mBrand;

    // for bottom dialog select item
    private int select_id;
    /**
     * One subscribed AI service as received from the caller. All fields are strings: mPid is
     * parsed as an integer plan id, mDeactive equal to "1" marks a cancelled subscription, and the
     * two commented dates are parsed with the yyyy-MM-dd pattern when the plan info lines are
     * built.
     */
    public class VideoAiServiceItem
    {
        public String mPid;
        public String mDeactive;
        public String mEnable;
        public String mNextChargeDate;
        public String mChargeDate;      // yyyy-MM-dd
        public String mFreeTrailDate;   // yyyy-MM-dd
    }
    /**
     * Null means setVideoServiceItems never ran and the page shows the no-camera text; an empty
     * list still builds the full page with no service pages.
     */
    private ArrayList<VideoAiServiceItem> mVcaItems;
    /**
     * First argument of the free-trial end sentence in the NVR plan info.
     */
    private String mCurrentPlanName;
    private ImageView mBtnPrevPage;
    private ImageView mBtnNextPage;
    /**
     * Created in setSubscribedServicePage; the next-page button reads its count.
     */
    private AIServiceViewPagerAdapter mAdapter;
    /**
     * Pages handed to mAdapter; setSubscribedServicePage appends one GridView per page.
     */
    private List<GridView> gridList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent lookup below needs this fragment to be nested; outside a parent,
        // getParentFragment returns null and later rebuild calls fail.
        super.onCreate(savedInstanceState);

        // The application object must be MyBradeTroGlobalVariable, or this cast throws.
        gAppDataMgr = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        mLanguage = gAppDataMgr.getLanguageWeb();
        // The cast requires the hosting parent to be MyAccountInfoFragment.
        mMyAccountInfoFragment = (MyAccountInfoFragment)getParentFragment();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup menuContainer, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View menuView = inflater.inflate(R.layout.pad_fragment_myaccount_spotcaminfo_new, menuContainer, false);

        mLayoutBradeTroInfo = menuView.findViewById(R.id.layout_bradetro_info_fragment);

        mTvNoBradeTro = menuView.findViewById(R.id.tvNoBradeTro);

        // The progress dialog is built before the early return so showProgressDialog has a dialog
        // to work with whichever path follows.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflaterProgress = this.getLayoutInflater();
        View dialogView = inflaterProgress.inflate(R.layout.progress_dialog, null);

        mProgressDialog = dialogBuilder.create();
        Objects.requireNonNull(mProgressDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing lets the custom progress layout fill the dialog window.
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Without service items nothing below can be filled, so the info layout is hidden and the
        // no-camera text shown instead.
        if(mVcaItems == null){
            mLayoutBradeTroInfo.setVisibility(View.GONE);
            mTvNoBradeTro.setVisibility(View.VISIBLE);
            return menuView;
        }

        // camera name
        TextView bradeTroName = menuView.findViewById(R.id.text_bradetro_name);
        bradeTroName.setText(mCameraName);

        // camera SN
        mCameraSn = menuView.findViewById(R.id.text_bradetro_sn);
        // Title string from resources followed directly by the serial, with no separator added
        // here.
        mCameraSn.setText(getString(R.string.MyAccount_SpotInfo_Sn_Title) + mSN);

        // time zone

        TextView bradeTroTimeZone = menuView.findViewById(R.id.text_bradetro_timezone);
        bradeTroTimeZone.setText(mTimeZone);

        // current plan
        mCurrentPlan = menuView.findViewById(R.id.text_current_plan);
        mCurrentPlan2 = menuView.findViewById(R.id.text_current_plan_2);
        LinearLayout currentNVRPlanLayout = menuView.findViewById(R.id.layout_current_nvr_plan);
        ImageView currentPlanImage = menuView.findViewById(R.id.image_current_plan);
        TextView currentPlanName = menuView.findViewById(R.id.textimg_current_plan);
        currentPlanName.setText("");
        LinearLayout currentPlanLayout2 = menuView.findViewById(R.id.layout_current_plan_2);
        ImageView currentPlanImage2 = menuView.findViewById(R.id.image_current_plan_2);
        ConstraintLayout upgradeNowLayout = menuView.findViewById(R.id.layout_upgrade_now);
        Button btn_upgrade_now = menuView.findViewById(R.id.btn_upgrade_now);
        // Captured before the plan switch so the same params can be set back once the badge image
        // has changed.
        ConstraintLayout.LayoutParams currentPlanImageLayout = (ConstraintLayout.LayoutParams) currentPlanImage.getLayoutParams();

        TextView textCameraType = menuView.findViewById(R.id.text_bradetro_phone);
        TextView textUpgradeNowInfo = menuView.findViewById(R.id.text_upgrade_now_info);

        // Starts empty; the model checks below give Ring and Solo types a prefix ending in a
        // space, so plan names appended later read as one phrase, while other types keep an empty
        // prefix and show the plan name alone, for example just the Plus text for a dome camera on
        // plan 7.
        String stringCameraType = "";

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO){
            stringCameraType = "BradeTro Ring ";
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO){
            stringCameraType = "BradeTro Solo ";
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2){
            stringCameraType = "BradeTro Solo 2 ";
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3){
            stringCameraType = "BradeTro Solo 3 ";
        } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            stringCameraType = "BradeTro Solo Eco ";
        } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
            stringCameraType = "BradeTro Solo Pro ";
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
            stringCameraType = "BradeTro Ring 2 ";
        }

        // Plan ids not listed leave both plan layouts as in the XML, and the label keeps the model
        // prefix chosen above. Cases that append (6, 7, 8, 100, 102 to 104, 201, 202) join onto
        // that prefix. For example, a Ring on plan 100 reads "BradeTro Ring Basic".
        switch (mCurrentPlanID) {
            // The live plan normally uses the second layout with its own title, but NVR-capable
            // models, and serials containing any of the listed codes, switch to the NVR layout
            // with a Basic tag and a fixed label.
            case 1:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.VISIBLE);
                stringCameraType = getString(R.string.Settings_CloudRecording_PlanLive_Title);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_live);
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                        mSN.toUpperCase().contains("SWB013") ||
                        mSN.toUpperCase().contains("SWB014") ||
                        mSN.toUpperCase().contains("SWP012") ||
                        mSN.toUpperCase().contains("SWP013") ) {
                    currentNVRPlanLayout.setVisibility(View.VISIBLE);
                    currentPlanLayout2.setVisibility(View.GONE);
                    currentPlanName.setText("Basic");
                    currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                    stringCameraType = "BradeTro NVR Basic";
                }
                break;
            // Plans 2 and 1 are the two cases outside the NVR branch where the upgrade banner is
            // always shown.
            case 2:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.VISIBLE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_1);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan1_Title);
                break;
            case 3:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_3);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan3_Title);
                break;
            // The upgrade banner appears on this plan only for the Ring and Solo family; every
            // other type hides it.
            case 4:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    upgradeNowLayout.setVisibility(View.VISIBLE);
                } else {
                    upgradeNowLayout.setVisibility(View.GONE);
                }
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_7);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan7_Title);
                break;
            case 5:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_30);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan30_Title);
                break;
            // Plans 6 to 8 append localised storage-plan strings and show upper-case tag text,
            // while plans 100 and 102 to 104 append plain English words.
            case 6:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.VISIBLE);
                currentPlanName.setText("BASIC");
                stringCameraType += getString(R.string.Storage_Plan_Basic);
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            case 7:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanName.setText("PLUS");
                stringCameraType += getString(R.string.Storage_Plan_Plus);
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            case 8:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanName.setText("PREMIUM");
                stringCameraType += getString(R.string.Storage_Plan_Premium);
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            // Shares the Basic tag image with plan 6 but appends the literal word rather than the
            // resource string.
            case 100:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.VISIBLE);
                currentPlanName.setText("Basic");
                stringCameraType += "Basic";
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            case 101:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_60);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan60_Title);
                break;
            case 102:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanName.setText("Plus");
                stringCameraType += "Plus";
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            case 103:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanName.setText("Premium");
                stringCameraType += "Premium";
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            case 104:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanName.setText("Business");
                stringCameraType += "Business";
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            case 201:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanName.setText("STANDARD");
                stringCameraType += getString(R.string.Storage_Plan_Standard);
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            case 202:
                currentNVRPlanLayout.setVisibility(View.VISIBLE);
                currentPlanLayout2.setVisibility(View.GONE);
                upgradeNowLayout.setVisibility(View.VISIBLE);
                currentPlanName.setText("Standard");
                stringCameraType += "Standard";
                currentPlanImage.setImageResource(R.drawable.ring_plan_tag);
                break;
            // Plans 300 to 305 replace the label with a plan title and hide the upgrade banner;
            // 300 reuses the title and image of plan 2.
            case 300:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_1);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan1_Title);
                break;
            case 301:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_14);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan14_Title);
                break;
            case 302:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_60);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan60_Title);
                break;
            case 303:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_90);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan90_Title);
                break;
            case 304:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_180);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan180_Title);
                break;
            case 305:
                currentNVRPlanLayout.setVisibility(View.GONE);
                currentPlanLayout2.setVisibility(View.VISIBLE);
                upgradeNowLayout.setVisibility(View.GONE);
                currentPlanImage2.setImageResource(R.drawable.myaccount_plan_365);
                stringCameraType = getString(R.string.Settings_CloudRecording_Plan365_Title);
                break;
        }

        // The label is set on both text views because only one of the two plan layouts is left
        // visible by the switch.
        mCurrentPlan.setText(stringCameraType);
        mCurrentPlan2.setText(stringCameraType);
        // Re-applies the captured params, which requests a fresh layout of the badge after its
        // image changed.
        currentPlanImage.setLayoutParams(currentPlanImageLayout);

        // line
        View mLine1 = menuView.findViewById(R.id.view_bradetro_info_line1);
        if(!mIsEnableShowLine) {
            mLine1.setVisibility(View.INVISIBLE);
        }

        // camera image
        ImageView imageView = menuView.findViewById(R.id.image_bradetro);

        // The first matching code wins; a code not in the chain leaves the image and model text as
        // the layout defines them. The model text is always the title resource followed by a name,
        // either from resources or a fixed English string.
        if (mCameraImage.toUpperCase().equals("SWA000")) {
            imageView.setImageResource(R.drawable.myaccount__pro_3);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroHdSeries));
        } else if (mCameraImage.toUpperCase().equals("SWA002")) {
            imageView.setImageResource(R.drawable.myaccount__pro_2);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro HD Pro");
        } else if (mCameraImage.toUpperCase().equals("SWA010")) {
            imageView.setImageResource(R.drawable.myaccount__pro_1);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro Eva");
        } else if (mCameraImage.toUpperCase().equals("SWB000")) {
            imageView.setImageResource(R.drawable.myaccount__pro_5);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSenseSeries));
        } else if (mCameraImage.toUpperCase().equals("SWB002")) {
            imageView.setImageResource(R.drawable.myaccount__pro_4);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro Sense Pro");
        } else if (mCameraImage.toUpperCase().equals("SWC002")) {
            imageView.setImageResource(R.drawable.myaccount__pro_6);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroRing));
        } else if (mCameraImage.toUpperCase().equals("SWC001")) {
            // SWC001 and SWC003 share the same model name but use different images.
            imageView.setImageResource(R.drawable.myaccount__pro_7);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro Ring Pro");
        } else if (mCameraImage.toUpperCase().equals("SWC003")) {
            imageView.setImageResource(R.drawable.myaccount__pro_8);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro Ring Pro");
        } else if (mCameraImage.toUpperCase().equals("SWB004")) {
            imageView.setImageResource(R.drawable.myaccount__pro_3);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroFhdSeries));
        } else if (mCameraImage.toUpperCase().equals("SWB005")) {
            imageView.setImageResource(R.drawable.myaccount__pro_2);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro FHD Pro");
        } else if (mCameraImage.toUpperCase().equals("SWE002")) {
            imageView.setImageResource(R.drawable.myaccount_solo);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSolo));
        }else if (mCameraImage.toUpperCase().equals("YCB004")) {
            imageView.setImageResource(R.drawable.myaccount__pro_3);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroFhdSeries));
        }else if (mCameraImage.toUpperCase().equals("SWC004")) {
            imageView.setImageResource(R.drawable.myaccount_pano);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroPano));
        }else if (mCameraImage.toUpperCase().equals("SWL004")) {
            imageView.setImageResource(R.drawable.add_list_pano2);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroPano2));
        }else if (mCameraImage.toUpperCase().equals("YCB005")) {
            imageView.setImageResource(R.drawable.myaccount__pro_2);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro FHD Pro");
        }else if (mCameraImage.toUpperCase().equals("SWC005") || mCameraImage.toUpperCase().equals("SWV005")) {
            imageView.setImageResource(R.drawable.img_solo_pro);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSoloPro));
        }else if(mCameraImage.toUpperCase().equals("SWK002")){
            imageView.setImageResource(R.drawable.myaccount_solo);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSolo2));
        } else if (mCameraImage.toUpperCase().equals("SWH002")){
            imageView.setImageResource(R.drawable.img_addlist_solo3);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSolo3));
        } else if (mCameraImage.toUpperCase().equals("SWH003")) {
            imageView.setImageResource(R.drawable.img_addlist_solo_eco);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSoloEco));
        } else if (mCameraImage.toUpperCase().equals("SWK001")){
            imageView.setImageResource(R.drawable.img_ring2_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroRing2));
        } else if (mCameraImage.toUpperCase().equals("I4K002")){
            imageView.setImageResource(R.drawable.myaccount_solo);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSolo2));
        } else if (mCameraImage.toUpperCase().equals("I4K001")){
            imageView.setImageResource(R.drawable.img_ring2_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroRing2));
        } else if (mCameraImage.toUpperCase().equals("SWB010") ||
                mCameraImage.toUpperCase().equals("SWB011") ||
                mCameraImage.toUpperCase().equals("SWB013")) {
            imageView.setImageResource(R.drawable.img_eva2_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_Eva_2));
        } else if (mCameraImage.toUpperCase().equals("SWB006") ||
                mCameraImage.toUpperCase().equals("SWB007")) {
            imageView.setImageResource(R.drawable.img_fhd2_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroFhd2Series));
        } else if (mCameraImage.toUpperCase().equals("SWM021") ||
                mCameraImage.toUpperCase().equals("SWM025")) {
            imageView.setImageResource(R.drawable.img_bc1_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroBullet_BC));
        } else if (mCameraImage.toUpperCase().equals("SWM022") ||
                mCameraImage.toUpperCase().equals("SWM026")) {
            imageView.setImageResource(R.drawable.img_bc1_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroBullet_BCW));
        } else if (mCameraImage.toUpperCase().equals("SWM000") ||
                mCameraImage.toUpperCase().equals("SWM006")) {
            imageView.setImageResource(R.drawable.img_tc1_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroDome));
        } else if (mCameraImage.toUpperCase().equals("SWB012") ||
                mCameraImage.toUpperCase().equals("SWB014")) {
            imageView.setImageResource(R.drawable.babycam);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_BabyCam));
        } else if (mCameraImage.toUpperCase().equals("SWP201")) {
            imageView.setImageResource(R.drawable.babycam);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_BabyCam_Pro));
        } else if (mCameraImage.toUpperCase().equals("SWM023") ||
                mCameraImage.toUpperCase().equals("SWM027")) {
            imageView.setImageResource(R.drawable.img_add100_bc1_p);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroBullet_BC1_P));
        } else if (mCameraImage.toUpperCase().equals("SWM028")) {
            imageView.setImageResource(R.drawable.img_add100_bc1_p);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroBullet_BCW1_P));
        } else if (mCameraImage.toUpperCase().equals("SWM004") ||
                mCameraImage.toUpperCase().equals("SWM008")) {
            imageView.setImageResource(R.drawable.img_tc1_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroDome_TC1_P));
        } else if (mCameraImage.toUpperCase().equals("SWP010") ||
                mCameraImage.toUpperCase().equals("SWP013")) {
            imageView.setImageResource(R.drawable.img_mibo_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_Mibo));
        }else if (mCameraImage.toUpperCase().equals("SWP011") ||
                mCameraImage.toUpperCase().equals("SWP012")) {
            imageView.setImageResource(R.drawable.img_eva_pro_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_EvaPro));
        }else if (mCameraImage.toUpperCase().equals("SWX031")) {
            imageView.setImageResource(R.drawable.img_pt1_new);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_PT1));
        }else if (mCameraImage.toUpperCase().equals("SWX002")) {
            imageView.setImageResource(R.drawable.img_add100_md1);
            // Converts 22 dp to pixels for this context and pads all four sides, shrinking the
            // drawn image inside its view.
            int padding = ViewSizeUtils.convertDpToPixel_int(22.0F, getContext());
            imageView.setPadding(padding, padding, padding, padding);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTro_MD1));
        }else if (mCameraImage.toUpperCase().equals("SWM001")) {
            imageView.setImageResource(R.drawable.add_list_hello);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroHello));
        }else if (mCameraImage.toUpperCase().equals("SWM007")) {
            imageView.setImageResource(R.drawable.add_list_pano3);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroPano3));
        }else if (mCameraImage.toUpperCase().equals("SWP021")) {
            imageView.setImageResource(R.drawable.img_addlist_mbc1);
            // Same as the MD1 branch but with 8 dp of padding.
            int padding = ViewSizeUtils.convertDpToPixel_int(8.0F, getContext());
            imageView.setPadding(padding, padding, padding, padding);
            textCameraType.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroMbc1));
        }else if (mCameraImage.toUpperCase().equals("SWU100")) {
            // Chooses the Apple model string when the brand contains "Apple"; setBrand turns any
            // casing of that word into exactly this form, so "APPLE" matches too.
            String model = mBrand.contains("Apple")
                    ? getString(R.string.Mobile_Stream_Device_Model_Apple)
                    : getString(R.string.Mobile_Stream_Device_Model);
            String product = getString(R.string.MyAccount_SpotInfo_Model_Name_Title) +
                    mBrand + " " + model;

            imageView.setImageResource(R.drawable.mobile_streaming);
            textCameraType.setText(product);
            // For this model the upgrade text depends on the free-trial state: 0 offers the trial,
            // any other value offers an upgrade.
            if(mFreeTrialUsed == 0){
                textUpgradeNowInfo.setText(R.string.IPCam_Btn_FreeTrial);
            }else{
                textUpgradeNowInfo.setText(R.string.Mobile_Guide_Btn_Upgrade);
            }
        }

        mDeactivateButton = menuView.findViewById(R.id.btn_bradetro_deactivate);
        mDeactivateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deactivateBradeTro();
            }
        });

        // Ring, Ring Pro and Solo go straight to the web upgrade page; the other types get a
        // bottom sheet with NVR plan change, AI subscription and, when there is something active,
        // AI unsubscription.
        mChangePlanButton = menuView.findViewById(R.id.btn_bradetro_changeplan);
        mChangePlanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    // The static flag is set on the parent class before each jump into an upgrade
                    // or trial screen.
                    MyAccountInfoFragment.gPadGoUpgrade = true;
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The URL is the host resource, "/", the web language, the upgrade path, then
                    // uid and cid, with pfid=0; for language "en", uid "U" and cid "C" it ends
                    // "/en/upgrade/mobile_upgrade_index/U/C?pfid=0".
                    intent.putExtra("url", getString(R.string.host_server_ip) + '/'
                            + gAppDataMgr.getLanguageWeb()+ "/upgrade/mobile_upgrade_index/" + mUID + '/' + mCID + "?pfid=0");
                    intent.putExtra("subscribe", true);
                    startActivity(intent);
                }else {
                    // First pass counts the services not marked "1" in mDeactive so the arrays can
                    // be sized; for items marked "0", "1", "0" the count is 2.
                    int unSubSize = 0;
                    for(int i=0; i < mVcaItems.size(); i++){
                        if(!mVcaItems.get(i).mDeactive.equals("1")){
                            unSubSize++;
                        }
                    }

                    final String[] planStrList = new String[unSubSize];
                    String[] planIDStrList = new String[unSubSize];

                    // Second pass fills the ids in list order, so for the example above index 0
                    // holds the first item's pid and index 1 the third's.
                    int unSubPlanIndex = 0;
                    for(int i=0; i < mVcaItems.size(); i++){
                        if(!mVcaItems.get(i).mDeactive.equals("1")){
                            planIDStrList[unSubPlanIndex] = mVcaItems.get(i).mPid;
                            unSubPlanIndex++;
                        }
                    }

                    AlertDialog.Builder changePlanDialog = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
                    LayoutInflater changePlanInflater = getLayoutInflater();
                    View dialogView = changePlanInflater.inflate(R.layout.pad_myaccount_change_plan_dialog, null);

                    final AlertDialog dialog = changePlanDialog.create();
                    dialog.setView(dialogView, 0, 0, 0, 0);

                    dialog.setCanceledOnTouchOutside(false);

                    ImageView btn_exit = dialogView.findViewById(R.id.pad_btn_exit);
                    btn_exit.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    RadioButton btn_change_nvr_plan = dialogView.findViewById(R.id.pad_change_nvr_plan);
                    RadioButton btn_subscribe_services = dialogView.findViewById(R.id.pad_subscribe_services);
                    RadioButton btn_ubsubscribe_services = dialogView.findViewById(R.id.pad_unsubscribe_services);
                    RadioGroup btn_rgroup = dialogView.findViewById(R.id.pad_rgroup);

                    // With nothing active the unsubscribe choice is hidden.
                    if(unSubSize == 0){
                        btn_ubsubscribe_services.setVisibility(View.GONE);
                    }else{
                        btn_ubsubscribe_services.setVisibility(View.VISIBLE);
                    }

                    // Turns each active plan id into a display title; Integer.valueOf throws on a
                    // non-numeric pid, and unknown ids get an empty title that still takes a row
                    // in the list.
                    for (int i=0;i<unSubSize;i++){
                        int planID = Integer.valueOf(planIDStrList[i]);
                        switch (planID){
                            case 9:
                                planStrList[i] = getString(R.string.VideoAI_Page_Missing_Object_Title);
                                break;
                            case 10:
                                planStrList[i] = getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                                break;
                            case 12:
                                planStrList[i] = getString(R.string.VideoAI_Page_Human_Detection_Title);
                                break;
                            case 13:
                                planStrList[i] = getString(R.string.VideoAI_Page_Pet_Detection_Title);
                                break;
                            case 14:
                                planStrList[i] = getString(R.string.VideoAI_Page_Vehicle_Detection_Title);
                                break;
                            case 15:
                                planStrList[i] = getString(R.string.VideoAI_Page_Fall_Detection_Title);
                                break;
                            case 16:
                                planStrList[i] = getString(R.string.VideoAI_Page_Baby_Crying_Title);
                                break;
                            case 17:
                                planStrList[i] = getString(R.string.VideoAI_Page_Face_Recognition_Title);
                                break;
                            case 18:
                                planStrList[i] = getString(R.string.VideoAI_Page_Pet_Sound_Title);
                                break;
                            case 19:
                                planStrList[i] = getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                                break;
                            case 20:
                                planStrList[i] = getString(R.string.VideoAI_Page_Indoor_Title);
                                break;
                            case 21:
                                planStrList[i] = getString(R.string.VideoAI_Page_Outdoor_Title);
                                break;
                            case 23:
                                planStrList[i] = getString(R.string.Settings_Ai_Face_Cover);
                                break;
                            case 24:
                                planStrList[i] = getString(R.string.Video_Diary_Offical_Name);
                                break;
                            case 25:
                                planStrList[i] = getString(R.string.VideoAI_Page_Bundle_BabyCam);
                                break;
                            case 26:
                                planStrList[i] = getString(R.string.VideoAI_Page_Pet_Diary_Title);
                                break;
                            case 27:
                                planStrList[i] = getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                                break;
                            default:
                                planStrList[i] = "";
                                break;
                        }
                    }

                    // Any selection starts its action and then closes the sheet; the two
                    // subscription choices differ only in the pfid value, 0 or 1.
                    btn_rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId){
                                case R.id.pad_change_nvr_plan:
                                    MyAccountInfoFragment.gPadGoUpgrade = true;
                                    btn_change_nvr_plan.setChecked(true);
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", getString(R.string.host_server_ip) + '/'
                                            + gAppDataMgr.getLanguageWeb()+ "/upgrade/mobile_upgrade_index/" + mUID + '/' + mCID + "?pfid=0");
                                    intent.putExtra("subscribe", true);
                                    startActivity(intent);
                                    break;
                                case R.id.pad_subscribe_services:
                                    MyAccountInfoFragment.gPadGoUpgrade = true;
                                    btn_subscribe_services.setChecked(true);
                                    Intent SubIntent = new Intent(getActivity(), WebViewActivity.class);
                                    SubIntent.putExtra("url", getString(R.string.host_server_ip) + '/'
                                            + gAppDataMgr.getLanguageWeb()+ "/upgrade/mobile_upgrade_index/" + mUID + '/' + mCID + "?pfid=1");
                                    SubIntent.putExtra("subscribe", true);
                                    startActivity(SubIntent);

                                    break;
                                case R.id.pad_unsubscribe_services:
                                    btn_ubsubscribe_services.setChecked(true);
                                    // Titles and ids share their index, which is how the list
                                    // dialog maps a tapped row back to a plan id.
                                    showUnsubscribeAiDialog(planStrList, planIDStrList);

                                    break;
                            }
                            dialog.dismiss();
                        }
                    });

                    // Window attributes are changed after show, once the window has been created,
                    // to stretch the sheet across the width at the bottom of the screen.
                    dialog.show();
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams par = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    par.copyFrom(window.getAttributes());
                    par.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    par.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    par.gravity = Gravity.BOTTOM;
                    window.setAttributes(par);
                }
            }
        });

        mLayoutAllVcaInfo = menuView.findViewById(R.id.layout_vca_all_info);
        // Ring, Ring Pro and Solo hide the whole AI section as INVISIBLE, keeping its space; other
        // types show it.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutAllVcaInfo.setVisibility(View.INVISIBLE);
        } else {
            mLayoutAllVcaInfo.setVisibility(View.VISIBLE);
        }

        mLayoutNoServices = menuView.findViewById(R.id.layout_no_service_object);
        // Shown by default; updateVideoAiServices hides it when there is at least one service.
        mLayoutNoServices.setVisibility(View.VISIBLE);
        mTextNoServices = menuView.findViewById(R.id.text_no_service_object);
        String text1 = Objects.requireNonNull(getActivity()).getString(R.string.MyAccount_Press_Here_Start);
        String text2 = Objects.requireNonNull(getActivity()).getString(R.string.MyAccount_Press_Here_Video);
        String text3 = Objects.requireNonNull(getActivity()).getString(R.string.MyAccount_Press_Here_And);
        String text4 = Objects.requireNonNull(getActivity()).getString(R.string.MyAccount_Press_Here_Audio);
        String text5 = getActivity().getString(R.string.MyAccount_Press_Here_End);

        // Outside "tc" and "jp" the pieces need spaces between them; text1 gains a trailing space,
        // text3 one on both sides and text5 a leading one.
        if(!mLanguage.equals("tc") && !mLanguage.equals("jp")){
            text1 += " ";
            text3 = " " + text3 + " ";
            text5 = " " + text5;
        }

        String allSay = text1 + text2 + text3 + text4 + text5;

        // Offsets are computed after the spacing so they match allSay; with text1 of 5 letters
        // plus a space, text2 of 5, text3 of 3 plus two spaces and text4 of 5, the links cover 6
        // to 11 and 16 to 21.
        int spanStart1 = text1.length();
        int spanEnd1 = spanStart1 + text2.length();

        int spanStart2 = text1.length() + text2.length() + text3.length();
        int spanEnd2 = spanStart2 + text4.length();


        SpannableString spannedText = new SpannableString(allSay);
        // Opens the AI landing page for video services, keyed by the logged-in user's uid rather
        // than the camera uid.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Handle the click for text2 here
                Intent intent = new Intent(getActivity(), AiPageActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("ai_type", "video");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Link colour with underline and a transparent background, applied whenever the
                // span is drawn; the audio span below uses the same style.
                ds.setColor(Color.rgb(72,178,211)); // Set the text color here
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent); // transparent background
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Handle the click for text4 here
                Intent intent = new Intent(getActivity(), AiPageActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("ai_type", "audio");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(72,178,211)); // Set the text color here
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent); // transparent background
                ds.setUnderlineText(true);

            }
        };

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        spannedText.setSpan(clickableSpan1,spanStart1, spanEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedText.setSpan(clickableSpan2,spanStart2, spanEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextNoServices.setText(spannedText);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        mTextNoServices.setMovementMethod(LinkMovementMethod.getInstance());

        btn_upgrade_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unused trial opens the free-trial screen with serial, cid, uid and time zone
                // id; otherwise both remaining branches open the same pfid=0 upgrade URL.
                if(mFreeTrialUsed == 0) {   // have not used free trial
                    MyAccountInfoFragment.gPadGoUpgrade = true;
                    Intent intent = new Intent(getActivity(), PadFreeTrialActivity.class);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("cid", mCID);
                    intent.putExtra("uid", mUID);
                    intent.putExtra("tid", mTid);
                    startActivity(intent);
                } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    MyAccountInfoFragment.gPadGoUpgrade = true;
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", getString(R.string.host_server_ip) + '/'
                            + gAppDataMgr.getLanguageWeb()+ "/upgrade/mobile_upgrade_index/" + mUID + '/' + mCID + "?pfid=0");
                    intent.putExtra("subscribe", true);
                    startActivity(intent);
                }else {
                    MyAccountInfoFragment.gPadGoUpgrade = true;
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", getString(R.string.host_server_ip) + '/'
                            + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUID + '/' + mCID + "?pfid=0");
                    intent.putExtra("subscribe", true);
                    startActivity(intent);
                }
            }

        });

        mLayoutNvrPlanInfo = menuView.findViewById(R.id.layout_nvr_plan_info);
        mTextNvrPlanInfo = menuView.findViewById(R.id.text_nvr_plan_info);

        // The localised format takes plan and date in a different order for "tc" and "jp", so the
        // arguments are swapped to match it.
        if(mIsEnableNextPlan) {
            mTextNvrPlanInfo.setVisibility(View.VISIBLE);
            if(mLanguage.equals("tc") || mLanguage.equals("jp")) {
                mTextNvrPlanInfo.setText(String.format(getString(R.string.MyAccount_CloudNvr_Info), mNextPlanDateString, mNextPlanString));
            } else {
                mTextNvrPlanInfo.setText(String.format(getString(R.string.MyAccount_CloudNvr_Info), mNextPlanString, mNextPlanDateString));
            }
        } else {
            mLayoutNvrPlanInfo.setVisibility(View.GONE);
            mTextNvrPlanInfo.setVisibility(View.GONE);

            // For a camera in its trial, types outside the Ring and Solo family show when the
            // trial of mCurrentPlanName ends; plan 2 hides that line again unless the camera is a
            // mobile stream.
            if(mFreeTrialUsed == 1) {   // free trial
                if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    mLayoutNvrPlanInfo.setVisibility(View.VISIBLE);
                    mTextNvrPlanInfo.setVisibility(View.VISIBLE);
                    mTextNvrPlanInfo.setText(String.format(getString(R.string.MyAccount_VideoAnalytics_ServiceFreeTrail_End_by),
                            mCurrentPlanName, mNextPlanDateString));
                    if(mCurrentPlanID == 2 &&
                            mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE
                            ) {
                        mLayoutNvrPlanInfo.setVisibility(View.GONE);
                        mTextNvrPlanInfo.setVisibility(View.GONE);
                    }
                }
            }
            // With no next plan, NVR-capable cameras on plan 1 always show the upgrade banner and
            // no plan info line.
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                    mSN.toUpperCase().contains("SWB013") ||
                    mSN.toUpperCase().contains("SWB014") ||
                    mSN.toUpperCase().contains("SWP012") ||
                    mSN.toUpperCase().contains("SWP013") ){
                if(mCurrentPlanID == 1) {
                    upgradeNowLayout.setVisibility(View.VISIBLE);
                    mLayoutNvrPlanInfo.setVisibility(View.GONE);
                    mTextNvrPlanInfo.setVisibility(View.GONE);
                }
            }
        }

        mLayoutVcaPlanInfo = menuView.findViewById(R.id.layout_vca_plan_info);
        // Hidden here and shown by updateVideoAiServices when there is at least one service.
        mLayoutVcaPlanInfo.setVisibility(View.GONE);
        mLvVcaPlanInfo = menuView.findViewById(R.id.lv_vca_plan_info);


        mViewPager = menuView.findViewById(R.id.viewPager);
        mLayoutAIService = menuView.findViewById(R.id.layout_ai_service);

        mBtnPrevPage = menuView.findViewById(R.id.btn_prev_page);
        mBtnNextPage = menuView.findViewById(R.id.btn_next_page);
        mBtnPrevPage.setOnClickListener(v -> {
            // Stays on the first page when already there.
            if (mViewPager.getCurrentItem() > 0){
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        });
        mBtnNextPage.setOnClickListener(v -> {
            // mAdapter is assigned by setSubscribedServicePage at the end of this method, before
            // any click can run.
            if (mViewPager.getCurrentItem() < mAdapter.getCount()) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        if (mFreeTrialUsed == 0) {
            // Overrides the button text from the layout when the trial is still unused.
            btn_upgrade_now.setText(getString(R.string.VideoAI_ObjectPage_FreeTrail));
        }
        // set video ai
        updateVideoAiServices();
        // Both calls need the views found above, and setSubscribedServicePage needs mViewPager, so
        // they run last.
        setSubscribedServicePage();
        return menuView;
    }

    @Override
    public void onPause(){
        super.onPause();

        // Stops wake-up messages while the page is not in front; a running MQTT deactivation stops
        // with it.
        stopMqttTimer();
    }

    /**
     * Stops the MQTT wake-up timer. Synchronised, as the timer's own thread and the MQTT callbacks
     * stop it too while the main thread pauses or submits again.
     */
    private synchronized void stopMqttTimer() {
        // Task and timer are cancelled, the queue purged and both fields nulled, so a later submit
        // can start a fresh loop and a second call does nothing.
        if(mMqttTimer != null){
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer = null;
        }
    }

    /**
     * Lists active AI services by title; tapping one asks for confirmation and then cancels that
     * plan on the server, after which the parent rebuilds the page.
     */
    private void showUnsubscribeAiDialog(String[] planStrList, String[] planIDStrList) {
        AlertDialog.Builder CancelAiServiceListDialog = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.myaccount_change_plan_ai_dialog, null);

        final AlertDialog dialog = CancelAiServiceListDialog.create();
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);

        dialog.setCanceledOnTouchOutside(false);

        ImageView change_ai_close = dialogView.findViewById(R.id.change_ai_close);
        change_ai_close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView listView = dialogView.findViewById(R.id.change_ai_list);
        // The list shows planStrList in order, so row positions equal indexes into planIDStrList.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.myaccount_change_plan_ai_item, planStrList);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handle item click here
                select_id = position;
                // The id is read through the select_id field, which keeps the last tapped row.
                String plan_id = planIDStrList[select_id];

                AlertDialog.Builder alert_cancel = new AlertDialog.Builder(getActivity());
                alert_cancel.setMessage(getString(R.string.Dialog_Cancel_VideoAi_Subscription));
                alert_cancel.setPositiveButton(getString(R.string.Dialog_Cancel_VideoAi_Subscription_Btn_Dissubscription), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        TestAPI testAPI = new TestAPI();
                        testAPI.deactiveVideoAIPlan(mUID, mCID, plan_id, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                // The status code is a static on HttpClientManager read after the
                                // call; 401 leads to re-login and skips the rebuild.
                                if(HttpClientManager.https_code == 401) {
                                    checkPwChange();
                                    return;
                                }else{

                                    // The parent rebuilds this fragment so the cancelled service
                                    // no longer appears.
                                    mMyAccountInfoFragment.addBradeTroFragment();
                                }
                            }

                            @Override
                            public void onFail() {
                                if(HttpClientManager.https_code == 401) {
                                    checkPwChange();
                                }
                            }
                        });

                        // The confirmation closes right away, before the server answers.
                        dialog.dismiss();
                    }
                });
                alert_cancel.setNegativeButton(getString(R.string.Dialog_Cancel_VideoAi_Subscription_Btn_Keep), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.e("訂閱", "Cancel");
                        dialog.dismiss();
                    }
                });

                AlertDialog alert_Cancel = alert_cancel.create();

                // Here dialog is the list dialog from the enclosing method, closed before the
                // confirmation is shown.
                dialog.dismiss();
                alert_Cancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alert_cancel.show();
            }
        });

        dialog.show();
        // As with the change-plan sheet, attributes are set after show to pin the list to the
        // bottom at full width.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams par = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        par.copyFrom(window.getAttributes());
        par.width = ViewGroup.LayoutParams.MATCH_PARENT;
        par.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        par.gravity = Gravity.BOTTOM;
        window.setAttributes(par);
    }

    private void setSubscribedServicePage() {
        mAdapter = new AIServiceViewPagerAdapter();
        // Page count is the number of services divided by three, rounded up; 7 services give 3
        // pages and 6 give 2.
        int totalCount = (mVcaItems.size() % 3 == 0) ? (mVcaItems.size() / 3) : ((mVcaItems.size() / 3) + 1);

        for (int p = 0; p < totalCount; p++) {
            GridView gridView = new GridView(getActivity());
            // Each page adapter gets the whole list with its page index and a page size of 3, and
            // picks out its own slice.
            AIServiceGridViewPadAdapter Adapter = new AIServiceGridViewPadAdapter(getActivity(), mVcaItems, p, 3);
            // Columns equal the services left from this page on, capped at 3; with 7 services the
            // pages get 3, 3 and 1 columns.
            int count = mVcaItems.size() - p * 3;

            if (count > 3 - 1) {
                count = 3;
            }
            gridView.setNumColumns(count);
            gridView.setAdapter(Adapter);
            gridList.add(gridView);
        }

        mAdapter.add(gridList);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Builds one line per service that is in a free trial or cancelled, for the plan info list,
     * and sets the section visibility from the service count.
     */
    private void updateVideoAiServices()
    {
        ArrayList<String> planList = new ArrayList<>();

        if (mVcaItems.size() > 0) {
            mLayoutNoServices.setVisibility(View.GONE);
            mLayoutAIService.setVisibility(View.VISIBLE);
            mLayoutVcaPlanInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutAIService.setVisibility(View.GONE);
        }

        // The adapter is bound to the empty list first; lines are added below and
        // notifyDataSetChanged shows them.
        VcaPlanInfoAdapter vcaPlanInfoAdapter = new VcaPlanInfoAdapter(getContext(), planList, true);
        mLvVcaPlanInfo.setAdapter(vcaPlanInfoAdapter);
        // setNestedScrollingEnabled exists from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLvVcaPlanInfo.setNestedScrollingEnabled(true);
        }

        for (int i = 0; i < mVcaItems.size(); i++)
        {
            VideoAiServiceItem it = mVcaItems.get(i);
            String plan = "";

            plan = getString(R.string.VideoAI_Page_Missing_Object_Title);

            // Plan ids 20, 21 and unknown ones take the default case and add no line; a
            // non-numeric pid throws outside the try.
            switch(Integer.valueOf(it.mPid))
            {
                case 9:
                    plan = getString(R.string.VideoAI_Page_Missing_Object_Title);
                    break;
                case 10:
                    plan = getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                    break;
                case 12:
                    plan = getString(R.string.VideoAI_Page_Human_Detection_Title);
                    break;
                case 13:
                    plan = getString(R.string.VideoAI_Page_Pet_Detection_Title);
                    break;
                case 14:
                    plan = getString(R.string.VideoAI_Page_Vehicle_Detection_Title);
                    break;
                case 15:
                    plan = getString(R.string.VideoAI_Page_Fall_Detection_Title);
                    break;
                case 16:
                    plan = getString(R.string.VideoAI_Page_Baby_Crying_Title);
                    break;
                case 17:
                    plan = getString(R.string.VideoAI_Page_Face_Recognition_Title);
                    break;
                case 18:
                    plan = getString(R.string.VideoAI_Page_Pet_Sound_Title);
                    break;
                case 19:
                    plan = getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                    break;
                case 23:
                    plan = getString(R.string.Settings_Ai_Face_Cover);
                    break;
                case 24:
                    plan = getString(R.string.Video_Diary_Offical_Name);
                    break;
                case 25:
                    plan = getString(R.string.VideoAI_Page_Bundle_BabyCam);
                    break;
                case 26:
                    plan = getString(R.string.VideoAI_Page_Pet_Diary_Title);
                    break;
                case 27:
                    plan = getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                    break;
                default:
                    continue;
            }


            // A free-trial date after the charge date gives a trial-ends line; otherwise only a
            // cancelled service gives an ends-by line, and an active paid service gives none. A
            // null or unparsable date is caught and that service is skipped.
            try {
                // after charge date
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date2 = sdf.parse(it.mChargeDate);

                // free trail date
                Date date3 = sdf.parse(it.mFreeTrailDate);

                if (date3.getTime() > date2.getTime())
                {
                    planList.add(String.format(getString(R.string.MyAccount_VideoAnalytics_ServiceFreeTrail_End_by), plan, it.mNextChargeDate));
                }
                else
                {
                    if (it.mDeactive.equals("1"))
                    {
                        planList.add(String.format(getString(R.string.MyAccount_VideoAnalytics_Info_End_by), plan, it.mNextChargeDate));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // hide the plan info when there is nothing to list
        if(planList.size() == 0) {
            mLayoutVcaPlanInfo.setVisibility(View.INVISIBLE);
        }

        vcaPlanInfoAdapter.notifyDataSetChanged();
    }

    // deactive spot cam action
    private void deactivateBradeTro() {
        // Offline, a toast is shown and no dialog opens.
        if(!gAppDataMgr.isConnectingToInternet()) {
            Toast.makeText(gAppDataMgr, R.string.no_network_connection_login, Toast.LENGTH_LONG).show();
            return;
        }

        // Opens a confirmation with three checkboxes; the submit button appears only while all
        // three are checked, and the two cancel buttons swap places with it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_deactivate, null);

        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);

        CheckBox check1 = view.findViewById(R.id.checkbox_deactivate1);
        CheckBox check2 = view.findViewById(R.id.checkbox_deactivate2);
        CheckBox check3 = view.findViewById(R.id.checkbox_deactivate3);

        final TextView submit = view.findViewById(R.id.submit_deactivate);
        final TextView cancel = view.findViewById(R.id.cancel_deactivate);
        final TextView cancel2 = view.findViewById(R.id.cancel_deactivate_2);

        // Each checkbox re-checks all three on click and swaps its own drawable between checked
        // and unchecked, so the three listeners stay identical.
        check1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check1.isChecked() && check2.isChecked() && check3.isChecked()) {
                    submit.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    cancel2.setVisibility(View.VISIBLE);
                } else {
                    submit.setVisibility(View.GONE);
                    cancel.setVisibility(View.VISIBLE);
                    cancel2.setVisibility(View.GONE);
                }

                if(check1.isChecked()) {
                    check1.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_r));
                }else {
                    check1.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_w));
                }
            }
        });

        check2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check1.isChecked() && check2.isChecked() && check3.isChecked()) {
                    submit.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    cancel2.setVisibility(View.VISIBLE);
                } else {
                    submit.setVisibility(View.GONE);
                    cancel.setVisibility(View.VISIBLE);
                    cancel2.setVisibility(View.GONE);
                }

                if(check2.isChecked()) {
                    check2.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_r));
                }else {
                    check2.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_w));
                }
            }
        });

        check3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check1.isChecked() && check2.isChecked() && check3.isChecked()) {
                    submit.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    cancel2.setVisibility(View.VISIBLE);
                } else {
                    submit.setVisibility(View.GONE);
                    cancel.setVisibility(View.VISIBLE);
                    cancel2.setVisibility(View.GONE);
                }

                if(check3.isChecked()) {
                    check3.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_r));
                }else {
                    check3.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_w));
                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the progress dialog, if any, before closing the deactivation dialog.
                showProgressDialog(false);
                dialog.dismiss();
            }
        });

        // Like the first cancel, this one hides the progress dialog and closes the deactivate
        // dialog.
        cancel2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(false);
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until dropCamera's server call returns, or until
                // cancel is used.
                showProgressDialog(true);
                if(mIsSolo) {
                    // A live Solo camera is first sent a TUTK deactivate event; whether it
                    // completes or fails, the drop follows with isAlive false. The listener is set
                    // before setDeactive so the answer is not missed.
                    if(mIsAlive) { // solo cam and alive
                        TUTKClientInfo.getInstance().setOnTutkSetEventListener(new TUTKClientInfo.OnTutkSetEventListener() {
                            @Override
                            public void onCompleted(int nResult) {
                                dropCamera(mUID, mCID, false);
                                dialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                dropCamera(mUID, mCID, false);
                                dialog.dismiss();
                            }
                        });
                        TUTKClientInfo.setDeactive(mTutkUid);
                    } else {
                        dropCamera(mUID, mCID, false);
                        dialog.dismiss();
                    }

                } else {
                    // Solo 2 and Ring 2, when alive, get an HTTP wake-up through the video server
                    // token and host before the drop.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {

                        if (mIsAlive) { // direct connect and alive
                            new TestAPI().wakeUpCamera(mUID, mSN, mVSToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    // A response, null or not, leads to the drop. onFail always
                                    // drops, with the current mIsAlive.
                                    if (jsonObject != null) {
                                        dropCamera(mUID, mCID, mIsAlive);
                                    } else {
                                        dropCamera(mUID, mCID, mIsAlive);
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFail() {
                                    dropCamera(mUID, mCID, mIsAlive);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            dropCamera(mUID, mCID, mIsAlive);
                            dialog.dismiss();
                        }

                    } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){

                        if (mIsAlive) { // MQTT and alive
                            // Any earlier loop is stopped and both counters reset, so a second
                            // submit starts clean.
                            stopMqttTimer();

                            mMqttCallback = 0;
                            mMqttWakeUpCount = 0;
                            mMqttTimer = new Timer();
                            mMqttTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // give up after three wake-up attempts
                                    if (mMqttWakeUpCount >= 3) {
                                        stopMqttTimer();

                                        // Both the give-up path and onMqttFailed dismiss the
                                        // dialog before dropping. Checking isShowing lets only the
                                        // first of them call dropCamera. isAdded skips the drop
                                        // once the fragment is detached. Raising mMqttCallback
                                        // keeps a late result from dropping again.
                                        if (isAdded() && dialog.isShowing()) {
                                            dialog.dismiss();
                                            dropCamera(mUID, mCID, mIsAlive);
                                        }
                                        mMqttCallback++;
                                        return;
                                    }

                                    // The connection is re-initialised on any tick that finds it
                                    // closed, using the login token.
                                    if(!MQTTClient.getInstance().isConnected()){
                                        MQTTClient.getInstance().init(
                                                mUID, gAppDataMgr.getTokenId(), mVsId, mVsHost);
                                    }

                                    // The callback is replaced on each tick; it closes over the
                                    // same dialog, so the checks below still see the shared state.
                                    MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                                        @Override
                                        public void onMqttGetResult() {

                                            if (isAdded()) {
                                                stopMqttTimer();

                                                // Only the first result drops the camera; the
                                                // counter is raised before the drop so a repeat
                                                // result is ignored.
                                                if(mMqttCallback == 0){
                                                    mMqttCallback++;
                                                    dialog.dismiss();
                                                    dropCamera(mUID, mCID, mIsAlive);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onMqttFailed() {
                                            if (isAdded()) {
                                                stopMqttTimer();

                                                if (isAdded() && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                    dropCamera(mUID, mCID, mIsAlive);
                                                }
                                            }

                                        }
                                    });

                                    // Outgoing and reply topics differ only in the app/cam order;
                                    // for id "V", uid "U" and serial "S" they are
                                    // "/V/api/app/cam/U/S" and "/V/api/cam/app/U/S".
                                    String sendTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUID, mSN);
                                    String reciveTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUID, mSN);

                                    JSONObject mqttObj = new JSONObject();
                                    try {
                                        mqttObj.put("cmd", "wakeup");
                                    } catch(JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    String mqttContentSt = mqttObj.toString();
                                    // Published at QoS 1 without retain, then the reply topic is
                                    // subscribed at QoS 1 on each tick.
                                    MQTTClient.getInstance().publish(sendTopic, mqttContentSt, 1, false);
                                    MQTTClient.getInstance().subscribe(reciveTopic, 1);

                                    // The count rises only after a publish, so a JSON failure
                                    // returns without using up an attempt.
                                    mMqttWakeUpCount++;
                                }
                            };

                            // First run at once, then every 5000 ms until stopMqttTimer cancels
                            // it.
                            mMqttTimer.schedule(mMqttTimerTask, 0, 5000);

                        } else {
                            dropCamera(mUID, mCID, mIsAlive);
                            dialog.dismiss();
                        }

                    } else {
                        dropCamera(mUID, mCID, mIsAlive);
                        dialog.dismiss();
                    }
                }
            }
        });

        // Width is two-thirds of the screen height with integer division; a height of 1000 gives
        // 500, then 166, then 664 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        int h  = dm.heightPixels / 2 / 3 * 4;

        // Shown before the attributes are set, since the window's final attributes are set after
        // it has been created.
        dialog.show();

        WindowManager.LayoutParams par = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        par.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        par.width = h;
        par.height = WindowManager.LayoutParams.WRAP_CONTENT;
        par.gravity = Gravity.CENTER;
        window.setAttributes(par);
    }

    private void dropCamera(String uid, String cid, boolean isAlive)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        TestAPI testAPI = new TestAPI();
        // Sends the drop request; whichever callback runs, the progress dialog is hidden first and
        // a 401 goes to re-login.
        testAPI.dropCamera(uid, cid, isAlive, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                showProgressDialog(false);

                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

                try {
                    // A missing "res" throws JSONException, which is caught, and the parent
                    // rebuild still runs after it.
                    String result = jsonObject.getString("res");

                    // Mobile streams get no result dialog; other types see the message chosen from
                    // the result code.
                    if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                        showDactivateDialog(result);
                    }

                    // The camera leaves the local list when the result is not "1" or the camera
                    // was alive; with "1" and a sleeping camera the list is kept. This reads the
                    // field, not the isAlive parameter.
                    if(!result.equals("1") || mIsAlive) {
                        ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
                        // Walks backwards so removing an entry does not shift the indexes still to
                        // be visited, and every entry with this cid is removed.
                        for (int i = bradeTroList.size() - 1; i >= 0; i--) {
                            String spotCid = bradeTroList.get(i).getCid();

                            if (cid.equals(spotCid)) {
                                gAppDataMgr.removeBradeTroListItem(i);
                            }
                        }

                        // Flags the camera list screen to reload after the removal.
                        gAppDataMgr.setMyBradeTroReLoadingUI(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both success and a caught parse error, so the page is rebuilt either
                // way.
                mMyAccountInfoFragment.addBradeTroFragment();
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });
    }

    public void setCameraName(String cameraName)
    {
        // Empty names are ignored and the previous value kept; a null argument throws here.
        if(!cameraName.isEmpty()) {
            mCameraName = cameraName;
        }
    }

    public void setTimeZone(String timeZone)
    {
        if(!timeZone.isEmpty()) {
            mTimeZone = timeZone;
        }
    }

    public void setCurrentPlan(int currentPlanID)
    {
        // Picks the case in the plan switch of onCreateView; ids with no case leave both plan
        // layouts as the layout defines them.
        mCurrentPlanID = currentPlanID;
    }

    /**
     * nextPlan and nextPlanDate fill the next-plan sentence; nextPlanDate also serves as the end
     * date in the free-trial sentence.
     */
    public void setNextPlan(int nextPlanID, boolean isEnableNextPlan, String nextPlan, String nextPlanDate)
    {
        mNextPlanID = nextPlanID;
        mNextPlanString = nextPlan;
        mNextPlanDateString = nextPlanDate;
        mIsEnableNextPlan = isEnableNextPlan;
    }

    public void showLine(boolean isEnable) {
        // Read once when the view is created.
        mIsEnableShowLine = isEnable;
    }

    public void setCameraImage(String imageUrl) {
        mCameraImage = imageUrl;
    }

    public void setCameraUIDandMidandAlive(String uid, String cid, String tutkUid, boolean isSoloCam, boolean isAlive) {
        mUID = uid;
        mCID = cid;
        mTutkUid = tutkUid;
        // Logs the TUTK uid used for the Solo deactivate event.
        DBLog.d(TAG, "mTutkUid:" + mTutkUid);
        mIsSolo = isSoloCam;
        mIsAlive = isAlive;
    }

    public void setBrand(String brand) {
        // Lower-cases the brand and upper-cases its first letter, so "XYZ" becomes "Xyz"; a
        // one-letter brand stays lower-case, and a null brand throws.
        mBrand = brand;
        mBrand = mBrand.toLowerCase();
        if(mBrand.length() > 1){
            mBrand = mBrand.substring(0,1).toUpperCase() + mBrand.substring(1);
        }
    }

    public void setVideoServiceItems(ArrayList<VideoAiServiceItem> vcaItems) {
        // Stored by reference, so later changes to the caller's list show up when the view is next
        // built.
        mVcaItems = vcaItems;
    }

    public void setCameraModel(String snID) {
        // The type comes from the serial, so this must run before onCreateView for the type-based
        // branches to apply.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(snID);
        mSN = snID;
    }

    public void setCameraTimeZone(String tid)
    {
        mTid = tid;
    }

    public void setVSToken(String vsHost, String vsToken, String vsId)
    {
        mVSToken = vsToken;
        mVsHost = vsHost;
        mVsId = vsId;
    }

    public void setFreeTrialUsed(int freeTrialUsed)
    {
        // 0 means the trial is unused and 1 that the camera is in its trial; other values take the
        // upgrade paths.
        mFreeTrialUsed = freeTrialUsed;
    }

    public void setCurrentPlanName(String currentPlanName)
    {
        // Used only in the free-trial sentence of the NVR plan info.
        mCurrentPlanName = currentPlanName;
    }

    /**
     * Marks the session as logged out, clears saved account, password and hash values in both
     * preference stores, empties the cached camera list and its load time, then opens login with a
     * relogin flag and closes the other activities.
     */
    private void checkPwChange() {
        SharedPreferences prefs = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();

        LoginSharedPreferences.init(getActivity());
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // CLEAR_TOP removes activities above an existing login screen so the user lands on a fresh
        // login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);

        MyBradeTroGlobalVariable.closeActivity();
    }

    private void showProgressDialog(boolean isShow) {
        // Returns early once the fragment is detached, so late server callbacks cannot touch the
        // dialog.
        if(!isAdded()) {  // fragment not attached
            return;
        }

        if(isShow){
            // Shows the dialog only if it is hidden; the transparent background and dimming are
            // set again on each show request.
            if(!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            Objects.requireNonNull(mProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            if(mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Builds a centred result dialog whose text depends on the server result code "0", "1", "-3"
     * or "-4"; any other code keeps the layout's text, and only "0" shows the title.
     */
    private void showDactivateDialog(String result){

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Same width rule as the deactivation dialog: half the height, divided by three, times
        // four.
        int h  = dm.heightPixels / 2 / 3 * 4;

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.CenterDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.deactivate_live_camera_dialog, null);

        meDactivateDialog = dialogBuilder.create();
        meDactivateDialog.setView(dialogView, 0, 0, 0, 0);

        meDactivateDialog.setCanceledOnTouchOutside(false);

        mDeactivatebtnOK = dialogView.findViewById(R.id.dialog_deactivate_bottom);
        mDeactivateTitle = dialogView.findViewById(R.id.tvdeactivate_title);
        mDeactivateInfo = dialogView.findViewById(R.id.tvdeactivate_Info);
        mDeactivateTitle.setVisibility(View.GONE);

        if(result.equals("0")) {
            mDeactivateTitle.setVisibility(View.VISIBLE);
            mDeactivateInfo.setText(R.string.MyAccount_SpotInfo_Deactivate_Dialog_Info2);
        } else if(result.equals("1")) {
            mDeactivateInfo.setText(R.string.MyAccount_SpotInfo_Deactivate_Dialog_Info1);
        } else if(result.equals("-3")) {
            mDeactivateInfo.setText(R.string.MyAccount_SpotInfo_Deactivate_Dialog_Info4);
        } else if(result.equals("-4")) {
            mDeactivateInfo.setText(R.string.MyAccount_SpotInfo_Deactivate_Dialog_Info3);
        }

        mDeactivatebtnOK.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                meDactivateDialog.dismiss();
            }
        });

        // Shows the dialog and then sets its width and centre gravity on the created window.
        if(!meDactivateDialog.isShowing())
        {
            meDactivateDialog.show();

            WindowManager.LayoutParams par = new WindowManager.LayoutParams();
            Window window = meDactivateDialog.getWindow();
            par.copyFrom(window.getAttributes());
            par.width = h;
            par.height = WindowManager.LayoutParams.WRAP_CONTENT;
            par.gravity = Gravity.CENTER;
            window.setAttributes(par);
        }
    }
}
