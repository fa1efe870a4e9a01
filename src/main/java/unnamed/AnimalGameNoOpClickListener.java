/*
 * Click listener that takes an animal game activity but does nothing when a click arrives.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;

public class AnimalGameNoOpClickListener implements View.OnClickListener{
    public AnimalGameNoOpClickListener(AnimalGameActivity animalGameActivity) {
    }

    @Override
    public void onClick(View v) {
    }
}
