package unnamed;

import android.widget.Toast;

import com.SyleNex.lessons.common.CAReportErrorPopup;

/**
 * Shows why a report could not be sent, leaving the popup open.
 */
public class ShowErrorMessageRunnable implements Runnable {
    public final CAReportErrorPopup popup;
    public final String error;

    public ShowErrorMessageRunnable(CAReportErrorPopup popup, String error) {
        this.popup = popup;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(popup.activity, error, Toast.LENGTH_SHORT).show();
    }
}
