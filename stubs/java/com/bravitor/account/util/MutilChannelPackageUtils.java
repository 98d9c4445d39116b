// Stand-in for the YD SDK's MutilChannelPackageUtils: the channel id a channel package writes into
// the application's meta-data (key YD_CHANNEL).
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MutilChannelPackageUtils {
    private static final String CHANNEL_KEY = "YD_CHANNEL";

    public static String getChannelFromMeta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
