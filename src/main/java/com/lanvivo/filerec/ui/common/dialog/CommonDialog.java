/*
 * Builds the app's general dialog from the common_dialog layout. The first constructor inflates
 * the layout, keeps each part in a final field and points every button and the close view at
 * cancel(). The other two constructors chain to it and then fill the title and message. The
 * setters only change the text, listeners or visibility of those kept views. The per-button
 * methods go through getButton, which maps DialogInterface button codes onto the three buttons.
 */
package com.lanvivo.filerec.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;

/**
 * Dialog with a title bar (title and close view), a divider, a message or body view and a button
 * bar. Buttons are chosen with DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL
 * (the middle button). Positive and negative show "OK" and "Cancel" until changed; the middle one
 * is hidden. A button without its own listener and the close view cancel the dialog, so
 * OnCancelListeners run. show() is Dialog's own, so its exceptions reach the caller.
 */
public class CommonDialog extends Dialog {

    private final View contentView;
    private final View titleBar;
    private final TextView titleView;
    private final View closeView;
    private final View divider;
    private final LinearLayout bodyContainer;
    private final TextView messageView;
    private final View buttonBar;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button middleButton;

    /**
     * One shared instance serves all three buttons; cancel() takes Dialog's cancel path, which
     * runs any OnCancelListener and then dismisses.
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel();
        }
    };

    public CommonDialog(Context context) {
        super(context, R.style.dialog);
        // With a null parent, the layout_ attributes on the layout's root view are not applied.
        contentView = getLayoutInflater().inflate(R.layout.common_dialog, null);
        setContentView(contentView);
        titleBar = contentView.findViewById(R.id.common_dialog_title_bar);
        titleView = (TextView) contentView.findViewById(R.id.common_dialog_title);
        closeView = contentView.findViewById(R.id.common_dialog_close);
        divider = contentView.findViewById(R.id.common_dialog_divider);
        bodyContainer = (LinearLayout) contentView.findViewById(R.id.common_dialog_body);
        messageView = (TextView) contentView.findViewById(R.id.common_dialog_message);
        buttonBar = contentView.findViewById(R.id.common_dialog_button_bar);
        positiveButton = (Button) contentView.findViewById(R.id.common_dialog_positive);
        negativeButton = (Button) contentView.findViewById(R.id.common_dialog_negative);
        middleButton = (Button) contentView.findViewById(R.id.common_dialog_middle);
        // A layout without one of the button or close ids leaves that field null, and this wiring
        // then throws NullPointerException.
        positiveButton.setOnClickListener(cancelListener);
        negativeButton.setOnClickListener(cancelListener);
        middleButton.setOnClickListener(cancelListener);
        // The close view has its own listener object, so setButtonOnClickListener never replaces
        // it.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public CommonDialog(Context context, int titleId, int messageId) {
        this(context);
        // These calls go to the overrides below, which write into titleView rather than the
        // window's own title.
        setTitle(titleId);
        setMessage(messageId);
    }

    public CommonDialog(Context context, CharSequence title, CharSequence message) {
        this(context);
        setTitle(title);
        setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    /**
     * The body replaces the message in the content area.
     */
    public void setBodyView(View body) {
        // Calling this again adds a second body below the first. A view that already has a parent
        // makes addView throw IllegalStateException.
        messageView.setVisibility(View.GONE);
        bodyContainer.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The root of the dialog's layout, holding the title bar, the body and the buttons.
     */
    public View getContentView() {
        return contentView;
    }

    public void setButtonText(int which, int textId) {
        getButton(which).setText(textId);
    }

    /**
     * This replaces the shared cancel listener, so that click no longer closes the dialog unless
     * the new listener dismisses it.
     */
    public void setButtonOnClickListener(int which, View.OnClickListener listener) {
        getButton(which).setOnClickListener(listener);
    }

    /**
     * Takes the text as a CharSequence, unlike setButtonText's resource id, and leaves the
     * button's visibility as it is.
     */
    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveButton.setText(text);
        setButtonOnClickListener(BUTTON_POSITIVE, listener);
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public Button getMiddleButton() {
        return middleButton;
    }

    public View getCloseView() {
        return closeView;
    }

    public void showButtons() {
        // VISIBLE undoes hideButtons; GONE, unlike INVISIBLE, also frees the bar's space in the
        // layout.
        buttonBar.setVisibility(View.VISIBLE);
    }

    public void hideButtons() {
        buttonBar.setVisibility(View.GONE);
    }

    public void hideTitle() {
        titleBar.setVisibility(View.GONE);
    }

    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    /**
     * Any other code, such as 0, throws IllegalArgumentException, so setButtonText and
     * setButtonOnClickListener throw with it.
     */
    private Button getButton(int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                return positiveButton;
            case BUTTON_NEGATIVE:
                return negativeButton;
            case BUTTON_NEUTRAL:
                return middleButton;
            default:
                throw new IllegalArgumentException("Unknown button: " + which);
        }
    }
}
