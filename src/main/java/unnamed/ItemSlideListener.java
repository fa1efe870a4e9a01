package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.TransportGame.TransportGameActivity;

import java.util.ArrayList;

/**
 * End of one shaken item of the transport game's celebration: the item is cleared and hidden.
 */
public class ItemSlideListener extends CAAnimationListener {
    public final TransportGameActivity activity;
    public final ArrayList views;
    public final int index;

    public ItemSlideListener(TransportGameActivity activity, ArrayList views, int index) {
        this.activity = activity;
        this.views = views;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageView view = (ImageView) views.get(index);
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
