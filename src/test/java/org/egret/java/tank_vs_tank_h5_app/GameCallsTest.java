package org.egret.java.tank_vs_tank_h5_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	tank_vs_tank_h5_app activity = Robolectric.buildActivity(tank_vs_tank_h5_app.class).setup().get();
	EgretGameEngine engine = StartTest.engine(activity);

	@After
	public void restoreSettings() {
		ReflectionHelpers.setStaticField(tank_vs_tank_h5_app.class, "checkHost", "www.apple.com");
		ReflectionHelpers.setStaticField(tank_vs_tank_h5_app.class, "checkHostCN", "www.baidu.com");
		Locale.setDefault(Locale.US);
	}

	@Test
	public void runtimeInterfaceAnswersOnEgretInterface() throws Exception {
		engine.callRuntimeInterface("RuntimeInterface", "");
		assertEquals("A message from runtime", engine.egretMessages.get("EgretInterface"));
	}

	@Test
	public void bannerSitsBlackAtTheBottomAndHidesAndShows() throws Exception {
		engine.callRuntimeInterface("initbanner", "");
		engine.callRuntimeInterface("initbanner", "");
		RelativeLayout layout = activity.findViewById(R.id.mainLayouts);
		assertEquals(2, layout.getChildCount());
		AdView banner = (AdView) layout.getChildAt(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(0xFF000000, ((ColorDrawable) banner.getBackground()).getColor());
		assertEquals(View.VISIBLE, banner.getVisibility());
		engine.callRuntimeInterface("hidebanner", "");
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(0, banner.getBackground().getAlpha());
		engine.callRuntimeInterface("showbanner", "");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(255, banner.getBackground().getAlpha());
	}

	@Test
	public void interstitialShowsOnlyOnceLoaded() throws Exception {
		engine.callRuntimeInterface("initInterval", "");
		engine.callRuntimeInterface("showInterval", "");
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle();
		engine.callRuntimeInterface("showInterval", "");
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
		Locale.setDefault(Locale.US);
		engine.callRuntimeInterface("systemLanguage", "");
		assertEquals("en_US", engine.egretMessages.get("systemLanguage"));
	}

	@Test
	public void checkWebPingsTheHostForItsLocale() throws Exception {
		ReflectionHelpers.setStaticField(tank_vs_tank_h5_app.class, "checkHost", "127.0.0.1");
		engine.callRuntimeInterface("checkWeb", "");
		assertEquals("YES", engine.egretMessages.get("webCheck"));
		ReflectionHelpers.setStaticField(tank_vs_tank_h5_app.class, "checkHost", "");
		engine.callRuntimeInterface("checkWeb", "");
		assertEquals("NO", engine.egretMessages.get("webCheck"));
		ReflectionHelpers.setStaticField(tank_vs_tank_h5_app.class, "checkHostCN", "127.0.0.1");
		Locale.setDefault(Locale.CHINA);
		engine.callRuntimeInterface("checkWeb", "");
		assertEquals("YES", engine.egretMessages.get("webCheck"));
	}
}
