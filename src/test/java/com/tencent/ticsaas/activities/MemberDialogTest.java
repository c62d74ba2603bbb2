/*
 * Exercises MemberDialog inside the small class. One extra user id is placed in class 1003's
 * online list before the join, so the dialog lists two students below the teacher. showMembers
 * opens the activity and, when asked, switches the config's user id to the teacher before building
 * the dialog. It then checks the dialog's header, the student names in order, and the
 * outside-touch flag. The teacher test toggles devices and removes a member; the student test
 * shows the same click changes nothing.
 */
package com.tencent.ticsaas.activities;

import static com.tencent.ticsaas.activities.ClassroomHost.TEACHER;
import static com.tencent.ticsaas.activities.ClassroomHost.confirm;
import static com.tencent.ticsaas.activities.ClassroomHost.latestDialog;
import static com.tencent.ticsaas.activities.ClassroomHost.member;
import static com.tencent.ticsaas.activities.ClassroomHost.openAsStudent;
import static com.tencent.ticsaas.activities.ClassroomHost.settle;
import static com.tencent.ticsaas.activities.ClassroomHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.DeviceStatus;
import com.tencent.ticsaas.widget.member.MemberDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberDialogTest {
    /**
     * The second student's user id. Its row is expected first in the list and it is the member the
     * clicks act on.
     */
    private static final String OTHER = "13800000002";

    @Before
    public void newService() throws Exception {
        ClassroomManager.reset();
        // A second student is already in the small class 1003, beside its teacher.
        ClassroomManager.getInstance().getData().getJSONArray("classes").getJSONObject(2)
                .getJSONArray("online").put(OTHER);
    }

    /** A student's join fills the room; asTeacher then makes this device the class's teacher. */
    private static RecyclerView showMembers(boolean asTeacher) {
        InClassActivity activity = openAsStudent(1003);
        if (asTeacher) {
            // The switch happens after the join, so the activity joined as the student, but the
            // dialog is built under the teacher's id.
            ClassroomManager.getInstance().getConfig().setUserId(TEACHER);
        }
        MemberDialog dialog = new MemberDialog(activity);
        dialog.show();
        settle();
        assertHearsOutsideTouches(dialog);
        assertEquals("王老师", text(dialog, R.id.teacher_info));
        RecyclerView list = dialog.findViewById(R.id.rv_member_info_view);
        List<String> names = new ArrayList<>();
        // Only rows the RecyclerView has already laid out are children, and their order must match
        // the expected names exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_student_name)).getText().toString());
        }
        assertEquals(Arrays.asList("小红", "小明"), names);
        return list;
    }

    /** The window manager tells a dialog of taps outside it only with this flag; both close on them. */
    private static void assertHearsOutsideTouches(Dialog dialog) {
        int watch = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Masking with the single bit ignores every other window flag.
        assertEquals(watch, dialog.getWindow().getAttributes().flags & watch);
    }

    @Test
    public void teacherSwitchesAMembersDevicesAndKicksOffAfterConfirm() {
        RecyclerView list = showMembers(true);
        // Row 0 is OTHER's row: clicks on it change member(OTHER), and the kick prompt names the
        // first listed student.
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_kickoff).getVisibility());
        // One click each on mic, camera and banned leaves all three on. So OTHER starts with each
        // of them off.
        row.findViewById(R.id.iv_mic).performClick();
        row.findViewById(R.id.iv_camera).performClick();
        row.findViewById(R.id.iv_banned).performClick();
        settle();
        DeviceStatus status = member(OTHER).getDeviceStatus();
        assertTrue(status.isMicOn() && status.isCameraOn() && status.isMsgMuted());

        row.findViewById(R.id.iv_kickoff).performClick();
        Dialog ask = latestDialog();
        assertHearsOutsideTouches(ask);
        assertEquals("是否踢出该学生 小红", text(ask, R.id.tv_confirm_dialog_message));
        // Confirming removes the member from the manager and drops its row, leaving one child in
        // the list.
        confirm(ask);
        assertNull(member(OTHER));
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void studentsClicksChangeNoMember() {
        View row = showMembers(false).getChildAt(0);
        // For a student the kick button is GONE, and the mic click leaves OTHER's mic off.
        assertEquals(View.GONE, row.findViewById(R.id.iv_kickoff).getVisibility());
        row.findViewById(R.id.iv_mic).performClick();
        settle();
        assertFalse(member(OTHER).getDeviceStatus().isMicOn());
    }
}
