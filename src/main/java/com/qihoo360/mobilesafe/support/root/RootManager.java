package com.qihoo360.mobilesafe.support.root;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.mobilesafe.env.EnvHolder;
import com.qihoo360.plugins.main.pt.IPtCallBack;

/**
 * The app's root state. A request asks the root server once; its outcome is kept for hasRoot()
 * and announced by the broadcast com.qihoo360.mobilesafe.request_root_finish.
 */
public final class RootManager {
    public static final String ACTION_REQUEST_ROOT_FINISH = "com.qihoo360.mobilesafe.request_root_finish";

    private static volatile boolean rooted = false;
    private static Request latest = null;

    /**
     * Names the root server's binder service, its process and its version. The root server here
     * needs none of them, so nothing is kept.
     */
    public static void init(String serviceName, String serverName, String version) {
    }

    /**
     * What the last request found. Never runs su, so the UI thread may call it at any rate.
     */
    public static boolean hasRoot() {
        return rooted;
    }

    /**
     * Whether the device has a su to ask, whether or not it grants root.
     */
    public static boolean isRooted() {
        return BinaryFinder.findPath(ProcessRunner.suCommand()) != null;
    }

    /**
     * Asks for root without blocking, unless a request is already under way. When the request
     * ends, whatever the outcome, the app gets the broadcast request_root_finish with the result
     * code in the extra "result".
     */
    public static synchronized void requestRoot() {
        if (latest == null || latest.done) {
            latest = new Request(null, null);
            latest.start();
        }
    }

    /**
     * Gives the callback the outcome of the latest request when no callback has taken it yet (the
     * request started for the same tap); otherwise starts a new request for it.
     */
    static void request(Context context, IPtCallBack callBack) {
        Request joined;
        synchronized (RootManager.class) {
            if (latest == null || latest.callBack != null) {
                latest = new Request(context, callBack);
                latest.start();
                return;
            }
            joined = latest;
            joined.callBack = callBack;
            if (!joined.done) {
                return;
            }
        }
        deliver(callBack, joined.result);
    }

    private static void deliver(IPtCallBack callBack, int result) {
        if (result == RootServer.NO_SU) {
            callBack.onNoSupport();
        } else {
            callBack.onRcFinish(result);
        }
    }

    private static final class Request extends Thread {
        private final Context context;
        private IPtCallBack callBack;
        private volatile boolean done = false;
        private int result;

        Request(Context context, IPtCallBack callBack) {
            this.context = context;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            int code = RootServer.requestRoot();
            rooted = code == RootServer.GRANTED;
            IPtCallBack taker;
            synchronized (RootManager.class) {
                result = code;
                done = true;
                taker = callBack;
            }
            Context app = context != null ? context : EnvHolder.env.getContext();
            app.sendBroadcast(new Intent(ACTION_REQUEST_ROOT_FINISH).setPackage(app.getPackageName())
                    .putExtra("result", code));
            if (taker != null) {
                deliver(taker, code);
            }
        }
    }
}
