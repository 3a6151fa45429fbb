/*
 * Sends one HTTP POST with a UTF-8 JSON body on whatever thread calls run, reads the whole
 * response body as UTF-8 text, and posts either that text or the caught exception to the
 * activity's UI thread through the callback. It is a Runnable so that it can run off the UI
 * thread, for example on HttpExecutor's shared pool, while the callback still runs where views may
 * be touched.
 */
package com.brivivan.qzf.hmpaytypesdk.http;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON body and hands the response body, or the failure, to the callback on the
 * activity's UI thread.
 */
public class HttpRequest implements Runnable {
    public final String url;
    public final String body;
    public final Activity activity;
    public final HttpCallback callback;

    public HttpRequest(String url, String body, Activity activity, HttpCallback callback) {
        this.url = url;
        this.body = body;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Both timeouts are 15 seconds. A timeout throws, and the catch turns it into
            // onFailure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // Try-with-resources closes the stream, which completes the request body before the
            // response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an IOException, so a 500 reaches onFailure with
            // the message "HTTP 500" and its body is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            // Declared final so that the anonymous Runnable can capture it.
            final String text = response.toString("UTF-8");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(text);
                }
            });
        } catch (final Exception e) {
            // Every Exception is caught here, including one from a null body or a bad url, so
            // failures are reported on the UI thread instead of ending the worker thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }
    }
}
