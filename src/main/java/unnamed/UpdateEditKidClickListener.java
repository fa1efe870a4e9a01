/*
 * Validates the edit-kid form in the settings fragment and, if it passes, starts the server update
 * on a background thread. The checks run in order (name, birth year, connectivity), and the first
 * failure shows a toast and ends the click.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import java.util.Locale;

/**
 * Update on the edit-kid form: checks the name and birth year, then saves the kid on the server.
 */
public class UpdateEditKidClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public UpdateEditKidClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String[] dateTokens = CAUtility.getFormattedDate(System.currentTimeMillis()).split("-");
        // The current year comes from the third dash-separated field of the formatted date and is
        // the inclusive upper bound for the birth year.
        int year = Integer.parseInt(dateTokens[2]);
        if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) fragment.rootView.findViewById(R.id.nameBoxEdit), "")) {
            CAUtility.showToast(fragment.getResources().getString(R.string.please_enter_kid_name));
        } else if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) fragment.rootView.findViewById(R.id.bornBoxEdit), "")
                || CommonHelpers.getEditTextInt((EditText) fragment.rootView.findViewById(R.id.bornBoxEdit)) < 2000
                || CommonHelpers.getEditTextInt((EditText) fragment.rootView.findViewById(R.id.bornBoxEdit)) > year) {
            // Reached for an empty box or a year outside 2000 to the current year, so 1999 fails
            // while 2000 passes.
            CommonHelpers.showFormattedToast(Locale.US, fragment.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{year}, new StringBuilder(), ".");
        } else if (!CAUtility.isConnectedToInternet(fragment.activity)) {
            CAUtility.showToast(fragment.getResources().getString(R.string.news_no_internet));
        } else {
            // The loading screen is shown before KidsInfoUpdateTask starts off the main thread.
            fragment.showLoadingScreen();
            new Thread(new KidsInfoUpdateTask(fragment)).start();
        }
    }
}
