/*
 * Checks the form in order (name, then birth year, then connection) and shows one toast for the
 * first failure; only when all pass does it show the loading screen and run UpdateKidsInfoTask on
 * a new thread, keeping the server call off the UI thread.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingPane;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import java.util.Locale;

/**
 * Save on the add-kid form of the settings pane: checks the name and birth year, then adds the kid on the server.
 */
public class SettingPaneAddKidSaveClickListener implements View.OnClickListener {
    public final SettingPane pane;

    public SettingPaneAddKidSaveClickListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        // The year is the third dash-separated field of CAUtility.getFormattedDate, so that field
        // must be numeric or parseInt throws.
        String[] dateTokens = CAUtility.getFormattedDate(System.currentTimeMillis()).split("-");
        int year = Integer.parseInt(dateTokens[2]);
        if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) pane.parentView.findViewById(R.id.nameBox), "")) {
            CAUtility.showToast(pane.getResources().getString(R.string.please_enter_kid_name));
        } else if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) pane.parentView.findViewById(R.id.bornBox), "")
                || CommonHelpers.getEditTextInt((EditText) pane.parentView.findViewById(R.id.bornBox)) < 2000
                || CommonHelpers.getEditTextInt((EditText) pane.parentView.findViewById(R.id.bornBox)) > year) {
            // Birth years from 2000 up to the current year inclusive pass; only the current year
            // is filled into the message.
            CommonHelpers.showFormattedToast(Locale.US, pane.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{year}, new StringBuilder(), ".");
        } else if (!CAUtility.isConnectedToInternet(pane.activity)) {
            CAUtility.showToast(pane.getResources().getString(R.string.news_no_internet));
        } else {
            pane.showLoadingScreen();
            new Thread(new UpdateKidsInfoTask(pane)).start();
        }
    }
}
