package cn.velvinor.valrifen_apk;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class SystemHostnameVerifier implements HostnameVerifier {
	final ApkDownloader owner;
	// The default verifier that was in place before this one was installed
	private final HostnameVerifier systemVerifier;

	SystemHostnameVerifier(final ApkDownloader owner) {
		this.owner = owner;
		HostnameVerifier current = HttpsURLConnection.getDefaultHostnameVerifier();
		this.systemVerifier = current instanceof SystemHostnameVerifier
				? ((SystemHostnameVerifier) current).systemVerifier
				: current;
	}

	@Override
	public boolean verify(final String hostname, final SSLSession session) {
		return systemVerifier.verify(hostname, session);
	}
}
