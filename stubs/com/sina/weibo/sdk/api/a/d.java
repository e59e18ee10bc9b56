// Stand-in for the Weibo SDK's share response: b is 0 ok, 1 cancelled, 2 failed; c the Weibo app's message.
package com.sina.weibo.sdk.api.a;

public final class d {

    public int b;
    public String c;
}
