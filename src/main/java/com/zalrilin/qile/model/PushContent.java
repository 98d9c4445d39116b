/*
 * Fetches push text for the configured user type and shows it as a notification, falling back to a
 * default notification when the text is blank. A pair of private helpers stores and reads a title
 * and content in the "alarm" preferences file.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.view.PushNotificationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:获取推送内容并显示通知
 */
public class PushContent {
    private static final String TAG = "PushContent";

    /**
     * The GET runs on the caller's thread. Only the first array element is read; an empty array
     * shows nothing, and a parse error is only printed.
     */
    public static void getPushContent(Context context){
        String link = getPushURL();
        HttpManager httpManager = new HttpManager(context);
        String json = httpManager.httpGET(link);
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0){
                String title = jsonArray.getJSONObject(0).getString("title").trim();
                String content = jsonArray.getJSONObject(0).getString("content").trim();
                if (!IsEmtry.isEmtry(title) && !IsEmtry.isEmtry(content)){
                    PushNotificationView.showNotification(context, title, title, content);
                } else {
                    PushNotificationView.defaultPushNotification(context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static String getPushURL(){
        // The user type is appended to PUSH_URL with no separator, so a user type of 3 yields
        // PUSH_URL followed by "3".
        String link = HttpURL.PUSH_URL+SDKTxtBean.getInstance().getUserType();
        LogUtil.i(TAG,"推送link = "+link);
        return link;
    }

    private static void setAlarmPreferences(Context context, String title, String content){
        SharedPreferences.Editor editor = context.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit();
        editor.putString("title", title);
        editor.putString("content", content);
        // commit writes synchronously before returning.
        editor.commit();
    }
    private static String getAlarmPreferences(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
        // Returns an empty string when the key was never saved.
        return sharedPreferences.getString(key,"");
    }
}
