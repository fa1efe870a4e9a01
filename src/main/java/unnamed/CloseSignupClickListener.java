/*
 * Hides signupScreen inside loginScreen and leaves the login screen itself open. It then records
 * InitialLogin_closeSignup twice: through CommonHelpers with a Bundle, and through
 * CAAnalyticsUtility with the same pairs as a query-string label.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.helloenglish.kids.R;

/**
 * Closes the signupScreen panel of the login screen.
 */
public class CloseSignupClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public CloseSignupClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Only this panel is hidden; loginScreen and its other panels keep their visibility.
        screen.loginScreen.findViewById(R.id.signupScreen).setVisibility(View.GONE);
        Bundle params = new Bundle();
        params.putString("Button", "Yes");
        params.putString("calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_closeSignup", params);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_closeSignup", "Button=Yes&calledFrom=existing");
    }
}
