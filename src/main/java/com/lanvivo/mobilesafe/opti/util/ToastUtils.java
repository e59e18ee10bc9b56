/*
 * Shows the string resource msgId as a short toast in the given context.
 */
package com.lanvivo.mobilesafe.opti.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
	
	public static void showToast(Context context, int msgId) {
		Toast.makeText(context, context.getString(msgId), Toast.LENGTH_SHORT).show();
	}

}
