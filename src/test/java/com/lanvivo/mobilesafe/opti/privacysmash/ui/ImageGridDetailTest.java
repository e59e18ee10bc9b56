/*
 * Runs the flow from a scan on MainActivity to the found-image grid
 * (PrivacySmashImageScanActivity) and the detail screen (PrivacySmashImageDetailActiviy) on a disk
 * image holding three photos. setUp resets the scanner statics and ImageCache, makes invalid
 * bitmap data decode to null, and sets RootManager's rooted flag by reflection. Each test calls
 * openGrid first, which scans, drops one cover from the cache and builds the grid from the intent
 * MainActivity started. The helpers lay out the grid's ListView to read its cells and look records
 * up in the scanner's results by key; the tests check recovery to external storage, smashing that
 * zeroes only a photo's bytes, the failure hint and the detail screen's key list.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.dialog.CommonDialog;
import com.lanvivo.filerec.ui.common.layout.CommonBottomBar1;
import com.lanvivo.filerec.ui.common.layout.CommonBottomBar2;
import com.lanvivo.mobilesafe.opti.privacysmash.DiskImage;
import com.lanvivo.mobilesafe.opti.privacysmash.PrivacySmashScanner;
import com.lanvivo.mobilesafe.opti.privacysmash.image.ImageCache;
import com.lanvivo.mobilesafe.opti.ui.widget.ClearMasterTitleBar;
import com.qihoo360.mobilesafe.support.root.RootManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The found-image grid and the detail screen on a scanned disk image: recover and smash. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridDetailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DiskImage disk;
    private PrivacySmashImageScanActivity grid;

    @Before
    public void setUp() throws Exception {
        DiskImage.resetScanner();
        ImageCache.getInstance().clear();
        // As on a device: bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The static rooted flag is set to true through reflection, so the screens act as on a
        // rooted device.
        Field rooted = RootManager.class.getDeclaredField("rooted");
        rooted.setAccessible(true);
        rooted.setBoolean(null, true);
        // 70000 random bytes, then photos 48, 64 and 80 pixels wide and 32 high, each followed by
        // 30000 bytes; photo 1 is the 64*32 one the detail test reads.
        disk = new DiskImage(tmp.newFile("data.img")).filler(70000);
        for (int i = 0; i < 3; i++) {
            disk.photo(48 + 16 * i, 32).filler(30000);
        }
        disk.write();
    }

    @After
    public void tearDown() {
        System.clearProperty("filerec.partition");
        // Puts Robolectric's permissive decoding back for other test classes.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
    }

    /** Scans from the main screen, which opens the grid. */
    private void openGrid() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = main.get();
        // Clicks every visible InnerButton, not just the first.
        for (int i = 0; i < activity.scanView.getChildCount(); i++) {
            View child = activity.scanView.getChildAt(i);
            if (child instanceof InnerButton && child.getVisibility() == View.VISIBLE) {
                child.performClick();
            }
        }
        // MainActivity finishes itself once it has started the grid.
        DiskImage.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A cover the cache dropped: the grid reads it back from the device.
        ImageCache.getInstance().put(key(2), null);
        grid = Robolectric.buildActivity(PrivacySmashImageScanActivity.class, intent).setup().get();
        // The grid is built from MainActivity's intent before MainActivity is destroyed; the idle
        // then runs work the new grid posted.
        main.destroy();
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        DiskImage.idleUntil(condition);
    }

    /** The grid's visible cells, in order. */
    private List<View> cells() {
        // The list has no children until it is measured and laid out, here at 480x800.
        ListView list = (ListView) grid.findViewById(R.id.lvMediaProgress);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<View> cells = new ArrayList<View>();
        // Each list child is a row of cells; cells that are not VISIBLE are left out, so the count
        // equals the number of photos shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
                    cells.add(row.getChildAt(j));
                }
            }
        }
        return cells;
    }

    private ImageView cover(int cell) {
        return (ImageView) cells().get(cell).findViewById(R.id.ivIcon);
    }

    private String key(int photo) {
        // Keys have the form type:offset:length, with type 1 for these photos, matching the
        // scanner's record keys.
        return "1:" + disk.offsets.get(photo) + ":" + disk.photos.get(photo).length;
    }

    private PrivacySmashScanner.FileRecord record(int photo) {
        // Returns null once the photo's record has left the results, which the smash tests use as
        // a wait condition.
        for (PrivacySmashScanner.FileRecord r : PrivacySmashScanner.getResults()) {
            if (r.key.equals(key(photo))) {
                return r;
            }
        }
        return null;
    }

    /** Taps a cover; returns the detail screen opened for it. */
    private ActivityController<PrivacySmashImageDetailActiviy> openDetail(int cell) throws Exception {
        // Tapping a cover starts the detail screen for a result with request code 1; Robolectric
        // does not launch it, so the test builds it from the recorded intent.
        cells().get(cell).findViewById(R.id.ivIcon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        ActivityController<PrivacySmashImageDetailActiviy> detail =
                Robolectric.buildActivity(PrivacySmashImageDetailActiviy.class, started.intent).setup();
        idle();
        return detail;
    }

    private void closeDetail(ActivityController<PrivacySmashImageDetailActiviy> detail) {
        // After the detail is finished and destroyed, the grid is given a cancelled result so it
        // runs its result handling before its cells are read again.
        detail.get().finish();
        detail.pause().stop().destroy();
        shadowOf(grid).receiveResult(new Intent(grid, PrivacySmashImageDetailActiviy.class), Activity.RESULT_CANCELED, null);
        idle();
    }

    /** The text of the latest toast, a CommonToast (its own view). */
    private static String toastText() {
        // CommonToast sets its own view, so the text is read from the toast_text view inside it
        // instead of from the toast's message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gridOpensTheDetailWhichRecoversThePhoto() throws Exception {
        openGrid();
        assertEquals(3, cells().size());
        // Waits until the grid has decoded photo 2 again from the partition, since openGrid left a
        // null in the cache for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ImageCache.getInstance().get(key(2)) != null;
            }
        });
        idle();
        for (int i = 0; i < 3; i++) {
            // Each cover shows the very Bitmap object held in the cache.
            assertSame(ImageCache.getInstance().get(key(i)), ((BitmapDrawable) cover(i).getDrawable()).getBitmap());
        }
        View count = grid.findViewById(R.id.total_num_center);
        // The total is drawn as a digit image, so three photos show the sysclear_number_3
        // drawable.
        assertEquals(R.drawable.sysclear_number_3,
                shadowOf(count.findViewById(R.id.sysclear_number3).getBackground()).getCreatedFromResId());

        final ActivityController<PrivacySmashImageDetailActiviy> controller = openDetail(1);
        final PrivacySmashImageDetailActiviy detail = controller.get();
        // The detail opens at the tapped cell's index, with its items in the grid's order.
        assertEquals(1, detail.currentIndex);
        assertEquals(key(1), detail.items.get(1).key);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The detail caches its large bitmap under the record key with "l" appended.
                return detail.bitmapCache.get(key(1) + "l") != null;
            }
        });
        // Called directly once the large bitmap exists, so the info texts reflect the decoded
        // size.
        detail.updateDetailInfo();
        assertTrue(text(detail, R.id.image_detail_dpi).contains("64*32"));
        // The position is shown in 512-byte sectors: an offset of 512000 would read 1000.
        assertTrue(text(detail, R.id.image_detail_position).contains(String.valueOf(disk.offsets.get(1) / 512)));
        assertTrue(text(detail, R.id.image_detail_size).contains(
                com.lanvivo.mobilesafe.opti.util.NetworkUtils.formatSize(disk.photos.get(1).length)));

        CommonBottomBar1 bar = (CommonBottomBar1) detail.findViewById(R.id.btnSmash);
        // The primary button recovers the photo.
        bar.getPrimaryButton().performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return record(1).recovered;
            }
        });
        File saved = new File(record(1).savedPath);
        // The copy goes to a fixed folder under DCIM on external storage, with a name of the form
        // IMG_ plus digits plus .jpg.
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/已恢复照片"), saved.getParentFile());
        assertTrue(saved.getName().matches("IMG_\\d+\\.jpg"));
        byte[] image = Files.readAllBytes(disk.file.toPath());
        int at = disk.offsets.get(1).intValue();
        // The saved file holds exactly the photo's bytes from the partition.
        assertArrayEquals(Arrays.copyOfRange(image, at, at + disk.photos.get(1).length), Files.readAllBytes(saved.toPath()));

        // After recovery the secondary button carries the directory label and opens an ACTION_VIEW
        // on the saved file's Uri.
        assertEquals(detail.getString(R.string.sysclear_dilog_btn_dir), bar.getSecondaryButton().getText().toString());
        bar.getSecondaryButton().performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());

        closeDetail(controller);
        // Only the recovered photo's cell shows the recovery mark.
        assertEquals(View.VISIBLE, cells().get(1).findViewById(R.id.has_recovery).getVisibility());
        assertEquals(View.GONE, cells().get(0).findViewById(R.id.has_recovery).getVisibility());

        ClearMasterTitleBar title = (ClearMasterTitleBar) grid.findViewById(R.id.scan_titlebar);
        // The title bar's setting view opens a popup whose scan-again entry asks for confirmation;
        // confirming starts MainActivity with main_action_scan_again set and finishes the grid.
        title.getSettingView().performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        grid.findViewById(R.id.sysclear_title_scan_again).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        Intent again = shadowOf(grid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("main_action_scan_again", false));
        assertTrue(grid.isFinishing());
    }

    @Test
    public void smashOverwritesOnlyThePhotoAndTheGridClosesWhenEmpty() throws Exception {
        openGrid();
        // Snapshot after the scan and before any smash, so every later comparison is against the
        // untouched image.
        final byte[] before = Files.readAllBytes(disk.file.toPath());

        // The detail's smash: its button is hidden, and smashes under any label but "directory".
        final ActivityController<PrivacySmashImageDetailActiviy> controller = openDetail(2);
        CommonBottomBar1 bar = (CommonBottomBar1) controller.get().findViewById(R.id.btnSmash);
        // The label is set away from the directory text so that the click takes the smash branch.
        bar.getSecondaryButton().setText(R.string.privacy_smash_sms_btn);
        bar.getSecondaryButton().performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return controller.get().isFinishing() || record(2) == null;
            }
        });
        idle();
        // The done tip is formatted with the number smashed, one here.
        assertEquals(controller.get().getString(R.string.privacy_smash_image_done_tip, 1), toastText());
        byte[] after = Files.readAllBytes(disk.file.toPath());
        int at = disk.offsets.get(2).intValue();
        int end = at + disk.photos.get(2).length;
        // Only photo 2's range is zeroed; the bytes on both sides are unchanged.
        assertArrayEquals(new byte[end - at], Arrays.copyOfRange(after, at, end));
        assertArrayEquals(Arrays.copyOfRange(before, 0, at), Arrays.copyOfRange(after, 0, at));
        assertArrayEquals(Arrays.copyOfRange(before, end, before.length), Arrays.copyOfRange(after, end, after.length));
        closeDetail(controller);
        // The smashed photo's cell is gone after returning to the grid.
        assertEquals(2, cells().size());

        // The grid's smash of the selected photos (the selection boxes are hidden too).
        for (View cell : cells()) {
            // Selects each of the two remaining cells.
            cell.findViewById(R.id.cbCheck).performClick();
        }
        ((CommonBottomBar2) grid.findViewById(R.id.smash_btn_bar)).getSecondaryButton().performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The grid finishes itself once its last photos are smashed.
                return grid.isFinishing();
            }
        });
        assertEquals(grid.getString(R.string.privacy_smash_image_done_tip, 2), toastText());
        byte[] image = Files.readAllBytes(disk.file.toPath());
        // The expected image is the first snapshot with all three photo ranges zeroed, since photo
        // 2 was smashed before and photos 0 and 1 now.
        for (int i = 0; i < 3; i++) {
            at = disk.offsets.get(i).intValue();
            Arrays.fill(before, at, at + disk.photos.get(i).length, (byte) 0);
        }
        assertArrayEquals(before, image);
    }

    @Test
    public void bytesThatDoNotDecodeShowTheHintLinkingToAbout() throws Exception {
        openGrid();
        // The photo's bytes on the device changed after the scan.
        RandomAccessFile file = new RandomAccessFile(disk.file, "rw");
        file.seek(disk.offsets.get(0));
        file.write(new byte[disk.photos.get(0).length]);
        file.close();

        final ActivityController<PrivacySmashImageDetailActiviy> controller = openDetail(0);
        final PrivacySmashImageDetailActiviy detail = controller.get();
        CommonBottomBar1 bar = (CommonBottomBar1) detail.findViewById(R.id.btnSmash);
        bar.getPrimaryButton().performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A failed recovery shows the hint in the bar's label.
                return bar.getLabel().getVisibility() == View.VISIBLE;
            }
        });
        CharSequence hint = bar.getLabel().getText();
        assertEquals(detail.getString(R.string.privacy_smash_recovery_image_failure), hint.toString());
        // The hint carries exactly one link, which opens PrivacySmashAbout.
        ClickableSpan[] links = ((Spanned) hint).getSpans(0, hint.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(bar.getLabel());
        assertEquals(PrivacySmashAbout.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The failed recovery leaves the record unrecovered and without a saved path.
        assertFalse(record(0).recovered);
        assertNull(record(0).savedPath);
    }

    @Test
    public void detailKeepsToTheKeysItWasGiven() throws Exception {
        openGrid();
        // Started without key extras, the detail finishes at once.
        assertTrue(Robolectric.buildActivity(PrivacySmashImageDetailActiviy.class).setup().get().isFinishing());

        // A selection of the first and last photo; the last is smashed.
        Intent intent = new Intent().putExtra("extra_keys", new String[] {key(0), key(2)}).putExtra("extra_index", 1);
        PrivacySmashImageDetailActiviy detail =
                Robolectric.buildActivity(PrivacySmashImageDetailActiviy.class, intent).setup().get();
        CommonBottomBar1 bar = (CommonBottomBar1) detail.findViewById(R.id.btnSmash);
        bar.getSecondaryButton().setText(R.string.privacy_smash_sms_btn);
        bar.getSecondaryButton().performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return record(2) == null;
            }
        });
        // After the smash the detail's items hold only photo 0's record; photo 1 is not pulled in
        // even though it is still among the results.
        assertEquals(Arrays.asList(record(0)), detail.items);
        // The scanner's results keep photos 0 and 1.
        assertEquals(2, PrivacySmashScanner.getResults().size());
    }
}
