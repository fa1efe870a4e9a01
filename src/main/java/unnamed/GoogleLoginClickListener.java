/*
 * Handles the Google login button for an existing user. It hides the login buttons and starts
 * sign-in only when no email is stored yet. It then records two analytics events, a Google-login
 * tap and a login start. Each event goes both through CommonHelpers and CAAnalyticsUtility.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

public class GoogleLoginClickListener implements View.OnClickListener {

    public final InitialScreenForInternationalTest screen;

    public GoogleLoginClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.loginScreen.findViewById(R.id.loginButtonContainer).setVisibility(View.GONE);

        // With a stored email no sign-in starts, but both events below are still logged.
        if (Preferences.get(screen.getApplicationContext(), "DEFAULT_EMAIL", "").isEmpty()) {
            screen.signIn(InitialScreenForInternationalTest.RC_SIGN_IN_EXISTING);
        }

        Bundle bundle = CommonHelpers.createDoubleStringBundle("Button", "Yes", "calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_Google", bundle);
        // The string carries the same key-value pairs as the bundle, in query-string form, for the
        // second analytics sink.
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_Google", "Button=Yes&calledFrom=existing");

        bundle = new Bundle();
        bundle.putString("type", "google");
        bundle.putString("calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_Initiate", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_Initiate", "type=google&calledFrom=existing");
    }
}
