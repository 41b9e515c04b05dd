/*
 * Wraps android.util.Log at five levels under one fixed tag, so all the synthesizer's messages can
 * be filtered together; the log level is read through getLogLevel.
 */
package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

public class SpeechLogger {
	private static final String TAG = "SpeechSynthesizer";

	// 1 及以上时请求参数写入日志
	private static int logLevel = 1;

	public static int getLogLevel() {
		return logLevel;
	}

	public static void logV(String msg) {
		Log.v(TAG, msg);
	}

	public static void logD(String msg) {
		Log.d(TAG, msg);
	}

	public static void logI(String msg) {
		Log.i(TAG, msg);
	}

	public static void logW(String msg) {
		Log.w(TAG, msg);
	}

	public static void logE(String msg) {
		Log.e(TAG, msg);
	}
}
