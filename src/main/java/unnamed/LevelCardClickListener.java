package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.SyleNex.settings.ResetCurrentDay;

import java.util.List;

/**
 * Tap on a level card (or its radio button) of the reset screen: selects that card's level,
 * deselects the others and shows the submit bar. The cards stand in the same order as levels.
 */
public class LevelCardClickListener implements View.OnClickListener {
    public final ResetCurrentDay activity;
    public final List<Integer> levels;

    public LevelCardClickListener(ResetCurrentDay activity, List<Integer> levels) {
        this.activity = activity;
        this.levels = levels;
    }

    @Override
    public void onClick(View v) {
        // The radio button sits inside its card, so the card is found by walking up the parents.
        int index = -1;
        Object view = v;
        while (index < 0 && view != null) {
            index = activity.levelCards.indexOf(view);
            view = view instanceof View ? ((View) view).getParent() : null;
            if (!(view instanceof ViewParent)) {
                view = null;
            }
        }
        if (index < 0) {
            return;
        }
        activity.selectedLevel = levels.get(index);
        for (int i = 0; i < activity.levelCards.size(); i++) {
            RelativeLayout card = activity.levelCards.get(i);
            if (i == index) {
                activity.selectCard(card);
            } else {
                activity.deselectCard(card);
            }
        }
        activity.bottomBar.setVisibility(View.VISIBLE);
    }
}
