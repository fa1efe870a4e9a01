/*
 * Resets the zoom overlay once its animation stops.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.SyleNex.chat.support.ChooseHelplineType;

public class HelplineAnimatorListener extends AnimatorListenerAdapter
{
	public final ChooseHelplineType helplineType;

	public HelplineAnimatorListener(ChooseHelplineType helplineType)
	{
		this.helplineType = helplineType;
	}

	/**
	 * Cancel and end run the same reset, so the overlay closes whichever way the animation stops.
	 */
	@Override
	public void onAnimationCancel(Animator animator)
	{
		helplineType.zoomTarget.setAlpha(1f);
		helplineType.zoomLayout.setVisibility(View.GONE);
		// Clearing zoomAnimator drops the reference to the animation that has just stopped.
		helplineType.zoomAnimator = null;
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
		helplineType.zoomTarget.setAlpha(1f);
		helplineType.zoomLayout.setVisibility(View.GONE);
		helplineType.zoomAnimator = null;
	}
}
