package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.velvinor.pushservice.client.PushConfig;
import cn.velvinor.pushservice.service.AlarmReceiver;
import cn.velvinor.pushservice.service.PushService;

import com.miverel.sunshinereader.logo.logo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The push client and service against the stand-in push server. */
@RunWith(AppTestRunner.class)
public class PushTest {
    private Context context;

    private java.util.Set<Thread> earlier;

    @Before
    public void setUp() throws Exception {
        earlier = Thread.getAllStackTraces().keySet();
        AppHarness.startServer();
        AppHarness.mountStorage();
        context = RuntimeEnvironment.getApplication();
    }

    /** The service's registration, poll and download threads end with the test, not in the next one. */
    @After
    public void tearDown() throws InterruptedException {
        AppHarness.awaitNewThreads(earlier, 5000);
    }

    private SharedPreferences servicePrefs() {
        return context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
    }

    /** Starts the service as the client does (no token yet: with the app's id and certificate). */
    private void startService() {
        Intent intent = new Intent("cn.velvinor.pushservice.service.PushService");
        intent.putExtra("appid", PushConfig.getInstance().getAppId());
        intent.putExtra("certificate", PushConfig.getInstance().getCertificate());
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Registers the device and runs the client's request that follows (the service then sets its
     * poll alarm), then lets the alarm fire until the condition holds.
     */
    private void pollUntil(java.util.function.BooleanSupplier condition) {
        startService();
        // 20 s: in the class's first test the registration also starts the HTTP stack cold
        AppHarness.idleUntil(() -> !servicePrefs().getString("token", "").isEmpty(), 20000);
        runClientRequest();
        long[] next = { 0 };
        AppHarness.idleUntil(() -> {
            if (System.currentTimeMillis() > next[0]) {
                new AlarmReceiver().onReceive(context, new Intent());
                next[0] = System.currentTimeMillis() + 1000;
            }
            return condition.getAsBoolean();
        }, 10000);
    }

    @Test
    public void theAppsStartStartsThePushService() {
        Robolectric.buildActivity(logo.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("cn.velvinor.pushservice.service.PushService", started.getAction());
        assertEquals(PushConfig.getInstance().getAppId(), started.getStringExtra("appid"));
    }

    /** Runs the request that the client's receiver sent the service on its registration broadcast. */
    private void runClientRequest() {
        Intent[] asked = { null };
        AppHarness.idleUntil(() -> (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 10000);
        assertNotNull("the client asks the service for the app's authorisation", asked[0]);
        Robolectric.buildService(PushService.class, asked[0]).create().startCommand(0, 1);
    }

    /** The server's "reregist" (stubs/data/push.json) gives the device a new token, which the app then holds. */
    @Test
    public void registrationStoresTheTokenTheAppGetsItByAuthAndARegistrationAgainReplacesIt() {
        startService();
        AppHarness.idleUntil(() -> !servicePrefs().getString("token", "").isEmpty(), 10000);
        String token = servicePrefs().getString("token", "");
        runClientRequest();
        AppHarness.idleUntil(() -> token.equals(PushConfig.getInstance().getDeviceToken(context)), 10000);
        assertEquals(token, PushConfig.getInstance().getDeviceToken(context));

        new AlarmReceiver().onReceive(context, new Intent());
        AppHarness.idleUntil(() -> !token.equals(servicePrefs().getString("token", token)), 10000);
        String renewed = servicePrefs().getString("token", "");
        assertTrue(!renewed.isEmpty() && !renewed.equals(token));
        runClientRequest();
        AppHarness.idleUntil(() -> renewed.equals(PushConfig.getInstance().getDeviceToken(context)), 10000);
        assertEquals(renewed, PushConfig.getInstance().getDeviceToken(context));
    }

    @Test
    public void aPolledMessageShowsANotificationThatOpensTheApp() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        pollUntil(() -> shadowOf(manager).size() > 0);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新书上架：《阳光下的小城》全本免费阅读", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(logo.class.getName(), open.getComponent().getClassName());
        // the token and the message go to this app alone
        int sent = 0;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (broadcast.hasExtra("token")) {
                assertEquals(context.getPackageName(), broadcast.getPackage());
                sent++;
            }
        }
        assertTrue(sent >= 2);
        // a message comes once: the next poll brings nothing new
        manager.cancelAll();
        new AlarmReceiver().onReceive(context, new Intent());
        long end = System.currentTimeMillis() + 1500;
        AppHarness.idleUntil(() -> System.currentTimeMillis() > end, 5000);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void anUpdateNewerThanTheAppIsDownloadedAndOffered() {
        pollUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("更新"));
    }

    @Test
    public void aRefusingServerLeavesTheTokenUnset() throws Exception {
        StandInServer.setPushOpen(false);
        startService();
        long end = System.currentTimeMillis() + 2000;
        AppHarness.idleUntil(() -> System.currentTimeMillis() > end, 5000);
        assertEquals("", servicePrefs().getString("token", ""));
        StandInServer.setPushOpen(true);
    }
}
