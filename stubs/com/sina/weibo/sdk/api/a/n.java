// Stand-in for the Weibo SDK's share API factory.
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public final class n {

    public static g a(Context context, String appKey) {
        return new g(context, appKey);
    }
}
