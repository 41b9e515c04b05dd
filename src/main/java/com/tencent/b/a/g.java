package com.tencent.b.a;

/**
 * One statistics request: the server's URL and the JSON body posted to it.
 */
public class g {
  final String a;
  final String b;

  public g(String url, String body) {
    this.a = url;
    this.b = body;
  }
}
