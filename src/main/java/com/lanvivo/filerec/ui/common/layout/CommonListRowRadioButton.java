/*
 * A CustomListRowCheckBox row that uses a CommonCheckBox1 but acts as a radio choice. Its toggle
 * can only check the row, so toggling a checked row leaves it checked.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.filerec.ui.common.checkbox.CheckableWithListener;

public class CommonListRowRadioButton extends CustomListRowCheckBox {
    public CommonListRowRadioButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final CheckableWithListener createCheckBox(final Context context) {
        return new CommonCheckBox1(context);
    }

    // A radio button can only be checked by toggling, never unchecked.
    @Override
    public void toggle() {
        if (isChecked()) {
            return;
        }
        // Reached only while unchecked, so the inherited toggle turns the row on.
        super.toggle();
    }

}
