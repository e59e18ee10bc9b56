// Stand-in for the Weibo SDK's exception; its message is the server's error body when the server refused.
package com.sina.weibo.sdk.b;

public class c extends RuntimeException {

    public c(String message) {
        super(message);
    }
}
