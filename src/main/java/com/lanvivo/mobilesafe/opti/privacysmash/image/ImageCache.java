package com.lanvivo.mobilesafe.opti.privacysmash.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded images by key ("type:offset:size", the detail screen adds "l"), with their decode
 * bounds. A key may hold null: it counts as present, and a null bitmap means "ask again". Over its
 * memory budget the cache drops the least recently used bitmaps but keeps their keys, as nulls.
 * getInstance() is the one cache the scan screen, the grid and the detail screen share.
 */
public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private final LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
    private final HashMap<String, BitmapFactory.Options> options = new HashMap<String, BitmapFactory.Options>();
    private final long maxBytes = Runtime.getRuntime().maxMemory() / 8;
    private long bytes;

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return false, storing nothing, for a bitmap larger than the whole budget.
     */
    public synchronized boolean put(String key, Bitmap bitmap) {
        long size = sizeOf(bitmap);
        if (size > maxBytes) {
            return false;
        }
        bytes += size - sizeOf(bitmaps.put(key, bitmap));
        Iterator<Map.Entry<String, Bitmap>> eldest = bitmaps.entrySet().iterator();
        while (bytes > maxBytes) {
            Map.Entry<String, Bitmap> entry = eldest.next();
            if (entry.getValue() != null && !entry.getKey().equals(key)) {
                bytes -= sizeOf(entry.getValue());
                entry.setValue(null);
            }
        }
        return true;
    }

    private static long sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    public synchronized Bitmap get(String key) {
        return bitmaps.get(key);
    }

    public synchronized boolean contains(String key) {
        return bitmaps.containsKey(key);
    }

    public synchronized void putOptions(String key, BitmapFactory.Options op) {
        options.put(key, op);
    }

    public synchronized BitmapFactory.Options getOptions(String key) {
        return options.get(key);
    }

    public synchronized void clear() {
        bitmaps.clear();
        options.clear();
        bytes = 0;
    }
}
