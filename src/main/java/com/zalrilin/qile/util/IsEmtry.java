package com.zalrilin.qile.util;

public class IsEmtry {
    /**
     * True for null, "" and text made only of blanks.
     */
    public static boolean isEmtry(String str) {
        // trim also drops tabs and newlines, so text made only of those counts as empty.
        return str == null || str.trim().length() == 0;
    }
}
