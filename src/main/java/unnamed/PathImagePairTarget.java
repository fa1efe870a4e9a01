package unnamed;

import android.widget.ImageView;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;

/**
 * The same pair target, for a background loaded from a file path instead of a drawable.
 */
public class PathImagePairTarget extends ResourceImagePairTarget {

    public PathImagePairTarget(DragNDropGame dragNDropGame, ImageView imageView, ImageView imageView1) {
        super(dragNDropGame, imageView, imageView1);
    }
}
