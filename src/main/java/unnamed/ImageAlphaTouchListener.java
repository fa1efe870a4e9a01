/*
 * Dims the held image to half opacity while a touch is down or moving, and restores full opacity
 * on any other action.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.SyleNex.chat.general.CAChatGeneralAdapter;

public class ImageAlphaTouchListener implements View.OnTouchListener{
    public final ImageView imageView;
    public ImageAlphaTouchListener(CAChatGeneralAdapter adapter, ImageView imageView){
        this.imageView = imageView;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            imageView.setAlpha(0.5f);
        } else {
            imageView.setAlpha(1f);
        }
        // Returning false leaves the event to the view's own handling, such as clicks.
        return false;
    }
}
