/*
 * Same forwarding as the other digit listener: each clicked view is handed to the screen's
 * digitPress.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class InternationalDigitKeyListener implements View.OnClickListener
{
	public final InitialScreenForInternational screen;

	/**
	 * Keeps the screen so that clicks can reach digitPress.
	 */
	public InternationalDigitKeyListener(InitialScreenForInternational context)
	{
		this.screen = context;
	}

	@Override
	public void onClick(View v)
	{
		screen.digitPress(v);
	}
}
