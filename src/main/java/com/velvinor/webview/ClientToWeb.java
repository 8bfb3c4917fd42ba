package com.velvinor.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinor.reader.ActivityTracker;
import com.velvinor.reader.R;
import com.velvinor.sunshinereader.logo.BookCityHelper;

import java.net.URLEncoder;

/**
 * Shows one of the web site's pages, picked by the extra "type": moreComment (with "bookid"),
 * community, note, payHistory, mobilebind, account, websinglebook, readsearch (with
 * "searchword"), or ad (the page in "url", full screen when "fullscreen" is true). The page talks
 * to the client through ClientToWebListener.
 */
public class ClientToWeb extends Activity {

	/** Where the web site's client pages live. */
	static final String PAGE_ROOT = "http://www.reader.example/mobile/webview/";

	static TextView titleView;
	static ProgressDialog progressDialog;

	WebView webView;
	ProgressBar progressBar;
	View loadingLayout;
	View errorLayout;
	String type;
	String wherecome;
	/** Set by a load error; the page is replaced by the error view once loading ends. */
	boolean reloadPending = false;
	/** Set while the first load runs with network images blocked. */
	boolean loaded = false;
	WebViewManager webViewManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BookCityHelper.lockPortrait(this);
		ActivityTracker.add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		wherecome = intent.getStringExtra("wherecome");
		if (("ad".equals(type) && intent.getBooleanExtra("fullscreen", false))
				|| BookCityHelper.getInstance().fullScreenOption.getValue()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.client_to_web);

		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getDefaultTitle());
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_loading);
		errorLayout = (LinearLayout) findViewById(R.id.linearLayout_failed);
		errorLayout.setVisibility(View.GONE);
		Button retryButton = (Button) findViewById(R.id.reload);
		retryButton.setText("重新加载");
		retryButton.setOnClickListener(new ClientReloadClickListener(this));
		ImageButton backButton = (ImageButton) findViewById(R.id.imageButton_return);
		backButton.setOnClickListener(new ClientBackClickListener(this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在载入，请稍候……");

		webView = (WebView) findViewById(R.id.webView1);
		webView.setDownloadListener(new ClientDownloadListener(this));
		webViewManager = new WebViewManager(this, webView).setUrl(buildPageUrl());
		webViewManager.setOptions(true, true);
		webViewManager.setListener(new ClientToWebListener(this));
		load();
	}

	/** Loads the page with network images held back until it has loaded. */
	final void load() {
		reloadPending = false;
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		webView.getSettings().setBlockNetworkImage(true);
		loaded = true;
		progressDialog.show();
		webViewManager.load();
	}

	/** The page for the type, with the client's parameters in its query. */
	final String buildPageUrl() {
		String query = WebViewManager.buildClientQuery();
		if ("ad".equals(type)) {
			String url = getIntent().getStringExtra("url");
			return url == null ? "" : url;
		} else if ("moreComment".equals(type)) {
			return PAGE_ROOT + "comment/moreComment.html?bookId=" + getIntent().getStringExtra("bookid") + "&" + query;
		} else if ("readsearch".equals(type)) {
			String word = getIntent().getStringExtra("searchword");
			return PAGE_ROOT + "search/readSearch.html?searchWord=" + URLEncoder.encode(word == null ? "" : word) + "&" + query;
		} else if ("note".equals(type)) {
			return PAGE_ROOT + "note/note.html?" + query;
		} else if ("payHistory".equals(type)) {
			return PAGE_ROOT + "user/payHistory.html?" + query;
		} else if ("mobilebind".equals(type)) {
			return PAGE_ROOT + "user/mobileBind.html?" + query;
		} else if ("account".equals(type)) {
			return PAGE_ROOT + "user/account.html?" + query;
		} else if ("websinglebook".equals(type)) {
			return PAGE_ROOT + "bookIndex/webSingleBook.html?" + query;
		}
		return PAGE_ROOT + "sns/community.html?" + query;
	}

	private String getDefaultTitle() {
		if ("moreComment".equals(type))
			return "书友评论";
		if ("readsearch".equals(type))
			return "搜索";
		if ("note".equals(type))
			return "笔记";
		if ("payHistory".equals(type))
			return "充值记录";
		if ("mobilebind".equals(type))
			return "绑定手机";
		if ("account".equals(type))
			return "账号设置";
		if ("websinglebook".equals(type))
			return "书籍详情";
		if ("ad".equals(type))
			return "";
		return "社区";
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
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}

	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
		ActivityTracker.remove(this);
	}
}
