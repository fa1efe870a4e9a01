/*
 * Click handler that restarts the memory game by recreating its activity, which builds a fresh
 * activity instance.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;

public class MemoryRestartListener implements View.OnClickListener {

    public final MemoryGameActivity activity;

    public MemoryRestartListener(MemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recreate();
    }

}
