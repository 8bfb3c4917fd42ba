/*
 * Builds and drives the reading menu for the text reader and the PDF viewer: a title bar popup at
 * the top and a bottom popup holding a ten-item grid, a font-size tab row and a shared seek bar.
 * The constructor inflates both popups against whichever host activity matches the PDF flag. show2
 * and show3 refresh the flags, icons and colors, then position both popups. setMode then switches
 * the seek bar between reading progress (or PDF page) and screen brightness by swapping its
 * listeners. Most state is read live from static reader, PDF and settings singletons, so those
 * must be set up before any method here runs.
 */
package com.velvinor.iyd.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.bookcity.VoteBallot;
import com.velvinor.bookcity.shujia;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.cloud.BookmarkRecord;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.cloud.ManualBookmarkSync;
import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.reader.TOCActivity;
import com.velvinor.iyd.notes.BookmarkDb;
import com.velvinor.readeriyd.Bookmark;
import com.velvinor.user.UserSettings;
import com.velvinor.util.XSeekBar;
import com.velvinor.webview.ClientToWeb;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.OutlineActivityData;
import com.miverel.mupdf.OutlineItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the widgets of both popups as fields so that the refresh methods can restyle them for day
 * or night mode without inflating them again; a day/night mode value of 1 selects the night-mode
 * resources throughout.
 */
public class ReaderPopupMenu extends PopupMenu
{
	/**
	 * Bottom popup that wraps menuLayout. It is rebuilt by initMenuPopup, which replaces the
	 * instance together with its layout and adapter.
	 */
	PopupWindow menuPopup;
	SeekBar seekBar;
	Bookmark currentBook;
	private String[] itemTexts;
	private Integer[] iconIds;
	LinearLayout menuLayout;
	/**
	 * Rows of the grid adapter, each a map with "ItemImage" and "ItemText" keys; refreshMenu
	 * clears and refills this same list in place, so the adapter keeps its reference.
	 */
	private ArrayList menuItems;
	Button secondTab;
	Button fourthTab;
	private Button fifthTab;
	private GridView menuGrid;
	/**
	 * Either "NAVIGATION" or "LIGHT"; updateMenuView and refreshMenu choose the seek bar's role
	 * and button icons from it.
	 */
	private String currentMode;
	private LinearLayout directoryPanel;
	private LinearLayout brightnessPanel;
	/**
	 * Seek positions on the 0..100 font-size scale, produced by positionFromValue.
	 */
	int currentPosition;
	int initialPosition;
	TextView pageLabel;
	LinearLayout seekLayout;
	Context context;
	/**
	 * Last PDF page index shown by updateMenuView in navigation mode.
	 */
	public long pageIndex;
	/**
	 * Vertical offset added to the title popup; 0 means not measured yet, and show3 fills it once.
	 */
	private int popupOffset;
	private com.velvinor.reader.BrightnessController pageModeSettings;
	com.velvinor.reader.BrightnessController textSizeSettings;
	Button firstTab;
	Button secondTab2;
	public com.velvinor.reader.zlibrary.core.settings.SettingsStore displaySettings;
	private LayoutInflater inflater;
	com.velvinor.reader.zlibrary.core.settings.SettingsStore viewSettings;
	/**
	 * Font-size scale bounds: two below the first size preset and ten above the fourth, mapped
	 * linearly onto seekMin..seekMax.
	 */
	int minScale;
	int maxScale;
	private TextView titleText;
	private OutlineItem outlineItems[];
	private Button topLeftButton;
	private Button topRightButton;
	int currentValue;
	/**
	 * Top popup wrapping titleLayout, with the back button, the title text and the right-hand
	 * book-city or bookmark button.
	 */
	PopupWindow titlePopup;
	int seekMax;
	int seekMin;
	int screenDensity;
	private SimpleAdapter gridAdapter;
	/**
	 * Book-type flags recomputed by the constructor and show2 from shujia.pdfOpening and the
	 * current reader view; they are all false when no reader view exists.
	 */
	public boolean isPdfMode;
	public boolean isLocal;
	public boolean isOnline;
	public boolean isHelpBook;
	/**
	 * Reading progress in percent, captured from the reader view when the navigation panel is
	 * built.
	 */
	public float progressPercent;
	private com.velvinor.reader.zlibrary.core.options.IntegerOption screenWidthOption;
	private View.OnKeyListener keyListener;
	LinearLayout titleLayout;
	/**
	 * Both handlers receive 0 or 1 from show3, and visibilityHandler also receives 2 or 3 from
	 * hide.
	 */
	private Handler visibilityHandler; 
	boolean hidden = false;
	Handler refreshHandler =null; 
	/**
	 * Shows the menu if it is not already visible, after refreshing the book flags so the icons
	 * and button visibility match the current book. A title popup that is still up is dismissed,
	 * and it is recreated in the finally block even if dismiss throws, so titleLayout and its
	 * buttons are always fresh before refreshMenu styles them. Registering as MenuManager's
	 * default menu happens on every call, including when the menu was already showing.
	 */
	@Override
	public void show2() 
	{
		System.out.println("wanghm PopupThMenu show(mPopupWindow,isShow,bv)=("+popup+","+isShowing()+","+ReaderActivity.readerView+")");
	    this.isPdfMode = shujia.pdfOpening;
	    if (ReaderActivity.readerView != null)
	  	{
		  	this.isLocal = ReaderActivity.readerView.isLocalBook();
		  	this.isOnline = ReaderActivity.readerView.isOnlineBook();
		  	this.isHelpBook = checkHelpBook();
	  	}
	  	else
	  	{
	  		this.isLocal = false;
		  	this.isOnline = false;
		  	this.isHelpBook = false;
	  	}
		if (!isShowing())
		{
	    	if (titlePopup.isShowing())
	    	{
		    	try 
		    	{
		    		titlePopup.dismiss();
				} 
		    	catch (Exception e) {
				}
		    	finally{
		    		// Recreating the popup also recreates titleText and topRightButton, which the
		    		// title and visibility steps below write to.
		    		initTitlePopup();	
				}
	    	}
	    	if (menuPopup.isShowing()){
	    		initMenuPopup();
	    	}
	    	// refreshMenu must run before show3 so the grid and seek bar are restyled before they
	    	// appear.
	    	refreshMenu();
	    	show3(true);
	    	if (this.isPdfMode)
	    		setTitleFromFile();
	    	else
	    		setTitleFromBook();
	    	// Local books hide the right-hand title button but keep its space, because INVISIBLE
	    	// still takes up layout.
	    	if (this.isLocal)
	      	{
	    		this.topRightButton.setVisibility(View.INVISIBLE);
	      	}
	      	else
	      	{
	      		this.topRightButton.setVisibility(View.VISIBLE);
	      	}
		}
		MenuManager.getInstance().defaultMenu=this;
	}

