package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Back icon of a screen: behaves like the device back key, so each screen's own onBackPressed
 * decides what happens (leave the screen, or the game's quit warning).
 */
public class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
