package com.telvarix.kezhan.helper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvarix.kezhan.common.ConfigurationUtil;
import com.telvarix.kezhan.controller.UserController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Starts the API server stand-in on this machine for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer("127.0.0.1", 0, "stubs/stub-data.json");
        ConfigurationUtil.APIHOST = "http://127.0.0.1:" + server.getPort() + "/";
        UserController.setLoginUser(null);
    }

    @After
    public void stopServer() {
        settle();
        ConfigHelper.getConfig().edit().clear().commit();
        UserController.setLoginUser(null);
        server.stop();
    }

    /** Runs the main looper until every API call has been answered and handled. */
    protected static void settle() {
        waitFor(() -> ApiHelper.pending.get() == 0);
    }

    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ApiHelper.pending.get() == 0 && done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (ApiHelper.pending.get() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Logs the user in through the app's own login call. */
    protected static void login(String mobile, String password) {
        UserController.Login(null, mobile, password);
        settle();
    }
}
