/*
 * Animation end handler in a lesson that skips ahead and finishes the pending slide. If the
 * checked slide is still on screen, it ends that slide's banner and may offer a try again tip.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.lesson.CALesson;
import com.helloenglish.kids.R;

public class LessonAnimationEndListener extends CAAnimationListener {
    public final CALesson lesson;

    public LessonAnimationEndListener(CALesson lesson) {
        this.lesson = lesson;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CALesson.skipLesson(lesson);
        lesson.finishPendingSlide();

        // The banner handling applies only when the user is still on the slide whose result was
        // checked.
        if (lesson.mResultCheckingSlide == lesson.slideViewer.getCurrentItem()) {
            lesson.slidesManager.onBannerHideAnimationEnded(lesson.mResultCheckingSlide);
            if (!lesson.lastCheckResult()) {
                lesson.tipButton.postDelayed(new Runnable() {
                    // The slide index is captured now, so 600 ms later the tip is enabled only if
                    // the user has not moved to another slide.
                    private final int checkingSlide = lesson.mResultCheckingSlide;

                    @Override
                    public void run() {
                        if (checkingSlide == lesson.slideViewer.getCurrentItem()) {
                            lesson.enableTipButton(lesson.getString(R.string.slides_try_again));
                        }
                    }
                }, 600);
            }
        }
    }
}
