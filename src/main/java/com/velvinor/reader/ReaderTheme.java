/*
 * Resolves a reading theme index into static font colour, background colour and background bitmap
 * values that other code reads directly. Indexes 0–3 are plain colour pairs and 4–8 use drawable
 * backgrounds chosen by screen orientation. Index 9 loads a user style saved in SharedPreferences,
 * which may use a picture file. Picture loading reads the size of a built-in background and
 * decodes the user's file in proportion to it. If the file cannot be read, it falls back to that
 * same built-in drawable.
 */
package com.velvinor.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.velvinor.bookcity.BitmapCache;
import com.velvinor.reader.zlibrary.core.options.BooleanOption;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.user.BitmapUtils;

public class ReaderTheme {
	/**
	 * A value of -1 is the starting value. It is also what a successful custom picture load resets
	 * backgroundColor to.
	 */
	public static int fontColor = -1;
	public static int backgroundColor = -1;
	/**
	 * A null bitmap means the background is drawn from backgroundColor. Colour themes and
	 * colour-based custom styles clear it.
	 */
	public static Bitmap backgroundBitmap = null;
	public static String themeName;
	public static int customStyleIndex;
	
	private static String[] themeNames = new String[] { "灰调", "护眼", "蓝调", "咖啡", "复古", "酷黑", "青花", "梦幻", "青春", "自定义" };
	private static int[] fontColors = new int[] { 0xff454545, 0xff1f372e, 0xffe6e6e6, 0xffd4cec2, 0xff524118, 0xfff3f3f3, 0xff080452, 0xff1a0027, 0xFF000000 };
	
	private static int[] backgroundColors = new int[] { 0xffe7e7e7, 0xffd2e5d2, 0xff2d5786, 0xff473921 };
	/**
	 * These arrays are indexed by themeIndex - 4, so theme 4 uses element 0 and theme 8 uses
	 * element 4.
	 */
	private static int[] portraitBgIds = new int[] { R.drawable.bg_danlv01_port, R.drawable.bg_danlv01, R.drawable.bg_fugu01_port, R.drawable.bg_banyou01_port, R.drawable.bg_qingdiao01_port };
	private static int[] landscapeBgIds = new int[] { R.drawable.bg_danlv01_land, 2130837826, R.drawable.bg_fugu01_land, R.drawable.bg_banyou01_land, R.drawable.bg_qingdiao01_land };
	
	/**
	 * The boolean option "rouhua_" plus the index selects whether the decoded picture is passed
	 * through setAlpha.
	 */
	public static Bitmap loadThemeBitmap(Context context, int index, String path) {
		Bitmap bitmap = null;
		
		if (path != null) {
			BooleanOption alphaOption = new BooleanOption("reader", "rouhua_" + index, false);
			bitmap = decodeThemeBitmap(context, path, alphaOption.getValue());
			if (bitmap != null) {
				backgroundColor = -1;
				return bitmap;
			}
		}
		
		Toast.makeText(ReaderActivity.instance, "自定义主题读取失败：文件不存在或已损坏！", Toast.LENGTH_LONG).show();
		// This fallback runs when path is null or decoding returned null, and a long toast is
		// shown first.
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_danlv01);
		
		return bitmap;
	}
	
	public static Bitmap decodeThemeBitmap(Context context, String filePath, boolean rouhua){
		if (filePath == null) 
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the built-in background's dimensions are read into
		// options and no bitmap is kept.
		BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_danlv01, options);
		int bgpicwidth = options.outWidth;
		int bgpicheight = options.outHeight;
		// For example, a 480×800 built-in background gives 384000. That size is handed to
		// decodeSampledFile so the user's picture is decoded in proportion to it.
		int fitPixels = bgpicwidth*bgpicheight;
		Bitmap bitmap = BitmapUtils.decodeSampledFile(filePath, -1, fitPixels);
		
		if (rouhua) {
			bitmap = BitmapUtils.setAlpha(bitmap, 50);
		}
		
		return bitmap;
	}
	
	public static boolean loadCustomStyle(Context context, int customStyleIndex){
    	boolean hasStyle = true;
		SharedPreferences customStyle = context.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
		// The preference keys are suffixed with the style slot, so slot 0 reads "isSet0",
		// "fontColor0", "bgColor0" and "isPicBg0".
		String stringIsSet = new String("isSet" + customStyleIndex);
		String stringFontColor = new String("fontColor" + customStyleIndex);
		String stringBgColor = new String("bgColor" + customStyleIndex);
		String stringIsPicBg = new String("isPicBg" + customStyleIndex);
		// If the style has never been saved, false is returned and the current static colours and
		// bitmap are left as they were.
		if(customStyle.getBoolean(stringIsSet, false) == false) hasStyle = false;
		else{
			boolean isPicBg = customStyle.getBoolean(stringIsPicBg, false);
			if(isPicBg == true){
				fontColor = customStyle.getInt(stringFontColor, 0);				
				StringOption bgPicPathOption = new StringOption("ReaderStyleBgPic", "bgPicPath" + String.valueOf(customStyleIndex), null);
				String filePath = bgPicPathOption.getValue();
				// A picture style sets only fontColor here; backgroundColor is changed only by a
				// successful load inside loadThemeBitmap.
				backgroundBitmap = loadThemeBitmap(context, customStyleIndex, filePath);

			}
			else{				
				backgroundBitmap = null;
				backgroundColor = customStyle.getInt(stringBgColor, 0);
				fontColor = customStyle.getInt(stringFontColor, 0);	
			}
		}
		return hasStyle;
	}
	
    /**
     * Returns true when a built-in theme was applied or a saved custom style exists. Index 9
     * without useCustom sets only themeName and returns false.
     */
    public static boolean applyTheme(Context context, int themeIndex, boolean useCustom) {
    	boolean retBool = false;
    	themeName = themeNames[themeIndex];
		// For example, index 2 gives font colour 0xffe6e6e6 on background colour 0xff2d5786, with
		// any picture cleared.
		if (themeIndex >= 0 && themeIndex <= 3) {
			fontColor = fontColors[themeIndex];
			backgroundColor = backgroundColors[themeIndex];
			backgroundBitmap = null;
			retBool = true;
		} else if (themeIndex <= 8) {
			int bgResId;
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				bgResId = portraitBgIds[themeIndex - 4];
			else
				bgResId = landscapeBgIds[themeIndex - 4];
			
			fontColor = fontColors[themeIndex];
			// A resource id of -1 produces no bitmap rather than a decode attempt.
			backgroundBitmap = -1 != bgResId ? BitmapCache.decodeRawResource(context, bgResId) : null;
			retBool = true;
		} else if((themeIndex == 9) && (useCustom == true)){
			// Index 9 always maps to custom slot 0.
			customStyleIndex = themeIndex - 9;			
			retBool = loadCustomStyle(context, customStyleIndex);
		}
		return retBool;
	}
}
