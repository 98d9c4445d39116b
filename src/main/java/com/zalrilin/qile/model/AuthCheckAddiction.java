/*
 * Runs an anti-addiction age check and a repeating timer from one shared instance. authServer
 * posts the channel on a pool thread and reads isOpen and serverTime from the JSON reply. When
 * isOpen is "1" it calls the birthday form of auth, which compares yyyyMM values and only logs
 * whether the user counts as adult. startTimer replaces any running timer with a fresh Timer and
 * TimerTask. Each tick reaches the handler as message 1, which logs and toasts the time using the
 * context from the latest getInstance call. stopTimer cancels both.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCheckAddiction {

	private static String TAG = "TimerUserPlay";

	private static Context mContext;

	private static AuthCheckAddiction authCheckAddiction;

	private AuthCheckAddiction() {

	}

	/**
	 * The context is overwritten on every call, even after the instance exists, so toasts use
	 * whichever context was passed most recently.
	 */
	public static AuthCheckAddiction getInstance(Context context) {
		mContext = context;
		if (authCheckAddiction == null) {
			synchronized (AuthCheckAddiction.class) {
				if (authCheckAddiction == null) {
					authCheckAddiction = new AuthCheckAddiction();
				}
			}
		}
		return authCheckAddiction;
	}

	public void auth(String openid, boolean isRegister, int age) {

	}

	/***
	 * 通过判断用户生日得出的年龄,来决定是否执行防沉迷系统
	 */
	public void auth(String openid, boolean isRegister, String birthday,
			String nowTime) {
		// 当前时间
		String nowDate = DateTime.nowDate().substring(0, 6);
		// An empty birthday becomes today's date, so the computed age is 0 and the user counts as
		// a minor.
		if (IsEmtry.isEmtry(birthday)) {
			birthday = DateTime.nowDate();
		}
		// These two steps normalise the birthday to exactly six characters: longer values are cut,
		// shorter ones padded with zeros, e.g. "2006" becomes "200600".
		if (birthday.length() > 6) {
			birthday = birthday.substring(0, 6);
		}
		if (birthday.length() < 6) {
			birthday = (birthday + "000000").substring(0, 6);
		}

		// Both values are yyyyMM as integers, so 18 years is 1800; e.g. 202406 - 200605 = 1801
		// counts as adult. Non-digit input throws NumberFormatException.
		int age = Integer.parseInt(nowDate) - Integer.parseInt(birthday);
		if (age >= 1800) {
			LogUtil.i(TAG, "当前用户已成年，不执行防沉迷  ,openid = " + openid + " ,age = " + age);

		} else {
			LogUtil.i(TAG, "当前用户未成年，执行防沉迷  ,openid = " + openid + " ,age = " + age);
			
		}

	}

	/***
	 * 防沉迷系统主流程
	 * 
	 * @param channel
	 */
	public void authServer(final String channel, final String openid,
			final boolean isRegister, final String birthday) {
		// The network call runs on the cached pool, so authServer returns at once and auth later
		// runs on a pool thread.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				String params = "";
				map.put("channel", channel);

				params = HttpManager.getParams(map);
				HttpManager httpManager = new HttpManager(GameActivity.gameActivity);
				String result = httpManager.httpPost("url",
						params, "");
				LogUtil.i(TAG, "获取服务器防沉迷系统设置"+"result = " + result);
				// If the post yields no result, nothing is checked and nothing is logged beyond
				// the line above.
				if (IsEmtry.isEmtry(result)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing isOpen or serverTime key throws JSONException, which is caught
					// below, so no age check runs.
					String isOpen = jsonObject.getString("isOpen");
					String serverTime = jsonObject.getString("serverTime");
					// Any value other than the string "1" leaves the check off.
					if ("1".equals(isOpen)) {
						// 防沉迷系统开启
						auth(openid, isRegister, birthday, serverTime);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.i(TAG, "获取服务器防沉迷系统设置: " + e);
				}
			}
		});
	}

	private Timer timer;

	private TimerTask timerTask;

	public void record(int userId) {

	}

	/***
	 * 启动定时方法
	 */
	public void startTimer() {
		// Cancelling first keeps repeated startTimer calls from stacking timers. A cancelled Timer
		// cannot be scheduled again, so cancelTimer also nulls both fields, making recordTimer
		// build new ones.
		cancelTimer();
		recordTimer();
		LogUtil.i(TAG, "执行了startTimer");
	}

	/***
	 * 停止定时方法
	 */
	public void stopTimer() {
		cancelTimer();
		LogUtil.i(TAG, "执行了stopTimer");
	}

	/***
	 * 取消定时任务
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/***
	 * 定时任务开启, 延迟1秒后每10秒执行一次
	 */
	private void recordTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					// TimerTask runs on the Timer's own background thread, so the tick is passed
					// through the handler to reach the handler's thread for the toast.
					handler.sendMessage(msg);
				}
			};
		}
		// The first tick comes after 1000 ms, then fixed-delay repeats every 10000 ms until
		// cancelTimer runs.
		timer.schedule(timerTask, 1000, 10000);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this instance,
	 * i.e. the one that first calls getInstance.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				LogUtil.i(TAG, "执行了定时操作 + " + DateTime.dateFormat());
				MakeText.toast(mContext, "执行了定时操作 + " + DateTime.dateFormat());
			}
			super.handleMessage(msg);
		}
	};

}
