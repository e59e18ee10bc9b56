/*
 * Works out which text color fits the system notification background, and builds the Notification
 * objects and custom content views used by both notifiers. getTitleColor computes the color once
 * and caches it in a static field. From GINGERBREAD up it tries fixed lists of display builds,
 * then samples the brightness of the default notification background, then model lists, then the
 * text color of the system status-bar title style. Below GINGERBREAD it reads the color of the
 * title TextView in the inflated default layout. Both probes build a throwaway notification
 * through createNotification, so they get the same per-model setup as the real notifications.
 */
package com.lanvivo.mobilesafe.opti.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lanvivo.filerec.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class NotificationStyle {

    /**
     * Holds the result of getTitleColor; once it is non-null it is returned directly and nothing
     * in this class clears it, so probing runs once per process.
     */
    public static volatile Integer cachedTitleColor = null;

    public static volatile int cachedColorFlag = -1;

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Fallback used when every probe fails or a listed device is forced to gray.
     */
    public static final int grayColor = Color.rgb(0x82, 0x82, 0x82);

    /**
     * Returns a non-null color: any exception during probing becomes null, null becomes grayColor,
     * and that fallback is cached as well.
     */
    public static Integer getTitleColor(final Context context) {
        Integer titleColor = cachedTitleColor;
        if (titleColor == null) {
            try {
                if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                    titleColor = findTitleColorFromDisplay(context);
                    // Display lists and sampling gave no answer, or this was the excluded display
                    // build, so the color comes from the named system style applied to a fresh
                    // TextView.
                    if (titleColor == null) {
                        final TextView textView = new TextView(context);
                        textView.setTextAppearance(context, Resources.getSystem().getIdentifier("TextAppearance.StatusBar.EventContent.Title", "style", "android"));
                        titleColor = textView.getTextColors().getDefaultColor();
                    }
                } else {
                    titleColor = findTitleColorFromLayout(context);
                }
            } catch (final Exception ignored) {
                titleColor = null;
            }

            if (titleColor == null) {
                titleColor = grayColor;
            }
            cachedTitleColor = titleColor;
        }
        return titleColor;
    }

    /**
     * Returns white or black from background brightness, gray or white for listed display builds
     * or models, or null when nothing decides. A null return sends getTitleColor to the style
     * lookup.
     */
    private static Integer findTitleColorFromDisplay(final Context context) {

        final String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        // For this one display build the method returns null at once, so the lists, the sampling
        // and the model checks never run for it.
        if ("msm8625-user 4.1.2 jzo54k eng.zyc.20140213.155540 test-keys".equals(display)) {
            return null;
        }

        final String[] gray = {
                "l1e.dd.fw.f8.0813.v3.02",
                "l1ets.hykj3.q.f9.1217.v3.05",
                "pm202cf_old_f700_ch1_v1.0.5",
                "2.3.007.p1.131114.5218d"};
        final String[] white = {
                "x909trom_12_140516_beta"};

        final List<String> grayList = Arrays.asList(gray);
        final List<String> whiteList = Arrays.asList(white);

        Integer titleColor = null;
        // Entries are compared with the lowercased Build.DISPLAY. A match skips both sampling and
        // the model checks, because both run only while titleColor is still null.
        if (grayList.contains(display)) {
            titleColor = grayColor;
        } else if (whiteList.contains(display)) {
            titleColor = Color.WHITE;
        }

        if (titleColor == null) {
            try {
                final Drawable drawable = getNotificationBackground(context);
                // Only bitmap and nine-patch backgrounds are sampled; any other drawable, or null,
                // goes straight to the model checks.
                if (drawable != null && (drawable instanceof BitmapDrawable || drawable instanceof NinePatchDrawable)) {
                    // Non-opaque backgrounds get an alpha-capable config so transparency can be
                    // measured. A zero intrinsic size makes createBitmap throw, and the Throwable
                    // catch then leads to the model checks.
                    final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    final boolean hasAlpha = drawable.getOpacity() != PixelFormat.OPAQUE;
                    if (bitmap != null) {
                        final Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        drawable.draw(canvas);

                        final int pixelStep = 4;
                        final int height = bitmap.getHeight();
                        final int width = bitmap.getWidth();
                        int countAlpha = 0;
                        int countRed = 0;
                        int countGreen = 0;
                        int countBlue = 0;

                        // A width and height of at least 4 keep both step sizes at 1 or more, so
                        // the loops advance. They sample an inner grid that skips the left and top
                        // edges: for 100x64, stepWidth 25 gives columns 25, 50 and 75, and row
                        // step 16 gives rows 16, 32 and 48, nine pixels in all.
                        if (width >= pixelStep && height >= pixelStep) {
                            final int stepWidth = width / pixelStep;
                            int count = 0;
                            for (int j = stepWidth; j < width; j += stepWidth) {
                                for (int i = height / pixelStep; i < height; i += height / pixelStep) {
                                    count++;
                                    countRed += Color.red(bitmap.getPixel(j, i));
                                    countGreen += Color.green(bitmap.getPixel(j, i));
                                    countBlue += Color.blue(bitmap.getPixel(j, i));
                                    if (hasAlpha) {
                                        countAlpha += Color.alpha(bitmap.getPixel(j, i));
                                    }
                                }
                            }
                            if (count != 0) {
                                // perceived brightness of the sampled background pixels
                                int average = (299 * (countRed / count) + 587 * (countGreen / count) + 114 * (countBlue / count) + 500) / 1000;
                                // Alpha is summed and checked only for non-opaque backgrounds;
                                // opaque ones are judged by brightness alone.
                                if (hasAlpha && (countAlpha / count) <= 5) {
                                    // background too transparent to judge, fall back to the model lists
                                } else if (average < 120) {
                                    // Channel averages are truncated before weighting, and the
                                    // +500 rounds the division by 1000. Averages of 50/50/50 give
                                    // (14950+29350+5700+500)/1000 = 50, under 120, so white;
                                    // 200/200/200 give 200, so black.
                                    return Color.WHITE;
                                } else {
                                    return Color.BLACK;
                                }
                            }
                        }
                    }
                }
            } catch (final Throwable ignored) {
            }

            // Applies only when sampling decided nothing, and only from ICE_CREAM_SANDWICH up. A
            // model starting with "vivo" that is not in vivoSupported is forced to gray. A listed one
            // stays undecided. A model in grayModels is gray on every version when its value is null,
            // otherwise only on the listed SDK levels.
            final String model = Build.MODEL;
            // Keys are matched against the lowercased model, so they must be written in lowercase.
            final HashMap<String, ArrayList<Integer>> vivoSupported = new HashMap<String, ArrayList<Integer>>();
            vivoSupported.put("vivo x3t", null);
            vivoSupported.put("vivo x909t", null);
            vivoSupported.put("vivo s3", null);
            vivoSupported.put("vivo v1", null);
            vivoSupported.put("vivo s7i(t)", null);

            final HashMap<String, ArrayList<Integer>> grayModels = new HashMap<String, ArrayList<Integer>>();
            grayModels.put("bbk s6t", null);
            grayModels.put("bafei b610", null);

            // Only this key has a version list, so it is gray on ICE_CREAM_SANDWICH_MR1 and
            // undecided on every other level.
            final ArrayList<Integer> imiVersions = new ArrayList<Integer>();
            imiVersions.add(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
            grayModels.put("imi", imiVersions);

            if (!TextUtils.isEmpty(model) && sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final String value = model.toLowerCase();
                if (value.startsWith("vivo")) {
                    if (!vivoSupported.containsKey(value)) {
                        titleColor = grayColor;
                    } else if (vivoSupported.get(value) == null || vivoSupported.get(value).contains(sdkVersion)) {
                    } else {
                        titleColor = grayColor;
                    }
                } else if (grayModels.containsKey(value)) {
                    if (grayModels.get(value) == null) {
                        titleColor = grayColor;
                    } else if (grayModels.get(value).contains(sdkVersion)) {
                        titleColor = grayColor;
                    }
                }
            }
        }
        // A null here means no list, sample or model rule applied.
        return titleColor;
    }

    /**
     * Pre-GINGERBREAD probe: it fills the default event layout with a known title string, applies
     * it into a throwaway LinearLayout and reads the color of the TextView showing that string.
     * Any failure yields null, which getTitleColor turns into gray.
     */
    private static Integer findTitleColorFromLayout(final Context context) {
        Integer titleColor = null;
        try {
            final Notification notification = createNotification();
            notification.setLatestEventInfo(context, context.getString(R.string.autorun_notify_title), context.getString(R.string.autorun_boot_time_notification_summary), null);
            final LinearLayout layout = new LinearLayout(context);
            final View view = notification.contentView.apply(context, layout);
            if (view != null && view instanceof ViewGroup) {
                titleColor = findTextColor((ViewGroup) view, context.getString(R.string.autorun_notify_title));
                layout.removeAllViews();
            }
        } catch (final Exception ignored) {
        }
        return titleColor;
    }

    /**
     * Used by both notifiers and both background probes. On the listed models, matched
     * case-insensitively, a declared field internalApp is set to 1 by reflection. If that fails
     * the stack trace is printed and the plain notification is still returned.
     */
    public static Notification createNotification() {
        final Notification notification = new Notification();
        if (Build.MODEL.equalsIgnoreCase("meizu_m9")
                || Build.MODEL.equalsIgnoreCase("m9")
                || Build.MODEL.equalsIgnoreCase("meizu mx")
                || Build.MODEL.equalsIgnoreCase("mx")
                || Build.MODEL.equalsIgnoreCase("m030")
                || Build.MODEL.equalsIgnoreCase("m031")
                || Build.MODEL.equalsIgnoreCase("m032")
                || Build.MODEL.equalsIgnoreCase("m040")
                || Build.MODEL.equalsIgnoreCase("m045")
                || Build.MODEL.equalsIgnoreCase("m351")
                || Build.MODEL.equalsIgnoreCase("m353")
                || Build.MODEL.equalsIgnoreCase("m355")
                || Build.MODEL.equalsIgnoreCase("m356")) {
            try {
                final Field internalApp = Notification.class.getDeclaredField("internalApp");
                internalApp.setAccessible(true);
                internalApp.set(notification, 1);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return notification;
    }

    /**
     * Follows one path down the view tree. A TextView whose text equals title returns its default
     * color. The first nested group met before a match becomes the new root, so siblings after it
     * are never visited. Null is returned when the current group ends without a match.
     */
    private static Integer findTextColor(ViewGroup viewGroup, final String title) {
        search:
        while (true) {
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
                if (viewGroup.getChildAt(i) instanceof TextView) {
                    final TextView textView = (TextView) viewGroup.getChildAt(i);
                    if (title.equals(textView.getText().toString())) {
                        return textView.getTextColors().getDefaultColor();
                    }
                } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    // descend into the first nested group and restart the scan there
                    viewGroup = (ViewGroup) viewGroup.getChildAt(i);
                    continue search;
                }
            }
            return null;
        }
    }

    /**
     * Each call replaces contentView with a fresh RemoteViews for layoutResId, dropping earlier
     * text, color and visibility changes, so callers must reapply them afterwards. A null
     * pendingIntent leaves the current contentIntent unchanged.
     */
    public static void setNotificationView(final Context context, final Notification notification, int layoutResId, final PendingIntent pendingIntent) {
        notification.contentView = new RemoteViews(context.getPackageName(), layoutResId);
        if (pendingIntent != null) {
            notification.contentIntent = pendingIntent;
        }
    }

    /**
     * Inflates the layout behind the default event content view and returns the drawable its root
     * background currently shows. A missing background throws inside the try and yields null, as
     * does any other failure.
     */
    private static Drawable getNotificationBackground(final Context context) {
        Drawable background = null;
        try {
            final Notification notification = createNotification();
            notification.setLatestEventInfo(context, context.getString(R.string.autorun_notify_title), context.getString(R.string.autorun_boot_time_notification_summary), null);
            final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    notification.contentView.getLayoutId(), new LinearLayout(context), false);
            if (view != null) {
                background = view.getBackground().getCurrent();
            }
        } catch (final Throwable ignored) {

        }
        return background;
    }
}
