// Stand-in for the MSA device-id library's JLibrary: there is no id service to start; it only logs.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry for " + context.getPackageName() + " (no device id service)");
    }
}
