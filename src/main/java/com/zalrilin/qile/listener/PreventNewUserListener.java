/*
 * Callback pair for the new-user check: allow new users, prevent others.
 */
package com.zalrilin.qile.listener;

public interface PreventNewUserListener {
    /**
     * 新用户，允许进入
     */
    void allow();

    /**
     * 非新用户，不允许进入
     */
    void prevent();


}
