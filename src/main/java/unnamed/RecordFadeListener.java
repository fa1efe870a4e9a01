package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.chat.premium.CAChatPremium;
import com.SyleNex.common.CAAnimationListener;

/**
 * Hides the character counter once it has faded out as recording starts.
 */
public class RecordFadeListener extends CAAnimationListener {
    public final CAChatPremium premium;

    public RecordFadeListener(CAChatPremium premium) {
        this.premium = premium;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        this.premium.charCounter.setVisibility(View.GONE);
    }
}
