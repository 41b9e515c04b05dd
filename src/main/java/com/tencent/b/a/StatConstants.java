/*
 * Keeps a day's length in milliseconds in a public static field that is not final.
 */
package com.tencent.b.a;

public class StatConstants {
  /**
   * 24 × 60 × 60 × 1000 = 86,400,000, which is one day in milliseconds.
   */
  public static long oneDayMillis = 24L * 60L * 60L * 1000L;
}
