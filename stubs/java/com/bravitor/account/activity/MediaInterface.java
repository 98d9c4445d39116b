// Stand-in for the YD SDK's MediaInterface (ad attribution): keeps the OAID and logs.
package com.bravitor.account.activity;

import android.app.Application;
import android.util.Log;

public class MediaInterface {
    private static final String TAG = "MediaInterface";
    private static String oaid = "";

    public static void onSetOaid(String id) {
        oaid = id;
        Log.i(TAG, "oaid=" + oaid);
    }

    public static void mediaInitInApplication(Application application) {
        Log.i(TAG, "media init for " + application.getPackageName() + " oaid=" + oaid);
    }
}
