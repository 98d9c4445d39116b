// Stand-in for the YD SDK's sign-in (LoginSDKActivity): there is no account server, so login signs
// in a guest account made from the device (ANDROID_ID) and the app id.
package com.bravitor.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class LoginSDKActivity {
    private static final String TAG = "LoginSDKActivity";
    private static YDAccountModel curAccount;

    public static void login(Activity activity, String appId, String openKey, YDAccountCallback callback) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = md5(androidId + appId).substring(0, 16);
        String token = md5(uid + appId + System.currentTimeMillis());
        // A guest: no birthday, real-name state 0 (not verified).
        curAccount = new YDAccountModel(uid, "guest_" + uid, "", 0, token);
        Log.i(TAG, "guest login uid=" + uid + " appId=" + appId);
        callback.onSuccess(0, curAccount);
    }

    public static void logout(Activity activity) {
        Log.i(TAG, "logout uid=" + (curAccount == null ? "" : curAccount.uid));
        curAccount = null;
    }

    public static void registerSwitchUserCallback(YDAccountSwitchCallback callback) {
        // The guest account is never switched, so the callback is never called.
    }

    public static void realNameAuthentication(Activity activity, YDAccountCallback callback) {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", curAccount == null ? "" : curAccount.uid);
            info.put("authState", curAccount == null ? 0 : curAccount.authState);
            info.put("birthday", curAccount == null ? "" : curAccount.birthday);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(info.toString());
    }

    public static void gameActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "activity result requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public static void pause(Activity activity) {
        Log.i(TAG, "pause " + activity);
    }

    public static void resume(Activity activity) {
        Log.i(TAG, "resume " + activity);
    }

    public static boolean bindGameUserId(String userId) {
        if (curAccount == null) {
            return false;
        }
        Log.i(TAG, "bind game user " + userId + " to uid " + curAccount.uid);
        return true;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
