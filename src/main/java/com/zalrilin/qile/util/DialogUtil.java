package com.zalrilin.qile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtil {


    /**
     * Blocks back-button and outside-touch dismissal and makes the window fullscreen; the dialog
     * must already have a window.
     */
    public static void dialogNoCancel(Dialog dialog){
        dialog.setCancelable (false);
        dialog.setCanceledOnTouchOutside (false);
        dialog.getWindow ().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * x and y are fractions of the screen size; with a 1920-wide screen, x = 0.5 gives a width of
     * 960. The size is taken from the cached ScreenUtil values.
     */
    public static void setWindowDialog(Activity activity, Dialog dialog, double x, double y) {

        //布局对应的window
        Window window = dialog.getWindow ();
        //布局对应的属性
        WindowManager.LayoutParams wParams = window.getAttributes ();
        //window居中显示
        window.setGravity (Gravity.CENTER);
        wParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        wParams.width = (int) (ScreenUtil.getInstance (activity).getScreenWidth () * x);
        wParams.height = (int) (ScreenUtil.getInstance (activity).getScreenHeight () * y);
        window.setAttributes (wParams);
    }
}
