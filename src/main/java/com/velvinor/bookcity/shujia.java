/*
 * Runs the bookshelf screen, an Activity that shows the current user's books from the "mybooks"
 * table of BookshelfStore either as a cover grid or as a categorised file list, and opens,
 * downloads, imports, exports, shares and deletes them. onCreate picks the layout from the saved
 * mode, builds the dialogs, pins the notes book, then runs initSyncButton and initData, whose
 * applyShelfMode either fills the grid (refreshBookData then rebuildAdapter) or the list
 * (loadCategory over buildBookInfos). Clicks, the popup menu and dialogs share the bookRecords
 * array through selectedPos, so bookRecords must be loaded before any index-based call such as
 * deleteBook, shareBook or openBookAt. Cloud sync runs through CloudSyncManager with syncHandler,
 * and onResume refreshes the view and throttles the network refresh to once per 30 minutes.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.pushservice.client.PushConfig;

import com.velvinor.cloud.BookShelfSync;
import com.velvinor.cloud.BookmarkRecord;
import com.velvinor.cloud.ChapterItem;
import com.velvinor.cloud.CloudSync;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.cloud.ShelfDataRecord;
import com.velvinor.cloud.ShelfMenuSync;
import com.velvinor.cloud.ShelfStyle;
import com.velvinor.cloud.SyncListener;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.netlibrary.DownloadDatabase;
import com.velvinor.netlibrary.KeyValueStore;
import com.velvinor.notificationmanager.DownloadLauncher;
import com.velvinor.reader.book.Book;
import com.velvinor.reader.factory.PluginFactory;
import com.velvinor.reader.factory.PluginRegistry;
import com.velvinor.reader.prefs.BookPrefs;
import com.velvinor.reader.zlibrary.core.resource.DataSource;
import com.velvinor.reader.zlibrary.core.file.FileHandle;
import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.reader.zlibrary.core.options.IntegerOption;
import com.velvinor.reader.zlibrary.core.options.LongOption;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.b.SimDispatcher;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo2;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.sunshinereader.logo.ShelfEntry;
import com.velvinor.user.DeviceUtils;
import com.velvinor.user.ToastUtil;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.downloadPdfLib;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Besides being the screen, receives upload state changes from the cloud layer through
 * SyncListener.onItemChanged.
 */
