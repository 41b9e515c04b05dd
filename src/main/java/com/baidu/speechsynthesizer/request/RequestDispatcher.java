/*
 * Turns chunk requests from the audio queue into HTTP request threads and routes their results
 * back, all through one handler on its own HandlerThread. Message 1 picks the next free index,
 * builds the form entity and starts a HttpRequestThread; message 2 hands a parsed response to the
 * queue or reports its server error; message 3 reports a failed request. pendingIndexes holds
 * indexes in flight so findFreeIndex skips them, and requests holds started threads so they can be
 * aborted.
 */
package com.baidu.speechsynthesizer.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.audio.SynthListener;
import com.baidu.speechsynthesizer.audio.SynthResponse;
import com.baidu.speechsynthesizer.params.SynthParams;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.utility.DeviceUtils;
import com.baidu.speechsynthesizer.utility.TokenManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestDispatcher {
	
	// 音频队列引用，用来建立联系
	private AudioQueue audioQueue;
	
	private SynthListener listener;
	
	// 请求参数
	private SynthParams params;
	
	// 合成文本
	private String text;
	
	private List<HttpRequestThread> requests;
	
	private Set<Integer> pendingIndexes;

	private Context context;
	
	private DispatcherThread thread;
	
	/**
	 * Assigned on the dispatcher thread once its looper is ready.
	 */
	private Handler handler;
	
	public RequestDispatcher(Context context, SynthParams params, AudioQueue audioQueue, SynthListener listener) {
		this.context = context;
		this.params = params;
		this.audioQueue = audioQueue;
		this.listener = listener;
		reset();
	}
	
	// 用来发送请求的线程
	private class DispatcherThread extends HandlerThread {
		
		public DispatcherThread(String name) {
			super(name);
		}
		
		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
			
			// 接收来自音频队列和请求线程的消息
			handler = new Handler(getLooper()) {
				@SuppressLint("NewApi")
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						// 请求下一块数据
						Integer nextIdx = audioQueue.findFreeIndex(pendingIndexes);
						HttpEntity entity = buildRequestEntity(nextIdx, audioQueue.getSn());
						// A null entity means encoding failed; no request is started and the index
						// is not marked pending.
						if (entity == null) {
							return;
						}
						HttpRequestThread t = new HttpRequestThread(context, nextIdx, entity, handler);
						t.start();
						requests.add(t);
						// Marking the index pending keeps the next message 1 from picking the same
						// index before this response arrives.
						pendingIndexes.add(nextIdx);
						break;
					case 2:
						// 获得了下一块数据，或者失败了
						SynthResponse response = (SynthResponse) msg.obj;
						StringBuilder sb;
						if (response.errNo == 0) {
							// The pending entry is keyed by the absolute index, so a last chunk
							// with a negative idx clears it too.
							pendingIndexes.remove(Math.abs(response.index));
							audioQueue.onDataReceived(response);
							sb = new StringBuilder("get response, sn: ").append(response.sn)
									.append(", idx: ").append(response.index)
									.append(", err_no: ").append(response.errNo)
									.append(", progress: ").append(response.progress);
						} else {
							// Server errors are offset by 4000, so err_no 2 reaches the listener
							// as 4002.
							listener.onError(audioQueue, 4000 + response.errNo);
							sb = new StringBuilder("get response, err_no: ").append(response.errNo)
									.append(", error_msg: ").append(response.errMsg);
						}
						
						SpeechLogger.logI(sb.toString());
						break;
					case 3:
						// 请求失败
						pendingIndexes.remove(msg.obj);
						listener.onError(audioQueue, msg.arg1);
						break;
					default:
						break;
					}
				}
			};
			
			// 获得了连接后，第一次发送请求
			audioQueue.setHandler(handler);
			handler.sendEmptyMessage(1);
		}
	}
	
	// 构建合成请求参数
	private List<NameValuePair> buildParams(Map<String, String> userParams) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// 未指定 pdt 时附带 token
		if (!userParams.containsKey("pdt")) {
			String tok = TokenManager.getInstance(context).getToken();
			pairs.add(new BasicNameValuePair("tok", tok));
		}
		for (String key : userParams.keySet()) {
			String value = userParams.get(key);
			pairs.add(new BasicNameValuePair(key, value));
		}
		return pairs;
	}
	
	// 构建一个请求封包
	private HttpEntity buildRequestEntity(int idx, String sn) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("sn", sn));
		pairs.add(new BasicNameValuePair("idx", String.valueOf(idx)));
		
		String cod = params.getValues().get("cod");
		
		String charset = "utf-8";
		
		// cod selects the text charset: "0" gb18030, "1" big5, anything else utf-8, which covers
		// the default "2".
		if (cod.equals("0")) {
			charset = "gb18030";
		} else if (cod.equals("1")) {
			charset = "big5";
		}
		
		// Only the request for index 1 carries the text and the user parameters; later chunks are
		// requested with sn and idx alone.
		if (idx == 1) {
			try {
				// The text is URL-encoded here, and UrlEncodedFormEntity below encodes every pair
				// again with the same charset.
				String encodedText = URLEncoder.encode(text, charset);
				pairs.add(new BasicNameValuePair("tex", encodedText));
			} catch (UnsupportedEncodingException e) {
				listener.onError(audioQueue, 1006);
				e.printStackTrace();
				return null;
			}
			pairs.add(new BasicNameValuePair("ctp", "10"));
			String cuid = DeviceUtils.getCuid(context);
			pairs.add(new BasicNameValuePair("cuid", cuid));
			pairs.add(new BasicNameValuePair("ver", "A1.1.2-15081+"));
			pairs.addAll(buildParams(params.getValues()));
		}
		
		StringBuffer sb = new StringBuffer();
		// Pairs are listed only at log level 1 or higher, with the token masked; otherwise an
		// empty list is logged.
		if (SpeechLogger.getLogLevel() >= 1) {
			for (NameValuePair pair : pairs) {
				// token 不写入日志
				String logValue = "tok".equals(pair.getName()) ? "***" : pair.getValue();
				sb.append(pair.getName()).append("=").append(logValue).append(",");
			}
		}
		SpeechLogger.logI("request params: " + sb);
		
		try {
			return new UrlEncodedFormEntity(pairs, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void reset() {
		text = "";
		// The first call, from the constructor, creates the concurrent collections; later calls,
		// made by the queue before each speak, clear pending indexes and abort and drop all
		// started requests.
		if (pendingIndexes == null) {
			pendingIndexes = new ConcurrentSkipListSet<Integer>();
		} else {
			pendingIndexes.clear();
		}
		if (requests == null) {
			requests = new CopyOnWriteArrayList<HttpRequestThread>();	
		} else {
			cancelRequests();
			requests.clear();
		}
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public void dispatch() {
		// The first call starts the thread, whose onLooperPrepared sends the first request; later
		// calls post message 1 to the existing handler.
		if (thread == null) {
			thread = new DispatcherThread("RequestDispatcherThread");
			thread.start();
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	
	public void cancelRequests() {
		// Each aborted thread returns without posting a result; the list itself is kept until
		// reset.
		for(HttpRequestThread t : requests) {
			t.abort();
		}
	}
}
