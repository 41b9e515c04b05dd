package com.tencent.b.a;

public class a {
  /**
   * 24 × 60 × 60 × 1000 = 86,400,000, which is one day in milliseconds.
   */
  public static long a = 24L * 60L * 60L * 1000L;
}