	/**
	 * Order matters here. The key listener, screen-width option and fade handlers must exist
	 * before initMenuPopup attaches or uses them. The book flags must be set first because both
	 * init methods pick the host activity from isPdfMode. displaySettings is needed by
	 * initTitlePopup through updateBookmarkIcon. initState runs last because it reads viewSettings
	 * and the tab buttons that bindButtons assigns inside initMenuPopup.
	 */
	public ReaderPopupMenu(int layoutId)
	{
		super(layoutId);
		this.textSizeSettings = new com.velvinor.reader.BrightnessController();
		// Example: if preset 0 gives 14 and preset 3 gives 24, the scale runs from 12 to 34.
		this.minScale = (int)this.textSizeSettings.getBrightness(0) - 2;
		this.maxScale = (int)this.textSizeSettings.getBrightness(3) + 10;
		this.seekMin = 0;
		this.seekMax = 100;
		// Screen width under group "LookNFeel", key "screenw", limited to 0..10000 with default 0;
		// it is read only on platform versions below 15.
		this.screenWidthOption = new com.velvinor.reader.zlibrary.core.options.IntegerOption("LookNFeel", "screenw", 0, 10000, 0);
		this.keyListener = new MenuKeyListener(this);
		this.popupOffset = 0;
		this.currentMode = "NAVIGATION";
		this.menuItems = new ArrayList();
		this.refreshHandler = new PanelFadeHandler(this);
		this.visibilityHandler = new SecondPanelFadeHandler(ReaderPopupMenu.this);
		this.isPdfMode = shujia.pdfOpening;
		if (ReaderActivity.readerView != null)
		{
			this.isLocal = ReaderActivity.readerView.isLocalBook();
			this.isOnline = ReaderActivity.readerView.isOnlineBook();
			this.isHelpBook = checkHelpBook();
		}
		else
		{
			this.isLocal = false;
			this.isOnline = false;
			this.isHelpBook = false;
		}
		this.displaySettings = com.velvinor.reader.zlibrary.core.settings.SettingsStore.getInstance();
	    initMenuPopup();
	    initTitlePopup();
	    initState();
	}
	
	/**
	 * True only when the open book's path ends with "/iydhelp.epub"; it is false when there is no
	 * reader activity or no path.
	 */
	private boolean checkHelpBook()
	{
		String path;
	    if (ReaderActivity.instance != null)
	      path = ReaderActivity.instance.getBookPath();
	    else
	      path = null;
	    return (path != null) && (path.endsWith("/iydhelp.epub"));
	}

	private void setTitleFromBook()
	{
		String bookName = ReaderActivity.readerView.getBookName();
		titleText.setText(bookName);
	}

	private void setTitleFromFile()
	{
		this.titleText.setText(MuPDFActivity.mFileName);
	}

	/**
	 * Inflates the title bar from the PDF or text activity, depending on isPdfMode. The right-hand
	 * button is the same view in both channel cases, and only its click listener changes: it
	 * closes the menu on channels that pass isNotAoruan and toggles a bookmark otherwise.
	 */
	private void initTitlePopup()
	{
		if (this.isPdfMode)
			this.titleLayout = (LinearLayout)MuPDFActivity.instance.getLayoutInflater().inflate(R.layout.reader_title, null);
		else
			this.titleLayout = (LinearLayout)ReaderActivity.instance.getLayoutInflater().inflate(R.layout.reader_title, null);
		this.titleText = ((TextView)this.titleLayout.findViewById(R.id.title));
		this.topLeftButton = ((Button)this.titleLayout.findViewById(R.id.back));
		this.topLeftButton.setOnClickListener(new BookInfoClickListener(this));
		if (isNotAoruan())
		{
			this.topRightButton = ((Button)this.titleLayout.findViewById(R.id.bookcity));
			this.topRightButton.setOnClickListener(new MenuCloseListener(this));
		}
		else
		{
			this.topRightButton = ((Button)this.titleLayout.findViewById(R.id.bookcity));
			this.topRightButton.setOnClickListener(new BookmarkClickListener(this));
		}
		this.titlePopup = new PopupWindow(this.titleLayout, -1, -2);
		this.titlePopup.setOutsideTouchable(false);
		// Must follow the assignment of topRightButton, which updateBookmarkIcon restyles.
		updateBookmarkIcon();
		this.titlePopup.update();
	}

	/**
	 * Returns the reader view's chapter name, not an id; updateMenuView shows it as the navigation
	 * panel title.
	 */
	final String getBookId()
	{
		return ReaderActivity.readerView.getChapterName();
	}

	/**
	 * Outside the special channel, the right button shows the plain "addbook" icon in day or night
	 * form. Inside it, the button shows a highlighted bookmark icon when a stored bookmark matches
	 * the current position. The text is cleared so only the background icon shows.
	 */
	final void updateBookmarkIcon()
	{
		int j;
		if (isNotAoruan())
		{
			if (this.displaySettings.getDayNightMode() == 1)
				j = R.drawable.reader_menu_addbook_nightmode;
			else
				j = R.drawable.reader_menu_addbook;
			this.topRightButton.setBackgroundResource(j);
			this.topRightButton.setText("");
		}
		else
		{
			boolean isBookmarked = isBookmarked();
			int i;
			if (this.displaySettings.getDayNightMode() == 1)
			{
				if (isBookmarked)
					i = R.drawable.reader_menu_bookmark_highlight_nightmode;
				else
					i = R.drawable.reader_menu_bookmark_nightmode;
			}
			else if (isBookmarked)
				i = R.drawable.reader_menu_bookmark_highlight;
			else
				i = R.drawable.reader_menu_bookmark;
			this.topRightButton.setBackgroundResource(i);
			this.topRightButton.setText("");
		}
	}

	/**
	 * Seeds the font-size state from the stored default text size: it highlights the saved tab and
	 * converts the size to a seek position, truncating currentValue to an int.
	 */
	final void initState()
	{
		float f = getPercent();
		highlightTab(this.displaySettings.getFontSizeButtonNum());
		this.initialPosition = positionFromValue(f);
		this.currentValue = ((int)f);
		this.currentPosition = this.initialPosition;
	}

