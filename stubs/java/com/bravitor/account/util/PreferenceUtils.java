// Stand-in for the YD SDK's PreferenceUtils: the SDK's values in its own SharedPreferences file.
package com.bravitor.account.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String FILE = "yd_sdk_prefs";
    private static SharedPreferences prefs;

    public static void initPreferenceUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
