package com.zalrilin.qile.listener;

/**
 * Progress of a file download (lengths in bytes).
 */
public interface DownloadFileListener {
    void totalLength(int totalLength);

    /**
     * Called many times during one download, with the bytes received so far out of totalLength.
     */
    void downloadLength(int downloadLength, int totalLength);

    void downloadFinish();

    void downloadExection(Exception e);
}
