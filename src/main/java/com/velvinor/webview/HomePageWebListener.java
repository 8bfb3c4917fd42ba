/*
 * Serves HomePage's WebView like ClientToWebListener but never finishes the activity. Script calls
 * open screens, books, a community ClientToWeb page, an SMS screen or the system browser, and
 * cacheUrl starts the page cache refresh that HomePageHandler completes. Each finished page is
 * sent the user's id, nickname and grade through an init script call. Progress and errors toggle
 * the WebView's visibility through the loadFailed flag.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velvinor.bookcity.ClassificationRank;
import com.velvinor.bookcity.DownloadBook;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.bookcity.shujia_new;
import com.velvinor.bookcity.sousuo;
import com.velvinor.reader.zlibrary.core.options.StringOption;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserSettings;
import com.velvinor.user.Pay;
import com.velvinor.user.ToastUtil;
import com.velvinor.user.user_Activemsg;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class HomePageWebListener implements onWebViewManagerListener{

	final HomePage homepage;
	/**
	 * Set by onReceivedError so that the next progress of 100 leaves the WebView hidden; cleared
	 * there afterwards.
	 */
	private boolean loadFailed;
	HomePageWebListener(HomePage homepage){
		this.homepage = homepage;
	}
	
	@Override
	public void getJavaScriptCall(WebView webView, String query) {
		try {
			JSONObject jobj = new JSONObject(query);
			String apiName = jobj.getString("apiName");
			JSONObject params = jobj.optJSONObject("params");
			
			if("goback".equals(apiName)){
				// With no earlier page nothing happens, since this activity is never closed here.
				if (homepage.webView.canGoBack() == true) {
					homepage.webView.goBack(); // goBack()表示返回WebView的上一页面
				}
			}else if("jumpScreen".equals(apiName)){
				String screen = params.getString("screen");
				// 跳转到"用户中心"
				if("userCenter".equals(screen)){
					String loginName = params.getString("loginName");
					String cookie = params.optString("cookie");
					Intent in = new Intent()
						.putExtra("apiname", "jumpScreen").putExtra("loginName", loginName).putExtra("cookie", cookie);
					// Only sets the activity result; nothing is started or finished.
					homepage.setResult(Activity.RESULT_OK, in);
				}else if("brief".equals(screen)){ // 跳转到"书籍详情"
					String bookId = params.getString("bookId");
					Bundle bundle = new Bundle();
					bundle.putString("wheretobookinfo", "bookcity");
					bundle.putString("bookid", bookId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(homepage, bookinfo.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homepage.startActivity(intent);
				}else if ("recharge".equals(screen)) { // 跳转到"充值"
					Intent intent = new Intent();
					intent.setClass(homepage, Pay.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homepage.startActivity(intent);
				}else if("bookStore".equals(screen)){ // 跳转到"文字书城"
					String sortname = params.getString("sortname");
					System.out.println("sortname = " + sortname);
					String shopType = params.getString("bookStore");
					// pendingTab is set before the tab switch; "net" picks tab 3, "tradition" tab
					// 2, and anything else leaves the tab as it is.
					ClassificationRank.pendingTab=sortname;
						if ("net".equals(shopType)) {
							shujia_new.selectTab(3);
						}else if ("tradition".equals(shopType)) {
							shujia_new.selectTab(2);
						}
				}else if("search".equals(screen)){
					String key = params.getString("key");
					Intent intent = new Intent();
					intent.setClass(homepage, sousuo.class);
					intent.putExtra("key", key);
					homepage.startActivity(intent);
				}else if("sns".equals(screen)){ //跳转到论坛
					Intent intent = new Intent();
					intent.setClass(homepage, ClientToWeb.class);
					// Opens ClientToWeb with type community, which keeps that activity open after
					// its jumpScreen calls.
					intent.putExtra("wherecome", "homepage");
					intent.putExtra("type", "community");
					homepage.startActivity(intent);
				}
			}else if("down".equals(apiName)){ // 书籍下载（或打开）
				String bookId = params.getString("bookId");
				String packOrder = params.getString("packOrder");
				// Opens only a book that is both shelved and cached; otherwise it is downloaded
				// with packOrder.
				if (homepage.isInShelf(bookId)&&homepage.isCached(bookId)) {
					homepage.openBook(bookId);
				}else{
					homepage.downloadBook(bookId, packOrder);
				}
			}else if(apiName.equals("importBook")){ // 导入书籍
				String url = params.getString("url");
				String fileName = params.getString("name");
				homepage.downloadFile(url, fileName, 5, BookCityHelper.booksPath);
			}else if(apiName.equals("readBook")){ // 阅读书籍
				String bookId = params.getString("bookId");
				Bundle bundle = new Bundle();
				bundle.putString("bookid", bookId);
				bundle.putBoolean("hidecanval", true);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(homepage, DownloadBook.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				homepage.startActivity(intent);
			}else if(apiName.equals("popWindow")){ // 弹出 webview
				if (params.getString("window").equals("webview")) {
					String url = params.getString("url");
					
					// 仅要求参数中带有 fullscreen 项，其值不使用
					JSONObject jObject = params.getJSONObject("position");
					jObject.getBoolean("fullscreen");
					
					homepage.webView.loadUrl(url);
				}
			}else if(apiName.equals("openSysApp")){ //调用系统浏览器
				if (params.getString("appName").equals("browser")) {
					String url = params.getString("url");
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					homepage.startActivity(intent); //调用系统浏览器操作
				}
			}else if(apiName.equals("sendSms")){ // 激活短信发送
				// All four SMS fields must be present in params; they are passed unchanged to
				// user_Activemsg.
				Bundle bundle = new Bundle();
				bundle.putString("smsTo", params.getString("smsTo"));
				bundle.putString("smsContent", params.getString("smsContent"));
				bundle.putString("send_time", params.getString("send_time"));
				bundle.putString("send_confirm", params.getString("send_confirm"));
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(homepage, user_Activemsg.class);
	        	homepage.startActivity(intent);
			}else if(apiName.equals("cacheUrl")){
				// Stores href and file name on HomePage, where HomePageHandler reads them when the
				// 234 reply arrives.
				homepage.cacheHref = params.getString("href");
				homepage.cacheFileName = params.getString("filename");
				File cachedFile = new File(BookCityHelper.pageCacheRoot + homepage.cacheFileName);
				// The empty-name check matters because pageCacheRoot plus "" names the cache
				// directory itself. A cached copy is shown at once, and reloadAfterCache makes the
				// handler reload it after fresh files are written.
				if(homepage.cacheFileName != null && ! homepage.cacheFileName.equals("") && cachedFile.exists()){
					homepage.reloadAfterCache = true;
					if(homepage.androidVersion < 8){
						homepage.webView.loadUrl(BookCityHelper.htmlProviderRoot + homepage.cacheFileName);
					}else{
						homepage.webView.loadUrl(BookCityHelper.fileRoot + homepage.cacheFileName);
					}
				}
				
				if(homepage.cacheHref != null && ! homepage.cacheHref.equals("")){
					// The loading dialog is shown only when no cached copy is on screen.
					if( ! cachedFile.exists()) HomePage.loadingDialog.show();
					homepage.cacheRequested = true;
					String param;
					if(homepage.cacheHref.indexOf("?") == -1){
						param = URLEncoder.encode(homepage.cacheHref + homepage.noQuerySuffix);
					} else {
						param = URLEncoder.encode(homepage.cacheHref + homepage.withQuerySuffix);
					}
					homepage.parserUrl = "http://htmlparser.example/mobile/webServer/htmlParser?url="+param;
					// Code 234 routes the reply to HomePageHandler's parser branch.
					homepage.netLoader.sendRequest(homepage.parserUrl, 234);
				}
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void returnURL(WebView view, String url) {
		// Takes the text after the last '/' as the file name; a URL with no '/' is used whole.
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		homepage.downloadFile(url, fileName, 1, BookCityHelper.booksPath);
	}

	/**
	 * 页面加载完成回调方法
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		String title = homepage.webView.getTitle();
		 if (title != null && !title.equals("")) {
			 HomePage.titleView.setText(title);
		 }
		 // 网页初始化（客户端向页面传初始数据）
		 JSONObject data = new JSONObject();
		 try {
			 // The grade name is read from the per-user option group "Option" plus the user name,
			 // defaulting to empty.
			 StringOption pref = new StringOption("Option"+UserSettings.getUserName(), "gradeName", "");
			 data.put("id", UserSettings.getUserName());
			 data.put("name", UserSettings.nickNameOption.getValue());
			 data.put("gradeName", pref.getValue());
			 // 转义后放入单引号的 JS 字符串中
			 String js = "init('" + data.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
			 homepage.webView.loadUrl("javascript:"+js);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			if (homepage.progressBar.getVisibility() == View.GONE) {
				homepage.progressBar.setVisibility(View.VISIBLE);
			}
			homepage.progressBar.setProgress(newProgress); // 设置进度
		} else {
			homepage.progressBar.setVisibility(View.GONE);
			// The WebView is shown only if the load had no error; the flag is then reset for the
			// next load.
			if (!loadFailed) homepage.webView.setVisibility(View.VISIBLE);
			loadFailed = false;
			if(HomePage.loadingDialog.isShowing()) HomePage.loadingDialog.dismiss();

			// A new focus listener replaces the previous one after each completed load.
			homepage.webView.setOnTouchListener(new HomePageFocusListener(this));
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Hides the WebView and marks the failure so that onProgressChanged does not show it again
		// at 100.
		ToastUtil.showToast(homepage, "联网失败，请稍后重试！");
		loadFailed = true;
		homepage.webView.setVisibility(View.GONE);
	}
}
