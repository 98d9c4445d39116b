// Stand-in for the Kuaishou monitor's log helper: a(tag, version, debug, flag) sets it up,
// c(tag, msg) logs while debug is on.
package com.kwai.monitor.e;

import android.util.Log;

public class b {
    private static String logTag = "KS_LOG";
    private static boolean debug;

    public static void a(String tag, String version, boolean enableDebug, boolean flag) {
        logTag = tag;
        debug = enableDebug;
        Log.i(logTag, "monitor " + version + " debug=" + enableDebug + " flag=" + flag);
    }

    public static void c(String tag, String msg) {
        if (debug) {
            Log.d(logTag, tag + ": " + msg);
        }
    }
}
