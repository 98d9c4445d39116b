package com.zalrilin.qile.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;

/**
 * 监听进程所占用内存信息
 *
 */
public class PrintProcessMemory {
    private static final String TAG = "PrintProcessMemory";


    /**
     * Starts an endless loop on a pooled thread. An interrupt is logged and then the loop simply
     * continues.
     */
    public static void printMemoryInLoop(Context context, long time) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    PrintProcessMemory.printMemoryInfo(context);
                    try {
                        Thread.sleep(time);//每隔time毫秒执行一次
                    } catch (InterruptedException e) {
                        LogUtil.i(TAG, "printMemoryInfo exception : " + e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public static void printMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo;
        String packageName = context.getPackageName();
        LogUtil.i(TAG, "包名packageName = " + packageName);
        try {
            //通过调用ActivityManager的getProcessMemoryInfo(int[] pids)可以获取一个运行进程的内存信息。
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // availMem is in bytes; >>10 then /1024 gives MB, so 3,221,225,472 bytes shows as 3072
            // M.
            LogUtil.i(TAG, "系统剩余内存 : " + (((memoryInfo.availMem >> 10) / 1024)) + " M");
            LogUtil.i(TAG, "系统是否处于低内存运行 ： " + memoryInfo.lowMemory);
            LogUtil.i(TAG, "当系统剩余内存低于" + memoryInfo.threshold / 1024 / 1024 + " M" + "时就看成低内存运行" + "\n");
            // 获得系统里正在运行的进程
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            // Queries every running process but logs only the ones whose package list contains
            // this app's package.
            for (ActivityManager.RunningAppProcessInfo amProcess : runningProcesses) {
                int pid = amProcess.pid;
                //获得该进程占用的内存
                android.os.Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
                //此processMemory为该进程占用的内存，以KB为单位，即该进程占用内存为processMemory*1024
                int processMemory = processMemoryInfo[0].dalvikPrivateDirty;
                //获得每个进程里运行的应用程序(包),many packages run in a single process
                String[] pkgList = amProcess.pkgList;
                for (String pkg : pkgList) {
                    if (pkg.equals(packageName)) {
                        LogUtil.i(TAG, "packageName = " + pkg + " ,android工程占用内存memorySize = " + processMemory + "kb");
                    }
                }
            }

            //通过Debug获取当前进程的内存信息以及native堆的大小和已使用大小：
            android.os.Debug.MemoryInfo selfMemory = new android.os.Debug.MemoryInfo();
            android.os.Debug.getMemoryInfo(selfMemory);
            LogUtil.i(TAG, "当前进程私有占用内存 : " + selfMemory.dalvikPrivateDirty + "kb");
            LogUtil.i(TAG, "当前进程native堆本身总的内存大小 : " + (Debug.getNativeHeapSize() >> 10) + "kb");
            LogUtil.i(TAG, "当前进程native堆中已使用的内存大小  : " + (Debug.getNativeHeapAllocatedSize() >> 10) + "kb");
            LogUtil.i(TAG, "当前进程使用内存信息 ,实际使用的总物理内存（比例分配共享库占用的内存）: " + selfMemory.getTotalPss() + "kb");
        } catch (Exception e) {
            LogUtil.i(TAG, "printMemoryInfo exception : " + e);
            e.printStackTrace();
        }
    }
}
