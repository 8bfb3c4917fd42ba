package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.AddNewBook;
import com.velvinor.bookcity.Panel;
import com.velvinor.bookcity.TipsActivity;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.bookcity.sousuo;
import com.velvinor.netlibrary.MainActivity;
import com.velvinor.reader.R;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.FileSelectedExplorer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens brought in last: AddNewBook (ways to add books), TipsActivity (the tips, page by
 * page) and the drawer (Panel) over the main screen's tabs with its overlay.
 */
@RunWith(AppTestRunner.class)
public class RestTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        AppHarness.startApp();
        BookCityHelper.getInstance().isNew2Pref.setValue("");
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper with the clock moving on: layout passes, posted runnables, animations. */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---- AddNewBook ----

    private static AddNewBook addNewBook() {
        return Robolectric.buildActivity(AddNewBook.class).setup().get();
    }

    private static View row(AddNewBook screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.add_new_book_list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void addNewBookSearchesTheStoreForTheTypedWords() {
        AddNewBook screen = addNewBook();
        ((AutoCompleteTextView) screen.findViewById(R.id.add_new_book_key)).setText("山居");
        screen.findViewById(R.id.add_new_book_search).performClick();
        Intent search = nextStarted();
        assertEquals(sousuo.class.getName(), search.getComponent().getClassName());
        assertEquals("山居", search.getStringExtra("key"));
        String page = shadowOf((WebView) screen.findViewById(R.id.add_new_book_web)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://www.reader.example/mobile/webview/bookIndex/recommand_index.html?user="));
    }

    @Test
    public void addNewBookRowsOpenTheCityTheSharesAndTheImport() {
        AddNewBook screen = addNewBook();
        Robolectric.buildActivity(shujia_new.class).setup();
        ListView list = (ListView) screen.findViewById(R.id.add_new_book_list);
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(row(screen, 0), 0, 0);
        Intent city = nextStarted();
        assertEquals(shujia_new.class.getName(), city.getComponent().getClassName());
        assertEquals(2, shujia_new.tabHost.getCurrentTab());

        list.performItemClick(row(screen, 1), 1, 1);
        Intent shares = nextStarted();
        assertEquals(MainActivity.class.getName(), shares.getComponent().getClassName());
        assertEquals(4, shares.getIntExtra("list", -1));

        list.performItemClick(row(screen, 2), 2, 2);
        assertEquals(FileSelectedExplorer.class.getName(), nextStarted().getComponent().getClassName());

        screen.findViewById(R.id.add_new_book_netshelf).performClick();
        Intent netShelf = nextStarted();
        assertEquals(MainActivity.class.getName(), netShelf.getComponent().getClassName());
        assertEquals(1, netShelf.getIntExtra("list", -1));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, netShelf.getFlags());

        // the search box holds the focus (Robolectric's activity reports it only when told)
        View key = screen.findViewById(R.id.add_new_book_key);
        assertTrue(key.isFocused());
        shadowOf(screen).setCurrentFocus(key);
        screen.findViewById(R.id.add_new_book_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSharesRowShowsTheCountOfNewSharesUnlessThereAreNone() {
        AddNewBook screen = addNewBook();
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.new_fingerprint).getVisibility());
        BookCityHelper.getInstance().isNew2Pref.setValue("0");
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.new_fingerprint).getVisibility());
        BookCityHelper.getInstance().isNew2Pref.setValue("3");
        View badge = row(screen, 1).findViewById(R.id.new_fingerprint);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", ((android.widget.TextView) badge).getText().toString());
        // only the shares row carries the count
        assertEquals(View.GONE, row(screen, 2).findViewById(R.id.new_fingerprint).getVisibility());
    }

    // ---- TipsActivity ----

    private static ViewGroup pages(TipsActivity tips) {
        return (ViewGroup) tips.findViewById(R.id.tips_pages);
    }

    private static int shownPages(TipsActivity tips) {
        int shown = 0;
        for (int i = 0; i < pages(tips).getChildCount(); i++) {
            if (pages(tips).getChildAt(i).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void tipsShowOnePageMoreAfterEachTurnAndCloseAfterTheLast() {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        String[] texts = tips.getResources().getStringArray(R.array.tips);
        assertEquals(texts.length, pages(tips).getChildCount());
        assertEquals(1, shownPages(tips));
        assertTrue(AppHarness.visibleTexts(tips).contains(texts[0]));
        assertTrue(AppHarness.visibleTexts(tips).contains("1/" + texts.length));

        View next = tips.findViewById(R.id.tips_next);
        next.performClick();
        // the page read fades first; the next one shows when that ends
        assertEquals(1, shownPages(tips));
        run(300);
        assertEquals(2, shownPages(tips));
        assertTrue(AppHarness.visibleTexts(tips).contains(texts[1]));
        assertTrue(AppHarness.visibleTexts(tips).contains("2/" + texts.length));

        for (int i = 2; i < texts.length; i++) {
            next.performClick();
            run(300);
        }
        assertEquals(texts.length, shownPages(tips));
        assertTrue(AppHarness.visibleTexts(tips).contains("关闭"));
        assertFalse(tips.isFinishing());
        next.performClick();
        assertTrue(tips.isFinishing());
    }

    @Test
    public void replayHandsTheFadeFromPageToPageAndStopsAtTheLast() {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        int count = pages(tips).getChildCount();
        tips.findViewById(R.id.tips_replay).performClick();
        assertEquals(count, shownPages(tips));
        assertTrue(AppHarness.visibleTexts(tips).contains(count + "/" + count));

        Animation fade = pages(tips).getChildAt(0).getAnimation();
        assertTrue(shadowOf(pages(tips).getChildAt(1)).getAnimations().isEmpty());
        run(400 * count + 500);
        for (int i = 0; i < count; i++) {
            assertEquals(Collections.singletonList(fade), shadowOf(pages(tips).getChildAt(i)).getAnimations());
        }
        assertTrue(fade.hasEnded());
        // the chain ended on the last page: the next press closes the tips
        tips.findViewById(R.id.tips_next).performClick();
        assertTrue(tips.isFinishing());
    }

    // ---- the drawer over the main screen's tabs ----

    private static shujia_new host() {
        shujia_new host = Robolectric.buildActivity(shujia_new.class).setup().visible().get();
        run(100);
        return host;
    }

    @Test
    public void theDrawerOpensFromItsHandleAndTheOverlayOrCloseButtonShutsIt() {
        shujia_new host = host();
        Panel panel = (Panel) host.findViewById(R.id.panel);
        View content = host.findViewById(R.id.panel_content);
        View overlay = host.findViewById(R.id.overlay_layout);
        assertFalse(panel.isOpened());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());

        host.findViewById(R.id.panel_handle).performClick();
        run(1000);
        assertTrue(panel.isOpened());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(AppHarness.visibleTexts(host).contains("导入"));

        overlay.performClick();
        // the overlay goes at once, the drawer when its animation ends
        assertEquals(View.GONE, overlay.getVisibility());
        run(1000);
        assertFalse(panel.isOpened());
        assertEquals(View.GONE, content.getVisibility());

        host.findViewById(R.id.panel_handle).performClick();
        run(1000);
        host.findViewById(R.id.panel_close).performClick();
        run(1000);
        assertFalse(panel.isOpened());
        assertEquals(View.GONE, overlay.getVisibility());
        // closed already: the close button does nothing more
        host.findViewById(R.id.panel_close).performClick();
        run(1000);
        assertFalse(panel.isOpened());
    }

    /**
     * Drags the handle down by dy pixels (up when negative) in steps over ms milliseconds, holds
     * it still for holdMs, then lets go; the touches go through the window as a finger's do.
     */
    private static void drag(shujia_new host, int dy, long ms, long holdMs) {
        View handle = host.findViewById(R.id.panel_handle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        View window = host.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        run(50);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            long t = down + ms * i / steps;
            window.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + ms + holdMs, MotionEvent.ACTION_UP, x, y + dy, 0));
        run(1000);
    }

    @Test
    public void aDragPastHalfwayMovesTheDrawerAShortOneFallsBackAndAFlickGoesItsWay() {
        shujia_new host = host();
        Panel panel = (Panel) host.findViewById(R.id.panel);
        View handle = host.findViewById(R.id.panel_handle);
        View content = host.findViewById(R.id.panel_content);
        // the content's height, from an open and a close
        handle.performClick();
        run(1000);
        int height = content.getHeight();
        assertTrue("content height " + height, height > 20);
        host.findViewById(R.id.panel_close).performClick();
        run(1000);
        assertFalse(panel.isOpened());

        // a slow drag just past the touch slop, less than half the content: the drawer falls back
        int shortDrag = ViewConfiguration.get(host).getScaledTouchSlop() + 4;
        assertTrue(shortDrag < height / 2);
        drag(host, shortDrag, 2000, 1000);
        assertFalse(panel.isOpened());
        assertEquals(View.GONE, content.getVisibility());

        drag(host, height * 3 / 4, 2000, 1000);
        assertTrue(panel.isOpened());
        assertEquals(View.VISIBLE, host.findViewById(R.id.overlay_layout).getVisibility());

        // from open, a short drag up falls back open; most of the way shuts it
        drag(host, -shortDrag, 2000, 1000);
        assertTrue(panel.isOpened());
        drag(host, -height * 3 / 4, 2000, 1000);
        assertFalse(panel.isOpened());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.overlay_layout).getVisibility());

        // a quick flick: its direction decides, however short it is
        drag(host, shortDrag, 40, 0);
        assertTrue(panel.isOpened());
        drag(host, -shortDrag, 40, 0);
        assertFalse(panel.isOpened());
    }
}
