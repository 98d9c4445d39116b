package com.zalrilin.qile.listener;

/**
 * Called when the skip button over a video is clicked.
 */
public interface SkipViewListener {
    /**
     * Clicking does not remove the button; closing it is left to the listener.
     */
    void clickSkip();
}
