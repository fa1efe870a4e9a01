package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class BottomBarNoOpClickListener implements View.OnClickListener
{
	/**
	 * Ignores the activity, and clicks do nothing.
	 */
	public BottomBarNoOpClickListener(final NewMainActivity newMainActivity) {
	}
    
    @Override
    public void onClick(final View view) {
    }
}
