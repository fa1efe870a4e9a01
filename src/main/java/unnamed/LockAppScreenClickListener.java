package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Consumes taps on the background of the app lock timer screen so they do not reach the home screen beneath.
 */
public class LockAppScreenClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public LockAppScreenClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
