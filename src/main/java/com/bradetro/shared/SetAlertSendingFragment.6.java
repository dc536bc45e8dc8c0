package com.bradetro.shared;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.widget.MaterialRangeBar.IRangeBarFormatter;
import com.bradetro.shared.widget.MaterialRangeBar.RangeBar;

/**
 * Humidity alert settings with a two-pin range bar. When mIsHumidityReverse is true, the lower
 * value sits on the left pin and the higher value on the right. When it is false, the two are
 * swapped on the bar.
 */
public class SetAlertSendingFragment extends Fragment {
    private IRangeBarFormatter mHumidityRangeBarFormatter;
    private RangeBar.OnRangeBarTextListener mHumidityRangeBarTextListener;
    private RangeBar.OnRangeBarChangeListener mHumidityRangeBarChangeListener;

    /**
     * Typed values are clamped to 6 through 94. For example, 120 is stored as 94 and 2 is stored
     * as 6.
     */
    private static float HUMIDITY_MAX = 94f;
    private static float HUMIDITY_MIN = 6f;
    private static float HUMIDITY_MAX_DEFAULT = 90f;
    private static float HUMIDITY_MIN_DEFAULT = 10f;
    private static float HUMIDITY_BAR_END = 88;
    /**
     * This is never assigned, so it stays 0f. Ticks 0 to 88 in steps of 1 give 89 positions, the
     * same count as the whole values 6 through 94.
     */
    private static float HUMIDITY_BAR_START;

    private int mAlertHumidityHigherValue;
    private int mAlertHumidityLowerValue;
    private boolean mIsHumidityReverse = false;
    private RangeBar mHumidityBar;
    private Button mHumidityReverseButton;
    private EditText mHumidityLowerEditText, mHumidityHigherEditText;

