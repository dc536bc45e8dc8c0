package com.bradetro.shared;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.widget.MaterialRangeBar.IRangeBarFormatter;
import com.bradetro.shared.widget.MaterialRangeBar.RangeBar;

/**
 * Settings screen for a temperature alert: two thresholds on one RangeBar, two unit spinners kept
 * on the same unit, and a button that flips which thumb holds which threshold.
 */
public class SetAlertSendingFragment extends Fragment {

    private RangeBar mTemperatureBar;

    private EditText mTemperatureHigherEditText;
    private EditText mTemperatureLowerEditText ;

    private Button mTemperatureReverseButton;

    private Spinner mTempertaureUnitHigherSpinner;
    private Spinner mTempertaureUnitLowerSpinner;

    private ArrayAdapter<CharSequence> mSimpleAdapterHigher;
    private ArrayAdapter<CharSequence> mSimpleAdapterLower;

    private IRangeBarFormatter mTemperatureRangeBarFormatter;
    private RangeBar.OnRangeBarTextListener mTemperatureRangeBarTextListener;
    private RangeBar.OnRangeBarChangeListener mTemperatureRangeBarChangeListener;

    /**
     * The Celsius and Fahrenheit limits cover the same span: -30 °C is -22 °F, and 60 °C is 140 °F
     * (60 × 9/5 + 32). Typed values are clamped to the pair for the current unit.
     */
    private static float TEMPERATURE_F_MIN = -22;
    private static float TEMPERATURE_F_MAX = 140;
    private static float TEMPERATURE_C_MIN = -30;
    private static float TEMPERATURE_C_MAX = 60;
    private static float TEMPERATURE_C_MIN_DEFAULT = 0;
    private static float TEMPERATURE_C_MAX_DEFAULT = 50;
    /**
     * The bar works in tick indices 0..2000 with interval 1, so 2001 positions. Temperatures reach
     * it only through tempToBarIndex and barIndexToTemp.
     */
    private static float TEMPERATURE_BAR_START = 0;
    private static float TEMPERATURE_BAR_END = 2000;

    private boolean mIsCelsius;

    /**
     * Kept in step with the stored values: true means higher > lower, with lower on the left thumb
     * and higher on the right. False puts higher on the left and lower on the right. Equal values
     * count as false.
     */
    private boolean mIsTemperatureReverse = false;
    private float mAlertTemperatureLowerValue,mAlertTemperatureHigherValue;

