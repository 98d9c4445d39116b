package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.listener.PreventNewUserListener;
import com.zalrilin.qile.listener.PreventRegisteredListener;
import com.zalrilin.qile.listener.PreventSimulatorListener;
import com.zalrilin.qile.sdkmanage.CheckPreventDiscount;
import com.zalrilin.qile.sdkmanage.CheckPreventNewUser;
import com.zalrilin.qile.sdkmanage.CheckPreventRegistered;
import com.zalrilin.qile.sdkmanage.CheckPreventSimulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GatesTest {
	/** One listener for every gate: records allow or prevent. */
	static class Gate implements PreventDiscountListener, PreventNewUserListener, PreventRegisteredListener, PreventSimulatorListener {
		/**
		 * volatile: a check may answer from a worker thread while the test polls from its own.
		 */
		volatile String got;

		public void allow() {
			got = "allow";
		}

		public void prevent() {
			got = "prevent";
		}
	}

	static final String DEVICE = "设备异常，请联系客服QQ：123456789";
	static final String EMULATOR = "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服QQ：123456789";

	/** Runs the gate check; answers the text of the dialog it showed (its button tapped), or null. */
	static String run(Runnable check, final Gate gate) {
		// Kept so that a dialog left over from an earlier check is not taken for this one's.
		final Dialog before = ShadowDialog.getLatestDialog();
		check.run();
		Host.until("the gate's answer", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Done once the listener answered or a new dialog is showing. A prevent comes only
				// after the dialog's button.
				return gate.got != null || d != before && d.isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == before || !dialog.isShowing()) {
			return null;
		}
		assertNull("prevent waits for the tap", gate.got);
		String text = ((TextView) dialog.findViewById(R.id.tips)).getText().toString();
		dialog.findViewById(R.id.close).performClick();
		return text;
	}

	static Gate[] checkAll() {
		// One recorder per check below, so the answers stay apart.
		final Gate[] g = { new Gate(), new Gate(), new Gate(), new Gate(), new Gate() };
		final GameActivity a = GameActivity.gameActivity;
		String[] texts = {
				run(new Runnable() { public void run() { CheckPreventDiscount.checkPreventDiscount(a, g[0]); } }, g[0]),
				run(new Runnable() { public void run() { CheckPreventDiscount.checkPreventDiscount(a, "7", g[1]); } }, g[1]),
				run(new Runnable() { public void run() { CheckPreventNewUser.checkPreventNewUser(a, "lk", g[2]); } }, g[2]),
				run(new Runnable() { public void run() { CheckPreventRegistered.checkPreventRegistered(a, g[3]); } }, g[3]),
				run(new Runnable() { public void run() { CheckPreventSimulator.checkPreventSimulator(a, g[4]); } }, g[4]) };
		for (int i = 0; i < g.length; i++) {
			// Folds the dialog text into the answer. "allow null" means allowed with no dialog
			// shown.
			g[i].got += " " + texts[i];
		}
		return g;
	}

	static String discountReports() {
		StringBuilder sb = new StringBuilder();
		for (String r : Host.server().records.toArray(new String[0])) {
			// Only the discount checks' requests, one per line.
			sb.append(r.startsWith("/qile/server/userDev2.php") ? r + "\n" : "");
		}
		return sb.toString();
	}

	@Test
	public void gatesAllowADeviceAndRefuseARefusedOneOrAnEmulator() throws Exception {
		Host.server();
		// the device's id, as Android keeps it
		Settings.System.putString(Host.app().getContentResolver(), "android_id", "a1b2c3");
		new Host().launch();
		Gate[] g = checkAll();
		for (Gate gate : g) {
			assertEquals("allow null", gate.got);
		}
		String asked = discountReports();
		// The plain discount check asks with user_type 1; the one given "7" asks with 7.
		assertTrue(asked, asked.contains("deviceid=a1b2c3&user_type=1\n") && asked.contains("deviceid=a1b2c3&user_type=7\n"));

		File refused = new File(Host.DATA, "refused.txt");
		// With the device's id in refused.txt, the server refuses it. The file is deleted in
		// finally so later checks see an empty list.
		Files.write(refused.toPath(), "a1b2c3".getBytes("UTF-8"));
		try {
			g = checkAll();
		} finally {
			refused.delete();
		}
		assertEquals("prevent " + DEVICE, g[0].got);
		assertEquals("prevent " + DEVICE, g[1].got);
		assertEquals("prevent " + DEVICE, g[2].got);
		assertEquals("prevent 您无法在此渠道进行注册", g[3].got);
		// The emulator check does not go by the server's list.
		assertEquals("allow null", g[4].got);

		String fingerprint = Build.FINGERPRINT;
		// FINGERPRINT is a static final, so it is set by reflection and put back in finally.
		ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
		// Taken before the checks, so the compare at the end catches any new request.
		asked = discountReports();
		try {
			g = checkAll();
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);
		}
		assertEquals("prevent " + EMULATOR, g[0].got);
		assertEquals("prevent " + EMULATOR, g[2].got);
		assertEquals("allow null", g[3].got);
		assertEquals("prevent " + EMULATOR, g[4].got);
		// the emulator is refused without asking the server
		assertEquals(asked, discountReports());
	}
}
