package com.brivivan.qzf.hmpaytypesdk.http;

/**
 * Result of an {@link HttpRequest}, delivered on the activity's UI thread.
 */
public interface HttpCallback {

    /**
     * Each request posts exactly one of these two calls, never both.
     */
    void onFailure(Exception e);

    void onResponse(String response);
}
