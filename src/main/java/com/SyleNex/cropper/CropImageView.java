/*
 * Shows a bitmap in an ImageView with a CropOverlayView stacked on top, and converts the overlay's
 * window, which lives in view pixels, to pixels of the image before it was sampled down.
 * setImageUriAsync decodes on a worker thread. Back on the main thread it records the uri and
 * sample size and calls setBitmap, whose posted step gives the overlay the fitted image rectangle
 * and a default window. getCropPoints, getCropRect and setCropRect scale between the two spaces
 * through imageRectInView and sampleSize, and saveCroppedImageAsync divides by sampleSize again to
 * cut from the loaded bitmap. The worker threads never write the view's fields themselves; results
 * reach the fields and the listeners through mainHandler. Before a bitmap is set and the view is
 * laid out, the conversions give zeros or do nothing.
 */
package com.SyleNex.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image with a crop window over it. The image is loaded, rotated and cropped off the
 * UI thread; the listeners hear when loading and cropping are done.
 */
public class CropImageView extends FrameLayout {
    /** The longest side an image is loaded at; larger images are sampled down. */
    public static final int MAX_SIDE = 2048;

    /**
     * Draws the bitmap centred and scaled to fit; imageRectInView repeats the same FIT_CENTER
     * arithmetic so the overlay's bounds line up with the pixels shown.
     */
    public final ImageView imageView;
    public final CropOverlayView cropOverlayView;
    /**
     * Bound to the main looper, so runnables posted from the worker threads touch the view and
     * call the listeners on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The decoded bitmap, replaced by each load and each rotation; null until the first load
     * succeeds, and every coordinate conversion reads its size.
     */
    public Bitmap bitmap;
    public Uri imageUri;
    /**
     * Power of two picked by setImageUriAsync; one bitmap pixel covers sampleSize original pixels
     * in each direction, e.g. a 5000 × 3000 image loads at sample 4, about 1250 × 750.
     */
    public int sampleSize = 1;
    /**
     * Kept in 0 to 359 by rotateImage and set back to 0 by each successful load.
     */
    public int degreesRotated;
    public OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    public OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cropOverlayView = new CropOverlayView(context);
        // Added in this order so the overlay, added second, is drawn above the image and gets
        // touches first.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /** Loads the image off the UI thread, sampled down so its longest side fits MAX_SIDE. */
    public void setImageUriAsync(final Uri uri) {
        // Each call starts its own thread; if two loads overlap, the one whose result is posted
        // last decides the bitmap and sampleSize.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                int sample = 1;
                Exception error = null;
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // The first pass reads only the image size into bounds and allocates no
                    // pixels.
                    bounds.inJustDecodeBounds = true;
                    // The stream is opened twice because the bounds pass has consumed the first
                    // one.
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(in, null, bounds);
                    in.close();
                    // Doubles sample until the longest side divided by it is at most MAX_SIDE:
                    // 5000 gives 2 (2500), then 4 (1250). When the size could not be read,
                    // outWidth and outHeight are -1, the loop never runs and sample stays 1.
                    while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                        sample *= 2;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    in = getContext().getContentResolver().openInputStream(uri);
                    // BitmapFactory divides each side by inSampleSize, so the loaded bitmap is
                    // roughly the original size over sample.
                    loaded = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    // decodeStream gives null for data it cannot decode, which is turned into an
                    // error so the listener hears of it.
                    if (loaded == null) {
                        error = new IllegalArgumentException("Not an image: " + uri);
                    }
                } catch (Exception e) {
                    // Any failure while opening or reading lands here; the view's fields stay as
                    // they were and only the listener is told.
                    error = e;
                }
                // Final copies are needed so the anonymous runnable below can read the results.
                final Bitmap result = loaded;
                final int resultSample = sample;
                final Exception resultError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the current bitmap, uri, sampleSize and rotation are all left
                        // alone.
                        if (resultError == null) {
                            imageUri = uri;
                            sampleSize = resultSample;
                            degreesRotated = 0;
                            setBitmap(result, true);
                        }
                        // Told after setBitmap's own posted layout of the window, so a window
                        // the listener sets is not reset by it.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is read when the message runs, so one set after the
                                // call was made still hears the result.
                                if (onSetImageUriCompleteListener != null) {
                                    onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, resultError);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Shows newBitmap at once and posts the overlay update to a later pass of the UI loop, when
     * getWidth, getHeight and imageRectInView reflect the new image; with resetWindow false the
     * window keeps its old view coordinates.
     */
    public void setBitmap(Bitmap newBitmap, final boolean resetWindow) {
        bitmap = newBitmap;
        imageView.setImageBitmap(newBitmap);
        post(new Runnable() {
            @Override
            public void run() {
                RectF shown = imageRectInView();
                // The overlay gets the four corners clockwise from the top left, the order
                // setBounds reads them in.
                cropOverlayView.setBounds(new float[]{shown.left, shown.top, shown.right, shown.top, shown.right, shown.bottom, shown.left, shown.bottom}, getWidth(), getHeight());
                if (resetWindow) {
                    // Insets the default window by a tenth of the shown size on each side: a 1000
                    // × 600 image area gives an 800 × 480 window at its centre.
                    float insetX = shown.width() * 0.1f;
                    float insetY = shown.height() * 0.1f;
                    cropOverlayView.setCropWindowRect(new RectF(shown.left + insetX, shown.top + insetY, shown.right - insetX, shown.bottom - insetY));
                }
            }
        });
    }

