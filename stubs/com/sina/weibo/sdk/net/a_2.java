// Stand-in for the Weibo SDK's async request client. The Weibo API server is replaced by a local server
// (com.sina.weibo.server.WeiboApiServer): https://api.weibo.com is mapped to the setting filerec.weibo.api
// (default http://127.0.0.1:8765), the path is kept. A 2xx answer goes to c.a(String), anything else to
// c.a(exception) with the answer body (Weibo's error JSON) as the message; both on the main thread.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the body on a worker thread (multipart when any value is a Bitmap, else a URL-encoded
 * form), sends it with HttpURLConnection to the rewritten URL, and posts the body or the error to
 * the listener through a main-looper Handler.
 */
public final class a_2 {

    private static final String WEIBO_HOST = "https://api.weibo.com";

    public static void a(final String url, final d params, final String method, final c listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("weibo-request") {
            @Override
            public void run() {
                String body = null;
                com.sina.weibo.sdk.b.c error = null;
                try {
                    body = request(url, params, method);
                } catch (com.sina.weibo.sdk.b.c e) {
                    error = e;
                } catch (IOException e) {
                    error = new com.sina.weibo.sdk.b.c(String.valueOf(e.getMessage()));
                }
                final String answer = body;
                final com.sina.weibo.sdk.b.c failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.a(answer);
                        } else {
                            listener.a(failure);
                        }
                    }
                });
            }
        }.start();
    }

    static String target(String url) {
        if (url.startsWith(WEIBO_HOST)) {
            return System.getProperty("filerec.weibo.api", "http://127.0.0.1:8765") + url.substring(WEIBO_HOST.length());
        }
        return url;
    }

    private static String request(String url, d params, String method) throws IOException {
        boolean multipart = false;
        for (Object v : params.values.values()) {
            multipart |= v instanceof Bitmap;
        }
        String boundary = "----weibo" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (multipart) {
            for (Map.Entry<String, Object> e : params.values.entrySet()) {
                boolean pic = e.getValue() instanceof Bitmap;
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
                        + (pic ? "; filename=\"" + e.getKey() + ".jpg\"\r\nContent-Type: image/jpeg" : "")
                        + "\r\n\r\n").getBytes("UTF-8"));
                if (pic) {
                    ((Bitmap) e.getValue()).compress(Bitmap.CompressFormat.JPEG, 85, out);
                } else if (e.getValue() != null) {
                    out.write(e.getValue().toString().getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> e : params.values.entrySet()) {
                if (e.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
                }
            }
            out.write(form.toString().getBytes("UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", multipart
                    ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(out.toByteArray());
            os.close();
            int code = conn.getResponseCode();
            InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (code / 100 != 2) {
                throw new com.sina.weibo.sdk.b.c(body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
