/*
 * Lists book-store categories and, for a chosen leaf category, that category's books, in one
 * ListView. In mode 0 it shows categories through adapter and rawItems; in mode 1 it shows books
 * through bookAdapter and books. Both lists share one footer that shows loading, retry or error.
 * loadPage picks the cache or a network request by mode and source, and parseResponse turns reply
 * bytes into rows. In mode 1, scrolling to the end asks for the next page.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.CategoryResult;
import com.velvinor.sunshinereader.logo.CatalogResult;
import com.velvinor.sunshinereader.logo.ChapterInfo;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class tuijian extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * 0 for the category list, 1 for the books of one category. onCreate switches to 1 when
	 * started with a categoryId, and the back key returns to 0.
	 */
	int mode;

	ListView listView;
	BookCityListAdapter adapter;
	BookCityListAdapter bookAdapter;
	
	NetRequestQueue netRequest;
	Button retryButton;
	TextView statusText;
	ProgressBar progressBar;
	/**
	 * Set by loadPage before it fetches. While it is true, further loadPage calls only redraw the
	 * loading footer.
	 */
	boolean loading;
	
	int categoryId;
	String title;
	
	Vector books;
	Vector rawItems;
	
	/**
	 * Per-user preferences holding the first listed book's name and id. addBook writes them only
	 * on a screen whose title contains 新书.
	 */
	StringOption bookNamePref = new StringOption("bookcity_" + UserSettings.getUserName()
			, "new_bookname"
			, "");
	StringOption bookIdPref = new StringOption("bookcity_" + UserSettings.getUserName()
			, "new_bookid"
			, "");


	/**
	 * pageIndex is the page last asked for, and pageCount is the page total from the last parsed
	 * reply. A pageCount of 0 means the total is not known yet.
	 */
	int pageIndex = 0;
	int pageCount = 0;

	/**
	 * Chooses which request and cache type loadPage uses. It stays 1 on the category screen and is
	 * read from the extras on a book screen.
	 */
	int source = 1;

	PageCache cache;
	View footerView;
	PageCache localCache;
	private final Handler handler = new TuijianHandler(
			this);

	/**
	 * The footer counts in getCount. With 30 books plus the footer the count is 31, so the next
	 * page is asked for once row 30, the footer, is the last visible row.
	 */
	final void checkLoadMore() {
		if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
			loadPage(pageIndex + 1);
		}
	}
	
	/**
	 * Fetches page index unless pageCount is known and index lies past it. With pageCount 3,
	 * indexes 0 to 2 go through and 3 is dropped.
	 */
	void loadPage(int index) {
		if (pageCount <= 0 || index <= pageCount - 1) {
			if (mode == 1) {
				if (loading) {
					showLoading();
				} else {
					pageIndex = index;
					loading = true;
					showLoading();
					switch (source) {
					// Book pages always come from the network, 30 per page for categoryId, sent
					// with the number 2.
					case 0:
						netRequest
								.sendBytesRequest(
										"http://sz.bookstore.example/mobile/singlebook/android/3.1",
										ServerApi.buildClassListRequest(index, 30, 0, categoryId), 2);
						break;
					case 1:
						netRequest
								.sendBytesRequest(
										"http://sz.bookstore.example/mobile/singlebook/android/3.1",
										ServerApi.buildRecommendPageRequest(index, 30, 0, categoryId), 2);
						break;
					default:
						break;
					}
				}
			} else {
				// Category mode tries the stored reply first. A hit is parsed at once and ends the
				// load here, with no network request.
				if (loading) {
					showLoading();
				} else {
					pageIndex = index;
					loading = true;
					showLoading();
					byte[] data = null;
					switch (source) {
					case 0:
						data = localCache.load(2, index);
						break;
					case 1:
						data = localCache.load(15, index);
						break;
					default:
						break;
					}
					if (data != null) {
						parseResponse(data);
						loading = false;
						hideLoading();
					} else {
						// On a miss, the request is built with 0 and 999 and sent with the number
						// 1. It is the same for any index.
						switch (source) {
						case 0:
							netRequest.sendBytesRequest("http://sz.bookstore.example/mobile/singlebook/android/3.1",
									ServerApi.buildItemListRequest(0, 999), 1);
							break;
						case 1:
							netRequest.sendBytesRequest("http://sz.bookstore.example/mobile/singlebook/android/3.1",
									ServerApi.buildRecommendRequest(0, 999), 1);//item集合
							break;
						default:
							break;
						}
					}
				}
			}
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Keeps the BookInfo in books at the same position as its row in bookAdapter, so openBookInfo
	 * can find it by list position.
	 */
	private void addBook(BookInfo book) {
		if (book != null ) {
			books.add(book);
			BookCityItem item = new BookCityItem();
			item.title = book.bookName;
			item.bookId = book.bookId;
			item.author = book.bookAuthor;
			item.subtitle = book.summary;
			item.coverUrl = book.previewUrl;
			
			item.tag = book.category;
			item.status = book.status;
			item.readCount = book.downNum;
			
			item.sequence = book.updateTime;
			item.placeholderRes = R.drawable.book_image_place;
			item.score = book.starLevel;
			bookAdapter.addItem(item);
			
			// books is never empty here. On a 新书 screen, each added book therefore writes the
			// first book's values into the preferences again.
			if(books.size()>0){
				if(title.indexOf("新书")>-1){
					bookNamePref.setValue(((BookInfo) books.elementAt(0)).bookName);
					bookIdPref.setValue(((BookInfo) books.elementAt(0)).bookId);
				}
			}
		}
	}

	/**
	 * Keeps the ChapterInfo in rawItems in step with its row in adapter, so one tap position
	 * indexes both.
	 */
	private void addCategory(ChapterInfo category) {
		if (category != null) {
			rawItems.add(category);
			BookCityItem item = new BookCityItem();
			item.title = category.name;
			item.placeholderRes = R.drawable.book_image_place;
			adapter.addItem(item);
		}
	}

	/**
	 * Turns one reply into rows for the current mode and sets the footer state.
	 */
	void parseResponse(byte[] returnData) {
		if (mode == 1) {
			CategoryResult bookPage = ServerApi.parseBookPage(new String(
					returnData));
			if (bookPage != null) {
				pageCount = bookPage.page;
				BookInfo[] bookData = bookPage.items;
				for (BookInfo item : bookData) {
					addBook(item);
				}
			}

			// The footer hides when the page is null or when total is at least page minus 1. For
			// example, total 5 and page 3 gives 5 >= 2, so it hides.
			if (bookPage == null || bookPage.total >= (bookPage.page - 1)) {
				hideLoading();
			}

		} else {

			CatalogResult catalogResult = null;
			switch (source) {
			case 0:
				catalogResult = ServerApi
						.parseBookClasses(new String(returnData));
				break;
			case 1:
				catalogResult = ServerApi
						.parseRecommendList(new String(returnData));
				break;
			default:
				break;
			}

			// A reply without newBooks adds no rows and leaves pageCount as it was.
			if (catalogResult != null && catalogResult.newBooks != null) {
				pageCount = catalogResult.page;
				ChapterInfo[] items = catalogResult.newBooks;
				for (ChapterInfo item : items) {
					addCategory(item);
				}
			}

			// Only category mode shows the retry footer for a reply that does not parse; book mode
			// just hides the footer.
			if (catalogResult == null) {
				showError();
			} else if (catalogResult.total >= (catalogResult.page - 1)) {
				hideLoading();
			}
		}
	}

	/**
	 * Only the book list asks for more pages on scroll; category mode never does.
	 */
	final class TuijianScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mode == 1) {
				checkLoadMore();
			}
		}
	
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Called before setAdapter in onCreate, because older platform versions accept a footer only
	 * before the adapter is set. The footer starts GONE until a load shows it.
	 */
	private void addFooter() {
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
	}

	final class TuijianItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mode == 1) {
				openBookInfo(position);
			} else {
				// A position at or past rawItems.size() is the footer row, so the tap is ignored.
				if (position >= rawItems.size()) {
					return;
				}
				ChapterInfo category = (ChapterInfo) rawItems
						.elementAt(position);
				// A category with size above 0 opens ClassificationRank with the whole category.
				// One with size 0 opens this screen again as a book list for its index.
				if (category.size > 0) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass( tuijian.this,
							ClassificationRank.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bookCategory", category);
					bundle.putString("title", category.name);
					bundle.putInt("source", source);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass( tuijian.this,
							tuijian.class);
					Bundle bundle = new Bundle();
					bundle.putInt("categoryId", category.index);
					bundle.putString("title", category.name);
					if (source == 1) {
						bundle.putInt("source", 1);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		}
	}

	/**
	 * The index check skips the footer row and any position beyond the loaded books.
	 */
	final void openBookInfo(int index) {
		if (index < books.size()) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass( tuijian.this, bookinfo.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bookinfo", (BookInfo) books
					.elementAt(index));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Retry asks again for pageIndex, which loadPage set to the page last asked for.
	 */
	final class TuijianRefreshClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			loadPage(pageIndex);
		}
	}

	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.INVISIBLE);
		statusText.setText("正在下载中……");
		footerView.setVisibility(View.VISIBLE);
		listView.invalidate();
	}

	final void hideLoading() {
		footerView.setVisibility(View.INVISIBLE);
		listView.invalidate();
	}

	/**
	 * The retry button takes the spinner's place, so the user can call loadPage(pageIndex) again.
	 */
	final void showError() {
		progressBar.setVisibility(View.INVISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		statusText.setText("对不起，联网失败，请稍后重试。");
		footerView.setVisibility(View.VISIBLE);
		listView.invalidate();
	}

	/**
	 * The footer, list, netRequest, vectors and both adapters are all built before loadPage(0),
	 * because loadPage and the footer methods use each of them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		cache = new PageCache(this);
		super.onCreate(savedInstanceState);

		localCache = new PageCache(this);
		
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (BookCityHelper.getInstance().fullScreenOption.getValue()) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView( R.layout.bookcity_list_view);
		
		mode = 0;

		footerView = LayoutInflater.from(this).inflate(R.layout.listfooter,
				null);
		retryButton = (Button) footerView
				.findViewById( R.id.RefreshBUtton);
		retryButton.setOnClickListener(new TuijianRefreshClick());
		progressBar = (ProgressBar) footerView
				.findViewById( R.id.ProgressBar);

		statusText = (TextView) footerView
				.findViewById( R.id.TextText);

		listView = (ListView) findViewById( R.id.BodyList);
		
		netRequest = new NetRequestQueue(this, handler);

		books = new Vector();
		rawItems = new Vector();

		listView.setOnItemClickListener(new TuijianItemClick());
		// This listener is set while mode is still 0, so the onScroll it triggers at once loads
		// nothing.
		listView.setOnScrollListener(new TuijianScrollListener());

		gestureDetector = new GestureDetector(this);
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);
		
		adapter = new BookCityListAdapter(this);
		bookAdapter = new BookCityListAdapter(this);

		addFooter();
		// The category adapter is set first; a categoryId extra swaps in bookAdapter.
		listView.setAdapter(adapter);
		// A leaf category opens this screen again with its id and name: it lists that
		// category's books (mode 1). source comes only when it is 1.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("categoryId")) {
			mode = 1;
			categoryId = extras.getInt("categoryId");
			title = extras.getString("title");
			// A missing source reads as 0 here. The field default of 1 applies only on the
			// category screen.
			source = extras.getInt("source", 0);
			listView.setAdapter(bookAdapter);
		}
		
		this.loadPage(0);
		
	}

	/**
	 * Fed every touch on the list by onTouch. Each gesture callback below returns false or does
	 * nothing, so the list keeps its own scrolling and taps.
	 */
	GestureDetector gestureDetector;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In book list mode, back returns to the category list
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On a book list, back returns to the categories on this same screen instead of
			// closing it. Any running request is cancelled and loading is cleared, so that
			// loadPage(0) is not blocked.
			if (mode == 1) {
				books.removeAllElements();
				mode = 0;
				listView.setAdapter(adapter);
				hideLoading();
				if (loading) {
					netRequest.cancelAll();
					loading = false;
				}
				loadPage(0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