public class shujia
  extends Activity
  implements SyncListener
{
  /**
   * Set by openBook just before launching a reader, so the next screen can tell a PDF open from a
   * text-reader open.
   */
  public static boolean pdfOpening = false;
  public static boolean useReaderFormat = false;
  public static boolean isNoteBook = false;
  /**
   * Points at the most recently constructed shelf, assigned in the constructor, so other classes
   * can reach it.
   */
  public static shujia instance = null;
  public static BitmapDrawable defaultCover = null;
  public static String currentBookPath = null;
  public static final BooleanOption showOpenAnimationOption = new BooleanOption("Option", "ShowOpenBookAnimation", true);
  public static boolean animEnabled = false;
  /**
   * Static so startCloudSync starts auto sync at most once per process, even when the screen is
   * recreated.
   */
  private static boolean syncStarted = false;
  /**
   * 0 or 1 shows the cover grid; any other value is a category id shown as a file list by showList
   * and loadCategory.
   */
  static int shelfMode = 1;
  /**
   * Together with lastResumeTime, lets onResume call refreshAll on the first resume and afterwards
   * only when more than 30 minutes have passed.
   */
  static boolean resumed = false;
  static long lastResumeTime = System.currentTimeMillis();
  /**
   * Path-keyed cache for getDataSource; weak values let unused renderers be collected, so a hit
   * still has to check get() for null.
   */
  private static final HashMap<String, WeakReference<DataSource>> drawableCache = new HashMap<String, WeakReference<DataSource>>();
  /**
   * Sentinel stored for paths with no renderer; compared by identity so a failed lookup is not
   * retried on every call.
   */
  private static final WeakReference<DataSource> emptyRef = new WeakReference<DataSource>(null);
  ImageView coverFrom;
  ImageView coverTo;
  ImageView leftArrow;
  FrameLayout rootFrame;
  ScrollTextView titleText;
  Button actionButton;
  ImageView rightArrow;
  ListView listView;
  GridView gridView;
  /**
   * 0 means the list layout with listView and listAdapter, 1 means the grid layout with gridView
   * and gridAdapter; most refresh methods branch on it.
   */
  int viewMode;
  /**
   * onResume only runs its refresh, animation and sync checks while this is 0.
   */
  int pageState;
  /**
   * Position in bookRecords of the book last clicked or long-pressed; deleteBook, onDeleteDone and
   * the popup menu read it later.
   */
  int selectedPos;
  /**
   * Rows of the current shelf in the same order as the adapter items, so adapter positions index
   * straight into it.
   */
  BookRecord[] bookRecords;
  BookItem[] bookItems;
  CategoryItem[] gridItems;
  BookGridAdapter gridAdapter;
  BookListAdapter listAdapter;
  DisplayMetrics displayMetrics;
  String sortValue;
  ImageButton mainMenuButton;
  NetRequestQueue netRequest;
  CenteredDialog uninstallDialog;
  OptionDialog deleteDialog;
  OptionDialog noContentDialog;
  OptionDialog deleteAllDialog;
  /**
   * Icon order matters: createMenuPopup disables entries by index 2, 3 and 4 for book kinds where
   * those actions do not apply.
   */
  int[] menuIcons = { R.drawable.menu_bookshelf_del_v5, R.drawable.menu_bookshelf_edit, R.drawable.menu_bookshelf_move, R.drawable.menu_bookshelf_share, R.drawable.menu_bookshelf_fireshot };
  /**
   * Keyed by user name at construction time, so a different login needs a new instance to read its
   * own saved values.
   */
  StringOption sortOption = new StringOption("bookcity_" + UserSettings.getUserName(), "lastpaixu", "SELECT * FROM mybooks WHERE userid = ? and sortid = 1 ORDER BY date DESC;");
  StringOption modeOption = new StringOption("bookcity_" + UserSettings.getUserName(), "lastmode", "1");
  Button syncButton;
  private TextView emptyHint;
  private TextView emptyTitle;
  private ListView bookListView;
  private ShelfFileListAdapter shelfAdapter;
  private ScrollView emptyView;
  /**
   * When true, onResume plays the cover-closing animation once and resets it.
   */
  private Boolean animPending = Boolean.valueOf(false);
  private Boolean enabledFlag = Boolean.valueOf(true);
  private FrameLayout bgFrame;
  private FrameLayout bgFrameAlt;
  private CheckBox selectBox = null;
  int animOffsetY;
  private int offsetY;
  private int offsetX;
  private int targetWidth;
  private int targetHeight;
  private int startWidth;
  private int startHeight;
  private int fromWidth;
  private int fromHeight;
  /**
   * Screen position of the first visible cover, filled in onResume and used as the animation end
   * point.
   */
  int[] startPos = new int[2];
  private int columnCount = 3;
  private Boolean needRefresh = Boolean.valueOf(false);
  AlertDialog fileInfoDialog;
  private String currentBookId;
  PanelViews panelViews = null;
  private Context appContext;
  private DownloadDatabase downloadDb;
  private int scrollPos = 0;
  private NetRequestQueue downloadRequest;
  boolean loadBooks = true;
  boolean loadAll = true;
  private BookUpdateStore updateStore;
  String pendingId;
  boolean refreshFlag = true;
  private boolean uploadBusy = false;
  int counter = 0;
  /**
   * Passed to CloudSyncManager in startCloudSync so sync progress comes back on the main thread.
   */
  final Handler syncHandler = new SyncHandler(this);
  AnimationDrawable loadingAnim = null;
  int syncResult;
  boolean shelfSynced;
  boolean bookmarkSynced;
  private final int requestCodeA = 106;
  private final int requestCodeB = 107;
  BookInfo2 selectedBook = null;
  BookInfo2[] bookInfos = null;
  private boolean menuEmpty = true;
  private IntegerOption categoryOption = new IntegerOption("shujia_" + UserSettings.getUserName(), "category", 0, 100, 0);
  public final BooleanOption firstImportOption = new BooleanOption("Option", "firstImportBook", true);
  public boolean simulationMode = false;
  private final int maxRetry = 4;
  Handler netHandler = new ShelfDownloadHandler(this);
  private KeyValueStore keyValueStore = KeyValueStore.getInstance(this);
  public StringOption versionOption = new StringOption("bookcity", "ver", "");
  StringOption lastPathOption;
  final int maxPages = 11;
  ProgressDialog progressDialog = null;
  int unusedSize = 72;
  final Handler shelfHandler = new ShelfMessageHandler(this);
  public final LongOption adDateOption = new LongOption("Option", "ADDateStrLong", 0L);
  public final BooleanOption adWeekOption = new BooleanOption("Option", "ADisweek", false);
  private boolean adChecked = false;
  Handler adHandler = new AdMessageHandler(this);
  String[] packageNames = { "com.velvinor.reader.sunshinereader", "com.velvinor.reader.sunshinereader_lenovo", "com.velvinor.reader.readingjoy", "com.velvinor.reader.readingjoy_lenovo", "com.velvinor.reader.book46729_lenovo" };
  public Runnable sessionRunnable = new SessionTimeoutRunnable(this);
  public final BooleanOption addShortcutOption = new BooleanOption("Option", "ShowAddShortcut", true);
  private ShelfEntry[] tempItems = null;

  public shujia()
  {
    BookCityHelper.getInstance();
    // Default is the app storage path; onActivityResult stores the folder of the last imported
    // file here.
    this.lastPathOption = new StringOption("bookcity_" + UserSettings.getUserName(), "lastpath", BookCityHelper.getStoragePath().toString());
    instance = this;
  }

  /**
   * Flips between the simulated wooden shelf and the modern style and saves the choice to cloud
   * settings.
   */
  private void toggleSimulation()
  {
    this.simulationMode = (!this.simulationMode);
    switchShelfStyle(this.simulationMode);
  }

  /**
   * The helper sets the normal background first; the simulated shelf then overrides the main
   * frame, so the order of these two calls matters.
   */
  final void applyBackground()
  {
    BookCityHelper.applyBackground(this, this.bgFrame, this.bgFrameAlt);
    if (this.simulationMode)
      this.bgFrame.setBackgroundResource(R.drawable.shelve_layer_v5);
  }

  /**
   * Rounds to nearest by adding 0.5 before the int cast: at density 1.5, 77 dp gives 115.5 + 0.5 =
   * 116 px.
   */
  public static int dpToPx(Context context, float dp)
  {
    return (int)(0.5F + context.getResources().getDisplayMetrics().density * dp);
  }

  /**
   * Returns a renderer for the file, creating it through the plugin factory only on a cache miss;
   * null input or an unsupported file gives null.
   */
  public static DataSource getDataSource(FileHandle fileHandle)
  {
    DataSource dataSource;
    if (fileHandle == null)
    {
      dataSource = null;
    }
    else
    {
      // Lock on the shared static map because covers may be requested from several threads.
      synchronized (drawableCache)
      {
        String path = fileHandle.getPath();
        WeakReference<DataSource> cachedRef = drawableCache.get(path);
        // A path already known to have no renderer returns null at once without asking the factory
        // again.
        if (cachedRef == emptyRef)
        {
          dataSource = null;
        }
        else
        {
          if (cachedRef != null)
          {
            dataSource = cachedRef.get();
            // The weak reference may have been cleared; in that case the code falls through and
            // builds a fresh renderer.
            if (dataSource != null)
              return dataSource;
          }
          PluginFactory factory = PluginRegistry.getFactory().bindBook(fileHandle);
          if (factory != null)
            dataSource = factory.createRenderer(fileHandle);
          else
            dataSource = null;
          // Both outcomes are cached, so the next call for this path is a plain map lookup.
          if (dataSource == null)
            drawableCache.put(path, emptyRef);
          else
            drawableCache.put(path, new WeakReference<DataSource>(dataSource));
        }
      }
    }
    return dataSource;
  }

  /**
   * Starts, pauses or leaves alone the download of one cloud file, but only when the target path
   * resolves inside the books folder and the file is not there yet.
   */
  void toggleDownload(int categoryIndex, BookInfo2 bookinfo2)
  {
    if ((bookinfo2 != null) && (isInsideBooksFolder(buildBookPath(categoryIndex, bookinfo2.id, bookinfo2.name))) && (!new File(buildBookPath(categoryIndex, bookinfo2.id, bookinfo2.name)).exists()))
    {
      // The status text on the list row ("downloading", "paused", "waiting") is the only download
      // state consulted here.
      if ("下载中".equals(this.shelfAdapter.getItemStatus(bookinfo2.id)))
      {
        this.shelfAdapter.updateItem(bookinfo2.id, "已暂停", -1);
        // The request is identified by the id the download database assigns to this book, the same
        // id used when it was queued.
        this.downloadRequest.cancelRequest(this.downloadDb.insertOrGetId(bookinfo2));
        CloudSync.logInfo("state", "已暂停");
      }
      else if ("等待中".equals(this.shelfAdapter.getItemStatus(bookinfo2.id)))
      {
        CloudSync.logInfo("state", "等待中");
      }
      else
      {
        // Only the last path segment is URL-encoded: for a url ending "/a b.txt" the name "a
        // b.txt" becomes "a+b.txt" and replaces that text in the url.
        String fileName = bookinfo2.url.substring(1 + bookinfo2.url.lastIndexOf("/"));
        String encodedName = URLEncoder.encode(fileName);
        String encodedUrl = bookinfo2.url.replace(fileName, encodedName);
        this.downloadRequest.sendRequestTagged(encodedUrl, this.downloadDb.insertOrGetId(bookinfo2), buildBookPath(categoryIndex, bookinfo2.id, bookinfo2.name));
        this.shelfAdapter.updateItem(bookinfo2.id, "等待中", -1);
        CloudSync.logInfo("state", "开始下载");
      }
    }
  }

  /**
   * Maps a result type to UI state: 0 starts the loading animation and blocks both reload flags, 2
   * and 3 stop it and allow reloads, 1 stops it, 4 only shows the text.
   */
  private void handleResult(int type, String message)
  {
    switch (type)
    {
    case 0:
      setLoading(true);
      this.loadBooks = false;
      this.loadAll = false;
      break;
    case 1:
      setLoading(false);
      showToast(message);
      break;
    case 2:
      setLoading(false);
      this.loadBooks = true;
      this.loadAll = true;
      showToast(message);
      break;
    case 3:
      setLoading(false);
      this.loadBooks = true;
      this.loadAll = true;
      showToast(message);
      break;
    case 4:
      showToast(message);
      break;
    default:
      break;
    }
  }

  /**
   * Opens the grid book at index; out-of-range indexes or a missing grid adapter do nothing.
   */
  void onBookClick(View view, int index)
  {
    if ((index >= 0) && (index < this.bookRecords.length) && (this.gridAdapter != null))
    {
      // A checked grid item marks a book still downloading, so reading is refused.
      if (this.gridAdapter.isItemChecked(index))
      {
        Toast.makeText(this, "该书正在下载，请稍后进行阅读", Toast.LENGTH_LONG).show();
      }
      else if ((isSyncing()) && (this.bookRecords[index].url.endsWith("/iydbiji.txt")))
      {
        Toast.makeText(this, "正在同步中，请稍候", Toast.LENGTH_LONG).show();
      }
      else
      {
        BookRecord record = this.bookRecords[index];
        this.currentBookId = record.bookId;
        String status = record.status;
        String lowerUrl = record.url.toLowerCase();
        // Favourites open their info page; other statuses continue to the file checks below.
        if ("favor".equals(status))
        {
          openBookInfoPage(index);
        }
        else
        {
          if (!"otherBook".equals(status))
          {
            // Imported books live as "<booksPath><id>.iyd/<name>"; when that file is missing the
            // user is asked whether to download it from the cloud.
            if ("import".equals(status))
            {
              if (!isBookFileExists(record.bookId, record.name))
              {
                showDownloadConfirm(record.bookId, record.url);
                return;
              }
            }
            else if ((!"本机".equals(status)) && (!lowerUrl.endsWith("/iydbiji.txt")) && (!lowerUrl.endsWith(".epub")) && (!lowerUrl.endsWith(".pdf")) && ((!new File(record.url).exists()) || (record.url.endsWith(".iyd/"))))
            {
              BookmarkRecord bookmark = CloudSync.getBookmark(this.currentBookId);
              // Without a bookmark the download screen is told to fetch one, unless a sync is
              // still running and may bring it.
              if (bookmark == null)
              {
                if (isSyncing())
                {
                  Toast.makeText(this, "书签尚未同步完成，请稍后再试", Toast.LENGTH_LONG).show();
                  return;
                }
                openDownload(this.currentBookId, null, true);
                return;
              }
              if ((!new File(record.url).exists()) || (!CloudSync.hasCloudFile(this.currentBookId, bookmark.chapterId)))
              {
                if (bookmark.chapterId == null)
                {
                  Toast.makeText(this, "章节ID获取错误", Toast.LENGTH_LONG).show();
                  return;
                }
                openDownload(this.currentBookId, bookmark.chapterId, false);
                return;
              }
            }
          }
          if ((record.url != null) && (!record.url.equals("")))
          {
            this.selectedPos = index;
            // A book with pending new chapters shows the update dialog instead of opening; its
            // flag is removed first so the badge clears at the next redraw.
            if (BookUpdateStore.getInstance(this).hasBook(record.bookId))
            {
              BookUpdateStore.getInstance(this).removeBook(record.bookId);
              if (this.viewMode == 0)
              {
                if (this.listAdapter != null)
                  this.listAdapter.notifyDataSetInvalidated();
              }
              else if (this.gridAdapter != null)
              {
                this.gridAdapter.notifyDataSetInvalidated();
              }
              showUpdateDialog();
            }
            else
            {
              this.selectedPos = index;
              openBookAt(index);
            }
          }
          else
          {
            Toast.makeText(this, "图书地址获取错误", Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  void showItemMenu(BookInfo2 bookinfo2, int categoryIndex)
  {
    if (bookinfo2 != null)
      new AlertDialog.Builder(this).setTitle("选项").setItems(new String[] { "删除选中", "详细信息" }, new BookDialogClickListener(this, bookinfo2, categoryIndex)).create().show();
  }

  /**
   * Copies src to dest only when src is a readable file, dest is not a directory, and dest is
   * absent or overwrite is true; otherwise it returns silently.
   */
  private static void copyFile(File srcFile, File tmpFile, Boolean overwrite)
  {
    if ((srcFile.exists()) && (srcFile.isFile()) && (srcFile.canRead()) && (!tmpFile.isDirectory()) && ((!tmpFile.exists()) || (overwrite.booleanValue())))
    {
      // Missing parent folders are created so a copy into a fresh export folder works.
      if (!tmpFile.getParentFile().exists())
        tmpFile.getParentFile().mkdirs();
      FileInputStream fileInput = null;
      FileOutputStream fileOutput = null;
      try
      {
        fileInput = new FileInputStream(srcFile);
        fileOutput = new FileOutputStream(tmpFile);
        byte[] buffer = new byte[1024];
        int count;
        // Reads in 1 KB blocks until read returns 0 or -1.
        while ((count = fileInput.read(buffer)) > 0)
          fileOutput.write(buffer, 0, count);
        fileInput.close();
        fileOutput.close();
        return;
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        closeQuietly(fileInput);
        closeQuietly(fileOutput);
      }
    }
  }

  /**
   * Closes and ignores IOException; a null argument is allowed, which lets finally blocks call it
   * for streams that were never opened.
   */
  private static void closeQuietly(Closeable c)
  {
    if (c != null)
    {
      try
      {
        c.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  private void showAlert(String message)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(2131165325);
    builder.setTitle("提示");
    // Concatenating with "" turns a null message into the text "null" instead of throwing.
    builder.setMessage("" + message);
    builder.setPositiveButton("确定", new NoopDialogListener(this));
    builder.create();
    builder.show();
  }

  /**
   * Records a removal for cloud sync: a "fav" row is deleted outright, any other existing row is
   * left as is, and an unknown id gets a new row with path "del" so the server learns of it.
   */
  void markShelfDelete(String resId, String resName, int sortId)
  {
    BookShelfSync shelfSync = new BookShelfSync(this);
    ShelfDataRecord shelfItem = shelfSync.getShelfItem(resId);
    if (shelfItem != null)
    {
      if ("fav".equals(shelfItem.path))
        shelfSync.deleteShelfItem(resId);
    }
    else
    {
      ShelfDataRecord newRecord = new ShelfDataRecord();
      newRecord.resId = resId;
      newRecord.resName = resName;
      newRecord.path = "del";
      newRecord.sortId = sortId;
      shelfSync.insertShelfItem(newRecord);
    }
    // Starts the sync manager so the change is pushed without waiting for the next automatic run.
    CloudSyncManager.getInstance(this).onStart();
  }

  private void openFileWith(String path, String extension, String str3)
  {
    if (extension != null)
    {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setFlags(67108864);
      String lowerExt = extension.toLowerCase();
      if ((lowerExt.equals("bmp")) || (lowerExt.equals("jpg")) || (lowerExt.equals("png")) || (lowerExt.equals("jpeg")) || (lowerExt.equals("gif")))
      {
        intent.setDataAndType(Uri.parse("file://" + path), "image/*");
        startActivity(intent);
      }
      else if ((lowerExt.equals("mp3")) || (lowerExt.equals("mid")) || (lowerExt.equals("wav")) || (lowerExt.equals("acc")) || (lowerExt.equals("ogg")) || (lowerExt.equals("wma")))
      {
        intent.setDataAndType(Uri.parse("file://" + path), "audio/*");
        startActivity(intent);
      }
      else if ((lowerExt.equals("flv")) || (lowerExt.equals("avi")) || (lowerExt.equals("rm")) || (lowerExt.equals("rmvb")) || (lowerExt.equals("3gp")) || (lowerExt.equals("mpg4")) || (lowerExt.equals("mp4")))
      {
        intent.setDataAndType(Uri.parse("file://" + path), "video/*");
        startActivity(intent);
      }
      else if (lowerExt.equals("apk"))
      {
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        startActivity(intent);
      }
      else if (lowerExt.equals("pdf"))
      {
        intent.setDataAndType(Uri.parse("file://" + path), "application/pdf");
        startActivity(intent);
      }
      else if ((lowerExt.equals("htm")) || (lowerExt.equals("html")))
      {
        intent.setDataAndType(Uri.parse("file://" + path), "text/html");
        startActivity(intent);
      }
      else
      {
        Toast.makeText(this, "不支持的文件格式", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Launches BookDownLoad with the book id, an optional chapter id and whether it should first
   * fetch the bookmark.
   */
  private void openDownload(String bookId, String chapterId, boolean fetchBookmark)
  {
    Bundle bundle = new Bundle();
    bundle.putString("cId", chapterId);
    bundle.putString("bookid", bookId);
    bundle.putBoolean("bookmark", fetchBookmark);
    Intent intent = new Intent();
    intent.putExtras(bundle);
    intent.setClass(this, BookDownLoad.class);
    startActivity(intent);
  }

  /**
   * Drives the frame animation on the sync button; starting stops a running animation first so it
   * restarts from the first frame.
   */
  void setLoading(boolean loading)
  {
    if (this.loadingAnim != null)
    {
      if (loading)
      {
        if (this.loadingAnim.isRunning())
          this.loadingAnim.stop();
        this.loadingAnim.start();
      }
      else
        this.loadingAnim.stop();
    }
  }

  /**
   * Reads the cached book description from the "info" file in the book's folder; a missing or
   * empty file gives null.
   */
  private String readBookInfo(int categoryIndex, String bookId)
  {
    byte[] infoBytes = readFileBytes(buildBookPath(categoryIndex, bookId, null) + "info");
    if ((infoBytes != null) && (infoBytes.length > 0))
      return new String(infoBytes);
    return null;
  }

  /**
   * Builds "<booksPath><bookId>.iyd/<fileName>", or the folder path ending in "/" when fileName is
   * null; categoryIndex does not affect the result.
   */
  String buildBookPath(int categoryIndex, String bookId, String fileName)
  {
    return new StringBuilder().append(BookCityHelper.booksPath).append(bookId).append(".iyd").append("/").append(fileName == null ? "" : fileName).toString();
  }

  /**
   * Resolves both paths canonically, which removes ".." parts and follows links, then accepts the
   * folder itself or anything under it.
   */
  private static boolean isInsideBooksFolder(String path)
  {
    try
    {
      String base = new File(String.valueOf(BookCityHelper.booksPath)).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      // The trailing separator stops a sibling such as "/books2/x" from matching a base "/books".
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return (target.equals(base)) || (target.startsWith(prefix));
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * Shows the info dialog with the cached description, or with a waiting text while a request
   * tagged 107 is sent; netHandler handles the reply.
   */
  void fetchSingleBook(int categoryIndex, BookInfo2 bookinfo2)
  {
    if (bookinfo2 != null)
    {
      String info = readBookInfo(categoryIndex, bookinfo2.id);
      if (info == null)
      {
        // Remembered so the response handler knows which book the returned description belongs to.
        this.pendingId = bookinfo2.id;
        this.fileInfoDialog.setMessage("正在获取中,请稍候...");
        this.fileInfoDialog.show();
        new NetRequestQueue(this, this.netHandler).sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", ServerApi.buildUuidRequest(bookinfo2.id), 107);
      }
      else
      {
        this.fileInfoDialog.setMessage(info);
        this.fileInfoDialog.show();
      }
    }
  }

  /**
   * Shows the action popup for a grid item and positions the pointer arrow under or above it.
   */
  void showPopupMenu(View view, int index)
  {
    int shownBelow = 1;
    this.selectedPos = index;
    // Cloud books (with an id and not imported or local) get the full menu type 0; the rest get
    // type 1, 9 for the notes file or 10 for the help epub.
    if ((!this.bookRecords[index].bookId.equals("")) && (!this.bookRecords[index].status.equals("import")) && (!this.bookRecords[index].status.equals("本机")))
    {
      shujia_new.tabHost.getCurrentTabView().getHeight();
      int viewBottom = view.getBottom();
      int gridHeight = findViewById(R.id.shujia_gridview).getHeight();
      // When the item's bottom lies within one tab height of the grid bottom, the popup is placed
      // above it at its screen top minus 77 dp.
      if (viewBottom > gridHeight - shujia_new.tabHost.getCurrentTabView().getHeight())
      {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        createMenuPopup(0).showAtLocation(view, 0, 0, location[1] - dpToPx(this, 77.0F));
        shownBelow = 0;
      }
      else
        createMenuPopup(0).showAsDropDown(view);
    }
    else
    {
      int viewBottom = view.getBottom();
      int gridHeight = findViewById(R.id.shujia_gridview).getHeight();
      if (viewBottom > gridHeight - shujia_new.tabHost.getCurrentTabView().getHeight())
      {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (this.bookRecords[this.selectedPos].url.endsWith("iydbiji.txt"))
          createMenuPopup(9).showAtLocation(view, 0, 0, location[1] - dpToPx(this, 77.0F));
        else if (this.bookRecords[this.selectedPos].url.endsWith("iydhelp.epub"))
          createMenuPopup(10).showAtLocation(view, 0, 0, location[1] - dpToPx(this, 77.0F));
        else
          createMenuPopup(1).showAtLocation(view, 0, 0, location[1] - dpToPx(this, 77.0F));
        shownBelow = 0;
      }
      else if (this.bookRecords[this.selectedPos].url.endsWith("iydbiji.txt"))
        createMenuPopup(9).showAsDropDown(view);
      else if (this.bookRecords[this.selectedPos].url.endsWith("iydhelp.epub"))
        createMenuPopup(10).showAsDropDown(view);
      else
        createMenuPopup(1).showAsDropDown(view);
    }
    // The left arrow belongs to the drop-down case and the right arrow to the above case; padding
    // centres the arrow horizontally under the item.
    if (shownBelow != 0)
    {
      if (this.leftArrow != null)
      {
        this.leftArrow.setPadding(this.gridView.getLeft() + view.getLeft() + (view.getWidth() - this.leftArrow.getWidth()) / 2, 0, 0, 0);
        this.leftArrow.setVisibility(View.VISIBLE);
        this.rightArrow.setVisibility(View.INVISIBLE);
      }
    }
    else if (this.rightArrow != null)
    {
      this.rightArrow.setPadding(this.gridView.getLeft() + view.getLeft() + (view.getWidth() - this.rightArrow.getWidth()) / 2, 0, 0, 0);
      this.leftArrow.setVisibility(View.INVISIBLE);
      this.rightArrow.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Opens the confirmation dialog for a list-mode file, with a checkbox to also delete the source
   * file.
   */
  void showDeleteDialog(BookInfo2 bookinfo2, int index)
  {
    if (bookinfo2 != null)
    {
      new DeleteBookDialog(this, this, "删除", "即将删除此文件，确定吗？", true, "同时删除源文件", false, bookinfo2, index).show();
    }
  }

  private void showToast(String message)
  {
    if (message != null)
    {
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
  }

  void updateItemState(String itemName, String status, int progress)
  {
    if (this.shelfAdapter != null)
      this.shelfAdapter.updateItem(itemName, status, progress);
  }

  /**
   * Deletes the selected book's shelf row and chapter list, clears its saved chapter hash and
   * fee-type value, then removes files on DelBookThread.
   */
  void deleteBook(boolean deleteSource)
  {
    int index = this.selectedPos;
    // Fields are read before the rows are deleted because the background thread still needs them.
    String bookId = this.bookRecords[index].bookId;
    String url = this.bookRecords[index].url;
    String name = this.bookRecords[index].name;
    String status = this.bookRecords[index].status;
    BookshelfStore dbHelper = BookshelfStore.getInstance(this);
    dbHelper.openWritable();
    dbHelper.execSql("DELETE FROM mybooks WHERE _id=? and userid=?;", new String[] { Integer.valueOf(this.bookRecords[index].recordId).toString(), UserSettings.getUserName() });
    dbHelper.execSql("DELETE FROM chapterlist WHERE bookid=? and userid=?;", new String[] { this.bookRecords[index].bookId, UserSettings.getUserName() });
    dbHelper.close();
    SharedPreferences.Editor editor = getSharedPreferences("chapter", Context.MODE_PRIVATE).edit();
    editor.putString("chapter_md5_" + bookId, "");
    editor.commit();
    new StringOption("feetype", "bookid_" + bookId, null).setValue("");
    new DelBookThread(this, index, bookId, url, deleteSource, status, name).start();
  }

  private boolean isBookFileExists(String bookId, String name)
  {
    StringBuilder builder = new StringBuilder();
    builder.append(BookCityHelper.booksPath);
    builder.append(bookId);
    builder.append(".iyd/");
    builder.append(name);
    return new File(builder.toString()).exists();
  }

  /**
   * Returns the text after the last dot: "a.b.txt" gives "txt"; with no dot lastIndexOf is -1, so
   * the whole string comes back.
   */
  private String getExtension(String path)
  {
    String extension = null;
    if (path != null)
    {
      try
      {
        extension = path.substring(1 + path.lastIndexOf("."));
      }
      catch (Exception e)
      {
      }
    }
    return extension;
  }

  /**
   * If this book was the last one opened, the remembered last book is cleared; files are only
   * removed when a book id is given.
   */
  final void deleteBookFiles(String bookId, String url)
  {
    if (url.equals(BookPrefs.lastBookPath.getValue()))
    {
      BookPrefs.lastBookPath.setValue("");
      BookPrefs.lastBookName.setValue(null);
    }
    if (!bookId.equals(""))
      deleteRecursive(url);
  }

  final void deleteBookFile(String url)
  {
    // without a book id deleteBookFiles only forgets the remembered last book if it is this one
    deleteBookFiles("", url);
    deleteRecursive(url);
  }

  /**
   * Opens a PDF in MuPDFActivity or any other book in ReaderActivity, updating its read state when
   * recordId is not -1.
   */
  void openBook(String bookName, String url, int recordId)
  {
    if ((url != null) && (!"".equals(url)) && (!url.equals(BookCityHelper.booksPath + ".iyd/iydbiji.txt")))
    {
    }
    System.out.println("bookurl: " + url);
    if (url.toLowerCase().endsWith(".pdf"))
    {
      // The PDF viewer needs its native library; when it is absent a library download starts and
      // the book is not opened this time.
      if (!new File("/data/data/com.velvinor.reader.book46729/files/libmupdf.so").exists())
      {
        new downloadPdfLib(this).downLib();
      }
      else
      {
        pdfOpening = true;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        File file = new File(path);
        if (!file.exists())
        {
          Toast.makeText(this, "文件不存在，如果是网络文件或邮件附件等，可以尝试保存之后再打开。", Toast.LENGTH_LONG).show();
        }
        else if ((file.isFile()) && (file.length() < 10L))
        {
          Toast.makeText(this, "文件为空或已损坏", Toast.LENGTH_LONG).show();
        }
        else
        {
          if (recordId != -1)
          {
            System.out.println("readbook:" + recordId);
            updateBookDate(recordId);
            markBookRead(recordId);
          }
          Intent intent = new Intent(this, MuPDFActivity.class);
          intent.setAction("android.intent.action.VIEW");
          intent.setData(uri);
          startActivity(intent);
        }
      }
    }
    else
    {
      if ((!url.endsWith("iydbiji.iyd")) && (!url.endsWith("iydbiji.txt")))
      {
        isNoteBook = false;
      }
      else
      {
        MobclickAgent.onEvent(this, "BookShelf_Note");
        isNoteBook = true;
      }
      // Any file not ending in ".miverel" (case-insensitive) uses the reader's own format path.
      if (!url.toLowerCase().endsWith(".miverel"))
        useReaderFormat = true;
      else
        useReaderFormat = false;
      pdfOpening = false;
      Intent intent = new Intent();
      intent.setClass(this, ReaderActivity.class);
      intent.setFlags(67108864);
      if (url != null)
      {
        if (recordId != -1)
        {
          System.out.println("readbook:" + recordId);
          // The notes book keeps its date so it stays pinned at the top of the date-ordered shelf;
          // only its read flag is set.
          if ((!url.endsWith("iydbiji.iyd")) && (!url.endsWith("iydbiji.txt")))
            updateBookDate(recordId);
          markBookRead(recordId);
        }
        intent.setAction("android.intent.action.VIEW");
        Bundle bundle = new Bundle();
        bundle.putString("bookname", bookName);
        bundle.putString("origin", "interior");
        intent.putExtras(bundle);
        intent.setData(Uri.parse(url));
      }
      startActivity(intent);
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  /**
   * Removes all sortid 1 rows of the user except the notes book, and all the user's chapter lists,
   * then optionally deletes the files of every loaded record.
   */
  void deleteAllBooks(boolean deleteSource)
  {
    String[] args = { UserSettings.getUserName() };
    BookshelfStore dbHelper = BookshelfStore.getInstance(this);
    dbHelper.openWritable();
    dbHelper.execSql("DELETE FROM mybooks WHERE userid=? and sortid = 1 and bookname <> 'i悦读批注';", args);
    dbHelper.execSql("DELETE FROM chapterlist WHERE userid=?;", args);
    dbHelper.close();
    if (deleteSource)
    {
      // Records without a book id are local files, so deleteBookFile is used; cloud books go
      // through deleteBookFiles.
      for (BookRecord record : this.bookRecords)
        if (record.bookId.equals(""))
          deleteBookFile(record.url);
        else
          deleteBookFiles(record.bookId, record.url);
    }
    if (this.viewMode == 0)
    {
      if (this.listAdapter != null)
        this.listAdapter.clear();
    }
    else if (this.gridAdapter != null)
    {
      this.gridAdapter.clear();
    }
    this.needRefresh = true;
    refreshLayout();
  }

  /**
   * Asks whether to fetch an imported book's content from the cloud; the confirm button starts the
   * download with the id and url.
   */
  private void showDownloadConfirm(String bookId, String url)
  {
    CenteredDialog confirmDialog = new CenteredDialog(this, R.layout.iyd_warningdialog, R.style.dialog);
    ((TextView)confirmDialog.findViewById(R.id.tv_title)).setText("提示");
    ((TextView)confirmDialog.findViewById(R.id.tv_msg)).setText("图书内容尚未从云端下载，是否下载？");
    Button dlBtn = (Button)confirmDialog.findViewById(R.id.btn_confirm);
    Button cancelBtn = (Button)confirmDialog.findViewById(R.id.btn_cancel);
    dlBtn.setOnClickListener(new MenuActionClickListener(this, confirmDialog, bookId, url));
    cancelBtn.setOnClickListener(new ShelfDialogCloseListener(this, confirmDialog));
    confirmDialog.show();
  }

  /**
   * Saves the style to cloud settings; only the grid needs an immediate redraw, because the list
   * does not show it.
   */
  private void switchShelfStyle(boolean simulation)
  {
    SettingCloudSync settingSync = CloudSyncManager.getInstance().getSettingSync();
    if (simulation)
      settingSync.saveShelfStyle(ShelfStyle.SIMULATION);
    else
      settingSync.saveShelfStyle(ShelfStyle.MODERN);
    if ((1 == this.viewMode) && (this.gridView != null))
      onRefresh();
  }

  private boolean fileExists(String path)
  {
    return path != null && new File(path).exists();
  }

  /**
   * Linear search over the list-mode items; returns the first match, or null for null or empty
   * input.
   */
  BookInfo2 findBookItemById(String id)
  {
    if ((this.bookInfos == null) || (this.bookInfos.length == 0) || (id == null))
      return null;
    for (int index = 0; index < this.bookInfos.length; index++)
    {
      if (id.equals(this.bookInfos[index].id))
        return this.bookInfos[index];
    }
    return null;
  }

  /**
   * Starts a cloud download in DownloadLauncher; an empty or null url only shows an "invalid
   * address" toast.
   */
  final void launchDownload(String bookId, String url)
  {
    if ((url != null) && (!"".equals(url)))
    {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      bundle.putString("bookid", bookId);
      bundle.putString("type", "cloud");
      new DownloadLauncher(this, bundle).start();
    }
    else
      Toast.makeText(this, "无效的下载地址", Toast.LENGTH_LONG).show();
  }

  /**
   * Wraps the name in book brackets; names over 116 characters are cut to 112 plus "...", so a
   * 120-character name becomes 115 characters.
   */
  String buildShareText(String bookname)
  {
    return "《" + ((bookname != null) && (bookname.length() > 116) ? bookname.substring(0, 112) + "..." : bookname) + "》很不错，推荐给大家。@书城官方微博 @ExampleReader ";
  }

  /**
   * In grid modes 0 and 1 every message is handled on a background thread; in a category list only
   * message 9 (reload the list) and 153 (allow reloads) are acted on.
   */
  void onSyncMessage(int mes_id)
  {
    if ((shelfMode == 0) || (shelfMode == 1))
    {
      startSyncThread(mes_id);
    }
    else if (mes_id == 9)
    {
      this.loadBooks = true;
      showList(shelfMode);
    }
    else if (mes_id == 153)
      this.loadAll = true;
  }

  private void startSyncThread(int messageId)
  {
    new Thread(new SyncRunnable(this, messageId)).start();
  }

  /**
   * Reads a whole file into an array sized by available(); a missing file, a directory or any
   * error gives null.
   */
  private byte[] readFileBytes(String path)
  {
    byte[] bytes;
    File file = new File(path);
    if ((file.exists()) && (file.isFile()))
    {
      InputStream input = null;
      try
      {
        input = new FileInputStream(file);
        bytes = new byte[input.available()];
        input.read(bytes);
        input.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        bytes = null;
      }
      finally
      {
        closeQuietly(input);
      }
    }
    else
      bytes = null;
    return bytes;
  }

  /**
   * Copies the selected list book into the chosen folder with overwrite on; destPath is
   * concatenated directly, so it must end with a separator.
   */
  private void exportBook(String destPath)
  {
    ToastUtil.showToast(this, "文件已开始复制，稍后请到您选择的目录中查看");
    copyFile(new File(BookCityHelper.booksPath + this.selectedBook.id + ".iyd/" + this.selectedBook.name), new File(destPath + this.selectedBook.name), Boolean.valueOf(true));
  }

  /**
   * Loads the user's books of one sort id, newest date first, opening and closing the store around
   * the query.
   */
  private BookRecord[] loadBooksBySort(int sortId)
  {
    int index = 0;
    String[] args = { "" + sortId, UserSettings.getUserName() };
    BookshelfStore dbHelper = BookshelfStore.getInstance(this);
    dbHelper.openWritable();
    Cursor cursor = dbHelper.rawQuery("SELECT * FROM mybooks WHERE sortid=? and userid=? ORDER BY date DESC;", args);
    // The array is sized from the cursor count; a row that throws while being read leaves its slot
    // null.
    BookRecord[] result = new BookRecord[cursor.getCount()];
    while (cursor.moveToNext())
    {
      try
      {
        BookRecord record = new BookRecord();
        record.recordId = cursor.getInt(cursor.getColumnIndex("_id"));
        record.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
        record.name = cursor.getString(cursor.getColumnIndex("bookname"));
        record.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
        record.starLevel = cursor.getInt(cursor.getColumnIndex("starlevel"));
        record.status = cursor.getString(cursor.getColumnIndex("bookstatus"));
        record.url = cursor.getString(cursor.getColumnIndex("url"));
        record.date = cursor.getLong(cursor.getColumnIndex("date"));
        record.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
        record.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
        record.lastChapter = cursor.getString(cursor.getColumnIndex("lastchapter"));
        record.category = cursor.getString(cursor.getColumnIndex("bookcategory"));
        record.size = cursor.getLong(cursor.getColumnIndex("size"));
        result[index++] = record;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    cursor.close();
    dbHelper.close();
    return result;
  }

  /**
   * Replaces both book views with the empty-category panel, whose help text names the user by
   * nickname, then account name, then the word for "unregistered".
   */
  private void showEmptyView(int sortId)
  {
    this.gridView.setVisibility(View.GONE);
    this.bookListView.setVisibility(View.GONE);
    this.emptyView.setVisibility(View.VISIBLE);
    String userName = UserSettings.nickNameOption.getValue();
    if ((userName == null) || (userName.equals("")))
    {
      userName = UserSettings.getUserName();
      if ((userName == null) || (userName.equals("")))
        userName = "未注册";
    }
    ChapterItem chapterItem = new ShelfMenuSync(this).getMenu(sortId);
    String menuName = "";
    if (chapterItem != null)
      menuName = chapterItem.name;
    this.emptyTitle.setText(menuName + "分类为空");
    this.emptyHint.setText("如何导入电脑中的文件到手机上？\n\n方法1：发送邮件 - 将图书等文件以附件形式发送邮件到" + userName + "@mail.example，约30秒到1分钟即可在书架或者此栏目查看您导入的文件。\n\n方法2：登录http：//www.reader.example，点击上传文件，约30秒到1分钟即可在书架或者此栏目查看您导入的文件。登录用户名：" + userName + "， 密码可以到软件用户中心重置。");
    // Resets the scroll so the panel starts at the top each time it is shown.
    this.emptyView.scrollTo(0, 0);
  }

  /**
   * True when the user already has a sortid 1 row with this exact url; used by importBook to avoid
   * duplicate rows.
   */
  private boolean isBookInShelf(String url)
  {
    String[] args = { url, UserSettings.getUserName() };
    BookshelfStore dbHelper = BookshelfStore.getInstance(this);
    dbHelper.openWritable();
    Cursor c = dbHelper.rawQuery("SELECT * FROM mybooks WHERE url=? and sortid = 1 and userid = ?;", args);
    if (c.moveToFirst())
    {
      c.close();
      dbHelper.close();
      return true;
    }
    c.close();
    dbHelper.close();
    return false;
  }

  /**
   * The sync button's background is the loading animation; setLoading starts and stops it later.
   */
  private void initSyncButton()
  {
    this.syncButton = (Button)findViewById(R.id.menu_sync);
    this.syncButton.setBackgroundResource(R.drawable.loading);
    this.loadingAnim = (AnimationDrawable)this.syncButton.getBackground();
    this.syncButton.setOnTouchListener(new ShelfSyncTouchListener(this));
  }

  /**
   * Switches to the category list view; exceptions during loading are swallowed so the screen
   * stays up.
   */
  private void showList(int sortId)
  {
    try
    {
      this.gridView.setVisibility(View.GONE);
      this.bookListView.setVisibility(View.VISIBLE);
      this.emptyView.setVisibility(View.GONE);
      loadCategory(sortId);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Adds a local file to the shelf when its url is not there yet, then opens it; unreadable files
   * only show a "damaged" toast.
   */
  private void importBook(String path)
  {
    if (!isFileValid(path))
    {
      Toast.makeText(this, "该文件已损坏。", Toast.LENGTH_LONG).show();
    }
    else
    {
      Book book = Book.fromTitle(path);
      boolean inShelf = isBookInShelf(path);
      File file = new File(path);
      if (file.exists())
      {
        String title;
        // The title comes from the book's metadata when it can be parsed, otherwise from the file
        // name.
        if (book != null)
          title = book.getTitle();
        else
          title = file.getName();
        if (!inShelf)
        {
          // The 14 values follow the column list of the INSERT: empty book id, status "local
          // device", read flag 1 and sortid 1 so it appears on the main shelf.
          Object[] values = { "", title, "佚名", "本机", "1", path, Long.valueOf(System.currentTimeMillis()).toString(), UserSettings.getUserName(), StringTrimmer.toPinyin(title, 100), "1", "", "", "", "1" };
          BookshelfStore dbHelper = BookshelfStore.getInstance(this);
          dbHelper.openWritable();
          dbHelper.execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);", values);
          dbHelper.close();
          Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
          if (this.viewMode == 0)
          {
            if (this.listAdapter != null)
            {
              BookItem bookItem = new BookItem();
              bookItem.title = title;
              bookItem.author = "佚名";
              bookItem.category = "本机";
              bookItem.downloaded = false;
              bookItem.readChapter = -1;
              bookItem.wordCount = -1;
              bookItem.chapterCount = 0;
              this.listAdapter.addItem(bookItem);
            }
          }
          else if (this.gridAdapter != null)
          {
            CategoryItem categoryitem = new CategoryItem();
            categoryitem.selected = false;
            categoryitem.newFlag = false;
            this.gridAdapter.addItem(categoryitem);
          }
        }
        // recordId -1 makes openBook skip the date and read-flag updates for this newly imported
        // row.
        openBook(title, path, -1);
      }
    }
  }

  /**
   * The sync button must be bound before initData, since showing the shelf may start its
   * animation.
   */
  private void initialize()
  {
    initSyncButton();
    initData();
  }

  /**
   * Loads the category and either shows the empty panel or fills the list and binds click and
   * long-click handlers for that sort id.
   */
  void loadCategory(int sortId)
  {
    this.bookInfos = buildBookInfos(sortId);
    if ((this.bookInfos == null) || (this.bookInfos.length == 0))
    {
      showEmptyView(sortId);
    }
    else
    {
      this.shelfAdapter.setItems(this.bookInfos);
      this.bookListView.setOnItemClickListener(new BookFileClickListener(this, sortId));
      this.bookListView.setOnItemLongClickListener(new BookLongClickListener(this, sortId));
    }
  }

  /**
   * Deletes depth first: files and subfolders are removed before their parent, because a folder
   * can only be deleted once empty.
   */
  private void deleteRecursive(String path)
  {
    if (path != null)
    {
      try
      {
        File file = new File(path);
        if (file.exists())
        {
          if (file.isDirectory())
          {
            for (String fileName : file.list())
            {
              File child = new File(path + "/" + fileName);
              if (child.isDirectory())
                deleteRecursive(path + "/" + fileName);
              else
                child.delete();
            }
            file.delete();
          }
          else if (file.isFile())
            file.delete();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * The handler is set on every create so messages reach the current screen; auto sync starts only
   * for a logged-in user and once per process.
   */
  private void startCloudSync()
  {
    CloudSyncManager.getInstance().setHandler(this.syncHandler);
    if ((!UserSettings.getUserName().equals("")) && (!syncStarted))
    {
      CloudSyncManager.getInstance().startAutoSync();
      syncStarted = true;
    }
  }

  /**
   * A file FileHandle can open counts as valid; otherwise a plain file must exist and a folder
   * needs at least two entries, so a folder with one entry is invalid.
   */
  private boolean isFileValid(String path)
  {
    boolean exists = true;
    if (!FileHandle.open(path).exists())
    {
      File file = new File(path);
      if (file.isDirectory())
      {
        String[] dirList = file.list();
        if ((dirList == null) || (dirList.length <= 1))
          exists = false;
      }
      else
        exists = file.exists();
    }
    return exists;
  }

  /**
   * Converts the rows of one sort id into list items; status is "downloaded" when the book file is
   * present in its .iyd folder.
   */
  private BookInfo2[] buildBookInfos(int sortId)
  {
    BookRecord[] records = loadBooksBySort(sortId);
    if ((records == null) || (records.length == 0))
      return null;
    BookInfo2[] bookInfo2s = new BookInfo2[records.length];
    for (int index = 0; index < bookInfo2s.length; index++)
    {
      bookInfo2s[index] = new BookInfo2();
      bookInfo2s[index].id = records[index].bookId;
      bookInfo2s[index].name = records[index].name;
      bookInfo2s[index].desc = "";
      bookInfo2s[index].date = CloudSync.formatTime(records[index].date);
      bookInfo2s[index].size = records[index].size;
      bookInfo2s[index].progress = 0;
      bookInfo2s[index].status = fileExists(buildBookPath(sortId, records[index].bookId, records[index].name)) ? "已下载" : "";
      bookInfo2s[index].url = records[index].url;
      // A null book name makes getExtension return null and this call throw, so rows are expected
      // to carry a name.
      bookInfo2s[index].ext = getExtension(records[index].name).toLowerCase();
      bookInfo2s[index].icon = "";
    }
    return bookInfo2s;
  }

  String getDownloadId(int id)
  {
    return this.downloadDb.getIdById(id);
  }

  /**
   * Returns the name of the last record with this id, or "" when none matches.
   */
  String getBookNameById(String bookId)
  {
    String bookName = "";
    for (BookRecord record : this.bookRecords)
    {
      if (record.bookId.equals(bookId))
        bookName = record.name;
    }
    return bookName;
  }

  /**
   * Shows a sync state: 0 started, 1 finished, 2 failed, 3 not logged in (the animation stops for
   * 1 to 3), 4 a note while the sync goes on. A null text shows nothing.
   */
  static void showSyncMessage(shujia shelf, int type, String text)
  {
    if (type == 0)
      shelf.setLoading(true);
    else if (type != 4)
      shelf.setLoading(false);
    if (text != null)
      shelf.showToast(text);
  }

  /** The settings came from the cloud: the shelf takes the new background, name and style. */
  void syncSoftSettings()
  {
    applyBackground();
    refreshLayout();
  }

  final boolean isSyncing()
  {
    return CloudSyncManager.getInstance().isSyncing();
  }

  /**
   * Reloads sortid 1 rows into the list or grid item arrays, saving the grid's first visible
   * position so rebuildAdapter can restore it.
   */
  final void refreshBookData()
  {
    this.scrollPos = 0;
    if (this.gridView != null)
      this.scrollPos = this.gridView.getFirstVisiblePosition();
    BookRecord[] records = loadBooksBySort(1);
    int length = records.length;
    if (this.viewMode == 0)
    {
      BookItem[] listItems = new BookItem[length];
      for (int i = 0; i < length; i++)
      {
        listItems[i] = new BookItem();
        listItems[i].bookId = records[i].bookId;
        listItems[i].title = records[i].name;
        listItems[i].author = records[i].author;
        listItems[i].category = records[i].category;
        listItems[i].date = CloudSync.formatTime(records[i].date);
        listItems[i].filePath = records[i].url;
      }
      // Items and records are swapped together under the instance lock, which rebuildAdapter also
      // holds, so it never pairs old items with new records.
      synchronized (this)
      {
        this.bookItems = listItems;
        this.bookRecords = records;
      }
    }
    else
    {
      CategoryItem[] categoryItems = new CategoryItem[records.length];
      for (int i = 0; i < records.length; i++)
      {
        categoryItems[i] = new CategoryItem();
        categoryItems[i].iconUrl = records[i].name;
        categoryItems[i].newFlag = false;
        // Older urls under "iyd/books" are rewritten to the current root folder name before
        // display.
        if (records[i].url.indexOf("iyd/books") != -1)
          records[i].url = records[i].url.replace("iyd/books", BookCityHelper.rootName + ".books");
        categoryItems[i].name = records[i].url;
        records[i].lastChapter = (records[i].lastChapter == null ? "" : records[i].lastChapter);
        // Without a stored cover path a default is built from the book id, the small 75x100 image
        // for screens up to 320 px wide and 135x180 otherwise.
        if ("".equals(records[i].lastChapter))
        {
          if (getWindowManager().getDefaultDisplay().getWidth() <= 320)
            records[i].lastChapter = ("/" + records[i].bookId + "_75X100.jpg");
          else
            records[i].lastChapter = ("/" + records[i].bookId + "_135X180.jpg");
        }
        categoryItems[i].description = records[i].lastChapter;
        if (!records[i].bookId.equals(""))
          categoryItems[i].url = records[i].bookId;
        categoryItems[i].selected = false;
        if ("favor".equals(records[i].status))
          categoryItems[i].visible = true;
        else
          categoryItems[i].visible = false;
        // hot is false for bought and favourite books, true for other kinds, and for imports only
        // when the local file exists.
        if ("buy".equals(records[i].status))
        {
          categoryItems[i].hot = false;
        }
        else if ("import".equals(records[i].status))
        {
          if (isBookFileExists(records[i].bookId, records[i].name))
            categoryItems[i].hot = true;
          else
            categoryItems[i].hot = false;
        }
        else if ("favor".equals(records[i].status))
          categoryItems[i].hot = false;
        else
          categoryItems[i].hot = true;
        // enabled is false when the cloud shelf sync already holds the book.
        if (CloudSyncManager.getInstance().getShelfSync().isInShelf(records[i].bookId))
          categoryItems[i].enabled = false;
        else
          categoryItems[i].enabled = true;
        // recommended is set only when a bookmark exists and the book is not a favourite.
        if (CloudSync.getBookmark(records[i].bookId) == null)
          categoryItems[i].recommended = false;
        else if (categoryItems[i].visible)
          categoryItems[i].recommended = false;
        else
          categoryItems[i].recommended = true;
      }
      synchronized (this)
      {
        this.gridItems = categoryItems;
        this.bookRecords = records;
      }
    }
  }

  /**
   * Opens the record at index by kind: imports from their .iyd folder, other cloud books once
   * their chapter index is written, and local files after a size and existence check.
   */
  private void openBookAt(int index)
  {
    if ((!this.bookRecords[index].bookId.equals("")) && (!"本机".equals(this.bookRecords[index].status)))
    {
      if ("import".equals(this.bookRecords[index].status))
      {
        openBook(this.bookRecords[index].name, BookCityHelper.booksPath + this.bookRecords[index].bookId + ".iyd/" + this.bookRecords[index].name, this.bookRecords[index].recordId);
      }
      else if (ChapterCache.getInstance(this, this.bookRecords[index].bookId).writeBookIndex(this.bookRecords[index].bookId, this.bookRecords[index].name, this.bookRecords[index].author, null))
      {
        openBook(this.bookRecords[index].name, this.bookRecords[index].url, this.bookRecords[index].recordId);
      }
      else if (this.gridAdapter.isItemChecked(index))
      {
        Toast.makeText(this, "该书正在下载，请稍后进行阅读", Toast.LENGTH_LONG).show();
      }
      else
      {
        this.noContentDialog.show();
      }
    }
    else if (isFileValid(this.bookRecords[index].url))
    {
      File file = new File(this.bookRecords[index].url);
      // Text files over 30,000,000 bytes are refused before opening.
      if ((file.isFile()) && (file.length() > 30000000L) && (this.bookRecords[index].url.endsWith(".txt")))
        Toast.makeText(this, "该文件太大，暂不支持。", Toast.LENGTH_LONG).show();
      else
        openBook(this.bookRecords[index].name, this.bookRecords[index].url, this.bookRecords[index].recordId);
    }
    else
    {
      Toast.makeText(this, "该文件已经不存在，请删除该条阅读记录。", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Opens BookDownLoad for a book with its stored info, asking it to refresh the chapter list.
   */
  void openBookDetail(String bookid)
  {
    Bundle bundle = new Bundle();
    bundle.putString("bookid", bookid);
    bundle.putSerializable("bookinfo", BookDownLoad.loadBookInfo(this, bookid));
    bundle.putBoolean("updatechapter", true);
    bundle.putBoolean("hidecanval", true);
    Intent intent = new Intent();
    intent.putExtras(bundle);
    intent.setClass(this, BookDownLoad.class);
    startActivity(intent);
  }

  /**
   * Recreates the adapter for the current view mode from the item arrays prepared by
   * refreshBookData; nothing happens when the layout has no grid.
   */
  final synchronized void rebuildAdapter()
  {
    if (this.gridView != null)
    {
      if (this.viewMode == 0)
      {
        this.listAdapter = null;
        if (this.displayMetrics.widthPixels <= 320)
          this.listAdapter = new BookListAdapter(this, false);
        else
          this.listAdapter = new BookListAdapter(this, true);
        this.listAdapter.addItems(this.bookItems);
        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnItemLongClickListener(new ShelfItemLongClickListener(this));
      }
      else
      {
        this.gridAdapter = null;
        // Landscape (wider than tall) uses 5 columns, portrait 3.
        if (this.displayMetrics.widthPixels > this.displayMetrics.heightPixels)
          this.columnCount = 5;
        else
          this.columnCount = 3;
        this.gridView.setNumColumns(this.columnCount);
        if (this.displayMetrics.widthPixels <= 320)
          this.gridAdapter = new BookGridAdapter(this, false, this.columnCount, this.simulationMode);
        else
          this.gridAdapter = new BookGridAdapter(this, true, this.columnCount, this.simulationMode);
        this.gridAdapter.addItems(this.gridItems);
        // Column width is rounded up: 1080 px and 3 columns give (3 - 1 + 1080) / 3 = 360.
        this.gridView.setColumnWidth((-1 + this.columnCount + this.displayMetrics.widthPixels) / this.columnCount);
        this.gridView.setSelector(new ColorDrawable(0));
        this.gridView.setAdapter(this.gridAdapter);
        // Restores the position saved by refreshBookData, so a refresh does not jump back to the
        // top.
        this.gridView.setSelection(this.scrollPos);
        this.gridView.setOnItemLongClickListener(new ShelfLongClickListener(this));
      }
    }
  }

  private void markBookRead(int recordId)
  {
    String[] args = { "1", "" + recordId, UserSettings.getUserName() };
    BookshelfStore dbHelper = BookshelfStore.getInstance(this);
    dbHelper.openWritable();
    dbHelper.execSql("UPDATE mybooks SET isread=? where _id=? and userid=?;", args);
    dbHelper.close();
  }

  /**
   * Shows or hides the host's left button by whether the user has shelf categories, then builds
   * views, restores the saved shelf mode and prepares the download pieces.
   */
  private void initData()
  {
    if (shujia_new.instance != null)
    {
      this.menuEmpty = new ShelfMenuSync(this).isMenuEmpty();
      if (this.menuEmpty)
        shujia_new.instance.setLeftVisible(false);
      else
        shujia_new.instance.setLeftVisible(true);
    }
    initViews();
    shelfMode = this.categoryOption.getValue();
    applyShelfMode();
    this.downloadDb = DownloadDatabase.getInstance(this);
    this.fileInfoDialog = new AlertDialog.Builder(this).setTitle("文件信息").setMessage("正在获取中,请稍候...").setNegativeButton("取消", new DismissDialogListener(this)).create();
    // Only one download queue is created per screen, so paused and running downloads stay in the
    // same queue.
    if (this.downloadRequest == null)
      this.downloadRequest = new NetRequestQueue(this, this.netHandler, 1);
  }

  final void openDownloadList(int index)
  {
    Intent intent = new Intent();
    intent.setClass(this, bookdownloadlist.class);
    intent.setFlags(67108864);
    Bundle bundle = new Bundle();
    bundle.putString("bookid", this.bookRecords[index].bookId);
    bundle.putBoolean("feetype", true);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * Builds a new popup for one menu type; each call replaces the arrow references that
   * showPopupMenu positions afterwards.
   */
  PopupWindow createMenuPopup(int menuType)
  {
    View menuView = getLayoutInflater().inflate(R.layout.dropdown_menu, null, false);
    PopupWindow menuWindow = new PopupWindow(menuView, -1, -2, true);
    menuWindow.setBackgroundDrawable(new BitmapDrawable());
    menuWindow.setOutsideTouchable(true);
    this.leftArrow = ((ImageView)menuView.findViewById(R.id.iv_menu_arrow_left));
    this.rightArrow = ((ImageView)menuView.findViewById(R.id.iv_menu_arrow_right));
    GridView menuGrid = (GridView)menuView.findViewById(R.id.menuGrid);
    if (shujia_new.instance != null)
      shujia_new.instance.setTopVisible(true);
    menuWindow.setOnDismissListener(new BookMenuDismissListener(this));
    menuGrid.setOnItemClickListener(new BookMenuItemClickListener(this, menuWindow, menuType));
    BookshelfIconAdapter menuAdapter = null;
    switch (menuType)
    {
    case 0:
      menuGrid.setNumColumns(4);
      menuAdapter = new BookshelfIconAdapter(this, this.menuIcons);
      break;
    // Type 1 (imported or local books) disables entries 2 and 3; types 9 and 10 also disable entry
    // 4; an unknown type leaves the grid without an adapter.
    case 1:
      menuGrid.setNumColumns(4);
      menuAdapter = new BookshelfIconAdapter(this, this.menuIcons);
      menuAdapter.setItemEnabled(2, false);
      menuAdapter.setItemEnabled(3, false);
      break;
    case 9:
    case 10:
      menuGrid.setNumColumns(4);
      menuAdapter = new BookshelfIconAdapter(this, this.menuIcons);
      menuAdapter.setItemEnabled(2, false);
      menuAdapter.setItemEnabled(3, false);
      menuAdapter.setItemEnabled(4, false);
      break;
    default:
      break;
    }
    menuGrid.setAdapter(menuAdapter);
    System.out.println(menuView.getMeasuredWidth() + "," + menuView.getMeasuredHeight() + "," + menuView.getTop() + "," + menuView.getBottom());
    return menuWindow;
  }

  /**
   * Updates the host's category label and shows the grid for modes 0 and 1, or the category list
   * otherwise.
   */
  private void applyShelfMode()
  {
    if (shujia_new.instance != null)
      shujia_new.instance.setLeftLabel(shelfMode);
    if ((shelfMode == 0) || (shelfMode == 1))
      showBookshelf();
    else
      showList(shelfMode);
  }

  /**
   * The list view gets a grouped ShelfFileListAdapter that shares netHandler with the download
   * queue.
   */
  private void initViews()
  {
    this.bookListView = ((ListView)findViewById(R.id.listView));
    this.emptyView = ((ScrollView)findViewById(R.id.emptyLayout));
    this.emptyView.getBackground().setAlpha(170);
    this.emptyTitle = ((TextView)findViewById(R.id.emptyTextTitle));
    this.emptyHint = ((TextView)findViewById(R.id.emptyTextContent));
    this.shelfAdapter = new ShelfFileListAdapter(this, this.netHandler);
    this.shelfAdapter.setGrouped(true);
    this.bookListView.setClickable(true);
    this.bookListView.setAdapter(this.shelfAdapter);
  }

  /**
   * Sets the book's date to now so it moves to the top of the date-ordered shelf; the update is
   * tried twice before a failure toast.
   */
  private void updateBookDate(int recordId)
  {
    String[] args = { "" + System.currentTimeMillis(), "" + recordId, UserSettings.getUserName() };
    BookshelfStore dbHelper = BookshelfStore.getInstance(this);
    dbHelper.openWritable();
    if ((!dbHelper.execSql("UPDATE mybooks SET date=? where _id=? and userid=?;", args)) && (!dbHelper.execSql("UPDATE mybooks SET date=? where _id=? and userid=?;", args)))
      Toast.makeText(this, "图书时间更新失败", Toast.LENGTH_LONG).show();
    dbHelper.close();
  }

  /**
   * Shows the grid, reloads the data and rebuilds the adapter; exceptions are swallowed like in
   * showList.
   */
  private void showBookshelf()
  {
    try
    {
      this.gridView.setVisibility(View.VISIBLE);
      this.bookListView.setVisibility(View.GONE);
      this.emptyView.setVisibility(View.GONE);
      refreshBookData();
      rebuildAdapter();
    }
    catch (Exception e)
    {
    }
  }

  void pinBookToTop(int bookid)
  {
    // a far-future date keeps the book first in the date-ordered shelf
    String[] args = { new StringBuilder().append("").append(4068144000000L).toString(), "" + bookid, UserSettings.getUserName() };
    BookshelfStore dbHelper = BookshelfStore.getInstance(this);
    dbHelper.openWritable();
    if ((!dbHelper.execSql("UPDATE mybooks SET date=? where _id=? and userid=?;", args)) && (!dbHelper.execSql("UPDATE mybooks SET date=? where _id=? and userid=?;", args)))
      Toast.makeText(this, "图书时间更新失败", Toast.LENGTH_LONG).show();
    dbHelper.close();
  }

  /**
   * Hides the left button when no categories exist; when they first appear after being empty,
   * reapplies the shelf mode so the saved category shows.
   */
  final void updateCloudState()
  {
    if (shujia_new.instance != null)
    {
      if (new ShelfMenuSync(this).isMenuEmpty())
      {
        shujia_new.instance.setLeftVisible(false);
      }
      else
      {
        shujia_new.instance.setLeftVisible(true);
        if (this.menuEmpty)
        {
          this.menuEmpty = false;
          applyShelfMode();
        }
      }
    }
  }

  /**
   * Reapplies layout after size, data or style changes: list mode re-inflates its layout and
   * rebinds clicks, grid mode only updates the title, then background and mode are reapplied.
   */
  final void refreshLayout()
  {
    getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    if (this.viewMode == 0)
    {
      setContentView(R.layout.shujia_main2);
      this.listView = ((ListView)findViewById(R.id.shujia_list));
      this.listView.setOnItemClickListener(new BookItemClickListener(this));
    }
    else
    {
      this.titleText.setText(new SettingCloudSync(this).getShelfName());
    }
    this.simulationMode = (CloudSyncManager.getInstance().getSettingSync().getShelfStyle() == ShelfStyle.SIMULATION);
    applyBackground();
    setShelfMode(shelfMode);
  }

  /**
   * Runs after deletion: tells the adapter which position changed, rebuilds the layout, dismisses
   * any progress dialog and confirms.
   */
  final void onDeleteDone()
  {
    if (this.viewMode == 0)
    {
      if (this.listAdapter != null)
        this.listAdapter.onPositionChanged(this.selectedPos);
    }
    else if (this.gridAdapter != null)
    {
      this.gridAdapter.onItemSelected(this.selectedPos);
    }
    this.needRefresh = true;
    refreshLayout();
    if (this.progressDialog != null)
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
  }

  /**
   * True when the "ShowAgreement" preference is not "true" and the saved stamp is older than 7
   * days, or 28 days when the week flag is set; the stamp is then reset to now.
   */
  private boolean shouldShowAgreement()
  {
    boolean show = false;
    long now = System.currentTimeMillis();
    if ((!UserSettings.preferences.getString("Option", "ShowAgreement", "true").equals("true")) && (this.adDateOption.getValue() < now - (this.adWeekOption.getValue() ? 2419200000L : 604800000L)))
    {
      this.adDateOption.setValue(now);
      show = true;
    }
    return show;
  }

  /**
   * Sends the advert request, tagged 2 and handled by adHandler, only when shouldShowAgreement
   * allows it.
   */
  private void checkUpdate()
  {
    if ((!this.adChecked) && (shouldShowAgreement()))
    {
      new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
      this.adDateOption.setValue(System.currentTimeMillis());
      new NetRequestQueue(this, this.adHandler).sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", ServerApi.buildAdvertRequest(), 2);
    }
  }

  /**
   * For each listed package that is installed, starts the system uninstall prompt; missing
   * packages are only logged.
   */
  final void uninstallOldApps()
  {
    PackageManager pm = getPackageManager();
    for (int packageIndex = 0; packageIndex < this.packageNames.length; packageIndex++)
    {
      try
      {
        pm.getPackageInfo(this.packageNames[packageIndex], 0);
        Uri uninstallUri = Uri.fromParts("package", this.packageNames[packageIndex], null);
        startActivity(new Intent("android.intent.action.DELETE", uninstallUri));
      }
      catch (PackageManager.NameNotFoundException ignore)
      {
        System.out.println("not found " + this.packageNames[packageIndex]);
      }
    }
  }

  /**
   * Finds the user's first notes-file row; when present it is pinned to the top and marked read.
   */
  private void checkBijiBook()
  {
    String[] args = { UserSettings.getUserName() };
    BookshelfStore dbHelper = BookshelfStore.getInstance(this);
    dbHelper.openWritable();
    Cursor cursor = dbHelper.rawQuery("SELECT * FROM mybooks WHERE url like '%iydbiji.txt' and userid = ?;", args);
    int record;
    if (cursor.moveToNext())
      record = cursor.getInt(cursor.getColumnIndex("_id"));
    else
      record = -1;
    cursor.close();
    dbHelper.close();
    if (record != -1)
    {
      pinBookToTop(record);
      markBookRead(record);
    }
  }

  public void onToggleClick()
  {
    if ((this.viewMode == 1) && (this.gridView != null))
      toggleSimulation();
  }

  /**
   * Mode 0 shows the grid without changing the saved mode; any other mode is stored in shelfMode
   * and the per-user option.
   */
  public void setShelfMode(int mode)
  {
    if (mode == 0)
    {
      showBookshelf();
    }
    else
    {
      shelfMode = mode;
      if (mode == 1)
        showBookshelf();
      else
        showList(mode);
      this.categoryOption.setValue(mode);
    }
  }

  /**
   * Upload callbacks: states 1 and 8 clear the busy flag, 6 reports a file too large, 7 reports a
   * missing file by name.
   */
  @Override
  public void onItemChanged(ShelfDataRecord record, int paramInt1, int paramInt2, int state)
  {
    switch (state)
    {
    case 1:
      this.uploadBusy = false;
      break;
    case 6:
      showAlert("文件大小超过了限制，该文件上传取消");
      break;
    case 7:
      if (record != null)
        showAlert("《" + record.resName + "》不存在，上传取消");
      break;
    case 8:
      this.uploadBusy = false;
      break;
    default:
      break;
    }
  }

  /**
   * Sends one text message through SimDispatcher with sent and delivered pending intents; a
   * receiver is registered for the sent broadcast first so the result can be handled.
   */
  public void sendSms(String number, String message)
  {
    if ((number != null) && (message != null))
    {
      PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);
      PendingIntent pi2 = PendingIntent.getBroadcast(this, 0, new Intent("SMS_DELIVERED"), 0);
      registerReceiver(new ResultUnregisterReceiver(this), new IntentFilter("SMS_SENT"));
      SmsManager.getDefault();
      if (BookCityHelper.showInfoOption.getValue())
        System.out.println("Temp.log.sendTextMessage.to0=" + number + "\t  msg=" + message);
      new SimDispatcher(this).sendTextMessage(number, null, message, pi, pi2);
    }
  }

  /**
   * Writes the description to "<book folder>info", creating the folder; returns false for null
   * input, for a path outside the books folder, or on a write error.
   */
  public boolean saveBookInfo(int type, String bookid, String bookinfo)
  {
    boolean saved = false;
    if ((bookid != null) && (bookinfo != null))
    {
      byte[] buffer = bookinfo.getBytes();
      String filePath = buildBookPath(type, bookid, null);
      if (!isInsideBooksFolder(filePath + "info"))
        return false;
      File pathfile = new File(filePath);
      if (!pathfile.exists())
        pathfile.mkdirs();
      File f = new File(filePath + "info");
      OutputStream os = null;
      try
      {
        os = new FileOutputStream(f);
        os.write(buffer);
        os.close();
        saved = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        closeQuietly(os);
      }
    }
    return saved;
  }

  /**
   * Sends a login request tagged 113 with the push token, but only when a user is logged in and a
   * token exists.
   */
  public void registerPush()
  {
    if (UserSettings.getUserName().equals(""))
      return;
    String token = PushConfig.getInstance().getDeviceToken(this);
    if (token.equals(""))
      return;
    BooleanOption bo = new BooleanOption("Option" + UserSettings.getUserName(), "isfirstlogin", false);
    CloudSync.logCloud("isfirstlogin:" + bo.getValue());
    // A user with a password who has not logged in before goes to the agreement screen when
    // activation is needed; users without a password log in with the temporary password.
    if ((!UserSettings.getPassword().equals("")) && (!bo.getValue()))
    {
      CloudSync.logCloud("isneedActive:" + UserSettings.getNeedActive());
      if (UserSettings.getNeedActive())
      {
        Intent intent = new Intent();
        intent.setClass(this, agreementDialog.class);
        intent.setFlags(67108864);
        startActivity(intent);
      }
      else
      {
        new NetRequestQueue(this, this.adHandler).sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", ServerApi.buildLoginRequest(UserSettings.getUserName(), UserSettings.getPassword(), token), 113);
      }
    }
    else if (UserSettings.getPassword().equals(""))
    {
      new NetRequestQueue(this, this.adHandler).sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", ServerApi.buildLoginRequest(UserSettings.getUserName(), UserSettings.getTempPassword(), token), 113);
    }
    else
    {
      new NetRequestQueue(this, this.adHandler).sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", ServerApi.buildLoginRequest(UserSettings.getUserName(), UserSettings.getPassword(), token), 113);
    }
  }

  public void shareBook(int bookindex)
  {
    String bookname = this.bookRecords[bookindex].name;
    // Only .TXT, .txt, .pdf and .epub endings are stripped, so the share text shows the bare
    // title.
    if ((bookname.endsWith(".TXT")) || (bookname.endsWith(".txt")) || (bookname.endsWith(".pdf")) || (bookname.endsWith(".epub")))
      bookname = bookname.substring(0, bookname.lastIndexOf("."));
    com.umeng.api.a.l.a(this, buildShareText(bookname), null);
  }

  public void onRefresh()
  {
    refreshLayout();
  }

  public void openBookInfoPage(int bookindex)
  {
    Intent intent = new Intent();
    intent.setClass(this, bookinfo.class);
    intent.setFlags(67108864);
    Bundle bundle = new Bundle();
    bundle.putString("bookid", this.bookRecords[bookindex].bookId);
    bundle.putString("bookstatus", this.bookRecords[bookindex].status);
    bundle.putString("wheretobookinfo", "shujia");
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * Requests the ranking, tagged 1, on a shared lazily created queue whose replies go to
   * shelfHandler.
   */
  public void loadRank()
  {
    if (this.netRequest == null)
      this.netRequest = new NetRequestQueue(this, this.shelfHandler);
    this.netRequest.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", ServerApi.buildSimpleRequest(), 1);
  }

  public void openVote(int bookindex)
  {
    Intent intent = new Intent();
    intent.setClass(this, VoteBallot.class);
    intent.setFlags(67108864);
    Bundle bundle = new Bundle();
    bundle.putString("bookid", this.bookRecords[bookindex].bookId);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  public void refreshAll()
  {
    loadRank();
    if (this.bookRecords != null)
      requestBookUpdate();
  }

  public void onDeleteBook(int bookindex)
  {
    this.deleteDialog.show();
  }

  /**
   * Asks the server, tag 0, about updates for all books the user is buying; nothing is sent before
   * the shelf is loaded.
   */
  public void requestBookUpdate()
  {
    if (this.bookRecords != null)
    {
      if (this.netRequest == null)
        this.netRequest = new NetRequestQueue(this, this.shelfHandler);
      this.netRequest.sendBytesRequest("http://server.example/mobile/singlebook/android/3.1", ServerApi.buildBookQueryRequest(BookshelfStore.getInstance(this).getBuyingBookIds()), 0);
    }
  }

  /**
   * Offers three choices for a book with new chapters: download and read, view the chapter list,
   * or close.
   */
  public void showUpdateDialog()
  {
    CenteredDialog updateDialog = new CenteredDialog(this, R.layout.iyd_warningdialog, R.style.dialog);
    ((TextView)updateDialog.findViewById(R.id.tv_title)).setText("更新提醒");
    ((TextView)updateDialog.findViewById(R.id.tv_msg)).setText("本书已有新章节,立即查看?");
    Button downloadBtn = (Button)updateDialog.findViewById(R.id.btn_confirm);
    Button viewChapterBtn = (Button)updateDialog.findViewById(R.id.btn_viewchapter);
    Button laterBtn = (Button)updateDialog.findViewById(R.id.btn_cancel);
    viewChapterBtn.setVisibility(View.VISIBLE);
    downloadBtn.setText("下载阅读");
    viewChapterBtn.setText("查看章节");
    laterBtn.setText("稍后");
    downloadBtn.setOnClickListener(new MenuBookClickListener(this, updateDialog));
    viewChapterBtn.setOnClickListener(new DownloadListClickListener(this, updateDialog));
    laterBtn.setOnClickListener(new ShelfDialogCloseListener(this, updateDialog));
    updateDialog.show();
  }

  /**
   * Asks the user to activate the account; the "do not show again" box is hidden on the first run.
   */
  public void showActivateDialog()
  {
    CenteredDialog activateDialog = new BackKeyMenu(this, this, R.layout.iyd_warningdialog, R.style.dialog);
    ((TextView)activateDialog.findViewById(R.id.tv_title)).setText("提示");
    ((TextView)activateDialog.findViewById(R.id.tv_msg)).setText("激活即可免费使用网络书架:\n1.可通过email便捷上传、储存、下载文件。\n2.打破传统数据线传输方式,无线传输更方便更快捷。\n注：激活后书城密码会以短信发送到手机,注意查看。");
    Button activateBtn = (Button)activateDialog.findViewById(R.id.btn_confirm);
    Button laterBtn = (Button)activateDialog.findViewById(R.id.btn_cancel);
    activateBtn.setText("激活");
    activateBtn.setOnClickListener(new ActivateAccountClickListener(this, activateDialog));
    laterBtn.setOnClickListener(new ActivateLaterClickListener(this, activateDialog));
    CheckBox alertOption = (CheckBox)activateDialog.findViewById(R.id.cb_check);
    alertOption.setText("不再显示");
    alertOption.setVisibility(View.VISIBLE);
    if (UserSettings.isFirstRun())
      alertOption.setVisibility(View.GONE);
    alertOption.setOnCheckedChangeListener(new SettingCheckListener(this));
    activateDialog.show();
  }

  /**
   * Request 0 with RESULT_OK returns an export folder; result 1 for request 2 returns a file to
   * import.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if ((resultCode == -1) && (requestCode == 0))
    {
      String path = data.getExtras().getString("path");
      if ((path != null) && (!path.equals("")))
        exportBook(path);
    }
    if (resultCode == 1)
    {
      Bundle extras = data.getExtras();
      switch (requestCode)
      {
      case 2:
        String fileUrl = extras.getString("fileurl");
        if (fileUrl != null)
        {
          importBook(fileUrl);
          // Stores the folder part of the imported path: "/sdcard/a/b.txt" saves "/sdcard/a".
          this.lastPathOption.setValue(fileUrl.substring(0, fileUrl.lastIndexOf("/")));
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Metrics must be refreshed before refreshLayout, since rebuildAdapter picks column count and
   * width from them.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    this.displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    refreshLayout();
    setLoading(isSyncing());
  }

  /**
   * The layout comes from the saved mode: "0" uses the list layout, anything else the grid layout.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    BookCityHelper.lockPortrait(this);
    ActivityTracker.add(this);
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(2);
    this.appContext = getApplicationContext();
    requestWindowFeature(1);
    if (BookCityHelper.getInstance().fullScreenOption.getValue())
      getWindow().setFlags(1024, 1024);
    this.sortValue = this.sortOption.getValue();
    if (this.modeOption.getValue().equals("0"))
    {
      this.viewMode = 0;
      setContentView(R.layout.shujia_main2);
      this.listView = ((ListView)findViewById(R.id.shujia_list));
    }
    else
    {
      this.viewMode = 1;
      setContentView(R.layout.shujia_main_grid_view);
    }
    this.simulationMode = (CloudSyncManager.getInstance().getSettingSync().getShelfStyle() == ShelfStyle.SIMULATION);
    this.titleText = ((ScrollTextView)findViewById(R.id.shujia_tv_title));
    if (this.titleText != null)
      this.titleText.setText(new SettingCloudSync(this).getShelfName());
    this.bgFrame = ((FrameLayout)findViewById(R.id.shujia_layout_gridview));
    this.bgFrameAlt = ((FrameLayout)findViewById(R.id.shujia_layout_gridview_alt));
    applyBackground();
    this.uninstallDialog = new CenteredDialog(this, R.layout.iyd_warningdialog, R.style.dialog);
    ((TextView)this.uninstallDialog.findViewById(R.id.tv_title)).setText("提示");
    ((TextView)this.uninstallDialog.findViewById(R.id.tv_msg)).setText("旧版书架中的图书已经导入成功，是否卸载旧版软件？");
    Button okBtn = (Button)this.uninstallDialog.findViewById(R.id.btn_confirm);
    Button cancelBtn = (Button)this.uninstallDialog.findViewById(R.id.btn_cancel);
    okBtn.setOnClickListener(new ConfirmDialogClickListener(this));
    cancelBtn.setOnClickListener(new SetupWizardClickListener(this));
    this.deleteDialog = new OptionCallbackOne(this, this, "删除", "即将从书架中删除此书，确定吗？", true, "同时删除源文件", false);
    this.deleteAllDialog = new OptionCallbackTwo(this, this, "删除", "即将删除全部图书，确定吗？", true, "同时删除源文件", false);
    this.noContentDialog = new OptionCallbackThree(this, this, "提示", "您尚未下载该书任何内容，点击确定立即下载。", false, null, false);
    this.displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    this.rootFrame = ((FrameLayout)findViewById(R.id.shujia_layout_grid_root));
    this.gridView = ((GridView)findViewById(R.id.shujia_gridview));
    this.actionButton = ((Button)findViewById(R.id.shujia_bn_menu));
    this.mainMenuButton = ((ImageButton)findViewById(R.id.shujia_bn_select_all));
    this.mainMenuButton.setOnClickListener(new MainMenuClickListener(this));
    if (this.viewMode == 0)
      this.listView.setOnItemClickListener(new BookItemClickListener(this));
    else
      this.gridView.setOnItemClickListener(new ShelfItemClickListener(this));
    // The notes book is pinned before initialize so it is first when the grid loads.
    checkBijiBook();
    initialize();
    startCloudSync();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    ActivityTracker.remove(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is reported as not handled here and is not passed to the superclass.
    if (keyCode == 4)
      return false;
    if ((keyCode == KeyEvent.KEYCODE_MENU) && (shujia_new.instance != null))
      shujia_new.instance.toggleMenu();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void onRestart()
  {
    super.onRestart();
  }

  /**
   * Captures the first visible cover for the closing animation, invalidates the adapter, then
   * refreshes data and sync state when pageState is 0.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
    if ((showOpenAnimationOption.getValue()) && (DeviceUtils.getSdkVersion() > 7))
    {
      try
      {
        View v;
        // The cover captured is child 0 when the first item was opened, otherwise child 1.
        if (this.selectedPos == 0)
          v = this.gridView.getChildAt(0);
        else
          v = this.gridView.getChildAt(1);
        if (v != null)
        {
          this.panelViews = (PanelViews)v.getTag();
          this.panelViews.coverImage = ((ImageView)v.findViewById(R.id.iv_cover));
          this.panelViews.actionButton = ((Button)v.findViewById(R.id.shujia_bn_common));
          this.panelViews.titleText = ((TextView)v.findViewById(R.id.shujia_tv_book_title));
          this.panelViews.authorText = ((TextView)v.findViewById(R.id.shujia_tv_author));
          this.panelViews.coverFrame = ((FrameLayout)v.findViewById(R.id.shujia_iv_cover_panel));
          this.panelViews.badgeImage = ((ImageView)v.findViewById(R.id.iv_cover));
          this.panelViews.coverImage.getLocationOnScreen(this.startPos);
        }
      }
      catch (Exception e)
      {
      }
    }
    if (this.viewMode == 0)
    {
      if (this.listAdapter != null)
        this.listAdapter.notifyDataSetInvalidated();
    }
    else if (this.gridAdapter != null)
    {
      this.gridAdapter.notifyDataSetInvalidated();
    }
    if (this.pageState == 0)
    {
      refreshLayout();
      if (this.animPending)
      {
        // Each set scales from the opened size back to the cover size while translating to
        // startPos, over 500 ms, and keeps its end state.
        ScaleAnimation sa1 = new ScaleAnimation((float)this.fromWidth / this.startWidth, 1.0F, (float)this.fromHeight / this.startHeight, 1.0F, 0.0F, 0.0F);
        ScaleAnimation sa2 = new ScaleAnimation((float)this.fromWidth / this.targetWidth, 1.0F, (float)this.fromHeight / this.targetHeight, 1.0F, 0.0F, 0.0F);
        FlipAnimation fa = new FlipAnimation(false);
        TranslateAnimation ta = new TranslateAnimation(-(float)(this.offsetX + 3), this.startPos[0] - this.offsetX, -(float)this.offsetY, this.startPos[1] - this.animOffsetY - this.offsetY);
        AnimationSet fromAnimSet = new AnimationSet(true);
        fromAnimSet.addAnimation(fa);
        fromAnimSet.addAnimation(sa1);
        fromAnimSet.addAnimation(ta);
        fromAnimSet.setDuration(500L);
        fromAnimSet.setFillAfter(true);
        AnimationSet toAnimSet = new AnimationSet(true);
        toAnimSet.addAnimation(sa2);
        toAnimSet.addAnimation(ta);
        toAnimSet.setDuration(500L);
        toAnimSet.setFillAfter(true);
        this.coverFrom.startAnimation(fromAnimSet);
        this.coverTo.startAnimation(toAnimSet);
        new DelayedMessageThread(this).start();
        this.animPending = false;
      }
      if (this.updateStore == null)
        this.updateStore = BookUpdateStore.getInstance(this);
      if (!resumed)
      {
        this.refreshFlag = true;
        refreshAll();
        resumed = true;
      }
      else if (System.currentTimeMillis() - lastResumeTime > 1800000)
      {
        this.refreshFlag = true;
        refreshAll();
        lastResumeTime = System.currentTimeMillis();
      }
      if ((UserSettings.isActivated()) || (UserSettings.isFirstRun()))
        checkUpdate();
      setLoading(isSyncing());
      updateCloudState();
    }
  }

  /**
   * Registers for push when a device token exists, the user is not marked as loading for that
   * token, and the version option is "1".
   */
  @Override
  public void onStart()
  {
    super.onStart();
    String token = PushConfig.getInstance().getDeviceToken(this);
    if ((token != null) && (!token.equals("")))
    {
      BooleanOption bo = new BooleanOption("Option" + UserSettings.getUserName() + token, "isuserloading", false);
      CloudSync.logCloud("user:" + UserSettings.getUserName() + "isuserloading:" + bo.getValue());
      if ((!bo.getValue()) && (this.versionOption.getValue().equals("1")))
        registerPush();
    }
  }
}
