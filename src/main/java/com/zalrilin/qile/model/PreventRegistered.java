/*
 * Checks with a server whether this device may register in the configured channel, then calls
 * allow or prevent on the listener. check stores the context in a static field and queues a pooled
 * task. That task builds the URL from the channel and device id, performs a GET and reads the JSON
 * "code".
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventRegisteredListener;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:防渠道注册
 */
public class PreventRegistered {
    private static final String TAG = "PreventRegistered";
    private static Context mContext;

    public static void check(Context context, PreventRegisteredListener listener) {
        mContext = context;
        checkServer(listener);
    }

    private static void checkServer(final PreventRegisteredListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // An empty URL ends the task with no callback at all.
                if (!IsEmtry.isEmtry(HttpURL.PREVENT_REGISTERED_URL)) {
                    String link = String.format(HttpURL.PREVENT_REGISTERED_URL, SDKTxtBean.getInstance().getChannel(), new DeviceBean(mContext).getDevice_id());
                    HttpManager httpManager = new HttpManager(mContext);
                    String json = httpManager.httpGET(link);
                    LogUtil.i(TAG, "是否旧用户 : " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        // 0 allows and 1 prevents; other codes call neither method, while bad JSON
                        // or a missing "code" is treated as prevent. Callbacks are made from
                        // inside the pooled task.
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
}
