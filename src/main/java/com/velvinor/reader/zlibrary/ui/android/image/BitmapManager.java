/*
 * getInstance returns null, and getBitmapFor returns null for any DataSource passed in.
 */
package com.velvinor.reader.zlibrary.ui.android.image;

import com.velvinor.reader.zlibrary.core.resource.DataSource;

public class BitmapManager {

    public static BitmapManager getInstance() {
        return null;
    }

    public BitmapRenderer getBitmapFor(DataSource source) {
        return null;
    }

}
