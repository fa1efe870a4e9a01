package com.SyleNex.helloenglish.WritingGame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;

/**
 * Recognises a hand-written character in a small grey image (light strokes on black, as made by
 * ImageUtil.invert). It scores the 62 classes of WritinhMainActivity.indexToChar (digits, capital
 * letters, small letters) by comparing the drawing with each character rendered in the device's
 * sans-serif font: both are cropped to their ink, scaled into a 20 × 20 box centred in 28 × 28,
 * blurred, and compared by correlation. The scores are turned into probabilities that sum to 1.
 */
public class Classifier {

    public static final int SIZE = 28;
    private static final int BOX = 20;
    private static final int TEMPLATE_SIZE = 112;
    /** Sharpens the softmax over correlations (which lie between -1 and 1). */
    private static final float SHARPNESS = 12f;

    private final float[][] templates;

    /**
     * Renders the templates of all 62 classes.
     *
     * @throws IOException never in this form; kept because callers treat the model as a loaded file
     */
    public Classifier(Activity activity) throws IOException {
        templates = new float[62][];
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint.setTextSize(TEMPLATE_SIZE * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Children's strokes are thick: thicken the glyphs so that both look alike.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(TEMPLATE_SIZE / 16f);
        for (int index = 0; index < 62; index++) {
            Bitmap glyph = Bitmap.createBitmap(TEMPLATE_SIZE, TEMPLATE_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(glyph);
            canvas.drawColor(Color.BLACK);
            canvas.drawText(String.valueOf(charOf(index)), TEMPLATE_SIZE / 2f, TEMPLATE_SIZE * 0.75f, paint);
            templates[index] = normalise(intensities(glyph), TEMPLATE_SIZE, TEMPLATE_SIZE);
            glyph.recycle();
        }
    }

    /** The character of a class index: 0-9 digits, 10-35 'A'-'Z', 36-61 'a'-'z'. */
    static char charOf(int index) {
        if (index < 10) {
            return (char) ('0' + index);
        }
        if (index < 36) {
            return (char) ('A' + index - 10);
        }
        return (char) ('a' + index - 36);
    }

    /**
     * Scores the drawing against every class.
     *
     * @return 62 probabilities, indexed as in WritinhMainActivity.indexToChar; all equal when the
     * image holds no ink
     */
    public float[] classify(Bitmap bitmap) {
        float[] drawing = normalise(intensities(bitmap), bitmap.getWidth(), bitmap.getHeight());
        float[] scores = new float[templates.length];
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < templates.length; i++) {
            float correlation = 0;
            for (int p = 0; p < drawing.length; p++) {
                correlation += drawing[p] * templates[i][p];
            }
            scores[i] = correlation * SHARPNESS;
            max = Math.max(max, scores[i]);
        }
        float sum = 0;
        for (int i = 0; i < scores.length; i++) {
            scores[i] = (float) Math.exp(scores[i] - max);
            sum += scores[i];
        }
        for (int i = 0; i < scores.length; i++) {
            scores[i] /= sum;
        }
        return scores;
    }

    /** The ink of each pixel, 0 to 1: its brightness times its opacity. */
    private static float[] intensities(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] ink = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float brightness = (0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p)) / 255f;
            ink[i] = brightness * Color.alpha(p) / 255f;
        }
        return ink;
    }

    /**
     * Crops the ink, scales it (keeping its shape) into a BOX square centred in SIZE × SIZE,
     * blurs it, and makes it zero-mean with unit length so that a dot product is a correlation.
     */
    private static float[] normalise(float[] ink, int width, int height) {
        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (ink[y * width + x] > 0.2f) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        float[] out = new float[SIZE * SIZE];
        if (maxX < 0) {
            return out;
        }
        float boxWidth = maxX - minX + 1;
        float boxHeight = maxY - minY + 1;
        float scale = BOX / Math.max(boxWidth, boxHeight);
        float offsetX = (SIZE - boxWidth * scale) / 2f;
        float offsetY = (SIZE - boxHeight * scale) / 2f;
        // Each target pixel averages the source pixels that fall in it (or takes the nearest one
        // when the drawing is enlarged).
        for (int ty = 0; ty < SIZE; ty++) {
            for (int tx = 0; tx < SIZE; tx++) {
                float sx0 = minX + (tx - offsetX) / scale;
                float sx1 = minX + (tx + 1 - offsetX) / scale;
                float sy0 = minY + (ty - offsetY) / scale;
                float sy1 = minY + (ty + 1 - offsetY) / scale;
                int x0 = (int) Math.floor(sx0), x1 = Math.max(x0 + 1, (int) Math.ceil(sx1));
                int y0 = (int) Math.floor(sy0), y1 = Math.max(y0 + 1, (int) Math.ceil(sy1));
                float sum = 0;
                int count = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                            sum += ink[y * width + x];
                        }
                        count++;
                    }
                }
                out[ty * SIZE + tx] = sum / count;
            }
        }
        out = blur(blur(out));
        float mean = 0;
        for (float v : out) {
            mean += v;
        }
        mean /= out.length;
        float length = 0;
        for (int i = 0; i < out.length; i++) {
            out[i] -= mean;
            length += out[i] * out[i];
        }
        length = (float) Math.sqrt(length);
        if (length > 0) {
            for (int i = 0; i < out.length; i++) {
                out[i] /= length;
            }
        }
        return out;
    }

    /** A 3 × 3 box blur. */
    private static float[] blur(float[] image) {
        float[] out = new float[image.length];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                float sum = 0;
                int count = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx, ny = y + dy;
                        if (nx >= 0 && nx < SIZE && ny >= 0 && ny < SIZE) {
                            sum += image[ny * SIZE + nx];
                            count++;
                        }
                    }
                }
                out[y * SIZE + x] = sum / count;
            }
        }
        return out;
    }
}
