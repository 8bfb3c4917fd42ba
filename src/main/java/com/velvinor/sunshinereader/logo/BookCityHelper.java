/*
 * Resolves one writable storage root during class initialisation, derives the book, cache, cover
 * and web-page paths from it, and copies bundled books and an HTML archive from the APK assets
 * into those paths. Importing a bundled book reads a JSON descriptor from an asset folder and
 * writes the listed files. For books with an id it also loads a chapter list into the bookshelf
 * database inside one transaction. It then inserts a mybooks row and creates a cloud bookmark,
 * reporting progress to an optional Handler. The static helpers cover background styling, network
 * and screen checks, rotating tips and restarting the app. The order in the static block matters,
 * because every path depends on getStoragePath, which stores its choice in readingJoyPathOption.
 */
package com.velvinor.sunshinereader.logo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.velvinor.bookcity.BitmapCache;
import com.velvinor.bookcity.BookshelfStore;
import com.velvinor.bookcity.ReaderPasswordStore;
import com.velvinor.bookcity.StringTrimmer;
import com.velvinor.bookcity.shujia;
import com.velvinor.charge.ChargePrefs;
import com.velvinor.cloud.CloudSync;
import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.reader.ReaderTheme;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.reader.zlibrary.core.options.IntegerOption;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.user.UserSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton: the only instance is built in the static block after all paths exist, and
 * getInstance returns it.
 */
public class BookCityHelper {
    /**
     * The preference group includes the user name read when the singleton is constructed, so each
     * user gets separate flags; switching users later does not rebuild these options.
     */
    public StringOption isNewPref = new StringOption("bookcity_" + UserSettings.getUserName(), "isnew", "");
    public StringOption isNew0Pref = new StringOption("bookcity_" + UserSettings.getUserName(), "isnew0", "");
    public StringOption isNew1Pref = new StringOption("bookcity_" + UserSettings.getUserName(), "isnew1", "");
    public StringOption isNew2Pref = new StringOption("bookcity_" + UserSettings.getUserName(), "isnew2", "");
    /**
     * Cloud version counters are stored with range -1 to Integer.MAX_VALUE and default to -1.
     */
    public static final IntegerOption menuVersionKey;
    public static final IntegerOption cloudVersionKey;
    public static final IntegerOption shelfVersionKey;
    /**
     * The only instance field set by the private constructor; the other options are static.
     */
    public final BooleanOption fullScreenOption;
    public static final BooleanOption softenOption;
    public static final StringOption appVersionOption;
    public static final BooleanOption showInfoOption;
    public static final StringOption savePathOption;
    public static final BooleanOption showTypeOption;
    public static final String rootName;
    public static final String sdcardExtBooksPath;
    public static final String rootPath;
    public static final String downloadPath;
    public static final String booksPath;
    public static final String bookCachePath;
    public static final String coverCachePath;
    public static final String backgroundPath;
    public static File workDir;
    public static final String htmlProviderRoot;
    public static final String recommendIndexUrl;
    public static final String fileRoot;
    public static final String fileRecommendIndexUrl;
    public static final String pageCacheRoot;
    public static final String webviewIndexDir;
    /**
     * Assigned once in the static initializer, so it is never null after class loading.
     */
    private static BookCityHelper instance;
    public static StringOption readingJoyPathOption;
    public static boolean pathResolved;
    public static final BooleanOption footerShowMemoryOption;
    private static int unusedCounter;
    private static Bitmap cachedBitmap;
    public static boolean styleLoaded;
    /**
     * Read only by nextTip; lastTipIndex holds the index shown last, and -1 means no tip has been
     * shown yet.
     */
    private static String[] tips;
    private static int lastTipIndex;
    /**
     * Fallback theme index used when the stored "buttonSelectedIndex" is missing or outside 0..9.
     */
    public static final int defaultButtonIndex;

