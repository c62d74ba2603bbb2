/*
 * Tests the classroom chat in the layouts the class ids lead to: an inline list for classes 1001
 * and 1002, and a ChatPanel dialog opened from a floating button for 1003 to 1005 on a landscape
 * screen. Every test starts from ClassroomManager.reset(), so messages and mutes don't carry over
 * between tests. Outgoing lines go through the input box and send button, and incoming ones go
 * straight into ChatMessageObservable. Each path is followed by settle() before the rows are read
 * back through lines().
 */
package com.tencent.ticsaas.activities;

import static com.tencent.ticsaas.activities.ClassroomHost.STUDENT;
import static com.tencent.ticsaas.activities.ClassroomHost.TEACHER;
import static com.tencent.ticsaas.activities.ClassroomHost.fragmentOf;
import static com.tencent.ticsaas.activities.ClassroomHost.latestDialog;
import static com.tencent.ticsaas.activities.ClassroomHost.openAsStudent;
import static com.tencent.ticsaas.activities.ClassroomHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.action.ClassEventAction;
import com.tencent.ticsaas.core.action.MemberAction;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.chat.ChatPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassChatTest {

    @Before
    public void newService() {
        ClassroomManager.reset();
    }

    /** The chat rows as "nickname: content", or the content alone where no nickname shows. */
    private static List<String> lines(View chat) {
        // The list is measured and laid out by hand at 400 by 2000 pixels so RecyclerView binds
        // rows without a real window; rows past that height don't become children and aren't
        // counted.
        RecyclerView list = chat.findViewById(R.id.rv_chat_msg);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nickname = list.getChildAt(i).findViewById(R.id.tv_chat_nickname);
            String content = ((TextView) list.getChildAt(i).findViewById(R.id.tv_chat_content)).getText().toString();
            // A row whose nickname view isn't visible, such as a system line, adds only its
            // content.
            lines.add(nickname.getVisibility() == View.VISIBLE ? nickname.getText() + ": " + content : content);
        }
        return lines;
    }

    private static void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message_input)).setText(text);
        chat.findViewById(R.id.btn_msg_send).performClick();
        settle();
    }

    /**
     * Sends one line as the student, then delivers one from TEACHER. It expects them as the last
     * two rows, with different nickname colours for the two senders.
     */
    private static void assertChatWorks(View chat) {
        send(chat, "老师好");
        // Feeds a received text message into the observable as if TEACHER had sent it.
        ChatMessageObservable.getInstance().onTextMessageReceived(TEACHER, "同学们好");
        settle();
        List<String> lines = lines(chat);
        assertEquals("小明: 老师好", lines.get(lines.size() - 2));
        assertEquals("王老师: 同学们好", lines.get(lines.size() - 1));
        RecyclerView list = chat.findViewById(R.id.rv_chat_msg);
        int last = list.getChildCount() - 1;
        assertNotEquals(nicknameColour(list, last - 1), nicknameColour(list, last));
    }

    private static int nicknameColour(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_chat_nickname)).getCurrentTextColor();
    }

    @Test
    public void linesShowWithNicknamesInPublicAndLiveLayouts() {
        assertChatWorks(fragmentOf(openAsStudent(1001)).getView());
        assertChatWorks(fragmentOf(openAsStudent(1002)).getView());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void linesShowWithNicknamesInTheChatPanel() {
        // Runs under the landscape qualifier above. Each of these classes is expected to put chat
        // in a panel behind fab_chat instead of inline.
        for (int classId : new int[] {1003, 1004, 1005}) {
            View root = fragmentOf(openAsStudent(classId)).getView();
            root.findViewById(R.id.fab_chat).performClick();
            Dialog panel = latestDialog();
            assertTrue(panel instanceof ChatPanel && panel.isShowing());
            settle();
            // A positive input height after settling shows that the panel was laid out, not only
            // marked as showing.
            assertTrue(panel.findViewById(R.id.et_message_input).getHeight() > 0);
            assertChatWorks(panel.getWindow().getDecorView());
        }
    }

    @Test
    public void mutedStudentCannotSend() {
        View chat = fragmentOf(openAsStudent(1001)).getView();
        // A "mutemsg" action from TEACHER aimed at STUDENT is expected to mute this user once the
        // queued work has run.
        MemberAction mute = new MemberAction(TEACHER, "mutemsg");
        mute.setTargetUserId(STUDENT);
        ClassroomManager.getInstance().sendAction(mute, null);
        settle();
        int toasts = ShadowToast.shownToastCount();
        int shown = lines(chat).size();
        send(chat, "有人吗");
        // A muted send is expected to show exactly one new toast, keep the typed text in the box
        // and add no row.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        assertEquals("有人吗", ((EditText) chat.findViewById(R.id.et_message_input)).getText().toString());
        assertEquals(shown, lines(chat).size());
    }

    @Test
    public void joiningMemberGetsASystemLine() {
        View chat = fragmentOf(openAsStudent(1001)).getView();
        // A join event for another member is expected to append a named system line at the end.
        // The first row is expected to be the bare "entered the classroom" text with no name in
        // front.
        ClassroomManager.getInstance().sendAction(new ClassEventAction("13800000002", "join"), null);
        settle();
        List<String> lines = lines(chat);
        assertEquals("进入了课堂", lines.get(0));
        assertEquals("小红进入了课堂", lines.get(lines.size() - 1));
    }
}
