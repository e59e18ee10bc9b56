/*
 * Runs BitmapDecoder under Robolectric with invalid image data rejected, so failures come back as
 * null the way they do on a device.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Decoding subsamples to the pixel budget, gives the image's own bounds, and fails with null. */
@RunWith(RobolectricTestRunner.class)
public class BitmapDecoderTest {
    @Before
    public void setUp() {
        // As on a device: bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @After
    public void tearDown() {
        // Restores Robolectric's permissive default for later tests in the same process.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
    }

    @Test
    public void subsamplesToTheBudgetAndGivesTheFullBounds() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        BitmapFactory.Options out = new BitmapFactory.Options();
        // The 400x200 source has 80000 pixels; under a 5000-pixel budget it decodes at a quarter
        // each way, 100x50, which fits the budget exactly, while out receives the source bounds.
        Bitmap bitmap = BitmapDecoder.decode(jpeg.toByteArray(), 100 * 50, out).getBitmap();
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        assertEquals(400, out.outWidth);
        assertEquals(200, out.outHeight);
        // Without a budget, the one-argument form decodes this image at half width, 200.
        assertEquals(400 / 2, BitmapDecoder.decode(jpeg.toByteArray()).getBitmap().getWidth());
    }

    @Test
    public void bytesThatAreNoImageGiveNull() {
        // Zero bytes and an empty array both give null rather than throwing.
        assertNull(BitmapDecoder.decode(new byte[512]));
        assertNull(BitmapDecoder.decode(new byte[0]));
    }
}
