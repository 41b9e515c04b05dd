/*
 * Clicks the main screen's menu buttons and checks where each leads: help opens a dialog
 * explaining the steps, my program lists seven entries whose items open a page, and more opens
 * DemoListActivity. Robolectric records started activities instead of running them, so the tests
 * read the next started intent.
 */
package com.dorreDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private VoiceRecognitionDemoActivity activity;

    @Before
    public void launch() {
        // Each test starts from a newly launched main screen.
        activity = Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);
    }

    @Test
    public void helpExplainsTheSteps() {
        activity.findViewById(R.id.recommend).performClick();
        ShadowAlertDialog help = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("使用帮助", help.getTitle().toString());
        assertTrue(help.getMessage().toString().contains("点击语音识别"));
    }

    @Test
    public void myProgramOpensItsPageForTheChannel() {
        activity.findViewById(R.id.id_my_program).performClick();
        ShadowAlertDialog programs = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(7, programs.getItems().length);
        // Tapping the second entry starts a view intent rather than a screen of the app.
        programs.clickOnItem(1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // the manifest's channel is 360APP
        assertEquals("http://zhushou.360.cn/detail/index/soft_id/757171", page.getDataString());
    }

    @Test
    public void moreListsTheScreens() {
        activity.findViewById(R.id.more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        // The list is built from the intent the main screen started; position 1 must match
        // SCREENS[1].
        DemoListActivity list = Robolectric.buildActivity(DemoListActivity.class, more).setup().get();
        shadowOf(list.getListView()).performItemClick(1);
        assertEquals(SettingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
