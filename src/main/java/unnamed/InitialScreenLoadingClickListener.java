package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;

/**
 * Swallows taps on the loading overlay so they do not reach the screen behind it.
 */
public class InitialScreenLoadingClickListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public InitialScreenLoadingClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Do nothing: the overlay only blocks clicks.
    }
}
