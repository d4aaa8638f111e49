package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.device.ActivityUtil;
import com.quaralia.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the start-up and login tests and the start runner: the stand-in server with the
 * platform URL pointed at it, waiting for replies on the main looper, following started screens.
 */
public class StartSteps {

    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        server.start();
        UserSession.getInstance().setPlatformUrl(server.getPlatformUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ActivityUtil.PERMISSION_STORAGE);
        return server;
    }

    /**
     * Runs the main looper until the condition holds; replies come back on it from the network threads.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets app time pass on the main looper (delayed messages run).
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The next screen the app started, or null.
     */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits for the app to start a screen, letting up to appMillis of app time pass; null if none
     * within realMillis.
     */
    public static Intent waitForStarted(long appMillis, long realMillis) throws Exception {
        long end = System.currentTimeMillis() + realMillis;
        for (long t = 0; System.currentTimeMillis() < end; t += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = nextStarted();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            if (t < appMillis) {
                advance(100);
            }
        }
        return null;
    }

    public static Class<?> screenOf(Intent intent) throws ClassNotFoundException {
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Creates, starts and resumes the screen the intent names.
     */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(screenOf(intent).asSubclass(Activity.class), intent).setup().get();
    }
}
