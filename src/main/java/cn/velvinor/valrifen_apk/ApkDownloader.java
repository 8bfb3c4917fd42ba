package cn.velvinor.valrifen_apk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ApkDownloader {

	Proxy proxy = null;
	Context context;
	private int connectTimeout = 30000;// 30s
	private int readTimeout = 30000;// 30s

	public ApkDownloader(Context context) {
		this.context = context;
		HttpsURLConnection.setDefaultHostnameVerifier(new SystemHostnameVerifier(this));
	}

	// Uses the carrier's HTTP proxy when connected over a mobile network
	public void detectProxy() {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			int netType = networkInfo.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				String proxyHost = android.net.Proxy.getDefaultHost();
				int proxyPort = android.net.Proxy.getDefaultPort();
				if (proxyHost != null) {
					InetSocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
					this.proxy = new Proxy(Proxy.Type.HTTP, addr);
				}
			}
		}
	}

	public boolean download(final Context context, final String fpSour, final String fpDest) {
		detectProxy();
		try {
			URL url = new URL(fpSour);
			HttpURLConnection conn;
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			File file = new File(fpDest);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int cnt;
			while ((cnt = is.read(buffer)) > 0) {
				fos.write(buffer, 0, cnt);
			}
			fos.close();
			is.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
