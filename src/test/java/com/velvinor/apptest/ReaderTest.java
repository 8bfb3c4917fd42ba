package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.ReaderPasswordStore;
import com.velvinor.bookcity.VoteBallot;
import com.velvinor.bookcity.bookdownloadlist;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.iyd.menu.BackgroundStylePopup;
import com.velvinor.iyd.menu.MenuManager;
import com.velvinor.iyd.menu.PopuEndDialog;
import com.velvinor.iyd.menu.ReaderPopupMenu;
import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.ReaderImageView;
import com.velvinor.reader.TOCActivity;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.book.TextChar;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.ClientToWeb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The reader: opening books, turning pages, the menu, bookmarks, notes, contents, themes. */
@RunWith(AppTestRunner.class)
public class ReaderTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        // Each test is a fresh install: the notes database opens again in this test's data folder.
        BookmarkDb.release();
    }

    private static final List<ActivityController<ReaderActivity>> readers = new ArrayList<>();

    /** The reader is closed as the user leaves it, so no book stays open into the next test. */
    @After
    public void tearDown() {
        for (ActivityController<ReaderActivity> c : readers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        readers.clear();
    }

    private static BookView view() {
        return ReaderActivity.readerView;
    }

    private static String pageText() {
        BookView view = view();
        return view == null || view.pageBuffers == null || view.pageBuffers[1] == null ? "" : view.pageBuffers[1].toString();
    }

    /** The intent the shelf sends for a book (shujia.openBook). */
    static Intent shelfIntent(String path, String name) {
        Intent intent = new Intent();
        intent.setClassName("com.velvinor.reader.book46729", ReaderActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        bundle.putString("bookname", name);
        bundle.putString("origin", "interior");
        intent.putExtras(bundle);
        intent.setData(Uri.parse(path));
        return intent;
    }

    static ActivityController<ReaderActivity> open(Intent intent) {
        ActivityController<ReaderActivity> c = Robolectric.buildActivity(ReaderActivity.class, intent).setup().visible();
        readers.add(c);
        AppHarness.idleUntil(() -> c.get().isFinishing() || BookView.loadingState == 0 && pageText().trim().length() > 0 && workerReady(), 20000);
        return c;
    }

    /** The view's worker looper has made its handler, which a touch uses (it is set on that thread). */
    private static boolean workerReady() {
        try {
            java.lang.reflect.Field handler = BookView.class.getDeclaredField("workHandler");
            handler.setAccessible(true);
            return handler.get(view()) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A book of n numbered paragraphs on the card, as a shelf book. */
    static ActivityController<ReaderActivity> openTxt(String name, int paragraphs, String charset) throws IOException {
        return open(shelfIntent(write(name + ".txt", text(paragraphs).getBytes(charset)), name));
    }

    private static String write(String name, byte[] bytes) throws IOException {
        File f = new File(BookCityHelper.downloadPath, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f.getPath();
    }

    private static String text(int paragraphs) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= paragraphs; i++) {
            b.append("第").append(i).append("段：春天来了，河边的柳树发了新芽。\r\n");
        }
        return b.toString();
    }

    private static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap; the page effects animate for up to a second, then the page settles. */
    private static void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    static void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        settle();
    }

    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view().computeScroll();
        }
    }

    private static void next() {
        tap(view().viewWidth * 5 / 6f, view().viewHeight / 2f);
    }

    private static void previous() {
        tap(view().viewWidth / 6f, view().viewHeight / 2f);
    }

    /** The bundled book, as the start's second run opens it. */
    private static ActivityController<ReaderActivity> openBundledBook() {
        AppHarness.startApp();
        return open(AppHarness.startApp());
    }

    /** A view of any window (the activity's or a popup's), the latest window first. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        return null;
    }

    static void click(int id) {
        View v = find(id);
        assertNotNull("no view " + id, v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of the page, which opens the reader menu, and picks a grid item. */
    private static void menuItem(String text) {
        tap(view().viewWidth / 2f, view().viewHeight / 2f);
        GridView grid = find(R.id.reader_menu_grid);
        assertNotNull(grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Moves a seek bar as a finger would: start, change from the user, stop. */
    private static void seek(int id, int progress) {
        SeekBar bar = find(id);
        assertNotNull(bar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        settle();
    }

    /** The screen the app starts next, built from the intent it sent. */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent = AppHarness.awaitStartedActivity(5000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The contents screen a menu grid item opens. */
    private static TOCActivity contentsOf(String item) {
        menuItem(item);
        return started(TOCActivity.class);
    }

    /** The contents screen from the menu's first grid item, on the given tab. */
    private static TOCActivity contents(int tab) {
        menuItem("目录书签");
        TOCActivity toc = started(TOCActivity.class);
        if (tab != 0) {
            assertTrue(toc.findViewById(tab).performClick());
        }
        return toc;
    }

    private static List<String> rows(TOCActivity toc) {
        ListView list = toc.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(String.join("|", texts(row, new ArrayList<String>())));
        }
        return rows;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    private static void row(TOCActivity toc, int position, boolean longPress) {
        ListView list = toc.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(position, null, list);
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        } else {
            list.performItemClick(row, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first character of the page's nth paragraph (after its indent). */
    static TextChar paragraphStart(int n) {
        List<?> chars = view().pageBuffers[1].getLines();
        int seen = 0;
        for (int i = 1; i < chars.size(); i++) {
            TextChar c = (TextChar) chars.get(i);
            TextChar before = (TextChar) chars.get(i - 1);
            if (c.kind == 0 && c.chars[0] != '\u3000' && c.chars[0] != '\n' && before.chars[0] == '\u3000' && ++seen == n) {
                return c;
            }
        }
        throw new AssertionError("no paragraph " + n);
    }

    /** A press held until the view's long press fires. */
    static void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        assertTrue(view().performLongClick());
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first character of the page that belongs to a note, waited for up to 5 s: a sync's
     * thread may be laying the page out again.
     */
    static TextChar marked() {
        TextChar[] found = new TextChar[1];
        AppHarness.idleUntil(() -> {
            for (Object o : view().pageBuffers[1].getLines()) {
                if (((TextChar) o).charIndex != -1) {
                    found[0] = (TextChar) o;
                    return true;
                }
            }
            return false;
        }, 5000);
        return found[0];
    }

    private static void writePng(String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(png());
        }
    }

    private static byte[] epub() throws IOException {
        return epub("<p>清早我们沿着小路上山。</p><p>山顶有一座亭子。</p></body></html>", "</package>");
    }

    /** The epub with the first chapter's text after its heading, and the package file after its manifest. */
    private static byte[] epub(String chapter1, String opfEnd) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package><manifest><item id=\"ncx\" href=\"toc.ncx\"/><item id=\"c1\" href=\"c1.html\"/></manifest>" + opfEnd);
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx><docTitle><text>山间小记</text></docTitle><docAuthor><text>王五</text></docAuthor><navMap>"
                    + "<navPoint><navLabel><text>第一章 上山</text></navLabel><content src=\"c1.html\"/></navPoint>"
                    + "<navPoint><navLabel><text>第二章 下山</text></navLabel><content src=\"c2.html\"/></navPoint></navMap></ncx>");
            zip.putNextEntry(new ZipEntry("OEBPS/pic.png"));
            zip.write(png());
            zip.closeEntry();
            put(zip, "OEBPS/c1.html", "<html><body><h1>第一章 上山</h1>" + chapter1);
            put(zip, "OEBPS/c2.html", "<html><body><h1>第二章 下山</h1><p>傍晚我们下山回家。</p><p><img src=\"pic.png\"/></p></body></html>");
        }
        return bytes.toByteArray();
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff996633);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
    }

    // The bundled book from the start's second run, txt books in GBK and UTF-8, an epub,
    // and a file that can't be opened.
    @Test
    public void opensTheBundledBookTxtAndEpubAndRefusesABrokenFile() throws Exception {
        AppHarness.startApp();
        ActivityController<ReaderActivity> c = open(AppHarness.startApp());
        assertTrue(pageText(), pageText().startsWith("第一章 清晨的面包店\n\n　　小城醒得很早。"));
        c.pause().stop().destroy();

        c = openTxt("春天", 3, "GBK");
        assertTrue(pageText(), pageText().startsWith("第1段：春天来了，河边的柳树发了新芽。"));
        c.pause().stop().destroy();
        c = openTxt("夏天", 3, "UTF-8");
        assertTrue(pageText(), pageText().contains("第3段：春天来了"));
        c.pause().stop().destroy();

        c = open(shelfIntent(write("山间小记.epub", epub()), "山间小记"));
        assertEquals("第一章 上山\n清早我们沿着小路上山。\n山顶有一座亭子。", pageText().trim());
        c.pause().stop().destroy();

        c = open(shelfIntent(write("坏书.epub", "not a zip".getBytes("UTF-8")), "坏书"));
        assertTrue(c.get().isFinishing());
        assertEquals("文件损坏或者开启失败", ShadowToast.getTextOfLatestToast());
    }

    // An epub cut off inside a tag, in a chapter or in its package file, is refused instead of
    // loading forever; a chapter with an HTML entity still opens.
    @Test
    public void aCutOffEpubIsRefusedAndAnEntityInAChapterIsNot() throws Exception {
        AppHarness.startApp();
        String[][] cut = {{"<p>清早我们沿着小路上山。</p><", "</package>"}, {"<p>清早。</p></body></html>", "<"}};
        for (int i = 0; i < cut.length; i++) {
            ShadowToast.reset();
            ActivityController<ReaderActivity> c = open(shelfIntent(write("断" + i + ".epub", epub(cut[i][0], cut[i][1])), "断" + i));
            assertTrue(c.get().isFinishing());
            assertEquals("文件损坏或者开启失败", ShadowToast.getTextOfLatestToast());
        }
        open(shelfIntent(write("空格.epub", epub("<p>清早&nbsp;我们</p></body></html>", "</package>")), "空格"));
        assertTrue(pageText(), pageText().startsWith("第一章 上山"));
    }

    // Only h1 to h6 are headings: a chapter's <header> and a page without <head> keep the text colour.
    @Test
    public void onlyHeadingTagsAreDrawnAsHeadings() throws Exception {
        AppHarness.startApp();
        open(shelfIntent(write("题记.epub", epub("<header><p>题记</p></header><p>清早。</p></body></html>", "</package>")), "题记"));
        Map<Character, Integer> colours = new java.util.HashMap<>();
        for (Object c : view().pageBuffers[1].getLines()) {
            if (((TextChar) c).kind == 0) {
                colours.putIfAbsent(((TextChar) c).chars[0], ((TextChar) c).color);
            }
        }
        assertEquals(Integer.valueOf(-65536), colours.get('第'));
        assertEquals(Integer.valueOf(ReaderConfig.textColor), colours.get('题'));
        assertEquals(Integer.valueOf(ReaderConfig.textColor), colours.get('清'));
    }

    // A view resized twice has one worker looper, the last, and no clock beside its first.
    @Test
    public void aResizedViewKeepsOneWorkerAndOneClock() throws Exception {
        AppHarness.startApp();
        openTxt("改大小", 50, "UTF-8");
        BookView v = view();
        java.util.Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        for (int height : new int[] { v.getHeight() - 60, v.getHeight() }) {
            v.layout(0, 0, v.getWidth(), height);
            AppHarness.idleUntil(() -> BookView.loadingState == 0, 20000);
        }
        long end = System.currentTimeMillis() + 2000;
        AppHarness.idleUntil(() -> newThreads(earlier) <= 1 || System.currentTimeMillis() > end, 5000);
        assertEquals(1, newThreads(earlier));
    }

    /** The live threads, not in earlier, that are the view's worker looper or run its clock. */
    private static int newThreads(java.util.Set<Thread> earlier) {
        int n = 0;
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean match = t.getKey().getClass().getName().endsWith(".BookViewLooperThread");
            for (StackTraceElement frame : t.getValue()) {
                match |= frame.getClassName().endsWith(".ClockUpdateTask");
            }
            n += match && !earlier.contains(t.getKey()) && t.getKey().isAlive() ? 1 : 0;
        }
        return n;
    }

    // A contents label with '|' or a line break keeps its chapter and the ones after it.
    @Test
    public void aLabelWithABarOrALineBreakKeepsItsChapter() throws Exception {
        AppHarness.startApp();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package><manifest><item id=\"ncx\" href=\"toc.ncx\"/></manifest></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx><docTitle><text>竖线</text></docTitle><navMap>"
                    + "<navPoint><navLabel><text>上部 | 第一章</text></navLabel><content src=\"c1.html\"/></navPoint>"
                    + "<navPoint><navLabel><text>第二章\n下山</text></navLabel><content src=\"c2.html\"/></navPoint>"
                    + "<navPoint><navLabel><text>第三章</text></navLabel><content src=\"c3.html\"/></navPoint></navMap></ncx>");
            put(zip, "OEBPS/c1.html", "<html><body><p>清早我们上山。</p></body></html>");
            put(zip, "OEBPS/c2.html", "<html><body><p>傍晚我们下山。</p></body></html>");
            put(zip, "OEBPS/c3.html", "<html><body><p>夜里我们回家。</p></body></html>");
        }
        open(shelfIntent(write("竖线.epub", bytes.toByteArray()), "竖线"));
        assertTrue(pageText(), pageText().startsWith("清早我们上山。"));
        assertEquals(3, rows(contents(0)).size());
    }

    // A chapter that the package file's guide names as the cover is listed once in the contents.
    @Test
    public void aGuideCoverIsListedOnceInTheContents() throws Exception {
        AppHarness.startApp();
        open(shelfIntent(write("封面.epub", epub("<p>清早。</p></body></html>",
                "<guide><reference type=\"cover\" href=\"c1.html\" title=\"封面\"/></guide></package>")), "封面"));
        assertEquals(List.of("封面", "第二章 下山"), rows(contents(0)));
    }

    // Taps and drags turn pages with each of the three effects; the first page and the
    // book's end say so.
    @Test
    public void turnsPagesWithEachEffect() throws Exception {
        AppHarness.startApp();
        for (int mode = 0; mode < 3; mode++) {
            SettingsStore.getInstance().setAnimMode(mode);
            ActivityController<ReaderActivity> c = openTxt("翻页" + mode, 400, "GBK");
            String first = pageText();
            previous();
            assertEquals("这是第一页了", ShadowToast.getTextOfLatestToast());
            next();
            String second = pageText();
            assertNotEquals(first, second);
            // A drag towards the right turns back; the flat effect goes by the side it ends on.
            float from = view().viewWidth * (mode == 0 ? 0.8f : 0.2f);
            float to = view().viewWidth * (mode == 0 ? 0.2f : 0.8f);
            drag(from, 200, to, 210);
            assertEquals(first, pageText());
            drag(to, 200, from, 210);
            assertEquals(second, pageText());
            for (int i = 0; i < 6 && !"最后一页，本书结束".equals(ShadowToast.getTextOfLatestToast()); i++) {
                next();
            }
            assertEquals("最后一页，本书结束", ShadowToast.getTextOfLatestToast());
            assertTrue(pageText(), pageText().contains("第400段"));
            c.pause().stop().destroy();
        }
    }

    // The position is stored as the page is left, and the book opens there again.
    @Test
    public void reopensAtTheSavedPosition() throws Exception {
        AppHarness.startApp();
        Intent intent = shelfIntent(write("位置.txt", text(400).getBytes("GBK")), "位置");
        ActivityController<ReaderActivity> c = open(intent);
        next();
        next();
        String page = pageText();
        c.pause().stop().destroy();
        open(intent);
        assertEquals(page, pageText());
    }

    // The menu's grid and panels: jump by percent, text size, day/night, background style.
    @Test
    public void menuPanelsChangeThePage() {
        ActivityController<ReaderActivity> c = openBundledBook();
        String first = pageText();

        menuItem("跳转");
        seek(R.id.reader_menu_light_seekbar, 5000);
        assertNotEquals(first, pageText());
        assertEquals("全书：50.00%", ((TextView) find(R.id.reader_menu_bookmark_progress)).getText().toString());
        click(R.id.reader_menu_light_brigtness_layout_right);
        assertEquals(first, pageText());

        menuItem("文字");
        click(R.id.reader_menu_fontsize_huge);
        assertEquals(3, SettingsStore.getInstance().getFontSizeButtonNum());
        assertEquals(SettingsStore.getInstance().getTextSize(), ReaderConfig.titleTextSize, 0.01f);

        menuItem("背景");
        click(R.id.checkPreviousStyleButton2);
        assertEquals(0xff2d5786, ReaderConfig.markerColor);
        assertEquals(0xffe6e6e6, ReaderConfig.textColor);
        assertEquals(2, c.get().getSharedPreferences("customstyle", 0).getInt("buttonSelectedIndex", -1));

        menuItem("夜间");
        assertEquals(1, SettingsStore.getInstance().getDayNightMode());
        assertNotEquals(0xff2d5786, ReaderConfig.markerColor);
    }

    // More settings: page effect, orientation, note style, full screen, volume keys,
    // backlight timer.
    @Test
    public void moreSettingsAreStoredAndApplied() {
        ActivityController<ReaderActivity> c = openBundledBook();
        menuItem("更多");
        SettingsStore s = SettingsStore.getInstance();
        click(R.id.page_turn_slide_button);
        assertEquals(2, s.getAnimMode());
        click(R.id.button_highlight);
        assertEquals(2, s.getNoteStyleMode());
        click(R.id.full_screen_on_button);
        assertTrue(s.isFullScreen());
        assertTrue((c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        click(R.id.volume_key_volume_button);
        assertEquals(1, s.getVolumeKeyFunc());
        click(R.id.backlight_10_min_button);
        assertEquals(1, s.getLightTimerType());
        assertTrue((c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        click(R.id.reader_menu_orientation_landscape_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        assertEquals(0, s.getRotateMode());
    }

    // Brightness from the menu panel and by a vertical drag, kept per day and night.
    @Test
    public void brightnessFollowsThePanelAndDragsPerDayAndNight() {
        ActivityController<ReaderActivity> c = openBundledBook();
        menuItem("亮度");
        click(R.id.reader_menu_light_brigtness_layout_right);
        assertEquals(60, SettingsStore.getInstance().getBrightness());
        assertEquals(0.6f, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("当前亮度：60", ((TextView) find(R.id.reader_menu_light_tip)).getText().toString());
        seek(R.id.reader_menu_light_seekbar, 20);
        assertEquals(28, SettingsStore.getInstance().getBrightness());

        drag(view().viewWidth / 2f, 300, view().viewWidth / 2f + 2, 100);
        assertTrue(String.valueOf(SettingsStore.getInstance().getBrightness()), SettingsStore.getInstance().getBrightness() > 32);

        menuItem("夜间");
        assertEquals(40, SettingsStore.getInstance().getBrightness());
        assertEquals(0.4f, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    // Bookmarks: add at the current page, list, open, delete and delete all.
    @Test
    public void bookmarksAreAddedOpenedAndDeleted() {
        openBundledBook();
        next();
        String marked = pageText();
        TOCActivity toc = contents(R.id.mark);
        assertEquals(1, rows(toc).size());
        assertEquals("添加书签到当前位置", rows(toc).get(0));
        row(toc, 0, false);
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        row(toc, 0, false);
        assertEquals("书签已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(toc).size());
        assertTrue(rows(toc).get(1), rows(toc).get(1).endsWith("|第二章 河边的旧书摊"));
        toc.finish();

        previous();
        assertNotEquals(marked, pageText());
        toc = contents(R.id.mark);
        row(toc, 1, false);
        assertTrue(toc.isFinishing());
        assertEquals(marked, pageText());

        next();
        toc = contents(R.id.mark);
        row(toc, 0, false);
        assertEquals(3, rows(toc).size());
        row(toc, 1, true);
        click(R.id.btn_delete);
        assertEquals("删除书签成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(toc).size());
        row(toc, 1, true);
        click(R.id.btn_delete_all);
        assertEquals("删除所有书签成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(toc).size());
    }

    // The contents list the book's chapters; picking one opens it.
    @Test
    public void contentsListTheChaptersAndOpenOne() {
        openBundledBook();
        TOCActivity toc = contents(0);
        assertEquals(List.of("第一章 清晨的面包店", "第二章 河边的旧书摊", "第三章 黄昏的钟声"), rows(toc));
        row(toc, 2, false);
        assertTrue(toc.isFinishing());
        assertTrue(pageText(), pageText().startsWith("第三章 黄昏的钟声"));
    }

    // A passage underlined by dragging in note mode gets a remark and is copied; the
    // notes list and the notes book show it.
    @Test
    public void notesAreMarkedRemarkedCopiedAndListed() {
        openBundledBook();
        click(R.id.button_open_edit);
        assertEquals(1, BookView.noteMode);
        TextChar from = paragraphStart(1);
        float y = from.top + from.height * 1.5f;
        drag(from.x + 0.5f, y, from.x + from.width * 20.5f, y);
        StringBuilder marked = new StringBuilder();
        for (Object o : view().pageBuffers[1].getLines()) {
            if (((TextChar) o).charIndex != -1) {
                marked.append(((TextChar) o).chars[0]);
            }
        }
        String passage = marked.toString();
        assertTrue(passage, passage.startsWith("小城醒得很早。天刚蒙蒙亮") && passage.length() > 12);
        click(R.id.button_line_return);
        assertEquals(0, BookView.noteMode);

        TextChar note = marked();
        longPress(note.x + 2, note.top + note.height / 2);
        click(R.id.note_icon);
        EditText remark = find(R.id.text_field);
        remark.setText("好句");
        click(R.id.apply_button);
        note = marked();
        longPress(note.x + 2, note.top + note.height / 2);
        click(R.id.copy_icon);
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) view().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(passage, clip.getText().toString());

        TOCActivity toc = contentsOf("笔记");
        assertEquals(1, rows(toc).size());
        assertTrue(rows(toc).get(0), rows(toc).get(0).contains("第一章 清晨的面包店") && rows(toc).get(0).contains("注：好句"));
        toc.finish();

        open(shelfIntent(BookCityHelper.booksPath + "iydbiji.txt", "阅读笔记"));
        assertTrue(pageText(), pageText().contains(passage) && pageText().contains("注：好句"));

        // the book picked in the list that opens over the notes book shows its notes; a note's
        // first icon opens that book at the note, and the book shows
        row(started(TOCActivity.class), 0, false);
        AppHarness.idleUntil(() -> BookView.loadingState == 0 && !BookView.showBlank, 20000);
        int at = pageText().indexOf(passage);
        TextChar line = null;
        int k = 0;
        for (Object o : view().pageBuffers[1].getLines()) {
            if (((TextChar) o).kind == 0 && k++ == at) {
                line = (TextChar) o;
            }
        }
        longPress(line.x + 2, line.top + line.height / 2);
        click(R.id.bookmark_icon);
        AppHarness.idleUntil(() -> BookView.loadingState == 0 && !view().checkIsNoteFile(), 20000);
        assertFalse(BookView.showBlank);
    }

    // A picture theme, and a custom theme whose picture comes from the picker.
    @Test
    public void themesTakeAPictureBackgroundAndACustomPicture() throws Exception {
        ActivityController<ReaderActivity> c = openBundledBook();
        menuItem("背景");
        click(R.id.checkRoyalStyleButton);
        Bitmap royal = ReaderConfig.defaultBitmap;
        assertNotNull(royal);
        assertEquals(0xfff3f3f3, ReaderConfig.textColor);

        click(R.id.setThemeButton1);
        click(R.id.customBgButton);
        Intent pick = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        Intent request = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri output = request.getParcelableExtra("output");
        writePng(output.getPath());
        shadowOf(c.get()).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(9, c.get().getSharedPreferences("customstyle", 0).getInt("buttonSelectedIndex", -1));
        assertEquals(BackgroundStylePopup.customBgPath0, output.getPath());
        assertTrue(c.get().getSharedPreferences("customstyle", 0).getBoolean("isPicBg0", false));
        assertNotSame(royal, ReaderConfig.defaultBitmap);
    }

    // A picture of an epub opens in the viewer, which zooms, drags, fits and closes.
    @Test
    public void epubPicturesOpenInTheViewer() throws Exception {
        AppHarness.startApp();
        open(shelfIntent(write("图册.epub", epub()), "图册"));
        next();
        TextChar picture = null;
        for (Object o : view().pageBuffers[1].getLines()) {
            if (((TextChar) o).kind == 2) {
                picture = (TextChar) o;
            }
        }
        assertNotNull(view().pageBuffers[1].toString(), picture);
        longPress(picture.x + 2, picture.top + 2);
        ReaderImageView viewer = started(ReaderImageView.class);
        ImageView image = viewer.findViewById(R.id.image_View);
        viewer.onWindowFocusChanged(true);
        Matrix fitted = new Matrix(image.getImageMatrix());
        assertTrue(viewer.findViewById(R.id.ibtn_zoom_in).performClick());
        assertNotEquals(fitted, image.getImageMatrix());
        float[] zoomed = new float[9];
        image.getImageMatrix().getValues(zoomed);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 90, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 130, 90, 0));
        float[] dragged = new float[9];
        image.getImageMatrix().getValues(dragged);
        assertEquals(zoomed[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01f);
        assertEquals(zoomed[Matrix.MTRANS_Y] - 10, dragged[Matrix.MTRANS_Y], 0.01f);
        assertTrue(viewer.findViewById(R.id.ibtn_reflash).performClick());
        assertTrue(viewer.findViewById(R.id.ibtn_reflash).performClick());
        assertEquals(fitted, image.getImageMatrix());
        assertTrue(viewer.findViewById(R.id.ibtn_close).performClick());
        assertTrue(viewer.isFinishing());
    }

    // At the end of what was downloaded of a paid book, PopuEndDialog offers the next
    // chapters of the pack with their price and hands the order on to BookDownLoad.
    @Test
    public void aPaidBooksEndOffersTheNextChaptersAndHandsOnTheOrder() throws Exception {
        AppHarness.startApp();
        String dir = BookCityHelper.booksPath + "40703.iyd/";
        StringBuilder list = new StringBuilder("40703\n消失的第十三站\n佚名\nfalse\n第28章\n");
        for (int n = 1; n <= 3; n++) {
            byte[] text = ("第" + n + "章\n\n　　雾里的站台亮着灯。").getBytes("UTF-8");
            new File(dir).mkdirs();
            try (FileOutputStream out = new FileOutputStream(dir + "4070300" + n + ".iyd2")) {
                out.write(ReaderPasswordStore.encryptBytes(text, 0L));
            }
            list.append("4070300").append(n).append("|第").append(n).append("章|true|").append(text.length).append('\n');
        }
        try (FileOutputStream out = new FileOutputStream(dir + "list.iyd2")) {
            out.write(list.toString().getBytes("UTF-8"));
        }
        open(shelfIntent(dir, "消失的第十三站"));
        assertTrue(pageText(), pageText().startsWith("第1章"));
        next();
        next();
        assertTrue(pageText(), pageText().startsWith("第3章"));
        next();

        PopuEndDialog offer = started(PopuEndDialog.class);
        List<String> texts = AppHarness.visibleTexts(offer);
        assertTrue(texts.toString(), texts.containsAll(List.of("订购信息", "您好，书友" + UserSettings.getUserName(), "购买章节：",
                "第4章", "第10章", "7 章", "35 点", "确认")));
        assertTrue(offer.findViewById(R.id.pd_end_confirm_btn).performClick());
        Intent order = AppHarness.awaitStartedActivity(5000);
        assertEquals(BookDownLoad.class.getName(), order.getComponent().getClassName());
        assertEquals("40703", order.getStringExtra("bookid"));
        assertEquals("0", order.getStringExtra("packorder"));
        assertEquals("40703003", order.getStringExtra("chapterid"));
        assertTrue(offer.isFinishing());
    }

    // The chapter list opens a book-city book at the chapter picked there.
    @Test
    public void aChapterPickedInTheChapterListOpensTheBookThere() {
        AppHarness.startApp();
        Intent intent = shelfIntent(BookCityHelper.booksPath + "46729.iyd/", "阳光下的小城");
        intent.putExtra("chapterid", "46729002");
        open(intent);
        assertTrue(pageText(), pageText().startsWith("第二章 河边的旧书摊"));
    }

    // The last page of a book-city book with no newer chapters on the server: the chapter list
    // opens at its end.
    @Test
    public void theLastPageOfABookWithNoNewChaptersShowsTheChapterList() {
        openBundledBook();
        for (int i = 0; i < 3; i++) {
            next();
        }
        Intent list = AppHarness.awaitStartedActivity(10000);
        assertEquals("已经是最新章节了", ShadowToast.getTextOfLatestToast());
        assertEquals(bookdownloadlist.class.getName(), list.getComponent().getClassName());
        assertEquals("46729", list.getStringExtra("bookid"));
        assertTrue(list.getBooleanExtra("isend", false));
    }

    // A book of the card has no notes, votes, background styles or more settings; the volume
    // keys turn its pages unless they are set to the volume.
    @Test
    public void localBooksLeaveOutMenuItemsAndVolumeKeysTurnPages() throws Exception {
        AppHarness.startApp();
        ActivityController<ReaderActivity> c = openTxt("秋天", 400, "UTF-8");
        for (String item : List.of("笔记", "投票", "背景", "更多")) {
            menuItem(item);
            assertNull(shadowOf(c.get()).getNextStartedActivity());
            assertNull(find(R.id.checkRoyalStyleButton));
            assertNull(find(R.id.page_turn_slide_button));
            MenuManager.getInstance().defaultMenu.dismissPopup();
            ((ReaderPopupMenu) MenuManager.getInstance().defaultMenu).hideMenu();
        }
        String first = pageText();
        c.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        settle();
        assertNotEquals(first, pageText());
        SettingsStore.getInstance().setVolumeKeyFunc(1);
        String second = pageText();
        assertFalse(c.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        settle();
        assertEquals(second, pageText());
    }

    // A highlight (the note style of the more settings) deleted from the notes list
    // leaves the notes book with its hint.
    @Test
    public void aDeletedHighlightLeavesTheNotesBookWithItsHint() {
        openBundledBook();
        menuItem("更多");
        click(R.id.button_highlight);
        click(R.id.reader_menu_close_button);
        click(R.id.button_open_edit);
        assertEquals(2, BookView.noteMode);
        TextChar from = paragraphStart(1);
        float y = from.top + from.height / 2;
        drag(from.x + 0.5f, y, from.x + from.width * 20.5f, y);
        click(R.id.button_line_return);
        assertTrue(marked().markedBottom);
        TOCActivity toc = contentsOf("笔记");
        assertEquals(1, rows(toc).size());
        row(toc, 0, true);
        click(R.id.btn_delete);
        assertEquals("删除笔记成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(toc).size());
        assertEquals("本书共0条笔记", ((TextView) toc.findViewById(R.id.this_book_postil)).getText().toString());
        toc.finish();

        open(shelfIntent(BookCityHelper.booksPath + "iydbiji.txt", "阅读笔记"));
        assertTrue(pageText(), pageText().contains("目前您还没有阅读笔记。"));
    }

    // An epub whose package file lies outside its folder is not opened.
    @Test
    public void anEpubPointingOutsideItsFolderIsRefused() throws Exception {
        AppHarness.startApp();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles><rootfile full-path=\"../../../x.opf\"/></rootfiles></container>");
            put(zip, "OEBPS/c1.html", "<html><body><p>text</p></body></html>");
        }
        ActivityController<ReaderActivity> c = open(shelfIntent(write("越界.epub", bytes.toByteArray()), "越界"));
        assertTrue(c.get().isFinishing());
        assertEquals("文件损坏或者开启失败", ShadowToast.getTextOfLatestToast());
    }

    // The grid and title bar open the book's other screens: the web book city, the vote,
    // the book's details.
    @Test
    public void theMenuOpensTheBookCityTheVoteAndTheBooksDetails() {
        openBundledBook();
        menuItem("书城");
        Intent web = AppHarness.awaitStartedActivity(5000);
        assertEquals(ClientToWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("websinglebook", web.getStringExtra("type"));
        menuItem("投票");
        Intent vote = AppHarness.awaitStartedActivity(5000);
        assertEquals(VoteBallot.class.getName(), vote.getComponent().getClassName());
        assertEquals("46729", vote.getStringExtra("bookid"));
        assertEquals("阳光下的小城", vote.getStringExtra("bookname"));
        tap(view().viewWidth / 2f, view().viewHeight / 2f);
        click(R.id.back);
        Intent info = AppHarness.awaitStartedActivity(5000);
        assertEquals(bookinfo.class.getName(), info.getComponent().getClassName());
        assertEquals("thmenu", info.getStringExtra("wheretobookinfo"));
    }
}
