package com.zalrilin.qile.listener;

/**
 * Called when a video has ended (or could not be played).
 */
public interface VideoViewListener {
    /**
     * Runs on the main thread, once at the end of the video or once on an error.
     */
    void onVideoFinish();
}
