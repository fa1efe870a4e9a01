package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;
import com.helloenglish.kids.R;

/**
 * The train game's back icon: closes the game with the slide-back transition.
 */
public class TrainGameBackClickListener implements View.OnClickListener {
    public final TrainGameActivity activity;

    public TrainGameBackClickListener(TrainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The reverse slide is set right after finish so it applies to this exit.
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
