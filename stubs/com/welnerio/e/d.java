/*
 * Stand-in for the cloud-storage upload client: POSTs the file to the storage host with its key,
 * token and custom parameters in the query, and hands the JSON reply to the listener. The
 * storage host is reached through the JVM's http.proxyHost / http.proxyPort (the stub server in
 * stubs/stubserver).
 */
package com.welnerio.e;

import android.content.Context;
import android.net.Uri;

import com.welnerio.net.UploadListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

public class d {

    static final String UPLOAD_URL = "http://upload.example/put";

    public static void a(Context context, String token, String key, Uri uri, m options, UploadListener listener) {
        try {
            StringBuilder query = new StringBuilder("?token=").append(encode(token)).append("&key=").append(encode(key));
            if (options != null && options.a != null) {
                for (Map.Entry<String, String> param : options.a.entrySet()) {
                    query.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
                }
            }
            byte[] data = Files.readAllBytes(new File(uri.getPath()).toPath());
            HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL + query).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code == HttpURLConnection.HTTP_OK) {
                listener.onSuccess(new JSONObject(body));
            } else {
                listener.onFailure(new IOException("HTTP " + code + " " + body));
            }
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(out);
            }
        }
        return out.toString("UTF-8");
    }
}
