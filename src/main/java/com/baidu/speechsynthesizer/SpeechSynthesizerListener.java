/*
 * Receives every event of a SpeechSynthesizer's work, from the start of an utterance through
 * arriving audio, buffering and playback progress to its end or an error.
 */
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * Callbacks of one SpeechSynthesizer; they may arrive on any thread.
 */
public interface SpeechSynthesizerListener {
	void onStartWorking(SpeechSynthesizer synthesizer);

	void onSpeechStart(SpeechSynthesizer synthesizer);

	/**
	 * endOfData is true on the utterance's last chunk, and onSynthesizeFinish follows it.
	 */
	void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData, boolean endOfData);

	void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress);

	void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int currentTime);

	void onSynthesizeFinish(SpeechSynthesizer synthesizer);

	void onSpeechFinish(SpeechSynthesizer synthesizer);

	void onSpeechPause(SpeechSynthesizer synthesizer);

	void onSpeechResume(SpeechSynthesizer synthesizer);

	void onCancel(SpeechSynthesizer synthesizer);

	void onError(SpeechSynthesizer synthesizer, SpeechError error);
}
