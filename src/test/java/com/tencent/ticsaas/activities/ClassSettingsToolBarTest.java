/*
 * Tests ClassSettingsToolBar on its own. The bar is built on a student's class-1003 activity and
 * wired to a plain TEduBoardController, whose getters show what the bar and its panels set. tap()
 * clicks a tool, settles and returns the latest dialog, so the panel that a tap opens can be
 * checked, and a second tap on the same tool can be checked to close it. The board is set in
 * setUp, before any tap, so the pen and text panels have a controller to write to.
 */
package com.tencent.ticsaas.activities;

import static com.tencent.ticsaas.activities.ClassroomHost.latestDialog;
import static com.tencent.ticsaas.activities.ClassroomHost.openAsStudent;
import static com.tencent.ticsaas.activities.ClassroomHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.tencent.teduboard.TEduBoardController;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.chat.ChatPanel;
import com.tencent.ticsaas.widget.member.MemberDialog;
import com.tencent.ticsaas.widget.pen.PenPanel;
import com.tencent.ticsaas.widget.settings.ClassSettingsToolBar;
import com.tencent.ticsaas.widget.settings.ToolSettingsPanel;
import com.tencent.ticsaas.widget.text.TextPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassSettingsToolBarTest {
    /**
     * A new controller for each test instance, so tool type, brush and text settings start from
     * their defaults in every test.
     */
    private final TEduBoardController board = new TEduBoardController();
    private Activity activity;
    private ClassSettingsToolBar bar;

    @Before
    public void toolBarInAClass() {
        ClassroomManager.reset();
        activity = openAsStudent(1003);
        bar = new ClassSettingsToolBar(activity);
        bar.setBoardController(board);
    }

    /**
     * Returns whatever dialog was shown last, which after a closing tap is still the panel just
     * closed.
     */
    private Dialog tap(int id) {
        bar.findViewById(id).performClick();
        settle();
        return latestDialog();
    }

    @Test
    public void eachToolOpensItsPanelAndASecondTapClosesIt() {
        // Tools and expected panel classes are paired by index.
        int[] tools = {R.id.rb_pen, R.id.rb_text, R.id.rb_member, R.id.rb_chat, R.id.rb_settings};
        Class<?>[] panels = {PenPanel.class, TextPanel.class, MemberDialog.class, ChatPanel.class,
                ToolSettingsPanel.class};
        for (int i = 0; i < tools.length; i++) {
            Dialog panel = tap(tools[i]);
            assertEquals(panels[i], panel.getClass());
            assertTrue(panel.isShowing());
            tap(tools[i]);
            assertFalse(panel.isShowing());
        }
        // The loop ends after the text tool has been opened, and the expected tool type 11 is the
        // same value the text panel sets later.
        assertEquals(11, board.getToolType());
    }

    @Test
    public void penAndTextChoicesReachTheBoard() {
        Dialog pen = tap(R.id.rb_pen);
        // Opening the pen panel is expected to set tool type 1, and choosing the line shape then
        // sets 4.
        assertEquals(1, board.getToolType());
        pen.findViewById(R.id.iv_shape_line).performClick();
        pen.findViewById(R.id.iv_pen_size_large).performClick();
        pen.findViewById(R.id.rb_pen_color_red).performClick();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals(4, board.getToolType());
        // The expected thickness is the large size 15 scaled by 10000 over the shorter screen side
        // in integer division; on a 480-pixel short side that is 150000 / 480 = 312.
        assertEquals(15 * 10000 / Math.min(metrics.widthPixels, metrics.heightPixels), board.getBrushThin());
        assertEquals(ContextCompat.getColor(activity, R.color.colorRed), board.getBrushColor().toInt());

        // Closing the pen panel, or switching to a panel with no tool, keeps the chosen shape.
        tap(R.id.rb_pen);
        assertEquals(4, board.getToolType());
        // The stroked rectangle from a reopened pen panel sets 6, and opening the member panel,
        // which has no board tool, is expected to leave 6 in place.
        tap(R.id.rb_pen).findViewById(R.id.iv_shape_stroke_rect).performClick();
        tap(R.id.rb_member);
        assertEquals(6, board.getToolType());
        tap(R.id.rb_member);
        Dialog text = tap(R.id.rb_text);
        // Opening the text panel is expected to switch the board to tool type 11.
        assertEquals(11, board.getToolType());
        text.findViewById(R.id.rv_text_size_30).performClick();
        text.findViewById(R.id.rb_pen_color_dark_blue).performClick();
        // The size-30 button is expected to set text size 30, and the dark-blue button the
        // matching colour resource.
        assertEquals(30, board.getTextSize());
        assertEquals(ContextCompat.getColor(activity, R.color.colorDarkBlue), board.getTextColor().toInt());
    }

    @Test
    public void settingsPanelSwitchesReachTheLiveVideoManagerAndQuitIsPassedOn() {
        // The bar gets the live video manager first, so the settings panel has somewhere to send
        // its switches.
        bar.setLiveVideoManager(ClassroomManager.getInstance().getLiveVideoManager());
        boolean[] quit = new boolean[1];
        // A one-element array lets the lambda record the call, since a captured local must be
        // effectively final.
        bar.setOnClassQuitListener(() -> quit[0] = true);
        Dialog settings = tap(R.id.rb_settings);
        settings.findViewById(R.id.sw_mute).performClick();
        assertTrue(ClassroomManager.getInstance().getLiveVideoManager().isMute());
        settings.findViewById(R.id.btn_quit).performClick();
        assertTrue(quit[0]);
        // Quit is expected both to reach the listener and to close the settings panel.
        assertFalse(settings.isShowing());
    }
}
