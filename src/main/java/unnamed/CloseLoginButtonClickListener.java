/*
 * Unlike the panel close listeners, this one closes the whole login screen through the screen's
 * own methods. It then logs InitialLogin_closeLogin through both analytics paths with the same
 * Button and calledFrom values.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;

/**
 * Close button of the login screen: hides the whole login screen.
 */
public class CloseLoginButtonClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public CloseLoginButtonClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, so it is not left up over the screen that remains once the
        // login screen is gone.
        screen.hideKeyboard();
        screen.hideLoginScreen();
        Bundle params = new Bundle();
        params.putString("Button", "Yes");
        params.putString("calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_closeLogin", params);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_closeLogin", "Button=Yes&calledFrom=existing");
    }
}
