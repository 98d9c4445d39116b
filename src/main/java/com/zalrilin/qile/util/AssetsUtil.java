package com.zalrilin.qile.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public class AssetsUtil {
    /**
     * A blank dir is treated as "", the asset root. fileName is trimmed before the comparison, but
     * the listed names are not.
     */
    public static boolean isAssetsFileExists(Context context, String dir, String fileName) {
        if (IsEmtry.isEmtry(dir)) {
            dir = "";
        }
        AssetManager assetManager = context.getAssets();
        try {
            String[] names = assetManager.list(dir);
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


}
