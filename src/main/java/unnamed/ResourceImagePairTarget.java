package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows one loaded background bitmap in both of a question's image views.
 */
public class ResourceImagePairTarget extends SimpleTarget {
    public final ImageView imageView;
    public final ImageView imageView1;

    /**
     * The game argument is not kept.
     */
    public ResourceImagePairTarget(DragNDropGame dragNDropGame, ImageView imageView, ImageView imageView1) {
        this.imageView = imageView;
        this.imageView1 = imageView1;
    }

    /**
     * The load is requested as a Bitmap, so the resource is one.
     */
    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Bitmap bitmap = (Bitmap) resource;
        imageView.setImageBitmap(bitmap);
        imageView1.setImageBitmap(bitmap);
    }
}
