package com.bradetro.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;

/**
 * Plays one event that EventListFragmentNew picked, from the arguments EventPlayFragmentActivity
 * passes on. eventTime is in seconds and eventLength in seconds. A copy kept on the camera is
 * played from the device (Solo through its TUTK uid, Solo Pro, Solo 2 and Ring 2 over P2P);
 * anything else plays the cloud address, fetched first when the list handed over an empty one.
 */
public class EventPlayFragment extends Fragment {
    private static final String TAG = EventPlayFragment.class.getSimpleName();

    private RtmpLiveSurfaceview mVideoView;

    private String mEventUrl;
    private long mEventTime;
    private int mEventLength;
    private String mSN;
    private String mTutkUid;
    private String mCid;
    private String mUid;
    private int mIsInDevice;
    private String mGwSn;
    private int mP2PChannel;
    private BRADETRO_TYPE mBradeTroType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mEventUrl = args.getString("eventUrl");
        mEventTime = args.getLong("eventTime");
        mEventLength = args.getInt("eventLength");
        mSN = args.getString("sn");
        mTutkUid = args.getString("tutkUid");
        mCid = args.getString("mCid");
        mUid = args.getString("mUid");
        mIsInDevice = args.getInt("isInDevice");
        mGwSn = args.getString("gwsn", "");
        mP2PChannel = args.getInt("p2pchannel", 0);
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_play_fragment, container, false);
        mVideoView = (RtmpLiveSurfaceview) rootView.findViewById(R.id.event_play_view);
        mVideoView.setBradeTroType(mBradeTroType);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with HandlerDestroy in onPause; the event starts again from its beginning.
        mVideoView.HandlerCreate();
        playEvent();
    }

    @Override
    public void onPause() {
        mVideoView.stop();
        mVideoView.HandlerDestroy();
        super.onPause();
    }

    private void playEvent() {
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO && mIsInDevice == 1) {
            mVideoView.setInDevice(true);
            mVideoView.setSoloPlaybackPath(mTutkUid, mEventTime, false);
        } else if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) && mIsInDevice == 1) {
            // Device playback over P2P addresses the camera as "SN:UID", with the gateway serial
            // appended for Solo Pro.
            mVideoView.setInDevice(true);
            if (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                mVideoView.setDewarpMode(1);
            }
            mVideoView.setP2PChannel(mP2PChannel);
            mVideoView.setP2PMode(true);
            mVideoView.setPlaybackP2PMode(true);
            String path = (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) ? mSN + ":" + mUid + ":" + mGwSn : mSN + ":" + mUid;
            mVideoView.setPlaybackPath(path, mEventTime, mEventTime + mEventLength);
        } else if (mEventUrl == null || mEventUrl.equals("")) {
            new TestAPI().playbackRtmpUrl(mCid, mEventTime, mUid, "", new TestAPI.TestAPICallback<PlaybackItem>() {
                @Override
                public void onComplete(PlaybackItem result) {
                    if (!isResumed()) {
                        return;
                    }
                    mEventUrl = result.getStreamUrl();
                    playCloud();
                }

                @Override
                public void onFail() {
                    DBLog.d(TAG, "get playbackRtmpUrl fail");
                }
            });
        } else {
            playCloud();
        }
    }

    /**
     * Cloud sources pass the start time as both start and end, as the live page does.
     */
    private void playCloud() {
        mVideoView.setInDevice(mIsInDevice == 1);
        mVideoView.setP2PMode(false);
        mVideoView.setPlaybackP2PMode(false);
        mVideoView.setPlaybackPath(mEventUrl, mEventTime, mEventTime);
    }
}
