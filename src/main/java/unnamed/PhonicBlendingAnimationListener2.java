/*
 * Animation listener that only defers to the base class when an animation ends. Its constructor
 * ignores the activity passed in.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;

public class PhonicBlendingAnimationListener2 extends CAAnimationListener
{
	public PhonicBlendingAnimationListener2(PhonicBlendingActivity context)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		super.onAnimationEnd(animation);
	}
}
