/*
 * Runs a dialog-sized activity that fetches one book's chapters as a zip archive and installs them
 * for reading. showStep is a small state machine that swaps five panels and sends server requests.
 * Requests go through two NetRequestQueue instances, which report to the shared handler under
 * numeric request codes. unzip extracts the archive into the book's ".iyd/" folder, renames each
 * entry to ".iyd2", and records per-chapter download state in ChapterCache. The BookshelfStore
 * tables mybooks and chapterlist supply book metadata, chapter order and pack numbers, and receive
 * the shelf entry and its date. On finishing, the activity either opens ReaderActivity directly or
 * returns a result carrying isPayOk.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.prefs.BookPrefs;
import com.velvinor.reader.zlibrary.core.factory.InstanceFactory;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.BookList;
import com.velvinor.sunshinereader.logo.GroupList;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.UpdateInfo;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fields have package-private access, so the click-listener classes, which are each built with
 * this activity, can reach its state and steps from inside the package.
 */
public class DownloadBook extends Activity {
    /**
     * Every byte request in this class is posted to this one endpoint; the kind of request is
     * carried in the body built by ServerApi. The only exception is the direct url download in
     * STEP_INFO.
     */
    static final String SERVICE_URL = "http://api.bookstore.example/mobile/singlebook/android/3.1";

    /**
     * These are the five mutually exclusive panels; showStep hides all of them and then makes one
     * visible.
     */
    LinearLayout layoutSelect;
    LinearLayout layoutProgress;
    LinearLayout layoutFinish;
    LinearLayout layoutConfirm;
    LinearLayout layoutDownload;

    RadioGroup radioGroup;
    CheckBox checkBox;

    Button btnDownload;
    Button btnYes;
    Button btnNo;
    Button btnSelectCancel;
    Button btnSelectOk;
    Button btnPause;
    Button btnStop;
    Button btnLater;
    Button btnReadNow;
    Button btnAddShelf;

    TextView tvTitle;
    TextView tvSize;
    TextView tvChapterName;
    TextView tvProgress;

    TextView tvHint;

    ProgressBar progressBar;

    /**
     * This value is sent back to the caller as the "isPayOk" extra by finishWithResult.
     */
    boolean isPayOk = false;

    /**
     * chapterName is passed to the reader as "tocTitle". chapterId picks the pack to fetch in
     * STEP_INFO, and it is filled from getNextPackOrder when absent.
     */
    String chapterName;
    String bookId;
    String chapterId;
    String pendingText;

    /**
     * These three come from intent extras. In STEP_INFO, downloadUrl takes precedence over
     * orderId, and orderId takes precedence over a chapter pack.
     */
    String orderId;
    String orderFee;
    String downloadUrl;

    /**
     * This is read from the "hidecanval" extra. When set, the finish step skips its own buttons
     * and opens the reader immediately.
     */
    boolean hideCanvas;
    /**
     * When set, onCreate starts at STEP_DOWNLOAD, and that step requests the full paged chapter
     * list instead of a resource id.
     */
    boolean updateChapter;

    /**
     * This is the general request queue, used for chapter lists, order details and uuid requests.
     */
    NetRequestQueue downloader;
    /**
     * This queue is built with an extra argument of 1 and carries the tagged requests whose
     * responses target the zip file path. finishWithResult cancels both queues.
     */
    NetRequestQueue zipDownloader;
    /**
     * Groups from this list become the radio options in STEP_PAY and supply the name for the uuid
     * request. It must be set before those paths run without an order id.
     */
    GroupList chapterList;
    UpdateInfo serverResult;

    /**
     * Both flags are reset to false in onCreate. needsPayment makes STEP_PAY skip the selection
     * panel. paying makes a successful onActivityResult post message 8 instead of sending a
     * request.
     */
    boolean needsPayment;
    boolean paying;

    BookInfo bookInfo;

    /**
     * These are the step ids accepted by showStep; step holds the last one shown.
     */
    static final int STEP_DOWNLOAD = 0;
    static final int STEP_INFO = 1;
    static final int STEP_CHAPTERLIST = 2;
    static final int STEP_PAY = 3;
    static final int STEP_PROGRESS = 4;
    static final int STEP_FINISH = 5;

    int step;

