/*
 * Checks under Robolectric that the player view, hosted in an activity that has been paused and
 * stopped, prepares a URL source and reports it as prepared without starting playback. The host
 * activity turns autoplay on at resume and off at stop, so after stop the view has autoplay off
 * when the source is set. The shadow of the media player created for the source is captured by a
 * create listener and read after the main looper has run.
 */
package com.telvarix.kezhan.AliPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.aliyun.player.source.UrlSource;
import com.telvarix.kezhan.AliPlayer.widget.AliyunVodPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliyunVodPlayerViewTest {
    private static final String URL = "https://course-media.example/lesson1.mp4";

    /** Hosts the view the way the course screens do: autoplay off while stopped. */
    public static class HostActivity extends Activity {
        AliyunVodPlayerView player;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            player = new AliyunVodPlayerView(this, null);
            setContentView(player);
        }

        @Override
        protected void onResume() {
            super.onResume();
            player.setAutoPlay(true);
            player.onResume();
        }

        @Override
        protected void onStop() {
            super.onStop();
            player.setAutoPlay(false);
            player.onStop();
        }
    }

    @Test
    public void preparesWithoutStartingWhenAutoplayIsOff() {
        // Robolectric's MediaPlayer handles only sources registered beforehand; this one gets a 60
        // 000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60_000, 100));
        // A one-element array so the lambda can hand the shadow out; a lambda cannot assign a
        // local variable.
        ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media[0] = shadow);
        AliyunVodPlayerView view = Robolectric.buildActivity(HostActivity.class).setup().pause().stop().get().player;
        List<String> calls = new ArrayList<>();
        view.setOnPreparedListener(() -> calls.add("prepared"));

        UrlSource source = new UrlSource();
        source.setUri(URL);
        view.setLocalSource(source);
        // 200 ms of looper time covers the 100 ms preparation delay, so the prepared callback has
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("prepared"), calls);
        // Prepared but not playing shows that the autoplay setting made at stop was kept.
        assertFalse(media[0].isReallyPlaying());
    }
}
