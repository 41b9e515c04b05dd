/*
 * Launches VoiceRecognitionDemoActivity and checks that its recognition text starts out as the
 * please_speak prompt, before anything is said.
 */
package com.dorreDex;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherShowsThePrompt() {
        VoiceRecognitionDemoActivity activity = Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);
        TextView prompt = activity.findViewById(R.id.recognition_text);
        assertEquals(activity.getString(R.string.please_speak), prompt.getText().toString());
    }
}
