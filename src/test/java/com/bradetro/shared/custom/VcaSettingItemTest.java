/*
 * Checks VcaSettingItem, which parses one JSON setting into flags, size bounds, a detail string,
 * two email lists, the smart music settings and one SimpleTimeData per weekday. The parse reads
 * keys in a fixed sequence and stops at a missing required key, keeping what it read before.
 * SimpleTimeData parses and prints an "HHMM-HHMM," range, with -1 fields meaning no schedule.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradetro.shared.custom.VcaSettingItem.SimpleTimeData;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class VcaSettingItemTest {

    /**
     * Builds a complete setting anew on each call, so a test can remove a key without affecting
     * the others.
     */
    private static JSONObject fullSetting() throws Exception {
        JSONObject json = new JSONObject();
        json.put("pid", 7);
        json.put("enable", 1);
        json.put("vca_email", 0);
        json.put("vca_schedule", 2);
        json.put("finished", 1);
        // Each day from Sunday on gets the range d:00 to d+1:00, so the hours show which slot
        // landed where; Saturday is left empty.
        json.put("vca_schedule_sun", "0000-0100,");
        json.put("vca_schedule_mon", "0100-0200,");
        json.put("vca_schedule_tue", "0200-0300,");
        json.put("vca_schedule_wed", "0300-0400,");
        json.put("vca_schedule_thu", "0400-0500,");
        json.put("vca_schedule_fri", "0500-0600,");
        json.put("vca_schedule_sat", "");
        json.put("minWidth", 10);
        json.put("maxWidth", 200);
        json.put("minHeight", 20);
        json.put("maxHeight", 300);
        json.put("vca_detail", "detail");
        json.put("alert_email", new JSONArray(Arrays.asList("a@example.com", "b@example.com")));
        json.put("inform", new JSONArray(Arrays.asList("c@example.com")));
        json.put("soothe_on", 1);
        json.put("soothe_min", 15);
        return json;
    }

    @Test
    public void parseReadsFlagsSizesAndMailLists() throws Exception {
        VcaSettingItem item = new VcaSettingItem(fullSetting());

        assertEquals(7, item.getPid());
        assertTrue(item.getEnable());
        // With vca_email 0 and vca_schedule 2 as set above, getEventNotify and getScheduleEnable
        // read false while getFaceDetect reads true.
        assertFalse(item.getEventNotify());
        assertFalse(item.getScheduleEnable());
        assertTrue(item.getFaceDetect());
        assertEquals(200, item.getMaxWidth());
        assertEquals(300, item.getMaxHeight());
        assertEquals("detail", item.getVcaData());
        assertEquals(Arrays.asList("a@example.com", "b@example.com"), item.getEmailList());
        assertEquals(Arrays.asList("c@example.com"), item.getEmailInformList());
        assertTrue(item.getSmartMusic());
        assertEquals(15, item.getSmartMusicTime());
        // No angle key is given, so the angle keeps its default of 0.
        assertEquals(0, item.getAngle());
    }

    @Test
    public void scheduleListRunsSundayToSaturday() throws Exception {
        ArrayList<SimpleTimeData> all = new VcaSettingItem(fullSetting()).getScheduleAll();

        assertEquals(7, all.size());
        // Index 0 is Sunday and index 6 Saturday; for each of the first six days, fromHours equals
        // the index and toHours the index plus one.
        for (int day = 0; day < 6; day++) {
            assertEquals(day, all.get(day).getFromHours());
            assertEquals(day + 1, all.get(day).getToHours());
        }
        assertEquals(-1, all.get(6).getFromHours());
    }

    @Test
    public void aMissingRequiredKeyStopsTheRestOfTheParse() throws Exception {
        JSONObject json = fullSetting();
        // minWidth comes after pid in the parse, so pid 7 is still read while maxWidth, the email
        // list and smart music keep their defaults of 0, empty and false.
        json.remove("minWidth");

        VcaSettingItem item = new VcaSettingItem(json);

        assertEquals(7, item.getPid());
        assertEquals(0, item.getMaxWidth());
        assertTrue(item.getEmailList().isEmpty());
        assertFalse(item.getSmartMusic());
    }

    @Test
    public void timeRangeStringIsSplitIntoHoursAndMinutes() {
        // Each side is four digits, two for the hour and two for the minutes, followed by a comma:
        // 0830 gives 8 and 30, and 1745 gives 17 and 45.
        SimpleTimeData time = new SimpleTimeData("0830-1745,");

        assertEquals(8, time.getFromHours());
        assertEquals(30, time.getFromMinutes());
        assertEquals(17, time.getToHours());
        assertEquals(45, time.getToMinutes());
    }

    @Test
    public void emptyTimeRangeMeansNoSchedule() {
        // An empty string sets every part to -1, the same value Saturday gets in the full setting.
        SimpleTimeData time = new SimpleTimeData("");

        assertEquals(-1, time.getFromHours());
        assertEquals(-1, time.getToMinutes());
    }

    @Test
    public void toStringPadsToTheStringFormItParses() {
        SimpleTimeData time = new SimpleTimeData((byte) 8, (byte) 5, (byte) 17, (byte) 0);

        // Each number is zero-padded to two digits, so 5 prints as 05 and 0 as 00, and parsing the
        // printed text gives the same values back.
        assertEquals("0805-1700,", time.toString());
        SimpleTimeData again = new SimpleTimeData(time.toString());
        assertEquals(5, again.getFromMinutes());
        assertEquals(17, again.getToHours());
    }
}
