package com.SyleNex.imageurlloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Shows a picture from a URL in an image view. Callers may be on any thread: the request is
 * handed to Glide on the main thread. A non-zero placeholder resource is shown until the picture
 * has loaded.
 */
public class ImageLoader {
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(final String url, final int placeholderRes, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(url);
                if (placeholderRes != 0) {
                    request = request.placeholder(placeholderRes);
                }
                request.into(imageView);
            }
        });
    }
}
