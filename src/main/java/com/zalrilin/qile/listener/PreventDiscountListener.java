/*
 * Callback pair for the anti-addiction discount check: allow, or prevent.
 */
package com.zalrilin.qile.listener;

public interface PreventDiscountListener {
    /**
     * 防沉迷打折回调-允许
     */
    void allow();

    /**
     * 防沉迷打折回调-禁止
     */
    void prevent();
}
