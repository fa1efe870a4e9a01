package unnamed;

import android.widget.FrameLayout;

import com.SyleNex.helloenglish.practice.StoryWithQuiz.StoryWithQuiz;

/**
 * The page turn of a story with questions: the previous page turns away as in
 * PageFlipForwardListener.
 */
public class PageFlipUpdateListener extends PageFlipForwardListener {

    public PageFlipUpdateListener(StoryWithQuiz game, FrameLayout page) {
        super(game, game.pageflip, page);
    }
}
