// Stand-in for the Weibo SDK's multi share message.
package com.sina.weibo.sdk.api;

public final class b {

    public TextObject a;
}
