// Stand-in for DataEye's DCTrackingPoint (analytics events): logs each event.
package com.dataeye.tracking.sdk.trackingAPI;

import android.util.Log;

public class DCTrackingPoint {
    public static void createAccount(String accountId) {
        event("createAccount accountId=" + accountId);
    }

    public static void login(String accountId) {
        event("login accountId=" + accountId);
    }

    public static void paymentSuccess(String accountId, String orderId, double amount, String currency,
                                      String payType) {
        event("paymentSuccess accountId=" + accountId + " orderId=" + orderId + " amount=" + amount + " "
                + currency + " payType=" + payType);
    }

    private static void event(String text) {
        Log.i(DCTrackingAgent.TAG, "[" + DCTrackingAgent.appId + "/" + DCTrackingAgent.channelId + "] " + text);
    }
}
