package unnamed;

import android.view.View;

import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.landingpage.LessonDetails;

/**
 * Shares the lesson's link on WhatsApp, logs the share when it went through and closes the share panel.
 */
public class WhatsappShareListener implements View.OnClickListener {
    public final LessonDetails lessonDetails;

    public WhatsappShareListener(LessonDetails lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    @Override
    public void onClick(View v) {
        if (CALinkShareUtility.onShareViaWhatsappClicked(lessonDetails, lessonDetails.shareText, lessonDetails.shareLayout)) {
            CAUtility.sendSharedEvent(lessonDetails.getApplicationContext(), "whatsapp", lessonDetails.lessonNumber + "", "Lesson");
        }
        LessonDetails.dismissShareLayout(lessonDetails);
    }
}
