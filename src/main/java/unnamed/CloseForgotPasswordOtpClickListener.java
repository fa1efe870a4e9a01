/*
 * Hides the forgot-password OTP panel inside loginScreen and leaves the login screen itself open.
 * It then records InitialLogin_closeForgotPassOTP twice: through CommonHelpers with a Bundle, and
 * through CAAnalyticsUtility with the same pairs written as a query-string label.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.helloenglish.kids.R;

/**
 * Closes the forgotPasswordOTPScreen panel of the login screen.
 */
public class CloseForgotPasswordOtpClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public CloseForgotPasswordOtpClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.loginScreen.findViewById(R.id.forgotPasswordOTPScreen).setVisibility(View.GONE);
        Bundle params = new Bundle();
        // These Bundle pairs match the label "Button=Yes&calledFrom=existing" sent below, so both
        // analytics paths carry the same data.
        params.putString("Button", "Yes");
        params.putString("calledFrom", "existing");
        CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_closeForgotPassOTP", params);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_closeForgotPassOTP", "Button=Yes&calledFrom=existing");
    }
}
