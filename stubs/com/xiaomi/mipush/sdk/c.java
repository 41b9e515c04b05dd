/*
 * Stand-in for the Xiaomi push SDK's registration. There is no push service here: it records the
 * app's id; messages reach the app's MessageReceiver as broadcasts.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class c {
	public static String appId;

	public static void a(Context context, String id, String key) {
		appId = id;
		b.log("registered " + id);
	}
}
