package com.tencent.b.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a worker thread and hands the reply to its callback.
 */
public class d {
  private static final d instance = new d();
  private final ExecutorService worker = Executors.newSingleThreadExecutor();

  public static d a() {
    return instance;
  }

  public void a(g request, com.tencent.b.b.a callback) {
    worker.execute(new e(this, request, callback));
  }

  void b(g request, com.tencent.b.b.a callback) {
    String reply = null;
    try {
      HttpURLConnection con = (HttpURLConnection) new URL(request.a).openConnection();
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "application/json");
      OutputStream out = con.getOutputStream();
      out.write(request.b.getBytes("UTF-8"));
      out.close();
      if (con.getResponseCode() == 200) {
        InputStream in = con.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
          body.write(buffer, 0, n);
        }
        in.close();
        reply = body.toString("UTF-8");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    callback.a(reply);
  }
}
