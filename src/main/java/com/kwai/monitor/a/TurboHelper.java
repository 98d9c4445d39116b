/*
 * Keeps process-wide static settings captured by init and answers string-keyed lookups for app,
 * device, locale, network and identifier values. It also stores a global id, a registration flag
 * and a retry timestamp in the private preferences file "ks_turbo_sdk_pref". init must run first,
 * because every accessor that reads context throws NullPointerException before it, and that
 * includes the lazy opening of prefs. getValue maps each key to one getter, and the preference
 * methods share the single prefs field, opening it on first use.
 */
package com.kwai.monitor.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.monitor.d.a_2;
import com.kwai.monitor.e.b;
import com.kwai.monitor.e.c;
import com.kwai.monitor.e.d;
import com.kwai.monitor.e.e;
import com.kwai.monitor.e.f;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboConfig;

import java.util.Locale;

public class TurboHelper {
  /**
   * Application context, so the static field outlives the component that built the config; null
   * until init runs.
   */
  private static Context context;
  private static String mAppId;
  private static String mAppName;
  private static String mChannel;
  private static OAIDProxy mOAIDProxy;
  private static SharedPreferences prefs;

  public static void init(TurboConfig config) {
    context = config.mContext.getApplicationContext();

    mAppId = config.mAppId;
    mAppName = config.mAppName;
    mChannel = config.mChannel;
    mOAIDProxy = config.mOAIDProxy;

    // The version literal here matches the one returned by getSdkVersionName, so change both
    // together.
    b.a("KS_LOG", "1.0.4", config.mEnableDebug, false);
  }

  public static Context getContext() {
    return context;
  }

  /**
   * Keys match exactly and case-sensitively. An unknown key returns null, and a null key throws
   * NullPointerException from the String switch. Numeric getters come back boxed, for example
   * densityDpi as Integer and eventTimestamp as Long.
   */
  public static Object getValue(String key) {
    Object value = null;
    switch (key) {
      case "appId":
        value = getAppId();
        break;
      case "appName":
        value = getAppName();
        break;
      case "appChannel":
        value = getChannel();
        break;
      case "imei":
        value = getImei();
        break;
      case "oaid":
        value = getOAID();
        break;
      case "mac":
        value = getMac();
        break;
      case "clientIp":
        value = getClientIp();
        break;
      case "androidId":
        value = getAndroidId();
        break;
      case "sdkVersion":
        value = getSdkVersion();
        break;
      case "sdkVersionName":
        value = getSdkVersionName();
        break;
      case "packageName":
        value = getPackageName();
        break;
      case "osType":
        value = getOsType();
        break;
      case "osVersion":
        value = getOsVersion();
        break;
      case "deviceModel":
        value = getDeviceModel();
        break;
      case "deviceBrand":
        value = getDeviceBrand();
        break;
      case "deviceManufacturer":
        value = getDeviceManufacturer();
        break;
      case "densityDpi":
        value = getDensityDpi();
        break;
      case "displayH":
        value = getDisplayH();
        break;
      case "displayW":
        value = getDisplayW();
        break;
      case "language":
        value = getLanguage();
        break;
      case "timezone":
        value = getTimezone();
        break;
      case "cpuAbi":
        value = getCpuAbi();
        break;
      case "region":
        value = getRegion();
        break;
      case "rom":
        value = getRom();
        break;
      case "appList":
        // The only key served straight from f instead of through a private getter of this class.
        value = f.j(context);
        break;
      case "eventTimestamp":
        value = getEventTimestamp();
        break;
      case "netType":
        value = getNetType();
        break;
      case "globalId":
        value = getGlobalId();
        break;
    }

    return value;
  }

  private static String getAppId() {
    return mAppId;
  }

  private static String getAppName() {
    return mAppName;
  }

  private static String getChannel() {
    return mChannel;
  }

  private static String getImei() {
    // The raw value goes to b.c under the tag "TurboHelper", and only the result of passing it
    // through c.f is returned.
    String imei = f.d(context);
    b.c("TurboHelper", "imei:" + imei);
    return c.f(imei);
  }

