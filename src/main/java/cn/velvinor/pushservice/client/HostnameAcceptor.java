/*
 * Hostname verifier that passes every check to the default verifier of HttpsURLConnection. The
 * downloader it holds plays no part in verify.
 */
package cn.velvinor.pushservice.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HostnameAcceptor implements HostnameVerifier {
    final FileDownloader downloader;

    HostnameAcceptor (FileDownloader downloader)
    {
    	this.downloader = downloader;
    }

	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
