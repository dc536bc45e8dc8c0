package com.bradetro.shared;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.widget.MaterialRangeBar.IRangeBarFormatter;
import com.bradetro.shared.widget.MaterialRangeBar.RangeBar;
import java.util.Timer;
import java.util.TimerTask;

public class SetAlertSendingFragment extends Fragment {
    private static float ILLUMINATION_MIN = 1;
    private static float ILLUMINATION_MAX = 99999;
    private static float ILLUMINATION_BAR_START = 0;
    /**
     * Bar indices run 0..99998 at interval 1, giving 99999 positions, the same count as the values
     * 1..99999.
     */
    private static float ILLUMINATION_BAR_END = ILLUMINATION_MAX - 1;
    private static float ILLUMINATION_MIN_DEFAULT = 100;
    private static float ILLUMINATION_MAX_DEFAULT = 5000;

    private RangeBar mIlluminationBar;
    private Button mIlluminationReverseButton;
    private RangeBar.OnRangeBarChangeListener mIlluminationRangeBarChangeListener;
    private RangeBar.OnRangeBarTextListener mIlluminationRangeBarTextListener;
    private IRangeBarFormatter mIlluminationRangeBarFormatter;
    private EditText mIlluminationLowerEditText;
    private EditText mIlluminationHigherEditText;
    private int mAlertIlluminationHigherValue;
    private int mAlertIlluminationLowerValue;
    private boolean mIsIlluminationReverse = false;

    private Timer mCheckWebAPIStatusTimer;
    private TimerTask mCheckWebAPIStatusTask;
    private int CHECK_WEB_API_TIME_INTERVAL = 500;
    private int CHECK_WEB_API_TIME_MAX = 30000;
    private int mCheckTime;

