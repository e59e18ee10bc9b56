/*
 * Shows a notification with a progress bar that is refreshed by polling rather than on each
 * update. start sets running and schedules updateRunnable on a Handler bound to the constructing
 * thread's looper. setProgress only stores the value; the runnable redraws every 500 ms when that
 * value has changed, until stop clears running, removes the callback and cancels the notification.
 * showUpdate sets the ticker, icon, tap intent and textColor, and setIntent retargets the tap to
 * UpdateScreen; the runnable reuses what they leave on the shared Notification.
 */
package com.lanvivo.mobilesafe.opti.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.ui.main.AppEnterActivity;
import com.lanvivo.mobilesafe.opti.update.UpdateScreen;
import com.lanvivo.mobilesafe.ui.context.ContextHolder;
import com.qihoo360.mobilesafe.util.ActivityHelper;

public final class ProgressNotifier {

    private final Handler handler;

    /**
     * Runs every 500 ms while running. It redraws and re-posts only when progress changed since
     * the last draw. start resets lastProgress to -1, so the first tick always draws.
     */
    private final Runnable updateRunnable = new Runnable() {

        @Override
        public final void run() {
            if (lastProgress != progress) {
                lastProgress = progress;
                // The content view is rebuilt on every draw, so logo, text, color and bar are all
                // reapplied each time; a logoResId of -1 keeps the layout's own image.
                NotificationStyle.setNotificationView(context, notification, R.layout.progress_notification, notification.contentIntent);
                if (logoResId != -1) {
                    notification.contentView.setImageViewResource(R.id.progress_notification_logo, logoResId);
                }

                progressText = ActivityHelper.formatText(context, new Object[]{progress});
                notification.contentView.setTextViewText(R.id.progress_notification_text, progressText);
                if (textColor != null) {
                    notification.contentView.setTextColor(R.id.progress_notification_text, textColor);
                }
                // The maximum is 100, so progress is drawn as a percentage: a value of 42 fills 42
                // of 100.
                notification.contentView.setProgressBar(R.id.progress_notification_progress, 100, progress, false);
                try {
                    notificationManager.notify(notificationId, notification);
                } catch (final Exception ignored) {
                }
            }
            if (running) {
                handler.postDelayed(this, 500);
            }
        }
    };

    private final Context context;

    private final int notificationId;

    private int logoResId = -1;

    private Integer textColor;
    private final Notification notification;

    private final NotificationManager notificationManager;
    private int lastProgress = -1;

    private String progressText;
    private int progress;
    private boolean running = false;

    public ProgressNotifier() {
        handler = new Handler();
        context = ContextHolder.context;
        notificationId = 360;
        notificationManager = (NotificationManager) ActivityHelper.getSystemService(context, Context.NOTIFICATION_SERVICE);
        notification = NotificationStyle.createNotification();
    }

    public final void showUpdate(final CharSequence message, Intent intent) {
        // A non-empty message cancels the current notification under this id and becomes the
        // ticker.
        if (!TextUtils.isEmpty(message)) {
            notificationManager.cancel(notificationId);
            notification.tickerText = null;
            notification.tickerText = message;
        }

        notification.icon = R.drawable.notify_icon_update;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (intent == null) {
            intent = new Intent(context,AppEnterActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("itextra_key_from", 2);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Read once here and then applied by the runnable on every redraw.
        textColor = NotificationStyle.getTitleColor(context);
    }

    /**
     * Values set while not running are dropped, and start then resets progress to 0.
     */
    public final void setProgress(final int progress) {
        if (running) {
            this.progress = progress;
        }
    }

    public final void start() {
        if (!running) {
            running = true;
            // A lastProgress of -1 differs from the progress of 0 set next, so the first tick, 1
            // ms later, draws the empty bar. A second start while already running does nothing.
            lastProgress = -1;
            setProgress(0);
            handler.postDelayed(updateRunnable, 1);
        }
    }

    /**
     * Works on a clone, so the caller's intent is left unchanged; the clone's component is
     * replaced by UpdateScreen and its flags by single-top. The intent must be non-null.
     */
    public final void setIntent(final Intent intent) {
        final Intent intentClone = (Intent) intent.clone();
        intentClone.setClass(context, UpdateScreen.class);
        intentClone.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(context, 0, intentClone, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void stop() {
        running = false;
        // Removing the callback drops any tick still queued, and the notification is cancelled
        // even if start was never called.
        handler.removeCallbacks(updateRunnable);
        notificationManager.cancel(notificationId);
    }

    public final boolean isRunning() {
        return running;
    }
}
