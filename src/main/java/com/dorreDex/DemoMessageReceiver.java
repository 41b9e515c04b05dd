/*
 * Turns each delivered push message into a log entry and a toast, through the PushHelper the main
 * activity exposes.
 */
package com.dorreDex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xiaomi.mipush.sdk.MessageReceiver;

/**
 * 接收推送服务送达的消息，交给主界面的 PushHelper 记录并提示
 */
public class DemoMessageReceiver extends MessageReceiver {

    @Override
    public void onMessage(Context context, String content) {
        PushHelper helper = VoiceRecognitionDemoActivity.getPushHelper();
        // Without a helper the message is dropped.
        if (helper != null) {
            helper.show(content);
        }
    }

    public static class PushHelper {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public PushHelper(Context context) {
            this.context = context;
        }

        // 记入 logList，并在主线程弹出 Toast
        public void show(final String content) {
            VoiceRecognitionDemoActivity.logList.add(content);
            // The receiver may call from another thread, so the toast is posted to the main
            // looper, while logList is changed on the caller's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, content, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
