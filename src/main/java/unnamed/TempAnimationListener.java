/*
 * When the popup play animation ends, sets the bottom layout's right and top margins to 5
 * density-scaled pixels, re-lays it out and clears its animation.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class TempAnimationListener extends CAAnimationListener
{
	public final ConversationGameAvatarNewTemp temp;

	public TempAnimationListener(ConversationGameAvatarNewTemp temp)
	{
		this.temp = temp;
	}

	@Override
	public void onAnimationEnd(Animation popupPlayAnimation)
	{
		super.onAnimationEnd(popupPlayAnimation);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) temp.bottomLayout.getLayoutParams();
		// The 5 dp are scaled by density and truncated to int, so density 2.0 gives 10 px and 1.5
		// gives 7 px.
		layoutParams.rightMargin = (int) (temp.density * 5f);
		layoutParams.topMargin = (int) (temp.density * 5f);
		temp.bottomLayout.requestLayout();
		// The animation is cleared after the margin change so the view stays at its new layout
		// position.
		temp.bottomLayout.clearAnimation();
	}
}
