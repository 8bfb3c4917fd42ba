package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookCityItem;
import com.velvinor.bookcity.ClassificationRank;
import com.velvinor.bookcity.VoteBallot;
import com.velvinor.bookcity.bookdownloadlist;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.bookcity.bookinfo_fenlei;
import com.velvinor.bookcity.bookmainmenu;
import com.velvinor.bookcity.fenlei;
import com.velvinor.bookcity.shujia;
import com.velvinor.bookcity.sousuo;
import com.velvinor.bookcity.tuijian;
import com.velvinor.bookcity.xinshu;
import com.velvinor.charge.ChargePrefs;
import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The book city: its tab host, rankings, categories, new books, recommendations, search, book detail, chapters, votes. */
@RunWith(AppTestRunner.class)
public class BookCityTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        // the app's start registers the device and puts the bundled book 46729 on the shelf
        AppHarness.startApp();
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The titles of a list's book rows (header and footer rows left out). */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BookCityItem) {
                titles.add(((BookCityItem) item).title);
            }
        }
        return titles;
    }

    private static void waitForRows(ListView list, int count) {
        AppHarness.idleUntil(() -> titles(list).size() >= count, 10000);
    }

    /** Scrolls a list to its last row and lets it come to rest there. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        return AppHarness.awaitStartedActivity(10000);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static BookInfo bookOf(Intent intent) {
        return (BookInfo) intent.getSerializableExtra("bookinfo");
    }

    // ---- jobs ----

    /** The shelf's header button opens the book-city tab host; the search key picks the search tab. */
    @Test
    public void shelfButtonOpensTheTabHostWhoseSearchKeyOpensSearch() {
        shujia shelf = open(shujia.class, new Intent());
        shelf.findViewById(R.id.shujia_bn_select_all).performClick();
        Intent intent = started();
        assertOpens(bookmainmenu.class, intent);
        assertEquals("tradition", ServerApi.bookStore);

        bookmainmenu host = open(bookmainmenu.class, intent);
        ShadowTabHost tabs = Shadow.extract(bookmainmenu.tabHost);
        String[] tags = { "2", "6", "4", "3", "1" };
        Class<?>[] screens = { ClassificationRank.class, ClassificationRank.class, fenlei.class, xinshu.class, sousuo.class };
        for (int i = 0; i < tags.length; i++) {
            Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag(tags[i]))).getContentAsIntent();
            assertOpens(screens[i], content);
            if (i < 2) {
                assertEquals(i == 0 ? 0 : 4, content.getIntExtra("type", -1));
            }
        }
        assertEquals(0, bookmainmenu.tabHost.getCurrentTab());
        host.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertEquals(4, bookmainmenu.tabHost.getCurrentTab());
    }

    private static Intent tab(String tag) {
        Intent host = new Intent(RuntimeEnvironment.getApplication(), bookmainmenu.class).putExtra("type", 0);
        open(bookmainmenu.class, host);
        ShadowTabHost tabs = Shadow.extract(bookmainmenu.tabHost);
        return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag(tag))).getContentAsIntent();
    }

    /** Rankings: the tabs come from the server, a tab reorders the books, "more" pages, a row opens the book. */
    @Test
    public void rankingsSwitchTabsPageAndOpenABook() {
        ClassificationRank rank = open(ClassificationRank.class, tab("2"));
        ListView list = (ListView) rank.findViewById(R.id.rank_list);
        waitForRows(list, 20);
        assertEquals("点击榜", ((TextView) rank.findViewById(R.id.rank_tab0)).getText().toString());
        assertEquals("晚风与你", titles(list).get(1)); // second most downloaded

        rank.findViewById(R.id.rank_tab2).performClick(); // 好评榜: most stars first
        AppHarness.idleUntil(() -> titles(list).size() == 20 && titles(list).get(1).equals("青丘客栈"), 10000);
        String first = titles(list).get(0);

        TextView more = (TextView) rank.findViewById(R.id.more_text);
        more.performClick();
        waitForRows(list, 38);
        assertEquals("已经是最后一页", more.getText().toString());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = started();
        assertOpens(bookinfo.class, intent);
        assertEquals(first, bookOf(intent).bookName);
    }

    /** Categories: the list, one category's books (one page), a book, and its category link's list. */
    @Test
    public void categoriesListTheirBooksAndOpenABook() {
        fenlei categories = open(fenlei.class, tab("4"));
        ListView list = (ListView) categories.findViewById(R.id.bookListView);
        waitForRows(list, 7);
        assertEquals(Arrays.asList("玄幻", "武侠", "都市", "言情", "历史", "科幻", "悬疑"), titles(list));

        list.performItemClick(null, 1, 1);
        List<String> wuxia = Arrays.asList("刀出寒江", "烟雨镖局", "一剑西风", "琴心侠骨", "少林杂役僧");
        AppHarness.idleUntil(() -> titles(list).equals(wuxia), 10000);
        scrollToEnd(list); // a single page: nothing more is asked for
        assertEquals(View.INVISIBLE, shadowOf(list).getFooterViews().get(0).getVisibility());
        assertEquals(wuxia, titles(list));

        list.performItemClick(null, 0, 0);
        Intent detail = started();
        assertOpens(bookinfo.class, detail);
        bookinfo info = open(bookinfo.class, detail);
        AppHarness.idleUntil(() -> AppHarness.visibleTexts(info).contains("推荐: 577票"), 10000);
        TextView link = (TextView) info.findViewById(R.id.category2);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent classIntent = started();
        assertOpens(bookinfo_fenlei.class, classIntent);
        bookinfo_fenlei inClass = open(bookinfo_fenlei.class, classIntent);
        ListView classList = (ListView) inClass.findViewById(R.id.booklist);
        waitForRows(classList, 5);
        assertEquals(wuxia, titles(classList));
        assertEquals("武侠", ((TextView) inClass.findViewById(R.id.top_frame_title)).getText().toString());
        classList.performItemClick(null, 2, 2);
        assertEquals("一剑西风", bookOf(started()).bookName);
    }

    /** New books, newest first, page by page; recommendation lists and their books. */
    @Test
    public void newBooksAndRecommendationsListPageAndOpenABook() {
        xinshu news = open(xinshu.class, tab("3"));
        ListView list = (ListView) news.findViewById(R.id.BodyList);
        waitForRows(list, 38); // a page of thirty, then the rest, asked for as the list's end comes into view
        assertEquals("纸鹤传书", titles(list).get(0));
        assertEquals("第二十七封信", titles(list).get(37));
        list.performItemClick(null, 0, 0);
        assertEquals("纸鹤传书", bookOf(started()).bookName);

        tuijian lists = open(tuijian.class, new Intent(RuntimeEnvironment.getApplication(), tuijian.class));
        ListView listsView = (ListView) lists.findViewById(R.id.BodyList);
        waitForRows(listsView, 4);
        assertEquals(Arrays.asList("新书推荐", "热门推荐", "编辑推荐", "完本推荐"), titles(listsView));
        listsView.performItemClick(null, 4, 4); // the footer row opens nothing
        listsView.performItemClick(null, 1, 1);
        Intent hot = started();
        assertOpens(tuijian.class, hot);
        tuijian hotList = open(tuijian.class, hot);
        ListView books = (ListView) hotList.findViewById(R.id.BodyList);
        waitForRows(books, 38); // two pages of thirty
        assertEquals(Arrays.asList("九霄灯火", "晚风与你"), titles(books).subList(0, 2)); // most downloads first
        books.performItemClick(null, 1, 1);
        assertEquals("晚风与你", bookOf(started()).bookName);

        // back returns to the recommendation lists
        assertTrue(hotList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AppHarness.idleUntil(() -> titles(books).equals(Arrays.asList("新书推荐", "热门推荐", "编辑推荐", "完本推荐")), 10000);
        assertFalse(hotList.isFinishing());
    }

    /** The search tab, its box focused as on a device (Robolectric keeps its own current focus). */
    private static sousuo searchScreen() {
        sousuo screen = open(sousuo.class, tab("1"));
        View input = screen.findViewById(R.id.searchtext);
        input.requestFocus();
        shadowOf(screen).setCurrentFocus(input);
        return screen;
    }

    private static sousuo search(String keyword) {
        sousuo screen = searchScreen();
        ((EditText) screen.findViewById(R.id.searchtext)).setText(keyword);
        screen.findViewById(R.id.Button01).performClick();
        return screen;
    }

    /** A keyword lists the server's matches page by page; a result opens the book's info. */
    @Test
    public void searchListsTheMatchesPageByPageAndOpensBookInfo() {
        sousuo screen = search("一");
        ListView list = (ListView) screen.findViewById(R.id.search_result_list);
        waitForRows(list, 30);
        assertEquals(30, titles(list).size()); // one page
        scrollToEnd(list);
        waitForRows(list, 35); // the 35 books whose name, author or summary holds 一
        list.performItemClick(shadowOf(list).getFooterViews().get(0), 35, 35); // the footer row opens nothing
        list.performItemClick(null, 0, 0);
        Intent intent = started();
        assertOpens(bookinfo.class, intent);
        assertEquals(titles(list).get(0), bookOf(intent).bookName);
    }

    /** The tag cloud shows the saved keywords; a tag searches its keyword. */
    @Test
    public void tagCloudFillsFromTheSavedKeywords() {
        List<String> saved = Arrays.asList("灯火", "林晓", "武侠", "城市", "星", "雪", "信", "书", "剑", "夜");
        // nothing in the app stores the keywords, so the test does
        new StringOption("bookcity_" + UserSettings.getUserName(), "keywords", "")
                .setValue("{\"keywords\":[\"" + String.join("\",\"", saved) + "\"]}");
        sousuo screen = searchScreen();
        ViewGroup cloud = (ViewGroup) screen.findViewById(R.id.tag_layout);
        AppHarness.idleUntil(() -> cloud.getChildCount() == 10, 5000);
        List<TextView> savedTags = new ArrayList<TextView>();
        for (int i = 0; i < 10; i++) {
            TextView tag = (TextView) cloud.getChildAt(i);
            if (saved.contains(tag.getText().toString())) {
                savedTags.add(tag);
            }
        }
        assertTrue(savedTags.size() >= 5); // ten of the fifteen keywords, ten of them saved ones
        TextView tag = savedTags.get(0);
        tag.performClick();
        assertEquals(tag.getText().toString(), ((EditText) screen.findViewById(R.id.searchtext)).getText().toString());
        waitForRows((ListView) screen.findViewById(R.id.search_result_list), 1);
    }

    /** A result's button downloads a book that is not on the shelf and reads one that is. */
    @Test
    public void searchResultButtonsDownloadOrRead() {
        sousuo screen = search("小城");
        ListView list = (ListView) screen.findViewById(R.id.search_result_list);
        waitForRows(list, 2);
        assertEquals(Arrays.asList("阳光下的小城", "小城医生"), titles(list));

        list.getAdapter().getView(1, null, list).findViewById(R.id.refer).performClick();
        Intent download = started();
        assertOpens(BookDownLoad.class, download);
        assertEquals("40304", download.getStringExtra("bookid"));
        assertEquals("0", download.getStringExtra("packorder"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.refer).performClick(); // 46729 is on the shelf
        Intent read = started();
        assertOpens(ReaderActivity.class, read);
        assertEquals(BookCityHelper.booksPath + "46729.iyd/", read.getData().toString());
    }

    /** An empty keyword and the three codes the search box checks. */
    @Test
    public void searchBoxChecksEmptyInputAndItsCodes() {
        search("");
        assertEquals("书名/作者/关键字 不能为空", ShadowToast.getTextOfLatestToast());

        search("493837");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(info).getMessage().toString().contains("用户名：" + UserSettings.getUserName()));

        search("493663");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("当前版本："));

        boolean debug = BookCityHelper.showInfoOption.getValue();
        search("01230123");
        assertEquals(!debug, BookCityHelper.showInfoOption.getValue());
    }

    private static bookinfo detail(String bookId) {
        bookinfo screen = open(bookinfo.class, new Intent(RuntimeEnvironment.getApplication(), bookinfo.class).putExtra("bookid", bookId));
        AppHarness.idleUntil(() -> AppHarness.visibleTexts(screen).stream().anyMatch(t -> t.startsWith("推荐: ")), 10000);
        return screen;
    }

    /** The book's detail from tag 41, its cover and comments, and its buttons. */
    @Test
    public void bookDetailShowsTheBookAndItsButtonsOpenTheirScreens() {
        bookinfo screen = detail("40101");
        List<String> texts = AppHarness.visibleTexts(screen);
        for (String text : new String[] { "九霄灯火", "作者: 叶青岚", "类别: 玄幻", "推荐: 812票", "灯下客", "设定新奇，期待后续", "开始阅读" }) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        AppHarness.idleUntil(() -> ((ImageView) screen.findViewById(R.id.cover_preview)).getDrawable() instanceof BitmapDrawable, 10000);

        screen.findViewById(R.id.read).performClick(); // not on the shelf: download it
        Intent download = started();
        assertOpens(BookDownLoad.class, download);
        assertEquals("40101", download.getStringExtra("bookid"));
        screen.findViewById(R.id.addShelf).performClick();
        Intent chapters = started();
        assertOpens(bookdownloadlist.class, chapters);
        assertEquals("40101", chapters.getStringExtra("bookid"));
        screen.findViewById(R.id.commentItem1).performClick();
        Intent comments = started();
        assertEquals("com.velvinor.webview.ClientToWeb", comments.getComponent().getClassName());
        assertEquals("moreComment", comments.getStringExtra("type"));
        screen.findViewById(R.id.shelf).performClick();
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("《九霄灯火》很不错"));
    }

    /** Without the server the detail screen shows the book from its cache. */
    @Test
    public void bookDetailFallsBackToItsCacheWithoutTheServer() throws Exception {
        detail("40101");
        StandInServer.stop();
        try {
            bookinfo screen = open(bookinfo.class, new Intent(RuntimeEnvironment.getApplication(), bookinfo.class).putExtra("bookid", "40101"));
            AppHarness.idleUntil(() -> screen.findViewById(R.id.chapterList).getVisibility() == View.VISIBLE, 20000);
            List<String> texts = AppHarness.visibleTexts(screen);
            assertTrue(texts.toString(), texts.contains("九霄灯火") && texts.contains("推荐: 812票"));
        } finally {
            AppHarness.startServer();
        }
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    /** Chapters grouped by pack; a downloaded chapter opens the reader at it, another BookDownLoad. */
    @Test
    public void chapterListGroupsByPackAndOpensTheReaderOrTheDownload() {
        // chapter 2 of the bundled book is downloaded (the download marks it so)
        SharedPreferences.Editor downloaded = ChargePrefs.getInstance().getEditor(RuntimeEnvironment.getApplication(), "46729");
        ChargePrefs.getInstance().setFlag(downloaded, "46729002");
        ChargePrefs.getInstance().commitEditor(downloaded);
        Intent shelfIntent = new Intent(RuntimeEnvironment.getApplication(), bookdownloadlist.class)
                .putExtra("bookid", "46729").putExtra("feetype", true); // as the shelf's menu sends it
        bookdownloadlist bundled = open(bookdownloadlist.class, shelfIntent);
        ExpandableListView groups = (ExpandableListView) bundled.findViewById(R.id.chaptertitlelist);
        AppHarness.idleUntil(() -> groups.getExpandableListAdapter() != null, 10000);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        click(adapter.getChildView(0, 1, false, null, groups), R.id.layout2); // downloaded at the start
        Intent read = started();
        assertOpens(ReaderActivity.class, read);
        assertEquals(BookCityHelper.booksPath + "46729.iyd/", read.getData().toString());
        assertEquals("46729002", read.getStringExtra("chapterid"));

        bookdownloadlist list = open(bookdownloadlist.class, new Intent(shelfIntent).putExtra("bookid", "40101"));
        ExpandableListView packs = (ExpandableListView) list.findViewById(R.id.chaptertitlelist);
        AppHarness.idleUntil(() -> packs.getExpandableListAdapter() != null, 10000);
        ExpandableListAdapter packAdapter = packs.getExpandableListAdapter();
        assertEquals(5, packAdapter.getGroupCount()); // 48 chapters, ten a pack
        TextView title = (TextView) packAdapter.getGroupView(4, false, null, packs).findViewById(R.id.group_title);
        assertEquals("第5部分  共8章", title.getText().toString());
        click(packAdapter.getChildView(0, 3, false, null, packs), R.id.layout2);
        Intent download = started();
        assertOpens(BookDownLoad.class, download);
        assertEquals("0", download.getStringExtra("packorder"));
        assertEquals("40101004", download.getStringExtra("chapterid"));
    }

    /** A book sold whole (fee type 1) lists its chapters flat; a chapter downloads the whole book. */
    @Test
    public void chapterListOfABookSoldWholeIsFlat() {
        bookdownloadlist list = open(bookdownloadlist.class, new Intent(RuntimeEnvironment.getApplication(), bookdownloadlist.class)
                .putExtra("bookid", "40606").putExtra("feetype", true));
        ListView flat = (ListView) list.findViewById(R.id.chapterfocustitlelist);
        AppHarness.idleUntil(() -> flat.getAdapter() != null, 10000);
        assertEquals(View.VISIBLE, flat.getVisibility());
        assertEquals(12, flat.getAdapter().getCount());
        click(flat.getAdapter().getView(5, null, flat), R.id.layout2);
        Intent download = started();
        assertOpens(BookDownLoad.class, download);
        assertEquals("all", download.getStringExtra("packorder"));
    }

    /** The ballot shows the user's tickets and a vote is counted by the server. */
    @Test
    public void voteShowsTheTicketsAndTheServerCountsTheVote() {
        UserSettings.setUserName("20110001"); // the server's reader with two tickets
        VoteBallot ballot = open(VoteBallot.class, new Intent(RuntimeEnvironment.getApplication(), VoteBallot.class).putExtra("bookid", "40101"));
        TextView message = (TextView) ballot.findViewById(R.id.vote_message);
        AppHarness.idleUntil(() -> message.getText().toString().endsWith("您还有2张推荐票。"), 10000);
        ballot.findViewById(R.id.vote_submit).performClick();
        AppHarness.idleUntil(() -> message.getText().toString().startsWith("投票成功！"), 10000);
        assertTrue(message.getText().toString(), message.getText().toString().endsWith("您还有1张推荐票。"));
        int first = tickets(message);
        ballot.findViewById(R.id.vote_submit).performClick();
        AppHarness.idleUntil(() -> tickets(message) == first + 1, 10000);
        ballot.findViewById(R.id.vote_submit).performClick(); // no tickets left: the ballot closes
        assertTrue(ballot.isFinishing());
    }

    /** The book's ticket count in a vote reply "投票成功！《…》现有N张推荐票。…". */
    private static int tickets(TextView message) {
        String text = message.getText().toString();
        return text.contains("现有") ? Integer.parseInt(text.replaceAll("(?s).*现有(\\d+)张.*", "$1")) : -1;
    }

    // ---- rules and error paths ----

    /** A keyword without matches says so; without the server the search offers a retry that works once it is back. */
    @Test
    public void searchReportsNoMatchesAndRetriesAfterANetworkFailure() throws Exception {
        search("没有这样的书");
        AppHarness.idleUntil(() -> "结果为空！请重新搜索！".equals(ShadowToast.getTextOfLatestToast()), 10000);

        StandInServer.stop();
        sousuo screen;
        try {
            screen = search("灯火");
            AppHarness.idleUntil(() -> "对不起，联网失败，请稍后重试。".equals(ShadowToast.getTextOfLatestToast()), 20000);
        } finally {
            AppHarness.startServer();
        }
        ListView list = (ListView) screen.findViewById(R.id.search_result_list);
        View retry = shadowOf(list).getFooterViews().get(0).findViewById(R.id.Button01);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        waitForRows(list, 1);
        assertEquals("九霄灯火", titles(list).get(0));
    }

    /** Back from a category's books returns to the category list instead of leaving the screen. */
    @Test
    public void backFromACategoryReturnsToTheCategories() {
        fenlei categories = open(fenlei.class, tab("4"));
        ListView list = (ListView) categories.findViewById(R.id.bookListView);
        waitForRows(list, 7);
        list.performItemClick(null, 5, 5); // 科幻
        AppHarness.idleUntil(() -> titles(list).contains("量子邮差"), 10000);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(categories.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("玄幻", titles(list).get(0));
        assertTrue(titles(list).size() == 7 && !categories.isFinishing());
    }

    /** A reader the server does not know gets no ballot: the screen says so and closes. */
    @Test
    public void ballotForAnUnknownReaderCloses() {
        UserSettings.setUserName("nobody");
        VoteBallot ballot = open(VoteBallot.class, new Intent(RuntimeEnvironment.getApplication(), VoteBallot.class).putExtra("bookid", "40101"));
        AppHarness.idleUntil(ballot::isFinishing, 10000);
        assertEquals("对不起,联网失败,请稍后重试。", ShadowToast.getTextOfLatestToast());
    }
}
