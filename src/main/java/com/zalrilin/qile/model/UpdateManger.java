/*
 * Downloads a game update package and launches its installation. updatePackage picks the target
 * path and, on Android 7.0 and above, just opens the link in a browser; below that it shows a
 * progress dialog and queues downloadFile on a pooled thread. HttpManager reports through the
 * listener field, which turns each callback into a Message for mHandler. The handler updates the
 * dialog, and on completion closes it and calls installApk, which starts the installer and ends
 * the process.
 */
package com.zalrilin.qile.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.DownloadDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Description:游戏更新管理类
 */
public class UpdateManger {
    private final static String TAG = "UpdateManger";
    /**
     * Static, so constructing another UpdateManger replaces the context used by every instance.
     */
    private static Context mContext;
    private DownloadDialog downloadDialog;//展现下载进度
    private String downloadLink;//游戏安装包下载地址
    private String downloadFilePath;//游戏安装包存放地址
    /**
     * Message codes shared by the listener, which sends them, and mHandler, which reads them.
     */
    private final static int DOWNLOAD_START = 1;
    private final static int DOWNLOAD_PROGRESS = 2;
    private final static int DOWNLOAD_FINISH = 3;
    private final static int DOWNLOAD_FAIL = 4;

    public UpdateManger(Context context) {
        mContext = context;
    }

    /**
     * updatePackage must have set downloadLink and downloadFilePath first; until then both are
     * null.
     */
    public void downloadFile() {
        HttpManager httpManager = new HttpManager(mContext);
        httpManager.downloadFile(downloadFilePath, downloadLink, listener);
    }

    public void updatePackage(String link) {
        downloadLink = link;
        downloadFilePath = LocationPath.creatRootFile(GameActivity.gameActivity, "download", "twzw.apk");
        LogUtil.i(TAG, "下载更新包url = " + downloadLink);
        LogUtil.i(TAG, "下载更新包位置 = " + downloadFilePath);
        // On API 24 and above no dialog is created and nothing is downloaded here; the browser
        // handles the link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0 及以上交给浏览器下载
            UpdateManger.openBrowser(mContext, downloadLink);
        } else {
            downloadDialog = new DownloadDialog();
            downloadDialog.showDownloadDialog(mContext);
            updateProgress();//执行下载
        }
    }

    //在线程池中执行下载
    public void updateProgress() {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                downloadFile();
            }
        });
    }

    public void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装新版本应用
     */
    private void installApk() {
        File file = new File(downloadFilePath);
        if (!file.exists()) {
            return;
        }
        chmod("644", downloadFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LogUtil.i(TAG, "版本大于 N ，开始使用 fileProvider 进行安装");
        } else {
            LogUtil.i(TAG, "版本不大于 N,正常进行安装");
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        // The installer is started before the process is killed; the reverse order would end the
        // app without launching it.
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());//结束当前进程
    }

    public void updateDialogView(int number, String prop, String size) {
        downloadDialog.setUpdateView(number, prop, size);
    }

    public static void openBrowser(final Context context, String url) {
        // 指定Action和Data，Action为Intent的字符串常量，Data为Uri的实例
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // A null result means no app can view the URL, so a toast replaces the chooser, which
        // otherwise lets the user pick a browser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {// 验证是否有应用来接收这个Intent
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());// 查询是哪个应用
            LogUtil.i(TAG, "componentName = " + componentName.getClassName());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));// 启动一个包含程序选择器的Intent，参数1为意图，参数2为选择器对话框标题
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * dialog updates run there even though the download reports from a pool thread. Constructing
     * it on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_START:
                    float totalBytes = msg.arg1;
                    // Bytes to megabytes with two decimals: 5242880 gives "5.00M", while 524288
                    // gives ".50M" because the pattern forces no integer digit.
                    float totalMegabytes = totalBytes/1024/1024;
                    String allText = new DecimalFormat("#.00").format(totalMegabytes) + "M";//总下载量
                    updateDialogView(0, "", allText);
                    break;
                case DOWNLOAD_PROGRESS:
                    float downloadLength = msg.arg1;
                    float totalLength = msg.arg2;
                    // Float division keeps the fraction before scaling: 1500000 of 3000000 gives
                    // 0.5, then 50, shown as "50%".
                    int current = (int) (downloadLength / totalLength * 100);//改变进度
                    String currentText = current + "%";//当前进度文本
                    updateDialogView(current, currentText, "");
                    break;
                case DOWNLOAD_FINISH://下载完毕
                    // The dialog is closed before installApk, which kills the process after
                    // starting the installer.
                    downloadDialog.stopDownloadDialog();
                    installApk();
                    break;
                case DOWNLOAD_FAIL://下载失败
                    downloadDialog.downloadFail();
                    break;
                default:
                    break;
            }
        }
    };
    public DownloadFileListener listener = new DownloadFileListener() {

        @Override
        public void downloadFinish() {//下载完毕
            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
        }

        @Override
        public void downloadLength(int downloadLength, int totalLength) {//更新下载进度
            // Progress with a total of zero or less is dropped, which keeps the handler from
            // dividing by zero.
            if (totalLength > 0) {
                Message msg = new Message();
                msg.what = DOWNLOAD_PROGRESS;
                msg.arg1 = downloadLength;
                msg.arg2 = totalLength;
                // 发送消息
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void totalLength(int totalLength) {//总共下载的长度
            // A non-positive total sends no START message, so the dialog's size text stays unset.
            if (totalLength > 0) {
                Message msg = new Message();
                msg.what = DOWNLOAD_START;
                msg.arg1 = totalLength;
                mHandler.sendMessage(msg);
            }
        }


        @Override
        public void downloadExection(Exception e) {//下载异常
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);//下载失败
        }
    };
}
