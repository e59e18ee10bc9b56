/*
 * Entry activity that checks device compatibility and then hands off to the splash screen. Its
 * static startMainActivity is the shared way to open the main screen, used by the splash screen
 * and the privacy page. On an incompatible device it shows a one-button dialog whose button ends
 * the process.
 */
package com.lanvivo.mobilesafe.opti.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.dialog.CommonDialog;
import com.lanvivo.mobilesafe.opti.privacysmash.ui.MainActivity;
import com.lanvivo.mobilesafe.ui.fragment.OptiActivity;
import com.lanvivo.mobilesafe.opti.util.DialogUtils;
import com.qihoo360.mobilesafe.util.CompatibilityChecker;

/**
 * 应用入口
 */
public class AppEnterActivity extends OptiActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1> 去掉预览窗口
        setVisible(false);

        final Context appContext = getApplicationContext();

        // 53> 该机型适配有问题，弹框提示
        if (!CompatibilityChecker.isPhoneCompatible(getPackageManager(), getPackageName())) {
            final Activity activity = this;
            final CommonDialog dialog = new CommonDialog(this, R.string.app_label, R.string.err_incompatible_phone);
            // With the negative button hidden, the dialog's only way out ends the process.
            dialog.getNegativeButton().setVisibility(View.GONE);

            dialog.setPositiveButton(getString(R.string.root_failure_iknow), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissSafely(dialog);
                    activity.finish();
                    // Ends the whole process with status -1 after finishing the activity.
                    Runtime.getRuntime().exit(-1);
                }
            });
            try {
                dialog.show();
            }
            catch (Exception e) {
                // If the dialog cannot be shown, the process ends at once rather than leaving an
                // invisible activity.
                Runtime.getRuntime().exit(-1);
            }
        }
        else {
            final Intent i = getIntent();
            // Every main_index value, including the default 1, takes the same branch below.
            final int mainIndex = i.getIntExtra("main_index", 1);

            final Intent intent = new Intent(appContext, ClearGlitterScreamActivity.class);

            switch (mainIndex) {
                case 1:
                default:
                    // The launching intent's extras are copied so they reach startMainActivity
                    // through the splash screen.
                    startActivity(intent.putExtras(i));
                    finish();
                    break;
            }
        }
    }






    /**
     * Opens MainActivity with the extras of i. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
     * instance of it to the front of its task instead of creating another. main_index is read, but
     * every value takes the same branch.
     */
    static public void startMainActivity(Activity context, Context appContext, Intent i) {
        final int mainIndex = i.getIntExtra("main_index", 1);

        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtras(i);

        switch (mainIndex) {
            case 1:
            default:
                intent.setClass(appContext, MainActivity.class);
                context.startActivity(intent);
                break;
        }
    }
}
