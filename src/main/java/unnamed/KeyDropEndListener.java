/*
 * Runs when a key-drop animation ends. It places the lesson's pro icon near the top-right of the
 * given view and pops it in with a short overshooting scale. When that scale ends, it enables the
 * next button on CALesson activities, finishes the lesson and later hides the keys layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CoinsAnimationLesson;
import com.SyleNex.lessons.lesson.CALesson;

public class KeyDropEndListener extends CAAnimationListener {
    public final CoinsAnimationLesson lesson;
    public final View view;

    public KeyDropEndListener(CoinsAnimationLesson lesson, View view) {
        this.lesson = lesson;
        this.view = view;
    }

    @Override
    @SuppressLint("Range")
    public void onAnimationEnd(Animation animation) {
        int[] viewLocation = new int[2];
        // viewLocation[0] is x and viewLocation[1] is y, in screen pixels.
        this.view.getLocationOnScreen(viewLocation);
        // The icon is shown before it is positioned and scaled in.
        this.lesson.proIconView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams proIconViewParams = (RelativeLayout.LayoutParams) this.lesson.proIconView.getLayoutParams();
        // The left edge sits 30dp in from the view's right edge: x=100, width=200 and density=2
        // give 100+200-60=240.
        proIconViewParams.leftMargin = (int) (((float) viewLocation[0]) + (((float) this.view.getWidth()) - (this.lesson.density * 30.0f)));
        // The top aligns with the view's top on screen.
        proIconViewParams.topMargin = viewLocation[1];
        this.lesson.proIconView.setLayoutParams(proIconViewParams);
        // Grows from zero to full size about the icon's centre.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A 100 ms scale-up; the overshoot makes the icon swell past full size briefly before
        // settling.
        scaleAnim.setDuration(100);
        scaleAnim.setInterpolator(new OvershootInterpolator());
        this.lesson.proIconView.startAnimation(scaleAnim);
        // The listener is attached right after startAnimation; its end callback drives the rest of
        // the sequence.
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Other activity types skip the next-button step.
                if (KeyDropEndListener.this.lesson.activity instanceof CALesson) {
                    ((CALesson) KeyDropEndListener.this.lesson.activity).setNextButton();
                }
                // The keys layout is hidden two seconds later, while
                // finishFromLesson runs at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the looper of the thread that created the Handler, 2000 ms after
                        // the scale animation ends.
                        KeyDropEndListener.this.lesson.keysRootLayout.setVisibility(View.GONE);
                    }
                }, 2000);
                CoinsAnimationLesson.finishFromLesson(KeyDropEndListener.this.lesson);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
