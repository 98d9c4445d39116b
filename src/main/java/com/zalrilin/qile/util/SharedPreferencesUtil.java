package com.zalrilin.qile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 获取和设置私有的属性
 */
public class SharedPreferencesUtil {
    //获取和设置私有的属性
    private static final String TAG = "SharedPreferencesUtil";

    /**
     * Unchecked cast: if the file holds any non-String value, it surfaces as ClassCastException
     * wherever the caller reads it.
     */
    public static Map<String, String> getSharedPreferences(Context context, String category) {
        LogUtil.i(TAG, "执行了getSharedPreferences");
        SharedPreferences sharedPreferences = context.getSharedPreferences(category, Context.MODE_PRIVATE);
        return (Map<String, String>) sharedPreferences.getAll();
    }

    public static void setSharedPreferences(Context context, String category, Map<String, String> userStorage) {
        LogUtil.i(TAG, "执行了setSharedPreferences");
        SharedPreferences sharedPreferences = context.getSharedPreferences(category, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, String> entry : userStorage.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously on the calling thread; existing keys not present in
        // userStorage are kept.
        editor.commit();
    }
}
