// Stand-in for the Weibo SDK's SSO sign-in handler. Sign-in is a plain service here: it asks the Weibo server
// stand-in (oauth2/access_token, reached through the request client and the setting filerec.weibo.api) for a
// token for the user named by the setting filerec.weibo.user, and completes on the main thread with the answer
// (uid, access_token, expires_in) as a Bundle, or with the server's error.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.net.d;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class a_2 {

    private final b authInfo;

    public a_2(Activity activity, b authInfo) {
        this.authInfo = authInfo;
    }

    /** Starts the sign-in; the outcome reaches listener on the main thread. */
    public void a(final c listener) {
        d params = new d();
        params.a("client_id", authInfo.appKey);
        params.a("redirect_uri", authInfo.redirectUrl);
        params.a("scope", authInfo.scope);
        params.a("packagename", authInfo.packageName);
        params.a("username", System.getProperty("filerec.weibo.user", "weibo_user"));
        com.sina.weibo.sdk.net.a_2.a("https://api.weibo.com/oauth2/access_token", params, "POST",
                new com.sina.weibo.sdk.net.c() {
            @Override
            public void a(String response) {
                Bundle values = new Bundle();
                try {
                    JSONObject json = new JSONObject(response);
                    for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                        String key = keys.next();
                        values.putString(key, json.getString(key));
                    }
                } catch (JSONException e) {
                    listener.a(new com.sina.weibo.sdk.b.c(response));
                    return;
                }
                listener.a(values);
            }

            @Override
            public void a(com.sina.weibo.sdk.b.c e) {
                listener.a(e);
            }
        });
    }

    /** Sign-in never goes through an activity here, so there is no activity result to forward. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
