/*
 * Stand-in for the Xiaomi push SDK's registration. There is no push service here: it records the
 * app's id; messages reach the app's MessageReceiver as broadcasts.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	public static String appId;

	public static void registerPush(Context context, String id, String key) {
		appId = id;
		Logger.log("registered " + id);
	}
}
