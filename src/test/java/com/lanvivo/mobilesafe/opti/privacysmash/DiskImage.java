package com.lanvivo.mobilesafe.opti.privacysmash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * A disk-image file standing for the data partition: real JPEGs at known offsets among random
 * bytes, optionally a truncated JPEG. Also resets the scanner's statics and waits on the main
 * looper for the scanner's thread.
 */
public final class DiskImage {
    public final File file;
    public final List<Long> offsets = new ArrayList<Long>();
    public final List<byte[]> photos = new ArrayList<byte[]>();
    public long truncatedAt = -1;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Random random = new Random(42);

    public DiskImage(File file) {
        this.file = file;
    }

    public DiskImage filler(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        out.write(bytes, 0, size);
        return this;
    }

    public DiskImage photo(int width, int height) throws Exception {
        byte[] jpeg = jpeg(width, height);
        offsets.add((long) out.size());
        photos.add(jpeg);
        out.write(jpeg, 0, jpeg.length);
        return this;
    }

    /** The first half of a JPEG: its start marker without its end. */
    public DiskImage truncated(int width, int height) throws Exception {
        byte[] jpeg = jpeg(width, height);
        truncatedAt = out.size();
        out.write(jpeg, 0, jpeg.length / 2);
        return this;
    }

    public DiskImage write() throws Exception {
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(out.toByteArray());
        stream.close();
        System.setProperty("filerec.partition", file.getPath());
        return this;
    }

    private byte[] jpeg(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** Clears PrivacySmashScanner's static state left by an earlier test. */
    public static void resetScanner() throws Exception {
        for (Field field : PrivacySmashScanner.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (the scanner's thread posts to it). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }
}
