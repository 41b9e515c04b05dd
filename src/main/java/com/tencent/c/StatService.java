/*
 * Sends a custom event as JSON with the package name, event and args to the statistics server, and
 * on reply replaces StatConfig's properties with the reply's props object.
 */
package com.tencent.c;

import android.content.Context;
import android.util.Log;

import com.tencent.b.a.StatDispatcher;
import com.tencent.b.a.StatRequest;
import com.tencent.b.b.StatCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports custom events; each reply refreshes the online custom properties.
 */
public class StatService {
  static final String SERVER_URL = "http://stat.qq.com/report";

  public static void trackCustomEvent(Context context, String event, String... args) {
    JSONObject body = new JSONObject();
    try {
      body.put("app", context.getPackageName());
      body.put("event", event);
      body.put("args", new JSONArray(java.util.Arrays.asList(args)));
    } catch (JSONException e) {
      // A JSON error is only printed; the body is sent as far as it was built.
      e.printStackTrace();
    }
    if (StatConfig.debug) {
      Log.d("StatService", "report " + body);
    }
    StatDispatcher.getInstance().send(new StatRequest(SERVER_URL, body.toString()), new StatCallback() {
      @Override
      public void onReply(String reply) {
        try {
          if (reply != null) {
            // A null reply from a failed exchange, or a reply without props, leaves the old
            // properties in place.
            StatConfig.setCustomProperties(new JSONObject(reply).getJSONObject("props"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }
}
