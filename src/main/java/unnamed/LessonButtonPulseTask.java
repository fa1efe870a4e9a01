/*
 * Timer task that, on each run, posts work to the lesson's continue button so that view reads and
 * the animation happen on the UI thread. If the button shows a continue, next, SKIP or START
 * label, or is disabled or not visible, it cancels the lesson's autoAdvanceTimer when one is set
 * and does not animate. Otherwise it plays R.anim.tada_step_10 on the button once.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.lessons.lesson.CALesson;
import com.helloenglish.kids.R;

import java.util.TimerTask;

public class LessonButtonPulseTask extends TimerTask {
    public final CALesson lesson;

    public LessonButtonPulseTask(CALesson lesson) {
        this.lesson = lesson;
    }

    @Override
    public void run() {
        this.lesson.continueButton.post(new Runnable() {
            @Override
            public void run() {
                // Stop pulsing once the button shows a navigation label or is disabled or hidden
                if (lesson.continueButton.getText().toString().equalsIgnoreCase(lesson.getResources().getString(R.string.continue_button_text))
                        || lesson.continueButton.getText().toString().equalsIgnoreCase(lesson.getResources().getString(R.string.next_button_text))
                        || lesson.continueButton.getText().toString().equalsIgnoreCase("SKIP")
                        || lesson.continueButton.getText().toString().equalsIgnoreCase("START")
                        || !lesson.continueButton.isEnabled() || lesson.continueButton.getVisibility() != View.VISIBLE) {
                    // The timer may be null. Timer.cancel discards the timer's scheduled tasks,
                    // and this run still returns right after.
                    if(lesson.autoAdvanceTimer != null) {
                        lesson.autoAdvanceTimer.cancel();
                    }
                    return;
                }
                Animation jumpAnimation = AnimationUtils.loadAnimation(lesson, R.anim.tada_step_10);
                jumpAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Resetting the finished animation and clearing it from the button leaves
                        // nothing attached, so the next run starts a fresh animation.
                        super.onAnimationEnd(animation);
                        animation.reset();
                        lesson.continueButton.clearAnimation();
                    }
                });
                lesson.continueButton.startAnimation(jumpAnimation);
            }
        });
    }
}
