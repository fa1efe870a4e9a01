/*
 * Makes the chat screen's recording container visible as soon as the attached animation starts,
 * after the base listener's own start handling, so the container shows for the whole animation.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.chat.premium.CAChatPremium;
import com.SyleNex.common.CAAnimationListener;

public class ChatPremiumAnimationListener extends CAAnimationListener {
    public final CAChatPremium activity;

    public ChatPremiumAnimationListener(CAChatPremium cAChatPremium) {
        this.activity = cAChatPremium;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        this.activity.recordingContainer.setVisibility(View.VISIBLE);
    }


}
