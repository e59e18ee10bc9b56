/*
 * Posts a single auto-cancelling notification with a custom layout holding a title and a summary;
 * tapping it opens the given intent or, by default, the app's launcher activity. NotificationStyle
 * supplies the Notification, the content view and the title color. The same Notification object is
 * reused and changed on every show call, and it is always posted under one fixed id.
 */
package com.lanvivo.mobilesafe.opti.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.ui.main.AppEnterActivity;
import com.lanvivo.mobilesafe.ui.context.ContextHolder;
import com.qihoo360.mobilesafe.util.ActivityHelper;

public final class BootTimeNotifier {

    private final Context context;

    private final int notificationId;

    private final Notification notification;

    private final NotificationManager notificationManager;

    public BootTimeNotifier() {
        context = ContextHolder.context;
        notificationId = 361;
        notificationManager = (NotificationManager) ActivityHelper.getSystemService(context, Context.NOTIFICATION_SERVICE);
        notification = NotificationStyle.createNotification();
    }

    public final void show(final CharSequence title,
                           final CharSequence summary,
                           Intent intent) {

        // A non-empty title cancels whatever is posted under this id and becomes the new ticker;
        // with an empty title the ticker from an earlier call stays on the reused Notification.
        if (!TextUtils.isEmpty(title)) {
            notificationManager.cancel(notificationId);
            notification.tickerText = null;
            notification.tickerText = title;
        }

        notification.icon = R.drawable.notify_icon_normal;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (intent == null) {
            intent = new Intent(context, AppEnterActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("itextra_key_from", 2);
        }

        // setFlags replaces any flags already on the intent, including ones a caller set.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationStyle.setNotificationView(context, notification, R.layout.autorun_notification_boot_time, notification.contentIntent);
        // getTitleColor never returns null, so the title color is always applied.
        if (NotificationStyle.getTitleColor(context) != null) {
            notification.contentView.setTextColor(R.id.autorun_notify_title, NotificationStyle.getTitleColor(context));
        }

        // A null or empty title or summary hides its view instead of showing blank text.
        if (title != null && title.length() > 0) {
            notification.contentView.setTextViewText(R.id.autorun_notify_title, title);
        } else {
            notification.contentView.setViewVisibility(R.id.autorun_notify_title, View.GONE);
        }

        if (summary != null && summary.length() > 0) {
            notification.contentView.setTextViewText(R.id.autorun_notify_summary, summary);
        } else {
            notification.contentView.setViewVisibility(R.id.autorun_notify_summary, View.GONE);
        }

        notification.when = 15000000;
        try {
            // Posting failures are swallowed, so show does not throw from here.
            notificationManager.notify(notificationId, notification);
        } catch (Exception ignored) {
        }
    }
}
