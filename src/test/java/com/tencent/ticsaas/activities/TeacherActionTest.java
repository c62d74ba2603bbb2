/*
 * Plays teacher-side actions into a student's classroom and checks what the student sees. Each
 * action goes through ClassroomManager.sendAction with a null callback, then settle runs. The test
 * then reads the student's views, ClassSettingsManager, the manager's reported events and the live
 * video manager's permissions. Helpers build member and media actions aimed at one user id. Class
 * events, mute-all, questions, check-in and permission changes use their own action types. Every
 * test resets the manager first. Most run in class 1003; the answer test runs in class 1002.
 */
package com.tencent.ticsaas.activities;

import static com.tencent.ticsaas.activities.ClassroomHost.STUDENT;
import static com.tencent.ticsaas.activities.ClassroomHost.TEACHER;
import static com.tencent.ticsaas.activities.ClassroomHost.confirm;
import static com.tencent.ticsaas.activities.ClassroomHost.fragmentOf;
import static com.tencent.ticsaas.activities.ClassroomHost.latestDialog;
import static com.tencent.ticsaas.activities.ClassroomHost.openAsStudent;
import static com.tencent.ticsaas.activities.ClassroomHost.settle;
import static com.tencent.ticsaas.activities.ClassroomHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.action.Action;
import com.tencent.ticsaas.core.action.AllMuteAction;
import com.tencent.ticsaas.core.action.CheckInAction;
import com.tencent.ticsaas.core.action.ClassEventAction;
import com.tencent.ticsaas.core.action.MediaAction;
import com.tencent.ticsaas.core.action.MemberAction;
import com.tencent.ticsaas.core.action.MemberPermissionAction;
import com.tencent.ticsaas.core.action.QuestionAction;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.settings.ClassSettingsManager;
import com.tencent.ticsaas.widget.AnswerSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The test plays the teacher: what it sends comes back to the student's container listener. */
@RunWith(RobolectricTestRunner.class)
public class TeacherActionTest {

    @Before
    public void newService() {
        ClassroomManager.reset();
    }

    /**
     * A null callback means nothing observes the send's outcome. The test relies only on settle
     * and the state it reads afterwards.
     */
    private static void teacher(Action action) {
        ClassroomManager.getInstance().sendAction(action, null);
        settle();
    }

    /**
     * The type parameter keeps the caller's subtype, so media can call setDevice on the returned
     * MediaAction without a cast.
     */
    private static <T extends MemberAction> T to(String target, T action) {
        action.setTargetUserId(target);
        return action;
    }

    private static MemberAction toStudent(String type) {
        return to(STUDENT, new MemberAction(TEACHER, type));
    }

    private static MediaAction media(String target, String type, String device) {
        MediaAction action = to(target, new MediaAction(TEACHER, type));
        action.setDevice(device);
        return action;
    }

    @Test
    public void handUpStateFollowsTheTeacher() {
        View root = fragmentOf(openAsStudent(1003)).getView();
        TextView handUp = root.findViewById(R.id.tv_hand_up);
        // hand_up turns the student's button label to cancel_hand_up, and hand_down turns it back
        // to hand_up.
        teacher(toStudent("hand_up"));
        assertEquals(root.getContext().getString(R.string.cancel_hand_up), handUp.getText().toString());
        teacher(toStudent("hand_down"));
        assertEquals(root.getContext().getString(R.string.hand_up), handUp.getText().toString());
    }

