package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.PermissionActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.dialog.ExectionDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PermissionListener;
import com.zalrilin.qile.model.CrashHandler;
import com.zalrilin.qile.model.PermissionsControl;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The screens and background jobs: web view, APK update, dialogs, push, permissions, crash handler. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void webViewOpensAtItsPlaceTakesTheBackKeyAndIsRemoved() {
		Host.server();
		final GameActivity game = new Host().launch();
		Host.idle(3000); // the engine's loading dialog closes
		String url = "http://127.0.0.1/notice.html";
		// Arguments: url, width, height, left, top, as the assert below reads them.
		JniHelper.openWebView(url, 300, 200, 40, 50);
		Host.idle(100);
		WebView web = webView(game.getWindow().getDecorView());
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ((View) web.getParent()).getLayoutParams();
		// Placed by margins in a FrameLayout: 300 by 200 at left 40, top 50.
		assertEquals("left, top, width, height", "40 50 300 200", p.leftMargin + " " + p.topMargin + " " + p.width + " " + p.height);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// back closes the web view and nothing else
		assertNull(Host.exitStatusOf(() -> {
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Both halves of the press, as a device sends them.
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			Host.idle(100);
		}));
		assertNull(webView(game.getWindow().getDecorView()));
		assertFalse(game.isFinishing());
		// No dialog was opened on the way.
		assertFalse(Host.screen(), Host.screen().contains("dialog"));

		JniHelper.openWebView(url, 300, 200, 40, 50);
		Host.idle(100);
		WebView first = webView(game.getWindow().getDecorView());
		JniHelper.removeWebView();
		Host.idle(100);
		assertNull(webView(game.getWindow().getDecorView()));
		// removeWebView destroys the view, not only detaches it.
		assertTrue(shadowOf(first).wasDestroyCalled());
		JniHelper.openWebView(url, 300, 200, 40, 50);
		Host.idle(100);
		// A new open builds a fresh view, not the destroyed one.
		assertNotSame(first, webView(game.getWindow().getDecorView()));
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// Depth-first; the first WebView found wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void apkUpdateGoesToABrowserFrom24AndBelowDownloadsWithProgressThenInstalls() throws Exception {
		Host.server();
		final GameActivity game = new Host().launch();
		final String url = "http://127.0.0.1/download/twzw.apk";
		// Cleared so the chooser below is the first started activity.
		shadowOf(game).clearNextStartedActivities();
		JniHelper.updateVersion(url);
		Host.idle(100);
		// With no app for the VIEW intent, only a toast is shown.
		assertEquals("no browser", "请下载浏览器", ShadowToast.getTextOfLatestToast());
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.browser";
		browser.activityInfo.name = "com.browser.Main";
		// A browser for exactly this url's VIEW intent.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		JniHelper.updateVersion(url);
		Host.idle(100);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		// Wrapped in a chooser; the url rides in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		File apk = new File(Host.DATA, "download/twzw.apk");
		apk.getParentFile().mkdirs();
		// 3 * 1024 * 1024 / 2 = 1572864 bytes, which the dialog shows as "1.50M".
		Files.write(apk.toPath(), new byte[3 * 1024 * 1024 / 2]);
		int sdk = Build.VERSION.SDK_INT;
		// Below 24 the app downloads itself; from 24 on it goes to the browser. SDK_INT is put
		// back in finally.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
		try {
			JniHelper.updateVersion(url);
			Host.until("the install intent", () -> shadowOf(game).peekNextStartedActivity() != null);
			Dialog progress = ShadowDialog.getLatestDialog();
			// At 100% the dialog is already dismissed, but its texts can still be read.
			assertEquals("[下载新版本, 下载进度：100%, 文件大小：1.50M, 后台下载]", Host.texts(progress.getWindow().getDecorView()).toString());
			assertFalse(progress.isShowing());
			Intent install = shadowOf(game).getNextStartedActivity();
			File saved = new File(game.getFilesDir(), "download/twzw.apk");
			// A plain file uri into the app's files dir, as used below 24.
			assertEquals("file://" + saved, install.getDataString());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.length(), saved.length());
			// After starting the install, the app kills its own process.
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

			// a file the server does not have: the failure state, and the last download is not installed
			JniHelper.updateVersion("http://127.0.0.1/download/missing.apk");
			Host.until("the failure", () -> Host.screen().contains("下载失败，请检查网络后重试"));
			Host.idle(500);
			// null: the earlier download is not offered again.
			assertNull(shadowOf(game).getNextStartedActivity());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
			apk.delete();
			apk.getParentFile().delete();
		}
	}

	@Test
	public void dialogsShowTheirTextsAndTheirButtonsAct() throws Exception {
		Host.server();
		GameActivity game = new Host().launch();
		LoadingDialog.showLoadingDialog(game, "正在初始化...");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(loading.getWindow().getDecorView()).contains("正在初始化..."));
		Thread worker = new Thread(LoadingDialog::stopLoadingDialog);
		worker.start();
		worker.join();
		Host.idle(100);
		assertFalse(loading.isShowing());

		final List<String> clicks = new ArrayList<String>();
		TipsDialog.showTipsDialog(game, "设备异常", () -> clicks.add("close"));
		Dialog tips = ShadowDialog.getLatestDialog();
		assertEquals(Collections.singletonList("设备异常"), Host.texts(tips.getWindow().getDecorView()));
		tips.findViewById(R.id.close).performClick();
		assertEquals(Collections.singletonList("close"), clicks);
		assertFalse(tips.isShowing());

		ExectionDialog.showExectionDialog(game, "网络异常", "请检查网络", "退出游戏");
		final AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[网络异常, 请检查网络, 退出游戏]", Host.texts(error.getWindow().getDecorView()).toString());
		assertEquals(Integer.valueOf(0), Host.exitStatusOf(() -> {
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}));
		assertTrue(game.isFinishing());
	}

	/** Host part: Android's SystemClock.sleep blocks its thread until that much time has passed (here: the test's clock). */
	@Implements(SystemClock.class)
	public static class BlockingSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			Application app = RuntimeEnvironment.getApplication();
			// The deadline is on the fake clock, which Host.idle and until advance. Without this
			// shadow, sleep would move the fake clock itself and return at once.
			long end = SystemClock.uptimeMillis() + ms;
			// a worker left over from a finished test sleeps on
			while (SystemClock.uptimeMillis() < end || RuntimeEnvironment.getApplication() != app) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// An interrupt ends the sleep early without rethrowing.
					return;
				}
			}
		}
	}

	@Test
	@Config(shadows = BlockingSleep.class)
	public void pushFetchesAndPostsFromAlarmsTimeTicksAndTheService() throws Exception {
		Host.server();
		new Host().launch();
		Application app = Host.app();
		File json = new File(Host.DATA, "push/1.json"); // type_id: UserType of sdk.txt
		json.getParentFile().mkdirs();
		try {
			push(json, "活动", "双倍经验");
			// Boot completed fetches and posts at once.
			new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
			awaitNotification("活动", "双倍经验");
			// An empty title and content fall back to the default texts.
			push(json, "", "");
			new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ALARM_NAME));
			awaitNotification("游戏提醒", "新的活动已经开启，快来游戏看看吧！");

			AlarmReceiver.registAlarmReceiver(app);
			// The repeating alarm: an elapsed-realtime wakeup every 20 minutes that sends
			// ALARM_NAME.
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
			assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
			assertEquals(20 * 60 * 1000, alarm.getIntervalMs());
			assertEquals(AlarmReceiver.ALARM_NAME, shadowOf(alarm.operation).getSavedIntent().getAction());
			// game_sign picks the default text; "xiyou" has its own. It is set back after the
			// check.
			ConfigControlBean.getInstance().game_sign = "xiyou";
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			Host.idle(100);
			awaitNotification("游戏提醒", "取经路上等你同行，快来游戏看看吧！");
			ConfigControlBean.getInstance().game_sign = "twzw";

			PushService.startPushService(app);
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(PushService.class.getName(), start.getComponent().getClassName());
			ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
			running.service = start.getComponent();
			// Marks the service as running, so the second start is skipped.
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
			PushService.startPushService(app);
			assertNull("not started twice", shadowOf(app).getNextStartedService());
			push(json, "首充", "送神兵");
			ServiceController<PushService> controller = Robolectric.buildService(PushService.class, start);
			// Counted before create, so only this service's polls are counted.
			long polls = polls();
			PushService service = controller.create().startCommand(0, 1).get();
			// The service runs in the foreground with its own notification.
			assertNotNull(shadowOf(service).getLastForegroundNotification());
			awaitNotification("首充", "送神兵");
			// started again: still one poll each 30 min; destroyed: none
			controller.startCommand(0, 2);
			push(json, "周末", "全服狂欢");
			// 30 fake minutes, so one more poll falls due.
			ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
			awaitNotification("周末", "全服狂欢");
			// Real time for the poll's worker to finish. Two polls in all: one at start and one
			// after 30 minutes. The second startCommand added none.
			Host.idle(2000);
			assertEquals(polls + 2, polls());
			controller.destroy();
			// Once destroyed, the next 30 minutes bring no poll.
			ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
			Host.idle(2000);
			assertEquals(polls + 2, polls());
		} finally {
			json.delete();
			json.getParentFile().delete();
		}
	}

	private static long polls() {
		// Each poll logs one "推送link" line under PushContent.
		return ShadowLog.getLogsForTag("PushContent").stream().filter(l -> l.msg.contains("推送link")).count();
	}

	private static void push(File json, String title, String content) throws Exception {
		// Titles and contents go into the JSON unescaped, so they must hold no quote or backslash.
		Files.write(json.toPath(), ("[{\"title\":\"" + title + "\",\"content\":\"" + content + "\"}]").getBytes("UTF-8"));
	}

	private static void awaitNotification(final String title, final String text) {
		final NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Host.until("notification " + title, () -> {
			// Only id 1 is read, so every push must post under it.
			Notification n = shadowOf(manager).getNotification(1);
			return n != null && title.equals(n.extras.getString(Notification.EXTRA_TITLE))
					&& text.equals(n.extras.getString(Notification.EXTRA_TEXT));
		});
	}

	@Test
	public void permissionActivityAsksAndAnswersTheListener() {
		Application app = Host.app();
		final List<String> heard = new ArrayList<String>();
		PermissionListener listener = new PermissionListener() {
			public void permissionGranted(String[] permission) {
				heard.add("granted");
			}

			public void permissionDenied(String[] permission) {
				heard.add("denied");
			}
		};
		String[] phone = { Manifest.permission.READ_PHONE_STATE };
		int[] refused = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED };

		// refused: the tip dialog of setPermissionActivity; ensure -> the app's settings
		PermissionActivity.setPermissionActivity(app);
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// 0x40 is the activity's request code; each result below is delivered by hand with it.
		assertEquals(0x40, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(0x40, shadowOf(activity).getLastRequestedPermission().requestedPermissions, refused);
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[存储和电话权限, 游戏需要存储权限保存资源、电话权限识别设备，请在设置中开启, 去设置, 取消]",
				Host.texts(tip.getWindow().getDecorView()).toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// A package uri opens this app's own details page.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());

		// empty tips use the defaults; cancel -> permissionDenied
		PermissionsControl.requestPermission(app, listener, phone, true, new PermissionsControl.TipInfo("", "", "", ""));
		activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		activity.onRequestPermissionsResult(0x40, phone, refused);
		tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[权限申请, 游戏需要相关权限才能正常运行，请在设置中开启, 去设置, 取消]", Host.texts(tip.getWindow().getDecorView()).toString());
		tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancel reports denied and finishes the activity.
		assertEquals("[denied]", heard.toString());
		assertTrue(activity.isFinishing());

		// without the tip: permissionDenied at once
		PermissionsControl.requestPermission(app, listener, phone, false, null);
		activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Without the tip, denied comes with no dialog.
		activity.onRequestPermissionsResult(0x40, phone, refused);
		assertEquals("[denied, denied]", heard.toString());

		// allowed: permissionGranted, and it closes
		PermissionsControl.requestPermission(app, listener, phone, true, null);
		activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Granted before the result, so a recheck by the app finds it granted.
		shadowOf(app).grantPermissions(phone);
		activity.onRequestPermissionsResult(0x40, phone, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("[denied, denied, granted]", heard.toString());
		assertTrue(activity.isFinishing());

		// already granted: at once, no activity
		shadowOf(app).clearNextStartedActivities();
		PermissionsControl.requestPermission(app, listener, phone, true, null);
		// Answered at once, without starting PermissionActivity.
		assertEquals("[denied, denied, granted, granted]", heard.toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void crashIsLoggedKeptAndSentToTheServer() throws Exception {
		Host.server();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<Throwable>());
		try {
			// the host's own handler, which ends the process; a second start keeps it as the one to hand on to
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
			new Host().start(Host.launchIntent());
			new Host().start(Host.launchIntent());
			assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
			// An uncaught exception on a fresh thread goes to the default handler.
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom-crash");
			});
			thread.start();
			thread.join();
			Host.until("the crash report", () -> {
				for (String r : Host.server().records.toArray(new String[0])) {
					if (r.startsWith("/qile/server/downLog.php") && r.contains("boom-crash")) {
						return true;
					}
				}
				return false;
			});
			Map<String, String> kept = CrashHandler.getInstance().getBugPreferences();
			assertTrue(kept.get("bugMsg").contains("java.lang.IllegalStateException: boom-crash"));
			// bugTime holds a recorded time, not "unknow".
			assertFalse("unknow".equals(kept.get("bugTime")));
			assertTrue(ShadowLog.getLogsForTag("CrashHandler").toString().contains("boom-crash"));
			// The handing-on may come later than the report, so it is waited for.
			Host.until("the crash handed on", () -> !handedOn.isEmpty());
			assertEquals("boom-crash", handedOn.get(0).getMessage());
		} finally {
			// Put back so later tests keep their own handler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
