package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.landingpage.LessonDetails;

/**
 * Shares the lesson's link on Twitter, logs the share when it went through and closes the share panel.
 */
public class TwitterShareListener implements View.OnClickListener {
    public final LessonDetails lessonDetails;

    public TwitterShareListener(LessonDetails lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    @Override
    public void onClick(View v) {
        if (CALinkShareUtility.onShareViaTwitterClicked(lessonDetails, lessonDetails.shareText, lessonDetails.shareLayout)) {
            CAUtility.sendSharedEvent(lessonDetails.getApplicationContext(), "twitter", lessonDetails.lessonNumber + "", "Lesson");
        }
        LessonDetails.dismissShareLayout(lessonDetails);
    }
}
