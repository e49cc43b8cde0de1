/*
 * Robolectric tests that build the real activity against the engine and ads stubs, then read the
 * stub's recorded options, state and messages. They check setup, lifecycle, hot update and each
 * runtime interface callback. Fields are created fresh for each test method, so every test starts
 * with its own set-up activity. Static settings changed through set or HotUpdate.updateServer
 * outlive a test, so restoreSettings resets them after each one.
 */
package org.egret.java.tank_vs_tank_h5_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class tank_vs_tank_h5_appTest {
	/**
	 * setup() drives the activity through create, start and resume, so each test begins with an
	 * inited, resumed engine.
	 */
	ActivityController<tank_vs_tank_h5_app> controller = Robolectric.buildActivity(tank_vs_tank_h5_app.class).setup();
	tank_vs_tank_h5_app activity = controller.get();
	/**
	 * Read by reflection from the activity's gameEngine field, so renaming that field breaks every
	 * test.
	 */
	EgretGameEngine engine = ReflectionHelpers.getField(activity, "gameEngine");

	/**
	 * Overwrites a private static setting of the activity by its field name.
	 */
	static void set(String setting, Object value) {
		ReflectionHelpers.setStaticField(tank_vs_tank_h5_app.class, setting, value);
	}

	@After
	public void restoreSettings() {
		set("UseCustomHotUpdate", false);
		set("checkHost", "www.apple.com");
		set("checkHostCN", "www.baidu.com");
		// Must match HotUpdate's own default, or later tests would point at a server the
		// hot-update test has stopped.
		HotUpdate.updateServer = "http://www.example.com/";
		// US gives en_US for systemLanguage and makes checkWeb use checkHost rather than
		// checkHostCN.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void startsTheBundledGameInsideMainLayouts() {
		assertEquals(new File(activity.getFilesDir(), "egret").getAbsolutePath(), engine.options.get("egret.runtime.egretRoot"));
		assertEquals("local", engine.options.get("egret.runtime.gameId"));
		assertEquals("game_code_20.zip", engine.options.get("egret.runtime.loaderUrl"));
		// With the bundled game the loader URL names the zip and the update URL stays empty; the
		// hot-update test expects the reverse.
		assertEquals("", engine.options.get("egret.runtime.updateUrl"));
		assertEquals("game_code_20.zip", engine.options.get("egret.runtime.publishZip"));
		assertTrue(engine.loadingView instanceof GameLoadingView);
		// Exactly these names, no more and no fewer, must be registered on the engine.
		assertEquals(new HashSet<String>(Arrays.asList("RuntimeInterface", "initbanner", "hidebanner", "showbanner", "initInterval",
				"showInterval", "moreGameSite", "moreGame", "checkWeb", "systemLanguage")), engine.runtimeInterfaces.keySet());
		assertEquals("resumed", engine.state);
		assertSame(activity.findViewById(R.id.mainLayouts), engine.game_engine_get_view().getParent());
		assertNotNull(MobileAds.appId);
	}

	@Test
	public void pauseResumeAndBackReachTheEngine() {
		controller.pause();
		assertEquals("paused", engine.state);
		controller.resume();
		assertEquals("resumed", engine.state);
		// Back is consumed (true), stops the engine and finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("stopped", engine.state);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void hotUpdateDownloadsTheGameThenStartsIt() throws Exception {
		byte[] code = new byte[50000];
		Arrays.fill(code, (byte) 7);
		// Port 0 lets the OS pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only paths under /ok/ are served; /missing/ gets the server's default 404, so download
		// throws.
		server.createContext("/ok/", exchange -> {
			exchange.sendResponseHeaders(200, code.length);
			exchange.getResponseBody().write(code);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		set("UseCustomHotUpdate", true);
		try {
			// Not found: logged, and the engine is never started, even by a pause.
			HotUpdate.updateServer = url + "missing/";
			// A new activity is needed because updateServer is read when the download starts.
			controller = Robolectric.buildActivity(tank_vs_tank_h5_app.class).setup();
			// Polls up to 500 times at 10 ms, about 5 s, for the background thread's error log.
			for (int i = 0; i < 500 && ShadowLog.getLogsForTag("HotUpdate").isEmpty(); i++) {
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
			controller.pause();
			// State is still new: game_engine_init never ran and the pause was not passed on.
			assertEquals("new", ((EgretGameEngine) ReflectionHelpers.getField(controller.get(), "gameEngine")).state);

			HotUpdate.updateServer = url + "ok/";
			activity = Robolectric.buildActivity(tank_vs_tank_h5_app.class).setup().get();
			ProgressBar bar = activity.findViewById(R.id.bar);
			// Each pass idles the main looper so the posted start can run; stops once engineInited
			// is true or after about 5 s.
			for (int i = 0; i < 500 && !(boolean) ReflectionHelpers.getField(activity, "engineInited"); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// gameId is local, so the 50000 bytes of 7 land in egret/local/game_code_20.zip.
			assertTrue(Arrays.equals(code, Files.readAllBytes(new File(activity.getFilesDir(), "egret/local/game_code_20.zip").toPath())));
			// A Content-Length of 50000 becomes the bar's max, and the last chunk brings progress
			// up to it.
			assertEquals(code.length, bar.getMax());
			assertEquals(code.length, bar.getProgress());
			engine = ReflectionHelpers.getField(activity, "gameEngine");
			// Loading from the server swaps the options: an empty loader URL, and the update URL
			// set to the server.
			assertEquals("", engine.options.get("egret.runtime.loaderUrl"));
			assertEquals(url + "ok/", engine.options.get("egret.runtime.updateUrl"));
			assertSame(activity.findViewById(R.id.mainLayouts), engine.game_engine_get_view().getParent());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void runtimeInterfaceAnswersOnEgretInterface() throws Exception {
		engine.callRuntimeInterface("RuntimeInterface", "");
		assertEquals("A message from runtime", engine.egretMessages.get("EgretInterface"));
	}

	@Test
	public void bannerSitsBlackAtTheBottomAndHidesAndShows() throws Exception {
		engine.callRuntimeInterface("initbanner", "");
		// A second initbanner must not add a second banner: the layout holds the game view and one
		// AdView.
		engine.callRuntimeInterface("initbanner", "");
		RelativeLayout layout = activity.findViewById(R.id.mainLayouts);
		assertEquals(2, layout.getChildCount());
		AdView banner = (AdView) layout.getChildAt(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(Color.BLACK, ((ColorDrawable) banner.getBackground()).getColor());
		assertEquals(View.VISIBLE, banner.getVisibility());
		engine.callRuntimeInterface("hidebanner", "");
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// Hiding also makes the background fully transparent (alpha 0); showing restores 255.
		assertEquals(0, banner.getBackground().getAlpha());
		engine.callRuntimeInterface("showbanner", "");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(255, banner.getBackground().getAlpha());
	}

	@Test
	public void interstitialShowsOnlyOnceLoaded() throws Exception {
		engine.callRuntimeInterface("initInterval", "");
		// The stub marks the ad loaded only when the main looper runs, so this first show does
		// nothing.
		engine.callRuntimeInterface("showInterval", "");
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle();
		engine.callRuntimeInterface("showInterval", "");
		// Now that the ad is loaded, show opens the full-screen dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void linksOpenTheSiteAndTheDeveloperPage() throws Exception {
		engine.callRuntimeInterface("moreGameSite", "https://example.org/game");
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://example.org/game", site.getDataString());
		engine.callRuntimeInterface("moreGame", "");
		Intent developer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, developer.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=examplestudio", developer.getDataString());
	}

	@Test
	public void systemLanguageSendsTheLocale() throws Exception {
		engine.callRuntimeInterface("systemLanguage", "");
		assertEquals("en_US", engine.egretMessages.get("systemLanguage"));
	}

	@Test
	public void checkWebPingsTheHostForItsLocale() throws Exception {
		set("checkHost", "127.0.0.1");
		engine.callRuntimeInterface("checkWeb", "");
		assertEquals("YES", engine.egretMessages.get("webCheck"));
		set("checkHost", "");
		engine.callRuntimeInterface("checkWeb", "");
		assertEquals("NO", engine.egretMessages.get("webCheck"));
		set("checkHostCN", "127.0.0.1");
		// With Locale.CHINA, checkHostCN is used, so the answer is YES even though checkHost is
		// still empty.
		Locale.setDefault(Locale.CHINA);
		engine.callRuntimeInterface("checkWeb", "");
		assertEquals("YES", engine.egretMessages.get("webCheck"));
	}
}
