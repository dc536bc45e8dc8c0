package com.bradetro.pad.visual_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.FilmsStart;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Visual search on the tablet, opened as the camera page (IpCamFragmentActivity) opens it for
 * the Living Room camera (three days of recording, UTC+8): a day's pictures by hour, an hour's
 * pictures, replay from a picture; a day without recordings can't be picked.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class VisualSearchJobTest {
    static final int OFFSET = 8 * 3600;

    @Test
    public void picturesByDayAndHourThenReplay() throws Exception {
        AppDriver app = new AppDriver("tablet-visual-search");
        Activity main = FilmsStart.mainScreen(app);
        Activity search = app.start(livePageIntent(main, VisualSearchActivity.class));
        FilmsStart.settle(search);
        RecyclerView pictures = search.findViewById(R.id.camera_image_list);
        RecyclerView days = (RecyclerView) ((ViewGroup) search.findViewById(R.id.day_picker)).getChildAt(0);
        assertEquals(63, days.getAdapter().getItemCount());

        // the picker's days are UTC days and the camera's run eight hours ahead, so tomorrow may
        // hold its first hours; the day after has no recordings: tapping it changes nothing
        int today = pictures.getAdapter().getItemCount();
        days.findViewHolderForAdapterPosition(33).itemView.performClick();
        FilmsStart.settle(search);
        assertEquals(today, pictures.getAdapter().getItemCount());

        // yesterday: 24 hours, each with its picture
        days.findViewHolderForAdapterPosition(30).itemView.performClick();
        FilmsStart.settle(search);
        assertEquals(24, pictures.getAdapter().getItemCount());
        pictures.scrollToPosition(10);
        FilmsStart.settle(search);
        View tenOClock = pictures.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("10:00", ((TextView) tenOClock.findViewById(R.id.text_time)).getText().toString());
        assertFalse(((SwitchButton) search.findViewById(R.id.switch_button_day_hour)).isChecked());

        // that hour: a picture each five minutes
        tenOClock.findViewById(R.id.layout_camera_image_item).performClick();
        FilmsStart.settle(search);
        assertTrue(((SwitchButton) search.findViewById(R.id.switch_button_day_hour)).isChecked());
        assertEquals(12, pictures.getAdapter().getItemCount());
        // the day shown tapped again: its hour's pictures stay
        days.findViewHolderForAdapterPosition(30).itemView.performClick();
        FilmsStart.settle(search);
        assertEquals(12, pictures.getAdapter().getItemCount());
        pictures.scrollToPosition(3);
        FilmsStart.settle(search);
        View tenFifteen = pictures.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("10:15", ((TextView) tenFifteen.findViewById(R.id.text_time)).getText().toString());
        app.picture(search);

        // replay from it
        tenFifteen.findViewById(R.id.layout_camera_image_item).performClick();
        FilmsStart.settle(search);
        VisualSearchPlayerFragment player = (VisualSearchPlayerFragment) ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("Dialog");
        assertTrue(player.isAdded());
        String shown = ((TextView) player.getView().findViewById(R.id.text_date)).getText().toString();
        assertTrue(shown, shown.contains("10:15"));

        // the bar dragged to its middle and the player closed before the stream has moved there
        // (a second): the closed player starts nothing again
        SeekBar bar = player.getView().findViewById(R.id.time_seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(500);
        drag.onStopTrackingTouch(bar);
        player.getView().findViewById(R.id.btn_close).performClick();
        FilmsStart.settle(search);
        FilmsStart.settle(search);
        assertFalse(player.isAdded());

        // a Solo 3 (Garden, UTC): its 10:15 clip paused after playing a while, played on from a
        // second before the paused one (the player takes its second from the stream half a second
        // a tick, so it may be a tick apart from the one shown)
        app.close(search);
        search = app.start(FilmsStart.garden(livePageIntent(main, VisualSearchActivity.class)));
        FilmsStart.settle(search);
        long paused = FilmsStart.pausedAt(search), asked = FilmsStart.playOn(search);
        assertTrue(paused + " " + asked, Math.abs(paused - 1 - asked) <= 1);
    }

    /**
     * Opened from a diary entry of the camera's yesterday at 03:00: that camera day's 24 hours,
     * from 00:00, and that day again when an hour's pictures are switched back to the day.
     */
    @Test
    public void diaryEntryOpensItsCameraDay() throws Exception {
        AppDriver app = new AppDriver("tablet-visual-search-diary");
        Activity main = FilmsStart.mainScreen(app);
        long now = System.currentTimeMillis() / 1000;
        long yesterday = now - (now + OFFSET) % 86400 - 86400;
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        date.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String day = date.format(new Date(yesterday * 1000));
        Activity search = app.start(livePageIntent(main, VisualSearchActivity.class).putExtra("endtime", yesterday + 3 * 3600));
        FilmsStart.settle(search);
        RecyclerView pictures = search.findViewById(R.id.camera_image_list);
        assertEquals(24, pictures.getAdapter().getItemCount());
        View first = pictures.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("00:00", ((TextView) first.findViewById(R.id.text_time)).getText().toString());
        assertEquals(day, ((TextView) first.findViewById(R.id.text_date)).getText().toString());

        first.findViewById(R.id.layout_camera_image_item).performClick();
        FilmsStart.settle(search);
        SwitchButton byHour = search.findViewById(R.id.switch_button_day_hour);
        assertTrue(byHour.isChecked());
        byHour.setChecked(false);
        FilmsStart.settle(search);
        assertEquals(24, pictures.getAdapter().getItemCount());
        first = pictures.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(day, ((TextView) first.findViewById(R.id.text_date)).getText().toString());
    }

    /** The extras IpCamFragmentActivity passes for the seed's Living Room camera. */
    static Intent livePageIntent(Activity from, Class<?> screen) {
        Intent intent = new Intent(from, screen);
        intent.putExtra("uid", FilmsStart.UID);
        intent.putExtra("cid", "20001");
        intent.putExtra("sn", "SWB0040000000101");
        intent.putExtra("serv_id", "1");
        intent.putExtra("tutk_uid", "FHD0DEMO000000000101");
        intent.putExtra("plan_days", 3);
        intent.putExtra("time_offset", OFFSET);
        intent.putExtra("vshost", "127.0.0.1");
        intent.putExtra("itoken", "itoken-20001");
        intent.putExtra("islocalised", 0);
        intent.putExtra("gwsn", "");
        intent.putExtra("p2pchannel", 0);
        intent.putExtra("export_authority", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
