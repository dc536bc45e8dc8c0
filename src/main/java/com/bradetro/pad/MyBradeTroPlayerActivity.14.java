package com.bradetro.pad;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.web.TestAPI;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Player screen hosted as a Fragment. It receives timeline callbacks and make-video dialog
 * results. Its EventCheckThread drives the pan arrow animations and the replay start.
 */
public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener
{
    private EventListFragment eventListFragment;
    private ImageView img_arrow_down;
    private ImageView img_arrow_left;
    private ImageView img_arrow_right;
    private ImageView img_arrow_up;
    private ImageView img_back_arrow_down;
    private ImageView img_back_arrow_left;
    private ImageView img_back_arrow_right;
    private ImageView img_back_arrow_up;
    private int mAlive;
    private ProgressDialog mDialog;
    private boolean mOwner;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TestAPI mTestAPI;
    private ImageView mbottomage;
    private TextView mbottomext;
    private TextView mleftext;
    private ImageView mleftimage;
    private TextView mrightext;
    private ImageView mrightimage;
    private TextView mtopext;
    private ImageView mupimage;
    private TimeZone timezone;
    private String mCid = "";
    private String mUid = "";
    /**
     * Starts in LIVE. EventCheckThread only fetches a replay URL while this is REPLAY.
     */
    private PlayMode mPlayMode = PlayMode.LIVE;
    private String mReplayUrl = "";
    private boolean mReplayStart = false;
    private int mIsInDevice = 0;
    /**
     * Playback position in milliseconds. It is divided by 1000 for the playback URL request, but
     * passed unchanged to the event list.
     */
    private long mPlayBackTime = 0L;
    private boolean mNewEvent = false;
    /**
     * Reference time in milliseconds for the new-event delay. It is compared against the current
     * clock before a replay is started.
     */
    private long mNowTime = 0L;
    private int liveEndCounter = 0;
    private int pankiller = 0;
    /**
     * Each arrow counter is -1 while its animation is idle. Setting it to 0 or more makes
     * EventCheckThread advance it once per tick until the animation ends and resets it to -1.
     */
    private int upperrow = -1;
    private int rightarrow = -1;
    private int lowerrow = -1;
    private int leftarrow = -1;

    public enum PlayMode
    {
        LIVE, REPLAY

    }

    public enum PlayStatus
    {
        PLAY, PREPARING, STOP
    }

    private enum RecStatus
    {
        START, STOP
    }

    private enum ControlPanelType
    {
        CONTROL, SUBSCRIBER, TIMELINE, EDITOR
    }

    private enum EventDisplayMode
    {
        SHOW_NONE, SHOW_TIMELINE_PANEL, SHOW_ALL_PANELS
    }

    // Ticks once a second: steps the pan arrow animations and, when a replay is requested,
    // fetches the playback URL and starts streaming it.
    class EventCheckThread extends Thread
    {
        /**
         * This flag is the only thing that ends the loop. An interrupt while it is false skips
         * just the current tick.
         */
        public boolean stopEvent = false;
        /**
         * Set while a playback URL request is pending, so later ticks do not send another. It is
         * cleared only in the request callbacks below.
         */
        private boolean waitingForResponse = false;

        @Override
        public void run()
        {
            // Thread.sleep clears the interrupt flag when it throws, so this check does not end
            // the loop after an interrupted sleep. Only the stopEvent test in the catch blocks
            // does.
            while (!Thread.currentThread().isInterrupted())
            {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    if (stopEvent) {
                        break;
                    } else {
                        continue;
                    }
                }

                // EVA arrows run a three-frame animation. The counter is incremented inside the UI
                // runnable, so it advances when the runnable runs, not when it is posted.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA)
                {
                    if (lowerrow >= 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Starting from 0, this shows frame 1 at 1, frame 2 at 3, frame 3
                                // at 5, and hides the arrow at 7. That is about seven ticks from
                                // start to hide.
                                lowerrow++;
                                if (lowerrow == 7)
                                {
                                    // pankiller is reset to 0 whenever an arrow animation
                                    // finishes.
                                    pankiller = 0;
                                    lowerrow = -1;
                                    mbottomage.setVisibility(View.GONE);
                                    mbottomext.setVisibility(View.GONE);
                                }
                                else if (lowerrow == 1)
                                {
                                    mbottomage.setVisibility(View.VISIBLE);
                                    mbottomext.setVisibility(View.VISIBLE);
                                    mbottomage.setImageResource(R.drawable.down_arrow_1);
                                }
                                else if (lowerrow == 3)
                                {
                                    mbottomage.setImageResource(R.drawable.down_arrow_2);
                                }
                                else if (lowerrow == 5)
                                {
                                    mbottomage.setImageResource(R.drawable.down_arrow_3);
                                }
                            }
                        });
                    }
                    if (upperrow >= 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                upperrow++;
                                if (upperrow == 7)
                                {
                                    pankiller = 0;
                                    upperrow = -1;
                                    mupimage.setVisibility(View.GONE);
                                    mtopext.setVisibility(View.GONE);
                                }
                                else if (upperrow == 1)
                                {
                                    mupimage.setVisibility(View.VISIBLE);
                                    mtopext.setVisibility(View.VISIBLE);
                                    mupimage.setImageResource(R.drawable.up_arrow_1);
                                }
                                else if (upperrow == 3)
                                {
                                    mupimage.setImageResource(R.drawable.up_arrow_2);
                                }
                                else if (upperrow == 5)
                                {
                                    mupimage.setImageResource(R.drawable.up_arrow_3);
                                }
                            }
                        });
                    }
                    if (rightarrow >= 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                rightarrow++;
                                if (rightarrow == 7)
                                {
                                    pankiller = 0;
                                    rightarrow = -1;
                                    mrightimage.setVisibility(View.GONE);
                                    mrightext.setVisibility(View.GONE);
                                }
                                else if (rightarrow == 1)
                                {
                                    mrightimage.setVisibility(View.VISIBLE);
                                    mrightext.setVisibility(View.VISIBLE);
                                    mrightimage.setImageResource(R.drawable.right_arrow_1);
                                }
                                else if (rightarrow == 3)
                                {
                                    mrightimage.setImageResource(R.drawable.right_arrow_2);
                                }
                                else if (rightarrow == 5)
                                {
                                    mrightimage.setImageResource(R.drawable.right_arrow_3);
                                }
                            }
                        });
                    }
                    if (leftarrow >= 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                leftarrow++;
                                if (leftarrow == 7)
                                {
                                    pankiller = 0;
                                    leftarrow = -1;
                                    mleftimage.setVisibility(View.GONE);
                                    mleftext.setVisibility(View.GONE);
                                }
                                else if (leftarrow == 1)
                                {
                                    mleftimage.setVisibility(View.VISIBLE);
                                    mleftext.setVisibility(View.VISIBLE);
                                    mleftimage.setImageResource(R.drawable.left_arrow_1);
                                }
                                else if (leftarrow == 3)
                                {
                                    mleftimage.setImageResource(R.drawable.left_arrow_2);
                                }
                                else if (leftarrow == 5)
                                {
                                    mleftimage.setImageResource(R.drawable.left_arrow_3);
                                }
                            }
                        });
                    }
                }
                else
                {
                    // Other models show a single arrow with a background image, with no frame
                    // changes. Here the counter is incremented on this thread before the UI
                    // runnable is posted.
                    if (lowerrow >= 0)
                    {
                        lowerrow++;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Starting from 0, the arrow is shown at 1 and hidden at 4, so it
                                // is visible for about three ticks.
                                if (lowerrow == 4)
                                {
                                    lowerrow = -1;
                                    pankiller = 0;
                                    img_back_arrow_down.setVisibility(View.GONE);
                                    img_arrow_down.setVisibility(View.GONE);
                                }
                                else if (lowerrow == 1)
                                {
                                    img_back_arrow_down.setVisibility(View.VISIBLE);
                                    img_arrow_down.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    if (upperrow >= 0)
                    {
                        upperrow++;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (upperrow == 4)
                                {
                                    upperrow = -1;
                                    pankiller = 0;
                                    img_back_arrow_up.setVisibility(View.GONE);
                                    img_arrow_up.setVisibility(View.GONE);
                                }
                                else if (upperrow == 1)
                                {
                                    img_back_arrow_up.setVisibility(View.VISIBLE);
                                    img_arrow_up.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    if (rightarrow >= 0)
                    {
                        rightarrow++;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (rightarrow == 4)
                                {
                                    rightarrow = -1;
                                    pankiller = 0;
                                    img_back_arrow_right.setVisibility(View.GONE);
                                    img_arrow_right.setVisibility(View.GONE);
                                }
                                else if (rightarrow == 1)
                                {
                                    img_back_arrow_right.setVisibility(View.VISIBLE);
                                    img_arrow_right.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    if (leftarrow >= 0)
                    {
                        leftarrow++;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (leftarrow == 4)
                                {
                                    leftarrow = -1;
                                    pankiller = 0;
                                    img_back_arrow_left.setVisibility(View.GONE);
                                    img_arrow_left.setVisibility(View.GONE);
                                }
                                else if (leftarrow == 1)
                                {
                                    img_back_arrow_left.setVisibility(View.VISIBLE);
                                    img_arrow_left.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }

                // Placed after the arrow steps, so the animations keep running while a playback
                // request is outstanding.
                if (waitingForResponse) continue;

                if (mNewEvent)
                {
                    // getTimeInMillis is epoch time whatever the time zone, so timezone does not
                    // change the difference computed here.
                    Calendar c = Calendar.getInstance(timezone, Locale.getDefault());
                    long sec = (c.getTimeInMillis() - mNowTime) / 1000;
                    // Integer division truncates, so at least 2000 ms must pass. For example, 1999
                    // ms gives 1 and waits another tick, while 2000 ms gives 2 and starts the
                    // replay.
                    if (sec > 1)
                    {
                        mReplayStart = true;
                        mNewEvent = false;
                    }
                }

                // Both conditions are needed. If the mode is not REPLAY, mReplayStart stays set
                // and is acted on once the mode changes.
                if (mReplayStart && mPlayMode == PlayMode.REPLAY)
                {
                    // The dialog must be shown from the UI thread. It is only shown if it exists
                    // and is not already visible.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mDialog != null && !mDialog.isShowing())
                            {
                                mDialog.show();
                            }
                        }
                    });

                    // Set before the extra one-second sleep, so no other tick can enter this block
                    // while the request is being prepared or is pending.
                    waitingForResponse = true;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        new TestAPI();
                        if (stopEvent) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    liveEndCounter = 0;
                    // Owners request playback by camera id only. Other users also send mUid. The
                    // time is sent in whole seconds, for example 90500 ms becomes 90.
                    if (mOwner)
                    {
                        mTestAPI.playbackRtmpUrl(mCid, mPlayBackTime / 1000, new TestAPI.TestAPICallback<PlaybackItem>()
                        {
                            @Override
                            public void onComplete(PlaybackItem item)
                            {
                                if (item != null)
                                {
                                    // Only these Ring and Solo models check the result code. For
                                    // all other models, any non-null item is streamed directly.
                                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)
                                    {
                                        boolean error = true;
                                        // Result codes -4 to -7 set error to false, which skips
                                        // streaming and posts message 8 instead. Any other code
                                        // leaves error true and streams the returned URL.
                                        switch (item.getRes())
                                        {
                                            case -4:
                                                error = false;
                                                break;
                                            case -5:
                                                error = false;
                                                break;
                                            case -6:
                                                error = false;
                                                break;
                                            case -7:
                                                error = false;
                                                break;
                                        }
                                        if (error)
                                        {
                                            mReplayUrl = item.getStreamUrl();
                                            mIsInDevice = item.getIsInDevice();

                                            mRingPlayImage.setVisibility(View.GONE);
                                            // The ring play button stays visible when mAlive is 3.
                                            // The ring play image is hidden in every streaming
                                            // case.
                                            if (mAlive != 3) mRingPlayBtn.setVisibility(View.GONE);
                                            startStreaming(mReplayUrl);
                                            // The event list is initialised with the same playback
                                            // time as the stream, still in milliseconds.
                                            eventListFragment.initEventList(mPlayBackTime);
                                        }
                                        else
                                        {
                                            // The item is not streamed here. The flags below are
                                            // still cleared, so the next tick will not retry until
                                            // mReplayStart is set again.
                                            mHandler.sendMessage(mHandler.obtainMessage(8));
                                        }
                                    }
                                    else
                                    {
                                        mReplayUrl = item.getStreamUrl();
                                        mIsInDevice = item.getIsInDevice();

                                        mRingPlayImage.setVisibility(View.GONE);
                                        if (mAlive != 3) mRingPlayBtn.setVisibility(View.GONE);
                                        startStreaming(mReplayUrl);

                                        eventListFragment.initEventList(mPlayBackTime);
                                    }
                                    // Both flags are cleared only when a non-null item arrives.
                                    // With a null item they keep their values.
                                    mReplayStart = false;
                                    waitingForResponse = false;
                                }
                            }

                            @Override
                            public void onFail()
                            {
                                // The progress dialog is dismissed here on failure. onComplete
                                // does not dismiss it in this code.
                                if (mDialog != null)
                                {
                                    mDialog.dismiss();
                                }
                                // Clearing both flags drops this replay request. A new one needs
                                // mReplayStart or mNewEvent to be set again.
                                mReplayStart = false;
                                waitingForResponse = false;
                            }
                        });
                    }
                    else
                    {
                        mTestAPI.playbackRtmpUrl(mUid, mCid, mPlayBackTime / 1000, new TestAPI.TestAPICallback<PlaybackItem>()
                        {
                            @Override
                            public void onComplete(PlaybackItem item)
                            {
                                if (item != null)
                                {
                                    // Same result-code handling as the owner request above,
                                    // applied to the response for a non-owner.
                                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)
                                    {
                                        boolean error = true;
                                        switch (item.getRes())
                                        {
                                            case -4:
                                                error = false;
                                                break;
                                            case -5:
                                                error = false;
                                                break;
                                            case -6:
                                                error = false;
                                                break;
                                            case -7:
                                                error = false;
                                                break;
                                        }
                                        if (error)
                                        {
                                            mReplayUrl = item.getStreamUrl();
                                            mIsInDevice = item.getIsInDevice();

                                            mRingPlayImage.setVisibility(View.GONE);
                                            if (mAlive != 3) mRingPlayBtn.setVisibility(View.GONE);
                                            startStreaming(mReplayUrl);
                                            eventListFragment.initEventList(mPlayBackTime);
                                        }
                                        else
                                        {
                                            mHandler.sendMessage(mHandler.obtainMessage(8));
                                        }
                                    }
                                    else
                                    {
                                        mReplayUrl = item.getStreamUrl();
                                        mIsInDevice = item.getIsInDevice();

                                        mRingPlayImage.setVisibility(View.GONE);
                                        if (mAlive != 3) mRingPlayBtn.setVisibility(View.GONE);

                                        startStreaming(mReplayUrl);

                                        eventListFragment.initEventList(mPlayBackTime);
                                    }
                                    // Same flag reset as the owner path, again only for a non-null
                                    // item.
                                    mReplayStart = false;
                                    waitingForResponse = false;
                                }
                            }

                            @Override
                            public void onFail()
                            {
                                if (mDialog != null)
                                {
                                    mDialog.dismiss();
                                }
                                mReplayStart = false;
                                waitingForResponse = false;
                            }
                        });
                    }
                }
            }
        }
    }
}
