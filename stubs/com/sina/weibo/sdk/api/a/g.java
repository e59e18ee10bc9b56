// Stand-in for the Weibo SDK's client-share API. The Weibo app is a host: whether it is installed and its
// API level (its versionCode) come from the package manager (package com.sina.weibo). A share request is handed
// to it by an ACTION_SEND intent (EXTRA_TEXT the text) addressed to that package; the app answers by starting
// the sender's activity again (extra weibo_reply_component) with weibo_resp_code (0 ok / 1 cancel / 2 fail)
// and weibo_resp_msg, which a(Intent, f.a_2) reads.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class g {

    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;
    private final String appKey;
    private boolean registered;

    g(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** The Weibo app is installed (and so takes share requests). */
    public boolean a() {
        return packageInfo() != null;
    }

    /** The Weibo app's API level, -1 when it is not installed. */
    public int b() {
        PackageInfo info = packageInfo();
        return info == null ? -1 : info.versionCode;
    }

    /** Registers the app key with the Weibo app; false when it is not installed. */
    public boolean c() {
        registered = a();
        return registered;
    }

    public boolean a(j req) {
        return send(req.a, req.b == null || req.b.a == null ? null : req.b.a.g);
    }

    public boolean a(h req) {
        return send(req.a, req.b == null || req.b.a == null ? null : req.b.a.g);
    }

    /** Reads the Weibo app's answer from intent and passes it to handler; false if intent holds none. */
    public boolean a(Intent intent, f.a_2 handler) {
        if (intent == null || handler == null || !intent.hasExtra("weibo_resp_code")) {
            return false;
        }
        d response = new d();
        response.b = intent.getIntExtra("weibo_resp_code", 2);
        response.c = intent.getStringExtra("weibo_resp_msg");
        handler.a(response);
        return true;
    }

    private boolean send(String transaction, String text) {
        if (!registered || text == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("weibo_app_key", appKey);
        intent.putExtra("weibo_transaction", transaction);
        intent.putExtra("weibo_reply_component", new android.content.ComponentName(context, context.getClass()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
