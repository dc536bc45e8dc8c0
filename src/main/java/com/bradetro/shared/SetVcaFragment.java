/*
 * Shows a camera's video and audio analytics settings, with one row for each feature the server
 * reports. Every row has an on/off checkbox, a status label, a warning strip and, for most
 * features, an entry that opens an editor activity. Each onResume calls getVcaData, which fetches
 * the item list, parses it into mVcaItems and passes it to updateVcaData. That method matches each
 * item to a row by pid, shows the row, fills its widgets and stores the item. Checkbox handlers
 * update the row and item locally, then send one setting; every reply runs checkPwChange.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.pad.SetVcaEditActivity;
import com.bradetro.pad.SetVcaFaceCoverActivity;
import com.bradetro.pad.ai_landing_page.AiPageActivity;
import com.bradetro.phone.LoginActivity;
import com.bradetro.phone.vca.VcaActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.VcaSettingItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an arguments bundle and a host whose application object is MyBradeTroGlobalVariable.
 * Views, the progress dialog and every listener are built in onCreateView, and the data is fetched
 * again on every resume. After an editor activity opened from this screen closes, the rows are
 * therefore redrawn from the server's current values.
 */
public class SetVcaFragment extends Fragment {

    /**
     * Log tag used by the pid trace in updateVcaData and the per-item trace in getVcaData.
     */
    private static final String TAG = "SetVcaFragment";
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * One client instance for the fragment; every settings read and write below goes through it
     * and reports back through a TestAPICallback.
     */
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Set once in onCreate from a boolean resource. It picks the layout, and at every navigation
     * point it chooses between the pad and phone activity classes that share a simple name.
     */
    private boolean mIsPad = false;

    /**
     * Camera identifiers copied from the arguments. They are passed as request parameters and as
     * extras to every editor activity.
     */
    private String mCid;
    private String mImgUrl;
    private String mSN;
    private String mUid;
    /**
     * Derived from mSN in onCreate; stays null when the fragment has no arguments bundle.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Holder of the two clickable link texts built in initialWidget; hidden at start and again
     * whenever updateVcaData receives items.
     */
    private LinearLayout mLayoutNoVca;
    private TextView mTextPressHere;
    private TextView mTextNeedMore;
    /**
     * Each feature below uses one widget pattern. The outer row is shown only when the server
     * lists its pid, and a checkbox drives it. The label reads enabled or disabled, and the icon's
     * enabled state follows the checkbox. The entry that opens the editor is visible only while
     * the feature is on, and the warning strip only while it is off.
     */
    private LinearLayout mLayoutMissingObject;
    private CheckBox mChkMissingObject;
    private TextView mTextMissingObjectEnable;
    private ImageView mImgMissingObject;
    private LinearLayout mBtnMissingObject;
    private LinearLayout mLayoutWarningMissingObject;
    private LinearLayout mLayoutVirtualFence;
    private CheckBox mChkVirtualFence;
    private TextView mTextVirtualFenceEnable;
    private ImageView mImgVirtualFence;
    private LinearLayout mBtnVirtualFence;
    private LinearLayout mLayoutWarningVirtualFence;
    private LinearLayout mLayoutHumanDetection;
    private CheckBox mChkHumanDetection;
    private TextView mTextHumanDetectionEnable;
    private ImageView mImgHumanDetection;
    private LinearLayout mBtnHumanDetection;
    private LinearLayout mLayoutWarningHumanDetection;
    private LinearLayout mLayoutPetDetection;
    private CheckBox mChkPetDetection;
    private TextView mTextPetDetectionEnable;
    private ImageView mImgPetDetection;
    private LinearLayout mBtnPetDetection;
    private LinearLayout mLayoutWarningPetDetection;
    private LinearLayout mLayoutVehicleDetection;
    private CheckBox mChkVehicleDetection;
    private TextView mTextVehicleDetectionEnable;
    private ImageView mImgVehicleDetection;
    private LinearLayout mBtnVehicleDetection;
    private LinearLayout mLayoutWarningVehicleDetection;
    private LinearLayout mLayoutFallDetection;
    private CheckBox mChkFallDetection;
    private TextView mTextFallDetectionEnable;
    private ImageView mImgFallDetection;
    private LinearLayout mBtnFallDetection;
    private LinearLayout mLayoutWarningFallDetection;
    private LinearLayout mLayoutFaceRecognition;
    private CheckBox mChkFaceRecognition;
    private TextView mTextFaceRecognitionEnable;
    private ImageView mImgFaceRecognition;
    private LinearLayout mBtnFaceRecognition;
    private LinearLayout mLayoutWarningFaceRecognition;
    // Baby Cry Detection
    private LinearLayout mLayoutBabyCryDetection;
    /**
     * Unlike the other rows, baby cry also has a title view whose color is greyed with the rest of
     * the row while the feature is off.
     */
    private CheckBox mChkBabyCryDetection;
    private TextView mTextBabyCryDetection;
    private TextView mTextBabyCryDetectionEnable;
    private ImageView mImgBabyCryDetection;
    private LinearLayout mBtnBabyCryDetection;
    // Baby Cry Detection of Smart Music
    private LinearLayout mLayoutBabyCrySmartmusic;
    private TextView mTextBabyCrySmartmusic;
    private TextView mTextSummaryBabyCrySmartmusic;
    /**
     * Enabled only while baby cry detection is on. Its state is sent under the key soothe_on, and
     * it decides whether the play-time widgets are active.
     */
    private CheckBox mChkBabyCrySmartmusic;
    // Baby Cry Detection of Smart Music playTime
    private LinearLayout mLayoutBabyCrySmartmusicPlaytime;
    private TextView mTextBabyCrySmartmusicPlaytime;
    /**
     * Play-time field whose text is sent as soothe_min. Edits are compared with msmartMusicTime,
     * so text set from server data does not echo back as a request.
     */
    private EditText mEditBabyCrySmartmusicPlaytime;
    private TextView mTvBabyCrySmartmusicPlaytime;
    // Baby Cry Detection of Smart Music dialog
    private LinearLayout mLayoutBabyCrySmartmusicPlayDialog;
    private TextView mTextBabyCrySmartmusicPlayDialog;
    private LinearLayout mLayoutWarningBabyCryDetection;

    private LinearLayout mLayoutCoverFaceWhole;
    private TextView mTextCoverFaceEnable;
    private CheckBox mBoxCoverFace;
    private LinearLayout mLayoutCoverFaceEnter;
    private LinearLayout mLayoutCoverFaceGeneralSettings;
    private ImageView mImgCoverFace;
    private ImageView mImgCoverFaceGeneralSettings;
    /**
     * Holds 1 when the cover-face item reports getFaceDetect() as true and 0 otherwise; written in
     * updateVcaData's pid 23 case.
     */
    private int mFaceDetect;
    public int mFaceDetect_Back;
    private LinearLayout mLayoutWarningCoverFace;
    /**
     * Alert shown only while cover face is enabled. Only updateVcaData changes it, so a checkbox
     * toggle leaves it as it was until the next refresh.
     */
    private ConstraintLayout mLayoutWarningCoverFaceFunction;
    /**
     * Shows the finished or unfinished text and color, chosen in updateVcaData from the cover-face
     * item's getFaceDetect().
     */
    private TextView mTextFinish;

    private LinearLayout mLayoutVideoDiary;
    private TextView mTextVideoDiaryEnable;
    private CheckBox mBoxVideoDiary;
    private LinearLayout mLayoutWarningVideoDiary;
    private LinearLayout mLayoutPetSound;
    private CheckBox mChkPetSound;
    private TextView mTextPetSoundEnable;
    private ImageView mImgPetSound;
    private LinearLayout mBtnPetSound;
    private LinearLayout mLayoutWarningPetSound;
    private LinearLayout mLayoutAbnormalSound;
    private CheckBox mChkAbnormalSound;
    private TextView mTextAbnormalSoundEnable;
    private ImageView mImgAbnormalSound;
    private LinearLayout mBtnAbnormalSound;
    private LinearLayout mLayoutWarningAbnormalSound;
    private LinearLayout mLayoutPetDiary;
    private TextView mTextPetDiaryEnable;
    private CheckBox mBoxPetDiary;
    private LinearLayout mLayoutWarningPetDiary;

    /**
     * Scroll container of every feature row; hidden at start and shown only when at least one item
     * arrives.
     */
    private ScrollView mScrollVcaItems;
    /**
     * References into mVcaItems for each feature, assigned only in updateVcaData when a matching
     * pid arrives. Handlers read them at click time. They stay null for features the server does
     * not list, but those rows stay hidden, so their handlers cannot run.
     */
    private VcaSettingItem mVcaMissingItem;
    private VcaSettingItem mVcaVirtualItem;
    private VcaSettingItem mVcaHumanItem;
    private VcaSettingItem mVcaPetItem;
    private VcaSettingItem mVcaVehicleItem;
    private VcaSettingItem mVcaFallItem;
    private VcaSettingItem mVcaFaceItem;
    private VcaSettingItem mVcaBabyItem;
    private VcaSettingItem mVcaCoverFaceItem;
    private VcaSettingItem mVcaVideoDiaryItem;
    private VcaSettingItem mVcaPetSoundItem;
    private VcaSettingItem mVcaAbnormalSoundItem;
    private VcaSettingItem mVcaPetDiaryItem;

    /**
     * Connection details copied from the arguments. They are forwarded only to the cover-face
     * activity, with the same extra keys they were read under.
     */
    private int mIsP2P;
    private int mAlive;
    private String mTutkUid;
    private float mFWVersion;
    private int mP2PChannel;
    private int mIsLocalised;
    private String mVsToken;
    private String mVsHost;

