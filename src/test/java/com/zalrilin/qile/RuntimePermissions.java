package com.zalrilin.qile;

import android.app.ApplicationPackageManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host part: Robolectric's package manager reports every permission of the app as granted; Android
 * (target 23 and later) grants a dangerous one only once the user allowed it, as the context knows.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class RuntimePermissions extends ShadowApplicationPackageManager {
	@Implementation
	@Override
	protected int checkPermission(String permName, String pkgName) {
		// Only the listed dangerous permissions of this app go to the context, which knows what
		// grantPermissions granted. All others keep the usual answer.
		if (Host.RUNTIME.contains(permName) && pkgName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
			return RuntimeEnvironment.getApplication().checkPermission(permName, Process.myPid(), Process.myUid());
		}
		return super.checkPermission(permName, pkgName);
	}
}
