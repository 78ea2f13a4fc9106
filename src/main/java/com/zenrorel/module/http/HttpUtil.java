/*
 * request runs get on a new thread and retries with no pause until one attempt returns a body or
 * tries runs out. It then posts the outcome to the handler, so the reply arrives on the handler's
 * own thread. get opens the connection, rejects anything outside 2xx, and reads the whole body
 * into memory as UTF-8 text.
 */
package com.zenrorel.module.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dk.frame.http.HostSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET of a URL on a thread of its own. The reply goes to the handler as a Message: what 0 with the
 * body String in obj when the server answered 2xx, what -1 otherwise.
 */
public class HttpUtil {

    /**
     * @param timeoutMs connect and read timeout
     * @param tries     attempts before a failure is reported
     */
    public void request(Context context, final String url, final int timeoutMs, final Handler handler, final int tries) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // A tries value of 0 or less still makes one attempt; with tries 3 and two
                // failures, the body from the third attempt is sent. Each attempt gets fresh
                // timeouts.
                for (int i = 0; i < Math.max(tries, 1) && body == null; i++) {
                    body = get(HostSetting.map(url), timeoutMs);
                }
                if (body == null) {
                    Message.obtain(handler, -1).sendToTarget();
                } else {
                    Message.obtain(handler, 0, body).sendToTarget();
                }
            }
        }, "HttpUtil").start();
    }

    // The body of a 2xx answer, or null.
    private static String get(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // A 2xx with an empty body returns a zero-length string, which counts as success
            // because only null means failure.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
