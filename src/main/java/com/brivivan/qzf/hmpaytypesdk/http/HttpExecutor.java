package com.brivivan.qzf.hmpaytypesdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one executor that runs every {@link HttpRequest}.
 */
public class HttpExecutor {
    /**
     * Cached pool: each concurrent request gets a thread, and idle threads are reused for later
     * requests.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
