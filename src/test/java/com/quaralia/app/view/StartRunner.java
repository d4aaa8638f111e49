/*
 * Runs the app's start-up as a console walk-through rather than as a check. It starts a
 * StubServer, launches InitActivity, and for each screen prints the class name and every visible
 * text, then follows the intent that screen started. The loop ends when no screen is started
 * within the wait, and the server is stopped even if a screen throws.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): the stand-in server up, the platform URL pointed at it,
 * InitActivity launched, and each screen the app starts followed and printed with its visible texts,
 * until a screen waits for input. Not part of the normal test run: mvn -B test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        StubServer server = StartSteps.startServer();
        try {
            Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.quaralia.app", InitActivity.class.getName());
            while (next != null) {
                Activity screen = StartSteps.open(next);
                // Allows up to 5000 ms of app time and 3000 ms of real time; null ends the loop.
                // Printing after the wait means texts set by replies during that time are
                // included.
                next = StartSteps.waitForStarted(5000, 3000);
                print(screen);
            }
            System.out.println("(waits for input)");
        } finally {
            server.stop();
        }
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is listed, and only while it is showing and owned by this screen.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still show what they ask
            // for.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
