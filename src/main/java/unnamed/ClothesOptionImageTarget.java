package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a clothes option's loaded picture and tags its option cell (the image's grandparent in
 * imageContainer) with the option's index as text, which stageIntro compares with mCurrentIndex.
 */
public class ClothesOptionImageTarget extends SimpleTarget {
    public final ImageView imageView;
    public final int position;

    /**
     * The game argument is not kept.
     */
    public ClothesOptionImageTarget(ClothesGame game, ImageView imageView, int position) {
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The load is not requested as a Bitmap, so Glide delivers a Drawable.
        imageView.setImageDrawable((Drawable) resource);
        ((View) imageView.getParent().getParent()).setTag(position + "");
    }
}