    /**
     * The handler receives every queue response and the per-file progress messages from unzip; it
     * is constructed with this activity.
     */
    Handler handler = new DownloadHandler(this);

    /**
     * Extracts every entry under folder and returns the count of files written, or 0 on any
     * exception. On failure, each file written so far is deleted and its ChapterCache state is
     * reset to "0". Example: an entry "1001.txt" becomes the file "1001.iyd2", and key "1001" is
     * marked "1".
     */
    private int unzip(String filename, String folder) {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry ze = null;
        // This holds the full path of each file created so far, so the catch block can roll them
        // back.
        Vector uZList = new Vector();
        try {
            fis = new FileInputStream(filename);
            zis = new ZipInputStream(fis);

            // One 20 KB buffer is reused for reading every entry.
            byte buffer[] = new byte[20 * 1024];

            int totalCount = 0;

            int folderCount = 0;

            while ((ze = zis.getNextEntry()) != null) {

                boolean isdir = ze.isDirectory();
                String entryname = ze.getName();
                Log.d("zip\u2026\u2026\u2026\u2026.....", "unzipping file: " + entryname);

                if (isdir) {
                    Log.d("zip\u2026\u2026\u2026\u2026.....", entryname + "is a folder");
                    // Zip directory names end with '/', so the last character is dropped; for
                    // example, "img/" becomes folder + separator + "img".
                    String path = folder + File.separator
                            + entryname.substring(0, entryname.length() - 1);
                    File file = new File(path);
                    // Each directory and file target is checked against folder before it is
                    // created. An escaping entry throws, which lands in the catch block and rolls
                    // back the whole extraction.
                    checkInsideFolder(folder, file);
                    new File(folder).mkdirs();
                    file.mkdir();
                    if (folderCount == 0) {
                        file.toString();
                    }
                    folderCount++;
                    Log.d("zip\u2026\u2026\u2026\u2026.....", "mkdir " + path);
                } else {
                    // The whole entry is collected in memory and then written to the file in a
                    // single call once the entry has been read.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    new File(folder).mkdirs();

                    // The extension is replaced only when a dot appears after the first character.
                    // "a.txt" becomes "a.iyd2", while ".txt" and "notes" stay unchanged.
                    int spotIdx = entryname.lastIndexOf('.');

                    if (spotIdx > 0) {
                        entryname = entryname.substring(0, spotIdx) + ".iyd2";
                    }

                    File file = new File(folder + File.separator + entryname);
                    checkInsideFolder(folder, file);

                    file.createNewFile();
                    // The path is recorded before any bytes are written, so a failure mid-entry
                    // still deletes the partial file.
                    uZList.add(folder + File.separator + entryname);

                    FileOutputStream fos = new FileOutputStream(file);

                    int byteReaded;
                    while ((byteReaded = zis.read(buffer)) != -1) {

                        // The three index files are copied as they are. Every other entry's bytes
                        // go through ReaderPasswordStore.decryptBytes with key 0L before being
                        // written.
                        if (!entryname.endsWith("bookinfo.iyd2") && !entryname.endsWith("list.iyd2") && !entryname.endsWith("chapters.iyd2")) {
                            ReaderPasswordStore.decryptBytes(buffer, 0L);
                        }

                        dos.write(buffer, 0, byteReaded);

                    }

                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                    dos.close();
                    baos.close();
                    // The ChapterCache key is the name up to its first dot; for example,
                    // "1001.iyd2" gives "1001".
                    int pop = entryname.indexOf(".");
                    if (pop > -1) {
                        entryname = entryname.substring(0, pop);
                    }

                    ChapterCache db = ChapterCache.getInstance(this, this.bookId);
                    db.updateDownloadState(entryname, "1");

                    totalCount++;

                    // This sends message 6 with the running file count as both arg1 and arg2; for
                    // example, the third file sends (6, 3, 3).
                    Message msg = handler.obtainMessage(6, totalCount, totalCount);
                    msg.sendToTarget();
                }
            }

            zis.close();
            fis.close();

            return totalCount;

        } catch (Exception e) {
            e.printStackTrace();
            // Rollback uses the bare file name without its directory, cut at the first dot, as the
            // key. This matches the success path for entries at the archive root.
            for (int i = 0; i < uZList.size(); i++) {

                File tmpf = new File((String) uZList.elementAt(i));
                // if exist, delete it.
                tmpf.delete();

                String fileName = tmpf.getName();
                int pop = fileName.indexOf(".");
                String compareS;
                if (pop > -1)
                    compareS = fileName.substring(0, pop);
                else
                    compareS = fileName;

                ChapterCache db = ChapterCache.getInstance(this, this.bookId);
                db.updateDownloadState(compareS, "0");
            }

            // A result of 0 tells unzipDownload that nothing usable was extracted, so the archive
            // is not deleted.
            return 0;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * Target paths equal to the base, or starting with the base plus a separator, are accepted.
     */
    private static void checkInsideFolder(String folder, File target) throws IOException {
        String basePath = new File(folder).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that a sibling like "/books/7.iyd2x" does not pass as being
        // inside "/books/7.iyd".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target folder: " + target.getPath());
        }
    }

    /**
     * Reads the first mybooks row for this book and the current user with sortid 1. It returns
     * null when there is none. Only id, name, author, status and star level are filled.
     */
    private BookInfo loadBookInfo(String id) {
        BookInfo bookInfo = null;
        String args[] = {
                id, UserSettings.getUserName()
        };
        BookshelfStore db = BookshelfStore.getInstance(this);
        // Each database helper here opens the store, runs its query, closes the cursor and then
        // closes the store, so there is no open handle between calls.
        db.openWritable();
        String sql = "SELECT * FROM mybooks " + "WHERE bookid=? and sortid = 1 and userid=?;";
        Cursor cur = db.rawQuery(sql, args);
        if (cur.moveToFirst()) {
            bookInfo = new BookInfo();
            bookInfo.bookId = cur.getString(cur
                    .getColumnIndex("bookid"));
            bookInfo.bookName = cur.getString(cur
                    .getColumnIndex("bookname"));
            bookInfo.bookAuthor = cur.getString(cur
                    .getColumnIndex("bookauthor"));
            bookInfo.status = cur.getString(cur
                    .getColumnIndex("bookstatus"));
            bookInfo.starLevel = cur.getInt(cur
                    .getColumnIndex("starlevel"));
        }
        cur.close();
        db.close();
        return bookInfo;
    }

    /**
     * Must run after setContentView and before the first showStep, because showStep uses these
     * views immediately.
     */
    private void bindViews() {
        checkBox = (CheckBox) findViewById(R.id.selectNextCb);
        // The "select next" checkbox is always hidden; STEP_PAY only resets it to unchecked.
        checkBox.setVisibility(View.GONE);
        layoutDownload = (LinearLayout) findViewById(R.id.layoutDownload);
        btnDownload = (Button) findViewById(R.id.btnDownload);
        layoutConfirm = (LinearLayout) findViewById(R.id.layoutConfirm);
        btnYes = (Button) findViewById(R.id.btnConfirmYes);
        btnNo = (Button) findViewById(R.id.btnConfirmNo);
        layoutSelect = (LinearLayout) findViewById(R.id.layoutSelect);
        btnSelectOk = (Button) findViewById(R.id.btnSelectOk);
        btnSelectCancel = (Button) findViewById(R.id.btnSelectCancel);
        radioGroup = (RadioGroup) findViewById(R.id.rgSelect);
        layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
        btnPause = (Button) findViewById(R.id.btnPause);
        btnStop = (Button) findViewById(R.id.btnStop);
        progressBar = (ProgressBar) findViewById(R.id.downloadProgress);
        layoutFinish = (LinearLayout) findViewById(R.id.layoutFinish);
        btnReadNow = (Button) findViewById(R.id.btnFinish);
        btnAddShelf = (Button) findViewById(R.id.btnAddShelf);
        btnLater = (Button) findViewById(R.id.btnLater);
        tvTitle = (TextView) findViewById(R.id.tvBookTitle);
        tvSize = (TextView) findViewById(R.id.tvSize);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        tvHint = (TextView) findViewById(R.id.tvFinishHint);
        tvChapterName = (TextView) findViewById(R.id.tvChapterName);
    }

    /**
     * Several cases call showStep recursively and then send a request. Because the inner call
     * overwrites step, step ends up holding the last panel shown; for example, STEP_INFO with a
     * url leaves step at STEP_PROGRESS. Listeners are reattached on every call.
     */
    void showStep(int newStep) {
        System.out.println("Step-" + newStep);
        layoutDownload.setVisibility(View.GONE);
        layoutConfirm.setVisibility(View.GONE);
        layoutSelect.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.GONE);
        layoutFinish.setVisibility(View.GONE);
        step = newStep;
        switch (step) {
            case STEP_DOWNLOAD:
                layoutDownload.setVisibility(View.VISIBLE);
                // A chapter update asks for the paged list from 0 to 99999 with code 0. Otherwise
                // the request is a resource-id request with code 7, and the handler continues the
                // flow from the response.
                if (updateChapter) {
                    byte[] request = ServerApi.buildPagedResourceRequest(
                            this.bookId, 0, 99999);
                    downloader.sendBytesRequest(SERVICE_URL, request, 0);
                } else {
                    byte[] request = ServerApi.buildResourceIdRequest(this.bookId);
                    downloader.sendBytesRequest(SERVICE_URL, request, 7);
                }

                btnDownload.setOnClickListener(new BackClickListener(this));
                break;
            case STEP_INFO:
                layoutDownload.setVisibility(View.VISIBLE);
                // The progress panel is shown before the download starts, so the user sees 0%
                // while the zip is fetched to the book's ".iyd/zip" path.
                if (downloadUrl != null) {
                    showStep(STEP_PROGRESS);
                    zipDownloader.sendRequestTagged(downloadUrl, 4,
                            BookCityHelper.booksPath + bookId + ".iyd/zip");
                    break;
                } else if (this.orderId != null) {
                    showStep(STEP_PAY);
                    break;
                }
                else if (chapterId == null) {
                    chapterId = getNextPackOrder() + "";
                }
                if (chapterId != null) {
                    showStep(STEP_PROGRESS);
                    // The confirm request carries the pack id and the "_"-joined names of that
                    // pack's chapters that already exist on disk.
                    byte[] req = ServerApi.buildOrderConfirmRequest(bookId, chapterId, getChapterNamesInPack(chapterId));
                    zipDownloader.sendBytesRequestTagged(
                            SERVICE_URL,
                            req,
                            4,
                            BookCityHelper.booksPath + bookId + ".iyd/zip");
                }
                btnDownload.setOnClickListener(new BackClickListener(this));
                break;
            case STEP_CHAPTERLIST:
                // On the confirm panel, "yes" continues through PayClickListener, and "no" leaves
                // through BackClickListener.
                layoutConfirm.setVisibility(View.VISIBLE);
                btnYes.setOnClickListener(new PayClickListener(this));
                btnNo.setOnClickListener(new BackClickListener(this));
                break;
            case STEP_PAY:
                // With payment already required, selection is skipped. An existing order asks for
                // its details; otherwise the first group's name is sent in a uuid request. Both
                // use code 3.
                if (needsPayment) {
                    showStep(STEP_PROGRESS);
                    if (orderId != null) {
                        byte[] bytes = ServerApi.buildOrderDetailRequest(orderId);
                        downloader.sendBytesRequest(SERVICE_URL, bytes, 3);
                    } else {
                        byte[] req = ServerApi.buildUuidRequest(chapterList.groups[0].name);
                        downloader.sendBytesRequest(SERVICE_URL, req, 3);
                    }
                    break;
                }
                checkBox.setChecked(false);
                layoutSelect.setVisibility(View.VISIBLE);
                // An existing order gives a single option labelled with its fee. Otherwise there
                // is one option per chapter group.
                if (orderId != null) {
                    // single option for an existing order
                    RadioButton button = new RadioButton(this);
                    button.setText(orderFee);
                    // Radio ids equal the group index, so getCheckedRadioButtonId maps straight
                    // back to chapterList.groups; check(0) preselects the first option.
                    button.setId(0);
                    radioGroup.addView(button);
                    tvChapterName.setText(orderFee);
                } else {
                    for (int i = 0; i < chapterList.groups.length; i++) {
                        RadioButton button = new RadioButton(this);
                        button.setText(chapterList.groups[i].name);
                        button.setId(i);
                        radioGroup.addView(button);
                    }
                }
                radioGroup.check(0);
                btnSelectOk.setOnClickListener(new DownloadRadioClickListener(this));
                btnSelectCancel.setOnClickListener(new BackClickListener(this));
                break;
            case STEP_PROGRESS:
                layoutProgress.setVisibility(View.VISIBLE);
                // The progress text starts at 0%, and the pause button stays disabled until
                // something enables it.
                tvProgress.setText("正在下载(0%)");
                btnPause.setEnabled(false);
                btnPause.setOnClickListener(new StartDownloadClickListener(this));
                btnStop.setOnClickListener(new RetryClickListener(this));
                break;
            case STEP_FINISH:
                layoutFinish.setVisibility(View.VISIBLE);
                // In direct-read mode, the book index is written, hasLastBook is flagged, the
                // reader is opened and the result is returned. finish() does not end this method,
                // so the lines after the if block still run.
                if (hideCanvas) {
                    btnLater.setVisibility(View.GONE);
                    btnReadNow.setVisibility(View.GONE);
                    if (bookInfo != null) {
                        ChapterCache db = ChapterCache.getInstance(this, this.bookId);
                        db.writeBookIndex(bookId, bookInfo.bookName, bookInfo.bookAuthor, null);
                        // A failure while reading book prefs is printed and ignored, so the reader
                        // still opens.
                        try {
                            BookPrefs bookPrefs = InstanceFactory.getBookPrefs();
                            if (bookPrefs != null) {
                                bookPrefs.hasLastBook = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        openReader(BookCityHelper.booksPath + bookId + ".iyd/", bookInfo.bookName,
                                chapterName);
                    }
                    finishWithResult();
                }
                // The index is written again here for the normal path, so the reader finds the
                // book whichever button the user picks.
                if (bookInfo != null) {
                    ChapterCache  db = ChapterCache.getInstance(this, this.bookId);
                    db.writeBookIndex(bookId, bookInfo.bookName, bookInfo.bookAuthor, null);
                }

                btnReadNow.setOnClickListener(new ConfirmDownloadClickListener(this));
                btnAddShelf.setOnClickListener(new OpenShelfClickListener(this));
                btnLater.setOnClickListener(new SetFlagDismissListener(this));
                break;
        }
    }

    /**
     * Saves the book to the shelf first, so the reader's book is listed. With a null path, it
     * starts ReaderActivity without data or extras.
     */
    final void openReader(String BookPath, String bookName, String chaptername) {
        System.out.println("DownloadBook.readbook");
        System.out.println("path = " + BookPath);
        System.out.println("name = " + bookName);
        System.out.println("chaptername = " + chaptername);
        this.saveBookToShelf();
        Intent msgIntent = new Intent();
        // CLEAR_TOP removes any activities stacked above an existing reader instance instead of
        // adding a second one.
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        msgIntent.setClass(this, ReaderActivity.class);
        // With a path, the shelf date is refreshed and the folder path is sent as the ACTION_VIEW
        // data URI, together with the name, "interior" origin and optional chapter title.
        if (BookPath != null) {
            touchBookDate();

            msgIntent.setAction(Intent.ACTION_VIEW);
            Bundle extras = new Bundle();
            extras.putString("bookname", bookName);
            extras.putString("origin", "interior");
            if (chaptername != null) {
                extras.putString("tocTitle", chaptername);
            }
            msgIntent.putExtras(extras);

            Uri targetUri = Uri.parse(BookPath);
            msgIntent.setData(targetUri);
        }
        startActivity(msgIntent);
    }

    /**
     * Replaces the book's cached chapter list with one parsed page of server data. Null or empty
     * input, or a page without chapters, leaves the cache unchanged.
     */
    void updateDatabase(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return;
        }
        // The bytes are decoded with the platform default charset before parsing.
        String str = new String(buffer);
        BookList clist = ServerApi.parseChapterPage(str);

        if (clist != null && clist.chapters != null) {
            System.out.println("update db start " + System.currentTimeMillis());
            ChapterCache db = ChapterCache.getInstance(this, this.bookId);
            db.replaceChapters(clist.chapters);
            System.out.println("update db end " + System.currentTimeMillis());
        } else {
            System.out.println("clist = null,clist.chapter = null");
        }
    }

    /**
     * Joins with "-" the names of downloaded chapters at or after fromOrderId, in orderid order.
     * It stops after 100 names or after 100 chapters not downloaded. Example: from 6, rows 6 to 8
     * with isdown 0, 1, 1 give "n7-n8".
     */
    private String getChapterNamesFrom(int fromOrderId) {
        String chapterNames = "";
        int counter = 0;
        int downloadCount = 0;
        String args[] = {
                bookId, UserSettings.getUserName()
        };
        BookshelfStore db = BookshelfStore.getInstance(this);
        db.openWritable();
        String sql = "SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;";
        Cursor cur = db.rawQuery(sql, args);
        while (cur.moveToNext() && counter < 100 && downloadCount < 100) {
            // Columns are read by position: 2 is the name, 3 is orderid and 5 is isdown. This
            // depends on the chapterlist column order.
            int orderid = cur.getInt(3);
            int isDown = cur.getInt(5);
            if (orderid >= fromOrderId) {
                if (isDown == 1) {
                    if (downloadCount == 0) {
                        chapterNames += cur.getString(2);
                    } else {
                        chapterNames += "-" + cur.getString(2);
                    }
                    downloadCount++;
                } else {
                    counter++;
                }
            }
        }
        cur.close();
        db.close();
        return chapterNames;
    }

    /**
     * Returns the names in this pack whose ".iyd2" file exists, joined by "_". For example, files
     * a and b give "a_b", and no files give "".
     */
    private String getChapterNamesInPack(String orderId) {
        String chapterNames = "";
        String args[] = {
                bookId, orderId, UserSettings.getUserName()
        };
        BookshelfStore db = BookshelfStore.getInstance(this);
        db.openWritable();
        String sql = "SELECT * FROM chapterlist "
                + "WHERE bookid=? and packorder=? and userid=?;";
        Cursor cur = db.rawQuery(sql, args);
        while (cur.moveToNext()) {
            String name = cur.getString(2);
            if (hasChapterFile(name)) {
                chapterNames += name + "_";
            }
        }
        cur.close();
        db.close();
        // This drops the trailing "_" added after the last name.
        if (!chapterNames.equals("")) {
            chapterNames = chapterNames.substring(0, chapterNames.length() - 1);
        }
        System.out.println("s: " + chapterNames);

        return chapterNames;
    }

    /**
     * Runs only when chapterlist has no rows for this book. It queues the full paged list with
     * code 9 and the book detail with code 10.
     */
    private void downloadChapters() {
        if (!hasChapters(bookId)) {
            System.out.println("download chapter." + bookId);
            downloader.sendBytesRequest(SERVICE_URL,
                    ServerApi.buildPagedResourceRequest(bookId, 0, 99999), 9);
            downloader.sendBytesRequest(SERVICE_URL,
                    ServerApi.buildResourceDetailRequest(bookId), 10);
        }
    }

    /**
     * Finds the highest downloaded orderid, then returns the packorder of the next chapter after
     * it. Example: downloaded up to 40, with row 41 in pack 3, gives 3. It returns 0 when nothing
     * is downloaded or nothing follows.
     */
    private int getNextPackOrder() {
        int orderId = -1;
        String args[] = {
                bookId, UserSettings.getUserName()
        };
        BookshelfStore db = BookshelfStore.getInstance(this);
        db.openWritable();
        String sql = "SELECT orderid FROM chapterlist WHERE bookid=? and isdown = 1 and userid=? ORDER BY orderid DESC;";
        Cursor cur = db.rawQuery(sql, args);
        if (cur.moveToFirst()) {
            orderId = cur.getInt(cur.getColumnIndex("orderid"));
        }
        cur.close();
        int packOrder = 0;
        if (orderId != -1) {
            cur = db.rawQuery(
                    "SELECT * FROM chapterlist "
                            + "WHERE bookid=? and userid=? and orderid>? ORDER BY orderid ASC;",
                    new String[]{bookId, UserSettings.getUserName(), orderId + ""});
            if (cur.moveToFirst()) {
                packOrder = cur.getInt(cur.getColumnIndex("packorder"));
            }
            cur.close();
        }
        db.close();
        return packOrder;
    }

    /**
     * A chapter counts as present when its ".iyd2" file exists in the book folder.
     */
    private boolean hasChapterFile(String chapterId) {
        return new File(BookCityHelper.booksPath + bookId + ".iyd/"
                + chapterId + ".iyd2").exists();
    }

    /**
     * Looks up the chapter's orderid by chapter id and user only, then returns the "-"-joined
     * downloaded names from that point. It returns "" when the chapter is unknown.
     */
    final String getChapterNamesByChapterId(String chapterId) {
        String names = "";
        int orderid = -1;
        String args[] = {
                chapterId, UserSettings.getUserName()
        };
        BookshelfStore db = BookshelfStore.getInstance(this);
        db.openWritable();
        String sql = "SELECT * FROM chapterlist WHERE chapterid=? and userid=?;";
        Cursor cur = db.rawQuery(sql, args);
        if (cur.moveToFirst()) {
            orderid = cur.getInt(cur.getColumnIndex("orderid"));
        }
        cur.close();
        db.close();
        if (orderid != -1) {
            names = getChapterNamesFrom(orderid);
        }
        return names;
    }

    /**
     * handle zip file
     */
    final boolean unzipDownload() {
        // Returns true only when at least one file was extracted. In that case the book is
        // shelved, its date touched and the archive deleted; with 0 files or an exception, the zip
        // file stays on disk.
        File file = null;
        boolean hasUnzip = false;
        try {
            int count = unzip(BookCityHelper.booksPath + bookId + ".iyd/zip",
                    BookCityHelper.booksPath + bookId + ".iyd/");
            if (count > 0) {
                saveBookToShelf();

                touchBookDate();

                file = new File(BookCityHelper.booksPath + bookId + ".iyd/zip");
                hasUnzip = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null && file.exists()) {
                file.delete();
            }

        }
        return hasUnzip;
    }

    /**
     * Stamps the shelf entry's date with the current time in milliseconds, as a string.
     */
    private void touchBookDate() {
        Object[] defs = {
                System.currentTimeMillis() + "", bookId, UserSettings.getUserName()
        };
        BookshelfStore db = BookshelfStore.getInstance(this);
        db.openWritable();
        db.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;", defs);
        db.close();
    }

    /**
     * Uses the same sortid 1 filter as loadBookInfo, so a book inserted by saveBookToShelf, which
     * uses sortid "1", is found here.
     */
    final boolean isBookOnShelf(String bookId) {
        boolean isOnShelf = false;
        String args[] = {
                bookId, UserSettings.getUserName()
        };
        BookshelfStore db = BookshelfStore.getInstance(this);
        db.openWritable();
        Cursor cur = db.rawQuery(
                "SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);
        if (cur.moveToFirst()) {
            cur.close();
            db.close();
            isOnShelf = true;
        } else {
            cur.close();
            db.close();
        }

        return isOnShelf;
    }

    /**
     * Inserts only when the book is not on the shelf and bookInfo is known, so repeated calls from
     * unzipDownload and openReader add one row.
     */
    private void saveBookToShelf() {
        if (!isBookOnShelf(bookId) && bookInfo != null) {
            // The fourteen values match the fourteen columns in order. isread is "0", and
            // lastchapter holds "/" plus the preview's cache name.
            Object[] defs = {
                    bookInfo.bookId,
                    bookInfo.bookName,
                    bookInfo.bookAuthor,
                    bookInfo.status,
                    bookInfo.starLevel + "",
                    BookCityHelper.booksPath + bookId + ".iyd/",
                    Long.valueOf(System.currentTimeMillis()).toString(),
                    UserSettings.getUserName(),
                    StringTrimmer.toPinyin(bookInfo.bookName, 100),
                    "0", bookInfo.category, bookInfo.categoryId,
                    "/" + BitmapCache.getInstance(this).toCacheName(bookInfo.previewUrl), "1"
            };
            BookshelfStore db = BookshelfStore.getInstance(this);
            db.openWritable();
            db.execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,"
                    + "starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,"
                    + "lastchapter,sortid) " + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);", defs);
            db.close();
        }
    }

    /**
     * True when at least one chapterlist row exists for this book and user.
     */
    private boolean hasChapters(String bookId) {
        boolean hasChapter = false;
        String args[] = {
                bookId, UserSettings.getUserName()
        };
        BookshelfStore db = BookshelfStore.getInstance(this);
        db.openWritable();
        Cursor cur = db.rawQuery("SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;", args);
        if (cur.moveToFirst()) {
            cur.close();
            db.close();
            hasChapter = true;
        } else {
            cur.close();
            db.close();
            hasChapter = false;
        }
        return hasChapter;
    }

    /**
     * Both queues are cancelled before chapter list requests are queued, so the only requests left
     * are the new ones from downloadChapters.
     */
    final void finishWithResult() {
        zipDownloader.cancelAll();
        downloader.cancelAll();
        Intent intent = new Intent();
        intent.putExtra("isPayOk", isPayOk);
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so callers must compare
        // against 1.
        setResult(1, intent);
        downloadChapters();
        finish();
    }

    /**
     * Whether the network is Wifi
     */
    private boolean isWifiConnected() {
        // Returns false with no active network or an unavailable one; otherwise it reports whether
        // the active type is Wi-Fi.
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if ((netInfo != null) && netInfo.isAvailable()) {
            result = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return result;
    }

    /**
     * Acts only on RESULT_OK, in this order: paying, then a known chapter id, then an existing
     * order, else a uuid request for the first group. The checked radio id is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            int whichRb = radioGroup.getCheckedRadioButtonId();
            System.out.println("select " + whichRb);
            if (paying) {
                showStep(STEP_PROGRESS);
                Message message = handler.obtainMessage(8);
                message.sendToTarget();
            } else if (this.chapterId != null) {
                byte[] req = ServerApi.buildOrderConfirmRequest(bookId, this.chapterId, this.getChapterNamesByChapterId(this.chapterId));
                zipDownloader.sendBytesRequestTagged(SERVICE_URL, req,
                        4, BookCityHelper.booksPath + bookId + ".iyd/zip");
            } else if (this.orderId != null) {
                byte[] bytes = ServerApi.buildOrderDetailRequest(orderId);
                downloader.sendBytesRequest(SERVICE_URL, bytes, 3);
            } else {
                byte[] req = ServerApi.buildUuidRequest(chapterList.groups[0].name);
                downloader.sendBytesRequest(SERVICE_URL, req, 3);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is resized to 90% of display width after each change; for example, 720 px
        // becomes 648.
        p.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("DownloadBook:" + this.toString());
        // The orientation lock and activity tracking happen before super.onCreate.
        BookCityHelper.lockPortrait(this);
        ActivityTracker.add(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_dialog);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);

        Bundle extras = getIntent().getExtras();

        // The queues are created before showStep, because the first step sends requests on them
        // immediately.
        downloader = new NetRequestQueue(this, handler);
        zipDownloader = new NetRequestQueue(this, handler, 1);

        bindViews();
        // The intent must carry extras; getExtras returns null without them, and these reads would
        // then fail.
        bookId = extras.getString("bookid");
        chapterId = extras.getString("chapterid");
        chapterName = extras.getString("chaptername");

        orderId = extras.getString("orderId");
        orderFee = extras.getString("orderFee");

        downloadUrl = extras.getString("url");

        // Order, fee or url extras mean a whole-book download, so a traffic warning is shown when
        // not on Wi-Fi.
        if ((orderId != null || orderFee != null || downloadUrl != null) && !isWifiConnected()) {
            Toast.makeText(this, "下载全本图书会产生较多流量，建议您使用wlan下载。", Toast.LENGTH_LONG).show();
        }

        hideCanvas = extras.getBoolean("hidecanval", false);
        updateChapter = extras.getBoolean("updateChapter", false);
        needsPayment = false;
        paying = false;
        bookInfo = (BookInfo) extras.getSerializable("bookinfo");
        // Metadata falls back to the shelf row when the caller did not pass a serialized BookInfo.
        if (bookInfo == null) {
            bookInfo = loadBookInfo(bookId);
        }
        // Known metadata goes straight to fetching the chapters; otherwise, or for a chapter
        // update, the flow starts from the server lookup.
        if (bookInfo != null && !updateChapter) {
            step = STEP_INFO;
        } else {
            step = STEP_DOWNLOAD;
        }
        showStep(step);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    /**
     * Back is always consumed; it finishes only while the stop button is enabled. Other keys get
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (btnStop.isEnabled()) {
                finishWithResult();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * This closes the analytics session when the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * This reopens the analytics session when the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
