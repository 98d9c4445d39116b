package com.zalrilin.qile.secret;

/**
 * Callback for FileDecryp.secretFiles; exactly one method is called per run.
 */
public interface FileDecrypListener {
    void success();
    void fail();
}
