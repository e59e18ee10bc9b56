/*
 * Supplies the check box for a CustomListRowCheckBox row: createCheckBox is overridden to return a
 * new CommonCheckBox1 built with the given context, and nothing else from the parent changes.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.filerec.ui.common.checkbox.CheckableWithListener;

public class CommonListRowCheckBox1 extends CustomListRowCheckBox {

    public CommonListRowCheckBox1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final CheckableWithListener createCheckBox(final Context context) {
        return new CommonCheckBox1(context);
    }
}
