package com.velvinor.apptest;

import static com.velvinor.apptest.UserCentreTest.accountPage;
import static com.velvinor.apptest.UserCentreTest.dialogMessage;
import static com.velvinor.apptest.UserCentreTest.open;
import static com.velvinor.apptest.UserCentreTest.openMainTabHost;
import static com.velvinor.apptest.UserCentreTest.text;
import static com.velvinor.apptest.UserCentreTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velvinor.bookcity.shujia;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.EntryPosition;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.cloud.ShelfStyle;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.R;
import com.velvinor.user.SetupWizard;
import com.velvinor.user.SetupWizardCustomBG;
import com.velvinor.user.UserSettings;
import com.velvinor.user.activityReward;
import com.velvinor.user.affiche;
import com.velvinor.user.affiche_content;
import com.velvinor.user.bookshelfSetting;
import com.velvinor.user.netSetting;
import com.velvinor.user.user_CustomBG;
import com.velvinor.user.user_accountSet;
import com.velvinor.user.user_bonus;
import com.velvinor.user.user_phone;
import com.velvinor.user.user_setting;
import com.velvinor.user.user_vip;
import com.velvinor.user.usinghelp;
import com.velvinor.user.yonghu_help;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Settings and help: sync settings, shelf settings and backgrounds, the setup wizard,
 * help, notices, VIP, the phone prompt, activity rewards and the web account settings.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
        UserCentreTest.startApp();
    }

    @After
    public void tearDown() {
        CloudSyncManager.cancelAll();
    }

    static SettingCloudSync saved() {
        return new SettingCloudSync(RuntimeEnvironment.getApplication());
    }

    /** The screen an activity started last, built from the intent it sent. */
    static Activity next(Activity from) {
        Intent intent = null;
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            intent = started;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The background screen, reached from the VIP screen's settings tab as the code opens it. */
    static user_setting backgroundScreen() {
        user_vip vip = open(user_vip.class);
        vip.findViewById(R.id.user_main_tab_book_me_5).performClick();
        return (user_setting) next(vip);
    }

    // ---- 1. sync settings ----

    @Test
    public void theSyncSettingsAreShownFromAndSavedToTheCloudSettingsAndThePushPreferences() {
        openMainTabHost();
        user_setting background = backgroundScreen();
        background.findViewById(R.id.setting_background_tab1).performClick();
        netSetting screen = (netSetting) next(background);
        boolean wlanOnly = saved().isWlanOnly();
        assertEquals("auto".equals(saved().getCloudOption()), screen.findViewById(R.id.btnFullTime).isSelected());
        assertEquals("toServer".equals(saved().getConflictOption()), screen.findViewById(R.id.btnPcPriority).isSelected());
        assertEquals(saved().isPushOn(), screen.findViewById(R.id.pushon).isSelected());
        screen.findViewById(R.id.wifind).performClick();
        screen.findViewById(R.id.btnManualSync).performClick();
        screen.findViewById(R.id.btnUserPriority).performClick();
        screen.findViewById(R.id.pushoff).performClick();
        assertEquals("通过手动操作同步您的图书，文件，设置等数据。", text(screen, R.id.syncDesc));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(!wlanOnly, saved().isWlanOnly());
        assertEquals("manual", saved().getCloudOption());
        assertEquals("userConfirm", saved().getConflictOption());
        assertFalse(saved().isPushOn());
        assertEquals(1, screen.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE).getInt("isSendApp", 0));

        netSetting again = open(netSetting.class);
        assertTrue(again.findViewById(R.id.btnManualSync).isSelected());
        assertTrue(again.findViewById(R.id.btnUserPriority).isSelected());
        assertTrue(again.findViewById(R.id.pushoff).isSelected());
        again.findViewById(R.id.pushon).performClick();
        again.findViewById(R.id.btnWlanOnly).performClick();
        again.findViewById(R.id.btnTheme).performClick();
        assertEquals("wifi", saved().getCloudOption());
        assertTrue(saved().isPushOn());
        assertEquals(0, again.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE).getInt("isSendApp", 1));
        assertEquals(shujia_new.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- 2. shelf settings ----

    @Test
    public void theShelfNameStyleAndEntryAreSaved() {
        openMainTabHost();
        user_setting background = backgroundScreen();
        background.findViewById(R.id.setting_background_tab2).performClick();
        bookshelfSetting screen = (bookshelfSetting) next(background);
        assertEquals(saved().getShelfName(), text(screen, R.id.bookshelf_setting_text_shujia));
        type(screen, R.id.bookshelf_setting_text_shujia, "小书房");
        screen.findViewById(R.id.bookshelf_setting_btn_save).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.bookshelf_setting_btn_save).getVisibility());
        assertEquals("小书房", saved().getShelfName());
        EntryPosition entry = saved().getEntryPosition();
        screen.findViewById(R.id.bookshelf_setting_style_simulation).performClick();
        screen.findViewById(R.id.bookshelf_setting_btn_style).performClick();
        screen.findViewById(R.id.bookshelf_setting_btn_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(ShelfStyle.SIMULATION, saved().getShelfStyle());
        assertEquals(entry == EntryPosition.WEB ? EntryPosition.SHELF : EntryPosition.WEB, saved().getEntryPosition());
    }

    @Test
    public void anEmptyShelfNameIsSavedEmptyWhileTheWizardGivesTheDefault() {
        openMainTabHost();
        bookshelfSetting screen = open(bookshelfSetting.class);
        type(screen, R.id.bookshelf_setting_text_shujia, "  ");
        screen.findViewById(R.id.bookshelf_setting_btn_save).performClick();
        assertEquals("", saved().getShelfName());

        SetupWizard wizard = open(SetupWizard.class);
        type(wizard, R.id.setup_edit_shelfname, "");
        wizard.findViewById(R.id.setup_btn_save).performClick();
        assertEquals("我的书架", saved().getShelfName());
    }

    // ---- 3. backgrounds ----

    @Test
    public void aChosenBackgroundIsSavedAndTheShelfShowsIt() {
        openMainTabHost();
        user_setting screen = backgroundScreen();
        screen.findViewById(R.id.bg_style_c_set_img_view).performClick();
        assertEquals(3, saved().getBackgroundId());
        shujia shelf = Robolectric.buildActivity(shujia.class).setup().get();
        FrameLayout shelfFrame = (FrameLayout) shelf.findViewById(com.velvinor.bookcity.R.id.shujia_layout_gridview);
        assertEquals(BookCityHelper.styleDrawableRes(3), shadowOf(shelfFrame.getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.bg_style_g_set_img_view).performClick();
        assertEquals(6, saved().getBackgroundId());
    }

    @Test
    public void aPictureFromThePickerBecomesTheCustomBackground() throws Exception {
        openMainTabHost();
        user_setting screen = backgroundScreen();
        screen.findViewById(R.id.bg_style_f_set_img_view).performClick();
        ShadowActivity.IntentForResult custom = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(user_CustomBG.class.getName(), custom.intent.getComponent().getClassName());
        user_CustomBG picker = Robolectric.buildActivity(user_CustomBG.class, custom.intent).setup().get();
        picker.findViewById(R.id.user_line_customview).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        cropInto(((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)));
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertEquals(100, saved().getBackgroundId());
        picker.findViewById(R.id.backButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(custom.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(screen.findViewById(R.id.background_main).getBackground() instanceof BitmapDrawable);
    }

    /** What the system's cropper does: it writes the picked picture where "output" says. */
    static void cropInto(Intent pick) throws Exception {
        File out = new File(((android.net.Uri) pick.getParcelableExtra("output")).getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void theWizardsPickerSavesTheCustomBackground() throws Exception {
        SetupWizardCustomBG picker = open(SetupWizardCustomBG.class);
        picker.findViewById(R.id.theme_setupwizard_customer_pickimage).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        cropInto(((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)));
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        picker.findViewById(R.id.theme_setupwizard_customer_ok).performClick();
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("status", false));
        assertEquals(100, saved().getBackgroundId());
    }

    // ---- 4. the setup wizard ----

    @Test
    public void theWizardSavesEachStepAndFinishingOpensTheMainTabHostAndSyncs() throws Exception {
        openMainTabHost();
        java.lang.reflect.Field dialog = shujia.class.getDeclaredField("uninstallDialog");
        dialog.setAccessible(true);
        ((android.app.Dialog) dialog.get(shujia.instance)).findViewById(com.velvinor.bookcity.R.id.btn_cancel).performClick();
        SetupWizard wizard = (SetupWizard) next(shujia.instance);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.setup_mode_layout).getVisibility());
        wizard.findViewById(R.id.setup_btn_wifi).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.setup_page_layout).getVisibility());
        assertEquals("wifi", saved().getCloudOption());
        EntryPosition entry = saved().getEntryPosition();
        wizard.findViewById(R.id.setup_btn_entry).performClick();
        wizard.findViewById(R.id.setup_btn_page_next).performClick();
        assertEquals(entry == EntryPosition.WEB ? EntryPosition.SHELF : EntryPosition.WEB, saved().getEntryPosition());
        wizard.findViewById(R.id.setup_btn_import_next).performClick();
        assertTrue(saved().isWlanOnly());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.setup_wifi_layout).getVisibility());
        // the last step: sync goes on whenever there is a network, and finish
        wizard.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        wizard.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        wizard.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        wizard.findViewById(R.id.setup_btn_auto).performClick();
        wizard.findViewById(R.id.setup_btn_page_next).performClick();
        wizard.findViewById(R.id.setup_btn_import_next).performClick();
        wizard.findViewById(R.id.setup_btn_finish).performClick();
        assertTrue(CloudSyncManager.getInstance().isSyncing());
        assertTrue(wizard.isFinishing());
        Intent main = shadowOf(wizard).getNextStartedActivity();
        assertEquals(shujia_new.class.getName(), main.getComponent().getClassName());
        assertEquals("1", new com.velvinor.reader.zlibrary.core.options.StringOption("Option", "setupWizard", "0").getValue());
    }

    // ---- 5. help ----

    @Test
    public void theHelpScreensShowTheServersHelpAndTheVersion() {
        usinghelp help = open(usinghelp.class);
        AppHarness.idleUntil(() -> text(help, R.id.helpdetail_content_text).startsWith("1.账户余额"), 10000);
        yonghu_help centre = Robolectric.buildActivity(yonghu_help.class,
                new Intent(RuntimeEnvironment.getApplication(), yonghu_help.class).putExtra("menuhelp", true)).setup().get();
        AppHarness.idleUntil(() -> text(centre, R.id.helpdetail_content_text).endsWith("当前版本：3.1"), 10000);
        assertTrue(text(centre, R.id.helpdetail_content_text).startsWith("1.账户余额"));
        assertEquals("帮助", text(centre, R.id.yonghu_title_id));
    }

    // ---- 6. notices ----

    @Test
    public void theNoticesListNewestFirstKeepTheNewestAndOpenOne() {
        affiche screen = open(affiche.class);
        ListView list = (ListView) screen.findViewById(R.id.lvSearch);
        AppHarness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 1, 10000);
        assertEquals("端午节充值送点数", ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("id1"));
        assertEquals("2012-06-28", ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("id2"));
        assertTrue(UserSettings.preferences.getString("User" + UserSettings.getSimId(), "xiaoxiremind", "")
                .contains("端午节充值送点数"));
        shadowOf(list).performItemClick(1);
        affiche_content content = (affiche_content) next(screen);
        assertEquals("公告 2/3", text(content, R.id.helpdetail_title_text));
        assertTrue(text(content, R.id.helpdetail_content_text).startsWith("都市题材新作"));
        content.findViewById(R.id.btnRight).performClick();
        assertEquals("公告 3/3", text(content, R.id.helpdetail_title_text));
        assertFalse(content.findViewById(R.id.btnRight).isEnabled());
    }

    @Test
    public void reloadingTheNoticesAfterAFailedLoadShowsTheList() throws Exception {
        StandInServer.stop();
        affiche screen;
        try {
            screen = open(affiche.class);
            AppHarness.idleUntil(() -> screen.findViewById(R.id.tvReload).getVisibility() == View.VISIBLE, 15000);
        } finally {
            AppHarness.startServer();
        }
        screen.findViewById(R.id.tvReload).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lvSearch);
        AppHarness.idleUntil(() -> list.getAdapter().getCount() == 3 + 1, 10000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvError).getVisibility());
    }

    // ---- 7. VIP, phone, activity rewards, web account settings ----

    @Test
    public void theVipScreenShowsTheServersVipAndMonthlyTexts() {
        accountPage();
        user_vip vip = open(user_vip.class);
        assertEquals("包月用户每月可免费阅读包月书库中的全部图书。", text(vip, R.id.vip_describe));
        assertEquals("开通包月后每月可免费阅读包月书库。", text(vip, R.id.monthly_tip));
        vip.findViewById(R.id.user_setting_back_button).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void thePhonePromptTakesElevenDigitsStartingWithOne() {
        user_phone prompt = open(user_phone.class);
        type(prompt, R.id.mobileNumber1, "2381234567");
        prompt.findViewById(R.id.positiveButton).performClick();
        assertEquals("对不起，输入的手机号码错误，请重新输入。", dialogMessage());
        type(prompt, R.id.mobileNumber1, "23812345678");
        prompt.findViewById(R.id.positiveButton).performClick();
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(prompt.isFinishing());
        type(prompt, R.id.mobileNumber1, "138 1234 5678");
        prompt.findViewById(R.id.positiveButton).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(1, shadowOf(prompt).getResultCode());
        assertEquals("13812345678", shadowOf(prompt).getResultIntent().getStringExtra("phonenum"));
        assertEquals("13812345678", UserSettings.getPhoneNumber());

        user_phone cancelled = open(user_phone.class);
        cancelled.findViewById(R.id.negativeButton).performClick();
        assertNull(shadowOf(cancelled).getResultIntent().getStringExtra("phonenum"));
    }

    @Test
    public void theActivityRewardsListTheirItemsAndOpenTheInvites() {
        activityReward screen = open(activityReward.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_activity_reward);
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("奖励赠点数信息1", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(2);
        assertEquals("你点击了: 奖励赠点数信息3", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.button_activity_reward_bonus).performClick();
        assertEquals(user_bonus.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWebAccountSettingsKeepLinksInTheirWebView() {
        user_accountSet screen = open(user_accountSet.class);
        WebView web = (WebView) screen.findViewById(R.id.settingWebView);
        assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.baidu.com/more"));
        assertEquals("http://www.baidu.com/more", shadowOf(web).getLastLoadedUrl());
    }
}