    /**
     * Reads the saved theme index from the "customstyle" preferences and applies it through
     * ReaderTheme. The background is taken from whatever ReaderTheme exposes after applyTheme
     * runs. The incoming value n is returned unchanged, so the caller's background id is not
     * affected.
     */
    private static int applyCustomStyle(final Context context, final FrameLayout frameLayout, final int n) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        int int1;
        // Clamp: any stored value below 0 or above 9 is replaced by the default, for example 12
        // becomes 0.
        if ((int1 = sharedPreferences.getInt("buttonSelectedIndex", defaultButtonIndex)) < 0 || int1 > 9) {
            int1 = defaultButtonIndex;
        }
        ReaderTheme.applyTheme(context, int1, true);
        // applyTheme is expected to fill backgroundBitmap or backgroundColor; the bitmap takes
        // priority over the color.
        if (ReaderTheme.backgroundBitmap != null) {
            frameLayout.setBackgroundDrawable(new BitmapDrawable(ReaderTheme.backgroundBitmap));
        }
        else {
            frameLayout.setBackgroundColor(ReaderTheme.backgroundColor);
        }
        return n;
    }
    
    /**
     * Either layout may be null. The second layout gets the theme-driven background and the first
     * gets the fixed drawable for the cloud-synced background id. The same id is returned to the
     * caller in both cases.
     */
    public static int applyBackground(Context context, FrameLayout frameLayout, FrameLayout frameLayout2) {
        SettingCloudSync ss = new SettingCloudSync(context);
        int i = ss.getBackgroundId();
        if (frameLayout2 != null) {
        	i = applyCustomStyle(context, frameLayout2, i);
        }
        if (frameLayout != null) {
            setLayoutBackground(context, frameLayout, i);
        }
        return i;
    }
    
    /**
     * Extracts every entry of the zip at path s under directory s2 and returns the number of
     * regular files written. Any exception resets the count to 0, even when some files were
     * already written to disk. Both streams are closed again in finally, so closing them twice on
     * success is harmless.
     */
    private int unzipTo(final String s, final String s2) {
        int n = 0;
        FileInputStream fileInputStream = null;
        final Vector<String> vector = new Vector<String>();
        ZipInputStream zipInputStream = null;
        try {
            fileInputStream = new FileInputStream(s);
            zipInputStream = new ZipInputStream((InputStream)fileInputStream);
            final byte[] array = new byte[20480];
            int n2 = 0;
            while (true) {
                final ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                final String name = nextEntry.getName();
                if (nextEntry.isDirectory()) {
                    // Directory entry names end with a separator, so the last character is dropped
                    // before the folder is created; for example "css/" becomes "css".
                    final String substring = name.substring(0, -1 + name.length());
                    new File(s2).mkdirs();
                    final File file = new File(s2 + File.separator + substring);
                    file.mkdir();
                    if (n2 == 0) {
                        file.toString();
                    }
                    ++n2;
                }
                else {
                    // Each entry is buffered completely in memory through the 20480-byte chunk
                    // array before it is written to disk in one call.
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    final DataOutputStream dataOutputStream = new DataOutputStream(out);
                    // Parent creation is repeated per entry because a file entry can arrive
                    // before, or without, its own directory entry.
                    new File(s2).mkdirs();
                    final File file2 = new File(s2 + File.separator + name);
                    file2.createNewFile();
                    vector.add(s2 + File.separator + name);
                    final FileOutputStream element = new FileOutputStream(file2);
					int length;
					while ((length = zipInputStream.read(array)) != -1) {
						dataOutputStream.write(array, 0, length);
					}
					element.write(out.toByteArray());
                    element.flush();
                    element.close();
                    dataOutputStream.close();
                    out.close();
                    ++n;
                }
            }
            zipInputStream.close();
            fileInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            n = 0;
        }
        finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ex5) {
                    ex5.printStackTrace();
                }
            }
        }
        return n;
    }
    
    /**
     * Three independent steps, each in its own try block, so a failure in one step still lets the
     * others run. First restartPackage is called through the activity service for this package,
     * then the bookshelf and reader activities are finished if they are live.
     */
    public static void restartApp() {
        try {
            ((ActivityManager)ZLAndroidApplication.getInstance().getSystemService("activity")).restartPackage(ZLAndroidApplication.getInstance().getPackageName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (shujia.instance != null) {
                shujia.instance.finish();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        try {
            if (ReaderActivity.instance != null) {
                ReaderActivity.instance.finish();
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    /**
     * The context must be an Activity, or the cast throws. The value 1 is the platform's portrait
     * orientation constant, and it is applied only when isSmallScreen reports a short side under
     * 720 pixels.
     */
    public static void lockPortrait(Context context) {
        if (isSmallScreen()) {
            ((Activity) context).setRequestedOrientation(1);
        }
    }

    private static void setLayoutBackground(final Context context, final FrameLayout frameLayout, final int n) {
        frameLayout.setBackgroundResource(styleDrawableRes(n));
    }

    /**
     * Maps a background id to a fixed drawable resource. Ids 2 to 5 each have their own resource,
     * and every other value, including 0, 1 and negatives, falls to the default branch.
     */
    public static int styleDrawableRes(final int n) {
        switch (n) {
            default: {
                return 2130837816;
            }
            case 2: {
                return 2130837817;
            }
            case 3: {
                return 2130837818;
            }
            case 4: {
                return 2130837819;
            }
            case 5: {
                return 2130837820;
            }
        }
    }
    
    /**
     * Private so that the static block's instance stays the only one.
     */
    private BookCityHelper() {
        fullScreenOption = new BooleanOption("Options", "fullSreen", false);
    }
    
    /**
     * Imports one bundled book whose asset folder is s, which must end with '/', for example
     * "book/iydbiji/". A descriptor without "files" makes getJSONArray throw, and the outer catch
     * then ends the import before anything is written. Any file that fails to copy returns at
     * once, so no bookshelf row is inserted for a partly copied book.
     */
    private void importBundledBook(final String s, final Handler dialog) {
        final AssetManager assets = ZLAndroidApplication.getInstance().getAssets();
        try {
            final InputStream open = assets.open(s + "bookinfo.iyd2");
            if (open == null) {
                return;
            }
            // The descriptor is read in one read call sized by available(), then parsed as JSON.
            final byte[] b = new byte[open.available()];
            open.read(b);
            open.close();
            final JSONObject jsonObject = new JSONObject(new String(b));
            final String optString = jsonObject.optString("id");
            final String optString2 = jsonObject.optString("name");
            final String optString3 = jsonObject.optString("author");
            final String optString4 = jsonObject.optString("status");
            final String optString5 = jsonObject.optString("starlevel");
            jsonObject.optString("pic_small");
            final String optString7 = jsonObject.optString("pic_big");
            final String optString8 = jsonObject.optString("pic_url");
            final String optString9 = jsonObject.optString("filename");
            final JSONArray jsonArray = jsonObject.getJSONArray("files");
            String[] array = null;
            if (jsonArray != null) {
                array = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); ++i) {
                    array[i] = jsonArray.getString(i);
                }
            }
            if (array != null) {
                int n = 0;
                while (n < array.length) {
                    try {
						// Books without an id are copied as raw files straight into booksPath.
						// Books with an id go into their own "<id>.iyd/" folder through
						// writeStreamIfPresent, which decrypts the files and renames .txt files to
						// .iyd2.
						if(optString.equals(""))
						{
							if (!writeStreamToFile(booksPath + array[n], assets.open(s + array[n]))) {
								return;
							}
						}
						else
						{
							if (!writeStreamIfPresent(booksPath + optString + ".iyd/" + array[n], assets.open(s + array[n]))) {
								return;
							}
						}
                        ++n;
                    }
                    catch (IOException ex) {
                        return;
                    }
                }
            }
            // b2 stays false for id-less books. For books with an id it becomes true only when
            // importChapters stores at least one chapter whose price is "0".
            boolean b2 = false;
			if (!"".equals(optString))
			{
				// Books with an id also get their book.iyd2 copied as "<id>.info" under
				// bookCachePath before the chapters are imported.
				writeStreamToFile(bookCachePath + optString + ".info", assets.open(s + "book.iyd2"));
				final boolean chapters = this.importChapters(s, optString, dialog);
				b2 = chapters;
			}
			String substring = "";
			try {
				// The cover is copied only when pic_big is set and BitmapCache derives a non-empty
				// cache name from pic_url. The resulting "/<cacheName>" goes into the lastchapter
				// column, and any failure leaves it as an empty string.
				final String cacheName = BitmapCache.getInstance(ZLAndroidApplication.getInstance()).toCacheName(optString8);
				final boolean equals = optString7.equals("");
				if (!equals && cacheName != null && !cacheName.equals("")) {
					if (writeStreamToFile(BookCityHelper.coverCachePath + cacheName, assets.open(s + optString7))) {
						substring = "/" + cacheName;
					}
				}
			}
			catch (Exception ex2) {}

			// A row is inserted for the three named bundled files, or for an id'd book that stored
			// a free chapter. For example, the id-less "iydbiji.txt" gets url
			// booksPath+"iydbiji.txt", and book 46729 gets booksPath+"46729.iyd/". These match the
			// urls importDefaultBooks later checks.
			if (optString9.equals("iydbiji.iyd") || optString9.equals("iydbiji.txt") || optString9.equals("iydhelp.epub") || (!"".equals(optString) && b2)) {
				String string;
				if (optString.equals("")) {
					string = BookCityHelper.booksPath + optString9;
				}
				else {
					string = BookCityHelper.booksPath + optString + ".iyd/";
				}
				// The date is "0" when the descriptor lists no files, otherwise the current time
				// in milliseconds. The two note filenames then override it with a fixed constant.
				String string2 = "0";
				if (array != null && array.length > 0) {
					string2 = System.currentTimeMillis() + "";
				}
				if (optString9.equals("iydbiji.iyd") || optString9.equals("iydbiji.txt")) {
					string2 = 4068144000000L + "";
				}
				// Fourteen values are bound in column order. isread is "0", bookcategoryid is "6"
				// and sortid is "1", and sortid "1" is what hasBookInShelf filters on.
				final String[] array2 = { optString, optString2, optString3, optString4, optString5, string, string2, UserSettings.getUserName(), StringTrimmer.toPinyin(optString2, 100), "0", "\u90fd\u5e02", "6", substring, "1" };
				final BookshelfStore instance = BookshelfStore.getInstance(ZLAndroidApplication.getInstance());
				instance.openWritable();
				instance.execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,starlevel,url,date,userid,pyname,isread,bookcategory,bookcategoryid,lastchapter,sortid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);", array2);
				instance.close();
			}
			// The cloud bookmark is created for every book with an id, whether or not a shelf row
			// was inserted.
			if (!optString.equals("")) {
				CloudSync.createBookmark(optString, true);
			}
		}
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }
    
    /**
     * Returns false for a null stream or a failed read. The stream is closed in every case, and
     * the bytes go through writeBytesFile, which decrypts and renames them.
     */
    private boolean writeStreamIfPresent(final String s, final InputStream inputStream) {
        boolean bLine = false;
        if (inputStream != null) {
            byte[] b = null;
            try {
                b = new byte[inputStream.available()];
                inputStream.read(b);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return bLine;
            }
            finally {
                try {
                    inputStream.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            bLine = this.writeBytesFile(s, b);
        }
        return bLine;
    }
    
    /**
     * Loads asset s+"chapters.txt" and records each chapter of book s2 in chapterlist while
     * copying its chapter file. It returns true only if a chapter with price "0" was inserted. An
     * empty chapter array returns false without touching the database.
     */
    private boolean importChapters(final String s, final String s2, final Handler dialog) throws IOException, JSONException {
        boolean bLine = false;
        final AssetManager assets = ZLAndroidApplication.getInstance().getAssets();
        final InputStream open = assets.open(s + "chapters.txt");
        if (open == null) {
            return false;
        }
        final byte[] b = new byte[open.available()];
        open.read(b);
        open.close();
        final JSONObject jsonObject = new JSONObject(new String(b));
        final JSONArray jsonArray = jsonObject.getJSONArray("chapter");
        if (jsonArray != null) {
            final int length = jsonArray.length();
            if (length != 0) {
                final BookshelfStore instance = BookshelfStore.getInstance(ZLAndroidApplication.getInstance());
                instance.openWritable();
                // Old rows for this book and user are deleted before the transaction begins, so
                // the deletion is not undone if the inserts are rolled back later.
                instance.execSql("DELETE FROM chapterlist WHERE bookid=? and userid=?;", new String[] { s2, UserSettings.getUserName() });
                instance.beginTransaction();
                try {
                final ChargePrefs instance2 = ChargePrefs.getInstance();
                final SharedPreferences.Editor editor = instance2.getEditor(ZLAndroidApplication.getInstance(), s2);
                bLine = false;
                boolean b2 = false;
                // A missing JSON key makes getString throw. The exception leaves the method after
                // the finally block ends the transaction, and nothing is marked successful, so the
                // inserts are rolled back.
                for (int i = 0; i < length; ++i) {
                    final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    final String string = jsonObject2.getString("cId");
                    final String string2 = jsonObject2.getString("order");
                    final String string3 = jsonObject2.getString("cName");
                    final String string4 = jsonObject2.getString("isFree");
                    final String string5 = jsonObject2.getString("packOrder");
                    final String string6 = jsonObject2.getString("price");
                    // Each chapter's file is named "<cId>.iyd2" both in the assets and under
                    // booksPath+"<id>.iyd/".
                    final String string7 = string + ".iyd2";
                    try {
                        // The first chapter file that cannot be written stops the loop, and only
                        // the chapters before it keep their rows.
                        if (!this.writeStreamIfPresent(BookCityHelper.booksPath + s2 + ".iyd" + "/" + string7, assets.open(s + string7))) {
                            break;
                        }
                        b2 = true;
                        // isdown is "1" exactly when the price is "0", so free chapters are
                        // recorded as already downloaded.
                        instance.execSql("INSERT INTO chapterlist(bookid,chapterid,orderid,name,isdown,isfree,packorder,fee,userid) VALUES(?,?,?,?,?,?,?,?,?);", new String[] { s2, string, string2, string3, (string6.equals("0") ? "1" : "0"), string4, string5, string6, UserSettings.getUserName() });
                        // Free chapters are also flagged in the ChargePrefs editor, which is
                        // committed once after the loop.
                        if (string6.equals("0")) {
                            instance2.setFlag(editor, string);
                            bLine = true;
                        }
                        // Progress is sent as a percentage before the chapter counts as done; for
                        // example, i=3 of 8 chapters sends 3*100/8 = 37.
                        this.sendProgress(dialog, i * 100 / length);
                    }
                    catch (IOException ex2) {
                        instance.close();
                    }
                }
                instance2.commitEditor(editor);
                // The transaction is committed only if at least one chapter file was written. The
                // book is then marked so that importDefaultBooks will not import it again.
                if (b2) {
                    instance.setTransactionSuccessful();
                    setBookMarked(s2, true);
                }
                }
                finally {
                    instance.endTransaction();
                    instance.close();
                }
                // -1 tells the Handler that chapter import has finished.
                this.sendProgress(dialog, -1);
            }
        }
        return bLine;
    }
    
    // Decrypts the content (except list.txt and .iyd2 files) and stores .txt files as .iyd2.
    private boolean writeBytesFile(final String str, final byte[] array) {
        // Decryption changes the array in place, with offset 0, before the write. For example,
        // "/x/12.txt" is written as "/x/12.iyd2". The path must contain '/', because the parent
        // folder is cut at the last '/'. Only IOException is caught here.
        boolean b = true;
        try {
            if (array != null && !str.endsWith("list.txt") && !str.endsWith(".iyd2")) {
                ReaderPasswordStore.decryptBytes(array, 0L);
            }
            String substring = str;
            if (substring.endsWith(".txt")) {
                substring = substring.substring(0, substring.lastIndexOf(".txt")) + ".iyd2";
            }
            new File(substring.substring(0, substring.lastIndexOf("/"))).mkdirs();
            final FileOutputStream fileOutputStream = new FileOutputStream(substring);
            fileOutputStream.write(array);
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            b = false;
        }
        return b;
    }
    
    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

	/**
	 * True when a mybooks row for the current user has exactly this url and sortid 1. The cursor
	 * and the store are closed on both paths.
	 */
	private boolean hasBookInShelf(final String s) 
	{
		final String[] args = { s, UserSettings.getUserName() };
		boolean b = true;
		final BookshelfStore instance = BookshelfStore.getInstance(ZLAndroidApplication.getInstance());
		instance.openWritable();
		final Cursor rawQuery = instance.rawQuery("SELECT * FROM mybooks WHERE url=? and sortid = 1 and userid = ?;", args);
		if (rawQuery.moveToFirst()) {
			rawQuery.close();
			instance.close();
		} else {
			rawQuery.close();
			instance.close();
			b = false;
		}
		return b;
	}
    
    /**
     * Same read-and-close steps as writeStreamIfPresent, but the bytes are written unchanged: no
     * decryption and no renaming of .txt files.
     */
    private boolean writeStreamToFile(final String s, final InputStream inputStream) {
        boolean bLine = false;
        if (inputStream != null) {
            byte[] b = null;
            try {
                b = new byte[inputStream.available()];
                inputStream.read(b);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return bLine;
            }
            finally {
                try {
                    inputStream.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            bLine = this.writeBytesToFile(s, b);
        }
        return bLine;
    }
    
    /**
     * Creates the parent folders up to the last '/' and writes the file, replacing any existing
     * one. It returns false only on an IOException.
     */
    private boolean writeBytesToFile(final String s, final byte[] b) {
        boolean b2 = true;
        try {
            new File(s.substring(0, s.lastIndexOf("/"))).mkdirs();
            final FileOutputStream fileOutputStream = new FileOutputStream(s);
            fileOutputStream.write(b);
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            b2 = false;
        }
        return b2;
    }
    
    public static BookCityHelper getInstance() {
        return BookCityHelper.instance;
    }
    
    /**
     * Relative root appended to the storage path; every book and cache path is built from it.
     */
    public static final String getRootName() {
        return "ReadingJoy2/Sbook/";
    }
    
    /**
     * A stored non-empty path is returned without checking it again. Otherwise the fixed mount
     * points are probed in order /sdcard, /sdcard-ext, /sdcard1, /sdcard2, /external_sd, /flash.
     * The first writable directory is stored and returned. If none qualifies, the app cache
     * directory is stored and used.
     */
    public static final File getStoragePath() {
        // The static block calls this before readingJoyPathOption is assigned, so the option is
        // created lazily here.
        if (BookCityHelper.readingJoyPathOption == null) {
            BookCityHelper.readingJoyPathOption = new StringOption("bookcity", "readingjoypath", "");
        }
        if (!BookCityHelper.readingJoyPathOption.getValue().equals("")) {
            return new File(BookCityHelper.readingJoyPathOption.getValue());
        }
        File file = null;
        final File file2 = new File("/flash");
        final File file3 = new File("/external_sd");
        final File file4 = new File("/sdcard2");
        final File file5 = new File("/sdcard1");
        final File file6 = new File("/sdcard-ext");
        final File file7 = new File("/sdcard");
        if (file7 != null && file7.isDirectory() && file7.exists() && file7.canWrite()) {
            BookCityHelper.readingJoyPathOption.setValue("/sdcard");
            file = new File(BookCityHelper.readingJoyPathOption.getValue());
        }
        else if (file6 != null && file6.isDirectory() && file6.exists() && file6.canWrite()) {
            BookCityHelper.readingJoyPathOption.setValue("/sdcard-ext");
            file = new File(BookCityHelper.readingJoyPathOption.getValue());
        }
        else if (file5 != null && file5.isDirectory() && file5.exists() && file5.canWrite()) {
            BookCityHelper.readingJoyPathOption.setValue("/sdcard1");
            file = new File(BookCityHelper.readingJoyPathOption.getValue());
        }
        else if (file4 != null && file4.isDirectory() && file4.exists() && file4.canWrite()) {
            BookCityHelper.readingJoyPathOption.setValue("/sdcard2");
            file = new File(BookCityHelper.readingJoyPathOption.getValue());
        }
        else if (file3 != null && file3.isDirectory() && file3.exists() && file3.canWrite()) {
            BookCityHelper.readingJoyPathOption.setValue("/external_sd");
            file = new File(BookCityHelper.readingJoyPathOption.getValue());
        }
        else if (file2 != null && file2.isDirectory() && file2.exists() && file2.canWrite()) {
            BookCityHelper.readingJoyPathOption.setValue("/flash");
            file = new File(BookCityHelper.readingJoyPathOption.getValue());
        }
        else {
            BookCityHelper.readingJoyPathOption.setValue(ZLAndroidApplication.getInstance().getCacheDir().getPath());
            file = ZLAndroidApplication.getInstance().getCacheDir();
        }
        return file;
    }
    
    /**
     * When the external storage state is "removed", /flash is used if it is a writable directory,
     * otherwise "/". In every other state the standard external storage directory is returned.
     */
    public static final File getExternalStorage() {
        File externalStorageDirectory = null;
        if (Environment.getExternalStorageState().equals("removed")) {
            File file;
            if ((file = new File("/flash")) == null || !file.isDirectory() || !file.exists() || !file.canWrite()) {
                file = new File("/");
            }
            externalStorageDirectory = file;
        }
        else {
            externalStorageDirectory = Environment.getExternalStorageDirectory();
        }
        return externalStorageDirectory;
    }
    
    /**
     * Picks a random index from 0 to 99 modulo the number of tips, so 0 to 19 for the twenty
     * entries here. If it equals the last tip shown, it moves one step forward, wrapping from 20
     * to 0. The very first call always returns tip 0 because lastTipIndex starts at -1.
     */
    public static String nextTip() {
        int n = (int)(Math.random() * 100.0) % BookCityHelper.tips.length;
        if (BookCityHelper.lastTipIndex == n) {
            ++n;
            if (n == BookCityHelper.tips.length) {
                n = 0;
            }
        }
        if (BookCityHelper.lastTipIndex == -1) {
            BookCityHelper.lastTipIndex = 0;
        }
        else {
            BookCityHelper.lastTipIndex = n;
        }
        return BookCityHelper.tips[BookCityHelper.lastTipIndex];
    }
    
    /**
     * Uses the shorter screen side, so orientation does not matter; 480x800 gives 480, which is
     * below 720 and counts as small. While either dimension is still unknown (0), the result is
     * false.
     */
    public static boolean isSmallScreen() {
        boolean b = false;
        if (ServerApi.screenWidth() != 0 && ServerApi.screenHeight() != 0) {
            int min;
            if (ServerApi.screenWidth() < ServerApi.screenHeight()) {
                min = ServerApi.screenWidth();
            }
            else {
                min = ServerApi.screenHeight();
            }
            b = (min < 720);
        }
        return b;
    }
    
    /**
     * Returns "none" without an available network and "wlan" on Wi-Fi. Otherwise it returns the
     * active network's extra info.
     */
    public static String getNetworkType() {
        String networkExtraInfo;
        if (isNetworkAvailable()) {
            if (isWifiConnected()) {
                networkExtraInfo = "wlan";
            }
            else {
                networkExtraInfo = getNetworkExtraInfo();
            }
        }
        else {
            networkExtraInfo = "none";
        }
        return networkExtraInfo;
    }
    
    public static boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)ZLAndroidApplication.getInstance().getSystemService("connectivity");
        // True only when an active network exists and reports itself available.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable();
    }
    
    public static boolean isWifiConnected() {
        boolean b = false;
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)ZLAndroidApplication.getInstance().getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            // Type 1 is the platform's Wi-Fi network type.
            b = (activeNetworkInfo.getType() == 1);
        }
        return b;
    }
    
    public static String getNetworkExtraInfo() {
        String extraInfo = "";
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)ZLAndroidApplication.getInstance().getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            extraInfo = activeNetworkInfo.getExtraInfo();
        }
        return extraInfo;
    }
    
    /**
     * Imports the note book if its url is missing from the shelf. It imports sample book 46729
     * only when it is neither on the shelf nor marked. The mark is set by a successful chapter
     * import, so removing the book from the shelf does not bring it back.
     */
    public void importDefaultBooks(final Handler handler) {
        try {
        	if (!this.hasBookInShelf(booksPath + "iydbiji.txt")) {
        		this.importBundledBook("book/iydbiji/", handler);
        	}
        	if (!hasBookInShelf(booksPath + "46729.iyd/") && !isBookMarked("46729")) {
        		importBundledBook("book/singlebook/46729.iyd/", handler);
        	}
        }catch (Exception e) {
		    e.printStackTrace();
		}
	}
    
    /**
     * Each user and book pair gets its own preferences file, with the book id as the key. commit
     * writes synchronously.
     */
    public static void setBookMarked(final String s, final boolean boolean1) {
        final SharedPreferences.Editor edit = ZLAndroidApplication.getInstance().getSharedPreferences("InBookMark" + UserSettings.getUserName() + s, Context.MODE_PRIVATE).edit();
        edit.putBoolean(s, boolean1);
        edit.commit();
    }
    
    public static boolean isBookMarked(final String s) {
        return ZLAndroidApplication.getInstance().getSharedPreferences("InBookMark" + UserSettings.getUserName() + s, Context.MODE_PRIVATE).getBoolean(s, false);
    }
    
    /**
     * Does nothing for a null handler. Otherwise it posts message code 103 with the percentage, or
     * -1 when finished, in arg1.
     */
    void sendProgress(final Handler handler, final int arg) {
        if (handler != null) {
            final Message message = new Message();
            message.what = 103;
            message.arg1 = arg;
            handler.sendMessage(message);
        }
    }
    
    /**
     * Same check-then-import pattern as importDefaultBooks, without a Handler, so no progress is
     * reported.
     */
    public void importHelpBooks() {
        try {
            if (!this.hasBookInShelf(booksPath + "iydbiji.txt")) {
                this.importBundledBook("book/iydbiji/", null);
            }
            if (!this.hasBookInShelf(booksPath + "iydhelp.epub")) {
                this.importBundledBook("book/iydhelp/", null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies asset "html/html.zip" unchanged into webviewIndexDir, extracts it there and deletes
     * the copied archive. Failures are only logged.
     */
    public void unpackHtml() {
        final AssetManager assets = ZLAndroidApplication.getInstance().getAssets();
        try {
            final File file = new File(BookCityHelper.webviewIndexDir + "html.zip");
            this.writeStreamToFile(BookCityHelper.webviewIndexDir + "html.zip", assets.open("html/" + "html.zip"));
            this.unzipTo(BookCityHelper.webviewIndexDir + "html.zip", BookCityHelper.webviewIndexDir);
            file.delete();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    static {
        // The three cloud version counters share the "Cloud" group and all start at -1.
        menuVersionKey = new IntegerOption("Cloud", "MenuVersion", -1, Integer.MAX_VALUE, -1);
        cloudVersionKey = new IntegerOption("Cloud", "CloudVersion", -1, Integer.MAX_VALUE, -1);
        shelfVersionKey = new IntegerOption("Cloud", "ShelfVersion", -1, Integer.MAX_VALUE, -1);
        softenOption = new BooleanOption("Options", "isSoften", false);
        appVersionOption = new StringOption("bookcity_", "appversion", "");
        showInfoOption = new BooleanOption("Options", "showInfo", false);
        savePathOption = new StringOption("bookcity_", "savepath", "/sdcard/DCIM/");
        showTypeOption = new BooleanOption("bookcity_", "ShowType", true);
        // Every path hangs off rootPath. For example, storage "/sdcard" gives rootPath
        // "/sdcard/ReadingJoy2/Sbook/" and booksPath "/sdcard/ReadingJoy2/Sbook/.books/".
        rootName = getRootName();
        sdcardExtBooksPath = "/sdcard-ext/" + BookCityHelper.rootName + ".books/";
        rootPath = getStoragePath() + "/" + BookCityHelper.rootName;
        downloadPath = BookCityHelper.rootPath + "download/";
        booksPath = BookCityHelper.rootPath + ".books/";
        bookCachePath = BookCityHelper.rootPath + ".cache/book/";
        coverCachePath = BookCityHelper.rootPath + ".cache/cover/";
        backgroundPath = BookCityHelper.coverCachePath + "bg/";
        // The reader's cache root and per-user note directory are set here, so ReaderConfig
        // depends on this class being initialised first.
        ReaderConfig.cacheRoot = BookCityHelper.bookCachePath;
        ReaderConfig.bookDir = ZLAndroidApplication.getInstance().getDatabasePath(UserSettings.getUserName() + "notecache").getPath() + "/";
        BookCityHelper.workDir = new File("");
        // getStoragePath now returns the value stored by the first call, so both URL roots point
        // at the same storage as rootPath.
        htmlProviderRoot = "content://com.android.htmlfileprovider" + getStoragePath() + "/" + BookCityHelper.rootName + ".cache/page/";
        recommendIndexUrl = BookCityHelper.htmlProviderRoot + "mobile/webview/bookIndex/recommand_index.html";
        fileRoot = "file:///mnt" + getStoragePath() + "/" + BookCityHelper.rootName + ".cache/page/";
        fileRecommendIndexUrl = BookCityHelper.fileRoot + "mobile/webview/bookIndex/recommand_index.html";
        pageCacheRoot = BookCityHelper.rootPath + ".cache/page/";
        webviewIndexDir = BookCityHelper.pageCacheRoot + "mobile/webview/bookIndex/";
        // Created after the paths are set; its instance field initializers read the current user
        // name at this point.
        BookCityHelper.instance = new BookCityHelper();
        // Replaces the option object that getStoragePath created earlier with a new one for the
        // same group and key.
        BookCityHelper.readingJoyPathOption = new StringOption("bookcity", "readingjoypath", "");
        BookCityHelper.pathResolved = false;
        footerShowMemoryOption = new BooleanOption("Options", "FooterShowMemory", false);
        BookCityHelper.unusedCounter = 0;
        BookCityHelper.cachedBitmap = null;
        BookCityHelper.styleLoaded = false;
        BookCityHelper.tips = new String[] { "\u60a8\u4e0b\u8f7d\u540e\u7684\u56fe\u4e66\uff0c\u90fd\u5b58\u653e\u5728i\u60a6\u8bfb\u4e91\u4e66\u67b6\u5185\uff0c\u767b\u5f55www.books.example\u53ef\u4ee5\u968f\u65f6\u7ba1\u7406\u67e5\u770b\uff01\n", "\u5982\u679c\u60a8\u6709\u4ec0\u4e48\u95ee\u9898\uff0c\u8bf7\u5230\u201c\u7528\u6237->i\u60a6\u8bfb\u793e\u533a\u201d\u63d0\u95ee\uff0c\u90a3\u91cc\u6709\u4ea7\u54c1\u548c\u6280\u672f\u4eba\u5458\u968f\u65f6\u7b49\u5f85\u60a8\u7684\u54a8\u8be2\uff01\n", "\u8bf7\u60a8\u7262\u8bb0\u60a8\u7684\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u7528\u540c\u4e00\u7528\u6237\u767b\u5f55\uff0c\u91cd\u590d\u4e0b\u8f7d\u4e0d\u6536\u8d39\u54e6\uff01\n", "\u5728\u63a8\u9001\u670d\u52a1\u5f00\u542f\u7684\u60c5\u51b5\u4e0b\uff0c\u60a8\u7684\u4e91\u4e66\u67b6\u548c\u8f6f\u4ef6\u8bbe\u7f6e\uff0c\u4f1a\u81ea\u52a8\u540c\u6b65\u5230\u60a8\u7684\u6240\u6709\u8bbe\u5907\uff01\n", "i\u60a6\u8bfb\u63d0\u4f9b\u5927\u91cf\u7684\u514d\u8d39\u56fe\u4e66\uff0c\u800c\u6536\u8d39\u56fe\u4e66\u7684\u552e\u4ef7\u4ec5\u4e3a1000\u5b57\u4e0d\u8d85\u8fc75\u5206\u94b1\uff0c\u7269\u8d85\u6240\u503c\u54e6\uff01\n", "\u7528\u624b\u673a\u8bdd\u8d39\u5361\u5145\u503c\u6700\u5212\u7b97\uff0c\u800c\u4e14\u79fb\u52a8\u3001\u8054\u901a\u3001\u7535\u4fe1\u7684\u5145\u503c\u5361\u90fd\u652f\u6301\uff01\n", "\u5982\u679c\u60a8\u7528\u77ed\u4fe1\u5145\u503c\u7684\u65b9\u5f0f\u5145\u503c\u4e0d\u6210\u529f\uff0c\u8bf7\u67e5\u770b\u60a8\u7684\u6536\u4ef6\u7bb1\uff0c\u662f\u5426\u6709\u8fd0\u8425\u5546\u53d1\u6765\u7684\u77ed\u4fe1\u9700\u8981\u56de\u590d\uff01\n", "\u67d0\u4e9b\u5b89\u5168\u8f6f\u4ef6\u4f1a\u9519\u8bef\u7684\u62e6\u622a\u60a8\u7684\u5145\u503c\u77ed\u4fe1\uff0c\u5bfc\u81f4\u5145\u503c\u5931\u8d25\uff0c\u5982\u679c\u53d1\u73b0\uff0c\u8bf7\u60a8\u6309\u77ed\u4fe1\u63d0\u793a\u56de\u590d\u77ed\u4fe1\u5185\u5bb9\u5373\u53ef\uff01\n", "VIP\u6237\u5145\u503c\u6709\u6298\u6263\u7684\u54e6~\u5f53\u60a8\u7684\u7528\u6237\u7b49\u7ea7\u5230\u8fbe\u201c\u63a2\u82b1\u201d\u4ee5\u4e0a\uff0c\u8bf8\u591a\u7684\u4f18\u60e0\u5c31\u63a5\u8e35\u800c\u81f3\u4e86\uff01\n", "\u4f18\u60e0\u8d60\u70b9\u662f\u6709\u6709\u6548\u671f\u7684\uff0c\u4e00\u822c\u4f1a\u5728\u6b21\u6708\u7684\u6708\u5e95\u6e05\u96f6\uff0c\u8bf7\u60a8\u53ca\u65f6\u4f7f\u7528\uff01\n", "i\u60a6\u8bfb\u652f\u6301\u591a\u79cd\u652f\u4ed8\u65b9\u5f0f\uff1a\u77ed\u4fe1\u3001\u5145\u503c\u5361\u3001\u652f\u4ed8\u5b9d\u3001\u5404\u7c7b\u6e38\u620f\u70b9\u5361\u3001Q\u5e01\u5361\uff0c\u65b9\u4fbf\u60a8\u7684\u4f7f\u7528\uff01\n", "\u60a8\u53ef\u4ee5\u5728\u201c\u7528\u6237->\u5feb\u901f\u5145\u503c->\u5145\u503c\u5386\u53f2\u201d\u67e5\u770b\u60a8\u7684\u5145\u503c\u5386\u53f2\u660e\u7ec6\uff01\n", "\u4f7f\u7528\u77ed\u4fe1\u5145\u503c\u4e4b\u524d\uff0c\u8bf7\u786e\u8ba4\u60a8\u5df2\u7ecf\u6ce8\u518c\uff0c\u4ee5\u786e\u4fdd\u5145\u503c\u8fc7\u7a0b\u987a\u5229\u8fdb\u884c\uff01\n", "\u60a8\u53ef\u4ee5\u5728\u7528\u6237\u4e2d\u5fc3\u4e00\u952e\u5feb\u901f\u6ce8\u518c\u5e76\u5173\u8054email\u5730\u5740\uff0c\u589e\u5f3a\u8d26\u6237\u5b89\u5168\u6027\uff0ci\u60a6\u8bfb\u4f1a\u5bf9\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u8fdb\u884c\u52a0\u5bc6\u5b58\u50a8\uff0c\u4efb\u4f55\u4eba\u90fd\u65e0\u6cd5\u67e5\u770b\uff01\n", "i\u60a6\u8bfb\u652f\u6301\u81ea\u5b9a\u4e49\u8f6f\u4ef6\u80cc\u666f\u529f\u80fd\uff0c\u5feb\u53bb\u201c\u7528\u6237->\u8f6f\u4ef6\u8bbe\u7f6e\u201d\u8bbe\u7f6e\u60a8\u81ea\u5df1\u7684\u80cc\u666f\u56fe\u5427\uff01\n", "\u901a\u8fc7\u52fe\u9009\u201c\u7528\u6237->\u8f6f\u4ef6\u8bbe\u7f6e->\u7f51\u7edc\u8bbe\u7f6e->\u4ec5\u5728wlan\u73af\u5883\u4e0b\u8f7d\u5c01\u9762\u201d\u53ef\u4ee5\u8282\u7701\u60a8\u7684\u6d41\u91cf\uff01\n", "\u901a\u8fc7\u6253\u5f00\u201c\u7528\u6237->\u8f6f\u4ef6\u8bbe\u7f6e->\u7f51\u7edc\u8bbe\u7f6e->\u4e91\u63a8\u9001\u670d\u52a1\u201d\u53ef\u4ee5\u83b7\u5f97\u53ca\u65f6\u7684\u56fe\u4e66\u66f4\u65b0\u63d0\u9192\uff0c\u800c\u4e0d\u4f1a\u6d6a\u8d39\u60a8\u7684\u6d41\u91cf\uff01\n", "i\u60a6\u8bfb\u6709\u4eff\u771f\u4e66\u67b6\u548c\u73b0\u4ee3\u4e66\u67b6\u4e24\u79cd\u5f62\u5f0f\uff0c\u8bf7\u5230\u201c\u7528\u6237->\u8f6f\u4ef6\u8bbe\u7f6e->\u4e66\u67b6\u8bbe\u7f6e\u201d\u9009\u62e9\u60a8\u559c\u6b22\u7684\u5f62\u5f0f\uff01\n", "i\u60a6\u8bfb\u652f\u6301\u591a\u79cd\u6587\u4ef6\u683c\u5f0f\u7684\u9605\u8bfb\uff0c\u4f8b\u5982epub\u3001pdf\u3001txt\u7b49\u3002\u60a8\u53ef\u4ee5\u5728\u83dc\u5355\u5185\u9009\u62e9\u201c\u672c\u5730\u56fe\u4e66\u201d\u5bfc\u5165\u60a8\u81ea\u5df1\u7684\u56fe\u4e66\u5185\u5bb9\uff01\n", "\u559c\u6b22i\u60a6\u8bfb\u5417\uff1f\u8bf7\u5230\u201c\u7528\u6237->\u63a8\u8350\u7ed9\u597d\u53cb\u201d\u680f\u76ee\uff0c\u628ai\u60a6\u8bfb\u63a8\u8350\u7ed9\u4f60\u7684\u670b\u53cb\u5427\uff01\n" };
        BookCityHelper.lastTipIndex = -1;
        if (!isSmallScreen()) {
        }
        // Assigned last; applyCustomStyle reads it at call time, after initialisation has
        // finished.
        defaultButtonIndex = 0;
    }
}
