package com.bradetro.shared;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradetro.R;

import java.math.BigDecimal;

public class SetAlertSendingFragment extends Fragment{


    private SeekBar mMotionDelayBar;

    private int mColorDisable = Color.rgb(192, 192, 192);
    private TextView mTextMotionDelay;
    private TextView mTextSecMotionDelay;
    private CheckBox mVmdThresVeryLow;
    private CheckBox mVmdThresLow;
    private CheckBox mVmdThresNormal;
    private CheckBox mVmdThresHigh;
    private CheckBox mVmdThresVeryHigh;
    private boolean mIsPad = false;
    private boolean mIsCelsius;

    private static float HUMIDITY_MIN = 6.0f;
    private static float HUMIDITY_MAX = 94.0f;
    private static float ILLUMINATION_MIN = 1.0f;
    private static float ILLUMINATION_MAX = 99999.0f;
    private static float TEMPERATURE_C_MIN = -30.0f;
    private static float TEMPERATURE_C_MAX = 60.0f;
    private static float TEMPERATURE_F_MIN = -22.0f;
    private static float TEMPERATURE_F_MAX = 140.0f;

    /**
     * The temperature bar has 2000 steps: 0.045 degrees each in Celsius (90 / 2000) and 0.081 in
     * Fahrenheit (162 / 2000).
     */
    private static float TEMPERATURE_BAR_START = 0;
    private static float TEMPERATURE_BAR_END = 2000;

    /**
     * The bar span of 88 equals the humidity span 94 - 6, so each step is one percent. Index 0 is
     * 6 and index 44 is 50.
     */
    private static float HUMIDITY_BAR_START = 0;
    private static float HUMIDITY_BAR_END = 88;

    /**
     * The bar span of 99998 equals the illumination span 99999 - 1, so each step is one unit and
     * the index is the value minus 1.
     */
    private static float ILLUMINATION_BAR_START = 0;
    private static float ILLUMINATION_BAR_END = 99998;

    private CheckBox vmd_off;
    private CheckBox vmd_high;
    private CheckBox vmd_normal;
    private CheckBox vmd_low;
    private CheckBox vmd_custom;



