/*
 * Reads the trimmed e-mail and password fields, stores the e-mail on the screen, and checks the
 * e-mail and then the password, showing a toast for the first failure. When both pass, it shows
 * the loading screen, stores the password, starts the login and logs the submit event twice.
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
 * Submit of the sign-in panel: checks the e-mail and password and logs in with them.
 */
public class SignInClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public SignInClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.hideKeyboard();
        String email = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.signinEmailBox));
        String password = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.passwordSigninBox));
        // The e-mail is stored before validation, so even a rejected entry replaces the screen's
        // pending e-mail.
        screen.pendingEmail = email;
        // An empty e-mail is rejected here whatever isEmailValid returns for it.
        if (!CAUtility.isEmailValid(email) || email.equalsIgnoreCase("")) {
            CAUtility.showToast("Please enter valid Email");
        } else if (password.equalsIgnoreCase("")) {
            CAUtility.showToast("Password is empty");
        } else {
            screen.loadingScreen.setVisibility(View.VISIBLE);
            screen.pendingPreferenceKey = password;
            screen.doLogin(email, password, "false", null);
            // The same Button and calledFrom pair goes out as a bundle here and as a query-style
            // string below.
            Bundle params = new Bundle();
            params.putString("Button", "Yes");
            params.putString("calledFrom", "existing");
            CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_SignInSubmit", params);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_SignInSubmit", "Button=Yes&calledFrom=existing");
        }
    }
}
