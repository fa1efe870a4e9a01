/*
 * Hides the mic hint and stops speech recognition when an animation starts.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ReadOutGame;

public class ReadOutStartListener extends CAAnimationListener
{
	public final ReadOutGame game;

	public ReadOutStartListener(ReadOutGame context)
	{
		game = context;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		super.onAnimationStart(animation);
		// The base start handling runs first, then the hint is hidden before recognition stops.
		game.micHintView.setVisibility(View.GONE);
		this.game.stopRecognitionHandler();
	}
}
