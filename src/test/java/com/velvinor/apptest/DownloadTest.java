package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.velvinor.valrifen_apk.ValrifenActivity;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.BitmapCache;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.DownloadBook;
import com.velvinor.bookcity.R;
import com.velvinor.bookcity.bookdownloadlist;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.bookcity.downloadDialog;
import com.velvinor.notificationmanager.DownLoadService;
import com.velvinor.notificationmanager.DownloadLauncher;
import com.velvinor.notificationmanager.HandleNotify;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.user.Pay;
import com.velvinor.user.UserSettings;
import com.velvinor.user.user_setting;
import com.velvinor.webview.HomePage;
import com.velvinor.webview.WebViewManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.Billing;
import standin.Downloads;

/** Downloads of books and chapters: orders, zips, the download service, covers. */
@RunWith(AppTestRunner.class)
public class DownloadTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        // a mobile network has an access point name ("cmnet"), as on a phone
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(network.getActiveNetworkInfo()).setExtraInfo("cmnet");
        // a new process: the download singletons start empty, as on a device
        for (String type : new String[] {"com.velvinor.bookcity.bookdownloadBroadcastReceiver",
                "com.velvinor.notificationmanager.DownloadStarter"}) {
            java.lang.reflect.Field field = Class.forName(type).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        DownLoadService.instance = null;
        AppHarness.startApp();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Class<?> type) {
        Intent intent = AppHarness.awaitStartedActivity(20000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static bookinfo bookInfo(String bookId, String name) {
        bookinfo screen = open(bookinfo.class,
                new Intent().putExtra("bookid", bookId).putExtra("wheretobookinfo", "bookcity"));
        AppHarness.idleUntil(() -> AppHarness.visibleTexts(screen).contains(name), 10000);
        return screen;
    }

    /** The chapter list of a book, opened from its info screen's catalogue button. */
    private static ExpandableListView chapterList(String bookId, String name) {
        bookInfo(bookId, name).findViewById(R.id.addShelf).performClick();
        bookdownloadlist list = open(bookdownloadlist.class, next(bookdownloadlist.class));
        ExpandableListView chapters = (ExpandableListView) list.findViewById(R.id.chaptertitlelist);
        AppHarness.idleUntil(() -> chapters.getExpandableListAdapter() != null
                && chapters.getExpandableListAdapter().getGroupCount() > 0, 10000);
        return chapters;
    }

    private static void clickChapter(ExpandableListView chapters, int pack, int index) {
        chapters.getExpandableListAdapter().getChildView(pack, index, false, null, chapters)
                .findViewById(R.id.layout2).performClick();
    }

    /** Shows the order dialog the download asked for and answers it with its button. */
    private static downloadDialog answerDialog(Activity owner, List<String> texts) {
        Intent asked = next(downloadDialog.class);
        downloadDialog dialog = open(downloadDialog.class, asked);
        texts.addAll(AppHarness.visibleTexts(dialog));
        dialog.findViewById(R.id.button2).performClick();
        shadowOf(owner).receiveResult(asked, shadowOf(dialog).getResultCode(), null);
        return dialog;
    }

    private static String folder(String bookId) {
        return BookCityHelper.booksPath + bookId + ".iyd/";
    }

    private static String query(String sql, String... args) {
        Cursor cursor = BookshelfStore.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, args);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                rows.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
            rows.append("\n");
        }
        cursor.close();
        return rows.toString();
    }

    private static String file(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /** The chapter text a chapter file holds (the files are stored through ReaderPasswordStore). */
    private static String chapterText(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return new String(com.velvinor.bookcity.ReaderPasswordStore.decryptBytes(bytes, 0L), "UTF-8");
    }

    @Test
    public void freePacksAreOrderedUnpackedShelvedAndRead() throws Exception {
        // book info's read button: the first pack
        bookInfo("40102", "石中剑骨").findViewById(R.id.read).performClick();
        BookDownLoad first = open(BookDownLoad.class, next(BookDownLoad.class));
        Intent reader = next(ReaderActivity.class);
        assertEquals(folder("40102"), reader.getData().toString());
        assertTrue(first.isFinishing());
        assertTrue(chapterText(folder("40102") + "40102010.iyd2").startsWith("第10章"));
        assertFalse(new File(folder("40102") + "40102011.iyd2").exists());
        assertFalse(new File(folder("40102") + "zip").exists());
        assertTrue(file(folder("40102") + "bookinfo.iyd2").contains("\"bookName\":\"石中剑骨\""));
        String user = UserSettings.getUserName();
        assertEquals("石中剑骨|韩墨川|1\n", query("SELECT bookname,bookauthor,sortid FROM mybooks WHERE bookid=? AND userid=?",
                "40102", user));

        // the shelf's download item (新章节: 下载阅读): chapter list and fee type, then the next pack
        open(BookDownLoad.class, new Intent(RuntimeEnvironment.getApplication(), BookDownLoad.class)
                .putExtra("bookid", "40102").putExtra("updatechapter", true).putExtra("hidecanval", true)
                .putExtra("bookinfo", BookDownLoad.loadBookInfo(RuntimeEnvironment.getApplication(), "40102")));
        reader = next(ReaderActivity.class);
        assertEquals(1, Downloads.hits("tag/45/40102"));
        assertEquals(1, Downloads.hits("tag/107/40102"));
        assertEquals(2, Downloads.hits("tag/157/40102"));
        assertTrue(chapterText(folder("40102") + "40102020.iyd2").startsWith("第20章"));
        assertTrue(file(folder("40102") + "list.iyd2").contains("40102020|第20章|true|"));
        assertTrue(file(folder("40102") + "list.iyd2").contains("40102021|第21章|false|0"));
        assertEquals("36|20\n", query("SELECT count(*),sum(isdown) FROM chapterlist WHERE bookid=? AND userid=?",
                "40102", user));
        Robolectric.buildActivity(ReaderActivity.class, reader).setup().visible();
        AppHarness.idleUntil(() -> pageText().contains("第1章"), 20000);
    }

    private static String pageText() {
        com.velvinor.readeriyd.BookView view = ReaderActivity.readerView;
        return view == null || view.pageBuffers == null || view.pageBuffers[1] == null ? ""
                : view.pageBuffers[1].toString();
    }

    @Test
    public void chapterListAndTheReadersLastPageOrderTheChaptersTheyNeed() throws Exception {
        ExpandableListView chapters = chapterList("40105", "龙渊旧梦");
        assertEquals(3, chapters.getExpandableListAdapter().getGroupCount());
        clickChapter(chapters, 0, 2);
        open(BookDownLoad.class, next(BookDownLoad.class));
        Intent reader = next(ReaderActivity.class);
        assertEquals("40105003", reader.getStringExtra("chapterid"));
        Robolectric.buildActivity(ReaderActivity.class, reader).setup().visible();
        AppHarness.idleUntil(() -> pageText().contains("第3章"), 20000);

        // the last downloaded page reached: the chapters after it are ordered and opened
        com.velvinor.reader.ReaderOverlay.getInstance().onNoNextPage(ReaderActivity.instance);
        Intent more = next(BookDownLoad.class);
        assertEquals("endpage", more.getStringExtra("position"));
        open(BookDownLoad.class, more);
        AppHarness.idleUntil(() -> Downloads.hits("tag/159/40105") == 1
                && new File(folder("40105") + "40105020.iyd2").exists(), 10000);
        AppHarness.idleUntil(() -> pageText().contains("第11章"), 20000);
    }

    @Test
    public void oneChapterIsFetchedAgainAndReadOn() throws Exception {
        // the book was downloaded before; one chapter file has gone since
        bookInfo("40103", "万妖图录").findViewById(R.id.read).performClick();
        open(BookDownLoad.class, next(BookDownLoad.class));
        next(ReaderActivity.class);
        File lost = new File(folder("40103") + "40103004.iyd2");
        assertTrue(lost.delete());

        // the shelf's intent for a book whose bookmark's chapter is missing
        open(BookDownLoad.class, new Intent(RuntimeEnvironment.getApplication(), BookDownLoad.class)
                .putExtra("bookid", "40103").putExtra("cId", "40103004").putExtra("bookmark", false));
        Intent reader = next(ReaderActivity.class);
        assertEquals(folder("40103"), reader.getData().toString());
        assertEquals(1, Downloads.hits("tag/151/40103"));
        assertTrue(chapterText(lost.getPath()).startsWith("第4章"));
        assertTrue(file(folder("40103") + "list.iyd2").contains("40103004|第4章|true|"));
    }

    @Test
    public void paidPackAsksForTheOrderAndPaymentAndDownloadsOnlyOncePaid() throws Exception {
        ExpandableListView chapters = chapterList("40703", "消失的第十三站");
        clickChapter(chapters, 1, 0);
        BookDownLoad download = open(BookDownLoad.class, next(BookDownLoad.class));
        List<String> order = new ArrayList<String>();
        answerDialog(download, order);
        assertTrue(order.toString(), order.containsAll(java.util.Arrays.asList("订单信息", "购买章节：", "第11章", "第20章", "0.50元")));
        List<String> recharge = new ArrayList<String>();
        answerDialog(download, recharge);
        assertTrue(recharge.toString(), recharge.contains("确认"));

        // expressRecharge: the order can be paid by one SMS on the billing screen
        Intent billing = next(ValrifenActivity.class);
        assertTrue(billing.getStringExtra("pay_data").contains("\"type\":\"sms\""));
        assertFalse(billing.getStringExtra("pay_data").contains("easyown"));
        shadowOf(download).receiveResult(billing, Activity.RESULT_CANCELED, null);
        assertTrue(download.isFinishing());
        assertFalse(new File(folder("40703") + "40703011.iyd2").exists());

        Billing.setPaidForTests(true);
        clickChapter(chapters, 1, 0);
        download = open(BookDownLoad.class, next(BookDownLoad.class));
        answerDialog(download, new ArrayList<String>());
        Intent reader = next(ReaderActivity.class);
        assertEquals("40703011", reader.getStringExtra("chapterid"));
        assertTrue(chapterText(folder("40703") + "40703020.iyd2").startsWith("第20章"));
    }

    @Test
    public void dearOrderGoesToTheRechargeScreenAndAChapterNotBoughtIsNotSent() throws Exception {
        // 量子邮差 is sold whole for 300 points: more than one SMS pays
        bookInfo("40606", "量子邮差").findViewById(R.id.read).performClick();
        BookDownLoad download = open(BookDownLoad.class, next(BookDownLoad.class));
        List<String> order = new ArrayList<String>();
        answerDialog(download, order);
        assertTrue(order.toString(), order.containsAll(java.util.Arrays.asList("购买图书：", "量子邮差", "3.00元")));
        List<String> recharge = new ArrayList<String>();
        answerDialog(download, recharge);
        assertTrue(recharge.toString(), recharge.contains("充值"));
        Intent pay = next(Pay.class);
        assertTrue(pay.getBooleanExtra("isQuickPay", false));
        assertTrue(pay.getStringExtra("QuickPayData").contains("\"pop\":\"ucRecharge\""));
        shadowOf(download).receiveResult(pay, Activity.RESULT_CANCELED, new Intent());
        assertTrue(download.isFinishing());
        assertFalse(new File(folder("40606") + "zip").exists());

        // a paid chapter fetched alone: the server sends no text, the code says so
        BookDownLoad chapter = open(BookDownLoad.class, new Intent().putExtra("bookid", "40606")
                .putExtra("cId", "40606005").putExtra("bookmark", false));
        Intent failed = next(downloadDialog.class);
        assertEquals(7, failed.getIntExtra("flag", -1));
        assertTrue(AppHarness.visibleTexts(open(downloadDialog.class, failed))
                .contains("内容获取失败，请重新下载后阅读，重复下载不收费。"));
        assertFalse(new File(folder("40606") + "40606005.iyd2").exists());
        assertFalse(chapter.isFinishing());

        // once the server has the book as bought, the whole book goes to the download service
        Downloads.setPaidForTests(UserSettings.getUserName(), "40606", true);
        bookInfo("40606", "量子邮差").findViewById(R.id.read).performClick();
        answerDialog(open(BookDownLoad.class, next(BookDownLoad.class)), new ArrayList<String>());
        ServiceController<DownLoadService> service = startService();
        AppHarness.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 20000);
        assertTrue(chapterText(folder("40606") + "40606012.iyd2").startsWith("第12章"));
        service.destroy();
    }

    @Test
    public void ordersTheServerCannotFillEndWithItsMessage() {
        BookDownLoad unknown = open(BookDownLoad.class, new Intent().putExtra("bookid", "40999")
                .putExtra("packorder", "0").putExtra("hidecanval", true));
        AppHarness.idleUntil(unknown::isFinishing, 10000);
        assertEquals("没有找到要下载的章节", ShadowToast.getTextOfLatestToast());

        // the reader's last page of a book that has no chapter after it
        BookDownLoad last = open(BookDownLoad.class, new Intent().putExtra("bookid", "40402")
                .putExtra("chapterid", "40402028").putExtra("position", "endpage").putExtra("hidecanval", true)
                .putExtra("reopen", true));
        AppHarness.idleUntil(last::isFinishing, 10000);
        assertEquals("已经是最新章节了", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder("40402")).exists());
    }

    @Test
    public void bookCityPageReadBookDownloadsTheBookAndOpensTheReader() throws Exception {
        HomePage home = open(HomePage.class, new Intent());
        WebView web = (WebView) home.findViewById(R.id.webView1);
        Object bridge = shadowOf(web).getJavascriptInterface(WebViewManager.JS_INTERFACE_NAME);
        Method call = bridge.getClass().getDeclaredMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"apiName\":\"readBook\",\"params\":{\"bookId\":\"40104\"}}");
        AppHarness.idleUntil(() -> true, 1000);

        Intent started = next(DownloadBook.class);
        assertTrue(started.getBooleanExtra("hidecanval", false));
        DownloadBook download = open(DownloadBook.class, started);
        Intent reader = next(ReaderActivity.class);
        assertEquals(folder("40104"), reader.getData().toString());
        assertEquals("星海炼心诀", reader.getStringExtra("bookname"));
        assertTrue(download.isFinishing());
        assertTrue(chapterText(folder("40104") + "40104010.iyd2").startsWith("第10章"));
        assertTrue(file(folder("40104") + "list.iyd2").contains("40104001|第1章|true|"));
        assertEquals("星海炼心诀\n", query("SELECT bookname FROM mybooks WHERE bookid=? AND userid=?",
                "40104", UserSettings.getUserName()));
    }

    /** The download list's rows (name, status, button, progress bar), from its adapter. */
    private static List<String> rows(HandleNotify list) {
        ListView view = (ListView) list.findViewById(R.id.downloads);
        ListAdapter adapter = view.getAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, view);
            texts.add(((android.widget.TextView) row.findViewById(R.id.bookname)).getText() + " "
                    + ((android.widget.TextView) row.findViewById(R.id.status)).getText() + " "
                    + ((android.widget.TextView) row.findViewById(R.id.button)).getText() + " "
                    + ((android.widget.ProgressBar) row.findViewById(R.id.offline_progressbar)).getProgress());
        }
        return texts;
    }

    /** Waits until row i of the download list starts with text. */
    private static void awaitRow(HandleNotify list, int i, String text, long timeoutMs) {
        try {
            AppHarness.idleUntil(() -> rows(list).size() > i && rows(list).get(i).startsWith(text), timeoutMs);
        } catch (AssertionError e) {
            throw new AssertionError("row " + i + " not " + text + ": " + rows(list));
        }
    }

    private static HandleNotify downloadList() {
        return open(HandleNotify.class, new Intent(RuntimeEnvironment.getApplication(), HandleNotify.class)
                .putExtra("tag", 1));
    }

    private static ServiceController<DownLoadService> startService() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(intent);
        } while (intent.getComponent() == null
                || !DownLoadService.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void wholeBookIsQueuedInTheDownloadServiceAndListed() throws Exception {
        // 下载管理 opened from the settings while nothing downloads closes; the download below still starts the service
        UserCentreTest.openMainTabHost();
        open(user_setting.class, new Intent()).findViewById(R.id.user_main_tab_book_me_4).performClick();
        assertTrue(open(HandleNotify.class, next(HandleNotify.class)).isFinishing());

        bookInfo("40201", "刀出寒江").findViewById(R.id.read).performClick();
        BookDownLoad download = open(BookDownLoad.class, next(BookDownLoad.class));
        List<String> order = new ArrayList<String>();
        answerDialog(download, order);
        assertTrue(order.toString(), order.containsAll(java.util.Arrays.asList("购买图书：", "刀出寒江", "免费")));
        assertEquals("《刀出寒江》购买验证中，请稍后", ShadowToast.getTextOfLatestToast());
        ServiceController<DownLoadService> service = startService();

        HandleNotify list = downloadList();
        awaitRow(list, 0, "《刀出寒江》 进度:", 10000);
        awaitRow(list, 0, "《刀出寒江》 下载完成 查看 100", 20000);
        assertEquals("《刀出寒江》购买成功，请继续阅读", ShadowToast.getTextOfLatestToast());
        assertTrue(chapterText(folder("40201") + "40201040.iyd2").startsWith("第40章"));
        assertTrue(file(folder("40201") + "list.iyd2").contains("40201040|第40章|true|"));
        assertEquals("刀出寒江|1\n", query("SELECT bookname,sortid FROM mybooks WHERE bookid=? AND userid=?",
                "40201", UserSettings.getUserName()));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    private static Bundle task(String bookId, String name, String url) {
        BookInfo book = new BookInfo();
        book.bookId = bookId;
        book.bookName = name;
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);
        bundle.putString("url", url);
        bundle.putSerializable("bookinfo", book);
        return bundle;
    }

    @Test
    public void stoppedDownloadResumesAndOneTheServerCannotServeFails() throws Exception {
        new DownloadLauncher(RuntimeEnvironment.getApplication(),
                task("40203", "一剑西风", "http://downloads.example/bookzip/40203-all?user=")).start();
        ServiceController<DownLoadService> service = startService();
        new DownloadLauncher(RuntimeEnvironment.getApplication(),
                task("40999", "无处可寻", "http://downloads.example/bookzip/40999-all?user=")).start();
        new DownloadLauncher(RuntimeEnvironment.getApplication(),
                task("40204", "琴心侠骨", "http://downloads.example/bookzip/40204-all?user=")).start();
        HandleNotify list = downloadList();
        assertEquals("《无处可寻》 等待中... 删除 0", rows(list).get(1));
        awaitRow(list, 0, "《一剑西风》 进度:", 10000);

        // stopped while it runs: the part downloaded stays; the waiting ones go on
        View running = ((ListView) list.findViewById(R.id.downloads)).getAdapter()
                .getView(0, null, (ListView) list.findViewById(R.id.downloads));
        running.findViewById(R.id.button).performClick();
        awaitRow(list, 0, "《一剑西风》 下载已取消 已取消", 10000);
        assertTrue(new File(folder("40203") + "zip.temp").length() > 0);
        awaitRow(list, 1, "《无处可寻》 下载失败", 10000);
        assertEquals("《无处可寻》联网失败，请重试", ShadowToast.getTextOfLatestToast());
        awaitRow(list, 2, "《琴心侠骨》 下载完成", 20000);
        service.destroy();

        // started again, the stopped download goes on from where it was
        new DownloadLauncher(RuntimeEnvironment.getApplication(),
                task("40203", "一剑西风", "http://downloads.example/bookzip/40203-all?user=")).start();
        ServiceController<DownLoadService> again = startService();
        AppHarness.idleUntil(() -> shadowOf(again.get()).isStoppedBySelf(), 20000);
        assertEquals(1, Downloads.hits("range/40203"));
        assertTrue(chapterText(folder("40203") + "40203033.iyd2").startsWith("第33章"));
        assertTrue(new File(folder("40203") + ".downloadlog").exists()); // the book's own unpack log
        again.destroy();
    }

    @Test
    public void coverIsFetchedOnceThenReadFromTheCoverCache() {
        bookinfo first = bookInfo("40106", "青丘客栈");
        String url = "http://books.example/covers/40106.jpg";
        File cached = new File(BitmapCache.getInstance(first).getFilePath(url));
        AppHarness.idleUntil(cached::exists, 10000);
        assertEquals(BookCityHelper.coverCachePath + BitmapCache.md5Hex(url), cached.getPath());
        assertEquals(1, Downloads.hits("cover/40106.jpg"));
        assertTrue(BitmapCache.getInstance(first).isCachedOrOffline(url));

        bookinfo second = bookInfo("40106", "青丘客栈");
        ImageView cover = (ImageView) second.findViewById(R.id.cover_preview);
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, Downloads.hits("cover/40106.jpg"));
    }
}
