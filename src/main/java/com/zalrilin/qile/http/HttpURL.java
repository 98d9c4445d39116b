/*
 * Holds the server endpoints as static strings derived from BASE_URL. checkHttpURL sets BASE_URL
 * to the first server and builds the URLs at once, then probes servers on a background thread and
 * rebuilds them around the first that answers, so readers may see either set depending on timing.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.ArrayList;

public class HttpURL {
	private static final String TAG = "HttpURL";
	public static String BASE_URL;
	public static String REPORT_BUG_URL;
	public static String UPLOAD_USER_DATA;
	public static String UPLOAD_USER_SERVER;
	public static String ROLE_CREATE_TIME;
	public static String UPDATE_RES_URL;
	public static String PUSH_URL;
	public static String USER_DATA_ANALYSIS;
	public static String PREVENT_DISCOUNT_URL;
	public static String CHECK_UPDATA_DEVICEID;
	public static String PREVENT_REGISTERED_URL;
	public static String CHECK_NEWUSER;

	public static void checkHttpURL(final Context context, ArrayList<String> servers) {
		if (servers != null && servers.size() >= 1) {
			BASE_URL = servers.get(0);
			setHttpURL();
			// probe the configured servers in the background and switch to the first reachable one
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

				@Override
				public void run() {
					// The probe reads the list from ConfigControlBean, not the argument; port 8090
					// is added only for the check, and if none answers the first server stays.
					ArrayList<String> servers = ConfigControlBean.getInstance().servers;
					for (int i = 0; i < servers.size(); i++) {
						String server = servers.get(i);
						if (NetworkState.isNetworkConnect(context)
								&& HttpManager.checkURL(server+":8090")) {
							BASE_URL = servers.get(i);
							setHttpURL();
							break;
						}
					}
					LogUtil.i(TAG, "BASE_URL = " + BASE_URL);
				}
			});
		} else {
			// A null or empty list shows a toast and leaves every URL unchanged, null if never
			// set.
			MakeText.toast(context, GetResource.getResourceString(context, "check_server_error"));
		}
	}

	private static void setHttpURL() {
		// Fields with %s are templates whose placeholders are still to be filled.
		REPORT_BUG_URL = BASE_URL + "/qile/server/downLog.php";
		UPLOAD_USER_DATA = BASE_URL
				+ "/qile/server/userDev.php?key=YOUR_API_KEY&channel_key=%s&imei=%s&devid=%s&mac=%s&link=%s";
		UPLOAD_USER_SERVER = BASE_URL
				+ "/qile/server/userDeviced.php?key=YOUR_EVENT_KEY&type=1";
		ROLE_CREATE_TIME = BASE_URL + "/service/role_info";
		UPDATE_RES_URL = BASE_URL
				+ "/qile/server/getChannelVersion.php?key=YOUR_API_KEY&channel_key="
				+ "%s&version=%s";
		PUSH_URL = BASE_URL
				+ "/qile/server/getPushContent.php?key=YOUR_API_KEY&type_id=";

		USER_DATA_ANALYSIS = BASE_URL + "/service/userData";
		PREVENT_DISCOUNT_URL = BASE_URL + "/qile/server/userDev2.php?channel_key=%s&deviceid=%s&user_type=%s";
		CHECK_UPDATA_DEVICEID = BASE_URL + "/qile/server/userDev3.php?channel_key=%s&deviceid=%s&link_key=%s";
		PREVENT_REGISTERED_URL = BASE_URL + "/qile/server/userDev4.php?channel_key=%s&deviceid=%s";

		CHECK_NEWUSER = BASE_URL
				+ ":8090/web_service/xiaoqi_prevent_newuser?channel_key=%s&deviceid=%s&user_type=%s&link_key=%s";
		// For that one host, the user data URL is replaced by a fixed one on another port.
		if (BASE_URL.contains("10.21.210.29:88")) {
			USER_DATA_ANALYSIS = "http://10.21.210.29:8088/service/userData";
		}
	}

}
