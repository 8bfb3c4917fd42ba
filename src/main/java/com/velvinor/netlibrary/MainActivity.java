/*
 * Shows the user's network bookshelf as a paged list split into tabs (tabs 1, 3, 4 and 5 are
 * server lists, tab 0 is an activation check), and downloads, opens and describes the listed
 * files. switchTab either re-parses a per-tab cached list string or calls loadPage, which sends a
 * tagged request through netTask; replies go to handler, a MainHandler built on this activity.
 * Downloads run on the static downloader queue, keyed by the book's DownloadDatabase id. The
 * per-book save directory lives in the KeyValueStore storage, which isDownloaded, isPaused and
 * getDownloadPercent read to derive each row's status. onCreate must set footerView and
 * secondTabButton before initViews, which starts the first tab load.
 */
package com.velvinor.netlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.StringTrimmer;
import com.velvinor.b.SimDispatcher;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.book.Book;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo2;
import com.velvinor.sunshinereader.logo.Comment;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.ActionCodes;
import com.velvinor.user.DialogUtil;
import com.velvinor.user.ToastUtil;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.downloadPdfLib;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The constructor stores each new instance in the static instance field, replacing any earlier
 * one. The download queue is static, so it outlives a single activity instance, and initViews only
 * rebinds its callback handler.
 */
public class MainActivity extends Activity {

    /**
     * Shared download queue, created once with a third argument of 1 and reused by later
     * instances. Requests are tagged with the book's DownloadDatabase row id, which
     * hasPendingRequest, getStatus and cancelRequest look up.
     */
    static NetRequestQueue downloader;
    public static MainActivity instance = null;

    /**
     * Mirrors the adapter's delete mode; only setEditMode and toggleEditMode change it, and
     * onPrepareOptionsMenu reads it to label the delete item.
     */
    boolean editMode = false;
    /**
     * Value of the "list" intent extra, 0 when absent; loadByList maps it to the opening tab and
     * initViews maps it to the header text.
     */
    int listType;
    String userName;
    ListView bookList;
    DownloadListAdapter adapter;
    DownloadDatabase bookDb;
    /**
     * Queue for list, info, delete and activation requests. Each request carries a negative tag:
     * -1, -10, -11 and -15 for list pages, -6 for info, -8 for delete and -4 for activation.
     * loadPage checks getStatus for a tag before sending that tag again.
     */
    NetRequestQueue netTask;

    /**
     * pageIndex is the last requested page of 10 entries. currentTab is the tab set in switchTab:
     * 0 is the activation check and 1, 3, 4 and 5 are server lists, while 2 only appears in
     * edit-mode, menu and empty-view branches.
     */
    int pageIndex = 0, currentTab;
    /**
     * Every book shown so far across the loaded pages, in list order; findBookById, lookupBookById
     * and openIfDownloaded index it by list position up to adapter.getCount().
     */
    Vector bookVector;
    View footerView;
    Button footerButton;
    LinearLayout footerLoadingLayout, footerIdleLayout;
    ProgressBar footerProgress;
    ImageView footerIcon;
    TextView footerText;

    /**
     * Book whose delete request was last sent by deleteBook.
     */
    BookInfo2 pendingBook;

    BookInfo2 currentBook = null;
    /**
     * Last page array parsed or received; the lookup methods only search bookVector when it is
     * non-null.
     */
    BookInfo2[] bookArray;

    LinearLayout loadingLayout;
    /**
     * Single info dialog reused by showBookInfo and showResult; showResult replaces its message
     * when the server answer arrives.
     */
    AlertDialog infoDialog = null;

    /**
     * Each flag starts true and is cleared on the first visit to its tab, so that visit always
     * fetches page 0 from the server. Later visits show the cached list string if one is stored.
     */
    boolean loadedLocal = true;
    boolean loadedRecommend = true;
    boolean loadedShare = true;
    boolean loadedAll = true;

    TextView hintText, headerText, emptyTitleText, statusText, activationText;
    ScrollView emptyScrollView;
    ImageButton refreshButton;
    ImageButton localTabButton, secondTabButton, shareTabButton, recommendTabButton, activationTabButton;
    RelativeLayout toolbarLayout;
    Button actionButton;
    FrameLayout adTopContainer;
    FrameLayout adBottomContainer;
    private AlertDialog.Builder saveDialogBuilder = null;
    private String downloadPath = null;
    /**
     * Cached list strings per tab, stored under an option group named from the user name read at
     * construction time; the key suffix separates tabs 1, 3, 4 and 5, and switchTab reads them
     * with getValue.
     */
    StringOption lastListCache = new StringOption("netlibrary_" + UserSettings.getUserName(), "lastlistdata", "");
    StringOption recommendationCache = new StringOption("netlibrary_" + UserSettings.getUserName(),
            "lastlistdata_recommendation", "");
    StringOption shareCache = new StringOption("netlibrary_" + UserSettings.getUserName(), "lastlistdata_share", "");
    StringOption allListCache = new StringOption("netlibrary_" + UserSettings.getUserName(), "lastlistdata_all", "");

    public MainActivity() {
        instance = this;
    }

    /**
     * Flips edit mode only when the adapter exists and has rows; with an empty list the call does
     * nothing.
     */
    final void toggleEditMode() {
        if (currentTab == 2) {
            if (adapter == null || adapter.getCount() == 0)
                return;
        } else {
            if (adapter == null || adapter.getCount() == 0)
                return;
        }
        editMode = !editMode;
        setEditMode(editMode);
    }

