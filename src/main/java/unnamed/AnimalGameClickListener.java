/*
 * Click handler that restarts the animal game for the activity it was built with.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;

public class AnimalGameClickListener implements View.OnClickListener{
    public final AnimalGameActivity activity;

    public AnimalGameClickListener(AnimalGameActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The restart method is static, so the held activity must be passed in.
        AnimalGameActivity.restartGame(activity);
    }
}
