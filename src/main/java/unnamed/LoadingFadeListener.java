package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.TransportGame.TransportGameActivity;
import com.helloenglish.kids.R;

/**
 * End of the transport game's loading screen fading out: the screen is removed from view so the
 * game below takes the touches.
 */
public class LoadingFadeListener extends CAAnimationListener {
    public final TransportGameActivity activity;

    public LoadingFadeListener(TransportGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View loadingScreen = activity.findViewById(R.id.loadingScreen);
        loadingScreen.clearAnimation();
        loadingScreen.setVisibility(View.GONE);
    }
}
