// Stand-in for the YD SDK's ResUtils: remembers the package whose resources the SDK's views use.
package com.bravitor.account.util;

import android.content.Context;
import android.util.Log;

public class ResUtils {
    private static String pkgName;

    public static void setPkgName(Context context, String packageName) {
        pkgName = packageName;
        Log.i("ResUtils", "resource package: " + pkgName);
    }
}
