package com.zalrilin.qile.util;

import android.content.Context;

public class GetResource {
    private static final String TAG = "GetResource";

    /**
     * getIdentifier returns 0 when the name is not found, and that 0 is passed back to the caller
     * after logging.
     */
    public static int getResourceStringID(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (resId <= 0) LogUtil.i(TAG, "getResourceStringID找不到资源id : " + "资源名 = " + name);
        return resId;
    }

    public static int getResourceLayoutID(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        if (resId <= 0) LogUtil.i(TAG, "getResourceLayoutID找不到资源id : " + "资源名 = " + name);
        return resId;
    }

    public static int getResourceID(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (resId <= 0) LogUtil.i(TAG, "getResourceID找不到资源id : " + "资源名 = " + name);
        return resId;
    }

    public static int getResourceStyleID(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "style", context.getPackageName());
        if (resId <= 0) LogUtil.i(TAG, "getResourceStyleID找不到资源id : " + "资源名 = " + name);
        return resId;
    }

    /**
     * Returns "" rather than null when the name is not found.
     */
    public static String getResourceString(Context context, String name) {
        String str = "";
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (resId > 0) {
            str = context.getResources().getString(resId);
        } else {
            LogUtil.i(TAG, "getResourceString找不到资源id : " + "资源名 = " + name);
        }
        return str;
    }

    public static int getResourceDrawableID(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId <= 0)
            LogUtil.i(TAG, "getResourceDrawableID找不到资源id : " + "资源名 = " + name);
        return resId;
    }
}
