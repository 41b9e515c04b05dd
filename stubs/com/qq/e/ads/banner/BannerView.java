/*
 * Stand-in for the GDT ad SDK's banner. There is no ad network here: loadAD reports onNoAD when the
 * device has no connection, else shows a plain placeholder banner and reports onADReceiv.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
	private AbstractBannerADListener listener;

	/**
	 * size, appId and posId are ignored here, whereas the SDK's banner uses the ids to request an
	 * ad.
	 */
	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
		// one placeholder, nothing to refresh
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			listener.onNoAD(new AdError(501, "no network"));
			return;
		}
		TextView banner = new TextView(getContext());
		banner.setText("广告");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0xe0, 0x6c, 0x00));
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(40, 16, 40, 16);
		addView(banner);
		listener.onADReceiv();
	}
}
