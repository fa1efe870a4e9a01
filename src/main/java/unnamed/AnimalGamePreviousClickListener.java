/*
 * Click handler that moves the activity's animal pager back one page; on the first page (index 0)
 * the click does nothing, so the pager never goes below zero.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;

public class AnimalGamePreviousClickListener implements View.OnClickListener{
    public final AnimalGameActivity activity;

    public AnimalGamePreviousClickListener(final AnimalGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (this.activity.animalPager.getCurrentItem() > 0) {
            final ViewPager animalPager = this.activity.animalPager;
            animalPager.setCurrentItem(animalPager.getCurrentItem() - 1);
        }
    }
}
