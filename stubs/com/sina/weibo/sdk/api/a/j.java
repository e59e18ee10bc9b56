// Stand-in for the Weibo SDK's multi-message share request: a transaction id and the message.
package com.sina.weibo.sdk.api.a;

public final class j {

    public String a;
    public com.sina.weibo.sdk.api.b b;
}
