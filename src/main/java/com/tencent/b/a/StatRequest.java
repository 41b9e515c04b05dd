/*
 * Both fields are final and package-private; StatDispatcher.exchange posts the body to the url.
 */
package com.tencent.b.a;

/**
 * One statistics request: the server's URL and the JSON body posted to it.
 */
public class StatRequest {
  final String url;
  final String body;

  public StatRequest(String url, String body) {
    this.url = url;
    this.body = body;
  }
}
