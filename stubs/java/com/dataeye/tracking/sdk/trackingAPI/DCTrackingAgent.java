// Stand-in for DataEye's DCTrackingAgent (analytics): logs each call.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

public class DCTrackingAgent {
    static final String TAG = "DCTracking";
    static String appId;
    static String channelId;

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        DCTrackingAgent.appId = appId;
        DCTrackingAgent.channelId = channelId;
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId + " package=" + context.getPackageName());
    }

    public static void pause(Context context) {
        Log.i(TAG, "pause appId=" + appId + " " + context);
    }

    public static void resume(Context context) {
        Log.i(TAG, "resume appId=" + appId + " " + context);
    }
}
