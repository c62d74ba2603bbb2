/*
 * Runs the app headless: starts the local API server, points the app's API host at the port it
 * reports, launches the launcher activity, and gives background replies about a second to arrive.
 * It then prints every non-empty text in the visible part of the window's view tree and writes a
 * PNG of the window under target/start. The server is stopped in the finally block even when the
 * launch or the screenshot fails.
 */
package com.telvarix.kezhan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvarix.kezhan.common.ConfigurationUtil;
import com.telvarix.kezhan.layout.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * Starts the program: the API server stand-in on this machine, then the launcher activity in
 * Robolectric; prints the home screen's texts and saves a screenshot. Not part of the test run
 * (see README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 is passed, so the host URL on the next line is built from the port the server
        // reports rather than a fixed one.
        ApiServer server = new ApiServer("127.0.0.1", 0, "stubs/stub-data.json");
        ConfigurationUtil.APIHOST = "http://127.0.0.1:" + server.getPort() + "/";
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            // Fifty rounds of a 20 ms sleep followed by a looper idle give replies from other
            // threads about one second to arrive and be handled on the main thread.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = home.getWindow().getDecorView();
            printTexts(root);

            // The bitmap takes the decor view's laid-out size; if either side were 0, createBitmap
            // would throw. The class's native graphics mode makes the draw produce real pixels.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File file = new File("target/start/home.png");
            // Creates target/start when needed; its result is ignored, and the stream below throws
            // if the folder still does not exist.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("home: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
