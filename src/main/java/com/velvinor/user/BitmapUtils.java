package com.velvinor.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils
{

    public BitmapUtils()
    {
    }

    /**
     * Rounds the raw factor up: to a power of two up to 8, and to a multiple of 8 above that. For
     * example 3 becomes 4, 6 becomes 8, 9 becomes 16 and 17 becomes 24.
     */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int i, int j)
    {
        int k = computeSampleSize(options, i, j);
        if(k <= 8)
        {
            // The parameter i is reused as the result; a raw factor of 1 or less gives 1.
            for(i = 1; i < k;)
                i <<= 1;

        } else
        {
            i = 8 * ((k + 7) / 8);
        }
        return i;
    }

    /**
     * Reads the bounds first, then decodes the pixels at the chosen sample size; returns null for
     * a null path, an unreadable file or running out of memory.
     */
    public static Bitmap decodeSampledFile(String s, int i, int j)
    {
        Bitmap bitmap = null;
        if(s != null)
        {
            try
            {
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(s, options);
                options.inSampleSize = calculateInSampleSize(options, i, j);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(s, options);
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                System.gc();
            }
        }
        return bitmap;
    }

    // i is the minimum side length, j the maximum pixel count; -1 means no limit
    private static int computeSampleSize(android.graphics.BitmapFactory.Options options, int i, int j)
    {
        // i and j must be positive or -1; a 0 divides by zero and yields Integer.MAX_VALUE.
        double d = options.outWidth;
        double d1 = options.outHeight;
        int k;
        if(j == -1)
        {
            k = 1;
        } else
        {
            // Factor that fits the image within j pixels: 4000×3000 with j=1,000,000 gives
            // ceil(sqrt(12)) = 4.
            k = (int) Math.ceil(Math.sqrt((d * d1) / (double) j));
        }
        int l;
        if(i == -1)
        {
            l = 128;
        } else
        {
            // Largest factor that keeps both sides at least i: 4000×3000 with i=500 gives min(8,6)
            // = 6.
            l = (int) Math.min(Math.floor(d / (double) i), Math.floor(d1 / (double) i));
        }
        // The pixel limit wins when it needs more shrinking than the side limit allows.
        if(l < k)
        {
            return k;
        }
        if(j == -1 && i == -1)
        {
            return 1;
        }
        return i != -1 ? l : k;
    }

    /**
     * Returns a new ARGB_4444 bitmap with every pixel's alpha set to i and leaves the input
     * unchanged; a null input or running out of memory gives null.
     */
    public static Bitmap setAlpha(Bitmap bitmap, int i)
    {
        if(bitmap == null)
        {
            return null;
        }
        try
        {
            int i1 = bitmap.getWidth();
            int i2 = bitmap.getHeight();
            int ai[] = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(ai, 0, i1, 0, 0, i1, i2);
            int j = 0;
            while(j < i2)
            {
                int k = 0;
                while(k < i1)
                {
                    int l = j * i1 + k;
                    // Only the low 8 bits of i survive the shift: 0x40 turns 0x80FF0000 into
                    // 0x40FF0000, and 256 gives alpha 0.
                    ai[l] = ai[l] & 0xffffff | i << 24;
                    k++;
                }
                j++;
            }
            bitmap = Bitmap.createBitmap(i1, i2, android.graphics.Bitmap.Config.ARGB_4444);
            bitmap.setPixels(ai, 0, i1, 0, 0, i1, i2);
            return bitmap;
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            System.gc();
        }
        return null;
    }
}
