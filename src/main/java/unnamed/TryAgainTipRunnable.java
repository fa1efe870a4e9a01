/*
 * Shows the try-again tip button only if the lesson's slideViewer still shows the slide whose
 * result was being checked; if the user has moved to another slide, nothing happens.
 */
package unnamed;

import com.SyleNex.lessons.lesson.CALesson;
import com.helloenglish.kids.R;

public class TryAgainTipRunnable implements Runnable {

    public final CALesson activity;

    public TryAgainTipRunnable(CALesson activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.mResultCheckingSlide == activity.slideViewer.getCurrentItem()) {
            activity.enableTipButton(activity.getString(R.string.slides_try_again));
        }
    }
}
