package com.velvinor.webview;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.R;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.util.net.NetRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The book city's home page (a tab of the main screen). Pages are shown from the page cache under
 * BookCityHelper.pageCacheRoot; the html parser service returns each page's html and the list of
 * resources it needs, which are written into the cache (HomePageHandler). Without a cached copy
 * the bundled recommand_index.html shows until the real page arrives.
 */
public class HomePage extends Activity {

	/** The recommendation index the home page starts with. */
	static final String INDEX_HREF = "http://www.reader.example/mobile/webview/bookIndex/recommand_index.html";
	static final String INDEX_LOCAL = "mobile/webview/bookIndex/recommand_index.html";
	static final String PARSER_URL = "http://htmlparser.example/mobile/webServer/htmlParser?url=";

	/** Set after a log in, so the page is loaded again with the new user. */
	public static boolean userLoggedIn = false;
	static TextView titleView;
	static HomePageProgressDialog loadingDialog;

	WebView webView;
	ProgressBar progressBar;
	NetRequestQueue netLoader;
	final int androidVersion = Integer.parseInt(Build.VERSION.SDK);
	/** Query suffixes that pass the client's parameters to a page whose href has no query / has one. */
	String noQuerySuffix;
	String withQuerySuffix;
	String parserUrl;

	/** Page asked for by the page's script (cacheUrl): its address and its file in the cache. */
	String cacheHref;
	String cacheFileName;
	boolean cacheRequested = false;
	boolean reloadAfterCache = false;
	boolean refreshPending = false;

	/** From the last parser reply: resources (local file, address) and html files. */
	String[] localPaths;
	String[] hrefs;
	String[] htmlContents;
	String[] htmlLocals;
	/** Resources still to fetch (one at a time, tag 235). */
	List<String> missingLocals = new ArrayList<String>();
	List<String> missingHrefs = new ArrayList<String>();
	int missingIndex = 0;

	private final Handler handler = new HomePageHandler(this);
	WebViewManager webViewManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);

		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText("书城");
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		Button retryButton = (Button) findViewById(R.id.reload);
		retryButton.setText("刷新");
		retryButton.setOnClickListener(new HomePageClickListener(this));

		loadingDialog = new HomePageProgressDialog(this, this);
		loadingDialog.setMessage("正在载入，请稍候……");

		String query = WebViewManager.buildClientQuery();
		noQuerySuffix = "?" + query;
		withQuerySuffix = "&" + query;

		netLoader = new NetRequestQueue(this, handler);
		webView = (WebView) findViewById(R.id.webView1);
		webViewManager = new WebViewManager(this, webView);
		webViewManager.setOptions(true, true);
		webViewManager.setListener(new HomePageWebListener(this));

		if (new File(BookCityHelper.pageCacheRoot + INDEX_LOCAL).exists()) {
			if (androidVersion >= 8)
				webView.loadUrl(BookCityHelper.fileRecommendIndexUrl);
			else
				webView.loadUrl(BookCityHelper.recommendIndexUrl);
		} else {
			webView.loadUrl("file:///android_asset/html/recommand_index.html");
			loadingDialog.show();
		}
		parserUrl = PARSER_URL + URLEncoder.encode(INDEX_HREF + noQuerySuffix);
		netLoader.sendRequest(parserUrl, 234);
	}

	/** Asks the parser again for the last page and shows it once its cache is refreshed. */
	void retryLoad() {
		refreshPending = true;
		loadingDialog.show();
		netLoader.sendRequest(parserUrl, 234);
	}

	/** Writes a fetched resource to its place in the page cache. */
	void writeCacheFile(String local, byte[] data) {
		writeBytes(data, BookCityHelper.pageCacheRoot + local);
	}

	/** Writes a page's html (UTF-8), creating its folders. */
	static void writeHtmlFile(String html, String path) {
		try {
			writeBytes(html.getBytes("UTF-8"), path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void writeBytes(byte[] data, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	boolean isInShelf(String bookId) {
		return WebBookActions.isInShelf(this, bookId);
	}

	boolean isCached(String bookId) {
		return WebBookActions.isCached(this, bookId);
	}

	void openBook(String bookId) {
		WebBookActions.openBook(this, bookId);
	}

	void downloadBook(String bookId, String packOrder) {
		WebBookActions.downloadBook(this, bookId, packOrder);
	}

	void downloadFile(String url, String fileName, int type, String path) {
		WebBookActions.downloadFile(this, url, fileName, type, path);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
		// After a log in the page is loaded again, so its init data carries the new user.
		if (userLoggedIn) {
			userLoggedIn = false;
			webView.reload();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onDestroy() {
		netLoader.cancelAll();
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		super.onDestroy();
		ActivityTracker.remove(this);
	}
}
