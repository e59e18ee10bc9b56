package com.lanvivo.filerec.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivo.filerec.StyleableAttrs;
import com.lanvivo.filerec.ui.common.checkbox.CheckableWithListener;
import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.filerec.ui.common.checkbox.CommonSwitchCheckBox;
import com.lanvivo.filerec.ui.common.edittext.CommonClearableEditText;
import com.lanvivo.filerec.ui.common.edittext.CommonPasswordEditText;
import com.lanvivo.filerec.ui.common.layout.CommonListRowCheckBox1;
import com.lanvivo.filerec.ui.common.layout.CommonTitleBar;
import com.lanvivo.mobilesafe.ui.support.CheckBoxPreference;
import com.lanvivo.mobilesafe.widget.PasswordEditText;
import com.qihoo360.mobilesafe.res.CommonResources;
import com.qihoo360.mobilesafe.res.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each control family built from XML attributes, then used. */
@RunWith(RobolectricTestRunner.class)
public class CommonControlsTest {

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
        EditText field = (EditText) edit.findViewById(R.id.edit_text);
        View clear = edit.findViewById(R.id.edit_text_action);
        assertEquals(View.GONE, clear.getVisibility());
        field.setText("secret");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", edit.getText());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void passwordFieldsShowAndHideTheText() {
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

        PasswordEditText password = new PasswordEditText(activity, attrs(new int[0]));
        ((CheckBox) password.findViewById(com.lanvivo.filerec.R.id.show_password)).setChecked(true);
        assertEquals(shown, ((EditText) password.findViewById(com.lanvivo.filerec.R.id.password_edit)).getInputType());
    }

    @Test
    public void titleBarShowsItsTitleAndBackFinishes() {
        CommonTitleBar bar = new CommonTitleBar(activity, attrs(new int[] {android.R.attr.text}, "Title"));
        assertEquals("Title", ((TextView) bar.findViewById(CommonResources.id.listrow_title)).getText().toString());
        bar.findViewById(CommonResources.id.title_back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void preferenceRowTakesTitleAndSummaryFromItsAttributes() {
        int[] styleable = StyleableAttrs.Styleable.CheckBoxPreference;
        CheckBoxPreference row = new CheckBoxPreference(activity,
                attrs(new int[] {styleable[1], styleable[5]}, "Title", "Summary"));
        assertEquals("Title", row.titleView.getText().toString());
        assertEquals("Summary", row.summaryView.getText().toString());
        assertEquals(View.VISIBLE, row.summaryView.getVisibility());
        assertFalse(row.checkBox.isChecked());
    }
}
