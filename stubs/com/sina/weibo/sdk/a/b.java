// Stand-in for the Weibo SDK's auth info: the app key, redirect URL and scope a sign-in asks for.
package com.sina.weibo.sdk.a;

import android.content.Context;

public final class b {

    public final String appKey;
    public final String redirectUrl;
    public final String scope;
    public final String packageName;

    public b(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = context.getPackageName();
    }
}
