/*
 * Stand-in for the Xiaomi push SDK's logger setting.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class b {
	static com.xiaomi.a.a.c.a logger;

	public static void a(Context context, com.xiaomi.a.a.c.a newLogger) {
		logger = newLogger;
	}

	static void log(String content) {
		if (logger != null) {
			logger.a(content);
		}
	}
}
