package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    /**
     * A cached pool has no thread limit; idle threads are reused and end after sixty seconds
     * unused.
     */
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    /**
     * The one cached pool shared by all background work.
     */
    public static ExecutorService threadCachedPool() {
        return cachedPool;
    }
}
