package unnamed;

import android.view.View;

import com.SyleNex.landingpage.LessonDetails;

/**
 * Catches taps on the lock overlay of a locked lesson, so they do not reach the lesson page
 * beneath it.
 */
public class LockScreenListener implements View.OnClickListener {
    public final LessonDetails lessonDetails;

    public LockScreenListener(LessonDetails lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    @Override
    public void onClick(View v) {
    }
}
