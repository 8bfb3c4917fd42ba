package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.install.BraneLioLauncher;
import com.velvinor.reader.R;
import com.velvinor.user.Pay;
import com.velvinor.user.Pay_easyown;
import com.velvinor.user.Pay_easyown_confirm;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.ClientToWeb;

import cn.velvinor.valrifen_apk.ValrifenActivity;
import cn.velvinor.valrifen_apk.ValrifenService;
import com.valrifen.bridge.PayClient;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Billing;

/** The recharge screen (Pay), prepaid cards and the valrifen billing screen and service. */
@RunWith(AppTestRunner.class)
public class PayTest {
    static final String UNPAID = "未收到付款，支付未完成。";

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        // the start registers the device, as before any visit to the user centre
        AppHarness.startApp();
    }

    /** Runs the main looper with its clock moving (the code's delayed messages) until cond holds. */
    static void runUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    static Intent nextStarted() {
        return AppHarness.awaitStartedActivity(10000);
    }

    static Pay openPay() {
        Pay pay = Robolectric.buildActivity(Pay.class, new Intent(RuntimeEnvironment.getApplication(), Pay.class))
                .setup().get();
        ListView sms = (ListView) pay.findViewById(R.id.paylist);
        runUntil(() -> sms.getAdapter().getCount() > 0);
        return pay;
    }

    /** The names of the channels in Pay's grid (the other pay methods). */
    static List<String> channelNames(Pay pay) {
        GridView grid = (GridView) pay.findViewById(R.id.paylistother);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.label)).getText().toString());
        }
        return names;
    }

    /** The texts of a list's items (its adapter's items). */
    static List<String> itemTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return texts;
    }

    /** Clicks the channel of the Pay grid whose name is given (the item's own click listener). */
    static void clickChannel(Pay pay, String name) {
        GridView grid = (GridView) pay.findViewById(R.id.paylistother);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (((TextView) item.findViewById(R.id.label)).getText().toString().equals(name)) {
                item.findViewById(R.id.toggle).performClick();
                return;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    @Test
    public void payListsTheServersPlansAndAnSmsPlanStaysUnpaid() {
        Pay pay = openPay();
        List<String> texts = AppHarness.visibleTexts(pay);
        assertTrue(texts.containsAll(Arrays.asList("200点", "500点")));
        assertEquals(1, texts.stream().filter(t -> t.startsWith("赠")).count());
        assertEquals(Arrays.asList("支付宝支付", "话费充值卡", "话付宝支付", "其他充值卡"), channelNames(pay));

        shadowOf((ListView) pay.findViewById(R.id.paylist)).performItemClick(0);
        Intent billing = nextStarted();
        assertEquals(ValrifenActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals("valrifen-0", billing.getStringExtra("pay_id"));

        ValrifenActivity screen = Robolectric.buildActivity(ValrifenActivity.class, billing).setup().get();
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_alert_dialog_ok).performClick();
        runUntil(() -> alertMessage().startsWith(UNPAID));
        assertTrue(AppHarness.visibleTexts(screen).toString().contains("您的余额：0点"));
        assertFalse(screen.isFinishing());

        // leaving the billing screen without a payment: Pay keeps its state and returns unpaid
        shadowOf(pay).receiveResult(billing, Activity.RESULT_CANCELED, null);
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("status", true));
    }

    @Test
    public void payHistoryLinkOpensTheWebHistory() {
        Pay pay = openPay();
        pay.findViewById(R.id.button_history).performClick();
        Intent next = nextStarted();
        assertEquals(ClientToWeb.class.getName(), next.getComponent().getClassName());
        assertEquals("payHistory", next.getStringExtra("type"));
        assertEquals("usercenter", next.getStringExtra("wherecome"));
    }

    /** The card screens opened from Pay's card channel: the plan list and the first card's form. */
    static final class CardScreens {
        Intent listIntent;
        Pay_easyown list;
        Intent formIntent;
        Pay_easyown_confirm form;
    }

    static CardScreens openCardForm(Pay pay) {
        CardScreens screens = new CardScreens();
        clickChannel(pay, "话费充值卡");
        screens.listIntent = nextStarted();
        assertEquals(Pay_easyown.class.getName(), screens.listIntent.getComponent().getClassName());
        screens.list = Robolectric.buildActivity(Pay_easyown.class, screens.listIntent).setup().get();
        ListView products = (ListView) screens.list.findViewById(R.id.paylist);
        runUntil(() -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
        assertTrue(AppHarness.visibleTexts(screens.list).contains("神州行充值卡20元=2000点 20元"));
        shadowOf(products).performItemClick(0);
        screens.formIntent = nextStarted();
        assertEquals(16, screens.formIntent.getIntExtra("pid", 0));
        screens.form = Robolectric.buildActivity(Pay_easyown_confirm.class, screens.formIntent).setup().get();
        return screens;
    }

    @Test
    public void prepaidCardNeedsNumberAndPasswordAndIsRefused() {
        Pay_easyown_confirm form = openCardForm(openPay()).form;
        Button submit = (Button) form.findViewById(R.id.button_chongzhi);
        EditText number = (EditText) form.findViewById(R.id.editText1);
        EditText password = (EditText) form.findViewById(R.id.editText2);
        number.setText("12345678901234567");
        submit.performClick();
        assertEquals("序列号或密码不能为空。", ShadowToast.getTextOfLatestToast());

        password.setText("111122223333");
        submit.performClick();
        runUntil(() -> alertMessage().contains("充值卡校验未通过"));
        assertEquals("", number.getText().toString());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aTestsOwnPaidAnswerLetsTheCardRechargeThrough() {
        Billing.setPaidForTests(true);
        Pay pay = openPay();
        CardScreens screens = openCardForm(pay);
        Pay_easyown_confirm form = screens.form;
        ((EditText) form.findViewById(R.id.editText1)).setText("12345678901234567");
        ((EditText) form.findViewById(R.id.editText2)).setText("111122223333");
        form.findViewById(R.id.button_chongzhi).performClick();
        runUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("充值成功，2000点已到账。", ShadowToast.getTextOfLatestToast());

        // the accepted card goes back through the card list to Pay, which returns it paid
        shadowOf(screens.list).receiveResult(screens.formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(screens.list.isFinishing());
        shadowOf(pay).receiveResult(screens.listIntent, shadowOf(screens.list).getResultCode(),
                shadowOf(screens.list).getResultIntent());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("status", false));
    }

    /** The billing data of an order ("rechareInfo"), as the billing server gives it. */
    static String billingData() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://s.billing.example/mobile/webServer/openBilling")
                .openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("method=billing.getPaymentMethod&merchant_id=YOUR_APP_KEY&userId="
                    + UserSettings.getUserName()).getBytes(StandardCharsets.UTF_8));
        }
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void valrifenScreenWithPayDataListsChannelsAndAnOrderStaysUnpaid() throws Exception {
        Pay pay = openPay();
        new PayClient(pay, "YOUR_APP_KEY", UserSettings.getUserName()).payByActivity(billingData());
        Intent billing = nextStarted();
        assertNotNull(billing.getStringExtra("pay_data"));
        ValrifenActivity screen = Robolectric.buildActivity(ValrifenActivity.class, billing).setup().get();
        ListView list = findList(screen);
        runUntil(() -> itemTexts(list).contains("话费充值卡"));
        assertEquals(Arrays.asList("200点 2元", "500点 5元", "联通200点 2元", "支付宝支付", "话费充值卡",
                "话付宝支付", "其他充值卡"), itemTexts(list));
        clickText(list, "话费充值卡");
        assertEquals(Arrays.asList("神州行充值卡", "联通一卡充"), itemTexts(list));
        clickText(list, "联通一卡充");
        assertEquals(Arrays.asList("联通20元=2000点 20元"), itemTexts(list));
        clickText(list, "联通20元=2000点 20元");
        runUntil(() -> alertMessage().startsWith(UNPAID));
        assertFalse(screen.isFinishing());
    }

    static ListView findList(Activity activity) {
        ArrayDeque<View> views = new ArrayDeque<View>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof ListView) {
                return (ListView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no list");
    }

    static void clickText(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void payServiceAnswersThePayListThroughIPay() throws Exception {
        Pay pay = openPay();
        // the system's part: binding the service's action reaches ValrifenService's binder
        Intent action = new Intent("com.valrifen.singlebook.service").setPackage(pay.getPackageName());
        ValrifenService service = Robolectric.buildService(ValrifenService.class, action).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(action,
                new ComponentName(pay, ValrifenService.class), service.onBind(action));
        final String[] answer = new String[1];
        assertTrue(new PayClient(pay, "YOUR_APP_KEY", UserSettings.getUserName())
                .payAsync(result -> answer[0] = result, null));
        runUntil(() -> answer[0] != null);
        JSONArray list = new JSONObject(answer[0]).getJSONArray("list");
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getString("id"));
        }
        assertEquals(Arrays.asList("valrifen-0", "valrifen-1", "valrifen-2", "alipay", "prepaid_card",
                "umpay_huafubao", "other_prepaid_card"), ids);
    }

    @Test
    public void alipayOrderIsAnsweredUnpaidByTheAlipayService() {
        Pay pay = openPay();
        clickChannel(pay, "话费充值卡");
        Pay_easyown cards = Robolectric.buildActivity(Pay_easyown.class, nextStarted()).setup().get();
        ListView types = (ListView) cards.findViewById(R.id.pay_type);
        runUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        clickText(types, "支付宝");
        runUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cards.isFinishing());
    }

    @Test
    public void missingHuafubaoOffersTheBundledInstaller() {
        Pay pay = openPay();
        clickChannel(pay, "话付宝支付");
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否安装话付宝支付",
                ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
        dialog.findViewById(R.id.button_alert_dialog_ok).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void umpayPayChecksItsFieldsAndWithoutTheAppAsksForTheInstaller() {
        Pay pay = Robolectric.buildActivity(Pay.class).setup().get();
        List<Integer> errors = new ArrayList<Integer>();
        // the caller's listener: field errors are left to the launcher's toast, a missing app is handled
        BraneLioLauncher launcher = new BraneLioLauncher(pay,
                (code, message) -> errors.add(code) && code == 6);
        Map<String, String> fields = new HashMap<String, String>();
        String[][] values = { { "merId", "9996" }, { "goodsId", "001" }, { "orderId", "00000001" },
                { "merDate", "20120601" }, { "amount", "200" } };
        for (String[] value : values) {
            launcher.pay(fields);
            fields.put(value[0], value[1]);
        }
        assertEquals("商品金额不能为空！", ShadowToast.getTextOfLatestToast());
        launcher.pay(fields);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), errors);
        runUntil(() -> alertMessage().equals("安全支付服务暂时无法获取，请稍后重试。"));
    }
}
