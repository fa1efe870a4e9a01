package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;

/**
 * Draws a forward page turn of a story: as the animator runs from 0 to 100 the top page turns
 * away about its left edge, showing the next page beneath. At 100 the page is hidden and laid
 * flat again, and the page-flip layer is hidden.
 */
public class PageFlipForwardListener implements ValueAnimator.AnimatorUpdateListener {
    public final Activity game;
    public final View pageFlip;
    public final FrameLayout page;

    public PageFlipForwardListener(StoryGame game, FrameLayout page) {
        this(game, game.pageflip, page);
    }

    protected PageFlipForwardListener(Activity game, View pageFlip, FrameLayout page) {
        this.game = game;
        this.pageFlip = pageFlip;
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
            pageFlip.setVisibility(View.GONE);
        }
    }
}
