/*
 * Builds a radio group of the two input languages in code and writes the chosen one straight to
 * Config.
 */
package com.dorreDex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 选择语言：中文语音输入或英文语音输入
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup group = new RadioGroup(this);
        String[] names = {"中文语音输入", "英文语音输入"};
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(this);
            // The id is the language index plus one, so checkedId - 1 below recovers the index.
            button.setId(i + 1);
            button.setText(names[i]);
            group.addView(button);
        }
        // Checked before the listener is attached, so showing the current choice does not call
        // setLanguage.
        group.check(Config.getLanguage() + 1);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Config.setLanguage(checkedId - 1);
            }
        });
        setContentView(group);
    }
}
