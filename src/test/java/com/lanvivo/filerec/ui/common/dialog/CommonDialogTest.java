/*
 * Shows CommonDialog and PromptDialog over a bare Activity and clicks their views. A shared
 * recorder logs every clicked view, and each test checks the log, the default button texts and
 * whether the dialog is still showing.
 */
package com.lanvivo.filerec.ui.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialogs' buttons: a listener runs instead of the default dismiss; the close view cancels. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private Activity activity;
    /**
     * Holds the views in click order, so each test can check both which buttons fired and in what
     * order.
     */
    private final List<View> clicked = new ArrayList<View>();
    private final View.OnClickListener recorder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicked.add(v);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void buttonWithoutListenerDismissesAndOneWithListenerRunsIt() {
        CommonDialog dialog = new CommonDialog(activity, "Title", "Message");
        // Only the positive button gets a listener, so the negative one keeps the dismiss
        // behaviour.
        dialog.setButtonOnClickListener(CommonDialog.BUTTON_POSITIVE, recorder);
        dialog.show();
        assertEquals(activity.getString(android.R.string.ok), dialog.getPositiveButton().getText().toString());
        assertEquals(activity.getString(android.R.string.cancel), dialog.getNegativeButton().getText().toString());
        // Built with a title and a message only, the dialog is expected to hide its middle button.
        assertEquals(View.GONE, dialog.getMiddleButton().getVisibility());

        dialog.getPositiveButton().performClick();
        assertEquals(Arrays.asList((View) dialog.getPositiveButton()), clicked);
        // The listener replaced the dismiss, so the dialog stays up until the negative button is
        // clicked.
        assertTrue(dialog.isShowing());
        dialog.getNegativeButton().performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeViewCancels() {
        CommonDialog dialog = new CommonDialog(activity);
        final boolean[] cancelled = new boolean[1];
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancelled[0] = true;
            }
        });
        dialog.show();
        dialog.getCloseView().performClick();
        // Dialog delivers its cancel callback through a posted message, so the looper must run
        // before the flag can be set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promptSendsBothButtonsToItsOneListener() {
        // Both texts are taken from platform string ids, so the test does not depend on the app's
        // resources.
        PromptDialog prompt = new PromptDialog(activity, android.R.string.dialog_alert_title, android.R.string.ok);
        prompt.setButtonClickListener(recorder);
        prompt.show();
        prompt.getNegativeButton().performClick();
        prompt.getPositiveButton().performClick();
        // Negative comes first because it was clicked first; one listener receives both buttons.
        assertEquals(Arrays.asList((View) prompt.getNegativeButton(), prompt.getPositiveButton()), clicked);
    }
}
