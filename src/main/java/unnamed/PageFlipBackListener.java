package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;

/**
 * Draws a backward page turn of the story: as the animator runs from 0 to 100 the earlier page
 * turns back in about its left edge and lies flat over the current one. At 100 the page-flip
 * layer is hidden.
 */
public class PageFlipBackListener implements ValueAnimator.AnimatorUpdateListener {
    public final StoryGame game;
    public final FrameLayout page;

    public PageFlipBackListener(StoryGame game, FrameLayout page) {
        this.game = game;
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (CAUtility.isActivityDestroyed(game) || page == null) {
            return;
        }
        int value = (Integer) animation.getAnimatedValue();
        page.setVisibility(View.VISIBLE);
        page.setPivotX(0);
        page.setRotationY(-90f * (100 - value) / 100f);
        if (value >= 100) {
            page.setRotationY(0);
            game.pageflip.setVisibility(View.GONE);
        }
    }
}
