package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.b.SimDispatcher;
import com.velvinor.reader.R;
import com.velvinor.user.MainActivity;
import com.velvinor.user.RecommendFriends;
import com.velvinor.user.RecommendFriendsSMS;
import com.velvinor.user.UserSettings;
import com.velvinor.util.BugReportActivity;
import com.velvinor.util.ContactList;
import com.velvinor.util.ContactList1;
import com.velvinor.util.CrashHandler;
import com.velvinor.util.PopupMenu;
import com.velvinor.util.PopupMenuItem;
import com.velvinor.util.Share;
import com.velvinor.util.ShareActivity;
import com.velvinor.util.ShareDialog;
import com.velvinor.util.UserStats;
import com.velvinor.util.showDia;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a text, sharing a file and recommending the app by SMS with the phone's
 * contacts, the crash report, the bottom popup menu and the SD-card screen, the SIM calls, the
 * APN and usage stats the start runs.
 */
@RunWith(AppTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A content provider holding tables in memory: the phone book, the APN list. */
    public static class Tables extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT)");
            db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT)");
            db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY, name TEXT, apn TEXT, type TEXT, mcc TEXT,"
                    + " mnc TEXT, numeric TEXT, proxy TEXT, port TEXT, current INTEGER)");
            db.execSQL("CREATE TABLE preferapn (_id INTEGER PRIMARY KEY, name TEXT, apn TEXT)");
            return true;
        }

        /** contacts, data/phones, people, carriers, carriers/preferapn, carriers/<id>. */
        private static String table(Uri uri) {
            String last = uri.getLastPathSegment();
            return last.matches("\\d+") ? uri.getPathSegments().get(0) : last;
        }

        private static String selection(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            return last.matches("\\d+") ? "_id=" + last : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        /** The preferred APN is the carriers row apn_id names. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            db.execSQL("DELETE FROM preferapn");
            db.execSQL("INSERT INTO preferapn SELECT _id, name, apn FROM carriers WHERE _id=?",
                    new Object[] { values.getAsInteger("apn_id") });
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        void contact(String name, String... numbers) {
            long id = db.insert("contacts", null, values("display_name", name));
            for (String number : numbers) {
                ContentValues phone = values("display_name", name, "data1", number);
                phone.put("contact_id", id);
                db.insert("phones", null, phone);
            }
            db.insert("people", null, values("display_name", name, "number", numbers[0]));
        }

        String one(String sql) {
            try (Cursor cursor = db.rawQuery(sql, null)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
    }

    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private Tables phoneBook;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        phoneBook = new Tables();
        phoneBook.onCreate();
        ShadowContentResolver.registerProviderInternal("com.android.contacts", phoneBook);
        ShadowContentResolver.registerProviderInternal("contacts", phoneBook);
        phoneBook.contact("张三", "13800001111", "0101234");
        phoneBook.contact("李四", "13912345678");
    }

    private void startApp() {
        AppHarness.startApp();
        while (nextStarted() != null) {
        }
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage()).trim();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    // ---- 1. share a text ----

    private void shareTarget(String packageName, String label) {
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain");
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Send";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
    }

    @Test
    public void sharingATextOffersTheMatchingTargetsAndSendsTheTextToThePickedOne() {
        shareTarget("com.example.sms", "Messaging");
        shareTarget("com.example.mail", "Email");
        shareTarget("com.example.weibo", "新浪微博");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra(Intent.EXTRA_SUBJECT, "好书推荐").putExtra(Intent.EXTRA_TEXT, "《阳光下的小城》很好看")).setup().get();
        assertEquals("《阳光下的小城》很好看", text(share, R.id.share_message));
        share.findViewById(R.id.submit).performClick();
        assertTrue(share.isFinishing());
        Intent next = nextStarted();
        assertEquals(ShareDialog.class.getName(), next.getComponent().getClassName());

        ShareDialog dialog = Robolectric.buildActivity(ShareDialog.class, next).setup().get();
        assertEquals("好书推荐", text(dialog, R.id.share_title));
        ListView targets = (ListView) dialog.findViewById(R.id.shareTargetList);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            labels.add(((ResolveInfo) targets.getAdapter().getItem(i)).nonLocalizedLabel.toString());
        }
        assertEquals(List.of("Messaging", "新浪微博"), labels);
        shadowOf(targets).performItemClick(1);
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.weibo", send.getComponent().getPackageName());
        assertEquals("《阳光下的小城》很好看", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(dialog.isFinishing());

        // with no target that matches, the list gives way to the empty message
        next.putExtra("filtrate", "QQ");
        ShareDialog none = Robolectric.buildActivity(ShareDialog.class, next).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.shareTargetList).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.shareTargetListEmpty).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.shareTargetListEmpty).getVisibility());
    }

    // ---- 2. share a file, recommend the app by SMS, the contacts ----

    @Test
    public void sharingAFileSendsItToTheNumberPickedFromTheContactsAndReportsTheResult() {
        Share share = Robolectric.buildActivity(Share.class).setup().get();
        // a malformed number only gets the code's message
        ((EditText) share.findViewById(R.id.SMSPhoneNo)).setText("12345");
        share.findViewById(R.id.submit).performClick();
        assertEquals("请输入正确的手机号码", dialogMessage());
        assertNull(sms().getLastSentTextMessageParams());
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(share.isFinishing());

        share.findViewById(R.id.shareText).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(ContactList.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(20, pick.requestCode);
        ContactList contacts = Robolectric.buildActivity(ContactList.class, pick.intent).setup().get();
        AppHarness.idleUntil(() -> contactListOf(contacts).getAdapter() != null, 5000);
        ListView list = contactListOf(contacts);
        assertEquals(2, list.getAdapter().getCount());
        // the mobile number is the one kept
        assertEquals("13800001111", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("cxy_num"));
        shadowOf(list).performItemClick(0);
        assertTrue(contacts.isFinishing());
        shadowOf(share).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("13800001111", text(share, R.id.SMSPhoneNo));

        share.findViewById(R.id.submit).performClick();
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("13800001111", sent.getDestinationAddress());
        assertEquals(Share.shareMessage, sent.getText());
        assertFalse(share.findViewById(R.id.submit).isEnabled());
        // the radio reports the message sent
        shadowOf(share).callOnActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(Share.successMessage, dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(share.isFinishing());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("is_ok", false));
    }

    private static ListView contactListOf(Activity screen) {
        android.view.ViewGroup content = (android.view.ViewGroup) screen.findViewById(android.R.id.content);
        return (ListView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void theOlderContactsScreenReadsThePeopleListToo() {
        ContactList1 contacts = Robolectric.buildActivity(ContactList1.class).setup().get();
        AppHarness.idleUntil(() -> contactListOf(contacts).getAdapter() != null, 5000);
        ListView list = contactListOf(contacts);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        assertEquals("13912345678", shadowOf(contacts).getResultIntent().getStringExtra("phonenum"));
    }

    @Test
    public void recommendingTheAppSendsTheTextToEachPickedContactAndReportsEachResult() throws Exception {
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.user_main_recommend).performClick();
        RecommendFriends recommend = Robolectric.buildActivity(RecommendFriends.class, nextStarted()).setup().get();
        recommend.findViewById(R.id.recommend_sms).performClick();
        Intent next = nextStarted();
        assertEquals(RecommendFriendsSMS.class.getName(), next.getComponent().getClassName());
        RecommendFriendsSMS screen = Robolectric.buildActivity(RecommendFriendsSMS.class, next).setup().get();
        String message = text(screen, R.id.recommend_message);
        assertTrue(message, message.contains("阳光阅读"));

        // no number: the code's message
        screen.findViewById(R.id.recommend_send).performClick();
        assertEquals("请输入或选择收件人", ShadowToast.getTextOfLatestToast());

        // both contacts picked from the phone book
        screen.findViewById(R.id.recommend_contacts).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView contacts = (ListView) shadowOf(picker).getView();
        assertEquals(3, contacts.getAdapter().getCount());
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            CheckBox row = (CheckBox) contacts.getAdapter().getView(i, null, contacts);
            row.setChecked(row.getText().toString().contains("<1"));
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("张三<13800001111>;李四<13912345678>", text(screen, R.id.recommend_recipients));

        screen.findViewById(R.id.recommend_send).performClick();
        assertEquals("确定向2位好友发送推荐短信吗？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // one message at a time: each result sent back by the radio starts the next
        ShadowSmsManager.TextSmsParams first = sms().getLastSentTextMessageParams();
        assertEquals("13800001111", first.getDestinationAddress());
        assertEquals(message, first.getText());
        report(first, Activity.RESULT_OK);
        ShadowSmsManager.TextSmsParams second = sms().getLastSentTextMessageParams();
        assertEquals("13912345678", second.getDestinationAddress());
        report(second, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertTrue(ShadowToast.showedToast("短信发送失败：13912345678"));
        assertEquals("短信发送完成", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("短信发送失败：13800001111"));
    }

    /** The radio's report of one message: its sent intent with the result code. */
    private void report(ShadowSmsManager.TextSmsParams params, int resultCode) {
        app.sendOrderedBroadcast(shadowOf(params.getSentIntent()).getSavedIntent(), null, null, null, resultCode, null, null);
        idle();
    }

    // ---- 3. the crash report ----

    /** Stops System.exit, which the crash handler calls after starting the report. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void aCrashAfterTheStartOpensTheReportWhichMailsItAndRestartsTheApp() throws Exception {
        startApp();
        assertEquals(CrashHandler.class, Thread.getDefaultUncaughtExceptionHandler().getClass());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("书架读取失败");
            });
            crashing.start();
            crashing.join();
        } finally {
            System.setSecurityManager(before);
        }
        Intent report = nextStarted();
        assertEquals(BugReportActivity.class.getName(), report.getComponent().getClassName());
        String trace = report.getStringExtra("reader.stacktrace");
        assertTrue(trace, trace.startsWith("MODEL=") && trace.contains("IllegalStateException: 书架读取失败"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        BugReportActivity screen = Robolectric.buildActivity(BugReportActivity.class, report).setup().get();
        assertTrue(text(screen, 0x7f070135).endsWith(trace));
        screen.findViewById(0x7f070136).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNull(nextStarted());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("crashreport@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(trace, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());

        BugReportActivity again = Robolectric.buildActivity(BugReportActivity.class, report).setup().get();
        again.findViewById(0x7f070137).performClick();
        assertTrue(again.isFinishing());
        assertEquals(app.getPackageName(), shadowOf((android.app.ActivityManager) app.getSystemService(
                android.content.Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    // ---- 4. the popup menu and the SD-card screen ----

    @Test
    public void thePopupMenuShowsItsItemsAtTheBottomAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<Integer>();
        PopupMenu menu = new PopupMenu(host, item -> picked.add(item.getItemId()), host.getLayoutInflater());
        ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        for (int i = 1; i <= 4; i++) {
            PopupMenuItem item = new PopupMenuItem();
            item.setItemId(i);
            item.setIconRes(R.drawable.icon);
            items.add(item);
        }
        menu.setItems(items);
        menu.show(host.getWindow().getDecorView());
        assertTrue(menu.isShowing());
        android.widget.PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        TableLayout table = (TableLayout) window.getContentView().findViewById(R.id.homemenuviewer);
        assertEquals(2, table.getChildCount());
        assertEquals(1, ((TableRow) table.getChildAt(1)).getChildCount());
        try {
            menu.setItems(new ArrayList<PopupMenuItem>());
            throw new AssertionError("items changed while shown");
        } catch (Exception expected) {
        }
        ((TableRow) table.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(List.of(4), picked);
        assertFalse(menu.isShowing());
        assertFalse(window.isShowing());

        menu.show(host.getWindow().getDecorView());
        idle();
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        content.requestFocus();
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShowing());
    }

    @Test
    public void theSdCardScreenSaysTheCardIsUnusableAndRestartsTheApp() {
        showDia screen = Robolectric.buildActivity(showDia.class).setup().get();
        assertEquals("SDCARD不可用，程序将退出！", text(screen, R.id.text_custom_error));
        assertEquals(app.getString(R.string.app_alert), text(screen, R.id.title_custom));
        android.app.ActivityManager manager = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(app.getPackageName(), shadowOf(manager).getBackgroundPackage());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.button_custom_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- 5. the SIM ----

    @Test
    public void withoutVendorClassesTheSimCallsUseTheStandardTelephonyAndTheStartRecordsTheImsi() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setSimSerialNumber("89860012345678901234");
        // the vendor classes are absent; SDK 35's TelephonyManager has the slot overloads
        // DualSimProbe looks for, so the slots are read first: none is READY, so the plain calls answer
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_UNKNOWN);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        SimDispatcher sim = new SimDispatcher(app);
        assertEquals(TelephonyManager.SIM_STATE_ABSENT, sim.getSimState());
        assertEquals("460001234567890", sim.getSubscriberId());
        assertEquals("89860012345678901234", sim.getSimSerialNumber());
        sim.sendTextMessage("10660000", null, "JH20120001", null, null);
        assertEquals("10660000", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("JH20120001", sms().getLastSentTextMessageParams().getText());

        startApp();
        assertEquals("460001234567890", UserSettings.getSimId());
    }

    // ---- 6. APN and usage stats at the start ----

    @Test
    public void theStartPicksTheNetApnOfTheOperatorAndTimesTheUseWithoutTheNetwork() {
        Tables apns = new Tables();
        apns.onCreate();
        ShadowContentResolver.registerProviderInternal("telephony", apns);
        apns.db.execSQL("INSERT INTO carriers (name, apn, type, proxy, port, current) VALUES ('移动cmwap', 'cmwap', 'default', '10.0.0.172', '80', 1)");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("46000");
        shadowOf(telephony).setSimOperator("46000");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(logo.class).setup();
        assertEquals("cmnet", apns.one("SELECT apn FROM preferapn"));
        assertEquals("46000", apns.one("SELECT numeric FROM carriers WHERE apn='cmnet'"));
        assertNull(apns.one("SELECT proxy FROM carriers WHERE apn='cmnet'"));
        String used = UserStats.getInstance().getTime();

        long first = System.currentTimeMillis();
        AppHarness.idleUntil(() -> System.currentTimeMillis() - first > 1200, 3000);
        Robolectric.buildActivity(logo.class).setup();
        assertTrue(Long.parseLong(UserStats.getInstance().getTime()) >= Long.parseLong(used) + 1);
    }
}
