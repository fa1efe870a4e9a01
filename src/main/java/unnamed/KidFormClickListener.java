/*
 * Validates the kid profile form on the settings pane before saving. The name must be non-empty,
 * and the birth year must lie between 2000 and the current year. A failed check shows a toast. A
 * valid form with a network connection shows the loading screen and saves the profile on a
 * background thread.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

import java.util.Locale;

public class KidFormClickListener implements View.OnClickListener {
  public final SettingPane pane;

  public KidFormClickListener(final SettingPane pane) {
    this.pane = pane;
  }

  @Override
  public void onClick(final View view) {
    final String[] dateArray
        = CAUtility.getFormattedDate(System.currentTimeMillis()).split("-");

    // The third dash-separated part of today's formatted date is parsed as the highest allowed
    // birth year.
    final int maxYear = Integer.parseInt(dateArray[2]);

    if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) pane.parentView.findViewById(R.id.nameBoxEdit), "")) {
      CommonHelpers.showPaneStringToast(pane, R.string.please_enter_kid_name);
    } else if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) pane.parentView.findViewById(R.id.bornBoxEdit),
        "")) {
      final StringBuilder sb = new StringBuilder();
      CommonHelpers.showFormattedToast(Locale.US,
          pane.getResources().getString(R.string.the_birth_year_should_be_between),
          new Object[] { Integer.valueOf(maxYear) }, sb, ".");
    } else if (CommonHelpers.getEditTextInt((EditText) pane.parentView.findViewById(R.id.bornBoxEdit))
        >= 2000 && CommonHelpers.getEditTextInt((EditText)
        pane.parentView.findViewById(R.id.bornBoxEdit)) <= maxYear) {
      if (!CAUtility.isConnectedToInternet(pane.activity)) {
        CommonHelpers.showPaneStringToast(pane, R.string.news_no_internet);
      } else {
        pane.showLoadingScreen();
        (new Thread(new SaveKidProfileTask(pane))).start();
      }
    } else {
      // Reached when the year is below 2000 or above maxYear, showing the same range message as an
      // empty year field.
      final StringBuilder sb = new StringBuilder();
      CommonHelpers.showFormattedToast(Locale.US,
          pane.getResources().getString(R.string.the_birth_year_should_be_between),
          new Object[] { Integer.valueOf(maxYear) }, sb, ".");
    }
  }
}