    @Test
    public void muteAndUnmuteAll() {
        openAsStudent(1003);
        // A mutemsg aimed at the student mutes chat and shows a toast. The class-wide
        // unmutemsg_all then lifts the mute.
        teacher(toStudent("mutemsg"));
        assertTrue(ClassSettingsManager.getInstance().isChatMuted());
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        teacher(new ClassEventAction(TEACHER, "unmutemsg_all"));
        assertFalse(ClassSettingsManager.getInstance().isChatMuted());
        List<String> events = ClassroomManager.getInstance().getReportedEvents();
        // Only the last two reported events are compared, in order, so events reported earlier in
        // the join do not matter.
        assertEquals(Arrays.asList("slience", "del_slience"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void kickoffShowsItsDialogAndLeaves() {
        InClassActivity activity = openAsStudent(1003);
        teacher(toStudent("kickoff"));
        Dialog dialog = latestDialog();
        assertEquals("你已被老师移出课堂", text(dialog, R.id.tv_confirm_dialog_message));
        confirm(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightsForSelfAndAll() {
        openAsStudent(1003);
        ClassSettingsManager settings = ClassSettingsManager.getInstance();
        // A media "on" for the mic aimed at the teacher leaves the student's mic setting off. The
        // same action aimed at STUDENT turns it on.
        teacher(media(TEACHER, "on", "mic"));
        assertFalse(settings.isMicEnabled());
        teacher(media(STUDENT, "on", "mic"));
        assertTrue(settings.isMicEnabled());
        // off_all with the device list ["mic"] takes the mic back from everyone, this student
        // included.
        teacher(new AllMuteAction(TEACHER, "off_all", Collections.singletonList("mic")));
        assertFalse(settings.isMicEnabled());
    }

    @Test
    public void classBeginStartsTheTimer() {
        View root = fragmentOf(openAsStudent(1003)).getView();
        Chronometer timer = root.findViewById(R.id.class_chronometer);
        // The clock is moved to 5000 ms first. A base set by class_begin then lies within one
        // second of elapsedRealtime, and the timer becomes visible.
        SystemClock.sleep(5000);
        teacher(new ClassEventAction(TEACHER, "class_begin"));
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(SystemClock.elapsedRealtime() - timer.getBase() < 1000);
    }

    @Test
    public void classEndShowsItsDialogAndLeaves() {
        InClassActivity activity = openAsStudent(1003);
        teacher(new ClassEventAction(TEACHER, "class_end"));
        Dialog dialog = latestDialog();
        assertEquals("本节课已结束", text(dialog, R.id.tv_confirm_dialog_message));
        confirm(dialog);
        assertTrue(activity.isFinishing());
    }

    private static String answer(String option) {
        // Each call sends a new show_question with id q1 and four options. The test expects the
        // sheet to be the latest dialog and already showing.
        teacher(new QuestionAction(TEACHER, "show_question", "q1", Arrays.asList("A", "B", "C", "D")));
        Dialog sheet = latestDialog();
        assertTrue(sheet instanceof AnswerSheet && sheet.isShowing());
        RecyclerView options = sheet.findViewById(R.id.rv_answer_sheet_options);
        // A RecyclerView creates its row views only during layout. Measuring and laying it out at
        // 800 x 400 gives getChildAt real rows to return.
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 800, 400);
        // "ABCD".indexOf maps A to 0 and B to 1. A letter outside ABCD gives -1, getChildAt
        // returns null, and the findViewById call throws.
        options.getChildAt("ABCD".indexOf(option)).findViewById(R.id.cb_option).performClick();
        sheet.findViewById(R.id.btn_commit_answers).performClick();
        settle();
        // After commit and settle, the hint text carries the right-or-wrong verdict.
        return ((TextView) sheet.findViewById(R.id.tv_answer_sheet_hint)).getText().toString();
    }

    @Test
    public void questionSheetShowsTheResult() {
        openAsStudent(1002);
        // In class 1002, B is judged right and A wrong. Both sheets are answered in the same
        // activity, one after the other.
        assertTrue(answer("B").contains("回答正确"));
        assertTrue(answer("A").contains("回答错误"));
    }

    @Test
    public void cancelClosesTheQuestionSheet() {
        openAsStudent(1003);
        teacher(new QuestionAction(TEACHER, "show_question", "q9", Arrays.asList("A", "B")));
        Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        // cancel_question closes a sheet that is still showing.
        teacher(new ClassEventAction(TEACHER, "cancel_question"));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void checkInShowsItsDialogAndReports() {
        openAsStudent(1003);
        teacher(new CheckInAction(TEACHER, "show_check_in", "c1"));
        Dialog dialog = latestDialog();
        assertEquals("老师发起了签到，请点击签到", text(dialog, R.id.tv_confirm_dialog_message));
        // Confirming check-in closes the dialog, shows the success toast, and reports "check_in "
        // + the id c1 + " " + the student's user id.
        confirm(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ClassroomManager.getInstance().getReportedEvents().contains("check_in c1 " + STUDENT));
    }

    @Test
    public void olderPermissionChangeIsDropped() {
        openAsStudent(1003);
        PermissionInfo allowed = new PermissionInfo(STUDENT, 1, 1);
        // Version 7 is applied first. The version-5 change that follows is older and is dropped,
        // so the permission list stays the version-7 one.
        teacher(new MemberPermissionAction(TEACHER, 7, Collections.singletonList(allowed)));
        teacher(new MemberPermissionAction(TEACHER, 5, Collections.singletonList(new PermissionInfo(STUDENT, 0, 0))));
        assertEquals(Collections.singletonList(allowed),
                ClassroomManager.getInstance().getLiveVideoManager().getPermissions());
    }
}
