/*
 * Single no-argument click callback for a tips dialog.
 */
package com.zalrilin.qile.listener;

public interface TipsDialogListener {
    void click();

}
