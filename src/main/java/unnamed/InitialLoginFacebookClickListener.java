/*
 * Handles the Facebook login button. When a connection exists, it asks the Facebook LoginManager
 * for public_profile and email read permissions, and otherwise it shows a network error toast.
 * Either way, it then logs InitialLogin_Facebook and InitialLogin_Initiate, each to the screen's
 * event logger and to the app's analytics.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.facebook.login.LoginManager;
import com.helloenglish.kids.R;

import java.util.Arrays;

/**
 * Facebook button of the login screen: starts a Facebook login when online.
 */
public class InitialLoginFacebookClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public InitialLoginFacebookClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (CAUtility.isConnectedToInternet(screen)) {
            try {
                // Any error thrown by the SDK is caught and printed only in debug mode, so the tap
                // does not crash the screen and the analytics below still run.
                LoginManager.getInstance().logInWithReadPermissions(screen, Arrays.asList("public_profile", "email"));
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    e.printStackTrace();
            }
        } else {
            CAUtility.showToast(screen.getString(R.string.network_error_1));
        }
        // These events are sent even when offline, so they count button taps rather than completed
        // logins.
        Bundle bundle = CommonHelpers.createDoubleStringBundle("Button", "Yes", "calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_Facebook", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_Facebook", "Button=Yes&calledFrom=existing");
        // A fresh Bundle is used so the second event carries "type" instead of the first event's
        // "Button" key.
        bundle = new Bundle();
        bundle.putString("type", "facebook");
        bundle.putString("calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_Initiate", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_Initiate", "type=facebook&calledFrom=existing");
    }
}
