// Stand-in for the YD SDK's YdPayHttpUsage: event reports; here the logout event is only logged.
package com.bravitor.account.net;

import android.util.Log;

public class YdPayHttpUsage {
    public static void onEventLogout() {
        Log.i("YdPayHttpUsage", "event logout at " + System.currentTimeMillis());
    }
}
