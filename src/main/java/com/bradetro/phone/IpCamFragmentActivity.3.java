package com.bradetro.phone;

import android.content.Intent;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.NativeAudioRecord;
import com.bradetro.shared.viewmodel.BabyMomentsViewModel;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;

public class IpCamFragmentActivity extends AppCompatActivity{
    private String TAG = "IpCamFragmentActivity";

    private FragmentTabHost mTabHost;

    private boolean mPause;

    private String mBabyName;
    private long mBabyBirthday;
    private long mEditBabyBirthday;
    private NativeAudioRecord mNAudioRecord;

    public boolean mFuncSelected  = false;
    public boolean mTwoWayEnable = false;
    private String mCid;
    private String mUid;
    private String mSN;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private float mFwVersion;

    private String mTwowayAudioIp = null;
    private String mTwowayAudioPort = null;
    private boolean isTwowayAudioEnable = false;
    private boolean isTwowayAudioInit = false;

    private boolean isGoLiveEnable = false;
    private boolean isEventsEnable = false;
    private boolean isVitalsEnable = false;
    private boolean mPlaybackAuthority;
    private boolean mIsStartFromNowOnAir;
    private boolean mTwoWayAuthority;
    private boolean mTwoWayAuthority_fh;
    private int mIsP2P;
    private String mMyUid;
    private int mAlive;
    private boolean mNowOnAirTwoWayEnable = false;
    /**
     * -1 means no lullaby pin. Only 0, 1 and 2 are acted on in twowayEnable.
     */
    private int mLullabyPin = -1;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private BabyMomentsViewModel babyMomentsViewModel;

    /**
     * Restores the events tab (index 1) and clears isEventsEnable whatever icon is shown.
     */
    public void eventStopper(){
        if(mPlaybackAuthority || mIsStartFromNowOnAir){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(1),R.drawable.ic_tab_icon_events_v2,R.color.tab_unselected);
        }

