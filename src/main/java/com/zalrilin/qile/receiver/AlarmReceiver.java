/*
 * Starts a push-content fetch (PushContent.getPushContent on a thread pool) on boot, on a
 * repeating 20-minute alarm, and at fixed times of day. registAlarmReceiver schedules the alarm,
 * which broadcasts ALARM_NAME, and registers systemReceiver for minute ticks and the same action.
 * systemReceiver fetches once on its first broadcast and then at minute 0 of hours 8, 12, 17 and
 * 21. Static flags track whether the dynamic receiver is registered and whether its first fetch
 * has run.
 */
package com.zalrilin.qile.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.zalrilin.qile.model.PushContent;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "AlarmReceiver";
	/**
	 * The alarm's PendingIntent and systemReceiver's filter both use this action, so each alarm
	 * also reaches systemReceiver.
	 */
	public static final String ALARM_NAME = "com.zalrilin.qile.service.Alarm";
	/**
	 * Set only in onReceive; the preference helpers read it, so they need a broadcast to have
	 * arrived first.
	 */
	public static Context mContext;

	private static boolean isRegister;
	/**
	 * Once true it stays true for the life of the process, so only the first dynamic broadcast
	 * fetches unconditionally.
	 */
	private static boolean isShowNotification;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		LogUtil.i(TAG, "onReceive接收到广播 : " + intent.getAction());
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				handlerAlarm(mContext);
			} else if (intent.getAction().equals(ALARM_NAME)) {
				handlerAlarm(mContext);
			}
		}

	}

	public static void registAlarmReceiver(Context context) {
		LogUtil.i(TAG, "执行了registAlarmReceiver");
		Intent intent = new Intent();
		intent.setAction(ALARM_NAME);
		// The same action, request code and flags give a matching PendingIntent, so setRepeating
		// replaces an earlier alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The first broadcast comes 20 minutes from now and then every 20 minutes, with sleep time
		// counted and the device woken.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + splitTime(), splitTime(),
				pendingIntent);
		sendSystem(context);
	}

	public static void destoryRegisterReceiver(Context context) {
		if (isRegister) {
			// The guard matters because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			context.unregisterReceiver(systemReceiver);
			isRegister = false;
			LogUtil.i(TAG, "执行了destoryRegisterReceiver");
		}

	}

	public static void sendSystem(Context context) {
		if (!isRegister) {
			IntentFilter filter = new IntentFilter();
			// TIME_TICK arrives each minute and only reaches receivers registered in code, which
			// is why this receiver is registered dynamically.
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(ALARM_NAME);
			context.registerReceiver(systemReceiver, filter);
			isRegister = true;
			LogUtil.i(TAG, "执行了registerReceiver");
		}
	}

	private static BroadcastReceiver systemReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "动态接受广播intent = " + intent.getAction());
			if (!isShowNotification) {
				handlerAlarm(context);
				isShowNotification = true;
			}
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			LogUtil.i(TAG, "动态接受广播执行了状态栏判断点：hour = " + hour + " ,min = "
					+ min);
			// Example: a tick at 12:00 gives hour 12 and min 0 and fetches; an alarm broadcast
			// landing on such a minute adds a second fetch.
			if (min == 0) {
				if (hour == 8) {
					handlerAlarm(context);
				} else if (hour == 12) {
					handlerAlarm(context);
				} else if (hour == 17) {
					handlerAlarm(context);
				} else if (hour == 21) {
					handlerAlarm(context);
				}
			}

		}
	};

	public static void handlerAlarm(final Context context) {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				PushContent.getPushContent(context);
			}
		});

	}

	public static long splitTime() {
		// 1000 * 20 * 60 = 1,200,000 ms, which is 20 minutes and fits in an int before widening.
		return 1000 * 20 * 60;
	}

	/**
	 * Stored in the "alarm" preferences file, under the keys title and content; the getter returns
	 * "" for a missing key.
	 */
	private void setAlarmPreferences(String title, String content) {
		SharedPreferences sp = mContext.getSharedPreferences("alarm",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("title", title);
		editor.putString("content", content);
		editor.commit();
	}

	private String getAlarmPreferences(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("alarm",
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
