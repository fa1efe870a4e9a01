/*
 * Handles the sign-up button on the test initial screen. It reads the trimmed email, password and
 * repeated password, then validates them in order: email format, empty passwords, and whether the
 * two passwords match. Only the first failing check shows a toast. On success it shows the loading
 * screen, keeps the password on the screen, calls doLogin and logs the submit event to two
 * analytics channels.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

public class SignUpClickListener implements View.OnClickListener {

    public final InitialScreenForInternationalTest screen;

    public SignUpClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.hideKeyboard();
        String email = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.signupEmailBox));
        String pw = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.passwordSignupBox));
        String rpw = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.repasswordSignupBox));
        // The email is stored before validation, so it is set even when a check below fails.
        screen.pendingEmail = email;

        if(!CAUtility.isEmailValid(email) || email.equalsIgnoreCase("")) {
            CAUtility.showToast("Please enter valid Email");
        } else if(pw.equalsIgnoreCase("") || rpw.equalsIgnoreCase("")) {
            CAUtility.showToast("Password is empty");
        } else if(pw.equals(rpw)) {
            screen.loadingScreen.setVisibility(View.VISIBLE);
            // The password is kept on the screen for later use.
            screen.pendingPreferenceKey = pw;
            screen.doLogin(email, pw, "true", null);

            // These bundle parameters mirror the label string sent in the second analytics event
            // below.
            Bundle bundle = new Bundle();
            bundle.putString("Button", "Yes");
            bundle.putString("calledFrom", "existing");
            CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_SignUpSubmit", bundle);

            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_SignUpSubmit", "Button=Yes&calledFrom=existing");
        } else {
            CAUtility.showToast("Confirm Password does not match");
        }
    }
}
