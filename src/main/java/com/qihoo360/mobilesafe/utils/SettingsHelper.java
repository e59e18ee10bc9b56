package com.qihoo360.mobilesafe.utils;

import android.content.Context;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.util.ToastUtils;

public final class SettingsHelper {

    /**
     * No settings screen could be opened: asks the user to check the network settings.
     */
    public static void onSettingsUnavailable(Context context) {
        ToastUtils.showToast(context, R.string.root_dialog_net_error);
    }
}
