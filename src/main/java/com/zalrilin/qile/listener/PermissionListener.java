package com.zalrilin.qile.listener;

/**
 * Outcome of a permission request.
 */
public interface PermissionListener {
    /**
     * Receives the whole requested array, as passed to requestPermission.
     */
    void permissionGranted(String[] permission);

    void permissionDenied(String[] permission);
}
