/*
 * Gives each subclass a fresh WebServices in services for every test. A test may stop it and call
 * startServices again mid-test. Two helpers come with it: a depth-first search for a view by type,
 * and a wait that keeps driving the main looper until a condition holds.
 */
package com.dorreDex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import standin.WebServices;

/** Starts the stand-in web services, with the keys the app's code names, around each test. */
public abstract class WithServices {
    protected WebServices services;

    @Before
    public void startServices() throws IOException {
        // The four values match the keys the app sends. WebServices refuses requests signed or
        // authorised with anything else, with a sign error for translation and 401 for the token.
        services = new WebServices("YOUR_TRANSLATE_APP_ID", "YOUR_TRANSLATE_SECRET_KEY", "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY");
    }

    @After
    public void stopServices() {
        services.stop();
    }

    /** The first view of the type under root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The loop condition rechecks that root is a ViewGroup, so a leaf view ends the loop at
        // once. Children are searched in order, and a hit in an earlier subtree wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs the work posted to the main looper, so main-thread callbacks happen, then
        // sleeps 20 ms to let background threads progress.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so one that turns true right at the deadline still
        // passes. On timeout this fails with an AssertionError.
        assertTrue(condition.getAsBoolean());
    }
}
