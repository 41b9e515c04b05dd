/*
 * Runs on the dispatcher's worker thread, once per request.
 */
package com.tencent.b.b;

/**
 * Gets the reply of a statistics request; null when the exchange failed.
 */
public interface StatCallback {
  void onReply(String reply);
}
