/*
 * Application subclass built on the YDApplication base that also implements YDAppListener;
 * onCreate only calls the superclass, and the three proxy lifecycle callbacks have empty bodies.
 */
package com.zalrilin.qile.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bravitor.account.YDAppListener;
import com.bravitor.account.YDApplication;

public class PlatformApplication extends YDApplication implements YDAppListener {
	private static final String TAG = PlatformApplication.class.getSimpleName();
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyAttachBaseContext(Application application, Context context) {
	}

	@Override
	public void onProxyConfigurationChanged(Configuration configuration) {
	}

	@Override
	public void onProxyCreate() {
	}
}
