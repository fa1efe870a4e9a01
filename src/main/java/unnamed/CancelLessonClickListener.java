/*
 * Click handler for a lesson's cancel control: it records a cancel_clicked analytics event for the
 * course and the item position, then hides the cancel layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.landingpage.Lessons;

public class CancelLessonClickListener implements View.OnClickListener {
    public final int position;
    public final Lessons lessons;

    public CancelLessonClickListener(Lessons lessons, int position) {
        this.lessons = lessons;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // Analytics failures are caught and printed only in debug mode, so the cancel layout
            // below is hidden even when logging fails. The position is sent as a string.
            CAAnalyticsUtility.saveAppAnalytics(lessons.getActivity(), lessons.course.getCourseName(), "cancel_clicked", position + "", UserEarning.getUserId(lessons.getActivity()), System.currentTimeMillis());
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        lessons.cancelLayout.setVisibility(View.GONE);
    }
}