	/**
	 * Inflates the bottom menu and wires its grid, tabs and seek bar. Five columns lay the ten
	 * grid items out as two rows. initGrid and bindButtons run before the PopupWindow is created,
	 * since both only touch views inside menuLayout.
	 */
	private void initMenuPopup()  
	{
	    if (this.isPdfMode)
	    	this.inflater = ((LayoutInflater)MuPDFActivity.instance.getSystemService("layout_inflater"));
	    else
	    	this.inflater = ((LayoutInflater) ReaderActivity.instance.getSystemService("layout_inflater"));
	    this.menuLayout = ((LinearLayout)this.inflater.inflate(R.layout.reader_menu, null));
	    this.directoryPanel = ((LinearLayout)this.menuLayout.findViewById(R.id.reader_menu_bookmark));
	    this.brightnessPanel = ((LinearLayout)this.menuLayout.findViewById(R.id.reader_menu_light));
	    this.menuGrid = ((GridView)this.menuLayout.findViewById(R.id.reader_menu_grid));
	    this.menuGrid.setNumColumns(5);
	    this.menuGrid.setGravity(17);
	    this.menuGrid.setVerticalSpacing(0);
	    this.menuGrid.setHorizontalSpacing(0);
	    this.menuGrid.setOnKeyListener(this.keyListener);   
	    initGrid();
	    bindButtons();
	    this.menuPopup = new PopupWindow(this.menuLayout, -2, -2);
	    this.menuPopup.setOutsideTouchable(false);
	    // Build.VERSION.SDK is a string, so it is parsed before the comparison; only older
	    // platforms get an explicit width.
	    if (Integer.parseInt(Build.VERSION.SDK) < 15)
	    	this.menuPopup.setWidth(this.screenWidthOption.getValue());
	    // The background drawable and focusable flag let the popup take key and touch events, and
	    // the interceptor and dismiss listener then handle them.
	    this.menuPopup.setBackgroundDrawable(new BitmapDrawable());
	    this.menuPopup.setFocusable(true);
	    this.menuPopup.setTouchInterceptor(new TouchDismissListener(this));
	    this.menuPopup.setOnDismissListener(new PopupDismissListener(this));
	    this.menuPopup.update();
	}
  
