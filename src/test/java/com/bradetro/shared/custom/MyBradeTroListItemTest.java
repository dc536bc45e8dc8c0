/*
 * Checks how MyBradeTroListItem parses server JSON into its fields: the list of VCA plan numbers,
 * the lullaby mode and status, and the mobile authority flag built from an int code.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MyBradeTroListItemTest {

    @Test
    public void vcaPlanArrayReplacesTheOldPlansAndStopsAtTheFirstNonNumber() throws Exception {
        MyBradeTroListItem item = new MyBradeTroListItem();
        item.setVcaPlanArray(new JSONArray("[9, 8]"));

        // This call replaces the earlier [9, 8] instead of appending to it; "4" is accepted as a
        // number, "x" ends the parse, so the 5 after it is dropped and the result is [3, 4].
        item.setVcaPlanArray(new JSONArray("[3, \"4\", \"x\", 5]"));

        assertEquals(Arrays.asList(3, 4), item.getVcaPlanArray());
    }

    @Test
    public void nullVcaPlanArrayClearsThePlans() throws Exception {
        MyBradeTroListItem item = new MyBradeTroListItem();
        item.setVcaPlanArray(new JSONArray("[1]"));

        item.setVcaPlanArray(null);

        assertTrue(item.getVcaPlanArray().isEmpty());
    }

    @Test
    public void lullabyTakesModeFromAutomodeAndNeedsIt() throws Exception {
        MyBradeTroListItem item = new MyBradeTroListItem();
        // Without "automode" neither field is set, not even the status that is present, so both
        // stay null.
        item.setLullaby(new JSONObject("{\"lullaby_status\":\"play\"}"));
        assertNull(item.getLullabyMode());
        assertNull(item.getLullabyStatus());

        item.setLullaby(new JSONObject("{\"automode\":\"on\",\"lullaby_status\":\"stop\"}"));

        assertEquals("on", item.getLullabyMode());
        assertEquals("stop", item.getLullabyStatus());
    }

    @Test
    public void mobileAuthorityIsOnlyForOne() {
        MyBradeTroListItem item = new MyBradeTroListItem();

        // 1 gives true and 2 reads as false, so the flag is not simply a non-zero test.
        item.setMobileAuthority(1);
        assertTrue(item.getMobileAuthority());
        item.setMobileAuthority(2);
        assertFalse(item.getMobileAuthority());
    }
}
