/*
 * Tests the enter-class screen, where a typed room number is checked first for its form and then
 * against the served class data before the in-class screen starts. Each entry types the text,
 * presses the confirm button and settles the API calls, and the tests then read the latest toast
 * or the next started activity. The last test swaps in a new server after logging in and expects
 * both the home screen opened by a link and the enter screen to answer with the login dialog.
 */
package com.telvarix.kezhan.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.ConfigurationUtil;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.AppTest;
import com.telvarix.kezhan.helper.ConfigHelper;
import com.tencent.ticsaas.activities.InClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

public class EnterClassTest extends AppTest {

    private EnterClassActivity open() {
        // Opens with an empty classID extra; unlike the other helpers it does not settle, as enter
        // settles after each press.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterClassActivity.class).putExtra("classID", "");
        return Robolectric.buildActivity(EnterClassActivity.class, intent).setup().get();
    }

    private static void enter(EnterClassActivity a, String room) {
        ((TextView) a.findViewById(R.id.room_edit)).setText(room);
        a.findViewById(R.id.success_btn).performClick();
        settle();
    }

    @Test
    public void a11_roomNumberIsCheckedThenTheClassOpens() {
        login("13800000001", "123456");
        EnterClassActivity a = open();
        // A single space counts as empty and gives the cannot-be-empty toast.
        enter(a, " ");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // A room number with a letter gives the must-be-digits toast.
        enter(a, "10a");
        assertEquals("房间号为数字", ShadowToast.getTextOfLatestToast());
        // 1003 passes the format check but is refused as outside class time, so nothing starts.
        enter(a, "1003");
        assertEquals("当前不在上课时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // 1001 is in session: the intent carries the company id and the class id as ints and the
        // user token from the served data.
        enter(a, "1001");
        Intent inClass = shadowOf(a).getNextStartedActivity();
        assertEquals(InClassActivity.class.getName(), inClass.getComponent().getClassName());
        assertEquals(189277, inClass.getIntExtra("company_id", 0));
        assertEquals(1001, inClass.getIntExtra("class_id", 0));
        assertEquals("834921", inClass.getStringExtra("user_token"));
    }

    @Test
    public void a11_aRoomNameTypedInCreateModeThatTheServerAcceptsDoesNotCrash() throws Exception {
        // Adds a course with a non-numeric classId and status 3 to the second live class, so the
        // server would accept that name.
        server.data().getJSONArray("liveClasses").getJSONObject(1).getJSONArray("courses")
                .put(new org.json.JSONObject().put("classId", "数学角").put("status", "3"));
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterClassActivity.class)
                .putExtra("classID", "").putExtra("EXTRA_DATA", true);
        EnterClassActivity a = Robolectric.buildActivity(EnterClassActivity.class, intent).setup().get();
        enter(a, "数学角");
        assertEquals("房间号为数字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void a14_expiredLoginAsksToLogInAgain() throws Exception {
        login("13800000001", "123456");
        // The new server starts from the same data file on a new port and is expected to reject
        // the earlier login.
        server.stop();
        server = new ApiServer("127.0.0.1", 0, "stubs/stub-data.json");
        ConfigurationUtil.APIHOST = "http://127.0.0.1:" + server.getPort() + "/";

        // The home screen opened by a class link answers the same reply with the login dialog too.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("kezhan://class?name=1001"))).setup();
        settle();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoginDiaLog && d.isShowing()));

        EnterClassActivity a = open();
        enter(a, "1001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDiaLog);
        // The message is preceded by two line breaks and says the login has expired and the user
        // must log in again.
        assertEquals("\n\n登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.version_content)).getText().toString());
        // Cancel clears the in-memory user and the saved login info, starts the login screen and
        // finishes this one.
        dialog.findViewById(R.id.cancal).performClick();
        assertNull(UserController.getLoginUser());
        assertEquals("", ConfigHelper.getLoginInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
