/*
 * Shows a device's lullaby settings screen and sends each change to the device through TestAPI,
 * addressed by the serial number from the fragment arguments. onCreate reads the current mode,
 * status, volume, timer, stop time and series list from the arguments, and initialWidget turns
 * them into row highlights, button images and a status line. Each tap goes through a click handler
 * to selectMusic, clickPlay, clickStop, clickTime or clickAudio. Each of these shows the modal
 * progress dialog, issues one request, and changes the views and the fields mIsPaused, mTimeState
 * and mOriginSelectedList only on a reply whose res is "1"; the volume slider is the exception,
 * since it does not check res. While the volume bubble is open, a tap on any other control only
 * closes it, and successful changes raise flags on the shared application object.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.SeekbarDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.xujiaji.happybubble.BubbleDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLullabyFragment extends Fragment {
    private String TAG = "SetLullabyFragment";
    /**
     * Identifiers copied from the arguments; of these only mSN is sent with the requests in this
     * class.
     */
    private String mCid, mUid, mSN;
    /**
     * Raw device values from the arguments. mode and status pick the first status line, timer
     * picks the first stopwatch image, and volume seeds the volume bubble and is overwritten on
     * each slider change.
     */
    private String mode, status, volume, timer;
    /**
     * Seconds since the epoch, from the stoputc argument; it is 0 when missing, and 0 skips the
     * timer status text in initialWidget.
     */
    private long stopUTC;
    private LinearLayout mLayoutBrahms, mLayoutBeethoven, mLayoutSchumann, mLayoutDebussy, mLayoutChopin,
            mLayoutRain, mLayoutRiver, mLayoutSeashore, mLayoutSpace, mLayoutStorm, mLayoutHair;
    private TextView mTextState;
    private ImageView mImageStop, mImagePlay, mImageTime, mImageAudio;
    /**
     * One API client serves every request, and each call reports back through a TestAPICallback
     * with either onComplete or onFail.
     */
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Modal spinner built once in setProgressDialog and shown around every request.
     */
    private AlertDialog mProgressDialog;
    /**
     * mIsPaused decides whether the play button sends play or pause; it starts true, so an
     * unrecognised starting state offers play. mIsAudioOn is true while the volume bubble is open,
     * and then the next tap on another control only closes the bubble.
     */
    private boolean mIsPaused = true, mIsAudioOn = false;
    // Sleep timer in minutes; 0 means no timer
    private int mTimeState = 0;
    /**
     * Formats clock times as hours and minutes in the device's default time zone, for the #xx:xx
     * slot in the timer status text.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * Volume bubble, rebuilt on each open; it stays null until the audio button is first tapped,
     * which is why every close path checks for null.
     */
    private SeekbarDialog seekbarDialog ;
    private CheckBox mBoxPlayAll;
    private View mMainView;
    /**
     * mSelectedList is scratch space: it is filled from the arguments for the first highlight,
     * then cleared and refilled with each series being sent. mOriginSelectedList holds the last
     * series known to be on the device, quoted when it comes from the arguments and bare after a
     * save, and it lets selectMusic skip a request for the row already chosen.
     */
    private ArrayList<String> mSelectedList, mOriginSelectedList;
    /**
     * Application object that carries the change flags raised after successful requests.
     */
    private MyBradeTroGlobalVariable gAppDataMgr ;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a MyBradeTroGlobalVariable, or this cast throws
        // ClassCastException.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // With no arguments every field read below stays null or zero.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mode = bundle.getString("automode");
            status = bundle.getString("lullaby_status");
            volume = bundle.getString("lullaby_volume");
            timer = bundle.getString("lullaby_timer");
            stopUTC = bundle.getLong("stoputc",0);
            // Strips one leading [ and one trailing ], so only the comma-separated items remain
            // with their quotes. For example, ["3"] becomes "3" in quotes, and [] becomes an empty
            // string that splits into one empty item.
            String s = bundle.getString("lullaby_series").replaceAll("^\\[|]$","");
            // Two separate lists are built, so clearing mSelectedList after the first highlight
            // leaves the stored series intact.
            mSelectedList = new ArrayList<String>(Arrays.asList(s.split(",")));
            mOriginSelectedList = new ArrayList<String>(Arrays.asList(s.split(",")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mMainView is assigned before initialWidget runs, because initialWidget installs a click
        // listener on it.
        mMainView = inflater.inflate(R.layout.fragment_set_lullaby, container, false);
        initialWidget(mMainView);
        return mMainView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds the views, wires the listeners and paints the state given in the arguments. It must
     * run after onCreate, because it reads mSelectedList, mode, status, timer and stopUTC.
     */
    private void initialWidget(View view) {
        // The dialog is built first, so any handler wired below can show it.
        setProgressDialog();

        mDateFormat = new SimpleDateFormat("HH:mm");
        mBoxPlayAll = (CheckBox) view.findViewById(R.id.fragment_lullaby_box_play_all);
        mLayoutBrahms = (LinearLayout) view.findViewById(R.id.fragment_lullaby_brahms);
        mLayoutBeethoven = (LinearLayout) view.findViewById(R.id.fragment_lullaby_beethoven);
        mLayoutSchumann = (LinearLayout) view.findViewById(R.id.fragment_lullaby_schumann);
        mLayoutDebussy = (LinearLayout) view.findViewById(R.id.fragment_lullaby_debussy);
        mLayoutChopin = (LinearLayout) view.findViewById(R.id.fragment_lullaby_chopin);
        mLayoutRain = (LinearLayout) view.findViewById(R.id.fragment_lullaby_rain);
        mLayoutRiver = (LinearLayout) view.findViewById(R.id.fragment_lullaby_river);
        mLayoutSeashore = (LinearLayout) view.findViewById(R.id.fragment_lullaby_seashore);
        mLayoutSpace = (LinearLayout) view.findViewById(R.id.fragment_lullaby_space);
        mLayoutStorm = (LinearLayout) view.findViewById(R.id.fragment_lullaby_storm);
        mLayoutHair = (LinearLayout) view.findViewById(R.id.fragment_lullaby_hair);
        mTextState = (TextView) view.findViewById(R.id.fragment_lullaby_text_state);
        mImageStop = (ImageView) view.findViewById(R.id.fragment_lullaby_btn_stop);
        mImagePlay = (ImageView) view.findViewById(R.id.fragment_lullaby_btn_play);
        mImageTime = (ImageView) view.findViewById(R.id.fragment_lullaby_btn_time);
        mImageAudio = (ImageView) view.findViewById(R.id.fragment_lullaby_btn_audio);

        // The checkbox starts unticked and is ticked below only when the argument series has more
        // than one item.
        mBoxPlayAll.setChecked(false);
        // Ticking sends the five-item series through selectAll, and unticking sends id 0 alone
        // through selectNone. If the volume bubble is open, the tap only closes it and no request
        // is sent.
        mBoxPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsAudioOn){
                    mIsAudioOn = false ;
                    mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
                    if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                        seekbarDialog.dismiss();
                    }
                }else {
                    if (mBoxPlayAll.isChecked()) {
                        selectAll();
                    } else {
                        selectNone();
                    }
                }
            }
        });

        // All eleven rows and the four buttons share one listener, which dispatches by view id.
        mLayoutBrahms.setOnClickListener(listener);
        mLayoutBeethoven.setOnClickListener(listener);
        mLayoutSchumann.setOnClickListener(listener);
        mLayoutDebussy.setOnClickListener(listener);
        mLayoutChopin.setOnClickListener(listener);
        mLayoutRain.setOnClickListener(listener);
        mLayoutRiver.setOnClickListener(listener);
        mLayoutSeashore.setOnClickListener(listener);
        mLayoutSpace.setOnClickListener(listener);
        mLayoutStorm.setOnClickListener(listener);
        mLayoutHair.setOnClickListener(listener);
        mImageStop.setOnClickListener(listener);
        mImagePlay.setOnClickListener(listener);
        mImageTime.setOnClickListener(listener);
        mImageAudio.setOnClickListener(listener);

        // Highlights the series from the arguments. Quoted empty items are skipped, a single item
        // lights its own row, and more than one item lights the first five rows and ticks the
        // checkbox. The list is then cleared because it is reused for the outgoing series.
        if (!mSelectedList.isEmpty()) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (!mSelectedList.get(i).equals("\"\"")) {
                    checkSelected(mSelectedList.size(), mSelectedList.get(i));
                }
            }
            if (mSelectedList.size() > 1) {
                mBoxPlayAll.setChecked(true);
            }
            mSelectedList.clear();
        }

        // Maps the mode and status pair to the status line and the button states. Pairs not listed
        // here keep the layout defaults, and mIsPaused stays true.
        if (mode != null && status != null) {
            // Scheduled and manual playback both show the pause image and enable the timer; they
            // differ only in the status text.
            if (mode.equals("schedule") && status.equals("playing")) {
                mTextState.setText(R.string.fragment_set_lullaby_state_1);
                mIsPaused = false ;
                mImagePlay.setImageResource(R.drawable.img_lullaby_pause);
                mImageTime.setEnabled(true);
            } else if (mode.equals("manual") && status.equals("playing")) {
                mTextState.setText(R.string.fragment_set_lullaby_state_2);
                mIsPaused = false ;
                mImagePlay.setImageResource(R.drawable.img_lullaby_pause);
                mImageTime.setEnabled(true);
            } else if (mode.equals("none") && status.equals("stopped")) {
                mTextState.setText(R.string.fragment_set_lullaby_state_4);
                mImageStop.setEnabled(false);
                mImageStop.setImageResource(R.drawable.img_lullaby_stop_gray);
                mImageTime.setEnabled(false);
                mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_gray);
            } else if (mode.equals("none") && status.equals("paused")) {
                mTextState.setText(R.string.fragment_set_lullaby_state_5);
                mImageTime.setEnabled(false);
                mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_gray);
            } else if (mode.equals("timer") && status.equals("playing")) {

                // Picks the stopwatch image for the timer value. A value other than 0, 3, 10 or 30
                // leaves mTimeState at 0 and the image unchanged.
                if(timer.equals("0")){
                    mTimeState =0 ;
                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch);
                }else if (timer.equals("3")){
                    mTimeState =3 ;
                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_3);
                }else if (timer.equals("10")){
                    mTimeState =10 ;
                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_10);
                }else if (timer.equals("30")){
                    mTimeState =30 ;
                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_30);
                }

                // The end time is stopUTC plus the timer minutes, in seconds. For example, timer
                // 10 gives stopUTC + 600, shown as HH:mm in place of #xx:xx. Without a stop time,
                // neither the text nor the pause image is set.
                if (stopUTC !=0) {
                    String s = getResources().getString(R.string.fragment_set_lullaby_state_3);
                    long t = stopUTC + mTimeState * 60;
                    Date date = new Date(t * 1000);
                    s = s.replace("#xx:xx", mDateFormat.format(date));
                    mTextState.setText(s);
                    mIsPaused = false ;
                    mImagePlay.setImageResource(R.drawable.img_lullaby_pause);
                    mImageTime.setEnabled(true);
                }
            }
        }

        // Taps on empty space and on the status line close the volume bubble, as the controls do,
        // but send nothing.
        mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( mIsAudioOn ){
                    mIsAudioOn = false ;
                    mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
                    if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                        seekbarDialog.dismiss();
                    }
                }
            }
        });

        mTextState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( mIsAudioOn ){
                    mIsAudioOn = false ;
                    mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
                    if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                        seekbarDialog.dismiss();
                    }
                }
            }
        });


    }

    /**
     * Unticking play-all sends a one-item series with id 0, which goes through the same checks as
     * a row tap.
     */
    private void selectNone() {
        selectMusic("0",0);
    }

    /**
     * Sends the five-item series; the checkbox click handler is its only caller.
     */
    private void selectAll() {
        saveAllLullaby() ;
    }

    /**
     * Sends a one-item series unless the bubble is open or the tap repeats the only item already
     * on the device. The checkbox is unticked before any reply arrives, so it stays unticked even
     * if the request fails.
     */
    private void selectMusic(String id_str, int id) {
        if(mIsAudioOn){
            mIsAudioOn = false ;
            mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
            if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                seekbarDialog.dismiss();
            }
            return ;
        }

        mBoxPlayAll.setChecked(false);
        // With several items stored, any row tap changes the series. With one item, quotes are
        // stripped before comparing, because ids from the arguments are quoted and ids saved here
        // are not. For example, a stored quoted "3" and a tap on id 3 send nothing.
        if(mOriginSelectedList.size() > 1 ){
            saveLullaby(id_str,id);
        }else {
            if(!mOriginSelectedList.get(0).replaceAll("\"","").equals(id_str)){
                saveLullaby(id_str,id);
            }
        }
    }

    /**
     * Sends stop. On success the screen shows the stopped state, the stop and timer buttons are
     * disabled and grey, the play button offers play again, and the timer resets to 0.
     */
    private void clickStop() {
        if(mIsAudioOn){
            mIsAudioOn = false ;
            mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
            if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                seekbarDialog.dismiss();
            }
            return ;
        }

        showProgressDialog(true);
        mTestAPI.setLullabyControl(mSN,"stop",new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                showProgressDialog(false);
                // A null reply, a failed call or a res other than "1" only hides the spinner and
                // leaves every field as it was.
                if(result == null) return ;
                try {
                    // Only a res of "1" counts as success. A missing res throws JSONException,
                    // which is printed and leaves the views unchanged.
                    if (result.getString("res").equals("1")) {
                        gAppDataMgr.setChangeSetting_setting_page( true );
                        mIsPaused = true ;
                        mTextState.setText(R.string.fragment_set_lullaby_state_4);
                        mImageStop.setEnabled(false);
                        mImageStop.setImageResource(R.drawable.img_lullaby_stop_gray);
                        mImagePlay.setEnabled(true);
                        mImagePlay.setImageResource(R.drawable.img_lullaby_play);
                        mImageTime.setEnabled(false);
                        mTimeState = 0 ;
                        mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_gray);
                        gAppDataMgr.setChangeSetting_list_page( true );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });

    }

    /**
     * Toggles between play and pause using mIsPaused. That flag changes only after a successful
     * reply, so a failed request leaves the button on its old action.
     */
    private void clickPlay() {
        if(mIsAudioOn){
            mIsAudioOn = false ;
            mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
            if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                seekbarDialog.dismiss();
            }
            return ;
        }

        showProgressDialog(true);
        if (mIsPaused) {
            // On a successful play, stop and timer are enabled, the plain stopwatch is shown, the
            // play button shows pause, and the status matches manual playback.
            mTestAPI.setLullabyControl(mSN, "play", new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    showProgressDialog(false);
                    if(result == null) return ;
                    try {
                        if (result.getString("res").equals("1")) {
                            gAppDataMgr.setChangeSetting_setting_page( true );
                            mImageStop.setEnabled(true);
                            mImageStop.setImageResource(R.drawable.img_lullaby_stop);
                            mIsPaused = false ;
                            mImagePlay.setImageResource(R.drawable.img_lullaby_pause);
                            mImageTime.setEnabled(true);
                            mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch);
                            mTextState.setText(R.string.fragment_set_lullaby_state_2);
                            gAppDataMgr.setChangeSetting_list_page( true );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail() {
                    showProgressDialog(false);
                }
            });
        } else {
            // On a successful pause, stop stays enabled, the timer is disabled and reset to 0, and
            // the status matches the paused state set in initialWidget.
            mTestAPI.setLullabyControl(mSN, "pause", new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    showProgressDialog(false);
                    if(result == null) return ;
                    try {
                        if (result.getString("res").equals("1")) {
                            gAppDataMgr.setChangeSetting_setting_page( true );
                            mImageStop.setEnabled(true);
                            mImageStop.setImageResource(R.drawable.img_lullaby_stop);
                            mIsPaused = true ;
                            mImagePlay.setImageResource(R.drawable.img_lullaby_play);
                            mTextState.setText(R.string.fragment_set_lullaby_state_5);
                            mImageTime.setEnabled(false);
                            mTimeState = 0 ;
                            mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_gray);
                            gAppDataMgr.setChangeSetting_list_page( true );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail() {
                    showProgressDialog(false);
                }
            });
        }
    }

    /**
     * Cycles the sleep timer and asks the device to apply it. mTimeState is advanced before the
     * request so the callbacks can read the new value, and it is stepped back if the call fails or
     * res is not "1". For example, a tap at 30 moves it to 0, and a failure returns it to 30.
     */
    private void clickTime() {
        if(mIsAudioOn){
            mIsAudioOn = false ;
            mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
            if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                seekbarDialog.dismiss();
            }
            return ;
        }

        // Any value outside 0, 3, 10 and 30 matches no case below, so it is sent unchanged.
        showProgressDialog(true);
        // Advance to the next timer step: 0 -> 3 -> 10 -> 30 -> 0
        switch (mTimeState) {
            case 0:
                mTimeState = 3;
                break;
            case 3:
                mTimeState = 10;
                break;
            case 10:
                mTimeState = 30;
                break;
            case 30:
                mTimeState = 0;
                break;
        }

        // A non-zero step is sent as the lullaby_timer setting. Stepping back to 0 sends play
        // through setLullabyControl instead.
        if (mTimeState != 0) {
            mTestAPI.setLullaby(mSN, "lullaby_timer", String.valueOf(mTimeState), new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    showProgressDialog(false);
                    if(result == null) return ;
                        // The settings flag is raised for any non-null reply, even one whose res
                        // is not "1".
                        gAppDataMgr.setChangeSetting_setting_page( true );
                    try {
                        if (result.getString("res").equals("1")) {
                            switch (mTimeState){
                                case 0:
                                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch);
                                    break;
                                case 3:
                                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_3);
                                    break;
                                case 10:
                                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_10);
                                    break;
                                case 30:
                                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_30);
                                    break;
                            }
                            // The end time is now plus the step in seconds. For example, at 21:05
                            // with 30 minutes, t is now + 1800 and the text shows 21:35.
                            if(mTimeState != 0) {
                                String s = getResources().getString(R.string.fragment_set_lullaby_state_3);
                                long t = System.currentTimeMillis() / 1000 + mTimeState * 60;
                                Date date = new Date(t * 1000);
                                s = s.replace("#xx:xx", mDateFormat.format(date));
                                mTextState.setText(s);
                            }else {
                                mTextState.setText(R.string.fragment_set_lullaby_state_2);
                            }
                        }else {
                            // Revert to the previous timer step
                            switch (mTimeState) {
                                case 0:
                                    mTimeState = 30;
                                    break;
                                case 3:
                                    mTimeState = 0;
                                    break;
                                case 10:
                                    mTimeState = 3;
                                    break;
                                case 30:
                                    mTimeState = 10;
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail() {
                        showProgressDialog(false);
                        // Revert to the previous timer step
                        switch (mTimeState) {
                            case 0:
                                mTimeState = 30;
                                break;
                            case 3:
                                mTimeState = 0;
                                break;
                            case 10:
                                mTimeState = 3;
                                break;
                            case 30:
                                mTimeState = 10;
                                break;
                        }
                }
            });
        } else {
            // When the timer cycles back to 0, a successful play reply shows the plain stopwatch
            // and status 2.
            mTestAPI.setLullabyControl(mSN, "play", new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    showProgressDialog(false);
                    if(result == null) return ;
                        gAppDataMgr.setChangeSetting_setting_page( true );
                    try {
                        if (result.getString("res").equals("1")) {
                            switch (mTimeState){
                                case 0:
                                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch);
                                    break;
                                case 3:
                                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_3);
                                    break;
                                case 10:
                                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_10);
                                    break;
                                case 30:
                                    mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_30);
                                    break;
                            }
                            if(mTimeState != 0) {
                                String s = getResources().getString(R.string.fragment_set_lullaby_state_3);
                                long t = System.currentTimeMillis() / 1000 + mTimeState * 60;
                                Date date = new Date(t * 1000);
                                s = s.replace("#xx:xx", mDateFormat.format(date));
                                mTextState.setText(s);
                            }else {
                                mTextState.setText(R.string.fragment_set_lullaby_state_2);
                            }
                            // Only this branch raises the list flag; the timer request above does
                            // not.
                            gAppDataMgr.setChangeSetting_list_page( true );
                        }else {
                            // Revert to the previous timer step
                            switch (mTimeState) {
                                case 0:
                                    mTimeState = 30;
                                    break;
                                case 3:
                                    mTimeState = 0;
                                    break;
                                case 10:
                                    mTimeState = 3;
                                    break;
                                case 30:
                                    mTimeState = 10;
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail() {
                    showProgressDialog(false);
                    // Revert to the previous timer step
                    switch (mTimeState) {
                        case 0:
                            mTimeState = 30;
                            break;
                        case 3:
                            mTimeState = 0;
                            break;
                        case 10:
                            mTimeState = 3;
                            break;
                        case 30:
                            mTimeState = 10;
                            break;
                    }
                }
            });
        }
    }

    /**
     * Toggles the volume bubble above the audio button. Opening parses volume with
     * Integer.parseInt, so a null or non-numeric volume throws NumberFormatException before the
     * bubble appears.
     */
    private void clickAudio() {

        if(mIsAudioOn){
            mIsAudioOn = false ;
            mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
            if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                seekbarDialog.dismiss();
            }
        }else {

            mIsAudioOn = true ;
            mImageAudio.setImageResource(R.drawable.img_lullaby_audio_blue);
            // A new bubble is built on every open, seeded with the current volume and anchored to
            // the audio button.
            seekbarDialog = (SeekbarDialog) new SeekbarDialog(getContext(), Integer.parseInt((volume)))
                    .setPosition(BubbleDialog.Position.TOP,
                            BubbleDialog.Position.LEFT)
                    .setClickedView(mImageAudio);
            seekbarDialog.setOffsetY(-28);
            seekbarDialog.setThroughEvent(true, true);
            // The bubble's own button closes it the same way the other controls do, and each seek
            // change sends a volume request.
            seekbarDialog.setClickListener(new SeekbarDialog.OnClickCustomButtonListener() {
                @Override
                public void onClick() {
                    mIsAudioOn = false ;
                    mImageAudio.setImageResource(R.drawable.img_lullaby_audio_gray);
                    if ( seekbarDialog != null && seekbarDialog.isShowing()) {
                        seekbarDialog.dismiss();
                    }
                }

                @Override
                public void onSeekBarChange(IndicatorSeekBar seekParams) {
                    showProgressDialog(true);
                    // volume is updated before the request, so reopening the bubble starts from
                    // the new position even if the request fails. The reply's res is not checked.
                    volume = String.valueOf(seekParams.getProgress());
                    mTestAPI.setLullaby(mSN, "lullaby_volume", volume, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                                // The settings flag is raised for every completed reply, including
                                // a null one.
                                gAppDataMgr.setChangeSetting_setting_page( true );
                            showProgressDialog(false);
                        }
                        @Override
                        public void onFail() {
                            showProgressDialog(false);
                        }
                    });
                }
            });
            // The bubble is shown after its listener is set, so the first seek already reaches
            // onSeekBarChange.
            seekbarDialog.show();
        }
    }
    
    /**
     * Highlights rows from one item of the argument series. With size 1, the quoted id selects its
     * row; for example, a quoted "102" lights mLayoutSeashore, and an unknown id lights nothing.
     * With any larger size the first five rows are lit whatever the item, so the loop in
     * initialWidget repeats the same work for each item.
     */
    private void checkSelected(int size, String string) {
        if (size == 1) {
            if (string.equals("\"0\"")) {
                mLayoutBrahms.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"1\"")) {
                mLayoutBeethoven.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"2\"")) {
                mLayoutSchumann.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"3\"")) {
                mLayoutDebussy.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"4\"")) {
                mLayoutChopin.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"100\"")) {
                mLayoutRain.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"101\"")) {
                mLayoutRiver.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"102\"")) {
                mLayoutSeashore.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"103\"")) {
                mLayoutSpace.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"104\"")) {
                mLayoutStorm.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            } else if (string.equals("\"105\"")) {
                mLayoutHair.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            }
        } else {
            mLayoutBrahms.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            mLayoutBeethoven.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            mLayoutSchumann.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            mLayoutDebussy.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
            mLayoutChopin.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
        }

    }

    /**
     * Sends ids 0 to 4 as the series. On success mOriginSelectedList is set to match, all eleven
     * rows are disabled so their taps are ignored until a single-item save enables them, and the
     * playback controls return to the stopped state with the timer at 0.
     */
    private void saveAllLullaby() {
        showProgressDialog(true);
        mSelectedList.clear();
        mSelectedList.add("0");
        mSelectedList.add("1");
        mSelectedList.add("2");
        mSelectedList.add("3");
        mSelectedList.add("4");
        // ArrayList.toString formats the series as [0, 1, 2, 3, 4], with a comma and a space
        // between ids and no quotes.
        mTestAPI.setLullaby(mSN, "lullaby_series", mSelectedList.toString(), new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                showProgressDialog(false);
                if(result == null) return ;
                gAppDataMgr.setChangeSetting_setting_page( true );
                try {
                    if (result.getString("res").equals("1")) {
                        setAllUI();
                        mOriginSelectedList.clear();
                        mOriginSelectedList.add("0");
                        mOriginSelectedList.add("1");
                        mOriginSelectedList.add("2");
                        mOriginSelectedList.add("3");
                        mOriginSelectedList.add("4");
                        mLayoutBrahms.setEnabled(false);
                        mLayoutBeethoven.setEnabled(false);
                        mLayoutSchumann.setEnabled(false);
                        mLayoutDebussy.setEnabled(false);
                        mLayoutChopin.setEnabled(false);
                        mLayoutRain.setEnabled(false);
                        mLayoutRiver.setEnabled(false);
                        mLayoutSeashore.setEnabled(false);
                        mLayoutSpace.setEnabled(false);
                        mLayoutStorm.setEnabled(false);
                        mLayoutHair.setEnabled(false);
                        mIsPaused = true ;
                        mTextState.setText(R.string.fragment_set_lullaby_state_4);
                        mImagePlay.setEnabled(true);
                        mImagePlay.setImageResource(R.drawable.img_lullaby_play);
                        mImageStop.setEnabled(false);
                        mImageStop.setImageResource(R.drawable.img_lullaby_stop_gray);
                        mImageTime.setEnabled(false);
                        mTimeState = 0 ;
                        mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_gray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Sends a one-item series such as [3]. On success it highlights that row, records the bare id
     * in mOriginSelectedList, re-enables every row, and resets the playback controls to stopped
     * with the timer at 0. id_str and id carry the same number in two forms: the string for the
     * request and the int for setSelectedUI.
     */
    private void saveLullaby(String id_str, int id) {
        showProgressDialog(true);
        mSelectedList.clear();
        mSelectedList.add(id_str);
        mTestAPI.setLullaby(mSN, "lullaby_series", mSelectedList.toString(), new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                showProgressDialog(false);
                if(result == null) return ;
                gAppDataMgr.setChangeSetting_setting_page( true );
                try {
                    if (result.getString("res").equals("1")) {
                        setSelectedUI(id);
                        mOriginSelectedList.clear();
                        mOriginSelectedList.add(id_str);
                        mLayoutBrahms.setEnabled(true);
                        mLayoutBeethoven.setEnabled(true);
                        mLayoutSchumann.setEnabled(true);
                        mLayoutDebussy.setEnabled(true);
                        mLayoutChopin.setEnabled(true);
                        mLayoutRain.setEnabled(true);
                        mLayoutRiver.setEnabled(true);
                        mLayoutSeashore.setEnabled(true);
                        mLayoutSpace.setEnabled(true);
                        mLayoutStorm.setEnabled(true);
                        mLayoutHair.setEnabled(true);
                        mIsPaused = true ;
                        mTextState.setText(R.string.fragment_set_lullaby_state_4);
                        mImagePlay.setEnabled(true);
                        mImagePlay.setImageResource(R.drawable.img_lullaby_play);
                        mImageStop.setEnabled(false);
                        mImageStop.setImageResource(R.drawable.img_lullaby_stop_gray);
                        mImageTime.setEnabled(false);
                        mTimeState = 0 ;
                        mImageTime.setImageResource(R.drawable.img_lullaby_stopwatch_gray);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Resets all eleven rows to the base colour, then lights the one matching id. An id outside
     * the listed cases leaves every row unlit.
     */
    private void setSelectedUI(int id) {
        mLayoutBrahms.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutBeethoven.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutSchumann.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutDebussy.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutChopin.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutRain.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutRiver.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutSeashore.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutSpace.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutStorm.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutHair.setBackgroundColor(getResources().getColor(R.color.default_base));

        switch (id) {
            case 0:
                mLayoutBrahms.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 1:
                mLayoutBeethoven.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 2:
                mLayoutSchumann.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 3:
                mLayoutDebussy.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 4:
                mLayoutChopin.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 100:
                mLayoutRain.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 101:
                mLayoutRiver.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 102:
                mLayoutSeashore.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 103:
                mLayoutSpace.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 104:
                mLayoutStorm.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
            case 105:
                mLayoutHair.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
                break;
        }

    }

    /**
     * Lights the five rows with ids 0 to 4 and resets the six rows with ids 100 to 105, matching
     * the series sent by saveAllLullaby.
     */
    private void setAllUI() {

        mLayoutBrahms.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
        mLayoutBeethoven.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
        mLayoutSchumann.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
        mLayoutDebussy.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
        mLayoutChopin.setBackgroundColor(getResources().getColor(R.color.lullaby_selected));
        mLayoutRain.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutRiver.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutSeashore.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutSpace.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutStorm.setBackgroundColor(getResources().getColor(R.color.default_base));
        mLayoutHair.setBackgroundColor(getResources().getColor(R.color.default_base));
    }

    /**
     * Builds the spinner from progress_dialog with no padding around its view. Touches outside do
     * not dismiss it, so it stays up until a callback hides it. It needs the activity, so it runs
     * from initialWidget during onCreateView.
     */
    private void setProgressDialog() {

        final AlertDialog.Builder largeLoadingBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View doalogView = inflater.inflate(R.layout.progress_dialog, null);

        mProgressDialog = largeLoadingBuilder.create();
        // Keeps the soft keyboard hidden while the dialog has focus.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(doalogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * true shows the spinner and false dismisses it. Each request pairs one show with a dismiss in
     * both onComplete and onFail.
     */
    private void showProgressDialog(boolean b) {

        if (b) {
            mProgressDialog.show();
            // The transparent ColorDrawable lets only the inflated progress layout show
            // while the screen behind is dimmed. Both are reapplied on every show.
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shared click handler. Rows pass their series id as both a string and an int to selectMusic,
     * the four buttons go to their own handlers, and any other id is ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_lullaby_brahms:
                    selectMusic("0",0);
                    break;
                case R.id.fragment_lullaby_beethoven:
                    selectMusic("1",1);
                    break;
                case R.id.fragment_lullaby_schumann:
                    selectMusic("2",2);
                    break;
                case R.id.fragment_lullaby_debussy:
                    selectMusic("3",3);
                    break;
                case R.id.fragment_lullaby_chopin:
                    selectMusic("4",4);
                    break;
                case R.id.fragment_lullaby_rain:
                    selectMusic("100",100);
                    break;
                case R.id.fragment_lullaby_river:
                    selectMusic("101",101);
                    break;
                case R.id.fragment_lullaby_seashore:
                    selectMusic("102",102);
                    break;
                case R.id.fragment_lullaby_space:
                    selectMusic("103",103);
                    break;
                case R.id.fragment_lullaby_storm:
                    selectMusic("104",104);
                    break;
                case R.id.fragment_lullaby_hair:
                    selectMusic("105",105);
                    break;
                case R.id.fragment_lullaby_btn_play:
                    clickPlay();
                    break;
                case R.id.fragment_lullaby_btn_stop:
                    clickStop();
                    break;
                case R.id.fragment_lullaby_btn_time:
                    clickTime();
                    break;
                case R.id.fragment_lullaby_btn_audio:
                    clickAudio();
                    break;
                default:
                    break;
            }
        }
    };

}
