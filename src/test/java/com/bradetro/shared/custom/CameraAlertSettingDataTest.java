/*
 * Checks CameraAlertSettingData: a new instance carries fixed default bounds for temperature,
 * humidity, illumination, battery and motion delay, the motion delay setter rounds to two
 * decimals, and float temperature bounds read back unchanged. Every delta is zero, so each value
 * must match exactly.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CameraAlertSettingDataTest {

    @Test
    public void newSettingsHoldTheDefaultAlertBounds() {
        CameraAlertSettingData data = new CameraAlertSettingData();

        assertEquals(0f, data.getTemperatureLowerValue(), 0f);
        assertEquals(50f, data.getTemperatureHigherValue(), 0f);
        assertEquals(10, data.getHumidityLowerValue());
        assertEquals(90, data.getHumidityHigherValue());
        assertEquals(100, data.getIlluminationLowerValue());
        assertEquals(5000, data.getIlluminationHigherValue());
        assertEquals(25, data.getLowBatteryLevelValue());
        // The motion delay default is the double 1.0, and the sensitivity default is the
        // SENSITIVITY_NORMAL constant of the nested enum.
        assertEquals(1.0, data.getMotionDelayValue(), 0.0);
        assertTrue(data.getIsCelsius());
        assertEquals(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL, data.getMotionSensitivity());
    }

    @Test
    public void motionDelayIsRoundedToTwoDecimals() {
        CameraAlertSettingData data = new CameraAlertSettingData();

        data.setMotionDelayValue(2.346);
        assertEquals(2.35, data.getMotionDelayValue(), 0.0);
        // 2.346 became 2.35 by rounding up at the third decimal, while 0.5049 becomes 0.5 because
        // its third decimal is 4; the getter must return these exact doubles.
        data.setMotionDelayValue(0.5049);
        assertEquals(0.5, data.getMotionDelayValue(), 0.0);
    }

    @Test
    public void temperatureBoundsComeBackAsSet() {
        CameraAlertSettingData data = new CameraAlertSettingData();

        data.setTemperatureLowerValue(-12.3f);
        data.setTemperatureHigherValue(37.7f);

        assertEquals(-12.3f, data.getTemperatureLowerValue(), 0f);
        assertEquals(37.7f, data.getTemperatureHigherValue(), 0f);
    }
}
