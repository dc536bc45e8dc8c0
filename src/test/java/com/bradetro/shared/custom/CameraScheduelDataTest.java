/*
 * Checks that CameraScheduelData reads a JSON schedule: the serial number, the master switch and
 * one flag per weekday, plus start and end times given as minutes of the day and split into hours
 * and minutes. Absent keys fall back to false, zero and an empty serial.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class CameraScheduelDataTest {

    @Test
    public void onlyTheValueOneSwitchesADayOn() throws Exception {
        // A day counts as on for the int 1 and also for the string "1" (Saturday); 2 reads as off,
        // and so does Tuesday, which is absent.
        JSONObject json = new JSONObject("{\"sn\":\"SN9\",\"schedule_on\":1,\"schedule_sun\":1,"
                + "\"schedule_mon\":2,\"schedule_thu\":1,\"schedule_sat\":\"1\"}");

        CameraScheduelData data = new CameraScheduelData(json);

        assertEquals("SN9", data.getSn());
        assertTrue(data.isSchedule_on());
        assertTrue(data.isSchedule_sun());
        assertFalse(data.isSchedule_mon());
        assertFalse(data.isSchedule_tue());
        assertTrue(data.isSchedule_thu());
        assertTrue(data.isSchedule_sat());
    }

    @Test
    public void minuteCountsAreSplitIntoHoursAndMinutes() throws Exception {
        // 615 minutes is 10 h 15 min (615 / 60 = 10, 615 % 60 = 15); 1439 arrives as a string and
        // still splits to 23:59.
        CameraScheduelData data = new CameraScheduelData(new JSONObject("{\"startmin\":615,\"endmin\":\"1439\"}"));

        assertEquals(10, data.getstarthours());
        assertEquals(15, data.getstartmins());
        assertEquals(23, data.getendhours());
        assertEquals(59, data.getendmins());
    }

    @Test
    public void missingKeysReadAsOffAndMidnight() throws Exception {
        CameraScheduelData data = new CameraScheduelData(new JSONObject("{}"));

        assertFalse(data.isSchedule_on());
        assertFalse(data.isSchedule_fri());
        assertEquals(0, data.getstarthours());
        assertEquals(0, data.getendmins());
        assertEquals("", data.getSn());
    }
}
