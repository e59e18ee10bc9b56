/*
 * Static helpers for custom views: dp-to-pixel conversion, and reading raw XML attribute values by
 * name. They also turn "@" plus a number into a string or drawable resource, parse integers
 * leniently with -1 meaning failure, and enable or disable every view below a parent.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CommonUtils {
    private static final String TAG = CommonUtils.class.getName();

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5, while 10dp gives 15.5, which truncates to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getTextAttribute(Context context, AttributeSet attrs) {
        return getStringAttribute(context, attrs, "text");
    }

    public static String getStringAttribute(Context context, AttributeSet attrs, String attr) {
        String text = getAttributeValue(attrs, attr);
        // Text after "@" is parsed as a numeric resource id. If parsing or the lookup fails, the
        // raw "@..." text is returned unchanged.
        if (!TextUtils.isEmpty(text) && text.startsWith("@")) {
            int stringId = parseInt(text.substring(1));
            if (stringId != -1) {
                try {
                    text = context.getString(stringId);
                } catch (Exception e) {
                }
            }
        }
        return text;
    }

    public static Drawable getDrawableAttribute(Context context, AttributeSet attrs, String attr) {
        // Returns null when the attribute is missing, is not an "@" reference, or the drawable
        // cannot be loaded.
        Drawable d = null;
        String val = getAttributeValue(attrs, attr);
        if (!TextUtils.isEmpty(val) && val.startsWith("@")) {
            val = val.substring(1);
            int drawableId = parseInt(val);
            if (drawableId != -1) {
                try {
                    d = context.getResources().getDrawable(drawableId);
                } catch (Exception e) {
                }
            }
        }
        return d;
    }

    public static String getAttributeValue(AttributeSet attrs, String attrName) {
        String text = null;
        if (attrs != null) {
            int attrCount = attrs.getAttributeCount();
            for (int i = 0; i < attrCount; i++) {
                String attrNameFromXml = attrs.getAttributeName(i);
                // Only the local name is compared, not the namespace, and the first match wins. A
                // null attrs or no match gives null.
                if (!TextUtils.isEmpty(attrNameFromXml) && attrNameFromXml.equals(attrName)) {
                    text = attrs.getAttributeValue(i);
                    break;
                }
            }
        }
        return text;
    }

    public static int parseInt(String val) {
        // Whitespace is trimmed, and null, empty or non-numeric text gives -1, so an input of "-1"
        // looks the same as a failure.
        int num = -1;
        try {
            if (!TextUtils.isEmpty(val)) {
                num = Integer.parseInt(val.trim());
            }
        } catch (Exception e) {
        }
        return num;
    }

    public static int parseHex(String val) {
        int num = -1;
        try {
            if (!TextUtils.isEmpty(val)) {
                // Parses base 16 with no prefix: "ff" gives 255, while "0xff" and the too-large
                // "FFFFFFFF" both give -1.
                num = Integer.parseInt(val.trim(), 16);
            }
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * The parent's own enabled state is left alone; only its descendants are set.
     */
    public static void setChildrenEnabled(ViewGroup parent, boolean enabled) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            setEnabledRecursive(parent.getChildAt(i), enabled);
        }
    }

    private static void setEnabledRecursive(View view, boolean enabled) {
        if (view != null) {
            // Nested groups are set themselves and also recursed into, so every level below the
            // parent gets the same state.
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                parent.setEnabled(enabled);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    setEnabledRecursive(parent.getChildAt(i), enabled);
                }
            } else {
                view.setEnabled(enabled);
            }
        }
    }
}
