package com.lanvivo.mobilesafe.opti.privacysmash.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes encoded image bytes, subsampled to at most a given number of pixels.
 */
public final class BitmapDecoder {

    /** Pixel budget of a thumbnail (grid cover, scan preview). */
    private static final int THUMBNAIL_PIXELS = 160 * 160;

    public static final class DecodeResult {
        private final Bitmap bitmap;

        DecodeResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private BitmapDecoder() {
    }

    public static DecodeResult decode(byte[] data) {
        return decode(data, THUMBNAIL_PIXELS, new BitmapFactory.Options());
    }

    /**
     * Fills out.outWidth/outHeight with the full image's bounds.
     *
     * @return null if the bytes don't decode.
     */
    public static DecodeResult decode(byte[] data, int maxPixels, BitmapFactory.Options out) {
        if (data == null || data.length == 0) {
            return null;
        }
        out.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, out);
        int width = out.outWidth;
        int height = out.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sample = 1;
        while ((long) (width / sample) * (height / sample) > maxPixels) {
            sample *= 2;
        }
        out.inJustDecodeBounds = false;
        out.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, out);
        // The bounds shown are the image's own, not the subsampled bitmap's.
        out.outWidth = width;
        out.outHeight = height;
        return bitmap == null ? null : new DecodeResult(bitmap);
    }
}
