/*
 * Reads the trimmed text of the login screen's email box and stores it on the screen as
 * pendingEmail. If the text passes the validity check and is not empty, it shows the loading
 * layer, starts the account lookup with a null second argument, and logs the same
 * check-registration event to two analytics sinks. Otherwise only a toast appears.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import android.os.Bundle;
import android.widget.EditText;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

/**
 * Continue after typing an e-mail: asks the server whether that account exists.
 */
public class ContinueEmailBoxClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public ContinueEmailBoxClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, so it closes even when the input is rejected.
        screen.hideKeyboard();
        String email = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.emailBox));
        // Stored before validation, so pendingEmail holds the entry even when it is invalid.
        screen.pendingEmail = email;
        if (CAUtility.isEmailValid(email) && !email.equalsIgnoreCase("")) {
            screen.loadingScreen.setVisibility(View.VISIBLE);
            screen.getUserProperties(email, null);
            Bundle params = new Bundle();
            params.putString("Button", "Yes");
            params.putString("calledFrom", "existing");
            CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_checkRegistration", params);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_checkRegistration", "Button=Yes&calledFrom=existing");
        } else {
            CAUtility.showToast("Please enter valid Email");
        }
    }
}
