// Stand-in for the Weibo SDK's single share message.
package com.sina.weibo.sdk.api;

public final class a_2 {

    public TextObject a;
}