    /**
     * Selects a tab. For tabs 1, 3, 4 and 5 it re-enables the tab buttons, disables the chosen
     * one, attaches the footer and adapter, then shows either the cached list or a fresh page 0.
     * For tab 0 it disables every tab button, shows the loading layout and sends the activation
     * request tagged -4. Any other value only updates currentTab and re-enables the buttons.
     */
    void switchTab(int i) {
        String data = null;
        shareTabButton.setEnabled(true);
        recommendTabButton.setEnabled(true);
        localTabButton.setEnabled(true);
        activationTabButton.setEnabled(true);
        currentTab = i;
        if (i == 1 || i == 3 || i == 4 || i == 5) {
            activationTabButton.setEnabled(true);

            secondTabButton.setEnabled(true);
            loadingLayout.setVisibility(View.INVISIBLE);
            setupFooter();
            bookList.setAdapter(adapter);

            showEmptyStatus();

            // Each case reads its tab's cache, and on the first visit to that tab it loads page 0
            // and returns early. Tab 5 leaves every tab button enabled.
            switch (currentTab) {
            default:
                break;

            case 3:
                data = recommendationCache.getValue();
                recommendTabButton.setEnabled(false);
	            if (loadedRecommend) {
		            loadedRecommend = false;
	                loadPage(0);
		            setEditMode(false);
	                return;
	            }
                break;

            case 4:
                data = shareCache.getValue();
                this.shareTabButton.setEnabled(false);
	            if (loadedShare) {
		            loadedShare = false;
	                loadPage(0);
		            setEditMode(false);
	                return;
	            }
                break;

            case 5:
                data = allListCache.getValue();
	            if (loadedAll) {
		            loadedAll = false;
	                loadPage(0);
		            setEditMode(false);
	                return;
	            }
                break;

            case 1:
                data = lastListCache.getValue();

	            localTabButton.setEnabled(false);
	            if (loadedLocal) {
		            loadedLocal = false;
	                loadPage(0);
		            setEditMode(false);
	                return;
	            }
                break;
            }

            // An empty or missing cache string falls back to a network load of page 0.
            if (data != null && !data.equals("")) {
                // the list shown is the cached one alone, as loadPage(0) clears it before loading
                adapter.clear();
                bookVector.clear();
                // parseResourceList turns the cached string back into an array; showBooks then
                // relabels each book from the files on disk and the download queue, so cached rows
                // get current status.
                bookArray = ServerApi.parseResourceList(data);
                showBooks(bookArray);
                // 列表为空时显示导入说明
				if ((bookArray != null && bookArray.length == 0) || adapter.getCount() == 0) {
	                updateEmptyView();
				} else {
					// A non-empty list clears the status line by showing an empty message.
					showMessage("");
				}
					setEditMode(false);
	        } else {
	                loadPage(0);
		        setEditMode(false);
	        }
	    } else if (i != 2 && i == 0) {
		    hideTextViews();
	        activationTabButton.setEnabled(false);
	        loadingLayout.setVisibility(View.VISIBLE);
	        this.shareTabButton.setEnabled(false);
	        recommendTabButton.setEnabled(false);
	        localTabButton.setEnabled(false);
	        activationTabButton.setEnabled(false);
	        // The request queue is created here if it does not exist yet, with the same handler,
	        // before the activation request goes out.
	        if (netTask == null) {
	            netTask = new NetRequestQueue(this, handler);
	        }
	        showMessage("检查是否成功激活……");
            activationText.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.GONE);
            // Builds the activation-check body with code 32; the reply is tagged -4 for handler.
            byte[] s1 = ActionCodes.buildRequestWithSuffix(32, null);
            netTask.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", s1, -4);
        }
    }

    /**
     * Remembers the book, sends a delete request tagged -8 whose body is built from its id, and
     * shows a progress dialog bound to netTask. A null book does nothing.
     */
    void deleteBook(BookInfo2 bookinfo) {
        if (bookinfo != null) {
            pendingBook = bookinfo;
            byte[] s1 = ServerApi.buildDeviceUuidRequest(bookinfo.id);
            netTask.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", s1, -8);
            DialogUtil.showProgress(this, null, "删除中……", netTask);
        }

    }

    /**
     * Fills infoDialog from the info reply. When likes equals 1 the author field carries the text
     * to show, and that text is also written to the .info file of pendingBookId, so showBookInfo
     * can show it later without a request; otherwise content is shown. A null reply shows a retry
     * message.
     */
    private void showResult(Comment cmtinfo) {
        if (cmtinfo != null) {
            if (cmtinfo.likes == 1) {
                infoDialog.setMessage(cmtinfo.author);
                saveBookInfo(pendingBookId, cmtinfo.author);
            } else {
                infoDialog.setMessage(cmtinfo.content);
            }
        } else {
            infoDialog.setMessage("获取失败,请稍候重试");
        }
    }

    /**
     * Receives replies from both netTask and the downloader. It is built as a field at
     * construction, before onCreate, so initViews can pass it to the queues.
     */
    Handler handler = new MainHandler(this);
    /**
     * Maps a book id to the directory its file is saved in, with a trailing slash; getValue throws
     * KeyNotFoundException for ids with no entry.
     */
    private KeyValueStore storage = KeyValueStore.getInstance(this);
    /**
     * Id whose details showBookInfo requested; showResult saves the reply under it.
     */
    String pendingBookId;

    /**
     * Called last from onCreate. It creates the request queue, binds views and listeners, and
     * builds the adapter and database. It then calls loadByList, which starts the first tab load,
     * so footerView and secondTabButton must already be set.
     */
    private void initViews() {
        netTask = new NetRequestQueue(this, handler);

        bookVector = new Vector();

        // Only the first instance creates the download queue; later instances keep its queued
        // downloads and just point its callbacks at the new handler.
        if (downloader == null) {
            downloader = new NetRequestQueue(this, handler, 1);
        } else {
            downloader.setCallbackHandler(handler);
        }

        emptyScrollView = (ScrollView) findViewById(2131165630);

        hintText = (TextView) findViewById(2131165632);
        emptyTitleText = (TextView) findViewById(2131165631);

        loadingLayout = (LinearLayout) findViewById(2131165220);
        activationText = (TextView) findViewById(2131165569);
        actionButton = (Button) findViewById(2131165245);

        headerText = (TextView) findViewById(2131165281);
        // The header name falls back from nickname to user name to a placeholder label, each step
        // taken when the value is null or empty.
        userName = UserSettings.nickNameOption.getValue();
        if (userName == null || userName.equals("")) {
            userName = UserSettings.getUserName();
            if (userName == null || userName.equals("")) {
                userName = "未注册";
            }
        }

        // List types 0, 1 and 5 show the user's mail address in the header, 9 shows a help title,
        // and any other type leaves the header as laid out.
        switch (listType) {
        default:
            break;

        case 0:
        case 1:
        case 5:
            headerText.setText(userName + "@mail.example");
            break;
        case 9:
            headerText.setText("网络书架-使用帮助");
            break;
        }

        localTabButton = (ImageButton) findViewById(2131165622);
        activationTabButton = (ImageButton) findViewById(2131165623);
        refreshButton = (ImageButton) findViewById(2131165625);
        shareTabButton = (ImageButton) findViewById(2131165621);
        recommendTabButton = (ImageButton) findViewById(2131165620);
        toolbarLayout = (RelativeLayout) findViewById(2131165624);

        bookList = (ListView) findViewById(2131165628);
        statusText = (TextView) findViewById(2131165629);

        refreshButton.setOnClickListener(new MainActionListener(this));
        localTabButton.setOnClickListener(new MainTabSwitchListener(this));
        activationTabButton.setOnClickListener(new MainTabClickListener(this));
        secondTabButton.setOnClickListener(new MainActionClickListener(this));
        recommendTabButton.setOnClickListener(new ThirdTabListener(this));
        shareTabButton.setOnClickListener(new FourthTabListener(this));
        // Built once here and reused; showBookInfo resets its message each time before showing it.
        infoDialog = new AlertDialog.Builder(this).setTitle("文件信息").setMessage("正在获取中,请稍候...").setNegativeButton("取消",
                new DismissDialogListener(this)).create();

        bookList.setClickable(true);

        bookList.setOnItemClickListener(new BookItemClickListener(this));

        bookList.setOnItemLongClickListener(new BookItemLongClickListener(this));

        adapter = new DownloadListAdapter(this, handler);
        bookDb = DownloadDatabase.getInstance(this);

        loadByList();
    }

    /**
     * Requests page i of 10 entries for the current tab. Page 0 first resets the index, adapter,
     * bookArray and bookVector, so the reply replaces the list; later pages append to it. The
     * footer switches to its loading state before the request. Each tab uses its own op code and
     * tag, and the request is sent only when getStatus for that tag returns -1. Other tabs return
     * after showing the loading footer.
     */
    private void loadPage(int i) {
        if (i == 0) {
            pageIndex = 0;
            adapter.clear();
            bookArray = null;
            bookVector.clear();
        }
        showLoadingState();
        switch (currentTab) {
            case 1:
                if (this.netTask.getStatus(-1) == -1) {
                    byte[] data = ServerApi.buildPagedRequest(56, i, 10);
                    this.netTask.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", data, -1);
                }
                break;
            case 3:
                if (this.netTask.getStatus(-10) == -1) {
                    byte[] data2 = ServerApi.buildPagedRequest(110, i, 10);
                    this.netTask.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", data2, -10);
                }
                break;
            case 4:
                if (this.netTask.getStatus(-11) == -1) {
                    byte[] data3 = ServerApi.buildPagedRequest(109, i, 10);
                    this.netTask.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", data3, -11);
                }
                break;
            case 5:
                if (this.netTask.getStatus(-15) != -1) {
                    return;
                }
                byte[] data = ServerApi.buildPagedRequest(141, i, 10);
                this.netTask.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", data, -15);
                break;
            default:
                return;
        }
    }

    /**
     * These static forwarders let the listener, handler and dialog classes that hold this activity
     * call its members, including private ones such as showResult and startDownload.
     */
    static void loadPageStatic(MainActivity mainActivity, int page) {
        mainActivity.loadPage(page);
    }

    static void onBookClickedStatic(MainActivity mainActivity, BookInfo2 book) {
        mainActivity.onBookClicked(book);
    }

    static void showResultStatic(MainActivity mainActivity, Comment cmtinfo) {
        mainActivity.showResult(cmtinfo);
    }

    static void setEditModeStatic(MainActivity mainActivity, boolean newEditMode) {
        mainActivity.setEditMode(newEditMode);
    }

    static void showBooksStatic(MainActivity mainActivity, BookInfo2[] books) {
        mainActivity.showBooks(books);
    }

    static void switchTabStatic(MainActivity mainActivity, int tab) {
        mainActivity.switchTab(tab);
    }

    static void showItemMenuStatic(MainActivity mainActivity, BookInfo2 book) {
        mainActivity.showItemMenu(book);
    }

    static String getRecordPathStatic(MainActivity mainActivity, int rawid) {
        return mainActivity.getRecordPath(rawid);
    }

    static void downloadBookStatic(MainActivity mainActivity, BookInfo2 book) {
        mainActivity.downloadBook(book);
    }

    static void removeRecordStatic(MainActivity mainActivity, String bookUuid) {
        mainActivity.removeRecord(bookUuid);
    }

    static void deleteBookStatic(MainActivity mainActivity, BookInfo2 book) {
        mainActivity.deleteBook(book);
    }

    static void showBookInfoStatic(MainActivity mainActivity, BookInfo2 book) {
        mainActivity.showBookInfo(book);
    }

    static void startDownloadStatic(MainActivity mainActivity, String savePath) {
        mainActivity.startDownload(savePath);
    }

    /**
     * Queues a download into the directory already stored for the book; with no stored directory
     * it returns. The name check rejects book names that resolve outside that directory, such as
     * "../x". A -1 id leads to removing any leftover file and .temp file and inserting a row, then
     * reading the id again. Finished or already queued books only get a toast.
     */
    void downloadBook(BookInfo2 book) {
        if (book != null) {
            int bookId = bookDb.insertOrGetId(book);
            String path = null;
            try {
                path = storage.getValue(book.id);
            } catch (KeyNotFoundException e) {
            }
            if (path == null || path.equals("")) {
                return;
            }
            if (!isWithinDirectory(path, path + book.name)) {
                return;
            }
            if (bookId == -1) {
                deleteLocalFile(path + book.name);
                deleteLocalFile(path + book.name + ".temp");
                bookDb.insertItem(book);
                bookId = bookDb.insertOrGetId(book);
            }
            if (isDownloaded(book)) {
                Toast.makeText(this, "已经下载完成" + book.name, Toast.LENGTH_SHORT).show();
                return;
            }
            if (downloader.hasPendingRequest(bookId)) {
                Toast.makeText(this, "正在下载中..." + book.name, Toast.LENGTH_SHORT).show();
                return;
            }
            // The request is tagged with the database id and writes to the directory plus the book
            // name; the row is labelled as waiting right after queueing.
            downloader.sendRequestTagged(book.url, bookId, path + book.name);
            adapter.updateStatus(book.id, "等待中", -1);
            return;
        }
    }

    /**
     * Deletes the DownloadDatabase row for the given uuid; null does nothing.
     */
    void removeRecord(String bookUuid) {
        if (bookUuid != null) {
            bookDb.deleteItem(bookUuid);
        }
    }

    /**
     * Opens a local file by its lower-cased extension. Readable text formats are added to the
     * bookshelf and opened in ReaderActivity with the title and an "interior" origin. Images,
     * video, audio and apk go to a system viewer by MIME type, and iyda files go to openIydFile.
     * Pdf opens in MuPDFActivity when the native library file exists, otherwise the library
     * download starts. Anything else uses a wildcard type, and a null extension opens nothing.
     */
    private void openBookFile(String path, String extension, String bookTitle) {
        if (extension != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            extension = extension.toLowerCase();
            if (extension.equals("txt") || extension.equals("epub") || extension.equals("text")
                    || extension.equals("fb2") || extension.equals("att")) {
                addToBookshelf(path);
                intent.setClass(this, ReaderActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("bookname", bookTitle);
                bundle.putString("origin", "interior");
                intent.putExtras(bundle);
                intent.setData(Uri.parse(path));
                startActivity(intent);
            } else if (extension.equals("txt") || extension.equals("text")) {
                addToBookshelf(path);
                intent.setClass(this, ReaderActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("bookname", bookTitle);
                bundle.putString("origin", "interior");
                intent.putExtras(bundle);
                intent.setData(Uri.parse(path));
                startActivity(intent);
            } else if (extension.equals("bmp") || extension.equals("jpg") || extension.equals("png")
                    || extension.equals("jpeg") || extension.equals("gif")) {
                intent.setDataAndType(Uri.parse("file://" + path), "image/*");
                startActivity(intent);
            } else if (extension.equals("mpeg") || extension.equals("avi") || extension.equals("rm")
                    || extension.equals("rmvb") || extension.equals("3gp") || extension.equals("mpg4")
                    || extension.equals("mp4")) {
                intent.setDataAndType(Uri.parse("file://" + path), "video/*");
                startActivity(intent);
            } else if (extension.equals("mp3") || extension.equals("mid") || extension.equals("wav")) {
                intent.setDataAndType(Uri.parse("file://" + path), "audio/*");
                startActivity(intent);
            } else if (extension.equals("apk")) {
                intent.setDataAndType(Uri.parse("file://" + path),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            } else if (extension.equals("iyda")) {
                this.openIydFile(path);
            } else if (extension.equals("pdf")) {
                this.addToBookshelf(path);
                // PDF viewing needs the native library at this fixed app-data path; without it the
                // library is fetched instead, and the book is not opened on this call.
                if (new File("/data/data/com.velvinor.reader.book46729/files/libmupdf.so").exists()) {
                    intent.setClass(this, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(path));
                    this.startActivity(intent);
                } else {
                    new downloadPdfLib(this).downLib();
                }
            } else {
                intent.setDataAndType(Uri.parse("file://" + path), "*/*");
                startActivity(intent);
            }
        }
    }

    /**
     * Requests the next page when the last visible row is the last row of the list, and the footer
     * counts as a row. Example: 10 books plus the footer make getCount() 11, so a visible position
     * 10 loads page pageIndex + 1.
     */
    final void loadNextPageIfAtEnd() {
        if (bookList.getLastVisiblePosition() == bookList.getCount() - 1) {
            pageIndex = pageIndex + 1;
            loadPage(pageIndex);
        }
    }

    /**
     * A downloaded book opens from its stored directory. A book with a pending request is labelled
     * paused and its request is cancelled. Otherwise the path-choice dialog builder is prepared
     * and kept in saveDialogBuilder, and the download starts at once with the default path.
     */
    void onBookClicked(BookInfo2 book) {
        int id = bookDb.insertOrGetId(book);
        currentBook = book;
        if (isDownloaded(book)) {
            String savePath = null;
            try {
                savePath = storage.getValue(book.id);
            } catch (KeyNotFoundException e) {
                e.printStackTrace();
            }
            if (savePath != null && !savePath.equals("")) {
                openBookFile(savePath + book.name, book.ext, book.name);
            }
        } else if (downloader.hasPendingRequest(id)) {
            adapter.updateStatus(book.id, "已暂停", -1);
            downloader.cancelRequest(id);
	    } else {
            saveDialogBuilder = new AlertDialog.Builder(this);
            saveDialogBuilder.setIcon(2130837703);
            saveDialogBuilder.setTitle("修改保存路径");
            saveDialogBuilder.setMessage("是否修改文件保存的路径？\n点击取消直接保存到默认路径");
            saveDialogBuilder.setNegativeButton("取消", new ClearDialogListener(this));
            saveDialogBuilder.setPositiveButton("确定", new PickPathDialogListener(this));
	        startDownload(null);
        }
    }

    /**
     * Queues currentBook. A null savePath means the default layout downloadPath + id + "/",
     * checked against downloadPath; a given savePath is checked against itself. Only the last URL
     * segment is URL-encoded: a segment "my book.txt" becomes "my+book.txt", and replace swaps
     * every occurrence of it in the URL. After queueing, the directory is stored for the book so
     * later status checks find the file.
     */
    private void startDownload(String savePath) {
        String baseDir = savePath;
	    if (savePath == null) {
		    baseDir = BookCityHelper.downloadPath;
		    savePath = BookCityHelper.downloadPath + currentBook.id + "/";
	    }
        if (!isWithinDirectory(baseDir, savePath + currentBook.name)) {
            return;
        }
        downloadPath = savePath;
        System.out.println("download path: " + downloadPath);
        System.out.println("download path: " + downloadPath + currentBook.name);
        System.out.println("download id: " + currentBook.id);
        String decodeString = currentBook.url.substring(currentBook.url.lastIndexOf("/") + 1);
        String encodeString = URLEncoder.encode(decodeString);
        decodeString = currentBook.url.replace(decodeString, encodeString);
        downloader.sendRequestTagged(decodeString, bookDb.insertOrGetId(currentBook), savePath + currentBook.name);
        adapter.updateStatus(currentBook.id, "等待中", -1);
        storage.putValue(currentBook.id, savePath);
    }

    /**
     * Finds the listed book whose database id equals rawid and returns whether its file exists.
     * For a found file it adds the readable formats under the default directory to the bookshelf.
     * Returns false when nothing is listed or no id matches.
     */
    private boolean openIfDownloaded(int rawid) {
        boolean opened = false;
        if (bookArray != null) {
            for (int i = 0; i < adapter.getCount(); ++i) {
                BookInfo2 book = (BookInfo2) bookVector.elementAt(i);
                int id = bookDb.insertOrGetId(book);
                if (id == rawid) {
                    opened = isDownloaded(book);
                    if (opened) {
                        String filePath = BookCityHelper.downloadPath
                                + book.id + "/" + book.name;
                        addReadableToShelf(filePath, book.ext, book.name);
                    }
                    return opened;
                }
            }
        }
        return opened;
    }

    /**
     * Percent of a partial download, from the .temp file length against book.size in long
     * arithmetic: 512000 bytes of a 2048000-byte book gives 25. Returns 0 when there is no stored
     * directory or no .temp file, or when the size is not positive.
     */
    private int getDownloadPercent(BookInfo2 book) {
        int status = 0;
        String path;
        try {
            path = storage.getValue(book.id);
        } catch (KeyNotFoundException e) {
            path = null;
            e.printStackTrace();
        }
        if (path == null || path.equals("")) {
            return status;
        }
        final File file = new File(path + book.name + ".temp");
        if (file.exists() && book.size > 0) {
            long percent = (file.length() * 100) / book.size;
            status = (int) percent;
        }
        return status;
    }

    /**
     * Returns the value DownloadDatabase holds for a row id, which may be null.
     */
    String getRecordPath(int rawid) {
        String recordPath = null;
        recordPath = bookDb.getIdById(rawid);
        return recordPath;
    }

    /**
     * With no rows it hides the footer and shows the import help under a red per-tab empty title;
     * with rows it shows the end-of-list footer.
     */
    final void updateEmptyView() {
        if (adapter.getCount() <= 0) {
	        footerView.setVisibility(View.GONE);

            if (currentTab == 2 && adapter != null && adapter.getCount() > 0) {
                } else {
                    statusText.setVisibility(View.INVISIBLE);

                    hintText.setText("如何导入电脑中的文件到手机上？\n\n方法1：发送邮件 - 将图书等文件以附件形式发送邮件到"
                                    + userName
                                    + "@mail.example，约30秒到1分钟即可在书架或者此栏目查看您导入的文件。\n\n方法2：登录http：//www.reader.example，点击上传文件，约30秒到1分钟即可在书架或者此栏目查看您导入的文件。登录用户名："
                                    + userName + "， " + "密码可以到软件用户中心重置。");
                    switch (currentTab) {
                    case 1:
                        emptyTitleText.setText("尚无未下载的文件");
                        break;

                    case 3:
                        emptyTitleText.setText("尚无推荐的文件");
                        break;

                    case 4:
                        emptyTitleText.setText("尚无分享的文件");
                        break;

                    case 5:
                        emptyTitleText.setText("尚无分享及推荐的文件");
                        break;

                    case 2:
                        emptyTitleText.setText("尚无已下载的文件");

                    }
                    emptyTitleText.setTextColor(Color.RED);
                    hintText.setVisibility(View.VISIBLE);
                    emptyScrollView.setVisibility(View.VISIBLE);
                    emptyTitleText.setVisibility(View.VISIBLE);
                }
            } else {
	        showEndOfList();
            }
    }

    /**
     * Request code 0 with RESULT_OK carries a "path" extra used as the destination prefix; the
     * current book is copied there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("path");
            if (path != null && !path.equals("")) {
                copyDownloadedBook(path);
            }
        }
    }

    /**
     * Copies currentBook from its default download location to destPath plus its name, overwriting
     * any existing file. The toast appears before any check, and a destination that resolves
     * outside destPath stops the copy.
     */
    private void copyDownloadedBook(String destPath) {
        ToastUtil.showToast(this, "文件已开始复制，稍后请到您选择的目录中查看");
        File srcFile = new File(BookCityHelper.downloadPath + currentBook.id + "/" + currentBook.name);
        File destFile = new File(destPath + currentBook.name);
        if (!isWithinDirectory(destPath, destFile.getPath())) {
            return;
        }
        copyFile(srcFile, destFile, true);
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the check. The base
     * gets a trailing separator, so with base /sdcard/books a target /sdcard/books2/a is rejected
     * while /sdcard/books/a passes, and the base itself fails. Any IOException counts as outside.
     */
    private static boolean isWithinDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns quietly when the source is missing, is not a readable file, or the destination is a
     * directory, and also when the destination exists and overwrite is false. Missing parent
     * directories are created, copy errors are printed, and the finally block closes the streams
     * again.
     */
    private static void copyFile(File srcFile, File destFile, Boolean overwrite) {
        // check if src & destination file placement is valid
        if (!srcFile.exists() || !srcFile.isFile() || !srcFile.canRead() || destFile.isDirectory()) {
            return;
        }

        // if destination file already exists, decide if we want to overwrite on
        // it
        if (destFile.exists() && !overwrite) {
            return;
        }

        if (!destFile.getParentFile().exists()) {
            // create directories for the destination file to be created
            destFile.getParentFile().mkdirs();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            int len;
            byte[] bytes = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((len = fis.read(bytes)) > 0) {
                fos.write(bytes, 0, len);
            }
            fis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    /**
     * Skips null and swallows close errors, so cleanup in finally blocks cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    static boolean openIfDownloadedStatic(MainActivity mainActivity, int rawid) {
        return mainActivity.openIfDownloaded(rawid);
    }

    /**
     * Adds only the text formats the reader opens to the bookshelf; other extensions and null are
     * ignored.
     */
    private void addReadableToShelf(String filePath, String extension, String bookTitle) {
        if (extension != null) {
            extension = extension.toLowerCase();
            if (extension.equals("txt") || extension.equals("epub") || extension.equals("text")
                    || extension.equals("fb2") || extension.equals("att")) {
                addToBookshelf(filePath);
            }
        }
    }

    private void deleteLocalFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Resets the footer to its blank background and hides it before a tab loads.
     */
    private void setupFooter() {
        footerView.setBackgroundResource(2130837549);
        footerView.setVisibility(View.INVISIBLE);
        // every tab switch sets the footer up again: it is added once
        bookList.removeFooterView(footerView);
        bookList.addFooterView(footerView);
    }

    /**
     * Applies edit mode to the adapter's delete mode, but only when the adapter has rows; with an
     * empty list editMode keeps its old value.
     */
    void setEditMode(boolean newEditMode) {
        if (currentTab == 2) {
            if (adapter == null || adapter.getCount() == 0)
                return;
        } else {
            if (adapter == null || adapter.getCount() == 0)
                return;
        }
        editMode = newEditMode;
        if (currentTab == 2) {
            if (adapter != null) {
                adapter.setDeleteMode(editMode);
            }
        } else {
            if (adapter != null) {
                adapter.setDeleteMode(editMode);
            }
        }
    }

    /**
     * True when the file exists under the stored directory or under the default downloadPath + id
     * + "/". In the second case that directory is stored for the book, so later lookups pass the
     * first test.
     */
    private boolean isDownloaded(BookInfo2 book) {
        String path = null;
        boolean opened = false;
        if (book != null) {
            try {
                path = storage.getValue(book.id);
            } catch (KeyNotFoundException e) {
                // no stored path, fall back to the default one
            }
            if (path != null && !path.equals("") && new File(path + book.name).exists()) {
                opened = true;
            } else {
                String defaultPath = BookCityHelper.downloadPath + book.id + "/";
                if (new File(defaultPath + book.name).exists()) {
                    storage.putValue(book.id, defaultPath);
                    opened = true;
                }
            }
        }
        return opened;
    }

    /**
     * Labels each book from disk and queue state, in this order: downloaded at 100; queued, shown
     * as downloading when getStatus is 1 and waiting otherwise; paused with its percent when a
     * .temp file exists; else not downloaded at 0. It then appends bookArray to bookVector, passes
     * bookArray to the adapter and sets the footer.
     */
    void showBooks(BookInfo2[] books) {
        if (books != null) {
            int bookId;
            for (int i = 0; i < books.length; i++) {
                bookId = bookDb.insertOrGetId(books[i]);
                if (isDownloaded(books[i])) {
                    books[i].status = "已下载";
                    books[i].progress = 100;
                } else if (downloader.hasPendingRequest(bookId)) {
                    if (downloader.getStatus(bookId) == 1) {
                        books[i].status = "下载中";
                    } else {
                        books[i].status = "等待中";
                    }
                } else if (isPaused(books[i])) {
                    books[i].status = "已暂停";
                    books[i].progress = getDownloadPercent(books[i]);
                } else {
                    books[i].status = "未下载";
                    books[i].progress = 0;
                }
            }
            for (int i = 0; i < bookArray.length; i++) {
                bookVector.add(bookArray[i]);
            }
            adapter.setItems(bookArray);

		    // Pages hold 10 entries, so 7 returned entries show the end-of-list footer, while
		    // exactly 10 show the more-content footer even if the next page comes back empty.
		    if (bookArray.length < 10) {
			    showEndOfList();
            } else {
			    showMoreContent();
            }
        }
    }

    /**
     * Same lookup as isDownloaded but for the .temp partial file; it also records the default
     * directory when the file is found there.
     */
    private boolean isPaused(BookInfo2 book) {
        boolean status = false;
        if (book != null) {
            String path = null;
            try {
                path = storage.getValue(book.id);
            } catch (KeyNotFoundException e) {
                // no stored path, fall back to the default one
            }
            if (path != null && !path.equals("") && new File(path + book.name + ".temp").exists()) {
                status = true;
            } else {
                String defaultPath = BookCityHelper.downloadPath + book.id + "/";
                if (new File(defaultPath + book.name + ".temp").exists()) {
                    storage.putValue(book.id, defaultPath);
                    status = true;
                }
            }
        }
        return status;
    }

    /**
     * Two-item menu for deleting and details; DeleteConfirmListener gets the book and handles the
     * chosen index.
     */
    void showItemMenu(BookInfo2 book) {
        if (book != null) {
            String[] menuItems = { "删除选中", "详细信息" };
            new AlertDialog.Builder(this).setTitle("选项")
                    .setItems(menuItems, new DeleteConfirmListener(this, book)).create().show();
        }
    }

    /**
     * Shows details from the cached .info file when present. Otherwise it records pendingBookId,
     * shows the dialog with a waiting message and requests the info with tag -6; showResult then
     * fills the dialog and saves the text under pendingBookId.
     */
    void showBookInfo(BookInfo2 book) {
        if (book != null) {
            String info = readBookInfo(book.id);
            if (info == null) {
                pendingBookId = book.id;
                infoDialog.setMessage("正在获取中,请稍候...");
                infoDialog.show();
                netTask.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1",
                        ServerApi.buildUuidQueryRequest(book.id), -6);
            } else {
                infoDialog.setMessage(info);
                infoDialog.show();
            }
        }
    }

    /**
     * Reads downloadPath/id/id.info with the platform default charset; returns null when the file
     * is missing, unreadable or empty.
     */
    private String readBookInfo(String fileName) {
        String content = null;
        byte[] bytes = readFileBytes(BookCityHelper.downloadPath + fileName + "/" + fileName + ".info");
        if (bytes != null && bytes.length > 0) {
            content = new String(bytes);
        }
        return content;
    }

    /**
     * Sizes the buffer from available() and reads once. Missing paths, directories and any
     * exception give null.
     */
    private byte[] readFileBytes(String filePath) {
        byte[] bytes = null;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                int size = is.available();
                bytes = new byte[size];
                is.read(bytes);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            } finally {
                closeQuietly(is);
            }
        }
        return bytes;
    }

    /**
     * Writes bookInfo to downloadPath/id/id.info, creating the directory first. Returns false for
     * null arguments, for an id that resolves outside downloadPath, or on a write error. The text
     * uses the platform default charset, as readBookInfo does.
     */
    public boolean saveBookInfo(String filePath, String bookInfo) {
        boolean saved = false;
        if (filePath != null && bookInfo != null) {
            if (!isWithinDirectory(BookCityHelper.downloadPath,
                    BookCityHelper.downloadPath + filePath + "/" + filePath + ".info")) {
                return saved;
            }
            byte[] bytes = bookInfo.getBytes();
            File sdRoot = new File(BookCityHelper.downloadPath + filePath + "/");
            sdRoot.mkdirs();
            File bookInfoFile = new File(BookCityHelper.downloadPath + filePath
                    + "/" + filePath + ".info");
            OutputStream os = null;
            try {
                os = new FileOutputStream(bookInfoFile);
                os.write(bytes);
                os.close();
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(os);
            }

        }
        return saved;
    }

    /**
     * Reads the file as JSON naming a URL and opens it with ACTION_VIEW. An unreadable file, a
     * missing url, or no activity for the URL all end in the same format-error toast.
     */
    private void openIydFile(String path) {
        String url = null;
        byte[] bytes = readFileBytes(path);
        if (bytes != null) {
            String iydFileContent = new String(bytes);
            url = parseUrlFromJson(iydFileContent);
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "格式不正确，无法打开。", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        Toast.makeText(this, "格式不正确，无法打开。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops any text before the first "{" and parses the rest. The "cmd" key must be present even
     * though its value is unused, because getString throws when a key is missing. Example:
     * abc{"cmd":"x","url":"y"} gives "y". Without any "{" the parse fails and null is returned.
     */
    private String parseUrlFromJson(String jsonStr) {
        String url = null;
        if (jsonStr != null) {
            int startIdx = jsonStr.indexOf("{");
            String jsonStr2 = null;
            if (startIdx > -1) {
                jsonStr2 = jsonStr.substring(startIdx);
            }
            try {
                JSONObject obj = new JSONObject(jsonStr2);
                obj.getString("cmd");
                url = obj.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * End-of-list footer: the final text and no spinner.
     */
    private void showEndOfList() {
        footerView.setBackgroundResource(2130837562);
        footerView.setVisibility(View.VISIBLE);
        footerText.setText("以上为全部内容");
        footerProgress.setVisibility(View.GONE);
        bookList.invalidate();
    }

    /**
     * More-content footer; it differs from showEndOfList only in its text.
     */
    private void showMoreContent() {
        footerView.setBackgroundResource(2130837562);
        footerView.setVisibility(View.VISIBLE);
        footerText.setText("更多内容");
        footerProgress.setVisibility(View.GONE);
        bookList.invalidate();
    }

    /**
     * Shows the idle footer layout instead of the loading one and hides the empty-list help; the
     * background depends on whether rows exist.
     */
    final void showEditLayout() {
        emptyScrollView.setVisibility(View.GONE);
        if (adapter.getCount() == 0) {
            footerView.setBackgroundResource(2130837549);
        } else {
            footerView.setBackgroundResource(2130837562);
        }
        footerView.setVisibility(View.VISIBLE);

        footerLoadingLayout.setVisibility(View.GONE);
        footerIdleLayout.setVisibility(View.VISIBLE);
        bookList.invalidate();
    }

    /**
     * Loading footer with the spinner and loading text; the empty-list help is hidden so it does
     * not overlap the list.
     */
    private void showLoadingState() {
        emptyScrollView.setVisibility(View.GONE);
        if (adapter.getCount() == 0) {
            footerView.setBackgroundResource(2130837549);
        } else {
            footerView.setBackgroundResource(2130837562);
        }
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText("正在载入…");
		footerView.setVisibility(View.VISIBLE);

        footerLoadingLayout.setVisibility(View.VISIBLE);
        footerIdleLayout.setVisibility(View.GONE);
        bookList.invalidate();
    }

    /**
     * Hides the help, empty title and status views before the activation views are shown.
     */
    private void hideTextViews() {
        hintText.setVisibility(View.INVISIBLE);
        emptyScrollView.setVisibility(View.INVISIBLE);
        emptyTitleText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces the help and empty title with one status line; an empty msg leaves that line
     * visible but blank.
     */
    final void showMessage(String msg) {
        hintText.setVisibility(View.INVISIBLE);
        emptyScrollView.setVisibility(View.INVISIBLE);
        emptyTitleText.setVisibility(View.INVISIBLE);
        statusText.setText(msg);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Linear search through the rows shown so far for the given id; returns null when no list was
     * loaded or nothing matches.
     */
    final BookInfo2 findBookById(String bookUuid) {
        if (bookArray != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((BookInfo2) bookVector.elementAt(i)).id.equals(bookUuid)) {
                    return (BookInfo2) bookVector.elementAt(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Leaves the status line visible and hides the empty title.
     */
    private void showEmptyStatus() {
        emptyTitleText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Same search as findBookById over bookVector.
     */
    final BookInfo2 lookupBookById(String bookUuid) {
        if (bookArray != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((BookInfo2) bookVector.elementAt(i)).id.equals(bookUuid)) {
                    return (BookInfo2) bookVector.elementAt(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Tells the user activation was submitted; FinishDialogListener handles the button.
     */
    final void showActivationSubmitted() {
        new AlertDialog.Builder(this)
                .setMessage("账号激活已提交,稍候即可使用网络书架\n激活成功后,您将收到带有书城密码的短信通知")
                .setPositiveButton("确定", new FinishDialogListener(this)).show();
    }

    /**
     * Help dialog whose import instructions embed the current userName.
     */
    private void showHelpDialog() {
        new AlertDialog.Builder(this)
                .setIcon(2130837703)
                .setTitle("网络书架-帮助")
                .setMessage(
                        "如何导入电脑中的文件到手机上？\n\n方法1：发送邮件 - 将图书等文件以附件形式发送邮件到"
                                + userName
                                + "@mail.example，约30秒到1分钟即可在书架或者此栏目查看您导入的文件。\n\n方法2：登录http：//www.reader.example，点击上传文件，约30秒到1分钟即可在书架或者此栏目查看您导入的文件。登录用户名："
                                + userName + "， " + "密码可以到软件用户中心重置。" +

                                "4.网络书架免费存储空间有多大？\n        首次使用，网络书架会为用户提供1GB的免费存储空间。您还可以通过成为VIP用户升级为2GB的免费存储空间。\n        在今后的版本中，网络书架将会加入用户激励机制，对于活跃用户给予更大空间奖励。\n" +
                                "\n5.网络书架上传文件有什么限制？\n        1) 普通用户上传单个文件不超过5MB；VIP用户上传单个文件不超过10MB。\n        2) 网络书架对于用户上传的文件类型和文件数量没有限制。\n" +
                                "\n6.忘记网络书架密码怎么办？\n        请编辑短信：abc+空格+CZMM，发送到：12114，即可重置密码。\n")
                .setPositiveButton("确定", new NoOpDialogListener(this)).show();
    }

    /**
     * Turns the action button into a retry button handled by ActionClickListener.
     */
    final void showRetryPrompt() {
        showMessage("联网失败！是否重试？");
        actionButton.setText("重试");
        actionButton.setOnClickListener(new ActionClickListener(this));
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Maps listType to a tab: 0 opens tab 1, and 3, 4 and 5 open the tab with the same number. Any
     * other value, such as 9, loads nothing.
     */
    final void loadByList() {
        if (listType == 0) {
            switchTab(1);
        } else if (listType == 3) {
            switchTab(3);
        } else if (listType == 4) {
            switchTab(4);
        } else if (listType == 5) {
            switchTab(5);
        }
    }

    /**
     * Shows the activation terms and a button handled by RefreshClickListener, after hiding the
     * other text views.
     */
    final void showActivationPrompt() {
        hideTextViews();
        activationText
                .setText("您的账号尚未激活\n" + "激活后即可免费使用网络书架，您可以\n"
                        + "1.通过Email将文件以附件形式发送到您的手机号@mail.example上传文件\n"
                        + "2.登录http://app.reader.example/bookshelf上传文件\n" + "\n\n"
                        + "注:激活账号需要发送1条短信，不会收取额外费用(不含通信费)");
        actionButton.setText("同意并激活");
        actionButton.setOnClickListener(new RefreshClickListener(this));
        activationText.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a text message through SimDispatcher; it returns without sending when the number or
     * the message is null.
     */
    public void sendSms(String phoneNumber, String message) {
        if (phoneNumber == null || message == null) {
            return;
        }
        SmsManager.getDefault();
        SimDispatcher dispatcher = new SimDispatcher(this);
        dispatcher.sendTextMessage(phoneNumber, null, message, null, null);
    }

    /**
     * Adds a local file to the mybooks table as a shelf entry owned by the current user. The title
     * comes from Book.fromTitle when it yields a book, otherwise from the file name. Returns true
     * only when a row was inserted; a missing file or an existing row for the same path and user
     * returns false.
     */
    private boolean addToBookshelf(String uriString) {
        boolean added = true;
        Book book = Book.fromTitle(uriString);
        boolean isBookInShelf = isInBookshelf(uriString);
        File file = new File(uriString);
        if (file.exists()) {
            String bookName;
            if (book != null) {
                bookName = book.getTitle();
            } else {
                bookName = file.getName();
            }
            if (!isBookInShelf) {
                String id = "";
                String name = bookName; // 书名
                String author = "佚名"; // 作者
                String status = "本机";
                String starLevel = "1";
                String url = uriString; // 图书所在地址
                String date = System.currentTimeMillis() + "";
                String curUser = UserSettings.getUserName();
                String pyName = StringTrimmer.toPinyin(bookName, 100);
                String isRead = "1";
                String category = "";
                String categoryId = "";
                String lastChapter = "";
                String sort = "1"; // 在书架上

                BookshelfStore store = BookshelfStore.getInstance(this);
                store.openWritable();

                // Parameters bind by position, so args must hold the 14 values in the same order
                // as the column list.
                String sql = "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                Object[] args = new Object[] { id, name, author, status, starLevel, url, date, curUser, pyName,
                        isRead, category, categoryId, lastChapter, sort };
                store.execSql(sql, args);

                store.close();
                return added;
            }
        }
        return false;
    }

    /**
     * True when the current user already has a shelf row with sortid 1 for this path; the cursor
     * and store are closed on both branches.
     */
    private boolean isInBookshelf(String bookUrl) {
        boolean exist = true;

        String[] args = { bookUrl, UserSettings.getUserName() };
        BookshelfStore store = BookshelfStore.getInstance(this);
        store.openWritable();

        String sql = "SELECT * FROM mybooks WHERE url=? and sortid = 1 and userid = ?;";

        Cursor cursor = store.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            cursor.close();
            store.close();
        } else {
            cursor.close();
            store.close();
            exist = false;
        }
        return exist;
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    /**
     * Every item has id 1, so items are told apart by their order: 0 is refresh, 1 toggles
     * deleting and 2 is help, matching onOptionsItemSelected. Tab 0 and the list tabs show
     * refresh; other tabs show delete or cancel-delete, depending on editMode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (currentTab == 1 || currentTab == 0 || currentTab == 3 || currentTab == 4 || currentTab == 5) {
            menu.addSubMenu(1, 1, 0, "刷新");
        } else {
            if (editMode) {
                menu.addSubMenu(1, 1, 1, "取消删除");
            } else {
                menu.addSubMenu(1, 1, 1, "删除");
            }
        }
        menu.addSubMenu(1, 1, 2, "帮助");

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
        BookCityHelper.applyBackground(this, adTopContainer, adBottomContainer);

    }

    /**
     * Invalidating the adapter makes the list rebuild its rows each time the activity starts
     * again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (null != adapter) {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with ActivityTracker.add in onCreate.
        ActivityTracker.remove(this);
    }

	/**
	 * Window flags and requestWindowFeature must come before setContentView, as Android requires
	 * for window features. The footer and secondTabButton are set before initViews, because it
	 * attaches listeners to them and starts the first tab load through switchTab and setupFooter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
        if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903124);

		adTopContainer = (FrameLayout) findViewById(2131165618);
		adBottomContainer = (FrameLayout) findViewById(2131165197);

		LinearLayout searchLayout = (LinearLayout) findViewById(2131165627);
		// An alpha of 170 out of 255 makes the search bar background about two thirds opaque.
		searchLayout.getBackground().setAlpha(170);

		Intent intent = getIntent();
		// "list" picks the opening tab through loadByList and defaults to 0; "wherecome" only
		// decides which top tab button looks selected.
		listType = intent.getIntExtra("list", 0);
		String wherecome = intent.getStringExtra("wherecome");

		footerView = LayoutInflater.from(this).inflate(2130903062, null);
		footerLoadingLayout = (LinearLayout) footerView.findViewById(2131165373);
		footerIdleLayout = (LinearLayout) footerView.findViewById(2131165374);
		footerIcon = (ImageView) footerView.findViewById(2131165193);
		footerIcon.setVisibility(View.GONE);
		footerButton = (Button) footerView.findViewById(2131165245);
		footerButton.setOnClickListener(new MainRefreshClickListener(this));
		footerProgress = (ProgressBar) footerView.findViewById(2131165205);
		footerText = (TextView) footerView.findViewById(2131165200);

		LinearLayout topButtonLayout = (LinearLayout) findViewById(2131165212);
		Button mainBookShelfTab = (Button) findViewById(2131165488);
		Button bookCityShelfTab = (Button) findViewById(2131165489);
		Button bookCity0Tab = (Button) findViewById(2131165490);
		Button bookCity1Tab = (Button) findViewById(2131165491);
		Button wangshuTab = (Button) findViewById(2131165492);

		if (wherecome != null) {
			if (wherecome.equals("shujia")) {
				mainBookShelfTab.setSelected(true);
			} else if (wherecome.equals("bookcity")) {
				bookCity0Tab.setSelected(true);
			} else if (wherecome.equals("bookcity_net")) {
				bookCity1Tab.setSelected(true);
			}
		}
		mainBookShelfTab.setOnClickListener(new ShelfTab0Listener(this));
		bookCityShelfTab.setOnClickListener(new ShelfTab1Listener(this));
		bookCity0Tab.setOnClickListener(new ShelfTab2Listener(this));
		bookCity1Tab.setOnClickListener(new ShelfTab3Listener(this));
		wangshuTab.setOnClickListener(new MainBookShelfTabListener(this));

		ImageButton closeButton = (ImageButton) findViewById(2131165199);
		closeButton.setOnClickListener(new MainCloseListener(this));

		secondTabButton = (ImageButton) findViewById(2131165619);

		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.addSubMenu(1, 1, 0, "刷新");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Dispatches on item order: 0 reloads page 0 of a list tab or repeats the activation check
		// on tab 0, 1 toggles edit mode and 2 opens help.
		switch (item.getOrder()) {
			case 0:
				if (currentTab == 1 || currentTab == 3 || currentTab == 4 || currentTab == 5) {
					loadPage(0);
				} else if (currentTab == 0) {
					switchTab(0);
				}
				break;

			case 1:
				if (adapter != null) {
					toggleEditMode();
				}
				break;
			case 2:
				showHelpDialog();
				break;
		}
		return true;
	}

}
