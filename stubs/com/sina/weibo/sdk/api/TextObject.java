// Stand-in for the Weibo SDK's text object of a share message.
package com.sina.weibo.sdk.api;

public final class TextObject {

    public String g;
}
