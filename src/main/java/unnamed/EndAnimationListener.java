package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.CaseIdentification.CaseIdentification;

/**
 * When case identification's end glow has faded in, opens the popup that offers to start again or
 * to leave.
 */
public class EndAnimationListener extends CAAnimationListener {
    public final CaseIdentification identification;

    public EndAnimationListener(CaseIdentification identification) {
        this.identification = identification;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(identification)) {
            return;
        }
        identification.popupShown = true;
        identification.exitPopupLayout.setVisibility(View.VISIBLE);
    }
}