 	/**
 	 * Closes both popups, then opens the web client in a mode chosen by book type. PDF and books
 	 * that are neither local nor online get "community". Online non-local books get "moreComment"
 	 * with their id, and local books get "note". The last test always holds when reached, because
 	 * by then the book is neither local nor online.
 	 */
 	final void openCommentPage()
 	{
 		dismissPopups();
 		Intent intent;
 		if (this.isPdfMode)
 		{
 			intent = new Intent();
 			intent.putExtra("type", "community");
 			intent.setClass(MuPDFActivity.instance, ClientToWeb.class);
 			MuPDFActivity.instance.startActivity(intent);
 		}
 		else if ((this.isOnline) && (!this.isLocal))
 		{
 			intent = new Intent();
 			intent.putExtra("type", "moreComment");
 			intent.putExtra("bookid", ReaderActivity.readerView.getBookId());
 			intent.setClass(ReaderActivity.instance, ClientToWeb.class);
 			ReaderActivity.instance.startActivity(intent);
 		}
 		else if (this.isLocal)
 		{
 			intent = new Intent();
 			intent.putExtra("type", "note");
 			intent.setClass(ReaderActivity.instance, ClientToWeb.class);
 			ReaderActivity.instance.startActivity(intent);
 		}
 		else
 			if (!this.isOnline)
 			{
 				intent = new Intent();
 				intent.putExtra("type", "community");
 				intent.setClass(ReaderActivity.instance, ClientToWeb.class);
 				ReaderActivity.instance.startActivity(intent);
  			}
 	}
 	/**
 	 * Closes the popups first. In PDF mode it only shows a toast and returns; otherwise it opens
 	 * TOCActivity with flag as the "type" extra.
 	 */
 	void openToc(String flag)
 	{
 		dismissPopups();
 		Intent intent;
 		if (this.isPdfMode)
 		{
 			Toast.makeText(MuPDFActivity.instance, "PDF格式暂不支持笔记", Toast.LENGTH_SHORT).show();
 			return;
 		}else{
 			intent = new Intent(ReaderActivity.instance, TOCActivity.class);
 			intent.putExtra("type", flag);
 			ReaderActivity.instance.startActivity(intent);
 		}
 	}
 	/**
 	 * Unlike the other openers, this leaves the popups open; the intent targets the reader
 	 * activity's class but is started from the host activity.
 	 */
 	final void openWebBook()
 	{
 		Intent intent = new Intent();
 		intent.putExtra("type", "websinglebook");
 		intent.setClass(ReaderActivity.instance, ClientToWeb.class);
 		getHostActivity().startActivity(intent);
 	}
 	/**
 	 * Passes the current book's id and name to the vote screen in a Bundle.
 	 */
 	final void openVoteBallot()
 	{
 		dismissPopups();
 		Intent intent = new Intent();
 		intent.setClass(ReaderActivity.instance, VoteBallot.class);
 		Bundle bundle = new Bundle();
 		bundle.putString("bookid", ReaderActivity.readerView.getBookId());
 		bundle.putString("bookname", ReaderActivity.readerView.getBookName());
 		intent.putExtras(bundle);
 		ReaderActivity.instance.startActivity(intent);
 	}
	/**
	 * Binds the grid to menuItems through the "ItemImage"/"ItemText" keys; the list is still empty
	 * here and is filled later by refreshMenu.
	 */
	private void initGrid()
	{
		if (this.isPdfMode)
			this.gridAdapter = new MenuItemAdapter(this, MuPDFActivity.instance, this.menuItems, R.layout.reader_menu_item, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.reader_menu_item_img, R.id.reader_menu_item_text });
		else
			this.gridAdapter = new MenuItemAdapter(this, ReaderActivity.instance, this.menuItems, R.layout.reader_menu_item, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.reader_menu_item_img, R.id.reader_menu_item_text });
		this.menuGrid.setAdapter(this.gridAdapter);
		this.menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
	}

	final void dismissPopups()
	{
		this.menuPopup.dismiss();
		this.titlePopup.dismiss();
	}

	/**
	 * Shows the directory panel alone, hiding the grid and the brightness panel;
	 * showBrightnessPanel does the same for its panel. In night mode both use a fixed ARGB color
	 * instead of a drawable.
	 */
	final void showDirectoryPanel()
	{
		this.directoryPanel.setVisibility(View.VISIBLE);
		this.menuGrid.setVisibility(View.GONE);
		this.brightnessPanel.setVisibility(View.GONE);
		if (this.displaySettings.getDayNightMode() == 1)
		{
			this.directoryPanel.setBackgroundColor(-264093118);
		}
		else
			this.directoryPanel.setBackgroundResource(R.drawable.reader_main_bg);
	}
	final void showBrightnessPanel()
 	{
 		this.directoryPanel.setVisibility(View.GONE);
 		this.menuGrid.setVisibility(View.GONE);
 		this.brightnessPanel.setVisibility(View.VISIBLE);
 		if (this.displaySettings.getDayNightMode() == 1)
 		{
 			this.brightnessPanel.setBackgroundColor(-264093118);
 		}
 		else
 			this.brightnessPanel.setBackgroundResource(R.drawable.reader_menu_layout_bg);
 	}
 	/**
 	 * Looks up the five font-size tabs and the font-size seek bar and attaches their listeners.
 	 * The field names do not follow the tab order: secondTab2 is the medium button and secondTab
 	 * the large one. It also caches the screen density of the host activity.
 	 */
 	private void bindButtons()  
  	{
		this.firstTab = ((Button)this.menuLayout.findViewById(R.id.reader_menu_fontsize_small));
		this.secondTab2 = ((Button)this.menuLayout.findViewById(R.id.reader_menu_fontsize_medium));
		this.secondTab = ((Button)this.menuLayout.findViewById(R.id.reader_menu_fontsize_large));
		this.fourthTab = ((Button)this.menuLayout.findViewById(R.id.reader_menu_fontsize_huge));
		this.fifthTab = ((Button)this.menuLayout.findViewById(R.id.reader_menu_fontsize_custom));
		this.pageLabel = ((TextView)this.menuLayout.findViewById(R.id.reader_menu_text_number));
		this.seekBar = ((SeekBar)this.menuLayout.findViewById(R.id.reader_menu_seekbar));
		this.seekLayout = ((LinearLayout)this.menuLayout.findViewById(R.id.reader_menu_seekbar_layout));
		this.viewSettings = com.velvinor.reader.zlibrary.core.settings.SettingsStore.getInstance();
		this.pageModeSettings = new com.velvinor.reader.BrightnessController();
		this.screenDensity = getHostActivity().getResources().getDisplayMetrics().densityDpi;
		this.firstTab.setOnClickListener(new TextSizeSmallListener(this));
		this.secondTab2.setOnClickListener(new TextSizeMediumListener(this));
		this.secondTab.setOnClickListener(new TextSizeLargeListener(this));
		this.fourthTab.setOnClickListener(new TextSizeHugeListener(this));
		this.fifthTab.setOnClickListener(new CustomTextSizeListener(this));
		this.seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
	}

	/**
	 * Starts a 500 ms fade from alpha f to f2 and sets the final visibility at once; the animation
	 * plays on the view either way.
	 */
	final void animateView(View view, int nVisibility, float f, float f2)
	{
		AlphaAnimation alphaAnimation = new AlphaAnimation(f, f2);
		alphaAnimation.setDuration(500L);
		view.startAnimation(alphaAnimation);
		view.setVisibility(nVisibility);
	}
	
 	/**
 	 * Views are looked up again so that this works on a freshly inflated menuLayout. The first tab
 	 * gets the left-edge drawable, tabs two to four the center drawable and the fifth the
 	 * right-edge drawable. The seek layout reuses the left drawable.
 	 */
 	private void updateTabColors()
  	{
		this.pageLabel = ((TextView)this.menuLayout.findViewById(R.id.reader_menu_text_number));
		this.seekBar = ((SeekBar)this.menuLayout.findViewById(R.id.reader_menu_seekbar));
		this.seekLayout = ((LinearLayout)this.menuLayout.findViewById(R.id.reader_menu_seekbar_layout));
		int textColor = 0xFF000000;
		int i;
		int j;
		int k;  
		if (this.displaySettings.getDayNightMode() == 1)
		{
			i = R.drawable.reader_menu_bottomtab_left_nightmode;
			j = R.drawable.reader_menu_bottomtab_center_nightmode;
			k = R.drawable.reader_menu_bottomtab_right_nightmode;
			textColor = 0xFF848484;
		}
		else
		{
			i = R.drawable.reader_menu_bottomtab_left;
			j = R.drawable.reader_menu_bottomtab_center;
			k = R.drawable.reader_menu_bottomtab_right;
		}
		this.firstTab.setBackgroundResource(i);
		this.secondTab2.setBackgroundResource(j);
		this.secondTab.setBackgroundResource(j);
		this.fourthTab.setBackgroundResource(j);
		this.fifthTab.setBackgroundResource(k);
		this.seekLayout.setBackgroundResource(i);
		this.firstTab.setTextColor(textColor);
		this.secondTab2.setTextColor(textColor);    
		this.secondTab.setTextColor(textColor);
		this.fourthTab.setTextColor(textColor);
		this.fifthTab.setTextColor(textColor);
  	}

	/**
	 * In PDF mode it prefers the PDF activity when one exists; otherwise it falls back to the
	 * reader activity and then to shujia_new.instance, which may also be null.
	 */
	private Activity getHostActivity()
  	{
		if (this.isPdfMode)
		{
			if (MuPDFActivity.instance != null)
				return MuPDFActivity.instance;
		}
		if (ReaderActivity.instance != null)
			return ReaderActivity.instance;
		return shujia_new.instance;
  	}

	/**
	 * Linear map from a font size to a seek position, truncated to int. Example: with minScale 12,
	 * maxScale 34 and size 23, the result is 0 + 100 × 11 / 22 = 50.
	 */
	private int positionFromValue(float f)
  	{
		return (int)(this.seekMin + (this.seekMax - this.seekMin) * (f - this.minScale) / (this.maxScale - this.minScale));
  	}

 	/**
 	 * Finds the outline entry whose page range contains nPageIndex, with "未分章节" as the default
 	 * when the document has no outline. The outline is also stored in the shared
 	 * OutlineActivityData.
 	 */
 	String getChapterTitle(int nPageIndex)
 	{
 		String title = "未分章节";
 		OutlineItem[] response = MuPDFActivity.core.getOutline();
 		if (response != null)
 		{
 			OutlineActivityData.get().items = response;
 			outlineItems = OutlineActivityData.get().items;
 			// Example with entries at pages 0, 5 and 12: page 7 fails the last-entry test, skips
 			// entry 0 and matches entry 1 because 5 ≤ 7 < 12; page 15 matches the last entry on
 			// the first pass.
 			for (int i = 0; i < outlineItems.length; i++)
 			{
 				if (nPageIndex >= outlineItems[(outlineItems.length-1)].page)
 				{
 					title = outlineItems[(outlineItems.length-1)].title;
 					break;
 				}
 				else if ((nPageIndex >= outlineItems[i].page) && (nPageIndex < outlineItems[(i + 1)].page))
 				{
 					title = outlineItems[i].title;
 					break;
 				}
 			}
 		}
 		return title;
 	}

	/**
	 * Inverse of positionFromValue, truncated to one decimal. Example: with minScale 12, maxScale
	 * 34 and position 35, the size is 12 + 22 × 35 / 100 = 19.7, which becomes 197 after scaling
	 * by 10 and gives 19.7.
	 */
	final float valueFromPosition(int nProgress)
	{
		return (int)((this.minScale + ((float)(this.maxScale - this.minScale)) * (nProgress - this.seekMin) / (this.seekMax - this.seekMin)) * 10) / (float)10.0;
	}

	/**
	 * Clears every tab first so exactly one stays selected; values outside 0..4 leave all five
	 * cleared.
	 */
	final void highlightTab(int nTab)
	{
		this.firstTab.setSelected(false);
		this.secondTab2.setSelected(false);
		this.secondTab.setSelected(false);
		this.fourthTab.setSelected(false);
		this.fifthTab.setSelected(false);
		switch (nTab)
		{
		case 0:
			this.firstTab.setSelected(true);
			break;
		case 1:
			this.secondTab2.setSelected(true);
			break;
		case 2:
			this.secondTab.setSelected(true);
			break;
		case 3:
			this.fourthTab.setSelected(true);
			break;
		case 4:
			this.fifthTab.setSelected(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Despite the names, setPageTurn writes the line spacing setting and setPageOrientation the
	 * character spacing setting.
	 */
	final void setPageTurn(int i)
	{
		this.viewSettings.setLineSpace(i);
	}
	final void setPageOrientation(int i)
	{
		this.viewSettings.setCharSpace(i);
	}

	/**
	 * Applies a font-size tab. It marks and persists the tab, updates the seek state for presets
	 * 0..3 and applies the matching size preset. Tab 4 (custom) stores only the tab number, and
	 * the reader pages are reloaded in every case.
	 */
	final void selectTab(int nTab)
	{
		highlightTab(nTab);
		this.viewSettings.setFontSizeButtonNum(nTab);
		reloadBrightness(nTab);
		switch (nTab)
		{
		case 0:
			this.pageModeSettings.setSizeSmall();
			break;
		case 1:
			this.pageModeSettings.setSizeMedium();
			break;
		case 2:
			this.pageModeSettings.setSizeLarge();
			break;
		case 3:
			this.pageModeSettings.setSizeHuge();
			break;
		default:
			break;
		}
		refreshReader();
	}
	/**
	 * Text-reader only: it reloads the pages and then requests a redraw from another thread via
	 * postInvalidate.
	 */
	final void refreshReader()
	{
		ReaderActivity.readerView.reloadPages(true);
		ReaderActivity.readerView.postInvalidate();
	}
	/**
	 * Returns false for a null bookmark and true for books whose id does not end in ".iyd/". For
	 * ".iyd/" books it checks the sync records. If a record with action "add" exists, it deletes
	 * it and returns that result. Otherwise, if a record with action "del" already exists, it
	 * returns true; failing both, it inserts the record under action "del". removeBookmark relies
	 * on the result to decide whether to drop the local entry.
	 */
	private boolean addBookmark(Bookmark bookmark) {
		boolean addOk = false;
		
		if (bookmark != null) {
			if (bookmark.bookId.endsWith(".iyd/")) {
				String bookId = null;
				if (ReaderActivity.readerView != null) {
					bookId = ReaderActivity.readerView.getBookId();
				}
				if (bookId != null) {
					BookmarkRecord br = BookmarkSync.toBookmark(bookmark, bookId);
					if (br != null) {
						ManualBookmarkSync bs = new ManualBookmarkSync(MenuManager.activity);
						br.action = "add";
						
						if (bs.existsBookmark(br)) {
							addOk = bs.deleteBookmark(br);
						} else {
							br.action = "del";
							if (bs.existsBookmark(br)) {
								addOk = true;
							} else {
								addOk = bs.insertBookmark(br);
							}
						}
					}
				}
			} else {
				addOk = true;
			}
		}
		
		return addOk;
	}

	/**
	 * Runs the sync step in deleteBookmark and, only if that succeeds, saves the bookmark locally.
	 * It returns true only when both succeed, and a save result of -1 counts as failure.
	 */
	final boolean hasBookmarkHere()
	{
	    Bookmark bookmark = buildCurrentBookmark();
	    return (deleteBookmark(bookmark)) && (-1L != BookmarkDb.saveBookmark(bookmark));
	}

	/**
	 * Looks up the local bookmark store for an entry at the current position; updateBookmarkIcon
	 * uses the result to choose a highlighted icon.
	 */
	final boolean isBookmarked()
	{
		Bookmark bookmark = buildCurrentBookmark();
		return BookmarkDb.getInstance().hasBookmarkAt(bookmark);
	}

	/**
	 * The local entries of type 100 matching the position are removed only after the sync step
	 * reports success; otherwise a toast is shown on context.
	 */
	final void removeBookmark()
	{
		Bookmark bookmark = buildCurrentBookmark();

		if (addBookmark(bookmark))
		{
			BookmarkDb.getInstance().deleteMatching(bookmark, 100);
		}
		else
			Toast.makeText(this.context, "书签删除失败", Toast.LENGTH_LONG).show();
	}

	/**
	 * For PDFs it builds a bookmark from the file path and the displayed page, with type 100, the
	 * page as position, the page count as length and the outline chapter as title. For text it
	 * asks the reader view. Any exception is swallowed, and the method returns whatever was built
	 * before the failure, possibly null.
	 */
	private Bookmark buildCurrentBookmark()
	{
		Bookmark bookmark = null;
		try
		{
			if (this.isPdfMode)
			{
				int nPageIndex = MuPDFActivity.mDocView.getDisplayedViewIndex();
				bookmark = new Bookmark(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
				bookmark.chapterTitle = getChapterTitle(MuPDFActivity.mDocView.getDisplayedViewIndex());
				bookmark.type = 100;
				bookmark.position = nPageIndex;
				bookmark.totalLength = MuPDFActivity.core.countPages();
			}
			else
				bookmark = ReaderActivity.readerView.getCurrentBookmark();
			return bookmark;
		}
		catch (Exception e)
		{
		}
		return bookmark;
	}

	/**
	 * Centers the new thumb on the bounds of the shared XSeekBar thumb. Example: bounds 0..40 and
	 * a drawable 30 wide give left = (0 + 40 − 30) / 2 = 5, so it spans 5..35. A zero thumb offset
	 * then lets the thumb reach both track ends.
	 */
	private void setSeekThumb(XSeekBar widgetSeekBar, Drawable resizeDrawable)
 	{
 		Rect bounds = XSeekBar.thumbDrawable.getBounds();
 		int width = resizeDrawable.getIntrinsicWidth();
 		int height = resizeDrawable.getIntrinsicHeight();
 		int left = (bounds.left + bounds.right - width) / 2;
 		int top = (bounds.top + bounds.bottom - height) / 2;
 		resizeDrawable.setBounds(new Rect(left, top, left + width, top + height));
 		widgetSeekBar.setThumb(resizeDrawable);
 		widgetSeekBar.setThumbOffset(0);
 	}

	public void setTextScale(float f)
	{
		this.viewSettings.setTextSize(f);
	}

	/**
	 * Setting the mode always rebuilds the bottom panel for it through updateMenuView.
	 */
	public void setMode(String mode)
	{
		this.currentMode = mode;
		updateMenuView();
	}
	/**
	 * Positions both popups over the PDF document view or the reader view, after resetting the
	 * menu to navigation mode. visible picks message 0 or 1 for both fade handlers.
	 */
	public void show3(boolean visible)
	{
		DisplayMetrics videoDm = new DisplayMetrics();
		WindowManager wm;
		wm = getHostActivity().getWindowManager();				
		wm.getDefaultDisplay().getMetrics(videoDm); 
	    int screenPixels = videoDm.widthPixels * videoDm.heightPixels;
	    int offsetY;
	    // A screen whose width times height is exactly 1024000 gets offset 12; any other gets 12 −
	    // 15 = −3.
	    if (1024000 == screenPixels)
	    	offsetY = 12;
	    else
	        offsetY = 12-15;
	    
		if (this.isPdfMode)
		{
			MuPDFActivity.instance.getWindow().addFlags(2048);
			setMode("NAVIGATION");
			this.menuPopup.showAtLocation(MuPDFActivity.mDocView, 81, 0, 0);
			// The title is pushed down by the intrinsic height of a platform status-bar icon,
			// measured once and cached in popupOffset.
			if (this.popupOffset == 0)
				this.popupOffset = MuPDFActivity.instance.getResources().getDrawable(android.R.drawable.stat_sys_phone_call).getIntrinsicHeight();
			this.titlePopup.showAtLocation(MuPDFActivity.mDocView, 49, 0, offsetY+this.popupOffset);
		}
		else
		{
			getHostActivity().getWindow().addFlags(2048);
			setMode("NAVIGATION");
			this.menuPopup.showAtLocation((View) getHostActivity().findViewById(R.id.readerview), 81, 0, 0);
			if (this.popupOffset == 0)
				this.popupOffset = getHostActivity().getResources().getDrawable(android.R.drawable.stat_sys_phone_call).getIntrinsicHeight();
			this.titlePopup.showAtLocation((View) getHostActivity().findViewById(R.id.readerview), 49, 0, offsetY+this.popupOffset);
		}
		this.visibilityHandler.sendEmptyMessage(visible?0:1);
		refreshHandler.sendEmptyMessage(visible?0:1);
	}
	/**
	 * Sends message 2 or 3 to visibilityHandler and dismisses only the bottom popup. If anything
	 * throws, both popups are rebuilt and restyled so the next show starts from fresh views.
	 */
	public void hide(boolean visible)
	{
		try {
			this.visibilityHandler.sendEmptyMessage(visible?2:3);
			if (this.menuPopup.isShowing()){
				this.menuPopup.dismiss();
			}
		} catch (Exception e) {
			initMenuPopup();
			initTitlePopup();
			refreshMenu();
		}
	}
	
	/**
	 * Mirror of addBookmark for the sync records of ".iyd/" books. If a record with action "del"
	 * exists, it deletes it. Otherwise it returns true if an "add" record already exists, or
	 * inserts one as "add". Books with other ids always succeed, while an ".iyd/" book without a
	 * reader view or a convertible record returns false.
	 */
	private boolean deleteBookmark(Bookmark bookmark)
 	{
		boolean deleteOk = false;
 		String bookId = null;
		
		if (ReaderActivity.readerView != null) {
			bookId = ReaderActivity.readerView.getBookId();
		}
		
		if (bookmark.bookId.endsWith(".iyd/")) {
			if (bookId != null) {
				BookmarkRecord br = BookmarkSync.toBookmark(bookmark, bookId);
				if (br != null) {
					ManualBookmarkSync bs = new ManualBookmarkSync(MenuManager.activity);
					br.action = "del";
					if (bs.existsBookmark(br)) {
						deleteOk = bs.deleteBookmark(br);
					} else {
						br.action = "add";
						deleteOk = bs.existsBookmark(br);
						if (!deleteOk) {
							deleteOk = bs.insertBookmark(br);
						}
					}
				}
			}
		} else {
			deleteOk = true;
		}
    
		return deleteOk;
	}
 	/**
 	 * Returns the stored default text size; initState treats it as a font size on the
 	 * minScale..maxScale scale.
 	 */
 	public float getPercent()
  	{
		float result;
		result = this.viewSettings.getDefaultTextSize();
		return result;
  	}

  	public void hideMenu()
  	{
  		hide(false);
  	}
  	 
  	/**
  	 * Only presets 0..3 have a stored size; custom or other values leave currentValue and
  	 * currentPosition unchanged.
  	 */
  	private void reloadBrightness(int nTextSizeValue){
  		if(0<=nTextSizeValue && nTextSizeValue<=3){
  			this.textSizeSettings = new com.velvinor.reader.BrightnessController();
  	  		this.currentValue = (int)this.textSizeSettings.getBrightness(nTextSizeValue);
  	  		this.currentPosition = positionFromValue(this.currentValue);
  		}
  	}
  	
  	/**
  	 * True for every channel id except the one literal checked here; it drives the right-hand
  	 * title button and grid slot 2.
  	 */
  	final boolean isNotAoruan()
  	{
  		return !UserSettings.getChannelId().equals("aoruanbook");
  	}

  	/**
  	 * Rebuilds the bottom panel for currentMode. The grid is shown and both side panels hidden
  	 * first. Each branch then reassigns the seek bar and button listeners, so listeners from the
  	 * previous mode never stay attached.
  	 */
  	final void updateMenuView()
  	{
  		Button leftLayout = (Button)this.menuLayout.findViewById(R.id.reader_menu_light_brigtness_layout_left);
  		Button rightLayout = (Button)this.menuLayout.findViewById(R.id.reader_menu_light_brigtness_layout_right);
  		TextView titleTextView = (TextView)this.menuLayout.findViewById(R.id.reader_menu_bookmark_bookname);
		TextView seekTextView = (TextView)this.menuLayout.findViewById(R.id.reader_menu_light_tip);
  		TextView pageTextView = (TextView)this.menuLayout.findViewById(R.id.reader_menu_bookmark_progress);
		XSeekBar seekBar = (XSeekBar)this.menuLayout.findViewById(R.id.reader_menu_light_seekbar);
		this.directoryPanel.setVisibility(View.GONE);
		this.menuGrid.setVisibility(View.VISIBLE);
		this.brightnessPanel.setVisibility(View.GONE);
		int dayNightMode = this.displaySettings.getDayNightMode();
		if (this.currentMode.equals("NAVIGATION"))
		{
			leftLayout.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
			seekTextView.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
			pageTextView.setVisibility(View.VISIBLE);
			if (!this.isPdfMode)
			{
				seekBar.setOnSeekBarChangeListener(new ReadProgressSeekListener(this, pageTextView, rightLayout, titleTextView));
				// Without a reader view the method stops here, leaving the old seek state and
				// labels.
				if (ReaderActivity.readerView == null)
					return;
				this.currentBook = ReaderActivity.readerView.getCurrentBookmark();
		    	float presentage = ReaderActivity.readerView.getProgressPercent();
		    	this.progressPercent = presentage;
		    	// Example: 37.2534 is formatted as "37.25".
		    	DecimalFormat df = new DecimalFormat("##0.00");
		    	String result = df.format(presentage);
		    	// The range of 10000 gives a hundredth of a percent per step, so 37.25% becomes
		    	// progress 3725.
		    	seekBar.setMax(10000);
		    	seekBar.setProgress(0);
		    	seekBar.setProgress((int)(presentage*100));  //根据书籍进度
		    	titleTextView.setText(getBookId());
		    	pageTextView.setText("全书："+result+"%");
		    	com.velvinor.reader.ScreenBrightness.setBrightness(this.displaySettings.getBrightness());
	    		if (dayNightMode == 1)
	    			rightLayout.setBackgroundResource(R.drawable.reader_menu_navigation_menu_nightmode);
	    		else
	    			rightLayout.setBackgroundResource(R.drawable.reader_menu_navigation_menu);
				rightLayout.setText("");
				// The reset button starts disabled; the attached listeners hold the button and can
				// enable it.
				rightLayout.setEnabled(false);
	    		rightLayout.setOnClickListener(new ReadProgressResetListener(this, seekBar, pageTextView, rightLayout));
			}
			else
			{
				int nPageIndex = MuPDFActivity.mDocView.getDisplayedViewIndex();
				titleTextView.setText(getChapterTitle(nPageIndex));
				// Page numbers are shown 1-based: index 4 of 20 pages displays "5/20", while the
				// seek bar stays 0-based with a maximum of pages − 1.
				String leftStr = String.format("%d/%d", 
						Integer.valueOf(nPageIndex+1),
						Integer.valueOf(MuPDFActivity.core.countPages()));
				pageTextView.setText(leftStr);
				MuPDFActivity.instance.updatePageNumView(nPageIndex);
				seekBar.setMax(MuPDFActivity.core.countPages()-1);
				seekBar.setProgress(nPageIndex);
				pageIndex = nPageIndex;
				seekBar.setOnSeekBarChangeListener(new PageSeekListener(this, rightLayout, pageTextView, seekBar, titleTextView));
				rightLayout.setText("");
				rightLayout.setEnabled(false);
	    		if (dayNightMode == 1)
	    			rightLayout.setBackgroundResource(R.drawable.reader_menu_navigation_menu_nightmode);
	    		else
	    			rightLayout.setBackgroundResource(R.drawable.reader_menu_navigation_menu);
				rightLayout.setOnClickListener(new PageResetClickListener(this, seekBar, pageTextView, rightLayout));
			}
		}
		if (this.currentMode.equals("LIGHT"))
		{
			seekTextView.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
			leftLayout.setEnabled(true);
			rightLayout.setVisibility(View.VISIBLE);
			rightLayout.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_right_icon);
			rightLayout.setText("");
			rightLayout.setEnabled(true);
			titleTextView.setVisibility(View.GONE);
			pageTextView.setVisibility(View.GONE);
			if (dayNightMode == 1)
			{
				leftLayout.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_left_icon_nightmode);
				rightLayout.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_right_icon_nightmode);
			}
			else
			{
				leftLayout.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_left_icon);
				rightLayout.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_right_icon);
			}
    		// Maps brightness from minBrightness..100 onto 0..100. Example: with a minimum of 20
    		// the factor is 1.25, so brightness 60 becomes progress (60 − 20) × 1.25 = 50.
    		float factor = 100F / (100F - com.velvinor.reader.ScreenBrightness.minBrightness);
    		seekBar.setMax(100);
    		seekBar.setProgress((int)((displaySettings.getBrightness() - com.velvinor.reader.ScreenBrightness.minBrightness) * factor));
    		com.velvinor.reader.ScreenBrightness.setBrightness(this.displaySettings.getBrightness());
    		seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this, factor, seekBar, seekTextView));
    		seekTextView.setText((new StringBuilder("当前亮度：")).append(this.displaySettings.getBrightness()).toString());
    		leftLayout.setOnClickListener(new BrightnessDecreaseListener(this, seekTextView, seekBar, factor));
    		rightLayout.setOnClickListener(new BrightnessIncreaseListener(this, seekTextView, seekBar, factor));
    	}
    }
  	
  	/**
  	 * Restyles the whole menu for the current day/night mode and book type. It picks ten grid
  	 * icons, refills menuItems and recolors the title bar, grid, seek bar and tabs. It ends by
  	 * deriving the reader's highlight color from its text color.
  	 */
  	public void refreshMenu()
  	{
  		// Stays −1 for the special channel, where it is never used because slot 2 is only replaced
  		// when isNotAoruan holds.
  		int bookCityIcon = -1;
  		int nDayNightMode = this.displaySettings.getDayNightMode();
  		int catalogIcon;
  		int brightnessIcon;
  		int voteIcon;
  		int textIcon;
  		int moreIcon;
  		String dayNightText;
  		int backgroundIcon;
  		int jumpIcon;
  		int replyIcon;
  		int noteIcon;
  		int dayNightIcon;
  		// Night mode starts from one icon set and overrides the note, vote, text, day/night and
  		// more icons for PDF or local books. Day mode does the same with its own set, and the help
  		// book forces some of those day icons as well.
  		if (nDayNightMode == 1)
  		{
  			catalogIcon = R.drawable.reader_menu_catalog_nightmode;
  			noteIcon = 2130837961;
  			voteIcon = 2130837977;
  			dayNightIcon = 2130837923;
  			textIcon = 2130837969;
  			moreIcon = 2130837939;
  			if (isNotAoruan())
  				bookCityIcon = R.drawable.reader_menu_bookcity_night;
  			if (!this.isPdfMode && !this.isLocal)
  			{
  				if (!this.isOnline)
  					voteIcon = 2130837978;
  			}
  			else
  			{
  				noteIcon = 2130837962;
  				voteIcon = 2130837978;
  				if (this.isPdfMode)
  				{
  					textIcon = 2130837970;
  					dayNightIcon = 2130837924;
  				}
  				else if (this.isLocal)
  					moreIcon = 2130837940;
  			}
  			brightnessIcon = 2130837907;
  			dayNightText = "白天";
  			backgroundIcon = 2130837900;
  			jumpIcon = 2130837931;
  			replyIcon = 2130837915;
  		}
  		else
  		{
  			catalogIcon = R.drawable.reader_menu_catalog;
  			noteIcon = 2130837957;
  			voteIcon = 2130837973;
  			dayNightIcon = 2130837919;
  			textIcon = 2130837965;
  			backgroundIcon = 2130837895;
  			moreIcon = 2130837935;
  			if (isNotAoruan())
  				bookCityIcon = R.drawable.reader_menu_bookcity_day;
  			if (!this.isPdfMode && !this.isLocal)
  			{
  				if (!this.isOnline)
  					voteIcon = 2130837974;
  			}
  			else
  			{
  				noteIcon = 2130837958;
  				voteIcon = 2130837974;
  				backgroundIcon = 2130837896;
  				if (this.isPdfMode)
  				{
  					textIcon = 2130837966;
  					dayNightIcon = 2130837920;
  				}
  				else if (this.isLocal)
  					moreIcon = 2130837936;
  			}
  			if (this.isHelpBook)
  			{
  				noteIcon = 2130837958;
  				backgroundIcon = 2130837896;
  				dayNightIcon = 2130837920;
  			}
  			jumpIcon = 2130837927;
  			replyIcon = 2130837911;
  			brightnessIcon = 2130837903;
  			dayNightText = "夜间";
  		}
  		// The index order here must match the click handling of the grid items, since slots are
  		// identified by position.
  		Integer[] icons = new Integer[10];
  		icons[0] = Integer.valueOf(catalogIcon);//目录书签
		icons[1] = Integer.valueOf(noteIcon);//笔记
		icons[2] = Integer.valueOf(replyIcon);//跟帖
		icons[3] = Integer.valueOf(voteIcon);//投票
		icons[4] =  Integer.valueOf(jumpIcon);//跳转
		icons[5] =  Integer.valueOf(brightnessIcon);//亮度
		icons[6] =  Integer.valueOf(dayNightIcon);//白天/夜间
		icons[7] =  Integer.valueOf(textIcon);//文字
		icons[8] =  Integer.valueOf(backgroundIcon);//背景
		icons[9] =  Integer.valueOf(moreIcon);//更多
		this.iconIds = icons;
		
		String[] texts = new String[10];
		texts[0] = "目录书签";
		texts[1] = "笔记";
		texts[2] = "跟帖";
		texts[3] = "投票";
		texts[4] = "跳转";
		texts[5] = "亮度";
		texts[6] = dayNightText;
		texts[7] = "文字";
		texts[8] = "背景";
		texts[9] = "更多";
 
		this.itemTexts = texts;
		// On these channels slot 2 becomes the book-city entry instead of the reply entry.
		if(this.isNotAoruan()){
			this.iconIds[2] =bookCityIcon;
			this.itemTexts[2] ="书城";
		}
		int nLength = this.itemTexts.length;
		this.menuItems.clear();
		for (int i = 0; i < nLength; i++)
		{
			HashMap item = new HashMap();
			item.put("ItemImage", this.iconIds[i]);
			item.put("ItemText", this.itemTexts[i]);
			this.menuItems.add(item);
		}
		// The adapter is notified because menuItems was changed in place.
		this.gridAdapter.notifyDataSetChanged();
	  
		Button leftButton = (Button)this.menuLayout.findViewById(R.id.reader_menu_light_brigtness_layout_left);
		Button rightButton = (Button)this.menuLayout.findViewById(R.id.reader_menu_light_brigtness_layout_right);
		TextView titleTextView = (TextView)this.menuLayout.findViewById(R.id.reader_menu_bookmark_bookname);
		TextView seekTextView = (TextView)this.menuLayout.findViewById(R.id.reader_menu_light_tip);
		TextView pageTextView = (TextView)this.menuLayout.findViewById(R.id.reader_menu_bookmark_progress);
		XSeekBar seekBar = (XSeekBar)this.menuLayout.findViewById(R.id.reader_menu_light_seekbar);
		TextView textSize = (TextView)this.menuLayout.findViewById(R.id.reader_menu_text_size);
  		// The seek bar gets a new progress drawable that keeps the old bounds, so the track does
  		// not jump in size when the mode changes.
  		if (nDayNightMode == 1)
  		{
  			this.titleLayout.setBackgroundResource(R.drawable.reader_menu_seekbar_layout_bg_nightmode);
  			this.topLeftButton.setBackgroundResource(R.drawable.reader_menu_back_nightmode);
  		
  			this.titleText.setTextColor(0xFF848484);
  			
  			updateBookmarkIcon();
  			textSize.setTextColor(0xFF848484);
  			
  			this.menuGrid.setBackgroundResource(R.drawable.reader_menu_layout_bg_nightmode);
  			Drawable progressDrawable;
  			//设置底部进度条及其滑块
  			if (this.isPdfMode)
  			{
  				progressDrawable = MuPDFActivity.instance.getResources().getDrawable(R.drawable.bglight_nightmode);
  				progressDrawable.setBounds(seekBar.getProgressDrawable().getBounds());
  				seekBar.setProgressDrawable(progressDrawable);
  				setSeekThumb(seekBar, MuPDFActivity.instance.getResources().getDrawable(R.drawable.bglight_btn_nightmode));
  			}
  			else
  			{
  				progressDrawable = ReaderActivity.instance.getResources().getDrawable(R.drawable.bglight_nightmode);
  				progressDrawable.setBounds(seekBar.getProgressDrawable().getBounds());
  				seekBar.setProgressDrawable(progressDrawable);
  				setSeekThumb(seekBar, ReaderActivity.instance.getResources().getDrawable(R.drawable.bglight_btn_nightmode));
  			}
  			// Only the buttons belonging to the current mode get new icons; updateMenuView also
  			// sets them when the mode changes.
  			if (this.currentMode.equals("LIGHT"))
  			{
  				leftButton.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_left_icon_nightmode);
  				rightButton.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_right_icon_nightmode);
  			}
  			if (this.currentMode.equals("NAVIGATION"))
    			rightButton.setBackgroundResource(R.drawable.reader_menu_navigation_menu_nightmode);
	  		titleTextView.setTextColor(0xFF848484);
	  		
	  		seekTextView.setTextColor(0xFF848484);
	  		
	  		pageTextView.setTextColor(0xFF848484);
  		}
  		else
  		{
  			this.titleLayout.setBackgroundResource(R.drawable.reader_menu_seekbar_layout_bg);
  			this.topLeftButton.setBackgroundResource(R.drawable.reader_menu_back);
  			this.titleText.setTextColor(0xFF000000);
  			updateBookmarkIcon();
  			textSize.setTextColor(0xFF000000);
  			this.menuGrid.setBackgroundResource(R.drawable.reader_menu_layout_bg);
  			Drawable progressDrawable;
  			if (this.isPdfMode)
  			{
	  			progressDrawable = MuPDFActivity.instance.getResources().getDrawable(R.drawable.bglight);
	  			progressDrawable.setBounds(seekBar.getProgressDrawable().getBounds());
	  			seekBar.setProgressDrawable(progressDrawable);
	  			setSeekThumb(seekBar, MuPDFActivity.instance.getResources().getDrawable(R.drawable.bglight_btn));
  			}else{
  				progressDrawable = ReaderActivity.instance.getResources().getDrawable(R.drawable.bglight);
	  			progressDrawable.setBounds(seekBar.getProgressDrawable().getBounds());
  				seekBar.setProgressDrawable(progressDrawable);
  				setSeekThumb(seekBar, ReaderActivity.instance.getResources().getDrawable(R.drawable.bglight_btn));
  			}
  			if (this.currentMode.equals("LIGHT"))
  			{
  				leftButton.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_left_icon);
  				rightButton.setBackgroundResource(R.drawable.reader_menu_light_brigtness_layout_right_icon);
  			}
  			if (this.currentMode.equals("NAVIGATION"))
  				rightButton.setBackgroundResource(R.drawable.reader_menu_navigation_menu);
  			titleTextView.setTextColor(0xFF000000);
  			seekTextView.setTextColor(0xFF000000);
  			pageTextView.setTextColor(0xFF000000);
  		}
  		//更新menu底部菜单tab颜色
  	  	updateTabColors();
  		// Keeps the RGB of the text color and replaces its alpha with 0x62. Example: 0xFF333333
  		// becomes 0x62333333.
  		com.velvinor.readeriyd.ReaderConfig.highlightColor = (com.velvinor.readeriyd.ReaderConfig.textColor & 0xFFFFFF | 0x62000000);
  	}
  	 

}
