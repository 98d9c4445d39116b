// Stand-in for the Kuaishou monitor's string helper: f gives the text, or "" for null.
package com.kwai.monitor.e;

public class c {
    public static String f(String text) {
        return text == null ? "" : text;
    }
}
