package com.bradetro.phone;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.*;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;

/**
 * Go-live screen fragment. It takes callbacks from both timeline widgets, the RTMP surface and
 * status views, both make-video dialogs and the MQTT client.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private int mSdcardInfo;
    private TextView mTvAdTitle, mTvStreamingStatus;
    private TextView mTvAdInfo;
    private Button mEnableOneDay, mMoreThanOneDay;
    private LinearLayout mLayoutMobileAd, mLayoutTimeChooser, mLayoutTimeChooser_jp;
    private ConstraintLayout mLayoutTimeChooser_de, mLayoutTimeChooser_fr;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private BRADETRO_TYPE mBradeTroType;
    private ImageView mLandBtnPlaybackSearch, mLandBtnSearch;
    private Button mLandBtnOne, mLandBtnMore;
    private TextView mTextEnableOneDay;
    private TextView mTextMoreThanOneDay;
    private int mFreeTrialUsed;
    private Button mLandBtnMobileAd;
    private TextView mTextMobileAd;
    private TextView mTextSdcardDeviceWarn;
    private ConstraintLayout mLayoutAd;
    private ConstraintLayout mTvSdcardDeviceWarn;

    private boolean mPlayBackAuthority;
    private boolean mIsStartFromNowOnAIr;
    private boolean mPublish;

    private RelativeLayout mLayoutTimelineView;
    private TextView mLandTextTimeLine;
    private ConstraintLayout mPlayController, mUpgradeR, mLayoutTimelineTool;

    private boolean mIsLocalRecord = false;
    private boolean mOwner;
    private String mLanguage;
    private int mPlanDays;
    private String mSN;

    /**
     * Chooses between the playback timeline and the upgrade panel, then fits the button labels to
     * the current language. Every view field used here must already be bound, and mSN and
     * mLanguage must be non-null.
     */
    private void setUpgradeUi() {
        // Read once, so both the free-trial check and the buttons it toggles use the same value.
        int freeTrialUsed = mFreeTrialUsed;

        // Playback needs both a non-zero plan length and playback authority. If either is missing,
        // the else branch hides the timeline and disables every time chooser and search button.
        if ((mPlanDays != 0) && mPlayBackAuthority) {
            if (mGlobalApplication.isSdModel(mSN)) {
                // On an SD model, even a device with a plan gets the upgrade panel. This happens
                // only when the owner has local recording and mSdcardInfo is -2.
                if (mOwner && mSdcardInfo == -2 && mIsLocalRecord) {
                    mLayoutTimelineView.setVisibility(View.GONE);
                    mLayoutTimelineTool.setVisibility(View.GONE);
                    mPlayController.setVisibility(View.GONE);
                    mUpgradeR.setVisibility(View.VISIBLE);
                    mLayoutTimeChooser.setEnabled(false);
                    mLayoutTimeChooser_fr.setEnabled(false);
                    mLayoutTimeChooser_jp.setEnabled(false);
                    mLayoutTimeChooser_de.setEnabled(false);
                    mLandBtnSearch.setEnabled(false);
                    mLandBtnPlaybackSearch.setEnabled(false);

                    // setBgFreeImg(true) goes with mUpgradeR being VISIBLE, and
                    // setBgFreeImg(false) goes with GONE. Keep the two paired when adding
                    // branches.
                    setBgFreeImg(true);
                    mLayoutAd.setVisibility(View.VISIBLE);

                    mTvSdcardDeviceWarn.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the ad row's space, so the offer buttons do
                    // not shift position.
                    mLayoutMobileAd.setVisibility(View.INVISIBLE);
                    mLandBtnOne.setVisibility(View.VISIBLE);
                    mLandBtnMore.setVisibility(View.VISIBLE);
                    mLandBtnMobileAd.setVisibility(View.INVISIBLE);
                    // Each group of camera types gets its own pair of offer labels. The same label
                    // goes on the portrait buttons, their overlay TextViews and the landscape
                    // buttons, so all six must change together.
                    if (mBradeTroType == BRADETRO_RING
                            || mBradeTroType == BRADETRO_RING_PRO
                            || mBradeTroType == BRADETRO_SOLO) {
                        mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                        mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                        mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                        mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));

                        mLandBtnOne.setText(getString(R.string.IPCam_Btn_Enable30));
                        mLandBtnMore.setText(getString(R.string.IPCam_Btn_Enable180));
                    } else if (mBradeTroType == BRADETRO_SOLO_PRO
                            || mBradeTroType == BRADETRO_SOLO_2
                            || mBradeTroType == BRADETRO_SOLO_3
                            || mBradeTroType == BRADETRO_SOLO_ECO
                            || mBradeTroType == BRADETRO_RING_2) {
                        mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                        mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                        mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                        mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));

                        mLandBtnOne.setText(getString(R.string.IPCam_Btn_Enable7));
                        mLandBtnMore.setText(getString(R.string.IPCam_Btn_EnableMore7));
                    } else {
                        mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                        mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                        mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                        mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));

                        mLandBtnOne.setText(getString(R.string.IPCam_Btn_EnableOne));
                        mLandBtnMore.setText(getString(R.string.IPCam_Btn_EnableMore));
                    }
                } else {
                    // This SD-model path leaves the time choosers' enabled state and the streaming
                    // status untouched. Whatever an earlier call set on them stays in place.
                    mLayoutTimelineView.setVisibility(View.VISIBLE);
                    mLayoutTimelineTool.setVisibility(View.VISIBLE);
                    mPlayController.setVisibility(View.VISIBLE);
                    mUpgradeR.setVisibility(View.GONE);
                    setBgFreeImg(false);
                }
            } else {
                mLayoutTimelineView.setVisibility(View.VISIBLE);
                mLayoutTimelineTool.setVisibility(View.VISIBLE);
                // While a broadcast started from now is on air, or while publishing, the time
                // choosers keep their current enabled state instead of being switched back on.
                if (!mIsStartFromNowOnAIr && !mPublish) {
                    mLayoutTimeChooser.setEnabled(true);
                    mLayoutTimeChooser_fr.setEnabled(true);
                    mLayoutTimeChooser_jp.setEnabled(true);
                    mLayoutTimeChooser_de.setEnabled(true);
                    mLandBtnSearch.setEnabled(true);
                    mLandBtnPlaybackSearch.setEnabled(true);
                }

                mUpgradeR.setVisibility(View.GONE);
                setBgFreeImg(false);
                mPlayController.setVisibility(View.VISIBLE);
                mTvStreamingStatus.setVisibility(View.VISIBLE);
                mLandTextTimeLine.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutTimelineView.setVisibility(View.GONE);
            mLayoutTimelineTool.setVisibility(View.GONE);
            mLayoutTimeChooser.setEnabled(false);
            mLayoutTimeChooser_fr.setEnabled(false);
            mLayoutTimeChooser_jp.setEnabled(false);
            mLayoutTimeChooser_de.setEnabled(false);
            mLandBtnSearch.setEnabled(false);
            mLandBtnPlaybackSearch.setEnabled(false);
            // A non-owner without playback gets the live controls and no upgrade offer. The
            // timeline stays hidden because of the lines above.
            if (!mOwner) {
                mPlayController.setVisibility(View.VISIBLE);
                mUpgradeR.setVisibility(View.GONE);
                setBgFreeImg(false);
            } else {
                mLayoutTimelineView.setVisibility(View.GONE);
                mLayoutTimelineTool.setVisibility(View.GONE);
                mPlayController.setVisibility(View.GONE);
                mUpgradeR.setVisibility(View.VISIBLE);

                mLayoutAd.setVisibility(View.VISIBLE);

                mLayoutMobileAd.setVisibility(View.INVISIBLE);
                mLandBtnOne.setVisibility(View.VISIBLE);
                mLandBtnMore.setVisibility(View.VISIBLE);
                mLandBtnMobileAd.setVisibility(View.INVISIBLE);
                if (mBradeTroType == BRADETRO_RING
                        || mBradeTroType == BRADETRO_RING_PRO
                        || mBradeTroType == BRADETRO_SOLO) {
                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                    mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                    mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                    mLandBtnOne.setText(getString(R.string.IPCam_Btn_Enable30));
                    mLandBtnMore.setText(getString(R.string.IPCam_Btn_Enable180));
                } else if (mBradeTroType == BRADETRO_SOLO_PRO
                        || mBradeTroType == BRADETRO_SOLO_2
                        || mBradeTroType == BRADETRO_SOLO_3
                        || mBradeTroType == BRADETRO_SOLO_ECO
                        || mBradeTroType == BRADETRO_RING_2) {
                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                    mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                    mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                    mLandBtnOne.setText(getString(R.string.IPCam_Btn_Enable7));
                    mLandBtnMore.setText(getString(R.string.IPCam_Btn_EnableMore7));
                } else if (mBradeTroType == BRADETRO_MOBILE) {
                    mTextMobileAd.setText(R.string.Mobile_Guide_Btn_Upgrade);
                    mLandBtnMobileAd.setText(R.string.Mobile_Guide_Btn_Upgrade);
                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_FreeTrial));
                    mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_FreeTrial));
                    mLandBtnOne.setText(getString(R.string.IPCam_Btn_FreeTrial));
                    mMoreThanOneDay.setText(getString(R.string.Mobile_Guide_Btn_Upgrade));
                    mTextMoreThanOneDay.setText(getString(R.string.Mobile_Guide_Btn_Upgrade));
                    mLandBtnMore.setText(getString(R.string.Mobile_Guide_Btn_Upgrade));
                    // Any non-zero value counts as a used free trial. In that case only the mobile
                    // upgrade button shows; at zero, both the free-trial and upgrade buttons show.
                    if (freeTrialUsed != 0) {
                        mLayoutMobileAd.setVisibility(View.VISIBLE);
                        mEnableOneDay.setVisibility(View.INVISIBLE);
                        mTextEnableOneDay.setVisibility(View.INVISIBLE);
                        mMoreThanOneDay.setVisibility(View.INVISIBLE);
                        mTextMoreThanOneDay.setVisibility(View.INVISIBLE);
                        mLandBtnOne.setVisibility(View.INVISIBLE);
                        mLandBtnMore.setVisibility(View.INVISIBLE);
                        mLandBtnMobileAd.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutMobileAd.setVisibility(View.INVISIBLE);
                        mEnableOneDay.setVisibility(View.VISIBLE);
                        mTextEnableOneDay.setVisibility(View.VISIBLE);
                        mMoreThanOneDay.setVisibility(View.VISIBLE);
                        mTextMoreThanOneDay.setVisibility(View.VISIBLE);
                        mLandBtnOne.setVisibility(View.VISIBLE);
                        mLandBtnMore.setVisibility(View.VISIBLE);
                        mLandBtnMobileAd.setVisibility(View.INVISIBLE);
                    }
                    // Mobile cameras never show the SD-card device warning, whatever the trial
                    // state.
                    mTvSdcardDeviceWarn.setVisibility(View.GONE);
                } else {
                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                    mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                    mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                    mLandBtnOne.setText(getString(R.string.IPCam_Btn_EnableOne));
                    mLandBtnMore.setText(getString(R.string.IPCam_Btn_EnableMore));

                    // The warning matches either a listed camera type or a serial number
                    // containing one of these substrings. Upper-casing makes the substring match
                    // case-insensitive, and it throws if mSN is null.
                    if (mBradeTroType == BRADETRO_BULLET_BC1
                            || mBradeTroType == BRADETRO_BULLET_BCW1
                            || mBradeTroType == BRADETRO_BULLET_BC1_P
                            || mBradeTroType == BRADETRO_BULLET_BCW1_P
                            || mBradeTroType == BRADETRO_DOME_TC1
                            || mBradeTroType == BRADETRO_DOME_TC1_P
                            || mBradeTroType == BRADETRO_PT_1
                            || mBradeTroType == BRADETRO_MD_1
                            || mBradeTroType == BRADETRO_MBC1
                            || mSN.toUpperCase().contains("SWB013")
                            || mSN.toUpperCase().contains("SWB014")
                            || mSN.toUpperCase().contains("SWP012")
                            || mSN.toUpperCase().contains("SWP013")
                    ) {
                        mTvSdcardDeviceWarn.setVisibility(View.VISIBLE);
                    } else {
                        mTvSdcardDeviceWarn.setVisibility(View.GONE);
                    }
                }

                setBgFreeImg(true);
            }
        }
        // This runs after every branch above. For "jp" and "tc" it always sets both overlay
        // TextViews VISIBLE, overriding any INVISIBLE set earlier. The button text is cleared, so
        // only the overlay shows the label.
        if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
            mEnableOneDay.setText(null);
            mTextEnableOneDay.setVisibility(View.VISIBLE);
            // The line count is only known after layout, so the check is posted to run after the
            // next layout pass. Before layout, getLineCount() returns 0, and the > 1 test also
            // keeps the division below from dividing by zero.
            mTextEnableOneDay.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextEnableOneDay.getLineCount() > 1) {
                        int lineCount = mTextEnableOneDay.getLineCount();
                        int c = mTextEnableOneDay.getText().toString().length();
                        // This gives the average number of characters per line, truncated. For
                        // example, 13 characters on 2 lines gives setEms(6). That width, together
                        // with the same number of lines, makes the view wrap evenly.
                        int i = c / lineCount;
                        mTextEnableOneDay.setEms(i);
                        mTextEnableOneDay.setLines(lineCount);
                        // Wrap content is reset so that the ems and lines values set here decide
                        // the size, and requestLayout applies them.
                        mTextEnableOneDay.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        mTextEnableOneDay.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        mTextEnableOneDay.requestLayout();
                        mTextEnableOneDay.invalidate();
                    }
                }
            });
            // Same fitting as for mTextEnableOneDay, but for the second offer label.
            mMoreThanOneDay.setText(null);
            mTextMoreThanOneDay.setVisibility(View.VISIBLE);
            mTextMoreThanOneDay.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextMoreThanOneDay.getLineCount() > 1) {
                        int lineCount = mTextMoreThanOneDay.getLineCount();
                        int c = mTextMoreThanOneDay.getText().toString().length();
                        int i = c / lineCount;
                        mTextMoreThanOneDay.setEms(i);
                        mTextMoreThanOneDay.setLines(lineCount);
                        mTextMoreThanOneDay.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        mTextMoreThanOneDay.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        mTextMoreThanOneDay.requestLayout();
                        mTextMoreThanOneDay.invalidate();
                    }
                }
            });
        } else {
            // For other languages, the texts are drawn at 10 sp on the views themselves, and the
            // overlay TextViews are removed from layout.
            mTextSdcardDeviceWarn.setTextSize(10f);
            mTvAdTitle.setTextSize(10f);
            mTvAdInfo.setTextSize(10f);
            mEnableOneDay.setTextSize(10f);
            mMoreThanOneDay.setTextSize(10f);
            mTextEnableOneDay.setVisibility(View.GONE);
            mTextMoreThanOneDay.setVisibility(View.GONE);
        }
    }
}
