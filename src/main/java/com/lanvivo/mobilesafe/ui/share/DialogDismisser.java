/*
 * Click listener that closes a CommonDialog and, when asked, also finishes an Activity; dismiss()
 * closes the dialog in the same way without a click.
 */
package com.lanvivo.mobilesafe.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lanvivo.filerec.ui.common.dialog.CommonDialog;

public final class DialogDismisser implements View.OnClickListener {

    private CommonDialog dialog;

    /**
     * When true, onClick finishes activity after the dialog has been closed.
     */
    private boolean finishOnClick;

    private Activity activity;

    public DialogDismisser(CommonDialog dialog, boolean finishOnClick, Activity activity) {
        this.dialog = dialog;
        this.finishOnClick = finishOnClick;
        this.activity = activity;
    }

    public final void dismiss() {
    	
        dismissDialog(this.dialog);
    }
    
    @Override
    public final void onClick(View v) {
    	
        dismissDialog(this.dialog);
        
        if (finishOnClick) {
            
            this.activity.finish();
        }
    }
    
    /**
     * Dismisses only while the dialog is showing, and skips it when the dialog's context is an
     * Activity that is already finishing. Any Throwable from these calls is dropped, so it never
     * reaches the caller.
     */
    private static void dismissDialog(Dialog dialog) {
    	
        if (dialog != null) {
        	
	        try {
	            
	            Context context = dialog.getContext();
	            
	            if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
	            	
		            if (dialog != null && dialog.isShowing()) {
		            	
		                dialog.dismiss();
		            }
	            }
	            
	        } catch (Throwable ignore) { }
        }
    }
}
