/*
 * Pairs an inflated password field with a checkbox that shows or hides the typed text. Each toggle
 * replaces the field's input type with visible-password or password text, then puts the cursor
 * back at the end of the text.
 */
package com.lanvivo.mobilesafe.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvivo.filerec.R;

public class PasswordEditText extends LinearLayout {
    EditText passwordEdit;
    CheckBox showPassword;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 布局转View
        LayoutInflater.from(context).inflate(R.layout.password_edit_text, this, true);
        passwordEdit = findViewById(R.id.password_edit);
        showPassword = findViewById(R.id.show_password);

        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 选中
                if (showPassword.isChecked()) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 显示
                    Editable editable = passwordEdit.getEditableText();
                    if (editable != null) {
                        int position = editable.length();
                        Selection.setSelection(editable, position);
                    }
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 隐藏
                    Editable editable = passwordEdit.getEditableText();
                    if (editable != null) {
                        int position = editable.length();
                        Selection.setSelection(editable, position);
                    }
                }
            }
        });
    }
}
