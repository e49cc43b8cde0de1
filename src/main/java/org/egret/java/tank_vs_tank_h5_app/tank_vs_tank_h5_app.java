/*
 * An Android activity that runs the Egret native game engine full screen and connects the game's
 * script to banner and interstitial ads, outside links, the device locale and a connectivity
 * check. onCreate either configures and starts the engine at once from the bundled zip, or shows a
 * loading layout and leaves HotUpdate to call runGameAfterHotUpdate later. setInterfaces registers
 * named callbacks that the game invokes, and each one dispatches to a private helper. Several
 * helpers reply through callEgretInterface. The engineInited flag keeps the lifecycle and back-key
 * handlers from touching the engine before it has started.
 */
package org.egret.java.tank_vs_tank_h5_app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.egret.egretframeworknative.engine.EgretGameEngine;

public class tank_vs_tank_h5_app extends Activity {
	protected static final String TAG = tank_vs_tank_h5_app.class.getSimpleName();

	private EgretGameEngine gameEngine;
	View gameEngineView;
	RelativeLayout layout;
	/**
	 * A fixed switch that is read once in onCreate. When it is false, the engine starts
	 * immediately with the bundled zip and HotUpdate is never created.
	 */
	private static boolean UseCustomHotUpdate = false;
	// Set checkHost and checkHostCN to other hosts, e.g. 127.0.0.1, for checkWeb to ping them instead
	private static String checkHost = "www.apple.com";
	private static String checkHostCN = "www.baidu.com";

	private String loaderUrl;
	private String updateUrl;

	private boolean bUsingPlugin = false;
	/**
	 * Set only after game_engine_init returns. While HotUpdate is still running, it keeps pause,
	 * resume and the back key from reaching an engine that has not been initialised.
	 */
	private boolean engineInited = false;

	final static String EGRET_ROOT = "egret";
	/**
	 * The archive name is used as the local loaderUrl in the default mode and is always passed as
	 * the publishZip option.
	 */
	final static String EGRET_PUBLISH_ZIP = "game_code_20.zip";

	private String egretRoot;
	private String gameId;

	private HotUpdate hotUpdate = null;

	AdView mAdView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This is the engine's working directory, under the app's private files directory.
		egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();
		gameId = "local";
		gameEngine = new EgretGameEngine();
		// Set UseCustomHotUpdate to true to load the game through HotUpdate instead
		if (!UseCustomHotUpdate) {
			// Mode 0 takes the default branch, so loaderUrl becomes the zip name and updateUrl
			// becomes empty.
			setLoaderUrl(0);
			gameEngine.game_engine_set_options(getGameOptions());
			gameEngine.game_engine_set_loading_view(new GameLoadingView(this));
			// The callbacks are registered before game_engine_init so they exist once the game
			// starts calling them.
			setInterfaces();
			gameEngine.game_engine_init(this);
			engineInited = true;
			View gameEngineView = gameEngine.game_engine_get_view();
			setContentView(R.layout.activity_main);
			layout = findViewById(R.id.mainLayouts);
			// Inserting at childCount - 1 puts the engine view just below the last child that the
			// layout already holds, so that child stays drawn on top.
			layout.addView(gameEngineView, layout.getChildCount() - 1);
		} else {
			//==================do hot update of Egret H5==================
			setContentView(R.layout.loading_view);
			hotUpdate = new HotUpdate(this, gameId);
			hotUpdate.doLoadGame();
			hotUpdate.setProgressBar(findViewById(R.id.bar));
			//==================do hot update of Egret H5==================
		}

