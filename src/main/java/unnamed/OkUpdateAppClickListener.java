package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Sends the user to the app's store page to update, closing the home screen.
 */
public class OkUpdateAppClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public OkUpdateAppClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NewMainActivity.openPlayStore(activity);
    }
}
