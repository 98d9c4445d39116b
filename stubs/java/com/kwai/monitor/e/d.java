// Stand-in for the Kuaishou monitor's network helper: c gives the active network's type name
// (e.g. WIFI, MOBILE), or "NONE" when not connected.
package com.kwai.monitor.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class d {
    public static String c(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
