/*
 * Animation listener that hides one image from a list once the animation ends, clearing the
 * image's animation first and then setting it GONE.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.StoryWithQuiz.StoryWithQuiz;

import java.util.ArrayList;

public class HideImageOnAnimationEnd extends CAAnimationListener
{
    public final ArrayList views;
    /**
     * Index into views. The element there must be an ImageView, and the list is read when the
     * animation ends, not at construction.
     */
    public final int index;

    public HideImageOnAnimationEnd(StoryWithQuiz quiz, ArrayList views, int index)
    {
        super();
        this.views = views;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        ((ImageView)views.get(index)).clearAnimation();
        ((ImageView)views.get(index)).setVisibility(View.GONE);
    }
}
