/*
 * Keeps one process-wide access token: setApiKey stores the key pair, and getToken returns the
 * cached token while it is valid, otherwise requests a new one with the URL-encoded keys and reads
 * access_token and expires_in from the JSON reply. Both methods hold the instance lock, so callers
 * wait while a request is in flight.
 */
package com.baidu.speechsynthesizer.utility;

import android.content.Context;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Fetches an access token with the key pair from setApiKey (client-credentials grant) and keeps it
 * until it expires or the keys change.
 */
public class TokenManager {
	private static TokenManager instance;

	private String apiKey;
	private String secretKey;
	private String token;
	private long expiresAt;

	private TokenManager() {
	}

	public static synchronized TokenManager getInstance(Context context) {
		// Created lazily under the class lock, so all callers share one instance.
		if (instance == null) {
			instance = new TokenManager();
		}
		return instance;
	}

	public synchronized void setApiKey(String apiKey, String secretKey) {
		// Same keys keep a cached token; either key changing forces a new request.
		if (!apiKey.equals(this.apiKey) || !secretKey.equals(this.secretKey)) {
			token = null;
		}
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	// 获取失败时返回 null
	public synchronized String getToken() {
		if (token != null && System.currentTimeMillis() < expiresAt) {
			return token;
		}
		// Cleared first so any failure below returns null.
		token = null;
		try {
			URL url = new URL(ApiConfig.TOKEN_URL + "?grant_type=client_credentials&client_id="
					+ URLEncoder.encode(apiKey, "utf-8") + "&client_secret=" + URLEncoder.encode(secretKey, "utf-8"));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// A refused request's error body is still read, so its JSON gets logged below.
			InputStream in = con.getResponseCode() == 200 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while (in != null && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			JSONObject reply = new JSONObject(out.toString("utf-8"));
			if (reply.has("access_token")) {
				token = reply.getString("access_token");
				// expires_in is in seconds: 2592000 gives an expiry 2,592,000,000 ms later; a
				// missing value gives 0, so the next call requests again.
				expiresAt = System.currentTimeMillis() + reply.optLong("expires_in", 0) * 1000;
			} else {
				SpeechLogger.logE("token refused: " + reply);
			}
		} catch (Exception e) {
			SpeechLogger.logE("token request failed: " + e);
		}
		return token;
	}
}