    private void showFallDialog() {
        if(!mIsPad){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomFallDialog);
            View view = this.getLayoutInflater().inflate(R.layout.bottom_dialog_fall,null);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.setView(view,0,0,0,0);
            // Only the close and OK buttons dismiss the dialog; a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            // A transparent window background lets the inflated layout supply its own background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            // On phones the sheet spans the full width and sits at the bottom. The attributes are
            // copied from the window first so that its other settings are kept.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            ImageView buttonClose = (ImageView)view.findViewById(R.id.dialog_fall_btn_close);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button buttonCancel = (Button)view.findViewById(R.id.dialog_fall_btn_ok);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(), R.style.BottomFallDialog);
            View view = this.getLayoutInflater().inflate(R.layout.bottom_dialog_fall,null);
            final AlertDialog mUpgradeDialog = builder.create();
            mUpgradeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mUpgradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mUpgradeDialog.setView(view, 0, 0, 0, 0);
            mUpgradeDialog.setCanceledOnTouchOutside(false);
            ImageView close = (ImageView) view.findViewById(R.id.dialog_fall_btn_close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mUpgradeDialog.dismiss();
                }
            });
            Button update = (Button) view.findViewById(R.id.dialog_fall_btn_ok);
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpgradeDialog.dismiss();
                }
            });
            // In this branch the window attributes are applied after show(), and the width of 450
            // is in pixels.
            mUpgradeDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mUpgradeDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = 450;
            mUpgradeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * When disabled, the delay labels switch to light grey so they look inactive alongside the
     * disabled checkboxes and bar.
     */
    private void enableMotionThresAndDelay(boolean enable) {
        mVmdThresVeryLow.setEnabled(enable);
        mVmdThresLow.setEnabled(enable);
        mVmdThresNormal.setEnabled(enable);
        mVmdThresHigh.setEnabled(enable);
        mVmdThresVeryHigh.setEnabled(enable);
        mMotionDelayBar.setEnabled(enable);
        if(enable) {
            mTextMotionDelay.setTextColor(getResources().getColor(R.color.text_black));
            mTextSecMotionDelay.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            mTextMotionDelay.setTextColor(mColorDisable);
            mTextSecMotionDelay.setTextColor(mColorDisable);
        }
    }

    private void enableMotionSenstivity(boolean enable) {
        vmd_high.setEnabled(enable);
        vmd_normal.setEnabled(enable);
        vmd_low.setEnabled(enable);
        vmd_custom.setEnabled(enable);
        vmd_off.setEnabled(enable);
    }

    private int tempToBarIndex(float temp) {
        float barRange = TEMPERATURE_BAR_END - TEMPERATURE_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        // mIsCelsius must already match the unit of temp, because the same index means a different
        // temperature in each unit.
        if (mIsCelsius) {
            sensorMin = TEMPERATURE_C_MIN;
            sensorMax = TEMPERATURE_C_MAX;
        } else {
            sensorMin = TEMPERATURE_F_MIN;
            sensorMax = TEMPERATURE_F_MAX;
        }
        sensorRange = sensorMax - sensorMin;
        // The result is a long, so it is cast to int; clamping after rounding keeps readings
        // outside the sensor limits at the bar ends. Example (Celsius): 25 gives (25 + 30) / 90 *
        // 2000 = 1222.2, which rounds to 1222.
        int index = (int) Math.round((temp - sensorMin)/ sensorRange * barRange + TEMPERATURE_BAR_START) ;
        if (index < TEMPERATURE_BAR_START)
            index = (int) TEMPERATURE_BAR_START;
        if (index > TEMPERATURE_BAR_END)
            index = (int) TEMPERATURE_BAR_END;
        return index;
    }

    private double barIndexToTemp(int barIndex) {
        float barRange = TEMPERATURE_BAR_END - TEMPERATURE_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        if (mIsCelsius) {
            sensorMin = TEMPERATURE_C_MIN;
            sensorMax = TEMPERATURE_C_MAX;
        } else {
            sensorMin = TEMPERATURE_F_MIN;
            sensorMax = TEMPERATURE_F_MAX;
        }
        sensorRange = sensorMax - sensorMin;
        // Example (Celsius): index 1222 gives 1222 / 2000 * 90 - 30 = 24.99, which rounds to 25.0.
        // No clamping here, so an index outside 0..2000 gives a value outside the sensor limits.
        double temp = (barIndex - TEMPERATURE_BAR_START)/ barRange * sensorRange + sensorMin;
        // BigDecimal(double) keeps the exact binary value, so HALF_UP rounding to one decimal acts
        // on that value.
        BigDecimal temp_round = new BigDecimal(temp);
        return temp_round.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private int humidityToBarIndex(float humidity) {
        float barRange = HUMIDITY_BAR_END - HUMIDITY_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        sensorMin = HUMIDITY_MIN;
        sensorMax = HUMIDITY_MAX;
        sensorRange = sensorMax - sensorMin;
        int index = (int) Math.round((humidity - sensorMin) / sensorRange * barRange + HUMIDITY_BAR_START);
        if (index < HUMIDITY_BAR_START)
            index = (int) HUMIDITY_BAR_START;
        if (index > HUMIDITY_BAR_END)
            index = (int) HUMIDITY_BAR_END;
        return index;
    }

    private int barIndexToHumidity(int barIndex) {
        float barRange = HUMIDITY_BAR_END - HUMIDITY_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        sensorMin = HUMIDITY_MIN;
        sensorMax = HUMIDITY_MAX;
        sensorRange = sensorMax - sensorMin;
        // Math.round(float) returns an int directly. No clamping, so an index outside 0..88 gives
        // a value outside 6..94.
        return Math.round((barIndex - HUMIDITY_BAR_START) / barRange * sensorRange + sensorMin);
    }

    private int illuminationToBarIndex(float illumination) {
        float barRange = ILLUMINATION_BAR_END - ILLUMINATION_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        sensorMin = ILLUMINATION_MIN;
        sensorMax = ILLUMINATION_MAX;
        sensorRange = sensorMax - sensorMin;
        int index = (int) Math.round((illumination - sensorMin)/ sensorRange * barRange + ILLUMINATION_BAR_START) ;
        if (index < ILLUMINATION_BAR_START)
            index = (int) ILLUMINATION_BAR_START;
        if (index > ILLUMINATION_BAR_END)
            index = (int) ILLUMINATION_BAR_END;
        return index;
    }

    private int barIndexToIllumination(int barIndex) {
        float barRange = ILLUMINATION_BAR_END - ILLUMINATION_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        sensorMin = ILLUMINATION_MIN;
        sensorMax = ILLUMINATION_MAX;
        sensorRange = sensorMax - sensorMin;
        // No clamping, so an index outside 0..99998 gives a value outside 1..99999.
        return Math.round(((barIndex - ILLUMINATION_BAR_START)/barRange) * sensorRange + sensorMin);
    }

}
