// Stand-in for the YD SDK's PackageUtils: the "ext" device/package info (JSON) and the
// key=value&... text that requests send and sign (keys in sorted order).
package com.bravitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class PackageUtils {
    public static String buildExt(Context context) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("packageName", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                ext.put("versionName", info.versionName);
                ext.put("versionCode", info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ext.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            ext.put("model", Build.MODEL);
            ext.put("brand", Build.BRAND);
            ext.put("manufacturer", Build.MANUFACTURER);
            ext.put("osVersion", Build.VERSION.RELEASE);
            ext.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    public static String mapToString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
