package org.egret.java.tank_vs_tank_h5_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static EgretGameEngine engine(tank_vs_tank_h5_app activity) {
		return ReflectionHelpers.getField(activity, "gameEngine");
	}

	@Test
	public void startsTheBundledGameInsideMainLayouts() {
		tank_vs_tank_h5_app activity = Robolectric.buildActivity(tank_vs_tank_h5_app.class).setup().get();
		EgretGameEngine engine = engine(activity);
		assertEquals(new File(activity.getFilesDir(), "egret").getAbsolutePath(), engine.options.get("egret.runtime.egretRoot"));
		assertEquals("local", engine.options.get("egret.runtime.gameId"));
		assertEquals("game_code_20.zip", engine.options.get("egret.runtime.loaderUrl"));
		assertEquals("", engine.options.get("egret.runtime.updateUrl"));
		assertEquals("game_code_20.zip", engine.options.get("egret.runtime.publishZip"));
		assertTrue(engine.loadingView instanceof GameLoadingView);
		assertEquals(new HashSet<String>(Arrays.asList("RuntimeInterface", "initbanner", "hidebanner", "showbanner", "initInterval",
				"showInterval", "moreGameSite", "moreGame", "checkWeb", "systemLanguage")), engine.runtimeInterfaces.keySet());
		assertEquals("resumed", engine.state);
		assertSame(activity.findViewById(R.id.mainLayouts), engine.game_engine_get_view().getParent());
		assertNotNull(MobileAds.appId);
	}

	@Test
	public void pauseResumeAndBackReachTheEngine() {
		ActivityController<tank_vs_tank_h5_app> controller = Robolectric.buildActivity(tank_vs_tank_h5_app.class).setup();
		EgretGameEngine engine = engine(controller.get());
		controller.pause();
		assertEquals("paused", engine.state);
		controller.resume();
		assertEquals("resumed", engine.state);
		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("stopped", engine.state);
		assertTrue(controller.get().isFinishing());
	}
}
