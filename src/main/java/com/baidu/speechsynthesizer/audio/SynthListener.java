/*
 * Lets an AudioQueue push each audio chunk (last marking the final one), buffering progress and
 * error codes to the object that owns it.
 */
package com.baidu.speechsynthesizer.audio;

/**
 * What an AudioQueue and its dispatcher report upwards.
 */
public interface SynthListener {
	void onAudioData(AudioQueue queue, byte[] data, boolean last);

	void onProgress(AudioQueue queue, int progress);

	void onError(AudioQueue queue, int errorCode);
}
