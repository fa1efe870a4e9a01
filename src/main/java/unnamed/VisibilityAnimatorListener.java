/*
 * Tracks one visibility animation for its owner. On start it passes visibility 0 to the target and
 * records state 1 and the running animator. On end it resets state to 0 and clears the animator,
 * and only if the run was not cancelled does it apply the final visibility and notify the hide
 * listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final VisibilityAnimator owner;
    public final VisibilityAnimator.HideListener unsupported;
    public final boolean visible;

    public VisibilityAnimatorListener(VisibilityAnimator visibilityAnimator, boolean visible, VisibilityAnimator.HideListener hideListener) {
        this.owner = visibilityAnimator;
        this.visible = visible;
        this.unsupported = hideListener;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.state = 0;
        this.owner.currentAnimator = null;
        if (!this.cancelled) {
            // A true flag passes 8 (View.GONE) and a false flag passes 4 (View.INVISIBLE), each
            // along with the flag itself.
            this.owner.target.internalSetVisibility(this.visible ? 8 : 4, this.visible);
            if (this.unsupported != null) {
                // The hide listener must be a ForwardingHideListener; its wrapped listener gets
                // onHidden with its stored view.
                ForwardingHideListener forwarding = (ForwardingHideListener) this.unsupported;
                forwarding.listener.onHidden(forwarding.view);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.owner.target.internalSetVisibility(0, this.visible);
        this.owner.state = 1;
        this.owner.currentAnimator = animator;
        // The flag is reset on each start so that a cancel from an earlier run does not block this
        // run's end handling. Animator calls cancel before end, so onAnimationEnd sees the flag.
        this.cancelled = false;
    }
}
