/*
 * Animation listener for the premium chat screen that runs the base listener's end handling and
 * then hides the text message layout with GONE, so it no longer takes up space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.chat.premium.CAChatPremium;
import com.SyleNex.common.CAAnimationListener;

public class PremiumAnimationListener extends CAAnimationListener {
    public final CAChatPremium premium;

    public PremiumAnimationListener(CAChatPremium premium) {
        this.premium = premium;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        this.premium.textMessageLayout.setVisibility(View.GONE);
    }
}
