/*
 * Sends activation, login and server-entry reports for this device to a backend, each on a cached
 * thread pool. getInstance stores the context in a static field, and on the first creation init
 * reads the device identifiers and channel into static fields that every later request uses.
 * Activation and server-entry reports are guarded by SharedPreferences flags, which the background
 * task writes after its request call returns, whatever the result. Login reports have no guard and
 * are sent on every call. getInstance must run before any other method, since they all read
 * mContext.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadUserData {
	/**
	 * Replaced on every getInstance call, and background tasks read it when they run, so they use
	 * whichever context was stored last.
	 */
	public static Context mContext;
	private static UploadUserData uploadUserData;
	private static String imei;
	private static String device_id;
	private static String channel;
	private static String mac;
	private static final String TAG = "UploadUserData";

	private UploadUserData() {

	}

	/**
	 * The context is overwritten even when the instance already exists, but init runs only on
	 * first creation, so the identifiers come from the first context.
	 */
	public static UploadUserData getInstance(Context context) {
		mContext = context;
		if (uploadUserData == null) {
			synchronized (UploadUserData.class) {
				if (uploadUserData == null) {
					uploadUserData = new UploadUserData();
					UploadUserData.init();
				}
			}
		}
		return uploadUserData;
	}

	/**
	 * Public, so calling it again rereads the identifiers from the current mContext.
	 */
	public static void init() {
		DeviceBean db = new DeviceBean(mContext);
		imei = db.getImei();
		device_id = db.getDevice_id();
		mac = db.getMac();
		channel = SDKTxtBean.getInstance().getChannel();
		LogUtil.i(TAG, "上传用户数据imei = " + imei + " ,device_id = " + device_id
				+ " ,mac = " + mac + " ,channel = " + channel);

	}

	/**
	 * The flag becomes true only inside the background task, after the request call returns.
	 */
	public void firstEnter() {
		if (!getFirstEnterPreferences()) {
			uploadFirstEnter();
		}

	}

	public void uploadFirstEnter() {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				// With no URL template the task returns before writing the flag, so the next
				// firstEnter tries again.
				if (IsEmtry.isEmtry(HttpURL.UPLOAD_USER_DATA)) {
					return;
				}
				// The template takes five arguments: channel, imei, device_id, mac, then the
				// openid slot, which stays empty for activation.
				String link = String.format(HttpURL.UPLOAD_USER_DATA, channel,
						imei, device_id, mac, "");
				HttpManager httpManager = new HttpManager(mContext);
				String result = httpManager.httpGET(link);
				LogUtil.i(TAG, "上传激活结果 : " + result);
				// Written whatever the response, even null or an error body.
				setFirstEnterPreferences();
			}
		});

	}

	public void loginSuccess(final String openid) {
		if (IsEmtry.isEmtry(openid)) {
			return;
		}
		uploadLoginSuccess(openid);
	}

	public void uploadLoginSuccess(final String openid) {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				if (IsEmtry.isEmtry(HttpURL.UPLOAD_USER_DATA)) {
					return;
				}
				// Same template as activation, with the openid filling the fifth slot.
				String link = String.format(HttpURL.UPLOAD_USER_DATA, channel,
						imei, device_id, mac, openid);
				HttpManager httpManager = new HttpManager(mContext);
				String result = httpManager.httpGET(link);
				LogUtil.i(TAG, "上传登录结果 : " + result);
			}
		});

	}

	public void openPay() {

	}

	public void enterServer(final String pid, final String server_id) {
		if (IsEmtry.isEmtry(pid) || IsEmtry.isEmtry(server_id)) {
			LogUtil.i(TAG, "上传设备角色服务器为空 ");
			return;
		}
		// The dedup flag lives in a preferences file named pid + "_" + server_id, so "1"/"23" and
		// "12"/"3" keep apart.
		if (getEnterServerPreferences(pid, server_id)) {
			LogUtil.i(TAG, "已经上传设备角色服务器，不用重复上传 ");
			return;
		}
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				// The POST body is built from these three pairs by HttpManager.getParams; deviceid
				// is the value read by init.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("pid", pid);
				paramsMap.put("server_id", server_id);
				paramsMap.put("deviceid", device_id);
				String params = HttpManager.getParams(paramsMap);
				LogUtil.i(TAG, "上传params = " + params);
				HttpManager httpManager = new HttpManager(mContext);
				String result = httpManager.httpPost(HttpURL.UPLOAD_USER_SERVER, params, "");
				LogUtil.i(TAG, "enterServer上传pid = " + pid + " ,server_id = "
						+ server_id + " ,deviceid = " + device_id + " ,上传结果 = "
						+ result);
				// Until this runs, another enterServer call for the same pair passes the check and
				// posts again.
				setEnterServerPreferences(pid, server_id);

			}
		});

	}

	/**
	 * The default false means a fresh install reports activation.
	 */
	public boolean getFirstEnterPreferences() {
		SharedPreferences sp = mContext.getSharedPreferences("firstEnter",
				Context.MODE_PRIVATE);
		return sp.getBoolean("firstEnter", false);
	}

	public void setFirstEnterPreferences() {
		SharedPreferences sp = mContext.getSharedPreferences("firstEnter",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("firstEnter", true);
		// commit writes synchronously, but this runs on a pool thread, so the caller is not
		// blocked.
		editor.commit();
	}

	public boolean getEnterServerPreferences(String pid, String server_id) {
		SharedPreferences sp = mContext.getSharedPreferences(pid + "_" + server_id,
				Context.MODE_PRIVATE);
		return sp.getBoolean("isUpload", false);
	}

	public void setEnterServerPreferences(String pid, String server_id) {
		SharedPreferences sp = mContext.getSharedPreferences(pid + "_" + server_id,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isUpload", true);
		editor.commit();
	}

	public void createRole(String roleName, String serverid) {

	}

	public void openGame() {

	}

	public void paySuccess() {

	}

	public void extra() {

	}
}
