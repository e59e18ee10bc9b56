/*
 * Abstract list row whose subclass supplies the check control through createCheckBox; the row
 * places it in its checkbox container and acts as its proxy. Taps on the row toggle the control,
 * setChecked, isChecked and toggle delegate to it, and the control's change events come back
 * through onCheckedChanged to the single listener set on the row.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.checkbox.CheckableWithListener;
import com.qihoo360.mobilesafe.res.Res;

public abstract class CustomListRowCheckBox extends CommonListRow1 implements View.OnClickListener, CheckableWithListener, CheckableWithListener.OnCheckedChangeListener {
    private CheckableWithListener.OnCheckedChangeListener listener;
    private CheckableWithListener checkBox;

    protected abstract CheckableWithListener createCheckBox(Context context);

    public CustomListRowCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initViews must run first because it creates checkBox; if it throws, the exception is
        // swallowed and the row has no click or change listener.
        try {
            this.initViews(context);
            this.setOnClickListener(this);
            this.checkBox.setOnCheckedChangeListener(this);
        } catch(Exception e) {
            // Nothing
        }
    }

    protected void initViews(Context context) {
        super.titleView = (TextView)this.findViewById(Res.id.row_title);
        super.summaryView = (TextView)this.findViewById(Res.id.row_summary);
        this.checkBox = this.createCheckBox(context);

        if(!(this.checkBox instanceof View)) {
            throw new IllegalStateException("\'createCheckBox\' MUST returns a View-based object");
        }

        View checkboxView = (View)this.checkBox;
        // Made non-clickable so taps fall through to the row, whose onClick toggles it.
        checkboxView.setClickable(false);

        LinearLayout container = (LinearLayout)this.findViewById(Res.id.row_checkbox_container);
        // Clearing the container first leaves the created control as its only child.
        container.removeAllViews();
        container.addView(checkboxView);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    @Override
    public void toggle() {
        this.setChecked(!this.isChecked());
    }

    @Override
    public final void onCheckedChanged(boolean isChecked) {
        if(this.listener != null) {
            this.listener.onCheckedChanged(isChecked);
        }

    }

    @Override
    public final void setOnCheckedChangeListener(CheckableWithListener.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.toggle();
    }
}
