package com.velvinor.apptest;

import android.app.Activity;
import android.content.Intent;

import com.miverel.sunshinereader.logo.logo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The run command (README): starts the stand-in server and the launcher, follows the screens the
 * app opens, and prints each screen's class and visible texts. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        Activity screen = Robolectric.buildActivity(logo.class).setup().get();
        print(screen);
        for (int i = 0; i < 3; i++) {
            Intent next;
            try {
                next = AppHarness.awaitStartedActivity(20000);
            } catch (AssertionError e) {
                break;
            }
            Class<?> type = Class.forName(next.getComponent().getClassName());
            screen = (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
            long end = System.currentTimeMillis() + 3000;
            AppHarness.idleUntil(() -> System.currentTimeMillis() > end, 5000);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : AppHarness.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
    }
}
