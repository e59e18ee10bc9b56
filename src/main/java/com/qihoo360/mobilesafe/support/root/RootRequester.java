package com.qihoo360.mobilesafe.support.root;

import android.content.Context;

import com.qihoo360.plugins.main.pt.IPtCallBack;

public final class RootRequester {

    /**
     * Whether the device has a su to ask for root. The flags are not used.
     */
    public static boolean checkRootState(int flags) {
        return RootManager.isRooted();
    }

    /**
     * Asks for root without blocking and calls exactly one of the callback's methods when the
     * request ends. It joins the request RootManager.requestRoot() started for the same tap, so su
     * runs once for both. The su is asked the same way whatever interactive says.
     */
    public static void requestRoot(Context context, IPtCallBack callBack, boolean interactive) {
        RootManager.request(context, callBack);
    }
}
