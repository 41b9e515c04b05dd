/*
 * Gives a console view of the first screen under Robolectric; the property set below is what the
 * services' statistics replies carry, and the services are stopped whatever happens.
 */
package com.dorreDex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServices;

/**
 * Starts the app: the stand-in web services, then the manifest's launcher activity, and prints each
 * visible text of its screen. Run with mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        WebServices services = new WebServices("YOUR_TRANSLATE_APP_ID", "YOUR_TRANSLATE_SECRET_KEY",
                "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY");
        // PushStatisticsAdTest shows that 4 leads to a banner once the property has reached the
        // app.
        services.properties.put("EnableGDT", "4");
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The class comes from the manifest's launch intent, so this follows a change of
            // launcher.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            print(activity.getWindow().getDecorView());
        } finally {
            services.stop();
        }
    }

    private static void print(View view) {
        // An invisible view is skipped with its whole subtree; empty texts are not printed, and
        // children are visited in layout order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
