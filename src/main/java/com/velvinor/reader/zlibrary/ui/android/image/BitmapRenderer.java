/*
 * createBitmap returns null for any width and height.
 */
package com.velvinor.reader.zlibrary.ui.android.image;

import android.graphics.Bitmap;

public class BitmapRenderer {


    public Bitmap createBitmap(int width, int height) {

        return null;
    }


}
