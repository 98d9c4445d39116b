package com.zalrilin.qile.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

/**
 * Posts the push message as a notification that opens the game.
 */
public class PushNotificationView {
    private static final String TAG = "PushNotificationView";
    private static final String CHANNEL_ID = "push";
    /**
     * The id is fixed, so each new push replaces the previous notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    public static void showNotification(Context context, String ticker, String title, String content) {
        LogUtil.i(TAG, "showNotification : " + title + " , " + content);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; creating an existing one again only
            // updates its name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    GetResource.getResourceString(context, "push_title"), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // This is 0 when the app declares no icon, and a notification cannot be posted without a
        // small icon.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent, the notification is posted without a tap action.
        if (intent != null) {
            // With request code 0 and UPDATE_CURRENT, one PendingIntent is reused and refreshed
            // each time.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists from API 23 and is required from API 31.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The packaged push texts; "xiyou" games have their own content.
     */
    public static void defaultPushNotification(Context context) {
        String title = GetResource.getResourceString(context, "push_title");
        String content = GetResource.getResourceString(context,
                "xiyou".equals(ConfigControlBean.getInstance().game_sign) ? "push_content_xiyou" : "push_content");
        showNotification(context, title, title, content);
    }
}
