// Stand-in for the WeChat open SDK's API factory (com.tencent.mm.sdk.openapi): hands out the API object for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class d {

    public static b a(Context context, String appId) {
        return new b(context, appId);
    }
}
