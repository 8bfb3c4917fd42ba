/*
 * Reacts to events from the ClientToWeb page. JSON messages from page script open a screen, a
 * download, a book or an external app, and page progress and errors switch the activity between
 * its loading, error and WebView layouts. onReceivedError and onProgressChanged share the
 * activity's reloadPending flag, so an error layout stays on screen after the load reaches 100.
 * Several script actions finish the activity; for jumpScreen, a client type of "community" keeps
 * it open.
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
import com.velvinor.user.UserSettings;
import com.velvinor.user.MainActivity;
import com.velvinor.user.Pay;
import com.velvinor.sunshinereader.logo.BookCityHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ClientToWebListener implements onWebViewManagerListener{

	final ClientToWeb client;
	ClientToWebListener(ClientToWeb client){
		this.client = client;
	}
	
	/**
	 * Expects a query such as {"apiName":"down","params":{"bookId":..,"packOrder":..}}. A missing
	 * apiName or a missing required key inside params throws JSONException, which is caught below,
	 * so the call ends after whatever steps already ran; unknown apiName values do nothing.
	 */
	@Override
	public void getJavaScriptCall(WebView webView, String query) {
		try {
			JSONObject jobj = new JSONObject(query);
			String apiName = jobj.getString("apiName");
			JSONObject params = jobj.optJSONObject("params");
			
			if("goback".equals(apiName)){
				// Steps back through page history first; the activity is closed only when there is
				// no earlier page.
				if (client.webView.canGoBack() == true) {
					client.webView.goBack(); // goBack()表示返回WebView的上一页面
				}else {
					client.finish();
				}
			}else if("topBack".equals(apiName)){
				// For account and mobilebind, the shelf activity is brought forward with CLEAR_TOP
				// and no transition, and tab 4 is selected; account also refreshes MainActivity
				// when one exists. Every type then finishes.
				if ("account".equals(client.type)) {
					Intent intent = new Intent();
					intent.setClass(client, shujia_new.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					client.startActivity(intent);
					client.overridePendingTransition(0, 0);
					shujia_new.selectTab(4);
					if(MainActivity.instance != null) MainActivity.instance.refresh();
				} else if ("mobilebind".equals(client.type)) {
					Intent intent = new Intent();
					intent.setClass(client, shujia_new.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					client.startActivity(intent);
					client.overridePendingTransition(0, 0);
					shujia_new.selectTab(4);
				} 
				client.finish();
			}else if("jumpScreen".equals(apiName)){
				String screen = params.getString("screen");
				// 跳转到"用户中心"
				if("userCenter".equals(screen)){
					String loginName = params.getString("loginName");
					String cookie = params.optString("cookie");
					Intent in = new Intent()
						.putExtra("apiname", "jumpScreen").putExtra("loginName", loginName).putExtra("cookie", cookie);
					// Only sets the result for the caller; it is delivered when the activity
					// finishes at the end of this branch, which does not happen for type
					// community.
					client.setResult(Activity.RESULT_OK, in);
				}else if("brief".equals(screen)){ // 跳转到"书籍详情"
					String bookId = params.getString("bookId");
					Bundle bundle = new Bundle();
					bundle.putString("wheretobookinfo", "bookcity");
					bundle.putString("bookid", bookId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(client, bookinfo.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					client.startActivity(intent);
				}else if ("recharge".equals(screen)) { // 跳转到"充值"
					Intent intent = new Intent();
					intent.setClass(client, Pay.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					client.startActivity(intent);
				}else if("bookStore".equals(screen)){ // 跳转到"文字书城"
					String sortname = params.getString("sortname");
					System.out.println("sortname = " + sortname);
					String shopType = params.getString("bookStore");
					// The sort name is stored before the tab switch; "net" selects tab 3,
					// "tradition" tab 2, and any other value changes no tab.
					ClassificationRank.pendingTab=sortname;
						if ("net".equals(shopType)) {
							shujia_new.selectTab(3);
						}else if ("tradition".equals(shopType)) {
							shujia_new.selectTab(2);
						}
				}else if("search".equals(screen)){
					String key = params.getString("key");
					Intent intent = new Intent();
					intent.setClass(client, sousuo.class);
					intent.putExtra("key", key);
					client.startActivity(intent);
				}
				if (! "community".equals(client.type)) {
					client.finish();
				}
			}else if("down".equals(apiName)){ // 书籍下载（或打开）
				String bookId = params.getString("bookId");
				String packOrder = params.getString("packOrder");
				// Opens the book only when it is both on the shelf and cached; otherwise it is
				// downloaded with the given packOrder.
				if (client.isInShelf(bookId)&&client.isCached(bookId)) {
					client.openBook(bookId);
				}else{
					client.downloadBook(bookId, packOrder);
				}
			}else if(apiName.equals("importBook")){ // 导入书籍
				String url = params.getString("url");
				String fileName = params.getString("name");
				client.downloadFile(url, fileName, 5, BookCityHelper.booksPath);
			}else if(apiName.equals("readBook")){ // 阅读书籍
				String bookId = params.getString("bookId");
				Bundle bundle = new Bundle();
				bundle.putString("bookid", bookId);
				bundle.putBoolean("hidecanval", true);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(client, DownloadBook.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				client.startActivity(intent);
				client.finish();
			}else if(apiName.equals("popWindow")){ // 弹出 webview
				if (params.getString("window").equals("webview")) {
					String url = params.getString("url");
					
					// 仅要求参数中带有 fullscreen 项，其值不使用
					JSONObject jObject = params.getJSONObject("position");
					// getJSONObject throws when position is absent, so the URL is then not loaded.
					jObject.getBoolean("fullscreen");
					
					client.webView.loadUrl(url);
				}
			}else if(apiName.equals("openSysApp")){ //调用系统浏览器
				if (params.getString("appName").equals("browser")) {
					String url = params.getString("url");
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					client.startActivity(intent); //调用系统浏览器操作
					client.finish();
				}
			}else if(apiName.equals("sendSms")){ // 激活短信发送
				// Phone number and message come from UserSettings, not from params; the smsto: URI
				// opens a composer with sms_body prefilled.
				String phone = UserSettings.getTelNumber();
				String msgContent = UserSettings.getRegisterInfo();
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
				intent.putExtra("sms_body", msgContent);
	            client.startActivity(intent);
	            client.finish();
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void returnURL(WebView view, String url) {
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		client.downloadFile(url, fileName, 1, BookCityHelper.booksPath);
	}

	/**
	 * 页面加载完成回调方法
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		String title = client.webView.getTitle();
		 // A null or empty title keeps the text already in the shared title view.
		 if (title != null && !title.equals("")) {
			 ClientToWeb.titleView.setText(title);
		 }
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			if (client.progressBar.getVisibility() == View.GONE) {
				client.progressBar.setVisibility(View.VISIBLE);
			}
			client.progressBar.setProgress(newProgress); // 设置进度
		} else {
			client.progressBar.setVisibility(View.GONE);
			// reloadPending is set by onReceivedError; while it is set the error layout stays, and
			// clearing it lets the next completed load show the WebView.
			if(client.reloadPending){
				client.loadingLayout.setVisibility(View.GONE);
				client.errorLayout.setVisibility(View.VISIBLE);
				client.webView.setVisibility(View.GONE);
				client.reloadPending = false;
			} else {
				client.loadingLayout.setVisibility(View.GONE);
				client.errorLayout.setVisibility(View.GONE);
				client.webView.setVisibility(View.VISIBLE);
			}
			
			if(ClientToWeb.progressDialog.isShowing()) ClientToWeb.progressDialog.dismiss();
			// When loaded is set, network images are unblocked once and the flag is cleared, so
			// later loads skip this step.
			if(client.loaded){	client.webView.getSettings().setBlockNetworkImage(false); client.loaded = false; }

			// A new focus listener is attached after each completed load, replacing the previous
			// one.
			client.webView.setOnTouchListener(new ClientWebFocusListener(this));
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		client.loadingLayout.setVisibility(View.GONE);
		client.errorLayout.setVisibility(View.VISIBLE);
		client.webView.setVisibility(View.GONE);
		// Marks the load so that onProgressChanged keeps this error layout instead of showing the
		// WebView when progress reaches 100.
		client.reloadPending = true;
	}
}
