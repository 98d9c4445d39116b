package com.zalrilin.qile.util;

import android.app.Activity;
import android.view.Display;

/**
 * 屏幕相关
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";
    private static ScreenUtil screenUtil;
    private int screenWidth;
    private int screenHeight;

    /**
     * The size is measured only the first time, on that call's Activity, which is not kept; later
     * calls return the first screen size even after rotation.
     */
    public static ScreenUtil getInstance(Activity activity) {
        if (screenUtil == null) {
            synchronized (ScreenUtil.class) {
                if (screenUtil == null) {
                    screenUtil = new ScreenUtil(activity);
                }
            }
        }
        return screenUtil;
    }

    private ScreenUtil(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getWidth/getHeight on Display are deprecated and give the app's display area.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        LogUtil.i(TAG, "屏幕宽度为" + screenWidth + "屏幕高度为" + screenHeight);
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
