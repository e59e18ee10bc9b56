/*
 * Two-state switch drawn as a Button whose background, padding and text follow the checked state.
 * Construction reads checked from XML, then init sets text color and size and calls applyState.
 * toggle, performClick and setChecked send each state change through applyState and the single
 * listener. setEnabled reapplies the state so the disabled backgrounds show. On every call
 * applyState derives the four background ids from type, then picks one by checked and isEnabled.
 */
package com.lanvivo.filerec.ui.common.checkbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.R;

/**
 * 复选框 
 * 
 */
public final class CommonSwitchCheckBox extends Button implements CheckableWithListener {
    private int onBackgroundRes;
    private int offBackgroundRes;
    private int disabledOnBackgroundRes;
    private int disabledOffBackgroundRes;
    
    private boolean checked;
    /**
     * Selects the background set in applyState: 1 uses the normal off images, 2 the light ones,
     * and any other value makes applyState throw.
     */
    private int type = 1;
    private CharSequence onText;
    private CharSequence offText;
    
    public CommonSwitchCheckBox(Context context) {
        super(context);
        init();
    }

    public CommonSwitchCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the exact "true" starts it checked; it is read before init so the first applyState
        // draws that state.
        String checkedAttr = CommonUtils.getAttributeValue(attrs, "checked");
        if (!TextUtils.isEmpty(checkedAttr) && checkedAttr.equals("true")) {
            checked = true;
        }
        
        init();
    }

    private void init() {
        try {
            setTextColor(getContext().getResources().getColor(R.color.switch_text_color));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.switch_text_size));
            applyState();
        } catch (Exception e) {
        }
    }
    
    private OnCheckedChangeListener listener;
    
    @Override
    public final void setChecked(boolean checked) {
        // applyState runs before the listener, so the callback already sees the new background and
        // text.
        if (this.checked != checked) {
            this.checked = checked;
            applyState();
            if (listener != null) {
                listener.onCheckedChanged(this.checked);
            }
        }
    }
    
    @Override
    public final boolean isChecked() {
        return checked;
    }
    
    private void applyState() {
        switch (type) {
            case 1:
                onBackgroundRes = R.drawable.switch_on;
                offBackgroundRes = R.drawable.switch_off;
                
                disabledOnBackgroundRes = R.drawable.switch_on_disabled;
                disabledOffBackgroundRes = R.drawable.switch_off_disabled;
                break;
            case 2:
                onBackgroundRes = R.drawable.switch_on;
                offBackgroundRes = R.drawable.switch_off_light;
                
                disabledOnBackgroundRes = R.drawable.switch_on_disabled;
                disabledOffBackgroundRes = R.drawable.switch_off_light_disabled;
                break;
            default:
                throw new IllegalArgumentException("wrong type");
        }
        
        // Padding flips with the state: checked gives 6dp left and 28dp right, unchecked the
        // reverse, so the label shifts to the 6dp side.
        int pd1 = CommonUtils.dpToPx(getContext(), 6);
        int pd2 = CommonUtils.dpToPx(getContext(), 28);
        if (checked) {
            setBackgroundResource(isEnabled() ? onBackgroundRes : disabledOnBackgroundRes);
            setPadding(pd1, 0, pd2, 0);
            setText(onText);
        } else {
            setBackgroundResource(isEnabled() ? offBackgroundRes : disabledOffBackgroundRes);
            setPadding(pd2, 0, pd1, 0);
            setText(offText);
        }
    }
    
    @Override
    public final void toggle() {
        setChecked(!checked);
    }
    
    @Override
    public final void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final boolean performClick() {
        // Toggles before super.performClick, so any OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }
    
    @Override
    public final void setEnabled(boolean enabled) {
        // Calls super first so isEnabled inside applyState returns the new value. TextView's
        // constructor calls this for android:enabled before type is set; init() applies it then.
        super.setEnabled(enabled);
        if (type != 0) {
            applyState();
        }
    }
}
