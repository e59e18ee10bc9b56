package com.lanvivo.filerec;

/**
 * Attribute arrays for obtainStyledAttributes. Each is aapt's declare-styleable array from
 * res/values/attrs.xml: sorted by attribute id, in the order the readers' hard-coded indexes use.
 */
public final class StyleableAttrs {

    public static final class Styleable {
        public static final int[] CheckBoxPreference = R.styleable.CheckBoxPreference;
        public static final int[] LABEL_ATTRS = R.styleable.LABEL_ATTRS;
        public static final int[] scanProgressView = R.styleable.scanProgressView;
    }
}
