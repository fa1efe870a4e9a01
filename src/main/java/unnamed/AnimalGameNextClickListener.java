/*
 * Moves the animal pager forward one page on click, then posts a TapHandAnimationTask to run 500
 * ms later on a Handler bound to the calling thread's Looper.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;

public class AnimalGameNextClickListener implements View.OnClickListener {
    public final AnimalGameActivity activity;

    public AnimalGameNextClickListener(AnimalGameActivity activity) {
        this.activity = activity;
    }


    public void onClick(View view) {
        if (activity.animalPager.getCurrentItem() >= 0) {
            activity.animalPager.setCurrentItem(activity.animalPager.getCurrentItem() + 1);
        }

        // The task is posted on every click, whether or not the page check above passed.
        new Handler().postDelayed(new TapHandAnimationTask(activity), 500);
    }
}
