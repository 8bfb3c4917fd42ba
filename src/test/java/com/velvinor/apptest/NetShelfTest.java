package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miverel.mupdf.MuPDFActivity;
import com.velvinor.bookcity.BookshelfStore;
import com.miverel.sunshinereader.logo.logo;
import com.velvinor.netlibrary.FriendList;
import com.velvinor.netlibrary.MainActivity;
import com.velvinor.netlibrary.NetlibararyBookShelf;
import com.velvinor.netlibrary.SelectDownLoadPath;
import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.NetShelf;
import standin.StandInServer;

/** The network bookshelf: lists, downloads, opening, copying, deleting, file info, sharing, its menu. */
@RunWith(AppTestRunner.class)
public class NetShelfTest {
    private static final String DIARY = "第一章 出发\n\n清晨的火车站人来人往，我背着包走进候车室。\n\n第二章 海边\n\n海风带着咸味，远处的渔船慢慢靠岸。";
    private static final File LIB = new File("/data/data/com.velvinor.reader.book46729/files/libmupdf.so");

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        AppHarness.startApp();
        LIB.delete();
    }

    @After
    public void tearDown() {
        NetShelf.holdDownloads(false);
        LIB.delete();
    }

    private static MainActivity open(int list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("list", list);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** The shelf with the first page of the uploads shown. */
    private static MainActivity uploads() {
        MainActivity shelf = open(0);
        AppHarness.idleUntil(() -> rows(shelf).size() == 11, 10000);
        return shelf;
    }

    private static ListView list(MainActivity shelf) {
        return (ListView) shelf.findViewById(R.id.listdata);
    }

    /** The row views as the list's adapter makes them (footer included). */
    private static View row(MainActivity shelf, int position) {
        return list(shelf).getAdapter().getView(position, null, list(shelf));
    }

    /** The texts of each row, "|"-joined. */
    private static List<String> rows(MainActivity shelf) {
        ListAdapter adapter = list(shelf).getAdapter();
        List<String> rows = new ArrayList<>();
        if (adapter == null) {
            return rows;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.join("|", texts(row(shelf, i))));
        }
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The picture of a row's download button (rs_btn_pause downloading, rs_btn_less paused or new, rs_btn_stop done). */
    private static int button(MainActivity shelf, int position) {
        return shadowOf(row(shelf, position).findViewById(R.id.btn_read).getBackground()).getCreatedFromResId();
    }

    private static void tapRow(MainActivity shelf, int position) {
        list(shelf).performItemClick(row(shelf, position), position, position);
        AppHarness.idleUntil(() -> true, 1000);
    }

    private static File saved(String id, String name) {
        return new File(BookCityHelper.downloadPath + id + "/" + name);
    }

    /** Taps a row and waits until its file is downloaded. */
    private static void download(MainActivity shelf, int position, String id, String name) {
        tapRow(shelf, position);
        AppHarness.idleUntil(() -> saved(id, name).isFile() && rows(shelf).get(position).contains("已下载"), 10000);
    }

    /** Chooses an entry of the latest list dialog. */
    private static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                AppHarness.idleUntil(() -> true, 1000);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static void longPress(MainActivity shelf, int position) {
        ListView list = list(shelf);
        list.getOnItemLongClickListener().onItemLongClick(list, row(shelf, position), position, position);
    }

    // ---- the jobs ----

    @Test
    public void theActivationCheckPromptsAnInactiveAccountAndLetsAnActiveOneIn() {
        String user = UserSettings.getUserName();
        NetShelf.setActivated(user, false);
        MainActivity shelf = open(1); // as the shelf's "import" screen opens it: no list chosen yet
        shelf.findViewById(R.id.ImageButton_shuaxin).performClick();
        assertTrue(AppHarness.visibleTexts(shelf).contains("检查是否成功激活……"));
        AppHarness.idleUntil(() -> AppHarness.visibleTexts(shelf).contains("同意并激活"), 10000);
        assertTrue(AppHarness.visibleTexts(shelf).stream().anyMatch(t -> t.startsWith("您的账号尚未激活")));

        shelf.findViewById(R.id.Button01).performClick(); // 同意并激活: the activation SMS
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("JH" + user, sms.getText());
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("账号激活已提交"));
        assertNotNull(Accounts.receiveSms("13812345678", sms.getDestinationAddress(), sms.getText()));

        shelf.findViewById(R.id.ImageButton_shuaxin).performClick();
        AppHarness.idleUntil(() -> rows(shelf).size() == 11, 10000);
        assertTrue(rows(shelf).get(0).startsWith("旅行笔记.txt|152B|2012-06-30 20:15"));
    }

    @Test
    public void listsPageByPageAndKeepsEachTabsList() {
        MainActivity shelf = uploads();
        assertTrue(AppHarness.visibleTexts(shelf).contains(UserSettings.getUserName() + "@mail.example"));
        List<String> rows = rows(shelf);
        assertTrue(rows.get(1).startsWith("Manual.pdf|"));
        assertEquals("更多内容", rows.get(10));
        tapRow(shelf, 10); // the footer: the next page
        AppHarness.idleUntil(() -> rows(shelf).size() == 13, 10000);
        assertTrue(rows(shelf).get(11).startsWith("读书笔记八.txt|"));
        assertEquals("以上为全部内容", rows(shelf).get(12));

        shelf.findViewById(R.id.ImageButton_recommendation).performClick();
        AppHarness.idleUntil(() -> rows(shelf).size() == 3, 10000);
        assertTrue(rows(shelf).get(0).startsWith("城南往事.txt|"));
        shelf.findViewById(R.id.ImageButton01).performClick();
        AppHarness.idleUntil(() -> rows(shelf).size() == 2, 10000);
        assertTrue(rows(shelf).get(0).startsWith("山居笔记.txt|"));

        // back to the uploads: the tab's cache (the last page it received) is shown at once
        shelf.findViewById(R.id.ImageButton02).performClick();
        assertEquals(3, rows(shelf).size());
        assertTrue(rows(shelf).get(0).startsWith("读书笔记七.txt|"));

        MainActivity both = open(5);
        AppHarness.idleUntil(() -> rows(both).size() == 4, 10000);
        assertTrue(rows(both).get(0).startsWith("山居笔记.txt|") && rows(both).get(1).startsWith("城南往事.txt|"));
    }

    @Test
    public void downloadsPausesResumesAndOpensATextFile() throws Exception {
        MainActivity shelf = uploads();
        assertEquals(R.drawable.rs_btn_less, button(shelf, 0));
        NetShelf.holdDownloads(true);
        tapRow(shelf, 0);
        AppHarness.idleUntil(() -> rows(shelf).get(0).contains("50%"), 10000);
        assertEquals(R.drawable.rs_btn_pause, button(shelf, 0)); // 下载中
        tapRow(shelf, 0); // pause
        AppHarness.idleUntil(() -> button(shelf, 0) == R.drawable.rs_btn_less, 5000); // 已暂停
        NetShelf.holdDownloads(false);
        File file = saved("nf-u01", "旅行笔记.txt");
        assertFalse(file.exists());
        assertTrue(new File(file + ".temp").isFile());

        tapRow(shelf, 0); // resume from where it stopped
        AppHarness.idleUntil(() -> rows(shelf).get(0).contains("已下载"), 10000);
        assertEquals(DIARY, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(R.drawable.rs_btn_stop, button(shelf, 0));

        tapRow(shelf, 0); // open: onto the shelf and into the reader
        Intent read = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(file.getPath(), read.getData().toString());
        assertEquals("旅行笔记.txt", read.getStringExtra("bookname"));
        assertEquals("interior", read.getStringExtra("origin"));
        Cursor shelved = BookshelfStore.getInstance(shelf).openWritable()
                .rawQuery("SELECT bookname FROM mybooks WHERE url=? and sortid = 1", new String[] { file.getPath() });
        assertTrue(shelved.moveToFirst());
        assertEquals("旅行笔记.txt", shelved.getString(0));
        shelved.close();
    }

    @Test
    public void aDownloadWhoseConnectionDropsKeepsItsTempAndTheNextTapResumes() throws Exception {
        MainActivity shelf = uploads();
        NetShelf.holdDownloads(true);
        tapRow(shelf, 4);
        AppHarness.idleUntil(() -> rows(shelf).get(4).contains("50%"), 10000);
        StandInServer.stop(); // the connection ends at the half
        StandInServer.start(80);
        NetShelf.holdDownloads(false);
        AppHarness.idleUntil(() -> button(shelf, 4) == R.drawable.rs_btn_less, 5000);
        File file = saved("nf-u05", "读书笔记一.txt");
        assertFalse(file.exists());
        assertTrue(new File(file + ".temp").isFile());

        tapRow(shelf, 4);
        AppHarness.idleUntil(() -> rows(shelf).get(4).contains("已下载"), 10000);
        assertEquals("读书笔记一：书是人类进步的阶梯。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void opensPdfsInTheViewerOrItsPromptAndOtherFilesElsewhere() throws Exception {
        MainActivity shelf = uploads();
        download(shelf, 1, "nf-u02", "Manual.pdf");
        tapRow(shelf, 1);
        assertTrue(String.valueOf(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("PDF插件下载提示"));
        LIB.getParentFile().mkdirs();
        Files.write(LIB.toPath(), new byte[] { 1 });
        tapRow(shelf, 1);
        Intent pdf = shadowOf(shelf).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(saved("nf-u02", "Manual.pdf").getPath(), pdf.getData().toString());

        download(shelf, 2, "nf-u03", "海边.jpg");
        tapRow(shelf, 2);
        Intent image = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals("image/*", image.getType());
        assertEquals("file://" + saved("nf-u03", "海边.jpg"), image.getData().toString());

        download(shelf, 3, "nf-u04", "会议纪要.doc");
        tapRow(shelf, 3);
        assertEquals("*/*", shadowOf(shelf).getNextStartedActivity().getType());
    }

    @Test
    public void copiesADownloadedFileToTheChosenFolder() throws Exception {
        MainActivity shelf = uploads();
        download(shelf, 0, "nf-u01", "旅行笔记.txt");
        File folder = new File(BookCityHelper.getStoragePath(), "MyBooks");
        folder.mkdirs();

        row(shelf, 0).findViewById(R.id.btn_read).performClick(); // 已下载: copy to …
        AppHarness.idleUntil(() -> true, 1000);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(SelectDownLoadPath.class.getName(), pick.intent.getComponent().getClassName());
        SelectDownLoadPath picker = Robolectric.buildActivity(SelectDownLoadPath.class, pick.intent).setup().visible().get();
        ListView folders = (ListView) picker.findViewById(R.id.listview);
        shadowOf(folders).clickFirstItemContainingText("MyBooks");
        picker.findViewById(R.id.button_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals(folder.getPath() + "/", chosen.getStringExtra("path"));

        shadowOf(shelf).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        AppHarness.idleUntil(() -> "文件已开始复制，稍后请到您选择的目录中查看".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(DIARY, new String(Files.readAllBytes(new File(folder, "旅行笔记.txt").toPath()), StandardCharsets.UTF_8));

        // no folder picked: nothing is copied
        File other = new File(BookCityHelper.getStoragePath(), "Other");
        other.mkdirs();
        SelectDownLoadPath cancelled = Robolectric.buildActivity(SelectDownLoadPath.class, pick.intent).setup().get();
        cancelled.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        shadowOf(shelf).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(new File(other, "旅行笔记.txt").exists());
    }

    @Test
    public void deletesARemoteFileAndShowsAndKeepsAFilesInfo() {
        MainActivity shelf = uploads();
        longPress(shelf, 0);
        choose("详细信息");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文件信息", String.valueOf(shadowOf(info).getTitle()));
        AppHarness.idleUntil(() -> String.valueOf(shadowOf(info).getMessage()).startsWith("文件名：旅行笔记.txt"), 10000);
        String text = String.valueOf(shadowOf(info).getMessage());
        assertTrue(text, text.contains("大小：152字节") && text.contains("上传时间：2012-06-30 20:15"));
        File cached = new File(BookCityHelper.downloadPath + "nf-u01/nf-u01.info");
        assertEquals(text, new String(readAll(cached), StandardCharsets.UTF_8));
        longPress(shelf, 0); // the second time it comes from the .info file
        choose("详细信息");
        assertEquals(text, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        longPress(shelf, 1);
        choose("删除选中");
        AppHarness.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(rows(shelf).get(1).startsWith("海边.jpg|"));
        // in edit mode each row has its delete button
        MainActivity again = uploads();
        again.findViewById(R.id.ImageButton_edit).performClick();
        View delete = row(again, 1).findViewById(R.id.btn_read);
        assertEquals(" 删除 ", ((TextView) delete).getText().toString());
        int toasts = ShadowToast.shownToastCount();
        delete.performClick();
        AppHarness.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 10000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(again).get(1).startsWith("会议纪要.doc|"));
        MainActivity reloaded = uploads();
        assertTrue(rows(reloaded).get(1).startsWith("会议纪要.doc|"));
        assertTrue(rows(reloaded).get(9).startsWith("读书笔记八.txt|"));
    }

    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sharesThroughTheShareStandInAndWithFriends() {
        MainActivity shelf = uploads();
        row(shelf, 0).findViewById(R.id.btn_delete).performClick(); // 分享
        AppHarness.idleUntil(() -> true, 1000);
        Intent chooser = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("《旅行笔记.txt》很不错，推荐给大家。"));

        // the phone book: two of the numbers belong to the server's users
        MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME });
        contacts.addRow(new Object[] { "138-0000-0001", "老王" });
        contacts.addRow(new Object[] { "13800000003", "小李" });
        contacts.addRow(new Object[] { "13912345678", "张三" });
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts(contacts));

        Intent share = new Intent(RuntimeEnvironment.getApplication(), FriendList.class)
                .putExtra("fileId", "nf-u01").putExtra("content", "《旅行笔记.txt》很不错");
        FriendList friends = Robolectric.buildActivity(FriendList.class, share).setup().visible().get();
        ListView list = (ListView) friends.findViewById(R.id.listview);
        AppHarness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            android.widget.CheckedTextView row = (android.widget.CheckedTextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.itemcheckedtextview);
            assertTrue(row.isChecked());
            names.add(row.getText().toString());
        }
        assertTrue(names.toString(), names.contains("老王 (13800000001)") && names.contains("小李 (13800000003)"));

        // sharing (tag 115) succeeds, and the friends are listed again
        ListAdapter first = list.getAdapter();
        friends.findViewById(R.id.btn_share).performClick();
        AppHarness.idleUntil(() -> list.getAdapter() != first && list.getAdapter().getCount() == 2, 10000);

        // a file the server doesn't hold can't be shared
        FriendList gone = Robolectric.buildActivity(FriendList.class, share.putExtra("fileId", "nf-none")).setup().get();
        ListView goneList = (ListView) gone.findViewById(R.id.listview);
        AppHarness.idleUntil(() -> goneList.getAdapter() != null && goneList.getAdapter().getCount() == 2, 10000);
        gone.findViewById(R.id.btn_share).performClick();
        AppHarness.idleUntil(() -> "分享失败，文件不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void theShelfMenuShowsItsBadgesAndOpensEachList() {
        BookCityHelper.getInstance().isNew1Pref.setValue("3");
        BookCityHelper.getInstance().isNew2Pref.setValue("0");
        NetlibararyBookShelf menu = Robolectric.buildActivity(NetlibararyBookShelf.class).setup().visible().get();
        ListView list = (ListView) menu.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        assertEquals("[我的上传, 推荐及分享, 好友推荐, 好友分享|3]", rows.toString());

        int[] lists = { 0, 5, 3, 4 };
        for (int i = 0; i < lists.length; i++) {
            shadowOf(list).performItemClick(i);
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(lists[i], opened.getIntExtra("list", -1));
        }
        menu.findViewById(R.id.imageButton_return).performClick();
        assertTrue(menu.isFinishing());
    }

    /** The phone's contacts provider, holding the rows given. */
    private static final class Contacts extends ContentProvider {
        private final MatrixCursor rows;

        Contacts(MatrixCursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            rows.moveToPosition(-1);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
