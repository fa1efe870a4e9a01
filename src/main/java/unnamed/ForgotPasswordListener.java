/*
 * Click handler for the forgot-password form. It reads and trims the email and stores it on the
 * screen. When the address is valid, it shows the loading overlay, starts the password request and
 * logs the request to two analytics channels.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

public class ForgotPasswordListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public ForgotPasswordListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.hideKeyboard();
        EditText emailBox = screen.loginScreen.findViewById(R.id.forgotEmailBox);
        final String email = CommonHelpers.getTrimmedEditText(emailBox);
        // The email is stored before validation, so an invalid entry still replaces the pending
        // email.
        screen.pendingEmail = email;
        if (CAUtility.isEmailValid(email)) {
            screen.loadingScreen.setVisibility(View.VISIBLE);
            screen.forgotPassword(email, null);
            Bundle bundle = new Bundle();
            bundle.putString("Button", "Yes");
            bundle.putString("calledFrom", "existing");
            // Both events carry the same Button=Yes and calledFrom=existing values, once as a
            // Bundle and once as a query-style string.
            CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_RequestOtp", bundle);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_RequestOtp", "Button=Yes&calledFrom=existing");
        } else {
            CAUtility.showToast("Please enter valid Email");
        }
    }
}
