/*
 * Covers the push, statistics and banner paths against the web services from WithServices: a
 * delivered message is logged and toasted, a launch reports onCreate and reads back the server's
 * properties, and EnableGDT decides whether a banner appears.
 */
package com.dorreDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.BannerView;
import com.tencent.c.StatConfig;
import com.xiaomi.mipush.sdk.MessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushStatisticsAdTest extends WithServices {

    @Test
    public void pushMessageIsLoggedAndShown() {
        // Cleared first so the check below proves that the launch set the app id.
        MiPushClient.appId = null;
        Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);
        assertEquals("YOUR_MIPUSH_APP_ID", MiPushClient.appId);

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(MessageReceiver.ACTION_MESSAGE).putExtra(MessageReceiver.EXTRA_CONTENT, "今天学十个单词"));
        // The toast is posted to the main looper, so it exists only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VoiceRecognitionDemoActivity.logList.contains("今天学十个单词"));
        assertEquals("今天学十个单词", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchIsReportedAndPropertiesReadBack() throws Exception {
        services.properties.put("EnableGDT", "5");
        Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);
        // The report and its reply are asynchronous, so the test polls until the server holds an
        // onCreate event and the property has come back.
        waitFor(() -> services.events.stream().anyMatch(event -> event.contains("\"event\":\"onCreate\""))
                && "5".equals(StatConfig.getCustomProperty("EnableGDT")));
    }

    /** The banner of a launch made after the server's properties have reached the app. */
    private BannerView bannerAfterPropertiesArrive(String enableGdt) throws Exception {
        Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);
        // The first launch only triggers the report and the properties come back later, so the
        // banner is looked for on a second launch made after they arrive.
        waitFor(() -> Objects.equals(enableGdt, StatConfig.getCustomProperty("EnableGDT")));
        RelativeLayout container = Robolectric.setupActivity(VoiceRecognitionDemoActivity.class).findViewById(R.id.RelativeLayout);
        return find(container, BannerView.class);
    }

    @Test
    public void bannerFollowsEnableGdt() throws Exception {
        services.properties.put("EnableGDT", "4");
        BannerView banner = bannerAfterPropertiesArrive("4");
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(1, banner.getChildCount());

        services.properties.clear();
        // With the properties cleared, EnableGDT reads back as null and the second launch has no
        // banner.
        assertNull(bannerAfterPropertiesArrive(null));
    }
}
