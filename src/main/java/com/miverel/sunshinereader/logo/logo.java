/*
 * Splash activity that prepares settings, SIM and screen data, checks storage and login, then
 * opens book 46729. Startup steps only raise progressTarget. LoadingThread climbs progressValue
 * toward it and calls openReader at 100, while LogoHandler applies network replies and UI messages
 * on the main thread. tipsShowing pauses that climb while the tips dialog is open, and stopped
 * makes the thread finish the activity instead of opening the reader.
 */
package com.miverel.sunshinereader.logo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.bookcity.ReaderPasswordStore;
import com.velvinor.bookcity.PageCache;
import com.velvinor.b.SimDispatcher;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.reader.zlibrary.core.options.IntegerOption;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;
import com.velvinor.util.ApnManager;
import com.velvinor.util.CrashHandler;
import com.velvinor.util.UserStats;
import com.velvinor.util.net.NetRequestQueue;
import cn.velvinor.pushservice.client.InstallHelper;

import java.io.File;

public class logo extends Activity {
    final int stateIdle = 0;
    final int stateOne = 1;
    final int stateTwo = 2;
    final int stateThree = 3;
    private int goToTarget = -1;
    final int levelOne = 1;
    final int levelTwo = 2;
    final int levelThree = 3;
    final int levelFour = 4;
    final int levelFive = 5;
    final int levelTen = 10;
    final int levelZero = 0;
    final int timeoutMs = 1000;
    String bookType;
    String[] tips;
    Button skipButton;
    AlertDialog alertDialog;
    ProgressBar progressBar;
    TextView tipView;
    NetRequestQueue netRequest;
    /**
     * Level that LoadingThread climbs toward. Startup stages set it to 10, 20, 50 or 100, and
     * reaching 100 ends loading.
     */
    int progressTarget = 0;
    /**
     * Progress counted by LoadingThread, one step per pass. Its loop exits and the reader opens
     * once this reaches 100.
     */
    int progressValue = 0;
    Thread loadingThread;
    final StringOption titleIndexSetting = new StringOption("logo_", "titlenum", "0");
    boolean stopped;
    public String bookId;
    CenteredDialog storageDialog;
    PageCache bookCityHelper;
    private BooleanOption firstHtmlSetting = new BooleanOption("Option", "isfirsthtml", true);
    /**
     * Set by the handler after a registration reply and cleared by LoadingThread once it has
     * imported the books.
     */
    boolean dataReady = false;
    String[] loadingTexts;
    int textIndex;
    long lastDotTime;
    TextView loadingText;
    int dotCount;
    /**
     * True until openReader first runs, so the first start goes to the book info page.
     */
    private BooleanOption firstLoadSetting = new BooleanOption("Option", "isfirstload", true);
    public static IntegerOption screenWidthSetting = new IntegerOption("LookNFeel", "screenw", 0, 10000, 0);
    public static IntegerOption screenHeightSetting = new IntegerOption("LookNFeel", "screenh", 0, 10000, 0);

    final Handler handler = new LogoHandler(this);
    boolean tipsShowing = false;

    /**
     * Ignores an index past the end of loadingTexts. With only three texts, finishLoading's index
     * 3 leaves the current text in place.
     */
    private void setLoadingText(int index) {
        if (index < loadingTexts.length) {
            textIndex = index;
            loadingText.setText(loadingTexts[textIndex]);
            loadingText.invalidate();
        }
    }

