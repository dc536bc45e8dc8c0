/*
 * Checks ShareListData, which flattens the "shared", "notyet" and "blocked" arrays of a JSON
 * object into one list of ShareListItem. Each item is tagged with the ShareStatusEnum of the array
 * it came from and carries permission flags read from int fields.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradetro.shared.custom.ShareListData.ShareListItem;
import com.bradetro.shared.custom.ShareListData.ShareStatusEnum;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class ShareListDataTest {

    @Test
    public void listsSharedThenNotYetThenBlockedWithTheirStatus() throws Exception {
        // Two shared entries, one not-yet entry and one blocked entry give four items in that
        // group order, and the entries within a group keep their array order.
        JSONObject json = new JSONObject("{"
                + "\"shared\":[{\"email\":\"s1@example.com\"},{\"email\":\"s2@example.com\"}],"
                + "\"notyet\":[{\"email\":\"n@example.com\"}],"
                + "\"blocked\":[{\"email\":\"b@example.com\"}]}");

        ArrayList<ShareListItem> list = new ShareListData(json).getArrayList();

        assertEquals(4, list.size());
        assertEquals("s1@example.com", list.get(0).getEmail());
        assertEquals(ShareStatusEnum.SHARED, list.get(1).getStatus());
        assertEquals("s2@example.com", list.get(1).getEmail());
        assertEquals(ShareStatusEnum.NOTYET, list.get(2).getStatus());
        assertEquals(ShareStatusEnum.BLOCKED, list.get(3).getStatus());
        assertEquals("b@example.com", list.get(3).getEmail());
    }

    @Test
    public void onlyTheValueOneTurnsAPermissionOn() throws Exception {
        // A permission is on only for 1: export_enable of 2 and playback_enable of 0 read as off,
        // and getPt is off because no field for it is given. The notify flag is read from the key
        // spelled notifiy_enable.
        JSONObject json = new JSONObject("{\"shared\":[{\"email\":\"s@example.com\","
                + "\"camid_enable\":1,\"export_enable\":2,\"notifiy_enable\":1,"
                + "\"playback_enable\":0,\"two_way_audio_enable\":1}],"
                + "\"notyet\":[],\"blocked\":[]}");

        ShareListItem item = new ShareListData(json).getArrayList().get(0);

        assertTrue(item.getCamid());
        assertFalse(item.getExport());
        assertTrue(item.getNotify());
        assertFalse(item.getPlayback());
        assertFalse(item.getPt());
        assertTrue(item.getTwoway());
    }

    @Test
    public void aMissingGroupLeavesTheListEmpty() throws Exception {
        // Without a "blocked" array nothing is listed, not even the shared entry from an array
        // that is present.
        JSONObject json = new JSONObject("{\"shared\":[{\"email\":\"s@example.com\"}],\"notyet\":[]}");

        assertTrue(new ShareListData(json).getArrayList().isEmpty());
    }
}
