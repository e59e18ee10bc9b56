// Stand-in for the WeChat open SDK's API object. The WeChat app is a host: whether it is installed and its
// API level come from the package manager (package com.tencent.mm, its versionCode), and a request is handed
// to it by an ACTION_SEND intent addressed to that package.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class b {

    static final String WX_PACKAGE = "com.tencent.mm";

    private final Context context;
    private String appId;

    b(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** Registers the app id sent along with every request. */
    public boolean a(String appId) {
        this.appId = appId;
        return a();
    }

    /** WeChat installed. */
    public boolean a() {
        return packageInfo() != null;
    }

    /** The installed WeChat reports an API level (any installed version does). */
    public boolean b() {
        return c() >= 0;
    }

    /** WeChat's supported API level: its versionCode, -1 when it is not installed. */
    public int c() {
        PackageInfo info = packageInfo();
        return info == null ? -1 : info.versionCode;
    }

    /** Hands the message to the WeChat app; false when no app takes it. */
    public boolean a(c.a_2 req) {
        if (req == null || req.b == null || !a()) {
            return false;
        }
        WXMediaMessage msg = req.b;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WX_PACKAGE);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, msg.title);
        intent.putExtra(Intent.EXTRA_TEXT, msg.mediaObject == null ? msg.description : msg.mediaObject.webpageUrl);
        intent.putExtra("wx_app_id", appId);
        intent.putExtra("wx_app_package", context.getPackageName());
        intent.putExtra("wx_transaction", req.a);
        intent.putExtra("wx_scene", req.c);
        intent.putExtra("wx_description", msg.description);
        intent.putExtra("wx_thumb", msg.thumbData);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
