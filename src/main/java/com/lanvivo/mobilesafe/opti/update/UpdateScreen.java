/*
 * Shows the update dialog for each stage: checking, download progress, error, new version found
 * and no new version. The stage comes as "ui_update_type" on the starting intent, on later intents
 * through onNewIntent, and on "filerec_update_notify" broadcasts caught by progressReceiver.
 * showState redraws one shared layout for each stage. Buttons are told apart by their current
 * label, which the click listener compares with string resources to start CheckUpdateService
 * actions, launch the installer or leave through exitScreen. Leaving stops the service, except
 * through hide, and sends a close or reset broadcast.
 */
package com.lanvivo.mobilesafe.opti.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.util.BroadcastSender;
import com.lanvivo.mobilesafe.opti.util.NetworkUtils;
import com.qihoo360.mobilesafe.util.ActivityHelper;

import java.io.File;

public class UpdateScreen extends Activity {

    private LayoutInflater inflater;
    private TextView titleView;
    private ImageView titleIcon;
    private LinearLayout contentLayout;
    private LinearLayout buttonBar;
    private Button middleButton;
    private Button leftButton;
    private TextView messageView;
    private TextView totalSizeInfo;
    private TextView patchSizeInfo;
    private TextView sizeInfoView;
    private ProgressBar progressBar;
    private View forkView;
    private LinearLayout dialogContent;
    private LinearLayout titleBar;
    private ScrollView scrollView;
    /**
     * True only while the error state is shown; the back key reads it to exit and stop the
     * service.
     */
    private boolean hasError = false;
    private View divider;
    /**
     * Whether the current state came from progressReceiver rather than an intent. States 4 and 6
     * then close the screen, and exitScreen uses it to choose which broadcast to send.
     */
    private boolean fromBroadcast;
    /**
     * Set by exitScreen so onDestroy does not stop the service a second time.
     */
    private boolean exited = false;
    private final long timeout = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setContentView(this, R.layout.dialog_factory);
        inflater = getLayoutInflater();

        titleView = (TextView) findViewById(R.id.dialog_factory_title);
        messageView = (TextView) findViewById(R.id.dialog_factory_msg);

        totalSizeInfo = (TextView) findViewById(R.id.update_total_size_info);
        patchSizeInfo = (TextView) findViewById(R.id.update_patch_size_info);

