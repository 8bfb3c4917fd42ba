package com.velvinor.apptest;

import static com.velvinor.apptest.PayTest.alertMessage;
import static com.velvinor.apptest.PayTest.nextStarted;
import static com.velvinor.apptest.PayTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.velvinor.quick.fufei;
import com.velvinor.quick.quick_phone;
import com.velvinor.reader.R;
import com.velvinor.user.ActionCodes;
import com.velvinor.user.UserSettings;
import com.velvinor.user.chargemethod;
import com.velvinor.util.net.NetRequestQueue;
import com.velvinor.util.smsmanager.smsmanager_activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The charge-method screen (chargemethod) and quick pay (fufei, quick_phone). */
@RunWith(AppTestRunner.class)
public class ChargeTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        AppHarness.startApp();
    }

    static List<RadioButton> radios(View root) {
        List<RadioButton> found = new ArrayList<RadioButton>();
        if (root instanceof RadioButton) {
            found.add((RadioButton) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(radios(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    static RadioButton radio(Activity activity, String text) {
        for (RadioButton radio : radios(activity.getWindow().getDecorView())) {
            if (radio.getText().toString().equals(text)) {
                return radio;
            }
        }
        throw new AssertionError("no plan " + text);
    }

    /** The charge screen with the plans loaded (fee config, then tag 34). */
    static chargemethod openChargeMethod() {
        chargemethod screen = Robolectric.buildActivity(chargemethod.class).setup().get();
        runUntil(() -> radios(screen.getWindow().getDecorView()).size() > 0);
        return screen;
    }

    /** Sends the charge SMS that the SMS-billing screen shows, and hands its result back. */
    static void sendChargeSms(Activity caller) {
        Intent intent = nextStarted();
        assertEquals(smsmanager_activity.class.getName(), intent.getComponent().getClassName());
        smsmanager_activity sms = Robolectric.buildActivity(smsmanager_activity.class, intent).setup().get();
        button(sms.getWindow().getDecorView(), "发送").performClick();
        assertTrue(sms.isFinishing());
        shadowOf(caller).receiveResult(intent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
    }

    /** The button with the given word anywhere in the view tree, or null. */
    static View button(View root, String word) {
        if (root instanceof android.widget.Button && ((android.widget.Button) root).getText().toString().equals(word)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = button(((ViewGroup) root).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void chargeMethodListsThePlansAndAnSmsPlanIsOnlySubmitted() {
        chargemethod screen = openChargeMethod();
        List<String> plans = new ArrayList<String>();
        for (RadioButton radio : radios(screen.getWindow().getDecorView())) {
            plans.add(radio.getText().toString());
        }
        assertEquals(java.util.Arrays.asList("包月畅读：每月5元，书城图书免费读", "手机充值2元=200点", "手机充值6元=600点",
                "神州行充值卡20元=2000点", "神州行充值卡50元=5000点", "联通一卡充20元=2000点", "网银充值1元=100点",
                "支付宝充值10元=1000点", "支付宝充值30元=3000点"), plans);

        radio(screen, "手机充值2元=200点").performClick();
        sendChargeSms(screen);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("1066888801", sent.getDestinationAddress());
        assertTrue(sent.getText().startsWith("CZ1194#"));
        // the code reports the request as submitted; nothing is credited
        assertEquals("本次充值申请已经提交，正在处理中。稍后您可以在用户信息中查询账户余额。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargeMethodCardNeedsNumberAndPasswordAndIsRefused() {
        chargemethod screen = openChargeMethod();
        radio(screen, "神州行充值卡20元=2000点").performClick();
        EditText number = (EditText) screen.findViewById(R.id.EditTextusermethod01);
        EditText password = (EditText) screen.findViewById(R.id.EditTextusermethod02);
        View submit = screen.findViewById(R.id.Buttonmessage01);
        submit.performClick();
        assertEquals("充值卡序列号不能为空", ShadowToast.getTextOfLatestToast());
        number.setText("12345678901234567");
        submit.performClick();
        assertEquals("充值卡密码不能为空", ShadowToast.getTextOfLatestToast());
        password.setText("111122223333");
        submit.performClick();
        runUntil(() -> alertMessage().contains("充值卡校验未通过"));
        assertEquals("", number.getText().toString());
    }

    @Test
    public void chargeMethodWebPlanShowsItsText() {
        chargemethod screen = openChargeMethod();
        radio(screen, "网银充值1元=100点").performClick();
        assertTrue(alertMessage().startsWith("请您在电脑上访问 www.bookstore.example"));
    }

    /** The plan list the server gives for the product (tag 34), fetched by the app's request queue. */
    static String planList() {
        final String[] body = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    body[0] = new String((byte[]) msg.obj);
                }
            }
        };
        new NetRequestQueue(RuntimeEnvironment.getApplication(), handler).sendBytesRequest(
                "http://api.example/mobile/singlebook/android/3.1",
                ActionCodes.buildRequestWithSuffix(34, "&transid=" + UserSettings.getProductId()), 34);
        runUntil(() -> body[0] != null);
        return body[0];
    }

    /** fufei with the server's plan list (fufei has no starter: a caller sets its configJson). */
    static fufei openQuickPay() {
        fufei.configJson = planList();
        return Robolectric.buildActivity(fufei.class).setup().get();
    }

    static void choose(fufei screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        View row = list.getAdapter().getView(position, null, list);
        radios(row).get(0).setChecked(true);
        screen.findViewById(R.id.Button_payok).performClick();
    }

    @Test
    public void quickPaySmsPlanGoesThroughTheFeeConfigAndStaysUnpaid() {
        fufei screen = openQuickPay();
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        assertEquals(8, list.getAdapter().getCount());
        choose(screen, 1);
        sendChargeSms(screen);
        runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("暂未收到扣费短信"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void quickPayCardNeedsNumberAndPasswordAndIsRefused() {
        fufei screen = openQuickPay();
        choose(screen, 3);
        View ok = screen.findViewById(R.id.Button_payok);
        ok.performClick();
        assertEquals("充值卡序列号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.EditText_cardNumber)).setText("12345678901234567");
        ((EditText) screen.findViewById(R.id.EditText_cardPwd)).setText("111122223333");
        ok.performClick();
        runUntil(() -> alertMessage().contains("充值卡校验未通过"));
    }

    @Test
    public void quickPhoneTakesOnlyElevenDigitsStartingWithOne() {
        quick_phone screen = Robolectric.buildActivity(quick_phone.class).setup().get();
        EditText phone = (EditText) screen.findViewById(R.id.user_phone_EditText);
        View ok = screen.findViewById(R.id.btn_phone_ok);
        phone.setText("1380013800");
        ok.performClick();
        phone.setText("23800138000");
        ok.performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
        phone.setText("138 0013 8000");
        ok.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("13800138000", shadowOf(screen).getResultIntent().getStringExtra("phonenum"));
    }
}
