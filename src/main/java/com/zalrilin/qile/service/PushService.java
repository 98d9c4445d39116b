package com.zalrilin.qile.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.zalrilin.qile.model.PushContent;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.List;

public class PushService extends Service {


    private static final String TAG = "PushService";
    //静态持有服务的context，供PushContent使用
    public static Context mContext;
    public static String serviceName = "com.zalrilin.qile.service.PushService";

    @SuppressLint("NewApi")
    public static void startPushService(Context context) {
        if (!isPushServiceRunning(context)) {
            LogUtil.i(TAG, "启动PushService");
            Intent intent = new Intent(context, PushService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Compares each running class name against serviceName (PushService's), and only
     * inspects the first 30 services returned.
     */
    private static boolean isPushServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(30);
        if (list.size() <= 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            ActivityManager.RunningServiceInfo info = list.get(i);
            if (info.service.getClassName().equals(serviceName)) {
                isRunning = true;
                LogUtil.i(TAG, "当前服务正在运行 : " + serviceName);
                break;
            }
        }
        return isRunning;
    }

    public static int SERVER_PUSH_ID = 100;

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "执行了onCreate");
        // On API 26 and above, a channel must exist before a foreground notification can be
        // posted. If no NotificationManager is available, startForeground is never reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "1001";
            String CHANNEL_ONE_NAME = "pushserveice";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            if (manager == null) return;
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this, CHANNEL_ONE_ID).build();
            startForeground(SERVER_PUSH_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "执行了onStartCommand");
        // Kept static so PushContent can reach a Context from the worker thread; it is set on
        // every start command.
        mContext = this;
        handlerService();
        // START_STICKY asks the system to recreate the service after it is killed; a service
        // runs one polling loop however often it is started.
        return Service.START_STICKY;
    }

    // true while this service's polling loop runs; onDestroy ends it
    private volatile boolean polling;

    private void handlerService() {
        LogUtil.i(TAG, "执行了handlerService");
        if (polling) {
            return;
        }
        polling = true;
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Polls every splitTime() milliseconds until the service is destroyed.
                while (polling) {
                    PushContent.getPushContent(mContext);
                    SystemClock.sleep(splitTime());
                }
            }
        });
    }

    /**
     * 30 min × 60 s × 1000 ms = 1,800,000 ms between polls.
     */
    private static final long timePush = 30 * 60 * 1000;

    public long splitTime() {
        return timePush;
    }

    @Override
    public void onDestroy() {
        polling = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
