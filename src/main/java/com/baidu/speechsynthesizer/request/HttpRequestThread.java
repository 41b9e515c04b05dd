/*
 * Sends one synthesis POST for a single chunk index and reports the outcome to the dispatcher's
 * handler. performRequest executes the request, parses either a JSON body or a multipart body
 * whose first part is a JSON header and second part the audio bytes, and keeps the result in
 * response. run then posts message 2 with that response, or message 3 with the error code in arg1
 * and the chunk index as obj; a request ended by abort posts nothing.
 */
package com.baidu.speechsynthesizer.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.android.common.net.ProxyHttpClient;
import com.baidu.speechsynthesizer.audio.SynthResponse;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.utility.ApiConfig;
import com.baidu.speechsynthesizer.utility.ByteArrayUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestThread extends Thread {

	private Context context;
	
	private HttpPost post;
	
	private Handler handler;
	
	private Integer index;
	
	private boolean aborted;
	
	private SynthResponse response;
	
	private String lastResponse = "no response";
	
	public HttpRequestThread(Context context, Integer index, HttpEntity entity, Handler handler) {
		this.context = context;
		this.index = index;
		post = new HttpPost(ApiConfig.SERVER_URL);
		post.setEntity(entity);
		this.handler = handler;
	}
	
	private SynthResponse parseJsonResponse(String text) throws JSONException {
		
		lastResponse = text;
		SynthResponse response = new SynthResponse();
		JSONObject jsonResponse = new JSONObject(text);
		
		// err_no is read as a string and parsed; a nonzero value returns only the error number and
		// message, leaving sn, index and data unset.
		int errNo = Integer.valueOf(jsonResponse.getString("err_no"));
		if (errNo != 0) {
			response.errNo = jsonResponse.getInt("err_no");
			response.errMsg = jsonResponse.getString("err_msg");
			return response;
		}
		
		response.errNo = jsonResponse.getInt("err_no");
		response.sn = jsonResponse.getString("sn");
		response.index = jsonResponse.getInt("idx");
		// percent is optional and falls back to 0, which is only logged.
		response.progress = jsonResponse.optInt("percent", 0);
		if (response.progress <= 0) {
			SpeechLogger.logW("server progress may be wrong: 0");
		}
		return response;
	}
	
	private SynthResponse parseMultipartResponse(byte[] data, String boundary) throws UnsupportedEncodingException, JSONException {
		SynthResponse synthResponse = null;
		// The marker is the boundary with a "--" prefix; the JSON header lies between the first
		// and second marker and the audio between the second and third, and with no third marker
		// data stays null, which performRequest reports as 2002.
		String marker = "--" + boundary;
		byte[] markerBuffer = marker.getBytes("utf-8");
		int firstSeparatorMarker = ByteArrayUtils.indexOf(data, markerBuffer, 0);
		if (firstSeparatorMarker < 0) {
			SpeechLogger.logE("firstSeparatorMarker ＝ " + firstSeparatorMarker);
			SpeechLogger.logE("responseData ＝ " + new String(data));
			SpeechLogger.logE("boundary ＝ " + boundary);
			return null;
		}
		int secondSeparatorMarker = ByteArrayUtils.indexOf(data, markerBuffer, firstSeparatorMarker + markerBuffer.length);
		if (secondSeparatorMarker >= 0) {
			byte[] headerData = ByteArrayUtils.subArray(data, firstSeparatorMarker + markerBuffer.length, secondSeparatorMarker);
			String str = new String(headerData, "utf-8");
			synthResponse = parseJsonResponse(str);
			int thirdSeparatorMarker = ByteArrayUtils.indexOf(data, markerBuffer, secondSeparatorMarker + markerBuffer.length);
			if (thirdSeparatorMarker >= 0) {
				byte[] bodyData = ByteArrayUtils.subArray(data, secondSeparatorMarker + markerBuffer.length, thirdSeparatorMarker);
				synthResponse.data = bodyData;
			}
		} else {
			SpeechLogger.logE("secondSeparatorMarker ＝ " + secondSeparatorMarker);
			SpeechLogger.logE("responseData ＝ " + new String(data));
			SpeechLogger.logE("boundary ＝ " + boundary);
			return null;
		}
		return synthResponse;
	}
	
	private void postResult(int what, int arg1, Object object) {
		handler.sendMessage(handler.obtainMessage(what, arg1, 0, object));
	}
	
	private void postMessage(int what, Object object) {
		handler.sendMessage(handler.obtainMessage(what, object));
	}
	
	public void abort() {
		// The flag is set before post.abort() so the IOException the abort causes is recognized
		// and turned into -1.
		aborted = true;
		post.abort();
	}
	
	// 发送请求
	private int performRequest() {
		HttpResponse httpResponse = null;
		
		ProxyHttpClient httpClient = new ProxyHttpClient(context, new ConnectManager(context));
		 
		try {
			// Non-200 status codes are returned as they are; other failures map to fixed codes:
			// 2998 and 2999 for a missing status line or content type, 2001 for transport errors
			// and 2002 for unusable bodies.
			httpResponse = httpClient.execute(post);
			
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine == null) {
				SpeechLogger.logE("getStatusLine null");
				return 2998;
			}
			
			int statusCode = statusLine.getStatusCode();
			if (statusCode != 200) {
				return statusCode;
			}
			
			HttpEntity responseEntity = httpResponse.getEntity();
			Header contentTypeHeader = responseEntity.getContentType();
			if (contentTypeHeader == null) {
				SpeechLogger.logE("getContentType null");
				return 2999;
			}
			
			String contentType = contentTypeHeader.getValue();
			// Only an exact application/json content type takes the JSON path; any other type is
			// parsed as multipart.
			if (contentType.equals("application/json")) {
				// 发生错误，得到JSON格式响应
				String jsonResponse = EntityUtils.toString(responseEntity, "utf-8");
				response = parseJsonResponse(jsonResponse);
			} else {
				// 响应为 multipart 格式
				byte[] responseBytes = EntityUtils.toByteArray(responseEntity);
				response = parseMultipartResponse(responseBytes, "--BD**TTS++LIB");
			}
			
			if (response == null) {
				SpeechLogger.logE("get bad response: " + lastResponse);
				return 2002;
			}
			
			// A zero error number without audio bytes counts as a bad response; a nonzero err_no
			// still returns 0 here and travels on inside the response.
			if (response.errNo == 0 && response.data == null) {
				SpeechLogger.logE("get bad response, please check server response");
				return 2002;
			}
			
			return 0;
		} catch (ClientProtocolException e) {
			return 2001;
		} catch (IOException e) {
			if (aborted) {
				return -1;
			}
			return 2001;
		} catch (JSONException e) {
			SpeechLogger.logE("get bad response, expect json, get: " + lastResponse);
			return 2002;
		} finally {
			// The client is closed on every path, including the early returns.
			httpClient.close();
		}
	}
	
	// 解析，处理返回值
	@Override
	public void run() {
		int errorCode = performRequest();
		
		// -1 marks an aborted request, which reports nothing.
		if (errorCode == -1) {
			return;
		}
		
		if (errorCode == 0) {
			SpeechLogger.logD("request success!");
			postMessage(2, response);
		} else {
			SpeechLogger.logE("request failed!");
			// 传递请求 id 和错误码
			postResult(3, errorCode, index);
		}
	}
}
