// Stand-in for the loader of the maker's native library. This build has no native code, so init
// has nothing to load; it returns without throwing, so the Application goes on with its set-up.
package com.qihoo360.mobilesafe.support;

import android.content.Context;

public final class NativeManager {

    public static void init(Context context) {
    }
}
