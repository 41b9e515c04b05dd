package com.tencent.b.b;

/**
 * Gets the reply of a statistics request; null when the exchange failed.
 */
public interface a {
  void a(String reply);
}
