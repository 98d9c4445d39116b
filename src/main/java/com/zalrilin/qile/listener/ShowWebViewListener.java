/*
 * Single no-argument click callback for a web view.
 */
package com.zalrilin.qile.listener;

public interface ShowWebViewListener {
    void click();

}
