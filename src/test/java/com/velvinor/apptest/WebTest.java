package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.ClassificationRank;
import com.velvinor.bookcity.DownloadBook;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.bookcity.shujia;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.bookcity.sousuo;
import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.reader.zlibrary.core.options.LongOption;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.SendMessage;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.showAD;
import com.velvinor.user.DownLoadData;
import com.velvinor.user.Pay;
import com.velvinor.user.UserSettings;
import com.velvinor.user.user_Activemsg;
import com.velvinor.util.NetRequestUtil;
import com.velvinor.util.net.net_activity;
import com.velvinor.webview.ClientToWeb;
import com.velvinor.webview.HomePage;
import com.velvinor.webview.WebViewManager;
import com.velvinor.widget.widget_service;
import com.velvinor.widget.widgetprovider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The web pages with their script bridge (ClientToWeb, HomePage and its page cache),
 * the home-screen widget, the ad screen and the feedback screen. Robolectric's WebView loads no
 * page and runs no script: a page load is followed through the code (the address it loads, the
 * page the stand-in serves there, the callbacks a finished load makes), and each script call is
 * made as the page makes it, through window.clientApi.call(json).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = WebTest.HomeScreen.class)
public class WebTest {
    /**
     * The home screen that holds the widget: an update sent to the provider's component reaches
     * each of its widgets (Robolectric only applies updates sent to widget ids).
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static final String PAGES = "http://www.reader.example/mobile/webview/";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The threads that ran before this test. */
    private java.util.Set<Thread> earlier;

    @Before
    public void setUp() throws Exception {
        earlier = Thread.getAllStackTraces().keySet();
        AppHarness.startServer();
        AppHarness.mountStorage();
        // a fresh device: the shelf database outlives the tests in Robolectric's process
        BookshelfStore.getInstance(app).execSql("DELETE FROM mybooks;", new Object[0]);
        BookshelfStore.getInstance(app).execSql("DELETE FROM chapterlist;", new Object[0]);
    }

    /**
     * The page cache's downloads end with the test: a reply that reached the home page after the
     * sandbox's reset sent the next download into the next test, which found no user yet and
     * registered a second device, whose cookie the pages then refused.
     */
    @After
    public void tearDown() throws InterruptedException {
        AppHarness.awaitNewThreads(earlier, 5000);
    }

