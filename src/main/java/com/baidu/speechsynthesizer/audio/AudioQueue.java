/*
 * Collects one utterance's synthesized audio chunks by request index, passes each to the listener
 * and, when keepData is set, serves them in order through hasNext and nextChunk. speak resets the
 * queue with a fresh sn and starts the dispatcher, whose handler thread calls onDataReceived for
 * each response; chunks that need decoding pass through a DecodeThread before storeChunk.
 * storeChunk or nextChunk send message 1 through the handler given by setHandler to ask for the
 * next index, until a negative index marks the last chunk.
 */
package com.baidu.speechsynthesizer.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.baidu.speechsynthesizer.params.SynthParams;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.request.RequestDispatcher;
import com.baidu.speechsynthesizer.utility.ByteArrayUtils;
import com.baidu.speechsynthesizer.utility.SpeechDecoder;

import java.util.Set;
import java.util.TreeSet;

public class AudioQueue {
	
	// 存储请求 id 和对应的数据
	private SparseArray<SynthResponse> chunks;
	
	// 当前请求 id
	private int currentIndex;
	
	// 最大请求 id
	private int maxIndex;
	
	// 是否已经获得所有数据
	private boolean finished;
	
	// 作为请求的 sn 参数
	private String sn;
	
	// 用来发起合成请求的类
	private RequestDispatcher dispatcher;
	
	// 用来和上层通信
	protected SynthListener listener;
	
	// 用来通知分发器请求新块
	private Handler handler;
	
	// 是否保留已获取的音频块
	private boolean keepData = false;
	
	// 是否正在解码当前块
	private boolean decoding;
	
	protected Context context;
	
	// 合成参数
	private SynthParams params;
	
	private DecodeThread decodeThread;
	
	public AudioQueue(Context context, SynthParams params) {
		reset();
		this.context = context;
		this.params = params;
	}
	
	private class DecodeThread extends Thread {
		
		private SynthResponse chunk;
		
		public DecodeThread(SynthResponse chunk) {
			this.chunk = chunk;
		}
		
		@Override
		public void run() {
			byte[] responseData = chunk.data;
			
			byte[] decodedData = {};
			// The PCM buffer is sized at 50 times the encoded byte count, counted in shorts, so a
			// 1000-byte chunk gets 25000 shorts and the decoder is given a 50000-byte limit.
			short[] pcmShortData = new short[responseData.length * 50 / 2];
			int[] pcmLen = new int[1];
			
			SpeechDecoder decoder = new SpeechDecoder();
			int ret = decoder.decode(responseData, responseData.length, pcmShortData, pcmLen, responseData.length * 50, 0);
			
			if (ret != 0) {
				SpeechLogger.logE("decode error! ret = " + ret);
			} else {
				// pcmLen holds the decoded length in bytes, so it is halved to get the sample
				// count for the trimmed copy.
				short[] retShortData = new short[pcmLen[0] / 2];
				System.arraycopy(pcmShortData, 0, retShortData, 0, retShortData.length);
				decodedData = ByteArrayUtils.shortsToBytes(retShortData);
				SpeechLogger.logI("decoded data length: " + decodedData.length);
			}
			
			// A decode interrupted by reset, or one of an earlier utterance's sn, is dropped; reset
			// waits for a store under way, so a stale chunk never lands in the cleared queue. On a
			// decode error an empty chunk is still stored.
			synchronized (AudioQueue.this) {
				if (!isInterrupted() && sn.equals(chunk.sn)) {
					chunk.data = decodedData;
					storeChunk(chunk);
					chunk = null;
					decoding = false;
				}
			}
		}
	}
	
	private void trackChunk(SynthResponse chunk) {
		int newIndex = chunk.index;
		// A negative index marks the last chunk: -5 sets maxIndex to 5 and finished to true, while
		// positive indexes only raise maxIndex.
		if (newIndex < 0) {
			maxIndex = -newIndex;
			finished = true;
		} else {
			if (newIndex > maxIndex) {
				maxIndex = newIndex;	
			}
		}
	}
	
	private void storeChunk(SynthResponse chunk) {
		listener.onAudioData(this, chunk.data, chunk.index < 0);

		synchronized (chunks) {
			// Keys use the absolute index so the last chunk sits after the others; storing null
			// keeps the key for findFreeIndex and isAllDone while dropping the bytes.
			chunks.put(Math.abs(chunk.index), keepData ? chunk : null);
		}
		
		// 如果保留全部音频数据，则不应该删除 chunk 的数据
		// 未保留数据且尚未结束时，请求下一块
		if (!keepData && !finished) {
			// With keepData set, the next request is triggered from nextChunk as chunks are
			// consumed instead.
			handler.sendEmptyMessage(1);
		}
	}
	
