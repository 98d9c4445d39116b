// Stand-in for the Kuaishou monitor's ROM helper: the ROM's name (brand) and version (the build's
// incremental version, where vendor ROMs put their own version).
package com.kwai.monitor.e;

import android.os.Build;

public class e {
    public static String getName() {
        return Build.BRAND;
    }

    public static String getVersion() {
        return Build.VERSION.INCREMENTAL;
    }
}
