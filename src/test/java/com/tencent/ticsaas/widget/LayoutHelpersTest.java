/*
 * Covers two widget helpers on a plain Robolectric activity. One is MenuPopupWindow, whose title,
 * inflated panel and close button are checked. The other is KeyboardResizer, which is expected to
 * set the content view's layout height from the window's visible frame. The resizer test overrides
 * getWindowVisibleDisplayFrame, so it can shrink and grow that frame between layout passes.
 */
package com.tencent.ticsaas.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ticsaas.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutHelpersTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void menuPopupWindowShowsItsTitleAndContentAndCloses() {
        MenuPopupWindow menu = new MenuPopupWindow(activity);
        menu.setMenuTitle("文字");
        // The panel counts as inflated when its radio_group_text_size view can be found in the
        // content.
        menu.inflateContent(R.layout.class_text_panel_layout);
        menu.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        View content = menu.getContentView();
        assertTrue(menu.isShowing());
        assertEquals("文字", ((TextView) content.findViewById(R.id.tv_menu_title)).getText().toString());
        assertNotNull(content.findViewById(R.id.radio_group_text_size));
        content.findViewById(R.id.iv_close).performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void keyboardResizerFitsTheContentToTheVisibleFrame() {
        // The window's visible frame, which the system shrinks while a soft keyboard is up.
        Rect visible = new Rect();
        // The anonymous FrameLayout reports the shared visible rect as the window's frame, so
        // changing that rect stands in for the keyboard opening and closing.
        FrameLayout content = new FrameLayout(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(visible);
            }
        };
        activity.setContentView(content);
        // Idling the main looper lays out the content before the resizer attaches, so the root
        // view's height is known and can be read next.
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardResizer.assistActivity(activity);
        int screen = content.getRootView().getHeight();

        // A frame half the screen tall gives the content a layout height of half the screen: with
        // a root 800 px tall, that is 400.
        visible.set(0, 0, 100, screen / 2);
        content.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen / 2, content.getLayoutParams().height);

        // A frame only 10 px short of the root sets the height back to the full root height, so a
        // shortfall this small is not treated as a keyboard.
        visible.set(0, 0, 100, screen - 10);
        content.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen, content.getLayoutParams().height);
    }
}
