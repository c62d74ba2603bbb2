/*
 * Tests the home screen against the local API server: the scene tiles, the answer to the storage
 * permission request, the consent and version dialogs, the login detour for a tile, class links,
 * and restoring a saved login at startup. Dialogs are found through Robolectric's record of shown
 * dialogs, and each launch builds a new home activity and settles its API calls. Served data is
 * changed between launches to drive the version check, and logins go through the app's own login
 * call.
 */
package com.telvarix.kezhan.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.telvarix.kezhan.KeZhanApplication;
import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.ConfigurationUtil;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.AppTest;
import com.telvarix.kezhan.helper.ConfigHelper;
import com.telvarix.kezhan.model.ScenesModel;
import com.tencent.ticsaas.activities.InClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Returns the first recorded dialog of the type that is still showing, or null; dismissed
     * dialogs stay in the record, hence the isShowing check.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    @Test
    public void a1_homeShowsThreeTilesAsksForStorageAndOpensAbout() {
        MainActivity home = launch(new Intent(Intent.ACTION_MAIN));
        // The pager's first child is taken as the grid of tiles on the first page.
        GridView grid = (GridView) ((ViewPager) home.findViewById(R.id.home_viewPager)).getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("直播课堂", ((ScenesModel) grid.getAdapter().getItem(0)).name);
        assertEquals("进入教室", ((ScenesModel) grid.getAdapter().getItem(2)).name);

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Both requested permissions are denied, and the app is expected to explain in an alert
        // that it needs external storage read and write access.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("外部存储器读写权限"));

        home.findViewById(R.id.about_btn).performClick();
        assertEquals(KeZhanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a1_consentDialogStaysUntilAgreed() {
        launch(new Intent(Intent.ACTION_MAIN));
        MainHideDialog consent = shown(MainHideDialog.class);
        // Neither back nor cancel closes the consent dialog; cancel shows a toast saying the user
        // agreement and privacy policy must be accepted.
        consent.onBackPressed();
        consent.findViewById(R.id.cancal).performClick();
        assertTrue(consent.isShowing());
        assertEquals("使用课站需要同意课站用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.hide_content)).getText();
        // The first clickable span in the consent text opens the description dialog; onClick is
        // given a null view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(null);
        assertTrue(shown(DescDiaLog.class) != null);

        consent.findViewById(R.id.update).performClick();
        settle();
        assertFalse(consent.isShowing());
        // Clears the dialog record so the second launch is judged on its own: once agreed, the
        // consent dialog is not shown again.
        ShadowDialog.reset();
        launch(new Intent(Intent.ACTION_MAIN));
        assertNull(shown(MainHideDialog.class));
    }

    @Test
    public void a2_newerServerVersionOffersTheApk() throws Exception {
        // With the served version left unchanged, no version dialog appears.
        launch(new Intent(Intent.ACTION_MAIN));
        assertNull(shown(VersionDialog.class));

        // Raising versionCode to 2 in the served data makes the next launch offer an update
        // labelled 1.1.
        server.data().getJSONObject("version").put("versionCode", 2).put("versionName", "1.1");
        launch(new Intent(Intent.ACTION_MAIN));
        VersionDialog dialog = shown(VersionDialog.class);
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.lay_view)).getText().toString());
        dialog.findViewById(R.id.update).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Update enqueues exactly one download, whose URI is ConfigurationUtil.APKHOST.
        assertEquals(Uri.parse(ConfigurationUtil.APKHOST), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }

    @Test
    public void a5_tileThatNeedsAUserOpensLoginFirst() {
        MainActivity home = launch(new Intent(Intent.ACTION_MAIN));
        GridView grid = (GridView) ((ViewPager) home.findViewById(R.id.home_viewPager)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult forLogin = shadowOf(home).getNextStartedActivityForResult();
        // The tile needs a user, so the screen asks for login with request code 4097; below, after
        // logging in, result code 8193 makes it open the live class list.
        assertEquals(4097, forLogin.requestCode);
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());

        login("13800000001", "123456");
        // The login intent is passed back as the result data.
        shadowOf(home).receiveResult(forLogin.intent, 8193, forLogin.intent);
        assertEquals(LiveClassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a12_linkOpensTheClassOrTheFilledEnterScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kezhan://class?name=1001"));
        MainActivity home = launch(link);
        // Without a login, a class link opens the enter screen with the room number from the
        // link's name parameter filled in.
        Intent enter = shadowOf(home).getNextStartedActivity();
        assertEquals(EnterClassActivity.class.getName(), enter.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(EnterClassActivity.class, enter).setup().get();
        assertEquals("1001", ((TextView) screen.findViewById(R.id.room_edit)).getText().toString());

        login("13800000001", "123456");
        // Logged in, the same link goes straight to the in-class screen with the credentials
        // returned by the server.
        home = launch(link);
        Intent inClass = shadowOf(home).getNextStartedActivity();
        assertEquals(InClassActivity.class.getName(), inClass.getComponent().getClassName());
        assertEquals(1001, inClass.getIntExtra("class_id", 0));
        assertEquals("13800000001", inClass.getStringExtra("user_id"));
        assertEquals("834921", inClass.getStringExtra("user_token"));
        assertEquals("eJw1jMEKgjAQRH9l2XOIbYKp", inClass.getStringExtra("user_sig"));
    }

    @Test
    public void a15_savedLoginIsRestoredAtStart() {
        login("13800000001", "123456");
        // Only the in-memory user is cleared; the saved login and the auto-login flag let the
        // application's onCreate log in again.
        UserController.setLoginUser(null);
        ConfigHelper.setIsAutoLogin(true);
        ((KeZhanApplication) RuntimeEnvironment.getApplication()).onCreate();
        settle();
        // stu01 is the user name the served data returns for this mobile number.
        assertEquals("stu01", UserController.getUserName());
    }
}
