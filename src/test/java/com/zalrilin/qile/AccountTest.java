package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	static boolean recorded(GameServer server, String part) {
		return count(server, part) > 0;
	}

	/** The open dialog showing the text, or null. */
	static Dialog shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void loginFillsCredentialsReportsAndARefusedRegistrationEndsTheGame() throws Exception {
		// Every request the SDK sends is kept in server.records, which count and recorded search.
		final GameServer server = Host.server();
		// Android answers the moved System "android_id" from Secure; Robolectric keeps them apart
		Settings.System.putString(Host.app().getContentResolver(), "android_id", "a1b2c3d4e5f60718");
		new Host().launch();
		JniHelper.PlatformLogin(false);
		final String openid = JniHelper.getOpenID();
		assertEquals(16, openid.length());
		assertEquals("guest_" + openid, JniHelper.getToken());
		// The time stamp is channel, a 32-digit hex hash and two fixed tags, joined with #.
		assertTrue(JniHelper.getTimeStamp(), JniHelper.getTimeStamp().matches("twzw_test#[0-9a-f]{32}#BRAVITOR#yd"));
		assertTrue(JniHelper.userSDK());
		// The reports go out in the background, so the test waits for the login and device-id
		// records.
		Host.until("login and device-id reports", () -> recorded(server, "userDev.php?") && recorded(server, "&link=" + openid)
				&& recorded(server, "userDev3.php?") && recorded(server, "link_key=" + openid));

		// "xiyou" with app_prevent_registered "1": a refused device is told so, then the game ends
		File refused = new File(Host.DATA, "refused.txt");
		// The device id set above, listed here as refused.
		Files.write(refused.toPath(), "a1b2c3d4e5f60718\n".getBytes());
		List<Map<String, String>> config = ConfigPublic.listConfig;
		// The shared list is copied so the added entry does not change it, and finally puts the
		// original back.
		ConfigPublic.listConfig = new ArrayList<>(config);
		// It goes first in the list, ahead of any existing entry with that key.
		ConfigPublic.listConfig.add(0, Collections.singletonMap("app_prevent_registered", "1"));
		String sign = ConfigControlBean.getInstance().game_sign;
		ConfigControlBean.getInstance().game_sign = "xiyou";
		try {
			JniHelper.PlatformLogin(false);
			Host.until("the refusal", () -> shown("您无法在此渠道进行注册") != null);
			Dialog tips = shown("您无法在此渠道进行注册");
			assertTrue(recorded(server, "userDev4.php?channel_key=twzw_test&deviceid=a1b2c3d4e5f60718"));
			assertEquals(Integer.valueOf(0), Host.exitStatusOf(() -> tips.findViewById(R.id.close).performClick()));
		} finally {
			// The state is static and shared with later tests, so it is restored even when an
			// assertion fails.
			refused.delete();
			ConfigPublic.listConfig = config;
			ConfigControlBean.getInstance().game_sign = sign;
		}
	}

	/**
	 * The first %s is OPENT_ID and the second is ROLE_NAME; replace("\"7\"", …) changes only
	 * SERVER_ID and replace("\"6\"", …) only STORE_PRICE, as no other value is exactly that.
	 */
	static final String ROLE = "{\"allParams\":{\"OPENT_ID\":\"%s\",\"CHANNEL\":\"twzw_test\",\"PLAYER_ID\":\"40501\","
			+ "\"ROLE_NAME\":\"%s\",\"PLAYER_LV\":\"0\",\"VIP_LV\":\"2\",\"SERVER_ID\":\"7\",\"SERVER_NAME\":\"S7\","
			+ "\"ARMY_GROUP_NAME\":\"g\",\"OWN_GEM\":\"10\",\"STORE_NAME\":\"60 gems\",\"STORE_PRICE\":\"6\","
			+ "\"CHARGE_GEM\":\"60\",\"ADDITIONAL_GEM\":\"0\"}}";

	/**
	 * The records list is locked while being read, because requests keep adding to it.
	 */
	static int count(GameServer server, String part) {
		int n = 0;
		synchronized (server.records) {
			for (String r : server.records) {
				n += r.contains(part) ? 1 : 0;
			}
		}
		return n;
	}

	static String roleReport() {
		// The SDK's last saved role report, or "" when there is none.
		return Host.app().getSharedPreferences("yd_sdk_prefs", 0).getString("role_info", "");
	}

	@Test
	public void enterServerKeepsTheRoleAndReportsItOncePerRoleAndServer() throws Exception {
		final GameServer server = Host.server();
		new Host().launch();
		// not logged in: told so, nothing kept
		JniHelper.PlatformLoginServer(String.format(ROLE, "x", "Hero"));
		// The toast is posted to the main looper, so the looper must run first.
		Host.idle(200);
		assertEquals("登录信息异常，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", roleReport());

		JniHelper.PlatformLogin(false);
		String openid = JniHelper.getOpenID();
		// Counted before entering, so only the records this entry adds are compared.
		int before = count(server, "pid=40501&server_id=7");
		JniHelper.PlatformLoginServer(String.format(ROLE, "tw_" + openid, "Hero"));
		Host.until("the enter-server report", () -> roleReport().contains("enterServer"));
		// PLAYER_LV "0" is kept as level 1.
		assertEquals("1", ((AbsPlatformSDK) GameActivity.platfomSDK).m_roleLevel);
		JSONObject report = new JSONObject(roleReport());
		assertEquals("Hero", report.getString("rolename"));
		assertEquals("S7", report.getString("zonename"));
		// The creation time is in whole seconds, ten digits.
		assertTrue(report.getString("rolecreatetime").matches("\\d{10}"));
		assertTrue(ShadowLog.getLogsForTag("DCTracking").toString().contains("login accountId=40501"));
		Host.until("userDeviced.php", () -> count(server, "pid=40501&server_id=7") > before);
		// the same role and server again: no second record; another server: one
		Host.app().getSharedPreferences("yd_sdk_prefs", 0).edit().remove("role_info").commit();
		JniHelper.PlatformLoginServer(String.format(ROLE, "tw_" + openid, "Hero"));
		Host.until("the second enter-server report", () -> roleReport().contains("enterServer"));
		JniHelper.PlatformLoginServer(String.format(ROLE, "tw_" + openid, "Hero").replace("\"7\"", "\"8\""));
		Host.until("userDeviced.php of server 8", () -> count(server, "pid=40501&server_id=8") > 0);
		// Entering server 7 twice adds only one record, and server 8 gets its own.
		assertEquals(before + 1, count(server, "pid=40501&server_id=7"));
	}

	static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	@Test
	public void rechargeTakesAnOrderFromTheServerToYdPay() throws Exception {
		Host.server();
		new Host().launch();
		JniHelper.PlatformLogin(false);
		// Kept so the recharge's own loading dialog can be told apart from the one already shown.
		Dialog engineLoading = ShadowDialog.getLatestDialog();
		JniHelper.rechargeFixedGem(String.format(ROLE, "tw_" + JniHelper.getOpenID(), "Hero"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading != engineLoading && loading.isShowing());
		Host.until("the payment", () -> logs("YdPay").contains("pay "));
		assertFalse(loading.isShowing());
		String order = ((AbsPlatformSDK) GameActivity.platfomSDK).m_order;
		assertTrue(order, order.startsWith("twzw-"));
		// STORE_PRICE 6 becomes amount 600, since amounts are in fen, 100 per unit.
		assertTrue(logs("YdPay"), logs("YdPay").contains("order=" + order + " product=60 gems (1001) amount=600 gameUserId=" + order));
		assertTrue(logs("PlatformSDK").contains("\"msg\":\"not paid\""));
		Host.until("the pay-submit report", () -> logs("AbsPlatformSDK").contains("m_order = " + order));

		// a price with a fractional part is paid and reported in fen, through the pay success too
		JniHelper.rechargeFixedGem(String.format(ROLE, "tw_" + JniHelper.getOpenID(), "Hero").replace("\"6\"", "\"6.5\""));
		// 6.5 × 100 = 650.
		Host.until("the payment of 6.5", () -> logs("YdPay").contains(" amount=650 "));
		Host.until("its pay-submit report", () -> logs("AbsPlatformSDK").contains(" ,money = 650"));
		GameActivity.platfomSDK.paySuccess();
		Host.until("the pay-success report", () -> logs("AbsPlatformSDK").matches("(?s).*优点上报支付成功[^\n]* ,money = 650.*"));

		// the server refuses an order without openid
		JniHelper.rechargeFixedGem(String.format(ROLE, "", "Hero"));
		Host.until("the refusal", () -> "cp获取订单失败".equals(ShadowToast.getTextOfLatestToast()));

		// logged out: told so
		JniHelper.changeAccount();
		JniHelper.rechargeFixedGem(String.format(ROLE, "x", "Hero"));
		// The order request shows a loading dialog, so the test waits for it to close before
		// reading the toast.
		Dialog last = ShadowDialog.getLatestDialog();
		Host.until("the order request to end", () -> !last.isShowing());
		Host.idle(500);
		assertEquals("登录信息异常，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void levelUpAndRenameReachTheLevelUpReports() throws Exception {
		Host.server();
		new Host().launch();
		JniHelper.PlatformLogin(false);
		JniHelper.PlatformLoginServer(String.format(ROLE, "tw_" + JniHelper.getOpenID(), "Hero"));
		Host.until("the enter-server report", () -> roleReport().contains("enterServer"));
		// The rename comes before the level-up, so the level-up report carries both the new name
		// and level 12.
		JniHelper.PlatformUpdateNickName(7, "Sage");
		JniHelper.PlatformLevelUp(12);
		Host.until("the level-up report", () -> roleReport().contains("levelUp"));
		JSONObject report = new JSONObject(roleReport());
		assertEquals("12", report.getString("rolelevel"));
		assertEquals("Sage", report.getString("rolename"));
		assertTrue(logs("hz").contains("actionType=2&") && logs("hz").contains("roleLevel=12&roleName=Sage&"));
	}
}
