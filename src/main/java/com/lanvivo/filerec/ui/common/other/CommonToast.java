/*
 * Builds short toasts whose view is inflated from a custom layout, with the given text placed in
 * its text view. The constructor is private, so instances come only from the two makeText
 * factories.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.filerec.R;

public final class CommonToast extends Toast {

    private CommonToast(Context context) {
        super(context);
    }

    public static CommonToast makeText(Context context, CharSequence text) {
        final CommonToast result = new CommonToast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(com.qihoo360.mobilesafe.res.R.layout.common_toast, null);
        TextView tv = (TextView) v.findViewById(com.qihoo360.mobilesafe.res.R.id.toast_text);
        tv.setText(text);

        result.setView(v);
        result.setDuration(Toast.LENGTH_SHORT);

        return result;
    }

    /**
     * Uses one fixed string resource as the text. The lookup throws Resources.NotFoundException if
     * that id cannot be resolved.
     */
    public static CommonToast makeText(Context context) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(R.string.privacy_smash_image_doing));
    }
}
