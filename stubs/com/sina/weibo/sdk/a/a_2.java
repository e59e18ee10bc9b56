// Stand-in for the Weibo SDK's OAuth access token: uid, token and the time (ms) it expires at.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public final class a_2 {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    /** Token from a sign-in answer: uid, access_token, expires_in (seconds from now). */
    public static a_2 a(Bundle values) {
        a_2 t = new a_2();
        if (values != null) {
            t.a(values.getString("uid"));
            t.b(values.getString("access_token"));
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
                t.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            }
        }
        return t;
    }

    /** Valid: a token that has not expired. */
    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }

    public long d() {
        return expiresTime;
    }

    public void a(String uid) {
        this.uid = uid;
    }

    public void b(String token) {
        this.token = token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
