package cn.velvinor.pushservice.client;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Saves a pushed attachment to a file. HTTPS connections are checked by HostnameAcceptor, set
 * on each connection rather than as the process-wide default.
 */
class FileDownloader {
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	Context context;

	FileDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Without a target path the file goes to the push download folder under the URL's own name.
	 */
	boolean download(Context ctx, String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0)
			name = name.substring(0, query);
		if (name.length() == 0)
			name = String.valueOf(System.currentTimeMillis());
		return download(ctx, url, BaseReciver.getDownloadDir(context) + name);
	}

	boolean download(Context ctx, String url, String path) {
		File file = new File(path);
		File temp = new File(path + ".temp");
		InputStream in = null;
		FileOutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn instanceof HttpsURLConnection)
				((HttpsURLConnection) conn).setHostnameVerifier(new HostnameAcceptor(this));
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
			conn.disconnect();
			// Only a complete file takes the final name.
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (Exception e2) {
			}
			temp.delete();
			return false;
		}
	}
}
