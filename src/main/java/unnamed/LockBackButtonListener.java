package unnamed;

import android.view.View;

import com.SyleNex.landingpage.LessonDetails;

/**
 * Back arrow on the lock overlay: leaves the locked lesson like the back key.
 */
public class LockBackButtonListener implements View.OnClickListener {
    public final LessonDetails lessonDetails;

    public LockBackButtonListener(LessonDetails lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    @Override
    public void onClick(View v) {
        lessonDetails.onBackPressed();
    }
}
