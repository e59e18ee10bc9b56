/*
 * Checkbox built as a LinearLayout that inflates a layout holding an image, a container and a
 * label, and shows its state only by swapping the image's background. The attrs constructor reads
 * checked, enabled and text from XML before initView so that initView can apply them. initView
 * must run before any state method, because those use the views it finds and the resource arrays
 * it fills. Clicks on the view itself toggle the state. setChecked notifies the single listener
 * only on a real change, while setCheckedWithoutNotify never does. Subclasses replace the six
 * images through setStateResources after super returns.
 */
package com.lanvivo.filerec.ui.common.checkbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.R;

/**
 * 用状态资源文件来定制新的checkbox.<br>
 * 操作状态会改变背景.<br>
 * 可以在XML中设置属性checked和enabled以初始化状态.<br>
 */
public class CommonCheckBox1 extends LinearLayout implements View.OnClickListener, CheckableWithListener {
    private ImageView checkImage;
    private ViewGroup container;
    private boolean checked;
    private boolean enabled = true;

    private String text;
    private TextView labelView;

    public CommonCheckBox1(Context context) {
        super(context);
        initView();
    }

    public CommonCheckBox1(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the exact string "true" checks the box; an absent or other value leaves it
        // unchecked.
        String checkedAttr = CommonUtils.getAttributeValue(attrs, "checked");
        if (!TextUtils.isEmpty(checkedAttr) && checkedAttr.equals("true")) {
            checked = true;
        }

        String enabledAttr = CommonUtils.getAttributeValue(attrs, "enabled");
        // Only "false" disables; anything else keeps the default of enabled.
        if (!TextUtils.isEmpty(enabledAttr) && enabledAttr.equals("false")) {
            enabled = false;
        }
        
        // An empty value leaves text null, so the layout's own label text is kept.
        String textAttr = CommonUtils.getTextAttribute(context, attrs);
        if (!TextUtils.isEmpty(textAttr)) {
            text = textAttr;
        }
        
        initView();
    }

    private final void initView() {
        inflate(getContext(), R.layout.common_checkbox, this);

        checkImage = (ImageView) findViewById(R.id.checkbox_image);
        container = (ViewGroup) findViewById(R.id.checkbox_container);

        // Filled before setEnabled and updateStateImage below, which read them; setEnabled can
        // reach updateStateImage through the refreshDrawableState override.
        stateResIds = new int[] { R.drawable.checkbox_checked, R.drawable.checkbox_unchecked,
                R.drawable.checkbox_checked_disabled, R.drawable.checkbox_unchecked_disabled,
                R.drawable.checkbox_checked, R.drawable.checkbox_unchecked };
        lockedResIds = new int[] { R.drawable.checkbox_locked, R.drawable.checkbox_locked_disabled };
        
        labelView = (TextView) findViewById(R.id.checkbox_label);
        if (!TextUtils.isEmpty(text)) {
            labelView.setText(text);
        }
        
        // The view is its own click listener; replacing it through setOnClickListener elsewhere
        // stops clicks from toggling.
        setOnClickListener(this);
        setEnabled(enabled);
        updateStateImage();
    }

    @Override
    public void setBackgroundResource(int backgroundResId) {
        // Until initView has found the container, for example during the superclass constructor,
        // the background goes to this layout itself. Afterwards it goes to the inner container,
        // leaving the check image's background free for state.
        if (container == null) {
            super.setBackgroundResource(backgroundResId);
        } else {
            container.setBackgroundResource(backgroundResId);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (container == null) {
            super.setBackgroundDrawable(background);
        } else {
            container.setBackgroundDrawable(background);
        }
    }

    protected final void setStateResources(int[] stateResIds) {
        // An array of any other length than the current one (six entries) is silently ignored; a
        // four-entry array, for example, leaves the images unchanged.
        if (stateResIds != null && stateResIds.length == this.stateResIds.length) {
            this.stateResIds = stateResIds;
            updateStateImage();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Super runs first so that any updateStateImage reached through refreshDrawableState is
        // then overwritten here. Pressed uses entries 4/5 and release uses 0/1, ignoring enabled
        // and locked.
        super.setPressed(pressed);
        if (pressed) {
            checkImage.setBackgroundResource(checked ? stateResIds[4] : stateResIds[5]);
        } else {
            checkImage.setBackgroundResource(checked ? stateResIds[0] : stateResIds[1]);
        }
    }

    private OnCheckedChangeListener listener;

    @Override
    public final void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;

    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        updateStateImage();
    }

    /**
     * 状态资源数组: 0/1 正常选中/未选中, 2/3 禁用选中/未选中, 4/5 按下选中/未选中.
     */
    private int[] stateResIds;

    private int[] lockedResIds;
    private boolean stateLocked;
    /**
     * Chooses by enabled, then locked, then checked. Enabled shows entry 0/1, or locked entry 0.
     * Disabled shows locked entry 1 or entry 2/3. Example: disabled, checked and not locked gives
     * stateResIds[2].
     */
    protected final void updateStateImage() {
        if (isEnabled()) {
            if (!stateLocked) {
                checkImage.setBackgroundResource(checked ? stateResIds[0] : stateResIds[1]);
            } else {
                checkImage.setBackgroundResource(lockedResIds[0]);
            }
        } else {
            if (stateLocked) {
                checkImage.setBackgroundResource(lockedResIds[1]);
            } else {
                checkImage.setBackgroundResource(checked ? stateResIds[2] : stateResIds[3]);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Every explicit set clears the lock even when the value is unchanged. The listener fires
        // only on a real change, so setChecked(true) called twice notifies once.
        stateLocked = false;
        if ((this.checked) != checked) {
            this.checked = checked;
            updateStateImage();
            if (listener != null) {
                listener.onCheckedChanged(this.checked);
            }
        }
    }
    
    /**
     * 设置选中状态, 不通知监听器.
     * @param checked
     */
    public final void setCheckedWithoutNotify(boolean checked) {
        // Same lock clearing and image update as setChecked, but the listener is never called.
        stateLocked = false;
        if ((this.checked) != checked) {
            this.checked = checked;
            updateStateImage();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View view) {
        // Ignores this listener being reused for other views, so only taps on this layout toggle.
        if (view == this) {
            toggle();
        }
    }
}
