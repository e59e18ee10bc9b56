package com.lanvivo.filerec.ui.common.dialog;

import android.content.Context;
import android.view.View;

/**
 * Confirm/cancel prompt: the positive button confirms. One listener serves both buttons, so it
 * tells them apart by comparing the clicked view with getPositiveButton().
 */
public class PromptDialog extends CommonDialog {

    public PromptDialog(Context context, int titleId, int messageId) {
        super(context, titleId, messageId);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        setButtonOnClickListener(BUTTON_POSITIVE, listener);
        setButtonOnClickListener(BUTTON_NEGATIVE, listener);
    }
}