    private void initialIlluminationBar(View view){
        mIlluminationBar = (RangeBar)view.findViewById(R.id.illumination_rangebar);
        mIlluminationReverseButton = (Button)view.findViewById(R.id.btn_reverse_illumination);
        mIlluminationLowerEditText = (EditText)view.findViewById(R.id.illumination_lower);
        mIlluminationHigherEditText = (EditText)view.findViewById(R.id.illumination_higher);

        // set Illumination Bar
        mIlluminationBar.setConnectingLineColor(Color.rgb(79, 199, 221));
        mIlluminationBar.setSelectorColor(Color.rgb(79, 199, 221));
        mIlluminationBar.setDrawTicks(false);
        mIlluminationBar.setTickInterval(1f);
        mIlluminationBar.setTemporaryPins(false);
        mIlluminationBar.setTickStart(ILLUMINATION_BAR_START);
        mIlluminationBar.setTickEnd(ILLUMINATION_BAR_END);

        //bar create
        if(mAlertIlluminationLowerValue == -10000 || mAlertIlluminationHigherValue == -10000){
            //don't exist value, create default value
            mAlertIlluminationLowerValue = (int)ILLUMINATION_MIN_DEFAULT;
            mAlertIlluminationHigherValue = (int)ILLUMINATION_MAX_DEFAULT;
        }

        // The reverse flag is kept true exactly when the higher value exceeds the lower one. In
        // that mode the left pin carries the lower value and the right pin the higher. Otherwise
        // the pins swap roles. Equal values fall into the non-reverse branch.
        if(mAlertIlluminationHigherValue > mAlertIlluminationLowerValue){

            mIlluminationBar.setRangePinsByIndices(illuminationToBarIndex(mAlertIlluminationLowerValue), illuminationToBarIndex(mAlertIlluminationHigherValue));
            mIsIlluminationReverse = true;
            mIlluminationBar.setRangeBarReversed(true);
        }else{
            mIlluminationBar.setRangePinsByIndices(illuminationToBarIndex(mAlertIlluminationHigherValue), illuminationToBarIndex(mAlertIlluminationLowerValue));
            mIsIlluminationReverse = false;
            mIlluminationBar.setRangeBarReversed(false);
        }

        mIlluminationRangeBarFormatter = new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                return  value + "lux";
            }
        };
        mIlluminationRangeBarTextListener = new RangeBar.OnRangeBarTextListener(){
            @Override
            public String getPinValue(RangeBar rangeBar, int value) {
                return String.valueOf(barIndexToIllumination(value));
            }
        };
        mIlluminationRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar,
                                              int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Pins are read back by mode. Reverse maps left to lower and right to higher;
                // non-reverse maps right to lower and left to higher. Each field and its EditText
                // are rewritten only when the pin value differs, so an unchanged pin does not
                // trigger setText.
                if(mIsIlluminationReverse){
                    if(Integer.valueOf(leftPinValue) != mAlertIlluminationLowerValue) {
                        mAlertIlluminationLowerValue = Integer.valueOf(leftPinValue);
                        mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                    }
                    if(Integer.valueOf(rightPinValue) != mAlertIlluminationHigherValue ) {
                        mAlertIlluminationHigherValue = Integer.valueOf(rightPinValue);
                        mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
                    }
                }else{
                    if(Integer.valueOf(rightPinValue) != mAlertIlluminationLowerValue) {
                        mAlertIlluminationLowerValue = Integer.valueOf(rightPinValue);
                        mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                    }
                    if(Integer.valueOf(leftPinValue) != mAlertIlluminationHigherValue) {
                        mAlertIlluminationHigherValue = Integer.valueOf(leftPinValue);
                        mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
                    }
                }
                // The save button state is rechecked after every pin move, even when neither value
                // changed.
                checkSaveBtnShow();
            }
        };

        mIlluminationBar.setFormatter(mIlluminationRangeBarFormatter);
        mIlluminationBar.setPinTextListener(mIlluminationRangeBarTextListener);
        mIlluminationBar.setOnRangeBarChangeListener(mIlluminationRangeBarChangeListener);
        // These initial setText calls run before the text watcher is attached below, so they do
        // not reach it.
        mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
        mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));

        mIlluminationReverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp;
                // Toggling swaps the two values when needed so the new mode's rule holds. After
                // leaving reverse, higher is at most lower; after entering it, higher is at least
                // lower. Equal values are not swapped.
                if(mIsIlluminationReverse){//--<<--
                    mIsIlluminationReverse = false;
                    mIlluminationBar.setRangeBarReversed(false);
                    if(mAlertIlluminationHigherValue > mAlertIlluminationLowerValue){
                        temp = mAlertIlluminationHigherValue;
                        mAlertIlluminationHigherValue = mAlertIlluminationLowerValue;
                        mAlertIlluminationLowerValue = temp;
                    }
                }else{//-->>--
                    mIsIlluminationReverse = true;
                    mIlluminationBar.setRangeBarReversed(true);
                    if(mAlertIlluminationHigherValue < mAlertIlluminationLowerValue){
                        temp = mAlertIlluminationHigherValue;
                        mAlertIlluminationHigherValue = mAlertIlluminationLowerValue;
                        mAlertIlluminationLowerValue = temp;
                    }
                }
                checkSaveBtnShow();
                mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
            }
        });

        mIlluminationLowerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int num;
                if(!hasFocus){
                    // A field left empty on focus loss gets the stored value back instead of being
                    // parsed.
                    if(mIlluminationLowerEditText.getText().toString().isEmpty()){
                        mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                        return;
                    }
                    num = Integer.valueOf(mIlluminationLowerEditText.getText().toString());
                    // Typed input is clamped to 1..99999 before comparing it with the stored
                    // value, e.g. 120000 becomes 99999 and 0 becomes 1.
                    if(num > ILLUMINATION_MAX)
                        num = (int)ILLUMINATION_MAX;
                    if(num < ILLUMINATION_MIN)
                        num = (int)ILLUMINATION_MIN;
                    // An unchanged value returns early and leaves the text and the bar as they
                    // are.
                    if(num == mAlertIlluminationLowerValue)
                        return ;
                    //set bar
                    mAlertIlluminationLowerValue = num;
                    mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                    // Mode follows the same rule as at creation. If both values are now equal,
                    // neither branch runs, so the mode and pin positions stay as they were.
                    if(mAlertIlluminationLowerValue > mAlertIlluminationHigherValue) {//change edittext and it is more than higher one
                        mIsIlluminationReverse = false;
                        mIlluminationBar.setRangeBarReversed(false);
                        mIlluminationBar.moveLeftThumbToXPos(illuminationToBarIndex(mAlertIlluminationHigherValue));
                        mIlluminationBar.moveRightThumbToXPos(illuminationToBarIndex(mAlertIlluminationLowerValue));
                    }else if(mAlertIlluminationHigherValue > mAlertIlluminationLowerValue){
                        mIsIlluminationReverse = true;
                        mIlluminationBar.setRangeBarReversed(true);
                        mIlluminationBar.moveLeftThumbToXPos(illuminationToBarIndex(mAlertIlluminationLowerValue));
                        mIlluminationBar.moveRightThumbToXPos(illuminationToBarIndex(mAlertIlluminationHigherValue));
                    }
                    mIlluminationBar.switchThumb();
                }
            }
        });

        mIlluminationHigherEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int num;
                if(!hasFocus){
                    // A field left empty on focus loss gets the stored value back instead of being
                    // parsed.
                    if(mIlluminationHigherEditText.getText().toString().isEmpty()){
                        mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
                        return;
                    }
                    num = Integer.valueOf(mIlluminationHigherEditText.getText().toString());
                    if(num > ILLUMINATION_MAX)
                        num = (int)ILLUMINATION_MAX;
                    if(num < ILLUMINATION_MIN)
                        num = (int)ILLUMINATION_MIN;
                    if(num == mAlertIlluminationHigherValue)
                        return ;
                    //set bar
                    mAlertIlluminationHigherValue = num;
                    mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
                    // Mirror of the lower field: the mode is chosen by comparing the new higher
                    // value with the stored lower one. Equal values leave mode and pins untouched.
                    if(mAlertIlluminationHigherValue > mAlertIlluminationLowerValue) {
                        mIsIlluminationReverse = true;
                        mIlluminationBar.setRangeBarReversed(true);
                        mIlluminationBar.moveLeftThumbToXPos(illuminationToBarIndex(mAlertIlluminationLowerValue));
                        mIlluminationBar.moveRightThumbToXPos(illuminationToBarIndex(mAlertIlluminationHigherValue));
                    }else if(mAlertIlluminationHigherValue < mAlertIlluminationLowerValue){
                        mIsIlluminationReverse = false;
                        mIlluminationBar.setRangeBarReversed(false);
                        mIlluminationBar.moveLeftThumbToXPos(illuminationToBarIndex(mAlertIlluminationHigherValue));
                        mIlluminationBar.moveRightThumbToXPos(illuminationToBarIndex(mAlertIlluminationLowerValue));
                    }
                    mIlluminationBar.switchThumb();
                }
            }
        });

        // The text watcher is attached last, after every setup setText, so it only sees later
        // edits.
        mIlluminationLowerEditText.addTextChangedListener(textWatcher);
        mIlluminationHigherEditText.addTextChangedListener(textWatcher);

    }

    private void startCheckWebAPIStatusTimer(){
        // Any earlier task and timer are cancelled before a new one is made. This way only one
        // poll runs at a time and the elapsed time restarts from zero.
        if(mCheckWebAPIStatusTask != null){
            mCheckWebAPIStatusTask.cancel();
            mCheckWebAPIStatusTask = null;
        }
        if(mCheckWebAPIStatusTimer != null){
            mCheckWebAPIStatusTimer.cancel();
            mCheckWebAPIStatusTimer.purge();
            mCheckWebAPIStatusTimer = null;
        }

        mCheckTime = 0;
        mCheckWebAPIStatusTimer = new Timer();
        mCheckWebAPIStatusTask = new TimerTask(){
            @Override
            public void run() {
                switch(checkConnectionStatus()){
                    case CONNECTION_WAITING:
                        mCheckTime += CHECK_WEB_API_TIME_INTERVAL;
                        // Each waiting poll adds 500 ms. After 60 polls the total is 30000, which
                        // is not over the limit. The 61st poll reaches 30500, reports code 3 and
                        // stops.
                        if(mCheckTime > CHECK_WEB_API_TIME_MAX){
                            sendMessage(3);

                            cancel();
                            break;
                        }
                        break;
                    // Failure reports code 1 and success code 2. Every outcome cancels only this
                    // task; the Timer itself is cancelled on the next start.
                    case CONNECTION_FAILED:
                        sendMessage(1);
                        cancel();
                        break;
                    case CONNECTION_SUCCEED:
                        sendMessage(2);
                        cancel();
                        break;
                    default:
                        break;
                }
            }
        };

        if(mCheckWebAPIStatusTimer != null)
            mCheckWebAPIStatusTimer.schedule(mCheckWebAPIStatusTask, 500, CHECK_WEB_API_TIME_INTERVAL);
    }

}