  private static String getOAID() {
    // The internal source wins, and the proxy is asked only when that result is empty and a proxy
    // was set in init. Trace: internal null and proxy returning null gives ""; internal null with
    // no proxy leaves the result null.
    String oaid = a_2.getOAID();
    // 当内部没有获取到 oaid 时，尝试使用 宿主App 提供的接口
    if (TextUtils.isEmpty(oaid) && mOAIDProxy != null) {
      oaid = mOAIDProxy.getOAID();
      b.c("TurboHelper", "getOAID by OAIDProxy: " + oaid);
      if (TextUtils.isEmpty(oaid)) {
        oaid = "";
      }
    }
    b.c("TurboHelper", "oaid:" + oaid);
    return oaid;
  }

  private static String getMac() {
    return f.i(context);
  }

  private static String getClientIp() {
    return f.R();
  }

  private static String getAndroidId() {
    return f.h(context);
  }

  private static int getSdkVersion() {
    return 1;
  }

  private static String getSdkVersionName() {
    return "1.0.4";
  }

  private static String getPackageName() {
    return context.getPackageName();
  }

  private static String getOsType() {
    return "Android";
  }

  private static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  private static String getDeviceModel() {
    return Build.MODEL;
  }

  private static String getDeviceBrand() {
    return Build.BRAND;
  }

  private static String getDeviceManufacturer() {
    return Build.MANUFACTURER;
  }

  private static String getCpuAbi() {
    return Build.CPU_ABI;
  }

  private static int getDensityDpi() {
    return f.e(context);
  }

  private static int getDisplayH() {
    return f.g(context);
  }

  private static int getDisplayW() {
    return f.f(context);
  }

  private static String getLanguage() {
    return Locale.getDefault().getLanguage();
  }

  private static String getRegion() {
    return Locale.getDefault().getCountry();
  }

  private static int getTimezone() {
    return f.r();
  }

  private static String getRom() {
    // Name and version are joined by a single space, so name X and version 2 give "X 2".
    return e.getName() + " " + e.getVersion();
  }

  private static long getEventTimestamp() {
    return System.currentTimeMillis();
  }

  private static String getNetType() {
    return d.c(context);
  }

  /**
   * Returns "" rather than null while no id has been saved, which needGetGlobalId treats as
   * missing.
   */
  private static String getGlobalId() {
    if (prefs == null) {
      prefs = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
    }
    return prefs.getString("ks_global_id", "");
  }

  public static void setGlobalId(String globalId) {
    if (prefs == null) {
      prefs = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
    }
    // apply writes to disk in the background, but the same prefs object returns the new value at
    // once.
    prefs.edit().putString("ks_global_id", globalId).apply();
  }

  public static void setRegisterSuccess() {
    if (prefs == null) {
      prefs = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
    }
    // Nothing in this class sets this flag back to false.
    prefs.edit().putBoolean("ks_register_success", true).apply();
  }

  public static boolean isRegisterSuccess() {
    if (prefs == null) {
      prefs = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
    }
    return prefs.getBoolean("ks_register_success", false);
  }

  /**
   * Throttles global-id retries while no id is stored. The first call only records the current
   * time and returns false. Later calls return true once 259200000 ms (3 days) have passed, then
   * restart the window. With the time stored at T, a call at T plus 2 days gives false and one at
   * T plus 3 days gives true. A stored id makes every call false.
   */
  public static boolean needGetGlobalId() {
    if (TextUtils.isEmpty(getGlobalId())) {
      if (prefs == null) {
        prefs = context.getSharedPreferences("ks_turbo_sdk_pref", Context.MODE_PRIVATE);
      }
      long firstRegisterTime = prefs.getLong("ks_register_get_global_id_time", 0);
      long currentTime = System.currentTimeMillis();

      if (firstRegisterTime == 0) {
        prefs.edit().putLong("ks_register_get_global_id_time", currentTime).apply();
        return false;
      }

      // 如果超过重试时间间隔（3 天）时
      if (currentTime - firstRegisterTime >= 259200000) {
        // 更新注册时间
        prefs.edit().putLong("ks_register_get_global_id_time", currentTime).apply();
        // The window restarts before returning, so the next true comes three days later whether or
        // not the fetch succeeds.
        return true;
      }
    }
    return false;
  }
}
