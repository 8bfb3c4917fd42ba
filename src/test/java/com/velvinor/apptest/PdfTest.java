package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miverel.mupdf.ChoosePDFActivity;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.PDFforExternalActivity;
import com.velvinor.reader.R;
import com.velvinor.reader.TOCActivity;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import standin.NetShelf;

/** PDF books: the library download, viewing, search, outline, passwords, choosing and opening for other apps. */
@RunWith(AppTestRunner.class)
public class PdfTest {
    /** Where the app keeps the PDF plug-in (the path its code names). */
    private static final File LIB_DIR = new File("/data/data/com.velvinor.reader.book46729/files/");
    private static final File LIB = new File(LIB_DIR, "libmupdf.so");

    private File downloads;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        LIB.delete();
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    @After
    public void tearDown() {
        LIB.delete();
        NetShelf.setPdfLibraryServed(true);
        NetShelf.setPdfLibraryCutOff(false);
    }

    private static Intent view(File pdf) {
        return new Intent(RuntimeEnvironment.getApplication(), MuPDFActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse(pdf.getAbsolutePath()));
    }

    private static MuPDFActivity openViewer(Intent intent) {
        MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().visible().get();
        AppHarness.idleUntil(() -> pageNumber(viewer).length() > 0, 10000);
        return viewer;
    }

    /** The viewer's page number ("2/5"). */
    private static String pageNumber(MuPDFActivity viewer) {
        for (String text : AppHarness.visibleTexts(viewer)) {
            if (text.matches("\\d+/\\d+")) {
                return text;
            }
        }
        return "";
    }

