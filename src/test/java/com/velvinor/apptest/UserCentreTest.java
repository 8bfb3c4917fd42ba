package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.shujia;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.user.Pay;
import com.velvinor.user.R;
import com.velvinor.user.UserLogin;
import com.velvinor.user.UserSettings;
import com.velvinor.user.author;
import com.velvinor.user.getolduser;
import com.velvinor.user.history;
import com.velvinor.user.register2;
import com.velvinor.user.uppassword2;
import com.velvinor.user.user_Activemsg;
import com.velvinor.user.user_bonus;
import com.velvinor.user.userloadingDialog;
import com.velvinor.user.usermessage;
import com.velvinor.user.yonghuactivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import standin.Accounts;

/**
 * The user centre: its tab host, the account page, log in, user name and password,
 * the old account, recharge history, invites, SMS activation and reset, the about page. The
 * stand-in server holds the users of stubs/data/accounts.json beside the device's own.
 */
@RunWith(AppTestRunner.class)
public class UserCentreTest {
    static final String PHONE = "13912345678";

    /** Whether this test opened the main tab host already. */
    static boolean shelfOpen;

    /** The threads that ran before this test. */
    private java.util.Set<Thread> earlier;

    @Before
    public void setUp() throws Exception {
        earlier = Thread.getAllStackTraces().keySet();
        shelfOpen = false;
        AppHarness.startServer();
        AppHarness.mountStorage();
        startApp();
    }

    /** A sync a test started ends with the test: its callbacks would reach a shelf that is gone. */
    @After
    public void tearDown() throws InterruptedException {
        CloudSyncManager.cancelAll();
        // the shelf's refresh threads end while the screens still stand (later, they would crash)
        AppHarness.awaitNewThreads(earlier, 3000);
    }

    /** The app's start: it registers the device (user 20120001). */
    static void startApp() {
        Robolectric.buildActivity(logo.class).setup();
        AppHarness.awaitStartedActivity(20000);
    }

    /**
     * The main tab host with its shelf (tab 0), which the screens find underneath them: the sync
     * that a log in starts reaches the shelf.
     */
    static void openMainTabHost() {
        Robolectric.buildActivity(shujia_new.class).setup();
        Robolectric.buildActivity(shujia.class, tabContent(shujia_new.tabHost, 0)).setup();
    }

