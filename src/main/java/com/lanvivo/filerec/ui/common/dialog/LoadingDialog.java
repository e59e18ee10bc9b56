/*
 * Shows a loading dialog built from the common_loading_dialog layout. The base constructor sets
 * the layout, keeps its three text views and puts in the default loading text, which the other
 * constructors then replace. The title and progress views become visible the first time they are
 * set, and nothing here hides them again.
 */
package com.lanvivo.filerec.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvivo.filerec.R;

/**
 * Spinner with an optional title, a loading message and an optional progress line. Cancelable
 * unless the caller says otherwise.
 */
public class LoadingDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView progressView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        // findViewById on the dialog only finds views after setContentView, so these lines must
        // keep this order.
        setContentView(R.layout.common_loading_dialog);
        titleView = (TextView) findViewById(R.id.loading_dialog_title);
        messageView = (TextView) findViewById(R.id.loading_dialog_message);
        progressView = (TextView) findViewById(R.id.loading_dialog_progress);
        messageView.setText(R.string.loading);
    }

    /**
     * A message id of 0 keeps the default loading text.
     */
    public LoadingDialog(Context context, int messageId) {
        this(context);
        if (messageId != 0) {
            messageView.setText(messageId);
        }
    }

    public LoadingDialog(Context context, CharSequence message) {
        this(context);
        messageView.setText(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // getText keeps any styling in the string; an unknown id throws
        // Resources.NotFoundException.
        setTitle(getContext().getText(titleId));
    }

    public void setLoadingMessage(String message) {
        messageView.setText(message);
    }

    public void setProgressText(String text) {
        progressView.setText(text);
        progressView.setVisibility(View.VISIBLE);
    }
}
