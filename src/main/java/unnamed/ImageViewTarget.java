/*
 * Glide target that shows a loaded image in the ImageView given to its constructor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageViewTarget extends SimpleTarget {

    public final ImageView imageView;

    public ImageViewTarget( DragNDropGame dragNDropGame, ImageView imageView) {
        this.imageView =imageView;
    }


    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The resource is cast to Bitmap, so this target works only with loads that yield bitmaps;
        // any other type throws ClassCastException here.
        Bitmap bitmap = (Bitmap) resource;

            this.imageView.setImageBitmap(bitmap);

        }
    }
