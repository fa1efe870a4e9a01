/*
 * Click handler that ignores its constructor argument and does nothing when clicked.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class LockScreenNoOpClickListener implements View.OnClickListener
{
	public LockScreenNoOpClickListener(final NewMainActivity newMainActivity) {
	}
    
    @Override
    public void onClick(final View view) {
    }
}
