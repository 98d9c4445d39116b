package com.zalrilin.qile.util;

import android.content.Context;

import java.io.File;

public class LocationPath {
    private static final String TAG = "LocationPath";

    /**
     * The app's files folder, without a trailing separator.
     */
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Makes root/dir and returns its path, or the path root/dir/name when name is not empty
     * (the file itself is not created).
     */
    public static String creatRootFile(Context context, String dir, String name) {
        // dir may hold separators; mkdirs creates every missing level.
        File folder = new File(getRootPath(context) + File.separator + dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (IsEmtry.isEmtry(name)) {
            return folder.getAbsolutePath();
        }
        return folder.getAbsolutePath() + File.separator + name;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        LogUtil.i(TAG, "deleteFile : " + path);
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children are deleted first, because a folder that still has entries cannot be deleted.
        file.delete();
    }
}
