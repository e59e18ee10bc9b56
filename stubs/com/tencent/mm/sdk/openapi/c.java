// Stand-in for the WeChat open SDK's send-message request holder.
package com.tencent.mm.sdk.openapi;

public final class c {

    /** Send-message request: a transaction id, the message, the scene (0 chat, 1 timeline). */
    public static final class a_2 {
        public String a;
        public WXMediaMessage b;
        public int c;
    }
}
