package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game's remaining calls into Java and the keys. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {
	private GameActivity game;

	@Before
	public void launch() {
		// Up before the launch, whose update step runs until the engine starts.
		Host.server();
		game = new Host().launch();
	}

	@Test
	public void queriesAndCallsAnswerTheGame() {
		assertEquals(1, JniHelper.getPlatformVersionCode());
		assertEquals("1.0.0", JniHelper.getPlatformVersionName());
		// getCurrentVersionCode answers this static.
		JniHelper.static_runningVersion = 5;
		assertEquals(5, JniHelper.getCurrentVersionCode());
		assertEquals("TWZW", JniHelper.getApplicationName());
		assertTrue(JniHelper.GetDeviceMac().startsWith("02:00:00:00:00:02_"));
		assertTrue(JniHelper.getDiffResourcePath().endsWith("/Resource"));
		assertEquals("执行了cppCallOther中的test1方法", JniHelper.cppCallOther("test1", ""));
		// A method name it does not know answers an empty string.
		assertEquals("", JniHelper.cppCallOther("test2", "x"));

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// As the test finds it, the active network is connected but not wifi.
		assertTrue(JniHelper.isNetworkAvailable());
		assertFalse(JniHelper.isWifiAvailable());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(JniHelper.isWifiAvailable());
		// With no active network at all, it is not available.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(JniHelper.isNetworkAvailable());

		JniHelper.openURL("http://127.0.0.1/notice.html");
		// openURL leaves the page to another app through a VIEW intent.
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/notice.html", browser.getDataString());

		JniHelper.gameGC();
		// gameGC logs free memory once before and once after, so exactly two lines.
		Host.until("memory logged before and after GC", () -> ShadowLog.getLogsForTag("PrintProcessMemory").stream()
				.filter(log -> log.msg.contains("-->系统剩余内存")).count() == 2);
	}

	@Test
	public void crashAndEmulatorCheckShowTheirDialogsWhichEndTheGame() {
		JniHelper.KOTCrash("lua error");
		Host.idle(100);
		final AlertDialog crash = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("游戏异常", shadowOf(crash).getTitle().toString());
		// The dialog shows the message passed in, unchanged.
		assertEquals("lua error", shadowOf(crash).getMessage().toString());
		assertEquals("退出游戏", crash.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The dialog's button ends the process with status 0.
		assertEquals(Integer.valueOf(0), Host.exitStatusOf(() -> {
			crash.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.idle(100);
		}));

		// no check for other games, nor on a device
		JniHelper.gameStartFinish();
		// game_sign lives in a singleton shared by later tests, so it is restored in finally.
		String sign = ConfigControlBean.getInstance().game_sign;
		try {
			ConfigControlBean.getInstance().game_sign = "xiyou";
			JniHelper.gameStartFinish();
			Host.idle(100);
			// "xiyou" on a device fingerprint runs the check, but no dialog stays up.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// An emulator-like fingerprint makes the check show its tip.
			ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
			JniHelper.gameStartFinish();
			Host.idle(100);
			final Dialog tips = ShadowDialog.getLatestDialog();
			// texts() yields one entry per visible non-empty TextView; the brackets come from the
			// list.
			assertEquals("[本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服]", Host.texts(tips.getWindow().getDecorView()).toString());
			assertEquals(Integer.valueOf(0), Host.exitStatusOf(() -> tips.findViewById(R.id.close).performClick()));
		} finally {
			ConfigControlBean.getInstance().game_sign = sign;
		}
	}

	@Test
	public void backGoesToThePlatformButEndsADeepLinkLaunchAndKeysWaitForTheEngine() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// Back on a normal launch is not consumed and ends nothing.
		assertNull(Host.exitStatusOf(() -> assertFalse(game.dispatchKeyEvent(back))));
		assertFalse(game.isFinishing());
		// Once the engine runs, the volume key is not consumed. The deep-link activity below,
		// whose engine never started, consumes it.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume));

		try {
			// A VIEW intent with the package name as scheme marks a deep-link launch; start() runs
			// no splash or update.
			GameActivity link = new Host().start(new Intent(Intent.ACTION_VIEW, Uri.parse(game.getPackageName() + "://open")));
			assertTrue(link.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume));
			assertEquals(Integer.valueOf(0), Host.exitStatusOf(() -> link.dispatchKeyEvent(back)));
			assertTrue(link.isFinishing());
		} finally {
			// isDeeplink is static and would leak into later tests.
			GameActivity.isDeeplink = false;
		}
	}
}
