package com.zalrilin.qile.bean;

/**
 * One crash: its stack trace text and when it happened.
 */
public class BugBean {
    /**
     * The full stack trace kept as plain text, not as an exception object.
     */
    public String bugMsg;
    public String bugTime;
}
