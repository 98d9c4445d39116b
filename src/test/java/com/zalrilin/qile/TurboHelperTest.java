package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.kwai.monitor.a.TurboHelper;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TurboHelperTest {
	@Test
	public void valuesOfDeviceAndConfigAndTheGlobalIdRule() {
		android.app.Application app = Host.app();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		TurboConfig config = new TurboConfig();
		config.mContext = app;
		config.mAppId = "k1";
		config.mAppName = "Game";
		config.mChannel = "ch";
		config.mOAIDProxy = new OAIDProxy() {
			public String getOAID() {
				return "oaid-9";
			}
		};
		TurboHelper.init(config);

		TreeMap<String, Object> want = new TreeMap<String, Object>();
		want.put("appId", "k1");
		want.put("appName", "Game");
		want.put("appChannel", "ch");
		want.put("imei", "860000000000001");
		want.put("oaid", "oaid-9");
		want.put("androidId", "a1b2c3");
		want.put("sdkVersion", 1);
		want.put("sdkVersionName", "1.0.4");
		want.put("packageName", app.getPackageName());
		want.put("osType", "Android");
		want.put("osVersion", Build.VERSION.RELEASE);
		want.put("deviceModel", Build.MODEL);
		want.put("deviceBrand", Build.BRAND);
		want.put("deviceManufacturer", Build.MANUFACTURER);
		want.put("densityDpi", 320);
		want.put("displayH", 1280);
		want.put("displayW", 720);
		want.put("language", Locale.getDefault().getLanguage());
		want.put("region", Locale.getDefault().getCountry());
		// Offset in ms divided by 3600000 gives whole hours, e.g. 28800000 gives 8; a half-hour
		// zone truncates, 19800000 giving 5.
		want.put("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
		want.put("cpuAbi", Build.CPU_ABI);
		want.put("rom", Build.BRAND + " " + Build.VERSION.INCREMENTAL);
		want.put("netType", ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getTypeName());
		want.put("globalId", "");
		TreeMap<String, Object> got = new TreeMap<String, Object>();
		// TreeMaps, so a failed equality lists the keys in sorted order.
		for (String key : want.keySet()) {
			got.put(key, TurboHelper.getValue(key));
		}
		assertEquals(want, got);
		// Six colon-separated hex pairs, or empty; the trailing "|" allows the empty string.
		assertTrue(((String) TurboHelper.getValue("mac")).matches("([0-9a-f]{2}(:|$)){6}|"));
		// Four dotted numbers, or empty.
		assertTrue(((String) TurboHelper.getValue("clientIp")).matches("(\\d+(\\.|$)){4}|"));
		// Wrapped in commas so the package matches a whole entry, not part of a longer name.
		assertTrue(("," + TurboHelper.getValue("appList") + ",").contains("," + app.getPackageName() + ","));
		assertTrue(Math.abs((Long) TurboHelper.getValue("eventTimestamp") - System.currentTimeMillis()) < 60000);

		assertFalse(TurboHelper.isRegisterSuccess());
		TurboHelper.setRegisterSuccess();
		assertTrue(TurboHelper.isRegisterSuccess());

		// no global id: the first call starts the clock; true once three days have passed, then the clock restarts
		SharedPreferences prefs = app.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
		assertFalse(TurboHelper.needGetGlobalId());
		long first = prefs.getLong("ks_register_get_global_id_time", 0);
		// The first call stored its time under this key.
		assertTrue(first > 0);
		assertFalse(TurboHelper.needGetGlobalId());
		// 259200000 ms = 3 × 86400000, three days earlier.
		prefs.edit().putLong("ks_register_get_global_id_time", first - 259200000L).commit();
		assertTrue(TurboHelper.needGetGlobalId());
		// The clock restarted on the true answer, so an immediate second call is false.
		assertFalse(TurboHelper.needGetGlobalId());
		TurboHelper.setGlobalId("g-1");
		assertEquals("g-1", TurboHelper.getValue("globalId"));
		prefs.edit().putLong("ks_register_get_global_id_time", 1).commit();
		// With a global id set, even a time long past gives false.
		assertFalse(TurboHelper.needGetGlobalId());
	}
}
