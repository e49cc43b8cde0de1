/*
 * Holds one ProgressBar at its own wrap-content size, centred by the Gravity.CENTER layout
 * parameter, so the frame can be any size around it.
 */
package org.egret.java.tank_vs_tank_h5_app;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading screen the engine shows while the game loads: a centred progress spinner.
 */
public class GameLoadingView extends FrameLayout {
	public GameLoadingView(Context context) {
		super(context);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
