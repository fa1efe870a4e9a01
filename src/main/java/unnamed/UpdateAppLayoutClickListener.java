package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Consumes taps on the background of the update prompt so they do not reach the home screen beneath.
 */
public class UpdateAppLayoutClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public UpdateAppLayoutClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
