/*
 * Shows the go-to-level button and, depending on a preference, its text label, when the button's
 * animation starts and ends. At the end, it also clears the animation, restores full opacity and
 * resets the fragment's isAnimating flag.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.landingpage.Lessons;

public class LessonsAnimationListener extends CAAnimationListener {
    public final Lessons lessons;

    public LessonsAnimationListener(Lessons lessons) {
        this.lessons = lessons;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // The button is updated before the isAdded check, so it ends visible even when the
        // fragment has been detached.
        this.lessons.gotoLevelButton.clearAnimation();
        this.lessons.gotoLevelButton.setVisibility(View.VISIBLE);
        // A detached fragment returns here, so isAnimating stays true and the alpha is not
        // restored.
        if (!this.lessons.isAdded()) {
            return;
        }
        // GOTO_LEVEL_TEXT_VISIBLE defaults to true, so the text shows unless the preference was
        // stored as false.
        if (Preferences.get(this.lessons.getActivity(), "GOTO_LEVEL_TEXT_VISIBLE", true)) {
            this.lessons.gotoLevelText.setVisibility(View.VISIBLE);
        }
        this.lessons.gotoLevelButton.setAlpha(1.0f);
        // Lets the fragment start the animation again.
        this.lessons.isAnimating = false;
        if (!this.lessons.isAdded()) {
            return;
        }
        boolean isMainActivity = this.lessons.getActivity() instanceof NewMainActivity;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
        // Shown at the start so the button is visible during the animation itself.
        this.lessons.gotoLevelButton.setVisibility(View.VISIBLE);
        if (!this.lessons.isAdded()) {
            return;
        }
        if (Preferences.get(this.lessons.getActivity(), "GOTO_LEVEL_TEXT_VISIBLE", true)) {
            this.lessons.gotoLevelText.setVisibility(View.VISIBLE);
        }
    }
}
