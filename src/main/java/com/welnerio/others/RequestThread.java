/*
 * Runs one blocking HTTP GET on its own thread. Both callbacks run on this worker thread, not on
 * the thread that started it.
 */
package com.welnerio.others;

import com.welnerio.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL on its own thread: the body of a 200 reply goes to onSuccess, anything else to
 * onFailure with the reason.
 */
final class RequestThread extends Thread {

    private final String url;
    private final ResponseCallback callback;

    RequestThread(String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 15 s, so an unreachable or stalled server ends in onFailure instead of
            // holding the thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The request is sent here, as a GET by default.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                callback.onFailure("HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8, whatever charset the server declares.
                body = out.toString("UTF-8");
            }
        } catch (IOException e) {
            callback.onFailure(e.toString());
            return;
        }
        // Called outside the try, so it runs only after the whole body has been read, and never
        // after onFailure.
        callback.onSuccess(body);
    }
}
