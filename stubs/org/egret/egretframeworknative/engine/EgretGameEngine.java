// Plain stand-in for the Egret native engine, which no registry serves: it keeps what the app hands
// it, and plays the game's side of the runtime interfaces.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.HashMap;

public class EgretGameEngine {
	public HashMap<String, Object> options;
	public View loadingView;
	public final HashMap<String, Object> runtimeInterfaces = new HashMap<String, Object>();
	// The latest message the game received on each name
	public final HashMap<String, String> egretMessages = new HashMap<String, String>();
	// new, inited, paused, resumed or stopped
	public String state = "new";
	private FrameLayout view;

	public void game_engine_set_options(HashMap<String, Object> options) {
		this.options = options;
	}

	public void game_engine_set_loading_view(View loadingView) {
		this.loadingView = loadingView;
	}

	/**
	 * Only wraps the loading view in a plain frame; no game is loaded or rendered, whatever the
	 * options say.
	 */
	public void game_engine_init(Context context) {
		view = new FrameLayout(context);
		if (loadingView != null) {
			view.addView(loadingView);
		}
		state = "inited";
	}

	public View game_engine_get_view() {
		return view;
	}

	public void setRuntimeInterface(String name, Object runtimeInterface) {
		runtimeInterfaces.put(name, runtimeInterface);
	}

	public void callEgretInterface(String name, String message) {
		egretMessages.put(name, message);
	}

	/** The game's side: calls callback(message) on the interface registered under name. */
	public void callRuntimeInterface(String name, String message) throws Exception {
		Object runtimeInterface = runtimeInterfaces.get(name);
		Method callback = runtimeInterface.getClass().getMethod("callback", String.class);
		callback.setAccessible(true);
		callback.invoke(runtimeInterface, message);
	}

	/**
	 * Only records the state; nothing is actually paused, resumed or stopped.
	 */
	public void game_engine_onPause() {
		state = "paused";
	}

	public void game_engine_onResume() {
		state = "resumed";
	}

	public void game_engine_onStop() {
		state = "stopped";
	}
}
