/*
 * Makes the sign-up panel inside the login screen visible. It records the tap as an
 * InitialLogin_SignUp event through the screen's event logger and again through the analytics
 * utility.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.helloenglish.kids.R;

/**
 * Sign-up button of the login screen: shows the sign-up panel.
 */
public class SignupButtonClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public SignupButtonClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.loginScreen.findViewById(R.id.signupScreen).setVisibility(View.VISIBLE);
        Bundle params = new Bundle();
        params.putString("Button", "Yes");
        params.putString("calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_SignUp", params);
        // The string repeats the bundle's two values in key=value&key=value form, so both channels
        // receive the same data.
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_SignUp", "Button=Yes&calledFrom=existing");
    }
}