    /** The intent of a tab's content (Robolectric's TabHost records it without starting it). */
    static Intent tabContent(TabHost host, int index) {
        host.setCurrentTab(index);
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getCurrentTabSpec());
        return spec.getContentAsIntent();
    }

    /** A tap: the touch-down and release the links' touch listeners wait for. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Typing into a field: it takes the focus and the text. */
    static void type(Activity screen, int id, String text) {
        TextView field = (TextView) screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A press on a dialog's button; its listener runs from the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppHarness.idleUntil(() -> true, 1000);
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage()).trim();
    }

    static void waitForDialog(String message) {
        try {
            AppHarness.idleUntil(() -> message.equals(dialogMessage()), 10000);
        } catch (AssertionError e) {
            assertEquals(message, dialogMessage());
        }
    }

    static void waitForToast(String message) {
        try {
            AppHarness.idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10000);
        } catch (AssertionError e) {
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Logs in on the log-in screen the account page's link opens; returns the screen. */
    static UserLogin logIn(String name, String password) {
        if (!shelfOpen) {
            openMainTabHost();
            shelfOpen = true;
        }
        UserLogin login = open(UserLogin.class);
        type(login, R.id.et_account2_input, name);
        type(login, R.id.et_password2_input, password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    static void loggedInAs(String name, String password) {
        UserLogin login = logIn(name, password);
        AppHarness.idleUntil(login::isFinishing, 10000);
    }

    /** The account page, once its account info (tag 32) is shown. */
    static usermessage accountPage() {
        usermessage page = open(usermessage.class);
        waitForToast("获取成功");
        return page;
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    // ---- 1. the tab host ----

    @Test
    public void theMainTabHostsFifthTabIsTheUserCentreWithTheAccountPageFirst() {
        openMainTabHost();
        Intent centre = tabContent(shujia_new.tabHost, 4);
        assertEquals(yonghuactivity.class.getName(), centre.getComponent().getClassName());
        TabHost tabs = Robolectric.buildActivity(yonghuactivity.class, centre).setup().get().getTabHost();
        assertEquals(0, tabs.getCurrentTab());
        String[] expected = { usermessage.class.getName(), Pay.class.getName(), history.class.getName(),
                user_bonus.class.getName(), author.class.getName() };
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tabContent(tabs, i).getComponent().getClassName());
        }
        usermessage page = Robolectric.buildActivity(usermessage.class, tabContent(tabs, 0)).setup().get();
        waitForToast("获取成功");
        assertEquals("用户账号：20120001(已激活)", text(page, R.id.account_text));
        // the "tab" extra picks the first tab shown by its position
        centre.putExtra("tab", 3);
        assertEquals(3, Robolectric.buildActivity(yonghuactivity.class, centre).setup().get().getTabHost().getCurrentTab());
    }

    // ---- 2. the account page ----

    @Test
    public void theAccountPageShowsTheServersBalanceTicketsVipAndActivation() {
        loggedInAs("shuyou", "1234");
        usermessage page = accountPage();
        assertEquals("账户余额：350点", text(page, R.id.ticket_status));
        assertEquals("推荐票数量：2张", text(page, R.id.ticket_count));
        assertEquals("账户状态：未包月", text(page, R.id.package_status));
        assertEquals("用户账号：shuyou(已激活)", text(page, R.id.account_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.subscribe_text).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recommend_ticket_text).getVisibility());
    }

    @Test
    public void withoutTicketsTheTicketHelpComesFromTheServer() {
        usermessage page = accountPage();
        assertEquals("推荐票数量：0张", text(page, R.id.ticket_count));
        tap(page.findViewById(R.id.recommend_ticket_text));
        AppHarness.idleUntil(() -> "【推荐票使用帮助】".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000);
        assertTrue(dialogMessage().startsWith("推荐票可以投给您喜欢的图书"));
    }

    @Test
    public void thePointsReminderIsSwitchedInItsDialog() {
        usermessage page = accountPage();
        assertEquals("消费点数提醒：已开启", text(page, R.id.points_reminder));
        tap(page.findViewById(R.id.settings_text));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) shadowOf(dialog).getView()).check(1);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(UserSettings.isAutoPay());
        assertEquals("消费点数提醒：已关闭", text(page, R.id.points_reminder));
    }

    @Test
    public void theLinksOpenLogInPasswordUserNameMonthlyPayAndDetails() {
        usermessage page = accountPage();
        tap(page.findViewById(R.id.login_text));
        assertEquals(UserLogin.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(page.findViewById(R.id.uppassword_text));
        assertEquals(uppassword2.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(page.findViewById(R.id.setusername_text));
        assertEquals(register2.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(page.findViewById(R.id.subscribe_text));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(Pay.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("autoMonth", false));
        tap(page.findViewById(R.id.details_text));
        assertEquals("开通包月后每月可免费阅读包月书库。", dialogMessage());
    }

    // ---- 3. log in ----

    @Test
    public void logInWithTheRightPasswordStoresTheUserReimportsTheShelfAndReturns() {
        UserLogin login = logIn("shuyou", "1234");
        AppHarness.idleUntil(login::isFinishing, 10000);
        assertEquals("20110001", UserSettings.getUserName());
        assertEquals("shuyou", UserSettings.nickNameOption.getValue());
        assertTrue(UserSettings.getCookie().length() > 0);
        assertEquals("", UserSettings.getPassword());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("status", false));
        assertTrue(shelfHas("46729.iyd/"));
    }

    static boolean shelfHas(String path) {
        android.database.Cursor cursor = com.velvinor.bookcity.BookshelfStore.getInstance(RuntimeEnvironment.getApplication())
                .openWritable().rawQuery("SELECT * FROM mybooks WHERE userid=? AND url LIKE ?",
                        new String[] { UserSettings.getUserName(), "%" + path });
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheUserStays() {
        UserLogin login = logIn("shuyou", "9999");
        waitForToast("登录失败");
        assertFalse(login.isFinishing());
        assertEquals("20120001", UserSettings.getUserName());
    }

    @Test
    public void theLogInScreenChecksTheFieldsBeforeAsking() {
        logIn("", "1234");
        assertEquals("用户名不能为空", dialogMessage());
        logIn("shuyou", "");
        assertEquals("密码不能为空", dialogMessage());
        logIn("shuyou", "123");
        assertEquals("用户名至少输入1位！\n密码要输入至少四位！", dialogMessage());
    }

    @Test
    public void theLogInDialogRefusesAWrongPasswordThenLogsInAndCloses() {
        userloadingDialog dialog = open(userloadingDialog.class);
        ((TextView) dialog.findViewById(R.id.userlogin_id)).setText("moxiang");
        ((TextView) dialog.findViewById(R.id.userlogin_password)).setText("1234");
        dialog.findViewById(R.id.userlogin_login).performClick();
        waitForToast("登录失败");
        assertFalse(dialog.isFinishing());
        ((TextView) dialog.findViewById(R.id.userlogin_password)).setText("8888");
        dialog.findViewById(R.id.userlogin_login).performClick();
        AppHarness.idleUntil(dialog::isFinishing, 10000);
        assertEquals("20110003", UserSettings.getUserName());
        assertEquals("moxiang", UserSettings.nickNameOption.getValue());
    }

    // ---- 4. user name and password ----

    @Test
    public void aUserNameSetOnTheServerLogsInNext() {
        String password = UserSettings.getTempPassword();
        register2 screen = open(register2.class);
        type(screen, R.id.register2_etUserName, "xiaoming");
        type(screen, R.id.register2_etSection, password);
        tap(screen.findViewById(R.id.register2_btnSubmit));
        waitForToast("用户名设置成功：xiaoming");
        assertTrue(screen.isFinishing());
        assertEquals("xiaoming", UserSettings.nickNameOption.getValue());
        loggedInAs("xiaoming", password);
        assertEquals("20120001", UserSettings.getUserName());
    }

    @Test
    public void aUserNameIsRefusedWhenEmptyOrTaken() {
        register2 screen = open(register2.class);
        tap(screen.findViewById(R.id.register2_btnSubmit));
        assertEquals("用户名至少输入1位！", dialogMessage());
        type(screen, R.id.register2_etUserName, "shuyou");
        tap(screen.findViewById(R.id.register2_btnSubmit));
        waitForToast("用户名shuyou已被使用");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aChangedPasswordIsTheOneTheNextLogInNeeds() {
        String old = UserSettings.getTempPassword();
        uppassword2 screen = open(uppassword2.class);
        type(screen, R.id.setting_psw_old, old);
        type(screen, R.id.setting_psw_new, "qwer");
        type(screen, R.id.setting_psw_newAgain, "qwer");
        tap(screen.findViewById(R.id.setting_psw_ok));
        waitForDialog("密码修改成功");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        logIn("20120001", old);
        waitForToast("登录失败");
        loggedInAs("20120001", "qwer");
    }

    @Test
    public void aShortOrMistypedNewPasswordOrAWrongOldOneIsRefused() {
        uppassword2 screen = open(uppassword2.class);
        tap(screen.findViewById(R.id.setting_psw_ok));
        assertEquals("新密码不能为空！", dialogMessage());
        type(screen, R.id.setting_psw_new, "abc");
        tap(screen.findViewById(R.id.setting_psw_ok));
        assertEquals("新密码要输入至少四位", dialogMessage());
        type(screen, R.id.setting_psw_old, "000000x");
        type(screen, R.id.setting_psw_new, "abcd");
        type(screen, R.id.setting_psw_newAgain, "abce");
        tap(screen.findViewById(R.id.setting_psw_ok));
        assertEquals("两次输入的新密码不一致", dialogMessage());
        type(screen, R.id.setting_psw_newAgain, "abcd");
        tap(screen.findViewById(R.id.setting_psw_ok));
        waitForDialog("原密码错误");
        assertFalse(screen.isFinishing());
    }

    // ---- 5. the old account ----

    @Test
    public void theOldAccountOfThisSimIsFoundByItsPassword() throws Exception {
        String password = UserSettings.getTempPassword();
        loggedInAs("shuyou", "1234");
        getolduser screen = open(getolduser.class);
        type(screen, R.id.passwordInput, password);
        tap(screen.findViewById(R.id.submitButton));
        assertEquals("是否确认找回老账户？", dialogMessage());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("已找回老账户：20120001");
        java.lang.reflect.Field oldUserName = getolduser.class.getDeclaredField("oldUserName");
        oldUserName.setAccessible(true);
        assertEquals("20120001", oldUserName.get(screen));
    }

    @Test
    public void aWrongPasswordFindsNoOldAccount() {
        getolduser screen = open(getolduser.class);
        tap(screen.findViewById(R.id.submitButton));
        assertEquals("输入有误!!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.passwordInput, "1111");
        tap(screen.findViewById(R.id.submitButton));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForDialog("没有找到这张SIM卡上密码相符的老账户");
        assertFalse(screen.isFinishing());
    }

    // ---- 6. recharge history ----

    @Test
    public void theRechargeHistoryListsTheRecordsAndPagesAtTheEnd() {
        loggedInAs("shuyou", "1234");
        history screen = open(history.class);
        ListView list = (ListView) screen.findViewById(R.id.lvUserHuiBaoChongzhimiBookcity);
        AppHarness.idleUntil(() -> list.getAdapter().getCount() >= 100, 10000);
        assertTrue(((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("id1").toString().startsWith("充值卡,充值成功,100点"));
        assertEquals("2012-06-30 20:15", ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("id2"));
        list.setSelection(list.getCount() - 1);
        AppHarness.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1, 5000);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        AppHarness.idleUntil(() -> list.getAdapter().getCount() == 103 + 1, 10000);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        assertEquals("已经全部获取完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRechargesShowsTheEmptyNotice() {
        history screen = open(history.class);
        waitForDialog("对不起，没有任何付费历史记录。");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtUserHuiBaoGeren).getVisibility());
    }

    // ---- 7. invites ----

    @Test
    public void theInvitesShowTheNumbersAndWhetherTheyActivated() {
        loggedInAs("shuyou", "1234");
        user_bonus screen = open(user_bonus.class);
        ListView list = (ListView) screen.findViewById(R.id.accounts_served_list);
        AppHarness.idleUntil(() -> list.getAdapter().getCount() == 3, 10000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("13800000002", ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("mobile"));
        assertEquals("等待激活", ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("isSucc"));
        assertEquals("完成激活", ((java.util.Map<?, ?>) list.getItemAtPosition(1)).get("isSucc"));
        assertEquals("等待激活", ((java.util.Map<?, ?>) list.getItemAtPosition(2)).get("isSucc"));
    }

    @Test
    public void withoutInvitesTheHelpShowsAndTheInviteSmsGoesToTheServersNumber() {
        user_bonus screen = open(user_bonus.class);
        AppHarness.idleUntil(() -> text(screen, R.id.no_accounts_served).startsWith("邀请好友"), 10000);
        screen.findViewById(R.id.btn_activity_details).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_button_ok).performClick();
        assertEquals("10660000", lastSms().getDestinationAddress());
        assertEquals("JH20120001", lastSms().getText());
        assertFalse(dialog.isShowing());
    }

    // ---- 8. SMS activation and password reset ----

    @Test
    public void theActivationSmsGoesToTheServersNumberAndTheServerDecides() {
        loggedInAs("20110002", "5678");
        usermessage page = accountPage();
        assertEquals("用户账号：20110002(未激活)", text(page, R.id.account_text));
        tap(page.findViewById(R.id.account_activate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("10660000", lastSms().getDestinationAddress());
        assertEquals("JH20110002", lastSms().getText());
        tap(page.findViewById(R.id.refresh_text));
        waitForToast("获取成功");
        assertFalse(UserSettings.isActivated());
        assertNotNull(Accounts.receiveSms(PHONE, lastSms().getDestinationAddress(), lastSms().getText()));
        tap(page.findViewById(R.id.refresh_text));
        AppHarness.idleUntil(() -> text(page, R.id.account_text).endsWith("(已激活)"), 10000);
        assertTrue(UserSettings.isActivated());
    }

    @Test
    public void theActivationScreenSendsTheSmsAndReturns() {
        accountPage();
        user_Activemsg screen = open(user_Activemsg.class);
        screen.findViewById(R.id.user_send_active).performClick();
        assertEquals("10660000", lastSms().getDestinationAddress());
        assertEquals("JH20120001", lastSms().getText());
        waitForToast("激活短信已发送！");
        screen.findViewById(R.id.backButton).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("status", true));
    }

    @Test
    public void theResetSmsGivesANewPasswordForTheNextLogIn() {
        usermessage page = accountPage();
        tap(page.findViewById(R.id.reset_password));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("10660000", lastSms().getDestinationAddress());
        Accounts.receiveSms(PHONE, "10660000", "JH20120001");
        String reply = Accounts.receiveSms(PHONE, lastSms().getDestinationAddress(), lastSms().getText());
        String password = reply.substring(reply.indexOf('：') + 1);
        loggedInAs("20120001", password);
    }

    // ---- 9. about ----

    @Test
    public void theAboutPageShowsTheWritersTextsAndCloses() {
        author page = open(author.class);
        List<String> texts = AppHarness.visibleTexts(page);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("写作三部曲")));
        page.findViewById(R.id.ibtn_title_right).performClick();
        assertTrue(page.isFinishing());
    }
}
