/*
 * Drives the privacy smash main screen. It asks for root when it is missing, starts the scanner,
 * and turns the scanner's listener callbacks into numbered messages that the handler created with
 * the activity processes. The handler updates the scan view and keeps up to three preview bitmaps
 * plus a queue of later ones, which it releases on a delay. Every 5 percent of progress it also
 * refreshes a minutes-remaining estimate. The root result arrives as a broadcast, which posts a
 * success or failure message. When progress reaches 100 and images were found, the screen starts
 * the image scan activity and finishes; onResume does the same if the scan ended while the screen
 * was paused, and onDestroy releases the scanner only when that hand-over did not happen.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.mobilesafe.support.root.RootManager;
import com.qihoo360.mobilesafe.util.ActivityHelper;
import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.privacysmash.FileRecordConverter;
import com.lanvivo.mobilesafe.opti.privacysmash.PrivacySmashScanner;
import com.lanvivo.mobilesafe.opti.privacysmash.SmashServer;
import com.lanvivo.mobilesafe.opti.privacysmash.image.ImageCache;
import com.lanvivo.mobilesafe.opti.privacysmash.image.BitmapDecoder;
import com.lanvivo.mobilesafe.opti.ui.widget.ClearMasterTitleBar;
import com.lanvivo.mobilesafe.opti.update.CheckUpdateService;
import com.lanvivo.mobilesafe.opti.update.UpdateManager;
import com.lanvivo.mobilesafe.root.GetRootActivity;
import com.lanvivo.mobilesafe.ui.fragment.BaseFragmentActivity;
import com.lanvivo.mobilesafe.widget.popup.MainMenuWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Main screen of the privacy smash feature: root request, scan progress and image preview.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Adapter shown by the scan view's gallery; handler cases 3 and 7 refill it from a bitmap list
     * and then notify it.
     */
    public GalleryAdapter imageAdapter;
    private ClearMasterTitleBar titleBar;
    private MainMenuWindow settingsMenu;
    Context appContext;
    /**
     * Created lazily by registerRootReceiver and registered on the application context; onDestroy
     * unregisters it and sets it back to null.
     */
    private BroadcastReceiver rootReceiver;
    private SmashServer smashServer;
    /**
     * Set when the scanner reports state 1 and cleared again by rescan.
     */
    private boolean scanInProgress = false;
    /**
     * Messages it handles: 1 request root, 2 found file record, 3 thumbnail key, 4 root granted, 5
     * root refused, 6 progress, 7 show the next queued bitmap.
     */
    final Handler uiHandler = new MainActivityHandler(this); // für activity handler
    /**
     * Guards the root broadcast so that scanner init and the success message happen at most once.
     * Once root is granted, a later failure broadcast is ignored.
     */
    boolean rootGranted = false;
    private final ImageCache imageCache = ImageCache.getInstance();
    /**
     * Written from the scanner listener while holding this list's own lock.
     */
    private final ArrayList<PrivacySmashScanner.FileRecord> scannedItems = new ArrayList<PrivacySmashScanner.FileRecord>();
    private final ArrayList<PrivacySmashImageScanActivity.ScanItem> imageItems = new ArrayList<PrivacySmashImageScanActivity.ScanItem>();
    PrivacySmashLayout scanView = null;
    public Button stopButton = null;
    Button restartButton = null;
    private TextView whyRootText = null;
    private TextView descText = null;
    private TextView tipsText = null;
    private int lastEstimatedProgress = 0;
    private int progress = 0;
    private int remainingMinutes = 3;
    /**
     * Start of the current estimate interval. Because it is set at construction, the first
     * estimate measures time from when the activity was created.
     */
    private long lastEstimateTime = System.currentTimeMillis();
    /**
     * Zero makes the first back press always show the exit toast.
     */
    private long lastBackPressTime = 0L;
    /**
     * Bitmaps shown at once in the scan view; handler case 3 reads this list's size to decide
     * where each new bitmap goes.
     */
    final BoundedLinkedList<Bitmap> previewImages = new BoundedLinkedList<Bitmap>(3);
    private final int maxPendingImages = 100;
    /**
     * Bitmaps that arrive once three previews are held wait here; each message 7 moves the head of
     * this queue into previewImages.
     */
    private final BoundedLinkedList<Bitmap> pendingImages = new BoundedLinkedList<Bitmap>(maxPendingImages);
    /**
     * Counts every thumbnail message, including those whose bitmap is not in the cache. It decides
     * between opening results and the no-image state.
     */
    private int foundImageCount = 0;
    /**
     * Holds the recent progress percentages that updateEstimate compares head to tail.
     */
    private final BoundedLinkedList<Double> progressSamples = new BoundedLinkedList<Double>(2);
    private boolean openedImageScan = false;
    private final int showInterval = 200;
    private final int maxShowInterval = 180000;
    /**
     * Changed in onResume and onPause. Results open, and the update receiver closes the screen,
     * only while this is true.
     */
    private boolean inForeground = true;

    /**
     * The listener does no view work itself; it forwards each event to uiHandler as a message, so
     * views are only touched in handleMessage.
     */
    PrivacySmashScanner.PrivacySmashListener scanCallback = new PrivacySmashScanner.PrivacySmashListener() {
        @Override
        public final void onStateChanged(int state) {
            if (state == 1) {
                scanInProgress = true;
            }
            // Messages with what 0, from here and from onFinished, fall to the handler's default
            // case; a state change only takes effect through the flag above.
            Message message = uiHandler.obtainMessage(0);
            message.arg1 = state;
            message.sendToTarget();
        }

        @Override
        public final void onProgress(long current, long total) {
            Message message = Message.obtain();
            message.what = 6;
            // Integer percent for the progress bar and exact percent for the estimate. For current
            // 37 of total 200, arg1 is 18 and obj is 18.5.
            message.arg1 = (int) (100L * current / total);
            message.obj = current * 100.0 / total;
            uiHandler.sendMessage(message);
        }

        @Override
        public final void onFinished() {
            uiHandler.obtainMessage(0).sendToTarget();
        }

        @Override
        public final void onFileFound(int type, long offset, int size, String path) {
            PrivacySmashScanner.FileRecord record = new PrivacySmashScanner.FileRecord(type, offset, size, path);
            // Adding the record and sending its message under the same lock queues the messages in
            // the order the records were added.
            synchronized (scannedItems) {
                scannedItems.add(record);
                Message message = Message.obtain();
                message.what = 2;
                message.obj = record;
                uiHandler.sendMessage(message);
            }
        }

        @Override
        public final void onThumbnail(int type, long offset, int size, byte[] data) {
            // Key made from the file's type, offset and size, for example 1:4096:2048. The handler
            // looks the bitmap up by this string, which it receives as obj.
            String key = type + ":" + offset + ":" + size;
            BitmapDecoder.DecodeResult thumbnail = BitmapDecoder.decode(data);
            // Thumbnails that fail to decode send no message, so they are neither counted nor
            // shown.
            if (thumbnail != null && thumbnail.getBitmap() != null) {
                // When the cache refuses the bitmap, null is stored under the key instead. Case 3
                // still counts the image but previews it only if the cache returns a bitmap.
                if (!imageCache.put(key, thumbnail.getBitmap())) {
                    imageCache.put(key, null);
                }
                Message message = Message.obtain();
                message.what = 3;
                message.obj = key;
                uiHandler.sendMessage(message);
            }
        }

        @Override
        public final void onSmashed(int type, long offset, int size) {}
    };

    /**
     * Registered through LocalBroadcastManager in onCreate for the close and notify actions.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("filerec_update_close_ui".equals(action)) {
                    // Closes the screen only while it is in the foreground; a paused screen is
                    // left open.
                    if (inForeground) {
                        ActivityHelper.finishActivity(MainActivity.this);
                    }
                } else if ("filerec_update_notify".equals(action)) {
                    // Update type 4 calls scanView.onForceUpdate, and only when the force_update
                    // preference is set.
                    if (intent.getIntExtra("ui_update_type", 0) == 4) {
                        boolean forceUpdate = MainPrefs.getBoolean("force_update", false);
                        if (scanView != null && forceUpdate) {
                            scanView.onForceUpdate();
                        }
                    }
                } else {
                    "filerec_update_reset_ui".equals(action);
                }
            }
        }
    };

    /**
     * Registers at most one receiver, for the root-request finish broadcast; repeated message 1
     * calls reuse the receiver already registered.
     */
    private void registerRootReceiver() {
        if (rootReceiver == null) {
            rootReceiver = new BroadcastReceiver() {
                private String action = null;

                @Override
                public final void onReceive(Context context, Intent intent) {
                    action = intent.getAction();
                    if ("com.qihoo360.mobilesafe.request_root_finish".equals(action)) {
                        // Root is checked again here instead of being read from the broadcast. On
                        // the first success the scanner is initialised before message 4 redraws
                        // the scan screen.
                        if (RootManager.hasRoot() && !rootGranted) {
                            rootGranted = true;
                            PrivacySmashScanner.init();
                            Message message = Message.obtain();
                            message.what = 4;
                            uiHandler.sendMessage(message);
                        } else if (!rootGranted) {
                            Message message = Message.obtain();
                            message.what = 5;
                            uiHandler.sendMessage(message);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.qihoo360.mobilesafe.request_root_finish");
            appContext.registerReceiver(rootReceiver, filter);
        }
    }

    /**
     * End state when progress reaches 100 and no thumbnail was counted: the restart button is
     * shown, the stop button hidden and the no-image texts set.
     */
    private void showNoImageFound() {
        showRestartButton();
        stopButton.setVisibility(View.GONE);
        setDescription(appContext.getString(R.string.privacy_smash_click_btn_find_no_image_desc));
        setTips(appContext.getString(R.string.privacy_smash_click_btn_try_again_later_desc));
    }

    // Without root, asks the handler to request it shortly.
    private boolean checkRoot() {
        boolean rooted = true;
        if (!RootManager.hasRoot()) {
            // Removing any pending message 1 first means several quick taps lead to a single root
            // request, sent 400 ms after the last tap.
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessageDelayed(1, 400L);
            rooted = false;
        }
        return rooted;
    }

    /**
     * Called for each found file by handler message 2, so results reach the scanner one converted
     * record at a time.
     */
    public static void addFileRecord(PrivacySmashScanner.FileRecord record) {
        PrivacySmashScanner.addResult(FileRecordConverter.convert(record));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleandroid_main);
        appContext = this.getApplicationContext();
        imageAdapter = new GalleryAdapter(this);
        // Added here and removed in onDestroy, so scanner events reach this screen for as long as
        // it exists.
        PrivacySmashScanner.addListener(scanCallback);
        titleBar = (ClearMasterTitleBar) findViewById(R.id.main_titlebar);
        titleBar.setLogoVisibility(View.VISIBLE);
        titleBar.getSettingView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(this);
        titleBar.setSettingListener(this);
        titleBar.setSettingType(ClearMasterTitleBar.SettingType.SETTING_TYPE_IMG);
        titleBar.getBackView().setVisibility(View.GONE);
        titleBar.setLogoVisibility(View.GONE);
        stopButton = (Button) ActivityHelper.findView(this, R.id.smash_stop_btn);
        restartButton = (Button) ActivityHelper.findView(this, R.id.smash_restart_scan_btn);
        whyRootText = (TextView) ActivityHelper.findView(this, R.id.smash_privacy_why_root_textview);
        descText = (TextView) ActivityHelper.findView(this, R.id.smash_privacy_desc_textview);
        tipsText = (TextView) ActivityHelper.findView(this, R.id.smash_privacy_tips_textview);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // After stopping, a screen with previews hands over to the results activity. With
                // no previews it shows the no-image texts and the restart button.
                PrivacySmashScanner.stopScan();
                stopButton.setVisibility(View.GONE);
                if (previewImages.size() > 0) {
                    openImageScan(MainActivity.this);
                } else {
                    setDescription(MainActivity.this.getString(R.string.privacy_smash_find_no_image_desc));
                    setTips(MainActivity.this.getString(R.string.privacy_smash_try_again_later_desc));
                    showRestartButton();
                }
            }
        });
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same steps as the scan-again extra below: scanning layout, start the scan, clear
                // the stopped flag, hide restart.
                showScanning();
                scanView.triggerScan();
                scanView.setScanStopped(Boolean.valueOf(false));
                restartButton.setVisibility(View.GONE);
            }
        });
        whyRootText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        whyRootText.getPaint().setAntiAlias(true);
        whyRootText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivityHelper.startActivity(MainActivity.this, new Intent(appContext, PrivacySmashWhyRoot.class));
            }
        });
        // Built here, before the root button setup below, because that setup reads
        // scanView.rootButton.
        scanView = new PrivacySmashLayout(this.appContext, this);
        FrameLayout layout = (FrameLayout) ActivityHelper.findView(this, R.id.onekey_scan_framelayout);
        layout.addView(scanView);
        layout.setVisibility(View.VISIBLE);
        // Emptied on every create, so keys from an earlier scan with the same type, offset and
        // size don't return old bitmaps.
        imageCache.clear();
        smashServer = new SmashServer();
        // Each created screen gives the scanner a new SmashServer before binding to it.
        PrivacySmashScanner.setServer(smashServer);
        PrivacySmashScanner.bind(this);
        MainPrefs.putInt("sp_key_privacy_new", 3);
        MainPrefs.putBoolean("is_reminded_private", true);
        // With root, the scanning layout shows at once. Without it, the root button starts the
        // loading animation and checkRoot, which requests root through message 1.
        if (RootManager.hasRoot()) {
            showScanning();
        } else {
            scanView.rootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    scanView.hideRipple();
                    scanView.setRotateArcVisible(Boolean.valueOf(true));
                    scanView.setLoadingAnimation();
                    setDescription(appContext.getString(R.string.privacy_smash_rooting_desc));
                    setTips(appContext.getString(R.string.privacy_smash_please_waiting_desc));
                    setSettingVisible(false);
                    checkRoot();
                }
            });
        }
        // Seeds two zero samples so getHead() and getTail() both have a value on the first estimate.
        progressSamples.clear();
        progressSamples.add(Double.valueOf(0.0));
        progressSamples.add(Double.valueOf(0.0));
        // The scan-again extra starts a scan straight away, just as the restart button does.
        if (getIntent().getBooleanExtra("main_action_scan_again", false)) {
            showScanning();
            scanView.triggerScan();
            scanView.setScanStopped(Boolean.valueOf(false));
            restartButton.setVisibility(View.GONE);
        }
        // One receiver is registered under two filters; the single unregisterReceiver in onDestroy
        // removes both registrations.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(updateReceiver, new IntentFilter("filerec_update_close_ui"));
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(updateReceiver, new IntentFilter("filerec_update_notify"));
        } catch (Exception e) {}
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts an update check when one is due. Otherwise it asks the service to show update
        // info that has not been shown yet.
        if (UpdateManager.isTimeToCheck(false)) {
            Intent intent = new Intent(getApplicationContext(), CheckUpdateService.class);
            intent.setAction("update.action.check");
            intent.putExtra("extra_type", 0);
            getApplicationContext().startService(intent);
        } else if (!UpdateManager.isUpdateInfoShown(this)) {
            Intent intent = new Intent(getApplicationContext(), CheckUpdateService.class);
            intent.setAction("update.action.showinfo");
            startService(intent);
        }
        // A ripple that is still showing is hidden and started again, so its animation runs after
        // the screen returns.
        if (scanView.isRippleShowing()) {
            scanView.hideRipple();
            scanView.startRippleAnimation(appContext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        // A scan that finished while in background opens the results now
        if (inForeground && progress == 100 && foundImageCount > 0) {
            // Unlike case 6, this check uses the found count, which also includes images whose
            // bitmap never reached the preview list.
            openImageScan(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    public void onDestroy() {
        // Unregistered from the same application context it was registered on.
        if (rootReceiver != null) {
            appContext.unregisterReceiver(rootReceiver);
            rootReceiver = null;
        }
        PrivacySmashScanner.removeListener(scanCallback);
        PrivacySmashScanner.unbind(this);
        // After a hand-over the scanner stays alive for the image scan activity. Otherwise it is
        // released along with this screen.
        if (!openedImageScan) {
            PrivacySmashScanner.release(this);
        }
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        } catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sysclear_title_setting:
                // The menu is built on the first tap and reused after that.
                if (settingsMenu == null) {
                    settingsMenu = new MainMenuWindow(this, titleBar.getSettingView());
                }
                settingsMenu.showAtAnchor();
                break;

            default:
                break;
        }
    }

    @Override
    public File getExternalCacheDir() {
        return null;
    }

    @Override
    public File getExternalFilesDir(String type) {
        return null;
    }

    /**
     * Acts only when root is present. It initialises the scanner if needed, clears old results and
     * progress, then starts a scan unless one is already running.
     */
    public final void rescan() {
        if (RootManager.hasRoot()) {
            if (!PrivacySmashScanner.isInitialized()) {
                PrivacySmashScanner.init();
            }
            scanInProgress = false;
            PrivacySmashScanner.clearResults();
            PrivacySmashScanner.resetProgress();
            if (!PrivacySmashScanner.isScanning()) {
                PrivacySmashScanner.startScan();
            }
        }
    }

    public final void openImageScan(MainActivity activity) {
        // The flag is set before finish so that onDestroy keeps the scanner alive for the activity
        // being started.
        activity.openedImageScan = true;
        ActivityHelper.startActivity(activity, new Intent(activity, PrivacySmashImageScanActivity.class));
        finish();
    }

    public final boolean isInForeground() {
        return inForeground;
    }

    /**
     * Marks the scan view stopped and shows the restart button; the why-root link is hidden.
     */
    public final void showRestartButton() {
        whyRootText.setVisibility(View.GONE);
        scanView.setScanStopped(Boolean.valueOf(true));
        restartButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by onCreate with root, the root-success message, restart and scan-again. It shows an
     * idle scan view with the default description, hides the tips, then calls scanView.setup.
     */
    public final void showScanning() {
        whyRootText.setVisibility(View.GONE);
        scanView.showScanIdle();
        setDescription(appContext.getString(R.string.privacy_smash_one_key_scan_and_recovery));
        tipsText.setVisibility(View.GONE);
        scanView.setup(this);
    }

    public final void setDescription(String text) {
        descText.setText(text);
    }

    /**
     * Setting a tip makes the tips text visible again, undoing the hide done by showScanning.
     */
    public final void setTips(String text) {
        this.tipsText.setVisibility(View.VISIBLE);
        this.tipsText.setText(text);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 0 ms shows the toast, one at 1500 ms closes
        // the screen, and one at 2500 ms would show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            Toast.makeText(appContext, R.string.privacy_smash_once_again_to_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    // Estimates the remaining minutes (1..10) from the speed between the last two progress samples.
    public final void updateEstimate(double percent) {
        progressSamples.add(Double.valueOf(percent));
        // Head and tail are read as the previous and the latest percent; the two zeros seeded in
        // onCreate make the first call compare against 0.
        double previous = progressSamples.getHead().doubleValue();
        double latest = progressSamples.getTail().doubleValue();
        long lastTime = this.lastEstimateTime;
        long currentTimeMillis = System.currentTimeMillis();
        // Gains under 0.005 percent, or no elapsed time, fall back to 3 minutes. This also avoids
        // dividing by a near-zero gain.
        if (!(latest - previous < 0.005) && currentTimeMillis - lastTime != 0L) {
            // Elapsed time is scaled by percent left over percent gained. From 10 to 15 percent in
            // 30000 ms gives 30000 × 85 / 5 = 510000 ms, which is 8.5 minutes, truncated to 8.
            remainingMinutes = (int) ((currentTimeMillis - lastTime) * (100.0 - latest) / (latest - previous) / 1000.0 / 60.0);
            // Capped at 10 and raised to at least 1, so the text never shows zero minutes.
            if (remainingMinutes > 10) {
                remainingMinutes = 10;
            }
            if (remainingMinutes <= 0) {
                remainingMinutes = 1;
            }
        } else {
            remainingMinutes = 3;
        }
        // Each call starts a new interval, whether or not an estimate was computed.
        this.lastEstimateTime = currentTimeMillis;
    }

    public final String getEstimateText() {
        return getString(R.string.privacy_smash_estimate_endtime_text, Integer.valueOf(remainingMinutes));
    }

    public final void setSettingVisible(boolean visible) {
        // Hidden while root is being requested and shown again on either root outcome; the
        // why-root link follows the setting view.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.sysclear_title_setting);
        if (layout != null) {
            if (visible) {
                layout.setVisibility(View.VISIBLE);
                whyRootText.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.INVISIBLE);
                whyRootText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the activity through a weak reference so queued messages don't keep it alive. A
     * message that arrives after the activity is collected is dropped.
     */
    private static final class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        MainActivityHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Sent by checkRoot. It registers for the result first, then requests root
                        // and opens the root activity.
                        activity.registerRootReceiver();
                        RootManager.requestRoot();
                        GetRootActivity.launch(activity.getApplicationContext());
                        break;
                    case 2:
                        MainActivity.addFileRecord((PrivacySmashScanner.FileRecord) msg.obj);
                        break;
                    case 3: {
                        String key = (String) msg.obj;
                        Bitmap bitmap = activity.imageCache.get(key);
                        // Every thumbnail message raises the found count, even when no bitmap
                        // comes back from the cache.
                        activity.foundImageCount++;
                        activity.scanView.setFoundCount(activity.foundImageCount);
                        if (bitmap != null) {
                            // The first three images are shown at once, later ones are queued
                            // (held is this bitmap's place among bitmaps; a null entry takes none)
                            int held = activity.previewImages.size() + 1;
                            if (held <= 3) {
                                activity.previewImages.add(bitmap);
                            } else {
                                activity.pendingImages.add(bitmap);
                            }
                            // Each queued bitmap schedules one message 7, with delay interval /
                            // size + 100 after 100 is taken off the interval. One queued with
                            // remainingMinutes 3 gives (3 − 100) / 1 + 100 = 3 ms. Four queued use
                            // 180000, giving 179900 / 4 + 100 = 45075 ms.
                            if (held > 3) {
                                int size = activity.pendingImages.size();
                                int interval = activity.remainingMinutes;
                                int delay;
                                if (size == 0) {
                                    // An empty queue gives −1, which Handler treats as no delay.
                                    delay = -1;
                                } else {
                                    if (size != 1) {
                                        interval = activity.maxShowInterval;
                                    }
                                    interval -= 100;
                                    delay = interval / size + 100;
                                }
                                activity.uiHandler.sendEmptyMessageDelayed(7, delay);
                                break;
                            }
                            // With three previews, the gallery is filled straight from
                            // previewImages.
                            if (held == 3) {
                                activity.scanView.setGalleryAdapter(activity.imageAdapter);
                                activity.scanView.removeSpacing();
                                activity.scanView.disableFadingEdge();
                                activity.imageAdapter.updateFromBitmaps(activity.previewImages);
                                activity.imageAdapter.notifyDataSetChanged();
                                activity.scanView.setResultListVisible(Boolean.valueOf(true));
                                break;
                            }
                            // A single image fills all three slots and the outer two are hidden,
                            // so it appears alone in the middle.
                            if (held == 1) {
                                activity.scanView.resetResultList();
                                BoundedLinkedList<Bitmap> images = new BoundedLinkedList<Bitmap>(3);
                                images.add(activity.previewImages.get(0));
                                images.add(activity.previewImages.get(0));
                                images.add(activity.previewImages.get(0));
                                activity.scanView.setGalleryAdapter(activity.imageAdapter);
                                activity.scanView.removeSpacing();
                                activity.scanView.disableFadingEdge();
                                activity.imageAdapter.updateFromBitmaps(images);
                                activity.imageAdapter.notifyDataSetChanged();
                                activity.scanView.setResultListVisible(Boolean.valueOf(true));
                                activity.scanView.hideResultItem(0);
                                activity.scanView.hideResultItem(2);
                                break;
                            }
                            // With two images, the second is repeated in the last slot, which is
                            // then hidden.
                            if (held == 2) {
                                BoundedLinkedList<Bitmap> images = new BoundedLinkedList<Bitmap>(3);
                                images.add(activity.previewImages.get(0));
                                images.add(activity.previewImages.get(1));
                                images.add(activity.previewImages.get(1));
                                activity.scanView.setGalleryAdapter(activity.imageAdapter);
                                activity.scanView.removeSpacing();
                                activity.scanView.disableFadingEdge();
                                activity.imageAdapter.updateFromBitmaps(images);
                                activity.imageAdapter.notifyDataSetChanged();
                                activity.scanView.setResultListVisible(Boolean.valueOf(true));
                                activity.scanView.hideResultItem(2);
                            }
                        }
                        break;
                    }
                    case 4:
                        // Root granted: the settings come back and the scanning layout is shown.
                        Toast.makeText(activity, activity.getString(R.string.privacy_smash_get_root_success), Toast.LENGTH_LONG).show();
                        activity.setSettingVisible(true);
                        activity.showScanning();
                        break;
                    case 5:
                        // Root refused: the scan view shows its root prompt with the scan button,
                        // arc and progress hidden, and the texts say the feature can't be used.
                        Toast.makeText(activity, activity.getString(R.string.privacy_smash_get_root_failure), Toast.LENGTH_LONG).show();
                        activity.setSettingVisible(true);
                        activity.scanView.setup(activity);
                        activity.scanView.setRotateArcVisible(Boolean.valueOf(false));
                        activity.scanView.setRootPromptVisible(Boolean.valueOf(true));
                        activity.scanView.setScanButtonVisible(Boolean.valueOf(false));
                        activity.scanView.setScanStopped(Boolean.valueOf(false));
                        activity.scanView.setRotateArcVisible(Boolean.valueOf(false));
                        activity.scanView.setProgressViewVisible(Boolean.valueOf(false));
                        activity.setDescription(activity.getString(R.string.privacy_smash_not_get_root));
                        activity.setTips(activity.getString(R.string.privacy_smash_unable_use));
                        break;
                    case 6: {
                        activity.progress = msg.arg1;
                        activity.scanView.setProgress(activity.progress);
                        // Progress under 2 marks a fresh scan, so the estimate can fire again from
                        // 5 percent.
                        if (activity.progress < 2) {
                            activity.lastEstimatedProgress = 0;
                        }
                        // Refresh the time estimate every 5 percent
                        if (activity.progress > 1 && activity.progress < 100 && activity.progress % 5 == 0
                                && activity.lastEstimatedProgress < activity.progress) {
                            // Storing the percent first makes each multiple of 5 from 5 to 95
                            // trigger only once, even when several messages carry the same integer
                            // percent.
                            activity.lastEstimatedProgress = activity.progress;
                            activity.updateEstimate(((Double) msg.obj).doubleValue());
                            activity.setDescription(activity.getEstimateText());
                        }
                        if (activity.progress == 100) {
                            // At 100 the scanner is stopped. Results open only when there is a
                            // preview and the screen is visible; the no-image state shows only
                            // when nothing was counted. Images found while paused wait for
                            // onResume.
                            PrivacySmashScanner.stopScan();
                            if (activity.previewImages.size() > 0 && activity.isInForeground()) {
                                activity.openImageScan(activity);
                                break;
                            }
                            if (activity.foundImageCount == 0) {
                                activity.showNoImageFound();
                            }
                        }
                        break;
                    }
                    case 7:
                        // Moves the oldest queued bitmap into the previews and redraws the gallery
                        // from them. When the queue is empty, an extra message 7 changes nothing.
                        if (activity.pendingImages.size() > 0) {
                            Bitmap bitmap = activity.pendingImages.getHead();
                            activity.pendingImages.remove(0);
                            activity.previewImages.add(bitmap);
                            activity.scanView.setGalleryAdapter(activity.imageAdapter);
                            activity.scanView.removeSpacing();
                            activity.scanView.disableFadingEdge();
                            activity.imageAdapter.updateFromBitmaps(activity.previewImages);
                            activity.imageAdapter.notifyDataSetChanged();
                            activity.scanView.setResultListVisible(Boolean.valueOf(true));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
