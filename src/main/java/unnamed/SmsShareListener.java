package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.landingpage.LessonDetails;

/**
 * Shares the lesson's link by SMS, logs the share when it went through and closes the share panel.
 */
public class SmsShareListener implements View.OnClickListener {
    public final LessonDetails lessonDetails;

    public SmsShareListener(LessonDetails lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    @Override
    public void onClick(View v) {
        if (CALinkShareUtility.onShareViaSMSClicked(lessonDetails, lessonDetails.shareText)) {
            CAUtility.sendSharedEvent(lessonDetails.getApplicationContext(), "sms", lessonDetails.lessonNumber + "", "Lesson");
        }
        LessonDetails.dismissShareLayout(lessonDetails);
    }
}
