/*
 * Glide target that receives a loaded image, converts it to grayscale and shows the result in the
 * question image view it was given at construction.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class PictureIdentificationGrayscaleTarget extends SimpleTarget {
    public final ImageView imageView;

    public PictureIdentificationGrayscaleTarget(PictureIdentification game, ImageView questionImageView) {
        this.imageView = questionImageView;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast assumes the request loaded a Bitmap; any other resource type throws
        // ClassCastException here.
        Bitmap bitmap = (Bitmap) resource;
        Bitmap grayscale = CAUtility.toGrayscale(bitmap);
        imageView.setImageBitmap(grayscale);

    }
}