    /**
     * Looks for a mybooks row with this book id, sortid 1 and the current user id, and any row
     * means true. The cursor and store are closed on both paths.
     */
    private boolean isBookInShelf(String bookId) {
        String[] args = {bookId, UserSettings.getUserName()};
        BookshelfStore dbHelper = BookshelfStore.getInstance(this);
        dbHelper.openWritable();
        Cursor cursor = dbHelper.rawQuery("SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);
        if (cursor.moveToFirst()) {
            cursor.close();
            dbHelper.close();
            return true;
        }
        cursor.close();
        dbHelper.close();
        return false;
    }

    private void noop() {
    }

    /**
     * Shows the stored tip index modulo the tip count, using 0 when the stored value does not
     * parse, then saves the following index. With 5 tips and "7" stored, it shows tip 2 and stores
     * "3". It does nothing when there are no tips.
     */
    private void rotateTip() {
        if (tips.length > 0) {
            int idx = 0;
            try {
                idx = Integer.valueOf(titleIndexSetting.getValue()).intValue() % tips.length;
            } catch (Exception e) {
            }
            tipView.setText(tips[idx]);
            titleIndexSetting.setValue("" + (idx + 1) % tips.length);
            setLoadingText(0);
        }
    }

    final void openReader() {
        BookCityHelper.pathResolved = true;
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        // Show the bundled book's info page on first start or when it is not on the shelf; otherwise open it directly
        if (firstLoadSetting.getValue() || !isBookInShelf(String.valueOf(46729))) {
            // Cleared first, so later starts open the reader directly when the book is on the
            // shelf.
            firstLoadSetting.setValue(false);
            intent.setClass(this, bookinfo.class);
            intent.setFlags(67108864);
            extras = new Bundle();
            extras.putString("bookid", String.valueOf(46729));
            extras.putString("bookinfojson", BookCityHelper.booksPath + 46729 + ".iyd/book.iyd2");
            extras.putString("wheretobookinfo", "logo");
            intent.putExtras(extras);
        } else {
            intent.setData(Uri.parse(BookCityHelper.booksPath + 46729 + ".iyd/"));
            intent.setClass(this, ReaderActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * First stage at target 10. Missing storage shows the exit dialog and leaves the target there,
     * so the thread waits. Otherwise isLoggedIn raises the target to 20. With no stored user name,
     * the registration request is sent. With a stored name, the target jumps to 100, and the
     * request is also sent when the SIM state is 5 and the SIM id has 15 characters.
     */
    private void checkStartup() {
        progressTarget = 10;
        if (!isStorageAvailable()) {
            storageDialog.show();
        } else if (!isLoggedIn()) {
            requestBookData();
        } else {
            advanceToSecondStage();
            if (new SimDispatcher(this).getSimState() == 5 && UserSettings.getSimId().length() == 15)
                requestBookData();
        }
    }

    private boolean isStorageAvailable() {
        boolean result = true;
        File sdcard = Environment.getExternalStorageDirectory();
        if (BookCityHelper.showInfoOption.getValue()) ;
        StatFs statFs = new StatFs(sdcard.getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        // blockSize is a long, so the product is computed in long. For example, 500 free blocks of
        // 4096 bytes give 2000 KB.
        long availKb = statFs.getAvailableBlocks() * blockSize / 1024;
        // Without a usable SD card (at least 1 MB free), fall back to a writable /flash directory
        if (!Environment.getExternalStorageState().equals("mounted") || availKb < 1024) {
            File flash = new File("/flash");
            // Storage counts as missing only when the SD card is unusable and /flash is not an
            // existing writable directory.
            if (flash == null || !flash.isDirectory() || !flash.exists() || !flash.canWrite())
                result = false;
        }
        return result;
    }

    /**
     * Sends the target straight to 100. LoadingThread still counts up to it before opening the
     * reader.
     */
    final void skipLoading() {
        progressTarget = 100;
    }

    /**
     * Raises the target to 20 as a side effect, and copies a non-empty user name into
     * ServerApi.DefaultStr.
     */
    private boolean isLoggedIn() {
        progressTarget = 20;
        if (UserSettings.getUserName().equals("")) {
            return false;
        }
        ServerApi.DefaultStr = UserSettings.getUserName();
        return true;
    }

    final void finishLoading() {
        setLoadingText(3);
        progressTarget = 100;
    }

    /**
     * Shows loading text 1 and posts the phone info request through netRequest, which onCreate
     * built around handler. The last argument 1 is the same code LogoHandler handles as a
     * registration reply.
     */
    private void requestBookData() {
        setLoadingText(1);
        netRequest.sendBytesRequest("http://sz.reader.example/mobile/singlebook/android/3.1", ServerApi.buildPhoneInfoRequest(), 1);
    }

    /**
     * Sets text 2 and target 50, but finishLoading at once overrides both with text 3 and target
     * 100, so the net target is 100.
     */
    final void advanceToSecondStage() {
        setLoadingText(2);
        progressTarget = 50;
        finishLoading();
    }

    /**
     * Adds an unticked checkbox that TipsConfirmListener reads. The cancel button exits the app
     * through TipsExitListener, and key code 4 does so through TipsKeyListener.
     */
    private AlertDialog buildTipsDialog() {
        CheckBox noAgainCheck = new CheckBox(this);
        noAgainCheck.setText("下次不再提示");
        noAgainCheck.setChecked(false);
        return new AlertDialog.Builder(this).setTitle("提示").setMessage("      尊敬的用户，您在使用本应用过程中会因建立数据连接而产生数据流量，数据流量费由网络运营商收取，具体资费标准请咨询当地网络运营商。\n      按“确认”进入程序，按“取消”退出程序。").setView(noAgainCheck).setOnKeyListener(new TipsKeyListener(this)).setNeutralButton("取消", new TipsExitListener(this)).setPositiveButton("确认", new TipsConfirmListener(this, noAgainCheck)).create();
    }

    private void initUserSettings() {
        UserSettings.getVersionNum();
        UserSettings.getChannelType();
        UserSettings.getChannelId();
    }

    void setDataReady(boolean ready) {
        dataReady = ready;
    }

    boolean isDataReady() {
        return dataReady;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initUserSettings();
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        UserStats.getInstance().saveTime(false);
        new ApnManager(this).runApnAction(0);
        stopped = false;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        InstallHelper.getInstance().start(this);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(1);
        if (BookCityHelper.getInstance().fullScreenOption.getValue())
            getWindow().setFlags(1024, 1024);
        // getExtras returns null when the intent carries none. The resulting exception is
        // swallowed, and goToTarget, bookId and bookType keep their defaults.
        try {
            Bundle extras = getIntent().getExtras();
            goToTarget = extras.getInt("go_to");
            bookId = extras.getString("bookid");
            if (bookId == null || bookId.equals(""))
                bookId = extras.getString("id");
            bookType = extras.getString("type");
        } catch (Exception e) {
        }
        setContentView(R.layout.loading);
        BookCityHelper.applyBackground(this, null, (FrameLayout) findViewById(R.id.layoutid));
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        String subscriberId = new SimDispatcher(this).getSubscriberId();
        if (telephonyManager != null) {
            String simId = subscriberId;
            // Without a subscriber id, the last stored SIM id is reused if there is one.
            if (simId == null || simId.equals("")) {
                String lastSimId = UserSettings.getLastSimId();
                if (lastSimId != null)
                    simId = lastSimId;
            }
            UserSettings.setSimId(simId);
            UserSettings.addSimId(simId == null ? UserSettings.getSimId() : simId);
            UserSettings.setImei(telephonyManager.getDeviceId());
        }
        ReaderPasswordStore.getInstance().setPassword(telephonyManager != null ? telephonyManager.getDeviceId() : null);
        if (screenWidthSetting == null) {
            screenWidthSetting = new IntegerOption("LookNFeel", "screenw", 0, 10000, 0);
            screenHeightSetting = new IntegerOption("LookNFeel", "screenh", 0, 10000, 0);
        }
        // Re-reads the display when no width is stored or the stored width exceeds the height. For
        // example, a stored 800 by 480 is replaced.
        if (screenWidthSetting.getValue() == 0 || screenWidthSetting.getValue() > screenHeightSetting.getValue()) {
            screenWidthSetting.setValue(getWindowManager().getDefaultDisplay().getWidth());
            screenHeightSetting.setValue(getWindowManager().getDefaultDisplay().getHeight());
        }
        netRequest = new NetRequestQueue(this, handler);
        tipView = (TextView) findViewById(R.id.textviewid);
        loadingText = (TextView) findViewById(R.id.loading_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        skipButton = (Button) findViewById(R.id.btn_start);
        skipButton.setOnClickListener(new StartClickListener(this));
        Resources resources = getResources();
        tips = resources.getStringArray(R.array.tips);
        loadingTexts = resources.getStringArray(R.array.loading_texts);
        textIndex = 0;
        // tipsShowing holds LoadingThread's progress until one of the dialog's buttons clears it.
        if (UserSettings.preferences.getString("LookNFeel", "showtips", "false").equals("true")) {
            tipsShowing = true;
            buildTipsDialog().show();
        }
        // Built before checkStartup, which shows it when storage is missing. Its single visible
        // button exits the activity.
        storageDialog = new ExitKeyDialog(this, this, R.layout.dialog_centered_copy, R.style.dialog_alert);
        ((TextView) storageDialog.findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) storageDialog.findViewById(R.id.contentView)).setText("未检测到存储卡或存储卡空间不足,请检查存储卡是否正确插入!");
        Button confirmBtn = (Button) storageDialog.findViewById(R.id.okButton);
        Button cancelBtn = (Button) storageDialog.findViewById(R.id.cancelButton);
        confirmBtn.setText("退出");
        cancelBtn.setVisibility(View.GONE);
        confirmBtn.setOnClickListener(new ExitClickListener(this));
        rotateTip();
        checkStartup();
        noop();
        loadingThread = new LoadingThread(this);
        loadingThread.start();
        bookCityHelper = new PageCache(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is consumed and ignored on this screen.
        if (keyCode == 4)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Help books are imported on every start. HTML pages are unpacked only on the first start,
        // guarded by firstHtmlSetting.
        BookCityHelper.getInstance().importHelpBooks();
        if (firstHtmlSetting.getValue()) {
            firstHtmlSetting.setValue(false);
            BookCityHelper.getInstance().unpackHtml();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // LoadingThread checks this on each pass and finishes the activity instead of opening the
        // reader, unless tipsShowing is true.
        stopped = true;
    }
}
