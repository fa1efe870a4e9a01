/*
 * Closes the forgot-password screen of the login flow: it hides the login screen, sets the
 * forgot-password view to GONE, and records the close as one analytics event through two channels.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

/*
 * Click listener of the forgot password screen's close button
 */
public class ForgotPasswordCloseListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public ForgotPasswordCloseListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    public void onClick(View v) {
        screen.hideLoginScreen();
        screen.loginScreen.findViewById(R.id.forgotPasswordScreen).setVisibility(View.GONE);
        // These Bundle keys mirror the query-string pairs sent on the last line, so both event
        // records carry Button=Yes and calledFrom=existing.
        Bundle params = new Bundle();
        params.putString("Button", "Yes");
        params.putString("calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_closeForgotPassword", params);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_closeForgotPassword", "Button=Yes&calledFrom=existing");
    }
}
