/*
 * Loads a properties asset named by the caller into a static list of one-entry maps, then fills
 * the static app_* fields from that list. getInstance must run first with a context, because
 * getSDKconfig opens the asset through mContext. getParam returns the value from the first map
 * holding the key, or an empty string when none does or nothing has been loaded.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigPublic {

	private static Context mContext;
	private static final String TAG = "ConfigPublic";

	private static ConfigPublic sdkConfig;

	private ConfigPublic() {

	}

	public static ConfigPublic getInstance(Context context) {
		mContext = context;
		if (sdkConfig == null) {
			synchronized (ConfigPublic.class) {
				if (sdkConfig == null) {
					sdkConfig = new ConfigPublic();
				}
			}
		}
		return sdkConfig;
	}

	/**
	 * 配置表集合,用于存储配置表中所有的键值对
	 */
	public static List<Map<String, String>> listConfig;

	/***
	 * sdk登陆页完整资源id
	 */
	public static String app_logo_style;
	/***
	 * DataEye.js sign
	 */
	public static String app_dataeye_Sign;
	/***
	 * DataEye.js key
	 */
	public static String app_dataeye_key;
	/***
	 * bugly id
	 */
	public static String app_bugly_id;
	/***
	 * bugly 渠道
	 */
	public static String app_bugly_channel;
	/***
	 * 获取设备信息
	 */
	public static String app_get_device_information;

	/**
	 * 根据键获取键对应的值
	 * 
	 * @param key
	 * @return
	 */
	public static String getParam(String key) {
		// Empty string, not null, is the result for an unknown key or an unloaded list.
		String value = "";
		if (listConfig != null) {
			// Linear scan; Properties keys are unique, so at most one map can match.
			for (int i = 0; i < listConfig.size(); i++) {
				if (listConfig.get(i).containsKey(key)) {
					value = listConfig.get(i).get(key);
					LogUtil.i(TAG, "sdk param : " + key + " = " + value);
					break;
				}
			}
		}
		LogUtil.i(TAG, "getParam读取配置参数 ：" + key + " = " + value);
		return value;
	}

	/***
	 * 初始化默认返回的配置信息
	 */
	public void getDefaultConfig() {
		app_logo_style = getParam("app_logo_style");
		app_dataeye_Sign = getParam("app_dataeye_Sign");
		app_dataeye_key = getParam("app_dataeye_key");
		app_bugly_id = getParam("app_bugly_id");
		app_bugly_channel = getParam("app_bugly_channel");
		app_get_device_information = getParam("app_get_device_information");
	}

	/**
	 * 
	 * @param configName
	 *            目标sdk配置文件的名称
	 */
	public void getSDKconfig(String configName) {
		InputStream is = null;
		try {
			is = new BufferedInputStream(mContext.getAssets().open(configName));

			Properties properties = new Properties();
			properties.load(is);
			Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();

			// The list is replaced only after load succeeds. If opening or loading throws, the
			// previous list and the app_* fields stay as they were.
			listConfig = new ArrayList<Map<String, String>>();

			while (iterator.hasNext()) {
				Map.Entry<Object, Object> entry = iterator.next();
				// Properties filled by load hold only strings, so these casts hold.
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				Map<String, String> map = new HashMap<String, String>();
				map.put(key, value);
				listConfig.add(map);

				LogUtil.i(TAG, "读取配置文件数据:" + key + "=" + value);
			}

			// The fields are refreshed only here, after the new list is complete.
			getDefaultConfig();

		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "读取配置文件数据异常 : " + configName);
			MakeText.toast(mContext, GetResource.getResourceString(mContext,
					"check_config_error"));
		} finally {
			// The stream is closed whether loading succeeded or not; a close failure is only
			// printed.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
