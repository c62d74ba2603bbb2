/*
 * Checks what InClassActivity does on entry: which fragment each class id gets, the dialogs for a
 * refused join or a teacher login, and the update prompt when no class is passed. It also checks
 * the double-back exit. The manager is reset before each test; activities are opened through
 * ClassroomHost. Results are read from the latest dialog, the fragment, the activity's finishing
 * flag and the manager's config. A refusal dialog leaves the activity open until confirm closes
 * it, and then the activity finishes.
 */
package com.tencent.ticsaas.activities;

import static com.tencent.ticsaas.activities.ClassroomHost.STUDENT;
import static com.tencent.ticsaas.activities.ClassroomHost.STUDENT_SIG;
import static com.tencent.ticsaas.activities.ClassroomHost.STUDENT_TOKEN;
import static com.tencent.ticsaas.activities.ClassroomHost.TEACHER;
import static com.tencent.ticsaas.activities.ClassroomHost.confirm;
import static com.tencent.ticsaas.activities.ClassroomHost.fragmentOf;
import static com.tencent.ticsaas.activities.ClassroomHost.latestDialog;
import static com.tencent.ticsaas.activities.ClassroomHost.open;
import static com.tencent.ticsaas.activities.ClassroomHost.openAsStudent;
import static com.tencent.ticsaas.activities.ClassroomHost.settle;
import static com.tencent.ticsaas.activities.ClassroomHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.widget.TextView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InClassActivityTest {

    @Before
    public void newService() {
        ClassroomManager.reset();
    }

    /**
     * Opens the class as the student and checks three things: the fragment's type, the topic in
     * tv_class_info, and that the config marks the class as entered. The fragment type's simple
     * name is the failure message, so a failing call names the expected type.
     */
    private static void assertClassShown(int classId, Class<?> fragmentType, String topic) {
        InClassActivity activity = openAsStudent(classId);
        BaseClassFragment fragment = fragmentOf(activity);
        assertTrue(fragmentType.getSimpleName(), fragmentType.isInstance(fragment));
        assertEquals(topic, ((TextView) fragment.getView().findViewById(R.id.tv_class_info)).getText().toString());
        assertTrue(ClassroomManager.getInstance().getConfig().isEnter());
    }

    @Test
    public void studentJoinsTheFragmentOfEachClassType() {
        // Ids 1001 to 1005 are expected to map to five different fragment types. The five
        // activities open one after another with no reset between them, so each join runs on the
        // state the previous one left.
        assertClassShown(1001, PublicClassFragment.class, "初二数学 公开课");
        assertClassShown(1002, LiveClassFragment.class, "英语直播课");
        assertClassShown(1003, SmallClassFragment.class, "物理小班课");
        assertClassShown(1004, VerticalSmallClassFragment.class, "化学竖屏小班课");
        assertClassShown(1005, One2OneClassFragment.class, "语文一对一");
    }

    @Test
    public void teacherIsAskedToJoinAsStudentAndTheScreenCloses() {
        // With the teacher's id the activity shows the suggest-student dialog and builds no
        // fragment at all.
        InClassActivity activity = open(1003, TEACHER, "190443", "eJxNjNEKgjAUhl9lnOsIXTYt").get();
        Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.inform_suggest_student_join),
                text(dialog, R.id.tv_confirm_dialog_message));
        assertNull(fragmentOf(activity));
        confirm(dialog);
        assertTrue(activity.isFinishing());
    }

    /**
     * The message only has to contain the expected string, so text around it is allowed. The
     * activity must still be running until the dialog is confirmed.
     */
    private static void assertJoinFails(InClassActivity activity, String message) {
        Dialog dialog = latestDialog();
        assertTrue(text(dialog, R.id.tv_confirm_dialog_message).contains(message));
        assertFalse(activity.isFinishing());
        confirm(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownClassShowsItsDialog() {
        // 9999 is a class id the service does not know.
        InClassActivity activity = openAsStudent(9999);
        assertJoinFails(activity, activity.getString(R.string.class_not_exist_hint_message));
    }

    @Test
    public void wrongUserSigShowsItsDialog() {
        // A sig that does not match the student's is reported with the expired-sig message.
        InClassActivity activity = open(1003, STUDENT, STUDENT_TOKEN, "forged").get();
        assertJoinFails(activity, activity.getString(R.string.user_sig_expired_hint_message));
    }

    @Test
    public void fullClassShowsItsDialog() {
        // Class 1006 refuses the join with the member-limit message.
        InClassActivity activity = openAsStudent(1006);
        assertJoinFails(activity, activity.getString(R.string.inform_dialog_join_failed_message_out_off_limit));
    }

    @Test
    public void wrongPasswordShowsItsDialog() {
        // Class 1007 refuses the join with the wrong-password message.
        InClassActivity activity = openAsStudent(1007);
        assertJoinFails(activity, activity.getString(R.string.inform_dialog_join_failed_message_wrong_password));
    }

    /** With no extras the join never starts, so only the update check speaks. */
    private static InClassActivity openWithoutClass() {
        // No intent extras are set, so nothing names a class to join.
        InClassActivity activity = Robolectric.buildActivity(InClassActivity.class).setup().get();
        settle();
        return activity;
    }

    private static Dialog updateDialog(boolean force) throws Exception {
        // Edits the manager's "update" entry before the activity starts, so the started activity
        // reads version "1.3.0" and the given force flag. The dialog's message is the update
        // string formatted with that version.
        JSONObject update = ClassroomManager.getInstance().getData().getJSONObject("update");
        update.put("latestVersion", "1.3.0").put("force", force);
        InClassActivity activity = openWithoutClass();
        Dialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.dialog_update_message, "1.3.0"),
                text(dialog, R.id.tv_confirm_dialog_message));
        return dialog;
    }

    @Test
    public void forcedUpdateOffersOnlyTheStore() throws Exception {
        Dialog dialog = updateDialog(true);
        // A forced update has no cancel button. Confirming it opens a second dialog, showing the
        // dialog_update_yyb_not_installed message.
        assertNull(dialog.findViewById(R.id.btn_cancel));
        confirm(dialog);
        assertEquals(dialog.getContext().getString(R.string.dialog_update_yyb_not_installed),
                text(latestDialog(), R.id.tv_confirm_dialog_message));
    }

    @Test
    public void optionalUpdateAsksFirst() throws Exception {
        Dialog dialog = updateDialog(false);
        // An optional update can be dismissed with cancel, and the dialog then closes.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noUpdateDialogForTheCurrentVersion() {
        // With the update data left as reset there is no dialog at all, which the null from
        // latestDialog shows.
        openWithoutClass();
        assertNull(latestDialog());
    }

    @Test
    public void backTwiceWithinASecondLeaves() {
        InClassActivity activity = openAsStudent(1003);
        // On the fake clock, presses come at 5000, 6500 and 7300 ms. The first shows the toast and
        // only arms the exit.
        SystemClock.sleep(5000);
        activity.onBackPressed();
        assertEquals("再按一次退出课堂", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        SystemClock.sleep(1500);
        // This press comes 1500 ms after the first, outside the one-second window. It does not
        // finish the activity, and the test implies it arms the exit again.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        SystemClock.sleep(800);
        // 800 ms after the armed press, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        settle();
        // After the exit settles, the config no longer marks the class as entered.
        assertFalse(ClassroomManager.getInstance().getConfig().isEnter());
    }
}
