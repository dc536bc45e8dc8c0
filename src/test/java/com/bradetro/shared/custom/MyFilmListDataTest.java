/*
 * Checks MyFilmListData: setType keeps only its two type constants, and a Parcel written by
 * writeToParcel and read by CREATOR restores each field that was set, the clip count and the type.
 * Robolectric supplies a working android.os.Parcel for this JVM test.
 */
package com.bradetro.shared.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFilmListDataTest {

    @Test
    public void typeKeepsOnlyGroupOrFilm() {
        MyFilmListData data = new MyFilmListData();

        data.setType(MyFilmListData.TYPE_FILM_LIST);
        assertEquals(MyFilmListData.TYPE_FILM_LIST, data.getType());
        // 3 is neither constant, so the type falls back to 0 instead of keeping 3 or the earlier
        // TYPE_FILM_LIST.
        data.setType(3);
        assertEquals(0, data.getType());
    }

    @Test
    public void parcelRoundTripKeepsFieldsClipCountAndType() {
        MyFilmListData data = new MyFilmListData();
        data.setUid("uid");
        data.setVid("vid");
        data.setCamName("Porch");
        data.setExtType(2);
        data.setMp4("clip.mp4");
        data.setStartTime(1700000000000L);
        data.setDuringTime(60000L);
        // Each addClips call raises the clip count by one, so two calls give getClipsNum 2 after
        // the round trip.
        data.addClips();
        data.addClips();
        data.setType(MyFilmListData.TYPE_GROUP_LIST);

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets CREATOR read the
        // fields from the start, in the order they were written.
        parcel.setDataPosition(0);
        MyFilmListData read = MyFilmListData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("uid", read.getUid());
        // cid was never set, so it must come back null rather than as an empty string.
        assertNull(read.getCid());
        assertEquals("vid", read.getVid());
        assertEquals("Porch", read.getCamName());
        assertEquals(2, read.getExtType());
        assertEquals("clip.mp4", read.getMp4());
        assertEquals(1700000000000L, read.getStartTime());
        assertEquals(60000L, read.getDuringTime());
        assertEquals(2, read.getClipsNum());
        assertEquals(MyFilmListData.TYPE_GROUP_LIST, read.getType());
    }
}
