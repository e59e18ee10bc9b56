/*
 * A CustomListRowCheckBox row whose checkable widget is a CommonSwitchCheckBox; its initViews
 * override adds nothing to the inherited setup.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvivo.filerec.ui.common.checkbox.CommonSwitchCheckBox;
import com.lanvivo.filerec.ui.common.checkbox.CheckableWithListener;

public class CommonListRowSwitcher extends CustomListRowCheckBox {

    public CommonListRowSwitcher(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final CheckableWithListener createCheckBox(final Context context) {
        return new CommonSwitchCheckBox(context);
    }

    @Override
    protected final void initViews(final Context context) {
        // Only delegates; because the method is final here, subclasses cannot change the view
        // setup.
        super.initViews(context);
    }
}
