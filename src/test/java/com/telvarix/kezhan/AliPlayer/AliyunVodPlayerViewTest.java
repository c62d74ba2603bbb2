package com.telvarix.kezhan.AliPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.player.source.UrlSource;
import com.telvarix.kezhan.AliPlayer.view.choice.AlivcShowMoreDialog;
import com.telvarix.kezhan.AliPlayer.view.more.AliyunShowMoreValue;
import com.telvarix.kezhan.AliPlayer.view.more.ShowMoreView;
import com.telvarix.kezhan.AliPlayer.view.more.SpeedValue;
import com.telvarix.kezhan.AliPlayer.widget.AliyunVodPlayerView;
import com.telvarix.kezhan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AliyunVodPlayerViewTest.SpeedShadowMediaPlayer.class)
public class AliyunVodPlayerViewTest {
    private static final String URL = "https://course-media.example/lesson1.mp4";

    /** Keeps the speed the player is told to play at. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadowMediaPlayer extends ShadowMediaPlayer {
        float speed = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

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

    private final List<String> calls = new ArrayList<>();
    private ActivityController<HostActivity> controller;
    private AliyunVodPlayerView view;
    private SpeedShadowMediaPlayer shadowPlayer;

    @Before
    public void setUp() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 100);
        info.scheduleInfoAtOffset(40, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadowPlayer = (SpeedShadowMediaPlayer) shadow);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        view = controller.get().player;
        view.setOnPreparedListener(() -> calls.add("prepared"));
        view.setOnFirstFrameStartListener(() -> calls.add("firstFrame"));
    }

    private void play() {
        UrlSource source = new UrlSource();
        source.setUri(URL);
        view.setLocalSource(source);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    @Test
    public void preparesAndStartsWithAutoplay() {
        play();
        assertEquals("prepared", calls.get(0));
        assertTrue(shadowPlayer.isReallyPlaying());
    }

    @Test
    public void preparesWithoutStartingWhenAutoplayIsOff() {
        view.setAutoPlay(false);
        play();
        assertEquals(List.of("prepared"), calls);
        assertFalse(shadowPlayer.isReallyPlaying());
    }

    @Test
    public void firstFrameCallsRenderingListenerAndDebugInfoAnswers() {
        play();
        // Robolectric's player posts the scheduled info twice when started from onPrepared
        assertEquals("firstFrame", calls.get(1));
        Map<String, String> info = view.getAllDebugInfo();
        for (String key : new String[]{"create_player", "open-url", "find-stream", "open-stream"}) {
            Double.parseDouble(info.get(key));
        }
    }

    @Test
    public void moreButtonCallsShowMoreListener() {
        view.setOnShowMoreClickListener(() -> calls.add("more"));
        view.findViewById(R.id.alivc_more).performClick();
        assertEquals(List.of("more"), calls);
    }

    private ShowMoreView showMore() {
        AlivcShowMoreDialog dialog = new AlivcShowMoreDialog(controller.get());
        AliyunShowMoreValue value = new AliyunShowMoreValue();
        value.setSpeed(view.getCurrentSpeed());
        value.setVolume((int) view.getCurrentVolume());
        ShowMoreView more = new ShowMoreView(controller.get(), value);
        dialog.setContentView(more);
        dialog.show();
        return more;
    }

    @Test
    public void speedButtonsChangeTheSpeedThePlayerPlaysAt() {
        play();
        ShowMoreView more = showMore();
        assertTrue(((RadioGroup) more.findViewById(R.id.alivc_rg_speed)).getCheckedRadioButtonId() == R.id.rb_speed_normal);
        more.setOnSpeedCheckedChangedListener((group, checkedId) -> {
            if (checkedId == R.id.rb_speed_normal) {
                view.changeSpeed(SpeedValue.One);
            } else if (checkedId == R.id.rb_speed_onequartern) {
                view.changeSpeed(SpeedValue.OneQuartern);
            } else if (checkedId == R.id.rb_speed_onehalf) {
                view.changeSpeed(SpeedValue.OneHalf);
            } else if (checkedId == R.id.rb_speed_twice) {
                view.changeSpeed(SpeedValue.Twice);
            }
        });
        int[] ids = {R.id.rb_speed_onequartern, R.id.rb_speed_onehalf, R.id.rb_speed_twice, R.id.rb_speed_normal};
        SpeedValue[] speeds = {SpeedValue.OneQuartern, SpeedValue.OneHalf, SpeedValue.Twice, SpeedValue.One};
        for (int i = 0; i < ids.length; i++) {
            more.findViewById(ids[i]).performClick();
            assertEquals(speeds[i], view.getCurrentSpeed());
            assertEquals(speeds[i].getValue(), shadowPlayer.speed, 0f);
        }
        assertTrue(shadowPlayer.isReallyPlaying());
    }

    @Test
    public void brightnessAndVolumeBarsReportProgress() {
        view.setScreenBrightness(200);
        view.setCurrentVolume(0.8f);
        ShowMoreView more = showMore();
        more.setBrightness(view.getScreenBrightness());
        more.setVoiceVolume(view.getCurrentVolume());
        SeekBar light = more.findViewById(R.id.alivc_seek_light);
        SeekBar voice = more.findViewById(R.id.alivc_seek_voice);
        assertEquals(200, light.getProgress());
        assertEquals(80, voice.getProgress());
        more.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            public void onStart(SeekBar seekBar) {}
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) { view.setScreenBrightness(progress); }
            public void onStop(SeekBar seekBar) {}
        });
        more.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            public void onStart(SeekBar seekBar) {}
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) { view.setCurrentVolume(progress / 100f); }
            public void onStop(SeekBar seekBar) {}
        });
        light.setProgress(64);
        voice.setProgress(25);
        assertEquals(64, view.getScreenBrightness());
        assertEquals(0.25f, view.getCurrentVolume(), 0f);
        assertEquals(0.25f, shadowPlayer.getLeftVolume(), 0f);
    }

    @Test
    public void stopPausesAndResumeResumes() {
        play();
        controller.pause().stop();
        assertFalse(shadowPlayer.isReallyPlaying());
        controller.restart().resume();
        assertTrue(shadowPlayer.isReallyPlaying());
    }
}
