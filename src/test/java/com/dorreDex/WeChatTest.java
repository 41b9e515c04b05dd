/*
 * Robolectric tests of sharing through WeChat and of the reply it sends back. With a package named
 * com.tencent.mm installed on the shadow package manager, the two share buttons start an activity
 * in that package. The extras of that activity carry the request's fields, which the tests read
 * back. Without that package the activity shows a notice and starts nothing. WXEntryActivity,
 * started with an errCode extra, must show the matching toast and finish.
 */
package com.dorreDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;

import com.dorreDex.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Test
    public void shareReachesWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under this name is what lets registerApp find WeChat.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        VoiceRecognitionDemoActivity activity = Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);

        activity.findViewById(R.id.wechatsend).performClick();
        // The next started intent is the one sendReq built, and its extras are the fields toBundle
        // wrote.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("scene", -1));
        assertEquals("http://zhushou.360.cn/detail/index/soft_id/3132452", request.getStringExtra("webpageUrl"));
        assertTrue(request.getStringExtra("title").startsWith("儿童语音翻译"));
        byte[] thumb = request.getByteArrayExtra("thumbData");
        // The thumbnail must be the bytes of a real image, since they are decoded here.
        assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));

        activity.findViewById(R.id.wechatfriend).performClick();
        // The first intent was already taken off the queue above, so the next one belongs to the
        // timeline share.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shadowOf(activity).getNextStartedActivity().getIntExtra("scene", -1));
    }

    @Test
    public void withoutWeChatANoticeShows() {
        VoiceRecognitionDemoActivity activity = Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);
        activity.findViewById(R.id.wechatsend).performClick();
        // With the package missing no intent is started. Instead the activity shows an alert whose
        // message the test matches by a fixed substring.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("您的微信未能启用"));
    }

    @Test
    public void responseShowsItsToastAndFinishes() {
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        // Toasts are matched exactly, so the trailing space after the third is part of what the
        // activity must show.
        String[] toasts = {"OK", "Cancel", "ERR_AUTH_DENIED "};
        for (int i = 0; i < codes.length; i++) {
            Intent response = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                    .putExtra(BaseResp.EXTRA_ERR_CODE, codes[i]);
            // Only create is run, so both the toast and the finish must happen during onCreate.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, response).create().get();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }
}
