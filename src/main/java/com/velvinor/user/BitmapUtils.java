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
    public static Bitmap decodeSampledFile(String path, int minSideLength, int maxNumOfPixels)
    {
        Bitmap bitmap = null;
        if(path != null)
        {
            try
            {
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                System.gc();
            }
        }
        return bitmap;
    }

    // minSideLength is the minimum side length, maxNumOfPixels the maximum pixel count; -1 means
    // no limit
    private static int computeSampleSize(android.graphics.BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        // minSideLength and maxNumOfPixels must be positive or -1; a 0 divides by zero and yields
        // Integer.MAX_VALUE.
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound;
        if(maxNumOfPixels == -1)
        {
            lowerBound = 1;
        } else
        {
            // Factor that fits the image within maxNumOfPixels pixels: 4000×3000 with
            // maxNumOfPixels=1,000,000 gives ceil(sqrt(12)) = 4.
            lowerBound = (int) Math.ceil(Math.sqrt((width * height) / (double) maxNumOfPixels));
        }
        int upperBound;
        if(minSideLength == -1)
        {
            upperBound = 128;
        } else
        {
            // Largest factor that keeps both sides at least minSideLength: 4000×3000 with
            // minSideLength=500 gives min(8,6) = 6.
            upperBound = (int) Math.min(Math.floor(width / (double) minSideLength), Math.floor(height / (double) minSideLength));
        }
        // The pixel limit wins when it needs more shrinking than the side limit allows.
        if(upperBound < lowerBound)
        {
            return lowerBound;
        }
        if(maxNumOfPixels == -1 && minSideLength == -1)
        {
            return 1;
        }
        return minSideLength != -1 ? upperBound : lowerBound;
    }

    /**
     * Returns a new ARGB_4444 bitmap with every pixel's alpha set to alpha and leaves the input
     * unchanged; a null input or running out of memory gives null.
     */
    public static Bitmap setAlpha(Bitmap bitmap, int alpha)
    {
        if(bitmap == null)
        {
            return null;
        }
        try
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixels[] = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int j = 0;
            while(j < height)
            {
                int k = 0;
                while(k < width)
                {
                    int index = j * width + k;
                    // Only the low 8 bits of alpha survive the shift: 0x40 turns 0x80FF0000 into
                    // 0x40FF0000, and 256 gives alpha 0.
                    pixels[index] = pixels[index] & 0xffffff | alpha << 24;
                    k++;
                }
                j++;
            }
            bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            System.gc();
        }
        return null;
    }
}
