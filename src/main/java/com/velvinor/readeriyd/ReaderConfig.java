/*
 * Plain static reading settings, colours, margins and texts, read and written by the view, its
 * worker threads and the drawing code.
 */
package com.velvinor.readeriyd;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ReaderConfig {
	public static boolean nightMode = false;

	/**
	 * Replaced by BookView.currentTimeText on each size change and each minute.
	 */
	public static String clockText = "00:00";

	/**
	 * 1 lets the reader draw the page itself; 0 uses the page effect and adds the footer; any
	 * nonzero value also pauses the reader on release.
	 */
	public static int renderMode = 0;

	public static int markerColor = -1118482;

	public static int noteColor = 1437466415;

	public static int blueColor = Color.BLUE;

	public static int grayColor = -8355712;

	public static int highlightColor = 0x99666666;

	public static int textColor = Color.BLACK;

	/**
	 * Folder of the iydbiji notes files; note paths are built from it.
	 */
	public static String bookDir = null;
	
	public static String cacheRoot = null;
	
	/**
	 * Inset of the synthetic previous-page tap.
	 */
	public static float edgeMargin = 22;

	public static float paddingInner = 15;

	/**
	 * Width of the right strip where taps open notes, also the inset of the synthetic next-page
	 * tap.
	 */
	public static float edgeWidth = 22;

	public static float paddingTop = 45;

	public static float leftOffset = 0;

	public static float topOffset = 0;

	public static boolean showBorder = false;
	
	public static float footerTextSize = 22;

	public static float titleTextSize = 30;

	public static float minScale = 0;

	public static float bodyTextSize = 21;

	/**
	 * Starting effect: 0 flat, 1 scroll, any other value curl.
	 */
	public static int pageMode = 1;

	public static String emptyNoteHint = 
		"\n目前您还没有阅读笔记。\n\n* 最好用的笔记工具 -\n" +
		"在阅读界面点击下方中间的笔尖图标。进入笔记模式后，就可以用手指直接划线做笔记。笔记模式下，点击下方的“上一页”，“下一页”进行翻页操作。\n再次点击笔记图标，退出笔记模式。\n" +
		"** 您的笔记将被同步到notes.example保存， 方便您积累阅读知识。";

	public static Bitmap defaultBitmap = null;
}
