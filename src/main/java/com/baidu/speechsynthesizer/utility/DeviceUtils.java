/*
 * Gives the app a lasting device id: a 32-character hex UUID without dashes, stored in private
 * preferences on first use.
 */
package com.baidu.speechsynthesizer.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {

	// 首次调用时生成并保存，之后一直不变
	public static synchronized String getCuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("speech_synthesizer", Context.MODE_PRIVATE);
		String cuid = prefs.getString("cuid", null);
		// The class lock and the synchronous commit keep two first calls in this process from
		// storing different ids.
		if (cuid == null) {
			cuid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("cuid", cuid).commit();
		}
		return cuid;
	}
}
