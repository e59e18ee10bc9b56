/*
 * Dismisses a dialog without letting failures escape, and skips the dismissal when the host
 * Activity is already finishing.
 */
package com.lanvivo.mobilesafe.opti.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class DialogUtils {
    private static final String TAG = DialogUtils.class.getSimpleName();
    
    public static void dismissSafely(Dialog d) {
    	// Any Throwable raised while dismissing is swallowed, so callers never see an exception.
    	try {
    		if(d != null) {
    			Context c = d.getContext();
    			if(c != null && c instanceof Activity && ((Activity)c).isFinishing()) return;
    			if(d != null && d.isShowing()) d.dismiss();
    		}
        } catch(Throwable e) {
        }
    }

}
