/*
 * Shows one paged list of books from the book store, loaded from a local cache or, 30 per page,
 * from the server. A tap opens a book's details. loadPage guards each fetch with pageCount and
 * loading. parseResponse adds each BookInfo to books and to adapter in step, and a footer under
 * the list shows loading, retry or error. Scrolling to the last row asks for the next page, and
 * the first book's name and id are kept in per-user preferences.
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
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public class xinshu extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	ListView listView;
	BookCityListAdapter adapter;
	
	NetRequestQueue netRequest;
	Button retryButton;
	TextView statusText;
	ProgressBar progressBar;
	/**
	 * Set by loadPage. While it is true, further loadPage calls return without doing anything, and
	 * a cache hit clears it again.
	 */
	boolean loading;
	
	Vector books;
	
	/**
	 * Per-user preferences that addBook overwrites with the first book in books.
	 */
	StringOption bookNamePref = new StringOption("bookcity_" + UserSettings.getUserName()
			, "nvxing_bookname"
			, "");
	StringOption bookIdPref = new StringOption("bookcity_" + UserSettings.getUserName()
			, "nvxing_bookid"
			, "");
	/**
	 * A pageCount of 0 means the total is not known yet, so any page may be asked for.
	 */
	int pageIndex = 0;
	int pageCount = 0;

	/**
	 * Never changed here, so loadPage always takes its source 1 branches.
	 */
	int source = 1;

	PageCache cache;
	View footerView;
	PageCache localCache;
	private final Handler handler = new XinshuHandler(
			this);

	/**
	 * The footer is the last row. With 30 books the count is 31, so page pageIndex+1 is asked for
	 * when row 30 is the last visible row.
	 */
	final void checkLoadMore() {
		if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
			loadPage(pageIndex + 1);
		}
	}

	void loadPage(int index) {
		// With pageCount 2, only indexes 0 and 1 pass, and a call made while loading is dropped.
		if (pageCount <= 0 || index <= pageCount - 1) {
			if (!loading) {
		
				pageIndex = index;
				loading = true;
				showLoading();
				byte[] data = null;
				switch (source) {
				case 0:
					data = localCache
							.load(ServerApi.BOOK_LIST_TYPE, index);
					break;
				case 1:
					data = localCache
							.load(ServerApi.TYPE_NOMAL, index);
					break;
				case 2:
					data = localCache
					.load(47, index);
					break;
				default:
					break;
				}
				// A cached page is parsed at once and ends the load without a network request.
				// parseResponse decides whether the footer hides.
				if (data != null) {
					parseResponse(data);
					loading = false;
				} else {
					// On a miss, the page is requested from the server and sent with the number 2.
					// Sources 0 and 2 build the same request, and source 1 uses 17 in its place.
					switch (source) {
					case 0:
						netRequest
								.sendBytesRequest(
										"http://sz.bookstore.example/mobile/singlebook/android/3.1",
										ServerApi.buildSortPageRequest(index, 30, 0, ServerApi.BOOK_LIST_TYPE),
										2);
						break;
					case 1:
						netRequest
								.sendBytesRequest(
										"http://sz.bookstore.example/mobile/singlebook/android/3.1",
										ServerApi.buildSortPageRequest(index, 30, 0,
												17)
												, 2);
						break;
					case 2:
						netRequest
						.sendBytesRequest(
								"http://sz.bookstore.example/mobile/singlebook/android/3.1",
								ServerApi.buildSortPageRequest(index, 30, 0,
										ServerApi.BOOK_LIST_TYPE)
										, 2);
						break;
					default:
						break;
					}
				}
			}
		}

	}

	/**
	 * Row i of adapter and element i of books are the same book, which openBookInfo relies on.
	 */
	private void addBook(BookInfo book) {
		if (book != null) {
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
			adapter.addItem(item);
			
			// books always has an element here, so each added book writes the first book's values
			// into the preferences again.
			if(books.size()>0){
				bookNamePref.setValue(((BookInfo) books.elementAt(0)).bookName);
				bookIdPref.setValue(((BookInfo) books.elementAt(0)).bookId);
			}
		}
	}

	/**
	 * A reply with no items adds nothing and leaves pageCount as it was. The footer still hides
	 * when total is at least page minus 1: total 5 and page 3 gives 5 >= 2. A null page also hides
	 * it.
	 */
	void parseResponse(byte[] returnData) {
		CategoryResult bookPage = ServerApi.parseBookPage(new String(returnData));

		if (bookPage != null) {
			if(bookPage.items!=null){
				pageCount = bookPage.page;
				BookInfo[] bookData = bookPage.items;
				for (BookInfo item : bookData) {
					addBook(item);
				}
			}
		}

		if (bookPage== null || bookPage.total >= (bookPage.page - 1)) {
			hideLoading();
		}
	}

	/**
	 * INVISIBLE keeps the footer's row in the list from the start. It is added before setAdapter,
	 * as older platform versions require.
	 */
	private void addFooter() {
		footerView.setVisibility(View.INVISIBLE);
		listView.addFooterView(footerView);
	}

	/**
	 * Tapping the footer row gives position books.size(), which openBookInfo ignores.
	 */
	final class XinshuItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			openBookInfo(position);
		}
	}

	final void openBookInfo(int index) {
		if (index < books.size()) {
			
			Intent intent = new Intent();
			
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass( xinshu.this, bookinfo.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bookinfo", (BookInfo) books
					.elementAt(index));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Retry asks again for pageIndex, the page last asked for.
	 */
	final class XinshuRefreshClick implements View.OnClickListener {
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

	final class XinshuScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			checkLoadMore();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	private void hideLoading() {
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
	 * The footer, list, netRequest, books and adapter are all built before the first loadPage,
	 * because it uses each of them.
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

		footerView = LayoutInflater.from(this).inflate(R.layout.listfooter,
				null);
		retryButton = (Button) footerView
				.findViewById( R.id.RefreshBUtton);
		retryButton.setOnClickListener(new XinshuRefreshClick());
		progressBar = (ProgressBar) footerView
				.findViewById( R.id.ProgressBar);

		statusText = (TextView) footerView
				.findViewById( R.id.TextText);

		listView = (ListView) findViewById( R.id.BodyList);
		listView.setOnItemClickListener(new XinshuItemClick());
		gestureDetector = new GestureDetector(this);
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);

		netRequest = new NetRequestQueue(this, handler);

		books = new Vector();
		loading = false;

		adapter = new BookCityListAdapter(this);
		addFooter();

		listView.setAdapter(adapter);
		pageIndex = 0;
		loadPage(pageIndex);
		// Set once page 0 is on its way: setting it calls onScroll at once, and on the still
		// empty list that would ask for page 1 first.
		listView.setOnScrollListener(new XinshuScrollListener());
	}

	/**
	 * Fed every touch on the list by onTouch. Each callback below returns false or does nothing,
	 * so the list keeps its own scrolling and taps.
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
		// Back gets no special handling; both paths go to the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Umeng analytics tracks sessions by pairing this onResume call with the one in onPause.
	 */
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
	@Override
	public void onStart() {
		super.onStart();
		// Each time the screen starts again, the list is told its data is invalid, so its rows are
		// rebuilt from adapter.
		if(adapter!=null){
			adapter.notifyDataSetInvalidated();
		}
	}
}
