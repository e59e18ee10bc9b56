package com.lanvivo.mobilesafe.opti.privacysmash;

import android.util.Log;

import com.qihoo360.mobilesafe.support.root.ProcessRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Works on the data partition on one background thread: carves the JPEG images out of its bytes,
 * reads a record's bytes back, and smashes (zero-fills) a record on the device. The partition is
 * the block device mounted at /data (read and written as root), or the path the setting
 * filerec.partition names, such as a disk-image file, which is read directly.
 */
public final class SmashServer {
    private static final String TAG = "SmashServer";
    /** The type code of a JPEG image. */
    public static final int TYPE_JPEG = 1;
    /** A candidate longer than this is not taken for an image. */
    private static final int MAX_LENGTH = 32 * 1024 * 1024;
    private static final int WINDOW = 1024 * 1024;

    private final AtomicInteger smashing = new AtomicInteger();
    private volatile AtomicBoolean stopFlag = new AtomicBoolean();
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "SmashServer");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public SmashServer() {
        worker.allowCoreThreadTimeOut(true);
    }

    /** The partition: the setting filerec.partition, else the device mounted at /data. */
    static String partitionPath() {
        String path = System.getProperty("filerec.partition");
        if (path != null) {
            return path;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] fields = line.split(" ");
                    if (fields.length > 1 && "/data".equals(fields[1])) {
                        return fields[0];
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
        }
        return null;
    }

    void startScan(final PrivacySmashScanner.PrivacySmashListener out) {
        final AtomicBoolean stop = new AtomicBoolean();
        stopFlag = stop;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                scan(out, stop);
            }
        });
    }

    void stopScan() {
        stopFlag.set(true);
    }

    boolean isSmashing() {
        return smashing.get() > 0;
    }

    void send(final SmashPacket packet, final PrivacySmashScanner.PrivacySmashListener out) {
        if (packet.command == SmashPacket.SMASH) {
            smashing.incrementAndGet();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Partition partition = null;
                try {
                    partition = new Partition(partitionPath());
                    if (packet.command == SmashPacket.SMASH) {
                        partition.zero(packet.offset, packet.length);
                        out.onSmashed(packet.type, packet.offset, packet.length);
                    } else {
                        byte[] data = new byte[packet.length];
                        int n = partition.read(packet.offset, data, packet.length);
                        out.onThumbnail(packet.type, packet.offset, packet.length, Arrays.copyOf(data, n));
                    }
                } catch (IOException e) {
                    Log.w(TAG, "packet failed", e);
                    // A read that fails replies with no bytes, which decode to nothing.
                    if (packet.command == SmashPacket.READ) {
                        out.onThumbnail(packet.type, packet.offset, packet.length, new byte[0]);
                    }
                } finally {
                    if (partition != null) {
                        partition.close();
                    }
                    if (packet.command == SmashPacket.SMASH) {
                        smashing.decrementAndGet();
                    }
                }
            }
        });
    }

    /**
     * Walks the partition for the JPEG start marker FF D8 FF and reports each image that runs
     * whole to its end marker: found, its bytes, and progress in bytes whenever the percentage
     * rises. A stopped scan reports nothing more but the end.
     */
    private void scan(PrivacySmashScanner.PrivacySmashListener out, AtomicBoolean stop) {
        out.onStateChanged(1);
        String path = partitionPath();
        Partition partition = null;
        long total = 0;
        try {
            partition = new Partition(path);
            Window w = new Window(partition);
            total = partition.size;
            long reported = 0;
            long pos = 0;
            while (pos + 2 < total && !stop.get()) {
                if (w.get(pos) == 0xFF && w.get(pos + 1) == 0xD8 && w.get(pos + 2) == 0xFF) {
                    int length = carve(w, pos);
                    if (length > 0) {
                        byte[] data = new byte[length];
                        partition.read(pos, data, length);
                        out.onFileFound(TYPE_JPEG, pos, length, path);
                        out.onThumbnail(TYPE_JPEG, pos, length, data);
                        pos += length;
                    } else {
                        pos++;
                    }
                } else {
                    pos++;
                }
                if (pos * 100 / total > reported * 100 / total && pos < total) {
                    reported = pos;
                    out.onProgress(pos, total);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "scan of " + path + " failed", e);
        } finally {
            if (partition != null) {
                partition.close();
            }
        }
        // An empty or unreadable partition ends at 100 % too, as a scan that found nothing.
        if (!stop.get()) {
            long end = Math.max(total, 1);
            out.onProgress(end, end);
        }
        out.onFinished();
    }

    /**
     * The length of the JPEG starting at start: its segments are followed to the scan data, the
     * scan data to the next marker, until the end marker FF D9. Returns -1 when the bytes break
     * the structure or end first (a truncated image).
     */
    static int carve(Window w, long start) throws IOException {
        long q = start + 2;
        boolean inScan = false;
        while (q - start < MAX_LENGTH) {
            int b = w.get(q);
            int m = w.get(q + 1);
            if (b < 0 || m < 0) {
                return -1;
            }
            if (inScan) {
                // In scan data FF 00 is a data byte, FF D0..D7 a restart marker, FF FF fill.
                if (b != 0xFF || m == 0x00 || (m >= 0xD0 && m <= 0xD7)) {
                    q += b == 0xFF ? 2 : 1;
                    continue;
                }
                if (m == 0xFF) {
                    q++;
                    continue;
                }
                inScan = false;
            }
            if (b != 0xFF) {
                return -1;
            }
            if (m == 0xFF) {
                q++;
            } else if (m == 0xD9) {
                return (int) (q + 2 - start);
            } else if (m < 0xC0 || (m >= 0xD0 && m <= 0xD8)) {
                return -1;
            } else {
                int hi = w.get(q + 2);
                int lo = w.get(q + 3);
                if (hi < 0 || lo < 0 || (hi << 8 | lo) < 2) {
                    return -1;
                }
                q += 2 + (hi << 8 | lo);
                inScan = m == 0xDA;
            }
        }
        return -1;
    }

    /** Byte access to the partition through a buffer of one aligned megabyte. */
    static final class Window {
        private final Partition partition;
        private final byte[] buffer = new byte[WINDOW];
        private long base = -1;
        private int filled;

        Window(Partition partition) {
            this.partition = partition;
        }

        /** The byte at pos, or -1 past the end. */
        int get(long pos) throws IOException {
            if (base < 0 || pos < base || pos >= base + WINDOW) {
                base = pos - pos % WINDOW;
                filled = partition.read(base, buffer, WINDOW);
            }
            return pos - base < filled ? buffer[(int) (pos - base)] & 0xFF : -1;
        }
    }

    /**
     * The partition opened for reading or zero-filling: a file this process can read (a disk
     * image) directly, else the block device through root with dd.
     */
    static final class Partition {
        private final String path;
        private final RandomAccessFile file;
        final long size;

        Partition(String path) throws IOException {
            if (path == null) {
                throw new IOException("no partition");
            }
            this.path = path;
            File f = new File(path);
            if (f.canRead()) {
                file = new RandomAccessFile(f, "r");
                size = file.length();
            } else {
                file = null;
                size = blockDeviceSize(f);
            }
        }

        /** Reads up to len bytes at pos into buf; returns how many there were. */
        int read(long pos, byte[] buf, int len) throws IOException {
            int n = 0;
            if (file != null) {
                file.seek(pos);
                for (int r; n < len && (r = file.read(buf, n, len - n)) > 0; ) {
                    n += r;
                }
                return n;
            }
            long skip = pos % 512;
            Process p = root("dd", "if=" + path, "bs=512", "skip=" + pos / 512, "count=" + (skip + len + 511) / 512);
            InputStream in = p.getInputStream();
            try {
                for (long s; skip > 0 && (s = in.skip(skip)) > 0; ) {
                    skip -= s;
                }
                for (int r; n < len && (r = in.read(buf, n, len - n)) > 0; ) {
                    n += r;
                }
            } finally {
                p.destroy();
            }
            return n;
        }

        /** Overwrites len bytes at pos with zeros, and only those. */
        void zero(long pos, int len) throws IOException {
            if (file == null) {
                Process p = root("dd", "if=/dev/zero", "of=" + path, "bs=1", "seek=" + pos, "count=" + len,
                        "conv=notrunc");
                try {
                    if (p.waitFor() != 0) {
                        throw new IOException("dd failed");
                    }
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return;
            }
            RandomAccessFile out = new RandomAccessFile(path, "rw");
            try {
                out.seek(pos);
                out.write(new byte[len]);
            } finally {
                out.close();
            }
        }

        void close() {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
            }
        }

        private static Process root(String... args) throws IOException {
            Process p = new ProcessRunner().run(args[0], new ArrayList<String>(Arrays.asList(args)),
                    new ArrayList<String>(), null);
            if (p == null) {
                throw new IOException("no root");
            }
            return p;
        }

        /** The size of a block device, from /proc/partitions (in 1024-byte blocks). */
        private static long blockDeviceSize(File device) throws IOException {
            String name = device.getCanonicalFile().getName();
            BufferedReader reader = new BufferedReader(new FileReader("/proc/partitions"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] fields = line.trim().split("\\s+");
                    if (fields.length == 4 && fields[3].equals(name)) {
                        return Long.parseLong(fields[2]) * 1024;
                    }
                }
            } finally {
                reader.close();
            }
            throw new IOException("unknown device " + name);
        }
    }
}
