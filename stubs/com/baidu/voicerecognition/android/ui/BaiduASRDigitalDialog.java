/*
 * Stand-in for the Baidu recognition dialog. There is no microphone or recogniser here: the words
 * are typed into the dialog, and its finish button delivers them as the one candidate (none when
 * nothing was typed) and closes the dialog.
 */
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BaiduASRDigitalDialog extends Dialog {
	private final Bundle params;
	private DialogRecognitionListener listener;

	public BaiduASRDigitalDialog(Context context, Bundle params) {
		super(context);
		// The params are only stored and returned here, whereas the SDK's dialog reads its
		// settings, such as its keys, from them.
		this.params = params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText words = new EditText(context);
		layout.addView(words);
		Button finish = new Button(context);
		finish.setText("说完了");
		layout.addView(finish);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> candidates = new ArrayList<String>();
				if (words.getText().length() > 0) {
					candidates.add(words.getText().toString());
				}
				Bundle results = new Bundle();
				results.putStringArrayList("results_recognition", candidates);
				dismiss();
				if (listener != null) {
					listener.onResults(results);
				}
			}
		});
		setContentView(layout);
	}

	public Bundle getParams() {
		return params;
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		this.listener = listener;
	}
}
