package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.landingpage.LessonDetails;

/**
 * Shares the lesson's link on Messenger, logs the share when it went through and closes the share panel.
 */
public class MessengerShareListener implements View.OnClickListener {
    public final LessonDetails lessonDetails;

    public MessengerShareListener(LessonDetails lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    @Override
    public void onClick(View v) {
        if (CALinkShareUtility.onShareViaMessengerClicked(lessonDetails, lessonDetails.shareText, null)) {
            CAUtility.sendSharedEvent(lessonDetails.getApplicationContext(), "messenger", lessonDetails.lessonNumber + "", "Lesson");
        }
        LessonDetails.dismissShareLayout(lessonDetails);
    }
}
