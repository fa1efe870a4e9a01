package unnamed;

import android.widget.Toast;

import com.SyleNex.lessons.common.CAReportErrorPopup;
import com.helloenglish.kids.R;

/**
 * Closes the report popup and tells the learner the report is on its way.
 */
public class ShowSubmittingRunnable implements Runnable {
    public final CAReportErrorPopup popup;

    public ShowSubmittingRunnable(CAReportErrorPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.dismiss();
        Toast.makeText(popup.activity, R.string.lesson_report_submitting, Toast.LENGTH_SHORT).show();
    }
}
