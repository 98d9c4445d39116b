package com.zalrilin.qile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MakeText {
    /**
     * Shows a short toast; posted to the main looper so worker threads may call it.
     */
    public static void toast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so a toast shown after the activity ends does
                // not refer to it.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
