package com.lanvivo.mobilesafe.opti.privacysmash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scanner shared by the scan screen, the found-image grid and the detail screen. The
 * SmashServer does the work on its own thread; every callback reaches the listeners on the main
 * thread. The result list is the screens' common list: getResults() always returns the same
 * list holding the same FileRecord objects. The scanner lives while any bound screen remains.
 */
public final class PrivacySmashScanner {

    /**
     * A found image: type, byte offset on the device and length. key is "type:offset:length".
     */
    public static class FileRecord {
        public final int type;
        public final long offset;
        public final int length;
        public final String path;
        public final String key;
        public boolean recovered;
        public String savedPath;

        public FileRecord(int type, long offset, int length, String path) {
            this.type = type;
            this.offset = offset;
            this.length = length;
            this.path = path;
            this.key = type + ":" + offset + ":" + length;
        }
    }

    /**
     * Callbacks from the scanner, on the main thread. onThumbnail carries the bytes of a found
     * image, or of a record read by SmashPacket.createPositioned / fromFileRecord; onSmashed
     * reports a record overwritten by SmashPacket.fromRecord. onStateChanged(1): a scan started.
     */
    public interface PrivacySmashListener {
        void onStateChanged(int state);

        void onProgress(long current, long total);

        void onFinished();

        void onFileFound(int type, long offset, int size, String path);

        void onThumbnail(int type, long offset, int size, byte[] data);

        void onSmashed(int type, long offset, int size);
    }

    private static final ArrayList<FileRecord> results = new ArrayList<FileRecord>();
    private static final List<PrivacySmashListener> listeners = new CopyOnWriteArrayList<PrivacySmashListener>();
    private static final Set<Activity> screens = new HashSet<Activity>();
    private static SmashServer server;
    private static boolean initialized;
    private static boolean scanReady;
    /** The relay of the running scan; events of a stopped scan are dropped. */
    private static Relay currentScan;

    private PrivacySmashScanner() {
    }

    public static void init() {
        if (server == null) {
            server = new SmashServer();
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setServer(SmashServer smashServer) {
        server = smashServer;
    }

    public static void startScan() {
        scanReady = false;
        currentScan = new Relay(true);
        server.startScan(currentScan);
    }

    public static boolean isScanning() {
        return currentScan != null;
    }

    public static void stopScan() {
        if (currentScan != null) {
            currentScan = null;
            scanReady = true;
            server.stopScan();
        }
    }

    public static void resetProgress() {
        scanReady = false;
    }

    public static void clearResults() {
        synchronized (results) {
            results.clear();
        }
    }

    public static void addResult(FileRecord record) {
        synchronized (results) {
            results.add(record);
        }
    }

    /** Puts the results in device order, one record per key. */
    public static void prepareResults() {
        synchronized (results) {
            Collections.sort(results, new Comparator<FileRecord>() {
                @Override
                public int compare(FileRecord a, FileRecord b) {
                    return a.offset < b.offset ? -1 : (a.offset == b.offset ? 0 : 1);
                }
            });
            Set<String> keys = new HashSet<String>();
            for (int i = results.size() - 1; i >= 0; i--) {
                if (!keys.add(results.get(i).key)) {
                    results.remove(i);
                }
            }
        }
    }

    public static ArrayList<FileRecord> getResults() {
        return results;
    }

    public static boolean hasResults() {
        return !results.isEmpty();
    }

    /** A scan has ended (run to its end or stopped) and its results are final. */
    public static boolean isScanReady() {
        return scanReady;
    }

    public static boolean isEnabled() {
        return initialized && server != null;
    }

    /** A scan or a smash is running. */
    public static boolean isBusy() {
        return currentScan != null || (server != null && server.isSmashing());
    }

    public static void send(SmashPacket packet) {
        server.send(packet, new Relay(false));
    }

    public static void addListener(PrivacySmashListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PrivacySmashListener listener) {
        listeners.remove(listener);
    }

    public static void bind(Activity activity) {
        screens.add(activity);
    }

    public static void unbind(Activity activity) {
        screens.remove(activity);
    }

    /** Drops the screen; with no bound screen left, stops the scan and forgets its results. */
    public static void release(Activity activity) {
        screens.remove(activity);
        if (screens.isEmpty()) {
            stopScan();
            clearResults();
            scanReady = false;
            initialized = false;
        }
    }

    /** Hands the server's events to the listeners on the main thread. */
    private static final class Relay implements PrivacySmashListener {
        private final boolean scan;

        Relay(boolean scan) {
            this.scan = scan;
        }

        private void deliver(final int slot, final int type, final long a, final long b, final Object data) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (scan && currentScan != Relay.this) {
                        return;
                    }
                    if (scan && slot == 2) {
                        currentScan = null;
                        scanReady = true;
                    }
                    for (PrivacySmashListener l : listeners) {
                        switch (slot) {
                            case 0: l.onStateChanged(type); break;
                            case 1: l.onProgress(a, b); break;
                            case 2: l.onFinished(); break;
                            case 3: l.onFileFound(type, a, (int) b, (String) data); break;
                            case 4: l.onThumbnail(type, a, (int) b, (byte[]) data); break;
                            default: l.onSmashed(type, a, (int) b); break;
                        }
                    }
                }
            });
        }

        @Override
        public void onStateChanged(int state) {
            deliver(0, state, 0, 0, null);
        }

        @Override
        public void onProgress(long current, long total) {
            deliver(1, 0, current, total, null);
        }

        @Override
        public void onFinished() {
            deliver(2, 0, 0, 0, null);
        }

        @Override
        public void onFileFound(int type, long offset, int size, String path) {
            deliver(3, type, offset, size, path);
        }

        @Override
        public void onThumbnail(int type, long offset, int size, byte[] data) {
            deliver(4, type, offset, size, data);
        }

        @Override
        public void onSmashed(int type, long offset, int size) {
            deliver(5, type, offset, size, null);
        }
    }
}
