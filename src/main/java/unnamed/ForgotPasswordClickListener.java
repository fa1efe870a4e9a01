/*
 * Handles a tap on the sign-in panel's forgot-password link by filling the forgot-password box
 * with the screen's pendingEmail and swapping the panels. It then logs the tap.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import android.os.Bundle;
import android.widget.EditText;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.helloenglish.kids.R;

/**
 * Forgot-password link: copies the typed e-mail into the forgot-password panel and shows that panel.
 */
public class ForgotPasswordClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public ForgotPasswordClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        ((EditText) screen.loginScreen.findViewById(R.id.forgotEmailBox)).setText(screen.pendingEmail);
        // Both panels are looked up in loginScreen. Showing one and setting the other GONE swaps
        // them in the same space.
        screen.loginScreen.findViewById(R.id.forgotPasswordScreen).setVisibility(View.VISIBLE);
        screen.loginScreen.findViewById(R.id.signinScreen).setVisibility(View.GONE);
        Bundle params = new Bundle();
        params.putString("Button", "Yes");
        params.putString("calledFrom", "existing");
        // The same event goes to two analytics paths: a Bundle through CommonHelpers and a
        // query-style string to CAAnalyticsUtility. Keep their values matched when changing
        // either.
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_ForgotPassword", params);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_ForgotPassword", "Button=Yes&calledFrom=existing");
    }
}
