/*
 * Checks RecordListItem: its JSON constructor turns start and end from seconds into milliseconds
 * and reads the cloud and device flags, and items sort by start time through their natural
 * ordering.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class RecordListItemTest {

    @Test
    public void secondsFromJsonAreKeptAsMilliseconds() throws Exception {
        // 1700000000 seconds times 1000 gives 1700000000000 ms; the end, 60 s later, gives
        // 1700000060000.
        RecordListItem item = new RecordListItem(
                new JSONObject("{\"start\":1700000000,\"end\":1700000060,\"in_cloud\":1,\"in_device\":0}"));

        assertEquals(1700000000000L, item.getStart());
        assertEquals(1700000060000L, item.getEnd());
        assertEquals(1, item.getCloud());
        assertEquals(0, item.getDevice());
    }

    @Test
    public void missingEndClearsBothTimesButKeepsTheFlags() throws Exception {
        // Without "end" both times become 0, even the start of 1500 that was given, while
        // in_device is still read.
        RecordListItem item = new RecordListItem(new JSONObject("{\"start\":1500,\"in_device\":1}"));

        assertEquals(0, item.getStart());
        assertEquals(0, item.getEnd());
        assertEquals(1, item.getDevice());
    }

    @Test
    public void sortsByStartTimeEvenFarApart() {
        // Long.MAX_VALUE and Long.MIN_VALUE differ by more than a long can hold, so the order only
        // comes out right if compareTo does not subtract the two starts.
        RecordListItem late = new RecordListItem(Long.MAX_VALUE);
        RecordListItem early = new RecordListItem(Long.MIN_VALUE);
        RecordListItem middle = new RecordListItem(5000L);
        List<RecordListItem> items = new ArrayList<>(Arrays.asList(late, early, middle));

        Collections.sort(items);

        assertEquals(Arrays.asList(early, middle, late), items);
    }
}
