package com.velvinor.bookcity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvinor.apptest.AppHarness;
import com.velvinor.apptest.AppTestRunner;
import com.miverel.sunshinereader.logo.logo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class Rest17DebugTest {
    static void run(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    static void p(String s, Panel panel) {
        System.out.println("DBG " + s + " state=" + panel.state + " opened=" + panel.opened + " closing=" + panel.closing + " off=" + panel.offsetY + " full=" + panel.fullHeight + " vis=" + panel.contentView.getVisibility() + " h=" + panel.getHeight() + " handleTop=" + panel.handle.getTop() + " lastY=" + panel.gestureListener.lastY);
    }
    @Test
    public void debug() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        Robolectric.buildActivity(logo.class).setup();
        AppHarness.awaitStartedActivity(20000);
        AddNewBook a = Robolectric.buildActivity(AddNewBook.class).setup().get();
        View key = a.findViewById(R.id.add_new_book_key);
        System.out.println("DBG focus after setup " + a.getCurrentFocus() + " keyFocused=" + key.isFocused() + " focusable=" + key.isFocusable() + "/" + key.isFocusableInTouchMode() + " touchmode=" + key.isInTouchMode() + " attached=" + key.isAttachedToWindow());
        System.out.println("DBG request " + key.requestFocus() + " now " + a.getCurrentFocus());

        shujia_new host = Robolectric.buildActivity(shujia_new.class).setup().visible().get();
        run(100);
        Panel panel = host.panel;
        p("start", panel);
        panel.handle.performClick();
        p("clicked", panel);
        for (int i = 0; i < 8; i++) { run(50); p("t" + i, panel); }
        run(1000); p("opened", panel);
        host.findViewById(R.id.panel_close).performClick(); run(1000); p("closed", panel);
        int h = panel.fullHeight;
        View handle = panel.handle;
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        System.out.println("DBG handle at " + at[1] + " size " + handle.getWidth() + "x" + handle.getHeight());
        final PanelTouchListener real = new PanelTouchListener(panel);
        handle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                float before = e.getY();
                boolean r = real.onTouch(v, e);
                System.out.println("DBG touch action=" + e.getAction() + " y " + before + " -> " + e.getY() + " slop=" + android.view.ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + " src=" + e.getSource() + " flags=" + e.getFlags());
                return r;
            }
        });
        View window = host.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        System.out.println("DBG down consumed " + window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)));
        p("down", panel);
        run(50);
        p("down+50", panel);
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 * i, MotionEvent.ACTION_MOVE, x, y + (h / 4) * i / 10, 0));
            p("move" + i, panel);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, x, y + h / 4, 0));
        p("up", panel);
        for (int i = 0; i < 8; i++) { run(50); p("u" + i, panel); }
    }
}
