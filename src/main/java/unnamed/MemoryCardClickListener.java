package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;

/**
 * A memory card's tap: turns the card over when it is still face down and not yet matched
 * (state -1). CardFlipListener and CardRevealListener then settle the try.
 */
public class MemoryCardClickListener implements View.OnClickListener {
    public final MemoryGameActivity activity;
    public final int index;

    public MemoryCardClickListener(MemoryGameActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (activity.cardStates.get(index) != -1) {
            return;
        }
        activity.revealCard(activity.cardViews.get(index), index);
    }
}
