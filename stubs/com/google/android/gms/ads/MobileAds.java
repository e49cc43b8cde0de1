// Plain stand-in for Google's ads SDK, which no registry here serves: it only keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static String appId;

	public static void initialize(Context context, String applicationId) {
		appId = applicationId;
	}
}
