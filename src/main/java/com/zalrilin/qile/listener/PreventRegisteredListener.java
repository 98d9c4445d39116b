/*
 * Callback pair for guest login: allow if real-name registered, else prevent.
 */
package com.zalrilin.qile.listener;

public interface PreventRegisteredListener {
    /**
     * 游客登陆已实名注册,允许进入
     */
    void allow();

    /**
     * 游客登陆未实名注册,不允许进入
     */
    void prevent();
}
