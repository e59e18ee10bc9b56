// Stand-in for the Weibo SDK's single-message share request: a transaction id and the message.
package com.sina.weibo.sdk.api.a;

public final class h {

    public String a;
    public com.sina.weibo.sdk.api.a_2 b;
}
