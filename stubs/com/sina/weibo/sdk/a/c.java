// Stand-in for the Weibo SDK's auth listener: complete (the answer as a Bundle), cancel, error.
package com.sina.weibo.sdk.a;

public interface c {

    void a(android.os.Bundle values);

    void a();

    void a(com.sina.weibo.sdk.b.c e);
}
