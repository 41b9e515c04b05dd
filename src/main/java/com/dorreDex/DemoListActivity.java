/*
 * Shows a list of screen titles and opens the matching activity when one is tapped.
 */
package com.dorreDex;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 更多：列出程序的各个界面，点击打开
 */
public class DemoListActivity extends ListActivity {
    private static final String[] NAMES = {"儿童语音翻译", "选择语言"};
    /**
     * Parallel to NAMES: the tapped position indexes both, so position 1 opens SettingActivity;
     * keep both arrays in the same order and length.
     */
    private static final Class<?>[] SCREENS = {VoiceRecognitionDemoActivity.class, SettingActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(this, SCREENS[position]));
    }
}
