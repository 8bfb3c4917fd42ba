package com.velvinor.bookcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.widget.Toast;

import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.reader.zlibrary.core.application.BaseApplication;
import com.velvinor.reader.zlibrary.ui.android.library.AndroidApplication;
import com.velvinor.sunshinereader.logo.BookCityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Vector;

public class BitmapCache {

	static BitmapCache instance;
	/**
	 * Holds CacheEntry objects from least to most recently used: getFromMemory moves a hit to the
	 * end and putInMemory evicts from the front.
	 */
	static Vector memoryCache;
	/**
	 * Decoded once from a raw resource when getInstance first builds the singleton.
	 */
	static Bitmap defaultBitmap;
	/**
	 * Upper bound on memoryCache entries: once 50 are held, each new bitmap evicts the oldest, so
	 * the size stays at 50.
	 */
	static int maxCacheSize = 50;
	/**
	 * Memo from text to MD5 hex so repeated keys skip rehashing; nothing in this class removes
	 * entries from it.
	 */
	static HashMap md5Cache = new HashMap();
	Context context;

	// 从资源解码图片
	public static Bitmap decodeRawResource(Context context, int res) {
		// RGB_565 uses two bytes per pixel and drops alpha; the purgeable and input-shareable
		// flags let the decoder release pixel data under memory pressure and decode it again
		// later.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(res);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			// The stream is closed even when decoding throws, and a close failure is ignored so it
			// cannot replace the decoded result.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Draws a black rounded rectangle with an 8-pixel corner radius into a new ARGB_8888 bitmap,
	 * then draws the source with SRC_IN so pixels survive only inside that shape. Any exception
	 * returns the original bitmap unchanged.
	 */
	public static Bitmap roundCorners(Bitmap bitmap) {
		try {
			Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundConcerImage);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectf = new RectF(srcRect);
			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent so the area outside the corners stays
			// transparent after SRC_IN.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff000000);
			canvas.drawRoundRect(rectf, 8F, 8F, paint);
			PorterDuffXfermode porterduffxfermode = new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN);
			paint.setXfermode(porterduffxfermode);
			canvas.drawBitmap(bitmap, srcRect, rect, paint);
			bitmap = roundConcerImage;
		} catch (Exception exception) {
		}
		return bitmap;
	}

	public static Bitmap decodeFile(String path) {
		// Passing zero for both sizes leaves the bounds that the first decode pass read untouched.
		return decodeScaledFile(path, 0, 0);
	}

	/**
	 * Returns null when the path does not exist. Otherwise a bounds-only pass runs first, a
	 * positive w or h is written into outWidth or outHeight, and a second pass decodes the pixels
	 * as ARGB_4444 with the purgeable flags.
	 */
	public static Bitmap decodeScaledFile(String path, int w, int h) {
		Bitmap b = null;

		File file = new File(path);
		if (!file.exists())
			return b;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, options);
		if (w > 0)
			options.outWidth = w;
		if (h > 0)
			options.outHeight = h;

		// Must be reset here, or the second decodeFile call would again return only bounds and a
		// null bitmap.
		options.inJustDecodeBounds = false;

		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;

		b = BitmapFactory.decodeFile(path, options);

		return b;
	}

	/**
	 * Lazily creates the singleton together with the static memory list and default bitmap; later
	 * calls return that first instance and ignore their context argument.
	 */
	public static BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache(context);
			memoryCache = new Vector(maxCacheSize);
			defaultBitmap = BitmapCache.decodeRawResource(context, 2130837679);
		}
		return instance;
	}

	private BitmapCache(Context context) {
		this.context = context;
		// mkdir creates only the last path segment and its result is ignored, so the parent
		// directories must already exist for the cover folder to appear.
		new File(BookCityHelper.coverCachePath).mkdir();
	}

	// 获取MD5码
	public static String md5Hex(String text) {
		// Returns the memoized MD5 of text's platform-default bytes as 32 lowercase hex
		// characters; if the digest fails, it returns null and caches nothing.
		String hex = null;
		if (text != null && md5Cache.containsKey(text)) {
			hex = (String) md5Cache.get(text);
		} else {
			byte[] data = text.getBytes();
			char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'a', 'b', 'c', 'd', 'e', 'f' };
			try {
				MessageDigest messagedigest = MessageDigest
						.getInstance("MD5");
				messagedigest.update(data);
				byte[] digest = messagedigest.digest();
				char[] hexChars = new char[32];
				int pos = 0;
				// Each of the 16 digest bytes becomes two hex digits, high nibble first; for
				// example, the byte 0xA7 (-89) gives 'a' then '7', because the mask with 0xf drops
				// the sign-extended bits.
				for (int i1 = 0; i1 < 16; i1++) {
					byte byte0 = digest[i1];
					hexChars[pos++] = hexDigits[byte0 >>> 4 & 0xf];
					hexChars[pos++] = hexDigits[byte0 & 0xf];
				}
				hex = new String(hexChars);
			} catch (Exception exception) {
				exception.printStackTrace();
				hex = null;
			}
			if (data != null && hex != null) {
				md5Cache.put(text, hex);
			}
		}
		return hex;
	}

	// 从内存缓存中获取位图
	private Bitmap getFromMemory(String key) {
		// Linear search by key equality. A hit is moved to the end of memoryCache to mark it most
		// recently used, so eviction from the front drops the least recently used entry. Returns
		// null on a miss.
		Bitmap bitmap = null;
		for (int i = 0; i < memoryCache.size(); i++) {
			if (((CacheEntry) memoryCache.elementAt(i)).key.equals(key)) {
				CacheEntry entry = ((CacheEntry) memoryCache.elementAt(i));
				memoryCache.remove(i);
				memoryCache.add(entry);
				bitmap = entry.bitmap;
				break;
			}
		}
		return bitmap;
	}

	/**
	 * Looks in memory first, then in the cover file named by toCacheName, and adds a decoded file
	 * to memory. Returns null for a null key, a missing file, or a read or decode failure.
	 * Synchronized because getFromMemory and putInMemory reorder the shared list.
	 */
	public synchronized Bitmap loadBitmap(String key) {
		Bitmap bitmap = null;
		if (key != null) {
			bitmap = getFromMemory(key);
			if (bitmap != null) { 
				return bitmap;
			}
			File file = new File(BookCityHelper.coverCachePath
					+ toCacheName(key));
			if (file.exists()) {
				try {
					InputStream is = new FileInputStream(file);
					// The buffer is sized from available() and filled by a single read before
					// decodeByteArray.
					byte[] bytes = new byte[is.available()];
					is.read(bytes);
					bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					is.close();
					putInMemory(key, bitmap);
				} catch (OutOfMemoryError e) {
					// Running out of memory is handled as fatal: after a GC request, a display
					// option is switched off, a short low-resources toast is shown through
					// shujia.instance, a restart is requested through BookCityHelper, and the
					// process exits.
					System.gc(); 
					try {
						AndroidApplication application = ((AndroidApplication) BaseApplication
								.getInstance());
						application.getDisplayOptions().option
								.setValue(false);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					Toast.makeText(shujia.instance, "系统资源不足，稍后重试！",
							Toast.LENGTH_SHORT).show();
					BookCityHelper.restartApp();
					System.exit(0);
					Process.killProcess(Process.myPid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Writes the bytes as the cover file for key, replacing any existing file, and returns true
	 * only after both write and close succeed; a null key or null bytes returns false without
	 * touching disk. No image check is made here, so loadBitmap decides later whether the bytes
	 * decode.
	 */
	public boolean saveBytes(String key, byte[] bytes) {
		boolean flag = false;
		if (key != null && bytes != null) {
			File file = new File(BookCityHelper.coverCachePath
					+ toCacheName(key));
			try {
				OutputStream os = new FileOutputStream(file);
				try {
					os.write(bytes);
				} finally {
					os.close();
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * When the list already holds maxCacheSize entries, the front entry's bitmap is recycled and
	 * the entry removed before the new one is appended, so no caller can draw an evicted bitmap
	 * afterwards.
	 */
	private void putInMemory(String key, Bitmap bitmap) {
		CacheEntry entry;
		if (memoryCache.size() < maxCacheSize)
			entry = new CacheEntry(this);
		else {
			entry = (CacheEntry) memoryCache.firstElement();
			if (entry.bitmap != null) {
				entry.bitmap.recycle();
			}
			entry.bitmap = null;
			memoryCache.remove(0);
			entry = new CacheEntry(this);
		}
		entry.key = key;
		entry.bitmap = bitmap;
		memoryCache.add(entry);
	}

	/**
	 * True on an available Wi-Fi connection, or whenever the cloud sync setting does not restrict
	 * traffic to WLAN.
	 */
	private boolean allowNetwork() {
		// wifi已连接，或未限制仅用WLAN
		boolean wifiConnected = this.isWifiConnected();
		return wifiConnected || !new SettingCloudSync(context).isWlanOnly();
	}

	/**
	 * False when there is no active network or it is unavailable; otherwise true only for the
	 * Wi-Fi type.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aNet = cm.getActiveNetworkInfo();
		if (aNet != null && aNet.isAvailable()) {
			return aNet.getType() == ConnectivityManager.TYPE_WIFI;
		} else {
			return false;
		}
	}

	/**
	 * Uses the same lookup order and out-of-memory handling as loadBitmap: memory first, then the
	 * cover file, with a decoded file added to memory.
	 */
	public synchronized Bitmap loadBitmapCached(String key) {
		Bitmap bitmap = null;
		if (key != null) {
			bitmap = getFromMemory(key);
			if (bitmap != null) {
				return bitmap;
			}
			File file = new File(BookCityHelper.coverCachePath
					+ toCacheName(key));
			if (file.exists()) {
				try {
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[is.available()];
					is.read(bytes);
					bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					is.close();
					putInMemory(key, bitmap);
				} catch (OutOfMemoryError e) {
					System.gc();
					try {
						AndroidApplication application = ((AndroidApplication) BaseApplication
								.getInstance());
						application.getDisplayOptions().option
								.setValue(false);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					Toast.makeText(shujia.instance, "系统资源不足，稍后重试！",
							Toast.LENGTH_SHORT).show();
					BookCityHelper.restartApp();
					System.exit(0);
					Process.killProcess(Process.myPid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * When the network may not be used, it reports true without checking the disk, so callers
	 * treat the cover as already available; otherwise it returns true only if the cover file
	 * exists.
	 */
	public boolean isCachedOrOffline(String key) {
		boolean cached = false;
		if (allowNetwork()) {
			File file = new File(BookCityHelper.coverCachePath
					+ toCacheName(key));
			cached = file.exists();
		} else {
			cached = true;
		}
		return cached;
	}

	public String getFilePath(String key) {
		// Builds the path where saveBytes writes and loadBitmap reads for this key; the file may
		// not exist yet.
		return BookCityHelper.coverCachePath + toCacheName(key);
	}

	// 将key转换成名称
	public String toCacheName(String key) {
		return key != null ? (key.startsWith("http://") ? md5Hex(key) : key)
				: null;
	}
}
