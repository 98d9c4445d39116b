package com.zalrilin.qile.util;

import android.content.Context;
import android.os.Build;

public class SimulatorUtil {
    private static final String TAG = "SimulatorUtil";

    /**
     * True when the Build fields name an emulator image.
     */
    public static boolean isSimulator(Context context) {
        // Any one match is enough, except BRAND and DEVICE, which must both start with "generic".
        boolean simulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT)
                || "vbox86p".equals(Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
        // The fingerprint is logged so that an unexpected result can be traced to its build.
        LogUtil.i(TAG, "isSimulator = " + simulator + " , fingerprint = " + Build.FINGERPRINT);
        return simulator;
    }
}
