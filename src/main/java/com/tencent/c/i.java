package com.tencent.c;

import android.content.Context;
import android.util.Log;

import com.tencent.b.a.d;
import com.tencent.b.a.g;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports custom events; each reply refreshes the online custom properties.
 */
public class i {
  static final String SERVER_URL = "http://stat.qq.com/report";

  public static void a(Context context, String event, String... args) {
    JSONObject body = new JSONObject();
    try {
      body.put("app", context.getPackageName());
      body.put("event", event);
      body.put("args", new JSONArray(java.util.Arrays.asList(args)));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (b_2.debug) {
      Log.d("StatService", "report " + body);
    }
    d.a().a(new g(SERVER_URL, body.toString()), new com.tencent.b.b.a() {
      @Override
      public void a(String reply) {
        try {
          if (reply != null) {
            b_2.b(new JSONObject(reply).getJSONObject("props"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }
}
