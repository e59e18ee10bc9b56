// Stand-in for the Weibo API server (api.weibo.com), serving on 127.0.0.1; the app reaches it through the
// request client stand-in, which maps https://api.weibo.com to the setting filerec.weibo.api.
// Paths: POST /oauth2/access_token (sign-in: issues a token for "username"), /2/statuses/update.json,
// /2/statuses/upload.json (multipart with "pic"), /2/friendships/create.json (screen_name).
// A missing or unknown access_token is refused with Weibo's error JSON {"error","error_code","request"}.
// Start: WeiboApiServer.start(port) (0 = any free port) then System.setProperty("filerec.weibo.api", s.url());
// or standalone: java -cp <classes:android-all> com.sina.weibo.server.WeiboApiServer [port] (default 8765).
package com.sina.weibo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class WeiboApiServer {

    private static final long TOKEN_LIFE_SECONDS = 30L * 24 * 3600;

    private final HttpServer server;
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<Long, String> names = new HashMap<Long, String>();
    private final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
    private final List<JSONObject> statuses = new ArrayList<JSONObject>();
    private long nextUid = 1000000001L;
    private long nextStatusId = 4000000000000001L;

    private WeiboApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public static WeiboApiServer start(int port) throws IOException {
        return new WeiboApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        WeiboApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Weibo API stand-in at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The statuses posted so far, oldest first, as answered. */
    public synchronized List<JSONObject> statuses() {
        return new ArrayList<JSONObject>(statuses);
    }

    /** The screen names the user named screenName follows. */
    public synchronized List<String> following(String screenName) {
        List<String> result = new ArrayList<String>();
        Long uid = uidOf(screenName, false);
        if (uid != null && follows.get(uid) != null) {
            for (Long f : follows.get(uid)) {
                result.add(names.get(f));
            }
        }
        return result;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String body;
        synchronized (this) {
            try {
                Map<String, Object> p = params(ex);
                if (!"POST".equals(ex.getRequestMethod())) {
                    throw new ApiError(405, 10021, "HTTP method is not suported for this request!");
                }
                if ("/oauth2/access_token".equals(path)) {
                    body = signIn(text(p, "username")).toString();
                } else {
                    long uid = authorize(text(p, "access_token"));
                    if ("/2/statuses/update.json".equals(path)) {
                        body = post(uid, required(p, "status")).toString();
                    } else if ("/2/statuses/upload.json".equals(path)) {
                        // The picture must arrive as a file part, but its bytes are then dropped,
                        // so the answered status carries no picture fields, unlike the real
                        // upload.json answer, which links the uploaded image.
                        Object pic = p.get("pic");
                        if (!(pic instanceof byte[])) {
                            throw new ApiError(400, 10016, "miss required parameter (pic), see doc for more info.");
                        }
                        body = post(uid, required(p, "status")).toString();
                    } else if ("/2/friendships/create.json".equals(path)) {
                        body = follow(uid, required(p, "screen_name")).toString();
                    } else {
                        throw new ApiError(404, 10014, "Request api not found!");
                    }
                }
            } catch (ApiError e) {
                code = e.status;
                body = error(e.getMessage(), e.code, path);
            } catch (JSONException e) {
                code = 500;
                body = error(e.getMessage(), 10001, path);
            }
        }
        reply(ex, code, "application/json; charset=UTF-8", body.getBytes("UTF-8"));
    }

    /**
     * Unlike the real oauth2/access_token, which needs client credentials and an authorization
     * code or password, this issues a token for any non-empty username and checks nothing else. A
     * name not seen before gets the next uid, e.g. 1000000001 for the first.
     */
    private JSONObject signIn(String username) throws JSONException {
        if (username == null || username.isEmpty()) {
            throw new ApiError(400, 21324, "username is empty");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long uid = uidOf(username, true);
        tokens.put(token, uid);
        return new JSONObject().put("access_token", token).put("expires_in", TOKEN_LIFE_SECONDS)
                .put("remind_in", String.valueOf(TOKEN_LIFE_SECONDS)).put("uid", String.valueOf(uid));
    }

    /**
     * Tokens are only looked up here: the expires_in handed out at sign-in is never enforced,
     * while the real server refuses expired tokens. Tokens, users, follows and statuses live only
     * in memory and are gone once the process ends.
     */
    private long authorize(String token) {
        if (token == null || token.isEmpty()) {
            throw new ApiError(403, 21301, "auth faild!");
        }
        Long uid = tokens.get(token);
        if (uid == null) {
            throw new ApiError(401, 21332, "invalid_access_token");
        }
        return uid;
    }

    private JSONObject post(long uid, String text) throws JSONException {
        long id = nextStatusId++;
        JSONObject status = new JSONObject();
        status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        status.put("id", id).put("mid", String.valueOf(id)).put("idstr", String.valueOf(id));
        status.put("text", text).put("source", "").put("favorited", false).put("truncated", false);
        status.put("reposts_count", 0).put("comments_count", 0).put("attitudes_count", 0);
        status.put("user", user(uid, false));
        statuses.add(status);
        return status;
    }

    /**
     * A screen name that belongs to no user is created as a new user here rather than refused, as
     * the real API does, and following the same user twice succeeds again because the set keeps
     * one entry.
     */
    private JSONObject follow(long uid, String screenName) throws JSONException {
        long target = uidOf(screenName, true);
        if (target == uid) {
            throw new ApiError(400, 20504, "You can not follow yourself!");
        }
        Set<Long> set = follows.get(uid);
        if (set == null) {
            follows.put(uid, set = new LinkedHashSet<Long>());
        }
        set.add(target);
        return user(target, true);
    }

    private JSONObject user(long uid, boolean following) throws JSONException {
        return new JSONObject().put("id", uid).put("idstr", String.valueOf(uid)).put("screen_name", names.get(uid))
                .put("name", names.get(uid)).put("following", following);
    }

    private Long uidOf(String screenName, boolean create) {
        for (Map.Entry<Long, String> e : names.entrySet()) {
            if (e.getValue().equals(screenName)) {
                return e.getKey();
            }
        }
        if (!create) {
            return null;
        }
        names.put(nextUid, screenName);
        return nextUid++;
    }

    private static String required(Map<String, Object> p, String key) {
        String v = text(p, key);
        if (v == null || v.isEmpty()) {
            throw new ApiError(400, 10016, "miss required parameter (" + key + "), see doc for more info.");
        }
        return v;
    }

    private static String text(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v instanceof String ? (String) v : null;
    }

    private static String error(String message, int code, String path) {
        try {
            return new JSONObject().put("error", message).put("error_code", code).put("request", path).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query and body parameters: form-urlencoded values, or multipart parts (files as byte[]). */
    private static Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> p = new HashMap<String, Object>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes("UTF-8"), p);
        } else {
            form(new String(body, "UTF-8"), p);
        }
        return p;
    }

    private static void form(String s, Map<String, Object> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, byte[] boundary, Map<String, Object> p) throws IOException {
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, "UTF-8");
            int n = head.indexOf("name=\"");
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] value = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, value, 0, value.length);
            p.put(name, head.contains("filename=") ? value : (Object) new String(value, "UTF-8"));
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
