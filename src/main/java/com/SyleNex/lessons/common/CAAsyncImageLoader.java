/*
 * Decodes an image on a background thread in two passes with one Options object. The first pass
 * reads only the bounds, to pick a power-of-two sample size, and the second decodes the pixels.
 * decode serves both passes and chooses the source by the image's type. onPostExecute sets the
 * bitmap through a weak reference to the view.
 */
package com.SyleNex.lessons.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.SyleNex.common.CAUtility;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Loads a slide image off the main thread and puts it in an ImageView. Parameters, in order: the
 * ImageView, the image (an Integer drawable id, a file path or an http(s) URL), the wanted width
 * in pixels (0 for full size) and a Context. A cancelled loader leaves the view untouched.
 */
public class CAAsyncImageLoader extends AsyncTask<Object, Void, Bitmap> {

    /**
     * Weak so the task does not keep a discarded view alive, and set only inside doInBackground.
     */
    public WeakReference<ImageView> imageViewReference;

    @Override
    protected Bitmap doInBackground(Object... params) {
        imageViewReference = new WeakReference<>((ImageView) params[0]);
        Object image = params[1];
        // Any width that is not an Integer counts as 0, which turns scaling off.
        int width = (params[2] instanceof Integer) ? (Integer) params[2] : 0;
        Context context = (Context) params[3];
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, image, options);
            // Power-of-two sample sizes keep every decoded width at or above the wanted width.
            options.inSampleSize = 1;
            if (width > 0 && options.outWidth > width) {
                // Example: outWidth 1000 and width 300 give 1000/2=500, which is at least 300, so
                // the size becomes 2. Then 1000/4=250 is below 300, so the loop stops and the
                // bitmap decodes 500 pixels wide.
                while (options.outWidth / (options.inSampleSize * 2) >= width) {
                    options.inSampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            // A cancel between the passes skips the full decode.
            return isCancelled() ? null : decode(context, image, options);
        } catch (Throwable t) {
            // Any Throwable, including running out of memory, ends in null, and a null bitmap
            // leaves the view as it was.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
            return null;
        }
    }

    public final Bitmap decode(Context context, Object image, BitmapFactory.Options options) throws Exception {
        if (image instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) image, options);
        }
        // Everything that is not an Integer is read as text: http(s) addresses are streamed, and
        // any other text is decoded as a file path.
        String path = String.valueOf(image);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            InputStream in = new URL(path).openStream();
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // Closed in finally so the stream is released even when decoding throws.
                in.close();
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Nothing happens if the task was cancelled, decoding failed, or doInBackground never ran.
        if (isCancelled() || bitmap == null || imageViewReference == null) {
            return;
        }
        // The view may have been collected while the image loaded.
        ImageView imageView = imageViewReference.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