        sizeInfoView = (TextView) findViewById(R.id.update_size_info);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_factory_content);

        middleButton = (Button) findViewById(R.id.btn_middle);
        leftButton = (Button) findViewById(R.id.btn_left);
        buttonBar = (LinearLayout) findViewById(R.id.btns_bar);

        divider = findViewById(R.id.btn_divider);
        // All three click targets share one listener, which tells them apart by identity and then
        // by label.
        if (middleButton != null) {
            middleButton.setOnClickListener(clickListener);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(clickListener);
        }

        titleIcon = (ImageView) findViewById(R.id.dialog_factory_title_icon);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setBackgroundResource(R.drawable.sysclear_common_dialog_icon_update);

        titleBar = (LinearLayout) findViewById(R.id.dialog_title_bar);
        dialogContent = (LinearLayout) findViewById(R.id.dialog_content);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        forkView = findViewById(R.id.dialog_factory_fork);
        if (forkView != null) {
            forkView.setOnClickListener(clickListener);
        }

        // Registering before showState lets broadcasts caused by the check started in state 1
        // reach this screen. A failed registration is ignored, and the screen then shows only
        // states that arrive as intents.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(progressReceiver,
                            new IntentFilter("filerec_update_notify"));
        } catch (Exception ignored) {
        }

        showState(getIntent(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A screen left some other way (the back key) stops the service here. One left through
        // exitScreen has already chosen (so "hide" keeps the download), and a configuration
        // change keeps it too.
        if (!exited && !isChangingConfigurations()) {
            exitScreen(true);
        }

        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(progressReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is drawn directly but not stored with setIntent, so getIntent still
        // returns the first one.
        showState(intent, false);
        super.onNewIntent(intent);
    }

    /**
     * Each call resets hasError and records the source, then redraws by state type. Unknown types,
     * and 0 when the extra is missing, change nothing.
     */
    private void showState(Intent intent, boolean fromBroadcast) {
        int state = intent.getIntExtra("ui_update_type", 0);
        this.fromBroadcast = fromBroadcast;
        hasError = false;
        switch (state) {
            case 2:
                // The value defaults to 1 and the type to 0. With type 0 the message keeps its old
                // text and only the bar moves.
                showProgress(intent
                        .getLongExtra("ui_prog_value", 1), true,
                        intent.getLongExtra("ui_prog_type", 0));
                break;

            case 1:
                // Starts a user check (extra_type 1) only when no service instance exists, so
                // reopening the screen during a check sends no second request.
                showProgress(0, false, 0);
                if (!CheckUpdateService.isRunning()) {
                    Intent service = new Intent(UpdateScreen.this, CheckUpdateService.class);
                    service.setAction("update.action.check");
                    service.putExtra("extra_type", 1);
                    startService(service);
                }
                break;

            case 4:
                // Broadcast copies of state 4 close the screen; only a screen opened by an intent
                // shows the version found.
                if (fromBroadcast) {
                    ActivityHelper.finishActivity(this);
                } else {
                    String version = MainPrefs.getString("newest_version", "");
                    String desp = MainPrefs.getString("update_desp", "");

                    // Sizes are kept in preferences as decimal strings, with "0" as the default.
                    String patchsize = MainPrefs.getString("patch_size", "0");
                    String totalsize = MainPrefs.getString("total_size", "0");
                    String local_file = MainPrefs.getString("download_local", "");
                    boolean already_downloaded = UpdateManager.hasDownloadedFile();//是否已经下载
                    boolean forceupdate = MainPrefs.getBoolean("force_update", false);

                    setDialogTitle(getString(R.string.update_last_version_title));
                    setMessage(already_downloaded ? getString(R.string.update_find_new_version_download_message, version, desp) : getString(R.string.update_find_new_version_message, version, desp));
                    if (already_downloaded) {
                        sizeInfoView.setVisibility(View.GONE);
                        sizeInfoView.setTextColor(Color.BLUE);
                        setTitle(titleView.getText().toString() + "(" + getString(R.string.update_apk_has_downloaded) + ")");
                    } else {
                        sizeInfoView.setVisibility(View.VISIBLE);
                        totalSizeInfo.setVisibility(View.VISIBLE);
                        try {
                            String total_size = NetworkUtils.formatSize(TextUtils.isEmpty(totalsize) ? 0 : Long.valueOf(totalsize));
                            String patch_size = NetworkUtils.formatSize(TextUtils.isEmpty(patchsize) ? 0 : Long.valueOf(patchsize));

                            // A patch size that is neither empty nor "0" shows only the patch
                            // line. For example, patch_size "0" with total_size "5242880" hides
                            // the patch line and shows the formatted total. A non-numeric value
                            // makes Long.valueOf throw, and the catch leaves the size views as
                            // they were just set.
                            boolean bUsePatch = !TextUtils.isEmpty(patchsize) && !patchsize.equals("0");
                            if (bUsePatch) {
                                totalSizeInfo.setVisibility(View.GONE);
                                patchSizeInfo.setVisibility(View.VISIBLE);
                                patchSizeInfo.setText(patch_size);
                            } else {
                                totalSizeInfo.setVisibility(View.VISIBLE);
                                patchSizeInfo.setVisibility(View.GONE);
                                totalSizeInfo.setText(total_size);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    middleButton.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);

                    hideProgressBar();
                    // This label later chooses the click branch: install for a file already
                    // downloaded, download otherwise.
                    middleButton.setText(already_downloaded ? R.string.update_find_new_version_download_ok : R.string.update_find_new_version_ok);
                    boolean use_patch = patchsize != null && !patchsize.equals("0");
                    leftButton.setText(R.string.update_find_new_version_cancel);
                    // A forced update removes the cancel button, leaving only the middle button to
                    // go ahead.
                    if (forceupdate) {
                        leftButton.setVisibility(View.GONE);
                    }
                }
                break;

            case 5:
                // Only the middle button remains, labelled back, and its click runs
                // exitScreen(true).
                setDialogTitle(getString(R.string.update_last_version_title));
                setMessage(getString(R.string.update_no_new_version_message));
                middleButton.setText(getString(R.string.update_back));
                middleButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                hideProgressBar();
                break;
            case 6:
                // An intent-driven state 6 leaves the screen as it was.
                if (fromBroadcast) {
                    ActivityHelper.finishActivity(this);
                }
                break;
            case 3:
                // Error type defaults to 11. The generic message is replaced at once by the
                // "ui_err_code" text, and a missing extra leaves the message empty, because
                // TextView shows null as empty text.
                int err_type = intent.getIntExtra("ui_err_type", 11);
                String reason = intent.getStringExtra("ui_err_code");
                hasError = true;
                setDialogTitle(getString(R.string.update_last_version_title));
                setMessage(getString(R.string.update_last_version_message));
                middleButton.setText(getString(R.string.update_back));
                middleButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);

                hideProgressBar();
                setMessage(reason);

                // Types 10 and 11 relabel the middle button as retry, whose click starts a
                // full-package download. Type 12 gives a close button, and any other type keeps
                // back.
                if (err_type == 10) {
                    setDialogTitle(getString(R.string.update_app_title_error));
                    middleButton.setText(R.string.update_retry);
                } else if (err_type == 11) {
                    setDialogTitle(getString(R.string.update_title_error));
                    middleButton.setText(R.string.update_retry);
                } else if (err_type == 12) {
                    setDialogTitle(getString(R.string.update_last_version_title));
                    middleButton.setText(R.string.update_error_close);
                }
                break;

            default:
                break;
        }
    }

    private void setMessage(CharSequence content) {
        messageView.setText(content);
    }

    private void setDialogTitle(CharSequence title) {
        titleView.setText(title);
    }

    private void hideProgressBar() {
        // The bar stays null until showProgress first looks it up, so hiding it before any
        // progress does nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The progress bar is looked up on first use, kept, and shown on each call. Only the middle
     * cancel button stays visible; the left button is labelled "hide" but stays gone.
     */
    private void showProgress(long value, boolean setProgress, long progress_type) {
        setDialogTitle(getString(R.string.update_progress_title));
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.update_progressbar);
        }
        progressBar.setVisibility(View.VISIBLE);

        patchSizeInfo.setVisibility(View.GONE);
        sizeInfoView.setVisibility(View.GONE);
        totalSizeInfo.setVisibility(View.GONE);

        if (setProgress) {
            // Type 13 reports data and type 14 the package, each formatting the value into its
            // message; the bar gets the value cast to int.
            if (progress_type == 13L) {
                setMessage(getString(R.string.update_progress_downloading_data, value));
            } else if (progress_type == 14L) {
                setMessage(getString(R.string.update_progress_downloading_apk, value));
            }
            progressBar.setProgress((int) value);
        } else {
            setMessage(getString(R.string.update_progress_download_ini));
        }
        middleButton.setText(getString(R.string.update_cancel));
        leftButton.setText(getString(R.string.update_hide));
        middleButton.setVisibility(View.VISIBLE);

        divider.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
    }

    /**
     * Marks the screen exited before finishing so onDestroy skips its own exit. close_service is
     * false only for the hide label, which leaves the download running. A forced update left from
     * an intent-driven state sends "filerec_update_close_ui"; every other exit sends
     * "filerec_update_reset_ui".
     */
    private void exitScreen(boolean close_service) {
        exited = true;
        long timebase = System.currentTimeMillis();
        boolean forceupdate = MainPrefs.getBoolean("force_update", false);

        if (close_service) {
            // Reason 4 stops the service without the error notice.
            CheckUpdateService.stopWithNotice(this, 4);
        }

        ActivityHelper.finishActivity(this);

        if (forceupdate && !fromBroadcast) {
            timebase = System.currentTimeMillis();
            Intent intent = new Intent("filerec_update_close_ui");
            BroadcastSender.sendCommand(this, intent);
        } else {
            BroadcastSender.sendCommand(this, new Intent("filerec_update_reset_ui"));
        }
    }

    /**
     * Broadcast states are drawn with fromBroadcast set to true, which makes states 4 and 6 close
     * the screen.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            showState(intent, true);
        }
    };
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public final void onClick(View view) {
            // backLabel and close read the same resource. A middle button labelled "back" therefore
            // always takes the close branch.
            final String retryLabel = getString(R.string.update_retry);
            final String backLabel = getString(R.string.update_back);
            final String update_find_new_version_ok = getString(R.string.update_find_new_version_ok);
            final String update_cancel = getString(R.string.update_cancel);
            final String close = getString(R.string.update_back);
            if (view == forkView) {
                exitScreen(true);
            } else if (view == middleButton) {
                // The shown text decides the action. If two of these string resources had equal
                // text, clicks would go to the first matching branch.
                String title = middleButton.getText().toString();
                if (title.equals(close)) {
                    // 返回
                    exitScreen(true);
                } else if (title.equals(retryLabel)) {
                    // 出错界面中的重试
                    showProgress(0, true, 14L);

                    Intent service = new Intent(UpdateScreen.this, CheckUpdateService.class);
                    service.setAction("update.action.apk");
                    service.putExtra("extra_type", 1);
                    service.putExtra("extra_mode", 3);
                    startService(service);
                } else if (title.equals(getString(R.string.update_find_new_version_download_ok))) {
                    Context context = getApplicationContext();
                    if (context != null) {
                        // The install intent points at the stored download path with the
                        // package-archive MIME type. NEW_TASK is needed because the intent starts
                        // from the application context. A failure to start is ignored, and the
                        // dialog stays.
                        String pathToApk = MainPrefs.getString("download_local", "");

                        try {
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            installIntent.setDataAndType(Uri.fromFile(new File(pathToApk)), "application/vnd.android.package-archive");
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(installIntent);
                        } catch (Exception ignored) {
                        }
                    }
                } else if (title.equals(update_find_new_version_ok)) {
                    // 下载增量包或整包
                    showProgress(0, true, 14L);
                    // The flag is written before the service starts. Mode 2 is chosen when
                    // patch_size is anything but "0" and mode 3 otherwise, which matches the size
                    // line shown in state 4.
                    MainPrefs.putBoolean("has_downloaded", true);
                    boolean use_patch = MainPrefs.getString("patch_size", "0") != null && !MainPrefs.getString("patch_size", "0").equals("0");

                    if (use_patch) {
                        Intent service = new Intent(UpdateScreen.this, CheckUpdateService.class);
                        service.setAction("update.action.apk");
                        service.putExtra("extra_type", 1);
                        service.putExtra("extra_mode", 2);
                        startService(service);
                    } else {
                        Intent service = new Intent(UpdateScreen.this, CheckUpdateService.class);
                        service.setAction("update.action.apk");
                        service.putExtra("extra_type", 1);
                        service.putExtra("extra_mode", 3);
                        startService(service);
                    }
                } else if (title.equals(update_cancel)) {
                    //取消下载
                    exitScreen(true);
                } else if (title.equals(getString(R.string.update_error_close))) {
                    // 错误退出
                    exitScreen(true);
                } else {
                    // The full-package label is rebuilt on each click from the stored total size,
                    // formatted as NetworkUtils does for the dialog.
                    final String new_version_update_full_apk_get = getString(R.string.update_new_version_update_full_apk, NetworkUtils.formatSize(Long.valueOf(MainPrefs.getString("total_size", "0"))));
                    if (title.equals(new_version_update_full_apk_get)) {
                        // 下载整包
                        showProgress(0, true, 14L);
                        MainPrefs.putBoolean("has_downloaded", true);

                        Intent service = new Intent(UpdateScreen.this, CheckUpdateService.class);
                        service.setAction("update.action.apk");
                        service.putExtra("extra_type", 1);
                        service.putExtra("extra_mode", 3);

                        startService(service);
                        MainPrefs.getString("patch_size", "0");
                    }
                }
            } else if (view == leftButton) {
                // Hide calls exitScreen(false), so the download continues; every other left label
                // stops the service.
                String title = leftButton.getText().toString();
                if (title.equals(backLabel)) {
                    // 退出
                    exitScreen(true);
                } else if (title.equals(getString(R.string.update_find_new_version_cancel))) {
                    // 退出界面
                    exitScreen(true);
                } else if (title.equals(getString(R.string.dialog_cancel))) {
                    // 取消升级
                    exitScreen(true);
                } else if (title.equals(getString(R.string.update_hide))) {
                    // 升级中隐藏
                    exitScreen(false);
                }
            }
        }
    };

    /**
     * Code that asks this activity for its external files or cache directory gets null, the value
     * the platform returns when shared storage is unavailable.
     */
    @Override
    public File getExternalFilesDir(String type) {
        return null;
    }

    @Override
    public File getExternalCacheDir() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits here only during an error. The super call still handles back, and without an
        // error onDestroy then stops the service.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (hasError) {
                    exitScreen(true);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
