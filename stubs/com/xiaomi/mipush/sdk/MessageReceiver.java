/*
 * Stand-in for the Xiaomi push SDK's receiver base: a delivered message (action ACTION_MESSAGE, its
 * text in EXTRA_CONTENT) becomes a call on onMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String EXTRA_CONTENT = "content";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			String content = intent.getStringExtra(EXTRA_CONTENT);
			Logger.log("message " + content);
			onMessage(context, content);
		}
	}

	public abstract void onMessage(Context context, String content);
}