    /**
     * mAlertTemperatureLowerValue, mAlertTemperatureHigherValue and mIsCelsius must be set before
     * this runs. If either threshold is unset, both are replaced, so a half-set pair never reaches
     * the bar.
     */
    private void initialTemperatureBar(View view) {
        mTemperatureBar = (RangeBar)view.findViewById(R.id.temperature_rangebar);
        mTempertaureUnitLowerSpinner = (Spinner) view.findViewById(R.id.spinner_temperature_unit_lower);
        mTempertaureUnitHigherSpinner= (Spinner)view.findViewById(R.id.spinner_temperature_unit_higher);
        mTemperatureReverseButton	= (Button)view.findViewById(R.id.btn_reverse_temperature);
        mTemperatureLowerEditText = (EditText)view.findViewById(R.id.temperature_lower);
        mTemperatureHigherEditText = (EditText)view.findViewById(R.id.temperature_higher);
        mTemperatureBar.setConnectingLineColor(Color.rgb(79, 199, 221));
        mTemperatureBar.setSelectorColor(Color.rgb(79, 199, 221));
        mTemperatureBar.setDrawTicks(false);
        mTemperatureBar.setTickInterval((float) 1);
        mTemperatureBar.setTemporaryPins(false);
        mTemperatureBar.setTickStart(TEMPERATURE_BAR_START);
        mTemperatureBar.setTickEnd(TEMPERATURE_BAR_END);
        // -10000 marks an unset threshold
        if(mAlertTemperatureLowerValue==-10000||mAlertTemperatureHigherValue==-10000) {
            mAlertTemperatureLowerValue = TEMPERATURE_C_MIN_DEFAULT;
            mAlertTemperatureHigherValue = TEMPERATURE_C_MAX_DEFAULT;
        }
        // Equal thresholds take the else branch and start non-reversed.
        if(mAlertTemperatureHigherValue>mAlertTemperatureLowerValue) {
            mTemperatureBar.setRangePinsByIndices((int) tempToBarIndex(mAlertTemperatureLowerValue), (int) tempToBarIndex(mAlertTemperatureHigherValue));
            mIsTemperatureReverse = true;
            mTemperatureBar.setRangeBarReversed(true);
        }
        else{
            mTemperatureBar.setRangePinsByIndices((int) tempToBarIndex(mAlertTemperatureHigherValue), (int) tempToBarIndex(mAlertTemperatureLowerValue));
            mIsTemperatureReverse = false;
            mTemperatureBar.setRangeBarReversed(false);
        }

        mSimpleAdapterLower = ArrayAdapter.createFromResource(getActivity(),
                R.array.temperature_unit_c, android.R.layout.simple_spinner_dropdown_item);

        mTempertaureUnitLowerSpinner.setAdapter(mSimpleAdapterLower);
        mTempertaureUnitLowerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                switch(position){
                    case 0:
                        // Keeps the other spinner on the same unit. The mIsCelsius check, not the
                        // spinner position, decides whether anything moves, so picking the unit
                        // already in effect changes nothing.
                        if(mTempertaureUnitHigherSpinner.getSelectedItemPosition()!=0){
                            mTempertaureUnitHigherSpinner.setSelection(0);
                        }
                        if(!mIsCelsius){
                            // The stored thresholds are not converted between units. The same
                            // numbers are placed on the bar again and shown again, and the
                            // formatter reads this flag for the unit sign on the pins.
                            mIsCelsius=true;
                            if(mIsTemperatureReverse) {
                                mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            }
                            else {
                                mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            }
                            mTemperatureBar.switchThumb();
                        }
                        break;
                    case 1:
                        if(mTempertaureUnitHigherSpinner.getSelectedItemPosition()!=1){
                            mTempertaureUnitHigherSpinner.setSelection(1);
                        }
                        if(mIsCelsius) {
                            mIsCelsius = false;
                            if (mIsTemperatureReverse) {
                                mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            } else {
                                mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            }
                            mTemperatureBar.switchThumb();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }

        });

        mSimpleAdapterHigher = ArrayAdapter.createFromResource(getActivity(),
                R.array.temperature_unit_c, android.R.layout.simple_spinner_dropdown_item);

