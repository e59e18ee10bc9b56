/*
 * Services the share code takes from its host: string decoding and dialog dismissal.
 */
package com.lanvivo.mobilesafe.ui.share.core;

import android.app.Dialog;

public interface ShareHost {

    String decodeString(String encoded, String key);

    void dismissDialog(Dialog dialog);
}
