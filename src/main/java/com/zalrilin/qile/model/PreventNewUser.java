/*
 * Asks a server, from a pooled task, whether this device counts as an eligible new device in its
 * channel, and reports allow or prevent to the listener. The request URL combines the channel, the
 * device id, the configured user type and the caller's link_key.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventNewUserListener;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

/**
 * Description:检查是否是设备是渠道内符合条件的新设备 ( 是否可以产生折扣 )
 */
public class PreventNewUser {
    private static final String TAG = "PreventDiscount";
    private static Context mContext;

    public static void check(Context context, String link_key, PreventNewUserListener listener) {
        mContext = context;
        checkServer(link_key, listener);
    }

    private static void checkServer(final String link_key, final PreventNewUserListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!IsEmtry.isEmtry(HttpURL.CHECK_NEWUSER)) {
                    String link = String.format(HttpURL.CHECK_NEWUSER, SDKTxtBean.getInstance().getChannel(), new DeviceBean(mContext).getDevice_id(), SDKTxtBean.getInstance().getUserType(), link_key);
                    HttpManager httpManager = new HttpManager(mContext);
                    String json = httpManager.httpGET(link);
                    LogUtil.i(TAG, "是否旧用户 : " + json);
                    // The raw body must be exactly "0" to allow; any other text, including "0"
                    // with surrounding whitespace, counts as prevent. An empty CHECK_NEWUSER skips
                    // the request and calls neither callback.
                    if ("0".equals(json)) {
                        listener.allow();
                    } else {
                        listener.prevent();
                    }
                }
            }
        });
    }
}
