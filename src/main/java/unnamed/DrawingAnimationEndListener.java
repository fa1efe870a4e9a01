/*
 * When an animation ends, clears and hides with GONE the ImageView at a fixed index of a shared
 * view list.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;

import java.util.ArrayList;

public class DrawingAnimationEndListener extends CAAnimationListener
{
    public final ArrayList views;
    /**
     * Looked up only when the animation ends, so the list must then hold an ImageView at this
     * index.
     */
    public final int index;

    public DrawingAnimationEndListener(DrawingGame drawingGame, ArrayList mViews, int num)
    {
        super();
        views = mViews;
        index = num;
        return;
    }


    @Override
    public void onAnimationEnd(Animation animation)
    {
        ((ImageView)views.get(index)).clearAnimation();
        ((ImageView)views.get(index)).setVisibility(View.GONE);
    }
}
