package com.bradetro.phone;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTabHost;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.viewmodel.BabyMomentsViewModel;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.web.TestAPI;
import org.json.JSONException;
import org.json.JSONObject;

public class IpCamFragmentActivity extends AppCompatActivity {

    private MyBradeTroGlobalVariable mGlobalApplication;
    private String mVsToken;
    private String mVsHost;
    private String mSN;
    private TestAPI mTestAPI = new TestAPI();
    private FragmentTabHost mTabHost;
    public boolean mFuncSelected = false;
    private int mAlive;
    private String mCameraName;
    private ConstraintLayout mToolbar;
    private TextView mTitle;
    private ImageButton mSettingButton;
    private ImageButton mImgBabyEdit;
    private View mline;
    private Intent mSettingIntent;
    private String mMyUid;
    private String mUid;
    private boolean mIsShared;
    private boolean mTwoWayAuthority;
    private boolean mSettingable = true;

    private String mTwowayAudioIp = null;

    private boolean mMomentsEnable = false;
    private int mDiaryUnRead = 0;
    private boolean mBackFromSetting = false;
    private int mLullabyPin = -1;

    private IpCamViewModel ipCamViewModel;
    private BabyMomentsViewModel babyMomentsViewModel;

    public void babyCamStartTwoway() {
        // only owner and authorized user can start twoway function
        if (mMyUid.equals(mUid) || !mIsShared || mTwoWayAuthority) {
                // Do not start again while a lullaby is playing
                if (mLullabyPin == 1 || mLullabyPin == 2){
                    Toast.makeText(getApplicationContext(), getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The camera is asked for its current pin before every toggle, so a lullaby
                // started elsewhere is still caught. Because mLullabyPin starts at -1, the first
                // tap always goes through this query. onFail is empty, so a failed query leaves
                // every state unchanged.
                mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // A reply that arrives after the activity is paused is dropped, so no
                        // views are touched while in the background. A null reply is dropped too.
                        if (mPause || result == null) return;

                        try {
                            // getString throws if "pin" is missing. The catch below then swallows
                            // it, and nothing changes.
                            String p = result.getString("pin");
                            if (p.equals("1")) {
                                // Lullaby playing
                                twowayEnable(false);
                                // The talk tab stays clickable during a lullaby, so a later tap
                                // can query the status again.
                                mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                Toast.makeText(
                                        getApplicationContext(),
                                        getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                                babyMomentsViewModel.setLullaby(1);
                                mLullabyPin = 1;
                            }
                            else if (result.getString("pin").equals("2")) {
                                // Lullaby playing
                                twowayEnable(false);
                                mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                Toast.makeText(
                                        getApplicationContext(),
                                        getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                                babyMomentsViewModel.setLullaby(2);
                                mLullabyPin = 2;
                            }
                            else {
                                babyMomentsViewModel.setLullaby(0);
                                mLullabyPin = 0;

                                // The toggle flips on every reply that is not a lullaby. The icon,
                                // audio and view-model only follow it when an audio address is
                                // known. The tab's selected state follows the flip either way.
                                mFuncSelected = !mFuncSelected;
                                if (mTwowayAudioIp != null) {
                                    if (mFuncSelected) {
                                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                                        // The view-model gets 3 or 4 for talk on or off, beside
                                        // the 0 to 2 copied from the pin.
                                        babyMomentsViewModel.setLullaby(3);
                                        startTwoWay(mFuncSelected);
                                    } else {
                                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                                        babyMomentsViewModel.setLullaby(4);
                                        startTwoWay(mFuncSelected);
                                        ipCamViewModel.setIsChecked(0);
                                    }
                                }
                                mTabHost.getTabWidget().getChildAt(2).setSelected(mFuncSelected);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
        }

    }

    private void changeCustomTabImage(View view, int rid, int colorId) {
        ImageView imageView = (ImageView) view.findViewById(R.id.custom_tab_img_icon);
        TextView textView = (TextView) view.findViewById(R.id.text);

        // A resource id of 0 keeps the current icon. The text color is always applied.
        if (rid != 0) {
            imageView.setImageResource(rid);
        }
        textView.setTextColor(getResources().getColor(colorId));
    }

    public void changeCustomTabImage_Moments(String num, int colorId) {

        // Tab index 3 holds the moments badge, and index 2 holds talk. This relies on the tab
        // order set when the tabs are added.
        FrameLayout circleLayout = (FrameLayout)  mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.layoutUnreadCircle);
        TextView unreadNum = (TextView)  mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.unreadNum);

        if (mMomentsEnable){
            circleLayout.setVisibility(View.VISIBLE);
            unreadNum.setVisibility(View.VISIBLE);
            unreadNum.setText(num);
            // With "0" the number is hidden but the circle stays visible.
            if (num.equals("0")){
                unreadNum.setVisibility(View.GONE);
            }
        }
        else {
            //Disable moments - Show circle only, no number
            circleLayout.setVisibility(View.VISIBLE);
            unreadNum.setVisibility(View.GONE);
        }
        // The unread count is cleared whatever number was shown.
        mDiaryUnRead = 0;

    }

    public void changeTalkImage(boolean toRed){
        if (toRed){
            ImageView imageView = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.custom_tab_img_icon);
            TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.text);
            imageView.setImageResource(R.drawable.ic_tab_icon_talk_r_v2);
            textView.setTextColor(getResources().getColor(R.color.tab_red));

        }
        else {
            ImageView imageView = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.custom_tab_img_icon);
            TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.text);
            imageView.setImageResource(R.drawable.ic_tab_icon_talk_v2);
            textView.setTextColor(getResources().getColor(R.color.tab_unselected));
        }
    }

