package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.landingpage.LessonDetails;

/**
 * Shares the lesson's link by e-mail, logs the share when it went through and closes the share panel.
 */
public class EmailShareListener implements View.OnClickListener {
    public final LessonDetails lessonDetails;

    public EmailShareListener(LessonDetails lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    @Override
    public void onClick(View v) {
        if (CALinkShareUtility.onShareViaMailClicked(lessonDetails, lessonDetails.shareText, lessonDetails.shareMessage)) {
            CAUtility.sendSharedEvent(lessonDetails.getApplicationContext(), "email", lessonDetails.lessonNumber + "", "Lesson");
        }
        LessonDetails.dismissShareLayout(lessonDetails);
    }
}
