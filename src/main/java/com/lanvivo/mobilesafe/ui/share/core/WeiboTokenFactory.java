/*
 * Rebuilds a Weibo token object from the values that ShareManager's auth listener saved: the
 * decrypted uid and access_token, plus the plain expires_in, which reads 0 if it was never saved.
 */
package com.lanvivo.mobilesafe.ui.share.core;

import android.content.Context;

public final class WeiboTokenFactory {

    public static com.sina.weibo.sdk.a.a_2 buildAccessToken(Context context) {
        
        // context is only checked for null and is not otherwise used.
        if (context == null) {
            
            return null;
        }
        
        com.sina.weibo.sdk.a.a_2 accessToken = new com.sina.weibo.sdk.a.a_2();
        PrefStore store = ShareSettings.newPrefStore();
        accessToken.a(store.decrypt(store.getString("uid")));
        accessToken.b(store.decrypt(store.getString("access_token")));
        accessToken.a(store.getLong("expires_in"));
        
        return accessToken;
    }
}
