/*
 * Drives the courseware web page's bridge from the native side. Each test opens a student into
 * class 1003 and takes the object registered on the courseware WebView under the name
 * classroomContainer. It calls that object as the page's script would. Results are read back from
 * the dialogs it opens, from ClassroomManager's reported events, from where views sit in the tree,
 * and from the last script the WebView evaluated.
 */
package com.tencent.ticsaas.activities;

import static com.tencent.ticsaas.activities.ClassroomHost.fragmentOf;
import static com.tencent.ticsaas.activities.ClassroomHost.latestDialog;
import static com.tencent.ticsaas.activities.ClassroomHost.openAsStudent;
import static com.tencent.ticsaas.activities.ClassroomHost.settle;
import static com.tencent.ticsaas.activities.ClassroomHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.classroom.ContainerManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.ConfirmDialog;
import com.tencent.ticsaas.widget.InformDialog;
import com.tencent.ticsaas.widget.courseware.CourseWareView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The test plays the courseware page through the container's JavaScript interface. */
@RunWith(RobolectricTestRunner.class)
public class CourseWarePageTest {

    private View root;
    private WebView webView;
    private ContainerManager.PageInterface page;

    @Before
    public void openSmallClass() {
        // The reset comes before openAsStudent, so the activity and the bridge below are built
        // against the reset manager.
        ClassroomManager.reset();
        root = fragmentOf(openAsStudent(1003)).getView();
        webView = root.findViewById(R.id.wv_courseware);
        // Robolectric's WebView shadow keeps each object passed to addJavascriptInterface and
        // returns it by name, so the cast succeeds only if that object is a
        // ContainerManager.PageInterface.
        page = (ContainerManager.PageInterface) shadowOf(webView).getJavascriptInterface("classroomContainer");
    }

    /**
     * Hands the JSON to the bridge unchanged and returns the latest dialog after settle. Callers
     * assume that dialog is the one this call opened.
     */
    private Dialog messageBox(String json) {
        page.showMessageBox(json);
        settle();
        return latestDialog();
    }

    @Test
    public void oneOptionMessageBoxIsAnInformDialog() {
        // A single entry in options gives an InformDialog, and that entry becomes the text of its
        // only button.
        Dialog dialog = messageBox("{\"title\":\"请翻到第三页\",\"options\":[\"知道了\"]}");
        assertTrue(dialog instanceof InformDialog);
        assertEquals("请翻到第三页", text(dialog, R.id.tv_confirm_dialog_message));
        assertEquals("知道了", text(dialog, R.id.btn_ok));
    }

    @Test
    public void twoOptionMessageBoxCallsThePageBack() {
        String json = "{\"title\":\"提交作业？\",\"options\":[\"提交\",\"再想想\"],\"function\":\"onSubmit\"}";
        Dialog dialog = messageBox(json);
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals("提交作业？", text(dialog, R.id.tv_confirm_dialog_message));
        // OK answers the page by evaluating window.<function>(0): with function "onSubmit" the
        // script is "window.onSubmit(0)". The dialog also closes.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("window.onSubmit(0)", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(dialog.isShowing());
        // The first dialog is already closed, so a fresh one is opened. Its cancel button answers
        // with index 2, not 1.
        messageBox(json).findViewById(R.id.btn_cancel).performClick();
        assertEquals("window.onSubmit(2)", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void handUpViewEventIsReported() {
        // Showing the native HANDUP view is reported to the manager under the event name
        // "hand_up".
        page.showNativeView("HANDUP", true);
        settle();
        assertTrue(ClassroomManager.getInstance().getReportedEvents().contains("hand_up"));
    }

    @Test
    public void fullscreenButtonMovesTheCourseware() {
        // The cast to CourseWareView fails fast if the container manager holds a view of another
        // type. After the check the value is only used as a View.
        View courseware = (CourseWareView) ClassroomManager.getInstance().getContainerManager().getCourseWareView();
        View button = courseware.findViewById(R.id.ib_fullscreen);
        assertSame(root.findViewById(R.id.courseware_container), courseware.getParent());
        // Each click moves the same view between courseware_container and fl_in_class_root_view,
        // so two clicks bring it back where it started.
        button.performClick();
        assertSame(root.findViewById(R.id.fl_in_class_root_view), courseware.getParent());
        button.performClick();
        assertSame(root.findViewById(R.id.courseware_container), courseware.getParent());
    }

    @Test
    public void fiveQuickLogoTapsAskForTheLog() {
        View logo = root.findViewById(R.id.company_logo);
        // Robolectric's SystemClock.sleep only advances its paused clock. The five seconds put the
        // first tap well past the clock's starting value.
        SystemClock.sleep(5000);
        // Taps land at 5000, 5200, 5400 and 5600 ms, and none of them evaluates any script.
        for (int i = 0; i < 4; i++) {
            logo.performClick();
            SystemClock.sleep(200);
        }
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        // The fifth tap, 800 ms after the first, makes the page evaluate its log call and shows
        // the export toast.
        logo.performClick();
        assertEquals("window.bugout.getLog()", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("正在导出组件日志", ShadowToast.getTextOfLatestToast());
    }
}
