/*
 * Tests the live and recorded course screens and the video player under Robolectric against the
 * local API server. Each test logs in, registers the two course video URLs with Robolectric's
 * media player and records the shadow of each player as it is created, then opens a screen with a
 * class room code extra and settles its API calls. Rows are built from the adapter, and every tap
 * is followed by settling and 200 ms of looper time so prepare callbacks and toasts have run.
 * Player state is then read from the recorded shadow through pause, stop, resume and destroy.
 */
package com.telvarix.kezhan.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvarix.kezhan.AliPlayer.view.more.SpeedValue;
import com.telvarix.kezhan.AliPlayer.widget.AliyunVodPlayerView;
import com.telvarix.kezhan.R;
import com.telvarix.kezhan.helper.AsyncImageLoader;
import com.telvarix.kezhan.helper.AppTest;
import com.tencent.ticsaas.activities.InClassActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class CourseTest extends AppTest {
    /**
     * Null until the screen under test creates a MediaPlayer; tests read it only after a tap that
     * plays a course.
     */
    private ShadowMediaPlayer media;

    @Before
    public void logInAndRegisterMedia() {
        login("13800000001", "123456");
        // The host's part: Robolectric's MediaPlayer plays only media it has been told about.
        for (String url : new String[]{"https://video-storage.example/math/lesson1.mp4", "https://course-media.example/physics/lesson1.mp4"}) {
            // 60 000 ms duration and a 100 ms preparation delay, which the 200 ms idle in tap
            // covers.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 100));
        }
        // Overwritten on every creation, so the assertions read whichever player was created last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    /**
     * Passes the room code as the classRoomCode extra and returns the controller, so tests can
     * drive later lifecycle steps such as stop and destroy.
     */
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> type, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("classRoomCode", code);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /**
     * A fresh row from the adapter with no view to reuse, which shows the state the adapter holds.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
        settle();
        // Runs after settle so the API replies are handled first; the 200 ms then covers the 100
        // ms preparation delay before toasts and player state are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void a7_liveCourseStatusesDecideWhatATapDoes() {
        CourseActivity a = open(CourseActivity.class, "L01").get();
        ListView list = a.findViewById(R.id.courseList);
        // Expected right-hand labels in row order: replay, enter class, not started, ended.
        String[] labels = {"回看", "进入课堂", "未开始", "已结束"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) row(list, i).findViewById(R.id.btnVouRight)).getText().toString());
        }
        // A row that showed "进入课堂" and is reused for a course not begun loses the blue label.
        View reused = list.getAdapter().getView(2, row(list, 1), list);
        assertNull(reused.findViewById(R.id.btnVouRight).getBackground());
        tap(list, 2);
        assertEquals("未到上课时间", ShadowToast.getTextOfLatestToast());
        tap(list, 3);
        assertEquals("课时已结束", ShadowToast.getTextOfLatestToast());

        // Row 1 is the class in session: the in-class screen starts with the class id as an int
        // and the logged-in mobile number as the user id.
        tap(list, 1);
        Intent inClass = shadowOf(a).getNextStartedActivity();
        assertEquals(InClassActivity.class.getName(), inClass.getComponent().getClassName());
        assertEquals(1001, inClass.getIntExtra("class_id", 0));
        assertEquals("13800000001", inClass.getStringExtra("user_id"));

        // Row 0 offers replay: the player view becomes visible, the video-ready toast shows and
        // the shadow player has started.
        tap(list, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_course).getVisibility());
        assertEquals("视频准备完成", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    @Test
    public void a9_recordedCoursesShowCoversAndPlayTheTappedOne() {
        ActivityController<RecordedCourseActivity> controller = open(RecordedCourseActivity.class, "R01");
        RecordedCourseActivity a = controller.get();
        ListView list = a.findViewById(R.id.recordedcourseList);
        View first = row(list, 0);
        assertEquals("力与运动", ((TextView) first.findViewById(R.id.video_title)).getText().toString());
        assertEquals("32:10", ((TextView) first.findViewById(R.id.video_duration)).getText().toString());
        ImageView cover = first.findViewById(R.id.video_cover);
        // The cover loads away from the main thread; waitFor idles the looper until the drawable
        // is set or ten seconds pass.
        waitFor(() -> cover.getDrawable() != null);
        // Reused for the second course before its cover is loaded, the row shows no cover of the first.
        new AsyncImageLoader().clear();
        list.getAdapter().getView(1, first, list);
        assertNull(cover.getDrawable());
        waitFor(() -> cover.getDrawable() != null);

        tap(list, 0);
        // The title of the playing course turns green, read from a freshly built row, so the
        // adapter itself keeps track of which course is playing.
        assertEquals(Color.GREEN, ((TextView) row(list, 0).findViewById(R.id.video_title)).getCurrentTextColor());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        // Destroying the screen releases the player, which the shadow reports as END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }

    @Test
    public void a10_playerPausesOnStopAndOffersSpeedBrightnessAndRotation() {
        ActivityController<CourseActivity> controller = open(CourseActivity.class, "L01");
        CourseActivity a = controller.get();
        tap(a.findViewById(R.id.courseList), 0);
        // Stopping the activity pauses the playing video, and starting and resuming it plays the
        // video again.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        controller.start().resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        AliyunVodPlayerView player = a.findViewById(R.id.video_course);
        player.findViewById(R.id.alivc_more).performClick();
        settle();
        // The more button opens a dialog that holds the speed choices and the brightness bar.
        View more = ShadowDialog.getLatestDialog().findViewById(R.id.alivc_rg_speed);
        ((RadioButton) more.findViewById(R.id.rb_speed_twice)).setChecked(true);
        assertEquals(SpeedValue.Twice, player.getCurrentSpeed());
        // The panel spans the screen, so a drag to the brightness bar's middle sets half brightness.
        SeekBar light = ShadowDialog.getLatestDialog().findViewById(R.id.alivc_seek_light);
        long t = SystemClock.uptimeMillis();
        // Down and up at the bar's horizontal middle, 5 px below its top; the test expects the
        // middle to give 128 on a 0 to 255 scale, stored on the window as 128/255, about 0.502.
        light.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, light.getWidth() / 2f, 5, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, light.getWidth() / 2f, 5, 0));
        assertEquals(128 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(128, player.getScreenBrightness());

        // Landscape gives the player a height of -1, which is MATCH_PARENT.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(-1, player.getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Portrait gives a height of width times 9/16, e.g. 1080 px wide gives 607 px after
        // truncation.
        assertEquals((int) (a.getResources().getDisplayMetrics().widthPixels * 9.0f / 16), player.getLayoutParams().height);
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }
}
