package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * A tap beside the home screen's PIN pad closes the lock screen, like Back.
 */
public class RightPaneClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public RightPaneClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideLockScreen();
    }
}
