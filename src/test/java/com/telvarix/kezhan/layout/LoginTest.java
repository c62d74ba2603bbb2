/*
 * Drives LoginActivity through password login, the consent dialog, SMS-code registration, the
 * registration form's field checks and the kicked-out notice. Each action goes through click(),
 * which calls settle(), so work queued by the server call has run before toasts, the result code
 * and the saved login are asserted. The SMS test finds the code in ApiServer's log. Its handler is
 * removed in finally so it stops collecting messages once that test ends.
 */
package com.telvarix.kezhan.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.AppTest;
import com.telvarix.kezhan.helper.ConfigHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;

public class LoginTest extends AppTest {

    /**
     * Builds and fully sets up a new LoginActivity, so each call gives a separate instance with
     * empty fields.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view and then settles, so the click's asynchronous effects are visible to the
     * next assertion.
     */
    private static void click(LoginActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    @Test
    public void a3_loginNeedsBothFieldsShowsServerMessageAndFinishesWith8193() {
        LoginActivity a = open();
        // The done button is expected to stay disabled until both the account field and the
        // password field hold text.
        assertFalse(a.findViewById(R.id.done).isEnabled());
        type(a, R.id.edit_login_account, "13800000001");
        assertFalse(a.findViewById(R.id.done).isEnabled());
        type(a, R.id.edit_login_password, "000000");
        assertTrue(a.findViewById(R.id.done).isEnabled());
        click(a, R.id.done);
        // The server's own error text (wrong password) is expected as the toast, and the activity
        // stays open for another try.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.edit_login_password, "123456");
        click(a, R.id.done);
        assertTrue(a.isFinishing());
        // 8193 is the result code this test expects LoginActivity to finish with after a
        // successful login.
        assertEquals(8193, shadowOf(a).getResultCode());
        assertEquals("stu01", UserController.getUserName());
        assertFalse(ConfigHelper.getLoginInfo().isEmpty());
    }

    @Test
    public void a3_consentIsAskedBeforeFinishingForAUserWhoHasNotAgreed() {
        LoginActivity a = open();
        type(a, R.id.edit_login_account, "13800000002");
        type(a, R.id.edit_login_password, "654321");
        click(a, R.id.done);
        // This account has not agreed yet, so a HideDialog is expected first, and the activity
        // finishes only after that dialog's update button is clicked.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof HideDialog);
        assertFalse(a.isFinishing());
        consent.findViewById(R.id.update).performClick();
        settle();
        assertTrue(a.isFinishing());
        assertEquals(8193, shadowOf(a).getResultCode());
    }

    @Test
    public void a4_smsCodeRegistersANewMobile() {
        StringBuilder log = new StringBuilder();
        // Appends each ApiServer log message on its own line so the regex below can find the
        // six-digit code.
        Handler handler = new Handler() {
            public void publish(LogRecord r) { log.append(r.getMessage()).append('\n'); }
            public void flush() {}
            public void close() {}
        };
        ApiServer.LOG.addHandler(handler);
        try {
            LoginActivity a = open();
            // The forget-password tip switches the screen to the registration layout.
            a.findViewById(R.id.forget_password_tip).performClick();
            assertTrue(a.findViewById(R.id.register_layout).isShown());
            click(a, R.id.register_sendcode);
            assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
            // An eleven-digit number the app is expected to reject as malformed, so no code is
            // sent.
            type(a, R.id.edit_register_account, "12345678901");
            click(a, R.id.register_sendcode);
            assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

            type(a, R.id.edit_register_account, "13700000009");
            click(a, R.id.register_sendcode);
            assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
            TextView sendCode = a.findViewById(R.id.register_sendcode);
            // After a successful send the button is expected to show a countdown and to stop
            // taking clicks.
            assertTrue(sendCode.getText().toString().endsWith("秒后可重新发送"));
            assertFalse(sendCode.isClickable());

            Matcher m = Pattern.compile("SMS code for 13700000009: (\\d{6})").matcher(log);
            assertTrue(m.find());
            // The code is typed into edit_register_nickname, which acts as the code field here, as
            // the blank-code toast in the next test shows.
            type(a, R.id.edit_register_nickname, m.group(1));
            type(a, R.id.edit_register_password, "abcdefghijklmno");
            type(a, R.id.confirm_password, "abcdefghijklmno");
            click(a, R.id.register_btn);
            // The latest dialog is taken to be the consent dialog for the new user, and clicking
            // update lets registration finish.
            ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
            settle();
            assertTrue(a.isFinishing());
            // The new user is expected to be named from the mobile number with a "u" prefix.
            assertEquals("u13700000009", UserController.getUserName());

            // The password register allowed also logs in.
            a = open();
            type(a, R.id.edit_login_account, "13700000009");
            type(a, R.id.edit_login_password, "abcdefghijklmno");
            click(a, R.id.done);
            assertTrue(a.isFinishing());
        } finally {
            // Runs in finally so the handler is detached even when an assertion above fails.
            ApiServer.LOG.removeHandler(handler);
        }
    }

    @Test
    public void registerFieldsAreCheckedBeforeTheCodeIsSent() {
        LoginActivity a = open();
        a.findViewById(R.id.forget_password_tip).performClick();
        // Checks are expected in this order, each stopping at the first failure: empty mobile,
        // blank code (spaces count as blank), password length 6 to 20, mismatched confirmation,
        // then the server's wrong-code reply.
        click(a, R.id.register_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_register_account, "13800000001");
        type(a, R.id.edit_register_nickname, "   ");
        click(a, R.id.register_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_register_nickname, "123456");
        type(a, R.id.edit_register_password, "abc");
        click(a, R.id.register_btn);
        assertEquals("密码长度为6~20位", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_register_password, "abcdef");
        // The trailing space is expected to make the confirmation differ, so it is compared
        // without trimming.
        type(a, R.id.confirm_password, "abcdef ");
        click(a, R.id.register_btn);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.confirm_password, "abcdef");
        click(a, R.id.register_btn);
        // Every local check passes here, so the request reaches the server, which rejects the
        // made-up code and leaves the activity open.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void kickedOutLoginShowsTheMessage() {
        // A true KICK_OUT extra is expected to make the activity show an alert saying the account
        // was logged in on another device.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("KICK_OUT", true);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals("您的账号已在其他设备登录，请重新登录",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
