/*
 * Processes network replies for HomePage's page cache. A code 234 reply carries the parser JSON:
 * resource lists are stored on HomePage, HTML files are written, and the WebView is pointed at the
 * cached page or the bundled asset. Missing resources are fetched one at a time with code 235, and
 * each reply writes a file and requests the next, using HomePage's missingLocals, missingHrefs and
 * missingIndex as the shared cursor.
 */
package com.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velvinor.sunshinereader.logo.BookCityHelper;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

class HomePageHandler extends Handler{

	final HomePage homepage;
	HomePageHandler(HomePage homepage){
		this.homepage = homepage;
	}

	/**
	 * Resolves both paths canonically and requires the target to lie strictly below the root: with
	 * root "/data/cache/", "a/b.html" passes, while "../x" resolves to /data/x and fails. The
	 * trailing separator on the prefix stops /data/cache2 from matching, and an empty local
	 * resolves to the root itself and fails.
	 */
	private static boolean isUnderCacheRoot(String local) {
		if (local == null) return false;
		try {
			String base = new File(BookCityHelper.pageCacheRoot).getCanonicalPath();
			String target = new File(BookCityHelper.pageCacheRoot + local).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 234:
			if(msg.arg1 == 1 && msg.obj != null){
				String src = new String((byte[])msg.obj);
				try {
					JSONObject obj = new JSONObject(src);
					int flag = obj.optInt("flag");
					// A reply whose flag is not 1 changes nothing.
					if(flag == 1){
						JSONObject result = obj.getJSONObject("result");
						
						JSONArray resources = result.getJSONArray("resource");
						homepage.localPaths = new String[resources.length()];
						homepage.hrefs = new String[resources.length()];
						// The lists and cursor are reset before refilling, so entries from an
						// earlier reply are not fetched again.
						homepage.missingLocals.clear();
						homepage.missingHrefs.clear();
						homepage.missingIndex = 0;
						
						for(int i=0; i<resources.length(); i++){
							homepage.localPaths[i] = resources.getJSONObject(i).getString("local");
							homepage.hrefs[i] = resources.getJSONObject(i).getString("href");
						}
						
						for(int i=0; i<homepage.localPaths.length; i++){
							if(! isUnderCacheRoot(homepage.localPaths[i])) continue;
							// A resource is queued when its file is absent or its path lacks
							// "/img/": "x/img/a.png" is fetched only while missing, but
							// "x/css/a.css" is refetched on every reply. Paths outside the cache
							// root are skipped.
							if((! new File(BookCityHelper.pageCacheRoot + homepage.localPaths[i]).exists())
							   || homepage.localPaths[i].indexOf("/img/") == -1){
								homepage.missingLocals.add(homepage.localPaths[i]);
								homepage.missingHrefs.add(homepage.hrefs[i]);
							}
						}
						// Only the first request is sent here; the 235 branch sends each following
						// one.
						if(homepage.missingHrefs.size() > 0){
							homepage.netLoader.sendRequest(homepage.missingHrefs.get(0), 235);
						}
						
						JSONArray html = result.getJSONArray("htmlData");
						homepage.htmlContents = new String[html.length()];
						homepage.htmlLocals = new String[html.length()];
						for(int i=0; i<html.length(); i++){
							homepage.htmlContents[i] = html.getJSONObject(i).getString("html");
							homepage.htmlLocals[i] = html.getJSONObject(i).getString("local");
							if(isUnderCacheRoot(homepage.htmlLocals[i])){
								HomePage.writeHtmlFile(homepage.htmlContents[i], BookCityHelper.pageCacheRoot + homepage.htmlLocals[i]);
							}
						}
						// cacheRequested comes from a cacheUrl script call. If the page was
						// already shown from cache, reloadAfterCache reloads it to pick up the
						// files just written; otherwise the cache file loads through
						// htmlProviderRoot below version 8 or fileRoot from 8 up, with the bundled
						// asset as the fallback.
						if(homepage.cacheRequested){
							if(new File(BookCityHelper.pageCacheRoot + homepage.cacheFileName).exists()){
								if(homepage.reloadAfterCache){
									homepage.webView.reload();
									homepage.reloadAfterCache = false;
								} else if(homepage.androidVersion < 8){
									homepage.webView.loadUrl(BookCityHelper.htmlProviderRoot + homepage.cacheFileName);
								}else{
									homepage.webView.loadUrl(BookCityHelper.fileRoot + homepage.cacheFileName);
								}
							}else{
								homepage.webView.loadUrl("file:///android_asset/html/recommand_index.html");
							}
							homepage.cacheRequested = false;
						} else {
							// refreshPending reloads the current URL; otherwise a cached recommend
							// index is loaded, using fileRecommendIndexUrl from version 8 up, and
							// then reloaded once more.
							if(homepage.refreshPending){
								homepage.webView.loadUrl(homepage.webView.getUrl());
							} else if(new File(BookCityHelper.pageCacheRoot + "mobile/webview/bookIndex/recommand_index.html").exists()){
								if(homepage.reloadAfterCache){
									homepage.webView.reload();
									homepage.reloadAfterCache = false;
								} else if(homepage.androidVersion >= 8){
									homepage.webView.loadUrl(BookCityHelper.fileRecommendIndexUrl);
								}else{
									homepage.webView.loadUrl(BookCityHelper.recommendIndexUrl);
								}
								homepage.webView.reload();
							}else{
								homepage.webView.loadUrl("file:///android_asset/html/recommand_index.html");
							}
							homepage.refreshPending = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The failure toast appears only while the loading dialog is still showing, so
					// a failure after it has closed stays silent.
					if(HomePage.loadingDialog.isShowing()){
						HomePage.loadingDialog.dismiss();
						Toast.makeText(homepage, "联网失败，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				}
			}else{
				if(HomePage.loadingDialog.isShowing()){
					HomePage.loadingDialog.dismiss();
					Toast.makeText(homepage, "联网失败，请稍后重试！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 235:
			// A failed 235 reply neither advances the cursor nor sends a request, so the remaining
			// downloads stop here.
			if(msg.arg1 == 1 && msg.obj != null){
				if(homepage.missingIndex < homepage.missingLocals.size()){
					homepage.writeCacheFile(homepage.missingLocals.get(homepage.missingIndex), (byte[])msg.obj);
				}
				homepage.missingIndex ++;
				if(homepage.missingIndex < homepage.missingLocals.size()){
					homepage.netLoader.sendRequest(homepage.missingHrefs.get(homepage.missingIndex), 235);
				}
			}
		default:
			break;
		}
	}

}
