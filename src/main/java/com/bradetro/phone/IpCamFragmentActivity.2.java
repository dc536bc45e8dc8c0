package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.viewmodel.BabyMomentsViewModel;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpCamFragmentActivity extends AppCompatActivity {

    private String TAG = IpCamFragmentActivity.class.getSimpleName();

    private TestAPI mTestAPI = new TestAPI();

    // General use
    private FragmentTabHost mTabHost;

    private String mMyUid;

    private String mUid;
    private String mCid;
    private String mSN;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mVsHost;
    private String mVsToken;
    private boolean mTwoWayAuthority;

    /**
     * This is true from onPause until the next onStart. Network callbacks check it before touching
     * state.
     */
    private boolean mPause;

    public boolean mFuncSelected = false;

    private MyBradeTroGlobalVariable mGlobalApplication;

    private IpCamViewModel ipCamViewModel;
    private BabyMomentsViewModel babyMomentsViewModel;

    private AlertDialog mobileErrorDialog;
    private AlertDialog mPlanDialog;

    // Go live
    public static long mIpCamPausedTime;

    // Talk
    private String mTwowayAudioIp = null;
    private String mTwowayAudioPort = null;

    private boolean isTwowayAudioEnable = false;

    private boolean mIsShared;

    // Baby Cam
    private boolean mIsBabyCam = false;

    private boolean mIsStartFromNowOnAir;
    private ImageButton mImgBabyEdit;
    private String mBabyName;
    private boolean mMomentsEnable = false;
    private int mDiaryUnRead = 0;
    private int mDiaryMessageUnRead = 0;
    /**
     * The value is -1 before any fetch, 0 when the diary is set up and 1 when the name is empty. A
     * value of 2 skips the refresh after settings.
     */
    private int mDiaryStatus = -1;
    private long mBabyBirthday;
    private String mBabyEnable;
    private boolean mBackFromSetting = false;
    /**
     * This stays -1 until a status reply arrives. After that it holds 0 for no lullaby, or the pin
     * 1 or 2.
     */
    private int mLullabyPin = -1;
    public static boolean gUpdateInfo;

    @Override
    public void onStart() {
        super.onStart();
        mPause = false;
        // The reboot flag is cleared before leaving, so only the first onStart after a reboot
        // request closes the screen.
        if (MyBradeTroGlobalVariable.gSettingReboot) { // 相機要重開
            MyBradeTroGlobalVariable.gSettingReboot = false;
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            DBLog.d(TAG, "[LifeCycle] - onStart");
            long tCurrent = Calendar.getInstance().getTimeInMillis() / 1000L;

            // The pause stamp is in whole seconds, matching the value set in onPause. After 3600
            // seconds (one hour) or more away, the screen is dropped and the app returns to
            // IndexActivity with the stack cleared. For a shorter gap the stamp is cleared, so a
            // later onStart without an onPause in between does not count old time again. For
            // example, pausing at 1000 and starting at 4600 gives 3600 and leaves; starting at
            // 4599 stays.
            if (mIpCamPausedTime > 0) {
                long tSec = (tCurrent - mIpCamPausedTime);
                if (tSec >= 3600L) {
                    GoLiveFragment_2.mIsPhoneLivePage = false;
                    Intent intent = new Intent(this, IndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    this.finish();
                } else {

                    mIpCamPausedTime = 0;
                }
            }
            // This runs at most once per status value, because the status is reset to -1 right
            // after. An open plan dialog is dismissed before the mobile camera is inserted.
            if (MainFragmentActivity.gFirstMobileStatus == 2 || MainFragmentActivity.gFirstMobileStatus == 4) {
                if (mPlanDialog != null && mPlanDialog.isShowing()) {
                    mPlanDialog.dismiss();
                }
                insert_mobile_camera();
            }
            MainFragmentActivity.gFirstMobileStatus = -1;
            if (mobileErrorDialog != null) mobileErrorDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBLog.d(TAG, "[LifeCycle] - onResume");

        checkCameraFirmware();

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {

            // The two-way and lullaby status is only queried while the baby edit button is hidden.
            if (mImgBabyEdit.getVisibility() != View.VISIBLE) {

                if (mMyUid.equals(mUid)) { //自己的嬰兒機
                    mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject response) {
                            // onPause sets mPause and only onStart clears it. Any reply that
                            // arrives while the activity is paused is dropped and leaves the views
                            // and fields untouched.
                            if (mPause) {
                                return;
                            }
                            if (response != null) {
                                try {
                                    // A "pin" of "1" or "2" turns two-way talk off, keeps the talk
                                    // tab (index 2) clickable and passes the same number to the
                                    // view model. Any other value sets it to 0 and fetches the
                                    // two-way address. If "pin" is missing, getString throws and
                                    // only the stack trace is printed, so mLullabyPin keeps its
                                    // previous value.
                                    if (response.getString("pin").equals("1")) {
                                        twowayEnable(false);
                                        mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                        babyMomentsViewModel.setLullaby(1);
                                        mLullabyPin = 1;
                                    } else if (response.getString("pin").equals("2")) {
                                        twowayEnable(false);
                                        mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                        babyMomentsViewModel.setLullaby(2);
                                        mLullabyPin = 2;
                                    } else {
                                        babyMomentsViewModel.setLullaby(0);
                                        mLullabyPin = 0;
                                        getTwowayIpPort();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            if (mPause) {
                                return;
                            }
                            // When the owner's status request fails, the audio address is
                            // requested directly instead of through getTwowayIpPort. The list is
                            // read as ip at index 0 and port at index 1.
                            mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                                @Override
                                public void onComplete(ArrayList<String> twoWay) {
                                    if (mPause) {
                                        return;
                                    }
                                    mTwowayAudioIp = twoWay.get(0);
                                    mTwowayAudioPort = twoWay.get(1);
                                }

                                @Override
                                public void onFail() {
                                    DBLog.d(TAG, "getTwowayAudioUrl onFail");
                                }
                            });

                        }
                    });
                } else {
                    // Shared baby cams with two-way authority fall back to getTwowayIpPort on
                    // failure. Shared ones without it still read the lullaby state from a
                    // successful reply.
                    if (mTwoWayAuthority) {
                        mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject response) {
                                if (mPause) {
                                    return;
                                }
                                if (response != null) {
                                    try {
                                        if (response.getString("pin").equals("1")) {
                                            twowayEnable(false);
                                            mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                            babyMomentsViewModel.setLullaby(1);
                                            mLullabyPin = 1;
                                        } else if (response.getString("pin").equals("2")) {
                                            twowayEnable(false);
                                            mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                            babyMomentsViewModel.setLullaby(2);
                                            mLullabyPin = 2;
                                        } else {
                                            babyMomentsViewModel.setLullaby(0);
                                            mLullabyPin = 0;
                                            getTwowayIpPort();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFail() {
                                if (mPause) {
                                    return;
                                }
                                getTwowayIpPort();
                            }
                        });
                    } else {
                        if (mIsShared) {
                            mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject response) {
                                    if (mPause) {
                                        return;
                                    }
                                    if (response != null) {
                                        try {
                                            if (response.getString("pin").equals("1")) {
                                                twowayEnable(false);
                                                mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                                babyMomentsViewModel.setLullaby(1);
                                                mLullabyPin = 1;
                                            } else if (response.getString("pin").equals("2")) {
                                                twowayEnable(false);
                                                mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                                babyMomentsViewModel.setLullaby(2);
                                                mLullabyPin = 2;
                                            } else {
                                                babyMomentsViewModel.setLullaby(0);
                                                mLullabyPin = 0;
                                                getTwowayIpPort();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (mPause) {
                                        return;
                                    }
                                    getTwowayIpPort();
                                }
                            });
                        }
                    }
                }
            }

        } else {
            // For other camera types the two-way address is fetched only for the user's own camera
            // or with two-way authority. Without authority it stays null.
            if (mMyUid.equals(mUid)) { // own camera
                getTwowayIpPort();
            } else {
                if (mTwoWayAuthority) { // shared camera with two-way authority
                    getTwowayIpPort();
                }
            }

        }

        // The flag is consumed here, so the moments tab is refreshed only on the first resume
        // after returning from settings.
        if (mBackFromSetting) {
            mBackFromSetting = false;
            if (mIsBabyCam) {
                if (mMyUid.equals(mUid)) {
                    // Moments are refetched only for the owner while moments are enabled and the
                    // diary status is not 2. Other users just get the tab icon reset.
                    if (mDiaryStatus != 2 && mMomentsEnable) {

                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_moments_v2, R.color.tab_unselected);
                            mTestAPI.getBabyMoments(mSN, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    if (mPause) {
                                        return;
                                    }
                                    try {
                                        mBabyName = jsonObject.getString("name");
                                        mBabyBirthday = jsonObject.optLong("birthday");
                                        mBabyEnable = jsonObject.getString("enable");
                                        // An empty name marks the diary as not set up (status 1).
                                        // The video list is then neither read nor stored, and the
                                        // unread counters keep their old values.
                                        if (mBabyName.isEmpty()) {
                                            mDiaryStatus = 1; // not set up yet
                                        } else {
                                            mDiaryStatus = 0;
                                            JSONArray jsonArr = jsonObject.getJSONArray("video_list");
                                            mGlobalApplication.setMomentsList(jsonArr);
                                            mDiaryUnRead = 0;
                                            mDiaryMessageUnRead = 0;
                                            // optInt returns 0 for a missing key. An entry without
                                            // "read" therefore counts as unread, and one without
                                            // "is_video" counts as a message as well. mDiaryUnRead
                                            // counts every unread entry, and mDiaryMessageUnRead
                                            // counts only the unread non-video ones.
                                            for (int i = 0; i < jsonArr.length(); i++) {
                                                if (jsonArr.getJSONObject(i).optInt("is_video") == 0 && jsonArr.getJSONObject(i).optInt("read") == 0) {
                                                    mDiaryMessageUnRead++;
                                                }
                                                if (jsonArr.getJSONObject(i).optInt("read") == 0) {
                                                    mDiaryUnRead++;
                                                }
                                            }

                                            String temp;
                                            // The badge text is capped while the raw count is
                                            // still passed on. 120 unread shows "99+" and 99 shows
                                            // "99".
                                            if (mDiaryUnRead > 99) {
                                                temp = "99+";
                                            } else {
                                                temp = String.valueOf(mDiaryUnRead);
                                            }

                                            changeCustomTabImage_Moments(temp, mDiaryUnRead);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail() {
                                }
                            });
                        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_pet_v2, R.color.tab_unselected);
                            mTestAPI.getPetMoments(mSN, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    if (mPause) {
                                        return;
                                    }
                                    try {
                                        mBabyName = jsonObject.getString("name");
                                        mBabyBirthday = jsonObject.optLong("birthday");
                                        mBabyEnable = jsonObject.getString("enable");
                                        if (mBabyName.isEmpty()) {
                                            mDiaryStatus = 1; // not set up yet
                                        } else {
                                            mDiaryStatus = 0;
                                            JSONArray jsonArr = jsonObject.getJSONArray("video_list");
                                            mGlobalApplication.setMomentsList(jsonArr);
                                            mDiaryUnRead = 0;
                                            mDiaryMessageUnRead = 0;
                                            for (int i = 0; i < jsonArr.length(); i++) {
                                                if (jsonArr.getJSONObject(i).optInt("is_video") == 0 && jsonArr.getJSONObject(i).optInt("read") == 0) {
                                                    mDiaryMessageUnRead++;
                                                }
                                                if (jsonArr.getJSONObject(i).optInt("read") == 0) {
                                                    mDiaryUnRead++;
                                                }
                                            }
                                            String temp;
                                            if (mDiaryUnRead > 99) {
                                                temp = "99+";
                                            } else {
                                                temp = String.valueOf(mDiaryUnRead);
                                            }
                                            changeCustomTabImage_Moments(temp, mDiaryUnRead);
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
                } else {
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_moments_v2, R.color.tab_unselected);
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_pet_v2, R.color.tab_unselected);
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        DBLog.d(TAG, "[LifeCycle] - onPause");
        mPause = true;
        // Two-way talk is stopped and its tab icon reset when leaving, unless the screen was
        // opened from NowOnAir. onDestroy repeats the same check.
        if (!mIsStartFromNowOnAir && isTwowayAudioEnable) {
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
            startTwoWay(false);
        }
        ipCamViewModel.setIsChecked(0);
        mIpCamPausedTime = Calendar.getInstance().getTimeInMillis() / 1000L;
        mFuncSelected = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        DBLog.d(TAG, "[LifeCycle] - onStop");
        // RING_2 and SOLO_2 are sent a sleep command unless the go-live fragment is in play mode
        // 7. Every other type just has its stream stopped.
        if (GoLiveFragment_2.gIsNeedToSleep) {
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                // The go-live fragment is looked up by its tab tag "tab1" and is expected to exist
                // whenever this method runs.
                GoLiveFragment_2 goLiveFrag = (GoLiveFragment_2) getSupportFragmentManager().findFragmentByTag("tab1");
                int goLivePlayMode = goLiveFrag.getPlayMode();
                if (goLivePlayMode != 7) {
                    // The sleep callbacks run after onPause has set mPause. They set the flag
                    // again only if onStart has run before the reply arrives.
                    mTestAPI.sleepCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String result) {
                            if (mPause) {
                                return;
                            }
                            GoLiveFragment_2.gIsNeedToSleep = true;
                        }

                        @Override
                        public void onFail() {
                            if (mPause) {
                                return;
                            }
                            GoLiveFragment_2.gIsNeedToSleep = true;
                        }
                    });
                }


            } else {
                mGlobalApplication.setStopStream(true);
            }
        }

        // Both values are reset on every stop.
        mGlobalApplication.setFromFH(0);
        mGlobalApplication.set_fh_startTo(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String tabIdString = mTabHost.getCurrentTabTag();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        GoLiveFragment_2 goLiveFrag = (GoLiveFragment_2) getSupportFragmentManager().findFragmentByTag("tab1");

        if (tabIdString.equals("tab1")) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                // A first back press in play mode 2, or after the 30-second playback was clicked,
                // returns to the live mode instead of leaving. RING, RING_PRO, SOLO and SOLO_PRO
                // use mode 7 and every other type uses mode 1.
                if (goLiveFrag.getPlayMode() == 2 || GoLiveFragment_2.mPlayback30Click) {
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                        goLiveFrag.switchPlayMode(7);
                    } else {
                        goLiveFrag.switchPlayMode(1);
                    }
                    return true;
                } else {
                    mGlobalApplication.setStopStream(true);
                    GoLiveFragment_2.gIsNeedToSleep = true;
                    GoLiveFragment_2.mIsPhoneLivePage = false;
                    this.finish();
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                mGlobalApplication.setStopStream(true);
                GoLiveFragment_2.gIsNeedToSleep = true;
                GoLiveFragment_2.mIsPhoneLivePage = false;
                this.finish();
            }
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The flag value 5 combines FLAG_SHOW_UI (1) and FLAG_PLAY_SOUND (4). The key is
            // consumed, so the system does not adjust the volume a second time.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
            // The reading is taken after lowering and then reduced by one, so the sound icons go
            // inactive once the level reads 1 or less. For example, a reading of 1 gives 0, which
            // is inactive.
            int nowVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
            if (nowVolume < 1) {
                goLiveFrag.mLayoutSound.setActivated(false);
                goLiveFrag.mLayoutSound_de.setActivated(false);
                goLiveFrag.mLayoutSound_fr.setActivated(false);
                goLiveFrag.mLayoutSound_jp.setActivated(false);
            } else {
                goLiveFrag.mLayoutSound.setActivated(true);
                goLiveFrag.mLayoutSound_de.setActivated(true);
                goLiveFrag.mLayoutSound_fr.setActivated(true);
                goLiveFrag.mLayoutSound_jp.setActivated(true);
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
            // A reading of 0 or more plus one is always above 0, so raising the volume always
            // activates the sound icons.
            int nowVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
            if (nowVolume > 0) {
                goLiveFrag.mLayoutSound.setActivated(true);
                goLiveFrag.mLayoutSound_de.setActivated(true);
                goLiveFrag.mLayoutSound_fr.setActivated(true);
                goLiveFrag.mLayoutSound_jp.setActivated(true);
            } else {
                goLiveFrag.mLayoutSound.setActivated(false);
                goLiveFrag.mLayoutSound_de.setActivated(false);
                goLiveFrag.mLayoutSound_fr.setActivated(false);
                goLiveFrag.mLayoutSound_jp.setActivated(false);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DBLog.d(TAG, "[LifeCycle] - onDestroy");
        if (!mIsStartFromNowOnAir && isTwowayAudioEnable) {
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
            startTwoWay(false);
        }

        // This static flag is cleared whenever an instance is destroyed.
        gUpdateInfo = false;
    }
}
