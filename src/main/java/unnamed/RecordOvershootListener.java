package unnamed;

import android.view.animation.Animation;

import com.SyleNex.chat.premium.CAChatPremium;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;

/**
 * Starts the audio recording once the send button has grown under the user's finger, unless the
 * finger was lifted first.
 */
public class RecordOvershootListener extends CAAnimationListener {
    public final CAChatPremium premium;

    public RecordOvershootListener(CAChatPremium premium) {
        this.premium = premium;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        if (this.premium.recordingFinished || !this.premium.isAdded()) {
            return;
        }
        try {
            CAChatPremium.startRecording(this.premium);
        } catch (IllegalStateException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }
}