    /**
     * Pins are placed before any listener is attached, so the initial placement never reaches the
     * change listener or textWatcher.
     */
    private void initialHumidityBar(View view) {
        mHumidityBar = view.findViewById(R.id.humidity_rangebar);
        mHumidityReverseButton = view.findViewById(R.id.btn_reverse_humidity);
        mHumidityLowerEditText = view.findViewById(R.id.humidity_lower);
        mHumidityHigherEditText = view.findViewById(R.id.humidity_higher);

        mHumidityBar.setConnectingLineColor(Color.rgb(79, 199, 221));
        mHumidityBar.setSelectorColor(Color.rgb(79, 199, 221));
        mHumidityBar.setDrawTicks(false);
        mHumidityBar.setTickInterval(1);
        mHumidityBar.setTemporaryPins(false);
        mHumidityBar.setTickStart(HUMIDITY_BAR_START);
        mHumidityBar.setTickEnd(HUMIDITY_BAR_END);

        // -10000 marks a humidity alert that has not been set yet
        if (mAlertHumidityLowerValue == -10000 || mAlertHumidityHigherValue == -10000) {
            // If either value is unset, both are reset. This gives 10 and 90, so higher > lower
            // and the bar starts in reverse mode.
            mAlertHumidityLowerValue = (int) HUMIDITY_MIN_DEFAULT;
            mAlertHumidityHigherValue = (int) HUMIDITY_MAX_DEFAULT;
        }
        // Equal values fall to the else branch and start in non-reverse mode.
        if (mAlertHumidityHigherValue > mAlertHumidityLowerValue) {
            mHumidityBar.setRangePinsByIndices(humidityToBarIndex(mAlertHumidityLowerValue), humidityToBarIndex(mAlertHumidityHigherValue));
            mIsHumidityReverse = true;
            mHumidityBar.setRangeBarReversed(true);
        } else {
            mHumidityBar.setRangePinsByIndices(humidityToBarIndex(mAlertHumidityHigherValue), humidityToBarIndex(mAlertHumidityLowerValue));
            mIsHumidityReverse = false;
            mHumidityBar.setRangeBarReversed(false);
        }

        mHumidityRangeBarFormatter = new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                return value + "%";
            }
        };
        // The change listener parses pin values with Integer.valueOf, so this must return a plain
        // integer string with no "%".
        mHumidityRangeBarTextListener = new RangeBar.OnRangeBarTextListener() {
            @Override
            public String getPinValue(RangeBar rangeBar, int value) {
                return String.valueOf(barIndexToHumidity(value));
            }
        };
        mHumidityRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if (mIsHumidityReverse) {
                    // The EditText is written only when the value really changed. This avoids
                    // re-setting the same text on every drag event.
                    if (Integer.valueOf(leftPinValue) != mAlertHumidityLowerValue) {
                        mAlertHumidityLowerValue = Integer.valueOf(leftPinValue);
                        mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                    }
                    if (Integer.valueOf(rightPinValue) != mAlertHumidityHigherValue) {
                        mAlertHumidityHigherValue = Integer.valueOf(rightPinValue);
                        mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
                    }
                } else {
                    // In non-reverse mode the right pin holds the lower value and the left pin the
                    // higher one.
                    if (Integer.valueOf(rightPinValue) != mAlertHumidityLowerValue) {
                        mAlertHumidityLowerValue = Integer.valueOf(rightPinValue);
                        mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                    }
                    if (Integer.valueOf(leftPinValue) != mAlertHumidityHigherValue) {
                        mAlertHumidityHigherValue = Integer.valueOf(leftPinValue);
                        mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
                    }
                }
                checkSaveBtnShow();
            }
        };

        mHumidityBar.setFormatter(mHumidityRangeBarFormatter);
        mHumidityBar.setPinTextListener(mHumidityRangeBarTextListener);
        mHumidityBar.setOnRangeBarChangeListener(mHumidityRangeBarChangeListener);

        // textWatcher is attached only at the end of this method, so these initial setText calls
        // do not reach it.
        mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
        mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));

        // Toggles the mode and swaps the values if needed, so the comparison matches the new mode.
        // Equal values are left as they are.
        mHumidityReverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsHumidityReverse) {
                    mIsHumidityReverse = false;
                    mHumidityBar.setRangeBarReversed(false);
                    if (mAlertHumidityHigherValue > mAlertHumidityLowerValue) {
                        int tmp = mAlertHumidityHigherValue;
                        mAlertHumidityHigherValue = mAlertHumidityLowerValue;
                        mAlertHumidityLowerValue = tmp;
                    }
                } else {
                    mIsHumidityReverse = true;
                    mHumidityBar.setRangeBarReversed(true);
                    if (mAlertHumidityHigherValue < mAlertHumidityLowerValue) {
                        int tmp = mAlertHumidityHigherValue;
                        mAlertHumidityHigherValue = mAlertHumidityLowerValue;
                        mAlertHumidityLowerValue = tmp;
                    }
                }
                checkSaveBtnShow();
                mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
            }
        });

        // Input is committed only when focus leaves the field. Empty text restores the last stored
        // value.
        mHumidityLowerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String humidityLoweString = mHumidityLowerEditText.getText().toString();
                    if (humidityLoweString.isEmpty()) {
                        mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                        return;
                    }
                    // The text must parse as an int. Integer.valueOf throws NumberFormatException
                    // otherwise.
                    int humidityLoweValue = Integer.valueOf(humidityLoweString);
                    if (humidityLoweValue > (int) HUMIDITY_MAX) {
                        humidityLoweValue = (int) HUMIDITY_MAX;
                    }
                    if (humidityLoweValue < (int) HUMIDITY_MIN) {
                        humidityLoweValue = (int) HUMIDITY_MIN;
                    }
                    // An unchanged value returns here, before the field is rewritten or the bar
                    // moves.
                    if (humidityLoweValue == mAlertHumidityLowerValue) {
                        return;
                    }
                    mAlertHumidityLowerValue = humidityLoweValue;
                    // This writes back the clamped value, so "120" is shown as "94".
                    mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                    // The mode follows the new order of the two values. When they are equal,
                    // neither branch runs, so the mode and pins stay as they were, but switchThumb
                    // still runs.
                    if (mAlertHumidityLowerValue > mAlertHumidityHigherValue) {
                        mIsHumidityReverse = false;
                        mHumidityBar.setRangeBarReversed(false);
                        mHumidityBar.moveLeftThumbToXPos(humidityToBarIndex(mAlertHumidityHigherValue));
                        mHumidityBar.moveRightThumbToXPos(humidityToBarIndex(mAlertHumidityLowerValue));
                    } else if (mAlertHumidityHigherValue > mAlertHumidityLowerValue) {
                        mIsHumidityReverse = true;
                        mHumidityBar.setRangeBarReversed(true);
                        mHumidityBar.moveLeftThumbToXPos(humidityToBarIndex(mAlertHumidityLowerValue));
                        mHumidityBar.moveRightThumbToXPos(humidityToBarIndex(mAlertHumidityHigherValue));
                    }
                    mHumidityBar.switchThumb();
                }
            }
        });
        mHumidityHigherEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String humidityHigherString = mHumidityHigherEditText.getText().toString();
                    if (humidityHigherString.isEmpty()) {
                        mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
                        return;
                    }
                    int humidityHigherValue = Integer.valueOf(humidityHigherString);
                    if (humidityHigherValue > (int) HUMIDITY_MAX) {
                        humidityHigherValue = (int) HUMIDITY_MAX;
                    }
                    if (humidityHigherValue < (int) HUMIDITY_MIN) {
                        humidityHigherValue = (int) HUMIDITY_MIN;
                    }
                    if (humidityHigherValue == mAlertHumidityHigherValue) {
                        return;
                    }
                    mAlertHumidityHigherValue = humidityHigherValue;
                    mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
                    // This mirrors the lower field with the comparisons reversed. Equal values
                    // keep the current mode.
                    if (mAlertHumidityHigherValue > mAlertHumidityLowerValue) {
                        mIsHumidityReverse = true;
                        mHumidityBar.setRangeBarReversed(true);
                        mHumidityBar.moveLeftThumbToXPos(humidityToBarIndex(mAlertHumidityLowerValue));
                        mHumidityBar.moveRightThumbToXPos(humidityToBarIndex(mAlertHumidityHigherValue));
                    } else if (mAlertHumidityHigherValue < mAlertHumidityLowerValue) {
                        mIsHumidityReverse = false;
                        mHumidityBar.setRangeBarReversed(false);
                        mHumidityBar.moveLeftThumbToXPos(humidityToBarIndex(mAlertHumidityHigherValue));
                        mHumidityBar.moveRightThumbToXPos(humidityToBarIndex(mAlertHumidityLowerValue));
                    }
                    mHumidityBar.switchThumb();
                }
            }
        });
        // Both fields share one watcher. It is attached last so that the setup writes above do not
        // trigger it.
        mHumidityLowerEditText.addTextChangedListener(textWatcher);
        mHumidityHigherEditText.addTextChangedListener(textWatcher);
    }
}
