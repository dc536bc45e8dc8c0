/*
 * Shows one camera's account details and lets the user change its plan, unsubscribe a
 * video-analysis service or deactivate the camera. The details are the name, serial, time zone,
 * model picture, current storage plan and subscribed services. The parent fragment fills every
 * field through the public setters before the view is created, and onCreateView reads them once; a
 * null service list shows only the empty-account text. Deactivation first tries to reach a live
 * camera by a TUTK event, an HTTP wake-up or repeated MQTT wake-ups, chosen by mIsSolo and the
 * model type. It then calls dropCamera, whose server result updates the shared camera list and
 * asks the parent to rebuild. A 401 status from a server call clears the stored login and restarts
 * at the login screen.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.R;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.phone.vca.VcaActivity;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.adaptor.AIServiceGridViewAdapter;
import com.bradetro.shared.adaptor.AIServiceViewPagerAdapter;
import com.bradetro.shared.adaptor.CustomHeightListView;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BradeTroInfoFragment extends Fragment {
    /**
     * Log tag, used by no log call shown here; the one log call passes its own literal tag.
     */
    private String TAG = "BradeTroInfoFragment";

    /**
     * Application object cast in onCreate. It supplies the web language, the user id, the MQTT
     * token, the network check and the shared camera list that dropCamera edits.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Parent fragment from getParentFragment in onCreate. After a successful unsubscribe or drop,
     * its addBradeTroFragment is called so the account pages are rebuilt with fresh data.
     */
    private MyAccountInfoFragment mMyAccountInfoFragment;

    /**
     * Services attached to this camera, set through setVideoServiceItems. Null is the signal for
     * "no camera", and onCreateView then skips the whole detail layout. An empty list shows the
     * details with the no-services prompt.
     */
    private ArrayList<VideoAiServiceItem> mVcaItems;
    /**
     * Pager adapter built in setSubscribedServicePage; the next-page button reads its count, so
     * that method must run before the button can be pressed.
     */
    private AIServiceViewPagerAdapter mAdapter;
    /**
     * One GridView per page of up to three services. setSubscribedServicePage appends to this list
     * and passes all of it to the pager adapter.
     */
    private List<GridView> gridList = new ArrayList<GridView>();

    private ConstraintLayout mLayoutBradeTroInfo;
    private TextView mTvNoBradeTro;
    private TextView mCameraSn;
    private TextView mChangePlanButton;
    private TextView mCurrentPlan;
    private TextView mCurrentPlan2;
    private TextView mDeactivateButton;
    /**
     * Deactivation checklist dialog created at the end of deactivateBradeTro. The cancel buttons
     * and every drop path dismiss it, and the MQTT timer tests isShowing to decide whether it
     * still has to drop.
     */
    private AlertDialog mDeactivateAlertDlg;
    private TextView mBtnMore;
    private TextView mTextNoServices;
    private TextView mTextNvrPlanInfo;

    /**
     * List of plan-status lines such as trial end dates, filled by updateVideoAiServices.
     */
    private CustomHeightListView mLvVcaPlanInfo;
    /**
     * Container of the service pager. Its measured height is matched against the NVR panel when
     * the More button toggles.
     */
    private LinearLayout mLayoutAIService;
    private LinearLayout mLayoutNvr;
    private ImageView mBtnPrevPage;
    private ImageView mBtnNextPage;

    private LinearLayout mLayoutNoServices;
    private LinearLayout mLayoutNvrPlanInfo;
    private LinearLayout mLayoutVcaPlanInfo;

    /**
     * Pager whose pages are the GridViews in gridList; the prev and next arrows move it one page
     * at a time.
     */
    private ViewPager mViewPager;
    /**
     * Extra plan details toggled by the More button. setSubscribedServicePage collapses it, so it
     * starts hidden.
     */
    private LinearLayout mLayoutAllPlan;
    /**
     * Block shown instead of the pager for models that can take services. updateVideoAiServices
     * hides it once at least one service exists.
     */
    private LinearLayout mLayoutAllVcaInfo;
    /**
     * Divider next to the More button, hidden for the BRADETRO_RING, BRADETRO_RING_PRO and
     * BRADETRO_SOLO types.
     */
    private View mLineCenter;

    /**
     * Plan id chosen by the switch in onCreateView. Each listed id picks the plan layout, the
     * text, the image and the upgrade row; an unlisted id leaves the inflated defaults.
     */
    private int mCurrentPlanID;
    private int mNextPlanID;
    /**
     * Text and date of the next plan. They are shown in the NVR info line only when
     * mIsEnableNextPlan is true, and the date is also reused in the trial-end line.
     */
    private String mNextPlanString;
    private String mNextPlanDateString;
    private boolean mIsEnableNextPlan;

    /**
     * Ids from setCameraUIDandMidandAlive. They go into every upgrade URL and server call, and
     * dropCamera matches mCID against the cid of each entry in the shared camera list.
     */
    private String mUID;
    private String mCID;

    /**
     * Set by the caller. mIsSolo picks the TUTK deactivation path before the model type is looked
     * at, and mIsAlive decides whether any wake-up is tried and whether the local list entry is
     * removed.
     */
    private boolean mIsSolo;
    private boolean mIsAlive;

    private String mCameraName;
    /**
     * Serial given to setCameraModel, which also derives mBradeTroType from it. It is upper-cased
     * for the NVR tests and passed to FreeTrialActivity and the wake-up calls.
     */
    private String mSN;
    /**
     * Brand normalised by setBrand to one capital followed by lower case. It is read only for the
     * SWU100 model code.
     */
    private String mBrand;
    /**
     * Model code compared upper-cased against a fixed list in onCreateView. It must be set before
     * the view is created, because toUpperCase is called on it unguarded.
     */
    private String mCameraImage;
    /**
     * Filled by setCameraTimeZone and sent only as the "tid" extra to FreeTrialActivity; the time
     * zone that is displayed comes from mTimeZone.
     */
    private String mTid;
    private String mTimeZone;
    private ConstraintLayout mDeactivateTitle;
    private Button mDeactivatebtnOK;
    /**
     * Bottom sheet reporting the server's drop result, rebuilt on every showDactivateDialog call.
     */
    private androidx.appcompat.app.AlertDialog meDactivateDialog;
    private TextView mDeactivateInfo;
    /**
     * Plan name put into the trial-end text when no next plan is enabled.
     */
    private String mCurrentPlanName;

    /**
     * Host, token and id set by setVSToken. The HTTP wake-up uses the token and host; MQTT uses
     * the host and id to connect and the id as the first topic segment.
     */
    private String mVSToken;
    private String mVsHost;
    private String mVsId;

    /**
     * Id handed to TUTKClientInfo.setDeactive on the solo deactivation path.
     */
    private String mTutkUid;
    /**
     * Web language read once in onCreate. For "tc" and "jp" the linked prompt is joined without
     * spaces and the NVR info arguments are swapped.
     */
    private String mLanguage;

    /**
     * 0 makes the upgrade button start a free trial and relabels it; 1, together with the model
     * checks, shows the trial-end line. Other values give the paid upgrade page and no trial line.
     */
    private int mFreeTrialUsed;

    /**
     * Model type derived from the serial by checkBradeTroType. Most branches in this class test
     * it, and the Ring and Solo families often take their own path.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Row last tapped in the unsubscribe list; it indexes the ids array when the confirm button
     * sends the request.
     */
    private int select_id;
    /**
     * Wake-up timer and task for the MQTT deactivation path, both created fresh per submit and
     * cleared by stopMqttTimer.
     */
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    /**
     * Counter that is 0 until a drop has been triggered by an MQTT result or by the timer giving
     * up. Only a first result at 0 may drop, and the give-up branch raises it so a late result
     * does not drop again.
     */
    private int mMqttCallback;
    /**
     * Number of wake-up messages published so far; the timer gives up once it reaches 3.
     */
    private int mMqttWakeUpCount = 0;

    /**
     * Id assigned by the parent through setLayoutId. When it equals MyAccountInfoFragment.gItemId,
     * onCreateView reports the view as finished.
     */
    private int layoutId = 0;
    /**
     * Progress dialog built once in onCreate and shown or hidden through showProgressDialog.
     */
    private AlertDialog mProgressDialog;

    /**
     * Runs before onCreateView, so the language, the parent reference and the progress dialog are
     * ready when the layout is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is the shared MyBradeTroGlobalVariable, which holds the language
        // and the camera list.
        gAppDataMgr = (MyBradeTroGlobalVariable) this.getActivity().getApplicationContext();
        mLanguage = gAppDataMgr.getLanguageWeb();
        // The cast fails unless this fragment is nested inside a MyAccountInfoFragment.
        mMyAccountInfoFragment = (MyAccountInfoFragment) this.getParentFragment();
        AlertDialog.Builder ProgressBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because it becomes the content of a dialog, not of this
        // fragment's tree.
        View progressView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = ProgressBuilder.create();
        // Keeps the soft keyboard from opening while the progress dialog has focus.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing lets the progress layout fill the dialog with no frame padding.
        mProgressDialog.setView(progressView, 0, 0, 0, 0);
        // Touching outside cannot dismiss the dialog; only showProgressDialog(false) removes it,
        // which happens in the drop callbacks and in cancel.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the whole page from the fields the setters filled beforehand. It first chooses
     * between the empty view and the detail layout, then fills the plan, model, buttons and
     * service sections. It ends with updateVideoAiServices and setSubscribedServicePage, which
     * need the views found above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.phone_fragment_myaccount_spotcaminfo_new, container, false);
        mLayoutBradeTroInfo = rootView.findViewById(R.id.layout_bradetro_info_fragment);
        mTvNoBradeTro = rootView.findViewById(R.id.tvNoBradeTro);
        // A null service list means no camera is bound to this page; only the empty text is shown
        // and no listener is attached.
        if (mVcaItems == null) {
            mLayoutBradeTroInfo.setVisibility(View.GONE);
            mTvNoBradeTro.setVisibility(View.VISIBLE);
            // Reports the view as finished so the parent does not wait for content that will never
            // load.
            MyAccountInfoFragment.myAccountViewModel.setViewFinished(true);
        } else {
            mTvNoBradeTro.setVisibility(View.GONE);
            TextView tvBradeTroName = (TextView)rootView.findViewById(R.id.text_bradetro_name);
            tvBradeTroName.setText(mCameraName);
            mCameraSn = (TextView)rootView.findViewById(R.id.text_bradetro_sn);
            // The serial follows the title string with nothing between them.
            String sn = getString(R.string.MyAccount_SpotInfo_Sn_Title) + mSN;
            mCameraSn.setText(sn);
            TextView tvBradeTroTimeZone = (TextView)rootView.findViewById(R.id.text_bradetro_timezone);
            tvBradeTroTimeZone.setText(mTimeZone);
            mLayoutNvr = (LinearLayout) rootView.findViewById(R.id.layout_nvr);
            mLineCenter = rootView.findViewById(R.id.layout_more_center_line);

            mCurrentPlan = (TextView)rootView.findViewById(R.id.text_current_plan);
            mCurrentPlan2 = (TextView)rootView.findViewById(R.id.text_current_plan_2);

            LinearLayout layoutCurrentPlan1 = (LinearLayout)rootView.findViewById(R.id.layout_current_plan);
            ImageView currentPlanImage1 = (ImageView)rootView.findViewById(R.id.image_current_plan);
            TextView currentPlanTag = (TextView)rootView.findViewById(R.id.textimg_current_plan);
            // Cleared first, so the tag keeps no inflated text when the plan id does not set one.
            currentPlanTag.setText("");

            LinearLayout layoutCurrentPlan2 = (LinearLayout)rootView.findViewById(R.id.layout_current_plan_2);
            ImageView currentPlanImage2 = (ImageView)rootView.findViewById(R.id.image_current_plan_2);

            ConstraintLayout layoutUpgradeNow = rootView.findViewById(R.id.layout_upgrade_now);
            Button btUpgradeNow = rootView.findViewById(R.id.btn_upgrade_now);
            // Layout params of the tag image, taken before the switch and applied to it again
            // after the plan images have been set.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentPlanImage1.getLayoutParams();

            TextView tvPhoneModel = (TextView)rootView.findViewById(R.id.text_bradetro_phone);
            TextView tvUpgradeInfo = (TextView)rootView.findViewById(R.id.text_upgrade_now_info);

            // Model prefix that is kept only for plan ids that append to currentPlanText (6, 7, 8,
            // 100, 102, 103, 104, 201 and 202). The other ids replace it, and types not listed
            // here leave it empty. Example: BRADETRO_SOLO_2 with plan 7 gives the "Solo 2 " prefix
            // followed by the Storage_Plan_Plus text.
            String currentPlanText = "";

            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                currentPlanText = "BradeTro Ring ";
            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                currentPlanText = "BradeTro Solo ";
            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                currentPlanText = "BradeTro Solo 2 ";
            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3) {
                currentPlanText = "BradeTro Solo 3 ";
            }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                currentPlanText = "BradeTro Solo Eco ";
            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                currentPlanText = "BradeTro Solo Pro ";
            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                currentPlanText = "BradeTro Ring 2 ";
            }

            // Each case picks one of two plan layouts: layoutCurrentPlan1 with a text tag on
            // ring_plan_tag, or layoutCurrentPlan2 with a plan picture. It also decides whether
            // the upgrade row shows. An unlisted id changes no visibility, and the plan text is
            // then the model prefix or empty.
            switch(mCurrentPlanID) {
                case 1:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.VISIBLE);
                    currentPlanText = getString(R.string.Settings_CloudRecording_PlanLive_Title);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_live);
                    // On plan 1, these NVR-type models and serials containing these fragments
                    // switch to the tag row and "BradeTro NVR Basic". mSN must already be set
                    // through setCameraModel, or toUpperCase throws.
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                        mSN.toUpperCase().contains("SWB013") || mSN.toUpperCase().contains("SWB014") ||
                        mSN.toUpperCase().contains("SWP012") || mSN.toUpperCase().contains("SWP013")) {

                        // The NVR group swaps to the tag layout with its own label, replacing the
                        // live-plan picture set above.
                        layoutCurrentPlan1.setVisibility(View.VISIBLE);
                        layoutCurrentPlan2.setVisibility(View.GONE);
                        currentPlanTag.setText("Basic");
                        currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                        currentPlanText = "BradeTro NVR Basic";
                    }
                    break;
                case 2:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.VISIBLE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_1);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan1_Title);
                    break;
                case 3:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_3);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan3_Title);
                    break;
                case 4:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    // Plan 4 offers an upgrade only to the Ring and Solo families; every other
                    // model hides the row.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                        layoutUpgradeNow.setVisibility(View.VISIBLE);
                    } else {
                        layoutUpgradeNow.setVisibility(View.GONE);
                    }

                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_7);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan7_Title);
                    break;
                case 5:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_30);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan30_Title);
                    break;
                case 6:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.VISIBLE);
                    // The uppercase tags here and the mixed-case tags in the 100 to 202 range are
                    // separate literal strings; change them per case.
                    currentPlanTag.setText("BASIC");
                    currentPlanText = currentPlanText + getString(R.string.Storage_Plan_Basic);
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 7:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanTag.setText("PLUS");
                    currentPlanText = currentPlanText + getString(R.string.Storage_Plan_Plus);
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 8:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanTag.setText("PREMIUM");
                    currentPlanText = currentPlanText + getString(R.string.Storage_Plan_Premium);
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 100:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.VISIBLE);
                    currentPlanTag.setText("Basic");
                    currentPlanText = currentPlanText + "Basic";
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 101:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan60_Title);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_60);
                    break;
                case 102:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanTag.setText("Plus");
                    currentPlanText = currentPlanText + "Plus";
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 103:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanTag.setText("Premium");
                    currentPlanText = currentPlanText + "Premium";
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 104:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanTag.setText("Business");
                    currentPlanText = currentPlanText + "Business";
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 201:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanTag.setText("STANDARD");
                    currentPlanText = currentPlanText + getString(R.string.Storage_Plan_Standard);
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 202:
                    layoutCurrentPlan1.setVisibility(View.VISIBLE);
                    layoutCurrentPlan2.setVisibility(View.GONE);
                    layoutUpgradeNow.setVisibility(View.VISIBLE);
                    currentPlanTag.setText("Standard");
                    currentPlanText = currentPlanText + "Standard";
                    currentPlanImage1.setImageResource(R.drawable.ring_plan_tag);
                    break;
                case 300:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_1);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan1_Title);
                    break;
                case 301:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_14);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan14_Title);
                    break;
                case 302:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_60);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan60_Title);
                    break;
                case 303:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_90);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan90_Title);
                    break;
                case 304:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_180);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan180_Title);
                    break;
                case 305:
                    layoutCurrentPlan1.setVisibility(View.GONE);
                    layoutCurrentPlan2.setVisibility(View.VISIBLE);
                    layoutUpgradeNow.setVisibility(View.GONE);
                    currentPlanImage2.setImageResource(R.drawable.myaccount_plan_365);
                    currentPlanText = getString(R.string.Settings_CloudRecording_Plan365_Title);
                    break;
            }

            // Both text views get the same string, because the switch shows only one of the two
            // plan layouts.
            mCurrentPlan.setText(currentPlanText);
            mCurrentPlan2.setText(currentPlanText);
            currentPlanImage1.setLayoutParams(params);

            ImageView cameraImage = (ImageView)rootView.findViewById(R.id.image_bradetro);
            // Model codes are matched upper-cased, so lower-case input still matches. No match
            // leaves the inflated image and an empty model line. Some codes share a picture or a
            // name, such as SWC001 and SWC003, which get the same model text with different
            // images.
            if (mCameraImage.toUpperCase().equals("SWA000")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_3);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroHdSeries));
            } else if (mCameraImage.toUpperCase().equals("SWA002")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_2);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro HD Pro");
            } else if (mCameraImage.toUpperCase().equals("SWA010")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_1);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro Eva");
            } else if (mCameraImage.toUpperCase().equals("SWB000")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_5);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSenseSeries));
            } else if (mCameraImage.toUpperCase().equals("SWB002")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_4);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro Sense Pro");
            } else if (mCameraImage.toUpperCase().equals("SWC002")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_6);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroRing));
            } else if (mCameraImage.toUpperCase().equals("SWC001")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_7);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro Ring Pro");
            } else if (mCameraImage.toUpperCase().equals("SWC003")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_8);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro Ring Pro");
            } else if (mCameraImage.toUpperCase().equals("SWB004")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_3);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroFhdSeries));
            } else if (mCameraImage.toUpperCase().equals("SWB005")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_2);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro FHD Pro");
            } else if (mCameraImage.toUpperCase().equals("SWE002")) {
                cameraImage.setImageResource(R.drawable.myaccount_solo);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSolo));
            } else if (mCameraImage.toUpperCase().equals("YCB004")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_3);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroFhdSeries));
            } else if (mCameraImage.toUpperCase().equals("SWC004")) {
                cameraImage.setImageResource(R.drawable.myaccount_pano);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroPano));
            } else if (mCameraImage.toUpperCase().equals("SWL004")) {
                cameraImage.setImageResource(R.drawable.add_list_pano2);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroPano2));
            } else if (mCameraImage.toUpperCase().equals("YCB005")) {
                cameraImage.setImageResource(R.drawable.myaccount__pro_2);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + "BradeTro FHD Pro");
            } else if (mCameraImage.toUpperCase().equals("SWC005") || mCameraImage.toUpperCase().equals("SWV005")) {
                cameraImage.setImageResource(R.drawable.img_solo_pro);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSoloPro));
            } else if (mCameraImage.toUpperCase().equals("SWK002")) {
                cameraImage.setImageResource(R.drawable.myaccount_solo);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSolo2));
            } else if (mCameraImage.toUpperCase().equals("SWH002")) {
                cameraImage.setImageResource(R.drawable.img_addlist_solo3);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSolo3));
            } else if (mCameraImage.toUpperCase().equals("SWH003")) {
                cameraImage.setImageResource(R.drawable.img_addlist_solo_eco);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSoloEco));
            }  else if (mCameraImage.toUpperCase().equals("SWK001")) {
                cameraImage.setImageResource(R.drawable.img_ring2_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroRing2));
            } else if (mCameraImage.toUpperCase().equals("I4K002")) {
                cameraImage.setImageResource(R.drawable.myaccount_solo);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroSolo2));
            } else if (mCameraImage.toUpperCase().equals("I4K001")) {
                cameraImage.setImageResource(R.drawable.img_ring2_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroRing2));
            } else if (mCameraImage.toUpperCase().equals("SWB010") || mCameraImage.toUpperCase().equals("SWB011")) {
                cameraImage.setImageResource(R.drawable.img_eva2_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_Eva_2));
            } else if (mCameraImage.toUpperCase().equals("SWB013")) {
                cameraImage.setImageResource(R.drawable.img_eva2_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_Eva_2));
            } else if (mCameraImage.toUpperCase().equals("SWB006") || mCameraImage.toUpperCase().equals("SWB007")) {
                cameraImage.setImageResource(R.drawable.img_fhd2_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroFhd2Series));
            } else if (mCameraImage.toUpperCase().equals("SWM021") || mCameraImage.toUpperCase().equals("SWM025")) {
                cameraImage.setImageResource(R.drawable.img_bc1_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroBullet_BC));
            } else if (mCameraImage.toUpperCase().equals("SWM022") || mCameraImage.toUpperCase().equals("SWM026")) {
                cameraImage.setImageResource(R.drawable.img_bc1_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroBullet_BCW));
            } else if (mCameraImage.toUpperCase().equals("SWM000") || mCameraImage.toUpperCase().equals("SWM006")) {
                cameraImage.setImageResource(R.drawable.img_tc1_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroDome));
            } else if (mCameraImage.toUpperCase().equals("SWB012") || mCameraImage.toUpperCase().equals("SWB014")) {
                cameraImage.setImageResource(R.drawable.babycam);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_BabyCam));
            } else if (mCameraImage.toUpperCase().equals("SWP201")) {
                cameraImage.setImageResource(R.drawable.babycam);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) +getString(R.string.BradeTro_BabyCam_Pro));
            } else if (mCameraImage.toUpperCase().equals("SWM023") || mCameraImage.toUpperCase().equals("SWM027")) {
                cameraImage.setImageResource(R.drawable.img_add100_bc1_p);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroBullet_BC1_P));
            } else if (mCameraImage.toUpperCase().equals("SWM028")) {
                cameraImage.setImageResource(R.drawable.img_add100_bc1_p);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroBullet_BCW1_P));
            } else if (mCameraImage.toUpperCase().equals("SWM004") || mCameraImage.toUpperCase().equals("SWM008")) {
                cameraImage.setImageResource(R.drawable.img_tc1_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroDome_TC1_P));
            } else if (mCameraImage.toUpperCase().equals("SWP010") || mCameraImage.toUpperCase().equals("SWP013")) {
                cameraImage.setImageResource(R.drawable.img_mibo_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_Mibo));
            } else if (mCameraImage.toUpperCase().equals("SWP011") || mCameraImage.toUpperCase().equals("SWP012")) {
                cameraImage.setImageResource(R.drawable.img_eva_pro_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_EvaPro));
            } else if (mCameraImage.toUpperCase().equals("SWX031")) {
                cameraImage.setImageResource(R.drawable.img_pt1_new);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.BradeTro_PT1));
            } else if (mCameraImage.toUpperCase().equals("SWX002")) {
                cameraImage.setImageResource(R.drawable.img_add100_md1);
                // This picture gets 22 dp of padding on every side, converted to pixels for the
                // current screen.
                int nDp = ViewSizeUtils.convertDpToPixel_int(22, getContext());
                cameraImage.setPadding(nDp, nDp, nDp, nDp);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTro_MD1));
            } else if (mCameraImage.toUpperCase().equals("SWM001")) {
                cameraImage.setImageResource(R.drawable.add_list_hello);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroHello));
            } else if (mCameraImage.toUpperCase().equals("SWM007")) {
                cameraImage.setImageResource(R.drawable.add_list_pano3);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroPano3));
            } else if (mCameraImage.toUpperCase().equals("SWP021")) {
                cameraImage.setImageResource(R.drawable.img_addlist_mbc1);
                // This picture gets 8 dp of padding on every side.
                int nDp = ViewSizeUtils.convertDpToPixel_int(8, getContext());
                cameraImage.setPadding(nDp, nDp, nDp, nDp);
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + getString(R.string.add_cam100_BradeTroMbc1));
            } else if (mCameraImage.toUpperCase().equals("SWU100")) {
                // The SWU100 code builds the model name from the normalised brand and one of two
                // name strings. It is also the only branch that relabels the upgrade info text,
                // according to whether the free trial is still unused.
                String modelName;
                if(mBrand.contains("Apple")) {
                    modelName = getString(R.string.Mobile_Stream_Device_Model_Apple);
                } else {
                    modelName = getString(R.string.Mobile_Stream_Device_Model);
                }
                tvPhoneModel.setText(getString(R.string.MyAccount_SpotInfo_Model_Name_Title) + mBrand + " " + modelName);
                cameraImage.setImageResource(R.drawable.mobile_streaming);

                if(mFreeTrialUsed == 0) {
                    tvUpgradeInfo.setText(R.string.IPCam_Btn_FreeTrial);
                } else {
                    tvUpgradeInfo.setText(R.string.Mobile_Guide_Btn_Upgrade);
                }
            }

            mDeactivateButton = (TextView)rootView.findViewById(R.id.btn_bradetro_deactivate);
            // setFlags replaces all paint flags with underline, which clears anti-aliasing; the
            // next line turns it back on.
            mDeactivateButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mDeactivateButton.getPaint().setAntiAlias(true);
            mDeactivateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deactivation starts from the checklist dialog, which repeats the network
                    // check each time it is opened.
                    deactivateBradeTro();
                }
            });

            mChangePlanButton = (TextView)rootView.findViewById(R.id.btn_bradetro_changeplan);
            mChangePlanButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mChangePlanButton.getPaint().setAntiAlias(true);
            mChangePlanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The BRADETRO_RING, BRADETRO_RING_PRO and BRADETRO_SOLO types have no service
                    // menu; they go straight to the upgrade page with pfid 0. Every other type
                    // gets the bottom-sheet menu.
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        // Static flag set before leaving for the web page, on every path that
                        // opens the upgrade page.
                        MyAccountInfoFragment.gGoUpgrade = true;
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", getString(R.string.host_server_ip) + "/"  +
                            gAppDataMgr.getLanguageWeb() +
                            "/upgrade/mobile_upgrade_index/" +
                            mUID + "/" +
                            mCID + "?" + "pfid=" + 0);
                        intent.putExtra("subscribe", true);
                        startActivity(intent);
                    } else {
                        // Counts the services that are not deactivated, so the arrays match the
                        // unsubscribe list. Example: three items with mDeactive "0", "1", "0" give
                        // count 2, and ids holds the first and third pids in that order. mDeactive
                        // must be non-null.
                        int count = 0;
                        for(int i = 0; i < mVcaItems.size(); i++)
                        {
                            if(!mVcaItems.get(i).mDeactive.equals("1")) {
                                count++;
                            }
                        }
                        // data receives the titles later, in the same order as ids, so a list
                        // position maps straight to its pid.
                        String[] data = new String[count];
                        String[] ids = new String[count];

                        int index = 0;
                        for(int i = 0; i < mVcaItems.size(); i++) {
                            if(!mVcaItems.get(i).mDeactive.equals("1")) {
                                ids[index] = mVcaItems.get(i).mPid;
                                index++;
                            }
                        }

                        // BottomDialog style, with the window later forced to full width at the
                        // bottom edge.
                        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.phone_myaccount_change_plan_dialog, null);
                        ImageView exit = dialogView.findViewById(R.id.btn_exit);

                        AlertDialog dialog = builder.create();
                        // The keyboard stays hidden while this menu is open.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.setView(dialogView, 0, 0, 0, 0);
                        exit.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Only the close icon or a choice can end the menu; touching outside does
                        // not.
                        dialog.setCanceledOnTouchOutside(false);

                        //去透明灰色區域
                        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                        //对话框
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        // Full width and wrap-content height, placed at the bottom edge, so the
                        // menu sits like a bottom sheet.
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.BOTTOM;
                        window.setAttributes(lp);

                        RadioButton nvrButton = dialogView.findViewById(R.id.change_nvr_plan);
                        RadioButton subButton = dialogView.findViewById(R.id.subscribe_services);
                        RadioButton unSubButton = dialogView.findViewById(R.id.unsubscribe_services);
                        // With no active service there is nothing to unsubscribe, so that option
                        // is removed.
                        if(count == 0) {
                            unSubButton.setVisibility(View.GONE);
                        } else {
                            unSubButton.setVisibility(View.VISIBLE);
                        }

                        for(int i = 0; i < count; i++) {
                            // Maps each pid to its title string. Unknown ids get an empty title
                            // instead of being skipped, so data[i] stays aligned with ids[i].
                            // Integer.valueOf throws on a pid that is not a number.
                            switch (Integer.valueOf(ids[i])) {
                                case 9:
                                    data[i] = getString(R.string.VideoAI_Page_Missing_Object_Title);
                                    break;
                                case 10:
                                    data[i] = getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                                    break;
                                case 12:
                                    data[i] = getString(R.string.VideoAI_Page_Human_Detection_Title);
                                    break;
                                case 13:
                                    data[i] = getString(R.string.VideoAI_Page_Pet_Detection_Title);
                                    break;
                                case 14:
                                    data[i] = getString(R.string.VideoAI_Page_Vehicle_Detection_Title);
                                    break;
                                case 15:
                                    data[i] = getString(R.string.VideoAI_Page_Fall_Detection_Title);
                                    break;
                                case 16:
                                    data[i] = getString(R.string.VideoAI_Page_Baby_Crying_Title);
                                    break;
                                case 17:
                                    data[i] = getString(R.string.VideoAI_Page_Face_Recognition_Title);
                                    break;
                                case 18:
                                    data[i] = getString(R.string.VideoAI_Page_Pet_Sound_Title);
                                    break;
                                case 19:
                                    data[i] = getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                                    break;
                                case 20:
                                    data[i] = getString(R.string.VideoAI_Page_Indoor_Title);
                                    break;
                                case 21:
                                    data[i] = getString(R.string.VideoAI_Page_Outdoor_Title);
                                    break;
                                case 23:
                                    data[i] = getString(R.string.Settings_Ai_Face_Cover);
                                    break;
                                case 24:
                                    data[i] = getString(R.string.Video_Diary_Offical_Name);
                                    break;
                                case 25:
                                    data[i] = getString(R.string.VideoAI_Page_Bundle_BabyCam);
                                    break;
                                case 26:
                                    data[i] = getString(R.string.VideoAI_Page_Pet_Diary_Title);
                                    break;
                                case 27:
                                    data[i] = getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                                    break;
                                default:
                                    data[i] = "";
                                    break;
                            }
                        }
                        RadioGroup rgroup = dialogView.findViewById(R.id.rgroup);
                        // Checking an option acts at once. The NVR option opens the upgrade page
                        // with pfid 0, subscribe opens it with pfid 1, and unsubscribe opens the
                        // service list. Every option then dismisses the menu.
                        rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                                switch(id) {
                                    case R.id.change_nvr_plan:
                                        MyAccountInfoFragment.gGoUpgrade = true;
                                        nvrButton.setChecked(true);
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", getString(R.string.host_server_ip) + "/"  +
                                            gAppDataMgr.getLanguageWeb() +
                                            "/upgrade/mobile_upgrade_index/" +
                                            mUID + "/" +
                                            mCID + "?" + "pfid=" + 0);
                                        intent.putExtra("subscribe", true);
                                        startActivity(intent);
                                        break;
                                    case R.id.subscribe_services:
                                        MyAccountInfoFragment.gGoUpgrade = true;
                                        subButton.setChecked(true);
                                        Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                                        intent1.putExtra("url", getString(R.string.host_server_ip) + "/"  +
                                            gAppDataMgr.getLanguageWeb() +
                                            "/upgrade/mobile_upgrade_index/" +
                                            mUID + "/" +
                                            mCID + "?" + "pfid=" + 1);
                                        intent1.putExtra("subscribe", true);
                                        startActivity(intent1);
                                        break;
                                    case R.id.unsubscribe_services:
                                        unSubButton.setChecked(true);
                                        // The list dialog is opened before this menu is dismissed
                                        // just below.
                                        showUnsubscribeAiDialog(data, ids);
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Toggle for the extra plan details, underlined the same way as the other text
            // buttons.
            mBtnMore = (TextView)rootView.findViewById(R.id.btn_bradetro_more);
            mBtnMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mBtnMore.getPaint().setAntiAlias(true);

            mLayoutAllPlan = (LinearLayout)rootView.findViewById(R.id.layout_all_plan);

            mBtnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label and arrow icon follow the new visibility of the extra details.
                    if(mLayoutAllPlan.getVisibility() == View.GONE) {
                        mLayoutAllPlan.setVisibility(View.VISIBLE);
                        mBtnMore.setText(getString(R.string.Btn_Less));
                        mBtnMore.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_up), null);
                    } else {
                        mLayoutAllPlan.setVisibility(View.GONE);
                        mBtnMore.setText(getString(R.string.Btn_More));
                        mBtnMore.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_info_down), null);
                    }

                    // Equalise the heights of the NVR panel and the AI service panel
                    if(mVcaItems.size() > 0) {
                        // Posted so it runs after the next layout pass, once the toggled content
                        // has been measured. If either height is still zero, nothing changes.
                        // Example: a service panel of 320 px and an NVR panel of 200 px set the
                        // NVR panel to 320 px; equal heights leave both alone.
                        mLayoutAIService.post(new Runnable() {
                            @Override
                            public void run() {
                                int listHeight = mLayoutAIService.getMeasuredHeight();
                                int nvrHeight = mLayoutNvr.getMeasuredHeight();
                                if(listHeight != 0 && nvrHeight != 0) {
                                    if(listHeight > nvrHeight) {
                                        mLayoutNvr.getLayoutParams().height = listHeight;
                                        mLayoutNvr.requestLayout();
                                        mLayoutNvr.invalidate();
                                    } else if(nvrHeight > listHeight) {
                                        mLayoutAIService.getLayoutParams().height = nvrHeight;
                                        mLayoutAIService.requestLayout();
                                        mLayoutAIService.invalidate();
                                    }
                                }
                            }
                        });
                    } else {
                        // With no services, the info block is matched against the NVR panel
                        // instead of the pager panel.
                        mLayoutAllVcaInfo.post(new Runnable() {
                            @Override
                            public void run() {
                                int infoHeight = mLayoutAllVcaInfo.getMeasuredHeight();
                                int nvrHeight = mLayoutNvr.getMeasuredHeight();
                                if(infoHeight != 0 && nvrHeight != 0) {
                                    if(infoHeight > nvrHeight) {
                                        mLayoutNvr.getLayoutParams().height = infoHeight;
                                        mLayoutNvr.requestLayout();
                                        mLayoutNvr.invalidate();
                                    } else if(nvrHeight > infoHeight) {
                                        mLayoutAllVcaInfo.getLayoutParams().height = nvrHeight;
                                        mLayoutAllVcaInfo.requestLayout();
                                        mLayoutAllVcaInfo.invalidate();
                                    }
                                }
                            }
                        });
                    }
                }
            });

            mLayoutAllVcaInfo = (LinearLayout)rootView.findViewById(R.id.layout_vca_all_info);
            // The BRADETRO_RING, BRADETRO_RING_PRO and BRADETRO_SOLO types get no service info
            // block; updateVideoAiServices may hide it for the other types as well.
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                mLayoutAllVcaInfo.setVisibility(View.GONE);
            } else {
                mLayoutAllVcaInfo.setVisibility(View.VISIBLE);
            }

            mLayoutNoServices = (LinearLayout) rootView.findViewById(R.id.layout_no_service_object);
            // Visible by default; updateVideoAiServices hides it when at least one service exists.
            mLayoutNoServices.setVisibility(View.VISIBLE);
            mTextNoServices = (TextView) rootView.findViewById((R.id.text_no_service_object));
            // Types other than these five get a prompt with both a video and an audio link; the
            // five listed types get the video link only.
            if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                String text1 = getString(R.string.MyAccount_Press_Here_Start);
                // For "tc" and "jp" the pieces are joined with no separating spaces. Other
                // languages get spaces around the linked words.
                if(!mLanguage.equals("tc") && !mLanguage.equals("jp")) {
                    text1 = getString(R.string.MyAccount_Press_Here_Start) + " ";
                }
                String text2 = getString(R.string.MyAccount_Press_Here_Video);
                String text3 = getString(R.string.MyAccount_Press_Here_And);
                if(!mLanguage.equals("tc") && !mLanguage.equals("jp")) {
                    text3 = " " + getString(R.string.MyAccount_Press_Here_And) + " ";
                }
                String text6 = getString(R.string.MyAccount_Press_Here_Audio);
                String text7 = getString(R.string.MyAccount_Press_Here_End);
                if(!mLanguage.equals("tc") && !mLanguage.equals("jp")) {
                    text7 = " " + getString(R.string.MyAccount_Press_Here_End);
                }
                String str = text1 + text2 + text3 + text6 + text7;
                // Link offsets come from the lengths of the joined pieces. Example: a 6-character
                // first piece and a 5-character video word put the video link at 6 to 11. With a
                // 5-character joining piece, the audio link starts at 16.
                int start = text1.length();
                int end = text1.length() + text2.length();
                int start2 = text1.length() + text2.length() + text3.length();
                int end2 = text1.length() + text2.length() + text3.length() + text6.length();
                SpannableString textSpan = new SpannableString(str);

                // Opens VcaActivity for the signed-in user's uid with ai_type "video"; the audio
                // span passes "audio".
                ClickableSpan spVideo = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getActivity(), VcaActivity.class);
                        intent.putExtra("uid", gAppDataMgr.getMyUid());
                        intent.putExtra("ai_type", "video");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Link colour set directly on the paint; the underline and clear
                        // background follow.
                        ds.setColor(Color.rgb(72, 178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);    //设置文本的清除颜色
                        ds.setUnderlineText(true);  //设置是否要底线
                    }
                };

                ClickableSpan spAudio = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getActivity(), VcaActivity.class);
                        intent.putExtra("uid", gAppDataMgr.getMyUid());
                        intent.putExtra("ai_type", "audio");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(72, 178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);    //设置文本的清除颜色
                        ds.setUnderlineText(true);  //设置是否要底线
                    }
                };

                // The two spans cover exactly the video and audio words, so only those words react
                // to taps.
                textSpan.setSpan(spVideo, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(spAudio, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextNoServices.setText(textSpan);
                // Without LinkMovementMethod the TextView would not deliver taps to the
                // ClickableSpans.
                mTextNoServices.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Same join rules as above, with only one linked word and the end piece.
                String text1 = getString(R.string.MyAccount_Press_Here_Start);
                if(!mLanguage.equals("tc") && !mLanguage.equals("jp")) {
                    text1 = getString(R.string.MyAccount_Press_Here_Start) + " ";
                }
                String text2 = getString(R.string.MyAccount_Press_Here_Video);
                String text3 = getString(R.string.MyAccount_Press_Here_End);
                if(!mLanguage.equals("tc") && !mLanguage.equals("jp")) {
                    text3 = " " + getString(R.string.MyAccount_Press_Here_End);
                }
                String str = text1 + text2 + text3;
                int start = text1.length();
                int end = text1.length() + text2.length();
                SpannableString textSpan = new SpannableString(str);

                ClickableSpan spVideo = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getActivity(), VcaActivity.class);
                        intent.putExtra("uid", gAppDataMgr.getMyUid());
                        intent.putExtra("ai_type", "video");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(72, 178, 211));
                        ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);    //设置文本的清除颜色
                        ds.setUnderlineText(true);  //设置是否要底线
                    }
                };

                textSpan.setSpan(spVideo, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextNoServices.setText(textSpan);
                mTextNoServices.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // While the free trial is unused, the button opens FreeTrialActivity with the serial,
            // cid, uid and tid. Otherwise it sets gGoUpgrade and opens the upgrade page with pfid
            // 0.
            btUpgradeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mFreeTrialUsed == 0) {
                        Intent intent = new Intent(getActivity(), FreeTrialActivity.class);
                        intent.putExtra("sn", mSN);
                        intent.putExtra("cid", mCID);
                        intent.putExtra("uid", mUID);
                        intent.putExtra("tid", mTid);
                        startActivity(intent);
                    } else {
                        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            MyAccountInfoFragment.gGoUpgrade = true;
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", getString(R.string.host_server_ip) + "/"  +
                                gAppDataMgr.getLanguageWeb() +
                                "/upgrade/mobile_upgrade_index/" +
                                mUID + "/" +
                                mCID + "?" + "pfid=" + 0);
                            intent.putExtra("subscribe", true);
                            startActivity(intent);
                        } else {
                            MyAccountInfoFragment.gGoUpgrade = true;
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", getString(R.string.host_server_ip) + "/"  +
                                gAppDataMgr.getLanguageWeb() +
                                "/upgrade/mobile_upgrade_index/" +
                                mUID + "/" +
                                mCID + "?" + "pfid=" + 0);
                            intent.putExtra("subscribe", true);
                            startActivity(intent);
                        }
                    }
                }
            });

            mLayoutNvrPlanInfo = (LinearLayout) rootView.findViewById(R.id.layout_nvr_plan_info);
            mTextNvrPlanInfo = (TextView) rootView.findViewById(R.id.text_nvr_plan_info);
            // With a next plan enabled, the info line names it and its date. For "tc" and "jp" the
            // date goes first, which suits a format string whose placeholders come in the other
            // order.
            if(mIsEnableNextPlan) {
                mLayoutNvrPlanInfo.setVisibility(View.VISIBLE);
                mTextNvrPlanInfo.setVisibility(View.VISIBLE);
                if(mLanguage.equals("tc") || mLanguage.equals("jp")) {
                    mTextNvrPlanInfo.setText(String.format(getString(R.string.MyAccount_CloudNvr_Info), mNextPlanDateString, mNextPlanString));
                } else {
                    mTextNvrPlanInfo.setText(String.format(getString(R.string.MyAccount_CloudNvr_Info), mNextPlanString, mNextPlanDateString));
                }
            } else {
                mLayoutNvrPlanInfo.setVisibility(View.GONE);
                mTextNvrPlanInfo.setVisibility(View.GONE);
                // Without a next plan, a used free trial on a model outside the Ring and Solo
                // families shows the trial-end line. Plan 2 hides that line again unless the type
                // is BRADETRO_MOBILE.
                if(mFreeTrialUsed == 1 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    mLayoutNvrPlanInfo.setVisibility(View.VISIBLE);
                    mTextNvrPlanInfo.setVisibility(View.VISIBLE);
                    mTextNvrPlanInfo.setText(String.format(getString(R.string.MyAccount_VideoAnalytics_ServiceFreeTrail_End_by), mCurrentPlanName, mNextPlanDateString));
                    if(mCurrentPlanID == 2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                        mLayoutNvrPlanInfo.setVisibility(View.GONE);
                        mTextNvrPlanInfo.setVisibility(View.GONE);
                    }
                }

                // The same NVR model and serial test as plan 1 in the switch. On plan 1 it reopens
                // the upgrade row and hides the info line, which overrides the trial-end line set
                // just above.
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                    mSN.toUpperCase().contains("SWB013") || mSN.toUpperCase().contains("SWB014") ||
                    mSN.toUpperCase().contains("SWP012") || mSN.toUpperCase().contains("SWP013")) {
                    if(mCurrentPlanID == 1) {
                        layoutUpgradeNow.setVisibility(View.VISIBLE);
                        mLayoutNvrPlanInfo.setVisibility(View.GONE);
                        mTextNvrPlanInfo.setVisibility(View.GONE);
                    }
                }
            }

            mLayoutVcaPlanInfo = rootView.findViewById(R.id.layout_vca_plan_info);
            // Hidden until updateVideoAiServices finds at least one service.
            mLayoutVcaPlanInfo.setVisibility(View.GONE);
            mLvVcaPlanInfo = rootView.findViewById(R.id.lv_vca_plan_info);
            mViewPager = rootView.findViewById(R.id.viewPager);
            mLayoutAIService = rootView.findViewById(R.id.layout_ai_service);

            mBtnPrevPage = rootView.findViewById(R.id.btn_prev_page);
            mBtnNextPage = rootView.findViewById(R.id.btn_next_page);
            // Moves back one page unless the first page is showing.
            mBtnPrevPage.setOnClickListener(view -> {
                if(mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() - 1));
                }
            });

            // Moves forward one page while the current index is below the adapter count.
            mBtnNextPage.setOnClickListener(view -> {
                if(mViewPager.getCurrentItem() < mAdapter.getCount()) {
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1));
                }
            });

            // With the trial unused, the button text asks for the free trial; otherwise it keeps
            // its inflated label.
            if(mFreeTrialUsed == 0) {
                btUpgradeNow.setText(getString(R.string.VideoAI_ObjectPage_FreeTrail));
            }
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                // Hides the divider for the three types that have no service menu.
                mLineCenter.setVisibility(View.GONE);
            }

            // The service lines must be built after every view above has been found. The pager
            // setup follows, and it also collapses the More section.
            updateVideoAiServices();
            setSubscribedServicePage();
            // Reports the view as finished only when this fragment's id is the one the parent has
            // selected.
            if(MyAccountInfoFragment.gItemId == layoutId) {
                MyAccountInfoFragment.myAccountViewModel.setViewFinished(true);
            }
        }

        return rootView;
    }

    /**
     * Leaving the screen stops the wake-up timer. An MQTT deactivation still waiting then gets no
     * further wake-ups and no give-up drop from the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopMqttTimer();
    }

    /**
     * Stops the MQTT wake-up timer. Synchronised, as the timer's own thread and the MQTT callbacks
     * stop it too while the main thread pauses or submits again.
     */
    private synchronized void stopMqttTimer() {
        // The null test makes repeated calls harmless, which matters because the timer's give-up
        // branch, both MQTT callbacks, onPause and a new submit all call this.
        if(mMqttTimer != null) {
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            // purge drops the cancelled task from the timer queue before the reference is cleared.
            mMqttTimer.purge();
            mMqttTimer = null;
        }
    }

    /**
     * Bottom-sheet list of the active service titles. A tap asks for confirmation, and confirming
     * sends deactiveVideoAIPlan for that row's pid. data and ids must have the same length and
     * order, as built by the change-plan listener.
     */
    private void showUnsubscribeAiDialog(final String[] data, final String[] ids) {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.myaccount_change_plan_ai_dialog, null);
        ImageView exit = v.findViewById(R.id.change_ai_close);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(v, 0, 0, 0, 0);
        // The close icon is the only way out besides picking a row, since outside touches are
        // ignored.
        exit.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);

        //去透明灰色區域
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        //对话框
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        ListView listView = v.findViewById(R.id.change_ai_list);
        // Rows come straight from data, so row position i is the pid at ids[i].
        ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), R.layout.myaccount_change_plan_ai_item, data);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long rowid) {
                // Stored in a field, and the pid is read right away, so the confirm callback sends
                // the id tapped here.
                select_id = position;
                String id = ids[select_id];
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.Dialog_Cancel_VideoAi_Subscription));
                builder.setPositiveButton(getString(R.string.Dialog_Cancel_VideoAi_Subscription_Btn_Dissubscription), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TestAPI mTestAPI = new TestAPI();
                        // Sends the unsubscribe request for this camera and pid.
                        mTestAPI.deactiveVideoAIPlan(mUID, mCID, id, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject data) {
                                // The 401 status is read from the static
                                // HttpClientManager.https_code; any other completion rebuilds the
                                // parent pages and marks the plan as changed.
                                if(HttpClientManager.https_code == 401) {
                                    checkPwChange();
                                } else {
                                    mMyAccountInfoFragment.addBradeTroFragment();
                                    gAppDataMgr.setChangePlan(true);
                                }
                            }

                            @Override
                            public void onFail() {
                                // A failure other than 401 leaves the page as it is, with no
                                // message.
                                if(HttpClientManager.https_code == 401) {
                                    checkPwChange();
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.Dialog_Cancel_VideoAi_Subscription_Btn_Keep), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeping the subscription only logs and closes the confirmation.
                        Log.e("訂閱","Cancel");
                        dialog.dismiss();
                    }
                });
                // The service list closes before the confirmation appears, so only one dialog is
                // on screen.
                dialog.dismiss();
                builder.create().requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.show();
            }
        });
        dialog.show();
    }

    /**
     * Splits the services into pages of three for the pager. Example: 7 services give 7 % 3 = 1,
     * so 7 / 3 + 1 = 3 pages with 3, 3 and 1 columns. No services give 0 pages and an empty pager.
     */
    private void setSubscribedServicePage() {
        int mPageCount = 1;
        mAdapter = new AIServiceViewPagerAdapter();
        mPageCount = mVcaItems.size() % 3 == 0 ? (mVcaItems.size() / 3) : (mVcaItems.size() / 3) + 1;

        for(int i = 0; i < mPageCount; i++) {
            GridView grid = new GridView(getActivity());
            // Each grid adapter receives the whole list with its page index and page size 3, and
            // picks its own slice.
            AIServiceGridViewAdapter adapter = new AIServiceGridViewAdapter(getActivity(), mVcaItems, i, 3);
            // A page holds 3 columns when more than two services remain from its start, and
            // otherwise as many as remain. Example: 8 services give 2 columns on the third page.
            int columns = mVcaItems.size() - i * 3 > 2 ? 3 : mVcaItems.size() - i * 3;
            grid.setNumColumns(columns);
            grid.setAdapter(adapter);
            gridList.add(grid);
        }
        // The whole accumulated grid list goes to the adapter in one call, before the adapter is
        // attached to the pager.
        mAdapter.add(gridList);
        mViewPager.setAdapter(mAdapter);
        // The More section starts collapsed; the More button opens it.
        mLayoutAllPlan.setVisibility(View.GONE);
    }

    /**
     * Builds the plan-status lines for the service list and switches the layout to the service
     * view when any service exists. A service on trial yields a trial-end line. A paid service
     * yields a line only once it is deactivated.
     */
    private void updateVideoAiServices() {
        ArrayList<String> planList = new ArrayList<>();

        // With at least one service, the prompt and the info block give way to the pager and the
        // status list.
        if(mVcaItems.size() > 0) {
            mLayoutNoServices.setVisibility(View.GONE);
            mLayoutAIService.setVisibility(View.VISIBLE);
            mLayoutAllVcaInfo.setVisibility(View.GONE);
            mLayoutVcaPlanInfo.setVisibility(View.VISIBLE);
        }

        // The adapter gets the still-empty list and is notified at the end, once the loop has
        // filled it.
        VcaPlanInfoAdapter planInfoAdapter = new VcaPlanInfoAdapter(getContext(), planList, false);
        mLvVcaPlanInfo.setAdapter(planInfoAdapter);

        for(int i = 0; i < mVcaItems.size(); i++) {
            VideoAiServiceItem item = mVcaItems.get(i);
            // Overwritten by every listed case; unknown ids leave the loop before it is used.
            String planText = getString(R.string.VideoAI_Page_Missing_Object_Title);
            // The pid must be numeric: Integer.valueOf sits outside the try, so a bad pid throws
            // out of this method.
            switch (Integer.valueOf(item.mPid)) {
                case 9:
                    planText = getString(R.string.VideoAI_Page_Missing_Object_Title);
                    break;
                case 10:
                    planText = getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                    break;
                case 12:
                    planText = getString(R.string.VideoAI_Page_Human_Detection_Title);
                    break;
                case 13:
                    planText = getString(R.string.VideoAI_Page_Pet_Detection_Title);
                    break;
                case 14:
                    planText = getString(R.string.VideoAI_Page_Vehicle_Detection_Title);
                    break;
                case 15:
                    planText = getString(R.string.VideoAI_Page_Fall_Detection_Title);
                    break;
                case 16:
                    planText = getString(R.string.VideoAI_Page_Baby_Crying_Title);
                    break;
                case 17:
                    planText = getString(R.string.VideoAI_Page_Face_Recognition_Title);
                    break;
                case 18:
                    planText = getString(R.string.VideoAI_Page_Pet_Sound_Title);
                    break;
                case 19:
                    planText = getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                    break;
                case 20:
                    planText = getString(R.string.VideoAI_Page_Indoor_Title);
                    break;
                case 21:
                    planText = getString(R.string.VideoAI_Page_Outdoor_Title);
                    break;
                case 23:
                    planText = getString(R.string.Settings_Ai_Face_Cover);
                    break;
                case 24:
                    planText = getString(R.string.Video_Diary_Offical_Name);
                    break;
                case 25:
                    planText = getString(R.string.VideoAI_Page_Bundle_BabyCam);
                    break;
                case 26:
                    planText = getString(R.string.VideoAI_Page_Pet_Diary_Title);
                    break;
                case 27:
                    planText = getString(R.string.VideoAI_Page_Bundle_Pet_Care_Title);
                    break;
                default:
                    // Unknown service ids are not listed
                    continue;
            }

            // Dates must be in yyyy-MM-dd form. A parse error, or a null date, is caught inside
            // the loop, and only that item is skipped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date chargeDay = sdf.parse(item.mChargeDate);
                Date freeTrialDay = sdf.parse(item.mFreeTrailDate);

                // A trial date later than the charge date counts as a trial; equal dates count as
                // paid. The shown date is mNextChargeDate in both cases.
                if(freeTrialDay.getTime() > chargeDay.getTime()) {   //free trail
                    String freeString = String.format(getString(R.string.MyAccount_VideoAnalytics_ServiceFreeTrail_End_by), planText, item.mNextChargeDate);
                    planList.add(freeString);
                } else {    //paid
                    // Paid services add a line only when mDeactive is "1", saying the service ends
                    // by the next charge date. Active paid services add nothing.
                    if(item.mDeactive.equals("1")){
                        String back = String.format(getString(R.string.MyAccount_VideoAnalytics_Info_End_by), planText, item.mNextChargeDate);
                        planList.add(back);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no lines, the whole status block is hidden again even though services exist.
        if(planList.size() == 0) {
            mLayoutVcaPlanInfo.setVisibility(View.GONE);
        }

        planInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Plain holder filled by the caller. mPid must be numeric. The two dates that are compared use
     * yyyy-MM-dd. A deactivated service has mDeactive "1". The fields are all public strings with
     * no checks.
     */
    public class VideoAiServiceItem {
        public String mPid;
        public String mChargeDate;
        public String mEnable;
        public String mNextChargeDate;
        public String mFreeTrailDate;
        public String mDeactive;
    }

    /**
     * Opens the deactivation checklist, but only with a network connection. Submit shows only
     * while all three boxes are ticked. Submit then picks the path by mIsSolo, the model type and
     * mIsAlive, and every path ends in dropCamera and dismisses the checklist.
     */
    private void deactivateBradeTro() {
        if(!gAppDataMgr.isConnectingToInternet()) {
            Toast.makeText(gAppDataMgr, R.string.no_network_connection_login, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // An inflater from the builder's context gives the layout the dialog's theme.
        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        View view = inflater.inflate(R.layout.dialog_deactivate, null);
        builder.setView(view);

        CheckBox check1 = view.findViewById(R.id.checkbox_deactivate1);
        CheckBox check2 = view.findViewById(R.id.checkbox_deactivate2);
        CheckBox check3 = view.findViewById(R.id.checkbox_deactivate3);
        TextView submit = view.findViewById(R.id.submit_deactivate);
        TextView cancel = view.findViewById(R.id.cancel_deactivate);
        TextView cancel2 = view.findViewById(R.id.cancel_deactivate_2);

        check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each box repeats the all-three test, so the order of ticking does not matter.
                // Submit and the second cancel button replace the first cancel button only when
                // all three are ticked.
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
                    // The box icon is swapped by hand to match the checked state.
                    check1.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_r));
                } else {
                    check1.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_w));
                }
            }
        });

        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                } else {
                    check2.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_w));
                }
            }
        });

        check3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                } else {
                    check3.setButtonDrawable(getResources().getDrawable(R.drawable.ic_icon_checkbox_w));
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the progress dialog, which does nothing if it is not showing, then closes
                // the checklist.
                showProgressDialog(false);
                mDeactivateAlertDlg.dismiss();
            }
        });

        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(false);
                mDeactivateAlertDlg.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until a dropCamera callback hides it.
                showProgressDialog(true);

                // mIsSolo comes from setCameraUIDandMidandAlive and is tested before the model
                // type. A camera flagged solo always takes the TUTK path, whatever mBradeTroType
                // holds.
                if(mIsSolo) {
                    if(mIsAlive) {
                        // The listener is set on the shared TUTK instance before setDeactive is
                        // sent, so the result has somewhere to go. Success and failure both drop
                        // with isOnline false.
                        TUTKClientInfo.getInstance().setOnTutkSetEventListener(new TUTKClientInfo.OnTutkSetEventListener() {
                            @Override
                            public void onCompleted(int state) {
                                dropCamera(mUID, mCID, false);
                                mDeactivateAlertDlg.dismiss();
                            }

                            @Override
                            public void onFail() {
                                dropCamera(mUID, mCID, false);
                                mDeactivateAlertDlg.dismiss();
                            }
                        });

                        TUTKClientInfo.setDeactive(mTutkUid);
                    } else {
                        // An offline solo camera is dropped at once, also with isOnline false.
                        dropCamera(mUID, mCID, false);
                        mDeactivateAlertDlg.dismiss();
                    }
                } else {
                    // SOLO_2 and RING_2 are woken over HTTP with the token and host; the drop
                    // follows whatever the wake-up call returns.
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        //send wakeup
                        if(mIsAlive) {
                            TestAPI mTestAPI = new TestAPI();
                            mTestAPI.wakeUpCamera(mUID, mSN, mVSToken, mVsHost,  new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject data) {
                                    // A response, null or not, leads to the drop, as a failed
                                    // call does.
                                    dropCamera(mUID, mCID, mIsAlive);
                                    mDeactivateAlertDlg.dismiss();
                                }

                                @Override
                                public void onFail() {
                                    dropCamera(mUID, mCID, mIsAlive);
                                    mDeactivateAlertDlg.dismiss();
                                }
                            });
                        } else {
                            // An offline camera gets no wake-up and is dropped with mIsAlive,
                            // which is false here.
                            dropCamera(mUID, mCID, mIsAlive);
                            mDeactivateAlertDlg.dismiss();
                        }
                    } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        //send wakeup
                        if(mIsAlive) {
                            // Clears any earlier timer and resets both counters, so a second
                            // submit starts a new wake-up sequence.
                            stopMqttTimer();

                            mMqttCallback = 0;
                            mMqttWakeUpCount = 0;
                            mMqttTimer = new Timer();
                            mMqttTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs three publish rounds, then gives up on the fourth run.
                                    // Example: runs at 0, 5 and 10 seconds publish and count 1, 2
                                    // and 3. The run at 15 seconds sees 3, stops the timer and
                                    // drops if the checklist is still showing.
                                    if (mMqttWakeUpCount >= 3) {
                                        stopMqttTimer();
                                        // The drop happens only while the deactivate dialog is
                                        // still showing. A result callback that has already
                                        // dismissed it therefore does not lead to a second drop
                                        // here. isAdded() keeps getActivity()-based work from
                                        // running once the fragment is detached. Raising
                                        // mMqttCallback keeps a late result from dropping again.
                                        if (isAdded() && mDeactivateAlertDlg.isShowing()) {
                                            mDeactivateAlertDlg.dismiss();
                                            dropCamera(mUID, mCID, mIsAlive);
                                        }
                                        mMqttCallback++;
                                        return;
                                    }

                                    // Connects the shared MQTT client with the user id, token, VS
                                    // id and host when it is not connected yet; an open connection
                                    // is reused.
                                    if (!MQTTClient.getInstance().isConnected()) {
                                        MQTTClient.getInstance().init(mUID, gAppDataMgr.getTokenId(), mVsId, mVsHost);
                                    }

                                    // The callback is set again on every run, pointing at this
                                    // fragment's handlers.
                                    MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                                        @Override
                                        public void onMqttGetResult() {
                                            // On a result, the timer stops; only a first result,
                                            // with the counter at 0, closes the checklist and
                                            // drops.
                                            if (isAdded()) {
                                                stopMqttTimer();
                                                if (mMqttCallback == 0) {
                                                    mMqttCallback++;
                                                    mDeactivateAlertDlg.dismiss();
                                                    dropCamera(mUID, mCID, mIsAlive);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onMqttFailed() {
                                            // On failure, the timer stops and the camera is
                                            // dropped if the checklist is still up; this handler
                                            // does not test mMqttCallback.
                                            if (isAdded()) {
                                                stopMqttTimer();

                                                if (isAdded() && mDeactivateAlertDlg.isShowing()) {
                                                    mDeactivateAlertDlg.dismiss();
                                                    dropCamera(mUID, mCID, mIsAlive);
                                                }
                                            }
                                        }
                                    });

                                    // Topics have the form /<vsId>/api/app/cam/<uid>/<sn> for
                                    // sending and /<vsId>/api/cam/app/<uid>/<sn> for the reply.
                                    String wakeupTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUID, mSN);
                                    String subscribeTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUID, mSN);
                                    JSONObject msgObj = new JSONObject();
                                    try {
                                        // The message is the JSON object {"cmd":"wakeup"}. If it
                                        // cannot be built, the run returns without counting a try.
                                        msgObj.put("cmd", "wakeup");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    // Publishes the wake-up, then subscribes to the reply topic,
                                    // passing 1 to both calls.
                                    MQTTClient.getInstance().publish(wakeupTopic, msgObj.toString(), 1, false);
                                    MQTTClient.getInstance().subscribe(subscribeTopic, 1);

                                    // The try is counted only after a publish, so the give-up test
                                    // sees how many wake-ups were really sent.
                                    mMqttWakeUpCount++;
                                }
                            };

                            // First run at once, then every 5000 ms on the timer's own thread.
                            mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
                        } else {
                            dropCamera(mUID, mCID, mIsAlive);
                            mDeactivateAlertDlg.dismiss();
                        }
                    } else {
                        // Every other model type is dropped directly, with its alive state.
                        dropCamera(mUID, mCID, mIsAlive);
                        mDeactivateAlertDlg.dismiss();
                    }
                }
            }
        });

        // The listeners above read this field; it is assigned here before the dialog can be shown
        // or clicked.
        mDeactivateAlertDlg = builder.create();
        mDeactivateAlertDlg.show();
    }

    /**
     * Asks the server to drop the camera and handles the result. A 401 signs the user out.
     * Otherwise the result dialog shows, the camera leaves the shared list unless the result says
     * otherwise, and the parent rebuilds. The OK builder made here is never shown.
     */
    private void dropCamera(String userId, String camId, boolean isOnline) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        TestAPI mTestAPI = new TestAPI();
        // The isOnline flag comes from the deactivation path: false for solo cameras, mIsAlive for
        // the rest.
        mTestAPI.dropCamera(userId, camId, isOnline, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                // The progress dialog is hidden before any result handling, whatever the result.
                showProgressDialog(false);
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                } else {
                    try {
                        // A missing "res" key throws a JSONException, which is caught; the dialog
                        // and list update are then skipped, and the parent still rebuilds.
                        String res = data.getString("res");
                        // BRADETRO_MOBILE cameras get no result dialog.
                        if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                            showDactivateDialog(res);
                        }

                        // The list entry stays only when res is "1" and the camera was offline;
                        // any other result, or a live camera, removes it. This test reads
                        // mIsAlive, not the isOnline argument.
                        if(!res.equals("1") || mIsAlive) {
                            ArrayList<MyBradeTroListItem> cams = gAppDataMgr.getBradeTroList();
                            // Walks backwards, so removing an entry does not shift the ones still
                            // to be checked; every entry with a matching cid is removed.
                            for(int i = cams.size() - 1; i >= 0; i--) {
                                String deleteId = cams.get(i).getCid();
                                if(camId.equals(deleteId)) {
                                    gAppDataMgr.removeBradeTroListItem(i);
                                }
                            }

                            // Flags the shared camera list UI to reload after the change.
                            gAppDataMgr.setMyBradeTroReLoadingUI(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Rebuilds the parent pages after every completion that was not a 401,
                    // including a JSON error.
                    mMyAccountInfoFragment.addBradeTroFragment();
                }
            }

            @Override
            public void onFail() {
                // A non-401 failure only hides the progress dialog; the checklist is already gone,
                // and no message appears.
                showProgressDialog(false);
                if(HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });
    }

    /**
     * An empty name is ignored and the earlier value kept; a null name throws on isEmpty.
     */
    public void setCameraName(String name) {
        if(!name.isEmpty()) {
            mCameraName = name;
        }
    }

    /**
     * Same rule as the name: empty is ignored, null throws.
     */
    public void setTimeZone(String timeZone) {
        if(!timeZone.isEmpty()) {
            mTimeZone = timeZone;
        }
    }

    /**
     * Read only when the view is created, so set it before the fragment is shown.
     */
    public void setCurrentPlan(int currentPlanId) {
        mCurrentPlanID = currentPlanId;
    }

    /**
     * The next plan id is stored; the text, date and flag drive the NVR info line.
     */
    public void setNextPlan(int nextPlanId, boolean isEnableNextPlan, String nextPlanString, String nextPlanDate) {
        mNextPlanID = nextPlanId;
        mNextPlanString = nextPlanString;
        mNextPlanDateString = nextPlanDate;
        mIsEnableNextPlan = isEnableNextPlan;
    }

    /**
     * Must be non-null before onCreateView, which upper-cases it for the model match.
     */
    public void setCameraImage(String image) {
        mCameraImage = image;
    }

    /**
     * mIsSolo picks the TUTK path in deactivation; mIsAlive controls wake-ups and the list removal
     * after a drop.
     */
    public void setCameraUIDandMidandAlive(String camUid, String camId, String tutkUid, boolean isSolo, boolean isAlive) {
        mUID = camUid;
        mCID = camId;
        mTutkUid = tutkUid;
        mIsSolo = isSolo;
        mIsAlive = isAlive;
    }

    /**
     * Lower-cases the brand and capitalises its first letter only when it is longer than one
     * character. Example: "XYZ" becomes "Xyz", while "X" stays "x". A null brand throws.
     */
    public void setBrand(String brand) {
        mBrand = brand;
        mBrand = mBrand.toLowerCase();
        if(mBrand.length() > 1) {
            mBrand = mBrand.substring(0, 1).toUpperCase() + mBrand.substring(1);
        }
    }

    /**
     * Null keeps the empty-account layout; an empty list shows the details with the no-services
     * prompt.
     */
    public void setVideoServiceItems(ArrayList<VideoAiServiceItem> items) {
        mVcaItems = items;
    }

    /**
     * The model type and the serial are set together, so the type tests and the serial tests
     * agree; call it before the view is created.
     */
    public void setCameraModel(String sn) {
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(sn);
        mSN = sn;
    }

    /**
     * Stored as mTid and sent only as the "tid" extra to FreeTrialActivity.
     */
    public void setCameraTimeZone(String timeZone) {
        mTid = timeZone;
    }

    /**
     * Argument order is host, token, id, which differs from the order of the fields.
     */
    public void setVSToken(String vsHost, String vsToken, String vsId) {
        mVSToken = vsToken;
        mVsHost = vsHost;
        mVsId = vsId;
    }

    /**
     * 0 means the trial is still available; 1 enables the trial-end line.
     */
    public void setFreeTrialUsed(int isFreeTrialUsed) {
        mFreeTrialUsed = isFreeTrialUsed;
    }

    /**
     * Used only in the trial-end line of the NVR info.
     */
    public void setCurrentPlanName(String currentPlanName) {
        mCurrentPlanName = currentPlanName;
    }

    /**
     * Runs after a 401. It marks the "Logout" preferences as logged out and removes the stored
     * account keys, blanks the same keys in LoginSharedPreferences, and resets the list loading
     * time. It clears the shown camera list, starts LoginActivity with CLEAR_TOP and the relogin
     * extra, then calls closeActivity. It needs an attached activity, since getActivity is used
     * throughout.
     */
    private void checkPwChange() {
        SharedPreferences mSettings = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        // apply writes in the background, so the login screen may start before the write is on
        // disk.
        editor.apply();

        // init must come before the editString calls that follow.
        LoginSharedPreferences.init(getActivity());
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();
        Intent it = new Intent(getActivity(), LoginActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(it);

        MyBradeTroGlobalVariable.closeActivity();
    }

    /**
     * Set by the parent and compared with MyAccountInfoFragment.gItemId when the view is created.
     */
    public void setLayoutId(int id) {
        layoutId = id;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Shows or hides the shared progress dialog, and does nothing once the fragment is detached,
     * because late server callbacks call it too. Showing twice does not stack, and hiding when
     * hidden is a no-op.
     */
    private void showProgressDialog(boolean isOpen) {
        if(!isAdded()) {
            return;
        }

        if (isOpen) {
            if(!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            // Transparent background and dimming are set again on every show, after the window
            // exists.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            if(mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the drop result as a bottom sheet. "0" shows the title with Info2, "1" Info1, "-3"
     * Info4 and "-4" Info3. Any other code keeps the inflated info text with the title hidden.
     */
    private void showDactivateDialog(String res) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomSpotlightDialog);
        View view = getLayoutInflater().inflate(R.layout.deactivate_live_camera_dialog, null);

        meDactivateDialog = builder.create();
        meDactivateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        meDactivateDialog.setView(view, 0, 0, 0, 0);
        meDactivateDialog.setCanceledOnTouchOutside(false);

        mDeactivatebtnOK = view.findViewById(R.id.dialog_deactivate_bottom);
        mDeactivateTitle = view.findViewById(R.id.tvdeactivate_title);
        mDeactivateInfo = view.findViewById(R.id.tvdeactivate_Info);

        // The title is hidden by default and shown only for result "0".
        mDeactivateTitle.setVisibility(View.GONE);
        if(res.equals("0")) {
            mDeactivateTitle.setVisibility(View.VISIBLE);
            mDeactivateInfo.setText(R.string.MyAccount_SpotInfo_Deactivate_Dialog_Info2);
        } else if (res.equals("1")) {
            mDeactivateInfo.setText(R.string.MyAccount_SpotInfo_Deactivate_Dialog_Info1);
        } else if (res.equals("-3")) {
            mDeactivateInfo.setText(R.string.MyAccount_SpotInfo_Deactivate_Dialog_Info4);
        } else if (res.equals("-4")) {
            mDeactivateInfo.setText(R.string.MyAccount_SpotInfo_Deactivate_Dialog_Info3);
        }

        // OK only closes the sheet; list and page updates were already done in dropCamera.
        mDeactivatebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meDactivateDialog.dismiss();
            }
        });

        // Shows the new sheet, then gives it full width, wrap-content height and the bottom edge,
        // with no decor padding.
        if (!meDactivateDialog.isShowing()) {
            meDactivateDialog.show();

            //对话框
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = meDactivateDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            meDactivateDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}
