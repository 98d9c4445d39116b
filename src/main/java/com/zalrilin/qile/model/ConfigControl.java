/*
 * Reads a JSON array from the asset twzw_control.txt. For each entry whose open flag is true, it
 * copies open, game_sign, game_type and the servers list into the shared ConfigControlBean
 * instance, then passes the servers to HttpURL.checkHttpURL. Read and parse failures are logged
 * and shown as a toast from the check_config_error string resource.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigControl {

	private static final String TAG = "ConfigControl";

	public static void getConfigControl(Context context) {

		try {
			// One list is shared across all entries. With two open entries, the bean ends with
			// both server lists appended in order, while the scalar fields hold the last open
			// entry's values.
			ArrayList<String> serversSdk = new ArrayList<String>();
			AssetManager assetManager = context.getResources().getAssets();
			InputStream inputStream = assetManager
					.open("twzw_control.txt");

			String result = new IOUtil().readInputStream(inputStream);
			JSONArray jsonArray = new JSONArray(result);
			LogUtil.i(TAG, "config = " + jsonArray.toString());
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonSdk = (JSONObject) jsonArray.get(i);
					// A missing or non-boolean "open" throws JSONException, which ends the loop
					// for every later entry too.
					if (jsonSdk.getBoolean("open")) {
						ConfigControlBean.getInstance().open = jsonSdk.getBoolean("open");
						ConfigControlBean.getInstance().game_sign = jsonSdk.getString("game_sign");
						ConfigControlBean.getInstance().game_type = jsonSdk.getString("game_type");

						// Servers are read as a string and parsed again, so they may be stored
						// either as a JSON array or as a string holding one.
						JSONArray jsonArraySdk = new JSONArray(jsonSdk.getString("servers"));
						for (int j = 0; j < jsonArraySdk.length(); j++) {
							// Each element must be a JSON string; any other type fails the cast
							// with ClassCastException, which neither catch block handles.
							serversSdk.add((String) jsonArraySdk.get(j));
						}

						ConfigControlBean.getInstance().servers = serversSdk;

						HttpURL.checkHttpURL(context, serversSdk);

					}

				}

			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "读取配置文件数据异常 : twzw_control.txt");
			MakeText.toast(context, GetResource.getResourceString(context,
					"check_config_error"));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "JSONException : " + e);
			MakeText.toast(context, GetResource.getResourceString(context,
					"check_config_error"));
		}

	}

}
