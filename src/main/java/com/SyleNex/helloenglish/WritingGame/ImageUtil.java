package com.SyleNex.helloenglish.WritingGame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.SyleNex.common.server.CAServerInterface;

/**
 * Image helpers of the writing game.
 */
public class ImageUtil {

    public static final String UPLOAD_URL = "https://mail.example/english-app/utility/uploadVoiceDataToS3.php";

    /**
     * Turns a drawing (dark strokes on a light or transparent ground) into an opaque grey image
     * with light strokes on black, the form the classifier reads. A pixel's ink is its opacity
     * times its darkness.
     */
    public static Bitmap invert(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float luminance = (0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p)) / 255f;
            int ink = Math.round(255 * (Color.alpha(p) / 255f) * (1 - luminance));
            pixels[i] = Color.rgb(ink, ink, ink);
        }
        Bitmap inverted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        inverted.setPixels(pixels, 0, width, 0, 0, width, height);
        return inverted;
    }

    /**
     * Uploads a saved drawing to the media upload script, marked with the user's name. Returns
     * whether the server accepted it.
     */
    public static boolean uploadMediaFile(String filePath, String username) {
        return CAServerInterface.uploadMediaFile(filePath, UPLOAD_URL, "", username);
    }
}
