package com.lanvivo.mobilesafe.opti.privacysmash.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Decoded images by key ("type:offset:size", the detail screen adds "l"), with their decode
 * bounds. A key may hold null: it counts as present, and a null bitmap means "ask again".
 * getInstance() is the one cache the scan screen, the grid and the detail screen share.
 */
public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private final HashMap<String, BitmapFactory.Options> options = new HashMap<String, BitmapFactory.Options>();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * Thumbnails are small (see BitmapDecoder), so every bitmap is kept: always true.
     */
    public synchronized boolean put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
        return true;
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
    }
}
