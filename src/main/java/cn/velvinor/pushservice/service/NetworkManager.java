/*
 * Downloads a URL into a local file over HttpURLConnection with 30-second connect and read
 * timeouts and an optional proxy. Constructing an instance replaces the process-wide default HTTPS
 * hostname verifier with one that delegates to the platform verifier captured when this class
 * loaded.
 */
package cn.velvinor.pushservice.service;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class NetworkManager {
	// platform verifier, captured before this class installs its own default
	static final HostnameVerifier systemHostnameVerifier = HttpsURLConnection
			.getDefaultHostnameVerifier();

	private int connectTimeout = 30000;

	private int readTimeout = 30000;

	/**
	 * When null, openConnection() uses the default proxy selection instead of an explicit proxy.
	 */
	Proxy proxy = null;

	Context context;

	public NetworkManager(Context context) {
		this.context = context;
		// Runs on every construction, so each new instance reinstalls the process-wide default
		// verifier.
		configureHostnameVerifier();
	}

	private void configureHostnameVerifier() {
		HttpsURLConnection
				.setDefaultHostnameVerifier(new SafeHostnameVerifier(this));
	}

	public void prepareConnection() {
	}

	/**
	 * Returns true only when the whole body was copied; any IOException is logged and returns
	 * false, and may leave a partial file at path.
	 */
	public boolean downloadFile(String urlDownloadToFile, String path) {
		System.out.println("NetworkManager.urlDownloadToFile="
				+ urlDownloadToFile + " path=" + path);
		prepareConnection();
		try {
			URL url = new URL(urlDownloadToFile);

			HttpURLConnection conn = null;
			if (proxy != null)
				conn = (HttpURLConnection) url.openConnection(proxy);
			else
				conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(this.connectTimeout);
			conn.setReadTimeout(this.readTimeout);
			conn.setDoInput(true);

			try {
			// Each resource is closed in its own finally block, so the output file, the input
			// stream and the connection are released even when the copy fails.
			conn.connect();

			InputStream inputStream = conn.getInputStream();
			try {

			File myFile = new File(path);
			// createNewFile does nothing if the file already exists; FileOutputStream then
			// truncates it before writing.
			myFile.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(myFile);
			try {
			int ch = 0;
			byte[] buf = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((ch = inputStream.read(buf)) > 0) {
				fileOutputStream.write(buf, 0, ch);
			}
			} finally {
			fileOutputStream.close();
			}
			} finally {
			inputStream.close();
			}
			} finally {
				conn.disconnect();
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();

		}

		return false;
	}
}
