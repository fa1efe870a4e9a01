/*
 * Glide target that takes a loaded image and shows a grayscale copy of it in the given image view,
 * not the original.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GrayscaleImageTarget extends SimpleTarget {

	public final ImageView imageView;

	public GrayscaleImageTarget(MyBodyGame game, ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
		Bitmap mbitmap;
		// The cast expects the request to deliver a Bitmap; any other resource type throws
		// ClassCastException here.
		mbitmap = (Bitmap) resource;
		imageView.setImageBitmap(CAUtility.toGrayscale(mbitmap));
	}

}
