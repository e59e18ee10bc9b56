/*
 * Exercises MainActivity's scan screen on partitions built by DiskImage, with RootManager's rooted
 * flag forced true through reflection. A scan goes from the visible scan button through the
 * progress view and stop button to either the grid of found photos or the no-image texts with a
 * restart button; a missing or zero-length partition ends the same way as one without photos. The
 * preview test feeds thumbnails straight into activity.scanCallback to check that previews come
 * only from cached bitmaps and are paced by the main looper's clock, and a last test round-trips
 * BoundedLinkedList through Java serialization.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.privacysmash.DiskImage;
import com.lanvivo.mobilesafe.opti.privacysmash.PrivacySmashScanner;
import com.lanvivo.mobilesafe.opti.privacysmash.image.ImageCache;
import com.qihoo360.mobilesafe.support.root.RootManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan screen's job on a disk image, with root granted. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        DiskImage.resetScanner();
        Field rooted = RootManager.class.getDeclaredField("rooted");
        rooted.setAccessible(true);
        // Every test here runs as on a rooted device.
        rooted.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("filerec.partition");
    }

    private void start(DiskImage disk) throws Exception {
        // write also sets filerec.partition, so the image is in place before the screen exists.
        disk.write();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void clickScan() {
        // Clicks only the first visible InnerButton and fails the test if there is none.
        for (int i = 0; i < activity.scanView.getChildCount(); i++) {
            View child = activity.scanView.getChildAt(i);
            if (child instanceof InnerButton && child.getVisibility() == View.VISIBLE) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no scan button");
    }

    private <T extends View> T child(Class<T> type) {
        // Returns the last child of the given type, or null if there is none.
        T found = null;
        for (int i = 0; i < activity.scanView.getChildCount(); i++) {
            if (type.isInstance(activity.scanView.getChildAt(i))) {
                found = type.cast(activity.scanView.getChildAt(i));
            }
        }
        return found;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scans to the end, which shows the no-image texts and the restart button. */
    private void scanFindsNothing() throws Exception {
        clickScan();
        // Waits for the scanner to report ready, then checks that the screen shows the no-image
        // text and the restart button.
        DiskImage.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PrivacySmashScanner.isScanReady();
            }
        });
        assertEquals(activity.getString(R.string.privacy_smash_click_btn_find_no_image_desc),
                text(R.id.smash_privacy_desc_textview));
        assertEquals(View.VISIBLE, activity.restartButton.getVisibility());
    }

    @Test
    public void scanFindsThePhotosAndOpensTheGrid() throws Exception {
        // 300000 random bytes, then four photos 40, 48, 56 and 64 pixels wide, each followed by
        // 50000 bytes.
        final DiskImage disk = new DiskImage(tmp.newFile("data.img")).filler(300000);
        for (int i = 0; i < 4; i++) {
            disk.photo(40 + 8 * i, 32).filler(50000);
        }
        start(disk);
        clickScan();
        // The progress view and the stop button are visible right after the click, before the
        // looper runs.
        assertEquals(View.VISIBLE, child(CircularProgressView.class).getVisibility());
        assertEquals(View.VISIBLE, activity.stopButton.getVisibility());
        DiskImage.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // On finishing, the screen starts the grid activity.
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacySmashImageScanActivity.class.getName(), grid.getComponent().getClassName());
        TextView count = (TextView) child(GalleryButton.class).findViewById(R.id.innerGalleryFindTextView);
        assertTrue(count.getText().toString().startsWith("4"));
        assertEquals(activity.getEstimateText(), text(R.id.smash_privacy_desc_textview));
        // Four photos were found, but the preview keeps three, and the gallery adapter matches it.
        assertEquals(3, activity.previewImages.size());
        assertEquals(3, child(GalleryButton.class).gallery.getAdapter().getCount());
        assertEquals(4, PrivacySmashScanner.getResults().size());
        for (int i = 0; i < 4; i++) {
            // The results follow disk order, keyed type:offset:length.
            assertEquals("1:" + disk.offsets.get(i) + ":" + disk.photos.get(i).length,
                    PrivacySmashScanner.getResults().get(i).key);
        }
    }

    @Test
    public void noImageShowsTheTextsThenStopAndRestartScanAgain() throws Exception {
        // 200000 random bytes with no JPEG, so nothing is found.
        start(new DiskImage(tmp.newFile("empty.img")).filler(200000));
        scanFindsNothing();
        assertEquals(View.GONE, activity.stopButton.getVisibility());

        // Restart hides itself and starts a new scan while keeping a single GalleryButton in the
        // scan view.
        activity.restartButton.performClick();
        assertEquals(View.GONE, activity.restartButton.getVisibility());
        int lists = 0;
        for (int i = 0; i < activity.scanView.getChildCount(); i++) {
            lists += activity.scanView.getChildAt(i) instanceof GalleryButton ? 1 : 0;
        }
        assertEquals(1, lists);
        assertTrue(PrivacySmashScanner.isScanning());
        // Stopping shows a different no-image text than a finished scan, shows restart again and
        // starts no activity.
        activity.stopButton.performClick();
        assertTrue(!PrivacySmashScanner.isScanning());
        assertEquals(activity.getString(R.string.privacy_smash_find_no_image_desc),
                text(R.id.smash_privacy_desc_textview));
        assertEquals(View.VISIBLE, activity.restartButton.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingOrEmptyPartitionEndsAsNothingFound() throws Exception {
        // A file that does not exist and a zero-length file; the statics are reset on each pass,
        // and the property is set by hand since no DiskImage writes it.
        for (File partition : new File[] {new File(tmp.getRoot(), "missing.img"), tmp.newFile("zero.img")}) {
            DiskImage.resetScanner();
            System.setProperty("filerec.partition", partition.getPath());
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            scanFindsNothing();
        }
    }

    @Test
    public void previewsTakeOnlyCachedBitmapsAndPaceTheQueue() throws Exception {
        // A tiny image whose scan is stopped at once, so only the thumbnails fed below reach the
        // screen.
        start(new DiskImage(tmp.newFile("empty.img")).filler(1000));
        clickScan();
        PrivacySmashScanner.stopScan();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (int i = 0; i < 6; i++) {
            // Six thumbnails at offsets 0 to 5 with size 10, cached under the keys "1:i:10".
            activity.scanCallback.onThumbnail(1, i, 10, jpeg.toByteArray());
            if (i == 0) {
                // The cache dropped the first thumbnail before the screen took it.
                ImageCache.getInstance().put("1:0:10", null);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = (TextView) child(GalleryButton.class).findViewById(R.id.innerGalleryFindTextView);
        // The count still includes the thumbnail whose bitmap was dropped.
        assertTrue(count.getText().toString().startsWith("6"));
        assertEquals(3, activity.previewImages.size());
        // The fifth bitmap waits its turn in the queue.
        assertNotSame(ImageCache.getInstance().get("1:5:10"), activity.previewImages.getTail());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertSame(ImageCache.getInstance().get("1:5:10"), activity.previewImages.getTail());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void previewListSurvivesSerialization() throws Exception {
        // Capacity 3, so adding four drops the oldest, "a".
        BoundedLinkedList<String> list = new BoundedLinkedList<String>(3);
        list.addAll(Arrays.asList("a", "b", "c", "d"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(list);
        out.close();
        BoundedLinkedList<String> copy = (BoundedLinkedList<String>)
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Arrays.asList("b", "c", "d"), copy);
        // The copy keeps its capacity through serialization: adding "e" drops "b".
        copy.add("e");
        assertEquals(Arrays.asList("c", "d", "e"), copy);
    }
}
