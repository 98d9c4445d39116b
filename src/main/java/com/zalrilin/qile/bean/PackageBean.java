/*
 * Provides app package details (display name, package name, version code and version name) from
 * one lazily created shared instance, reading each value on demand through the stored context and
 * caching it in the public field of the same name. getInstance must have run with a context before
 * any getter, since every getter dereferences mContext.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalrilin.qile.util.GetResource;

import java.io.Serializable;

/**
 * APP包相关bean
 */
public class PackageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private static PackageBean packageBean;
	private static Context mContext;
	public String apkName;
	public String packageName;
	public String versionName;
	public int versionCode;

	private PackageBean() {
		super();
	}

	/**
	 * Each call replaces mContext even when the instance exists, so the getters use the context
	 * passed last.
	 */
	public static PackageBean getInstance(Context context) {
		mContext = context;
		if (packageBean == null) {
			synchronized (PackageBean.class) {
				if (packageBean == null) {
					packageBean = new PackageBean();
				}
			}
		}
		return packageBean;
	}

	/** 获取应用名 */
	public String getApkName(){
		// Resolves the "game_name" string resource by name through the stored context.
		apkName = mContext.getString(
				GetResource.getResourceStringID(mContext, "game_name"));
		return apkName;
	}

	/** 获取包信息 */
	public PackageInfo getPackageInfo(){
		PackageInfo info = null;
		try {
			// On NameNotFoundException this returns null.
			info = mContext.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	/** 获取包名 */
	public String getPackageName(){
		packageName = mContext.getPackageName();
		return packageName;
	}

	/** 获取版本code */
	public int getVersionCode(){
		// On a null PackageInfo the previous versionCode is kept, which is 0 if none was ever
		// read; getVersionName keeps its previous value, null at first, the same way.
		PackageInfo info = getPackageInfo();
		if (info!=null) {
			versionCode = info.versionCode;
		}
		return versionCode;
	}

	/** 获取版本名 */
	public String getVersionName(){
		PackageInfo info = getPackageInfo();
		if (info!=null) {
			versionName = info.versionName;
		}
		return versionName;
	}

	@Override
	public String toString() {
		// Prints only the cached fields, so any value whose getter has not yet run shows as null
		// or 0.
		return "PackageBean : apkName = " + apkName
				+ " ,packageName = " + packageName
				+ " ,versionName = " + versionName
				+ " ,versionCode = " + versionCode;
	}
}