    private boolean isTwowayAudioEnable = false;
    public boolean getIsTwowayOpen() {
        return isTwowayAudioEnable;
    }

    private View getCustomTab(int imageId, String text) {
        // Inflating with a null root ignores the root layout params in the tab layout.
        View view = LayoutInflater.from(this).inflate(
                R.layout.ipcampage_customer_tab, null);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.custom_tab_img_icon);
        TextView txtName = (TextView) view.findViewById(R.id.text);

        if (imageId != 0)
            imgIcon.setImageResource(imageId);
        txtName.setText(text);
        return view;
    }

    public void hideCustomActionBar(boolean isHide) {
        if (isHide)
            mToolbar.setVisibility(View.GONE);
        else
            mToolbar.setVisibility(View.VISIBLE);
    }

    public int getTabHostHeight() {
        // Returns 0 before the tab host exists or has been laid out.
        return mTabHost != null ? mTabHost.getHeight() : 0;
    }

    public void hideCustomTab(boolean isHide) {
        if (isHide)
            mTabHost.setVisibility(View.GONE);
        else
            mTabHost.setVisibility(View.VISIBLE);
    }

    private void setCustomActionBar() {
        mToolbar = (ConstraintLayout) findViewById(R.id.livePageToolbar_new);
        mTitle = (TextView) findViewById(R.id.toolbar_title_new);
        mTitle.setText(mCameraName);
        mSettingButton = (ImageButton) findViewById(R.id.setting_button);
        // Settings are hidden for a camera that is not settable, when mAlive is 2, or for a viewer
        // who is not the owner. INVISIBLE keeps the toolbar layout in place.
        if (!mSettingable || mAlive == 2 || !mMyUid.equals(mUid)) {
            mSettingButton.setVisibility(View.INVISIBLE);
        }
        mImgBabyEdit = (ImageButton) findViewById(R.id.baby_edit_button);
        mline = findViewById(R.id.divider);
    }

    private boolean mPause;

    public void settingButtonHandler(View v) {
        GoLiveFragment_2.mIsPhoneLivePage = false;//now need to go to settings
        mGlobalApplication.setStopStream(false);
        // This is set before leaving so the return from settings can be recognized.
        mBackFromSetting = true;
        startActivity(mSettingIntent);
        mGlobalApplication.set_fh_startTo(0);
    }

    public void backButtonHandler(View v) {
        final String tabTag = mTabHost.getCurrentTabTag();
        if (tabTag.equals("tab1")) {
            // The cast assumes "tab1" always holds a GoLiveFragment_2.
            GoLiveFragment_2 fragment = (GoLiveFragment_2) getSupportFragmentManager().findFragmentByTag(tabTag);
            // In playback mode 2 or after a 30-playback click, back returns to mode 1 and the page
            // stays open.
            if (fragment.getPlayMode() == 2 || GoLiveFragment_2.mPlayback30Click) {
                fragment.switchPlayMode(1);
            } else {
                // The stream stop and the sleep flag are set before finish, so the live fragment
                // sees them while it tears down.
                mGlobalApplication.setStopStream(true);
                GoLiveFragment_2.gIsNeedToSleep = true;
                GoLiveFragment_2.mIsPhoneLivePage = false;//now need to go to Monitors
                finish();
            }
        } else {
            mGlobalApplication.setStopStream(true);
            GoLiveFragment_2.gIsNeedToSleep = true;
            GoLiveFragment_2.mIsPhoneLivePage = false;//now need to go to Monitors
            finish();
        }
    }

}
