/*
 * Measures text for page layout. The first getCharWidth call caches widths for the 128 ASCII codes
 * and one shared width for every other character, each plus ReaderConfig.topOffset, and copies the
 * font metrics into the public fields. Those widths come from whichever Paint called first, until
 * resetCache. justifyLines stretches full lines of TextChar items to a width.
 */
package com.velvinor.readeriyd.util;

import android.graphics.Paint;

import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.book.TextChar;

import java.util.List;

public final class PaintMeasure {
    //字库缓冲
    private static float[] asciiCharWidths=null;
    private static float chineseCharWidth=0;

    //字体基准
    public static float fontTop=0;
    public static float fontAscent=0;
    public static float fontDescent=0;
    public static float fontBottom=0;

    //获取字符宽度
    public static float getCharWidth(Paint paint,char ch) {
        if(asciiCharWidths==null) {
            asciiCharWidths=new float[0x80];
            for(int i=0;i<asciiCharWidths.length;i++) {
                asciiCharWidths[i]=(float)(paint.measureText(String.valueOf((char)i))+ReaderConfig.topOffset);
            }
            chineseCharWidth=paint.measureText("我")+ReaderConfig.topOffset;
            Paint.FontMetrics fm=paint.getFontMetrics();
            fontTop=fm.top;
            fontAscent=fm.ascent;
            fontDescent=fm.descent;
            fontBottom=fm.bottom;
        }
        // Any character at or above 0x80, not only CJK, gets the single sample width.
        return (ch<0x80)?asciiCharWidths[ch]:chineseCharWidth;
    }
    public static int getLineHeight(Paint paint) {
        Paint.FontMetrics fm=paint.getFontMetrics();
        // For example top -20.5 and descent 5.2 give ceil(25.7)+2 = 28.
        return (int)Math.ceil(fm.descent-fm.top)+2;
    }

    // 测量文本宽度
    public static int getTextWidth(Paint paint,String text) {
        return (int)(paint.measureText(text)+text.length()*ReaderConfig.topOffset);
    }

    // 清理资源
    public static void resetCache() {
        asciiCharWidths=null;
    }

    public static void justifyLines(List lines,float width) {
        // Lists under five items are left alone; a line ends where top increases, and it is
        // stretched only if it has two or more items and its last item's first char is above a
        // space.
        if(lines.size()<5) {
            return;
        }
        int lastBlank=0;
        float lastY=0;
        for(int i=0;i<lines.size();i++) {
            float y=((TextChar)lines.get(i)).top;
            if(y>lastY) { // new line
                if(i-1>lastBlank&&((TextChar)lines.get(i-1)).chars[0]>' ') {
                    distributeSpacing(lines,lastBlank,i-1,width);
                }
                lastBlank=i;
            }
            lastY=y;
        }
        float rightX=((TextChar)lines.get(lines.size()-1)).x;
        float rightW=((TextChar)lines.get(lines.size()-1)).width;
        // Example: width 300 and a last item at x 280, width 12, ending at 292, lie within one
        // item width, so it is stretched.
        if(rightX+rightW<width&&
                rightX+rightW>width-rightW) {// last line is full
            distributeSpacing(lines,lastBlank,lines.size()-1,width);
        }
    }

    // 调整间距均匀分布
    private static void distributeSpacing(List lines,int start,int end,float width) {
        if(end<start) {
            return;
        }
        TextChar last=(TextChar)lines.get(end);
        float space=width-last.x-last.width;
        if(space>0&&space<((TextChar)lines.get(end)).width*2.5f) {
            // Example: items 0..4 with 8 pixels spare give 2 each; items 0..3 widen by 2 and items
            // 1..4 shift by 2, 4, 6, 8, ending flush at width.
            float average=space/(end-start);
            for(int k=start,n=1;k<end;k++,n++) {
                ((TextChar)lines.get(k)).width+=average;
                ((TextChar)lines.get(k+1)).x+=n*average;
            }
        }
    }
}
