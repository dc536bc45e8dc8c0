/*
 * Shows the people a device has been shared with, and lets the owner block, reopen or re-invite
 * each one and switch public viewing on or off. The device is identified by the cid, uid and sn
 * extras. onCreate binds the views and, from the type derived from sn, decides whether the public
 * section appears. Each onResume checks the login and how long the screen was paused, then asks
 * the server for the published state and the share list. Each list reply builds a new adapter
 * whose callbacks lead back into sendBlock, resendInvite and refreshData. Many callbacks treat an
 * HTTP 401 read from HttpClientManager.https_code as a forced relogin through checkPwChange.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.ShareEmailAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ShareListData;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Share2Activity extends AppCompatActivity {
    /**
     * Device id from the launching intent, passed to every TestAPI request here and forwarded to
     * the screens this one opens.
     */
    private String mCid;
    private String mUid;
    /**
     * Rows shown by the adapter; replaced as a whole by each list reply, while sendBlock callbacks
     * change one row's status in place and then notify the adapter.
     */
    private ArrayList<ShareListData.ShareListItem> mShareListItems;
    private RecyclerView mShareListView;
    private ShareEmailAdapter mAdapter;
    private ConstraintLayout mWholeView;
    private ConstraintLayout mChangeView;
    private ConstraintLayout mContentView;
    private TextView mCountText;
    private ImageButton mBtnBack;
    private View mCountView;
    /**
     * Set in onCreate, onResume and both bar-height helpers, and cleared in onPause; onFail
     * callbacks show their error toast only while it is non-null.
     */
    private Context mContext;
    private int mCurrentPosition;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private TestAPI mTestAPI;
    private CheckBox mMakePublicCheckBox;
    private LinearLayout mMakePublic;
    private TextView mMakePublicText;
    private ConstraintLayout mMakePublicLayout;
    private TextView mTitle;
    private ConstraintLayout mTitleLayout;
    private ConstraintLayout mPublicView;
    private TextView mPublicInfo;
    private LottieAnimationView mProgressBarPublic;
    /**
     * Null until the first checkPublished reply; the checks use Boolean.TRUE.equals, so null
     * counts as not public.
     */
    private Boolean mIsPublic;
    private String mSn;
    /**
     * Seconds since the epoch at the last onPause; 0 means no pause has been recorded since the
     * last resume check.
     */
    private long mPausedTime = 0L;
    /**
     * Becomes true once a list reply is empty, and is then forwarded as the noemail extra.
     */
    private boolean isNoEmail = false;

    /**
     * Derived from sn; the three ring types hide the public section, and the value is also handed
     * to each adapter.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private AlertDialog mProgressDialog;
    private ConstraintLayout mListView;
    private ImageView mInviteMore, mDeleteShare;

    /**
     * Adapter callbacks; the bundle carries the row's email under fieldtext and, for check
     * changes, the new state under checked.
     */
    private ShareEmailAdapter.OnClickListener mOnClickListener = new ShareEmailAdapter.OnClickListener(){
        @Override
        public void onCheckChange(Bundle bundle, int position) {
            // The checked flag in the bundle chooses between blocking and reopening; see
            // sendBlock.
            sendBlock(bundle, position);
        }

        @Override
        public void onResendClick(Bundle bundle, int position) {
            // The progress dialog stays up until either callback runs, and both callbacks dismiss
            // it.
            showProgressDialog(true);
            String email = bundle.getString("fieldtext");
            // The invite body is a fixed string resource, and the fourth argument is passed as an
            // empty string.
            String mesage = getResources().getString(R.string.SharePage1_Email_Body_Input_Text);
            mTestAPI.sendInvite(email, mCid, mesage, "", new TestAPI.TestAPICallback<Boolean>() {
                @Override
                public void onComplete(Boolean retObj) {
                    showProgressDialog(false);
                    // The status comes from a static field of HttpClientManager, not from this
                    // call's result, so a 401 forces relogin even on the complete path.
                    if(HttpClientManager.https_code == 401){
                        checkPwChange();
                    }
                }

                @Override
                public void onFail() {
                    showProgressDialog(false);
                    if(HttpClientManager.https_code == 401){
                        checkPwChange();
                    }
                }
            });

        }
    };

    /**
     * Forces a fresh login. The stored credentials are wiped in two places: the Logout preferences
     * file and the LoginSharedPreferences store. The cached device list in the global app state is
     * also reset, and the user is sent to LoginActivity.
     */
    private void checkPwChange(){
        // Sets the logout flag and removes the same four keys that are blanked in
        // LoginSharedPreferences below.
        SharedPreferences.Editor pref = getSharedPreferences("Logout", Context.MODE_PRIVATE).edit();
        pref.putBoolean("logout", true);
        pref.remove("account");
        pref.remove("password");
        pref.remove("hash");
        pref.remove("hash_fcm");
        pref.apply();
        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account","");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");
        // Zeroes the list loading time together with clearing the shown list, so the cached device
        // list is left empty.
        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();
        Intent relogin = new Intent(Share2Activity.this, LoginActivity.class);
        // CLEAR_TOP finishes any activities above an existing LoginActivity in the task; the
        // RESULT_CODE_RELOGIN extra marks the launch as a relogin.
        relogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        relogin.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(relogin);
        MyBradeTroGlobalVariable.closeActivity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_page2_pad);
        // The dialog is built before the uid check, so showProgressDialog has a dialog even when
        // onCreate returns early.
        setProgressDialog();
        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
        // Without a uid, onCreate stops here with the other fields unset; onResume checks the uid
        // first and redirects before it touches them.
        if (gAppDataMgr.getMyUid() == null) return;
        // Resets a static pause timestamp kept by IpCamFragmentActivity.
        IpCamFragmentActivity.mPadIpCamPausedTime = 0;
        mContext = this;
        mCid = getIntent().getStringExtra("cid");
        mUid = getIntent().getStringExtra("uid");
        // Read through getExtras(), so the intent must carry an extras bundle.
        mSn = getIntent().getExtras().getString("sn");
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
        mTestAPI = new TestAPI();
        mWholeView = findViewById(R.id.share_page2_whole_view);
        mContentView = findViewById(R.id.share_page2_content_view);
        mChangeView = findViewById(R.id.share_page2_change_view);
        mListView = findViewById(R.id.share_page2_list_view);
        mCountView = findViewById(R.id.share_page2_top_content);
        mCountText = findViewById(R.id.share_page2_text);
        mShareListView = findViewById(R.id.share_list_view);
        mInviteMore = (ImageView) findViewById(R.id.imgInviteMore);
        // Opens the invite screen with the same ids and finishes this one.
        mInviteMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share1Activity = new Intent(Share2Activity.this, Share1Activity.class);
                share1Activity.putExtra("cid", mCid);
                share1Activity.putExtra("uid", mUid);
                share1Activity.putExtra("sn", mSn);
                startActivity(share1Activity);
                finish();
            }
        });
        mDeleteShare = (ImageView) findViewById(R.id.imgDeleteShare);
        // Opens the delete screen with the same ids and finishes this one.
        mDeleteShare.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {
                Intent ShareDeleteActivity = new Intent(Share2Activity.this, ShareDeleteActivity.class);
                ShareDeleteActivity.putExtra("cid", mCid);
                ShareDeleteActivity.putExtra("uid", mUid);
                ShareDeleteActivity.putExtra("sn", mSn);
                startActivity(ShareDeleteActivity);
                finish();
            }
        });

        mPublicView = findViewById(R.id.share_page2_public_view);
        mPublicInfo = findViewById(R.id.text_public_info);
        mMakePublic = findViewById(R.id.layout_make_public_btn);
        mMakePublicText = findViewById(R.id.text_make_public_btn);
        mMakePublicLayout = findViewById(R.id.text_make_public_layout);
        mProgressBarPublic = findViewById(R.id.ani_public);
        // The animation is stopped and hidden; it only runs while a switch-to-private request is
        // in flight.
        mProgressBarPublic.pauseAnimation();
        mProgressBarPublic.setVisibility(View.GONE);
        mMakePublicText.setVisibility(View.VISIBLE);
        mMakePublicCheckBox = findViewById(R.id.pub_checker);
        // This runs before showMakePublic attaches the checkbox listener, so setting the initial
        // state here sends no makePublic request.
        initcheckbox();
        // For the three ring types the public controls are hidden; every other type shows them and
        // gets their listeners.
        if (mBradeTroType== MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType== MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType== MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            hideMakePublic();
        } else {
            showMakePublic();
        }
        customizeActionBar();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // A lost uid sends the user back to IndexActivity, clearing activities above it.
        if(gAppDataMgr.getMyUid()==null){
            Intent login = new Intent(this, IndexActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
            finish();
            return;
        }
        // Pause age in seconds. Paused at 1000 and resumed at 4600 gives 3600, so the screen
        // returns to IndexActivity; resumed at 4599, it stays and the pause mark is reset to 0.
        long current = Calendar.getInstance().getTimeInMillis()/1000;
        if(mPausedTime>0){
            if (current-mPausedTime >= 3600){
                Intent returnIntent = new Intent(this, IndexActivity.class);
                returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnIntent);
                finish();
                return;
            }else{
                mPausedTime = 0;
            }
        }
        // Restores the context that onPause cleared, so the failure toasts can show again.
        mContext = Share2Activity.this;
        // Reloads the published state on each resume. This callback has no 401 branch.
        mTestAPI.checkPublished(mCid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject retObj) {
                showProgressDialog(false);
                try {
                    // A result of 1 means public. Only result 1 with unlist 0 sets the global
                    // live-show flag. Example: result 1 with unlist 1 shows the turn-private text
                    // and checkbox, but the global flag is false.
                    int m_result = retObj.getInt("result");
                    int m_unlist = retObj.getInt("unlist");
                    if (m_result == 1) {
                        mIsPublic = true;
                    } else {
                        mIsPublic = false;
                    }
                    if (mIsPublic) {
                        mMakePublicText.setText(R.string.Share_Btn_TurnPrivate);
                        mPublicInfo.setText(R.string.SharePage1_Second_Sep_public);
                        mMakePublicCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                        mPublicInfo.setText(R.string.SharePage1_Second_Sep);
                        mMakePublicCheckBox.setVisibility(View.GONE);
                    }
                    if (m_result == 1 && m_unlist == 0) {
                        gAppDataMgr.setLiveShowPublic(true);
                    } else {
                        gAppDataMgr.setLiveShowPublic(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
                // The toast is shown only between onResume and onPause.
                if (mContext != null) {
                    final Toast tastyToast = new Toast(Share2Activity.this);
                    tastyToast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = vi.inflate(R.layout.custom_toast, null);
                    TextView mTextView = v.findViewById(R.id.custom_toast_text);
                    mTextView.setText(getString(R.string.Toast_message_Error));
                    tastyToast.setView(v);
                    tastyToast.show();
                }
            }
        });
        // Each resume fetches the share list again and rebuilds the adapter from scratch.
        mTestAPI.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
            @Override
            public void onComplete(ShareListData retObj) {
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                } else {
                    mShareListItems = retObj.getArrayList();
                    // A null list leaves the previous adapter and rows untouched.
                    if(mShareListItems==null){
                        return ;
                    }
                    DBLog.d(Share2Activity.class.getSimpleName(), "[listShareItems]mShareListItems Length = " + mShareListItems.size());
                    mAdapter = new ShareEmailAdapter(Share2Activity.this, mShareListItems,false, mBradeTroType, mCid);
                    // An empty list opens the invite screen flagged with noemail. Unlike
                    // refreshData, this path does not finish this screen and still attaches the
                    // empty adapter.
                    if (mShareListItems.size()==0){
                        isNoEmail = true;
                        Intent share1Activity = new Intent(Share2Activity.this, Share1Activity.class);
                        share1Activity.putExtra("cid", mCid);
                        share1Activity.putExtra("uid", mUid);
                        share1Activity.putExtra("sn", mSn);
                        share1Activity.putExtra("noemail", isNoEmail);
                        startActivity(share1Activity);
                    }
                    // The new adapter needs its listeners attached again, because each reply
                    // replaces the previous adapter.
                    mShareListView.setAdapter(mAdapter);
                    mShareListView.setLayoutManager(new LinearLayoutManager(Share2Activity.this));
                    mAdapter.setOnClickListener(mOnClickListener);
                    // The adapter asks for a reload through refreshData.
                    mAdapter.setDataUpdateListener(new ShareEmailAdapter.DataUpdateListener() {
                        @Override
                        public void onUpdateRequested() {
                            refreshData();
                        }
                    });

                    // Each reply schedules another one-shot layout check, because the list height
                    // may have changed.
                    setViewListener();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                if(HttpClientManager.https_code == 401){
                    checkPwChange();
                }
            }
        });
    }

    /**
     * Reloads the list after the adapter asks for it. It is handled like the onResume request,
     * except that an empty list also finishes this screen after opening the invite screen.
     */
    private void refreshData() {
        mTestAPI.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
            @Override
            public void onComplete(ShareListData retObj) {
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                } else {
                    mShareListItems = retObj.getArrayList();
                    if (mShareListItems == null) {
                        return;
                    }
                    DBLog.d(Share2Activity.class.getSimpleName(), "[listShareItems]mShareListItems Length = " + mShareListItems.size());
                    mAdapter = new ShareEmailAdapter(Share2Activity.this, mShareListItems, false, mBradeTroType, mCid);
                    if (mShareListItems.size() == 0) {
                        isNoEmail = true;
                        Intent share1Activity = new Intent(Share2Activity.this, Share1Activity.class);
                        share1Activity.putExtra("cid", mCid);
                        share1Activity.putExtra("uid", mUid);
                        share1Activity.putExtra("sn", mSn);
                        share1Activity.putExtra("noemail", isNoEmail);
                        startActivity(share1Activity);
                        finish();
                    }
                    mShareListView.setAdapter(mAdapter);
                    mShareListView.setLayoutManager(new LinearLayoutManager(Share2Activity.this));
                    mAdapter.setOnClickListener(mOnClickListener);
                    mAdapter.setDataUpdateListener(new ShareEmailAdapter.DataUpdateListener() {
                        @Override
                        public void onUpdateRequested() {
                            refreshData();
                        }
                    });

                    setViewListener();
                    mAdapter.notifyDataSetChanged();
                }

            }
            @Override
            public void onFail(boolean isCanceled) {
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });
    }


    @Override
    public void onPause(){
        // Clearing mContext stops the onFail toasts while paused; the timestamp feeds the one-hour
        // check in onResume.
        super.onPause();
        mContext = null;
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    /**
     * Unchecked rows are blocked, and checked rows are reopened. The status of the row at the
     * given position is updated only when the server replies; failures are only logged.
     */
    private void sendBlock(Bundle bd, int position){
        Boolean isReopenBlock = bd.getBoolean("checked");
        String email = bd.getString("fieldtext");
        // Replies update the row of the position passed to this sendBlock call.
        mCurrentPosition = position;

        if (!isReopenBlock) {
            mTestAPI.sendBlock(email, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject retObj) {
                    // A completed block sets BLOCKED without reading the reply body.
                    mShareListItems.get(position).setStatus(ShareListData.ShareStatusEnum.BLOCKED);
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    DBLog.d(getClass().getName(), "onFail");
                }
            });
        } else {
            mTestAPI.sendReopenBlock(email, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject retObj) {
                    // optString gives an empty string for missing keys, so a reply without result
                    // is treated as not successful and the row becomes NOTYET. A result of 1 with
                    // any status other than shared or notyet leaves the row unchanged.
                    if(retObj.optString("result").equals("1")){
                        if(retObj.optString("status").equals("shared")){
                            mShareListItems.get(position).setStatus(ShareListData.ShareStatusEnum.SHARED);
                        }else if(retObj.optString("status").equals("notyet")){
                            mShareListItems.get(position).setStatus(ShareListData.ShareStatusEnum.NOTYET);
                        }
                    }else{
                        mShareListItems.get(position).setStatus(ShareListData.ShareStatusEnum.NOTYET);
                    }
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    DBLog.d(getClass().getName(), "onFail");
                }
            });
        }
    }

    /**
     * Builds the single progress dialog reused by showProgressDialog. The inflated view is set
     * with zero padding, and a touch outside the dialog does not close it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog =  builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(inflate,0,0,0,0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean isShow){
        if (isShow) {
            mProgressDialog.show();
            // The transparent background and the dim flag are applied to the window after show on
            // every display.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Copies the global live-show flag into the checkbox. It is called once before the listener
     * exists and again after a switch to private.
     */
    private void initcheckbox(){
        if(gAppDataMgr.getLiveShowPublic()){
            mMakePublicCheckBox.setChecked(true);
        }else{
            mMakePublicCheckBox.setChecked(false);
        }
    }

    /**
     * Sets the toolbar title and makes the back button act like the system back.
     */
    private void customizeActionBar() {
        mTitleLayout = findViewById(R.id.share_page2_toolbar);
        mTitle = (TextView)findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.SharePage2_Share));
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Makes the public controls visible and attaches their behaviour. The checkbox sends
     * makePublic with a mode value, and the button text either opens MakePublicActivity or
     * switches the device to private.
     */
    private void showMakePublic() {
        mMakePublicText.setVisibility(View.VISIBLE);
        mPublicView.setVisibility(View.VISIBLE);
        mPublicInfo.setVisibility(View.VISIBLE);
        mMakePublicCheckBox.setVisibility(View.VISIBLE);
        mMakePublicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked) {
                // Mode sent to makePublic: 2 when currently public and unchecked, 0 when not
                // public and unchecked, and 1 whenever checked. For example, unticking on a public
                // device sends 2.
                int state;
                if(Boolean.TRUE.equals(mIsPublic)){
                    state = 2;
                }else{
                    state = 0;
                }
                if (isChecked) {
                    state = 1;
                }
                final int open = state;
                // Each toggle uses a new TestAPI instance rather than mTestAPI.
                new TestAPI().makePublic(mCid, open, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject retObj) {
                        if(HttpClientManager.https_code == 401){
                            checkPwChange();
                        }else{
                            // Only mode 1 changes mIsPublic. Modes 0 and 2 clear the global flag
                            // but keep mIsPublic, so after sending 2 the turn-private text stays.
                            if(open==1){
                                gAppDataMgr.setLiveShowPublic(true);
                                mIsPublic = true;
                            } else{
                                gAppDataMgr.setLiveShowPublic(false);
                            }
                            if (Boolean.TRUE.equals(mIsPublic)) {
                                mMakePublicText.setText(R.string.Share_Btn_TurnPrivate);
                                mPublicInfo.setText(R.string.SharePage1_Second_Sep_public);
                                mMakePublicCheckBox.setVisibility(View.VISIBLE);
                            } else {
                                mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                                mPublicInfo.setText(R.string.SharePage1_Second_Sep);
                                mMakePublicCheckBox.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if(HttpClientManager.https_code == 401){
                            checkPwChange();
                        }
                    }
                });
            }
        });
        // When not public (null included) the button opens MakePublicActivity and finishes this
        // screen. When public, it asks the server to unpublish and shows the animation in place of
        // the text meanwhile.
        mMakePublicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Boolean.TRUE.equals(mIsPublic)) {
                    Intent makePublicActivity = new Intent(Share2Activity.this, MakePublicActivity.class);
                    makePublicActivity.putExtra("cid", mCid);
                    makePublicActivity.putExtra("uid", mUid);
                    makePublicActivity.putExtra("sn", mSn);
                    startActivity(makePublicActivity);
                    finish();
                } else {
                    mProgressBarPublic.playAnimation();
                    mProgressBarPublic.setVisibility(View.VISIBLE);
                    mMakePublicText.setVisibility(View.GONE);
                    mTestAPI.publication(mCid, false, new TestAPI.TestAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean retObj) {
                            if(HttpClientManager.https_code == 401){
                                checkPwChange();
                            }else{
                                final Toast tastyToast = new Toast(Share2Activity.this);
                                tastyToast.setDuration(Toast.LENGTH_LONG);
                                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View v = vi.inflate(R.layout.custom_toast, null);
                                TextView mTextView = v.findViewById(R.id.custom_toast_text);
                                mTextView.setText(getString(R.string.SharePage_Switched_To_Private));
                                tastyToast.setView(v);
                                tastyToast.show();
                                // Switches every piece of public state to private. initcheckbox
                                // then unticks the box to match the cleared global flag.
                                gAppDataMgr.setLiveShowPublic(false);
                                mIsPublic = false;
                                initcheckbox();
                                mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                                mPublicInfo.setText(R.string.SharePage1_Second_Sep);
                                mMakePublicCheckBox.setVisibility(View.GONE);
                                mProgressBarPublic.pauseAnimation();
                                mProgressBarPublic.setVisibility(View.GONE);
                                mMakePublicText.setVisibility(View.VISIBLE);
                            }
                        }
                        @Override
                        public void onFail() {
                            // The button text is restored before the 401 check, so it comes back
                            // even when relogin follows.
                            mProgressBarPublic.pauseAnimation();
                            mProgressBarPublic.setVisibility(View.GONE);
                            mMakePublicText.setVisibility(View.VISIBLE);
                            if(HttpClientManager.https_code == 401){
                                checkPwChange();
                            }
                            else{
                                if (mContext != null) {
                                    final Toast tastyToast = new Toast(Share2Activity.this);
                                    tastyToast.setDuration(Toast.LENGTH_LONG);
                                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View v = vi.inflate(R.layout.custom_toast, null);
                                    TextView mTextView = v.findViewById(R.id.custom_toast_text);
                                    mTextView.setText(getString(R.string.Toast_message_Error));
                                    tastyToast.setView(v);
                                    tastyToast.show();
                                }
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Also hides mMakePublicLayout, which showMakePublic never makes visible again.
     */
    private void hideMakePublic() {
        mMakePublicText.setVisibility(View.GONE);
        mPublicView.setVisibility(View.GONE);
        mPublicInfo.setVisibility(View.GONE);
        mMakePublicCheckBox.setVisibility(View.GONE);
        mMakePublicLayout.setVisibility(View.GONE);
    }

    // Shrinks the share list once when the content would overlap the public section.
    private synchronized void setViewListener() {
        // The listener removes itself after its first layout pass, so each call checks the sizes
        // once.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Example: screen 2000 and public section 400 give listHeight 1600. With status
                // 60, title 150, count view 100, count text 50 and list 1300, checkHeight is 1660,
                // which exceeds 1600. With a navigation bar of 120, the list is capped at
                // 1600-150-100-50-120 = 1180.
                int screeHeight = metrics.heightPixels;
                int navHeight = getNavigationBarHeight();
                int countHeight = mPublicView.getHeight();
                int titleHeight = mPublicView.getHeight();
                int checkHeight = getStatusBarHeight()+mTitleLayout.getHeight()+mCountView.getHeight()+mCountText.getHeight()+mShareListView.getHeight();
                int listHeight = screeHeight - mPublicView.getHeight();
                int maxListHeight = listHeight-mTitleLayout.getHeight()-mCountView.getHeight()-mCountText.getHeight()-getNavigationBarHeight();
                if(checkHeight>listHeight){
                    moveView(maxListHeight);
                }
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Gives mChangeView a freshly generated id, copies its children's constraints, and fixes
     * mListView's height to the given pixels. The height only applies if mListView is a child of
     * mChangeView, because the set is applied to mChangeView's children.
     */
    private synchronized void moveView(int maxListHeight) {
        ConstraintSet constraintSet = new ConstraintSet();
        mChangeView.setId(View.generateViewId());
        constraintSet.clone(mChangeView);
        constraintSet.constrainHeight(mListView.getId(), maxListHeight);
        mListView.setConstraintSet(constraintSet);
        constraintSet.applyTo(mChangeView);
        // Requests a new layout pass on the changed view and the sections around it, so the new
        // height is measured and drawn.
        mListView.requestLayout();
        mWholeView.requestLayout();
        mPublicView.requestLayout();
        mPublicInfo.requestLayout();
        mMakePublicText.requestLayout();
        mShareListView.requestLayout();
    }

    /**
     * Reads the platform status_bar_height dimension by name and also sets mContext as a side
     * effect. If the platform lacks it, getIdentifier returns 0 and getDimensionPixelSize throws
     * NotFoundException.
     */
    private int getStatusBarHeight() {
        mContext = Share2Activity.this;
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + height);
        return height;
    }

    /**
     * Same lookup as getStatusBarHeight, but for the platform navigation_bar_height dimension, and
     * with the same mContext side effect.
     */
    public int getNavigationBarHeight() {
        mContext = Share2Activity.this;
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Starts from the platform config_showNavigationBar resource when it exists. The value of the
     * qemu.hw.mainkeys system property is read through reflection: 1 means no bar, 0 means a bar,
     * and anything else keeps the resource value.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The emulator property overrides the resource setting.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }
}
