/*
 * Resolves an integer channel ID once per process and keeps it in a static cache. getChannelId
 * tries four sources in a fixed order: the numeric tail of the channel string from
 * ChannelProvider, the value stored under "qh_cid" in MainPrefs, a marker entry name inside the
 * installed APK, and the first line of the asset cid.dat. Every value found, except the stored
 * one, is written back under "qh_cid". A fixed fallback is cached when all four sources yield -1.
 */
package com.lanvivo.mobilesafe.channel;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lanvivo.mobilesafe.opti.pref.MainPrefs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelIdResolver {
    /**
     * -1 means not yet resolved; any negative value makes getChannelId run the whole lookup again.
     */
    private static int cachedChannelId = -1;

    public static int getChannelId(final Context context) {
        if (cachedChannelId < 0) {
            int channelId = readIdFromChannel(context);
            // An ID derived from the current channel string takes priority over whatever was
            // stored earlier and overwrites it.
            if (channelId != -1) {
                MainPrefs.putInt("qh_cid", channelId);
                cachedChannelId = channelId;
                return channelId;
            }

            // The stored value is checked before the APK and asset scans, so once any ID has been
            // stored those scans are skipped on later runs unless the channel string yields an ID.
            channelId = MainPrefs.getInt("qh_cid");
            if (channelId != -1) {
                cachedChannelId = channelId;
                return channelId;
            }

            channelId = readIdFromApk(context);
            if (channelId != -1) {
                MainPrefs.putInt("qh_cid", channelId);
                cachedChannelId = channelId;
                return channelId;
            }

            channelId = readIdFromAssets(context);
            if (channelId != -1) {
                MainPrefs.putInt("qh_cid", channelId);
                cachedChannelId = channelId;
                return channelId;
            }

            // The fallback goes only into the static cache, not into MainPrefs, so the next
            // process tries every source again.
            if (cachedChannelId == -1) {
                cachedChannelId = 100134;
            }
        }
        return cachedChannelId;
    }

    private static int readIdFromChannel(Context context) {
        String channel = ChannelProvider.getChannel(context);
        int result = -1;

        // Null and "default" leave result at -1. Otherwise everything after the first seven
        // characters is parsed, e.g. "abcdefg123" gives 123. A string of seven characters or
        // fewer, or a non-numeric tail, gives -1.
        if (channel != null && !channel.equals("default")) {
            if (channel.length() <= 7) {
                result = -1;
            } else {
                String idString;
                try {
                    idString = channel.substring(7).trim();
                    result = Integer.parseInt(idString);
                } catch (Exception e) {
                    return -1;
                }
            }
        }
        return result;
    }

    private static int readIdFromAssets(Context context) {
        int result = -1;
        AssetManager assetManager = context.getAssets();
        DataInputStream dataInputStream = null;

        String idString;
        try {
            // Each failure here ends in the catch and leaves result at -1: a missing cid.dat, an
            // empty file (readLine returns null, so trim throws) or a non-numeric line.
            dataInputStream = new DataInputStream(assetManager.open("cid.dat"));
            idString = dataInputStream.readLine();
            String trimmedId = idString.trim();
            result = Integer.parseInt(trimmedId);
        } catch (Exception e) {
            // Ignore exceptions
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (Exception e) {
                    // Ignore closing exceptions
                }
            }
        }

        return result;
    }

    private static int readIdFromApk(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String matchedId = null;
        ZipFile zipFile = null;

        try {
            // sourceDir is the path of the installed APK, which is read here as a plain zip
            // archive.
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/qhcid_")) {
                    // The ID is the second "_"-separated piece of the entry name, so
                    // "META-INF/qhcid_2001" gives "2001". A name with more underscores still
                    // yields only the piece after the first one.
                    String[] parts = entryName.split("_");
                    if (parts != null && parts.length >= 2) {
                        matchedId = parts[1];
                    }
                    // Only the first marker entry is considered
                    break;
                }
            }
        } catch (IOException e) {
            // Ignore exceptions
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // Ignore closing exceptions
                }
            }
        }

        return parseId(matchedId);
    }

    private static int parseId(String idString) {
        int result = -1;
        // Null or empty input and any parse failure both give -1, the value the resolver treats as
        // not found.
        if (!TextUtils.isEmpty(idString)) {
            try {
                result = Integer.parseInt(idString);
            } catch (Throwable t) {
                // Ignore parsing exceptions
            }
        }
        return result;
    }

}
