/*
 * Posts statistics requests in the background: send queues a StatRequestTask on one worker thread,
 * which calls exchange to post the JSON body and read the reply. Requests run one at a time in
 * submission order, and each callback runs on that worker thread.
 */
package com.tencent.b.a;

import com.tencent.b.b.StatCallback;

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
public class StatDispatcher {
  private static final StatDispatcher instance = new StatDispatcher();
  private final ExecutorService worker = Executors.newSingleThreadExecutor();

  public static StatDispatcher getInstance() {
    return instance;
  }

  public void send(StatRequest request, StatCallback callback) {
    worker.execute(new StatRequestTask(this, request, callback));
  }

  void exchange(StatRequest request, StatCallback callback) {
    String reply = null;
    try {
      HttpURLConnection con = (HttpURLConnection) new URL(request.url).openConnection();
      // With output enabled, HttpURLConnection sends a POST.
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "application/json");
      OutputStream out = con.getOutputStream();
      out.write(request.body.getBytes("UTF-8"));
      out.close();
      // Any status other than 200 leaves reply null, as does an exception.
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
    // Called exactly once per request, with null on any failure.
    callback.onReply(reply);
  }
}
