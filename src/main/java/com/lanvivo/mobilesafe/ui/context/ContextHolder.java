/*
 * Holds one process-wide Context in a public static field.
 */
package com.lanvivo.mobilesafe.ui.context;

import android.content.Context;

public final class ContextHolder {
    public static Context context;
}
