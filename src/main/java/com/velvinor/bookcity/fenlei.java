/*
 * Activity that lists store categories and, in mode 1, the books of one category, filling a
 * ListView page by page. Every load starts in loadPage: mode 0 first tries loader2's cached page
 * and falls back to a network request, while mode 1 always asks the network for 30 books per page.
 * parseResponse turns a reply into rows through addCategory or addBook and decides whether the
 * footer stays. Scrolling to the end calls loadNextPageIfAtEnd for the next page. The loading flag
 * allows one request at a time, and the back key leaves mode 1 and cancels any request in flight.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Vector;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.CatalogResult;
import com.velvinor.sunshinereader.logo.CategoryResult;
import com.velvinor.sunshinereader.logo.ChapterInfo;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.NetRequestQueue;
import com.umeng.a.a_2;

public class fenlei extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener{

	/**
	 * Index of the last page asked for; loadNextPageIfAtEnd requests pageIndex + 1.
	 */
	int pageIndex = 0;
	/**
	 * True while a page request is outstanding; loadPage will not start another until it is
	 * cleared.
	 */
	boolean loading;
	NetRequestQueue netClient;
	ListView listView;
	Vector books;
	Vector categories;
	/**
	 * Page count from the last parsed reply; 0 means unknown and turns off loadPage's upper bound.
	 */
	int totalPages = 0;
	int category;
	/**
	 * Selects the request builders and parsers: 0 the class lists, 1 the recommend lists.
	 */
	int type = 0;
	GestureDetector gestureDetector;
	ProgressBar progressBar;
	TextView statusText;
	Button retryButton;
	View footerView;
	/**
	 * Mode 0 shows category entries; mode 1 works with books and sends the paged requests.
	 */
	int mode;
	PageCache loader;
	/**
	 * addBook fills categoryAdapter and addCategory fills bookAdapter; bookAdapter is the one set
	 * on the list in mode 0.
	 */
	BookCityListAdapter bookAdapter;
	BookCityListAdapter categoryAdapter;
	private final Handler handler = new CategoryPageHandler(this);
	/**
	 * loadPage reads mode 0 pages from this cache, keyed by 2 or 15 according to type and by page
	 * index.
	 */
	PageCache loader2;

	void loadPage(int index) {
		// When totalPages is known, indexes past the last page are dropped; for example,
		// totalPages 3 accepts 0 to 2 and returns on 3.
		if (totalPages > 0) {
			if (index > totalPages - 1) return;
		}
		
		if (mode == 1) {
			// A call made while loading only re-shows the footer spinner and starts nothing.
			if (loading) {
				showLoading();
				return;
			} else {
				// pageIndex and loading are set before the request is sent, so scroll-triggered
				// calls arriving in the meantime are rejected.
				pageIndex = index;
				loading = true;
				showLoading();
				switch (type) {
				case 0:		            				
					// Requests page index with 30 items; the final argument is 2 for mode 1
					// requests, while mode 0 network requests pass 1.
					netClient.sendBytesRequest(
					"http://store.example/mobile/singlebook/android/3.1", 
					ServerApi.buildClassListRequest(index, 30, 0, category), 2);				
					break;
				case 1:
		            netClient.sendBytesRequest(
			                "http://store.example/mobile/singlebook/android/3.1", 
			                ServerApi.buildRecommendPageRequest(index, 30, 0, category), 2);
					break;				
				}
			}
		} else {
			if (loading) {
				showLoading();
				return;
			} else {
				pageIndex = index;
				loading = true;
				showLoading();
				byte[] content = null;
				switch (type) {
				case 0:
					content = loader2.load(2, index);			    		
					break;
				case 1:
					content = loader2.load(15, index);
					break;
				}
				
				// A cache hit is parsed at once, so loading is cleared and the footer hidden right
				// here.
				if (content != null) {
					parseResponse(content);
					loading = false;
					hideFooter();
				} else {
					switch (type) {
					case 0:
						// On a cache miss the request carries 0 and 999 instead of the page index,
						// so the index chosen above does not reach the network.
						netClient.sendBytesRequest(
							"http://store.example/mobile/singlebook/android/3.1", 
							ServerApi.buildItemListRequest(0, 999), 1);				
						break;
					case 1:
				        netClient.sendBytesRequest(
			                "http://store.example/mobile/singlebook/android/3.1", 
			                ServerApi.buildRecommendRequest(0, 999),1);		            
						break;						
					}
				}
			}
		}		
	}
	
	private void addBook(BookInfo book) {
		// Null entries are skipped; each kept book goes into books, whose order openBookInfo
		// relies on, and a row built from it goes into categoryAdapter.
		if (book == null) return;
		books.add(book);
		BookCityItem item = new BookCityItem();
		item.title = book.bookName;
		item.bookId = book.bookId;
		item.author = book.bookAuthor;
		item.status = book.status;
		item.score = book.starLevel;
		item.commentCount = book.commentSize;
		item.coverUrl = book.previewUrl;
		item.readCount = book.downNum;
		item.tag = book.fee;
		item.placeholderRes = R.drawable.noface;
		item.sequence = book.updateTime;
		categoryAdapter.addItem(item);
	}
	
	private void addCategory(ChapterInfo cat) {
		// Category entries stay in the same order in categories as their rows in bookAdapter.
		if (cat == null) return;
		categories.add(cat);
		BookCityItem item = new BookCityItem();
		item.title = cat.name;
		item.placeholderRes = R.drawable.noface;
		item.coverUrl = cat.url;
		bookAdapter.addItem(item);
	}

	void parseResponse(byte[] resp) {
		if (this.mode == 1) {
			// In mode 1 the reply is a book page, and totalPages takes the reply's page field.
			CategoryResult result = ServerApi.parseBookPage(new String(resp));
			if (result != null) {
				totalPages = result.page;
				BookInfo[] items = result.items;
				int count = items.length;
			    for (int i = 0; i < count; i++) {
			      addBook(items[i]);
			    }
			}
			// The footer hides when parsing fails or when total reaches page - 1, for example page
			// 5 with total 4; in mode 1 a failed parse shows no error.
			if ((result == null) || (result.total >= result.page - 1)) {
		        hideFooter();
		    }		    
		} else {
			CatalogResult result = null;
			// In mode 0, type picks the parser that matches the request sent in loadPage.
			switch (type) {
			case 0:
				result = ServerApi.parseBookClasses(new String(resp));
				break;
			case 1:
				result = ServerApi.parseRecommendList(new String(resp));
				break;
			}
			
			if ((result != null) && (result.newBooks != null)) {
				totalPages = result.page;
				ChapterInfo[] cats = result.newBooks;
				int count = cats.length;
	            for (int i = 0; i < count; i++) {
	            	addCategory(cats[i]);
	            }
			}		    
			
			
			// A null result shows the retry footer; a result without newBooks still reaches the
			// page check.
			if (result == null) 
		      showError();
		    else if (result.total >= result.page - 1)
		      hideFooter();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both page caches exist before the loadPage(0) at the end of onCreate reads loader2.
		loader = new PageCache(this);
		super.onCreate(savedInstanceState);
		loader2 = new PageCache(this);
		
		getWindow().setSoftInputMode(2);
		getWindow().setSoftInputMode(2);
		requestWindowFeature(1);
		// The window flags are set only when the helper's fullScreenOption is on, and before
		// setContentView.
		if (BookCityHelper.getInstance().fullScreenOption.getValue())
			getWindow().setFlags(1024, 1024);
		setContentView(R.layout.fenlei_main);
		this.mode = 0;
		// The footer is inflated and its parts found before showFooter attaches it to the list.
		this.footerView = LayoutInflater.from(this).inflate(R.layout.download_progressbar, null);
		this.retryButton = ((Button)this.footerView.findViewById(R.id.retryButton));
		this.retryButton.setOnClickListener(new CategoryRefreshListener(this));
		this.progressBar = ((ProgressBar)this.footerView.findViewById(R.id.footerProgressBar));
		this.statusText = ((TextView)this.footerView.findViewById(R.id.footerTextView));
		this.listView = ((ListView)findViewById(R.id.bookListView));
		this.netClient = new NetRequestQueue(this, this.handler);
		this.books = new Vector();
		this.categories = new Vector();
		this.listView.setOnItemClickListener(new CategoryItemClickListener(this));
		this.listView.setOnScrollListener(new ListScrollListener(this));
        this.gestureDetector = new GestureDetector(this);
        this.listView.setOnTouchListener(this);
        this.listView.setLongClickable(true);
		this.bookAdapter = new BookCityListAdapter(this);
		this.categoryAdapter = new BookCityListAdapter(this);	
		// The footer is added before setAdapter, an order that older Android versions require for
		// list footers.
		showFooter();
		this.listView.setAdapter(this.bookAdapter);
	    // The first page loads only after the queue, vectors, adapters and footer exist, since
	    // loadPage and parseResponse use all of them.
	    loadPage(0);
	}
	
	public boolean onDown(MotionEvent e) {
        return false;
      }	
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    return false;
	  }
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    return false;
	  }
	
	public void onLongPress(MotionEvent e) {}
	public void onShowPress(MotionEvent e) {}
	public boolean onSingleTapUp(MotionEvent e) {
	    return false;
	  }
	/**
	 * onTouch returns the detector's result, so the list still handles the event unless the
	 * detector reports it consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
	    return this.gestureDetector.onTouchEvent(event);
	  }
	  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	      // Back in mode 1 returns to the category list instead of closing: books is emptied,
	      // bookAdapter is restored, and any request is cancelled with loading cleared, so
	      // loadPage can run again.
	      if (this.mode == 1) 
	      {
	    	this.books.removeAllElements();
	        this.mode = 0;
	        this.listView.setAdapter(this.bookAdapter);
	        hideFooter();
	        if (loading) {
	          this.netClient.cancelAll();
	          this.loading = false;
	        }
	      }
	      else {
	        handled = super.onKeyDown(keyCode, event);
	      }
	    }else {
	      handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	  }
	  
	  final void loadNextPageIfAtEnd() {
	    // The footer counts in getCount, so this fires once the footer row is visible; loadPage
	    // then bounds the next index by totalPages.
	    if (this.listView.getLastVisiblePosition() == this.listView.getCount() - 1) {
	      loadPage(this.pageIndex + 1);
	    }
	  }
	
	  final void openBookInfo(int index) {
		    // Positions at or past books.size(), such as the footer row, are ignored.
		    if (index < this.books.size()) {
		    	Intent intent = new Intent();
		    	intent.setClass(this, bookinfo.class);
		    	// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing bookinfo in the
		    	// task instead of stacking them.
		    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable("bookinfo", (BookInfo)this.books.elementAt(index));
		    	intent.putExtras(bundle);
		    	startActivity(intent);
		    }
		  }
	  
	  private void showFooter() {
		    this.footerView.setVisibility(View.INVISIBLE);
		    this.listView.addFooterView(this.footerView);
		  }

	  final void hideFooter() 
	  {
	    this.footerView.setVisibility(View.INVISIBLE);
	    this.listView.invalidate();
	  }
	  
	  private void showLoading() 
	  {
	    // The spinner and the retry button swap visibility, and showError does the reverse.
	    this.progressBar.setVisibility(View.VISIBLE);
	    this.retryButton.setVisibility(View.INVISIBLE);
	    this.statusText.setText("正在下载中……");
	    this.footerView.setVisibility(View.VISIBLE);
	    this.listView.invalidate();
	  }
	  
	  final void showError() 
	  {
	    this.progressBar.setVisibility(View.INVISIBLE);
	    // The retry button runs CategoryRefreshListener, which onCreate sets on it.
	    this.retryButton.setVisibility(View.VISIBLE);
	    this.statusText.setText("对不起，联网失败，请稍后重试。");
	    this.footerView.setVisibility(View.VISIBLE);
	    this.listView.invalidate();
	  }	  

	@Override
	public void onPause() 
	{
		super.onPause();
		a_2.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		a_2.b(this);
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // On every start, categoryAdapter's data is marked invalid, so lists using it rebuild
	    // their rows when this screen returns.
	    if (this.categoryAdapter != null)
	    	this.categoryAdapter.notifyDataSetInvalidated();
	}
	

}
