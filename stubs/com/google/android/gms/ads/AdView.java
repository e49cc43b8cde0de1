// Plain stand-in for Google's ads SDK and its ad service, which no registry here serves: a loaded
// banner shows the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Each call adds another text child; nothing is fetched and no listener is told.
	 */
	public void loadAd(AdRequest request) {
		TextView ad = new TextView(getContext());
		ad.setText("Ad");
		ad.setTextColor(Color.WHITE);
		ad.setPadding(16, 16, 16, 16);
		addView(ad);
	}

	public void destroy() {
		// Nothing is held to release.
	}
}
