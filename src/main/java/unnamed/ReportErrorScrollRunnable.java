/*
 * Runnable that smoothly scrolls the view vertically to the bottom coordinate of the popup's
 * errorLayout7; getBottom reads the laid-out position, so it needs layout to have run.
 */
package unnamed;

import android.widget.ScrollView;

import com.SyleNex.lessons.common.CAReportErrorPopup;

public class ReportErrorScrollRunnable implements Runnable {
    public final CAReportErrorPopup popup;
    public final ScrollView scrollView;


    public ReportErrorScrollRunnable(CAReportErrorPopup popup, ScrollView scrollView) {
        this.popup = popup;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.smoothScrollTo(0, popup.errorLayout7.getBottom());
    }
}
