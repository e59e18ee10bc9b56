// Stand-in for the Weibo SDK's request parameters: text values, and pictures (sent as a multipart JPEG).
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public final class d {

    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void a(String key, String value) {
        values.put(key, value);
    }

    public void a(String key, Bitmap value) {
        values.put(key, value);
    }

    /** The value held under key, or null. */
    public Object a(String key) {
        return values.get(key);
    }
}
