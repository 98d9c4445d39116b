package com.zalrilin.qile.listener;

/**
 * Progress of unzipping a file.
 */
public interface UnZipListener {
    void unzipFinish(String zipPath);

    void unZipError(String error, String zipPath);

    /**
     * current and total count entries; filename names the entry just handled.
     */
    void finishUnzipNumber(int current, int total, String filename);

    /**
     * Entries whose name contains this text lose their first path part; "" keeps every name.
     */
    String modifyZipFilesPath();
}
