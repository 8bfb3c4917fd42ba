/*
 * Receives calls made from page JavaScript as a JSON string, reads apiName and params, and starts
 * the matching screen or app through adapter.context. Each supported apiName maps to one intent
 * whose extras come from params. An apiName or sub-value it doesn't know is ignored. The WebView
 * page callbacks below have empty bodies.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.DownLoadData;
import com.velvinor.webview.ClientToWeb;
import com.velvinor.webview.onWebViewManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

class JsCallListener implements onWebViewManagerListener {
		final BookCityListAdapter adapter;

		JsCallListener(BookCityListAdapter adapter) {
			this.adapter = adapter;
		}
		@Override
		public void getJavaScriptCall(WebView webView, String apiInfo) {			
			// Cleared before parsing, so this happens even when the JSON below is malformed.
			adapter.webViewManager.setJsCallback(null);			
			try {
				// Expected shape, for example {"apiName":"readBook","params":{"bookId":"42"}}.
				JSONObject json = new JSONObject(apiInfo);				
				String apiName = json.getString("apiName");				
				JSONObject param = json.optJSONObject("params");
				
				// getString throws JSONException for a missing key, and the catch below prints it,
				// so a call that lacks a required field starts nothing.
				if (apiName.equals("jumpScreen")){ 	 					
					String screen = param.getString("screen");
					if (screen.equals("brief")) {
						String bookid = param.getString("bookId");
						
						Bundle bundle = new Bundle();
						bundle.putString("wheretobookinfo","bookcity");
						bundle.putString("bookid", bookid);
						Intent intent = new Intent();
						intent.putExtras(bundle);

						intent.setClass(adapter.context,bookinfo.class);
						// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance
						// of the target in the task instead of stacking a new one on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						adapter.context.startActivity(intent);
					} else if (screen.equals("userCenter")) {
						// The value is discarded, but the call still needs a username field before
						// the tab switch runs.
						param.getString("username");
						shujia_new.selectTab(4);//跳转到用户个人中心
					}
				} else if (apiName.equals("readBook")){
					String bookid = param.getString("bookId");					

					Bundle bundle = new Bundle();
					bundle.putString("bookid", bookid);
					bundle.putBoolean("hidecanval", true);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(adapter.context,DownloadBook.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					adapter.context.startActivity(intent);

				} else if (apiName.equals("importBook")){
					String url = param.getString("url");
					String name = param.getString("name");

					Bundle bundle = new Bundle();
					bundle.putInt("type", 4);
					bundle.putString("url", url);
					bundle.putString("path", BookCityHelper.booksPath);
					bundle.putString("bookname",name);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(adapter.context,DownLoadData.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					adapter.context.startActivity(intent);
				} else if (apiName.equals("popWindow")){
					String window = param.getString("window");
					if (window.equals("webview")) {
						String url  = param.getString("url");
						JSONObject position = param.getJSONObject("position");				

						// getBoolean also accepts the strings "true" and "false"; a missing
						// position object or fullscreen key stops the popup.
						boolean isFull = position.getBoolean("fullscreen");

						Intent cIntent = new Intent();
						cIntent.putExtra("type", "ad");
						cIntent.putExtra("url", url);
						cIntent.putExtra("fullscreen", isFull);
						cIntent.setClass(adapter.context, ClientToWeb.class);
						cIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						adapter.context.startActivity(cIntent);
					}
				} else if (apiName.equals("openSysApp")){
					String app = param.getString("appName");
					if (app.equals("browser")) {
						String url = param.getString("url");
						
						Uri uri = Uri.parse(url);
						// No target class is set, so the system picks an app that handles
						// ACTION_VIEW for this URI, normally a browser for http links.
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						adapter.context.startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void returnURL(WebView webView, String url) {

		}
		public void onProgressChanged(WebView webView, int process) {

		}
		public void onPageFinished(WebView webView, String url) {


		}
		public void onReceivedError(WebView webView, int errorCode,
				String description, String failingUrl){

		}
	}
