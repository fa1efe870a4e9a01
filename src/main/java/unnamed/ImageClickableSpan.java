/*
 * Clickable text span that forwards a tap to its text view's image click listener.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import com.SyleNex.common.views.CATextViewWithImages;

public class ImageClickableSpan extends ClickableSpan {
    public final CATextViewWithImages textView;

    public ImageClickableSpan(CATextViewWithImages textView) {
        this.textView = textView;

    }
    @Override
    public void onClick(View widget) {
        // The field is read at tap time, so a null listener makes the tap do nothing.
        CATextViewWithImages.ImageClickListener listener = textView.imageClickListener;
        if (listener != null) {
            listener.imageClick();
        }
    }
}
