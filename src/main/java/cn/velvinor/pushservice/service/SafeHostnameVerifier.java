/*
 * Hostname verifier installed as the HTTPS default that forwards every check to the platform
 * verifier NetworkManager captured before replacing it.
 */
package cn.velvinor.pushservice.service;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class SafeHostnameVerifier implements HostnameVerifier {

	final NetworkManager networkManager;
	SafeHostnameVerifier(NetworkManager networkManager){
		this.networkManager = networkManager;
	}
	public boolean verify(String hostname, SSLSession session) {
		return NetworkManager.systemHostnameVerifier.verify(hostname, session);
	}
}
