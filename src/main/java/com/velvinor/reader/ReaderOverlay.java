/*
 * Singleton that answers the reader view's NoteStore callbacks. Note and bookmark queries and
 * inserts go to BookmarkDb, byte and id transforms go to ReaderPasswordStore, and popups, toasts
 * and activities open from whichever reader activity is current. It also draws the first-open
 * progress screen, the selection marker and the footer with battery, clock and percent read. Theme
 * setup writes colors and a background bitmap into static ReaderConfig fields that the drawing
 * methods then read. The first getInstance call must happen while the matching activity instance
 * exists, because the constructor reads screen density from it.
 */
package com.velvinor.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Toast;

import com.velvinor.bookcity.ReaderPasswordStore;
import com.velvinor.bookcity.shujia;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.iyd.menu.popup.SelectionPopup;
import com.velvinor.iyd.menu.popup.SharePopup;
import com.velvinor.notificationmanager.DownLoadService;
import com.velvinor.reader.zlibrary.core.settings.SettingsStore;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.readeriyd.NoteStore;
import com.velvinor.readeriyd.ReaderConfig;
import com.velvinor.readeriyd.book.source.PageSource;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.miverel.mupdf.MuPDFActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class ReaderOverlay implements NoteStore {
	public static boolean legacyMode = false;
	/**
	 * getPageSize returns largePageSize when day/night mode is 1 and normalPageSize otherwise.
	 */
	public static int normalPageSize = 50;
	public static int largePageSize = 50;
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static ReaderOverlay instance = null;
	
	/**
	 * Last orientation seen by showExportDialog: 0 for landscape, 1 otherwise. The value -1 means
	 * none has been recorded yet, and resetOrientation restores it.
	 */
	int lastOrientation = -1;
	
	
	/**
	 * Right-aligned footer text paint sized at 13 dp scaled by density; drawPageNumber rewrites
	 * its color on each call.
	 */
	private Paint textPaint = new Paint();
	/**
	 * Outline and fill paints for the battery icon and progress bar; both drawing methods set
	 * their colors before use.
	 */
	private Paint strokePaint = new Paint();
	private Paint fillPaint = new Paint();
	/**
	 * Selection marker image, decoded once by getOverlayBitmap when first needed.
	 */
	Bitmap overlayBitmap = null; 
	private Handler handler = new Handler();
	private SettingsStore options = SettingsStore.getInstance();
	private float density;
	
	public static String currentPath = null;
	
	/**
	 * A single Toast is kept across calls so a new message replaces the text of the one on screen
	 * instead of queuing another.
	 */
	private static Toast toast=null; 

	 private static View toastView=null;


	 
	 
	 public com.velvinor.reader.zlibrary.core.settings.SettingsStore settings;
	    public BrightnessController styleHelper;

	private static int[] themeColors= {
		-12237499,
		-14731474,
		-1644826,
		-2830654,
		-11386600,
		-789517,
		-16251822,
		-15073241,
		-16777216,
	};

	private static int menuColors[]= {
		-1579033,
		-2955822,
		-13805690,
		-12109535,
	};
	/**
	 * Writes ReaderConfig.noteColor and blueColor from the current day/night mode: mode 1 selects
	 * one pair and every other value selects the other.
	 */
	public  static void applyTheme(){
		if(com.velvinor.reader.zlibrary.core.settings.SettingsStore.getInstance().getDayNightMode() ==1 ){
						com.velvinor.readeriyd.ReaderConfig.noteColor=0x66aeaeae ;
						com.velvinor.readeriyd.ReaderConfig.blueColor=0x66d8d8d8;

			}else{
				com.velvinor.readeriyd.ReaderConfig.noteColor=0x55adff2f;
				com.velvinor.readeriyd.ReaderConfig.blueColor=0xff0000ff;

			}

	}

	/**
	 * The first call creates the toast with placeholder text and keeps its view. Each call puts
	 * that view back before setting the new message and duration.
	 */
	private void showToast(final String msg) {
		if(toast==null||toastView==null)
		{
			toast = Toast.makeText(ReaderActivity.instance, "请稍候，该书已在下载中。", Toast.LENGTH_SHORT);
			toastView = toast.getView();
		}	
		toast.setView(toastView);
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		
	}

	public static ReaderOverlay getInstance() {
		if (instance == null) {
			instance = new ReaderOverlay();
		}

		return instance;
	}

	/**
	 * Reads density from the PDF activity when shujia.pdfOpening is set and from ReaderActivity
	 * otherwise. It then sets the default style colors, theme colors, font size step and saved
	 * brightness before preparing the paints.
	 */
	private ReaderOverlay() {
		
		if (shujia.pdfOpening) {
			this.density = MuPDFActivity.instance.getResources().getDisplayMetrics().density;
		}
		else {
			this.density = ReaderActivity.instance.getResources().getDisplayMetrics().density;
		}
		styleHelper = new BrightnessController();
		styleHelper.setDefaultColors();
		settings = com.velvinor.reader.zlibrary.core.settings.SettingsStore.getInstance();
		
		applyTheme();
		settings.getAnimMode();
		settings.getTextSize();
		applyPageStyle();
	        ScreenBrightness.setBrightness(settings.getBrightness());		
		textPaint.setTextSize(13f * this.density);
		textPaint.setColor(0x99666666);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.BLACK);

		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.BLACK);
		fillPaint.setTextSize(13f * this.density);
		
	}
	
	/**
	 * True only when ReaderActivity exists and its book path ends with /iydhelp.epub.
	 */
	private boolean isHelpBook() {
		String bookPath = null;
		
		if (ReaderActivity.instance != null) {
			bookPath = ReaderActivity.instance.getBookPath();	
		}
		
		return (bookPath != null && bookPath.endsWith("/iydhelp.epub"));
	}
	
	/**
	 * The note and bookmark queries pass their arguments straight to BookmarkDb and return its
	 * Cursor; closeDatabase does nothing here.
	 */
	@Override
	public Cursor queryAllNotes() {
		return BookmarkDb.getInstance().queryLatestTime();
	}
	
	@Override
	public Cursor queryNotesInRange(String text, long startNumber, long endNumber) {		
		return BookmarkDb.getInstance().queryOverlapping(text, startNumber, endNumber);
	}

	@Override
	public Cursor queryNoteById(int id) {
		return BookmarkDb.getInstance().queryById(id);
	}

	@Override
	public void closeDatabase() {
	}

	@Override
	public String[] addSelectionNote(PageSource pageSource, String bookType, String bookId, String row,
		String noteText, long startPos, long endPos, int bookFingerprint, 
		long timeStamp, int imageWidth, String imageUrl, BookView view, List parts)
	{
		return BookmarkDb.getInstance().addSelectionNote(pageSource, bookType, bookId, row, noteText, startPos, endPos, bookFingerprint, timeStamp, imageWidth, imageUrl, view, parts);
	}

	/**
	 * Reached when turning back from the first page: only shows a toast.
	 */
	@Override
	public void onNoPreviousPage(Context cur) {
		showToast("这是第一页了");
	}

	@Override
	public void showMenu(Context cur) {
		
		com.velvinor.iyd.menu.MenuManager.getInstance().showMenu(0);
	}

	@Override
	public void showNoteDetail(Context cur, String content) {
		Intent intent = new Intent();
		intent.setClass(ReaderActivity.instance, ReaderImageView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		b.putString("imgPath", content.toString());
		intent.putExtras(b);
		ReaderActivity.instance.startActivity(intent);
	}

	@Override
	public void deleteNoteFile(String pageNo) {
		if (ReaderActivity.instance != null) {
			handler.post(new OpenFailureRunnable(this));
		}
	}
	
	@Override
	public void drawNoteMarker(Canvas canvas, float x,
			float y) {
		if (getOverlayBitmap() != null) {
			// The marker may overhang the right edge by at most a fifth of its width. Example: x
			// 700, bitmap 100, display 720 gives rightEdge 780, so x moves to 640.
			float rightEdge = x + getOverlayBitmap().getWidth() * 4 / 5;
			int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

			if(rightEdge > displayWidth){
				x -= rightEdge - displayWidth;
			}
			
			canvas.drawBitmap(getOverlayBitmap(), x, y, null);
		}
	}

	/**
	 * Progress screen: progress is percent done and width/height are page width and
	 * height. The text block is 70% of the width and ends at 70% of the height.
	 */
	@Override
	public void drawPage(Canvas canvas, TextPaint paint,
		int progress, int width, int height, File bookFile)
	{
		String message = "首次打开会生成缓存\n速度稍慢，请耐心等候\n当前进度:" + progress + "%";
		canvas.drawColor(ReaderConfig.markerColor);
		int textColor = ReaderConfig.textColor;
		if (ReaderConfig.defaultBitmap != null) {
			canvas.drawBitmap(ReaderConfig.defaultBitmap, new Rect(0, 0, com.velvinor.readeriyd.ReaderConfig.defaultBitmap.getWidth(), com.velvinor.readeriyd.ReaderConfig.defaultBitmap.getHeight()), new Rect(0, 0, width, height), null);
		}
		paint.setColor(textColor);
		
		int textWidth = (int) (width * 0.7f);
		StaticLayout layout = new StaticLayout(message, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true);
		// Integer halving centers the wrapped text. Its bottom sits at 70% of the height, where
		// the bar begins.
		float textLeft = (width - layout.getWidth()) / 2;
		float textTop = (height * 0.7f) - layout.getHeight();
		
		canvas.translate(textLeft, textTop);
		layout.draw(canvas);
		canvas.translate(-textLeft, -textTop);

		// The bar spans 80% of the width, centered, and is 15 px tall. Example: width 1000 and
		// progress 40 give barLeft 100, barRight 900 and a fill ending at 100 + 800*40/100 = 420.
		int barWidth = (int) (width * 0.8f);
		int barLeft = (width - barWidth) / 2;
		int barRight = (width + barWidth) / 2;
		int barTop = (int) (height * 0.7f);
		int barBottom = barTop + 15;

		strokePaint.setColor(textColor);
		fillPaint.setColor(textColor);
		canvas.drawRect(new RectF(barLeft, barTop, barRight, barBottom), strokePaint);
		canvas.drawRect(new RectF(barLeft, barTop, barWidth * progress / 100 + barLeft, barBottom), fillPaint);

		if (bookFile != null) {
			String fileName = bookFile.getName();
			
			// Names ending in iyd are not shown. Other names are centered at 30% of the height,
			// and the alignment is then set to LEFT.
			if (!fileName.endsWith("iyd")) {
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(fileName, width / 2, height * 0.3f, paint);
				paint.setTextAlign(Paint.Align.LEFT);
			}
		}
	}	
	
	@Override
	public void drawPageFooter(Canvas canvas, int width,
		int height, float progress)
	{
		
	}
	
	@Override
	public void drawPageNumber(Canvas canvas, int width, int height, float pageNum) {
		// Sizes are in dp. Example: density 2 gives a 20 px bottom margin and a 40 by 18 px
		// battery outline starting at edgeMargin.
		int bottomMargin = (int) (10f * density);
		int batteryWidth = (int) (20f * density);
		int batteryHeight = (int) (9f * density);
		// Keeps the text color's RGB and replaces its alpha with 0x62, so footer items are drawn
		// translucent.
		int color = ReaderConfig.textColor & 0xFFFFFF | 0x62000000;

		strokePaint.setColor(color);
		fillPaint.setColor(color);
		textPaint.setColor(color);
		
		int batteryBottom = height  - bottomMargin;
		canvas.drawRect(new RectF(ReaderConfig.edgeMargin, batteryBottom - batteryHeight, ReaderConfig.edgeMargin + batteryWidth, batteryBottom), strokePaint);
		// The battery nub sits 1 px right of the outline, is one sixth of the outline height wide,
		// and is inset by one fifth of that height at top and bottom.
		canvas.drawRect(new RectF(ReaderConfig.edgeMargin + batteryWidth + 1, batteryBottom - batteryHeight + batteryHeight / 5, ReaderConfig.edgeMargin + batteryWidth + 1 + batteryHeight / 6, batteryBottom - batteryHeight / 5), fillPaint);

		// batteryLevel is read as a percent and clamped to 0..1 so the fill never leaves the
		// outline.
		float level = ReaderActivity.batteryLevel / 100f;
		if (level > 1) {
			level = 1;
		} else if (level < 0) {
			level = 0;
		}

		float fillWidth = level * (batteryWidth - 1);
		canvas.drawRect(new RectF(ReaderConfig.edgeMargin + 2, batteryBottom - batteryHeight + 2, ReaderConfig.edgeMargin + fillWidth, batteryBottom  - 1), fillPaint);
		
		// textPaint aligns right, so adding the text width makes the clock start 10 px right of
		// the battery.
		float clockX = ReaderConfig.edgeMargin + batteryWidth + 10 + textPaint.measureText(ReaderConfig.clockText);
		float textY = height - bottomMargin;
		canvas.drawText(ReaderConfig.clockText, clockX, textY, textPaint);

		DecimalFormat df = new DecimalFormat("##0.00%");	  
		
		// pageNum is a percent, and the % pattern multiplies by 100, so it is divided first.
		// Example: 37.5 becomes 0.375 and prints as 37.50%.
		float pos =  pageNum / 100f;
		canvas.drawText(df.format(pos), width - ReaderConfig.edgeWidth, textY, textPaint);
	}

	@Override
	public void removeNoteAt(int delta) {
		// Adds half of delta to the stored brightness and applies the result; a result below 10
		// reapplies the stored value instead. Example: stored 50 and delta -90 give 5, so 50 is
		// used.
		int curValue = SettingsStore.getInstance().getBrightness() + delta/2;
		ScreenBrightness.setBrightness(curValue<10 ? SettingsStore.getInstance().getBrightness() : curValue);
	}

	@Override
	public void openNote(Context context, int pageIndex) {
		SharePopup sharePopup = SharePopup.getInstanceForPage(pageIndex);
		sharePopup.showNoteEditor();
	}

	@Override
	public void onBookClosed(Context context, String bookPath) {

	}
	
	@Override
	public void saveNotes(List notes) {
		Collections.sort(notes, new CollationComparator());
	}	
	
	@Override
	public void showNotePopup(Context context, int index,
		int x, int y)
	{
		SharePopup.getInstance().showAtPosition(index, x, y);
	}
	
	@Override
	public void showSelectionMenu(Context context, int index,
		int x, int y) 
	{
		SelectionPopup.getInstance().showAtPosition(index, x, y);
	}
	
	@Override
	public void showSelection(Context context, float x,
		float top, float width, float height) 
	{
		// The coordinates are ignored; ReaderActivity.handleSelection does the work.
		ReaderActivity.instance.handleSelection();
	}
	
	/**
	 * Prefers the PDF activity while shujia.pdfOpening is set and that instance exists, then
	 * ReaderActivity, then shujia_new.instance.
	 */
	private Activity getActivity() {
		if (shujia.pdfOpening && MuPDFActivity.instance != null) {
			return MuPDFActivity.instance;
		}
		else if (ReaderActivity.instance != null) {
			return ReaderActivity.instance;
		}
		else {
			return shujia_new.instance;
		}
	}
	
	private Bitmap getOverlayBitmap() {
		if (this.overlayBitmap == null) {
			this.overlayBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_selection_marker);
		}
		return this.overlayBitmap;
	}
	
	@Override
	public int	queryIdByOffset(int base, long offset) {
		return ReaderPasswordStore.xorInt(base, offset);
	}
	
	@Override
    public int insertBookRecord(Bookmark bookMark) {
        return BookmarkDb.saveBookmark(bookMark);
    }
    
    @Override
    public Cursor queryBookRecords(Bookmark bookRecord, int sortOrder, boolean descending) {
        return BookmarkDb.getInstance().queryBookmarks(bookRecord, sortOrder, descending);
    }
    
    @Override
    public Cursor queryBookmarks() {
        return BookmarkDb.getInstance().queryAllSorted();
    }
    
    @Override
    public void syncNotes() {
        if (ReaderActivity.instance != null) {
            ReaderActivity.instance.refreshNotes();
        }
    }
    
    @Override
    public  byte[] transformBytes(byte[] bytes, long offset) {
        return ReaderPasswordStore.encryptBytes(bytes, offset);
    }
	
	public int getPageSize(Context context) {
		if(settings.getDayNightMode()==1){
			return largePageSize;
		}else{
			return normalPageSize;
		}
	}

	@Override
	public void deleteNote(int id) 
	{
		BookmarkDb.getInstance().removeNote(id);
	}

	public void handleIndexChange(Context paramContext, int paramInt) 
	{
		
	}

	@Override
	public void onNoNextPage(Context context) {
			    	if(ReaderActivity.bookInfo!=null&&ReaderActivity.bookInfo.hasNextBook()){
			    	if(ReaderActivity.bookInfo.isFinished()){
			    		showToast("最后一页，本书结束");
			    	    		
			    	    		return;
			    	    	}else{
			    	    		String FilePath = ReaderActivity.bookInfo.getNextBookPath();
			    	    		//如果当前书籍在下载，提示请稍等、
			    	    		
			    	    		if(DownLoadService.instance != null && DownLoadService.instance.isTaskQueued(FilePath)){
			    	    			Toast.makeText(ReaderActivity.instance, "请稍候，该书已在下载中。", Toast.LENGTH_SHORT).show();
			    	    			return;
			    	    		}
			    	    	
						
			    	    	}
			    	}else{
			    		showToast("最后一页，本书结束");
						return;

			    	}
		
		ReaderActivity.instance.openNextBook();
		
	}
	
	@Override
	public void showExportDialog(Context context) {
		// Orientation is reduced to 0 for landscape and 1 otherwise. The first call records it. A
		// call whose orientation differs from the last one only records it and returns, so the
		// call right after a rotation opens nothing. Otherwise TOCActivity starts with the extra
		// auto set to true.
		int orientation = ReaderActivity.instance.getResources().getConfiguration().orientation;

		orientation = (orientation == Configuration.ORIENTATION_LANDSCAPE?0:1);

	if(-1 == lastOrientation){
			lastOrientation = orientation;
		} else if(orientation != lastOrientation){
			lastOrientation = orientation;
			return;
		}
		
		Intent intent = new Intent(context, TOCActivity.class);
		intent.putExtra("auto", true);
		context.startActivity(intent);
	}
	
	/**
	 * In night mode 1 only the note colors are reapplied. Otherwise the theme index saved in the
	 * customstyle preferences, defaulting to BookCityHelper.defaultButtonIndex, is forced to 0 for
	 * finished or help books. A successful ReaderTheme.applyTheme copies its bitmap and colors
	 * into ReaderConfig. ReaderActivity.bookInfo must be non-null on this path.
	 */
	public void loadCustomStyle() {	

			Activity activity = getActivity();

	    	SharedPreferences sp = activity.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
	    	
	    	 applyTheme();
		    	if(1==settings.getDayNightMode()){
		    		settings.setDayNightMode(1);
				}else{
			    	
					
					int numberButtonChecked = sp.getInt("buttonSelectedIndex", BookCityHelper.defaultButtonIndex);
					
					if(ReaderActivity.bookInfo.isFinished()) {
						numberButtonChecked = 0;
					}
					
					if(true==isHelpBook()){
						numberButtonChecked = 0;
					}

					if (ReaderTheme.applyTheme(ReaderActivity.instance, numberButtonChecked, true)) {
						com.velvinor.readeriyd.ReaderConfig.defaultBitmap=ReaderTheme.backgroundBitmap;
						com.velvinor.readeriyd.ReaderConfig.markerColor=ReaderTheme.backgroundColor;
						com.velvinor.readeriyd.ReaderConfig.textColor=ReaderTheme.fontColor;						
					}

	    	// Finished books always get opaque black text. highlightColor is then derived from
	    	// textColor with its alpha replaced by 0x62.
	    	if(ReaderActivity.bookInfo.isFinished()){
	    		com.velvinor.readeriyd.ReaderConfig.textColor=0xff000000;
	    		
	    	}
	    	com.velvinor.readeriyd.ReaderConfig.highlightColor=com.velvinor.readeriyd.ReaderConfig.textColor&0x00ffffff|0x62000000;
				}

    }
     
	/**
	 * Clears the recorded orientation so the next showExportDialog call counts as the first.
	 */
	public void resetOrientation() {
		lastOrientation = -1;
	}
	
	/**
	 * Maps the saved font size button 0..4 to a styleHelper preset; any other value leaves the
	 * style unchanged.
	 */
	public void applyPageStyle() {
		int fontSizeButtonNum = settings.getFontSizeButtonNum();
		switch(fontSizeButtonNum){
		case 0:	// Small
			styleHelper.setSizeSmall();
			break;
		case 1: // Medium
			styleHelper.setSizeMedium();
			break;
		case 2: // Large
			styleHelper.setSizeLarge();
			break;
		case 3: // Huge
			styleHelper.setSizeHuge();
			break;
		case 4: // Default
			styleHelper.resetDefaults();
			break;
		}

	}
}
