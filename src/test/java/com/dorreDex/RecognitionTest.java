/*
 * Drives recognition through the dialog: say types a phrase into the dialog's text field and
 * presses its button, then the tests check the dialog's parameters, the recognized and translated
 * texts, the empty case, a refused translation and the language switch. The services and the
 * waitFor and find helpers come from WithServices.
 */
package com.dorreDex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServices;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest extends WithServices {
    private VoiceRecognitionDemoActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the recognition dialog, says the phrase into it and finishes. */
    private BaiduASRDigitalDialog say(String phrase) {
        activity.findViewById(R.id.start_diolog).performClick();
        BaiduASRDigitalDialog dialog = (BaiduASRDigitalDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        find(content, EditText.class).setText(phrase);
        find(content, Button.class).performClick();
        return dialog;
    }

    @Test
    public void saidPhraseIsTranslated() throws Exception {
        Bundle params = say("你好").getParams();
        // The dialog must carry the API key the services were started with, plus Config's prop and
        // end-tone setting.
        assertEquals("YOUR_BAIDU_API_KEY", params.getString("open_api_key"));
        assertEquals(Config.PROP, params.getInt("prop"));
        assertEquals(Config.PLAY_END_SOUND, params.getBoolean("end_tone_enable"));

        // The translation arrives asynchronously, so the test waits for the field; the recognized
        // phrase is shown as said.
        waitFor(() -> text(R.id.Translate_text).equals("English: 你好"));
        assertEquals("你好", text(R.id.recognition_text));
    }

    @Test
    public void emptyPhraseChangesNothing() {
        say("");
        // Runs anything posted to the main thread before checking that nothing changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_speak), text(R.id.recognition_text));
        assertEquals("", text(R.id.Translate_text));
    }

    @Test
    public void refusedSignatureLeavesNoTranslation() throws Exception {
        // Restarted with a translate secret unlike the one the other tests use; the prefilled
        // "old" text must be cleared once the request is refused.
        services.stop();
        services = new WebServices("YOUR_TRANSLATE_APP_ID", "ANOTHER_SECRET", "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY");
        ((EditText) activity.findViewById(R.id.Translate_text)).setText("old");
        say("你好");
        waitFor(() -> text(R.id.Translate_text).isEmpty());
    }

    @Test
    public void settingSwitchesTheLanguage() {
        // The setting button starts SettingActivity, which is then built from that intent.
        activity.findViewById(R.id.setting).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        RadioGroup languages = find(Robolectric.buildActivity(SettingActivity.class, setting).setup().get()
                .getWindow().getDecorView(), RadioGroup.class);

        // The second button sets Config's language to 1, which the next dialog and prompt follow.
        languages.getChildAt(1).performClick();
        activity.findViewById(R.id.start_diolog).performClick();
        assertEquals(activity.getString(R.string.please_speak_English), text(R.id.recognition_text));
        assertEquals("en-GB", ((BaiduASRDigitalDialog) ShadowDialog.getLatestDialog()).getParams().getString("language"));

        // Config is static, so the test switches back to index 0 to leave Chinese for later tests.
        languages.getChildAt(0).performClick();
        activity.findViewById(R.id.start_diolog).performClick();
        assertEquals(activity.getString(R.string.please_speak), text(R.id.recognition_text));
        assertEquals("cmn-Hans-CN", ((BaiduASRDigitalDialog) ShadowDialog.getLatestDialog()).getParams().getString("language"));
    }
}
