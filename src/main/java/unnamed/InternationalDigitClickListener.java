/*
 * Forwards each click to the screen's digitPress with the clicked view, so one handler serves
 * every digit key.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class InternationalDigitClickListener implements View.OnClickListener
{
	public final InitialScreenForInternational screen;

	/**
	 * Stores the screen that later receives digitPress calls.
	 */
	public InternationalDigitClickListener(InitialScreenForInternational context)
	{
		screen = context;
	}

	@Override
	public void onClick(View v)
	{
		screen.digitPress(v);
	}
}
