package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The scan screen's strip of found-image previews (privacy_inner_gallery_button).
 */
public final class GalleryFlow extends Gallery {

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
