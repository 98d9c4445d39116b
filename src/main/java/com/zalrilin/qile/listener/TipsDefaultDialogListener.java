/*
 * Single no-argument click callback for the default tips dialog.
 */
package com.zalrilin.qile.listener;

public interface TipsDefaultDialogListener {
    void click();

}
