/*
 * Stand-in for the Baidu common net library's ConnectManager: it reads the device's HTTP proxy
 * (android.net.Proxy, which follows http.proxyHost / http.proxyPort).
 */
package com.baidu.android.common.net;

import android.content.Context;
import android.net.Proxy;

public class ConnectManager {
	private final String proxyHost;
	private final int proxyPort;

	public ConnectManager(Context context) {
		proxyHost = Proxy.getDefaultHost();
		proxyPort = Proxy.getDefaultPort();
	}

	// null when the device has no proxy
	public String getProxy() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}
}
