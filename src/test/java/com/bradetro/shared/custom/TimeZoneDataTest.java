/*
 * Checks TimeZoneData, built either from an object holding the current zone id and all zones or
 * from a bare array of zones. Each TimeZoneItem holds an id, a display name and a base UTC offset,
 * and the list keeps the input order.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TimeZoneDataTest {

    /**
     * This offset is a JSON string while the next zone's is a number; both forms must parse.
     */
    private static final String TAIPEI =
            "{\"tid\":66,\"DisplayName\":\"(UTC+08:00) Taipei\",\"BaseUtcOffset\":\"480\"}";
    private static final String LONDON =
            "{\"tid\":30,\"DisplayName\":\"(UTC) London\",\"BaseUtcOffset\":0}";

    @Test
    public void objectFormGivesCurrentZoneAndAllZones() throws Exception {
        JSONObject json = new JSONObject("{\"timezone\":66,\"timezone_all\":[" + LONDON + "," + TAIPEI + "]}");

        TimeZoneData data = new TimeZoneData(json);

        assertEquals(66, data.getCurrentTimeZone());
        assertEquals(2, data.getTimeZoneList().size());
        // The argument is a list position, not a zone id: position 1 is the second entry, the zone
        // with tid 66. Its offset stays the string "480" and also reads as the int 480.
        TimeZoneData.TimeZoneItem taipei = data.getCurretTimeZoneItem(1);
        assertEquals(66, taipei.getTid());
        assertEquals("(UTC+08:00) Taipei", taipei.getDisplayName());
        assertEquals("480", taipei.getBaseUtcOffset());
        assertEquals(480, taipei.getIntBaseUtcOffset());
    }

    @Test
    public void arrayFormListsZonesWithoutACurrentOne() throws Exception {
        // The array form has no current zone id, so it reads as 0.
        TimeZoneData data = new TimeZoneData(new JSONArray("[" + TAIPEI + "," + LONDON + "]"));

        assertEquals(0, data.getCurrentTimeZone());
        assertEquals(2, data.getTimeZoneList().size());
        assertEquals(30, data.getCurretTimeZoneItem(1).getTid());
    }

    @Test
    public void aZoneWhoseOffsetIsNotANumberEndsTheList() throws Exception {
        String bad = "{\"tid\":1,\"DisplayName\":\"bad\",\"BaseUtcOffset\":\"UTC+8\"}";

        // The middle offset is not a number, so parsing stops there: the first zone is kept, while
        // the bad one and the zone after it are not.
        TimeZoneData data = new TimeZoneData(new JSONArray("[" + TAIPEI + "," + bad + "," + LONDON + "]"));

        assertEquals(1, data.getTimeZoneList().size());
        assertEquals(66, data.getCurretTimeZoneItem(0).getTid());
    }

    @Test
    public void objectWithoutCurrentZoneListsNothing() throws Exception {
        // The zone list is present but the "timezone" key is not, and that alone leaves the list
        // empty.
        TimeZoneData data = new TimeZoneData(new JSONObject("{\"timezone_all\":[" + TAIPEI + "]}"));

        assertTrue(data.getTimeZoneList().isEmpty());
    }
}
