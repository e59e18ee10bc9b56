/*
 * Drives PrivacySmashScanner against a disk image built by DiskImage and records each listener
 * callback as a string, so a test can compare the whole callback sequence, and the bytes
 * delivered, with one equality. The scanner keeps its listeners, results and flags in statics, so
 * setUp clears them before it writes a fresh image, installs a SmashServer, calls init and
 * registers the Recorder. The tests cover a full scan, a stop issued right after start, a read
 * followed by a smash of one record, and how the results and the enabled state follow the screens
 * bound to the scanner.
 */
package com.lanvivo.mobilesafe.opti.privacysmash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacySmashScannerTest {
    /**
     * Each test gets its own image file in a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records every callback as text, and the bytes replied. */
    static final class Recorder implements PrivacySmashScanner.PrivacySmashListener {
        /**
         * Entries have the form "kind type:offset:size" in arrival order, so a single list
         * comparison checks both which callbacks came and their order.
         */
        final List<String> events = new ArrayList<String>();
        final List<byte[]> data = new ArrayList<byte[]>();
        final List<Long> progress = new ArrayList<Long>();
        /**
         * Set only by onFinished; the scan test polls it to know when to stop idling the looper.
         */
        boolean finished;

        public void onStateChanged(int state) {
            events.add("state " + state);
        }

        public void onProgress(long current, long total) {
            // Kept as a whole percentage by integer division, so current 3 of total 4 is stored as
            // 75.
            progress.add(current * 100 / total);
        }

        public void onFinished() {
            finished = true;
        }

        public void onFileFound(int type, long offset, int size, String path) {
            events.add("found " + type + ":" + offset + ":" + size);
        }

        public void onThumbnail(int type, long offset, int size, byte[] bytes) {
            events.add("data " + type + ":" + offset + ":" + size);
            // Kept in callback order, so index i lines up with the i-th found photo.
            data.add(bytes);
        }

        public void onSmashed(int type, long offset, int size) {
            events.add("smashed " + type + ":" + offset + ":" + size);
        }
    }

    private final Recorder recorder = new Recorder();
    private DiskImage disk;

    @Before
    public void setUp() throws Exception {
        // Runs first, so that listeners or results left in the statics by an earlier test cannot
        // add events to this Recorder.
        DiskImage.resetScanner();
        // Layout: 70000 random bytes, photo 0 at offset 70000, 3001 bytes, half of a JPEG (start
        // marker without end), 40000 bytes, photos 1 and 2 back to back, then 5000 bytes; the half
        // JPEG must yield no event.
        disk = new DiskImage(tmp.newFile("data.img")).filler(70000).photo(64, 48).filler(3001)
                .truncated(80, 60).filler(40000).photo(30, 90).photo(16, 16).filler(5000).write();
        PrivacySmashScanner.setServer(new SmashServer());
        PrivacySmashScanner.init();
        PrivacySmashScanner.addListener(recorder);
    }

    @After
    public void tearDown() {
        // DiskImage.write set this property; clearing it keeps the next test from reading this
        // image.
        System.clearProperty("filerec.partition");
    }

    @Test
    public void scanCarvesExactlyThePhotosAndReachesFullProgress() throws Exception {
        PrivacySmashScanner.startScan();
        // True straight after startScan, before any looper idle, so the flag is set synchronously.
        assertTrue(PrivacySmashScanner.isScanning());
        DiskImage.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.finished;
            }
        });

        List<String> expected = new ArrayList<String>();
        expected.add("state 1");
        for (int i = 0; i < disk.photos.size(); i++) {
            // Type 1 with the exact offset and full JPEG length, so each photo must be carved from
            // its start marker through its end marker and no further.
            String key = "1:" + disk.offsets.get(i) + ":" + disk.photos.get(i).length;
            expected.add("found " + key);
            expected.add("data " + key);
            // The thumbnail bytes are the whole original JPEG, not a re-encoded image.
            assertArrayEquals(disk.photos.get(i), recorder.data.get(i));
        }
        assertEquals(expected, recorder.events);
        // The last report reaches 100 percent, and more than ten reports arrived along the way.
        assertEquals(Long.valueOf(100), recorder.progress.get(recorder.progress.size() - 1));
        assertTrue(recorder.progress.size() > 10);
        assertFalse(PrivacySmashScanner.isScanning());
        assertTrue(PrivacySmashScanner.isScanReady());
    }

    @Test
    public void stoppedScanDeliversNothingMore() throws Exception {
        PrivacySmashScanner.startScan();
        // Stopped before the looper has run even once.
        PrivacySmashScanner.stopScan();
        // The pause gives the scanner thread time to post anything it would still send; the
        // condition is already true, so the next call idles the looper exactly once.
        Thread.sleep(300);
        DiskImage.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // Not even "state 1" arrives, so the state change also goes through the looper and is
        // dropped by the stop.
        assertTrue(recorder.events.isEmpty());
        assertFalse(recorder.finished);
        assertTrue(PrivacySmashScanner.isScanReady());
    }

    @Test
    public void readReturnsTheRecordAndSmashOverwritesOnlyIt() throws Exception {
        byte[] before = Files.readAllBytes(disk.file.toPath());
        // Photo 1 at its own offset and JPEG length, typed 1 like scanned records.
        PrivacySmashScanner.FileRecord record = new PrivacySmashScanner.FileRecord(1, disk.offsets.get(1),
                disk.photos.get(1).length, disk.file.getPath());
        // Two packets are queued: the first yields the thumbnail callback, the second the smash.
        PrivacySmashScanner.send(SmashPacket.fromFileRecord(record));
        PrivacySmashScanner.send(SmashPacket.fromRecord(record));
        // Busy is already true right after send, before the looper runs.
        assertTrue(PrivacySmashScanner.isBusy());
        DiskImage.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.events.size() == 2;
            }
        });

        assertEquals(Arrays.asList("data " + record.key, "smashed " + record.key), recorder.events);
        // The read returns the original bytes, so it was handled before the overwrite.
        assertArrayEquals(disk.photos.get(1), recorder.data.get(0));
        assertFalse(PrivacySmashScanner.isBusy());
        byte[] after = Files.readAllBytes(disk.file.toPath());
        // The image is small, so the offset fits an int.
        int start = (int) record.offset;
        // Bytes before the record are unchanged, the record's range is all zeros, and the bytes
        // after it are unchanged with the file length kept.
        assertArrayEquals(Arrays.copyOf(before, start), Arrays.copyOf(after, start));
        assertArrayEquals(new byte[record.length], Arrays.copyOfRange(after, start, start + record.length));
        assertArrayEquals(Arrays.copyOfRange(before, start + record.length, before.length),
                Arrays.copyOfRange(after, start + record.length, after.length));
    }

    @Test
    public void resultsLastWhileABoundScreenRemains() {
        Activity grid = new Activity();
        Activity detail = new Activity();
        PrivacySmashScanner.bind(grid);
        PrivacySmashScanner.bind(detail);
        // The record at offset 9 is added twice and the one at offset 2 comes after it;
        // prepareResults leaves two records, sorted by offset so "1:2:5" comes first.
        PrivacySmashScanner.addResult(new PrivacySmashScanner.FileRecord(1, 9, 5, null));
        PrivacySmashScanner.addResult(new PrivacySmashScanner.FileRecord(1, 2, 5, null));
        PrivacySmashScanner.addResult(new PrivacySmashScanner.FileRecord(1, 9, 5, null));
        PrivacySmashScanner.prepareResults();
        assertEquals("1:2:5", PrivacySmashScanner.getResults().get(0).key);
        assertEquals(2, PrivacySmashScanner.getResults().size());

        PrivacySmashScanner.unbind(detail);
        PrivacySmashScanner.release(detail);
        // With the grid still bound, releasing the detail screen keeps the results and the enabled
        // state.
        assertTrue(PrivacySmashScanner.hasResults());
        assertTrue(PrivacySmashScanner.isEnabled());
        PrivacySmashScanner.unbind(grid);
        PrivacySmashScanner.release(grid);
        // Unbinding and releasing the last bound screen drops the results and disables the
        // scanner.
        assertFalse(PrivacySmashScanner.hasResults());
        assertFalse(PrivacySmashScanner.isEnabled());
    }
}
