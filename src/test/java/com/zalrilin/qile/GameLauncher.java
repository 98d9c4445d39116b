package com.zalrilin.qile;

import com.zalrilin.qile.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric plays Android. Starts the stand-in game server, lets Robolectric create the
 * manifest's Application, launches GameActivity from its launcher intent, allows the permission request,
 * and runs the splash and the update until the engine starts, printing each step.
 * Run: mvn -q test -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void launch() {
		// Prints every step and the app's log to standard output.
		Host.verbose = true;
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Host.server();
		// Each wait in launch() fails after 20 s, so reaching the print means the engine started.
		GameActivity game = new Host().launch();
		Host.print("engine running: cocos2dxInit=" + game.cocos2dxInit + ", version " + JniHelper.getCurrentVersionCode());
	}
}
