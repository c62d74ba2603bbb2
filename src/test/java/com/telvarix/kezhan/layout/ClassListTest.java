/*
 * Tests the live and recorded class list screens against the local API server, with a user logged
 * in before each test. Each screen is opened and its API calls are settled before rows are read,
 * and rows are built straight from the list adapter rather than taken from laid-out children. A
 * tapped row either starts the course screen with the class room code as an extra, or shows a
 * toast and starts nothing, depending on the class data served.
 */
package com.telvarix.kezhan.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.helper.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClassListTest extends AppTest {

    @Before
    public void logIn() {
        login("13800000001", "123456");
    }

    /**
     * Creates, starts and resumes the activity, then waits until its list requests have been
     * answered and handled.
     */
    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return activity;
    }

    /**
     * Builds the row at the position from the adapter with no view to reuse and reads the text of
     * the view with the given id.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String footerText(ListView list) {
        // Treats the adapter's last item as the footer, a view group whose first child holds the
        // status text; the casts throw if the adapter ends in any other kind of view.
        ViewGroup line = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) line.getChildAt(0)).getText().toString();
    }

    @Test
    public void a6_liveClassTabsListAndOpenTheCourseList() {
        LiveClassActivity a = open(LiveClassActivity.class);
        ListView list = a.findViewById(R.id.liveList);
        assertTrue(a.findViewById(R.id.aliyun_online_music).isSelected());
        assertEquals("初二数学直播班", row(list, 0, R.id.ClassTitle));
        assertEquals("没有更多数据了", footerText(list));

        // A null view is passed, so only the position and id reach the screen's item listener.
        list.performItemClick(null, 0, 0);
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("L01", course.getStringExtra("classRoomCode"));

        // Switching tabs loads the list again from the server, hence the settle before row 0 is
        // read again.
        a.findViewById(R.id.aliyun_local_music).performClick();
        settle();
        assertTrue(a.findViewById(R.id.aliyun_local_music).isSelected());
        assertEquals("英语直播班", row(list, 0, R.id.ClassTitle));

        a.findViewById(R.id.aliyun_back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void a6_emptyListSaysNothingWasFound() throws Exception {
        // Changes the status of the first live class in the served data before the screen opens,
        // so the screen shows the nothing-found footer instead of rows.
        server.data().getJSONArray("liveClasses").getJSONObject(0).put("status", "9");
        LiveClassActivity a = open(LiveClassActivity.class);
        assertEquals("没找到您需要的数据", footerText(a.findViewById(R.id.liveList)));
    }

    @Test
    public void a8_recordedClassesByTabWithExpiredAndEmptyRefused() {
        RecordedClassActivity a = open(RecordedClassActivity.class);
        ListView list = a.findViewById(R.id.recordedList);
        assertEquals("初三物理精讲", row(list, 0, R.id.RecoredClassTitle));
        // Position 1 in the first tab is a class with no lessons uploaded yet: it shows a toast
        // and starts nothing.
        list.performItemClick(null, 1, 1);
        assertEquals("暂未上传可观看课时", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        list.performItemClick(null, 0, 0);
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordedCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("R01", course.getStringExtra("classRoomCode"));

        // The expired tab, whose first class is refused with the expired toast instead of opening.
        a.findViewById(R.id.class_invalid).performClick();
        settle();
        assertEquals("初二生物复习", row(list, 0, R.id.RecoredClassTitle));
        list.performItemClick(null, 0, 0);
        assertEquals("已过期课程不可观看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
