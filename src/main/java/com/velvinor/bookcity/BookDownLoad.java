/*
 * Runs a dialog-sized screen that fetches a book, a pack of chapters or a single chapter from the
 * server, handles the order and payment dialogs around that, unpacks the downloaded archive into
 * the book's folder, records the book in the bookshelf database and then opens the reader.
 * onCreate reads the intent extras into fields and calls startDownload, which picks one request
 * type; responses come back through the handler bound to the main looper. Results of the
 * confirmation, pay and error dialogs arrive in onActivityResult, keyed by the same numbers passed
 * to openDownloadDialog, and lead to the next request, to unpacking or to finishAll. The static
 * bookId, the state field, orderInfo and the static notice are shared between these steps and with
 * the helper classes given this activity.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.pushservice.client.PushConfig;

import com.velvinor.cloud.BookmarkRecord;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.cloud.CloudSync;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.notificationmanager.DownloadLauncher;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.BookItem;
import com.velvinor.sunshinereader.logo.BookList;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.Pay;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDownLoad extends Activity {
    /**
     * Static, so it outlives this activity and is overwritten by each new download; most paths
     * here build the book folder from it as booksPath + bookId + ".iyd/".
     */
    public static String bookId;
    BookInfo bookInfo;
    boolean hideCanvas;
    String chapterId;
    boolean updateChapter;
    boolean webView;
    boolean getBookInfo;
    private boolean reopen;
    String cId;
    boolean bookmark;

    /**
     * Holds one of the STATE_ constants below: requests set STATE_WAITING and startUnzip sets
     * STATE_DECOMPRESSING. onKeyDown reads it to decide what the back key does.
     */
    int state = STATE_NONE;
    static final int STATE_NONE = 0;
    static final int STATE_WAITING = 1;
    static final int STATE_DECOMPRESSING = 2;

    private TextView titleView;
    TextView percentText;
    ProgressBar progressBar;
    LinearLayout loadingLayout;
    LinearLayout progressLayout;
    private TextView loadingHint;
    private ImageButton backButton;

    boolean paying = false;
    boolean showDialog;
    private String confirmMode;
    /**
     * Set from the "position" extra; the value "endpage" makes requestPackDownload send a chapter
     * order instead of a pack order confirmation.
     */
    String position = "";
    boolean endPage;
    String quickPayData = null;

    String lastRechargeInfo = null;
    private String packOrder;
    private boolean downloadChapter;
    private NetRequestQueue netTaskMain, netTaskAlt;
    OrderInfo orderInfo;
    private TextView hintView;
    /**
     * Both request queues are built with this handler, and unzipBook posts progress to it from its
     * worker thread, so their messages are handled on the UI thread.
     */
    Handler handler = new BookDownLoadHandler(this, Looper.getMainLooper());

    static int counter = 0;

    boolean isQuickPay = false;

    /**
     * Static and filled only by parseOrderInfo, so a notice parsed for an earlier order stays
     * until a later parse overwrites it; openDownloadDialog forwards it only when it is not empty.
     */
    private static String notice = "";

    int progress;

    /**
     * showError compares incoming messages with these two texts to open dialog 6 (retry) or dialog
     * 7 (jump to the intro page) instead of showing a toast.
     */
    private final String networkErrorText = "联网失败";
    private final String skipIntroText = "跳转简介页";

    private BookItem chapterInfo = null;
    private String popType;
    /**
     * Protocol numbers that are put into request bodies and also used as response tags: 13 for the
     * full book request and 45 for the chapter page request.
     */
    static final byte PROTO_BOOK_INFO = 13;
    static final byte PROTO_CHAPTER_INFO = 45;

    /**
     * Handled in onActivityResult exactly like request code 12, the result of the Pay screen.
     */
    public static final int PAY_REQUEST_ID = 10664321;

    /**
     * Message code for unpacking progress; arg1 carries the number of files written so far.
     */
    static final int MSG_BO_UNZIP = 2;

    public BookDownLoad() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is locked and the activity registered before super.onCreate runs.
        BookCityHelper.lockPortrait(this);
        ActivityTracker.add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog);
        Display dis = getWindowManager().getDefaultDisplay(); //屏幕分辨率
        WindowManager.LayoutParams attr = getWindow().getAttributes(); //获得属性
        // The window is 90% of the display width, for example 648 px on a 720 px wide display, and
        // centred in both directions.
        attr.width = (int) (dis.getWidth() * 0.9);
        getWindow().setAttributes(attr); //设置属性
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleView = (TextView) findViewById(R.id.download_dialog_title);

        percentText = (TextView) findViewById(R.id.download_dialog_progress_text);
        progressBar = (ProgressBar) findViewById(R.id.download_dialog_progress);
        loadingLayout = (LinearLayout) findViewById(R.id.download_dialog_loading_parent);

        progressLayout = (LinearLayout) findViewById(R.id.download_dialog_progress_parent);

        loadingHint = (TextView) findViewById(R.id.download_dialog_loading_botton);
        hintView = (TextView) findViewById(R.id.download_dialog_text_hint);
        findViewById(R.id.download_dialog_shelf).setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.download_dialog_back);
        backButton.setOnClickListener(new BookDownLoadBackClickListener(this));
        // Without extras there is nothing to download, so the user is told to download from the
        // book's contents page and the screen closes.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Toast.makeText(this, "下载失败,请到图书目录进行下载", Toast.LENGTH_SHORT).show();
            finishAll();
        } else {
            // Two queues: netTaskAlt (built with the extra argument 1) carries pack and chapter
            // order requests, netTaskMain carries all the others.
            netTaskMain = new NetRequestQueue(this, handler);
            netTaskAlt = new NetRequestQueue(this, handler, 1);
            bookId = bundle.getString("bookid");
            packOrder = bundle.getString("packorder");
            bookInfo = (BookInfo) bundle.getSerializable("bookinfo");
            downloadChapter = bundle.getBoolean("downloadchapter", false);
            hideCanvas = bundle.getBoolean("hidecanval", false);
            chapterId = bundle.getString("chapterid");
            updateChapter = bundle.getBoolean("updatechapter", false);
            webView = bundle.getBoolean("webview", false);
            getBookInfo = bundle.getBoolean("getbookinfo", false);
            reopen = bundle.getBoolean("reopen", false);
            cId = bundle.getString("cId");
            bookmark = bundle.getBoolean("bookmark");

            confirmMode = bundle.getString("confirmMode");
            position = bundle.getString("position");
            endPage = position!=null&& position.equals("endpage");
            // When the caller passes no BookInfo it is read from the bookshelf table; this can
            // still leave it null if the book has no row there.
            if (bookInfo == null) {
                bookInfo = loadBookInfo(this, bookId);
            }
            startDownload();
        }
    }

    /**
     * Extracts every entry of the zip at source into dest, renaming each file's extension to
     * ".iyd2", encrypting every file except the three index files and marking each extracted file
     * as downloaded in ChapterCache. It returns the number of files written, or 0 if any exception
     * occurs, after deleting the files written so far and resetting their download state to "0".
     * Example: an entry "1234.txt" becomes dest/1234.iyd2 and chapter "1234" is marked "1".
     */
    private int unzipBook(final String source, String dest) {
        // Full paths of the files written so far, kept only so the catch block can roll them back.
        Vector files = new Vector();
        int num = 0;

        FileInputStream fis = null;
        ZipInputStream stream = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            stream = new ZipInputStream(fis);
            byte[] contentData = new byte[20480];

            int folderCount = 0;
            ZipEntry entry;
            while ((entry = stream.getNextEntry()) != null) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    // Zip directory entries end with a slash, so the last character is dropped
                    // before the folder is created.
                    String path = name.substring(0, name.length() - 1);
                    new File(dest).mkdirs();
                    File unzipFold = new File(dest
                            + File.separator + path);
                    // Rejects entries such as "../x" whose canonical path lands outside dest; the
                    // exception falls into the catch block and triggers the rollback.
                    if (!isInsideFolder(dest, unzipFold)) {
                        throw new IOException("Zip entry outside target folder: " + name);
                    }
                    unzipFold.mkdir();
                    if (folderCount == 0) {
                        unzipFold.toString();
                    }
                    folderCount++;
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    new File(dest).mkdirs();

                    // Only the part after the last dot is replaced; a name with no dot, or whose
                    // only dot is the first character (i == 0), keeps its name unchanged.
                    int i = name.lastIndexOf('.');
                    if (i > 0) {
                        name = name.substring(0, i) + ".iyd2";
                    }
                    File unzipFile = new File(dest
                            + File.separator + name);
                    if (!isInsideFolder(dest, unzipFile)) {
                        throw new IOException("Zip entry outside target folder: " + name);
                    }
                    unzipFile.createNewFile();
                    files.add(dest + File.separator
                            + name);
                    fos = new FileOutputStream(unzipFile);
                    // bookinfo, list and chapters files stay plain so they can be read back
                    // directly, for example by loadLocalBookInfo; every other file is encrypted.
                    boolean encrypt = !(name.endsWith("bookinfo.iyd2")
                            || name.endsWith("list.iyd2") || name
                            .endsWith("chapters.iyd2"));
                    int readCount;
                    // The whole entry is collected in memory in bos and written to the file in one
                    // call afterwards, so memory use grows with the largest entry.
                    while ((readCount = stream.read(contentData)) != -1) {
                        if (encrypt) {
                            ReaderPasswordStore.encryptBytes(contentData, 0L);
                        }
                        dos.write(contentData, 0, readCount);
                    }
                    if (encrypt) {
                        // Each encrypted file adds one line to the book folder's download log.
                        writeDownloadLog(BookCityHelper.booksPath
                                + bookId + ".iyd/", "bdunzip" + name);
                    }
                    fos.write(bos.toByteArray());

                    fos.flush();
                    fos.close();
                    dos.close();
                    bos.close();
                    // 根据解压的数据更新目录下载状态
                    int index = name.indexOf(".");
                    if (index > -1) {
                        name = name.substring(0, index);
                    }
                    ChapterCache.getInstance(this, bookId).updateDownloadState(name, "1");
                    num++;
                    // Sent after each file so the UI can show progress; arg1 is the running count,
                    // e.g. 3 after the third file.
                    Message msg = handler.obtainMessage(MSG_BO_UNZIP);
                    msg.arg1 = num;
                    msg.sendToTarget();

                }
            }
            stream.close();
            fis.close();
            return num;
        } catch (Exception ex) {
            ex.printStackTrace();
            // recover to unknown state
            for (int i = 0; i < files.size(); i++) {
                new File((String) files.elementAt(i)).delete();
                String fileName = new File((String) files.elementAt(i)).getName();
                int index = fileName.indexOf(".");
                String s;
                if (index > -1) {
                    s = fileName.substring(0, index);
                } else {
                    s = fileName;
                }
                ChapterCache.getInstance(this, bookId).updateDownloadState(s, "0");
            }

        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Reached only after an exception, since the try block returns num on success.
        return 0;
    }

    /**
     * Canonical paths resolve ".." and links, and the separator after basePath keeps a sibling
     * from passing, for example base "/a/b" does not accept "/a/bc/x" because it does not start
     * with "/a/b/".
     */
    private static boolean isInsideFolder(String base, File file) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * Reads the current user's mybooks row with sortid 1 for the book and returns null if there is
     * none; the fee type comes from the stored option (see getFeeType), not from the table.
     */
    public static BookInfo loadBookInfo(Context ctx, String bookId) {

        BookInfo bookInfo = null;
        String[] args = {bookId, UserSettings.getUserName()};

        BookshelfStore bdb = BookshelfStore.getInstance(ctx);
        bdb.openWritable();
        Cursor cursor = bdb.rawQuery("SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);

        if (cursor.moveToFirst()) {
            bookInfo = new BookInfo();
            bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
            bookInfo.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
            bookInfo.bookAuthor = cursor.getString(cursor.getColumnIndex("bookauthor"));
            bookInfo.status = cursor.getString(cursor.getColumnIndex("bookstatus"));
            bookInfo.starLevel = cursor.getInt(cursor.getColumnIndex("starlevel"));
            bookInfo.feeType = getFeeType(bookId);
        }

        cursor.close();
        bdb.close();

        return bookInfo;
    }

    /**
     * 1 shows a loading message, 3 a catalogue update message, 2 and 4 a downloading title; only 4
     * shows the progress bar filled from the progress field, and any other value leaves the views
     * as they are.
     */
    void showState(int state) {
        switch (state) {
            case 1:
                loadingLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                titleView.setText("加载中");
                loadingHint.setText("加载中，请稍候...");
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case 2:
                loadingLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                titleView.setText("正在下载");
                break;
            case 3:
                loadingLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                titleView.setText("目录更新");
                loadingHint.setText("目录更新中，请稍候...");
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case 4:
                loadingLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                titleView.setText("正在下载");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                break;
            default:
                break;
        }
    }

    /**
     * The action is also used as the request code, so the dialog's answer returns to
     * onActivityResult under the same number, e.g. 6 for the network error dialog, whose OK
     * restarts the download.
     */
    void openDownloadDialog(int action, String warn) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", action);
        bundle.putString("message", warn);
        // Order details are only added when an order has been parsed; the dialog gets just the
        // flag, message and notice otherwise.
        if (orderInfo != null) {
            bundle.putInt("remain", orderInfo.remain);
            bundle.putString("from", orderInfo.from);

            bundle.putString("to", orderInfo.to);
            bundle.putInt("size", orderInfo.size);
            bundle.putInt("point", orderInfo.point);
            bundle.putString("readingjoyDlUrl", orderInfo.clientDownloadUrl);
            bundle.putString("pricestr", orderInfo.pointStr);
            bundle.putString("pop", orderInfo.pop);


            bundle.putString("packtype", orderInfo.packType);
            bundle.putString("bookname", orderInfo.bookName);
        }
        if (notice != null && !notice.equals("")) {
            bundle.putString("notice", notice);
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, downloadDialog.class);
        this.startActivityForResult(intent, action);
    }

    /**
     * When reopen is set and a reader is already running, that reader jumps to the chapter (from
     * its end when fromEndPage is true) and this screen closes without starting a new one.
     */
    void openReader(String filePath, String bookName, String chapter,boolean fromEndPage) {
        if (reopen&&chapter!=null&&ReaderActivity.instance!=null) {
            if(!fromEndPage){
                ReaderActivity.instance.openChapter(chapter);
            }else{
                ReaderActivity.instance.openChapterFromEnd(chapter);
            }
            finishAll();
            return;
        }
        /**
         * 防止bookinfo没被创建，预先更新book信息
         */
        insertBookRecord();

        // Any running reader is finished so the new intent starts a fresh one.
        if (ReaderActivity.instance != null) {
            ReaderActivity.instance.finish();
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, ReaderActivity.class);
        // The file path becomes the intent data and the chapter id is passed only when given;
        // updateBookDate moves the book's date to now.
        if (filePath != null) {
            updateBookDate();
            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString("bookname", bookName);
            bundle.putString("origin", "interior");
            if (chapter != null) {
                bundle.putString("chapterid", chapter);
            }
            intent.putExtras(bundle);
            intent.setData(Uri.parse(filePath));
        } 
        // The pdfOpening flag is set from the file extension just before the reader starts.
        if (filePath.toLowerCase().endsWith(".pdf")){
        	shujia.pdfOpening = true;
        } else {
        	shujia.pdfOpening = false;
        }
       this.startActivity(intent);
       finishAll();
    }
    
    /**
     * Forwards the download result to the chapter list screen only when that screen currently
     * exists.
     */
    void setDuState(boolean success) {
		if(ChapterListManager.instance!=null){
			ChapterListManager.instance.setChapterFromResult(success);
		}
    }
    
    /**
     * Builds a body holding two requests separated by "\t\t\t\n": a chapter page request (protocol
     * 45) for the given page and page size, and a protocol 107 request for the same resource.
     * Callers pass page 0 and size 99999 so the whole chapter list comes in one page.
     */
    private byte[] buildPageRequest(String resourceId, int page, int pagecount) {
        String content = ServerApi.buildCommonParams(PROTO_CHAPTER_INFO)
                + "&pageIndex=" + page + "&pageNum=" + pagecount
                + "&resourceId=" + resourceId;

        // two requests
        content += "\t\t\t\n";
        content += ServerApi.buildCommonParams(107);
        content = content + "&resourceId=" + resourceId;
        return content.getBytes();
    }

    /**
     * Builds a protocol 151 request for one chapter with its text, followed by a chapter page
     * request for the same book, separated by the same "\t\t\t\n" marker as buildPageRequest.
     */
    private byte[] buildChapterRequest(String bookid, String cid,
                                       int pageIndex, int pageNum) {
        StringBuffer urlConnectionString = new StringBuffer();
        urlConnectionString.append(ServerApi.buildCommonParams(151));
        urlConnectionString.append("&cId=" + cid);
        urlConnectionString.append("&bookId=" + bookid);
        urlConnectionString.append("&withText=true");
        // two requests
        urlConnectionString.append("\t\t\t\n");
        urlConnectionString.append(ServerApi.buildCommonParams(PROTO_CHAPTER_INFO));
        urlConnectionString
                .append("&pageIndex=")
                .append(pageIndex)
                .append("&pageNum=")
                .append(pageNum)
                .append("&resourceId=")
                .append(bookid);
        return urlConnectionString.toString().getBytes();
    }

    /**
     * 读取章节表，获取最后已下载章节之后章节的packorder
     */
    public static int getNextPackOrder(Context ctx, String bookId) {
        // -1 means no downloaded chapter was found; the result stays 0 in that case.
        int readOrder = -1;
        int packorder = 0;
        String[] args = {bookId, UserSettings.getUserName()};

        BookshelfStore bdb = BookshelfStore.getInstance(ctx);
        bdb.openWritable();
        // Rows are sorted by orderid descending, so the first row is the highest downloaded
        // chapter.
        Cursor cursor = bdb.rawQuery("SELECT orderid FROM chapterlist WHERE bookid=? and isdown = 1 and userid=? ORDER BY orderid DESC;", args);
        if (cursor.moveToFirst()) {
            readOrder = cursor.getInt(cursor.getColumnIndex("orderid"));
        }
        cursor.close();

        if (readOrder != -1) {
            // The first chapter after the last downloaded one gives the pack to fetch next.
            // Example: chapters up to orderid 20 are downloaded and chapter 21 has packorder 3, so
            // 3 is returned; if nothing follows, 0 is returned.
            Cursor c = bdb.rawQuery("SELECT * FROM chapterlist WHERE bookid=? and userid=? and orderid>? ORDER BY orderid ASC;", new String[]{bookId, UserSettings.getUserName(), "" + readOrder});
            if (c.moveToFirst()) {
                packorder = c.getInt(c.getColumnIndex("packorder"));
            }
            c.close();
        }

        bdb.close();

        return packorder;
    }

    /**
     * Reads the fee type stored per book under "bookid_" + bookId; 13 is returned when nothing is
     * stored or the stored text is not a number.
     */
    public static int getFeeType(String bookId) {
        int feeTypeInt = 13;
        String feeType = new com.velvinor.reader.zlibrary.core.options.StringOption("feetype", "bookid_"+bookId, null).getValue();
        if (feeType == null || feeType.equals("")) {
            return feeTypeInt;
        }
        try {
            feeTypeInt = Integer.valueOf(feeType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return feeTypeInt;
    }

    /**
     * Appends one timestamped line to dir + ".downloadlog", creating dir if needed, and returns
     * false on null input or on any write failure.
     */
    private boolean writeDownloadLog(String dir, String log) {
        if (dir == null || log == null) {
            return false;
        }
		
		File logDir = new File(dir);
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		
        String fileName = dir + ".downloadlog";
		File logFile = new File(fileName);
		// The timestamp prefix is 20 characters and the newline 1, so the limit is about 1000
		// lines of this length, e.g. 41000 bytes for a 20-character log; past that the file is
		// renamed to ".bak", replacing any older backup, and a new log is started.
		if (logFile.exists() && logFile.length() > ((log.length() + 21) * 1000)) {
			File bakFile = new File(fileName + ".bak");
			if (bakFile.exists()) {
				bakFile.delete();
			}
			logFile.renameTo(bakFile);
			logFile = new File(fileName);
		}
        boolean success = false;
        FileOutputStream fos = null;
        try {
			fos = new FileOutputStream(logFile, true);

            String time=new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ").format(new Date(System.currentTimeMillis()));
            fos.write((time + log + "\n").getBytes());
            fos.flush();
			fos.close();
            success = true;
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    /**
     * Returns null for null input or when any of tag, pop or msg is missing; every other field is
     * optional and defaults to 0 or an empty string.
     */
    public static OrderInfo parseOrderInfo(String message) {
        if (message == null) {
            return null;
        }
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject order = new JSONObject(message);
            int tag = order.getInt("tag");
            String pop = order.getString("pop");
            String msg = order.getString("msg");
            // The notice sits in the first product of the first billing entry; if any step of that
            // path is missing the error is printed and notice keeps its previous value.
            try {
                JSONObject rechareObj = order
                        .getJSONObject("rechareInfo");
                JSONObject productObj = rechareObj
                        .getJSONObject("productList");

                JSONArray ja = productObj.getJSONArray("billingInfo");
                JSONObject productDivObj = ja.getJSONObject(0);
                JSONArray productArray = productDivObj.getJSONArray("product");
                JSONObject productInfoObj = productArray
                        .getJSONObject(0);
                notice = productInfoObj.getString("notice");
            } catch (Exception e) {
                e.printStackTrace();
            }

            int sendDelay = order.optInt("sendDelay");
            int activeStatus = order.optInt("activeStatus");
            int monthStatus = order.optInt("monthStatus");
            int flag = order.optInt("flag");
            int remain = order.optInt("remain");
            String vipHelp = order.optString("vipHelp");
            String monthHelp = order.optString("monthHelp");
            String activeHelp = order.optString("activeHelp");
            String url = order.optString("url");
            String downloadUrl = order.optString("readingjoy_dl_url");

            // The nested order object is optional; without it the range, id, size, price and pack
            // fields of OrderInfo are left unset.
            JSONObject orderJSONObject = order.optJSONObject("order");
            if (orderJSONObject != null) {
                orderInfo.from = orderJSONObject.optString("from");
                orderInfo.to = orderJSONObject.optString("to");
                orderInfo.orderId = orderJSONObject.optString("id");
                orderInfo.size = orderJSONObject.optInt("size");
                orderInfo.point = orderJSONObject.optInt("point");
                orderInfo.packType = orderJSONObject.optString("packType");
                orderInfo.bookName = orderJSONObject.optString("bookName");
                orderInfo.pointStr = orderJSONObject.optString("pointStr");

            }
            orderInfo.tag = tag;
            orderInfo.activeStatus = activeStatus;
            orderInfo.pop = pop;
            orderInfo.msg = msg;
            orderInfo.monthStatus = monthStatus;
            orderInfo.flag = flag;
            orderInfo.remain = remain;
            orderInfo.vipHelp = vipHelp;
            orderInfo.monthHelp = monthHelp;
            orderInfo.activeHelp = activeHelp;
            orderInfo.url = url;
            orderInfo.clientDownloadUrl = downloadUrl;
            
            orderInfo.sendDelay = sendDelay;

        } catch (JSONException je) {
            orderInfo = null;
        }
        return orderInfo;
    }

    // splits text at every occurrence of separator
    final String[] split(String text, String separator) {
        // Matching restarts at the separator's first character after a mismatch; the last part is
        // added after the loop, so the result always has at least one element. Example: "a,,b"
        // split on "," gives "a", "" and "b".
        Vector parts = new Vector();
        int length = text.length();
        int start = 0;
        int matched = 0;
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) == separator.charAt(matched)) {
                matched++;
                if (matched == separator.length()) {
                    parts.addElement(text.substring(start, i - separator.length() + 1));
                    start = i + 1;
                    matched = 0;
                }
            } else {
                matched = 0;
            }
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // The request codes match the action numbers given to openDownloadDialog, plus 12 for the
        // Pay screen and PAY_REQUEST_ID for the payment client.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Code 0: the user confirmed the order, so the order request is sent.
                    requestOrder();
                } else {
                    finishAll();
                }
                break;
            case 1:
                // Code 1: when the stored recharge info has exactly one billing entry it goes
                // straight to the payment client, otherwise the Pay screen is opened with request
                // code 12; both paths need orderInfo to be set.
                if (resultCode == RESULT_OK) {
                    // continue to pay
                    if (lastRechargeInfo != null&&isSingleBilling(lastRechargeInfo)) {
                        startRecharge(lastRechargeInfo);
                    } else {
                        Intent intent2 = new Intent();
                        intent2.setClass(this, Pay.class);
                        intent2.putExtra("isQuickPay", isQuickPay);
                        intent2.putExtra("QuickPayData", quickPayData);
                        intent2.putExtra("sendDlay", orderInfo.sendDelay);
                        intent2.putExtra("showDialog", showDialog);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent2, 12);
                    }

                } else {
                    finishAll();
                }
                break;
            case 12:
            case PAY_REQUEST_ID:
                switch(resultCode) {
                    case RESULT_OK:
                        String url="";
                        try {
                            url = intent.getStringExtra("sms_result");
                        } catch (Exception e) {
                        }
                        // After a successful payment the order's pop value chooses the next step:
                        // a background download from orderInfo.url, a pack request or unpacking
                        // the zip already saved, or a new order request carrying the SMS result.
                        if ("dlurl".equals(orderInfo.pop)) {
                            openNotification();
                        } else if ("dldirect".equals(orderInfo.pop)) {
                            if (showDialog) {
                                requestPackDownload();
                            } else {
                                startUnzip();
                            }
                        } else if("expressRecharge".equals(orderInfo.pop)){
                            requestOrder(url);
                        }else if("ucRecharge".equals(orderInfo.pop)){
                            requestOrder(url);
                        }
                        break;
                    case RESULT_CANCELED:
                        finishAll();
                        break;
                    default:
                        // Any result other than OK or CANCELED counts as a failed SMS payment.
                        showError("短信发送失败");
                        break;
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Code 2: on confirmation either the full book is requested or the download is
                    // handed to the notification downloader.
                    if (getBookInfo) {
                        requestFullBook();
                    } else {
                        // send notification
                        openNotification();
                    }
                } else {
                    finishAll();
                }
                break;
            case 3:
				// Codes 3 and 5 come from the back-key confirmation dialogs; OK cancels both
				// request queues and closes.
				if(resultCode == RESULT_OK){
					releaseNetTasks();
					finishAll();
				}
				break;
            case 5:
                if (resultCode == RESULT_OK) {
                    releaseNetTasks();
                    finishAll();
                }
                break;
            case 6:
                // Code 6 is the network error dialog: OK retries from scratch after cancelling
                // pending requests, cancel closes the screen.
                if (resultCode == RESULT_OK) {
                    releaseNetTasks();
                    startDownload();
                } else if(resultCode==RESULT_CANCELED){
                    releaseNetTasks();
                    finishAll();
                }
                break;
            case 7:
                // Code 7 closes this screen and opens the book's intro page.
                if (resultCode == RESULT_OK) {
                    releaseNetTasks();
                    finishAll();
                    Intent intent2 = new Intent();
                    intent2.setClass(this, bookinfo.class);
                    intent2.putExtra("bookid", bookId);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses one request in this order: bookmark deletion, then a single chapter by cId, then the
     * chapter list (when updating or downloading chapters), and otherwise a pack download.
     */
    final void startDownload() {
        if (bookmark) {
            requestBookmark();
        } else if (cId != null) {
            requestChapterByCid();
        } else {
            // The fee type of the passed book is stored so getFeeType returns it for this book
            // later.
            if (bookInfo != null) {
                com.velvinor.reader.zlibrary.core.options.StringOption values = new com.velvinor.reader.zlibrary.core.options.StringOption("feetype", "bookid_"+bookId, null);
                values.setValue("" + bookInfo.feeType);
            }
            if (updateChapter) {
                requestBookInfo();
            } else if (downloadChapter) {
                requestBookInfo();
            } else {
                requestPackDownload();
            }
        }
    }

    private void requestChapterByCid() {
        // Page size 99999 makes the chapter list come back in one page alongside the single
        // chapter; the response is tagged 151.
        byte[] content = buildChapterRequest(bookId, cId, 0, 99999);
        netTaskMain.sendBytesRequest("http://reader.example/mobile/singlebook/android/3.1", content,
                151);
        state = STATE_WAITING;
        showState(1);
    }

    private void requestBookmark() {
        BookmarkSync bookmarkSync = new BookmarkSync(this);
        SettingCloudSync settingSync = new SettingCloudSync(this);
		// Builds a deletion body for this book using the cloud sync conflict option; the response
		// is tagged 153.
		byte[] content = bookmarkSync.buildDeleteBody(settingSync.getConflictOption(), bookId);
        netTaskMain.sendBytesRequest("http://reader.example/mobile/singlebook/android/3.1", content,
                153);
        state = STATE_WAITING;
        showState(1);
    }

    private void requestBookInfo() {
        state = STATE_WAITING;
        // The response uses tag -1; the loading view is shown while updating and the catalogue
        // update view while downloading chapters.
        byte[] content = buildPageRequest(bookId, 0, 99999);
        netTaskMain.sendBytesRequest("http://reader.example/mobile/singlebook/android/3.1", content, -1);
        if (updateChapter) {
            showState(1);
        } else {
            showState(3);
        }
    }

    /**
     * Runs ResponseParseTask with the pack order on a new thread so parsing stays off the UI
     * thread.
     */
    final void downloadInBackground(String packOrder) {
        new Thread(new ResponseParseTask(this, packOrder)).start();
    }

    /**
     * Tagged with protocol 13; unlike the other requests it does not change the visible state.
     */
    final void requestFullBook() {
        byte[] content = ServerApi.buildResourceIdRequest(bookId);
        netTaskMain.sendBytesRequest("http://reader.example/mobile/singlebook/android/3.1", content,
                PROTO_BOOK_INFO);
        state = STATE_WAITING;
    }

    // returns false if the chapter could not be parsed or saved
    final boolean parseDlChapter(String message) {
        // parseChapter also sets popType and updates bookInfo as side effects.
        chapterInfo = parseChapter(message);

        // Succeeds only for a "dl_parase" response whose chapter content was saved; then the
        // bookshelf row is refreshed and the chapter, keyed by its cId, is marked downloaded.
        if (chapterInfo != null && "dl_parase".equals(popType)
                && hasChapterContent(message)) {
            updateBookInfoRecord();
            ChapterCache.getInstance(this, bookId).updateDownloadState(chapterInfo.title, "1");
            return true;
        }
        return false;
    }

    /**
     * Returns null unless the response's pop is "dl_parase" and every required field is present.
     * The chapter fields are stored in BookItem slots: cId in title, cName in author, isFree in
     * status, packOrder in score, order in wordCount and the price in rating, which becomes 0 when
     * the price is not a number.
     */
    private BookItem parseChapter(String message) {
        BookItem chapter = null;
        if (message != null) {
            try {
                JSONObject object = new JSONObject(message);
                popType = object.getString("pop");
                if ("dl_parase".equals(popType)) {
                    JSONObject chapterObj = object.getJSONObject("chapter");

                    BookItem chapter1 = new BookItem();
                    chapter1.title = chapterObj.getString("cId");
                    chapter1.author = chapterObj.getString("cName");
                    chapter1.status = chapterObj.getInt("isFree");
                    chapter1.score = chapterObj.getInt("packOrder");
                    chapter1.wordCount = chapterObj.getInt("order");
                    chapter1.chapterCount = 1;
                    String price = chapterObj.getString("price");
                    try {
                        chapter1.rating = Float.parseFloat(price);
                    } catch (NumberFormatException e) {
                        chapter1.rating = 0f;
                    }

                    // Writes author and status onto the current bookInfo, which must be non-null
                    // here, and stores the response's fee type for this book.
                    JSONObject book = object.getJSONObject("book");
                    bookInfo.bookAuthor = book.getString("bookAuthor");
                    bookInfo.status = book.getString("status");
                    int fee = object.getInt("feetype");
                    com.velvinor.reader.zlibrary.core.options.StringOption values = new com.velvinor.reader.zlibrary.core.options.StringOption("feetype", "bookid_"+bookId, null);
                    values.setValue("" + fee);

                    chapter = chapter1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return chapter;
    }

    final void requestPackDownload() {
        // Without a pack order from the intent, the pack after the last downloaded chapter is
        // used, or "0" when none is found.
        if (packOrder == null) {
            packOrder = getNextPackOrder(this, bookId) + "";
        }
        String deviceToken = PushConfig.getInstance().getDeviceToken(this);
        // special for end page
        if(position!=null&&position.equals("endpage")){
            byte[] content = ServerApi.buildChapterOrderRequest(bookId, chapterId, "", deviceToken, confirmMode);
            netTaskAlt.sendBytesRequestTagged("http://reader.example/mobile/singlebook/android/3.1", content, 159,
                    (BookCityHelper.booksPath + bookId + ".iyd/" + "zip"));
        }else{
            byte[] content = ServerApi.buildOrderConfirmRequest(bookId, packOrder, "", deviceToken, confirmMode);
            netTaskAlt.sendBytesRequestTagged("http://reader.example/mobile/singlebook/android/3.1", content, 157,
                    (BookCityHelper.booksPath + bookId + ".iyd/" + "zip"));
        }
        state = STATE_WAITING;
        showState(1);
    }

    /**
     * Returns null for empty input; entries are added until the first malformed one, so a JSON
     * error returns the records read before it.
     */
    static List parseBookLabels(String labels) {
        if (labels == null || "".equals(labels)) {
            return null;
        }
        List list = new ArrayList();

        try {
            JSONObject jsonObject = new JSONObject(labels);
            JSONArray mList = jsonObject.getJSONArray("bookLabel");
            if (mList != null && mList.length() > 0) {
                for (int i = 0; i < mList.length(); i++) {
                    JSONObject markJsonObject = mList.getJSONObject(i);
                    BookmarkRecord bmRecord = new BookmarkRecord();
                    bmRecord.bookId = markJsonObject.getString("resourceId");
                    bmRecord.desc = markJsonObject.getString("keyword");
                    bmRecord.chapterId = markJsonObject.getString("chapterId");
                    bmRecord.point = markJsonObject.getLong("chaptOffset");
                    bmRecord.action = markJsonObject.getString("status");
                    bmRecord.createTime = markJsonObject.getLong("localCDate");
                    list.add(bmRecord);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Only changes an existing cloud bookmark for this book: it points it at the downloaded
     * chapter's id and syncs it locally as an "add" of type 102.
     */
    final void addToCloud() {
        if (bookId != null && chapterInfo != null) {
            BookmarkRecord bookrecord = CloudSync.getBookmark(bookId);
            if (bookrecord != null) {
                bookrecord.chapterId = chapterInfo.title;
                bookrecord.action = "add";
                bookrecord.type = 102;
                new BookmarkSync(this).syncLocal(bookrecord);
            }
        }
    }

    /**
     * True only when the response has a chapter content string and saveChapterFile wrote it.
     */
    private boolean hasChapterContent(String message) {
        if (message != null) {
            String content = null;
            try {
                JSONObject object = new JSONObject(message);
                JSONObject chapterObj = object.getJSONObject("chapter");
                content = chapterObj.getString("content");
            } catch (Exception e) {
                // no chapter content in the response
            }
            if (content != null && saveChapterFile(content)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Always returns true; the index is written with the "new" mode, unlike unzipAndSave which
     * uses "insert".
     */
    final boolean saveBookInfo() {
        ChapterCache.getInstance(this, bookId).writeBookIndex(bookInfo, "new");
        return true;
    }

    /**
     * Writes the chapter text to the book folder as <cId>.iyd2, replacing any earlier file; it
     * returns false when the path resolves outside the folder or on any file error.
     */
    private boolean saveChapterFile(String content) {
        boolean success = false;
        if (content != null) {
            String folderPath = BookCityHelper.booksPath
                    + bookId + ".iyd/";
            File bookFolder = new File(folderPath);
            if (!bookFolder.exists()) {
                bookFolder.mkdirs();
            }
            String filePath = folderPath + chapterInfo.title + ".iyd2";
            File chapterFile = new File(filePath);
            try {
                if (!isInsideFolder(folderPath, chapterFile)) {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
            if (chapterFile.exists()) {
                chapterFile.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(chapterFile);
                // The text is turned into bytes with the platform default charset and, unless it
                // is one of the three index file names, encrypted in place before writing.
                byte[] buffer = content.getBytes();
                String name=chapterFile.getName();
                boolean encrypt = !(name.endsWith("bookinfo.iyd2")
                        || name.endsWith("list.iyd2") || name
                        .endsWith("chapters.iyd2"));
                if (encrypt) {
                    ReaderPasswordStore.encryptBytes(buffer, 0L);
                    writeDownloadLog(BookCityHelper.booksPath + bookId + ".iyd/",
                            "bdsave" + name);
                }
                fos.write(buffer);
                fos.flush();
                fos.close();
                success = true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        }
        return success;
    }

    /**
     * The download dialog is closed first if it is still open, so no dialog stays above the screen
     * after this activity finishes.
     */
    final void finishAll() {
        if (downloadDialog.instance != null
                && !downloadDialog.instance.isFinishing()) {
            downloadDialog.instance.finish();
        }
        finish();
    }

    /**
     * The two known texts open the retry or intro-page dialog; any other message is shown as a
     * toast and the screen closes.
     */
    final void showError(String message) {
        if (networkErrorText.equals(message)) {
            openDownloadDialog(6, "");
        } else if (skipIntroText.equals(message)) {
            openDownloadDialog(7, "");
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            finishAll();
        }
    }

    /**
     * Fetches the cover only when BitmapCache reports it is neither cached nor in offline mode,
     * passing the cache file path with tag 11.
     */
    final void subscribeBook() {
        if (!BitmapCache.getInstance(this).isCachedOrOffline(
                bookInfo.previewUrl)) {
            netTaskMain.sendRequestTagged(bookInfo.previewUrl, 11,
                    BitmapCache.getInstance(this).getFilePath(bookInfo.previewUrl));
        }
    }

    /**
     * Builds the protocol 158 order request from orderInfo, which must be set. When extra is JSON,
     * its sms, uuid and promoToken are appended; if a key is missing, the fields appended before
     * it stay in the request.
     */
    private byte[] buildOrderRequest(String extra) {
        StringBuffer buff = new StringBuffer();
        buff.append(ServerApi.buildCommonParams(158));
        buff.append("&orderId=").append(orderInfo.orderId);
        buff.append("&device_token=").append(PushConfig.getInstance().getDeviceToken(this));
        buff.append("&withoutCount=true");
        if(extra!=null){
            try{
                JSONObject moreInfo=new JSONObject(extra);
                buff.append("&sms=").append(moreInfo.getJSONArray("sms"));
                buff.append("&uuid=").append(moreInfo.getString("uuid"));
                buff.append("&promoToken=").append(moreInfo.getString("promoToken"));
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }

        return buff.toString().getBytes();
    }

    /**
     * bookinfo.iyd2 is one of the files left unencrypted when unpacking, so it can be read and
     * parsed as plain JSON; null when it is missing or unreadable.
     */
    private BookInfo loadLocalBookInfo() {
        String folderPath = BookCityHelper.booksPath
                + bookId + ".iyd/";

        String text = readFileText(folderPath + "bookinfo.iyd2");
        if (text != null) {
            return parseBookInfo(text);
        }
        return null;
    }

    /**
     * Returns true and updates the folder path and status when the user's row with sortid 1
     * exists; false otherwise, so insertBookRecord knows to insert.
     */
    private boolean updateMyBookUrl(String bookId) {
        String[] args = {bookId, UserSettings.getUserName()};

        BookshelfStore bdb = BookshelfStore.getInstance(this);
        bdb.openWritable();
        Cursor cursor1 = bdb
                .rawQuery("SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);
        if (cursor1.moveToFirst()) {
            String[] strings1 = {
                    BookCityHelper.booksPath + bookId + ".iyd/",
                    bookInfo.status, bookId, UserSettings.getUserName()};
            bdb.execSql(
                    "UPDATE mybooks SET url=?,bookstatus=? WHERE bookid=? and userid=?;",
                    strings1);

            cursor1.close();
            bdb.close();
        } else {
            cursor1.close();
            bdb.close();
            return false;
        }
        return true;
    }

    /**
     * Reads the file with a single read call into a buffer sized from its length; null when the
     * file is missing or reading throws.
     */
    private String readFileText(String filePath) {
        File file = new File(filePath);
        String content = null;
        if (file.exists()) {
            byte[] bookinfoData = new byte[(int) file.length()];
            try {
                InputStream fis1 = new FileInputStream(file);
                fis1.read(bookinfoData);
                fis1.close();
            } catch (Exception e) {
                e.printStackTrace();
                return content;
            }
            content = new String(bookinfoData);
        }
        return content;
    }

    /**
     * Cancels pending work on both queues; either may be null if onCreate found no extras.
     */
    final void releaseNetTasks() {
        if (netTaskMain != null) {
            netTaskMain.cancelAll();
        }
        if (netTaskAlt != null) {
            netTaskAlt.cancelAll();
        }
    }
    
    /**
     * True only when an active, available network exists and is Wi-Fi.
     */
    final boolean isWifiConnected() {
    	ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    	if (activeNetInfo != null && activeNetInfo.isAvailable()) {
    		return (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
    	}
    	return false;
    }
    
    /**
     * Hands orderInfo.url and the book to DownloadLauncher, fetches the cover when opened from a
     * web view, and closes this screen; orderInfo must be set.
     */
    final void openNotification() {
        Bundle bundle = new Bundle();
        bundle.putString("url", orderInfo.url);
        bundle.putString("bookid", bookId);
        bundle.putSerializable("bookinfo", bookInfo);
        DownloadLauncher launcher = new DownloadLauncher(BookDownLoad.this, bundle);
        launcher.start();
        if (webView) {
            subscribeBook();
        }
        finishAll();
    }

    /**
     * CheckTask runs on its own thread; the progress views are reset to 0% and state is set so the
     * back key only shows a wait message.
     */
    final void startUnzip() {
        new CheckTask(this).start();
        state = STATE_DECOMPRESSING;
        progressBar.setProgress(0);
        percentText.setText("0%");
        titleView.setText("解压中");
    }

	public void saveChapterList(byte[] result) {
		// Null or empty results are ignored, so the stored chapter list is not cleared.
		if (result == null || result.length == 0) {
			return;
		}
		System.gc();
		String message = new String(result);
		BookList bookList = ServerApi.parseChapterPage(message);
		// The stored list is replaced only when parsing gives chapters; the list's md5 is saved
		// under "chapter_md5_" + bookId only when it is non-empty.
		if (bookList != null && bookList.chapters != null) {
			ChapterCache.getInstance(this, bookId).replaceChapters(
					bookList.chapters);

			if (bookList.md5 != null && !bookList.md5.equals("")) {
				SharedPreferences mSP = getSharedPreferences("chapter",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = mSP.edit();
				mEditor.putString("chapter_" + "md5_" + bookId, bookList.md5);
				mEditor.commit();
			}
		}
	}

    public void requestOrder() {
        requestOrder(null);
    }

    /**
     * Tagged 149, with the book folder's "zip" path like the pack requests; userInfo may be null
     * or the JSON from the payment result.
     */
    public void requestOrder(String userInfo) {
        state = STATE_WAITING;
        byte[] content = buildOrderRequest(userInfo);
        netTaskMain.sendBytesRequestTagged("http://reader.example/mobile/singlebook/android/3.1", content,
                149,
                (BookCityHelper.booksPath + bookId + ".iyd/"
                        + "zip"));
    }

    public boolean unzipAndSave() {
        boolean completed = false;
        File orderInfoFile = null;
        try {
            String folderPath = BookCityHelper.booksPath
                    + bookId + ".iyd/";
            // unzipBook returns 0 on an empty archive or any error, and then nothing is recorded
            // and the zip is left in place because orderInfoFile stays null.
            int num = unzipBook(folderPath + "zip", folderPath);
            if (num <= 0) {
                completed = false;
            } else {

                // From a web view, or when no book info is known, the book info is taken from the
                // unpacked bookinfo.iyd2.
                if (webView||bookInfo==null) {
                    bookInfo = loadLocalBookInfo();
                }
                ChapterCache.getInstance(this, bookId).writeBookIndex(bookInfo, "insert");

                insertBookRecord();

                updateBookDate();

                CloudSync.uploadBookmark(bookId);
                // the zip is only removed once everything has been saved
                orderInfoFile = new File(folderPath + "zip");
                completed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (orderInfoFile != null && orderInfoFile.exists()) {
                orderInfoFile.delete();
            }
        }
        return completed;
    }

    /**
     * Sends the order's rechareInfo object to the payment client; nothing happens when the message
     * is null or has no such object.
     */
    public void startRecharge(String message) {
        if(message!=null){
            com.valrifen.bridge.PayClient payClient = null;
            payClient = new com.valrifen.bridge.PayClient(this,BookCityHelper.getAppKey(),UserSettings.getUserName());
            try {
                JSONObject order = new JSONObject(message);
                JSONObject rechareObj = order
                        .getJSONObject("rechareInfo");
                payClient.payByActivity(rechareObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * True only when the recharge info has exactly one billing entry; any parse failure gives
     * false.
     */
    public boolean isSingleBilling(String message) {
    	boolean isSimpleSms=false;
    	if(message!=null){
    		try {
    			JSONObject order = new JSONObject(message);
    			JSONObject rechareObj = order
    					.getJSONObject("rechareInfo");
    			JSONObject productObj = rechareObj
    					.getJSONObject("productList");
    			//判断支付金额方式
    			JSONArray arr = productObj.getJSONArray("billingInfo");
    			if(arr.length()==1){
    				isSimpleSms = true;
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    	return isSimpleSms;
    }

    /**
     * Every field is optional and gets an empty string or 0 when missing; null is returned only
     * for null or non-JSON text.
     */
    private BookInfo parseBookInfo(String text) {
        BookInfo bookInfo = null;
        if (text != null) {
            try {
                JSONObject object = new JSONObject(text);
                BookInfo bookInfo1 = new BookInfo();
                bookInfo1.status = object.optString("status");
                bookInfo1.previewUrl = object.optString("previewUrl");
                bookInfo1.bookName = object.optString("bookName");
                bookInfo1.summary = object.optString("summary");
                bookInfo1.bookId = object.optString("bookID");
                bookInfo1.fee = object.optString("fee");
                bookInfo1.category = object.optString("bookCategory");
                bookInfo1.categoryId = object.optString("bookCategoryId");
                bookInfo1.bookAuthor = object.optString("bookAuthor");
                bookInfo1.updateTime = object.optString("updateTime");
                bookInfo1.starLevel = object.optInt("starLevel");
                bookInfo1.copyRight = object.optString("copyRight");
                bookInfo1.incipit = object.optString("incipit");
                bookInfo1.commentSize = object.optInt("commentSize");
                bookInfo1.packSum = object.optInt("packSum");
                JSONObject lastChapt = object.optJSONObject("lastChapter");
                if(lastChapt!=null){
                    bookInfo1.lastChapterName = lastChapt.optString("cName");
                }
                bookInfo1.ticketsNum = object.optInt("ticketsNum");
                bookInfo1.bookCategory = object.optString("bookCategory");
                bookInfo = bookInfo1;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bookInfo;
    }

    /**
     * Sets the book's date to the current time in milliseconds for the current user.
     */
    private void updateBookDate() {
		String[] cv1 = { "" + System.currentTimeMillis(), bookId, UserSettings.getUserName() };
		BookshelfStore bdb = BookshelfStore.getInstance(this);
		bdb.openWritable();
		bdb.execSql(
				"UPDATE mybooks SET date=? where bookid=? and userid=?;", cv1);
		
		bdb.close();
    }

    /**
     * An existing row is updated instead of inserted, and nothing is inserted when bookInfo is
     * unknown.
     */
    private void insertBookRecord() {
        if (updateMyBookUrl(bookId)) {
            return;
        }
        if (bookInfo == null) {
            return;
        }
        // Values follow the column order of the insert below: isread is "0", sortid "1", the name
        // for sorting is limited to 100 characters, and lastchapter gets the cover's cache name
        // with a leading "/".
        Object[] converts = {bookInfo.bookId, bookInfo.bookName,
                bookInfo.bookAuthor, bookInfo.status,
                "" + bookInfo.starLevel, BookCityHelper.booksPath
                + bookId + ".iyd/", Long.valueOf(System.currentTimeMillis()).toString(), UserSettings
                .getUserName(), StringTrimmer.toPinyin(bookInfo.bookName, 100),
                "0", bookInfo.bookCategory,
                bookInfo.categoryId,
                "/" + BitmapCache.getInstance(BookDownLoad.this)
                        .toCacheName(bookInfo.previewUrl), "1"};

        BookshelfStore bdb = BookshelfStore.getInstance(this);
        bdb.openWritable();
        bdb.execSql(
                "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                converts);
        bdb.close();
    }

    /**
     * Refreshes folder path, status and author of an existing row; nothing is inserted when the
     * row is missing.
     */
    private void updateBookInfoRecord() {
        String[] args = {bookId, UserSettings.getUserName()};

        BookshelfStore bdb = BookshelfStore.getInstance(this);
        bdb.openWritable();
        Cursor cursor1 = bdb
                .rawQuery("SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);
        if (cursor1.moveToFirst()) {
            String[] strings1 = {
                    BookCityHelper.booksPath + bookId + ".iyd/",
                    bookInfo.status,bookInfo.bookAuthor, bookId, UserSettings.getUserName()};
            bdb.execSql(
                    "UPDATE mybooks SET url=?,bookstatus=?,bookauthor=? WHERE bookid=? and userid=?;",
                    strings1);
        }
        cursor1.close();
        bdb.close();
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is printed and ignored.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never closes the screen directly: while unpacking it only shows a wait
        // message, otherwise it asks for confirmation with dialog 5 (catalogue update) or 3
        // (download), whose OK closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (state == STATE_DECOMPRESSING) {
                Toast.makeText(this, "正在解压中，请稍候", Toast.LENGTH_LONG).show();
            } else if (downloadChapter) {
                openDownloadDialog(5, "目录正在更新!");
            } else {
                openDownloadDialog(3, "下载任务正在进行!");
            }
            return true;
        }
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

}
