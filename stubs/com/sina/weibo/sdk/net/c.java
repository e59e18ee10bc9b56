// Stand-in for the Weibo SDK's request listener: the answer body, or the error.
package com.sina.weibo.sdk.net;

public interface c {

    void a(String response);

    void a(com.sina.weibo.sdk.b.c e);
}
