package com.velvinor.webview;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.user.DeviceUtils;
import com.velvinor.user.UserSettings;
import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;
import com.velvinor.util.net.NetRequestQueue;

import java.net.URLEncoder;

/**
 * Sets up a WebView for the app's web pages and reports what happens in it to an
 * onWebViewManagerListener: progress, page finished, load errors, links to files (returnURL,
 * the page is not left) and calls from the page's script.
 *
 * A page calls the client through the object "clientApi" added to its window:
 * clientApi.call('{"apiName":"...","params":{...}}'). Each call reaches the JS callback on the UI
 * thread as getJavaScriptCall(webView, json).
 */
public class WebViewManager {

	/** Name under which the page's script finds the client bridge. */
	public static final String JS_INTERFACE_NAME = "clientApi";

	/** Links ending in one of these are files to download, not pages to show. */
	private static final String[] FILE_EXTENSIONS = { ".txt", ".epub", ".umd", ".pdf", ".zip", ".rar", ".iyd",
			".iyda", ".apk", ".fb2", ".jar", ".jad" };

	final Context context;
	final WebView webView;
	final Handler handler = new Handler();
	private String url;
	onWebViewManagerListener listener;
	onWebViewManagerListener jsCallback;

	/** context may be null; the WebView's own context is used then. */
	public WebViewManager(Context context, WebView webView) {
		this.context = context != null ? context : webView.getContext();
		this.webView = webView;
		webView.setWebViewClient(new ManagedWebViewClient(this));
		webView.setWebChromeClient(new ManagedChromeClient(this));
		webView.addJavascriptInterface(new JsBridge(this), JS_INTERFACE_NAME);
	}

	public WebViewManager setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * javaScriptEnabled turns the page's script (and so the bridge) on; useCache lets pages come
	 * from the WebView cache when it holds them.
	 */
	public WebViewManager setOptions(boolean javaScriptEnabled, boolean useCache) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(javaScriptEnabled);
		settings.setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		return this;
	}

	/** The listener for page events and, until setJsCallback changes it, for script calls. */
	public WebViewManager setListener(onWebViewManagerListener listener) {
		this.listener = listener;
		this.jsCallback = listener;
		return this;
	}

	/** The receiver of script calls; null ignores further calls. */
	public WebViewManager setJsCallback(onWebViewManagerListener callback) {
		this.jsCallback = callback;
		return this;
	}

	/** Loads the URL given to setUrl. */
	public WebViewManager load() {
		if (url != null)
			webView.loadUrl(url);
		return this;
	}

	public WebView getWebView() {
		return webView;
	}

	static boolean isFileUrl(String url) {
		if (url == null)
			return false;
		String path = url.toLowerCase();
		int query = path.indexOf('?');
		if (query != -1)
			path = path.substring(0, query);
		for (int i = 0; i < FILE_EXTENSIONS.length; i++) {
			if (path.endsWith(FILE_EXTENSIONS[i]))
				return true;
		}
		return false;
	}

	/** A script call arrives on the bridge's thread and is handed on on the UI thread. */
	final void postJavaScriptCall(String json) {
		handler.post(new JsCallRunnable(this, json));
	}

	final void deliverJavaScriptCall(String json) {
		if (jsCallback != null)
			jsCallback.getJavaScriptCall(webView, json);
	}

	/**
	 * The client's parameters that web pages read from their query: user, cookie, version,
	 * channel, device and screen, e.g. "user=u1&cookie=...&screenW=480".
	 */
	public static String buildClientQuery() {
		return "user=" + URLEncoder.encode(UserSettings.getUserName())
				+ "&cookie=" + URLEncoder.encode(UserSettings.getCookie())
				+ "&version=" + UserSettings.getVersionNum()
				+ "&channel_type=" + URLEncoder.encode(UserSettings.getChannelType())
				+ "&channel_id=" + URLEncoder.encode(UserSettings.getChannelId())
				+ "&appid=" + URLEncoder.encode(UserSettings.getProductType())
				+ "&model_name=" + URLEncoder.encode(android.os.Build.PRODUCT)
				+ "&brand=" + URLEncoder.encode(android.os.Build.MANUFACTURER)
				+ "&model=" + URLEncoder.encode(android.os.Build.MODEL)
				+ "&os_version=" + URLEncoder.encode(android.os.Build.VERSION.SDK)
				+ "&screenH=" + ServerApi.screenHeight()
				+ "&apn=" + URLEncoder.encode(NetRequestQueue.currentApn)
				+ "&os=android" + "&picType=jpg"
				+ "&bookStore=" + ServerApi.bookStore
				+ "&clientVersion=" + DeviceUtils.getAppVersionName(ZLAndroidApplication.getInstance())
				+ "&screenW=" + ServerApi.screenWidth();
	}
}