    /** Where the bitmap is drawn in this view: centred and scaled to fit. */
    public RectF imageRectInView() {
        // Empty rectangle, all zeros, before a bitmap or a layout exists; callers test its width
        // for zero.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return new RectF();
        }
        // The smaller of the two ratios makes the whole image fit. A 1080 × 1500 view with a 1250
        // × 750 bitmap gives scale = min(0.864, 2.0) = 0.864, a shown size of 1080 × 648 and top =
        // (1500 − 648) / 2 = 426.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    /** The crop window's corners in the loaded image, x, y pairs clockwise from the top left. */
    public float[] getCropPoints() {
        RectF shown = imageRectInView();
        RectF window = cropOverlayView.getCropWindowRect();
        // Without a bitmap or a layout there is nothing to map to, so all eight values are 0.
        if (bitmap == null || shown.width() == 0) {
            return new float[8];
        }
        // Converts view pixels to original pixels. A bitmap 1250 wide at sampleSize 4, shown 1080
        // wide, gives about 4.63, so a window edge 100 view pixels right of the image edge maps to
        // x ≈ 463.
        float scale = bitmap.getWidth() * sampleSize / shown.width();
        // Offsets are measured from the shown image's corner, not the view's, and are in the image
        // as it is currently rotated.
        float left = (window.left - shown.left) * scale;
        float top = (window.top - shown.top) * scale;
        float right = (window.right - shown.left) * scale;
        float bottom = (window.bottom - shown.top) * scale;
        return new float[]{left, top, right, top, right, bottom, left, bottom};
    }

    public Rect getCropRect() {
        float[] points = getCropPoints();
        // Uses the top-left pair and the bottom-right pair of the points, each rounded to the
        // nearest pixel.
        return new Rect(Math.round(points[0]), Math.round(points[1]), Math.round(points[4]), Math.round(points[5]));
    }

