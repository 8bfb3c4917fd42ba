/*
 * Hands each download it receives to the system: the URL is parsed and sent in an ACTION_VIEW
 * intent from the owning ClientToWeb activity, so another app handles the file.
 */
package com.velvinor.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class ClientDownloadListener implements DownloadListener{

	final ClientToWeb client;
	
	ClientDownloadListener(ClientToWeb client){
		this.client = client;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		System.out.println("download:" + url + " userAgent:" + userAgent + " contentLength:" + contentLength);
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		client.startActivity(intent);
	}

}
