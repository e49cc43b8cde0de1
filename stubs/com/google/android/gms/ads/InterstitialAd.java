// Plain stand-in for Google's ads SDK and its ad service, which no registry here serves: an ad
// loads on the main thread's next turn, as the service answers later, and shows as a plain
// black full-screen dialog.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Opens a dialog even when no ad is loaded, unlike the SDK, which shows nothing until the ad
	 * has loaded.
	 */
	public void show() {
		new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
	}
}
