// Stand-in for the Weibo SDK's share-response handler holder.
package com.sina.weibo.sdk.api.a;

public interface f {

    /** Receives the Weibo app's answer to a share request. */
    interface a_2 {
        void a(d response);
    }
}
