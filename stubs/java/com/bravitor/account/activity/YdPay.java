// Stand-in for the YD SDK's billing (YdPay): no payment is made; every order answers "not paid".
package com.bravitor.account.activity;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bravitor.account.YDAccount;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.util.MutilChannelPackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YdPay {
    private static final String TAG = "YdPay";
    private static final int PAY_NOT_PAID = 1;
    // True while the SDK downloads an update; this stand-in never downloads.
    public static boolean isDowndowning = false;
    private static YdPay instance;
    private String udid;
    private String appId;

    private YdPay() {
    }

    public static synchronized YdPay getInstance() {
        if (instance == null) {
            instance = new YdPay();
        }
        return instance;
    }

    public void setUdid() {
        udid = Settings.Secure.getString(YDAccount.ydActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "udid=" + udid);
    }

    public void initChannel(Activity activity, String appId, String openKey) {
        this.appId = appId;
        Log.i(TAG, "initChannel appId=" + appId + " channel=" + MutilChannelPackageUtils.getChannelFromMeta(activity));
    }

    public void createRole(String uid, String roleInfo) {
        Log.i(TAG, "createRole uid=" + uid + " role=" + roleInfo);
    }

    public void pay(Context context, String orderId, String productName, String productDes, String productCode,
                    int amount, String gameUserId, String notifyUrl, OnYdPayListener listener) {
        Log.i(TAG, "pay appId=" + appId + " udid=" + udid + " order=" + orderId + " product=" + productName
                + " (" + productCode + ") amount=" + amount + " gameUserId=" + gameUserId);
        int code = PAY_NOT_PAID;
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("msg", "not paid");
            data.put("orderId", orderId);
            data.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onPayResult(code, data.toString());
    }
}
