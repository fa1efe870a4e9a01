/*
 * Click handler for OTP verification on the login screen. It reads the OTP box through
 * CommonHelpers and rejects an empty value with a toast. Otherwise it shows the loading screen,
 * verifies the OTP against the pending email, and logs the tap to two analytics sinks.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

public class OtpVerifyClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public OtpVerifyClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.hideKeyboard();
        String otp = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.signupOTPBox));
        // equalsIgnoreCase against an empty string matches only the empty string, so any other
        // text goes on to verification.
        if (otp.equalsIgnoreCase("")) {
            CAUtility.showToast("OTP is empty");
        } else {
            screen.loadingScreen.setVisibility(View.VISIBLE);
            screen.verifyOTP(screen.pendingEmail, otp, null);

            // Analytics
            Bundle logBundle = new Bundle();
            logBundle.putString("Button", "Yes");
            logBundle.putString("calledFrom", "existing");
            CommonHelpers.logInitialScreenEvent(this.screen, "InitialLogin_VerifyOtp", logBundle);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_VerifyOtp", "Button=Yes&calledFrom=existing");
        }
    }
}
