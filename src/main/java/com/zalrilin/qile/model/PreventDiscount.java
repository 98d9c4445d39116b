/*
 * Asks a server whether this device, within the configured channel, may receive a discount, and
 * reports the answer through a listener. Each public check stores the context in a shared static
 * field and then queues a pooled task. That task formats the request URL from the channel, the
 * device id and a user type, performs a GET and maps the JSON "code" to allow or prevent. The two
 * overloads differ only in where the user type comes from. A pair of private helpers keeps an
 * integer under the key "type" in a preferences file.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:检查是否是设备是渠道内符合条件的旧设备 ( 是否可以产生折扣 )
 */
public class PreventDiscount {
    private static final String TAG = "PreventDiscount";
    /**
     * Shared by every call and read only when a queued task runs, so a later check that replaces
     * it changes the context that an earlier, still pending task uses.
     */
    private static Context mContext;

    public static void check(Context context, PreventDiscountListener listener) {
        mContext = context;
        checkServer(listener);
    }

    /**
     * Same as the two-argument check, except the URL gets compareUserType in place of the UserType
     * loaded from sdk.txt.
     */
    public static void check(Context context, String compareUserType, PreventDiscountListener listener) {
        mContext = context;
        checkServer(compareUserType, listener);
    }

    private static void checkServer(final PreventDiscountListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // With no URL configured the task ends without calling the listener, so the caller
                // gets neither allow nor prevent.
                if (!IsEmtry.isEmtry(HttpURL.PREVENT_DISCOUNT_URL)) {
                    String link = String.format(HttpURL.PREVENT_DISCOUNT_URL, SDKTxtBean.getInstance().getChannel(), new DeviceBean(mContext).getDevice_id(), SDKTxtBean.getInstance().getUserType());
                    HttpManager httpManager = new HttpManager(mContext);
                    String json = httpManager.httpGET(link);
                    LogUtil.i(TAG, "是否旧用户 : " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        // Only 0 and 1 are mapped; any other code leaves the listener uncalled.
                        // Callbacks are made from inside the pooled task, not from the thread that
                        // called check.
                        if (code == 0) {//允许
                            listener.allow();
                        } else if (code == 1) {//防止
                            listener.prevent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.prevent();//json异常直接设置为防止
                    }
                }
            }
        });
    }

    private static void checkServer(final String compareUserType, final PreventDiscountListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!IsEmtry.isEmtry(HttpURL.PREVENT_DISCOUNT_URL)) {
                    String link = String.format(HttpURL.PREVENT_DISCOUNT_URL, SDKTxtBean.getInstance().getChannel(), new DeviceBean(mContext).getDevice_id(), compareUserType);
                    HttpManager httpManager = new HttpManager(mContext);
                    String json = httpManager.httpGET(link);
                    LogUtil.i(TAG, "是否旧用户 : " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {//允许
                            listener.allow();
                        } else if (code == 1) {//防止
                            listener.prevent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.prevent();//json异常直接设置为防止
                    }
                }
            }
        });
    }

    private static int getSharedPreferences() {
        // -1 is returned when the preferences file holds no entries; otherwise the stored "type"
        // text is parsed, so a value written by setSharedPreferences(1) comes back as 1.
        int val = -1;
        Map<String, String> preventMap = SharedPreferencesUtil.getSharedPreferences(mContext, "prevent_discount_file");
        if (!preventMap.isEmpty()) {
            val = Integer.parseInt(preventMap.get("type"));
        }
        return val;
    }

    private static void setSharedPreferences(int val) {
        Map<String, String> preventMap = new HashMap<String, String>();
        preventMap.put("type", val + "");
        SharedPreferencesUtil.setSharedPreferences(mContext, "prevent_discount_file", preventMap);
    }
}
