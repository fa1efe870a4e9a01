/*
 * Animation listener that only defers to the base class when an animation ends. Its constructor
 * ignores the slide.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideAnimationListener extends CAAnimationListener
{
	public SpeakingSlideAnimationListener(SpeakingSlide slide)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		super.onAnimationEnd(animation);
	}
}
