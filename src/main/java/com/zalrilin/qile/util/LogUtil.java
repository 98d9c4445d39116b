package com.zalrilin.qile.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
    /**
     * Starts true, so logs are written until debug() switches them off; packageName is null until
     * debug() is called.
     */
    public static boolean DEBUG = true;
    public static String packageName;

    public static void debug(Context context, boolean enabled) {
        packageName = context.getPackageName();
        DEBUG = enabled;
    }


    public static void v(String TAG, String msg) { // 其它
        if (DEBUG)
            Log.v(TAG, packageName + "-->" + msg);
    }

    public static void d(String TAG, String msg) {// 调试信息
        if (DEBUG)
            Log.d(TAG, packageName + "-->" + msg);
    }

    public static void i(String TAG, String msg) {//　　提示信息
        if (DEBUG)
            Log.i(TAG, packageName + "-->" + msg);
    }

    public static void w(String TAG, String msg) { //　　警告信息
        if (DEBUG)
            Log.w(TAG, packageName + "-->" + msg);
    }

    public static void e(String TAG, String msg) {//　　错误信息
        if (DEBUG)
            Log.e(TAG, packageName + "-->" + msg);
    }
}
