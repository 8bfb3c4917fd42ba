package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.BookUpdateStore;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.ClassificationRank;
import com.velvinor.bookcity.R;
import com.velvinor.bookcity.bookdownloadlist;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.bookcity.shujia;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.bookcity.sousuo;
import com.velvinor.netlibrary.SelectDownLoadPath;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.zlibrary.core.options.IntegerOption;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.showAD;
import com.velvinor.user.UserSettings;
import com.velvinor.util.FileSelectedExplorer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import standin.StandInServer;

/**
 * The main tab host (shujia_new) and the shelf in its first tab (shujia): list, open, long-press
 * menu, import and export, the update check and the advert, after the app's start.
 *
 * Robolectric's own TabHost/TabActivity stand-ins keep the tabs in a list and start no tab
 * screen; the shadows below let the framework's TabHost run as on a device, and start a tab's
 * screen through Robolectric when the TabHost asks its LocalActivityManager for it.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = { ShelfTest.DeviceTabHost.class, ShelfTest.DeviceTabSpec.class, ShelfTest.DeviceTabActivity.class,
        ShelfTest.TabScreens.class })
public class ShelfTest {

    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }

    @Implements(TabActivity.class)
    public static class DeviceTabActivity extends ShadowActivityGroup {
        @RealObject
        private TabActivity real;

        @Override
        @Implementation
        protected Activity getCurrentActivity() {
            return real.getLocalActivityManager().getCurrentActivity();
        }
    }

    @Implements(LocalActivityManager.class)
    public static class TabScreens {
        private final Map<String, Activity> started = new HashMap<String, Activity>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            Activity activity = started.get(id);
            if (activity == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
                started.put(id, activity);
            }
            current = activity;
            return activity.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }
    }

    private File storage;

    /** The threads that ran before this test. */
    private java.util.Set<Thread> earlier;

    @Before
    public void setUp() throws Exception {
        earlier = Thread.getAllStackTraces().keySet();
        AppHarness.startServer();
        AppHarness.mountStorage();
        // the shelf's database outlives a test here (a process-wide store): start from an empty one
        BookshelfStore.getInstance(RuntimeEnvironment.getApplication()).execSql("DELETE FROM mybooks;", new Object[0]);
        BookshelfStore.getInstance(RuntimeEnvironment.getApplication()).execSql("DELETE FROM chapterlist;", new Object[0]);
        AppHarness.startApp();
        storage = Environment.getExternalStorageDirectory();
    }

    /** The shelf's delete and refresh threads end while its screens still stand, not in the sandbox's reset. */
    @After
    public void tearDown() throws InterruptedException {
        AppHarness.awaitNewThreads(earlier, 5000);
    }

    /** The main screen, started as its callers start it (CLEAR_TOP, no extras). */
    private static shujia_new openHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), shujia_new.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(shujia_new.class, intent).setup().get();
    }

    /** The books of the shelf last opened, in its order. */
    private List<String> order;

    /** The shelf in the main screen's first tab, after its first requests are answered. */
    private shujia openShelf() {
        shujia shelf = (shujia) openHost().getCurrentActivity();
        settle();
        order = shelfRows(1);
        return shelf;
    }

    /** The shelf loads its books again (as on resume). */
    private void reload(shujia shelf) {
        shelf.onRefresh();
        order = shelfRows(1);
    }

    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        AppHarness.idleUntil(() -> System.currentTimeMillis() > end, 5000);
    }

    private static String user() {
        return UserSettings.getUserName();
    }

    /** The shelf's rows of this user, newest first, as the shelf orders them: "name|status|date". */
    private static List<String> shelfRows(int sortId) {
        List<String> rows = new ArrayList<String>();
        Cursor cursor = BookshelfStore.getInstance(RuntimeEnvironment.getApplication()).rawQuery(
                "SELECT bookname, bookstatus, date FROM mybooks WHERE sortid=? and userid=? ORDER BY date DESC;",
                new String[] { "" + sortId, user() });
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getLong(2));
        }
        cursor.close();
        return rows;
    }

    private int position(String bookName) {
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).startsWith(bookName + "|")) {
                return i;
            }
        }
        throw new AssertionError(bookName + " is not on the shelf: " + order);
    }

    /** Puts a book on this user's shelf as the app's own INSERT does (category 1 unless sortId says). */
    private static void putOnShelf(String bookId, String name, String status, String url, int sortId) {
        BookshelfStore.getInstance(RuntimeEnvironment.getApplication()).execSql(
                "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                new Object[] { bookId, name, "佚名", status, "1", url, "" + System.currentTimeMillis(), user(), name,
                        "1", "", "", "", "" + sortId });
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static GridView grid(shujia shelf) {
        return (GridView) shelf.findViewById(R.id.shujia_gridview);
    }

    /** The list's view of the item at position, scrolled into sight. */
    private static View cell(AdapterView<?> list, int position) {
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(cell(list, position), position, position);
        settle();
    }

    private static void longPress(GridView grid, int position) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, position), position, position);
    }

    /** Picks item `which` of the long-press menu the shelf shows. */
    private static void pickMenuItem(int which) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        GridView items = (GridView) menu.getContentView().findViewById(R.id.menuGrid);
        assertTrue("menu item " + which + " is enabled", items.getAdapter().isEnabled(which));
        items.performItemClick(null, which, which);
        settle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    // ---- 1. the main tab host ----

    @Test
    public void hostHoldsTheFiveTabsInTheCallersOrderAndSwitchesOnTheirCalls() {
        shujia_new host = openHost();
        TabHost tabs = shujia_new.tabHost;
        List<String> labels = texts(tabs.getTabWidget());
        assertEquals(List.of("书架", "闲读", "书城", "排行", "个人中心"), labels);
        assertTrue(host.getCurrentActivity() instanceof shujia);
        assertEquals(View.VISIBLE, host.findViewById(R.id.top_layout).getVisibility());

        shujia_new.selectTab(3);
        assertTrue(host.getCurrentActivity() instanceof ClassificationRank);
        assertEquals(View.VISIBLE, host.findViewById(R.id.btn_rank).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.btn_left).getVisibility());

        shujia_new.showTab(0);
        assertTrue(host.getCurrentActivity() instanceof shujia);
        assertEquals(View.GONE, host.findViewById(R.id.btn_rank).getVisibility());

        host.findViewById(R.id.btn_import).performClick();
        assertEquals(FileSelectedExplorer.class.getName(), nextStarted().getComponent().getClassName());

        TextView searchBox = (TextView) host.findViewById(R.id.search_box);
        searchBox.setText("灯火");
        searchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // one Enter press
        searchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent search = nextStarted();
        assertEquals(sousuo.class.getName(), search.getComponent().getClassName());
        assertEquals("灯火", search.getStringExtra("key"));
        assertEquals(null, nextStarted()); // one search screen
    }

    // ---- 2. the shelf lists this user's books ----

    @Test
    public void shelfListsTheUsersBooksInGridAndListModeAndAnEmptyCategoryShowsTheImportHint() {
        shujia shelf = openShelf();
        GridView grid = grid(shelf);
        int books = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            books += grid.getAdapter().isEnabled(i) ? 1 : 0;
        }
        assertEquals(shelfRows(1).size(), books);
        assertEquals(3, books);
        List<String> texts = texts(grid);
        assertTrue(texts.toString(), texts.containsAll(List.of("我的笔记", "使用帮助")));

        // the list view is used only at lastmode "0"; nothing in the app sets it, so the test does
        new StringOption("bookcity_" + user(), "lastmode", "1").setValue("0");
        shelf = openShelf();
        ListView list = (ListView) shelf.findViewById(R.id.shujia_list);
        texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(cell(list, i)));
        }
        assertTrue(texts + " " + order, texts.containsAll(List.of("我的笔记", "阳光下的小城", "使用帮助")));
        BookUpdateStore updates = BookUpdateStore.getInstance(RuntimeEnvironment.getApplication());
        updates.replaceBookUpdate("46729", "阳光下的小城", "2");
        reload(shelf); // the list's layout is inflated anew
        tap((ListView) shelf.findViewById(R.id.shujia_list), position("阳光下的小城"));
        assertFalse(updates.hasBook("46729")); // the tap reached the book: its update mark is cleared

        new StringOption("bookcity_" + user(), "lastmode", "1").setValue("1");
        new IntegerOption("shujia_" + user(), "category", 0, 100, 0).setValue(5);
        shelf = openShelf();
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.emptyLayout).getVisibility());
        assertTrue(((TextView) shelf.findViewById(R.id.emptyTextTitle)).getText().toString().endsWith("分类为空"));
        String hint = ((TextView) shelf.findViewById(R.id.emptyTextContent)).getText().toString();
        assertTrue(hint, hint.startsWith("如何导入电脑中的文件到手机上？") && hint.contains("@mail.example"));
    }

    // ---- 3. open a shelf book ----

    @Test
    public void tappingABookOpensTheReaderTheBookInfoOrThePdfLibraryPrompt() throws IOException {
        File story = write(new File(storage, "books/story.txt"), "从前有座山。");
        File manual = write(new File(storage, "books/manual.pdf"), "%PDF-1.4 not really a pdf");
        putOnShelf("", "story.txt", "本机", story.getPath(), 1);
        putOnShelf("46731", "收藏的书", "favor", "", 1);
        putOnShelf("", "manual.pdf", "本机", manual.getPath(), 1);
        BookUpdateStore.getInstance(RuntimeEnvironment.getApplication()).removeBook("46729");
        shujia shelf = openShelf();
        GridView grid = grid(shelf);

        tap(grid, position("阳光下的小城"));
        Intent reader = nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(BookCityHelper.booksPath + "46729.iyd/", reader.getData().toString());
        assertEquals("interior", reader.getStringExtra("origin"));

        tap(grid, position("story.txt"));
        reader = nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(story.getPath(), reader.getData().toString());
        assertEquals("story.txt", reader.getStringExtra("bookname"));

        tap(grid, position("收藏的书"));
        Intent info = nextStarted();
        assertEquals(bookinfo.class.getName(), info.getComponent().getClassName());
        assertEquals("46731", info.getStringExtra("bookid"));
        assertEquals("shujia", info.getStringExtra("wheretobookinfo"));

        tap(grid, position("manual.pdf"));
        assertEquals(null, nextStarted());
        assertTrue(latestDialogTexts().contains("PDF插件下载提示"));
    }

    @Test
    public void openingRefusesMissingAndOversizedFilesAndOffersTheCloudCopyOfAMissingImport() throws IOException {
        File big = new File(storage, "books/huge.txt");
        big.getParentFile().mkdirs();
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(big, "rw")) {
            file.setLength(30000001L);
        }
        putOnShelf("", "gone.txt", "本机", new File(storage, "books/gone.txt").getPath(), 1);
        putOnShelf("", "huge.txt", "本机", big.getPath(), 1);
        putOnShelf("c200", "cloud.txt", "import", "http://server.example/netshelf/c200/cloud.txt", 1);
        shujia shelf = openShelf();

        tap(grid(shelf), position("gone.txt"));
        assertEquals("该文件已经不存在，请删除该条阅读记录。", ShadowToast.getTextOfLatestToast());
        tap(grid(shelf), position("huge.txt"));
        assertEquals("该文件太大，暂不支持。", ShadowToast.getTextOfLatestToast());
        tap(grid(shelf), position("cloud.txt"));
        assertTrue(latestDialogTexts().contains("图书内容尚未从云端下载，是否下载？"));
        assertEquals(null, nextStarted());
    }

    // ---- 4. the long-press menu ----

    @Test
    public void longPressMenuSharesOpensTheChaptersPinsAndDeletesTheBookAndItsFiles() {
        shujia shelf = openShelf();
        GridView grid = grid(shelf);

        longPress(grid, position("阳光下的小城"));
        pickMenuItem(2);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("《阳光下的小城》很不错"));

        longPress(grid, position("阳光下的小城"));
        pickMenuItem(3);
        Intent chapters = nextStarted();
        assertEquals(bookdownloadlist.class.getName(), chapters.getComponent().getClassName());
        assertEquals("46729", chapters.getStringExtra("bookid"));
        assertTrue(chapters.getBooleanExtra("feetype", false));

        longPress(grid, position("阳光下的小城"));
        pickMenuItem(0);
        assertTrue(shelfRows(1).toString(), shelfRows(1).contains("阳光下的小城|全本|4068144000000"));
        reload(shelf);

        File bookDir = new File(BookCityHelper.booksPath + "46729.iyd/");
        assertTrue(bookDir.isDirectory());
        longPress(grid, position("阳光下的小城"));
        pickMenuItem(4);
        List<String> asked = latestDialogTexts();
        assertTrue(asked.toString(), asked.contains("即将从书架中删除此书，确定吗？"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.checkbox)).setChecked(true);
        confirm.findViewById(R.id.ok).performClick();
        AppHarness.idleUntil(() -> !bookDir.exists(), 5000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shelfRows(1).toString(), shelfRows(1).toString().contains("阳光下的小城"));
    }

    @Test
    public void localBooksGetTheMenuWithoutShareAndDownloadAndDeleteTheirFile() throws IOException {
        File story = write(new File(storage, "books/story.txt"), "从前有座山。");
        putOnShelf("", "story.txt", "本机", story.getPath(), 1);
        shujia shelf = openShelf();
        longPress(grid(shelf), position("story.txt"));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView items = (GridView) menu.getContentView().findViewById(R.id.menuGrid);
        assertTrue(items.getAdapter().isEnabled(0) && items.getAdapter().isEnabled(4));
        assertFalse(items.getAdapter().isEnabled(2) || items.getAdapter().isEnabled(3));

        pickMenuItem(4); // delete, ticking "also delete the source file"
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.checkbox)).setChecked(true);
        confirm.findViewById(R.id.ok).performClick();
        AppHarness.idleUntil(() -> !story.exists(), 5000);
        assertFalse(story.exists());
    }

    // ---- 5. import through the file explorer, export into a picked folder ----

    /** Walks the explorer's list, row by row, to the folder. */
    private static void openFolder(FileSelectedExplorer explorer, File folder) {
        ListView rows = (ListView) explorer.findViewById(R.id.cxy_ListView);
        String target = folder.getAbsolutePath();
        for (int step = 0; step < 40; step++) {
            AppHarness.idleUntil(() -> rows.getAdapter().getCount() > 0, 5000);
            com.velvinor.util.CheckableListAdapter adapter = (com.velvinor.util.CheckableListAdapter) rows.getAdapter();
            String here = ((TextView) explorer.findViewById(R.id.Textwenjianlujing)).getText().toString();
            if (here.equals(target)) {
                return;
            }
            int next = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                String path = (String) adapter.getItemData(i).get("cxy_path");
                if (((Integer) adapter.getItemData(i).get("cxy_type")) == 2
                        && (target.equals(path) || target.startsWith(path + "/"))) {
                    next = i;
                }
            }
            rows.performItemClick(null, next, next);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no way to " + target);
    }

    @Test
    public void aTextFileImportedThroughTheExplorerBecomesAShelfBookThatOpens() throws IOException {
        File story = write(new File(storage, "import/river.txt"), "河水向东流。");
        shujia_new host = openHost();
        host.findViewById(R.id.btn_import).performClick();
        Intent explorerIntent = nextStarted();
        FileSelectedExplorer explorer = Robolectric.buildActivity(FileSelectedExplorer.class, explorerIntent).setup().get();
        openFolder(explorer, story.getParentFile());
        assertFalse("nothing checked, nothing to import", explorer.findViewById(R.id.cxy_Button00).isEnabled());

        ListView rows = (ListView) explorer.findViewById(R.id.cxy_ListView);
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (story.getAbsolutePath().equals(((Map<?, ?>) rows.getAdapter().getItem(i)).get("cxy_path"))) {
                row = i;
            }
        }
        rows.performItemClick(null, row, row);
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shelfRows(1).toString(), shelfRows(1).stream().anyMatch(r -> r.startsWith("river.txt|本机|")));
        rows.performItemClick(null, row, row);
        assertEquals("已经存在", ShadowToast.getTextOfLatestToast());

        shujia shelf = openShelf();
        tap(grid(shelf), position("river.txt"));
        Intent reader = nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(story.getAbsolutePath(), reader.getData().toString());
    }

    @Test
    public void exportCopiesACategoryBookIntoThePickedFolderAndNothingElsewhere() throws IOException {
        write(new File(BookCityHelper.booksPath + "f100.iyd/notes.txt"), "读书笔记");
        putOnShelf("f100", "notes.txt", "本机", "", 2);
        new IntegerOption("shujia_" + user(), "category", 0, 100, 0).setValue(2);
        shujia shelf = openShelf();
        ListView files = (ListView) shelf.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(1, files.getAdapter().getCount());

        View row = files.getAdapter().getView(0, null, files);
        row.findViewById(R.id.BookInfoAddButton).performClick();
        settle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(SelectDownLoadPath.class.getName(), picker.intent.getComponent().getClassName());

        SelectDownLoadPath pick = Robolectric.buildActivity(SelectDownLoadPath.class, picker.intent).setup().get();
        pick.findViewById(R.id.button_save).performClick();
        shadowOf(shelf).receiveResult(picker.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppHarness.idleUntil(() -> "文件已开始复制，稍后请到您选择的目录中查看".equals(ShadowToast.getTextOfLatestToast()), 5000);
        File copy = new File(BookCityHelper.getStoragePath(), "notes.txt");
        assertEquals("读书笔记", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        copy.delete();
        ShadowToast.reset();
        shadowOf(shelf).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(copy.exists());

        // a folder that takes no files: the same message, and no copy
        shadowOf(shelf).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/proc/"));
        AppHarness.idleUntil(() -> "文件已开始复制，稍后请到您选择的目录中查看".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(new File("/proc/notes.txt").exists());
    }

    // A category book's long-press menu: 详细信息 shows the file's details, not the delete prompt.
    @Test
    public void aCategoryBooksDetailsItemShowsItsInfo() throws IOException {
        write(new File(BookCityHelper.booksPath + "f101.iyd/info"), "文件名：info.txt");
        putOnShelf("f101", "info.txt", "本机", "", 2);
        new IntegerOption("shujia_" + user(), "category", 0, 100, 0).setValue(2);
        shujia shelf = openShelf();
        ListView files = (ListView) shelf.findViewById(R.id.listView);
        files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        android.app.AlertDialog info = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文件信息", String.valueOf(shadowOf(info).getTitle()));
        assertEquals("文件名：info.txt", String.valueOf(shadowOf(info).getMessage()));
    }

    // ---- 6. the update check ----

    @Test
    public void updateCheckShowsHowManyBooksHaveNewChaptersAndTheirBadges() {
        BookUpdateStore updates = BookUpdateStore.getInstance(RuntimeEnvironment.getApplication());
        updates.removeBook("46729");
        shujia shelf = openShelf();
        shelf.refreshAll();
        AppHarness.idleUntil(() -> updates.hasBook("46729"), 10000);
        settle();
        assertEquals("您的书架内已有1本书有更新", ShadowToast.getTextOfLatestToast());
        assertEquals(2, updates.getUpdateNum("46729"));
        assertEquals("1", BookCityHelper.getInstance().isNewPref.getValue());
        assertEquals("2", BookCityHelper.getInstance().isNew0Pref.getValue());
        assertEquals("3", BookCityHelper.getInstance().isNew1Pref.getValue());
        assertEquals("2", BookCityHelper.getInstance().isNew2Pref.getValue());

        reload(shelf);
        View cell = cell(grid(shelf), position("阳光下的小城"));
        TextView badge = (TextView) cell.findViewById(R.id.bookupdatenum_item);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        tap(grid(shelf), position("阳光下的小城"));
        assertTrue(latestDialogTexts().containsAll(List.of("更新提醒", "下载阅读", "查看章节", "稍后")));
        assertFalse(updates.hasBook("46729"));
    }

    // ---- 7. the advert ----

    @Test
    public void adCheckOpensTheAdScreenWhenTheServerHasAnAdvertAndNothingWhenNot() {
        // the check runs only where Option/ShowAgreement is not "true"; nothing in the app sets it
        new StringOption("Option", "ShowAgreement", "true").setValue("false");
        StandInServer.setShelfAdvertOffered(false);
        openShelf();
        settle();
        Intent next;
        while ((next = nextStarted()) != null) {
            assertFalse(showAD.class.getName().equals(next.getComponent().getClassName()));
        }

        new com.velvinor.reader.zlibrary.core.options.LongOption("Option", "ADDateStrLong", 0L).setValue(0L);
        StandInServer.setShelfAdvertOffered(true);
        openShelf();
        Intent ad = AppHarness.awaitStartedActivity(10000);
        while (!showAD.class.getName().equals(ad.getComponent().getClassName())) {
            ad = AppHarness.awaitStartedActivity(10000);
        }
        assertNotNull(shujia.defaultCover);
        assertEquals("http://www.books.example/topics/summer.html", shujia.currentBookPath);
    }
}
