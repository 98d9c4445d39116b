/*
 * Callback pair for the emulator check: allow real devices, prevent emulators.
 */
package com.zalrilin.qile.listener;

public interface PreventSimulatorListener {
    /**
     * 非模拟器回调,允许进入
     */
    void allow();

    /**
     * 模拟器回调,不允许进入
     */
    void prevent();
}
