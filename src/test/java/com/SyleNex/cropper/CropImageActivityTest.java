/*
 * Checks that CropImageActivity, given a source image uri and CropImageOptions in its intent,
 * crops to the initial window and writes the result to the output uri. The test paints a 40 x 20
 * PNG, red on the left half and blue on the right, sets the window to the right half, and
 * registers a file as the content resolver's stream for the output uri. Loading and saving run off
 * the main thread, so until() polls while running the main looper, first for the crop rectangle
 * and then for the activity finishing. NATIVE graphics mode gives real bitmap encoding, decoding
 * and pixel values.
 */
package com.SyleNex.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The crop screen loads the given image, and its crop button writes the part in the window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
    @Test
    public void theGivenImageIsCroppedToTheWindow() throws Exception {
        // A 40 x 20 image: red on the left half, blue on the right.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // x runs from 20 to 39, the right half, over all 20 rows.
        for (int x = 20; x < 40; x++) for (int y = 0; y < 20; y++) image.setPixel(x, y, Color.BLUE);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(source);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        CropImageOptions options = new CropImageOptions();
        // Rect(20, 0, 40, 20) is 20 wide and 20 tall and covers exactly the blue half.
        options.initialCropWindowRectangle = new Rect(20, 0, 40, 20);
        // The crop goes to a content uri (as a caller's provider hands one), written to a file here.
        options.outputUri = Uri.parse("content://photos.example/cropped.png");
        // registerOutputStream makes writes to that uri go into the cropped file, so the saved
        // bytes can be read back from disk.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(options.outputUri, new FileOutputStream(cropped));
        options.outputCompressFormat = Bitmap.CompressFormat.PNG;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(source)).putExtra("CROP_IMAGE_EXTRA_OPTIONS", options);
        ActivityController<CropImageActivity> screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup();
        final CropImageActivity activity = screen.get();
        // getCropRect only matches once the image has loaded and the initial window has been
        // applied, which happens asynchronously.
        assertTrue(until(() -> new Rect(20, 0, 40, 20).equals(activity.cropImageView.getCropRect())));
        activity.cropButton.performClick();
        // Waiting for isFinishing means the save has ended, so the result code and result intent
        // are set before they are read.
        assertTrue(until(activity::isFinishing));
        CropImage.ActivityResult result = shadowOf(activity).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        // The message is the error's text, so a failed save shows its cause in the assertion.
        assertNull(String.valueOf(result.error), result.error);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(options.outputUri, result.uri);
        byte[] png = java.nio.file.Files.readAllBytes(cropped.toPath());
        Bitmap written = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(20, written.getWidth());
        assertEquals(20, written.getHeight());
        // Pixel (10, 10) of the 20 x 20 output comes from pixel (30, 10) of the source, which is
        // blue; a wrong window would give red.
        assertEquals(Color.BLUE, written.getPixel(10, 10));
        screen.pause().stop().destroy();
    }

    /** Waits up to five seconds, running the main looper, for the loading or saving thread. */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and gives up after 5000 ms, returning false so the caller's assertTrue
        // fails instead of hanging.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }
}
