package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * One preview image in the scan screen's gallery.
 */
public final class ImageViewMargin extends ImageView {

    public ImageViewMargin(Context context) {
        super(context);
    }
}