    /** The start registers the device (user and cookie that pages get) and opens its first screen. */
    private void startApp() {
        AppHarness.startApp();
        while (nextStarted() != null) {
        }
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private ClientToWeb client(String type, String... extras) {
        Intent intent = new Intent(app, ClientToWeb.class).putExtra("type", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(ClientToWeb.class, intent).setup().get();
    }

    private static WebView webView(Activity screen) {
        return (WebView) screen.findViewById(R.id.webView1);
    }

    private static String loaded(Activity screen) {
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    /** The page's script calls window.clientApi.call(json) ('' stands for "); the main looper runs. */
    private static void pageCalls(Activity screen, String json) throws Exception {
        Object api = shadowOf(webView(screen)).getJavascriptInterface(WebViewManager.JS_INTERFACE_NAME);
        Method call = api.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(api, json.replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WebView ends the load of its address: progress 100, then page finished. */
    private static void loadEnds(Activity screen) {
        WebView view = webView(screen);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded(screen));
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String read(String path) throws Exception {
        return Files.readString(new File(path).toPath());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- 1. ClientToWeb ----

    @Test
    public void clientPagesOpenTheAddressOfTheirTypeServedByTheServer() throws Exception {
        startApp();
        String client = "user=" + UserSettings.getUserName() + "&cookie=" + UserSettings.getCookie() + "&";
        String[][] pages = {
            // type, extra name, value, title, page, a text the server puts on it
            { "moreComment", "bookid", "46729", "书友评论", "comment/moreComment.html?bookId=46729&", "面包店那一章写得真暖" },
            { "community", "wherecome", "homepage", "社区", "sns/community.html?", "欢迎你，书友" + UserSettings.getUserName() },
            { "note", "wherecome", "reader", "笔记", "note/note.html?", "账号：" + UserSettings.getUserName() },
            { "payHistory", "wherecome", "usercenter", "充值记录", "user/payHistory.html?", "暂无充值记录" },
            { "mobilebind", "wherecome", "usercenter", "绑定手机", "user/mobileBind.html?", "尚未绑定手机" },
            { "websinglebook", "wherecome", "reader", "书籍详情", "bookIndex/webSingleBook.html?", "阳光下的小城" },
            { "readsearch", "searchword", "小城", "搜索", "search/readSearch.html?searchWord=%E5%B0%8F%E5%9F%8E&", "小城医生" },
        };
        for (String[] page : pages) {
            ClientToWeb screen = client(page[0], page[1], page[2]);
            assertEquals(page[3], text(screen, R.id.textview_title));
            String url = loaded(screen);
            assertTrue(url, url.startsWith(PAGES + page[4] + client));
            assertTrue(page[0], get(url).contains(page[5]));
            loadEnds(screen);
            assertEquals(View.GONE, screen.findViewById(R.id.linearLayout_loading).getVisibility());
            assertEquals(View.VISIBLE, webView(screen).getVisibility());
        }
        // an ad page a book-city page pops up: the address it gives, full screen
        ClientToWeb ad = Robolectric.buildActivity(ClientToWeb.class, new Intent(app, ClientToWeb.class)
                .putExtra("type", "ad").putExtra("url", PAGES + "ad/summer.html").putExtra("fullscreen", true)).setup().get();
        assertEquals(PAGES + "ad/summer.html", loaded(ad));
        assertTrue(get(loaded(ad)).contains("夏日书单"));
        assertTrue((ad.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // pages for a user show nothing of the account to a wrong cookie
        assertTrue(get(PAGES + "user/payHistory.html?user=" + UserSettings.getUserName() + "&cookie=x").contains("请先登录"));

        // a failed load shows the error view; its button loads the page again
        ClientToWeb failed = client("note");
        WebView view = webView(failed);
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host lookup", loaded(failed));
        loadEnds(failed);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.linearLayout_failed).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        failed.findViewById(R.id.reload).performClick();
        assertEquals(View.GONE, failed.findViewById(R.id.linearLayout_failed).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.linearLayout_loading).getVisibility());
        assertTrue(loaded(failed).startsWith(PAGES + "note/note.html?"));
    }

    // ---- 2. HomePage and its page cache ----

    @Test
    public void homePageCachesThePagesTheParserReturnsAndShowsThem() throws Exception {
        deleteTree(new File(BookCityHelper.pageCacheRoot));
        startApp();
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        String index = BookCityHelper.pageCacheRoot + "mobile/webview/bookIndex/";
        File banner = new File(index + "img/banner.png");
        AppHarness.idleUntil(banner::exists, 15000);
        AppHarness.idleUntil(() -> new File(BookCityHelper.pageCacheRoot + "mobile/webview/js/client.js").exists(), 5000);
        assertTrue(new File(BookCityHelper.pageCacheRoot + "mobile/webview/css/page.css").exists());
        assertTrue(read(index + "recommand_index.html").contains("九霄灯火"));
        assertEquals(BookCityHelper.fileRecommendIndexUrl, loaded(home));

        // the load finishes: the page gets the user's data
        loadEnds(home);
        assertTrue(loaded(home), loaded(home).startsWith("javascript:init('{\"id\":\"" + UserSettings.getUserName() + "\""));

        // the page's ranking link: cacheUrl asks the parser for that page and shows it from the cache
        pageCalls(home, "{'apiName':'cacheUrl','params':{'href':'" + PAGES + "bookIndex/rank.html',"
                + "'filename':'mobile/webview/bookIndex/rank.html'}}");
        AppHarness.idleUntil(() -> (BookCityHelper.fileRoot + "mobile/webview/bookIndex/rank.html").equals(loaded(home)), 10000);
        assertTrue(read(index + "rank.html").contains("点击排行"));
    }

    @Test
    public void homePageWithoutServerShowsTheBundledPage() throws Exception {
        deleteTree(new File(BookCityHelper.pageCacheRoot));
        StandInServer.stop();
        try {
            HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
            assertEquals("file:///android_asset/html/recommand_index.html", loaded(home));
            app.getAssets().open("html/recommand_index.html").close();
            AppHarness.idleUntil(() -> "联网失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()), 15000);
            assertFalse(new File(BookCityHelper.pageCacheRoot + "mobile/webview/bookIndex/recommand_index.html").exists());
        } finally {
            AppHarness.startServer();
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    // ---- 3. the bridge ----

    @Test
    public void clientPageCallsReachTheScreensAndActionsTheyName() throws Exception {
        startApp();
        Robolectric.buildActivity(shujia_new.class).setup();
        ClientToWeb page = client("community");
        pageCalls(page, "{'apiName':'jumpScreen','params':{'screen':'brief','bookId':'40101'}}");
        Intent next = nextStarted();
        assertEquals(bookinfo.class.getName(), next.getComponent().getClassName());
        assertEquals("40101", next.getStringExtra("bookid"));
        assertEquals("bookcity", next.getStringExtra("wheretobookinfo"));
        pageCalls(page, "{'apiName':'jumpScreen','params':{'screen':'recharge'}}");
        assertEquals(Pay.class.getName(), nextStarted().getComponent().getClassName());
        pageCalls(page, "{'apiName':'jumpScreen','params':{'screen':'search','key':'剑'}}");
        next = nextStarted();
        assertEquals(sousuo.class.getName(), next.getComponent().getClassName());
        assertEquals("剑", next.getStringExtra("key"));
        pageCalls(page, "{'apiName':'jumpScreen','params':{'screen':'bookStore','sortname':'武侠','bookStore':'net'}}");
        assertEquals("武侠", ClassificationRank.pendingTab);
        assertEquals(3, shujia_new.tabHost.getCurrentTab());
        assertFalse(page.isFinishing());

        // a book on the shelf with its files opens in the reader; another one is downloaded
        pageCalls(page, "{'apiName':'down','params':{'bookId':'46729','packOrder':'0'}}");
        next = nextStarted();
        assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BookCityHelper.booksPath + "46729.iyd/", next.getData().toString());
        pageCalls(page, "{'apiName':'down','params':{'bookId':'40101','packOrder':'2'}}");
        next = nextStarted();
        assertEquals(BookDownLoad.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("packorder"));
        pageCalls(page, "{'apiName':'importBook','params':{'url':'http://downloads.example/a.txt','name':'a.txt'}}");
        next = nextStarted();
        assertEquals(DownLoadData.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("type", 0));
        assertEquals(BookCityHelper.booksPath, next.getStringExtra("path"));
        pageCalls(page, "{'apiName':'popWindow','params':{'window':'webview','url':'" + PAGES + "ad/summer.html',"
                + "'position':{'fullscreen':true}}}");
        assertEquals(PAGES + "ad/summer.html", loaded(page));

        // the calls that leave the page
        String[][] leaving = {
            { "{'apiName':'readBook','params':{'bookId':'40102'}}", DownloadBook.class.getName() },
            { "{'apiName':'openSysApp','params':{'appName':'browser','url':'http://www.books.example/'}}", Intent.ACTION_VIEW },
            { "{'apiName':'sendSms','params':{}}", Intent.ACTION_SENDTO },
            { "{'apiName':'goback','params':{}}", null },
        };
        for (String[] call : leaving) {
            page = client("note");
            pageCalls(page, call[0]);
            assertTrue(call[0], page.isFinishing());
            next = nextStarted();
            assertEquals(call[1], next == null ? null : next.getComponent() != null
                    ? next.getComponent().getClassName() : next.getAction());
        }
        page = client("mobilebind");
        pageCalls(page, "{'apiName':'topBack'}");
        assertEquals(shujia_new.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(4, shujia_new.tabHost.getCurrentTab());
        assertTrue(page.isFinishing());
        page = client("payHistory");
        pageCalls(page, "{'apiName':'jumpScreen','params':{'screen':'userCenter','loginName':'reader1','cookie':'c1'}}");
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("reader1", shadow.getResultIntent().getStringExtra("loginName"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void homePageCallsOpenTheCommunityAndTheActivationSms() throws Exception {
        startApp();
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        pageCalls(home, "{'apiName':'jumpScreen','params':{'screen':'sns'}}");
        Intent next = nextStarted();
        assertEquals(ClientToWeb.class.getName(), next.getComponent().getClassName());
        assertEquals("community", next.getStringExtra("type"));
        assertEquals("homepage", next.getStringExtra("wherecome"));
        pageCalls(home, "{'apiName':'sendSms','params':{'smsTo':'10660000','smsContent':'JH1',"
                + "'send_time':'1','send_confirm':'0'}}");
        next = nextStarted();
        assertEquals(user_Activemsg.class.getName(), next.getComponent().getClassName());
        assertEquals("10660000", next.getStringExtra("smsTo"));
        assertEquals("JH1", next.getStringExtra("smsContent"));
        pageCalls(home, "{'apiName':'goback','params':{}}");
        assertFalse(home.isFinishing());
    }

    // ---- 4. the home-screen widget ----

    private static String widgetText(AppWidgetManager manager, int id, int view) {
        return ((TextView) shadowOf(manager).getViewFor(id).findViewById(view)).getText().toString();
    }

    @Test
    public void widgetShowsTheServersBooksInTurnPausesWithTheScreenAndOpensTheLauncher() throws Exception {
        startApp();
        assertEquals(R.xml.widgetprovider, app.getPackageManager().getReceiverInfo(new ComponentName(app, widgetprovider.class),
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(widgetprovider.class, R.layout.widget_main);
        assertEquals(app.getString(R.string.app_name), widgetText(manager, id, R.id.widget_author));
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !widget_service.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(widget_service.class, started).create();

        // the list (tag 133) is kept for the day; the next book shows at once, then one every 10 s
        StringOption list = new StringOption("widget", "list", "");
        AppHarness.idleUntil(() -> !list.getValue().isEmpty(), 10000);
        BookInfo[] books = ServerApi.parseBookPage(list.getValue()).items;
        assertEquals(10, books.length);
        AppHarness.idleUntil(() -> books[1].bookName.equals(widgetText(manager, id, R.id.widget_title)), 5000);
        long turned = System.currentTimeMillis();
        AppHarness.idleUntil(() -> books[2].bookName.equals(widgetText(manager, id, R.id.widget_title)), 12000);
        assertTrue(System.currentTimeMillis() - turned > 9000);
        View widget = shadowOf(manager).getViewFor(id);
        assertNotNull(((ImageView) widget.findViewById(R.id.widget_cover_image)).getDrawable());

        // a tap opens the launcher with the book shown
        widget.findViewById(R.id.widget_cover).performClick();
        Intent open = nextStarted();
        assertEquals(logo.class.getName(), open.getComponent().getClassName());
        assertEquals(books[2].bookId, open.getStringExtra("bookid"));

        // no turn while the screen is off; the next book once it is on again
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        long off = System.currentTimeMillis();
        AppHarness.idleUntil(() -> System.currentTimeMillis() - off > 11000, 12000);
        assertEquals(books[2].bookName, widgetText(manager, id, R.id.widget_title));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppHarness.idleUntil(() -> books[3].bookName.equals(widgetText(manager, id, R.id.widget_title)), 5000);
    }

    // ---- 5. the ad screen ----

    @Test
    public void adScreenShowsThePictureOpensItsLinkKeepsDontShowAgainAndClosesAfter30s() throws Exception {
        startApp();
        // the shelf's ad check (tag 104) fetches the picture and opens the ad screen; it runs
        // only where Option/ShowAgreement is not "true", which nothing in the app sets
        new StringOption("Option", "ShowAgreement", "true").setValue("false");
        new LongOption("Option", "ADDateStrLong", 0L).setValue(0L);
        Robolectric.buildActivity(shujia_new.class).setup();
        shujia_new.tabHost.setCurrentTab(0);
        Robolectric.buildActivity(shujia.class, ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec)
                org.robolectric.shadow.api.Shadow.extract(shadowOf(shujia_new.tabHost).getCurrentTabSpec()))
                .getContentAsIntent()).setup();
        Intent intent = AppHarness.awaitStartedActivity(10000);
        while (!showAD.class.getName().equals(intent.getComponent().getClassName())) {
            intent = AppHarness.awaitStartedActivity(10000);
        }
        long opened = System.currentTimeMillis();
        showAD ad = Robolectric.buildActivity(showAD.class, intent).setup().get();
        assertEquals(shujia.defaultCover.getBitmap(),
                ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.adview)).getDrawable()).getBitmap());
        CheckBox box = (CheckBox) ad.findViewById(R.id.dontShowAgainBox);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(new BooleanOption("Option", "ADisweek", false).getValue());

        // shown again, the box stays checked; a tap on the picture opens the ad's link
        showAD again = Robolectric.buildActivity(showAD.class, intent).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.dontShowAgainBox)).isChecked());
        again.findViewById(R.id.adview).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(shujia.currentBookPath, link.getDataString());
        assertTrue(again.isFinishing());

        // the first one closes by itself 30 s after it opened
        assertFalse(ad.isFinishing());
        AppHarness.idleUntil(ad::isFinishing, 35000);
        assertTrue(System.currentTimeMillis() - opened >= 29900);
    }

    // ---- 6. feedback ----

    @Test
    public void feedbackSendsTheTextThroughTheRequestScreenAndShowsTheServersAnswer() {
        startApp();
        SendMessage screen = Robolectric.buildActivity(SendMessage.class).setup().get();
        screen.findViewById(R.id.send_message_send).performClick();
        assertEquals(app.getString(R.string.send_message_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ((EditText) screen.findViewById(R.id.send_message_content)).setText("希望多一些历史小说");
        screen.findViewById(R.id.send_message_send).performClick();
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (!net_activity.class.getName().equals(request.intent.getComponent().getClassName()));
        assertEquals(0, request.requestCode);
        net_activity net = Robolectric.buildActivity(net_activity.class, request.intent).setup().get();
        AppHarness.idleUntil(net::isFinishing, 10000);
        assertEquals(1, shadowOf(net).getResultCode());
        shadowOf(screen).receiveResult(request.intent, shadowOf(net).getResultCode(), shadowOf(net).getResultIntent());
        assertEquals("感谢您的反馈！这是您的第1条留言，我们会尽快回复。", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRequestScreenOffersARetryWhenTheServerCannotBeReached() throws Exception {
        startApp();
        Intent request = NetRequestUtil.buildNetIntent(Robolectric.buildActivity(Activity.class).setup().get(),
                NetRequestUtil.buildPostData("14", "content", "再试一次", "nickname", UserSettings.getUserName()));
        StandInServer.stop();
        net_activity net;
        try {
            net = Robolectric.buildActivity(net_activity.class, request).setup().get();
            AppHarness.idleUntil(() -> net.findViewById(R.id.reload).getVisibility() == View.VISIBLE, 15000);
            assertEquals("联网失败，请稍后重试", text(net, R.id.textview_message));
        } finally {
            AppHarness.startServer();
        }
        net.findViewById(R.id.reload).performClick();
        AppHarness.idleUntil(net::isFinishing, 10000);
        assertEquals(1, shadowOf(net).getResultCode());
    }
}
