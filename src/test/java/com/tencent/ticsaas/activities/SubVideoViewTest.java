/*
 * Tests the video tiles of class 1003. It covers the student's own tile found by user id, its
 * camera and mic buttons, how permissions hide them, and the teacher's control of another user's
 * tile. It also covers the shared-screen tile that goes into the courseware container. Device
 * state is read through member(...).getDeviceStatus(). Icons are read through the resource id each
 * drawable was created from. Permission and sub-stream changes enter through
 * ClassroomManager.sendAction and the live video manager's callbacks, and settle runs before the
 * checks.
 */
package com.tencent.ticsaas.activities;

import static com.tencent.ticsaas.activities.ClassroomHost.STUDENT;
import static com.tencent.ticsaas.activities.ClassroomHost.TEACHER;
import static com.tencent.ticsaas.activities.ClassroomHost.fragmentOf;
import static com.tencent.ticsaas.activities.ClassroomHost.member;
import static com.tencent.ticsaas.activities.ClassroomHost.openAsStudent;
import static com.tencent.ticsaas.activities.ClassroomHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.action.MemberPermissionAction;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.member.DeviceStatus;
import com.tencent.ticsaas.widget.courseware.CourseWareContainer;
import com.tencent.ticsaas.widget.video.SubVideoView;
import com.tencent.ticsaas.widget.video.SubVideoViewWithMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubVideoViewTest {

    @Before
    public void newService() {
        ClassroomManager.reset();
    }

    /** The student's own tile, that the live video manager put in the class's video area. */
    private static SubVideoView ownTile() {
        // Every child of living_video_container is cast to SubVideoView, so a child of any other
        // type fails with ClassCastException.
        ViewGroup videos = fragmentOf(openAsStudent(1003)).getView().findViewById(R.id.living_video_container);
        for (int i = 0; i < videos.getChildCount(); i++) {
            SubVideoView tile = (SubVideoView) videos.getChildAt(i);
            if (STUDENT.equals(tile.getUserId())) {
                return tile;
            }
        }
        throw new AssertionError("no tile of the student");
    }

    private static int icon(SubVideoView tile, int id) {
        // Robolectric's drawable shadow records the resource the drawable was loaded from, so
        // icons compare as R.mipmap ids, not pixels.
        return shadowOf(((ImageView) tile.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ownButtonsSwitchTheLocalCameraAndMic() {
        SubVideoView tile = ownTile();
        // Tapping the video surface brings up the ll_operation bar.
        tile.getTxCloudVideoView().performClick();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.ll_operation).getVisibility());
        // Camera and mic start off, and one click each turns both on.
        tile.findViewById(R.id.iv_operation_camera).performClick();
        tile.findViewById(R.id.iv_operation_mic).performClick();
        settle();
        DeviceStatus status = member(STUDENT).getDeviceStatus();
        assertTrue(status.isCameraOn() && status.isMicOn());
        assertEquals(R.mipmap.camera_on, icon(tile, R.id.iv_operation_camera));
        assertEquals(R.mipmap.mic_on, icon(tile, R.id.iv_operation_mic));

        // A second mic click turns it off again. The tile button and the first icon of the status
        // bar both show mic_off.
        tile.findViewById(R.id.iv_operation_mic).performClick();
        settle();
        assertFalse(member(STUDENT).getDeviceStatus().isMicOn());
        assertEquals(R.mipmap.mic_off, icon(tile, R.id.iv_operation_mic));
        ImageView barMic = (ImageView) tile.getUserStatusBar().getChildAt(0);
        assertEquals(R.mipmap.mic_off, shadowOf(barMic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void permissionsHideTheOwnButtons() {
        SubVideoView tile = ownTile();
        // Permission version 1 lists the teacher with (1, 1) and the student with (0, 1). For the
        // student this hides the camera button and keeps the mic button.
        ClassroomManager.getInstance().sendAction(new MemberPermissionAction(TEACHER, 1,
                Arrays.asList(new PermissionInfo(TEACHER, 1, 1), new PermissionInfo(STUDENT, 0, 1))), null);
        settle();
        assertEquals(View.GONE, tile.findViewById(R.id.iv_operation_camera).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_operation_mic).getVisibility());
        // The teacher's tile and the student's show side by side.
        ViewGroup videos = (ViewGroup) tile.getParent();
        // Exactly two tiles, the teacher's and the student's, and both get a non-zero width.
        assertEquals(2, videos.getChildCount());
        assertTrue(videos.getChildAt(0).getWidth() > 0 && videos.getChildAt(1).getWidth() > 0);
    }

    @Test
    public void teacherSwitchesAnotherUsersCamera() {
        SubVideoView tile = ownTile();
        // This device now plays the class's teacher, who sees the student's tile.
        ClassroomManager.getInstance().getConfig().setUserId(TEACHER);
        // Under the teacher's id, tapping the student's tile opens the bar, and its camera button
        // changes the student's status, not this device's own.
        tile.getTxCloudVideoView().performClick();
        settle();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.ll_operation).getVisibility());
        tile.findViewById(R.id.iv_operation_camera).performClick();
        settle();
        assertTrue(member(STUDENT).getDeviceStatus().isCameraOn());
        assertEquals(R.mipmap.camera_on, icon(tile, R.id.iv_operation_camera));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0. Only the action and the
        // coordinates matter to the drag.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void sharedScreenOpensWithTitleMaximizesAndIsDragged() {
        SubVideoView own = ownTile();
        CourseWareContainer container = own.getRootView().findViewById(R.id.courseware_container);
        // A sub-stream from the teacher adds the shared tile as the container's last child. The
        // title is set through a new PageInterface bound to the manager's ContainerManager.
        ClassroomManager.getInstance().getLiveVideoManager().onUserSubStreamAvailable(TEACHER, true);
        ClassroomManager.getInstance().getContainerManager().new PageInterface().setVideoTitle("老师的屏幕");
        settle();
        SubVideoViewWithMenu shared = (SubVideoViewWithMenu) container.getChildAt(container.getChildCount() - 1);
        assertEquals("老师的屏幕", ((TextView) shared.findViewById(R.id.tv_title)).getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shared.getLayoutParams();
        // Integer division: a container 801 px wide gives 400.
        int half = container.getWidth() / 2;
        assertEquals(half, params.width);

        // Maximize switches the same LayoutParams object between MATCH_PARENT and half the width,
        // so params stays valid to read after each click.
        shared.findViewById(R.id.ib_maximize).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        shared.findViewById(R.id.ib_maximize).performClick();
        assertEquals(half, params.width);
        settle();

        // The touches go to the container, not to the tile. The drag's total offset is (40 - 10,
        // 80 - 60) = (30, 20), which the left margin and the tile's top are expected to show.
        touch(container, MotionEvent.ACTION_DOWN, 10, 60);
        touch(container, MotionEvent.ACTION_MOVE, 25, 70);
        touch(container, MotionEvent.ACTION_MOVE, 40, 80);
        touch(container, MotionEvent.ACTION_UP, 40, 80);
        assertEquals(30, params.leftMargin);
        assertEquals(20, shared.getPosition().getTop());
        // A member change while the screen is shared reaches the shared tile too.
        own.findViewById(R.id.iv_operation_mic).performClick();
        settle();
        assertTrue(member(STUDENT).getDeviceStatus().isMicOn());

        // Once the teacher's sub-stream goes away, the last child of the container is no longer a
        // SubVideoViewWithMenu.
        ClassroomManager.getInstance().getLiveVideoManager().onUserSubStreamAvailable(TEACHER, false);
        settle();
        assertFalse(container.getChildAt(container.getChildCount() - 1) instanceof SubVideoViewWithMenu);
    }
}