		// The Mobile Ads SDK is initialised in both branches, after the engine setup has been
		// started.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


	}

	/**
	 * HotUpdate calls this once it has finished. It sets an empty loaderUrl and the given
	 * updateUrl before getGameOptions reads them, then repeats the direct start path from onCreate
	 * without the loading view.
	 */
	public void runGameAfterHotUpdate(String _updateUrl) {

		loaderUrl = "";
		updateUrl = _updateUrl;
		gameEngine.game_engine_set_options(getGameOptions());
		setInterfaces();
		gameEngine.game_engine_init(this);
		engineInited = true;
		View gameEngineView = gameEngine.game_engine_get_view();

		setContentView(R.layout.activity_main);
		layout = findViewById(R.id.mainLayouts);
		layout.addView(gameEngineView, layout.getChildCount() - 1);
	}

	private InterstitialAd interstitial;

	private void loadInterstitialAd() {
		// A new ad object is created on each call, so a later initInterval replaces any ad that
		// was loaded but not shown.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);

	}

	public void displayInterstitial() {
		// The ad is shown only if it has finished loading. Otherwise the request does nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void hidead(){
		// Both hidead and showad expect initbanner to have already created mAdView.
		mAdView.getBackground().setAlpha(0);
		mAdView.setVisibility(View.INVISIBLE);
	}

	private void showad(){
		mAdView.getBackground().setAlpha(255);
		mAdView.setVisibility(View.VISIBLE);
	}

	private void initad(){
		layout.setActivated(true);
		// Repeated initbanner calls first remove and destroy the previous banner, so the layout
		// holds only one banner.
		if(mAdView!=null){
			layout.removeView(mAdView);
			mAdView.removeAllViews();
			mAdView.destroy();
		}

		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner spans the full width and is pinned to the bottom edge of the layout.
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mAdView.setActivated(true);
		layout.addView(mAdView, adParams);
		mAdView.setVisibility(View.VISIBLE);
		mAdView.loadAd(adRequestBuilder.build());

		mAdView.setBackgroundColor(Color.BLACK);
	}

	private void moreGame(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse("https://play.google.com/store/apps/developer?id=examplestudio");
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * message is the address sent by the game script. It is opened by whichever app handles
	 * ACTION_VIEW.
	 */
	private void moreGameSite(String message){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(message);
		intent.setData(content_url);
		startActivity(intent);
	}


	/**
	 * This is the callback shape passed to setRuntimeInterface, and it receives the game's message
	 * string.
	 */
	private interface IRuntimeInterface {
		public void callback(String message);
	}


	private void setInterfaces() {
		// Each name below is the key the game script uses to invoke the matching callback.
		gameEngine.setRuntimeInterface("RuntimeInterface", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				// This test callback ignores message and replies with a fixed string on
				// EgretInterface.
				gameEngine.callEgretInterface("EgretInterface", "A message from runtime");
			}
		});

		gameEngine.setRuntimeInterface("initbanner", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				initad();
			}
		});

		gameEngine.setRuntimeInterface("hidebanner", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				hidead();
			}
		});

		gameEngine.setRuntimeInterface("showbanner", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				showad();
			}
		});

		gameEngine.setRuntimeInterface("initInterval", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				loadInterstitialAd();
			}
		});

		gameEngine.setRuntimeInterface("showInterval", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				displayInterstitial();
			}
		});

		gameEngine.setRuntimeInterface("moreGameSite", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				moreGameSite(message);
			}
		});

		gameEngine.setRuntimeInterface("moreGame", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				moreGame();
			}
		});

		gameEngine.setRuntimeInterface("checkWeb", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				checkWeb();
			}
		});

		gameEngine.setRuntimeInterface("systemLanguage", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				checkLanguage();
			}
		});

	}


	private void checkLanguage(){
		// Locale.toString gives a value such as "zh_CN" or "en_US", which is sent back under
		// systemLanguage.
		String languageName = Locale.getDefault().toString();
		gameEngine.callEgretInterface("systemLanguage",languageName);
	}

	private boolean checkWeb() {
		Runtime runtime = Runtime.getRuntime();
		String host;
		Process process = null;
		String language = Locale.getDefault().toString();

		try {
			host = checkHost;

			// Any locale string containing "CN", such as "zh_CN", switches the check to the CN
			// host.
			if (language.indexOf("CN") != -1){
				host = checkHostCN;
			}

			// ping sends 3 packets, and -w 100 limits the whole run to 100 seconds. waitFor blocks
			// the caller until ping exits.
			process = runtime.exec("ping -c 3 -w 100 "+host);
			int status = process.waitFor();
			// An exit status of 0 means a reply arrived. Any other status, or an IOException or
			// InterruptedException, reports NO.
			if (status == 0) {
				gameEngine.callEgretInterface("webCheck", "YES");
				return true;
			} else {
				gameEngine.callEgretInterface("webCheck", "NO");
				return false;
			}
		} catch (IOException e) {
			gameEngine.callEgretInterface("webCheck", "NO");
			return false;
		} catch (InterruptedException e) {
			gameEngine.callEgretInterface("webCheck", "NO");
			return false;
		} finally {
			// Kills ping if still running and closes its streams.
			if (process != null) {
				process.destroy();
			}
		}
	}

	/**
	 * The engine receives this map through game_engine_set_options. It copies the current
	 * loaderUrl and updateUrl fields, so setLoaderUrl or runGameAfterHotUpdate must set them
	 * first.
	 */
	private HashMap<String, Object> getGameOptions() {
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put("egret.runtime.egretRoot", egretRoot);
		options.put("egret.runtime.gameId", gameId);
		options.put("egret.runtime.loaderUrl", loaderUrl);
		options.put("egret.runtime.updateUrl", updateUrl);
		options.put("egret.runtime.publishZip", EGRET_PUBLISH_ZIP);
		return options;
	}

	private void setLoaderUrl(int mode) {
		// Any mode other than 1 or 2 falls to the default, which is the bundled zip. Mode 1 uses a
		// remote zip with an update base address, and mode 2 clears both values.
		switch (mode) {
			default:
				loaderUrl = EGRET_PUBLISH_ZIP;
				updateUrl = "";
				break;
			case 1:
				loaderUrl = "http://www.example.com/" + EGRET_PUBLISH_ZIP;
				updateUrl = "http://www.example.com/";
				break;
			case 2:
				loaderUrl = "";
				updateUrl = "";
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (engineInited) {
			gameEngine.game_engine_onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (engineInited) {
			gameEngine.game_engine_onResume();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back stops the engine and finishes the activity instead of using the default back
			// handling. Returning true consumes the key.
			case KeyEvent.KEYCODE_BACK: {
				if (engineInited) {
					gameEngine.game_engine_onStop();
				}
				this.finish();
				return true;
			}
		}
		// All other keys use Activity's default handling.
		return super.onKeyDown(keyCode, event);
	}
}
