package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.sdk.PlatformApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void appStartsThroughPermissionSplashAndUpdateToTheEngine() {
		Host.server();
		// Application class from the manifest.
		assertTrue(Host.app() instanceof PlatformApplication);
		String oaid = Host.app().getSharedPreferences("yd_sdk_prefs", Context.MODE_PRIVATE).getString("oaid", "");
		assertFalse("OAID kept by YDApplication", oaid.isEmpty());

		Host host = new Host();
		GameActivity game = host.start(Host.launchIntent());
		// Permission request code made on start, before the splash.
		assertEquals(204, shadowOf(game).getLastRequestedPermission().requestCode);
		host.splashToUpdate();
		assertNotNull(shadowOf(game).getContentView());
		host.updateToEngine();
		assertTrue(GameActivity.updateSuccess);
		assertTrue(game.cocos2dxInit);
		// Version 1 with nothing newer fetched.
		assertEquals(1, JniHelper.getCurrentVersionCode());
		assertTrue(JniHelper.getDiffResourcePath().endsWith("/Resource"));
		// the game library is loaded: its natives answer
		assertEquals(1, JniHelper.getGameLibVersion());
	}

	/** Sets a key of the loaded twzw_public.properties, as a build with that value would have it. */
	static void param(String key, String value) {
		// Changes the loaded maps in place. The test restores each value so that every pass has
		// exactly one key empty.
		for (java.util.Map<String, String> entry : ConfigPublic.listConfig) {
			if (entry.containsKey(key)) {
				entry.put(key, value);
			}
		}
	}

	@Test
	public void missingChannelKeysStopInitAndTheSpecialLogoHasItsOwnSplash() {
		GameActivity game = new Host().start(Host.launchIntent());
		// An array, so the anonymous listener can set it.
		final boolean[] answered = { false };
		for (String key : new String[] { "app_id", "app_openKey", "app_productNo", "app_dataeye_Sign" }) {
			String value = ConfigPublic.getParam(key);
			param(key, "");
			// With a key empty, init must call neither initSuccess nor initFail, only show the
			// toast.
			GameActivity.platfomSDK.init(new InitListener() {
				public void initSuccess() {
					answered[0] = true;
				}

				public void initFail() {
					answered[0] = true;
				}
			});
			Host.idle(100);
			assertEquals("渠道参数" + key + "为空，请检查", ShadowToast.getTextOfLatestToast());
			param(key, value);
		}
		assertFalse(answered[0]);

		param("app_specialLogo", "1");
		game.logoAnimation();
		// The splash is the first child of the content view.
		ViewGroup splash = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(splash.getChildAt(0) instanceof ImageView);
		param("app_specialLogo", "0");
		game.logoAnimation();
		splash = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// With specialLogo "0" the splash has no image child, only a background.
		assertEquals(0, splash.getChildCount());
		assertNotNull(splash.getBackground());
	}
}
