/*
 * Checks KeZhanActivity's about screen: the version label, the website and privacy links, and
 * logging out. A second activity is built after login() so that this screen is set up with a
 * logged-in user. The first one, built while nobody is logged in, is expected to hide the logout
 * button.
 */
package com.telvarix.kezhan.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.AppTest;
import com.telvarix.kezhan.helper.ConfigHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KeZhanActivityTest extends AppTest {

    @Test
    public void a13_aboutShowsVersionLinksAndLogsOut() {
        KeZhanActivity a = Robolectric.buildActivity(KeZhanActivity.class).setup().get();
        assertEquals("1.0", ((TextView) a.findViewById(R.id.tVersion)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.loginout_btn).getVisibility());
        a.findViewById(R.id.website).performClick();
        // No activity is registered for the website link, so clicking it is expected to start
        // nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver for exactly this VIEW intent makes the privacy link resolvable,
        // so its click is expected to start an activity that carries the same URL.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.classroom-app.example/html/hidedesc")), browser);
        a.findViewById(R.id.privacy).performClick();
        assertEquals("https://www.classroom-app.example/html/hidedesc", shadowOf(a).getNextStartedActivity().getDataString());

        login("13800000001", "123456");
        a = Robolectric.buildActivity(KeZhanActivity.class).setup().get();
        a.findViewById(R.id.loginout_btn).performClick();
        // Logout is expected to clear the in-memory user and the saved login info, open
        // LoginActivity and finish the about screen.
        assertNull(UserController.getLoginUser());
        assertEquals("", ConfigHelper.getLoginInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
