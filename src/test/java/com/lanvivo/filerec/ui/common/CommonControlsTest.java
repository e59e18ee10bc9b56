/*
 * Builds each custom control in code, passing an AttributeSet made from attribute id and value
 * pairs, inside a bare Activity. Each test then drives the control through clicks and setters and
 * checks its visible state. Checkable controls report to one shared recorder, which appends every
 * reported state to changes. Because JUnit builds a new test instance for each method, the list
 * starts empty in every test.
 */
package com.lanvivo.filerec.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.checkbox.CheckableWithListener;
import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.filerec.ui.common.checkbox.CommonSwitchCheckBox;
import com.lanvivo.filerec.ui.common.edittext.CommonClearableEditText;
import com.lanvivo.filerec.ui.common.edittext.CommonPasswordEditText;
import com.lanvivo.filerec.ui.common.layout.CommonListRowCheckBox1;
import com.lanvivo.filerec.ui.common.layout.CommonTitleBar;
import com.lanvivo.filerec.ui.common.other.CommonPopupButton;
import com.lanvivo.filerec.ui.common.other.CommonWebView;
import com.lanvivo.mobilesafe.opti.ui.widget.ClearMasterCenterSmall;
import com.lanvivo.mobilesafe.opti.ui.widget.ClearMasterScanProgressView;
import com.lanvivo.mobilesafe.ui.support.CheckBoxPreference;
import com.lanvivo.mobilesafe.widget.CommonCategoryBar;
import com.lanvivo.mobilesafe.widget.PasswordEditText;
import com.qihoo360.mobilesafe.res.CommonResources;
import com.qihoo360.mobilesafe.res.R;
import com.qihoo360.mobilesafe.res.Res;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each control family built from XML attributes, then used. */
@RunWith(RobolectricTestRunner.class)
public class CommonControlsTest {

