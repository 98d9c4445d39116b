package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravitor.data.YDChannel;
import com.bravitor.data.YDDataHelper;
import com.bravitor.util.SignUtils;
import com.zalrilin.qile.http.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import server.YDDataServer;

@RunWith(RobolectricTestRunner.class)
public class YDDataTest {
	/**
	 * Builds the role JSON for onEventUpdateRole. Only "levelUp" carries rolecreatetime 77, which
	 * the expected createRoleTimestamp=77 entry depends on.
	 */
	private static String role(String type) {
		return "{\"type\":\"" + type + "\",\"gender\":\"女\",\"zoneid\":3,\"zonename\":\"三区\",\"roleid\":\"r9\","
				+ "\"rolename\":\"小明 A\",\"rolelevel\":12,\"vip\":1" + (type.equals("levelUp") ? ",\"rolecreatetime\":77" : "") + "}";
	}

	/**
	 * Collects the handler's logged answers under tag "hz", both successes ("message:") and errors
	 * ("errString:"), in log order.
	 */
	private static List<String> answers() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hz")) {
			if (item.msg.startsWith("message:") || item.msg.startsWith("errString:")) {
				out.add(item.msg);
			}
		}
		return out;
	}

	/**
	 * Waits for both counts, so that checks on answers() do not run before the handler has logged
	 * the answer to the last report.
	 */
	private static void await(final YDDataServer server, final int n) {
		Host.until(n + " YD reports and answers", new Callable<Boolean>() {
			public Boolean call() {
				return server.records.size() >= n && answers().size() >= n;
			}
		});
	}

	@Test
	public void eventsAreSignedAndPostedToTheYDServer() throws Exception {
		final YDDataServer server = new YDDataServer();
		// Listens on 443 so the https URLs need no port.
		server.start(new File(System.getProperty("javax.net.ssl.trustStore")), System.getProperty("javax.net.ssl.trustStorePassword"), 443);
		try {
			YDDataHelper.init(Host.app(), "A1", "KEY", YDChannel.XIAOMI);
			YDDataHelper.onEventActive();
			// Waiting here lets the active report go out with the XIAOMI channel before the
			// re-init switches to "c7".
			await(server, 1);
			YDDataHelper.init(Host.app(), "A1", "KEY", "c7");
			YDDataHelper.onEventLogin("o1");
			YDDataHelper.onEventRegister("o1");
			YDDataHelper.onEventPaySubmit("o1", "N1", 600);
			YDDataHelper.onEventPurchase("o1", "N1", 600);
			// Only three role records (role 0..2) are expected. With the five reports above, that
			// makes 8 in all, so one of these four types is not reported.
			for (String type : new String[] { "createRole", "enterServer", "levelUp", "chat" }) {
				YDDataHelper.onEventUpdateRole("o1", role(type));
			}
			await(server, 8);
			// The extra idle lets a late ninth report show up and fail the exact count below.
			Host.idle(500);
			assertEquals(server.records.toString(), 8, server.records.size());

			TreeMap<String, String> got = new TreeMap<String, String>();
			for (String record : server.records) {
				// A record is "path body". The path runs up to the first space.
				int space = record.indexOf(' ');
				String body = record.substring(space + 1);
				// The sign is the last parameter; 6 is the length of "&sign=".
				int sign = body.lastIndexOf("&sign=");
				TreeMap<String, String> params = new TreeMap<String, String>();
				for (String pair : body.substring(0, sign).split("&")) {
					params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
				// the role names are signed as given and sent URL-encoded
				StringBuilder signed = new StringBuilder();
				for (String key : params.keySet()) {
					// userName is signed as it was sent.
					String value = key.endsWith("Name") && !key.equals("userName") ? URLDecoder.decode(params.get(key), "UTF-8") : params.get(key);
					signed.append(signed.length() > 0 ? "&" : "").append(key).append('=').append(value);
				}
				// The signature covers the other parameters in sorted key order, joined as
				// key=value&..., without the sign itself.
				assertEquals(record, SignUtils.getSign16(signed.toString(), "KEY"), body.substring(sign + 6));
				// ext varies by device, so it is dropped from the compared map and only its
				// packageName is checked.
				assertTrue(params.remove("ext") == null || record.contains("\"packageName\":\"" + Host.app().getPackageName() + "\""));
				if (params.containsKey("createRoleTimestamp") && !params.get("createRoleTimestamp").equals("77")) {
					// put returns the sent value. It must have 10 or more digits, as a current
					// epoch time in seconds does.
					assertTrue(params.put("createRoleTimestamp", "now").matches("\\d{10,}"));
				}
				// Keyed by path plus actionType (null where there is none). The TreeMap keeps the
				// expected string in path order.
				got.put(record.substring(0, space) + " " + params.remove("actionType"), params.toString());
			}
			// The shared role tail. It also closes the parameter map. The gender "女" is reported
			// as 2.
			String role = "gender=2, openId=o1, roleId=r9, roleLevel=12, roleName=%E5%B0%8F%E6%98%8E+A, uid=o1, vipLevel=1, zoneId=3, zoneName=%E4%B8%89%E5%8C%BA}";
			assertEquals("{/api/v3/device/log/active null={appID=A1, channelId=XIAOMI}, "
					+ "/api/v3/device/log/login null={appID=A1, channelId=c7, openId=o1, userName=}, "
					+ "/api/v3/device/log/order/result null={amount=600, appID=A1, openId=o1, orderNo=N1, result=1}, "
					+ "/api/v3/device/log/order/submit null={amount=600, appID=A1, openId=o1, orderNo=N1, productNo=}, "
					+ "/api/v3/device/log/register null={appID=A1, channelId=c7, openId=o1, userName=}, "
					+ "/api/v3/device/log/role 0={appID=A1, channelId=c7, " + role + ", /api/v3/device/log/role 1={appID=A1, channelId=c7, "
					+ "createRoleTimestamp=now, " + role + ", /api/v3/device/log/role 2={appID=A1, channelId=c7, createRoleTimestamp=77, " + role + "}",
					got.toString());
			// All 8 answers so far are "message:ok": its last index 7 plus 1 is 8.
			assertEquals(8, answers().lastIndexOf("message:ok") + 1);

			// a report without an app id is refused by the server; the handler logs its message
			YDDataHelper.init(Host.app(), "", "KEY", "c7");
			YDDataHelper.onEventLogin("o1");
			await(server, 9);
			// Index 8 is the ninth answer, the one to the report without an app id.
			assertEquals("errString:appID or sign missing", answers().get(8));
		} finally {
			server.stop();
		}
	}

	@Test
	public void httpsThroughHttpManagerKeepsTheCertificateAndHostNameChecks() throws Exception {
		final YDDataServer server = new YDDataServer();
		server.start(new File(System.getProperty("javax.net.ssl.trustStore")), System.getProperty("javax.net.ssl.trustStorePassword"), 443);
		try {
			// Captured to show that HttpManager leaves the process-wide default socket factory in
			// place.
			SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
			HttpManager http = new HttpManager(Host.app());
			// a host that the trusted certificate names is answered, and the process's defaults stay
			assertEquals("{\"statusCode\":200,\"message\":\"ok\"}", http.httpPost("https://user.sdkhost.example/api/v3/device/log/active", "appID=A1&sign=s", ""));
			assertSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
			// the same server under a name that its certificate does not hold is refused
			assertEquals("", http.httpPost("https://localhost/api/v3/device/log/active", "appID=A1&sign=s", ""));
			assertEquals(1, server.records.size());
		} finally {
			server.stop();
		}
	}
}