        mTempertaureUnitHigherSpinner.setAdapter(mSimpleAdapterHigher);
        mTempertaureUnitHigherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                switch(position){
                    case 0:
                        if(mTempertaureUnitLowerSpinner.getSelectedItemPosition()!=0){
                            mTempertaureUnitLowerSpinner.setSelection(0);
                        }
                        if(!mIsCelsius) {
                            mIsCelsius = true;
                            if (mIsTemperatureReverse) {
                                mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            } else {
                                mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                            }
                            mTemperatureBar.switchThumb();
                        }
                        break;
                    case 1:
                        if(mTempertaureUnitLowerSpinner.getSelectedItemPosition()!=1){
                            mTempertaureUnitLowerSpinner.setSelection(1);
                        }
                        if(mIsCelsius) {
                            mIsCelsius = false;
                            if (mIsTemperatureReverse) {
                                mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            } else {
                                mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                            }
                            mTemperatureBar.switchThumb();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }

        });

        // After setAdapter both spinners sit on position 0 (Celsius). mIsCelsius is already false
        // here, so the case 1 branch only moves the higher spinner and leaves the thumbs where the
        // pin setup above put them.
        if(mIsCelsius==false){
            mTempertaureUnitLowerSpinner.setSelection(1);
        }

        mTemperatureRangeBarFormatter = new IRangeBarFormatter(){

            @Override
            public String format(String value) {
                // Adds the single-character ℃ or ℉ sign to the pin text, chosen by the current
                // unit.
                return mIsCelsius?(value + "\u2103"):(value + "\u2109");
            }

        };

        mTemperatureRangeBarTextListener = new RangeBar.OnRangeBarTextListener(){

            @Override
            public String getPinValue(RangeBar rangeBar, int index) {
                // Pin labels are built from the tick index on every query, so they follow the
                // current unit and orientation.
                return String.valueOf(barIndexToTemp(index));
            }

        };

        mTemperatureRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Which pin feeds which threshold depends on orientation: when reversed, left is
                // lower and right is higher. Otherwise left is higher and right is lower. A
                // field's text is rewritten only when its value actually changed.
                if(mIsTemperatureReverse) {
                    // The pin text came from String.valueOf(barIndexToTemp(...)), so Float.valueOf
                    // reads it back to the same number.
                    if (Float.valueOf(leftPinValue)!=mAlertTemperatureLowerValue) {
                        mAlertTemperatureLowerValue = Float.valueOf(leftPinValue);
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                    }
                    if (Float.valueOf(rightPinValue)!= mAlertTemperatureHigherValue) {
                        mAlertTemperatureHigherValue = Float.valueOf(rightPinValue);
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                    }
                }
                else{
                    if (Float.valueOf(rightPinValue)!= mAlertTemperatureLowerValue) {
                        mAlertTemperatureLowerValue = Float.valueOf(rightPinValue);
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                    }
                    if (Float.valueOf(leftPinValue)!= mAlertTemperatureHigherValue) {
                        mAlertTemperatureHigherValue = Float.valueOf(leftPinValue);
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                    }
                }
                checkSaveBtnShow();
            }

        };
        mTemperatureBar.setFormatter(mTemperatureRangeBarFormatter);
        mTemperatureBar.setPinTextListener(mTemperatureRangeBarTextListener);
        mTemperatureBar.setOnRangeBarChangeListener(mTemperatureRangeBarChangeListener);
        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));

        // Flips orientation and swaps the stored values where needed so the rule on
        // mIsTemperatureReverse still holds. Example: lower 10, higher 30, reversed. A press gives
        // non-reversed with higher 10 and lower 30. Equal values are never swapped.
        mTemperatureReverseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mIsTemperatureReverse==true){
                    mIsTemperatureReverse = false;
                    mTemperatureBar.setRangeBarReversed(false);
                    if(mAlertTemperatureHigherValue>mAlertTemperatureLowerValue){
                        float TempValue=mAlertTemperatureHigherValue;
                        mAlertTemperatureHigherValue=mAlertTemperatureLowerValue;
                        mAlertTemperatureLowerValue=TempValue;
                    }
                }else{
                    mIsTemperatureReverse = true;
                    mTemperatureBar.setRangeBarReversed(true);
                    if(mAlertTemperatureHigherValue<mAlertTemperatureLowerValue){
                        float TempValue=mAlertTemperatureHigherValue;
                        mAlertTemperatureHigherValue=mAlertTemperatureLowerValue;
                        mAlertTemperatureLowerValue=TempValue;
                    }
                }
                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                checkSaveBtnShow();
            }

        });

        // Input is committed only when focus leaves the field.
        mTemperatureLowerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String getEditText = mTemperatureLowerEditText.getText().toString();
                    // An empty field or a lone minus sign would make Float.valueOf throw, so the
                    // stored value is shown again instead.
                    if(getEditText.isEmpty()||getEditText.equals("-")){
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                    }else{
                        float newTemperatureLower = Float.valueOf(getEditText);
                        // Clamping examples: 75 typed in Celsius becomes 60. -40 typed in
                        // Fahrenheit becomes -22.
                        if(mIsCelsius){
                            if(newTemperatureLower>TEMPERATURE_C_MAX){
                                newTemperatureLower = TEMPERATURE_C_MAX;
                            }
                            if(newTemperatureLower<TEMPERATURE_C_MIN){
                                newTemperatureLower = TEMPERATURE_C_MIN;
                            }
                        }else {
                            if(newTemperatureLower>TEMPERATURE_F_MAX){
                                newTemperatureLower = TEMPERATURE_F_MAX;
                            }
                            if(newTemperatureLower<TEMPERATURE_F_MIN){
                                newTemperatureLower = TEMPERATURE_F_MIN;
                            }
                        }
                        // The field shows the old value before the early return. So input that
                        // clamps back to the current threshold still ends with that value
                        // displayed, for example 80 typed while 60 °C is stored.
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                        if (newTemperatureLower==mAlertTemperatureLowerValue) return;//值未改變則返回
                        mAlertTemperatureLowerValue = newTemperatureLower;
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                        // Orientation is worked out again from the new order, and the thumbs are
                        // placed to match. When the two thresholds become equal, orientation and
                        // thumbs stay as they were, but switchThumb still runs.
                        if(mAlertTemperatureLowerValue>mAlertTemperatureHigherValue){
                            mIsTemperatureReverse=false;
                            mTemperatureBar.setRangeBarReversed(false);
                            mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                            mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                        }
                        else if(mAlertTemperatureHigherValue>mAlertTemperatureLowerValue){
                            mIsTemperatureReverse=true;
                            mTemperatureBar.setRangeBarReversed(true);
                            mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                            mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                        }
                        mTemperatureBar.switchThumb();
                    }
                }
            }

        });

        mTemperatureHigherEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String getEditText = mTemperatureHigherEditText.getText().toString();
                    if(getEditText.isEmpty()||getEditText.equals("-")){
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                    }else{
                        // Same commit rules as the lower field: an empty field or a lone minus
                        // sign restores the stored value, and other input is clamped to the
                        // current unit's limits.
                        float newTemperatureHigher = Float.valueOf(getEditText);
                        if(mIsCelsius){
                            if(newTemperatureHigher>TEMPERATURE_C_MAX){
                                newTemperatureHigher = TEMPERATURE_C_MAX;
                            }
                            if(newTemperatureHigher<TEMPERATURE_C_MIN){
                                newTemperatureHigher = TEMPERATURE_C_MIN;
                            }
                        }else {
                            if(newTemperatureHigher>TEMPERATURE_F_MAX){
                                newTemperatureHigher = TEMPERATURE_F_MAX;
                            }
                            if(newTemperatureHigher<TEMPERATURE_F_MIN){
                                newTemperatureHigher = TEMPERATURE_F_MIN;
                            }
                        }
                        // Shows the old value first so an early return still leaves readable text
                        // in the field.
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                        if (newTemperatureHigher==mAlertTemperatureHigherValue) return;//值未改變則返回
                        mAlertTemperatureHigherValue = newTemperatureHigher;
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                        // Raising higher above lower selects reversed, and dropping it below
                        // selects non-reversed. Equal values leave orientation unchanged.
                        if(mAlertTemperatureHigherValue>mAlertTemperatureLowerValue){
                            mIsTemperatureReverse=true;
                            mTemperatureBar.setRangeBarReversed(true);
                            mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                            mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                        }
                        else if(mAlertTemperatureHigherValue<mAlertTemperatureLowerValue){
                            mIsTemperatureReverse=false;
                            mTemperatureBar.setRangeBarReversed(false);
                            mTemperatureBar.moveLeftThumbToXPos((int) tempToBarIndex(mAlertTemperatureHigherValue));
                            mTemperatureBar.moveRightThumbToXPos((int) tempToBarIndex(mAlertTemperatureLowerValue));
                        }
                        mTemperatureBar.switchThumb();
                    }
                }
            }

        });

        // Both fields share one watcher. It is attached last, so the setText calls made during
        // setup above do not reach it. Later setText calls from the listeners do.
        mTemperatureLowerEditText.addTextChangedListener(textWatcher);
        mTemperatureHigherEditText.addTextChangedListener(textWatcher);
    }

}
