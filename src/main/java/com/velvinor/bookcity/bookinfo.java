/*
 * Shows the detail screen for one book: it binds metadata, cover, comments and similar books into
 * its views, and routes to reading, downloading, the chapter list and comments. onCreate takes a
 * BookInfo and an id from the intent extras, prefers a copy loaded from the book cache file, binds
 * it in partial mode, and sends a detail request through a NetRequestQueue built with this
 * activity's handler. bindBook in full mode also fills the share button, last chapter, tickets,
 * comments, rating and similar books. Shelf state lives in the mybooks and chapterlist tables
 * reached through BookshelfStore, where each helper opens the store, runs one statement and closes
 * it. A static reference to the latest instance lets closeInstance finish it from outside.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinor.cloud.SettingCloudSync;
import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;
import com.velvinor.webview.ClientToWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class bookinfo extends Activity {
	/**
	 * Set to true in onCreate; while true, the comment panel stays hidden and bindBook skips
	 * filling the similar-books list.
	 */
	private boolean isOffline = false;
	/**
	 * Set to true in onCreate, which hides the bottom tab bar instead of wiring its buttons.
	 */
	private boolean isNoMenu = false;
	private Handler handler = new BookInfoHandler(this);
	
	/**
	 * Metadata shown on screen; replaced by the cached copy in onCreate when one loads, and handed
	 * to the chapter list and download screens.
	 */
	com.velvinor.sunshinereader.logo.BookInfo bookInfo;
	NetRequestQueue netLoader;
	/**
	 * Origin tag from the intent extra wheretobookinfo; it picks the selected tab and is forwarded
	 * as wherecome.
	 */
	String fromPage;

	ScrollView detailScrollView;
	
	DisplayMetrics displayMetrics;
	
	ImageView coverImage;
	TextView coverTitle;
	
	// 书籍详细信息
	ScrollTextView titleText;
	TextView authorView;
	TextView categoryView;
	ImageView statusIcon;
	TextView ratingView;
	TextView commentCountView;
	TextView ticketsView;
	TextView summaryView;
	TextView copyrightView;
	ScrollTextView lastChapterView;

	TextView commentText1;
	TextView commentText2;
	TextView commentText3;

	TextView commentAuthor1;
	TextView commentAuthor2;
	TextView commentAuthor3;
	
	RelativeLayout commentItem1;
	RelativeLayout commentItem2;
	RelativeLayout commentItem3;
	RelativeLayout commentItem4;
	
	TextView addCommentButton;
	LinearLayout detailLayout;
	Button readButton;
	Button shelfButton;
	String bookStatus;
	
	BookCityListAdapter commentAdapter;
	LinearLayoutForListView commentList;
	
	TextView moreCommentView;
	LinearLayout commentLoadingLayout;
	ProgressBar commentProgress;
	TextView commentLoadingText;
	
	/**
	 * Filled by parseChapterLines as parallel arrays sized to the line count; only the first
	 * returned-count entries hold pairs, and bindBook reads them as comment text and author.
	 */
	String[] chapterNames;
	String[] chapterValues;

	String bookId;
	AlertDialog summaryDialog;
	
	Button downloadButton;
	
	Context appContext;
	
	TextView hintView;
	
	ProgressBar coverProgress;
	ProgressBar progressAuthor;
	ProgressBar progressCategory;
	ProgressBar progressTags;
	ProgressBar progressCopyright;
	ProgressBar progressSummary;
	ProgressBar progressRating;
	ProgressBar progressComment1;
	ProgressBar progressComment2;
	ProgressBar progressComment3;
	
	RelativeLayout extraLayout;
	
	// 可点击的分类链接
	TextView categoryLinks;
	
	FrameLayout topFrame;
	FrameLayout bottomFrame;
	LinearLayout bottomLayout;
	Button shareButton;
	
	/**
	 * Modes for bindBook: partial binds the basics from cached or passed data, full also fills
	 * share, last chapter, tickets, comments, rating and similar books.
	 */
	final int modePartial = 0;
	final int modeFull = 1;
	
	final int[] ratingStarIds = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
	final int[] tabTitles = {R.string.tab_btn_1, R.string.tab_btn_2, R.string.tab_btn_3, R.string.tab_btn_4, R.string.tab_btn_5};
	
	/**
	 * When true, openDownloadPage sends subBook instead of bookInfo; openDownloadList clears it
	 * before falling back to that page.
	 */
	boolean isSubBook = false;
	com.velvinor.sunshinereader.logo.BookInfo subBook = null;
	// 给书籍分类或标签文本附加可点的属性
	private SpannableStringBuilder linkifyCategory(String rawText, String optLabel) {
		// Wraps the whole text in one CategorySpan carrying the label; clearSpans drops anything
		// copied from the input, and the exclusive-inclusive flag lets text appended at the end
		// join the span.
		SpannableStringBuilder span = new SpannableStringBuilder(rawText);
		span.clearSpans();
		int mask = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
		span.setSpan(new CategorySpan(this, optLabel), 0, rawText.length(), mask);
		return span;
	}
	
	// 整个类的一个单例自身引用
	private static bookinfo currentInstance = null;
	/**
	 * Finishes the most recently created instance, if any, and drops the reference; onDestroy
	 * clears it only when the destroyed activity is still the recorded one, so destroying an older
	 * instance does not lose a newer one.
	 */
	public static void closeInstance() {
		if(currentInstance != null) {
			currentInstance.finish();
			currentInstance = null;
		}
	}
	
	// 更新界面上显示的内容
	void bindBook(com.velvinor.sunshinereader.logo.BookInfo b, int mode) {
		// A null book leaves every view as it was.
		if(b == null)
			return;
		
		// The complete-status string hides the detail row holding the last chapter and shows the
		// complete icon; any other status, including null, shows the ongoing icon and the
		// last-chapter row.
		boolean isFull = "全本".equalsIgnoreCase(b.status);
		if(isFull) {
			detailLayout.setVisibility(View.GONE);
			statusIcon.setImageResource(R.drawable.quanben);
		} else {
			detailLayout.setVisibility(View.VISIBLE);
			lastChapterView.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.lianzai);
		}
		
		// The button reads continue only when the book has a shelf row with sortid 1 and its file
		// or folder is ready; otherwise it reads start.
		if(isBookOnShelf(this.bookId) && isBookFileReady(getBookFilePath(this.bookId))) {
			readButton.setText("继续阅读");
		} else {
			readButton.setText("开始阅读");
		}

		titleText.setText(b.bookName);
		if(setJoinedTextPair(authorView, "作者: ", b.bookAuthor))
			progressAuthor.setVisibility(View.GONE);
		if(setJoinedTextPair(categoryView, "类别: ", b.category))
			progressCategory.setVisibility(View.GONE);
		if(setJoinedTextPair(copyrightView, "版权: ", b.copyRight))
			progressCopyright.setVisibility(View.GONE);

		// 简介
		if(b.summary==null || b.summary.equals("") || b.summary.equals("null"))
			summaryView.setText("暂无简介");
		else
			summaryView.setText("  " + b.summary);

		// 封面
		Bitmap coverBitmap = BitmapCache.getInstance(this).loadBitmapCached(b.previewUrl);
		// On a cache miss the cover is fetched only when a URL exists and the network policy
		// allows it; otherwise the default image is shown with the title overlaid.
		if(coverBitmap == null) {
			if (b.previewUrl != null && !"".equals(b.previewUrl) && shouldLoadCoverFromNet()) {
				try{
					// Stores a slash plus the cover's cache name in the lastchapter column of the
					// user's shelf row; a failure here is only logged and does not stop the
					// download request.
					this.updateLastChapter(b.bookId, "/"+BitmapCache.getInstance(this).toCacheName(b.previewUrl));
				}catch (Exception e) {
					e.printStackTrace();
				}

				// 开始下载封面
				netLoader.sendRequest(b.previewUrl, 1);
			} else {
				coverImage.setImageResource(R.drawable.bdefault);
				// Names longer than six characters are cut to five plus an ellipsis, so a
				// seven-character name shows five characters and three dots, while a six-character
				// name shows whole.
				if(b.bookName.length() > 6)
					coverTitle.setText(b.bookName.substring(0, 5)+"..."); 
				else
					coverTitle.setText(b.bookName); 
			}
		} else {
			try{
				this.updateLastChapter(b.bookId, "/"+BitmapCache.getInstance(this).toCacheName(b.previewUrl));
				}catch (Exception e) {
					e.printStackTrace();
				}
			
			// A cached bitmap replaces the overlaid title, which is only needed over the default
			// image.
			coverImage.setImageBitmap(coverBitmap);
			coverTitle.setText("");
		}

		// The share button stays disabled from onCreate until a full bind reaches this point.
		if(mode == modeFull) {
			try {
				shareButton.setEnabled(true);
				shareButton.setTextColor(0xff4d8016);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The last-chapter view carries the download click listener set in onCreate; an absent
			// name shows an underlined placeholder instead.
			if(!isFull) {
				if(b.lastChapterName == null || b.lastChapterName.equals("") || b.lastChapterName.equals("null"))
					lastChapterView.setText(Html.fromHtml("<u>"+"无"+"</u>"));
				else
					lastChapterView.setText(Html.fromHtml("<u>"+b.lastChapterName+"</u>"));
			}

			// ticketsNum is an int, so all three parts are present and the text reads label,
			// number and unit, for example the label then 12 then the unit; the return value is
			// not needed.
			setJoinedTextTriple(ticketsView, "推荐: ", String.valueOf(b.ticketsNum), "票");

			// 最新点评列表
			if(b.comments==null || b.comments.equals("") || b.comments.equals("null")) {
				commentCountView.setText("");
				commentItem1.setVisibility(View.GONE);
				commentItem2.setVisibility(View.GONE);
				commentItem3.setVisibility(View.GONE);
				addCommentButton.setText("暂无评论/发表评论");
			}
			else {
				// Each comment line is split at its first colon: the part before fills the comment
				// text and the part after fills the author view, so 'Nice book:reader1' gives text
				// Nice book and author reader1. At most three rows show; rows past the parsed
				// count are hidden.
				int uiItemCount = parseChapterLines(b.comments);
				RelativeLayout[] uiItemLayouts = {commentItem1, commentItem2, commentItem3};
				TextView[] commentItems = {commentText1, commentText2, commentText3};
				TextView[] authorViews = {commentAuthor1, commentAuthor2, commentAuthor3};
				for(int i=0; i<3; ++i) {
					if(i < uiItemCount) {
						uiItemLayouts[i].setVisibility(View.VISIBLE);
						commentItems[i].setText(chapterNames[i]);
						authorViews[i].setText(chapterValues[i]);
					} else {
						uiItemLayouts[i].setVisibility(View.GONE);
					}
				}
				
				// With commentSize of three or fewer, the add-comment text becomes the plain
				// post-comment prompt; above three it keeps its current text.
				if(b.commentSize <= 3)
					addCommentButton.setText("发表评论");
				
				commentCountView.setText(b.commentSize + " 评论");
			}

			// 开始绘制评分到控件上
			SpannableString sp = new SpannableString(" ★★★★★");
			sp.setSpan(new ForegroundColorSpan(0xffff9900), 1, 1+b.starLevel,
			    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ratingView.setText(sp);
			
			// The similar-book arrays are read in parallel by index, so each must be at least as
			// long as similarBookIds; star levels are parsed as integers and a non-numeric value
			// throws.
			if(b.similarBookIds!=null && b.similarBookIds.length > 0 && !isOffline) {
				commentList.setVisibility(View.VISIBLE);
				moreCommentView.setVisibility(View.VISIBLE);
				commentLoadingLayout.setVisibility(View.GONE);
				for(int i=0; i<b.similarBookIds.length; ++i) {
					BookCityItem c = new BookCityItem();
					c.title = b.similarBookNames[i];
					c.bookId = b.similarBookIds[i];
					c.subtitle = b.similarIncipits[i];
					c.author = b.similarAuthors[i];
					c.status = b.similarStatuses[i];
					c.score = Integer.parseInt(b.similarStarLevels[i]);
					c.commentCount = b.similarCommentSizes[i];
					c.readCount = b.similarDownNums[i];
					c.tag = b.similarFees[i];
					c.placeholderRes = R.drawable.loading_img;
					c.coverUrl = b.similarPreviewUrls[i];
					commentAdapter.addItem(c);
				}
				// Listeners are matched to adapter positions through similarBookIds, so the
				// adapter is expected to hold exactly these items in this order.
				View.OnClickListener[] listeners = new View.OnClickListener[commentAdapter.getCount()];
				for(int i=0; i<listeners.length; ++i) {
					listeners[i] = new BookLinkFactory(this, b.similarBookIds[i]).createClickListener();
				}
				commentList.setAdapter(commentAdapter, listeners);
			} else {
				moreCommentView.setVisibility(View.GONE);
				commentLoadingLayout.setVisibility(View.GONE);
			}
		}
		
		
		// Runs in both modes: the category view's current text becomes one clickable span, and
		// LinkMovementMethod makes it respond to taps.
		categoryLinks.setMovementMethod(LinkMovementMethod.getInstance());
		categoryLinks.setText(this.linkifyCategory(categoryLinks.getText().toString(), "分类"));
	}
	
	private void openReader(String file, String path, String chapter) {
		// Starts the reader with CLEAR_TOP. With a path, it first stamps the shelf row's date and
		// isread, then passes the file name, the origin tag, an optional table-of-contents title
		// and the path as intent data; with a null path the reader starts with none of these.
		Intent intent = new Intent();
		intent.setClass(bookinfo.this, ReaderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(path != null) {
			this.updateReadTime();
			this.markBookRead();
			intent.setAction(Intent.ACTION_VIEW);
			Bundle bundle = new Bundle();
			bundle.putString("bookname", file);
			bundle.putString("origin", "interior");
			// 添加目录标题到bundle
			if(chapter != null) {
				bundle.putString("tocTitle", chapter);
			}
			intent.putExtras(bundle);
			intent.setData(Uri.parse(path));
		}

		startActivity(intent);
	}

	/**
	 * Joins the parts that are neither null, empty nor the literal text null and shows them;
	 * returns true only when both parts were used, and false when the view is null. For example,
	 * the author label with a null value shows just the label and returns false.
	 */
	private boolean setJoinedTextPair(
		TextView tv, String a, String b) {
		boolean result = false;
		if(tv != null) {
			String s = "";
			int nonEmptyCount = 0;
			if(a != null && !"".equals(a) && !"null".equals(a)) {
				s += a;
				++nonEmptyCount;
			}
			if(b != null && !"".equals(b) && !"null".equals(b)) {
				s += b;
				++nonEmptyCount;
			}
			tv.setText(s);
			result = (2 == nonEmptyCount);
		}
		return result;
	}

	/**
	 * Same joining rule over three parts; true only when all three are used.
	 */
	private boolean setJoinedTextTriple(
		TextView tv, String a, String b, String c) {
		boolean result = false;
		if(tv != null) {
			String s = "";
			int nonEmptyCount = 0;
			if(a != null && !"".equals(a) && !"null".equals(a)) {
				s += a;
				++nonEmptyCount;
			}
			if(b != null && !"".equals(b) && !"null".equals(b)) {
				s += b;
				++nonEmptyCount;
			}
			if(c != null && !"".equals(c) && !"null".equals(c)) {
				s += c;
				++nonEmptyCount;
			}
			tv.setText(s);
			result = (3 == nonEmptyCount);
		}
		return result;
	}

	// 重置界面为加载中状态，并重新请求书籍信息
	final void resetViews() {
		// Puts every field back to its label-only loading state with spinners visible and the
		// cover placeholder text, then re-sends the detail request for bookId; the comment loading
		// row shows only when not offline.
		downloadButton.setVisibility(View.GONE);
		coverImage.setImageResource(R.drawable.bdefault);
		coverTitle.setText("封面下载中...");
		lastChapterView.setVisibility(View.GONE);
		
		progressAuthor.setVisibility(View.VISIBLE);
		progressCategory.setVisibility(View.VISIBLE);
		progressTags.setVisibility(View.VISIBLE);
		progressCopyright.setVisibility(View.VISIBLE);
		progressSummary.setVisibility(View.VISIBLE);
		progressRating.setVisibility(View.VISIBLE);
		
		authorView.setText("作者: ");
		categoryView.setText("类别: ");
		copyrightView.setText("版权: ");
		lastChapterView.setText("");

		summaryView.setText("简介: ");
		ticketsView.setText("推荐: ");

		progressComment1.setVisibility(View.VISIBLE);
		progressComment2.setVisibility(View.VISIBLE);
		progressComment3.setVisibility(View.VISIBLE);
		commentAuthor1.setText("评论: ");
		commentAuthor2.setText("评论: ");
		commentAuthor3.setText("评论: ");
		commentList.setVisibility(View.GONE);
		if(isOffline) {
			commentLoadingLayout.setVisibility(View.GONE);
			moreCommentView.setVisibility(View.GONE);
		} else {
			commentLoadingLayout.setVisibility(View.VISIBLE);
			moreCommentView.setVisibility(View.VISIBLE);
		}
		
		netLoader.sendBytesRequest(
		"http://books.example/mobile/singlebook/android/3.1", 
		ServerApi.buildResourceIdRequest(bookId),
		3);
	}
	
	/**
	 * Creates the parent folders from everything before the last slash, then writes and flushes
	 * the bytes, closing the stream even when the write fails. Returns false on IOException; the
	 * path must contain a slash, because the substring step otherwise throws an index exception
	 * this catch does not handle.
	 */
	private boolean writeFile(String a, byte[] b) {
		boolean result = false;
		try {
			File f = new File(a.substring(0, a.lastIndexOf("/")));
			f.mkdirs();
			FileOutputStream fo = new FileOutputStream(a);
			try {
				fo.write(b);
				fo.flush();
			} finally {
				fo.close();
			}
			result = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes the given text into lastchapter for this book's row owned by the current user;
	 * bindBook passes a slash plus the cover's cache name.
	 */
	private void updateLastChapter(String bookid, String lastChapter) {
		String[] args = new String[] {lastChapter, bookid, UserSettings.getUserName()};
		BookshelfStore store = BookshelfStore.getInstance(appContext);
		store.openWritable();
		store.execSql(
		"UPDATE mybooks SET lastchapter=? where bookid=? and userid=?;", args);
		store.close();
	}
	
	final void openDownloadList() {
		// A shelved book with a ready file goes to the chapter list with autodownload on;
		// otherwise the download page opens for the main book, since isSubBook is cleared first.
		if(isBookOnShelf(bookId) && isBookFileReady(getBookFilePath(bookId))) {
			Intent intent = new Intent();
			intent.setClass(bookinfo.this, bookdownloadlist.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bookinfo", bookInfo);
			bundle.putString("bookid", bookId);
			bundle.putBoolean("autodownload", true);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			isSubBook = false;
			openDownloadPage();
		}
	}
	
	final void openLocalBook(String targetBookId, String chapter) {
		// Looks up the user's shelf row with sortid 1; without one, the method returns and nothing
		// opens. With a row, the chapter index is written through ChapterCache for the activity's
		// bookId before the reader starts, and a failed write shows a toast asking to download
		// again.
		String[] args = new String[] {targetBookId, UserSettings.getUserName()};
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		Cursor cursor = store.rawQuery(
		"SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);

		if (cursor.moveToFirst()) {
			String file = cursor.getString(cursor.getColumnIndex("bookname"));
			String path = cursor.getString(cursor.getColumnIndex("url"));
			cursor.getString(cursor.getColumnIndex("bookauthor"));
			cursor.close();
			store.close();

			ChapterCache cc = ChapterCache.getInstance(this, bookId);
			if(cc.writeBookIndex(bookInfo, null))
				openReader(file, path, chapter);
			else
				Toast.makeText(bookinfo.this, "文件不存在，请重新下载！", Toast.LENGTH_LONG).show();
		} else {
			cursor.close();
			store.close();
		}
	}
	
	// 目录须含多于一个文件才算就绪
	final boolean isBookFileReady(String path) {
		// A null or empty path is never ready, a folder whose listing comes back null is not
		// ready, and a non-folder path is ready simply when it exists.
		boolean isReady = true;
		if(path == null || path.equals("")) {
			isReady = false;
		} else {
			File f = new File(path);
			if(f.isDirectory()) {
				String[] files = f.list();
				if(files != null && files.length > 1)
					isReady = true;
				else
					isReady = false;
			} else {
				isReady = f.exists();
			}
		}
		return isReady;
	}
	
	final String getLastDownloadedChapter(String bookId) {
		// Rows are sorted by orderid descending and only the first is examined: its name is
		// returned when isdown is non-zero, and null when isdown is zero or there are no rows.
		// With orderids 1 to 10 and chapter 10 not downloaded, the result is null even if chapter
		// 9 is.
		String done = null;
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		Cursor cursor = store.rawQuery(
		"SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid DESC;", 
		new String[] {bookId, UserSettings.getUserName()});
		for(; cursor.moveToNext();) {
			done = cursor.getString(cursor.getColumnIndex("name"));
			int downloadSatus = cursor.getInt(
			cursor.getColumnIndex("isdown"));
			if(downloadSatus == 0)
				done = null;
			break;
		}
		cursor.close();
		store.close();
		return done;
	}
	
	final void openDownloadPage() {
		// Does nothing without bookInfo, or when a sub-book is requested but subBook is null. The
		// pack order is all when bookInfo's feeType is 1 and 0 otherwise, taken from the main book
		// even when the sub-book is sent.
		if(bookInfo != null) {
			Bundle downloadBundler = new Bundle();
			if(isSubBook) {
				if(subBook == null)
					return;
				downloadBundler.putString(
					"bookid", subBook.bookId);
				downloadBundler.putString(
					"packorder", (bookInfo.feeType == 1)? "all" : "0");
				downloadBundler.putSerializable("bookinfo", subBook);
			} else {
				downloadBundler.putString(
					"bookid", bookId);
				downloadBundler.putString(
					"packorder", (bookInfo.feeType == 1)? "all" : "0");
				downloadBundler.putSerializable("bookinfo", bookInfo);
			}
			downloadBundler.putBoolean("hidecanval", true);
			Intent downloadIntent = new Intent();
			downloadIntent.putExtras(downloadBundler);
			downloadIntent.setClass(bookinfo.this, BookDownLoad.class);
			startActivity(downloadIntent);
		}
	}
	
	private void markBookRead() {

		// Sets isread to 1 on this book's shelf row for the current user.
		String[] args = new String[] { "1", this.bookId,
				com.velvinor.user.UserSettings.getUserName() };
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		store.execSql(
				"UPDATE mybooks SET isread=? where bookid=? and userid=?;",
				args);
		store.close();
	}
	
	final boolean isBookOnShelf(String bookId) {
		// Only rows with sortid 1 count as on the shelf; cursor and store are closed on both
		// branches.
		boolean isOnShelf = true;
		String[] args = new String[] {bookId, UserSettings.getUserName()};
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		Cursor cursor = store.rawQuery(
		"SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);
		if (cursor.moveToFirst()) {
			cursor.close();
			store.close();
		} else{
			isOnShelf = false;
			cursor.close();
			store.close();
		}
		return isOnShelf;
	}
	
	final String getBookFilePath(String bookId) {
		// Returns the url column of the same shelf row, or null when the book is not shelved;
		// isBookFileReady treats null as not ready.
		String path = null;
		String[] args = new String[] {bookId, UserSettings.getUserName()};
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		Cursor cursor = store.rawQuery(
		"SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", args);
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndex("url"));
		}
		cursor.close();
		store.close();
		return path;
	}
	
	private void updateReadTime() {
		// Stores the current time in milliseconds, as text, in the date column.
		String[] args = new String[] {"" + System.currentTimeMillis(), this.bookId, UserSettings.getUserName()};
		BookshelfStore store = BookshelfStore.getInstance(this);
		store.openWritable();
		store.execSql(
		"UPDATE mybooks SET date=? where bookid=? and userid=?;", args);
		store.close();
	}
	
	final void openChapterList() {
		// Opens the chapter list without the autodownload flag that openDownloadList sets,
		// forwarding the origin tag when known.
		Intent intent = new Intent();
		intent.setClass(bookinfo.this, bookdownloadlist.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bookinfo", bookInfo);
		bundle.putString("bookid", bookId);
		if(fromPage != null)
			bundle.putString("wherecome", fromPage);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	final void openBookById(String bookId) {
		// Opens a shelved book with no table-of-contents title.
		this.openLocalBook(bookId, null);
	}
	
	private boolean shouldLoadCoverFromNet() {
		// Allows cover downloads on Wi-Fi always, and on other networks only when the WLAN-only
		// sync setting is off.
		return isWifiConnected() || !(new SettingCloudSync(this).isWlanOnly());
	}
	
	private boolean isWifiConnected() {
		// False when there is no active network or it is unavailable; otherwise true only for the
		// Wi-Fi network type.
		boolean isWifi = false;
        ConnectivityManager manager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.isAvailable())
            isWifi = activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI;
        return isWifi;
	}
	
	final void openComments() {
		com.umeng.a.a_2.a(bookinfo.this, "bookinfo", "评论");
		// Opens the web client in moreComment mode for this book, forwarding the origin tag when
		// known.
		Intent intent = new Intent();
		intent.putExtra("type", "moreComment");
		intent.putExtra("bookid", bookId);
		if(fromPage != null)
			intent.putExtra("wherecome", fromPage);
		intent.setClass(bookinfo.this, ClientToWeb.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(intent);
	}
	
	// 每行格式：名称:内容，返回有效行数
	public int parseChapterLines(String lines) {
		// Carriage returns are dropped first so CRLF and LF input split the same way. Lines
		// without a colon, or with one in first position, are skipped, and kept pairs are packed
		// from index 0, so 'a:1\nbad\n:x\nb:2:3' yields two pairs, the second being b with value
		// 2:3.
		StringBuffer linesBuilder = new StringBuffer();
		for(int i=0; i<lines.length(); ++i) {
			if(lines.charAt(i) != '\r')
				linesBuilder.append(lines.charAt(i));
		}
		String[] linesArray = linesBuilder.toString().split("\n");
		
		chapterNames = new String[linesArray.length];
		chapterValues = new String[linesArray.length];

		int paired = 0;
		for(int i=0; i<linesArray.length; ++i) {
			int pos = linesArray[i].indexOf(":");
			if(pos > 0) {
				chapterNames[paired] = linesArray[i].substring(0, pos);
				chapterValues[paired] = linesArray[i].substring(pos+1, linesArray[i].length());
				++paired;
			}
		}
		
		return paired;
	}

	// 保存书籍信息
	void saveBookInfoCache(String bookId, byte[] content) {
		// Null or empty content is ignored. The bytes go to a file with a trailing tilde first and
		// replace the real cache file only after a successful write, so a failed write keeps the
		// previous cache.
		if(content != null && content.length > 0) {
			String path = BookCityHelper.bookCachePath+bookId+".info";
			String tempPath = path+"~";
			if(this.writeFile(tempPath, content)) {
				new File(path).delete();
				new File(tempPath).renameTo(new File(path));
			}
		}
	}

	// 读取缓存中的书籍详细信息
	com.velvinor.sunshinereader.logo.BookInfo loadBookInfoCache(String bookId) {
		// Reads the whole cache file, decodes it as UTF-8 and tries the server detail parser
		// first; if that yields null, it falls back to reading a flat JSON object. Any failure,
		// including a missing file or a missing required key, returns null; chapterMd5 alone is
		// optional.
		com.velvinor.sunshinereader.logo.BookInfo result = null;
		try {
			String path = BookCityHelper.bookCachePath+bookId+".info";
			FileInputStream stream = new FileInputStream(path);
			byte[] buffer;
			try {
				buffer = new byte[stream.available()];
				stream.read(buffer);
			} finally {
				stream.close();
			}
			String json = EncodingUtils.getString(buffer, "UTF-8");
			if(json==null || "".equals(json)) {
				result = null;
			} else {
				result = ServerApi.parseBookDetail(json);
				if(result == null) {
					JSONObject object = new JSONObject(json);
					if(object != null) {
						result = new BookInfo();
						result.bookId = object.getString("bookID");
						result.bookName = object.getString("bookName");
						result.status = object.getString("status");
						result.bookAuthor = object.getString("bookAuthor");
						result.category = object.getString("bookCategory");
						result.copyRight = object.getString("copyRight");
						result.lastChapterName = object.getJSONObject("lastChapter").
								getString("cName");
						result.ticketsNum = object.getInt("ticketsNum");
						result.summary = object.getString("summary");
						result.starLevel = object.getInt("starLevel");
						result.previewUrl = object.getString("previewUrl");
						result.updateTime = object.getString("updateTime");
						result.incipit = object.getString("incipit");
						result.chapterMd5 = object.optString("chapterMd5");
					}
					stream.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Recorded before anything else so closeInstance can reach this activity.
		currentInstance = this;
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);	
		super.onCreate(savedInstanceState);
		
		isOffline = true;
		isNoMenu = true;
		
		// Window flags and the no-title feature are set before setContentView, which Android
		// requires for requestWindowFeature.
		if(BookCityHelper.getInstance().fullScreenOption.getValue())
			getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bookinfo);

		appContext = getApplicationContext();

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		netLoader = new NetRequestQueue(this, handler);

		// 解析传入的参数
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The extras bundle must be present; bookinfo may be absent, in which case the first
		// bindBook returns early unless a cache file loads.
		bookInfo = (BookInfo)bundle.getSerializable("bookinfo");
		bookId = bundle.getString("bookid");
		bookStatus = bundle.getString("bookstatus");
		
		fromPage = bundle.getString("wheretobookinfo");
		// 如果没有传递书籍ID，则使用bookInfo中的书籍ID
		if(bookId == null) {
			if(bookInfo != null)
				bookId = bookInfo.bookId;
		}
		
		// 优先使用本地缓存的书籍信息
		com.velvinor.sunshinereader.logo.BookInfo cachedInfo = loadBookInfoCache(bookId);
		if(cachedInfo != null)
			bookInfo = cachedInfo;
		
		ImageButton cancelButton = (ImageButton)findViewById(R.id.btnReturn);
		cancelButton.setOnClickListener(new BookInfoFinishClickListener(this));

		// The view with id shelf is reused as the share button.
		shareButton = (Button)findViewById(R.id.shelf);
		shareButton.setText("分享");
		shareButton.setOnClickListener(new BookInfoShareClickListener(this));
		
		topFrame = (FrameLayout)this.findViewById(R.id.book_title_footer_layout_root);
		bottomFrame = (FrameLayout)this.findViewById(R.id.book_footer_layout);
		
		LinearLayout lnrBookInfo = (LinearLayout)this.findViewById(R.id.book_info_layout);
		// Alpha 170 of 255 leaves the panel background about two-thirds opaque.
		lnrBookInfo.getBackground().setAlpha(170);

		titleText = (ScrollTextView)findViewById(R.id.title);
		authorView = (TextView)findViewById(R.id.author);
		categoryView = (TextView)findViewById(R.id.category);
		summaryView = (TextView)findViewById(R.id.content);
		ratingView = (TextView)findViewById(R.id.score);
		commentCountView = (TextView)findViewById(R.id.commentCount);
		ticketsView = (TextView)findViewById(R.id.tickets);

		statusIcon = (ImageView)findViewById(R.id.statusIcon);
		statusIcon.setVisibility(View.GONE);
		
		copyrightView = (TextView)findViewById(R.id.copyright);
		lastChapterView = (ScrollTextView)findViewById(R.id.lastChapter);

		commentText1 = (TextView)findViewById(R.id.text1);
		commentText2 = (TextView)findViewById(R.id.text2);
		commentText3 = (TextView)findViewById(R.id.text3);

		commentAuthor1 = (TextView)findViewById(R.id.item1_author);
		commentAuthor2 = (TextView)findViewById(R.id.item2_author);
		commentAuthor3 = (TextView)findViewById(R.id.item3_author);

		extraLayout = (RelativeLayout)this.findViewById(R.id.extraLine);
		
		commentItem1 = (RelativeLayout)this.findViewById(R.id.commentItem1);
		commentItem2 = (RelativeLayout)this.findViewById(R.id.commentItem2);
		commentItem3 = (RelativeLayout)this.findViewById(R.id.commentItem3);
		commentItem4 = (RelativeLayout)this.findViewById(R.id.commentItem4);
		
		addCommentButton = (TextView)findViewById(R.id.addComment);
		
		detailLayout = (LinearLayout)findViewById(R.id.detailLayout);
		
		readButton = (Button)findViewById(R.id.read);
		shelfButton = (Button)findViewById(R.id.addShelf);
		
		moreCommentView = (TextView)findViewById(R.id.previewCommentText);
		
		categoryLinks = (TextView)findViewById(R.id.category2);

		coverImage = (ImageView)findViewById(R.id.cover_preview);
		coverTitle = (TextView)findViewById(R.id.cover_text);
		coverImage.setImageResource(R.drawable.bdefault);
		
		bottomLayout = (LinearLayout)findViewById(R.id.book_info_footer_layout);
		hintView = (TextView)findViewById(R.id.networkHint);
		detailScrollView = (ScrollView)findViewById(R.id.bookinfo_detail_layout);
		
		// The else branch maps the origin tag shujia to the first tab, bookcity to the third and
		// bookcity_net to the fourth.
		if(isNoMenu) {
			findViewById(2131165278).setVisibility(View.GONE);
		} else {
			int[] buttonIds = {R.id.button_shujia, R.id.button_xiandu, R.id.button_shucheng, R.id.button_paihang, R.id.button_geren};
			Button[] bottomBar = new Button[buttonIds.length];
			for(int i = 0; i < buttonIds.length; ++i) {
				int x = i;
				bottomBar[x] = (Button)findViewById(buttonIds[x]);
				bottomBar[x].setOnClickListener(new TabClickListener(this, i));
			}
			
			// 重点更新当前选项卡
			if(fromPage != null) {
				if(fromPage.equals("shujia"))
					bottomBar[0].setSelected(true);
				else if(fromPage.equals("bookcity"))
					bottomBar[2].setSelected(true);
				else if(fromPage.equals("bookcity_net"))
					bottomBar[3].setSelected(true);
			}
		}
		
		commentList = (LinearLayoutForListView)this.findViewById(R.id.previewCommentList);
		commentAdapter = new BookCityListAdapter(this, handler);
		commentAdapter.setPageType("bookinfo");

		commentLoadingLayout = (LinearLayout)findViewById(R.id.preview_progress);
		commentProgress = (ProgressBar)findViewById(R.id.preview_progress_mini);
		commentLoadingText = (TextView)findViewById(R.id.preview_text);
		
		summaryDialog = new AlertDialog.Builder(this)
		.setTitle("【内容简介】")
		.setPositiveButton("确定", new BookInfoDismissClickListener(this)
		).create();

		shelfButton.setOnClickListener(
			new BookInfoCatalogClickListener(this)
			);
		
		readButton.setOnClickListener(
			new BookInfoReadClickListener(this)
			);
		
		lastChapterView.setOnClickListener(new BookInfoDownloadClickListener(this));

		hintView.setVisibility(View.GONE);

		downloadButton = (Button)this.findViewById(R.id.chapterList);
		downloadButton.setVisibility(View.GONE);
		downloadButton.setOnClickListener(new BookInfoToggleClickListener(this));
		
		// 绑定显式内联进度条对象
		coverProgress = (ProgressBar)findViewById(R.id.cover_preview_progress);
		progressAuthor = (ProgressBar)this.findViewById(R.id.author_progress);
		progressCategory = (ProgressBar)this.findViewById(R.id.category_progress);
		progressTags = (ProgressBar)this.findViewById(R.id.tags_progress);
		progressCopyright = (ProgressBar)this.findViewById(R.id.copyright_progress);
		progressSummary = (ProgressBar)this.findViewById(R.id.content_progress);
		progressRating = (ProgressBar)this.findViewById(R.id.score_progress);
		progressComment1 = (ProgressBar)this.findViewById(R.id.text1_progress);
		progressComment2 = (ProgressBar)this.findViewById(R.id.text2_progress);
		progressComment3 = (ProgressBar)this.findViewById(R.id.text3_progress);
		
		// The detail request is sent before the partial bind below, so the cached or passed data
		// fills the screen while the reply is pending.
		netLoader.sendBytesRequest(
		"http://books.example/mobile/singlebook/android/3.1", 
		ServerApi.buildResourceIdRequest(bookId),
		3);

		// 修正”开始阅读“按钮文本
		if(isBookOnShelf(bookId) && isBookFileReady(getBookFilePath(bookId)))
			readButton.setText("继续阅读");
		else
			readButton.setText("开始阅读");

		// Share stays disabled until bindBook runs in full mode.
		shareButton.setEnabled(false);
		shareButton.setTextColor(getResources().getColor(2131230774));
		
		if(isOffline) {
			commentList.setVisibility(View.GONE);
			commentLoadingLayout.setVisibility(View.GONE);
			moreCommentView.setVisibility(View.GONE);
		}
		
		// 评论项点击监听
		BookInfoRefreshClickListener bil = new BookInfoRefreshClickListener(this);
		commentItem1.setOnClickListener(bil);
		commentItem2.setOnClickListener(bil);
		commentItem3.setOnClickListener(bil);
		commentItem4.setOnClickListener(bil);
		extraLayout.setOnClickListener(bil);
		
		// 根据缓存文件渲染出初步视图
		bindBook(bookInfo, modePartial);
	}
	
	@Override
	public void onDestroy() {
		if(currentInstance == this)
			currentInstance = null;
		super.onDestroy();
		ActivityTracker.remove(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(bookinfo.this);
	}
	
	// 回到界面触发函数
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(bookinfo.this);
		
		// Reapplies the header and footer backgrounds and rechecks shelf state on every return,
		// since reading or downloading elsewhere can change whether the book is shelved and ready.
		com.velvinor.sunshinereader.logo.BookCityHelper.applyBackground(this, topFrame, bottomFrame);
		
		// 修正”开始阅读“按钮文本
		if(isBookOnShelf(bookId) && isBookFileReady(getBookFilePath(bookId)))
			readButton.setText("继续阅读");
		else
			readButton.setText("开始阅读");
		
		commentAdapter.notifyDataSetChanged();
	}

	// 界面可见时刷新列表与封面
	@Override
	public void onStart() {
		super.onStart();
		
		// Invalidates the adapter so its rows are rebuilt whenever the screen becomes visible.
		if(commentAdapter != null)
			commentAdapter.notifyDataSetInvalidated();
		
		// 重新载入封面
		if(bookInfo != null) {
			
			// A cover downloaded while the screen was hidden is picked up from the bitmap cache,
			// and the downloading placeholder text is cleared whether or not a bitmap was found.
			Bitmap coverBitmap = BitmapCache.getInstance(this).loadBitmapCached(bookInfo.previewUrl);
			if(coverBitmap != null)
				coverImage.setImageBitmap(coverBitmap);
			if(coverTitle.getText().toString().equals("封面下载中...")) 
				coverTitle.setText("");
		}
		if(isBookOnShelf(bookId) && isBookFileReady(getBookFilePath(bookId)))
			readButton.setText("继续阅读");
		else
			readButton.setText("开始阅读");
	}
}
