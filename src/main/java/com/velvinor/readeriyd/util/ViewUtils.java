/*
 * Helpers to convert dp to pixels from the activity's display density, cut a path down to its base
 * file name, and test that a page has a live bitmap.
 */
package com.velvinor.readeriyd.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.velvinor.readeriyd.cache.Page;

public final class ViewUtils {
    public static float dpToPx(Activity act,float dp) {
        DisplayMetrics metrics=new DisplayMetrics();
        float td=metrics.density;
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float pixels=metrics.density*dp;
        return pixels;
    }
    //更改书名字符串，拿获得的book_path进行最后一个/后字符串缩短至20；
    public static String extractFileName(String filePath) {
        // 提取文件名，去掉扩展名
        int dotPos=filePath.lastIndexOf('.');
        if(dotPos<0) {
            dotPos=filePath.length();
        }
        // Searches back from the dot. Without a slash after index 0 the path is returned whole,
        // extension included; otherwise the name is cut to 20 characters.
        int slashPos=filePath.lastIndexOf('/',dotPos);
        if(slashPos>0) {
            filePath=filePath.substring(slashPos+1,dotPos);
            if(filePath.length()>20) {
                filePath=filePath.substring(0,20); //该位置限制书名最大长度为20
            }
        }
        return filePath;
    }
    //判断该页面是否为空，或者位图是否为空或已回收
    public static boolean isBitmapValid(Page page) {
        return page!=null&&page.getBitmap()!=null&&!page.getBitmap().isRecycled();
    }
}
