/*
 * Holds one key and bitmap pair in BitmapCache's recent-use list.
 */
package com.velvinor.bookcity;

import android.graphics.Bitmap;

class CacheEntry {
	final BitmapCache cache;
	String key;
	Bitmap bitmap;

	CacheEntry(BitmapCache cache) {
		this.cache = cache;
	}
}
