/*
 * Shows who a device's live view is shared with and lets the user revoke, reopen or resend each
 * invitation, and switch the device between public and private. onCreate reads the cid, uid and sn
 * extras, binds the views and shows the public section only for device types other than the three
 * ring types. Each onResume checks the session, asks the server for the publish state and loads
 * the share list into a ShareEmailAdapter, whose callbacks lead to sendBlock, a resend request or
 * refreshData. Any reply whose HttpClientManager.https_code is 401 goes to checkPwChange, which
 * clears the stored login and opens LoginActivity. After each list load a one-time layout pass may
 * cap the list height so the public section still fits on screen.
 */
package com.bradetro.phone;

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
import android.widget.TextView;
import android.widget.Toast;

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
     * Application object cast in onCreate; it holds the live-show-public flag that initcheckbox
     * reads and that the publish callbacks write.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Device and user identifiers from the launching intent; every activity opened from here gets
     * the same cid, uid and sn extras.
     */
    private String mCid;
    private String mUid;
    private String mSn;
    /**
     * Assigned in onCreate, onResume and both height helpers and set to null in onPause; the
     * failure toasts run only when it is non-null.
     */
    private Context mContext;
    /**
     * Sends invite, block and reopen requests; the separate testApi field below handles the
     * publish state, the share list and publication.
     */
    private TestAPI mTestAPI;
    private RecyclerView mShareListView;
    private ShareEmailAdapter mAdapter;
    private ImageView mInviteMore;
    private ImageView mDeleteShare;
    private AlertDialog mProgressDialog;
    /**
     * Replaced on every list load; the sendBlock callbacks change entries in it by adapter
     * position and then redraw the adapter.
     */
    private ArrayList<ShareListData.ShareListItem> mShareListItems;
    /**
     * Null until checkPublished answers, so checks use Boolean.TRUE.equals and treat null as not
     * public.
     */
    private Boolean mIsPublic;
    private ImageButton mBtnBack;
    private int mCurrentPosition;
    private TextView mTitle;
    private TextView mPublicInfo;
    private TextView mMakePublicText;
    private ConstraintLayout mMakePublicLayout;
    private CheckBox mMakePublicCheckBox;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private ConstraintLayout mWholeView;
    private ConstraintLayout mContentView;
    private ConstraintLayout mChangeView;
    private ConstraintLayout mListView;
    private ConstraintLayout mPublicView;
    private View mCountView;
    private TextView mCountText;
    private LottieAnimationView mProgressBarPublic;
    private ConstraintLayout mTitleLayout;
    /**
     * Set to true when the server returns an empty list and passed to Share1Activity as the
     * "noemail" extra.
     */
    private boolean isNoEmail = false;
    private TestAPI testApi = new TestAPI();
    /**
     * Adapter onClick Listener
     */
    private ShareEmailAdapter.OnClickListener mOnClickListener = new ShareEmailAdapter.OnClickListener() {
        @Override
        public void onCheckChange(Bundle _bundle, int _position) {
            sendBlock(_bundle, _position);
        }
        @Override
        public void onResendClick(Bundle _bundle, int _position) {
            // The progress dialog stays up until one of the two callbacks below dismisses it.
            showProgressDialog(true);
            String emailText = _bundle.getString("fieldtext");
            String message = getResources().getString(R.string.SharePage1_Email_Body_Input_Text);
            mTestAPI.sendInvite(emailText, mCid, message, "", new TestAPI.TestAPICallback<Boolean>() {
                @Override
                public void onComplete(Boolean complete) {
                    showProgressDialog(false);
                    // The status of the last request is read from a static field after the
                    // callback; apart from a 401, the result does not change the list.
                    if (HttpClientManager.https_code == 401){
                        checkPwChange();
                        return;
                    }
                }

                @Override
                public void onFail() {
                    showProgressDialog(false);
                    if (HttpClientManager.https_code == 401){
                        checkPwChange();
                        return;
                    }
                }
            });

        }
    };
    /**
     * Seconds since the epoch when the activity was last paused; 0 means there is no pause left to
     * check.
     */
    private long mPausedTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_page2_phone);

        // Must run before any showProgressDialog call, because that method uses mProgressDialog
        // without a null check.
        setProgressDialog();

        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();
        // With no uid the method stops before any view is bound; onResume still runs and, seeing
        // the same null uid, sends the user to IndexActivity.
        if(gAppDataMgr.getMyUid() == null)return;

        mContext = Share2Activity.this;
        mCid = getIntent().getStringExtra("cid");
        mUid = getIntent().getStringExtra("uid");
        Bundle bundle = getIntent().getExtras();
        mSn = bundle.getString("sn");
        // The type derived from the serial decides below whether the public section and its
        // listeners are set up at all.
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
        mInviteMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is finished after the launch, so Back from Share1Activity does not
                // return here.
                Intent intent = new Intent(Share2Activity.this, Share1Activity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSn);
                startActivity(intent);
                finish();
            }
        });

        mDeleteShare = (ImageView) findViewById(R.id.imgDeleteShare);
        mDeleteShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the delete screen with the same extras and finishes this activity, as the
                // invite button does.
                Intent intent = new Intent(Share2Activity.this, ShareDeleteActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSn);
                startActivity(intent);
                finish();
            }
        });
        mPublicView = findViewById(R.id.share_page2_public_view);
        mPublicInfo = findViewById(R.id.text_public_info);
        mMakePublicText = findViewById(R.id.text_make_public_btn);
        mMakePublicLayout = findViewById(R.id.text_make_public_layout);
        mProgressBarPublic = findViewById(R.id.ani_public);
        // The spinner stays hidden and still until a make-private request is running; the text
        // button is shown in its place.
        mProgressBarPublic.pauseAnimation();
        mProgressBarPublic.setVisibility(View.GONE);
        mMakePublicText.setVisibility(View.VISIBLE);
        mMakePublicCheckBox = findViewById(R.id.pub_checker);
        // Seeds the checkbox from the cached global flag before the server's answer arrives; no
        // checked-change listener is registered yet, so no request is sent.
        initcheckbox();
        // The three ring types get a hidden public section and no checkbox or text listeners; all
        // other types go through showMakePublic.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            hideMakePublic();
        }else{
            showMakePublic();
        }
        customizeActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        // Session guard: without a uid the user goes back to IndexActivity, with the back stack
        // cleared above it.
        if(gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Time is in whole seconds. Paused at 1000 and resumed at 4600 gives 3600, which returns
        // to IndexActivity; resumed at 4599, the screen stays and mPausedTime is reset to 0.
        long nowTime = Calendar.getInstance().getTimeInMillis()/1000;

        if(mPausedTime > 0){
            if(nowTime-mPausedTime >= 3600){
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }else{
                mPausedTime = 0;
            }
        }
        mContext = Share2Activity.this;
        // The publish state is fetched again on every resume. The dismiss in each callback runs
        // whether or not the dialog was shown.
        testApi.checkPublished(mCid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                showProgressDialog(false);
                try{
                    int result = response.getInt("result");
                    // getInt throws JSONException if either key is missing, and then none of the
                    // labels or flags below are updated.
                    int unlist = response.getInt("unlist");
                    if(result == 1){ //public
                        mIsPublic = true;
                    }else{
                        mIsPublic = false;
                    }
                    if(mIsPublic){
                        mMakePublicText.setText(R.string.Share_Btn_TurnPrivate);
                        mPublicInfo.setText(R.string.SharePage1_Second_Sep_public);
                        mMakePublicCheckBox.setVisibility(View.VISIBLE);
                    }else{
                        mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                        mPublicInfo.setText(R.string.SharePage1_Second_Sep);
                        mMakePublicCheckBox.setVisibility(View.GONE);
                    }
                    // The global flag is true only for a public and listed device: result 1 with
                    // unlist 0 gives true, and result 1 with unlist 1 gives false.
                    if(result == 1 && unlist == 0)gAppDataMgr.setLiveShowPublic(true);
                    else gAppDataMgr.setLiveShowPublic(false);

                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                showProgressDialog(false);
                // mContext is null after onPause, so no error toast appears once the activity has
                // left the foreground.
                if(mContext != null) {
                    Toast toast = new Toast(Share2Activity.this);
                    toast.setDuration(Toast.LENGTH_LONG);
                    View v = ((LayoutInflater) Share2Activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
                    TextView msg = (TextView) v.findViewById(R.id.custom_toast_text);
                    msg.setText(getString(R.string.Toast_message_Error));
                    toast.setView(v);
                    toast.show();
                }
            }
        });
        // The 401 check comes before data is used, so an expired session goes straight to login
        // without touching the list.
        testApi.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
            @Override
            public void onComplete(ShareListData data) {
                if(HttpClientManager.https_code == 401){
                    checkPwChange();
                    return;
                }
                mShareListItems = data.getArrayList();
                // A null list leaves the previous adapter and items in place.
                if (mShareListItems == null) {
                    return;
                }
                DBLog.d("Share2Activity", "[listShareItems]mShareListItems Length = " + mShareListItems.size());
                /**
                 * Set Adapter
                 */
                mAdapter = new ShareEmailAdapter(Share2Activity.this, mShareListItems, false, mBradeTroType, mCid);
                
                // An empty list opens Share1Activity and finishes this one; the adapter and
                // listeners below are still set on the finishing activity.
                if (mShareListItems.size() == 0) {
                    isNoEmail = true;
                    Intent intent = new Intent(Share2Activity.this, Share1Activity.class);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    intent.putExtra("noemail", isNoEmail);
                    startActivity(intent);
                    finish();
                }
                mShareListView.setAdapter(mAdapter);
                mShareListView.setLayoutManager(new LinearLayoutManager(Share2Activity.this));

                mAdapter.setOnClickListener(mOnClickListener);
                // A row can ask for a reload; refreshData then fetches the list again and replaces
                // the adapter.
                mAdapter.setDataUpdateListener(new ShareEmailAdapter.DataUpdateListener() {
                    @Override
                    public void onUpdateRequested() {
                        refreshData();
                    }
                });
                // Each load registers a fresh one-shot layout listener, so the list height is
                // measured again against the new rows.
                setViewListener();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(boolean cancel) {
                if(HttpClientManager.https_code == 401){
                    checkPwChange();
                    return;
                }
            }
        });
    }

    /**
     * Repeats the list-loading steps of onResume without checking the publish state or the
     * session.
     */
    private void refreshData(){
        testApi.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
            @Override
            public void onComplete(ShareListData data) {
                if(HttpClientManager.https_code == 401){
                    checkPwChange();
                    return;
                }
                mShareListItems = data.getArrayList();
                if (mShareListItems == null) {
                    return;
                }
                DBLog.d("Share2Activity", "[listShareItems]mShareListItems Length = " + mShareListItems.size());
                /**
                 * Set Adapter
                 */
                mAdapter = new ShareEmailAdapter(Share2Activity.this, mShareListItems, false, mBradeTroType, mCid);

                if (mShareListItems.size() == 0) {
                    isNoEmail = true;
                    Intent intent = new Intent(Share2Activity.this, Share1Activity.class);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    intent.putExtra("noemail", isNoEmail);
                    startActivity(intent);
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

            @Override
            public void onFail(boolean cancel) {
                if(HttpClientManager.https_code == 401){
                    checkPwChange();
                    return;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mContext = null;
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    /**
     * Cancel or ReInvite action.
     * @param _bundle
     * @param _position
     */
    private void sendBlock(final Bundle _bundle, int _position) {

        // A false "checked" value revokes the invitation and a true value reopens it; the position
        // is captured so the callbacks update the same entry.
        Boolean checked = _bundle.getBoolean("checked");
        String emailText = _bundle.getString("fieldtext");
        mCurrentPosition = _position;

        if (!checked) { //--- revoke invitation
            mTestAPI.sendBlock(emailText, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject complete) {
                    // On completion the row is marked BLOCKED without reading the response body.
                    mShareListItems.get(_position).setStatus(ShareListData.ShareStatusEnum.BLOCKED);
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    // Failures are only logged, and the row keeps its earlier status.
                    DBLog.d(getClass().getName(), "onFail");
                }
            });
        } else { //--- reopen invitation

            mTestAPI.sendReopenBlock(emailText, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject complete) {

                    // optString returns an empty string for a missing key, so these comparisons
                    // cannot throw; a status other than shared or notyet leaves the row unchanged,
                    // and any result other than "1" marks it NOTYET.
                    if (complete.optString("result").equals("1")) {
                        if (complete.optString("status").equals("shared")) {
                            mShareListItems.get(_position).setStatus(ShareListData.ShareStatusEnum.SHARED);
                        } else if (complete.optString("status").equals("notyet")) {
                            mShareListItems.get(_position).setStatus(ShareListData.ShareStatusEnum.NOTYET);
                        }
                    } else {
                        mShareListItems.get(_position).setStatus(ShareListData.ShareStatusEnum.NOTYET);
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
     * The dialog is built once with the progress layout and zero padding, and a touch outside it
     * does not close it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }
    private void showProgressDialog(boolean isShow) {
        if(isShow) {
            mProgressDialog.show();
            // The transparent background and the dim flag are applied on every show.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else
            mProgressDialog.dismiss();
    }
    /**
     * setChecked fires the checkbox listener when the state changes. Called from the make-private
     * success path after showMakePublic registered it, unchecking here sends a makePublic request
     * with flag 0 because mIsPublic is already false.
     */
    private void initcheckbox(){
        if(gAppDataMgr.getLiveShowPublic()){
            mMakePublicCheckBox.setChecked(true);
        }else{
            mMakePublicCheckBox.setChecked(false);
        }
    }
    /**
     * Back in the toolbar runs the same path as the system Back key.
     */
    private void customizeActionBar() {
        mTitleLayout = (ConstraintLayout) findViewById(R.id.share_page2_toolbar);
        mTitle = (TextView)findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.SharePage2_Share));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Sets up the two public controls: the checkbox sends makePublic with a numeric flag, and the
     * text button either turns the device private or opens MakePublicActivity.
     */
    private void showMakePublic(){
        mMakePublicText.setVisibility(View.VISIBLE);
        mPublicView.setVisibility(View.VISIBLE);
        mMakePublicCheckBox.setVisibility(View.VISIBLE);
        mMakePublicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Flag rules: checked gives 1 whatever the current state; unchecked gives 2 when
                // mIsPublic is true and 0 otherwise. For example, unchecking on a public device
                // sends 2, and checking on a private one sends 1.
                int flag;

                if(Boolean.TRUE.equals(mIsPublic)){
                    flag = 2; //remove public
                }else{
                    flag = 0; //add unlist
                }

                if(isChecked) flag = 1; //add public

                final int publicFlag = flag;

                new TestAPI().makePublic(mCid, publicFlag, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        if(HttpClientManager.https_code == 401){
                            checkPwChange();
                            return;
                        }

                        // Only flag 1 changes mIsPublic, to true. Flags 0 and 2 clear the global
                        // flag but leave mIsPublic as it was, so the labels below follow its
                        // earlier value.
                        if(publicFlag == 1){
                            gAppDataMgr.setLiveShowPublic(true);
                            mIsPublic = true;
                        }else{
                            gAppDataMgr.setLiveShowPublic(false);
                        }

                        if(Boolean.TRUE.equals(mIsPublic)){
                            mMakePublicText.setText(R.string.Share_Btn_TurnPrivate);
                            mPublicInfo.setText(R.string.SharePage1_Second_Sep_public);
                            mMakePublicCheckBox.setVisibility(View.VISIBLE);
                        }else{
                            mMakePublicText.setText(R.string.Share_Btn_MakePublic);
                            mPublicInfo.setText(R.string.SharePage1_Second_Sep);
                            mMakePublicCheckBox.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFail() {
                        if(HttpClientManager.https_code == 401){
                            checkPwChange();
                            return;
                        }
                    }
                });
            }
        });
        mMakePublicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When public, the text button sends a make-private request and swaps the text for
                // the spinner; when not public, it hands over to MakePublicActivity with 2
                // recorded through setMakePublicFrom.
                if(Boolean.TRUE.equals(mIsPublic)){
                    mProgressBarPublic.playAnimation();
                    mProgressBarPublic.setVisibility(View.VISIBLE);
                    mMakePublicText.setVisibility(View.GONE);
                    testApi.publication(mCid, false, new TestAPI.TestAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean success) {
                            if(HttpClientManager.https_code == 401){
                                checkPwChange();
                                return;
                            }
                            // Unlike the failure path, this success toast does not check mContext.
                            Toast toast = new Toast(Share2Activity.this);
                            toast.setDuration(Toast.LENGTH_LONG);
                            View v = ((LayoutInflater) Share2Activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
                            TextView msg = (TextView) v.findViewById(R.id.custom_toast_text);
                            msg.setText(getString(R.string.SharePage_Switched_To_Private));
                            toast.setView(v);
                            toast.show();
                            // Local state is set to private before initcheckbox, so the checkbox
                            // is unchecked and the labels match the private state.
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
                        @Override
                        public void onFail() {
                            // The spinner is restored before the 401 check, so it stops even when
                            // the session has expired.
                            mProgressBarPublic.pauseAnimation();
                            mProgressBarPublic.setVisibility(View.GONE);
                            mMakePublicText.setVisibility(View.VISIBLE);

                            if(HttpClientManager.https_code == 401){
                                checkPwChange();
                                return;
                            }

                            if(mContext != null) {
                                Toast toast = new Toast(Share2Activity.this);
                                toast.setDuration(Toast.LENGTH_LONG);
                                View v = ((LayoutInflater) Share2Activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
                                TextView msg = (TextView) v.findViewById(R.id.custom_toast_text);
                                msg.setText(getString(R.string.Toast_message_Error));
                                toast.setView(v);
                                toast.show();
                            }
                        }
                    });
                }else{
                    gAppDataMgr.setMakePublicFrom(2);
                    Intent intent = new Intent(Share2Activity.this,MakePublicActivity.class);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSn);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Also hides mPublicInfo and mMakePublicLayout, which showMakePublic never sets visible.
     */
    private void hideMakePublic(){
        mMakePublicText.setVisibility(View.GONE);
        mPublicView.setVisibility(View.GONE);
        mPublicInfo.setVisibility(View.GONE);
        mMakePublicCheckBox.setVisibility(View.GONE);
        mMakePublicLayout.setVisibility(View.GONE);
    }
    /**
     * Measurement waits for a global layout pass, because view heights are zero until the views
     * have been laid out.
     */
    private synchronized void setViewListener() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int myScreenHeight = metrics.heightPixels;

                int navigationBarHeight = Share2Activity.this.getNavigationBarHeight();

                int publicViewHeight = mPublicView.getHeight();

                int hideHeight = mPublicView.getHeight();

                // Compares the content's full height with the room left above the public section.
                // For a 2000 px screen and a 400 px public view the room is 1600; if the content
                // sums to 1800, the list is capped at 1600 minus toolbar, count view, count text
                // and navigation bar, for example 1600-150-100-50-120 = 1180.
                int myViewHeight = Share2Activity.this.getStatusBarHeight() +
                        mTitleLayout.getHeight() + mCountView.getHeight() + mCountText.getHeight() +
                    mShareListView.getHeight();
                int ListViewHeight = myScreenHeight - mPublicView.getHeight();
                int changeVieW = ListViewHeight - mTitleLayout.getHeight() - mCountView.getHeight() - mCountText.getHeight() - Share2Activity.this.getNavigationBarHeight();

                if (myViewHeight > ListViewHeight) {
                    moveView(changeVieW);
                }
                // Removing the listener after its first call keeps the measurement to one per list
                // load.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Builds a ConstraintSet from mChangeView's constraints, fixes mListView's height to the given
     * pixel value, applies it, and then asks the affected views to lay out again.
     */
    private synchronized void moveView(int listHeight) {
        ConstraintSet set = new ConstraintSet();

        mChangeView.setId(View.generateViewId());
        set.clone(mChangeView);
        set.constrainHeight(mListView.getId(), listHeight);
        mListView.setConstraintSet(set);
        set.applyTo(mChangeView);

        mListView.requestLayout();
        mWholeView.requestLayout();
        mPublicView.requestLayout();
        mPublicInfo.requestLayout();
        mMakePublicText.requestLayout();
        mShareListView.requestLayout();
    }

    //狀態太的高度
    private int getStatusBarHeight() {
        // getIdentifier returns 0 when the system dimension is absent, and
        // getDimensionPixelSize(0) then throws Resources.NotFoundException; the same holds in the
        // helper below.
        mContext = Share2Activity.this;
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + height);
        return height;
    }

    //獲取虛擬按鈕的高度
    public int getNavigationBarHeight() {
        mContext = Share2Activity.this;
        Resources resources = mContext.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(id);
    }

    //檢測是否有虛擬按鈕
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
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
    /**
     * Used on every 401. It marks logout in the "Logout" preferences and removes the account,
     * password, hash and hash_fcm keys there, then blanks the same keys in LoginSharedPreferences.
     */
    private void checkPwChange(){
        SharedPreferences pref = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putBoolean("logout", true);
        edt.remove("account");
        edt.remove("password");
        edt.remove("hash");
        edt.remove("hash_fcm");
        edt.apply();

        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account","");
        LoginSharedPreferences.editString("password","");
        LoginSharedPreferences.editString("hash","");
        LoginSharedPreferences.editString("hash_fcm","");

        // Resets the list loading time to 0 and empties the shown device list, so no list from
        // this session stays in the application object.
        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        // goto login view
        Intent intent = new Intent(this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP and the RESULT_CODE_RELOGIN extra go to LoginActivity, and
        // closeActivity is called only after the launch has been requested.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(intent);
        MyBradeTroGlobalVariable.closeActivity();
    }

}
