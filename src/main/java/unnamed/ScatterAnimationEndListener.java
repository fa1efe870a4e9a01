package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

import java.util.ArrayList;

/**
 * End of one scattered image of the train game's celebration: the image is cleared and hidden.
 */
public class ScatterAnimationEndListener extends CAAnimationListener {
    public final TrainGameActivity activity;
    public final ArrayList views;
    public final int index;

    public ScatterAnimationEndListener(TrainGameActivity activity, ArrayList views, int index) {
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
