/*
 * Static helpers that connect the reader's bookmark store, the bookshelf chapter list and the
 * Cloud.db tables for cloud sync. Bookmark reads go through queryBookmarks, which turns BookmarkDb
 * rows into BookmarkRecord items. createBookmark adds a type-102 bookmark when none exists and
 * takes its chapter from getCloudFileName. deleteBook marks a book's automatic and manual
 * bookmarks with the action del before removing the book's local data. Constructing an instance
 * sets the static context that deleteBook later uses; the rest are shared utilities for paths,
 * time strings, caller-tagged logs, network type and request parameters.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.velvinor.pushservice.client.PushConfig;
import com.velvinor.bookcity.shujia;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.util.NoteCache;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookItem;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CloudSync {

    /**
     * Shared by all instances and overwritten by each constructor; deleteBook passes it to
     * ManualBookmarkSync.
     */
    private static Context context = null;
    private CloudDatabase database = null;

    public CloudSync(Context context) {
        CloudSync.context = context;
        database = CloudDatabase.getInstance(CloudSync.context);
    }

    public static BookmarkRecord getBookmark(String path) {
        if (path == null) {
            return null;
        }
        List<BookmarkRecord> list = new ArrayList<BookmarkRecord>();
        // Only the first row of BookmarkDb's result is used, so when several type-102 rows exist,
        // that query's order decides which one is returned.
        list = queryBookmarks(path, 102);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static List<BookmarkRecord> getBookmarks(String path) {
        if (path == null) {
            return null;
        }
        // Unlike getBookmark, this returns every type-100 row; the list is empty rather than null
        // when the book has none.
        return queryBookmarks(path, 100);
    }

    public static boolean createBookmark(String path, boolean isAutoBM) {
        if (path == null) {
            return false;
        }
        // An existing type-102 bookmark is left as it is. Either way the method ends by clearing
        // the book's biji files through BookmarkSync and returning true.
        if (getBookmark(path) == null) {
            final String chapteIdCloud = getCloudFileName(path, isAutoBM);
            if (chapteIdCloud == null) {
                return false;
            }

            // The new bookmark is keyed by the directory from getBookDir and sits at offset 0 in
            // the chapter chosen by getCloudFileName.
            Bookmark bookmark = new Bookmark(getBookDir(path), 0, "", "", 0);
            bookmark.type = 102;
            bookmark.chapterIdCloud = chapteIdCloud;
            bookmark.pointCloud = 0;
            bookmark.createTime = System.currentTimeMillis();
            long bookmarkCreate = BookmarkDb.saveBookmark(bookmark);
            // A result of -1 makes the method return false before the biji files are cleared.
            if (bookmarkCreate == -1) {
                return false;
            }
        }
        BookmarkSync.clearBijiFiles(path);
        return true;
    }

    public static boolean hasCloudFile(String path, String cloudId) {
        // This is the same location as getBookDir(path) plus cloudId and .iyd2; for example, path
        // 42 and cloudId c7 give booksPath + 42.iyd/c7.iyd2.
        File cloudFile = new File(BookCityHelper.booksPath + path + ".iyd/" + cloudId + ".iyd2");
        return cloudFile.exists();
    }

    public static boolean uploadBookmark(String path) {

        // Passing false makes the chapter come from the chapter list rather than from list.iyd2.
        return createBookmark(path, false);
    }

    public boolean setBookmarkAction(String path, String action) {
        if (path == null) {
            return false;
        }
        boolean isSuccess = false;
        try {
            database.open();
            isSuccess = database.updateAction(path, action);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                database.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    public void deleteBook(String path) {
        if (path == null) {
            return;
        }
        // The automatic bookmark row is flagged del for the current user. Each manual bookmark is
        // then queued in ManualBookmarkSync with the same action, unless existsBookmark reports it
        // already present.
        setBookmarkAction(path, "del");

        ManualBookmarkSync bookmarkSync = new ManualBookmarkSync(context);
        List<BookmarkRecord> bookMarks = CloudSync.getBookmarks(path);
        if (bookMarks != null) {
            for (int i = 0; i < bookMarks.size(); i++) {
                BookmarkRecord bookMark = bookMarks.get(i);
                bookMark.action = "del";
                if (!bookmarkSync.existsBookmark(bookMark)) {
                    bookmarkSync.insertBookmark(bookMark);
                }
            }
        }

        // Local cleanup runs after the del actions are recorded: first BookmarkDb.clearBook on the
        // book directory, then deletion of iydbiji.iyd under ReaderConfig.bookDir, not under
        // getBookDir(path).
        removeBookCache(getBookDir(path));
        File bookBijiFile = new File(ReaderConfig.bookDir + "/iydbiji.iyd");
        NoteCache.deleteRecursive(bookBijiFile);
    }

    public static void setBookAutoSync(String path, boolean isSync) {
        // Delegates to BookmarkDb.deleteBook with the sync flag; nothing in Cloud.db changes here.
        BookmarkDb bookmarkDb = BookmarkDb.getInstance();
        bookmarkDb.deleteBook(path, isSync);
    }

    public static long parseTime(String date) {
        // Parsing uses the device's default time zone, while formatTime writes in GMT+8:00, so a
        // string from formatTime parses back to the same instant only when the device zone is
        // GMT+8. An IllegalArgumentException yields 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date dateObj = null;
        try {
            dateObj = dateFormat.parse(date, pos);
            return dateObj.getTime();
        } catch (IllegalArgumentException e) {
        }
        return 0;
    }

    public static void logInfo(String classname, String log) {
        Log.i("" + classname, buildLogMessage(log));
    }

    public static void logCloud(String log) {
        String _tag = "cloud";
        Log.i(_tag, buildLogMessage(log));
    }

    public static String formatTime(long time) {
        String strTime = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Output is fixed to GMT+8:00 whatever the device zone; for example, time 0 formats as
            // 1970-01-01 08:00:00.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            Date date = new Date(time);
            strTime = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTime;
    }

    private static String buildLogMessage(String log) {
        // Frame 4 is picked at a fixed depth from the top of the current thread's trace, so the
        // method reported depends on the exact call chain through logInfo or logCloud, and calling
        // this from another path shifts it. The output looks like [ main:onResume(Shelf.java:42)
        // ]: text.
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        StackTraceElement st = stes[4];
        String className = st.getFileName();
        int lineNum = st.getLineNumber();
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        sb.append(Thread.currentThread().getName());
        sb.append(":");
        sb.append(st.getMethodName());
        sb.append("(");
        sb.append(className).append(":").append(lineNum);
        sb.append(")");
        sb.append(" ]: ");
        sb.append(log);
        return sb.toString();
    }

    public static String getBookDir(String path) {
        if (path == null) {
            return null;
        }
        // For example, path 42 gives booksPath + 42.iyd/, whose trailing slash lets callers append
        // file names directly.
        return BookCityHelper.booksPath + path + ".iyd/";
    }

    public static String getBookIdFromPath(String bookPath) {
        String path = null;
        if (bookPath != null) {
            try {
                // For example, /books/42.iyd/c7.iyd2 becomes /books/42 and then 42. Without .iyd/
                // the first substring gets index -1 and throws, so null is returned.
                path = bookPath.substring(0, bookPath.lastIndexOf(".iyd/"));
                path = path.substring(path.lastIndexOf("/") + 1, path.length());
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return path;
    }

    private static String getCloudFileName(String path, boolean isAuto) {
        String resId = null;
        // Automatic mode opens list.iyd2 in the book directory, skips five lines and returns the
        // text before the first | of the next line; for example, c12|3400 gives c12. A missing
        // file leaves null.
        if (isAuto) {
            File indexFile = new File(getBookDir(path) + "list.iyd2");
            if (indexFile.exists()) {
                FileInputStream fis = null;
                BufferedReader reader = null;
                try {
                    fis = new FileInputStream(indexFile);
                    reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                    // the sixth line holds the last read position
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();
                    String lastLine = reader.readLine();
                    String lastMark = lastLine.substring(0, lastLine.indexOf("|"));
                    resId = lastMark;
                    reader.close();
                    fis.close();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        } else {

            // Manual mode walks the chapter list in orderid order and returns the first title that
            // has a .iyd2 file in the book directory. If none has one it returns the first title,
            // and if the list is empty it returns null.
            if (path != null) {
                List<BookItem> list = queryChapterList(path);
                if (list != null && !list.isEmpty()) {
                    for (BookItem item : list) {
                        File chapterFile = new File(getBookDir(path) + item.title + ".iyd2");
                        if (chapterFile.exists()) {
                            return item.title;
                        }

                    }
                    resId = list.get(0).title;
                }
            }
        }
        return resId;
    }

    public static List<BookItem> queryChapterList(String bookID) {
        List<BookItem> list = new ArrayList<BookItem>();
        String userName = UserSettings.getUserName();
        String[] args = {bookID, userName};
        BookshelfStore bookshelfStore = BookshelfStore.getInstance(ZLAndroidApplication.getInstance());
        bookshelfStore.openWritable();
        // Columns are read by position 2 to 8, so the mapping depends on chapterlist's column
        // order rather than on names; rows are limited to the current user.
        Cursor cursor = bookshelfStore.rawQuery("SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;", args);
        while (cursor.moveToNext()) {
            BookItem item = new BookItem();
            item.title = cursor.getString(2);
            item.author = cursor.getString(4);
            item.wordCount = cursor.getInt(3);
            item.chapterCount = cursor.getInt(5);
            item.status = cursor.getInt(6);
            item.score = cursor.getInt(7);
            item.rating = cursor.getFloat(8);

            list.add(item);
        }
        cursor.close();
        bookshelfStore.close();
        return list;
    }

    private static List<BookmarkRecord> queryBookmarks(String path, final int type) {
        List<BookmarkRecord> list = new ArrayList<BookmarkRecord>();
        String bookDir = getBookDir(path);
        // A probe Bookmark carrying only the book directory selects the rows, with the type filter
        // passed alongside it.
        Bookmark bookmark = new Bookmark(bookDir, 0, "", "", 0);
        final BookmarkDb bookmarkDb = BookmarkDb.getInstance();
        final Cursor cursor = bookmarkDb.queryBookmarks(bookmark, type, false);
        while (cursor.moveToNext()) {
            // A row with a missing column or an unreadable value is printed and skipped, and the
            // loop carries on with the next row.
            try {
                BookmarkRecord item = new BookmarkRecord();
                item.bookId = path;
                item.desc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
                item.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                item.chapterId = cursor.getString(cursor.getColumnIndexOrThrow("chapteridcloud"));
                item.point = cursor.getLong(cursor.getColumnIndexOrThrow("pointcloud"));
                item.createTime = parseTime(cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime")));
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }

    private static void removeBookCache(String bookDir) {
        BookmarkDb bookmarkDb = BookmarkDb.getInstance();
        bookmarkDb.clearBook(bookDir);
    }

    public static int getNetworkType(Context cxt) {
        // Returns 0 when there is no usable active network. Otherwise it returns the type of the
        // first connected entry from getAllNetworkInfo: 2 for Wi-Fi and 1 for anything else. For
        // example, if mobile is listed before Wi-Fi and both are connected, the result is 1.
        int type = 0;
        ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        type = networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
                        break;
                    }
                }
            }
        }
        return type;
    }

    /**
     * A JSON value for a sync body. NetRequestQueue splits the body at '&', so an '&' in the
     * user's text is written as its JSON escape; the server reads the same text.
     */
    static String bodyJson(String json) {
        return json.replace("&", "\\u0026");
    }

    public static String buildRequestParams(Context mContext, int req_code) {
        StringBuffer params = new StringBuffer();
        // The common parameters for req_code come first, then &device_token= with the push token,
        // forming one &-joined query string.
        params.append(ServerApi.buildCommonParams(req_code));
        params.append("&device_token=").append(PushConfig.getInstance().getDeviceToken(mContext));
        return params.toString();
    }

    /**
     * shujia.instance (the bookshelf) must be non-null because it is the Context that launches the
     * dialog. The message travels in the "msg" extra.
     */
    public static void showConflictDialog(String message) {
        Intent intent = new Intent();
        intent.putExtra("msg", message);
        intent.setClass(shujia.instance, CloudConflictDialog.class);
        shujia.instance.startActivity(intent);
    }

}
