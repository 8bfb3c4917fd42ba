package com.velvinor.apptest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.logo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/**
 * Test helper: starts the stand-in server, gives the host device a mounted storage card, runs
 * the main looper while the app's worker threads and HTTP requests go on, and reads screens.
 */
public final class AppHarness {
    private AppHarness() {
    }

    /** The server answers every *.example host on port 80 (stubs/hosts maps them here). */
    public static void startServer() throws IOException {
        StandInServer.start(80);
        StandInServer.reset();
    }

    /** A mounted card with room to spare, as the start's storage check expects. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app from its launcher, waits for the screen it opens (registering the device and
     * importing the bundled books on a first start), closes the launcher and returns that screen's
     * intent.
     */
    public static Intent startApp() {
        ActivityController<logo> launcher = Robolectric.buildActivity(logo.class).setup();
        Intent next = awaitStartedActivity(20000);
        launcher.pause().stop().destroy();
        return next;
    }

    /**
     * Waits, up to timeoutMs in all, for the app's threads that are not in earlier (the threads
     * before a test) to end or, as a pool's worker (AsyncTask's), to wait for the next task, so
     * that none of them reaches into the next test.
     */
    public static void awaitNewThreads(java.util.Set<Thread> earlier, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            while (!earlier.contains(thread) && !thread.isDaemon() && thread.isAlive() && !idleWorker(thread)
                    && System.currentTimeMillis() < end) {
                thread.join(50);
            }
        }
    }

    private static boolean idleWorker(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor")
                    && frame.getMethodName().equals("getTask")) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent awaitStartedActivity(long timeoutMs) {
        final Intent[] found = new Intent[1];
        idleUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMs);
        return found[0];
    }

    /** The texts of the visible TextViews (buttons included) of a screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
