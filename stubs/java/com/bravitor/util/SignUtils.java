// Stand-in for the YD SDK's SignUtils: the 16-hex-digit request signature. Here it is the middle
// 16 hex digits (8..24) of the lowercase MD5 hex of text + key.
package com.bravitor.util;

import java.security.MessageDigest;

public class SignUtils {
    public static String getSign16(String text, String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + key).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.substring(8, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
