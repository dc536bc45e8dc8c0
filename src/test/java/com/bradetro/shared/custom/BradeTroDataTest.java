/*
 * Unit tests for BradeTroData, a holder for camera settings. Unset int settings read
 * COMMON_UNINITIALIZE and the serial number reads null. Setters check their input and return
 * RETURN_SUCCEED or RETURN_ILLEGAL_PARAMETER, and the tests check that rejected input keeps the
 * earlier value, except where one part of a time passes its check on its own. Further tests cover
 * range checks that depend on a chosen unit or on a pair of bounds, an owner check with more than
 * two results, separate copies of email lists from clone and from the getter, and a Parcel round
 * trip over strings, floats, lists, per-day schedule values and time zone fields.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BradeTroDataTest {

    @Test
    public void settingsReadUninitializeUntilSet() {
        BradeTroData data = new BradeTroData();

        // Unset ints read COMMON_UNINITIALIZE, so callers can tell a value that was never set from
        // a real one.
        assertEquals(BradeTroData.COMMON_UNINITIALIZE, data.getLEDEnabled());
        assertEquals(BradeTroData.COMMON_UNINITIALIZE, data.getNightVisionMode());
        assertEquals(BradeTroData.COMMON_UNINITIALIZE, data.getCameraScheduleFromHours());
        assertEquals(BradeTroData.COMMON_UNINITIALIZE, data.getAlertSendingTemperatureLower());
        assertNull(data.getSerialNumber());
    }

    @Test
    public void onOffSettingAcceptsOnlyEnableOrDisableAndKeepsOldValue() {
        BradeTroData data = new BradeTroData();
        assertEquals(BradeTroData.RETURN_SUCCEED, data.setLEDEnabled(BradeTroData.COMMON_DISABLE));

        // 0 is neither COMMON_ENABLE nor COMMON_DISABLE, so it is rejected and the earlier
        // COMMON_DISABLE stays.
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.setLEDEnabled(0));

        assertEquals(BradeTroData.COMMON_DISABLE, data.getLEDEnabled());
    }

    @Test
    public void cloudPlanAcceptsOnlyTheListedPlanCodes() {
        BradeTroData data = new BradeTroData();

        assertEquals(BradeTroData.RETURN_SUCCEED, data.setCloudPlan(BradeTroData.CLOUD_PLAN_30));
        // 2 is not one of the plan codes, so CLOUD_PLAN_30 stays.
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.setCloudPlan(2));
        assertEquals(BradeTroData.CLOUD_PLAN_30, data.getCloudPlan());
    }

    @Test
    public void scheduleTimeStoresEachValidPartOnItsOwn() {
        BradeTroData data = new BradeTroData();
        data.setCameraScheduleFromTime(8, 15);

        // Hour 24 fails its check but minute 30 passes and is stored, so the result is 8:30, not
        // 8:15 or 24:30.
        data.setCameraScheduleFromTime(24, 30);

        assertEquals(8, data.getCameraScheduleFromHours());
        assertEquals(30, data.getCameraScheduleFromMinutes());
    }

    @Test
    public void scheduleDaysTellBadDayFromUnsetDay() {
        BradeTroData data = new BradeTroData();

        assertEquals(BradeTroData.RETURN_SUCCEED,
                data.setAlertScheduleDaysEnabled(BradeTroData.DAY_SATURDAY, BradeTroData.COMMON_ENABLE));
        // Day 7 lies outside the day constants and is refused.
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.setAlertScheduleDaysEnabled(7, BradeTroData.COMMON_ENABLE));

        assertEquals(BradeTroData.COMMON_ENABLE, data.getAlertScheduleDaysEnabled(BradeTroData.DAY_SATURDAY));
        assertEquals(BradeTroData.COMMON_UNINITIALIZE, data.getAlertScheduleDaysEnabled(BradeTroData.DAY_SUNDAY));
        // For a bad day the getter answers RETURN_ILLEGAL_PARAMETER, which differs from the
        // COMMON_UNINITIALIZE it gives for a valid day that was never set.
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.getAlertScheduleDaysEnabled(7));
    }

    @Test
    public void temperatureBoundsAreCheckedAgainstTheChosenUnit() {
        BradeTroData data = new BradeTroData();

        // With true, -30 to 70 is out of range. With false, -22 to 140 is accepted and the unit
        // becomes TEMPERATURE_UNIT_F, so the bounds are judged in the unit the flag chooses.
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.setAlertSendingTemperature(-30, 70, true));
        assertEquals(BradeTroData.RETURN_SUCCEED, data.setAlertSendingTemperature(-22, 140, false));

        assertEquals(BradeTroData.TEMPERATURE_UNIT_F, data.getAlertSendingTemperatureUnit());
        assertEquals(-22, data.getAlertSendingTemperatureLower());
        assertEquals(140, data.getAlertSendingTemperatureHigher());
    }

    @Test
    public void humidityBoundsAreStoredTogetherOrNotAtAll() {
        BradeTroData data = new BradeTroData();
        data.setAlertSendingHumidity(6, 94);

        // 95 fails, and the whole call is refused: the lower bound 20 is not stored either, so 6
        // and 94 remain.
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.setAlertSendingHumidity(20, 95));

        assertEquals(6, data.getAlertSendingHumidityLower());
        assertEquals(94, data.getAlertSendingHumidityHigher());
    }

    @Test
    public void sirenDurationAndMicrophoneLevelAreInclusiveRanges() {
        BradeTroData data = new BradeTroData();

        // Duration 3 and level 5 are accepted while duration 31 and level 0 are rejected, and each
        // rejection keeps the value accepted before it.
        assertEquals(BradeTroData.RETURN_SUCCEED, data.setSirenSoundingDuration(3));
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.setSirenSoundingDuration(31));
        assertEquals(BradeTroData.RETURN_SUCCEED, data.setCameraMicrophoneLevel(5));
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.setCameraMicrophoneLevel(0));

        assertEquals(3, data.getSirenSoundingDuration());
        assertEquals(5, data.getCameraMicrophoneLevel());
    }

    @Test
    public void isCameraOwnerComparesWithTheStoredUser() {
        BradeTroData data = new BradeTroData();
        // Before any user ID is stored, the check answers RETURN_UNINITIALIZE and not false.
        assertEquals(BradeTroData.RETURN_UNINITIALIZE, data.isCameraOwner("u1"));

        data.setUserID("u1");

        assertEquals(BradeTroData.RETURN_TRUE, data.isCameraOwner("u1"));
        assertEquals(BradeTroData.RETURN_FALSE, data.isCameraOwner("u2"));
        // An empty ID is rejected as a bad parameter and is not compared.
        assertEquals(BradeTroData.RETURN_ILLEGAL_PARAMETER, data.isCameraOwner(""));
    }

    @Test
    public void cloneAndGetterGiveOwnEmailLists() throws CloneNotSupportedException {
        BradeTroData data = new BradeTroData();
        data.setShareEmailList(new ArrayList<>(Arrays.asList("a@example.com")));

        // The copy's list is changed and set back on the copy, yet the original still holds only
        // its one address, so clone does not share the list.
        BradeTroData copy = (BradeTroData) data.clone();
        ArrayList<String> copyList = copy.getShareEmailList();
        copyList.add("b@example.com");
        copy.setShareEmailList(copyList);
        // Adding to the list the getter returned does not change the stored list, so the getter
        // hands out a separate list.
        data.getShareEmailList().add("c@example.com");

        assertEquals(Arrays.asList("a@example.com"), data.getShareEmailList());
        assertEquals(Arrays.asList("a@example.com", "b@example.com"), copy.getShareEmailList());
    }

    @Test
    public void parcelRoundTripKeepsEveryKindOfField() {
        BradeTroData data = new BradeTroData();
        data.setSerialNumber("SN1");
        data.setTutkId("TUTK");
        data.setCameraStatus(BradeTroData.CAMERA_STATUS_SLEEP);
        data.setIsFirmwareReminder(true);
        data.setFirmwareVersionLatest(2.5f);
        data.setBlockEmailList(new ArrayList<>(Arrays.asList("x@example.com")));
        data.setCameraScheduleDaysEnabled(BradeTroData.DAY_MONDAY, BradeTroData.COMMON_ENABLE);
        data.setAlertScheduleDaysEnabled(BradeTroData.DAY_FRIDAY, BradeTroData.COMMON_DISABLE);
        data.setAlertSendingIllumination(1, 99999);
        data.setCameraMicrophoneLevel(4);
        data.setTimeZoneID(12);
        data.setTimeZoneDisplayName("(UTC+08:00) Taipei");
        data.setTimeZoneUTCOffset(480);

        // The parcel is rewound to 0 before reading and recycled only after the CREATOR has read
        // it.
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BradeTroData read = BradeTroData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertNotSame(data, read);
        assertEquals("SN1", read.getSerialNumber());
        assertEquals("TUTK", read.getTutkId());
        assertEquals(BradeTroData.CAMERA_STATUS_SLEEP, read.getCameraStatus());
        assertTrue(read.getIsFirmwareReminder());
        assertEquals(2.5f, read.getFirmwareVersionLatest(), 0f);
        assertEquals(Arrays.asList("x@example.com"), read.getBlockEmailList());
        // A list that was never set comes back empty, not null.
        assertTrue(read.getShareEmailList().isEmpty());
        assertEquals(BradeTroData.COMMON_ENABLE, read.getCameraScheduleDaysEnabled(BradeTroData.DAY_MONDAY));
        // Only the days that were set carry values; Tuesday stays COMMON_UNINITIALIZE through the
        // round trip.
        assertEquals(BradeTroData.COMMON_UNINITIALIZE, read.getCameraScheduleDaysEnabled(BradeTroData.DAY_TUESDAY));
        assertEquals(BradeTroData.COMMON_DISABLE, read.getAlertScheduleDaysEnabled(BradeTroData.DAY_FRIDAY));
        assertEquals(99999, read.getAlertSendingIlluminationHigher());
        assertEquals(4, read.getCameraMicrophoneLevel());
        assertEquals(12, read.getTimeZoneID());
        assertEquals("(UTC+08:00) Taipei", read.getTimeZoneDisplayName());
        assertEquals(480, read.getTimeZoneUTCOffset());
    }
}
