/*
 * Stand-in for the Baidu common net library's ProxyHttpClient: an Apache DefaultHttpClient that
 * routes through the proxy ConnectManager found, when there is one.
 */
package com.baidu.android.common.net;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProxyHttpClient extends DefaultHttpClient {

	public ProxyHttpClient(Context context, ConnectManager connectManager) {
		if (connectManager.getProxy() != null) {
			getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(connectManager.getProxy(), connectManager.getProxyPort()));
		}
	}
}
