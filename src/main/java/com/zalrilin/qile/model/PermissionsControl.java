package com.zalrilin.qile.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.zalrilin.qile.activity.PermissionActivity;
import com.zalrilin.qile.listener.PermissionListener;
import com.zalrilin.qile.util.LogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for permissions through PermissionActivity; the listener waits here under a key until
 * PermissionActivity fetches it.
 */
public class PermissionsControl {
    private static final String TAG = "PermissionsControl";
    /**
     * A listener waits here from requestPermission until PermissionActivity fetches it by key; a
     * key that is never fetched keeps its listener.
     */
    private static final Map<String, PermissionListener> listenerMap = new HashMap<String, PermissionListener>();
    /**
     * Keys count up from 1, so no two requests share a key.
     */
    private static int lastKey;

    /**
     * All already granted: permissionGranted at once. Otherwise PermissionActivity asks for them,
     * showing the tip after a refusal when showTip is true.
     */
    public static void requestPermission(Context context, PermissionListener listener, String[] permission,
                                         boolean showTip, TipInfo tip) {
        // With nothing to ask, the listener is answered at once, no activity starts and nothing is
        // kept in the map.
        if (hasPermission(context, permission)) {
            listener.permissionGranted(permission);
            return;
        }
        String key;
        // The increment and the put share one lock, so two threads cannot take the same key.
        synchronized (listenerMap) {
            key = String.valueOf(++lastKey);
            listenerMap.put(key, listener);
        }
        LogUtil.i(TAG, "requestPermission key = " + key);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permission", permission);
        // A listener cannot travel in an Intent, so only its key does.
        intent.putExtra("key", key);
        intent.putExtra("showTip", showTip);
        intent.putExtra("tip", tip);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Removes and returns the listener kept under key (null when there is none).
     */
    public static PermissionListener fetchListener(String key) {
        synchronized (listenerMap) {
            // The listener is removed rather than read, so each one is handed out at most once.
            return listenerMap.remove(key);
        }
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when there are results and every one is PERMISSION_GRANTED.
     */
    public static boolean isGranted(int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system page with this app's details, where permissions can be switched on.
     */
    public static void gotoSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Texts of the dialog shown after a refusal; an empty field uses PermissionActivity's default.
     */
    public static class TipInfo implements Serializable {
        /**
         * TipInfo travels as an Intent extra, so it must stay Serializable.
         */
        private static final long serialVersionUID = 1L;
        public String title;
        public String content;
        public String cancel;
        public String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }
}
