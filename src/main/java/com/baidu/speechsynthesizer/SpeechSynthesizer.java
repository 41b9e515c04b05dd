/*
 * Plays synthesized speech as it streams in: speak hands the text to an AudioQueue, which calls
 * back here through SynthListener with each chunk, buffering progress and errors, while a Player
 * thread polls the queue and writes the chunks to an AudioTrack. Every event is relayed to the
 * SpeechSynthesizerListener. speak and onError hold the same object lock, so the Player they flag
 * is always the current one.
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.audio.SynthListener;
import com.baidu.speechsynthesizer.audio.SynthResponse;
import com.baidu.speechsynthesizer.params.SynthParams;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.utility.TokenManager;

/**
 * Online synthesis: the AudioQueue fetches the chunks of an utterance and a player thread writes
 * their PCM (16 kHz, mono, 16 bit) to an AudioTrack in order.
 */
public class SpeechSynthesizer implements SynthListener {

	private static final int SAMPLE_RATE = 16000;

	private final Context context;
	private final SpeechSynthesizerListener listener;
	private final SynthParams params = new SynthParams();
	private final AudioQueue queue;
	private int streamType = AudioManager.STREAM_MUSIC;
	private Player player;

	public SpeechSynthesizer(Context context, String holder, SpeechSynthesizerListener listener) {
		this.context = context;
		this.listener = listener;
		// The queue reports back to this object, so onAudioData, onProgress and onError below are
		// driven by the queue.
		queue = new AudioQueue(context, params);
		queue.setListener(this);
		queue.setKeepData(true);
	}

	public void setApiKey(String apiKey, String secretKey) {
		// TokenManager is one shared instance, so keys set here apply to every synthesizer, and
		// changed keys drop the cached token.
		TokenManager.getInstance(context).setApiKey(apiKey, secretKey);
	}

	public void setAudioStreamType(int streamType) {
		// Read only when a Player builds its AudioTrack, so a change takes effect from the next
		// speak.
		this.streamType = streamType;
	}

	public int setParam(String key, String value) {
		return params.setParam(key, value);
	}

	/**
	 * Returns 0 when synthesis has started, else an error code that SpeechError describes.
	 */
	public synchronized int speak(String text) {
		if (text == null || text.length() == 0) {
			return SpeechError.ERROR_TEXT_EMPTY;
		}
		// Flags the previous Player and waits for its thread to end, so two AudioTracks never play
		// at once; the flag is checked once per loop turn, so this can wait for a chunk write in
		// progress.
		if (player != null) {
			player.stopped = true;
			try {
				player.join();
			} catch (InterruptedException e) {
				// Keeps the interrupt status and goes on to start the new utterance anyway.
				Thread.currentThread().interrupt();
			}
		}
		listener.onStartWorking(this);
		queue.speak(text);
		player = new Player();
		player.start();
		return 0;
	}

	@Override
	public void onAudioData(AudioQueue queue, byte[] data, boolean last) {
		listener.onNewDataArrive(this, data, last);
		if (last) {
			listener.onSynthesizeFinish(this);
		}
	}

	@Override
	public void onProgress(AudioQueue queue, int progress) {
		listener.onBufferProgressChanged(this, progress);
	}

	@Override
	public void onError(AudioQueue queue, int errorCode) {
		// Same lock as speak, so the flag reaches the Player that is running now; the listener is
		// called outside the lock.
		synchronized (this) {
			if (player != null) {
				player.stopped = true;
			}
		}
		listener.onError(this, new SpeechError(errorCode));
	}

	private class Player extends Thread {
		volatile boolean stopped;

		@Override
		public void run() {
			// At least SAMPLE_RATE bytes: 16-bit mono at 16 kHz is 32000 bytes a second, so 16000
			// bytes hold half a second of audio.
			int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE);
			AudioTrack track = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			boolean started = false;
			try {
				while (!stopped) {
					if (queue.hasNext()) {
						SynthResponse chunk = queue.nextChunk();
						// Playback and onSpeechStart wait for the first chunk, not for the thread
						// start.
						if (!started) {
							track.play();
							listener.onSpeechStart(SpeechSynthesizer.this);
							started = true;
						}
						track.write(chunk.data, 0, chunk.data.length);
						// index is negative on the last chunk, so abs gives back its position.
						listener.onSpeechProgressChanged(SpeechSynthesizer.this,
								queue.getPlayOffset(Math.abs(chunk.index), 100));
					} else if (queue.isAllDone()) {
						// Reached only when every chunk has been written; a stop by speak or
						// onError leaves the loop without this callback.
						listener.onSpeechFinish(SpeechSynthesizer.this);
						return;
					} else {
						Thread.sleep(10);
					}
				}
			} catch (InterruptedException e) {
				// 停止播放
			} finally {
				track.release();
			}
		}
	}
}
