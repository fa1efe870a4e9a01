/*
 * Glide target that puts the loaded drawable into its image view and tags the view with its
 * position as text.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class TaggedImageTarget extends SimpleTarget {
    public final ImageView imageView;
    public final int position;

    public TaggedImageTarget(ChoppingGame choppingGame, ImageView imageView, int i) {
        this.imageView = imageView;
        this.position=i;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast expects the load to yield a Drawable. The tag is the position's decimal string;
        // for example, position 3 is tagged "3".
        imageView.setImageDrawable((Drawable) resource);
        imageView.setTag(position+"");
    }
}
