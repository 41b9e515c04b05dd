/*
 * Holds the properties from the last statistics reply and a debug flag that StatService checks
 * before logging a report.
 */
package com.tencent.c;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The online custom properties, as the statistics server last sent them.
 */
public class StatConfig {
  static boolean debug;
  private static Map<String, String> properties = new HashMap<String, String>();

  public static void setDebugEnable(boolean value) {
    debug = value;
  }

  // null when the server has not set it
  public static synchronized String getCustomProperty(String key) {
    return properties.get(key);
  }

  static synchronized void setCustomProperties(JSONObject values) {
    // The new map is filled apart and then swapped in, so readers never see a half-filled map and
    // keys absent from the reply disappear; optString turns a number 5 into "5".
    Map<String, String> fresh = new HashMap<String, String>();
    Iterator<String> keys = values.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      fresh.put(key, values.optString(key));
    }
    properties = fresh;
  }
}
