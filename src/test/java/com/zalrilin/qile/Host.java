package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.VersionControllerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.GameServer;

/** The host's part under Robolectric: starts the app as Android would and drives its looper and clock. */
public class Host {
	/**
	 * Relative to the working directory. The server serves files from here and tests write into
	 * it.
	 */
	public static final File DATA = new File("target/server-data");
	/**
	 * Shared by every test in the JVM, since its ports can be bound only once.
	 */
	private static GameServer server;
	/** The dangerous permissions of the manifest. */
	static final List<String> RUNTIME = java.util.Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	public static boolean verbose;
	/** The activity in front, whose texts screen() reports. */
	public static Activity front;

	public ActivityController<GameActivity> game;
	public ActivityController<VersionControllerActivity> update;

	/** The stand-in game server on 80 and 8090, one per test JVM, serving target/server-data. */
	public static synchronized GameServer server() {
		if (server == null) {
			DATA.mkdirs();
			server = new GameServer(DATA);
			try {
				server.start();
			} catch (java.io.IOException e) {
				// Unchecked, so callers need not declare the IOException.
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Thrown in place of ending the JVM when the app calls System.exit. */
	public static class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	/** Runs the action; answers the status the app ended the process with, or null when it did not. */
	public static Integer exitStatusOf(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allows everything else, so only exiting is intercepted.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
			return null;
		} catch (Exit e) {
			return e.status;
		} finally {
			// Put back in finally, so an exit outside the action behaves as usual.
			System.setSecurityManager(before);
		}
	}

	/** Advances the main looper and its clock in steps of 100 ms until the condition holds. */
	public static void until(String what, Callable<Boolean> condition) {
		// The limit is 20 s of real time, not of the fake clock.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what + "; screen: " + screen());
				}
				// Each turn moves the fake clock 100 ms and runs what is due. The short real sleep
				// lets worker threads post their results.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets workers finish and the clock run on for the given fake time. */
	public static void idle(long millis) {
		// Whole 100 ms steps, rounded up: idle(150) runs two steps, 200 ms of fake time.
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The launcher intent of the manifest, as the home screen sends it. */
	public static Intent launchIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// Takes the first launcher activity and throws if the manifest declares none.
		String name = app().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
		return intent.setClassName(app(), name);
	}

	/** Creates GameActivity and answers YD's runtime-permission request as a user tapping "allow". */
	public GameActivity start(Intent intent) {
		// Android starts each run in a new process: the statics of the last run are gone.
		GameActivity.updateSuccess = false;
		GameActivity.cocos2dxInit = false;
		// LoadingDialog keeps its dialog in a static field; cleared so the last run's dialog is
		// not reused.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.zalrilin.qile.dialog.LoadingDialog.class, "loadingDialog", null);
		GameActivity.isDeeplink = false;
		// setup() takes the activity from create through resume.
		game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		front = game.get();
		print("GameActivity created");
		Activity activity = game.get();
		org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Null when the activity asked for no permission.
		if (request != null) {
			// Granted first, so checkPermission (see RuntimePermissions) reports them granted when
			// the app looks.
			shadowOf(app()).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) {
				results[i] = PackageManager.PERMISSION_GRANTED;
			}
			print("permission request " + request.requestCode + ": allowed");
			// Robolectric does not answer a permission request itself, so the result is delivered
			// by hand.
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
		return game.get();
	}

	/** Runs the splash and hands the started VersionControllerActivity to Robolectric. */
	public VersionControllerActivity splashToUpdate() {
		final Activity activity = game.get();
		until("the update screen to be started", new Callable<Boolean>() {
			public Boolean call() {
				// peek, not get, so the intent stays queued for splashToUpdate to take.
				Intent next = shadowOf(activity).peekNextStartedActivity();
				return next != null && next.getComponent() != null
						&& next.getComponent().getClassName().equals(VersionControllerActivity.class.getName());
			}
		});
		print("splash shown");
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Paused and stopped, as Android does when another activity covers it.
		game.pause().stop();
		update = Robolectric.buildActivity(VersionControllerActivity.class, next).setup();
		front = update.get();
		print("VersionControllerActivity started");
		return update.get();
	}

	/** Waits for the update to finish, then brings GameActivity back to the front. */
	public void updateToEngine() {
		until("the update to finish", new Callable<Boolean>() {
			public Boolean call() {
				return update.get().isFinishing();
			}
		});
		print("update finished");
		// The update screen is torn down and GameActivity comes back through restart, as when the
		// covering activity ends.
		update.pause().stop().destroy();
		game.restart().start().resume();
		front = game.get();
		until("the engine to start", new Callable<Boolean>() {
			public Boolean call() {
				return game.get().cocos2dxInit;
			}
		});
		print("engine started");
	}

	/** The whole start: launcher intent to engine start. */
	public GameActivity launch() {
		start(launchIntent());
		splashToUpdate();
		updateToEngine();
		return game.get();
	}

	public static void print(String step) {
		if (verbose) {
			// Each step comes with what the screen shows.
			System.out.println("[host] " + step + " | " + screen());
		}
	}

	/** What the screen shows: the resumed activity's texts, the open dialog's texts, the latest toast. */
	public static String screen() {
		StringBuilder sb = new StringBuilder();
		// front is null until the first start.
		if (front != null) {
			sb.append(front.getClass().getSimpleName()).append(' ').append(texts(front.getWindow().getDecorView())).append(' ');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("dialog ").append(texts(dialog.getWindow().getDecorView())).append(' ');
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			sb.append("toast \"").append(toast).append('"');
		}
		return sb.toString();
	}

	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Views that are not visible are skipped along with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
