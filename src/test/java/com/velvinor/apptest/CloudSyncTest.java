package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.BitmapCache;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.shujia;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.cloud.ManualBookmarkSync;
import com.velvinor.cloud.CloudConflictDialog;
import com.velvinor.cloud.CloudDatabase;
import com.velvinor.cloud.CloudSync;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.book.TextChar;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserLogin;
import com.velvinor.user.UserSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Sync;

/**
 * Cloud sync against the stand-in sync server: the shelf's sync button, a second device of the
 * same user, the conflict prompt, auto sync after log in and on a network change, and the sync
 * that cannot start. "Another device" is a second client of the same account speaking the sync
 * protocol; "a second device" is the app again after its data is wiped.
 */
@RunWith(AppTestRunner.class)
public class CloudSyncTest {
    private static final String SYNC_URL = "http://sync.example/mobile/singlebook/android/3.1";
    private static final String USER = "20110001";
    private static final String DONE = "同步到 cloud.example";

    private ActivityController<shujia> shelfController;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        forgetProcessState();
    }

    // ---- 1. manual sync from the shelf ----

    @Test
    public void theSyncButtonUploadsTheDevicesDataAndAppliesTheServers() throws Exception {
        shujia shelf = device();
        otherDevice(147, "{cliSynParam:[{sortId:1,cliSynVersion:-1}],actions:["
                + "{resourceId:'40101',act:'add',resourceName:'九霄灯火',sortId:1},"
                + "{resourceId:'46729',act:'del',resourceName:'阳光下的小城',sortId:1}]}");
        otherDevice(152, "{cliSynVersion:-1,labels:[" + label("40101", "3", 77, "山门", "add") + "]}");
        otherDevice(155, "{cliSynVersion:-1,option:'toServer',notes:[{clientUUID:'web-1',uuid:'',resourceId:'40101',"
                + "chapterId:'3',action:'add',startOffset:10,endOffset:30,keyword:'石阶',localCDate:1340000000000,"
                + "comment:'好句',decorator:{type:'highligh',color:'#ffff00'}}]}");
        new SettingCloudSync(shelf).saveShelfName("书友的书架");
        addBookmark("46729", "2", 120, "河堤");

        pressSync(shelf);
        awaitToast(DONE);
        AppHarness.idleUntil(() -> hasReaderRow("40101", 2, "石阶") && hasReaderRow("40101", 100, "山门"), 10000);

        assertEquals("书友的书架", otherDevice(144, "{cliSynVersion:-1}").getJSONObject("setting").getString("shelfName"));
        assertTrue(otherDevice(152, "{cliSynVersion:-1}").getJSONArray("bookLabel").toString().contains("河堤"));
        assertEquals("九霄灯火|buy", shelfRow("40101"));
        assertEquals(null, shelfRow("46729"));
        assertEquals(0, count("SELECT * FROM chapterlist WHERE bookid='46729' AND userid='" + USER + "'"));
        assertEquals(1, cloudCount("SELECT * FROM Cloud_notes WHERE keyword='石阶' AND serverUUID<>''"));
        String cover = BitmapCache.getInstance(shelf).getFilePath("http://books.example/covers/40101.jpg");
        AppHarness.idleUntil(() -> new File(cover).exists(), 10000);
    }

    @Test
    public void aShelfNameAndABookmarkWithAnAmpersandReachTheServerWhole() throws Exception {
        shujia shelf = device();
        new SettingCloudSync(shelf).saveShelfName("书友&书架");
        addBookmark("46729", "2", 120, "河&堤");
        pressSync(shelf);
        awaitToast(DONE);
        assertEquals("书友&书架", serverShelfName());
        String labels = otherDevice(152, "{cliSynVersion:-1}").getJSONArray("bookLabel").toString();
        assertTrue(labels, labels.contains("河&堤"));
    }

    @Test
    public void aStepTheServerFailsShowsItsFailureAndTheSyncGoesOn() throws Exception {
        shujia shelf = device();
        StandInServer.reset();
        pressSync(shelf);
        awaitToast(DONE);
        assertTrue(ShadowToast.showedToast("软件设置同步失败"));
        List<String> answered = Sync.answered();
        assertEquals("155 " + USER, answered.get(answered.size() - 1));
    }

    // ---- 2. a second device of the same user ----

    @Test
    public void aSecondDeviceOfTheSameUserGetsTheFirstOnesShelfBookmarksAndSettings() throws Exception {
        otherDevice(147, "{cliSynParam:[{sortId:1,cliSynVersion:-1}],actions:["
                + "{resourceId:'40101',act:'add',resourceName:'九霄灯火',sortId:1}]}");
        shujia first = device();
        AppHarness.idleUntil(() -> shelfRow("40101") != null, 10000);
        new SettingCloudSync(first).saveShelfName("甲的书架");
        addBookmark("40101", "5", 300, "灯火");
        pressSync(first);
        awaitToast(DONE);

        secondDevice();
        shelf();
        assertEquals(null, shelfRow("40101"));
        logIn();
        awaitSyncEnd();
        AppHarness.idleUntil(() -> hasReaderRow("40101", 100, "灯火"), 10000);
        assertEquals("甲的书架", new SettingCloudSync(RuntimeEnvironment.getApplication()).getShelfName());
        assertEquals("九霄灯火|buy", shelfRow("40101"));
    }

    /**
     * Notes underlined, remarked and deleted in the reader go up with the shelf's sync and come
     * down on a second device; a note of a book from the card (it has no book-city id) stays.
     */
    @Test
    public void readerNotesGoUpWithTheShelfsSyncAndComeDownOnASecondDevice() throws Exception {
        shujia shelf = device();
        Robolectric.buildActivity(logo.class).setup(); // the second start opens the bundled book
        ReaderTest.open(AppHarness.awaitStartedActivity(20000));
        underline(1);
        TextChar note = ReaderTest.marked();
        ReaderTest.longPress(note.x + 2, note.top + note.height / 2);
        ReaderTest.click(R.id.note_icon);
        ((EditText) ReaderTest.find(R.id.text_field)).setText("好句");
        ReaderTest.click(R.id.apply_button);
        pressSync(shelf);
        awaitToast(DONE);
        List<String> notes = serverNotes();
        assertTrue(notes.toString(), notes.size() == 1 && notes.get(0).startsWith("小城醒得很早") && notes.get(0).endsWith("|好句"));

        note = ReaderTest.marked();
        ReaderTest.longPress(note.x + 2, note.top + note.height / 2);
        ReaderTest.click(R.id.delete_icon);
        underline(2);
        String second = lastReaderNote("46729");
        ReaderTest.openTxt("本机", 3, "UTF-8");
        underline(0);
        ShadowToast.reset();
        pressSync(shelf);
        awaitToast(DONE);
        assertEquals(List.of(second + "|"), serverNotes());

        secondDevice();
        shelf();
        logIn();
        awaitSyncEnd();
        AppHarness.idleUntil(() -> hasReaderRow("46729", 1, second), 10000);
        assertFalse(hasReaderRow("46729", 1, notes.get(0).replaceAll("\\|.*", "")));
    }

    /** Underlines the page's nth paragraph (0: the page's first line) in note mode. */
    private static void underline(int paragraph) {
        ReaderTest.click(R.id.button_open_edit);
        TextChar from = paragraph > 0 ? ReaderTest.paragraphStart(paragraph)
                : (TextChar) ReaderActivity.readerView.pageBuffers[1].getLines().get(0);
        float y = from.top + from.height * 1.5f;
        ReaderTest.drag(from.x + 0.5f, y, from.x + from.width * 20.5f, y);
        ReaderTest.click(R.id.button_line_return);
    }

    // ---- 3. conflicts under "ask me" ----

    @Test
    public void askMeOpensTheConflictPromptAndTheCloudsRecordIsTaken() throws Exception {
        shujia shelf = askMeWithDifferentShelfNames();
        CloudConflictDialog dialog = conflictPrompt("您当前的软件设置与云端记录不同，您希望同步软件设置为？");
        dialog.findViewById(R.id.button02).performClick();
        awaitToast(DONE);
        assertEquals("乙的书架", new SettingCloudSync(shelf).getShelfName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cancelLeavesBothRecordsAndTheNextSyncAsksAgainWhereTheLocalRecordIsUploaded() throws Exception {
        shujia shelf = askMeWithDifferentShelfNames();
        conflictPrompt("您当前的软件设置与云端记录不同，您希望同步软件设置为？").findViewById(R.id.button03).performClick();
        awaitToast(DONE);
        assertEquals("甲的书架", new SettingCloudSync(shelf).getShelfName());
        assertEquals("乙的书架", serverShelfName());

        ShadowToast.reset();
        pressSync(shelf);
        conflictPrompt("您当前的软件设置与云端记录不同，您希望同步软件设置为？").findViewById(R.id.button01).performClick();
        awaitToast(DONE);
        assertEquals("甲的书架", serverShelfName());
    }

    // ---- 4. auto sync after log in and on a network change ----

    @Test
    public void logInSyncsUnlessTheSyncModeIsManualOrWifiOnlyOnMobileData() throws Exception {
        shelf();
        logIn();
        awaitSyncEnd();
        assertTrue(Sync.answered().contains("155 " + USER));

        SettingCloudSync settings = new SettingCloudSync(RuntimeEnvironment.getApplication());
        settings.saveCloudOption("manual");
        int before = Sync.answered().size();
        logIn();
        settings.saveCloudOption("wifi");
        logIn();
        assertEquals(before, Sync.answered().size());

        network(ConnectivityManager.TYPE_WIFI);
        logIn();
        awaitSyncEnd();
        assertTrue(Sync.answered().size() > before);
    }

    @Test
    public void aNetworkChangeToWifiSyncsWhenTheModeAllows() throws Exception {
        device();
        // The receiver acts only where the option bookcity/ver is "1"; nothing in the app sets it.
        new StringOption("bookcity", "ver", "").setValue("1");
        network(ConnectivityManager.TYPE_WIFI);
        int before = Sync.answered().size();
        networkChanged();
        awaitSyncEnd();
        assertEquals("144 " + USER, Sync.answered().get(before));

        new SettingCloudSync(RuntimeEnvironment.getApplication()).saveCloudOption("manual");
        before = Sync.answered().size();
        networkChanged();
        assertFalse(sync().isSyncing());
        assertEquals(before, Sync.answered().size());
    }

    // ---- 5. no log in, no network ----

    @Test
    public void withoutALogInTheSyncButtonAsksForOneAndSendsNothing() throws Exception {
        StandInServer.setRegistrationOpen(false);
        shujia shelf = shelf();
        assertEquals("", UserSettings.getUserName());
        int before = Sync.answered().size();
        pressSync(shelf);
        awaitToast("使用同步功能请先登录");
        assertEquals(before, Sync.answered().size());
    }

    @Test
    public void withoutANetworkTheSyncButtonSaysSoAndSendsNothing() throws Exception {
        shujia shelf = device();
        network(-1);
        int before = Sync.answered().size();
        pressSync(shelf);
        awaitToast("联网失败，请稍候重试");
        assertEquals(before, Sync.answered().size());
    }

    // ---- the device ----

    /**
     * The app started from its launcher (it registers the device), its shelf, and a log in as the
     * known user, whose sync the log in starts.
     */
    private shujia device() {
        shujia shelf = shelf();
        logIn();
        awaitSyncEnd();
        return shelf;
    }

    private shujia shelf() {
        Robolectric.buildActivity(logo.class).setup();
        AppHarness.awaitStartedActivity(20000);
        shelfController = Robolectric.buildActivity(shujia.class).setup();
        awaitSyncEnd();
        return shelfController.get();
    }

    /** The log-in screen, with the known user's name and password typed and sent. */
    private static void logIn() {
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        type(login, R.id.et_account2_input, "shuyou");
        type(login, R.id.et_password2_input, "1234");
        login.findViewById(R.id.buttonLogin).performClick();
        AppHarness.idleUntil(login::isFinishing, 10000);
        assertEquals(USER, UserSettings.getUserName());
    }

    private static void type(UserLogin login, int id, String text) {
        EditText field = (EditText) login.findViewById(id);
        field.requestFocus();
        shadowOf(login).setCurrentFocus(field);
        field.setText(text);
    }

    /** The shelf's sync button, pressed and released. */
    private static void pressSync(shujia shelf) {
        View button = shelf.findViewById(R.id.menu_sync);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The reader's bookmark as the reader records it: in its table and for the cloud. */
    private static void addBookmark(String bookId, String chapterId, long offset, String text) {
        Bookmark bookmark = new Bookmark(CloudSync.getBookDir(bookId), 0, "", text, 1340000000000L);
        bookmark.type = 100;
        bookmark.chapterIdCloud = chapterId;
        bookmark.pointCloud = offset;
        BookmarkDb.saveBookmark(bookmark);
        com.velvinor.cloud.BookmarkRecord record = BookmarkSync.toBookmark(bookmark, bookId);
        record.action = "add";
        new ManualBookmarkSync(RuntimeEnvironment.getApplication()).insertBookmark(record);
    }

    /** A conflict under "ask me": the device's shelf name differs from one another device sent. */
    private shujia askMeWithDifferentShelfNames() throws Exception {
        shujia shelf = device();
        SettingCloudSync settings = new SettingCloudSync(shelf);
        settings.saveConflictOption("userConfirm");
        settings.saveShelfName("甲的书架");
        JSONObject theirs = otherDevice(144, "{cliSynVersion:-1}").getJSONObject("setting").put("shelfName", "乙的书架");
        otherDevice(144, "{cliSynVersion:1,option:'toClient',setting:" + theirs + "}");
        pressSync(shelf);
        return shelf;
    }

    private static CloudConflictDialog conflictPrompt(String question) {
        Intent intent = AppHarness.awaitStartedActivity(10000);
        assertEquals(CloudConflictDialog.class.getName(), intent.getComponent().getClassName());
        CloudConflictDialog dialog = Robolectric.buildActivity(CloudConflictDialog.class, intent).setup().get();
        assertEquals(List.of(question, "本地记录", "云端记录", "取消"), AppHarness.visibleTexts(dialog));
        return dialog;
    }

    private static void networkChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.idleUntil(() -> true, 100);
    }

    /** The device's network: wifi or mobile data (a ConnectivityManager type), none for -1. */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE);
        for (int each : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            boolean on = each == type;
            shadowOf(manager).setNetworkInfo(each, ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, each, 0, true,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : manager.getNetworkInfo(type));
    }

    private static void awaitSyncEnd() {
        AppHarness.idleUntil(() -> sync() == null || !sync().isSyncing(), 20000);
    }

    private static void awaitToast(String text) {
        AppHarness.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    // ---- what the device holds ----

    /** "bookname|bookstatus" of the user's shelf row for the book, or null. */
    private static String shelfRow(String bookId) {
        Cursor cursor = BookshelfStore.getInstance(RuntimeEnvironment.getApplication()).rawQuery(
                "SELECT bookname,bookstatus FROM mybooks WHERE bookid=? AND userid=?", new String[] { bookId, USER });
        String row = cursor.moveToFirst() ? cursor.getString(0) + "|" + cursor.getString(1) : null;
        cursor.close();
        return row;
    }

    private static int count(String sql) {
        Cursor cursor = BookshelfStore.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static int cloudCount(String sql) {
        Cursor cursor = CloudDatabase.getInstance(RuntimeEnvironment.getApplication()).query(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** True when the reader's bookmark table holds a row of this type and text for the book. */
    private static boolean hasReaderRow(String bookId, int type, String text) {
        Cursor cursor = BookmarkDb.getInstance().queryByBook(CloudSync.getBookDir(bookId));
        boolean found = false;
        while (cursor.moveToNext()) {
            found |= cursor.getInt(cursor.getColumnIndex("type")) == type
                    && text.equals(cursor.getString(cursor.getColumnIndex("desc")));
        }
        cursor.close();
        return found;
    }

    /** The text of the book's newest note in the reader's table. */
    private static String lastReaderNote(String bookId) {
        Cursor cursor = BookmarkDb.getInstance().queryByBook(CloudSync.getBookDir(bookId));
        String text = null;
        while (cursor.moveToNext()) {
            text = cursor.getInt(cursor.getColumnIndex("type")) == 1 ? cursor.getString(cursor.getColumnIndex("desc")) : text;
        }
        cursor.close();
        return text;
    }

    // ---- process and data ----

    private static CloudSyncManager sync() {
        try {
            Field field = CloudSyncManager.class.getDeclaredField("instance");
            field.setAccessible(true);
            return (CloudSyncManager) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's process-wide objects outlive a test under Robolectric; each test starts without
     * them, as a new process would.
     */
    private static void forgetProcessState() throws Exception {
        CloudSyncManager.cancelAll();
        setStatic(CloudSyncManager.class, "instance", null);
        setStatic(CloudSyncManager.class, "handler2", null);
        setStatic(CloudDatabase.class, "instance", null);
        setStatic(BookshelfStore.class, "instance", null);
        BookmarkDb.release();
        shujia.instance = null;
    }

    /**
     * A second device of the same user: the app's data (databases, preferences, files, the
     * storage card's book folder) is wiped; the server keeps its own.
     */
    private void secondDevice() throws Exception {
        shelfController.pause().stop().destroy();
        forgetProcessState();
        Application app = RuntimeEnvironment.getApplication();
        for (String name : app.databaseList()) {
            app.deleteDatabase(name);
        }
        delete(app.getDatabasePath("x").getParentFile());
        File prefs = new File(app.getDataDir(), "shared_prefs");
        for (String name : prefs.list()) {
            app.getSharedPreferences(name.replaceAll("\\.xml$", ""), 0).edit().clear().commit();
        }
        delete(new File(BookCityHelper.rootPath));
        delete(app.getFilesDir());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // ---- another device of the same account ----

    private static String serverShelfName() throws Exception {
        return otherDevice(144, "{cliSynVersion:-1}").getJSONObject("setting").getString("shelfName");
    }

    private static String label(String bookId, String chapterId, long offset, String text, String action) {
        return "{resourceId:'" + bookId + "',keyword:'" + text + "',chapterId:'" + chapterId + "',chaptOffset:" + offset
                + ",action:'" + action + "',localCDate:1340000000000}";
    }

    /** "keyword|comment" of each note the server holds for the user. */
    private static List<String> serverNotes() throws Exception {
        List<String> notes = new ArrayList<>();
        JSONArray all = otherDevice(155, "{cliSynVersion:-1}").getJSONArray("notes");
        for (int i = 0; i < all.length(); i++) {
            if ("added".equals(all.getJSONObject(i).getString("status"))) {
                notes.add(all.getJSONObject(i).getString("keyword") + "|" + all.getJSONObject(i).getString("comment"));
            }
        }
        return notes;
    }

    /** One request of the sync protocol from another device of the user, as the app posts it. */
    private static JSONObject otherDevice(int tag, String fields) throws Exception {
        JSONObject request = new JSONObject(fields).put("tag", tag).put("user", USER);
        HttpURLConnection connection = (HttpURLConnection) new URL(SYNC_URL).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("data=" + request).getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
