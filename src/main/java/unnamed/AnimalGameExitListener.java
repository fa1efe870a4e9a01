/*
 * Closes the animal game activity on click, then sets the left_in/right_out transition so the
 * return to the previous screen plays that slide animation.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;
import com.helloenglish.kids.R;

public class AnimalGameExitListener implements View.OnClickListener {
    public final AnimalGameActivity activity;
    
    public AnimalGameExitListener(AnimalGameActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
