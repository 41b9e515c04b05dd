/*
 * Stand-in for the Baidu recognition dialog's listener: it gets the dialog's results.
 */
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {
	// "results_recognition": the candidates, best first
	void onResults(Bundle results);
}
