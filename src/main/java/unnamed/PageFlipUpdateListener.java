package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.StoryWithQuiz.StoryWithQuiz;

/**
 * Draws the page turn of a story with questions: as the animator runs from 0 to 100 the previous page turns
 * away about its left edge, showing the next page beneath. At 100 the page is hidden and laid
 * flat again, and the page-flip layer is hidden.
 */
public class PageFlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final StoryWithQuiz game;
    public final FrameLayout page;

    public PageFlipUpdateListener(StoryWithQuiz game, FrameLayout page) {
        this.game = game;
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (CAUtility.isActivityDestroyed(game) || page == null) {
            return;
        }
        int value = (Integer) animation.getAnimatedValue();
        page.setPivotX(0);
        page.setRotationY(-90f * value / 100f);
        if (value >= 100) {
            page.setVisibility(View.INVISIBLE);
            page.setRotationY(0);
            game.pageflip.setVisibility(View.GONE);
        }
    }
}
