package com.zalrilin.qile.listener;

/**
 * Result of the resource update: the running version and the path of the downloaded resources.
 */
public interface IncreaseUpdateListener {
    void updateFinish(int version, String resourcePath);

    /**
     * No detail is passed, so the caller only learns that the update failed.
     */
    void updateError();
}