	private synchronized void reset() {
		if (decoding) {
			decodeThread.interrupt();
			decoding = false;
		}
		currentIndex = 0;
		maxIndex = 1;
		finished = false;
		// A fresh sn per utterance lets decodes and requests of the previous text be told apart.
		sn = ByteArrayUtils.generateSn();
		if (chunks == null) {
			chunks = new SparseArray<SynthResponse>();
		} else {
			synchronized (chunks) {
				chunks.clear();
			}
		}
	}
	
	private void ensureDispatcher() {
		if (dispatcher == null) {
			dispatcher = new RequestDispatcher(context, params, this, listener);
		} else {
			dispatcher.reset();
		}
	}
	
	/**
	 * Maps a chunk index and a 0 to 100 position inside it to overall progress, treating each
	 * chunk's server percent as cumulative: with chunk 1 at 30 and chunk 2 at 70, idx 2 and
	 * progress 50 give 30 + 50 * 40 / 100 = 50, and idx 1 with progress 50 gives 15.
	 */
	public int getPlayOffset(int idx, int progress) {
		if (idx <= 0) {
			return 0;
		} else if (idx > maxIndex) {
			return chunks.get(maxIndex).progress;
		}
		
		int start = 0;
		int end = chunks.get(idx).progress;
		if (idx > 1) {
			start = chunks.get(idx - 1).progress;
			end = chunks.get(idx).progress - chunks.get(idx - 1).progress;
		}
		return start + progress * end / 100;
	}
	
	// 寻找一个可用的请求 id
	public int findFreeIndex(Set<Integer> illegal) {
		// In-flight indexes and stored keys are merged into a sorted set and walked from 1 to the
		// first gap: {1, 2, 4} gives 3, {1, 2, 3} gives 4 and an empty set gives 1.
		Set<Integer> usedIndices = new TreeSet<Integer>();
		// illegal 包括了可能被请求返回值占用的索引
		if (illegal != null) {
			usedIndices.addAll(illegal);
		}
		// 正常请求从 1 开始
		synchronized (chunks) {
			for (int i = 0; i < chunks.size(); i++) {
				usedIndices.add(chunks.keyAt(i));
			}
		}
		
		int idx = 1;
		for (Integer used : usedIndices) {
			if (idx == used) {
				idx++;
			} else {
				return idx;
			}
		}
		return idx;
	}
	
	public String getSn() {
		return sn;
	}
	
	// 建立和分发器的连接
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	// 处理请求返回的数据
	@SuppressLint("NewApi")
	public void onDataReceived(SynthResponse chunk) {
		SpeechLogger.logI("get audio data length: " + chunk.data.length);
		int newProgress = chunk.progress;
		SpeechLogger.logV("new_progress_callback: " + newProgress);
		listener.onProgress(this, newProgress);
		
		String codecType = params.getValues().get("aue");
		// Every aue value except "3" is decoded off the dispatcher thread; trackChunk still runs
		// here at once so maxIndex and finished are current before the decoded bytes are stored.
		if (!codecType.equals("3")) {
			decoding = true;
			trackChunk(chunk);
			decodeThread = new DecodeThread(chunk);
			decodeThread.start();
		} else {
			trackChunk(chunk);
			storeChunk(chunk);
		}
	}
	
	public void setListener(SynthListener listener) {
		this.listener = listener;
	}
	
	public void speak(String text) {
		reset();
		ensureDispatcher();
		dispatcher.setText(text);
		dispatcher.dispatch();
	}
	
	public void setKeepData(boolean value) {
		keepData = value;
	}
	
	public void cancel() {
		if (dispatcher != null) {
			dispatcher.cancelRequests();
		}
	}
	
	public void setFinished(boolean bool) {
		finished = bool;
	}
	
	// 是否已经获得所有数据
	public boolean isAllDone() {
		// Requires the last chunk to be known, no decode pending and currentIndex at the end of
		// the run of stored keys: keys 1 to 5 make findFreeIndex return 6, so currentIndex must be
		// 5.
		return finished && !decoding && currentIndex == findFreeIndex(null) - 1;
	}
	
	// 判断是否有下一块数据
	public boolean hasNext() {
		synchronized (chunks) {
			return chunks.get(currentIndex + 1) != null;
		}
	}
	
	// 获取下一个块
	public SynthResponse nextChunk() {
		SynthResponse chunk;
		synchronized (chunks) {
			if (!hasNext()) {
				return null;
			}
			chunk = chunks.get(currentIndex + 1);
			currentIndex += 1;
			if (!hasNext() && !finished) {
				// 没有后续块时，通知分发器请求新块
				handler.sendEmptyMessage(1);
			}
			return chunk;
		}
	}
}