    /**
     * Last play time known to match the server: set from server data in updateVcaData and after
     * each successful soothe_min write.
     */
    private int msmartMusicTime;
    private int mPushSound;

    /**
     * Cleared at the start of each fetch and filled in server array order. If two items share a
     * pid, the later one overwrites the earlier one's row state and stored field.
     */
    private ArrayList<VcaSettingItem> mVcaItems = new ArrayList<>();
    /**
     * Starts true and changes only when a getVcaSavedFace reply arrives. While it is true, turning
     * face recognition on opens the editor instead of sending the enable setting.
     */
    private boolean photoIsEmpty = true;


    /**
     * Reads the camera's arguments. Absent keys fall back to defaults: isp2p and alive become 1,
     * fw becomes 0.0f, p2p_channel and is_localised become 0, and each string becomes null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This cast requires the application class to be MyBradeTroGlobalVariable. Otherwise it
        // throws ClassCastException.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        Bundle bundle = getArguments();
        // With no bundle, every identifier stays null, and each later request and editor extra
        // carries those nulls.
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mVsHost = bundle.getString("vshost");
            mVsToken = bundle.getString("itoken");
            mIsP2P = bundle.getInt("isp2p", 1);
            mAlive = bundle.getInt("alive", 1);
            mTutkUid = bundle.getString("tutk_uid");
            mFWVersion = bundle.getFloat("fw");
            mP2PChannel = bundle.getInt("p2p_channel");
            mIsLocalised = bundle.getInt("is_localised");
            // Computed from the serial just read; a missing sn key passes null to
            // checkBradeTroType.
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        }
        // Read once per fragment instance from the resource set matching the current
        // configuration.
        mIsPad = getActivity().getResources().getBoolean(R.bool.has_two_panes);
    }

    /**
     * Both layout variants must declare every id that initialWidget looks up. findViewById returns
     * null for a missing id, and the first call on that view throws NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        if (mIsPad) {
            view = inflater.inflate(R.layout.fragment_set_vca_pad, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_set_vca, container, false);
        }
        // initialWidget ends by hiding every row, so the screen stays blank until the fetch
        // started in onResume fills it.
        initialWidget(view);

        return view;
    }

    /**
     * These overrides only call the superclass; the data load lives in onResume.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fetching on every resume makes changes saved in the editor activities appear when the user
     * comes back. Each call shows the progress dialog and clears mVcaItems before the request.
     */
    @Override
    public void onResume() {
        super.onResume();
        getVcaData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Creates the progress dialog first, because the fetch started in onResume shows it. Then
     * builds the two link texts, binds each feature's widgets and listeners, and finally hides
     * every row until data arrives.
     */
    private void initialWidget(View view) {
        // Builds the dialog with getActivity(), which is attached at this point because
        // onCreateView runs after onAttach.
        setProgressDialog();
        mLayoutNoVca = (LinearLayout) view.findViewById(R.id.layout_no_vca);
        mTextPressHere = (TextView) view.findViewById(R.id.text_press_here);
        String firstPart = getString(R.string.Settings_Set_Video_Ai_Oops_start);
        String secondPart = getString(R.string.Settings_Set_Video_Ai_Oops_press);
        String lastPart = getString(R.string.Settings_Set_Video_Ai_Oops_end);
        // The link covers only the middle piece. For example, a start of 6 characters and a press
        // part of 10 give a span over characters 6 to 16, and the end part stays plain text.
        String completeText = firstPart + secondPart + lastPart;
        SpannableString spannableString = new SpannableString(completeText);
        // Create a ClickableSpan for the second part of the text
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), AiPageActivity.class);
                else
                    intent = new Intent(getActivity(), VcaActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("ai_type", "video");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // updateDrawState runs each time the span is drawn, so these overrides set the
                // link color, a transparent span background and no underline every time.
                ds.setColor(Color.rgb(72, 178, 211));
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                // remove underline
                ds.setUnderlineText(false);
            }
        };
        // Set the ClickableSpan to the second part of the text
        spannableString.setSpan(clickableSpan, firstPart.length(), firstPart.length() + secondPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set the TextView to use SpannableString
        mTextPressHere.setText(spannableString);
        // LinkMovementMethod passes touches to the ClickableSpan; without it the span would be
        // drawn but clicks would not reach onClick.
        mTextPressHere.setMovementMethod(LinkMovementMethod.getInstance());

        // Second link text, built the same way and opening the same page as the first.
        mTextNeedMore = (TextView) view.findViewById(R.id.text_need_more);
        firstPart = getString(R.string.Settings_Set_Video_Ai_NeedMore_start);
        secondPart = getString(R.string.Settings_Set_Video_Ai_NeedMore_press);
        lastPart = getString(R.string.Settings_Set_Video_Ai_NeedMore_end);
        completeText = firstPart + secondPart + lastPart;
        spannableString = new SpannableString(completeText);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), AiPageActivity.class);
                else
                    intent = new Intent(getActivity(), VcaActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("ai_type", "video");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(72, 178, 211));
                ds.bgColor = ContextCompat.getColor(getActivity(), android.R.color.transparent);
                // remove underline
                ds.setUnderlineText(false);
            }
        };
        // Set the ClickableSpan to the second part of the text
        spannableString.setSpan(clickableSpan2, firstPart.length(), firstPart.length() + secondPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set the TextView to use SpannableString
        mTextNeedMore.setText(spannableString);
        mTextNeedMore.setMovementMethod(LinkMovementMethod.getInstance());

        mScrollVcaItems = (ScrollView) view.findViewById(R.id.layout_vca_item);
        mLayoutMissingObject = (LinearLayout) view.findViewById(R.id.layout_missing_object);
        mChkMissingObject = (CheckBox) view.findViewById(R.id.checkbox_missing_object);
        // isChecked() is read inside the click handler, so it already holds the new state. The row
        // and item change at once, then one enable request follows without waiting for it. Both
        // replies only call checkPwChange, so the row keeps the local state until the next
        // refresh.
        mChkMissingObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the entry's clickability and the icon's enabled state to the checkbox,
                // besides hiding or showing the entry below.
                mBtnMissingObject.setClickable(mChkMissingObject.isChecked());
                mImgMissingObject.setEnabled(mChkMissingObject.isChecked());
                // mVcaMissingItem exists here because this row is made visible only in the same
                // updateVcaData case that assigns it.
                mVcaMissingItem.setEnable(mChkMissingObject.isChecked());
                if (mChkMissingObject.isChecked()) {
                    mTextMissingObjectEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextMissingObjectEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnMissingObject.setVisibility(View.VISIBLE);
                    mLayoutWarningMissingObject.setVisibility(View.GONE);
                } else {
                    mTextMissingObjectEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnMissingObject.setVisibility(View.GONE);
                    mLayoutWarningMissingObject.setVisibility(View.VISIBLE);
                }
                // The pid goes out as a decimal string with the key enable. For example, pid 9
                // being checked sends ("9", "enable", "1"). The value is read back from the item
                // that was just updated.
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaMissingItem.getPid()), "enable", mVcaMissingItem.getEnable() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        // These fields are assigned after the checkbox listener is registered. That order works
        // because the listener body reads them only on a click, after initialWidget has finished.
        mTextMissingObjectEnable = (TextView) view.findViewById(R.id.text_missing_object_enable);
        mImgMissingObject = (ImageView) view.findViewById(R.id.img_missing_object);
        mBtnMissingObject = (LinearLayout) view.findViewById(R.id.enter_missing_object);
        // Opens the pad or phone SetVcaEditActivity with the camera ids and this item's settings:
        // push sound, pid, event notify, schedule flag and map, size limits, raw data and both
        // mail lists.
        mBtnMissingObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaMissingItem.getPushSound());
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("pid", mVcaMissingItem.getPid());
                intent.putExtra("eventnotify", mVcaMissingItem.getEventNotify());
                intent.putExtra("schenable", mVcaMissingItem.getScheduleEnable());
                // putParcelableArrayListExtra stores the schedule list so the editor can rebuild
                // it from the Intent.
                intent.putParcelableArrayListExtra("map", mVcaMissingItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaMissingItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaMissingItem.getMaxWidth());
                intent.putExtra("minheight", mVcaMissingItem.getMinHeight());
                intent.putExtra("maxheight", mVcaMissingItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaMissingItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaMissingItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaMissingItem.getEmailInformList());
                startActivity(intent);
            }
        });
        // Warning strip looked up last; the handler above reaches it only at click time.
        mLayoutWarningMissingObject = (LinearLayout) view.findViewById(R.id.layout_warning_missing_object);

        mLayoutVirtualFence = (LinearLayout) view.findViewById(R.id.layout_virtual_fence);
        mChkVirtualFence = (CheckBox) view.findViewById(R.id.checkbox_virtual_fence);
        // Same on/off flow as the missing-object row, driven by the item stored for pid 10.
        mChkVirtualFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnVirtualFence.setClickable(mChkVirtualFence.isChecked());
                mImgVirtualFence.setEnabled(mChkVirtualFence.isChecked());
                mVcaVirtualItem.setEnable(mChkVirtualFence.isChecked());
                if (mChkVirtualFence.isChecked()) {
                    mTextVirtualFenceEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextVirtualFenceEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnVirtualFence.setVisibility(View.VISIBLE);
                    mLayoutWarningVirtualFence.setVisibility(View.GONE);
                } else {
                    mTextVirtualFenceEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnVirtualFence.setVisibility(View.GONE);
                    mLayoutWarningVirtualFence.setVisibility(View.VISIBLE);
                }
                // Same request shape as for missing object, with this item's pid and the new
                // checkbox state.
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaVirtualItem.getPid()), "enable", mVcaVirtualItem.getEnable() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mTextVirtualFenceEnable = (TextView) view.findViewById(R.id.text_virtual_fence_enable);
        mImgVirtualFence = (ImageView) view.findViewById(R.id.img_virtual_fence);
        mBtnVirtualFence = (LinearLayout) view.findViewById(R.id.enter_virtual_fence);
        // Opens the editor with the same extras as the missing-object entry, taken from the
        // virtual fence item.
        mBtnVirtualFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaVirtualItem.getPushSound());
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("pid", mVcaVirtualItem.getPid());
                intent.putExtra("eventnotify", mVcaVirtualItem.getEventNotify());
                intent.putExtra("schenable", mVcaVirtualItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaVirtualItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaVirtualItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaVirtualItem.getMaxWidth());
                intent.putExtra("minheight", mVcaVirtualItem.getMinHeight());
                intent.putExtra("maxheight", mVcaVirtualItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaVirtualItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaVirtualItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaVirtualItem.getEmailInformList());
                startActivity(intent);
            }
        });
        mLayoutWarningVirtualFence = (LinearLayout) view.findViewById(R.id.layout_warning_virtual_fence);

        mLayoutHumanDetection = (LinearLayout) view.findViewById(R.id.layout_human_detection);
        mChkHumanDetection = (CheckBox) view.findViewById(R.id.checkbox_human_detection);
        // Same on/off flow, driven by the human detection item stored for pid 12.
        mChkHumanDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnHumanDetection.setClickable(mChkHumanDetection.isChecked());
                mImgHumanDetection.setEnabled(mChkHumanDetection.isChecked());
                mVcaHumanItem.setEnable(mChkHumanDetection.isChecked());
                if (mChkHumanDetection.isChecked()) {
                    mTextHumanDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextHumanDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnHumanDetection.setVisibility(View.VISIBLE);
                    mLayoutWarningHumanDetection.setVisibility(View.GONE);
                } else {
                    mTextHumanDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnHumanDetection.setVisibility(View.GONE);
                    mLayoutWarningHumanDetection.setVisibility(View.VISIBLE);
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaHumanItem.getPid()), "enable", mVcaHumanItem.getEnable() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mTextHumanDetectionEnable = (TextView) view.findViewById(R.id.text_human_detection_enable);
        mImgHumanDetection = (ImageView) view.findViewById(R.id.img_human_detection);
        mBtnHumanDetection = (LinearLayout) view.findViewById(R.id.enter_human_detection);
        // Editor entry for human detection; same extras as the other detection rows.
        mBtnHumanDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaHumanItem.getPushSound());
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("pid", mVcaHumanItem.getPid());
                intent.putExtra("eventnotify", mVcaHumanItem.getEventNotify());
                intent.putExtra("schenable", mVcaHumanItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaHumanItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaHumanItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaHumanItem.getMaxWidth());
                intent.putExtra("minheight", mVcaHumanItem.getMinHeight());
                intent.putExtra("maxheight", mVcaHumanItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaHumanItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaHumanItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaHumanItem.getEmailInformList());
                startActivity(intent);
            }
        });
        mLayoutWarningHumanDetection = (LinearLayout) view.findViewById(R.id.layout_warning_human_detection);

        mLayoutPetDetection = (LinearLayout) view.findViewById(R.id.layout_pet_detection);
        mChkPetDetection = (CheckBox) view.findViewById(R.id.checkbox_pet_detection);
        // Same on/off flow, driven by the pet detection item stored for pid 13.
        mChkPetDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnPetDetection.setClickable(mChkPetDetection.isChecked());
                mImgPetDetection.setEnabled(mChkPetDetection.isChecked());
                mVcaPetItem.setEnable(mChkPetDetection.isChecked());
                if (mChkPetDetection.isChecked()) {
                    mTextPetDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextPetDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnPetDetection.setVisibility(View.VISIBLE);
                    mLayoutWarningPetDetection.setVisibility(View.GONE);
                } else {
                    mTextPetDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnPetDetection.setVisibility(View.GONE);
                    mLayoutWarningPetDetection.setVisibility(View.VISIBLE);
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaPetItem.getPid()), "enable", mVcaPetItem.getEnable() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mTextPetDetectionEnable = (TextView) view.findViewById(R.id.text_pet_detection_enable);
        mImgPetDetection = (ImageView) view.findViewById(R.id.img_pet_detection);
        mBtnPetDetection = (LinearLayout) view.findViewById(R.id.enter_pet_detection);
        // Editor entry for pet detection; same extras, from mVcaPetItem.
        mBtnPetDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaPetItem.getPushSound());
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("pid", mVcaPetItem.getPid());
                intent.putExtra("eventnotify", mVcaPetItem.getEventNotify());
                intent.putExtra("schenable", mVcaPetItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaPetItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaPetItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaPetItem.getMaxWidth());
                intent.putExtra("minheight", mVcaPetItem.getMinHeight());
                intent.putExtra("maxheight", mVcaPetItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaPetItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaPetItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaPetItem.getEmailInformList());
                startActivity(intent);
            }
        });
        mLayoutWarningPetDetection = (LinearLayout) view.findViewById(R.id.layout_warning_pet_detection);

        mLayoutVehicleDetection = (LinearLayout) view.findViewById(R.id.layout_vehicle_detection);
        mChkVehicleDetection = (CheckBox) view.findViewById(R.id.checkbox_vehicle_detection);
        // Same on/off flow, driven by the vehicle detection item stored for pid 14.
        mChkVehicleDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnVehicleDetection.setClickable(mChkVehicleDetection.isChecked());
                mImgVehicleDetection.setEnabled(mChkVehicleDetection.isChecked());
                mVcaVehicleItem.setEnable(mChkVehicleDetection.isChecked());
                if (mChkVehicleDetection.isChecked()) {
                    mTextVehicleDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextVehicleDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnVehicleDetection.setVisibility(View.VISIBLE);
                    mLayoutWarningVehicleDetection.setVisibility(View.GONE);
                } else {
                    mTextVehicleDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnVehicleDetection.setVisibility(View.GONE);
                    mLayoutWarningVehicleDetection.setVisibility(View.VISIBLE);
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaVehicleItem.getPid()), "enable", mVcaVehicleItem.getEnable() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mTextVehicleDetectionEnable = (TextView) view.findViewById(R.id.text_vehicle_detection_enable);
        mImgVehicleDetection = (ImageView) view.findViewById(R.id.img_vehicle_detection);
        mBtnVehicleDetection = (LinearLayout) view.findViewById(R.id.enter_vehicle_detection);
        // Editor entry for vehicle detection; same extras, from mVcaVehicleItem.
        mBtnVehicleDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaVehicleItem.getPushSound());
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("pid", mVcaVehicleItem.getPid());
                intent.putExtra("eventnotify", mVcaVehicleItem.getEventNotify());
                intent.putExtra("schenable", mVcaVehicleItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaVehicleItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaVehicleItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaVehicleItem.getMaxWidth());
                intent.putExtra("minheight", mVcaVehicleItem.getMinHeight());
                intent.putExtra("maxheight", mVcaVehicleItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaVehicleItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaVehicleItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaVehicleItem.getEmailInformList());
                startActivity(intent);
            }
        });
        mLayoutWarningVehicleDetection = (LinearLayout) view.findViewById(R.id.layout_warning_vehicle_detection);

        mLayoutFallDetection = (LinearLayout) view.findViewById(R.id.layout_fall_detection);
        mChkFallDetection = (CheckBox) view.findViewById(R.id.checkbox_fall_detection);
        // Same on/off flow, driven by the fall detection item stored for pid 15.
        mChkFallDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnFallDetection.setClickable(mChkFallDetection.isChecked());
                mImgFallDetection.setEnabled(mChkFallDetection.isChecked());
                mVcaFallItem.setEnable(mChkFallDetection.isChecked());
                if (mChkFallDetection.isChecked()) {
                    mTextFallDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextFallDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnFallDetection.setVisibility(View.VISIBLE);
                    mLayoutWarningFallDetection.setVisibility(View.GONE);
                } else {
                    mTextFallDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnFallDetection.setVisibility(View.GONE);
                    mLayoutWarningFallDetection.setVisibility(View.VISIBLE);
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaFallItem.getPid()), "enable", mVcaFallItem.getEnable() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mTextFallDetectionEnable = (TextView) view.findViewById(R.id.text_fall_detection_enable);
        mImgFallDetection = (ImageView) view.findViewById(R.id.img_fall_detection);
        mBtnFallDetection = (LinearLayout) view.findViewById(R.id.enter_fall_detection);
        // Editor entry for fall detection; same extras, from mVcaFallItem.
        mBtnFallDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaFallItem.getPushSound());
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("pid", mVcaFallItem.getPid());
                intent.putExtra("eventnotify", mVcaFallItem.getEventNotify());
                intent.putExtra("schenable", mVcaFallItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaFallItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaFallItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaFallItem.getMaxWidth());
                intent.putExtra("minheight", mVcaFallItem.getMinHeight());
                intent.putExtra("maxheight", mVcaFallItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaFallItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaFallItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaFallItem.getEmailInformList());
                startActivity(intent);
            }
        });
        mLayoutWarningFallDetection = (LinearLayout) view.findViewById(R.id.layout_warning_fall_detection);

        mLayoutFaceRecognition = (LinearLayout) view.findViewById(R.id.layout_face_recognition);
        mChkFaceRecognition = (CheckBox) view.findViewById(R.id.checkbox_face_recognition);
        // Face recognition, pid 17, updates the row like the others but then branches on saved
        // photos.
        mChkFaceRecognition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnFaceRecognition.setClickable(mChkFaceRecognition.isChecked());
                mImgFaceRecognition.setEnabled(mChkFaceRecognition.isChecked());
                mVcaFaceItem.setEnable(mChkFaceRecognition.isChecked());
                if (mChkFaceRecognition.isChecked()) {
                    mTextFaceRecognitionEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextFaceRecognitionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnFaceRecognition.setVisibility(View.VISIBLE);
                    mLayoutWarningFaceRecognition.setVisibility(View.GONE);
                } else {
                    mTextFaceRecognitionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnFaceRecognition.setVisibility(View.GONE);
                    mLayoutWarningFaceRecognition.setVisibility(View.VISIBLE);
                }
                // Turning the feature on while photoIsEmpty is true opens the editor, and no
                // enable request is sent in that branch. Turning it off, or turning it on with
                // photos saved, sends the enable request instead.
                if (mChkFaceRecognition.isChecked() && photoIsEmpty) {
                    Intent intent;
                    if (mIsPad)
                        intent = new Intent(getActivity(), SetVcaEditActivity.class);
                    else
                        intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("push_sound", mVcaFaceItem.getPushSound());
                    intent.putExtra("pid", mVcaFaceItem.getPid());
                    intent.putExtra("eventnotify", mVcaFaceItem.getEventNotify());
                    intent.putExtra("schenable", mVcaFaceItem.getScheduleEnable());
                    intent.putParcelableArrayListExtra("map", mVcaFaceItem.getScheduleAll());
                    intent.putExtra("minwidth", mVcaFaceItem.getMinWidth());
                    intent.putExtra("maxwidth", mVcaFaceItem.getMaxWidth());
                    intent.putExtra("minheight", mVcaFaceItem.getMinHeight());
                    intent.putExtra("maxheight", mVcaFaceItem.getMaxHeight());
                    intent.putExtra("vcadata", mVcaFaceItem.getVcaData());
                    intent.putStringArrayListExtra("maillist", mVcaFaceItem.getEmailList());
                    intent.putStringArrayListExtra("mailinformlist", mVcaFaceItem.getEmailInformList());
                    // The saved-face and stranger-face flags come from the last getVcaSavedFace
                    // reply stored on the item; the imageurl extra is not sent for this item.
                    intent.putExtra("savedface", mVcaFaceItem.isDetectSavedFace());
                    intent.putExtra("strangerface", mVcaFaceItem.isDetectStrangerFace());
                    startActivity(intent);
                } else {
                    // The value comes from the checkbox, which at this point equals the state just
                    // stored on mVcaFaceItem.
                    mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaFaceItem.getPid()), "enable", mChkFaceRecognition.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });
                }
            }
        });
        mTextFaceRecognitionEnable = (TextView) view.findViewById(R.id.text_face_recognition_enable);
        mImgFaceRecognition = (ImageView) view.findViewById(R.id.img_face_recognition);
        mBtnFaceRecognition = (LinearLayout) view.findViewById(R.id.enter_face_recognition);
        // Editor entry for face recognition. It adds the saved-face and stranger-face flags to the
        // common extras and leaves out imageurl.
        mBtnFaceRecognition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaFaceItem.getPushSound());
                intent.putExtra("pid", mVcaFaceItem.getPid());
                intent.putExtra("eventnotify", mVcaFaceItem.getEventNotify());
                intent.putExtra("schenable", mVcaFaceItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaFaceItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaFaceItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaFaceItem.getMaxWidth());
                intent.putExtra("minheight", mVcaFaceItem.getMinHeight());
                intent.putExtra("maxheight", mVcaFaceItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaFaceItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaFaceItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaFaceItem.getEmailInformList());
                intent.putExtra("savedface", mVcaFaceItem.isDetectSavedFace());
                intent.putExtra("strangerface", mVcaFaceItem.isDetectStrangerFace());
                startActivity(intent);
            }
        });
        mLayoutWarningFaceRecognition = (LinearLayout) view.findViewById(R.id.layout_warning_face_recognition);

        // All baby cry widgets are bound before its listeners. The play-time views are bound
        // later, and the handlers read them only on a click.
        mLayoutBabyCryDetection = (LinearLayout) view.findViewById(R.id.layout_baby_cry);
        mChkBabyCryDetection = (CheckBox) view.findViewById(R.id.checkbox_baby_cry);
        mTextBabyCryDetection = (TextView) view.findViewById(R.id.text_baby_cry);
        mTextBabyCryDetectionEnable = (TextView) view.findViewById(R.id.text_baby_cry_enable);
        mImgBabyCryDetection = (ImageView) view.findViewById(R.id.img_baby_cry);
        mBtnBabyCryDetection = (LinearLayout) view.findViewById(R.id.enter_baby_cry);
        mLayoutBabyCrySmartmusic = (LinearLayout) view.findViewById(R.id.enter_baby_cry_smartmusic);
        mTextBabyCrySmartmusic = (TextView) view.findViewById(R.id.text_baby_cry_smartmusic);
        mTextSummaryBabyCrySmartmusic = (TextView) view.findViewById(R.id.text_summary_baby_cry_smartmusic);
        mChkBabyCrySmartmusic = (CheckBox) view.findViewById(R.id.checkbox_baby_cry_smartmusic);
        // Besides the usual row update, this handler enables or disables the soothing checkbox.
        // When detection turns on, the play-time widgets follow the soothing checkbox's current
        // state. When it turns off, they are greyed and the field is disabled whatever that state
        // is.
        mChkBabyCryDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnBabyCryDetection.setClickable(mChkBabyCryDetection.isChecked());
                mBtnBabyCryDetection.setEnabled(mChkBabyCryDetection.isChecked());
                mImgBabyCryDetection.setEnabled(mChkBabyCryDetection.isChecked());
                // Disabling the soothing checkbox keeps its checked state, so turning detection
                // back on restores the earlier play-time state.
                mChkBabyCrySmartmusic.setEnabled(mChkBabyCryDetection.isChecked());
                mVcaBabyItem.setEnable(mChkBabyCryDetection.isChecked());
                if (mChkBabyCryDetection.isChecked()) {
                    mTextBabyCryDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mTextBabyCryDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextBabyCryDetection.setTextColor(getResources().getColor(R.color.text_black));
                    mTextBabyCrySmartmusic.setTextColor(getResources().getColor(R.color.text_black));
                    if (mChkBabyCrySmartmusic.isChecked()) {
                        mTextBabyCrySmartmusic.setTextColor(getResources().getColor(R.color.text_black));
                        mTextSummaryBabyCrySmartmusic.setText(R.string.Settings_Set_Video_Ai_SetBabyCrying_Auto_Play_On_SmartMusic);
                        mTextBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_black));
                        mTvBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_black));
                        mEditBabyCrySmartmusicPlaytime.setEnabled(true);
                        mEditBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_black));
                        mTextBabyCrySmartmusicPlayDialog.setTextColor(getResources().getColor(R.color.text_black));
                    } else {
                        mTextSummaryBabyCrySmartmusic.setText(R.string.Settings_Set_Video_Ai_SetBabyCrying_Auto_Play_Off_SmartMusic);
                        mTextBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                        mTvBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                        mEditBabyCrySmartmusicPlaytime.setEnabled(false);
                        mEditBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                        mTextBabyCrySmartmusicPlayDialog.setTextColor(getResources().getColor(R.color.text_default));
                    }
                    mLayoutWarningBabyCryDetection.setVisibility(View.GONE);
                } else {
                    mTextBabyCryDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mTextBabyCryDetection.setTextColor(getResources().getColor(R.color.text_default));
                    mTextBabyCrySmartmusic.setTextColor(getResources().getColor(R.color.text_default));
                    mTextBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                    mTvBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                    mEditBabyCrySmartmusicPlaytime.setEnabled(false);
                    mEditBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                    mTextBabyCrySmartmusicPlayDialog.setTextColor(getResources().getColor(R.color.text_default));
                    mLayoutWarningBabyCryDetection.setVisibility(View.VISIBLE);
                }
                // Sends only the enable key; the soothe_on and soothe_min values on the server are
                // left as they were.
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaBabyItem.getPid()), "enable", mChkBabyCryDetection.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        // Editor entry for baby cry, with the common extras and no imageurl.
        mBtnBabyCryDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaBabyItem.getPushSound());
                intent.putExtra("pid", mVcaBabyItem.getPid());
                intent.putExtra("eventnotify", mVcaBabyItem.getEventNotify());
                intent.putExtra("schenable", mVcaBabyItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaBabyItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaBabyItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaBabyItem.getMaxWidth());
                intent.putExtra("minheight", mVcaBabyItem.getMinHeight());
                intent.putExtra("maxheight", mVcaBabyItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaBabyItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaBabyItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaBabyItem.getEmailInformList());
                startActivity(intent);
            }
        });
        // Activates or greys the play-time widgets to match the new soothing state and sends it as
        // soothe_on. The detection state is not checked here, because this box is disabled while
        // detection is off.
        mChkBabyCrySmartmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChkBabyCrySmartmusic.isChecked()) {
                    mTextBabyCrySmartmusic.setTextColor(getResources().getColor(R.color.text_black));
                    mTextSummaryBabyCrySmartmusic.setText(R.string.Settings_Set_Video_Ai_SetBabyCrying_Auto_Play_On_SmartMusic);
                    mTextBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_black));
                    mTvBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_black));
                    mEditBabyCrySmartmusicPlaytime.setEnabled(true);
                    mEditBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_black));
                    mTextBabyCrySmartmusicPlayDialog.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    mTextSummaryBabyCrySmartmusic.setText(R.string.Settings_Set_Video_Ai_SetBabyCrying_Auto_Play_Off_SmartMusic);
                    mTextBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                    mTvBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                    mEditBabyCrySmartmusicPlaytime.setEnabled(false);
                    mEditBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                    mTextBabyCrySmartmusicPlayDialog.setTextColor(getResources().getColor(R.color.text_default));
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaBabyItem.getPid()),
                        "soothe_on", mChkBabyCrySmartmusic.isChecked() ? "1" : "0",
                        new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mLayoutBabyCrySmartmusicPlaytime = (LinearLayout) view.findViewById(R.id.baby_cry_smartmusic_play_time);
        mTextBabyCrySmartmusicPlaytime = (TextView) view.findViewById(R.id.text_baby_cry_smartmusic_play_time);
        mEditBabyCrySmartmusicPlaytime = (EditText) view.findViewById(R.id.edit_baby_cry_smartmusic_play_time);
        // Only afterTextChanged acts; it runs after every edit, including text set from code.
        mEditBabyCrySmartmusicPlaytime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String script = s.toString();
                // Empty text and text equal to the stored time are skipped. For example, the
                // server gives 5, so msmartMusicTime is 5 before setText("5") and nothing is sent.
                // Typing 12 instead fires for 1 and then 12, each different from 5, so two
                // requests go out in that order.
                if (!script.isEmpty() && !script.equals(String.valueOf(msmartMusicTime))) {
                    mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaBabyItem.getPid()),
                            "soothe_min", String.valueOf(s), new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            checkPwChange();
                            // The stored time changes only on success. After a failed write it
                            // keeps the old value, so entering the same text again sends again.
                            msmartMusicTime = Integer.parseInt(script);
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });
                }
            }
        });
        // Play-time and dialog views bound after the listeners that use them; those listeners read
        // them only later, at click time.
        mTvBabyCrySmartmusicPlaytime = (TextView) view.findViewById(R.id.tv_baby_cry_smartmusic_play_time);
        mLayoutBabyCrySmartmusicPlayDialog = (LinearLayout) view.findViewById(R.id.baby_cry_smartmusic_play_dialog);
        mTextBabyCrySmartmusicPlayDialog = (TextView) view.findViewById(R.id.text_baby_cry_smartmusic_play_dialog);
        mLayoutWarningBabyCryDetection = (LinearLayout) view.findViewById(R.id.layout_warning_baby_cry);

        mLayoutCoverFaceWhole = (LinearLayout) view.findViewById(R.id.layout_cover_face);
        mTextCoverFaceEnable = (TextView) view.findViewById(R.id.text_cover_face_enable);
        mBoxCoverFace = (CheckBox) view.findViewById(R.id.checkbox_cover_face);
        mLayoutCoverFaceEnter = (LinearLayout) view.findViewById(R.id.enter_cover_face);
        mImgCoverFace = (ImageView) view.findViewById(R.id.img_cover_face);
        mLayoutCoverFaceGeneralSettings = (LinearLayout) view.findViewById(R.id.enter_cover_face_settings);
        mImgCoverFaceGeneralSettings = (ImageView) view.findViewById(R.id.img_cover_face_settings);
        mTextFinish = (TextView) view.findViewById(R.id.text_cover_face_finish);
        mLayoutWarningCoverFace = (LinearLayout) view.findViewById(R.id.layout_warning_cover_face);
        mLayoutWarningCoverFaceFunction = (ConstraintLayout) view.findViewById(R.id.cover_face_alert);
        // Branches on whether cover-face setup is finished, as reported by getFaceDetect(), the
        // same flag that picks the finished or unfinished text.
        mBoxCoverFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setup finished, the row behaves like the others: entries, icons, label and
                // warning follow the checkbox, then the enable request is sent.
                if (mVcaCoverFaceItem.getFaceDetect()) {
                    mLayoutCoverFaceEnter.setClickable(mBoxCoverFace.isChecked());
                    mLayoutCoverFaceEnter.setEnabled(mBoxCoverFace.isChecked());
                    mLayoutCoverFaceGeneralSettings.setClickable(mBoxCoverFace.isChecked());
                    mLayoutCoverFaceGeneralSettings.setEnabled(mBoxCoverFace.isChecked());
                    mVcaCoverFaceItem.setEnable(mBoxCoverFace.isChecked());
                    if (mBoxCoverFace.isChecked()) {
                        mTextCoverFaceEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                        mTextCoverFaceEnable.setTextColor(getResources().getColor(R.color.text_black));
                        mImgCoverFace.setEnabled(true);
                        mImgCoverFaceGeneralSettings.setEnabled(true);
                        mLayoutCoverFaceEnter.setVisibility(View.VISIBLE);
                        mLayoutCoverFaceGeneralSettings.setVisibility(View.VISIBLE);
                        mLayoutWarningCoverFace.setVisibility(View.GONE);
                    } else {
                        mTextCoverFaceEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                        mImgCoverFace.setEnabled(false);
                        mImgCoverFaceGeneralSettings.setEnabled(false);
                        mLayoutCoverFaceEnter.setVisibility(View.GONE);
                        mLayoutCoverFaceGeneralSettings.setVisibility(View.GONE);
                        mLayoutWarningCoverFace.setVisibility(View.VISIBLE);
                    }
                    mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaCoverFaceItem.getPid()), "enable", mBoxCoverFace.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            checkPwChange();
                        }

                        @Override
                        public void onFail() {
                            checkPwChange();
                        }
                    });
                } else {
                    // With setup unfinished, the enable request is sent and the cover activity
                    // opens with finished set to false. The row widgets and the item's enable flag
                    // are not changed here, so they update on the refresh after returning.
                    mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaCoverFaceItem.getPid()), "enable", mBoxCoverFace.isChecked() ? "1" : "0",
                            new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    checkPwChange();
                                }

                                @Override
                                public void onFail() {
                                    checkPwChange();
                                }
                            });
                    Intent intent;
                    if (mIsPad)
                        intent = new Intent(getActivity(), SetVcaFaceCoverActivity.class);
                    else
                        intent = new Intent(getActivity(), com.bradetro.phone.SetVcaFaceCoverActivity.class);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("push_sound", mVcaCoverFaceItem.getPushSound());
                    intent.putExtra("pid", mVcaCoverFaceItem.getPid());
                    // Connection details from the arguments are passed on so the cover activity
                    // can reach the camera itself.
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    intent.putExtra("isp2p", mIsP2P);
                    intent.putExtra("alive", mAlive);
                    intent.putExtra("imageurl", mImgUrl);
                    intent.putExtra("tutk_uid", mTutkUid);
                    intent.putExtra("fw", mFWVersion);
                    intent.putExtra("p2p_channel", mP2PChannel);
                    intent.putExtra("is_localised", mIsLocalised);
                    intent.putExtra("finished", false);
                    // The item's angle and scale are passed so the cover activity starts from the
                    // stored values.
                    intent.putExtra("angle", mVcaCoverFaceItem.getAngle());
                    intent.putExtra("scale", mVcaCoverFaceItem.getScale());
                    startActivity(intent);
                }
            }
        });
        // Reopens the cover activity with the same extras as above, except that finished is not
        // sent.
        mLayoutCoverFaceEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaFaceCoverActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaFaceCoverActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaCoverFaceItem.getPushSound());
                intent.putExtra("pid", mVcaCoverFaceItem.getPid());
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("itoken", mVsToken);
                intent.putExtra("isp2p", mIsP2P);
                intent.putExtra("alive", mAlive);
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("tutk_uid", mTutkUid);
                intent.putExtra("fw", mFWVersion);
                intent.putExtra("p2p_channel", mP2PChannel);
                intent.putExtra("is_localised", mIsLocalised);
                intent.putExtra("angle", mVcaCoverFaceItem.getAngle());
                intent.putExtra("scale", mVcaCoverFaceItem.getScale());
                startActivity(intent);
            }
        });
        // General settings for cover face use the generic editor with the cover-face item's common
        // extras.
        mLayoutCoverFaceGeneralSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaCoverFaceItem.getPushSound());
                intent.putExtra("pid", mVcaCoverFaceItem.getPid());
                intent.putExtra("eventnotify", mVcaCoverFaceItem.getEventNotify());
                intent.putExtra("schenable", mVcaCoverFaceItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaCoverFaceItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaCoverFaceItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaCoverFaceItem.getMaxWidth());
                intent.putExtra("minheight", mVcaCoverFaceItem.getMinHeight());
                intent.putExtra("maxheight", mVcaCoverFaceItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaCoverFaceItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaCoverFaceItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaCoverFaceItem.getEmailInformList());
                startActivity(intent);
            }
        });

        mLayoutVideoDiary = (LinearLayout) view.findViewById(R.id.layout_video_diary);
        mTextVideoDiaryEnable = (TextView) view.findViewById(R.id.text_video_diary_enable);
        mBoxVideoDiary = (CheckBox) view.findViewById(R.id.checkbox_video_diary);
        // Video diary has no editor entry or icon; the handler only flips the label and warning
        // and sends enable for the item stored for pid 24.
        mBoxVideoDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVcaVideoDiaryItem.setEnable(mBoxVideoDiary.isChecked());
                if (mBoxVideoDiary.isChecked()) {
                    mTextVideoDiaryEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextVideoDiaryEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mLayoutWarningVideoDiary.setVisibility(View.GONE);
                } else {
                    mTextVideoDiaryEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mLayoutWarningVideoDiary.setVisibility(View.VISIBLE);
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaVideoDiaryItem.getPid()), "enable", mBoxVideoDiary.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mLayoutWarningVideoDiary = (LinearLayout) view.findViewById(R.id.layout_warning_video_diary);

        mLayoutPetSound = (LinearLayout) view.findViewById(R.id.layout_pet_sound);
        mChkPetSound = (CheckBox) view.findViewById(R.id.checkbox_pet_sound);
        // Pet sound, pid 18, also sets the entry's enabled state along with its clickability; the
        // handler does not change the label color.
        mChkPetSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnPetSound.setClickable(mChkPetSound.isChecked());
                mBtnPetSound.setEnabled(mChkPetSound.isChecked());
                mImgPetSound.setEnabled(mChkPetSound.isChecked());
                mVcaPetSoundItem.setEnable(mChkPetSound.isChecked());
                if (mChkPetSound.isChecked()) {
                    mTextPetSoundEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnPetSound.setVisibility(View.VISIBLE);
                    mLayoutWarningPetSound.setVisibility(View.GONE);
                } else {
                    mTextPetSoundEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnPetSound.setVisibility(View.GONE);
                    mLayoutWarningPetSound.setVisibility(View.VISIBLE);
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaPetSoundItem.getPid()), "enable", mChkPetSound.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mTextPetSoundEnable = (TextView) view.findViewById(R.id.text_pet_sound_enable);
        mImgPetSound = (ImageView) view.findViewById(R.id.img_pet_sound);
        mBtnPetSound = (LinearLayout) view.findViewById(R.id.enter_pet_sound);
        // Editor entry for pet sound, with the common extras and no imageurl.
        mBtnPetSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaPetSoundItem.getPushSound());
                intent.putExtra("pid", mVcaPetSoundItem.getPid());
                intent.putExtra("eventnotify", mVcaPetSoundItem.getEventNotify());
                intent.putExtra("schenable", mVcaPetSoundItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaPetSoundItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaPetSoundItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaPetSoundItem.getMaxWidth());
                intent.putExtra("minheight", mVcaPetSoundItem.getMinHeight());
                intent.putExtra("maxheight", mVcaPetSoundItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaPetSoundItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaPetSoundItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaPetSoundItem.getEmailInformList());
                startActivity(intent);
            }
        });
        mLayoutWarningPetSound = (LinearLayout) view.findViewById(R.id.layout_warning_pet_sound);

        mLayoutAbnormalSound = (LinearLayout) view.findViewById(R.id.layout_abnormal_sound);
        mChkAbnormalSound = (CheckBox) view.findViewById(R.id.checkbox_abnormal_sound);
        // Abnormal sound, pid 19: same flow as pet sound, and it also sets the label color in both
        // branches.
        mChkAbnormalSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnAbnormalSound.setClickable(mChkAbnormalSound.isChecked());
                mBtnAbnormalSound.setEnabled(mChkAbnormalSound.isChecked());
                mImgAbnormalSound.setEnabled(mChkAbnormalSound.isChecked());
                mVcaAbnormalSoundItem.setEnable(mChkAbnormalSound.isChecked());
                if (mChkAbnormalSound.isChecked()) {
                    mTextAbnormalSoundEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextAbnormalSoundEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mBtnAbnormalSound.setVisibility(View.VISIBLE);
                    mLayoutWarningAbnormalSound.setVisibility(View.GONE);
                } else {
                    mTextAbnormalSoundEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextAbnormalSoundEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mBtnAbnormalSound.setVisibility(View.GONE);
                    mLayoutWarningAbnormalSound.setVisibility(View.VISIBLE);
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaAbnormalSoundItem.getPid()), "enable", mChkAbnormalSound.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mTextAbnormalSoundEnable = (TextView) view.findViewById(R.id.text_abnormal_sound_enable);
        mImgAbnormalSound = (ImageView) view.findViewById(R.id.img_abnormal_sound);
        mBtnAbnormalSound = (LinearLayout) view.findViewById(R.id.enter_abnormal_sound);
        // Editor entry for abnormal sound, with the common extras and no imageurl.
        mBtnAbnormalSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (mIsPad)
                    intent = new Intent(getActivity(), SetVcaEditActivity.class);
                else
                    intent = new Intent(getActivity(), com.bradetro.phone.SetVcaEditActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("push_sound", mVcaAbnormalSoundItem.getPushSound());
                intent.putExtra("pid", mVcaAbnormalSoundItem.getPid());
                intent.putExtra("eventnotify", mVcaAbnormalSoundItem.getEventNotify());
                intent.putExtra("schenable", mVcaAbnormalSoundItem.getScheduleEnable());
                intent.putParcelableArrayListExtra("map", mVcaAbnormalSoundItem.getScheduleAll());
                intent.putExtra("minwidth", mVcaAbnormalSoundItem.getMinWidth());
                intent.putExtra("maxwidth", mVcaAbnormalSoundItem.getMaxWidth());
                intent.putExtra("minheight", mVcaAbnormalSoundItem.getMinHeight());
                intent.putExtra("maxheight", mVcaAbnormalSoundItem.getMaxHeight());
                intent.putExtra("vcadata", mVcaAbnormalSoundItem.getVcaData());
                intent.putStringArrayListExtra("maillist", mVcaAbnormalSoundItem.getEmailList());
                intent.putStringArrayListExtra("mailinformlist", mVcaAbnormalSoundItem.getEmailInformList());
                startActivity(intent);
            }
        });
        mLayoutWarningAbnormalSound = (LinearLayout) view.findViewById(R.id.layout_warning_abnormal_sound);

        mLayoutPetDiary = (LinearLayout) view.findViewById(R.id.layout_pet_diary);
        mTextPetDiaryEnable = (TextView) view.findViewById(R.id.text_pet_diary_enable);
        mBoxPetDiary = (CheckBox) view.findViewById(R.id.checkbox_pet_diary);
        // Pet diary, pid 26, has no editor entry; only the label, warning and enable request
        // change.
        mBoxPetDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVcaPetDiaryItem.setEnable(mBoxPetDiary.isChecked());
                if (mBoxPetDiary.isChecked()) {
                    mTextPetDiaryEnable.setTextColor(getResources().getColor(R.color.text_black));
                    mTextPetDiaryEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                    mLayoutWarningPetDiary.setVisibility(View.GONE);
                } else {
                    mTextPetDiaryEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                    mLayoutWarningPetDiary.setVisibility(View.VISIBLE);
                }
                mTestAPI.setVcaCommunicate(mUid, mCid, Integer.toString(mVcaPetDiaryItem.getPid()), "enable", mBoxPetDiary.isChecked() ? "1" : "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        checkPwChange();
                    }

                    @Override
                    public void onFail() {
                        checkPwChange();
                    }
                });
            }
        });
        mLayoutWarningPetDiary = (LinearLayout) view.findViewById(R.id.layout_warning_pet_diary);

        // Starts with everything hidden. updateVcaData only ever makes rows visible, so once shown
        // a row stays visible for the rest of this view's life.
        mLayoutNoVca.setVisibility(View.GONE);
        mScrollVcaItems.setVisibility(View.GONE);
        mLayoutMissingObject.setVisibility(View.GONE);
        mLayoutVirtualFence.setVisibility(View.GONE);
        mLayoutHumanDetection.setVisibility(View.GONE);
        mLayoutPetDetection.setVisibility(View.GONE);
        mLayoutVehicleDetection.setVisibility(View.GONE);
        mLayoutFallDetection.setVisibility(View.GONE);
        mLayoutFaceRecognition.setVisibility(View.GONE);
        mLayoutBabyCryDetection.setVisibility(View.GONE);
        mLayoutCoverFaceWhole.setVisibility(View.GONE);
        mLayoutVideoDiary.setVisibility(View.GONE);
        mLayoutPetSound.setVisibility(View.GONE);
        mLayoutAbnormalSound.setVisibility(View.GONE);
        mLayoutPetDiary.setVisibility(View.GONE);
    }

    /**
     * Dispatches each item by pid: 9 missing object, 10 virtual fence, 12 human, 13 pet, 14
     * vehicle, 15 fall, 16 baby cry, 17 face, 18 pet sound, 19 abnormal sound, 23 cover face, 24
     * video diary, 26 pet diary. Any other pid is skipped. An empty list leaves the screen
     * instead.
     */
    private void updateVcaData() {
        if (mVcaItems.size() > 0) {
            mLayoutNoVca.setVisibility(View.GONE);
            mScrollVcaItems.setVisibility(View.VISIBLE);
            for (int i = 0; i < mVcaItems.size(); i++) {
                // Logs each item's pid at error level before it is dispatched.
                Log.e(TAG, "mVcaItems.get(i).getPid() : " + mVcaItems.get(i).getPid());
                switch (mVcaItems.get(i).getPid()) {
                    // Each case mirrors its checkbox handler but uses server state. setChecked
                    // does not fire an OnClickListener, so redrawing sends no request.
                    case 9:
                        mLayoutMissingObject.setVisibility(View.VISIBLE);
                        mChkMissingObject.setChecked(mVcaItems.get(i).getEnable());
                        mBtnMissingObject.setClickable(mVcaItems.get(i).getEnable());
                        mImgMissingObject.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextMissingObjectEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextMissingObjectEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnMissingObject.setVisibility(View.VISIBLE);
                            mLayoutWarningMissingObject.setVisibility(View.GONE);
                        } else {
                            mTextMissingObjectEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnMissingObject.setVisibility(View.GONE);
                            mLayoutWarningMissingObject.setVisibility(View.VISIBLE);
                        }
                        // Stored after the widgets are filled, so later clicks act on this item.
                        mVcaMissingItem = mVcaItems.get(i);
                        break;
                    case 10:
                        mLayoutVirtualFence.setVisibility(View.VISIBLE);
                        mChkVirtualFence.setChecked(mVcaItems.get(i).getEnable());
                        mBtnVirtualFence.setClickable(mVcaItems.get(i).getEnable());
                        mImgVirtualFence.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextVirtualFenceEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextVirtualFenceEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnVirtualFence.setVisibility(View.VISIBLE);
                            mLayoutWarningVirtualFence.setVisibility(View.GONE);
                        } else {
                            mTextVirtualFenceEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnVirtualFence.setVisibility(View.GONE);
                            mLayoutWarningVirtualFence.setVisibility(View.VISIBLE);
                        }
                        mVcaVirtualItem = mVcaItems.get(i);
                        break;
                    case 12:
                        mLayoutHumanDetection.setVisibility(View.VISIBLE);
                        mChkHumanDetection.setChecked(mVcaItems.get(i).getEnable());
                        mBtnHumanDetection.setClickable(mVcaItems.get(i).getEnable());
                        mImgHumanDetection.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextHumanDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextHumanDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnHumanDetection.setVisibility(View.VISIBLE);
                            mLayoutWarningHumanDetection.setVisibility(View.GONE);
                        } else {
                            mTextHumanDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnHumanDetection.setVisibility(View.GONE);
                            mLayoutWarningHumanDetection.setVisibility(View.VISIBLE);
                        }
                        mVcaHumanItem = mVcaItems.get(i);
                        break;
                    case 13:
                        mLayoutPetDetection.setVisibility(View.VISIBLE);
                        mChkPetDetection.setChecked(mVcaItems.get(i).getEnable());
                        mBtnPetDetection.setClickable(mVcaItems.get(i).getEnable());
                        mImgPetDetection.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextPetDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextPetDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnPetDetection.setVisibility(View.VISIBLE);
                            mLayoutWarningPetDetection.setVisibility(View.GONE);
                        } else {
                            mTextPetDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnPetDetection.setVisibility(View.GONE);
                            mLayoutWarningPetDetection.setVisibility(View.VISIBLE);
                        }
                        mVcaPetItem = mVcaItems.get(i);
                        break;
                    case 14:
                        mLayoutVehicleDetection.setVisibility(View.VISIBLE);
                        mChkVehicleDetection.setChecked(mVcaItems.get(i).getEnable());
                        mBtnVehicleDetection.setClickable(mVcaItems.get(i).getEnable());
                        mImgVehicleDetection.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextVehicleDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextVehicleDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnVehicleDetection.setVisibility(View.VISIBLE);
                            mLayoutWarningVehicleDetection.setVisibility(View.GONE);
                        } else {
                            mTextVehicleDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnVehicleDetection.setVisibility(View.GONE);
                            mLayoutWarningVehicleDetection.setVisibility(View.VISIBLE);
                        }
                        mVcaVehicleItem = mVcaItems.get(i);
                        break;
                    case 15:
                        mLayoutFallDetection.setVisibility(View.VISIBLE);
                        mChkFallDetection.setChecked(mVcaItems.get(i).getEnable());
                        mBtnFallDetection.setClickable(mVcaItems.get(i).getEnable());
                        mImgFallDetection.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextFallDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextFallDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnFallDetection.setVisibility(View.VISIBLE);
                            mLayoutWarningFallDetection.setVisibility(View.GONE);
                        } else {
                            mTextFallDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnFallDetection.setVisibility(View.GONE);
                            mLayoutWarningFallDetection.setVisibility(View.VISIBLE);
                        }
                        mVcaFallItem = mVcaItems.get(i);
                        break;
                    // Besides the row update, the face case asks for saved-face data, which
                    // arrives after this loop has moved on.
                    case 17:
                        mLayoutFaceRecognition.setVisibility(View.VISIBLE);
                        mChkFaceRecognition.setChecked(mVcaItems.get(i).getEnable());
                        mBtnFaceRecognition.setClickable(mVcaItems.get(i).getEnable());
                        mImgFaceRecognition.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextFaceRecognitionEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextFaceRecognitionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnFaceRecognition.setVisibility(View.VISIBLE);
                            mLayoutWarningFaceRecognition.setVisibility(View.GONE);
                        } else {
                            mTextFaceRecognitionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnFaceRecognition.setVisibility(View.GONE);
                            mLayoutWarningFaceRecognition.setVisibility(View.VISIBLE);
                        }
                        mVcaFaceItem = mVcaItems.get(i);
                        // The reply fills the item's face flags and photoIsEmpty. A failure is
                        // ignored, so photoIsEmpty keeps its previous value, true on a first load.
                        mTestAPI.getVcaSavedFace(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                if (result != null) {
                                    mVcaFaceItem.setDetectStrangerFace(result.optInt("strange_face") == 1);
                                    mVcaFaceItem.setDetectSavedFace(result.optInt("saved_face") == 1);
                                    JSONArray photos_array = result.optJSONArray("saved_face_img");
                                    // For example, an empty saved_face_img array gives length 0
                                    // and true, a missing key gives null and true, and two images
                                    // give false.
                                    photoIsEmpty = photos_array == null || photos_array.length() < 1;
                                }
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                        break;
                    case 16:
                        mLayoutBabyCryDetection.setVisibility(View.VISIBLE);
                        mChkBabyCryDetection.setChecked(mVcaItems.get(i).getEnable());
                        mBtnBabyCryDetection.setClickable(mVcaItems.get(i).getEnable());
                        mImgBabyCryDetection.setEnabled(mVcaItems.get(i).getEnable());
                        mChkBabyCrySmartmusic.setEnabled(mVcaItems.get(i).getEnable());
                        // msmartMusicTime is set before setText so the text watcher sees equal
                        // values and does not send soothe_min back.
                        int smartMusicTime = mVcaItems.get(i).getSmartMusicTime();
                        msmartMusicTime = smartMusicTime;
                        mEditBabyCrySmartmusicPlaytime.setText(String.valueOf(smartMusicTime));
                        if (mVcaItems.get(i).getEnable()) {
                            mTextBabyCryDetectionEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextBabyCryDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mTextBabyCryDetection.setTextColor(getResources().getColor(R.color.text_black));
                            mTextBabyCrySmartmusic.setTextColor(getResources().getColor(R.color.text_black));
                            // The soothing checkbox is set from server data only when detection is
                            // enabled. Otherwise it keeps whatever state it already had.
                            mChkBabyCrySmartmusic.setChecked(mVcaItems.get(i).getSmartMusic());
                            if (mVcaItems.get(i).getSmartMusic()) {
                                mTextBabyCrySmartmusic.setTextColor(getResources().getColor(R.color.text_black));
                                mTextSummaryBabyCrySmartmusic.setText(R.string.Settings_Set_Video_Ai_SetBabyCrying_Auto_Play_On_SmartMusic);
                                mTextBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_black));
                                mTvBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_black));
                                mEditBabyCrySmartmusicPlaytime.setEnabled(mVcaItems.get(i).getSmartMusic());
                                mTextBabyCrySmartmusicPlayDialog.setTextColor(getResources().getColor(R.color.text_black));
                            } else {
                                mTextSummaryBabyCrySmartmusic.setText(R.string.Settings_Set_Video_Ai_SetBabyCrying_Auto_Play_Off_SmartMusic);
                                mTextBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                                mTvBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                                mEditBabyCrySmartmusicPlaytime.setEnabled(mVcaItems.get(i).getSmartMusic());
                                mTextBabyCrySmartmusicPlayDialog.setTextColor(getResources().getColor(R.color.text_default));
                            }
                            mLayoutWarningBabyCryDetection.setVisibility(View.GONE);
                        } else {
                            mTextBabyCryDetectionEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mTextBabyCryDetection.setTextColor(getResources().getColor(R.color.text_default));
                            mTextBabyCrySmartmusic.setTextColor(getResources().getColor(R.color.text_default));
                            mTextSummaryBabyCrySmartmusic.setText(R.string.Settings_Set_Video_Ai_SetBabyCrying_Auto_Play_Off_SmartMusic);
                            mTextBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                            mTvBabyCrySmartmusicPlaytime.setTextColor(getResources().getColor(R.color.text_default));
                            // getEnable() is false in this branch, so the field is disabled.
                            mEditBabyCrySmartmusicPlaytime.setEnabled(mVcaItems.get(i).getEnable());
                            mTextBabyCrySmartmusicPlayDialog.setTextColor(getResources().getColor(R.color.text_default));
                            mLayoutWarningBabyCryDetection.setVisibility(View.VISIBLE);
                        }
                        mVcaBabyItem = mVcaItems.get(i);
                        break;
                    // Cover face, pid 23, sets the general settings entry's clickability from the
                    // checkbox that was just set to the same value.
                    case 23:
                        mLayoutCoverFaceWhole.setVisibility(View.VISIBLE);
                        mBoxCoverFace.setChecked(mVcaItems.get(i).getEnable());
                        mLayoutCoverFaceEnter.setClickable(mVcaItems.get(i).getEnable());
                        mImgCoverFace.setEnabled(mVcaItems.get(i).getEnable());
                        mLayoutCoverFaceGeneralSettings.setEnabled(mVcaItems.get(i).getEnable());
                        mLayoutCoverFaceGeneralSettings.setClickable(mBoxCoverFace.isChecked());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextCoverFaceEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextCoverFaceEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mImgCoverFace.setEnabled(true);
                            mImgCoverFaceGeneralSettings.setEnabled(true);
                            mLayoutCoverFaceEnter.setVisibility(View.VISIBLE);
                            mLayoutCoverFaceGeneralSettings.setVisibility(View.VISIBLE);
                            mLayoutWarningCoverFaceFunction.setVisibility(View.VISIBLE);
                            mLayoutWarningCoverFace.setVisibility(View.GONE);
                        } else {
                            mTextCoverFaceEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mImgCoverFace.setEnabled(false);
                            mImgCoverFaceGeneralSettings.setEnabled(false);
                            mLayoutCoverFaceEnter.setVisibility(View.GONE);
                            mLayoutCoverFaceGeneralSettings.setVisibility(View.GONE);
                            mLayoutWarningCoverFaceFunction.setVisibility(View.GONE);
                            mLayoutWarningCoverFace.setVisibility(View.VISIBLE);
                        }
                        mVcaCoverFaceItem = mVcaItems.get(i);
                        // A finished setup records 1 and shows the finished text and color; an
                        // unfinished setup records 0 and shows the unfinished text and color.
                        if (mVcaCoverFaceItem.getFaceDetect()) {
                            mFaceDetect = 1;
                            mTextFinish.setText(getResources().getString(R.string.Settings_Ai_Face_Cover_Finish));
                            mTextFinish.setTextColor(getResources().getColor(R.color.text_face_cover_finish));
                        } else {
                            mFaceDetect = 0;
                            mTextFinish.setText(getResources().getString(R.string.Settings_Ai_Face_Cover_Unfinish));
                            mTextFinish.setTextColor(getResources().getColor(R.color.text_face_cover_unfinish));
                        }
                        break;
                    // Video diary only updates its checkbox, label and warning.
                    case 24:
                        mLayoutVideoDiary.setVisibility(View.VISIBLE);
                        mBoxVideoDiary.setChecked(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextVideoDiaryEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextVideoDiaryEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mLayoutWarningVideoDiary.setVisibility(View.GONE);
                        } else {
                            mTextVideoDiaryEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mLayoutWarningVideoDiary.setVisibility(View.VISIBLE);
                        }
                        mVcaVideoDiaryItem = mVcaItems.get(i);
                        break;
                    // Pet sound uses the standard row update.
                    case 18:
                        mLayoutPetSound.setVisibility(View.VISIBLE);
                        mChkPetSound.setChecked(mVcaItems.get(i).getEnable());
                        mBtnPetSound.setClickable(mVcaItems.get(i).getEnable());
                        mImgPetSound.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextPetSoundEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextPetSoundEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnPetSound.setVisibility(View.VISIBLE);
                            mLayoutWarningPetSound.setVisibility(View.GONE);
                        } else {
                            mTextPetSoundEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnPetSound.setVisibility(View.GONE);
                            mLayoutWarningPetSound.setVisibility(View.VISIBLE);
                        }
                        mVcaPetSoundItem = mVcaItems.get(i);
                        break;
                    // Abnormal sound uses the standard row update.
                    case 19:
                        mLayoutAbnormalSound.setVisibility(View.VISIBLE);
                        mChkAbnormalSound.setChecked(mVcaItems.get(i).getEnable());
                        mBtnAbnormalSound.setClickable(mVcaItems.get(i).getEnable());
                        mImgAbnormalSound.setEnabled(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextAbnormalSoundEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextAbnormalSoundEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mBtnAbnormalSound.setVisibility(View.VISIBLE);
                            mLayoutWarningAbnormalSound.setVisibility(View.GONE);
                        } else {
                            mTextAbnormalSoundEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mBtnAbnormalSound.setVisibility(View.GONE);
                            mLayoutWarningAbnormalSound.setVisibility(View.VISIBLE);
                        }
                        mVcaAbnormalSoundItem = mVcaItems.get(i);
                        break;
                    // Pet diary updates only its checkbox, label and warning.
                    case 26:
                        mLayoutPetDiary.setVisibility(View.VISIBLE);
                        mBoxPetDiary.setChecked(mVcaItems.get(i).getEnable());
                        if (mVcaItems.get(i).getEnable()) {
                            mTextPetDiaryEnable.setTextColor(getResources().getColor(R.color.text_black));
                            mTextPetDiaryEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Enabled));
                            mLayoutWarningPetDiary.setVisibility(View.GONE);
                        } else {
                            mTextPetDiaryEnable.setText(getString(R.string.MyAccount_VideoAnalytics_Disabled));
                            mLayoutWarningPetDiary.setVisibility(View.VISIBLE);
                        }
                        mVcaPetDiaryItem = mVcaItems.get(i);
                        break;
                }
            }
        } else {
            // Reached when the server returns an empty array, when no element parses, or when the
            // fetch failed, since onFail runs this with the list already cleared. Opens the AI
            // landing page or VcaActivity for the account uid.
            Intent intent;
            if (mIsPad)
                intent = new Intent(getActivity(), AiPageActivity.class);
            else
                intent = new Intent(getActivity(), VcaActivity.class);
            intent.putExtra("uid", gAppDataMgr.getMyUid());
            intent.putExtra("ai_type", "video");
            startActivity(intent);
            // Finishes the host activity, so going back from the launched page does not return to
            // this empty screen.
            getActivity().finish();
        }
    }

    //api/callback
    private void getVcaData() {
        // Requires setProgressDialog to have run, which initialWidget does before onResume can
        // call this. The dialog opens before the request and closes in both callbacks.
        showProgressDialog(true);
        mVcaItems.clear();
        mTestAPI.getVcaState(mUid, mCid, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray result) {
                // HttpClientManager.https_code is a static value shared by all requests, and it is
                // read here after the call returns. A 401 skips the item parsing, dismisses the
                // progress dialog and forces a logout.
                if (HttpClientManager.https_code == 401) {
                    showProgressDialog(false);
                    checkPwChange2();
                } else {
                    // Each array element is turned into a VcaSettingItem; an element that throws
                    // JSONException is logged and skipped, and the rest are still added.
                    for (int i = 0; i < result.length(); i++) {
                        try {
                            Log.d(TAG, "VcaSettingItem:" + result.getJSONObject(i).toString());
                            VcaSettingItem info = new VcaSettingItem(result.getJSONObject(i));
                            mVcaItems.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any exception from updateVcaData is printed and swallowed, so the dialog
                    // below is still dismissed.
                    try {
                        updateVcaData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On a 401 the dialog is dismissed in the branch above, before the logout.
                    showProgressDialog(false);
                }
            }

            // The list was cleared before the request, so updateVcaData takes its empty-list
            // branch and leaves the screen. The dialog closes next, and the shared HTTP code is
            // checked for 401 last.
            @Override
            public void onFail() {
                try {
                    updateVcaData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showProgressDialog(false);
                if (HttpClientManager.https_code == 401) {
                    checkPwChange2();
                }
            }
        });
    }

    /**
     * This is called after every settings request, whatever its outcome. It does nothing unless
     * the shared last HTTP code is 401 and the fragment still has its activity (a reply can end
     * after it is detached). On 401 it performs the same forced logout as checkPwChange2.
     */
    private void checkPwChange() {
        if (HttpClientManager.https_code == 401 && getActivity() != null) {
            // Marks the Logout preferences with logout set to true and removes the stored account,
            // password, hash and hash_fcm; apply() writes them without blocking.
            SharedPreferences preferences_logout = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences_logout.edit();
            editor.putBoolean("logout", true);
            editor.remove("account");
            editor.remove("password");
            editor.remove("hash");
            editor.remove("hash_fcm");
            editor.apply();
            // Blanks the same four keys in LoginSharedPreferences after initialising it with the
            // current activity.
            LoginSharedPreferences.init(getActivity());
            LoginSharedPreferences.editString("account", "");
            LoginSharedPreferences.editString("password", "");
            LoginSharedPreferences.editString("hash", "");
            LoginSharedPreferences.editString("hash_fcm", "");
            // Resets the application object's list loading time to 0 and empties its shown device
            // list.
            gAppDataMgr.setMyBradeTroListLoagingTime(0L);
            gAppDataMgr.getMyBradeTroList_Show().clear();
            Intent it;
            if (!mIsPad)
                it = new Intent(getActivity(), LoginActivity.class);
            else
                it = new Intent(getActivity(), com.bradetro.pad.LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing login activity in
            // the task, and RESULT_CODE_RELOGIN is sent as true.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.putExtra("RESULT_CODE_RELOGIN", true);
            startActivity(it);
            MyBradeTroGlobalVariable.closeActivity();
        }
    }

    /**
     * Does the same forced logout as checkPwChange but checks neither the HTTP code nor the
     * activity. Its callers in getVcaData check for 401 first. A null getActivity() would throw at
     * getSharedPreferences.
     */
    private void checkPwChange2() {
        SharedPreferences preferences_logout = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences_logout.edit();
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
        Intent it;
        if (!mIsPad)
            it = new Intent(getActivity(), LoginActivity.class);
        else
            it = new Intent(getActivity(), com.bradetro.pad.LoginActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(it);
        MyBradeTroGlobalVariable.closeActivity();
    }

    //ProgressBar
    private AlertDialog mProgressDialog;

    /**
     * Builds the dialog once per view. It uses the progress_dialog layout with no parent, zero
     * padding, a hidden keyboard, and no dismissal on outside touches; the back key can still
     * cancel it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        // getWindow() is available after create(), so the keyboard mode can be set before the
        // dialog is first shown.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the dialog and then applies a transparent background and dim-behind flag to its
     * window on every show; false dismisses it, which has no effect if it is not showing.
     */
    private void showProgressDialog(boolean flag) {
        if (flag) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }
}
