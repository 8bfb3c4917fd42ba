/*
 * Shows a paged list of the books in one category and opens a book's detail screen when a row is
 * tapped. onCreate reads the category from the intent, or from the user's shelf record when a
 * bookid is given, builds the list with a status footer and requests page 0. loadPage either
 * parses a cached page or sends a JSON request through a queue built with this activity's handler.
 * parsePage appends each book to both the books vector and the adapter, which keeps their indexes
 * equal so openBook can map a row to a book. The loading flag blocks overlapping requests, and the
 * footer shows loading, error or nothing.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.sunshinereader.logo.BookInfo;
import com.velvinor.sunshinereader.logo.CategoryResult;
import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.UserSettings;

import java.util.Vector;

public class bookinfo_fenlei extends Activity
implements android.view.GestureDetector.OnGestureListener, android.view.View.OnTouchListener{
	BookCityListAdapter adapter; 
	ListView listView;
	ProgressBar progressBar;
	TextView footerText;
	Button retryButton;
	View footerView;
	
	EditText searchInput;
	/**
	 * Zero-based index of the page last requested; loadMoreIfAtEnd asks for the one after it.
	 */
	int pageIndex = 0;
	/**
	 * Page count from the last parsed reply; while it is 0 or less, loadPage accepts any page
	 * number.
	 */
	int totalPages = 0;
	String bookId;
	String classId;
	String className;
	TextView titleText;
	com.velvinor.util.net.NetRequestQueue requestManager;
	Vector books;
	boolean loading;
	GestureDetector gestureDetector;
	private Handler handler = new FenleiHandler(this);

	private static final String HTTP_REQUEST_URL = "http://api.bookstore.example/mobile/singlebook/android/3.1";

	PageCache pageCache;
	PageCache bookCache;
	// 3: list the books of the category given by classId
	int sourceType = 3;
	
	/**
	 * ListView.getCount includes the footer, so with 30 books the last position is 30, the footer
	 * row; when that row is visible the next page is requested.
	 */
	final void loadMoreIfAtEnd()
	{
		if ((this.listView.getLastVisiblePosition()) == this.listView.getCount() - 1) {
			loadPage(this.pageIndex + 1);
		}
	}

	void loadPage(int number)
	{
		// Pages are zero-based: with totalPages 5, numbers 0 to 4 pass and 5 is dropped.
		if (this.totalPages <= 0 || number <= this.totalPages - 1)
			if (!this.loading)
			{
				this.pageIndex = number;
				this.loading = true;
				showLoading();
				// Only sourceTypes 0 to 2 have a cache lookup; for the default 3 no case matches,
				// result stays null and the page comes from the network.
				byte[] result = null;
				switch (this.sourceType)
				{
				case 0:
					result = this.pageCache.load(ServerApi.BOOK_LIST_TYPE, number);
					break;
				case 1:
					result = this.pageCache.load(ServerApi.TYPE_NOMAL, number);
					break;
				case 2:
					result = this.pageCache.load(47, number);
					break;
				}
				if (result != null)
				{
					parsePage(result);
					// A cached page is handled synchronously, so the flag is cleared at once.
					this.loading = false;
				} else
				{
                   byte[] json;
					switch (this.sourceType) {
					case 1:
                        json = ServerApi.buildBookListRequest(number, 30, 0, ServerApi.TYPE_NOMAL);
                        requestManager.sendBytesRequest(HTTP_REQUEST_URL,json, 2);
						return;

					case 0:
                        json = ServerApi.buildBookListRequest(number, 30, 0, ServerApi.BOOK_LIST_TYPE);
                        requestManager.sendBytesRequest(HTTP_REQUEST_URL,json, 2);
						return;

					case 2:
                        json = ServerApi.buildBookListRequest(number, 30, 0, ServerApi.BOOK_LIST_TYPE);
                        requestManager.sendBytesRequest(HTTP_REQUEST_URL,json, 2);
						return;

					case 3:
                        // classId must hold a decimal integer here; null or non-numeric text makes
                        // Integer.valueOf throw NumberFormatException.
                        json = ServerApi.buildClassListRequest(number, 30, 0, Integer.valueOf(classId).intValue());
                        requestManager.sendBytesRequest(HTTP_REQUEST_URL,json, 2);
						return;
					}
				}
			}
	}
	
	/**
	 * Looks up book bid among the current user's shelf rows with sortid 1 and replaces classId and
	 * className with that row's category; the first match wins, and with no match the category
	 * falls back to id 2. Both the cursor and the store are closed before returning.
	 */
	private void loadBookCategory(String bid)
	{
		String userName = UserSettings.getUserName();
		String[] selectionArgs = { bid, userName };
		BookshelfStore bookStore = BookshelfStore.getInstance(this);
		bookStore.openWritable();
		Cursor cursor = bookStore.rawQuery("SELECT * FROM mybooks WHERE bookid=? and sortid = 1 and userid=?;", selectionArgs);
		if (cursor.moveToFirst())
		{
			this.classId = cursor.getString(cursor.getColumnIndex("bookcategoryid"));
			this.className = cursor.getString(cursor.getColumnIndex("bookcategory"));
		} else
		{
			// book not on the shelf: fall back to the default category
			this.classId = "2";
			this.className = "更多图书";
		}
		cursor.close();
		bookStore.close();
	}
	
	void parsePage(byte[] jsonstring)
	{
		// The reply bytes are decoded with the platform default charset.
		CategoryResult result = ServerApi.parseBookPage(new String(jsonstring));
		if ((result != null) && (result.items != null))
		{
			this.totalPages = result.page;								   //totalpage
			for (int i = 0; i < result.items.length; i ++)
			{
				this.addBook(result.items[i]);
			}
		}
		// A null result shows the retry footer; otherwise the footer is hidden when total ≥ page −
		// 1, so page 5 with total 4 hides it, while total 2 leaves the loading text up.
		if (result == null) {
			showError();
		} else if (result.total >= (result.page - 1)) {
			hideFooter();
		}
		
	}
	
	private void addFooter()
	{
		// The footer starts invisible until showLoading reveals it, and it is added before
		// setAdapter, which older ListView versions require.
		this.footerView.setVisibility(View.INVISIBLE);
		this.listView.addFooterView(this.footerView);
	}
	
    final void openBook(int number)
    {
        // Rows share indexes with books, so any position at or past books.size(), such as the
        // footer row, opens nothing.
        if (number < books.size())
        {
            Intent intent = new Intent();
            intent.setFlags(67108864);
            intent.setClass(this, bookinfo.class);
            Bundle extras = new Bundle();
            extras.putSerializable("bookinfo", ((BookInfo)books.elementAt(number)));
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

	private void showLoading()
	{
		this.progressBar.setVisibility(View.VISIBLE);
		this.retryButton.setVisibility(View.INVISIBLE);
		this.footerText.setText("正在下载中……");
		this.footerView.setVisibility(View.VISIBLE);
		this.listView.invalidate();
	}
	
	private void hideFooter()
	{
		footerView.setVisibility(View.INVISIBLE);
		listView.invalidate();
	}
	
	final void showError()
	{
		progressBar.setVisibility(View.INVISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		footerText.setText("对不起，联网失败，请稍后重试。");
		footerView.setVisibility(View.VISIBLE);
		listView.invalidate();
	}
	
	private void addBook(BookInfo bookinfo)
	{
		// A null entry is skipped in both books and the adapter, so their indexes stay aligned.
		if (bookinfo != null) {
			books.add(bookinfo);
			BookCityItem bi2 = new BookCityItem();
			bi2.title =  bookinfo.bookName;
			bi2.bookId = bookinfo.bookId;
			bi2.author = bookinfo.bookAuthor;
			bi2.status = bookinfo.status;
			bi2.score = bookinfo.starLevel;
			bi2.commentCount = bookinfo.commentSize;
			bi2.readCount = bookinfo.downNum;
			bi2.tag = bookinfo.category;
			bi2.coverUrl = bookinfo.previewUrl;
			bi2.placeholderRes = R.drawable.def2;
			bi2.sequence = bookinfo.updateTime;
			adapter.addItem(bi2);
		}
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		this.bookCache = new PageCache(this);
		super.onCreate(savedInstanceState);
		this.pageCache = new PageCache(this);
	    getWindow().setSoftInputMode(2);
	    getWindow().setSoftInputMode(2);
	    requestWindowFeature(1);
	    if(BookCityHelper.getInstance().fullScreenOption.getValue()){
    	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	    setContentView(R.layout.fenleilist);
	    bookId = getIntent().getStringExtra("bookid");
        classId = getIntent().getStringExtra("classid");
        className = getIntent().getStringExtra("classname");
        // The shelf record overrides the intent's classid and classname, so this lookup must run
        // before the title is set and before loadPage builds the category request.
        if ((bookId != null) && (!bookId.equals(""))) {
        	loadBookCategory(bookId);
        }
        this.footerView = LayoutInflater.from(this).inflate(R.layout.list_footer,null);
       
	    
        // The retry button, progress bar and status text are found inside the inflated footer, not
        // in the activity layout.
        retryButton = ((Button)footerView.findViewById(R.id.retryButton));
	    retryButton.setOnClickListener(new FenleiClickListener(this));
	    progressBar = ((ProgressBar)footerView.findViewById(R.id.progressBar));
	    footerText = ( TextView)footerView.findViewById(R.id.footer);
	    titleText = ((TextView)findViewById(R.id.top_frame_title));
	    if ((this.className != null) && (!this.className.equals(""))) {
	    	this.titleText.setText(this.className);
	}
	    this.listView = ((ListView)findViewById(R.id.booklist));
	    this.listView.setOnItemClickListener(new FenleiItemClickListener(this));
	    this.searchInput = ((EditText)findViewById(R.id.sousuokuang));
	    // The queue, books, adapter and footer must all exist before the loadPage call at the end,
	    // which uses them right away.
	    this.requestManager = new com.velvinor.util.net.NetRequestQueue(this, this.handler);
	    this.books = new Vector();
	    this.loading = false;
       listView.setOnScrollListener(new FenleiScrollListener(this));
        gestureDetector = new GestureDetector(this);
        listView.setOnTouchListener(this);
        listView.setLongClickable(true);
        adapter = new BookCityListAdapter(this);
        addFooter();
        listView.setAdapter(adapter);
        pageIndex = 0;
   	  loadPage(pageIndex);
	}

    /**
     * Every callback below returns false or nothing, so the detector reports list touches as
     * unhandled and the ListView keeps its own scrolling and clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
	

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }
 
    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                    float arg3) {
       
        return false;
    }
 
   
 
    @Override
    public void onLongPress(MotionEvent arg0) {
        
    }
 
    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                    float arg3) {
    	return false;
    }
   
    @Override
    public void onShowPress(MotionEvent arg0) {
       
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {        
        return false;
    }

	/**
	 * Pause and resume are reported to the analytics agent in matching pairs.
	 */
	@Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
	
	@Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }


}
