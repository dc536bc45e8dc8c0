/*
 * Runs one Robolectric test on a landscape tablet configuration that fetches a film's stream item
 * through TestAPI, checks its RTMP address, then starts PlayFilmActivity with extras built from
 * that item and the film's JSON. The steps run in a fixed order: seed films, open the main screen,
 * fetch the stream, build the intent, then inspect the started player's title, fragment and
 * surface view. Because the looper is paused, the callback's item is read only after
 * AppDriver.settle().
 */
package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bradetro.FilmsStart;
import com.bradetro.R;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.FilmEndpoints;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * A film played on the tablet as MyFilmFragment plays one: its stream from the stand-in
 * (TestAPI.playbackFilmRtmpUrl), then PlayFilmActivity with the extras MyFilmFragment passes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class PlayFilmJobTest {

    @Test
    public void playsAFilm() throws Exception {
        AppDriver app = new AppDriver("tablet-playfilm");
        FilmsStart.seedFilms();
        Activity main = FilmsStart.mainScreen(app);
        // The second film (index 1) of FilmsStart.UID's list is used, and its cid, vid, name,
        // startime and uid fields feed both the stream request and the intent extras below.
        JsonObject film = FilmEndpoints.films(FilmsStart.UID).get(1);

        // The AtomicReference carries the item out of the anonymous callback, since captured
        // locals must be effectively final. It stays null if onFail runs or no callback fires,
        // which assertNotNull catches.
        AtomicReference<PlaybackItem> stream = new AtomicReference<>();
        new TestAPI().playbackFilmRtmpUrl(film.get("cid").getAsString(), film.get("vid").getAsString(), new TestAPI.TestAPICallback<PlaybackItem>() {
            @Override
            public void onComplete(PlaybackItem item) {
                stream.set(item);
            }

            @Override
            public void onFail() {
            }
        });
        AppDriver.settle();
        assertNotNull(stream.get());
        assertEquals("rtmp://127.0.0.1/film/" + film.get("vid").getAsString(), stream.get().getStreamUrl());

        // The extras mix the stream item's URL, duration and name with the film JSON's fields.
        // startTime is read with getAsLong, so a non-numeric startime would throw here.
        Intent intent = new Intent(main, PlayFilmActivity.class);
        intent.putExtra("filmUrl", stream.get().getStreamUrl());
        intent.putExtra("duration", stream.get().getDuringTime());
        intent.putExtra("name", stream.get().getName());
        intent.putExtra("filename", film.get("name").getAsString());
        intent.putExtra("startTime", film.get("startime").getAsLong());
        intent.putExtra("uid", film.get("uid").getAsString());
        intent.putExtra("cid", film.get("cid").getAsString());
        intent.putExtra("vid", film.get("vid").getAsString());
        Activity player = app.start(intent);
        assertEquals("Cat on the sofa", ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
        // The fragment in R.id.content_frame is cast directly, so any other fragment type there
        // would throw ClassCastException instead of failing an assert.
        PlayfilmFragment fragment = (PlayfilmFragment) ((FragmentActivity) player).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(fragment.isResumed());
        RtmpLiveSurfaceview view = fragment.getView().findViewById(R.id.film_play_view);
        assertTrue(view.getRtmpIsConnected());
    }
}
