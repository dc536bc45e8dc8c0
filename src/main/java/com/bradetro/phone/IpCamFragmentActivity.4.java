package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import com.bradetro.R;
import com.bradetro.shared.VitalFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.rtmp.NativeAudioRecord;
import com.bradetro.shared.viewmodel.BabyMomentsViewModel;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class IpCamFragmentActivity extends AppCompatActivity {
    private String mCid, mUid, mLullabyMode, mLullabyStatus, mGWCid;
    private String mMobileBrand, mMobileModel, mTutkUid;
    private String mCameraName;
    private String mFullDuplex;
    private int mMobileType, mMobileCameraId;
    private Intent mSettingIntent;
    private boolean mPublish, mSubcribe, mPlaybackAuthority;
    private boolean mTwoWayAuthority, mIsShared, mSdcardInform;
    private int mAlive, mPlanDays, mSdcardInfo, mTimeOffset, mIsP2P, mIsLocalised;
    private String mSN, mImageUrl, mGwSn;
    private int mPTEnable;
    private float mFwVersion, mFwLatestVersion;
    private double mGWVersion, mGWLatest_Version;
    private String mMyUid, mVsToken, mVsHost, mVsId;
    private boolean mIsStartFromNowOnAir, mIsAlertOn, mMobileAuthority = false;
    private boolean mPause;
    private int mTid, mSub, mFreeTrialUsed;
    private int mLullabyPin = -1;
    private Integer mWifi;
    private int mBatteryLevel;
    private String mTid_str;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private ArrayList<Integer> mVcaArray;
    private Bundle data = new Bundle();
    private boolean mSettingable = true, mIsBabyCam = false;
    private IpCamViewModel ipCamViewModel;
    private BabyMomentsViewModel babyMomentsViewModel;
    private TestAPI mTestAPI = new TestAPI();

    private String mTwowayAudioIp = null;
    private NativeAudioRecord mNAudioRecord;
    private boolean isTwowayAudioEnable = false;
    private FragmentTabHost mTabHost;
    private int mP2PChannel = 1;
    public boolean mFuncSelected = false;

    /**
     * Copies the camera fields into one shared Bundle and into mSettingIntent, then builds the
     * tabs. All fields must already be loaded, and mSettingIntent, mTabHost and mMyUid must be
     * non-null. The key strings, including "subcribe", must match what the fragments and settings
     * screen read.
     */
    private void setFragments() {
        data.putString("cid", mCid);
        data.putString("cname", mCameraName);
        data.putString("uid", mUid);
        data.putString("sn", mSN);
        data.putInt("alive", mAlive);
        data.putInt("timeoffset", mTimeOffset);
        data.putBoolean("publish", mPublish);
        data.putBoolean("subcribe", mSubcribe);
        data.putBoolean("playback_authority", mPlaybackAuthority);
        data.putInt("plandays", mPlanDays);
        data.putInt("sdcard", mSdcardInfo);
        data.putString("imageurl", mImageUrl);
        data.putString("tutk_uid", mTutkUid);
        data.putBoolean("sdcard_inform", mSdcardInform);
        data.putIntegerArrayList("vca_array", mVcaArray);
        data.putString("myUid", mMyUid);
        data.putBoolean("nowonair", mIsStartFromNowOnAir);
        data.putInt("isp2p", mIsP2P);
        data.putInt("islocalised", mIsLocalised);
        data.putString("gwsn", mGwSn);
        data.putInt("p2pchannel", mP2PChannel);
        data.putString("vshost", mVsHost);
        data.putString("itoken", mVsToken);
        data.putString("serv_id", mVsId);
        data.putInt("pt_enable", mPTEnable);
        data.putFloat("fw", mFwVersion);
        data.putFloat("fwlatest_version", mFwLatestVersion);
        data.putString("gwcid", mGWCid);
        data.putDouble("gwversion", mGWVersion);
        data.putDouble("gwlatest_version", mGWLatest_Version);
        data.putBoolean("alertuser", mIsAlertOn);
        data.putInt("tid", mTid);
        data.putString("tid_str", mTid_str);
        data.putInt("sub", mSub);
        data.putString("lullaby_mode", mLullabyMode);
        data.putString("lullaby_status", mLullabyStatus);
        data.putBoolean("shared", mIsShared);
        data.putBoolean("twoway_authority", mTwoWayAuthority);
        data.putInt("free_trial_used", mFreeTrialUsed);
        data.putInt("camid_sel", mMobileCameraId);
        data.putBoolean("camid_enable", mMobileAuthority);
        data.putInt("mobile_type", mMobileType);
        data.putString("brand_name", mMobileBrand);
        data.putString("mobile_model", mMobileModel);
        // mWifi is an Integer and is unboxed here, so a null mWifi throws NullPointerException
        // before any tab is added.
        data.putInt("wifi", mWifi);
        data.putInt("battery", mBatteryLevel);

        mSettingIntent.putExtra("cid", mCid);
        mSettingIntent.putExtra("uid", mUid);
        mSettingIntent.putExtra("sn", mSN);
        mSettingIntent.putExtra("alive", mAlive);
        mSettingIntent.putExtra("timeoffset", mTimeOffset);
        mSettingIntent.putExtra("publish", mPublish);
        mSettingIntent.putExtra("subcribe", mSubcribe);
        mSettingIntent.putExtra("playback_authority", mPlaybackAuthority);
        mSettingIntent.putExtra("plandays", mPlanDays);
        mSettingIntent.putExtra("sdcard", mSdcardInfo);
        mSettingIntent.putExtra("imageurl", mImageUrl);
        mSettingIntent.putExtra("tutk_uid", mTutkUid);
        mSettingIntent.putExtra("itoken", mVsToken);
        mSettingIntent.putExtra("vshost", mVsHost);
        mSettingIntent.putExtra("serv_id", mVsId);
        mSettingIntent.putExtra("fw", mFwVersion);
        mSettingIntent.putExtra("fwlatest_version", mFwLatestVersion);
        mSettingIntent.putExtra("gwcid", mGWCid);
        mSettingIntent.putExtra("gwversion", mGWVersion);
        mSettingIntent.putExtra("gwlatest_version", mGWLatest_Version);
        mSettingIntent.putExtra("alertuser", mIsAlertOn);
        mSettingIntent.putExtra("tid", mTid);
        mSettingIntent.putExtra("islocalised", mIsLocalised);
        mSettingIntent.putExtra("p2pchannel", mP2PChannel);
        mSettingIntent.putExtra("from_live_page", true);
        mSettingIntent.putExtra("brand_name", mMobileBrand);
        // No unboxing happens here: Java picks the putExtra(String, Serializable) overload for an
        // Integer, so a null mWifi does not throw on this line.
        mSettingIntent.putExtra("wifi", mWifi);
        mSettingIntent.putExtra("battery", mBatteryLevel);

        // Tab order fixes the child indices 0 to 3 that the loop below relies on. Reordering or
        // inserting tabs shifts which listener and disabled state each tab gets.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getCustomTab(R.drawable.ic_tab_icon_live_v2, getString(R.string.GoLive_Btn_Live))), GoLiveFragment_2.class, data);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getCustomTab(R.drawable.ic_tab_icon_events_v2, getString(R.string.Btn_Eventlist))), EventListFragmentNew.class, data);
        // The talk tab has no fragment class or arguments. Its own click listener, set at index 2,
        // takes over the click, so the tab host is never switched to it.
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(getCustomTab(R.drawable.ic_tab_icon_talk_v2, getString(R.string.Btn_Talk))), null, null);

        // A baby cam whose type is neither baby cam nor MIBO gets no fourth tab, so index 3 is
        // never reached in the loop.
        if (mIsBabyCam) {
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getCustomTab(R.drawable.ic_tab_icon_moments_v2, getString(R.string.Video_Diary_Page_Name))), MomentsFragment.class, data);
            } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
                mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getCustomTab(R.drawable.ic_tab_icon_pet_v2, getString(R.string.Video_Diary_Page_Name))), MomentsFragment.class, data);
            }
        } else {
            mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getCustomTab(R.drawable.ic_tab_icon_vitals_v2, getString(R.string.Btn_Vitals))), VitalFragment.class, data);
        }

        mTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            // Converts 60 dp to pixels; for example, density 2.0 gives 120 px and 3.0 gives 180
            // px.
            mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (60 * getResources().getDisplayMetrics().density);
            // A custom click listener replaces the tab widget's own handling, so this tab is
            // switched through changeLayout instead.
            if (i == 1) {
                mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoLiveFragment_2.mIsPhoneLivePage = false;
                        changeLayout(1);
                    }
                });
                // setOnClickListener makes a view clickable, so disabling must come after it. The
                // events tab stays usable if either playback authority or now-on-air is set.
                if (!mPlaybackAuthority && !mIsStartFromNowOnAir) {
                    changeCustomTabImage(mTabHost.getTabWidget().getChildAt(1), R.drawable.ic_tab_icon_events_gy_v2, R.color.text_btn_disable);
                    mTabHost.getTabWidget().getChildAt(i).setClickable(false);
                }
            }
            if (i == 2) {
                mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On baby cams, a shared viewer who is not the owner and has no two-way
                        // authority gets no response at all.
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            if (!(mMyUid.equals(mUid))) {
                                if (mIsShared) {
                                    if (!mTwoWayAuthority) {
                                        return;
                                    }
                                }
                            }
                            // A cached pin of 1 or 2 means a lullaby is playing, so talking is
                            // refused without a network call. The initial -1 always triggers a
                            // status query.
                            if (mLullabyPin == 1 || mLullabyPin == 2) {
                                Toast.makeText(getApplicationContext(), getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                            } else {
                                // Talking is only allowed while no lullaby is playing on the camera
                                mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject result) {
                                        // Results that arrive while paused, or null results, are
                                        // dropped. onFail does nothing, so a failed query leaves
                                        // the tab state unchanged.
                                        if (!mPause && result != null) {
                                            try {
                                                // If "pin" is missing, getString throws
                                                // JSONException, which is caught, and nothing is
                                                // changed.
                                                if (result.getString("pin").equals("1")) {
                                                    twowayEnable(false);
                                                    mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                                    Toast.makeText(getApplicationContext(), getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                                                    babyMomentsViewModel.setLullaby(1);
                                                    mLullabyPin = 1;
                                                } else if (result.getString("pin").equals("2")) {
                                                    twowayEnable(false);
                                                    mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                                    Toast.makeText(getApplicationContext(), getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                                                    babyMomentsViewModel.setLullaby(2);
                                                    mLullabyPin = 2;
                                                } else {
                                                    babyMomentsViewModel.setLullaby(0);
                                                    mLullabyPin = 0;
                                                    // The selection toggles only after the camera
                                                    // reports no lullaby. It flips and the view's
                                                    // selected state is updated even when mTwowayAudioIp
                                                    // is null; only the icon and microphone depend on
                                                    // the address.
                                                    mFuncSelected = !mFuncSelected;
                                                    if (mTwowayAudioIp != null) {
                                                        if (mFuncSelected) {
                                                            changeCustomTabImage(v, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                                                            startTwoWay(mFuncSelected);
                                                        } else {
                                                            changeCustomTabImage(v, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                                                            startTwoWay(mFuncSelected);
                                                            ipCamViewModel.setIsChecked(0);
                                                        }
                                                    }
                                                    v.setSelected(mFuncSelected);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            }
                        } else {
                            mFuncSelected = !mFuncSelected;
                            if (mTwowayAudioIp != null) {
                                if (mFuncSelected) {
                                    changeCustomTabImage(v, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                                    // RING_2 does not start the microphone here. It only reports
                                    // the duplex mode: 1 for "true", 2 for "false", and no change
                                    // for any other value. mFullDuplex must be non-null.
                                    // Deselecting still goes through startTwoWay(false) below.
                                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                                        if (mFullDuplex.equals("true")) {
                                            ipCamViewModel.setIsChecked(1);
                                        } else if (mFullDuplex.equals("false")) {
                                            ipCamViewModel.setIsChecked(2);
                                        }
                                    } else {
                                        startTwoWay(mFuncSelected);
                                    }
                                } else {
                                    changeCustomTabImage(v, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                                    startTwoWay(mFuncSelected);
                                    ipCamViewModel.setIsChecked(0);
                                }
                            }
                            v.setSelected(mFuncSelected);
                        }
                    }
                });
            }

            if (i == 3) {
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE_PRO) {
                    mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoLiveFragment_2.mIsPhoneLivePage = false;
                            changeLayout(3);
                        }
                    });
                } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
                    setBabyMoments();
                } else {
                    mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(IpCamFragmentActivity.this,
                                    IpCamFragmentActivity.this.getString(R.string.Message_Vitals_Unavailable), Toast.LENGTH_LONG).show();
                        }
                    });
                    changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_vitals_gy_v2, R.color.text_btn_disable);
                }
            }

            // The talk tab is disabled for non-owners and when mAlive is 2, and is re-enabled if
            // two-way authority is granted. This runs after the listener is set at index 2, so
            // setClickable(false) is not undone by setOnClickListener.
            if ((!(mMyUid.equals(mUid)) && i == 2) || (mAlive == 2 && i == 2)) {
                View child = mTabHost.getTabWidget().getChildAt(i);
                child.setClickable(false);
                mSettingable = false;
                if (i == 2) {
                    changeCustomTabImage(mTabHost.getTabWidget().getChildAt(i), R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
                    if (mTwoWayAuthority) {
                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(i), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                        child.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * Turns two-way audio on or off. The channel is set up before the microphone starts and closed
     * only after it stops. RING and RING_PRO handle the microphone only and never open or close
     * the channel.
     */
    public void startTwoWay(boolean isChanged) {
        if (isChanged) {
            if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO) {
                twowayInit();
            }
            mNAudioRecord.startMic();
            isTwowayAudioEnable = true;
        } else {
            mNAudioRecord.stopMic();
            isTwowayAudioEnable = false;
            if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO) {
                twowayClose();
            }
        }
        // Only refreshes the live view if it is the fragment currently shown in the tab content
        // area; other tabs are left untouched.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        if (fragment instanceof GoLiveFragment_2) {
            final GoLiveFragment_2 mGoLiveFragment = ((GoLiveFragment_2) fragment);
            mGoLiveFragment.setTwoWayView();
        }
    }

    /**
     * Mutes or unmutes both the alarm and the music streams together. Flags 0 means no system
     * volume UI is shown.
     */
    public void voiceMute(boolean mute) {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
    }

}
