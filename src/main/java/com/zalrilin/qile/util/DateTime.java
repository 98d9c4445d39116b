package com.zalrilin.qile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {
    private static final String TAG = "DateTime";


    public static String nowDate() {
        Calendar calendar = Calendar.getInstance();
        //年月日 时:分:秒
        String now = calendar.get(Calendar.YEAR) + String.format("%02d%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)) +
                " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        LogUtil.i(TAG, "当前时间： " + now);
        return now;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }


    /**
     * 获取系统时间
     *
     * @return 格式化后的日期
     */
    public static String dateFormat() {
        Date currentTime = new Date();
        // Colons separate the date parts too, giving for example "2024:01:05 09:03:07".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        return formatter.format(currentTime);
    }
}
