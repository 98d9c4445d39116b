package com.zalrilin.qile.listener;

/**
 * Result of the platform SDK's initialization.
 */
public interface InitListener {
    void initSuccess();

    /**
     * No reason is passed, so the caller only learns that initialization failed.
     */
    void initFail();
}
