/*
 * Handles the buy-now click on a lesson list item. It records the premium click for the course,
 * hides the buy-now layout and sets the TEST_KEY_FOR_ADS preference to true. It then saves an
 * analytics entry with the item position and user id, and refreshes the lessons. An analytics
 * failure is printed only in debug mode and does not stop the refresh.
 */
package unnamed;

import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.landingpage.Lessons;

public class LessonBuyNowClickListener implements View.OnClickListener {
    public final Lessons lessons;
    public final int position;

    public LessonBuyNowClickListener(Lessons lessons, int position) {
        this.lessons = lessons;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CAUtility.premiumBuyNowClicked(this.lessons.getActivity(), this.lessons.course.getCourseName(), "item", "buy");
        // 8 is View.GONE, so the layout also stops taking space.
        this.lessons.buyNowLayout.setVisibility(8);
        Preferences.put(this.lessons.getActivity(), "TEST_KEY_FOR_ADS", true);
        try {
            CAAnalyticsUtility.saveAppAnalytics(this.lessons.getActivity(), this.lessons.course.getCourseName(), "buy_now_clicked", position+"", UserEarning.getUserId(this.lessons.getActivity()), System.currentTimeMillis());
        } catch (Exception e2) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e2);
            }
        }
        this.lessons.refreshLessons();
    }
}
