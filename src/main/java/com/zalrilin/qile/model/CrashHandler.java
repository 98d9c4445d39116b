/*
 * Installs itself as the process-wide uncaught exception handler while keeping the earlier one. On
 * a crash it queues pool work that posts message 1 to its handler and writes the stack trace and
 * time to the savebug preferences. That work then collects package and device fields and posts
 * them to HttpURL.REPORT_BUG_URL in a further pool task, which afterwards passes the crash to the
 * kept handler. getBugPreferences reads back the last saved crash, using "unknow" for absent
 * values. init must run before any crash, since mContext feeds the preferences, the bean lookups
 * and the HTTP client.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.bean.BugBean;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler crashHandler;
    private static Context mContext;

    private CrashHandler() {

    }

    /**
     * Takes no context; until init runs, mContext stays null.
     */
    public static CrashHandler getInstance() {

        if (crashHandler == null) {
            synchronized (CrashHandler.class) {
                if (crashHandler == null) {
                    crashHandler = new CrashHandler();
                }
            }
        }

        return crashHandler;
    }

    /**
     * Keeps the previous default handler, which ends the process once a crash is kept and sent.
     */
    public void init(Context context) {
        mContext = context;
        // Get the default handler (a second start finds this one there and keeps the first's)
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Set this class as the default handler
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * Bound to the looper of the thread that creates the instance; message 1 only logs a resource
     * string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LogUtil.i(TAG, GetResource.getResourceString(mContext,
                        "crashhandler_show"));
            }
        }
    };

    // 这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
    // thread为出现未捕获异常的线程，ex为未捕获的异常，有了ex我们就可以得到异常信息。
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogUtil.i(TAG, "执行了uncaughtException方法");
        // Locking on this serialises crashes arriving from several threads, but only while
        // handleException queues its work, so the lock is held briefly.
        synchronized (this) {

            // A non-null throwable takes the reporting path. A null one goes straight to the kept
            // handler if there is one, and otherwise is only logged.
            if (e != null) {
                handleException(thread, e);
            } else if (e == null && mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, e);
            } else {
                LogUtil.i(TAG, "处理异常信息失败");

            }
        }
    }

    private void handleException(final Thread thread, final Throwable ex) {
        LogUtil.i(TAG, "执行了handleException方法,ex = " + ex.getMessage());
        // 发现异常，开启一个线程进行处理
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            public void run() {
                LogUtil.i(TAG, "执行了自定义处理异常,可以选择弹出提示或者弹出对话框");
                handler.sendEmptyMessage(1);
                // 解析异常信息
                saveAndSendBug(thread, ex);
            }
        });
    }

    private void saveAndSendBug(Thread thread, Throwable e) {
        LogUtil.i(TAG, "执行了saveAndSendBug");
        // Printing into a StringWriter captures the whole trace, causes included, as one string.
        StringWriter info = new StringWriter();
        PrintWriter bugInfo = new PrintWriter(info);
        e.printStackTrace(bugInfo);
        BugBean bugBean = new BugBean();

        bugBean.bugMsg = info.toString();
        bugBean.bugTime = DateTime.dateFormat();
        bugInfo.close();

        // 保存在本地
        setBugPreferences(bugBean);
        // The record is committed to preferences before the send starts, so it stays on the device
        // even if the upload never completes.
        sendBugServer(thread, e, bugBean);

    }

    /**
     * Collects package and device fields and posts them on a pool thread, then hands the crash on
     * to the previous default handler.
     */
    private static void sendBugServer(final Thread thread, final Throwable e, BugBean bugBean) {

        LogUtil.i(TAG, "执行了sendBugServer");

        Map<String, String> map = new HashMap<String, String>();

        PackageBean pb = PackageBean.getInstance(mContext);
        String apkName = pb.getApkName();
        String packageName = pb.getPackageName();// 包名即渠道号
        String versionName = pb.getVersionName();
        String versionCode = String.valueOf(pb.getVersionCode());

        DeviceBean deviceBean = new DeviceBean(mContext);
        String deviceName = deviceBean.getDevice();
        String deviceId = deviceBean.getDevice_id();
        String model = deviceBean.getPhone_model();
        String sdkVersion = deviceBean.getSdk_version() + "";

        map.put("bugInfo", bugBean.bugMsg);
        map.put("bugTime", bugBean.bugTime);
        map.put("apkName", apkName);
        map.put("channel", packageName);
        map.put("versionName", versionName);
        map.put("versionCode", versionCode);
        map.put("device", deviceName);
        map.put("deviceId", deviceId);
        map.put("model", model);
        map.put("sdkVersion", sdkVersion);

        // Parameters are built on the calling pool thread; only the POST and the hand-off move to
        // a new task.
        final String params = HttpManager.getParams(map);

        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                HttpManager httpManager = new HttpManager(mContext);
                String result = httpManager.httpPost(HttpURL.REPORT_BUG_URL,
                        params, "");
                LogUtil.i(TAG, "上传bug结果 : " + result);
                // The hand-off happens whatever the upload result. With no kept handler, the crash
                // goes no further than this task.
                if (crashHandler.mDefaultHandler != null) {
                    crashHandler.mDefaultHandler.uncaughtException(thread, e);
                }

            }
        });
    }

    public void setBugPreferences(BugBean bugBean) {
        LogUtil.i(TAG, "执行了setBugPreferences");
        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("savebug", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("bugMsg", bugBean.bugMsg);
        editor.putString("bugTime", bugBean.bugTime);

        // commit writes synchronously and replaces the previous entry, so only the latest crash is
        // kept.
        editor.commit();
    }

    public Map<String, String> getBugPreferences() {

        LogUtil.i(TAG, "执行了getBugPreferences");
        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("savebug", Context.MODE_PRIVATE);

        // Absent entries read back as "unknow", for example before any crash has been saved.
        String bugMsg = sharedPreferences.getString("bugMsg", "unknow");
        String bugTime = sharedPreferences.getString("bugTime", "unknow");
        Map<String, String> map = new HashMap<String, String>();
        map.put("bugMsg", bugMsg);
        map.put("bugTime", bugTime);
        return map;
    }

}
