package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import com.SyleNex.common.views.CATextViewWithImages;

/**
 * Looks up the view's image click listener at click time. When no listener is set, clicks do
 * nothing.
 */
public class ImageClickableSpan extends ClickableSpan {
    public final CATextViewWithImages images;

    public ImageClickableSpan(CATextViewWithImages catextViewWithImages) {
        this.images = catextViewWithImages;

    }
    @Override
    public void onClick(View widget) {
        CATextViewWithImages.ImageClickListener listener = images.imageClickListener;
        if (listener != null) {
            listener.imageClick();
        }
    }
}
