package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.sdk.PlatformApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void appStartsThroughPermissionSplashAndUpdateToTheEngine() {
		Host.server();
		assertTrue(Host.app() instanceof PlatformApplication);
		String oaid = Host.app().getSharedPreferences("yd_sdk_prefs", Context.MODE_PRIVATE).getString("oaid", "");
		assertFalse("OAID kept by YDApplication", oaid.isEmpty());

		Host host = new Host();
		GameActivity game = host.start(Host.launchIntent());
		assertEquals(204, shadowOf(game).getLastRequestedPermission().requestCode);
		host.splashToUpdate();
		assertNotNull(shadowOf(game).getContentView());
		host.updateToEngine();
		assertTrue(GameActivity.updateSuccess);
		assertTrue(game.cocos2dxInit);
		assertEquals(1, JniHelper.getCurrentVersionCode());
		assertTrue(JniHelper.getDiffResourcePath().endsWith("/Resource"));
		// the game library is loaded: its natives answer
		assertEquals(1, JniHelper.getGameLibVersion());
	}
}
