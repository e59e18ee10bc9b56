/*
 * Checkable that also reports check changes through one callback carrying only the new state, not
 * the view.
 */
package com.lanvivo.filerec.ui.common.checkbox;

import android.widget.Checkable;

public interface CheckableWithListener extends Checkable {
    void setOnCheckedChangeListener(OnCheckedChangeListener listener);

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