    /** Places the crop window on the given part of the loaded image. */
    public void setCropRect(Rect rect) {
        RectF shown = imageRectInView();
        if (bitmap == null || shown.width() == 0) {
            return;
        }
        // The inverse of the factor in getCropPoints; the rect is scaled as given and is not
        // limited to the image.
        float scale = shown.width() / (bitmap.getWidth() * sampleSize);
        cropOverlayView.setCropWindowRect(new RectF(shown.left + rect.left * scale, shown.top + rect.top * scale,
                shown.left + rect.right * scale, shown.top + rect.bottom * scale));
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    public void setRotatedDegrees(int degrees) {
        // Turns by the difference from the current angle: going from 90 to 270 rotates by 180.
        rotateImage(degrees - degreesRotated);
    }

    /** Turns the image by the given degrees, clockwise when positive, and resets the window. */
    public void rotateImage(int degrees) {
        // With no bitmap, or a full turn such as 0, 360 or -720, the image, the angle and the
        // window stay unchanged.
        if (bitmap == null || degrees % 360 == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Keeps the angle in 0 to 359 for negative turns too: 270 + 180 gives 90, and 0 − 90 gives
        // (−90 + 360) % 360 = 270.
        degreesRotated = ((degreesRotated + degrees) % 360 + 360) % 360;
        // The already rotated bitmap is rotated again into a new one, with filtering, and the
        // window is reset because its old position no longer matches the image.
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), true);
    }

    /**
     * Crops the image to the window, resizes it as asked and writes it to the given uri off the UI
     * thread.
     */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight, final RequestSizeOptions options) {
        // The crop, bitmap and sample size are taken on the calling thread before the worker
        // starts, so later changes to the view do not alter this crop.
        final Rect crop = getCropRect();
        final Bitmap source = bitmap;
        final int sampleSize = this.sampleSize;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    // Full-size crop coordinates divided by sampleSize give bitmap pixels, clamped
                    // to the bitmap. Crop left 400 and width 2000 at sample 4 give left 100 and
                    // width 500; with left 1000 in a bitmap 1250 wide, the width is cut to 250.
                    int left = Math.max(0, crop.left / sampleSize);
                    int top = Math.max(0, crop.top / sampleSize);
                    int width = Math.min(source.getWidth() - left, crop.width() / sampleSize);
                    int height = Math.min(source.getHeight() - top, crop.height() / sampleSize);
                    // At least one pixel each way, since createBitmap rejects a zero width or
                    // height.
                    Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
                    // RESIZE_EXACT stretches to reqWidth × reqHeight whatever the aspect ratio;
                    // with either size at 0 or below, no resize happens.
                    if (options == RequestSizeOptions.RESIZE_EXACT && reqWidth > 0 && reqHeight > 0) {
                        cropped = Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
                    } else if (options == RequestSizeOptions.RESIZE_INSIDE && reqWidth > 0 && reqHeight > 0
                            && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
                        // RESIZE_INSIDE only shrinks and keeps the aspect ratio: 500 × 300 into
                        // 200 × 200 gives scale 0.4 and 200 × 120. An image already inside the box
                        // is written as cut.
                        float scale = Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight());
                        cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale), Math.round(cropped.getHeight() * scale), true);
                    }
                    // Errors from opening the target or compressing are caught below and reported
                    // in the result.
                    OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                    cropped.compress(format, quality, out);
                    out.close();
                } catch (Exception e) {
                    error = e;
                }
                // saveUri is passed even when writing failed, so listeners check getError before
                // using the uri.
                final CropResult result = new CropResult(saveUri, error, sampleSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivered on the main thread through mainHandler; with no listener set,
                        // the result is dropped.
                        if (onCropImageCompleteListener != null) {
                            onCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }).start();
    }

    /** How the cropped image is sized before it is written. */
    public enum RequestSizeOptions {
        /**
         * NONE writes the crop at the size it was cut.
         */
        NONE,
        RESIZE_INSIDE,
        RESIZE_EXACT
    }

    /** The outcome of a crop: where the image was written, or the error. */
    public static class CropResult {
        public final Uri uri;
        public final Exception error;
        /**
         * The sample size the crop was cut at, the one captured when saving began.
         */
        public final int sampleSize;

        public CropResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }
}
