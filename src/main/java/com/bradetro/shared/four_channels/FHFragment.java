package com.bradetro.shared.four_channels;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.viewmodel.FourChannelsViewModel;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One channel tile of FHActivity's 4, 9 or 16 grid. FHActivity gives every tile the cameras of the
 * page and the tile's one-based slot id; the tile shows the camera at that slot, or stays empty
 * when the page has fewer cameras. The slot id is also the tile's native four-channel index, so
 * the tiles of a page never share a stream.
 * The live stream is opened as on the single-camera live page: a SOLO straight from its TUTK uid,
 * a P2P camera as "SN:UID" on its P2P channel, any other camera from the RTMP address the server
 * gives (TestAPI.liveRtmpUrlNew). A camera that is off, offline or asleep only shows its status.
 * Tapping a tile selects it through FourChannelsViewModel; the selected tile plays its sound and
 * shows a frame.
 */
public class FHFragment extends Fragment implements RtmpSurfaceView_fh.RtmpSurfaceViewCallback_fh,
        RtmpStatusTextView_fh.RtmpStatusTextCallback_fh, RtmpView_fh.RtmpViewCallback_fh {

    private static final long CONNECT_TIMEOUT = 50000L;

    private MyBradeTroListItem mItem;
    private int mId;

    private RtmpView_fh mRtmpView;
    private View mSelectedFrame;
    private NativeAudioPlayer_fh mAudioPlayer;
    private FourChannelsViewModel mViewModel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the camera of this slot now: FHActivity clears and refills the shared list on the next
     * page change, while this tile may still be on its way out.
     */
    public void setPageListAndId(ArrayList<MyBradeTroListItem> pageList, int id) {
        mId = id;
        mItem = (pageList != null && pageList.size() >= id) ? pageList.get(id - 1) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fh, container, false);
        mRtmpView = view.findViewById(R.id.rtmpview_fh);
        mSelectedFrame = view.findViewById(R.id.view_fh_selected);
        TextView textName = view.findViewById(R.id.text_fh_name);

        if (mItem == null) {
            mRtmpView.setVisibility(View.INVISIBLE);
            textName.setText(null);
            return view;
        }
        textName.setText(mItem.getName());

        // The channel must be set before the surface is created, as the surface attaches to it.
        mRtmpView.setChannel(mId);
        mRtmpView.setRtmpSurfaceViewCallback(this);
        mRtmpView.setRtmpStatusTextViewCallback(this);
        mRtmpView.setRtmpViewCallback(this);
        mRtmpView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mItem.getSN()));
        mRtmpView.initial();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mItem == null) return;

        mViewModel = new ViewModelProvider(requireActivity()).get(FourChannelsViewModel.class);
        mViewModel.getSelected_FramePosition().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                setSelected(position != null && position == mId);
            }
        });

        startLive();
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        stopSound();
        if (mItem != null) {
            // release also closes this channel's native stream.
            mRtmpView.release();
        }
        super.onDestroyView();
    }

    private void startLive() {
        // alive: 1 on, 0 offline, 2 turned off, 3 asleep.
        int alive = mItem.getAlive();
        if (alive == 3) {
            mRtmpView.setStatus(RtmpStatusTextView_fh.STATUS_SLEEP);
            return;
        }
        if (alive != 1) {
            mRtmpView.setStatus(RtmpStatusTextView_fh.STATUS_OFFLINE);
            return;
        }
        mRtmpView.setStatus(RtmpStatusTextView_fh.STATUS_DONT_SHOW);

        if (MyBradeTroGlobalVariable.checkBradeTroType(mItem.getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mRtmpView.setInDevice(true);
            mRtmpView.startFourChannel(mItem.getTutkId());
            checkConnected();
        } else if (mItem.getIsP2P() == 1) {
            mRtmpView.setInDevice(false);
            mRtmpView.setP2PMode(true);
            mRtmpView.setPlaybackP2PMode(false);
            mRtmpView.setP2PChannel(mItem.getP2PChannel());
            mRtmpView.startFourChannel(mItem.getSN() + ":" + mItem.getUid());
            checkConnected();
        } else {
            String server = mItem.getIsLocalised() > 0 ? mItem.getVsHost() : "";
            new TestAPI().liveRtmpUrlNew(mItem.getCid(), mItem.getUid(), server, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject json) {
                    if (!isAdded()) return;
                    try {
                        // Only res 1 carries an address: "url" and "name" joined.
                        if (json.has("res") && json.getInt("res") == 1) {
                            mRtmpView.setInDevice(false);
                            mRtmpView.setP2PMode(false);
                            mRtmpView.startFourChannel(json.getString("url") + json.getString("name"));
                            checkConnected();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRtmpView.setStatus(RtmpStatusTextView_fh.STATUS_DISCONNECT);
                }

                @Override
                public void onFail() {
                    if (!isAdded()) return;
                    mRtmpView.setStatus(RtmpStatusTextView_fh.STATUS_DISCONNECT);
                }
            });
        }
    }

    /**
     * Shows the disconnected status if no picture has come by the time limit.
     */
    private void checkConnected() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !mRtmpView.getRtmpIsGotPicture()) {
                    mRtmpView.setStatus(RtmpStatusTextView_fh.STATUS_DISCONNECT);
                }
            }
        }, CONNECT_TIMEOUT);
    }

    private void select() {
        if (mItem != null && mViewModel != null) {
            mViewModel.setSelected_FramePosition(mId);
        }
    }

    private void setSelected(boolean selected) {
        mSelectedFrame.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (selected) {
            if (mAudioPlayer == null) {
                // Played as 8 kHz 16-bit mono PCM, read from this channel.
                mAudioPlayer = new NativeAudioPlayer_fh(requireContext());
                mAudioPlayer.setAudioFormat(8000, 16, 1, mId);
                mAudioPlayer.startSpeakers();
            }
        } else {
            stopSound();
        }
    }

    private void stopSound() {
        if (mAudioPlayer != null) {
            mAudioPlayer.closeSpeaker();
            mAudioPlayer = null;
        }
    }

    // RtmpSurfaceView_fh callbacks
    @Override
    public void onTouchEvent(int channel) {
        select();
    }

    @Override
    public void onDoubleTouchEvent(int channel) {
        select();
    }

    @Override
    public void onPTZEvent(String panDir, String tiltDir, int channel) {
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent, int channel) {
    }

    // RtmpStatusTextView_fh callback
    @Override
    public void onTouchEvent() {
        select();
    }

    // RtmpView_fh callbacks (taps on the decoded-frame view)
    @Override
    public void onSingleTapEvent() {
        select();
    }

    @Override
    public void onDoubleTapEvent() {
        select();
    }
}