    /**
     * A fresh plain Activity made by setUp before each test; every widget is created with it as
     * context.
     */
    private Activity activity;
    private final List<Boolean> changes = new ArrayList<Boolean>();
    private final CheckableWithListener.OnCheckedChangeListener recorder =
            new CheckableWithListener.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    changes.add(isChecked);
                }
            };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Pairs ids[i] with values[i], so values needs at least as many entries as ids; any extra
     * values are ignored. attrs(new int[0]) gives an empty set.
     */
    private AttributeSet attrs(int[] ids, String... values) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < ids.length; i++) {
            builder.addAttribute(ids[i], values[i]);
        }
        return builder.build();
    }

    @Test
    public void checkBoxesTakeTheirXmlStateAndNotifyOnlyRealChanges() {
        CommonCheckBox1 box = new CommonCheckBox1(activity,
                attrs(new int[] {android.R.attr.checked, android.R.attr.text}, "true", "Label"));
        box.setOnCheckedChangeListener(recorder);
        assertTrue(box.isChecked());
        assertEquals("Label", ((TextView) box.findViewById(R.id.checkbox_label)).getText().toString());
        box.performClick();
        box.setChecked(false);
        box.setCheckedWithoutNotify(true);
        assertTrue(box.isChecked());

        CommonSwitchCheckBox switcher = new CommonSwitchCheckBox(activity,
                attrs(new int[] {android.R.attr.enabled}, "false"));
        switcher.setOnCheckedChangeListener(recorder);
        switcher.performClick();
        assertTrue(switcher.isChecked());
        assertEquals(Arrays.asList(false, true), changes);
    }

    @Test
    public void listRowTapTogglesItsCheckBoxAndRelaysTheChange() {
        // The row starts unchecked, so one tap checks its box and relays exactly one true.
        CommonListRowCheckBox1 row = new CommonListRowCheckBox1(activity,
                attrs(new int[] {android.R.attr.text}, "Row"));
        row.setOnCheckedChangeListener(recorder);
        row.performClick();
        assertTrue(row.isChecked());
        assertEquals(Arrays.asList(true), changes);
    }

    @Test
    public void clearableEditTextClearsWithItsButton() {
        CommonClearableEditText edit = new CommonClearableEditText(activity,
                attrs(new int[] {android.R.attr.hint}, "Hint"));
        // These ids come from the shared res R, not the app's own R used further down.
        EditText field = (EditText) edit.findViewById(R.id.edit_text);
        View clear = edit.findViewById(R.id.edit_text_action);
        // The clear button stays hidden while the field is empty, appears once text is typed, and
        // after its click both the field and the button return to that empty state.
        assertEquals(View.GONE, clear.getVisibility());
        field.setText("secret");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", edit.getText());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void passwordFieldsShowAndHideTheText() {
        // Each click on the eye flips the field between these two input types, starting from
        // hidden.
        int shown = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        CommonPasswordEditText edit = new CommonPasswordEditText(activity, attrs(new int[0]));
        EditText field = (EditText) edit.findViewById(R.id.edit_text);
        View eye = edit.findViewById(R.id.edit_text_action);
        assertEquals(hidden, field.getInputType());
        eye.performClick();
        assertEquals(shown, field.getInputType());
        eye.performClick();
        assertEquals(hidden, field.getInputType());

        // This widget is toggled through its own check box instead of an eye view; checking it is
        // expected to give the visible-password type.
        PasswordEditText password = new PasswordEditText(activity, attrs(new int[0]));
        ((CheckBox) password.findViewById(com.lanvivo.filerec.R.id.show_password)).setChecked(true);
        assertEquals(shown, ((EditText) password.findViewById(com.lanvivo.filerec.R.id.password_edit)).getInputType());
    }

    @Test
    public void titleBarShowsItsTitleAndBackFinishes() {
        CommonTitleBar bar = new CommonTitleBar(activity, attrs(new int[] {android.R.attr.text}, "Title"));
        assertEquals("Title", ((TextView) bar.findViewById(CommonResources.id.listrow_title)).getText().toString());
        // The back button is expected to finish the host activity.
        bar.findViewById(CommonResources.id.title_back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void preferenceRowTakesTitleAndSummaryFromItsAttributes() {
        int[] styleable = R.styleable.CheckBoxPreference;
        // Entries 1 and 5 of the styleable array are given the texts that the assertions expect on
        // titleView and summaryView.
        CheckBoxPreference row = new CheckBoxPreference(activity,
                attrs(new int[] {styleable[1], styleable[5]}, "Title", "Summary"));
        assertEquals("Title", row.titleView.getText().toString());
        assertEquals("Summary", row.summaryView.getText().toString());
        assertEquals(View.VISIBLE, row.summaryView.getVisibility());
        // No checked attribute was given, so the box is expected to start unchecked.
        assertFalse(row.checkBox.isChecked());
    }

    /**
     * An object with one JavaScript-exposed method that returns its argument, so a prompt routed
     * to it can be checked by its answer.
     */
    public static class Host {
        @JavascriptInterface
        public String echo(String text) {
            return text;
        }
    }

    @Test
    public void webViewExposesEveryInterfaceAndAnswersAPromptOnce() {
        CommonWebView web = new CommonWebView(activity);
        web.addJavascriptInterface(new Host(), "first");
        web.addJavascriptInterface(new Host(), "second");
        // The last loaded URL names the second interface, showing that the newest registration is
        // injected into the page.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.second"));
        final List<String> answers = new ArrayList<String>();
        // The receiver records the string when the prompt is confirmed and null when it is
        // cancelled, so answers shows both how often and how it completed.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answers.add(r.getResult() ? ((JsPromptResult) r).getStringResult() : null);
            }
        });
        // The prompt text is the MyApp: prefix followed by a literal naming the object, the
        // function and its arguments. It is expected to be handled, call echo("hi") on the second
        // host and confirm once with "hi".
        assertTrue(web.handleJsPrompt("MyApp:{obj:'second',func:'echo',args:['hi']}", result));
        assertEquals(Arrays.asList("hi"), answers);
        assertFalse(shadowOf(result).wasCancelled());
    }

    @Test
    public void popupButtonListsItsItemsAndTakesThePickedOne() {
        CommonPopupButton button = new CommonPopupButton(activity, attrs(new int[] {android.R.attr.text}, "Pick"));
        // Attaching the button and idling lets it be laid out in a window before its popup is
        // shown from it.
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        button.setItems(new String[] {"One", "Two"});
        button.performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Two items give three children, and the child at index 2 is the one that picks "Two".
        assertEquals(3, menu.getChildCount());
        menu.getChildAt(2).performClick();
        assertEquals("Two", ((TextView) button.findViewById(Res.id.popup_button_text)).getText().toString());
    }

    @Test
    public void drawnWidgetsShowPointProgressAndPaddedBar() {
        ClearMasterCenterSmall size = new ClearMasterCenterSmall(activity, attrs(new int[0]));
        // 1536 is 1.5 × 1024, and the view sysclear_number1 is expected to carry the point
        // drawable.
        size.showSize(1536);
        assertEquals(com.lanvivo.filerec.R.drawable.sysclear_number_point,
                shadowOf(size.findViewById(com.lanvivo.filerec.R.id.sysclear_number1).getBackground()).getCreatedFromResId());

        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ClearMasterScanProgressView ring = new ClearMasterScanProgressView(activity, attrs(new int[0]));
        ring.layout(0, 0, 200, 200);
        ring.setProgress(25);
        ring.draw(canvas);
        // 25 of 100 is a quarter turn: 25 × 3.6 = 90 degrees of sweep.
        assertEquals(90f, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0f);

        final LayerDrawable layers = new LayerDrawable(new Drawable[] {new ColorDrawable(Color.GRAY),
                new ClipDrawable(new ColorDrawable(Color.RED), Gravity.LEFT, ClipDrawable.HORIZONTAL)});
        // The widget is built in code, not inflated, so onFinishInflate would not run by itself;
        // the initializer sets the layered background first and then calls it.
        CommonCategoryBar bar = new CommonCategoryBar(activity, attrs(new int[0])) {
            {
                setBackgroundDrawable(layers);
                onFinishInflate();
            }
        };
        bar.setPadding(4, 4, 4, 4);
        bar.layout(0, 0, 40, 40);
        bar.draw(canvas);
        // Padding 4 on each side of the 40 by 40 view leaves 40 − 4 − 4 = 32 for each side of the
        // expected bounds.
        assertEquals(new Rect(0, 0, 32, 32), layers.getBounds());
    }
}