        // This check runs after the block above, so it overrides the normal icon when the camera's
        // uid differs from the app's uid.
        if(!(mPlaybackAuthority || mIsStartFromNowOnAir) || (!mGlobalApplication.getMyUid().equals(mUid))){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(1),R.drawable.ic_tab_icon_events_gy_v2,R.color.text_btn_disable);
            // Only this branch changes clickability. The branch above leaves it as it was.
            mTabHost.getTabWidget().getChildAt(1).setClickable(false);
        }

        isEventsEnable = false;
    }

    /**
     * Tab 3 is vitals for SENSE types, moments for baby cams and pet for MIBO. Every other type
     * gets the grey vitals icon. isVitalsEnable is not changed here.
     */
    public void vitalsStopper(){
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_vitals_v2,R.color.tab_unselected);
        }
        else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_moments_v2,R.color.tab_unselected);
        }
        else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_pet_v2,R.color.tab_unselected);
        }
        else {
        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_vitals_gy_v2,R.color.text_btn_disable);
        }
    }

    /**
     * For types other than baby cam and MIBO, tab 3 is left unchanged.
     */
    public void momentsStopper(){
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){//bradetro_babycam
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_moments_v2,R.color.tab_unselected);
        }
        else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){//bradetro_mibo
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_pet_v2,R.color.tab_unselected);
        }
    }

    /**
     * isLock goes straight to setEnabled, so true enables all four tabs (indices 0 to 3).
     */
    public void tablocker(boolean isLock){
        mTabHost.getTabWidget().getChildAt(0).setEnabled(isLock);
        mTabHost.getTabWidget().getChildAt(1).setEnabled(isLock);
        mTabHost.getTabWidget().getChildAt(2).setEnabled(isLock);
        mTabHost.getTabWidget().getChildAt(3).setEnabled(isLock);
    }

    public void goliveStopper(){
        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(0),R.drawable.ic_tab_icon_live_v2,R.color.tab_unselected);
        isGoLiveEnable = false;
    }

    public void twowayStopper(){
        // RING, RING_PRO and SOLO are skipped, so their mic is not stopped here.
        if(mBradeTroType!= MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType!= MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType!= MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            // Acts only while talk is on. It stops the mic and clears the selection so
            // twowayEnable next shows the "off" icon.
            if (isTwowayAudioEnable) {
                changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                mNAudioRecord.stopMic();
                isTwowayAudioEnable = false;
                mFuncSelected = false;
            }
        }
    }

    /**
     * Sets up the two-way audio channel at most once per open/close cycle. It reuses a cached
     * address, or else fetches one.
     */
    public void twowayInit(){
        if(!isTwowayAudioInit) {

            if(mTwowayAudioIp!=null){
                // The flag is set before initTwoway, so a repeat call returns at the outer check.
                isTwowayAudioInit = true;
                // The last argument is 0 for RING_2 from firmware 129, SOLO_2 from firmware 1131,
                // and every SOLO_3 or SOLO_ECO. All other types pass mIsP2P. The callback below
                // repeats this rule, so the two must change together.
                if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129.0f) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mFwVersion >= 1131.0f)) {
                    mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, 0);
                } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
                    mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, 0);
            	} else {
                    mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, mIsP2P);
                }
            }else {
                // No address is cached yet, so it is fetched first. isTwowayAudioInit stays false
                // until the reply arrives.
                new TestAPI().getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                    @Override
                    public void onComplete(ArrayList<String> twowayAudioUrl) {
                        // A reply that arrives while paused is dropped, so nothing is initialised
                        // or cached. A later call fetches again.
                        if(!mPause) {
                            // The reply must hold at least two entries: the address at index 0 and
                            // the port at index 1.
                            mTwowayAudioIp = twowayAudioUrl.get(0);
                            mTwowayAudioPort = twowayAudioUrl.get(1);
                            isTwowayAudioInit = true;
                            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129.0f) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mFwVersion >= 1131.0f)) {
                                mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, 0);
                            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
                                mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, 0);
                            } else {
                                mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, mIsP2P);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if(!mPause) {
                            DBLog.d(TAG, "getTwowayAudioUrl onFail ");
                        }
                    }
                });

            }
        }
    }

    public void twowayKeepAlive(){
        // Only pings a channel that twowayInit has marked initialised.
        if(isTwowayAudioInit) {
            mNAudioRecord.keepConnectionAlive();
        }
    }

    public void twowayClose(){
        // The flag is cleared first, so keep-alive and a repeated close both stop at their checks.
        if(isTwowayAudioInit) {
            isTwowayAudioInit = false;
            mNAudioRecord.deInitTwoway();
        }
    }

    /**
     * Drives the talk tab (index 2), its clickability and the view model's two-way state. Any path
     * that returns early skips the greyed fallback at the end.
     */
    public void twowayEnable(boolean isTwowayEnable){
        mTwoWayEnable = isTwowayEnable;

        View view = mTabHost.getTabWidget().getChildAt(2);

        if(isTwowayEnable && !mIsStartFromNowOnAir){
            // A non-owner, or mAlive of 2, needs the talk authority. The owner path in the else
            // branch always enables talk.
            if (!mMyUid.equals(mUid)|| mAlive==2) {
                // getFromFH() == 1 selects the _fh authority flag instead of mTwoWayAuthority.
                if(mGlobalApplication.getFromFH()==1){
                    if (mTwoWayAuthority_fh) {
                        mNowOnAirTwoWayEnable = true;
                        if (mFuncSelected) { //on
                            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                            view.setClickable(true);
                            babyMomentsViewModel.setTwowayStatus(1);

                        } else { //off
                            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                            view.setClickable(true);
                            babyMomentsViewModel.setTwowayStatus(0);
                        }

                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            // Lullaby pin 1 or 2 greys the icon but leaves it clickable. This runs
                            // after the on/off icon so it overrides it.
                            if (mLullabyPin == 1 || mLullabyPin == 2) {
                                changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
                                view.setClickable(true);
                            }
                        }

                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            // Only pins 0, 1 and 2 go to the view model. Any other value,
                            // including the initial -1, is sent as -1.
                            if(mLullabyPin == 1 || mLullabyPin == 2 || mLullabyPin == 0){
                                babyMomentsViewModel.setLullaby(mLullabyPin);
                            }else {
                                babyMomentsViewModel.setLullaby(-1);
                            }
                        }
                        return;
                    } else {
                        mNowOnAirTwoWayEnable = false;
                    }
                }else{
                    if (mTwoWayAuthority) {
                        mNowOnAirTwoWayEnable = true;
                        if (mFuncSelected) { //on
                            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                            view.setClickable(true);
                            babyMomentsViewModel.setTwowayStatus(1);


                        } else { //off
                            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                            view.setClickable(true);
                            babyMomentsViewModel.setTwowayStatus(0);
                        }

                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            if (mLullabyPin == 1 || mLullabyPin == 2) {
                                changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
                                view.setClickable(true);
                            }
                        }

                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            if(mLullabyPin == 1 || mLullabyPin == 2 || mLullabyPin == 0){
                                babyMomentsViewModel.setLullaby(mLullabyPin);
                            }else {
                                babyMomentsViewModel.setLullaby(-1);
                            }
                        }
                        return;
                    } else {
                        mNowOnAirTwoWayEnable = false;
                    }
                }
                // Reached only when the authority check failed. Talk is greyed and made
                // unclickable.
                view.setClickable(false);
                changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
            }else {
                mNowOnAirTwoWayEnable = true;
                if (mFuncSelected) { //on
                    changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                    view.setClickable(true);
                    babyMomentsViewModel.setTwowayStatus(1);

                } else { //off
                    changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                    view.setClickable(true);
                    babyMomentsViewModel.setTwowayStatus(0);
                }

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    if (mLullabyPin == 1 || mLullabyPin == 2) {
                        changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
                        view.setClickable(true);
                    }
                }

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    if(mLullabyPin == 1 || mLullabyPin == 2 || mLullabyPin == 0){
                        babyMomentsViewModel.setLullaby(mLullabyPin);
                    }else {
                        babyMomentsViewModel.setLullaby(-1);
                    }
                }
            }
        }
        else{
            // Disabled, or started from now-on-air: talk is always greyed and unclickable.
            mNowOnAirTwoWayEnable = false;
            view.setClickable(false);
            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
        }
    }

    public boolean getTwowayClickable(){
        // Reflects the last clickability set by twowayEnable or its early returns.
        return mTabHost.getTabWidget().getChildAt(2).isClickable();
    }
    public void changeLayout(int tabIndex){
        // Leaving tab 0 clears the live-page flag before the switch.
        if (tabIndex != 0)
            GoLiveFragment_2.mIsPhoneLivePage = false;
        mTabHost.setCurrentTab(tabIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // Expects extras "layout", "baby_name" and "baby_birthday". The edit copy of the birthday
        // is reset to the returned value.
        int tabIndex = data.getExtras().getInt("layout");
        mBabyName = data.getExtras().getString("baby_name");
        mBabyBirthday = data.getExtras().getLong("baby_birthday");
        mEditBabyBirthday = mBabyBirthday;
        // The name is applied before the tab switch, so the target tab sees the new name.
        setBabyName(mBabyName);
        changeLayout(tabIndex);
    }

    /**
     * Stores enable and returns it. The selected live icon is applied regardless of its value.
     */
    public boolean goliveSetter(boolean enable){
        isGoLiveEnable = enable;
        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(0),R.drawable.ic_tab_icon_live_b_v2,R.color.tab_selected);
        return isGoLiveEnable;
    }

    /**
     * Same pattern as goliveSetter for the events tab (index 1).
     */
    public boolean eventsSetter(boolean enable){
        isEventsEnable= enable;
        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(1),R.drawable.ic_tab_icon_events_b_v2,R.color.tab_selected);
        return isEventsEnable;
    }

    /**
     * Tab 3 uses the moments, pet or vitals icon by camera type, matching vitalsStopper.
     */
    public boolean vitalsSetter(boolean enable){
        isVitalsEnable = enable;
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){//baby cam
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_moments_b_v2,R.color.tab_selected);
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){//mibo cam
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_pet_b_v2,R.color.tab_selected);
        }else{
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_vitals_b_v2,R.color.tab_selected);
        }

        return isVitalsEnable;
    }

}
