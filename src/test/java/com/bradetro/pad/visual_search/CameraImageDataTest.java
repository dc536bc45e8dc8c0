/*
 * Checks CameraImageData under Robolectric with a plain Application, so a real android.os.Parcel
 * can be used without the app's own application class. The tests pin what a freshly built object
 * returns, show that setType keeps TYPE_MINUTE_LIST but stores -1 for a type of 0, show that the
 * seconds getter truncates the stored milliseconds, and show that writing to a Parcel and reading
 * back through CREATOR restores every field that was set.
 */
package com.bradetro.pad.visual_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraImageDataTest {

    @Test
    public void unsetValuesAreMinusOneAndOtherTypesBecomeMinusOne() {
        CameraImageData data = new CameraImageData();
        assertEquals(-1, data.getTimeOffset());
        assertEquals(-1, data.getStartTimeForMsec());
        assertEquals(-1, data.getType());

        data.setType(CameraImageData.TYPE_MINUTE_LIST);
        assertEquals(CameraImageData.TYPE_MINUTE_LIST, data.getType());
        // 0 is not one of the list types, so the stored type becomes -1, the same value an unset
        // object reports.
        data.setType(0);
        assertEquals(-1, data.getType());
    }

    @Test
    public void startTimeInSecondsDropsTheMilliseconds() {
        CameraImageData data = new CameraImageData();
        // Worked: 1700000001999 ms / 1000 gives 1700000001 s. The 999 ms are dropped, not rounded
        // up to 1700000002.
        data.setStartTime(1700000001999L);

        assertEquals(1700000001L, data.getStartTimeForSec());
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        CameraImageData data = new CameraImageData();
        data.setTimeOffset(480);
        data.setStartTime(1700000000000L);
        data.setType(CameraImageData.TYPE_HOUR_LIST);
        data.setImageURL("https://img.example/1.jpg");
        data.setIsAvailable(true);
        data.setIsInDevice(1);
        data.setIsInCloud(2);
        data.setEventType(5);
        data.setEventTime(1700000000500L);

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // The read has to start at position 0, because writing leaves the position after the last
        // value written.
        parcel.setDataPosition(0);
        CameraImageData read = CameraImageData.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after createFromParcel has read everything from it.
        parcel.recycle();

        assertEquals(480, read.getTimeOffset());
        assertEquals(1700000000000L, read.getStartTimeForMsec());
        assertEquals(CameraImageData.TYPE_HOUR_LIST, read.getType());
        assertEquals("https://img.example/1.jpg", read.getImageURL());
        assertTrue(read.getIsAvailable());
        assertEquals(1, read.getIsInDevice());
        assertEquals(2, read.getIsInCloud());
        assertEquals(5, read.getEventType());
        assertEquals(1700000000500L, read.getEventTime());
    }
}