    /** Every view shown in a window (the screens, dialogs and popup menus). */
    private static List<View> windowViews() {
        List<View> all = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            collect(root, all);
        }
        return all;
    }

    private static void collect(View view, List<View> all) {
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    private static <T extends View> T shown(Class<T> type) {
        for (View view : windowViews()) {
            if (type.isInstance(view) && view.isShown()) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The reader menu (menu key), then its grid entry. */
    private static void menuItem(MuPDFActivity viewer, int position) {
        viewer.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AppHarness.idleUntil(() -> true, 1000);
        GridView grid = shown(GridView.class);
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppHarness.idleUntil(() -> true, 1000);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.idleUntil(() -> true, 1000);
    }

    /** The page view: the rendered page and the search hits drawn on it. */
    private static ViewGroup pageView() {
        return (ViewGroup) ((ViewGroup) MuPDFActivity.mDocView).getChildAt(0);
    }

    /** The share of the shown page's pixels that are dark (its black text). */
    private static double darkShare() {
        Bitmap page = ((BitmapDrawable) ((ImageView) pageView().getChildAt(0)).getDrawable()).getBitmap();
        int n = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                n += Color.red(page.getPixel(x, y)) < 80 ? 1 : 0;
            }
        }
        return n / (double) (page.getWidth() * page.getHeight());
    }

    /** The highlight boxes drawn over the page. */
    private static List<RectF> highlights() {
        View page = pageView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        List<RectF> boxes = new ArrayList<>();
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            if (drawn.getDrawnRect(i).paint.getColor() == 0x802572AC) {
                boxes.add(drawn.getDrawnRect(i).rect);
            }
        }
        return boxes;
    }

    private static AlertDialog latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static List<String> dialogTexts(Dialog dialog) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    // ---- the jobs ----

    @Test
    public void libraryDownloadIsOfferedUnpackedAndTheFileOpened() throws Exception {
        AppHarness.startApp();
        File pdf = Pdfs.write(new File(downloads, "five.pdf"), 5, null);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        PDFforExternalActivity external = Robolectric.buildActivity(PDFforExternalActivity.class, viewIntent).setup().get();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(prompt).toString(), dialogTexts(prompt).contains("PDF插件下载提示"));
        prompt.findViewById(R.id.btn_exit_ok).performClick();
        AppHarness.idleUntil(() -> "pdf插件下载成功点击书籍开始阅读".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(LIB.isFile());
        assertFalse(new File(LIB_DIR, "libmupdf.zip").exists());

        Intent open = shadowOf(external).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), open.getData().getPath());
        assertTrue(external.isFinishing());
    }

    @Test
    public void aFailedLibraryDownloadOffersARetryAndCancelling() {
        AppHarness.startApp();
        NetShelf.setPdfLibraryServed(false);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.pdf"), "application/pdf");
        PDFforExternalActivity external = Robolectric.buildActivity(PDFforExternalActivity.class, viewIntent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        AppHarness.idleUntil(() -> "联网失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        AlertDialog retry = latestAlert();
        assertEquals("PDF插件下载失败，是否重试？", shadowOf(retry).getMessage().toString());
        assertFalse(LIB.exists());

        // a plug-in cut off inside its file is no success, and no half library stays
        NetShelf.setPdfLibraryServed(true);
        NetShelf.setPdfLibraryCutOff(true);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok) != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        AlertDialog failed = retry;
        AppHarness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != failed, 10000);
        assertEquals("由于网络原因pdf插件下载不完整，请重复操作", ShadowToast.getTextOfLatestToast());
        assertEquals("PDF插件下载失败，是否重试？", shadowOf(latestAlert()).getMessage().toString());
        assertFalse(LIB.exists());
        retry = latestAlert();

        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.idleUntil(external::isFinishing, 2000);

        // cancelling the prompt closes the screen too
        PDFforExternalActivity again = Robolectric.buildActivity(PDFforExternalActivity.class, viewIntent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void choosesAPdfFromDownloadsAndPagesThroughIt() throws Exception {
        Pdfs.write(new File(downloads, "five.pdf"), 5, null);
        ChoosePDFActivity chooser = Robolectric.buildActivity(ChoosePDFActivity.class).setup().get();
        assertTrue(AppHarness.visibleTexts(chooser).contains("five.pdf"));
        shadowOf(chooser.getListView()).performItemClick(0);
        Intent open = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), open.getComponent().getClassName());

        MuPDFActivity viewer = openViewer(open);
        assertEquals("1/5", pageNumber(viewer));
        double dark = darkShare();
        assertTrue("dark text on a white page: " + dark + " dark", dark > 0.0005 && dark < 0.3);

        View pages = MuPDFActivity.mDocView;
        tap(pages, pages.getWidth() * 0.9f);
        assertEquals("2/5", pageNumber(viewer));
        tap(pages, pages.getWidth() * 0.1f);
        assertEquals("1/5", pageNumber(viewer));

        menuItem(viewer, 4); // 跳转: the page seek bar
        SeekBar seek = shown(SeekBar.class);
        seek.setProgress(3);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals("4/5", pageNumber(viewer));
        assertEquals(3, MuPDFActivity.mDocView.getDisplayedViewIndex());
    }

    @Test
    public void searchHighlightsTheHitsPageByPage() throws Exception {
        MuPDFActivity viewer = openViewer(view(Pdfs.write(new File(downloads, "five.pdf"), 5, null)));
        menuItem(viewer, 9); // 更多
        shadowOf(latestAlert()).clickOnItem(0); // 查找文字
        EditText text = shown(EditText.class);
        assertEquals(0, highlights().size());
        text.setText("TIGER");
        clickButton(viewer, "下一个");
        AppHarness.idleUntil(() -> "2/5".equals(pageNumber(viewer)), 10000);
        List<RectF> hits = highlights(); // "tiger" in "Page 2 tiger", in the page's upper half
        assertEquals(1, hits.size());
        assertTrue(hits.get(0).toString(), hits.get(0).width() > 10 && hits.get(0).bottom < pageView().getHeight() / 2);
        clickButton(viewer, "下一个");
        AppHarness.idleUntil(() -> "4/5".equals(pageNumber(viewer)), 10000);
        clickButton(viewer, "上一个");
        AppHarness.idleUntil(() -> "2/5".equals(pageNumber(viewer)), 10000);

        text.setText("zebra");
        clickButton(viewer, "下一个");
        AppHarness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && viewer.getString(R.string.text_not_found).equals(String.valueOf(shadowOf(latestAlert()).getTitle())), 10000);
        assertEquals("2/5", pageNumber(viewer));
    }

    private static void clickButton(MuPDFActivity viewer, String label) {
        for (View view : windowViews()) {
            if (view instanceof TextView && label.equals(((TextView) view).getText().toString()) && view.isShown()) {
                assertTrue(label, view.isEnabled());
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void theOutlineOpensInTheContentsAndGoesToItsPage() throws Exception {
        MuPDFActivity viewer = openViewer(view(Pdfs.write(new File(downloads, "book.pdf"), 5, null, true)));
        menuItem(viewer, 0); // 目录书签
        Intent toc = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(TOCActivity.class.getName(), toc.getComponent().getClassName());
        assertEquals(0, toc.getIntExtra("currentPage", -1));

        TOCActivity contents = Robolectric.buildActivity(TOCActivity.class, toc).setup().visible().get();
        List<String> texts = AppHarness.visibleTexts(contents);
        assertTrue(texts.toString(), texts.contains("Chapter 1") && texts.contains("Chapter 2"));
        ListView list = (ListView) contents.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(1);
        assertTrue(contents.isFinishing());
        assertEquals(2, shadowOf(contents).getResultCode());

        shadowOf(viewer).receiveResult(toc, shadowOf(contents).getResultCode(), null);
        assertEquals("3/5", pageNumber(viewer));
    }

    @Test
    public void aLockedPdfAsksForThePasswordUntilItIsRight() throws Exception {
        File pdf = Pdfs.write(new File(downloads, "locked.pdf"), 3, "secret");
        MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, view(pdf)).setup().get();
        AlertDialog ask = latestAlert();
        assertEquals("请输入文档密码", shadowOf(ask).getTitle().toString());
        ((EditText) shadowOf(ask).getView()).setText("wrong");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask, 2000);

        AlertDialog again = latestAlert();
        assertEquals("请输入文档密码", shadowOf(again).getTitle().toString());
        ((EditText) shadowOf(again).getView()).setText("secret");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil(() -> "1/3".equals(pageNumber(viewer)), 10000);
    }

    @Test
    public void withoutStorageTheChooserWarnsAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ChoosePDFActivity chooser = Robolectric.buildActivity(ChoosePDFActivity.class).setup().get();
        AlertDialog warning = latestAlert();
        assertEquals(chooser.getString(R.string.no_media_warning), shadowOf(warning).getTitle().toString());
        assertEquals(chooser.getString(R.string.no_media_hint), shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil(chooser::isFinishing, 2000);
    }

    @Test
    public void anotherAppsPdfOpensInTheViewer() throws Exception {
        LIB_DIR.mkdirs();
        Files.write(LIB.toPath(), new byte[] { 1 });
        File pdf = Pdfs.write(new File(downloads, "mail.pdf"), 2, null);
        PDFforExternalActivity external = Robolectric.buildActivity(PDFforExternalActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")).setup().get();
        Intent open = shadowOf(external).getNextStartedActivity();
        assertEquals(pdf.getAbsolutePath(), open.getData().getPath());
        assertEquals("1/2", pageNumber(openViewer(open)));

        // an attachment (content:) is copied to the cache first
        Uri attachment = Uri.parse("content://mail.example/attachments/report.pdf");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(attachment, new ByteArrayInputStream(Files.readAllBytes(pdf.toPath())));
        PDFforExternalActivity fromMail = Robolectric.buildActivity(PDFforExternalActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(attachment, "application/pdf")).setup().get();
        Intent copied = shadowOf(fromMail).getNextStartedActivity();
        assertEquals(new File(fromMail.getCacheDir(), "report.pdf").getAbsolutePath(), copied.getData().getPath());
    }

    @Test
    public void moreMenuBrightnessAndBookmarksApplyToThePdf() throws Exception {
        MuPDFActivity viewer = openViewer(view(Pdfs.write(new File(downloads, "five.pdf"), 5, null, true)));
        menuItem(viewer, 9); // 更多
        AlertDialog more = latestAlert();
        assertEquals("背光：10分钟", shadowOf(more).getItems()[2].toString());
        shadowOf(more).clickOnItem(2);
        assertEquals(1, SettingsStore.getInstance().getLightTimerType());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        menuItem(viewer, 5); // 亮度
        int before = Math.round(viewer.getWindow().getAttributes().screenBrightness * 100);
        windowViews().stream().filter(v -> v.getId() == R.id.reader_menu_light_brigtness_layout_right && v.isShown())
                .findFirst().get().performClick();
        assertEquals(before + 10, Math.round(viewer.getWindow().getAttributes().screenBrightness * 100));
        assertEquals(before + 10, SettingsStore.getInstance().getBrightness());

        tap(MuPDFActivity.mDocView, MuPDFActivity.mDocView.getWidth() * 0.9f);
        tap(MuPDFActivity.mDocView, MuPDFActivity.mDocView.getWidth() * 0.9f);
        menuItem(viewer, 0); // 目录书签: the bookmarks tab adds one here, on page 3 of chapter 2
        Intent toc = shadowOf(viewer).getNextStartedActivityForResult().intent;
        TOCActivity marks = Robolectric.buildActivity(TOCActivity.class, toc).setup().visible().get();
        marks.findViewById(R.id.mark).performClick();
        ListView list = (ListView) marks.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        AppHarness.idleUntil(() -> AppHarness.visibleTexts(marks).contains("第3页"), 2000);
        assertTrue(AppHarness.visibleTexts(marks).contains("Chapter 2"));
        shadowOf(list).performItemClick(1);
        assertEquals(2, shadowOf(marks).getResultCode());
    }
}
